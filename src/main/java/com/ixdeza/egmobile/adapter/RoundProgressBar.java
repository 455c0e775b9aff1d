/*
 * Draws upload progress as a ring. A grey full circle is overlaid with a blue arc that starts at
 * the top and runs clockwise, with the percentage centred inside. The default size is 36dp each
 * way. setProgress clamps its value and calls postInvalidate.
 */
package com.ixdeza.egmobile.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 附件上传的圆形进度条：灰色圆环上画蓝色进度弧，中间显示百分比。进度 0~100。
 */
public class RoundProgressBar extends View {
	private int progress;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 可在任意线程调用 */
	public void setProgress(int progress) {
		// Clamped to 0..100, so 150 shows 100 and -5 shows 0.
		this.progress = Math.max(0, Math.min(100, progress));
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (36 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		float ringWidth = 3 * density;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Inset by half the stroke width so the ring is not clipped at the view's edges.
		float radius = Math.min(cx, cy) - ringWidth / 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setColor(Color.parseColor("#DDDDDD"));
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(Color.parseColor("#1E88E5"));
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// -90 starts the arc at the top. For example, progress 50 sweeps 180 degrees.
		canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(radius * 0.7f);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Moves the baseline by the midpoint of ascent and descent so the text is centred
		// vertically on cy.
		canvas.drawText(progress + "%", cx, cy - (fm.ascent + fm.descent) / 2, paint);
	}
}
