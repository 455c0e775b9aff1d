/*
 * Shows schedules in a ViewPager that pages by day or by week around a fixed middle position, with
 * three reusable page views for each mode. startPager fixes baseTime and builds a new
 * RiChengAnPaiPageAdapter; showPage maps each selected position to a date by its offset from
 * BASE_POS, then shows cached data or requests it. Requests for the current page go to
 * DataHandler, which stores results in the adapter's per-date cache and fills the visible list
 * only if that date is still shownTime. riChengParams, dayItem and DAY_METHOD are shared with the
 * per-person day screen, and an isClear result clears the cache and reloads the shown page.
 */
package com.ixdeza.egmobile.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.adapter.RiChengAnPaiDayListViewAdapter;
import com.ixdeza.egmobile.adapter.RiChengAnPaiPageAdapter;
import com.ixdeza.egmobile.adapter.RiChengAnPaiWeekListViewAdapter;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.bean.RiChengAnPaiForDayItemBean;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日程安排：按周（每人一行，七天有日程的显示图标）或按日（按人分组的日程）查看，左右滑动翻页。
 * 页面数据由 RiChengAnPaiPageAdapter 按日期缓存；当前页的数据由本界面请求并写入缓存。
 */
public class RiChengGuanLiActivity extends SlidingFragmentActivity implements BasicActivity {
	/** 日程接口：某天所有可见日程 / 某周每人每天是否有日程 */
	static final String DAY_METHOD = "getRiChengDay";
	/**
	 * Requested with a Monday date; its reply carries a "data" array of date/weekinfo pairs, each
	 * cached under its own date.
	 */
	private static final String WEEK_METHOD = "getRiChengWeek";
	/** 页卡起始位置：能被 3 整除（对应第一个复用页），且乘以屏宽不超出 int 滚动范围 */
	private static final int BASE_POS = 30000;

