/*
 * Shows toasts and alert dialogs. Dialog buttons hand their action string to h9_cs_Do.Do when
 * tapped.
 */
package com.h92015.dlm.cs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class h9_cs_alert {

	public static void Show_Toast(Context context, boolean longTime, String text){
		// longTime picks the long toast duration; otherwise the short one is used.
		Toast.makeText(context, text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	//一个按钮的提示框
	public static void SweetAlertDialog(Context context, String title, String message, String btnText){
		// A null listener means the button only closes the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
		.setPositiveButton(btnText, null).show();
	}

	//两个按钮，各自执行h9_cs_Do动作
	public static void AlertDialog_2BTN(final Context context, String title, String message, String okText,
			String cancelText, final String okDo, final String cancelDo, boolean cancelable){
		// With cancelable false, the back key and taps outside do not close the dialog, so one of
		// the buttons must be chosen.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
		.setPositiveButton(okText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The action runs after the tap on the UI thread, and context is kept final so the
				// listener can use it later.
				h9_cs_Do.Do(context, okDo);
			}
		})
		.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				h9_cs_Do.Do(context, cancelDo);
			}
		}).show();
	}

	public static void AlertDialog_JustOKByClass(final Context context, String title, String message, String okText,
			final String okDo, boolean cancelable){
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
		.setPositiveButton(okText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The only way out when cancelable is false; the action string goes to
				// h9_cs_Do.Do.
				h9_cs_Do.Do(context, okDo);
			}
		}).show();
	}
}
