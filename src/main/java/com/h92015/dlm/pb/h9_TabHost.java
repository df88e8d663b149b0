/*
 * TabHost that can fade in the content of a newly chosen tab. The fade is off until
 * setOpenAnimation(true) is called.
 */
package com.h92015.dlm.pb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;

/**
 * TabHost whose newly chosen tab content fades in once setOpenAnimation(true) is set.
 */
public class h9_TabHost extends TabHost {
	private boolean openAnimation = false;

	public h9_TabHost(Context context) {
		super(context);
	}

	public h9_TabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOpenAnimation(boolean on) {
		openAnimation = on;
	}

	@Override
	public void setCurrentTab(int index) {
		// The old index is kept so that choosing the tab already shown plays no animation.
		int old = getCurrentTab();
		super.setCurrentTab(index);
		if (openAnimation && old != getCurrentTab()) {
			View v = getCurrentView();
			// The current view can be null, for example before any tab content exists.
			if (v != null) {
				v.startAnimation(AnimationUtils.loadAnimation(getContext(),
						android.R.anim.fade_in));
			}
		}
	}
}
