/*
 * Static settings read across the app: package name, first window, the configuration API address
 * and key, and a fixed network error reply.
 */
package com.h92015.dlm.cs;

/**
 * Settings of the app: names and the operator's addresses. Not final, so a run can point the
 * addresses at another server.
 */
public class h9_cs_config {
	public static String AppPCKname = "com.h92015.dlm";  //替换类名中的[pkname]
	public static String LuanchActive = "[pkname].ui.h9_Win_Open";  //启动后打开的窗口
	public static String APP_APIServerHost = "http://203.0.113.2/appapi/api.php";  //配置接口地址
	public static String APP_MD5KEY = "h9dlm2015appkey";  //配置接口AppKey
	//网络失败时的返回
	public static String GetError_JSON_NetError_str = "{\"retCode\":-500,\"exception\":\"网络连接失败，请检查网络后重试\"}";
}
