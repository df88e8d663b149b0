/*
 * Splash screen that routes the user to login or to the main tab host. onCreate starts push
 * registration and the T9 service, then either skips the splash based on stored preferences or
 * shows a stored splash image for a stored number of seconds. The stored splash setting is one
 * string split on "⊕" into image path, click action and seconds. A runnable posted on the
 * activity's Handler once a second counts the seconds; when the count reaches the limit it opens
 * login unless SIP login is active and a user id and password are stored.
 */
package com.h92015.dlm.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.h92015.dlm.R;
import com.h92015.dlm.cs.h9_application;
import com.h92015.dlm.cs.h9_cs_Do;
import com.h92015.dlm.cs.h9_cs_SharedPre;
import com.h92015.dlm.cs.h9_cs_main;
import com.h92015.dlm.sip0000publiccs.AudioFocus5;
import com.h92015.dlm.sv.h9_sv_T9Service;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import kz.baidu.push.PushHelper;

@SuppressLint("DefaultLocale")
public class h9_Win_Open extends Activity {
	Context context;

	/**
	 * Time_C counts elapsed ticks and Time_U is the limit taken from the third field of the splash
	 * setting.
	 */
	int Time_C = 0;
	int Time_U = 0;
	Handler handler = new Handler();

	/**
	 * Runs the splash setting's second field as an action through h9_cs_Do, only when the setting
	 * has at least three fields.
	 */
	public void Do_ADimgClick(View v) {
		String OpenImg = h9_cs_SharedPre.Prs_Get_String(context, "APPSP_OpenImgSingle", "");
		String[] OpenImgValue = OpenImg.split("⊕");
		if (OpenImgValue.length >= 3) {
			h9_cs_Do.Do(context, OpenImgValue[1]);
		}
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Time_C++;
			// E.g. with Time_U = 3 the third tick navigates; with Time_U = 0 the first tick does.
			if (Time_C >= Time_U ) {
				boolean NotLogin0 = h9_cs_SharedPre.Prs_Get_String(context,
						"APPSP_UserID", "").equals("");
				boolean NotLogin1 = h9_cs_SharedPre.Prs_Get_String(context, "APPSP_UsePWD", "")
						.equals("");
				// The single | evaluates all three checks; any one failing sends the user to
				// login.
				if (AudioFocus5.Sip_Get_IsLogin(context) == false | NotLogin0 | NotLogin1) {
					// show Login
					startActivity(new Intent(context, h9_Win_login.class));
					finish();
				} else {
					// show main
					startActivity(new Intent(context, h9_win_Tab_Host.class));
					finish();
				}
			} else {
				// Not finished yet: the runnable reposts itself for the next second.
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_h9win_open);
		context = h9_Win_Open.this;
		PushManager.startWork(getApplicationContext(),PushConstants.LOGIN_TYPE_API_KEY,PushHelper.getMetaValue(context, "api_key"));
		PushManager.enableLbs(getApplicationContext());
		Intent t9Intent = new Intent(h9_Win_Open.this, h9_sv_T9Service.class);
		startService(t9Intent);
		// Skips the splash straight to the main tab host when the preference says true and a user
		// id is stored.
		if (h9_cs_SharedPre.Prs_Get_String(context, "APPSP_OpenADJustShowNotLogin","false").toLowerCase().equals("true")
						&&h9_cs_SharedPre.Prs_Get_String(context, "APPSP_UserID","").equals("")==false) {
			startActivity(new Intent(context, h9_win_Tab_Host.class));
			finish();
		}else{
			// A stored "false" disables the splash; the default "true" keeps it, and routing then
			// depends only on whether a user id is stored.
			if (h9_cs_SharedPre.Prs_Get_String(context, "APPSP_Media_OpenBG_Show", "true").toLowerCase().equals("false")) {
				if (h9_cs_SharedPre.Prs_Get_String(context, "APPSP_UserID", "").equals("")==false) {
					startActivity(new Intent(context, h9_win_Tab_Host.class));
					finish();
				}else{
					startActivity(new Intent(context, h9_Win_login.class));
					finish();
				}
			}else{
				String OpenImg = h9_cs_SharedPre.Prs_Get_String(context, "APPSP_OpenImgSingle", "");
				String[] OpenImgValue = OpenImg.split("⊕");
				if (OpenImgValue.length >= 3) {
					Time_U = Integer.parseInt(OpenImgValue[2]);
					
					ImageView imageView = (ImageView) findViewById(R.id.imageView0);
					
					String picurl =OpenImgValue[0];

					ImageLoader imageLoader = ImageLoader.getInstance();
					h9_application hp = (h9_application) h9_Win_Open.this.getApplication();
					String OpenIMGTURL="";
					OpenIMGTURL = h9_cs_main.FMT_ResSev(context, picurl);
					imageLoader.displayImage(OpenIMGTURL, imageView, hp.getDisplayImageOptions(), new ImageLoadingListener() {
								public void onLoadingStarted(String imageUri, View view) {
									Animation myAnim = AnimationUtils.loadAnimation(h9_Win_Open.this,R.anim.anim_round_rotate);
									findViewById(R.id.progressImg).startAnimation(myAnim);
								}
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									findViewById(R.id.progressImg).clearAnimation();
									findViewById(R.id.progressImg).setVisibility(View.INVISIBLE);
								}
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									findViewById(R.id.progressImg).clearAnimation();
									findViewById(R.id.progressImg).setVisibility(View.INVISIBLE);
									// Restarts the count once the image appears, e.g. an image
									// loaded after 2 ticks with Time_U = 3 still stays up for 3
									// more seconds.
									Time_C=0;
								}
								public void onLoadingCancelled(String imageUri, View view) {
									findViewById(R.id.progressImg).clearAnimation();
									findViewById(R.id.progressImg).setVisibility(View.INVISIBLE);
								}
							});
					// The countdown starts without waiting for the image; the first tick comes
					// after one second.
					handler.postDelayed(runnable, 1000);
				} else {
					// A splash setting with fewer than three fields shows no splash and opens
					// login.
					startActivity(new Intent(context, h9_Win_login.class));
					finish();
				}
			}
	
		}
	}

	// 离开时停止倒计时，回来后继续
	@Override
	protected void onStop() {
		super.onStop();
		handler.removeCallbacks(runnable);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		handler.postDelayed(runnable, 1000);
	}
}
