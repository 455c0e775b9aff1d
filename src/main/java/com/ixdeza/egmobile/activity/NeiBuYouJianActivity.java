/*
 * Runs the internal mail screen: a four-page ViewPager whose pages 0 to 2 list inbox, sent and
 * draft messages fetched chunk by chunk from a web service, and whose page 3 composes a message.
 * onPageSelected sets currIndex and the shared list method, array key, count key and delete method
 * names, which later loads, searches, deletes and sends read, so a page must be selected before
 * acting on it. List requests go through webServiceRun to listHandler, which appends to or
 * replaces the page named in the reply. Search, bulk edit, send and draft callbacks each return
 * early once activeIsFinish is set.
 */
package com.ixdeza.egmobile.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.viewpager.widget.ViewPager;

import com.ixdeza.egmobile.R;
import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.adapter.ListViewCompat;
import com.ixdeza.egmobile.adapter.MoaDialog;
import com.ixdeza.egmobile.adapter.NeiBuYouJianListViewAdapter;
import com.ixdeza.egmobile.adapter.OAPageAdapter;
import com.ixdeza.egmobile.adapter.OAViewPager;
import com.ixdeza.egmobile.adapter.PullToRefreshView;
import com.ixdeza.egmobile.adapter.SlideView;
import com.ixdeza.egmobile.adapter.URLImageGetter;
import com.ixdeza.egmobile.bean.FormInfoListJsonBean;
import com.ixdeza.egmobile.bean.FuJianInfoBean;
import com.ixdeza.egmobile.bean.ListItemsCacheBean;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.bean.SildeRightMessageItem;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixdeza.egmobile.util.HTMLDecoder;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.util.WebHandler;
import com.ixdeza.egmobile.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Arrays sized four are indexed by page number, but only slots 0 to 2 receive a list view,
 * pull-to-refresh view and action bar, so slot 3 stays null and list code may only run while
 * currIndex is below 3.
 */
