/*
 * Test-side helpers that tie the app to a server on this machine and drive Robolectric's paused
 * main looper. until() and idle() advance looper time in 100 ms steps and also sleep briefly in
 * real time, because the app's network work runs on its own threads and posts results back to the
 * main thread. texts() and dialogTexts() flatten visible view text so that tests can match on
 * parts of a message.
 */
package com.h92015.dlm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.h92015.dlm.cs.h9_cs_api;
import com.h92015.dlm.cs.h9_cs_config;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import opserver.OperatorServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests and AppRun: the app's addresses pointed at a server on this machine,
 * and the main looper run while the app's background threads finish.
 */
public class H9Host {
	/**
	 * Static, so one server serves every test class in the JVM; nothing here ever stops it.
	 */
	static OperatorServer server;

	/** Starts the server stand-in once in this JVM, on a free port. */
	public static OperatorServer server() throws Exception {
		if (server == null) {
			// Port 0 asks for any free port, so callers must take the address from base() and
			// never use a fixed URL.
			server = OperatorServer.start(0);
		}
		// This runs even when the server already exists, which undoes any pointAt that an earlier
		// test left behind.
		pointAt(server.base());
		return server;
	}

	public static void pointAt(String base) {
		// These are static fields of the app, so the change holds for every later request in the
		// JVM until pointAt is called again.
		h9_cs_api.API_MainURL_Astgo = base + "/api/";
		h9_cs_api.API_MainURL_3JFX = base + "/api/";
		h9_cs_api.API_MainURL_Yeepay = base + "/yeepay_json/";
		h9_cs_config.APP_APIServerHost = base + "/appapi/api.php";
	}

	/** Runs the main looper until the condition holds (at most 10 s). */
	public static void until(BooleanSupplier done) {
		// The deadline is wall-clock time, not looper time: each step sleeps at least 20 ms, so 10
		// s allows at most about 500 steps, which is up to about 50 s of looper time.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			idle();
		}
	}

	/** Lets 100 ms pass on the main looper, and a little real time for the app's threads. */
	public static void idle() {
		// Runs every main-looper task that falls due within the next 100 ms of simulated time,
		// including delayed posts such as timers.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		try {
			// A real sleep, so that threads started by the app can make progress and post back
			// before the next check.
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Builds the activity of a started intent, as a device would start it. */
	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start, resume and visible, so it is on screen
		// when returned.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The visible texts of a view tree, joined by " | ". */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	/**
	 * Walks the tree depth-first in child order, and a view that is not VISIBLE drops its whole
	 * subtree. Every non-empty TextView, including buttons and edit texts as subclasses, adds its
	 * text plus " | ", so the result ends with the separator, e.g. "OK | Cancel | ".
	 */
	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** The texts of the newest dialog, or "" when none shows. */
	public static String dialogTexts() {
		// Only the most recent dialog counts: an older dialog that is still showing is ignored,
		// and a dismissed latest dialog gives "".
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
	}
}
