/*
 * TimePickerDialog built with theme 0 whose empty onStop override skips the superclass onStop
 * entirely.
 */
package com.ixdeza.egmobile.adapter;

import android.app.TimePickerDialog;
import android.content.Context;

public class MOATimePickerDialog extends TimePickerDialog {

	public MOATimePickerDialog(Context context, OnTimeSetListener listener,
			int hourOfDay, int minute, boolean is24HourView) {
		super(context, 0, listener, hourOfDay, minute, is24HourView);
	}
	
	@Override
	protected void onStop() {
	}
	
}
