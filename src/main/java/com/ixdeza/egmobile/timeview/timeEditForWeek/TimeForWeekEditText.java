/*
 * Text field for a year, month and week choice that opens a TimeForWeekDiglog on each tap and
 * passes along the year list and current fields. setType needs setYears first. It defaults to the
 * last year in the list, the current month and the last week of that month, then shows the stored
 * value and, for a ten-character value, takes month and week from it. The dialog writes its result
 * back through setYear, setMonthOfYear and setDayOfMonth.
 */
package com.ixdeza.egmobile.timeview.timeEditForWeek;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.ixdeza.egmobile.util.TimeUtil;

import java.util.Calendar;
import java.util.List;

/**
 * 
 *	Perform the date selection
 */
public class TimeForWeekEditText extends EditText {
	private Context context;
	private String type;
	private int year;
	private int monthOfYear;
	private int dayOfMonth;
	private String years[];
	private String value;
	private int start_hourofDay = -1;
	private int start_minuteofHour = -1;

	public TimeForWeekEditText(Context context) {
		super(context);
		this.context = context;
	}

	public TimeForWeekEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public TimeForWeekEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}



	//Collocation TimeForWeekDiglog, select a date to pop up when clicking
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			String strVal = getText().toString();
			// Every finger-up builds a new dialog from the current fields, whether or not the
			// field has text.
			TimeForWeekDiglog dialog = new TimeForWeekDiglog(context, this, type,years,year,monthOfYear,dayOfMonth);
			dialog.show();
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Indexes the last entry of years, so setYears must be called with a non-empty array first; it
	 * also reads value, so setValue must come earlier too.
	 */
	public void setType(String type) {
		this.year = Integer.parseInt(years[years.length-1]);
		this.type = type;
		// Get the current date
		Calendar cal = Calendar.getInstance();
		// Current month
		this.monthOfYear = (cal.get(Calendar.MONTH) + 1) ;
		//Get this month and week
		List<String>  weekOfYears = TimeUtil.getDaysWeekOfYeay(Integer.parseInt(years[years.length-1]), monthOfYear);
		// Last week of the current month
		this.dayOfMonth = Integer.parseInt(weekOfYears.get(weekOfYears.size()-1));

		String monthOfYearS = (monthOfYear) > 9 ? (monthOfYear) + "" : "0" + (monthOfYear) ;
		String dayOfMonthS = dayOfMonth+"";
		if (value == null) {
			value = "";
		}
		super.setTextSize(17);
		setText(value);
		//If the value is null, the default time
		if (value.length() == 0) {
			setText("");
		} else {//If value not null, Perform the corresponding analysis by types
			// Only a ten-character value is split on '-'. The year part is ignored, so year stays
			// the last listed year, and the third part becomes the preset week.
			if (value.length() == 10 ) {
				String valueDate[] = value.split("-");
				monthOfYear = Integer.valueOf(valueDate[1]);
				dayOfMonth = Integer.valueOf(valueDate[2]);
			} 
		}
	}

	private String valWithZero(int outVal) {
		String zhdParam = outVal + "";
		if (outVal < 10) {
			zhdParam = "0" + zhdParam;
		}
		return zhdParam;
	}

	public String[] getYears() {
		return years;
	}

	public void setYears(String[] years) {
		this.years = years;
	}

	public void setMonthOfYear(int monthOfYear){
		this.monthOfYear = monthOfYear;
	}
	public int getMonthOfYear() {
		return monthOfYear;
	}

	public void setDayOfMonth(int dayOfMonth) {
		this.dayOfMonth = dayOfMonth;
	}
	public int getDayOfMonth() {
		return dayOfMonth;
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
	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}
}
