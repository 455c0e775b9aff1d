/*
 * Text field that opens a TimeDiglog on a tap and keeps the date and time parts that dialog starts
 * from. setType first sets year, month and day to today. For an empty value it then writes a
 * default text; otherwise it parses the stored value into year, month, day, hour and minute,
 * guided by the type string. onTouchEvent chooses the TimeDiglog constructor by type and passes
 * these fields, so setValue must run before setType for a preset value to reach the dialog.
 */
package com.ixdeza.egmobile.timeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.ixdeza.egmobile.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 
 *	Perform the date selection
 */
public class TimeEditText extends EditText {
	private Context context;
	private String type;
	private int year;
	private int monthOfYear;
	private int dayOfMonth;
	private String value;
	/**
	 * -1 means no hour yet; only the "[dqsj]" default, a parsed value or the setter fills this and
	 * the minute below.
	 */
	private int start_hourofDay = -1;
	private int start_minuteofHour = -1;

	public TimeEditText(Context context) {
		super(context);
		this.context = context;
	}

	public TimeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public TimeEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	//Collocation TimeDiglog, select a date to pop up when clicking
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the finger-up action opens a dialog, so one tap gives one dialog; the event still
		// goes to super so the field keeps its normal touch handling.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			String strVal = getText().toString();
			TimeDiglog dialog=null;
			// Empty text opens the dialog without preset values; non-empty text passes the fields
			// parsed in setType.
			if (strVal == null || strVal.length()<=0) {
				dialog = new TimeDiglog(context, this, type);
			} else { 
				// These three types carry both a date and a time, so hour and minute are passed
				// too.
				if("[dqsj]".equals(type)||"[shji]".equals(type)||"riChengAnPaiDay".equals(type)){
					dialog = new TimeDiglog(context, this, type,year,monthOfYear,dayOfMonth,start_hourofDay, start_minuteofHour);
				}else if("riChengAnPaiHour".equals(type)){
					 dialog = new TimeDiglog(context, this, type,start_hourofDay, start_minuteofHour);
				}else if("KaoQingYear_Month".equals(type)){
					 dialog = new TimeDiglog(context, this, type,year,monthOfYear);
				}else{
					 dialog = new TimeDiglog(context, this, type,year,monthOfYear,dayOfMonth);
				}
			}
			// Every branch above assigns a dialog, so it is never null here.
			dialog.show();
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Reads value, so setValue must come first; each call resets year, month and day to today
	 * before any parsing overwrites them.
	 */
	public void setType(String type) {
		this.type = type;
		// Get the current date
		Calendar cal = Calendar.getInstance();
		// Get the current year
		year = cal.get(Calendar.YEAR);
		// Current month
		monthOfYear = cal.get(Calendar.MONTH) + 1;
		// Get the current day of the month
		dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
		// Pads to two digits, e.g. month 3 becomes "03" while 11 stays "11".
		String monthOfYearS = monthOfYear > 9 ? monthOfYear + "" : "0" + monthOfYear;
		String dayOfMonthS = dayOfMonth > 9 ? dayOfMonth + "" : "0" + dayOfMonth;
		if (value == null) {
			value = "";
		}
		//If the value is null, the default time
		if (value.length() == 0) {
			if ("[dqrq]".equals(type)) {
				setText(year + "-" + monthOfYearS + "-" + dayOfMonthS);
			} else if ("[dqsj]".equals(type)) {
				start_hourofDay = cal.get(Calendar.HOUR_OF_DAY);
				start_minuteofHour = cal.get(Calendar.MINUTE);
				setText(year + "-" + monthOfYearS + "-" + dayOfMonthS + " " + valWithZero(start_hourofDay) + ":" + valWithZero(start_minuteofHour));
			} else {
				setText("");
			}
		} else {//If value not null, Perform the corresponding analysis by types
			if ("[shji]".equals(type) || "[dqsj]".equals(type)) {
				// Longer than ten characters is read as "yyyy-MM-dd HH:mm": split on the space,
				// then on '-' and ':'. A value without those separators throws on the array index
				// or on Integer.valueOf.
				if (value.length() > 10) { 
					String valueArray[] = value.split(" ");
					String valueDate[] = valueArray[0].split("-");
					year = Integer.valueOf(valueDate[0]);
					monthOfYear = Integer.valueOf(valueDate[1]);
					dayOfMonth = Integer.valueOf(valueDate[2]);

					String valueTime[] = valueArray[1].split(":");
					start_hourofDay = Integer.valueOf(valueTime[0]);
					start_minuteofHour = Integer.valueOf(valueTime[1]);

				} else if (value.length() == 10) {
					String valueDate[] = value.split("-");
					year = Integer.valueOf(valueDate[0]);
					monthOfYear = Integer.valueOf(valueDate[1]);
					dayOfMonth = Integer.valueOf(valueDate[2]);
				}
			}else if("KaoQingMOADay".equals(type)){//考勤类型的
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");	
				SimpleDateFormat dateFormatTow = new SimpleDateFormat("yyyy-MM-dd");	
				String dateTemp = TimeUtil.toChangeTime(value, dateFormat, dateFormatTow);
				String valueDate[] = dateTemp.split("-");
				year = Integer.valueOf(valueDate[0]);
				monthOfYear = Integer.valueOf(valueDate[1]);
				dayOfMonth = Integer.valueOf(valueDate[2]);
			}else {
				// Five characters is read as "HH:mm", e.g. "09:30" gives hour 9 and minute 30. Up
				// to ten is a dashed date, and a two-part year-month value keeps today's day.
				if (value.length() == 5) {
					String valueTime[] = value.split(":");
					start_hourofDay = Integer.valueOf(valueTime[0]);
					start_minuteofHour = Integer.valueOf(valueTime[1]);
				} else if (value.length() <= 10 ) {
					String valueDate[] = value.split("-");
					year = Integer.valueOf(valueDate[0]);
					monthOfYear = Integer.valueOf(valueDate[1]);
					if (valueDate.length > 2) {
						dayOfMonth = Integer.valueOf(valueDate[2]);
					}
				} else if (value.length() > 10 ) {
					String valueArray[] = value.split(" ");
					String valueDate[] = valueArray[0].split("-");
					year = Integer.valueOf(valueDate[0]);
					monthOfYear = Integer.valueOf(valueDate[1]);
					dayOfMonth = Integer.valueOf(valueDate[2]);

					String valueTime[] = valueArray[1].split(":");
					start_hourofDay = Integer.valueOf(valueTime[0]);
					start_minuteofHour = Integer.valueOf(valueTime[1]);
				}
			}
			// The larger text size is set only when a value is shown, not for the defaults above.
			super.setTextSize(17);
			setText(value);

		}
	}

	/**
	 * Left-pads single digits with a zero: 7 gives "07", 12 stays "12".
	 */
	private String valWithZero(int outVal) {
		String zhdParam = outVal + "";
		if (outVal < 10) {
			zhdParam = "0" + zhdParam;
		}
		return zhdParam;
	}

	/**
	 * These setters overwrite the fields the next tap passes to TimeDiglog.
	 */
	public void setYear(int year) {
		this.year = year;
	}
	public void setMonthOfYear(int monthOfYear) {
		this.monthOfYear = monthOfYear;
	}
	public void setDayOfMonth(int dayOfMonth) {
		this.dayOfMonth = dayOfMonth;
	}

	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}

	public void setStart_hourofDay(int start_hourofDay) {
		this.start_hourofDay = start_hourofDay;
	}
	public void setStart_minuteofHour(int start_minuteofHour) {
		this.start_minuteofHour = start_minuteofHour;
	}

}
