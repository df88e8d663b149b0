/*
 * Tests the user-center grid and user-info adapters on rows built by rows(), the default and
 * rounding behavior of the h9_cs_json getters, and h9_cs_api requests against the server from
 * H9Case. Adapter views are checked by the resource id behind each background and by their visible
 * text.
 */
package com.h92015.dlm;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.h92015.dlm.adp.FA;
import com.h92015.dlm.adp.h9_adp_Tab_UCgridview;
import com.h92015.dlm.adp.h9_adp_Tab_UserInfo;
import com.h92015.dlm.cs.h9_cs_SharedPre;
import com.h92015.dlm.cs.h9_cs_api;
import com.h92015.dlm.cs.h9_cs_json;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdaptersApiTest extends H9Case {

	/**
	 * Builds one map per values array, pairing keys[i] with v[i]; each values array must be at
	 * least as long as keys.
	 */
	private static List<Map<String, Object>> rows(String[] keys, String[]... values) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (String[] v : values){
			Map<String, Object> m = new HashMap<>();
			for (int i = 0; i < keys.length; i++){
				m.put(keys[i], v[i]);
			}
			list.add(m);
		}
		return list;
	}

	private static int resId(Drawable d) {
		// Math.max turns any negative id into 0, the same result as a null drawable.
		return d == null ? 0 : Math.max(0, shadowOf(d).getCreatedFromResId());
	}

	@Test
	public void gridStyleModes() {
		// The fourth ⊙ field of Item_Style picks the icon mode, as the expectations below show. 0
		// gives a square background with glyph, 1 a circle with glyph, 2 a picture with neither, 3
		// the glyph alone, and 9 a square background with no glyph.
		String[] keys = {"Item_Name", "Item_Image", "Item_Style"};
		h9_adp_Tab_UCgridview adp = new h9_adp_Tab_UCgridview(app, rows(keys, new String[] {"方", "fa_user", "#333333⊙x⊙#FF0000⊙0⊙24"},
				new String[] {"圆", "icons_vip", "#333333⊙x⊙#FF0000⊙1"}, new String[] {"图", "img/ad1.png", "#333333⊙x⊙#FF0000⊙2"},
				new String[] {"字", "fa_globe", "#333333⊙x⊙#FF0000⊙3"}, new String[] {"空", "fa_user", "#333333⊙x⊙#FF0000⊙9"}));
		int[] bg = {R.drawable.ico_bg_square, R.drawable.ico_bg_circle, 0, 0, R.drawable.ico_bg_square};
		String[] glyph = {FA.F(app, "fa_user"), FA.F(app, "icons_vip"), "", FA.F(app, "fa_globe"), ""};
		View[] v = new View[5];
		for (int i = 0; i < 5; i++){
			v[i] = adp.getView(i, null, null);
			TextView ico = v[i].findViewById(R.id.gviewico);
			assertEquals(bg[i], resId(ico.getBackground()));
			assertEquals(glyph[i], ico.getText().toString());
		}
		ImageView pic = v[2].findViewById(R.id.imageView1);
		// Mode 2 loads img/ad1.png later, so the wait ends once the image holds a bitmap not taken
		// from divkonghuise.
		H9Host.until(() -> pic.getDrawable() instanceof BitmapDrawable && resId(pic.getDrawable()) != R.drawable.divkonghuise);
	}

	@Test
	public void userInfoRows() {
		h9_cs_SharedPre.Prs_Set_String(app, "UINF_Yue_Money_FM", "88.0元");
		String[] keys = {"List_Name", "ICO_FaName", "List_Value", "List_Do", "List_FColor"};
		h9_adp_Tab_UserInfo adp = new h9_adp_Tab_UserInfo(app, rows(keys, new String[] {"余额", "fa_credit_card", "Yue_Money_FM", "Do_CheckNewVersion", "#333333"},
				new String[] {"空", "fa_user", "", " ", ""}, new String[] {"无", "fa_user", "", "NULL", ""}));
		View row = adp.getView(0, null, null);
		// Yue_Money_FM as List_Value shows the saved UINF_Yue_Money_FM, here 88.0元. H9Host.texts
		// joins the row's texts with " | ", ending in the › arrow.
		assertEquals(FA.F(app, "fa_credit_card") + " | 余额 | 88.0元 | › | ", H9Host.texts(row));
		// A blank or NULL List_Do leaves R.id.image invisible.
		assertEquals(View.INVISIBLE, adp.getView(1, null, null).findViewById(R.id.image).getVisibility());
		assertEquals(View.INVISIBLE, adp.getView(2, null, null).findViewById(R.id.image).getVisibility());
	}

	@Test
	public void jsonDefaultsOnBadJson() {
		// Unparsable input makes String2Json return null and the getters return their defaults; a
		// non-array value gives an empty array.
		assertNull(h9_cs_json.String2Json("x"));
		assertEquals("d", h9_cs_json.JSON_getString("x", "k", "d"));
		assertEquals(7, h9_cs_json.JSON_getInt("{}", "k", 7));
		assertTrue(h9_cs_json.JSON_getBoolean("{\"k\":1}", "k", true));
		assertEquals(0, h9_cs_json.JSON_getArray("{\"k\":1}", "k").length());
		assertEquals(1.5, h9_cs_json.JSON_getDouble("x", "k", 1.5, 2), 0);
		// The last argument is the digit count: 3.14159 gives 3.14 for 2, 3.142 for 3, 3.0 for 0,
		// and 3.14 again for 7.
		assertEquals(3.14, h9_cs_json.JSON_getDouble("{\"k\":3.14159}", "k", 0d, 2), 0);
		assertEquals(3.142, h9_cs_json.JSON_getDouble("{\"k\":3.14159}", "k", 0d, 3), 0);
		assertEquals(3.0, h9_cs_json.JSON_getDouble("{\"k\":3.14159}", "k", 0d, 0), 0);
		assertEquals(3.14, h9_cs_json.JSON_getDouble("{\"k\":3.14159}", "k", 0d, 7), 0);
	}

	@Test
	public void apiCalls() {
		String user = "13911110002";
		h9_cs_api.RegFree(user, "111111", "", "");
		// ChangePWD succeeds only with the current old password. The third change checks that &, +
		// and # reach the server intact, which the login with that password then confirms.
		assertEquals(0, h9_cs_json.JSON_getInt(h9_cs_api.ChangePWD(user, "111111", "222222"), "retCode", 500));
		assertEquals("222222", server.password(user));
		assertEquals("修改失败，请检查原密码是否正确", h9_cs_json.JSON_getString(h9_cs_api.ChangePWD(user, "111111", "333333"), "exception", ""));
		assertEquals("222222", server.password(user));
		assertEquals(0, h9_cs_json.JSON_getInt(h9_cs_api.ChangePWD(user, "222222", "ab&c+d#1"), "retCode", 500));
		assertEquals("ab&c+d#1", server.password(user));
		assertEquals(0, h9_cs_json.JSON_getInt(h9_cs_api.Login(user, "ab&c+d#1", false, true), "retCode", 500));
		// Both list calls return the server's rows, and the taocan rows carry an open_web action
		// built on the server's base address. PayByYeepay is expected to fail with retCode -1 for
		// these values.
		JSONArray uc = h9_cs_json.JSON_getArray(h9_cs_api.GetADP_Ucenter(app, ""), "list");
		assertEquals(3, uc.length());
		assertEquals("账户余额", uc.optJSONObject(0).optString("List_Name"));
		JSONArray tc = h9_cs_json.JSON_getArray(h9_cs_api.GetADP_PayTaoCan(app, ""), "list");
		assertEquals(2, tc.length());
		assertEquals("open_web:in⊙月租套餐⊙" + server.base() + "/web/taocan.html?id=1", tc.optJSONObject(0).optString("fdo"));
		assertEquals(-1, h9_cs_json.JSON_getInt(h9_cs_api.PayByYeepay(user, "c", "p", "50", "SZX"), "retCode", 500));
	}
}
