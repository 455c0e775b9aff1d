/*
 * Shows a user's attendance for a date range in two switchable lists: daily records and summary
 * counts. onCreate builds the sliding menu, title bar and query dialog, then requests the current
 * month's records from getKQJLByMonth using the shared par map. The getYhkqtj summary is fetched
 * only when its tab is first opened or when the dialog runs a query. Each request gets an
 * InfoHandler whose flag decides whether the reply fills the record list through MonthInfoAdapter
 * or the count list through MonthTJAdapter. The progress dialog proBar is shared by all requests
 * and is dismissed by each reply.
 */
package com.ixdeza.egmobile.activity.kaoQingMOA;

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

import com.ixdeza.egmobile.activity.BasicActivity;
import com.ixdeza.egmobile.activity.R;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤统计的Activity
 * 
 */
public class KaoQingMoaTJInfoActivity extends SlidingFragmentActivity implements
		BasicActivity {

	/**
	 * One spinner shared by every request; when two requests run together, it closes at whichever
	 * reply comes back first.
	 */
	ProgressDialog proBar;
	/**
	 * Latest daily-record array from getKQJLByMonth, backing the record list.
	 */
	JSONArray jarry;
	int pageFlag = 0;
	LoginBean loginBean;
	/**
	 * Request parameters reused by every call; the query dialog overwrites startDate and endDate,
	 * so later requests use the queried range.
	 */
	HashMap<String, String> par;
	ListView listViewMonth;
	ListView listViewTJ;
	/**
	 * Latest summary object from getYhkqtj; it stays null until the first summary reply, and the
	 * tab click uses that to decide whether to fetch it.
	 */
	JSONObject tjJo;
	Button monthTitle;
	Button tjTiTle;
	/**
	 * Built at the end of titleInit and shown when the title bar's right image is tapped.
	 */
	AlertDialog queryDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_kao_qing_info);
		proBar = new ProgressDialog(this);
		proBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		proBar.setMessage("加载中......");
		// Shown before the views are set up so that it covers the initial month request.
		proBar.show();
		proBar.setMax(100);
		proBar.setProgress(0);
		titleInit();// 页面标题初始化
		monthTitle = (Button) findViewById(R.id.kaoQingInfo_MonthTiTle);
		tjTiTle = (Button) findViewById(R.id.kaoQingInfo_CountTiTle);
		monthTitle.setOnClickListener(new onClickListener());
		tjTiTle.setOnClickListener(new onClickListener());
		// 按钮初始化设置
		tjTiTle.setText("考勤统计");
		listViewMonth = (ListView) findViewById(R.id.kaoQinInfo_ListView_month);
		listViewTJ = (ListView) findViewById(R.id.kaoQinInfo_ListView_Tj);
		// The record tab starts visible and the summary list hidden, matching the initial request,
		// which fetches records only.
		listViewMonth.setVisibility(ListView.VISIBLE);
		listViewTJ.setVisibility(ListView.GONE);
		// 获取当年当月的时间
		Calendar c = Calendar.getInstance();
		// Setting the zone before reading the fields makes year, month and day follow UTC+8
		// whatever the device zone is.
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		String year = String.valueOf(c.get(Calendar.YEAR));
		String month = String.valueOf(c.get(Calendar.MONTH));
		// Calendar.MONTH is zero-based, so adding one and padding values below 10 gives a
		// two-digit month, e.g. 5 becomes "06".
		month = String.valueOf(Integer.parseInt(month) + 1);
		if (Integer.parseInt(month) < 10) {
			month = "0" + month;
		}
		monthTitle.setText("考勤记录");

		loginBean = LoginBean.getCurrentUserInfo(this);
		par = new HashMap<String, String>();
		par.put("yhid", loginBean.getYhId());
		// The range always starts on the first day of the current month.
		par.put("startDate", year + "-" + month + "-01");
		// The day is not zero-padded, so day 5 gives "-5"; this string is passed to
		// TimeUtil.getTime with the yyyy-MM-dd format and argument 1 to produce endDate.
		String time = year + "-" + month + "-" + c.get(Calendar.DAY_OF_MONTH);
		par.put("endDate",
				TimeUtil.getTime(time, new SimpleDateFormat("yyyy-MM-dd"), 1));
		// 获取考勤记录
		webServiceRun(par, "getKQJLByMonth", new InfoHandler(0));

	}

	/**
	 * 初始化页面标题栏
	 */
	private void titleInit() {
		ActivityGroup.put("kaoQingInfo", this);
		SlidingMenu sm = this.getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		this.setBehindContentView(R.layout.activity_swgllist_menu_frame);
		// 初始化左侧菜单列表
		ListView caiDanList = (ListView) findViewById(R.id.swMenu_listCaiDan);
		LeftMenuListAdapter caiDanAdapter = new LeftMenuListAdapter(this,
				MoaJs.mainListItems);
		caiDanList.setAdapter(caiDanAdapter);
		caiDanAdapter.setListViewHeightBasedOnChildren(caiDanList);
		caiDanList
				.setOnItemClickListener(new ListMenuOnItemClickListener());
		// 初始化左侧班共菜单列表
		ListView banGongList = (ListView) findViewById(R.id.swMenu_listBanGong);
		// The office list starts empty; OAUtil.setCaiDanListViewHeight then sizes both menu lists
		// together.
		ArrayList<Object> banGongItems = new ArrayList<Object>();
		LeftMenuListAdapter banGongAdapter = new LeftMenuListAdapter(this,
				banGongItems);
		banGongList.setAdapter(banGongAdapter);
		banGongAdapter.setListViewHeightBasedOnChildren(banGongList);
		OAUtil.setCaiDanListViewHeight(caiDanList, banGongList);
		// 菜单按钮设置监听
		LinearLayout menu = (LinearLayout) findViewById(R.id.head_menu);
		menu.setVisibility(ImageView.VISIBLE);
		((TextView) findViewById(R.id.head_menu_text)).setText("返回");
		((TextView) findViewById(R.id.titel_text)).setText("考勤统计");
		menu.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back entry in the title bar simply closes this activity.
				KaoQingMoaTJInfoActivity.this.finish();
			}
		});
		ImageView rightImageView = (ImageView) findViewById(R.id.title_rightImage);
		rightImageView.setVisibility(View.VISIBLE);
		rightImageView.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				queryDialog.show();
			}
		});
		// 初始化条件查询的Dialog
		LayoutInflater infater = getLayoutInflater();
		View dialogView = infater.inflate(
				R.layout.activity_kao_qing_moa_tj_query_dialog, null);
		final TimeEditText queryStart = (TimeEditText) dialogView
				.findViewById(R.id.kaoQingMoaTJ_QuetyTimeStart);
		// The date fields are not focusable, so they cannot be typed into; their text is set
		// through TimeEditText with type "[riqi]", and both start empty.
		queryStart.setFocusable(false);
		queryStart.setValue("");
		queryStart.setType("[riqi]");
		final TimeEditText queryEnd = (TimeEditText) dialogView
				.findViewById(R.id.kaoQingMoaTJ_QuetyTimeEnd);
		queryEnd.setFocusable(false);
		queryEnd.setValue("");
		queryEnd.setType("[riqi]");
		queryDialog = new AlertDialog.Builder(this)
				.setTitle("查询")
				.setView(dialogView)
				.setPositiveButton("查询",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String start = String.valueOf(queryStart
										.getText());
								String end = String.valueOf(queryEnd.getText());
								try {
									SimpleDateFormat formatter = new SimpleDateFormat(
											"");
									formatter.parse("");
								} catch (ParseException e) {
									e.printStackTrace();
								}
								// An empty start or end shows a toast and returns before any
								// request is sent.
								if (start.trim().length() == 0) {
									Toast.makeText(
											getApplicationContext(),
											"没有选择起始时间，请重新查询",
											Toast.LENGTH_SHORT).show();
									return;
								} else if (end.trim().length() == 0) {
									Toast.makeText(
											getApplicationContext(),
											"没有选择结束时间，请重新查询",
											Toast.LENGTH_SHORT).show();
									return;
								} else {
									// Dates are compared field by field as numbers split on "-":
									// year first, then month, then day only when the earlier
									// fields are equal. For example, equal years and months with
									// start day 10 and end day 5 are rejected, while equal dates
									// pass.
									String[] startArray = start.split("-");
									String[] endArray = end.split("-");
									if (Integer.parseInt(startArray[0]) > Integer
											.parseInt(endArray[0])) {
										Toast.makeText(
												getApplicationContext(),
												"结束时间早于起始时间，请重新选择时间",
												Toast.LENGTH_SHORT).show();
										return;
									} else if (Integer
											.parseInt(startArray[0]) == Integer
											.parseInt(endArray[0])) {
										if (Integer.parseInt(startArray[1]) > Integer
												.parseInt(endArray[1])) {
											Toast.makeText(
													getApplicationContext(),
													"结束时间早于起始时间，请重新选择时间",
													Toast.LENGTH_SHORT).show();
											return;
										} else if (Integer
												.parseInt(startArray[1]) == Integer
												.parseInt(endArray[1])) {
											if (Integer
													.parseInt(startArray[2]) > Integer
													.parseInt(endArray[2])) {
												Toast.makeText(
														getApplicationContext(),
														"结束时间早于起始时间，请重新选择时间",
														Toast.LENGTH_SHORT)
														.show();
												return;
											}
										}
									}
								}
								// Resets and reshows the shared spinner before the two requests
								// below.
								proBar.setMessage("加载中......");
								proBar.setProgress(0);
								proBar.show();
								// start is sent unchanged, while end goes through the same
								// TimeUtil.getTime call used in onCreate.
								par.put("startDate", start);
								par.put("endDate", TimeUtil.getTime(end,
										new SimpleDateFormat("yyyy-MM-dd"), 1));
								// Both lists are refreshed for the new range, each reply routed by
								// its own InfoHandler flag.
								webServiceRun(par, "getKQJLByMonth",
										new InfoHandler(0));
								webServiceRun(par, "getYhkqtj",
										new InfoHandler(1));
							}
						}).setNegativeButton("取消", null).create();

	}

	/**
	 * 处理考勤记录数据的Handler
	 * 
	 */
	class InfoHandler extends Handler {

		/**
		 * Fixed per handler and hides the activity's field of the same name: 0 means a record
		 * reply, any other value means a summary reply.
		 */
		int pageFlag;

		InfoHandler(int page) {
			super();
			pageFlag = page;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String res = bundle.getString("datasource");
			// Replies that arrive once activeIsFinish is set are dropped without touching the
			// dialog or the lists.
			if (activeIsFinish)
				return;
			proBar.setProgress(100);
			proBar.dismiss();
			// WebHandler.handleMessage decides whether res is usable; on false, the lists keep
			// their previous adapters.
			boolean flag = WebHandler.handleMessage(res,
					KaoQingMoaTJInfoActivity.this);
			if (!flag)
				return;
			try {
				if (pageFlag == 0) {
					// A record reply must parse as a JSON array; otherwise the JSONException is
					// caught and the list is left unchanged.
					jarry = new JSONArray(res);
					MonthInfoAdapter adapter = new MonthInfoAdapter(
							KaoQingMoaTJInfoActivity.this, jarry);
					listViewMonth.setAdapter(adapter);
				} else {
					tjJo = new JSONObject(res);
					// This local array hides the field, so a summary reply never replaces the
					// stored record array.
					JSONArray jarry = new JSONArray();
					String[] names = { "出勤", "迟到", "早退", "外出", "请假", "缺勤", "加班",
							"异常" };
					// names and tags are parallel arrays: row i shows label names[i] with the
					// count read from key tags[i]. A missing key throws and aborts the update, so
					// the previous summary adapter stays.
					String[] tags = { "zcts", "cdcs", "ztcs", "wccs", "qjcs",
							"qqcs", "jbcs", "yccs" };
					for (int i = 0; i < tags.length; i++) {
						JSONObject temp = new JSONObject();
						temp.put("counts", tjJo.getString(tags[i]));
						jarry.put(temp);
					}
					MonthTJAdapter adapter = new MonthTJAdapter(
							KaoQingMoaTJInfoActivity.this, jarry, names);
					listViewTJ.setAdapter(adapter);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 考勤信息的数据适配器
	 * 
	 */
	class MonthInfoAdapter extends BaseAdapter {

		private LayoutInflater listContainer; // 视图容器
		private JSONArray beans;
		private Context context;

		class ApapterItem { // 自定义控件集合
			public TextView textTime;
			public TextView textWeek;
			public TextView textInfo;
		}

		public MonthInfoAdapter(Context context, JSONArray beans) {
			super();
			this.beans = beans;
			listContainer = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			// One row per element of the reply array.
			return beans.length();
		}

		@Override
		public Object getItem(int position) {
			// An out-of-range index or a non-object element yields null instead of throwing.
			try {
				return beans.getJSONObject(position);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ApapterItem item = null;
			// Holder pattern: a row is inflated once, its TextViews are cached in the tag, and
			// recycled rows reuse them.
			if (convertView == null) {
				// 获取list_item布局文件的视图
				convertView = listContainer.inflate(
						R.layout.activity_kaoqin_month_info_list_item, null);
				// 获取控件对象
				item = new ApapterItem();
				item.textTime = (TextView) convertView
						.findViewById(R.id.kaoqin_month_info_time);
				item.textWeek = (TextView) convertView
						.findViewById(R.id.kaoqin_month_info_week);
				item.textInfo = (TextView) convertView
						.findViewById(R.id.kaoqin_month_info_exception);
				convertView.setTag(item);
			} else {
				item = (ApapterItem) convertView.getTag();
			}
			// 设置文字

			try {
				JSONObject temp = beans.getJSONObject(position);
				// "start" holds date-time text; the part before "T" is treated as yyyy-MM-dd and
				// reformatted for display.
				String date = temp.getString("start").split("T")[0];
				item.textTime.setText(TimeUtil.toChangeTime(date,
						new SimpleDateFormat("yyyy-MM-dd"),
						new SimpleDateFormat("yyyy年MM月dd日")));// 设置考勤时间
				// Only the exact value "red" turns the info text red; anything else is black. A
				// missing key throws, and the catch leaves the rest of the row as it was.
				if ("red".equals(temp.getString("color")))
					item.textInfo.setTextColor(Color.RED);
				else
					item.textInfo.setTextColor(Color.BLACK);
				item.textInfo.setText(temp.getString("title"));// 设置考勤信息
				// Weekday from TimeUtil, then two spaces, then the "mc" value.
				item.textWeek.setText(TimeUtil.getDayOfWeek(date,
						new SimpleDateFormat("yyyy-MM-dd"))
						+ "  " + temp.getString("mc"));// 设置星期
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}

	/**
	 * 按钮的监听
	 * 
	 */
	class onClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Each tab swaps the highlight colours with the other tab and shows only its own list.
			switch (v.getId()) {
			case R.id.kaoQingInfo_CountTiTle:
				pageFlag = 1;
				tjTiTle.setBackgroundColor(Color.parseColor("#EAEAEA"));
				tjTiTle.setTextColor(Color.parseColor("#0A59A8"));
				monthTitle.setBackgroundColor(Color.parseColor("#535353"));
				monthTitle.setTextColor(Color.parseColor("#FFFfff"));
				listViewMonth.setVisibility(ListView.GONE);
				listViewTJ.setVisibility(ListView.VISIBLE);
				// The summary is fetched lazily, only while tjJo is still null, so later switches
				// reuse the first reply.
				if (tjJo == null) {
					proBar.setMessage("加载中......");
					proBar.setProgress(0);
					proBar.show();
					webServiceRun(par, "getYhkqtj", new InfoHandler(1));
				}
				break;
			case R.id.kaoQingInfo_MonthTiTle:
				pageFlag = 0;
				monthTitle.setBackgroundColor(Color.parseColor("#EAEAEA"));
				monthTitle.setTextColor(Color.parseColor("#0A59A8"));
				tjTiTle.setBackgroundColor(Color.parseColor("#535353"));
				tjTiTle.setTextColor(Color.parseColor("#FFFfff"));
				listViewMonth.setVisibility(ListView.VISIBLE);
				listViewTJ.setVisibility(ListView.GONE);
			}
		}
	}

	/**
	 * 考勤记录属性封装
	 * 
	 */
	class KaoQingInfoBean {
		/**
		 * Plain holder for a day number, a date string and an exception text, with no logic of its
		 * own.
		 */
		Integer day;
		String date;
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
}
