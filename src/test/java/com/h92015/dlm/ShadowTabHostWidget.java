/*
 * TabHost shadow whose addTab defers to Robolectric's and then moves the child added last into the
 * TabWidget.
 */
package com.h92015.dlm;

import android.view.View;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The host's part: Robolectric's TabHost shadow adds each tab indicator to the TabHost itself;
 * a device puts it in the TabWidget, where h9_win_Tab_Host looks for it.
 */
@Implements(TabHost.class)
public class ShadowTabHostWidget extends ShadowTabHost {
	@RealObject
	TabHost real;

	@Implementation
	@Override
	protected void addTab(TabHost.TabSpec tabSpec) {
		super.addTab(tabSpec);
		// Relies on the stock shadow appending the indicator as the TabHost's last child; the
		// indicator is removed first because a view can have only one parent.
		View indicator = real.getChildAt(real.getChildCount() - 1);
		real.removeView(indicator);
		real.getTabWidget().addView(indicator);
	}
}
