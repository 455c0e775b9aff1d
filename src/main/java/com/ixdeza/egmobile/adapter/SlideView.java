/*
 * A list row that slides left to reveal a holder panel to the right of its content, by scrolling
 * the view up to the holder's width. Events arriving through dispatchTouchEvent only reach the
 * ordinary onTouchEvent, so a slide is driven only by onTouchEvent calls made directly from
 * outside. DOWN records the start point and reports START_SCROLL. A mostly horizontal move past
 * the touch slop drags the row within 0..holder width. UP or CANCEL settles the row at the nearer
 * end through smoothScrollTo, which animates a Scroller that computeScroll advances each frame and
 * reports OFF or ON. shrinkToZero resets the row at once.
 */
package com.ixdeza.egmobile.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.ixdeza.egmobile.activity.R;

/**
 * 可向左滑开的列表行：左边是行内容，右边是删除面板 R.id.holder。
 * 滑动由 ListViewCompat 把列表收到的触摸事件直接交给 onTouchEvent 处理。
 */
public class SlideView extends LinearLayout {
	/** 已收起 */
	public static final int SLIDE_STATUS_OFF = 0;
	/** 开始滑动(按下) */
	public static final int SLIDE_STATUS_START_SCROLL = 1;
	/** 已滑开，删除面板显示 */
	public static final int SLIDE_STATUS_ON = 2;

	/** 删除面板是否显示 */
	public boolean isRightShow = false;
	/** 本次手势把已滑开的行收回去了(这次点击不再当作打开条目) */
	public boolean isScrollToZero = false;

	private FrameLayout mViewContent;
	private View mHolder;
	private Scroller mScroller;
	private OnSlideListener mOnSlideListener;
	private int mTouchSlop;
	private int mDownX;
	private int mDownY;
	private int mLastX;
	private boolean mDragging;
	private boolean mDownOpen;
	/**
	 * true only while dispatchTouchEvent is running. It tells normal dispatch apart from direct
	 * calls.
	 */
	private boolean mDispatching;

	public SlideView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		inflate(context, R.layout.widget_slide_view, this);
		mViewContent = (FrameLayout) findViewById(R.id.widget_slide_content);
		mHolder = findViewById(R.id.holder);
	}

	public void setContentView(View view) {
		mViewContent.removeAllViews();
		mViewContent.addView(view);
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	/** 平滑收起 */
	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0, 0);
		}
	}

	/** 立即收起(复用行时) */
	public void shrinkToZero() {
		mScroller.forceFinished(true);
		scrollTo(0, 0);
		isRightShow = false;
		isScrollToZero = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 正常分发到本行的事件不在这里处理滑动，交给列表(ListViewCompat 会转给 onTouchEvent)
		mDispatching = true;
		try {
			return super.dispatchTouchEvent(ev);
		} finally {
			// Reset in finally so the flag is cleared even if a child throws.
			mDispatching = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDispatching) {
			return super.onTouchEvent(event);
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		int holderWidth = mHolder.getWidth();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stopping a running animation lets the finger take over from the row's current
			// offset.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mDownX = x;
			mDownY = y;
			mLastX = x;
			mDragging = false;
			// Remembers whether the row was open at DOWN, so closing it can set isScrollToZero.
			mDownOpen = getScrollX() > 0;
			isScrollToZero = false;
			if (mOnSlideListener != null) {
				mOnSlideListener.onSlide(this, SLIDE_STATUS_START_SCROLL);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// For example, with a slop of 8, dx 12 and dy 5 starts a drag; dx 6 does not.
			if (!mDragging && Math.abs(x - mDownX) > mTouchSlop && Math.abs(x - mDownX) > Math.abs(y - mDownY)) {
				mDragging = true;
			}
			if (mDragging) {
				// Moving the finger left increases scrollX. With a 120px holder, a result of 130
				// is clamped to 120 and -10 to 0.
				int newScrollX = getScrollX() - (x - mLastX);
				newScrollX = Math.max(0, Math.min(holderWidth, newScrollX));
				scrollTo(newScrollX, 0);
			}
			mLastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int scrollX = getScrollX();
			// A row left partly open with no animation running is also settled, even without a
			// drag.
			if (mDragging || (scrollX != 0 && scrollX != holderWidth && mScroller.isFinished())) {
				// With a 120px holder, scrollX 70 opens the row to 120, and 50 closes it to 0.
				int target = scrollX > holderWidth / 2 ? holderWidth : 0;
				if (target == 0 && mDownOpen) {
					isScrollToZero = true;
				}
				smoothScrollTo(target, 0);
			}
			mDragging = false;
			break;
		}
		return true;
	}

	/** 平滑滚到 destX(0 收起，删除面板宽度为滑开)，并通知监听 */
	public void smoothScrollTo(int destX, int destY) {
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		// 3ms per pixel, capped at 300ms. A 60px move takes 180ms and a 120px move takes 300ms.
		mScroller.startScroll(scrollX, 0, delta, 0, Math.min(300, Math.abs(delta) * 3));
		invalidate();
		// Set when the animation starts, not when it ends.
		isRightShow = destX != 0;
		if (mOnSlideListener != null) {
			mOnSlideListener.onSlide(this, destX == 0 ? SLIDE_STATUS_OFF : SLIDE_STATUS_ON);
		}
	}

	@Override
	public void computeScroll() {
		// Moves the row one animation step per frame until the Scroller finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	public interface OnSlideListener {
		/**
		 * @param view   滑动的行
		 * @param status SLIDE_STATUS_OFF / SLIDE_STATUS_START_SCROLL / SLIDE_STATUS_ON
		 */
		void onSlide(View view, int status);
	}
}
