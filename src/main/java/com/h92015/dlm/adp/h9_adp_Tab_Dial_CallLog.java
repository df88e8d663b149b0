/*
 * List adapter that turns each CallLogBean into one call log row of the dial screen. getView reads
 * name, number and date straight from the bean and picks the type label from the CallLog.Calls
 * constant. The list is held by reference, so changes to it show once the adapter is told to
 * redraw.
 */
package com.h92015.dlm.adp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.h92015.dlm.R;
import com.h92015.dlm.pb.CallLogBean;

import java.util.List;

/**
 * Call log rows of the dial screen. Each item is a CallLogBean; the row shows name, number, date
 * and the call type as a word.
 */
@SuppressLint("ViewHolder")
public class h9_adp_Tab_Dial_CallLog extends BaseAdapter{
	
	
	private Context ctx;
	/**
	 * Raw list: every element must be a CallLogBean, or the cast in getView fails.
	 */
	private List list;
	public h9_adp_Tab_Dial_CallLog(Context context, List arrListData){
		ctx = context;
		list = arrListData;
	}
	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable when the list changes.
		return position;
	}
	
	@Override	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = LayoutInflater.from(ctx);
		CallLogBean item = (CallLogBean) list.get(position);
		
		// A new row is inflated on every call and convertView is never reused, which is what the
		// lint suppression on the class covers.
		convertView = inflater.inflate(R.layout.h9_adp_tab_dial_calllog_item, null);
		((TextView) convertView.findViewById(R.id.calllog_name)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.calllog_number)).setText(item.getNumber());
		((TextView) convertView.findViewById(R.id.calllog_date)).setText(item.getDate());
		
		String typeName = "";
		// Types other than incoming, outgoing and missed leave the label empty.
		switch (item.getType()) {
		case CallLog.Calls.INCOMING_TYPE:
			typeName = "呼入";
			break;
		case CallLog.Calls.OUTGOING_TYPE:
			typeName = "呼出";
			break;
		case CallLog.Calls.MISSED_TYPE:
			typeName = "未接";
			break;
		}
		((TextView) convertView.findViewById(R.id.calllog_type)).setText(typeName);
		return convertView;
	}
	


	
}
