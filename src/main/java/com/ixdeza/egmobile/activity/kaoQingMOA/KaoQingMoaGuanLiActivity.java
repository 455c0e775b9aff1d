/*
 * Shows three server-side record lists in a ViewPager under a sliding menu, one tab each for the
 * getWCSHList, getQJSHList and getJBSHList services, and lets the user page, filter and open their
 * rows. onCreate fills one request-parameter map per tab and loads tab 0; switching tabs loads a
 * tab's first page only once; a footer pull asks for the next page; the query dialog restarts the
 * current tab at page 0 with new filters. Every list reply goes to withoutQianDaoViewInfoHandler.
 * Depending on the per-tab arrays indexed by viewWithOutQDFlag, it builds that tab's adapter,
 * replaces its rows, or appends a page. Tapping a row opens KaoQingMoaListItemInfoActivity for a
 * result, and a RESULT_OK reply clears the current tab and loads it again.
 */
package com.ixdeza.egmobile.activity.kaoQingMOA;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.ixdeza.egmobile.activity.BasicActivity;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.adapter.KaoQingMoaMainWithoutQianDaoAdapter;
import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.adapter.OAPageAdapter;
import com.ixdeza.egmobile.adapter.PullToRefreshView;
import com.ixdeza.egmobile.adapter.SpinnerAlertDialog;
import com.ixdeza.egmobile.bean.FormInfoListJsonBean;
import com.ixdeza.egmobile.bean.ListItemsCacheBean;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixdeza.egmobile.timeview.TimeEditText;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.util.WebHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KaoQingMoaGuanLiActivity extends SlidingFragmentActivity implements BasicActivity, PullToRefreshView.OnFooterRefreshListener {
    /**
     * Labels for the query dialog's status spinner, index-aligned with mValue, so a spinner
     * position picks both the text shown and the shzt value sent.
     */
    private static final String[] statusLabels = new String[]{"全部", "待审核", "通过审核", "不通过审核"};
    /**
     * Status codes sent as "shzt"; position 0 sends an empty string, and positions 1 to 3 send
     * "0", "1" and "2".
     */
    private static final String[] mValue = {"", "0", "1", "2"};
    /**
     * Spinner positions (indices into mValue) remembered separately for tabs 2, 1 and 0, so each
     * tab keeps its own status filter between openings of the shared query dialog.
     */
    private int jbShValue;
    private int qjShValue;
    private int wcShValue;
    /**
     * Index of the current tab (0, 1 or 2). It is set in onPageSelected and used to index every
     * per-tab array below and to pick the parameter map and service name.
     */
    int viewWithOutQDFlag;
    private List<View> views;
    private ViewPager viewPager;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private View view1;
    private View view2;
    private View view3;
    private int bmpW;
    private int offset = 0; //动画图片偏移量
    private int currIndex = 0;  //当前页卡编号
    private int screeNum = 3;//屏幕页面
    private ListView[] listView = new ListView[screeNum];
    /**
     * Total row count the server reported in the last reply for each tab; footer refresh compares
     * it with the rows already held to decide whether more pages exist.
     */
    private Integer[] Counts = new Integer[3];
    /**
     * Index of the last page appended to each tab; the next footer refresh requests this value
     * plus one, and both the query dialog and onActivityResult reset it to 0.
     */
    private Integer[] pageIndexs = new Integer[3];
    /**
     * Rows accumulated for each tab. A null entry means the tab has no loaded data, so the next
     * reply takes the first-load branch and builds a new adapter.
     */
    private JSONArray[] jsonArrs = new JSONArray[3];
    private PullToRefreshView[] pullLay = new PullToRefreshView[3];
    PullToRefreshView[] pullViewLays = new PullToRefreshView[3];
    TextView textRight;
    ImageView imageRight;
    TextView jilu_view2, jilu_view3, jilu_view4;
    TextView shenHe_view2, shenHe_view3, shenHe_view4;
    /**
     * Adapter for each tab keyed by tab index, created on a tab's first reply and read back to
     * replace or append rows and to look up a tapped row.
     */
    HashMap<Integer, ListAdapter> withOutQDListAdapter;
    ProgressDialog proBar;
    String nowDayTime;
    LoginBean loginBean;
    String ssType;
    JSONObject joShenSu;
    EditText ssDialogEdit;
    AlertDialog shenSuDialog;
    AlertDialog queryDialog;
    /**
     * Request code used when opening the detail screen; onActivityResult reloads the current tab
     * only for this code.
     */
    private int toItemInfoResultFlag = 1;
    /**
     * Set by the query dialog so the next reply replaces the tab's rows instead of appending them;
     * each reply that reaches the adapter branches clears it.
     */
    boolean queryFlag = false;
    /**
     * True per tab while a list request for that tab is awaiting its response.
     */
    private boolean[] requestPending = new boolean[3];

    /**
     * Request parameters for tab 0, 1 and 2 respectively. They are mutated in place by the query
     * dialog, footer refresh and onActivityResult, and the same map is passed on every request for
     * its tab.
     */
    HashMap<String, String> parWCShenHe = new HashMap<String, String>();
    HashMap<String, String> parQJShenHe = new HashMap<String, String>();
    HashMap<String, String> parJBShenHe = new HashMap<String, String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_kao_qing_moa_guanli);

        // titleInit also builds the query dialog, measures the cursor image and sets up the
        // ViewPager. It runs before proBar exists, so none of its immediate work may touch proBar;
        // only its dialog callbacks use it later.
        titleInit();
        textView1 = (TextView) findViewById(R.id.text1);
        textView2 = (TextView) findViewById(R.id.text2);
        textView3 = (TextView) findViewById(R.id.text3);
        textView1.setOnClickListener(new MyOnClickListener(0));
        textView2.setOnClickListener(new MyOnClickListener(1));
        textView3.setOnClickListener(new MyOnClickListener(2));

        imageView1 = (ImageView) findViewById(R.id.formImage1);
        imageView2 = (ImageView) findViewById(R.id.formImage2);
        imageView3 = (ImageView) findViewById(R.id.formImage3);
        imageView1.setOnClickListener(new MyOnClickListener(0));
        imageView2.setOnClickListener(new MyOnClickListener(1));
        imageView3.setOnClickListener(new MyOnClickListener(2));

        // The progress dialog is created and shown before the first request so that
        // getWithoutQianDaoViewInfo and the reply handler can reset and dismiss it.
        proBar = new ProgressDialog(this);
        proBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        proBar.setMessage("加载中......");
        proBar.show();
        proBar.setMax(100);
        proBar.setProgress(0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        String nian = String.valueOf(year);
        String yue = String.valueOf(month);
        String ri = String.valueOf(month + 1);

        // The user's ids taken here go into all three parameter maps as "yhid" and "dwid" and are
        // never refreshed afterwards.
        loginBean = LoginBean.getCurrentUserInfo(this);

        // Starts on tab 0, so the request made at the end of onCreate reads parWCShenHe and its
        // reply is routed to tab 0.
        viewWithOutQDFlag = 0;

        parWCShenHe.put("yhid", loginBean.getYhId());
        parWCShenHe.put("dwid", loginBean.getDwId());
        parWCShenHe.put("pageSize", "10");
        parWCShenHe.put("pIndex", "0");
        parWCShenHe.put("sqr", "");
        parWCShenHe.put("rq", "");
        // "0" equals mValue[1], matching the spinner index 1 that titleInit stores for every tab,
        // so the first load and the dialog's initial selection agree.
        parWCShenHe.put("shzt", "0");

        parQJShenHe.put("yhid", loginBean.getYhId());
        parQJShenHe.put("dwid", loginBean.getDwId());
        parQJShenHe.put("pageSize", "10");
        parQJShenHe.put("pIndex", "0");
        parQJShenHe.put("sqr", "");
        parQJShenHe.put("rq", "");
        parQJShenHe.put("shzt", "0");

        parJBShenHe.put("yhid", loginBean.getYhId());
        parJBShenHe.put("dwid", loginBean.getDwId());
        parJBShenHe.put("pageSize", "10");
        parJBShenHe.put("pIndex", "0");
        parJBShenHe.put("sqr", "");
        parJBShenHe.put("rq", "");
        parJBShenHe.put("shzt", "0");

        // 默认第一页待审核
        getWithoutQianDaoViewInfo("getWCSHList");

    }

    /**
     * Registers this activity under the key "kaoQingMOAGuanLi", fills the sliding menu, and sets
     * the back button to finish. It builds the query dialog once and reuses it for every tab, then
     * calls InitImageView before viewPagerStart.
     */
    private void titleInit() {
        ActivityGroup.put("kaoQingMOAGuanLi", this);
        SlidingMenu sm = this.getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        setBehindContentView(R.layout.activity_swgllist_menu_frame);

        ListView listView = (ListView) findViewById(R.id.swMenu_listCaiDan);
        LeftMenuListAdapter caiDanArrayAdapter = new LeftMenuListAdapter(this, MoaJs.mainListItems);
        listView.setAdapter(caiDanArrayAdapter);
        caiDanArrayAdapter.setListViewHeightBasedOnChildren(listView);
        listView.setOnItemClickListener(this.new ListMenuOnItemClickListener());

        ListView listBanGongView = (ListView) findViewById(R.id.swMenu_listBanGong);
        ArrayList banGongListItems = new ArrayList();
        LeftMenuListAdapter banGongArrayAdapter = new LeftMenuListAdapter(this, banGongListItems);
        listBanGongView.setAdapter(banGongArrayAdapter);
        banGongArrayAdapter.setListViewHeightBasedOnChildren(listBanGongView);
        // Sizes the two menu lists after both adapters have set their heights from their children.
        OAUtil.setCaiDanListViewHeight(listView, listBanGongView);
        LinearLayout menuBtn = (LinearLayout) findViewById(R.id.head_menu);
        menuBtn.setVisibility(View.VISIBLE);
        TextView menuText = (TextView) findViewById(R.id.head_menu_text);

        menuText.setText("返回");
        TextView titelText = (TextView) findViewById(R.id.titel_text);
        titelText.setText("考勤");
        menuBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        LayoutInflater layoutInflaterDialog = getLayoutInflater();
        View queryView = layoutInflaterDialog.inflate(R.layout.activity_kao_qing_moa_guanli_querydialog, null);
        final EditText querySQR = (EditText) queryView.findViewById(R.id.kaoqing_moa_guanli_QueryEditText);
        final TimeEditText queryTime = (TimeEditText) queryView.findViewById(R.id.kaoqing_moa_guanli_QueryTimeText);
        // Not focusable, so a tap does not open a keyboard for the date field; setType("[riqi]")
        // sets the kind of value this TimeEditText takes.
        queryTime.setFocusable(false);
        queryTime.setValue("");
        queryTime.setType("[riqi]");
        // The positive button copies the name and date fields and the tab's remembered status into
        // the current tab's parameter map, with pIndex "0". It then sets queryFlag so the reply
        // replaces the tab's rows rather than appending them.
        queryDialog = new AlertDialog.Builder(this).setTitle("查询").setView(queryView)
                .setPositiveButton("查询", new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        queryFlag = true;
                        proBar.show();
                        String sqr = String.valueOf(querySQR.getText());
                        String ry = String.valueOf(queryTime.getText());
                        // Paging restarts at page 0 for the filtered results. Without this, a
                        // later footer refresh would ask for a page after the unfiltered list's
                        // last page.
                        pageIndexs[viewWithOutQDFlag] = 0;
                        String pathName = "getWCSHList";
                        if (viewWithOutQDFlag == 1) {
                            parQJShenHe.put("sqr", sqr);
                            parQJShenHe.put("rq", ry);
                            parQJShenHe.put("shzt", mValue[qjShValue]);
                            parQJShenHe.put("pIndex", "0");
                            pathName = "getQJSHList";
                        } else if (viewWithOutQDFlag == 0) {
                            parWCShenHe.put("sqr", sqr);
                            parWCShenHe.put("rq", ry);
                            parWCShenHe.put("shzt", mValue[wcShValue]);
                            parWCShenHe.put("pIndex", "0");
                            pathName = "getWCSHList";
                        } else if (viewWithOutQDFlag == 2) {
                            parJBShenHe.put("sqr", sqr);
                            parJBShenHe.put("rq", ry);
                            parJBShenHe.put("shzt", mValue[jbShValue]);
                            parJBShenHe.put("pIndex", "0");
                            pathName = "getJBSHList";
                        }
                        getWithoutQianDaoViewInfo(pathName);
                    }
                }).setNegativeButton("取消", null).create();
        // One spinner serves all tabs; SpinnerSelectedListener writes the chosen position into
        // whichever tab is current when the selection changes.
        SpinnerAlertDialog spinner = (SpinnerAlertDialog) queryView.findViewById(R.id.kaoqing_moa_guanli_QuerySpinner);
        ArrayAdapter<String> sp1Adapter = new ArrayAdapter<String>(this, R.layout.public_text_item, statusLabels);
        // All three tabs start at spinner position 1, which maps to shzt "0", the same value
        // onCreate puts in each parameter map.
        qjShValue = 1;
        wcShValue = 1;
        jbShValue = 1;
        spinner.setTitle("审核状态");
        spinner.setText(statusLabels);
        spinner.setValue(mValue);
        sp1Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(sp1Adapter);
        spinner.setIndex(wcShValue);
        spinner.setSelection(wcShValue, true);
        spinner.setOnItemSelectedListener(new SpinnerSelectedListener());


        textRight = (TextView) this.findViewById(R.id.home);
        textRight.setVisibility(View.GONE);
        imageRight = (ImageView) this.findViewById(R.id.title_rightImage);
        imageRight.setVisibility(View.VISIBLE);
        // Before showing the dialog, its fields and spinner are reloaded from the current tab's
        // map and status index, so the dialog always reflects the filters last sent for that tab.
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewWithOutQDFlag == 0) {
                    // 外出
                    querySQR.setText(parWCShenHe.get("sqr"));
                    queryTime.setText(parWCShenHe.get("rq"));
                    queryTime.setValue(parWCShenHe.get("rq"));
                    spinner.setSelection(wcShValue, true);
                } else if (viewWithOutQDFlag == 1) {
                    // 请假
                    querySQR.setText(parQJShenHe.get("sqr"));
                    queryTime.setText(parQJShenHe.get("rq"));
                    queryTime.setValue(parQJShenHe.get("rq"));
                    spinner.setSelection(qjShValue, true);
                } else if (viewWithOutQDFlag == 2) {
                    // 加班
                    querySQR.setText(parJBShenHe.get("sqr"));
                    queryTime.setText(parJBShenHe.get("rq"));
                    queryTime.setValue(parJBShenHe.get("rq"));
                    spinner.setSelection(jbShValue, true);
                }
                // Puts the cursor at the end of the restored name text.
                querySQR.setSelection(querySQR.getText().length());
                queryDialog.show();
            }
        });

        // InitImageView must run before viewPagerStart. MyOnPageChangeListener reads offset and
        // bmpW in its field initializers when it is constructed there, and would otherwise see 0
        // for both.
        InitImageView();
        viewPagerStart();

    }

    /**
     * 初始化图片的位移像素
     */
    private void InitImageView() {
        // bmpW is taken from the cursor drawable's width. offset centres it in one tab's slot:
        // with a hypothetical 1080-pixel width and three tabs the slot is 360, so a 60-pixel image
        // gives offset (360 - 60) / 2 = 150.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                R.drawable.form_info_cusor);
        bmpW = bmp.getWidth();
        int width = OAUtil.widthPixels / screeNum;
        offset = (width - bmpW) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
    }

    /**
     * Inflates the same layout three times, one page per tab, and stores each page's list and
     * pull-to-refresh layout at that tab's index. It attaches this activity as footer listener on
     * all three and sets the same row-click handling on each list.
     */
    private void viewPagerStart() {
        viewPager = (ViewPager) findViewById(R.id.kaiQingMOA_vPager);
        LayoutInflater layoutInflater = this.getLayoutInflater();
        view1 = layoutInflater.inflate(
                R.layout.activity_kao_qing_moa_main_without_qiandao, null);
        view2 = layoutInflater.inflate(
                R.layout.activity_kao_qing_moa_main_without_qiandao, null);
        view3 = layoutInflater.inflate(
                R.layout.activity_kao_qing_moa_main_without_qiandao, null);

        views = new ArrayList<View>();
        listView[0] = (ListView) view1.findViewById(R.id.kaoQingMOA_list_form_info);
        // Each list shows its page's emptyText view while it has no rows.
        listView[0].setEmptyView(view1.findViewById(R.id.emptyText));
        pullViewLays[0] = (PullToRefreshView) view1.findViewById(R.id.kaoQingMOA_list_pull_refresh_view);
        pullViewLays[0].setOnFooterRefreshListener(this);

        listView[1] = (ListView) view2.findViewById(R.id.kaoQingMOA_list_form_info);
        listView[1].setEmptyView(view2.findViewById(R.id.emptyText));
        pullViewLays[1] = (PullToRefreshView) view2.findViewById(R.id.kaoQingMOA_list_pull_refresh_view);
        pullViewLays[1].setOnFooterRefreshListener(this);

        listView[2] = (ListView) view3.findViewById(R.id.kaoQingMOA_list_form_info);
        listView[2].setEmptyView(view3.findViewById(R.id.emptyText));
        pullViewLays[2] = (PullToRefreshView) view3.findViewById(R.id.kaoQingMOA_list_pull_refresh_view);
        pullViewLays[2].setOnFooterRefreshListener(this);

        jilu_view2 = (TextView) view1.findViewById(R.id.kaoQingMOA_jilu);
        shenHe_view2 = (TextView) view1.findViewById(R.id.kaoQingMOA_chenhe);

        jilu_view3 = (TextView) view2.findViewById(R.id.kaoQingMOA_jilu);
        shenHe_view3 = (TextView) view2.findViewById(R.id.kaoQingMOA_chenhe);

        jilu_view4 = (TextView) view3.findViewById(R.id.kaoQingMOA_jilu);
        shenHe_view4 = (TextView) view3.findViewById(R.id.kaoQingMOA_chenhe);

        // Both of these text views are hidden on every page.
        jilu_view2.setVisibility(View.GONE);
        shenHe_view2.setVisibility(View.GONE);
        jilu_view3.setVisibility(View.GONE);
        shenHe_view3.setVisibility(View.GONE);
        jilu_view4.setVisibility(View.GONE);
        shenHe_view4.setVisibility(View.GONE);

        listView[0].setOnItemClickListener(new ItemClickListeren());
        listView[1].setOnItemClickListener(new ItemClickListeren());
        listView[2].setOnItemClickListener(new ItemClickListeren());

        views.add(view1);
        views.add(view2);
        views.add(view3);

        viewPager.setAdapter(new OAPageAdapter(views));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setCurrentItem(0);
        // Paging state starts at 0 for every tab; a tab's first reply does not advance it, so the
        // first footer refresh requests pIndex 1.
        pageIndexs[0] = 0;
        pageIndexs[1] = 0;
        pageIndexs[2] = 0;
    }

    /**
     * 调用接口并提示返回的信息
     */
    private void caoZuoHandler(String methodName,
                               HashMap<String, String> params) {
        webServiceRun(params, methodName,
                new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        Bundle bundle = message.getData();
                        String webResult = bundle.getString("datasource");
                        // Returning before touching proBar keeps a late reply from updating
                        // dialogs of an activity that has already finished.
                        if (activeIsFinish) {
                            return false;
                        }

                        proBar.setProgress(100);
                        proBar.dismiss();
                        if (!WebHandler.handleMessage(webResult,
                                KaoQingMoaGuanLiActivity.this)) {
                            return false;
                        }

                        try {
                            JSONObject json = new JSONObject(webResult);
                            Toast.makeText(KaoQingMoaGuanLiActivity.this, json.getString("info"),
                                    Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(KaoQingMoaGuanLiActivity.this, "操作失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                        return false;
                    }

                }));

    }

    /**
     * The parameter map is chosen from viewWithOutQDFlag, not from methodName, so callers pass the
     * service name matching the current tab. The tab index is captured in the handler at request
     * time, so a reply arriving after the user swipes still updates the tab that asked.
     */
    private void getWithoutQianDaoViewInfo(String methodName) {
        proBar.setProgress(0);
        proBar.show();
        HashMap<String, String> params = parWCShenHe;
        if (viewWithOutQDFlag == 1) {
            params = parQJShenHe;
        } else if (viewWithOutQDFlag == 2) {
            params = parJBShenHe;
        }
        // Marks the tab as loading so onPageSelected does not start a second first-page request
        // while this one is outstanding.
        requestPending[viewWithOutQDFlag] = true;
        webServiceRun(params, methodName, new withoutQianDaoViewInfoHandler(viewWithOutQDFlag));
    }

    /**
     * Handles one list reply for the tab index given at construction. The reply's "datasource"
     * string is parsed, and the count and list keys and the target ListView are chosen by that
     * index (wc, qj or jb for 0, 1, 2).
     */
    class withoutQianDaoViewInfoHandler extends Handler {

        int pageFlag;

        public withoutQianDaoViewInfoHandler(int i) {
            pageFlag = i;
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Bundle bundle = message.getData();
            String webResult = bundle.getString("datasource");
            // Cleared before the activeIsFinish check so the tab never stays marked as loading,
            // whatever happens to the reply.
            requestPending[pageFlag] = false;
            if (activeIsFinish) {
                return;
            }
            // The pull layout to reset is taken from the requesting tab, and pageFlag also picks
            // the JSON keys and the list.
            int pageIndex = 0;
            // pageIndex equals pageFlag for 0, 1 and 2 and defaults to 0 otherwise, and picks the
            // pull layout passed to WebHandler and reset in finally.
            if (pageFlag == 1) {
                pageIndex = 1;
            } else if (pageFlag == 2) {
                pageIndex = 2;
            }
            // When WebHandler.handleMessage returns false, the method returns before the try
            // block, so the finally step that dismisses proBar and resets the pull layout does not
            // run here.
            if (!WebHandler.handleMessage(webResult,
                    KaoQingMoaGuanLiActivity.this, pullViewLays[pageIndex],
                    proBar)) {
                return;
            }
            try {
                JSONObject webJson = new JSONObject(webResult);
                String countItem = "wcCount";
                String listItem = "wcList";
                ListView mlistView = listView[0];
                if (pageFlag == 1) {
                    countItem = "qjCount";
                    listItem = "qjList";
                    mlistView = listView[1];
                } else if (pageFlag == 2) {
                    countItem = "jbCount";
                    listItem = "jbList";
                    mlistView = listView[2];
                }

                if (withOutQDListAdapter == null)
                    withOutQDListAdapter = new HashMap<Integer, ListAdapter>();

                // The count is stored before any branch, so footer refresh always has a total once
                // a tab's array is non-null.
                Counts[pageFlag] = webJson.getInt(countItem);
                // First-load branch: taken on a tab's first reply and after onActivityResult nulls
                // the array. The adapter is created over the reply's list and stored for later
                // replace and append steps.
                if (jsonArrs[pageFlag] == null) {
                    queryFlag = false;
                    jsonArrs[pageFlag] = webJson.getJSONArray(listItem);
                    KaoQingMoaMainWithoutQianDaoAdapter withoutQianDaoAdapter = new KaoQingMoaMainWithoutQianDaoAdapter(
                            KaoQingMoaGuanLiActivity.this, jsonArrs[pageFlag],
                            pageFlag, true);
                    mlistView.setAdapter(withoutQianDaoAdapter);
                    withOutQDListAdapter.put(pageFlag, withoutQianDaoAdapter);
                } else {
                    // Query branch: the new list replaces the held array in the existing adapter,
                    // leaving pageIndexs at the 0 the dialog set.
                    if (queryFlag) {
                        queryFlag = false;
                        KaoQingMoaMainWithoutQianDaoAdapter withoutQianDaoAdapter = (KaoQingMoaMainWithoutQianDaoAdapter) withOutQDListAdapter.get(pageFlag);
                        jsonArrs[pageFlag] = webJson.getJSONArray(listItem);
                        withoutQianDaoAdapter.setJsonArr(jsonArrs[pageFlag]);
                        withoutQianDaoAdapter.notifyDataSetChanged();
                    } else {
                        // Append branch: the reply's rows are merged with the held ones by
                        // MoaJs.addJsonArry, and the page counter advances. Using hypothetical
                        // numbers, with pageSize 10 and a count of 25, holding 10 rows at page 0
                        // leads to a request for pIndex 1, which gives 20 rows at page 1.
                        int count = jsonArrs[pageFlag].length();
                        jsonArrs[pageFlag] = MoaJs.addJsonArry(
                                webJson.getJSONArray(listItem),
                                jsonArrs[pageFlag]);
                        pageIndexs[pageFlag] = pageIndexs[pageFlag] + 1;
                        KaoQingMoaMainWithoutQianDaoAdapter withoutQianDaoAdapter = (KaoQingMoaMainWithoutQianDaoAdapter) withOutQDListAdapter.get(pageFlag);
                        withoutQianDaoAdapter.setJsonArr(jsonArrs[pageFlag]);
                        withoutQianDaoAdapter.notifyDataSetChanged();
                    }

                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            } finally {
                proBar.setProgress(100);
                proBar.dismiss();
                Refresh(pullViewLays[pageIndex]);
            }

        }
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        pullViewLays[viewWithOutQDFlag].postDelayed(new Runnable() {
            @Override
            public void run() {
                setFootOrHead(2);
                // A tab with no rows yet has nothing to extend, so the footer is just reset.
                if (jsonArrs[viewWithOutQDFlag] == null) {
                    Refresh(pullViewLays[viewWithOutQDFlag]);
                    return;
                }
                // Stops once the held rows reach the server's count. For example, with a count of
                // 25 and 25 rows held it shows formInfoFinsh and sends no request.
                if (Counts[viewWithOutQDFlag] <= jsonArrs[viewWithOutQDFlag].length()) {
                    Toast.makeText(KaoQingMoaGuanLiActivity.this, R.string.formInfoFinsh,
                            Toast.LENGTH_SHORT).show();
                    Refresh(pullViewLays[viewWithOutQDFlag]);
                    return;
                } else {
                    String pathName = "getWCSHList";
                    if (viewWithOutQDFlag == 1) {
                        // Asks for the page after the last appended one; the reply takes the
                        // append branch, because queryFlag is false and the array is non-null.
                        parQJShenHe.put("pIndex", (pageIndexs[viewWithOutQDFlag] + 1) + "");
                        pathName = "getQJSHList";
                    } else if (viewWithOutQDFlag == 2) {
                        parJBShenHe.put("pIndex", (pageIndexs[viewWithOutQDFlag] + 1) + "");
                        pathName = "getJBSHList";
                    } else {
                        parWCShenHe.put("pIndex", (pageIndexs[viewWithOutQDFlag] + 1) + "");
                    }
                    getWithoutQianDaoViewInfo(pathName);
                }
            }
        }, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the detail request reloads. The current tab's adapter entry,
        // page and array are cleared and its pIndex is set to "0", so the reply goes through the
        // first-load branch and replaces the list's adapter.
        if (resultCode == RESULT_OK && requestCode == toItemInfoResultFlag) {
            String pathName = "getWCSHList";
            if (viewWithOutQDFlag == 1) {
                pathName = "getQJSHList";
            } else if (viewWithOutQDFlag == 2) {
                pathName = "getJBSHList";
            }
            if (viewWithOutQDFlag == 0) {
                withOutQDListAdapter.put(0, null);
                pageIndexs[0] = 0;
                parWCShenHe.put("pIndex", "0");
                jsonArrs[0] = null;
            } else if (viewWithOutQDFlag == 1) {
                withOutQDListAdapter.put(1, null);
                pageIndexs[1] = 0;
                parQJShenHe.put("pIndex", "0");
                jsonArrs[1] = null;
            } else if (viewWithOutQDFlag == 2) {
                withOutQDListAdapter.put(2, null);
                pageIndexs[2] = 0;
                parJBShenHe.put("pIndex", "0");
                jsonArrs[2] = null;
            }
            getWithoutQianDaoViewInfo(pathName);
        }
    }

    /**
     * 头标点击监听
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * one is the width of one tab slot (offset on both sides plus the image). Using the
         * earlier figures, 150 * 2 + 60 = 360, and two is 720. Both are fixed when the listener is
         * built.
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
         int two = one * 2;// 页卡1 -> 页卡3 偏移量

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Updates the current tab index, header colours and icons, and loads the tab's first page
         * only when its list has no adapter and no request for it is pending.
         */
        @Override
        public void onPageSelected(int position) {
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
            switch (position) {
                case 0:
                    viewWithOutQDFlag = 0;
                    textView1.setTextColor(0xff0A59A8);
                    textView2.setTextColor(0xff808080);
                    textView3.setTextColor(0xff808080);
                    if (listView[0].getAdapter() == null && !requestPending[0]) {
                        getWithoutQianDaoViewInfo("getWCSHList");
                    }
                    imageView1.setImageResource(R.drawable.kao_qing_moa_waichu_activity);
                    imageView2.setImageResource(R.drawable.kao_qing_moa_qingjia);
                    imageView3.setImageResource(R.drawable.kao_qing_moa_jiaban);
                    break;
                case 1:
                    viewWithOutQDFlag = 1;
                    textView1.setTextColor(0xff808080);
                    textView2.setTextColor(0xff0A59A8);
                    textView3.setTextColor(0xff808080);
                    if (listView[1].getAdapter() == null && !requestPending[1]) {
                        getWithoutQianDaoViewInfo("getQJSHList");
                    }
                    imageView1.setImageResource(R.drawable.kao_qing_moa_waichu);
                    imageView2.setImageResource(R.drawable.kao_qing_moa_qingjia_activity);
                    imageView3.setImageResource(R.drawable.kao_qing_moa_jiaban);
                    break;
                case 2:
                    viewWithOutQDFlag = 2;
                    textView1.setTextColor(0xff808080);
                    textView2.setTextColor(0xff808080);
                    textView3.setTextColor(0xff0A59A8);
                    if (listView[2].getAdapter() == null && !requestPending[2]) {
                        getWithoutQianDaoViewInfo("getJBSHList");
                    }
                    imageView1.setImageResource(R.drawable.kao_qing_moa_waichu);
                    imageView2.setImageResource(R.drawable.kao_qing_moa_qingjia);
                    imageView3.setImageResource(R.drawable.kao_qing_moa_jiaban_activity);
                    break;
                default:
                    getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
            }

            // Built from the previous tab's offset to the new one, e.g. moving from tab 0 to tab 2
            // gives 0 to 720 with the values above; currIndex then records the new position.
            Animation animation = new TranslateAnimation(one * currIndex,
                    one * position, 0, 0);
            currIndex = position;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
        }
    }

    /**
     * Opens the detail screen for a tapped row and caches the row through FormInfoListJsonBean. It
     * does nothing when the current tab has no adapter in the map.
     */
    class ItemClickListeren implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int row, long id) {
            ListItemsCacheBean.setActivity(KaoQingMoaGuanLiActivity.this);
            KaoQingMoaMainWithoutQianDaoAdapter kaoQingMainAdapter = (KaoQingMoaMainWithoutQianDaoAdapter) withOutQDListAdapter.get(viewWithOutQDFlag);
            if (kaoQingMainAdapter == null) {
                return;
            }
            try {
                // The row position indexes the adapter's own array, which holds the same rows the
                // list shows.
                JSONObject rowJson = kaoQingMainAdapter.getJsonArr().getJSONObject(row);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("id", rowJson.getString("id"));
                // 1:外出、3:请假、5:加班
                params.put("pageFlag", "1");
                if (viewWithOutQDFlag == 1) {
                    params.put("pageFlag", "3");
                } else if (viewWithOutQDFlag == 2) {
                    params.put("pageFlag", "5");
                }
                // 表单详细信息缓存
                FormInfoListJsonBean.setFormInfoBean(rowJson, KaoQingMoaGuanLiActivity.this);
                ListItemsCacheBean.setActivity(KaoQingMoaGuanLiActivity.this);
                // Started with toItemInfoResultFlag so that onActivityResult can reload this tab
                // when the detail screen returns RESULT_OK.
                activityJumpToResult(KaoQingMoaGuanLiActivity.this,
                        KaoQingMoaListItemInfoActivity.class, params,
                        toItemInfoResultFlag);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records the chosen status position for the current tab only. The query dialog's positive
     * button reads it to set that tab's shzt, so a selection made on one tab does not change
     * another tab's filter.
     */
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        /**
         * Callback method to be invoked when an item in this view has been
         * selected. This callback is invoked only when the newly selected
         * position is different from the previously selected position or if
         * there was no selected item.
         * <p>
         * Impelmenters can call getItemAtPosition(position) if they need to
         * access the data associated with the selected item.
         *
         * @param parent   The AdapterView where the selection happened
         * @param view     The view within the AdapterView that was clicked
         * @param position The position of the view in the adapter
         * @param id       The row id of the item that is selected
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (viewWithOutQDFlag == 0) {
                wcShValue = position;
            } else if (viewWithOutQDFlag == 1) {
                qjShValue = position;
            } else if (viewWithOutQDFlag == 2) {
                jbShValue = position;
            }
        }

        /**
         * Callback method to be invoked when the selection disappears from this
         * view. The selection can disappear for instance when touch is activated
         * or when the adapter becomes empty.
         *
         * @param parent The AdapterView that now contains no selected item.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

}
