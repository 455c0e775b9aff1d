/*
 * Draws a red, round-cornered count badge and overlays it on a target view. The constructor styles
 * the badge. If the target's parent is a ViewGroup, it moves the target into a private FrameLayout
 * that takes the target's index and layout params, and adds the badge to its top-right corner. A
 * target already inside such a container is not wrapped again; its old badges are removed instead,
 * so each target carries one badge. The badge starts GONE until show is called.
 */
package com.ixdeza.egmobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 主界面图标右上角的数字角标。创建时把目标视图包进一个 FrameLayout，角标放在它的右上角；
 * 默认隐藏，setText 后调用 show 显示。同一目标再建角标时替换旧的角标。
 */
public class OABadgeView extends TextView {

	public OABadgeView(Context context, View target) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		// 18dp minimum on both sides, e.g. 36px at density 2. With a corner radius of half that,
		// one digit gives a circle and wider text gives a pill.
		int size = (int) (18 * density);
		setMinWidth(size);
		setMinHeight(size);
		int pad = (int) (5 * density);
		setPadding(pad, 0, pad, 0);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.parseColor("#F44336"));
		bg.setCornerRadius(size / 2f);
		setBackground(bg);
		setVisibility(View.GONE);
		if (target != null) {
			attach(target);
		}
	}

	private void attach(View target) {
		// A target with no ViewGroup parent (not yet added to a layout) gets no container, and the
		// badge stays unattached.
		if (!(target.getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) target.getParent();
		FrameLayout container;
		if (parent instanceof BadgeContainer) {
			container = (BadgeContainer) parent;
			// Walks backwards so that removing a child does not shift the indexes still to be
			// visited.
			for (int i = container.getChildCount() - 1; i >= 0; i--) {
				if (container.getChildAt(i) instanceof OABadgeView) {
					container.removeViewAt(i);
				}
			}
		} else {
			// The container takes the target's index and layout params, so the parent lays it out
			// where the target was.
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			int index = parent.indexOfChild(target);
			parent.removeView(target);
			container = new BadgeContainer(getContext());
			parent.addView(container, index, lp);
			// 占满的(0 或 match_parent)尺寸在容器里改为 match_parent，其它保持原值
			int w = lp == null || lp.width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width;
			int h = lp == null || lp.height == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : lp.height;
			container.addView(target, new FrameLayout.LayoutParams(w, h));
		}
		// Added after the target, so the badge is drawn on top of it.
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	/** 包住目标视图和角标的容器 */
	private static class BadgeContainer extends FrameLayout {
		BadgeContainer(Context context) {
			super(context);
		}
	}
}
