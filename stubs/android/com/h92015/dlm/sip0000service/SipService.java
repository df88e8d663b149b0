/*
 * 替身：代替 SIP 协议栈和运营商的 SIP 服务器。
 * 不收发任何 SIP 报文，只通过 accounts 表报告注册状态：
 * 启动或收到 ACTION_SIP_REQUEST_RESTART 时，已激活的帐号记为已注册，未激活的记为未注册；
 * 收到 ACTION_OUTGOING_UNREGISTER 时全部记为未注册。
 * makeCallWithOptions 只打印并记下被要求拨打的号码和帐号（calls 中的 "号码@帐号id"）。
 */
package com.h92015.dlm.sip0000service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.h92015.dlm.R;
import com.h92015.dlm.sip0000api.ISipService;
import com.h92015.dlm.sip0000publiccs.DatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SipService extends Service {

	public static final String ACTION_SIP_REQUEST_RESTART = "com.h92015.dlm.sip0000service.ACTION_SIP_REQUEST_RESTART";
	public static final String ACTION_OUTGOING_UNREGISTER = "com.h92015.dlm.sip0000service.ACTION_OUTGOING_UNREGISTER";

	/** 被要求拨打的电话，每条为 "号码@帐号id"。 */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private final ISipService.Stub binder = new ISipService.Stub() {
		@Override
		public void makeCallWithOptions(String callee, int accountId, Bundle options) {
			System.out.println("SipService makeCallWithOptions: " + callee + "@" + accountId);
			calls.add(callee + "@" + accountId);
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_SIP_REQUEST_RESTART.equals(intent.getAction())){
				registerAccounts();
			} else if (ACTION_OUTGOING_UNREGISTER.equals(intent.getAction())){
				unregisterAll();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_SIP_REQUEST_RESTART);
		intentFilter.addAction(ACTION_OUTGOING_UNREGISTER);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		registerAccounts();
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/** 已激活的帐号记为已注册，未激活的记为未注册。 */
	private void registerAccounts() {
		SQLiteDatabase db = openDb();
		try {
			ContentValues on = new ContentValues();
			on.put("registered", 1);
			db.update("accounts", on, "active=?", new String[]{"1"});
			ContentValues off = new ContentValues();
			off.put("registered", 0);
			db.update("accounts", off, "active IS NULL OR active<>?", new String[]{"1"});
		} finally {
			db.close();
		}
	}

	/** 全部帐号记为未注册。 */
	private void unregisterAll() {
		SQLiteDatabase db = openDb();
		try {
			ContentValues off = new ContentValues();
			off.put("registered", 0);
			db.update("accounts", off, null, null);
		} finally {
			db.close();
		}
	}

	private SQLiteDatabase openDb() {
		return new DatabaseHelper(this, getString(R.string.application_database), 34).getWritableDatabase();
	}
}