	ProgressDialog proBar;
	LoginBean loginBean;
	ViewPager viewPager;
	TextView dateText;
	TextView prevText;
	TextView nextText;
	TextView modeText;
	/**
	 * Views are picked by pager position modulo 3 in currentListView, and the adapter for a mode
	 * is given only that mode's three views.
	 */
	private List<View> dayViews = new ArrayList<View>();
	private List<View> weekViews = new ArrayList<View>();
	private boolean isDay = false;// 默认按周
	/**
	 * baseTime is the date at BASE_POS; shownTime follows the selected page, and DataHandler
	 * compares incoming dates against it.
	 */
	private String baseTime;// 当前适配器的起始日期（按周时为周一）
	private String shownTime;// 当前显示的日期（按周时为周一）
	private RiChengAnPaiPageAdapter pageAdapter;
	/**
	 * All dates here are handled as text in this format, including the ones passed to
	 * OAUtil.addTime and the cache.
	 */
	private SimpleDateFormat calDf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * The no-argument Handler binds to the thread that creates the activity, so replies are
	 * handled on the UI thread.
	 */
	private Handler dataHandler = new DataHandler();
	/** 新建适配器后的首次选页：起始日期由适配器自己请求 */
	private boolean firstSelect;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ri_cheng_guan_li);
		ActivityGroup.put("RiChengGuanLi", this);
		loginBean = LoginBean.getCurrentUserInfo(this);

		LinearLayout back = (LinearLayout) findViewById(R.id.head_menu);
		back.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.head_menu_text)).setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.titel_text);
		title.setText("日程安排");
		Bundle extras = getIntent().getExtras();
		// A menu-supplied activityName replaces the title and is also kept in mainName.
		if (extras != null && extras.getString("activityName") != null) {
			title.setText(extras.getString("activityName"));
			mainName = extras.getString("activityName");
		}
		// 按日/按周切换
		modeText = (TextView) findViewById(R.id.home);
		modeText.setVisibility(View.VISIBLE);
		modeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDay = !isDay;
				// 切到按日时，本周显示今天，其他周显示周一
				String today = calDf.format(new Date());
				// Switching to day mode while the current week is shown opens on today, and for
				// any other week it opens on that week's Monday; switching back uses
				// monday(shownTime), so a Thursday in day mode returns to the week that contains
				// it.
				startPager(isDay ? (monday(today).equals(shownTime) ? today : shownTime) : monday(shownTime));
			}
		});
		// 添加日程
		ImageView addImage = (ImageView) findViewById(R.id.title_rightImage);
		addImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("AddInfo", "true");
				map.put("isGL", "true");
				// Request code 1 is shared with the row clicks; an isClear result reloads the page
				// in onActivityResult.
				activityJumpToResult(RiChengGuanLiActivity.this, RiCHengAnPaiDayInfoActivity.class, map, 1);
			}
		});

		dateText = (TextView) findViewById(R.id.riChengGuanLi_date);
		prevText = (TextView) findViewById(R.id.riChengGuanLi_prev);
		nextText = (TextView) findViewById(R.id.riChengGuanLi_next);
		prevText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moving the pager fires onPageSelected, so the buttons load data along the same
				// path as a swipe.
				viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
			}
		});
		nextText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			}
		});

		// 三个复用的页面：按日与按周各一组
		LayoutInflater inflater = getLayoutInflater();
		// Any three positions in a row differ modulo 3, so the current page and its two neighbours
		// never share a view.
		for (int i = 0; i < 3; i++) {
			View dayView = inflater.inflate(R.layout.activity_ri_cheng_guan_li_page_day_listview, null);
			ListView dayList = (ListView) dayView.findViewById(R.id.riChengGuanLiListView);
			dayList.setEmptyView(dayView.findViewById(R.id.emptyText));
			dayList.setOnItemClickListener(new DayItemClickListener());
			dayViews.add(dayView);
			View weekView = inflater.inflate(R.layout.activity_ri_cheng_guan_li_page_week_listview, null);
			ListView weekList = (ListView) weekView.findViewById(R.id.riChengAnPaiWeekListView);
			weekList.setEmptyView(weekView.findViewById(R.id.emptyText));
			weekViews.add(weekView);
		}
		viewPager = (ViewPager) findViewById(R.id.riChengGuanLi_vPager);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// startPager's jump to BASE_POS also lands here, and firstSelect handles that
				// first call.
				showPage(position);
			}
		});

		// 侧滑菜单
		SlidingMenu menu = getSlidingMenu();
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		setBehindContentView(R.layout.activity_swgllist_menu_frame);
		ListView caiDanList = (ListView) findViewById(R.id.swMenu_listCaiDan);
		LeftMenuListAdapter caiDanAdapter = new LeftMenuListAdapter(this, MoaJs.mainListItems);
		caiDanList.setAdapter(caiDanAdapter);
		caiDanAdapter.setListViewHeightBasedOnChildren(caiDanList);
		caiDanList.setOnItemClickListener(new ListMenuOnItemClickListener());
		ListView banGongList = (ListView) findViewById(R.id.swMenu_listBanGong);
		LeftMenuListAdapter banGongAdapter = new LeftMenuListAdapter(this, new ArrayList<Object>());
		banGongList.setAdapter(banGongAdapter);
		banGongAdapter.setListViewHeightBasedOnChildren(banGongList);
		OAUtil.setCaiDanListViewHeight(caiDanList, banGongList);

		proBar = new ProgressDialog(this);
		proBar.setMessage("加载中......");
		proBar.setMax(100);
		// The screen opens in week mode on the Monday of the current week.
		startPager(monday(calDf.format(new Date())));
	}

	/** 所在周的周一 */
	private String monday(String time) {
		// With Monday as the first day, a Sunday belongs to the week that began six days earlier,
		// so it maps back to that Monday rather than forward one day.
		Calendar calendar = Calendar.getInstance();
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		try {
			calendar.setTime(calDf.parse(time));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reading a field makes the Calendar compute its fields from the parsed time before
		// DAY_OF_WEEK is changed, so the set applies to the right week.
		calendar.get(Calendar.DAY_OF_WEEK);
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		return calDf.format(calendar.getTime());
	}

	/**
	 * 以 time 为起点重建页卡（适配器的起始日期只能在构造时给出）
	 */
	private void startPager(String time) {
		// Both dates reset, and showPage measures every offset from this new base.
		baseTime = time;
		shownTime = time;
		modeText.setText(isDay ? "按周" : "按日");
		prevText.setText(isDay ? "前一天" : "上一周");
		nextText.setText(isDay ? "后一天" : "下一周");
		showDateText();
		// The new adapter requests its start date itself, so the first page selection must not
		// request it a second time.
		firstSelect = true;
		pageAdapter = new RiChengAnPaiPageAdapter(isDay ? dayViews : weekViews, isDay, this, time);
		viewPager.setAdapter(pageAdapter);
		// A large start position leaves room to page far back as well as forward; false jumps
		// there without animation.
		viewPager.setCurrentItem(BASE_POS, false);
	}

	private void showDateText() {
		// In week mode the label spans the Monday to Monday plus 6, i.e. Monday "至" Sunday.
		dateText.setText(isDay ? shownTime : shownTime + "至" + OAUtil.addTime(shownTime, 6));
	}

	/**
	 * 翻到 position：有缓存直接显示，没有则请求
	 */
	private void showPage(int position) {
		int offset = position - BASE_POS;
		// For example, in week mode position BASE_POS - 2 gives offset -2 and a date 14 days
		// before baseTime, while in day mode the same position is 2 days before it.
		shownTime = OAUtil.addTime(baseTime, isDay ? offset : offset * 7);
		showDateText();
		JSONArray cache = pageAdapter.getmMemoryCache(false, shownTime);
		// The first selection only clears the flag, even when a cache entry exists.
		if (firstSelect) {
			firstSelect = false;
		} else if (cache != null) {
			setCurrentList(cache);
		} else if (isDay) {
			// On a cache miss the handler is null, so getData shows the dialog and DataHandler
			// caches and shows the reply.
			getDayData(shownTime, null);
		} else {
			getWeekData(shownTime, null);
		}
	}

	/** 当前页的列表 */
	private ListView currentListView() {
		// BASE_POS is divisible by 3, so it maps to view 0; the check below covers a negative
		// remainder, which Java's % can return.
		int index = viewPager.getCurrentItem() % 3;
		View view = (isDay ? dayViews : weekViews).get(index < 0 ? index + 3 : index);
		return (ListView) view.findViewById(isDay ? R.id.riChengGuanLiListView : R.id.riChengAnPaiWeekListView);
	}

	private void setCurrentList(JSONArray array) {
		if (isDay) {
			currentListView().setAdapter(getDayAdapter(array));
		} else {
			// The week adapter is given shownTime, the Monday of the shown week.
			currentListView().setAdapter(new RiChengAnPaiWeekListViewAdapter(this, array, shownTime));
		}
	}

	/** 当前页的数据仍在加载中 */
	public void week() {
		// Shows the loading dialog; getData calls it only for current-page requests, which
		// DataHandler later closes.
		proBar.setProgress(0);
		proBar.show();
	}

	/**
	 * 请求某天的日程；h 为空时为当前页，结果由本界面写入缓存并显示
	 */
	public void getDayData(String time, Handler h) {
		getData(DAY_METHOD, time, h);
	}

	/**
	 * 请求某周（monday 为周一）的日程；h 为空时为当前页
	 */
	public void getWeekData(String monday, Handler h) {
		getData(WEEK_METHOD, monday, h);
	}

	private void getData(String method, String rq, Handler h) {
		// With a handler supplied by the caller, the raw reply goes to that handler and nothing
		// here shows the dialog or fills the cache.
		if (h == null) {
			week();
			h = dataHandler;
		}
		webServiceRun(riChengParams(loginBean, rq), method, h);
	}

	/** 按日、按周日程请求的参数 */
	static HashMap<String, String> riChengParams(LoginBean loginBean, String rq) {
		HashMap<String, String> par = new HashMap<String, String>();
		par.put("yhid", loginBean.getYhId());
		par.put("dwid", loginBean.getDwId());
		par.put("jsid", loginBean.getJsId());
		par.put("rq", rq);
		return par;
	}

	/**
	 * 一天的日程（每项带 yhid、xm）按人分组：人员行后跟该人的日程行
	 */
	public ListAdapter getDayAdapter(JSONArray array) {
		ArrayList<RiChengAnPaiForDayItemBean> beans = new ArrayList<RiChengAnPaiForDayItemBean>();
		String lastUser = null;
		for (int i = 0; i < array.length(); i++) {
			JSONObject jo = array.optJSONObject(i);
			// Array elements that are not objects are skipped.
			if (jo == null) {
				continue;
			}
			String yhid = jo.optString("yhid");
			if (!yhid.equals(lastUser)) {
				RiChengAnPaiForDayItemBean user = new RiChengAnPaiForDayItemBean();
				user.setUser(true);
				user.setUserName(jo.optString("xm"));
				user.setYhID(yhid);
				beans.add(user);
				lastUser = yhid;
			}
			beans.add(dayItem(jo, yhid, jo.optString("xm")));
		}
		return new RiChengAnPaiDayListViewAdapter(this, beans);
	}

	/** 一条日程行 */
	static RiChengAnPaiForDayItemBean dayItem(JSONObject jo, String yhid, String userName) {
		RiChengAnPaiForDayItemBean info = new RiChengAnPaiForDayItemBean();
		info.setUser(false);
		info.setYhID(yhid);
		info.setUserName(userName);
		info.setNr(jo.optString("nr"));
		info.setXxid(jo.optString("xxid"));
		info.setGzlid(jo.optString("glid"));
		info.setGL(jo.optBoolean("isGL", false));
		return info;
	}

	/**
	 * 当前页请求的回调：写入缓存，仍是当前页时显示
	 */
	class DataHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("datasource");
			// These early returns skip the finally block, so the dialog is dismissed only after a
			// reply passes both checks.
			if (activeIsFinish) {
				return;
			}
			if (!WebHandler.handleMessage(result, RiChengGuanLiActivity.this, proBar)) {
				return;
			}
			try {
				JSONObject jo = new JSONObject(result);
				// 切换按日/按周前发出的请求，结果不写入新的缓存
				if (isDay && jo.has("rcxx")) {
					String date = jo.getString("dataDate");
					JSONArray rcxx = jo.getJSONArray("rcxx");
					// The day is cached even if the user has moved on; it is shown only if it is
					// still the displayed date.
					pageAdapter.setmMemoryCache(date, rcxx);
					if (date.equals(shownTime)) {
						setCurrentList(rcxx);
					}
				} else if (!isDay && jo.has("data")) {
					JSONArray data = jo.getJSONArray("data");
					// One week reply can fill several Mondays in the cache, but only the one equal
					// to shownTime is displayed.
					for (int i = 0; i < data.length(); i++) {
						String date = data.getJSONObject(i).getString("date");
						JSONArray weekinfo = data.getJSONObject(i).getJSONArray("weekinfo");
						pageAdapter.setmMemoryCache(date, weekinfo);
						if (date.equals(shownTime)) {
							setCurrentList(weekinfo);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// The dialog closes after parse errors too.
				proBar.setProgress(100);
				proBar.dismiss();
			}
		}
	}

	/**
	 * 按日列表：点击日程行查看/编辑
	 */
	class DayItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			RiChengAnPaiForDayItemBean bean = (RiChengAnPaiForDayItemBean) parent.getAdapter().getItem(position);
			if (bean.isUser()) {
				// Person header rows open nothing.
				return;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("isGL", bean.isGL() + "");
			map.put("xxid", bean.getXxid());
			map.put("glid", bean.getGzlid());
			activityJumpToResult(RiChengGuanLiActivity.this, RiCHengAnPaiDayInfoActivity.class, map, 1);
		}
	}

	/**
	 * 日程详细(1)或某人某天(2)返回 isClear=true 时，清空缓存重新加载当前页
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra("isClear", false)) {
			// Every cached date is dropped because the change may touch other pages; only the
			// shown page is requested now, and the others reload on a cache miss when paged to.
			pageAdapter.clearMemoryCache();
			if (isDay) {
				getDayData(shownTime, null);
			} else {
				getWeekData(shownTime, null);
			}
		}
	}
}
