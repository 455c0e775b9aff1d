/*
 * DatePickerDialog whose onStop override is empty, so the superclass onStop never runs when the
 * dialog stops.
 */
package com.ixdeza.egmobile.adapter;

import android.app.DatePickerDialog;
import android.content.Context;

public class MOADatePickerDialog extends DatePickerDialog {

	public MOADatePickerDialog(Context context, OnDateSetListener listener,
			int year, int monthOfYear, int dayOfMonth) {
		super(context, listener, year, monthOfYear, dayOfMonth);
	}

	@Override
	protected void onStop() {
		
	}
	

}
