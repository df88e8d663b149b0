package com.h92015.dlm.adp;

import android.widget.TextView;

import com.h92015.dlm.ocx.CircleView;

/**
 * Views of one item_skect row, filled once in getView.
 */
class h9_adp_Tab_UserInfo$ViewHolder
{
	CircleView Left_ICO;  
    TextView  Left_Name;
    TextView  Right_Value;
    TextView Right_ICO;
}
