/*
 * Reads and writes boolean settings in the separate SIP preference file.
 */
package com.h92015.dlm.sip0000utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.h92015.dlm.R;

/**
 * SIP 设置文件（R.string.h9_cs_spSIP）的读写。
 */
public class PreferencesProviderWrapper {

	private SharedPreferences prefs;

	public PreferencesProviderWrapper(Context ctx) {
		prefs = ctx.getSharedPreferences(ctx.getString(R.string.h9_cs_spSIP), Context.MODE_PRIVATE);
	}

	public void setPreferenceBooleanValue(String key, boolean value) {
		// commit writes synchronously, so the value is on disk when this returns.
		prefs.edit().putBoolean(key, value).commit();
	}

	public boolean getPreferenceBooleanValue(String key) {
		return getPreferenceBooleanValue(key, false);
	}

	public boolean getPreferenceBooleanValue(String key, boolean def) {
		// Throws ClassCastException if the key holds a non-boolean value.
		return prefs.getBoolean(key, def);
	}

	public void resetAllDefaultValues() {
		// Clears every key, so later reads return their defaults.
		prefs.edit().clear().commit();
	}
}
