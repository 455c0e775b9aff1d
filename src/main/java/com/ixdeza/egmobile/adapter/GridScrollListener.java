/*
 * Lets a ListView be pulled upward past its last item to reveal a Button below it, as a load-more
 * gesture. onScroll records in Flag whether the last item's bottom edge lies within the list, and
 * onTouch acts only while Flag is set. It moves the list up with the finger and stretches the
 * button by the drag distance, then on release either expands the button to the list's height or
 * collapses it. downMotionY and gridOldY carry the drag start and the list's resting Y between
 * touch events.
 */
package com.ixdeza.egmobile.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

/**
 * GridView 滚动加载监听
 *
 */
public class GridScrollListener implements AbsListView.OnScrollListener, View.OnTouchListener {
	
	private ListView listView;
	private Button button;
	// 判断列表是否滚动到了最下面
	private Boolean Flag = false;
	// 手指按下的y位置
	private int downMotionY = -1;
	private int gridOldY = -1;

	public GridScrollListener(ListView gridView, Button button) {
		this.listView = gridView;
		this.button = button;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (totalItemCount > 0
				&& view.getLastVisiblePosition() == totalItemCount - 1) {
			/**
			 * 判断是否滚到最底部
			 */
			View lastItemView = view.getChildAt(view.getChildCount() - 1); // 得到最后一个子View
			int[] location = new int[2];
			lastItemView.getLocationOnScreen(location);
			int lastItemViewH = lastItemView.getHeight();
			int[] gridViewLoc = new int[2];
			view.getLocationOnScreen(gridViewLoc);
			int gridViewH = view.getHeight();
			// A last item at screen y 900 with height 100, inside a list at y 200 with height 800,
			// ends at 1000, equal to the list bottom, so Flag is set.
			if (location[1] + lastItemViewH <= gridViewLoc[1] + gridViewH) {
				// 滑到了最底部
				Flag = true;
			} else {
				Flag = false;
			}
		} else {
			Flag = false;
		}

	}

	/**
	 * 滚动到底部时 触摸屏幕向上滑动 加载更多的实现
	 */

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		ViewGroup.LayoutParams relp = null;
		
		if (button.getLayoutParams() == null) {
			relp = new ViewGroup.LayoutParams(button.getWidth(),
					button.getHeight());
		} else {
			relp = button.getLayoutParams();
		}
		
		
		
		if (Flag) {
			if (gridOldY == -1) {
				gridOldY = (int) listView.getY();
			}
			int mRequestedGridHeight = listView.getHeight();
			
			int y = (int) ev.getRawY();

			// The first event seen while Flag is set becomes the drag start, since the ACTION_DOWN
			// may have arrived before the list reached the bottom.
			if (downMotionY == -1) {
				// 刚开始滚动
				downMotionY = y;
			}
			switch (ev.getAction()) {
			
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:// 跟随手指上移列表并拉高按钮
				// A finger pressed at y 800 and now at 750 gives diff 50: the list rises 50
				// pixels, the button grows to 50 and sits just below the list, and returning true
				// consumes the move.
				int diff = downMotionY - y;
				if(diff > 0){
					int nBHeight = relp.height;		
					listView.setY(gridOldY - diff);
					button.setY(listView.getY() + listView.getHeight());
					relp.height = diff;
					button.setLayoutParams(relp);
					return true;
				}else if (diff < 1) {
					listView.setY(0);
					button.setY(listView.getY() + listView.getHeight());
					relp.height = 0;
					button.setLayoutParams(relp);
				}
				break;
			case MotionEvent.ACTION_UP:// 抬起时完全展开或收起按钮
				int diff1 = downMotionY - y;
				if(diff1 > 0){
					listView.setY(gridOldY - mRequestedGridHeight);
					button.setY(listView.getY() + listView.getHeight());
					relp.height = mRequestedGridHeight;
					button.setLayoutParams(relp);
				}else if (diff1 < 1) {
					listView.setY(0);
					button.setY(listView.getY() + listView.getHeight());
					relp.height = 0;
					button.setLayoutParams(relp);
				}
				// Clearing downMotionY makes the next gesture pick a new start point.
				downMotionY = -1;
				Flag = true;
				return false;
			}
		}else {
			downMotionY = -1;
			listView.setY(0);
			button.setY(listView.getY() + listView.getHeight());
			relp.height = 0;
			button.setLayoutParams(relp);
		}
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
