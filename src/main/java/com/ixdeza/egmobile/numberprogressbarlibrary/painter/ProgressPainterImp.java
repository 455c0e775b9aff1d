/*
 * Draws a dashed arc over a circle placed by the same radius formula as the inner ring, so the two
 * line up when they are given equal margin and stroke. The geometry comes from onSizeChanged,
 * while min, max and value can change at any time and take effect on the next draw.
 */
package com.ixdeza.egmobile.numberprogressbarlibrary.painter;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 进度：从顶部顺时针画虚线圆弧，覆盖在内圈上，角度按 (value-min)/(max-min)。
 */
public class ProgressPainterImp implements ProgressPainter {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private float strokeWidth;
	private float margin;
	private float min;
	private float max;
	private float value;

	/**
	 * @param margin 与外圈的间距(与内圈相同)
	 */
	public ProgressPainterImp(int color, float strokeWidth, float margin, float min, float max) {
		this.strokeWidth = strokeWidth;
		this.margin = margin;
		this.min = min;
		this.max = max;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(color);
		paint.setPathEffect(new DashPathEffect(new float[]{strokeWidth / 4, strokeWidth / 4}, 0));
	}

	@Override
	public void setValue(float value) {
		this.value = value;
	}

	@Override
	public void setMin(float min) {
		this.min = min;
	}

	@Override
	public void setMax(float max) {
		this.max = max;
	}

	@Override
	public int getColor() {
		return paint.getColor();
	}

	@Override
	public void setColor(int color) {
		paint.setColor(color);
	}

	@Override
	public void draw(Canvas canvas) {
		// An empty or inverted range would give a zero or negative span in the division below, so
		// nothing is drawn.
		if (max <= min) {
			return;
		}
		// Out-of-range values are clamped: min 0, max 200 and value 50 give 0.25, a 90-degree
		// sweep, while value 250 gives a full circle.
		float fraction = Math.max(0f, Math.min(1f, (value - min) / (max - min)));
		// A start angle of -90 is the top of the circle, and a positive sweep runs clockwise.
		canvas.drawArc(oval, -90, 360 * fraction, false, paint);
	}

	@Override
	public void onSizeChanged(int w, int h) {
		float radius = Math.min(w, h) / 2f - margin - strokeWidth / 2;
		float cx = w / 2f;
		float cy = h / 2f;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
	}
}
