/*
 * Shows a paged, pull-to-refresh list of items fetched from the "XwList" web call, with a query
 * dialog, a category list and a sliding side menu. onCreate fills the shared par map from the
 * logged-in user and any intent extras, then sends the first page request. It also builds the
 * query dialog and asks "XwLbChilren" for categories, whose reply fills the category choices and
 * wires the three single-choice spinners. Every list reply reaches FxbkLbHandler, which uses
 * jsonArr and queryFlag to build a new adapter, replace the rows or merge another page. Header and
 * footer pulls reset or advance pIndex in par before asking again.
 */
package com.ixdeza.egmobile.activity;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdeza.egmobile.adapter.DanWeiWenHuaListViewAdapter;
import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.adapter.PullToRefreshView;
import com.ixdeza.egmobile.adapter.PullToRefreshView.OnFooterRefreshListener;
import com.ixdeza.egmobile.adapter.PullToRefreshView.OnHeaderRefreshListener;
import com.ixdeza.egmobile.adapter.SpinnerAlertDialog;
import com.ixdeza.egmobile.bean.FormInfoListJsonBean;
import com.ixdeza.egmobile.bean.ListItemsCacheBean;
import com.ixdeza.egmobile.bean.LoginBean;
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
 * Implements both pull listeners so the PullToRefreshView can call back here for reloads from page
 * 0 and for loading the next page.
 */
