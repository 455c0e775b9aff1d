/*
 * Builds the whole string array up front and passes it to the array adapter, so each item is a
 * number already formatted.
 */
package com.ixdeza.egmobile.timeview;

import android.content.Context;

/**
 * 数字滚轮的适配器：显示 minValue 到 maxValue 的整数，可用 format(如 "%02d")格式化。
 */
public class NumericWheelAdapter extends ArrayWheelAdapter<String> {

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context, values(minValue, maxValue, format));
	}

	private static String[] values(int minValue, int maxValue, String format) {
		// The range is inclusive: 0 to 23 gives 24 items, and a maxValue below minValue gives an
		// empty wheel.
		int count = Math.max(0, maxValue - minValue + 1);
		String[] values = new String[count];
		for (int i = 0; i < count; i++) {
			int value = minValue + i;
			// With "%02d", 7 becomes "07".
			values[i] = format != null ? String.format(format, value) : Integer.toString(value);
		}
		return values;
	}
}
