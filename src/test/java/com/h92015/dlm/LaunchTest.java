/*
 * Drives app startup through h9_Main and the splash screen h9_Win_Open against the local server.
 * next() waits until some activity launch is recorded, names it by class (or by action for an
 * implicit intent such as the settings screen) and removes it from the queue. The tests cover a
 * first launch that stores the config version, an unreachable address that brings up a retry
 * dialog, a missing network that offers the wireless settings, the splash delay with and without a
 * stored login, and a tap on the splash picture.
 */
package com.h92015.dlm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.h92015.dlm.cs.h9_cs_SharedPre;
import com.h92015.dlm.cs.h9_cs_api;
import com.h92015.dlm.sip0000publiccs.AudioFocus5;
import com.h92015.dlm.ui.h9_Main;
import com.h92015.dlm.ui.h9_Win_Open;
import com.h92015.dlm.ui.h9_Win_login;
import com.h92015.dlm.ui.h9_win_Tab_Host;
import com.h92015.dlm.ui.h9_win_WebBro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends H9Case {

	/**
	 * The one-element array lets the lambda keep the intent it pulled; getNextStartedActivity
	 * removes that intent, so each call consumes one launch.
	 */
	private String next() {
		Intent[] it = new Intent[1];
		H9Host.until(() -> (it[0] = shadowOf(app).getNextStartedActivity()) != null);
		return it[0].getComponent() == null ? it[0].getAction() : it[0].getComponent().getClassName();
	}

	/**
	 * Assumes the latest dialog is an AlertDialog with a positive button; otherwise the cast or
	 * the click throws.
	 */
	private void positive() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void firstLaunchDownloadsConfigAndOpensSplash() {
		Robolectric.buildActivity(h9_Main.class).setup();
		assertEquals(h9_Win_Open.class.getName(), next());
		// The config download stores its version code under APPSP_ConfigVcode.
		assertEquals("20261216000001", h9_cs_SharedPre.Prs_Get_String(app, "APPSP_ConfigVcode", ""));
	}

	@Test
	public void serverDownOffersRetry() {
		// Port 1 on loopback normally has no listener, so the startup request fails quickly.
		H9Host.pointAt("http://127.0.0.1:1");
		try {
			Robolectric.buildActivity(h9_Main.class).setup();
			H9Host.until(() -> H9Host.dialogTexts().contains("初始化数据失败"));
			assertTrue(H9Host.dialogTexts().contains("重试"));
			// The address is pointed back before retry is tapped, so the second attempt reaches
			// the server.
			H9Host.pointAt(server.base());
			positive();
			// After a single looper task the retry has not yet opened the splash screen; next()
			// then runs the looper until it does.
			shadowOf(Looper.getMainLooper()).runOneTask();
			assertNull(shadowOf(app).peekNextStartedActivity());
			assertEquals(h9_Win_Open.class.getName(), next());
		} finally {
			// finally restores the address even when an assertion fails, because pointAt changes
			// static fields that later tests share.
			H9Host.pointAt(server.base());
		}
	}

	@Test
	public void noNetworkOffersSettings() {
		// A null active network makes the app see no connection, which brings up the no-network
		// dialog.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(h9_Main.class).setup();
		assertTrue(H9Host.dialogTexts().contains("无网络"));
		positive();
		// Settings is started by action, so next() returns the action string.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, next());
	}

	@Test
	public void splashOpensLoginOrTabHostAfterItsSeconds() {
		h9_cs_api.Down_ConfigSP(app);
		// uptimeMillis follows the paused looper's clock, so the gap measures the simulated splash
		// delay and not real time.
		long t0 = SystemClock.uptimeMillis();
		Robolectric.buildActivity(h9_Win_Open.class).setup();
		assertEquals(h9_Win_login.class.getName(), next());
		// At least 3000 ms of simulated time passes before the login screen is started.
		assertTrue(SystemClock.uptimeMillis() - t0 >= 3000);
		h9_cs_SharedPre.Prs_Set_String(app, "APPSP_UserID", "13800000001");
		h9_cs_SharedPre.Prs_Set_String(app, "APPSP_UsePWD", "123456");
		// After credentials are stored and a SIP login is done, the same splash screen opens the
		// tab host instead of the login screen.
		AudioFocus5.Sip_Do_Login(app, h9_cs_api.API_Sip_IP, h9_cs_api.API_Sip_Port_Int, "13800000001", "123456", 6);
		Robolectric.buildActivity(h9_Win_Open.class).setup();
		assertEquals(h9_win_Tab_Host.class.getName(), next());
	}

	@Test
	public void splashPictureTapRunsItsAction() {
		h9_cs_api.Down_ConfigSP(app);
		h9_Win_Open open = Robolectric.buildActivity(h9_Win_Open.class).setup().get();
		open.findViewById(R.id.imageView0).performClick();
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals(h9_win_WebBro.class.getName(), web.getComponent().getClassName());
		// The tap starts the browser at once, without any looper run, and passes the ad action
		// whose URL carries the server base.
		assertEquals("open_web:in⊙活动⊙" + server.base() + "/web/ad.html", web.getStringExtra("OpenURLDoStr"));
	}
}
