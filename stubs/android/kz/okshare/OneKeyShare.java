// Stand-in for the one-key social share kit, which no registry serves: it opens the system share
// chooser with the sharer's name and the app's download page.
package kz.okshare;

import android.content.Context;
import android.content.Intent;

import com.h92015.dlm.cs.h9_cs_SharedPre;

public class OneKeyShare {
	public static void showShare(Context context, boolean silent, String platform, boolean captureView) {
		String text = h9_cs_SharedPre.Prs_Get_String(context, "USET_VIPTJR", "") + "推荐您使用，下载地址："
				+ h9_cs_SharedPre.Prs_Get_String(context, "APPSP_versionDownWeb", "");
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(send, "分享");
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
