/*
 * Draws a full dashed circle centred in the view, sized by the last onSizeChanged call; until that
 * call the centre and radius stay zero. Each dash and each gap is a quarter of the stroke width.
 */
package com.ixdeza.egmobile.numberprogressbarlibrary.painter;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

/**
 * 内圈：虚线圆环，作为进度的底色。
 */
public class InternalCirclePainterImp implements InternalCirclePainter {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float strokeWidth;
	private float margin;
	private float cx;
	private float cy;
	private float radius;

	/**
	 * @param margin 与外圈的间距
	 */
	public InternalCirclePainterImp(int color, float strokeWidth, float margin) {
		this.strokeWidth = strokeWidth;
		this.margin = margin;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(color);
		paint.setPathEffect(new DashPathEffect(new float[]{strokeWidth / 4, strokeWidth / 4}, 0));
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
		canvas.drawCircle(cx, cy, radius, paint);
	}

	@Override
	public void onSizeChanged(int w, int h) {
		cx = w / 2f;
		cy = h / 2f;
		// The stroke is centred on the radius, so subtracting half the stroke keeps its outer edge
		// margin pixels inside the shorter side; for w=200, h=300, margin 10 and stroke 8 the
		// radius is 100-10-4=86.
		radius = Math.min(w, h) / 2f - margin - strokeWidth / 2;
	}
}
