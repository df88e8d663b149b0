/*
 * Runs the dialer tab: a keypad builds a number in a button, a call-log list is loaded
 * asynchronously from the system call log, and a T9 contact search list replaces it while a number
 * is typed. It also shows a balance label refreshed from a remote user-info call, ad and marquee
 * banners read from stored preferences, and a SIP status icon. Two main-thread Handler polls run
 * every 500 ms: one matches keypad visibility to a flag on the application object, which the
 * scroll listeners clear, and the other copies the first SIP account's status into the icon and
 * message. onCreate binds the views, onResume reloads data and starts the polls, onPause stops
 * them, and a receiver registered between onStart and onStop lets footer buttons dial or save the
 * number.
 */
package com.h92015.dlm.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract.Intents.Insert;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h92015.dlm.R;
import com.h92015.dlm.adp.h9_adp_Tab_Dial_CallLog;
import com.h92015.dlm.adp.h9_adp_Tab_Dial_ContactList;
import com.h92015.dlm.cs.h9_application;
import com.h92015.dlm.cs.h9_cs_Do;
import com.h92015.dlm.cs.h9_cs_SharedPre;
import com.h92015.dlm.cs.h9_cs_alert;
import com.h92015.dlm.cs.h9_cs_api;
import com.h92015.dlm.cs.h9_cs_callout;
import com.h92015.dlm.cs.h9_cs_json;
import com.h92015.dlm.cs.h9_cs_main;
import com.h92015.dlm.ocx.PSAlertView;
import com.h92015.dlm.ocx.PSAlertView.OnAlertViewClickListener;
import com.h92015.dlm.pb.CallLogBean;
import com.h92015.dlm.pb.ContactBean;
import com.h92015.dlm.pb.h9_AutoScrollText;
import com.h92015.dlm.sip0000api.SipProfile;
import com.h92015.dlm.sip0000publiccs.DatabaseHelper;
import com.h92015.dlm.sip0000utils.AccountListUtils;
import com.h92015.dlm.sip0000utils.AccountListUtils.AccountStatusDisplay;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak", "NewApi"})
public class h9_win_Tab_Dial extends Activity {
	h9_adp_Tab_Dial_CallLog adapter;
	private AsyncQueryHandler asyncQuery;
	List list;
	List list2;
	Context context;
	h9_AutoScrollText autoScrollTextView;
	ImageView imageView_DialTopAd;
	int login_accid = 0;
	String login_accdname = "***";
	String loing_zt = "***";
	Button phone_view;
	ListView listViewSearch;
	ListView callLogList;
	h9_adp_Tab_Dial_ContactList t9Adapter;
	h9_application application;
	private RelativeLayout bohaopan;
	// Holds the SoundPool sample id under key 0, filled in onCreate and read by play().
	private Map map = new HashMap();
	private SoundPool spool;
	// Plays the sample stored under key 0 at full volume with no loop; the argument is not used to
	// pick the sound.
	final void play(int data) {
		spool.play((Integer) map.get(0), 1, 1, 0, 0, 1);
	}

	private AudioManager am = null;
	private Button delete;

	/**
	 * 线程开关
	 */
	boolean run = false;
	final Handler handler = new Handler();

	private final Runnable task = new Runnable() {
		// Reposts itself before doing its work, so the 500 ms cycle continues while run is true;
		// then it shows or hides the pad to match the application-wide flag and reapplies the
		// application font to the call and delete buttons.
		public void run() {

			if (run) {
				handler.postDelayed(this, 500);
			}
			if (((h9_application) getApplication()).getDialKeyIsShow()) {
				dialPadShow();
			} else {
				dialPadGone();
			}

			h9_application application = (h9_application) getApplication();
			Button btn = (Button) findViewById(R.id.button_Do_CallOut_phone_view);
			btn.setTypeface(application.getFAFONT());
			btn = (Button) findViewById(R.id.button_Do_DialNumDel);
			btn.setTypeface(application.getFAFONT());
		}
	};

