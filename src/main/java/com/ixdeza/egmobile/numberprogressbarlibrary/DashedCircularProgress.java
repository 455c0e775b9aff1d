/*
 * A RelativeLayout that draws a three-part ring behind its children: a thin outer circle, a grey
 * track and the progress arc. Each part has a painter that is sized in onSizeChanged and drawn in
 * that order in onDraw, so the progress is on top. setValue animates the progress painter from the
 * last shown value to the new one.
 */
package com.ixdeza.egmobile.numberprogressbarlibrary;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ixdeza.egmobile.numberprogressbarlibrary.painter.ExternalCirclePainter;
import com.ixdeza.egmobile.numberprogressbarlibrary.painter.ExternalCirclePainterImp;
import com.ixdeza.egmobile.numberprogressbarlibrary.painter.InternalCirclePainter;
import com.ixdeza.egmobile.numberprogressbarlibrary.painter.InternalCirclePainterImp;
import com.ixdeza.egmobile.numberprogressbarlibrary.painter.ProgressPainter;
import com.ixdeza.egmobile.numberprogressbarlibrary.painter.ProgressPainterImp;

/**
 * 虚线圆环进度(0~100)，可在里面放子视图(如显示百分比的文字)。setValue 后进度动画过渡到新值，
 * 过渡中的每个值都通知 OnValueChangeListener。
 */
public class DashedCircularProgress extends RelativeLayout {
	private static final float MIN = 0;
	private static final float MAX = 100;
	private static final int DURATION = 1000;

	private ExternalCirclePainter externalCirclePainter;
	private InternalCirclePainter internalCirclePainter;
	private ProgressPainter progressPainter;
	/**
	 * The value last drawn, updated each animation frame, so a new animation starts from what is
	 * on screen.
	 */
	private float last = MIN;
	private ValueAnimator valueAnimator;
	private OnValueChangeListener valueChangeListener;

	public DashedCircularProgress(Context context) {
		super(context);
		init();
	}

	public DashedCircularProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// A ViewGroup skips onDraw by default; without this no ring is drawn.
		setWillNotDraw(false);
		float density = getResources().getDisplayMetrics().density;
		float ringWidth = 14 * density;
		float margin = 4 * density;
		externalCirclePainter = new ExternalCirclePainterImp(Color.parseColor("#BBDEFB"), 1 * density);
		internalCirclePainter = new InternalCirclePainterImp(Color.parseColor("#DDDDDD"), ringWidth, margin);
		progressPainter = new ProgressPainterImp(Color.parseColor("#1E88E5"), ringWidth, margin, MIN, MAX);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		externalCirclePainter.onSizeChanged(w, h);
		internalCirclePainter.onSizeChanged(w, h);
		progressPainter.onSizeChanged(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		externalCirclePainter.draw(canvas);
		internalCirclePainter.draw(canvas);
		progressPainter.draw(canvas);
	}

	/** 设置进度(0~100)，动画过渡 */
	public void setValue(float value) {
		// Out-of-range input is clamped, e.g. 130 becomes 100.
		value = Math.max(MIN, Math.min(MAX, value));
		if (valueAnimator != null) {
			// Cancelling leaves last at the interrupted frame: going 0→80, cancelled at 40, then
			// setValue(20) animates 40→20 without a jump.
			valueAnimator.cancel();
		}
		valueAnimator = ValueAnimator.ofFloat(last, value);
		valueAnimator.setDuration(DURATION);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float current = (Float) animation.getAnimatedValue();
				last = current;
				progressPainter.setValue(current);
				if (valueChangeListener != null) {
					// Called on every frame with the values in between, not only with the final
					// one.
					valueChangeListener.onValueChange(current);
				}
				// A redraw is needed because only the painter's value changed.
				invalidate();
			}
		});
		valueAnimator.start();
	}

	public void setOnValueChangeListener(OnValueChangeListener valueChangeListener) {
		this.valueChangeListener = valueChangeListener;
	}

	public interface OnValueChangeListener {
		void onValueChange(float value);
	}
}
