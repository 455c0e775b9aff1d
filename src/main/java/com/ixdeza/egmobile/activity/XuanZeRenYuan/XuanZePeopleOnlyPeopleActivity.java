/*
 * Runs a three-page people picker: the first page shows a department, duty or post tree for one
 * unit, the second a checkbox list of people, and the third the people chosen so far, which is the
 * result. The unit id in par drives every request, and each reply comes back as a Handler message
 * whose "datasource" string is parsed into Node trees. Trees loaded per unit and category are
 * cached in pageFirstNodes. Select-all states per unit are kept in two maps whose Boolean is true
 * while the button reads "全选". Checking nodes on either list syncs into the third list's adapter
 * root, whose children are joined into the names and ids handed back through setResult.
 */
package com.ixdeza.egmobile.activity.XuanZeRenYuan;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.ixdeza.checkbox.SmoothCheckBox;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.adapter.OAPageAdapter;
import com.ixdeza.egmobile.adapter.SegmentedControl.AndroidSegmentedControlView;
import com.ixdeza.egmobile.adapter.TreeDanWeiAdapter;
import com.ixdeza.egmobile.adapter.xuanZeRenYuan.PeopleTreeAdapter;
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

public class XuanZePeopleOnlyPeopleActivity extends SlidingFragmentActivity{

	/**
	 * Holds view1, view2 (only when isDanXuan is 0) and view3, in that order, so page indices
	 * shift when view2 is left out.
	 */
	private ViewPager viewPager;
	private List<View> views;
	private ImageView imageView;
	private TextView textView1,textView2,textView3;
	/**
	 * Left margin of the tab cursor, computed in InitImageView so the cursor image sits centred
	 * under its tab.
	 */
	private int offset = 0;
	/**
	 * Index of the page now shown; many methods use it to choose which ListView to refill.
	 */
	private int currIndex = 0;
	private int bmpW;
	private View view1,view2,view3;
	private TextView titleTextView,caoZuo1,caoZuo2;
	ProgressDialog proBar;
	private boolean danWeiFormFalg;
	private boolean buMengFormFalg;
	/**
	 * Per category (department, duty, post), the four JSON key names that OAUtil.getListNode reads
	 * as id, text, order and parent id; only departments have a parent key, so only they form a
	 * tree.
	 */
	private List<String[]> jsonNameList;
	/**
	 * Slot 0 is the category tree on view1, slot 1 the people list on view2, slot 2 the
	 * chosen-people list on view3, whose adapter root holds the result.
	 */
	private ListView[] ListView = new ListView[3];
	private boolean[] pageFirstQuanXuanCheck = new boolean[3];
	/**
	 * Index into strlbs, valueFenLei and textFenLei for the category selected in the segmented
	 * control.
	 */
	private int viewFenLeiPos = 0;
	/**
	 * Unit names and ids from the spinner's tree, flattened by addNode in the same order, so index
	 * i in one list matches index i in the other.
	 */
	private List<String> danWeiDialogTexts;
	private List<String> danWeiDialogValues;
	boolean firstDanWeiDialog;
	private String peopleName;
	private String peopleNameId;
	private JSONArray pageFirstArray;
	private String bmIdPageSecond;
	private String[] strlbs = {"BM","ZW","GW"};
	private String[] valueFenLei = { "XRbmxx" , "XRzwxx", "XRgwxx" };
	private String[] textFenLei = { "部门" , "职务", "岗位" };
	/**
	 * Request parameters for every service call; "dwid" is the unit whose data is shown, first the
	 * logged-in user's unit, later the spinner choice.
	 */
	private HashMap<String,String> par = new HashMap<String, String>();
	public AddPeopelHandler addPeopleHandler = new AddPeopelHandler();
	/**
	 * Loaded category trees cached as unit id, then category value (e.g. "XRbmxx"), then root
	 * node, so switching back to a category skips the request.
	 */
	private HashMap<String,HashMap<String,Node>> pageFirstNodes;
	/**
	 * Per unit and category, true while caoZuo1 reads "全选" and false after select-all was applied
	 * and the button reads "取消全选".
	 */
	private HashMap<String,HashMap<String,Boolean>> pageFirstCaoZuoQuanXuan;
	/**
	 * Same select-all flag as pageFirstCaoZuoQuanXuan, but for the people list, keyed by unit and
	 * then by bmIdPageSecond.
	 */
	private HashMap<String,HashMap<String,Boolean>> pageSecondQuanXuan;
	/**
	 * Saved entries of the form "<dwid>&&<key>", read back into the select-all maps when the
	 * activity is recreated.
	 */
	ArrayList<String> page1QuanXuan;
	ArrayList<String> page2QuanXuan;
	int bzPos;
	int isDanXuan;
	public XuanZePeopleOnlyPeopleActivity(){
		
	}
	
