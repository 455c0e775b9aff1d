/*
 * Lists incoming documents page by page from the "GSWList" service, with pull-down refresh,
 * pull-up paging and a query dialog. onCreate builds the shared request map par from intent extras
 * and the login, sends the first request, and sets up the side menu and the dialog. Every reply
 * goes to SwListHandler, which uses jsonArr, queryFlag and pageIndex to decide whether to create
 * the adapter, replace its data after a query, or append the next page. pageIndex advances only
 * when an appended page arrives, and dbCount from the last reply decides when paging stops.
 * Tapping a row records the view time and opens FormInfoActivity.
 */
package com.ixdeza.egmobile.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.adapter.PullToRefreshView;
import com.ixdeza.egmobile.adapter.SWGLListViewAdapter;
import com.ixdeza.egmobile.adapter.SpinnerAlertDialog;
import com.ixdeza.egmobile.bean.FormInfoListJsonBean;
import com.ixdeza.egmobile.bean.ListItemsCacheBean;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.util.WebHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//收文管理
public class SWGLListActivity extends SlidingFragmentActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, BasicActivity {

	private PullToRefreshView swglLay;// 下拉刷新的 View
	private ListView listView;
	private JSONArray jsonArr;// 收文列表数据
	private AlertDialog queryDialog;
	private int pageIndex;// 页数
	ProgressDialog proBar;
	/**
	 * The click handler casts each item to Integer, so only string resource ids belong in this
	 * list.
	 */
	private static List<Object> listMenuBanGong;// 办公查询菜单

	// 收文列表接口（参数与发文列表 GFWList 相同）
	private static final String casMethodName = "GSWList";

	/**
	 * This is an index into statusLabels and mValue, not a status code; requests send
	 * mValue[xxztValue].
	 */
	private int xxztValue;// 文件状态下拉框的选中位置
	private Handler listHandler = new SwListHandler();
	/**
	 * Every request reuses this map, and each path overwrites only the keys it changes, so refresh
	 * and paging keep the last query's wh, bt and xxzt.
	 */
	private HashMap<String, String> par = new HashMap<String, String>();

	private static final String[] statusLabels = { "全部", "未执行", "在办", "结束" };
	/**
	 * Parallel to statusLabels by index, e.g. index 2, "在办", sends "2".
	 */
	private static final String[] mValue = { "-1", "1", "2", "0" };

	/**
	 * Set just before a query request and cleared after any reply that parses.
	 */
	private boolean queryFlag = false;// 查询结果替换列表
	/**
	 * onFooterRefresh compares this against jsonArr.length() to stop paging.
	 */
	private int dbCount;// 服务器返回的总条数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_swgllist);
		ActivityGroup.put("SWGL", this);

