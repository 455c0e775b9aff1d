/*
 * Builds a paged menu of rows from two chained web-service calls, with a sliding side menu that
 * holds SampleListFragment. Each onStart sends the user's yhid to WJCKZS. FxbkLbHandler2 stores
 * that reply, clears the old pages and requests GetPower, and FxbkLbHandler turns that reply into
 * three flags. The flags and the stored WJCKZS reply become rows through MoaJs.jsonToMainTableRow,
 * and addRow lays them out three to a page with one dot per page. The static ViewPagerIndex
 * carries the last viewed page across reloads until onDestroy resets it.
 */
package com.ixdeza.egmobile.activity.ZHSJ;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.ixdeza.egmobile.activity.BasicActivity;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.adapter.OAPageAdapter;
import com.ixdeza.egmobile.adapter.SampleListFragment;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.bean.MainItemBean;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixdeza.egmobile.util.OAUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 食品生产流通监管
 */
public class MainAnJian_SCJGActivity extends SlidingFragmentActivity implements BasicActivity {

    private static final int FLING_MIN_DISTANCE = 20;

    /**
     * Created during construction, so both handlers bind to the UI thread's looper and their
     * callbacks can touch views.
     */
    private FxbkLbHandler listHandler = new FxbkLbHandler();
    private FxbkLbHandler2 listHandler2 = new FxbkLbHandler2();
    ProgressDialog proBar;
    LoginBean bean;
    List<MainItemBean> listBean;
    String wjscNum;
    String dwwhNum;
    String ggNum;
    String dflcNum;
    String dbslNum;
    /**
     * Holds the raw WJCKZS reply; FxbkLbHandler embeds it in the row data under zhsj_wjck.
     */
    String WJCKZS;
    /**
     * Static, so the value outlives this instance until onDestroy sets it back to 0.
     */
    private static int ViewPagerIndex = 0;//记录每次回到activity时应该进入的ViewPager的位置
    private ViewPager viewPager;
    private List<View> views;
    private LinearLayout lay_page_in_out;
    private int offset = 0; // 动画图片偏移量
    private int currIndex = 0; // 当前页卡编号
    private int bmpW; // 动画图片宽度
    private ImageView imageView;
    private List<ImageView> imgViews = new ArrayList<ImageView>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        ActivityGroup.put("main", this);

        LinearLayout headerMenu = (LinearLayout) this.findViewById(R.id.head_menu);
        headerMenu.setVisibility(View.VISIBLE);

        TextView fanhuiName1 = (TextView) this.findViewById(R.id.head_menu_text);
        fanhuiName1.setText("智慧市监");

        TextView titelText = (TextView) this.findViewById(R.id.titel_text);
        titelText.setText("食品生产流通监管");

        headerMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        wjscNum="0";
        dwwhNum="0";
        ggNum="0";
        dflcNum="0";
        dbslNum="0";
        // WJCKZS starts as "0", but FxbkLbHandler2 overwrites it before GetPower is requested, so
        // the rows use the latest reply.
        WJCKZS="0";
        proBar = new ProgressDialog(this);
        proBar.setMessage("加载中......");
        proBar.setMax(100);
        proBar.setProgress(0);
        // The spinner stays up until the first reply; both handlers dismiss it.
        proBar.show();
        bean = LoginBean.getCurrentUserInfo(this);
        viewPager = (ViewPager) findViewById(R.id.main_vPager);
        views = new ArrayList<View>();
        lay_page_in_out = (LinearLayout) findViewById(R.id.page_in_out);
        // 设置滑动菜单
        setBehindContentView(R.layout.menu_frame);
        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
        Fragment mFrag = new SampleListFragment();
        t.replace(R.id.menu_frame, mFrag);
        t.commit();

