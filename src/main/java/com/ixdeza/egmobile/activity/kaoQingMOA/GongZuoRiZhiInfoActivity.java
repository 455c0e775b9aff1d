/*
 * Shows one work-log entry and lets the user create, edit, delete or complete it through
 * web-service calls. onCreate builds the sliding menu and the top-right popup via titleInit, then
 * branches on the flag extra: "0" starts an empty entry seeded with the current user and today's
 * date, while "1" and "2" fetch the entry by xxid and fill the form, with "2" locking the
 * controls. Menu picks go to xinZengRiZhi, which validates the form, builds the parameter map and
 * chooses the service method. caoZuoHandler reads the reply text and, on a known success message,
 * returns RESULT_OK to the caller and closes. xxInfo and xxid carry the record from the load to
 * the later save.
 */
package com.ixdeza.egmobile.activity.kaoQingMOA;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.adapter.MoaDialog;
import com.ixdeza.egmobile.adapter.URLImageGetter;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixdeza.egmobile.timeview.TimeEditText;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.util.TimeUtil;
import com.ixdeza.egmobile.util.WebHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作日志详细信息
 */
public class GongZuoRiZhiInfoActivity extends SlidingFragmentActivity {
    TextView StartText;          //日期
    TextView riZhi_ztText;        //状态
    TimeEditText startTimeEdit;   //开始时间
    TimeEditText EndTimeEdit;     //结束时间
    /**
     * When off, the entry covers one day, and the start date is also sent as the end date.
     */
    Switch isHaveEnd;            //是否有结束时间
    LinearLayout endLay;         //结束时间布局
    LinearLayout rizhi_ztLay;    //状态布局
    EditText InfoEdit;           //内容
    TextView titleHome;
    Switch rizhi_duanXinTXSwitch;   //短信提醒
    LinearLayout rizhi_duanxinTXLay;  //短信提醒布局
    TimeEditText rizhi_duanxinTX_EndTimeText;//短信提醒日期

