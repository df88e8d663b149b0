/*
 * Works out the status text of one SIP account from its active and registered columns in the
 * accounts table.
 */
package com.h92015.dlm.sip0000utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.h92015.dlm.R;
import com.h92015.dlm.sip0000publiccs.DatabaseHelper;

/**
 * 帐号状态显示：离线 / 登录中... / 在线。
 */
public class AccountListUtils {

	public static class AccountStatusDisplay {
		public String statusLabel;
	}

	public static AccountStatusDisplay getAccountDisplay(Context ctx, int accountId) {
		AccountStatusDisplay display = new AccountStatusDisplay();
		// This label stays when no row has the given id or the account is not active.
		display.statusLabel = "离线";
		SQLiteDatabase db = new DatabaseHelper(ctx, ctx.getString(R.string.application_database), 34).getReadableDatabase();
		Cursor c = null;
		try {
			c = db.query("accounts", new String[]{"active", "registered"}, "id=?",
					new String[]{String.valueOf(accountId)}, null, null, null);
			// Column 0 is active and column 1 is registered, in the order of the projection.
			if (c.moveToFirst() && c.getInt(0) == 1){
				// Active and registered shows online; active but not yet registered shows logging
				// in.
				if (c.getInt(1) == 1){
					display.statusLabel = ctx.getString(R.string.status_online);
				} else {
					display.statusLabel = ctx.getString(R.string.status_loding);
				}
			}
		} finally {
			if (c != null){ c.close(); }
			db.close();
		}
		return display;
	}
}
