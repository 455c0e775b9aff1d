/*
 * An activity that lets the user search rows, tick some of them and return the ticked set as JSON.
 * onCreate builds two pager pages and requests the category list; leiBieInfoHandler turns that
 * reply into a tree for the spinner and then chains an unfiltered row query. InfoHandler fills
 * page one, pre-ticking rows whose id already sits in page two (matchTree). Ticking on page one
 * calls setXuanZhongListAdapter to add or remove a copy on page two; deleting on page two calls
 * shanChuListBean to untick page one. The two lists in the ListView array, lbID and proBar are
 * shared by the handlers, adapters and click listeners.
 */
package com.ixdeza.egmobile.activity.ZhiFaJu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixdeza.checkbox.SmoothCheckBox;
import com.ixdeza.egmobile.activity.BasicActivity;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.adapter.OABaseAdapter;
import com.ixdeza.egmobile.adapter.OAPageAdapter;
import com.ixdeza.egmobile.adapter.TreeDanWeiAdapter;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.bean.Node;
import com.ixdeza.egmobile.js.MoaJs;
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
 * A sliding-menu activity: its behind view holds the menu lists built in titleInit, and page
 * changes switch how that menu can be swiped.
 */
public class FaLvFaGuiActivity extends SlidingFragmentActivity implements
        BasicActivity {

    private ViewPager viewPager; //页卡内容
    private List<View> views; // Tab页面列表
    private View view1, view2;  // 各个页卡

    /**
     * Index 0 holds the search results with checkboxes, index 1 the picked rows with delete icons;
     * handlers and adapters reach each other's data only through this array, by calling getAdapter
     * on these lists.
     */
    private ListView[] ListView = new ListView[2];

    private ImageView imageView;// 动画图片
    private TextView textView1;// 页卡标题
    private TextView textView2;// 页卡标题
    /**
     * Pixel shift that centres the cursor image under the first title half; set in InitImageView
     * and read by MyOnPageChangeListener's field initialisers.
     */
    private int offset = 0;// 动画图片偏移量
    private int currIndex = 0;// 当前页卡编号
    private int bmpW;// 动画图片宽度


    /**
     * Built near the end of onCreate; the query button and both handlers show or dismiss it, so it
     * is only used after onCreate has finished.
     */
    ProgressDialog proBar;

    LoginBean loginBean;

    AlertDialog queryDialog;

    Spinner spinnerDialogQuery;
    /**
     * Sent as "lbid" with each search; starts at "-1" and then follows the spinner, with the "-2"
     * node value mapped back to "-1".
     */
    String lbID;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_zhi_fa_ju_fa_lv_fa_gui);

        // Sets the behind view and title bar first; the pager and cursor lookups below read views
        // from the layout just set.
        titleInit();

        views = new ArrayList<View>();
        // Must run before MyOnPageChangeListener is constructed at the addOnPageChangeListener
        // call, since its field initialisers copy offset and bmpW; with both still 0 the cursor
        // would never move.
        InitImageView();
        InitTextView();
        viewPager = (ViewPager) findViewById(R.id.falvfagui_vPager);
        LayoutInflater lf = getLayoutInflater();
        view1 = lf.inflate(R.layout.activity_zhi_fa_ju_falvfagui_list, null);
        ListView[0] = (ListView) view1.findViewById(R.id.falvfagui_listView);
        // 待选中法律法规处理
        ListView[0]
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // Both pages use FlfgAdapter, so the clicked row is always an
                        // FLFGBeanItem; its four text fields go to the detail activity as a
                        // key-value map.
                        FlfgAdapter adapter = (FlfgAdapter) parent.getAdapter();
                        FLFGBeanItem item = (FLFGBeanItem) adapter
                                .getItem(position);

                        HashMap<String, String> keywords = new HashMap<String, String>();
                        keywords.put("wftk", item.wftk);
                        keywords.put("cftk", item.cftk);
                        keywords.put("cfgd", item.cfgd);
                        keywords.put("tknr", item.tknr);
                        activityJump(FaLvFaGuiActivity.this,
                                FaLvFaGuiInfoActivity.class, keywords);

                    }
                });
        // The spinner, search box and query button live only in page one's inflated view; page two
        // hides the same bar.
        spinnerDialogQuery = (Spinner) view1.findViewById(R.id.flfg_Spinner);
        final EditText wfxwEdit = (EditText) view1.findViewById(R.id.flfg_Spinner_EditText);
        TextView query = (TextView) view1.findViewById(R.id.flfg_text_query);
        query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown here and dismissed by InfoHandler when the reply arrives; the search uses
                // whatever lbID the spinner last set.
                proBar.show();
                getZFJFlFGFun(lbID, wfxwEdit.getText().toString());
            }
        });

        lf.inflate(R.layout.activity_zhi_fa_ju_falvfagui_query_dialog, null);


        spinnerDialogQuery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Spinner spinner = (Spinner) parent;
                TreeDanWeiAdapter TreeDanWeiAdapter = (TreeDanWeiAdapter) spinner
                        .getAdapter();
                Node item = (Node) TreeDanWeiAdapter.getItem(position);
                // The node value becomes the category sent with the next query. For example,
                // picking the node that getAdapterRoot renamed from "-1" to "-2" sends "-1" again.
                lbID = item.getValue();
                if ("-2".equals(lbID)) {
                    lbID = "-1";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Default category until the user picks one in the spinner.
        lbID = "-1";
        // 已选中法律法规处理
        view2 = lf.inflate(R.layout.activity_zhi_fa_ju_falvfagui_list, null);
        // Page two inflates the same list layout as page one, but its list gets no adapter until
        // the first row is ticked (see setXuanZhongListAdapter).
        ListView[1] = (ListView) view2.findViewById(R.id.falvfagui_listView);
        ListView[1]
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        FlfgAdapter adapter = (FlfgAdapter) parent.getAdapter();
                        FLFGBeanItem item = (FLFGBeanItem) adapter
                                .getItem(position);

                        HashMap<String, String> keywords = new HashMap<String, String>();
                        keywords.put("wftk", item.wftk);
                        keywords.put("cftk", item.cftk);
                        keywords.put("cfgd", item.cfgd);
                        keywords.put("tknr", item.tknr);
                        activityJump(FaLvFaGuiActivity.this,
                                FaLvFaGuiInfoActivity.class, keywords);

                    }
                });
        LinearLayout queryLay = (LinearLayout) view2.findViewById(R.id.flfg_query_lay);
        // Hides the search bar that the shared layout carries, since page two only shows picked
        // rows.
        queryLay.setVisibility(View.GONE);


        views.add(view1);
        views.add(view2);

        viewPager.setAdapter(new OAPageAdapter(views));
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        // Starts on the results page, which matches the initial title colours and the cursor
        // position set by InitImageView.
        viewPager.setCurrentItem(0);

        loginBean = LoginBean.getCurrentUserInfo(FaLvFaGuiActivity.this);
        proBar = new ProgressDialog(this);
        proBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
        proBar.setMessage("加载中......");
        // Stays visible through both chained requests; leiBieInfoHandler dismisses it only on an
        // error reply, and InfoHandler dismisses it otherwise.
        proBar.show();
        proBar.setMax(100);// 设置最大进度
        proBar.setProgress(0);// 设置当前进度
        HashMap<String, String> keyword = new HashMap<String, String>();
        keyword.put("dwid", loginBean.getDwId());
        // First of two requests: the category list for this user's dwid. Its handler fills the
        // spinner and then issues the row query.
        webServiceRun(keyword, "getZFJFLFGLB", new leiBieInfoHandler());
    }

    private void titleInit() {

        // Registers this activity in ActivityGroup under the key "kaoQingInfo".
        ActivityGroup.put("kaoQingInfo", FaLvFaGuiActivity.this);

        SlidingMenu sm = getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        // Starts with the menu not swipeable; onPageSelected switches to margin touch after the
        // first page change.
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        setBehindContentView(R.layout.activity_swgllist_menu_frame);

        ListView listView = (ListView) findViewById(R.id.swMenu_listCaiDan);
        LeftMenuListAdapter menuListAdapter = new LeftMenuListAdapter(
                FaLvFaGuiActivity.this, MoaJs.mainListItems);
        listView.setAdapter(menuListAdapter);
        menuListAdapter.setListViewHeightBasedOnChildren(listView);

        listView.setOnItemClickListener(new ListMenuOnItemClickListener());

        ListView listViewBanGong = (ListView) findViewById(R.id.swMenu_listBanGong);
        // The second menu list is given an empty list, so only the main menu list shows entries;
        // OAUtil then sizes the two lists together.
        List<Map<String, Object>> banGong = new ArrayList<Map<String, Object>>();
        LeftMenuListAdapter banGongAdapter = new LeftMenuListAdapter(
                FaLvFaGuiActivity.this, banGong);
        listViewBanGong.setAdapter(banGongAdapter);
        banGongAdapter.setListViewHeightBasedOnChildren(listViewBanGong);
        OAUtil.setCaiDanListViewHeight(listView, listViewBanGong);

        LinearLayout four_layout = (LinearLayout) findViewById(R.id.head_menu);
        four_layout.setVisibility(View.VISIBLE);
        TextView four_text = (TextView) findViewById(R.id.head_menu_text);
        four_text.setText("返回");
        TextView tilText = (TextView) findViewById(R.id.titel_text);
        tilText.setText("法律法规");
        four_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Closes with RESULT_OK but with an Intent carrying no "json" extra, unlike the
                // "完成" button below.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        TextView theLastOne = (TextView) findViewById(R.id.home);
        theLastOne.setText("完成");
        theLastOne.setVisibility(View.VISIBLE);
        theLastOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject object = new JSONObject();

                // The result is read from the second page's list, which keeps every picked row
                // across searches.
                FlfgAdapter adapter = (FlfgAdapter) ListView[1].getAdapter();

                String id = "";
                String name = "";
                String wftk = "";
                String cftk = "";
                String cfgd = "";

                String divider = "";

                // A null adapter means nothing was ever ticked, so the loop is skipped and every
                // field stays empty. Page-two rows are copies made with isCheck true, so each row
                // there is included.
                for (int i = 0; adapter != null && i < adapter.getCount(); i++) {

                    FLFGBeanItem item = (FLFGBeanItem) adapter.getItem(i);
                    if (item.isCheck) {
                        // The comma is switched on only after the first id is appended. Ids "3"
                        // then "8" give "3", then "3,8"; the other four strings are joined the
                        // same way, so their positions line up.
                        if (id.length() != 0) {
                            divider = ",";
                        }
                        id += divider + item.id;
                        name += divider + item.name;
                        wftk += divider + item.wftk;
                        cftk += divider + item.cftk;
                        cfgd += divider + item.cfgd;
                    }
                }
                try {
                    object.put("id", id);
                    object.put("name", name);
                    object.put("wftk", wftk);
                    object.put("cftk", cftk);
                    object.put("cfgd", cfgd);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The caller gets one string extra under "json", holding an object with the
                    // five comma-joined fields.
                    bundle.putString("json", object.toString());
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        ImageView query = (ImageView) findViewById(R.id.title_rightImage);
        // The search icon in the title bar is hidden, so this listener does not run while the icon
        // stays gone.
        query.setVisibility(View.GONE);
        query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryDialog.show();
            }
        });
    }

    private void InitImageView() {
        imageView = (ImageView) findViewById(R.id.falvfagui_cursor);
        // Decodes the cursor drawable only to measure its width.
        bmpW = BitmapFactory.decodeResource(getResources(),
                R.drawable.form_info_cusor).getWidth();// 获取图片宽度
        int screenW = OAUtil.getWindowWidth(FaLvFaGuiActivity.this);// 获取分辨率宽度
        // Centres the cursor within half the screen: with a 720 px screen and a 100 px image, (360
        // - 100) / 2 = 130.
        offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);// 设置动画初始位置
    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * One full half-screen step: with offset 130 and bmpW 100, 130 * 2 + 100 = 360, which
         * equals 720 / 2.
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量

        public void onPageScrollStateChanged(int arg0) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Highlights the selected title in 0xffffe546 and resets the other to white.
         */
        public void onPageSelected(int arg0) {
            switch (arg0) {
                case 0:
                    textView1.setTextColor(0xffffe546);
                    textView2.setTextColor(0xffffffff);
                    break;
                case 1:
                    textView1.setTextColor(0xffffffff);
                    textView2.setTextColor(0xffffe546);
                    break;

            }
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
            // The start position uses currIndex before it is updated on the next line. Moving from
            // page 0 to page 1 with one = 360 animates from x 0 to x 360.
            Animation animation = new TranslateAnimation(one * currIndex, one
                    * arg0, 0, 0);
            currIndex = arg0;
            // A TranslateAnimation does not move the view itself, so without fill-after the cursor
            // would snap back to its start.
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            imageView.startAnimation(animation);
        }
    }

    // 文本
    private void InitTextView() {
        textView1 = (TextView) findViewById(R.id.falvfagui_main);
        textView2 = (TextView) findViewById(R.id.falvfagui_yiXuanZhong);
        // Each title jumps to its page index; the page change listener then recolours the titles
        // and moves the cursor.
        textView1.setOnClickListener(new MyOnClickListener(0));
        textView2.setOnClickListener(new MyOnClickListener(1));
    }

    /**
     * 头标点击监听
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


    /**
     * Sends dwid, the category id and the search text to "getZFJFlFG"; a new InfoHandler replaces
     * page one's list with the reply.
     */
    private void getZFJFlFGFun(String lbId, String wfxw) {

        HashMap<String, String> keyword = new HashMap<String, String>();
        keyword.put("dwid", loginBean.getDwId());
        keyword.put("lbid", lbId);
        keyword.put("wfxw", wfxw);
        webServiceRun(keyword, "getZFJFlFG", new InfoHandler());

    }


    /**
     * Created on the UI thread in onCreate, so replies are handled there and may touch views
     * directly.
     */
    class leiBieInfoHandler extends Handler {
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            //这是我们得到的结果
            String result = bundle.getString("datasource");

            // Drops the reply without touching views once activeIsFinish is set.
            if (FaLvFaGuiActivity.this.activeIsFinish) {
                return;
            }
            // On a reply that WebHandler rejects, closes the dialog and skips the chained row
            // query.
            if (!WebHandler.handleMessage(result,FaLvFaGuiActivity.this)) {
                proBar.dismiss();
                return;
            }

            try {
                JSONArray array = new JSONArray(result);
                // JSON keys that OAUtil.getListNode reads into each Node.
                String[] str = {"id", "name", "wzh", "pId"};
                // A parse failure on the reply jumps to the catch block, so neither the spinner
                // adapter nor the chained query is set.
                List<Node> list = OAUtil.getListNode(array, str);
                Node root = getAdapterRoot(list);
                TreeDanWeiAdapter Treeadapter = new TreeDanWeiAdapter(
                        FaLvFaGuiActivity.this, root);

                spinnerDialogQuery.setAdapter(Treeadapter);

                // The progress dialog shown in onCreate stays open through this chained,
                // unfiltered query ("-1" and empty text). After a good reply, only InfoHandler
                // dismisses it.
                getZFJFlFGFun("-1", "");

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    class InfoHandler extends Handler {
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            //这是我们得到的结果
            String result = bundle.getString("datasource");

            if (FaLvFaGuiActivity.this.activeIsFinish) {
                return;
            }

            // Closed before the reply check so the dialog goes away on both the error and the
            // success path.
            proBar.setProgress(100);
            proBar.dismiss();

            if (!WebHandler.handleMessage(result,FaLvFaGuiActivity.this)) {
                return;
            }

            try {
                JSONArray array = new JSONArray(result);
                List<FLFGBeanItem> beanItems = new ArrayList<FaLvFaGuiActivity.FLFGBeanItem>();
                for (int i = 0; i < array.length(); i++) {
                    FLFGBeanItem item = new FLFGBeanItem();
                    // Every object must carry all eight keys: getString throws JSONException on a
                    // missing key, the catch drops the whole reply, and page one keeps its
                    // previous list.
                    item.id = array.getJSONObject(i).getString("id");
                    item.pid = array.getJSONObject(i).getString("pId");
                    item.name = array.getJSONObject(i).getString("name");
                    item.wftk = array.getJSONObject(i).getString("wftk");
                    item.cftk = array.getJSONObject(i).getString("cftk");

                    item.cfgd = array.getJSONObject(i).getString("cfgd");
                    item.tknr = array.getJSONObject(i).getString("tknr");
                    item.wzh = array.getJSONObject(i).getString("wzh");
                    item.isCheck = false;

                    // Marks the row checked when its id is already on page two, so an earlier pick
                    // survives a new search.
                    beanItems.add(matchTree(item));

                }

                FlfgAdapter adapter = new FlfgAdapter(
                        FaLvFaGuiActivity.this, beanItems, 0);
                for (FLFGBeanItem bean : beanItems) {
                    if (bean.isCheck) {
                        // Pre-ticked rows get "true" so that the first tap unticks them. If id "7"
                        // is already picked, the map holds {"7":"true"}, and a tap sets it to
                        // "false" and removes the row from page two.
                        adapter.getIsSelectedFG().put(bean.id, "true");
                    }
                }
                // A new adapter replaces the old one, so page one's earlier rows and their toggle
                // map are discarded.
                ListView[0].setAdapter(adapter);


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    // 在进入页卡时去匹配列表符合问题的值设为已选中
    private FLFGBeanItem matchTree(FLFGBeanItem item) {
        // Page two has no adapter until the first tick; in that case nothing is marked.
        FlfgAdapter adapter = (FlfgAdapter) ListView[1].getAdapter();
        if (adapter != null) {
            List<FLFGBeanItem> beans = adapter.getBeans();
            boolean hasValue = false;
            FLFGBeanItem temp = null;
            for (int i = 0; i < beans.size(); i++) {
                temp = beans.get(i);
                // Matches by id, not by reference, because page two holds copies of page-one rows.
                if (item.id.equals(temp.id)) {
                    hasValue = true;
                    break;
                }
            }
            if (hasValue) {
                item.isCheck = true;
            }
        }
        return item;
    }

    /**
     * 改变已选中法律法规页面的数据
     */
    private void setXuanZhongListAdapter(FLFGBeanItem item) {
        // Called after the row's isCheck has already been flipped, so isCheck gives the direction:
        // true adds the row to page two, false removes it.
        FlfgAdapter adapter = (FlfgAdapter) ListView[1].getAdapter();
        // Page two gets its own object with isCheck true, so later changes to page-one rows do not
        // alter what "完成" returns.
        FLFGBeanItem temp = new FLFGBeanItem();
        temp.id = item.id;
        temp.pid = item.pid;
        temp.name = item.name;
        temp.wftk = item.wftk;
        temp.cftk = item.cftk;
        temp.cfgd = item.cfgd;
        temp.tknr = item.tknr;
        temp.wzh = item.wzh;
        temp.isCheck = true;

        // The first tick creates page two's adapter in delete mode (pageIndex 1).
        if (adapter == null) {

            List<FLFGBeanItem> beanItems = new ArrayList<FaLvFaGuiActivity.FLFGBeanItem>();

            beanItems.add(temp);

            FlfgAdapter flfgAdapter = new FlfgAdapter(FaLvFaGuiActivity.this,
                    beanItems, 1);
            ListView[1].setAdapter(flfgAdapter);

        } else {
            if (item.isCheck) {
                boolean hasValue = false;
                List<FLFGBeanItem> beans = adapter.getBeans();

                for (int i = 0; i < beans.size(); i++) {
                    FLFGBeanItem te = beans.get(i);
                    if (item.id.equals(te.id)) {
                        hasValue = true;
                        break;
                    }
                }
                // The id check keeps page two free of duplicates if the same row is ticked again
                // after a new search.
                if (!hasValue) {

                    beans.add(temp);

                    adapter.setBeans(beans);
                    adapter.notifyDataSetChanged();
                }
            } else if (!item.isCheck) {

                List<FLFGBeanItem> beans = adapter.getBeans();

                for (int i = 0; i < beans.size(); i++) {
                    FLFGBeanItem te = beans.get(i);
                    if (item.id.equals(te.id)) {
                        // Only the first row with the matching id is removed; the break also
                        // avoids continuing the loop over a list that has just changed.
                        beans.remove(te);

                        break;
                    }
                }
                adapter.setBeans(beans);
                adapter.notifyDataSetChanged();

            }

        }

    }

    /**
     * 删除已选中法律法规中的相应的数组
     */
    private void shanChuListBean(FLFGBeanItem item) {

        // Looks up the page-one row by id, because the deleted page-two row is a copy, not the
        // same object.
        FlfgAdapter adapter = (FlfgAdapter) ListView[0].getAdapter();

        List<FLFGBeanItem> beans = adapter.getBeans();

        for (int i = 0; i < beans.size(); i++) {

            FLFGBeanItem te = beans.get(i);
            if (item.id.equals(te.id)) {
                // Clearing isCheck makes the checkbox render empty when notifyDataSetChanged
                // rebinds the row.
                te.isCheck = false;
                // 清除记录的选中状态，使下次点击能重新选中
                adapter.getIsSelectedFG().remove(te.id);
                break;
            }

        }
        adapter.setBeans(beans);
        adapter.notifyDataSetChanged();
    }

    /**
     * One adapter class serves both pages: pageIndex 0 renders checkboxes that toggle picks,
     * pageIndex 1 renders delete icons.
     */
    class FlfgAdapter extends OABaseAdapter {
        private List<FLFGBeanItem> beans;
        private LayoutInflater listContainer; // 视图容器
        private Context context;
        private int pageIndex;
        /**
         * Lets the anonymous listeners inside getView call notifyDataSetChanged on this adapter.
         */
        private FlfgAdapter adapter = this;
        public final class ViewHolder {
            SmoothCheckBox chbSelect;
            TextView tvText;
            LinearLayout check_lay;
            ImageView shanChuImage;
        }

        /**
         * 用来存储CheckBox的选中状态
         */
        HashMap<String, String> isSelectedFG;

        public HashMap<String, String> getIsSelectedFG() {
            return isSelectedFG;
        }

        public void setIsSelectedFG(HashMap<String, String> isSelectedFG) {
            this.isSelectedFG = isSelectedFG;
        }

        public FlfgAdapter(Context context, List<FLFGBeanItem> beans,
                           int pageIndex) {

            this.beans = beans;
            this.listContainer = LayoutInflater.from(context);

            this.context = context;
            this.pageIndex = pageIndex;
            // Starts empty for every adapter; InfoHandler fills it for pre-ticked rows after
            // construction.
            isSelectedFG = new HashMap<String, String>();

        }

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Object getItem(int position) {

            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as its id, so ids change when rows are removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int id = R.layout.activity_zhi_fa_ju_fa_lv_fa_gui_list_item;
            ViewHolder holder = null;
            // Recycles row views: a fresh view gets a holder stored in its tag, and a reused view
            // takes the holder back from the tag.
            if (convertView == null) {
                convertView = listContainer.inflate(id, null);
                holder = new ViewHolder();
                holder.tvText = (TextView) convertView
                        .findViewById(R.id.flfg_text);
                holder.chbSelect = (SmoothCheckBox) convertView.findViewById(R.id.flfg_checkbox);
                holder.check_lay = (LinearLayout) convertView.findViewById(R.id.flfg_checkbox_lay);
                holder.shanChuImage = (ImageView) convertView.findViewById(R.id.flfg_shanChuInfo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvText.setVisibility(View.VISIBLE);
            holder.chbSelect.setVisibility(View.VISIBLE);

            FLFGBeanItem item = beans.get(position);

            holder.tvText.setText(item.name);
            if (pageIndex == 0) {
                holder.check_lay.setVisibility(View.VISIBLE);
                holder.shanChuImage.setVisibility(View.GONE);
                // Re-applies the bean's state on every bind, because a recycled view may still
                // show another row's check mark.
                holder.chbSelect.setChecked(item.isCheck());
                holder.chbSelect.setTag(item);
                // Tag chain: row area → checkbox → bean, so both click listeners reach the same
                // FLFGBeanItem.
                holder.check_lay.setTag(holder.chbSelect);
                holder.chbSelect.setOnTouchListener(null);
                holder.chbSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FLFGBeanItem boolItem = (FLFGBeanItem) v.getTag();
                        // isSelectedFG stores "true" or "false" per id and decides the toggle
                        // direction. An id with no entry is always treated as a first tap and gets
                        // checked. Each new FlfgAdapter starts with an empty map, and InfoHandler
                        // seeds it with rows already picked.
                        if (getIsSelectedFG().get(boolItem.id) != null) {
                            if ("true".equals(getIsSelectedFG().get(
                                    boolItem.id))) {
                                boolItem.setCheck(false);
                                ((SmoothCheckBox) v).setChecked(false, true);
                                getIsSelectedFG().put(boolItem.id, "false");
                            } else {
                                boolItem.setCheck(true);

                                ((SmoothCheckBox) v).setChecked(true, true);
                                getIsSelectedFG().put(boolItem.id, "true");
                            }
                            // Runs after isCheck was flipped, so page two adds or removes this row
                            // to match the new state.
                            setXuanZhongListAdapter(boolItem);
                        } else if (null == getIsSelectedFG().get(boolItem.id)) {
                            getIsSelectedFG().put(boolItem.id, "true");
                            boolItem.isCheck = true;
                            setXuanZhongListAdapter(boolItem);
                            ((SmoothCheckBox) v).setChecked(true, true);
                        }


                    }
                });

                // Tapping the row area repeats the checkbox's toggle logic on the tagged checkbox,
                // so either target ticks or unticks the row.
                holder.check_lay
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SmoothCheckBox checkBox = (SmoothCheckBox) v.getTag();
                                FLFGBeanItem boolItem = (FLFGBeanItem) checkBox.getTag();
                                if (getIsSelectedFG().get(boolItem.id) != null) {
                                    if ("true".equals(getIsSelectedFG().get(
                                            boolItem.id))) {
                                        boolItem.setCheck(false);
                                        checkBox.setChecked(false, true);
                                        getIsSelectedFG()
                                                .put(boolItem.id, "false");
                                    } else {
                                        boolItem.setCheck(true);
                                        checkBox.setChecked(true, true);
                                        getIsSelectedFG().put(boolItem.id,
                                                "true");
                                    }
                                    setXuanZhongListAdapter(boolItem);
                                } else if (null == getIsSelectedFG().get(boolItem
                                        .id)) {
                                    getIsSelectedFG().put(boolItem.id, "true");
                                    boolItem.isCheck = true;

                                    setXuanZhongListAdapter(boolItem);
                                    checkBox.setChecked(true, true);

                                }

                            }
                        });
            } else if (pageIndex == 1) {
                holder.shanChuImage.setVisibility(View.VISIBLE);
                holder.check_lay.setVisibility(View.GONE);
                // The tag lets the shared listener find which bean this delete icon belongs to.
                holder.shanChuImage.setTag(item);
                holder.shanChuImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FLFGBeanItem boolItem = (FLFGBeanItem) v.getTag();

                        // Removes the row from page two by reference, then shanChuListBean unticks
                        // the page-one row with the same id.
                        beans.remove(boolItem);

                        adapter.notifyDataSetChanged();

                        shanChuListBean(boolItem);

                        adapter.notifyDataSetChanged();
                    }
                });
            }

            return convertView;
        }

        public List<FLFGBeanItem> getBeans() {
            return beans;
        }

        public void setBeans(List<FLFGBeanItem> beans) {
            this.beans = beans;
        }
    }


    /**
     * Row model filled by InfoHandler from JSON keys of the same names, except pid, which comes
     * from "pId"; isCheck marks the row as picked.
     */
    class FLFGBeanItem {

        private String id;
        private String pid;
        private String name;
        private String wftk;
        private String cftk;
        private String cfgd;
        private String tknr;
        private String wzh;

        private boolean isCheck;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getWftk() {
            return wftk;
        }

        public void setWftk(String wftk) {
            this.wftk = wftk;
        }

        public String getCftk() {
            return cftk;
        }

        public void setCftk(String cftk) {
            this.cftk = cftk;
        }

        public String getCfgd() {
            return cfgd;
        }

        public void setCfgd(String cfgd) {
            this.cfgd = cfgd;
        }

        public String getTknr() {
            return tknr;
        }

        public void setTknr(String tknr) {
            this.tknr = tknr;
        }

        public String getWzh() {
            return wzh;
        }

        public void setWzh(String wzh) {
            this.wzh = wzh;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean isCheck) {
            this.isCheck = isCheck;
        }
    }

    /**
     * Builds the spinner tree under a new root node. The first pass takes the first node with
     * value "-1" and fid "0", renames it to value "-2" and fid "-1", and hangs it on the root as
     * main. The second pass hangs every other node whose fid is null or "-1" under main (fid set
     * to "-2"), and hangs each remaining node under the first node whose value equals its fid.
     */
    private Node getAdapterRoot(List<Node> list) {

        Node root = new Node("", "-1");
        Node main = null;
        // 加入虚拟总的值
        for (int i = 0; i < list.size(); i++) {
            Node candidate = list.get(i);
            if (candidate.getValue().equals("-1") && candidate.getFid().equals("0")) {
                candidate.setValue("-2");
                candidate.setFid("-1");
                candidate.setParent(root);
                root.add(candidate);
                main = candidate;
                break;
            }

        }

        // Example: A(value "-1", fid "0"), B(value "5", fid "-1") and C(value "9", fid "5") give
        // root → A("-2") → B → C; a node whose fid matches no value gets no parent.
        for (int i = 0; i < list.size(); i++) {
            Node temp = list.get(i);
            if (temp.getFid() == null || "-1".equals(temp.getFid())) {
                if (!"-2".equals(temp.getValue())) {
                    temp.setFid("-2");
                    temp.setParent(main);
                    main.add(temp);
                }

            } else {
                for (int ii = 0; ii < list.size(); ii++) {
                    Node temps = list.get(ii);
                    if (temps.getValue().equals(temp.getFid())) {
                        temp.setParent(temps);
                        temps.add(temp);
                        break;
                    }
                }
            }

        }
        return root;
    }

    /**
     * Depth-first search: returns true as soon as any descendant of father has the same value as
     * boss, checking each child before descending into it.
     */
    private boolean matchTree(Node boss, Node father) {

        List<Node> nodes = father.getChildren();

        for (Node node : nodes) {
            if (node.getValue().equals(boss.getValue())) {

                return true;
            }
            if (node.getChildren() != null && node.getChildren().size() > 0) {
                boolean np = matchTree(boss, node);
                if (np) {
                    return true;
                }
            }
        }
        return false;
    }
}