	/**
	 * Builds the three pages, restores the incoming or saved selection and starts loading either
	 * the unit list or, in fixed-unit mode, the first category. The extras block must run before
	 * InitImageView and InitTextView, because both read isDanXuan to decide between two and three
	 * tabs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xuan_ze_only_people);
		jsonNameList = new ArrayList<String[]>();
		String[] bumenNames = new String[]{"bmid","bmmc","wzh","bmfid"};
		String[] zhiNames = new String[]{"zwid","zwmc","wzh",null};
		String[] gangweiNames = new String[]{"gwid","gwmc","wzh",null};
		jsonNameList.add(bumenNames);
		jsonNameList.add(zhiNames);
		jsonNameList.add(gangweiNames);
		page1QuanXuan = new ArrayList<String>();
		page2QuanXuan = new ArrayList<String>();
		pageFirstNodes = new HashMap<String,HashMap<String,Node>>();
		pageFirstCaoZuoQuanXuan = new HashMap<String,HashMap<String,Boolean>>();
		pageSecondQuanXuan = new HashMap<String,HashMap<String,Boolean>>();
		
		
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);

	    getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);

    	getSlidingMenu().setFadeDegree(0.35f);

        // Disables swiping the sliding menu open, so it cannot cover the pages.
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);	
        setBehindContentView(R.layout.activity_swgllist_menu_frame);
		// The dialog is shown at once and stays up until a reply handler or a cache hit sets
		// progress to 100 and dismisses it.
		proBar = new ProgressDialog(this);
		proBar.setMessage("加载中......");
		proBar.show();
		proBar.setMax(100);
		proBar.setProgress(0);
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.head_menu);
		linearLayout.setVisibility(View.VISIBLE);
		TextView textView = (TextView)findViewById(R.id.head_menu_text);
		textView.setText("返回");
		linearLayout.setOnClickListener(new View.OnClickListener(){
			 public void onClick(View v) {
				 // Back in the header returns the names and ids unchanged from what was passed in
				 // or restored, not the current third-page list.
				 Intent resultIntent = new Intent();
				 resultIntent.putExtra("peopleName", peopleName);
				resultIntent.putExtra("peopleId", peopleNameId);
				resultIntent.putExtra("bzPos", bzPos);
				setResult(RESULT_OK, resultIntent);
				XuanZePeopleOnlyPeopleActivity.this.finish();
			 }
		});
		TextView bntHome = (TextView)findViewById(R.id.home);
		bntHome.setText("完成");
		bntHome.setVisibility(View.VISIBLE);
		bntHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Finish reads the chosen list's root children and joins names with a full-width
				// comma and ids with a plain comma. Two children A (id 7) and B (id 9) give "A，B"
				// and "7,9"; no children give two empty strings.
				PeopleTreeAdapter adapter = (PeopleTreeAdapter)ListView[2].getAdapter();
				List<Node> children = adapter.getRoot().getChildren();
				peopleName = "";
				peopleNameId = "";
				if(children.size() > 0){
					for (Node node : children) {
						if(peopleNameId.length() == 0){
							peopleName = node.getText();
							peopleNameId = node.getValue();
						}else{
							peopleName = peopleName + "，" + node.getText();
							peopleNameId = peopleNameId + "," + node.getValue();
						}
					} 
				}
				Intent resultIntent = new Intent();
				resultIntent.putExtra("peopleName", peopleName);
				resultIntent.putExtra("peopleId", peopleNameId);
				resultIntent.putExtra("bzPos", bzPos);
				setResult(RESULT_OK, resultIntent);
				XuanZePeopleOnlyPeopleActivity.this.finish();
			}
		});
		titleTextView = (TextView) findViewById(R.id.titel_text);
		// Starts on the logged-in user's unit; the spinner may replace this id later.
		par.put("dwid", LoginBean.getCurrentUserInfo(this).getDwId());
		Bundle bunde = this.getIntent().getExtras();
		// After recreation the saved state replaces the launch extras, which is why
		// onSaveInstanceState writes the same keys.
		if(savedInstanceState != null){
			bunde = savedInstanceState;
		}
		if(bunde != null){
			String share = bunde.getString("xuanZeFlag");
			// Fixed-unit mode: the title shows the own unit and the first category is loaded at
			// once, since no spinner choice will trigger it. A saved danWeiFormFalg restores this
			// mode because "xuanZeFlag" itself is not saved.
			if("formInfoFaSong".equals(share) || bunde.getBoolean("danWeiFormFalg")){
				danWeiFormFalg = true;
				titleTextView.setText("本单位");
				buMengFormFalg = true;
				fenLeiWebRun(valueFenLei[viewFenLeiPos], viewFenLeiPos);
				
			}else{
				danWeiFormFalg = false;
				buMengFormFalg = false;
			}
			peopleName = bunde.getString("peopleName");
			peopleNameId = bunde.getString("peopleId");
			// A missing or mistyped value falls back to 0; for isDanXuan, 0 means the three-page
			// layout with the people list.
			try {
				bzPos =  bunde.getInt("bzPos");
			} catch (Exception e) {
				bzPos = 0;
			}
			try {
				isDanXuan =  bunde.getInt("isDanXuan");
			} catch (Exception e) {
				isDanXuan = 0;
			}
			// With no ids both strings become empty, so the later length and split calls never see
			// null.
			if(peopleNameId == null){peopleNameId = "";peopleName = "";}
			page1QuanXuan = bunde.getStringArrayList("page1QuanX");
			page2QuanXuan = bunde.getStringArrayList("page2QuanX");
			if(page1QuanXuan == null){page1QuanXuan = new ArrayList<String>();}
			if(page2QuanXuan == null){page2QuanXuan = new ArrayList<String>();}
			// Each entry has the form "<dwid>&&<key>"
			if(page1QuanXuan != null){
				// Each entry must contain "&&", or temp[1] throws. The key is stored as false,
				// which shows "取消全选" once that category is loaded.
				for (int i = 0; i < page1QuanXuan.size(); i++) {
					String[] temp = page1QuanXuan.get(i).split("&&");
					String danweiId = temp[0];
					HashMap<String,Boolean> hashMap = new HashMap<String, Boolean>();
					hashMap.put(temp[1], false);
					System.out.println(danweiId + "--key-" + temp[1]);
					pageFirstCaoZuoQuanXuan.put(danweiId, hashMap);
				}
			}
			if(page2QuanXuan != null){
				for (int i = 0; i < page2QuanXuan.size(); i++) {
					String[] temp = page2QuanXuan.get(i).split("&&");
					String danweiId = temp[0];
					HashMap<String,Boolean> hashMap = new HashMap<String, Boolean>();
					hashMap.put(temp[1], false);
					pageSecondQuanXuan.put(danweiId, hashMap);
				}
			}
		}
		
		views = new ArrayList<View>();
		InitImageView();		
		InitTextView();
		viewPager = (ViewPager) findViewById(R.id.xuanZePeople_vPager);
        
        LayoutInflater mInflater = getLayoutInflater();
		view1 = mInflater.inflate(R.layout.activity_xuan_ze_only_people_page,null);
		((LinearLayout)view1.findViewById(R.id.xuenZePeople_MainTitle)).setVisibility(View.GONE);
		AndroidSegmentedControlView segmentedControlView = (AndroidSegmentedControlView)view1.findViewById(R.id.xuenZePeople_controlView);
		try {
			segmentedControlView.setItems(textFenLei, valueFenLei);
			segmentedControlView.setDefaultSelection(0);
			// Maps the chosen segment back to its index, then loads that category only once a unit
			// is fixed (buMengFormFalg), which is set in fixed-unit mode or by the first spinner
			// choice.
			segmentedControlView.setOnSelectionChangedListener(new AndroidSegmentedControlView.OnSelectionChangedListener() {
				         public void newSelection(String name, String value) {
				        	 proBar.setProgress(0);
				        	 proBar.show();
				        	for (int i = 0; i < valueFenLei.length; i++) {
								if(value.equals(valueFenLei[i])){
									viewFenLeiPos = i;
									break;
								}
							}
				        	 if(buMengFormFalg){
				        		 fenLeiWebRun(value, viewFenLeiPos);
				        	 }
				         }
				 });
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        
        
        final Spinner spinnerDialog = (Spinner)findViewById(R.id.xuanZeDanWei_Spinner);
        danWeiDialogValues = new ArrayList<String>();
        if(!danWeiFormFalg){
        	titleTextView.setVisibility(View.GONE);
        	// Asks the "XtlxrBmDw" service for the unit list; the reply's "dw" array is built into
        	// a tree and flattened by addNode, filling the text and id lists in the order the
        	// spinner shows them.
        	webServiceRun(par, "XtlxrBmDw", new Handler(new Handler.Callback() {
				public boolean handleMessage(Message msg) {
					String datasource = msg.getData().getString("datasource");
	   					// Drops the reply once activeIsFinish is set, so a late answer does not
	   					// touch views of a closing activity.
	   					if(activeIsFinish){
	   						return false;
	   					}
	   				if(!WebHandler.handleMessage(datasource,XuanZePeopleOnlyPeopleActivity.this)){
	   					return false;
	   				}
	   				try {
	   					JSONObject jsonObject = null;
							jsonObject = new JSONObject(datasource);
	   					boolean VerifyInfo = jsonObject.getBoolean("VerifyInfo");
	   					if(VerifyInfo){
	   						List<Node> list = OAUtil.getListNode(jsonObject.getJSONArray("dw"), new String[]{"id","mc",null,"fid"});
	   						danWeiDialogTexts = new ArrayList<String>();
	   						Node root = getAdapterRoot(list);
	   						
	   						danWeiDialogTexts = addNode(root, danWeiDialogTexts);
	   						TreeDanWeiAdapter treeDanWeiAdapter = new TreeDanWeiAdapter(XuanZePeopleOnlyPeopleActivity.this, root);
	   						spinnerDialog.setAdapter(treeDanWeiAdapter);
	   					}
	   				} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(XuanZePeopleOnlyPeopleActivity.this, "数据解析出错", Toast.LENGTH_SHORT).show();
					}
					return false;
				}
			}));
        	
        	firstDanWeiDialog = true;
    		spinnerDialog.setVisibility(View.VISIBLE);
    		// Every spinner choice shows the progress dialog and reloads the current category for
    		// the chosen unit, refilling both the tree and the people pages.
    		spinnerDialog.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					proBar.setProgress(0);
					proBar.show();
					TextView textDialogTitle = (TextView)view.findViewById(R.id.danWeiDialogText);
					// The selected spinner row's text is set to white.
					textDialogTitle.setTextColor(Color.parseColor("#FFFFFF"));
					if(firstDanWeiDialog){
						// On the first selection, preselect the current user's unit
						firstDanWeiDialog = false;
						// The first callback ignores the given position and looks up the logged-in
						// user's unit id in danWeiDialogValues; if none matches, par and the title
						// keep their earlier values.
						for (int i = 0; i < danWeiDialogValues.size(); i++) {
							if(LoginBean.getCurrentUserInfo(XuanZePeopleOnlyPeopleActivity.this).getDwId().equals(danWeiDialogValues.get(i))){
								par.put("dwid", danWeiDialogValues.get(i));
								titleTextView.setText(danWeiDialogTexts.get(i));
								((Spinner)parent).setSelection(i);
								break;
							}
						}
						
					}else{
						// Later choices index both lists by position, which holds because addNode
						// filled them in the spinner's order.
						par.put("dwid", danWeiDialogValues.get(position));
						titleTextView.setText(danWeiDialogTexts.get(position));
					}
					if(!danWeiFormFalg){
						buMengFormFalg = true;
						fenLeiWebRun(valueFenLei[viewFenLeiPos], viewFenLeiPos, true);
					}
				}
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
        }else{
			LinearLayout danweiLayout = ((LinearLayout)view1.findViewById(R.id.xuanZeDanWei_Layout));
        	danweiLayout.setVisibility(View.GONE);
        	LinearLayout buMengLayout = ((LinearLayout)view1.findViewById(R.id.xuanZeBuMeng_Layout));
        	// In fixed-unit mode the category control takes 40% of the screen width with a 100 px
        	// left margin, since the unit picker beside it is hidden.
        	LinearLayout.LayoutParams buMengLayout_LayoutParam = new LinearLayout.LayoutParams((int)(OAUtil.widthPixels*0.4),LinearLayout.LayoutParams.WRAP_CONTENT);
        	buMengLayout_LayoutParam.leftMargin = 100;
        	buMengLayout.setLayoutParams(buMengLayout_LayoutParam);
        	spinnerDialog.setVisibility(View.GONE);
        	
        }
        // Tapping a category node opens PeopleInfoListActivity for that node rather than checking
        // it.
        ListView[0] = (ListView)view1.findViewById(R.id.xuanZePeople_list_info);
        ListView[0].setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				addPeople(((PeopleTreeAdapter)parent.getAdapter()).getAlls().get(position));
			}
		});
        caoZuo1 = (TextView)view1.findViewById(R.id.xuanZePeople_caoZuo);
        caoZuo1.setText("全选");
        // caoZuo1 and caoZuo2 share one listener class, which reads the button's own text to
        // decide whether to select or clear.
        caoZuo1.setOnClickListener(new checkBoxOnClickListener());
		view2 = mInflater.inflate(R.layout.activity_xuan_ze_only_people_page,null);
		AndroidSegmentedControlView segmentedControlView2 = (AndroidSegmentedControlView)view2.findViewById(R.id.xuenZePeople_controlView);
		try {
			segmentedControlView2.setItems(textFenLei, valueFenLei);
			segmentedControlView2.setDefaultSelection(0);
			segmentedControlView2.setOnSelectionChangedListener(new AndroidSegmentedControlView.OnSelectionChangedListener() {
				         public void newSelection(String name, String value) {
				        	 proBar.setProgress(0);
				        	 proBar.show();
				        	for (int i = 0; i < valueFenLei.length; i++) {
								if(value.equals(valueFenLei[i])){
									viewFenLeiPos = i;
									break;
								}
							}
				        	 if(buMengFormFalg){
				        		 fenLeiWebRun(value, viewFenLeiPos);
				        	 }
				         }
				 });
		} catch (Exception e) {
			e.printStackTrace();
		}
		ListView[1] = (ListView)view2.findViewById(R.id.xuanZePeople_list_info);
		ListView[1].setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
				// A tap flips the node's checked state, animates the checkbox to match and adds or
				// removes that single person in the chosen list.
				Node nodeChild = (Node)parent.getAdapter().getItem(position);

				SmoothCheckBox smoothCheckBox = (SmoothCheckBox) view.findViewById(R.id.xuanZe_people_checkbox);
				boolean xuanzhong = !nodeChild.isChecked();
				nodeChild.setChecked(xuanzhong);
				smoothCheckBox.setChecked(nodeChild.isChecked(), true);
				updateSelectedPeople(nodeChild);
				((PeopleTreeAdapter)parent.getAdapter()).notifyDataSetChanged();
			}
		});
		caoZuo2 = (TextView)view2.findViewById(R.id.xuanZePeople_caoZuo);
		caoZuo2.setText("全选");
		caoZuo2.setOnClickListener(new checkBoxOnClickListener());
        
        
        
		view3 = mInflater.inflate(R.layout.activity_xuan_ze_only_people_page,null);
		AndroidSegmentedControlView segmentedControlView1 = (AndroidSegmentedControlView)view3.findViewById(R.id.xuenZePeople_controlView);
		segmentedControlView1.setVisibility(View.GONE);
		TextView shanChuText = (TextView)view3.findViewById(R.id.xuanZePeople_caoZuo);
		shanChuText.setText("清空");
		shanChuText.setVisibility(View.GONE);
		// Clearing empties the list on the current page, resets select-all on both source lists
		// and sets their flags back to true. The unit's map in each flag table must already exist,
		// or get returns null and the put throws.
		shanChuText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PeopleTreeAdapter adapter = (PeopleTreeAdapter)ListView[currIndex].getAdapter();
				adapter.setRoot(new Node("","-1"));
				adapter.notifyDataSetChanged();

				adapter = (PeopleTreeAdapter)ListView[0].getAdapter();
				adapter.setisQuanXuan(-1);
				adapter.notifyDataSetInvalidated();
				adapter = (PeopleTreeAdapter)ListView[1].getAdapter();
				if(adapter != null){
					adapter.setisQuanXuan(-1);
					adapter.notifyDataSetInvalidated();
					caoZuo2.setText("全选");
					pageSecondQuanXuan.get(par.get("dwid")).put(bmIdPageSecond, true);
				}
				pageFirstCaoZuoQuanXuan.get(par.get("dwid")).put(valueFenLei[viewFenLeiPos], true);
				caoZuo1.setText("全选");
				
			}
		});

		
		ListView[2] = (ListView)view3.findViewById(R.id.xuanZePeople_list_info);
		Node root = new Node("", "-1");
		
		// Rebuilds the chosen list from the passed ids and names. Names are split on the
		// full-width comma first and, if the counts differ, on a plain comma; there must be at
		// least as many names as ids, or nameArray[i] throws.
		if(peopleNameId.length() > 0){
			String[] idArray = peopleNameId.split(",");
			String[] nameArray = peopleName.split("，");
			if(nameArray.length != idArray.length){
				nameArray = peopleName.split(",");
			}
			for (int i = 0; i < idArray.length; i++) {
				String name = nameArray[i];
				String value = idArray[i];
				
				Node child = new Node(name, value);
				root.add(child);
				child.setFid("-1");
				child.setParent(root);
			}
		}
		// The chosen list has no icons, no load text and no checkboxes, but shows the delete text,
		// and starts fully collapsed.
		PeopleTreeAdapter customAdapter = new PeopleTreeAdapter(this, root);
		customAdapter.setIcon(false);
		customAdapter.setJiaZaiText(false);
		customAdapter.setShanChuText(true);
		customAdapter.setCheckBox(false);
		customAdapter.setExpandLevel(0);
		ListView[2].setAdapter(customAdapter);
		ListView[2].setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
				PeopleTreeAdapter adapter = (PeopleTreeAdapter)parent.getAdapter();
					adapter.ExpandOrCollapse(position);
			}
		});
		views.add(view1);
		// Single-choice mode leaves out the people page, so view3 becomes page 1.
		if(isDanXuan == 0){
			views.add(view2);
		}
		views.add(view3);
		
		
		viewPager.setAdapter(new OAPageAdapter(views));
		
		viewPager.setCurrentItem(0);
		viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
		LinearLayout linearNewWaiBuLayout = (LinearLayout)view1.findViewById(R.id.xuanZe_people_add_waibu_Mail_Lay);
		linearNewWaiBuLayout.setVisibility(View.GONE);
		
	}
	
		/**
		 * Walks the unit tree depth-first and records each node except the "-1" root, appending
		 * ids to danWeiDialogValues and names to the given list. For root→A(1)→B(2) and root→C(3)
		 * the order is A, B, C with ids 1, 2, 3.
		 */
		private List<String> addNode(Node rootNode,List<String> danWeiDialogTexts){
			if(!"-1".equals(rootNode.getValue()))
			{
				String titleString = rootNode.getText();
				String valuString = rootNode.getValue();
				danWeiDialogValues.add(valuString);
				danWeiDialogTexts.add(titleString);
			}
			if(!rootNode.isLeaf()){
				List<Node> subNodes = rootNode.getChildren();
				for (int i = 0; i < subNodes.size(); i++) {
					Node TingXuanNode = subNodes.get(i);
					addNode(TingXuanNode, danWeiDialogTexts);
	 			}
			}
			return danWeiDialogTexts;
		}
	
	    
	/**
	 * Loads a category without forcing both source pages to refresh.
	 */
	private void fenLeiWebRun(String runViews,int viewFenLeiPos){
		fenLeiWebRun(runViews, viewFenLeiPos, false);
	}
	    /**
	     * runViews is the service method name, one of valueFenLei. On a cache miss it makes sure a
	     * select-all flag exists (default true), then sends a request. On a hit it sets the button
	     * from the flag and rebuilds the lists at once. With flag true, as after a spinner choice,
	     * pages 0 and 1 both get the tree; otherwise only the current page does.
	     */
	    private void fenLeiWebRun(String runViews,int viewFenLeiPos, boolean flag){
	    	Node getRoot = this.getHashMapRoot(par.get("dwid"), this.valueFenLei[viewFenLeiPos]);
	    	if(getRoot == null){
	    		if(pageFirstCaoZuoQuanXuan.get(par.get("dwid")) == null){
	    			HashMap<String,Boolean> hashMap = new HashMap<String, Boolean>();
	    			hashMap.put(valueFenLei[viewFenLeiPos], true);
	    			pageFirstCaoZuoQuanXuan.put(par.get("dwid"), hashMap);
				}else{
					HashMap<String,Boolean> fatherHashMap = pageFirstCaoZuoQuanXuan.get(par.get("dwid"));
					if(fatherHashMap.get(valueFenLei[viewFenLeiPos]) != null){
						if(fatherHashMap.get(valueFenLei[viewFenLeiPos])){
		    				caoZuo1.setText("全选");
			    		}else{
			    			caoZuo1.setText("取消全选");
			    		}
					}else{
		    			fatherHashMap.put(valueFenLei[viewFenLeiPos], true);
		    			caoZuo1.setText("全选");
					}
				}
		    	// The handler keeps the category and unit as they were when the request was sent,
		    	// so a late reply is cached under the unit it was asked for even if par changed
		    	// meanwhile.
		    	DanWeiInfoHandler danWeiInfoHandler = new DanWeiInfoHandler(flag);
		    	danWeiInfoHandler.fenLeiPos = viewFenLeiPos;
		    	danWeiInfoHandler.dwid = par.get("dwid");
		    	webServiceRun(par, runViews, danWeiInfoHandler);
	    	}else{
	    		// On a hit the flag map for this unit is present, because it is created on the
	    		// miss that filled the cache.
	    		if(pageFirstCaoZuoQuanXuan.get(par.get("dwid")).get(valueFenLei[viewFenLeiPos])){
    				caoZuo1.setText("全选");
	    		}else{
	    			caoZuo1.setText("取消全选");
	    		}
	    		Node root = getHashMapRoot(par.get("dwid"), this.valueFenLei[viewFenLeiPos]);
	    		if(!flag){
		    		if(currIndex == 0){
		    			setPerson(root, ListView[currIndex], true, false);
		    		}else if(currIndex == 1){
		    			setPerson(root, ListView[currIndex], false, true);
		    		}
	    		}else{
					setPerson(root, ListView[0], true, false);
					setPerson(root, ListView[1], true, false);
				}
	    		if(root.getChildren() == null || root.getChildren().size() == 0){Toast.makeText(XuanZePeopleOnlyPeopleActivity.this, "抱歉，没有数据", Toast.LENGTH_SHORT).show();}
	    		proBar.setProgress(100);
				proBar.dismiss();
	    	}
	    }
		
