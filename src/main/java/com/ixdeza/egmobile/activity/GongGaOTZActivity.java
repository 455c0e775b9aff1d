/*
 * Shows a paged, pull-to-refresh list of announcements loaded with GgList requests, plus a query
 * dialog whose category choices come from a separate GgLb request. The shared map par holds the
 * request parameters. onCreate fills par from intent extras or the logged-in user, and the query
 * button, header refresh and footer load each change some of its keys and send it again.
 * FxbkLbHandler uses jsonArr and queryFlag to decide whether a response builds a new adapter,
 * replaces the shown rows or appends a page. Spinner positions are stored in danXuanFlag and
 * mapped to lbid and yd only when the query button is pressed, and tapping a row either toggles
 * its checkbox in edit mode or opens the detail screen.
 */
package com.ixdeza.egmobile.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdeza.egmobile.adapter.GongGaoTZListViewAdapter;
import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.adapter.PullToRefreshView;
import com.ixdeza.egmobile.adapter.SpinnerAlertDialog;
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

/**
 * Registered as both the header and the footer listener of swglLay in onCreate, so the
 * pull-to-refresh layout calls onHeaderRefresh and onFooterRefresh below.
 */
public class GongGaOTZActivity extends SlidingFragmentActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,BasicActivity{
	/** 公告主界面显示类*/
	private ListView listView;
	/** 页面相关参数 */
	ProgressDialog proBar;
	/**
	 * Also passed to WebHandler and to Refresh, so the loading header or footer is reset after
	 * each list response.
	 */
	private PullToRefreshView swglLay;
	/**
	 * All rows loaded so far, in the order the adapter shows them. Null means the next list
	 * response starts a fresh list, as on the first load or after a header refresh.
	 */
	public JSONArray jsonArr;
	/**当前页数*/
	private int pageIndex;
	/** 公告总数*/
	private Integer SWCount;
	/** listHandler 处理公告列表http返回 */
	private FxbkLbHandler listHandler = new FxbkLbHandler();
	/** shanChuHandler 处理删除操作http返回 */
	private ShanChuHandler shanChuHandler = new ShanChuHandler();
	/**
	 * Reused by every GgList call. Each caller changes only some keys, so bt, lbid and yd from the
	 * last query stay in force for refreshes and paging.
	 */
	private HashMap<String,String> par = new HashMap<String, String>();
	/** 查询框 */
	// 单选框
	private Dialog leiBieDanXuanDialog;
	private Dialog liuLanZTDanXuanDialog;
	private Dialog xinXiZTDanXuanDialog;
	
    private LinearLayout layShanChuTitle;
    private AlertDialog queryDialog;
    /**
     * Set by the query button so the next list response replaces the rows in the current adapter
     * instead of appending them. Every successfully parsed list response clears it again.
     */
    private Boolean queryFlag = false;
    /**
     * BanGong列表
     */
	private static List<Object> listMenuBanGong;
	/** 单选框中选中的值 */
	private int [] danXuanFlag = new int[]{0,0,0};
	/** 信息状态 */
	private String[] xinXiZTTexts = new String[] { "全部", "结束", "未结束"};
	/** 流览状态 */
	private String[] liuLanZTTexts = new String[] { "全部", "已读", "未读"};

	/**
	 * Request values matched by index to the three status texts. For example, choosing the third
	 * browse-status entry sets danXuanFlag[2] to 2, and the query then sends yd=1.
	 */
	private String[] zhuangTaiValue = new String[]{"all", "0", "1"};
	/** 传入数据 */
	String activityName="";
    
	/**
	 * Sends the first GgList request, then builds the query dialog and asks for the category
	 * options, which fill the spinners when they arrive.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dai_ban_wen_jian);
		ActivityGroup.put("gongGaoTongZhi", this);
		// 页面头部点击返回
		LinearLayout head_menu = (LinearLayout) findViewById(R.id.head_menu);
		head_menu.setVisibility(View.VISIBLE);
		TextView head_menu_text = (TextView) findViewById(R.id.head_menu_text);
		ImageView titleRightImage = (ImageView)findViewById(R.id.title_rightImage);
		titleRightImage.setVisibility(View.VISIBLE);
		titleRightImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// queryDialog is assigned further down in onCreate. Clicks can only be handled
				// after onCreate returns, so the dialog exists by then.
				queryDialog.show();
			}
		});
		head_menu_text.setText("返回");
		final TextView titel_text = (TextView) this.findViewById(R.id.titel_text);
		titel_text.setText(R.string.main_gg);

		head_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		/**
		 * 公告展示界面title界面
		 */
		layShanChuTitle = (LinearLayout)findViewById(R.id.shanchuTitle); 
		/**
		 * 代办界面list和xuanxianglist布局
		 */
		swglLay = (PullToRefreshView)this.findViewById(R.id.daiBanWenJianList_pull_refresh_view);
		swglLay.setOnHeaderRefreshListener(this);
		swglLay.setOnFooterRefreshListener(this);
		listView = (ListView)findViewById(R.id.daiBanWJ_list);
		
