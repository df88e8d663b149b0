package com.h92015.dlm.adp;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one u_ico grid cell, filled once in getView.
 */
class h9_adp_Tab_UCgridview$ViewHolder
{
	TextView gviewico;
 
    TextView  Item_Name;

    ImageView imageView1;
}
