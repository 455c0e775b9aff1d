/*
 * An ImageView drawn through one Matrix that all gestures edit. fitImage resets it to the fitted,
 * centered view whenever the image or size changes and records fitScale. Pinches scale the matrix
 * between fitScale and four times fitScale, double taps zoom in or back to fit, and drags
 * translate it. Every change ends in fixTranslation, which re-centers or clamps the edges and
 * applies the matrix.
 */
package com.ixdeza.egmobile.adapter;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放查看的图片：图片先按控件大小居中完整显示，双指缩放(最大 4 倍)、放大后拖动、双击放大/还原；
 * 单击、长按仍触发点击和长按监听。
 */
public class ZoomableImageView extends ImageView {
	private static final float MAX_ZOOM = 4f;

	private Matrix matrix;
	private float fitScale = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public ZoomableImageView(Context context) {
		super(context);
		init(context);
	}

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		matrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = currentScale();
				float factor = detector.getScaleFactor();
				// Clamps the resulting scale, then turns it back into a step: fitScale 0.5,
				// current 1.8 and gesture factor 1.5 give target min(2.0, 2.7) = 2.0, applied as
				// 2.0 / 1.8 ≈ 1.11.
				float target = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, scale * factor));
				factor = target / scale;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fixTranslation();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event lets the detector receive the rest of the gesture.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				performClick();
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				performLongClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = currentScale();
				// Above fit, with 1% slack for float error, it scales back to fitScale; otherwise
				// it doubles the scale around the tap.
				float factor = scale > fitScale * 1.01f ? fitScale / scale : 2f;
				matrix.postScale(factor, factor, e.getX(), e.getY());
				fixTranslation();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Finger movement during a pinch is left to the scale handler.
				if (!scaleDetector.isInProgress()) {
					matrix.postTranslate(-distanceX, -distanceY);
					fixTranslation();
				}
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// 父类构造时也会调用，此时 matrix 还没创建
		if (matrix != null) {
			fitImage();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/** 图片按控件大小等比缩放并居中 */
	private void fitImage() {
		Drawable d = getDrawable();
		int vw = getWidth();
		int vh = getHeight();
		if (d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		// The smaller ratio makes the whole image fit: a 1000×500 view and a 2000×2000 image give
		// 0.25, a 500×500 image placed 250 px from the left.
		fitScale = Math.min((float) vw / dw, (float) vh / dh);
		matrix.reset();
		matrix.setScale(fitScale, fitScale);
		matrix.postTranslate((vw - dw * fitScale) / 2, (vh - dh * fitScale) / 2);
		setImageMatrix(matrix);
	}

	private float currentScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		// Usable as the zoom because the matrix only ever gets uniform scales and translations.
		return values[Matrix.MSCALE_X];
	}

	/** 图片比控件小的方向居中，比控件大的方向不留空边 */
	private void fixTranslation() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		float dx = 0;
		float dy = 0;
		int vw = getWidth();
		int vh = getHeight();
		if (rect.width() <= vw) {
			// Smaller than the view: center it, e.g. view 1000, image 800 at left 50 needs dx =
			// 100 − 50 = 50.
			dx = (vw - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			// Larger than the view: pull back whichever edge leaves a gap.
			dx = -rect.left;
		} else if (rect.right < vw) {
			dx = vw - rect.right;
		}
		if (rect.height() <= vh) {
			dy = (vh - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < vh) {
			dy = vh - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Always consumes the touch so both detectors keep receiving the gesture.
		return true;
	}
}
