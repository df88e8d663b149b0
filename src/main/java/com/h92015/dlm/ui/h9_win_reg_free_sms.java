/*
 * Registers a new account by phone number, optionally gated by an SMS verification code. Do_Reg
 * and Do_GetSMS both first ask the server in the background whether the number already exists, and
 * they continue on the main thread only when it does not. The registration and code requests then
 * run on a worker thread, which hands the raw JSON reply back through a Handler; HttReg acts on
 * the registration reply. Stored preferences decide whether a password, SMS code and referrer are
 * asked for, which password rules apply, and how long the resend countdown lasts; the shared
 * handler and runnable drive that countdown on TextViewGetSMS.
 */
package com.h92015.dlm.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h92015.dlm.R;
import com.h92015.dlm.cs.h9_application;
import com.h92015.dlm.cs.h9_cs_Do;
import com.h92015.dlm.cs.h9_cs_SharedPre;
import com.h92015.dlm.cs.h9_cs_alert;
import com.h92015.dlm.cs.h9_cs_api;
import com.h92015.dlm.cs.h9_cs_json;
import com.h92015.dlm.cs.h9_cs_main;
import com.h92015.dlm.ocx.PSAlertView;
import com.h92015.dlm.sip0000publiccs.AudioFocus5;

@SuppressLint({ "DefaultLocale", "HandlerLeak" })
public class h9_win_reg_free_sms extends Activity {

	EditText editText_userphone, editText_userpwd0, editText_smscode,
			editText_tjr;
	Context context;
	TextView TextViewGetSMS;
	// Ticks elapsed in the resend countdown. Zero means no countdown is running, and Do_GetSMS
	// checks this before allowing another request.
	int Time_SMS_Count = 0;
	// Countdown length in seconds. The 20 here is replaced in onCreate by the stored value, which
	// defaults to 60.
	int RegSMSVCODEWaitTime = 20;
	// Holds the password chosen during Do_Reg in a field, so the worker thread and HttReg's
	// success path send, store and log in with the same value.
	String userpwd0 = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {// 重载初始化函数
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_reg);

		context = this;
		editText_userphone = (EditText) findViewById(R.id.editText_userphone);
		editText_userpwd0 = (EditText) findViewById(R.id.editText_userpwd0);
		editText_smscode = (EditText) findViewById(R.id.editText_smscode);
		editText_tjr = (EditText) findViewById(R.id.editText_tjr);
		TextViewGetSMS = (TextView) findViewById(R.id.TextViewGetSMS);
		// The text class combined with the password variation masks what is typed.
		editText_userpwd0.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		h9_application MyApplication = (h9_application) getApplication();
		((TextView) findViewById(R.id.textView_icon_quray_qq)).setTypeface(MyApplication.getFAFONT());
		((TextView) findViewById(R.id.textView_icon_key0)).setTypeface(MyApplication.getFAFONT());
		((TextView) findViewById(R.id.textView_icon_key1)).setTypeface(MyApplication.getFAFONT());
		((TextView) findViewById(R.id.textView_icon_key12)).setTypeface(MyApplication.getFAFONT());
		((TextView) findViewById(R.id.textView_icon_vip)).setTypeface(MyApplication.getFAFONT());

