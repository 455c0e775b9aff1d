/*
 * Shows the signed-in user's to-do documents as a paged, pull-to-refresh list with a search
 * dialog, a sliding side menu and a batch "complete" mode. onCreate sends the first "Blzx_ToDo"
 * request with the shared parameter map par, and FxbkLbHandler turns each response into list rows.
 * Header pull, footer pull and search all edit par and resend the same request. Whether the
 * handler replaces the rows or appends to them depends on the shared jsonArr and queryFlag fields.
 * A batch completion goes to "Blzx_DB_Plbl" through ShanChuHandler, which on success clears
 * jsonArr and reloads the first page.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdeza.egmobile.R;
import com.ixdeza.egmobile.adapter.DaiBanWenJianListViewAdapter;
import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.adapter.MoaDialog;
import com.ixdeza.egmobile.adapter.PullToRefreshView;
import com.ixdeza.egmobile.adapter.PullToRefreshView.OnFooterRefreshListener;
import com.ixdeza.egmobile.adapter.PullToRefreshView.OnHeaderRefreshListener;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 待办文件
public class DaiBanWenJianActivity extends SlidingFragmentActivity implements OnHeaderRefreshListener, OnFooterRefreshListener, BasicActivity {

	LoginBean loginBean;
	ProgressDialog proBar;
	private ListView listView;
	private PullToRefreshView swglLay;
	/**
	 * The menu entries are string resource ids, and the side-menu click handler switches on them.
	 * The field is static, so it is shared by every instance and replaced on each onCreate.
	 */
	private static List<Object> listMenuBanGong;
	private int pageIndex;
	private FxbkLbHandler listHandler = new FxbkLbHandler();
	private ShanChuHandler shanChuHandler = new ShanChuHandler();
	/**
	 * Rows currently shown. A null value tells FxbkLbHandler that the next response starts a fresh
	 * list rather than a further page.
	 */
	private JSONArray jsonArr ;
	private Integer SWCount;
	private AlertDialog queryDialog;
	/**
	 * One parameter map is kept for all list requests, so the search title "bt" stays in force
	 * across later paging and refreshes until a new search replaces it.
	 */
	private HashMap<String, String> par = new HashMap<String, String>();
	private EditText queryBT;
	private LinearLayout  layShanChuTitle;   // 删除标题
	TextView shanChuQuanXuan; //删除标题 全选
	/**
	 * Set by a search so the next response replaces the existing rows instead of being appended as
	 * another page.
	 */
	private Boolean queryFlag = false;
 	
	/**
	 * Updated from the "kbl" flag of each list response. It gates entering edit mode by long
	 * press, but not by the side-menu entry.
	 */
	boolean isCanPLBL = true;  //是否可以批量办结
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//无标题部分
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dai_ban_wen_jian);
		ActivityGroup.put("DaiBanWenJian", this);
		LinearLayout linearLayoutFanHui = (LinearLayout) findViewById(R.id.head_menu);
		linearLayoutFanHui.setVisibility(View.VISIBLE);
		TextView textViewFanHui = (TextView) findViewById(R.id.head_menu_text);
		ImageView im = (ImageView) findViewById(R.id.title_rightImage);
		im.setVisibility(View.VISIBLE);
		im.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				queryDialog.show();
			}
		});
		final TextView textViewTitle = (TextView) findViewById(R.id.titel_text);
		textViewTitle.setText("待办文件");
		textViewFanHui.setText("返回");

		linearLayoutFanHui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layShanChuTitle = (LinearLayout) this.findViewById(R.id.shanchuTitle);
		swglLay = (PullToRefreshView) findViewById(R.id.daiBanWenJianList_pull_refresh_view);
		swglLay.setOnHeaderRefreshListener(this);
		swglLay.setOnFooterRefreshListener(this);
		listView = (ListView) findViewById(R.id.daiBanWJ_list);
		
		proBar = new ProgressDialog(this);
		proBar.setMessage("加载中......");
		proBar.show();
		proBar.setMax(100);
		proBar.setProgress(0);

		Bundle bundle = this.getIntent().getExtras();
		String BT = "";
		loginBean = LoginBean.getCurrentUserInfo(this);
		String yhid = loginBean.getYhId();
		
		try {
			// Extras from the launching intent override the page, title filter, user id and
			// heading. If any step throws, for example when "pIndex" is missing, the catch
			// swallows it, so the later extras are skipped and the defaults above remain.
			if (bundle != null && bundle.size() > 0) {

				pageIndex = Integer.valueOf(bundle.getString("pIndex"));
				BT = bundle.getString("bt");
				yhid = bundle.getString("yhid");
				textViewTitle.setText(bundle.getString("activityName"));
				mainName = bundle.getString("activityName");
			}else {
				pageIndex = 0;
			}
		} catch (Exception e) {
		}
		
		par.put("bt", BT);
		par.put("yhid", yhid);
		par.put("pIndex", pageIndex + "");
		par.put("dwid", loginBean.getDwId());
		// First load. The progress dialog shown above is closed when FxbkLbHandler receives the
		// response.
		webServiceRun(par, "Blzx_ToDo", listHandler);

		// customize the SlidingMenu
		SlidingMenu menu = getSlidingMenu();
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		setBehindContentView(R.layout.activity_swgllist_menu_frame);
		// 查询对话框
		LayoutInflater inflater = getLayoutInflater();
		View LoginForm = inflater.inflate(R.layout.activity_banlizhongxin_querydialog, (ViewGroup) findViewById(R.id.banLiZXListQueryLay));
		queryBT = (EditText) LoginForm.findViewById(R.id.banLiZXBT);
		queryBT.setText(BT);
		queryDialog = new AlertDialog.Builder(this).setTitle("查询").setView(LoginForm).setPositiveButton("查询", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
				proBar.show();
				String bt = String.valueOf(queryBT.getText());
				// A new search always restarts at page 0 with the typed title.
				pageIndex = 0 ;
				par.put("pIndex", pageIndex + "");
				par.put("bt", bt);
				queryFlag = true ;
				webServiceRun(par, "Blzx_ToDo", listHandler);
			}

		}).setNegativeButton("取消", null).create();
		ListView listCaiDan = (ListView) findViewById(R.id.swMenu_listCaiDan);
		LeftMenuListAdapter listCaiDanAdapter = new LeftMenuListAdapter(this, MoaJs.mainListItems);
		listCaiDan.setAdapter(listCaiDanAdapter);
		listCaiDanAdapter.setListViewHeightBasedOnChildren(listCaiDan);
		listCaiDan.setOnItemClickListener(new ListMenuOnItemClickListener());

		ListView listBanGong = (ListView) findViewById(R.id.swMenu_listBanGong);
		listMenuBanGong = new ArrayList<Object>();
		listMenuBanGong.add(R.string.queryCh);
		listMenuBanGong.add(R.string.bianJi);
		LeftMenuListAdapter listBanGongAdapter = new LeftMenuListAdapter(this, listMenuBanGong);
		listBanGong.setAdapter(listBanGongAdapter);
		listBanGongAdapter.setListViewHeightBasedOnChildren(listBanGong);
		listBanGong.setOnItemClickListener(new ListMenuBanGongOnItemClickListener());
		listView.setOnItemClickListener(new ListViewOnItemClickListener());
		// Long press opens edit mode only while the last response allowed batch completion.
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (isCanPLBL) {
					DaiBanWenJianListViewAdapter adapter = (DaiBanWenJianListViewAdapter) listView.getAdapter();
					bianJiZHuangTai(adapter, layShanChuTitle, true);
				}
				return false;
			}
		});
		// 全选

		shanChuQuanXuan = (TextView) this.findViewById(R.id.titel_text1);
		shanChuQuanXuan.setOnClickListener(new textOnClickListener());
		// 批量办结
		TextView shanChuShanChu = (TextView) this.findViewById(R.id.titel_text2);
		shanChuShanChu.setText("批量办结");
		shanChuShanChu.setOnClickListener(new textOnClickListener());
		// 取消
		TextView shanChuJXBL = (TextView) this.findViewById(R.id.titel_text3);
		shanChuJXBL.setOnClickListener(new textOnClickListener());

		OAUtil.setCaiDanListViewHeight(listCaiDan, listBanGong);
	}
    
	/**
	 * Handles the three buttons of the edit-mode title bar: select all, batch complete and cancel.
	 */
	class textOnClickListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			Boolean bol = false;
			Map<Integer, Boolean> map;
			Iterator<Entry<Integer, Boolean>> iterator;
			switch (view.getId()) {

			case R.id.titel_text1:   //全选 或者取消全选
				TextView textViewQuanXuan = (TextView) view ;
				// The shared OAUtil.quanXuanBol flag decides whether this press selects or clears
				// every row, and the label is switched to match.
				if (OAUtil.quanXuanBol) {
					 OAUtil.quanXuan(listView,false);
					textViewQuanXuan.setText("全选");
				} else {
					OAUtil.quanXuan(listView,true);
					textViewQuanXuan.setText("取消全选");
				}
				break;

			case R.id.titel_text2:
				
				// Each key of the adapter's selection map is used as an index into jsonArr. A row
				// is included only if it is checked and its own "kbl" is true. If reading "kbl"
				// fails, isKbl stays false and the row is skipped.
				DaiBanWenJianListViewAdapter adapter = (DaiBanWenJianListViewAdapter) listView.getAdapter();
				map = adapter.getIsSelected();
				iterator = map.entrySet().iterator();
				String xxidJl = "";
				String gzlidJl = "";
				String bzhJl = "";
				String bywmcJl = "";
				while (iterator.hasNext()) {
					boolean isKbl = false;
					Entry<Integer, Boolean> entry = iterator.next();
					Integer key = entry.getKey(); // 如果选择为真的，就把ID值保存起来
					try {
						JSONObject jsonObject = jsonArr.getJSONObject(key);
					
						isKbl = jsonObject.getBoolean("kbl");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if (entry.getValue() && isKbl) {
				
						try {
							
							JSONObject jsonObject = jsonArr.getJSONObject(key);
							// All four fields are appended in the same pass, so their "|"-joined
							// lists stay aligned position by position. For example, checked rows
							// with xxid "a" and "c" give "a|c", and gzlid, bzh and bywmc follow
							// the same order.
							if (xxidJl.length() > 0) {
								xxidJl = xxidJl + "|" + jsonObject.getString("xxid");
								gzlidJl = gzlidJl + "|" + jsonObject.getString("gzlid");
								bzhJl = bzhJl + "|" + jsonObject.getString("bzh");
								bywmcJl = bywmcJl + "|" + jsonObject.getString("bywmc");
							} else {
								xxidJl = jsonObject.getString("xxid");
								gzlidJl = jsonObject.getString("gzlid");
								bzhJl = jsonObject.getString("bzh");
								bywmcJl = jsonObject.getString("bywmc");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}	
					}
				}
				HashMap<String, String> plblPar = new HashMap<String, String>();
				plblPar.put("yhid", loginBean.getYhId());
				plblPar.put("xxid", xxidJl);
				plblPar.put("dwid", loginBean.getDwId());
				plblPar.put("xm", loginBean.getXm());
				plblPar.put("gzlid", gzlidJl);
				plblPar.put("bzh", bzhJl);
				plblPar.put("bywmc", bywmcJl);
				// When no row qualified, an alert is shown and no request is sent.
				if (xxidJl.length() == 0 ) {
					MoaDialog.createAlertDialog(DaiBanWenJianActivity.this, "抱歉，没有文件可批量办结", R.drawable.ic_launcher);
				} else {
					webServiceRun(plblPar, "Blzx_DB_Plbl", shanChuHandler);
				}
				break;
			case R.id.titel_text3:
				// Cancel leaves edit mode, clears every check and restores the "select all" label.
				DaiBanWenJianListViewAdapter adapter1 = (DaiBanWenJianListViewAdapter) listView.getAdapter();
				bianJiZHuangTai(adapter1, layShanChuTitle, false);
				OAUtil.quanXuan(listView,false);
				shanChuQuanXuan.setText("全选");
				break;
			}
		}
	}
	// ListView单击事件
	class ListViewOnItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			DaiBanWenJianListViewAdapter adapter = (DaiBanWenJianListViewAdapter) listView.getAdapter();
			// In edit mode a tap only toggles the row's checkbox and records the new state in the
			// adapter. Nothing is opened.
			if (adapter.getFlagList()) { // 编辑状态 选中
				CheckBox cb = (CheckBox) view.findViewById(R.id.daiBanWJ_check);
				if (cb != null) { // 点击ListView checkbox才能选中
					cb.toggle();
					adapter.select(position, cb.isChecked());
				}

			} else { // 不是编辑状态
				try {
					// The row's "type" picks the target. "sw" and "fw" open FormInfoActivity.
					// "wdw" and "no" only show a toast. "gg" and "xw" open FormInfoActivity with a
					// "falgForm" marker. "zd" opens InitiateProcessFromInfoActivity in edit mode.
					// Any other type does nothing.
					JSONObject json = (JSONObject) parent.getAdapter().getItem(position);
					if ("sw".equals(json.getString("type")) || "fw".equals(json.getString("type"))) {
						// The row JSON and this activity are stored before the jump, so the next
						// screen can read them.
						FormInfoListJsonBean.setFormInfoBean(json, DaiBanWenJianActivity.this);
						ListItemsCacheBean.setActivity(DaiBanWenJianActivity.this);
						activityJump(DaiBanWenJianActivity.this, FormInfoActivity.class);
					} else if ("wdw".equals(json.getString("type"))) {
						Toast.makeText(DaiBanWenJianActivity.this, R.string.WLWJNOToast, Toast.LENGTH_SHORT).show();
					} else if ("no".equals(json.getString("type"))) {
						Toast.makeText(DaiBanWenJianActivity.this, R.string.daiBanWJNOToast, Toast.LENGTH_SHORT).show();
					} else if ("gg".equals(json.getString("type")) || "xw".equals(json.getString("type"))) {
						HashMap<String, String> parFlag = new HashMap<String, String>();
						if ("xw".equals(json.getString("type"))) {
							parFlag.put("falgForm", "danWeiWenHua");
						} else {
							parFlag.put("falgForm", "gonggaoTZ");
						}

						FormInfoListJsonBean.setFormInfoBean(json, DaiBanWenJianActivity.this);
						ListItemsCacheBean.setActivity(DaiBanWenJianActivity.this);
						activityJump(DaiBanWenJianActivity.this, FormInfoActivity.class, parFlag);
					}else if ("zd".equals(json.getString("type"))) {  //重新上报
						try {
							// These flags are written into the row JSON itself before it is
							// stored, so the next screen receives them inside the bean.
							json.put("isEdit", true);
							json.put("className", "FromBanLi");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						FormInfoListJsonBean.setFormInfoBean(json, DaiBanWenJianActivity.this);
						ListItemsCacheBean.setActivity(DaiBanWenJianActivity.this);
						activityJump(DaiBanWenJianActivity.this, InitiateProcessFromInfoActivity.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	// 侧边栏菜单项 单击事件监听器
	class ListMenuBanGongOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (parent.getId()) {

			case R.id.swMenu_listBanGong:
				// The switch is on the resource id stored at the tapped position, not on the
				// position itself.
				switch ((Integer) listMenuBanGong.get(position)) {
				case R.string.queryCh:
					// The side menu is closed before the search dialog appears over the content.
					showContent();
					queryDialog.show();
					break;
				case R.string.bianJi:
					DaiBanWenJianListViewAdapter adapter = (DaiBanWenJianListViewAdapter) listView.getAdapter();
					bianJiZHuangTai(adapter, layShanChuTitle, true);
					break;
				}
				break;
			}
		}
	}

	/**
	 * Receives every list response, from the first load, searches, header refreshes and footer
	 * pages, in the message's "datasource" entry.
	 */
	class FxbkLbHandler extends Handler {

		public FxbkLbHandler() {
		}

		public FxbkLbHandler(Looper l) {
			super(l);
		}

		// 重写这个回调函数处理消息
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String val = data.getString("datasource");
			// Once activeIsFinish is set, responses are dropped and the progress dialog is left as
			// it is.
			if(activeIsFinish){
				return ;
			}
			proBar.setProgress(100);
			proBar.dismiss();
			// When WebHandler reports false, processing stops here, after the progress dialog has
			// already been closed.
			boolean isHandler = WebHandler.handleMessage(val, DaiBanWenJianActivity.this, swglLay);
			if(!isHandler){
				return ;
			}
			try {
				JSONObject json = new JSONObject(val);
				System.out.println(json.toString());
				SWCount = json.getInt("FWCount");
				try {
					// "kbl" is optional. If it is absent, the previous batch permission is kept.
					isCanPLBL = json.getBoolean("kbl") ; //是否可以批量办结
				} catch (Exception e) {
				}
				// A null jsonArr means a fresh list, so a new adapter is built. If VerifyInfo is
				// false, an empty adapter is set and jsonArr stays null.
				if (jsonArr == null) {
					queryFlag = false;
					boolean isOKFlag = json.getBoolean("VerifyInfo");
					if (isOKFlag) {
						jsonArr = json.getJSONArray("FWList");
						DaiBanWenJianListViewAdapter adapter = new DaiBanWenJianListViewAdapter(DaiBanWenJianActivity.this, jsonArr, false);
						listView.setAdapter(adapter);
					} else {
						listView.setAdapter(new DaiBanWenJianListViewAdapter(DaiBanWenJianActivity.this, new JSONArray(), false));
					}
				} else {
					// After a search, the rows are replaced in the existing adapter and pageIndex
					// stays at the 0 set by the dialog.
					if (queryFlag) {
						DaiBanWenJianListViewAdapter adapter = (DaiBanWenJianListViewAdapter) listView.getAdapter();
						queryFlag = false;
						jsonArr = json.getJSONArray("FWList");
						adapter.setJsonArr(jsonArr);
						adapter.notifyDataSetChanged();
					} else {
						DaiBanWenJianListViewAdapter adapter = (DaiBanWenJianListViewAdapter) listView.getAdapter();
						// With 20 rows already shown, toPosition is 21. After the merge, that row
						// is placed OAUtil.getHeightPixels() minus 100 pixels from the top.
						int toPosition = jsonArr.length() + 1;
						JSONArray jsonArr1 = json.getJSONArray("FWList");
						jsonArr = MoaJs.addJsonArry(jsonArr1, jsonArr);
						// pageIndex advances only when an appended page actually arrives, which
						// keeps it in step with the "pIndex + 1" request sent by onFooterRefresh.
						pageIndex = pageIndex + 1;
						adapter.setJsonArr(jsonArr);
						adapter.notifyDataSetChanged();
						listView.setSelectionFromTop(toPosition, OAUtil.getHeightPixels() - 100);
					}
				}
				// Refresh runs on both the success path and the parse-failure path below.
				Refresh(swglLay);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(DaiBanWenJianActivity.this, "加载错误", Toast.LENGTH_SHORT).show();
				Refresh(swglLay);
			}
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The work is posted to run 200 ms later on the pull view.
		swglLay.postDelayed(new Runnable() {
			@Override
			public void run() {
				setFootOrHead(2);
				// Another page is requested only when the server count exceeds the rows held. For
				// example, a count of 25 with 20 rows requests page pageIndex + 1, while 20 of 20
				// shows the end-of-list toast.
				if (SWCount == null || jsonArr == null || SWCount <= jsonArr.length()) {
					Toast.makeText(DaiBanWenJianActivity.this, R.string.formInfoFinsh, 500).show();
					Refresh(swglLay);
				} else {
					par.put("pIndex", (pageIndex + 1) + "");
					System.out.println(par.toString());
					webServiceRun(par, "Blzx_ToDo", listHandler);
				}
			}
		}, 200);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		swglLay.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Clearing jsonArr makes the handler rebuild from page 0 and drop any appended
				// pages. The search title in par is kept.
				pageIndex = 0;
				jsonArr = null;
				layShanChuTitle.setVisibility(View.GONE);
				par.put("pIndex", pageIndex + "");
				// The header's top margin is set to minus its own height before the reload starts.
				swglLay.setHeaderTopMargin(-swglLay.mHeaderViewHeight);
				webServiceRun(par, "Blzx_ToDo", listHandler);
				setFootOrHead(1);
			} // run()
		}, 200);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}
	/**
	 * Receives the batch-completion response in the message's "datasource" entry.
	 */
	class ShanChuHandler extends Handler {

		public ShanChuHandler() {
		}

		public ShanChuHandler(Looper l) {
			super(l);
		}

		// 重写这个回调函数处理消息
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String val = data.getString("datasource");
			if(activeIsFinish){
				return ;
			}
			// As in the list handler, the progress dialog is closed before the response check.
			proBar.setProgress(100);
			proBar.dismiss();
			
			boolean isHandler = WebHandler.handleMessage(val, DaiBanWenJianActivity.this);
			if(!isHandler){
				return ;
			}
			// Success is judged by whether the raw response text contains "success". On success,
			// edit mode is hidden and jsonArr is cleared, so listHandler rebuilds the list from
			// page 0 with the current search title.
			if (val.indexOf("success") > -1) {
				Toast.makeText(DaiBanWenJianActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
				pageIndex = 0;
				par.put("pIndex", pageIndex + "");
				layShanChuTitle.setVisibility(View.GONE);
				jsonArr = null;
				webServiceRun(par, "Blzx_ToDo", listHandler);
			} else {
				Toast.makeText(DaiBanWenJianActivity.this, "操作失误", Toast.LENGTH_SHORT).show();
			}

		}
	}
}
