/*
 * Tests the incoming-call window of lds_service. Each ring sets the application's LDS number and
 * time as a callback call would, changes the call state on the shadow TelephonyManager, and reads
 * the views held by the shadow window manager.
 */
package com.h92015.dlm;

import android.content.ContentValues;
import android.content.Context;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.h92015.dlm.sv.lds_service;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallerOverlayTest extends H9Case {
	static final String NUMBER = "13912345678";
	ShadowTelephonyManager phone;
	ShadowWindowManagerImpl wm;
	ServiceController<lds_service> overlay;

	@Before
	public void setUp() {
		HostProviders.install();
		ContentValues v = new ContentValues();
		v.put("display_name", "张三");
		// The number is stored with spaces, yet the window shows 张三 for 13912345678, so matching
		// ignores the spaces.
		v.put("data1", "139 1234 5678");
		app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, v);
		overlay = Robolectric.buildService(lds_service.class).create();
		phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
	}

	private List<View> state(int s) {
		// Idling the looper lets the service react before the window list is read.
		phone.setCallState(s, NUMBER);
		H9Host.idle();
		return wm.getViews();
	}

	private List<View> ring(long secondsAgo) {
		app.setLDS_Number(NUMBER);
		// LDS time is in seconds, set secondsAgo before now.
		app.setLDS_JG_time(System.currentTimeMillis() / 1000 - secondsAgo);
		return state(TelephonyManager.CALL_STATE_RINGING);
	}

	@Test
	public void ringAfterCallbackShowsCallee() {
		List<View> views = ring(5);
		assertEquals(1, views.size());
		assertEquals("张三", ((TextView) views.get(0).findViewById(R.id.textView_lds_name)).getText().toString());
		assertEquals(NUMBER, ((TextView) views.get(0).findViewById(R.id.textView_lds_number)).getText().toString());
		// Idle removes the window. A ring 40 seconds after the callback shows none, while one 5
		// seconds after shows it again. After destroy the window is gone and rings show nothing.
		assertTrue(state(TelephonyManager.CALL_STATE_IDLE).isEmpty());
		assertTrue(ring(40).isEmpty());
		assertEquals(1, ring(5).size());
		overlay.destroy();
		assertTrue(wm.getViews().isEmpty());
		assertTrue(ring(5).isEmpty());
	}
}