		/**
		 * 设置进度条
		 */
		proBar = new ProgressDialog(this);
		proBar.setMessage("加载中......");
		// Stays visible until FxbkLbHandler dismisses it after handling the first list response.
		proBar.show();
		proBar.setMax(100);
		proBar.setProgress(0);

		Bundle bl = getIntent().getExtras();
		String yhid = LoginBean.getCurrentUserInfo(this).getYhId();
		String dwid = LoginBean.getCurrentUserInfo(this).getDwId();
		String bt = "";
		String lbid = "";
		String yd = "all";
		// Extras, when present, replace the logged-in user's defaults. A missing pIndex makes
		// trim() throw, and the catch sets pageIndex to 0 while keeping the values read before it
		// (activityName) and the defaults for the rest.
		if(bl!=null&&bl.size()>0){
			try {
				activityName = bl.getString("activityName");
				mainName = bl.getString("activityName");
				titel_text.setText(activityName);
				// A blank pIndex becomes 0, for example "  " gives "0". A non-numeric value makes
				// valueOf throw, which lands in the catch.
				pageIndex = Integer
						.valueOf(bl.getString("pIndex").trim().length() == 0 ? "0" : bl
								.getString("pIndex").trim());
				bt = bl.getString("bt");
				yhid = bl.getString("yhid");
				dwid = bl.getString("dwid");
				dwid = bl.getString("dwid");
				lbid = bl.getString("lbid");
				bl.getString("xxzt");
				yd = bl.getString("yd");	
			} catch (Exception err) {
				pageIndex=0;
			}
		}else{
			pageIndex=0;
		}
		par.put("bt", bt);
		par.put("lbid", lbid);
		// xxzt is sent as 0 here and also by the query button, whatever the info-status spinner
		// shows.
		par.put("xxzt", "0");
		par.put("yd", yd);
		par.put("yhid", yhid);
		par.put("dwid", dwid);
		par.put("pIndex", pageIndex+"");
		System.out.println(par.toString());
		// jsonArr is still null at this point, so listHandler builds the first adapter from this
		// response.
		webServiceRun(par, "GgList", listHandler);
		
		/**
		 * 滑动界面配置
		 */
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		// With margin touch mode the sliding menu opens only from a swipe near the screen edge, so
		// the list keeps its own scrolling.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		// Holds the two menu lists that onStart looks up and fills.
		setBehindContentView(R.layout.activity_swgllist_menu_frame);
		
		/**
		 * 查询框初始化
		 */
		
