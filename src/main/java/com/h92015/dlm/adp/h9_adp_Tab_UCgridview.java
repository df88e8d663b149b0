/*
 * Binds a list of maps into grid cells. Each cell shows a name and either an icon-font glyph drawn
 * as text or an image loaded through Universal Image Loader. getView reads Item_Name, Item_Image
 * and Item_Style from the map at the given position, splits the style on ⊙ and uses its fourth
 * field as a mode that picks the cell background and whether the glyph or the image shows. The
 * shared h9_application object supplies the typefaces and image options, so its onCreate must have
 * run before any cell is drawn.
 */
package com.h92015.dlm.adp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.h92015.dlm.R;
import com.h92015.dlm.cs.h9_application;
import com.h92015.dlm.cs.h9_cs_main;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

@SuppressLint("ViewHolder")
public class h9_adp_Tab_UCgridview extends BaseAdapter{
	
	
	private Context ctx;
	private List list;
	h9_application application;
	/**
	 * The context must belong to an app whose application class is h9_application, or the cast
	 * throws ClassCastException. The list is held by reference, so edits to it appear after the
	 * next notifyDataSetChanged.
	 */
	public h9_adp_Tab_UCgridview(Context context, List arrListData){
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
		// The position doubles as the id, so ids follow list order rather than the items
		// themselves.
		return position;
	}
	
	@Override	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = LayoutInflater.from(ctx);
		
		// Each element must be a Map holding all three keys, since a missing key makes toString
		// throw NullPointerException.
		Map<String, Object> map = (Map<String, Object>) list.get(position);
		final String gvname = map.get("Item_Name").toString();//名称
		final String gvimage = map.get("Item_Image").toString();//图标
		final String gvstyle = map.get("Item_Style").toString();//样式
		
		
		convertView = inflater.inflate(R.layout.u_ico, null);
		ViewHolder holder = new ViewHolder();
		holder.gviewico = (TextView) convertView.findViewById(R.id.gviewico);
		holder.Item_Name = (TextView) convertView.findViewById(R.id.GVIMG_T1);
		holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
		
		holder.Item_Name.setText(gvname);
		
		
		String Gimage = gvimage ;
		String NewImage="";
		// Style fields by index are 0 for the name colour, 2 for the glyph colour, 3 for the mode
		// and 4 for the glyph text size; field 1 is not read. For example,
		// "#333333⊙x⊙#FF0000⊙1⊙24" gives a red size-24 glyph on a circle background.
		String[] Styles = gvstyle.split("⊙");
		// Only names with the fa_ or icons_ prefix are replaced by the result of FA.F; other
		// values pass through unchanged, such as an image path for mode 2.
		if (Gimage.startsWith("fa_") || Gimage.startsWith("icons_")) {
			NewImage = FA.F(ctx, Gimage);
			Gimage = NewImage;
		}
		// Styles apply only when there are at least four fields; with fewer, the cell keeps the
		// layout defaults and only the typeface below is set.
		if (Styles.length >3){
			if (Styles[0].startsWith("#")){
				holder.Item_Name.setTextColor( Color.parseColor(Styles[0]));
			}
			// Mode 0 draws the glyph on a square background.
			if (Styles[3].equals("0")){
				holder.imageView1.setBackgroundColor(Color.TRANSPARENT);
				holder.gviewico.setBackgroundResource(R.drawable.ico_bg_square);
				holder.gviewico.setText(Gimage);
				// A missing fifth field or an unparsable size is swallowed here, which leaves the
				// layout's text size in place.
				try{
					holder.gviewico.setTextSize(Float.parseFloat(Styles[4]));
				}catch (Exception ex){
					
				}
				holder.gviewico.setTextColor( Color.parseColor(Styles[2]));
			}else if (Styles[3].equals("1")){
				holder.imageView1.setBackgroundColor(Color.TRANSPARENT);
				holder.gviewico.setBackgroundResource(R.drawable.ico_bg_circle);
				holder.gviewico.setText(Gimage);
				try{
					holder.gviewico.setTextSize(Float.parseFloat(Styles[4]));
				}catch (Exception ex){
					
				}
				holder.gviewico.setTextColor( Color.parseColor(Styles[2]));
			}else if (Styles[3].equals("3")){
				holder.imageView1.setBackgroundColor(Color.TRANSPARENT);
				// Mode 3 passes resource 0, which removes any background behind the glyph.
				holder.gviewico.setBackgroundResource(0);
				holder.gviewico.setText(Gimage);
				try{
					holder.gviewico.setTextSize(Float.parseFloat(Styles[4]));
				}catch (Exception ex){
					
				}
				holder.gviewico.setTextColor( Color.parseColor(Styles[2]));
			}else if (Styles[3].equals("2")){
				// Mode 2 blanks the glyph and loads Gimage, after h9_cs_main.FMT_ResSev rewrites
				// it, into imageView1 using the placeholder-based options.
				holder.gviewico.setText("");
				holder.gviewico.setBackgroundColor(Color.TRANSPARENT);
				ImageLoader.getInstance().displayImage(h9_cs_main.FMT_ResSev(ctx, Gimage),holder.imageView1,application.getDisplayImageOptions());
			}else{
				// Any other mode value only sets the square background, and the glyph text stays
				// as the layout has it.
				holder.imageView1.setBackgroundColor(Color.TRANSPARENT);
				holder.gviewico.setBackgroundResource(R.drawable.ico_bg_square);
				
			}
			
		}
		// The typeface follows the original Item_Image prefix, not the rewritten Gimage. icons_
		// names get the second font, and everything else, including plain images, gets the first.
		if (map.get("Item_Image").toString().startsWith("fa_")) {
			holder.gviewico.setTypeface(application.getFAFONT());
		} else if (map.get("Item_Image").toString().startsWith("icons_")){
			holder.gviewico.setTypeface(application.getICONFAFONT());
		}else{
			holder.gviewico.setTypeface(application.getFAFONT());//default
		}
		
		return convertView;
	}
	


	
	/**
	 * Groups the three views that getView looks up in the freshly inflated cell.
	 */
	static class ViewHolder
	{
		TextView gviewico;

		TextView  Item_Name;

		ImageView imageView1;
	}
}
