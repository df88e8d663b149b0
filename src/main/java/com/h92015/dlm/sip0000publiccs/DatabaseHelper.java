/*
 * Creates the SIP accounts table and wipes it when the version number rises.
 */
package com.h92015.dlm.sip0000publiccs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SIP 帐号库：表 accounts 保存帐号、注册地址以及引擎报告的注册状态。
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context ctx, String name, int version) {
		super(ctx, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS accounts ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "active INTEGER DEFAULT 0, "
				+ "wizard TEXT, "
				+ "display_name TEXT, "
				+ "acc_id TEXT, "
				+ "username TEXT, "
				+ "password TEXT, "
				+ "reg_uri TEXT, "
				+ "registered INTEGER DEFAULT 0"
				+ ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping the table deletes the saved account, so after a version bump the user must log
		// in again.
		db.execSQL("DROP TABLE IF EXISTS accounts");
		onCreate(db);
	}
}
