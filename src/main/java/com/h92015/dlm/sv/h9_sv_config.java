/*
 * Runs h9_cs_api.Get_ConfigSP once, with the service as its context.
 */
package com.h92015.dlm.sv;

import com.h92015.dlm.cs.h9_cs_api;

/**
 * Refreshes the stored config in the background; the download runs only when the server's
 * ConfigVcode differs.
 */
public class h9_sv_config extends h9_sv_bg {

	@Override
	void Do_Work() {
		h9_cs_api.Get_ConfigSP(this);
	}
}
