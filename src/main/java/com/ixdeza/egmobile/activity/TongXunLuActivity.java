/*
 * Shows a three-tab contact list (tab 0 from parXT, tabs 1 and 2 from par), fetching pages through
 * webServiceRun and rendering each reply in its FxbkLbHandler. onCreate first asks "XtlxrBmDw" for
 * units and departments; only when that reply arrives does tab 0 get its unit id and its first
 * list request. A page selection switches the shared method and array names, makes a new list
 * handler bound to the new tab, and loads the tab once. Pull-down resets a tab to page 0 and
 * pull-up appends the next page. Edit mode marks rows and sends their ids to a delete method.
 */
package com.ixdeza.egmobile.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.adapter.PullToRefreshView;
import com.ixdeza.egmobile.adapter.SpinnerAlertDialog;
import com.ixdeza.egmobile.adapter.TongXunLuListViewAdapter;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-tab state is kept in three-slot arrays indexed by the ViewPager position, so slot 0 is the
 * first tab and slots 1 and 2 the other two.
 */
public class TongXunLuActivity extends SlidingFragmentActivity implements BasicActivity, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	/**
	 * 要改变的控件
	 */
	private ViewPager viewPager;//页卡内容
	/**
	 * Holds view1, view2 and view3 in page order; the pager adapter reads pages from this list by
	 * position.
	 */
	private List<View> views;//Tab页面列表
	private View view1,view2,view3;//各个页卡
	private TextView textView1,textView2,textView3;
	private ImageView imageView1,imageView2,imageView3,imageView;
	/**
	 * Width of the tab cursor bitmap, read in InitImageView and used for the tab offsets.
	 */
	private int bmpW;// 动画图片宽度
	private int offset=0;//偏移量
	/**
	 * Replaced with a new instance on every page selection, so any request sent through this field
	 * binds its reply to the tab that was current at that moment.
	 */
	private FxbkLbHandler listHandler=new FxbkLbHandler();
	ProgressDialog proBar;
	/**
	 * Total row count the server reports for each tab; it stays null until the tab's first reply,
	 * and onFooterRefresh checks for that.
	 */
	private Integer[] Counts=new Integer[3];//总项数
	/**
	 * Last page index appended for each tab; requests for more ask for this value plus one.
	 */
	private Integer[] pageIndexs=new Integer[3];//页码
	/**
	 * Rows loaded so far for each tab; null means the next reply builds a fresh adapter rather
	 * than merging.
	 */
	private JSONArray[] jsonArrs=new JSONArray[3];
	private ListView[] listView=new ListView[3];
	private PullToRefreshView[] swglLay=new PullToRefreshView[3];
	/**
	 * Request parameters for tab 0: page index, department id ("all" at start), name filter and,
	 * once known, unit id.
	 */
	private HashMap<String, String> parXT=new HashMap<String, String>();//系统
	/**
	 * Request parameters shared by tabs 1 and 2; only "type" differs ("2" or "3"), so a name or
	 * unit filter typed on one of them stays in the map when the other loads.
	 */
	private HashMap<String, String> par=new HashMap<String, String>();//公共与个人
	/**
	 * These three names and shanchuMethod are rewritten in onPageSelected for the selected tab;
	 * every list request and reply uses whatever they hold at that time.
	 */
	private String webMethodName="Xtlxr";//访问的网络方法
	private String jsonArrayName="Xtlxr";//访问的jsonArray名
	private String listCount="TXLLCount";//总项数的名称
	private String shanchuMethod="";//删除的网络方法
	private LinearLayout[] layShanChuTitle=new LinearLayout[3];
	private ShanChuHandler shanChuHandler=new ShanChuHandler();
	/**
	 * 当前的currIndex页
	 */
	private int currIndex = 0;
	/**
	 * Dialog相关变量
	 */
	private Boolean queryFlag=false;
	/**
	 * Unit names and unit ids for the unit selector, filled in the same order by addNode so that a
	 * position in one list matches the other.
	 */
	private List<String> danWeiDialogTexts;
	private List<String> danWeiDialogValues;
	private SpinnerAlertDialog danWeiDialog;
	private SpinnerAlertDialog buMengDialog;
	private AlertDialog queryFirstPageDialog;
	private AlertDialog queryDialogForName;
	EditText queryFirstPageName;
	/**
	 * Department trees, names and ids cached per unit id, so a unit already looked up is not
	 * fetched again.
	 */
	private HashMap<String, Node> buMengDialogRoot;
	private HashMap<String, List<String>> buMengDialogTexts;
	private HashMap<String,List<String>> buMengDialogValues;
	private String queryDWId;
	private String queryBMId;

	private List<HashMap<String, String>> dwLists;
	/**
	 * True until the unit selector fires its first selection; that first event picks the signed-in
	 * user's unit instead of the position it was given.
	 */
	boolean firstDanWeiDialog=true;
	/**
	 * Entries of the lower side-menu list; onCreate fills it with just the query entry, and the
	 * click listener switches on these resource ids.
	 */
	private static List<Object> listMenuBanGong;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, or the window raises an
		// error.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tong_xun_lu);
		ActivityGroup.put("tongXunLu", this);
		//初始化SliderMenu
		SlidingMenu sm = getSlidingMenu();
		SlidingMenu menu = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		// 设置 slding menu 的宽度 
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// 设置淡入淡出效果(0-1f) 
		sm.setFadeDegree(0.35f);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		LayoutInflater lf=getLayoutInflater();
		 //查询button
		ImageView im=(ImageView) findViewById(R.id.title_rightImage);
		// The title-bar search icon opens the unit and department query dialog on tab 0 and the
		// name query dialog on the other tabs.
		im.setVisibility(View.VISIBLE);
		im.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (currIndex==0) {
					queryFirstPageDialog.show();
				}else {
					queryDialogForName.show();
				}
			}});
		//进度条
		this.proBar = new ProgressDialog(this);
		this.proBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);//样式
		this.proBar.setMessage("加载中......");//提示
		// The spinner stays up until the first list reply; FxbkLbHandler dismisses it on each
		// reply.
		this.proBar.show();//显示
		this.proBar.setMax(100);
		this.proBar.setProgress(0);
		// Integer slots start out null, and the page arithmetic unboxes them, so every tab starts
		// at page 0 here.
		pageIndexs[0]=0;
		pageIndexs[1]=0;
		pageIndexs[2]=0;
		// Tab 0 starts with every department and an empty name; its unit id is added later, once
		// the unit list has arrived.
		parXT.put("pIndex", "0");
		parXT.put("bmid", "all");
		parXT.put("xm", "");
		//个人条件加载
		par.put("sfqb", "0");
		// The signed-in user's id and unit id are sent with every request for tabs 1 and 2.
		par.put("yhid", LoginBean.getCurrentUserInfo(this).getYhId());
		par.put("pIndex", "0");
		par.put("type", "2");
		par.put("dw", "");
		par.put("xm", "");
		par.put("dwid", LoginBean.getCurrentUserInfo(this).getDwId());
		//取得部门
		HashMap<String, String> BMpar=new HashMap<String, String>();
		BMpar.put("dwid", LoginBean.getCurrentUserInfo(this).getDwId());
		//查询Dialog初始化
		View v=lf.inflate(R.layout.activity_tongxunlu_queryfirstpagedialog,null);
		//所有单位，部门列表
		danWeiDialogTexts=new ArrayList<String>();
		danWeiDialogValues=new ArrayList<String>();
		buMengDialogRoot=new HashMap<String, Node>();
		buMengDialogTexts=new HashMap<String, List<String>>();
		buMengDialogValues=new HashMap<String, List<String>>();
		//单位选择框
		danWeiDialog=((SpinnerAlertDialog) v.findViewById(R.id.tongXunLu_danWeiDialog));
		danWeiDialog.setTitle("单位选择");
		// On each unit selection, the chosen unit id goes into queryDWId, and the department
		// selector is filled from the cache or from a "XtlxrBmDw" request for that unit.
		danWeiDialog.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				HashMap<String, String> par=new HashMap<String, String>();
				// On the first event the position is ignored: the list is searched for the user's
				// unit and the selector is moved to it. If nothing matches, queryDWId keeps its
				// old value and no dwid is sent.
				if(firstDanWeiDialog){
					//默认为当前登陆人的单位
					firstDanWeiDialog=false;
					for(int i=0;i<danWeiDialogValues.size();i++){
						if(LoginBean.getCurrentUserInfo(TongXunLuActivity.this).getDwId().equals(danWeiDialogValues.get(i))){
							queryDWId=danWeiDialogValues.get(i);
							par.put("dwid", queryDWId);
							((SpinnerAlertDialog)parent).setIndex(i);
							break;
						}
					}
					
				}else {
					queryDWId=danWeiDialogValues.get(position);
					par.put("dwid", queryDWId);
				}
				//如果缓存中没有部门信息 取得重网络加载
				if (buMengDialogValues.get(queryDWId)==null) {
					// The progress spinner covers the department fetch; WebHandler.handleMessage
					// or the code below dismisses it.
					proBar.setProgress(0);
					proBar.show();
					webServiceRun(par, "XtlxrBmDw", new Handler(new Handler.Callback() {
						public boolean handleMessage(Message msg) {
							String json=msg.getData().getString("datasource");	
							// Replies that arrive after the activity has finished are dropped
							// before they touch any view.
							if (activeIsFinish) {
								return false;
							}
							// A false result from WebHandler.handleMessage ends the handling, so
							// the parsing below runs only on replies it accepts.
							if (!WebHandler.handleMessage(json,TongXunLuActivity.this,proBar)) {
								return false;
							}
							try {
								JSONObject js=new JSONObject(json);
								JSONArray jsonDwArr=js.getJSONArray("bm");
								// Key names for the id, text, (none) and parent-id fields, which
								// OAUtil.getListNode reads to build the department nodes.
								String[] keys = { "id", "mc", null, "fid" };
								List<Node> nodes = OAUtil.getListNode(jsonDwArr,keys);
								// An "all" entry is put first so that the whole unit can be
								// picked, to match the "all" default that parXT starts with.
								Node first = new Node("全部","all");
								nodes.add(0,first);
								Node root=OAUtil.getAdapterRoot(nodes);
								//部门列表texts 
								List<String>bmTexts=new ArrayList<String>();
								List<String>bmValues=new ArrayList<String>();
								// Walking the same tree twice gives names and ids in the same
								// order, so a selector position maps straight to an id.
								bmTexts=addNode(root,bmTexts,null);
								bmValues=addNode(root, null,bmValues);
								//缓存部门信息
								buMengDialogTexts.put(queryDWId, bmTexts);
								// The cache is keyed by queryDWId as it stands when the reply
								// arrives.
								buMengDialogValues.put(queryDWId, bmValues);
								buMengDialogRoot.put(queryDWId,root);
								//部门
								ArrayAdapter<String> bm=new ArrayAdapter<String>(TongXunLuActivity.this, R.layout.public_text_item, bmTexts);
								// The adapter and the tree root are both given to the selector, so
								// its list and its tree match.
								buMengDialog.setAdapter(bm);
								buMengDialog.setRoot(root);
								proBar.dismiss();
							} catch (JSONException e) {
								e.printStackTrace();
								proBar.dismiss();
							}
							return false;
						}
					}));
				}else {
					//部门
					ArrayAdapter<String> bm=new ArrayAdapter<String>(TongXunLuActivity.this, R.layout.public_text_item, buMengDialogTexts.get(queryDWId));
					// A cache hit reuses the stored lists and tree with no network call.
					buMengDialog.setAdapter(bm);
					buMengDialog.setRoot(buMengDialogRoot.get(queryDWId));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
		//部门Spinner
		buMengDialog=(SpinnerAlertDialog) v.findViewById(R.id.tongXunLu_buMengDialog);
		buMengDialog.setTitle("部门选择");
		buMengDialog.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

			// Maps the department position back to its id through the current unit's cached id
			// list; the id is used only when the query is confirmed.
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				//取得查询条件
				queryBMId=buMengDialogValues.get(queryDWId).get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
		//查询条件Text
		queryFirstPageName=(EditText) v.findViewById(R.id.tongXunLu_name);
		//查询Dialog
		queryFirstPageDialog=new AlertDialog.Builder(this).setTitle("查询")  
			    .setView(v)  
			    .setPositiveButton("查询", new DialogInterface.OnClickListener() {  
			        @Override  
			        public void onClick(DialogInterface dialog, int which) {
			        	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			        	imm.hideSoftInputFromWindow(queryFirstPageName.getWindowToken(),0);
			        	dialog.dismiss();
			        	// queryFlag tells the next list reply to replace the tab's rows rather
			        	// than append them, and to keep the current adapter.
			        	queryFlag=true;
			        	proBar.show();
			        	String name=String.valueOf(queryFirstPageName.getText().toString());
			        	// A new query starts again from page 0 with the chosen department, name
			        	// and unit.
			        	pageIndexs[currIndex]=0;
				        parXT.put("pIndex", pageIndexs[currIndex]+"");
				        // queryBMId is null until a department has been selected in this dialog.
				        parXT.put("bmid", queryBMId);
						parXT.put("xm", name);
						parXT.put("dwid",queryDWId);
				        // listHandler is bound to the current tab, so the reply lands in that
				        // tab's list.
				        webServiceRun(parXT, webMethodName, listHandler);
			        }  
			    })  
			    .setNegativeButton("取消", new DialogInterface.OnClickListener() {  
			        @Override  
			        public void onClick(DialogInterface dialog, int which) {
			        	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			        	imm.hideSoftInputFromWindow(queryFirstPageName.getWindowToken(),0);
			        	dialog.dismiss();
			        }  
			    }).create();
		//个人、公共查询dialog
		View vOtherPageQuery=lf.inflate(R.layout.activity_tongxunlu_querydialog_otherpage, null);
		final EditText bmText=(EditText) vOtherPageQuery.findViewById(R.id.tongXunLu_otherPageBM);
		final EditText xmText=(EditText) vOtherPageQuery.findViewById(R.id.tongXunLu_otherPageName);
		queryDialogForName=new AlertDialog.Builder(this).setTitle("查询")  
			    .setView(vOtherPageQuery)  
			    .setPositiveButton("查询", new DialogInterface.OnClickListener() {  
			        @Override  
			        public void onClick(DialogInterface dialog, int which) {
			        	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			        	imm.hideSoftInputFromWindow(bmText.getWindowToken(),0);
			        	imm.hideSoftInputFromWindow(xmText.getWindowToken(),0);
			        	dialog.dismiss();
			        	// Same replace-not-append flow as the tab 0 query, but the free-text unit
			        	// and the name go into par for tabs 1 and 2.
			        	queryFlag=true;
			        	proBar.show();
			        	String dw=String.valueOf(bmText.getText().toString());
			        	String name=String.valueOf(xmText.getText().toString());
			        	pageIndexs[currIndex]=0;
				        par.put("pIndex", pageIndexs[currIndex]+"");
						par.put("xm", name);
						// The unit typed here is sent as "dw" text, not as a unit id.
						par.put("dw", dw);
				        webServiceRun(par, webMethodName, listHandler);
			        }  
			    })  
			    .setNegativeButton("取消", new DialogInterface.OnClickListener() {  
			        @Override  
			        public void onClick(DialogInterface dialog, int which) {
			        	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			        	imm.hideSoftInputFromWindow(bmText.getWindowToken(),0);
			        	imm.hideSoftInputFromWindow(xmText.getWindowToken(),0);
			        	dialog.dismiss();
			        }  
			    }).create();
		// First request: fetches units ("dw") and the signed-in unit's departments ("bm"); the tab
		// 0 list cannot load until this reply supplies a unit id.
		webServiceRun(BMpar, "XtlxrBmDw", new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				String json=msg.getData().getString("datasource");	
				if (activeIsFinish) {
					return false;
				}
				if (!WebHandler.handleMessage(json,TongXunLuActivity.this,proBar)) {
					return false;
				}
				// dwLists is created again on every reply, before parsing starts.
				dwLists=new ArrayList<HashMap<String,String>>();
				try {
					JSONObject js=new JSONObject(json);
					JSONArray jsonDwArr=js.getJSONArray("dw");
					JSONArray jsonBmArr=js.getJSONArray("bm");
					//得到默认单位id
					String dwId=((JSONObject)jsonDwArr.get(0)).getString("id");
					// The first unit is the default and is replaced by the user's own unit when
					// that id appears. An empty "dw" array makes get(0) throw JSONException, so no
					// list request is sent.
					for(int i=0;i<jsonDwArr.length();i++){
						if(LoginBean.getCurrentUserInfo(TongXunLuActivity.this).getDwId().equals(((JSONObject)jsonDwArr.get(i)).getString("id"))){
							dwId=((JSONObject)jsonDwArr.get(i)).getString("id");
							break;
						}
					}
					// Only now does parXT hold a unit id, so the first tab 0 list request is sent
					// from here.
					parXT.put("dwid", dwId);
					webServiceRun(parXT, webMethodName, listHandler);
					String[] keys = { "id", "mc", null, "fid" };
					List<Node> nodes = OAUtil.getListNode(jsonDwArr,keys);
					Node root=OAUtil.getAdapterRoot(nodes);
					// Passing both lists fills names and ids in one walk; texts comes back, while
					// values is filled in place.
					danWeiDialogTexts=addNode(root,danWeiDialogTexts,danWeiDialogValues);
					//单位
					ArrayAdapter<String> dw=new ArrayAdapter<String>(TongXunLuActivity.this, R.layout.public_text_item, danWeiDialogTexts);
					danWeiDialog.setAdapter(dw);
					danWeiDialog.setRoot(root);
					
					//部门列表texts 
					List<String>bmTexts=new ArrayList<String>();
					List<String>bmValues=new ArrayList<String>();
					//添加部门
					List<Node> bmNodes = OAUtil.getListNode(jsonBmArr,keys);
					Node first = new Node("全部","all");
					// The "all" entry here is given parent id "-1" before the tree is built.
					first.setFid("-1");
					bmNodes.add(0,first);
					Node bmRoot=OAUtil.getAdapterRoot(bmNodes);
					// The user's unit is cached at once, so the first unit selection for it finds
					// the departments without a second request.
					bmTexts=addNode(bmRoot,bmTexts,null);
					bmValues=addNode(bmRoot, null,bmValues);
					//预加载了本单位部门信息
					buMengDialogTexts.put(dwId, bmTexts);
					buMengDialogValues.put(dwId, bmValues);
					buMengDialogRoot.put(dwId,bmRoot);
					//部门
					ArrayAdapter<String> bm=new ArrayAdapter<String>(TongXunLuActivity.this, R.layout.public_text_item, bmTexts);
					buMengDialog.setAdapter(bm);
					buMengDialog.setRoot(bmRoot);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return false;
			}
		}));
		//Title返回按钮
		LinearLayout ly = (LinearLayout) this.findViewById(R.id.head_menu);  
		ly.setVisibility(View.VISIBLE);
		TextView contextTextView = (TextView) this.findViewById(R.id.head_menu_text);
		contextTextView.setText("返回");
		TextView textTitel=(TextView)findViewById(R.id.titel_text);
		textTitel.setText(R.string.main_txl);
		ly.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The side menu holds two lists: the shared main entries from MoaJs.mainListItems and this
		// screen's action list.
		setBehindContentView(R.layout.activity_swgllist_menu_frame);
		//设置菜单到左侧
		ListView caiDan=(ListView)findViewById(R.id.swMenu_listCaiDan);
		LeftMenuListAdapter lfa=new LeftMenuListAdapter(this, MoaJs.mainListItems);
		caiDan.setAdapter(lfa);
		lfa.setListViewHeightBasedOnChildren(caiDan);
		caiDan.setOnItemClickListener(new ListMenuOnItemClickListener());
		ListView banGong=(ListView) findViewById(R.id.swMenu_listBanGong);
		// Only the query entry is listed, so the add, edit and show-all cases in the click
		// listener are reached only if more entries are added here.
		listMenuBanGong=new ArrayList<Object>();
		listMenuBanGong.add(R.string.queryCh);
		//设置ListView Item和显示格式
        LeftMenuListAdapter listAdapter = new LeftMenuListAdapter(this, listMenuBanGong);
        banGong.setAdapter(listAdapter);
        listAdapter.setListViewHeightBasedOnChildren(banGong);
        banGong.setOnItemClickListener(new ListMenuBanGongOnItemClickListener());
		// Sized after both adapters have set their own heights.
		OAUtil.setCaiDanListViewHeight(caiDan, banGong);
		//按钮及文本
		InitImageView();
		// InitImageView must run before the page listener is built, because the listener reads
		// offset and bmpW when it is created.
		InitTextView();
		viewPager = (ViewPager) findViewById(R.id.tongXunLu_vPager);
		view1 = lf.inflate(R.layout.public_bian_ji_pull_list, null); 
		view2 = lf.inflate(R.layout.public_bian_ji_pull_list, null); 
		view3 = lf.inflate(R.layout.public_bian_ji_pull_list, null); 
		views = new ArrayList<View>();
		
		//加载listview
		listView[0]=(ListView)view1.findViewById(R.id.mainInfo_List);
		listView[1]=(ListView)view2.findViewById(R.id.mainInfo_List);
		listView[2]=(ListView)view3.findViewById(R.id.mainInfo_List);
		//加载刷新控件
		swglLay[0]=(PullToRefreshView) view1.findViewById(R.id.mainInfoList_pull_refresh_view);
		swglLay[1]=(PullToRefreshView) view2.findViewById(R.id.mainInfoList_pull_refresh_view);
		swglLay[2]=(PullToRefreshView) view3.findViewById(R.id.mainInfoList_pull_refresh_view);
		swglLay[0].setOnHeaderRefreshListener(TongXunLuActivity.this);
		swglLay[0].setOnFooterRefreshListener(TongXunLuActivity.this);
		swglLay[1].setOnHeaderRefreshListener(TongXunLuActivity.this);
		swglLay[1].setOnFooterRefreshListener(TongXunLuActivity.this);
		swglLay[2].setOnHeaderRefreshListener(TongXunLuActivity.this);
		swglLay[2].setOnFooterRefreshListener(TongXunLuActivity.this);
		
		layShanChuTitle[0]=(LinearLayout)view1.findViewById(R.id.bianJITitle);
		layShanChuTitle[1]=(LinearLayout)view2.findViewById(R.id.bianJITitle);
		layShanChuTitle[2]=(LinearLayout)view3.findViewById(R.id.bianJITitle);
		
		// Each tab gets its own row-click listener and edit-bar buttons (select all, delete,
		// leave), and all of them act on currIndex at click time.
		for (int i = 0; i < layShanChuTitle.length; i++) {
			listView[i].setOnItemClickListener(new ListViewOnItemClickListener());
			((TextView)layShanChuTitle[i].findViewById(R.id.titel_text1)).setOnClickListener(new textOnClickListener());
			((TextView)layShanChuTitle[i].findViewById(R.id.titel_text2)).setOnClickListener(new textOnClickListener());
			((TextView)layShanChuTitle[i].findViewById(R.id.titel_text3)).setOnClickListener(new textOnClickListener());
		}
		views.add(view1);
		views.add(view2);
		views.add(view3);
		// The three pages come from the same layout, so each page's list, pull view and edit bar
		// are found inside its own inflated view.
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		
		//当前view
		viewPager.setCurrentItem(0);
		// currIndex is 0 at this point, so a selection of page 0 here does not need a load of its
		// own; the "XtlxrBmDw" reply makes that first load.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(0);
	}
	
	/**
	 * Walks the tree in pre-order: each node comes before its children, and a node whose value is
	 * "-1" is skipped while its children are still visited. It returns texts, or values when texts
	 * is null. For a root "-1" with children A and B, where A has child A1, it yields A, A1, B.
	 */
	private List<String> addNode(Node root,List<String> texts,List<String> values){
		if (!"-1".equals(root.getValue())) {
			String text=root.getText();
			String value=root.getValue();
			if (values!=null) {
				values.add(value);
			}
			if(texts!=null) {
				texts.add(text);
			}
		}
		// The recursive calls add to the same lists the caller passed in, so their return values
		// can be ignored.
		if (!root.isLeaf()) {
			for(int i=0;i<root.getChildren().size();i++){
				addNode(root.getChildren().get(i),texts, values);
			}
		}
		// With both lists given, texts is returned and values is filled only as a side effect.
		if (texts==null) {
			return values;
		}
		return texts;
	}
	/**
	 * 编辑返回Handler
	 */
	class ShanChuHandler extends Handler{
		/**
		 * Handles the delete reply: on success it reloads the current tab from page 0; on failure
		 * it only shows a toast.
		 */
		public ShanChuHandler(){
			
		}
		public ShanChuHandler(Looper L){
			super(L);
			
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String json=msg.getData().getString("datasource");
			if (activeIsFinish) {
				return;
			}
			
			// The spinner is closed before the WebHandler check, so it also closes for replies
			// that check turns down.
			proBar.setProgress(100);
			proBar.dismiss();
			if (!WebHandler.handleMessage(json,TongXunLuActivity.this)) {
				return;
			}
			JSONObject js;
			try {
				js = new JSONObject(json);
				// A missing "result" key throws JSONException, so neither toast is shown.
				String result=js.getString("result");
				//如果编辑成功则刷新
				if ("success".equals(result)) {
					Toast.makeText(TongXunLuActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
					// Edit mode is only turned on for tabs above 0, so the reload below uses par.
					pageIndexs[currIndex]=0;
			        par.put("pIndex", pageIndexs[currIndex]+"");
					layShanChuTitle[currIndex].setVisibility(View.GONE);
					jsonArrs[currIndex]=null;
					// With jsonArrs cleared, the reply is treated as a first load and a new
					// adapter is built, which also clears the check marks.
					webServiceRun(par, webMethodName, listHandler);
				}else{
					Toast.makeText(TongXunLuActivity.this, "操作失误", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 读取网络json字符串 并展现列表的Handler
	 * 
	 */
	class FxbkLbHandler extends Handler{
		// The tab that was current when this handler was created. Replies are stored under it.
		private final int tabIndex=currIndex;
		
		/**
		 * The tab is fixed when the handler is created, and the field is filled before this
		 * constructor body runs.
		 */
		public FxbkLbHandler(){}
		public FxbkLbHandler(Looper L){
			super(L);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String json=msg.getData().getString("datasource");
			// This local hides the field, so a reply is stored under its own tab even if the user
			// has moved to another page since.
			int currIndex=tabIndex;
			
			if (activeIsFinish) {
				return;
			}
			
			//进度条
			proBar.setProgress(100);
			// A false result from WebHandler.handleMessage ends here; the pull view is handed to
			// it along with the JSON.
			proBar.dismiss();
			//判断页面是否退出，json是否为null
			if (!WebHandler.handleMessage(json,TongXunLuActivity.this,swglLay[currIndex])) {
				return;
			}
			JSONObject js;
			try {
				js = new JSONObject(json);
				System.out.println(js.toString());
				// The total is read first, so a reply without the count key goes to the error
				// toast.
				Counts[currIndex]=js.getInt(listCount);
				//第一次加载
				if (jsonArrs[currIndex]==null) {
					// A first load clears queryFlag as well. The adapter is built only when
					// "VerifyInfo" is true; otherwise the tab stays empty and jsonArrs stays null.
					queryFlag=false;
					 Boolean bo=js.getBoolean("VerifyInfo");
					if(bo){
						jsonArrs[currIndex]=js.getJSONArray(jsonArrayName);						
						@SuppressWarnings({ "unchecked", "rawtypes" })
						TongXunLuListViewAdapter pAdapter=new TongXunLuListViewAdapter(TongXunLuActivity.this, jsonArrs[currIndex], false,currIndex);
						listView[currIndex].setAdapter(pAdapter);
					}
				}else {
					// On a query, the adapter keeps running but gets the new array, so the list
					// starts again from the reply's first row.
					if (queryFlag) {
						queryFlag=false;
						@SuppressWarnings("unchecked")
						TongXunLuListViewAdapter adapter=(TongXunLuListViewAdapter)listView[currIndex].getAdapter();
						jsonArrs[currIndex]=js.getJSONArray(jsonArrayName);//替换JSONArr
						adapter.setJsonArr(jsonArrs[currIndex]);
						adapter.notifyDataSetChanged();
					}else {
						@SuppressWarnings("unchecked")
						TongXunLuListViewAdapter adapter=(TongXunLuListViewAdapter)listView[currIndex].getAdapter();
						// Remembers the old length plus one: with 20 rows before, the view is
						// placed at position 21 once the next page is added.
						int listViewLength=jsonArrs[currIndex].length()+1;//缓存ListView长度
						// Rows from MoaJs.addJsonArry are stored back as the tab's data.
						jsonArrs[currIndex]=MoaJs.addJsonArry(js.getJSONArray(jsonArrayName), jsonArrs[currIndex]);//拼接JsonArr
						// The page index moves on only after a reply has been merged, so a failed
						// "more" request asks for the same page again.
						pageIndexs[currIndex]+=1;
						adapter.setJsonArr(jsonArrs[currIndex]);
						adapter.notifyDataSetChanged();
						// The offset is the screen height less 100 pixels, so the old last row
						// sits near the bottom and the new rows show beneath it.
						listView[currIndex].setSelectionFromTop(listViewLength, OAUtil.getHeightPixels()-100);
						
					}
				}
				//刷新
				Refresh(swglLay[currIndex]);
			} catch (JSONException e) {
				// On a parse failure the pull view is still reset, so it does not keep spinning.
				e.printStackTrace();
				Toast.makeText(TongXunLuActivity.this, "加载错误", Toast.LENGTH_SHORT).show();
				Refresh(swglLay[currIndex]);
			}
		}
		
	}
	/**
	 * Centres the cursor under one third of the screen: with a 1080-pixel width and a 60-pixel
	 * bitmap, offset = (360 - 60) / 2 = 150.
	 */
	private void InitImageView() {
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.form_info_cusor).getWidth();// 获取图片宽度
		// OAUtil.widthPixels must already be set before this runs, or offset is worked out from
		// whatever value it holds.
		offset = (OAUtil.widthPixels / 3 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();//设置动画图片
		matrix.postTranslate(offset, 0);
	}
	/**
	 * The label and icon for each tab both select the same page index: 0, 1 or 2.
	 */
	private void InitTextView() {
		textView1 = (TextView)findViewById(R.id.xiTongTXLText);
		textView2 = (TextView)findViewById(R.id.gongGongTXLText);
		textView3 = (TextView)findViewById(R.id.geRenTXLText);

		imageView1 = (ImageView) findViewById(R.id.xiTongTXLImage);
		imageView2 = (ImageView) findViewById(R.id.gongGongTXLImage);
		imageView3 = (ImageView) findViewById(R.id.geRenTXLImage);
		
		textView1.setOnClickListener(new MyOnClickListener(0));
		textView2.setOnClickListener(new MyOnClickListener(1));
		textView3.setOnClickListener(new MyOnClickListener(2));
		imageView1.setOnClickListener(new MyOnClickListener(0));
		imageView2.setOnClickListener(new MyOnClickListener(1));
		imageView3.setOnClickListener(new MyOnClickListener(2));
	}
	/**
	 * Serves the fixed list of page views; the page object for a position is the view itself.
	 */
	public class MyViewPagerAdapter extends PagerAdapter{  
		  
        private List<View> mListViews;  
        public MyViewPagerAdapter(List<View> mListViews) {  
            this.mListViews = mListViews;//构造方法，参数是页卡，以下方法是viewPager的规则  
        }  
        @Override  
        public void destroyItem(ViewGroup container, int position, Object object)   {  
            container.removeView(mListViews.get(position));
        }    
        @Override  
        public Object instantiateItem(ViewGroup container, int position){  
             // Index 0 puts the page first among the container's children; the ViewPager lays it
             // out by position, not by child order.
             container.addView(mListViews.get(position), 0);  
             return mListViews.get(position);  
        }  
        @Override  
        public int getCount() {              
            return mListViews.size();  
        }  
        @Override  
        public boolean isViewFromObject(View view, Object object) {
            // Identity works here because instantiateItem returns the view itself as the key.
            return view==object;  
        }  
    }  
	/**
	 * Changes the tab's request setup when a page is selected, loads the tab only once, and
	 * rebinds listHandler to it.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		/**
		 * With offset 150 and bmpW 60, one = 360 (a full third of a 1080-pixel screen), and two =
		 * 720.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The sliding menu is set back to margin-only touch after each page change, so swipes
			// in the middle of the page move the pager.
			TongXunLuActivity.this.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			// Tabs 1 and 2 share method "GrTxl" and the "Xtlxr" array; only the "type" put into
			// par tells them apart.
			switch (position) {
			case 0:
				webMethodName="Xtlxr";
				listCount="TXLLCount";
				jsonArrayName="Xtlxr";
				shanchuMethod="";
				textView1.setTextColor(0xff0a59a8);
				textView2.setTextColor(0xff808080);
				textView3.setTextColor(0xff808080);
				imageView1.setImageResource(R.drawable.address_list_xt_activity);
				imageView2.setImageResource(R.drawable.address_list_gg);
				imageView3.setImageResource(R.drawable.address_list_self);
				break;
			case 1:
				webMethodName="GrTxl";
				listCount="TXLLCount";
				jsonArrayName="Xtlxr";
				shanchuMethod="";
				textView1.setTextColor(0xff808080);
				textView2.setTextColor(0xff0a59a8);
				textView3.setTextColor(0xff808080);
				imageView1.setImageResource(R.drawable.address_list_xt);
				imageView2.setImageResource(R.drawable.address_list_gg_activity);
				imageView3.setImageResource(R.drawable.address_list_self);
				// par is shared, so "type" has to be written again on every switch to tab 1 or tab
				// 2.
				par.put("type", "2");
				break;
			case 2:
				webMethodName="GrTxl";
				listCount="TXLLCount";
				jsonArrayName="Xtlxr";
				shanchuMethod="";
				textView1.setTextColor(0xff808080);
				textView2.setTextColor(0xff808080);
				textView3.setTextColor(0xff0a59a8);
				imageView1.setImageResource(R.drawable.address_list_xt);
				imageView2.setImageResource(R.drawable.address_list_gg);
				imageView3.setImageResource(R.drawable.address_list_self_activity);
				par.put("type", "3");
				break;

			}
			// Moves from the old tab's slot to the new one: from tab 0 to tab 2 gives 0 to 720
			// with the sample values.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* position, 0, 0);
			// currIndex must change before the request below, because the list handler is created
			// for the tab in currIndex and stores the reply under it.
			currIndex = position;
			// Created after currIndex changes, so its fixed tab is the new page.
			listHandler=new FxbkLbHandler();
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			// A tab that has already loaded keeps its rows and is not fetched again; pull-down is
			// the way to reload it.
			if (jsonArrs[currIndex]==null) {
				// Tab 0 reads parXT and the other tabs read par.
				if (position>0) {
			        par.put("pIndex", pageIndexs[currIndex]+"");
			        System.out.println(par.toString()+"--"+webMethodName);
	        		webServiceRun(par, webMethodName, listHandler);
				}else {
					parXT.put("pIndex", pageIndexs[currIndex]+"");
	        		webServiceRun(parXT, webMethodName, listHandler);
				}
			}
		}
		
	}

	/**
	 * Loads the next page after a 200 ms delay, but only when the server's total is larger than
	 * the rows already held.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// currIndex is read when the runnable runs, not when the pull started.
		swglLay[currIndex].postDelayed(new Runnable() {
			@Override
			public void run() {
				setFootOrHead(2);
				// A tab with no reply yet has no count to compare, so the pull view is simply
				// reset.
				if (Counts[currIndex] == null || jsonArrs[currIndex] == null) {
					Refresh(swglLay[currIndex]);
					return;
				}
				// With 25 rows in total and 20 loaded, 25 > 20 asks for the next page; at 25 of 25
				// the "finished" toast is shown instead.
				if (Counts[currIndex] <= jsonArrs[currIndex].length()) {
					Toast.makeText(TongXunLuActivity.this, R.string.formInfoFinsh, Toast.LENGTH_SHORT).show();
					Refresh(swglLay[currIndex]);
				}else {
					if (currIndex>0) {
				        // The request asks for the stored page plus one; pageIndexs moves on only
				        // when FxbkLbHandler adds that page.
				        par.put("pIndex", (pageIndexs[currIndex]+1)+"");
		        		webServiceRun(par, webMethodName, listHandler);
					}else {
						parXT.put("pIndex", (pageIndexs[currIndex]+1)+"");
		        		webServiceRun(parXT, webMethodName, listHandler);
					}
				}
			}
			}, 200);
		
	}
	/**
	 * Reloads the current tab from page 0 after a 200 ms delay.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The runnable reads the activity's currIndex when it runs.
		swglLay[currIndex].postDelayed(new Runnable() {
			@Override
			public void run() {
				    //加载条件
					pageIndexs[TongXunLuActivity.this.currIndex]=0;
					// Nulling the rows makes the reply take the first-load branch, which builds a
					// new adapter.
					jsonArrs[TongXunLuActivity.this.currIndex]=null;
					// A top margin of minus the header height moves the header out of view.
					swglLay[TongXunLuActivity.this.currIndex].setHeaderTopMargin(-swglLay[TongXunLuActivity.this.currIndex].mHeaderViewHeight);
					if (TongXunLuActivity.this.currIndex>0) {
						par.put("pIndex", pageIndexs[currIndex]+"");
		        		webServiceRun(par, webMethodName, listHandler);
					}else {
						parXT.put("pIndex", pageIndexs[currIndex]+"");
		        		webServiceRun(parXT, webMethodName, listHandler);
					}
					setFootOrHead(1);
				}
			}, 200);
	}
	
	/**
	 * Lets a tab label or icon select its page; onPageSelected then does the switch.
	 */
	private class MyOnClickListener implements View.OnClickListener {  
		  
		private int index = 0;  
		  
		public MyOnClickListener(int i) {  
		    index = i;  
		}  
		  
		public void onClick(View v) {
			viewPager.setCurrentItem(index); 
		}  
	};
	/**
	 * Runs the side-menu actions, chosen by the resource id stored at the clicked position.
	 */
	class ListMenuBanGongOnItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			if (parent.getId() == R.id.swMenu_listBanGong) {
				// The cast unboxes the list entry, so each entry must be an Integer string
				// resource id.
				switch ((Integer)listMenuBanGong.get(position)) {
				case R.string.AllMail:
					if (currIndex>0) {
						webServiceRun(par, webMethodName, listHandler);
					}else {
						// For tab 0 this sets "sfqb" to "1" in parXT before the request, and the
						// value stays there for later tab 0 requests.
						parXT.put("sfqb", "1");
						webServiceRun(parXT, webMethodName, listHandler);
					}
					break;
				case R.string.addMail:
					// Saves the current tab's loaded rows as device contacts through
					// OAUtil.AddContact.
					new SaveContactTask().execute();
					break;
				case R.string.bianJi:
					//公共编辑通信录
					if (currIndex>0) {
						// Edit mode is only offered for tabs above 0; the sliding menu closes
						// first and then the edit bar and the check boxes appear.
						showContent();
						layShanChuTitle[currIndex].setVisibility(View.VISIBLE);
						@SuppressWarnings("unchecked")
						TongXunLuListViewAdapter pAdapter=((TongXunLuListViewAdapter)listView[currIndex].getAdapter());
						// Turns on the adapter's check-box mode for this tab, which changes how
						// row clicks are handled.
						pAdapter.setFlagLists(true,currIndex);
						pAdapter.notifyDataSetChanged();
						
					}
					break;
				// Closes the side menu and opens the same query dialog as the title-bar icon.
				case R.string.queryCh:
					showContent();
					if (currIndex==0) {
						queryFirstPageDialog.show();
					}else {
						queryDialogForName.show();
					}
					
					break;
				default:
					break;
				}
			}
		}
	}
	/**
	 * Runs the contact save off the UI thread, with the shared progress dialog shown while it
	 * runs.
	 */
	class SaveContactTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Reads the tab's rows as they are when the task starts; null rows are passed on
			// unchanged.
			OAUtil.AddContact(jsonArrs[currIndex], currIndex, TongXunLuActivity.this);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Closes the spinner and the sliding menu once the save has finished.
			if (proBar != null) {
				proBar.dismiss();
				showContent();
			}
		}

		@Override
		protected void onPreExecute() {
			// Reuses the shared dialog with a new message; these settings stay in place after the
			// task ends.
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

	}

	/**
	 * In edit mode a row click toggles its check box; otherwise it opens the detail screen for
	 * that row.
	 */
	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TongXunLuListViewAdapter pjAdapter=(TongXunLuListViewAdapter)listView[currIndex].getAdapter();
			// getFlagLists tells whether the adapter is showing check boxes for this tab.
			if (pjAdapter.getFlagLists(currIndex)) {
				CheckBox cb=(CheckBox)view.findViewById(R.id.neiBuYJ_check);
				if (cb!=null) {
					cb.toggle();
					pjAdapter.select(position, cb.isChecked());
				}
			}else {
				try {
					// The row's JSON is handed over through FormInfoListJsonBean before the jump;
					// a bad position ends in the catch and nothing opens.
					FormInfoListJsonBean.setFormInfoBean(jsonArrs[currIndex].getJSONObject(position), getApplicationContext());
					ListItemsCacheBean.setActivity(TongXunLuActivity.this);
					HashMap map = new HashMap();
					// The detail screen gets the tab index as the "txlFormFlag" string.
					map.put("txlFormFlag", currIndex+"");
					activityJump(TongXunLuActivity.this, TongXunLuFormInfoActivity.class, map);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	/**
	 * Handles the edit bar: select all or none, delete the checked rows, or leave edit mode.
	 */
	class textOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titel_text1:
				// OAUtil.quanXuanBol holds the current select-all state, so each click on this
				// button flips it.
				if (OAUtil.quanXuanBol) {
					OAUtil.quanXuan(listView[currIndex], false);
				}else {
					OAUtil.quanXuan(listView[currIndex], true);
				}
				break;
			case R.id.titel_text2:
				// Sends the checked rows' "id" values under "idlist" to the delete method in
				// shanchuMethod.
				bianJiMethdo(shanchuMethod, "id", "idlist");
				break;
			case R.id.titel_text3:
				// Leaving edit mode hides the bar, turns off check boxes and clears every check
				// mark.
				layShanChuTitle[currIndex].setVisibility(View.GONE);
				@SuppressWarnings("unchecked")
				TongXunLuListViewAdapter pjAdapter=(TongXunLuListViewAdapter)listView[currIndex].getAdapter();
				pjAdapter.setFlagLists(false,currIndex);
				pjAdapter.notifyDataSetChanged();
				OAUtil.quanXuan(listView[currIndex], false);
				break;
			default:
				break;
			}
		}
		
	}
	class SpinnerSelectedListener implements android.widget.AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
		
	}
	/**
	 * @param shanChuMethodName 删除方法名称
	 * @param ID 传入的id
	 * @param idName 传入的id名称
	 */
	private void bianJiMethdo(String shanChuMethodName,String ID,String idName){
		// Joins the "id" of each checked row with "|": rows 0 and 3 with ids "a" and "b" give
		// "a|b". The order follows the selection map's entries; a row that fails to parse is left
		// out.
		String str="";
		//取得HashMap中选中list集合
		for (Map.Entry<Integer,Boolean> cb :((TongXunLuListViewAdapter)listView[currIndex].getAdapter()).getIsSelected().entrySet()) {
			int key=cb.getKey();
			boolean bol=cb.getValue();
			if (bol) {
				try {
					JSONObject js=jsonArrs[currIndex].getJSONObject(key);
					// The separator is only put between ids, so the string has no leading "|".
					if (str.length()>0) {
						str+="|"+js.getString(ID);
					}else {
						str+=js.getString(ID);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// The request is sent even when nothing is checked, with an empty id list.
		HashMap<String, String> parShanChu=new HashMap<String, String>();
		parShanChu.put(idName, str);
		// The reply goes to shanChuHandler, which reloads the tab when it succeeds.
		webServiceRun(parShanChu, shanChuMethodName, shanChuHandler);
	}
	/**
	 * Detaches the pager adapter and its page views when the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// viewPager is null if onCreate stopped before it was found.
		if (viewPager != null) {
			viewPager.setAdapter(null);
			viewPager.removeAllViews();
		}
	}

	/**
	 * Returns true without adding any items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
