/*
 * Lists entries fetched from a web service and opens a detail list for the tapped entry. onCreate
 * sets up the side menu and title bar through titleInit, shows a spinner, and sends the current
 * user's yhid, jsid and dwid to the "gnwList" method, with dataHandler as the reply target.
 * GetDataHandler reads the reply's "datasource" string, dismisses the spinner, and parses its
 * "LMList" array. It keeps that array in dataJson and binds it to the list. The item click
 * listener then reads dataJson at the tapped position.
 */
package com.ixdeza.egmobile.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdeza.egmobile.adapter.JuNeiWangIPAddressListViewAdapter;
import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.bean.ListItemsCacheBean;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.util.WebHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *局内网主页面
 *
 */
public class JuNeiWangActivity extends SlidingFragmentActivity implements
        BasicActivity {
    /**
     * Spinner shown in onCreate and dismissed by GetDataHandler, unless the activity is already
     * finishing when the reply arrives.
     */
    ProgressDialog proBar;
    /**
     * Request parameters, filled from the logged-in user's LoginBean before the single request in
     * onCreate.
     */
    private HashMap<String, String> par = new HashMap<String, String>();
    ListView IpAddressListView;
    /**
     * Created during field initialisation with the no-argument Handler constructor, so it binds to
     * the looper of the thread that constructs the activity.
     */
    private GetDataHandler dataHandler = new GetDataHandler();
    LoginBean loginBean;

    /**
     * Stays null until a reply parses; after that the click listener indexes it by list position.
     */
    JSONArray dataJson;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ju_nei_wang);
        // Must follow setContentView, because titleInit looks up views in that layout, and must
        // come before the request, so IpAddressListView is set when the reply is handled.
        titleInit();
        proBar = new ProgressDialog(this);
        proBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        proBar.setMessage("加载中......");
        proBar.show();
        proBar.setMax(100);
        proBar.setProgress(0);
        loginBean = LoginBean.getCurrentUserInfo(JuNeiWangActivity.this);
        par.put("yhid", loginBean.getYhId());
        par.put("jsid", loginBean.getJsId());
        par.put("dwid", loginBean.getDwId());
        // The reply is read in GetDataHandler.handleMessage from the message's "datasource"
        // string.
        webServiceRun(par, "gnwList", dataHandler);
    }

    private void titleInit() {
        ActivityGroup.put("JuNeiWang", this);
        // 定义侧边栏
        SlidingMenu slidingMenu = getSlidingMenu();
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        setBehindContentView(R.layout.activity_swgllist_menu_frame);

        // 获取菜单和赋值
        ListView caiDanList = (ListView) findViewById(R.id.swMenu_listCaiDan);

        LeftMenuListAdapter caiDanAdapter = new LeftMenuListAdapter(this,
                MoaJs.mainListItems);
        caiDanList.setAdapter(caiDanAdapter);
        caiDanAdapter.setListViewHeightBasedOnChildren(caiDanList);
        caiDanList
                .setOnItemClickListener(new ListMenuOnItemClickListener());
        ListView banGongList = (ListView) findViewById(R.id.swMenu_listBanGong);

        // Empty list, so the second menu list starts with no rows.
        ArrayList<Object> banGongItems = new ArrayList<Object>();
        LeftMenuListAdapter banGongAdapter = new LeftMenuListAdapter(this,
                banGongItems);
        banGongList.setAdapter(banGongAdapter);
        banGongAdapter.setListViewHeightBasedOnChildren(banGongList);
        OAUtil.setCaiDanListViewHeight(caiDanList, banGongList);

        // 获取title上按钮添加点击事件 关闭当前页面
        LinearLayout headMenuLay = (LinearLayout) findViewById(R.id.head_menu);
        headMenuLay.setVisibility(View.VISIBLE);
        TextView headMenuTex = (TextView) findViewById(R.id.head_menu_text);
        headMenuTex.setText("返回");
        TextView titleTex = (TextView) findViewById(R.id.titel_text);
        titleTex.setText("局内网");
        headMenuLay.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });
        IpAddressListView = (ListView) findViewById(R.id.juNeiWangIpAddressList);
        IpAddressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    // 初始化工具类中的activity
                    ListItemsCacheBean.setActivity(JuNeiWangActivity.this);
                    // The position maps straight to an index in dataJson because the adapter was
                    // built from that same array; an element that is not an object lands in the
                    // catch and nothing opens.
                    JSONObject json = dataJson.getJSONObject(position);
                    Bundle data = new Bundle();
                    // The whole entry travels as a JSON string under "dataInfo" for the next
                    // screen to parse.
                    data.putString("dataInfo", json.toString());
                    activityJump(JuNeiWangActivity.this,
                            JuNeiWangListActivity.class, data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the looper it was bound to and turns the service reply into the list contents.
     */
    class GetDataHandler extends Handler {
        public GetDataHandler() {
            super();
        }

        public GetDataHandler(Looper L) {
            super(L);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b0 = msg.getData();
            String datasource = b0.getString("datasource");
            // Checked before touching the dialog or views; a reply for a finishing activity is
            // dropped.
            if (activeIsFinish) {
                return;
            }
            proBar.setProgress(100);
            proBar.dismiss();
            // When WebHandler.handleMessage returns false, parsing stops and the list keeps its
            // previous contents.
            if (!WebHandler.handleMessage(datasource,
                    JuNeiWangActivity.this)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(datasource);
                System.out.println(json.toString());

                // A missing or non-array "LMList" throws JSONException and shows the "加载错误" toast,
                // leaving dataJson and the adapter unchanged.
                JSONArray keys = json.getJSONArray("LMList");
                dataJson = keys;
                JuNeiWangIPAddressListViewAdapter adapter = new JuNeiWangIPAddressListViewAdapter(
                        JuNeiWangActivity.this, keys);
                IpAddressListView.setAdapter(adapter);
            } catch (JSONException e) {

                e.printStackTrace();
                Toast.makeText(JuNeiWangActivity.this, "加载错误", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu is empty.
        return true;
    }

}
