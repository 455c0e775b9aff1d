/*
 * Lets the user pick mail recipients across three swipeable pages. Page one shows a category tree
 * (departments, duties, posts or bound external mailboxes) for the chosen unit, page two shows the
 * people under a picked category node, and page three holds the picked recipients. Web-service
 * replies reach handlers that build Node trees through getAdapterRoot and set them on
 * TreeAdapters. Checking items or pressing select-all goes through updateSelectedPeople, which
 * copies nodes into the page-three root. The shared par map carries the current unit id "dwid" for
 * every request, category trees are cached per unit and category, and select-all labels survive
 * recreation as "unit&&key" strings.
 */
package com.ixdeza.egmobile.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.ixdeza.egmobile.adapter.OAPageAdapter;
import com.ixdeza.egmobile.adapter.SpinnerAlertDialog;
import com.ixdeza.egmobile.adapter.TreeAdapter;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.bean.Node;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.util.WebHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内部邮件选择收件人界面。
 */
public class NeiBuYouJianXuanZePeopleActivity extends SlidingFragmentActivity {
	// 向前向后传递的值，人员名字用“，”分开，人员的id用逗号分开，单点切换pos
	private String peopleName;
	/**
	 * Ids are joined with ASCII commas and names with full-width commas; bzPos is passed back to
	 * the caller unchanged.
	 */
	private String peopleNameId;
	int bzPos;

	// 请求用的参数，包括当前单位id
	private HashMap<String, String> par = new HashMap<String, String>();

	/**
	 * One shared instance serves every people request made by addPeople, so only the latest
	 * bmIdPageSecond is known when a reply arrives.
	 */
	public AddPeopelHandler addPeopleHandler = new AddPeopelHandler();

	// 加载进度框
	ProgressDialog proBar;

	// 单位下拉框是否第一次选中，第一次时定位到当前用户所在单位
	boolean firstDanWeiDialog;
	// danWeiFormFalg为true时只显示本单位，不显示单位选择
	private boolean danWeiFormFalg, buMengFormFalg;

	// 导航指针的偏移量
	private int offset = 0;
	// 当前页
	private int currIndex = 0;
	// 指针图片的宽度
	private int bmpW;
	// 滑动指针
	private ImageView imageView;
	// 三个tab字体，主要要可以设置颜色
	private TextView textView1, textView2, textView3;
	// 第一、二页的全选和取消全选按钮
	private TextView caoZuo1, caoZuo2;
	// 标题文字，下拉选择后更新标题和适配器
	private TextView titleTextView;

	// 三个page的view
	private View view1, view2, view3;

	/**
	 * Holds view1, view2 and view3 in that order; currIndex mirrors its selected page and indexes
	 * the ListView array.
	 */
	private ViewPager viewPager;
	// page集合
	private List<View> views;
	// 用于展示的三个ListView
	private ListView[] ListView = new ListView[3];

	private boolean[] pageFirstQuanXuanCheck = new boolean[3];

	// 当前分类位置：部门，职务，岗位，外部邮箱
	private int viewFenLeiPos = 0;
	// 请求人员时各分类对应的参数
	private String[] strlbs = new String[] { "BM", "ZW", "GW", "Mail" };
	// 各分类对应的web service名称和显示文字
	private String[] valueFenLei = new String[] { "XRbmxx", "XRzwxx", "XRgwxx", "XRmailbind" };
	/**
	 * strlbs, valueFenLei, textFenLei and jsonNameList are parallel arrays indexed by
	 * viewFenLeiPos 0 to 3; for example position 1 gives request code "ZW", service "XRzwxx",
	 * label "职务" and JSON keys zwid/zwmc.
	 */
	private String[] textFenLei = new String[] { "部门", "职务", "岗位", "外部邮箱" };
	// 外部邮件布局，默认隐藏
	LinearLayout waiBu_Mail_lay;
	EditText mailAddEditText;
	ImageView mailAddImage;
	// 单位下拉框的文字和值
	private List<String> danWeiDialogTexts;
	/**
	 * Filled by addNode in the same depth-first order as danWeiDialogTexts, so index i of one
	 * matches index i of the other; the unit spinner listener relies on this pairing.
	 */
	private List<String> danWeiDialogValues;
	// 传入的第一、二页全选状态，格式为“单位id&&key”
	ArrayList<String> page1QuanXuan;
	/**
	 * Entries are "unitId&&nodeId" strings restored as false, meaning page two shows "取消全选" for
	 * that node.
	 */
	ArrayList<String> page2QuanXuan;
	// 第一页返回的数据
	private JSONArray pageFirstArray;
	// 第一页已加载的数据树，key是单位id，内层key是分类
	private HashMap<String, HashMap<String, Node>> pageFirstNodes;
	// 第一页全选按钮状态，key是单位id，内层key是分类，true表示显示“全选”
	private HashMap<String, HashMap<String, Boolean>> pageFirstCaoZuoQuanXuan;
	// 第二页全选按钮状态，key是单位id，内层key是部门等的id，true表示显示“全选”
	private HashMap<String, HashMap<String, Boolean>> pageSecondQuanXuan;
	// 第二页当前加载的部门等的id
	private String bmIdPageSecond;

	// 部门，职务，岗位等等返回的结果分别对应的json解析名字
	private List<String[]> jsonNameList;

