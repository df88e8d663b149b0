/*
 * Reads rows of the accounts table into SipProfile objects, opening and closing the database on
 * every call.
 */
package com.h92015.dlm.sip0000api;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.h92015.dlm.R;
import com.h92015.dlm.sip0000publiccs.DatabaseHelper;

import java.util.ArrayList;

/**
 * accounts 表中的一条 SIP 帐号。
 */
public class SipProfile {

	/**
	 * Content URI for the accounts; nothing in this class reads it.
	 */
	public static final Uri ACCOUNT_URI = Uri.parse("content://com.h92015.dlm.sip/accounts");

	/**
	 * Stays -1 when the id column is not in the projection.
	 */
	public long id = -1;
	public String acc_id;
	public boolean active;
	public String display_name;
	public String wizard;

	/**
	 * 按 id 顺序读出帐号，只取 projection 中的列；onlyActive 时只要已激活的帐号。
	 */
	public static ArrayList<SipProfile> getAllProfiles(Context ctx, boolean onlyActive, String[] projection) {
		ArrayList<SipProfile> list = new ArrayList<SipProfile>();
		// Uses the same database name and version as the other accounts helpers, so they all open
		// one file.
		SQLiteDatabase db = new DatabaseHelper(ctx, ctx.getString(R.string.application_database), 34).getReadableDatabase();
		Cursor c = null;
		try {
			if (onlyActive){
				c = db.query("accounts", projection, "active=?", new String[]{"1"}, null, null, "id ASC");
			} else {
				c = db.query("accounts", projection, null, null, null, null, "id ASC");
			}
			while (c.moveToNext()){
				SipProfile p = new SipProfile();
				// getColumnIndex returns -1 for a column not in the projection, and that field
				// keeps its default. With projection {"id","display_name"}, acc_id is null and
				// active is false.
				int i = c.getColumnIndex("id");
				if (i >= 0){ p.id = c.getLong(i); }
				i = c.getColumnIndex("acc_id");
				if (i >= 0){ p.acc_id = c.getString(i); }
				i = c.getColumnIndex("active");
				// Only the value 1 counts as active; 0, 2 or null read as false.
				if (i >= 0){ p.active = c.getInt(i) == 1; }
				i = c.getColumnIndex("display_name");
				if (i >= 0){ p.display_name = c.getString(i); }
				i = c.getColumnIndex("wizard");
				if (i >= 0){ p.wizard = c.getString(i); }
				list.add(p);
			}
		} finally {
			// The cursor is closed before the database, also when the query throws.
			if (c != null){ c.close(); }
			db.close();
		}
		return list;
	}
}
