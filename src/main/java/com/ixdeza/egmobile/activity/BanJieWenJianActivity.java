/*
 * Shows a paged list of finished files loaded from the Blzx_BJ service, with a search dialog,
 * pull-down reload, pull-up paging, multi-select deletion and swipe-to-delete of single rows.
 * Requests go out through webServiceRun with a parameter map, a service name and the handler that
 * reads the reply: FxbkLbHandler builds or extends the list, ShanChuHandler reloads from page 0
 * after a bulk delete, and RightDeleteHandler drops one row locally. jsonArr holds the rows on
 * screen and is read by list position, so it has to stay in step with the adapter. A null jsonArr
 * makes the next list reply build a fresh adapter, and queryFlag makes it replace the rows with a
 * search result.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdeza.egmobile.R;
import com.ixdeza.egmobile.adapter.BanJieWenJianListViewAdapter;
import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.adapter.ListViewCompat;
import com.ixdeza.egmobile.adapter.MoaDialog;
import com.ixdeza.egmobile.adapter.PullToRefreshView;
import com.ixdeza.egmobile.adapter.SlideView;
import com.ixdeza.egmobile.bean.FormInfoListJsonBean;
import com.ixdeza.egmobile.bean.ListItemsCacheBean;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.bean.SildeRightMessageItem;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.util.WebHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for header pulls, footer pulls and row slides, and registers itself for
 * the pulls in onCreate.
 */