		LinearLayout headMenu = (LinearLayout) findViewById(R.id.head_menu);
		headMenu.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.head_menu_text)).setText("返回");
		headMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SWGLListActivity.this.finish();
			}
		});
		ImageView rightImage = (ImageView) findViewById(R.id.title_rightImage);
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				queryDialog.show();
			}
		});
		TextView topText = (TextView) findViewById(R.id.titel_text);
		topText.setText("收文管理");

		swglLay = (PullToRefreshView) findViewById(R.id.SWList_pull_refresh_view);
		swglLay.setOnHeaderRefreshListener(this);
		swglLay.setOnFooterRefreshListener(this);
		listView = (ListView) findViewById(R.id.swgl_list);
		listView.setOnItemClickListener(new ListViewOnItemClickListener());

		proBar = new ProgressDialog(this);
		proBar.setMessage("加载中......");
		proBar.show();
		proBar.setMax(100);
		proBar.setProgress(0);

		// 菜单传来的查询条件
		String wh = "", bt = "", xxzt = "";
		Bundle b = getIntent().getExtras();
		if (b != null && b.size() > 0) {
			if (b.getString("activityName") != null) {
				topText.setText(b.getString("activityName"));
				mainName = b.getString("activityName");
			}
			try {
				// A blank pIndex gives 0 through the length check, and a missing or non-numeric
				// one gives 0 through the catch.
				pageIndex = Integer.valueOf(b.getString("pIndex").trim().length() == 0 ? "0" : b.getString("pIndex").trim());
			} catch (Exception e) {
				pageIndex = 0;
			}
			wh = b.getString("wh") == null ? "" : b.getString("wh");
			bt = b.getString("bt") == null ? "" : b.getString("bt");
			xxzt = b.getString("xxzt") == null ? "" : b.getString("xxzt");
		}
		// An xxzt with no match leaves the spinner at index 0, "全部", while the first request still
		// sends the raw xxzt.
		for (int i = 0; i < mValue.length; i++) {
			if (mValue[i].equals(xxzt)) {
				xxztValue = i;
			}
		}

		LoginBean loginBean = LoginBean.getCurrentUserInfo(this);
		par.put("wh", wh);// 文号
		par.put("bt", bt);// 标题
		par.put("xxzt", xxzt);// 状态
		par.put("yhid", loginBean.getYhId());
		par.put("jsid", loginBean.getJsId());
		par.put("dwid", loginBean.getDwId());
		par.put("pIndex", pageIndex + "");
		webServiceRun(par, casMethodName, listHandler);

		// 侧滑菜单
		SlidingMenu menu = getSlidingMenu();
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		setBehindContentView(R.layout.activity_swgllist_menu_frame);

		ListView swMenuListView = (ListView) findViewById(R.id.swMenu_listCaiDan);
		LeftMenuListAdapter mListAdapter = new LeftMenuListAdapter(this, MoaJs.mainListItems);
		swMenuListView.setAdapter(mListAdapter);
		mListAdapter.setListViewHeightBasedOnChildren(swMenuListView);
		swMenuListView.setOnItemClickListener(new ListMenuOnItemClickListener());

		ListView swListViewBanGong = (ListView) findViewById(R.id.swMenu_listBanGong);
		listMenuBanGong = new ArrayList<Object>();
		// The entry is stored as the resource id; the click handler finds the query item by
		// comparing against that id.
		listMenuBanGong.add(R.string.queryCh);// 查询
		LeftMenuListAdapter mListAdapterDown = new LeftMenuListAdapter(this, listMenuBanGong);
		swListViewBanGong.setAdapter(mListAdapterDown);
		mListAdapterDown.setListViewHeightBasedOnChildren(swListViewBanGong);
		swListViewBanGong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (((Integer) listMenuBanGong.get(position)) == R.string.queryCh) {
					// showContent brings the main content back from the sliding menu before the
					// dialog opens.
					showContent();
					queryDialog.show();
				}
			}
		});
		OAUtil.setCaiDanListViewHeight(swMenuListView, swListViewBanGong);

		// 查询对话框
		final View layout = getLayoutInflater().inflate(R.layout.activity_fwgllist_querydialog, null);
		final EditText queryWH = (EditText) layout.findViewById(R.id.fwQueryWH);
		final EditText queryBT = (EditText) layout.findViewById(R.id.fwQueryBT);
		// The dialog starts with the conditions the menu passed in.
		queryWH.setText(wh);
		queryBT.setText(bt);
		SpinnerAlertDialog listTypeSpinner = (SpinnerAlertDialog) layout.findViewById(R.id.FWWenJianZTSpinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.public_text_item, statusLabels);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		listTypeSpinner.setTitle("文件状态");
		listTypeSpinner.setText(statusLabels);
		listTypeSpinner.setValue(mValue);
		listTypeSpinner.setAdapter(adapter);
		listTypeSpinner.setIndex(xxztValue);
		listTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Only the stored index changes here; the request reads it when 查询 is pressed.
				xxztValue = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		queryDialog = new AlertDialog.Builder(this).setTitle("查询").setView(layout)
				.setPositiveButton("查询", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						// queryFlag makes the handler replace the list instead of appending to it.
						queryFlag = true;
						proBar.show();
						// A query always restarts from the first page.
						pageIndex = 0;
						par.put("pIndex", pageIndex + "");
						par.put("wh", String.valueOf(queryWH.getText()));
						par.put("bt", String.valueOf(queryBT.getText()));
						par.put("xxzt", mValue[xxztValue]);
						webServiceRun(par, casMethodName, listHandler);
					}
				}).setNegativeButton("取消", null).create();
	}

	/**
	 * 列表请求回调：首次/刷新时重建列表，查询时替换，翻页时追加
	 */
	class SwListHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("datasource");
			// The dialog is dismissed before the checks, so it closes even when the activity is
			// finishing or the reply is rejected.
			proBar.setProgress(100);
			proBar.dismiss();
			if (activeIsFinish) {
				return;
			}
			if (!WebHandler.handleMessage(result, SWGLListActivity.this, swglLay)) {
				return;
			}
			try {
				JSONObject object = new JSONObject(result);
				// DBCount is read before VerifyInfo, so a reply without it throws and shows 加载错误.
				dbCount = object.getInt("DBCount");
				if (object.getBoolean("VerifyInfo")) {
					SWGLListViewAdapter adapter = (SWGLListViewAdapter) listView.getAdapter();
					// jsonArr is null on the first load and after a pull-down refresh, so both
					// build a new adapter from the first page.
					if (jsonArr == null || adapter == null) {
						jsonArr = object.getJSONArray("DBList");
						listView.setAdapter(new SWGLListViewAdapter(SWGLListActivity.this, jsonArr, "swgl"));
					} else if (queryFlag) {
						jsonArr = object.getJSONArray("DBList");
						adapter.setJsonArr(jsonArr);
						adapter.notifyDataSetChanged();
					} else {
						// With 20 rows already loaded, jsonArrLenth is 21, and after merging the
						// list is positioned at that index with an offset of screen height minus
						// 100 pixels.
						int jsonArrLenth = jsonArr.length() + 1;
						jsonArr = MoaJs.addJsonArry(object.getJSONArray("DBList"), jsonArr);
						// This is the only place pageIndex grows, so it counts pages that actually
						// arrived.
						pageIndex += 1;
						adapter.setJsonArr(jsonArr);
						adapter.notifyDataSetChanged();
						listView.setSelectionFromTop(jsonArrLenth, OAUtil.getHeightPixels() - 100);
					}
				} else if (jsonArr == null) {
					// When the first reply is not verified, an empty adapter is set so the list
					// still appears; later unverified replies keep the existing rows.
					listView.setAdapter(new SWGLListViewAdapter(SWGLListActivity.this, new JSONArray(), "swgl"));
				}
				queryFlag = false;
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(SWGLListActivity.this, "加载错误", Toast.LENGTH_SHORT).show();
			}
			// Refresh ends the header or footer animation after every reply that got past the
			// early returns, parse errors included.
			Refresh(swglLay);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		swglLay.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageIndex = 0;
				// Clearing jsonArr makes the handler rebuild the adapter with the first page.
				jsonArr = null;
				par.put("pIndex", pageIndex + "");
				// The negative margin hides the pull-down header again.
				swglLay.setHeaderTopMargin(-swglLay.mHeaderViewHeight);
				webServiceRun(par, casMethodName, listHandler);
				setFootOrHead(1);
			}
		}, 500);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		swglLay.postDelayed(new Runnable() {
			@Override
			public void run() {
				setFootOrHead(2);
				// Paging stops once every row the server counted is loaded, e.g. dbCount 45 with
				// 45 rows shows the toast and sends nothing.
				if (jsonArr == null || dbCount <= jsonArr.length()) {
					Toast.makeText(SWGLListActivity.this, R.string.formInfoFinsh, Toast.LENGTH_SHORT).show();
					Refresh(swglLay);
					return;
				}
				// The next page number is sent without changing pageIndex; the handler increments
				// it only after the page arrives, so a failed request asks for the same page
				// again.
				par.put("pIndex", (pageIndex + 1) + "");
				webServiceRun(par, casMethodName, listHandler);
			}
		}, 500);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no items added gives an empty options menu.
		return true;
	}

	/**
	 * 打开收文：记下查看时间，缓存本列表后进入表单详细页
	 */
	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				JSONObject jobj = (JSONObject) parent.getAdapter().getItem(position);
				FormInfoListJsonBean.setFormInfoBean(jobj, SWGLListActivity.this);
				// cksj is set on the row object itself, and the adapter is notified so the row
				// redraws with today's date as its view time.
				jobj.put("cksj", new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
				((SWGLListViewAdapter) parent.getAdapter()).notifyDataSetChanged();
				ListItemsCacheBean.setActivity(SWGLListActivity.this);
				activityJump(SWGLListActivity.this, FormInfoActivity.class);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
