/*
 * Holds one list screen in a static field. clearActivityList finishes it and drops the reference;
 * setActivity replaces any earlier one without finishing it.
 */
package com.ixdeza.egmobile.bean;

import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * 记住打开表单前的列表界面：办理完成后把它关闭并重新打开以刷新列表。
 * 引用在 finish() 之后仍然保留，调用方还要用它的 getClass()。
 */
public class ListItemsCacheBean {
	private static SlidingFragmentActivity activity;

	public static SlidingFragmentActivity getActivity() {
		return activity;
	}

	public static void setActivity(SlidingFragmentActivity listActivity) {
		activity = listActivity;
	}

	/**
	 * 关闭并忘记缓存的列表界面
	 */
	public static void clearActivityList() {
		if (activity != null) {
			activity.finish();
			activity = null;
		}
	}
}