        // 实例化滑动菜单对象
        SlidingMenu sm = getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        // 设置渐入渐出效果的值
        sm.setFadeDegree(0.35f);
        // 设置触摸屏幕的模式
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

    }

    @Override
    protected void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        OAUtil.setHeightPixels(height);
        OAUtil.widthPixels = width;

        // Runs on every onStart, including a return from another screen, so the whole WJCKZS then
        // GetPower chain and the pages are rebuilt each time.
        HashMap<String,String> paras = new HashMap<String,String>();
        paras.put("yhid",bean.getUserName());
        this.webServiceRun(getResources().getString(R.string.zhsj_webSertviceUrl)+"/WebServiceList/LoadWebService.asmx", paras,
                "WJCKZS", listHandler2);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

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
            // trim() strips surrounding whitespace so that the exact string comparisons below can
            // match.
            String string = msg.getData().getString("datasource").trim();
            if (activeIsFinish)
                return;
            if (activeIsFinish == false && proBar != null) {
                proBar.setProgress(100);
                proBar.dismiss();
            }
            try {
                boolean zhsj_wjck = false;
                boolean zhsj_qycx = false;
                boolean zhsj_jcgl = false;
                // The reply is read as a "|"-separated list of codes; the literal "anyType{}"
                // skips the scan and leaves all three flags false. Example: "200000|100003" sets
                // zhsj_wjck and zhsj_jcgl and leaves zhsj_qycx false.
                if(!("anyType{}").equals(string)){
                    String[] fxbkLb=string.split("\\|");
                    for(int i=0;i<fxbkLb.length;i++){
                        if(("200000").equals(fxbkLb[i])){
                            zhsj_wjck = true;
                        }
                        if(("100004").equals(fxbkLb[i])){
                            zhsj_qycx = true;
                        }
                        if(("100003").equals(fxbkLb[i])){
                            zhsj_jcgl = true;
                        }
                    }
                }

                // The flags go in as the strings "true" or "false" beside VerifyInfo "True", and
                // jos passes the WJCKZS reply under the same zhsj_wjck key.
                JSONObject jsonObject = new JSONObject("{\"VerifyInfo\":\"True\"," +
                        "\"zhsj_wjck\":\"" + zhsj_wjck + "\"," +
                        "\"zhsj_qycx\":\"" + zhsj_qycx + "\"," +
                        "\"zhsj_jcgl\":\"" + zhsj_jcgl + "\"}");

                JSONObject jos = new JSONObject("{\"zhsj_wjck\":\"" + WJCKZS + "\"}");
                List<LinearLayout> nIds = MoaJs.jsonToMainTableRow(jsonObject,
                        MainAnJian_SCJGActivity.this, jos);
                addRow(nIds);

            } catch (JSONException e) {
                // A JSON error is only printed; addRow is skipped, so views stays as
                // FxbkLbHandler2 cleared it.
                e.printStackTrace();
            }
        }
    }
    class FxbkLbHandler2 extends Handler {
        public FxbkLbHandler2() {
            super();
        }

        public FxbkLbHandler2(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String resMsg = msg.getData().getString("datasource");
            if (activeIsFinish) {
                return;
            }

            // views is cleared and the adapter notified before the second request, so stale pages
            // are not shown while GetPower is pending.
            MainAnJian_SCJGActivity.this.views.clear();
            try {
                WJCKZS = resMsg;
                MainAnJian_SCJGActivity.this.views.clear();
                if (viewPager.getAdapter() != null) {
                    viewPager.getAdapter().notifyDataSetChanged();
                }

                HashMap<String,String> paras = new HashMap<String,String>();
                paras.put("yhid",bean.getUserName());
                MainAnJian_SCJGActivity.this.webServiceRun(getResources().getString(R.string.zhsj_webSertviceUrl)+"/WebServiceList/LoadWebService.asmx",
                        paras, "GetPower", listHandler);
            } catch (Exception e) {

            } finally {
                // The finally block dismisses the spinner even when starting the GetPower request
                // throws; that exception is swallowed.
                proBar.setProgress(100);
                proBar.dismiss();
            }

        }
    }
    /**
     * Packs the rows three to a TableLayout page and adds one dot per page to lay_page_in_out,
     * with the first dot focused. imgViews keeps the dots in page order for
     * MyOnPageChangeListener. Example: 7 rows give 3 pages holding 3, 3 and 1 rows.
     */
    private void addRow(List<LinearLayout> datas) {
        views.clear();
        // The cast keeps the division fractional so a partial last page counts: 7 / 3.0 is about
        // 2.33, which rounds up to 3.
        double ceil = Math.ceil((double) datas.size() / 3);
        int pageSize = 3;
        // Old dots and their imgViews entries are removed together, so the number of dots matches
        // the new page count.
        lay_page_in_out.removeAllViews();
        imgViews.clear();
        for (int i = 0; i < ceil; i++) {
            TableLayout t = new TableLayout(this);
            for (int j = 0; j < pageSize; j++) {
                int index = i * pageSize + j;
                if (index >= datas.size()) {
                    break;
                }
                datas.get(index).setPadding(0, 28, 0, 28);
                t.addView(datas.get(index));
            }
            // 底部小圆圈
            ImageView imageView = new ImageView(this);
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                imageView.setBackgroundResource(R.drawable.page_indicator);
            }
            imgViews.add(imageView);
            lay_page_in_out.addView(imageView);
            views.add(t);
        }
        // With a single page the dot row is hidden; with zero rows ceil is 0, no dots are made and
        // the row stays visible but empty.
        if (ceil == 1.0) {
            lay_page_in_out.setVisibility(View.GONE);
        } else {
            lay_page_in_out.setVisibility(View.VISIBLE);
        }
        // An adapter already on the pager is reused; a new OAPageAdapter is built over views only
        // when none is set.
        OAPageAdapter vpad = (OAPageAdapter) viewPager.getAdapter();
        if (vpad == null) {
            vpad = new OAPageAdapter(views);
        }

        viewPager.setAdapter(vpad);
        vpad.notifyDataSetChanged();

        // A new listener is attached on every call, and the pager then moves to ViewPagerIndex so
        // a reload returns to the page last viewed.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setCurrentItem(ViewPagerIndex);
    }

    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 确认 closes this activity, while 取消 only dismisses the dialog.
        builder.setMessage("确定要退出吗?");
        builder.setTitle("提示");
        builder.setPositiveButton("确认",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MainAnJian_SCJGActivity.this.finish();
                    }
                });

        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting the static index makes the next instance open on the first page.
        ViewPagerIndex = 0;
        if (viewPager != null) {
            viewPager.removeAllViews();
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量

        @Override
        public void onPageSelected(int arg0) {
            // Both branches set TOUCHMODE_NONE, so swiping never opens the side menu on any page.
            if (arg0 != 0) { // 如果离开了第一个页面就将滑动菜单手势禁用
                getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            } else {
                getSlidingMenu()
                        .setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            }

            // Clears every dot, then focuses the new page's dot.
            for (ImageView dot : imgViews) {
                dot.setBackgroundResource(R.drawable.page_indicator);
            }
            // imgViews holds one dot per page in page order, so arg0 picks the new page's dot.
            ImageView i = imgViews.get(arg0);
            i.setBackgroundResource(R.drawable.page_indicator_focused);
            // Stored so that the next addRow, after onStart reloads, reopens this page.
            ViewPagerIndex = arg0;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

    }

}
