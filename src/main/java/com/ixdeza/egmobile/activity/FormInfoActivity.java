/*
 * Shows one item taken from FormInfoListJsonBean in up to four pager pages: form fields, handling
 * record, flow and next steps. onCreate builds the tabs, the menus and the first page and requests
 * "handleFormInfo". The other pages are requested by selectPage the first time they are shown, and
 * each reply lands in a PageHandler tagged with its page. showForm turns the server's button list
 * into listMenuBanGong, which refreshOperations mirrors into the popup menu and the side menu, and
 * doOperation dispatches those entries to guanZhu or faSong. goBack hands the follow state back to
 * the caller.
 */
package com.ixdeza.egmobile.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.ixdeza.egmobile.adapter.FormBanLiJiLuInfoListViewAdapter;
import com.ixdeza.egmobile.adapter.FormInfoListViewAdapter;
import com.ixdeza.egmobile.adapter.FormLiuchengInfoListViewAdapter;
import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.adapter.OAPageAdapter;
import com.ixdeza.egmobile.bean.BanLiSuccessCacheBean;
import com.ixdeza.egmobile.bean.FormInfoListItemBean;
import com.ixdeza.egmobile.bean.FormInfoListJsonBean;
import com.ixdeza.egmobile.bean.FormInfoLiuChengMiaoShuBean;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.util.WebHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收文/发文（及待办中的公告、新闻）详细页：详细、办理记录、流程三个页卡，有发送按钮时另有办理页卡（下一步骤），
 * “操作”菜单按服务器返回的按钮提供关注/取消关注、办理、退回、办理完毕。
 */
public class FormInfoActivity extends SlidingFragmentActivity implements BasicActivity {
	ProgressDialog proBar;
	LoginBean bean;
	JSONObject joXinxi;// 列表传来的办件信息
	String falgForm;// gonggaoTZ 公告通知，danWeiWenHua 单位文化
	/**
	 * Set only when the screen is started with fromClass "WoDeGuanZhu"; goBack then returns a
	 * result.
	 */
	boolean isFromGuanZhu = false;
	/**
	 * Current follow state, updated by showForm and by a successful guanZhu reply, and returned by
	 * goBack.
	 */
	boolean isGuanZhu = false;
	/**
	 * Row position passed in as the "pos" extra and returned unchanged; it is -1 when the extra is
	 * missing or not a number.
	 */
	int pos = -1;

	TextView textTitle;
	TextView titleHome;
	// 页卡 0 详细、1 办理记录、2 流程、3 办理（下一步骤，有发送按钮时才加入）
	private TextView[] tabTexts = new TextView[4];
	private ImageView[] tabImages = new ImageView[4];
	private static final int[] tabImageIds = { R.drawable.form_item_detail2, R.drawable.form_item_read2, R.drawable.form_item_flow2, R.drawable.form_item_deal2 };
	private static final int[] tabImageActivityIds = { R.drawable.form_item_detail2_activity, R.drawable.form_item_read2_activity, R.drawable.form_item_flow2_activity, R.drawable.form_item_deal2_activity };
	private ViewPager viewPager;
	private List<View> views = new ArrayList<View>();
	/**
	 * The fourth page is inflated up front but joins the pager only when showForm finds a send
	 * button.
	 */
	private View sendPage;
	private ListView[] listViews = new ListView[4];
	/**
	 * A page's flag is set before its request is sent and cleared again when the reply fails, so
	 * each page is fetched once unless loading fails.
	 */
	private boolean[] pageLoaded = new boolean[4];

