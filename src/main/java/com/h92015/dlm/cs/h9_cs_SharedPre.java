/*
 * Wraps one private preference file, named by a string resource. Every read goes through the
 * string read, so typed reads parse whatever form the value was stored in.
 */
package com.h92015.dlm.cs;

import android.content.Context;
import android.content.SharedPreferences;

import com.h92015.dlm.R;

/**
 * The app's one preference file. Set values are seen by reads at once; commit writes them through.
 */
public class h9_cs_SharedPre {
	
	/**
	 * A new handle is fetched on every call. The file name comes from R.string.h9_cs_spGTEXT, so
	 * all callers share one file.
	 */
	static SharedPreferences SP(Context context){
		return context.getSharedPreferences(context.getString(R.string.h9_cs_spGTEXT), Context.MODE_PRIVATE);
	}
	
	public static String Prs_Get_String(Context context, String key, String def){
		// Reading through getAll works for a value of any stored type: a stored int 5 comes back
		// as "5", where getString would throw.
		Object v = SP(context).getAll().get(key);
		return v == null ? def : v.toString();
	}

	public static void Prs_Set_String(Context context, String key, String value){
		// apply updates memory at once and writes to disk later.
		SP(context).edit().putString(key, value).apply();
	}

	public static void commit(Context context){
		// Empty edit committed synchronously; it returns only after the write finishes.
		SP(context).edit().commit();
	}

	// Down_ConfigSP stores server values as text, so a stored string is parsed.
	public static int Prs_Get_Int(Context context, String key, int def){
		try {
			return Integer.parseInt(Prs_Get_String(context, key, def + "").trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static Boolean Prs_Get_Bollean(Context context, String key, Boolean def){
		// Case is ignored: "TRUE" gives true, while "1", "yes" or an unset key give def.
		String v = Prs_Get_String(context, key, "").trim().toLowerCase();
		if (v.equals("true")){
			return true;
		}else if (v.equals("false")){
			return false;
		}
		return def;
	}
}
