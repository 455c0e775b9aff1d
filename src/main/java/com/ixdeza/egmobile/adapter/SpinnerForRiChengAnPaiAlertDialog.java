/*
 * A Spinner that never opens its own dropdown: a click opens a dialog with three checkable
 * reminder rows, and on confirm the checked rows are joined into a display name and a value
 * string. checkFlag holds the three row states and is shared by the row listeners, the dialog
 * builder and the confirm handler. It survives between openings. text and values are indexed the
 * same as the rows. They must be set before confirm, and so must textView, which onItemSelected
 * captures. times keeps {time, date} for the time field, filled from the clock when empty.
 */
package com.ixdeza.egmobile.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.timeview.TimeEditText;
import com.ixdeza.egmobile.util.OAUtil;

import java.util.Calendar;

public class SpinnerForRiChengAnPaiAlertDialog extends Spinner implements
		AdapterView.OnItemSelectedListener {
	/**
	 * Display names for rows 0 to 2. The confirm handler reads text[i] for every checked row i, so
	 * it needs at least that many entries.
	 */
	private String[] text;
	/**
	 * Only source of the adapter's single item in setAdapter(); setValue also copies it into
	 * checkName.
	 */
	private String value = "";
	TimeEditText dayInfo_txTimeBut;
	/**
	 * Slot 0 holds the time and slot 1 the date. setTimes swaps in the caller's array itself, so
	 * the dialog and getTimes write into that array.
	 */
	String[] times= new String[2];
	private TextView textView;
	/**
	 * Slots 0, 1 and 2 match the rows tx_aheadDay, tx_now and tx_setTime. setCheckFlag can
	 * pre-check a row before the first opening.
	 */
	private boolean[] checkFlag = new boolean[3];

	private String checkValue = ""; // 选中的提醒
	private String checkName = ""; // 选中的提醒对应的名称

	private Object[] values; // 提醒对于值
	private Context context;

	/**
	 * Registers itself for item selection so onItemSelected can capture the item's TextView.
	 * context must be an Activity, because the dialog builder casts it.
	 */
	public SpinnerForRiChengAnPaiAlertDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setOnItemSelectedListener(this);
	}

	public SpinnerForRiChengAnPaiAlertDialog(Context context) {
		super(context);
		this.context = context;
		this.setOnItemSelectedListener(this);
	}

	@Override
	public boolean performClick() { // 点击
		// Each click builds a new dialog with freshly inflated views, restored from checkFlag.
		riChengTXDialog().show();
		return true;
	}

	/**
	 * Toggles every CheckBox in the tapped row and mirrors the result into checkFlag[pos]. For row
	 * 2 it also shows or hides the time field.
	 */
	class layOnClickListener implements View.OnClickListener {
		int pos; // 记录点击了第几行

		public layOnClickListener(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View view) { // 点击了一个ＣｈｅｃｋＢｏｘ所在的行
			LinearLayout lay = (LinearLayout) view;
			int count = lay.getChildCount();
			for (int i = 0; i < count; i++) {
				View v = lay.getChildAt(i);
				if (v instanceof CheckBox) { // 选中对应的ＣｈｅｃｋＢｏｘ
					CheckBox checkBox = (CheckBox) v;
					// The whole row is the touch target. If a row held two CheckBoxes, both would
					// toggle and checkFlag would keep the last one's state.
					checkBox.toggle();
					if (checkBox.isChecked()) {
						checkFlag[pos] = true;
						if (pos == 2) { // 如果是设定时间提醒，显示时间控件
							dayInfo_txTimeBut.setVisibility(View.VISIBLE);
						}
					} else {
						checkFlag[pos] = false;
						if (pos == 2){ // 隐藏
							dayInfo_txTimeBut.setVisibility(View.GONE);
						}						
					}
				}
			}
		}
	}

	// Dialog
	private AlertDialog riChengTXDialog() {
		// 加载类容
		LayoutInflater layoutInflater = ((Activity)context).getLayoutInflater();
		// A new view tree on every call, so dayInfo_txTimeBut always points at the newest dialog's
		// field, which getTimes reads.
		View dialogView = layoutInflater.inflate(
				R.layout.activity_richeng_tx_dialog, null);
		LinearLayout tx_aheadDayLay = (LinearLayout) dialogView
				.findViewById(R.id.tx_aheadDay);
		LinearLayout tx_nowLay = (LinearLayout) dialogView
				.findViewById(R.id.tx_now);
		LinearLayout tx_setTimeLay = (LinearLayout) dialogView
				.findViewById(R.id.tx_setTime);
		tx_aheadDayLay.setOnClickListener(new layOnClickListener(0));
		tx_nowLay.setOnClickListener(new layOnClickListener(1));
		tx_setTimeLay.setOnClickListener(new layOnClickListener(2));		
		
		// 设置时间控件赋予默认值
		dayInfo_txTimeBut = (TimeEditText) dialogView
				.findViewById(R.id.dayInfo_txTimeBut);
		// Only empty slots get defaults. If only the time is empty, the stored date stays and the
		// time becomes the current hour and minute. times must be a non-null array with two slots.
		Calendar calendar = Calendar.getInstance();
		if(times[1]==null || times[1].length()==0){
			times[1] = calendar.get(Calendar.YEAR) + "-" +  
					OAUtil.valWithZero(calendar.get(Calendar.MONTH)+1) + "-" +  
					OAUtil.valWithZero(calendar.get(Calendar.DAY_OF_MONTH));  
		}
		if(times[0]==null || times[0].length()==0){
			times[0] = OAUtil.valWithZero(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + 
					OAUtil.valWithZero(calendar.get(Calendar.MINUTE));  
		}	
		// Date, one space, time: the layout getTimes splits on.
		dayInfo_txTimeBut.setValue(times[1]+" "+times[0]);
		dayInfo_txTimeBut.setType("riChengAnPaiDay");

		// 设置数据
		if (checkFlag[0]) {
			int count = tx_aheadDayLay.getChildCount();
			for (int i = 0; i < count; i++) {
				View v = tx_aheadDayLay.getChildAt(i);
				if (v instanceof CheckBox) {
					CheckBox checkBox = (CheckBox) v;
					checkBox.setChecked(true);
				}
			}
		}
		if (checkFlag[1]) {
			int count = tx_nowLay.getChildCount();
			for (int i = 0; i < count; i++) {
				View v = tx_nowLay.getChildAt(i);
				if (v instanceof CheckBox) {
					CheckBox checkBox = (CheckBox) v;
					checkBox.setChecked(true);
				}
			}
		}
		if (checkFlag[2]) {
			int count = tx_setTimeLay.getChildCount();
			for (int i = 0; i < count; i++) {
				View v = tx_setTimeLay.getChildAt(i);
				if (v instanceof CheckBox) {
					CheckBox checkBox = (CheckBox) v;
					checkBox.setChecked(true);
					dayInfo_txTimeBut.setVisibility(View.VISIBLE);
				}
			}
		} else{
			dayInfo_txTimeBut.setVisibility(View.GONE);
		}
		// end 设置数据
		
		final boolean[] savedFlags = checkFlag.clone();
		return new AlertDialog.Builder(context)
				.setView(dialogView)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						System.arraycopy(savedFlags, 0, checkFlag, 0, checkFlag.length);

					}
				}).setTitle("提醒设置")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both strings are rebuilt from scratch. With flags {true, false, true},
						// checkName becomes text[0] + "," + text[2] and checkValue becomes
						// values[0] + "|" + values[2]. Each values element is cast to String.
						// textView must already be set by onItemSelected.
						checkName = "";
						checkValue = "";
						for (int i = 0; i < checkFlag.length; i++) {
							if (checkFlag[i]) {
								// 获取名字
								if (checkValue.length() == 0) {
									checkName = text[i];
									checkValue = (String) values[i];
								} else {
									checkName = checkName + "," + text[i]; //储存名字
									checkValue = checkValue + "|"
											+ (String) values[i]; // 值
								}
							}
						}

						// 给当前的spinner赋值
						textView.setText(checkName);
						// 将光标移至指定位置
						CharSequence text = textView.getText();
						// Only Spannable text can carry a selection; here the cursor is moved to
						// the end.
						if (text instanceof Spannable) {
							Spannable spanText = (Spannable) text;
							Selection.setSelection(spanText, text.length());
						}
						dialog.cancel();
					}
				}).create();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Caches the item view as the target for later confirms, which assumes the item layout's
		// root is a TextView. The item then shows checkName rather than the adapter string.
		textView = (TextView) view;
		textView.setText(checkName);
		// 将光标移至指定位置
		CharSequence text = textView.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		System.out.println("----");
	}

	public String[] getText() {
		return text;
	}

	public void setText(String[] text) {
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Sets both fields, so the first display matches this value until a confirm rebuilds
	 * checkName.
	 */
	public void setValue(String value) {
		this.value = value;
		this.checkName = value;
	}

	/**
	 * Marks row i checked for the next opening; i must be 0 to 2. Only the dialog can clear a
	 * flag.
	 */
	public void setCheckFlag(int i) {
		checkFlag[i] = true;
	}

	public Object[] getValues() {
		return values;
	}

	public void setValues(Object[] values) {
		this.values = values;
	}

	public String getCheckValue() {
		return checkValue;
	}

	/**
	 * Leaves checkFlag alone; the next confirm overwrites this value from the flags.
	 */
	public void setCheckValue(String checkValue) {
		this.checkValue = checkValue;
	}

	public String getCheckName() {
		return checkName;
	}

	public void setCheckName(String checkName) {
		this.checkName = checkName;
	}
	
	// 提供设置ＡＤＡＰＴ的方法
	public void setAdapter(){
		// A one-item adapter built from value at call time, so call it after setValue. Later
		// setValue calls don't change the item.
		String[] arr= {value};
		setAdapter(new ArrayAdapter<String>(context, R.layout.public_text_item, arr));
	}

	// 获取时间
	public String[] getTimes() {
		// dayInfo_txTimeBut exists only after the dialog has been built once; before that the times
		// given to setTimes are returned. Returns null for an empty field. "2024-03-05 14:07" yields {"14:07","2024-03-05"}; text with no space throws
		// on index 1. The returned array is the field itself.
		if(dayInfo_txTimeBut == null){ // 对话框未打开过：返回载入时设置的时间
			return times;
		}
		String val = dayInfo_txTimeBut.getText().toString().trim();
		if(val.length()>0){
			times[1] = val.split(" ")[0].trim(); // 日期
			times[0] = val.split(" ")[1].trim(); // 时间
		}else{
			return null;
		}		
		return times;
	}

	// 设置时间
	public void setTimes(String[] times) {
		// Stores the reference as given; no copy is made.
		this.times = times;
	}

}
