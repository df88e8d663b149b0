/*
 * Keeps the app's single SIP account in the accounts table. It saves a new login and asks the SIP
 * service to restart registration, checks whether a login is saved, and checks whether a number is
 * one of the app's online handsets.
 */
package com.h92015.dlm.sip0000publiccs;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.h92015.dlm.R;
import com.h92015.dlm.cs.h9_application;

/**
 * SIP 帐号登录、是否已登录、是否在线话机。
 */
public class AudioFocus5 {

	/**
	 * 保存应用唯一的 SIP 帐号（替换旧帐号），再通知 SIP 服务重新注册。
	 * 最后一个参数调用方都传 6，这里不使用。
	 */
	public static void Sip_Do_Login(Context ctx, String host, int port, String user, String password, int type) {
		SQLiteDatabase db = new DatabaseHelper(ctx, ctx.getString(R.string.application_database), 34).getWritableDatabase();
		try {
			// Every old row is removed first, so the table holds at most one account.
			// AUTOINCREMENT gives the new row a new id on every login.
			db.delete("accounts", null, null);
			ContentValues cv = new ContentValues();
			cv.put("active", 1);
			cv.put("wizard", "BASIC");
			cv.put("display_name", user);
			// User "100", host "h" and port 5060 give acc_id "sip:100@h" and reg_uri "sip:h:5060".
			cv.put("acc_id", "sip:" + user + "@" + host);
			cv.put("username", user);
			cv.put("password", password);
			cv.put("reg_uri", "sip:" + host + ":" + port);
			// The new row starts unregistered, so AccountListUtils shows the logging-in label
			// until the engine sets registered to 1.
			cv.put("registered", 0);
			db.insert("accounts", null, cv);
		} finally {
			db.close();
		}
		// The broadcast goes out only after the row is written and the database closed, so the
		// restarted service reads the new account.
		ctx.sendBroadcast(new Intent("com.h92015.dlm.sip0000service.ACTION_SIP_REQUEST_RESTART"));
	}

	/**
	 * 已保存带用户名的 SIP 帐号时为 true。
	 */
	public static boolean Sip_Get_IsLogin(Context ctx) {
		boolean isLogin = false;
		SQLiteDatabase db = new DatabaseHelper(ctx, ctx.getString(R.string.application_database), 34).getReadableDatabase();
		Cursor c = null;
		try {
			// A null or empty username does not count as logged in.
			c = db.query("accounts", new String[]{"id"}, "username IS NOT NULL AND username<>?",
					new String[]{""}, null, null, null);
			isLogin = c.getCount() > 0;
		} finally {
			if (c != null){ c.close(); }
			db.close();
		}
		return isLogin;
	}

	/**
	 * 号码是本应用在线话机之一时为 true。
	 */
	public static boolean Sip_HJisOL(Context ctx, String number) {
		String[] online = ((h9_application) ctx.getApplicationContext()).getSipOnLineHJ();
		for (String hj : online){
			// Exact string match: "100" does not match "0100" or "100 ".
			if (hj.equals(number)){
				return true;
			}
		}
		return false;
	}
}
