/*
 * Hosts the app's bottom-tab main screen and drives outgoing SIP calls from it. onCreate builds
 * the tabs from comma-separated lists in shared preferences through init and setIndicator, and
 * then wires their colouring and first-tab behaviour in initBottomMenu. onResume either sends the
 * user to login or refreshes the scrolling banner, starts helper services, brings up the SIP
 * service and may show a timed ad. A dynamic broadcast receiver, registered once in onStart and
 * removed in onDestroy, swaps the footer bars and places calls through the ISipService bound in
 * Sip_Start. The static context field and the service field are shared between these paths and are
 * filled asynchronously or by onCreate.
 */
package com.h92015.dlm.ui;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.h92015.dlm.R;
import com.h92015.dlm.adp.FA;
import com.h92015.dlm.cs.h9_application;
import com.h92015.dlm.cs.h9_cs_Do;
import com.h92015.dlm.cs.h9_cs_SharedPre;
import com.h92015.dlm.cs.h9_cs_alert;
import com.h92015.dlm.cs.h9_cs_api;
import com.h92015.dlm.cs.h9_cs_callout;
import com.h92015.dlm.cs.h9_cs_config;
import com.h92015.dlm.cs.h9_cs_json;
import com.h92015.dlm.cs.h9_cs_main;
import com.h92015.dlm.ocx.PSAlertViewAD;
import com.h92015.dlm.pb.SystemScreenInfo;
import com.h92015.dlm.pb.h9_AutoScrollText;
import com.h92015.dlm.pb.h9_TabHost;
import com.h92015.dlm.sip0000api.ISipService;
import com.h92015.dlm.sip0000api.SipProfile;
import com.h92015.dlm.sip0000publiccs.AudioFocus5;
import com.h92015.dlm.sip0000publiccs.DatabaseHelper;
import com.h92015.dlm.sip0000utils.AccountListUtils;
import com.h92015.dlm.sip0000utils.PreferencesProviderWrapper;
import com.h92015.dlm.sv.h9_autouinfo;
import com.h92015.dlm.sv.h9_down_bgmusic;
import com.h92015.dlm.sv.lds_service;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class h9_win_Tab_Host extends TabActivity{
	
	h9_TabHost mTabHost;
	private TabWidget mTabWidget;
	/**
	 * Parallel arrays filled by initBottomMenu, sized by the tab widget's child count; position i
	 * is tab i and matches the numeric tag given in setIndicator.
	 */
	TextView[] views_tab_ico;
	TextView[] views_tab_Text;
	h9_AutoScrollText autoScrollTextView;
	/**
	 * Last index passed to onPageSelected; onTabChanged reads it for getTabIcoColor before
	 * onPageSelected overwrites it.
	 */
	int currIndex = 0;
	/**
	 * The initial 2 is always replaced in init by the stored default tab; afterwards onTabChanged
	 * keeps it equal to the shown tab, and the first-tab click listener reads it.
	 */
	int tab_now_select = 2;
	int color_tab_ico_def;
	int color_tab_ico_hl;
	int color_tab_txt_def;
	int color_tab_txt_hl;

	
	/**
	 * Starts empty; the first-tab click listener turns the value "移动" into "当前" so that exactly
	 * one click skips the dial-pad toggle.
	 */
	String User_t1 = "";
	
	RelativeLayout myfoottab_tab;
	RelativeLayout myfoottab_call;
	
	/**
	 * Set in onCreate and read by the receiver, the helper calls and static stopSipService; inside
	 * onReceive the parameter named context shadows this field.
	 */
	static Context context;
	
	/**
	 * Every branch runs inside one try, so any exception, including a missing extra or an empty
	 * account list, ends in the generic call-failure toast at the bottom.
	 */
	private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().equals("com.h92015.dlm.callsip_TabDo_Input"))
				{
					// "0" shows the call box and hides the tab bar; any other value restores the
					// tab bar. The footer buttons below also restore it.
					if (intent.getStringExtra("sentTXT").equals("0")){
						// 隐藏 tab 显示 callbox
						myfoottab_tab.setVisibility(View.INVISIBLE);
						myfoottab_call.setVisibility(View.VISIBLE);}
					else{
						myfoottab_call.setVisibility(View.INVISIBLE);
						myfoottab_tab.setVisibility(View.VISIBLE);}
				}
				
				else if (intent.getAction().equals("com.h92015.dlm.finish"))
				{
					finish();
				}
				else if (intent.getAction().equals("com.h92015.dlm.callsip"))
				{
					// Calls are always placed from the first stored profile; if the list is empty,
					// get(0) throws and the outer catch shows the failure toast.
					List<SipProfile> accounts = SipProfile.getAllProfiles(context, false, new String[]{"id", "acc_id", "active", "display_name", "wizard"});
					int callaccid = (int) accounts.get(0).id;
					String preferredStatusName = AccountListUtils.getAccountDisplay(context, callaccid).statusLabel;
					// The call proceeds only when the account's status label is exactly the
					// literal "在线"; otherwise the user is told to go online.
					if (preferredStatusName.equals("在线")){
						String OutCallNum = intent.getStringExtra("callnumber");
						
						// 格式化电话号码
						String calledNumber = OutCallNum.replace("+86","").replace("+0086","").replace(" ", "").replace("-", "").replace("(", "").replace(")", "").replace("%20", "");				

						// Each stripping step below prepends "---" as a start marker, so a prefix
						// is removed only at the very beginning. Example: number "9013800" with
						// prefix "9" gives "---9013800", then "013800". An empty prefix removes
						// only the marker and leaves the number unchanged. The marker is unique
						// because every hyphen was already removed.
						String TCQZ = h9_cs_SharedPre.Prs_Get_String(context, "APPSP_Setting_UseSipTCQZ", "");
						String YCQZ = h9_cs_SharedPre.Prs_Get_String(context, "APPSP_Setting_UseSipYCQZ", "");
						String HJQZ = h9_cs_SharedPre.Prs_Get_String(context, "APPSP_Setting_UseSipHomeQZ", "");
						String TXMSQZ = h9_cs_SharedPre.Prs_Get_String(context, "APPSP_Setting_UseSipCallInQZ", "");
	
						// 去掉呼入前缀
						calledNumber = ("---" + calledNumber).replace("---" + TXMSQZ, "").replace("---", ""); 
						// 去掉所属家庭前缀
						calledNumber = ("---" + calledNumber).replace("---" + HJQZ, "").replace("---", ""); 
						// 去掉同城前缀
						calledNumber = ("---" + calledNumber).replace("---" + TCQZ, "").replace("---", ""); 
						// 去掉异城前缀
						calledNumber = ("---" + calledNumber).replace("---" + YCQZ, "").replace("---", ""); 

						// With the default 1, the home check is skipped; modes 0 and 2 first try
						// AudioFocus5.Sip_HJisOL.
						int SipTXLonlineCallMoede = h9_cs_SharedPre.Prs_Get_Int(context, "APPSP_SipTXLonlineCallMoede", 1);
						if (SipTXLonlineCallMoede==0 || SipTXLonlineCallMoede==2)
						{
							// 是否同小家庭字号码，是发起IP通话
							if (AudioFocus5.Sip_HJisOL(context, calledNumber))
							{
								// Re-broadcasts the stripped number to the callsiphome branch of
								// this same receiver and returns, so no second call is placed from
								// here.
								Intent CallIntent = new Intent();
								CallIntent.setAction("com.h92015.dlm.callsiphome");
								CallIntent.putExtra("callnumber", calledNumber);
								context.sendBroadcast(CallIntent);						
								return;
							}
						}

						// 是否同城模式
						int CallDefIsTC = 1; 
						// Only the stored value "2" selects mode 2; anything else, including a
						// missing key, counts as mode 1.
						String NGCallDefIsTC = h9_cs_SharedPre.Prs_Get_String(context, "APPSP_CallDefIsTC", "1");
						if (NGCallDefIsTC.equals("2")){CallDefIsTC = 2;}else {CallDefIsTC = 1;}
						
						// 是否显示自己号码
						Boolean Cfg_UseSelfNum = true;
						// 同城通话
						if (CallDefIsTC == 1) {Cfg_UseSelfNum = h9_cs_SharedPre.Prs_Get_Bollean(context, "USET_ShowSelfNumber", true);}
						// 异城通话
						if (CallDefIsTC != 1) {Cfg_UseSelfNum = h9_cs_SharedPre.Prs_Get_Bollean(context, "USET_ShowSelfNumber", false);}					
						
						// Mode 1 and mode 2 read the same USET_ShowSelfNumber key and differ only
						// in its default (true or false). True prepends TCQZ, false prepends YCQZ.
						if (Cfg_UseSelfNum)
							{ calledNumber = TCQZ + calledNumber;}
						else
							{ calledNumber = YCQZ + calledNumber;}
						
						// The same option bundle is passed on to makeCallWithOptions.
						Bundle b = new Bundle();
						b.putBoolean("opt_call_video", true);
						
						try{
							// service is filled asynchronously by the connection bound in
							// Sip_Start. If it is still null, the NullPointerException escapes
							// this RemoteException catch and reaches the outer toast.
							h9_win_Tab_Host.this.service.makeCallWithOptions(calledNumber, callaccid,b);
						}catch (RemoteException e) {
							e.printStackTrace();

							// 网络不通，进入回拨相关
							String DoCallBackNow = h9_cs_SharedPre.Prs_Get_String(context, "APPSP_Setting_SiPErrorCB", "false");
							// The callback fallback runs only when the stored flag is the string
							// "true", and it is given the raw, unformatted number.
							if (DoCallBackNow.equals("true"))
							{
								h9_cs_callout.CallOut_CB_NoAlert(context, "", OutCallNum, 0, true);
							}
						}
					}else{
						Show_Toast("账户未上线，请先保持在线状态！");
					}
					
				}
				else if (intent.getAction().equals("com.h92015.dlm.callsiphome"))
				{
					List<SipProfile> accounts = SipProfile.getAllProfiles(context, false, new String[]{"id", "acc_id", "active", "display_name", "wizard"});
					int callaccid = (int) accounts.get(0).id;
					String preferredStatusName = AccountListUtils.getAccountDisplay(context, callaccid).statusLabel;
					if (preferredStatusName.equals("在线")){
						String OutCallNum = intent.getStringExtra("callnumber");
						String calledNumber = OutCallNum;
						
						// 格式化电话号码
						calledNumber = OutCallNum.replace("+86","").replace("+0086","").replace(" ", "").replace("-", "").replace("(", "").replace(")", "").replace("%20", "");
						// Strips the same four prefixes as the callsip branch, then prepends HJQZ
						// alone.
						String TCQZ = h9_cs_SharedPre.Prs_Get_String(context, "APPSP_Setting_UseSipTCQZ", "");
						String YCQZ = h9_cs_SharedPre.Prs_Get_String(context, "APPSP_Setting_UseSipYCQZ", "");
						String HJQZ = h9_cs_SharedPre.Prs_Get_String(context, "APPSP_Setting_UseSipHomeQZ", "");
						String TXMSQZ = h9_cs_SharedPre.Prs_Get_String(context, "APPSP_Setting_UseSipCallInQZ", "");
						// 去掉呼入前缀
						calledNumber = ("---" + calledNumber).replace("---" + TXMSQZ, "").replace("---", ""); 
						// 去掉所属家庭前缀
						calledNumber = ("---" + calledNumber).replace("---" + HJQZ, "").replace("---", ""); 
						// 去掉同城前缀
						calledNumber = ("---" + calledNumber).replace("---" + TCQZ, "").replace("---", ""); 
						// 去掉异城前缀
						calledNumber = ("---" + calledNumber).replace("---" + YCQZ, "").replace("---", ""); 
						
						// 拨打电话
						calledNumber = HJQZ + calledNumber;
						
						Bundle b = new Bundle();
						b.putBoolean("opt_call_video", true);

						
						try{
							h9_win_Tab_Host.this.service.makeCallWithOptions(calledNumber, callaccid,b);
						}catch (Exception e) {
							// This catch takes any exception. Only mode 2 retries as an ordinary
							// call; in the other modes the failure is dropped without a message.
							int SipTXLonlineCallMoede = h9_cs_SharedPre.Prs_Get_Int(context, "APPSP_SipTXLonlineCallMoede", 1);
							if (SipTXLonlineCallMoede==2)
							{
								try {
									// The inner "---" marker is erased by the hyphen removal, and
									// the outer one is added afterwards. The net effect is to
									// format OutCallNum and strip TXMSQZ, as in the callsip
									// branch.
									String CNumber = ("---" + ("---" + OutCallNum).replace("+86","").replace("+0086","").replace(" ", "").replace("-", "").replace("(", "").replace(")", "").replace("%20", "")).replace("---" + TXMSQZ, "").replace("---", ""); 
							        
									CNumber = ("---" + CNumber).replace("---" + HJQZ, "").replace("---", ""); 
									
									// 是否显示自己号码
									// 是否同城模式
									int NGCallDefIsTC = 1; 
									String CallDefIsTC = h9_cs_SharedPre.Prs_Get_String(context, "APPSP_CallDefIsTC", "1");
									if (CallDefIsTC.equals("2")){NGCallDefIsTC = 2;}else {NGCallDefIsTC = 1;}
									
									Boolean Cfg_UseSelfNum = true;
									// 同城通话
									if (NGCallDefIsTC == 1) {Cfg_UseSelfNum = h9_cs_SharedPre.Prs_Get_Bollean(context, "USET_ShowSelfNumber", true);}
									// 异城通话
									if (NGCallDefIsTC != 1) {Cfg_UseSelfNum = h9_cs_SharedPre.Prs_Get_Bollean(context, "USET_ShowSelfNumber", false);}					
									
									// Stripping TCQZ and YCQZ after reading the preference gives
									// the same result as in the callsip branch, because the
									// preference read does not depend on the number.
									CNumber = ("---" + CNumber).replace("---" + TCQZ, "").replace("---", ""); 
									CNumber = ("---" + CNumber).replace("---" + YCQZ, "").replace("---", ""); 
									if (Cfg_UseSelfNum)
										{ CNumber = TCQZ + CNumber;}
									else
										{ CNumber = YCQZ + CNumber;}
									// Reuses callaccid and the video-option bundle from the failed
									// home call.
									h9_win_Tab_Host.this.service.makeCallWithOptions(CNumber, callaccid,b);
								}catch (Exception e1) {
									Show_Toast("呼叫失败，请稍后再试！");
								}
							}
						}
					}else{
						Show_Toast("账户未上线，请先保持在线状态！");
					}
					
				}
				

			} catch (Exception e) {
				Show_Toast("呼叫失败，请稍后再试！");
			};
		}
	};

	/**
	 * Must run after the colour fields are loaded and before initBottomMenu, which reads the tabs
	 * created here.
	 */
	private void init() {
		tab_now_select = Integer.parseInt(h9_cs_SharedPre.Prs_Get_String(this, "APPSP_Tab_DefSelectID", "0"));
		
		String s_APPSP_Tab_List_Name = h9_cs_SharedPre.Prs_Get_String(this, "APPSP_Tab_List_Name","");
		String s_APPSP_Tab_List_Ico = h9_cs_SharedPre.Prs_Get_String(this, "APPSP_Tab_List_Ico","");
		String s_APPSP_Tab_List_Class = h9_cs_SharedPre.Prs_Get_String(this, "APPSP_Tab_List_Class","");
		
		// The three lists are matched by position. An empty stored string splits into one empty
		// entry, Class.forName("") fails, and no tab is added.
		String[] APPSP_Tab_List_Name = s_APPSP_Tab_List_Name.split(",");
		String[] APPSP_Tab_List_Ico = s_APPSP_Tab_List_Ico.split(",");
		String[] APPSP_Tab_List_Class = s_APPSP_Tab_List_Class.split(",");
		
		for (int i=0;i<APPSP_Tab_List_Name.length;i++){
            Intent Tab_isi = null;
			int TAB_colorA = color_tab_ico_def;
			int TAB_colorB = color_tab_txt_def;
			if (i==tab_now_select)
	    	{
	    		TAB_colorA = color_tab_ico_hl;
	    		TAB_colorB = color_tab_txt_hl;
	    	}

			try {
		    	// "[pkname]" in a stored class name is replaced by h9_cs_config.AppPCKname before
		    	// the class is loaded. A tab whose class or icon resource cannot be found is
		    	// skipped silently.
		    	Tab_isi = new Intent(this, Class.forName(APPSP_Tab_List_Class[i].replace("[pkname]", h9_cs_config.AppPCKname)));
				setIndicator(APPSP_Tab_List_Name[i], i, Tab_isi, FA.F(this,APPSP_Tab_List_Ico[i]),TAB_colorA,TAB_colorB);
			} catch (ClassNotFoundException e) {
			} catch (Resources.NotFoundException e){}

   	 	}

		mTabHost.setOpenAnimation(true);
		// The tab-change listener is attached only later in initBottomMenu, so currIndex is set
		// here by hand for the first selection.
		onPageSelected(tab_now_select);		
		mTabHost.setCurrentTab(tab_now_select);
		h9_application app = ((h9_application) getApplication());
		TextView tab_all = (TextView) findViewById(R.id.tab_all);tab_all.setTypeface(app.getFAFONT());
		TextView tab_DialKey = (TextView) findViewById(R.id.tab_DialKey);tab_DialKey.setTypeface(app.getFAFONT());

	}
	
	/**
	 * These helpers use the preference file named by R.string.h9_cs_spGTEXT in private mode.
	 * Prs_Set_String commits synchronously.
	 */
	public boolean Prs_Get_Bollean(String key, Boolean def){
		return getSharedPreferences(getResources().getString(R.string.h9_cs_spGTEXT), Context.MODE_PRIVATE).getBoolean(key,def);
	}	
	public String Prs_Get_String(String key, String def){
		return getSharedPreferences(getResources().getString(R.string.h9_cs_spGTEXT), Context.MODE_PRIVATE).getString(key,def);
	}
	public void Prs_Set_String(String key,String data){
		SharedPreferences.Editor spssp = getSharedPreferences(getResources().getString(R.string.h9_cs_spGTEXT), Context.MODE_PRIVATE).edit();
		spssp.putString(key, data);
		spssp.commit();
	}



	/**
	 * The colour depends only on hl; index only decides whether "移动" is committed under "User_t1",
	 * which happens on every call with a nonzero index.
	 */
	final int getTabIcoColor(int index, boolean hl) {
		if (index != 0){
			SharedPreferences.Editor spssp = this.getSharedPreferences(this.getResources().getString(R.string.h9_cs_spGTEXT),
					Context.MODE_PRIVATE).edit();	
			spssp.putString("User_t1", "移动");
			spssp.commit();
		}
		return hl ? color_tab_ico_hl : color_tab_ico_def;
	}

	private void initBottomMenu() {
		int count = mTabWidget.getChildCount();

		views_tab_ico = new TextView[count];
		views_tab_Text = new TextView[count];
		
		String s_APPSP_Tab_List_Ico = h9_cs_SharedPre.Prs_Get_String(this, "APPSP_Tab_List_Ico","");
		String[] APPSP_Tab_List_Ico = s_APPSP_Tab_List_Ico.split(",");
		
		for (int i = 0; i < views_tab_ico.length; i++) {
			
			LinearLayout ll = (LinearLayout) mTabWidget.getChildAt(i);
			views_tab_ico[i] = (TextView) ll.findViewById(R.id.font_ico);
			views_tab_Text[i] = (TextView) ll.findViewById(R.id.font_text);
			
			h9_application app = ((h9_application) getApplication());
	        // The icon list is indexed by widget child position. Entries starting with "icons_"
	        // use the ICONFAFONT typeface, and all others use FAFONT.
	        if (APPSP_Tab_List_Ico[i].startsWith("icons_")){views_tab_ico[i].setTypeface(app.getICONFAFONT());}
	        else{views_tab_ico[i].setTypeface(app.getFAFONT());}
	        
		}

		mTabHost
		.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Resets every tab to the default colours before highlighting the new one.
				// getTabIcoColor still receives the previous index, because onPageSelected runs
				// afterwards.
				for (int i = 0; i < views_tab_ico.length; i++) {
					views_tab_ico[i].setTextColor(getTabIcoColor(currIndex, false));
					views_tab_Text[i].setTextColor(color_tab_txt_def);
				}
				// tabId is the numeric string tag set in setIndicator.
				int index = Integer.valueOf(tabId);
				views_tab_ico[index].setTextColor(getTabIcoColor(currIndex, true));
				views_tab_Text[index].setTextColor(color_tab_txt_hl);
				onPageSelected(index);
				tab_now_select = index;								
			}
		});

		
		
		// 首页单击事件
		getTabWidget().getChildAt(0).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						h9_application app = ((h9_application) getApplication());
						// This listener replaces the widget's own click handling for tab 0, so it
						// has to switch tabs itself. When tab 0 is already shown, the click
						// toggles the application's dial-key flag instead.
						if (tab_now_select != 0){
							onPageSelected(0);
							mTabHost.setCurrentTab(0);
						}
						else
						{
							if (User_t1.equals("移动"))
							{
								User_t1 = "当前";
							}
							else
							{
								// Both branches re-apply the highlight colour; only the dial-key
								// flag differs.
								if (app.getDialKeyIsShow()){
									app.setDialKeyIsShow(false);
									views_tab_ico[0].setTextColor(getTabIcoColor(currIndex, true));
								}
								else
								{
									app.setDialKeyIsShow(true);
									views_tab_ico[0].setTextColor(getTabIcoColor(currIndex, true));
								}
							}
						}
							
					}
				});

	}
	
	/**
	 * Request code that onActivityResult treats as a preference change.
	 */
	private static final int CHANGE_PREFS = 1;
	
	
	 /**
	  * Runs only when SIP is enabled. It marks every account inactive, asks the service to
	  * restart, and broadcasts an unregister naming the static context's class.
	  */
	 private void disconnect() {
		 if (!h9_cs_SharedPre.Prs_Get_String(context, "APPSP_Setting_SiPisOn", "true").equals("false")){
			 
		    	// Uses the same database name and version 34 as Sip_Start, which sets the accounts
		    	// back to active.
		    	DatabaseHelper dbHelper = new DatabaseHelper(this, getString(R.string.application_database), 34);
		    	SQLiteDatabase db= dbHelper.getReadableDatabase();
		    	db.execSQL("update accounts set  active='0' ");
		    	db.close();
				sendBroadcast(new Intent("com.h92015.dlm.sip0000service.ACTION_SIP_REQUEST_RESTART"));
				
	         	Intent outgoing = new Intent("com.h92015.dlm.sip0000service.ACTION_OUTGOING_UNREGISTER");
	        	outgoing.putExtra("outgoing_activity",new ComponentName(context, context.getClass()));
	        	sendBroadcast(outgoing);
		 }

	 }

	 /**
	  * Blocking GET; on Android it must run off the main thread. It returns the body on HTTP 200,
	  * the literal "x500" on any other status, and "x400" when an exception is thrown.
	  */
	 public static String TryGetUrl(String Url)	{		
			String Body = "x400";
			try {
				HttpGet request = new HttpGet(Url);   
				HttpResponse response = new DefaultHttpClient().execute(request);   
			    if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
			    	String result=EntityUtils.toString(response.getEntity());
				    Body = new String(result.getBytes("UTF-8"));
			    }
			    else
			    {
			    	Body = "x500";
			    }
			} catch (Exception e){
			}
			return Body;
					
	  }

	
	
	private Thread asyncSanityChecker;
	/**
	 * Keeps the account query in postStartSipService to once per activity instance.
	 */
	private boolean hasTriedOnceActivateAcc = false;
	/**
	 * Set by Sip_onResume and cleared by Sip_onPause, and only while SIP is enabled.
	 */
	private boolean onForeground = false;

	

	/**
	 * Reads the static context field, so onCreate must already have run. has_been_quit is set to
	 * true here and cleared again in Sip_onResume.
	 */
	public static void stopSipService(Context ctx) {
		PreferencesProviderWrapper prefWrapper = new PreferencesProviderWrapper(ctx);
		prefWrapper.setPreferenceBooleanValue("has_been_quit", true);
		Intent it = new Intent("com.h92015.dlm.sip0000service.ACTION_OUTGOING_UNREGISTER");
		it.putExtra("outgoing_activity",new ComponentName(ctx, context.getClass()));
		ctx.sendBroadcast(it);
	}


	private PreferencesProviderWrapper prefProviderWrapper;


	/**
	 * Sip_Start runs only on the first resume; that call also creates prefProviderWrapper, which
	 * the lines below and postStartSipService use.
	 */
	public void Sip_onResume() {
		
		Resume_Count = Resume_Count + 1;
		if (Resume_Count == 1)
		{
			Sip_Start();
		}
		
		if (!h9_cs_SharedPre.Prs_Get_String(context, "APPSP_Setting_SiPisOn", "true").equals("false")){
			onForeground = true;
			prefProviderWrapper.setPreferenceBooleanValue("has_been_quit", false);
			startSipService();
		}
	}
	
	private int Resume_Count = 0;


	/**
	 * The first back press (key down, no repeat) sends the task to the background instead of
	 * finishing, and the event is consumed. All other keys follow the normal path.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		boolean result = true;

		if (event.getKeyCode() == android.view.KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			moveTaskToBack(true);
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;

	}


	/**
	 * Binding is asynchronous: service stays null until onServiceConnected. Accounts are then
	 * activated and a restart is requested, in the reverse order of disconnect.
	 */
	public void Sip_Start() {
		if (!h9_cs_SharedPre.Prs_Get_String(context, "APPSP_Setting_SiPisOn", "true").equals("false")){
			// Clears the "audio" preference file before the service starts, as startSipService
			// also does.
			getSharedPreferences("audio", MODE_PRIVATE).edit().clear().commit();
			prefProviderWrapper = new PreferencesProviderWrapper(this);
			if (!prefProviderWrapper.getPreferenceBooleanValue("prevent_screen_rotation")) {setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);}
			Intent serviceIntent = new Intent("com.h92015.dlm.sip0000service.SipService");
			serviceIntent.setPackage(getPackageName());
			bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);				
						
	    	DatabaseHelper dbHelper = new DatabaseHelper(this, getString(R.string.application_database), 34);
	    	SQLiteDatabase db= dbHelper.getReadableDatabase();
	    	db.execSQL("update accounts set  active='1' ");
	    	db.close();
	    	sendBroadcast(new Intent("com.h92015.dlm.sip0000service.ACTION_SIP_REQUEST_RESTART"));
		}
	}
	
	
	/**
	 * startService and the follow-up preference work run on a background thread named "StartSip",
	 * not on the main thread.
	 */
	private void startSipService() {
		
		//清除Servce启动时候的设置值
		getSharedPreferences("audio", MODE_PRIVATE).edit().clear().commit();
		
		Thread t = new Thread("StartSip") {
			public void run() {

				Intent serviceIntent = new Intent("com.h92015.dlm.sip0000service.SipService");
				serviceIntent.setPackage(getPackageName());
				serviceIntent.putExtra("outgoing_activity",new ComponentName(context, context.getClass()));
				startService(serviceIntent);
				postStartSipService();
			}
		};
		t.start();
	}


	/**
	 * Runs on the StartSip thread. When has_already_setup is missing or false, it clears the SIP
	 * preference file and resets defaults once, then records the flag.
	 */
	final void postStartSipService() {

		// Check if we should run the first launch wizard
		boolean firstRun = !prefProviderWrapper.getPreferenceBooleanValue("has_already_setup", false);

		prefProviderWrapper.setPreferenceBooleanValue("has_already_setup", true);
		
		if (firstRun) {
			getSharedPreferences(context.getString(R.string.h9_cs_spSIP), MODE_PRIVATE).edit().clear().commit();
			prefProviderWrapper.resetAllDefaultValues();
		}
		prefProviderWrapper.setPreferenceBooleanValue("has_already_setup", true);

		// The account count is read and thrown away; any query error is ignored, and the flag is
		// set anyway.
		if (!hasTriedOnceActivateAcc) {
			try {
				Cursor c = getContentResolver().query(SipProfile.ACCOUNT_URI,
						new String[] { "id" }, null, null,
						null);
				if (c != null) {
					c.getCount();
				}
				c.close();
			} catch (Exception e) {
				
			}
			// At last say we are activated :)
			
			hasTriedOnceActivateAcc = true;
		}
		
		
		
	}
	
	ISipService service;
	/**
	 * Keeps service in step with the binding: set on connect and cleared to null on disconnect.
	 */
	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			service = ISipService.Stub.asInterface(binder);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			service = null;
		}
	};

	/**
	 * Only request code CHANGE_PREFS, and only with SIP enabled, triggers a stack restart,
	 * whatever the resultCode.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (!h9_cs_SharedPre.Prs_Get_String(context, "APPSP_Setting_SiPisOn", "true").equals("false")){
			// If preference changed
			if (requestCode == CHANGE_PREFS) {
				// Restart sip stack
				sendBroadcast(new Intent("com.h92015.dlm.sip0000service.ACTION_SIP_REQUEST_RESTART"));
			}
		}
	}

 	
	/**
	 * Shows a message dialog whose only button, "取消", cancels it.
	 */
	public void Show_Dialog(String tittle,String TXT){
 		
 		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(TXT)
		.setIcon(R.drawable.icon)
		.setTitle(tittle)
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		}
		});
		builder.create().show();

 	}

 	

	
	public void Show_Toast(String STR)
	{
		h9_cs_alert.Show_Toast(this, false, STR);
	}
	
	/**
	 * Inflates one tab item, colours the icon and label, and adds a tab whose content is the given
	 * activity Intent. The tag is the list position as a string.
	 */
	private void setIndicator(String str, int resTag, Intent intent,
			String ico, int ico_color, int txt_color) {

		View v = LayoutInflater.from(mTabHost.getContext()).inflate(
				R.layout.h9_win_tab_item, null);
		
		((TextView)v.findViewById(R.id.font_ico)).setText(ico);
		((TextView)v.findViewById(R.id.font_ico)).setTextColor(ico_color);
		((TextView)v.findViewById(R.id.font_text)).setText(str);
		((TextView)v.findViewById(R.id.font_text)).setTextColor(txt_color);

		String tag = String.valueOf(resTag);

		TabHost.TabSpec ts = mTabHost.newTabSpec(tag).setIndicator(v).setContent(intent);
		mTabHost.addTab(ts);

	}

	/**
	 * Only records the index; other code reads currIndex.
	 */
	public void onPageSelected(int index) {
		currIndex = index;
	}

	/**
	 * Refreshes the scrolling banner from the stored style and text list; a new random entry is
	 * picked on every resume.
	 */
	public void Reload_ZiMu(){
		String s_APPSP_TopSCtxt_Style = h9_cs_SharedPre.Prs_Get_String(this, "APPSP_TopSCtxt_Style", "");
		// The style holds "⊙"-separated fields: [0] enabled ("false" hides the box), [1] integer
		// text size, [2] background colour, [3] text colour, [4] digits of a fraction.
		String[] APPSP_TopSCtxt_Style = s_APPSP_TopSCtxt_Style.split("⊙");

		autoScrollTextView = (h9_AutoScrollText)findViewById(R.id.home_zimu_text);
		
		autoScrollTextView.setVisibility(View.GONE);
		autoScrollTextView.init(getWindowManager(),Color.parseColor("#ffffff"),0.8f);
		
		// With fewer than five fields the text stays hidden and the box keeps whatever visibility
		// it had; onCreate hides it.
		if (APPSP_TopSCtxt_Style.length>=5){
			
			if (APPSP_TopSCtxt_Style[0].equals("false")){
				//未启用
				((RelativeLayout)findViewById(R.id.home_zimu_box)).setVisibility(View.GONE);
				
			}
			else
			{
				//读取字幕数据
				String APPSP_TopSCtxt_List = h9_cs_SharedPre.Prs_Get_String(this, "APPSP_TopSCtxt_List","");
				try {
					 JSONArray js_Array = new JSONArray(APPSP_TopSCtxt_List);
					 if (js_Array.length()>0){
						 // 扔色子取字幕
						 JSONObject data_row = (JSONObject) js_Array.get((int) (Math.random() * js_Array.length()));
						 ((RelativeLayout)findViewById(R.id.home_zimu_box)).setVisibility(View.VISIBLE);
						 autoScrollTextView.setText(data_row.getString("txts"));
						 autoScrollTextView.setVisibility(View.VISIBLE);
						 autoScrollTextView.setTextSize(Integer.parseInt(APPSP_TopSCtxt_Style[1]));
						 autoScrollTextView.setBackgroundColor(Color.parseColor(APPSP_TopSCtxt_Style[2]));
						 // The entry's "fdo" value is kept as the tag; Do_PaoMaDeng passes it on
						 // when the banner is clicked.
						 autoScrollTextView.setTag(data_row.getString("fdo"));
						 // Field [4] is read as a fraction: "5" becomes "0.5", so 0.5f.
						 autoScrollTextView.init(getWindowManager(),Color.parseColor(APPSP_TopSCtxt_Style[3]),Float.parseFloat("0."+APPSP_TopSCtxt_Style[4]));
						 autoScrollTextView.startScroll();
					 }else{((RelativeLayout)findViewById(R.id.home_zimu_box)).setVisibility(View.GONE);} 
				
				} catch (JSONException e) {
					((RelativeLayout)findViewById(R.id.home_zimu_box)).setVisibility(View.GONE);
				}
				
			}
		}
	}
	

	
	/**
	 * Hands the tag set by Reload_ZiMu to h9_cs_Do.Do; a view without a tag would throw here.
	 */
	public void Do_PaoMaDeng(View v) {
		h9_cs_Do.Do(context, v.getTag().toString());
	}

	boolean isReceiverReg = false;

	@Override
	protected void onStart() {
		super.onStart();
		// 只注册一次，在 onDestroy 中注销
		if (isReceiverReg){
			return;
		}
		isReceiverReg = true;
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.h92015.dlm.callsip_TabDo_Input"); 
		intentFilter.addAction("com.h92015.dlm.callsip_TabDo_TopSCtxt"); 
		intentFilter.addAction("com.h92015.dlm.finish");
		intentFilter.addAction("com.h92015.dlm.callsip"); 
		intentFilter.addAction("com.h92015.dlm.callsiphome");
		// From API 33 a receiver must declare whether it is exported. Older versions instead
		// require senders to hold a package-specific permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(dynamicReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);// 注册广播
		} else {
			registerReceiver(dynamicReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);// 注册广播
		}

		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// autoScrollTextView is assigned in onCreate, so it is present by the time of any pause.
		autoScrollTextView.stopScroll();
		Sip_onPause();
	}

	public void Sip_onPause() {
		if (!h9_cs_SharedPre.Prs_Get_String(context, "APPSP_Setting_SiPisOn", "true").equals("false")){
			onForeground = false;
			if (asyncSanityChecker != null && asyncSanityChecker.isAlive()) {
				asyncSanityChecker.interrupt();
				asyncSanityChecker = null;
			}
		}
	}

	/**
	 * Shows the ad only when it is enabled and at least APPSP_AlertADSec seconds (300 by default)
	 * have passed since the last reply. Example: last = 1000 and now = 1400 give 400 ≥ 300, so a
	 * fetch starts.
	 */
	private void ALERT_ADBOX() {
		
		if (h9_cs_SharedPre.Prs_Get_String(context, "APPSP_AlertADShow", "false").equals("true"))
		{
			Long l_last = Long.parseLong(h9_cs_SharedPre.Prs_Get_String(context, "APPSP_Catch_AlertAD_Last", "0"));
			l_last = System.currentTimeMillis() / 1000 - l_last;
			if (l_last >= Long.parseLong(h9_cs_SharedPre.Prs_Get_String(context, "APPSP_AlertADSec", "300"))){
				
				// Created on the main thread in onResume, so handleMessage runs on the UI thread
				// where the dialog can be shown.
				final Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						
						long temp = System.currentTimeMillis()/1000;
						// The timestamp is stored for any reply, even one that shows nothing, so
						// the interval restarts from here.
						h9_cs_SharedPre.Prs_Set_String(context, "APPSP_Catch_AlertAD_Last", temp+"");
			
				
						String RTG_msg = msg.getData().getString("GetMsg").trim();
						// The reply must look like a JSON object and have non-empty "id" and "img"
						// values before PSAlertViewAD is shown.
						if (RTG_msg.startsWith("{") && RTG_msg.endsWith("}"))
						{
							String aid = h9_cs_json.JSON_getString(RTG_msg, "id", "");
							String aimg = h9_cs_json.JSON_getString(RTG_msg, "img", "");
							if (!( aid.equals("") | aimg.equals("") )) {
								 PSAlertViewAD.showAlertView(context,RTG_msg).show();
							}
						}
						
						
					}
			
				};
	
			
				new Thread(new Runnable() {
					@SuppressWarnings("static-access")
					@Override
					public void run() {
						try {
							// Waits 2 s and then fetches off the main thread. Any exception drops
							// the message, so the timestamp is not updated and the next resume
							// tries again.
							Thread.currentThread().sleep(2000);
							String ret_msg = h9_cs_api.Get_AlertADBox(context);
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putString("GetMsg", ret_msg);
							msg.setData(data);
							handler.sendMessage(msg);
						} catch (Exception e) {}
					}
				}).start();		
		
			}
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		boolean g_login = true;
		if (h9_cs_SharedPre.Prs_Get_String(context, "APPSP_UserID", "")
				.equals("")){g_login = false;}
		

		// With no stored user ID, opens the login screen and finishes this one, skipping all of
		// the setup below.
		if (g_login == false){
			// 去登录
			Intent _h9_win_login = new Intent(context,h9_Win_login.class);
			startActivity(_h9_win_login);
			
			finish();
		}
		else
		{
			Reload_ZiMu(); 
			startService(new Intent(context, h9_autouinfo.class));
			// 下载背景音乐
			startService(new Intent(context, h9_down_bgmusic.class));
			// Binds the SIP service on the first resume, then starts it on every resume while SIP
			// is enabled.
			Sip_onResume();
			ALERT_ADBOX();
		}
		
		
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Disconnect and unbind each run in their own try, so a failure in one, or an unbind
		// without a bind, does not stop the steps after it.
		if (!h9_cs_SharedPre.Prs_Get_String(context, "APPSP_Setting_SiPisOn", "true").equals("false")){
			
			try {
				disconnect();
			} catch (Exception e) {
			}

			try {
				unbindService(connection);
			} catch (Exception e) {
			}
		}

		// The receiver is removed even when SIP is off; a failure here is ignored.
		try {
			unregisterReceiver(dynamicReceiver);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Catches back presses that dispatchKeyEvent passed on, such as repeats, and also sends
		// the task to the background.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h9_win_tab_host);
		startService(new Intent(this, lds_service.class));
		
		// Must be set before the receiver, helper calls or static methods read it.
		context=this;
		SystemScreenInfo.getSystemInfo(this);//获取与显示有关的信息
		
		autoScrollTextView = (h9_AutoScrollText)findViewById(R.id.home_zimu_text);
		autoScrollTextView.setVisibility(View.GONE);
		autoScrollTextView.init(getWindowManager(),Color.parseColor("#ffffff"),0.8f);

		
		((RelativeLayout)findViewById(R.id.home_zimu_box)).setVisibility(View.GONE);

		mTabWidget = (TabWidget) findViewById(android.R.id.tabs);
		mTabHost = (h9_TabHost) findViewById(android.R.id.tabhost);

		// The colours must be loaded before init, which uses them for the first tab indicators.
		color_tab_ico_def = getResources().getColor(R.color.color_tab_ico_def);
		color_tab_ico_hl = getResources().getColor(R.color.color_tab_ico_hl);
		color_tab_txt_def = getResources().getColor(R.color.color_tab_txt_def);
		color_tab_txt_hl = getResources().getColor(R.color.color_tab_txt_hl);

		init();
		
		 // The footer starts with the tab bar shown; the callsip_TabDo_Input broadcast and the
		 // footer buttons switch between the two bars.
		 myfoottab_tab = (RelativeLayout) findViewById(R.id.myfoottab_tab);
		 myfoottab_call = (RelativeLayout) findViewById(R.id.myfoottab_call);
		 myfoottab_tab.setVisibility(View.VISIBLE);
		 myfoottab_call.setVisibility(View.INVISIBLE);
		
		initBottomMenu();
		
		// 检查更新数据
		int h9_cs_currVersionCode = h9_cs_main.getCurrentPackageInfos(context).versionCode;
		int h9_cs_interHD_NEW_versionCode = h9_cs_SharedPre.Prs_Get_Int(context, "APPSP_versionCode", 0);		    	
		String h9_cs_interHD_NEW_versionName = h9_cs_SharedPre.Prs_Get_String(context, "APPSP_versionName", "");
		String h9_cs_interHD_NEW_versionDoc = h9_cs_SharedPre.Prs_Get_String(context, "APPSP_versionDoc", "");
		// Asks for an update only when the stored version code is greater than the installed one.
		// A stored default of 0 never triggers it.
		if (h9_cs_interHD_NEW_versionCode>h9_cs_currVersionCode){
			h9_cs_alert.AlertDialog_2BTN(context, "发现新版本"+"（"+h9_cs_interHD_NEW_versionName+"）", h9_cs_interHD_NEW_versionDoc,"现在更新","暂不更新", "Do_Update","",false);
			
		}
				
	}

	/**
	 * Hides the call box and broadcasts a request to save the contact; this activity does not
	 * handle that action itself.
	 */
	public void do_connrct(View v) {
		//关闭c按键面板
		myfoottab_tab.setVisibility(View.VISIBLE);
		myfoottab_call.setVisibility(View.INVISIBLE);
		
		//启动保存通讯录
		Intent CallIntent = new Intent();
		CallIntent.setAction("com.h92015.dlm.tab_foot_addcontect");
		sendBroadcast(CallIntent);
	}

	/**
	 * Broadcasts a request for the callback window; the footer state is left as it is.
	 */
	public void do_callout(View v) {
		//启动回拨窗口
		Intent CallIntent = new Intent();
		CallIntent.setAction("com.h92015.dlm.callout_tabfootbtn");
		sendBroadcast(CallIntent);
	}

	/**
	 * Only hides the call box and shows the tab bar again.
	 */
	public void do_footcakk_nil(View v) {
		//关闭c按键面板
		myfoottab_tab.setVisibility(View.VISIBLE);
		myfoottab_call.setVisibility(View.INVISIBLE);
	}

}
