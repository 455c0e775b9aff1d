/*
 * Shows the signed-in user's followed items ("关注") as a pull-to-refresh, swipeable list, with a
 * query dialog, a side menu and an edit mode for deleting several rows at once. onCreate fills the
 * shared parameter map par from intent extras or the logged-in user and sends the first "Gz"
 * request. FxbkLbHandler then builds, replaces or extends the list, depending on whether jsonArr
 * is null and on queryFlag. jsonArr mirrors the adapter rows in order, and the click,
 * batch-delete, swipe-delete and result paths all index into it by row position. onStart wires the
 * menus and list listeners, so it relies on onCreate having already found listView and created
 * queryDialog.
 */
package com.ixdeza.egmobile.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.adapter.ListViewCompat;
import com.ixdeza.egmobile.adapter.MyGuanZhuListViewAdapter;
import com.ixdeza.egmobile.adapter.PullToRefreshView;
import com.ixdeza.egmobile.adapter.SlideView;
import com.ixdeza.egmobile.adapter.SpinnerAlertDialog;
import com.ixdeza.egmobile.bean.FormInfoListJsonBean;
import com.ixdeza.egmobile.bean.ListItemsCacheBean;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.bean.SildeRightMessageItem;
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
 * The activity is its own header/footer refresh listener and SlideView listener; onSlide keeps at
 * most one row swiped open by remembering the last opened one.
 */
