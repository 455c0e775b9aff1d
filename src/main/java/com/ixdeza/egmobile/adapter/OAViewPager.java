/*
 * A ViewPager whose swipe paging can be switched off. While canScroll is false, both touch hooks
 * return false without reaching ViewPager, so drags never page; setCurrentItem still changes
 * pages. Paging starts enabled.
 */
package com.ixdeza.egmobile.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可关闭手势翻页的 ViewPager：setCanScroll(false) 后只能用 setCurrentItem 切换页面。
 */
public class OAViewPager extends ViewPager {
	private boolean canScroll = true;

	public OAViewPager(Context context) {
		super(context);
	}

	public OAViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	public boolean isCanScroll() {
		return canScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return canScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return canScroll && super.onTouchEvent(ev);
	}
}
