/*
 * Hosts two full-height frames, a menu frame behind and a content frame in front, and opens the
 * menu by shifting the content sideways with translationX. mOffset holds that shift: 0 when
 * closed, +menuWidth for a left menu and -menuWidth for a right one. showMenu and showContent set
 * mMenuShowing first, then animate or jump mOffset to the target. Touch handling tracks a
 * horizontal drag on the content, clamps the offset, and on release picks open or closed from
 * fling speed or distance. dispatchDraw paints the fade and the edge shadow after the children are
 * drawn.
 */
package com.ixdeza.egmobile.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

/**
 * 侧滑菜单：菜单(behind)在下，内容(above)在上；内容按偏移量滑开露出菜单。
 * 用 toggle/showMenu/showContent 开关，也可按 touchModeAbove 在内容上横向拖动。
 */
public class SlidingMenu extends ViewGroup {
	/** 菜单在左边 */
	public static final int LEFT = 0;
	/** 菜单在右边 */
	public static final int RIGHT = 1;
	/** 只能从屏幕边缘拖出 */
	public static final int TOUCHMODE_MARGIN = 0;
	/** 内容任意位置都能拖出 */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** 不能拖出，只能调用方法打开 */
	public static final int TOUCHMODE_NONE = 2;

	/**
	 * Width in dp of the edge strip that can start a drag in TOUCHMODE_MARGIN.
	 */
	private static final int MARGIN_DP = 48;
	/**
	 * Open and close animation length in milliseconds.
	 */
	private static final int DURATION = 250;

	private FrameLayout mBehind;
	private FrameLayout mAbove;
	private int mMode = LEFT;
	private int mTouchMode = TOUCHMODE_MARGIN;
	private int mBehindOffset;
	private int mShadowWidth;
	private Drawable mShadow;
	private float mFadeDegree;
	private Paint mFadePaint = new Paint();

	/**
	 * Current translationX of the content frame; openOffset gives the sign used for each side.
	 */
	private float mOffset;
	/**
	 * Target state; it is set before any animation starts, so it can read true while the menu is
	 * still sliding open.
	 */
	private boolean mMenuShowing;
	private ValueAnimator mAnimator;

