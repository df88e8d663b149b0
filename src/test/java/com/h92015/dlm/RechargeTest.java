/*
 * Tests prepaid-card top-up on h9_win_Tab_Pay_SysCard for one fixed user, whose id is stored
 * before the screen starts. pay fills in the card number and password, taps the pay button, waits
 * for a dialog containing the expected text and returns all of the dialog's text.
 */
package com.h92015.dlm;

import android.widget.EditText;

import com.h92015.dlm.cs.h9_cs_SharedPre;
import com.h92015.dlm.sv.h9_autouinfo;
import com.h92015.dlm.ui.h9_win_Tab_Pay_SysCard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest extends H9Case {
	static final String USER = "13800000003";
	h9_win_Tab_Pay_SysCard a;

	@Before
	public void setUp() throws Exception {
		h9_cs_SharedPre.Prs_Set_String(app, "APPSP_UserID", USER);
		a = H9Host.start(h9_win_Tab_Pay_SysCard.class, null);
	}

	private String pay(String card, String pwd, String expect) {
		((EditText) a.findViewById(R.id.editText_card_no)).setText(card);
		((EditText) a.findViewById(R.id.editText_card_pwd)).setText(pwd);
		a.findViewById(R.id.button_Do_PaySysCard).performClick();
		H9Host.until(() -> H9Host.dialogTexts().contains(expect));
		return H9Host.dialogTexts();
	}

	@Test
	public void cardRaisesBalanceOnce() {
		BigDecimal before = new BigDecimal(server.balance(USER));
		// A good card must add exactly 50 to the server balance; compareTo ignores scale, so 150.5
		// and 150.50 count as equal.
		assertTrue(pay("80000001", "1234", "成功充值").contains("成功充值50元"));
		assertEquals(0, before.add(new BigDecimal(50)).compareTo(new BigDecimal(server.balance(USER))));
		assertEquals(h9_autouinfo.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Reusing the card must fail, and so must an unknown card; the balance must stay at before
		// + 50.
		assertTrue(pay("80000001", "1234", "充值失败").contains("充值失败，请检查卡号密码是否正确"));
		pay("80000002", "0000", "充值失败");
		assertEquals(0, before.add(new BigDecimal(50)).compareTo(new BigDecimal(server.balance(USER))));
		assertTrue(pay("", "1234", "错误").contains("请输入卡号和卡密"));
	}
}
