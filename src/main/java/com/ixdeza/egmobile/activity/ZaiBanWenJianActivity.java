/*
 * Shows a paged list of in-progress items fetched through the "Blzx_ZB" web call, with a sliding
 * left menu, pull-to-refresh and a title query dialog. onCreate fills the shared par map (bt,
 * yhid, pIndex) from intent extras and sends the first request. Header refresh, footer refresh and
 * the query dialog all change par and send the same request again with listHandler. FxbkLbHandler
 * uses jsonArr and queryFlag to choose between building a new adapter, replacing the adapter's
 * rows, or appending a page and advancing pageIndex. Tapping a row routes it by its "bywmc" value
 * to a form screen or a toast.
 */
package com.ixdeza.egmobile.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdeza.egmobile.R;
import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.adapter.PullToRefreshView;
import com.ixdeza.egmobile.adapter.ZaiBanWenJianListViewAdapter;
import com.ixdeza.egmobile.bean.FormInfoListJsonBean;
import com.ixdeza.egmobile.bean.ListItemsCacheBean;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.util.WebHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZaiBanWenJianActivity extends SlidingFragmentActivity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, BasicActivity {
	/**
	 * The item click listener casts each entry to Integer and compares it with a string resource
	 * id, so entries must be Integer resource ids.
	 */
	private static List<Object> listMenuBanGong;

	private ListView listView;

	private JSONArray jsonArr;

	/**
	 * Total item count taken from "ZBCount" in each reply; it stays null until the first
	 * successful parse, and footer refresh treats null as nothing more to load.
	 */
	private Integer SWCount;

	private FxbkLbHandler listHandler = new FxbkLbHandler();

	private PullToRefreshView swglLay;

	/**
	 * Index of the last page merged into jsonArr; it is advanced only when an appended page is
	 * parsed, so a failed footer request repeats the same next page.
	 */
	private int pageIndex;
	ProgressDialog proBar;

	/**
	 * One parameter map is shared by every request, so a title set in the query dialog stays in
	 * effect for later refreshes and page loads.
	 */
	private HashMap<String, String> par = new HashMap<String, String>();

	// 条件查询窗口
	private AlertDialog queryDialog;

	/**
	 * Set only by the query dialog, so the next reply replaces the rows instead of appending them;
	 * every parse path that reads it clears it.
	 */
	private Boolean queryFlag = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dai_ban_wen_jian);
		ActivityGroup.put("ZAiBanWenJian", this);// 在办文件进入活动队列

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.head_menu);
		linearLayout.setVisibility(View.VISIBLE);
		TextView headMenuText = (TextView) findViewById(R.id.head_menu_text);
		ImageView rightImage = (ImageView) findViewById(R.id.title_rightImage);
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// queryDialog is assigned later in onCreate, before this listener can run.
				queryDialog.show();
			}
		});
		TextView titleText = (TextView) super.findViewById(R.id.titel_text);
		titleText.setText("在办文件");
		headMenuText.setText("返回");
		linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 结束当前活动
				finish();

			}
		});

		// listView的下拉刷新、上拉加载排版
		swglLay = (PullToRefreshView) findViewById(R.id.daiBanWenJianList_pull_refresh_view);

		// 设置监听器
		swglLay.setOnHeaderRefreshListener(this);
		swglLay.setOnFooterRefreshListener(this);

		listView = (ListView) findViewById(R.id.daiBanWJ_list);

		// The dialog is shown before the first request and dismissed in FxbkLbHandler once any
		// reply arrives.
		proBar = new ProgressDialog(this);
		proBar.setMessage("加载中......");
		proBar.show();
		proBar.setMax(100);
		proBar.setProgress(0);
		String bt = "";
		String yhid = LoginBean.getCurrentUserInfo(this).getYhId();
		// 根据MainListView传来数据判断，执行何种函数
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null && bundle.size() > 0) {
			try {
				mainName = bundle.getString("activityName");
				titleText.setText(bundle.getString("activityName"));
				// A missing or non-numeric "pIndex" throws here and is caught, so bt and yhid keep
				// their defaults ("" and the logged-in user's id); mainName and the title are
				// already set by then.
				pageIndex = Integer.valueOf(bundle.getString("pIndex"));
				bt = bundle.getString("bt");
				yhid = bundle.getString("yhid");
			} catch (Exception e) {
				// 参数不完整时保留默认值
			}
		} else {
			pageIndex = 0;
		}
		this.par.put("bt", bt);
		this.par.put("yhid", yhid);
		this.par.put("pIndex", pageIndex + "");
		this.webServiceRun(this.par, "Blzx_ZB", listHandler);
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);// 设置SlideMenu划出时主页面显示的剩余量
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		setBehindContentView(R.layout.activity_swgllist_menu_frame);
		LayoutInflater inflater = getLayoutInflater();
		final View iptView = inflater.inflate(
				R.layout.activity_banlizhongxin_querydialog,
				(ViewGroup) findViewById(R.id.banLiZXListQueryLay));

		final EditText queryBT = (EditText) iptView.findViewById(R.id.banLiZXBT);
		// Prefills the query field with the title filter passed in the extras.
		queryBT.setText(bt);
		// 弹出条件查询窗体（AlertDialog）
		queryDialog = new AlertDialog.Builder(this).setTitle("查询")
				.setView(iptView)
				.setPositiveButton("查询", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						proBar.show();
						String bt = String.valueOf(queryBT.getText());
						// A new query restarts at page 0 but leaves jsonArr set, so the handler
						// takes the queryFlag branch and replaces the rows in the current adapter.
						pageIndex = 0;
						par.put("pIndex", pageIndex + "");
						par.put("bt", bt);
						queryFlag = true;
						webServiceRun(par, "Blzx_ZB", listHandler);
					}
				}).setNegativeButton("取消", null).create();

		// 显示左侧滑动窗口
		ListView listMenu = (ListView) findViewById(R.id.swMenu_listCaiDan);
		LeftMenuListAdapter lv_zb_adapter = new LeftMenuListAdapter(
				ZaiBanWenJianActivity.this,
				MoaJs.mainListItems);
		listMenu.setAdapter(lv_zb_adapter);
		lv_zb_adapter.setListViewHeightBasedOnChildren(listMenu);
		listMenu.setOnItemClickListener(new ListMenuOnItemClickListener());
		// 自定义菜单
		ListView listBanGongMenu = (ListView) findViewById(R.id.swMenu_listBanGong);
		listMenuBanGong = new ArrayList<Object>();
		LeftMenuListAdapter lv_zbg_adapter = new LeftMenuListAdapter(
				ZaiBanWenJianActivity.this,
				listMenuBanGong);

		listBanGongMenu.setAdapter(lv_zbg_adapter);
		lv_zbg_adapter.setListViewHeightBasedOnChildren(listBanGongMenu);
		listBanGongMenu.setOnItemClickListener(new ListMenuBanGongOnItemClickListener());
		listView.setOnItemClickListener(new ListViewOnItemClickListener());
		OAUtil.setCaiDanListViewHeight(listMenu, listBanGongMenu);

	}

	/**
	 * 上拉刷新条目
	 * 
	 * @see PullToRefreshView.OnFooterRefreshListener#onFooterRefresh(PullToRefreshView)
	 */
	public void onFooterRefresh(PullToRefreshView view) {
		// The work runs 200 ms later on the view's message queue, not inside the pull callback.
		swglLay.postDelayed(new Runnable() {
			@Override
			public void run() {
				setFootOrHead(2);
				// Example: with ZBCount 25 and 20 rows loaded, it requests page pageIndex+1; once
				// 25 or more rows are loaded, it shows the finished toast and resets the pull
				// view.
				if (SWCount == null || jsonArr == null || SWCount <= jsonArr.length()) {
					Toast.makeText(ZaiBanWenJianActivity.this,
							R.string.formInfoFinsh, 500).show();
					Refresh(swglLay);
				} else {
					// 页码+1，加载下一页
					par.put("pIndex", (pageIndex + 1) + "");
					webServiceRun(par, "Blzx_ZB", listHandler);
				}

			}
		}, 200);

	}

	/**
	 * 下拉刷新条目
	 * 
	 * @see PullToRefreshView.OnHeaderRefreshListener#onHeaderRefresh(PullToRefreshView)
	 */
	public void onHeaderRefresh(PullToRefreshView view) {
		swglLay.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 将数据设定到初始状态，然后再跟新数据
				pageIndex = 0;
				// Clearing jsonArr makes the handler take its first-load branch and build a new
				// adapter.
				jsonArr = null;
				par.put("pIndex", pageIndex + "");
				swglLay.setHeaderTopMargin(-swglLay.mHeaderViewHeight);
				webServiceRun(par, "Blzx_ZB", listHandler);
				setFootOrHead(1);
			}
		}, 200);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * 对结果进行处理的内部类
	 * 
	 */
	class FxbkLbHandler extends Handler {
		public FxbkLbHandler() {
		}

		public FxbkLbHandler(Looper l) {
			super(l);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String response = msg.getData().getString("datasource");
			// Replies that arrive after the activity has finished are dropped before any dialog or
			// view is touched.
			if (activeIsFinish) {
				return;
			}
			proBar.setProgress(100);
			proBar.dismiss();
			// When WebHandler reports a problem, parsing is skipped; the progress dialog is
			// already dismissed.
			if (!WebHandler
					.handleMessage(response, ZaiBanWenJianActivity.this, swglLay)) {
				// 如果出现异常等问题，则直接结束。不再执行下面的方法
				return;
			}
			try {
				JSONObject jsonObj = new JSONObject(response);
				System.out.println(jsonObj.toString());
				// ZBCount is read before VerifyInfo is checked, so a reply without it goes to the
				// JSONException path and its "加载错误" toast.
				SWCount = jsonObj.getInt("ZBCount");
				// 首次加载时创建适配器
				if (jsonArr == null) {
					// jsonArr is null on the first load and after a pull-down refresh, so this
					// branch builds a fresh adapter. When VerifyInfo is false, an empty list is
					// shown and jsonArr stays null.
					queryFlag = false;
					if (jsonObj.getBoolean("VerifyInfo")) {
						jsonArr = jsonObj.getJSONArray("ZBList");
						ZaiBanWenJianListViewAdapter adapter = new ZaiBanWenJianListViewAdapter(
								ZaiBanWenJianActivity.this,
								jsonArr, "只读");
						listView.setAdapter(adapter);
					} else {
						listView.setAdapter(new ZaiBanWenJianListViewAdapter(
								ZaiBanWenJianActivity.this, new JSONArray(), "只读"));
					}
				} else if(queryFlag){
					queryFlag = false;
					ZaiBanWenJianListViewAdapter oldAdapter = (ZaiBanWenJianListViewAdapter) listView
							.getAdapter();
					jsonArr = jsonObj.getJSONArray("ZBList");
					oldAdapter.setJsonArr(jsonArr);
					oldAdapter.notifyDataSetChanged();
				}else {
					// Append branch: reached only when jsonArr already holds rows and no query is
					// pending.
					ZaiBanWenJianListViewAdapter oldAdapter = (ZaiBanWenJianListViewAdapter) listView
							.getAdapter();
					// Example: with 20 rows held, index is 21, and after merging, the list is
					// positioned so that row sits near the bottom of the screen.
					int index = jsonArr.length() + 1;
					// MoaJs.addJsonArry merges the new page with the rows already held; pageIndex
					// is advanced only after this succeeds.
					jsonArr = MoaJs.addJsonArry(jsonObj.getJSONArray("ZBList"),
							jsonArr);
					pageIndex++;
					oldAdapter.setJsonArr(jsonArr);
					oldAdapter.notifyDataSetChanged();
					listView.setSelectionFromTop(index, OAUtil.getHeightPixels() - 100);
				}
				// Every successful parse ends by resetting the pull view, just as the error path
				// does.
				Refresh(swglLay);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(ZaiBanWenJianActivity.this, "加载错误", 500).show();
				Refresh(swglLay);
			}
		}
	}

	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// The row is read from the adapter, which still holds it after a pull-down refresh
				// has cleared jsonArr.
				JSONObject json = (JSONObject) parent.getAdapter().getItem(position);
				ListItemsCacheBean.setActivity(ZaiBanWenJianActivity.this);
				// Rows are routed by "bywmc": "sw"/"fw" open FormInfoActivity, "gg"/"xw" open it
				// with a falgForm marker, an empty value or "wdw" shows a toast, and any other
				// value opens InitiateProcessFromInfoActivity.
				if ("sw".equals(json.getString("bywmc"))
						|| "fw".equals(json.getString("bywmc"))) {
					FormInfoListJsonBean.setFormInfoBean(json,
							getApplicationContext());// 为跳转后界面提供json数据
					activityJump(ZaiBanWenJianActivity.this,
							FormInfoActivity.class);

				} else if ("gg".equals(json.getString("bywmc"))
						|| "xw".equals(json.getString("bywmc"))) {
					HashMap<String, String> formInfo = new HashMap<String, String>();
					if ("xw".equals(json.getString("bywmc")))
						formInfo.put("falgForm", "danWeiWenHua");
					else
						formInfo.put("falgForm", "gonggaoTZ");
					FormInfoListJsonBean.setFormInfoBean(json,
							ZaiBanWenJianActivity.this);// 为跳转后界面提供json数据
					activityJump(ZaiBanWenJianActivity.this,
							FormInfoActivity.class, formInfo);
				} else {
					if (json.getString("bywmc").length() == 0) {
						Toast.makeText(ZaiBanWenJianActivity.this,
								R.string.daiBanWJNOToast, 500).show();
					} else if ("wdw".equals(json.getString("bywmc"))) {
						Toast.makeText(ZaiBanWenJianActivity.this,
								R.string.WLWJNOToast, 500).show();
					} else {
						try {
							// These flags are added to the row object itself before it is passed
							// on as the form data.
							json.put("isEdit", true);
							json.put("className", "FromBanLi");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						FormInfoListJsonBean.setFormInfoBean(json,
								getApplicationContext());// 为跳转后界面提供json数据
						activityJump(ZaiBanWenJianActivity.this,
								InitiateProcessFromInfoActivity.class);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	class ListMenuBanGongOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only the BanGong menu list uses this listener, so this check compares against that
			// list's own id.
			if (parent.getId() == R.id.swMenu_listBanGong) {
				// 查询
				if (((Integer) listMenuBanGong.get(position)).intValue() == R.string.queryCh) {
					showContent();
					queryDialog.show();
				}
			}
		}
	}
}
