/*
 * Exercises the main tab screen h9_win_Tab_Host after a real login through the local server.
 * host() starts SipService and registers its binder for bindService, logs in as a fixed user, can
 * turn the ad popup off, and then builds the tab host from the intent that login returned. One
 * test checks the tab labels, the ticker, the update prompt and that the ad popup shows only once;
 * the other checks the footer switch driven by broadcasts and how dialed numbers turn into SIP
 * calls.
 */
package com.h92015.dlm;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TabWidget;
import android.widget.TextView;

import com.h92015.dlm.cs.h9_cs_SharedPre;
import com.h92015.dlm.ocx.PSAlertViewAD;
import com.h92015.dlm.sip0000service.SipService;
import com.h92015.dlm.ui.h9_Win_login;
import com.h92015.dlm.ui.h9_win_Tab_Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabHostTest extends H9Case {

	/** Logs in on the login screen; returns the screen it opens next. */
	static Intent login(String phone, String pwd) {
		h9_Win_login l = H9Host.start(h9_Win_login.class, null);
		((EditText) l.findViewById(R.id.editText_login_phone)).setText(phone);
		((EditText) l.findViewById(R.id.editText_login_pwd)).setText(pwd);
		l.findViewById(R.id.button_Do_Login).performClick();
		ShadowApplication a = shadowOf((Application) RuntimeEnvironment.getApplication());
		// peek waits without consuming the intent, and get then returns and removes it; the
		// application comes from RuntimeEnvironment because this method is static.
		H9Host.until(() -> a.peekNextStartedActivity() != null);
		return a.getNextStartedActivity();
	}

	private ActivityController<h9_win_Tab_Host> host(boolean ad) {
		SipService sip = Robolectric.buildService(SipService.class).create().startCommand(0, 1).get();
		// Makes a bindService call for SipService deliver this running service's binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SipService.class), sip.onBind(null));
		Intent next = login("13800000002", "654321");
		if (!ad){
			// Turned off after login, just before the tab host is built, so that
			// footerPanelAndSipCalls runs without the ad popup.
			h9_cs_SharedPre.Prs_Set_String(app, "APPSP_AlertADShow", "false");
		}
		ActivityController<h9_win_Tab_Host> c = Robolectric.buildActivity(h9_win_Tab_Host.class, next).setup();
		H9Host.idle();
		return c;
	}

	@Test
	public void tabsTickerUpdatePromptAndAdOnce() throws Exception {
		ActivityController<h9_win_Tab_Host> c;
		// versionCode 2 makes the server report a newer version for the update prompt; finally
		// sets it back at once, because the server is shared.
		server.setConfig("versionCode", "2");
		try {
			c = host(true);
		} finally {
			server.setConfig("versionCode", "1");
		}
		h9_win_Tab_Host h = c.get();
		TabWidget w = h.getTabWidget();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < w.getChildCount(); i++){
			names.append(((TextView) w.getChildAt(i).findViewById(R.id.font_text)).getText()).append(' ');
		}
		// Labels come from each indicator's font_text, which ShadowTabHostWidget placed in the
		// TabWidget; a space follows each label.
		assertEquals("拨号 网页 我的 ", names.toString());
		TextView ticker = h.findViewById(R.id.home_zimu_text);
		assertEquals(View.VISIBLE, ticker.getVisibility());
		// Either of the two lines is accepted, because the test does not fix which one shows at
		// this moment.
		assertTrue(List.of("欢迎使用回拨电话，通话清晰更省钱", "充值卡充值，余额即时到账").contains(ticker.getText().toString()));
		assertTrue(H9Host.dialogTexts().startsWith("发现新版本"));

		// The ad popup comes after the update prompt, once background work has returned.
		H9Host.until(() -> ShadowDialog.getLatestDialog() instanceof PSAlertViewAD);
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		ad.dismiss();
		// A pause and resume followed by a real 3 s wait must not bring the ad back: the latest
		// dialog is still the dismissed one.
		c.pause().resume();
		Thread.sleep(3000);
		H9Host.idle();
		assertSame(ad, ShadowDialog.getLatestDialog());
		assertFalse(ad.isShowing());
	}

	@Test
	public void footerPanelAndSipCalls() {
		ActivityController<h9_win_Tab_Host> c = host(false);
		h9_win_Tab_Host h = c.get();
		View tab = h.findViewById(R.id.myfoottab_tab);
		View call = h.findViewById(R.id.myfoottab_call);
		// A broadcast with sentTXT "0" shows the call footer and hides the tab bar, and "1"
		// reverses that.
		app.sendBroadcast(new Intent("com.h92015.dlm.callsip_TabDo_Input").putExtra("sentTXT", "0"));
		H9Host.idle();
		assertEquals(View.VISIBLE, call.getVisibility());
		assertEquals(View.INVISIBLE, tab.getVisibility());
		app.sendBroadcast(new Intent("com.h92015.dlm.callsip_TabDo_Input").putExtra("sentTXT", "1"));
		H9Host.idle();
		assertEquals(View.INVISIBLE, call.getVisibility());
		assertEquals(View.VISIBLE, tab.getVisibility());

		// A full stop and restart cycle runs before the calls, and the call broadcasts below must
		// still be handled after it.
		c.pause().stop().restart().resume();
		H9Host.idle();
		SipService.calls.clear();
		// After spaces, dashes and +86 are removed, the first digit is replaced by 9 before
		// USET_ShowSelfNumber is set to "false" and by 8 after, e.g. "6 138-0000 1234" gives
		// 613800001234 and then 913800001234.
		sip("6 138-0000 1234");
		h9_cs_SharedPre.Prs_Set_String(app, "USET_ShowSelfNumber", "false");
		sip("+86 9139-0000-5678");
		// Only the part before @ is compared, so the rest of each call address is not checked.
		assertEquals(List.of("913800001234", "813900005678"), SipService.calls.stream().map(s -> s.split("@")[0]).toList());

		// After the unregister broadcast the account counts as offline, so a call only shows a
		// toast and adds no third entry.
		app.sendBroadcast(new Intent(SipService.ACTION_OUTGOING_UNREGISTER));
		H9Host.idle();
		sip("13900001111");
		assertEquals("账户未上线，请先保持在线状态！", ShadowToast.getTextOfLatestToast());
		assertEquals(2, SipService.calls.size());
	}

	private void sip(String number) {
		// Each call is a broadcast to the tab host, followed by one idle step that lets its
		// receiver run.
		app.sendBroadcast(new Intent("com.h92015.dlm.callsip").putExtra("callnumber", number));
		H9Host.idle();
	}
}
