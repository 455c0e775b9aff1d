/*
 * Draws one stroked circle centered in the view; onSizeChanged must run before draw to set the
 * center and radius.
 */
package com.ixdeza.egmobile.numberprogressbarlibrary.painter;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 外圈：一圈细实线。
 */
public class ExternalCirclePainterImp implements ExternalCirclePainter {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float strokeWidth;
	private float cx;
	private float cy;
	private float radius;

	public ExternalCirclePainterImp(int color, float strokeWidth) {
		this.strokeWidth = strokeWidth;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(color);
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
		// Pulled in by the stroke width so the stroke stays inside the view: 200×180 with stroke 2
		// gives radius 88.
		radius = Math.min(w, h) / 2f - strokeWidth;
	}
}