		RegSMSVCODEWaitTime = h9_cs_SharedPre.Prs_Get_Int(context,"APPSP_RegSMSVCODEWaitTime", 60);
		// When the stored flag reads true in any letter case, the number field is prefilled from
		// the device.
		if (h9_cs_SharedPre.Prs_Get_String(context,"APPSP_RegAutoNumber", "true").toLowerCase()
				.equals("true")) {
			editText_userphone.setText(h9_cs_main
					.GetMyPhoneNumber(context));
		}
		// Only the value false, in any case, hides the password, SMS and referrer rows; Do_Reg
		// then derives a default password instead.
		if (h9_cs_SharedPre.Prs_Get_String(context,"APPSP_RegNeePWD", "true").toLowerCase()
				.equals("false")) {
			((RelativeLayout) findViewById(R.id.relativeLayout_userpwd0))
					.setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.relativeLayout_sms)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.relativeLayout_tjr)).setVisibility(View.GONE);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes a pending countdown tick so the runnable does not post itself again after the
		// screen is gone.
		handler.removeCallbacks(runnable);
	}

	public void Do_Reg(View view) {
		String userid = this.editText_userphone.getText().toString().trim();
		// These are local checks only: 11 characters starting with 1. Whether the characters are
		// digits is not checked here.
		if (userid.length() != 11) {
			h9_cs_alert.SweetAlertDialog(context, "错误", "请输入11位手机号码 ",
					"确定");
			return;
		}
		if (!userid.startsWith("1")) {
			h9_cs_alert.SweetAlertDialog(context, "错误",
					"手机号码仅限1开头 ", "确定");
			return;
		}
		// 查询在后台进行，结果交回主线程
		h9_cs_main.RunBG(() -> h9_cs_api.UserInfo(userid, "", false,
				false), returndata -> {
			int retCode = h9_cs_json.JSON_getInt(returndata, "retCode", 500);
			// A retCode of 0 from the user lookup means the number is already registered, so
			// registration stops. Any other code, including the default 500 for a reply without
			// the field, lets it proceed.
			if (retCode == 0) {
				h9_cs_alert.AlertDialog_JustOKByClass(this, "无需重复注册", userid
						+ "已注册，请登录使用", "确定", "finish", false);
				return;
			}
			userpwd0 = "";
			if (h9_cs_SharedPre.Prs_Get_String(context, "APPSP_RegNeePWD", "true").toLowerCase().equals("true")) {
				userpwd0 = editText_userpwd0.getText().toString().trim();
				if (userpwd0.length() < 1) {
					h9_cs_alert.SweetAlertDialog(context, "错误",
							"请输入密码", "确定");
					return;
				}
				// Length bounds come from preferences, defaulting to 6 and 20; for example, a
				// 5-digit password fails the minimum and a 21-character one fails the maximum.
				if (userpwd0.length() < h9_cs_SharedPre.Prs_Get_Int(context, "APPSP_RegPwdLen_s", 6)) {
					h9_cs_alert.SweetAlertDialog(context, "错误",
							"密码至少需要"
									+ h9_cs_SharedPre.Prs_Get_Int(context, "APPSP_RegPwdLen_s",
											6) + "位长度", "确定");
					return;
				}

				if (userpwd0.length() > h9_cs_SharedPre.Prs_Get_Int(context, "APPSP_RegPwdLen_l", 20)) {
					h9_cs_alert.SweetAlertDialog(context, "错误",
							"密码不能超过"
									+ h9_cs_SharedPre.Prs_Get_Int(context, "APPSP_RegPwdLen_l",
											20) + "位长度", "确定");
					return;
				}

				// The digit-only rule applies unless the preference says otherwise;
				// TextUtils.isDigitsOnly rejects letters and symbols.
				if (h9_cs_SharedPre.Prs_Get_String(context, "APPSP_RegPwdJustNum", "true").toLowerCase()
						.equals("true")) {
					if (!android.text.TextUtils.isDigitsOnly(userpwd0)) {
						h9_cs_alert.SweetAlertDialog(context, "错误",
								"密码仅限纯数字，不可包含符号或字母！", "确定");
						return;
					}
				}
			} else {
				String APPSP_RegDefultPWD = h9_cs_SharedPre.Prs_Get_String(context,"APPSP_RegDefultPWD",
						"123456");
				// Without a password field the password is derived: e4, e6 or e8 take the last 4,
				// 6 or 8 characters of the number, so 13812345678 with e4 gives 5678. Any other
				// stored value is used as the password as it is. The 11-character check above
				// keeps these substrings in range.
				if (APPSP_RegDefultPWD.equals("e4")) {
					userpwd0 = userid.substring(userid.length() - 4,
							userid.length());
				} else if (APPSP_RegDefultPWD.equals("e6")) {
					userpwd0 = userid.substring(userid.length() - 6,
							userid.length());
				} else if (APPSP_RegDefultPWD.equals("e8")) {
					userpwd0 = userid.substring(userid.length() - 8,
							userid.length());
				} else {
					userpwd0 = APPSP_RegDefultPWD;
				}
			}

			final String mymobile = userid;
			final String regcode = this.editText_smscode.getText().toString()
					.trim();

			final ProgressDialog progressDialog = ProgressDialog.show(this, "",
					"正在注册，请稍等 …", true, true);
			// Runs on the main thread: it closes the progress dialog and passes the worker's JSON
			// reply to HttReg.
			final Handler myHttpHandler = new Handler() {// 建立消息机制
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					progressDialog.dismiss();
					progressDialog.cancel();
					HttReg(msg.getData().getString("GetMsg").trim());
				}
			};
			new Thread(new Runnable() {
				public void run() {
					String myUrlString = "";
					try {
						Thread.sleep(1000);
						if (h9_cs_SharedPre.Prs_Get_String(context,
								"APPSP_RegNeedSMSVCODE", "true").toLowerCase()
								.equals("true")) {
							// An empty code is reported through the same handler as a built reply
							// with retCode -404, so HttReg shows its message as a failure.
							if (regcode.length() < 1) {
								Message msg3 = new Message();
								Bundle data3 = new Bundle();
								data3.putString(
										"GetMsg",
										"{\"retCode\":-404,\"exception\":\"请输入验证码\"}");
								msg3.setData(data3);
								myHttpHandler.sendMessage(msg3);
							} else {
								myUrlString = h9_cs_api.RegCheckSMSVcode(
										mymobile, regcode);
								int retCode = h9_cs_json.JSON_getInt(
										myUrlString, "retCode", 500);
								// RegFree is called only once the server accepts the code;
								// otherwise the check reply itself goes to HttReg and is shown as
								// the failure.
								if (retCode == 0) {
									Message msg = new Message();
									Bundle data = new Bundle();
									myUrlString = h9_cs_api.RegFree(mymobile, userpwd0,
											regcode, editText_tjr.getText()
													.toString());
									data.putString("GetMsg", myUrlString);
									msg.setData(data);
									myHttpHandler.sendMessage(msg);

								} else {
									Message msg2 = new Message();
									Bundle data2 = new Bundle();
									data2.putString("GetMsg", myUrlString);
									msg2.setData(data2);
									myHttpHandler.sendMessage(msg2);
								}
							}

						} else {
							// With SMS codes turned off, registration goes straight to RegFree,
							// still passing whatever code text was entered.
							Message msg = new Message();
							Bundle data = new Bundle();
							myUrlString = h9_cs_api.RegFree(mymobile, userpwd0,
									regcode, editText_tjr.getText().toString());
							data.putString("GetMsg", myUrlString);
							msg.setData(data);
							myHttpHandler.sendMessage(msg);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		});
	}

	public void HttReg(String ret) {
		int retCode = h9_cs_json.JSON_getInt(ret, "retCode", 500);
		// Only retCode 0 counts as success. Every other code, including 500 when the field is
		// missing, shows the reply's exception text.
		switch (retCode) {
		case 0:
			final String re = ret;
			PSAlertView.showAlertView(context, "注册成功", "",
					"确定", new PSAlertView.OnAlertViewClickListener() {
						@Override
						public void OnAlertViewClick() {
							// Everything below runs only after the user confirms the success
							// dialog. The number and password are saved as login credentials, and
							// the reply's moreinfo is passed to UserInfo_FM.
							h9_cs_SharedPre.Prs_Set_String(context,
									"APPSP_UserID", editText_userphone.getText()
											.toString().trim());
							h9_cs_SharedPre.Prs_Set_String(context,
									"APPSP_UsePWD", userpwd0);
							String mymor = h9_cs_json.JSON_getString(re,
									"moreinfo", "");

							h9_cs_api.UserInfo_FM(context, mymor);
							// 下载在后台进行，完成后再登录并打开主窗口
							h9_cs_main.RunBG(() -> h9_cs_api.Down_ConfigSP(context), ok -> {
								h9_cs_SharedPre.commit(context);
								AudioFocus5.Sip_Do_Login(
										context,
										h9_cs_api.API_Sip_IP,
										h9_cs_api.API_Sip_Port_Int,
										h9_cs_SharedPre.Prs_Get_String(
												context,
												"UINF_Yue_accountid",
												editText_userphone.getText()
														.toString().trim()),
										userpwd0,
										6);
								h9_cs_Do.Do(context,
										"open_active:[pkname].ui.h9_win_Tab_Host");
								finish();
							});
						}
					}, null, null, false);
			return;
		default:
			h9_cs_alert.SweetAlertDialog(context, "注册失败",
					h9_cs_json.JSON_getString(ret, "exception", ""), "确定");
			break;
		}

	}

	public void Do_GetSMS(View view) {
		// Blocks a new request while the countdown is still running.
		if (Time_SMS_Count > 0) {
			h9_cs_alert.SweetAlertDialog(context, "请稍后…",
					"请等待倒计时结束后再试！ ", "确定");
			return;
		}
		String userid = this.editText_userphone.getText().toString().trim();
		if (userid.length() != 11) {
			h9_cs_alert.SweetAlertDialog(context, "错误", "请输入11位手机号码 ",
					"确定");
			return;
		}
		if (!userid.startsWith("1")) {
			h9_cs_alert.SweetAlertDialog(context, "错误",
					"手机号码仅限1开头 ", "确定");
			return;
		}

		// 查询在后台进行，结果交回主线程
		h9_cs_main.RunBG(() -> h9_cs_api.UserInfo(userid, "", false,
				false), returndata -> {
			int retCode = h9_cs_json.JSON_getInt(returndata, "retCode", 500);
			// An existing number ends the flow here, before any code is requested or the countdown
			// starts.
			if (retCode == 0) {
				h9_cs_alert.AlertDialog_JustOKByClass(this, "无需重复注册", userid
						+ "已注册，请登录使用", "确定", "finish", false);
				return;
			}
			final ProgressDialog progressDialog_getsms = ProgressDialog.show(this,
					"", "获取中，请稍等 …", true, true);
			final String mymobile = userid;

			// On success the countdown keeps running. On failure it is reset and the pending tick
			// removed, so the user can request a code again at once.
			final Handler HttpHandler_getsms = new Handler() {// 建立消息机制
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					String ret = msg.getData().getString("GetMsg").trim();
					int retCode = h9_cs_json.JSON_getInt(ret, "retCode", 500);
					switch (retCode) {
					case 0:
						h9_cs_alert.SweetAlertDialog(context, "获取成功",
								h9_cs_json.JSON_getString(ret, "exception",
										""), "确定");
						break;
					default:
						Time_SMS_Count = 0;
						TextViewGetSMS.setText("重新获取验证码");
						handler.removeCallbacks(runnable);
						h9_cs_alert.SweetAlertDialog(context, "获取失败",
								h9_cs_json.JSON_getString(ret, "exception",
										""), "确定");
						break;
					}

				}
			};
			new Thread(new Runnable() {
				public void run() {
					String myUrlString = "";
					try {
						Thread.sleep(1000);
						Message msg = new Message();
						Bundle data = new Bundle();
						myUrlString = h9_cs_api.RegGetSMSVcode(mymobile);
						data.putString("GetMsg", myUrlString);
						msg.setData(data);
						HttpHandler_getsms.sendMessage(msg);
					} catch (InterruptedException e) {
					}
					// Dismissed after the reply is queued, or after an interrupted sleep that
					// sends no reply.
					progressDialog_getsms.dismiss();
				}
			}).start();
			// The countdown starts as soon as the request is launched, before any reply arrives.
			// Starting the count at 1 makes the first tick show the wait minus 2, so 58 s for a
			// wait of 60.
			Time_SMS_Count = 1;
			handler.postDelayed(runnable, 1000);
		});
	}

	public void Do_GoBack(View view) {

		finish();
	}

	Handler handler = new Handler();
	// A countdown tick that reposts itself every second on the main-thread handler. With a wait of
	// 60 and a start of 1, it shows 58, 57, and so on down to 1; when the count reaches 60 it
	// resets to 0 and stops reposting.
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Time_SMS_Count++;
			TextViewGetSMS.setText("已发送.." + (RegSMSVCODEWaitTime - Time_SMS_Count)
					+ " s");
			if (Time_SMS_Count >= RegSMSVCODEWaitTime) {
				Time_SMS_Count = 0;
				TextViewGetSMS.setText("重新获取");
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};

}
