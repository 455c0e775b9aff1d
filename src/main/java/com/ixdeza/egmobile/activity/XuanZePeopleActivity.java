/*
 * Lets the user pick people across three pages of a ViewPager: page 0 shows the department,
 * position or post tree of the chosen unit, page 1 shows the people of an entry picked on page 0,
 * and page 2 holds the flat list of everyone selected so far. onCreate loads the unit list, and a
 * unit or category choice calls fenLeiWebRun, which shows a cached tree or requests one through
 * FxbkLbHandler. addPeople fills page 1 through AddPeopelHandler. Check and delete events reach
 * page 2 through updateSelectedPeople and shanChuPeople. The shared key par's "dwid", together
 * with viewFenLeiPos and currIndex, decides which cache entry, list and select-all state every
 * step touches.
 */
package com.ixdeza.egmobile.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XuanZePeopleActivity extends SlidingFragmentActivity {

	private ViewPager viewPager;
	// 标签头选项
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView caoZuo1;
	private TextView caoZuo2;
	private ImageView imageView;
	private List<View> views;
	private View view1, view2, view3;
	// 整个activty顶部的名称
	private TextView titleTextView;

	/**
	 * Left margin, in pixels, that centres the cursor image inside one third of the screen; set by
	 * InitImageView.
	 */
	private int offset = 0;
	/**
	 * currIndex is the visible page (0 to 2), updated only by onPageSelected; select-all, clear
	 * and list refreshes act on listViews[currIndex].
	 */
	private int bmpW, currIndex = 0;

	// 存放三个listview
	private ListView[] listViews = new ListView[3];
	// 记录第一个标签头的全选状态
	private boolean[] pageFirstQuanXuanCheck = new boolean[3];
	// 存储第一个标签页的数据
	private HashMap<String, HashMap<String, Node>> pageFirstNodes;

	// 第一个标签页的操作按钮的全选数据<单位(dwid)《,分类（部门/职务/岗位）》>
	private HashMap<String, HashMap<String, Boolean>> pageFirstCaoZuoQuanXuan;
	// 第二个标签页的操作按钮的全选数据<单位《,部门id》>
	private HashMap<String, HashMap<String, Boolean>> pageSecondQuanXuan;
	/**
	 * Request parameters; its "dwid" value is the currently chosen unit and is also the outer key
	 * of every per-unit cache and select-all map.
	 */
	private HashMap<String, String> par = new HashMap<String, String>();

	public AddPeopelHandler addPeopleHandler = new AddPeopelHandler();
	// 选择人员的最后值
	private String peopleName;
	/**
	 * Comma-separated ids, in the same order as the names in peopleName, which use the full-width
	 * comma "，" as separator.
	 */
	private String peopleNameId;
	// 公文表单
	private boolean buMengFormFalg;
	// 标志位：用来判断是否导航栏选择单位
	private boolean danWeiFormFalg;
	//点击第二个标签页的部门id
	private String bmIdPageSecond;
	private JSONArray pageFirstArray;
	/**
	 * Indexed by viewFenLeiPos in the same order as valueFenLei; each row names the JSON fields
	 * for id, name, wzh and parent id, and null means that category has no parent field.
	 */
	private List<String[]> jsonNameList;

	// 需要返回的数据或上个Activity的数据
	ArrayList<String> page1QuanXuan, page2QuanXuan;
	// 位置所在
	int bzPos;
	// 加载时候的进度条
	ProgressDialog proBar;
	/**
	 * Category codes sent as "strlb" by addPeople, indexed by viewFenLeiPos in step with
	 * valueFenLei.
	 */
	private String[] strlbs = { "BM", "ZW", "GW" };

	/**
	 * 记录标签页——部门or职务or岗位
	 */
	private int viewFenLeiPos = 0;
	/**
	 * dialog下拉列表的标签
	 */
	private List<String> danWeiDialogTexts;
	/**
	 * dialog下拉列表的值
	 */
	private List<String> danWeiDialogValues;

	/**
	 * dialog下拉列表的部门，值
	 */
	private String[] valueFenLei = { "XRbmxx", "XRzwxx", "XRgwxx" };
	/**
	 * dialog下拉列表的部门，名称
	 */
	private String[] textFenLei = { "部门", "职务", "岗位" };
	/**
	 * 首次打开单位的dialog时候
	 */
	boolean firstDanWeiDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView; Android rejects window
		// features requested after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xuan_ze_people);
	    // Rows are added in the order BM, ZW, GW so that index i matches valueFenLei[i] and
	    // textFenLei[i].
	    jsonNameList = new ArrayList<String[]>();
		String[] bmNames = { "bmid", "bmmc", "wzh", "bmfid" };
		String[] zwNames = { "zwid", "zwmc", "wzh", null };
		String[] gwNames = { "gwid", "gwmc", "wzh", null };
		jsonNameList.add(bmNames);
		jsonNameList.add(zwNames);
		jsonNameList.add(gwNames);

		page1QuanXuan = new ArrayList<String>();
		page2QuanXuan = new ArrayList<String>();
		pageFirstNodes = new HashMap<String, HashMap<String, Node>>();
		pageFirstCaoZuoQuanXuan = new HashMap<String, HashMap<String, Boolean>>();
		pageSecondQuanXuan = new HashMap<String, HashMap<String, Boolean>>();
		// 配置slidMenu
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		getSlidingMenu().setFadeDegree(0.35F);
		// TOUCHMODE_NONE keeps swipes on the pager from dragging the sliding menu open.
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		setBehindContentView(R.layout.activity_swgllist_menu_frame);

		//启动进度条
		proBar = new ProgressDialog(this);
		proBar.setMessage("加载中......");
		proBar.show();
		proBar.setMax(100);
		proBar.setProgress(0);
		// 配置返回键
		LinearLayout headMenu = (LinearLayout) findViewById(R.id.head_menu);
		headMenu.setVisibility(View.VISIBLE);
		TextView headMenuText = (TextView) findViewById(R.id.head_menu_text);
		headMenuText.setText("返回");
		// The header back button returns the name and id strings as they were when the screen
		// opened, not the current contents of page 2.
		headMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// 用来返回判断的位置标志
				intent.putExtra("peopleName", peopleName);
				intent.putExtra("peopleId", peopleNameId);
				intent.putExtra("bzPos", bzPos);
				XuanZePeopleActivity.this.setResult(RESULT_OK, intent);
				XuanZePeopleActivity.this.finish();
			}
		});
		// 配置保存键
		TextView saveText = (TextView) findViewById(R.id.home);
		saveText.setText("完成");
		saveText.setVisibility(View.VISIBLE);
		saveText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Done rebuilds the result from the direct children of page 2's root. Example:
				// children A (1) and B (2) give peopleName "A，B" and peopleNameId "1,2".
				Node root = ((TreeAdapter) listViews[2].getAdapter()).getRoot();
				List<Node> children = root.getChildren();
				peopleName = "";
				peopleNameId = "";
				if (children.size() > 0) {
					for (Node node : children) {
						if (peopleNameId.length() == 0) {
							peopleName = node.getText();
							peopleNameId = node.getValue();
						} else {
							peopleName = peopleName + "，" + node.getText();
							peopleNameId = peopleNameId + "," + node.getValue();
						}
					}
				}
				Intent intent = new Intent();
				// 用来返回判断的位置标志
				intent.putExtra("peopleName", peopleName);
				intent.putExtra("peopleId", peopleNameId);
				intent.putExtra("bzPos", bzPos);
				XuanZePeopleActivity.this.setResult(RESULT_OK, intent);
				XuanZePeopleActivity.this.finish();
			}
		});
		titleTextView = (TextView) findViewById(R.id.titel_text);
		// Defaults the working unit to the logged-in user's unit; the unit spinner may replace it
		// later.
		par.put("dwid", LoginBean.getCurrentUserInfo(this).getDwId());
		Bundle bd = getIntent().getExtras();
		// After recreation the saved bundle replaces the intent extras; onSaveInstanceState writes
		// the same keys.
		if (savedInstanceState != null) {
			bd = savedInstanceState;
		}
		if (bd != null) {
			// In single-unit mode the unit picker is hidden, and buMengFormFalg is set at once so
			// category choices load data without waiting for a unit choice.
			boolean isDanWei = "formInfoFaSong".equals(bd
					.getString("xuanZeFlag")) || bd.getBoolean("danWeiFormFalg");
			if (isDanWei) {
				danWeiFormFalg = true;
				titleTextView.setText("本单位");
				buMengFormFalg = true;
			} else {
				danWeiFormFalg = false;
				buMengFormFalg = false;
			}
			peopleName = bd.getString("peopleName");
			peopleNameId = bd.getString("peopleId");
			try {
				// The try falls back to 0 if reading "bzPos" throws; bzPos is only passed back
				// unchanged in the result intent.
				bzPos = bd.getInt("bzPos");
			} catch (Exception arg) {
				bzPos = 0;
			}
			// Both strings are cleared together so the split below never runs on a null value.
			if (peopleNameId == null) {
				peopleNameId = "";
				peopleName = "";
			}
			page1QuanXuan = bd.getStringArrayList("page1QuanX");
			page2QuanXuan = bd.getStringArrayList("page2QuanX");
			if (page1QuanXuan == null) {
				page1QuanXuan = new ArrayList<String>();
			}
			if (page2QuanXuan == null) {
				page2QuanXuan = new ArrayList<String>();
			}
			// 读取第一个标签页的状态数据
			if (page1QuanXuan != null) {
				// Each entry has the form "key&&value" and must contain "&&" with text after it,
				// otherwise val[1] throws. A later entry with the same key replaces the earlier
				// map. The value false means select-all is active for that entry.
				for (int i = 0; i < page1QuanXuan.size(); i++) {
					String[] val = page1QuanXuan.get(i).split("&&");
					String key = val[0];
					HashMap<String, Boolean> map = new HashMap<String, Boolean>();
					map.put(val[1], false);
					System.out.println(key + "--key-" + val[1]);
					pageFirstCaoZuoQuanXuan.put(key, map);
				}
			}
			// 读取第二个标签页的状态数据
			if (page2QuanXuan != null) {
				for (int i = 0; i < page2QuanXuan.size(); i++) {
					String[] val = page2QuanXuan.get(i).split("&&");
					String key = val[0];
					HashMap<String, Boolean> map = new HashMap<String, Boolean>();
					map.put(val[1], false);
					pageSecondQuanXuan.put(key, map);
				}
			}
		}
		// 加载viewPages
		views = new ArrayList<View>();
		InitImageView();
		InitTextView();
		viewPager = (ViewPager) findViewById(R.id.xuanZePeople_vPager);
		LayoutInflater mInflater = getLayoutInflater();
		// ----------------------------------------------
		view1 = mInflater.inflate(R.layout.activity_xuan_ze_people_page, null);
		LinearLayout tree_linear = (LinearLayout) view1.findViewById(R.id.xuenZePeople_MainTitle);
		tree_linear.setVisibility(View.VISIBLE);
		// 分类选择的spinner
		SpinnerAlertDialog spinnerDanWei = (SpinnerAlertDialog) view1.findViewById(R.id.xuanZeBuMeng_Spinner);
		spinnerDanWei.setVisibility(View.VISIBLE);
		ArrayAdapter<String> arrAdp1 = new ArrayAdapter<String>( XuanZePeopleActivity.this, R.layout.public_text_item, textFenLei);
		spinnerDanWei.setAdapter(arrAdp1);
		spinnerDanWei.setTitle("分类选择");
		spinnerDanWei.setText(textFenLei);
		spinnerDanWei.setValue(valueFenLei);
		// position is 0 to 2 and indexes textFenLei and valueFenLei; it only triggers a load once
		// buMengFormFalg is true, which single-unit mode sets in onCreate and the unit spinner
		// sets after its first choice.
		spinnerDanWei.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				proBar.setProgress(0);
				proBar.show();
				viewFenLeiPos = position;
				textView1.setText(textFenLei[position]);
				if (buMengFormFalg) {
					fenLeiWebRun(valueFenLei[position]);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// 点击单位的spinner，加载对应的单位数据
		final SpinnerAlertDialog spinnerDialog1 = (SpinnerAlertDialog) view1
				.findViewById(R.id.xuanZeDanWei_Spinner);
		danWeiDialogValues = new ArrayList<String>();
		if (!danWeiFormFalg) {
			// The first callback from the unit spinner ignores its position and looks up the
			// logged-in user's unit instead, so the screen opens on the user's own unit.
			firstDanWeiDialog = true;
			spinnerDialog1.setVisibility(View.VISIBLE);
			spinnerDialog1.setTitle("单位选择");
			// 首次打开会触发一次
			spinnerDialog1
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int position, long arg3) {
							proBar.setProgress(0);
							proBar.show();
							if (firstDanWeiDialog) {
								
								firstDanWeiDialog = false;
								// danWeiDialogValues and danWeiDialogTexts are parallel lists
								// built by addNode, so index i of one matches index i of the other
								// and the spinner index.
								for (int i = 0; i < danWeiDialogValues.size(); i++) {
									if (LoginBean
											.getCurrentUserInfo(
													XuanZePeopleActivity.this)
											.getDwId()
											.equals(danWeiDialogValues.get(i))) {
										par.put("dwid",
												danWeiDialogValues.get(i));
										titleTextView.setText(danWeiDialogTexts
												.get(i));
										((SpinnerAlertDialog)arg0).setIndex(i);
										break;
									}
								}
							} else {

								par.put("dwid", danWeiDialogValues.get(position));
								titleTextView.setText(danWeiDialogTexts.get(position));
							}
							// This branch only exists when danWeiFormFalg is false. It enables
							// category loading and then reloads the current category for the new
							// unit.
							if (!danWeiFormFalg) {
								buMengFormFalg = true;
								fenLeiWebRun(valueFenLei[viewFenLeiPos]);
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}
					});

		} else {
			LinearLayout spinnerDanWeiLay = (LinearLayout) view1.findViewById(R.id.xuanZeDanWei_Layout);
			spinnerDanWeiLay.setVisibility(View.GONE);
			LinearLayout xuanZeBuMengLay = (LinearLayout) view1.findViewById(R.id.xuanZeBuMeng_Layout);
			// In single-unit mode the category picker takes 40% of the screen width with a fixed
			// 100 px left margin, because the unit picker beside it is gone.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			(int) (OAUtil.widthPixels * 0.4),
			LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = 100;
			xuanZeBuMengLay.setLayoutParams(lp);
			spinnerDialog1.setVisibility(View.GONE);
		}
		
		// Loads the unit tree once. The JSON object needs VerifyInfo true and a "dw" array whose
		// id, mc and fid fields become nodes. The nodes are linked into a tree and then flattened
		// depth-first into the spinner's labels and values.
		webServiceRun(par, "XtlxrBmDw", new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				String result = msg.getData().getString("datasource");
				// Returns before touching any view when the inherited activeIsFinish flag is set.
				if (XuanZePeopleActivity.this.activeIsFinish) {
					return false;
				}
				boolean isValid = WebHandler.handleMessage(result,
						XuanZePeopleActivity.this);
				if (!isValid) {
					return false;
				}
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(result);
					boolean isSu = jsonObject
							.getBoolean("VerifyInfo");
					if (isSu) {
						JSONArray dwArray = jsonObject
								.getJSONArray("dw");
						String[] dwName = { "id", "mc", null, "fid" };
						List<Node> nodes = OAUtil.getListNode(dwArray, dwName);
						danWeiDialogTexts = new ArrayList<String>();
						Node root = getAdapterRoot(nodes);
						danWeiDialogTexts = addNode(root, danWeiDialogTexts);
						ArrayAdapter<String> arrAdp = new ArrayAdapter<String>(
								XuanZePeopleActivity.this,
								R.layout.public_text_item, danWeiDialogTexts);
						spinnerDialog1.setAdapter(arrAdp);
						spinnerDialog1.setRoot(root);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(XuanZePeopleActivity.this, "数据解析出错",
							Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		}));

		// On page 0 a tap only expands or collapses the tapped tree row.
		listViews[0] = (ListView) view1.findViewById(R.id.xuanZePeople_list_info);
		listViews[0].setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((TreeAdapter) parent.getAdapter()).ExpandOrCollapse(position);
			}
		});
		// ---------------------------------------------
		caoZuo1 = (TextView) view1.findViewById(R.id.xuanZePeople_caoZuo);

		caoZuo1.setText("全选");
		caoZuo1.setOnClickListener(new checkBoxOnClickListener());
		// -------------------------------------------
		view2 = mInflater.inflate(R.layout.activity_xuan_ze_people_page, null);
		listViews[1] = (ListView) view2.findViewById(R.id.xuanZePeople_list_info);
		listViews[1].setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CheckBox cb = (CheckBox) view.findViewById(R.id.chbSelect);
				((TreeAdapter) parent.getAdapter()).notifyDataSetChanged();
			}
		});
		caoZuo2 = (TextView) view2.findViewById(R.id.xuanZePeople_caoZuo);
		caoZuo2.setText("全选");
		caoZuo2.setOnClickListener(new checkBoxOnClickListener());
		view3 = mInflater.inflate(R.layout.activity_xuan_ze_people_page, null);
		// 已选人员删除功能
		TextView caoDiao3 = (TextView) view3.findViewById(R.id.xuanZePeople_caoZuo);
		caoDiao3.setText("清空");
		// The clear button sits on the third page, so currIndex is normally 2 here and the
		// selected list is replaced by an empty root. It then resets select-all on pages 0 and 1
		// and stores true for the current unit, department and category, so both buttons read "全选"
		// again.
		caoDiao3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TreeAdapter adapter1 = (TreeAdapter) listViews[currIndex].getAdapter();
				Node roote = new Node("", "-1");
				adapter1.setRoot(roote);
				adapter1.notifyDataSetChanged();
				TreeAdapter adapter2 = (TreeAdapter) listViews[0].getAdapter();
				if (adapter2 != null) {
					adapter2.setisQuanXuan(-1);
					adapter2.notifyDataSetInvalidated();
				}

				TreeAdapter adapter3 = (TreeAdapter) listViews[1].getAdapter();
				if (adapter3 != null) {
					adapter3.setisQuanXuan(-1);
					adapter3.notifyDataSetInvalidated();
					caoZuo2.setText("全选");
					if (pageSecondQuanXuan.get(par.get("dwid")) != null) {
						pageSecondQuanXuan.get(par.get("dwid")).put(bmIdPageSecond, true);
					}
				}

				if (pageFirstCaoZuoQuanXuan.get(par.get("dwid")) != null) {
					pageFirstCaoZuoQuanXuan.get(par.get("dwid")).put(
							valueFenLei[viewFenLeiPos], true);
				}
				caoZuo1.setText("全选");
			}
		});
		// 已经加入的人员列表
		listViews[2] = (ListView) view3.findViewById(R.id.xuanZePeople_list_info);
		// Rebuilds the selected list from the incoming strings. Names are split on "，" first and
		// on "," if the counts differ. Example: names "A，B" with ids "1,2" give two children under
		// root "-1". There must be at least as many names as ids.
		Node root = new Node("", "-1");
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
				root.add(node);
				node.setFid("-1");
				node.setParent(root);
			}
		}
		
		// Page 2 is a flat list without icons or checkboxes, and each row carries delete text;
		// deletes come back through shanChuPeople.
		TreeAdapter adapter = new TreeAdapter(this, root);
	    adapter.setIcon(false);//是否需要图标
	    adapter.setJiaZaiText(false);//添加默认的-----正在加载
	    adapter.setShanChuText(true);
	    adapter.setCheckBox(false);
	    adapter.setExpandLevel(0);
		listViews[2].setAdapter(adapter);
		listViews[2].setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				((TreeAdapter) arg0.getAdapter()).ExpandOrCollapse(position);
			}
		});

		views.add(view1);
		views.add(view2);
		views.add(view3);
		// Page order 0, 1, 2 matches listViews, the three header tabs and the cursor positions.
		viewPager.setAdapter(new OAPageAdapter(views));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		LinearLayout waibuEmail = (LinearLayout) view1.findViewById(R.id.xuanZe_people_add_waibu_Mail_Lay);
		waibuEmail.setVisibility(View.GONE);
	}

	/**
	 * Pre-order walk that skips the synthetic root "-1". Besides filling texts, it appends each
	 * value to danWeiDialogValues so that the two lists stay index-aligned.
	 */
	private List<String> addNode(Node root, List<String> texts) {
		if (!"-1".equals(root.getValue())) {
			String text = root.getText();
			String value = root.getValue();
			danWeiDialogValues.add(value);
			texts.add(text);
		}
		if (!root.isLeaf()) {
			for (int i = 0; i < root.getChildren().size(); i++) {
				addNode(root.getChildren().get(i), texts);
			}
		}
		return texts;
	}

	/**
	 * strlb is the web method name for the current category. A unit and category pair that is not
	 * cached gets a select-all entry defaulting to true ("全选") and a request. The handler records
	 * the category and dwid at request time, so a late reply is cached under the key that asked
	 * for it. A cached pair is shown at once.
	 */
	private void fenLeiWebRun(String strlb) {
		if (getHashMapRoot(par.get("dwid"),
				valueFenLei[viewFenLeiPos]) == null) {
			// 该单位该分类暂无数据，首先查询该单位是否查询过
			if (pageFirstCaoZuoQuanXuan.get(par.get("dwid")) == null) {
				// 该单位从来没查询过
				HashMap<String, Boolean> map = new HashMap<String, Boolean>();
				map.put(valueFenLei[viewFenLeiPos], true);
				pageFirstCaoZuoQuanXuan.put(par.get("dwid"), map);
				caoZuo1.setText("全选");
			} else {
				HashMap<String, Boolean> map = pageFirstCaoZuoQuanXuan.get(par
						.get("dwid"));
				if (map.get(valueFenLei[viewFenLeiPos]) != null) {
					if (map.get(valueFenLei[viewFenLeiPos])) {
						caoZuo1.setText("全选");
					} else {
						caoZuo1.setText("取消全选");
					}
				} else {
					map.put(valueFenLei[viewFenLeiPos], true);
					caoZuo1.setText("全选");
				}
				pageFirstCaoZuoQuanXuan.put(par.get("dwid"), map);
			}
			FxbkLbHandler fxbkLbHandler = new FxbkLbHandler();
			fxbkLbHandler.fenLeiPos = viewFenLeiPos;
			fxbkLbHandler.dwid = par.get("dwid");
			webServiceRun(par, strlb, fxbkLbHandler);
		} else {
			// 该单位该分类有数据
			if (pageFirstCaoZuoQuanXuan.get(par.get("dwid")).get(
					valueFenLei[viewFenLeiPos])) {
				caoZuo1.setText("全选");
			} else {
				caoZuo1.setText("取消全选");
			}
			Node nodes = getHashMapRoot(par.get("dwid"),
					valueFenLei[viewFenLeiPos]);
			// A new adapter is built over the cached root, so the checked flags kept in those
			// nodes reappear while expansion restarts at level 0.
			setPreson(nodes, listViews[currIndex], true);
			if (nodes.getChildren()==null||nodes.getChildren().size() == 0) {
				Toast.makeText(XuanZePeopleActivity.this, "抱歉，没有数据", Toast.LENGTH_SHORT)
						.show();
			}
			proBar.setProgress(100);
			proBar.dismiss();
		}
	}

	/**
	 * Example: a 1080 px screen and a 60 px cursor give offset (360 - 60) / 2 = 150, centring the
	 * cursor under the first tab.
	 */
	private void InitImageView() {
		imageView = (ImageView) findViewById(R.id.xuanZePeople_cursor);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.form_info_cusor).getWidth();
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

	/**
	 * Walks node's subtree recursively and mirrors each node's checked flag into the flat list
	 * under root. A checked node is copied, text and value only, when no child of root has the
	 * same value, and an unchecked node removes children with its value. The mutated root is
	 * returned.
	 */
	private Node updateNode(Node node, Node root) {
		for (Node n : node.getChildren()) {
			Node temp = new Node(n.getText(), n.getValue());
			boolean isHave = true;
			List<Node> times = root.getChildren();
			for (Node st : times) {
				if (st.getValue().equals(n.getValue())) {
					isHave = false;
					break;
				}
			}
			if (n.isChecked()) {
				if (isHave) {
					root.add(temp);
				}
			} else {
				List<Node> nodes = root.getChildren();
				for (int i = 0; i < nodes.size(); i++) {
					if (nodes.get(i).getValue().equals(n.getValue())) {
						root.remove(i);
					}
				}
			}
			if (n.getChildren() != null && n.getChildren().size() > 0) {
				updateNode(n, root);
			}
		}
		return root;
	}

	/**
	 * 添加人员显示
	 * 
	 * @param node
	 *            勾选的人员
	 */
	public void updateSelectedPeople(Node node) {
		TreeAdapter adapte = (TreeAdapter) listViews[2].getAdapter();
		Node root = adapte.getRoot();
		// 添加全选功能
		if ("-1".equals(node.getValue())) {
			root = updateNode(node, root);
		} else {
			String text = node.getText();
			if (currIndex == 0) {
				text = "【" + text + "】";
			}
			Node temp = new Node(text, node.getValue());
			// Unlike updateNode, this path adds the node without first checking for an existing
			// child with the same value.
			if (node.isChecked()) {
				temp.setChecked(true);
				root.add(temp);
			} else {
				List<Node> nodes = root.getChildren();
				for (int i = 0; i < nodes.size(); i++) {
					if (nodes.get(i).getValue().equals(temp.getValue())) {
						root.remove(i);
					}
				}
			}
		}
		adapte.setRoot(root);
		adapte.notifyDataSetChanged();
	}

	/**
	 * 删除人员显示
	 */
	public void shanChuPeople(Node node) {
		TreeAdapter adapter = (TreeAdapter) listViews[2].getAdapter();
		Node root = adapter.getRoot();
		for (int i = 0; i < root.getChildren().size(); i++) {
			if (node.getValue().equals(root.getChildren().get(i).getValue())) {
				root.remove(i);
				break;
			}
		}
		adapter.setRoot(root);
		adapter.notifyDataSetChanged();
		if (!falseCheck(node, listViews[1])) {
			falseCheck(node, listViews[0]);
		}
		proBar.setProgress(100);
		proBar.dismiss();
	}

	/**
	 * Returns true only when the list has an adapter, the value occurs somewhere in its tree, and
	 * the node was unchecked. It also resets select-all to 0 and collapses to level 0.
	 */
	private boolean falseCheck(Node node, ListView listView) {
		TreeAdapter adapter1 = (TreeAdapter) listView.getAdapter();
		Node root = null;
		if (adapter1 != null) {
			root = adapter1.getRoot();
			boolean match = matchTree(node, root);
			if (match) {
				root = falseUpdateRoot(node, root);
				if (root != null) {
					adapter1.setRoot(root);
					adapter1.setExpandLevel(0);
					adapter1.setisQuanXuan(0);
					adapter1.notifyDataSetChanged();
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Depth-first search by value that unchecks the first match. It returns the root it was called
	 * with when a match lies below, or null when none does; a null result is what stops the caller
	 * from refreshing.
	 */
	private Node falseUpdateRoot(Node node, Node root) {
		for (int i = 0; i < root.getChildren().size(); i++) {
			if (node.getValue().equals(root.getChildren().get(i).getValue())) {
				root.getChildren().get(i).setChecked(false);
				return root;
			} else if (root.getChildren().get(i).getChildren() != null
					&& root.getChildren().get(i).getChildren().size() > 0) {
				Node node2 = falseUpdateRoot(node, root.getChildren().get(i));
				if (node2 != null) {
					root.getChildren().set(i, node2);
					return root;
				}
			}
		}
		return null;
	}

	/**
	 * 隐式添加资源列表
	 * 
	 * @param node
	 *            添加的对象
	 */
	public void addPeople(Node node) {
		proBar.setProgress(0);
		proBar.show();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("strlb", strlbs[viewFenLeiPos]);
		bmIdPageSecond = node.getValue();
		map.put("bmid", node.getValue());
		map.put("dwid", par.get("dwid"));
		webServiceRun(map, "XRrybind", addPeopleHandler);
	}

	/**
	 * 根据key获取数据
	 * 
	 * @return 对应单位和分类的根节点，没有则为null
	 */
	private Node getHashMapRoot(String dwid, String strlb) {
		Node nodes = null;
		if (pageFirstNodes.get(dwid) != null) {
			if (pageFirstNodes.get(dwid).get(strlb) != null) {
				nodes = pageFirstNodes.get(dwid).get(strlb);
			}
		}
		return nodes;
	}


	/**
	 * Turns a flat node list into a tree under a new root "-1". It first checks each node whose
	 * value appears anywhere on page 2. Nodes with a null or "-1" fid become top-level, and others
	 * attach to the first node whose value equals their fid. Example: A(1, fid -1) and B(2, fid 1)
	 * give root→A→B. A node whose parent is not in the list is left out.
	 */
	private Node getAdapterRoot(List<Node> nodes) {
		Node root = new Node("", "-1");
		for (int i = 0; i < nodes.size(); i++) {
			Node node = nodes.get(i);
			TreeAdapter adapter = (TreeAdapter) listViews[2].getAdapter();
			if (adapter != null) {
				Node ro = adapter.getRoot();
				// 单位人员存在选中的数据
				if (matchTree(node, ro)) {
					node.setChecked(true);
				}
			}
			if (node.getFid() == null || "-1".equals(node.getFid())) {
				node.setFid("-1");
				node.setParent(root);
				root.add(node);
				continue;
			}
			for (int j = 0; j < nodes.size(); j++) {
				Node temp = nodes.get(j);
				if (temp.getValue().equals(node.getFid())) {
					node.setParent(temp);
					temp.add(node);
					break;
				}
			}

		}
		return root;
	}

	/**
	 * 人员列表ListView
	 * 
	 * @param node
	 *            节点区域
	 * @param listView
	 *            需要显示的listView
	 */
	private void setPreson(Node node, ListView listView, Boolean checkBox) {
		TreeAdapter adapter = new TreeAdapter(this, node);
		adapter.setIcon(checkBox);
		adapter.setJiaZaiText(checkBox);
		adapter.setExpandedCollapsedIcon(R.drawable.minus, R.drawable.plus);
		adapter.setExpandLevel(0);
		listView.setAdapter(adapter);
	}

	// 判断已选择人员在已选列表中的判断
	private boolean matchTree(Node value, Node node) {
		List<Node> ts = node.getChildren();
		for (Node t : ts) {
			if (t.getValue().equals(value.getValue())) {
				return true;
			} else if (t.getChildren() != null && t.getChildren().size() > 0) {
				boolean is = matchTree(value, t);
				if (is) {
					return is;
				}
			}
		}
		return false;
	}

	/**
	 * 头标点击监听 0 1 2
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * These initialisers run when the listener is created in onCreate, after InitImageView has
		 * set offset and bmpW. Example: 150 * 2 + 60 = 360 px per tab.
		 */
		int one = offset * 2 + bmpW;// 两个相邻页面的偏移量
		int two = one * 2;// 三个相邻页面的偏移量

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int arg0) {
			Animation animation = null;
			switch (arg0) {
			case 0:
				textView1.setTextColor(0xffffe546);
				textView2.setTextColor(Color.WHITE);
				textView3.setTextColor(Color.WHITE);
				break;
			case 1:
				textView1.setTextColor(Color.WHITE);
				textView2.setTextColor(0xffffe546);
				textView3.setTextColor(Color.WHITE);
				break;
			case 2:
				textView1.setTextColor(Color.WHITE);
				textView2.setTextColor(Color.WHITE);
				textView3.setTextColor(0xffffe546);
				break;

			}
			// Moves the cursor from the old tab to the new one before currIndex is overwritten.
			// setFillAfter keeps it at the end position.
			animation = new TranslateAnimation(one * currIndex, one * arg0, 0,
					0);
			currIndex = arg0;
			animation.setFillAfter(true);
			animation.setDuration(300);
			imageView.startAnimation(animation);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击物理返回按钮的处理
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.putExtra("peopleName", peopleName);
			intent.putExtra("peopleId", peopleNameId);
			intent.putExtra("bzPos", bzPos);
			XuanZePeopleActivity.this.setResult(RESULT_OK, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when its activity is destroyed leaks its window, so it is
		// dismissed first.
		if (proBar != null && proBar.isShowing()) {
			proBar.dismiss();
		}
		super.onDestroy();
		if(viewPager!=null){
			viewPager.setAdapter(null);
			viewPager.removeAllViews();
		}
	}

	/**
	 * Shared by the page 0 and page 1 buttons. The button's label is the state: "全选" applies
	 * select-all (1) and stores false, and any other label clears it (-1) and stores true.
	 * Afterwards the adapter root, value "-1", goes to updateSelectedPeople to sync page 2.
	 */
	class checkBoxOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			TreeAdapter adapter = (TreeAdapter) listViews[currIndex].getAdapter();
			TextView checkBox = (TextView) v;
			if ("全选".equals(checkBox.getText())) {
				if (adapter == null) {
					Toast.makeText(XuanZePeopleActivity.this, "抱歉，没有数据",
							Toast.LENGTH_SHORT).show();
					return;
				}
				//全选
				adapter.setisQuanXuan(1);
				// 判断是第一个竖向列表，还是第二个竖向列表
				// 存在不同的列表，list使用不同的保存到不同的arraylist
				if (currIndex == 0) {
					// The current unit must already have a map here; fenLeiWebRun for page 0 and
					// AddPeopelHandler for page 1 create it.
					pageFirstCaoZuoQuanXuan.get(par.get("dwid")).put(valueFenLei[viewFenLeiPos], false);
				} else if (currIndex == 1) {
					pageSecondQuanXuan.get(par.get("dwid")).put(bmIdPageSecond, false);
				}
				checkBox.setText("取消全选");

			} else {
				// 判断是第一个竖向列表，还是第二个竖向列表
				// 存在不同的列表，list使用不同的保存到不同的arraylist
				if (currIndex == 0) {
					pageFirstCaoZuoQuanXuan.get(par.get("dwid")).put(valueFenLei[viewFenLeiPos], true);
				} else if (currIndex == 1) {
					pageSecondQuanXuan.get(par.get("dwid")).put(bmIdPageSecond, true);
				}
				adapter.setisQuanXuan(-1);
				checkBox.setText("全选");
			}
			Node node = adapter.getRoot();
			updateSelectedPeople(node);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * fenLeiPos and dwid are set by fenLeiWebRun before the request, so the reply is cached under
	 * the request's unit and category, not under whatever is selected when it arrives.
	 */
	class FxbkLbHandler extends Handler {
		int fenLeiPos;
		String dwid;
		public FxbkLbHandler() {
			super();
		}

		public FxbkLbHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("datasource");
			if (XuanZePeopleActivity.this.activeIsFinish) {
				return;
			}
			proBar.setProgress(100);
			proBar.dismiss();
			boolean isValid = WebHandler.handleMessage(result,
					XuanZePeopleActivity.this);
			if (!isValid) {
				return;
			}
			Node root = null;
			try {
				// The reply is a bare JSON array. An empty string or "anyType{}" counts as no data
				// and caches an empty root, so that pair is not requested again.
				if (result.length() > 0 && !"anyType{}".equals(result)) {
					pageFirstArray = new JSONArray(result);
					String[] names = jsonNameList.get(fenLeiPos);
					List<Node> nodes = OAUtil.getListNode(pageFirstArray,names);
					root = getAdapterRoot(nodes);
				} else {
					root = new Node("", "-1");
					Toast.makeText(XuanZePeopleActivity.this, "抱歉，没有数据",
							Toast.LENGTH_SHORT).show();
				}
				// An existing cached tree for this pair is kept and the new one is only displayed.
				if (pageFirstNodes.get(dwid) == null) {
					HashMap<String, Node> map = new HashMap<String, Node>();
					map.put(valueFenLei[fenLeiPos], root);
					pageFirstNodes.put(dwid, map);
				} else {
					HashMap<String, Node> map = pageFirstNodes.get(dwid);
					if (map.get(valueFenLei[fenLeiPos]) == null) {
						map.put(valueFenLei[fenLeiPos], root);
					}
				}
				setPreson(root, listViews[0], true);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(XuanZePeopleActivity.this, "加载错误",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Handles the "XRrybind" reply. It needs VerifyInfo true and an "RYXX" people array, sets the
	 * page 1 button from pageSecondQuanXuan (default true, "全选"), switches to page 1 and shows the
	 * people.
	 */
	class AddPeopelHandler extends Handler {
		public AddPeopelHandler() {
			super();
		}

		public AddPeopelHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("datasource");
			if (XuanZePeopleActivity.this.activeIsFinish) {
				return;
			}
			boolean isValid = WebHandler.handleMessage(result,
					XuanZePeopleActivity.this, proBar);
			if (!isValid) {
				return;
			}
			JSONObject jsonObject;
			try {

				jsonObject = new JSONObject(result);
				boolean isSu = jsonObject.getBoolean("VerifyInfo");
				if (isSu) {
					if (pageSecondQuanXuan.get(par.get("dwid")) == null) {//单位
						HashMap<String, Boolean> map = new HashMap<String, Boolean>();
						map.put(bmIdPageSecond, true);
						pageSecondQuanXuan.put(par.get("dwid"), map);
						caoZuo2.setText("全选");
					} else {//部门
						if (pageSecondQuanXuan.get(par.get("dwid")).get(
								bmIdPageSecond) == null) {//部门
							pageSecondQuanXuan.get((par.get("dwid"))).put(
									bmIdPageSecond, true);
							caoZuo2.setText("全选");
						} else {
							if (pageSecondQuanXuan.get((par.get("dwid")))
									.get(bmIdPageSecond))
								caoZuo2.setText("全选");
							else
								caoZuo2.setText("取消全选");
						}
					}
					
					// Switching first matters because onPageSelected updates currIndex, and
					// setPreson below fills listViews[currIndex].
					viewPager.setCurrentItem(1);

					JSONArray dwArray = jsonObject.getJSONArray("RYXX");
					if (dwArray.length() == 0) {
						Toast.makeText(XuanZePeopleActivity.this, "没有人员",
								Toast.LENGTH_SHORT).show();
					}
					// People have no parent field, so every person becomes a direct child of the
					// new root.
					String[] strings = {"id","xm",null,null}; 
					List<Node> nodes = OAUtil.getListNode(dwArray,strings);
					// 转化Node
					Node root = getAdapterRoot(nodes);
					setPreson(root, listViews[currIndex], false);
				} else {
					Toast.makeText(XuanZePeopleActivity.this, "操作错误",
							Toast.LENGTH_SHORT).show();
				}
				proBar.setProgress(100);
				proBar.dismiss();
			} catch (JSONException e) {
				proBar.setProgress(100);
				proBar.dismiss();
				e.printStackTrace();
				Toast.makeText(XuanZePeopleActivity.this, "加载错误",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the lists received at start are saved, not the select-all maps changed during the
		// session.
		outState.putBoolean("danWeiFormFalg", danWeiFormFalg);
		outState.putString("peopleName", peopleName);
		// onCreate reads the selected ids back under "peopleId"
		outState.putString("peopleId", peopleNameId);
		outState.putInt("bzPos", bzPos);
		outState.putStringArrayList("page1QuanX", page1QuanXuan);
		outState.putStringArrayList("page2QuanX", page2QuanXuan);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with nothing added leaves the options menu empty.
		return true;
	}
}
