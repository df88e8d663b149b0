/*
 * Background job that fetches the user's account data from the API and caches it.
 */
package com.h92015.dlm.sv;

import com.h92015.dlm.cs.h9_cs_SharedPre;
import com.h92015.dlm.cs.h9_cs_api;
import com.h92015.dlm.cs.h9_cs_json;

/**
 * Refreshes the cached account data (balance, end date and the other UINF_ values).
 */
public class h9_autouinfo extends h9_sv_bg {

	@Override
	void Do_Work() {
		// The user id comes from the cached preference APPSP_UserID.
		String ret = h9_cs_api.UserInfo(h9_cs_SharedPre.Prs_Get_String(this, "APPSP_UserID", ""), "", true, false);
		// Only a retCode of 0 updates the cache; any failure leaves the old values in place.
		if (h9_cs_json.JSON_getInt(ret, "retCode", 500) == 0) {
			h9_cs_api.UserInfo_FM(this, h9_cs_json.JSON_getString(ret, "moreinfo", ""));
		}
	}
}
