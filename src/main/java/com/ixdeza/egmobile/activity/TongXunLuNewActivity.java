/*
 * Shows an address book: a paged, pull-to-refresh contact list and a group list that stays hidden
 * until the group button is pressed, both filled from web service calls. onCreate fills the shared
 * `par` map and sends a "qzinfo" request for groups and a "qzdetail" request for the first contact
 * page. FxbkLbHandler takes each contact response and builds a new adapter, replaces the rows
 * after a query, or appends a page. Header refresh, footer refresh, the query dialog and a group
 * pick each rewrite `par` and send "qzdetail" again, so `jsonArr`, `queryFlag` and `pageIndex`
 * decide how the next response is merged. Back and the header button close the group list before
 * they leave the screen.
 */
package com.ixdeza.egmobile.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.adapter.PullToRefreshView;
import com.ixdeza.egmobile.adapter.PullToRefreshView.OnFooterRefreshListener;
import com.ixdeza.egmobile.adapter.PullToRefreshView.OnHeaderRefreshListener;
import com.ixdeza.egmobile.adapter.TongXunLuListViewAdapter;
import com.ixdeza.egmobile.adapter.TongXunLuQunZuListViewAdapter;
import com.ixdeza.egmobile.bean.FormInfoListJsonBean;
import com.ixdeza.egmobile.bean.ListItemsCacheBean;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.bean.Node;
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

