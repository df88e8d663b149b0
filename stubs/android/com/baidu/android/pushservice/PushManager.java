// Stand-in for the push service, a server that can't be had here: no network; it keeps and
// prints what the app hands it.
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
	public static String apiKey;
	public static boolean lbs;
	public static List<String> tags = new ArrayList<String>();

	/**
	 * In this stub, startWork only records the key and prints it, while the real call starts the
	 * push service.
	 */
	public static void startWork(Context context, int loginType, String key) {
		apiKey = key;
		System.out.println("PushManager.startWork " + loginType + " " + key);
	}

	public static void enableLbs(Context context) {
		lbs = true;
		System.out.println("PushManager.enableLbs");
	}

	public static void setTags(Context context, List<String> list) {
		tags = list;
		System.out.println("PushManager.setTags " + list);
	}
}
