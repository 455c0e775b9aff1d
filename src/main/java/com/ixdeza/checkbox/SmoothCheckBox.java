/*
 * Draws a round check box whose whole look comes from one progress value between 0 and 1.
 * setChecked stores the state, then either jumps the progress to its target or runs a
 * ValueAnimator from the current progress, redrawing on each update. onSizeChanged must build the
 * tick path before onDraw can trace part of it through the PathMeasure. A click on the view calls
 * toggle, which animates.
 */
package com.ixdeza.checkbox;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * 带动画的圆形复选框：选中时圆内由中心填满选中色并画出对勾，取消时反向收回。
 * 点击自身切换(可用 setOnClickListener 换成自己的处理)。
 */
public class SmoothCheckBox extends View implements Checkable {
	/**
	 * Time in milliseconds for a full 0-to-1 run; shorter runs get a proportional share.
	 */
	private static final int DEF_DURATION = 300;

	private int mColorChecked = Color.parseColor("#FB4846");
	private int mColorTick = Color.WHITE;
	private int mColorUnchecked = Color.WHITE;
	private int mColorUncheckedStroke = Color.parseColor("#DFDFDF");
	private int mDuration = DEF_DURATION;
	private float mStrokeWidth;

	private boolean mChecked;
	/** 0 为未选中的样子，1 为选中的样子 */
	private float mProgress;
	private ValueAnimator mAnimator;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path mTickPath = new Path();
	private Path mTickSegment = new Path();
	private PathMeasure mTickMeasure = new PathMeasure();

	public SmoothCheckBox(Context context) {
		this(context, null);
	}

	public SmoothCheckBox(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SmoothCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The border is 1.5 dp converted to pixels, e.g. 3 px at density 2.
		mStrokeWidth = 1.5f * getResources().getDisplayMetrics().density;
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	/** 点击切换，带动画 */
	@Override
	public void toggle() {
		setChecked(!mChecked, true);
	}

	/** 直接切换，不带动画 */
	@Override
	public void setChecked(boolean checked) {
		setChecked(checked, false);
	}

	public void setChecked(boolean checked, boolean animate) {
		mChecked = checked;
		float target = checked ? 1f : 0f;
		// Cancelling first keeps an older animation from writing mProgress after the new target is
		// set.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// A zero or negative duration behaves like a change without animation.
		if (!animate || mDuration <= 0) {
			mProgress = target;
			invalidate();
			return;
		}
		// Because the animation starts from the current progress, a reversal in mid-animation
		// continues from where the circle is.
		mAnimator = ValueAnimator.ofFloat(mProgress, target);
		// The duration scales with the distance left: going from 0.5 back to 0 with 300 ms takes
		// 150 ms.
		mAnimator.setDuration((long) (mDuration * Math.abs(target - mProgress)));
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mProgress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The wanted size is 25 dp; resolveSize lets an exact or at-most spec from the parent
		// override it.
		int size = (int) (25 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The tick sits in the largest centred square, so a 100x60 view uses s = 60 with left = 20
		// and top = 0.
		float s = Math.min(w, h);
		float left = (w - s) / 2;
		float top = (h - s) / 2;
		mTickPath.reset();
		mTickPath.moveTo(left + s * 0.28f, top + s * 0.52f);
		mTickPath.lineTo(left + s * 0.44f, top + s * 0.67f);
		mTickPath.lineTo(left + s * 0.73f, top + s * 0.37f);
		// Measuring the path once here lets onDraw extract any leading part of it by length.
		mTickMeasure.setPath(mTickPath, false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Half the stroke is subtracted so the border ring stays inside the view.
		float radius = Math.min(cx, cy) - mStrokeWidth / 2;
		if (radius <= 0) {
			return;
		}
		// 底色
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mColorUnchecked);
		canvas.drawCircle(cx, cy, radius, mPaint);
		// 选中色从中心扩大
		if (mProgress > 0) {
			mPaint.setColor(mColorChecked);
			// The fill grows 1.3 times faster than progress, so it covers the whole circle from
			// about 0.77 on.
			canvas.drawCircle(cx, cy, radius * Math.min(1f, mProgress * 1.3f), mPaint);
		}
		// 边框
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mStrokeWidth);
		// The border switches to the checked colour only once progress reaches 1.
		mPaint.setColor(mProgress >= 1f ? mColorChecked : mColorUncheckedStroke);
		canvas.drawCircle(cx, cy, radius, mPaint);
		// 对勾在后半段画出
		float tick = (mProgress - 0.4f) / 0.6f;
		if (tick > 0) {
			mTickSegment.reset();
			mTickMeasure.getSegment(0, mTickMeasure.getLength() * Math.min(1f, tick), mTickSegment, true);
			mPaint.setColor(mColorTick);
			// The tick stroke is 16 % of the radius but never thinner than the border.
			mPaint.setStrokeWidth(Math.max(mStrokeWidth, radius * 0.16f));
			mPaint.setStrokeCap(Paint.Cap.ROUND);
			mPaint.setStrokeJoin(Paint.Join.ROUND);
			canvas.drawPath(mTickSegment, mPaint);
		}
	}
}
