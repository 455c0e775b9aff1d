/*
 * Static helpers that show a one-button alert dialog, or a confirm/cancel dialog in the
 * five-argument form. The three variants that build dialogs first check that the context is an
 * Activity that is not finishing, and show nothing otherwise. When no listener is supplied, the
 * positive button simply dismisses the dialog, except in the five-argument form, which passes its
 * listener through as given.
 */
package com.ixdeza.egmobile.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ixdeza.egmobile.activity.R;

public class MoaDialog {
	public static void createAlertDialog(Context context, int sMsg, int iconId) {
		createAlertDialog(context, sMsg, iconId, null);
	}

	public static void createAlertDialog(Context context, int sMsg, int iconId, DialogInterface.OnClickListener lis) {
		if (context != null && context instanceof Activity &&  ! ((Activity) context).isFinishing()) {
			if (lis == null) {
				lis = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				};
			}
			
			new AlertDialog.Builder(context).setMessage(sMsg).setTitle(R.string.warning).setPositiveButton("确认", lis).create().show();
		}
	}

	/**
	 * Unlike the other variants, this one reads a resource from context before the Activity check,
	 * so a null context throws here.
	 */
	public static void createAlertDialog(Context context, String sMsg, int iconId) {
		createAlertDialog(context, sMsg, context.getResources().getString(R.string.warning), iconId);
	}
	
	public static void createAlertDialog(Context context, String sMsg) {
		createAlertDialog(context, sMsg,R.drawable.icon);
	}

	public static void createAlertDialog(Context context, String sMsg, String sTitle, int iconId) {
		if (context != null && context instanceof Activity &&  ! ((Activity) context).isFinishing()) {
			AlertDialog.Builder b = new AlertDialog.Builder(context)
				.setMessage(sMsg)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}});
			// A null title leaves the dialog without one.
			if (sTitle != null) {
				b.setTitle(sTitle);
			}
			b.create().show();
		}
	}

	public static void createAlertDialog(Context context, String sMsg, String sTitle, int iconId, DialogInterface.OnClickListener lis) {
		if (context != null && context instanceof Activity &&  ! ((Activity) context).isFinishing()) {
			new AlertDialog.Builder(context).setMessage(sMsg).setTitle(sTitle).setPositiveButton("确认", lis).setNegativeButton("取消", null).create().show();
		}
	}
}
