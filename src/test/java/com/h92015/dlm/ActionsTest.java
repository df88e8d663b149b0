/*
 * Tests action strings dispatched by h9_cs_Do.Do from a set-up login activity. Each test checks
 * the activity intents, broadcasts, dialogs, toasts or saved preferences the action produces.
 * Server-backed actions use the server and app fields from H9Case, and background results are
 * awaited with H9Host.until.
 */
package com.h92015.dlm;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.h92015.dlm.cs.h9_cs_Do;
import com.h92015.dlm.cs.h9_cs_SharedPre;
import com.h92015.dlm.ui.h9_Win_login;
import com.h92015.dlm.ui.h9_win_Tab_Pay_SysCard;
import com.h92015.dlm.ui.h9_win_WebBro;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActionsTest extends H9Case {
	static final String URL = "http://127.0.0.1/web/ad.html";
	h9_Win_login act;

	@Before
	public void setUp() throws Exception {
		act = Robolectric.buildActivity(h9_Win_login.class).setup().get();
	}

	/**
	 * Returns the next activity intent the application recorded, or null if the action started
	 * none; each intent is consumed once read.
	 */
	private Intent run(String action) {
		h9_cs_Do.Do(act, action);
		return shadowOf(app).getNextStartedActivity();
	}

	private String pref(String key) {
		return h9_cs_SharedPre.Prs_Get_String(app, key, "");
	}

	@Test
	public void openActivePassesExtras() {
		// The parts after the class name fill the Title, ShowBKICO and RightIco extras in that
		// order, and [pkname] becomes the app package.
		Intent it = run("open_active:[pkname].ui.h9_win_Tab_Pay_SysCard:充值:1:fa_home");
		assertEquals(h9_win_Tab_Pay_SysCard.class.getName(), it.getComponent().getClassName());
		assertEquals("充值", it.getStringExtra("Title"));
		assertEquals("1", it.getStringExtra("ShowBKICO"));
		assertEquals("fa_home", it.getStringExtra("RightIco"));
	}

	@Test
	public void callByCallbackSipAndMobile() {
		h9_cs_SharedPre.Prs_Set_String(app, "APPSP_UserID", "13800000001");
		h9_cs_SharedPre.Prs_Set_String(app, "APPSP_Setting_SiPisOn", "false");
		// With APPSP_Setting_SiPisOn false, cb places a callback. The server logs caller->callee,
		// here 13800000001->02012345678, and an alert containing 呼叫成功 appears.
		h9_cs_Do.Do(act, "call:cb⊙张三⊙02012345678");
		H9Host.until(() -> H9Host.dialogTexts().contains("呼叫成功"));
		assertTrue(server.calls().contains("13800000001->02012345678"));
		// sip starts no screen; it broadcasts com.h92015.dlm.callsip with the number in
		// callnumber, read here from the newest broadcast.
		h9_cs_Do.Do(act, "call:sip⊙张三⊙02012345679");
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("com.h92015.dlm.callsip", sent.get(sent.size() - 1).getAction());
		assertEquals("02012345679", sent.get(sent.size() - 1).getStringExtra("callnumber"));
		// mobile dials directly with ACTION_CALL on a tel: URI.
		Intent tel = run("call:mobile⊙张三⊙10086");
		assertEquals(Intent.ACTION_CALL, tel.getAction());
		assertEquals("tel:10086", tel.getDataString());
	}

	@Test
	public void openWebByType() {
		Intent in = run("open_web:in⊙活动⊙" + URL);
		assertEquals(h9_win_WebBro.class.getName(), in.getComponent().getClassName());
		assertEquals("open_web:in⊙活动⊙" + URL, in.getStringExtra("OpenURLDoStr"));
		// outdef opens the address with ACTION_VIEW, while outuc and outqq target the browser
		// packages named in the assertions.
		Intent def = run("open_web:outdef⊙⊙" + URL);
		assertEquals(Intent.ACTION_VIEW, def.getAction());
		assertEquals(URL, def.getDataString());
		Intent uc = run("open_web:outuc⊙⊙" + URL);
		assertEquals("com.UCMobile", uc.getComponent().getPackageName());
		assertEquals(URL, uc.getDataString());
		assertEquals("com.tencent.mtt", run("open_web:outqq⊙⊙" + URL).getComponent().getPackageName());
		// With only the type and the address, the action is rejected with the 参数错误 toast.
		h9_cs_Do.Do(act, "open_web:in⊙" + URL);
		assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checkNewVersion() {
		server.setConfig("versionCode", "2");
		try {
			// No dialog appears at once, and 发现新版本 arrives later from background work. The finally
			// block resets versionCode for the following check and for other tests.
			h9_cs_Do.Do(act, "Do_CheckNewVersion");
			assertEquals("", H9Host.dialogTexts());
			H9Host.until(() -> H9Host.dialogTexts().contains("发现新版本"));
		} finally {
			server.setConfig("versionCode", "1");
		}
		h9_cs_Do.Do(act, "Do_CheckNewVersion");
		H9Host.until(() -> "已是最新版本，无需更新".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void qqChatAndFinish() {
		// The text after Do_QQChat_ becomes the uin in an ACTION_VIEW chat URI.
		Intent qq = run("Do_QQChat_12345");
		assertEquals(Intent.ACTION_VIEW, qq.getAction());
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345", qq.getDataString());
		h9_cs_Do.Do(act, "finish");
		assertTrue(act.isFinishing());
	}

	@Test
	public void zhuXiaoClearsAccountAndOpensLogin() {
		h9_cs_SharedPre.Prs_Set_String(app, "APPSP_UsePWD", "111111");
		h9_cs_SharedPre.Prs_Set_String(app, "UINF_Yue_Money_FM", "0.0元");
		// Logging out clears the saved password and cached balance, opens the login screen and
		// finishes the current activity.
		h9_cs_Do.Do_ZhuXiao(act);
		assertEquals(h9_Win_login.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", pref("APPSP_UsePWD"));
		assertEquals("", pref("UINF_Yue_Money_FM"));
		assertTrue(act.isFinishing());
	}

	@Test
	public void shareAsksNameOnceThenOpensChooser() {
		// The first share asks for a name in txtDLDLG_DL, and confirming saves it as USET_VIPTJR
		// and opens the chooser. The second share reuses that name without a new dialog, so the
		// latest dialog is still d.
		h9_cs_Do.Do(act, "Do_OkShare");
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.txtDLDLG_DL)).setText("小明");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		H9Host.idle();
		assertShare(shadowOf(app).getNextStartedActivity());
		assertEquals("小明", pref("USET_VIPTJR"));
		assertShare(run("Do_OkShare"));
		assertSame(d, ShadowDialog.getLatestDialog());
	}

	/**
	 * The chooser wraps an ACTION_SEND whose text begins with the saved name followed by 推荐您使用.
	 */
	private void assertShare(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("小明推荐您使用"));
	}
}
