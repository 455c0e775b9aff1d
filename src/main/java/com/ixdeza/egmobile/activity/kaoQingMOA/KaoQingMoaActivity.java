/*
 * Shows the attendance screen as four swipeable pages. Page 0 lists the day's shifts, each with
 * buttons to sign in or out (签到/签退), cancel leave (销假) or file an appeal (申诉). Pages 1 to 3 hold
 * paged lists fetched ten at a time. Every server call goes through webServiceRun with an
 * operation name and a Handler. The Handler reads the "datasource" string, checks it with
 * WebHandler.handleMessage and then updates the views. The lists share five slots numbered 0 to 4,
 * kept in viewWithOutQDFlag, pageIndexs, Counts, jsonArrs and withOutQDListAdapter. Pages 1, 2 and
 * 3 start on slots 0, 2 and 4, and slots 1 and 3 reuse the views of slots 0 and 2. onCreate must
 * build the pager before the first day request returns, because the response handler fills
 * listView[0].
 */
package com.ixdeza.egmobile.activity.kaoQingMOA;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.baidu.mapapi.model.LatLng;
import com.ixdeza.egmobile.activity.BasicActivity;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.adapter.KaoQingMoaMainWithoutQianDaoAdapter;
import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.adapter.MoaDialog;
import com.ixdeza.egmobile.adapter.OAPageAdapter;
import com.ixdeza.egmobile.adapter.PullToRefreshView;
import com.ixdeza.egmobile.adapter.switchButton.SwitchButton;
import com.ixdeza.egmobile.bean.FormInfoListJsonBean;
import com.ixdeza.egmobile.bean.ListItemsCacheBean;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.moa_interface.OnMoaPermissionListener;
import com.ixdeza.egmobile.service.KaoQingMOAQianDaoService;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixdeza.egmobile.timeview.TimeEditText;
import com.ixdeza.egmobile.util.GPSUtil;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.util.TimeUtil;
import com.ixdeza.egmobile.util.WebHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤主页面
 *
 */
public class KaoQingMoaActivity extends SlidingFragmentActivity implements BasicActivity, PullToRefreshView.OnFooterRefreshListener, KaoQingMOAQianDaoService.KaoQingZTUpdate {

    private ViewPager viewPager;//页卡内容
    private List<View> views;// 页面列表

    /**
     * Horizontal margin that centres the cursor image inside one third of the screen width; set by
     * InitImageView.
     */
    private int offset = 0;// 动画图片偏移量
    private int currIndex = 0;// 当前页卡编号
    /**
     * Pixel width of the form_info_cusor drawable, read in InitImageView and used with offset to
     * compute the per-tab step.
     */
    private int bmpW;// 动画图片宽度 cusor

    /**
     * Used as the divisor for the cursor offset, while the pager actually holds four pages; the
     * arrays below are sized from it.
     */
    private final int screeNum = 3;// 共3个页卡

    LoginBean loginBean;
    ImageView imageRight;
    String nowDayTime;//当前日期

    private View view1, view2, view3, view4;//各个页卡
    /**
     * Four list views: index 0 is the shift list on page 0, and indexes 1 to 3 are the lists on
     * pages 1 to 3.
     */
    private ListView[] listView = new ListView[screeNum + 1];
    /**
     * Five slots indexed by list number 0 to 4; a slot stays null until the first successful
     * response for that list and is compared against the loaded length to stop paging.
     */
    private Integer[] Counts = new Integer[screeNum + 2];//总条数
    /**
     * Zero-based page index sent as pIndex for each list number; incremented before a footer load
     * and decremented again if that load fails.
     */
    private Integer[] pageIndexs = new Integer[screeNum + 2];//页码
    /**
     * Accumulated rows per list number; null means the list has not been loaded, which sends the
     * next response down the "first page" branch of the list handler.
     */
    private JSONArray[] jsonArrs = new JSONArray[screeNum + 2];//按viewWithOutQDFlag存放的列表数据
    /**
     * Selected list number: 0, 2 or 4 when a page is swiped to, or the flag of a tapped tab text;
     * footer paging, item clicks, the plus button and onActivityResult all act on this slot.
     */
    int viewWithOutQDFlag;//当前列表的编号（0~4）
    /**
     * Keyed by list number; created lazily on the first successful list response, so it is null
     * until some list has loaded.
     */
    HashMap<Integer, ListAdapter> withOutQDListAdapter;//未签到相关列表的adapter
    /**
     * One pull-to-refresh layout per list page: index 0 serves list numbers 0 and 1, index 1
     * serves 2 and 3, index 2 serves 4.
     */
    PullToRefreshView[] pullViewLays = new PullToRefreshView[3];

    private ImageView imageView1, imageView2, imageView3, imageView4;
    private TextView textView1, textView2, textView3, textView4;

    TextView jilu_view2, shenHe_view2;
    TextView jilu_view3, shenHe_view3;
    TextView jilu_view4, shenHe_view4;


    TextView textRight;

    /**
     * One spinner dialog shared by every request; each response handler sets it to 100 and
     * dismisses it.
     */
    ProgressDialog proBar;//进度条

    /**
     * Private preferences file "MOASetting"; holds the boolean "MOAQianDaoIsZD" shown by the
     * switch in the first shift row.
     */
    SharedPreferences spMOASetting;//MOA配置

