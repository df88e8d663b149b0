package com.h92015.dlm.sv;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.h92015.dlm.cs.h9_cs_api;

/**
 * Refreshes the stored config in the background; the download runs only when the server's
 * ConfigVcode differs.
 */
public class h9_sv_config extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new Thread(new Runnable() {
			public void run() {
				h9_cs_api.Get_ConfigSP(h9_sv_config.this);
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
