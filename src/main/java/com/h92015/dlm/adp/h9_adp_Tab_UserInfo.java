/*
 * Binds a list of maps into settings-style rows, each with a glyph, a title, a value and a
 * right-hand marker. The value shown is not taken from the map. Instead, List_Value names a stored
 * preference read under UINF_ plus that value, so the row shows whatever was last saved there. The
 * marker is visible only when List_Do holds an action.
 */
package com.h92015.dlm.adp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.h92015.dlm.R;
import com.h92015.dlm.cs.h9_application;
import com.h92015.dlm.cs.h9_cs_SharedPre;
import com.h92015.dlm.ocx.CircleView;

import java.util.List;
import java.util.Map;

@SuppressWarnings({ "ViewHolder", "DefaultLocale" })
@SuppressLint({ "DefaultLocale", "ViewHolder" })
public class h9_adp_Tab_UserInfo extends BaseAdapter{
	
	
	private Context ctx;
	private List list;
	h9_application application;
	// The context's application must be h9_application for the cast to succeed.
	public h9_adp_Tab_UserInfo(Context context, List arrListData){
		ctx = context;
		list = arrListData;
		application =(h9_application) ctx.getApplicationContext();
		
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
		return position;
	}
	
	@Override	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = LayoutInflater.from(ctx);
		
		// All five keys must be present, since a missing one throws NullPointerException from
		// toString.
		Map<String, Object> map = (Map<String, Object>) list.get(position);
		final String tname = map.get("List_Name").toString();//名称
		final String Ticon = map.get("ICO_FaName").toString();//图标
		final String Tvalue = map.get("List_Value").toString();//值
		final String List_Do = map.get("List_Do").toString();//操作
		final String List_FColor = map.get("List_FColor").toString();//字体颜色
		
		convertView = inflater.inflate(R.layout.item_skect, null);
		ViewHolder holder = new ViewHolder();
		holder.Left_Name = (TextView) convertView.findViewById(R.id.item_title);
		holder.Right_Value = (TextView) convertView.findViewById(R.id.item_value);
		holder.Left_ICO = (CircleView) convertView.findViewById(R.id.item_icon);
		holder.Right_ICO = (TextView) convertView.findViewById(R.id.image);
		// The left glyph always uses the first icon font, whatever prefix ICO_FaName has.
		holder.Left_ICO.setTypeface(application.getFAFONT());
		holder.Left_ICO.setText(FA.F(ctx,Ticon));
		holder.Left_Name.setText(tname);
		holder.Right_ICO.setTypeface(application.getFAFONT());
		
		// The marker is hidden for a blank List_Do and for the word null in any letter case, such
		// as "NULL". INVISIBLE keeps the marker's space, so values stay aligned across rows.
		if (List_Do.trim().length()<1 | List_Do.toLowerCase().equals("null") | List_Do.toLowerCase().equals("")){
			holder.Right_ICO.setVisibility(View.INVISIBLE); 
		}else{
			holder.Right_ICO.setVisibility(View.VISIBLE); 
		}
		
		// For example, List_Value "Yue_Money" reads preference UINF_Yue_Money. Do_ZhuXiao clears
		// that preference, so after logout the row shows an empty string.
		holder.Right_Value.setText(h9_cs_SharedPre.Prs_Get_String(ctx, "UINF_"+Tvalue, ""));
		// Only values starting with # are parsed as colours; anything else keeps the layout
		// colour.
		if (List_FColor.startsWith("#")){
			holder.Left_Name.setTextColor(Color.parseColor(List_FColor)); 
		}
		return convertView;
	}
	


	
	static class ViewHolder
	{
		CircleView Left_ICO;
		TextView  Left_Name;
		TextView  Right_Value;
		TextView Right_ICO;
	}
}
