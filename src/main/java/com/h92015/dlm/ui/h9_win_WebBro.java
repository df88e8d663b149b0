/*
 * Loads the home page named in the OpenURLDoStr extra in a JavaScript-enabled WebView and shows
 * the title in the action bar. The WebViewClient handles every link itself: http and https links
 * load in place and become NowURL, links containing h9do_ run as h9_cs_Do actions, and anything
 * else is ignored. Do_Web_Home goes back to HomeURL, and Do_Web_Refresh reloads NowURL bypassing
 * the cache.
 */
package com.h92015.dlm.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.h92015.dlm.R;
import com.h92015.dlm.cs.h9_cs_Do;
import com.h92015.dlm.cs.h9_cs_main;
import com.h92015.dlm.ocx.MyWebChromeClient;

/****
 * 内置浏览器：OpenURLDoStr 为 open_web:类型⊙标题⊙地址
 */
@SuppressLint("SetJavaScriptEnabled")
public class h9_win_WebBro extends Activity {

	WebView mWebView;
	Context context;
	String HomeURL = "", NowURL = "", Title = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h9_win_web2);
		context = this;
		// Example: open_web:in⊙活动⊙U gives Title 活动 and HomeURL equal to ReplaceURL of U. Index 0
		// is not read.
		String[] DoStr = getIntent().getStringExtra("OpenURLDoStr").split("⊙");
		Title = DoStr[1].trim();
		HomeURL = h9_cs_main.ReplaceURL(context, DoStr[2]);
		((TextView) findViewById(R.id.actionbar_title)).setText(Title);
		mWebView = (WebView) findViewById(R.id.webView1);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new MyWebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// 标题为空时使用网页自身的标题
				if (Title.equals("")) {
					((TextView) findViewById(R.id.actionbar_title)).setText(title);
				}
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The loading animation runs from page start until onPageFinished clears it.
				findViewById(R.id.progressBar_local).startAnimation(AnimationUtils.loadAnimation(context, R.anim.infinite_loading));
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				findViewById(R.id.progressBar_local).clearAnimation();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.contains("h9do_")) {
					// 只执行与首页同一站点的页面发出的指令
					if (TextUtils.equals(Uri.parse(HomeURL).getHost(), Uri.parse(String.valueOf(view.getUrl())).getHost())) {
						// The action is the text after the first h9do_, so a link ending in
						// h9do_finish runs finish.
						h9_cs_Do.Do(context, url.split("h9do_")[1]);
					}
				} else if (url.startsWith("http://") | url.startsWith("https://")) {
					NowURL = url;
					view.loadUrl(url);
				}
				// Returning true for every URL means the WebView never loads a link on its own.
				return true;
			}
		});
		NowURL = HomeURL;
		mWebView.loadUrl(NowURL);
	}

	public void Do_Web_Home(View v) {
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.loadUrl(HomeURL);
	}

	public void Do_Web_Refresh(View v) {
		// LOAD_NO_CACHE stays set for later loads until Do_Web_Home restores LOAD_DEFAULT.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.loadUrl(NowURL);
	}
}
