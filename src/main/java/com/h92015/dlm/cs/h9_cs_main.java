/*
 * Static helpers used across the app. RunBG moves a job onto a new thread and hands its result to
 * the main thread. The other helpers wrap HTTP GET, MD5 hashing, substitution of [name]
 * placeholders in URLs from preferences, resolution of relative resource paths against the API
 * address, and number, time, package and phone-number formatting.
 */
package com.h92015.dlm.cs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.h92015.dlm.ui.h9_win_Tab_Host;

import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class h9_cs_main {

	public interface h9_Job<T> { T Run(); }
	public interface h9_Done<T> { void Done(T ret); }

	//后台执行job，结果交回主线程
	public static <T> void RunBG(final h9_Job<T> job, final h9_Done<T> done){
		// The handler is bound to the main looper, so done always runs on the UI thread whichever
		// thread called RunBG.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			// job runs on a new thread and must not touch views. If it throws, the thread ends and
			// done is never called.
			final T ret = job.Run();
			handler.post(() -> done.Done(ret));
		}).start();
	}

	//GET请求：返回200时的内容，否则返回defvalue
	public static String HttpGet(String url, String defvalue){
		String body = h9_win_Tab_Host.TryGetUrl(url);
		// TryGetUrl signals a failed request with the text "x400" or "x500"; either one yields
		// defvalue.
		if (body.equals("x400") | body.equals("x500")){
			return defvalue;
		}
		return body;
	}

	public static String MD5(String s){
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))){
				// Masking with 0xff and formatting with %02x gives two lowercase hex digits per
				// byte, so the result has 32 characters. Any exception gives "".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	//链接中的[名称]替换为配置中的值
	public static String ReplaceURL(Context context, String url){
		// Names may contain only letters, digits and underscores.
		Matcher m = Pattern.compile("\\[([A-Za-z0-9_]+)\\]").matcher(url);
		StringBuffer sb = new StringBuffer();
		while (m.find()){
			String v = h9_cs_SharedPre.Prs_Get_String(context, m.group(1), null);
			// An unset name keeps its brackets. quoteReplacement keeps a $ or \ in a value from
			// being read as a group reference. With APPSP_UserID set to "123",
			// "a?u=[APPSP_UserID]&k=[none]" becomes "a?u=123&k=[none]".
			m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? m.group() : v));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	//资源地址：非http(s)的路径相对于配置接口地址
	public static String FMT_ResSev(Context context, String path){
		if (path.startsWith("http://") | path.startsWith("https://")){
			return path;
		}
		try {
			// Standard URL resolution: with a base path of /appapi/api.php, "img/a.png" becomes
			// /appapi/img/a.png and "/img/a.png" becomes /img/a.png. A malformed result returns
			// path unchanged.
			return new URL(new URL(h9_cs_config.APP_APIServerHost), path).toString();
		} catch (Exception e) {
			return path;
		}
	}

	//取整
	public static String FMT_NumberFW(Context context, double d){
		// Rounds down rather than toward zero: 3.7 gives "3" and -1.2 gives "-2".
		return String.valueOf((long) Math.floor(d));
	}

	@SuppressLint("SimpleDateFormat")
	public static String GetTimeJG(Context context, Date date){
		// Elapsed seconds. A future date gives a negative value and takes the first branch.
		long s = (System.currentTimeMillis() - date.getTime()) / 1000;
		if (s < 60){
			return "刚刚";
		}else if (s < 3600){
			// Integer division: 150 seconds shows as 2 minutes, and 7200 seconds falls to the next
			// branch as 2 hours.
			return s / 60 + "分钟前";
		}else if (s < 86400){
			return s / 3600 + "小时前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	public static final PackageInfo getCurrentPackageInfos(Context context) {
		PackageInfo info = null;

		try {
			// Returns null when the package is not found, so callers must check for null.
			info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}

		return info;
	}

	@SuppressLint("MissingPermission")
	public static String GetMyPhoneNumber(Context context){
		try {
			String n = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
			// Every "+86" is removed. A null number, or any exception such as a missing phone
			// permission, yields "".
			return n == null ? "" : n.replace("+86", "");
		} catch (Exception e) {
			return "";
		}
	}
}