	/**
	 * Builds the state maps before anything reads them, then the menu, header buttons, the three
	 * pages and their listeners, and finally starts the unit-list request.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xuan_ze_people);

		// Each entry gives the id key, text key, "wzh" key and parent-id key for one category;
		// only departments name a parent key, so the other categories come out as flat lists under
		// the root.
		jsonNameList = new ArrayList<String[]>();
		jsonNameList.add(new String[] { "bmid", "bmmc", "wzh", "bmfid" });
		jsonNameList.add(new String[] { "zwid", "zwmc", "wzh", null });
		jsonNameList.add(new String[] { "gwid", "gwmc", "wzh", null });
		jsonNameList.add(new String[] { "id", "mc", "wzh", null });

		page1QuanXuan = new ArrayList<String>();
		page2QuanXuan = new ArrayList<String>();

		pageFirstNodes = new HashMap<String, HashMap<String, Node>>();
		pageFirstCaoZuoQuanXuan = new HashMap<String, HashMap<String, Boolean>>();
		pageSecondQuanXuan = new HashMap<String, HashMap<String, Boolean>>();

		// 侧拉菜单开始
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		// 设置滑动菜单视图的偏移
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// 设置渐入渐出效果的值
		getSlidingMenu().setFadeDegree(0.35f);
		// Swiping over the content does not open the behind menu.
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		setBehindContentView(R.layout.activity_swgllist_menu_frame);
		// 侧拉菜单结束

		proBar = new ProgressDialog(this);
		proBar.setMessage("加载中......");
		// Shown at once and dismissed by the handlers once data arrives.
		proBar.show();
		proBar.setMax(100);
		proBar.setProgress(0);

		LinearLayout linear = (LinearLayout) findViewById(R.id.head_menu);
		linear.setVisibility(View.VISIBLE);
		// 返回按钮处理
		TextView head_menu_text = (TextView) findViewById(R.id.head_menu_text);
		head_menu_text.setText("返回");
		// The header back button returns the selection exactly as it was received, without reading
		// page three.
		linear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("peopleName", peopleName);
				intent.putExtra("peopleId", peopleNameId);
				intent.putExtra("bzPos", bzPos);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		TextView home = ((TextView) findViewById(R.id.home));
		home.setText("完成");
		home.setVisibility(View.VISIBLE);

		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// 第三页已选人员
				List<Node> nodeList = ((TreeAdapter) ListView[2].getAdapter())
						.getRoot().getChildren();
				// 保存到节点文本和值
				peopleName = "";
				// The first node sets both strings and later nodes append, e.g. nodes A/1 and B/2
				// give "A，B" and "1,2".
				peopleNameId = "";
				if (nodeList.size() > 0) {
					for (Node node : nodeList) {
						if (peopleNameId.length() == 0) {
							peopleName = node.getText();
							peopleNameId = node.getValue();
						} else {
							peopleName += "，" + node.getText();
							peopleNameId += "," + node.getValue();
						}
					}
				}
				Intent intent = new Intent();
				intent.putExtra("peopleName", peopleName);
				intent.putExtra("peopleId", peopleNameId);
				intent.putExtra("bzPos", bzPos);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		titleTextView = (TextView) findViewById(R.id.titel_text);

		// 首页单位的变量获取
		par.put("dwid", LoginBean.getCurrentUserInfo(this).getDwId());
		// On a first launch there is no saved state, so the intent extras are read with the same
		// keys that onSaveInstanceState writes.
		if (savedInstanceState == null) {
			savedInstanceState = getIntent().getExtras();
		}
		if (savedInstanceState != null) {
			// With this flag the view is fixed to the user's own unit, the unit spinner is hidden,
			// and buMengFormFalg lets the category spinner load at once; otherwise category
			// loading waits until a unit selection sets buMengFormFalg.
			if ("formInfoFaSong".equals(savedInstanceState
					.getString("xuanZeFlag"))) {
				danWeiFormFalg = true;
				titleTextView.setText("本单位");
				buMengFormFalg = true;
			} else {
				buMengFormFalg = false;
				danWeiFormFalg = false;
			}
			peopleName = savedInstanceState.getString("peopleName");
			peopleNameId = savedInstanceState.getString("peopleId");
			try {
				// A missing key yields 0, and any exception also leaves 0.
				bzPos = savedInstanceState.getInt("bzPos");
			} catch (Exception e) {
				bzPos = 0;
			}
			// Both strings are reset together so later length and split calls do not meet null.
			if (peopleNameId == null) {
				peopleNameId = "";
				peopleName = "";
			}
			// 保存的几个页面的全选情况
			page1QuanXuan = savedInstanceState
					.getStringArrayList("page1QuanX");
			page2QuanXuan = savedInstanceState
					.getStringArrayList("page2QuanX");
			// Either list may be absent from the bundle; empty lists keep the restore loops below
			// uniform.
			if (page1QuanXuan == null) {
				page1QuanXuan = new ArrayList<String>();
			}
			if (page2QuanXuan == null) {
				page2QuanXuan = new ArrayList<String>();
			}
			// 取第一页的全选属性
			if (page1QuanXuan != null) {
				for (int i = 0; i < page1QuanXuan.size(); i++) {
					// Each saved entry "dwid&&key" becomes a false flag, e.g. "12&&XRbmxx" sets
					// pageFirstCaoZuoQuanXuan["12"]["XRbmxx"] to false; missing keys are later
					// defaulted to true.
					String[] splits = page1QuanXuan.get(i).split("&&");
					String key = splits[0];
					HashMap<String, Boolean> val = pageFirstCaoZuoQuanXuan.get(key);
					if (val == null) {
						val = new HashMap<String, Boolean>();
					}
					val.put(splits[1], false);
					System.out.println(key + "--key-" + splits[1]);
					pageFirstCaoZuoQuanXuan.put(key, val);
				}
			}
			// 取第二页的全选属性
			if (page2QuanXuan != null) {
				for (int i = 0; i < page2QuanXuan.size(); i++) {
					String[] splits = page2QuanXuan.get(i).split("&&");
					String key = splits[0];
					HashMap<String, Boolean> val = pageSecondQuanXuan.get(key);
					if (val == null) {
						val = new HashMap<String, Boolean>();
					}
					val.put(splits[1], false);
					pageSecondQuanXuan.put(key, val);
				}
			}
		}
		views = new ArrayList<View>();

		// 导航图标处理
		InitImageView();
		// 导航文字处理
		InitTextView();

		viewPager = (ViewPager) findViewById(R.id.xuanZePeople_vPager);
		LayoutInflater inflater = getLayoutInflater();
		// 将要分页显示的View装入数组中
		view1 = inflater.inflate(R.layout.activity_xuan_ze_people_page, null);
		// 第一页内容同第二页一样，只是控件显示有点不同
		((LinearLayout) view1.findViewById(R.id.xuenZePeople_MainTitle))
				.setVisibility(View.VISIBLE);
		// 分类选择框
		SpinnerAlertDialog dialog = (SpinnerAlertDialog) view1
				.findViewById(R.id.xuanZeBuMeng_Spinner);

		dialog.setVisibility(View.VISIBLE);
		ArrayAdapter<String> spAdapter = new ArrayAdapter<String>(this,
				R.layout.public_text_item, textFenLei);
		dialog.setAdapter(spAdapter);
		dialog.setTitle("分类选择");
		dialog.setText(textFenLei);
		dialog.setValue(valueFenLei);
		// Records the category position, relabels the first tab and shows the mail input only for
		// position 3; data is fetched only once buMengFormFalg is set.
		dialog.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				proBar.setProgress(0);
				proBar.show();

				// 当前选择位置
				viewFenLeiPos = arg2;
				// 显示的文字
				textView1.setText(textFenLei[arg2]);
				if (buMengFormFalg) {
					fenLeiWebRun(valueFenLei[arg2]);
				}
				if (viewFenLeiPos == 3) {
					// 展示外部邮件布局
					waiBu_Mail_lay.setVisibility(View.VISIBLE);
				} else {
					waiBu_Mail_lay.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

		// 第一页里，单位选择的控件
		final SpinnerAlertDialog spinnerDialog1 = (SpinnerAlertDialog) view1
				.findViewById(R.id.xuanZeDanWei_Spinner);

		danWeiDialogValues = new ArrayList<String>();

		// The unit spinner exists only when the view is not fixed to the user's unit.
		if (!danWeiFormFalg) {
			firstDanWeiDialog = true;
			spinnerDialog1.setVisibility(View.VISIBLE);
			spinnerDialog1.setTitle("单位选择");
			spinnerDialog1
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {

							proBar.setProgress(0);
							proBar.show();

							// 单位第一次选中时定位到本单位
							if (firstDanWeiDialog) {
								firstDanWeiDialog = false;
								for (int i = 0; i < danWeiDialogValues.size(); i++) {
									// 将该单位id添加到查询部门参数
									if (LoginBean.getCurrentUserInfo(
											NeiBuYouJianXuanZePeopleActivity.this)
											.getDwId()
											.equals(danWeiDialogValues.get(i))) {
										par.put("dwid",
												danWeiDialogValues.get(i));
										titleTextView.setText(danWeiDialogTexts
												.get(i));
										// 下拉框定位到本单位
										((SpinnerAlertDialog) arg0).setIndex(i);
										break;
									}

								}
							} else {// 表示被点击
								// Later selections index texts and values by arg2 directly, which
								// holds because addNode filled both in the same order.
								par.put("dwid", danWeiDialogValues.get(arg2));
								titleTextView.setText(danWeiDialogTexts
										.get(arg2));
							}
							// Picking a unit enables category loading and reloads the current
							// category for the new unit, taken from the cache if it was already
							// fetched.
							if (!danWeiFormFalg) {
								buMengFormFalg = true;
								// 切换单位后重新加载当前分类
								fenLeiWebRun(valueFenLei[viewFenLeiPos]);
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
		} else {
			((LinearLayout) view1.findViewById(R.id.xuanZeDanWei_Layout))
					.setVisibility(View.GONE);
			LinearLayout linear1 = (LinearLayout) view1
					.findViewById(R.id.xuanZeBuMeng_Layout);
			// With no unit spinner, the category box takes 40% of the screen width with a
			// 100-pixel left margin.
			android.widget.LinearLayout.LayoutParams relParam = new LinearLayout.LayoutParams(
					(int) (OAUtil.widthPixels * 0.4),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			relParam.leftMargin = 100;
			linear1.setLayoutParams(relParam);
			spinnerDialog1.setVisibility(View.GONE);
		}

		// 第一个数据请求句柄，获取单位信息
		Handler.Callback callback = new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				Bundle bd = msg.getData();
				String datasource = bd.getString("datasource");

				// Replies that arrive after the activity is flagged finished are dropped.
				if (activeIsFinish)
					return false;
				// A false result from WebHandler stops processing of this reply.
				if (!WebHandler.handleMessage(datasource,
						NeiBuYouJianXuanZePeopleActivity.this)) {
					return false;
				}
				try {
					JSONObject jsonObject = new JSONObject(datasource);
					boolean jsonBoolean = jsonObject.getBoolean("VerifyInfo");
					if (jsonBoolean) {
						JSONArray yhzz = jsonObject.getJSONArray("dw");
						// Units use keys id, mc and fid, so sub-units nest under their parent
						// unit.
						List<Node> danWeiList = OAUtil.getListNode(yhzz,
								new String[] { "id", "mc", null, "fid" });

						danWeiDialogTexts = new ArrayList<String>();

						// 构建单位树，根节点值为-1
						Node newRoot = getAdapterRoot(danWeiList);

						// 遍历节点内容，得到下拉框的文字和值
						danWeiDialogTexts = addNode(newRoot, danWeiDialogTexts);

						ArrayAdapter<String> spAdapter = new ArrayAdapter<String>(
								NeiBuYouJianXuanZePeopleActivity.this,
								R.layout.public_text_item, danWeiDialogTexts);
						spinnerDialog1.setAdapter(spAdapter);
						spinnerDialog1.setRoot(newRoot);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(NeiBuYouJianXuanZePeopleActivity.this,
							"数据解析出错", Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		};

		// Sends par, which holds only dwid at this point.
		webServiceRun(par, "XtlxrBmDw", new Handler(callback));

		ListView[0] = (ListView) view1
				.findViewById(R.id.xuanZePeople_list_info);

		// On page one a tap expands or collapses a category node.
		ListView[0].setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((TreeAdapter) parent.getAdapter()).ExpandOrCollapse(position);
			}

		});

		caoZuo1 = (TextView) view1.findViewById(R.id.xuanZePeople_caoZuo);
		caoZuo1.setText("全选");
		caoZuo1.setOnClickListener(new checkBoxOnClickListener());

		view2 = inflater.inflate(R.layout.activity_xuan_ze_people_page, null);
		ListView[1] = (ListView) view2.findViewById(R.id.xuanZePeople_list_info);

		// On page two a tap only refreshes the list.
		ListView[1].setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckBox cb = (CheckBox) view.findViewById(R.id.chbSelect);
				((TreeAdapter) parent.getAdapter()).notifyDataSetChanged();
			}
		});
		caoZuo2 = (TextView) view2.findViewById(R.id.xuanZePeople_caoZuo);
		caoZuo2.setText("全选");
		caoZuo2.setOnClickListener(new checkBoxOnClickListener());

		view3 = inflater.inflate(R.layout.activity_xuan_ze_people_page, null);
		// 清除按钮
		TextView caoZuo3 = (TextView) view3.findViewById(R.id.xuanZePeople_caoZuo);
		caoZuo3.setText("清空");
		// Empties the current page's list, which is page three when this button is in view, then
		// resets both other lists with setisQuanXuan(-1) and stores true for the current unit's
		// category and page-two node so both buttons read "全选" again.
		caoZuo3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 当前页的适配器
				TreeAdapter adapter = (TreeAdapter) ListView[currIndex]
						.getAdapter();
				// 清空已选人员
				adapter.setRoot(new Node("", "-1"));
				adapter.notifyDataSetChanged();

				TreeAdapter adapter1 = (TreeAdapter) ListView[0].getAdapter();
				if (adapter1 != null) {
					adapter1.setisQuanXuan(-1);
					adapter1.notifyDataSetInvalidated();
				}

				TreeAdapter adapter2 = (TreeAdapter) ListView[1].getAdapter();
				if (adapter2 != null) {
					adapter2.setisQuanXuan(-1);
					adapter2.notifyDataSetInvalidated();
					// 将page2的人员的全选属性改变
					caoZuo2.setText("全选");
					if (pageSecondQuanXuan.get(par.get("dwid")) != null) {
						pageSecondQuanXuan.get(par.get("dwid")).put(
								bmIdPageSecond, true);
					}
				}
				// 将page1显示的全选属性改变
				if (pageFirstCaoZuoQuanXuan.get(par.get("dwid")) != null) {
					pageFirstCaoZuoQuanXuan.get(par.get("dwid")).put(valueFenLei[viewFenLeiPos], true);
				}

				caoZuo1.setText("全选");
			}
		});

		ListView[2] = (ListView) view3.findViewById(R.id.xuanZePeople_list_info);

		Node top = new Node("", "-1");

		// Rebuilds page three from the incoming strings: ids split on "," and names on "，",
		// falling back to "," when the counts differ; "A，B"/"1,2" gives nodes A/1 and B/2 under a
		// "-1" root.
		if (peopleNameId.length() > 0) {
			String[] ids = peopleNameId.split(",");
			String[] names = peopleName.split("，");
			if (names.length != ids.length) {
				names = peopleName.split(",");
			}
			for (int i = 0; i < ids.length; i++) {
				String text = names[i];
				String value = ids[i];
				Node node = new Node(text, value);
				top.add(node);
				node.setFid("-1");
				node.setParent(top);
			}
		}

		// Page three shows no icons or checkboxes, offers delete text, and starts with expand
		// level 0.
		TreeAdapter adapter3 = new TreeAdapter(NeiBuYouJianXuanZePeopleActivity.this, top);
		adapter3.setIcon(false);
		adapter3.setJiaZaiText(false);
		adapter3.setShanChuText(true);
		adapter3.setCheckBox(false);

		adapter3.setExpandLevel(0);
		ListView[2].setAdapter(adapter3);
		ListView[2].setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((TreeAdapter) parent.getAdapter()).ExpandOrCollapse(position);
			}
		});

		views.add(view1);
		views.add(view2);
		views.add(view3);
		viewPager.setAdapter(new OAPageAdapter(views));

		viewPager.setCurrentItem(0);
		// Created after InitImageView so the listener's distance fields see the computed offset
		// and bmpW.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// 初始化外部邮件布局
		waiBu_Mail_lay = (LinearLayout) view1
				.findViewById(R.id.xuanZe_people_add_waibu_Mail_Lay);
		// Hidden until the category spinner selects the mailbox category.
		waiBu_Mail_lay.setVisibility(View.GONE);
		mailAddEditText = (EditText) view1.findViewById(R.id.tvEditText);
		mailAddImage = (ImageView) view1.findViewById(R.id.mailAdd_image);
		mailAddImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String mail = mailAddEditText.getText().toString().trim();
				// A valid address becomes a checked node whose text and value are both the
				// address, marked external; added while page one is shown, its name is wrapped in
				// square brackets.
				if (OAUtil.isEmail(mail)) {// 添加外部邮箱，标记为外部邮件联系人
					Node node = new Node(mail, mail);
					node.setFid("-1");
					node.setChecked(true);
					node.setWDWYJ(true);
					updateSelectedPeople(node);
					mailAddEditText.setText("");
					Toast.makeText(NeiBuYouJianXuanZePeopleActivity.this,
							"已添加到选中人员中", Toast.LENGTH_SHORT).show();
					/*
					 * 隐藏软键盘
					 */
					InputMethodManager imm = (InputMethodManager) getSystemService( 
							INPUT_METHOD_SERVICE);
					if (imm.isActive(mailAddEditText)) {
						imm.hideSoftInputFromWindow(
								mailAddEditText.getWindowToken(), 0
								);
							
					}
				} else {
					Toast.makeText(NeiBuYouJianXuanZePeopleActivity.this,
							"请输入正确的邮箱地址", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	/*
	 * 把节点Node以及子节点的文字和值加入单位下拉数据，跳过值为-1的节点
	 */
	private List<String> addNode(Node node, List<String> list) {
		// Pre-order walk that skips the "-1" root and appends values to danWeiDialogValues
		// alongside texts in list; root→A(B,C) gives [A,B,C].
		if (!"-1".equals(node.getValue())) {
			// 值为-1的根节点不加入
			String danWeiName = node.getText();
			String danWeiID = node.getValue();
			danWeiDialogValues.add(danWeiID);
			list.add(danWeiName);
		}
		// 遍历是否有子树
		if (!node.isLeaf()) {
			for (int i = 0; i < node.getChildren().size(); i++) {
				addNode(node.getChildren().get(i), list);
			}
		}
		return list;
	}

	/*
	 * 根据单位id和分类加载第一页数据，已加载过的直接使用缓存
	 */
	private void fenLeiWebRun(String webName) {

		// 获取第一页对应的数据
		Node adapterRoot = getHashMapRoot(par.get("dwid"),
				valueFenLei[viewFenLeiPos]);
		// 还没有加载过
		if (adapterRoot == null) {
			// 更改全选状态
			if (pageFirstCaoZuoQuanXuan.get(par.get("dwid")) == null) {
				// 说明还没有被设置全选属性值，创建
				HashMap<String, Boolean> quanXuanMap = new HashMap<String, Boolean>();
				// First request for this unit: create its map with this category set to true,
				// meaning the button shows "全选"; the cache checked above is keyed by dwid and
				// valueFenLei[viewFenLeiPos], and the reply is stored under the same key.
				quanXuanMap.put(valueFenLei[viewFenLeiPos], true);
				pageFirstCaoZuoQuanXuan.put(par.get("dwid"), quanXuanMap);
				caoZuo1.setText("全选");
			} else {
				HashMap<String, Boolean> boleanVal = pageFirstCaoZuoQuanXuan
						.get(par.get("dwid"));
				// A restored false flag means everything was selected before, so the button offers
				// "取消全选".
				if (boleanVal.get(valueFenLei[viewFenLeiPos]) != null) {
					if (boleanVal.get(valueFenLei[viewFenLeiPos])) {
						caoZuo1.setText("全选");
					} else {
						caoZuo1.setText("取消全选");
					}
				} else {
					// 说明还没有被设置全选属性值，创建
					boleanVal
							.put(valueFenLei[viewFenLeiPos], true);
					caoZuo1.setText("全选");
				}
				pageFirstCaoZuoQuanXuan.put(par.get("dwid"),
						boleanVal);
			}

			if (webName.equals("XRmailbind")) {
				// The mailbox category also sends the user id; "yhid" stays in par for later
				// requests.
				par.put("yhid", LoginBean
						.getCurrentUserInfo(getApplicationContext()).getYhId());
			}

			// The handler keeps the category position and unit id of this request, so its reply is
			// cached under them even if the spinners change before it arrives.
			FxbkLbHandler fxbkLbHandler = new FxbkLbHandler();
			fxbkLbHandler.fenLeiPos = viewFenLeiPos;
			fxbkLbHandler.dwid = par.get("dwid");
			webServiceRun(par, webName, fxbkLbHandler);
		} else {// 已经加载过，直接用缓存的数据重新设置adapter，不再请求web service

			// The cached branch can unbox directly because the flag was created when this unit and
			// category were first requested.
			Boolean b = pageFirstCaoZuoQuanXuan.get(par.get("dwid")).get(
					valueFenLei[viewFenLeiPos]);
			if (b) {
				caoZuo1.setText("全选");
			} else {
				caoZuo1.setText("取消全选");
			}

			// 加载界面
			Node root = getHashMapRoot(par.get("dwid"),
					valueFenLei[viewFenLeiPos]);
			// A cached tree is shown on the page that is current now, while a fresh reply always
			// goes to page one.
			setPreson(root, ListView[currIndex], true);

			if (root.getChildren() == null || root.getChildren().size() == 0) {
				Toast.makeText(NeiBuYouJianXuanZePeopleActivity.this, "抱歉，没有数据",
						Toast.LENGTH_SHORT).show();
			}
			// No request is made here, so the dialog opened by the spinner is closed at once.
			proBar.setProgress(100);
			proBar.dismiss();
		}
	}

	/**
	 * 初始化动画，这个就是页卡滑动时，下面的横线也滑动的效果，在这里需要计算
	 */
	private void InitImageView() {
		imageView = (ImageView) findViewById(R.id.xuanZePeople_cursor);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.form_info_cusor).getWidth();

		// Centres the cursor within one third of the screen; width 720 and bmpW 60 give (240-60)/2
		// = 90.
		offset = (OAUtil.widthPixels / 3 - bmpW) / 2;

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);

		imageView.setImageMatrix(matrix);
	}

	/**
	 * 初始化头标
	 */
	private void InitTextView() {
		textView1 = (TextView) findViewById(R.id.xuanZePeople_main);
		textView2 = (TextView) findViewById(R.id.xuanZePeople_people);
		textView3 = (TextView) findViewById(R.id.xuanZePeople_xuanZePeople);

		textView1.setOnClickListener(new MyOnClickListener(0));
		textView2.setOnClickListener(new MyOnClickListener(1));
		textView3.setOnClickListener(new MyOnClickListener(2));
	}

	/*
	 * 把树中节点的选中状态同步到已选人员树，返回已选人员树
	 */
	private Node updateNode(Node selectNode, Node templeteNode) {
		// Walks every descendant of selectNode and keeps templeteNode's children flat: a checked
		// node is added as a text/value copy if no direct child has its value, and an unchecked
		// one removes every direct child with that value.
		for (Node node : selectNode.getChildren()) {
			Node childNode = new Node(node.getText(), node.getValue());
			// Stays true only while no direct child of templeteNode has this node's value.
			Boolean flag = true;
			for (Node newNode : templeteNode.getChildren()) {
				if (newNode.getValue().equals(node.getValue())) {
					flag = false;
				}
			}
			// 选中则添加该节点，否则移除该节点
			if (node.isChecked()) {
				if (flag) {
					templeteNode.add(childNode);
				}
			} else {
				List<Node> list = templeteNode.getChildren();
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getValue().equals(node.getValue())) {
						templeteNode.remove(i);
					}
				}
			}
			// Recursing with the same templeteNode puts nested picks at the same flat level as
			// top-level ones.
			if (node.getChildren() != null && node.getChildren().size() > 0) {
				updateNode(node, templeteNode);
			}
		}
		return templeteNode;
	}

	/*
	 * 更新最后一个ListView（已选人员）的根节点
	 */
	public void updateSelectedPeople(Node selectRoot) {
		// A root whose value is "-1" means select-all was pressed and the whole tree is synced;
		// otherwise a single node is added or removed by value.
		TreeAdapter adapter = (TreeAdapter) ListView[2].getAdapter();
		// 最终list项集
		Node templeteNode = adapter.getRoot();

		// 根节点：全选或取消全选，checkbox 全部改变状态
		if ("-1".equals(selectRoot.getValue())) {
			templeteNode = updateNode(selectRoot, templeteNode);
		} else {
			// 单击的checkbox
			String text = selectRoot.getText();
			// Page-one picks are groups, so their names are bracketed to tell them apart from
			// people: "[...]" for external mailboxes, "【...】" otherwise, e.g. "办公室" becomes
			// "【办公室】".
			if (currIndex == 0) {// 第一页的部门等加上括号
				if (selectRoot.isWDWYJ()) {// 外部邮件联系人
					text = "[" + text + "]";
				} else {
					text = "【" + text + "】";
				}
			}
			Node newNode = new Node(text, selectRoot.getValue());
			// 主树添加该节点
			if (selectRoot.isChecked()) {
				newNode.setChecked(true);
				// matchTree searches the whole page-three tree, so a value already present is not
				// added twice.
				if (!matchTree(newNode, templeteNode)) {
					templeteNode.add(newNode);
				}
			} else {
				List<Node> list = templeteNode.getChildren();
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getValue().equals(newNode.getValue())) {
							templeteNode.remove(i);
						}
					}
				}
			}
		}
		// The same root object is set back and the list is refreshed to show the change.
		adapter.setRoot(templeteNode);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 从已选人员中删除节点，并取消第二页或第一页中对应节点的勾选
	 */
	public void shanChuPeople(Node selectRoot) {
		// Removes the first page-three entry with the node's value, then unticks the matching node
		// on page two, or on page one if page two has none.
		TreeAdapter adapter = (TreeAdapter) ListView[2].getAdapter();
		Node templeteNode = adapter.getRoot();
		for (int i = 0; i < templeteNode.getChildren().size(); i++) {
			if (selectRoot.getValue().equals(
					templeteNode.getChildren().get(i).getValue())) {
				templeteNode.remove(i);
				break;
			}
		}
		adapter.setRoot(templeteNode);
		adapter.notifyDataSetChanged();

		if (!falseCheck(selectRoot, ListView[1])) {// 第二页没有找到再找第一页
			falseCheck(selectRoot, ListView[0]);
		}
		proBar.setProgress(100);
		proBar.dismiss();
	}

	/**
	 * Returns true only when the list has an adapter, the value is found in its tree and the node
	 * is unticked; the adapter is then reset to expand level 0 and select-all mode 0.
	 */
	private boolean falseCheck(Node selectRoot, ListView lisview) {
		TreeAdapter listAdapter = (TreeAdapter) lisview.getAdapter();
		if (listAdapter != null) {
			Node adapterRoot = listAdapter.getRoot();
			if (matchTree(selectRoot, adapterRoot)) {
				Node newRoot = falseUpdateRoot(selectRoot, adapterRoot);
				if (newRoot != null) {
					listAdapter.setRoot(newRoot);
					listAdapter.setExpandLevel(0);
					listAdapter.setisQuanXuan(0);
					listAdapter.notifyDataSetChanged();
					return true;
				}
			}
		}
		return false;
	}

	/*
	 * 在树中找到该节点并取消勾选，返回更新后的树，找不到返回null
	 */
	private Node falseUpdateRoot(Node deleteNode, Node templeteNode) {
		// Depth-first search by value: a direct child match is unticked and the same root object
		// is returned; a match deeper down is written back into its slot; null means not found.
		for (int i = 0; i < templeteNode.getChildren().size(); i++) {
			if (deleteNode.getValue().equals(
					templeteNode.getChildren().get(i).getValue())) {
				templeteNode.getChildren().get(i).setChecked(false);
				return templeteNode;
			}
			if (templeteNode.getChildren().get(i).getChildren() != null
					&& templeteNode.getChildren().get(i).getChildren().size() > 0) {
				Node temNode = falseUpdateRoot(deleteNode, templeteNode
						.getChildren().get(i));
				if (temNode != null) {
					templeteNode.getChildren().set(i, temNode);
					return templeteNode;
				}

			}
		}
		return null;
	}

	/*
	 * 请求该部门（或职务、岗位等）下的人员
	 */
	public void addPeople(Node selectRoot) {
		// A local par shadows the field and carries the category code, node value and current
		// unit; e.g. position 0 and node "5" send strlb "BM" and bmid "5".
		proBar.setProgress(0);
		proBar.show();
		HashMap<String, String> par = new HashMap<String, String>();
		par.put("strlb", strlbs[viewFenLeiPos]);
		// Remembered as the key for page-two select-all state when the reply arrives.
		bmIdPageSecond = selectRoot.getValue();
		par.put("bmid", bmIdPageSecond);
		par.put("dwid", this.par.get("dwid"));
		webServiceRun(par, "XRrybind", addPeopleHandler);
	}

	/*
	 * 返回第一个list的加载的nodes
	 */
	private Node getHashMapRoot(String key1, String key2) {
		// Returns null until both the unit and the category have been loaded.
		if (pageFirstNodes.get(key1) != null
				&& pageFirstNodes.get(key1).get(key2) != null) {
			return pageFirstNodes.get(key1).get(key2);
		}
		return null;
	}

	/*
	 * 把节点列表按fid组装成树，已在已选人员中的节点设为选中
	 */
	private Node getAdapterRoot(List<Node> lists) {
		// 构建当前tree adapter适配器根节点，按照父子节点树顺序排列
		Node root = new Node("", "-1");
		// 根节点配置值为-1,文本也为空
		for (int i = 0; i < lists.size(); i++) {
			// Links the given nodes in place: a null or "-1" fid goes under a new "-1" root, any
			// other fid attaches to the first node in the list whose value equals it, searching
			// the whole list so parents may come after children; a node whose fid matches nothing
			// is left out of the tree.
			Node newNode = lists.get(i);
			// 外部邮箱分类标记为外部邮件联系人
			if (viewFenLeiPos == 3) {
				newNode.setWDWYJ(true);
			}
			ListView listView = ListView[2];
			TreeAdapter adapter = (TreeAdapter) listView.getAdapter();
			// Nodes already on page three, matched by value, come back ticked, so reloaded lists
			// show current picks.
			if (adapter != null && matchTree(newNode, adapter.getRoot())) {
				newNode.setChecked(true);
			}

			if (newNode.getFid() == null || "-1".equals(newNode.getFid())) {
				newNode.setFid("-1");
				newNode.setParent(root);
				root.add(newNode);
			} else {
				// 查找他的父节点
				for (int j = 0; j < lists.size(); j++) {
					Node father = lists.get(j);
					if (viewFenLeiPos == 3) {
						newNode.setWDWYJ(true);
					}
					// 将父节点的value和孩子的fid相等，
					if (father.getValue().equals(newNode.getFid())) {
						newNode.setParent(father);
						father.add(newNode);
						break;
					}
				}
			}
		}
		return root;
	}

	/*
	 * 为ListView设置新的树适配器
	 */
	private void setPreson(Node root, ListView items, Boolean isIcon) {
		// Each call creates a new adapter, so expansion and select-all mode of the previous one
		// are dropped; isIcon is true for category trees and false for people lists.
		TreeAdapter adapter = new TreeAdapter(
				NeiBuYouJianXuanZePeopleActivity.this, root);
		adapter.setIcon(isIcon);

		adapter.setJiaZaiText(isIcon);
		adapter.setExpandedCollapsedIcon(R.drawable.minus, R.drawable.plus);
		adapter.setExpandLevel(0);
		items.setAdapter(adapter);
	}

	/*
	 * 按值判断节点是否在树中
	 */
	private boolean matchTree(Node newNode, Node templeteNode) {

		// Depth-first comparison by value over all descendants; the root itself is never compared.
		for (Node node : templeteNode.getChildren()) {
			if (node.getValue().equals(newNode.getValue())) {
				return true;
			}
			if (node.getChildren() != null && node.getChildren().size() > 0) {
				if (matchTree(newNode, node)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 页卡切换监听器
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Distance between adjacent cursor positions, e.g. offset 90 and bmpW 60 give 240; two is
		 * unused by onPageSelected.
		 */
		int one = offset * 2 + bmpW;// 两个相邻页面的偏移量
		int two = one * 2;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {

			switch (arg0) {
			case 0:
				// 导航内容
				textView1.setTextColor(0xffffe546);
				textView2.setTextColor(0xffffffff);
				textView3.setTextColor(0xffffffff);
				break;

			case 1:
				textView1.setTextColor(0xffffffff);
				textView2.setTextColor(0xffffe546);
				textView3.setTextColor(0xffffffff);
				break;

			case 2:
				textView1.setTextColor(0xffffffff);
				textView2.setTextColor(0xffffffff);
				textView3.setTextColor(0xffffe546);
				break;

			default:
				break;
			}

			// Leaving page one would otherwise leave the keyboard up for the mail field.
			InputMethodManager imm = (InputMethodManager) getSystemService( 
					INPUT_METHOD_SERVICE);
			if (imm.isActive(mailAddEditText)) {
				imm.hideSoftInputFromWindow(
						mailAddEditText.getWindowToken(), 0
						);
					
			}
			
			// Slides the cursor from the old page to the new one, e.g. page 0 to 2 moves from 0 to
			// 480; currIndex is updated afterwards and is what the other code uses to choose the
			// current ListView.
			Animation animation = new TranslateAnimation(currIndex * one, one
					* arg0, 0, 0);
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片移动后停留在目标位置
			animation.setDuration(300);
			imageView.startAnimation(animation);
		}
	}

	/**
	 * 头标点击监听器
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	};

	/*
	 * 异步接受请求，生成数据树
	 */
	class FxbkLbHandler extends Handler {
		/**
		 * Set by fenLeiWebRun before the request, so the reply is cached under the category and
		 * unit that were asked for.
		 */
		int fenLeiPos;
		String dwid;

		public FxbkLbHandler() {
		}

		public FxbkLbHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bd = msg.getData();
			String datasource = bd.getString("datasource");

			if (activeIsFinish)
				return;

			// 收到数据后关闭进度条
			proBar.setProgress(100);
			proBar.dismiss();

			if (!WebHandler.handleMessage(datasource,
					NeiBuYouJianXuanZePeopleActivity.this)) {
				return;
			}
			Node root = null;
			try {
				// An empty string or "anyType{}" means no data; the empty root is still cached, so
				// revisiting this key does not request again.
				if (datasource.length() > 0 && !"anyType{}".equals(datasource)) {
					pageFirstArray = new JSONArray(datasource);
					String[] name = jsonNameList.get(fenLeiPos);
					List<Node> arrayList = OAUtil.getListNode(
							pageFirstArray, name);
					// 放置于Adapter的root
					root = getAdapterRoot(arrayList);
				} else {
					root = new Node("", "-1");
					Toast.makeText(NeiBuYouJianXuanZePeopleActivity.this,
							"抱歉，没有数据", Toast.LENGTH_SHORT).show();
				}
				// 缓存数据树
				if (pageFirstNodes.get(dwid) == null) {
					HashMap<String, Node> hashMap = new HashMap<String, Node>();
					hashMap.put(valueFenLei[fenLeiPos], root);
					pageFirstNodes.put(dwid, hashMap);
				} else {
					HashMap<String, Node> hashMap = pageFirstNodes.get(dwid);
					if (hashMap.get(valueFenLei[fenLeiPos]) == null) {
						hashMap.put(valueFenLei[fenLeiPos],
								root);
					}
				}

				// 设置界面
				setPreson(root, ListView[0], true);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(NeiBuYouJianXuanZePeopleActivity.this,
						"加载错误", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/*
	 * 加载部门等下的人员，显示在第二页
	 */
	class AddPeopelHandler extends Handler {

		public AddPeopelHandler() {
		}

		public AddPeopelHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bd = msg.getData();
			String datasource = bd.getString("datasource");

			if (activeIsFinish)
				return;
			if (!WebHandler.handleMessage(datasource,
					NeiBuYouJianXuanZePeopleActivity.this, proBar)) {
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(datasource);
				boolean result = jsonObject.getBoolean("VerifyInfo");
				if (result) {
					// 加载前设置全选属性
					if (pageSecondQuanXuan.get(par.get("dwid")) == null) {
						// 说明还没有被设置全选属性值，创建
						HashMap<String, Boolean> quanXuanMap = new HashMap<String, Boolean>();
						quanXuanMap.put(bmIdPageSecond, true);
						pageSecondQuanXuan.put(par.get("dwid"),
								quanXuanMap);
						caoZuo2.setText("全选");
					} else {
						if (pageSecondQuanXuan.get(par.get("dwid")).get(
								bmIdPageSecond) == null) {
							// 说明还没有被设置全选属性值，创建
							pageSecondQuanXuan.get(par.get("dwid")).put(
									bmIdPageSecond, true);
							caoZuo2.setText("全选");
						} else {
							Boolean b = pageSecondQuanXuan.get(par.get("dwid"))
									.get(bmIdPageSecond);
							if (b) {
								caoZuo2.setText("全选");
							} else {
								caoZuo2.setText("取消全选");
							}
						}
					}

					// People are shown on page two, so the pager moves there first.
					viewPager.setCurrentItem(1);
					JSONArray dataArray = jsonObject.getJSONArray("RYXX");
					if (dataArray.length() == 0) {
						Toast.makeText(NeiBuYouJianXuanZePeopleActivity.this,
								"没有人员", Toast.LENGTH_SHORT).show();
					}

					// People carry no parent key, so each one sits directly under the root.
					String[] names = new String[] { "id", "xm", null, null };
					List<Node> nodeList = OAUtil.getListNode(dataArray, names);
					Node root = getAdapterRoot(nodeList);
					setPreson(root, ListView[currIndex], false);
				} else {
					Toast.makeText(NeiBuYouJianXuanZePeopleActivity.this,
							"操作错误", Toast.LENGTH_SHORT).show();

				}
				// Both paths below close the dialog, including the parse-error path.
				proBar.setProgress(100);
				proBar.dismiss();
			} catch (JSONException e) {
				proBar.setProgress(100);
				proBar.dismiss();
				e.printStackTrace();
				Toast.makeText(NeiBuYouJianXuanZePeopleActivity.this, "加载错误",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/*
	 * 全选和取消全选按钮，按当前页记录全选状态，并同步到已选人员
	 */
	class checkBoxOnClickListener implements View.OnClickListener {

		/**
		 * The button's text chooses the mode: "全选" sets mode 1 and stores false for the current
		 * key, otherwise mode -1 and true; the adapter's "-1" root is then passed to
		 * updateSelectedPeople, so the tick states its nodes then hold are synced to page three.
		 */
		@Override
		public void onClick(View v) {
			// 当前页的适配器
			TreeAdapter adapter = (TreeAdapter) ListView[currIndex].getAdapter();

			TextView cb = (TextView) v;
			if ("全选".equals(cb.getText())) {
				// Only select-all checks for a missing list; there is nothing to select.
				if (adapter == null) {
					Toast.makeText(NeiBuYouJianXuanZePeopleActivity.this,
							"抱歉，没有数据", Toast.LENGTH_SHORT).show();
					return;
				}
				adapter.setisQuanXuan(1);
				// 改变全选的属性
				if (currIndex == 0) {
					// 将page1显示的全选属性改变
					pageFirstCaoZuoQuanXuan.get(par.get("dwid")).put(valueFenLei[viewFenLeiPos], false);
				} else if (currIndex == 1) {
					// 将page2的人员的全选属性改变
					pageSecondQuanXuan.get(par.get("dwid")).put(
							bmIdPageSecond, false);
				}

				// 更换为取消全选
				cb.setText("取消全选");
			} else {
				// 改变全选的属性
				if (currIndex == 0) {
					// 将page1显示的全选属性改变
					pageFirstCaoZuoQuanXuan.get(par.get("dwid")).put(valueFenLei[viewFenLeiPos], true);
				} else if (currIndex == 1) {
					// 将page2的人员的全选属性改变
					pageSecondQuanXuan.get(par.get("dwid")).put(
							bmIdPageSecond, true);
				}
				adapter.setisQuanXuan(-1);
				cb.setText("全选");
			}
			Node root = adapter.getRoot();
			updateSelectedPeople(root);
			adapter.notifyDataSetChanged();// 更新数据
		}
	};

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the window goes away so it is not left attached.
		if (proBar != null && proBar.isShowing()) {
			proBar.dismiss();
		}
		super.onDestroy();
		if (viewPager != null) {
			viewPager.setAdapter(null);
			viewPager.removeAllViews();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the selection as received, like the header back button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.putExtra("peopleName", peopleName);
			intent.putExtra("peopleId", peopleNameId);
			intent.putExtra("bzPos", bzPos);
			setResult(RESULT_OK, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 保存数据
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The flag is read from the launching intent, so after several recreations it still holds
		// the original extra.
		outState.putString("xuanZeFlag", getIntent().getStringExtra("xuanZeFlag"));
		outState.putString("peopleName", peopleName);// 名字用逗号连接
		outState.putString("peopleId", peopleNameId);
		outState.putInt("bzPos", bzPos);
		outState.putStringArrayList("page1QuanX", quanXuanList(pageFirstCaoZuoQuanXuan));
		outState.putStringArrayList("page2QuanX", quanXuanList(pageSecondQuanXuan));
		super.onSaveInstanceState(outState);
	}

	/*
	 * 把全选状态转换为“单位id&&key”列表，只保存显示“取消全选”的项
	 */
	private ArrayList<String> quanXuanList(HashMap<String, HashMap<String, Boolean>> states) {
		// Keeps only false flags, which are the ones showing "取消全选";
		// {"12":{"XRbmxx":false,"XRzwxx":true}} gives ["12&&XRbmxx"].
		ArrayList<String> list = new ArrayList<String>();
		for (Map.Entry<String, HashMap<String, Boolean>> dw : states.entrySet()) {
			for (Map.Entry<String, Boolean> e : dw.getValue().entrySet()) {
				if (Boolean.FALSE.equals(e.getValue())) {
					list.add(dw.getKey() + "&&" + e.getKey());
				}
			}
		}
		return list;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no items added leaves the options menu empty.
		return true;
	}

}
