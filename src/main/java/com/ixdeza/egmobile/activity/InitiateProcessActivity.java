/*
 * Lists processes the user can start or manage, grouped by category. onCreate sets the title by
 * mode from the "mainClass" extra, builds the sliding side menu, then calls webServiceRun with the
 * user's yhid and dwid for "returnzdlc"; the reply reaches FxbkLbHandler. The handler checks
 * VerifyInfo and passes each other key's array to addListBean, which appends a header bean and
 * then one bean per entry to listBeans. A tap on a non-header row opens the form screen in start
 * mode, after storing the item's JSON with extra fields, and otherwise opens the management
 * screen.
 */
package com.ixdeza.egmobile.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.adapter.MoaDialog;
import com.ixdeza.egmobile.adapter.ProcessListViewAdapter;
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
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发起流程列表
 */
public class InitiateProcessActivity extends SlidingFragmentActivity implements BasicActivity {

	ProgressDialog proBar;
	
	private FxbkLbHandler listHandler = new FxbkLbHandler();
	
	/**
	 * Request parameters: the current user's ids under "yhid" and "dwid".
	 */
	private HashMap<String, String> par = new HashMap<String, String>();
	
	/**
	 * Flat list in adapter order, each group header followed by its items, so a row position is
	 * also an index here.
	 */
	ArrayList<ProcessListItemBean> listBeans;
	
	ListView processListView;
	
