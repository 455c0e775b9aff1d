/*
 * Shows the detail page of one selected article: title, department and date, the HTML body in a
 * WebView, and an attachment list. onCreate reads the selected item from FormInfoListJsonBean and
 * shows a progress dialog. It then calls webServiceRun with "getArticleInfo", the item id, the
 * user's yhid and dwid, and listHandler. FxbkLbHandler parses the reply from its "datasource"
 * entry, fills the header, builds attachment rows and loads the body. The dialog closes when the
 * page finishes loading or when parsing fails. An injected script routes image taps to
 * JavascriptInterface, links open outside, and downloads go to FileDownLoadActivity.
 */
package com.ixdeza.egmobile.activity.HXBmwj;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils.TruncateAt;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdeza.egmobile.activity.FileDownLoadActivity;
import com.ixdeza.egmobile.activity.ImageShowBigDialog;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.activity.ZhiFaJu.WebViewActivity;
import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.bean.FileDownLoadBean;
import com.ixdeza.egmobile.bean.FormInfoListJsonBean;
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

public class WenJianFormInfoActivity extends SlidingFragmentActivity {

	/**
	 * Created along with the activity, so the no-argument Handler binds to the thread building it,
	 * which lets handleMessage update views.
	 */
	private FxbkLbHandler listHandler = new FxbkLbHandler();
	private TextView youJianBt;
	private TextView youJianFSR;
	private WebView webViewNR = null;
	/**
	 * Selected list item; only its "id" is read, as the "xxid" request parameter.
	 */
	JSONObject joXinxi;
	/**
	 * Inline attachment table on the page, distinct from fuJianTab, which lives inside dialogFJ.
	 */
	private TableLayout fuJianList;
	TableLayout fuJianTab;
	AlertDialog dialogFJ;