	private int mTouchSlop;
	private int mMinFling;
	private float mDownX;
	private float mDownY;
	private float mStartOffset;
	private boolean mTracking;
	private boolean mDragging;
	private VelocityTracker mVelocity;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		mBehind.setVisibility(View.INVISIBLE);
		// Added first so it is drawn below the content frame.
		addView(mBehind);
		addView(mAbove);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		// Four times the system minimum, so only a clearly fast release decides by direction
		// alone.
		mMinFling = vc.getScaledMinimumFlingVelocity() * 4;
		mFadePaint.setColor(Color.BLACK);
		setWillNotDraw(false);
	}

	/** 放入菜单(下层)的视图 */
	public void setMenu(View v) {
		mBehind.removeAllViews();
		// A view can have only one parent, so it is detached from its current one before being
		// added here.
		if (v.getParent() != null) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		mBehind.addView(v, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 放入内容(上层)的视图 */
	public void setContent(View v) {
		mAbove.removeAllViews();
		if (v.getParent() != null) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		mAbove.addView(v, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** LEFT 或 RIGHT */
	public void setMode(int mode) {
		mMode = mode == RIGHT ? RIGHT : LEFT;
		// The open offset changes sign with the side, so the current open or closed position is
		// applied again.
		setOffset(mMenuShowing ? openOffset() : 0);
		requestLayout();
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchMode = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadow = ContextCompat.getDrawable(getContext(), resId);
		invalidate();
	}

	/** 菜单打开时内容留在屏幕上的宽度 */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	/** 菜单未完全打开时的变暗程度 0~1 */
	public void setFadeDegree(float fadeDegree) {
		mFadeDegree = Math.max(0f, Math.min(1f, fadeDegree));
		invalidate();
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		showMenu(true);
	}

	public void showMenu(boolean animate) {
		mMenuShowing = true;
		moveTo(openOffset(), animate);
	}

	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		mMenuShowing = false;
		moveTo(0, animate);
	}

	private int menuWidth() {
		// Before the first layout the width is 0, so the screen width is used instead; 1080 px
		// with a 200 px behind offset gives an 880 px menu.
		int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		return Math.max(0, w - mBehindOffset);
	}

	private float openOffset() {
		// A positive offset moves the content right to uncover a left menu, and a negative one
		// moves it left for a right menu.
		return mMode == LEFT ? menuWidth() : -menuWidth();
	}

	private void moveTo(float target, boolean animate) {
		// The older animation is cancelled first so it cannot keep overwriting the offset after
		// the new target is set.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// Without a laid-out width there is nothing visible to animate, so the offset is set at
		// once.
		if (!animate || getWidth() == 0) {
			setOffset(target);
			return;
		}
		mAnimator = ValueAnimator.ofFloat(mOffset, target);
		mAnimator.setDuration(DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	private void setOffset(float offset) {
		mOffset = offset;
		mAbove.setTranslationX(offset);
		// The menu is hidden only while the content covers it fully.
		mBehind.setVisibility(offset == 0 ? View.INVISIBLE : View.VISIBLE);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(0, widthMeasureSpec);
		int h = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(w, h);
		int hSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		mAbove.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hSpec);
		// The menu frame is narrower by mBehindOffset, which matches menuWidth once the view is
		// laid out.
		mBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w - mBehindOffset), MeasureSpec.EXACTLY), hSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		int h = b - t;
		int mw = mBehind.getMeasuredWidth();
		if (mMode == LEFT) {
			mBehind.layout(0, 0, mw, h);
		} else {
			mBehind.layout(w - mw, 0, w, h);
		}
		mAbove.layout(0, 0, w, h);
		// 尺寸变化后保持菜单开/关的位置
		if (mAnimator == null || !mAnimator.isRunning()) {
			if (!mDragging) {
				setOffset(mMenuShowing ? openOffset() : 0);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mOffset == 0) {
			return;
		}
		int w = getWidth();
		int h = getHeight();
		// fraction is how far open the menu is, from 0 to 1; a zero menu width counts as fully
		// open.
		float fraction = menuWidth() == 0 ? 1f : Math.abs(mOffset) / menuWidth();
		// The fade is strongest near closed and gone when fully open: degree 0.4 at half open
		// gives 0.4*255*0.5 = 51.
		int alpha = (int) (mFadeDegree * 255 * (1 - Math.min(1f, fraction)));
		if (alpha > 0) {
			mFadePaint.setAlpha(alpha);
			if (mMode == LEFT) {
				// For a left menu the uncovered strip runs from the screen's left edge to the
				// content's shifted left edge.
				canvas.drawRect(0, 0, mOffset, h, mFadePaint);
			} else {
				// For a right menu mOffset is negative, so the strip runs from the content's
				// shifted right edge to the screen's right edge.
				canvas.drawRect(w + mOffset, 0, w, h, mFadePaint);
			}
		}
		if (mShadow != null && mShadowWidth > 0) {
			if (mMode == LEFT) {
				// The shadow sits just left of the content's left edge.
				mShadow.setBounds((int) mOffset - mShadowWidth, 0, (int) mOffset, h);
				mShadow.draw(canvas);
			} else {
				// 右侧菜单时阴影在内容右边，图片左右翻转
				int left = (int) (w + mOffset);
				canvas.save();
				// Mirroring about the centre of the shadow strip flips the drawable while keeping
				// it inside the same bounds.
				canvas.scale(-1, 1, left + mShadowWidth / 2f, 0);
				mShadow.setBounds(left, 0, left + mShadowWidth, h);
				mShadow.draw(canvas);
				canvas.restore();
			}
		}
	}

	/** 触点是否在(已滑开的)内容上 */
	private boolean isOnContent(float x) {
		// translationX does not change getLeft and getRight, so the offset is added to get the
		// visible bounds.
		return x >= mAbove.getLeft() + mOffset && x <= mAbove.getRight() + mOffset;
	}

	/** 按下的位置能否开始拖动 */
	private boolean canTrack(float x) {
		// An open menu can be dragged closed from anywhere.
		if (mMenuShowing) {
			return true;
		}
		if (mTouchMode == TOUCHMODE_FULLSCREEN) {
			return true;
		}
		if (mTouchMode == TOUCHMODE_MARGIN) {
			// At density 3 this is a 144 px strip on the menu's side.
			int margin = (int) (MARGIN_DP * getResources().getDisplayMetrics().density);
			return mMode == LEFT ? x <= margin : x >= getWidth() - margin;
		}
		return false;
	}

	/** 横向移动 dx 是否朝能拖动的方向 */
	private boolean startsDrag(float dx, float dy) {
		// The move must pass the touch slop and be more horizontal than vertical, so vertical
		// scrolling in the content is left alone.
		if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
			return false;
		}
		boolean toRight = dx > 0;
		// When closed, a left menu opens with a rightward move; when open, it closes with a
		// leftward one; a right menu mirrors both.
		return mMenuShowing ? (mMode == LEFT) != toRight : (mMode == LEFT) == toRight;
	}

	private void startDrag(float x) {
		mDragging = true;
		mDownX = x;
		// The drag is measured from this x and this offset, so it carries on from wherever a
		// cancelled animation left the content.
		mStartOffset = mOffset;
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		if (getParent() != null) {
			// Keeps scrolling parents from taking over once a horizontal drag has begun.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			mTracking = canTrack(mDownX);
			// 菜单打开时，内容上的触摸都由菜单处理(点击关闭、拖动关闭)
			return mMenuShowing && isOnContent(mDownX);
		case MotionEvent.ACTION_MOVE:
			// Returning true once dragging starts takes the rest of the gesture away from the
			// content's children.
			if (mTracking && !mDragging && startsDrag(ev.getX() - mDownX, ev.getY() - mDownY)) {
				startDrag(ev.getX());
			}
			return mDragging;
		default:
			return mDragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocity == null) {
			// Created per gesture and recycled on up or cancel.
			mVelocity = VelocityTracker.obtain();
		}
		mVelocity.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			mTracking = canTrack(mDownX);
			// Claiming the down event keeps the following moves coming to this view.
			return mTracking || mMenuShowing;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && mTracking && startsDrag(ev.getX() - mDownX, ev.getY() - mDownY)) {
				startDrag(ev.getX());
			}
			if (mDragging) {
				float open = openOffset();
				float off = mStartOffset + ev.getX() - mDownX;
				// Clamped between closed and open: for a left menu with open 880, starting at 0
				// and moving 1000 px stops at 880.
				off = mMode == LEFT ? Math.max(0, Math.min(open, off)) : Math.min(0, Math.max(open, off));
				setOffset(off);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mVelocity.computeCurrentVelocity(1000);
				// Velocity is in px per second; for a right menu it is negated so that positive
				// always means toward open.
				float v = mVelocity.getXVelocity();
				if (mMode == RIGHT) {
					v = -v;
				}
				boolean open;
				if (Math.abs(v) > mMinFling) {
					open = v > 0;
				} else {
					// A slow release opens only past half the menu width, for example beyond 440
					// of 880.
					open = Math.abs(mOffset) > menuWidth() / 2f;
				}
				mDragging = false;
				if (open) {
					showMenu();
				} else {
					showContent();
				}
			} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mMenuShowing && isOnContent(ev.getX())) {
				showContent();
			}
			mTracking = false;
			mVelocity.recycle();
			mVelocity = null;
			return true;
		default:
			return true;
		}
	}
}
