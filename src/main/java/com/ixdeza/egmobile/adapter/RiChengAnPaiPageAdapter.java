/*
 * Provides an effectively endless ViewPager of schedule pages, either by day or by Monday-started
 * week, recycling a fixed list of views by taking the position modulo their count. Each time a
 * page is built, it looks at the previous, current and next date around `time` in an in-memory
 * cache keyed by yyyy-MM-dd strings. For each date it either binds the current page's list, asks
 * the hosting RiChengGuanLiActivity to fetch missing data, or calls its week() while a request is
 * still pending. Neighbouring dates are fetched with a timeForCacheHandler that parses the reply
 * and stores it through setmMemoryCache, which also clears the pending flag. The Context passed in
 * must be a RiChengGuanLiActivity.
 */
package com.ixdeza.egmobile.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.activity.RiChengGuanLiActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RiChengAnPaiPageAdapter extends PagerAdapter{
	
	/**
	 * Base date in yyyy-MM-dd form; instantiateItem parses it and pages one step either side of
	 * it.
	 */
	private String time;
	
	private Context con;
	
	/**
	 * When true, cached arrays are reduced by getGuanZhuArray to entries whose "gz" is true before
	 * they are shown or returned.
	 */
	private boolean isGZ;
	
	/**
	 * Selects day pages (riChengGuanLiListView, offsets in days) or week pages
	 * (riChengAnPaiWeekListView, offsets in weeks from the Monday).
	 */
	private boolean isDay;
	
    //view集合  
    private List<View> mListViews;  
    
    /**
     * Keyed by calDf-formatted dates; week data is looked up under each week's Monday date.
     * Created lazily by whichever method first needs it.
     */
    private HashMap<String,JSONArray> mMemoryCache;
    
    //记录已发起数据请求、尚未写入缓存的日期
    private HashMap<String,Boolean> requestedDates;
    
    
    
    /**
     * Used both to parse `time` and to build cache keys, so keys written by the handler must use
     * this exact yyyy-MM-dd form to be found.
     */
    SimpleDateFormat calDf = new SimpleDateFormat("yyyy-MM-dd");

   
    
    //构造函数  
    //初始化view适配器  
    public RiChengAnPaiPageAdapter(List<View> mListViews,boolean isDay,Context con) {  
        this.mListViews = mListViews;
        this.isDay = isDay;
        this.con = con;
        // Only requestedDates is created here; the cache map is created on first use.
        requestedDates = new HashMap<String, Boolean>();
    }  
    
    public RiChengAnPaiPageAdapter(List<View> mListViews,boolean isDay,Context con,String time) {  
        this.mListViews = mListViews;
        this.isDay = isDay;
        this.con = con;
        this.time = time;
        requestedDates = new HashMap<String, Boolean>();
    }
    
    //页卡不销毁，由instantiateItem复用
    @Override  
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    //这个方法用来实例化页卡  
    @Override  
    public Object instantiateItem(ViewGroup container, int position) {
            // Java's % keeps the sign: with 3 views, 1000 % 3 = 1, while -1 % 3 = -1, which the
            // next step turns into 3 + (-1) = 2.
            position = position % mListViews.size();
            if (position<0){
                    position = mListViews.size()+position;
            }
            View view = mListViews.get(position);
            // Pages are never removed in destroyItem, so a recycled view may still be attached;
            // addView throws IllegalStateException for a child that already has a parent.
            ViewParent vp = view.getParent();
            if (vp!=null){
                ViewGroup parent = (ViewGroup)vp;
                parent.removeView(view);
            }

            if(mMemoryCache == null){
            	mMemoryCache = new HashMap<String, JSONArray>();
            }
            
            //view和listview的逻辑判断
            if(isDay){
            	ListView listView = (ListView)view.findViewById(R.id.riChengGuanLiListView);
            	Calendar calendar = Calendar.getInstance();  
            	try {
					calendar.setTime(calDf.parse(time));
	            	//设置一周的第一天，按中国的习惯一周的第一天是周一  
	            	calendar.setFirstDayOfWeek(Calendar.MONDAY);
	            	int page = 0;
	            	// Casting here requires the Context to be a RiChengGuanLiActivity.
	            	RiChengGuanLiActivity activity = (RiChengGuanLiActivity)con;
	                // i = -1, 0, 1 covers yesterday, the shown day and tomorrow; the calendar is
	                // reset each pass because add() mutates it.
	                for(int i=-1;i<2;i++){
						calendar.setTime(calDf.parse(time));
	                	page=i;
	                	calendar.add(Calendar.DAY_OF_MONTH, i);
	                	JSONArray JSONA = mMemoryCache.get(calDf.format(calendar.getTime()));
	                    Boolean isRequested = requestedDates.get(calDf.format(calendar.getTime()));
	                    if(isRequested==null){
	                    	isRequested=false;
	                    }
	                    // Only the shown page reacts to an in-flight request; neighbours just wait
	                    // for their cached result.
	                    if(JSONA == null && isRequested){
	                    	if(page ==0){
	                    		((RiChengGuanLiActivity)con).week();
	                    	}
	                    }else if(JSONA == null && !isRequested){
	                        // Marked before the request so repeated instantiations do not issue
	                        // duplicate fetches.
	                        requestedDates.put(calDf.format(calendar.getTime()), true);
	                        // The shown date is requested without a cache handler; neighbours get
	                        // a timeForCacheHandler, which fills the cache for when the user
	                        // swipes.
	                        if(page ==0){
	                        	activity.getDayData(calDf.format(calendar.getTime()), null);
	                        }else{
	                        	activity.getDayData(calDf.format(calendar.getTime()), new timeForCacheHandler(true));
	                        }
	                        
	                    }else if(JSONA != null && page == 0){
	                    	if(isGZ){
	                    		JSONA = getGuanZhuArray(JSONA);
	                    	}
	                    	listView.setAdapter(activity.getDayAdapter(JSONA));
	                    }
	                }
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
            }else{ 	
				ListView listView = (ListView)view.findViewById(R.id.riChengAnPaiWeekListView);
				Calendar calendar = Calendar.getInstance();  
				try {
					calendar.setTime(calDf.parse(time));
				} catch (ParseException e1) {
					e1.printStackTrace();
				}  //把time赋给日历  
				//设置一周的第一天，按中国的习惯一周的第一天是周一  
				calendar.setFirstDayOfWeek(Calendar.MONDAY);
				int page = 0;
				for(int i=-1;i<2;i++){
					try {
						calendar.setTime(calDf.parse(time));
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
					calendar.get(Calendar.DAY_OF_WEEK); //先计算日历字段，再设置星期
					// With Monday as the first day, this moves to the Monday of the same week,
					// e.g. a Sunday goes back six days, not forward one.
					calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY); //设置为周一
					page=i;
					// Shifts by whole weeks, so i = -1 gives the previous Monday, seven days
					// earlier.
					calendar.add(Calendar.WEEK_OF_YEAR,i);
					JSONArray JSONA = mMemoryCache.get(calDf.format(calendar.getTime()));
	                Boolean isRequested = requestedDates.get(calDf.format(calendar.getTime()));
	                if(isRequested==null){
	                	isRequested=false;
	                }
	                if(JSONA == null && isRequested){
	                	if(page ==0){
	                		((RiChengGuanLiActivity)con).week();
	                	}
	                }else if(JSONA == null){
	                    requestedDates.put(calDf.format(calendar.getTime()), true);
	                    RiChengGuanLiActivity activity = (RiChengGuanLiActivity)con;
	                    if(page ==0){
	                    	activity.getWeekData(calDf.format(calendar.getTime()), null);
	                    }else{
	                    	activity.getWeekData(calDf.format(calendar.getTime()), new timeForCacheHandler(false));
	                    }
	                }else if(JSONA != null && page == 0){
	                	if(isGZ){
	                		JSONA = getGuanZhuArray(JSONA);
	                	}
	                    // The week row adapter receives the Monday date as the base for its
	                    // per-day click offsets.
	                    RiChengAnPaiWeekListViewAdapter riChengAnPaiWeekListViewAdapter = new RiChengAnPaiWeekListViewAdapter(con,JSONA,calDf.format(calendar.getTime()));
	                    listView.setAdapter(riChengAnPaiWeekListViewAdapter);
	                }
				}
			}
            // Returns the view itself, which isViewFromObject compares by identity.
            container.addView(view);  
            return view; 
    }
    
    
    /**
     * Returns null when the cache is absent or the date has no entry; the filtered copy leaves the
     * cached array untouched.
     */
    public JSONArray getmMemoryCache(Boolean isGZ,String time){
    	if(mMemoryCache!=null){
    		JSONArray mmcJa=mMemoryCache.get(time);
    		if(mmcJa==null) return null;
    		if(isGZ){
    			mmcJa = getGuanZhuArray(mmcJa);
    		}
    		return mmcJa;
    	}else{
    		return null;
    	}
    }
    
    //筛选出关注(gz)的日程
    private JSONArray getGuanZhuArray(JSONArray ruChengXiangQingJSONA){
    	// An entry without a boolean "gz" throws JSONException, which is printed and that entry is
    	// skipped.
    	JSONArray temJSON = new JSONArray();
    	for(int i=0;i<ruChengXiangQingJSONA.length();i++){
    		try {
    			if(ruChengXiangQingJSONA.getJSONObject(i).getBoolean("gz")){
    				temJSON.put(ruChengXiangQingJSONA.getJSONObject(i));
    			}
			} catch (JSONException e) {
				e.printStackTrace();
			}
    		
    	}
    	return temJSON;
    }
    
    //设置缓存infoList
    public void setmMemoryCache(String time,JSONArray infoListJSON){
    	
    	if(mMemoryCache == null){
    		mMemoryCache = new HashMap<String, JSONArray>();
    	}

    	// Clearing the pending mark and storing the data together lets instantiateItem move from
    	// waiting to binding for this date.
    	requestedDates.remove(time);
    	mMemoryCache.put(time, infoListJSON);
    }
    
    @Override
    public int getItemPosition(Object object) {  
    	// Forces notifyDataSetChanged to rebuild every page, so instantiateItem re-reads the
    	// cache.
    	return POSITION_NONE;
    }
    
    //清空缓存
    public void clearMemoryCache(){

    	if(mMemoryCache == null){
    		mMemoryCache = new HashMap<String, JSONArray>();
    	}
    	// requestedDates is kept, so dates still in flight are not requested again after the
    	// clear.
    	mMemoryCache.clear();
    	this.notifyDataSetChanged();
    }
    
    
    //页数不限，循环滑动
    @Override  
    public int getCount() {  
    	// Effectively unbounded, so paging never reaches an end; positions are mapped back onto
    	// the view list in instantiateItem.
    	return Integer.MAX_VALUE;
    }  

    //判断是否由对象生成界面  
    @Override  
    public boolean isViewFromObject(View arg0, Object arg1) {  
        return (arg0==arg1);   
    }  
    
    
    //接收请求结果并写入缓存
    class timeForCacheHandler extends Handler
    {
    	
    	/**
    	 * Chooses between the day reply format and the week reply format.
    	 */
    	private boolean isDay;
    	
    	public timeForCacheHandler(boolean isDay)
    	{
    		this.isDay = isDay;
    	}
    	
    	/**
    	 * This constructor leaves isDay false, so replies are parsed in the week format.
    	 */
    	public timeForCacheHandler(Looper looper)
    	{
    		super(looper);
    	}
    	@Override
    	public void handleMessage(Message msg)
    	{
    		super.handleMessage(msg);
    		// The reply is expected as a JSON string under "datasource"; a Handler built with no
    		// Looper runs this on the thread that created it.
    		Bundle data = msg.getData();
    		String datasource = data.getString("datasource");
    		
    		System.out.println("-END--" + new Date().getHours() + ":"
    				+ new Date().getMinutes() + ":" + new Date().getSeconds());
    		
    		try {
				JSONObject mapJSONObject = new JSONObject(datasource);
				// Day replies carry one "rcxx" array cached under "dataDate"; week replies carry a
				// "data" array whose items each hold a "date" and a "weekinfo" array.
				if(isDay)
				{
					JSONArray infoListJSON = mapJSONObject.getJSONArray("rcxx");
					setmMemoryCache(mapJSONObject.getString("dataDate"), infoListJSON);
				}
				else
				{
					JSONArray JSONA = mapJSONObject.getJSONArray("data");
					for(int i=0;i<JSONA.length();i++){
						JSONObject jSONO = JSONA.getJSONObject(i);
						JSONArray riChengAnPaiXiangQingJSONA = jSONO.getJSONArray("weekinfo");
						setmMemoryCache(jSONO.getString("date"),riChengAnPaiXiangQingJSONA);
					}
				}
    		} catch (Exception e) {
  
    			// Any parse failure is printed; week items already stored before the failure
    			// remain cached.
    			e.printStackTrace();		
    		}
    	}
    	
    	
    }
}
