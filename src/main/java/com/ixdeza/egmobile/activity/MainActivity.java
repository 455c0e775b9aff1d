/*
 * Builds the paged main menu for the logged-in user and keeps it in step with server-side counts.
 * onCreate sets up the header, a progress dialog, the sliding menu and a one-off statistics call.
 * onStart then asks GDataCount for the user's counts, and FxbkLbHandler2 decides from them whether
 * the menu must be rebuilt. When it must, GMenuInfo is requested, and FxbkLbHandler turns that
 * reply and the counts kept in joNum into rows. addRow splits those rows into pages of three with
 * indicator dots. The static ViewPagerIndex carries the selected page across rebuilds and is reset
 * in onDestroy.
 */
package com.ixdeza.egmobile.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.ixdeza.egmobile.adapter.OAPageAdapter;
import com.ixdeza.egmobile.adapter.SampleListFragment;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.bean.MainItemBean;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.moa_interface.OnMoaPermissionListener;
import com.ixdeza.egmobile.service.KaoQingAlarmReceiver;
import com.ixdeza.egmobile.service.KaoQingMOAQianDaoService;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.util.PollingUtils;
import com.ixdeza.egmobile.util.WebHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends SlidingFragmentActivity implements BasicActivity {
    /**
     * Page to select after each rebuild in addRow. It is static, so it outlives one instance until
     * onDestroy resets it, and MyOnPageChangeListener updates it on every page change.
     */
    private static int ViewPagerIndex = 0;
    LoginBean bean;
    List<MainItemBean> listBean;
    ProgressDialog proBar;

    /**
     * Counts from the last accepted state, compared as strings against the GDataCount reply in
     * FxbkLbHandler2. onCreate sets each of them to "0".
     */
    String wjscNum;
    String dwwhNum;
    String ggNum;
    String dflcNum;
    String dbslNum;
    String ckbmwjNum;

    /**
     * Last GDataCount reply that triggered a rebuild; FxbkLbHandler passes it to
     * MoaJs.jsonToMainTableRow along with the menu data.
     */
    JSONObject joNum;


    /**
     * Both handlers are built during instance construction on the main thread, so their replies
     * are handled on the UI thread. Each reads the reply from the "datasource" entry of the
     * message bundle.
     */
    private FxbkLbHandler listHandler = new FxbkLbHandler();
    private FxbkLbHandler2 listHandler2 = new FxbkLbHandler2();


    private ViewPager viewPager; // 页卡内容
    private int offset = 0;// 动画图片偏移量
    private int bmpW;// 动画图片宽度
    private List<View> views;// Tab页面列表

    /**
     * Holds one indicator dot per page, in page order. imgViews mirrors these children, so a page
     * position indexes both.
     */
    private LinearLayout lay_page_in_out;
    private List<ImageView> imgViews = new ArrayList<ImageView>();

    /**
     * Download folder under the external storage root, computed once per instance.
     */
    public String Directory = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/MOA/DownLoad/";

    private static final int REQUECT_CODE = 2;
    /**
     * Requested before the background sign-in service is started in requestPermission.
     */
    String[] PERMISSIONS_CONTACT = {
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        ActivityGroup.put("main", this);
        LinearLayout lly_back = (LinearLayout) this.findViewById(R.id.head_menu);
        lly_back.setVisibility(View.VISIBLE);
        TextView tv_back = (TextView) this.findViewById(R.id.head_menu_text);
        tv_back.setText("返回");
        TextView titel_text = (TextView) this.findViewById(R.id.titel_text);
        titel_text.setText("主界面");
        lly_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainActivity.this.finish();
            }
        });
        wjscNum = "0";
        dwwhNum = "0";
        ggNum = "0";
        dflcNum = "0";
        dbslNum = "0";
        ckbmwjNum = "0";


        // Stays up until one of the handlers decides the menu is current or has rebuilt it.
        proBar = new ProgressDialog(this);
        proBar.setMessage("加载中......");
        proBar.setMax(100);
        proBar.setProgress(0);
        proBar.show();

        bean = LoginBean.getCurrentUserInfo(this);
        viewPager = (ViewPager) findViewById(R.id.main_vPager);
        views = new ArrayList<View>();
        lay_page_in_out = (LinearLayout) this.findViewById(R.id.page_in_out);

        // The behind view hosts SampleListFragment. TOUCHMODE_NONE means swipes over the main
        // content never drag the menu open.
        setBehindContentView(R.layout.menu_frame);
        FragmentTransaction t = this.getSupportFragmentManager()
                .beginTransaction();
        SampleListFragment f = new SampleListFragment();
        t.replace(R.id.menu_frame, f);
        t.commit();
        SlidingMenu sm = getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        HashMap<String, String> paramsTJ = new HashMap<>();
        SharedPreferences spMOASetting = getSharedPreferences("MOASetting", MODE_PRIVATE);
        String url = spMOASetting.getString("url", null);
        // A missing or empty saved URL falls back to the web_url resource, and that value is
        // written back so later reads find it.
        if (url == null || url.length() == 0) {
            url = getResources().getString(R.string.web_url);
            spMOASetting.edit().putString("url", url).commit();
        }
        if (url.startsWith("http")) url = url.substring(url.startsWith("https://") ? 8 : 7);
        if (url.endsWith("/MoaService/MoaService.asmx"))
            url = url.substring(0, url.length() - "/MoaService/MoaService.asmx".length());

        paramsTJ.put("ip", url);
        paramsTJ.put("id", bean.getXm());
        paramsTJ.put("action", "0");

        // The statistics reply is only printed and has no effect on the menu.
        webServiceRun(getResources().getString(R.string.tongJiDataUrl), paramsTJ, "Commit", new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                String datasource = bundle.getString("datasource");
                System.out.println(datasource + "----");
                return false;
            }
        }));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to this screen, so the screen size is refreshed and the
        // counts are rechecked each time.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        OAUtil.setHeightPixels(screenHeight);
        OAUtil.widthPixels = screenWidth;
        HashMap<String, String> param3 = new HashMap<String, String>();
        param3.put("yhid", bean.getYhId());
        param3.put("dwid", bean.getDwId());
        param3.put("jsid", bean.getJsId());
        webServiceRun(param3, "GDataCount", listHandler2);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void requestPermission() {
        requestPermission(PERMISSIONS_CONTACT, new OnMoaPermissionListener() {
            @Override
            public void permissionGranted() {
                // The alarm-based polling is stopped before the service starts, so the two do not
                // run side by side.
                PollingUtils.stopPollingBroadcast(MainActivity.this, KaoQingAlarmReceiver.class, "KaoQingAlarmReceiver");//取消轮询广播
                Intent serviceListen = new Intent(MainActivity.this, KaoQingMOAQianDaoService.class);
                startService(serviceListen);

            }
        });
    }

    class FxbkLbHandler extends Handler {
        public FxbkLbHandler() {
        }

        public FxbkLbHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String datasource = bundle.getString("datasource");
            // A reply that arrives after activeIsFinish is set is dropped before it can touch the
            // views.
            if (activeIsFinish) return;

            // The dialog is dismissed before the reply is validated, so an empty or timed-out
            // reply does not leave it on screen.
            if (!MainActivity.this.isFinishing() && proBar != null) {
                proBar.setProgress(100);
                proBar.dismiss();
            }


            // 处理 数据 为空 或者 超时状态！
            if (!WebHandler.handleMessage(datasource, MainActivity.this)) {
                return;
            }

            try {
                JSONObject jobject = new JSONObject(datasource);
                System.out.println(jobject.toString());
                boolean VerifyInfo = jobject.getBoolean("VerifyInfo");
                if (VerifyInfo) {
                    // The inner catch covers a reply without "rckq", so the menu is still built
                    // when that key is absent.
                    try {
                        boolean rckq = jobject.getBoolean("rckq");
                        if (rckq) {
                            SharedPreferences spMOASetting = getSharedPreferences("MOASetting", MODE_PRIVATE);
                            // An absent key reads as true, so a fresh install asks for permissions
                            // the first time "rckq" is true.
                            boolean isFirstMoaQD = spMOASetting.getBoolean("MOAQianDaoIsZD", true);
                            if (isFirstMoaQD) {
                                requestPermission();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    List<LinearLayout> trs = MoaJs.jsonToMainTableRow(jobject,
                            MainActivity.this, joNum);
                    addRow(trs);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    class FxbkLbHandler2 extends Handler {
        public FxbkLbHandler2() {
        }

        public FxbkLbHandler2(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String datasource = bundle.getString("datasource");
            if (activeIsFinish) return;

            HashMap<String, String> param2 = new HashMap<String, String>();
            param2.put("yhid", bean.getYhId());
            param2.put("jsid", bean.getJsId());
            param2.put("dwid", bean.getDwId());
            try {
                JSONObject jobject = new JSONObject(datasource);
                boolean VerifyInfo = jobject.getBoolean("VerifyInfo");
                if (VerifyInfo) {
                    // Rebuilds when any compared count differs or no pages exist yet, and views is
                    // empty on the first load. The values are cast to String, so the server must
                    // send these counts as JSON strings.
                    if (!((String) jobject.get("wjcs")).equals(wjscNum)
                            || !((String) jobject.get("xw")).equals(dwwhNum)
                            || !((String) jobject.get("gg")).equals(ggNum)
                            || !((String) jobject.get("dbsl")).equals(dbslNum)
                            || !((String) jobject.get("bmwjjs")).equals(ckbmwjNum)
                            || views.size() == 0) {
                        joNum = jobject;
                        // Pages are cleared and the adapter notified before the request, so stale
                        // pages are not shown while GMenuInfo is pending.
                        views.clear();
                        if (viewPager.getAdapter() != null) viewPager.getAdapter().notifyDataSetChanged();
                        webServiceRun(param2, "GMenuInfo", listHandler);
                    } else {
                        // Counts are unchanged, so the existing pages are kept and only the dialog
                        // is closed.
                        proBar.setProgress(100);
                        proBar.dismiss();
                    }
                } else if (!MainActivity.this.isFinishing() && proBar != null) {
                    proBar.setProgress(100);
                    proBar.dismiss();
                }
            } catch (JSONException e) {
                // An unparsable reply, or one missing a count key, still falls back to loading the
                // menu.
                e.printStackTrace();
                views.clear();
                if (viewPager.getAdapter() != null) viewPager.getAdapter().notifyDataSetChanged();
                webServiceRun(param2, "GMenuInfo", listHandler);
            }
        }
    }


    /**
     * Lays the rows out three per page. For example, 7 rows give ceil(7/3) = 3 pages of 3, 3 and 1
     * rows, plus 3 dots, and the inner loop stops at the first index past the end.
     */
    private void addRow(List<LinearLayout> lys) {

        views.clear();


        double ys = (double) lys.size() / 3;
        double ceil = Math.ceil(ys);
        lay_page_in_out.removeAllViews();
        imgViews.clear();
        for (int i = 0; i < ceil; i++) {
            TableLayout tableLayout = new TableLayout(this);
            for (int j = 0; j < 3; j++) {
                if (3 * i + j >= lys.size()) {
                    break;
                }

                LinearLayout ly = lys.get(3 * i + j);
                // Fixed vertical padding on every row, applied again each time the rows are paged.
                ly.setPadding(0, 28, 0, 28);
                tableLayout.addView(ly);

            }
            ImageView npv = new ImageView(this);

            // The first dot starts focused; onPageSelected moves the focus once the saved page is
            // selected.
            if (i == 0) {
                npv.setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                npv.setBackgroundResource(R.drawable.page_indicator);
            }
            imgViews.add(npv);
            lay_page_in_out.addView(npv);
            views.add(tableLayout);
        }
        // A single page hides the dots. Zero rows give ceil 0, so no pages are built and the dot
        // bar stays visible but empty.
        if (ceil == 1) {
            lay_page_in_out.setVisibility(View.GONE);
        } else {
            lay_page_in_out.setVisibility(View.VISIBLE);
        }
        // An existing adapter is reused and refreshed rather than replaced.
        OAPageAdapter mpAdapter = (OAPageAdapter) viewPager.getAdapter();
        if (mpAdapter == null) {
            mpAdapter = new OAPageAdapter(views);
        }
        viewPager.setAdapter(mpAdapter);
        mpAdapter.notifyDataSetChanged();
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Restores the last viewed page after a rebuild.
        viewPager.setCurrentItem(ViewPagerIndex);


    }


    /**
     * Keeps the dots and ViewPagerIndex in step with the visible page.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量

        @Override
        public void onPageSelected(int position) {
            // position 为当前的页卡数（从0开始记）
            if (position != 0) {
                getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            } else {
                getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            }
            // Every dot other than the current one is reset.
            imgViews.get(position).setBackgroundResource(R.drawable.page_indicator_focused);
            for (int i = 0; i < imgViews.size(); i++) {
                if (i != position) {
                    imgViews.get(i).setBackgroundResource(R.drawable.page_indicator);
                }
            }

            // Saved so the next addRow reopens this page.
            ViewPagerIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }


    }


    /**
     * Asks for confirmation and finishes the activity only on the positive button; cancel just
     * closes the dialog.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定要退出吗?");
        builder.setTitle("提示");
        builder.setPositiveButton("确认",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MainActivity.this.finish();
                    }
                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        builder.create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reset so the next MainActivity opens on the first page.
        ViewPagerIndex = 0;
        if (viewPager != null) viewPager.removeAllViews();
        if (proBar != null) {
            proBar.dismiss();
            proBar = null;
        }
    }


}
