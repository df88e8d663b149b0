package com.h92015.dlm.sv;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.h92015.dlm.cs.h9_cs_SharedPre;
import com.h92015.dlm.cs.h9_cs_api;
import com.h92015.dlm.cs.h9_cs_json;

/**
 * Refreshes the cached account data (balance, end date and the other UINF_ values).
 */
public class h9_autouinfo extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new Thread(new Runnable() {
			public void run() {
				String ret = h9_cs_api.UserInfo(h9_cs_SharedPre.Prs_Get_String(h9_autouinfo.this, "APPSP_UserID", ""), "", true, false);
				if (h9_cs_json.JSON_getInt(ret, "retCode", 500) == 0) {
					h9_cs_api.UserInfo_FM(h9_autouinfo.this, h9_cs_json.JSON_getString(ret, "moreinfo", ""));
				}
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
