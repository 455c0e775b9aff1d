/*
 * Attendance statistics screen with two tabs over the same reply: a per-day list of exceptions for
 * one month and a summary list. onCreate requests "gwySignDetail" for the current month in GMT+8.
 * InfoHandler builds both adapters from the reply: "result" goes through DateSort into
 * MonthInfoAdapter, while "countexce" and "excenames" feed MonthTJAdapter. The title-bar image
 * opens a query dialog, built in titleInit, that re-runs the same request for a chosen year and
 * month, and the inner onClickListener switches which list and tab colour scheme is shown.
 */
package com.ixdeza.egmobile.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.adapter.MonthTJAdapter;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixdeza.egmobile.timeview.TimeEditText;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.util.TimeUtil;
import com.ixdeza.egmobile.util.WebHandler;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KaoQingInfoActivity extends SlidingFragmentActivity implements BasicActivity{
	ListView listViewMonth;
	ListView listViewTJ;
	Button monthTitle;
	Button tjTiTle;
	LoginBean loginBean;
	/**
	 * Last parsed reply, replaced on each InfoHandler call.
	 */
	JSONObject jo;
	/**
	 * Built at the end of titleInit, so it exists before the title image can be clicked.
	 */
	AlertDialog queryDialog;
	ProgressDialog	proBar;
	
	 @Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_kao_qing_info);
		// Shown before the first request and dismissed in InfoHandler; the query dialog resets and
		// reuses it for later requests.
		proBar = new ProgressDialog(this);
		proBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		proBar.setMessage("加载中......");
		proBar.show();
		proBar.setMax(100);
		proBar.setProgress(0);
		titleInit();
		monthTitle = (Button)findViewById(R.id.kaoQingInfo_MonthTiTle);
		tjTiTle = (Button)findViewById(R.id.kaoQingInfo_CountTiTle);
		monthTitle.setOnClickListener(new onClickListener());
		tjTiTle.setOnClickListener(new onClickListener());
		
		listViewMonth = (ListView)findViewById(R.id.kaoQinInfo_ListView_month);
		listViewTJ = (ListView)findViewById(R.id.kaoQinInfo_ListView_Tj);
		// The month tab starts selected: the per-day list is shown and the summary list hidden.
		listViewMonth.setVisibility(View.VISIBLE);
		listViewTJ.setVisibility(View.GONE);
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		String year = String.valueOf(cal.get(Calendar.YEAR));
		// montIndex is zero-based. The request gets it unchanged, while the title shows
		// montIndex+1 padded to two digits. For example, index 2 gives "03", and index 9 gives
		// "10" with no padding.
		int montIndex = cal.get(Calendar.MONTH);
		String month = String.valueOf(montIndex);
		String mo = String.valueOf((montIndex+1));
		if(montIndex < 9){
			mo = "0"+mo;
		}
		monthTitle.setText(year+"年"+mo+"月");
		loginBean = LoginBean.getCurrentUserInfo(this);
        
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("yhid", loginBean.getYhId());
		param.put("year", year);
		param.put("month", month);
		webServiceRun(param,"gwySignDetail", new InfoHandler());
	}
	/**
	 * Turns each element of the "result" array into a bean holding its date, its day number and
	 * the exception text of the first entry in "classes", then sorts by day ascending. An element
	 * with a missing key or an empty classes array throws JSONException before list.add and is
	 * skipped, so the list can be shorter than the array.
	 */
	private ArrayList<KaoQingInfoBean> DateSort(JSONArray ja){
		ArrayList<KaoQingInfoBean> list = new ArrayList<KaoQingInfoBean>();
		for(int i = 0;i<ja.length();i++){
			JSONObject jo;
			try {
				jo = ja.getJSONObject(i);
				KaoQingInfoBean info = new KaoQingInfoBean();
				info.setDate(jo.getString("date"));
				info.setDay(jo.getInt("day"));
				JSONArray cla = jo.getJSONArray("classes");
				JSONObject excepj = cla.getJSONObject(0);
				info.setException(excepj.getString("exception"));
				list.add(info);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}  
		}
		Collections.sort(list, new Comparator<KaoQingInfoBean>() {
	        private Collator collator = Collator.getInstance();

	        // 按日期中的天升序排列
	        public int compare(KaoQingInfoBean o1, KaoQingInfoBean o2) {
		            // Integer comparison, so day 2 sorts before day 10, unlike string order.
		            return o1.getDay().compareTo((o2.getDay()));
		        }
		});
		return list;
	}
	
	private void titleInit(){
		// Registers under "kaoQingInfo" in ActivityGroup; the side-menu setup below matches the
		// clock-in screen's.
		ActivityGroup.put("kaoQingInfo", this);	
    	SlidingMenu sm = getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        // 滑动菜单的偏移宽度
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        // 淡入淡出效果
        sm.setFadeDegree(0.35F);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        setBehindContentView(R.layout.activity_swgllist_menu_frame);
		ListView typeListView = (ListView) findViewById(R.id.swMenu_listCaiDan);
		
        LeftMenuListAdapter typeMAdapter = new LeftMenuListAdapter(this,MoaJs.mainListItems);	     
		typeListView.setAdapter(typeMAdapter);
		typeMAdapter.setListViewHeightBasedOnChildren(typeListView);
		typeListView.setOnItemClickListener(new ListMenuOnItemClickListener());
		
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
		titel_view.setText("考勤统计");
		
		layout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View pv) {
		    	finish();
		    	
			}		
		}); 
		// The right-hand title image only shows queryDialog.
		final ImageView iv = (ImageView)findViewById(R.id.title_rightImage);
		iv.setVisibility(View.VISIBLE);

		iv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View pv) {
		    	queryDialog.show();
			}		
		});
		final View view = getLayoutInflater().inflate(R.layout.activity_richenganpai_querydialog, null);		
		final TimeEditText querytime = (TimeEditText) view.findViewById(R.id.riChengAnPai_QuetyTimeText);
		// Not focusable and starting empty; the dialog reads whatever text it holds when 查询 is
		// pressed.
		querytime.setFocusable(false);
		querytime.setValue("");
		querytime.setType("KaoQingYear_Month");
		queryDialog = new AlertDialog.Builder(this)
		.setTitle("查询")
		.setView(view)
		.setPositiveButton("查询", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				// Expects text like "<year>年03月": splitting on 年 gives the year in str[0] and
				// "03月" in str[1]. Empty text or a year below 2016 shows a toast and sends
				// nothing.
				String yearmonth = String.valueOf(querytime.getText());
				if(yearmonth.trim().length() == 0){
					Toast.makeText(getApplicationContext(), "没有选择时间，请重新查询", Toast.LENGTH_SHORT).show();
					return;
				}
				String[] str = yearmonth.split("年");
				int year = Integer.parseInt(str[0]);
				if(year < 2016){
					Toast.makeText(getApplicationContext(), "查询时间过早，没有数据", Toast.LENGTH_SHORT).show();
					return;
				}
				HashMap<String, String> param = new HashMap<String, String>();	
				param.put("yhid", loginBean.getYhId());
				proBar.setMessage("加载中......");
				proBar.setProgress(0);
				proBar.show();
				// The tab title shows the chosen text exactly as it was entered.
				monthTitle.setText(yearmonth);
				param.put("year", str[0]);
				// The first two characters of str[1] are taken as the month, so the month must
				// have two digits. 1 is subtracted to send the zero-based form, e.g. "03月" is sent
				// as "2".
				param.put("month", ""+(Integer.parseInt(str[1].substring(0, 2))-1));
				webServiceRun(param,"gwySignDetail", new InfoHandler());
			}
		})
		.setNegativeButton("取消", null)
		.create();
	}
	
    /**
     * Handles every gwySignDetail reply, both from onCreate and from the query dialog. It returns
     * early with the spinner still up when activeIsFinish is set, and stops after dismissing it
     * when WebHandler.handleMessage rejects the text.
     */
    class InfoHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String strData = msg.getData().getString("datasource");
  		            	           
            if(activeIsFinish){return;}
            proBar.setProgress(100);
            proBar.dismiss();
            if(!WebHandler.handleMessage(strData,KaoQingInfoActivity.this)){return;}
            
	        try {
				jo = new JSONObject(strData);
				// If "result" is missing, the JSONException skips both adapters, so after a query
				// the summary list keeps its previous month's content.
				MonthInfoAdapter adapter = new MonthInfoAdapter(KaoQingInfoActivity.this, DateSort(jo.getJSONArray("result")));
				listViewMonth.setAdapter(adapter);
				MonthTJAdapter listAdapter = new MonthTJAdapter(KaoQingInfoActivity.this, jo.getJSONArray("countexce"), jo.getString("excenames").split(";"));
		        listViewTJ.setAdapter(listAdapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
    /**
     * One listener is shared by both tab buttons and branches on view id. The pressed tab gets the
     * light background with blue text, the other gets the dark background with white text, and
     * only the pressed tab's list stays visible.
     */
    class onClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.kaoQingInfo_CountTiTle:
				tjTiTle.setBackgroundColor(Color.parseColor("#EAEAEA"));
				tjTiTle.setTextColor(Color.parseColor("#0A59A8"));
				monthTitle.setBackgroundColor(Color.parseColor("#535353"));
				monthTitle.setTextColor(Color.parseColor("#FFFfff"));
				listViewMonth.setVisibility(View.GONE);
				listViewTJ.setVisibility(View.VISIBLE);
				break;
			case R.id.kaoQingInfo_MonthTiTle:
				monthTitle.setBackgroundColor(Color.parseColor("#EAEAEA"));
				monthTitle.setTextColor(Color.parseColor("#0A59A8"));
				tjTiTle.setBackgroundColor(Color.parseColor("#535353"));
				tjTiTle.setTextColor(Color.parseColor("#FFFfff"));
				listViewMonth.setVisibility(View.VISIBLE);
				listViewTJ.setVisibility(View.GONE);
				break;
			}
			
		}
    	
    }
    /**
     * One day's row: the date as a yyyy-MM-dd string (the adapter parses it that way), the day
     * number used as the sort key, and the exception text.
     */
    class KaoQingInfoBean{
    	String date;
    	Integer day;
    	String exception;
		public String getDate() {
			return date;
		}
		public Integer getDay() {
			return day;
		}
		public String getException() {
			return exception;
		}
		public void setDate(String date) {
			this.date = date;
		}
		public void setDay(Integer day) {
			this.day = day;
		}
		public void setException(String exception) {
			this.exception = exception;
		}
    	
    }
    /**
     * List adapter over DateSort's sorted beans, one row per bean in sorted order.
     */
    class MonthInfoAdapter extends BaseAdapter{
    	private LayoutInflater listContainer;
    	private Context context;
    	private ArrayList<KaoQingInfoBean> beans;
    	public MonthInfoAdapter(Context context,ArrayList<KaoQingInfoBean> beans) {
    		this.beans = beans;
			listContainer = LayoutInflater.from(context);
			this.context = context;
		}
    	class ApapterItem{
    		public TextView textTime;
    		public TextView textInfo;
    		public TextView textWeek;
    	}
		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public Object getItem(int pos) {
			return beans.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View view, ViewGroup arg2) {
			ApapterItem item = null;
			// Recycled rows reuse the holder stored in the view tag, so the three findViewById
			// lookups run only when a row is first inflated.
			if(view == null){
				item = new ApapterItem();
				view = listContainer.inflate(R.layout.activity_kaoqin_month_info_list_item, null);
				item.textTime = (TextView)view.findViewById(R.id.kaoqin_month_info_time);
				item.textWeek = (TextView)view.findViewById(R.id.kaoqin_month_info_week);
				item.textInfo = (TextView)view.findViewById(R.id.kaoqin_month_info_exception);
				view.setTag(item);
			}else{
				item = (ApapterItem)view.getTag();
			}
			KaoQingInfoBean s = beans.get(pos);
			// The date is reformatted from yyyy-MM-dd to yyyy年MM月dd日, and TimeUtil derives the
			// weekday from the same string.
			item.textTime.setText(TimeUtil.toChangeTime(s.getDate(), new SimpleDateFormat("yyyy-MM-dd"), new SimpleDateFormat("yyyy年MM月dd日")));
			item.textInfo.setText(s.getException());
			item.textWeek.setText(TimeUtil.getDayOfWeek(s.getDate(), new SimpleDateFormat("yyyy-MM-dd")));
			return view;
		}
    	
    }

}
