/*
 * Dialog that lets the user pick a year, a month and a week number on wheels and writes the choice
 * back into a TimeForWeekEditText. onCreate inflates the layout and shows only the date wheels. It
 * then fills the year wheel from the supplied year strings, the month wheel with twelve labels,
 * and the day wheel with the week numbers TimeUtil returns for the selected year and month.
 * Turning the year or month wheel rebuilds that week list through updateDays, and the apply button
 * copies the three wheel positions back into the text field. Type "2" hides the week wheel and
 * stores only year and month.
 */
package com.ixdeza.egmobile.timeview.timeEditForWeek;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.adapter.SpinnerAlertDialog;
import com.ixdeza.egmobile.timeview.ArrayWheelAdapter;
import com.ixdeza.egmobile.timeview.NumericWheelAdapter;
import com.ixdeza.egmobile.timeview.OnWheelChangedListener;
import com.ixdeza.egmobile.timeview.WheelView;
import com.ixdeza.egmobile.util.TimeUtil;

import java.util.Calendar;
import java.util.List;

/**
 * 
 *	Custom time selection controls
 */
public class TimeForWeekDiglog extends Dialog implements DatePicker.OnDateChangedListener {
	private WheelView year;
	private WheelView month;
	/**
	 * Despite its name, this wheel lists week numbers, not days of the month.
	 */
	private WheelView day;
	private WheelView hour;
	private WheelView minute;

	private LinearLayout dateLay;
	private LinearLayout timeLay;
	private SpinnerAlertDialog dateForTiemSpinner;
	private Button dateTitle;
	private Button clearBut;
	private Button butFor;

	/**
	 * Week number to preselect, taken from the constructor's last argument; apply also stores the
	 * chosen week here.
	 */
	private int weekOfYear = -1;// week
	private Context context;
	private String type;
	private Button apply;
	private Button cancel;
	private TimeForWeekEditText text;

	private String[] start_years;
	private static int YearSpacing = 10;// The year interval, the default interval of 10 years
	private int start_year = -1;// Specify the year
	private int start_monthOfYear = -1;// Specify the month

	/**
	 * Week numbers as strings for the selected month; updateDays rebuilds it, and apply indexes it
	 * by the day wheel's position, so the two must stay in step.
	 */
	List<String>  weekOfYears;//Week next month
	//Display time
	public TimeForWeekDiglog(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public TimeForWeekDiglog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		init();
	}

	// Display specified time
	public TimeForWeekDiglog(Context context, TimeForWeekEditText text,String type, String[] years,int start_year,int start_monthOfYear,int start_dayOfMonth) {
		super(context);
		this.context = context;
		this.start_year = start_year;
		this.text = text;
		this.type = type;
		this.start_years = years;
		this.start_monthOfYear = start_monthOfYear;
		this.weekOfYear = start_dayOfMonth;		
		init();
	}

	private void init() {
		this.setCancelable(true);
		// Runs from the constructors, before onCreate sets the content view, as Android requires
		// for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// Remove the title bar UI
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.timepick);