    /**
     * Built once in titleInit and reused for both appeal kinds; the edit text is cleared before
     * each show.
     */
    AlertDialog shenSuDialog;//申诉内容
    EditText ssDialogEdit;//申诉编辑框
    /**
     * Shift row whose appeal button was tapped last; the dialog's positive button reads its
     * "bcid", so it must be set before the dialog is shown.
     */
    JSONObject joShenSu;
    /**
     * Either "qdss" or "qtss", depending on which appeal button in the row opened the dialog; sent
     * as "type".
     */
    String ssType;//申诉的类型



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, which is why the title flag comes
        // straight after super.
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_kao_qing_moa);
        spMOASetting = getSharedPreferences("MOASetting", MODE_PRIVATE);

        // Registers this activity as the service's status callback so ztUpdate can reload the day;
        // onDestroy clears it again.
        KaoQingMOAQianDaoService.setZtUpdate(this);
        // titleInit also builds the pager and list views, so it has to run before
        // getKaoQingDayInfo, whose handler writes into listView[0].
        titleInit();

        textView1 = (TextView) findViewById(R.id.text1);
        textView2 = (TextView) findViewById(R.id.text2);
        textView3 = (TextView) findViewById(R.id.text3);
        textView4 = (TextView) findViewById(R.id.text4);

        textView1.setOnClickListener(new MyOnClickListener(0));
        textView2.setOnClickListener(new MyOnClickListener(1));
        textView3.setOnClickListener(new MyOnClickListener(2));
        textView4.setOnClickListener(new MyOnClickListener(3));

        imageView1 = (ImageView) findViewById(R.id.formImage1);
        imageView2 = (ImageView) findViewById(R.id.formImage2);
        imageView3 = (ImageView) findViewById(R.id.formImage3);
        imageView4 = (ImageView) findViewById(R.id.formImage4);
        imageView1.setOnClickListener(new MyOnClickListener(0));
        imageView2.setOnClickListener(new MyOnClickListener(1));
        imageView3.setOnClickListener(new MyOnClickListener(2));
        imageView4.setOnClickListener(new MyOnClickListener(3));

        // The spinner is shown here and dismissed by InfoHandler when the first day response
        // arrives.
        proBar = new ProgressDialog(this);
        proBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        proBar.setMessage("加载中......");
        proBar.show();
        proBar.setMax(100);
        proBar.setProgress(0);

        Calendar cal = Calendar.getInstance();//使用日历类
        cal.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));


        String mYear = String.valueOf(cal.get(Calendar.YEAR));
        String mMonth = String.valueOf(cal.get(Calendar.MONTH) + 1);

        loginBean = LoginBean.getCurrentUserInfo(this);
        SimpleDateFormat nfd = new SimpleDateFormat("yyyy-MM-dd");
        // Formats today as yyyy-MM-dd and converts it to the yyyy年MM月dd日 form that
        // getKaoQingDayInfo expects; that method converts it back to yyyy-MM-dd for the request.
        nowDayTime = TimeUtil.toChangeTime(nfd.format(new Date()), nfd, new SimpleDateFormat("yyyy年MM月dd日"));//获取日期
        getKaoQingDayInfo(nowDayTime);

    }

    @Override
    public void ztUpdate() {
        // Skips the request once the activity is finishing, because the response would touch views
        // that are being torn down.
        if (KaoQingMoaActivity.this.isFinishing()) {
            return;
        }
        SimpleDateFormat nfd = new SimpleDateFormat("yyyy-MM-dd");
        nowDayTime = TimeUtil.toChangeTime(nfd.format(new Date()), nfd, new SimpleDateFormat("yyyy年MM月dd日"));//获取日期
        getKaoQingDayInfo(nowDayTime);
    }


    /**
     * Builds the sliding side menu, the title bar buttons and the appeal dialog, then sizes the
     * tab cursor and creates the pager; the pager creation at the end is what makes the list views
     * available to later handlers.
     */
    private void titleInit() {

        // Registers this instance in ActivityGroup under the key "kaoQingMOA".
        ActivityGroup.put("kaoQingMOA", this);
        // 侧边栏的菜单
        SlidingMenu sm = getSlidingMenu();

        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35F);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

        // The menu lists below live in this behind-view layout, so it is set before they are
        // looked up.
        setBehindContentView(R.layout.activity_swgllist_menu_frame);
        //初始化首页列表
        final ListView listViewCaiDan = (ListView) this.findViewById(R.id.swMenu_listCaiDan);
        // The first menu list shows the shared MoaJs.mainListItems entries.
        LeftMenuListAdapter listAdapterCaiDan = new LeftMenuListAdapter(this, MoaJs.mainListItems);

        listViewCaiDan.setAdapter(listAdapterCaiDan);

        //设置listView的高度
        listAdapterCaiDan.setListViewHeightBasedOnChildren(listViewCaiDan);
        listViewCaiDan.setOnItemClickListener(new ListMenuOnItemClickListener());

        //初始化班功列表
        ListView listViewBangong = (ListView) this.findViewById(R.id.swMenu_listBanGong);
        // The second menu list starts from an empty list.
        ArrayList<Object> listItemsBangong = new ArrayList<Object>();
        LeftMenuListAdapter listAdapterBanGong = new LeftMenuListAdapter(this, listItemsBangong);

        listViewBangong.setAdapter(listAdapterBanGong);

        //设置listView的高度
        listAdapterBanGong.setListViewHeightBasedOnChildren(listViewBangong);

        // Adjusts both menu list heights together after each list has measured its own rows.
        OAUtil.setCaiDanListViewHeight(listViewCaiDan, listViewBangong);
        //侧边栏的菜单结束
        LinearLayout titHomeBut = (LinearLayout) findViewById(R.id.head_menu);
        titHomeBut.setVisibility(View.VISIBLE);

        TextView biaoDiao = (TextView) findViewById(R.id.head_menu_text);
        biaoDiao.setText("返回");
        TextView titleText = (TextView) findViewById(R.id.titel_text);
        titleText.setText("考勤");

        titHomeBut.setOnClickListener(new View.OnClickListener() { //返回

            @Override
            public void onClick(View v) {
                KaoQingMoaActivity.this.finish();
            }
        });

        textRight = (TextView) findViewById(R.id.home);
        textRight.setText("考勤统计");
        textRight.setVisibility(View.VISIBLE);
        // The "考勤统计" text opens the statistics screen; ListItemsCacheBean.setActivity is called
        // before every jump from this screen.
        textRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ListItemsCacheBean.setActivity(KaoQingMoaActivity.this);
                activityJump(KaoQingMoaActivity.this, KaoQingMoaTJInfoActivity.class);
            }
        });

        imageRight = (ImageView) findViewById(R.id.title_rightImage);
        imageRight.setImageResource(R.drawable.richenganpai_plus);
        imageRight.setScaleType(ImageView.ScaleType.CENTER);
        // The plus image is visible only on pages 1 to 3. It opens the item screen in create mode
        // (isSQ "true") for the current list number, and expects a result with request code
        // toItemInfoResultFlag so onActivityResult can reload that list.
        imageRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ListItemsCacheBean.setActivity(KaoQingMoaActivity.this);
                HashMap<String, String> hm = new HashMap<String, String>();
                hm.put("isSQ", "true");
                hm.put("pageFlag", viewWithOutQDFlag + "");
                activityJumpToResult(KaoQingMoaActivity.this, KaoQingMoaListItemInfoActivity.class, hm, toItemInfoResultFlag);
            }
        });
        //申诉对话框
        View dialogView = getLayoutInflater().inflate(R.layout.activity_banlizhongxin_querydialog, (ViewGroup) findViewById(R.id.banLiZXListQueryLay));

        TextView ssYY = (TextView) dialogView.findViewById(R.id.banLiBTText);
        ssYY.setText("申诉原因:");


        ssDialogEdit = (EditText) dialogView.findViewById(R.id.banLiZXBT);

        // The positive button sends the appeal for the row held in joShenSu, with the kind taken
        // from ssType and the reason typed into ssDialogEdit.
        shenSuDialog = new AlertDialog.Builder(KaoQingMoaActivity.this).setTitle("申诉").setView(dialogView)// 设置对话框显示的View对象
                .setPositiveButton("申诉", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The spinner is dismissed in the SSSQ_Add callback below.
                        proBar.show();
                        //隐藏输入法
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);

                        HashMap<String, String> hMap = new HashMap<String, String>();
                        hMap.put("yhid", loginBean.getYhId());
                        hMap.put("ssr", loginBean.getXm());
                        hMap.put("dwid", loginBean.getDwId());
                        hMap.put("type", ssType);
                        SimpleDateFormat nfd = new SimpleDateFormat("yyyy-MM-dd");
                        // The appeal date is always the device's current date in yyyy-MM-dd, not
                        // the day shown in the list.
                        String rq = nfd.format(new Date());
                        // If the row has no "bcid", the exception skips the puts for bcid, rq and
                        // ssyy, and the request is still sent with only the user fields and type.
                        try {
                            hMap.put("bcid", joShenSu.getString("bcid"));
                            hMap.put("rq", rq);
                            hMap.put("ssyy", ssDialogEdit.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Same response pattern as caoZuoHandler: the reply is dropped when
                        // activeIsFinish is set, and the spinner is hidden before the result is
                        // checked.
                        webServiceRun(hMap, "SSSQ_Add", new Handler(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                String result = msg.getData().getString("datasource");
                                //如果活动已结束直接返回false
                                if (activeIsFinish) {
                                    return false;
                                }
                                proBar.setProgress(100);
                                proBar.dismiss();
                                boolean isSuccess = WebHandler.handleMessage(result, KaoQingMoaActivity.this);
                                // A failed result returns here without reloading the day list.
                                if (!isSuccess) {
                                    return false;
                                }
                                try {
                                    JSONObject retJson = new JSONObject(result);
                                    Toast.makeText(KaoQingMoaActivity.this, retJson.getString("info"), Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(KaoQingMoaActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                                } finally {
                                    // In the finally block, so the shift list is reloaded after
                                    // any successful reply, even when its "info" field cannot be
                                    // read.
                                    getKaoQingDayInfo(nowDayTime);
                                }
                                return false;
                            }
                        }));
                    }
                }).setNegativeButton("取消", null).create();


        // InitImageView sets offset and bmpW before viewPagerStart creates MyOnPageChangeListener,
        // whose field initialisers read both values.
        InitImageView();
        viewPagerStart();

    }

    /**
     * 初始化动画图片宽度
     */
    private void InitImageView() {
        // Decodes the cursor drawable only to read its width.
        int bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.form_info_cusor).getWidth();// 获取图片宽度
        bmpW = bitmap;
        int screenW = OAUtil.widthPixels;
        // Centres the cursor inside one third of the screen. Example: a screen 1080 px wide and a
        // 60 px image give (360 - 60) / 2 = 150.
        offset = (screenW / screeNum - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
    }

    /**
     * ViewPager效果
     */
    private void viewPagerStart() {
        // Inflates the four pages, wires each list and its pull layout, and installs the pager
        // adapter and change listener.
        viewPager = (ViewPager) findViewById(R.id.kaiQingMOA_vPager);
        LayoutInflater mInflater = getLayoutInflater();

        // Page 0 uses the form list layout. Pages 1 to 3 share one layout, inflated three times so
        // that each page has its own views with the same ids.
        view1 = mInflater.inflate(R.layout.activity_form_info_list, null);
        view2 = mInflater.inflate(R.layout.activity_kao_qing_moa_main_without_qiandao, null);
        view3 = mInflater.inflate(R.layout.activity_kao_qing_moa_main_without_qiandao, null);
        view4 = mInflater.inflate(R.layout.activity_kao_qing_moa_main_without_qiandao, null);

        views = new ArrayList<View>();

        //设置考勤页面
        listView[0] = (ListView) view1.findViewById(R.id.list_form_info);
        // The shift rows draw their own separation, so the divider height is set to 0.
        listView[0].setDividerHeight(0);

        listView[1] = (ListView) view2.findViewById(R.id.kaoQingMOA_list_form_info);
        // The page's emptyText view is shown while the list has no rows.
        listView[1].setEmptyView(view2.findViewById(R.id.emptyText));
        pullViewLays[0] = (PullToRefreshView) view2.findViewById(R.id.kaoQingMOA_list_pull_refresh_view);
        // Pulling up at the bottom of the list calls onFooterRefresh on this activity.
        pullViewLays[0].setOnFooterRefreshListener(this);

        jilu_view2 = (TextView) view2.findViewById(R.id.kaoQingMOA_jilu);
        // The two tab texts on page 1 carry list numbers 0 (records) and 1 (reviews).
        jilu_view2.setOnClickListener(new withoutQianDaoTextView(0));
        shenHe_view2 = (TextView) view2.findViewById(R.id.kaoQingMOA_chenhe);
        shenHe_view2.setOnClickListener(new withoutQianDaoTextView(1));

        listView[2] = (ListView) view3.findViewById(R.id.kaoQingMOA_list_form_info);
        listView[2].setEmptyView(view3.findViewById(R.id.emptyText));
        pullViewLays[1] = (PullToRefreshView) view3.findViewById(R.id.kaoQingMOA_list_pull_refresh_view);
        pullViewLays[1].setOnFooterRefreshListener(this);

        jilu_view3 = (TextView) view3.findViewById(R.id.kaoQingMOA_jilu);
        // The tab texts on page 2 carry list numbers 2 and 3.
        jilu_view3.setOnClickListener(new withoutQianDaoTextView(2));
        shenHe_view3 = (TextView) view3.findViewById(R.id.kaoQingMOA_chenhe);
        shenHe_view3.setOnClickListener(new withoutQianDaoTextView(3));

        // The tab texts start hidden, even though their listeners are attached.
        jilu_view2.setVisibility(View.GONE);
        shenHe_view2.setVisibility(View.GONE);
        jilu_view3.setVisibility(View.GONE);
        shenHe_view3.setVisibility(View.GONE);


        listView[3] = (ListView) view4.findViewById(R.id.kaoQingMOA_list_form_info);
        listView[3].setEmptyView(view4.findViewById(R.id.emptyText));
        pullViewLays[2] = (PullToRefreshView) view4.findViewById(R.id.kaoQingMOA_list_pull_refresh_view);
        pullViewLays[2].setOnFooterRefreshListener(this);

        jilu_view4 = (TextView) view4.findViewById(R.id.kaoQingMOA_jilu);
        jilu_view4.setOnClickListener(new withoutQianDaoTextView(2));
        shenHe_view4 = (TextView) view4.findViewById(R.id.kaoQingMOA_chenhe);
        shenHe_view4.setOnClickListener(new withoutQianDaoTextView(3));
        jilu_view4.setVisibility(View.GONE);
        shenHe_view4.setVisibility(View.GONE);
        jilu_view4.setVisibility(View.GONE);
        shenHe_view4.setVisibility(View.GONE);
        // Only the paged lists open the item screen on a row tap; rows on page 0 act through their
        // own buttons.
        listView[1].setOnItemClickListener(new ItemClickListeren());
        listView[2].setOnItemClickListener(new ItemClickListeren());
        listView[3].setOnItemClickListener(new ItemClickListeren());
        views.add(view1);
        views.add(view2);
        views.add(view3);
        views.add(view4);

        // OAPageAdapter serves the four inflated views in order, so pager position equals the
        // index in views.
        viewPager.setAdapter(new OAPageAdapter(views));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setCurrentItem(0);

        // Every list starts from page index 0. Counts and jsonArrs stay null, which marks each
        // list as not yet loaded.
        pageIndexs[0] = 0;
        pageIndexs[1] = 0;
        pageIndexs[2] = 0;
        pageIndexs[3] = 0;
        pageIndexs[4] = 0;


    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * One tab's width, 2 * offset + bmpW, used as the cursor step. With the numbers above, 2 *
         * 150 + 60 = 360, a third of 1080. It is computed once, when the listener is built in
         * viewPagerStart.
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量


        /**
         * Highlights the chosen tab and swaps the icons and title buttons. Pages 1, 2 and 3 select
         * list numbers 0, 2 and 4, and trigger a first load only when their list has no adapter
         * yet, so revisiting a page keeps the rows already loaded.
         */
        public void onPageSelected(int position) {
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
            switch (position) {
                case 0://签到页面 考勤首页
                    textView1.setTextColor(0xff0a59a8);
                    textView2.setTextColor(0xff808080);
                    textView3.setTextColor(0xff808080);
                    textView4.setTextColor(0xff808080);

                    // The statistics text shows only on page 0, and the plus image only on the
                    // list pages.
                    imageRight.setVisibility(View.GONE);
                    textRight.setVisibility(View.VISIBLE);
                    //考勤统计按钮

                    imageView1.setImageResource(R.drawable.kao_qing_moa_qiandao_activity);
                    imageView2.setImageResource(R.drawable.kao_qing_moa_waichu);
                    imageView3.setImageResource(R.drawable.kao_qing_moa_qingjia);
                    imageView4.setImageResource(R.drawable.kao_qing_moa_jiaban);
                    break;
                case 1://外出页面
                    viewWithOutQDFlag = 0;
                    textView1.setTextColor(0xff808080);
                    textView2.setTextColor(0xff0a59a8);
                    textView3.setTextColor(0xff808080);
                    textView4.setTextColor(0xff808080);
                    if (listView[1].getAdapter() == null) {
                        getWithoutQianDaoViewInfo("getYhWCList", 0);
                    }

                    imageRight.setVisibility(View.VISIBLE);
                    textRight.setVisibility(View.GONE);
                    //考勤统计按钮
                    imageView1.setImageResource(R.drawable.kao_qing_moa_qiandao);
                    imageView2.setImageResource(R.drawable.kao_qing_moa_waichu_activity);
                    imageView3.setImageResource(R.drawable.kao_qing_moa_qingjia);
                    imageView4.setImageResource(R.drawable.kao_qing_moa_jiaban);
                    break;
                case 2://请假页面
                    viewWithOutQDFlag = 2;
                    textView1.setTextColor(0xff808080);
                    textView2.setTextColor(0xff808080);
                    textView3.setTextColor(0xff0a59a8);
                    textView4.setTextColor(0xff808080);
                    if (listView[2].getAdapter() == null) {
                        getWithoutQianDaoViewInfo("getYhQJList", 2);
                    }

                    imageRight.setVisibility(View.VISIBLE);
                    textRight.setVisibility(View.GONE);
                    //考勤统计按钮
                    imageView1.setImageResource(R.drawable.kao_qing_moa_qiandao);
                    imageView2.setImageResource(R.drawable.kao_qing_moa_waichu);
                    imageView3.setImageResource(R.drawable.kao_qing_moa_qingjia_activity);
                    imageView4.setImageResource(R.drawable.kao_qing_moa_jiaban);
                    break;

                case 3://加班页面
                    viewWithOutQDFlag = 4;
                    textView1.setTextColor(0xff808080);
                    textView2.setTextColor(0xff808080);
                    textView3.setTextColor(0xff808080);
                    textView4.setTextColor(0xff0a59a8);
                    if (listView[3].getAdapter() == null) {
                        getWithoutQianDaoViewInfo("getYhJBList", 4);
                    }
                    imageRight.setVisibility(View.VISIBLE);
                    textRight.setVisibility(View.GONE);
                    //考勤统计按钮
                    imageView1.setImageResource(R.drawable.kao_qing_moa_qiandao);
                    imageView2.setImageResource(R.drawable.kao_qing_moa_waichu);
                    imageView3.setImageResource(R.drawable.kao_qing_moa_qingjia);
                    imageView4.setImageResource(R.drawable.kao_qing_moa_jiaban_activity);
                    break;
                default:
                    getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
            }
            // Builds a cursor slide from the old tab to the new one. Example: moving from page 1
            // to page 3 runs from 360 to 1080 px. currIndex is updated right after, so the next
            // slide starts from here.
            Animation animation = new TranslateAnimation(one * currIndex, one * position, 0, 0);
            currIndex = position;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);

        }

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

    }

    /**
     * 头标点击监听
     */
    private class MyOnClickListener implements View.OnClickListener {
        /**
         * Pager position opened by this header text or icon; both the text and the image of a tab
         * share the same index.
         */
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * 签到退,申诉,签到
     */
    class KaoQingQianDaoAdapter extends BaseAdapter {

        /**
         * Binds the day's shift objects to rows. time is the day in yyyy年MM月dd日 form, toLat is the
         * check-in point (null when the server sent none), and jl is the allowed distance, or -1
         * when unset.
         */
        private JSONArray jsonArr;
        private LayoutInflater listContainer;
        private Context context;
        private String time;
        LatLng toLat;
        int jl;

        public KaoQingQianDaoAdapter(Context context, JSONArray jsonArr, String time, LatLng ll, int jl) {
            this.jsonArr = jsonArr;
            this.listContainer = LayoutInflater.from(context);
            this.context = context;
            this.time = time;
            this.toLat = ll;
            this.jl = jl;
        }

        @Override
        public int getCount() {
            return this.jsonArr.length();
        }

        @Override
        public Object getItem(int position) {
            try {
                return this.jsonArr.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Returns an empty string when the element cannot be read.
            return "";
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles rows through an ApapterItem tag, so every branch below resets visibility and
         * listeners that an earlier row may have left on the view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ApapterItem adapterItem;
            if (convertView == null) {
                adapterItem = new ApapterItem();
                convertView = this.listContainer.inflate(R.layout.activity_kao_qing_moa_main_list_item, null);
                adapterItem.textMC = (TextView) convertView.findViewById(R.id.kaoQingMOA_big_name_text);
                adapterItem.textSJ = (TextView) convertView.findViewById(R.id.kaoQingMOA_qianDao_SJ);
                adapterItem.qianDaoText1 = (TextView) convertView.findViewById(R.id.kaoQingMOA_qianDao_text1);
                adapterItem.qianDaoText2 = (TextView) convertView.findViewById(R.id.kaoQingMOA_qianDao_text2);
                adapterItem.ssText1 = (TextView) convertView.findViewById(R.id.kaoQingMOA_qianDaoSS_text1);
                adapterItem.ssText2 = (TextView) convertView.findViewById(R.id.kaoQingMOA_qianDaoSS_text2);
                adapterItem.kaoQinMoa_day_lay = (LinearLayout) convertView.findViewById(R.id.kaoQinMoa_day_lay);
                adapterItem.bzTextView = (TextView) convertView.findViewById(R.id.kaoQingMOA_qianDao_bz);
                adapterItem.switchButton = (SwitchButton) convertView.findViewById(R.id.kaoQinMoa_qianDao_isZD);
                convertView.setTag(adapterItem);
            } else {
                adapterItem = (ApapterItem) convertView.getTag();
            }

            try {
                // Only the first row shows the day field and the switch; the switch defaults to
                // true when the preference was never saved.
                if (position == 0) {
                    adapterItem.switchButton.setChecked(spMOASetting.getBoolean("MOAQianDaoIsZD", true));
                    adapterItem.kaoQinMoa_day_lay.setVisibility(View.VISIBLE);

                    final TimeEditText dayInfo = (TimeEditText) adapterItem.kaoQinMoa_day_lay.findViewById(R.id.kaoQinMoa_dayIno);
                    // The day field is not focusable, so the keyboard does not open for it;
                    // setType passes "KaoQingMOADay" to TimeEditText.
                    dayInfo.setFocusable(false);
                    dayInfo.setValue(time);
                    dayInfo.setType("KaoQingMOADay");
                    adapterItem.kaoQinMoa_day_lay.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });

                    // Each toggle is written at once with commit; the saved value is what row 0
                    // shows on its next bind.
                    adapterItem.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            spMOASetting.edit().putBoolean("MOAQianDaoIsZD", isChecked).commit();
                        }
                    });

                } else {
                    adapterItem.kaoQinMoa_day_lay.setVisibility(View.GONE);
                }

                final JSONObject jo = this.jsonArr.getJSONObject(position);

                // Both action buttons are hidden first, so a recycled row never keeps a button its
                // new data does not ask for.
                adapterItem.ssText1.setVisibility(View.GONE);
                adapterItem.ssText2.setVisibility(View.GONE);

                // For the placeholder row added when there are no shifts, only "mc" exists, so the
                // getString("qdsj") call below throws, the catch ends binding, and both buttons
                // stay hidden.
                adapterItem.textMC.setText(jo.getString("mc"));
                adapterItem.textSJ.setText(jo.getString("qdsj") + "\n\n" + jo.getString("qtsj"));
                adapterItem.qianDaoText1.setText(jo.getString("qdzt"));
                adapterItem.qianDaoText2.setText(jo.getString("qtzt"));
                adapterItem.bzTextView.setText("备注:" + jo.getString("bz"));

                adapterItem.ssText1.setTextColor(getResources().getColor(R.color.white));
                adapterItem.ssText2.setTextColor(getResources().getColor(R.color.white));

                // At most one action goes on the first button, checked in the order qdan, then
                // xjan, then qdssan. A missing key throws and stops binding the rest of the row.
                if (jo.getBoolean("qdan")) {
                    adapterItem.ssText1.setVisibility(View.VISIBLE);
                    adapterItem.ssText1.setText("签到");
                    adapterItem.ssText1.setOnClickListener(new qianDaoOnclickListeren("qd", jo, time, jl));
                } else if (jo.getBoolean("xjan")) {
                    adapterItem.ssText1.setVisibility(View.VISIBLE);
                    adapterItem.ssText1.setText("销假");
                    adapterItem.ssText1.setOnClickListener(new qianDaoOnclickListeren("xjan", jo, time, jl));
                } else if (jo.getBoolean("qdssan")) {
                    adapterItem.ssText1.setVisibility(View.VISIBLE);
                    adapterItem.ssText1.setText("申诉");
                    adapterItem.ssText1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            joShenSu = jo;
                            ssType = "qdss";
                            ssDialogEdit.setText("");
                            shenSuDialog.show();
                        }
                    });
                }

                // The second button uses qtan first, then qtssan; when neither is true it stays
                // hidden.
                if (jo.getBoolean("qtan")) {
                    adapterItem.ssText2.setVisibility(View.VISIBLE);
                    adapterItem.ssText2.setText("签退");
                    adapterItem.ssText2.setOnClickListener(new qianDaoOnclickListeren("qt", jo, time, jl));
                } else if (jo.getBoolean("qtssan")) {
                    adapterItem.ssText2.setText("申诉");
                    adapterItem.ssText2.setVisibility(View.VISIBLE);
                    adapterItem.ssText2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            joShenSu = jo;
                            ssType = "qtss";
                            ssDialogEdit.setText("");
                            shenSuDialog.show();
                        }
                    });
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Tap handler for the row's action button; type chooses the path: "qt" and "qd" ask for
         * permissions and then check the location, while "xjan" sends RCXJ directly.
         */
        class qianDaoOnclickListeren implements View.OnClickListener {

            String type;
            JSONObject jo;
            String time;
            int jl;
            /**
             * Location, storage and phone-state permissions are all requested before any
             * GPS-checked sign-in or sign-out.
             */
            String[] PERMISSIONS_CONTACT = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

            public qianDaoOnclickListeren(String type, JSONObject ja, String time, int jl) {
                this.type = type;
                this.jo = ja;
                this.time = time;
                this.jl = jl;
            }

            public void onClick(View v) {
                if ("qt".equals(type)) {
                    requestPermission(PERMISSIONS_CONTACT, new OnMoaPermissionListener() {
                        @Override
                        public void permissionGranted() {
                            try {
                                // Compares the time of day only: both the planned time and the
                                // current time are parsed from HH:mm, so the dates cancel out.
                                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                                String qtsj = jo.getString("qtsj");
                                String qttxsj = jo.getString("qttxsj");
                                Date date = sdf.parse(qtsj);
                                Date qTDate = sdf.parse(sdf.format(new Date()));
                                long timeTmp = (qTDate.getTime() - date.getTime());
                                // Converts the millisecond difference into whole minutes.
                                timeTmp /= 60000;
                                // Early by more than the allowance. Example: qtsj 18:00 at 17:40
                                // gives -20; with qttxsj 10 the sum is -10 and the confirm dialog
                                // appears, while with qttxsj 30 it is +10 and the request goes
                                // ahead.
                                if (timeTmp + Long.parseLong(qttxsj) < 0) {
                                    MoaDialog.createAlertDialog(KaoQingMoaActivity.this,
                                            "您现在签退属于早退，确认签退么？", "提醒",
                                            R.drawable.ic_launcher, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    qianDaoQianTui(jo, type, jl);
                                                }
                                            });
                                } else {
                                    qianDaoQianTui(jo, type, jl);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if ("qd".equals(type)) {
                    requestPermission(PERMISSIONS_CONTACT, new OnMoaPermissionListener() {
                        @Override
                        public void permissionGranted() {
                            qianDaoQianTui(jo, type, jl);
                        }
                    });

                } else if ("xjan".equals(type)) {
                    HashMap<String, String> hMap = new HashMap<String, String>();
                    hMap.put("qjrid", loginBean.getYhId());
                    hMap.put("qjr", loginBean.getXm());
                    hMap.put("dwid", loginBean.getDwId());
                    // Converts the row's day from yyyy年MM月dd日 to yyyy-MM-dd for xjrq; the time for
                    // xjsj comes from the row's qdsj.
                    hMap.put("xjrq", TimeUtil.toChangeTime(time, new SimpleDateFormat("yyyy年MM月dd日"), new SimpleDateFormat("yyyy-MM-dd")));
                    try {
                        hMap.put("xjsj", jo.getString("qdsj"));
                        caoZuoHandler("RCXJ", hMap);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


        }

        /***
         * 签到签退，先校验当前位置是否在考勤范围内
         */
        private void qianDaoQianTui(JSONObject jo, String type, int jl) {
            // Without a check-in point from the server, the user is told to set one on the web
            // side and no request is made.
            if (toLat == null) {
                MoaDialog.createAlertDialog(KaoQingMoaActivity.this, "考勤地址没有，请在网页端设置", R.drawable.icon);
                return;
            }

            proBar.setProgress(0);
            proBar.show();

            GPSUtil gpsUtil = new GPSUtil();
            // The callback below acts only on a message whose getCount is 0; messages with any
            // other count return without effect.
            gpsUtil.setGetCount(0);

            gpsUtil.getBaiDuGPS(this.context, toLat, jl, new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    Bundle bundle = msg.getData();
                    Boolean isFlag = bundle.getBoolean("isFlag");
                    int getCount = bundle.getInt("getCount");
                    if (getCount != 0) return false;
                    // Out of range: the spinner is closed and no request is sent.
                    if (!isFlag) {
                        Toast.makeText(KaoQingQianDaoAdapter.this.context, "地点不在操作范围内", Toast.LENGTH_LONG).show();
                        proBar.setProgress(100);
                        proBar.dismiss();
                        return false;
                    }
                    HashMap<String, String> hMap = new HashMap<String, String>();
                    hMap.put("yhid", loginBean.getYhId());
                    hMap.put("xm", loginBean.getXm());
                    hMap.put("dwid", loginBean.getDwId());
                    hMap.put("type", type);
                    // If a key is missing, the puts after it are skipped and RCKQ is still sent
                    // with the fields gathered so far.
                    try {
                        hMap.put("bcid", jo.getString("bcid"));
                        hMap.put("qdsj", jo.getString("qdsj"));
                        hMap.put("qtsj", jo.getString("qtsj"));
                        hMap.put("qdtxsj", jo.getString("qdtxsj"));
                        hMap.put("qttxsj", jo.getString("qttxsj"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    caoZuoHandler("RCKQ", hMap);
                    return false;
                }
            }));
        }

        /**
         * View holder stored in each row's tag so getView does not repeat the findViewById calls.
         */
        class ApapterItem {
            public TextView textMC;//名字
            public TextView textSJ;//签到时间
            public TextView qianDaoText1;//签到状态
            public TextView qianDaoText2;//签退状态
            public TextView ssText1;
            public TextView ssText2;
            public LinearLayout kaoQinMoa_day_lay;
            public TextView bzTextView;
            public SwitchButton switchButton;

            public ApapterItem() {

            }


        }

    }

    /**
     * 执行签到、签退、销假等操作，完成后刷新考勤信息
     *
     * @param caoZuo 接口名
     */
    private void caoZuoHandler(String caoZuo, HashMap<String, String> hMap) {

        webServiceRun(hMap, caoZuo, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String result = msg.getData().getString("datasource");
                //如果活动已结束直接返回false
                if (activeIsFinish) {
                    return false;
                }
                // The spinner is closed before the result check, so it also closes on failure.
                proBar.setProgress(100);
                proBar.dismiss();
                boolean isSuccess = WebHandler.handleMessage(result, KaoQingMoaActivity.this);
                if (!isSuccess) {
                    return false;
                }
                try {
                    JSONObject retJson = new JSONObject(result);
                    Toast.makeText(KaoQingMoaActivity.this, retJson.getString("info"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(KaoQingMoaActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                } finally {
                    getKaoQingDayInfo(nowDayTime);
                }
                return false;
            }
        }));
    }

    /**
     * 获取考勤日信息
     *
     * @param time 时间 yyyy年MM月dd日;
     */
    public void getKaoQingDayInfo(String time) {
        HashMap<String, String> hMap = new HashMap<String, String>();
        hMap.put("yhid", loginBean.getYhId());
        hMap.put("rq", TimeUtil.toChangeTime(time, new SimpleDateFormat("yyyy年MM月dd日"), new SimpleDateFormat("yyyy-MM-dd")));
        InfoHandler infoHandler = new InfoHandler(time);
        webServiceRun(hMap, "getYhBcList", infoHandler);
    }

    /**
     * Turns a getYhBcList reply into a new shift adapter for listView[0], together with the
     * check-in point and distance taken from the same reply.
     */
    class InfoHandler extends Handler {
        String time;

        public InfoHandler(String time) {
            this.time = time;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("datasource");
            //如果活动已结束直接返回false
            if (activeIsFinish) {
                return;
            }
            proBar.setProgress(100);
            proBar.dismiss();
            boolean isSuccess = WebHandler.handleMessage(result, KaoQingMoaActivity.this);
            if (!isSuccess) {
                return;
            }
            try {
                JSONObject jo = new JSONObject(result);
                LatLng ll = null;
                int jl = -1;
                // Any missing GPS field lands in the catch with jl = -1. If gps_y and gps_x exist
                // but gps_jl does not, ll is still set and jl is -1.
                try {
                    double Latitue = jo.getDouble("gps_y");
                    double Longitude = jo.getDouble("gps_x");
                    ll = new LatLng(Latitue, Longitude);
                    jl = jo.getInt("gps_jl");
                } catch (Exception e) {
                    // 未设置考勤位置时距离记为-1
                    jl = -1;
                }

                // A missing "bcList" throws to the outer catch, and the old adapter stays in
                // place.
                JSONArray bcArr = jo.getJSONArray("bcList");
                // An empty shift list gets one placeholder row carrying only "mc", so the list
                // shows a message instead of being blank.
                if (bcArr.length() == 0) {
                    JSONObject emptyBanCi = new JSONObject();
                    emptyBanCi.put("mc", "今日没有排班信息");
                    bcArr.put(emptyBanCi);
                }

                // The adapter is replaced on every reload rather than updated in place.
                KaoQingQianDaoAdapter adapter = new KaoQingQianDaoAdapter(KaoQingMoaActivity.this, jo.getJSONArray("bcList"), time, ll, jl);
                listView[0].setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 未签到的一些菜单及接口: 外出，请假，加班，申请
     */
    private void getWithoutQianDaoViewInfo(String CaoZuo, int pageNo) {
        proBar.setProgress(0);
        proBar.show();
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("yhid", loginBean.getYhId());
        hm.put("dwid", loginBean.getDwId());
        hm.put("pageSize", "10");
        hm.put("pIndex", pageIndexs[pageNo] + "");
        withoutQianDaoViewInfoHandler withoutQianDao = new withoutQianDaoViewInfoHandler(pageNo);
        webServiceRun(hm, CaoZuo, withoutQianDao);
    }

    /**
     * Handles one list response. pageFlag is the list number captured when the request was made,
     * so a reply still lands in the right slot even if the user has switched lists meanwhile.
     */
    class withoutQianDaoViewInfoHandler extends Handler {
        int pageFlag;//所请求列表的编号

        public withoutQianDaoViewInfoHandler(int pageFlag) {
            this.pageFlag = pageFlag;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("datasource");
            //如果活动已结束直接返回false
            if (activeIsFinish) {
                return;
            }

            // The pull layout is chosen from this request's pageFlag. Flags 0 and 1 use layout 0,
            // flags 2 and 3 use layout 1, and flag 4 uses
            // layout 2.
            int pageNo = 0;
            if (this.pageFlag == 2 || this.pageFlag == 3) {
                pageNo = 1;
            } else if (this.pageFlag == 4) {
                pageNo = 2;
            }
            // On failure the page index is rolled back, but only when rows already exist, so the
            // next footer pull asks for the same page. Example: index 2 after the increment fails
            // and returns to 1.
            if (!WebHandler.handleMessage(result, KaoQingMoaActivity.this, pullViewLays[pageNo], proBar)) {
                if (jsonArrs[this.pageFlag] != null && pageIndexs[this.pageFlag] > 0) {
                    pageIndexs[this.pageFlag]--;
                }
                return;
            }
            try {
                JSONObject retJson = new JSONObject(result);


                if (withOutQDListAdapter == null) {
                    withOutQDListAdapter = new HashMap<Integer, ListAdapter>();
                }
                // Slots 0 and 1 read wcList/wcCount into listView[1], slots 2 and 3 read
                // qjList/qjCount into listView[2], and slot 4 reads jbList/jbCount into
                // listView[3].
                String JSONARRTag = "wcList";
                String JSONARRCountTag = "wcCount";
                ListView listview = listView[1];
                if (this.pageFlag == 2 || this.pageFlag == 3) {
                    JSONARRTag = "qjList";
                    JSONARRCountTag = "qjCount";
                    listview = listView[2];
                } else if (this.pageFlag == 4) {
                    JSONARRTag = "jbList";
                    JSONARRCountTag = "jbCount";
                    listview = listView[3];
                }

                // First page: stores the rows, creates and installs the adapter, and records the
                // total. Counts is set only here, so later pages never update the total.
                if (jsonArrs[this.pageFlag] == null) {
                    jsonArrs[this.pageFlag] = retJson.getJSONArray(JSONARRTag);
                    KaoQingMoaMainWithoutQianDaoAdapter adapter = new KaoQingMoaMainWithoutQianDaoAdapter(KaoQingMoaActivity.this, jsonArrs[this.pageFlag], this.pageFlag, false);
                    listview.setAdapter(adapter);
                    Counts[this.pageFlag] = retJson.getInt(JSONARRCountTag);
                    withOutQDListAdapter.put(this.pageFlag, adapter);
                } else {
                    int index = jsonArrs[this.pageFlag].length();
                    // Later pages: merges the new rows with the stored ones through
                    // MoaJs.addJsonArry, hands the result to the existing adapter and refreshes
                    // it.
                    jsonArrs[this.pageFlag] = MoaJs.addJsonArry(retJson.getJSONArray(JSONARRTag), jsonArrs[this.pageFlag]);
                    KaoQingMoaMainWithoutQianDaoAdapter adapter = (KaoQingMoaMainWithoutQianDaoAdapter) withOutQDListAdapter.get(this.pageFlag);
                    adapter.setJsonArr(jsonArrs[this.pageFlag]);
                    adapter.notifyDataSetChanged();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                proBar.setProgress(100);
                proBar.dismiss();
                Refresh(pullViewLays[pageNo]);
            }
        }
    }

    /**
     * Click handler for the record and review tab texts. It stores its flag as the current list
     * number, restyles the pair and shows that list's cached adapter, or fetches it when none
     * exists.
     */
    private class withoutQianDaoTextView implements View.OnClickListener {
        int viewFlag;

        public withoutQianDaoTextView(int viewFlag) {
            this.viewFlag = viewFlag;
        }

        @Override
        public void onClick(View v) {
            viewWithOutQDFlag = this.viewFlag;
            switch (v.getId()) {
                // The records tab sends flags 0 and 1 to list slot 0 on page 1, and any other flag
                // to slot 2 on page 2.
                case R.id.kaoQingMOA_jilu:
                    if (this.viewFlag == 0 || this.viewFlag == 1) {
                        // The selected tab gets a blue background with white text, and the other
                        // gets grey with dark text.
                        jilu_view2.setBackgroundColor(Color.parseColor("#0086DE"));
                        jilu_view2.setTextColor(Color.parseColor("#ffffffff"));
                        shenHe_view2.setBackgroundColor(Color.parseColor("#e1e1e1"));
                        shenHe_view2.setTextColor(Color.parseColor("#555555"));
                        if (withOutQDListAdapter.get(0) == null) {
                            getWithoutQianDaoViewInfo("getYhWCList", 0);
                        } else {
                            listView[1].setAdapter(withOutQDListAdapter.get(0));
                        }
                    } else {
                        jilu_view3.setBackgroundColor(Color.parseColor("#0086DE"));
                        jilu_view3.setTextColor(Color.parseColor("#ffffffff"));
                        shenHe_view3.setBackgroundColor(Color.parseColor("#e1e1e1"));
                        shenHe_view3.setTextColor(Color.parseColor("#555555"));
                        if (withOutQDListAdapter.get(2) == null) {
                            getWithoutQianDaoViewInfo("getYhQJList", 2);
                        } else {
                            listView[2].setAdapter(withOutQDListAdapter.get(2));
                        }
                    }


                    break;

                // The review tab sends flags 0 and 1 to slot 1 on page 1 and flag 3 to slot 3 on
                // page 2; any other flag only changes viewWithOutQDFlag.
                case R.id.kaoQingMOA_chenhe:
                    if (this.viewFlag == 0 || this.viewFlag == 1) {
                        shenHe_view2.setBackgroundColor(Color.parseColor("#0086DE"));
                        shenHe_view2.setTextColor(Color.parseColor("#ffffffff"));
                        jilu_view2.setBackgroundColor(Color.parseColor("#e1e1e1"));
                        jilu_view2.setTextColor(Color.parseColor("#555555"));
                        if (withOutQDListAdapter.get(1) == null) {
                            getWithoutQianDaoViewInfo("getWCSHList", 1);
                        } else {
                            listView[1].setAdapter(withOutQDListAdapter.get(1));
                        }
                    } else if (this.viewFlag == 3) {
                        shenHe_view3.setBackgroundColor(Color.parseColor("#0086DE"));
                        shenHe_view3.setTextColor(Color.parseColor("#ffffffff"));
                        jilu_view3.setBackgroundColor(Color.parseColor("#e1e1e1"));
                        jilu_view3.setTextColor(Color.parseColor("#555555"));
                        if (withOutQDListAdapter.get(3) == null) {
                            getWithoutQianDaoViewInfo("getQJSHList", 3);
                        } else {
                            listView[2].setAdapter(withOutQDListAdapter.get(3));
                        }
                    }
                    break;
            }
        }

    }

    /**
     * Request code shared by the plus image and item clicks; onActivityResult reloads only for
     * this code.
     */
    private int toItemInfoResultFlag = 1;

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Maps the current list number to its pull layout: 0 and 1 to index 0, 2 and 3 to index 1,
        // 4 to index 2.
        int pos = 0;
        if (viewWithOutQDFlag == 2 || viewWithOutQDFlag == 3) {
            pos = 1;
        } else if (viewWithOutQDFlag == 4) {
            pos = 2;
        }
        final int tPos = pos;
        // Runs 500 ms after the pull, reading viewWithOutQDFlag at that time rather than at the
        // moment of the pull.
        pullViewLays[pos].postDelayed(new Runnable() {
            public void run() {
                setFootOrHead(2);
                // If the current list has not loaded yet, the footer is just reset and no page is
                // requested.
                if (Counts[viewWithOutQDFlag] == null || jsonArrs[viewWithOutQDFlag] == null) {
                    Refresh(pullViewLays[tPos]);
                    return;
                }
                // Stops when every row has arrived. Example: a total of 25 with 20 loaded requests
                // another page, while 30 loaded against 25 shows the finished message.
                if (Counts[viewWithOutQDFlag] <= jsonArrs[viewWithOutQDFlag].length()) {//如果数据请求完毕
                    Toast.makeText(KaoQingMoaActivity.this, R.string.formInfoFinsh, Toast.LENGTH_SHORT).show();
                    Refresh(pullViewLays[tPos]);
                    return;
                }
                String CaoZuo = "getYhWCList";
                if (viewWithOutQDFlag == 1) {
                    CaoZuo = "getWCSHList";
                } else if (viewWithOutQDFlag == 2) {
                    CaoZuo = "getYhQJList";
                } else if (viewWithOutQDFlag == 3) {
                    CaoZuo = "getQJSHList";
                } else if (viewWithOutQDFlag == 4) {
                    CaoZuo = "getYhJBList";
                }
                // The index is advanced before the request; the list handler moves it back if the
                // request fails.
                pageIndexs[viewWithOutQDFlag]++;
                getWithoutQianDaoViewInfo(CaoZuo, viewWithOutQDFlag);
            }
        }, 500);
    }

    /**
     * Opens the item screen for the tapped row of the current list, passing its id and list number
     * and storing the row through FormInfoListJsonBean.
     */
    class ItemClickListeren implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ListItemsCacheBean.setActivity(KaoQingMoaActivity.this);
            KaoQingMoaMainWithoutQianDaoAdapter qdAdapter = (KaoQingMoaMainWithoutQianDaoAdapter) withOutQDListAdapter.get(viewWithOutQDFlag);
            // A tap while the current slot has no adapter does nothing.
            if (qdAdapter == null) {
                return;
            }
            try {
                JSONObject jo = qdAdapter.getJsonArr().getJSONObject(position);
                HashMap<String, String> hMap = new HashMap<String, String>();
                hMap.put("id", jo.getString("id"));
                hMap.put("pageFlag", viewWithOutQDFlag + "");
                FormInfoListJsonBean.setFormInfoBean(jo, KaoQingMoaActivity.this);
                ListItemsCacheBean.setActivity(KaoQingMoaActivity.this);
                activityJumpToResult(KaoQingMoaActivity.this, KaoQingMoaListItemInfoActivity.class, hMap, toItemInfoResultFlag);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to toItemInfoResultFlag triggers a reload; any other result
        // leaves the lists as they are.
        if (resultCode == Activity.RESULT_OK && requestCode == toItemInfoResultFlag) {
            String CaoZuo = "getYhWCList";
            if (viewWithOutQDFlag == 1) {
                CaoZuo = "getWCSHList";
            } else if (viewWithOutQDFlag == 2) {
                CaoZuo = "getYhQJList";
            } else if (viewWithOutQDFlag == 3) {
                CaoZuo = "getQJSHList";
            } else if (viewWithOutQDFlag == 4) {
                CaoZuo = "getYhJBList";
            }
            // Clears both slots that share a page (0 and 1, 2 and 3, or 4 alone), so the reload
            // takes the first-page branch and builds a fresh adapter starting at index 0.
            switch (viewWithOutQDFlag) {
                case 0:
                case 1:
                    withOutQDListAdapter.put(0, null);
                    withOutQDListAdapter.put(1, null);
                    pageIndexs[0] = 0;
                    pageIndexs[1] = 0;
                    jsonArrs[0] = null;
                    jsonArrs[1] = null;
                    break;
                case 2:
                case 3:
                    withOutQDListAdapter.put(2, null);
                    withOutQDListAdapter.put(3, null);
                    pageIndexs[2] = 0;
                    pageIndexs[3] = 0;
                    jsonArrs[2] = null;
                    jsonArrs[3] = null;
                    break;
                case 4:
                    withOutQDListAdapter.put(4, null);
                    pageIndexs[4] = 0;
                    jsonArrs[4] = null;
                    break;
            }
            getWithoutQianDaoViewInfo(CaoZuo, viewWithOutQDFlag);
        }
    }

    @Override
    public void onDestroy() {
        // Removes the callback registered in onCreate before the activity is destroyed.
        KaoQingMOAQianDaoService.setZtUpdate(null);
        super.onDestroy();
    }


}
