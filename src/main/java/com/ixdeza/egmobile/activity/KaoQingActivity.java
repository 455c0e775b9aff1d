/*
 * Attendance clock-in screen. On creation it shows a spinner and requests the current user's month
 * summary through webServiceRun with "gwySignDetail", then fills the statistics list from the
 * reply's "countexce" and "excenames" fields. A one-thread scheduler formats the current time
 * every second and posts it to handlerTime, which updates the date and time labels on the main
 * thread and refreshes the weekday label at midnight. The sign button sends "gwySign" and toasts
 * the server's "msg" field. titleInit builds the sliding side menu and header, and onDestroy stops
 * the scheduler.
 */
package com.ixdeza.egmobile.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.adapter.MonthTJAdapter;
import com.ixdeza.egmobile.bean.ListItemsCacheBean;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.util.WebHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class KaoQingActivity extends SlidingFragmentActivity implements BasicActivity{

	TextView textTime;
	TextView textDay;
	TextView textWeek;
	ListView listViewMonthTJ;
	/**
	 * Year and month request parameters, both filled by changeWeek, so it must run before the
	 * request is built. Month holds the zero-based Calendar.MONTH value, so March is sent as "2".
	 */
	String year;
	String month;
	/**
	 * Main-thread handler that receives the scheduler's "yyyy年MM月dd日 HH:mm:ss" strings, because
	 * the labels cannot be touched from the scheduler's worker thread.
	 */
	Handler handlerTime;
	LoginBean loginBean;
	/**
	 * Spinner shared by the initial load and the sign request. Each reply handler dismisses it
	 * unless activeIsFinish is set, in which case it returns first and leaves it shown.
	 */
	ProgressDialog	proBar;
	/**
	 * Ticker that drives the clock; onDestroy shuts it down so it stops posting to handlerTime.
	 */
	ScheduledExecutorService service;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_kao_qing);
		titleInit();
		proBar = new ProgressDialog(this);
		proBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		proBar.setMessage("加载中......");
		proBar.show();
		proBar.setMax(100);
		proBar.setProgress(0);
	
		textTime = (TextView)findViewById(R.id.kaoQin_time);
		textDay = (TextView)findViewById(R.id.kaoQin_day);
		textWeek = (TextView)findViewById(R.id.kaoQin_week);
		// changeWeek sets the weekday label and also the year and month fields that the parameters
		// below read.
		changeWeek();
		
		listViewMonthTJ = (ListView)findViewById(R.id.kaoQin_ListView_monthTj);
		loginBean = LoginBean.getCurrentUserInfo(this);
        
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("yhid", loginBean.getYhId());
		param.put("year", year);
		param.put("month", month);
		// The reply text arrives under the "datasource" key. WebHandler.handleMessage decides
		// whether the text is usable before it is parsed; when it returns false, the spinner is
		// already gone and nothing else happens.
		webServiceRun(param, "gwySignDetail", new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {

				String strData = msg.getData().getString("datasource");
				
				if(activeIsFinish){return false;}
	            proBar.setProgress(100);
	            proBar.dismiss();
	            if(!WebHandler.handleMessage(strData,KaoQingActivity.this)){return false;}
	            
		        try {
					JSONObject jo = new JSONObject(strData);
			        // excenames is a ';'-separated string split into an array and passed along
			        // with the countexce array. A missing key throws JSONException, which is only
			        // logged, leaving the list without an adapter.
			        MonthTJAdapter adapter = new MonthTJAdapter(KaoQingActivity.this, jo.getJSONArray("countexce"), jo.getString("excenames").split(";"));
			        listViewMonthTJ.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
		        
				return false;
			}
		}));
		handlerTime = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				String strTime = (String)msg.obj;
				// allTime[1] is "HH:mm:ss". Substrings 0-2 and 3-5 are hour and minute; while both
				// are 0 (the minute after midnight) the week is refreshed.
				String[] allTime = strTime.split(" ");
				textDay.setText(allTime[0]);
				textTime.setText(allTime[1]);
				if(Integer.valueOf(allTime[1].substring(0, 2))==0 && Integer.valueOf(allTime[1].substring(3, 5))==0){
					changeWeek();
				}
				
			}			
		};
		
		// Fixed delay: each tick starts 1000 ms after the previous one ends, and the first runs
		// immediately, so handlerTime must already be assigned here.
		service = Executors.newScheduledThreadPool(1);
		service.scheduleWithFixedDelay(new Runnable(){

			@Override
			public void run() {
				Date date = new Date();
	            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
	            String strTime = sdf.format(date);       
	            // obtainMessage(1, strTime) puts the string in msg.obj, which handleMessage casts
	            // back to String.
	            handlerTime.sendMessage(handlerTime.obtainMessage(1, strTime));    


			}
			
		},0, 1000, TimeUnit.MILLISECONDS); 
		
		Button qnBtn = (Button)findViewById(R.id.kaoQin_qd);
		qnBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View pv) {
				proBar.setMessage("打卡中......");
				proBar.show();
				proBar.setMax(100);
				proBar.setProgress(0);
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("yhid", loginBean.getYhId());
		        
				// Sends only yhid. The spinner is reused with a new message and reset to 0, and
				// the reply's msg field is shown as a short toast centred on screen.
				webServiceRun(param, "gwySign", new Handler(new Handler.Callback() {
					
					@Override
					public boolean handleMessage(Message msg) {
						String strData = msg.getData().getString("datasource");
	  		            	           
			            if(activeIsFinish){return false;}
			            proBar.setProgress(100);
			            proBar.dismiss();
			            if(!WebHandler.handleMessage(strData,KaoQingActivity.this)){return false;}
			            
				        try {
							JSONObject jo = new JSONObject(strData);
					        Toast tst = Toast.makeText(KaoQingActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT);
		                    tst.setGravity(Gravity.CENTER, 0, 0);
		                    tst.show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return false;
					}
				}));

			}
		});
	}
	
	private void changeWeek(){
		// Reads the calendar in GMT+8 and maps DAY_OF_WEEK 1 (Sunday) to 天 and 2 to 7 to 一 to 六.
		// For example, Wednesday is 4 and is shown as 星期三.
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		year = String.valueOf(cal.get(Calendar.YEAR));
		month = String.valueOf(cal.get(Calendar.MONTH));
        String week = String.valueOf(cal.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(week)) {
            week = "天";
        } else if ("2".equals(week)) {
            week = "一";
        } else if ("3".equals(week)) {
            week = "二";
        } else if ("4".equals(week)) {
            week = "三";
        } else if ("5".equals(week)) {
            week = "四";
        } else if ("6".equals(week)) {
            week = "五";
        } else if ("7".equals(week)) {
            week = "六";
        }
        textWeek.setText("星期"+week);
	}
	
	/**
	 * Registers this screen in ActivityGroup under "kaoQing" and configures the sliding menu and
	 * its two lists. It also sets the header: the back area finishes the activity, and the
	 * right-hand text opens KaoQingInfoActivity.
	 */
	private void titleInit(){
    	ActivityGroup.put("kaoQing", this);	
    	// set up the drawer's list view with items and click listener
        SlidingMenu sm = getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        // 滑动菜单的偏移宽度
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        // 淡入淡出效果
        sm.setFadeDegree(0.35F);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        // The menu list views below are looked up after this layout is installed as the behind
        // view.
        setBehindContentView(R.layout.activity_swgllist_menu_frame);
		ListView typeListView = (ListView) findViewById(R.id.swMenu_listCaiDan);
		
        LeftMenuListAdapter typeMAdapter = new LeftMenuListAdapter(this,MoaJs.mainListItems);	     
		typeListView.setAdapter(typeMAdapter);
		typeMAdapter.setListViewHeightBasedOnChildren(typeListView);
		typeListView.setOnItemClickListener(new ListMenuOnItemClickListener());
		
		// The second menu list gets an empty item list; OAUtil.setCaiDanListViewHeight then sizes
		// against both lists.
		ListView typeListView2 = (ListView) findViewById(R.id.swMenu_listBanGong);
		ArrayList<HashMap<String, String>> banGonglist2 = new ArrayList<HashMap<String, String>>();
		LeftMenuListAdapter typeMAdapter2 = new LeftMenuListAdapter(this,banGonglist2);	     
	    typeListView2.setAdapter(typeMAdapter2);
        
	    typeMAdapter2.setListViewHeightBasedOnChildren(typeListView2);
		OAUtil.setCaiDanListViewHeight(typeListView, typeListView2);
		 
		LinearLayout layout = (LinearLayout) findViewById(R.id.head_menu);		
    	layout.setVisibility(View.VISIBLE);

        TextView head_menu_text = (TextView) findViewById(R.id.head_menu_text);		
        head_menu_text.setText("返回");

        TextView titel_view = (TextView) findViewById(R.id.titel_text);		
		titel_view.setText("考勤");
		
		layout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View pv) {
		    	finish();
		    	
			}		
		});
		TextView homeBtn = (TextView)findViewById(R.id.home);
		homeBtn.setText("考勤统计");
		homeBtn.setVisibility(View.VISIBLE);
		homeBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View pv) {
				// Hands this activity to ListItemsCacheBean before jumping to the statistics
				// screen.
				ListItemsCacheBean.setActivity(KaoQingActivity.this);
				activityJump(KaoQingActivity.this,KaoQingInfoActivity.class);
			}		
		});
	}
	
	@Override
	protected void onDestroy() {
		// shutdownNow interrupts the ticker before the activity is torn down, so no further time
		// strings are posted to handlerTime.
		if (service != null) {
			service.shutdownNow();
		}
		super.onDestroy();
	}

	@Override
  	public boolean onCreateOptionsMenu(Menu menu) {
    	return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	return super.onOptionsItemSelected(item);
	}
	
}
