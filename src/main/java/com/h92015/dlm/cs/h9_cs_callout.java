/*
 * Places outgoing calls. CallOut_Single cleans the number and, when all three SIP switches allow
 * it, broadcasts it for the SIP side to dial. Otherwise it asks the operator's API for a callback,
 * with a progress dialog, and shows the result. CallBack runs the API request on a background
 * thread through h9_cs_main.RunBG and hands the JSON reply back on the UI thread.
 */
package com.h92015.dlm.cs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Places a call: over SIP when it is on, else by callback through the operator's API.
 */
public class h9_cs_callout {

	public static void CallOut_Single(final Context context, String name, String number, int i, boolean b){
		// Spaces, dashes and brackets are stripped, so "(010) 123-45" becomes "01012345".
		final String num = number.replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
		if (num.length() < 1){
			h9_cs_alert.Show_Toast(context, false, "请输入要拨打的号码");
			return;
		}
		// SIP is used unless some switch is off. Unset keys count as on because of the defaults
		// "true", "1" and "true".
		if (!h9_cs_SharedPre.Prs_Get_String(context, "APPSP_Setting_SiPisOn", "true").equals("false")
				&& !h9_cs_SharedPre.Prs_Get_String(context, "UINF_Yue_sipon", "1").equals("0")
				&& !h9_cs_SharedPre.Prs_Get_String(context, "USET_SipSet", "true").equals("false")){
			Intent it = new Intent("com.h92015.dlm.callsip");
			it.putExtra("callnumber", num);
			context.sendBroadcast(it);
			return;
		}
		// The dialog cannot be cancelled by the user. It closes only when the callback reply
		// arrives; when name is empty the number is shown instead.
		final ProgressDialog dialog = ProgressDialog.show(context, "", "正在呼叫 " + (name.equals("") ? num : name) + "，请稍候…", true, false);
		CallBack(context, num, ret -> {
			dialog.dismiss();
			// retCode 0 means success. A reply without retCode reads as 500 and counts as failure.
			h9_cs_alert.SweetAlertDialog(context, h9_cs_json.JSON_getInt(ret, "retCode", 500) == 0 ? "呼叫成功" : "呼叫失败",
					h9_cs_json.JSON_getString(ret, "exception", ""), "确定");
		});
	}

	//SIP失败时直接回拨，仅提示
	public static void CallOut_CB_NoAlert(final Context context, String name, String number, int i, boolean b){
		CallBack(context, number, ret -> h9_cs_alert.Show_Toast(context, false, h9_cs_json.JSON_getString(ret, "exception", "")));
	}

	public static void CallOut_Mobile(Context context, String name, String number){
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		// The flag is needed because context may not be an Activity, and starting an activity from
		// another context needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	//后台回拨，成功时记下被叫号码与时间供来电显示使用
	static void CallBack(final Context context, final String number, h9_cs_main.h9_Done<String> done){
		h9_cs_main.RunBG(() -> {
			String ret = h9_cs_api.CallBack(context, "", number, null);
			// On success the application keeps the called number and the time in whole seconds.
			// This happens on the background thread, before done runs.
			if (h9_cs_json.JSON_getInt(ret, "retCode", 500) == 0){
				h9_application app = (h9_application) context.getApplicationContext();
				app.setLDS_Number(number);
				app.setLDS_JG_time(System.currentTimeMillis() / 1000);
			}
			return ret;
		}, done);
	}
}
