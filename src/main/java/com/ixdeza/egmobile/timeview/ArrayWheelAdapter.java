/*
 * Supplies WheelView with one TextView per element of a fixed array, reusing a passed-in TextView
 * when there is one. getItem sets the text from getItemText and then applies configureTextView, so
 * a subclass can override either step. Out-of-range indexes give null, and the empty item is a
 * blank, transparent TextView.
 */
package com.ixdeza.egmobile.timeview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 文字滚轮的适配器：每项是一个居中的 TextView，显示 items[index] 的 toString()。
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	private static final int DEFAULT_TEXT_COLOR = 0xFF585858;
	private static final int DEFAULT_TEXT_SIZE = 16;

	protected Context context;
	private T[] items;
	private int textSize = DEFAULT_TEXT_SIZE;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	/** 字号(sp) */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	@Override
	public int getItemsCount() {
		// A null array behaves as an empty one.
		return items == null ? 0 : items.length;
	}

	protected CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		T item = items[index];
		// Null elements show as empty text rather than "null".
		return item == null ? "" : item.toString();
	}

	/** 设置每项文字的样式，子类可再修改 */
	protected void configureTextView(TextView view) {
		view.setTextColor(DEFAULT_TEXT_COLOR);
		view.setGravity(Gravity.CENTER);
		// TextView.setTextSize(float) reads the value as sp.
		view.setTextSize(textSize);
		view.setSingleLine(true);
		// 6 dp of padding on every side, which is 18 px at density 3.
		int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// Any convertView that is not a TextView is dropped and a new TextView is made.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setText(getItemText(index));
		configureTextView(view);
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setText("");
		view.setTextColor(Color.TRANSPARENT);
		return view;
	}

	/** 项在构造后不变，没有变化要通知 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