	// Refreshes the screen's data on each resume: purges unusable call-log rows, starts the
	// asynchronous call-log query and updates the balance label.
	private void init() {
		// Removes call-log entries whose number is -1, -2 or empty before querying.
		getContentResolver().delete(CallLog.Calls.CONTENT_URI,
				" NUMBER='-1' or  NUMBER='-2' or  NUMBER='' ", null);
		Uri uri = CallLog.Calls.CONTENT_URI;
		String[] projection = new String[] { CallLog.Calls.DATE,
				CallLog.Calls.NUMBER, CallLog.Calls.TYPE,
				CallLog.Calls.CACHED_NAME, CallLog.Calls._ID };
		// Keeps only numbers whose first character is a digit, so "13800000000" is included and
		// "+8613800000000" is not.
		String selection = " NUMBER like'1%' or NUMBER like'2%' or NUMBER like'3%'  or NUMBER like'4%'"
				+ "  or NUMBER like'5%'  or NUMBER like'6%'  or NUMBER like'7%'  or NUMBER like'8%'  or NUMBER like'9%'  or NUMBER like'0%'  ";
		// Newest first, capped at 200 rows; the query runs off the main thread and its rows arrive
		// in asyncQuery's completion callback with token 0.
		String order = " date DESC  limit 200 offset 0  ";

		asyncQuery.startQuery(0, null, uri, projection, selection, null, order);
		ReLoadDialTopLeftYue();

		// The stored APPSP_ARYUE string gives the default: only "true" makes it true.
		Boolean DialTopAutoUserYue = false;
		// 定义一个pers共享参数对象，里面有默认的值
		String Prs_DialTopAutoyue = h9_cs_SharedPre.Prs_Get_String(context,
				"APPSP_ARYUE", "true");
		if (Prs_DialTopAutoyue.equals("true")) {
			DialTopAutoUserYue = true;
		}
		// 用户设置为自动刷新余额时，刷新余额
		if (DialTopAutoUserYue = h9_cs_SharedPre.Prs_Get_Bollean(context,
				"USET_ARYUE", DialTopAutoUserYue)) {
			Do_Dial_TopRight_Yue_Refresh_Void();
		}
	}