		// initValues uses the wheels found here, so this order is needed.
		initViews();
		initValues();
	}

	private void initViews() {
		apply = (Button) findViewById(R.id.apply);
		apply.setOnClickListener(clickListener);

		cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(clickListener);

		year = (WheelView) findViewById(R.id.year);
		month = (WheelView) findViewById(R.id.month);
		day = (WheelView) findViewById(R.id.day);
		// Type "2" is the month-only mode; apply checks the same value to skip the week.
		if(type.equals("2")){
			day.setVisibility( View.GONE);
		}
		hour = (WheelView) findViewById(R.id.hour);
		minute = (WheelView) findViewById(R.id.minute);

		dateLay = (LinearLayout) findViewById(R.id.Date);
		timeLay = (LinearLayout) findViewById(R.id.Time);
		// Only the date layout is shown, and the date/time spinner, clear and today buttons are
		// hidden, so hour and minute are never visible in this dialog.
		dateLay.setVisibility(View.VISIBLE);
		timeLay.setVisibility(View.GONE);

		dateForTiemSpinner = (SpinnerAlertDialog) findViewById(R.id.dateForTime);
		dateForTiemSpinner.setVisibility(View.GONE);
		dateTitle = (Button) findViewById(R.id.dateForTitle);
		dateTitle.setVisibility(View.VISIBLE);
		dateTitle.setText("时间选择");
		clearBut = (Button) findViewById(R.id.dateForClear);
		clearBut.setOnClickListener(clickListener);
		clearBut.setVisibility(View.GONE);
		butFor = (Button) findViewById(R.id.dateForToday);
		butFor.setVisibility(View.GONE);
		butFor.setOnClickListener(clickListener);
	}

	/**
	 * Replaces clickListener on apply, so the default write-back into the text field no longer
	 * runs. apply is null until onCreate has run, which show() triggers.
	 */
	public void setPositiveButton(CharSequence text, View.OnClickListener listener){
		apply.setText(text);
		apply.setOnClickListener(listener);
	}

	public void setCancleButton(CharSequence text, View.OnClickListener listener){
		cancel.setText(text);
		cancel.setOnClickListener(listener);
	}

	//Initialize the interface data
	private void initValues() {
		Calendar cal = Calendar.getInstance();
		int currentYear = cal.get(Calendar.YEAR);
		year.setViewAdapter(new DateArrayAdapter(context, start_years, start_years.length - 1));
		// A preset year is matched by parsing each entry; if none matches, setCurrentItem is not
		// called for the year wheel.
		if (start_year != -1) {
			for (int i = 0; i < start_years.length; i++) {
				if (start_year == Integer.parseInt(start_years[i])) {
					year.setCurrentItem(i);
					break;
				}
			}
		} else {
			// With no preset, the last entry is chosen and copied to start_year so the month check
			// below can compare it.
			year.setCurrentItem(start_years.length - 1);
			start_year = Integer.valueOf(start_years[start_years.length - 1]);
		}
		year.addChangingListener(listener);

		// Determine the month
		int curMonth = cal.get(Calendar.MONTH);
		// A selected year other than the current one forces January, overriding any preset month.
		// For example, a preset month of 5 in another year shows 1月.
		if(start_year != currentYear){
			start_monthOfYear = 1;
			curMonth = 0;

		}
		String months[] = new String[] { "1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月" };
		month.setViewAdapter(new DateArrayAdapter(context, months, curMonth));
		// A preset month is 1-based, so 3 selects item 2.
		if (start_monthOfYear != -1) {
			month.setCurrentItem(start_monthOfYear - 1);
		} else {
			start_monthOfYear = curMonth;
			month.setCurrentItem(curMonth);
		}
		month.addChangingListener(listener);

		// Weeks
		updateDays(year, month, day);
		int curDay = cal.get(Calendar.DAY_OF_MONTH);

		// Selects the entry equal to the preset week; -1 matches nothing, so the wheel keeps the
		// position updateDays gave it.
		for (int i = 0; i < weekOfYears.size(); i++) {
			if (weekOfYear == Integer.parseInt( weekOfYears.get(i))) {
				day.setCurrentItem(i);
				break;
			}
		}
	}

	/**
	 * Update the weeks of the selected month
	 * 
	 * @param year
	 * @param month
	 * @param day
	 */
	private void updateDays(WheelView year, WheelView month, WheelView day) { 
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, Integer.parseInt(start_years[year.getCurrentItem()]));
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, month.getCurrentItem());
		//Get the week for the year
		 weekOfYears = TimeUtil.getDaysWeekOfYeay(Integer.parseInt(start_years[year.getCurrentItem()]), month.getCurrentItem()+1);
		// The first and last entries become the wheel's bounds, and the wheel shows every integer
		// between them. For example, entries "14" to "18" give 14, 15, 16, 17 and 18.
		int maxNum= Integer.parseInt(weekOfYears.get(weekOfYears.size()-1));
		int minNum= Integer.parseInt(weekOfYears.get(0));
		day.setViewAdapter(new DateNumericAdapter(context, minNum,maxNum,minNum));

		// Week setting
		int curDay = Math.min(maxNum, day.getCurrentItem() +1);
		day.setCurrentItem(curDay - 1);
	}

	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// Writes the year and the 1-based month into the field. Outside month-only mode, the
			// week is looked up by wheel index and stored through setDayOfMonth, so the next tap
			// preselects it.
			case R.id.apply: {
				String year_s = start_years[year.getCurrentItem()];
				start_monthOfYear = month.getCurrentItem() + 1;

				text.setTextSize(16);
				text.setYear(Integer.parseInt(year_s));
				text.setMonthOfYear(start_monthOfYear);
				//If the date selection is a monthly
				if(type.equals("2")){
					text.setText(year_s + "年" + start_monthOfYear + "月");
				}else{
					weekOfYear = Integer.parseInt( weekOfYears.get(day.getCurrentItem()));
					text.setDayOfMonth(weekOfYear);
					text.setText(year_s + "年" + start_monthOfYear + "月第"+weekOfYear+"周");
				}
				dismiss();
				break;
			}
			case R.id.cancel:
				dismiss();
				break;
			}
			// Runs after either button and puts the cursor at the end of the field's text.
			Editable etext = text.getText();
			if (etext instanceof Spannable) {
				Spannable spanText = (Spannable) etext;
				Selection.setSelection(spanText, etext.length());
			}
		}
	};

	/**
	 * Any change of year or month rebuilds the week list; the week wheel itself gets no listener.
	 */
	OnWheelChangedListener listener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Weeks Updated
			updateDays(year, month, day);
		}
	};

	/**
	 * 	Text wheel adapter
	 */
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {
		int currentItem;

		int currentValue;

		public DateArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			this.currentValue = current;
			setTextSize(16);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentItem == currentValue) {
				view.setTypeface(Typeface.SANS_SERIF);
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	/**
	 * 	Numeric wheel adapter
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {
		int currentItem;

		int currentValue;

		public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
			super(context, minValue, maxValue);
			this.currentValue = current;
			setTextSize(16);
		}

		public DateNumericAdapter(Context context, int minValue, int maxValue, int current, String format) {
			super(context, minValue, maxValue, format);
			this.currentValue = current;
			setTextSize(16);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentItem == currentValue) {
				view.setTypeface(Typeface.SANS_SERIF);
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}

	}

	/**
	 * 	Drop-down listener to select the date or time
	 *
	 */
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			if (pos == 0) {
				// Show the date wheels
				dateLay.setVisibility(View.VISIBLE);
				timeLay.setVisibility(View.GONE);
			} else if (pos == 1) {
				// Show the time wheels
				dateLay.setVisibility(View.GONE);
				timeLay.setVisibility(View.VISIBLE);
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
}
