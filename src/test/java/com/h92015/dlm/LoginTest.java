/*
 * Checks the login screen against the local server: setUp builds a fresh h9_Win_login, and logIn
 * fills the phone and password fields and taps the login button. A right password must finish the
 * screen, open the tab host, store the user id and the formatted balance, and leave SIP logged in.
 * An empty field must fail at once; a wrong password must fail after the server replies, with no
 * screen started and no SIP login.
 */
package com.h92015.dlm;

import android.widget.EditText;

import com.h92015.dlm.cs.h9_cs_SharedPre;
import com.h92015.dlm.sip0000publiccs.AudioFocus5;
import com.h92015.dlm.ui.h9_Win_login;
import com.h92015.dlm.ui.h9_win_Tab_Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends H9Case {
	h9_Win_login login;

	@Before
	public void setUp() throws Exception {
		login = Robolectric.buildActivity(h9_Win_login.class).setup().get();
	}

	private void logIn(String phone, String pwd) {
		((EditText) login.findViewById(R.id.editText_login_phone)).setText(phone);
		((EditText) login.findViewById(R.id.editText_login_pwd)).setText(pwd);
		login.findViewById(R.id.button_Do_Login).performClick();
	}

	@Test
	public void rightPasswordStoresUserAndOpensTabHost() {
		logIn("13800000001", "123456");
		// Waits for finish() because the login completes in the background; the started intent is
		// read only after that.
		H9Host.until(() -> login.isFinishing());
		assertEquals(h9_win_Tab_Host.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals("13800000001", h9_cs_SharedPre.Prs_Get_String(app, "APPSP_UserID", ""));
		assertEquals("100.5元", h9_cs_SharedPre.Prs_Get_String(app, "UINF_Yue_Money_FM", ""));
		assertTrue(AudioFocus5.Sip_Get_IsLogin(app));
	}

	@Test
	public void emptyFieldOrWrongPasswordShowsError() {
		logIn("13800000003", "");
		assertTrue(H9Host.dialogTexts().contains("请输入手机号码和密码"));
		logIn("13800000003", "999999");
		H9Host.until(() -> H9Host.dialogTexts().contains("密码错误"));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(AudioFocus5.Sip_Get_IsLogin(app));
	}
}
