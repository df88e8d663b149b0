/*
 * Receives the call log query result and rebuilds the dial screen's list and list2 fields. list
 * gets one CallLogBean per distinct number, and list2 records the numbers already taken so that
 * later rows for them are skipped. The new list goes to the dial screen's setAdapter, and the
 * cursor is closed on every path.
 */
package com.h92015.dlm.ui;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CallLog;

import com.h92015.dlm.cs.h9_cs_main;
import com.h92015.dlm.pb.CallLogBean;

import java.util.ArrayList;
import java.util.Date;

/**
 * Converts the call log cursor into dial screen rows in the query's newest-first order, keeping
 * the first row for each number.
 */
class MyAsyncQueryHandler extends AsyncQueryHandler {
	/**
	 * Screen whose list, list2 and adapter are replaced, and whose context formats the time
	 * labels.
	 */
	private final h9_win_Tab_Dial dial;

	public MyAsyncQueryHandler(h9_win_Tab_Dial dial, ContentResolver cr) {
		super(cr);
		this.dial = dial;
	}

	@Override
	protected void onQueryComplete(int token, Object cookie,
			Cursor cursor) {
		// A null or empty cursor leaves the previous list and adapter in place.
		if (cursor != null && cursor.getCount() > 0) {
			dial.list = new ArrayList<CallLogBean>();
			dial.list2 = new ArrayList<String>();
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				// Columns are found by name on each row, so the query's projection order does not
				// matter.
				Date date = new Date(cursor.getLong(cursor
						.getColumnIndex(CallLog.Calls.DATE)));
				String number = cursor.getString(cursor
						.getColumnIndex(CallLog.Calls.NUMBER));
				int type = cursor.getInt(cursor
						.getColumnIndex(CallLog.Calls.TYPE));
				String name = cursor
						.getString(cursor
								.getColumnIndex(CallLog.Calls.CACHED_NAME));
				int id = cursor.getInt(cursor
						.getColumnIndex(CallLog.Calls._ID));
				CallLogBean item = new CallLogBean();
				item.setId(id);
				item.setNumber2(number);
				item.setNumber(number);
				item.setName(name);
				// Rows without a cached name show the number as their name and carry the "长按保存"
				// marker. Number2 keeps the real number for dialing.
				if (name == null || "".equals(name)) {
					item.setName(number);
					item.setNumber("长按保存");
				}
				item.setType(type);
				// The stored date is the relative label from GetTimeJG rather than the timestamp,
				// for example 2小时前 for a call two and a half hours ago.
				item.setDate(h9_cs_main.GetTimeJG(
						dial.context, date));
				// Removes duplicates by raw number, so three calls to one number give one row, the
				// newest.
				if (!dial.list2.contains(number)) {
					dial.list.add(item);
					dial.list2.add(number);
				}
			}
			if (dial.list.size() > 0)
				dial.setAdapter(dial.list);
		}
		if (cursor != null) {
			cursor.close();
		}
	}
}
