/*
 * A vertical LinearLayout for pull-down refresh and pull-up load. A header at index 0 is hidden by
 * a negative topMargin, and a footer is added after the children inflated from XML.
 * onInterceptTouchEvent claims a mostly vertical move past the touch slop when the content cannot
 * scroll further that way and a matching listener is set. onTouchEvent then moves the header's
 * topMargin with damping. On release the header or footer either enters REFRESHING and calls its
 * listener, or snaps back to hidden. No new pull starts while either one is refreshing; the public
 * fields let the owner reset them.
 */
package com.ixdeza.egmobile.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.R;

/**
 * 下拉刷新、上拉加载下一页的容器(纵向 LinearLayout)。
 * 头部放在最上面，用负的 topMargin 藏起来；尾部放在列表下面。下拉时头部的 topMargin 变大露出头部，
 * 上拉时 topMargin 变得更小，整个内容上移露出尾部。状态：2 普通、3 松开即刷新、4 刷新中。
 * 刷新完后由 SlidingFragmentActivity.Refresh 把状态和界面复原。
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * Header and footer states. mHeaderState and mFooterState each hold one of these three.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;
	/**
	 * Direction of the current drag, kept in mPullState; NO_PULL means this view is not moving the
	 * header.
	 */
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;
	private static final int NO_PULL = -1;

	private View mHeaderView;
	private View mFooterView;
	public ImageView mHeaderImageView;
	public ImageView mFooterImageView;
	public TextView mHeaderTextView;
	public TextView mFooterTextView;
	public ProgressBar mHeaderProgressBar;
	public ProgressBar mFooterProgressBar;
	public int mHeaderViewHeight;
	private int mFooterViewHeight;
	public int mHeaderState = PULL_TO_REFRESH;
	public int mFooterState = PULL_TO_REFRESH;

	private int mPullState = NO_PULL;
	private int mLastMotionY;
	private int mDownX;
	private int mDownY;
	/**
	 * Kept as a float so small damped steps add up. For example, five 1px moves add 0.3 each,
	 * giving 1.5, which an int would drop to 0 every time.
	 */
	private float mTopMargin;
	private int mTouchSlop;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// Inflated without attaching, then measured with an UNSPECIFIED spec to get its natural
		// height before any layout pass.
		mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.widget_pull_refresh_item, this, false);
		mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.widget_pull_image);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.widget_pull_text);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.widget_pull_progress);
		mHeaderImageView.setImageResource(R.drawable.public_pulltorefresh_down_default);
		mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
		mHeaderViewHeight = measureHeight(mHeaderView);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		params.topMargin = -mHeaderViewHeight;
		// Index 0 puts the header above every other child. Its negative margin equal to its own
		// height hides it.
		addView(mHeaderView, 0, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 尾部加在布局里的列表之后
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.widget_pull_refresh_item, this, false);
		mFooterImageView = (ImageView) mFooterView.findViewById(R.id.widget_pull_image);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.widget_pull_text);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.widget_pull_progress);
		mFooterImageView.setImageResource(R.drawable.public_pulltorefresh_up_default);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
		mFooterViewHeight = measureHeight(mFooterView);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
	}

	private int measureHeight(View v) {
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		v.measure(spec, spec);
		return v.getMeasuredHeight();
	}

	/** 当前显示的内容视图(列表、滚动视图或空数据提示) */
	private View getTarget() {
		// Returns the first visible child other than the header and footer. null means there is no
		// content, which counts as being at both edges.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mHeaderView && child != mFooterView && child.getVisibility() == View.VISIBLE) {
				return child;
			}
		}
		return null;
	}

	/** 这次竖向移动是否由本控件来拉动头部/尾部 */
	private boolean isRefreshViewScroll(int deltaY) {
		// Blocks a new pull in either direction while a refresh or load is still running.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
			return false;
		}
		View target = getTarget();
		if (deltaY > 0 && mOnHeaderRefreshListener != null) {
			// canScrollVertically(-1) false means the content is already at its top, so a downward
			// move belongs to the header.
			if (target == null || !target.canScrollVertically(-1)) {
				startPull(PULL_DOWN_STATE);
				return true;
			}
		} else if (deltaY < 0 && mOnFooterRefreshListener != null && mFooterView != null) {
			if (target == null || !target.canScrollVertically(1)) {
				startPull(PULL_UP_STATE);
				return true;
			}
		}
		return false;
	}

	private void startPull(int state) {
		mPullState = state;
		// Starts the damped position from the header's current margin, so the drag continues from
		// where the header is.
		mTopMargin = getHeaderTopMargin();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Raw screen coordinates are used, so shifting the children through the header margin does
		// not change the readings.
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			mDownX = (int) e.getRawX();
			mDownY = y;
			mPullState = NO_PULL;
			break;
		case MotionEvent.ACTION_MOVE:
			// Interception measures from the down point, while onTouchEvent measures from the
			// previous move. For example, with a slop of 16, a move of dy 20 and dx 5 is claimed
			// if the content is at its top.
			int deltaY = y - mDownY;
			int deltaX = (int) e.getRawX() - mDownX;
			if (Math.abs(deltaY) > mTouchSlop && Math.abs(deltaY) > Math.abs(deltaX) && isRefreshViewScroll(deltaY)) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 内容不处理按下时由这里接着跟踪
			mLastMotionY = y;
			mPullState = NO_PULL;
			return true;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			// Each move re-checks whether a pull can start, until one does.
			if (mPullState == NO_PULL && !isRefreshViewScroll(deltaY)) {
				mLastMotionY = y;
				return true;
			}
			if (mPullState == PULL_DOWN_STATE) {
				headerPrepareToRefresh(deltaY);
			} else if (mPullState == PULL_UP_STATE) {
				footerPrepareToRefresh(deltaY);
			}
			mLastMotionY = y;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int topMargin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN_STATE) {
				// A margin of 0 or more means the header was pulled fully into view.
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			} else if (mPullState == PULL_UP_STATE) {
				// Pulling up drives the margin below -header height. For example, with a 60px
				// header and a 50px footer, the release must leave the margin at -110 or less to
				// load.
				if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			mPullState = NO_PULL;
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** 拉动时按 0.3 的阻尼改变头部的 topMargin */
	private int changingHeaderViewTopMargin(int deltaY) {
		// Only 30% of the finger move is applied; a 10px move shifts the margin by 3px. The clamp
		// keeps a down pull from going above hidden and an up pull from going below it.
		mTopMargin += deltaY * 0.3f;
		if (mPullState == PULL_DOWN_STATE) {
			mTopMargin = Math.max(mTopMargin, -mHeaderViewHeight);
		} else {
			mTopMargin = Math.min(mTopMargin, -mHeaderViewHeight);
		}
		setHeaderTopMargin(Math.round(mTopMargin));
		return Math.round(mTopMargin);
	}

	private void headerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// Text and arrow change only when the threshold is crossed, not on every move.
		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderTextView.setText("松开后刷新");
			mHeaderImageView.setRotation(180);
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && mHeaderState != PULL_TO_REFRESH) {
			mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
			mHeaderImageView.setRotation(0);
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		if (Math.abs(newTopMargin) >= mHeaderViewHeight + mFooterViewHeight && mFooterState != RELEASE_TO_REFRESH) {
			mFooterTextView.setText("松开后加载");
			mFooterImageView.setRotation(180);
			mFooterState = RELEASE_TO_REFRESH;
		} else if (Math.abs(newTopMargin) < mHeaderViewHeight + mFooterViewHeight && mFooterState != PULL_TO_REFRESH) {
			mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
			mFooterImageView.setRotation(0);
			mFooterState = PULL_TO_REFRESH;
		}
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		// A margin of 0 keeps the header fully shown while refreshing.
		setHeaderTopMargin(0);
		mHeaderImageView.setRotation(0);
		mHeaderImageView.setVisibility(View.GONE);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText("正在刷新...");
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// Holds the content raised so the footer stays in view while loading.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterImageView.setRotation(0);
		mFooterImageView.setVisibility(View.GONE);
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText("正在加载...");
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/** 设置头部的 topMargin；-mHeaderViewHeight 即完全藏起头部 */
	public void setHeaderTopMargin(int topMargin) {
		// The header is a child of this layout, so its params are this LinearLayout's
		// LayoutParams. Setting them again requests a new layout with the new margin.
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	/** 上拉到底松开后调用 */
	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	/** 下拉到顶松开后调用 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}
}
