/*
 * Extends ListView so touch gestures also reach the SlideView of the touched row. ACTION_DOWN
 * looks up the row under the finger and stores that row's SlideView in mFocusedItemView. DOWN and
 * MOVE events are then forwarded to it before the list handles them, and UP is forwarded inside
 * its own branch. isSlide records whether the latest move was mostly horizontal, and isBianJi
 * sends every event straight to the ListView instead.
 */
package com.ixdeza.egmobile.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ListView;

import com.ixdeza.egmobile.bean.SildeRightMessageItem;

import java.util.Calendar;

public class ListViewCompat extends ListView {

	private int slidePosition;

	private int downY = 0;
	private int downX = 0;
	private View itemView;

	long onclickTime;
	int downStartX;

	private static final String TAG = "ListViewCompat";

	private static final int SNAP_VELOCITY = 600;

	public SlideView mFocusedItemView;
	public boolean isSlide = false;
	public boolean isBianJi = false;

	public ListViewCompat(Context context) {
		super(context);
	}

	public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Index is a visible-child index, as getChildAt uses, not an adapter position, so an
	 * off-screen row gives null and is skipped; a child that is not a SlideView only logs the
	 * ClassCastException.
	 */
	public void shrinkListItem(int position) {

		View item = getChildAt(position);

		if (item != null) {
			try {
				((SlideView) item).shrink();
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Forwards touch events to the focused {@link SlideView} and tracks whether the gesture is a horizontal slide.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (isBianJi)// 若是编辑模式
			return super.onTouchEvent(ev);

		final int action = ev.getAction();
		final int x = (int) ev.getX();
		final int y = (int) ev.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			onclickTime = Calendar.getInstance().getTimeInMillis();
			isSlide = false;
			int position = pointToPosition(x, y);
			// Check if we've touched an item.
			if (position != INVALID_POSITION) {
				SildeRightMessageItem data = (SildeRightMessageItem)getItemAtPosition(position);
				mFocusedItemView = data.getSlideView();
				Log.e(TAG, "FocusedItemView="+mFocusedItemView);
			} else {
				mFocusedItemView = null;
			}
			break;

		case MotionEvent.ACTION_UP:
			if (mFocusedItemView != null) {
				mFocusedItemView.onTouchEvent(ev);
			}

			// a long press without sliding is not passed on
			if (!isSlide && Calendar.getInstance().getTimeInMillis() - onclickTime >= 500) {
				return false;
			}

			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = x - downX;
			int deltaY = y - downY;
			// A move counts only when the horizontal step is at least twice the vertical one:
			// deltaX 10, deltaY 4 qualifies (10 >= 8), while deltaX 10, deltaY 6 leaves isSlide
			// unchanged; qualifying steps of 2 px or less clear it.
			if (Math.abs(deltaX) >= Math.abs(deltaY)*2) {
				if (deltaX <=2 && deltaX >=-2) {
					isSlide = false;
				} else {
					isSlide = true;
				}
			}
			break;
		}
		// UP was already forwarded in its branch, so it is excluded here to avoid delivering it
		// twice.
		if (mFocusedItemView != null && action != MotionEvent.ACTION_UP) {
			mFocusedItemView.onTouchEvent(ev);
		}

		downX = x;
		downY = y;    
		
		return super.onTouchEvent(ev);
	}

	/**
	 * Throws NullPointerException when the last ACTION_DOWN hit no row, because mFocusedItemView
	 * is then null.
	 */
	public void isScrollToRightDisable() {
		this.mFocusedItemView.smoothScrollTo(0, 0);
	}

	VelocityTracker velocityTracker;

	private void addVelocityTracker(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private int getScrollVelocity() {
		velocityTracker.computeCurrentVelocity(1000);
		return (int) velocityTracker.getXVelocity();
	}

}
