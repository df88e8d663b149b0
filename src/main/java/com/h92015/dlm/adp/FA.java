/*
 * Turns an icon name into its glyph text by looking the name up as a string resource in the app's
 * own package.
 */
package com.h92015.dlm.adp;

import android.content.Context;

/**
 * Icon names (fa_…, icons_…) to their glyph text, read from the string resource of the same
 * name. An unknown name throws Resources.NotFoundException.
 */
public class FA {

	public static String F(Context ctx, String name) {
		return ctx.getString(ctx.getResources().getIdentifier(name, "string",
				ctx.getPackageName()));
	}
}
