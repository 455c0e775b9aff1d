/*
 * Shows a paged list of workflow records for one process and lets the user filter it through a
 * query dialog. onCreate fills the shared request map par from the passed process bean and the
 * login info, then calls webServiceRun with FxbkLbHandler, which parses each reply and builds,
 * replaces or appends to the list. Pull-down refresh restarts at page 0, and pull-up loading asks
 * for the next page until the loaded rows reach the server's count. The dialog's fields come from
 * the first reply's cx array via matchJson, and getQueryZD turns the entered values back into the
 * cx parameter. Tapping a row stores that row as the current form and opens
 * InitiateProcessFromInfoActivity.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.adapter.ProcessFormInfoAdapter;
import com.ixdeza.egmobile.adapter.PullToRefreshView;
import com.ixdeza.egmobile.adapter.SWGLListViewAdapter;
import com.ixdeza.egmobile.bean.FormInfoListItemBean;
import com.ixdeza.egmobile.bean.FormInfoListJsonBean;
import com.ixdeza.egmobile.bean.ListItemsCacheBean;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.bean.ProcessListItemBean;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.util.WebHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessManagementActivity extends SlidingFragmentActivity implements BasicActivity,PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {
	/*
	 * 工作流管理Activity
	 */
	private JSONArray jsonArr; // 服务器返回的数据
	private ListView listView;
	private PullToRefreshView swglLay; // 工作流灵活 listview
	// 工作流管理--handle
	private FxbkLbHandler listHandler = new FxbkLbHandler();
	/**
	 * One map is reused for every list request, so a query's cx value stays in effect for later
	 * page loads and pull-down refreshes until a new query replaces it.
	 */
	private HashMap<String, String> par = new HashMap<String, String>();
	/**
	 * Advanced only after a page has been appended in the handler, so a failed next-page load asks
	 * for the same page again on the next pull-up.
	 */
	private int pageIndex; // 读取的页码ID
	ArrayList<ProcessListItemBean> listBeans;
	ProcessListItemBean bean;
	/**
	 * Total row count from the latest reply's lccount; it is null until the first reply, and while
	 * null a pull-up only resets the footer.
	 */
	private Integer SWCount;
	// 主菜单List
	private static List<Object> listMenuBanGong;
	private LoginBean loginBean;
	private AlertDialog queryDialog; // 查询dialog
	LinearLayout queryVerLay; // 要查询的竖向字段
	List<FormInfoListItemBean> queryListBean; // 查询Bean
	/**
	 * Set when the query dialog sends a request, so the handler replaces the list with the result
	 * instead of appending it.
	 */
	private Boolean queryFlag = false; // 是否查询标记
	ProgressDialog proBar;
	ListView processListView;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_swgllist);
		// 存储当前Activity
		ActivityGroup.put("LCGLList", this);
		loginBean=LoginBean.getCurrentUserInfo(this);
		LinearLayout head_menu = (LinearLayout) findViewById(R.id.head_menu);
		head_menu.setVisibility(View.VISIBLE);
		TextView head_menuText = (TextView) findViewById(R.id.head_menu_text);
		// 右侧设置图片显示
		ImageView rightImage = (ImageView) findViewById(R.id.title_rightImage);
		rightImage.setVisibility(View.VISIBLE);
		// 点击显示查询对话框
		rightImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				queryDialog.show();
			}
		});
		// The default query condition is an empty JSON array, used when the caller passes none or
		// an empty string.
		String cx="[]";
		// 获得上级传递过来值
		try {
			Bundle bd = getIntent().getExtras();
			// A serialized processBean from the caller is used as is; otherwise a bean is built
			// from the separate gzlid, bywmc and activityName extras, and a missing cx extra makes
			// trim throw, which is caught below and leaves cx as "[]".
			if (bd != null && bd.size() > 0) {
				// 获得传递过来的值
				bean=(ProcessListItemBean)bd.getSerializable("processBean");
				if(bean==null){
					mainName = bd.getString("activityName"); // 主标题
					bean=new ProcessListItemBean();
					bean.setGzlid(bd.getString("gzlid"));
					bean.setBywmc(bd.getString("bywmc"));
					bean.setMc(bd.getString("activityName"));
					cx=bd.getString("cx").trim();
					if(cx.length()==0){
						cx="[]";
					};
				}
			}
		} catch (Exception e) {
			// 没有查询条件时使用默认值
		}
		head_menuText.setText("返回");
		TextView titelText = (TextView) findViewById(R.id.titel_text);
		titelText.setText(bean.getMc()); // 左侧顶部主头
		head_menu.setOnClickListener(new View.OnClickListener() { // 返回

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// 下拉刷新----注册监听
		swglLay = (PullToRefreshView) findViewById(R.id.SWList_pull_refresh_view);
		swglLay.setOnHeaderRefreshListener(this);
		swglLay.setOnFooterRefreshListener(this);
		listView = (ListView) findViewById(R.id.swgl_list);
		// The progress dialog stays up until the handler dismisses it, on success or on a JSON
		// failure.
		proBar = new ProgressDialog(this);
		proBar.setMessage("加载中......");
		proBar.show();
		proBar.setMax(100);
		proBar.setProgress(0);
		// 清空参数与pageIndex
		pageIndex = 0;
		// These parameters request page 0 of the zdlclb list; the reply arrives in listHandler as
		// the datasource string.
		par.put("gzlid", bean.getGzlid());
		par.put("bywmc", bean.getBywmc());
		par.put("yhid", loginBean.getYhId());
		par.put("dwid", loginBean.getDwId());
		par.put("pindex", "" + pageIndex); // 页码ID
		par.put("cx",cx);
		System.out.println(par.toString());
		webServiceRun(par, "zdlclb", listHandler);

		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		setBehindContentView(R.layout.activity_swgllist_menu_frame);
		
		//初始化Dailog
		View dView = getLayoutInflater().inflate(R.layout.activity_process_manager_querydialog,
				(ViewGroup) findViewById(R.id.swListQueryLay));
		queryVerLay = (LinearLayout) dView.findViewById(R.id.swListQueryLay);
		// Confirming the dialog restarts from page 0 with cx rebuilt from the entered values, and
		// queryFlag makes the handler swap the list contents rather than append.
		queryDialog = new AlertDialog.Builder(this).setTitle("查询").setView(dView).setPositiveButton("查询",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						// 初始化值
						proBar.show();
						pageIndex = 0;
						par.put("pindex", "" + pageIndex);
						par.put("cx", getQueryZD().toString());
						queryFlag = true;
						System.out.println(par.toString());
						webServiceRun(par, "zdlclb", listHandler);
					}
				}).setNegativeButton("取消", null).create();
		
		
		ListView listMenuCaiDan = (ListView) findViewById(R.id.swMenu_listCaiDan);
		LeftMenuListAdapter adapter = new LeftMenuListAdapter(this, MoaJs.mainListItems);
		listMenuCaiDan.setAdapter(adapter);
		adapter.setListViewHeightBasedOnChildren(listMenuCaiDan);
		listMenuCaiDan.setOnItemClickListener(new ListMenuOnItemClickListener());
		// 初始化侧栏办公部分
		ListView listMenuHeZi = (ListView) findViewById(R.id.swMenu_listBanGong);
		// The office section of the side menu has one entry, stored as its string resource id so
		// the click listener can compare it.
		listMenuBanGong = new ArrayList<Object>();
		listMenuBanGong.add(R.string.queryCh);
		LeftMenuListAdapter adapter1 = new LeftMenuListAdapter(this, listMenuBanGong);
		// 加入menu
		listMenuHeZi.setAdapter(adapter1);
		adapter1.setListViewHeightBasedOnChildren(listMenuHeZi);
		listMenuHeZi.setOnItemClickListener(new ListMenuBanGongOnItemClickListener());
		// 注册列表点击事件
		listView.setOnItemClickListener(new ListViewOnItemClickListener());
		OAUtil.setCaiDanListViewHeight(listMenuCaiDan, listMenuHeZi);
		// 触碰listView事件
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 当为触碰listView手势
				return false;
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	// 侧栏办公子菜单点击事件
	class ListMenuBanGongOnItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (parent.getId() == R.id.swMenu_listBanGong) {
				// Entries are resource ids, so the Integer at the tapped position is compared with
				// R.string.queryCh.
				if ((Integer) listMenuBanGong.get(position) == R.string.queryCh) {
					showContent(); // 展示内部，关闭侧滑
					queryDialog.show();
				}
			}
		}
	};

	// 加载更多（上拉）
	public void onFooterRefresh(PullToRefreshView view) {

		// After a 200 ms delay, page pageIndex+1 is requested only when rows remain: with lccount
		// 25 and 20 rows loaded, 20 < 25 so the next page is fetched, while with 25 loaded a
		// finished message is shown and the footer is reset.
		swglLay.postDelayed(new Runnable() {
			@Override
			public void run() {
				setFootOrHead(2); // 设置尾部VIEW
				if (SWCount == null || jsonArr == null) {
					Refresh(swglLay); // 恢复参数
				} else if (SWCount <= jsonArr.length()) {
					Toast.makeText(ProcessManagementActivity.this, R.string.formInfoFinsh, 500).show();
					Refresh(swglLay); // 恢复参数
				}
				// 继续获取
				else {
					par.put("pindex", "" + (pageIndex + 1));
					webServiceRun(par, "zdlclb", listHandler); // 读取数据
				}
			}
		}, 200);

	}

	// 下拉刷新
	public void onHeaderRefresh(PullToRefreshView view) {
		swglLay.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Clearing jsonArr makes the handler treat the reply as a first response,
				// rebuilding the adapter and query fields; par keeps its current cx, so an active
				// query is reloaded from page 0.
				pageIndex = 0;
				jsonArr = null;
				par.put("pindex", "" + pageIndex);
				// Setting the top margin to minus the header height hides the pull header before
				// the reload.
				swglLay.setHeaderTopMargin(-swglLay.mHeaderViewHeight);
				webServiceRun(par, "zdlclb", listHandler);
				setFootOrHead(1); // 设置头部VIEW，下次可能在下载
			}
		}, 200);

	}

	// 工作流列表handler
	class FxbkLbHandler extends Handler {
		public FxbkLbHandler() {

		}

		public FxbkLbHandler(Looper L) {
			super(L);
		}

		//获得线程传递过来的数据
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The web call's reply body is read from the message's datasource entry.
			String jsonStr = msg.getData().getString("datasource");
			// 如果Activity已结束，或者返回数值不为TRUE，就返回
			if (activeIsFinish)
				return;
			else if (!WebHandler.handleMessage(jsonStr, ProcessManagementActivity.this, swglLay, proBar))
				return;
			else {
				// 处理返回的数据流
				try {
					// A missing lccount, bm or cx key or malformed text throws JSONException, and
					// the catch below still closes the progress dialog and resets the pull view.
					JSONObject jsonObject = new JSONObject(jsonStr);
					System.out.println(jsonObject.toString());
					SWCount=jsonObject.getInt("lccount");
					// 初始化
					if (jsonArr == null) {
						// Runs on the first response and again after every pull-down refresh,
						// because refresh resets jsonArr to null. It rebuilds the list adapter and
						// replaces the query field views in queryVerLay.
						queryFlag = false;
						jsonArr = jsonObject.getJSONArray("bm");
						SWGLListViewAdapter adapter = new SWGLListViewAdapter(ProcessManagementActivity.this, jsonArr, "lcgl");
						listView.setAdapter(adapter);
						// 查询参数
						queryListBean = matchJson(jsonObject.getJSONArray("cx"), true);
						ProcessFormInfoAdapter adapter2 = new ProcessFormInfoAdapter(ProcessManagementActivity.this, queryListBean, true);
						queryVerLay.removeAllViews();
						queryVerLay.addView(adapter2.getView());
					} else if (queryFlag) {
						// A new query replaces the list instead of appending to it. The flag is
						// cleared so later pages append normally. If jsonArr is null when a query
						// returns, the branch above runs instead and clears the flag.
						queryFlag = false; // 标记为false
						SWGLListViewAdapter adapter = (SWGLListViewAdapter) listView.getAdapter();
						jsonArr = jsonObject.getJSONArray("bm");
						adapter.setJsonArr(jsonArr);
						adapter.notifyDataSetChanged();
					} else {
						SWGLListViewAdapter adapter = (SWGLListViewAdapter) listView.getAdapter();
						// Remembers where the new rows begin: with 20 rows loaded, i is 21, and
						// after merging, position 21 is placed at an offset of screen height less
						// 100 pixels from the list's top.
						int i = jsonArr.length() + 1;
						// The new page is merged with the loaded rows by MoaJs.addJsonArry, and
						// pageIndex moves up only here, after a page has actually arrived.
						jsonArr = MoaJs.addJsonArry(jsonObject.getJSONArray("bm"), jsonArr);
						pageIndex += 1;
						adapter.setJsonArr(jsonArr);
						adapter.notifyDataSetChanged();
						listView.setSelectionFromTop(i, OAUtil.getHeightPixels() - 100);
					}
					// 恢复参数
					Refresh(swglLay);
					proBar.setProgress(100);
					proBar.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
					proBar.setProgress(100);
					proBar.dismiss();
					Toast.makeText(ProcessManagementActivity.this, "加载错误", Toast.LENGTH_SHORT).show();
					// 恢复参数
					Refresh(swglLay);
				}
			}
		}
	}

	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// The row is read from the adapter, which still holds it after a pull-down refresh
				// has cleared jsonArr. The added keys are written into that same row object before
				// it is handed to FormInfoListJsonBean.
				JSONObject jSON=(JSONObject) parent.getAdapter().getItem(position);
				try {
					// These are the keys the form screen reads: edit mode, a form class name, the
					// process's bywmc and gzlid, and xxid copied from the row's id; a missing id
					// throws and is only logged, leaving the earlier keys set.
					jSON.put("isEdit",true);
					jSON.put("className","FromBanLi");
					jSON.put("bywmc",bean.getBywmc());
					jSON.put("xxid", jSON.getString("id"));
					jSON.put("gzlid", bean.getGzlid());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The row and this activity go through static holders before the jump, besides the
				// process bean handed to activityJump under processBean.
				FormInfoListJsonBean.setFormInfoBean(jSON,getApplicationContext());
				ListItemsCacheBean.setActivity(ProcessManagementActivity.this);
				activityJump(ProcessManagementActivity.this, InitiateProcessFromInfoActivity.class,"processBean",bean);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	// 查询竖向字段封装为Bean
	List<FormInfoListItemBean> matchJson(JSONArray jsonArray,Boolean requred) {
		// 主数据源 ArrayList装起来
		List<FormInfoListItemBean> listBean = new ArrayList<FormInfoListItemBean>();
		// One editable query field is built per cx entry; an entry missing a needed key throws
		// JSONException and is skipped, and entries whose srxsfsyw is [fwfw], [mmsr] or [ffjj] are
		// left out.
		int iLen = jsonArray.length();
		for (int i = 0; i < iLen; i++) {
			// 单项封装为实体类
			try {
				JSONObject obj = jsonArray.getJSONObject(i);
				FormInfoListItemBean bean = new FormInfoListItemBean();
				String zdywm=obj.getString("zdywm");
				String ssywlx=obj.getString("srxsfsyw");
				if("[fwfw]".equals(ssywlx)||"[mmsr]".equals(ssywlx)|| "[ffjj]".equals(ssywlx)){
					continue;
				}
				bean.setKey(zdywm);// 键
				bean.setValue(obj.getString("zdzwm")); // 值
				bean.setWzh(99999); // 序号
				bean.setEdit(true); // 可编辑
				// The server's input type is kept as querySrxsfsyw for the request, while srxsfsyw
				// is mapped for the dialog: [ddxm] becomes [dxbm]; [daks], [duks], [wbdx], [wbdd]
				// and [dhwx] become [dhwb]; [duox] becomes [danx]; [dqsj], [dqrq], [shji] and
				// [riqi] become [queryTime]; other types pass through unchanged.
				bean.setQuerySrxsfsyw(ssywlx);
				if("[ddxm]".equals(ssywlx)){
					ssywlx="[dxbm]";
				}
				else if("[daks]".equals(ssywlx)||"[duks]".equals(ssywlx)||"[wbdx]".equals(ssywlx)||"[wbdd]".equals(ssywlx)||"[dhwx]".equals(ssywlx)){
					ssywlx="[dhwb]";
				}
				else if("[duox]".equals(ssywlx)){
					ssywlx="[danx]";
				}
				else if("[dqsj]".equals(ssywlx)||"[dqrq]".equals(ssywlx)|| "[shji]".equals(ssywlx)||"[riqi]".equals(ssywlx)){
					ssywlx="[queryTime]";
				}
					bean.setSrxsfsyw(ssywlx);
				bean.setQzsz(obj.getString("qzsz"));
				bean.setBt(false);
				bean.setCd(obj.getInt("cd")); // 长度
				bean.setZdlxyw(obj.getString("zdlxyw")); // 字段类型
				// Every field takes bywmc from the activity's process bean, which the local
				// variable named bean shadows inside this loop.
				bean.setBywmc(ProcessManagementActivity.this.bean.getBywmc());
				bean.setShowValue("");
				bean.setFJID("");
				bean.setBlyj("");
				bean.setBlyjFlag(false);
				listBean.add(bean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 排序
		Collections.sort(listBean);
		return listBean;
	}
	/**
	 * Turns the values entered in the query fields into the cx array sent with the request, one
	 * object per filled field; queryListBean comes from the handler's first-response branch. For
	 * example, a field with key zd1, original type [daks] and entered text abc yields
	 * {"cxzd":"zd1","zdtype":"[daks]","cxnr":"abc"}.
	 */
	private JSONArray getQueryZD( ){
		JSONArray jArr=new JSONArray();
		int i=0;
		for(i=0;i<queryListBean.size();i++){
			FormInfoListItemBean bean=queryListBean.get(i);
			String srxsfsyw=bean.getSrxsfsyw();
			if("[fwfw]".equals(srxsfsyw)||"[mmsr]".equals(srxsfsyw)|| "[ffjj]".equals(srxsfsyw)){
				continue;
			}
			String zdywm=bean.getKey();
			String cxnr=bean.getViewValue();
			// Empty fields are left out, so a dialog with nothing entered sends an empty array.
			if(cxnr.length()==0) continue;
			// The value 全部 is sent to the server as all.
			if("全部".equals(cxnr)){
				cxnr="all";
			}
			JSONObject jsonO=new JSONObject();
			try {
				jsonO.put("cxzd", zdywm);
				jsonO.put("zdtype", bean.getQuerySrxsfsyw());
				jsonO.put("cxnr", cxnr);
				jArr.put(jsonO);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jArr;
	}

}