    /**
     * True unless the "mainClass" extra is "process_management"; a missing bundle or any other
     * value keeps it true.
     */
    public boolean isInitiateProcessClass = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_initiate_process);
		ActivityGroup.put("InitiateProcessActivity", this);
		proBar = new ProgressDialog(this);
		proBar.setMessage("加载中......");
		proBar.show();
		proBar.setMax(100);
		proBar.setProgress(0);
		TextView mTextView = (TextView) findViewById(R.id.titel_text);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle!=null){
			String mainText = bundle.getString("activityName");
			// The passed activityName is replaced just below by a fixed title chosen by mode,
			// while mainName keeps it.
			mTextView.setText(mainText);
			mainName = mainText;
			String mainClass = bundle.getString("mainClass");
			if("initiate_process".equals(mainClass)){
				isInitiateProcessClass = true;
			}else if("process_management".equals(mainClass)){
				isInitiateProcessClass = false;
			}
		}
		if (isInitiateProcessClass) {
			mTextView.setText("发起流程");
		} else {
			mTextView.setText("流程管理");
		}
		
		ImageView rightMenu = (ImageView) findViewById(R.id.title_rightImage);
		rightMenu.setVisibility(View.GONE);
		
		LinearLayout backExit = (LinearLayout) findViewById(R.id.head_menu);
		backExit.setVisibility(View.VISIBLE);
		
		TextView menuText = (TextView) findViewById(R.id.head_menu_text);
		menuText.setText("返回");
		backExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		/**
		 * 菜单加载
		 */
		SlidingMenu menu = getSlidingMenu();
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		setBehindContentView(R.layout.activity_swgllist_menu_frame);
		
		ListView mListView = (ListView) findViewById(R.id.swMenu_listCaiDan);
		LeftMenuListAdapter adapter = new LeftMenuListAdapter(InitiateProcessActivity.this,
				MoaJs.mainListItems);
		mListView.setAdapter(adapter);
		adapter.setListViewHeightBasedOnChildren(mListView);
		
		mListView.setOnItemClickListener(new ListMenuOnItemClickListener());
		
		ListView mListView2 = (ListView) findViewById(R.id.swMenu_listBanGong);
		//ListView的Adapter
		ArrayList<Object> datas = new ArrayList<Object>();
		LeftMenuListAdapter adapter2 = new LeftMenuListAdapter(InitiateProcessActivity.this,
				datas);
		mListView2.setAdapter(adapter2);
		adapter2.setListViewHeightBasedOnChildren(mListView2);

		OAUtil.setCaiDanListViewHeight(mListView,mListView2);
		
		processListView = (ListView) findViewById(R.id.processListView);
		
		listBeans = new ArrayList<ProcessListItemBean>();
		
		LoginBean loginBean = LoginBean.getCurrentUserInfo(this);
		par.put("yhid", loginBean.getYhId());
		par.put("dwid", loginBean.getDwId());
		System.out.println(par.toString());
		// The result arrives later as a message to listHandler.
		webServiceRun(par, "returnzdlc", listHandler);
		
		processListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ProcessListItemBean processBean = listBeans.get(position);
				ListItemsCacheBean.setActivity(InitiateProcessActivity.this);
				// Taps on header rows do nothing.
				if(!processBean.getIsBigProcess()){
					if(isInitiateProcessClass){
						JSONObject obj = processBean.getJson(processBean);
						try {
							// Marks the item as a new, editable start of the process before the
							// form screen reads it through FormInfoListJsonBean.
							obj.put("isEdit", true);
							obj.put("className", "initiateProcess");
							obj.put("bzh", "1");
							obj.put("xxid", "");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						FormInfoListJsonBean.setFormInfoBean(obj,getApplicationContext());
						activityJump(InitiateProcessActivity.this, InitiateProcessFromInfoActivity.class, "processBean", processBean);
					}else{
						activityJump(InitiateProcessActivity.this,ProcessManagementActivity.class,"processBean",processBean);
					}
				}
			}
		
		});
	}
	
	
	/**
	 * Created as a field while the activity is built on the main thread, so the no-argument
	 * constructor binds it to that looper and handleMessage can update views.
	 */
	class FxbkLbHandler extends Handler{
    	public FxbkLbHandler() {
			
		}
    	public FxbkLbHandler(Looper looper){
    		super(looper);
    	}
    	@Override
    	public void handleMessage(Message msg){
    		super.handleMessage(msg);
    		// The dialog closes before any check, so every reply ends the loading state, including
    		// replies dropped below.
    		proBar.setProgress(100);
			proBar.dismiss();
    		String jsonStr = msg.getData().getString("datasource");
    		// A reply that arrives for a finishing screen is dropped.
    		if(activeIsFinish){
    			proBar.setProgress(100);
    			proBar.dismiss();
    			return;
    		}
    		// WebHandler decides whether the raw reply is usable; on false nothing is parsed.
    		if(!WebHandler.handleMessage(jsonStr, InitiateProcessActivity.this)){
    			proBar.setProgress(100);
    			proBar.dismiss();
    			return;
    		}
    		try {
    			System.out.println(jsonStr);
				JSONObject object = new JSONObject(jsonStr);
				System.out.println(object.toString());
				// VerifyInfo is required; if it is absent, JSONException is thrown and no list is
				// shown.
				boolean returnBoolean = object.getBoolean("VerifyInfo");
				if(returnBoolean){
					JSONArray array ;
					Iterator<String> keys = object.keys();
					// Every key other than VerifyInfo names a group whose value must be an array;
					// a non-array value throws and ends the loop.
					while (keys.hasNext()) {
						String key = keys.next();
						if("VerifyInfo".equals(key.trim()))
							continue;
						else{
						array = object.getJSONArray(key);
						addListBean(array, key);
						}
					}
					// The adapter is built once, after all groups are added.
					ProcessListViewAdapter adapter = new ProcessListViewAdapter(getApplicationContext(), listBeans);
					processListView.setAdapter(adapter);
				}else{
	    			// If VerifyInfo is false, an error alert is shown and no list.
	    			MoaDialog.createAlertDialog(InitiateProcessActivity.this, R.string.returnError, R.drawable.ic_launcher);
	    		}
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    }

	private void addListBean(JSONArray array,String processBigName){
		ProcessListItemBean big = new ProcessListItemBean();
		big.setIsBigProcess(true);
		big.setProcessName(processBigName);
		// wzh is the 1-based position the bean will take: starting empty, group "A" with two items
		// gives header 1 and items 2 and 3, and the next header gets 4.
		big.setWzh(listBeans.size()+1);
		listBeans.add(big);
		for (int i = 0; i < array.length(); i++) {
			// An entry missing bywmc, id, mc, bd or cb throws before it is added, so it is skipped
			// while its header and other entries remain.
			try {
				JSONObject object = array.getJSONObject(i);
				ProcessListItemBean processBean = new ProcessListItemBean();
				processBean.setIsBigProcess(false);
				processBean.setProcessName(processBigName);
				processBean.setBywmc(object.getString("bywmc"));
				processBean.setGzlid(object.getString("id"));
				processBean.setMc(object.getString("mc"));
				processBean.setWzh(listBeans.size()+1);
				/**是否有标段**/
				processBean.setBd(object.getString("bd"));
				processBean.setIsCongBiao(object.getBoolean("cb"));
				listBeans.add(processBean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The id is discarded; handling is left to the superclass.
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}
	
}
