/*
 * Shows a pull-to-refresh list of items fetched page by page from the "dwwhList" web call, for the
 * unit and server path read from the "dataInfo" JSON extra, inside a sliding-menu activity.
 * onCreate sends the first request, and GetDataHandler handles every reply: it builds a new
 * adapter, swaps in query results, or appends the next page. Pulling down resets the paging state.
 * Pulling up asks for pageIndex+1 only while fewer than XWCount rows are loaded. The query dialog
 * fetches the channel list once, then writes the chosen lmid and title into the shared par map and
 * restarts at page 0.
 */
package com.ixdeza.egmobile.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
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

public class JuNeiWangListActivity extends SlidingFragmentActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, BasicActivity {

	private PullToRefreshView swglLay;
	private ListView listView;

	/**
	 * Static, so every instance shares it, but titleInit rebuilds it on each creation; it holds
	 * string resource ids that the click listener compares against R.string.queryCh.
	 */
	private static List<Object> listMenuBanGong;
	/**
	 * Request parameters reused by every list call, so lmid and bt set by a query stay in force
	 * for later header and footer refreshes.
	 */
	private HashMap<String, String> par = new HashMap<String, String>();

	private GetDataHandler dataHandler = new GetDataHandler();

	ProgressDialog proBar;
	JSONObject dataInfo;

