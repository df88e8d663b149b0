/*
 * Shows a configurable web page in a WebView with a title bar, a loading indicator and buttons for
 * the home page and for reloading. onCreate reads the home link from shared preferences, sets the
 * title, installs the clients and loads the page. The WebViewClient then catches every link: it
 * runs h9do_ commands that come from the home page's host, and loads only http or https pages
 * itself. Each resume runs a background check, and when it returns true a dialog asks for a
 * referrer phone number.
 */
package com.h92015.dlm.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.h92015.dlm.R;
import com.h92015.dlm.cs.h9_cs_Do;
import com.h92015.dlm.cs.h9_cs_SharedPre;
import com.h92015.dlm.cs.h9_cs_alert;
import com.h92015.dlm.cs.h9_cs_api;
import com.h92015.dlm.cs.h9_cs_main;
import com.h92015.dlm.ocx.MyWebChromeClient;

/****
 * web页2
 */
@SuppressLint({ "SetJavaScriptEnabled", "DefaultLocale" })
public class h9_win_Tab_UCenter_Web extends Activity {

	WebView mWebView;
	Context context;
	// HomeURL is the parsed start page, NowURL is the last link followed and is what the refresh
	// button reloads, and Title is the custom title taken from the stored link.
	String HomeURL = "", NowURL = "",Title="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h9_win_web2);
		context = this;
		// The stored value is expected in the form title⊙url, and anything shorter than two
		// characters falls back to the built-in default.
		HomeURL = h9_cs_SharedPre.Prs_Get_String(context, "APPSP_Link_Web_UC", "");
		if (HomeURL.length() < 2) {
			HomeURL = "微店⊙http://v.vdian.com/";
		}
		//获取标题行自定义
		Title=HomeURL.split("⊙")[0];
		// The text before ⊙ becomes Title, and the text after it, passed through
		// h9_cs_main.ReplaceURL, becomes HomeURL.
		HomeURL =h9_cs_main.ReplaceURL(context, HomeURL.split("⊙")[1]);
//		textview标题设置
//		找到标题，并设置初始值
		if(Title.equals("自动")){
			((TextView) findViewById(R.id.actionbar_title)).setText("...");
		}else{
			((TextView) findViewById(R.id.actionbar_title)).setText(Title);
		}
		mWebView = (WebView) findViewById(R.id.webView1);

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);

		NowURL = HomeURL;
		mWebView.setWebChromeClient(new MyWebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
			}
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// When Title is 自动, 无, 0 or empty, the page's own title replaces the bar text; any
				// other Title stays fixed.
				if(Title.equals("自动")|Title.equals("无")|Title.equals("0")|Title.equals("")){
					((TextView) findViewById(R.id.actionbar_title)).setText(title);
				}
			}
		});
		// 默认缓存策略:
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				View loading = findViewById(R.id.progressBar_local);
				loading.clearAnimation();
				if(url.contains("?msg=notbluid")){
					
				}else{
				
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The infinite loading animation runs on progressBar_local from the start of a
				// page until onPageFinished clears it.
				Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.infinite_loading);
				View loading = findViewById(R.id.progressBar_local);
				loading.startAnimation(hyperspaceJumpAnimation);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// 讲url拦截：当点击链接的时候，如果api拥有当前的url,就继续执行解析方法
				if (url.contains("h9do_")) {
					// 只执行与首页同一站点的页面发出的指令
					if (TextUtils.equals(Uri.parse(HomeURL).getHost(), Uri.parse(String.valueOf(view.getUrl())).getHost())) {
						String str = url.split("h9do_")[1];
						h9_cs_Do.Do(context, str);
					}
				} else {
					NowURL = url;
					// 设置页面：仅支持http 和https
					String pf = url.split("://")[0];
					boolean IsHttp = pf.toLowerCase().endsWith("http");
					if (pf.toLowerCase().endsWith("https") | IsHttp) {
						view.loadUrl(url);
					}
				}
				// Returning true stops the WebView from navigating on its own, so only the loadUrl
				// above loads pages.
				return true;
			}
		});
		mWebView.loadUrl(NowURL);
	}

	
	//webview 
	class chromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			super.onProgressChanged(view, progress);
		}
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			if(Title.equals("自动")|Title.equals("无")|Title.equals("0")|Title.equals("")){
				((TextView) findViewById(R.id.actionbar_title)).setText(title);
			}
		}
	}

	
	// 刷新状态的按钮

	public void Do_Web_Home(View v) {//刷新首页函数
		// 默认缓存策略:
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.loadUrl(HomeURL);
	}

	public void Do_Web_Refresh(View v) {//刷新当前页函数
		// 刷新当前页面，不使用缓存:
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.loadUrl(NowURL);
	}


	@Override
	protected void onResume() {
		super.onResume();
		String userid = h9_cs_SharedPre.Prs_Get_String(context, "APPSP_UserID", "0");
		// 查询在后台进行；提示框已显示时不再叠加
		h9_cs_main.RunBG(() -> h9_cs_api.SJFX_CheckNotCZ(userid), isCZ -> {
			// The dialog opens only when the check returns true and no dialog held in dlg_3JFX is
			// still showing, so repeated resumes do not stack dialogs.
			if (isCZ && (dlg_3JFX == null || !dlg_3JFX.isShowing())) {
				Do_3JFX_Bulid(context);
			}
		});
	}

	AlertDialog dlg_3JFX;

	private void Do_3JFX_Bulid(final Context context) {
		LayoutInflater factory = LayoutInflater.from(context);
		// 注意。此处用了一个自定义的布局文件
		final View textEntryView = factory.inflate(R.layout.h9_mem_setsjfx, null);
		// 为自定义的布局中的edittext赋值
		final EditText tet_mem_du = (EditText) textEntryView.findViewById(R.id.editText_mem_du);
		tet_mem_du.setText("");

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final AlertDialog.Builder builder2 = builder.setTitle("提示").setMessage("设置您的推荐人手机号码，若无可咨询客服索取一个推荐人").setView(textEntryView);

		builder2.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String elp_mem_du = tet_mem_du.getText().toString();
				String userid = h9_cs_SharedPre.Prs_Get_String(context, "APPSP_UserID", "0");
				// The entry is sent as typed, with no length check; both results show a toast and
				// reload the home page with the default cache mode.
				h9_cs_main.RunBG(() -> h9_cs_api.SJFX_Creat(userid, elp_mem_du), isOK -> {// 设置并返回结果
					if (isOK) {
						h9_cs_alert.Show_Toast(context, false, "设置成功");
						// 完了重新刷新
						mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
						mWebView.loadUrl(HomeURL);
					} else {
						h9_cs_alert.Show_Toast(context, false, "设置失败，您填写的推荐人不存在");
						// 完了重新刷新
						mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
						mWebView.loadUrl(HomeURL);
					}
				});
			}

		});
		builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		dlg_3JFX = builder2.create();
		dlg_3JFX.show();

	}

}