public class NeiBuYouJianActivity extends SlidingFragmentActivity implements
		BasicActivity, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, SlideView.OnSlideListener {
	// 内部邮件显示三个ListView
	// 定义一个Handler，用于在UI线程中操作UI
	private FxbkLbHandler listHandler = new FxbkLbHandler();
	//数据总条数
	private Integer[] Counts = new Integer[4];
	//数据加载页数
	private Integer[] pageIndexs = new Integer[4];
	/**
	 * Items loaded so far for each page. Null means nothing is loaded or a full reload is pending,
	 * which sends the next reply down the replace branch of FxbkLbHandler; a non-null array makes
	 * it append. The footer refresh compares its length with Counts, the total the server last
	 * reported, to decide whether another chunk exists.
	 */
	private JSONArray[] jsonArrs = new JSONArray[4];
	/**
	 * List views for pages 0 to 2; their isSlide, isBianJi and mFocusedItemView fields gate taps,
	 * long presses and edit mode below.
	 */
	private ListViewCompat[] listView = new ListViewCompat[4];
	/**
	 * Pull-to-refresh containers for pages 0 to 2. This activity is their header and footer
	 * listener, and FxbkLbHandler hands the replying page's container to Refresh when a load ends.
	 */
	private PullToRefreshView[] swglLay = new PullToRefreshView[4];
	/**
	 * Request parameters shared by every plain list load on all three pages: yhid and pIndex.
	 * Because one map serves every page, pIndex is overwritten with the target page's index right
	 * before each load, as in onPageSelected, the footer refresh and ShanChuHandler.
	 */
	private HashMap<String, String> par = new HashMap<String, String>();
	/**
	 * Service method for the current page's list. These four names start with the inbox values and
	 * are replaced in onPageSelected, so reloads and deletes use whichever page was selected last.
	 */
	private String webMethodName = "NBYJ_Yjx";
	/**
	 * Reply key holding the item array; all three list pages use List.
	 */
	private String jsonArrayName = "List";
	/**
	 * Reply key holding the total item count, read into Counts.
	 */
	private String listCount = "Count";
	/**
	 * Service method for deleting items on the current page, used by the action bar delete buttons
	 * and by rightDeleteData.
	 */
	private String shanchuMethod = "NBYJ_Yjx_sc";

	/**
	 * Edit-mode action bar per list page. Page 0 looks it up under a different id from pages 1 and
	 * 2 and carries mark-read buttons as well.
	 */
	private LinearLayout[] layShanChuTitle = new LinearLayout[4];
	/**
	 * Receives the replies of bulk delete and mark requests and reloads the current page on
	 * success.
	 */
	private ShanChuHandler shanChuHandler = new ShanChuHandler();
	private Map<Integer, List<Integer>> checkPages = new HashMap<Integer, List<Integer>>();
	LinearLayout tabEndLay;
	/**
	 * Updated by onSlide; it is set only when a row reports SLIDE_STATUS_ON and is not cleared
	 * back to null anywhere here.
	 */
	public SlideView mLastSlideViewWithStatusOn;
	// 标题
	TextView titleText;
	// 标题旁的箭头图片
	ImageView titleImage;
	// title右文本
	TextView titleRigntText;
	// title右侧查询按钮
	ImageView titleRightImage;
	// 切页图标
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private ImageView imageView4;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView textView4;
	// viewPager布局视图
	private OAViewPager viewPager;// 对应的viewPager
	private List<View> views;// Tab页面列表
	private View view1, view2, view3, view4;// 各个页面

	// viewpager动画偏移量
	private int offset = 0;
	// viewpager当前的page
	private int currIndex = 0;
	// viewpager动画图片宽度
	private int bmpW;

	/**
	 * Page indices with an outstanding first list request: onCreate adds page 0 and onPageSelected
	 * adds each page whose first load it starts, while FxbkLbHandler removes the replying page's
	 * index. Integer.valueOf is needed there so remove drops the value rather than the element at
	 * that position.
	 */
	private ArrayList<Integer> webAddIndexList = new ArrayList<Integer>();

	/**
	 * User id sent with list, receive and send requests; it starts as the logged-in id and can be
	 * replaced by the yhid extra in onCreate.
	 */
	String yhid;
	String yhxm;
	LoginBean loginBean;
	String dwid;
	SharedPreferences loginPrefs;
	ImageView sendPuTongImge;
	ImageView sendFenBieImage;
	/////////////写邮件xml界面控件/////////////////////////
	//主题
	EditText youJianZhuTi;
	//收件人/////////////////////
	//抄送人
	//密送人
	//分别发送收件人
	LinearLayout shaoSongLay,miSongLay,fenBieFaSongLay,duoFaSongLay;
	/**
	 * Recipient fields for to, cc, bcc and separate sending. differentReceiver holds 1, 2, 3 or 4
	 * for whichever one was touched last, and onActivityResult writes the picker's names and ids
	 * into the matching pair of fields below.
	 */
	TextView youjianXuanZePeople,chaoSongPeople,miSongPeople,fenBieFaSongPeople;
	//////文件列表/////////////////
	String wjsfId;
	ListView fuJianList;
	/**
	 * Attachments of the message being composed. It is saved as a parcelable list across
	 * recreation and rebuilt from the attachment screen's result, a loaded draft's fj field or the
	 * copied attachments of an original mail.
	 */
	ArrayList<FuJianInfoBean> fuJianListBean;
	RelativeLayout fuJianRelay;
	TextView fuJianTextView;
	TableLayout fuJianTabLay;
	////////来自android/////
	TextView comeFromAndroid;
	/////普通发送
	PopupWindow popSend;
	///////接受人标志///
	private int differentReceiver = 1;
	/////是否分别发送标志
	private boolean differentSendFlag = true;
	//////带++++人员标志
	private boolean ryTouchFlag=true;
	///////////短信显示///
	EditText youJianMes;
	//短信提示switch
	Switch youJianMesCheck;
	////邮件内容
	EditText youJianEditNeiRong;
	/**
	 * Shows writeMailContent as HTML after the rich editor returns; while it is on screen the
	 * plain editor is hidden and sending uses writeMailContent unchanged as the body.
	 */
	WebView youJianWebViewNeiRong;
	RelativeLayout youJianWebViewRelay;
	/**
	 * Renders the quoted original mail under the reply editor. It sits inside
	 * xieyoujian_lay_otherNR, whose visibility decides whether the quote is appended on send.
	 */
	WebView youjianOtherWebViewNR;
	//////上传人员id
	private String peopleName,CCPeopleName, secretPeopleName,sepSendPeopleName;
	/**
	 * Matching user ids sent joined as jsrid; SaveOnClickListener refuses to send while all four
	 * are null or empty.
	 */
	private String peopleNameId,CCPeopleId, secretPeopleId,sepSendPeopleId;
	/**
	 * Message body as HTML or text: the rich editor's output, a loaded draft body or the quoted
	 * original, always with the trailing device signature removed so sending can append it exactly
	 * once.
	 */
	String writeMailContent;
	/**
	 * Static list holding the single entry R.string.bianJi, rebuilt in every onCreate; the
	 * side-menu click listener compares the clicked entry with that id.
	 */
	private static List<Object> listMenuBanGong;
	private static final String[] optionLabels = new String[] {"标记为已读", "标记为未读"};
	TextView queryAll;
	TextView queryNR;
	TextView queryBT;
	TextView querySJR;
	EditText queryEdi;
	TextView shanChuQuanXuanPage1;
	TextView shanChuQuanXuanPage2;
	TextView shanChuQuanXuanPage3;
	PopupWindow popQuery;
	/**
	 * Set when the isLinkMail reply reports true; it shows the receive action on the inbox and
	 * makes EditOnTouchListener open NeiBuYouJianXuanZePeopleActivity as the people picker.
	 */
	private boolean isLink=false;
	/**
	 * Once true for a tab, paging and list handling for that tab use that tab's search parameters
	 * in queryPar, until a header refresh reloads the plain list.
	 */
	Boolean [] queryFlag = new Boolean[4];
	/**
	 * Search parameters per page, built on a page's first search and afterwards reused with gjz,
	 * zd and pIndex replaced; onPageSelected also puts the stored keyword back into the search
	 * box.
	 */
	HashMap<Integer, HashMap<String, String>> queryPar = new HashMap<Integer, HashMap<String, String>>();
	/**
	 * zd value per page for the next search. onCreate defaults it to the sender name field for the
	 * inbox and the recipient name field for pages 1 and 2; QueryEmailClickListener overwrites the
	 * current page's entry.
	 */
	HashMap<Integer, String> queryZD = new HashMap<Integer, String>();
	String url;
	/**
	 * One progress dialog shared by all requests; each reply handler sets it to 100 and dismisses
	 * it, and the WebView clients do the same when a visible page finishes loading.
	 */
	ProgressDialog proBar;
	LinearLayout xieyoujian_lay_otherNR;
	EditText xieyouJian_edit;
	/**
	 * Used only to delay showing the keyboard after the search popup opens.
	 */
	Handler mHandler = new Handler();
	// 页面是否已经请求过数据
	Boolean []  pageIsNull = new Boolean[]{false,false,false};
	/**
	 * Position passed to the last rightDeleteData call.
	 */
	int rightDeletePos = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window features requested after
		// the content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_nei_bu_you_jian);
		loginPrefs=getSharedPreferences("LoginBean", MODE_PRIVATE);
		ActivityGroup.put("neiBuYouJian", NeiBuYouJianActivity.this);

		LayoutInflater inflater=getLayoutInflater();

		//设置滑动式样式
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		getSlidingMenu().setFadeDegree(0.35f);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		//进度条
		proBar = new ProgressDialog(this);
		// Shown at once; the first list reply in listHandler dismisses it.
		proBar.setMessage("加载中......");
		proBar.show();
		proBar.setMax(100);//进度条最大值100
		proBar.setProgress(0);//进度条默认值
		//////获取登录用户信息/////////////
		loginBean=LoginBean.getCurrentUserInfo(this);
		// ////////////////初始化控件///////////////////
		Bundle bundle = this.getIntent().getExtras();
		yhid = loginBean.getYhId();
		yhxm=loginBean.getXm();
		dwid=loginBean.getDwId();
		// Extras can replace yhid and set mainName. The replaced yhid drives list, receive and
		// send requests, while searches below still send loginBean.getYhId(). A failure while
		// reading the extras is swallowed and leaves the logged-in values.
		if (bundle != null&& bundle.size() > 0) {
			try {
				yhid = bundle.getString("yhid", yhid);

				mainName = bundle.getString("activityName");
			} catch (Exception e) {
			}

		}
		par.put("yhid", yhid);
		// Every page starts at chunk 0 and outside search mode; queryFlag holds Boolean objects
		// that default to null, so setting them here keeps later unboxing in the handlers from
		// failing.
		pageIndexs[0]=0;
		pageIndexs[1]=0;
		pageIndexs[2]=0;
		pageIndexs[3]=0;
		par.put("pIndex", "0");
		queryFlag[0]=false;
		queryFlag[1]=false;
		queryFlag[2]=false;
		queryFlag[3]=false;
		// Base URL for every loadDataWithBaseURL call, so relative references in mail HTML resolve
		// against the server.
		url = WebServiceUtil.getURL(this);
		tabEndLay = (LinearLayout) findViewById(R.id.neibuyoujian_endTab);
		LinearLayout titleMenuLay = (LinearLayout) findViewById(R.id.head_menu);
		titleMenuLay.setVisibility(View.VISIBLE);
		TextView titleReturn = (TextView) findViewById(R.id.head_menu_text);
		titleRightImage = (ImageView) findViewById(R.id.title_rightImage);
		titleRightImage.setVisibility(View.VISIBLE);
		/////////查询popWindow/////////////////////////
		final View queryView = inflater.inflate(R.layout.activity_neibuyoujian_xieyoujian_query_title, null);
		// 定义查询输入的编辑框
		queryEdi = (EditText) queryView.findViewById(R.id.queryEmailEdit);
		// 点击查询窗口空白处关闭
		queryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popQuery.isShowing()) {
					// With a popup showing, onKeyDown dismisses both popups and returns before
					// reaching the superclass, so the null event is never passed on.
					onKeyDown(KeyEvent.KEYCODE_BACK, null);
					popQuery.dismiss();
				}
			}
		});
		// Focusable so the search box can take input, and full screen so a tap outside the search
		// controls lands on queryView and closes it.
		popQuery = new PopupWindow(queryView, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT, true);
		popQuery.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popQuery.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
		ColorDrawable dw = new ColorDrawable( 0x00000000);
		popQuery.setBackgroundDrawable(dw);
		titleRightImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popQuery.isShowing()) {
					popQuery.dismiss();
					onKeyDown(KeyEvent.KEYCODE_BACK, null);

				} else {
					queryEdi.requestFocus();
					popQuery.showAsDropDown(v);
					// The keyboard is requested 100 ms later so the request follows the popup
					// becoming visible; flag value 2 is InputMethodManager.SHOW_FORCED.
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							InputMethodManager inputManager =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(queryEdi, 2);
						}
					}, 100);
				}
			}
		});
		querySJR = (TextView) queryView.findViewById(R.id.queryEmailSJR);
		queryBT = (TextView) queryView.findViewById(R.id.queryEmailBT);
		queryNR = (TextView) queryView.findViewById(R.id.queryEmailNR);
		queryAll = (TextView) queryView.findViewById(R.id.queryEmailAll);
		// The name button starts highlighted, matching the default zd values set just below.
		querySJR.setBackgroundResource(R.drawable.searchbarlist_leftpressed);
		querySJR.setTextColor(Color.rgb(250, 250, 250));
		queryBT.setBackgroundResource(R.drawable.searchbarlist_center);
		queryNR.setBackgroundResource(R.drawable.searchbarlist_center);
		queryAll.setBackgroundResource(R.drawable.searchbarlist_right);
		queryZD.put(0, "fsrxm");
		queryZD.put(1, "jsrxm");
		queryZD.put(2, "jsrxm");
		querySJR.setOnClickListener(new QueryEmailClickListener());
		queryBT.setOnClickListener(new QueryEmailClickListener());
		queryNR.setOnClickListener(new QueryEmailClickListener());
		queryAll.setOnClickListener(new QueryEmailClickListener());
		LinearLayout queryLay = (LinearLayout) queryView.findViewById(R.id.queryEmaillay);
		queryLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Search mode makes footer refreshes for this page page through queryPar and makes
				// FxbkLbHandler treat a pIndex 0 reply as a replacement: with 30 items loaded and
				// queryFlag true, pIndex 0 skips the append branch and the reply's items replace
				// the list.
				queryFlag[currIndex]=true;
				popQuery.dismiss();
				proBar.show();
				String queryGJZStr = String.valueOf(queryEdi.getText());
				pageIndexs[currIndex]=0;
				HashMap<String, String> gjzHashMap;
				System.out.println(queryZD.get(currIndex)+"--queryFlagZD---");
				// A page's first search builds its map with the logged-in id, plus type 0 on the
				// sent page and type 1 on drafts; later searches keep yhid and type and replace
				// only gjz, zd and pIndex.
				if(queryPar.get(currIndex)==null){
					gjzHashMap= new HashMap<String, String>();
					gjzHashMap.put("pIndex", pageIndexs[currIndex]+"");
					gjzHashMap.put("gjz", queryGJZStr);
					gjzHashMap.put("yhid", loginBean.getYhId());
					gjzHashMap.put("zd", queryZD.get(currIndex));
					if(currIndex == 1){
						gjzHashMap.put("type", "0");
					}else if(currIndex == 2){
						gjzHashMap.put("type", "1");
					}
				}else{
					gjzHashMap=queryPar.get(currIndex);
					gjzHashMap.put("gjz", queryGJZStr);
					gjzHashMap.put("zd", queryZD.get(currIndex));
					gjzHashMap.put("pIndex", pageIndexs[currIndex]+"");
				}
				queryPar.put(currIndex, gjzHashMap);
				// The inbox searches through Nbyj_search and pages 1 and 2 through NBYJ_ss; either
				// reply goes to listHandler like a normal load.
				if (currIndex == 0) {
					System.out.println(queryPar.get(currIndex).toString());
					webServiceRun(queryPar.get(currIndex), "Nbyj_search",
							listHandler, currIndex);
				}else {
					webServiceRun(queryPar.get(currIndex), "NBYJ_ss", listHandler, currIndex);
				}
			}
		});
		titleRigntText = (TextView) findViewById(R.id.home);
		titleRigntText.setText("收信");
		titleRigntText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An open popup is closed first and consumes the tap, so the label action runs
				// only on a tap while no popup is showing.
				if (popSend.isShowing()) {
					titleImage.setImageResource(R.drawable.icon_topbar_next_white);
					popSend.dismiss();
					return;
				}
				if (popQuery.isShowing()) {
					popQuery.dismiss();
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, 2);
					return;
				}
				TextView rightText = (TextView) v;
				// The label decides the action: 收信 fetches external mail, 菜单 opens the sliding
				// menu, and 清空 clears the compose page, the last only while page 3 is current.
				if ("收信".equals(rightText.getText())) {
					// 接收外部邮件后刷新收件箱
					proBar.setMessage("正在加载外部邮件中......");
					proBar.setProgress(1);
					proBar.show();
					HashMap<String, String> receivePar = new HashMap<String, String>();
					receivePar.put("yhid", yhid);
					// The reply body is ignored; once it arrives the inbox is reset to chunk 0
					// with no items and reloaded through listHandler, so the reload replaces the
					// whole list.
					webServiceRun(receivePar, "ReceiveMail", new Handler(new Handler.Callback() {
						public boolean handleMessage(Message msg) {
							msg.getData();
							if (activeIsFinish) {
								return false;
							}
							jsonArrs[0] = null;
							pageIndexs[0] = 0;
							par.put("pIndex", "0");
							webServiceRun(par, "NBYJ_Yjx", listHandler, 0);
							return false;
						}
					}));
				} else if ("菜单".equals(rightText.getText())) {
					showMenu();
				} else if ("清空".equals(rightText.getText()) && currIndex == 3) {
					// Clearing takes a fresh wjsfId so the next message goes out under a new
					// attachment id, then empties every recipient, subject, SMS and body field and
					// restores the default SMS text.
					wjsfId = UUID.randomUUID().toString();
					peopleNameId = "";
					CCPeopleId = "";
					secretPeopleId = "";
					sepSendPeopleId = "";
					peopleName = "";
					CCPeopleName = "";
					secretPeopleName = "";
					sepSendPeopleName = "";
					youjianXuanZePeople.setText("");
					youJianZhuTi.setText("");
					youJianMes.setText("您有新的邮件，请接收！");
					chaoSongPeople.setText("");
					miSongPeople.setText("");
					youJianMesCheck.setChecked(false);
					fenBieFaSongPeople.setText("");
					writeMailContent = "";
					fuJianListBean.clear();
					fuJianTextView.setText("");
					youJianEditNeiRong.setText(writeMailContent);
					youJianWebViewNeiRong.setVisibility(View.VISIBLE);
					youJianWebViewNeiRong.loadDataWithBaseURL(url, writeMailContent, "text/html", "UTF-8", "about:blank");
					xieyoujian_lay_otherNR.setVisibility(View.GONE);
					youjianOtherWebViewNR.loadDataWithBaseURL(url, writeMailContent, "text/html", "UTF-8", "about:blank");
				}
			}
		});
		titleReturn.setText("返回");
		titleText = (TextView) findViewById(R.id.titel_text);
		titleImage = (ImageView) findViewById(R.id.title_image);
		titleText.setText("内部邮件");
		titleMenuLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Open popups are closed first; only a tap with none showing finishes the
				// activity.
				if (popSend.isShowing()) {
					titleImage.setImageResource(R.drawable.icon_topbar_next_white);
					popSend.dismiss();
					return;
				}
				if (popQuery.isShowing()) {
					popQuery.dismiss();
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, 2);
					return;
				}
				finish();
			}
		});
		// //////////////////////发送popWindow///////////////////////
		View sendShuoMinItems = inflater.inflate(
				R.layout.activity_neibuyoujian_xieyoujian_senditem, null);
		ViewFlipper popVIewFlipper = (ViewFlipper)  sendShuoMinItems.findViewById(R.id.sendViewFlipper);
		// After startFlipping, the send-mode popup's flipper advances once a minute.
		popVIewFlipper.setFlipInterval(1000*60);
		// 为单选按钮设定事件监听
		LinearLayout sendPuTong = (LinearLayout) sendShuoMinItems.findViewById(R.id.sendPuTong_lay);
		sendPuTong.setOnClickListener(new textOnClickListener());
		LinearLayout sendFenBie = (LinearLayout) sendShuoMinItems.findViewById(R.id.sendFenBie_lay);
		sendFenBie.setOnClickListener(new textOnClickListener());
		sendPuTongImge = (ImageView) sendShuoMinItems.findViewById(R.id.sendPuTong_image);
		sendFenBieImage = (ImageView) sendShuoMinItems.findViewById(R.id.sendFenBie_image);
		// Not focusable, unlike the search popup, so key presses keep going to the activity and
		// onKeyDown can close it on back.
		popSend = new PopupWindow(sendShuoMinItems, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, false);
		LinearLayout sendLay = (LinearLayout) sendShuoMinItems.findViewById(R.id.sendLay);
		sendLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popSend.isShowing()) {
					titleImage.setImageResource(R.drawable.icon_topbar_next_white);
					popSend.dismiss();
				}
			}
		});
		LinearLayout title_text_lay = (LinearLayout) findViewById(R.id.title_textLay);
		title_text_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On the compose page the title toggles the send-mode popup and flips the arrow
				// icon; on list pages it only closes an open search popup.
				if (currIndex==3) {

					if (popSend.isShowing()) {
						titleImage.setImageResource(R.drawable.icon_topbar_next_white);
						popSend.dismiss();
					} else {
						titleImage.setImageResource(R.drawable.icon_topbar_prev_white);
						popVIewFlipper.startFlipping();
						popSend.showAsDropDown(v);
					}
				}else if (popQuery.isShowing()) {
					popQuery.dismiss();
				}
			}
		});
		// //////////////////////工作栏popWindow///////////////////////
		setBehindContentView(R.layout.activity_swgllist_menu_frame);

		ListView lis = (ListView) findViewById(R.id.swMenu_listCaiDan);
		LeftMenuListAdapter adapter = new LeftMenuListAdapter(
				this, MoaJs.mainListItems);
		lis.setAdapter(adapter);
		adapter.setListViewHeightBasedOnChildren(lis);
		lis.setOnItemClickListener(new SlidingFragmentActivity.ListMenuOnItemClickListener());

		ListView lisBanGong = (ListView) findViewById(R.id.swMenu_listBanGong);
		// Rebuilt in each onCreate because the list is static; the adapter and
		// ListMenuBanGongOnItemClickListener both read this same list.
		listMenuBanGong=new ArrayList<Object>();
		listMenuBanGong.add(R.string.bianJi);
		LeftMenuListAdapter adapterBanGong = new LeftMenuListAdapter(
				this, listMenuBanGong);
		lisBanGong.setAdapter(adapterBanGong);
		adapterBanGong.setListViewHeightBasedOnChildren(lisBanGong);
		lisBanGong.setOnItemClickListener(new ListMenuBanGongOnItemClickListener());
		///////工作栏高度///

		OAUtil.setCaiDanListViewHeight(lis, lisBanGong);

		// Must run before the pager listener is created at the end of onCreate, because
		// MyOnPageChangeListener copies offset and bmpW into its fields when constructed.
		InitImageView();
		InitTextView();

		viewPager = (OAViewPager) findViewById(R.id.neiBuYJInfo_vPager);


		view1 = inflater.inflate(R.layout.activity_nei_bu_you_jian_list,null);
		view2 = inflater.inflate(R.layout.activity_nei_bu_you_jian_list,null);
		view3 = inflater.inflate(R.layout.activity_nei_bu_you_jian_list,null);
		// The compose page uses its own layout; only the first three views get list, refresh and
		// action bar lookups below.
		view4 = inflater.inflate(R.layout.activity_nei_bu_you_jian_hui_fu,null);

		views = new ArrayList<View>();

		listView[0] = (ListViewCompat) view1.findViewById(R.id.neiBuYJ_list);
		listView[1] = (ListViewCompat) view2.findViewById(R.id.neiBuYJ_list);
		listView[2] = (ListViewCompat) view3.findViewById(R.id.neiBuYJ_list);
		checkPages.put(0, new ArrayList<Integer>());
		checkPages.put(1, new ArrayList<Integer>());
		checkPages.put(2, new ArrayList<Integer>());

		swglLay[0] = (PullToRefreshView) view1.findViewById(R.id.NeiBuYJList_pull_refresh_view);
		swglLay[1] = (PullToRefreshView) view2.findViewById(R.id.NeiBuYJList_pull_refresh_view);
		swglLay[2] = (PullToRefreshView) view3.findViewById(R.id.NeiBuYJList_pull_refresh_view);

		// This activity handles header and footer pulls for all three lists and relies on
		// currIndex to know which one was pulled.
		swglLay[0].setOnHeaderRefreshListener(this);
		swglLay[0].setOnFooterRefreshListener(this);
		swglLay[1].setOnHeaderRefreshListener(this);
		swglLay[1].setOnFooterRefreshListener(this);
		swglLay[2].setOnHeaderRefreshListener(this);
		swglLay[2].setOnFooterRefreshListener(this);

		layShanChuTitle[0] = (LinearLayout) view1.findViewById(R.id.neiBUYJBianjiTitle);
		layShanChuTitle[1] = (LinearLayout) view2.findViewById(R.id.neiBUYJShanchuTitle);
		layShanChuTitle[2] = (LinearLayout) view3.findViewById(R.id.neiBUYJShanchuTitle);


		for(int i = 0; i<3;i++){
			listView[i].setOnItemClickListener(new ListViewOnItemClickListener());
			listView[i].setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A long press starts edit mode only when no swipe is in progress. If the
					// focused row shows its right part, isScrollToRightDisable is called instead;
					// if that row has just scrolled back to zero, the flag is cleared and the
					// press does nothing more.
					if(listView[currIndex].isSlide==false){
						if(listView[currIndex].mFocusedItemView!=null&&listView[currIndex].mFocusedItemView.isRightShow){
							listView[currIndex].isScrollToRightDisable();
						}else if(listView[currIndex].mFocusedItemView!=null&&listView[currIndex].mFocusedItemView.isRightShow==false&&listView[currIndex].mFocusedItemView.isScrollToZero){
							listView[currIndex].mFocusedItemView.isScrollToZero=false;
						}else{
							editListView();
						}
					}
					return false;
				}
			});
			// Page 0's bar has select all, delete, cancel and three mark buttons, each a third of
			// the screen wide; pages 1 and 2 have select all, delete and cancel under the ids
			// titel_text1 to titel_text3, which textOnClickListener tells apart.
			if (i == 0) {
				shanChuQuanXuanPage1 = (TextView) layShanChuTitle[i].findViewById(R.id.titel_SJX_AllCheck);
				shanChuQuanXuanPage1.setWidth(OAUtil.widthPixels/3);
				shanChuQuanXuanPage1.setOnClickListener(new textOnClickListener());
				TextView delete =(TextView) layShanChuTitle[i].findViewById(R.id.titel_SJX_SC);
				delete.setWidth(OAUtil.widthPixels/3);
				delete.setOnClickListener(new textOnClickListener());
				TextView cancel =(TextView) layShanChuTitle[i].findViewById(R.id.titel_SJX_QuXiao);
				cancel.setWidth(OAUtil.widthPixels/3);
				cancel.setOnClickListener(new textOnClickListener());
				TextView allBiaoJiYD =(TextView) layShanChuTitle[i].findViewById(R.id.titel_SJX_AllBJYD);
				allBiaoJiYD.setWidth(OAUtil.widthPixels/3);
				allBiaoJiYD.setOnClickListener(new textOnClickListener());
				TextView bJWD =(TextView) layShanChuTitle[i].findViewById(R.id.titel_SJX_BiaoJiWeiDu);
				bJWD.setWidth(OAUtil.widthPixels/3);
				bJWD.setOnClickListener(new textOnClickListener());
				TextView bJYD =(TextView) layShanChuTitle[i].findViewById(R.id.titel_SJX_BiaoJiYiDu);
				bJYD.setWidth(OAUtil.widthPixels/3);
				bJYD.setOnClickListener(new textOnClickListener());
			}else{
				if(i==1)
				{
					shanChuQuanXuanPage2 = (TextView) layShanChuTitle[i].findViewById(R.id.titel_text1);
					shanChuQuanXuanPage2.setOnClickListener(new textOnClickListener());
				}else {
					shanChuQuanXuanPage3 = (TextView) layShanChuTitle[i].findViewById(R.id.titel_text1);
					shanChuQuanXuanPage3.setOnClickListener(new textOnClickListener());
				}

				TextView delete =(TextView) layShanChuTitle[i].findViewById(R.id.titel_text2);
				delete.setOnClickListener(new textOnClickListener());

				TextView cancel =(TextView) layShanChuTitle[i].findViewById(R.id.titel_text3);
				cancel.setOnClickListener(new textOnClickListener());
			}
		}
		Button faSongBtn = (Button) view4.findViewById(R.id.xieyoujian_faSong);
		Button baoCunBut= (Button) view4.findViewById(R.id.xieyoujian_baoCun);
		youJianZhuTi = (EditText)view4.findViewById(R.id.xieyoujian_editText_zhiti);
		youjianXuanZePeople = (TextView) view4.findViewById(R.id.xieyoujian_text_ry);
		chaoSongPeople = (TextView) view4.findViewById(R.id.xieyoujian_text_chaoSong);
		miSongPeople = (TextView) view4.findViewById(R.id.xieyoujian_text_miSong);
		fenBieFaSongPeople = (TextView) view4.findViewById(R.id.xieyoujian_text_fenBieFaSongRY);
		LinearLayout youJianZuiZhiImage = (LinearLayout) view4.findViewById(R.id.xieyoujian_ry_relay);
		LinearLayout youJianChaoSong = (LinearLayout) view4.findViewById(R.id.xieyoujian_chaoSong_relay);
		LinearLayout youJianMiSong = (LinearLayout) view4.findViewById(R.id.xieyoujian_miSong_relay);
		LinearLayout youJianFenBieFaSong = (LinearLayout) view4.findViewById(R.id.xieyoujian_fenBieFaSongRY_relay);
		youJianZuiZhiImage.setOnTouchListener(new EditOnTouchListener());
		youJianChaoSong.setOnTouchListener(new EditOnTouchListener());
		youJianMiSong.setOnTouchListener(new EditOnTouchListener());
		youJianFenBieFaSong.setOnTouchListener(new EditOnTouchListener());
		// TYPE_NULL keeps the keyboard away; touches on these fields and their rows open the
		// people picker through EditOnTouchListener instead.
		youjianXuanZePeople.setInputType(InputType.TYPE_NULL);
		chaoSongPeople.setInputType(InputType.TYPE_NULL);
		miSongPeople.setInputType(InputType.TYPE_NULL);
		fenBieFaSongPeople.setInputType(InputType.TYPE_NULL);
		youjianXuanZePeople.setFocusable(true);
		youjianXuanZePeople.requestFocus();
		youjianXuanZePeople.setFocusableInTouchMode(true);
		youjianXuanZePeople.setOnTouchListener(new EditOnTouchListener());
		chaoSongPeople.setOnTouchListener(new EditOnTouchListener());
		miSongPeople.setOnTouchListener(new EditOnTouchListener());
		fenBieFaSongPeople.setOnTouchListener(new EditOnTouchListener());
		comeFromAndroid = (TextView) view4.findViewById(R.id.xieyoujian_editText_neirongForAndroid);
		fuJianListBean = new ArrayList<FuJianInfoBean>();
		youJianMesCheck = (Switch) view4.findViewById(R.id.xieYouJian_check);
		youJianMesCheck.setChecked(false);
		// 短信提醒内容对话框
		final View textEntryView = inflater.inflate(R.layout.activity_neibuyoujian_message_tixing_dialog, (ViewGroup) findViewById(R.id.banLiZXListQueryLay));
		youJianMes = (EditText) textEntryView.findViewById(R.id.xieyoujian_editText_message);
		final AlertDialog queryDialog = new AlertDialog.Builder(this)
				.setTitle("短信提醒内容")
				.setView(textEntryView)
				.setPositiveButton("确认",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//隐藏软键盘
						((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).
						hideSoftInputFromWindow(youJianMes.getWindowToken(), 0);
						dialog.dismiss();
					}
				}).create();

		// Only turning the switch on while page 3 is current opens the SMS text dialog. A loaded
		// draft sets the switch before the pager moves to page 3, while currIndex is still 2, so
		// no dialog appears then.
		youJianMesCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked && currIndex == 3) {
					queryDialog.show();
				}
			}
		});
		// Default SMS reminder text, restored after each successful send or save and on clear.
		youJianMes.setText("您有新的邮件，请接收！");

		youJianWebViewNeiRong = (WebView) view4.findViewById(R.id.xieyoujian_webView_neirong);
		youjianOtherWebViewNR = (WebView)  view4.findViewById(R.id.xieyoujian_webView_otherNR);
		xieyoujian_lay_otherNR = (LinearLayout) view4.findViewById(R.id.xieyoujian_lay_otherNR);
		xieyouJian_edit = (EditText) view4.findViewById(R.id.xieyouJian_edit);
		xieyouJian_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(NeiBuYouJianActivity.this, "长按编辑原文",Toast.LENGTH_SHORT).show();
			}
		});
		final Dialog dialog = new AlertDialog.Builder(NeiBuYouJianActivity.this)
				.setTitle("编辑原文")
				.setMessage("\n  编辑原文可能会丢掉部分格式\n")
				.setPositiveButton("编辑",new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Merges the reply into one editor: the typed text as HTML, a <br>, the
						// quoted header as HTML, then the original body from writeMailContent. The
						// quote block is hidden afterwards, so sending then uses only the editor's
						// HTML.
						String s = Html.toHtml(youJianEditNeiRong.getText())+"<br>"+Html.toHtml(xieyouJian_edit.getText());
						URLImageGetter urlImageGetter = new URLImageGetter(NeiBuYouJianActivity.this, youJianEditNeiRong);
						Spanned spanned = Html.fromHtml(s+writeMailContent+"<br>",urlImageGetter,null);
						youJianEditNeiRong.setText(spanned);
						xieyoujian_lay_otherNR.setVisibility(View.GONE);
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		xieyouJian_edit.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				dialog.show();
				return false;
			}
		});
		youJianWebViewNeiRong.getSettings().setLoadWithOverviewMode(true);
		youJianWebViewNeiRong.setOverScrollMode(View.OVER_SCROLL_NEVER);
		youJianWebViewNeiRong.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			// Links in the mail body open through an ACTION_VIEW intent; returning true keeps the
			// WebView from loading them itself, and a missing handler app only logs the exception.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				// 通过意图打开html中的链接
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Only a WebView that is on screen closes the shared progress dialog; a load into
				// a hidden view leaves it as it is.
				if (view.isShown()) {
					proBar.setProgress(100);
					proBar.dismiss();
				}

				super.onPageFinished(view, url);
			}
		});
		youjianOtherWebViewNR.requestFocus();
		youjianOtherWebViewNR.requestFocusFromTouch();
		// SINGLE_COLUMN lays the quoted mail out to the view width.
		youjianOtherWebViewNR.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		youjianOtherWebViewNR.getSettings().setLoadWithOverviewMode(true);
		youjianOtherWebViewNR.setOverScrollMode(View.OVER_SCROLL_NEVER);
		youjianOtherWebViewNR.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (view.isShown()) {
					proBar.setProgress(100);
					proBar.dismiss();
				}

				super.onPageFinished(view, url);
			}
		});
		ImageView changeImage = (ImageView) view4.findViewById(R.id.xieyoujian_edit_image);
		changeImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the plain editor is on screen, its text becomes writeMailContent. A trailing
				// --- plus the comeFromAndroid label is cut off, because sending appends that
				// signature again: with label S, Hello---S becomes Hello. split treats the
				// signature as a regular expression and keeps the text before its first match.
				if (youJianEditNeiRong.isShown()) {
					writeMailContent = youJianEditNeiRong.getText().toString();
				}
				String comeFromPhone = "---" + comeFromAndroid.getText().toString();
				if (writeMailContent.endsWith(comeFromPhone)) {
					String[] sArr = writeMailContent.split(comeFromPhone);
					writeMailContent = sArr[0];
				}
				Intent intent = new Intent(NeiBuYouJianActivity.this, NeiBuYouJian_Xie_Rich_Edit_Activity.class);
				intent.putExtra("nr", writeMailContent);
				// Request code 3; onActivityResult takes the edited HTML back from the nr extra.
				startActivityForResult(intent, 3);
			}
		});
		fuJianTextView = (TextView) view4.findViewById(R.id.fuJian_edit_text);
		fuJianTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The attachment id is created on first use and then kept until a send, save or
				// clear replaces it.
				if (wjsfId == null || wjsfId.length() == 0) {
					wjsfId = UUID.randomUUID().toString();
				}
				Intent i = new Intent(NeiBuYouJianActivity.this, NeiBuYouJian_Xie_FuJianActivity.class);
				Bundle b = new Bundle();
				b.putString("wjsfId", wjsfId);
				// Each attachment travels as id&&name&&type&&path&&flag in a string array;
				// onActivityResult for request code 5 splits the returned entries on && back into
				// the same five fields.
				String[] fuJianS = new String[fuJianListBean.size()];
				for(int m=0;m<fuJianListBean.size();m++){
					FuJianInfoBean fuJianInfoBean = fuJianListBean.get(m);
					String id = fuJianInfoBean.getId()+"&&";
					id = id + fuJianInfoBean.getName()+"&&";
					id = id + fuJianInfoBean.getType()+"&&";
					id = id + fuJianInfoBean.getUri().getPath()+"&&";
					id = id + fuJianInfoBean.getFileFlag();
					fuJianS[m]=id;
				}
				b.putStringArray("fuJianList",fuJianS);
				i.putExtras(b);
				startActivityForResult(i,5);
			}
		});
		// The plain editor starts visible and the HTML view hidden; SaveOnClickListener picks the
		// body source from which of them is on screen.
		youJianEditNeiRong = (EditText)view4.findViewById(R.id.xieyoujian_editText_neirong);
		writeMailContent = "";
		youJianEditNeiRong.setText(writeMailContent);
		youJianEditNeiRong.setVisibility(View.VISIBLE);
		youJianWebViewNeiRong.setVisibility(View.GONE);
		// Send and save share a listener that tells them apart by view id.
		faSongBtn.setOnClickListener(new SaveOnClickListener());
		baoCunBut.setOnClickListener(new SaveOnClickListener());
		shaoSongLay = (LinearLayout) view4.findViewById(R.id.xieyoujian_shaoSong_lay);
		miSongLay = (LinearLayout) view4.findViewById(R.id.xieyoujian_miSong_lay);
		fenBieFaSongLay = (LinearLayout) view4.findViewById(R.id.xieyoujian_fenBieFaSongLay);
		duoFaSongLay = (LinearLayout) view4.findViewById(R.id.xieyoujian_duoFaSongLay);
		// ///////////视图放入viewPager中//////////////
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);

		viewPager.setAdapter(new OAPageAdapter(views));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Swiping stays off until the first list reply; while it is off, onPageSelected snaps any
		// page change back to currIndex.
		viewPager.setCanScroll(false);
		// Page 0's first load is recorded here although it starts later, from the isLinkMail
		// callback, so onPageSelected does not request it a second time.
		webAddIndexList.add(currIndex);
		pageIsNull[currIndex]=true;
		//判断是否有外部邮箱
		HashMap<String, String> isLinkPar = new HashMap<String, String>();
		isLinkPar.put("yhid", yhid);
		// The first list load is chained in finally, so it starts after the isLinkMail reply
		// whether or not that reply parses. isLink equal to true shows the receive action and
		// switches the people picker used by EditOnTouchListener.
		webServiceRun(isLinkPar, "isLinkMail", new Handler(new Handler.Callback() {
			//加载完成返回主线程刷新UI
			public boolean handleMessage(Message msg) {
				Bundle data = msg.getData();
				String webServiceData= data.getString("datasource");
				if (activeIsFinish) {
					return false;
				}
				try {
					if ("true".equals(new JSONObject(webServiceData).getString("isLink"))) {
						isLink=true;
						titleRigntText.setText("收信");
						titleRigntText.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					webServiceRun(par,webMethodName,
							listHandler, currIndex);

				}
				return false;
			}
		}));

		// Restores the compose page from the keys written in onSaveInstanceState, putting names
		// and ids back into both the fields and the text views. The plain editor gets the saved
		// HTML rendered with remote images, and the quote block reappears only if it was on screen
		// when state was saved.
		if (savedInstanceState!=null) {
			wjsfId = savedInstanceState.getString("wjsfId");
			fuJianListBean = savedInstanceState.getParcelableArrayList("fuJianList");
			peopleNameId = savedInstanceState.getString("peopleNameId");
			CCPeopleId = savedInstanceState.getString("CCPeopleId");
			secretPeopleId = savedInstanceState.getString("secretPeopleId");
			sepSendPeopleId = savedInstanceState.getString("sepSendPeopleId");
			peopleName = savedInstanceState.getString("peopleName");
			CCPeopleName = savedInstanceState.getString("CCPeopleName");
			secretPeopleName = savedInstanceState.getString("secretPeopleName");
			sepSendPeopleName = savedInstanceState.getString("sepSendPeopleName");
			String youJianMesStr = savedInstanceState.getString("youJianMes");
			youJianMes.setText(youJianMesStr);
			boolean youJianMesCh =savedInstanceState.getBoolean("youJianMesCheck");
			youJianMesCheck.setChecked(youJianMesCh);
			writeMailContent = savedInstanceState.getString("writeMailContent");
			String youJianZhuTiStr = savedInstanceState.getString("youJianZhuTi");
			youJianZhuTi.setText(youJianZhuTiStr);
			youjianXuanZePeople.setText(peopleName);
			chaoSongPeople.setText(CCPeopleName);
			miSongPeople.setText(secretPeopleName);
			fenBieFaSongPeople.setText(sepSendPeopleName);
			// The attachment label shows the count, or nothing for an empty list.
			if(fuJianListBean.size()>0){
				fuJianTextView.setText(fuJianListBean.size()+"");
			}else{
				fuJianTextView.setText("");
			}
			youJianWebViewNeiRong.setVisibility(View.GONE);
			youJianWebViewNeiRong.loadDataWithBaseURL(url, writeMailContent,"text/html", "UTF-8", "about:blank");
			URLImageGetter urlImageGetter = new URLImageGetter(this, youJianEditNeiRong);
			Spanned spanned = Html.fromHtml(savedInstanceState.getString("editViewMailContent"),urlImageGetter,null);
			youJianEditNeiRong.setText(spanned);
			xieyouJian_edit.setText(savedInstanceState.getString("textViewMailContent"));
			youjianOtherWebViewNR.loadDataWithBaseURL(url, writeMailContent,"text/html", "UTF-8", "about:blank");
			Boolean isShowEdit = savedInstanceState.getBoolean("Edit");
			if (isShowEdit) {
				xieyoujian_lay_otherNR.setVisibility(View.VISIBLE);
			}else{
				xieyoujian_lay_otherNR.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Turns on multi-select for the current page: locks paging, hides the bottom tabs, leaves the
	 * sliding menu, shows the page's action bar and switches the adapter to checkbox rows. The
	 * cancel buttons undo it directly; a header refresh or a successful ShanChuHandler reply hides
	 * the bar and reloads the list.
	 */
	private void editListView() {
		viewPager.setCanScroll(false);
		tabEndLay.setVisibility(View.GONE);
		showContent();
		layShanChuTitle[currIndex].setVisibility(View.VISIBLE);
		((NeiBuYouJianListViewAdapter) listView[currIndex].getAdapter()).setFlagLists(true,currIndex);
		((NeiBuYouJianListViewAdapter) listView[currIndex].getAdapter()).notifyDataSetChanged();
		listView[currIndex].isBianJi= true;
		listView[currIndex].isSlide=false;
	}

	/**
	 * Centres the cursor bitmap in a quarter of the screen width: with a 480 px screen and a 40 px
	 * bitmap, offset is (120 - 40) / 2 = 40.
	 */
	private void InitImageView() {
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.form_info_cusor).getWidth();
		offset = (OAUtil.widthPixels / 4 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
	}

	/**
	 * Both the icon and the label of each tab move the pager to that tab's page.
	 */
	private void InitTextView() {
		textView1 = (TextView) findViewById(R.id.neiBuYJText1);
		textView2 = (TextView) findViewById(R.id.neiBuYJText2);
		textView3 = (TextView) findViewById(R.id.neiBuYJText3);
		textView4 = (TextView) findViewById(R.id.neiBuYJText4);
		imageView1 = (ImageView) findViewById(R.id.neiBuYJImage1);
		imageView2 = (ImageView) findViewById(R.id.neiBuYJImage2);
		imageView3 = (ImageView) findViewById(R.id.neiBuYJImage3);
		imageView4 = (ImageView) findViewById(R.id.neiBuYJImage4);
		imageView1.setOnClickListener(new MyOnClickListener(0));
		imageView2.setOnClickListener(new MyOnClickListener(1));
		imageView3.setOnClickListener(new MyOnClickListener(2));
		imageView4.setOnClickListener(new MyOnClickListener(3));
		textView1.setOnClickListener(new MyOnClickListener(0));
		textView2.setOnClickListener(new MyOnClickListener(1));
		textView3.setOnClickListener(new MyOnClickListener(2));
		textView4.setOnClickListener(new MyOnClickListener(3));
	}

	/**
	 * Handles four request codes: 1 people picker, 3 rich editor, 4 reply or forward from the
	 * detail screen, 5 attachment list. When the result is not RESULT_OK, only the re-arming for
	 * request code 1 happens.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Without this, a cancelled picker would leave ryTouchFlag false and the recipient fields
		// would stop opening the picker.
		if (requestCode == 1) {
			ryTouchFlag = true;
		}
		if (resultCode == RESULT_OK) {
			// 选择人员返回
			if (requestCode == 1 && intent != null) {
				// differentReceiver, set when a field was touched, decides which name and id pair
				// takes the picker's result; value 4 fills the separate-send slot.
				String selectedName = intent.getStringExtra("peopleName");
				String selectedId = intent.getStringExtra("peopleId");
				switch (differentReceiver) {
				case 1:
					peopleName = selectedName;
					peopleNameId = selectedId;
					youjianXuanZePeople.setText(selectedName);
					break;
				case 2:
					CCPeopleName = selectedName;
					CCPeopleId = selectedId;
					chaoSongPeople.setText(selectedName);
					break;
				case 3:
					secretPeopleName = selectedName;
					secretPeopleId = selectedId;
					miSongPeople.setText(selectedName);
					break;
				case 4:
					sepSendPeopleName = selectedName;
					sepSendPeopleId = selectedId;
					fenBieFaSongPeople.setText(selectedName);
					break;
				default:
					break;
				}
				ryTouchFlag = true;
			}
			// 富文本编辑返回
			if (requestCode == 3) {
				// The edited HTML is passed through OAUtil.htmlToString and shown in the WebView;
				// with the plain editor now hidden, sending uses writeMailContent as the whole
				// body.
				writeMailContent = intent.getStringExtra("nr");
				writeMailContent = OAUtil.htmlToString(writeMailContent);
				System.out.println("nr=" + writeMailContent);
				youJianEditNeiRong.setVisibility(View.GONE);
				youJianWebViewNeiRong.setVisibility(View.VISIBLE);
				youJianWebViewNeiRong.loadDataWithBaseURL(url, writeMailContent, "text/html", "UTF-8", "about:blank");
			}
			// 从邮件详情回复或转发
			if (requestCode == 4) {
				// A reply or forward always starts a new wjsfId and an empty attachment list. If
				// the original had attachments, fjfz copies them under the new id and its reply
				// lists their ids in the same order as the names in the fj extra.
				proBar.setProgress(0);
				proBar.show();
				String xxid = intent.getStringExtra("wjsfid");
				HashMap<String, String> fjfzPar = new HashMap<String, String>();
				fjfzPar.put("xxid", xxid);
				wjsfId = UUID.randomUUID().toString();
				fjfzPar.put("wjsfid", wjsfId);
				fuJianListBean.clear();
				if (intent.getStringExtra("fj").trim().length() > 0) {
					System.out.println(fjfzPar.toString());
					// 复制原邮件的附件
					webServiceRun(fjfzPar, "fjfz", new Handler(new Handler.Callback() {
						public boolean handleMessage(Message msg) {
							String webServiceData = msg.getData().getString("datasource");
							System.out.println(webServiceData);
							if (activeIsFinish) {
								return false;
							}
							proBar.setProgress(100);
							proBar.dismiss();
							if (! WebHandler.handleMessage(webServiceData, NeiBuYouJianActivity.this)) {
								return false;
							}
							try {
								JSONObject jsonData = new JSONObject(webServiceData);
								if (!"success".equals(jsonData.getString("result"))) {
									MoaDialog.createAlertDialog(NeiBuYouJianActivity.this, "附件没有转移成功", R.drawable.ic_launcher);
									return false;
								}
								// Names and ids are split on | and paired by position; the display
								// name is the part after the last backslash, so docs\plan.doc is
								// listed as plan.doc. Each entry is given file flag 1.
								String[] fjNameStr = intent.getStringExtra("fj").trim().split("\\|");
								String[] fjIdStr = jsonData.getString("id").split("\\|");
								for (int i = 0; i < fjNameStr.length; i++) {
									FuJianInfoBean fuJianInfoBean = new FuJianInfoBean();
									String[] realName = fjNameStr[i].split("\\\\");
									fuJianInfoBean.setUri(Uri.parse(fjNameStr[i]));
									fuJianInfoBean.setType("");
									fuJianInfoBean.setId(fjIdStr[i]);
									if (realName.length > 0) {
										fuJianInfoBean.setName(realName[realName.length - 1]);
									}
									fuJianInfoBean.setFileFlag(1);
									fuJianListBean.add(fuJianInfoBean);
								}
								fuJianTextView.setText(fuJianListBean.size() + "");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							return false;
						}
					}));
				} else {
					fuJianTextView.setText("");
					proBar.setProgress(100);
					proBar.dismiss();
				}
				youJianZhuTi.setText(intent.getStringExtra("title"));
				String type = intent.getStringExtra("type");
				// Only type hf with a sjrxm extra fills the main recipient; any other request
				// leaves the main recipient name and id empty.
				if (intent.getStringExtra("sjrxm") != null && type.equals("hf")) {
					peopleName = intent.getStringExtra("sjrxm");
					peopleNameId = intent.getStringExtra("sjrid");
				} else {
					peopleName = "";
					peopleNameId = "";
				}
				youjianXuanZePeople.setText(peopleName);
				String nrStr = intent.getStringExtra("nr");
				// A trailing signature is cut from the original body, and a body made of the
				// signature alone becomes empty: with label S, See below---S becomes See below.
				String comeFromPhone = "---" + comeFromAndroid.getText().toString();
				if (!comeFromPhone.equals(nrStr)) {
					writeMailContent = nrStr.endsWith(comeFromPhone)
							? nrStr.substring(0, nrStr.length() - comeFromPhone.length()) : nrStr;
				} else {
					writeMailContent = "";
				}
				youJianEditNeiRong.setText("");
				youJianEditNeiRong.setVisibility(View.VISIBLE);
				// The quoted header drops the first three characters of the title and names sjrxm
				// as the sender; it goes into the editable quote box, while the original body goes
				// into the WebView beneath it.
				String originalMail = "---原始邮件---\n\n主题："
						+ intent.getStringExtra("title").substring(3) + "\n\n发送人："
						+ intent.getStringExtra("sjrxm") + "\n";
				xieyouJian_edit.setText(originalMail);
				// With the quote block visible, sending appends the quote box on a grey background
				// and then the original body after the typed text.
				xieyoujian_lay_otherNR.setVisibility(View.VISIBLE);
				youjianOtherWebViewNR.setVisibility(View.VISIBLE);
				youjianOtherWebViewNR.loadDataWithBaseURL(url, writeMailContent, "text/html", "UTF-8", "about:blank");
				// Moving to page 3 lets onPageSelected apply the compose title and buttons.
				viewPager.setCurrentItem(3);
			}
			// 附件列表返回
			if (requestCode == 5) {
				// The attachment screen returns the possibly changed wjsfId and the full list,
				// which replaces the current one; each entry must hold five &&-separated fields,
				// the last an integer flag.
				Bundle extras = intent.getExtras();
				if (extras != null) {
					wjsfId = extras.getString("wjsfId");
					fuJianListBean.clear();
					String[] fuJianS = extras.getStringArray("fuJianList");
					for (int i = 0; i < fuJianS.length; i++) {
						String[] fuJianInfo = fuJianS[i].split("&&");
						FuJianInfoBean fuJianInfoBean = new FuJianInfoBean();
						fuJianInfoBean.setId(fuJianInfo[0]);
						fuJianInfoBean.setName(fuJianInfo[1]);
						fuJianInfoBean.setType(fuJianInfo[2]);
						fuJianInfoBean.setUri(Uri.parse(fuJianInfo[3]));
						fuJianInfoBean.setFileFlag(Integer.parseInt(fuJianInfo[4]));
						fuJianListBean.add(fuJianInfoBean);
					}
					int size = fuJianListBean.size();
					if (size == 0) {
						fuJianTextView.setText("");
					} else {
						fuJianTextView.setText(size + "");
					}
				}
				System.out.println("requestCode:" + wjsfId);
			}
		}
	}

	/**
	 * Loads the next chunk for the page that was pulled. The page is captured before the 200 ms
	 * delay so a page switch in between does not redirect the load.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		final int pageIndex = currIndex;
		swglLay[pageIndex].postDelayed(new Runnable() {
			@Override
			public void run() {
				setFootOrHead(2);
				// No further chunk when nothing is loaded or the reported total is reached: Count
				// 45 with 45 items stops here, while 20 of 45 raises pIndex from 0 to 1 and
				// requests the second chunk. A search-mode page sends its own queryPar map with
				// the new pIndex instead of par.
				if (jsonArrs[pageIndex] == null || Counts[pageIndex] <= jsonArrs[pageIndex].length()) {
					Toast.makeText(NeiBuYouJianActivity.this, R.string.formInfoFinsh, Toast.LENGTH_SHORT).show();
					Refresh(swglLay[pageIndex]);
				} else {
					pageIndexs[pageIndex] = pageIndexs[pageIndex] + 1;
					par.put("pIndex", String.valueOf(pageIndexs[pageIndex]));
					if (queryFlag[pageIndex]) {
						HashMap<String, String> gjzHashMap = queryPar.get(pageIndex);
						gjzHashMap.put("pIndex", String.valueOf(pageIndexs[pageIndex]));
						queryPar.put(pageIndex, gjzHashMap);
						if (pageIndex == 0) {
							webServiceRun(queryPar.get(pageIndex), "Nbyj_search", listHandler, pageIndex);
						} else {
							webServiceRun(queryPar.get(pageIndex), "NBYJ_ss", listHandler, pageIndex);
						}
					} else {
						webServiceRun(par, webMethodName, listHandler, pageIndex);
					}
				}
			}
		}, 200);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		swglLay[currIndex].postDelayed(new Runnable() {
			@Override
			public void run() {
				// Unlike the footer refresh, this reads currIndex when the delayed runnable runs.
				// It returns the page to chunk 0 with no items and out of search mode, so the
				// reply rebuilds the adapter, and it also closes the edit-mode bar and re-enables
				// paging.
				pageIndexs[currIndex] = 0;
				jsonArrs[currIndex] = null;
				queryFlag[currIndex] = false;
				layShanChuTitle[currIndex].setVisibility(View.GONE);
				viewPager.setCanScroll(true);
				tabEndLay.setVisibility(View.VISIBLE);
				par.put("pIndex", String.valueOf(pageIndexs[currIndex]));
				// Pushes the header back above the top by its own height.
				swglLay[currIndex].setHeaderTopMargin(-swglLay[currIndex].mHeaderViewHeight);
				webServiceRun(par, webMethodName, listHandler, currIndex);
				setFootOrHead(1);
			}
		}, 200);
	}

	/**
	 * Routes a tap on a list row. Taps during a swipe do nothing; an open row is closed first, and
	 * a row that has just scrolled back swallows one tap.
	 */
	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if(listView[currIndex].isSlide==false){
				if(listView[currIndex].mFocusedItemView!=null&&listView[currIndex].mFocusedItemView.isRightShow){
					listView[currIndex].isScrollToRightDisable();
				}else if(listView[currIndex].mFocusedItemView!=null&&listView[currIndex].mFocusedItemView.isRightShow==false&&listView[currIndex].mFocusedItemView.isScrollToZero){
					listView[currIndex].mFocusedItemView.isScrollToZero=false;
				}else{
					NeiBuYouJianListViewAdapter adapter = ((NeiBuYouJianListViewAdapter) listView[currIndex].getAdapter());
					// In edit mode the tap toggles the row's checkbox and records the state in the
					// adapter by position, which bianJiMethdo later reads.
					if (adapter.getFlagLists(currIndex)) {
						CheckBox radioButton = (CheckBox) view.findViewById(R.id.neiBuYJ_check);
						if(radioButton != null) {
							radioButton.toggle();
							adapter.select(position, radioButton.isChecked());
						}
					} else {
						// Inbox and sent rows open the detail screen with request code 4 after
						// handing the row to FormInfoListJsonBean; its result can start a reply or
						// forward.
						if(currIndex!=2){
							JSONObject jsonObj1;
							try {
								jsonObj1 = jsonArrs[currIndex].getJSONObject(position);
								FormInfoListJsonBean.setFormInfoBean(jsonObj1,getApplicationContext());
								ListItemsCacheBean.setActivity(NeiBuYouJianActivity.this);
								HashMap<String ,String> hashMap = new HashMap<String, String>();
								hashMap.put("pageID", currIndex+"");
								activityJumpToResult(NeiBuYouJianActivity.this, NeiBuYouJianFormInfoActivity.class,hashMap,4);
								// An unread row is marked read locally: the string True still
								// reads as true through JSONObject.getBoolean, and the unread dot
								// is hidden without a reload.
								if (!jsonObj1.getBoolean("sfyd")) {
									jsonArrs[currIndex].getJSONObject(position).put("sfyd", "True");
									((ImageView)view.findViewById(R.id.SJX_YDOrWD)).setVisibility(View.INVISIBLE);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else {
							proBar.setProgress(0);
							proBar.show();
							HashMap<String, String> caoGaoPar = new HashMap<String, String>();
							try {
								// Draft rows load the full draft; its id becomes wjsfId so saving
								// or sending it again reuses the same attachment id.
								wjsfId = jsonArrs[currIndex].getJSONObject(position).getString("id");
								caoGaoPar.put("wjsfid",wjsfId);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							webServiceRun(caoGaoPar, "NBYJ_Cgx_Xx", new Handler(new Handler.Callback() {

								public boolean handleMessage(Message msg) {

									Bundle data = msg.getData();
									String webServiceData= data.getString("datasource");

									if (activeIsFinish) {
										return false;
									}

									//处理HandlerMessage
									if (! WebHandler.handleMessage(webServiceData, NeiBuYouJianActivity.this)) {
										return false;
									}
									try {
										JSONObject jsonData = new JSONObject(webServiceData);
										// Only a reply with VerifyInfo true fills the compose page
										// from its Cgx object.
										if (jsonData.getBoolean("VerifyInfo")) {
											jsonData = jsonData.getJSONObject("Cgx");
											if ("1".equals(jsonData.getString("isdx").trim())) {

												youJianMesCheck.setChecked(true);
											}else{
												youJianMesCheck.setChecked(false);
											}
											youJianZhuTi.setText(jsonData.getString("title"));
											String[] jsrxms;
											String[] jsrids;
											// jsrxm and jsrid hold four |-separated slots, to, cc,
											// bcc and separate-send, the layout
											// SaveOnClickListener writes. Java's split drops
											// trailing empty slots, so A|B|| gives two entries
											// while |||C gives four with C last, which selects
											// separate sending.
											jsrxms = jsonData.getString("jsrxm").split("\\|");
											jsrids = jsonData.getString("jsrid").split("\\|");
											peopleName = "";peopleNameId="";CCPeopleName="";CCPeopleId="";
											secretPeopleName="";secretPeopleId="";sepSendPeopleName="";sepSendPeopleId="";
											youjianXuanZePeople.setText("");chaoSongPeople.setText("");miSongPeople.setText("");fenBieFaSongPeople.setText("");
											if(jsrxms.length==4&&jsrxms[3].length()>0){
												differentSendFlag = false;
												sepSendPeopleName = jsrxms[3];
												sepSendPeopleId = jsrids[3];
												fenBieFaSongPeople.setText(sepSendPeopleName);
												titleText.setText("分别发送");
												sendPuTongImge.setVisibility(View.INVISIBLE);
												sendFenBieImage.setVisibility(View.VISIBLE);
												duoFaSongLay.setVisibility(View.GONE);
												fenBieFaSongLay.setVisibility(View.VISIBLE);
											}else{
												differentSendFlag = true;
												titleText.setText("普通发送");
												sendPuTongImge.setVisibility(View.VISIBLE);
												sendFenBieImage.setVisibility(View.INVISIBLE);
												fenBieFaSongLay.setVisibility(View.GONE);
												duoFaSongLay.setVisibility(View.VISIBLE);
												if (jsrxms.length>0&&jsrxms[0].length()>0) {
													peopleName = jsrxms[0];
													peopleNameId= jsrids[0];
													youjianXuanZePeople.setText(peopleName);
												}
												if (jsrxms.length>1&&jsrxms[1].length()>0) {
													CCPeopleName = jsrxms[1];
													CCPeopleId= jsrids[1];
													chaoSongPeople.setText(CCPeopleName);
												}
												if (jsrxms.length>2&&jsrxms[2].length()>0) {
													secretPeopleName = jsrxms[2];
													secretPeopleId= jsrids[2];
													miSongPeople.setText(secretPeopleName);
												}

											}
											fuJianListBean.clear();
											// Attachment names and ids are split on | and paired
											// by position; an id is set only when one exists at
											// that position, and each name is cut to the part
											// after its last backslash.
											if (jsonData.getString("fj").trim().length()>0) {
												String[] fjNameStr = jsonData.getString("fj").trim().split("\\|");
												String[] fjIdStr = jsonData.getString("id").trim().split("\\|");
												if (fjNameStr.length>0) {
													for (int i = 0; i < fjNameStr.length; i++) {
														FuJianInfoBean fuJianListBean1 = new FuJianInfoBean();
														String[] realName = fjNameStr[i].split("\\\\");
														Uri fuJianInfoUri = Uri.parse(fjNameStr[i]);
														fuJianListBean1.setUri(fuJianInfoUri);
														fuJianListBean1.setType("");
														if(realName.length>0){
															fuJianListBean1.setName(realName[realName.length-1]);
														}
														if (i < fjIdStr.length) {
															fuJianListBean1.setId(fjIdStr[i]);
														}
														fuJianListBean1.setFileFlag(1);
														fuJianListBean.add(fuJianListBean1);
													}
													fuJianTextView.setText(fuJianListBean.size()+"");
												}
											}else {
												fuJianTextView.setText("");
											}
											// 书信的内容
											String nrStr = jsonData.getString("nr");
											// The saved body ends with the signature added on
											// send; it is removed before display so the next send
											// adds it only once.
											String comeFromPhone = "---" +comeFromAndroid.getText().toString();
											if (nrStr.endsWith(comeFromPhone)) {
												nrStr=nrStr.substring(0,nrStr.length()-comeFromPhone.length() );
											}
											writeMailContent = nrStr;
											youJianEditNeiRong.setVisibility(View.VISIBLE);
											URLImageGetter urlImageGetter = new URLImageGetter(NeiBuYouJianActivity.this, youJianEditNeiRong);
											// The body is rendered as HTML with remote images into
											// the plain editor, and the quote block is hidden.
											Spanned spanned = Html.fromHtml(writeMailContent+"<br>",urlImageGetter,null);
											xieyoujian_lay_otherNR.setVisibility(View.GONE);
											youJianEditNeiRong.setText(spanned);

											proBar.setProgress(100);
											proBar.dismiss();
											viewPager.setCurrentItem(3);

										}
									} catch (JSONException e) {
										e.printStackTrace();
										proBar.setProgress(100);
										proBar.dismiss();
									}
									return false;
								}
							}));

						}
					}
				}
			}
		}

	}
	/**
	 * Handles the side menu's work list, whose single entry starts edit mode on the current page.
	 */
	class ListMenuBanGongOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (parent.getId()==R.id.swMenu_listBanGong) {
				//editListView
				if (((Integer)listMenuBanGong.get(position)).intValue()==R.string.bianJi) {
					editListView();

				}

			}
		}
	}
	/**
	 * Handles page selection. Its tab step one is offset * 2 + bmpW, copied when the listener is
	 * created: with a 40 px cursor and offset 40 that is 120, a quarter of a 480 px screen.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		// 动画图片偏移量
		int one = offset * 2 + bmpW;

		int two = one * 2;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// While paging is locked, as in edit mode or before the first list reply, any
			// selection, tab taps included, is undone by jumping back to currIndex.
			if (!viewPager.isCanScroll()) {
				viewPager.setCurrentItem(currIndex);
				return;
			}
			// Title defaults for list pages are applied first and overridden per page below.
			titleRigntText.setText("菜单");
			titleImage.setVisibility(View.GONE);
			titleRigntText.setVisibility(View.GONE);
			titleRightImage.setVisibility(View.VISIBLE);
			titleText.setText("内部邮件");
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			Animation animation = null;
			switch (arg0) {
			case 0:
				if (isLink) {
					titleRigntText.setVisibility(View.VISIBLE);
					titleRigntText.setText("收信");
				}
				// Page 0 routes loads, counts and deletes to the inbox methods, and the receive
				// action shows only when an external mailbox is linked. Each list page also
				// restores its last search keyword into the search box.
				webMethodName = "NBYJ_Yjx";
				jsonArrayName = "List";
				listCount = "Count";
				shanchuMethod = "NBYJ_Yjx_sc";
				imageView1.setImageResource(R.drawable.email_item_inbox2_activity);
				imageView2.setImageResource(R.drawable.email_item_outbox2);
				imageView3.setImageResource(R.drawable.email_item_empty2);
				imageView4.setImageResource(R.drawable.email_item_pencil2);
				textView1.setTextColor(0xFF0A59A8);
				textView2.setTextColor(0xFF808080);
				textView3.setTextColor(0xFF808080);
				textView4.setTextColor(0xFF808080);
				querySJR.setText("发送人");
				queryEdi.setHint("搜索收件箱");
				if (queryPar.get(0)!=null) {
					queryEdi.setText(queryPar.get(0).get("gjz"));
				}else{
					queryEdi.setText("");
				}
				break;
			case 1:
				webMethodName = "NBYJ_Yfs";
				jsonArrayName = "List";
				listCount = "Count";
				shanchuMethod = "NBYJ_Yfs_Sc";
				imageView1.setImageResource(R.drawable.email_item_inbox2);
				imageView2.setImageResource(R.drawable.email_item_outbox2_activity);
				imageView3.setImageResource(R.drawable.email_item_empty2);
				imageView4.setImageResource(R.drawable.email_item_pencil2);
				textView1.setTextColor(0xFF808080);
				textView2.setTextColor(0xFF0A59A8);
				textView3.setTextColor(0xFF808080);
				textView4.setTextColor(0xFF808080);
				querySJR.setText("收件人");
				queryEdi.setHint("搜索已发送");
				if (queryPar.get(1)!=null) {
					queryEdi.setText(queryPar.get(1).get("gjz"));
				}else{
					queryEdi.setText("");
				}
				break;
			case 2:
				webMethodName = "NBYJ_Cgx";
				jsonArrayName = "List";
				listCount = "Count";
				shanchuMethod = "NBY_Cgx_Sc";
				imageView1.setImageResource(R.drawable.email_item_inbox2);
				imageView2.setImageResource(R.drawable.email_item_outbox2);
				imageView3.setImageResource(R.drawable.email_item_empty2_activity);
				imageView4.setImageResource(R.drawable.email_item_pencil2);
				textView1.setTextColor(0xFF808080);
				textView2.setTextColor(0xFF808080);
				textView3.setTextColor(0xFF0A59A8);
				textView4.setTextColor(0xFF808080);
				queryEdi.setHint("搜索草稿箱");
				querySJR.setText("收件人");
				if (queryPar.get(2)!=null) {
					queryEdi.setText(queryPar.get(2).get("gjz"));
				}else{
					queryEdi.setText("");
				}
				break;
			case 3:
				// The compose page turns the right text into the clear action, hides the search
				// icon, shows the current send mode and switches off the sliding menu's touch
				// mode, so drags on the form do not open the menu.
				titleRigntText.setText("清空");
				titleRigntText.setVisibility(View.VISIBLE);
				titleRightImage.setVisibility(View.GONE);
				youjianXuanZePeople.requestFocus();
				imageView1.setImageResource(R.drawable.email_item_inbox2);
				imageView2.setImageResource(R.drawable.email_item_outbox2);
				imageView3.setImageResource(R.drawable.email_item_empty2);
				imageView4.setImageResource(R.drawable.email_item_pencil2_activity);
				textView1.setTextColor(0xFF808080);
				textView2.setTextColor(0xFF808080);
				textView3.setTextColor(0xFF808080);
				textView4.setTextColor(0xFF0A59A8);

				if (differentSendFlag) {
					titleText.setText("普通发送");
					sendPuTongImge.setVisibility(View.VISIBLE);
					sendFenBieImage.setVisibility(View.INVISIBLE);
				}else {
					titleText.setText("分别发送");

					sendPuTongImge.setVisibility(View.INVISIBLE);
					sendFenBieImage.setVisibility(View.VISIBLE);
				}
				getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

				titleImage.setVisibility(View.VISIBLE);
				break;
			}
			// 滑动距离
			animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);
			// 将当前页赋值给变量
			currIndex = arg0;
			// 设置动画持续时间和结束标识。
			animation.setFillAfter(true);
			animation.setDuration(300);

			//加载数据
			if (arg0<3){
				// For pages 0 to 2 with no items: if no first load is recorded, one is requested
				// and recorded in pageIsNull and webAddIndexList; if one is outstanding, the
				// progress dialog is shown until listHandler dismisses it.
				if (jsonArrs[currIndex]==null) {
					// 该页尚未请求过数据时才发起请求
					if (!pageIsNull[currIndex]) {
						// par is shared by all pages, so pIndex is reset to this page's index
						// before the request.
						par.put("pIndex",  String.valueOf(pageIndexs[currIndex]));
						pageIsNull[currIndex] = true;
						webAddIndexList.add(currIndex);
						webServiceRun(par, webMethodName,
								listHandler, currIndex);
					}else {
						proBar.setProgress(0);
						proBar.show();

					}
				}
			}

		}
	}

	/**
	 * Tab icon or label click; the page change then goes through onPageSelected.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}

	/**
	 * Opens the people picker for the recipient field or row that was touched, passing that slot's
	 * current names and ids so the picker starts from them.
	 */
	class EditOnTouchListener implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A single touch delivers several events, so this flag lets only the first one open
			// the people picker. It is set back to true in onActivityResult for request code 1,
			// whatever the result code.
			if (ryTouchFlag) {
				Intent intent;
				// A linked external mailbox selects NeiBuYouJianXuanZePeopleActivity; otherwise
				// XuanZePeopleActivity is used.
				if (isLink) {
					intent= new Intent(NeiBuYouJianActivity.this, NeiBuYouJianXuanZePeopleActivity.class);

				} else {
					intent= new Intent(NeiBuYouJianActivity.this, XuanZePeopleActivity.class);
				}
				intent.putExtra("xuanZeFlag", "NeiBuYouJianFaSong");
				String people = "";
				String peopleId = "";
				// Each field and its surrounding row map to the same slot; the number stored in
				// differentReceiver tells onActivityResult where the result goes.
				switch (v.getId()) {
				case R.id.xieyoujian_ry_relay:
				case R.id.xieyoujian_text_ry:
					people = peopleName;
					peopleId = peopleNameId;
					differentReceiver = 1;
					break;
				case R.id.xieyoujian_chaoSong_relay:
				case R.id.xieyoujian_text_chaoSong:
					people = CCPeopleName;
					peopleId = CCPeopleId;
					differentReceiver = 2;
					break;
				case R.id.xieyoujian_miSong_relay:
				case R.id.xieyoujian_text_miSong:
					people = secretPeopleName;
					peopleId = secretPeopleId;
					differentReceiver = 3;
					break;
				case R.id.xieyoujian_fenBieFaSongRY_relay:
				case R.id.xieyoujian_text_fenBieFaSongRY:
					people = sepSendPeopleName;
					peopleId = sepSendPeopleId;
					differentReceiver = 4;
					break;
				default:
					break;

				}
				intent.putExtra("peopleName", people);
				intent.putExtra("peopleId", peopleId);
				startActivityForResult(intent, 1);
				ryTouchFlag=false;
			}


			// Returning false leaves the touch to the view's normal handling.
			return false;
		}
	}
	/**
	 * Sends or saves the compose page. Send checks for a recipient and subject first; save goes
	 * straight to SaveDraftMail.
	 */
	class SaveOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// 发送邮件或保存草稿
			int sendOrSave;
			if (v.getId()==R.id.xieyoujian_baoCun) {
				sendOrSave=1;
			}else {
				sendOrSave=0;
			}
			if (sendOrSave==0) {
				// A send needs at least one non-empty id among the four recipient slots and a
				// non-empty subject; saving a draft needs neither.
				if (((peopleNameId == null || peopleNameId.length()==0) &&
						(CCPeopleId==null||CCPeopleId.length()==0)&&(secretPeopleId == null||secretPeopleId.length()==0)&&(sepSendPeopleId == null||sepSendPeopleId.length()==0))) {
					Toast.makeText(NeiBuYouJianActivity.this, "请选择收件人",
							Toast.LENGTH_SHORT).show();
					return;
				} else if (youJianZhuTi.getText().toString().length() == 0) {
					Toast.makeText(NeiBuYouJianActivity.this, "请填写标题",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
			proBar.setProgress(0);
			proBar.show();
			HashMap<String, String> par = new HashMap<String, String>();
			par.put("yhid", yhid);
			par.put("yhxm", yhxm);
			// Send passes unit, department and the SMS flag sjdx with its text; a draft passes
			// only the SMS flag, under dx.
			if (sendOrSave == 0) {
				par.put("dwid", dwid);
				par.put("bmid", loginBean.getBmId());
				if (youJianMesCheck.isChecked()) {
					par.put("sjdx", "true");
				}else {
					par.put("sjdx", "false");
				}

				System.out.println(youJianMes.getText().toString()+"-----短信提醒");
				par.put("sjdxnr", youJianMes.getText().toString());
			}else {
				if (youJianMesCheck.isChecked()) {
					par.put("dx", "true");
				}else {
					par.put("dx", "false");
				}
			}

			String receiverId=null;
			String receiverName = null;
			// Ordinary sending writes to|cc|bcc| with an empty fourth slot, separate sending
			// writes |||list. Nulls become empty strings, so names A and C with no cc give A||C|.
			if (differentSendFlag) {
				receiverName = (peopleName==null?"":peopleName)+"|"+(CCPeopleName==null?"":CCPeopleName)+"|"+(secretPeopleName==null?"":secretPeopleName)+"|";
				receiverId = (peopleNameId==null?"":peopleNameId)+"|"
						+(CCPeopleId==null?"":CCPeopleId)+"|"+(secretPeopleId==null?"":secretPeopleId)+"|";
			}else {
				receiverName = "|||"+ (sepSendPeopleName==null?"":sepSendPeopleName);
				receiverId = "|||"+(sepSendPeopleId==null?"":sepSendPeopleId);
			}
			//////上传人员id
			par.put("jsrid", receiverId);
			///////上传人员name
			par.put("jsrxm", receiverName);
			// A missing attachment id is created here, so a message without attachments still
			// sends a wjsfid.
			if (wjsfId == null || wjsfId.length() == 0) {
				wjsfId = UUID.randomUUID().toString();
			}
			par.put("wjsfid", wjsfId);
			par.put("title", youJianZhuTi.getText().toString());
				// Body source: writeMailContent when the plain editor is hidden, as after the rich
				// editor; otherwise the editor's HTML, plus the grey quote box and the original
				// body when the quote block is showing.
				String sendContent = writeMailContent;
			if (youJianEditNeiRong.isShown()) {
				String sendOneWriteMailBody = HTMLDecoder.decode(Html.toHtml(youJianEditNeiRong.getText()));

				if (xieyoujian_lay_otherNR.isShown()) {
					sendOneWriteMailBody = sendOneWriteMailBody+HTMLDecoder.decode("<div  style=\"background-color:#E5E5E5\">"+Html.toHtml(xieyouJian_edit.getText())+"</div>");
					sendContent =  sendOneWriteMailBody+OAUtil.htmlToString(writeMailContent);
				}else{
					sendContent =sendOneWriteMailBody;
				}
			}
			// Every send and save ends the body with a newline, --- and the comeFromAndroid label;
			// the draft, reply and rich-edit paths cut this signature back off.
			String comeFromPhone = "\n" +"---"+comeFromAndroid.getText().toString();

			sendContent = sendContent+comeFromPhone;
			par.put("nr",sendContent);
			String newWebMethodName;
			final String  successStr;

			if (sendOrSave == 1) {
				newWebMethodName = "SaveDraftMail";
				successStr = "保存草稿成功";
			} else {
				newWebMethodName = "WriteMail";
				successStr = "邮件发送成功";
			}
			System.out.println("Send:"+wjsfId);
			System.out.println(par.toString());
			// flagFinal is 0 for send and 1 for save, so flagFinal + 1 picks the sent page or the
			// drafts page.
			final int flagFinal = sendOrSave;
			webServiceRun(par, newWebMethodName, new Handler(new Handler.Callback() {
				public boolean handleMessage(Message msg) {
					Bundle data = msg.getData();
					String webServiceData= data.getString("datasource");

					if (activeIsFinish) {
						return false;
					}
					proBar.setProgress(100);
					proBar.dismiss();
					//处理HandlerMessage
					if (! WebHandler.handleMessage(webServiceData, NeiBuYouJianActivity.this)) {
						return false;
					}
					try {
						JSONObject jsonData = new JSONObject(webServiceData);

						if ("success".equals(jsonData.getString("result"))) {
							Toast.makeText(NeiBuYouJianActivity.this, successStr,
									Toast.LENGTH_SHORT).show();
							// On success the target page is marked unloaded and moved to, so
							// onPageSelected requests it from chunk 0; the compose state is then
							// cleared under a fresh wjsfId.
							pageIsNull[flagFinal+1] = false;

							pageIndexs[flagFinal+1] = 0;
							NeiBuYouJianActivity.this.par.put("pIndex",  String.valueOf(pageIndexs[flagFinal+1]));
							layShanChuTitle[flagFinal+1].setVisibility(View.GONE);
							jsonArrs[flagFinal+1]=null;
							viewPager.setCurrentItem(flagFinal+1);

							wjsfId = UUID.randomUUID().toString();
							peopleNameId = "";
							CCPeopleId="";
							secretPeopleId="";
							sepSendPeopleId="";
							peopleName = "";
							CCPeopleName = "";
							secretPeopleName = "";
							sepSendPeopleName="";
							youjianXuanZePeople.setText("");
							youJianZhuTi.setText("");
							youJianMes.setText("您有新的邮件，请接收！");
							chaoSongPeople.setText("");
							miSongPeople.setText("");
							youJianMesCheck.setChecked(false);
							fenBieFaSongPeople.setText("");
							writeMailContent = "";
							fuJianListBean.clear();
							fuJianTextView.setText("");
							youJianEditNeiRong.setText(writeMailContent);
							youJianEditNeiRong.setVisibility(View.VISIBLE);
							youJianWebViewNeiRong.setVisibility(View.GONE);
							youJianWebViewNeiRong.loadDataWithBaseURL(url, writeMailContent,  "text/html", "UTF-8", "about:blank");
							xieyoujian_lay_otherNR.setVisibility(View.GONE);
							youjianOtherWebViewNR.loadDataWithBaseURL(url, writeMailContent,  "text/html", "UTF-8", "about:blank");
						}else{
							Toast.makeText(NeiBuYouJianActivity.this, "操作失误",
									Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					return false;
				}
			}));
		}
	}

	/**
	 * Back closes open popups first and reports the key as handled; with none open the superclass
	 * handles it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键先关闭弹出窗口
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((popSend.isShowing()) || (popQuery.isShowing())) {
				titleImage.setImageResource(R.drawable.icon_topbar_next_white);
				popSend.dismiss();
				popQuery.dismiss();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSlide(View view, int status) {
		// Only one row stays slid open: opening another collapses the previous one.
		if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}
		// A row reporting SLIDE_STATUS_ON becomes the tracked one; other statuses leave the
		// tracked row unchanged.
		if (status == SlideView.SLIDE_STATUS_ON) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}


	// 删除右滑选中的单条邮件
	public void rightDeleteData(int position) {

		// The row is captured now because the delete callback runs later.
		this.rightDeletePos = position;
		// The adapter item is taken before the request; on success that same object is removed
		// from the adapter's list and the page's JSONArray is rebuilt from what remains.
		final SildeRightMessageItem rightDeleteItem = ((NeiBuYouJianListViewAdapter) listView[currIndex].getAdapter()).getJoArr().get(position);
		String idStr = "";
		String bt = "";
		try {
			// Id and title come from the page's JSONArray at the same position; a missing key
			// leaves the empty string in the request.
			JSONObject  dataObj = jsonArrs[currIndex].getJSONObject(position);
			bt = dataObj.getString("bt");
			idStr = dataObj.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HashMap<String, String> par = new HashMap<String, String>();
		par.put("idlist",idStr);
		LoginBean loginBean = LoginBean.getCurrentUserInfo(this);
		par.put("xm",loginBean.getXm());
		par.put("dwid",loginBean.getDwId());
		par.put("titlelist",bt);
		// Uses the current page's delete method with one id and one title, in the idlist and
		// titlelist format of bulk deletes.
		webServiceRun(par, shanchuMethod, new Handler(new Handler.Callback() {

			public boolean handleMessage(Message msg) {

				Bundle data = msg.getData();
				String webServiceData= data.getString("datasource");

				if (activeIsFinish) {
					return false;
				}
				proBar.setProgress(100);
				proBar.dismiss();

				//处理HandlerMessage
				if (! WebHandler.handleMessage(webServiceData, NeiBuYouJianActivity.this)) {
					return false;
				}
				try {
					JSONObject jsonData = new JSONObject(webServiceData);

					if ("success".equals(jsonData.getString("result"))) {
						Toast.makeText(NeiBuYouJianActivity.this, "删除成功",
								Toast.LENGTH_SHORT).show();
						NeiBuYouJianListViewAdapter adapter = (NeiBuYouJianListViewAdapter) listView[currIndex].getAdapter();
						List<SildeRightMessageItem> shangBanItemList = adapter.getJoArr();
						shangBanItemList.remove(rightDeleteItem);
						jsonArrs[currIndex]=adapter.getJSArray(shangBanItemList);
						adapter.notifyDataSetChanged();
					}else{
						Toast.makeText(NeiBuYouJianActivity.this, "删除失误",
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(NeiBuYouJianActivity.this, "连接不上服务器",
							Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		}));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Saves only compose-page state, under the keys onCreate reads back; the editor body is stored
	 * as HTML so its formatting survives.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("youJianZhuTi", youJianZhuTi.getText().toString());
		outState.putString("wjsfId", wjsfId);
		outState.putParcelableArrayList("fuJianList", fuJianListBean);
		outState.putString("peopleNameId", peopleNameId);
		outState.putString("CCPeopleId", CCPeopleId);
		outState.putString("secretPeopleId", secretPeopleId);
		outState.putString("sepSendPeopleId", sepSendPeopleId);
		outState.putString("peopleName", peopleName);
		outState.putString("CCPeopleName", CCPeopleName);
		outState.putString("secretPeopleName", secretPeopleName);
		outState.putString("sepSendPeopleName", sepSendPeopleName);
		outState.putString("youJianMes", youJianMes.getText().toString());
		outState.putBoolean("youJianMesCheck", youJianMesCheck.isChecked());
		outState.putString("writeMailContent", writeMailContent);
		outState.putString("editViewMailContent", Html.toHtml(youJianEditNeiRong.getText()));
		outState.putString("textViewMailContent", xieyouJian_edit.getText().toString());
		outState.putBoolean("Edit", xieyoujian_lay_otherNR.isShown());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (viewPager != null) {
			viewPager.setAdapter(null);
			viewPager.removeAllViews();
		}
	}

	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}
	/**
	 * Handles replies of the bulk delete and mark requests sent by bianJiMethdo and
	 * bianJiAllYdMethdo.
	 */
	class ShanChuHandler extends Handler{

		public ShanChuHandler() {
		}

		public ShanChuHandler(Looper L) {
			super(L);
		}

		// 子类必须重写此方法,接受数据
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 此处可以更新UI
			Bundle data = msg.getData();
			String webServiceData= data.getString("datasource");

			if (activeIsFinish) {
				return;
			}
			proBar.setProgress(100);
			proBar.dismiss();

			//处理HandlerMessage
			if (! WebHandler.handleMessage(webServiceData, NeiBuYouJianActivity.this)) {
				return;
			}
			try {
				JSONObject jsonData = new JSONObject(webServiceData);

				// On success edit mode ends and the current page reloads from chunk 0 with its
				// items cleared, so the reply replaces the list; on a failed result the bar and
				// selection stay as they were.
				if ("success".equals(jsonData.getString("result"))) {
					listView[currIndex].isBianJi=false;
					viewPager.setCanScroll(true);
					tabEndLay.setVisibility(View.VISIBLE);
					Toast.makeText(NeiBuYouJianActivity.this, "操作成功",
							Toast.LENGTH_SHORT).show();
					pageIndexs[currIndex]=0;
					par.put("pIndex",  String.valueOf(pageIndexs[currIndex]));
					layShanChuTitle[currIndex].setVisibility(View.GONE);
					jsonArrs[currIndex]=null;
					webServiceRun(par, webMethodName,
							listHandler, currIndex);
				}else{
					Toast.makeText(NeiBuYouJianActivity.this, "操作失误",
							Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	// 列表数据加载完成后刷新对应页面
	class FxbkLbHandler extends Handler{

		public FxbkLbHandler() {
		}

		public FxbkLbHandler(Looper L) {
			super(L);
		}

		/**
		 * Applies a list reply to the page named by pageCurrindex in the message data, not to
		 * currIndex, so a reply arriving after a page switch still lands on its own page.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String webServiceData = data.getString("datasource");
			int pageCurrIndex = data.getInt("pageCurrindex");
			System.out.println(pageCurrIndex + "--pageCurrIndex---");
			if (activeIsFinish) {
				return;
			}
			proBar.setProgress(100);
			proBar.dismiss();
			proBar.setMessage("加载中......");
			// Every reply, failed or not, unlocks paging and clears the progress dialog.
			viewPager.setCanScroll(true);
			// 按请求顺序取出对应的页
			if (webAddIndexList != null && webAddIndexList.size() > 0) {
				// Each response keeps the page index carried in the message. Its queued entry, if
				// any, is removed here, failed replies included. Page switches push onto this
				// queue, and so does the first load started from onCreate.
				webAddIndexList.remove(Integer.valueOf(pageCurrIndex));
			}
			//处理HandlerMessage
			if (! WebHandler.handleMessage(webServiceData, NeiBuYouJianActivity.this, swglLay[pageCurrIndex])) {
				// 加载失败，下次显示该页时重新请求
				pageIsNull[pageCurrIndex] = false;
				// A failed reply marks the page unloaded so the next selection requests it again,
				// and steps back a page index raised by a footer refresh, so pulling again asks
				// for the same chunk: pIndex 2 returns to 1.
				if (jsonArrs[pageCurrIndex] != null && pageIndexs[pageCurrIndex] > 0) {
					pageIndexs[pageCurrIndex]--;
				}
				return;
			}
			try {
				JSONObject jsonData = new JSONObject(webServiceData);
				Counts[pageCurrIndex] = jsonData.getInt(listCount);
				// Append when items exist and the reply is not a fresh search, that is a plain
				// page with items or a search past chunk 0. A search at chunk 0 or a page cleared
				// to null takes the replace branch.
				if (jsonArrs[pageCurrIndex] != null && (!queryFlag[pageCurrIndex] || pageIndexs[pageCurrIndex] != 0)) {
					// 加载更多，追加数据
					NeiBuYouJianListViewAdapter adapter = (NeiBuYouJianListViewAdapter) listView[pageCurrIndex].getAdapter();
					// Scroll target is the first new row plus one: with 20 rows loaded it is
					// position 21, placed near the bottom of the screen.
					int selectionPos = jsonArrs[pageCurrIndex].length() + 1;
					System.out.println(pageCurrIndex + "--CurrIndex---");
					// MoaJs.addJsonArry merges the new chunk with the loaded array, and the
					// existing adapter receives the result.
					jsonArrs[pageCurrIndex] = MoaJs.addJsonArry(jsonData.getJSONArray(jsonArrayName), jsonArrs[pageCurrIndex]);
					adapter.setJsonArr(jsonArrs[pageCurrIndex]);
					adapter.notifyDataSetChanged();
					// The jump is done only on Android 5.0 and later.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						listView[pageCurrIndex].setSelectionFromTop(selectionPos, OAUtil.getHeightPixels() - 100);
					}
				} else {
					jsonArrs[pageCurrIndex] = null;
					// A reply without VerifyInfo true leaves the page empty. A search reply reuses
					// the adapter and clears its selection; a plain reply builds a new adapter
					// with checkbox mode off, which also ends any edit mode on that page.
					if (jsonData.getBoolean("VerifyInfo")) {
						jsonArrs[pageCurrIndex] = jsonData.getJSONArray(jsonArrayName);
						if (queryFlag[pageCurrIndex]) {
							NeiBuYouJianListViewAdapter adapter = (NeiBuYouJianListViewAdapter) listView[pageCurrIndex].getAdapter();
							adapter.setJsonArr(jsonArrs[pageCurrIndex]);
							adapter.selectAll(false);
							adapter.notifyDataSetChanged();
						} else {
							NeiBuYouJianListViewAdapter adapter = new NeiBuYouJianListViewAdapter(NeiBuYouJianActivity.this,
									jsonArrs[pageCurrIndex], false, pageCurrIndex);
							if (listView[pageCurrIndex] != null) {
								listView[pageCurrIndex].setAdapter(adapter);
							} else {
								jsonArrs[pageCurrIndex] = null;
							}
						}
					}
				}
				// A page left with no items is marked unloaded so selecting it requests again.
				if (jsonArrs[pageCurrIndex] == null) {
					pageIsNull[pageCurrIndex] = false;
				}
				Refresh(swglLay[pageCurrIndex]);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(NeiBuYouJianActivity.this, "加载错误", Toast.LENGTH_SHORT).show();
				// A reply that is not valid JSON shows a load error and is treated as an empty
				// page if nothing was loaded before.
				if (jsonArrs[pageCurrIndex] == null) {
					pageIsNull[pageCurrIndex] = false;
				}
				Refresh(swglLay[pageCurrIndex]);
			}
		}
	}

	// 定义一个TextView的点击事件
	class textOnClickListener implements View.OnClickListener {
		/**
		 * Handles send-mode choices and the edit-mode action bars; every bar action works on
		 * currIndex.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Separate sending swaps the to, cc and bcc rows for the separate-send row;
			// SaveOnClickListener then fills only the fourth slot.
			case R.id.sendFenBie_lay:
				differentSendFlag = false;
				titleText.setText("分别发送");
				titleImage.setImageResource(R.drawable.icon_topbar_next_white);
				sendPuTongImge.setVisibility(View.INVISIBLE);
				sendFenBieImage.setVisibility(View.VISIBLE);
				duoFaSongLay.setVisibility(View.GONE);
				fenBieFaSongLay.setVisibility(View.VISIBLE);
				popSend.dismiss();
				break;
			case R.id.sendPuTong_lay:
				differentSendFlag = true;
				titleText.setText("普通发送");
				titleImage.setImageResource(R.drawable.icon_topbar_next_white);
				sendPuTongImge.setVisibility(View.VISIBLE);
				sendFenBieImage.setVisibility(View.INVISIBLE);
				fenBieFaSongLay.setVisibility(View.GONE);
				duoFaSongLay.setVisibility(View.VISIBLE);
				// 发送普通邮件
				popSend.dismiss();
				break;

			// Cancel on pages 1 and 2 leaves checkbox mode, unselects every row, resets the
			// select-all label and unlocks paging.
			case R.id.titel_text3:
				layShanChuTitle[currIndex].setVisibility(View.GONE);
				NeiBuYouJianListViewAdapter adapter = ((NeiBuYouJianListViewAdapter) listView[currIndex].getAdapter());
				adapter.setFlagLists(false,currIndex);
				adapter.notifyDataSetChanged();
				OAUtil.quanXuan(listView[currIndex], false);
				if(currIndex==1){
					shanChuQuanXuanPage2.setText("全选");
				}else if (currIndex==2) {
					shanChuQuanXuanPage3.setText("全选");
				}
				listView[currIndex].isBianJi=false;
				viewPager.setCanScroll(true);
				tabEndLay.setVisibility(View.VISIBLE);
				break;
			case R.id.titel_text2:
				bianJiMethdo(shanchuMethod, "id","idlist");
				break;
			// Select all toggles on the shared OAUtil.quanXuanBol state and flips the button label
			// to match.
			case R.id.titel_text1:
				viewPager.setCanScroll(false);
				tabEndLay.setVisibility(View.GONE);
				TextView quanxuanButt =(TextView) v;
				if (OAUtil.quanXuanBol) {
					OAUtil.quanXuan(listView[currIndex], false);
					quanxuanButt.setText("全选");
				}else{
					OAUtil.quanXuan(listView[currIndex], true);
					quanxuanButt.setText("取消全选");
				}
				break;
			case R.id.titel_SJX_AllCheck:
				viewPager.setCanScroll(false);
				tabEndLay.setVisibility(View.GONE);
				TextView quanxuanButt1 =(TextView) v;
				if (OAUtil.quanXuanBol) {
					OAUtil.quanXuan(listView[currIndex], false);
					quanxuanButt1.setText("全选");
				}else{
					OAUtil.quanXuan(listView[currIndex], true);
					quanxuanButt1.setText("取消全选");
				}
				break;

			case R.id.titel_SJX_QuXiao:
				layShanChuTitle[currIndex].setVisibility(View.GONE);
				NeiBuYouJianListViewAdapter adapter1 = ((NeiBuYouJianListViewAdapter) listView[currIndex].getAdapter());
				adapter1.setFlagLists(false,currIndex);
				adapter1.notifyDataSetChanged();
				OAUtil.quanXuan(listView[currIndex], false);
				shanChuQuanXuanPage1.setText("全选");
				listView[currIndex].isBianJi=false;
				viewPager.setCanScroll(true);
				tabEndLay.setVisibility(View.VISIBLE);
				break;
			case R.id.titel_SJX_SC:
				bianJiMethdo(shanchuMethod, "id","idlist");
				break;
			// Mark all read sends every loaded id on the page, checked or not, to bjwyd; the two
			// buttons below send only checked rows.
			case R.id.titel_SJX_AllBJYD:

				bianJiAllYdMethdo("bjwyd", "id","xxidlist");
				break;
			case R.id.titel_SJX_BiaoJiWeiDu:

				bianJiMethdo("bjwwd", "id","xxidlist");
				break;
			case R.id.titel_SJX_BiaoJiYiDu:

				bianJiMethdo("bjwyd", "id","xxidlist");
				break;
			}
		}
	}
	/**
	 * 将当前页全部数据的ID连接起来，中间加|分开，发送给服务器
	 */
	private void bianJiAllYdMethdo(String  sc,String idname,String canshuname) {
		// Ids are joined in array order: ids 7, 9 and 12 give 7|9|12. An item lacking the key is
		// skipped.
		String page2HuiFuId = "";
		for (int i = 0; i < jsonArrs[currIndex].length(); i++) {
			try
			{
				JSONObject jsonObj = jsonArrs[currIndex].getJSONObject(i);

				if (page2HuiFuId.length()>0) {
					page2HuiFuId = page2HuiFuId +"|"+	jsonObj.getString(idname);
				} else{
					page2HuiFuId =	jsonObj.getString(idname);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		HashMap<String, String> par1 = new HashMap<String, String>();

		par1.put(canshuname,page2HuiFuId);
		// Uses the three-argument webServiceRun with shanChuHandler, which reloads the page on
		// success.
		webServiceRun(par1, sc, shanChuHandler);
	}

	/*************
	 * 获取选中项的ID和主题
	 * */
	private void bianJiMethdo(String sc,String idname,String canshuname) {
		// Collects checked rows from the adapter's position-to-selected map, joining ids and
		// titles with | in the map's iteration order.
		NeiBuYouJianListViewAdapter adapter = ((NeiBuYouJianListViewAdapter) listView[currIndex].getAdapter());
		String page2HuiFuId = "";
		String pageBiaoTiJiChe = "";
		Map<Integer,Boolean> selectMap =  adapter.getIsSelected();

		for (Map.Entry<Integer, Boolean> entry: selectMap.entrySet()) {
			Integer selectPosition = entry.getKey();
			boolean selectBol = entry.getValue();
			if (selectBol) {
				try
				{
					JSONObject jsonObj = jsonArrs[currIndex].getJSONObject(selectPosition);
					if (page2HuiFuId.length()>0) {
						page2HuiFuId = page2HuiFuId +"|"+	jsonObj.getString(idname);
						pageBiaoTiJiChe =  pageBiaoTiJiChe+"|"+jsonObj.getString("bt");
					} else{
						page2HuiFuId =	jsonObj.getString(idname);
						pageBiaoTiJiChe = jsonObj.getString("bt");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}

		// With no checked row a dialog says nothing is selected and no request is sent.
		if (page2HuiFuId.trim().length()==0) {
			MoaDialog.createAlertDialog(NeiBuYouJianActivity.this, "抱歉，没有选中可操作的文件", R.drawable.ic_launcher);
			return;
		}
		// Ids go under canshuname, idlist for deletes and xxidlist for marking, together with the
		// user's name, unit and the joined title list.
		HashMap<String, String> par = new HashMap<String, String>();
		par.put(canshuname,page2HuiFuId);
		LoginBean loginBean = LoginBean.getCurrentUserInfo(this);
		par.put("xm", loginBean.getXm());
		par.put("dwid",loginBean.getDwId());
		par.put("titlelist", pageBiaoTiJiChe);
		webServiceRun(par, sc, shanChuHandler);
	}

	/**
	 * Picks the field searched on the current page: all, title, body, or the name button, which
	 * means sender on the inbox and recipient elsewhere. Every button is reset to its plain look
	 * before the tapped one is highlighted.
	 */
	class QueryEmailClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			querySJR.setTextColor(Color.rgb(50, 50,50));
			queryBT.setTextColor(Color.rgb(50, 50,50));
			queryNR.setTextColor(Color.rgb(50, 50,50));
			queryAll.setTextColor(Color.rgb(50, 50,50));
			querySJR.setBackgroundResource(R.drawable.searchbarlist_left);
			queryBT.setBackgroundResource(R.drawable.searchbarlist_center);
			queryNR.setBackgroundResource(R.drawable.searchbarlist_center);
			queryAll.setBackgroundResource(R.drawable.searchbarlist_right);
			String zd = "";
			TextView queryTextView = (TextView) v;
			queryTextView.setTextColor(Color.rgb(250, 250, 250));
			switch (v.getId()) {
			case R.id.queryEmailAll:
				zd = "all";
				v.setBackgroundResource(R.drawable.searchbarlistright_pressed);
				break;
			case R.id.queryEmailBT:
				zd = "title";
				v.setBackgroundResource(R.drawable.searchbarlist_centerpressed);
				break;
			case R.id.queryEmailNR:
				zd = "nr";
				v.setBackgroundResource(R.drawable.searchbarlist_centerpressed);
				break;
			case R.id.queryEmailSJR:
				if (currIndex==0) {
					zd = "fsrxm";
				}else{
					zd = "jsrxm";
				}
				v.setBackgroundResource(R.drawable.searchbarlist_leftpressed);
				break;
			}
			// Stored per page, so each page keeps its own field; the next search copies it into
			// zd.
			queryZD.put(currIndex, zd);

		}
	}

}
