/*
 * Shows one attendance request (outing, leave or overtime, picked by the "pageFlag" extra) as a
 * form, either seeded locally as a new record or fetched by id from a web service. It also lets
 * the user apply, delete, review or cancel leave through one title-bar text button. onCreate
 * builds or requests the record into joInfo, and InfoHandler sets the button label from the
 * fetched record's shzt and zt. Both paths then go through getBCInfo, which loads the shift list
 * into bcJo and builds the rows with getListViewAdapter. The button's click handler chooses its
 * service call from its own current label, and caoZuoHandler closes the screen with RESULT_OK once
 * a call succeeds.
 */
package com.ixdeza.egmobile.activity.kaoQingMOA;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdeza.egmobile.activity.BasicActivity;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.adapter.FormEditForGetBuMeng;
import com.ixdeza.egmobile.adapter.KaoQingMoaInfoItemAdapter;
import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.adapter.MoaDialog;
import com.ixdeza.egmobile.bean.KaoQingMoaInfoItemBean;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixdeza.egmobile.timeview.TimeEditText;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.util.TimeUtil;
import com.ixdeza.egmobile.util.WebHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KaoQingMoaListItemInfoActivity extends SlidingFragmentActivity implements BasicActivity{
	LinearLayout infoListLay;
	KaoQingMoaInfoItemAdapter adapter;
	LoginBean loginBean;
	ProgressDialog proBar;
	/**
	 * Request type from the intent: 0/1 are outing, 2/3 are leave, 4 (and 5 where checked) is
	 * overtime; InfoHandler gives 0, 2 and 4 the delete or cancel-leave label and any other value
	 * the review label.
	 */
	int pageFlag;
	/**
	 * True only when no "id" extra arrived, so the record was created here; the adapter receives
	 * this flag.
	 */
	boolean isShenQing;
	TextView textTitle;
	TextView textRight;
	/**
	 * The record shown on screen; the adapter gets this same object, and the apply branch writes
	 * edited row values back into it before sending it as JSON.
	 */
	JSONObject joInfo;
	/**
	 * Maps shift name (bcmc) to shift id (bcid); it is filled when the shift list answers and
	 * stays null until then.
	 */
	JSONObject bcJo;
	/**
	 * Row beans in display order; the apply branch reads each bean's view, and onActivityResult
	 * indexes it by the returned bzPos.
	 */
	List<KaoQingMoaInfoItemBean> list;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_kao_qing_moa_list_item_info);
		loginBean = LoginBean.getCurrentUserInfo(this);
		proBar = new ProgressDialog(this);
		proBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		proBar.setMessage("加载中......");
		// The spinner stays up until the shift list answers or a failed load or JSON error path dismisses it.
		proBar.show();
		proBar.setMax(100);
		proBar.setProgress(0);
		titleInit();
		
		infoListLay = (LinearLayout)findViewById(R.id.kaoQingMoa_Info_listView);
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			// The flag arrives as a string extra, so a missing or non-numeric value makes parseInt
			// throw here.
			pageFlag = Integer.parseInt(bundle.getString("pageFlag"));
			switch (pageFlag) {
			case 0:
			case 1:
				textTitle.setText("外出申请");
				break;
			case 2:
			case 3:
				textTitle.setText("请假申请");
				break;
			default:
				textTitle.setText("加班申请");
				break;
			}
			String id = bundle.getString("id");
			// With no id the request is new: a random UUID becomes its id and joInfo is seeded
			// locally instead of fetched.
			if(id == null){
				isShenQing = true;
				id = UUID.randomUUID().toString(); 
				joInfo = new JSONObject();
				try {
					joInfo.put("shsj", "");
					joInfo.put("bmid", loginBean.getBmDGid());
					SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
					String sqsj= format.format(new Date());
					joInfo.put("cjsj", sqsj);
					joInfo.put("sqr", loginBean.getXm());
					joInfo.put("sqrid", loginBean.getYhId());
					joInfo.put("shrid", loginBean.getSjldid());
					joInfo.put("shr", loginBean.getSjldxm());
					joInfo.put("id", id);
					// Both status fields start at "0", which InfoHandler reads as pending.
					joInfo.put("zt", "0");
					joInfo.put("dwid", loginBean.getDwId());
					joInfo.put("shzt", "0");
					joInfo.put("bmmc", loginBean.getBmmc());
					// Each type gets its own empty keys so that getItemJson later finds every key
					// it asks for; a key absent from joInfo yields a null bean.
					if(pageFlag == 0 || pageFlag == 1){
						joInfo.put("jssj", "");
						joInfo.put("bcids", "");
						joInfo.put("kssj", "");
						joInfo.put("dqbcids", "");
						joInfo.put("wcsy", "");
						joInfo.put("wclx", "出差");
					}else if(pageFlag == 2 || pageFlag == 3){
						joInfo.put("jssj", "");
						joInfo.put("bcids", "");
						joInfo.put("kssj", "");
						joInfo.put("dqbcids", "");
						joInfo.put("qjsy", "");
						joInfo.put("qjlx", "年假");
					}else if(pageFlag == 4){
						joInfo.put("jbrq", "");
						joInfo.put("jbsj", "");
						joInfo.put("jbdd", "");
						joInfo.put("jbsy", "");
					}
					
					// The click handler branches on the label text, so this resource's text
					// decides which branch a tap runs.
					textRight.setText(R.string.shenQing);
					getBCInfo(joInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				isShenQing = false;
				HashMap<String,String> parameter = new HashMap<String,String>();
				parameter.put("id", id);
				// An existing record is fetched by id from the detail service for its type, and
				// InfoHandler receives the reply.
				if(pageFlag == 0 || pageFlag == 1){
					webServiceRun(parameter, "getWCSQInfo", new InfoHandler());
				}else if(pageFlag == 2 || pageFlag == 3){
					webServiceRun(parameter, "getQJSQInfo", new InfoHandler());
				}else {
					webServiceRun(parameter, "getJBSQInfo", new InfoHandler());
				}
			}				
		}
	}
	
	
	private void titleInit() {
		ActivityGroup.put("KaoQingMoaListItemInfo", this);
		// 设置SlidingMenu
		SlidingMenu slidingMenu = getSlidingMenu();
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		
		this.setBehindContentView(R.layout.activity_swgllist_menu_frame);
		// 左侧菜单列表设置
		ListView listCaiDan = (ListView) findViewById(R.id.swMenu_listCaiDan);
		LeftMenuListAdapter adapter = new LeftMenuListAdapter(this,
				MoaJs.mainListItems);
		listCaiDan.setAdapter(adapter);
		adapter.setListViewHeightBasedOnChildren(listCaiDan);
		listCaiDan
				.setOnItemClickListener(new ListMenuOnItemClickListener());
		// 办公菜单列表设置
		ListView listDaiBan = (ListView) findViewById(R.id.swMenu_listBanGong);
		// The second menu list is given an empty item list, so it shows no entries.
		ArrayList<Object> items = new ArrayList<Object>();
		adapter = new LeftMenuListAdapter(this, items);

		listDaiBan.setAdapter(adapter);

		adapter.setListViewHeightBasedOnChildren(listDaiBan);

		OAUtil.setCaiDanListViewHeight(listCaiDan, listDaiBan);
		
		//标题栏左侧设置
		LinearLayout titleMenuParent = (LinearLayout)findViewById(R.id.head_menu);
		titleMenuParent.setVisibility(View.VISIBLE);
		TextView titleMenuName = (TextView)findViewById(R.id.head_menu_text);
		titleMenuName.setText("返回");
		textTitle = (TextView)findViewById(R.id.titel_text);
		titleMenuParent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Going back always reports RESULT_OK with an empty intent, whether or not
				// anything changed.
				KaoQingMoaListItemInfoActivity.this.setResult(RESULT_OK, intent);
				KaoQingMoaListItemInfoActivity.this.finish();
			}
		});
		
		//标题右侧设置
		ImageView titleRight = (ImageView)findViewById(R.id.title_rightImage);
		titleRight.setVisibility(View.GONE);
		titleRight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		textRight = (TextView)findViewById(R.id.home);
		textRight.setVisibility(View.VISIBLE);
		// The label starts empty, so a tap does nothing until one of the four recognised labels is
		// set.
		textRight.setText("");
		textRight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String flag = ((TextView)v).getText().toString().trim();
				if("删除".equals(flag)){
					HashMap<String,String > parameter = new HashMap<String,String>();
					try {
						parameter.put("id", joInfo.getString("id"));
						// Defaults describe leave; pageFlag 0 switches them to outing and 4 to
						// overtime.
						String methodName = "QJSQ_SC";
						String number = "";
						String typeName = "请假";
						String contentName = "qjnr";
						try {//获取申请的日期
							// If kssj or jssj is missing the inner catch leaves number empty;
							// overtime replaces it with jbrq below.
							number = joInfo.getString("kssj")+"-"+joInfo.getString("jssj");
						} catch (Exception e) {
						}
						if(pageFlag == 0){
							methodName = "WCSQ_SC";
							typeName = "外出";
							contentName = "wcnr";
						}else if(pageFlag == 4){
							number = joInfo.getString("jbrq").trim();
							methodName = "JBSQ_SC";
							typeName = "加班";
							contentName = "jbnr";
						}
						// The content parameter is a readable record naming the current user, the
						// date range and the request type that was deleted.
						parameter.put(contentName, "在安卓手机上"+loginBean.getXm()+"对"+number+"的"+typeName+"进行了删除");
						webServiceRun(parameter, methodName, new caoZuoHandler());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if("审核".equals(flag)){
					HashMap<String,String > parameter = new HashMap<String,String>();
					try {
						parameter.put("id", joInfo.getString("id"));
						// The review status sent is whatever the adapter currently holds as the
						// reviewer's choice.
						String shzt = KaoQingMoaListItemInfoActivity.this.adapter.getShenHeZT();
						parameter.put("shzt", shzt);
						String methodName = "QJSQ_SH";
						String number = "";
						String typeName = "请假";
						String contentName = "qjnr";
						try {//获取申请的日期
							number = joInfo.getString("kssj")+"-"+joInfo.getString("jssj");
						} catch (Exception e) {
						}
						// Review switches to outing for pageFlag 1 and to overtime for 5, and
						// otherwise keeps the leave defaults.
						if(pageFlag == 1){
							methodName = "WCSQ_SH";
							typeName = "外出";
							contentName = "wcnr";
						}else if(pageFlag == 5){
							number = joInfo.getString("jbrq").trim();
							methodName = "JBSQ_SH";
							typeName = "加班";
							contentName = "jbnr";
						}
						parameter.put(contentName, "在安卓手机上"+loginBean.getXm()+"对"+number+"的"+typeName+"进行了审核"+"审核状态："+shzt);
						webServiceRun(parameter, methodName, new caoZuoHandler());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if("销假".equals(flag)){
					try {
						HashMap<String,String > parameter = new HashMap<String,String>();
						parameter.put("id",  joInfo.getString("id"));
						// zt "1" marks the leave as cancelled; only the leave service is called
						// here.
						parameter.put("zt", "1");
						parameter.put("qjnr", "在安卓手机上"+loginBean.getXm()+"对"+joInfo.getString("kssj")+"-"+joInfo.getString("jssj")+"的请假进行了销假"+"销假状态："+1);
						webServiceRun(parameter, "QJSQ_XJ", new caoZuoHandler());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if("申请".equals(flag)){
					String startTime = "";
					String endTime = "";
					// Rows are checked in display order, and the first empty one shows an alert
					// and returns without sending; values from rows before it have already been
					// written into joInfo.
					for(int i = 0;i <list.size();i++){
						KaoQingMoaInfoItemBean bean = list.get(i);
						View view = bean.getView();
						String value = "";
						if(view instanceof EditText){
							value = ((EditText)view).getText().toString();
						}else if(view instanceof TimeEditText){
							value = ((TimeEditText)view).getText().toString();
						}else if(view instanceof FormEditForGetBuMeng){
							FormEditForGetBuMeng ed = ((FormEditForGetBuMeng)view);
							value = ed.getValue();
						}
						// A row whose view is none of the three handled types keeps an empty value
						// and so also stops the submission.
						if(value.length() == 0){
							MoaDialog.createAlertDialog(KaoQingMoaListItemInfoActivity.this, bean.getKeyMC()+"不能为空",
									R.drawable.ic_launcher);
							return;
						}
						try {
							if("bcids".equals(bean.getKey())){
								// Shift names are split on the full-width comma, each is mapped
								// through bcJo to its id, and the ids are joined with an ASCII
								// comma. For example, names A，B with bcJo {A:"3", B:"7"} give
								// "3,7". An unknown name throws, and the catch below skips writing
								// this key.
								String [] values = value.split("，");
								value = "";
								for(int j=0;j<values.length;j++){
									if(value.length() == 0){
										value=bcJo.getString(values[j]);
									}else{
										value = value +","+bcJo.getString(values[j]);
									}
								}
							}else if("shzt".equals(bean.getKey())){
								// Displayed status text maps to codes 0, 1 or 2, and any other
								// text is stored unchanged.
								if("待审核".equals(value)){
									value = "0";
								}else if("通过审核".equals(value)){
									value = "1";
								}else if("不通过审核".equals(value)){
									value = "2";
								}
							}else if("kssj".equals(bean.getKey()) || "jssj".equals(bean.getKey())){
								if("kssj".equals(bean.getKey())){
									startTime = value;
								}else if("jssj".equals(bean.getKey())){
									endTime = value;
								}
								// The dash form is kept in startTime or endTime for the later
								// comparison, but joInfo gets the slash form with a midnight time
								// appended.
								value = value.replace("-", "/") + " 0:00:00";
							}else if("shr".equals(bean.getKey())){
								// Besides the reviewer name stored below, the reviewer id chosen
								// in the adapter goes into shrid.
								joInfo.put("shrid", KaoQingMoaListItemInfoActivity.this.adapter.getPeopleNameId());
							}
							joInfo.put(bean.getKey(), value);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					SimpleDateFormat hhmm = new SimpleDateFormat("yyyy-MM-dd");
					
					try {
						// When TimeUtil.compareTime returns true for this pair, the
						// start-before-end alert is shown and nothing is sent.
						if(TimeUtil.compareTime(hhmm, startTime, endTime)){
							MoaDialog.createAlertDialog(KaoQingMoaListItemInfoActivity.this, "开始时间要早于结束时间，请您重新选择时间",
									R.drawable.ic_launcher);
							return;
						}
						HashMap<String,String > parameter = new HashMap<String,String>();
						// The whole edited record is sent as one JSON string under the parameter
						// name and service method for its type.
						if(pageFlag == 0 || pageFlag == 1){
							parameter.put("wcsqInfo", joInfo.toString());
							webServiceRun(parameter, "WCSQ_Add", new caoZuoHandler());
						}else if(pageFlag == 2 || pageFlag == 3){//请假
							parameter.put("qjsqInfo", joInfo.toString());
							webServiceRun(parameter, "QJSQ_Add", new caoZuoHandler());
						}else if(pageFlag == 4){//加班
							parameter.put("jbsqInfo", joInfo.toString());
							webServiceRun(parameter, "JBSQ_Add", new caoZuoHandler());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}


	/**
	 * Receives the detail-service reply for an existing record; once activeIsFinish is set the
	 * reply is ignored.
	 */
	class InfoHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String dataString = data.getString("datasource");
			if (activeIsFinish)
				return;
			boolean flag = WebHandler.handleMessage(dataString, KaoQingMoaListItemInfoActivity.this);
			// When WebHandler rejects the reply, only the spinner is closed, so no rows are built.
			if (!flag) {
				proBar.setProgress(100);
				proBar.dismiss();
				return;
			}
			try {
				joInfo = new JSONObject(dataString);
				if(pageFlag == 0 || pageFlag ==2 || pageFlag == 4){
					if(joInfo.getInt("shzt") ==0){
						textRight.setText(R.string.formShanChu);
					}else if(joInfo.getInt("shzt") ==1 && pageFlag == 2 && joInfo.getInt("zt") == 0){
						String qjssString = joInfo.getString("kssj").replace("/", "-");
						String [] qjss =null;
						// A start longer than 11 characters carries a time part, so only the date
						// before the space is kept; for example "yyyy/MM/dd H:mm:ss" becomes
						// "yyyy-MM-dd".
						if(qjssString.length() >11){
							qjss = qjssString.split(" ");
							qjssString = qjss[0];
						}
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						String todayDate = sdf.format(new Date());
						// The cancel-leave label is set only when compareTime returns true for the
						// start day against today.
						boolean diyu = TimeUtil.compareTime(sdf, qjssString, todayDate);
						if(diyu){
							textRight.setText(R.string.xiaoJia);
						}
					}
				}else{
					if(joInfo.getInt("shzt") ==0){
						textRight.setText(R.string.shenHe);
					}
				}
				// New and fetched records both pass through here, so the rows are always built
				// after the shift list has been requested.
				getBCInfo(joInfo);
			}catch (JSONException e) {
				e.printStackTrace();
				proBar.setProgress(100);
				proBar.dismiss();
			}
		}
	}
	/**
	 * Requests the user's shift list with the record's current dqbcids. If jo has no dqbcids, the
	 * rows are built at once with no shift array and no request is made. The callback closes the
	 * spinner before it checks the reply.
	 */
	private void getBCInfo(final JSONObject jo){
		Handler handler;
		HashMap<String,String> parameter = new HashMap<String,String>();
		parameter.put("yhid", loginBean.getYhId());
		parameter.put("dwid", loginBean.getDwId());
		try {
			parameter.put("dqbcids", jo.getString("dqbcids"));
			handler = new Handler(
					new Handler.Callback() {
						
						@Override
						public boolean handleMessage(Message msg) {
							Bundle data = msg.getData();
							String dataString = data.getString("datasource");
							if (activeIsFinish)
								return false;
							
							proBar.setProgress(100);
							proBar.dismiss();
							
							boolean flag = WebHandler.handleMessage(dataString, KaoQingMoaListItemInfoActivity.this);
							if (!flag) {
								return false;
							}
							try {
								JSONArray ja = new JSONArray(dataString);
								JSONObject bc;
								bcJo = new JSONObject();
								String bcids=  "";
								// For a reply [{bcid:"3", bcmc:"A"}, {bcid:"7", bcmc:"B"}],
								// dqbcids becomes "3,7" and bcJo becomes {A:"3", B:"7"}. A
								// repeated bcmc keeps only its last id in bcJo, but every id stays
								// in dqbcids.
								for(int i = 0;i<ja.length();i++){
									bc = ja.getJSONObject(i);
									if(bcids.length() ==0){
										bcids = bc.getString("bcid");
									}else{
										bcids =bcids+","+bc.getString("bcid"); 
									}
									bcJo.put(bc.getString("bcmc"), bc.getString("bcid"));
								}
								// The record's dqbcids is replaced by the full list the service
								// returned.
								jo.put("dqbcids", bcids);
								getListViewAdapter(ja);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							return false;
						}
					});
			webServiceRun(parameter, "getBCList", handler);
		} catch (JSONException e1) {
			e1.printStackTrace();
			proBar.setProgress(100);
			proBar.dismiss();
			getListViewAdapter(null);
		}
	}
	/**
	 * Builds the rows in a fixed order: applicant, department, the type's own fields, status and
	 * reviewer. It then adds the adapter's view to infoListLay, so each call appends one more
	 * view; the shift array may be null.
	 */
	private void getListViewAdapter(JSONArray ja){
		list = new ArrayList<KaoQingMoaInfoItemBean>();
		KaoQingMoaInfoItemBean item;
		item = getItemJson(joInfo,"sqr", "申请人");
		list.add(item);
		item= getItemJson(joInfo,"bmmc","所在部门");
		list.add(item);
		if(pageFlag == 0 || pageFlag == 1){
			item = getItemJson(joInfo,"kssj","开始时间");
			list.add(item);
			item = getItemJson(joInfo,"jssj","结束时间");
			list.add(item);
			
			item= getItemJson(joInfo,"bcids","外出班次");					
			list.add(item);
			
			item= getItemJson(joInfo,"wclx","外出类型");					
			list.add(item);
			
			item = getItemJson(joInfo,"wcsy","外出事由");
			list.add(item);
		}else if(pageFlag == 2 || pageFlag == 3){
			item = getItemJson(joInfo,"kssj","开始时间");
			list.add(item);
			
			item = getItemJson(joInfo,"jssj","结束时间");
			list.add(item);
			
			item= getItemJson(joInfo,"bcids","请假班次");	
			list.add(item);
			
			item= getItemJson(joInfo,"qjlx","请假类型");	
			list.add(item);
			
			item = getItemJson(joInfo,"qjsy","请假事由");
			list.add(item);
		}else if(pageFlag == 4 || pageFlag == 5){
			item = getItemJson(joInfo,"jbrq","加班日期");
			list.add(item);
			item = getItemJson(joInfo,"jbdd","加班地点");
			list.add(item);
			item = getItemJson(joInfo,"jbsj","加班时间");	
			list.add(item);
			item = getItemJson(joInfo,"jbsy","加班事由");
			list.add(item);
		}
		item = getItemJson(joInfo,"shzt","审核状态");
		list.add(item);
		
		//审核人
		item = getItemJson(joInfo,"shr","审核人");	
		list.add(item);
		adapter = new KaoQingMoaInfoItemAdapter(this, isShenQing, list, pageFlag, ja, joInfo);
		infoListLay.addView(adapter.getView());
	}
	
	/**
	 * Returns a bean holding the key, its label and the trimmed value from joInfo, or null when
	 * the key is missing, and that null is still added to the list.
	 */
	private KaoQingMoaInfoItemBean getItemJson(JSONObject joInfo,String key,String keyMC){
		KaoQingMoaInfoItemBean bean = new KaoQingMoaInfoItemBean();
		try {
			bean.setKey(key);
			bean.setKeyMC(keyMC);
			bean.setTextValue(joInfo.getString(key).trim());
		} catch (JSONException e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 re-enables the adapter's person touch handling on every result, including
		// a cancelled pick.
		if(requestCode == 1){
			adapter.setRyTouchFlag(true);
		}
		if(resultCode == RESULT_OK && requestCode == 1){
			if(data != null){
				String peopleName = data.getStringExtra("peopleName");
				String peopleId = data.getStringExtra("peopleId");
				// bzPos names the row to update; without it row 0 is used, and that row's view
				// must be an EditText.
				int pos = data.getIntExtra("bzPos", 0);
				KaoQingMoaInfoItemBean bean = list.get(pos);
				bean.setTextValue(peopleName);
				try {
					adapter.getJoInfo().put("shrid", peopleId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				((EditText)bean.getView()).setText(peopleName);
				adapter.setPeople(peopleName, peopleId);
				
			}
		}
	}
	/**
	 * Handles replies to the apply, delete, review and cancel-leave calls, and ignores them once
	 * activeIsFinish is set.
	 */
	class caoZuoHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String dataString = data.getString("datasource");
			if (activeIsFinish)
				return;
			boolean flag = WebHandler.handleMessage(dataString, KaoQingMoaListItemInfoActivity.this);
			proBar.setProgress(100);
			proBar.dismiss();
			if (!flag) {
				return;
			}
			JSONObject jo;
			try {
				jo = new JSONObject(dataString);
				// On success the reply's "info" text is shown as a toast and the screen closes
				// with RESULT_OK; a reply without "info" shows a failure toast and leaves the
				// screen open.
				Toast.makeText(KaoQingMoaListItemInfoActivity.this, jo.getString("info"), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				KaoQingMoaListItemInfoActivity.this.setResult(RESULT_OK, intent);
				KaoQingMoaListItemInfoActivity.this.finish();
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(KaoQingMoaListItemInfoActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