		View v = this.getLayoutInflater().inflate(R.layout.activity_gong_gao_tong_zhi_querydialog, null);
		final EditText queryBT = (EditText) v.findViewById(R.id.gongGaoQueryBT);
		queryLeiBie = (SpinnerAlertDialog) v.findViewById(R.id.gongGaoQueryLeiBie);
		queryLiuLanZt = (SpinnerAlertDialog) v.findViewById(R.id.gongGaoQueryLiuLanZT);
		queryXinXiZT = (SpinnerAlertDialog) v.findViewById(R.id.gongGaoQueryXinXiZT);
		queryDialog = new AlertDialog.Builder(this).setTitle("查询").setView(v)
				//0 全部 1已读 2 未读 
				.setPositiveButton("查询", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						proBar.show();
						proBar.setMax(100);
						proBar.setProgress(0);
						String queryBTStr = String.valueOf(queryBT.getText());
						// Restarts at page 0 with the new filters. jsonArr is left as it is, so
						// queryFlag is what makes FxbkLbHandler replace the rows instead of
						// appending them.
						pageIndex = 0;
						par.put("pIndex", pageIndex+"");
						par.put("bt", queryBTStr);
						// leiBiewValues is null until the GgLb response arrives. After that, index
						// 0 is the blank id paired with the first "all" entry, so danXuanFlag[0]=2
						// sends the second id from gglbid.
						par.put("lbid", leiBiewValues == null ? "" : leiBiewValues[danXuanFlag[0]]);
						par.put("xxzt", "0");
						// Slot 2 holds the browse-status spinner position, which maps through
						// zhuangTaiValue to yd.
						par.put("yd", zhuangTaiValue[danXuanFlag[2]]);
						queryFlag = true;
						webServiceRun(par, "GgList", listHandler);
					}
				}).setNegativeButton("取消", null).create();
		/**
		 * 查询栏选择项
		 */
		HashMap<String, String> value = new HashMap<String, String>();
		value.put("yhid", LoginBean.getCurrentUserInfo(this).getYhId());
		value.put("dwid", LoginBean.getCurrentUserInfo(this).getDwId());
		System.out.println(value.toString());
		// The mc and gglbid fields are split on commas and paired by position. Each array gets a
		// leading entry (the all text and a blank id) so that spinner index i maps to
		// leiBiewValues[i]. Returning false lets the Handler's own handleMessage run after the
		// callback.
		webServiceRun(value, "GgLb", new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				String response = msg.getData().getString("datasource");
				if(activeIsFinish){
					return false;
				}
				// If WebHandler.handleMessage rejects the response, nothing is parsed and the
				// spinners stay empty.
				if (!WebHandler.handleMessage(response, GongGaOTZActivity.this)) {
					return false;
				}
				try {
					JSONObject json = new JSONObject(response);
					System.out.println(json.toString());
					leiBiewTexts = new String[] { "全部"};
					leiBiewTexts = OAUtil.concatArray(leiBiewTexts, json.getString("mc").split(","));
					String[] firstArr = {""};
					leiBiewValues = OAUtil.concatArray(firstArr, json.getString("gglbid").split(","));
					// All three spinners, including the fixed status ones, get adapters only here.
					// Until this response arrives, danXuanFlag stays {0,0,0}.
					createDanXuanDialg();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return false;
			}
		}));
	}
	/**
	 * Pickers inside the query dialog view. They are bound in onCreate and filled by
	 * createDanXuanDialg.
	 */
	SpinnerAlertDialog queryLeiBie;
	SpinnerAlertDialog queryLiuLanZt;
	SpinnerAlertDialog queryXinXiZT;
	/** 单选框中选中类别选项值 */
	private String[] leiBiewTexts;
	/**
	 * Parallel to leiBiewTexts: the same index gives the lbid sent for that text. Both arrays are
	 * null until the GgLb response arrives.
	 */
	private String[] leiBiewValues;
	/**
	 * 初始化滑动菜单、列表点击事件及标题按钮事件
	 */
	@Override
	protected void onStart() {
		// Runs on every start, so the menu adapters and all click listeners are created again each
		// time. The static listMenuBanGong is replaced with a new list here.
		super.onStart();
		/**
		 * 滑动界面功能菜单
		 */
		final ListView listCaiDan = (ListView) findViewById(R.id.swMenu_listCaiDan);
		final LeftMenuListAdapter adapterCaiDan = new LeftMenuListAdapter(
				this, MoaJs.mainListItems);
		listCaiDan.setAdapter(adapterCaiDan);
		adapterCaiDan.setListViewHeightBasedOnChildren(listCaiDan);
		listCaiDan
				.setOnItemClickListener(new ListMenuOnItemClickListener());
		/**
		 * 滑动界面办公菜单
		 */
		final ListView listBanGong = (ListView) findViewById(R.id.swMenu_listBanGong);
		listMenuBanGong = new ArrayList<Object>();
		// The list holds string resource ids. ListMenuBanGongOnItemClickListener casts each entry
		// back to Integer and switches on it.
		listMenuBanGong.add(R.string.queryCh);
		final LeftMenuListAdapter adapterBanGong = new LeftMenuListAdapter(this, listMenuBanGong); 
		listBanGong.setAdapter(adapterBanGong);
		adapterBanGong.setListViewHeightBasedOnChildren(listBanGong);
		listBanGong.setOnItemClickListener(new ListMenuBanGongOnItemClickListener());
		/**
		 * ListView点击事件
		 */
		listView.setOnItemClickListener(new ListViewOnItemClickListener());
		/**
		 * title按钮监听事件
		 */
		// 全选
		final TextView queXuan = (TextView) this.findViewById(R.id.titel_text1);
		queXuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// OAUtil.quanXuanBol holds the current select-all state, so this one button
				// alternates between selecting and clearing every row.
				if(OAUtil.quanXuanBol){
					OAUtil.quanXuan(listView, false);
				}else {
					OAUtil.quanXuan(listView, true);
				}
				
			}
		});
		final TextView daoDu = (TextView) this.findViewById(R.id.titel_text2);
		daoDu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Adapter positions match jsonArr indices because each adapter with rows is built
				// or updated with jsonArr, so position i reads the xxid of row i.
				GongGaoTZListViewAdapter adapter= (GongGaoTZListViewAdapter)listView.getAdapter();
				int ItemCount = adapter.getCount();
				String xxIDs = "";
				for (int i = 0; i < ItemCount; i++) {
					if (adapter.getIsSelected(i)) {
						JSONObject obj;
						try {
							obj = jsonArr.getJSONObject(i);
							// Selected ids are joined with "|". For example, selecting rows 1 and
							// 3 gives "id1|id3".
							if(xxIDs.length()>0){
								xxIDs += "|"+obj.getString("xxid");
							}else{
								xxIDs = obj.getString("xxid");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				HashMap<String,String> par = new HashMap<String, String>();
				String yhid = LoginBean.getCurrentUserInfo(GongGaOTZActivity.this).getYhId();
				par.put("yhid", yhid);
			}
		});
		final TextView shanChu = (TextView) this.findViewById(R.id.titel_text3);
		shanChu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Leaves edit mode by hiding the title bar, turning off checkbox display and
				// clearing all selections.
				layShanChuTitle.setVisibility(View.GONE);
				GongGaoTZListViewAdapter adapter= (GongGaoTZListViewAdapter)listView.getAdapter();
				adapter.setFlagList(false);
				adapter.notifyDataSetChanged();
				OAUtil.quanXuan(listView, false);
			}
		});
		
		// Sizes the two menu lists after both adapters have been set.
		OAUtil.setCaiDanListViewHeight(listCaiDan, listBanGong);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
     * 下拉刷新监听器 
     */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Clearing jsonArr makes the next response build a new adapter starting from page 0. par
		// keeps the last query filters, so a refresh reloads the same filtered list.
		swglLay.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageIndex = 0;
				jsonArr = null;
				par.put("pIndex", pageIndex+"");
				// A negative top margin equal to the header height hides the pull header again.
				swglLay.setHeaderTopMargin(-swglLay.mHeaderViewHeight);
				webServiceRun(par, "GgList", listHandler);
				setFootOrHead(1);
			}
		}, 200);
	}
	
	/**
	 * 上拉加载更多监听器
	 */
	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		// Requests the next page only when the server total (SWCount, taken from GGCount) exceeds
		// the rows already held. For example, 25 total with 20 loaded sends pIndex+1, while 20 of
		// 20 shows the finished toast. pageIndex advances only when that page is merged.
		swglLay.postDelayed(new Runnable() {
			@Override
			public void run() {
				setFootOrHead(2);
				if(SWCount == null || jsonArr == null){
					Refresh(swglLay);
				}else if(SWCount <= jsonArr.length()){
					Toast.makeText(GongGaOTZActivity.this,R.string.formInfoFinsh, 500).show();
					Refresh(swglLay);
				}else{
					par.put("pIndex", (pageIndex+1)+"");
					webServiceRun(par, "GgList", listHandler);
				}
			}
		}, 200);
	}

	class ListMenuBanGongOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Switches on the string resource id stored at the tapped position.
			if (parent.getId() == R.id.swMenu_listBanGong) {
				int title = (Integer)listMenuBanGong.get(position);
				switch (title) {
                /** 编辑模式 */				
				case R.string.bianJi:
					showContent();
					// Edit mode shows the title bar with the select-all, read and exit buttons,
					// and switches the adapter to checkbox rows.
					layShanChuTitle.setVisibility(View.VISIBLE);
					GongGaoTZListViewAdapter adapter= (GongGaoTZListViewAdapter)listView.getAdapter();
					adapter.setFlagList(true);
					adapter.notifyDataSetChanged();
					break;
				case R.string.queryCh:
					showContent();
					queryDialog.show();
						break;	
				default:
					break;
				}
			}
		}
	}
	/**
	 * ListView点击事件
	 */
	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long arg3) {
				GongGaoTZListViewAdapter adapter= (GongGaoTZListViewAdapter)listView.getAdapter();
				// In edit mode a tap toggles the row's checkbox and records the selection.
				// Otherwise it opens the announcement.
				if(adapter.getFlagList()){
					//获取在ListView中添加的CheckBox控件
					CheckBox ckbox= (CheckBox) view.findViewById(R.id.gongGaoTZ_check);  
					ckbox.toggle(); 
					// 将CheckBox的选中状况记录下来
					adapter.select(position, ckbox.isChecked());
				}else {
					JSONObject obj;
					try {
						obj = (JSONObject) parent.getAdapter().getItem(position);
						String id = obj.getString("id");
						// Rows whose yd is 未发布 only show a toast, and rows with an empty id show
						// an error toast. Neither opens the detail screen.
						if("未发布".equals(obj.getString("yd"))){
							Toast.makeText(GongGaOTZActivity.this,R.string.GongGaoTZToast, 500).show();
						}else if(id.length()==0){
							Toast.makeText(GongGaOTZActivity.this,R.string.GongGaoErrorToast, 500).show();
						}else {
							// Stores the row and this activity in static beans before
							// activityJump, and passes the row position as pos.
							FormInfoListJsonBean.setFormInfoBean(obj, GongGaOTZActivity.this);
							/** 初始化activity */
							ListItemsCacheBean.setActivity(GongGaOTZActivity.this);
							HashMap<String, String> valueMap = new HashMap<String, String>();
							valueMap.put("pos", position+"");
							activityJump(GongGaOTZActivity.this,GongGaoTZFormInfoActivity.class,valueMap);
							// An unread row is marked read in its JSONObject, and its unread icon
							// is hidden without reloading the list.
							if("未读".equals(obj.getString("yd"))){
								obj.put("yd","已读");
								ImageView imageView = (ImageView) view.findViewById(R.id.gongGaoTZ_YDOrWD);
								imageView.setVisibility(view.INVISIBLE);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
		}
	}	

	/**
	 * @ClassName: FxbkLbHandler
	 * @Description: 处理公告列表http返回
	 */
	class FxbkLbHandler extends Handler {
		public FxbkLbHandler() {

		}

		public FxbkLbHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String response = msg.getData().getString("datasource");
			if(activeIsFinish){
				return;
			}
			if (!WebHandler.handleMessage(response, GongGaOTZActivity.this,swglLay,proBar)) {
				return;
			}
			try {
				JSONObject json = new JSONObject(response);
				System.out.println(json.toString());
				// Read on every response, and used by onFooterRefresh to decide whether more pages
				// exist.
				SWCount = json.getInt("GGCount");
				// A null jsonArr means the first load or a header refresh. A new adapter is built,
				// an empty one when VerifyInfo is false.
				if(jsonArr == null){
					queryFlag = false;
					// When VerifyInfo is false an empty adapter is shown and jsonArr stays null,
					// so the next response again builds a fresh list.
					if(json.getBoolean("VerifyInfo")){
						jsonArr = json.getJSONArray("GGList");
						GongGaoTZListViewAdapter gongGaoTZListViewAdapter = new GongGaoTZListViewAdapter(GongGaOTZActivity.this, jsonArr, false);
						listView.setAdapter(gongGaoTZListViewAdapter);
			            
					}else{
						listView.setAdapter(new GongGaoTZListViewAdapter(GongGaOTZActivity.this, new JSONArray(), false));
					}
				}else {
					if(queryFlag){
						//重新查询 初始化数据
						queryFlag = false;
						GongGaoTZListViewAdapter gongGaoTZListviewAdapter = (GongGaoTZListViewAdapter)listView.getAdapter();
						jsonArr = json.getJSONArray("GGList");
						gongGaoTZListviewAdapter.setJsonArr(jsonArr);
						gongGaoTZListviewAdapter.notifyDataSetChanged();
					}else{
						GongGaoTZListViewAdapter gongGaoTZListviewAdapterOld = (GongGaoTZListViewAdapter)listView.getAdapter();
						/** 改变列表位置 */
						int position = jsonArr.length()+1;// 设置显示位置
						//合并 历史数据 和新数据
						jsonArr = MoaJs.addJsonArry(json.getJSONArray("GGList"), jsonArr);
						// pageIndex is copied from par only once a page has been merged, so a
						// failed page request leaves pageIndex unchanged.
						pageIndex = Integer.parseInt(par.get("pIndex"));
						gongGaoTZListviewAdapterOld.setJsonArr(jsonArr);
						gongGaoTZListviewAdapterOld.notifyDataSetChanged();
						listView.setSelectionFromTop(position,OAUtil.getHeightPixels()-100);
					}
				}
				// Both the success path and the JSON-error path dismiss proBar and call Refresh to
				// end the pull state.
				proBar.setProgress(100);
				proBar.dismiss();
				Refresh(swglLay);
			} catch (JSONException e) {
				e.printStackTrace();
				proBar.setProgress(100);
				proBar.dismiss();
				Toast.makeText(GongGaOTZActivity.this,"加载错误", Toast.LENGTH_SHORT).show();
				Refresh(swglLay);
			}
		}
	}

	/**
	 * @ClassName: SpinnerSelectedListener
	 * @Description: 单选框点选listener
	 */
	class SpinnerSelectedListener implements
			AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// danXuanFlag slots are 0 for category, 1 for info status and 2 for browse status. The
			// query button reads only slots 0 and 2.
			switch (arg0.getId()) {
			case R.id.gongGaoQueryLeiBie:
				danXuanFlag[0] = arg2;
				break;
			case R.id.gongGaoQueryLiuLanZT:
				danXuanFlag[2] = arg2;
				break;
			case R.id.gongGaoQueryXinXiZT:
				danXuanFlag[1] = arg2;
				break;
			default:
				break;
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}

	}

	/**
	 * @Title: createDanXuanDialg
	 * @Description: 生成单选框
	 */
	private void createDanXuanDialg() {
		ArrayAdapter<String> leiBieAdapter = new ArrayAdapter<String>(this,
				R.layout.public_text_item, leiBiewTexts);
		queryLeiBie.setTitle("选择类别");
		queryLeiBie.setText(leiBiewTexts);
		queryLeiBie.setValue(leiBiewValues);
		queryLeiBie.setAdapter(leiBieAdapter);
		queryLeiBie
			.setOnItemSelectedListener(new SpinnerSelectedListener());
		
		ArrayAdapter<String> xinXiZTAdapter = new ArrayAdapter<String>(this,
				R.layout.public_text_item, xinXiZTTexts);
		queryXinXiZT.setTitle("选择信息状态");
		queryXinXiZT.setText(xinXiZTTexts);
		queryXinXiZT.setValue(zhuangTaiValue);
		queryXinXiZT.setAdapter(xinXiZTAdapter);
		queryXinXiZT
			.setOnItemSelectedListener(new SpinnerSelectedListener());
		ArrayAdapter<String> liuLanZTAdapter = new ArrayAdapter<String>(this,
				R.layout.public_text_item, liuLanZTTexts);
		queryLiuLanZt.setTitle("类别");
		queryLiuLanZt.setText(liuLanZTTexts);
		queryLiuLanZt.setValue(zhuangTaiValue);
		queryLiuLanZt.setAdapter(liuLanZTAdapter);
		queryLiuLanZt
			.setOnItemSelectedListener(new SpinnerSelectedListener());
	}

	

	/**
	 * Handles an operation reply. Unlike FxbkLbHandler, it dismisses proBar before the WebHandler
	 * check, so the dialog closes even when the response is rejected.
	 */
	class ShanChuHandler extends Handler {
		public ShanChuHandler() {
		}
		public ShanChuHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String response = msg.getData().getString("datasource");
			if(activeIsFinish){
				return;
			}
			proBar.setProgress(100);
			proBar.dismiss();
			if (!WebHandler.handleMessage(response, GongGaOTZActivity.this)) {
				return;
			}
			// Success is detected by the substring success anywhere in the raw response.
			if (response.indexOf("success") > -1) {// 操作成功
				Toast.makeText(GongGaOTZActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
				pageIndex=0;
				par.put("pIndex", pageIndex+"");
				queryFlag = false;
				OAUtil.quanXuan(listView, false);
				// Sent with pIndex 0 and queryFlag false, and the reply goes to listHandler, so
				// FxbkLbHandler processes it like any other list response.
				webServiceRun(par, "Blzx_BJ", listHandler);
			} else {
				Toast.makeText(GongGaOTZActivity.this, "操作失误", Toast.LENGTH_SHORT).show();
			}					
        }
	}
	
}