public class WoDeGuanZhuActivity  extends SlidingFragmentActivity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,BasicActivity ,SlideView.OnSlideListener{
	private PullToRefreshView swglLay;
	private ListViewCompat listView;
	//全选的TextView
	TextView shanChuQuanXuan;
	//存放左侧侧滑菜单-班公和菜单
	private static List<Object> listMenuBanGong;
	/**
	 * Delete bar shown in edit mode; it is hidden again on header refresh and after a successful
	 * batch delete.
	 */
	private LinearLayout layShanChuTitle;
	/**
	 * Shown before list requests and dismissed by the reply handlers.
	 */
	ProgressDialog proBar;
	private FxbkLbHandler listHandler=new FxbkLbHandler();
	private ShanChuHandler shanChuHandler=new ShanChuHandler();
	/**
	 * Query parameters bt, lb, yhid, dwid and pIndex, reused for every "Gz" request; paging and
	 * refresh rewrite only pIndex, while a query also rewrites bt and lb.
	 */
	private HashMap<String,String> par = new HashMap<String,String>(); 
	private AlertDialog queryDialog;
	/**
	 * Set when the query dialog is submitted so the next non-fresh reply replaces the rows instead
	 * of appending; cleared once a reply consumes it.
	 */
	private Boolean queryFlag = false;
	/**
	 * Index into leiBiewValue of the category chosen in the query spinner.
	 */
	private int leiBieFlag = 0;
	private Dialog leiBieDanXuanDialog;
	SpinnerAlertDialog  queryLeiBie;
	/**
	 * Parallel to leiBiewValue: index 1 shows "收文" and sends "sw", index 4 shows "公告通知" and sends
	 * "gg".
	 */
	private String[] leiBiewTexts = { "全部", "收文", "发文", "单位文化", "公告通知", "自定义" };
	private String[] leiBiewValue = { "all", "sw", "fw", "xw", "gg", "zdy" };
	/**
	 * Rows currently listed, in adapter order; null means the next "Gz" reply is treated as a
	 * fresh load that creates a new adapter.
	 */
	public JSONArray jsonArr;
	/**
	 * Zero-based index of the last page merged into the list; the footer asks for pageIndex+1, and
	 * only an appended reply advances it.
	 */
	private int pageIndex;
	/**
	 * Server total from GZCount, compared with jsonArr's length to decide whether another page
	 * exists.
	 */
	private Integer SWCount;
	public SlideView mLastSlideViewWithStatusOn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sideslip_list);
		ActivityGroup.put("MyGuanZhu", this);
		LinearLayout shunXuFeng = (LinearLayout) findViewById(R.id.head_menu);
		shunXuFeng.setVisibility(LinearLayout.VISIBLE);
		TextView shunXuFengText = (TextView) findViewById(R.id.head_menu_text);
		ImageView titleImage = (ImageView)findViewById(R.id.title_rightImage);
		titleImage.setVisibility(View.VISIBLE);
		// queryDialog is only created at the end of onCreate, but clicks can only arrive after
		// onCreate returns, so it is set by then.
		titleImage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				queryDialog.show();
			}
		});
		shunXuFengText.setText("返回");
		TextView title = (TextView) findViewById(R.id.titel_text);
		title.setText(R.string.main_mygz);
		shunXuFeng.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WoDeGuanZhuActivity.this.finish();
			}
		});
		
		layShanChuTitle = (LinearLayout) findViewById(R.id.sideslip_shanchuTitle);
		swglLay   = (PullToRefreshView)findViewById(R.id.sideslip_pull_refresh_view);
		swglLay.setOnHeaderRefreshListener(this);
		swglLay.setOnFooterRefreshListener(this);
		listView  = (ListViewCompat)findViewById(R.id.sideslip_list);
		// The progress dialog covers the first request and is dismissed by FxbkLbHandler.
		proBar=new ProgressDialog(this);
		proBar.setMessage("加载中......");
		proBar.show();
		proBar.setMax(100);
		proBar.setProgress(0);
		Bundle bl = getIntent().getExtras();
		// 初始化查询参数
		String bt="";
		// Defaults are category "all" and the logged-in user's ids; extras, when present, override
		// them.
		String lb = leiBiewValue[0];
		String userId = LoginBean.getCurrentUserInfo(this).getYhId();
		String unitId = LoginBean.getCurrentUserInfo(this).getDwId();
		int index=0;
		// A missing extra makes getString return null and the following trim throw; the catch
		// keeps whatever was assigned up to that point and the defaults for the rest.
		try {
		if (bl != null && bl.size() > 0) {
			mainName = bl.getString("activityName");
			title.setText(bl.getString("activityName"));
			String indexStr = bl.getString("pIndex");
			// A blank pIndex counts as 0; a non-numeric one throws NumberFormatException, which is
			// caught, leaving pageIndex at its initial 0.
			if(indexStr.trim().length()==0){
				indexStr="0";
			}
			pageIndex = Integer.valueOf(indexStr);
			bt = bl.getString("bt");
			userId = bl.getString("yhid");
			unitId = bl.getString("dwid");
			lb = bl.getString("lb").trim();
			if(lb.length()==0){
				lb=leiBiewValue[0];
			}
			// Maps the category value back to its spinner index, e.g. lb "gg" gives index 4; an
			// unknown value leaves the spinner at 0 while par still carries that value.
			for (int i = 0; i < leiBiewValue.length; i++) {
				if (leiBiewValue[i].equals(lb)) {
					index = i;
					break;
				}
			}
			
		} else {
			pageIndex = 0;
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Written after parsing so that this first request and every later one share the same map.
		par.put("bt", bt);
		par.put("lb", lb);
		par.put("yhid", userId);
		par.put("dwid", unitId);
		par.put("pIndex", pageIndex+"");
		System.out.println(par.toString());
		// jsonArr is still null here, so the reply goes through the fresh-load branch of
		// FxbkLbHandler.
		webServiceRun( par,"Gz",listHandler);
		//创建左侧侧滑菜单
		SlidingMenu sm=getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// Menu frame whose two list views are bound in onStart.
		setBehindContentView(R.layout.activity_swgllist_menu_frame);
		
		//创建查询对话框
		View queryInfo=getLayoutInflater().inflate(R.layout.activity_my_guan_zhu_querydialog, null);
		final EditText queryBT=(EditText)queryInfo.findViewById(R.id.myGuanzhu_QueryBT);
		// The query title starts with the bt the screen was opened with.
		queryBT.setText(bt);
		
		queryLeiBie = (SpinnerAlertDialog ) queryInfo.findViewById(R.id.myGuanzhu_LeiBie);
		ArrayAdapter<String> leiBieArrayAdapter = new ArrayAdapter<String>(this, R.layout.public_text_item, leiBiewTexts);
		queryLeiBie.setTitle("类别");
		queryLeiBie.setText(leiBiewTexts);
		queryLeiBie.setValue(leiBiewValue);
		queryLeiBie.setAdapter(leiBieArrayAdapter);
		// Spinner and leiBieFlag start on the opening category, so submitting without touching the
		// spinner keeps the same lb.
		queryLeiBie.setIndex(index);
		leiBieFlag = index;
		queryLeiBie.setOnItemSelectedListener(new SpinnerSelectedListener());
		queryDialog=new AlertDialog.Builder(this)
		.setTitle("查询").setView(queryInfo)
		.setPositiveButton("查询", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				proBar.show();
				proBar.setMax(100);
				proBar.setProgress(0);
				String queryBt=String.valueOf(queryBT.getText());
				// A new query always starts from the first page.
				pageIndex=0;
				par.put("pIndex", pageIndex+"");
				par.put("bt", queryBt);
				// leiBieFlag starts at the opening category and then changes only through SpinnerSelectedListener.
				par.put("lb", leiBiewValue[leiBieFlag]);
				// Makes the reply replace the rows of the existing adapter; if jsonArr is null at
				// that time, the fresh-load branch runs and clears the flag instead.
				queryFlag = true;
				System.out.println(par.toString());
				webServiceRun(par, "Gz", listHandler);
			}
		}).setNegativeButton("取消",null).create();
	}

	@Override
	protected void onStart() {
		super.onStart();
		//获取当前侧滑菜单ListView的对象
		ListView menuListView=(ListView)findViewById(R.id.swMenu_listCaiDan);
		// The main menu comes from MoaJs.mainListItems and is rebuilt on every start.
		LeftMenuListAdapter lad=new LeftMenuListAdapter(this,MoaJs.mainListItems);
		menuListView.setAdapter(lad);
		lad.setListViewHeightBasedOnChildren(menuListView);
		//添加点击事件
		menuListView.setOnItemClickListener(new ListMenuOnItemClickListener());
		//获取当前侧滑菜单在班工和的ListView的对象
		ListView banGongMenuListView=(ListView)findViewById(R.id.swMenu_listBanGong);
		// Recreated here so that repeated starts do not pile up entries: position 0 is the query
		// entry and position 1 is the edit entry.
		listMenuBanGong =new ArrayList<Object>();
		listMenuBanGong.add(R.string.queryCh);
		listMenuBanGong.add(R.string.bianJi);
		LeftMenuListAdapter lad1= new LeftMenuListAdapter( this , listMenuBanGong);
		banGongMenuListView.setAdapter(lad1);
		lad1.setListViewHeightBasedOnChildren(banGongMenuListView);
		//添加点击事件
		banGongMenuListView.setOnItemClickListener(new ListMenuBanGongOnItemClickListener());
		//添加点击事件
		listView.setOnItemClickListener(new ListViewOnItemClickListener());
		//添加长按事件
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> listGroup, View clickItem,
					int position, long id) {

				// Same gating as a tap: an open swiped row is closed, a row that has just scrolled
				// back only clears isScrollToZero, and only otherwise does edit mode start.
				if(!listView.isSlide){
					if(listView.mFocusedItemView.isRightShow){
						listView.isScrollToRightDisable();
					}else if(!listView.mFocusedItemView.isRightShow
							&&listView.mFocusedItemView.isScrollToZero){
						listView.mFocusedItemView.isScrollToZero = false;
					}else{
						MyGuanZhuListViewAdapter mla=(MyGuanZhuListViewAdapter)listView.getAdapter();
						bianJiZHuangTai(mla,layShanChuTitle,true);
						listView.isBianJi=true;
					}
				}
				// Returns false, so the long press is not reported as consumed.
				return false;
					
				
			}
		});
		shanChuQuanXuan=(TextView)findViewById(R.id.titel_text1);
		shanChuQuanXuan.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				TextView tt=(TextView)view;
				// OAUtil.quanXuanBol holds the current select-all state; each tap flips it through
				// quanXuan and switches the label between 全选 and 取消全选.
				if(OAUtil.quanXuanBol){
					OAUtil.quanXuan(listView,false);
					tt.setText("全选");
				}else{
					OAUtil.quanXuan(listView,true);
					tt.setText("取消全选");
				}
			}
			
		});
		TextView shanCuText=(TextView)findViewById(R.id.titel_text2);
		shanCuText.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				MyGuanZhuListViewAdapter mla=(MyGuanZhuListViewAdapter)listView.getAdapter();
				int count =mla.getCount();
				HashMap<String,String> param = new HashMap<String,String>();
				String idList="";//被选中的关注项的id拼接
				String btList="";//被选中的关注项的标题拼接
				// Relies on jsonArr matching the adapter order, e.g. selected rows with ids a and
				// c give "a|c", with the titles joined the same way; an empty selection sends
				// empty lists.
				for(int i=0;i<count;i++){
					if(mla.getIsSelected(i)){
						try {
							JSONObject js=jsonArr.getJSONObject(i);
							if(idList.length()>0){
								idList = idList+"|"+js.getString("id");
								btList = btList+"|"+js.getString("bt");
							}else{
								idList = js.getString("id");
								btList = js.getString("bt");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				param.put("idlist", idList);
				param.put("xm", LoginBean.getCurrentUserInfo(WoDeGuanZhuActivity.this).getXm());
				param.put("dwid", LoginBean.getCurrentUserInfo(WoDeGuanZhuActivity.this).getDwId());
				param.put("titlelist", btList);
				// ShanChuHandler reloads the list from page 0 on success.
				webServiceRun(param, "Gzsc", shanChuHandler);
			}
			
		});
		TextView quXiaoShanCiText=(TextView)findViewById(R.id.titel_text3);
		quXiaoShanCiText.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				MyGuanZhuListViewAdapter mla=(MyGuanZhuListViewAdapter)listView.getAdapter();
				// Leaves edit mode, clears every check and resets the select-all label.
				bianJiZHuangTai(mla,layShanChuTitle,false);
				OAUtil.quanXuan(listView,false);
				shanChuQuanXuan.setText("全选");
				listView.isBianJi=false;
			}
			
		});
		OAUtil.setCaiDanListViewHeight(menuListView, banGongMenuListView);
	}
	int rightDeletePos=-1;//存放从右侧滑删除的条目的位置
	public void rightDeleteData(int pos){
		rightDeletePos = pos;
		// The row object is captured now, because the reply arrives later and is removed by
		// identity rather than by position.
		final SildeRightMessageItem rightDeleteItem = ((MyGuanZhuListViewAdapter)listView.getAdapter()).getJoArr().get(pos);
		String idList="";//侧滑删除的关注项的id
		String btList="";//侧滑删除的关注项的标题
		try {
			// id and bt come from jsonArr at the same index as the adapter row.
			JSONObject js=jsonArr.getJSONObject(pos);
			idList = js.getString("id");
			btList = js.getString("bt");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String,String> param = new HashMap<String,String>();
		param.put("idlist", idList);
		param.put("xm", LoginBean.getCurrentUserInfo(WoDeGuanZhuActivity.this).getXm());
		param.put("dwid", LoginBean.getCurrentUserInfo(WoDeGuanZhuActivity.this).getDwId());
		param.put("titlelist", btList);
		// Unlike the batch delete, success here removes the single row locally instead of
		// reloading.
		webServiceRun(param, "Gzsc", new Handler(new Handler.Callback(){

			@Override
			public boolean handleMessage(Message msg) {
				String str = msg.getData().getString("datasource");
				// Replies that arrive after the activity has finished are dropped.
				if(activeIsFinish){
					return false;
				}
				proBar.setProgress(100);
				proBar.dismiss();
				// When WebHandler returns false, the reply is not parsed.
				if(!WebHandler.handleMessage(str, WoDeGuanZhuActivity.this)){
					return false;
				}
				try {
					JSONObject jo = new JSONObject(str);
					String result = jo.getString("result");
					if("success".equals(result)){
						Toast.makeText(WoDeGuanZhuActivity.this, "删除成功", 500).show();
						MyGuanZhuListViewAdapter mla=(MyGuanZhuListViewAdapter)listView.getAdapter();
						List<SildeRightMessageItem> listj = mla.getJoArr();
						// The row is captured when the request is sent because the reply arrives later.
						// jsonArr is rebuilt from the adapter's list so the positions used by the
						// click handler keep matching the adapter rows after removal.
						listj.remove(rightDeleteItem);
						jsonArr = mla.getJSArray(listj);
						mla.notifyDataSetChanged();
					}else{
						Toast.makeText(WoDeGuanZhuActivity.this, "删除失误", 500).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(WoDeGuanZhuActivity.this, "连接不上服务器", 1000).show();
				}
				return false;
			}
			
		}));
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The delayed Runnable runs on the UI thread about 200 ms after the pull.
		swglLay.postDelayed(new Runnable() {
			@Override
			public void run() {
				setFootOrHead(2);
				// With nothing loaded, or once the loaded count reaches GZCount, there is nothing
				// more to fetch; e.g. 25 total with 20 loaded requests page pageIndex+1.
				if(jsonArr==null||SWCount<=jsonArr.length()){
					Toast.makeText(WoDeGuanZhuActivity.this,R.string.formInfoFinsh,500).show();
					Refresh(swglLay);
				}else{
					// Only par changes here; pageIndex is advanced by the handler after the page
					// has been merged.
					par.put("pIndex", (pageIndex+1)+"");
					webServiceRun(par,"Gz",listHandler);
				}
			}
		}, 200);
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		swglLay.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageIndex=0;
				// Clearing jsonArr makes the reply rebuild the adapter from page 0.
				jsonArr=null;
				layShanChuTitle.setVisibility(LinearLayout.GONE);
				par.put("pIndex", pageIndex+"");
				// A negative top margin of the header's own height moves the header back out of
				// view.
				swglLay.setHeaderTopMargin(-swglLay.mHeaderViewHeight);
				webServiceRun(par,"Gz",listHandler);
				setFootOrHead(1);
			}
		}, 200);
	}

	@Override 
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu has no items.
		return true;
	}
	/**
	 * Handles "Gz" replies: a fresh load builds a new adapter, a query reply swaps the rows into
	 * the current adapter, and otherwise the page is merged onto jsonArr.
	 */
	class FxbkLbHandler extends Handler{
		
		/**
		 * The no-arg constructor binds to the creating thread's looper; the handler is created as
		 * a field while the activity is constructed on the main thread.
		 */
		public FxbkLbHandler() {
			super();
		}

		public FxbkLbHandler(Looper L) {
			super(L);
		}
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			String str = msg.getData().getString("datasource");
			if(activeIsFinish){
				return ;
			}
			// When WebHandler returns false, the reply is not parsed.
			if(!WebHandler.handleMessage(str, WoDeGuanZhuActivity.this,swglLay,proBar)){
				return ;
			}
			try {
				JSONObject jo = new JSONObject(str);
				System.out.println(jo.toString());
				// GZCount is read first, so the footer check uses the latest total; a missing key
				// throws and falls into the error path.
				SWCount = jo.getInt("GZCount");
				// Fresh load after onCreate, header refresh or a successful batch delete.
				if (jsonArr == null) {
					queryFlag = false;
					// When VerifyInfo is false on a fresh load, jsonArr stays null and an empty
					// adapter is set, so the next reply is treated as fresh again.
					if(jo.getBoolean("VerifyInfo")){
						jsonArr = jo.getJSONArray("GZList");
						MyGuanZhuListViewAdapter adapter=new MyGuanZhuListViewAdapter(WoDeGuanZhuActivity.this,jsonArr,false);
						listView.setAdapter(adapter);
					}else{
						listView.setAdapter(new MyGuanZhuListViewAdapter(WoDeGuanZhuActivity.this,new JSONArray(),false));
					}
				} else {
					// A query reply keeps the existing adapter and swaps its rows.
					if(queryFlag){
						queryFlag = false;
						MyGuanZhuListViewAdapter mla=(MyGuanZhuListViewAdapter)listView.getAdapter();
						jsonArr = jo.getJSONArray("GZList");
						mla.setJsonArr(jsonArr);
						mla.notifyDataSetChanged();
					}else{
						MyGuanZhuListViewAdapter mla=(MyGuanZhuListViewAdapter)listView.getAdapter();
						int num = jsonArr.length();
						// e.g. with 20 rows already loaded, the list scrolls so that item 21 sits
						// 100 pixels above the bottom of the screen.
						int pos = num+1;
						jsonArr = MoaJs.addJsonArry(jo.getJSONArray("GZList"),jsonArr);
						// Only a merged page advances pageIndex, so a failed page request is
						// retried with the same index.
						pageIndex+=1;
						mla.setJsonArr(jsonArr);
						mla.notifyDataSetChanged();
						listView.setSelectionFromTop(pos, OAUtil.getHeightPixels()-100);
					}
				}
				Refresh(swglLay);
				proBar.setProgress(100);
				proBar.dismiss();
			} catch (JSONException e) {
				e.printStackTrace();
				proBar.setProgress(100);
				proBar.dismiss();
				Toast.makeText(WoDeGuanZhuActivity.this, "加载错误", Toast.LENGTH_SHORT).show();
				Refresh(swglLay);
			}
		}
	}
	/**
	 * ListView的项目点击事件类
	 */
	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> listGroup, View clickItem, int position, long itemId) {
			// A tap is ignored while a slide is in progress; an open row is closed and a
			// just-returned row only clears its flag.
			if(!listView.isSlide){
				if(listView.mFocusedItemView.isRightShow){
					listView.isScrollToRightDisable();
				}else if(!listView.mFocusedItemView.isRightShow
						&&listView.mFocusedItemView.isScrollToZero){
					listView.mFocusedItemView.isScrollToZero = false;
				}else{
					MyGuanZhuListViewAdapter mla=(MyGuanZhuListViewAdapter)listView.getAdapter();
					boolean isBianJi=mla.getFlagList();
					// When getFlagList is true, the tap toggles the row's checkbox and records it
					// with select instead of opening the item.
					if(isBianJi){
						CheckBox checkBox=(CheckBox)clickItem.findViewById(R.id.myGuanZhu_check);
						checkBox.toggle();
						mla.select(position, checkBox.isChecked());
					}else{
						try {
							// The category in lb picks the target screen: 单位文化, 公告通知 and 自定义 are
							// matched as substrings, while 收文, 收文查看, 发文 and 发文查看 must match
							// exactly.
							JSONObject jsonObject=new JSONObject(jsonArr.getJSONObject(position).toString());
							ListItemsCacheBean.setActivity(WoDeGuanZhuActivity.this);
							HashMap  data=new HashMap();
							Class<?> cls=null;
							String lbValue = jsonObject.getString("lb");
							String id = "";
							String xxid = "";
							if(lbValue.indexOf("单位文化")!=-1){
								data.put("falgForm", "danWeiWenHua");
								data.put("pos", position+"");
								// e.g. lj "/Forms/PublicInfo/XW/XWCK.aspx?xxid=123" leaves xxid
								// "123".
								xxid = jsonObject.getString("lj").replace("/Forms/PublicInfo/XW/XWCK.aspx?xxid=", "");
								jsonObject.put("gz", "true");
								cls=GongGaoTZFormInfoActivity.class;
							}else if(lbValue.indexOf("公告通知")!=-1){
								String str = jsonObject.getString("lj").replace("/Forms/PublicInfo/GG/GGCK.aspx?", "");
								// Only the first two query parameters are read: ggid goes to id
								// and xxid to xxid, e.g. "ggid=7&xxid=9" gives id 7 and xxid 9.
								String[] nid= str.split("&");
								if(nid.length>1){
									if(nid[0].indexOf("ggid")>=0){
										id = nid[0].replace("ggid=", "");
									}else if(nid[0].indexOf("xxid")>=0){
										xxid = nid[0].replace("xxid=", "");
									}
									if(nid[1].indexOf("ggid")>=0){
										id = nid[1].replace("ggid=", "");
									}else if(nid[1].indexOf("xxid")>=0){
										xxid = nid[1].replace("xxid=", "");
									}
								}else{
									if(nid[0].indexOf("ggid")>=0){
										id = nid[0].replace("ggid=", "");
									}else if(nid[0].indexOf("xxid")>=0){
										xxid = nid[0].replace("xxid=", "");
									}
								}
								// Without an xxid parameter, xxid falls back to the ggid value.
								if(xxid.length()==0){
									xxid=id;
								}
								jsonObject.put("gz", "true");
								data.put("pos", position+"");
								cls=GongGaoTZFormInfoActivity.class;
							}else if(lbValue.equals("收文")){//处理收文类型
								String gzlid = "";
								String str = jsonObject.getString("lj").replace("/Forms/CuForm/FormHandle.aspx?", "");
								String[] nid= str.split("&");
								if(nid[0].indexOf("gzlid")>=0){
									gzlid = nid[0].replace("gzlid=", "");
								}else if(nid[0].indexOf("xxid")>=0){
									xxid = nid[0].replace("xxid=", "");
								}
								if(nid.length>1){
									if(nid[1].indexOf("gzlid")>=0){
										gzlid = nid[1].replace("gzlid=", "");
									}else if(nid[1].indexOf("xxid")>=0){
										xxid = nid[1].replace("xxid=", "");
									}
								}else{
									gzlid = "";
								}
								jsonObject.put("gzlid", gzlid);
								// getString throws when bywmc, xxzt or bzh is missing, and the
								// catch below then skips navigation for that row.
								jsonObject.put("bywmc", jsonObject.getString("bywmc"));
								jsonObject.put("xxzt", jsonObject.getString("xxzt"));
								jsonObject.put("bzh", jsonObject.getString("bzh"));
								cls = FormInfoActivity.class;
							}else if(lbValue.equals("收文查看")){//处理收文类型
								String gzlid = "";
								String str = jsonObject.getString("lj").replace("/Forms/OfficialDoc/idoc.aspx?", "");
								String[] nid= str.split("&");
								if(nid[0].indexOf("gzlid")>=0){
									gzlid = nid[0].replace("gzlid=", "");
								}else if(nid[0].indexOf("xxid")>=0){
									xxid = nid[0].replace("xxid=", "");
								}
								if(nid.length>1){
									if(nid[1].indexOf("gzlid")>=0){
										gzlid = nid[1].replace("gzlid=", "");
									}else if(nid[1].indexOf("xxid")>=0){
										xxid = nid[1].replace("xxid=", "");
									}
								}else{
									gzlid = "";
								}
								// The 查看 variants also send QXLevel false and read from the idoc
								// page path.
								jsonObject.put("QXLevel", false);
								jsonObject.put("gzlid", gzlid);
								jsonObject.put("bywmc", jsonObject.getString("bywmc"));
								jsonObject.put("xxzt", jsonObject.getString("xxzt"));
								jsonObject.put("bzh", jsonObject.getString("bzh"));
								cls = FormInfoActivity.class;
							}else if(lbValue.equals("发文")){//处理发文类型
								String gzlid = "";
								String str = jsonObject.getString("lj").replace("/Forms/CuForm/FormHandle.aspx?", "");
								String[] nid= str.split("&");
								if(nid[0].indexOf("gzlid")>=0){
									gzlid = nid[0].replace("gzlid=", "");
								}else if(nid[0].indexOf("xxid")>=0){
									xxid = nid[0].replace("xxid=", "");
								}
								if(nid.length>1){
									if(nid[1].indexOf("gzlid")>=0){
										gzlid = nid[1].replace("gzlid=", "");
									}else if(nid[1].indexOf("xxid")>=0){
										xxid = nid[1].replace("xxid=", "");
									}
								}
								jsonObject.put("gzlid", gzlid);
								jsonObject.put("bywmc", jsonObject.getString("bywmc"));
								jsonObject.put("xxzt", jsonObject.getString("xxzt"));
								cls = FormInfoActivity.class;
								jsonObject.put("bzh", jsonObject.getString("bzh"));
							}else if(lbValue.equals("发文查看")){//处理发文类型
								String gzlid = "";
								String str = jsonObject.getString("lj").replace("/Forms/OfficialDoc/idoc.aspx?", "");
								String[] nid= str.split("&");
								if(nid[0].indexOf("gzlid")>=0){
									gzlid = nid[0].replace("gzlid=", "");
								}else if(nid[0].indexOf("xxid")>=0){
									xxid = nid[0].replace("xxid=", "");
								}
								if(nid.length>1){
									if(nid[1].indexOf("gzlid")>=0){
										gzlid = nid[1].replace("gzlid=", "");
									}else if(nid[1].indexOf("xxid")>=0){
										xxid = nid[1].replace("xxid=", "");
									}
								}else{
									gzlid = "";
								}
								jsonObject.put("QXLevel", false);
								jsonObject.put("gzlid", gzlid);
								jsonObject.put("bywmc", jsonObject.getString("bywmc"));
								jsonObject.put("xxzt", jsonObject.getString("xxzt"));
								jsonObject.put("bzh", jsonObject.getString("bzh"));
								cls = FormInfoActivity.class;
							}else if(lbValue.indexOf("自定义")!=-1){
								String gzlid = "";
								String str = jsonObject.getString("lj").replace("/Forms/CuForm/FormHandle.aspx?", "");
								String[] nid= str.split("&");
								if(nid[0].indexOf("gzlid")>=0){
									gzlid = nid[0].replace("gzlid=", "");
								}else if(nid[0].indexOf("xxid")>=0){
									xxid = nid[0].replace("xxid=", "");
								}
								if(nid.length>1){
									if(nid[1].indexOf("gzlid")>=0){
										gzlid = nid[1].replace("gzlid=", "");
									}else if(nid[1].indexOf("xxid")>=0){
										xxid = nid[1].replace("xxid=", "");
									}
								}
								// Custom items open the process screen in edit mode, marked with
								// className FromBanLi.
								cls = InitiateProcessFromInfoActivity.class;
								jsonObject.put("gzlid", gzlid);
								jsonObject.put("bywmc", jsonObject.getString("bywmc"));
								jsonObject.put("xxzt", jsonObject.getString("xxzt"));
								jsonObject.put("bzh", jsonObject.getString("bzh"));
								jsonObject.put("isEdit", true);
								jsonObject.put("className", "FromBanLi");
							}
							// A copy of the row is handed on, so the row keeps its own id for Gzsc.
							jsonObject.put("xxid", xxid);
							jsonObject.put("id", id);
							// The row is handed over through FormInfoListJsonBean; pos goes along
							// because onActivityResult reads it back to remove the row.
							FormInfoListJsonBean.setFormInfoBean(jsonObject,getApplicationContext());
							data.put("fromClass", "WoDeGuanZhu");
							data.put("pos", position+"");
							// Request code 1 is the code onActivityResult checks.
							activityJumpToResult(WoDeGuanZhuActivity.this, cls, data, 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			
		}
		
	}
	/**
	 * 班公和的左侧固定菜单
	 */
	class ListMenuBanGongOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> listGroup, View clickItem, int position, long id) {
			if(listGroup.getId()==R.id.swMenu_listBanGong){
				// The entries are string resource ids, so the clicked id picks the action
				// directly.
				int num=(Integer)listMenuBanGong.get(position);
				switch(num){
					case R.string.bianJi:
						MyGuanZhuListViewAdapter mla=(MyGuanZhuListViewAdapter)listView.getAdapter();
						bianJiZHuangTai(mla,layShanChuTitle,true);
						break;
					case R.string.queryCh:
						// Brings the content back into view before the dialog opens.
						showContent();
						queryDialog.show();
						break;
				}
			}
		}
	}

	@Override
	public void onSlide(View view, int status) {

		// Opening a different row collapses the one that was open before.
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		if (status == SlideView.SLIDE_STATUS_ON) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1 is the request code passed to activityJumpToResult. When
		// a detail screen reports isGuanZhu false, the row is removed locally without reloading.
		// The pos check guards against a list that changed in the meantime.
		if(resultCode==RESULT_OK&&requestCode==1){
			// A missing isGuanZhu extra counts as unfollowed, but a missing pos (-1) still stops
			// the removal.
			Boolean isGuanZhu = data.getBooleanExtra("isGuanZhu", false);
			if(!isGuanZhu){
				int pos = data.getIntExtra("pos", -1);
				if(pos!=-1){
					if(jsonArr!=null&&jsonArr.length()>pos){
						MyGuanZhuListViewAdapter mla=(MyGuanZhuListViewAdapter)listView.getAdapter();
						List<SildeRightMessageItem> listj = mla.getJoArr();
						listj.remove(pos);
						jsonArr = mla.getJSArray(listj);
						mla.notifyDataSetChanged();
					}
				}
			}
		}
	}
	/**
	 * Handles the batch-delete ("Gzsc") reply; on success it leaves edit mode and reloads from
	 * page 0 with the current bt and lb still in par.
	 */
	class ShanChuHandler extends Handler {
		public ShanChuHandler() {
			super();
		}

		public ShanChuHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String str = msg.getData().getString("datasource");
			if (activeIsFinish) {
				return;
			}
			proBar.setProgress(100);
			proBar.dismiss();
			if (!WebHandler.handleMessage(str, WoDeGuanZhuActivity.this)) {
				return;
			}
			try {
				JSONObject jo = new JSONObject(str);
				String result = jo.getString("result");
				if ("success".equals(result)) {
					listView.isBianJi=false;
					Toast.makeText(WoDeGuanZhuActivity.this, "操作成功", 500).show();
					pageIndex=0;
					par.put("pIndex", pageIndex+"");
					queryFlag = false;
					layShanChuTitle.setVisibility(LinearLayout.GONE);
					// Clearing jsonArr and queryFlag makes the reload go through the fresh-load
					// branch.
					jsonArr = null;
					webServiceRun(par, "Gz", listHandler);
				} else {
					Toast.makeText(WoDeGuanZhuActivity.this, "操作失误", 500).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Stores the spinner position as leiBieFlag, which the query dialog reads when submitted;
	 * onNothingSelected keeps the last value.
	 */
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			leiBieFlag = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
}