	// Replaces the call-log adapter with one built from the given rows and wires its list: tap
	// dials the entry, long press may open the contact editor, and scroll stop hides the keypad.
	final void setAdapter(List list) {

		adapter = new h9_adp_Tab_Dial_CallLog(h9_win_Tab_Dial.this, list);
		callLogList.setAdapter(adapter);
		callLogList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CallLogBean selectedCallLog = (CallLogBean) adapter
						.getItem(position);
				h9_cs_callout.CallOut_Single(context,
						selectedCallLog.getName(), selectedCallLog.getNumber2(),
						0, false);
			}
		});
		callLogList
				.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						CallLogBean selectedCallLog = (CallLogBean) adapter
								.getItem(position);
						// Only entries whose number equals this fixed label open the
						// insert-or-edit contact form, prefilled with getNumber2(); returning
						// false leaves the long press unconsumed.
						if (selectedCallLog.getNumber()
								.equals("长按保存")) {
							Intent intent = new Intent(
									Intent.ACTION_INSERT_OR_EDIT);
							intent.setType("vnd.android.cursor.item/contact");
							intent.putExtra(Insert.PHONE,
									selectedCallLog.getNumber2());
							context.startActivity(intent);
						}
						return false;
					}
				});
		callLogList.setOnScrollListener(new OnScrollListener() {

			// 滚动停止时隐藏拨号键盘
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// When scrolling stops, the pad is flagged hidden and the polling task hides it.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

					((h9_application) getApplication())
							.setDialKeyIsShow(false);

				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	// Dials only when the typed text has at least 5 characters: "10086" is dialed, "1008" does
	// nothing.
	public void Do_CallOut_phone_view(View v) {
		if (phone_view.getText().toString().length() >= 5) {
			h9_cs_callout.CallOut_Single(context, "", phone_view.getText()
					.toString(), 0, false);
		}
	}

	// Appends the pressed key's tag to the number, e.g. "13" plus tag "5" gives "135", then
	// updates the banners; any exception, such as a view with no tag, is swallowed.
	public void Do_DialNum(View v) {

		try {
			// 得到电话号码
			String inputphone_viewStr = phone_view.getText().toString();
			phone_view
					.setText(inputphone_viewStr + v.getTag().toString());
			dialPadRefresh();
		} catch (Exception e) {
		}
	}

	// Removes the last character; empty text stays empty, and the layout is refreshed either way.
	public void Do_DialNumDel(View v) {

		// 得到电话号码
		String inputphone_viewStr = phone_view.getText().toString();
		if (inputphone_viewStr.length() > 0) {
			phone_view
					.setText(inputphone_viewStr.substring(0, inputphone_viewStr
							.length() - 1));
		}
		dialPadRefresh();
	}

	// Hands the top ad's tag, set from its "fdo" field in Reload_DialTopAD, to h9_cs_Do.Do.
	public void Do_DialTopAD(View v) {
		String FATag = v.getTag().toString();

		h9_cs_Do.Do(context, FATag);

	}

	// Only clears the shared flag; the keypad poll hides the pad within 500 ms.
	public void Do_Dial_HideKEY(View v) {

		((h9_application) getApplication()).setDialKeyIsShow(false);

	}

	public void Do_Dial_TopRight_Yue_Refresh(View v) {
		Do_Dial_TopRight_Yue_Refresh_Void();
	}

	/**
	 * 刷新余额
	 */
	public void Do_Dial_TopRight_Yue_Refresh_Void() {
		TextView yue = (TextView) findViewById(R.id.phone_Yue);
		if (yue.getText().equals("正在刷新…")) {
			findViewById(R.id.phone_Yue_IMG).clearAnimation();
			ReLoadDialTopLeftYue();
		} else {
			yue.setText("正在刷新…");
			Animation anim = AnimationUtils
					.loadAnimation(this, R.anim.round_yue);
			findViewById(R.id.phone_Yue_IMG).startAnimation(anim);

			// Created on the calling thread, which is the main thread for taps and onResume, so
			// handleMessage can touch the views.
			final Handler updateHandler = new Handler() {
				public void handleMessage(Message Mymsg) {
					super.handleMessage(Mymsg);
					Bundle binde = Mymsg.getData();
					String GetMsg = binde.getString("GetMsg");
					GetMsg = GetMsg.trim();
					String retMsg_st;
					// A missing or unparsable retCode falls back to 500 and is treated as a
					// failure.
					switch (h9_cs_json.JSON_getInt(GetMsg, "retCode", 500)) {
					case 0:
						// On success the "moreinfo" payload goes to UserInfo_FM, and
						// ReLoadDialTopLeftYue then reads the UINF_Yue_Money_FM preference.
						String nf = h9_cs_json
								.JSON_getString(GetMsg, "moreinfo", "");
						h9_cs_api.UserInfo_FM(context, nf);
						ReLoadDialTopLeftYue();
						findViewById(R.id.phone_Yue_IMG).clearAnimation();
						break;
					default:
						// On failure only a toast appears; the spin and in-progress text stay
						// until the next tap takes the toggle branch above.
						retMsg_st = h9_cs_json.JSON_getString(GetMsg,
								"exception", "");
						h9_cs_alert.Show_Toast(context, false, "余额刷新 失败，"
								+ retMsg_st);
						break;
					}

				}
			};

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Waits one second, then makes the blocking UserInfo call with the stored
						// APPSP_UserID and sends the raw result string back through updateHandler.
						Thread.sleep(1000);
						Message Mymsg = new Message();
						Bundle binde = new Bundle();
						binde.putString("GetMsg", h9_cs_api.UserInfo(
								h9_cs_SharedPre.Prs_Get_String(context,
										"APPSP_UserID", ""), "", true, false));
						Mymsg.setData(binde);
						updateHandler.sendMessage(Mymsg);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	// Hands the marquee's tag, set from its "fdo" field in Reload_ZiMu, to h9_cs_Do.Do.
	public void Do_PaoMaDeng(View v) {
		h9_cs_Do.Do(context, v.getTag().toString());

	}

	public void Do_Pay(View v) {
		Intent intent = new Intent(this, h9_win_Tab_Pay_SysCard.class);
		context.startActivity(intent);
	}

	/**
	 * sip上线，现将远程帐号清理，让后重启服务
	 * */
	public void Do_Sip_LogOnLine() {
		// Logs out first, which deactivates every account and requests an unregister, then sets a
		// non-online status text so the status poll sees the next real label as a change.
		Do_Sip_Logout();
		Sip_status = "登录中...";
		getSharedPreferences("audio", MODE_PRIVATE).edit().clear().commit();
		SQLiteDatabase db = new DatabaseHelper(this,
				getString(R.string.application_db_name), 34)
				.getReadableDatabase();
		// Reactivates every row of the accounts table, and the restart broadcast tells the SIP
		// service to pick that up.
		db.execSQL("update accounts set  active='1' ");
		db.close();
		sendBroadcast(new Intent(
				"com.h92015.dlm.sip0000service.ACTION_SIP_REQUEST_RESTART"));
	}

	/**
	 * sip离线，现将当前帐号的激活状态变为关闭，让后重启服务
	 * */
	public void Do_Sip_Logout() {
		SQLiteDatabase db = new DatabaseHelper(context,
				getString(R.string.application_db_name), 34)
				.getReadableDatabase();
		// Marks every account inactive before asking the SIP service to restart and unregister.
		db.execSQL("update accounts set  active='0' ");
		db.close();
		sendBroadcast(new Intent(
				"com.h92015.dlm.sip0000service.ACTION_SIP_REQUEST_RESTART"));
		Intent unregister = new Intent(
				"com.h92015.dlm.sip0000service.ACTION_OUTGOING_UNREGISTER");
		unregister.putExtra("outgoing_activity", new ComponentName(context,
				context.getClass()));
		context.sendBroadcast(unregister);
		Sip_status = "离线";
	}

	/**
	 * 点击sip图标事件
	 * */
	public void Do_Sip_ZhuangTai(View v) {

		// USET_SipSet "false" selects callback mode; APPSP_Setting_SiPisOn "false" turns SIP off.
		// If SIP is off and callback is not set, the tap does nothing.
		Boolean isCallbackSet = h9_cs_SharedPre.Prs_Get_String(context,
				"USET_SipSet", "true").equals("false");
		Boolean isSipOff = h9_cs_SharedPre.Prs_Get_String(context,
				"APPSP_Setting_SiPisOn", "true").equals("false");

		if (isCallbackSet) {
			IMGBTN_sip_zhuangtai = (ImageButton) findViewById(R.id.IMGBTN_sip_zhuangtai);
			IMGBTN_sip_zhuangtai
					.setImageResource(R.drawable.phone_sip_zt_auto_dis);
			TextView dialmsg = (TextView) findViewById(R.id.dialmsg);
			dialmsg.setText("回拨启用");
		} else if (!isSipOff) {
			// Any status other than online triggers a login and clears sip_isStop so the poll
			// resumes tracking; when online, the user confirms before going offline.
			if (!Sip_status.equals(context.getString(R.string.status_online))) {
				Do_Sip_LogOnLine();
				IMGBTN_sip_zhuangtai
						.setImageResource(R.drawable.phone_sip_zt_off_dis);
				sip_isStop = false;
			} else {
				PSAlertView.showAlertView(context, "确认离线？",
						"点击确定直拨服务暂时离线", "离线",
						new OnAlertViewClickListener() {

							@Override
							public void OnAlertViewClick() {
								Do_Sip_Logout();
								Sip_status = "离线";
								IMGBTN_sip_zhuangtai
										.setImageResource(R.drawable.phone_sip_zt_ing_dis);
								TextView dialmsg = (TextView) findViewById(R.id.dialmsg);
								dialmsg.setText(Sip_status + ",点击上线");
								// Setting sip_isStop makes task_sip_status show the paused message
								// instead of reading the account status, and stops Sip_Dial_Start
								// from logging in again.
								sip_isStop = true;
							}
						}, new String[] { "取消" }, null, false).show();
			}
		}
	}

	// Shows the balance formatted and stored by UserInfo_FM, or an empty amount if nothing is
	// stored yet.
	public void ReLoadDialTopLeftYue() {
		String phone_Yue = "余额：";
		phone_Yue = phone_Yue
				+ h9_cs_SharedPre.Prs_Get_String(context, "UINF_Yue_Money_FM",
						"");
		TextView yue = (TextView) findViewById(R.id.phone_Yue);
		yue.setText(phone_Yue);
	}

	/**
	 * 加载键盘窗口和键盘本身的背景
	 * */
	public void Reload_DialBordBG() {
		// The style string is split on "⊙"; only the third field is used, and at least three
		// fields are required.
		String Style_DialBord = h9_cs_SharedPre.Prs_Get_String(this,
				"APPSP_Style_DialBord", "");
		String[] Style_DialBord_Array = Style_DialBord.split("⊙");
		if (Style_DialBord_Array.length >= 3) {
			ImageView dialTopADImgbg = (ImageView) this
					.findViewById(R.id.imgbg);
			if (Style_DialBord_Array[2].startsWith("#")) {
				dialTopADImgbg.setBackgroundColor(Color
						.parseColor(Style_DialBord_Array[2]));
			} else if (Style_DialBord_Array[2].startsWith("http://")) {

				h9_application application = (h9_application) getApplication();
				ImageLoader imageLoader = ImageLoader.getInstance();// 获取实例
				imageLoader.displayImage(
						h9_cs_main.FMT_ResSev(context,
								Style_DialBord_Array[2]), dialTopADImgbg,
						application.getDisplayImageOptions());

			}

		}

	}

	/**
	 * 加载顶部广告
	 * */
	public void Reload_DialTopAD() {
		// Shows nothing unless the APPSP_Media_DialTop_Show flag is set and the stored list is a
		// non-empty JSON array; bad JSON also hides the view.
		if (h9_cs_SharedPre.Prs_Get_Bollean(context,
				"APPSP_Media_DialTop_Show", false)) {

			String DialTopADList = h9_cs_SharedPre.Prs_Get_String(this,
					"APPSP_Style_DialTopAdList", "");
			try {
				JSONArray jsonObjs = new JSONArray(DialTopADList);
				if (jsonObjs.length() > 0) {
					// Picks a random entry: for 3 ads, Math.random()*3 truncates to 0, 1 or 2.
					JSONObject jsonObj = (JSONObject) jsonObjs
							.get((int) (Math.random() * jsonObjs.length()));

					imageView_DialTopAd.setTag(jsonObj.getString("fdo"));

					h9_application application = (h9_application) getApplication();
					ImageLoader imageLoader = ImageLoader.getInstance();// 获取实例
					imageLoader.displayImage(h9_cs_main.FMT_ResSev(context,
							jsonObj.getString("Furl")), imageView_DialTopAd,
							application.getDisplayImageOptions());

				} else {
					imageView_DialTopAd.setVisibility(View.GONE);
				}

			} catch (JSONException e) {
				imageView_DialTopAd.setVisibility(View.GONE);
			}

		} else {
			imageView_DialTopAd.setVisibility(View.GONE);

		}

	}

	/**
	 * 加载文字广告
	 * */
	public void Reload_ZiMu() {
		// The style string is split on "⊙" and needs at least five fields, as the layout comment
		// below lists.
		String DialTopVatList_ST_STR = h9_cs_SharedPre.Prs_Get_String(this,
				"APPSP_SRC_DialTop_Style", "");
		String[] DialTopVatList_ST = DialTopVatList_ST_STR.split("⊙");
		autoScrollTextView = (h9_AutoScrollText) findViewById(R.id.scrollView);
		autoScrollTextView.setVisibility(View.GONE);
		// Resets the scroller to white text at speed 0.8 before any stored style is applied.
		autoScrollTextView.init(getWindowManager(),
				Color.parseColor("#ffffff"), 0.8f);
		// ST⊙STsize⊙STbg⊙STFont⊙STm⊙
		if (DialTopVatList_ST.length >= 5) {
			// A first style field of "false" turns the marquee off, and it is also hidden while a
			// number is typed; a single | evaluates both operands.
			boolean isonOK = DialTopVatList_ST[0].equals("false");
			int phonelen = 0;
			phonelen = phone_view.getText().toString().length();
			if ((phonelen > 0) | isonOK) {
				((RelativeLayout) findViewById(R.id.relativeLayout_ZiMu))
						.setVisibility(View.GONE);
			} else {
				String DialTopVatList_STR = h9_cs_SharedPre.Prs_Get_String(
						this, "APPSP_SRC_DialTop_List", "");
				try {
					JSONArray jsonObjs = new JSONArray(DialTopVatList_STR);
					if (jsonObjs.length() > 0) {
						JSONObject jsonObj = (JSONObject) jsonObjs
								.get((int) (Math.random() * jsonObjs.length()));
						autoScrollTextView.setVisibility(View.VISIBLE);
						autoScrollTextView.setText(jsonObj.getString("txts"));
						autoScrollTextView.setTextSize(Integer
								.parseInt(DialTopVatList_ST[1]));
						autoScrollTextView.setBackgroundColor(Color
								.parseColor(DialTopVatList_ST[2]));
						autoScrollTextView.setTag(jsonObj.getString("fdo"));
						autoScrollTextView.init(getWindowManager(), Color
								.parseColor(DialTopVatList_ST[3]), Float
								.parseFloat("0." + DialTopVatList_ST[4]));
						autoScrollTextView.startScroll();

						((RelativeLayout) findViewById(R.id.relativeLayout_ZiMu))
								.setVisibility(View.VISIBLE);
						((RelativeLayout) findViewById(R.id.relativeLayout_ZiMu))
								.setBackgroundColor(Color
										.parseColor(DialTopVatList_ST[2]));
					} else {
						((RelativeLayout) findViewById(R.id.relativeLayout_ZiMu))
								.setVisibility(View.GONE);
					}

				} catch (JSONException e) {
					((RelativeLayout) findViewById(R.id.relativeLayout_ZiMu))
							.setVisibility(View.GONE);
				}
			}

		}

	}

	// Counts calls to the SIP-mode branch of Sip_Dial_Start, so the first call can pick up the
	// icon view.
	private int Resume_Count = 0;
	final Handler handler_sip_status = new Handler();
	boolean run_sip_status = false;
	ImageButton IMGBTN_sip_zhuangtai;

	/**
	 * 回拨sip状态
	 * */
	public void Sip_Dial_Start() {

		if (h9_cs_SharedPre.Prs_Get_String(context, "UINF_Yue_sipon", "1")
				.equals("0")) {
			IMGBTN_sip_zhuangtai = (ImageButton) findViewById(R.id.IMGBTN_sip_zhuangtai);
			IMGBTN_sip_zhuangtai.setVisibility(View.GONE);
			TextView dialmsg = (TextView) findViewById(R.id.dialmsg);
			dialmsg.setVisibility(View.GONE);
		} else {
			if (h9_cs_SharedPre.Prs_Get_String(context, "USET_SipSet", "true")
					.equals("false")) {
				IMGBTN_sip_zhuangtai = (ImageButton) findViewById(R.id.IMGBTN_sip_zhuangtai);
				IMGBTN_sip_zhuangtai
						.setImageResource(R.drawable.phone_sip_zt_auto_dis);
				TextView dialmsg = (TextView) findViewById(R.id.dialmsg);
				dialmsg.setText("回拨启用");
			} else {
				// The poll is posted on the first pass and again after each pause, so repeated
				// resumes do not stack several 500 ms loops.
				Resume_Count += 1;
				if (Resume_Count == 1) {
					IMGBTN_sip_zhuangtai = (ImageButton) findViewById(R.id.IMGBTN_sip_zhuangtai);
					run_sip_status = true;
					handler_sip_status.postDelayed(task_sip_status, 100);
				} else {
					if (!run_sip_status) {
						run_sip_status = true;
						handler_sip_status.postDelayed(task_sip_status, 100);
					}

					// Uses the first stored SIP profile; after the first resume, an account that
					// is not online and was not paused by the user is logged on again.
					ArrayList<SipProfile> list_account = SipProfile
							.getAllProfiles(context, false, new String[] { "id",
									"acc_id", "active", "display_name", "wizard" });
					AccountStatusDisplay status = AccountListUtils
							.getAccountDisplay(context,
									(int) list_account.get(0).id);

					if (!context.getString(R.string.status_online).equals(
							status.statusLabel)) {
						if (!sip_isStop) {
							Do_Sip_LogOnLine();
							IMGBTN_sip_zhuangtai
									.setImageResource(R.drawable.phone_sip_zt_off_dis);
						}
					}
				}
			}

		}

	}

	// Set when the user chooses to go offline, cleared when they log on from the icon.
	boolean sip_isStop = false;
	// The last status label shown, so the icon and message change only when the label changes.
	String Sip_status = "";
	// Counts consecutive polls that are not online and resets after passing 60, about 30 seconds
	// at 500 ms per poll.
	int sip_error_count = 0;
	/**
	 * 处理sip状态，并根据状态变更图标，代监听
	 * */
	final Runnable task_sip_status = new Runnable() {

		@Override
		public void run() {
			System.out.println("sip_isStop:" + sip_isStop);
			if (!sip_isStop) {
				ArrayList<SipProfile> list_account = SipProfile
						.getAllProfiles(context, false, new String[] { "id",
								"acc_id", "active", "display_name", "wizard" });
				AccountStatusDisplay status_META = AccountListUtils
						.getAccountDisplay(context, (int) list_account.get(0).id);

				if (!Sip_status.equals(status_META.statusLabel)) {
					// Online, loading and any other label each get their own icon, compared
					// against string resources.
					if (context.getString(R.string.status_online).equals(
							status_META.statusLabel)) {
						IMGBTN_sip_zhuangtai
								.setImageResource(R.drawable.phone_sip_zt_down_dis);
					} else if (context.getString(R.string.status_loding).equals(
							status_META.statusLabel)) {
						IMGBTN_sip_zhuangtai
								.setImageResource(R.drawable.phone_sip_zt_off_dis);
					} else {
						IMGBTN_sip_zhuangtai
								.setImageResource(R.drawable.phone_sip_zt_ing_dis);
					}
					Sip_status = status_META.statusLabel;
					TextView dialmsg = (TextView) findViewById(R.id.dialmsg);
					dialmsg.setText(Sip_status);
				}

				if (status_META.statusLabel.equals(context
						.getString(R.string.status_online))) {
					sip_error_count = 0;
				} else {
					sip_error_count += 1;
					if (sip_error_count > 60) {
						sip_error_count = 0;
					}
				}
			} else {
				IMGBTN_sip_zhuangtai
						.setImageResource(R.drawable.phone_sip_zt_ing_dis);
				TextView dialmsg = (TextView) findViewById(R.id.dialmsg);
				dialmsg.setText("已暂停，点击上线");
			}
			// Reposts every 500 ms until onPause clears run_sip_status.
			if (run_sip_status) {
				handler_sip_status.postDelayed(task_sip_status, 500);
			}
		}
	};
	private BroadcastReceiver dynamicReceiver2 = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().equals("com.h92015.dlm.callout_tabfootbtn")) {
					// Plays the key click, then dials and clears the number only if it has fewer
					// than 20 characters; sentTXT "1" tells the receiver of that broadcast the
					// input is empty again.
					play(9);
					if (phone_view.getText().length() < 20) {
						h9_cs_callout.CallOut_Single(context, "", phone_view
								.getText().toString(), 0, false);
						phone_view.setText("");
						Intent tabint = new Intent();
						tabint.setAction("com.h92015.dlm.callsip_TabDo_Input");
						tabint.putExtra("sentTXT", "1");
						sendBroadcast(tabint);
					}
				} else if (intent.getAction().equals(
						"com.h92015.dlm.tab_foot_addcontect")) {
					Intent intent2 = new Intent(Intent.ACTION_INSERT_OR_EDIT);
					intent2.setType("vnd.android.cursor.item/contact");
					intent2.putExtra(Insert.PHONE, phone_view.getText()
							.toString());
					startActivity(intent2);
				}

			} catch (Exception e) {
			}
		}
	};

	// Hides the number display and the pad only when the pad is not already gone.
	public void dialPadGone() {
		if (bohaopan.getVisibility() != View.GONE) {
			((TextView) findViewById(R.id.phone_edit_view))
					.setVisibility(View.GONE);
			bohaopan.setVisibility(View.GONE);
		}
	}

	// A non-empty number shows the number display, hides the marquee and top ad, and broadcasts
	// sentTXT "0"; an empty one reverses this and broadcasts "1".
	public void dialPadRefresh() {
		if (phone_view.getText().length() > 0) {

			((TextView) findViewById(R.id.phone_edit_view))
					.setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(R.id.relativeLayout_ZiMu))
					.setVisibility(View.GONE);

			imageView_DialTopAd.setVisibility(View.GONE);
			Intent tabint = new Intent();
			tabint.setAction("com.h92015.dlm.callsip_TabDo_Input");
			tabint.putExtra("sentTXT", "0");
			sendBroadcast(tabint);
		} else {

			((RelativeLayout) findViewById(R.id.relativeLayout_ZiMu))
					.setVisibility(View.VISIBLE);
			imageView_DialTopAd.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.phone_edit_view))
					.setVisibility(View.GONE);
			Intent tabint = new Intent();
			tabint.setAction("com.h92015.dlm.callsip_TabDo_Input");
			tabint.putExtra("sentTXT", "1");
			sendBroadcast(tabint);
		}
	}

	// Each time the pad reappears a new random top ad is picked.
	public void dialPadShow() {
		if (bohaopan.getVisibility() != View.VISIBLE) {
			bohaopan.setVisibility(View.VISIBLE);
			Reload_DialTopAD();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.h9_lay_tab_dial);

		context = this;
		application = ((h9_application) getApplication());
		listViewSearch = (ListView) findViewById(R.id.listViewSearch);
		bohaopan = (RelativeLayout) findViewById(R.id.bohaopan);
		callLogList = (ListView) findViewById(R.id.call_log_list);
		asyncQuery = new MyAsyncQueryHandler(this, getContentResolver());
		phone_view = (Button) findViewById(R.id.Do_CallOut_phone_view);
		((TextView) findViewById(R.id.phone_edit_view)).setVisibility(View.GONE);
		
		imageView_DialTopAd = (ImageView) findViewById(R.id.imageView_DialTopAd);
		// The first keypad poll is posted here, so the first onResume sees run already true and
		// does not post a second loop.
		run = true;
		handler.postDelayed(task, 200);

		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// At most 11 simultaneous streams on the system stream; the loaded sample id is what
		// play() reads.
		spool = new SoundPool(11, AudioManager.STREAM_SYSTEM, 5);
		map.put(0, spool.load(this, R.raw.fonk, 0));
		// The T9 contact search shows only while the number is non-empty and contacts are loaded;
		// otherwise the call log shows. The first qualifying change also builds and attaches the
		// adapter.
		phone_view.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				TextView phone_edit_view = (TextView) findViewById(R.id.phone_edit_view);
				if (!((application.getContactBeanList() == null)
						|| (application.getContactBeanList().size() < 1) || (""
							.equals(s.toString())))) {
					// The T9 adapter is built once, from the contact list present at the first
					// qualifying change, and reused for later filtering.
					if (t9Adapter == null) {
						t9Adapter = new h9_adp_Tab_Dial_ContactList(
								h9_win_Tab_Dial.this);
						t9Adapter.assignment(((h9_application) getApplication())
								.getContactBeanList());
						listViewSearch.setAdapter(t9Adapter);

						listViewSearch.setTextFilterEnabled(true);
						// 为列表添加点击事件
						listViewSearch
								.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										ContactBean contactItem = t9Adapter
												.getItem(position);
										h9_cs_callout.CallOut_Single(context,
												contactItem.getDisplayName(),
												contactItem.getPhoneNum(), 0,
												false);
									}
								});
						listViewSearch
								.setOnScrollListener(new OnScrollListener() {
									// 滚动停止时隐藏拨号键盘
									@Override
									public void onScrollStateChanged(
											AbsListView view, int scrollState) {
										if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
											((h9_application) getApplication())
													.setDialKeyIsShow(false);
										}
									}

									@Override
									public void onScroll(AbsListView view,
											int firstVisibleItem,
											int visibleItemCount,
											int totalItemCount) {
									}
								});
					}
					callLogList.setVisibility(View.INVISIBLE);
					listViewSearch.setVisibility(View.VISIBLE);
					t9Adapter.getFilter().filter(s);

				} else {
					listViewSearch.setVisibility(View.INVISIBLE);
					callLogList.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		this.delete = (Button) findViewById(R.id.button_Do_DialNumDel);
		// A long press on delete clears the whole number, which also switches the list back to the
		// call log through the text watcher.
		this.delete.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				phone_view.setText("");
				return false;
			}
		});
		Reload_DialTopAD();
		Reload_DialBordBG();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 暂停两个轮询，onResume 时重新开始
		run = false;
		handler.removeCallbacks(task);
		run_sip_status = false;
		handler_sip_status.removeCallbacks(task_sip_status);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Data, marquee and SIP status reload on every resume, and the keypad poll restarts only
		// if onPause stopped it.
		init();

		Reload_ZiMu();
		Sip_Dial_Start();
		if (!run) {
			run = true;
			handler.postDelayed(task, 200);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the sound samples; play() must not run after this.
		spool.release();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(dynamicReceiver2);
	}

	@Override
	protected void onStart() {
		super.onStart();

		IntentFilter dynamic_filter2 = new IntentFilter();
		dynamic_filter2.addAction("com.h92015.dlm.callout_tabfootbtn");
		dynamic_filter2.addAction("com.h92015.dlm.tab_foot_addcontect");
		// Registered on start so the footer buttons reach this screen; unregistered on stop.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(dynamicReceiver2, dynamic_filter2, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Before Android 13 the receiver is registered with a broadcast permission, so only
			// senders holding it reach the receiver; the null scheduler runs onReceive on the main
			// thread.
			this.registerReceiver(dynamicReceiver2, dynamic_filter2, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}
}
