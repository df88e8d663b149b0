/*
 * AlertDialog subclass built only through showAlertView. Up to three buttons are set, each wrapped
 * by click so it dismisses first and then calls its optional listener.
 */
package com.h92015.dlm.ocx;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialog with a title, a message, an OK button and up to two other buttons. Any button closes
 * the dialog, then runs its listener when there is one.
 */
public class PSAlertView extends AlertDialog {

	public interface OnAlertViewClickListener {
		void OnAlertViewClick();
	}

	/**
	 * Protected, so callers use showAlertView instead of building the dialog directly.
	 */
	protected PSAlertView(Context context) {
		super(context);
	}

	/**
	 * Shows the dialog and returns it. Calling show() on the result again does nothing more.
	 * otherTexts[0] becomes the negative button, otherTexts[1] the neutral one.
	 */
	public static PSAlertView showAlertView(Context ctx, String title,
			String message, String okText,
			OnAlertViewClickListener okListener, String[] otherTexts,
			OnAlertViewClickListener[] otherListeners, boolean cancelable) {
		PSAlertView alert = new PSAlertView(ctx);
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setCancelable(cancelable);
		alert.setButton(BUTTON_POSITIVE, okText, click(okListener));
		if (otherTexts != null) {
			int[] which = { BUTTON_NEGATIVE, BUTTON_NEUTRAL };
			// Texts beyond the second are ignored, because only two button slots are left after
			// the positive one.
			for (int i = 0; i < otherTexts.length && i < which.length; i++) {
				OnAlertViewClickListener l = null;
				// A missing or short listener array leaves those buttons with no listener, so a
				// tap only closes the dialog.
				if (otherListeners != null && i < otherListeners.length) {
					l = otherListeners[i];
				}
				alert.setButton(which[i], otherTexts[i], click(l));
			}
		}
		alert.show();
		return alert;
	}

	private static DialogInterface.OnClickListener click(
			final OnAlertViewClickListener l) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is closed before the listener runs, so the listener may open another
				// dialog.
				dialog.dismiss();
				if (l != null) {
					l.OnAlertViewClick();
				}
			}
		};
	}
}
