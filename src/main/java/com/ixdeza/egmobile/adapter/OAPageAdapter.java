/*
 * Pager adapter over a fixed list of ready-made views. instantiateItem adds the view at that
 * position to the container and returns the view itself as the page key, so isViewFromObject is a
 * plain identity check. destroyItem removes the same view so it can be added again later.
 */
package com.ixdeza.egmobile.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class OAPageAdapter extends PagerAdapter {

    //界面列表
    private List<View> mListViews;

    public OAPageAdapter(List<View> mListViews) {
        this.mListViews = mListViews;
    }


    //销毁position位置的界面
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mListViews.get(position));
    }

    //获得当前界面数
    @Override
    public int getCount() {
        return mListViews.size();
    }


    //初始化position位置的界面
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inserted at child index 0; the pager matches pages through the returned object, not
        // through child order.
        container.addView(mListViews.get(position), 0);
        return mListViews.get(position);
    }

    //判断是否由对象生成界面
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

}