public class DanWeiWenHuaActivity extends SlidingFragmentActivity implements
        OnHeaderRefreshListener, OnFooterRefreshListener, BasicActivity {

    private PullToRefreshView swglLay;

    private ListView listView;// 列表

    /**
     * Handles every "XwList" reply; the query button, both pulls and ShanChuHandler all send their
     * requests through it.
     */
    final private FxbkLbHandler listHandler = new FxbkLbHandler();

    final private ShanChuHandler shanChuHandler = new ShanChuHandler();

    private LinearLayout layShanChuTitle;

    /**
     * Total item count from the last reply's XWCount. It stays null until a reply is parsed, and
     * onFooterRefresh treats null as "nothing more to load".
     */
    private Integer SWCount;// 信息总项数

    /**
     * Rows in the order the adapter shows them, so a list position is also an index here, as the
     * xxid loop in onStart relies on. Setting it to null makes the next reply rebuild the adapter.
     */
    public JSONArray jsonArr;// 存储列表信息

    /**
     * Last page that was loaded. It only moves forward in FxbkLbHandler after a page arrives, so a
     * failed footer request does not skip a page.
     */
    private int pageIndex;// 页下标

    String lmid;// 栏目id

    String activityName;// 栏目名字

    ProgressDialog proBar;

    LoginBean loginBean;

    /** 查询参数对象 **/
    private HashMap<String, String> par = new HashMap<String, String>();

    private static List<Object> listMenuBanGong;// 办公list menu data

    /**
     * Set by the query button so the next reply replaces the rows instead of merging.
     * FxbkLbHandler clears it on every reply it parses.
     */
    private Boolean queryFlag = false;// 是否查询标志

    private AlertDialog queryDialog;// 查询输入框上dialog

    private String[] leiBiewTexts;// 所有类别对象display

    private String[] leiBiewValues;// 所有类别对象value

    private Dialog leiBieDanXuanDialog, xxztDanXuanDialog, llztDanXuanDialog;// 默认单选框

    /**
     * Chosen index per spinner, written by SpinnerSelectedListener. It stays at 0 until a spinner
     * reports a choice.
     */
    private int[] danXuanFlag = { 0, 0, 0 };// 0=leiBie,1=xxzt,2=llzt

    private String xinXiZTTexts[] = { "全部", "结束", "未结束" };

    private String liuLanZTTexts[] = { "全部", "已读", "未读" };

    /**
     * Values shared by both status spinners, position by position. For example, picking "未读"
     * (index 2) sends "1".
     */
    private String zhuangTaiValue[] = { "all", "0", "1" };

    SpinnerAlertDialog queryLeiBie;

    SpinnerAlertDialog queryLiuLanZt;

    SpinnerAlertDialog queryXinXiZT;

    /**
     * Default starting index for the info-status spinner.
     */
    int xxztIndex = 1;// 信息状态下标

    /**
     * Starting index for the read-state spinner, taken from the yd extra and applied in
     * createDanXuanDialg.
     */
    int llIndex = 0;// 默认显示全部

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除顶部标题栏
        setContentView(R.layout.activity_dai_ban_wen_jian);
        // Stores this activity under the key "danWeiWenHua" in ActivityGroup.
        ActivityGroup.put("danWeiWenHua", this);

        // title
        LinearLayout lay = (LinearLayout) findViewById(R.id.head_menu);
        lay.setVisibility(View.VISIBLE);
        TextView lays = (TextView) findViewById(R.id.head_menu_text);
        ImageView rightImage = (ImageView) findViewById(R.id.title_rightImage);
        rightImage.setVisibility(View.VISIBLE);
        // The right title image opens the same query dialog as the side menu's query entry.
        rightImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                queryDialog.show();
            }
        });
        lays.setText("返回");
        TextView titleName = (TextView) findViewById(R.id.titel_text);
        titleName.setText("单位文化");
        lay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();// 返回
            }
        });

        // 删除标题
        layShanChuTitle = (LinearLayout) findViewById(R.id.shanchuTitle);

        swglLay = (PullToRefreshView) findViewById(R.id.daiBanWenJianList_pull_refresh_view);
        swglLay.setOnHeaderRefreshListener(this);
        swglLay.setOnFooterRefreshListener(this);

        listView = (ListView) findViewById(R.id.daiBanWJ_list);

        // Shown before the first request; FxbkLbHandler dismisses it when a reply is handled.
        proBar = new ProgressDialog(this);
        proBar.setMessage("加载中......");
        proBar.show();
        proBar.setMax(100);
        proBar.setProgress(0);

        loginBean = LoginBean.getCurrentUserInfo(this);
        // 获取intent传输参数
        Bundle b = this.getIntent().getExtras();
        // Defaults come from the logged-in user. When extras are present they replace these
        // values, even with null for a missing key.
        String yhid = loginBean.getYhId();
        String dwid = loginBean.getDwId();
        String bmid = loginBean.getBmId();
        String zwid = loginBean.getZwId();
        String gwid = loginBean.getGwId();
        lmid = "";
        String yd = "all";
        String bt = "";
        // With no extras the list starts at page 0 and the user's own ids are used.
        if (b == null || b.size() <= 0) {
            pageIndex = 0;
        } else {
            try {
                activityName = b.getString("activityName");
                mainName = b.getString("activityName");
                titleName.setText(activityName);
                // A missing pIndex extra throws here. The catch below swallows it, so the values
                // read up to that point stay and the rest keep their defaults.
                if (b.getString("pIndex").trim().length() == 0) {
                    pageIndex = Integer.valueOf("0");
                } else {
                    pageIndex = Integer.valueOf(b.getString("pIndex").trim());
                }
                bt = b.getString("bt");
                yhid = b.getString("yhid");
                dwid = b.getString("dwid");
                bmid = b.getString("bmid");
                zwid = b.getString("zwid");
                gwid = b.getString("gwid");
                lmid = b.getString("lmid");
                String xxzt = b.getString("xxzt");// 信息状态
                yd = b.getString("yd");// 已读未读状态
                // 为列表页面btn动态绑定好xxzt
                for (int i = 0; i < zhuangTaiValue.length; i++) {
                    // 信息状态
                    if (zhuangTaiValue[i].equals(xxzt)) {
                        xxztIndex = i;
                        break;
                    }
                }
                // Same lookup for yd. For example, yd "1" matches index 2, so the read-state
                // spinner starts on "未读".
                for (int i = 0; i < zhuangTaiValue.length; i++) {
                    // 已读未读
                    if (zhuangTaiValue[i].equals(yd)) {
                        llIndex = i;
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }
        // 为列表页面请求数据绑定好参数
        par.put("bt", bt);
        par.put("lmid", lmid);
        // The info-status sent is fixed at "0" here and in the query dialog, whatever extra was
        // passed.
        par.put("xxzt", "0");
        par.put("yd", yd);
        par.put("dwid", dwid);
        par.put("yhid", yhid);
        par.put("bmid", bmid);
        par.put("zwid", zwid);
        par.put("gwid", gwid);
        par.put("pIndex", pageIndex + "");
        System.out.println("-----------" + par.toString());
        // First page request. Its reply finds jsonArr null and builds the list adapter.
        webServiceRun(par, "XwList", listHandler);
        // 创建查询的dialog

        LayoutInflater li = getLayoutInflater();
        View gongGaoQueryLay = li.inflate(
                R.layout.activity_gong_gao_tong_zhi_querydialog, null);
        final EditText queryBT = (EditText) gongGaoQueryLay
                .findViewById(R.id.gongGaoQueryBT);
        TextView leiBieText = (TextView) gongGaoQueryLay
                .findViewById(R.id.leiBieText);
        leiBieText.setText("栏目");
        queryLeiBie = (SpinnerAlertDialog) gongGaoQueryLay
                .findViewById(R.id.gongGaoQueryLeiBie);
        queryLiuLanZt = (SpinnerAlertDialog) gongGaoQueryLay
                .findViewById(R.id.gongGaoQueryLiuLanZT);
        queryXinXiZT = (SpinnerAlertDialog) gongGaoQueryLay
                .findViewById(R.id.gongGaoQueryXinXiZT);
        // The query field starts with the title filter used for the first request.
        queryBT.setText(bt);
        queryDialog = new AlertDialog.Builder(this).setTitle("查询")
                .setView(gongGaoQueryLay)
                .setPositiveButton("查询", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        proBar.show();
                        proBar.setMax(100);
                        proBar.setProgress(0);
                        String queryBT2 = String.valueOf(queryBT.getText());
                        // A query always starts again from page 0 with the new filters written
                        // into par.
                        pageIndex = 0;
                        par.put("pIndex", pageIndex + "");
                        par.put("bt", queryBT2);
                        // Before the category reply arrives leiBiewValues is null, so the column
                        // passed in as lmid is kept.
                        par.put("lmid", leiBiewValues != null ? leiBiewValues[danXuanFlag[0]] : lmid);
                        par.put("xxzt", "0");
                        // Only the category and read-state choices are read here; the info-status
                        // index in danXuanFlag[1] is not sent.
                        par.put("yd", zhuangTaiValue[danXuanFlag[2]]);
                        // If no list has loaded yet (jsonArr null), the reply takes the first-load
                        // path anyway and builds a new adapter.
                        queryFlag = true;
                        webServiceRun(par, "XwList", listHandler);
                    }

                }).setNegativeButton("取消", null).create();

        // 侧滑menu
        SlidingMenu sm = getSlidingMenu();
        // 设置阴影
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        // SlidingMenu划出时主页面显示的剩余宽度
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        // SlidingMenu滑动时的手势模式
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        setBehindContentView(R.layout.activity_swgllist_menu_frame);// 设置菜单的界面

        // 获取当前页的栏目数据
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("yhid", loginBean.getYhId());
        data.put("dwid", loginBean.getDwId());
        data.put("lmid", lmid);
        // Asks for this column's child categories. The callback fills the category choices for the
        // query dialog.
        webServiceRun(data, "XwLbChilren", new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                Bundle bd = msg.getData();

                final String jsonSring = bd.getString("datasource");
                // Stops once the activity has been marked finished, so a late reply does not touch
                // its views.
                if (activeIsFinish) {
                    return false;
                }
                try {
                    JSONObject json = new JSONObject(jsonSring);
                    System.out.println(json.toString());
                    String displays[] = { "全部" };
                    // The first choice is labelled "全部" when no column id was passed, otherwise
                    // with the column's name.
                    if (lmid.length() != 0) {
                        displays = new String[] { activityName };
                    }
                    String displaysTmp = json.getString("mc");
                    String values = json.getString("xwlbid");
                    // With categories present, the names and ids come back comma-separated in mc
                    // and xwlbid. The one-element array goes in front of the names. Its slot is
                    // then overwritten with lmid and it goes in front of the ids, so position 0 of
                    // both arrays means the whole column.
                    if (displaysTmp.length() > 0) {
                        leiBiewTexts = OAUtil.concatArray(displays,
                                displaysTmp.split(","));
                        displays[0] = lmid;// all 全部
                        leiBiewValues = OAUtil.concatArray(displays,
                                values.split(","));
                    } else {
                        // With no child categories there is a single choice whose value is lmid
                        // itself.
                        leiBiewTexts = new String[] { "全部" };
                        if (lmid.length() != 0) {
                            leiBiewTexts = new String[] { activityName };
                        }
                        leiBiewValues = new String[] { lmid };
                    }
                    // The spinners are only wired once categories exist. Until then every
                    // danXuanFlag slot stays 0.
                    createDanXuanDialg();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }
        }));
    }

    @Override
    protected void onStart() {
        // The side menus are rebuilt with new adapters each time the activity starts.
        super.onStart();

        // 侧面菜单列表
        ListView listSwMenu = (ListView) findViewById(R.id.swMenu_listCaiDan);
        LeftMenuListAdapter lmadapter = new LeftMenuListAdapter(this,
                MoaJs.mainListItems);
        listSwMenu.setAdapter(lmadapter);
        lmadapter.setListViewHeightBasedOnChildren(listSwMenu);
        listSwMenu
                .setOnItemClickListener(new ListMenuOnItemClickListener());

        // 侧面办公menu菜单
        ListView listSwBanGong = (ListView) findViewById(R.id.swMenu_listBanGong);
        // Rebuilt on each start with a single entry: the query string resource id.
        listMenuBanGong = new ArrayList<Object>();
        listMenuBanGong.add(R.string.queryCh);
        LeftMenuListAdapter menuBGAdapter = new LeftMenuListAdapter(this,
                listMenuBanGong);
        listSwBanGong.setAdapter(menuBGAdapter);
        menuBGAdapter.setListViewHeightBasedOnChildren(listSwBanGong);
        listSwBanGong
                .setOnItemClickListener(new ListMenuBanGongOnItemClickListener());

        // Row taps either toggle checkboxes or open the detail page, depending on the adapter's
        // edit flag.
        listView.setOnItemClickListener(new ListViewOnItemClickListener());// 列表的单击事件

        // 设置listview的高度
        OAUtil.setCaiDanListViewHeight(listSwMenu, listSwBanGong);

        // 全选 / 取消全选
        TextView gongGaoTitle1 = (TextView) findViewById(R.id.titel_text1);
        // Switches between select-all and clear-all based on OAUtil.quanXuanBol.
        gongGaoTitle1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (OAUtil.quanXuanBol) {
                    OAUtil.quanXuan(listView, false);

                } else {
                    OAUtil.quanXuan(listView, true);
                }

            }
        });

        TextView gongGaoTitle2 = (TextView) findViewById(R.id.titel_text2);
        gongGaoTitle2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Joins the xxid of each checked row with "|". For example, checked rows 0 and 2
                // give "id0|id2". It relies on jsonArr having the same order as the adapter.
                DanWeiWenHuaListViewAdapter adapter = (DanWeiWenHuaListViewAdapter) listView
                        .getAdapter();
                int listSize = adapter.getCount();

                String xxids = "";
                for (int i = 0; i < listSize; i++) {
                    if (!adapter.getIsSelected(i)) {
                        continue;
                    }
                    try {
                        JSONObject json = jsonArr.getJSONObject(i);
                        if (xxids.length() > 0) {
                            xxids = xxids + "|" + json.getString("xxid");
                        } else {
                            xxids = json.getString("xxid");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                HashMap<String, String> userInfo = new HashMap<String, String>();
                userInfo.put("yhid", LoginBean.getCurrentUserInfo(
                        DanWeiWenHuaActivity.this).getYhId());

            }
        });

        // Leaves edit mode: hides the delete bar, turns off the adapter's checkbox flag and clears
        // every selection.
        TextView gongGaoTitle3 = (TextView) findViewById(R.id.titel_text3);
        gongGaoTitle3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                layShanChuTitle.setVisibility(View.GONE);
                DanWeiWenHuaListViewAdapter adapter = (DanWeiWenHuaListViewAdapter) listView
                        .getAdapter();
                adapter.setFlagList(false);
                adapter.notifyDataSetChanged();
                OAUtil.quanXuan(listView, false);
            }
        });
    }

    /**
     * 创建单选Dialg,在栏目数据返回后调用
     */
    private void createDanXuanDialg() {
        // 创建单选框1
        // 这里的Adapter的第一个参数是Context
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
                R.layout.public_text_item, leiBiewTexts);
        // The category spinner gets parallel text and value arrays, so position i shows
        // leiBiewTexts[i] and means leiBiewValues[i].
        queryLeiBie.setTitle("选择类别");
        queryLeiBie.setText(leiBiewTexts);
        queryLeiBie.setValue(leiBiewValues);
        queryLeiBie.setAdapter(adapter1);
        queryLeiBie
                .setOnItemSelectedListener(new SpinnerSelectedListener());

        // 创建单选框2
        // 这里的Adapter的第一个参数是Context
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
                R.layout.public_text_item, xinXiZTTexts);
        queryXinXiZT.setTitle("选择信息状态");
        queryXinXiZT.setText(xinXiZTTexts);
        queryXinXiZT.setValue(zhuangTaiValue);
        queryXinXiZT.setAdapter(adapter2);
        queryXinXiZT
                .setOnItemSelectedListener(new SpinnerSelectedListener());

        // 创建单选框3
        // 这里的Adapter的第一个参数是Context
        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this,
                R.layout.public_text_item, liuLanZTTexts);
        queryLiuLanZt.setTitle("类别");
        queryLiuLanZt.setText(liuLanZTTexts);
        queryLiuLanZt.setValue(zhuangTaiValue);
        // Only the read-state spinner gets a starting index; the other two keep their own
        // defaults.
        queryLiuLanZt.setIndex(llIndex);// 已读未读状态下标
        queryLiuLanZt.setAdapter(adapter3);
        queryLiuLanZt
                .setOnItemSelectedListener(new SpinnerSelectedListener());

    }

    // ========================list menu on item click
    // listener================================//
    class ListMenuBanGongOnItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
            switch (arg0.getId()) {
                case R.id.swMenu_listBanGong:
                    // Menu entries are string resource ids stored as Integer objects, so the cast
                    // and switch match them against R.string constants.
                    switch ((Integer) listMenuBanGong.get(pos)) {
                        case R.string.bianJi :// 编辑
                            // Closes the side menu before showing the delete bar and turning on
                            // checkboxes in every row.
                            showContent();
                            layShanChuTitle.setVisibility(View.VISIBLE);
                            DanWeiWenHuaListViewAdapter adapterBanGongList = (DanWeiWenHuaListViewAdapter) listView.getAdapter();
                            adapterBanGongList.setFlagList(true);
                            adapterBanGongList.notifyDataSetChanged();
                            break;
                        case R.string.queryCh :// 查询
                            showContent();// 切换到显示正文页面
                            queryDialog.show();
                            break;
                    }
                    break;
            }
        }
    }

    // ========================list on item click listener================================//
    class ListViewOnItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DanWeiWenHuaListViewAdapter adapter = (DanWeiWenHuaListViewAdapter) listView
                    .getAdapter();

            // In edit mode a tap flips the row's checkbox and records the new state in the adapter
            // instead of opening the item.
            if (adapter.getFlagList()) {// 编辑标志true
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.gongGaoTZ_check);
                checkBox.toggle();

                adapter.select(position, checkBox.isChecked());
            } else {
                try {
                    JSONObject jsonObject = (JSONObject) parent.getAdapter().getItem(position);
                    // Rows whose yd reads "未发布" only show a toast and are not opened.
                    if ("未发布".equals(jsonObject.getString("yd"))) {
                        Toast.makeText(DanWeiWenHuaActivity.this, R.string.GongGaoTZToast, 500)
                                .show();
                        return;
                    }
                    // Stores the row and this activity so the detail page can read them. The
                    // position is passed along as "pos".
                    FormInfoListJsonBean.setFormInfoBean(jsonObject, DanWeiWenHuaActivity.this);
                    ListItemsCacheBean.setActivity(DanWeiWenHuaActivity.this);// 保存当前页面
                    HashMap<String, String> hm = new HashMap<String, String>();
                    hm.put("falgForm", "danWeiWenHua");
                    hm.put("pos", position + "");
                    DanWeiWenHuaActivity.this.activityJump(DanWeiWenHuaActivity.this, GongGaoTZFormInfoActivity.class, hm);
                    // Marks the row read in memory and hides its unread marker at once, without
                    // waiting for a reload.
                    if ("未读".equals(jsonObject.getString("yd"))) {
                        jsonObject.put("yd", "已读");
                        view.findViewById(R.id.gongGaoTZ_YDOrWD).setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    // ===========================spinner item click listener===========================//
    class SpinnerSelectedListener implements OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // The spinner's view id picks the danXuanFlag slot; any other id is ignored.
            switch (arg0.getId()) {
                case R.id.gongGaoQueryLeiBie :
                    danXuanFlag[0] = arg2;
                    break;
                case R.id.gongGaoQueryXinXiZT :
                    danXuanFlag[1] = arg2;
                    break;
                case R.id.gongGaoQueryLiuLanZT :
                    danXuanFlag[2] = arg2;
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }

    }

    @Override
    public void onFooterRefresh(final PullToRefreshView view) {
        // Both pulls run their work after a 200 ms delay posted on the refresh view.
        swglLay.postDelayed(new Runnable() {

            @Override
            public void run() {
                setFootOrHead(2);
                // The next page is only requested while fewer rows are loaded than SWCount. For
                // example, with XWCount 25 and 20 rows loaded it asks for pageIndex + 1; with 25
                // rows it shows the finished toast.
                if (SWCount == null || jsonArr == null || SWCount <= jsonArr.length()) {
                    Toast.makeText(DanWeiWenHuaActivity.this, R.string.formInfoFinsh, 500).show();
                    Refresh(swglLay);
                } else {
                    // Only par changes here; pageIndex is updated when the reply arrives.
                    par.put("pIndex", (pageIndex + 1) + "");
                    webServiceRun(par, "XwList", listHandler);
                }
            }
        }, 200);
    }

    @Override
    public void onHeaderRefresh(final PullToRefreshView view) {
        swglLay.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing jsonArr sends the reply down the first-load path, which builds a fresh
                // adapter from page 0.
                pageIndex = 0;
                jsonArr = null;
                par.put("pIndex", pageIndex + "");
                // Gives the header a negative top margin equal to its own height.
                swglLay.setHeaderTopMargin(-swglLay.mHeaderViewHeight);
                webServiceRun(par, "XwList", listHandler);
                setFootOrHead(1);
            }
        }, 200);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }

    /**
     * Created as a field with the no-argument constructor, so it runs on the thread that built the
     * activity, the main thread.
     */
    class FxbkLbHandler extends Handler {
        public FxbkLbHandler() {
            super();
        }

        public FxbkLbHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bd = msg.getData();

            final String jsonSring = bd.getString("datasource");
            if (activeIsFinish) {
                return;
            }
            // A false result from WebHandler ends handling before any JSON is parsed.
            if (!WebHandler.handleMessage(jsonSring, DanWeiWenHuaActivity.this, swglLay, proBar)) {
                return;
            }

            try {
                final JSONObject jsonObject = new JSONObject(jsonSring);
                System.out.println(jsonObject.toString());
                // A reply without XWCount, VerifyInfo or XWList throws JSONException and takes the
                // error branch below.
                SWCount = jsonObject.getInt("XWCount");
                // The reply is used in one of three ways. With no list yet, a new adapter is
                // built, an empty one when VerifyInfo is false. After a query, this single page
                // replaces the rows. Otherwise the page is merged into the loaded rows.
                if (jsonArr == null) {// 第一次取栏目页面
                    // A first load also ends any pending query, because a new adapter is built
                    // either way.
                    queryFlag = false;
                    if (jsonObject.getBoolean("VerifyInfo")) {
                        jsonArr = jsonObject.getJSONArray("XWList");
                        DanWeiWenHuaListViewAdapter adapter = new DanWeiWenHuaListViewAdapter(
                                DanWeiWenHuaActivity.this, jsonArr, false);
                        listView.setAdapter(adapter);
                    } else {
                        listView.setAdapter(new DanWeiWenHuaListViewAdapter(
                                DanWeiWenHuaActivity.this, new JSONArray(), false));
                    }
                } else if (queryFlag) {// 查询只取一页，必须重新绑定
                    queryFlag = false;
                    @SuppressWarnings("unchecked")
                    DanWeiWenHuaListViewAdapter adapter = (DanWeiWenHuaListViewAdapter) listView.getAdapter();
                    jsonArr = jsonObject.getJSONArray("XWList");
                    adapter.setJsonArr(jsonArr);
                    adapter.notifyDataSetChanged();
                } else {// 取第二页开始
                    @SuppressWarnings("unchecked")
                    DanWeiWenHuaListViewAdapter adapter = (DanWeiWenHuaListViewAdapter) listView.getAdapter();

                    // Scroll target after merging. With 20 rows already loaded it is 21, placed
                    // OAUtil.getHeightPixels() - 100 pixels from the top of the list.
                    int selectItemIndex = jsonArr.length() + 1;// 取出选中的项

                    jsonArr = MoaJs.addJsonArry(jsonObject.getJSONArray("XWList"), jsonArr);
                    // The page counter catches up with the pIndex that was requested, now that the
                    // page has arrived.
                    pageIndex = Integer.parseInt(par.get("pIndex"));
                    adapter.setJsonArr(jsonArr);
                    adapter.notifyDataSetChanged();
                    listView.setSelectionFromTop(selectItemIndex, OAUtil.getHeightPixels() - 100);// 重新定位上次到阅读位置
                }
                // Runs on both success and parse failure, so the pull view and the progress dialog
                // are handled on either path.
                Refresh(swglLay);
                proBar.setProgress(100);
                proBar.dismiss();
            } catch (JSONException e) {
                e.printStackTrace();
                proBar.setProgress(100);
                proBar.dismiss();
                Toast.makeText(DanWeiWenHuaActivity.this, "加载错误", Toast.LENGTH_SHORT).show();
                Refresh(swglLay);
            }
        }
    }

    /**
     * Handles replies to an operation on the selected rows. On success it reloads the list through
     * listHandler.
     */
    class ShanChuHandler extends Handler {
        public ShanChuHandler() {
            super();
        }

        public ShanChuHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bd = msg.getData();

            final String jsonSring = bd.getString("datasource");
            if (activeIsFinish) {
                return;
            }
            // The progress dialog is closed before WebHandler checks the reply, so it closes even
            // when handling stops there.
            proBar.setProgress(100);
            proBar.dismiss();
            if (!WebHandler.handleMessage(jsonSring, DanWeiWenHuaActivity.this)) {
                return;
            }
            // Success is decided by the reply text containing "success" anywhere.
            if (jsonSring.indexOf("success") > -1) {
                Toast.makeText(DanWeiWenHuaActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                // After a success the list starts again from page 0 with all selections cleared.
                // The reload goes through listHandler with queryFlag false.
                pageIndex = 0;
                par.put("pIndex", pageIndex + "");
                queryFlag = false;
                OAUtil.quanXuan(listView, false);
                webServiceRun(par, "Blzx_BJ", listHandler);
            } else {
                Toast.makeText(DanWeiWenHuaActivity.this, "操作失误", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
