/*
 * Shows year, month, day, hour and minute wheels in a dialog and writes the chosen value back into
 * a TimeEditText. Constructors only record the type and any start values (-1 means unset);
 * onCreate then lays out the views with initViews and fills and selects the wheels with
 * initValues. minYear is shared state: the year wheel's index plus minYear is the year, both when
 * selecting and when reading back. A change on the year or month wheel rebuilds the day wheel to
 * fit that month, and the apply button runs apply before dismissing.
 */
package com.ixdeza.egmobile.timeview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.activity.kaoQingMOA.KaoQingMoaActivity;
import com.ixdeza.egmobile.adapter.SpinnerAlertDialog;
import com.ixdeza.egmobile.util.OAUtil;

import java.util.Calendar;

/**
 * TimeEditText 点击后弹出的日期/时间选择框(滚轮)，按 type 决定显示和写回的格式：
 * [dqsj]、[shji]、riChengAnPaiDay 为 "yyyy-MM-dd HH:mm"(日期、时间两组滚轮用下拉切换)；
 * riChengAnPaiHour 为 "HH:mm"；KaoQingYear_Month 为 "yyyy年MM月"；KaoQingMOADay 为 "yyyy年MM月dd日"
 * (选定后刷新考勤当天的信息)；其余为 "yyyy-MM-dd"。未给出的年月日时分取当前时间。
 */
public class TimeDiglog extends Dialog {
	private static int YearSpacing = 10;// 年份范围：当前年前后各 10 年

	private Context context;
	private TimeEditText text;
	private String type;
	/**
	 * -1 marks each start field as unset, and initValues then takes that field from the current
	 * time.
	 */
	private int start_year = -1;
	private int start_monthOfYear = -1;// 1~12
	private int start_dayOfMonth = -1;
	private int start_hourofDay = -1;
	private int start_minuteofHour = -1;

	private WheelView year;
	private WheelView month;
	private WheelView day;
	private WheelView hour;
	private WheelView minute;
	private LinearLayout dateLay;
	private LinearLayout timeLay;
	private int minYear;

	public TimeDiglog(Context context, TimeEditText text, String type) {
		super(context);
		init(context, text, type);
	}

	/** riChengAnPaiHour 时两个数为时、分，其它为年、月 */
	public TimeDiglog(Context context, TimeEditText text, String type, int start_year, int start_monthOfYear) {
		super(context);
		init(context, text, type);
		// For the hour-only type the two numbers are hour and minute; with the eight-argument
		// constructor the later hour and minute arguments replace them.
		if (isTimeOnly()) {
			this.start_hourofDay = start_year;
			this.start_minuteofHour = start_monthOfYear;
		} else {
			this.start_year = start_year;
			this.start_monthOfYear = start_monthOfYear;
		}
	}

	public TimeDiglog(Context context, TimeEditText text, String type, int start_year, int start_monthOfYear, int start_dayOfMonth) {
		this(context, text, type, start_year, start_monthOfYear);
		this.start_dayOfMonth = start_dayOfMonth;
	}

	public TimeDiglog(Context context, TimeEditText text, String type, int start_year, int start_monthOfYear, int start_dayOfMonth,
			int start_hourofDay, int start_minuteofHour) {
		this(context, text, type, start_year, start_monthOfYear, start_dayOfMonth);
		this.start_hourofDay = start_hourofDay;
		this.start_minuteofHour = start_minuteofHour;
	}

	private void init(Context context, TimeEditText text, String type) {
		this.context = context;
		this.text = text;
		this.type = type;
		this.setCancelable(true);
		// Window features must be requested before content is set, which happens later in
		// onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	private boolean hasTime() {
		return "[dqsj]".equals(type) || "[shji]".equals(type) || "riChengAnPaiDay".equals(type);
	}

	private boolean isTimeOnly() {
		return "riChengAnPaiHour".equals(type);
	}

