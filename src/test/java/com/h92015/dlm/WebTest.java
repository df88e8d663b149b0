/*
 * Tests the two web-based user-center tabs and the in-app browser against the local server. setUp
 * registers a user through RegFree, downloads the config and stores the user id, so each page
 * loads with that id. link() hands a URL straight to the WebView's client as if the page had
 * followed it, and answer() fills in and confirms the referrer dialog. The tests check loaded URLs
 * and titles, a referrer being saved or refused, chat and open_web links, and that the referrer
 * prompt does not return once a referrer is set.
 */
package com.h92015.dlm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.h92015.dlm.cs.h9_cs_SharedPre;
import com.h92015.dlm.cs.h9_cs_api;
import com.h92015.dlm.ui.h9_win_Tab_UCenter_Web;
import com.h92015.dlm.ui.h9_win_Tab_UCenter_Web2;
import com.h92015.dlm.ui.h9_win_WebBro;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebTest extends H9Case {
	static final String USER = "13911110001";

	@Before
	public void setUp() throws Exception {
		// Registers the user directly through the API, so the web pages have an account to show.
		h9_cs_api.RegFree(USER, "123456", "", "");
		h9_cs_api.Down_ConfigSP(app);
		h9_cs_SharedPre.Prs_Set_String(app, "APPSP_UserID", USER);
	}

	private static WebView web(Activity a) {
		return a.findViewById(R.id.webView1);
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.actionbar_title)).getText().toString();
	}

	private static void link(Activity a, String url) {
		// The return value is ignored; tests check only the intents started and the URL loaded
		// last.
		shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), url);
	}

	private static void answer(String referrer) {
		// The referrer dialog appears after the page loads, so it is awaited before the number is
		// typed and the positive button tapped.
		H9Host.until(() -> H9Host.dialogTexts().contains("设置您的推荐人手机号码"));
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.editText_mem_du)).setText(referrer);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		H9Host.idle();
	}

	@Test
	public void webTabShowsPageRunsLinksAndSetsReferrer() {
		h9_win_Tab_UCenter_Web a = H9Host.start(h9_win_Tab_UCenter_Web.class, null);
		assertEquals("...", title(a));
		// The page URL is the server base plus /web/uc.html, with the user id as uid.
		assertEquals(server.base() + "/web/uc.html?uid=" + USER, shadowOf(web(a)).getLastLoadedUrl());
		answer("13800000001");
		H9Host.until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("13800000001", server.referrer(USER));
		link(a, server.base() + "/web/h9do_Do_QQChat_123");
		Intent qq = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, qq.getAction());
		// A server-page link ending in h9do_Do_QQChat_ plus a number starts an ACTION_VIEW intent
		// whose uin is that number, 123 here.
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=123", qq.getDataString());
		link(a, server.base() + "/web/next.html");
		// An ordinary link on the server's pages loads in the same WebView.
		assertEquals(server.base() + "/web/next.html", shadowOf(web(a)).getLastLoadedUrl());
		link(a, "http://example.com/");
		link(a, "http://example.com/h9do_Do_QQChat_1");
		// Links on another host start nothing, even one that carries the chat marker.
		assertNull(shadowOf(app).getNextStartedActivity());
		// A second tab for the same user shows no dialog after 25 idle steps (2.5 s simulated), so
		// the referrer prompt does not return once a referrer is set.
		H9Host.start(h9_win_Tab_UCenter_Web.class, null);
		for (int i = 0; i < 25; i++){
			H9Host.idle();
		}
		assertEquals("", H9Host.dialogTexts());
	}

	@Test
	public void web2TabRefusesShortReferrer() {
		h9_cs_api.RegFree("13911110003", "123456", "", "");
		h9_cs_SharedPre.Prs_Set_String(app, "APPSP_UserID", "13911110003");
		h9_win_Tab_UCenter_Web2 a = H9Host.start(h9_win_Tab_UCenter_Web2.class, null);
		// The second tab shows its title at once, while the first tab starts with "...".
		assertEquals("我的", title(a));
		assertEquals(server.base() + "/web/uc2.html?uid=13911110003", shadowOf(web(a)).getLastLoadedUrl());
		answer("1380000");
		// A 7-digit referrer is refused with a toast, and the server's referrer stays empty.
		assertEquals("设置失败，请先填写11位推荐人手机号码", ShadowToast.getTextOfLatestToast());
		assertEquals("", server.referrer("13911110003"));
	}

	@Test
	public void openWebLinkOpensBrowser() {
		h9_win_Tab_UCenter_Web2 a = H9Host.start(h9_win_Tab_UCenter_Web2.class, null);
		// The open_web link carries a title and a URL separated by ⊙, and by the time the browser
		// loads the URL, [APPSP_UserID] has been replaced with the stored user id.
		link(a, "h9do_open_web:in⊙活动⊙" + server.base() + "/web/ad.html?uid=[APPSP_UserID]");
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(h9_win_WebBro.class.getName(), next.getComponent().getClassName());
		h9_win_WebBro b = H9Host.start(h9_win_WebBro.class, next);
		assertEquals("活动", title(b));
		assertEquals(server.base() + "/web/ad.html?uid=" + USER, shadowOf(web(b)).getLastLoadedUrl());
	}
}
