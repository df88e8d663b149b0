/*
 * Reads the default display's metrics into static fields that any class may read.
 */
package com.h92015.dlm.pb;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen width and height in pixels and the density, kept in static fields by getSystemInfo.
 */
public class SystemScreenInfo {
	/**
	 * Stays 0 until getSystemInfo has run at least once.
	 */
	public static int SYS_SCREEN_WIDTH = 0;
	public static int SYS_SCREEN_HEIGHT = 0;
	public static float SYS_SCREEN_DENSITY = 0f;

	public static void getSystemInfo(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Uses the default display of the given activity, so the values describe the whole screen
		// rather than one view.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		SYS_SCREEN_WIDTH = dm.widthPixels;
		SYS_SCREEN_HEIGHT = dm.heightPixels;
		SYS_SCREEN_DENSITY = dm.density;
	}
}
