/*
 * Hosts a web page in a WebView inside a sliding-menu activity and exposes a JavaScript bridge
 * named EgMobile, through which the page opens further pages, sets the title bar, shows native
 * date, time and alert dialogs, takes photos and asks about file update state. Bridge methods run
 * off the UI thread, so they post Messages to the Handlers (setViewHandler, webHandler,
 * openNewViewHandler), which touch views and load URLs on the main thread. Results reach the page
 * as javascript: URLs that call a function name the page supplied. Child pages, the file picker,
 * the camera and the upload screen all report back through onActivityResult, keyed by request
 * code; fields such as isActivityForResult, cameraFilePath and cameraCallBackMethodName carry
 * state from the launching call to that result.
 */
package com.ixdeza.egmobile.activity.ZHSJ;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ixdeza.egmobile.activity.BasicActivity;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.adapter.MOADatePickerDialog;
import com.ixdeza.egmobile.adapter.MOATimePickerDialog;
import com.ixdeza.egmobile.adapter.MoaDialog;
import com.ixdeza.egmobile.adapter.OAWebChromeClient;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.bean.SerializableMap;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.moa_interface.OnMoaPermissionListener;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixdeza.egmobile.util.FileUtils;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.util.TimeUtil;
import com.ixdeza.egmobile.webservice.WebServiceUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZHSJWebViewActivity extends SlidingFragmentActivity implements
		BasicActivity {
	
	WebView webViewNR;
	TextView textTitle;
	EditText url;
	LinearLayout urlLay;
	
	String params;
	boolean isActivityForResult;
	/**
	 * Set from the "isNewView" value of each openNewView request; "1" or "2" loads the page in
	 * this WebView, and "2" also makes the back key walk WebView history in onKeyDown.
	 */
	String isNewViewFlag = "";// 1=浏览器打开新页面
	
	ProgressDialog proBar;
	
	WebHandler webHandler = new WebHandler();
	
	/**
	 * Holds the page's upload callback between openFileChooser and onActivityResult; it is cleared
	 * after each answer so that a later chooser call starts fresh.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Request code for the file chooser, kept apart from codes 1 (child page), 2 (camera) and 3
	 * (upload screen) used in onActivityResult.
	 */
	private static final int FILECHOOSER_RESULTCODE = 10;
	private static String PhotoPath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/MOA/ZHSJ/DownLoad/";
	String Directory = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/MOA/ZHSJ/DownLoad/";
	/**
	 * Function name from showCamera's JSON, kept until the upload screen returns with request code
	 * 3 and the result is passed to that function.
	 */
	String cameraCallBackMethodName;
	/**
	 * File URI given to the camera as EXTRA_OUTPUT; onActivityResult reads it back for request
	 * code 2, because the capture result itself is not used.
	 */
	Uri cameraFilePath;
	
	// 得到webview右侧标题控件 设置标题和右侧按钮
	Handler setViewHandler = new Handler(new Handler.Callback() {
		// Runs on the main thread for messages from setViewRightBtn, so the bridge method
		// setViewBtn and onCreate can both change the title bar. JSONObject.getString throws when
		// a key is missing, so each inner try skips only its own part: a JSON with only "title"
		// still sets the title and leaves the right button alone.
		public boolean handleMessage(Message msg) {
			Bundle data = msg.getData();
			String json = data.getString("json");
			try {
				JSONObject jsonObj = new JSONObject(json);

				try {
					String title = jsonObj.getString("title");
					if (title != null) {
						textTitle.setText(jsonObj.getString("title"));
					}
				} catch (Exception e) {
				}

				try {

					// The right button is shown only when both the label and the function name are
					// present; otherwise getString throws and the button keeps its earlier state.
					String btn1 = jsonObj.getString("titleRightBtn");
					String fun = jsonObj.getString("titleRightBtnFUN");
					if (btn1 != null && fun != null) {
						textTitleRight.setText(btn1);
						textTitleRight.setVisibility(View.VISIBLE);
						textTitleRight.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								TextView txt = (TextView) arg0;
								String value = txt.getText().toString();
								int i = -1;
								// Maps the button's current text to a case number; any label other
								// than the one listed leaves i at -1, and the click then does
								// nothing.
								switch (value) {
								case "保存":
									i = 0;
									break;
								}
								switch (i) {
								// The function name is wrapped as javascript:(fun)(), so a page
								// that passes "doSave" gets javascript:(doSave)(), which calls
								// that function with no arguments.
								case 0:
									// 保存
									webViewNR.loadUrl("javascript:(" + fun
											+ ")()");
									break;
								}
								
							}
						});
					}
				} catch (Exception e) {
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Returning false lets the Handler fall through to its own handleMessage, which does
			// nothing more here.
			return false;
		}
	});
	
	// 接收webview新窗口打开的参数
	OpenNewViewHandler openNewViewHandler = new OpenNewViewHandler();
	
	TextView textTitleRight;
	
	/**
	 * Builds the page host in a fixed order: titleInit must run first, because it assigns
	 * textTitle, which the extras branch below writes to; the WebView is then configured and the
	 * bridge registered before any URL is loaded.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zhsj_main_webview);
		
		proBar = new ProgressDialog(this);
		proBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
		proBar.setMessage("加载中......");
		
		titleInit();
		
		webViewNR = (WebView) findViewById(R.id.qiYeXinXiChaXun_webView);
		
		webViewNR.getSettings().setJavaScriptEnabled(true);
		webViewNR.getSettings().setSupportZoom(true);
		// Starts at 25 percent scale; together with wide viewport and overview mode, wide pages
		// open zoomed out to fit the screen.
		webViewNR.setInitialScale(25);
		webViewNR.getSettings().setDefaultTextEncodingName("utf-8");
		webViewNR.getSettings().supportMultipleWindows();
		// Disables the HTTP cache; webLoadUrl also adds a timestamp so each load asks the server
		// again.
		webViewNR.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webViewNR.getSettings().setAllowFileAccess(true);
		
		webViewNR.getSettings().setUseWideViewPort(true);
		webViewNR.getSettings().setLoadWithOverviewMode(true);
		webViewNR.getSettings().setRenderPriority(RenderPriority.HIGH);
		webViewNR.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webViewNR.setHorizontalScrollBarEnabled(true);
		webViewNR.setVerticalScrollBarEnabled(true);
		
		// 实现本地存储
		webViewNR.getSettings().setDomStorageEnabled(true);
		
		// 注册一个对象，让js调用
		webViewNR.addJavascriptInterface(new JavascriptInterface(this),"EgMobile");
		
		
		// 覆盖网页内容加载器
		webViewNR.setWebViewClient(new WebViewClient() {
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}
			
			/**
			 * * 当网页加载完成的时候回调该方法
			 */
			public void onPageFinished(WebView view, String url) {
				// Closes the spinner that onPageStarted showed; each page load, including in-page
				// navigation, shows and hides it once.
				super.onPageFinished(view, url);
				System.out.println("onPageFinished---url=" + url);
				
				proBar.setProgress(100);
				proBar.dismiss();
			}
			
			// Shows the spinner at the start of every navigation, paired with the dismiss in
			// onPageFinished.
			@Override
			public void onPageStarted(WebView arg0, String arg1, Bitmap arg2) {
				// 设置进度条最大值
				proBar.setMax(100);
				// 设置进度初始值
				proBar.setProgress(0);
				// 显示进度条
				proBar.show();
				super.onPageStarted(arg0, arg1, arg2);
			}
		});
		
		// Wraps a plain WebChromeClient in OAWebChromeClient; only the three-argument
		// openFileChooser is handled here, the other overrides pass through to the wrapper.
		webViewNR.setWebChromeClient(new OAWebChromeClient(new WebChromeClient()) {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
			
			@Override
			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					WebChromeClient.FileChooserParams fileChooserParams) {
				return super.onShowFileChooser(webView, filePathCallback,
						fileChooserParams);
			}
			
			/**
			 * 文件选择器，打开本地文件，选择结果在onActivityResult()中回传给网页。
			 */
			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				// Stores the page's callback and opens a system chooser for any file type; the
				// picked URI reaches the page in onActivityResult under FILECHOOSER_RESULTCODE. If
				// no app can handle the intent, a toast is shown and mUploadMessage stays set
				// until the next chooser call overwrites it.
				System.out.println("---openFileChooser-3-");
				ZHSJWebViewActivity.this.mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				try {
					ZHSJWebViewActivity.this.startActivityForResult(
							Intent.createChooser(i, "请选择一个要上传的文件"),
							FILECHOOSER_RESULTCODE);
				} catch (android.content.ActivityNotFoundException ex) {
					Toast.makeText(ZHSJWebViewActivity.this, "请安装文件管理器",
							Toast.LENGTH_SHORT).show();
				}
			}
			
			// Older one- and two-argument chooser entry points are left to OAWebChromeClient.
			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType) {
				System.out.println("---openFileChooser-2-");
				super.openFileChooser(uploadMsg, acceptType);
			}
			
			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				System.out.println("---openFileChooser--1");
				super.openFileChooser(uploadMsg);
			}
			
		});
		
		textTitleRight = (TextView) findViewById(R.id.home);
		
		// Three start-ups: extras with "urlStart" only load that URL; other non-empty extras come
		// from openNewViewHandler and carry url, title, param, isActivityForResult and an optional
		// right button; no extras at all run addImageClickListner.
		Bundle bundle = getIntent().getExtras();
		// 判断bundle中是否含有数据
		if (bundle != null && bundle.size() > 0) {
			String urlStart = bundle.getString("urlStart");
			if (urlStart == null) {
				String m = bundle.getString("url");
				webLoadUrl(m);
				
				textTitle.setText(bundle.getString("title"));
				params = bundle.getString("param");
				// The flag arrives as a string; a missing key parses "false", so a plain start
				// does not return a result on back.
				isActivityForResult = Boolean.parseBoolean(bundle.getString("isActivityForResult", "false"));
				
				// A right button from the extras is packed into the same JSON shape setViewHandler
				// reads, so bridge and extras share one path; a missing titleRightBtnFUN becomes
				// an empty string.
				String titleRightBtn = bundle.getString("titleRightBtn",null);
				if(titleRightBtn != null){
					String titleRightBtnFUN = bundle.getString("titleRightBtnFUN","");
					JSONObject json = new JSONObject();
					try {
						json.put("titleRightBtn", titleRightBtn);
						json.put("titleRightBtnFUN", titleRightBtnFUN);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					setViewRightBtn(json.toString());
				}
			}else{
				webLoadUrl(bundle.getString("urlStart"));
			}
		} else {
			addImageClickListner();
		}
		
	}
	
	/**
	 * Registers this activity with ActivityGroup under a fixed key, builds the left sliding menu
	 * and the title bar, and wires the back button.
	 */
	private void titleInit() {
		// 管理
		ActivityGroup.put("qiYeXinXiChaXun", this);
		// 左侧菜单
		SlidingMenu menu = getSlidingMenu();
		
		// 菜单阴影宽度
		menu.setShadowWidthRes(R.dimen.shadow_width);
		// 菜单阴影
		menu.setShadowDrawable(R.drawable.shadow);
		// 菜单打开的宽度
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// 开灯关灯
		menu.setFadeDegree(0.35f);
		
		// Swiping is turned off, so the menu opens only if other code calls it.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		
		setBehindContentView(R.layout.activity_swgllist_menu_frame);
		
		// 菜单加载数据
		ListView moastaffben_listCaiDan = (ListView) findViewById(R.id.swMenu_listCaiDan);
		LeftMenuListAdapter adapter = new LeftMenuListAdapter(this,
				MoaJs.mainListItems);
		moastaffben_listCaiDan.setAdapter(adapter);
		adapter.setListViewHeightBasedOnChildren(moastaffben_listCaiDan);
		moastaffben_listCaiDan
				.setOnItemClickListener(new ListMenuOnItemClickListener());
		
		// 帮功
		ListView moastaffben_listBanGong = (ListView) findViewById(R.id.swMenu_listBanGong);
		// The second list starts empty; it is given an adapter so both lists can be measured for
		// the height adjustment below.
		ArrayList<HashMap<String, Object>> banGongList = new ArrayList<HashMap<String, Object>>();
		LeftMenuListAdapter banGongAdapter = new LeftMenuListAdapter(this,
				banGongList);
		moastaffben_listBanGong.setAdapter(banGongAdapter);
		banGongAdapter.setListViewHeightBasedOnChildren(moastaffben_listBanGong);
		
		// 菜单listview高度调整
		OAUtil.setCaiDanListViewHeight(moastaffben_listCaiDan,
				moastaffben_listBanGong);
		
		// 返回
		LinearLayout head_menu = (LinearLayout) findViewById(R.id.head_menu);
		head_menu.setVisibility(View.VISIBLE);
		TextView head_menu_text = (TextView) findViewById(R.id.head_menu_text);
		head_menu_text.setText("返回");
		textTitle = (TextView) findViewById(R.id.titel_text);
		textTitle.setText("");
		
		head_menu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// When this page was opened for a result, an empty RESULT_OK intent is sent, which
				// the parent handles as a return with no callback.
				if(isActivityForResult){
					Intent intent=new Intent();  
					setResult(Activity.RESULT_OK, intent);   
				}
				finish();
			}
		});
		
		// 右侧menu btn
		ImageView title_rightImage = (ImageView) findViewById(R.id.title_rightImage);
		// The right image is hidden, so its click listener runs only if it is made visible
		// elsewhere.
		title_rightImage.setVisibility(View.GONE);
		title_rightImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				urlLay.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Lets bridge code and dialog callbacks load a URL on the main thread; what = 1 is the only
	 * code WebHandler acts on.
	 */
	private void webHandlerStart(String strUrl) {
		Message m = new Message();
		m.what = 1;
		Bundle data = new Bundle();
		data.putString("url", strUrl);// 参数
		m.setData(data);
		webHandler.sendMessage(m);
	}
	
	// 设置标题与右侧按钮
	private void setViewRightBtn(String jsonStr) {
		// The message has no what code; setViewHandler reads only the "json" entry.
		Message m = new Message();
		Bundle data = new Bundle();
		data.putString("json", jsonStr);
		m.setData(data);
		setViewHandler.sendMessage(m);
	}
	
	/**
	 * Handler created with the activity on the main thread, so loadUrl runs there even when the
	 * request came from the bridge thread.
	 */
	class WebHandler extends Handler {
		
		WebHandler() {
		}
		
		public WebHandler(Looper l) {
			super(l);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 处理消息
			if (msg.what == 1) {
				// 取出数据
				Bundle data = msg.getData();
				String id = data.getString("url");
				
				webViewNR.loadUrl(id);
			}
		}
	}
	
	// js调用方法
	public class JavascriptInterface {
		/**
		 * Context the bridge was built with (this activity); used to resolve the service URL and
		 * show file previews.
		 */
		private Context context;
		
		public JavascriptInterface(Context context) {
			this.context = context;
		}
		
		// 新窗口
		@android.webkit.JavascriptInterface
		public void openNewView(String url, String title, String param) {
			// Each openNewView overload builds a map with the keys OpenNewViewHandler and onCreate
			// read, then posts it through setHandlerParam.
			Message m = new Message();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", title);
			map.put("url", url);
			map.put("param", param);// 传值
			setHandlerParam(map);
		}
		
		/**
		 * isNewView 1 or 2 keeps navigation in this WebView; any other number opens a new
		 * activity.
		 */
		@android.webkit.JavascriptInterface
		public void openNewView(String url, String title, String param,
				int isNewView) {
			Message m = new Message();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", title);
			map.put("url", url);
			map.put("param", param);// 传值
			map.put("isNewView", String.valueOf(isNewView));
			setHandlerParam(map);
		}
		
		/**
		 * Without param or isNewView, the page always opens in a new activity and getParam there
		 * returns null.
		 */
		@android.webkit.JavascriptInterface
		public void openNewView(String url, String title) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", title);
			map.put("url", url);
			setHandlerParam(map);
		}
		
		/**
		 * Marks both this page and the child as waiting for a result, so the child's back key or
		 * backView reports back and the callBack runs here in onActivityResult.
		 */
		@android.webkit.JavascriptInterface
		public void openNewView(String json) {
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				JSONObject jsonObj = new JSONObject(json);
				map.put("title", jsonObj.getString("title"));
				map.put("url", jsonObj.getString("url"));
				map.put("param", jsonObj.getString("param"));// 传值
				
				// Read by the child's onCreate so its back handling returns RESULT_OK.
				map.put("isActivityForResult", "true");
				isActivityForResult = true;

				// The right button keys are optional; if titleRightBtn is present but
				// titleRightBtnFUN is not, only the label is added.
				try {
					map.put("titleRightBtn", jsonObj.getString("titleRightBtn"));
					map.put("titleRightBtnFUN", jsonObj.getString("titleRightBtnFUN"));
				} catch (Exception e) {
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}finally{
				// Posted even when parsing fails, so a bad JSON still opens a new activity with
				// whatever keys were added before the error.
				setHandlerParam(map);
			}
		}
		
		// 设置当前页标题右侧按钮 json
		@android.webkit.JavascriptInterface
		public void setViewBtn(String json) {
			// Only posts to setViewHandler; parsing and any error in the JSON happen later on the
			// main thread.
			try {
				setViewRightBtn(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// js返回
		@android.webkit.JavascriptInterface
		public void backView(String json) {
			// Ends a child page opened for a result; the parent receives param and callBack under
			// request code 1 and calls callBack with param. Both keys are required; if either is
			// missing getString throws and the page stays open.
			try {
				JSONObject jsonObj = new JSONObject(json);
				Intent intent=new Intent();
				intent.putExtra("param", jsonObj.getString("param"));
				intent.putExtra("callBack", jsonObj.getString("callBack"));
				ZHSJWebViewActivity.this.setResult(RESULT_OK,intent); 
				ZHSJWebViewActivity.this.finish();  
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// js日期选择控件
		@android.webkit.JavascriptInterface
		public void showDatePicker(String json) {
			try {
				final JSONObject jsonObj = new JSONObject(json);
				
				
				int year_;
				int mmonth_;
				int day_;
				String value = jsonObj.getString("value");
				// An empty value opens the picker on today's date in GMT+8; otherwise the value is
				// converted from the page's "format" to yyyy-MM-dd and split.
				if(value == null || value.trim().length() == 0){
					Calendar cc = Calendar.getInstance();
					cc.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));  
					year_ = cc.get(Calendar.YEAR);
					mmonth_ = cc.get(Calendar.MONTH);
					day_ = cc.get(Calendar.DAY_OF_MONTH);
				}else{
					String newTime = TimeUtil.toChangeTime(value, new SimpleDateFormat(jsonObj.getString("format")), new SimpleDateFormat("yyyy-MM-dd"));
					//获取日期
					String []sds = newTime.split("-");
					//获取年月日
					year_ = Integer.parseInt(sds[0]);
					// Calendar months start at 0, so "03" becomes 2 for the dialog.
					mmonth_ = Integer.parseInt(sds[1])-1;
					day_ = Integer.parseInt(sds[2]);
				}
				
				MOADatePickerDialog datePickerDialog = new MOADatePickerDialog(ZHSJWebViewActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							
							@Override
							public void onDateSet(DatePicker arg0, int year, 
									int monthOfYear, int day) {
								
								// The month is converted back to 1-based and zero-padded, while
								// the day is not: month index 2, day 5 gives "...-03-5", which the
								// yyyy-MM-dd parse in TimeUtil still reads before it is
								// reformatted to the page's format.
								String month = String.valueOf(monthOfYear + 1);
								if(monthOfYear + 1 < 10){
									month = "0"+month;
								}
								String date = year+"-"+month+"-"+day;
								try {
									String callBack = jsonObj.getString("callBack");
									//处理时间
									date = TimeUtil.toChangeTime(date, new SimpleDateFormat("yyyy-MM-dd"),new SimpleDateFormat(jsonObj.getString("format")));
									// Calls the page function with the date as a quoted string,
									// e.g. callBack "setDay" gives javascript:(setDay("formatted
									// date"))().
									webHandlerStart("javascript:("+ callBack + "(\""+date+"\"))()");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, year_, mmonth_, day_);
				// The cancel button only closes the dialog; the page callback is not called.
				datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_NEGATIVE) {
							dialog.dismiss();
						}
					}
				});
				datePickerDialog.show();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		// js时间选择
		@android.webkit.JavascriptInterface
		public void showTimePicker(String json) {
			try {
				final JSONObject jsonObj = new JSONObject(json);
				
				int mhour;
				int mminute;

				String value = jsonObj.getString("value");
				if(value == null || value.trim().length() == 0){
					Calendar cc = Calendar.getInstance();
					cc.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));  
					mhour = cc.get(Calendar.HOUR_OF_DAY);
					mminute = cc.get(Calendar.MINUTE);
				}else{
					// A given value is converted to HH:mm; the result sent back below stays in
					// HH:mm, not in the page's format.
					String newTime = TimeUtil.toChangeTime(value, new SimpleDateFormat(jsonObj.getString("format")), new SimpleDateFormat("HH:mm"));
					//获取时间
					String []sds = newTime.split(":");
					//获取时分
					mhour = Integer.parseInt(sds[0]);
					mminute = Integer.parseInt(sds[1]);
				}
				
				MOATimePickerDialog timePickerDialog = new MOATimePickerDialog(ZHSJWebViewActivity.this,
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view, int hourOfDay,
									int minute) {
								
								// Both parts are zero-padded, so 9 and 5 become "09:05"; the
								// dialog is in 24-hour mode.
								String hour_=String.valueOf(hourOfDay);
								if(hourOfDay<10){
									hour_="0"+hour_;
								}
								
								String minute_=String.valueOf(minute);
								if(minute<10){
									minute_="0"+minute_;
								}
								
								try {
									String callBack = jsonObj.getString("callBack");
									webHandlerStart("javascript:(" + callBack +
											"(\"" + hour_+":"+minute_+ "\"))()");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							}
						}, mhour, mminute, true);
				timePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_NEGATIVE) {
							dialog.dismiss();
						}
					}
				});
				timePickerDialog.show();

			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		// 取得用户信息
		@android.webkit.JavascriptInterface
		public String getYhInfo() {
			// Returns the current user's ids and names as one JSON string; a JSON error while
			// building it returns whatever fields were added before it.
			LoginBean bean = LoginBean.getCurrentUserInfo(ZHSJWebViewActivity.this);
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("yhId", bean.getYhId());
				jsonObj.put("yhZh", bean.getUserName());
				jsonObj.put("xm", bean.getXm());
				jsonObj.put("dwId", bean.getDwId());
				jsonObj.put("bmId", bean.getBmId());
				jsonObj.put("zwId", bean.getZwId());
				jsonObj.put("gwId", bean.getGwId());
				jsonObj.put("jsId", bean.getJsId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObj.toString();
		}
		
		// 接收参数
		@android.webkit.JavascriptInterface
		public String getParam() {
			// Returns the "param" extra this activity was started with, or null when none was
			// passed.
			return params;
		}
		
		// 拍照并上传至atach文件管理
		@android.webkit.JavascriptInterface
		public void showCamera(String json) {
			
			// The capture starts only after the camera permission is granted; the callback name
			// and output file are kept in fields for onActivityResult.
			String[] permissions = {Manifest.permission.CAMERA};
			requestPermission(permissions, new OnMoaPermissionListener() {
				@Override
				public void permissionGranted() {
					Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					
					File file = new File(PhotoPath);
					if(!file.exists()){
						file.mkdirs();
					}
					// Photo file named by the second-level timestamp from getCharacterAndNumber,
					// e.g. yyyyMMdd_HHmmss plus ".png", inside PhotoPath, which is created first
					// if needed.
					file = new File(PhotoPath + getCharacterAndNumber()+".png");
					// 指定照片保存路径
					cameraFilePath = Uri.fromFile(file);
					captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraFilePath);
					try {
						JSONObject jo = new JSONObject(json);
						// If the JSON lacks "callBack", the old cameraCallBackMethodName is kept
						// and the capture still starts.
						cameraCallBackMethodName = jo.getString("callBack");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// Request code 2: onActivityResult then scans the photo and starts the upload
					// screen.
					startActivityForResult(captureIntent, 2);
					
				}
			});
		}
		
		// 进入文件下载页面
		@android.webkit.JavascriptInterface
		public void downloadFileView() {
			activityJump(ZHSJWebViewActivity.this, ShiChangJDGLJFileDownloadActivity.class);
		}
		
		//为device提供显示文件的方法
		@android.webkit.JavascriptInterface
		public void showFileView(String path,String fileID){
			
			path = path.replaceAll("\\\\", "/");
			
			if (!path.startsWith("http://")) {
				String wsUrl = WebServiceUtil.getURL(context);
				path = wsUrl + "/" + path;
			}
			
			FileUtils.PreviewZHSJDialogShow(path,fileID,context);
			
		}
		
		// 向服务器更新本地文件的更新时间，并在回调中返回本次文件更新状态：无文件且无需更新="0"、文件需要更新="1"
		@android.webkit.JavascriptInterface
		public void fileUpdateState(final String json){
			// Every entry in this preferences file is a file code mapped to its stored download
			// time; each is cast to String, then sent as a JSON array of {code, time} items.
			SharedPreferences sharedPreferences = getSharedPreferences("zhsjDownFileTime", Context.MODE_PRIVATE);
			Map<String, ?> map = sharedPreferences.getAll();
			
			JSONArray array = new JSONArray();
			
			Iterator<?> iterator = map.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry e = (Map.Entry) iterator.next();
				String key = (String) e.getKey();  
				String value = (String) e.getValue();  
				
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("code", key);
					// The regex matches "/", so a stored time like "a/b/c" is sent as "a-b-c".
					value = value.replaceAll("\\/", "-");
					jsonObj.put("time", value);
					array.put(jsonObj);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			
			HashMap<String, String> hMap = new HashMap<String, String>();
			hMap.put("json", array.toString());
			
			// The service host comes from a string resource; the web service method called is
			// FJGXQK, and the reply arrives in the Handler below as "datasource".
			String sfjHostStr = getResources().getString(R.string.zhsj_webSertviceUrl);
			String sfjUrl = sfjHostStr + "/WebServiceList/LoadWebService.asmx";
			
			WebServiceUtil.webServiceRun(sfjUrl, hMap, "FJGXQK", 
					ZHSJWebViewActivity.this, new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					JSONObject callBackJson = null;
					String datasource = msg.getData().getString("datasource");
					
					try {
						callBackJson = new JSONObject(json);
						JSONArray array = new JSONArray(datasource);
						// The answer is "1" as soon as any returned item has zt "1", otherwise
						// "0"; an empty array also gives "0".
						String zt = "0";
						for(int i = 0;i<array.length();i++){
							JSONObject jo = array.getJSONObject(i);
							if("1".equals(jo.getString("zt"))){
								zt = "1";
								break;
							}
						}
						
						// Passed as a bare number, e.g. javascript:(cb(1))().
						webHandlerStart("javascript:(" + callBackJson.getString("callBack") + 
								"("+zt+"))()");
						
					} catch (JSONException e) {
						e.printStackTrace();
						// If the reply is not a JSON array, the raw datasource text is passed to
						// the same callback inside double quotes, so the page can show the service
						// message.
						try {
							webHandlerStart("javascript:(" + callBackJson.getString("callBack") + 
									"(\""+datasource+"\"))()");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
					
					return false;
				}
			}));
			
		}
		
		// 自定义alert
		@android.webkit.JavascriptInterface
		public void alert(String json){
			try {
				JSONObject jsonobj = new JSONObject(String.valueOf(json));
				String title = null;
				try {
					// A missing title makes getString throw, which is caught here, so title stays
					// null and the one-argument dialog is used.
					if(jsonobj.getString("title") != null){
						title = jsonobj.getString("title");
					}
				} catch (Exception e) {
				}
				if(title == null){
					MoaDialog.createAlertDialog(ZHSJWebViewActivity.this,jsonobj.getString("msg"),R.drawable.ic_launcher);
				}else{
					MoaDialog.createAlertDialog(ZHSJWebViewActivity.this,jsonobj.getString("msg"),title,R.drawable.ic_launcher);
				}
			} catch (JSONException e) {
				// Input that is not JSON, or JSON without "msg", is shown as plain text.
				MoaDialog.createAlertDialog(ZHSJWebViewActivity.this,String.valueOf(json),R.drawable.ic_launcher);
			}
		}
		
		
	}
	
	// 拍照选择onClick事件
	public void addImageClickListner() {
		
	}
	
	/**
	 * Second-level timestamp used for photo file names; two photos in the same second get the same
	 * name.
	 */
	public String getCharacterAndNumber() {
	    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
	    Date date = new Date(System.currentTimeMillis());
	    return format.format(date);
	}
	
	//设置handler参数
	private void setHandlerParam(HashMap<String, String> map){
		// Wraps the map in SerializableMap because a Bundle stores it as one Serializable value,
		// then hands it to openNewViewHandler on the main thread.
		Message message = new Message();
		SerializableMap smap = new SerializableMap();
		smap.setMap(map);
		Bundle bundle = new Bundle();
		bundle.putSerializable("map", smap);
		message.setData(bundle);// 存放map
		openNewViewHandler.sendMessage(message);
	}
	
	// 浏览器打开新页面
	class OpenNewViewHandler extends Handler {
		/**
		 * Last map received; kept so getPar can return it after handling.
		 */
		HashMap<String, String> par;
		
		OpenNewViewHandler() {
		}
		
		public OpenNewViewHandler(Looper l) {
			super(l);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SerializableMap smap;
			
			// 取出数据
			Bundle data = msg.getData();
			smap = (SerializableMap) data.get("map");// 接收map
			
			par = smap.getMap();
			
			// A map without "isNewView" gives null here, so the page opens in a new activity.
			isNewViewFlag = par.get("isNewView");
			
			if ("1".equals(isNewViewFlag) || "2".equals(isNewViewFlag) ) {
				webLoadUrl(par.get("url"));
				textTitle.setText(par.get("title"));
			} else {
				// Request code 1: when the child returns RESULT_OK, onActivityResult may call the
				// page's callBack.
				activityJumpToResult(ZHSJWebViewActivity.this, ZHSJWebViewActivity.class, par, 1);
			}
		}
		
		public HashMap<String, String> getPar() {
			return par;
		}
		
		public void setPar(HashMap<String, String> par) {
			this.par = par;
		}
		
	}
	
	// 返回键处理
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// In mode "2" the back key steps back through WebView history and leaves the activity
			// only when there is no earlier page.
			if(!"2".equals(isNewViewFlag)){
				// When a result is expected, back sends an empty RESULT_OK and finishes; the key
				// is still passed to super afterwards.
				if (isActivityForResult && keyCode == KeyEvent.KEYCODE_BACK) {
					Intent intent=new Intent();  
					setResult(Activity.RESULT_OK, intent);   
					finish();   
				}
				return super.onKeyDown(keyCode, event);
			}else{
				if (keyCode == KeyEvent.KEYCODE_BACK && webViewNR.canGoBack()) {
					webViewNR.goBack(); // goBack()表示返回WebView的上一页面
					return true;
				}
				return super.onKeyDown(keyCode, event);
			}
		}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			if(requestCode==FILECHOOSER_RESULTCODE){
				if (null == mUploadMessage)
					return;
				// A chooser result with no intent or no data gives the page null, which it reads
				// as no file chosen.
				Uri result = intent == null || resultCode != RESULT_OK ? null
						: intent.getData();
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}else if(requestCode == 1){
				if(isActivityForResult){
					isActivityForResult = false;
					try {
						String param = intent.getStringExtra("param");
						String callBack = intent.getStringExtra("callBack");
						if(callBack !=  null){
							webViewNR.loadUrl("javascript:("+callBack+"(\""
										+ param +"\"))()");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else if(requestCode == 2){
				Uri imageUri = cameraFilePath;
				// Adds the new photo to the media store, then passes it to the upload screen as
				// one entry "name&&image&&path&&0", e.g. "x.png&&image&&/dir/x.png&&0".
				MediaScannerConnection.scanFile(ZHSJWebViewActivity.this, new String[] {imageUri.getPath()},null, null);
		      	//上传
		        Intent fjIntent = new Intent(ZHSJWebViewActivity.this, ZHSJFileUpLoadActivity.class);
		        Bundle bundle = new Bundle();
		        String []list = new String[1];
		        list[0] = new File(imageUri.getPath()).getName() + "&&image&&"+imageUri.getPath()+"&&0";
		        bundle.putStringArray("fuJianList",list);
		        fjIntent.putExtras(bundle);
		        // Request code 3: the upload screen returns its reply in the "value" extra.
		        startActivityForResult(fjIntent, 3);
			}else if(requestCode == 3){
				if(intent != null){
					String value = intent.getStringExtra("value");
					
					try {
						if(value != null){
							// The reply is expected to carry one wrapping character at each end;
							// the inner text is parsed only as a check, and a parse failure is
							// logged while value is still passed on.
							new JSONObject(value.substring(1,value.length()-1));
						}else{
							// A missing reply is replaced by a quoted JSON error message in the
							// same shape, so the page callback always gets an argument.
							value = "'{\"Message\":\"@---error---@WebService连接失败，无法上传照片\",\"FileID\":\"\",\"FileName\":\"\"}'";
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
						
					// The value goes into the call as is, so its own quotes make it a string
					// literal in the page call.
					if(cameraCallBackMethodName != null){
						webViewNR.loadUrl("javascript:("+cameraCallBackMethodName+"("
								+ value + "))()");
					}
					
					
				}
			}
		} else if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {
			// 取消选择时也需回调，否则网页无法再次选择文件
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// The spinner is closed first so it does not outlive the window; the WebView is then
		// detached from its parent and destroyed before super.onDestroy.
		proBar.cancel();
		((LinearLayout) webViewNR.getParent()).removeView(webViewNR);
		webViewNR.removeAllViews();
		webViewNR.destroy();
		super.onDestroy();
	}
	
	/**
	 * Adds a timestamp query parameter so each load has a new URL: "page.html" becomes
	 * "page.html?timestamp=" plus 14 digits, and "page.html?a=1" becomes
	 * "page.html?a=1&timestamp=" plus 14 digits.
	 */
	private void webLoadUrl(String url){
		if(url.indexOf("?") > -1){
			url += "&timestamp="+getTimestamp();
		}else{
			url += "?timestamp="+getTimestamp();
		}
		webViewNR.loadUrl(url);
	}
	
	/**
	 * Second-level local time as yyyyMMddHHmmss, used only by webLoadUrl.
	 */
	private String getTimestamp(){
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
		return df.format(new Date());
	}
	
}
