/*
 * Shows the detail page for one item picked in a list screen, with a follow/unfollow toggle in a
 * sliding side menu. onCreate takes the cached item JSON (joXinxi) and the extras, then asks the
 * web service for the content with "XwXx" or "GgXx". FxbkLbHandler fills in the title, the
 * publisher line, the attachment rows and the HTML body of the WebView. The progress dialog opened
 * in onCreate is closed when the page finishes loading or on an error path. A menu click sends
 * "Tjgz" or "Qxgz" and, on success, updates joXinxi, isGuanZhu, the menu label and the caller's
 * jsonArr entry at pos. Back returns isGuanZhu and pos as the result only when the screen was
 * opened from "WoDeGuanZhu".
 */
package com.ixdeza.egmobile.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdeza.egmobile.R;
import com.ixdeza.egmobile.activity.ZhiFaJu.WebViewActivity;
import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.bean.FileDownLoadBean;
import com.ixdeza.egmobile.bean.FormInfoListJsonBean;
import com.ixdeza.egmobile.bean.ListItemsCacheBean;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixdeza.egmobile.util.FileUtils;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.util.WebHandler;
import com.ixdeza.egmobile.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共文化详细页
 * 根据传递的值进行判断加载相应的内容
 */
public class GongGaoTZFormInfoActivity extends SlidingFragmentActivity {
	/**
	 * Resource ids behind the side menu's follow entry; onCreate fills it with at most one id,
	 * formGuanZhu or formQXGuanZhu, and the click handler swaps it after a successful request.
	 * Being static, it is shared by all instances, and each onCreate replaces it.
	 */
	private static List<Object> listMenuBanGong;
	private TextView youJianBt, youJianFSR;
	private WebView webViewNR = null;
	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that creates
	 * the activity, and its handleMessage runs there.
	 */
	private FxbkLbHandler listHandler = new FxbkLbHandler();
	String webServiceUrl;//webService地址
	private TableLayout fuJianList;
	/**
	 * Filled from the response's "fj" array and null until then; fuJianTabCreate and
	 * fuJianDialogTabCreate read it, so they may only run after the parse in FxbkLbHandler.
	 */
	ArrayList<FileDownLoadBean> fileDownLoads;
	/**
	 * Holds "Xwxx" or "GgXx" exactly; later checks compare against these spellings to pick the
	 * "lb" label and which caller list is updated on unfollow.
	 */
	String falgForm;//标识为公共文化还是公共通知
	/**
	 * Cached list item giving xxid/id, gzlid and gz; after a toggle it gets a new "gz" and is
	 * written back into the caller's jsonArr.
	 */
	JSONObject joXinxi;
	/**
	 * Index of this item in the caller's list; used for jsonArr.put and sent back in the result.
	 */
	int pos;//当前位置
	ProgressDialog proBar;
	AlertDialog dialogFJ;
	TableLayout fuJianTab;
	boolean isGuanZhu = false;//默认不关注
	/**
	 * Set only when the extra fromClass is "WoDeGuanZhu"; it decides whether leaving sets a
	 * result.
	 */
	boolean isFromGuanZhu = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gong_gao_tong_zhi_form_info);
		// Shown before the request starts; closed in onPageFinished or in the failure branches of
		// the handlers.
		proBar = new ProgressDialog(this);
		proBar.setMessage("加载中......");
		proBar.show();
		proBar.setMax(100);
		proBar.setProgress(0);
		HashMap<String,String> parmList=new HashMap<String,String>();
		FormInfoListJsonBean formInfoListJsonBean = FormInfoListJsonBean.getFormInfoBean(getApplicationContext());//获得缓存对象
		joXinxi = formInfoListJsonBean.getJoItem();
		try {
			parmList.put("yhid", LoginBean.getCurrentUserInfo(this).getYhId());
			parmList.put("dwid", LoginBean.getCurrentUserInfo(this).getDwId());
			//如果xxid没有值，从id获取
			if(joXinxi.getString("xxid").length()==0){
				parmList.put("xxid", joXinxi.getString("id"));
			}else{
				parmList.put("xxid", joXinxi.getString("xxid"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		youJianBt = (TextView) findViewById(R.id.gongGao_Bt);
		youJianFSR = (TextView) findViewById(R.id.gongGao_FaSongRen);
		webViewNR = (WebView) findViewById(R.id.gongGao_webView_nr);
		webServiceUrl=WebServiceUtil.getURL(getApplicationContext());
		fuJianList = (TableLayout) findViewById(R.id.fuJianTab);
		
		//附件对话框
		LayoutInflater fjInflater = getLayoutInflater();
		// Inflated once; its table fuJianTab is filled by FxbkLbHandler only when there are more
		// than two attachments.
		View dialogFj = fjInflater.inflate(R.layout.activity_nei_bu_you_jian_info_fu_jian_dialog, null);

		fuJianTab = (TableLayout) dialogFj.findViewById(R.id.fuJianTabList);
		
		// Built here but shown only from the "查看更多" attachment row.
		dialogFJ = new AlertDialog.Builder(GongGaoTZFormInfoActivity.this)
				.setTitle("附件信息")
				.setView(dialogFj)
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						}).create();
		
		// 标题
		TextView titleText = (TextView) findViewById(R.id.titel_text);
		
		//获得上个页面传递过来的html网页标识
		Bundle extra = getIntent().getExtras();
		// pos arrives as a string extra and is parsed to int here.
		pos = Integer.valueOf(extra.getString("pos"));
		// Any other falgForm value, null included, takes the notice branch.
		if("danWeiWenHua".equals(extra.getString("falgForm"))){
			falgForm = "Xwxx";//公共文化详细页
			System.out.println(parmList.toString());
			
			webServiceRun(parmList, "XwXx", listHandler);
		}else{
			falgForm = "GgXx";//公共通知详细页
			System.out.println(parmList.toString());
			
			webServiceRun(parmList, "GgXx", listHandler);
		}
		
		// fromClass may be absent, so it is checked for null before the comparison.
		String fromClass = extra.getString("fromClass");
		if(fromClass!=null){
			if("WoDeGuanZhu".equals(fromClass)){
				isFromGuanZhu = true;
			}
		}
		
		titleText.setText("详细页");

		LinearLayout headMenuButton = (LinearLayout) findViewById(R.id.head_menu);
		headMenuButton.setVisibility(View.VISIBLE);
		TextView headMenuText = (TextView) findViewById(R.id.head_menu_text);
		headMenuText.setText("返回");

		TextView homeButton = (TextView) findViewById(R.id.home);
		homeButton.setVisibility(View.VISIBLE);
		homeButton.setText("菜单");
		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu();
			}
		});
		
		// Sets a result only for callers that asked for one, so the list can refresh the row at
		// pos with the current follow state.
		headMenuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//返回之前把数据传回去
				if(isFromGuanZhu){
					Intent intent = new Intent();  
					intent.putExtra("isGuanZhu", isGuanZhu);  
					intent.putExtra("pos", pos);
					setResult(RESULT_OK,intent);
				}
				GongGaoTZFormInfoActivity.this.finish();
			}
		});
		// 手动设置一个滑动菜单
		SlidingMenu menu = getSlidingMenu();
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);

		// 设置滑动菜单视图的宽度
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// 设置渐入渐出效果的值
		menu.setFadeDegree(0.35f);
		// 设置触摸屏幕的模式
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		// 设置滑动菜单的布局
		setBehindContentView(R.layout.activity_swgllist_menu_frame);

		// The main menu shares its items with MoaJs.mainListItems.
		ListView listCaiDan = (ListView) findViewById(R.id.swMenu_listCaiDan);
		LeftMenuListAdapter listAdapter = new LeftMenuListAdapter(this,MoaJs.mainListItems);
		listCaiDan.setAdapter(listAdapter);
		listAdapter.setListViewHeightBasedOnChildren(listCaiDan);
		listCaiDan.setOnItemClickListener(new SlidingFragmentActivity.ListMenuOnItemClickListener());// 给单击事件加上监听

		// 为侧边菜单设置监听事件
		ListView listBanGong = (ListView) findViewById(R.id.swMenu_listBanGong);
		listMenuBanGong = new ArrayList<Object>();
		try {
			// org.json's getBoolean also accepts the strings "true"/"false", which the toggle
			// handlers later store. If "gz" is missing or not a boolean, the list stays empty, no
			// follow entry appears and isGuanZhu stays false.
			isGuanZhu = joXinxi.getBoolean("gz");
			if(isGuanZhu){
				listMenuBanGong.add(R.string.formQXGuanZhu);
			}else{
				listMenuBanGong.add(R.string.formGuanZhu);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LeftMenuListAdapter listAdapterBanGong = new LeftMenuListAdapter(this,listMenuBanGong);
		listBanGong.setAdapter(listAdapterBanGong);
		listAdapterBanGong.setListViewHeightBasedOnChildren(listBanGong);
		listBanGong.setOnItemClickListener(new ListMenuBanGongOnItemClickListener());// 给单击事件加上监听
		OAUtil.setCaiDanListViewHeight(listCaiDan, listBanGong);//为slidingmenu的listview设置高度

		// 设置网页属性
		webViewNR.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// No caching, so each load pulls fresh content.
		webViewNR.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 支持缩放
		webViewNR.getSettings().setSupportZoom(true);
		webViewNR.getSettings().setBuiltInZoomControls(true);
		webViewNR.getSettings().setBlockNetworkImage(false);
		// 设置启动JavaScript
		webViewNR.getSettings().setJavaScriptEnabled(true);
		
		// Exposed to page scripts as window.imagelistner; this name must match the one in the
		// script injected by addImageClickListner.
		webViewNR.addJavascriptInterface(new JavascriptInterface(this),
				"imagelistner");
		webViewNR.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The body is loaded as data, so the image click script can only attach once the
				// DOM exists; it runs again after every page finish.
				addImageClickListner();
				proBar.setProgress(100);
				proBar.dismiss();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Tapped links go to an external VIEW intent. If no activity takes it,
				// startActivity throws and the link opens in WebViewActivity instead. Returning
				// true keeps this WebView on the loaded body.
				System.out.println(url + "-url--");
				
				// 先用外部浏览器打开，失败时在内嵌页面打开
				try {
					Intent intent = new Intent("android.intent.action.VIEW");  
		            intent.setData(android.net.Uri.parse(url));  
		            intent.addCategory(Intent.CATEGORY_BROWSABLE);
		            // Clearing the component and selector lets the system resolve the target only
		            // from the URL data and the BROWSABLE category.
		            intent.setComponent(null);
		            intent.setSelector(null);
		            startActivity(intent);  
				} catch (Exception e) {
					e.printStackTrace();
					Intent intent = new Intent(GongGaoTZFormInfoActivity.this, WebViewActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
				return true;

			}
		});
		
		
		webViewNR.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype, long contentLength) {
				Intent intent = new Intent(GongGaoTZFormInfoActivity.this, FileDownLoadActivity.class);
				// The URL is percent-decoded before FileDownLoadActivity receives it.
				intent.putExtra("url", android.net.Uri.decode(url));
				startActivity(intent);
            }
        });

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * 点击菜单的事件
	 */
	class ListMenuBanGongOnItemClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, final View v,
				final int position, long id) {
			String lb="";
			// Brings back the content view before the request starts.
			showContent();
			if (parent.getId() == R.id.swMenu_listBanGong) {
				// 加载查看关注与取消关注
				int menuId = (Integer) listMenuBanGong.get(position);
				switch (menuId) {
				case R.string.formGuanZhu:
					proBar.setProgress(0);
					proBar.show();
					HashMap<String,String> parmList=new HashMap<String,String>();
					parmList.put("yhid", LoginBean.getCurrentUserInfo(GongGaoTZFormInfoActivity.this).getYhId());
					parmList.put("dwid", LoginBean.getCurrentUserInfo(GongGaoTZFormInfoActivity.this).getDwId());
					
					// xxid falls back to id when empty. If "gzlid" is missing, the catch sends
					// xxid as gzlid. If the xxid lookup itself threw, both are still "" when gzlid
					// is set.
					String xxid = "";
					try {
						if(joXinxi.getString("xxid").length()==0){
							xxid = joXinxi.getString("id");
						}else{
							xxid = joXinxi.getString("xxid");
						}
						parmList.put("xxid", xxid);
						parmList.put("gzlid", joXinxi.getString("gzlid"));
					} catch (JSONException e) {
						parmList.put("gzlid", xxid);
						e.printStackTrace();
					}
					
					
					// The "lb" label sent with the follow request depends on which kind of page
					// this is.
					if ("Xwxx".equals(falgForm)) {
						lb = "单位文化";
					} else if ("GgXx".equals(falgForm)) {
						lb = "公告通知";// 公告通知
					}
					parmList.put("lb", lb);
					webServiceRun(parmList, "Tjgz", new Handler(new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							Bundle bundle = msg.getData();
							String datasource = bundle.getString("datasource");
							// Replies that arrive after the activity has finished are dropped
							// before any view is touched.
							if (activeIsFinish)
								return false;
							if (!WebHandler.handleMessage(datasource,
									GongGaoTZFormInfoActivity.this))
								return false;

							try {
								JSONObject json = new JSONObject(datasource);
								String result = json.getString("result");
								if ("success".equals(result)) {
									((TextView) v.findViewById(R.id.leftMenuText)).setText(R.string.formQXGuanZhu);
									
									listMenuBanGong.set(position, R.string.formQXGuanZhu);
									
									// 从本馆或我的关注进来时，把对应pos的值设置为已关注状态
									SlidingFragmentActivity mActivity = ListItemsCacheBean.getActivity();
									// Stored as the string "true"; getBoolean still reads it as
									// true.
									joXinxi.put("gz", "true");
									isGuanZhu = true;
									if (mActivity instanceof DanWeiWenHuaActivity) {
										((DanWeiWenHuaActivity) mActivity).jsonArr.put(pos, joXinxi);
									} else if (mActivity instanceof GongGaOTZActivity) {
										((GongGaOTZActivity) mActivity).jsonArr.put(pos, joXinxi);
									} else if (mActivity instanceof WoDeGuanZhuActivity) {
										((WoDeGuanZhuActivity) mActivity).jsonArr.put(pos, joXinxi);
									}
									
									proBar.setProgress(100);
									proBar.dismiss();
									Toast.makeText(
											GongGaoTZFormInfoActivity.this,"关注成功", 500).show();
								} else {
									proBar.setProgress(100);
									proBar.dismiss();
									Toast.makeText(GongGaoTZFormInfoActivity.this,"操作失败", 500).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								proBar.setProgress(100);
								proBar.dismiss();
								Toast.makeText(GongGaoTZFormInfoActivity.this,"操作失败", 500).show();
							}
							return false;
						}
					}));
					break;
				case R.string.formQXGuanZhu:
					proBar.setProgress(0);
					proBar.show();
					// Unfollow sends only yhid and xxid, with no dwid, gzlid or lb.
					HashMap<String,String> parmList1=new HashMap<String,String>();
					parmList1.put("yhid", LoginBean.getCurrentUserInfo(GongGaoTZFormInfoActivity.this).getYhId());
					try {
						if(joXinxi.getString("xxid").length()==0){
							parmList1.put("xxid", joXinxi.getString("id"));
						}else{
							parmList1.put("xxid", joXinxi.getString("xxid"));
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					webServiceRun(parmList1, "Qxgz", new Handler(new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							Bundle bundle = msg.getData();
							String datasource = bundle.getString("datasource");
							
							if (activeIsFinish)
								return false;
							if (!WebHandler.handleMessage(datasource,
									GongGaoTZFormInfoActivity.this))
								return false;

							try {
								JSONObject json = new JSONObject(datasource);
								String result = json.getString("result");
								if ("success".equals(result)) {
									Toast.makeText(
											GongGaoTZFormInfoActivity.this,
											"取消关注成功",
											500).show();
									((TextView) v.findViewById(R.id.leftMenuText))
											.setText(R.string.formGuanZhu);
									
									listMenuBanGong.set(position, R.string.formGuanZhu);

									SlidingFragmentActivity mActivity = ListItemsCacheBean.getActivity();
									joXinxi.put("gz", "false");
									isGuanZhu = false;
									//如果此页面是从本馆或我的关注进来的，点击取消关注后把对应pos的值动态的设置为未关注状态
									if ("Xwxx".equals(falgForm)) {
										if (mActivity instanceof DanWeiWenHuaActivity) {
											((DanWeiWenHuaActivity) mActivity).jsonArr.put(pos, joXinxi);
										}else if(mActivity instanceof WoDeGuanZhuActivity){
											((WoDeGuanZhuActivity) mActivity).jsonArr.put(pos, joXinxi);
										}
									}else if ("GgXx".equals(falgForm)) {
										if (mActivity instanceof GongGaOTZActivity) {
											((GongGaOTZActivity) mActivity).jsonArr.put(pos, joXinxi);
										}else if(mActivity instanceof WoDeGuanZhuActivity){
											((WoDeGuanZhuActivity) mActivity).jsonArr.put(pos, joXinxi);
										}
									}
									
									proBar.setProgress(100);
									proBar.dismiss();
								} else {
									proBar.setProgress(100);
									proBar.dismiss();
									Toast.makeText(GongGaoTZFormInfoActivity.this,"操作失败", 500).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								proBar.setProgress(100);
								proBar.dismiss();
								Toast.makeText(
										GongGaoTZFormInfoActivity.this,
										"操作失败", 500)
										.show();
							}
							return false;
						}
					}));
					break;
				}
			}
		}
	}
	
	public class JavascriptInterface {

		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		@android.webkit.JavascriptInterface
		public void openImage(String img) {
			Intent intent = new Intent();
			intent.setData(Uri.parse(img));
			intent.putExtra("type", "web");
			intent.setClass(context,ImageShowBigDialog.class);
			context.startActivity(intent);

		}

	}

	/**
	 * Injects a script that sets onclick on every img element present at that moment. Each click
	 * passes the image's src to imagelistner.openImage. Images added to the page later get no
	 * handler.
	 */
	public void addImageClickListner() {
		webViewNR
				.loadUrl("javascript:(function(){"
						+ "var objs = document.getElementsByTagName(\"img\");"
						+ "for(var i=0;i<objs.length;i++)  " + "{"
						+ "    objs[i].onclick=function()  " + "    {  "
						+ "        window.imagelistner.openImage(this.src);  "
						+ "    }  " + "}" + "})()");
	}

	/**
	 * Builds the inline attachment rows: one row per file plus a 0.5dp dark divider between rows,
	 * so n files give 2n-1 rows (2 files give 3). Text is screen width minus 80dp on one line, cut
	 * with an ellipsis. Files with a blank download path get no click listener.
	 */
	private ArrayList<TableRow> fuJianTabCreate() {
		ArrayList<TableRow> rowList = new ArrayList<TableRow>();
		for (int i = 0; i < fileDownLoads.size(); i++) {
			LinearLayout mLinearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.public_list_text_item_lay, null);
			TextView fjText = (TextView) mLinearLayout.findViewById(R.id.public_item_text);
			fjText.setWidth(OAUtil.widthPixels-OAUtil.dip2px(this, 80));
			fjText.setSingleLine(true);  
			fjText.setEllipsize(TextUtils.TruncateAt.END);  
			TableRow fjRow = new TableRow(this);
			fjText.setText(fileDownLoads.get(i).getFileName());
			fjRow.addView(mLinearLayout);
			//设置文件点击打开事件
			if(fileDownLoads.get(i).getFileDownLoadPath().trim().length()>0){
				final int filePos = i;
				mLinearLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FileUtils.PreviewDialogShow(fileDownLoads.get(filePos),GongGaoTZFormInfoActivity.this, "fjsc");
					}
				});
			}
			rowList.add(fjRow);
			if (i < fileDownLoads.size() - 1) {
				TableRow fjRowLine = new TableRow(this);
				TextView fjLineText = new TextView(this);
				fjLineText.setBackgroundColor(getResources().getColor(R.color.dark));
				fjLineText.setHeight(OAUtil.dip2px(this, .5f));
				fjRowLine.addView(fjLineText);
				rowList.add(fjRowLine);
			}
		}
		return rowList;
	}
	
	/**
	 * Same rows as fuJianTabCreate but for the dialog list. Names are not held to one line, so
	 * long names wrap instead of being cut.
	 */
	private ArrayList<TableRow> fuJianDialogTabCreate() {
		ArrayList<TableRow> rowList = new ArrayList<TableRow>();
		for (int i = 0; i < fileDownLoads.size(); i++) {
			LinearLayout mLinearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.public_list_text_item_lay, null);
			TextView fjText = (TextView) mLinearLayout.findViewById(R.id.public_item_text);
			fjText.setWidth(OAUtil.widthPixels-OAUtil.dip2px(this, 80));
			
			TableRow fjRow = new TableRow(this);
			fjText.setText(fileDownLoads.get(i).getFileName());
			fjRow.addView(mLinearLayout);
			//设置文件点击打开事件
			if(fileDownLoads.get(i).getFileDownLoadPath().trim().length()>0){
				final int filePos = i;
				mLinearLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FileUtils.PreviewDialogShow(fileDownLoads.get(filePos),GongGaoTZFormInfoActivity.this, "fjsc");
					}
				});
			}
			rowList.add(fjRow);
			if (i < fileDownLoads.size() - 1) {
				TableRow fjRowLine = new TableRow(this);
				TextView fjLineText = new TextView(this);
				fjLineText.setBackgroundColor(getResources().getColor(R.color.dark));
				fjLineText.setHeight(OAUtil.dip2px(this, 0.5f));
				fjRowLine.addView(fjLineText);
				rowList.add(fjRowLine);
			}
		}
		return rowList;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back also sets the result for the WoDeGuanZhu caller before finishing; the event is
		// still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//返回之前把数据传回去
			if(isFromGuanZhu){
				Intent intent = new Intent();  
				intent.putExtra("isGuanZhu", isGuanZhu);  
				intent.putExtra("pos", pos);
				setResult(RESULT_OK,intent);
			}
			GongGaoTZFormInfoActivity.this.finish();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 加载数据（详细页webservice数据）
	 *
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

			Bundle bundle = msg.getData();
			String dataStr = bundle.getString("datasource");
			// Stops if the activity has already finished or WebHandler rejects the reply; proBar
			// is passed on for that check.
			if(activeIsFinish)return;
			if(!WebHandler.handleMessage(dataStr,GongGaoTZFormInfoActivity.this,proBar))return;
			try {
				JSONObject jo = new JSONObject(dataStr);
				boolean verifyInfo = jo.getBoolean("VerifyInfo");
				if (verifyInfo) {
					JSONObject dataJson = jo.getJSONObject("Xxnr");

					youJianBt.setText(dataJson.getString("title"));
					//判断是否红色字显示
					String ysVal = dataJson.getString("ys");
					// The title turns red when the style string contains "red".
					if (ysVal.length() > 0 && ysVal.indexOf("red")>-1) {
						youJianBt.setTextColor(Color.rgb(255, 0, 0));
					}
					
					// Only the part of fbsj before the first space is shown, with slashes turned
					// into dashes.
					String[] fbsjStrs = dataJson.getString("fbsj").replaceAll("/", "-").split(" ");
					youJianFSR.setText("发布人：" + "\t"
							+ dataJson.getString("fsrxm") + "\t【"
							+ fbsjStrs[0] + "】");

					String baseURL = WebServiceUtil.getURL(GongGaoTZFormInfoActivity.this);
					String data = dataJson.getString("nr");
					try {
						//获得附件地址
						JSONArray fjJson = dataJson.getJSONArray("fj");
						fileDownLoads = new ArrayList<FileDownLoadBean>();
						for (int i = 0; i < fjJson.length(); i++) {
							JSONObject fjJSONObj = fjJson.getJSONObject(i);
							FileDownLoadBean fileDownLoadBean = new FileDownLoadBean();
							fileDownLoadBean.setFileDownLoadPath(fjJSONObj.getString("fjpath"));
							fileDownLoadBean.setFileViewPath(fjJSONObj.getString("viewpath"));
							fileDownLoadBean.setFileName(fjJSONObj.getString("fjmc"));
							fileDownLoads.add(fileDownLoadBean);
						}
						// With more than two files the inline list has only file 0, a divider and
						// a "查看更多" row that opens the dialog holding every file. For example, 5
						// files give 3 inline rows and 9 dialog rows. With two or fewer, every
						// file is shown inline.
						if(fileDownLoads.size()>2){
							ArrayList<TableRow> fjTabList;
							for (int i = 0; i < 2; i++) {
								if (i==1) {
									LinearLayout mLinearLayout = (LinearLayout) LayoutInflater.from(GongGaoTZFormInfoActivity.this).inflate(R.layout.public_list_text_item_lay, null);
									TextView fjText = (TextView) mLinearLayout.findViewById(R.id.public_item_text);
									fjText.setWidth(OAUtil.widthPixels-OAUtil.dip2px(GongGaoTZFormInfoActivity.this, 80));
									fjText.setSingleLine(true);  
									fjText.setEllipsize(TextUtils.TruncateAt.END);  
									TableRow fjRow = new TableRow(GongGaoTZFormInfoActivity.this);
									fjText.setText("查看更多");
									fjRow.addView(mLinearLayout);
									//点击显示全部附件的对话框
									mLinearLayout.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											dialogFJ.show();
										}
									});
									fuJianList.addView(fjRow);
									//生成对话框中的附件列表
									fjTabList = fuJianDialogTabCreate();
									for (int j = 0; j < fjTabList.size(); j++) {
										TableRow fjRowLine = fjTabList.get(j);
										fuJianTab.addView(fjRowLine);
									}
								}else{
									LinearLayout mLinearLayout = (LinearLayout) LayoutInflater.from(GongGaoTZFormInfoActivity.this).inflate(R.layout.public_list_text_item_lay, null);
									TextView fjText = (TextView) mLinearLayout.findViewById(R.id.public_item_text);
									fjText.setWidth(OAUtil.widthPixels-OAUtil.dip2px(GongGaoTZFormInfoActivity.this, 80));
									fjText.setSingleLine(true);  
									fjText.setEllipsize(TextUtils.TruncateAt.END);  
									TableRow fjRow = new TableRow(GongGaoTZFormInfoActivity.this);
									fjText.setText(fileDownLoads.get(i).getFileName());
									fjRow.addView(mLinearLayout);
									//设置文件点击打开事件
									if(fileDownLoads.get(i).getFileDownLoadPath().trim().length()>0){
										final int filePos = i;
										mLinearLayout.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												FileUtils.PreviewDialogShow(fileDownLoads.get(filePos),GongGaoTZFormInfoActivity.this, "fjsc");
											}
										});
									}
									fuJianList.addView(fjRow);
									if (i < fileDownLoads.size() - 1) {
										TableRow fjRowLine = new TableRow(GongGaoTZFormInfoActivity.this);
										TextView fjLineText = new TextView(GongGaoTZFormInfoActivity.this);
										fjLineText.setBackgroundColor(GongGaoTZFormInfoActivity.this.getResources().getColor(R.color.dark));
										fjLineText.setHeight(OAUtil.dip2px(GongGaoTZFormInfoActivity.this, 0.5f));
										fjRowLine.addView(fjLineText);
										fuJianList.addView(fjRowLine);
									}
								}
							}
						}else{
							ArrayList<TableRow> fjTabList = fuJianTabCreate();
							for (int i = 0; i < fjTabList.size(); i++) {
								TableRow fjRowLine = fjTabList.get(i);
								fuJianList.addView(fjRowLine);
							}
						}
						if(fileDownLoads.size()>1){
							// A minimum height of 100 pixels applies whenever there are two or
							// more attachments.
							fuJianList.setMinimumHeight(100);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Relative links and images in the body resolve against the web service URL;
					// the dialog closes in onPageFinished.
					webViewNR.loadDataWithBaseURL(baseURL, data,"text/html", "UTF-8", "about:blank");

				} else {
					proBar.setProgress(100);
					proBar.dismiss();
					Toast.makeText(GongGaoTZFormInfoActivity.this, "加载错误",
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				proBar.setProgress(100);
				proBar.dismiss();
				Toast.makeText(GongGaoTZFormInfoActivity.this, "加载错误",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