    /**
     * For a new entry this holds only creatorid, creator and dwid from the logged-in user; after a
     * load it is the whole server record. xinZengRiZhi reads those three keys from it in both
     * cases.
     */
    JSONObject xxInfo;        //消息内容
    /**
     * Set only on the load path and stays null for a new entry; the add action offered on that
     * path does not send it.
     */
    String xxid;              //消息id
    /**
     * "0" means new, "1" edit, "2" read-only view; any other value leaves the form blank and adds
     * no menu items in code.
     */
    String flag;              //前一页传过来的状态标识
    LoginBean loginBean;
    /**
     * Created in titleInit, so titleInit must run before anything in onCreate adds items to it.
     */
    PopupMenu popRightTop;   //右上角操作
    ProgressDialog proBar;   //进度条
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gong_zuo_ri_zhi_info);
        // Must come before the flag branch: the new-entry path adds a menu item to popRightTop,
        // which titleInit creates.
        titleInit();//初始化title
        loginBean = LoginBean.getCurrentUserInfo(this);
        proBar = new ProgressDialog(this);        //进度条
        proBar.setMessage("加载中......");    //进度条
        Bundle bundle = this.getIntent().getExtras();
        flag = bundle.getString("flag");  //获取前一页传过来的状态标识
        startTimeEdit = (TimeEditText) findViewById(R.id.rizhi_StartTimeText);   //开始时间
        EndTimeEdit = (TimeEditText) findViewById(R.id.rizhi_EndTimeText);   //结束时间
        rizhi_duanxinTX_EndTimeText = (TimeEditText) findViewById(R.id.rizhi_duanxinTX_EndTimeText);//短信提醒日期
        isHaveEnd = (Switch) findViewById(R.id.rizhi_EndSwitch);              //是否有结束时间
        InfoEdit = (EditText) findViewById(R.id.rizhi_InfoEdiText);           //内容
        // Taking focus away keeps the soft keyboard from opening on the date fields.
        startTimeEdit.setFocusable(false);
        EndTimeEdit.setFocusable(false);
        rizhi_duanxinTX_EndTimeText.setFocusable(false);//短信提醒日期
        endLay = (LinearLayout) findViewById(R.id.rizhi_EndLay);            //结束时间布局
        rizhi_ztLay = (LinearLayout) findViewById(R.id.rizhi_ztLay);      //状态布局
        rizhi_duanxinTXLay = (LinearLayout) findViewById(R.id.rizhi_duanxinTXLay);  //短信提醒布局
        // All optional sections start hidden; the two switch listeners below and the load path
        // reveal them.
        endLay.setVisibility(View.GONE);
        rizhi_ztLay.setVisibility(View.GONE);
        rizhi_duanxinTXLay.setVisibility(View.GONE);
        StartText= (TextView) findViewById(R.id.rizhi_StartText);    //日期
        rizhi_duanXinTXSwitch = (Switch) findViewById(R.id.rizhi_duanXinTXSwitch);
        //短信提醒
        rizhi_duanXinTXSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The reminder date row is shown only while the SMS reminder is on, but its value
                // is still sent on save either way.
                if(isChecked){  //如果选中
                    rizhi_duanxinTXLay.setVisibility(View.VISIBLE);
                }else{
                    rizhi_duanxinTXLay.setVisibility(View.GONE);
                }
            }
        });
        //是否有开始结束时间
        isHaveEnd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on shows the end-date row and relabels the first date as a
                // start date; turning it off reduces it to a single date.
                if (isChecked) {
                    endLay.setVisibility(View.VISIBLE);
                    StartText.setText("开始:");

                } else {
                    endLay.setVisibility(View.GONE);
                    StartText.setText("日期:");
                }
            }
        });
        riZhi_ztText = (TextView) findViewById(R.id.riZhi_ztText);//状态

        InfoEdit.setFocusable(true);
        InfoEdit.setClickable(true);
        startTimeEdit.setValue("");
        isHaveEnd.setChecked(false);
        EndTimeEdit.setValue("");

        rizhi_duanxinTX_EndTimeText.setValue("");
        // New entry: the creator fields come from the logged-in user, since there is no server
        // record yet.
        if ("0".equals(flag)) {
            xxInfo = new JSONObject();  //内容
            try {
                xxInfo.put("creatorid", loginBean.getYhId());
                xxInfo.put("creator", loginBean.getXm());
                xxInfo.put("dwid", loginBean.getDwId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");//时间格式化
            String curDateStr = format.format(calendar.getTime());
            // Defaults the start to today, formatted as yyyy-MM-dd.
            startTimeEdit.setValue(curDateStr);  //设置开始时间默认值
            InfoEdit.setText("");
            // The menu item ID is the string resource ID, which the popup listener switches on to
            // pick the add action.
            popRightTop.getMenu().add(0, R.string.formXinZeng, 0, getString(R.string.formXinZeng));    //动态添加新增

            startTimeEdit.setType("[riqi]");
            EndTimeEdit.setType("[riqi]");
            rizhi_duanxinTX_EndTimeText.setType("[riqi]");
        }else if("1".equals(flag) || "2".equals(flag)){     //进入 修改或者查看页面
            Bundle bund = this.getIntent().getExtras();
            xxid = bund.getString("xxid");     //获取消息id
            rizhi_ztLay.setVisibility(View.VISIBLE);
            HashMap<String, String> maps = new HashMap<String, String>();
            maps.put("xxid", xxid);
            // The dialog stays up until the reply arrives; it is dismissed at the top of the
            // handler.
            proBar.show();
            webServiceRun(maps, "showGzrzInfo", new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    /** 先判断当前activity是否已经finish */
                    if(GongZuoRiZhiInfoActivity.this.activeIsFinish) {
                        return false;
                    }

                    proBar.dismiss(); // 关闭进度条
                    String datasource = msg.getData().getString("datasource");
                    // WebHandler decides whether the reply is usable; when it is not, the form
                    // stays empty and no menu items are added.
                    if (!WebHandler.handleMessage(datasource, GongZuoRiZhiInfoActivity.this)) {
                        return false;
                    }
                    JSONObject json;
                    try {
                        json = new JSONObject(datasource);
                        xxInfo = json;  //获取消息内容
                        // Normalises the server date: slashes become dashes and anything after the
                        // first space is dropped, so a value shaped year/month/day time becomes
                        // year-month-day. Each of the three parts is then parsed as an int and
                        // passed through OAUtil.valWithZero.
                        String startTime = json.getString("startDate").trim().replaceAll("\\/", "-").split(" ")[0];
                        //如果开始日期为空  则不格式化
                        if(startTime.length()>0) {
                            String[] saStr = startTime.split("-");
                            startTime = OAUtil.valWithZero(Integer.valueOf(saStr[0])) + "-" +OAUtil.valWithZero(Integer.valueOf(saStr[1])) + "-" + OAUtil.valWithZero(Integer.valueOf(saStr[2]));
                        }
                        String endTime = json.getString("endDate").trim().replaceAll("\\/", "-").split(" ")[0];
                        if(endTime.length()>0){
                            String[] eat = endTime.split("-");
                            endTime = OAUtil.valWithZero(Integer.valueOf(eat[0]))+"-"+OAUtil.valWithZero(Integer.valueOf(eat[1]))+"-"+OAUtil.valWithZero(Integer.valueOf(eat[2]));
                        }
                        startTimeEdit.setValue(startTime);  //设置开始日期
                        // The end switch is turned on whenever the two normalised strings differ,
                        // including when only one of them is empty; equal dates are shown as a
                        // single-day entry.
                        if(!startTime.equals(endTime)){   //如果开始日期不等于结束日期，则把开关打开
                            isHaveEnd.setChecked(true);
                            EndTimeEdit.setValue(endTime);       //设置结束日期
                        }
                        String strCon = json.getString("content");// 图文混排
                        // The content is HTML; URLImageGetter supplies the drawables for img tags
                        // while Html.fromHtml builds the spans shown in the editor.
                        URLImageGetter urlGetter = new URLImageGetter(GongZuoRiZhiInfoActivity.this, InfoEdit);
                        Spanned htmlct = Html.fromHtml(strCon, urlGetter, null);
                        InfoEdit.setText(htmlct);
                        // Save and delete are always offered after a successful load; the order
                        // values 0, 1 and 2 fix their positions in the popup.
                        Menu menuRightTopm = popRightTop.getMenu();
                        menuRightTopm.add(0, R.string.formBaoCun, 0, getString(R.string.formBaoCun));
                        menuRightTopm.add(0, R.string.formShanChu, 1, getString(R.string.formShanChu));
                        // A state of 0 shows the entry as unfinished and adds the complete action;
                        // any other state shows the finish time instead.
                        if(json.getInt("state") == 0){
                            riZhi_ztText.setText("未完成");
                            menuRightTopm.add(0, R.string.formWanCheng, 2, getString(R.string.formWanCheng));
                        }else{
                            // finishTime is read as a date and a time separated by a space; the
                            // date part is converted from the slash pattern to the pattern with
                            // year, month and day characters, and the time part is appended
                            // unchanged.
                            String time = json.getString("finishTime");
                            SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy/MM/dd");
                            SimpleDateFormat sdfOutput = new SimpleDateFormat("yyyy年MM月dd日");
                            String timeDate = TimeUtil.toChangeTime(time.split(" ")[0], sdfInput, sdfOutput);
                            timeDate += " " + time.split(" ")[1];
                            riZhi_ztText.setText(Html.fromHtml("已完成<br/>完成时间："+timeDate));
                        }
                        // In view mode the edit controls are disabled and the 操作 button is hidden,
                        // so no popup action can be run.
                        if ("2".equals(flag)) {    //如果跳转到详细信息页面，则禁用编辑框和控件
                            InfoEdit.setFocusable(false);
                            InfoEdit.setClickable(false);
                            InfoEdit.setBackgroundDrawable(null);
                            startTimeEdit.setClickable(false);
                            startTimeEdit.setBackgroundDrawable(null);
                            EndTimeEdit.setClickable(false);
                            EndTimeEdit.setBackgroundDrawable(null);
                            isHaveEnd.setClickable(false);
                            rizhi_duanXinTXSwitch.setClickable(false);
                            titleHome.setVisibility(View.GONE);
                            // Returning true consumes every touch, so the date fields receive no
                            // touch input while they stay on screen.
                            startTimeEdit.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    return true;
                                }
                            });
                            EndTimeEdit.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    return true;
                                }
                            });
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    } finally {
                        // Runs in finally, so the three date fields get their date type even when
                        // parsing the reply fails.
                        startTimeEdit.setType("[riqi]");
                        EndTimeEdit.setType("[riqi]");
                        rizhi_duanxinTX_EndTimeText.setType("[riqi]");
                    }
                    // Returning false lets Handler fall through to its own handleMessage, which
                    // does nothing for a plain Handler.
                    return false;
                }
            }));
        }
    }
    /**
     * 生成头部信息
     */
    private void titleInit() {
        // Sets up the sliding side menu: a shadow, a behind offset that keeps part of the main
        // page visible, and margin touch mode so swipes only open it from the screen edge.
        SlidingMenu menu = this.getSlidingMenu();// 得到SlidingMenu
        menu.setShadowWidthRes(R.dimen.shadow_width);//设置SlidingMenu滑动时的阴影宽度
        menu.setShadowDrawable(R.drawable.shadow);// 设置SlidingMenu滑动时的阴影图片
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);// 设置SlidingMenu主页面剩余多少，菜单占多少。这里是设置主页面剩余的宽度。
        menu.setFadeDegree(0.35f);// SlidingMenu滑动时的渐变程度
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);// 设置滑动响应的方式
        this.setBehindContentView(R.layout.activity_swgllist_menu_frame);// 菜单页面。这个页面就是滑动时，或者点击菜单按钮时看到的页面。
        ListView caiDan = (ListView) findViewById(R.id.swMenu_listCaiDan);    //菜单
        // The first list shows the shared main menu items from MoaJs; the second list is given an
        // empty item list.
        LeftMenuListAdapter caiDanAdapter = new LeftMenuListAdapter(this,
                MoaJs.mainListItems);
        caiDan.setAdapter(caiDanAdapter);
        caiDanAdapter.setListViewHeightBasedOnChildren(caiDan);
        caiDan.setOnItemClickListener(new ListMenuOnItemClickListener());

        ListView banGong = (ListView) findViewById(R.id.swMenu_listBanGong);  //快捷方式
        List<HashMap<String, Object>> mengItems5 = new ArrayList<HashMap<String, Object>>();
        LeftMenuListAdapter banGongAdapter = new LeftMenuListAdapter(this,
                mengItems5);
        banGong.setAdapter(banGongAdapter);
        banGongAdapter.setListViewHeightBasedOnChildren(banGong);
        OAUtil.setCaiDanListViewHeight(caiDan, banGong);//设置两个ListView连接
        LinearLayout swMenu_layout = (LinearLayout) findViewById(R.id.head_menu);
        swMenu_layout.setVisibility(View.VISIBLE);
        TextView head_menu_text = (TextView) findViewById(R.id.head_menu_text);
        head_menu_text.setText("返回");
        TextView titel_text = (TextView) findViewById(R.id.titel_text);
        titel_text.setText("工作日志");
        // The back label returns to the list via backRiZhi, reporting RESULT_OK just like the
        // success paths.
        swMenu_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backRiZhi();
            }
        });
        titleHome = (TextView) findViewById(R.id.home);
        titleHome.setVisibility(View.VISIBLE);
        titleHome.setText("操作");
        //右上角操作
        titleHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popRightTop.show();
            }
        });
        // The popup anchors to the title button's parent. Its inflated items are later extended by
        // onCreate and the load handler, which use string resource IDs as item IDs.
        popRightTop = new PopupMenu(GongZuoRiZhiInfoActivity.this, (View) titleHome.getParent());
        popRightTop.getMenuInflater().inflate(R.menu.initiate_process_from_info, popRightTop.getMenu());
        //自带的下拉框选择变化时响应事件
        popRightTop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each action ID maps to an operation code for xinZengRiZhi: 0 add, 1 save, 2
                // delete, 3 complete; other IDs do nothing.
                switch (item.getItemId()) {
                    case R.string.formXinZeng: {    //新增
                        xinZengRiZhi(0);

                        break;
                    }
                    case R.string.formBaoCun: {    //保存
                        xinZengRiZhi(1);

                        break;
                    }
                    case R.string.formShanChu: {    //删除
                        xinZengRiZhi(2);

                        break;
                    }
                    case R.string.formWanCheng: {      //完成
                        xinZengRiZhi(3);

                        break;
                    }
                    default: {
                        break;
                    }

                }
                return false;
            }
        });
    }

    /**
     * 工作日志增删改完功能
     */
    private void xinZengRiZhi(int i){
        // Validation runs for every operation code, so delete and complete also need a start date,
        // valid end and reminder dates, and non-empty content.
        String startDate = startTimeEdit.getText().toString();     //获取开始日期
        if(startDate.length()==0){
            MoaDialog.createAlertDialog(GongZuoRiZhiInfoActivity.this, "开始时间不能为空", R.drawable.ic_launcher);
            return;
        }
        String endDate;    //结束时间
        if(isHaveEnd.isChecked()){
            if(EndTimeEdit.getText().toString().length()==0){
                MoaDialog.createAlertDialog(GongZuoRiZhiInfoActivity.this, "结束时间不能为空", R.drawable.ic_launcher);
                return;
            }
            // compareDate returning -1 is taken as the first date being earlier, so equal dates
            // pass.
            if(OAUtil.compareDate(EndTimeEdit.getText().toString(), startDate)==-1){
                MoaDialog.createAlertDialog(GongZuoRiZhiInfoActivity.this, "结束日期早于开始日期", R.drawable.ic_launcher);
                return;
            }
        }
        if(rizhi_duanXinTXSwitch.isChecked()){
            if(rizhi_duanxinTX_EndTimeText.getText().toString().length()==0){
                MoaDialog.createAlertDialog(GongZuoRiZhiInfoActivity.this, "短信提醒时间不能为空", R.drawable.ic_launcher);
                return;
            }
            // The reminder date is checked against the start date, not the end date.
            if(OAUtil.compareDate(rizhi_duanxinTX_EndTimeText.getText().toString(), startDate)==-1){
                MoaDialog.createAlertDialog(GongZuoRiZhiInfoActivity.this, "短信提醒日期早于开始日期", R.drawable.ic_launcher);
                return;
            }
        }
        // trim makes whitespace-only content count as empty.
        if(InfoEdit.getText().toString().trim().length()==0){
            MoaDialog.createAlertDialog(GongZuoRiZhiInfoActivity.this, "内容不能为空", R.drawable.ic_launcher);
            return;
        }
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");//时间格式化
        String endDateStr = format.format(calendar.getTime());
        // The dialog is shown before the call and closed in caoZuoHandler.
        proBar.show();
        proBar.setMax(100);
        proBar.setProgress(0);
        HashMap<String, String> map = new HashMap<String, String>();
        // The editor's text is sent as a plain trimmed string, so the spans and images built from
        // loaded HTML are not sent back.
        map.put("nr", InfoEdit.getText().toString().trim());
        map.put("startDate", startDate);
        endDate = EndTimeEdit.getText().toString();    //结束时间
        // With the end switch off, the start date is sent as the end date, so both fields always
        // carry a value.
        map.put("endDate", isHaveEnd.isChecked() ? endDate : startDate);
        // Sent as the text true or false; the reminder date is sent even when reminders are off.
        map.put("istx", rizhi_duanXinTXSwitch.isChecked()+"");
        map.put("txrq", rizhi_duanxinTX_EndTimeText.getText().toString());
        // The creator keys come from xxInfo; if one is missing, the exception skips the remaining
        // puts and the call still goes ahead without them.
        try {
            map.put("yhid", xxInfo.getString("creatorid"));
            map.put("xm", xxInfo.getString("creator"));
            map.put("dwid", xxInfo.getString("dwid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String wsdlmethod = "addGZRZ";
        // Save keeps the full map and adds xxid; delete and complete clear it so only xxid is
        // sent.
        if(i==1){     //保存或修改
            map.put("xxid", xxid);
            wsdlmethod = "updateGzrz";
        }else if(i==2){ //删除
            map.clear();
            map.put("xxid", xxid);
            wsdlmethod = "deleteGzrz";
        }else if(i==3){ //完成
            map.clear();
            map.put("xxid", xxid);
            wsdlmethod = "completeGzrz";
        }
        webServiceRun(map, wsdlmethod, new caoZuoHandler());
    }
    /**
     * 退回工作日志
     */
    private void backRiZhi(){
        // An empty bundle is returned, so the caller only learns RESULT_OK. Both the back button
        // and each success reply use this.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    /**
     * 用来处理工作日志操作的返回结果
     */
    class caoZuoHandler extends Handler {
        public caoZuoHandler() {

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String datasource = msg.getData().getString("datasource");
            // Progress is set to 100 before dismissal, matching the 0 set when the request
            // started.
            proBar.setProgress(100);
            proBar.dismiss();
            try {
                if("工作日志添加成功！".equals(datasource)){  //如果表示添加成功
                    Toast.makeText(GongZuoRiZhiInfoActivity.this, datasource, Toast.LENGTH_SHORT).show();
                    backRiZhi();   //返回工作日志列表
                }else if("工作日志状态更新成功！".equals(datasource)){
                    Toast.makeText(GongZuoRiZhiInfoActivity.this, datasource, Toast.LENGTH_SHORT).show();
                    backRiZhi();   //返回工作日志列表
                }else if("工作日志删除成功！".equals(datasource)){
                    Toast.makeText(GongZuoRiZhiInfoActivity.this, datasource, Toast.LENGTH_SHORT).show();
                    backRiZhi();   //返回工作日志列表
                }else{   //如果操作失败
                    Toast.makeText(GongZuoRiZhiInfoActivity.this, datasource, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
