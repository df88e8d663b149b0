/*
 * Interprets action strings attached to UI items and carries them out. Do routes by prefix to the
 * open_active, call and open_web handlers and passes anything else to DoByClassName, which matches
 * fixed command names. Fields inside call and open_web strings are separated by ⊙, while
 * open_active uses colons. Do and Do_Update feed built strings back into Do, and Do_open_web calls
 * itself with an outdef string when a named browser is missing.
 */
package com.h92015.dlm.cs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.h92015.dlm.R;
import com.h92015.dlm.ui.h9_Win_login;
import com.h92015.dlm.ui.h9_win_WebBro;

import kz.okshare.OneKeyShare;

public class h9_cs_Do {
	/**
	 * Prefixes are checked in order; a string such as open_web:outdef⊙⊙ followed by a URL goes to
	 * Do_open_web. Because the whole dispatch sits in one try, an exception inside any handler,
	 * such as an index error from a short string, ends the action with no message.
	 */
	public static void Do(final Context context,String Str_Do){		
	    try {
	    	if (Str_Do.startsWith("open_active:")){
	    		//open_active:窗口类名称（完整的包含路径）:标题:显示左上角返回箭头:右上角图标标识
	    		Do_open_active(context,Str_Do);
	    	}else if (Str_Do.startsWith("call:")){
	    		//call[sip/cb/mobile+拨号号码]
	    		Do_call(context,Str_Do);
	    	}else if (Str_Do.startsWith("open_web:")){
	    		// open_web[类型可以为 in、outdef、outuc、outqq +URL]
	    		Do_open_web(context,Str_Do);
	    	} else{
	    		DoByClassName(context,Str_Do);	    	
	    	}
	    }catch(Exception e){
	    	
	    }
	}

