/*
 * Tests the free SMS registration screen h9_win_reg_free_sms after the config has been downloaded;
 * type and tap reach views by id on the screen that setUp builds. The flows cover requesting a
 * code and its countdown, registering with the code the server issued and then being logged in,
 * input errors caught on the device and by the server, and a number that is already registered
 * being reported by a background check.
 */
package com.h92015.dlm;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.h92015.dlm.cs.h9_cs_SharedPre;
import com.h92015.dlm.cs.h9_cs_api;
import com.h92015.dlm.ui.h9_win_Tab_Host;
import com.h92015.dlm.ui.h9_win_reg_free_sms;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends H9Case {
	h9_win_reg_free_sms reg;

	@Before
	public void setUp() throws Exception {
		h9_cs_api.Down_ConfigSP(app);
		reg = Robolectric.buildActivity(h9_win_reg_free_sms.class).setup().get();
	}

	private void type(int id, String text) {
		((EditText) reg.findViewById(id)).setText(text);
	}

	private void tap(int id) {
		reg.findViewById(id).performClick();
	}

	@Test
	public void smsCodeRegistersAndLogsIn() {
		String phone = "13900000001";
		type(R.id.editText_userphone, phone);
		tap(R.id.TextViewGetSMS);
		H9Host.until(() -> H9Host.dialogTexts().contains("获取中"));
		// Advances the looper by exactly one second after the request dialog shows, and the
		// countdown label is then checked for its exact text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("已发送..58 s", ((TextView) reg.findViewById(R.id.TextViewGetSMS)).getText().toString());
		H9Host.until(() -> H9Host.dialogTexts().contains("获取成功"));
		type(R.id.editText_userpwd0, "246810");
		// The code is read from the server's record for this phone, so no real SMS is needed.
		type(R.id.editText_smscode, server.smsCode(phone));
		tap(R.id.button_Do_Reg);
		H9Host.until(() -> H9Host.dialogTexts().contains("注册成功"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Tapping OK on the success dialog must finish the screen and open the tab host, and the
		// server must then hold the new password.
		H9Host.until(() -> reg.isFinishing());
		assertEquals("246810", server.password(phone));
		assertEquals(phone, h9_cs_SharedPre.Prs_Get_String(app, "APPSP_UserID", ""));
		assertEquals(h9_win_Tab_Host.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void badInputShowsItsMessage() {
		type(R.id.editText_userphone, "1390000");
		tap(R.id.button_Do_Reg);
		// A 7-digit number is rejected with no wait, before anything else happens.
		assertTrue(H9Host.dialogTexts().contains("请输入11位手机号码"));
		type(R.id.editText_userphone, "13900000002");
		type(R.id.editText_userpwd0, "123");
		tap(R.id.button_Do_Reg);
		// This error and the wrong-code error are awaited, so they may arrive only after
		// background work.
		H9Host.until(() -> H9Host.dialogTexts().contains("密码至少需要6位长度"));
		type(R.id.editText_userpwd0, "123456");
		type(R.id.editText_smscode, "000000");
		tap(R.id.button_Do_Reg);
		H9Host.until(() -> H9Host.dialogTexts().contains("验证码错误"));
		// A failed registration leaves no password on the server for this number.
		assertNull(server.password("13900000002"));
	}

	@Test
	public void registeredNumberIsLookedUpInTheBackground() {
		type(R.id.editText_userphone, "13800000001");
		// The register button and the get-code label both lead to the same already-registered
		// notice.
		for (int id : new int[] {R.id.button_Do_Reg, R.id.TextViewGetSMS}){
			tap(id);
			// Right after the tap no dialog is showing yet; the notice appears only once the
			// background lookup returns.
			assertEquals("", H9Host.dialogTexts());
			H9Host.until(() -> H9Host.dialogTexts().contains("13800000001已注册，请登录使用"));
			// Dismissed so that the next round's check for no dialog sees nothing showing.
			ShadowDialog.getLatestDialog().dismiss();
		}
	}
}
