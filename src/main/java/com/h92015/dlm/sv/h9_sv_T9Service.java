/*
 * Reads every contact phone row's display name and number on the worker thread that h9_sv_bg
 * provides. It then stores the full list on the application object, replacing the list held
 * before.
 */
package com.h92015.dlm.sv;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.h92015.dlm.cs.h9_application;
import com.h92015.dlm.pb.ContactBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's contacts for the dial screen's T9 search.
 */
public class h9_sv_T9Service extends h9_sv_bg {

	@Override
	void Do_Work() {
		List<ContactBean> list = new ArrayList<ContactBean>();
		Cursor c = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
		// A null cursor still publishes an empty list.
		if (c != null) {
			while (c.moveToNext()) {
				ContactBean cb = new ContactBean();
				cb.setDisplayName(c.getString(0));
				cb.setPhoneNum(c.getString(1));
				list.add(cb);
			}
			c.close();
		}
		((h9_application) getApplication()).setContactBeanList(list);
	}
}