public class TongXunLuNewActivity extends SlidingFragmentActivity implements
		BasicActivity, OnHeaderRefreshListener, OnFooterRefreshListener {
	private ListView listView;
	ListView qunZuListView;
	/**
	 * The one handler used by every contact-list request, so every page, query and group result
	 * goes through the same merge logic.
	 */
	private FxbkLbHandler listHandler = new FxbkLbHandler();
	/**
	 * Request parameters shared by every call: cx (query text), qzid (group id), yhid, dwid and
	 * pindex (page index as a string). Each action changes only some keys, so the rest carry over;
	 * for example, a footer refresh after a query still sends that query's cx.
	 */
	private HashMap<String, String> par = new HashMap<String, String>();
	private PullToRefreshView swglLay;
	/**
	 * Null means the next contact response starts a fresh list with a new adapter.
	 */
	private JSONArray jsonArr;// 列表数据
	private static List<Object> listMenuBanGong;
	/**
	 * pageIndex is the last page merged into jsonArr; Counts is the total the server reports,
	 * which footer refresh compares with jsonArr's length to stop paging.
	 */
	private Integer pageIndex, Counts;// 页码
	ProgressDialog proBar;
	LoginBean loginBean;
	AlertDialog queryDialog;
	JSONArray qunZuArray;
	private ShanChuHandler shanChuHandler = new ShanChuHandler();
	/**
	 * Set by the query dialog so that the next response replaces the current rows instead of being
	 * appended; the handler clears it.
	 */
	private Boolean queryFlag = false;
	/**
	 * Stays true until the group response arrives, so the group button shows the spinner only
	 * while that request is still out.
	 */
	private boolean qunZuPending = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_tong_xun_lu_new);
		ActivityGroup.put("tongXunLu", this);
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		getSlidingMenu().setFadeDegree(0.35f);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		LayoutInflater factory = getLayoutInflater();

		proBar = new ProgressDialog(this);
		proBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		proBar.setMessage("加载中......");
		// Shown at once to cover the two requests sent below; both handlers dismiss it.
		proBar.show();
		proBar.setMax(100);
		proBar.setProgress(0);
		TextView titleText = (TextView) findViewById(R.id.titel_text);
		titleText.setText(R.string.main_txl);
		Bundle bundle = getIntent().getExtras();
		loginBean = LoginBean.getCurrentUserInfo(this);
		String yhID = loginBean.getYhId();
		String dwID = loginBean.getDwId();
		// Extras, when present, replace the title and the logged-in user's yhid and dwid.
		if (bundle != null && bundle.size() > 0) {
			try {
				mainName = bundle.getString("activityName");
				titleText.setText(bundle.getString("activityName"));
				yhID = bundle.getString("yhid");
				dwID = bundle.getString("dwid");
			} catch (Exception e) {
			}
		}
		// Initial request: empty query, the "default" group, page 0.
		pageIndex = 0;
		par.put("cx", "");
		par.put("qzid", "default");
		par.put("yhid", yhID);
		par.put("dwid", dwID);
		par.put("pindex", "0");
		ImageView queryImg = (ImageView) findViewById(R.id.title_rightImage);
		ImageView qunzuImg = (ImageView) findViewById(R.id.title_right_qunzuImage);
		View dialogView = factory.inflate(R.layout.activity_banlizhongxin_querydialog, (ViewGroup) findViewById(R.id.banLiZXListQueryLay));
		((TextView) dialogView.findViewById(R.id.banLiBTText)).setVisibility(View.GONE);
		final EditText queryBT = (EditText) dialogView.findViewById(R.id.banLiZXBT);
		queryDialog = new AlertDialog.Builder(this).setTitle("查询").setView(dialogView).setPositiveButton("查询", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				proBar.show();
				String qry = String.valueOf(queryBT.getText());
				// A query restarts at page 0 and sends an empty qzid. It leaves jsonArr set, so
				// with queryFlag true the handler swaps the data inside the existing adapter.
				pageIndex = 0;
				par.put("pindex","" + String.valueOf(pageIndex));
				par.put("cx", qry);
				par.put("qzid", "");
				queryFlag = true;
				System.out.println(par.toString());
				webServiceRun(par, "qzdetail", listHandler);
			}
		}).setNegativeButton("取消", null).create();
		queryImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				queryDialog.show();
			}
		});
		qunzuImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				swglLay.setVisibility(View.GONE);
				qunZuListView.setVisibility(View.VISIBLE);
				// The spinner only makes sense while the groups have not arrived and the request
				// is still pending.
				if (qunZuArray == null && qunZuPending) {
					proBar.show();
				}
			}
		});
		// 获取群组列表
		webServiceRun(par, "qzinfo", new Handler(new Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				String check = msg.getData().getString("datasource");
				// Cleared before the other checks, so the group button stops waiting even when the
				// response cannot be used.
				qunZuPending = false;
				if (activeIsFinish) {
					return false;
				}
				if (!WebHandler.handleMessage(check, TongXunLuNewActivity.this)) {
					return false;
				}
				try {
					JSONObject object = new JSONObject(check);
					System.out.println(object.toString());
					// Groups are read from the "date" key and kept so that item clicks can look up
					// each group's qzid.
					qunZuArray = object.getJSONArray("date");
					TongXunLuQunZuListViewAdapter adapter = new TongXunLuQunZuListViewAdapter(
							TongXunLuNewActivity.this, qunZuArray);
					qunZuListView.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					proBar.dismiss();
				}
				return false;
			}
		}));
		webServiceRun(par, "qzdetail", listHandler);

		LinearLayout head_menu = (LinearLayout) findViewById(R.id.head_menu);
		head_menu.setVisibility(View.VISIBLE);
		TextView head_menu_text = (TextView) findViewById(R.id.head_menu_text);
		head_menu_text.setText("返回");
		head_menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same rule as onKeyDown: an open group list is closed first, and only otherwise
				// does the screen finish.
				if (qunZuListView.isShown()) {
					swglLay.setVisibility(View.VISIBLE);
					qunZuListView.setVisibility(View.GONE);
				} else {
					TongXunLuNewActivity.this.finish();
				}
			}
		});
		// 设置侧滑菜单
		setBehindContentView(R.layout.activity_swgllist_menu_frame);
		ListView listCaiDan = (ListView) findViewById(R.id.swMenu_listCaiDan);
		LeftMenuListAdapter menuAdapter = new LeftMenuListAdapter(this, MoaJs.mainListItems);
		listCaiDan.setAdapter(menuAdapter);
		menuAdapter.setListViewHeightBasedOnChildren(listCaiDan);
		listCaiDan.setOnItemClickListener(new ListMenuOnItemClickListener());
		ListView swMenuListBanGong = (ListView) findViewById(R.id.swMenu_listBanGong);
		// The side menu's second list holds only the queryCh string id, which the BanGong listener
		// maps to the query dialog.
		listMenuBanGong = new ArrayList<Object>();
		listMenuBanGong.add(R.string.queryCh);
		LeftMenuListAdapter banGongListAdapter = new LeftMenuListAdapter(this, listMenuBanGong);
		swMenuListBanGong.setAdapter(banGongListAdapter);
		banGongListAdapter.setListViewHeightBasedOnChildren(swMenuListBanGong);
		swMenuListBanGong.setOnItemClickListener(new ListMenuBanGongOnItemClickListener());
		OAUtil.setCaiDanListViewHeight(listCaiDan, swMenuListBanGong);
		listView = (ListView) findViewById(R.id.mainInfo_List);
		listView.setOnItemClickListener(new ListViewOnItemClickListener());
		swglLay = (PullToRefreshView) findViewById(R.id.mainInfoList_pull_refresh_view);
		swglLay.setOnHeaderRefreshListener(this);
		swglLay.setOnFooterRefreshListener(this);
		qunZuListView = (ListView) findViewById(R.id.tongXunLuQunZuList);
		qunZuListView.setVisibility(View.GONE);
		qunZuListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a group loads its page 0 with an empty query. Setting jsonArr to null
				// makes the handler build a new adapter.
				pageIndex = 0;
				proBar.show();
				par.put("pindex", "" + String.valueOf(pageIndex));
				par.put("cx", "");
				try {
					// If the row has no qzid, the exception is only printed and the previous qzid
					// is sent.
					par.put("qzid", qunZuArray.getJSONObject(position).getString("qzid"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				queryFlag = false;
				swglLay.setVisibility(View.VISIBLE);
				qunZuListView.setVisibility(View.GONE);
				jsonArr = null;
				webServiceRun(par, "qzdetail", listHandler);
			}
		});
	}

	/**
	 * Walks the tree depth first in pre-order and adds each node's value to ids and its text to
	 * names. Nodes whose value is "-1" are skipped, but their children are still visited. Returns
	 * names when given, otherwise ids, and null when both are null.
	 */
	private List<String> addNode(Node node, List<String> names, List<String> ids) {
		if (!"-1".equals(node.getValue())) {

			String name = node.getText();
			String id = node.getValue();
			if (ids != null) {

				ids.add(id);
			}
			if (names != null) {

				names.add(name);
			}
		}
		if (!node.isLeaf()) {
			List<Node> children = node.getChildren();

			for (int i = 0; i < children.size(); i++) {
				addNode(children.get(i), names, ids);
			}

		}
		if (names == null) {
			return ids;
		}

		return names;
	}

	/**
	 * 操作结果返回处理
	 */
	class ShanChuHandler extends Handler {
		public ShanChuHandler() {
		}

		public ShanChuHandler(android.os.Looper looper) {
			super(looper);
		}

		/**
		 * Handles an operation's result. When "result" is "success" it shows a toast and reloads
		 * page 0 through listHandler with the current `par`; otherwise it shows a failure toast.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			String check = b.getString("datasource");
			// A response that arrives after the activity has finished is dropped, so it never
			// touches dialogs or views.
			if (activeIsFinish) {
				return;
			}
			proBar.setProgress(100);
			proBar.dismiss();
			// When WebHandler.handleMessage rejects the response, processing stops; the dialog is
			// already dismissed.
			if (!WebHandler.handleMessage(check, TongXunLuNewActivity.this)) {
				return;
			}

			try {
				JSONObject jsonObj = new JSONObject(check);
				String result = jsonObj.getString("result");
				if ("success".equals(result)) {
					Toast.makeText(TongXunLuNewActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
					pageIndex = 0;
					par.put("pindex", "" + String.valueOf(pageIndex));
					webServiceRun(par, "", listHandler);
				} else {
					Toast.makeText(TongXunLuNewActivity.this, "操作失误", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 通讯录列表数据返回处理
	 */
	class FxbkLbHandler extends Handler {
		public FxbkLbHandler() {
		}

		public FxbkLbHandler(android.os.Looper looper) {
			super(looper);
		}

		/**
		 * Merges a contact response into the list in one of three ways, depending on jsonArr and
		 * queryFlag, and then ends the refresh animation on swglLay.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			String check = b.getString("datasource");
			if (activeIsFinish) {
				return;
			}
			proBar.setProgress(100);
			proBar.dismiss();
			if (!WebHandler.handleMessage(check, TongXunLuNewActivity.this,
					swglLay)) {
				return;
			}

			try {
				JSONObject jsonObj = new JSONObject(check);
				System.out.println(jsonObj.toString());
				Counts = jsonObj.getInt("count");
				if (jsonArr == null) {
					// queryFlag is cleared here as well, so a query sent while jsonArr is null
					// simply builds a new adapter.
					queryFlag = false;
					jsonArr = jsonObj.getJSONArray("date");
					TongXunLuListViewAdapter adapter = new TongXunLuListViewAdapter(
							TongXunLuNewActivity.this, jsonArr, false, pageIndex);
					listView.setAdapter(adapter);
				} else if (queryFlag) {
					queryFlag = false;
					TongXunLuListViewAdapter mAdapter = (TongXunLuListViewAdapter) listView
							.getAdapter();
					jsonArr = jsonObj.getJSONArray("date");
					mAdapter.setJsonArr(jsonArr);
					mAdapter.notifyDataSetChanged();
				} else {
					TongXunLuListViewAdapter mAdapter = (TongXunLuListViewAdapter) listView
							.getAdapter();
					// The row to scroll to is the old length plus one. With 20 rows loaded and a
					// 20-row page added, the list has 40 rows and position 21 is placed at screen
					// height minus 100 pixels from the top, so the new rows come into view near
					// the bottom.
					int poption = jsonArr.length() + 1;
					JSONArray array = MoaJs.addJsonArry(jsonObj.getJSONArray("date"), jsonArr);
					jsonArr = array;
					// pageIndex moves forward only here, taken from the pindex that footer refresh
					// wrote. A failed page request therefore leaves it unchanged, and the next
					// footer refresh asks for the same page again.
					pageIndex = Integer.parseInt(par.get("pindex"));
					mAdapter.setJsonArr(jsonArr);
					mAdapter.notifyDataSetChanged();
					listView.setSelectionFromTop(poption, OAUtil
							.getHeightPixels() - 100);
				}
				// 数据加载完成后处理
				Refresh(swglLay);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(TongXunLuNewActivity.this, "加载错误", Toast.LENGTH_SHORT).show();
				Refresh(swglLay);
			}
		}
	}

	/**
	 * 列表项单击事件处理
	 */
	class ListViewOnItemClickListener implements
			android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// The row position is used directly as an index into jsonArr. Any failure, such as
				// a missing "id", is printed and no jump happens.
				JSONObject object = jsonArr.getJSONObject(position);
				FormInfoListJsonBean.setFormInfoBean(object, getApplicationContext());
				ListItemsCacheBean.setActivity(TongXunLuNewActivity.this);
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("xxid", object.getString("id"));
				activityJump(TongXunLuNewActivity.this, TongXunLuFormInfoActivity.class, param);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The 200 ms delay lets the pull animation show before the work runs.
		swglLay.postDelayed(new Runnable() {
			@Override
			public void run() {
				setFootOrHead(2);
				// No data has loaded yet, so the refresh indicator is simply reset.
				if (Counts == null || jsonArr == null) {
					Refresh(swglLay);
				} else if (Counts <= jsonArr.length()) {
					Toast.makeText(TongXunLuNewActivity.this, R.string.formInfoFinsh, Toast.LENGTH_SHORT).show();
					Refresh(swglLay);
				} else {
					// Only pindex changes here; pageIndex is updated when the handler merges the
					// page.
					par.put("pindex", "" + String.valueOf(pageIndex + 1));
					webServiceRun(par, "qzdetail", listHandler);
				}
			}
		}, 200);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		swglLay.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageIndex = 0;
				// Restarts from page 0 and drops the rows so that the handler builds a new
				// adapter. cx and qzid keep their last values.
				jsonArr = null;
				// A negative top margin equal to the header's height hides the pull header again.
				swglLay.setHeaderTopMargin(-swglLay.mHeaderViewHeight);
				par.put("pindex", "" + String.valueOf(pageIndex));
				webServiceRun(par, "qzdetail", listHandler);
				setFootOrHead(1);
			}
		}, 200);
	}

	/**
	 * 左侧菜单办公事务项单击事件
	 */
	class ListMenuBanGongOnItemClickListener implements
			android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 事件分发
			switch (parent.getId()) {
			case R.id.swMenu_listBanGong:
				// The row position indexes listMenuBanGong, and the string resource id stored
				// there picks the action.
				int resId = (Integer) listMenuBanGong.get(position);
				switch (resId) {
				case R.string.bianJi:
					break;
				case R.string.AllMail:
					break;
				case R.string.addMail:
					new SaveContactTask().execute();// 保存联系人
					break;
				case R.string.queryCh:
					// The side menu is closed before the query dialog opens over the content.
					showContent();
					queryDialog.show();
					break;
				}
				break;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	// 保存联系人
	class SaveContactTask extends AsyncTask<Void, Integer, Void> {
		@Override
		protected Void doInBackground(Void... sParams) {
			return null;
		}

		@Override
		protected void onPreExecute() {
			proBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			proBar.setMessage("正在保存联系人");
			proBar.setCancelable(false);
			if (proBar != null) {
				proBar.dismiss();
				proBar.show();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Void result) {
			// Hides the progress dialog and returns from the side menu to the content.
			if (proBar != null) {
				proBar.dismiss();
				showContent();
			}
		}
	}
	/**
	 * 点击返回键
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// An open group list is closed and the method returns without calling super, so the
			// activity stays open.
			if (qunZuListView.isShown()) {
				swglLay.setVisibility(View.VISIBLE);
				qunZuListView.setVisibility(View.GONE);
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