	PopupMenu popRightTop;
	/** 可用的操作，元素为字符串资源 id，同时用作菜单项 id */
	private List<Object> listMenuBanGong = new ArrayList<Object>();
	ListView leftListCaiDan;
	ListView leftListBanGong;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_form_info);
		// Registering under "form_info" replaces any earlier screen stored under that key.
		ActivityGroup.put("form_info", this);
		joXinxi = FormInfoListJsonBean.getFormInfoBean(this).getJoItem();
		bean = LoginBean.getCurrentUserInfo(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			falgForm = extras.getString("falgForm");
			if ("WoDeGuanZhu".equals(extras.getString("fromClass"))) {
				isFromGuanZhu = true;
				try {
					// A missing extra makes valueOf throw, which also falls back to -1.
					pos = Integer.valueOf(extras.getString("pos"));
				} catch (Exception e) {
					pos = -1;
				}
			}
		}

		LinearLayout back = (LinearLayout) findViewById(R.id.head_menu);
		back.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.head_menu_text)).setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		findViewById(R.id.title_image).setVisibility(View.GONE);
		textTitle = (TextView) findViewById(R.id.titel_text);
		titleHome = (TextView) findViewById(R.id.home);
		titleHome.setText("操作");
		titleHome.setVisibility(View.GONE);
		// The popup is anchored to the title button's parent; its items are filled later by
		// refreshOperations.
		popRightTop = new PopupMenu(this, (View) titleHome.getParent());
		popRightTop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				doOperation(item.getItemId());
				return false;
			}
		});
		titleHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popRightTop.show();
			}
		});

		// 页卡
		tabTexts[0] = (TextView) findViewById(R.id.text1);
		tabTexts[1] = (TextView) findViewById(R.id.text2);
		tabTexts[2] = (TextView) findViewById(R.id.text3);
		tabImages[0] = (ImageView) findViewById(R.id.formImage1);
		tabImages[1] = (ImageView) findViewById(R.id.formImage2);
		tabImages[2] = (ImageView) findViewById(R.id.formImage3);
		tabTexts[3] = (TextView) findViewById(R.id.textFaSong);
		tabImages[3] = (ImageView) findViewById(R.id.formImageFaSong);
		// The fourth tab stays hidden until showForm adds the send page.
		findViewById(R.id.formPageDeal).setVisibility(View.GONE);
		tabTexts[0].setText(detailTitle());
		textTitle.setText(detailTitle());

		viewPager = (ViewPager) findViewById(R.id.formInfo_vPager);
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i < 4; i++) {
			View view = inflater.inflate(R.layout.activity_form_info_list, null);
			listViews[i] = (ListView) view.findViewById(R.id.list_form_info);
			if (i < 3) {
				views.add(view);
			} else {
				sendPage = view;
			}
			// Copied into a final local so each tab's listener jumps to its own page.
			final int page = i;
			View.OnClickListener tabClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(page);
				}
			};
			tabTexts[i].setOnClickListener(tabClick);
			tabImages[i].setOnClickListener(tabClick);
		}
		viewPager.setAdapter(new OAPageAdapter(views));
		// 点选下一步骤进入办理页
		listViews[3].setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any step row opens the same send flow; which row was picked is not passed on.
				faSong(1);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectPage(position);
			}
		});

		// 侧滑菜单
		SlidingMenu menu = getSlidingMenu();
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		setBehindContentView(R.layout.activity_swgllist_menu_frame);
		leftListCaiDan = (ListView) findViewById(R.id.swMenu_listCaiDan);
		LeftMenuListAdapter caiDanAdapter = new LeftMenuListAdapter(this, MoaJs.mainListItems);
		leftListCaiDan.setAdapter(caiDanAdapter);
		caiDanAdapter.setListViewHeightBasedOnChildren(leftListCaiDan);
		leftListCaiDan.setOnItemClickListener(new ListMenuOnItemClickListener());
		leftListBanGong = (ListView) findViewById(R.id.swMenu_listBanGong);
		// The side menu shows listMenuBanGong, which is still empty here; refreshOperations
		// notifies the adapter after showForm fills it.
		leftListBanGong.setAdapter(new LeftMenuListAdapter(this, listMenuBanGong));
		leftListBanGong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showContent();
				doOperation((Integer) listMenuBanGong.get(position));
			}
		});
		OAUtil.setCaiDanListViewHeight(leftListCaiDan, leftListBanGong);

		proBar = new ProgressDialog(this);
		proBar.setMessage("加载中......");
		proBar.show();
		proBar.setMax(100);
		proBar.setProgress(0);

		// 表单内容
		HashMap<String, String> paR = new HashMap<String, String>();
		paR.put("dwid", bean.getDwId());
		paR.put("yhid", bean.getYhId());
		paR.put("bbywmc", joXinxi.optString("bywmc"));// 表单业务名称
		paR.put("gzlid", joXinxi.optString("gzlid"));
		paR.put("xxid", getXxid());
		paR.put("xxzt", joXinxi.optString("xxzt"));// 信息状态
		paR.put("bzh", joXinxi.optString("bzh"));// 步骤号
		// Marked as loaded up front, so selectPage never requests the detail page a second time.
		pageLoaded[0] = true;
		webServiceRun(paR, "handleFormInfo", new PageHandler(0));
	}

	private String getXxid() {
		String xxid = joXinxi.optString("xxid");
		// Falls back to "id" when "xxid" is absent or empty, since optString gives an empty string
		// for a missing key.
		return xxid.length() > 0 ? xxid : joXinxi.optString("id");
	}

	private String detailTitle() {
		String kind = kind();
		return kind == null ? "详细页" : kind + "详细";
	}

	/** 信息的类别：公告通知、单位文化、收文、发文，其它为 null */
	private String kind() {
		String bywmc = joXinxi.optString("bywmc");
		// falgForm is checked before bywmc, so an announcement whose bywmc is "sw" still counts as
		// 公告通知.
		if ("gonggaoTZ".equals(falgForm)) {
			return "公告通知";
		} else if ("danWeiWenHua".equals(falgForm)) {
			return "单位文化";
		} else if ("sw".equals(bywmc)) {
			return "收文";
		} else if ("fw".equals(bywmc)) {
			return "发文";
		}
		return null;
	}

	/**
	 * 切换页卡：更新标签状态，第一次进入办理记录、流程、办理页时请求数据
	 */
	private void selectPage(int position) {
		for (int i = 0; i < 4; i++) {
			// Loops over all four tabs even while the send tab is hidden, so it needs every view
			// looked up in onCreate.
			tabTexts[i].setTextColor(i == position ? 0xFF0A59A8 : 0xFF808080);
			tabImages[i].setImageResource(i == position ? tabImageActivityIds[i] : tabImageIds[i]);
		}
		textTitle.setText(tabTexts[position].getText());
		// The 操作 button appears only on the detail page and only when there is at least one
		// operation.
		titleHome.setVisibility(position == 0 && listMenuBanGong.size() > 0 ? View.VISIBLE : View.GONE);
		// 详细页以外关闭侧滑，左右滑动交给页卡
		getSlidingMenu().setTouchModeAbove(position == 0 ? SlidingMenu.TOUCHMODE_MARGIN : SlidingMenu.TOUCHMODE_NONE);
		if (pageLoaded[position]) {
			return;
		}
		pageLoaded[position] = true;
		HashMap<String, String> paR = new HashMap<String, String>();
		paR.put("xxid", getXxid());
		proBar.setProgress(0);
		proBar.show();
		// Page 1 sends only xxid and page 2 adds gzlid. Page 3 is the only remaining case, because
		// page 0 is always already loaded, and it adds gzlid, bzh and yhid.
		if (position == 1) {
			webServiceRun(paR, "GBlRecord", new PageHandler(1));
		} else if (position == 2) {
			paR.put("gzlid", joXinxi.optString("gzlid"));
			webServiceRun(paR, "GBlLc", new PageHandler(2));
		} else {
			paR.put("gzlid", joXinxi.optString("gzlid"));
			paR.put("bzh", joXinxi.optString("bzh"));
			paR.put("yhid", bean.getYhId());
			webServiceRun(paR, "BLXybz_Xz", new PageHandler(3));
		}
	}

	/**
	 * 各页卡请求的回调，page 为发出请求的页卡
	 */
	class PageHandler extends Handler {
		int page;

		PageHandler(int page) {
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("datasource");
			// Skips the reply once activeIsFinish is set, so no views are touched after the screen
			// closes.
			if (activeIsFinish) {
				return;
			}
			if (!WebHandler.handleMessage(result, FormInfoActivity.this, proBar)) {
				// Clearing the flag lets the next visit to this tab request the data again.
				pageLoaded[page] = false;
				return;
			}
			try {
				JSONObject js = new JSONObject(result);
				if (page == 0) {
					showForm(js);
				} else if (page == 1) {
					JSONArray list = js.getJSONArray("List");
					String xxzt = joXinxi.optString("xxzt");
					if ("0".equals(xxzt) || "结束".equals(xxzt)) {
						// A finished flow (xxzt "0" or "结束") gets an extra plain-text row after
						// the records.
						list.put("流程已结束");
					}
					listViews[1].setAdapter(new FormBanLiJiLuInfoListViewAdapter(FormInfoActivity.this, list, joXinxi.optString("bzh")));
				} else if (page == 3) {
					// 下一步骤及默认办理人
					JSONArray list = js.getJSONArray("XybzList");
					List<String> steps = new ArrayList<String>();
					for (int i = 0; i < list.length(); i++) {
						JSONObject jo = list.getJSONObject(i);
						// Each row reads as the step name, a full-width colon and the default
						// handler's name.
						steps.add(jo.getString("mc") + "：" + jo.getString("mrjbrxm"));
					}
					listViews[3].setAdapter(new ArrayAdapter<String>(FormInfoActivity.this, R.layout.public_text_item, steps));
				} else {
					JSONArray list = js.getJSONArray("LCList");
					FormInfoLiuChengMiaoShuBean[] beans = new FormInfoLiuChengMiaoShuBean[list.length()];
					for (int i = 0; i < list.length(); i++) {
						JSONObject jo = list.getJSONObject(i);
						FormInfoLiuChengMiaoShuBean lcBean = new FormInfoLiuChengMiaoShuBean();
						lcBean.setDwbm(jo.getString("dwbm"));
						lcBean.setXm(jo.getInt("xm"));
						lcBean.setZw(jo.getString("zw"));
						// wzh falls back to xm when absent; xm is read with getInt, so a missing
						// xm throws and ends in the 加载错误 toast.
						lcBean.setWzh(jo.optInt("wzh", jo.getInt("xm")));
						beans[i] = lcBean;
					}
					// Steps are shown in ascending wzh order, e.g. wzh 3, 1, 2 become 1, 2, 3.
					Arrays.sort(beans, new Comparator<FormInfoLiuChengMiaoShuBean>() {
						@Override
						public int compare(FormInfoLiuChengMiaoShuBean o1, FormInfoLiuChengMiaoShuBean o2) {
							return o1.getWzh() - o2.getWzh();
						}
					});
					listViews[2].setAdapter(new FormLiuchengInfoListViewAdapter(FormInfoActivity.this, beans));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(FormInfoActivity.this, "加载错误", Toast.LENGTH_SHORT).show();
			} finally {
				// Once a reply has passed WebHandler.handleMessage, the dialog is closed whether
				// or not parsing succeeded.
				proBar.setProgress(100);
				proBar.dismiss();
			}
		}
	}

	/**
	 * 显示表单字段并按 JButton 生成操作
	 */
	private void showForm(JSONObject js) throws JSONException {
		JSONArray buttons = js.getJSONArray("JButton");
		// 只读查看且没有按钮时，视为已关注（可取消关注）
		if (!joXinxi.optBoolean("QXLevel", true) && buttons.length() == 0) {
			JSONObject jo = new JSONObject();
			jo.put("id", "Btn_WFGZQX");
			jo.put("tx", "取消关注");
			buttons.put(jo);
		}
		// The list is rebuilt from scratch, so a second showForm call does not duplicate entries.
		listMenuBanGong.clear();
		boolean hasBanLiWanBi = false;
		for (int i = 0; i < buttons.length(); i++) {
			String id = buttons.getJSONObject(i).getString("id");
			if ("Btn_WFGZ".equals(id)) {
				isGuanZhu = false;
				// Follow entries go to the front; the other operations follow in the server's
				// order.
				listMenuBanGong.add(0, R.string.formGuanZhu);
			} else if ("Btn_WFGZQX".equals(id)) {
				isGuanZhu = true;
				listMenuBanGong.add(0, R.string.formQXGuanZhu);
			} else if ("Btn_WFFS".equals(id)) {
				listMenuBanGong.add(R.string.formBanLi);
				// The size check adds the send page only once.
				if (views.size() == 3) {
					tabTexts[3].setText(buttons.getJSONObject(i).getString("tx"));
					findViewById(R.id.formPageDeal).setVisibility(View.VISIBLE);
					views.add(sendPage);
					viewPager.getAdapter().notifyDataSetChanged();
				}
			} else if ("BTN_WFTH".equals(id)) {
				listMenuBanGong.add(R.string.formTuiHui);
			} else if ("Btn_WFBLWB0".equals(id) || "Btn_WFBLWB1".equals(id)) {
				// Either 办理完毕 button id yields a single menu entry, appended last after the loop.
				hasBanLiWanBi = true;
			}
		}
		if (hasBanLiWanBi) {
			listMenuBanGong.add(R.string.formBanLiWanBi);
		}
		// 没有办理权限时只显示详细页中的附件类字段
		boolean onlyDetail = joXinxi.has("blqk") && !"true".equalsIgnoreCase(joXinxi.optString("blqk"));
		if (onlyDetail) {
			findViewById(R.id.linearLayout1).setVisibility(View.GONE);
			// Clearing happens before refreshOperations, so both menus end up empty and the 操作
			// button is hidden.
			listMenuBanGong.clear();
		}
		refreshOperations();

		JSONArray formData = js.getJSONArray("JFormData");
		List<FormInfoListItemBean> listBean = new ArrayList<FormInfoListItemBean>();
		// 最后一项是带 bd 的表单标识，不是字段
		for (int i = 0; i < formData.length() - 1; i++) {
			FormInfoListItemBean info = toItemBean(formData.getJSONObject(i));
			// In the restricted view only fields marked isFJ are kept.
			if (!onlyDetail || info.isFJ()) {
				listBean.add(info);
			}
		}
		Collections.sort(listBean);
		listViews[0].setAdapter(new FormInfoListViewAdapter(this, listBean, joXinxi.optString("bywmc")));
	}

	private FormInfoListItemBean toItemBean(JSONObject json) {
		FormInfoListItemBean info = new FormInfoListItemBean();
		String srxsfs = json.optString("srxsfsyw").trim();
		// The markers [swzw] and [fwzw] denote body text, while [ffjj] and [fjyh] denote
		// attachments.
		boolean isZw = "[swzw]".equals(srxsfs) || "[fwzw]".equals(srxsfs);
		boolean isFj = "[ffjj]".equals(srxsfs) || "[fjyh]".equals(srxsfs);
		info.setKey(json.optString("zdywm"));
		info.setSrxsfsyw(srxsfs);
		info.setShow(json.optBoolean("isShow", true));
		info.setBywmc(joXinxi.optString("bywmc"));
		String name = json.optString("value");
		// The name falls back from value to zdzwm and then to 正文 or 附件; e.g. a "[fjyh]" field with
		// both empty is named 附件 with type fj.
		if (name.length() == 0) {
			name = json.optString("zdzwm");
		}
		if (name.length() == 0 && (isZw || isFj)) {
			name = isZw ? "正文" : "附件";
		}
		info.setValue(name);
		if (isZw || isFj) {
			info.setFjType("[swzw]".equals(srxsfs) ? "swzw" : "[fwzw]".equals(srxsfs) ? "fwzw" : "fj");
		}
		// The server's isfj flag can mark a field as an attachment even without one of the four
		// markers.
		info.setFJ(isZw || isFj || json.optBoolean("isfj", false));
		info.setRed(json.optBoolean("isRed", false));
		info.setDocolor(json.optString("docolor"));
		try {
			info.setWzh(Integer.parseInt(json.optString("wzh").trim()));
		} catch (NumberFormatException e) {
			info.setWzh(9999999);// 没有序号时排在最后
		}
		info.setShowValue(opinionText(srxsfs, json.optString("showValue")));
		return info;
	}

	/**
	 * 办理意见以 JSON 数组返回时，转成“意见  办理人 时间”的多行文本
	 */
	private String opinionText(String srxsfs, String showValue) {
		// Attachment lists ([fjyh]) and text that does not start with "[" pass through unchanged.
		if ("[fjyh]".equals(srxsfs) || !showValue.trim().startsWith("[")) {
			return showValue;
		}
		try {
			JSONArray array = new JSONArray(showValue);
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.getJSONObject(i);
				if (text.length() > 0) {
					text.append("\n");
				}
				// Each entry becomes one line: opinion, two spaces, handler name, one space, then
				// the time with "/" replaced by "-", e.g. "a/b" becomes "a-b".
				text.append(jo.getString("blyj")).append("  ").append(jo.optString("blrxm")).append(" ")
						.append(jo.optString("jssj").replaceAll("/", "-"));
			}
			return text.toString();
		} catch (JSONException e) {
			return showValue;
		}
	}

	/**
	 * 按当前操作列表重建右上角菜单和侧滑办公菜单
	 */
	private void refreshOperations() {
		Menu menu = popRightTop.getMenu();
		menu.clear();
		for (int i = 0; i < listMenuBanGong.size(); i++) {
			// The string resource id doubles as the menu item id, and the list index as its order;
			// doOperation relies on that id.
			int id = (Integer) listMenuBanGong.get(i);
			menu.add(0, id, i, getString(id));
		}
		LeftMenuListAdapter adapter = (LeftMenuListAdapter) leftListBanGong.getAdapter();
		adapter.notifyDataSetChanged();
		adapter.setListViewHeightBasedOnChildren(leftListBanGong);
		OAUtil.setCaiDanListViewHeight(leftListCaiDan, leftListBanGong);
		// Same visibility rule as selectPage, applied again because the number of operations may
		// have changed.
		titleHome.setVisibility(viewPager.getCurrentItem() == 0 && listMenuBanGong.size() > 0 ? View.VISIBLE : View.GONE);
	}

	private void doOperation(int id) {
		// Ids not listed here are ignored.
		if (id == R.string.formGuanZhu) {
			guanZhu(true);
		} else if (id == R.string.formQXGuanZhu) {
			guanZhu(false);
		} else if (id == R.string.formBanLi) {
			faSong(1);
		} else if (id == R.string.formTuiHui) {
			faSong(2);
		} else if (id == R.string.formBanLiWanBi) {
			faSong(3);
		}
	}

	/**
	 * 打开办理页：1 发送下一步，2 退回，3 办理完毕；办理成功后由办理页关闭本页
	 */
	private void faSong(int isFlag) {
		// Stored before the jump so the handling screen can reach this activity after success.
		BanLiSuccessCacheBean.setFormInfoActivity(this);
		Bundle bundle = new Bundle();
		bundle.putString("isFlag", "" + isFlag);
		activityJump(this, FormFaSongNextActivity.class, bundle);
	}

	/**
	 * 关注（Tjgz）或取消关注（Qxgz）
	 */
	private void guanZhu(final boolean add) {
		proBar.setProgress(0);
		proBar.show();
		HashMap<String, String> paR = new HashMap<String, String>();
		paR.put("yhid", bean.getYhId());
		paR.put("xxid", getXxid());
		// Unfollowing sends only yhid and xxid; following also sends dwid, gzlid and the category
		// lb, which is 自定义 when kind() is null.
		String method = "Qxgz";
		if (add) {
			method = "Tjgz";
			paR.put("dwid", bean.getDwId());
			paR.put("gzlid", joXinxi.optString("gzlid"));
			String kind = kind();
			paR.put("lb", kind == null ? "自定义" : kind);
		}
		webServiceRun(paR, method, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message m) {
				String result = m.getData().getString("datasource");
				if (activeIsFinish) {
					return false;
				}
				if (WebHandler.handleMessage(result, FormInfoActivity.this, proBar)) {
					try {
						// Only a "result" of "success" changes state; anything else shows 操作失败.
						if ("success".equals(new JSONObject(result).getString("result"))) {
							isGuanZhu = add;
							// The entry is swapped in place, so 关注 becomes 取消关注 at the same menu
							// position, and the reverse.
							int index = listMenuBanGong.indexOf(add ? R.string.formGuanZhu : R.string.formQXGuanZhu);
							if (index >= 0) {
								listMenuBanGong.set(index, add ? R.string.formQXGuanZhu : R.string.formGuanZhu);
							}
							refreshOperations();
							Toast.makeText(FormInfoActivity.this, add ? "关注成功" : "取消关注成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(FormInfoActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(FormInfoActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
					}
					proBar.setProgress(100);
					proBar.dismiss();
				}
				return false;
			}
		}));
	}

	/**
	 * 返回；从我的关注进入时把关注状态和行号带回
	 */
	private void goBack() {
		// Only callers from 我的关注 get a result; for others none is set.
		if (isFromGuanZhu) {
			Intent intent = new Intent();
			intent.putExtra("isGuanZhu", isGuanZhu);
			intent.putExtra("pos", pos);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			// Returning true stops the default back handling, so goBack can set the result first.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true adds no items to the options menu.
		return true;
	}
}
