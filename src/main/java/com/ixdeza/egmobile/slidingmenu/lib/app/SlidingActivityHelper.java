/*
 * Wraps an activity's content in a SlidingMenu in steps whose order matters. onCreate builds the
 * SlidingMenu, setBehindContentView and registerAboveContentView record the two views, and
 * onPostCreate moves the content into the SlidingMenu and puts the SlidingMenu where the content
 * was. The open state survives recreation through the flag written in onSaveInstanceState and read
 * in onPostCreate. The remaining methods forward to the SlidingMenu.
 */
package com.ixdeza.egmobile.slidingmenu.lib.app;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;

/**
 * 把 SlidingMenu 接到 Activity 上：onCreate 里记下内容视图和菜单视图，
 * onPostCreate 时把内容视图放到菜单上层，再把 SlidingMenu 放回原来内容的位置。
 */
public class SlidingActivityHelper {
	private static final String KEY_OPEN = "SlidingActivityHelper.open";

	private Activity mActivity;
	private SlidingMenu mSlidingMenu;
	private View mViewAbove;
	private View mViewBehind;
	/** true：连标题栏一起滑动(挂在 DecorView 上)；false：只滑动内容区 */
	private boolean mEnableSlide = false;
	/**
	 * Set only once the content has actually been wrapped.
	 */
	private boolean mOnPostCreateCalled = false;

	public SlidingActivityHelper(Activity activity) {
		mActivity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		mSlidingMenu = new SlidingMenu(mActivity);
	}

	public void onPostCreate(Bundle savedInstanceState) {
		// 没有菜单或没有内容时不挂侧滑，界面保持原样
		if (mViewBehind == null || mViewAbove == null) {
			return;
		}
		mOnPostCreateCalled = true;
		ViewGroup parent;
		View above;
		if (mEnableSlide) {
			parent = (ViewGroup) mActivity.getWindow().getDecorView();
			// The decor view's first child holds the title bar and the content together.
			above = parent.getChildAt(0);
		} else {
			parent = (ViewGroup) mActivity.findViewById(android.R.id.content);
			above = mViewAbove;
		}
		// The chosen view must be a direct child of the chosen parent; otherwise nothing is
		// changed.
		if (parent == null || above == null || above.getParent() != parent) {
			return;
		}
		// 内容没有背景时补上窗口背景，免得透出下面的菜单
		if (above.getBackground() == null) {
			TypedArray a = mActivity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
			int background = a.getResourceId(0, 0);
			a.recycle();
			if (background != 0) {
				above.setBackgroundResource(background);
			}
		}
		// Reinserting at the same index keeps the sibling order in the parent.
		int index = parent.indexOfChild(above);
		parent.removeView(above);
		mSlidingMenu.setContent(above);
		parent.addView(mSlidingMenu, index, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_OPEN, false)) {
			// Restored without animation so the menu appears already open.
			mSlidingMenu.showMenu(false);
		}
	}

	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
		// Once the content is wrapped, the choice of parent can no longer change, so a late call
		// is refused.
		if (mOnPostCreateCalled) {
			throw new IllegalStateException("enableSlidingActionBar must be called in onCreate.");
		}
		mEnableSlide = slidingActionBarEnabled;
	}

	/** 先在菜单和内容里找 */
	public View findViewById(int id) {
		if (mSlidingMenu != null) {
			return mSlidingMenu.findViewById(id);
		}
		return null;
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(KEY_OPEN, mSlidingMenu != null && mSlidingMenu.isMenuShowing());
	}

	public void registerAboveContentView(View v, ViewGroup.LayoutParams params) {
		// Ignored after wrapping, because the wrapped view has already been chosen.
		if (!mOnPostCreateCalled) {
			mViewAbove = v;
		}
	}

	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		mViewBehind = view;
		// onCreate must have run first, since mSlidingMenu is created there.
		mSlidingMenu.setMenu(mViewBehind);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}

	public void showContent() {
		mSlidingMenu.showContent();
	}

	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	/** 只有一个菜单，打开的就是它 */
	public void showSecondaryMenu() {
		mSlidingMenu.showMenu();
	}

	/** 菜单打开时按返回键先关闭菜单 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is consumed only while the menu is open.
		if (keyCode == KeyEvent.KEYCODE_BACK && mSlidingMenu != null && mSlidingMenu.isMenuShowing()) {
			showContent();
			return true;
		}
		return false;
	}
}
