/*
 * Runs the whole app under Robolectric against the server given by -Dserver. It launches h9_Main,
 * prints each screen's class, visible texts and dialog texts, then starts whatever activity that
 * screen requests. It stops when a screen requests nothing within the wait, or when its request
 * names no component.
 */
package com.h92015.dlm;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.h92015.dlm.ui.h9_Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, against a running server stand-in
 * (-Dserver=http://127.0.0.1:PORT): launches h9_Main and follows each screen the app asks for,
 * printing its class and visible texts, until a screen waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
	@Test
	public void run() {
		H9Host.pointAt(System.getProperty("server", "http://127.0.0.1:8099"));
		Activity screen = Robolectric.buildActivity(h9_Main.class).setup().get();
		ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
		while (true) {
			Intent next = null;
			// Up to 60 looper idles give background work time to ask for the next screen.
			for (int i = 0; i < 60 && next == null; i++) {
				H9Host.idle();
				next = app.getNextStartedActivity();
			}
			System.out.println("== " + screen.getClass().getSimpleName() + ": " + H9Host.texts(screen.getWindow().getDecorView())
					+ " " + H9Host.dialogTexts());
			if (next == null || next.getComponent() == null) {
				break;
			}
			try {
				// The intent itself is passed on, so its extras reach the next screen.
				screen = H9Host.start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
