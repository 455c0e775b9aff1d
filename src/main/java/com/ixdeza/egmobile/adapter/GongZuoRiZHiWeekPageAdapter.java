/*
 * Supplies ViewPager pages from a fixed list of views, cycling them over an effectively endless
 * position range. destroyItem never detaches a page, so instantiateItem removes a view from its
 * current parent before adding it again. A per-day cache of JSONArray results is created lazily
 * and kept alongside requestedDates. clearMemoryCache empties it and calls notifyDataSetChanged,
 * which with POSITION_NONE rebuilds every page.
 */
package com.ixdeza.egmobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.viewpager.widget.PagerAdapter;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * ViewPage的适配器
 * 
 */
public class GongZuoRiZHiWeekPageAdapter extends PagerAdapter {

	private List<View> mListViews;
	private Context con;
	private HashMap<String,Boolean> requestedDates;

	private String time;
	SimpleDateFormat calDf = new SimpleDateFormat("yyyy-MM-dd");
	
	private HashMap<String,JSONArray> mMemoryCache;  
	
	public GongZuoRiZHiWeekPageAdapter(List<View> mListViews,Context con,String time) {
		this.mListViews = mListViews;
		this.con = con;
		this.time = time;
		requestedDates = new HashMap<>();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Maps the large pager position onto the view list: position 7 with 3 views gives view 1,
		// and a negative remainder such as -1 is shifted up to 2.
		int iPosition = position % mListViews.size();
		if(iPosition < 0){  
			iPosition = iPosition+mListViews.size();  
        }  
		View iView = mListViews.get(iPosition);
		// ViewGroup.addView throws if the child already has a parent, which happens when this view
		// is still attached from another position.
		ViewParent vp = iView.getParent(); 
		if (vp != null) { 
	        ViewGroup parent =(ViewGroup) vp; 
	        parent.removeView(iView); 
	    }
		
		
		//判断缓存是否初始化
		if(mMemoryCache == null){
			mMemoryCache = new HashMap<>();
		}
		
		container.addView(iView);
		return iView;
	}

	@Override
	public int getCount() {
            return Integer.MAX_VALUE;  
	}
	@Override  
	public boolean isViewFromObject(View arg0, Object arg1) {  
	     return arg0 == arg1;  
	}  
	  
	@Override  
	public int getItemPosition(Object object) {  
	     return POSITION_NONE;  
	}  
	
	/**
	 * Returns null both when nothing has been cached yet and when the day has no entry.
	 */
	public JSONArray getmMemoryCache(String day){
		JSONArray mJa = null;
    	if(mMemoryCache != null){
    		mJa = mMemoryCache.get(day);
			if(mJa == null){
				return null;
			}
    	}else {
    		return null;
    	}
    	return mJa;
    }

	public void setmMemoryCache(String day, JSONArray mJa) {
		if(mMemoryCache == null){
			mMemoryCache = new HashMap<>();
			
		}
		// Storing a day's data also drops that day from requestedDates.
		requestedDates.remove(day);
		
		mMemoryCache.put(day, mJa);
	}
	
	public void clearMemoryCache(){
		if(mMemoryCache == null){
			mMemoryCache = new HashMap<>();
		}
		mMemoryCache.clear();
		notifyDataSetChanged();
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
