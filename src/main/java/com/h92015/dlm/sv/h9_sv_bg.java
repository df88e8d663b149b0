/*
 * Each start request runs the subclass's Do_Work on a new thread, then stops the service for that
 * request's id. START_NOT_STICKY means a killed service is not restarted to redo the work.
 */
package com.h92015.dlm.sv;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A started service that does its work once on a background thread, then stops.
 */
public abstract class h9_sv_bg extends Service {

	abstract void Do_Work();

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new Thread(new Runnable() {
			public void run() {
				Do_Work();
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