	/**
	 * Exact names are compared with equals, while Do_UMWSQ_ and Do_QQChat_ match as prefixes; an
	 * unknown name does nothing. finish and the dialog paths need the context to be an Activity.
	 */
	public static void DoByClassName(final Context context,String Str_Do){
		if (Str_Do.equals("finish")){
			((Activity) context).finish(); 
		}else if (Str_Do.equals("exit")){
			// This ends the whole process, not just the current activity.
			android.os.Process.killProcess(android.os.Process.myPid()); 
		}else if (Str_Do.equals("Do_OpenNet")){
			context.startActivity(new  Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
		}else if (Str_Do.equals("Do_Update")){
			Do_Update(context);
		}else if (Str_Do.equals("Do_CheckNewVersion")){		    
			// 下载在后台进行，结果交回主线程
			h9_cs_main.RunBG(() -> h9_cs_api.Down_ConfigSP(context), ok -> {
				if  (ok){
					int oldverid = h9_cs_main.getCurrentPackageInfos(context).versionCode;
					int newverid = h9_cs_SharedPre.Prs_Get_Int(context, "APPSP_versionCode", 0);
					String ver = h9_cs_SharedPre.Prs_Get_String(context, "APPSP_versionName", "");
					String nrs = h9_cs_SharedPre.Prs_Get_String(context, "APPSP_versionDoc", "");
			    	// Only a strictly higher stored versionCode offers an update. Installed 12
			    	// with stored 13 opens the dialog, and 12 with 12 shows the up-to-date toast.
			    	// A missing key reads 0, so it never offers one.
			    	if (newverid>oldverid){
				    	// The string Do_Update is passed to h9_cs_alert.AlertDialog_2BTN with the
				    	// confirm label.
				    	h9_cs_alert.AlertDialog_2BTN(context, "发现新版本（" + ver+"）", nrs, "现在更新", "暂不更新", "Do_Update","",true);								
			    	}else{
				    	h9_cs_alert.Show_Toast(context, false , "已是最新版本，无需更新");
			    	}
				}else{
			    	h9_cs_alert.Show_Toast(context, false , "检查更新失败，请稍后再试");
				}								
			});
		}else if (Str_Do.equals("Do_OkShare")){	
			Do_OnKeyShare(context);
		}else if (Str_Do.startsWith("Do_UMWSQ_")){	
			//客服反馈：不处理
		}else if (Str_Do.startsWith("Do_QQChat_")){	
			// For Do_QQChat_12345, splitting on _ gives Do, QQChat and 12345, so index 2 is the
			// number placed in the chat URI. Without a third part the index throws, and Do catches
			// it when the call comes through Do.
			String qq = Str_Do.split("_")[2].trim();
			String url = "mqqwpa://im/chat?chat_type=wpa&uin="+qq; 
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}		
	}
	
	

	public static void Do_OnKeyShare(final Context context){
		String mm = h9_cs_SharedPre.Prs_Get_String(context, "USET_VIPTJR","");	
		// With no saved name, the user is asked first. The share opens only after a non-empty name is
		// confirmed.
		if (mm.equals("")){
		 final LayoutInflater inflater = LayoutInflater.from(context);
         View textEntryView = inflater.inflate(R.layout.dialog_onkeyshare, null);
         final EditText uNc = (EditText) textEntryView.findViewById(R.id.txtDLDLG_DL);              
         uNc.setText("");
         AlertDialog Dlg = new AlertDialog.Builder(context)
  			.setTitle("分享设置")
  			.setMessage("输入您的姓名或昵称，让大家更方便知道是您分享的哦！")
  			.setView(textEntryView)
  			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
  				@Override
  				public void onClick(DialogInterface dialog, int which) {
  					String jc = uNc.getText().toString();
  					if (!jc.equals("")){
  						h9_cs_SharedPre.Prs_Set_String(context, "USET_VIPTJR",jc);
  						OneKeyShare.showShare(context,false,null,false);
  					}else{
  						// An empty entry clears the saved name, so the next share asks again.
  						h9_cs_SharedPre.Prs_Set_String(context, "USET_VIPTJR","");
  					}
  					h9_cs_SharedPre.commit(context);
  				}
  			})
  			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
  				@Override
  				public void onClick(DialogInterface dialog, int which) {
  				}}).create();
          Dlg.show();
      }else{
			 OneKeyShare.showShare(context,false,null,false);
      }
	}
	
	public static void Do_Update(final Context context){
		// Mode 1 opens the APK download link. Any other value, including the missing-key default
		// of -1, opens the download web page. Both go through the outuc path of Do_open_web, where
		// the single-space middle field is ignored and the link becomes field 2.
		if (h9_cs_SharedPre.Prs_Get_Int(context, "APPSP_UpdateMode", -1)==1){
			Do(context, "open_web:outuc⊙ ⊙" + h9_cs_SharedPre.Prs_Get_String(context, "APPSP_versionDownAPK", ""));
		}else{
			Do(context, "open_web:outuc⊙ ⊙" + h9_cs_SharedPre.Prs_Get_String(context, "APPSP_versionDownWeb", ""));
		}
	}
	
	/**
	 * Clears the saved password and the UINF_ account values that the user-info rows display, then
	 * commits. It opens the login screen, finishes this activity and broadcasts
	 * com.h92015.dlm.finish to any receivers registered for it. The context must be an Activity.
	 */
	public static void Do_ZhuXiao(final Context context){
	//清除密码及账户信息
		h9_cs_SharedPre.Prs_Set_String(context, "APPSP_UsePWD", "");
		h9_cs_SharedPre.Prs_Set_String(context, "UINF_Yue_Money", "");
		h9_cs_SharedPre.Prs_Set_String(context, "UINF_Yue_Money_FM", "");
		h9_cs_SharedPre.Prs_Set_String(context, "UINF_Yue_EndDate", "");
		h9_cs_SharedPre.Prs_Set_String(context, "UINF_Yue_TimeLong","");
		h9_cs_SharedPre.Prs_Set_String(context, "UINF_Yue_TaoCanName", "");
		h9_cs_SharedPre.Prs_Set_String(context, "UINF_Yue_FeiLvName", "");
		h9_cs_SharedPre.Prs_Set_String(context, "UINF_Yue_agentid", "");
		h9_cs_SharedPre.commit(context);
		
		Intent h9_Win_Login =new Intent(context,h9_Win_login.class);
		context.startActivity(h9_Win_Login);
		((Activity) context).finish();

		Intent closemain = new Intent();
		closemain.setAction("com.h92015.dlm.finish");
		context.sendBroadcast(closemain);	
	}
	
	public static void Do_call(final Context context,String Str_Do){

		// Expects call:kind⊙sN⊙dN with at least three fields. cb and sip are matched with the
		// separator included. call:cb⊙ uses CallOut_Single with both numbers, and call:sip⊙
		// broadcasts only dN as callnumber. Any other kind, such as mobile, goes to
		// CallOut_Mobile.
		final  String sN= Str_Do.split("⊙")[1];
		final  String dN= Str_Do.split("⊙")[2];
		if (Str_Do.startsWith("call:cb⊙")){
			h9_cs_callout.CallOut_Single(context,sN,dN, 0,false);
		}else if (Str_Do.startsWith("call:sip⊙")){
			Intent it = new Intent();
			it.setAction("com.h92015.dlm.callsip");
			it.putExtra("callnumber", dN);
			context.sendBroadcast(it);
		}else{
			h9_cs_callout.CallOut_Mobile(context, sN,dN);
		}  	
	}
	public static void Do_open_active(final Context context,String Str_Do){
		// Index 1 is the class name. When there are at least five parts, indexes 2 to 4 are passed
		// as Title, ShowBKICO and RightIco; with fewer, no extras are sent. The name UMengFeedback
		// opens nothing.
		final  String[] Tmp= Str_Do.split(":");//拆分类名
		if (!Tmp[1].equals("UMengFeedback")){
			Class cls;
			try {
				// [pkname] is replaced by h9_cs_config.AppPCKname, so
				// open_active:[pkname].SomeActivity resolves inside the app package. An unknown
				// class shows the failure toast.
				cls = Class.forName(Tmp[1].replace("[pkname]", h9_cs_config.AppPCKname));
				Intent intent = new Intent(context, cls);
				if (Tmp.length>=5){
					intent.putExtra("Title", Tmp[2]);//标题 传进去
					intent.putExtra("ShowBKICO", Tmp[3]);//显示返回符合
					intent.putExtra("RightIco", Tmp[4]);//右边小图标标识
				}
				// NEW_TASK allows starting from a non-activity context. CLEAR_TOP with SINGLE_TOP
				// reuses an existing instance of the target and drops the activities above it,
				// instead of stacking a copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);            
				intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				context.startActivity(intent);
			} catch (ClassNotFoundException e) {
				h9_cs_alert.Show_Toast(context, false , "启动窗口失败！");
			}  	
		}
	}
	

	public static void Do_open_web(final Context context,String Str_Do){ 
		// Fewer than three ⊙ fields shows a parameter-error toast. Field 2 holds the URL and field
		// 1 is not read.
		if (Str_Do.split("⊙").length<3){
			h9_cs_alert.Show_Toast(context, false, "参数错误");
			return;
		}

		String turl = Str_Do.split("⊙")[2];

		final  String url = h9_cs_main.ReplaceURL(context, turl);
		if (url.length()>7){
			if (url.startsWith("http://")|url.startsWith("https://")){
				// The in mode and any unrecognised mode pass the whole action string, not just the
				// URL, to h9_win_WebBro under OpenURLDoStr.
				if (Str_Do.startsWith("open_web:in⊙")){
					Intent ourl =new Intent(); 
					ourl.putExtra("OpenURLDoStr", Str_Do);
					ourl.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ourl.setClass(context, h9_win_WebBro.class);	
					context.startActivity(ourl);
				}else if (Str_Do.startsWith("open_web:outdef⊙")){	
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}else if (Str_Do.startsWith("open_web:outuc⊙")){
					// outuc tries one named browser package first and outqq tries the other first.
					// startActivity throws when a package is missing, which moves to the other
					// package and then to the system default viewer through outdef. The empty
					// middle field in that fallback string keeps the URL at index 2.
					try {  
						Intent intent = new Intent();
						intent.setClassName("com.UCMobile", "com.UCMobile.main.UCMobile");//uc
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction("android.intent.action.VIEW");
						Uri content_uri_browsers = Uri.parse(url);
						intent.addCategory("android.intent.category.DEFAULT");
						intent.setData(content_uri_browsers);
						context.startActivity(intent);		
					} catch (Exception e) { 
						try {  
							//如果浏览器未安装 
							Intent intent = new Intent(); 
							intent.setClassName("com.tencent.mtt", "com.tencent.mtt.MainActivity");//qq browser
							intent.setAction("android.intent.action.VIEW");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.addCategory("android.intent.category.DEFAULT");
							Uri content_url = Uri.parse(url); 
							intent.setData(content_url); 
							context.startActivity(intent); 
						} catch (Exception e2) { 
							Do_open_web(context,"open_web:outdef⊙⊙" + url);
							h9_cs_alert.Show_Toast(context, false, "未检测到指定浏览器");
						} 
					} 
				}else if (Str_Do.startsWith("open_web:outqq⊙")){
					try {  
						Intent intent = new Intent(); 
						intent.setClassName("com.tencent.mtt", "com.tencent.mtt.MainActivity");//qq browser
						intent.setAction("android.intent.action.VIEW");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addCategory("android.intent.category.DEFAULT");
						Uri content_url = Uri.parse(url); 
						intent.setData(content_url); 
						context.startActivity(intent); 
					} catch (Exception e2) {
						try {  
							Intent intent = new Intent();
							intent.setClassName("com.UCMobile", "com.UCMobile.main.UCMobile");//uc
							intent.setAction("android.intent.action.VIEW");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.addCategory("android.intent.category.DEFAULT");
							Uri content_uri_browsers = Uri.parse(url);
							intent.setData(content_uri_browsers);
							context.startActivity(intent);
						} catch (Exception e) { 
							Do_open_web(context,"open_web:outdef⊙⊙" + url);
							h9_cs_alert.Show_Toast(context, false, "未检测到指定浏览器");
						}
					}
				}else{
					Intent ourl =new Intent(); 
					ourl.putExtra("OpenURLDoStr", Str_Do);
					ourl.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
					ourl.setClass(context, h9_win_WebBro.class);	
					context.startActivity(ourl);	
				}


			}
		}   
	}
}
