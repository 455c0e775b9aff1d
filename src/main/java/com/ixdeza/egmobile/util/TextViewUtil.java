/*
 * Two display-text helpers that pass null through: one widens printable ASCII to full-width forms,
 * the other maps four Chinese marks to ASCII and trims.
 */
package com.ixdeza.egmobile.util;

/**
 * TextView 排版：中英文混排时换行参差不齐，先把字符全角化、标点统一后再显示
 */
public class TextViewUtil {

	/**
	 * 半角转全角：空格转为全角空格，其余 ASCII 可见字符加 65248
	 */
	public static String ToDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				c[i] = (char) 12288;
			} else if (c[i] > 32 && c[i] < 127) {
				// 'A' (65) becomes 65313; controls below 33 and all non-ASCII characters stay as
				// they are.
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}

	/**
	 * 中文标点统一为英文标点：【】→[]，！→!，：→:
	 */
	public static String stringFilter(String str) {
		if (str == null) {
			return null;
		}
		return str.replace("【", "[").replace("】", "]").replace("！", "!").replace("：", ":").trim();
	}
}
