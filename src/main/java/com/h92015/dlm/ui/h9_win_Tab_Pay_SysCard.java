/*
 * Card recharge screen. Do_PaySysCard checks the card number and password, then sends them with
 * the saved APPSP_UserID to h9_cs_api.PayBySysCard through h9_cs_main.RunBG. After dismissing the
 * progress dialog it shows the outcome in an alert. retCode 0 counts as success; a missing retCode
 * defaults to 500.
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
import com.h92015.dlm.cs.h9_cs_SharedPre;
import com.h92015.dlm.cs.h9_cs_alert;
import com.h92015.dlm.cs.h9_cs_api;
import com.h92015.dlm.cs.h9_cs_json;
import com.h92015.dlm.cs.h9_cs_main;
import com.h92015.dlm.sv.h9_autouinfo;

public class h9_win_Tab_Pay_SysCard extends Activity {
	Context context;
	EditText editText_card_no, editText_card_pwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h9_win_tab_pay_syscard);
		context = this;
		editText_card_no = (EditText) findViewById(R.id.editText_card_no);
		editText_card_pwd = (EditText) findViewById(R.id.editText_card_pwd);
	}

	public void Do_PaySysCard(View v) {
		final String card = editText_card_no.getText().toString().trim();
		final String pwd = editText_card_pwd.getText().toString().trim();
		// Either field empty after trimming stops here, before any dialog or request.
		if (card.length() < 1 | pwd.length() < 1) {
			h9_cs_alert.SweetAlertDialog(context, "错误", "请输入卡号和卡密", "确定");
			return;
		}
		final ProgressDialog progressDialog = ProgressDialog.show(this, "", "正在充值，请稍等 …", true, false);
		h9_cs_main.RunBG(() -> h9_cs_api.PayBySysCard(h9_cs_SharedPre.Prs_Get_String(context, "APPSP_UserID", ""), card, pwd), ret -> {
			progressDialog.dismiss();
			if (h9_cs_json.JSON_getInt(ret, "retCode", 500) == 0) {
				// payMoney is read from the infoPay string, which is parsed again, and the amount
				// is 0 if either is absent. Example: infoPay {"payMoney":"50"} with
				// APPSP_ApSetYueDW unset shows 成功充值50元.
				String money = h9_cs_json.JSON_getString(h9_cs_json.JSON_getString(ret, "infoPay", ""), "payMoney", "0");
				h9_cs_alert.SweetAlertDialog(context, "充值成功", "成功充值" + money
						+ h9_cs_SharedPre.Prs_Get_String(context, "APPSP_ApSetYueDW", "元"), "确定");
				// 刷新缓存的余额
				startService(new Intent(context, h9_autouinfo.class));
			} else {
				// The failure text is the response's exception field, empty when absent.
				h9_cs_alert.SweetAlertDialog(context, "充值失败", h9_cs_json.JSON_getString(ret, "exception", ""), "确定");
			}
		});
	}
}