	private boolean isYearMonth() {
		return "KaoQingYear_Month".equals(type);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.timepick);
		initViews();
		initValues();
	}

	private void initViews() {
		((Button) findViewById(R.id.apply)).setOnClickListener(clickListener);
		((Button) findViewById(R.id.cancel)).setOnClickListener(clickListener);
		Button clearBut = (Button) findViewById(R.id.dateForClear);
		clearBut.setText("清空");
		clearBut.setOnClickListener(clickListener);
		Button todayBut = (Button) findViewById(R.id.dateForToday);
		// The label depends on whether the dialog picks only a time.
		todayBut.setText(isTimeOnly() ? "现在" : "今天");
		todayBut.setOnClickListener(clickListener);

		year = (WheelView) findViewById(R.id.year);
		month = (WheelView) findViewById(R.id.month);
		day = (WheelView) findViewById(R.id.day);
		hour = (WheelView) findViewById(R.id.hour);
		minute = (WheelView) findViewById(R.id.minute);
		dateLay = (LinearLayout) findViewById(R.id.Date);
		timeLay = (LinearLayout) findViewById(R.id.Time);
		// Year-month pickers hide the day wheel, and time-only pickers show the time group instead
		// of the date group.
		day.setVisibility(isYearMonth() ? View.GONE : View.VISIBLE);
		dateLay.setVisibility(isTimeOnly() ? View.GONE : View.VISIBLE);
		timeLay.setVisibility(isTimeOnly() ? View.VISIBLE : View.GONE);

		Button dateTitle = (Button) findViewById(R.id.dateForTitle);
		SpinnerAlertDialog dateForTime = (SpinnerAlertDialog) findViewById(R.id.dateForTime);
		// Types with both date and time show one group at a time, switched by the spinner; the
		// others show a plain title.
		if (hasTime()) {
			// 日期、时间两组滚轮用下拉切换
			String[] items = new String[]{"日期", "时间"};
			dateTitle.setVisibility(View.GONE);
			dateForTime.setVisibility(View.VISIBLE);
			dateForTime.setTitle("时间选择");
			dateForTime.setText(items);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, items);
			dateForTime.setAdapter(adapter);
			dateForTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					dateLay.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
					timeLay.setVisibility(pos == 1 ? View.VISIBLE : View.GONE);
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		} else {
			dateForTime.setVisibility(View.GONE);
			dateTitle.setVisibility(View.VISIBLE);
			dateTitle.setText("时间选择");
		}
	}

	/** 滚轮数据，并选中给定(或当前)的时间 */
	private void initValues() {
		Calendar cal = Calendar.getInstance();
		int curYear = cal.get(Calendar.YEAR);
		// Year, month and day use > 0 because 0 is not a valid value for them; hour and minute
		// below use >= 0 because 0 is.
		int y = start_year > 0 ? start_year : curYear;
		// The range covers both the current year and the start year with ten spare years each way;
		// a start year twenty years back gives a range from thirty years back to ten ahead.
		minYear = Math.min(curYear, y) - YearSpacing;
		int maxYear = Math.max(curYear, y) + YearSpacing;
		year.setViewAdapter(new NumericWheelAdapter(context, minYear, maxYear));
		month.setViewAdapter(new ArrayWheelAdapter<String>(context, new String[]{"1月", "2月", "3月", "4月", "5月", "6月",
				"7月", "8月", "9月", "10月", "11月", "12月"}));
		hour.setViewAdapter(new NumericWheelAdapter(context, 0, 23, "%02d"));
		minute.setViewAdapter(new NumericWheelAdapter(context, 0, 59, "%02d"));

		// Called before the listeners are attached, so selecting year and month here does not
		// rebuild the day wheel extra times.
		setWheels(y,
				start_monthOfYear > 0 ? start_monthOfYear : cal.get(Calendar.MONTH) + 1,
				start_dayOfMonth > 0 ? start_dayOfMonth : cal.get(Calendar.DAY_OF_MONTH),
				start_hourofDay >= 0 ? start_hourofDay : cal.get(Calendar.HOUR_OF_DAY),
				start_minuteofHour >= 0 ? start_minuteofHour : cal.get(Calendar.MINUTE));

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Keeps the selected day number, clamped to the length of the new month.
				updateDays(day.getCurrentItem() + 1);
			}
		};
		year.addChangingListener(listener);
		month.addChangingListener(listener);
	}

	private void setWheels(int y, int m, int d, int h, int min) {
		// The year index is relative to minYear; months are 1-based outside the wheel and 0-based
		// on it.
		year.setCurrentItem(y - minYear);
		month.setCurrentItem(m - 1);
		updateDays(d);
		hour.setCurrentItem(h);
		minute.setCurrentItem(min);
	}

	/** 按所选年月重建日滚轮，日数超出当月天数时取月末 */
	private void updateDays(int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// This reads the year and month wheels' new selection, which changeItem stores before it
		// notifies listeners.
		calendar.set(Calendar.YEAR, minYear + year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// February of a non-leap year gives 28, so a selected 31 becomes 28.
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		day.setViewAdapter(new NumericWheelAdapter(context, 1, maxDays));
		// Clamped to 1..maxDays and turned into a 0-based index.
		day.setCurrentItem(Math.max(1, Math.min(maxDays, dayOfMonth)) - 1);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.apply:
				apply();
				dismiss();
				break;
			case R.id.cancel:
				dismiss();
				break;
			case R.id.dateForClear:
				text.setText("");
				dismiss();
				break;
			case R.id.dateForToday:
				Calendar cal = Calendar.getInstance();
				// Moves the wheels to the current time but keeps the dialog open; the return skips
				// the cursor move below.
				setWheels(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
						cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
				return;
			}
			// 光标移到文字末尾
			Editable etext = text.getText();
			// Reached after apply, clear or cancel.
			if (etext instanceof Spannable) {
				Selection.setSelection((Spannable) etext, etext.length());
			}
		}
	};

	/** 把所选时间按 type 的格式写回输入框 */
	private void apply() {
		// Reverses the index mapping used in setWheels.
		int y = minYear + year.getCurrentItem();
		int m = month.getCurrentItem() + 1;
		int d = day.getCurrentItem() + 1;
		int h = hour.getCurrentItem();
		int min = minute.getCurrentItem();
		String date = y + "-" + OAUtil.valWithZero(m) + "-" + OAUtil.valWithZero(d);
		String time = OAUtil.valWithZero(h) + ":" + OAUtil.valWithZero(min);
		String value;
		// hasTime is checked before isTimeOnly; the type names differ, so at most one branch
		// matches.
		if (hasTime()) {
			value = date + " " + time;
		} else if (isTimeOnly()) {
			value = time;
		} else if (isYearMonth()) {
			value = y + "年" + OAUtil.valWithZero(m) + "月";
		} else if ("KaoQingMOADay".equals(type)) {
			value = y + "年" + OAUtil.valWithZero(m) + "月" + OAUtil.valWithZero(d) + "日";
		} else {
			value = date;
		}
		// The date fields are always stored back, while hour and minute are stored only for types
		// that pick a time.
		text.setYear(y);
		text.setMonthOfYear(m);
		text.setDayOfMonth(d);
		if (hasTime() || isTimeOnly()) {
			text.setStart_hourofDay(h);
			text.setStart_minuteofHour(min);
		}
		text.setText(value);
		// 考勤页面的日期：选定后加载那一天的考勤
		if ("KaoQingMOADay".equals(type) && context instanceof KaoQingMoaActivity) {
			((KaoQingMoaActivity) context).getKaoQingDayInfo(value);
		}
	}
}
