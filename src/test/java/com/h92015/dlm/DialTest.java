/*
 * Tests the dial tab: keypad entry, calls by callback or SIP, the call log with one row per
 * number, T9 contact search, balance refresh, SIP online status, and what the footer call button
 * does while the screen is stopped. Content providers for contacts and the call log come from
 * HostProviders, and each test logs in through TabHostTest.login before starting the screen.
 */
package com.h92015.dlm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.h92015.dlm.cs.h9_cs_SharedPre;
import com.h92015.dlm.sip0000api.SipProfile;
import com.h92015.dlm.sip0000service.SipService;
import com.h92015.dlm.sip0000utils.AccountListUtils;
import com.h92015.dlm.sv.h9_sv_T9Service;
import com.h92015.dlm.ui.h9_win_Tab_Dial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialTest extends H9Case {
	@Before
	public void setUp() throws Exception {
		HostProviders.install();
	}

	private h9_win_Tab_Dial dial(String phone, String pwd) {
		TabHostTest.login(phone, pwd);
		return H9Host.start(h9_win_Tab_Dial.class, null);
	}

	/**
	 * Each key's view is tagged with its own character, so clicking by tag presses that key.
	 */
	private void type(Activity a, String keys) {
		for (char c : keys.toCharArray()){
			a.getWindow().getDecorView().findViewWithTag(String.valueOf(c)).performClick();
		}
	}

	private String number(Activity a) {
		return ((TextView) a.findViewById(R.id.Do_CallOut_phone_view)).getText().toString();
	}

	/**
	 * The server records each call as account->number.
	 */
	private void called(String number) {
		H9Host.until(() -> server.calls().contains("13800000001->" + number));
	}

	@Test
	public void keysBuildTheNumber() {
		h9_win_Tab_Dial d = dial("13800000001", "123456");
		type(d, "123456789*0#");
		assertEquals("123456789*0#", number(d));
		// One click on delete drops the last character, and a long click clears the number.
		d.findViewById(R.id.button_Do_DialNumDel).performClick();
		assertEquals("123456789*0", number(d));
		d.findViewById(R.id.button_Do_DialNumDel).performLongClick();
		assertEquals("", number(d));
	}

	@Test
	public void callByCallbackOrSip() {
		h9_win_Tab_Dial d = dial("13800000001", "123456");
		type(d, "13900001111");
		d.findViewById(R.id.button_Do_CallOut_phone_view).performClick();
		// Besides the server log entry, a callback call sets the LDS number and time, with the
		// time in seconds and within 60 of now.
		H9Host.until(() -> H9Host.dialogTexts().startsWith("呼叫成功"));
		assertTrue(server.calls().contains("13800000001->13900001111"));
		assertEquals("13900001111", app.getLDS_Number());
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - app.getLDS_JG_time()) < 60);

		// UINF_Yue_sipon 1 switches the same button to SIP, which broadcasts callsip with the
		// number instead of calling the server.
		h9_cs_SharedPre.Prs_Set_String(d, "UINF_Yue_sipon", "1");
		d.findViewById(R.id.button_Do_CallOut_phone_view).performClick();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals("com.h92015.dlm.callsip", last.getAction());
		assertEquals("13900001111", last.getStringExtra("callnumber"));

		d.findViewById(R.id.button_Do_DialNumDel).performLongClick();
		// The footer button with an empty number only shows a toast.
		app.sendBroadcast(new Intent("com.h92015.dlm.callout_tabfootbtn"));
		H9Host.idle();
		assertEquals("请输入要拨打的号码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void callLogOneRowPerNumber() {
		// now is half an hour back, so the entries sit 8.5, 5.5 and 2.5 hours ago and show as 5小时前
		// and 2小时前.
		long hour = 3600000, now = System.currentTimeMillis() - hour / 2;
		log("13900002222", null, now - 8 * hour);
		log("13900003333", "张三", now - 5 * hour);
		log("13900002222", null, now - 2 * hour);
		h9_win_Tab_Dial d = dial("13800000001", "123456");
		ListView list = d.findViewById(R.id.call_log_list);
		H9Host.until(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		// The two calls to 13900002222 collapse into one row, the 2.5-hour one, listed first as
		// the newest. It has no name, so the number fills the name and 长按保存 the number field, and
		// clicking it calls the real number. Every cursor the providers served must be closed.
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(HostProviders.served.stream().allMatch(Cursor::isClosed));
		assertEquals("13900002222 | 长按保存 | 2小时前 | 呼出 | ", H9Host.texts(list.getChildAt(0)));
		assertEquals("张三 | 13900003333 | 5小时前 | 呼出 | ", H9Host.texts(list.getChildAt(1)));
		list.performItemClick(list.getChildAt(0), 0, 0);
		called("13900002222");
	}

	@Test
	public void leavingStopsPollingAndFooter() {
		TabHostTest.login("13800000001", "123456");
		ActivityController<h9_win_Tab_Dial> c = Robolectric.buildActivity(h9_win_Tab_Dial.class).setup();
		h9_win_Tab_Dial d = c.get();
		View pad = d.findViewById(R.id.bohaopan);
		app.setDialKeyIsShow(true);
		H9Host.idle();
		assertEquals(View.VISIBLE, pad.getVisibility());
		type(d, "13900001111");
		// While the screen is stopped, neither the hidden-keypad flag nor the footer broadcast
		// changes it: the pad stays visible and no call is made. After resume the pad hides, and
		// the footer broadcast calls the typed number with no toast.
		c.pause().stop();
		app.setDialKeyIsShow(false);
		app.sendBroadcast(new Intent("com.h92015.dlm.callout_tabfootbtn"));
		H9Host.idle();
		assertEquals(View.VISIBLE, pad.getVisibility());
		assertEquals("13900001111", number(d));
		c.restart().resume();
		H9Host.until(() -> pad.getVisibility() == View.GONE);
		app.sendBroadcast(new Intent("com.h92015.dlm.callout_tabfootbtn"));
		H9Host.until(() -> H9Host.dialogTexts().startsWith("呼叫成功"));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Adds an outgoing call; a null name gives a row with no cached name.
	 */
	private void log(String number, String name, long date) {
		ContentValues v = new ContentValues();
		v.put("number", number);
		v.put("name", name);
		v.put("date", date);
		v.put("type", CallLog.Calls.OUTGOING_TYPE);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
	}

	@Test
	public void t9SearchFiltersContacts() {
		for (String[] c : new String[][]{{"张三", "13911112222"}, {"李四", "13933334444"}, {"王五", "15055556666"}}){
			ContentValues v = new ContentValues();
			v.put("display_name", c[0]);
			v.put("data1", c[1]);
			app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, v);
		}
		// startCommand runs the service's work on its own thread, so the test waits for the
		// contact list.
		Robolectric.buildService(h9_sv_T9Service.class).create().startCommand(0, 1);
		H9Host.until(() -> app.getContactBeanList() != null);
		h9_win_Tab_Dial d = dial("13800000001", "123456");
		ListView search = d.findViewById(R.id.listViewSearch);
		// The first key sets the search adapter, and 13933 then matches only 李四's 13933334444.
		type(d, "1");
		assertNotNull(search.getAdapter());
		type(d, "3933");
		H9Host.until(() -> search.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, search.getVisibility());
		shadowOf(search).populateItems();
		assertEquals("李四 | 13933334444 | ", H9Host.texts(search.getChildAt(0)));
		search.performItemClick(search.getChildAt(0), 0, 0);
		called("13933334444");
	}

	@Test
	public void balanceRefresh() {
		h9_win_Tab_Dial d = dial("13800000001", "123456");
		TextView yue = d.findViewById(R.id.phone_Yue);
		// The label shows 正在刷新… until the balance arrives, here 余额：100.5元. Pointing the host at an
		// address where the request fails gives the 系统忙 toast, and finally restores the server
		// address.
		yue.performClick();
		assertEquals("正在刷新…", yue.getText().toString());
		H9Host.until(() -> !yue.getText().toString().equals("正在刷新…"));
		assertEquals("余额：100.5元", yue.getText().toString());
		H9Host.pointAt("http://127.0.0.1:1");
		try {
			yue.performClick();
			H9Host.until(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("余额刷新 失败，系统忙，请稍后再试", ShadowToast.getTextOfLatestToast());
		} finally {
			H9Host.pointAt(server.base());
		}
	}

	@Test
	public void sipStatusOfflineAndBack() {
		// With SipService running, 13800000002 shows 在线. Confirming 离线 shows 离线,点击上线 and marks the
		// account 离线, and clicking the status again brings it back online.
		Robolectric.buildService(SipService.class).create().startCommand(0, 1);
		h9_win_Tab_Dial d = dial("13800000002", "654321");
		TextView msg = d.findViewById(R.id.dialmsg);
		H9Host.until(() -> msg.getText().toString().equals("在线"));
		d.findViewById(R.id.IMGBTN_sip_zhuangtai).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("离线", confirm.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("离线,点击上线", msg.getText().toString());
		SipProfile account = SipProfile.getAllProfiles(d, false, new String[]{"id"}).get(0);
		assertEquals("离线", AccountListUtils.getAccountDisplay(d, (int) account.id).statusLabel);
		d.findViewById(R.id.IMGBTN_sip_zhuangtai).performClick();
		H9Host.until(() -> msg.getText().toString().equals("在线"));
	}
}