		private void InitImageView() {
			imageView = (ImageView) findViewById(R.id.xuanZePeople_cursor);
			// Decodes the cursor drawable only to read its width.
			bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.form_info_cusor).getWidth();
			// Centres the cursor inside one tab: with a 1080 px screen, three tabs and a 60 px
			// cursor, offset = (1080/3 - 60)/2 = 150.
			if(isDanXuan == 1)
				offset = (OAUtil.getWindowWidth(XuanZePeopleOnlyPeopleActivity.this) / 2 - bmpW) / 2;
			else
				offset = (OAUtil.getWindowWidth(XuanZePeopleOnlyPeopleActivity.this) / 3 - bmpW) / 2;
			Matrix matrix = new Matrix();
			matrix.postTranslate(offset, 0);
			imageView.setImageMatrix(matrix);
			
		}
		private void InitTextView() {
			textView1 = (TextView) findViewById(R.id.xuanZePeople_main);
			textView2 = (TextView) findViewById(R.id.xuanZePeople_people);
			textView3 = (TextView) findViewById(R.id.xuanZePeople_xuanZePeople);
			// In single-choice mode the second tab is hidden, while its listener still targets
			// index 1, which is then the chosen-people page.
			if(isDanXuan == 1){
				 textView2.setVisibility(View.GONE);
			}
			textView1.setOnClickListener(new MyOnClickListener(0));
			textView2.setOnClickListener(new MyOnClickListener(1));
			textView3.setOnClickListener(new MyOnClickListener(2));
			
		}

		public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

			/**
			 * Distance the cursor moves per tab: with offset 150 and a 60 px cursor, one = 150*2 +
			 * 60 = 360, exactly one tab width of a 1080 px screen.
			 */
			int one = offset * 2 + bmpW;
			int two = one * 2;
			

			public void onPageScrollStateChanged(int state) {

			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


			}

			/**
			 * Highlights the selected tab in yellow and the rest in white. Opening the people page
			 * for the first time triggers a department load if its list has no adapter yet.
			 */
			public void onPageSelected(int position) {
				currIndex = position;
				switch (position) {
				case 0:
					textView1.setTextColor(0xffffe546);
					textView2.setTextColor(0xffffffff);
					textView3.setTextColor(0xffffffff);
					break;
				case 1:
					// With isDanXuan 1, page 1 is the chosen-people view, so only the first and
					// third tabs change color.
					if(isDanXuan == 0){
						textView1.setTextColor(0xffffffff);
						textView2.setTextColor(0xffffe546);
						textView3.setTextColor(0xffffffff);
						if(ListView[1].getAdapter() == null){
							fenLeiWebRun(valueFenLei[0] , 0);
						}
						
					}else{
						textView1.setTextColor(0xffffffff);
						textView3.setTextColor(0xffffe546);
					}
					break;
				case 2:
					textView1.setTextColor(0xffffffff);
					textView2.setTextColor(0xffffffff);
					textView3.setTextColor(0xffffe546);
					break;
				}
				
				Animation animation = new TranslateAnimation(one * currIndex, one* position, 0, 0);
				animation.setFillAfter(true);
				animation.setDuration(300);
				imageView.startAnimation(animation);


			}

		}

		private class MyOnClickListener implements View.OnClickListener {
			private int index = 0;

			public MyOnClickListener(int i) {
				index = i;
			}

			public void onClick(View v) {
				viewPager.setCurrentItem(index);
			}
		}
		
		/**
		 * Handles the people list reply: sets caoZuo2 from the unit's flag (defaulting to true),
		 * moves to page 1 and fills the list from the "RYXX" array. Page 1's onPageSelected sets
		 * currIndex before setPerson reads it.
		 */
		class AddPeopelHandler extends Handler {
			public AddPeopelHandler() {}

			public AddPeopelHandler(Looper looper) {
				super(looper);
			}
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String datasource = msg.getData().getString("datasource");
				if(activeIsFinish){
					return;
				}
				// This WebHandler overload is also given proBar; when it returns false the dialog
				// is left as is.
				if(WebHandler.handleMessage(datasource, XuanZePeopleOnlyPeopleActivity.this,proBar)){
					try {
						JSONObject jsonObject;
						jsonObject = new JSONObject(datasource);
						boolean VerifyInfo = jsonObject.getBoolean("VerifyInfo");
						if(VerifyInfo){
							if(pageSecondQuanXuan.get(par.get("dwid")) == null){
								HashMap<String,Boolean> hashMap = new HashMap<String, Boolean>();
								hashMap.put(bmIdPageSecond, true);
								pageSecondQuanXuan.put(par.get("dwid"), hashMap);
								caoZuo2.setText("全选");
							}else if(pageSecondQuanXuan.get(par.get("dwid")).get(bmIdPageSecond) == null){
								pageSecondQuanXuan.get(par.get("dwid")).put(bmIdPageSecond, true);
								caoZuo2.setText("全选");
							}else{
								if(pageSecondQuanXuan.get(par.get("dwid")).get(bmIdPageSecond)){
									caoZuo2.setText("全选");
								}else{
									caoZuo2.setText("取消全选");
								}
								
							}
							viewPager.setCurrentItem(1);
							JSONArray jArray = jsonObject.getJSONArray("RYXX");
							if(jArray.length() == 0){
								Toast.makeText(XuanZePeopleOnlyPeopleActivity.this, "没有人员", Toast.LENGTH_SHORT).show();
							}
							// People have id and "xm" name but no parent key, so getAdapterRoot
							// puts them all directly under the root.
							String[] keys = new String[]{"id","xm",null,null};
							List<Node> list = OAUtil.getListNode(jArray, keys);
							Node root = getAdapterRoot(list);
							setPerson(root, ListView[currIndex], false, true);
						}else{
							Toast.makeText(XuanZePeopleOnlyPeopleActivity.this, "操作错误", Toast.LENGTH_SHORT).show();
							}
						
						proBar.setProgress(100);
						proBar.dismiss();
					} catch (JSONException e) {
						proBar.setProgress(100);
						proBar.dismiss();
						e.printStackTrace();
						Toast.makeText(XuanZePeopleOnlyPeopleActivity.this, "加载错误", Toast.LENGTH_SHORT).show();
					}
				}
			}
			
		}
		/**
		 * Handles the category reply: parses the array with the category's key names, caches the
		 * tree under the unit and category and fills the list or lists. isDanWei carries
		 * fenLeiWebRun's flag, choosing whether both source pages or just the current one are
		 * refilled.
		 */
		class DanWeiInfoHandler extends Handler {
			boolean isDanWei ;
			int fenLeiPos;
			String dwid;
			public DanWeiInfoHandler(Looper looper) {
				super(looper);
			}
			public DanWeiInfoHandler(boolean isDanWei) {
				this.isDanWei = isDanWei;
			}

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String datasource = msg.getData().getString("datasource");
				Node root = null;
				if(activeIsFinish){
					return;
				}
				// The dialog is closed before the WebHandler check, so it also closes on a
				// rejected reply.
				proBar.setProgress(100);
				proBar.dismiss();
				if(!WebHandler.handleMessage(datasource, XuanZePeopleOnlyPeopleActivity.this)){
					return ;
				}
				
				try {
					// An empty reply or the literal "anyType{}" counts as no data and becomes an
					// empty "-1" root.
					if(datasource.length() < 1 || "anyType{}".equals(datasource)){
						root = new Node("", "-1");
						Toast.makeText(XuanZePeopleOnlyPeopleActivity.this, "抱歉，没有数据", Toast.LENGTH_SHORT).show();
					}else{
						pageFirstArray = new JSONArray(datasource);
						
						// If the reply arrives while the chosen-people page is shown, no tree is
						// built and root stays null.
						if(currIndex == 0 || currIndex == 1){
							String[] key = jsonNameList.get(fenLeiPos);
							List<Node> nodeList = OAUtil.getListNode(pageFirstArray, key);
							root = getAdapterRoot(nodeList);
						}
						
					}
					// Cache the loaded tree per unit and category
					if(pageFirstNodes.get(dwid) == null){
						HashMap<String,Node> hashMap = new HashMap<String, Node>();
						hashMap.put(valueFenLei[fenLeiPos], root);
						pageFirstNodes.put(dwid, hashMap);
					}else{
						HashMap<String,Node> hashMap = pageFirstNodes.get(dwid);
						// An existing cached tree is never replaced, so the first reply for a unit
						// and category wins.
						if(hashMap.get(valueFenLei[fenLeiPos]) == null){
							hashMap.put(valueFenLei[fenLeiPos], root);
						}
						
						
					}
					if(!isDanWei){
						if(currIndex == 0){
							setPerson(root, ListView[currIndex], true, false);
						}else if(currIndex == 1){
							setPerson(root, ListView[currIndex], false, true);
						}
					}else{
						setPerson(root, ListView[0], true, false);
						setPerson(root, ListView[1], true, false);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(XuanZePeopleOnlyPeopleActivity.this, "加载错误", Toast.LENGTH_SHORT).show();
				}
			}
		}

	/**
	 * The button text is the state: "全选" applies select-all (setisQuanXuan 1) and records false;
	 * any other text clears (-1) and records true. On page 0 the unit's flag map must already
	 * exist, which fenLeiWebRun ensures.
	 */
	class checkBoxOnClickListener implements android.view.View.OnClickListener{
		public void onClick(View v) {
			PeopleTreeAdapter  adapter = (PeopleTreeAdapter)ListView[currIndex].getAdapter();
			TextView checkBox = (TextView)v;
			if(currIndex == 1 && pageSecondQuanXuan.get(par.get("dwid")) == null){
				pageSecondQuanXuan.put(par.get("dwid"), new HashMap<String, Boolean>());
			}
			boolean checked = "全选".equals(checkBox.getText());
			if(checked){
				// The null check only guards selecting; clearing with no adapter reaches
				// adapter.setisQuanXuan and fails.
				if(adapter == null){
					Toast.makeText(XuanZePeopleOnlyPeopleActivity.this, "抱歉，没有数据", Toast.LENGTH_SHORT).show();
					return;
				}
				adapter.setisQuanXuan(1);
				if(currIndex == 0){
					pageFirstCaoZuoQuanXuan.get(par.get("dwid")).put(valueFenLei[viewFenLeiPos], false);
				}else if(currIndex == 1){
					pageSecondQuanXuan.get(par.get("dwid")).put(bmIdPageSecond, false);
				}
				checkBox.setText("取消全选");
			}else{
				if(currIndex == 0){
					pageFirstCaoZuoQuanXuan.get(par.get("dwid")).put(valueFenLei[viewFenLeiPos], true);
				}else if(currIndex == 1){
					pageSecondQuanXuan.get(par.get("dwid")).put(bmIdPageSecond, true);
				}
				adapter.setisQuanXuan(-1);
				checkBox.setText("全选");
			}
			// Syncs the chosen list from the whole tree root, which updateSelectedPeople
			// recognises by its "-1" value.
			updateSelectedPeople(adapter.getRoot());
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Walks the tree depth-first, matching on node value. A checked node not yet in the chosen
	 * list is copied in (text and value only), and an unchecked one is removed from it. Checked B
	 * under checked A adds A and then B, both flat under selectedRoot.
	 */
	private Node updateNode(Node allNode,Node selectedRoot){
		for (Node node2 : allNode.getChildren()) {
			Node node = new Node(node2.getText(),node2.getValue());
			boolean isAdd = true;
			for (int i = 0; i < selectedRoot.getChildren().size(); i++) {
				Node tempNode = selectedRoot.getChildren().get(i);
				if(tempNode.getValue().equals(node2.getValue())){
					isAdd = false;
					break;
				}
			}
			if(node2.isChecked()){
				if(isAdd){
					selectedRoot.add(node);
				}
			}else{
				List<Node> selectNodeList = selectedRoot.getChildren();
				for (int j = 0; j < selectNodeList.size(); j++) {
					if(selectNodeList.get(j).getValue().equals(node2.getValue())){
						selectedRoot.remove(j);
					}
				}
			}
			if(node2.getChildren() != null && node2.getChildren().size() > 0){
				updateNode(node2, selectedRoot);
			}
		}
		return selectedRoot;
	}
	/**
	 * A "-1" root syncs a whole tree through updateNode; any other node adds or removes just
	 * itself. On the people page the name is wrapped in 【】, so person "A" is stored as "【A】".
	 */
	public void updateSelectedPeople(Node node){
		
		PeopleTreeAdapter  adapter = (PeopleTreeAdapter)ListView[2].getAdapter();
		Node selectedRoot = adapter.getRoot();
		if("-1".equals(node.getValue())){
			selectedRoot = updateNode(node, selectedRoot);
		}else{
			String name = node.getText();
			if(currIndex == 1){
				name = "【" + name + "】";
			}
			Node saveNode = new Node(name,node.getValue());
			// Adding a single node does not check for an existing copy, so the caller must only
			// pass a node whose checked state has just changed.
			if(node.isChecked()){
				saveNode.setChecked(true);
				selectedRoot.add(saveNode);
			}else{
				List<Node> nodeList = selectedRoot.getChildren();
				for (int i = 0; i < nodeList.size(); i++) {
					Node node2 = nodeList.get(i);
					if(node2.getValue().equals(saveNode.getValue())){
						selectedRoot.remove(i);
					}
				}
				
			}
		}
		adapter.setRoot(selectedRoot);
		adapter.notifyDataSetChanged();
		
	}
	/**
	 * Removes the first chosen entry with this value, then unchecks the person in the people list,
	 * or in the category tree if the people list has no match.
	 */
	public void shanChuPeople(Node node){
		PeopleTreeAdapter  adapter = (PeopleTreeAdapter)ListView[2].getAdapter();
		Node selectedRoot = adapter.getRoot();
		
		for (int i = 0; i < selectedRoot.getChildren().size(); i++) {
			Node node2 = selectedRoot.getChildren().get(i);
			if(node.getValue().equals(node2.getValue())){
				selectedRoot.remove(i);
				break;
			}
		}
		adapter.setRoot(selectedRoot);
		adapter.notifyDataSetChanged();
		
		if(!falseCheck(node, ListView[1])){
			falseCheck(node, ListView[0]);
		}
		proBar.setProgress(100);
		proBar.dismiss();
	}
	/**
	 * Returns true only if the adapter exists and the node was found and unchecked. The adapter is
	 * then reset to a collapsed tree with select-all state 0.
	 */
	private boolean falseCheck(Node node,ListView listView){
		PeopleTreeAdapter adapter = (PeopleTreeAdapter)listView.getAdapter();
		if(adapter != null){
			Node root = adapter.getRoot();
			if(matchTree(node, root)){
				root = falseUpdateRoot(node, root);
				if(root != null){
					adapter.setRoot(root);
					adapter.setExpandLevel(0);
					adapter.setisQuanXuan(0);
					adapter.notifyDataSetChanged();
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Depth-first search that unchecks only the first node with a matching value and returns the
	 * root it was found under, or null when no branch has it.
	 */
	private Node falseUpdateRoot(Node node,Node root){
		for (int i = 0; i < root.getChildren().size(); i++) {
			Node node2 = root.getChildren().get(i);
			if(node.getValue().equals(node2.getValue())){
				root.getChildren().get(i).setChecked(false);
				return root;
			}else {
				if(node2.getChildren() != null && node2.getChildren().size() >0){
					Node newNode = falseUpdateRoot(node, node2);
					if(newNode != null){
						root.getChildren().set(i,newNode);
						return root;
					}
				}
			}
		}
		return null;
	}
	/**
	 * Opens the people list for a tree node with request code 1. It passes the category code (BM,
	 * ZW or GW), the node id as "bmid", the unit and the chosen tree, so the other screen can
	 * start from and return the current selection.
	 */
	public void addPeople(Node nodePeople){
		Intent it = new Intent(this,PeopleInfoListActivity.class); 
		it.setAction(Intent.ACTION_VIEW);
		Bundle peopleBuner = new Bundle();
		peopleBuner.putString("strlb", strlbs[viewFenLeiPos]);
		peopleBuner.putString("bmid", nodePeople.getValue());
		peopleBuner.putString("dwid", par.get("dwid"));
		peopleBuner.putInt("isDanXuan", isDanXuan);
		PeopleTreeAdapter adapter = (PeopleTreeAdapter)ListView[2].getAdapter();
		if(adapter != null){
			peopleBuner.putSerializable("rootPage", adapter.getRoot());
		}
		it.putExtras(peopleBuner);
		this.startActivityForResult(it, 1);
		JumpType(0);
	}
	
	/**
	 * Returns null if either the unit or the category is missing, which fenLeiWebRun treats as a
	 * cache miss.
	 */
	private Node getHashMapRoot(String dwId,String fenlei){
		if(pageFirstNodes.get(dwId) != null && pageFirstNodes.get(dwId).get(fenlei) != null){
			return pageFirstNodes.get(dwId).get(fenlei);
		}else{
			return null;
		}
	}
	
	/**
	 * Builds a tree from a flat list under a new "-1" root. Nodes already in the chosen list are
	 * pre-checked, a null or "-1" parent id means top level, and any other node is hung under the
	 * first list node whose value equals its parent id. For [A(1, fid -1), B(2, fid 1)] the result
	 * is root→A→B; a node whose parent is not in the list is dropped.
	 */
	private Node getAdapterRoot(List<Node> nodeList){
		Node root = new Node("","-1");
		for (int i = 0; i < nodeList.size(); i++) {
			Node node = nodeList.get(i);
			PeopleTreeAdapter  adapter = (PeopleTreeAdapter)ListView[2].getAdapter();
			if(adapter != null && matchTree(node, adapter.getRoot())){
				node.setChecked(true);
			}
			if(node.getFid() == null || "-1".equals(node.getFid())){
				node.setFid("-1");
				node.setParent(root);
				root.add(node);
				continue;
			}
			for (int j = 0; j < nodeList.size(); j++) {
				Node fNode = nodeList.get(j);
				if(fNode.getValue().equals(node.getFid())){
					node.setParent(fNode);
					fNode.add(node);
					break;
				}
			}
		}
		return root;
	}
	/**
	 * Always makes a new adapter, so earlier expand or select-all state on that list is lost.
	 * Expand level 10 opens the tree to that depth, and calletxt turns the checkboxes on.
	 */
	private void setPerson(Node root,ListView listView,Boolean jiaZaiText,Boolean calletxt){
		PeopleTreeAdapter adapterPeople = new PeopleTreeAdapter(XuanZePeopleOnlyPeopleActivity.this,root);
		adapterPeople.setJiaZaiText(jiaZaiText);
		adapterPeople.setIcon(false);
		adapterPeople.setCheckBox(calletxt);
		adapterPeople.setExpandedCollapsedIcon(R.drawable.minus,R.drawable.plus);
		adapterPeople.setExpandLevel(10);
		listView.setAdapter(adapterPeople);
	}
	/**
	 * Depth-first search by value; the given root's child list must not be null.
	 */
	private boolean matchTree(Node node,Node root){
		List<Node> nodeList = root.getChildren();
			for (Node node2 : nodeList) {
				if(node2.getValue().equals(node.getValue())){
					return true;
				}else {
					if(node2.getChildren() != null && node2.getChildren().size() >0){
						boolean check = matchTree(node, node2);
						if(check){
							return true;
						}
					}
				}
			}
		return false;
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// A fresh back press returns the names and ids held in the fields, the entry values unless
		// restored, and finishes.
		if(keyCode==KeyEvent.KEYCODE_BACK&& event.getRepeatCount()==0){
			Intent resultIntent = new Intent();
			resultIntent.putExtra("peopleName", peopleName);
			resultIntent.putExtra("peopleId", peopleNameId);
			resultIntent.putExtra("bzPos", bzPos);
			setResult(RESULT_OK, resultIntent);
			XuanZePeopleOnlyPeopleActivity.this.finish();
			
		}
		return super.onKeyDown(keyCode, event);

	}
	
	protected void onDestroy() {
		// Dismissing before destroy keeps the still-showing dialog from leaking its window.
		if(proBar != null && proBar.isShowing()){
			proBar.dismiss();
		}
		super.onDestroy();
		// Detaching the pager adapter and its page views lets the inflated pages be released with
		// the activity.
		if(viewPager != null){
			viewPager.setAdapter(null);
			viewPager.removeAllViews();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Writes the same keys that onCreate reads from savedInstanceState, so a recreated
		// activity rebuilds the chosen list and mode.
		outState.putBoolean("danWeiFormFalg", danWeiFormFalg);	
		outState.putString("peopleName", peopleName);	
		outState.putString("peopleId", peopleNameId);	
		outState.putInt("bzPos", bzPos);
		outState.putInt("isDanXuan", isDanXuan);
		outState.putStringArrayList("page1QuanX", page1QuanXuan);
		outState.putStringArrayList("page2QuanX", page2QuanXuan);
		super.onSaveInstanceState(outState);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 1:
				// Request code 1 comes from addPeople; the returned "rootPage" tree replaces the
				// chosen list whole, and a null tree keeps the current one.
				Node node = (Node)data.getSerializableExtra("rootPage");
				if(node != null){
					PeopleTreeAdapter adapter = (PeopleTreeAdapter)ListView[2].getAdapter();
					adapter.setRoot(node);
					adapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		}
	}
	/**
	 * Returns true without inflating anything, so the options menu has no items.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
