/*
 * A toggle switch drawn entirely in onDraw from isChecked and isEnabled. The CompoundButton base
 * flips the checked state on click, and setChecked triggers a redraw.
 */
package com.ixdeza.egmobile.adapter.switchButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：圆角轨道加白色圆钮，开为绿色、关为灰色，点击切换(由 CompoundButton 处理)。
 */
public class SwitchButton extends CompoundButton {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF track = new RectF();

	public SwitchButton(Context context) {
		super(context);
		setClickable(true);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Default size is 50×28dp unless the parent's spec demands otherwise.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The track is 1.8 times its height, and the height is capped at half the width so it
		// fits: a 100×56 view gives h 50 and a 90×50 track at (5, 3).
		float h = Math.min(getHeight(), getWidth() / 2f);
		float w = h * 1.8f;
		float left = (getWidth() - w) / 2;
		float top = (getHeight() - h) / 2;
		track.set(left, top, left + w, top + h);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(isChecked() ? Color.parseColor("#4CD964") : Color.parseColor("#CCCCCC"));
		if (!isEnabled()) {
			paint.setAlpha(128);
		}
		canvas.drawRoundRect(track, h / 2, h / 2, paint);
		float r = h / 2 - 2 * getResources().getDisplayMetrics().density;
		float cx = isChecked() ? left + w - h / 2 : left + h / 2;
		// setColor also sets alpha, so the half-transparent disabled look applies only to the
		// track.
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, top + h / 2, r, paint);
	}
}