	/**
	 * Rows currently shown. Null tells the next reply to create a fresh adapter instead of
	 * merging.
	 */
	JSONArray dataArray;
	LoginBean loginBean;
	/**
	 * Index of the last page merged in. It only grows in the handler's append branch, so a failed
	 * page request does not skip a page.
	 */
	private int pageIndex;
	private Boolean queryFlag = false;
	private AlertDialog queryDialog;
	/**
	 * 查询条件，会返回多个数据，就放在str数组里面
	 */
	String[] lmId;
	/**
	 * Display names parallel to lmId. Index 0 is "全部" and pairs with an empty id; for example,
	 * xwlbid "3,5" and mc "A,B" give lmId ["", "3", "5"] and lmmc ["全部", "A", "B"].
	 */
	String[] lmmc;
	/**
	 * Spinner position chosen in the query dialog, used as the index into lmId. It starts at 0,
	 * the "all" entry.
	 */
	int danXuanFlag;
	/**
	 * 记录查询选择
	 */
	SpinnerAlertDialog queryLanMu;
	String ip;
	/**
	 * Total row count reported by the server, compared with dataArray.length() to decide whether
	 * another page exists.
	 */
	int count;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dai_ban_wen_jian);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			try {
				// dataInfo must be present, because titleInit and the request setup below read
				// ssdwid, mc and lj from it.
				dataInfo = new JSONObject(bundle.getString("dataInfo"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Runs after dataInfo is parsed because it sets the title from dataInfo's mc field.
		titleInit();

		proBar = new ProgressDialog(this);
		proBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		proBar.setMessage("加载中......");
		proBar.show();
		proBar.setMax(100);
		proBar.setProgress(0);

		loginBean = LoginBean.getCurrentUserInfo(this);

		try {
			par.put("dwid", dataInfo.getString("ssdwid"));
			par.put("lmid", "");
			par.put("bt", "");
			par.put("pIndex", "0");
			ip = dataInfo.getString("lj");
			// dataArray is still null here, so the reply takes the handler's first branch and
			// installs the adapter.
			webServiceRun(ip, par, "dwwhList", dataHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		View view = getLayoutInflater().inflate(R.layout.activity_ju_nei_wang_listview_querydialog, null);

		final EditText queryBT = (EditText) view.findViewById(R.id.juNeiWangQueryBT);
		queryLanMu = (SpinnerAlertDialog) view.findViewById(R.id.juNeiWangQueryLanMu);

		// The dialog is built once and reused, so the title field keeps its text between opens.
		queryDialog = new AlertDialog.Builder(this).setTitle("查询").setView(view).setPositiveButton("查询", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				proBar.show();
				proBar.setMax(100);
				proBar.setProgress(0);
				// A query always starts again from page 0. queryFlag makes the handler replace the
				// rows instead of appending them.
				pageIndex = 0;
				queryFlag = true;
				String titel = String.valueOf(queryBT.getText());
				// lmId is null until the channel list has loaded, and then an empty lmid is sent.
				par.put("lmid", lmId == null ? "" : lmId[danXuanFlag]);
				par.put("bt", titel);
				par.put("pIndex", pageIndex + "");
				webServiceRun(ip, par, "dwwhList", dataHandler);
			}
		}).setNegativeButton("取消", null).create();
	}

	/**
	 * 初始化标题栏、侧滑菜单和列表
	 */
	private void titleInit() {
		ActivityGroup.put("JuNeiWangList", this);
		// 设置slding menu的属性值
		SlidingMenu slidingMenu = getSlidingMenu();
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		setBehindContentView(R.layout.activity_swgllist_menu_frame);

		ListView listMenuCaiDan = (ListView) findViewById(R.id.swMenu_listCaiDan);
		LeftMenuListAdapter mainLeftMenuListAdapter = new LeftMenuListAdapter(this, MoaJs.mainListItems);

		listMenuCaiDan.setAdapter(mainLeftMenuListAdapter);
		mainLeftMenuListAdapter.setListViewHeightBasedOnChildren(listMenuCaiDan);
		listMenuCaiDan.setOnItemClickListener(new ListMenuOnItemClickListener());

		ListView listViewBanGong = (ListView) findViewById(R.id.swMenu_listBanGong);

		listMenuBanGong = new ArrayList<Object>();
		// The only side-menu entry is the query action.
		listMenuBanGong.add(R.string.queryCh);

		LeftMenuListAdapter listMenuBanGongAdapter = new LeftMenuListAdapter(this, listMenuBanGong);

		listViewBanGong.setAdapter(listMenuBanGongAdapter);
		listMenuBanGongAdapter.setListViewHeightBasedOnChildren(listViewBanGong);
		listViewBanGong.setOnItemClickListener(new ListMenuBanGongOnItemClickListener());
		OAUtil.setCaiDanListViewHeight(listMenuCaiDan, listViewBanGong);

		LinearLayout headMenuBack = (LinearLayout) this.findViewById(R.id.head_menu);
		headMenuBack.setVisibility(View.VISIBLE);

		TextView headBtnText = (TextView) findViewById(R.id.head_menu_text);
		headBtnText.setText("返回");

		TextView title = (TextView) this.findViewById(R.id.titel_text);
		try {
			title.setText(dataInfo.getString("mc"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		headMenuBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				finish();
			}
		});

		ImageView title_rightBtnText = (ImageView) findViewById(R.id.title_rightImage);
		title_rightBtnText.setVisibility(View.VISIBLE);

		title_rightBtnText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				queryDilogShow();
			}
		});
		// 取得 lv对象
		swglLay = (PullToRefreshView) findViewById(R.id.daiBanWenJianList_pull_refresh_view);
		swglLay.setOnHeaderRefreshListener(this);
		swglLay.setOnFooterRefreshListener(this);
		listView = (ListView) findViewById(R.id.daiBanWJ_list);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The tapped position indexes dataArray directly, so the adapter's rows must
					// stay in dataArray's order.
					String xxid = dataArray.getJSONObject(position).getString("xxid");
					String dwid = dataInfo.getString("ssdwid");
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("xxid", xxid);
					param.put("dwid", dwid);
					param.put("ip", ip);
					param.put("lmid", dataArray.getJSONObject(position).getString("lmid"));
					ListItemsCacheBean.setActivity(JuNeiWangListActivity.this);
					activityJump(JuNeiWangListActivity.this, JuNeiWangInfoActivity.class, param);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});

	}

	/**
	 * 这里是查询dialog显示时，条件的联动
	 */
	private void queryDilogShow() {

		// The adapter is set only after the channel reply parsed, so a non-null adapter means the
		// list was already loaded and is not fetched again.
		if (queryLanMu.getAdapter() != null) {
			queryDialog.show();
		} else {
			HashMap<String, String> par = new HashMap<String, String>();
			try {
				par.put("dwid", dataInfo.getString("ssdwid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			webServiceRun(ip, par, "dwwhChannels", new Handler(new Handler.Callback() {

				public boolean handleMessage(Message msg) {
					Bundle datas = msg.getData();
					String dataSource = datas.getString("datasource");

					// Replies that arrive after the activity has finished are dropped before they
					// touch any views.
					if (activeIsFinish) {
						return false;
					}
					if (!WebHandler.handleMessage(dataSource, JuNeiWangListActivity.this)) {
						return false;
					}

					JSONObject dataArray;
					try {
						dataArray = new JSONObject(dataSource);
						System.out.println(dataArray.toString());
						// The leading comma makes split keep an empty first id, which lines up
						// with the "全部" name added to lmmc.
						String id = "," + dataArray.getString("xwlbid");
						String name = "全部," + dataArray.getString("mc");
						lmId = id.split(",");
						lmmc = name.split(",");
						ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(JuNeiWangListActivity.this, R.layout.public_text_item,
								lmmc);
						queryLanMu.setTitle("选择栏目");
						queryLanMu.setText(lmmc);
						queryLanMu.setValue(lmId);
						queryLanMu.setAdapter(arrayAdapter);
						queryLanMu.setOnItemSelectedListener(new SpinnerSelectedListener());
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// The dialog opens even if parsing failed, and lmId may then still be
						// null, which the query button handles.
						queryDialog.show();
					}
					return false;
				}
			}));
		}

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		swglLay.postDelayed(new Runnable() {
			public void run() {
				setFootOrHead(2);
				// Example: with count 25 and 20 rows loaded, page pageIndex+1 is requested. With
				// 25 loaded, or with no data yet, only the end-of-list toast is shown and the
				// refresh state is reset.
				if (dataArray == null || count <= dataArray.length()) {
					Toast.makeText(JuNeiWangListActivity.this, R.string.formInfoFinsh, 500).show();
					Refresh(swglLay);
				} else {
					par.put("pIndex", (pageIndex + 1) + "");
					webServiceRun(ip, par, "dwwhList", dataHandler);
				}

			}
		}, 200);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		swglLay.postDelayed(new Runnable() {
			public void run() {
				pageIndex = 0;
				// Clearing dataArray routes the reply into the handler's first branch, which
				// rebuilds the adapter from page 0.
				dataArray = null;
				par.put("pIndex", pageIndex + "");
				swglLay.setHeaderTopMargin(-swglLay.mHeaderViewHeight);
				webServiceRun(ip, par, "dwwhList", dataHandler);
				setFootOrHead(1);

			}
		}, 200);
	}

	class GetDataHandler extends Handler {

		public GetDataHandler() {
		}

		public GetDataHandler(Looper L) {
			super(L);
		}

		// 子类必须重写此方法,接受数据
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle datas = msg.getData();
			String dataSource = datas.getString("datasource");

			if (activeIsFinish) {
				return;
			}

			// The progress dialog closes before WebHandler checks the reply, so it is dismissed
			// even for failed calls.
			proBar.setProgress(100);
			proBar.dismiss();

			if (!WebHandler.handleMessage(dataSource, JuNeiWangListActivity.this)) {
				return;
			}

			JSONObject redata;

			try {
				redata = new JSONObject(dataSource);
				System.out.println(redata.toString());

				// count is updated on every successful reply, so it reflects the current filter.
				count = redata.getInt("XWCount");
				// Three cases: no rows yet builds a new adapter, a pending query replaces the
				// rows, and otherwise the new page is merged into the existing rows.
				if (dataArray == null) {
					queryFlag = false;
					dataArray = redata.getJSONArray("XWList");

					SWGLListViewAdapter adapter = new SWGLListViewAdapter(JuNeiWangListActivity.this, dataArray, "JuNeiWangList");
					listView.setAdapter(adapter);
				} else if (queryFlag) {
					queryFlag = false;
					SWGLListViewAdapter adapter = (SWGLListViewAdapter) listView.getAdapter();

					dataArray = redata.getJSONArray("XWList");
					adapter.setJsonArr(dataArray);
					adapter.notifyDataSetChanged();

				} else {

					SWGLListViewAdapter adapter = (SWGLListViewAdapter) listView.getAdapter();
					// Row just after the old end. For example, with 20 rows loaded the list
					// scrolls to 21 so the newly loaded rows come into view.
					int postion = dataArray.length() + 1;
					dataArray = MoaJs.addJsonArry(redata.getJSONArray("XWList"), dataArray);
					// Page index advances only after a page is merged, keeping pageIndex+1 in step
					// with the next page to request.
					pageIndex++;
					adapter.setJsonArr(dataArray);
					adapter.notifyDataSetChanged();
					listView.setSelectionFromTop(postion, OAUtil.getHeightPixels() - 100);
				}
				Refresh(swglLay);
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed reply still resets the pull-to-refresh view, so the list does not
				// stay stuck in a loading state.
				Toast.makeText(JuNeiWangListActivity.this, "加载错误", Toast.LENGTH_SHORT).show();
				Refresh(swglLay);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// No items are handled, so every selection falls through to the superclass.
		switch (item.getItemId()) {

		}

		return super.onOptionsItemSelected(item);
	}

	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			// Only the position is stored; it is read when the query button is pressed.
			danXuanFlag = pos;
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	class ListMenuBanGongOnItemClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			if (parent.getId() == R.id.swMenu_listBanGong) {
				// Unboxes the stored resource id to compare it with R.string.queryCh; showContent
				// closes the side menu before the dialog opens.
				if ((Integer) listMenuBanGong.get(pos) == R.string.queryCh) {
					showContent();
					queryDilogShow();
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu stays empty.
		return true;
	}

}
