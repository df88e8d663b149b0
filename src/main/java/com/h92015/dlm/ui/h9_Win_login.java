/*
 * Login screen whose phone field starts with the saved APPSP_UserID. Do_Login checks both fields,
 * then runs h9_cs_api.Login through h9_cs_main.RunBG. On success the first callback also saves the
 * credentials, profile and config and signs in to SIP before returning, so that work is done
 * before the second callback sees the response. The second callback dismisses the progress dialog,
 * then either opens the tab host and finishes this screen or shows the server's exception text.
 * retCode 0 means success; a missing or unreadable retCode defaults to 500 and fails.
 */
package com.h92015.dlm.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.h92015.dlm.R;
import com.h92015.dlm.cs.h9_cs_Do;
import com.h92015.dlm.cs.h9_cs_SharedPre;
import com.h92015.dlm.cs.h9_cs_alert;
import com.h92015.dlm.cs.h9_cs_api;
import com.h92015.dlm.cs.h9_cs_json;
import com.h92015.dlm.cs.h9_cs_main;
import com.h92015.dlm.sip0000publiccs.AudioFocus5;

public class h9_Win_login extends Activity {
	Context context;
	EditText editText_login_phone, editText_login_pwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h9_win_login);
		context = this;
		editText_login_phone = (EditText) findViewById(R.id.editText_login_phone);
		editText_login_pwd = (EditText) findViewById(R.id.editText_login_pwd);
		// Only the phone is restored; the password field always starts empty.
		editText_login_phone.setText(h9_cs_SharedPre.Prs_Get_String(context, "APPSP_UserID", ""));
	}

	public void Do_Login(View v) {
		final String phone = editText_login_phone.getText().toString().trim();
		final String pwd = editText_login_pwd.getText().toString().trim();
		if (phone.length() < 1 | pwd.length() < 1) {
			h9_cs_alert.SweetAlertDialog(context, "错误", "请输入手机号码和密码", "确定");
			return;
		}
		// The dialog is not cancelable, so it stays until the result callback dismisses it on
		// either branch.
		final ProgressDialog progressDialog = ProgressDialog.show(this, "", "正在登录，请稍等 …", true, false);
		h9_cs_main.RunBG(() -> {
			String ret = h9_cs_api.Login(phone, pwd, false, true);
			if (h9_cs_json.JSON_getInt(ret, "retCode", 500) == 0) {
				// 与注册成功后相同：保存账户、资料与配置，并登录SIP
				h9_cs_SharedPre.Prs_Set_String(context, "APPSP_UserID", phone);
				h9_cs_SharedPre.Prs_Set_String(context, "APPSP_UsePWD", pwd);
				h9_cs_api.UserInfo_FM(context, h9_cs_json.JSON_getString(ret, "moreinfo", ""));
				h9_cs_api.Down_ConfigSP(context);
				h9_cs_SharedPre.commit(context);
				// The SIP account is UINF_Yue_accountid when saved, else the typed phone.
				AudioFocus5.Sip_Do_Login(context, h9_cs_api.API_Sip_IP, h9_cs_api.API_Sip_Port_Int,
						h9_cs_SharedPre.Prs_Get_String(context, "UINF_Yue_accountid", phone), pwd, 6);
			}
			return ret;
		}, ret -> {
			progressDialog.dismiss();
			if (h9_cs_json.JSON_getInt(ret, "retCode", 500) == 0) {
				h9_cs_Do.Do(context, "open_active:[pkname].ui.h9_win_Tab_Host");
				finish();
			} else {
				h9_cs_alert.SweetAlertDialog(context, "登录失败", h9_cs_json.JSON_getString(ret, "exception", ""), "确定");
			}
		});
	}

	public void Do_OpenReg(View v) {
		startActivity(new Intent(context, h9_win_reg_free_sms.class));
	}
}
