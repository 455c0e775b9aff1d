/*
 * Shows one item's details in one of two layouts, chosen from the launching intent's extras. When
 * lmid is "JFWJ", infoFlag becomes 1 and the "jfwjDetail" method is called; otherwise "dwwhDetail"
 * is used and infoFlag stays 0. titleInit runs after that choice, because it shows the matching
 * layout and looks up only that layout's views. GetDataHandler then fills either a WebView with
 * HTML from the reply, where image taps come back through a JavaScript bridge, or text fields plus
 * a table of attachment rows that open a preview dialog.
 */
package com.ixdeza.egmobile.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixdeza.egmobile.util.FileUtils;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.util.WebHandler;
import com.ixdeza.egmobile.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 局内网详细页面
 * 
 */
public class JuNeiWangInfoActivity extends SlidingFragmentActivity implements
		BasicActivity {
	/**
	 * In mode 0 it is dismissed twice: once when the reply arrives and again in onPageFinished.
	 */
	ProgressDialog proBar;
	private GetDataHandler dataHandler = new GetDataHandler();
	/**
	 * 0 selects the info layout and 1 the JFWJ layout. It is set in onCreate before titleInit, and
	 * titleInit and the handler branch on the same value, so each branch only touches the views it
	 * looked up.
	 */
	int infoFlag = 0;
	private WebView webViewNR = null;// 内容
	private TextView jNWInfoBt;// 标题
	private TextView jNWInfoFSR;// 发送人"发布人"
	private TextView jNWInfoFj;// 发布时间

	LinearLayout juFaInfoLay;// 局发信息主布局
	LinearLayout layInfo;// 局内网信息主布局
	private TextView jNWJuFaInfoNGR;// 拟稿人
	private TextView jNWJuFaInfoZW;// 正文
	private TableLayout jNWJuFaInfoFuJianTab;// 附件

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ju_fa_wen_jian_info);
		proBar = new ProgressDialog(this);
		proBar.setMessage("加载中......");
		proBar.show();
		proBar.setMax(100);
		proBar.setProgress(0);

		// Stays as initialised when the intent carries no extras; it is passed to webServiceRun
		// unchanged.
		String ip = "";
		// infoFlag 是为了区分局内网信息和局发信息
		// ip 服务器路径
		String methodName = "dwwhDetail";
		Bundle b0 = this.getIntent().getExtras();
		HashMap<String, String> par = new HashMap<String, String>();
		// Without extras, par stays empty and the dwwhDetail request is still sent.
		if (b0 != null) {
			String lmid = b0.getString("lmid");
			String xxid = b0.getString("xxid");
			String dwid = b0.getString("dwid");
			ip = b0.getString("ip");
			par.put("xxid", xxid);
			par.put("dwid", dwid);
			// Comparing from the literal side keeps a missing lmid (null) in mode 0 instead of
			// throwing.
			if ("JFWJ".equals(lmid)) {
				infoFlag = 1;
				// 根据lmid判断当前是局发文件还是局内网信息
				methodName = "jfwjDetail";
			}
		}
		// Runs only after infoFlag is final, since it decides which views exist.
		titleInit();
		webServiceRun(ip, par, methodName, dataHandler);
	}

	private void titleInit() {
		ActivityGroup.put("JuNeiWangInfo", this);
		// 定义侧边栏
		SlidingMenu slidingMenu = getSlidingMenu();
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		setBehindContentView(R.layout.activity_swgllist_menu_frame);

		// 获取菜单和赋值
		ListView caiDanList = (ListView) findViewById(R.id.swMenu_listCaiDan);

		LeftMenuListAdapter caiDanAdapter = new LeftMenuListAdapter(this,
				MoaJs.mainListItems);
		caiDanList.setAdapter(caiDanAdapter);
		caiDanAdapter.setListViewHeightBasedOnChildren(caiDanList);
		caiDanList
				.setOnItemClickListener(new ListMenuOnItemClickListener());
		ListView banGongList = (ListView) findViewById(R.id.swMenu_listBanGong);

		ArrayList<Object> banGongItems = new ArrayList<Object>();
		LeftMenuListAdapter banGongAdapter = new LeftMenuListAdapter(this,
				banGongItems);
		banGongList.setAdapter(banGongAdapter);
		banGongAdapter.setListViewHeightBasedOnChildren(banGongList);
		OAUtil.setCaiDanListViewHeight(caiDanList, banGongList);

		// 获取title上按钮添加点击事件 关闭当前页面
		LinearLayout headMenuLay = (LinearLayout) findViewById(R.id.head_menu);
		headMenuLay.setVisibility(View.VISIBLE);
		TextView headMenuTex = (TextView) findViewById(R.id.head_menu_text);
		headMenuTex.setText("返回");
		TextView titleTex = (TextView) findViewById(R.id.titel_text);
		titleTex.setText("详细页");
		headMenuLay.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		// Both layouts are looked up, but only one is made visible; the other branch's views stay
		// null.
		layInfo = (LinearLayout) findViewById(R.id.juNeiWangInfoLay);
		juFaInfoLay = (LinearLayout) findViewById(R.id.juNeiWangJuFaInfoLay);
		jNWInfoBt = (TextView) findViewById(R.id.juNeiWang_Bt);
		if (infoFlag == 0) {
			layInfo.setVisibility(View.VISIBLE);
			juFaInfoLay.setVisibility(View.GONE);
			// 发送人
			jNWInfoFSR = (TextView) findViewById(R.id.juNeiWang_FaSongRen);
			// 发布时间
			jNWInfoFj = (TextView) findViewById(R.id.juNeiWang_shiJian);

			// 内容
			webViewNR = (WebView) findViewById(R.id.juNeiWang_webView_nr);
			/* 设置WebView属性，能够执行Javascript脚本 */
			webViewNR.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webViewNR.getSettings().setSupportZoom(true);
			webViewNR.getSettings().setBuiltInZoomControls(true);
			// JavaScript is needed for the script that addImageClickListner injects after each
			// page load.
			webViewNR.getSettings().setJavaScriptEnabled(true);
			/* 添加客户端支持 */
			webViewNR.addJavascriptInterface(new JavascriptInterface(this),
					"imagelistner");
			// Each finished page re-runs the image script, so img elements already in the DOM get
			// click handlers.
			webViewNR.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					addImageClickListner();
					proBar.setProgress(100);
					proBar.dismiss();
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
						String url) {
					// Every link is handed to an external ACTION_VIEW intent, and returning true
					// keeps the WebView from navigating itself. If no app can open the link, the
					// exception is printed and nothing happens.
					System.out.println(url + "-url--");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					try {
						startActivity(intent); // 启动浏览器
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				}
			});
			webViewNR.setDownloadListener(new DownloadListener() {
				@Override
				public void onDownloadStart(String url, String userAgent,
						String contentDisposition, String mimetype,
						long contentLength) {
					// Downloads are routed to FileDownLoadActivity with the URL-decoded address
					// under "url".
					Intent intent = new Intent(JuNeiWangInfoActivity.this,
							FileDownLoadActivity.class);
					intent.putExtra("url", Uri.decode(url));
					startActivity(intent);
				}
			});
		} else if (infoFlag == 1) {
			juFaInfoLay.setVisibility(View.VISIBLE);
			layInfo.setVisibility(View.GONE);
			// 拟稿人
			jNWJuFaInfoNGR = (TextView) findViewById(R.id.juNeiWangJuFaInfo_ngr);
			// 正文
			jNWJuFaInfoZW = (TextView) findViewById(R.id.juNeiWangJuFaInfo_zw);
			// 附件
			jNWJuFaInfoFuJianTab = (TableLayout) findViewById(R.id.juNeiWangJuFaInfo_fileTab);
		}
	}

	/**
	 * 为图片注册click事件
	 */
	public void addImageClickListner() {
		// Sets onclick on every img to call openImage(this.src) on the object registered as
		// "imagelistner"; that name must match the one passed to addJavascriptInterface.
		webViewNR.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\");"
				+ "for(var i=0;i<objs.length;i++)  " + "{"
				+ "    objs[i].onclick=function()  " + "    {"
				+ "          window.imagelistner.openImage(this.src);  "
				+ "    }  " + "}" + "})()");
	}

	/**
	 * 
	 * @Description 定义js需要调用的方法 被js调用的方法必须加入@JavascriptInterface注解
	 */
	public class JavascriptInterface {
		/**
		 * The activity passed in titleInit, used to start the image viewer.
		 */
		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * Only methods with this annotation are callable from page JavaScript on API 17 and later.
		 */
		@android.webkit.JavascriptInterface
		public void openImage(String img) {
			// Opens ImageShowBigDialog with the image URL as intent data and "web" as the type
			// extra.
			Intent intent = new Intent();
			intent.setData(Uri.parse(img));
			intent.putExtra("type", "web");
			intent.setClass(context, ImageShowBigDialog.class);
			context.startActivity(intent);
		}
	}

	/**
	 * Parses the detail reply and fills whichever layout infoFlag selected.
	 */
	class GetDataHandler extends Handler {

		public GetDataHandler() {
			super();
		}

		public GetDataHandler(Looper L) {
			super(L);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b0 = msg.getData();
			String datasource = b0.getString("datasource");
			// A reply that arrives while the activity is finishing is ignored.
			if (activeIsFinish) {
				return;
			}
			proBar.setProgress(100);
			proBar.dismiss();
			if (!WebHandler.handleMessage(datasource,
					JuNeiWangInfoActivity.this)) {
				return;
			}
			try {
				JSONObject json = new JSONObject(datasource);
				System.out.println(json.toString());
				if (infoFlag == 0) {
					jNWInfoBt.setText(json.getString("title"));
					jNWInfoFSR.setText("发布人：\t" + json.getString("fsrxm"));
					// Slashes in the time become dashes, e.g. "x/y/z" shows as "x-y-z".
					String sj = json.getString("fbsj").replaceAll("/", "-");
					jNWInfoFj.setText("发布时间:\t" + sj);
					// Used as the base URL so relative image and link paths in the HTML resolve
					// against the server address.
					String path = WebServiceUtil.getURL(JuNeiWangInfoActivity.this);
					String webViewVal = json.getString("nr");
					// 信息中含有附件图片时添加到内容前面
					String fjpath = "";
					// fjpath is optional: a missing key throws inside this inner try and the
					// content is shown without extra images.
					try {
						fjpath = json.getString("fjpath");
						if(fjpath.length() > 0){
							String[] imgs = fjpath.split(",");
							String imgTage = "";
							// Walks backwards while prepending, so the images keep their listed
							// order. For example, "a,b" first gives "b nr" and then "a b nr".
							// Empty segments, such as one from a trailing comma, are skipped, and
							// each tag is followed by an ideographic space.
							for (int i = imgs.length - 1; i >= 0; i--) {
								System.out.println(imgs[i]);
								if(imgs[i].length() > 0){
									imgTage = "<img border=\"0\" src=\""+TextUtils.htmlEncode(imgs[i])+"\">\u3000";
									webViewVal = imgTage + webViewVal;
								}
							}
						}
					} catch (Exception e) {
					
					}
				
					webViewNR.loadDataWithBaseURL(path, webViewVal,
							"text/html", "UTF-8", "about:blank");
				} else if (infoFlag == 1) {
					layInfo.setVisibility(View.GONE);
					// 标题
					jNWInfoBt.setText(json.getString("bt"));
					// 拟稿人
					jNWJuFaInfoNGR.setText(json.getString("ngr"));
					// 正文
					final String zw = json.getString("zw");
					jNWJuFaInfoZW.setText(zw);
					final String lj = json.getString("zwlj");
					// Splits on either slash or backslash. zwXXid is the second-to-last segment,
					// e.g. "f/123/doc" gives "123"; a path with fewer than two segments gives an
					// empty string.
					String[] ljs = lj.split("[\\\\/]");

					final String zwXXid = ljs.length > 1 ? ljs[ljs.length - 2] : "";
					final String title = json.getString("tle");
					jNWJuFaInfoZW.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The preview URL is WebServiceUtil.URL joined to the raw zwlj path
							// with "/".
							FileUtils.PreviewDialogShow(WebServiceUtil.URL
									+ "/" + lj, JuNeiWangInfoActivity.this,
									zwXXid, title);
						}
					});

					// 附件

					JSONArray jsonAry = json.getJSONArray("fjList");
					// Adds one table row per attachment, with the text width set to the screen
					// width minus 132dp.
					for (int i = 0; i < jsonAry.length(); i++) {
						JSONObject obj = jsonAry.getJSONObject(i);
						LinearLayout temLay = (LinearLayout) LayoutInflater
								.from(JuNeiWangInfoActivity.this).inflate(
										R.layout.public_list_text_item_lay,
										null);
						TextView text = (TextView) temLay
								.findViewById(R.id.public_item_text);
						text.setWidth(OAUtil.widthPixels - OAUtil.dip2px(JuNeiWangInfoActivity.this, 132));

						TableRow tb = new TableRow(JuNeiWangInfoActivity.this);
						text.setText(obj.getString("fj"));
						tb.addView(temLay);
						// Copied into final locals so each row's click opens its own attachment.
						final String type = obj.getString("tle");
						final String fjId = obj.getString("id");
						final String fiUrl = obj.getString("fjlj");
						temLay.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								FileUtils.PreviewDialogShow(WebServiceUtil.URL
										+ "/" + fiUrl,
										JuNeiWangInfoActivity.this, fjId, type);
							}
						});
						jNWJuFaInfoFuJianTab.addView(tb);

						// 附件之间的分隔线
						if (i < jsonAry.length() - 1) {
							TableRow tb2 = new TableRow(
									JuNeiWangInfoActivity.this);
							TextView temTex = new TextView(
									JuNeiWangInfoActivity.this);
							temTex.setBackgroundColor(getResources().getColor(R.color.dark));
							temTex.setHeight(OAUtil.dip2px(JuNeiWangInfoActivity.this, 0.5f));
							tb2.addView(temTex);
							jNWJuFaInfoFuJianTab.addView(tb2);
						}
					}
				}

			} catch (JSONException e) {
				// Any missing required key stops filling at that point; views already set keep
				// their new values and a toast is shown.
				e.printStackTrace();
				Toast.makeText(JuNeiWangInfoActivity.this, "加载错误",
						500).show();
			}
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items, so the options menu is empty.
		return true;
	}
}
