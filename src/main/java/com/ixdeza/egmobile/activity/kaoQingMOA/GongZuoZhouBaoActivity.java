/*
 * Shows, edits and saves one user's weekly or monthly work report, chosen by the kaoQingFlag extra
 * (1 for the weekly titles, 2 for the monthly ones). onCreate builds the sliding-menu screen
 * through titleInit, then zhouBaoInfo requests the report for the current year, month and week.
 * ZhouBaoListHandler fills the fields, rebuilds the popup menu and shows buttons by owner and zt
 * status. The button listener copies the edited text into jsonInfo and saveZB posts it, and
 * caoZuoHandler reloads on success. The recipient, attachment and colleague pickers return through
 * onActivityResult under request codes 1, 2 and 3.
 */
package com.ixdeza.egmobile.activity.kaoQingMOA;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdeza.egmobile.activity.NeiBuYouJian_Xie_FuJianActivity;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.activity.XuanZeRenYuan.XuanZePeopleOnlyPeopleActivity;
import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.adapter.URLImageGetter;
import com.ixdeza.egmobile.bean.FuJianInfoBean;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixdeza.egmobile.timeview.timeEditForWeek.TimeForWeekEditText;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.util.TimeUtil;
import com.ixdeza.egmobile.util.WebHandler;
import com.ixdeza.egmobile.webservice.WebServiceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 工作周报Aty
* 工作月报Aty
* */
public  class GongZuoZhouBaoActivity extends SlidingFragmentActivity {

	/**
	 * Id of the loaded report, taken from its "id" field; the attachment screen receives it as
	 * wjsfId and may hand back a new one.
	 */
	String formXXID ;
	/**
	 * Report JSON from the latest ZhouBaoListHandler response; button clicks write the edited
	 * fields into it and send its text to saveZB.
	 */
	JSONObject jsonInfo;
	TextView kaoqing_rizhi_info_Bt, kaoqing_rizhi_baoGaoRen,kaoqing_rizhi_bGtime,kaoqing_rizhi_fj_text,kaoqing_rizhi_text_ry;
	EditText kaoqing_rizhi_editText_neirong ;
	Button kaoqing_rizhi_bc, kaoqing_rizhi_tj, kaoqing_rizhi_ch,kaoqing_rizhi_py,kaoqing_rizhi_ckpy;
	PopupMenu popRightTop;

	TimeForWeekEditText weekEditText;
	TextView titleHome;
	LoginBean loginBean;

	/**
	 * Query period and owner shared by every service call: set from today in onCreate, then
	 * changed by the query dialog (period) or the colleague picker (yhid).
	 */
	String  year,month,yhid,weekOfYear;
	//点评VIEW
	View layoutPY;
	EditText yb_ldps_editText,yb_ldps_editTextNR;
	AlertDialog queryDialog,ldpyDialog;
	LinearLayout kaoqing_rizhi_yb_ps_lay;
	EditText kaoqing_rizhi_yb_ps_editText;

	TextView kaoqing_rizhi_nr_title_text;

	//选择人员相关参数
	String peopleName = "";
	String peopleNameId = "";
	/**
	 * Touch listeners fire for every event of a gesture, so the first event opens the picker and
	 * clears this flag; onActivityResult sets it back for request code 1.
	 */
	private boolean ryTouchFlag = true;

	ArrayList<FuJianInfoBean> fuJianInfoBeans;
	/**
	 * 1 selects the weekly services, titles and menu items; 2 the monthly ones plus the zwdp field
	 * and the review dialogs.
	 */
	int kaoQingFlag = 1;//周报标示
	/**
	 * Filled by the year-list service; stays null until that response parses, so the view-report
	 * menu item fetches it on demand.
	 */
	String[] years;

