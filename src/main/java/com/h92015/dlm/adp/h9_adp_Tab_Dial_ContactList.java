/*
 * Adapter for the T9 search list, which keeps two lists. list is the full set given by assignment,
 * and filterList is what the rows show. The Filter rebuilds filterList from list by substring
 * match on the phone number, then redraws the rows. Call assignment before filtering, because the
 * filter always reads the latest list.
 */
package com.h92015.dlm.adp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.h92015.dlm.R;
import com.h92015.dlm.pb.ContactBean;

import java.util.ArrayList;
import java.util.List;

/**
 * T9 search list of the dial screen. assignment gives all contacts; the filter keeps those whose
 * number contains the typed text.
 */
@SuppressLint("ViewHolder")
public class h9_adp_Tab_Dial_ContactList extends BaseAdapter implements Filterable{
	
	
	private Context ctx;
	/**
	 * Full set of contacts; the filter reads it and never changes it.
	 */
	private List<ContactBean> list = new ArrayList<ContactBean>();
	/**
	 * Rows currently shown; getCount, getItem and getView all read this list.
	 */
	private List<ContactBean> filterList = new ArrayList<ContactBean>();
	private Filter filter;
	public h9_adp_Tab_Dial_ContactList(Context context){
		ctx = context;
	}
	
	public void assignment(List list){
		this.list = list;
		// Both fields point to the same list, so all contacts show until a filter result replaces
		// filterList.
		this.filterList = list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		
		return filterList.size();
	}

	@Override
	public ContactBean getItem(int position) {
		return filterList.get(position);
	}

	@Override
	
	public long getItemId(int position) {
		return position;
	}
	
	@Override	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = LayoutInflater.from(ctx);
		ContactBean item = filterList.get(position);
		
		convertView = inflater.inflate(R.layout.h9_adp_tab_dial_contactlist_item, null);
		((TextView) convertView.findViewById(R.id.contact_name)).setText(item.getDisplayName());
		((TextView) convertView.findViewById(R.id.contact_number)).setText(item.getPhoneNum());
		return convertView;
	}
	
	@Override
	public Filter getFilter() {
		// One Filter is made and cached per adapter, so later calls return the same instance.
		if (filter == null){
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence s) {
					// An empty key matches every number, because contains("") is true, so the full
					// list comes back.
					String key = s.toString();
					List<ContactBean> result = new ArrayList<ContactBean>();
					for (ContactBean c : list) {
						// Plain substring match on the stored number: the key "138" keeps "13800"
						// and "01380" but not "1308".
						if (c.getPhoneNum().contains(key)){
							result.add(c);
						}
					}
					FilterResults results = new FilterResults();
					results.values = result;
					results.count = result.size();
					return results;
				}

				@Override
				protected void publishResults(CharSequence s, FilterResults results) {
					// Filter runs performFiltering on a worker thread and this method on the UI
					// thread, so filterList is only swapped here.
					filterList = (List<ContactBean>) results.values;
					notifyDataSetChanged();
				}
			};
		}
		return filter;
	}


	
}
