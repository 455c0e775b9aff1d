/*
 * Shows one schedule entry, and lets the user edit it, add a new one or delete it. onCreate reads
 * the extras "isGL", "AddInfo", "xxid" and "glid". When not adding, it requests "returnrcxx", and
 * DayInfoHandler fills the form from the reply. The "操作" popup calls saveRiChengInfo, which
 * validates the form and then calls toSave, either at once or after PeopleInfoHandler has fetched
 * and checked the people list. It can also call deleteRiChengInfo. Both send a request whose reply
 * goes to CaoZuoInfoHandler, and a "success" result closes the screen with isClear true. The
 * methods share zxrid, peopleArray, the parallel names/id/checkFlag arrays and the proBar dialog.
 */
package com.ixdeza.egmobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.adapter.MoaDialog;
import com.ixdeza.egmobile.adapter.SpinnerForRiChengAnPaiAlertDialog;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixdeza.egmobile.timeview.TimeEditText;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.util.WebHandler;
import com.ixdeza.egmobile.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看、编辑或新增日程安排界面
 */
public class RiCHengAnPaiDayInfoActivity extends SlidingFragmentActivity implements BasicActivity{

	LinearLayout txTimelay;
	ImageView ZhiXingRenImage;
	TextView StartText;
	EditText DengJiRenEdit;
	Switch isHaveEnd;
	LinearLayout endLay;
	TimeEditText EndTimeEdit;
	EditText InfoEdit;
	RelativeLayout ZhiXingRenReLay;
	/**
	 * Reminder picker: its check value is a string holding any of "1", "2" and "3" from
	 * tingXingValues, and getTimes gives the chosen time at [0] and the date at [1] for choice
	 * "3".
	 */
	SpinnerForRiChengAnPaiAlertDialog spinnerTingXDialog;
	
	PopupMenu popRightTop;//菜单
	
	/**
	 * names and id are parallel arrays rebuilt by getDatepeople from peopleArray, so names[i] is
	 * the person whose id is id[i].
	 */
	String[] names;//可选人员姓名
	String[] id ;//可选人员id
	/**
	 * Executor ids joined by commas, e.g. "5,7"; saving, validation and the picker all split it on
	 * ",".
	 */
	String zxrid;//执行人id
	String glid;//关联id
	String djrid;//登记人id
	String xxid;//信息id
	TextView titleHome;
	TextView ZhiXingRenText;
	TimeEditText startTimeEdit;
	ProgressDialog proBar;
	
	 /**
	  * Stays null until the first "ckglrid" reply arrives; saveRiChengInfo and peopleAl use null
	  * to decide whether the list must be fetched first.
	  */
	 JSONArray peopleArray;//可选人员列表
	 /**
	  * Parallel to names and id: true where that person is currently ticked in the picker.
	  */
	 boolean[] checkFlag;
	 /**
	  * Chooses the editable form (true) or the read-only form (false) in onCreate.
	  */
	 boolean isGL= false;
			 
	private LoginBean loginBean;
	//接收返回监听
	private DayInfoHandler listHandler = new DayInfoHandler();
	/**
	 * Receives the reply to both the save and the delete request.
	 */
	private CaoZuoInfoHandler caoZuoHandler= new CaoZuoInfoHandler();
	
	 /**
	  * Index i of tingXingTexts is labelled by the value at index i of tingXingValues, e.g. "即时提醒"
	  * ↔ "2"; DayInfoHandler relies on the same order when it maps "1"/"2"/"3" to flags 0/1/2.
	  */
	 private String[] tingXingTexts =  new String[]{"提前一天","即时提醒","指定时间"};
	 private String[]  tingXingValues =  new String[]{"1","2","3"};
	 int spinnerSelectPos ;
	 
	/**
	 * Set from the "AddInfo" extra; when true there is no record to load and the delete item is
	 * not added.
	 */
	Boolean isAddInfo = false;
	//提醒时间：[0]为时间，[1]为日期
	String[] times = new String[2];
	 
	 /**
	  * Builds the sliding menu and the header, reads the extras and either requests the stored
	  * record or fills defaults. It then makes the form editable or read-only depending on isGL.
	  */
	 @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		//设置自定义View
        setContentView(R.layout.activity_ri_cheng_an_pai_day_activity);
		ActivityGroup.put("RiChengGuanLiDayInfo", this);
		
