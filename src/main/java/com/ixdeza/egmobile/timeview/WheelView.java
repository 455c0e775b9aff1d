/*
 * Draws a vertical list of adapter views around a centre row and turns drags and flings into a
 * change of currentItem plus a pixel scrollingOffset. Touches go through GestureDetector: a drag
 * calls doScroll directly, while a fling starts the Scroller, whose positions computeScroll feeds
 * to doScroll as differences. When movement ends, justify scrolls the leftover offset back to
 * zero, and the justifying flag tells computeScroll whether a finished scroll was a fling or that
 * final snap. Listeners are told of every change of currentItem, including those during a drag.
 */
package com.ixdeza.egmobile.timeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向滚轮选择器：中间一行为当前项，上下拖动或快速滑动换项，松手后对齐到最近的一项。
 * 每项的视图由 WheelViewAdapter 提供；当前项变化时通知 OnWheelChangedListener。
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int itemHeight = 0;
	/** 拖动中偏离当前项的距离，正数表示内容向下移 */
	private int scrollingOffset = 0;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	/**
	 * One cached view per drawn slot: the five visible rows plus one partly shown row above and
	 * one below while scrolling.
	 */
	private View[] itemViews = new View[VISIBLE_ITEMS + 2];
	private GestureDetector gestureDetector;
	private Scroller scroller;
	private int lastScrollY;
	/**
	 * True while the Scroller is running the snap-back rather than a fling.
	 */
	private boolean justifying;
	private Paint linePaint = new Paint();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		linePaint.setColor(Color.parseColor("#1E88E5"));
		linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any fling or snap in progress.
				scroller.forceFinished(true);
				justifying = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous position minus the current one, so it is negated to
				// make a downward finger move positive.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				justifying = false;
				// The fling starts at 0 with almost no bounds; doScroll clamps at the ends
				// instead.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
				return true;
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// Cached views belong to the old adapter and the item height may differ, so both are
		// reset.
		itemViews = new View[VISIBLE_ITEMS + 2];
		itemHeight = 0;
		int count = getItemsCount();
		if (currentItem >= count) {
			// currentItem is clamped here without notifying listeners.
			currentItem = Math.max(0, count - 1);
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 直接选中 index 项(超出范围时忽略) */
	public void setCurrentItem(int index) {
		scroller.forceFinished(true);
		scrollingOffset = 0;
		// Listeners are called only if the index is in range and actually changes.
		changeItem(index);
		invalidate();
	}

	private void changeItem(int index) {
		int count = getItemsCount();
		if (index < 0 || index >= count || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private int getItemHeight() {
		if (itemHeight == 0 && getItemsCount() > 0) {
			// Item 0 is measured without constraints once and the result cached; with no usable
			// view, 40 dp is used.
			View v = viewAdapter.getItem(0, null, null);
			if (v != null) {
				int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				v.measure(spec, spec);
				itemHeight = v.getMeasuredHeight();
			}
		}
		return itemHeight > 0 ? itemHeight : (int) (40 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int count = getItemsCount();
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// 取首尾两项的宽度估算
		for (int index : new int[]{0, count - 1}) {
			if (index >= 0) {
				View v = viewAdapter.getItem(index, null, null);
				if (v != null) {
					v.measure(spec, spec);
					width = Math.max(width, v.getMeasuredWidth());
				}
			}
		}
		// The preferred height is five rows.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	/** 按 delta 移动，越过半项就换成相邻项 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int h = getItemHeight();
		scrollingOffset += delta;
		// With h=40, currentItem 5, offset 0 and delta +25: the offset 25 rounds to 1 item, pos
		// becomes 4, and the offset becomes 25-40 = -15 relative to item 4.
		int moved = Math.round((float) scrollingOffset / h);
		int pos = Math.max(0, Math.min(count - 1, currentItem - moved));
		scrollingOffset -= (currentItem - pos) * h;
		// 两端最多多拉出一项
		if (pos == 0 && scrollingOffset > h) {
			scrollingOffset = h;
		} else if (pos == count - 1 && scrollingOffset < -h) {
			scrollingOffset = -h;
		}
		changeItem(pos);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Keeps scrolling parents from taking the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// If the detector did not consume the up event (no fling), snap now; if it did, snap only
		// when no scroll is running, otherwise computeScroll snaps when the fling ends.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		} else if (event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	/** 对齐到当前项 */
	private void justify() {
		if (scrollingOffset == 0) {
			return;
		}
		justifying = true;
		lastScrollY = 0;
		// Scrolls by exactly -scrollingOffset over 200 ms, bringing the current item back to the
		// centre.
		scroller.startScroll(0, 0, 0, -scrollingOffset, 200);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			// Scroller positions are absolute from 0, so only the change since the last frame is
			// applied.
			doScroll(y - lastScrollY);
			lastScrollY = y;
			// 惯性滑到头时停下
			if (!justifying && (currentItem == 0 || currentItem == getItemsCount() - 1)
					&& Math.abs(scrollingOffset) >= getItemHeight()) {
				scroller.forceFinished(true);
			}
			if (scroller.isFinished()) {
				if (justifying) {
					justifying = false;
					// Set to exactly 0 in case rounding during the snap left a pixel.
					scrollingOffset = 0;
				} else {
					// A fling that ended off-centre is followed by the snap-back.
					justify();
				}
			}
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getItemsCount();
		int h = getItemHeight();
		int width = getWidth();
		// A view height of 200 and an item height of 40 put the centre row at 80.
		int centerTop = (getHeight() - h) / 2;
		// half is 3 with five visible items, so indexes from currentItem-3 to currentItem+3 are
		// drawn.
		int half = VISIBLE_ITEMS / 2 + 1;
		int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				continue;
			}
			int slot = i + half;
			View v = viewAdapter.getItem(index, itemViews[slot], null);
			if (v == null) {
				continue;
			}
			itemViews[slot] = v;
			v.measure(widthSpec, heightSpec);
			v.layout(0, 0, width, h);
			canvas.save();
			// Each row sits i rows from the centre, plus the current drag offset.
			canvas.translate(0, centerTop + i * h + scrollingOffset);
			v.draw(canvas);
			canvas.restore();
		}
		// 中间选中行的上下分隔线
		canvas.drawLine(0, centerTop, width, centerTop, linePaint);
		canvas.drawLine(0, centerTop + h, width, centerTop + h, linePaint);
	}
}
