/*
 * Builds an ad dialog from a JSON string. The image comes from the img path, resolved against the
 * API address, and is loaded by Universal Image Loader. A tap runs the fdo action through
 * h9_cs_Do. showAlertView returns the dialog without showing it, and only when it is shown does
 * the show listener record the ad id under today's key.
 */
package com.h92015.dlm.ocx;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.h92015.dlm.cs.h9_application;
import com.h92015.dlm.cs.h9_cs_Do;
import com.h92015.dlm.cs.h9_cs_SharedPre;
import com.h92015.dlm.cs.h9_cs_json;
import com.h92015.dlm.cs.h9_cs_main;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Ad dialog: the picture of the JSON's img. A tap on it closes the dialog and runs the JSON's
 * fdo. Once shown, the ad's id is kept under "PSAlertViewAD" + today's yyyyMMdd, so
 * h9_cs_api.Get_AlertADBox does not get the same ad again that day.
 */
public class PSAlertViewAD extends AlertDialog {

	protected PSAlertViewAD(Context context) {
		super(context);
	}

	@SuppressLint("SimpleDateFormat")
	public static PSAlertViewAD showAlertView(final Context ctx, String json) {
		// Kept final so the click listener can dismiss this same dialog.
		final PSAlertViewAD alert = new PSAlertViewAD(ctx);
		final String id = h9_cs_json.JSON_getString(json, "id", "");
		String img = h9_cs_json.JSON_getString(json, "img", "");
		final String fdo = h9_cs_json.JSON_getString(json, "fdo", "");

		ImageView imageView = new ImageView(ctx);
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		h9_application application = (h9_application) ctx.getApplicationContext();
		// img may be relative; FMT_ResSev turns it into a full URL first.
		ImageLoader.getInstance().displayImage(h9_cs_main.FMT_ResSev(ctx, img),
				imageView, application.getDisplayImageOptions());
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();
				// With an empty fdo a tap only closes the dialog.
				if (!fdo.equals("")) {
					h9_cs_Do.Do(ctx, fdo);
				}
			}
		});
		alert.setView(imageView);

		alert.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// The key changes each day, for example "PSAlertViewAD20240101", so one day's
				// record does not block the next day's ad.
				String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
				h9_cs_SharedPre.Prs_Set_String(ctx, "PSAlertViewAD" + today, id);
				// commit makes the write synchronous, so the record is on disk before the next ad
				// check.
				h9_cs_SharedPre.commit(ctx);
			}
		});
		return alert;
	}
}
