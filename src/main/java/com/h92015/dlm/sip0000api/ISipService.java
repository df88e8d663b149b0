/*
 * In-process binder interface for the SIP service. Stub sends no calls between processes;
 * asInterface only returns the local object that registered itself under DESCRIPTOR.
 */
package com.h92015.dlm.sip0000api;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * SIP 服务的绑定接口（手写，服务与应用同一进程）。
 */
public interface ISipService extends IInterface {

	void makeCallWithOptions(String callee, int accountId, Bundle options) throws RemoteException;

	public static abstract class Stub extends Binder implements ISipService {

		private static final String DESCRIPTOR = "com.h92015.dlm.sip0000api.ISipService";

		public Stub() {
			// Registering under DESCRIPTOR lets queryLocalInterface find this object later.
			attachInterface(this, DESCRIPTOR);
		}

		public static ISipService asInterface(IBinder obj) {
			if (obj == null){
				return null;
			}
			// A binder from another process has no local interface here, so this returns null
			// instead of a proxy.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof ISipService){
				return (ISipService) iin;
			}
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