	/**
	 * One dialog shared by all requests: each request shows it and each handler dismisses it.
	 */
	ProgressDialog proBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gong_zuo_zhou_bao);
		// Any extras present must include kaoQingFlag as a String, since parseInt of a missing
		// value throws.
		Bundle bundle = getIntent().getExtras();

		if(bundle!=null&&bundle.size()>0){
			kaoQingFlag = Integer.parseInt(bundle.getString("kaoQingFlag"));
		}

		proBar = new ProgressDialog(this);
		proBar.setMessage("加载中......");
		proBar.show();
		proBar.setMax(100);
		proBar.setProgress(0);

		titleInit();

		kaoqing_rizhi_info_Bt = (TextView)findViewById(R.id.kaoqing_rizhi_info_Bt);
		kaoqing_rizhi_baoGaoRen = (TextView)findViewById(R.id.kaoqing_rizhi_baoGaoRen);
		kaoqing_rizhi_bGtime = (TextView)findViewById(R.id.kaoqing_rizhi_bGtime);

		kaoqing_rizhi_editText_neirong = (EditText)findViewById(R.id.kaoqing_rizhi_editText_neirong);
		kaoqing_rizhi_fj_text = (TextView)findViewById(R.id.kaoqing_rizhi_fj_text);

		kaoqing_rizhi_bc = (Button)findViewById(R.id.kaoqing_rizhi_bc);
		kaoqing_rizhi_tj = (Button)findViewById(R.id.kaoqing_rizhi_tj);
		kaoqing_rizhi_ch = (Button)findViewById(R.id.kaoqing_rizhi_ch);

		kaoqing_rizhi_py = (Button)findViewById(R.id.kaoqing_rizhi_py);
		kaoqing_rizhi_ckpy = (Button)findViewById(R.id.kaoqing_rizhi_ckpy);

		kaoqing_rizhi_bc.setOnClickListener(new onClickListener());
		kaoqing_rizhi_tj.setOnClickListener(new onClickListener());
		kaoqing_rizhi_ch.setOnClickListener(new onClickListener());
		kaoqing_rizhi_py.setOnClickListener(new onClickListener());
		kaoqing_rizhi_ckpy.setOnClickListener(new onClickListener());

		RelativeLayout kaoqing_rizhi_ry_relay = (RelativeLayout)findViewById(R.id.kaoqing_rizhi_ry_relay) ;
		kaoqing_rizhi_text_ry = (TextView)findViewById(R.id.kaoqing_rizhi_text_ry);

		// Opens the single-select person picker under request code 1, passing the current name and
		// id so they can be preselected; returning false lets the touch continue.
		kaoqing_rizhi_ry_relay.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (ryTouchFlag) {
					Intent intent = new Intent(GongZuoZhouBaoActivity.this, XuanZePeopleOnlyPeopleActivity.class);
					intent.putExtra("xuanZeFlag", "formInfoFaSong");

					intent.putExtra("peopleName", peopleName);
					intent.putExtra("peopleId", peopleNameId);
					intent.putExtra("bzPos", "0");
					intent.putExtra("isDanXuan",1);
					startActivityForResult(intent, 1);

					ryTouchFlag = false;

				}
				return false;
			}
		});
		
		Calendar curCalendar  = Calendar.getInstance();
		curCalendar.setTime(new Date());
		year = "" + curCalendar.get(Calendar.YEAR);

		//当前月份
		month = "" + (curCalendar.get(Calendar.MONTH) + 1);
		// The week number comes from TimeUtil applied to today's date formatted as yyyy-MM-dd.
		weekOfYear = "" + TimeUtil.getDaysWeekOfYeay(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		yhid = loginBean.getYhId();
		

		zhouBaoInfo(yhid, year, month, weekOfYear);


	}

	/**
	 * Shared by all five buttons. Before the switch it copies the edited content (as HTML), the
	 * recipient name and the recipient id into jsonInfo. A zt of -1 marks a report not yet stored,
	 * so the operation sent becomes "add" instead of "update". Monthly reports also take zwdp from
	 * the overall-comment field.
	 */
	class onClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {

			String type = "update";// add  update
			try {
				jsonInfo.put("nr", getEdiTToHtml(kaoqing_rizhi_editText_neirong));
				jsonInfo.put("jsrxm", peopleName);
				jsonInfo.put("jsrid", peopleNameId);
				if(jsonInfo.getInt("zt")==-1){
					type = "add";
				}

				if(kaoQingFlag==2){
					jsonInfo.put("zwdp",kaoqing_rizhi_yb_ps_editText.getText().toString());
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}



			switch(view.getId()){
				case R.id.kaoqing_rizhi_bc:
					try {
						// zt is put as a String, yet later reads use getInt; org.json converts
						// numeric strings, so "0" reads back as 0.
						jsonInfo.put("zt","0");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					saveZB(jsonInfo.toString(), type, "保存");
					break;
				case R.id.kaoqing_rizhi_tj:
					try {
						// Submitting stores zt "1", which ZhouBaoListHandler treats as submitted
						// and shows only the withdraw button.
						jsonInfo.put("zt","1");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					saveZB(jsonInfo.toString(), type, "提交");
					break;
				case R.id.kaoqing_rizhi_ch:
					try {
						// Withdrawing sets zt back to "0", the same value as a draft save.
						jsonInfo.put("zt","0");

						saveZB(jsonInfo.toString(), type, "撤回");

					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				case R.id.kaoqing_rizhi_py:
					//点评
					getPYDialog(1);
					ldpyDialog.show();
					break;
				case R.id.kaoqing_rizhi_ckpy:
					getPYDialog(0);
					ldpyDialog.show();
					break;
			}


			
		}
		
	};

	/**
	 * Sets up the sliding menu, title bar, query and review dialogs and popup menu, and starts the
	 * year-list request; it also loads loginBean, which onCreate and saveZB read.
	 */
	private void titleInit() {

		loginBean = LoginBean.getCurrentUserInfo(this);

		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		// 设置触碰屏幕的模式
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		setBehindContentView(R.layout.activity_swgllist_menu_frame);

		ListView listViewCaiDan = (ListView) findViewById(R.id.swMenu_listCaiDan);
		LeftMenuListAdapter listAdapter = new LeftMenuListAdapter(this, MoaJs.mainListItems);
		listViewCaiDan.setAdapter(listAdapter);
		listAdapter.setListViewHeightBasedOnChildren(listViewCaiDan);
		// 为侧菜单项绑定事件
		listViewCaiDan.setOnItemClickListener(new ListMenuOnItemClickListener());
		ListView listViewBanGong = (ListView) findViewById(R.id.swMenu_listBanGong);
		// The second menu list is given an empty item list.
		ArrayList<Object> DaiBanBeans = new ArrayList<Object>();
		LeftMenuListAdapter daiAdapter = new LeftMenuListAdapter(this, DaiBanBeans);
		listViewBanGong.setAdapter(daiAdapter);
		daiAdapter.setListViewHeightBasedOnChildren(listViewBanGong);
		//设置底部栏高度
		OAUtil.setCaiDanListViewHeight(listViewCaiDan, listViewBanGong);
		LinearLayout textViewMenu = (LinearLayout)findViewById(R.id.head_menu);
		textViewMenu.setVisibility(View.VISIBLE);
		TextView head_menu_text =(TextView) findViewById(R.id.head_menu_text);
		head_menu_text.setText("返回");
		TextView titel_text = (TextView)this.findViewById(R.id.titel_text);
		kaoqing_rizhi_nr_title_text = (TextView)findViewById(R.id.kaoqing_rizhi_nr_title_text);

		kaoqing_rizhi_yb_ps_lay = (LinearLayout)findViewById(R.id.kaoqing_rizhi_yb_ps_lay);
		kaoqing_rizhi_yb_ps_editText = (EditText)findViewById(R.id.kaoqing_rizhi_yb_ps_editText);
		// Flag 1 hides the overall-comment layout; flag 2 shows it, since only monthly reports
		// carry zwdp.
		if(kaoQingFlag==1){
			titel_text.setText("周报纪实");
			kaoqing_rizhi_nr_title_text.setText("本周工作情况:");
			kaoqing_rizhi_yb_ps_lay.setVisibility(View.GONE);
		}else if(kaoQingFlag==2){
			titel_text.setText("月报总结");
			kaoqing_rizhi_nr_title_text.setText("本月工作情况:");
			kaoqing_rizhi_yb_ps_lay.setVisibility(View.VISIBLE);
		}
		
		textViewMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});


		titleHome = (TextView) findViewById(R.id.home);
		titleHome.setVisibility(View.VISIBLE);
		titleHome.setText("操作");

		titleHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				popRightTop.show();
			}
		});


		LayoutInflater layoutInflater = getLayoutInflater();
		View layout = layoutInflater.inflate(R.layout.activity_gongzuozhoubao_query_time_dialog, null);
		weekEditText = (TimeForWeekEditText)layout.findViewById(R.id.activity_gong_zuo_zhou_bao_TimeBut);

		// Not focusable, so tapping it brings up no keyboard; the value is cleared until a week is
		// chosen.
		weekEditText.setFocusable(false);
		weekEditText.setValue("");



		//周报查询pad对话框
		AlertDialog.Builder timeQueryDialog = new AlertDialog.Builder(this);
		// Reads year, month and the picker's getDayOfMonth value, which is stored as weekOfYear,
		// then reloads the report for that period.
		timeQueryDialog.setTitle("查询").setView(layout).setPositiveButton("查询", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				proBar.show();
				year = ""+weekEditText.getYear();
				month = ""+weekEditText.getMonthOfYear();
				weekOfYear = ""+weekEditText.getDayOfMonth();
				zhouBaoInfo(yhid, year, month, weekOfYear);
			}
		}).setNegativeButton("取消", null);

		queryDialog = timeQueryDialog.create();


		//月报评语选择view对象(面板)
		layoutPY = layoutInflater.inflate(R.layout.activity_gongzuozhoubao_yuebao_pydialog, null);
		yb_ldps_editText = (EditText)layoutPY.findViewById(R.id.kaoqing_rizhi_yb_ldps_editText);
		yb_ldps_editTextNR = (EditText)layoutPY.findViewById(R.id.kaoqing_rizhi_yb_ldpy_editText);

		AlertDialog.Builder pyDialog = new AlertDialog.Builder(this);
		// Posts dpfs and nr to updateGzybPyInfo with the current period and yhid, and reloads only
		// when the reply is exactly "true".
		pyDialog.setTitle("查询").setView(layoutPY).setPositiveButton("评阅", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				proBar.show();
				HashMap<String,String> param = new HashMap<>();

				param.put("year", year);
				param.put("month", month);
				param.put("yhid", yhid);
				param.put("dpfs", yb_ldps_editText.getText().toString());
				param.put("nr", yb_ldps_editTextNR.getText().toString());


				webServiceRun(param, "updateGzybPyInfo", new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {

						String dataStr = msg.getData().getString("datasource");
						proBar.setProgress(100);
						proBar.dismiss();

						if("true".equals(dataStr)){
							zhouBaoInfo(yhid, year, month, weekOfYear);
						}

						return false;
					}
				}));
			}
		}).setNegativeButton("取消", null);
		ldpyDialog = pyDialog.create();

		//右上操作项
		popRightTop = new PopupMenu(this, (View) titleHome.getParent());
		MenuInflater inflater = popRightTop.getMenuInflater();
		inflater.inflate(R.menu.initiate_process_from_info, popRightTop.getMenu());

		String serviceUrl = "getGzzbYearList";
		if(kaoQingFlag==2){
			serviceUrl = "getGzybYearList";
		}
		HashMap<String,String> map = new HashMap<String,String>();

		// Prefetches the year list. Each array element is turned into a String; if the reply is
		// not a JSON array the exception skips the assignment and years keeps its previous value.
		webServiceRun(map, serviceUrl, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {

				String dataStr = msg.getData().getString("datasource");

				try {
					JSONArray data = new JSONArray(dataStr);
					years = new String[data.length()];

					for(int i=0; i<data.length();i++){
						years[i] = String.valueOf(data.get(i));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				weekEditText.setYears(years);
				weekEditText.setType(kaoQingFlag+"");

				return false;
			}
		}));

		popRightTop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {

				// Item ids are string resource ids, matching the ids ZhouBaoListHandler uses in
				// menu.add.
				switch (menuItem.getItemId()) {
					case R.string.formZB_CKZB:
					case R.string.formYB_CKYB:

						// Years are still missing, so they are fetched first and the query dialog
						// opens from the reply handler instead of right away.
						if(years==null){

							proBar.setProgress(0);
							proBar.show();
							String getYearServiceUrl = "getGzzbYearList";
							if(kaoQingFlag==2){
								getYearServiceUrl = "getGzybYearList";
							}

							webServiceRun(new HashMap<String, String>(), getYearServiceUrl, new Handler(new Handler.Callback() {
								@Override
								public boolean handleMessage(Message msg) {
									String dataStr = msg.getData().getString("datasource");
									proBar.setProgress(100);
									proBar.dismiss();
									try {

										JSONArray data = new JSONArray(dataStr);
										years = new String[data.length()];

										for(int i=0; i<data.length();i++){
											years[i] = String.valueOf(data.get(i));
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}

									weekEditText.setYears(years);
									weekEditText.setType(kaoQingFlag+"");
									queryDialog.show();
									return false;
								}
							}));

						}else{

							queryDialog.show();
						}

						//查看周报

						break;
					// Asks getGzzbList for this week's generated text. The reply "anyType{}" means
					// nothing was returned, which the toast reports as no work logs this week.
					case R.string.formSCZB:
						//生成周报

						HashMap<String,String> param = new HashMap<String, String>();
						param.put("year",year);
						param.put("month",month);
						param.put("week", weekOfYear);
						param.put("yhid",yhid);
						param.put("dwid",loginBean.getDwId());


						proBar.setMessage("加载中......");
						proBar.show();
						proBar.setMax(100);
						proBar.setProgress(0);

						String serviceUrlZB = "getGzzbList";
						webServiceRun(param,serviceUrlZB , new Handler(new Handler.Callback() {
							@Override
							public boolean handleMessage(Message msg) {

								String dataStr = msg.getData().getString("datasource");
								proBar.setProgress(100);
								proBar.dismiss();
								if(dataStr.equals("anyType{}")){
									Toast.makeText(GongZuoZhouBaoActivity.this,"您本周没有填写工作日志，无法生成周报!",Toast.LENGTH_SHORT).show();
									return false;
								}

								// Appends the reply to the current text, converted to HTML first,
								// then renders both through Html.fromHtml. toString drops the
								// spans, and each "\n\n" collapses to "\n", so "a\n\nb" shows as
								// "a\nb".
								String content = getEdiTToHtml(kaoqing_rizhi_editText_neirong)+dataStr;

								URLImageGetter imageGetter = new URLImageGetter(GongZuoZhouBaoActivity.this,kaoqing_rizhi_editText_neirong);

								SpannableString sp = SpannableString.valueOf(Html.fromHtml(content, imageGetter, null).toString().replace("\n\n", "\n"));
								kaoqing_rizhi_editText_neirong.setText(sp);

								return false;
							}
						}));
						break;
					// Same flow as the weekly case but with getGzybList and no week parameter;
					// "anyType{}" is reported as no weekly reports this month.
					case R.string.formSCYB:
						//生成月报

						HashMap<String,String> parammap = new HashMap<String, String>();
						parammap.put("year",year);
						parammap.put("month",month);
						parammap.put("yhid", yhid);
						parammap.put("dwid", loginBean.getDwId());

						proBar.setMessage("加载中......");
						proBar.show();
						proBar.setMax(100);
						proBar.setProgress(0);

						String serviceUrlYB = "getGzybList";
						webServiceRun(parammap,serviceUrlYB,new Handler(new Handler.Callback() {
								@Override
								public boolean handleMessage(Message msg) {

									String dataStr = msg.getData().getString("datasource");
									proBar.setProgress(100);
									proBar.dismiss();
									if(dataStr.equals("anyType{}")){
										Toast.makeText(GongZuoZhouBaoActivity.this,"您本月没有填写工作周报，无法生成月报!",Toast.LENGTH_SHORT).show();
										return false;
									}
									String content = getEdiTToHtml(kaoqing_rizhi_editText_neirong)+dataStr;

									URLImageGetter imageGetter = new URLImageGetter(GongZuoZhouBaoActivity.this,kaoqing_rizhi_editText_neirong);

									SpannableString sp = SpannableString.valueOf(Html.fromHtml(content, imageGetter, null).toString().replace("\n\n", "\n"));
									kaoqing_rizhi_editText_neirong.setText(sp);

									return false;
								}
							}));


						break;

					// Opens the colleague list under request code 3; pagePos carries kaoQingFlag,
					// and the chosen peopleId comes back to onActivityResult.
					case R.string.formXSZB:
					case R.string.formXSYB:

						HashMap map = new HashMap<String, String>();
						map.put("peopleId",yhid);
						map.put("xm","");
						map.put("pagePos",kaoQingFlag+"");

						activityJumpToResult(GongZuoZhouBaoActivity.this,GongZuoRiZhiPeopleActivity.class,map,3);

						break;
					// This item is added only for monthly reports; it opens the weekly-report
					// viewer for the same year, month and user, adding the xm field of jsonInfo.
					case R.string.formCKZB:

						HashMap param1 = new HashMap<String,String>();
						param1.put("year",year);
						param1.put("month",month);
						param1.put("yhid",yhid);
						try {
							param1.put("xm",jsonInfo.getString("xm"));
						} catch (JSONException e) {
							e.printStackTrace();
						}

						activityJump(GongZuoZhouBaoActivity.this,GongZuoRiZhi_yue_chaKanZBActivity.class,param1);
						break;

				}

				return false;
			}
		});
	}


	//获取点评面板对象和事件
	private void getPYDialog(int flag){

		//判断点阅面板原有父布局是否被移除
		if((ViewGroup) layoutPY.getParent()!=null){
			((ViewGroup) layoutPY.getParent()).removeView(layoutPY);
		}

		AlertDialog.Builder pyDialog = new AlertDialog.Builder(this);
		pyDialog.setTitle("查询").setView(layoutPY).setNegativeButton("取消", null);
		// Flag 1 enables both fields and adds the submit button, which posts to updateGzybPyInfo
		// and reloads on "true"; any other flag disables the fields and leaves only cancel.
		if(flag==1){
			//点评
			yb_ldps_editText.setFocusable(true);
			yb_ldps_editText.setEnabled(true);
			yb_ldps_editTextNR.setFocusable(true);
			yb_ldps_editTextNR.setEnabled(true);

			pyDialog.setPositiveButton("评阅", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					proBar.show();
					HashMap<String,String> param = new HashMap<>();

					param.put("year", year);
					param.put("month", month);
					param.put("yhid", yhid);
					param.put("dpfs", yb_ldps_editText.getText().toString());
					param.put("nr", yb_ldps_editTextNR.getText().toString());

					webServiceRun(param, "updateGzybPyInfo", new Handler(new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {

							String dataStr = msg.getData().getString("datasource");
							proBar.setProgress(100);
							proBar.dismiss();

							if("true".equals(dataStr)){
                                zhouBaoInfo(yhid, year, month, weekOfYear);
							}

							return false;
						}
					}));
				}
			});

		}else{
			//查看点评
			yb_ldps_editText.setEnabled(false);
			yb_ldps_editTextNR.setEnabled(false);
		}

		ldpyDialog = pyDialog.create();

	}

	/**
	 * strCon carries the whole report JSON and nr repeats the content as HTML; czlx is "add" or
	 * "update". yhid is always the logged-in user, not the yhid field. ttt is the action label
	 * used in the result toast.
	 */
	public void saveZB(String zbInfo,String czlx,String ttt){

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("strCon", zbInfo);
		param.put("nr", getEdiTToHtml(kaoqing_rizhi_editText_neirong));// 解析内容
		param.put("czlx", czlx);
		param.put("yhid", loginBean.getYhId());

		proBar.setMessage("加载中......");
		proBar.show();
		proBar.setMax(100);
		proBar.setProgress(0);

		if(kaoQingFlag==1){
			webServiceRun(param, "saveGzzbInfo", new caoZuoHandler(ttt));
		}else if(kaoQingFlag==2){
			webServiceRun(param, "saveGzybInfo", new caoZuoHandler(ttt));
			}
	}
	

	/*界面显示 */
	private void zhouBaoInfo(String yhid,String year,String month,String weekOfMonth) {
		String serviceUrl = "getGzzbInfo";

		HashMap<String,String> param = new HashMap<String,String>();

		if(kaoQingFlag==1){
			param.put("week",weekOfMonth);
			// In weekly mode, month "12" with week "1" is sent as the next year and month "1":
			// year "2030" becomes "2031".
			if(month.equals("12")&&"1".equals(weekOfMonth)){
				year = String.valueOf(Integer.parseInt(year)+1);
				month = "1";
			}
		}else{
			serviceUrl = "getGzybInfo";
		}

		param.put("year",year);
		param.put("month",month);
		param.put("yhid",yhid);

		proBar.setMessage("加载中......");
		proBar.show();
		proBar.setMax(100);
		proBar.setProgress(0);
		
		webServiceRun(param, serviceUrl, new ZhouBaoListHandler());
	}
	

	/**
	 * Parses a report reply, rebuilds the menu and sets every field, button and listener to match
	 * the owner and zt. The finally block always dismisses proBar, including on JSON errors.
	 */
	class ZhouBaoListHandler extends Handler {
		
		public ZhouBaoListHandler() {}
		public ZhouBaoListHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Stops before touching any view once activeIsFinish is set.
			if(activeIsFinish){
				return;
			}

			String dataSource =  msg.getData().getString("datasource");
			// When WebHandler.handleMessage returns false, only the progress dialog is closed and
			// the screen keeps its previous data.
			if(!WebHandler.handleMessage(dataSource, GongZuoZhouBaoActivity.this)){
				proBar.dismiss();
				return;
			}

			try {
			    JSONObject json = new JSONObject(dataSource);
			    JSONObject zbInfoJSON = null;
			    // The menu is cleared and rebuilt on every reply, so items from the previous
			    // report or mode never linger.
			    Menu menu = popRightTop.getMenu();
			    menu.clear();
				int sczbStrId = R.string.formSCZB;

			    if (kaoQingFlag == 1) {
					menu.add(0,R.string.formZB_CKZB,0,getString(R.string.formZB_CKZB));
					menu.add(0, R.string.formXSZB, 1, getString(R.string.formXSZB));
					//周报内容处理
					zbInfoJSON = new JSONObject(json.getString("zbinfo"));
					jsonInfo = zbInfoJSON;

			    }else if(kaoQingFlag == 2){
					menu.add(0, R.string.formYB_CKYB, 0, getString(R.string.formYB_CKYB));
					menu.add(0, R.string.formXSYB, 1, getString(R.string.formXSYB));
					sczbStrId = R.string.formSCYB;
					//月报内容处理
					zbInfoJSON = json;
					jsonInfo = json;
					menu.add(0,R.string.formCKZB,3,getString(R.string.formCKZB));
					kaoqing_rizhi_yb_ps_editText.setText(json.getString("zwdp"));//总评
					yb_ldps_editText.setText(json.getString("dpfs"));//评语
					yb_ldps_editTextNR.setText(json.getString("py"));//评阅内容

			    }
			    // getString returns JSON null as the text "null", so missing dwid and bz are
			    // replaced with the user's dwid and "" before the next save.
			    String dwidS = jsonInfo.getString("dwid");
			    String bzS = jsonInfo.getString("bz");
			    if(dwidS.equals("null")){
			    	jsonInfo.put("dwid", loginBean.getDwId());
			    }
			    if(bzS.equals("null")){
			    	 jsonInfo.put("bz","");
			    }

			    kaoqing_rizhi_info_Bt.setText(zbInfoJSON.getString("bt"));
			    kaoqing_rizhi_baoGaoRen.setText(zbInfoJSON.getString("xm")+"(" + zbInfoJSON.getString("bm") + ")");
			    kaoqing_rizhi_bGtime.setText(zbInfoJSON.getString("bgsj"));
			    formXXID = zbInfoJSON.getString("id");


				URLImageGetter imageGetter = new URLImageGetter(GongZuoZhouBaoActivity.this,kaoqing_rizhi_editText_neirong);

				// Renders nr the same way as generated content, with doubled line breaks
				// collapsed.
				SpannableString sp = SpannableString.valueOf(Html.fromHtml(zbInfoJSON.getString("nr"), imageGetter, null).toString().replace("\n\n", "\n"));
				kaoqing_rizhi_editText_neirong.setText(sp);

			    peopleName = zbInfoJSON.getString("jsrxm");
			    peopleNameId = zbInfoJSON.getString("jsrid");
			    kaoqing_rizhi_text_ry.setHint(peopleName);

				// Both review buttons are hidden first, and only the monthly branches below show
				// one again.
				kaoqing_rizhi_py.setVisibility(View.GONE);//评阅
				kaoqing_rizhi_ckpy.setVisibility(View.GONE);//查看评阅

			    if(kaoQingFlag == 1 || kaoQingFlag == 2){
			    	// fjInfo arrives as a string holding a JSON array of attachments.
			    	setFuJianViewOnClick(kaoqing_rizhi_fj_text,new JSONArray(json.getString("fjInfo")));
			    }

				kaoqing_rizhi_yb_ps_editText.setEnabled(true);//总评可编辑
				kaoqing_rizhi_yb_ps_editText.setFocusable(true);

			    // Three cases follow: another user's report, which is read-only with the picker
			    // disabled; the user's own draft (zt 0 or -1), which allows save, submit, generate
			    // and choosing a recipient; and the user's own submitted report (zt 1), which
			    // shows withdraw only.
			    if(!zbInfoJSON.getString("yhid").equals(loginBean.getYhId())){
			    	kaoqing_rizhi_bc.setVisibility(View.GONE);
			    	kaoqing_rizhi_tj.setVisibility(View.GONE);
			    	kaoqing_rizhi_ch.setVisibility(View.GONE);

			    	if (zbInfoJSON.getString("nr").length()==0) {
			    		// An empty nr on someone else's report shows a placeholder in place of
			    		// blank text.
			    		kaoqing_rizhi_editText_neirong.setText("还没有提交本周工作报告");

					}
			    	((RelativeLayout) kaoqing_rizhi_text_ry.getParent()).
			    	findViewById(R.id.kaoqing_rizhi_image_ry).
			    	setVisibility(View.GONE);
			    	((RelativeLayout) kaoqing_rizhi_text_ry.getParent()).
			    	setOnTouchListener(null);

					kaoqing_rizhi_yb_ps_editText.setEnabled(false);//总评不可以编辑


					if(zbInfoJSON.getInt("zt") == 1){
						//月报，和提交状态的

						if(kaoQingFlag==2){
							//点评人

							if(zbInfoJSON.getString("jsrid").equals(loginBean.getYhId())&&zbInfoJSON.getInt("pyzt")==0){
								//点评
								kaoqing_rizhi_py.setVisibility(View.VISIBLE);//点评看
							}else{
								//普通看
								kaoqing_rizhi_ckpy.setVisibility(View.VISIBLE);//查看评阅
							}
						}

					}

			    } else if(zbInfoJSON.getInt("zt") == 0 || zbInfoJSON.getInt("zt") == -1){
			    	menu.add(0,sczbStrId,2,getString(sczbStrId));
			    	kaoqing_rizhi_bc.setVisibility(View.VISIBLE);
			    	kaoqing_rizhi_tj.setVisibility(View.VISIBLE);
			    	kaoqing_rizhi_ch.setVisibility(View.GONE);

					((RelativeLayout) kaoqing_rizhi_text_ry.getParent()).setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (ryTouchFlag) {
								Intent intent = new Intent(GongZuoZhouBaoActivity.this, XuanZePeopleOnlyPeopleActivity.class);
								intent.putExtra("xuanZeFlag", "formInfoFaSong");

								intent.putExtra("peopleName", peopleName);
								intent.putExtra("peopleId", peopleNameId);
								intent.putExtra("bzPos", "0");
								intent.putExtra("isDanXuan",1);
								startActivityForResult(intent, 1);

								ryTouchFlag = false;

							}
							return false;
						}
					});
					((RelativeLayout) kaoqing_rizhi_text_ry.getParent()).
									findViewById(R.id.kaoqing_rizhi_image_ry).
									setVisibility(View.VISIBLE);
			    	
			    } else if(zbInfoJSON.getInt("zt") == 1){
			    	kaoqing_rizhi_bc.setVisibility(View.GONE);
			    	kaoqing_rizhi_tj.setVisibility(View.GONE);
			    	kaoqing_rizhi_ch.setVisibility(View.VISIBLE);

					if(kaoQingFlag==2){
						// Same reviewer rule as for another user's report, applied when the owner
						// opens their own submitted monthly report.
						if(zbInfoJSON.getString("jsrid").equals(loginBean.getYhId())&&zbInfoJSON.getInt("pyzt")==0){
							//点评
							kaoqing_rizhi_py.setVisibility(View.VISIBLE);//点评看
						}else{
							//普通看
							kaoqing_rizhi_ckpy.setVisibility(View.VISIBLE);//查看评阅
						}
					}

					((RelativeLayout) kaoqing_rizhi_text_ry.getParent()).
					findViewById(R.id.kaoqing_rizhi_image_ry).
					setVisibility(View.GONE);
					((RelativeLayout) kaoqing_rizhi_text_ry.getParent()).
					setOnTouchListener(null);
			    	
			    }

			} catch (JSONException e) {
				e.printStackTrace();
			}finally{
				proBar.setProgress(100);
				proBar.dismiss();
			}
		}
		
	}
	

	/**
	 * Handles save, submit and withdraw replies. Only "true_save" or "true_update" counts as
	 * success, which reloads the report and toasts the label with 成功; any other reply toasts it
	 * with 失败.
	 */
	class caoZuoHandler extends Handler{

		/**
		 * This constructor leaves textId null, so a toast from it would start with "null".
		 */
		public caoZuoHandler(Looper L) {
			super(L);
		}
		String textId;

		caoZuoHandler(String textId){
			this.textId = textId;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String res = bundle.getString("datasource");

			proBar.setProgress(100);
			proBar.dismiss();

			if("true_save".equals(res)||"true_update".equals(res)){
				zhouBaoInfo(yhid, year, month, weekOfYear);
				Toast.makeText(GongZuoZhouBaoActivity.this,textId+"成功", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(GongZuoZhouBaoActivity.this,textId+"失败", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	/**
	 * Trims the text and wraps each line in a div after OAUtil.stringToHtml, turning blank lines
	 * into "<br>". Lines "a", "" and "b" give three divs: converted a, then <br>, then converted
	 * b. Empty text returns "" unchanged.
	 */
	private String getEdiTToHtml(EditText editText){
		
		String content = editText.getText().toString().trim();

		if(content.length()!=0){
			String[] content_a = content.split("\n");
			String s = "";
			for (int i = 0; i < content_a.length; i++) {
				
				String t = OAUtil.stringToHtml(content_a[i]);
				if(content_a[i].trim().length()==0){
					t = "<br>";
				}
				s += "<div>"+t+"</div>";
			}
			content = s;
		}
		return content;
	}

	/**
	 * 设置附件view以及点击事件
	 * @param textView  附件view
	 * @param array     json格式的附件信息
	 */
	public void setFuJianViewOnClick(TextView textView,JSONArray array){
		if(fuJianInfoBeans==null){
			fuJianInfoBeans = new ArrayList<>();
		}
		fuJianInfoBeans.clear();
		if(array.length()>0){
			for(int i=0;i<array.length();i++){
				try {
					JSONObject object = array.getJSONObject(i);
					FuJianInfoBean infoBean = new FuJianInfoBean();
					String path = WebServiceUtil.URL+"/"+ object.getString("fjpath");
					infoBean.setUri(Uri.parse(path));
					infoBean.setType("");
					infoBean.setName(object.getString("fjmc"));
					infoBean.setId(object.getString("id"));
					infoBean.setFileFlag(1);
					fuJianInfoBeans.add(infoBean);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
		//附件预览
		if(fuJianInfoBeans.size()>0){
			textView.setText(fuJianInfoBeans.size() + ""); // 附件
		}else{
			textView.setText("");
		}
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Gives the attachment screen a key even before the report has an id; a random
				// UUID is used once and then kept.
				if(formXXID==null||formXXID.length()==0){
					formXXID = UUID.randomUUID().toString();
				}

				Intent intent = new Intent(GongZuoZhouBaoActivity.this, NeiBuYouJian_Xie_FuJianActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("wjsfId", formXXID);
				String[] fuJian ;
				try {


					// For a submitted report or someone else's, the array gets one extra slot for
					// the noMoreAdd marker written below.
					if(jsonInfo.getInt("zt") == 1||!jsonInfo.getString("yhid").equals(loginBean.getYhId())){

						//提交，且不可修改
						fuJian = new String[fuJianInfoBeans.size()+1];

					}else{
						fuJian = new String[fuJianInfoBeans.size()];//草稿为0   查看为1
					}

					if(fuJianInfoBeans!=null&&fuJianInfoBeans.size()>0){

						for (int i = 0; i < fuJianInfoBeans.size(); i++) {
							FuJianInfoBean fuJianInfoBean  = fuJianInfoBeans.get(i);
							String id = fuJianInfoBean.getId();
							String name = fuJianInfoBean.getName();
							String type = fuJianInfoBean.getType();
							Uri uri = fuJianInfoBean.getUri();
							int flag = fuJianInfoBean.getFileFlag();
							//设计附件封装字符串
							StringBuilder strFuJian = new StringBuilder(id+"&&");
							strFuJian.append(name+"&&");
							strFuJian.append(type+"&&");
							strFuJian.append(uri.getPath()+"&&");
							strFuJian.append(flag+"");
							fuJian[i] = strFuJian.toString();
						}


					}

					if(jsonInfo.getInt("zt") == 1||!jsonInfo.getString("yhid").equals(loginBean.getYhId())){
						//提交，且不可修改

						fuJian[fuJian.length-1] = "id&&name&&noMoreAdd&&uri&&1";
						bundle.putBoolean("isCanDel",false); //是否可以删除判断

					}else{
						bundle.putBoolean("isCanDel",true);
					}




					bundle.putStringArray("fuJianList", fuJian);
					intent.putExtras(bundle);
					// Request code 2 brings the edited list back to onActivityResult.
					startActivityForResult(intent, 2);
				} catch (JSONException e) {
					e.printStackTrace();
				}



			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The recipient picker may open again after it returns, picked or cancelled.
		if(requestCode==1){
			ryTouchFlag = true;
		}
		// Otherwise a non-OK result is ignored for all three request codes.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		if(requestCode==1){
			if (data == null) {
				return;
			}
			// The chosen recipient is kept in memory and shown as the hint; the next button press
			// copies it into jsonInfo.
			peopleName = data.getStringExtra("peopleName");
			peopleNameId = data.getStringExtra("peopleId");
			kaoqing_rizhi_text_ry.setHint(peopleName);


		}else if(requestCode==2){
			if (data == null) {
				return;
			}else{
				Bundle bundle = data.getExtras();
				if(bundle!=null){

					// The attachment screen returns its wjsfId, which replaces formXXID, and the
					// whole list as five-part strings.
					formXXID = bundle.getString("wjsfId");


					ArrayList<FuJianInfoBean> fujianlist = this.fuJianInfoBeans;
					fujianlist.clear();

					String[] fu_a = bundle.getStringArray("fuJianList");

					// Each string is split on "&&" into id, name, type, path and flag; the flag
					// must parse as an int.
					for (int i = 0; i < fu_a.length; i++) {
						String[] fuinfo = fu_a[i].split("&&");
						FuJianInfoBean fujianinfoBean = new FuJianInfoBean();
						fujianinfoBean.setId(fuinfo[0]);
						fujianinfoBean.setName(fuinfo[1]);
						fujianinfoBean.setType(fuinfo[2]);
						fujianinfoBean.setUri(Uri.parse(fuinfo[3]));
						fujianinfoBean.setFileFlag(Integer.parseInt(fuinfo[4]));
						fujianlist.add(fujianinfoBean);
					}


					TextView titleXMSPfj_text = kaoqing_rizhi_fj_text;

					int fu = fujianlist.size();

					if(fu==0){
						titleXMSPfj_text.setText("");
					}else{
						titleXMSPfj_text.setText("" + fu);// 附件
					}

				}
			}
		}else if(requestCode==3){	//人员
			if (data == null) {
				return;
			}
			// The chosen colleague's id is trimmed; a reload happens only when it is non-empty and
			// differs from the current yhid, so picking the same person does nothing.
			String peopleMonthYHID = data.getStringExtra("peopleId").trim();

			//人员有变化且不为空时查询相关数据
			if(!peopleMonthYHID.equals(yhid)&&peopleMonthYHID.length()>0){
				yhid = peopleMonthYHID;
				zhouBaoInfo(yhid, year, month, weekOfYear);
			}
		}


	}

}