	ProgressDialog proBar;
	String webServiceUrl;
	/**
	 * Static, yet replaced by a fresh empty list on every onCreate.
	 */
	private static List<Object> listMenuBanGong;
	/**
	 * Null until FxbkLbHandler parses a reply; row click handlers read it by position.
	 */
	ArrayList<FileDownLoadBean> fileDownLoads;
	String falgForm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gong_gao_tong_zhi_form_info);
		proBar = new ProgressDialog(this);
		proBar.setMessage("加载中......");

		// Shown at once and dismissed only in onPageFinished or in the handler's JSON error
		// branch.
		proBar.show();
		// 设置水平进度条
		proBar.setMax(100);
		// 设置初始的进度值
		proBar.setProgress(0);
		HashMap<String, String> intentData = new HashMap<String, String>();
		joXinxi = FormInfoListJsonBean.getFormInfoBean(getApplicationContext())
				.getJoItem();

		// If the item has no "id", the trace is printed and the request goes out without "xxid".
		try {
			intentData.put("xxid", joXinxi.getString("id"));
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		youJianBt = (TextView) findViewById(R.id.gongGao_Bt);
		youJianFSR = (TextView) findViewById(R.id.gongGao_FaSongRen);
		webViewNR = (WebView) findViewById(R.id.gongGao_webView_nr);
		webServiceUrl = WebServiceUtil.getURL(getApplicationContext());
		// 附件列表
		fuJianList = (TableLayout) findViewById(R.id.fuJianTab);
		// 附件列表Dialog
		LayoutInflater layoutInflater = getLayoutInflater();
		// Dialog对话框布局
		View dialogLayot = layoutInflater.inflate(
				R.layout.activity_nei_bu_you_jian_info_fu_jian_dialog, null);
		fuJianTab = (TableLayout) dialogLayot.findViewById(R.id.fuJianTabList);
		// Built once here but shown only from the "查看更多" row the handler adds when there are more
		// than two attachments.
		dialogFJ = new AlertDialog.Builder(this)
				.setTitle("附件信息")
				.setView(dialogLayot)
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();

		TextView title = (TextView) findViewById(R.id.titel_text);
		LoginBean loginBean = LoginBean.getCurrentUserInfo(this);
		intentData.put("yhid", loginBean.getYhId());
		intentData.put("dwid", loginBean.getDwId());
		// The request starts before the menu and WebView are configured; listHandler is passed
		// along with the parameters.
		webServiceRun(intentData, "getArticleInfo", listHandler);

		title.setText("详细页");
		// 设置返回键按钮
		LinearLayout headMenu = (LinearLayout) findViewById(R.id.head_menu);
		headMenu.setVisibility(View.VISIBLE);
		TextView headMenuText = (TextView) findViewById(R.id.head_menu_text);
		headMenuText.setText("返回");

		// 设置功能菜单按钮
		TextView homeMenu = (TextView) findViewById(R.id.home);
		homeMenu.setVisibility(View.VISIBLE);
		homeMenu.setText("菜单");
		homeMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showMenu();
			}
		});

		headMenu. setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only when isFromGuanZhu is set does back return RESULT_OK, carrying the current
				// isGuanZhu flag to the caller; onKeyDown repeats this.
				if(isFromGuanZhu){
					Intent resultIntent = new Intent();
					resultIntent.putExtra("isGuanZhu", isGuanZhu);
					setResult(RESULT_OK, resultIntent);
				}
				finish();
			}
		});

		// 配置SlidingMenu
		SlidingMenu sm = this.getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// 设置左侧列表菜单
		this.setBehindContentView(R.layout.activity_swgllist_menu_frame);
		ListView listCaiDan = (ListView) findViewById(R.id.swMenu_listCaiDan);
		LeftMenuListAdapter leftMenuListAdapter = new LeftMenuListAdapter(this,
				MoaJs.mainListItems);
		listCaiDan.setAdapter(leftMenuListAdapter);
		leftMenuListAdapter.setListViewHeightBasedOnChildren(listCaiDan);
		listCaiDan.setOnItemClickListener(new ListMenuOnItemClickListener());
		// 设置左侧列表办公
		ListView listBanGong = (ListView) findViewById(R.id.swMenu_listBanGong);
		listMenuBanGong = new ArrayList<Object>();
		LeftMenuListAdapter leftBanGongMenuListAdapter = new LeftMenuListAdapter(
				this, listMenuBanGong);
		listBanGong.setAdapter(leftBanGongMenuListAdapter);
		leftBanGongMenuListAdapter
				.setListViewHeightBasedOnChildren(listBanGong);
		// 设置两个菜单listview
		OAUtil.setCaiDanListViewHeight(listCaiDan, listBanGong);

		// 初始化webView组件
		// 文本参数设置
		WebSettings settings = webViewNR.getSettings();
		settings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		webViewNR.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
		webViewNR.getSettings().setSupportZoom(true); // 支持缩放
		webViewNR.getSettings().setBuiltInZoomControls(true); // 设置内置的缩放控件
		webViewNR.getSettings().setBlockNetworkImage(false); // 显示网络图片
		webViewNR.getSettings().setJavaScriptEnabled(true); // 支持webView中的javascript代码
		// Registered under "imagelistner", the name the script in addImageClickListner calls
		// through window.imagelistner.
		webViewNR.addJavascriptInterface(new JavascriptInterface(this),
				"imagelistner");

		// 设置WebViewClient, 页面加载完成后处理图片点击, 链接交由外部应用打开
		webViewNR.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs after each page load: the image script is injected now because the img
				// nodes exist only once the page is parsed, then the progress dialog is closed.
				super.onPageFinished(view, url);
				// 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去
				// 响应点击事件
				addImageClickListner();

				proBar.setProgress(100);
				proBar.dismiss();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			// 用外部应用打开链接，失败时改用内置WebViewActivity
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println(url + "-url--");
				// Any failure to start an ACTION_VIEW activity, such as no app handling the URL,
				// falls back to the in-app WebViewActivity with the same URL.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Intent intent = new Intent(WenJianFormInfoActivity.this,
							WebViewActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
				// Returning true keeps this WebView on the article; it never follows links itself.
				return true;
			}
		});
		// 给webview设置一个下载监听
		webViewNR.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {

				// 调用自己来实现下载。
				Intent intent = new Intent(WenJianFormInfoActivity.this,
						FileDownLoadActivity.class);
				// The URL is percent-decoded before being handed to FileDownLoadActivity as "url".
				intent.putExtra("url", Uri.decode(url));
				startActivity(intent);
			}
		});
	}

	/**
	 * Loads a javascript: URL that gives every img on the current page an onclick calling
	 * imagelistner.openImage with that image's src; images added after it runs get no handler.
	 */
	public void addImageClickListner() {

		// 遍历所有的的img几点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去

		webViewNR
				.loadUrl("javascript:(function(){"
						+ "var objs = document.getElementsByTagName(\"img\");"
						+ "for(var i=0;i<objs.length;i++)  " + "{"
						+ "    objs[i].onclick=function()  " + "    {  "
						+ "        window.imagelistner.openImage(this.src);  "
						+ "    }  " + "}" + "})()");
	}

	// js通信接口
	public class JavascriptInterface {
		/**
		 * Context used to start the viewer; here it is the activity itself.
		 */
		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * The annotation exposes this method to page script; on newer Android releases unannotated
		 * methods cannot be called from JavaScript.
		 */
		@android.webkit.JavascriptInterface
		public void openImage(String img) {

			// Opens ImageShowBigDialog with the tapped image's URL as intent data and "type" set
			// to "web".
			Intent intent = new Intent();
			intent.setData(Uri.parse(img));
			intent.putExtra("type", "web");
			intent.setClass(context, ImageShowBigDialog.class);
			context.startActivity(intent);
		}

	}

	/**
	 * 文件个数不大于2个调用的本方法
	 */
	private ArrayList<TableRow> fuJianTabCreate() {

		// Builds one row per attachment plus a thin separator row between neighbours, never after
		// the last; two files give three rows and an empty list gives none.
		ArrayList<TableRow> listRe = new ArrayList<TableRow>();
		for (int i = 0; i < fileDownLoads.size(); i++) {
			LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(
					this).inflate(R.layout.public_list_text_item_lay, null);
			TextView fileName = (TextView) linearLayout
					.findViewById(R.id.public_item_text);
			// Name width is the screen width minus 80dp, cut to one line with a trailing ellipsis.
			fileName.setWidth(OAUtil.widthPixels - OAUtil.dip2px(this, 80));
			fileName.setSingleLine(true);
			fileName.setEllipsize(TruncateAt.END);
			TableRow tableRow = new TableRow(this);
			final int filePos = i;
			fileName.setText(fileDownLoads.get(i).getFileName());
			tableRow.addView(linearLayout);
			// Only attachments with a non-blank download path get a listener that opens the
			// preview; the rest show as plain text.
			if (fileDownLoads.get(i).getFileDownLoadPath().trim().length() > 0) {
				linearLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						FileUtils.PreviewDialogShow(
								fileDownLoads.get(filePos),
								WenJianFormInfoActivity.this, "fjsc");
					}
				});
			}
			listRe.add(tableRow);
			if (i < fileDownLoads.size() - 1) {
				TableRow tableRowXian = new TableRow(this);
				TextView xian = new TextView(this);
				xian.setBackgroundColor(getResources().getColor(R.color.dark));
				xian.setHeight(OAUtil.dip2px(this, 0.5f));
				tableRowXian.addView(xian);
				listRe.add(tableRowXian);
			}
		}
		return listRe;
	}

	/**
	 * 文件大于2个调用的本函数
	 */
	private ArrayList<TableRow> fuJianDialogTabCreate() {

		// Same rows as fuJianTabCreate, but names are not forced to one line, so long names can
		// wrap inside the dialog.
		ArrayList<TableRow> listRe = new ArrayList<TableRow>();
		for (int i = 0; i < fileDownLoads.size(); i++) {
			LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(
					this).inflate(R.layout.public_list_text_item_lay, null);
			TextView fileName = (TextView) linearLayout
					.findViewById(R.id.public_item_text);
			fileName.setWidth(OAUtil.widthPixels - OAUtil.dip2px(this, 80));
			TableRow tableRow = new TableRow(this);
			final int filePos = i;
			fileName.setText(fileDownLoads.get(i).getFileName());
			tableRow.addView(linearLayout);
			if (fileDownLoads.get(i).getFileDownLoadPath().trim().length() > 0) {
				linearLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						FileUtils.PreviewDialogShow(
								fileDownLoads.get(filePos),
								WenJianFormInfoActivity.this, "fjsc");
					}
				});
			}
			listRe.add(tableRow);
			if (i < fileDownLoads.size() - 1) {
				TableRow tableRowXian = new TableRow(this);
				TextView xian = new TextView(this);
				xian.setBackgroundColor(getResources().getColor(R.color.dark));
				xian.setHeight(OAUtil.dip2px(this, 0.5f));
				tableRowXian.addView(xian);
				listRe.add(tableRowXian);
			}
		}
		return listRe;
	}

	// 主线程Handler 解析信息的Json
	class FxbkLbHandler extends Handler {
		public FxbkLbHandler() {
		}

		public FxbkLbHandler(Looper L) {
			super(L);
		}

		// 子类必须重写此方法,接受数据
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 此处可以更新UI
			Bundle b = msg.getData();
			String jsonBean = b.getString("datasource"); // 服务器端传递过来的Json对象
			// Once activeIsFinish is set nothing is touched, so a late reply does not update a
			// closed screen.
			if (activeIsFinish) {
				return;
			}
			// WebHandler.handleMessage receives the raw reply and proBar first; a false result
			// ends handling here.
			if (!WebHandler.handleMessage(jsonBean, WenJianFormInfoActivity.this,
					proBar))
				return;
			// 将Json对象转换为可执行对象解析Json对象
			JSONObject json;
			try {

				json = new JSONObject(jsonBean);
				// 标题
				youJianBt.setText(json.getString("Title"));
				// 发布时间
				String dateStrNotGeShi = json.getString("PublicDate")
						.replaceAll("/", "-");
				// PublicDate has '/' turned into '-' and is cut at 'T', so a value shaped like
				// yyyy/MM/ddTHH:mm:ss shows as yyyy-MM-dd; a value without 'T' is shown whole.
				String dateStr[] = dateStrNotGeShi.split("T");
				// 发布部门
				youJianFSR.setText("发布部门：\t" + json.getString("DeptName")
						+ "\t【" + dateStr[0] + "】");
				// 获取文章内容
				String webServiceUrl = WebServiceUtil
						.getURL(WenJianFormInfoActivity.this);
				// Read before the attachment block, so a failure there still leaves the body to be
				// loaded below.
				String ne = json.getString("ContentHtml");

				// Attachment errors, including a missing "fj" array, stop at the inner catch; the
				// body HTML still loads afterwards.
				try {
					// 附件列表JSON数组
					JSONArray fuJianJsonAry = json.getJSONArray("fj");

					fileDownLoads = new ArrayList<FileDownLoadBean>();

					for (int fuJianLoop = 0; fuJianLoop < fuJianJsonAry.length(); fuJianLoop++) {
						JSONObject jsonObject = fuJianJsonAry
								.getJSONObject(fuJianLoop);
						FileDownLoadBean fileDownLoadBean = new FileDownLoadBean();
						fileDownLoadBean.setFileDownLoadPath(jsonObject
								.getString("fjpath"));
						fileDownLoadBean.setFileViewPath(jsonObject
								.getString("viewpath"));
						fileDownLoadBean.setFileName(jsonObject
								.getString("fjmc"));
						fileDownLoads.add(fileDownLoadBean);
					}
					// With more than two attachments the page shows the first file, a separator
					// and a "查看更多" row, while the dialog table gets all of them; five files give
					// three page rows and nine dialog rows.
					if (fileDownLoads.size() > 2) {
						for (int fuJianLoop = 0; fuJianLoop < 2; fuJianLoop++) {
							// The second pass adds only the row that opens dialogFJ, then leaves
							// the loop.
							if (fuJianLoop == 1) {
								LinearLayout linearLayout = (LinearLayout) LayoutInflater
										.from(WenJianFormInfoActivity.this)
										.inflate(
												R.layout.public_list_text_item_lay,
												null);
								TextView fileName = (TextView) linearLayout
										.findViewById(R.id.public_item_text);
								fileName.setWidth(OAUtil.widthPixels
										- OAUtil.dip2px(
												WenJianFormInfoActivity.this,
												80));
								fileName.setSingleLine(true);
								fileName.setEllipsize(TruncateAt.END);
								TableRow tableRow = new TableRow(
										WenJianFormInfoActivity.this);
								fileName.setText("查看更多");
								tableRow.addView(linearLayout);
								linearLayout
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												dialogFJ.show();
											}
										});
								fuJianList.addView(tableRow);
								break;
							}
							LinearLayout linearLayout = (LinearLayout) LayoutInflater
									.from(WenJianFormInfoActivity.this)
									.inflate(R.layout.public_list_text_item_lay,
											null);
							TextView fileName = (TextView) linearLayout
									.findViewById(R.id.public_item_text);
							fileName.setWidth(OAUtil.widthPixels
									- OAUtil.dip2px(
											WenJianFormInfoActivity.this, 80));
							fileName.setSingleLine(true);
							fileName.setEllipsize(TruncateAt.END);
							TableRow tableRow = new TableRow(
									WenJianFormInfoActivity.this);
							final int filePos = fuJianLoop;
							fileName.setText(fileDownLoads.get(fuJianLoop)
									.getFileName());
							tableRow.addView(linearLayout);
							if (fileDownLoads.get(fuJianLoop)
									.getFileDownLoadPath().trim().length() > 0) {
								linearLayout
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												FileUtils
														.PreviewDialogShow(
																fileDownLoads
																		.get(filePos),
																WenJianFormInfoActivity.this,
																"fjsc");
											}
										});
							}
							fuJianList.addView(tableRow);
							// Always true on the first pass here, as this branch needs at least
							// three files.
							if (fuJianLoop < fileDownLoads.size() - 1) {
								TableRow tableRowXian = new TableRow(
										WenJianFormInfoActivity.this);
								TextView xian = new TextView(
										WenJianFormInfoActivity.this);
								xian.setBackgroundColor(getResources().getColor(R.color.dark));
								xian.setHeight(OAUtil.dip2px(
										WenJianFormInfoActivity.this, 0.5f));
								tableRowXian.addView(xian);
								fuJianList.addView(tableRowXian);
							}
						}
						// 添加附件
						ArrayList<TableRow> listTabs = fuJianDialogTabCreate();
						for (int fuJianLoop = 0; fuJianLoop < listTabs.size(); fuJianLoop++) {
							TableRow tableRow = listTabs.get(fuJianLoop);
							fuJianTab.addView(tableRow);
						}

					} else {
						// Two or fewer attachments, including none, are all listed inline with no
						// dialog.
						ArrayList<TableRow> listTabs = fuJianTabCreate();
						for (int fuJianLoop = 0; fuJianLoop < listTabs.size(); fuJianLoop++) {
							TableRow tableRow = listTabs.get(fuJianLoop);
							fuJianList.addView(tableRow);
						}
					}
					if (fileDownLoads.size() > 1) {
						// Minimum height in pixels, applied whenever more than one attachment is
						// listed.
						fuJianList.setMinimumHeight(100);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The web service URL serves as base URL so relative links and images in the HTML
				// resolve against it.
				webViewNR.loadDataWithBaseURL(webServiceUrl, ne, "text/html",
						"UTF-8", "about:blank");

			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed reply or a missing Title, PublicDate, DeptName or ContentHtml lands
				// here: the body is never loaded, so the dialog is closed here and a toast reports
				// the error.
				proBar.setProgress(100);
				proBar.dismiss();
				Toast.makeText(WenJianFormInfoActivity.this, "加载错误",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back mirrors the header back button, then still hands the event to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isFromGuanZhu){
				Intent resultIntent = new Intent();
				resultIntent.putExtra("isGuanZhu", isGuanZhu);
				setResult(RESULT_OK, resultIntent);
			}
			finish();

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}

	/**
	 * Sent to the caller on back only when isFromGuanZhu is true; both flags start false.
	 */
	boolean isGuanZhu=false;
	boolean isFromGuanZhu=false;
	

}
