// Stand-in for the push kit's sample helpers, which no registry serves.
package kz.baidu.push;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PushHelper {
	//应用manifest中名为name的meta-data
	public static String getMetaValue(Context context, String name) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString(name);
		} catch (Exception e) {
			return null;
		}
	}

	//逗号分隔的标签
	public static List<String> getTagsList(String tags) {
		List<String> list = new ArrayList<String>();
		for (String t : tags.split(",")) {
			if (t.trim().length() > 0) {
				list.add(t.trim());
			}
		}
		return list;
	}
}
