/*
 * Displays one user's weekly report for a given year and month as read-only HTML, along with a
 * count of its attachments. onCreate computes the month's week numbers with TimeUtil before
 * titleInit, because both the title and the popup menu are built from them, then loads the first
 * week. Choosing a week from the popup menu calls zhouBaoInfo again. Each reply reaches
 * ZhouBaoListHandler, which fills the content and passes the attachment array to
 * setFuJianViewOnClick. That method replaces the shared fuJianInfoBeans list, and tapping the
 * count opens the attachment screen with those entries encoded as strings.
 */
package com.ixdeza.egmobile.activity.kaoQingMOA;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.NeiBuYouJian_Xie_FuJianActivity;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.adapter.URLImageGetter;
import com.ixdeza.egmobile.bean.FuJianInfoBean;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.util.TimeUtil;
import com.ixdeza.egmobile.util.WebHandler;
import com.ixdeza.egmobile.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GongZuoRiZhi_yue_chaKanZBActivity extends  SlidingFragmentActivity {


    ProgressDialog proBar;
    /**
     * Week numbers of the month as strings, in TimeUtil's order; popup menu titles are checked
     * against this list.
     */
    List<String> weekYears;
    String year;
    String yhid;

    //操作
    PopupMenu popRightTop;
    String month;
    //header上的一些字段
    String weekOfYear;
    String xm;
    TextView textZhuTi;
    TextView kaoqing_rizhi_info_Bt;
    TextView kaoqing_rizhi_fj_text;
    /**
     * Attachments of the last loaded week; the list is created on first use and cleared on every
     * reply.
     */
    ArrayList<FuJianInfoBean>fuJianInfoBeans;
    /**
     * Generated on the first attachment tap and reused on later taps.
     */
    String formXXID;
    EditText kaoqing_rizhi_editText_neirong;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gong_zuo_ri_zhi_yue_cha_kan_zb);




        Bundle bundle = getIntent().getExtras();
        // year and month must be numeric strings, since they are parsed with Integer.parseInt
        // below.
        year = bundle.getString("year");
        month = bundle.getString("month");
        yhid = bundle.getString("yhid");
        xm = bundle.getString("xm");

        // The list must not be empty, because its first entry is the week loaded at start; it must
        // also be set before titleInit, which reads weekYears and weekOfYear.
        weekYears = TimeUtil.getDaysWeekOfYeay(Integer.parseInt(year),Integer.parseInt(month));
        weekOfYear = weekYears.get(0);

        proBar = new ProgressDialog(this);
        proBar.setMessage("加载中......");
        proBar.show();
        proBar.setMax(100);
        proBar.setProgress(0);

        titleInit();

        kaoqing_rizhi_info_Bt = (TextView)findViewById(R.id.kaoqing_rizhi_info_Bt);
        kaoqing_rizhi_fj_text = (TextView)findViewById(R.id.kaoqing_rizhi_fj_text);
        kaoqing_rizhi_editText_neirong = (EditText)findViewById(R.id.kaoqing_rizhi_editText_neirong);
        // The content box is made non-focusable and its click and touch listeners are removed, so
        // it only displays the report.
        kaoqing_rizhi_editText_neirong.setFocusable(false);
        kaoqing_rizhi_editText_neirong.setOnClickListener(null);
        kaoqing_rizhi_editText_neirong.setOnTouchListener(null);

        kaoqing_rizhi_info_Bt.setText(xm+"的"+year+"年"+month+"月工作日志");
        zhouBaoInfo(yhid,year,month,weekOfYear);
    }

    private void titleInit() {
        SlidingMenu sm = getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

        setBehindContentView(R.layout.activity_swgllist_menu_frame);
        ListView listCaiDan = (ListView) findViewById(R.id.swMenu_listCaiDan);
        LeftMenuListAdapter menuListAdapterCaiDan = new LeftMenuListAdapter(this, MoaJs.mainListItems);
        listCaiDan.setAdapter(menuListAdapterCaiDan);
        menuListAdapterCaiDan.setListViewHeightBasedOnChildren(listCaiDan);
        listCaiDan.setOnItemClickListener(new ListMenuOnItemClickListener());

        ListView listBanGong = (ListView) findViewById(R.id.swMenu_listBanGong);
        ArrayList<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        LeftMenuListAdapter menuListAdapterBanGong = new LeftMenuListAdapter(this, listItems);
        listBanGong.setAdapter(menuListAdapterBanGong);
        menuListAdapterBanGong.setListViewHeightBasedOnChildren(listBanGong);

        OAUtil.setCaiDanListViewHeight(listCaiDan, listBanGong);

        // 导航与返回键切换
        LinearLayout headMenu = (LinearLayout) findViewById(R.id.head_menu);
        headMenu.setVisibility(View.VISIBLE);//显示返回
        TextView textViewLeftFang = (TextView) findViewById(R.id.head_menu_text);
        textViewLeftFang.setText("返回");
        textZhuTi = (TextView) findViewById(R.id.titel_text);
        textZhuTi.setText(month+"月的周报(第"+weekOfYear+"周)");
        headMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView caoZuo = (TextView) findViewById(R.id.home);
        caoZuo.setVisibility(View.VISIBLE);
        caoZuo.setText("操作");
        caoZuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popRightTop is assigned a few lines below; this listener reads it only when
                // tapped, after titleInit has finished.
                popRightTop.show();
            }
        });
        popRightTop = new PopupMenu(GongZuoRiZhi_yue_chaKanZBActivity.this,(View) caoZuo.getParent());
        popRightTop.getMenuInflater().inflate(R.menu.initiate_process_from_info, popRightTop.getMenu());
        //本月的各周
        Menu menu = popRightTop.getMenu();
        // Adds one item per week after the items inflated from the menu resource, each titled with
        // the week number between the prefix and suffix characters.
        for(int i = 0;i<weekYears.size();i++){
            menu.add("第"+weekYears.get(i)+"周");
        }
        //响应菜单项的单击事件
        popRightTop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                String zhou = item.getTitle().toString();
                // Only titles built in the loop above pass: the text between the first and last
                // character must be in weekYears, so "第15周" yields "15", while inflated resource
                // items fail the test. Both paths return false, but the selected week's request
                // has already been sent.
                if(!zhou.startsWith("第")||!zhou.endsWith("周")||!weekYears.contains(zhou.substring(1,zhou.length()-1)))return false;
                textZhuTi.setText(month+"月的周报("+zhou+")");
                zhouBaoInfo(yhid,year,month,zhou.substring(1,zhou.length()-1));
                return false;
            }
        });
    }

    /**
     * Sends year, month, week and yhid to getGzzbInfo and shows the progress dialog again, since
     * each week switch is a new request.
     */
    private void zhouBaoInfo(String yhid,String year,String month,String weekOfyear) {
        HashMap<String,String>parm = new HashMap<>();
        parm.put("year",year);
        parm.put("month",month);
        parm.put("week",weekOfyear);
        parm.put("yhid",yhid);
        proBar.setMessage("加载中......");
        proBar.show();
        proBar.setMax(100);
        proBar.setProgress(0);
        webServiceRun(parm,"getGzzbInfo",new ZhouBaoListHandler());
    }


    class ZhouBaoListHandler extends Handler {
        public ZhouBaoListHandler() {
        }

        public ZhouBaoListHandler(Looper L) {
            super(L);
        }

        @Override
        public void handleMessage(Message receiveMsg) {
            super.handleMessage(receiveMsg);
            // Returning here leaves the progress dialog as it is.
            if (activeIsFinish) {               // 如果该activity已结束
                return;
            }
            Bundle bundle = receiveMsg.getData();
            String uAtten = bundle.getString("datasource");

            // A reply rejected by WebHandler closes the dialog and keeps the current content and
            // attachments.
            if(WebHandler.handleMessage(uAtten,GongZuoRiZhi_yue_chaKanZBActivity.this) == false){proBar.dismiss();return;}


            try {
                JSONObject jsonObject = new JSONObject(uAtten);
                // The reply is an object whose zbinfo and fjInfo values are read as strings and
                // parsed again. Attachments are applied before the content check, so they update
                // even when the report text is missing.
                JSONObject zbinfo= new JSONObject(jsonObject.getString("zbinfo"));
                JSONArray fjInfo= new JSONArray(jsonObject.getString("fjInfo"));
                setFuJianViewOnClick(kaoqing_rizhi_fj_text,fjInfo);
                // Empty content or any zt other than 1 shows the not-submitted text. A missing nr
                // or zt throws, and the catch clears the content.
                if(zbinfo.getString("nr").length()==0||zbinfo.getInt("zt")!=1){
                    kaoqing_rizhi_editText_neirong.setText("还没有提交本周工作日志");
                }else {
                    URLImageGetter urlImageGetter = new URLImageGetter(GongZuoRiZhi_yue_chaKanZBActivity.this, kaoqing_rizhi_editText_neirong);
                    Spanned spanned = Html.fromHtml(zbinfo.getString("nr"), urlImageGetter, null);
                    kaoqing_rizhi_editText_neirong.setText(spanned);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                kaoqing_rizhi_editText_neirong.setText("");
            }finally {
                // Closes the dialog after both success and a JSON error.
                proBar.setProgress(100);
                proBar.dismiss();
            }
        }
    }

    /**
     * Rebuilds the attachment list from the array and shows its size in view. Each entry needs
     * fjpath, fjmc and id; an entry missing any of them is skipped and the rest are kept. The URI
     * joins WebServiceUtil.URL, a slash and fjpath.
     */
    public void setFuJianViewOnClick(TextView view, JSONArray jsonArray){
        if(fuJianInfoBeans==null) {
            fuJianInfoBeans = new ArrayList<>();
        }
        fuJianInfoBeans.clear();
        if(jsonArray.length()>0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    FuJianInfoBean fuJianInfoBean = new FuJianInfoBean();
                    fuJianInfoBean.setUri(Uri.parse(WebServiceUtil.URL +"/"+ jsonObject.getString("fjpath")));
                    fuJianInfoBean.setType("");
                    fuJianInfoBean.setName(jsonObject.getString("fjmc"));
                    fuJianInfoBean.setId(jsonObject.getString("id"));
                    fuJianInfoBean.setFileFlag(1);
                    fuJianInfoBeans.add(fuJianInfoBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        view.setText(fuJianInfoBeans.size()+"");
        // A new listener is set on each call; it reads fuJianInfoBeans at tap time, so it reflects
        // the latest reply.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(formXXID == null || formXXID.length() == 0){
                    formXXID = UUID.randomUUID().toString();
                }
                Intent intent = new Intent(GongZuoRiZhi_yue_chaKanZBActivity.this, NeiBuYouJian_Xie_FuJianActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("wjsfId", formXXID);
                //元素格式为id+"&&"+名称+"&&"+类型+"&&"+路径+"&&"+标记
                //最后一个元素为noMoreAdd标记
                String[] fuJianInfoString = new String[fuJianInfoBeans.size()+1];
                String sign = "&&";
                // Only the URI's path is written, so the scheme and host from WebServiceUtil.URL
                // are not part of the entry. With two attachments the array has length 3: slots 0
                // and 1 hold the attachments and slot 2 holds the closing marker.
                for(int i = 0;i<fuJianInfoBeans.size();i++){
                    FuJianInfoBean fuJianInfoBean = fuJianInfoBeans.get(i);
                    String info = fuJianInfoBean.getId()+sign;
                    info = info +fuJianInfoBean.getName()+sign;
                    info = info +fuJianInfoBean.getType()+sign;
                    info = info +fuJianInfoBean.getUri().getPath()+sign;
                    info = info +fuJianInfoBean.getFileFlag();
                    fuJianInfoString[i] = info;
                }
                String info = "id"+sign;
                info = info +"name"+sign;
                info = info +"noMoreAdd"+sign;
                info = info +"uri"+sign;
                info = info +"1";
                fuJianInfoString[fuJianInfoString.length-1] = info;
                bundle.putStringArray("fuJianList",fuJianInfoString);
                // The attachment screen gets isCanDel false and is started with request code 2.
                bundle.putBoolean("isCanDel",false);
                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
            }
        });
    }

}
