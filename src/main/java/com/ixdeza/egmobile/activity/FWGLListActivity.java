/*
 * Shows a paged, filterable list of outgoing documents fetched through the GFWList call, plus a
 * sliding side menu whose only query entry reopens the filter dialog. onCreate seeds the shared
 * par map from the launching extras and the current user. Every request reuses par and delivers
 * its result to FxbkLbHandler: the first load, the filter dialog, pull-down refresh and pull-up
 * paging. The handler picks its branch from shared state: a null jsonArr rebuilds the adapter,
 * queryFlag replaces the rows, and otherwise a page is appended. The DBCount value in each
 * response tells onFooterRefresh when no pages remain.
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

//发文管理
public class FWGLListActivity extends  SlidingFragmentActivity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener ,BasicActivity{

	private PullToRefreshView fwglLay;// 下拉刷新的 View
	private ListView listView;// 原来显示数据的 listView
	/**
	 * Null until the first successful load and again after a pull-down refresh; FxbkLbHandler uses
	 * that null to choose between building a new adapter and updating the existing one.
	 */
	private JSONArray jsonArr;//发文列表数据
	
	private AlertDialog queryDialog;//查询用的
	/**
	 * Index of the last page shown; paging requests ask for pageIndex+1, while reloads and queries
	 * send 0.
	 */
	private int pageIndex;//页数	
	
	ProgressDialog proBar;//进度条
	
	/**
	 * Holds string resource ids, not text; the menu click handler casts entries back to Integer to
	 * compare them with R.string.queryCh.
	 */
	private static List<Object > listMenuBanGong;//办公查询菜单数据 
	
	//请求接口
	/*
	 * 条件查询接口
	 */
	private static final String casMethodName = "GFWList";//接口名称
	
	/**
	 * Spinner position, not the status code itself; the query button looks the code up as
	 * mValue[xxztValue], so the default 0 sends "-1".
	 */
	private int xxztValue;//消息状态
	
	private FxbkLbHandler listHandler = new  FxbkLbHandler();
	//查询时的参数
	private HashMap<String, String> par = new HashMap<String, String>();		
	
	 
	/**
	 * Parallel with mValue: the label and the status code at the same index belong together, so
	 * index 3 pairs 结束 with "0".
	 */
	private static final String[] statusLabels = { "全部", "未执行",
			"在办", "结束" };
	private static final String[] mValue = { "-1", "1", "2",
			"0" };//列表查询时候用的消息状态
	
	 /**
	  * Set by the query button and cleared by the handler, so the next response replaces the list
	  * instead of being appended as a further page.
	  */
	 private Boolean queryFlag=false;//是不是查询用的列表	
	 
	/**
	 * Total row count reported by the server; it stays null until a response arrives, and while
	 * null onFooterRefresh does not page.
	 */
	private Integer DBCount;
	  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//无标题栏  
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fwgllist);
		//添加到ActivityGroup中			
		ActivityGroup.put("FWGL",this);
		
		LinearLayout headMenu =(LinearLayout)this.findViewById(R.id.head_menu);
		headMenu.setVisibility(View.VISIBLE);
		
		final TextView headMenuBtn = (TextView) findViewById(R.id.head_menu_text);
		ImageView rightImage = (ImageView) findViewById(R.id.title_rightImage);
		rightImage.setVisibility(View.VISIBLE);
		//右上角图标的点击事件
		rightImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				queryDialog.show();				
			}
		});
		
		headMenuBtn.setText("返回");
		
		 final TextView topText = (TextView) findViewById(R.id.titel_text);
		 topText.setText("发文管理");
		 
		 headMenu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {										
					FWGLListActivity.this.finish();										
				}
			});
		 
		//找到 PullToRefreshView ,并设置监听  
	    fwglLay  = (PullToRefreshView) findViewById(R.id.FWList_pull_refresh_view);
	    fwglLay.setOnHeaderRefreshListener(this);
	    fwglLay.setOnFooterRefreshListener(this);
	    
	    //找到原来的 listView  
	    listView  = (ListView) findViewById(R.id.fwgl_list);
	    
	    //等待进度条
		proBar = new ProgressDialog(this);
		proBar.setMessage("加载中......");
		// Shown before the first request is sent and dismissed by FxbkLbHandler when a response
		// arrives.
		proBar.show();
		proBar.setMax(100);
      	proBar.setProgress(0);	    
			
	  	//绑定ListItem单击事件
		listView.setOnItemClickListener(new ListViewOnItemClickListener());
		
		//获取 Intent 的数据
		Bundle  b = this.getIntent().getExtras();	
		LoginBean.getCurrentUserInfo(FWGLListActivity.this).getYhId();
		LoginBean.getCurrentUserInfo(FWGLListActivity.this).getDwId();
		LoginBean.getCurrentUserInfo(FWGLListActivity.this).getJsId();
		
		String wh, bt, xxzt;// 发文管理查询条件
		int i = 0;//文件状态下拉框的选中位置
	      // An empty or absent extras bundle starts with no filters and page 0.
	      if(b !=null&&b.size()>0){
	        try{
	        	 topText.setText(b.getString("activityName"));//头部TextView显示
	        	 mainName=b.getString("activityName");   
	        	 // A blank pIndex counts as 0. A missing or non-numeric pIndex throws into the
	        	 // outer catch, which clears all three filters but leaves pageIndex at its current
	        	 // value.
	        	 pageIndex =Integer.valueOf(b.getString("pIndex").trim().length()==0?"0":b.getString("pIndex").trim());
		     
	        	 //查询条件  ：编号、标题， 消息状态 ，用户名，角色，单位
	        	   bt=b.getString("bt");
	        	 	
	        	   xxzt="";
	        	   wh="";
	        	   
	        	 	//实现记住查询条件功能
		        	 try {
		        		 	b.getString("yhid");
							wh = b.getString("wh");
							xxzt =b.getString("xxzt");
							 // Finds the spinner position whose code equals the remembered status:
							 // xxzt "2" stops at i = 2 (在办), while a null or unknown value runs to
							 // 4 and is reset to the first entry below.
							 for (i = 0; i < mValue.length; i++) {
								 if(mValue[i].equals(xxzt)){
									 break;
								 }
							 }
							 //没有匹配的状态时选中第一项
							 if (i == mValue.length) {
								 i = 0;
							 }
							 
						} catch (Exception e) {
							i = 0;
						} 
	        }catch(Exception e){
	        	bt="";
	        	wh="";
	        	xxzt="";
	        }
	      }else{
	    	  	bt="";
	        	wh="";
	        	xxzt="";
	        	pageIndex=0;
	      }
		
	      // par is the one parameter map shared by every later request, so refresh and paging keep
	      // these filters and user ids until the query dialog overwrites them.
	      par.put("wh",wh);//文号
		  par.put("bt",bt);//标题
	      par.put("xxzt",xxzt);//状态
	      par.put("yhid",   LoginBean.getCurrentUserInfo(this).getYhId());//用户名
	      par.put("jsid",   LoginBean.getCurrentUserInfo(this).getJsId());//角色
	      par.put("dwid",   LoginBean.getCurrentUserInfo(this).getDwId());//单位
	      par.put("pIndex", pageIndex+"");//页数
	      
			System.out.println(par.toString()+ "-FWLISTPar--");			
			// The response comes back to listHandler as a message whose data holds the JSON text
			// under "datasource".
			webServiceRun(par, casMethodName, listHandler);
					
			//菜单开始==============
		      // configure the SlidingMenu
		      SlidingMenu menu = getSlidingMenu();
		      menu.setShadowWidthRes(R.dimen.shadow_width);
		      menu.setShadowDrawable(R.drawable.shadow);
		      menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		      menu.setFadeDegree(0.35f);
		      menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		    
		      setBehindContentView(R.layout.activity_swgllist_menu_frame);
		   
		      //主菜单menuListView
			  ListView swMenuListView=(ListView)findViewById(R.id.swMenu_listCaiDan);
			  LeftMenuListAdapter	mListAdapter = new LeftMenuListAdapter(this,MoaJs.mainListItems);
		 	  swMenuListView.setAdapter(mListAdapter);								    
		 	  mListAdapter.setListViewHeightBasedOnChildren(swMenuListView);		 	  
			  //绑定菜单项的点击事件
		 	swMenuListView.setOnItemClickListener(new ListMenuOnItemClickListener());
		 	   
		 	//办公查询menuListView
		 	 ListView swListViewUpCaiDan=(ListView)findViewById(R.id.swMenu_listBanGong);
		 	/**********办公查询列表取值******************/
	    	listMenuBanGong=new ArrayList<Object >();
	    	// The query menu has this single entry, so it is the only row its click handler acts
	    	// on.
	    	listMenuBanGong.add(R.string.queryCh);//查询
		 	LeftMenuListAdapter	mListAdapterDown = new LeftMenuListAdapter(this,listMenuBanGong);
		 	swListViewUpCaiDan.setAdapter(mListAdapterDown);
		 	mListAdapterDown.setListViewHeightBasedOnChildren(swListViewUpCaiDan);
			//绑定菜单项的点击事件
             swListViewUpCaiDan.setOnItemClickListener(new ListMenuBanGongOnItemClickListener());  
             
           //查询对话框的页面配置
        	LayoutInflater inflaters = getLayoutInflater();  
  		    final View  layout = inflaters.inflate(R.layout.activity_fwgllist_querydialog,(ViewGroup)findViewById(R.id.fwListQueryLay));
  		    //编号
  		    final EditText queryWH= (EditText)layout.findViewById(R.id.fwQueryWH);
  		    //标题
  		    final EditText queryBT= (EditText)layout.findViewById(R.id.fwQueryBT); 
  		    // Pre-fills the dialog with the remembered title and number so that a repeat query
  		    // starts from the previous conditions.
  		    queryBT.setText(bt);
  		    queryWH.setText(wh);
  		    queryDialog  = new AlertDialog.Builder(this )
  		   		.setTitle( "查询" )
  		   	    .setView(layout)
  		   		.setPositiveButton( "查询" ,  new  DialogInterface.OnClickListener() {
  		     
  		       @Override
  		       public   void  onClick(DialogInterface dialog,  int  whichButton) {		     
  		    	// Resets paging to page 0 and sets queryFlag before sending, so FxbkLbHandler
  		    	// replaces the current rows with the first page matching the new number, title and
  		    	// status.
  		    	dialog.dismiss();  
  		    	 queryFlag=true;
  		    	 proBar .show();
  		    	  
  		    	 String  upwh=String.valueOf(queryWH.getText());
  		    	 String upbt=String.valueOf(queryBT.getText());
  		    	  		      	  
  		    	 
  		    //记录条件，根据新条件得到结果更新列表	
  		    	pageIndex=0;
  		    	par.put("pIndex", pageIndex+"");
		    	par.put("wh",upwh);//文号
		    	par.put("bt",upbt);//标题
			    par.put("xxzt", mValue[xxztValue]);//状态
		    	  
		    	webServiceRun(par, casMethodName, listHandler);
  		     }  
  		   })
  		  .setNegativeButton( "取消" ,  null )
  		  .create();
  		    
  		  SpinnerAlertDialog listTypeSpinner = (SpinnerAlertDialog)layout.findViewById(R.id.FWWenJianZTSpinner);
  		  //spinner绑定适配器
  		  ArrayAdapter<String> adapter = new ArrayAdapter<String>( this, R.layout.public_text_item,statusLabels );
  		  listTypeSpinner.setTitle("文件状态");
  		  listTypeSpinner.setText(statusLabels);
  		  listTypeSpinner.setValue(mValue);
  		  
  		 adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	 	  
	 	  listTypeSpinner.setAdapter(adapter);
  		  // Preselects the position found from the remembered xxzt.
  		  listTypeSpinner.setIndex(i);
	 	  listTypeSpinner.setOnItemSelectedListener(new SpinnerSelectedListener());
		
	 	  OAUtil.setCaiDanListViewHeight( swMenuListView, swListViewUpCaiDan);
	}
	 /**
	 * 列表显示网络请求回调句柄
	 * 
	 */
	class FxbkLbHandler extends Handler{
			
			public FxbkLbHandler(){
				super();
			}
			public FxbkLbHandler(Looper looper){
				super(looper);
			}
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String result = msg.getData().getString("datasource");
				 proBar.setProgress(100);
				 proBar.dismiss();
				 
				// A false result means the response is not used as list data, and nothing below
				// runs.
				if(!WebHandler.handleMessage(result, FWGLListActivity.this, fwglLay)){
					return;
				}
				
				try {
					
					// 转换成JSONObject
					JSONObject object = new JSONObject(result);
					System.out.println(object.toString());
					
					// A response without DBCount, VerifyInfo or DBList throws JSONException, which
					// shows the 加载错误 toast and still calls Refresh.
					DBCount= object.getInt("DBCount");
					// jsonArr is null on the first load and after a pull-down refresh, so a new
					// adapter is built. If VerifyInfo is false an empty adapter is set.
					if(jsonArr==null)
					{
						queryFlag=false;
						if (object.getBoolean("VerifyInfo")) {
							jsonArr=object.getJSONArray("DBList");//从 JSONObject 中取得存放列表数据的 JSONArray
							SWGLListViewAdapter adapter = new SWGLListViewAdapter(FWGLListActivity.this, jsonArr,
									"fwgl"); 
							listView.setAdapter(adapter);
							
							proBar.setProgress(100);
						    proBar.dismiss();
						  }else{
							listView.setAdapter(new SWGLListViewAdapter(FWGLListActivity.this, new JSONArray(), "fwgl"));
						  }
					  } 
					else
					{
							// Relies on the adapter created in the first-load branch. If no list
							// has loaded yet, a query response takes that branch instead, which
							// clears queryFlag.
							if(queryFlag){
								//系统提示信息
								queryFlag=false;
								// Replaces rather than appends: the dialog already reset pageIndex
								// to 0, so the list now holds only the first page of the new
								// results.
								SWGLListViewAdapter adapter=(SWGLListViewAdapter) listView.getAdapter();		
								jsonArr=object.getJSONArray("DBList");
								 adapter.setJsonArr(jsonArr);	
								adapter.notifyDataSetChanged();						 
							}else{
								//解析滚动加载时新返回的数据并更新LISTVIEW状态
								SWGLListViewAdapter adapter=(SWGLListViewAdapter) listView.getAdapter();									
								// The old row count plus one, taken before merging, is the scroll
								// target below. For example, with 20 rows loaded, row 21 is placed
								// OAUtil.getHeightPixels()-100 pixels from the top of the list
								// once the new page arrives.
								int  jsonArrLenth=jsonArr.length()+1;
								
								
								//拷贝新返回的JSONArray中的数据至原来的JSONArray
							    jsonArr=MoaJs.addJsonArry(object.getJSONArray("DBList"), jsonArr);
							    pageIndex+=1;
							    //容器对列表数据进行和更新
								adapter.setJsonArr(jsonArr);	
								adapter.notifyDataSetChanged();
								
								listView.setSelectionFromTop(jsonArrLenth,OAUtil.getHeightPixels()-100);	
							 }						
								
						}					
						// Reached after every branch that parsed the response; the catch below
						// makes the same call when parsing fails.
						Refresh(fwglLay);
					} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(FWGLListActivity.this, "加载错误", Toast.LENGTH_SHORT).show();
					Refresh(fwglLay);
				}
			}			
		}

	/**
	 * 实现主界面数据刷新
	 * 
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Runs the reload after a 500 ms delay. Clearing jsonArr and sending pIndex 0 routes the
		// response into the handler's rebuild branch, which also clears queryFlag; the current
		// filters in par are kept.
		fwglLay.postDelayed(new Runnable() {

			@Override
			public void run() {
				
				pageIndex=0;
				jsonArr=null;
    	    	par.put("pIndex", pageIndex+"");
				
    	    	//替复原Header
	        	 fwglLay.setHeaderTopMargin(-fwglLay.mHeaderViewHeight);
				//发送请求
	        	 webServiceRun(par, casMethodName, listHandler);
	        	//首页加载错误信息显示
		    	setFootOrHead(1);
			}
		}, 500);
	}
  
	/**
	 * 实现滚动加载更多
	 * 
	 */
	@Override
	public void onFooterRefresh( PullToRefreshView view) {
		// Also delayed 500 ms. Paging waits until a first response has set DBCount and jsonArr,
		// and stops once the loaded rows reach DBCount. With DBCount 45, 40 rows and pageIndex 1,
		// it asks for page 2; at 45 rows it only shows the finished toast.
		fwglLay.postDelayed( new  Runnable() {
     
		    @Override
		   public   void  run() {	
		    	//尾部提示信息
		    	setFootOrHead(2);   
		    	if(DBCount==null||jsonArr==null){
		    		Refresh(fwglLay);
		    		return;
		    	}
		    	if(DBCount<=jsonArr.length()){
		    		Toast.makeText(FWGLListActivity.this,R.string.formInfoFinsh , Toast.LENGTH_SHORT).show();
		    		Refresh(fwglLay);
		    		return;
		    	}
		    	// The page number advances only when the response for that page is appended.
		    	par.put("pIndex", (pageIndex+1)+"");	
		    	 
		    	webServiceRun(par, casMethodName, listHandler);
		    	 
			} }, 500 );	
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Returns true without adding items, so the options menu has no entries.
		return true;
	}
	/**
	 * 功能：列表项的点击事件
	 * 
	 */
	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The adapter's getItem returns the row's JSONObject, which is handed to
			// FormInfoListJsonBean for the detail screen and then given the viewing date.
			try{
			    //	将该条数据存入  FormInfoListJsonBean 作为传输数据
				JSONObject jobj = (JSONObject) parent.getAdapter().getItem(position);			
				FormInfoListJsonBean.setFormInfoBean(jobj, FWGLListActivity.this); 
				
				
				//赋值查看的时间到FormInfoBean的Cksj
		    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
		    	Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		    	String str = formatter.format(curDate);   
		    	// cksj is written into the row object the adapter holds, so the refresh below
		    	// redraws that row with the viewing date.
		    	jobj.put("cksj", str);
		    	
				((SWGLListViewAdapter)parent.getAdapter()).notifyDataSetChanged();	
				
				ListItemsCacheBean.setActivity(FWGLListActivity.this);
				// 跳转到详细页面
				activityJump(FWGLListActivity.this, FormInfoActivity.class);					
			}catch(Exception ex){
				// Any failure, such as a row that is not a JSONObject, is only logged.
				ex.printStackTrace();
			}
		}
	}
	
/**
 * 功能：办公查询菜单栏事件
 * 
 */
	class ListMenuBanGongOnItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {				
			
			// Acts only on the query menu list; the Integer cast holds because that list stores
			// resource ids.
			if(parent.getId()==R.id.swMenu_listBanGong)
			{
				if(((Integer)listMenuBanGong.get(position))==R.string.queryCh){
					showContent();
					queryDialog.show();
				}
				
			}			
		}
	}
	/**
	 * 文件状态下拉框的选中事件
	 * 
	 */
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener 
	{
	    public void onItemSelected(AdapterView<?> arg0,View arg1,int arg2, long arg3)
	    {	    	
	    	// arg2 is the selected position in statusLabels; the matching code is looked up in
	    	// mValue when the query runs.
	    	xxztValue= arg2;	
	        }

	    public void onNothingSelected(AdapterView<?> arg0)
	    {
	        }
	    } 

}