public class BanJieWenJianActivity extends SlidingFragmentActivity
		implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener,
		BasicActivity, SlideView.OnSlideListener {
	/**
	 * Its isSlide, isBianJi and mFocusedItemView fields decide whether a tap or long press acts on
	 * a row or only closes a swiped row.
	 */
	private ListViewCompat listView;
	private FxbkLbHandler listHandler = new FxbkLbHandler();
	private ShanChuHandler shanChuHandler = new ShanChuHandler();
	/**
	 * Shared by every list request, so the last search text and user id carry over to paging,
	 * header refresh and the reload after a bulk delete; deletes build their own maps.
	 */
	private HashMap<String, String> par = new HashMap<String, String>();
	/**
	 * Total row count from the BJCount field of the last list reply; null until the first reply
	 * arrives.
	 */
	private Integer SWCount;
	private LinearLayout layShanChuTitle;
	/**
	 * Row i here must be the row shown at list position i, because taps and bulk delete look rows
	 * up by index.
	 */
	private JSONArray jsonArr;
	/**
	 * Index of the last page merged into the list, starting at 0.
	 */
	private int pageIndex;
	/**
	 * Holds string resource ids that serve both as menu labels and as switch keys in
	 * ListMenuBanGongOnItemClickListener.
	 */
	private static List<Object> listMenuBanGong;
	private PullToRefreshView swglLay;
	ProgressDialog proBar;
	/**
	 * Set when the search dialog submits, so the next reply replaces the existing rows instead of
	 * appending to them.
	 */
	private Boolean queryFlag = false;
	private AlertDialog queryDialog;
	TextView shanChuQuanXuan;
	/**
	 * The row currently slid open; onSlide shrinks it when a different row slides.
	 */
	public SlideView mLastSlideViewWithStatusOn;
	private RightDeleteHandler rightDelete = new RightDeleteHandler();
	/**
	 * Index of the row last sent for swipe deletion; -1 before any.
	 */
	int rightDeletePos = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sideslip_list);
		ActivityGroup.put("BanJieWenJian", this);

		ImageView caidan = (ImageView) findViewById(R.id.title_rightImage);
		caidan.setVisibility(View.VISIBLE);
		caidan.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// queryDialog is only assigned further down in onCreate, but a click cannot arrive
				// until onCreate has returned.
				queryDialog.show();
			}
		});
		TextView title = (TextView) findViewById(R.id.titel_text);
		title.setText("已办文件");
		LinearLayout layFanHui = (LinearLayout) findViewById(R.id.head_menu);
		layFanHui.setVisibility(View.VISIBLE);
		TextView textFanHui = (TextView) findViewById(R.id.head_menu_text);
		textFanHui.setText("返回");
		layFanHui.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		layShanChuTitle = (LinearLayout) findViewById(R.id.sideslip_shanchuTitle);
		swglLay = (PullToRefreshView) findViewById(R.id.sideslip_pull_refresh_view);
		swglLay.setOnHeaderRefreshListener(this);
		swglLay.setOnFooterRefreshListener(this);
		listView = (ListViewCompat) findViewById(R.id.sideslip_list);
		proBar = new ProgressDialog(this);
		proBar.setMessage("加载中......");
		// Each of the three handlers sets this to 100 and dismisses it when its reply arrives.
		proBar.show();
		proBar.setMax(100);
		proBar.setProgress(0);
		// Extras, when present, override the page index, search text, user id and title.
		Bundle bundle = this.getIntent().getExtras();
		String yhid = LoginBean.getCurrentUserInfo(this).getYhId();
		String bt = "";
		try {
			if (bundle != null && bundle.size() > 0) {
				// A blank pIndex becomes 0, and " 3 " becomes 3; a missing or non-numeric pIndex
				// throws, and the outer catch sets pageIndex to 0.
				pageIndex = Integer.valueOf(
						bundle.getString("pIndex").trim().length() == 0 ? "0"
								: bundle.getString("pIndex").trim()).intValue();
				bt = bundle.getString("bt");
				try {
					yhid = bundle.getString("yhid");
					title.setText(bundle.getString("activityName"));
					mainName = bundle.getString("activityName");
				} catch (Exception e) {
					// keep the values read so far
				}
			}
		} catch (Exception e) {
			pageIndex = 0;
		}
		// Seeds the shared map that all later list requests reuse.
		par.put("bt", bt);
		par.put("yhid", yhid);
		par.put("pIndex", "" + pageIndex);
		webServiceRun(par, "Blzx_BJ", listHandler);
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		setBehindContentView(R.layout.activity_swgllist_menu_frame);
		LayoutInflater factory = getLayoutInflater();
		// Inflated once, so the search field keeps its text between openings of the dialog.
		final View textEntryView = factory.inflate(
				R.layout.activity_banlizhongxin_querydialog,
				(ViewGroup) findViewById(R.id.banLiZXListQueryLay));
		final EditText queryBT = (EditText) textEntryView
				.findViewById(R.id.banLiZXBT);
		queryBT.setText(bt);
		// A search starts again at page 0 but keeps jsonArr, so FxbkLbHandler takes its queryFlag
		// branch and swaps the rows inside the existing adapter. The new bt stays in par, so later
		// paging and refreshes follow the search.
		queryDialog = new AlertDialog.Builder(this).setTitle("查询")
				.setView(textEntryView)
				.setPositiveButton("查询", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						proBar.show();
						String bt = String.valueOf(queryBT.getText());
						pageIndex = 0;
						par.put("pIndex", "" + pageIndex);
						par.put("bt", bt);
						queryFlag = true;
						webServiceRun(par, "Blzx_BJ", listHandler);
					}
				}).setNegativeButton("取消", null).create();

		// 左边菜单
		ListView caidanLis = (ListView) findViewById(R.id.swMenu_listCaiDan);
		LeftMenuListAdapter adapterc = new LeftMenuListAdapter(this,
				MoaJs.mainListItems);
		caidanLis.setAdapter(adapterc);
		adapterc.setListViewHeightBasedOnChildren(caidanLis);
		caidanLis
				.setOnItemClickListener(new ListMenuOnItemClickListener());
		ListView banGong = (ListView) findViewById(R.id.swMenu_listBanGong);
		listMenuBanGong = new ArrayList<Object>();
		// Stored as Integer objects so the menu click listener can switch on them.
		listMenuBanGong.add(Integer.valueOf(R.string.queryCh));
		listMenuBanGong.add(Integer.valueOf(R.string.bianJi));
		LeftMenuListAdapter adapterBG = new LeftMenuListAdapter(this,
				listMenuBanGong);
		banGong.setAdapter(adapterBG);
		adapterBG.setListViewHeightBasedOnChildren(banGong);
		banGong.setOnItemClickListener(new ListMenuBanGongOnItemClickListener());
		listView.setOnItemClickListener(new ListViewOnItemClickListener());
		// Same three-way check as ListViewOnItemClickListener: a row with its right panel open is
		// closed, a row just scrolled back only has its flag cleared, and only otherwise does the
		// list enter edit mode with the delete bar shown.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> adapterView,
					View view, int position, long id) {
				if (!listView.isSlide) {
					if (listView.mFocusedItemView.isRightShow) {
						listView.isScrollToRightDisable();
					} else if (!listView.mFocusedItemView.isRightShow
							&& listView.mFocusedItemView.isScrollToZero) {
						listView.mFocusedItemView.isScrollToZero = false;
					} else {
						BanJieWenJianListViewAdapter adapter = (BanJieWenJianListViewAdapter) listView
								.getAdapter();
						bianJiZHuangTai(adapter, layShanChuTitle, true);
						listView.isBianJi = true;
					}
				}
				return false;
			}
		});
		shanChuQuanXuan = (TextView) findViewById(R.id.titel_text1);
		// OAUtil.quanXuanBol holds the current select-all state, and the label is flipped to match
		// each toggle.
		shanChuQuanXuan.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TextView tv = (TextView) v;
				if (OAUtil.quanXuanBol) {
					OAUtil.quanXuan(listView, false);
					tv.setText("全选");
				} else {
					OAUtil.quanXuan(listView, true);
					tv.setText("取消全选");
				}
			}
		});

		TextView shanChu = (TextView) findViewById(R.id.titel_text2);
		// Collects the xxid of each checked row, matching adapter index to jsonArr index, and
		// joins them with "|"; checked rows 0 and 2 with xxids a and c give "a|c".
		shanChu.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				BanJieWenJianListViewAdapter adapter = (BanJieWenJianListViewAdapter) listView
						.getAdapter();
				int postion_count = adapter.getCount();
				HashMap<String, String> par = new HashMap<String, String>();
				String xxInfo = "";
				for (int i = 0; i < postion_count; i++) {
					if (adapter.getIsSelected(i)) {
						try {
							JSONObject jo = jsonArr.getJSONObject(i);
							if (xxInfo.length() > 0) {
								xxInfo = xxInfo + "|" + jo.getString("xxid");
							} else {
								xxInfo = jo.getString("xxid");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// With nothing checked no request is sent, only an alert is shown.
				if (xxInfo.trim().length() == 0) {
					MoaDialog.createAlertDialog(BanJieWenJianActivity.this,
							"抱歉，没有选中可操作的文件", R.drawable.ic_launcher);
					return;
				}
				par.put("yhid", LoginBean
						.getCurrentUserInfo(BanJieWenJianActivity.this)
						.getYhId());
				par.put("xxid", xxInfo);
				// ShanChuHandler takes the reply and reloads the list on success.
				webServiceRun(par, "Blzx_BJ_Sc", shanChuHandler);
			}
		});
		TextView quXiao = (TextView) findViewById(R.id.titel_text3);
		// Leaves edit mode, clears every selection and resets the select-all label.
		quXiao.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				BanJieWenJianListViewAdapter adapter = (BanJieWenJianListViewAdapter) listView
						.getAdapter();
				bianJiZHuangTai(adapter, layShanChuTitle, false);
				OAUtil.quanXuan(listView, false);
				shanChuQuanXuan.setText("全选");
				listView.isBianJi = false;
			}
		});
		OAUtil.setCaiDanListViewHeight(caidanLis, banGong);

	}
	
	/**
	 * Deletes one row from its swipe panel. The row is handed to its own RightDeleteHandler so
	 * that handler removes that same row locally on success instead of reloading the list.
	 */
	public void rightDeleteData(int index){
		// Kept so the deleted position is known outside this call.
		rightDeletePos=index;
		String xxInfo = "";
		try {
			JSONObject jo = jsonArr.getJSONObject(index);
			xxInfo = jo.getString("xxid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		HashMap<String, String> par = new HashMap<String, String>();
		par.put("yhid", LoginBean
				.getCurrentUserInfo(BanJieWenJianActivity.this)
				.getYhId());
		par.put("xxid", xxInfo);
		// The item is read from the adapter's own list at the same index, so index has to be valid
		// in both that list and jsonArr.
		webServiceRun(par, "Blzx_BJ_Sc", new RightDeleteHandler(
				((BanJieWenJianListViewAdapter) listView.getAdapter()).getJoArr().get(index)));
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Runs 200 ms after the pull; setFootOrHead gets 2 here and 1 for header pulls.
		swglLay.postDelayed(new Runnable() {

			public void run() {
				setFootOrHead(2);
				// SWCount is the total reported by the server. Once the loaded rows reach it, no
				// further page is requested and the footer just closes. Otherwise par, still
				// carrying the last search text, asks for the next page of the same search, and
				// pageIndex moves on once that page has loaded.
				if (SWCount == null || jsonArr == null || SWCount <= jsonArr.length()) {
					Toast.makeText(BanJieWenJianActivity.this,
							R.string.formInfoFinsh, 500).show();
					Refresh(swglLay);
				} else {
					// With pageIndex 1 this asks for page 2; pageIndex only becomes 2 in
					// FxbkLbHandler's append branch, so a failed request leaves it for the next
					// pull.
					par.put("pIndex", "" + (pageIndex + 1));
					webServiceRun(par, "Blzx_BJ", listHandler);
				}
			}
		}, 200);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		swglLay.postDelayed(new Runnable() {
			public void run() {
				pageIndex = 0;
				// Nulling jsonArr makes the reply build a new adapter from page 0; any search text
				// in par is kept.
				jsonArr = null;
				layShanChuTitle.setVisibility(View.GONE);
				par.put("pIndex", "" + pageIndex);
				// Moves the header up by its own height, hiding it while the reload runs.
				swglLay.setHeaderTopMargin(-swglLay.mHeaderViewHeight);
				webServiceRun(par, "Blzx_BJ", listHandler);
				setFootOrHead(1);
			}
		}, 200);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Handles the bulk-delete reply sent from the delete button.
	 */
	class ShanChuHandler extends Handler {
		public ShanChuHandler() {
		}

		public ShanChuHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message response) {
			super.handleMessage(response);
			String rs = response.getData().getString("datasource");
			// When activeIsFinish is set the reply is dropped before any dialog or view is
			// touched; the other two handlers do the same.
			if (activeIsFinish) {
				return;
			}
			proBar.setProgress(100);
			proBar.dismiss();
			// A false result from WebHandler.handleMessage ends handling before the JSON is
			// parsed.
			if (!WebHandler.handleMessage(rs, BanJieWenJianActivity.this)) {
				return;
			}
			JSONObject jo;
			try {
				jo = new JSONObject(rs);
				// On success the list leaves edit mode and reloads from page 0; jsonArr is nulled
				// so a new adapter is built, and queryFlag is cleared so the reload is not taken
				// as a search.
				if ("success".equals(jo.getString("result"))) {
					listView.isBianJi = false;
					Toast.makeText(BanJieWenJianActivity.this, "操作成功", 500)
							.show();
					pageIndex = 0;
					par.put("pIndex", "" + pageIndex);
					queryFlag = false;
					jsonArr = null;
					layShanChuTitle.setVisibility(View.GONE);
					webServiceRun(par, "Blzx_BJ", listHandler);
				} else {
					Toast.makeText(BanJieWenJianActivity.this, "操作失误", 500)
							.show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// Also reached when the reply is not valid JSON or has no result field.
				Toast.makeText(BanJieWenJianActivity.this, "连接不上服务器", 1000)
						.show();
			}
		}
	}

	/**
	 * Handles every list reply: first load, header reload, search and next page.
	 */
	class FxbkLbHandler extends Handler {
		public FxbkLbHandler() {
		}

		public FxbkLbHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message response) {
			super.handleMessage(response);
			String rs = response.getData().getString("datasource");
			if (activeIsFinish) {
				return;
			}
			proBar.setProgress(100);
			proBar.dismiss();
			if (!WebHandler.handleMessage(rs, BanJieWenJianActivity.this,
					swglLay)) {
				return;
			}
			JSONObject jo;
			try {
				jo = new JSONObject(rs);
				System.out.println(jo.toString());
				// Updated on every reply before branching, so the footer check always uses the
				// latest total.
				SWCount = jo.getInt("BJCount");
				// Null jsonArr means a first load or reload. When VerifyInfo is false an empty
				// adapter is set and jsonArr stays null, so the footer will not page and the next
				// reply again builds a fresh adapter.
				if (jsonArr == null) {
					queryFlag = false;
					if (jo.getBoolean("VerifyInfo")) {
						jsonArr = jo.getJSONArray("BJList");
						BanJieWenJianListViewAdapter adapter = new BanJieWenJianListViewAdapter(
								BanJieWenJianActivity.this, jsonArr, false);
						listView.setAdapter(adapter);
					} else {
						listView.setAdapter(new BanJieWenJianListViewAdapter(
								BanJieWenJianActivity.this, new JSONArray(), false));
					}
				} else {
					// Search results replace the rows in place; pageIndex was already reset to 0
					// when the dialog submitted.
					if (queryFlag) {
						queryFlag = false;
						BanJieWenJianListViewAdapter adapter = (BanJieWenJianListViewAdapter) listView
								.getAdapter();
						jsonArr = jo.getJSONArray("BJList");
						adapter.setJsonArr(jsonArr);
						adapter.notifyDataSetChanged();
					} else {
						BanJieWenJianListViewAdapter adapter = (BanJieWenJianListViewAdapter) listView
								.getAdapter();
						// With 20 rows already shown this is 21, and the list then scrolls so that
						// item sits near the bottom of the screen, leaving the earlier rows in
						// view.
						int position = jsonArr.length() + 1;
						jsonArr = MoaJs.addJsonArry(jo.getJSONArray("BJList"),
								jsonArr);
						// The only place pageIndex advances, so it counts pages actually merged.
						pageIndex = pageIndex + 1;
						adapter.setJsonArr(jsonArr);
						adapter.notifyDataSetChanged();
						listView.setSelectionFromTop(position,
								OAUtil.getHeightPixels() - 100);
					}
				}
				// Refresh is called after success and also in the catch below, on both paths.
				Refresh(swglLay);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(BanJieWenJianActivity.this, "加载错误", Toast.LENGTH_SHORT).show();
				Refresh(swglLay);
			}
		}
	}

	@Override
	public void onSlide(View view, int status) {
		// Only one row stays open: when another row slides, the previously open one is shrunk
		// first.
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		if (status == SlideView.SLIDE_STATUS_ON) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}

	/**
	 * In edit mode, when adapter.getFlagList is true, a tap toggles the row's checkbox and records
	 * it in the adapter; otherwise the row is opened according to its bywmc value.
	 */
	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			if (!listView.isSlide) {
				JSONObject jo;
				if (listView.mFocusedItemView.isRightShow) {
					listView.isScrollToRightDisable();
				} else if (!listView.mFocusedItemView.isRightShow
						&& listView.mFocusedItemView.isScrollToZero) {
					listView.mFocusedItemView.isScrollToZero = false;
				} else {
					BanJieWenJianListViewAdapter adapter = (BanJieWenJianListViewAdapter) listView
							.getAdapter();
					if (adapter.getFlagList()) {
						CheckBox checkBox = ((CheckBox) view
								.findViewById(R.id.banJie_check));
						checkBox.toggle(); // 反转CheckBox的选中状态
						adapter.select(position, checkBox.isChecked()); // 记录该条目的选中状态
					} else {
						try {
							jo = jsonArr.getJSONObject(position);
							ListItemsCacheBean
									.setActivity(BanJieWenJianActivity.this);
							// sw and fw open FormInfoActivity directly; gg and xw open it with a
							// falgForm flag; an empty value or wdw only shows a toast; any other
							// value opens InitiateProcessFromInfoActivity.
							if ("sw".equals(jo.getString("bywmc"))
									|| "fw".equals(jo.getString("bywmc"))) {
								FormInfoListJsonBean.setFormInfoBean(jo,
										getApplicationContext());
								activityJump(BanJieWenJianActivity.this,
										FormInfoActivity.class);
							} else {
								if ("gg".equals(jo.getString("bywmc"))
										|| "xw".equals(jo.getString("bywmc"))) {
									HashMap<String, String> par = new HashMap<String, String>();
									if ("xw".equals(jo.getString("bywmc"))) {
										par.put("falgForm", "danWeiWenHua");
									} else {
										par.put("falgForm", "gonggaoTZ");
									}
									FormInfoListJsonBean.setFormInfoBean(jo,
											BanJieWenJianActivity.this);
									activityJump(BanJieWenJianActivity.this,
											FormInfoActivity.class, par);
								} else if (jo.getString("bywmc").length() == 0) {
									Toast.makeText(BanJieWenJianActivity.this,
											R.string.daiBanWJNOToast, 500)
											.show();
								} else if ("wdw".equals(jo.getString("bywmc"))) {
									Toast.makeText(BanJieWenJianActivity.this,
											R.string.WLWJNOToast, 500).show();

								} else {
									try {
										// getJSONObject returns the object held in jsonArr, so
										// these keys stay on that row after the jump.
										jo.put("isEdit", true);
										jo.put("className", "FromBanLi");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									FormInfoListJsonBean.setFormInfoBean(jo,
											getApplicationContext());
									activityJump(BanJieWenJianActivity.this,
											InitiateProcessFromInfoActivity.class);
								}
							}
						} catch (Exception e) {
							// Any failure, such as a row with no bywmc, stops the tap here without
							// opening a screen.
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	class ListMenuBanGongOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (parent.getId() == R.id.swMenu_listBanGong) {
				// Switches on the resource id stored at the tapped position of listMenuBanGong.
				switch ((Integer) listMenuBanGong.get(position)) {
				case R.string.bianJi:
					BanJieWenJianListViewAdapter adapter = (BanJieWenJianListViewAdapter) listView
							.getAdapter();
					bianJiZHuangTai(adapter, layShanChuTitle, true);
					break;
				case R.string.queryCh:
					showContent();
					queryDialog.show();

					break;
				}
			}
		}
	}

	/**
	 * One instance is made per swipe delete, carrying the row that was sent.
	 */
	class RightDeleteHandler extends Handler {
		// The row this delete was sent for, captured when the request went out.
		SildeRightMessageItem item;

		public RightDeleteHandler() {
		}

		public RightDeleteHandler(SildeRightMessageItem item) {
			this.item = item;
		}

		public RightDeleteHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message response) {
			super.handleMessage(response);
			String rs = response.getData().getString("datasource");
			if (activeIsFinish) {
				return;
			}
			proBar.setProgress(100);
			proBar.dismiss();
			if (!WebHandler.handleMessage(rs, BanJieWenJianActivity.this)) {
				return;
			}
			JSONObject jo;
			try {
				jo = new JSONObject(rs);
				if ("success".equals(jo.getString("result"))) {	
					Toast.makeText(BanJieWenJianActivity.this, "删除成功", 500)
					.show();
					BanJieWenJianListViewAdapter adapter = (BanJieWenJianListViewAdapter) listView
							.getAdapter();
					// Removes the captured item by object rather than by position, then rebuilds
					// jsonArr from the remaining items so tap and bulk-delete indexes match the
					// adapter again.
					List<SildeRightMessageItem> messageItems = adapter.getJoArr();
					messageItems.remove(item);
					jsonArr=adapter.getJSArray(messageItems);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(BanJieWenJianActivity.this, "删除失误", 500)
					.show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// Also shown when the reply is not valid JSON or has no result field.
				Toast.makeText(BanJieWenJianActivity.this, "连接不上服务器", 1000)
						.show();
			}
		}
	}
}
