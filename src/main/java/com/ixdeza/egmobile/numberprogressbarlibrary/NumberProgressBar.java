/*
 * A horizontal bar drawn from mCurrentProgress and mMaxProgress alone. The setters change them and
 * invalidate, and onDraw lays out the reached line, the percent text and the unreached line from
 * left to right.
 */
package com.ixdeza.egmobile.numberprogressbarlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带百分比数字的横向进度条：左边已完成部分、中间百分比文字、右边未完成部分。
 * 进度每次变化都通知 OnProgressBarListener。
 */
public class NumberProgressBar extends View {
	private int mMaxProgress = 100;
	private int mCurrentProgress = 0;
	private int mReachedColor = Color.rgb(66, 145, 241);
	private int mUnreachedColor = Color.rgb(204, 204, 204);
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnProgressBarListener mListener;

	public NumberProgressBar(Context context) {
		super(context);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMax(int maxProgress) {
		// Non-positive maxima are ignored, so onDraw never divides by zero.
		if (maxProgress > 0) {
			mMaxProgress = maxProgress;
			invalidate();
		}
	}

	/** 进度加 by，不超过最大值 */
	public void incrementProgressBy(int by) {
		// The sum is capped at the maximum; the listener is called whether or not by was positive.
		if (by > 0) {
			setProgress(Math.min(mCurrentProgress + by, mMaxProgress));
		}
		if (mListener != null) {
			mListener.onProgressChange(mCurrentProgress, mMaxProgress);
		}
	}

	public void setProgress(int progress) {
		// Values outside 0..max are dropped with no change.
		if (progress <= mMaxProgress && progress >= 0) {
			mCurrentProgress = progress;
			invalidate();
		}
	}

	public void setOnProgressBarListener(OnProgressBarListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (20 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		float scaled = getResources().getDisplayMetrics().scaledDensity;
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float cy = getHeight() / 2f;
		float offset = 3 * density;
		mPaint.setTextSize(10 * scaled);
		// Integer percent, truncated: 1 of 3 shows 33%.
		String text = mCurrentProgress * 100 / mMaxProgress + "%";
		float textWidth = mPaint.measureText(text);
		float barWidth = right - left;
		// The text and its two gaps are taken out of the width before scaling: with width 300,
		// text 30 and offset 6, at 50 of 100 the reached line ends at (300 − 30 − 12) × 0.5 = 129,
		// the text starts at 135 and the unreached line at 171.
		float reachedEnd = left + (barWidth - textWidth - 2 * offset) * mCurrentProgress / mMaxProgress;
		if (mCurrentProgress > 0) {
			mPaint.setColor(mReachedColor);
			mPaint.setStrokeWidth(2 * density);
			canvas.drawLine(left, cy, reachedEnd, cy, mPaint);
		}
		float textStart = mCurrentProgress > 0 ? reachedEnd + offset : left;
		mPaint.setColor(mReachedColor);
		// Shifting by half of descent plus ascent centers the text vertically on cy.
		canvas.drawText(text, textStart, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
		float unreachedStart = textStart + textWidth + offset;
		if (unreachedStart < right) {
			mPaint.setColor(mUnreachedColor);
			mPaint.setStrokeWidth(1 * density);
			canvas.drawLine(unreachedStart, cy, right, cy, mPaint);
		}
	}
}
