/*
 * Startup gate that makes sure configuration data is present before opening the launch activity.
 * Every resume runs init: without a network it offers to open the system settings; if the stored
 * config version code is not 14 characters long it downloads the config on a worker thread behind
 * a progress dialog and hands failures to ReLoadDate for retries; otherwise it starts the config
 * service and opens the launch activity at once. Every successful path ends by opening
 * h9_cs_config.LuanchActive and finishing this activity.
 */
package com.h92015.dlm.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.h92015.dlm.R;
import com.h92015.dlm.cs.h9_cs_Do;
import com.h92015.dlm.cs.h9_cs_NetWorkUtil;
import com.h92015.dlm.cs.h9_cs_SharedPre;
import com.h92015.dlm.cs.h9_cs_alert;
import com.h92015.dlm.cs.h9_cs_api;
import com.h92015.dlm.cs.h9_cs_config;
import com.h92015.dlm.cs.h9_cs_main;
import com.h92015.dlm.ocx.PSAlertView;
import com.h92015.dlm.ocx.PSAlertView.OnAlertViewClickListener;
import com.h92015.dlm.sv.h9_sv_config;

@SuppressLint("HandlerLeak")
public class h9_Main extends Activity {
	Context context;
	int rc=0;
	/**
	 * Set when the first download starts and not cleared here, so later resumes skip that branch
	 * while retries go through ReLoadDate.
	 */
	boolean isLoading=false;
	/**
	 * rc counts retries. The first three failures offer a retry dialog. From the fourth attempt
	 * on, a failure only shows a final alert, e.g. "第4次". Each retry downloads in the background
	 * and handles the result on the UI thread.
	 */
	final void ReLoadDate(){
		rc++;
		h9_cs_main.RunBG(() -> h9_cs_api.Down_ConfigSP(context), ok -> {
			// Success is handled the same at any count; only a failure differs between the retry
			// dialog and the final alert.
			if (rc>3) {
				if (!ok) {
					h9_cs_alert.AlertDialog_JustOKByClass(context, "系统忙...", "这已经是第"+rc+"次重试\n建议您稍后再试！", "确定", "finish", false);
				}else{
					h9_cs_Do.Do(h9_Main.this, "open_active:"+h9_cs_config.LuanchActive);
					finish();
				}
			}else{
				if (!ok) {
					PSAlertView alert = PSAlertView.showAlertView(context, "系统忙...", "初始化数据失败",
							"重试", new OnAlertViewClickListener() {
								@Override
								public void OnAlertViewClick() {
									ReLoadDate();
								} }, new String[] { "取消" },
								new OnAlertViewClickListener[] { new OnAlertViewClickListener() {
									public void OnAlertViewClick() {
										finish();
									} } }, false);
							alert.show();
				}else{
					h9_cs_Do.Do(h9_Main.this, "open_active:"+h9_cs_config.LuanchActive);
					finish();
				}
			}
		});
	}
	private void init(){
		// Returns before reading the config, so every resume checks the network again.
		if (h9_cs_NetWorkUtil.IsNetWorkEnable(context)==false) {
			h9_cs_alert.AlertDialog_2BTN(context, "无网络", "点击打开系统网络设置", "打开","取消", "Do_OpenNet", "finish", false);
			return;
		}
		String ConfigVcode = h9_cs_SharedPre.Prs_Get_String(context, "APPSP_ConfigVcode", "");
		System.out.println("获取参数ConfigVcode - "+ConfigVcode);
		// Only a code of exactly 14 characters counts as existing config; an empty default always
		// triggers a download.
		if ((ConfigVcode.length()!=14)) {
					// 下载已开始时（或在重试中），再次 resume 不重复下载
					if (isLoading) {
						return;
					}
					isLoading=true;
					final ProgressDialog dialog = ProgressDialog.show(this, "","需要加载最新配置数据，请稍后…", true,true);
					dialog.setCancelable(false);
					// Created on the UI thread, so handleMessage runs there; the bundle's GetMsg
					// flag carries the download result.
					final Handler configHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							Bundle bundle = msg.getData();
							boolean getMsg=bundle.getBoolean("GetMsg");
							if (!getMsg) {
								ReLoadDate();
							}else{
								h9_cs_Do.Do(h9_Main.this, "open_active:"+h9_cs_config.LuanchActive);
								finish();
							}
						}
					};
					new Thread(new Runnable() {
						public void run() {
							Message msg = new Message();
							Bundle bundle = new Bundle();
							// The blocking download runs off the UI thread, and the result goes to
							// the handler as a message.
							boolean getMsg = h9_cs_api.Down_ConfigSP(context);
							bundle.putBoolean("GetMsg", getMsg);
							msg.setData(bundle);
							dialog.dismiss();
							configHandler.sendMessage(msg);
						}
					}).start();
		}else{
			// With valid config the service is started and the launch activity opens without
			// waiting.
			startService(new Intent(h9_Main.this, h9_sv_config.class));
			h9_cs_Do.Do(h9_Main.this, "open_active:"+h9_cs_config.LuanchActive);
			finish();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_h9main);
		context=h9_Main.this;
		rc=0;
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
        init();
	}

}