		// The left sliding menu shows MoaJs.mainListItems; the second list starts empty and only
		// gets its height set.
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);  
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);  
		sm.setFadeDegree(0.35f); 
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		setBehindContentView(R.layout.activity_swgllist_menu_frame);
		
		
		//sliding menu
		ListView caiDanList=(ListView)findViewById(R.id.swMenu_listCaiDan);
		LeftMenuListAdapter caiDanAdapter = new LeftMenuListAdapter(this,MoaJs.mainListItems);
		caiDanList.setAdapter(caiDanAdapter);
		caiDanAdapter.setListViewHeightBasedOnChildren(caiDanList);
		caiDanList.setOnItemClickListener(new ListMenuOnItemClickListener());
		
		ListView banGongList=(ListView)findViewById(R.id.swMenu_listBanGong);
		 ArrayList<Object> mainListItems=new ArrayList<Object>();
		 LeftMenuListAdapter banGongAdapter = new LeftMenuListAdapter(this,mainListItems);
		 banGongList.setAdapter(banGongAdapter);
		 banGongAdapter.setListViewHeightBasedOnChildren(banGongList);
		 OAUtil.setCaiDanListViewHeight(caiDanList, banGongList);
		//返回按钮
		LinearLayout backBtn = (LinearLayout) findViewById(R.id.head_menu);
		backBtn.setVisibility(android.view.View.VISIBLE);
		TextView backText = (TextView) findViewById(R.id.head_menu_text);
		 backText.setText("返回");
		 
		 TextView title = (TextView) findViewById(R.id.titel_text);
		title.setText("日程管理");
		// Leaving by the header button returns RESULT_OK with isClear false, while a successful
		// save or delete returns isClear true.
		backBtn.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(android.view.View arg0) {
				Intent intent = new Intent();  
			     Bundle bundle = new Bundle();  
			     bundle.putBoolean("isClear", false);  
			     intent.putExtras(bundle); 
			     RiCHengAnPaiDayInfoActivity.this.setResult(Activity.RESULT_OK, intent); 
				RiCHengAnPaiDayInfoActivity.this.finish();
			}

		});
		
		
		//菜单按钮
		titleHome = (TextView) findViewById(R.id.home);
		titleHome.setVisibility(android.view.View.VISIBLE);
		titleHome.setText("操作");
		titleHome.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(android.view.View arg0) {
				popRightTop.show();
			}

		});
		// The popup is anchored to the header's parent view. Its save and delete items are added
		// further down because delete depends on AddInfo.
		popRightTop = new PopupMenu(this, (View) titleHome.getParent());
		popRightTop.getMenuInflater()
				.inflate(R.menu.initiate_process_from_info, popRightTop.getMenu());
		popRightTop
				.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {
						
						// The menu item ids are the string resource ids passed to menu.add below,
						// so they can be matched here directly.
						switch (item.getItemId()) {
						case R.string.formBaoCun:
							saveRiChengInfo();//保存
							break;
							
						case R.string.formShanChu:
							deleteRiChengInfo();//删除
							break;
						
						default:

						}
						return false;
					}
				});
		
		loginBean=LoginBean.getCurrentUserInfo(this);
		// Shown right away; it is dismissed by the "returnrcxx" reply, or directly in the
		// add-with-isGL branch below.
		proBar =  new ProgressDialog(this);
		proBar.setMessage("加载中......");
		proBar.show();
		proBar.setMax(100);
		proBar.setProgress(0);
		 Bundle huifankuaijiezidingyibean;
		 Intent intent = getIntent();
		 // getExtras is dereferenced without a check, so the caller must always put extras on the
		 // intent.
		 huifankuaijiezidingyibean = intent.getExtras();
		 
		 // A missing "isGL" means read-only; Boolean.parseBoolean gives true only for "true" in
		 // any letter case.
		 String isGLString = huifankuaijiezidingyibean.getString("isGL") ;
		 if(isGLString==null){
			  isGL = false;
		 }
		 else
		 {
			  isGL=Boolean.parseBoolean(isGLString);
		 }		 
		 
		 // The title becomes "添加日程" whenever the extra is present, even if its value parses to
		 // false.
		 String addInfo = huifankuaijiezidingyibean.getString("AddInfo");
		 
		 if(addInfo!=null){
			 isAddInfo = Boolean.parseBoolean(addInfo);
			 title.setText("添加日程");
		 }
		 //popMenu增加
		 Menu menu= popRightTop.getMenu();
		 menu.add(0, R.string.formBaoCun, 0, this.getString(R.string.formBaoCun));
		 if(isAddInfo!=true){
			 menu.add(0, R.string.formShanChu, 1, this.getString(R.string.formShanChu));
			 
		 }
		 xxid = huifankuaijiezidingyibean.getString("xxid");
		 glid = huifankuaijiezidingyibean.getString("glid");
		 
		// For an existing entry the stored record is requested by xxid and glid, and
		// DayInfoHandler fills the fields from the reply.
		if(isAddInfo!=true){
			 HashMap<String, String> returnXtxx = new HashMap<String, String>();
				returnXtxx.put("xxid", xxid);
				returnXtxx.put("glid", glid);
				System.out.println(returnXtxx.toString());
				this.webServiceRun(returnXtxx, "returnrcxx", listHandler);//传值  服务器上 websevice 返回值的方法 handler
				
		}
		 
		 ZhiXingRenText = (TextView) findViewById(R.id.dayInfo_ZXRText);
		 ZhiXingRenReLay = (RelativeLayout) findViewById(R.id.dayInfo_ZXRReLay);
		 ZhiXingRenImage = (ImageView) findViewById(R.id.dayInfo_ZXRImage);
		 DengJiRenEdit = (EditText) findViewById(R.id.dayInfo_DJREdiText);
		 InfoEdit = (EditText) findViewById(R.id.dayInfo_InfoEdiText);
		 isHaveEnd = (Switch) findViewById(R.id.dayInfo_EndSwitch);
		 endLay = (LinearLayout) findViewById(R.id.dayInfo_EdiLay);
		 // The end-time row stays hidden until the switch is turned on, either by the user or by
		 // DayInfoHandler when jssj is not empty.
		 endLay.setVisibility(LinearLayout.GONE);
		 StartText = (TextView) findViewById(R.id.dayInfo_StartText);
		if(isAddInfo != true){
			StartText.setText("开始:");
		} else {
			StartText.setText("日期:");
		}
		startTimeEdit = (TimeEditText) findViewById(R.id.dayInfo_StartTimeText);
		EndTimeEdit = (TimeEditText) findViewById(R.id.dayInfo_EndTimeText);
		// The time fields are not focusable, so the keyboard never opens for them.
		startTimeEdit.setFocusable(false);
		EndTimeEdit.setFocusable(false);
		
		DengJiRenEdit.setFocusable(false);
		DengJiRenEdit.setClickable(false);
		DengJiRenEdit.setBackgroundDrawable(null); 
		
 		// Switching on shows the end row and relabels the start as "开始:"; switching off hides it
 		// and shows "日期:".
 		isHaveEnd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					endLay.setVisibility(LinearLayout.VISIBLE);
					StartText.setText("开始:");
				}else{  
					endLay.setVisibility(LinearLayout.GONE);
					StartText.setText("日期:");
				}
			}

		});
		
		spinnerTingXDialog = (SpinnerForRiChengAnPaiAlertDialog) findViewById(R.id.dayInfo_SpinnerAlert);
		
		 LayoutInflater mInflater = getLayoutInflater();
		 mInflater.inflate(R.layout.activity_ri_cheng_an_pai_day_info_tixing_dialog,null);
		// Values and labels are passed in the same order, so the picker's check value holds
		// entries of tingXingValues.
		spinnerTingXDialog.setValues(tingXingValues);
		spinnerTingXDialog.setText(tingXingTexts);
		 
		 // Editable mode: the executor row opens the people picker and the content field can be
		 // typed in.
		 if(isGL){
			 // A new entry starts with the current user as both registrant and executor, empty
			 // times and no end date.
			 if(isAddInfo){
				 
				 proBar.setProgress(100);

			    proBar.dismiss();
				 
				 DengJiRenEdit.setText(loginBean.getXm());
				 djrid=loginBean.getYhId();
				 ZhiXingRenText.setText(loginBean.getXm());
				 zxrid=loginBean.getYhId();
				 InfoEdit.setText("");
				 startTimeEdit.setValue("");
				 isHaveEnd.setChecked(false);
				 EndTimeEdit.setValue("");
				  
					startTimeEdit.setType("[riqi]");
					EndTimeEdit.setType("[riqi]");
		
				  ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.public_text_item,  tingXingTexts);
				  spinnerTingXDialog.setAdapter(spinnerAdapter);

			 }
			
			

			  isHaveEnd.setClickable(true);
			  
			 ZhiXingRenReLay.setFocusable(true);
			 ZhiXingRenReLay.setClickable(true);
			 ZhiXingRenImage.setVisibility(ImageView.VISIBLE);
			 InfoEdit.setFocusable(true);
			 InfoEdit.setClickable(true);
			
			 // On ACTION_UP the keyboard is hidden before the picker opens. Returning false lets
			 // the touch continue to the row's normal handling.
			 ZhiXingRenReLay.setOnTouchListener(new View.OnTouchListener(){

					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						if(arg1.getAction()==MotionEvent.ACTION_UP){
							 InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
							 imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					         peopleAl(RiCHengAnPaiDayInfoActivity.this,zxrid);
						}
						return false;
					}
					 
				 });			
		 }else{
			  // Read-only mode: the operation button is hidden, and the touch listeners below
			  // return true, which consumes every touch so the reminder and time fields cannot be
			  // opened.
			  isHaveEnd.setClickable(false);
			  titleHome.setVisibility(TextView.GONE);

			 ZhiXingRenImage.setVisibility(ImageView.GONE);
			 InfoEdit.setFocusable(false);
			 InfoEdit.setClickable(false);
			 InfoEdit.setBackgroundDrawable(null); 
			 spinnerTingXDialog.setOnTouchListener(new View.OnTouchListener(){

					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
					
						return true;
					}
					 
				 });
			 startTimeEdit.setClickable(false);
			 startTimeEdit.setBackgroundDrawable(null); 
			 EndTimeEdit.setClickable(false);
			 EndTimeEdit.setBackgroundDrawable(null); 
			 startTimeEdit.setOnTouchListener(new View.OnTouchListener(){

					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
					
						return true;
					}
					 
				 }); 
			 
			 EndTimeEdit.setOnTouchListener(new View.OnTouchListener(){

					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
					
						return true;
					}
					 
				 });	
		 }
    }
	 
	 
	 
	//保存日程安排信息
	 private void saveRiChengInfo(){
		 // Checks are made in order: start time, end time (only when the switch is on), executor,
		 // content, and then the reminder rules. The first failure shows an alert and stops the
		 // save.
		 String kssj= startTimeEdit.getText().toString();
		 if(kssj.length()==0){
			 MoaDialog.createAlertDialog(this, "时间不能为空", R.drawable.ic_launcher);
			 return;
		 }
		if(this.isHaveEnd.isChecked()){
			 String jssj= EndTimeEdit.getText().toString();
			 if(jssj.length()==0){
				 MoaDialog.createAlertDialog(this, "时间不能为空", R.drawable.ic_launcher);
				 return;
			 }
		 }
		
		 if(this.ZhiXingRenText.getText().toString().length()==0){
			 MoaDialog.createAlertDialog(this, "执行人不能为空", R.drawable.ic_launcher);
			 return;
		 }
		 
		 String nrString= InfoEdit.getText().toString().trim();
		 if(nrString.length()==0){
			 MoaDialog.createAlertDialog(this, "内容不能为空", R.drawable.ic_launcher);
			 return;
		 }
		 
		// Choice "3" (指定时间) needs a reminder date and time from the picker.
		if(spinnerTingXDialog.getCheckValue().indexOf("3")>-1&&spinnerTingXDialog.getTimes()==null){
			  MoaDialog.createAlertDialog(this, "提醒日期不能为空", R.drawable.ic_launcher);
			  return;
		 }
		 if(spinnerTingXDialog.getCheckValue().indexOf("3")>-1&&OAUtil.compareDate(spinnerTingXDialog.getTimes()[1],kssj)==-1){
			  MoaDialog.createAlertDialog(this, "提醒日期早于开始日期", R.drawable.ic_launcher);
			  return;
		 }
		 // For a reminder on the start date when that date is not in the future, the hour and minute are checked
		 // against the current clock. A minute equal to now is refused as well, because the test is <=.
		 if(spinnerTingXDialog.getCheckValue().indexOf("3")>-1&&OAUtil.compareDate(spinnerTingXDialog.getTimes()[1],kssj)==0&&OAUtil.compareDate(kssj, null)<=0){
			      // Hour and minute come from "HH:mm", e.g. "09:05" → 9 and 5 after parseInt. With
			      // the clock at 14:30, 14:30 and 14:29 are refused, while 14:31 passes.
			      String[] hourMin=spinnerTingXDialog.getTimes()[0].trim().split(":");
		    	 Calendar currentCal = Calendar.getInstance(); 
		    	 if(hourMin[0].trim().startsWith("0")){
			    	   hourMin[0]=hourMin[0].trim().substring(0);
			       }
			     if(hourMin[1].trim().startsWith("0")){
			    	   hourMin[1]=hourMin[1].trim().substring(0);
			       }
		    	 if(Integer.parseInt(hourMin[0].trim())<currentCal.get(Calendar.HOUR_OF_DAY)){
		    		 MoaDialog.createAlertDialog(this, "提醒时间早于今天现在時刻", R.drawable.ic_launcher);
					  return;
		    	 }else{
		    		 if(Integer.parseInt(hourMin[0].trim())==currentCal.get(Calendar.HOUR_OF_DAY)){
		    			 if(Integer.parseInt(hourMin[1].trim())<=currentCal.get(Calendar.MINUTE)){
		    				 MoaDialog.createAlertDialog(this, "提醒时间早于今天现在時刻", R.drawable.ic_launcher);
		    					  return;
		    			 }
		    		 }
		    	 }
		 }
		// Choice "1" (提前一天) is refused when compareDate of the start date against null returns 0.
		if(OAUtil.compareDate(kssj, null)==0&&spinnerTingXDialog.getCheckValue().indexOf("1")>-1){
			MoaDialog.createAlertDialog(this, "提醒日期早于今天", R.drawable.ic_launcher);
			  return; 
		}
		
		 // Every id in zxrid must appear in the id array. If one is missing, the executor is
		 // cleared and the user must pick again; otherwise the record is saved.
		 if(peopleArray!=null){
			 String[] zxridStrings = zxrid.split(",");
			 boolean isZiDuanYouWu = false;
			 for(int i=0;i<zxridStrings.length;i++){
				 boolean isHaveZxr = false;
				 for(int j=0;j<id.length;j++){
					 if(zxridStrings[i].equals(id [j])){
						 isHaveZxr = true;
					 }
				 }
				 if(isHaveZxr!=true){
					 ZhiXingRenText.setText("");
					 zxrid="";
					 MoaDialog.createAlertDialog(this, "执行人有误，请重新输入！", R.drawable.ic_launcher);
					 isZiDuanYouWu=true;
						return;
				 }
				 
			 }
			 if(isZiDuanYouWu!=true){
				 toSave();
			 }
		 }else{
			 // The people list is not loaded yet, so it is fetched with isSave true, and
			 // PeopleInfoHandler runs the same id check before calling toSave.
			 LoginBean loginBeandate = LoginBean.getCurrentUserInfo(this);
				HashMap<String, String> returnRizhi = new HashMap<String, String>();
				returnRizhi.put("yhid", loginBeandate.getYhId());
				returnRizhi.put("dwid", loginBeandate.getDwId());
				returnRizhi.put("jsid", loginBeandate.getJsId());
				ProgressDialog proBar = new ProgressDialog(this);

				proBar.setMessage("加载中......");
				proBar.show();
				proBar.setMax(100);
				proBar.setProgress(0);
				System.out.println(returnRizhi.toString());
				String[] zxridStrings = zxrid.split(",");
				WebServiceUtil.webServiceRun(returnRizhi, "ckglrid",
						this, new PeopleInfoHandler(this,proBar,zxridStrings,true));
				
		 }	
	 }
	 /**
	  * Sends the whole form as "saveSchedule". It reuses the activity's proBar, which
	  * CaoZuoInfoHandler dismisses when the reply arrives.
	  */
	 private void toSave(){

		 proBar.show();
		 proBar.setProgress(0);
		 
		 HashMap<String, String> returnRizhi = new HashMap<String, String>();
			returnRizhi.put("kssj", startTimeEdit.getText().toString());
			// An empty jssj tells the server there is no end time.
			if(isHaveEnd.isChecked()){
				returnRizhi.put("jssj", EndTimeEdit.getText().toString());
			}else{
				returnRizhi.put("jssj", "");
			}
			String txlbValue = spinnerTingXDialog.getCheckValue();
			returnRizhi.put("txlb", txlbValue);
			// An empty txlb means no reminder, so tx is "false" and the date and time are blank.
			// If "3" is not chosen, txrq and txsj are not sent at all.
			if(txlbValue.length()==0){
				returnRizhi.put("tx", "false");
				returnRizhi.put("txrq", "");
				returnRizhi.put("txsj", "");
			}else{
				returnRizhi.put("tx", "true");
				if(txlbValue.indexOf("3")>-1){
					String[] txToString =  spinnerTingXDialog.getTimes();
					returnRizhi.put("txrq",txToString[1]);//日期
					returnRizhi.put("txsj",txToString[0]);//时间
				}
			}
			// zxrid and the displayed executor names are sent as they stand, comma-joined ids and
			// full-width-comma-joined names.
			returnRizhi.put("nr", InfoEdit.getText().toString());
			returnRizhi.put("zxrid", zxrid);
			returnRizhi.put("zxrxm", ZhiXingRenText.getText().toString());
			returnRizhi.put("djrxm", DengJiRenEdit.getText().toString());
			returnRizhi.put("djrid", djrid);
			returnRizhi.put("glid", glid);
			returnRizhi.put("xxid", xxid);
			LoginBean loginBeandate = LoginBean.getCurrentUserInfo(getApplicationContext());
			returnRizhi.put("dwid", loginBeandate.getDwId());
			System.out.println(returnRizhi.toString());
			this.webServiceRun(returnRizhi, "saveSchedule", caoZuoHandler);//传值   服务器上 websevice 返回值的方法 handler
	 }
	 //删除日程
	 private void deleteRiChengInfo(){
		 
		 // Deletes by glid and xxid at once, with no confirmation; the reply goes to the same
		 // handler as save.
		 HashMap<String, String> returnDelRC = new HashMap<String, String>();
			returnDelRC.put("glid", glid);
			returnDelRC.put("xxid", xxid);
			LoginBean loginBeandate = LoginBean.getCurrentUserInfo(getApplicationContext());
			returnDelRC.put("dwid", loginBeandate.getDwId());
			returnDelRC.put("zxrxm", ZhiXingRenText.getText().toString());
			returnDelRC.put("djrxm", DengJiRenEdit.getText().toString());
			System.out.println(returnDelRC.toString());
			this.webServiceRun(returnDelRC, "delrc", caoZuoHandler);//传值   服务器上 websevice 返回值的方法 handler
	 }
	 
	 /**
	  * Receives the "ckglrid" people list. With isSave false it opens the picker with chickId
	  * pre-ticked; with isSave true it checks zxrid against the list and saves if every id is
	  * found.
	  */
	 class PeopleInfoHandler extends Handler{
			private ProgressDialog proBar;
			Context con;
			String[] chickId;
			Boolean isSave = false;
			public PeopleInfoHandler(Context con,ProgressDialog proBar,String[] chickId) {
				super();
				this.proBar=proBar;
				this.chickId=chickId;
				this.con = con;
			}
			public PeopleInfoHandler(Context con,ProgressDialog proBar,String[] chickId,Boolean isSave) {
				super();
				this.proBar=proBar;
				this.chickId=chickId;
				this.con = con;
				this.isSave = isSave;
			}
			
			/**
			 * This constructor leaves proBar, con and chickId unset.
			 */
			public PeopleInfoHandler(Looper L) {
			  super(L);
			 }

         /**
          * The progress dialog is dismissed before WebHandler looks at the reply, so it closes
          * even when that check returns false.
          */
         public void handleMessage(Message Msg) {
			super.handleMessage(Msg);
			Bundle bundle = Msg.getData();
// 从Msg中分离出Bundle
			String dataString = bundle.getString("datasource");
// 从Bundle分离出字符串
			proBar.setProgress(100);

			proBar.dismiss();
			if (!WebHandler.handleMessage(dataString,con)) {
				return;
			}
			try {
				JSONObject jsonObj = new JSONObject(dataString);
				System.out.println(jsonObj.toString());
				  // Kept in the activity field, so later picker opens and saves use this list
				  // without a new request.
				  peopleArray = jsonObj.getJSONArray("kglrid");
					  if(!isSave){
						   peopleCheckDialog(con, peopleArray,chickId).show();
					  }else{
						  
						  // Fills the id array that the check loop below reads.
						  getDatepeople(con, peopleArray, chickId);
						  
						  	String[] zxridStrings = zxrid.split(",");
							 boolean isZiDuanYouWu = false;
							 for(int i=0;i<zxridStrings.length;i++){
								 boolean isHaveZxr = false;
								 for(int j=0;j<id.length;j++){
									 if(zxridStrings[i].equals(id [j])){
										 isHaveZxr = true;
									 }
								 }
								 if(isHaveZxr!=true){
									 ZhiXingRenText.setText("");
									 zxrid="";
									 MoaDialog.createAlertDialog(RiCHengAnPaiDayInfoActivity.this, "执行人有误，请重新输入！", R.drawable.ic_launcher);
									 isZiDuanYouWu=true;
										return;
								 }
								 
							 }
							 if(isZiDuanYouWu!=true){
								 toSave();
							 }
					  }
			} catch (JSONException e) {
				e.printStackTrace();
			}finally{

		     // Runs on every exit from the try, including the early return.
		     proBar.setProgress(100);
		     proBar.dismiss();
			}
         }
     }

	 //操作信息
	 class CaoZuoInfoHandler extends Handler {
		 
			public CaoZuoInfoHandler() {
				super();
			}

			public CaoZuoInfoHandler(Looper L) {
				super(L);
			}

			/**
			 * activeIsFinish is checked before and after reading the bundle, so a finished
			 * activity ignores the reply. On "success" a toast is shown and the screen closes with
			 * isClear true; any other result leaves the screen open without a message, and a JSON
			 * error shows "操作失败".
			 */
			public void handleMessage(Message Msg) {
				if (activeIsFinish == true)
					return;
				super.handleMessage(Msg);
				Bundle bundle = Msg.getData();// 从Msg中分离出Bundle
				String dataString = bundle.getString("datasource");// 从Bundle分离出字符串
				if (activeIsFinish == true)
					return;

				proBar.setProgress(100);
				proBar.dismiss();

				if (!WebHandler.handleMessage(dataString,
						RiCHengAnPaiDayInfoActivity.this)) {
					return;
				}
				try {
					JSONObject jsonObj = new JSONObject(dataString);
					System.out.println(jsonObj.toString());
					String result = jsonObj.getString("result");

					if (result.equals("success")) {
						Toast.makeText(RiCHengAnPaiDayInfoActivity.this, "操作成功",
								500).show();
		
				  Intent intent = new Intent();  
				     Bundle bundlents = new Bundle();  
				     bundlents.putBoolean("isClear", true);  
				     intent.putExtras(bundlents); 
				     RiCHengAnPaiDayInfoActivity.this.setResult(Activity.RESULT_OK, intent); 
						RiCHengAnPaiDayInfoActivity.this.finish();
				 	
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(RiCHengAnPaiDayInfoActivity.this, "操作失败", 500)
							.show();
				}
			}
		}
	 
	 //准备数据
		 class DayInfoHandler extends Handler{
			 
			 public DayInfoHandler() {
				super();
			}

			public DayInfoHandler(Looper L) {
			  super(L);
			 }

			/**
			 * Copies each element of "rcxx" into the form; if there are several, the last one
			 * wins. Setting the switch here also shows or hides the end row through its listener.
			 */
			public void handleMessage(Message Msg) {
				 if(activeIsFinish==true)
					 return;
				super.handleMessage(Msg);
				Bundle bundle = Msg.getData();// 从Msg中分离出Bundle
				String dataString = bundle.getString("datasource");// 从Bundle分离出字符串
				 if(activeIsFinish==true)
					 return;

				proBar.setProgress(100);
				proBar.dismiss();

				if (!WebHandler.handleMessage(dataString, RiCHengAnPaiDayInfoActivity.this)) {
					return;
				}
				JSONArray mRecentArray;
				try {
					JSONObject jsonObj = new JSONObject(dataString);
					System.out.println(jsonObj.toString());
	                mRecentArray = jsonObj.getJSONArray("rcxx");
					 for(int i=0;i<mRecentArray.length();i++){
						 DengJiRenEdit.setText(mRecentArray.getJSONObject(i).getString("djrxm")  );
						 djrid = mRecentArray.getJSONObject(i).getString("djrid").trim();
						 ZhiXingRenText.setText(mRecentArray.getJSONObject(i).getString("zxrxm"));
						 zxrid=mRecentArray.getJSONObject(i).getString("zxrid").trim();
						 InfoEdit.setText(mRecentArray.getJSONObject(i).getString("nr"));
						 
						 // 光标移到内容末尾
						 CharSequence etext = InfoEdit.getText();  
						 if(etext instanceof Spannable){
							 Selection.setSelection((Spannable)etext, etext.length());
						 }
						 startTimeEdit.setValue(mRecentArray.getJSONObject(i).getString("kssj"));
						String jssj = mRecentArray.getJSONObject(i).getString("jssj").trim();
						if(jssj.length()==0){
							isHaveEnd.setChecked(false);
						}else{
							isHaveEnd.setChecked(true);
						}
						EndTimeEdit.setValue(jssj);
						startTimeEdit.setType("[riqi]");
						EndTimeEdit.setType("[riqi]");

						 String txlbString = mRecentArray.getJSONObject(i).getString("txlb");
						 String txTimeString = mRecentArray.getJSONObject(i).getString("txsj").trim();
						 String txMingCheng = "";
						 // A reminder time such as "9:5" is split at ":" and each part is passed
						 // through OAUtil.valWithZero before being rejoined with ":".
						 if(txTimeString.length()>0){
							 String[] timeString = txTimeString.split(":");
							 txTimeString = OAUtil.valWithZero(Integer.valueOf(timeString[0]))+":"+OAUtil.valWithZero(Integer.valueOf(timeString[1]));
						 }
						// txlb may hold several codes, e.g. "1,3" ticks flags 0 and 2 and gives
						// the label "提前一天,指定时间". The three ifs run in order so the label keeps the
						// order of the list.
						if(txlbString.indexOf("1")>-1){
							spinnerTingXDialog.setCheckFlag(0);
								txMingCheng = "提前一天";
						}
						 if(txlbString.indexOf("2")>-1){
							 spinnerTingXDialog.setCheckFlag(1);
								if(txMingCheng.length()==0){
									txMingCheng = "即时提醒";
								}else{
									txMingCheng = txMingCheng+",即时提醒";
								}
						 }
						 if(txlbString.indexOf("3")>-1){
							 spinnerTingXDialog.setCheckFlag(2);
							 if(txMingCheng.length()==0){
									txMingCheng = "指定时间";
								}else{
									txMingCheng = txMingCheng+",指定时间";
								}
							 times[0] = txTimeString;
							 // Slashes in the reminder date become dashes and anything after the
							 // first space is dropped, so only the date part is kept.
							 times[1] = mRecentArray.getJSONObject(i).getString("txrq").replaceAll("\\/", "-");
							 
							 
							 times[1] = times[1].split(" ")[0];
							 // The shared times array is handed to the picker, so later reads of
							 // the picker's times see this same array.
							 spinnerTingXDialog.setTimes(times);
						 }
						 spinnerTingXDialog.setValue(txMingCheng);
						 spinnerTingXDialog.setCheckValue(txlbString);
						 spinnerTingXDialog.setAdapter();
					 }
					
				}  catch (JSONException e) {
						e.printStackTrace();
		}
			 }
	 }

		/**
		 * Back returns RESULT_OK with isClear false, like the header back button, and then still
		 * passes the key to the superclass.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {

			  Intent intent = new Intent();  
		     Bundle bundle = new Bundle();  
		     bundle.putBoolean("isClear", false);  
		     intent.putExtras(bundle); 
		     RiCHengAnPaiDayInfoActivity.this.setResult(Activity.RESULT_OK, intent); 
				finish();
			
			}
			return super.onKeyDown(keyCode, event);
		}
		
		  @Override
		    public boolean onOptionsItemSelected(MenuItem item) {

		        item.getItemId();

		        return super.onOptionsItemSelected(item);
		    }

		    /**
		     * Returns true without inflating anything, so the options menu has no items; actions
		     * go through the popup menu instead.
		     */
		    @Override
		    public boolean onCreateOptionsMenu(Menu menu) {
		        return true;
		    }

	 //人员选择
	    private void peopleAl(Context con,  String zxrId){
	    	 // zxrId is split into the ids to pre-tick, e.g. "5,7" → ["5","7"]. The list is reused
	    	 // when cached, and otherwise fetched with a handler that only opens the picker.
	    	 String[] zxridStrings = zxrId.split(",");
	    	 if(peopleArray!=null){
	    		 AlertDialog peopleCheckDialog = peopleCheckDialog(con, peopleArray,zxridStrings);
	    		 peopleCheckDialog.show();
	    	 }else{
	    		 LoginBean loginBeandate = LoginBean.getCurrentUserInfo(con);
	    		 HashMap<String, String> returnRizhi = new HashMap<String, String>();
	    		 returnRizhi.put("yhid", loginBeandate.getYhId());
	    		 returnRizhi.put("dwid", loginBeandate.getDwId());
	    		 returnRizhi.put("jsid", loginBeandate.getJsId());
	    		 ProgressDialog proBar = new ProgressDialog(con);

	    		 proBar.setMessage("加载中......");
	    		 proBar.show();
	    		 proBar.setMax(100);
	    		 proBar.setProgress(0);
	    		 System.out.println(returnRizhi.toString());
	    		 WebServiceUtil.webServiceRun(returnRizhi, "ckglrid",
	    				 con, new PeopleInfoHandler(con,proBar,zxridStrings));
	    	 }
	    	
	    	 
	    }
	    
	    /**
	     * Rebuilds names, id and checkFlag from the array; an element that fails to parse leaves
	     * null or false at its index. Example: ids "5","7","9" with zxridStrings ["7"] give
	     * checkFlag [false,true,false].
	     */
	    private void getDatepeople(Context con,JSONArray arrays,String[] zxridStrings){
		    names = new String[arrays.length()];
		     id=new String[arrays.length()];
	    	checkFlag = new boolean[arrays.length()];		    	
	    	for(int i = 0 ; i<arrays.length();i++){
				try {
					names[i]=arrays.getJSONObject(i).getString("xm");
					id[i]=arrays.getJSONObject(i).getString("id");
					checkFlag[i] = false;
					for(int j=0;j<zxridStrings.length;j++ ){
						if(id[i].equals(zxridStrings[j])){
							checkFlag[i] = true;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}
	    	
	    }
	    
	    /**
	     * checkFlag is rebuilt from zxridStrings on each call, so ticks changed and then cancelled
	     * are dropped the next time the picker opens.
	     */
	    public AlertDialog peopleCheckDialog(Context con,JSONArray arrays,String[] zxridStrings) {
	    	getDatepeople(con,arrays,zxridStrings);
		         final AlertDialog dialog = 	new AlertDialog.Builder(con)
	            		.setNegativeButton("取消", null)
	                    .setTitle("人员选择")
	                    .setMultiChoiceItems(names, checkFlag, new DialogInterface.OnMultiChoiceClickListener() {
	                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
	                        	checkFlag[which] = isChecked;
	                        }
	                    })
	                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                       	 // OK rebuilds zxrid and the display names in list order, ids joined
	                       	 // with "," and names with "，". If nothing is ticked, both become
	                       	 // empty, and saveRiChengInfo then refuses the empty executor.
	                       	 String peopleName = "";
	                       	 		zxrid = "";
	                           for(int i=0;i<checkFlag.length;i++ ){
	                          	 if(checkFlag[i]==true){
	                          		 if(zxrid.length()==0){
	                      				peopleName = names[i];
	                      				zxrid = id[i];
	                      			}
	                      			else{
	                      				peopleName = peopleName+"，"+names[i];
	                      				zxrid= zxrid+","+id[i];
	                      			}
	                          	 }
	                           }
	                           ZhiXingRenText.setText(peopleName);
	                        }
	                    })
	                   .create();

	                  return dialog;
	    }
}
