/*
 * Loads one workflow form from the web service and shows it on a swipeable pager, with a popup
 * menu for saving, sending, returning, finishing, printing and following it. onCreate builds the
 * first request from the shared joXinxi item and sends it to webServiceRun with listHandler.
 * FxbkLbHandler files every page reply under currIndex. On the page-0 reply it builds the menu,
 * sets the page count screeNum, builds the pager and turns the field list into a
 * ProcessFormInfoAdapter through matchJson. Other pages load their data the first time they are
 * selected, and jsonArrs keeps the result. butSave checks the adapter's zdMaps values against
 * saveLimits and per-field rules, posts savebd, then branches to the send screen, the
 * return/finish dialog or the print pages. onActivityResult writes the results of picker,
 * attachment, detail-table, law and Bluetooth screens back into the shared maps and lists.
 */
package com.ixdeza.egmobile.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.viewpager.widget.ViewPager;

import com.ixdeza.egmobile.activity.ZhiFaJu.DaYingWebViewActivity;
import com.ixdeza.egmobile.activity.ZhiFaJu.FaLvFaGuiActivity;
import com.ixdeza.egmobile.activity.ZhiFaJu.SDHZActivity;
import com.ixdeza.egmobile.adapter.FormBanLiJiLuInfoListViewAdapter;
import com.ixdeza.egmobile.adapter.FormLiuchengInfoListViewAdapter;
import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.adapter.MoaDialog;
import com.ixdeza.egmobile.adapter.OAPageAdapter;
import com.ixdeza.egmobile.adapter.ProcessFormInfoAdapter;
import com.ixdeza.egmobile.adapter.SpinnerAlertDialog;
import com.ixdeza.egmobile.bean.BanLiSuccessCacheBean;
import com.ixdeza.egmobile.bean.FormInfoListItemBean;
import com.ixdeza.egmobile.bean.FormInfoListJsonBean;
import com.ixdeza.egmobile.bean.FormInfoLiuChengMiaoShuBean;
import com.ixdeza.egmobile.bean.FormInfoSaveLimitBean;
import com.ixdeza.egmobile.bean.FuJianInfoBean;
import com.ixdeza.egmobile.bean.ListItemsCacheBean;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.bean.ProcessListItemBean;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixdeza.egmobile.util.BluetoothUtil;
import com.ixdeza.egmobile.util.FileUtils;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.util.WebHandler;
import com.ixdeza.egmobile.webservice.WebServiceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitiateProcessFromInfoActivity extends SlidingFragmentActivity implements BasicActivity {
    TextView titleHome;
    TextView textTitle;
    LoginBean bean;
    ProgressDialog proBar;
    /**
     * Handles every page-data reply: the first form load and the lazy loads of the record, flow
     * and send pages. The handler files each reply under whatever currIndex holds when it arrives,
     * so onPageSelected must update currIndex before the reply comes back.
     */
    private FxbkLbHandler listHandler = new FxbkLbHandler();
    /**
     * Shared by the return (WFBackById) and finish (blwj) requests. On a "success" reply it closes
     * the cached list screen and the cached form screen, and reopens the list so it shows the new
     * state.
     */
    private BLSureHandler blSureHandler = new BLSureHandler();
    /**
     * Save conditions built from the page-0 reply: one bean per zcArray entry. Every bean after
     * the first carries the hbString separator at index i-1. butSave folds them left to right and
     * skips them entirely for print preview (flag 4).
     */
    private ArrayList<FormInfoSaveLimitBean> saveLimits;

    /**
     * Used as both the display texts and the values of hjSpinner, so the chosen urgency index
     * hjValue points into this same array.
     */
    private static final String[] urgencyLevels = {"一般", "加急", "特急"};
    /**
     * Reminder labels, kept parallel to txjgValues. Index 0 "不提醒" pairs with an empty value, and
     * index 2 "3天" pairs with "3".
     */
    private static final String[] reminderLabels = {"不提醒", "1天", "3天", "5天"};
    /**
     * Values matching reminderLabels position by position. The spinner listener stores only the
     * position in txjgValue, so a value is read as txjgValues[txjgValue].
     */
    private static final String[] txjgValues = {"", "1", "3", "5"};
    TextView bdBLYJTextView;
    EditText bDBLYJ;
    private LinearLayout biaoDanbanLiYJLay;

    PopupMenu popRightTop;

    /**
     * Static list of Integer string-resource ids for the office side menu. onCreate resets it to
     * an empty list, and ListMenuBanGongOnItemClickListener casts each entry back to Integer.
     */
    private static List<Object> listMenuBanGong;
    ListView leftListCaiDan;
    ListView leftListBanGong;
    /**
     * 存放以前的经办人姓名
     */
    private ArrayList<String> list4peopleName = new ArrayList<String>();
    /**
     * 存放以前经办人Id
     */
    private ArrayList<String> List4peopleNameId = new ArrayList<String>();
    /**
     * Person currently chosen for the selected next step. It is copied from the parallel people
     * lists at index xzbzValue and passed to XuanZePeopleActivity as the starting choice.
     */
    private String peopleName;
    private String peopleNameId;
    // 用来判断是不是点击过人员下拉框。
    private boolean ryTouchFlag = true;
    // 0：普通办理，1：发起流程，2：网页办理
    int isFromProcess;
    /**
     * Field beans returned by matchJson for page 0. The send-page reply searches it by key to find
     * the label of the form field that holds the handling opinion.
     */
    private List<FormInfoListItemBean> listBean;
    /**
     * Id of the form record sent as xxid on save. butSave and the attachment click replace an
     * empty value with a random UUID. The attachment page can return a new value as wjsfId, and
     * the value is kept across process death in the saved state.
     */
    private String formXXID;

    /**
     * Parameters of the last savebd call. For print preview the same map is cut down and reused
     * for GetPrintHtml.
     */
    HashMap<String, String> savePar;
    String formTitleTuiHui;
    String formTitleText;
    /**
     * Set when a BTN_WFTH button arrives. Together with screeNum 4 and a non-empty send tab label,
     * it makes InitTextView build the popSend chooser between sending and returning.
     */
    boolean tuiHuiTrue = false;
    private LinearLayout banLiBLTXLay;
    private LinearLayout banLiTZJBRLay;
    private LinearLayout banLiHJLay;

    private LinearLayout banLiXuanZeLay;
    private LinearLayout banLiYJLay;
    private LinearLayout tuiHuiBLYJLay;
    EditText blYJ;
    EditText tuiHuiBLYJ;
    Switch tzjbrSwitch;
    private TextView textViewFaSong;
    /**
     * True after the user picks the return option in popSend. It selects which title
     * (formTitleTuiHui or formTitleText) the send page shows.
     */
    boolean isTuiHui = false;
    /**
     * Current follow state. It decides which follow or unfollow menu item is present, and it is
     * returned to the caller when this screen was opened from WoDeGuanZhu.
     */
    boolean isGuanZhu = false;
    /**
     * Set from the "fromClass" extra. When true, leaving by the back key or the back button
     * returns isGuanZhu and pos with RESULT_OK.
     */
    boolean isFromGuanZhu = false;
    int pos;
    AlertDialog banLiDialog;
    EditText BackBLYJEditText;
    /**
     * Mirrors the notify-handler switch on the send page. The switch listener updates it on every
     * toggle.
     */
    Boolean tzjbrFlag = false;
    /**
     * 回退的人员List
     */
    LinearLayout banLiTuiHuiRenYuanLay;
    /**
     * Returnable handlers shown in the return dialog, rebuilt by backInfoLay. Each entry starts
     * checked, and the ids of the checked entries are joined with commas into fsrList.
     */
    List<TuiHuiRenYuanBean> backBeanLists;
    TextView banLiTuiHuiBZMCText;
    /**
     * Cached GetWFBackList reply. When the return dialog is opened again, the layout is refilled
     * from this cache without a new request.
     */
    JSONObject backInfojson;
    // 紧急程度
    SpinnerAlertDialog hjSpinner;
    // Spinner 选择的值
    int hjValue = 0;
    // 下一步办理人员
    EditText ryText;
    TextView xery_text;
    SpinnerAlertDialog xybzSpinner;
    TextView text_xybz;
    // 办理下一步骤
    private List<String> xybzIdList;
    private List<String> xybzMcList;
    /**
     * Position of the chosen next step in xybzIdList. The same index addresses list4peopleName and
     * List4peopleNameId, so a person chosen in the picker is stored under this step.
     */
    int xzbzValue = 0;
    // 是否办理提醒
    SpinnerAlertDialog faSong_spinner_bltx;
    // Spinner 选择的值
    int txjgValue = 0;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageViewFaSong;
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;

    ImageView titleImage;
    ImageView popBLImge;
    ImageView popTHImage;
    TextView textViewBL;
    private int bmpW;// 动画条宽度
    private int offset = 0;// 动画条偏移量
    private int currIndex = 0;// 动画条当前位置
    /**
     * Number of pager pages. It is 3 by default (details, record, flow). It becomes 4 when a
     * Btn_WFFS button arrives in normal mode: the send page is placed at index 2 and the flow page
     * moves to 3. It becomes 1 when blqk is not "true", which leaves only the details page.
     */
    private int screeNum = 3;
    private ViewPager viewPager;
    private List<View> views;
    private View view1, view2, view3, viewFaSong;
    private String saveZDXS;//保存时提交的数据项
    TableLayout banLiTab;
    TableLayout tuiHuiTab;
    PopupWindow popSend;
    /**
     * 按页卡序号缓存的接口返回数据
     */
    private JSONObject[] jsonObjects = new JSONObject[4];
    /**
     * Parsed list data per page slot. A null slot means that page has not loaded yet, and
     * onPageSelected requests data only in that case, so each page is fetched once.
     */
    private JSONArray[] jsonArrs = new JSONArray[4];
    /**
     * Content view per page slot. Slot 0 is a LinearLayout that receives the adapter's form view,
     * and the others are ListViews. In 4-page mode slot 2 stays empty and slot 3 holds the flow
     * list.
     */
    private View[] listView = new View[4];
    JSONArray jsonKeyArray;
    /**
     * Key of the field that carries the handling opinion, compared with each field key in
     * matchJson. In initiated-flow mode a blyj value other than "", "0" or "1" is split on "|", so
     * "2|fieldA" gives "fieldA".
     */
    private String blyjZDKey;//办理意见对应的字段key
    private String blyjZDNr;//办理意见内容
    /**
     * Item that opened this screen, read from FormInfoListJsonBean. Most requests take gzlid, xxid
     * or id, bywmc and bzh from it, and a successful save writes the new xxid back and stores it
     * again.
     */
    private JSONObject joXinxi;
    ProcessFormInfoAdapter processFormInfoAdapter;

    /**
     * key:从表业务名称<br/>
     * value:从表数据
     */
    private HashMap<String, JSONObject> congBiaoMaps = new HashMap<String, JSONObject>();

    // 流程
    ProcessListItemBean processBean;

    /**
     * Key of the attachment field whose attachment page is open. The field click sets it, result
     * code 2 reads it to find the list and the counter view, and it is cleared afterwards.
     */
    String key;
    /**
     * Attachment beans per attachment field key. The same list object is edited in place by
     * setFuJianViewOnClick and by result code 2.
     */
    HashMap<String, ArrayList<FuJianInfoBean>> fuJianListBeanMap;
    /**
     * Counter TextView per attachment field key. It is updated with the attachment count when the
     * attachment page returns.
     */
    private HashMap<String, TextView> fuJianTextMap;

    /**
     * Sets up the title bar, the operation menu, the back button and the sliding menus, reads the
     * launch extras, and starts the first data load. When a saved state holds "json", the cached
     * reply is replayed instead of calling the service.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, otherwise the framework refuses the window feature
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_form_info);

        // The bundle is kept only when it holds the page-0 reply. matchJson later reads its
        // "showValue" bundle to restore values the user had typed.
        if (savedInstanceState != null && savedInstanceState.getString("json") != null) {
            this.savedInstanceState = savedInstanceState;
        }

        textView1 = (TextView) findViewById(R.id.text1);
        textView2 = (TextView) findViewById(R.id.text2);
        textView3 = (TextView) findViewById(R.id.text3);
        textViewFaSong = (TextView) findViewById(R.id.textFaSong);
        titleImage = (ImageView) findViewById(R.id.title_image);
        titleImage.setVisibility(View.GONE);
        imageView1 = (ImageView) findViewById(R.id.formImage1);
        imageView2 = (ImageView) findViewById(R.id.formImage2);
        imageView3 = (ImageView) findViewById(R.id.formImage3);
        imageViewFaSong = (ImageView) findViewById(R.id.formImageFaSong);
        // Registers this screen under "form_info" so other screens can reach it through
        // ActivityGroup.
        ActivityGroup.put("form_info", this);
        listMenuBanGong = new ArrayList<Object>();
        joXinxi = FormInfoListJsonBean.getFormInfoBean(InitiateProcessFromInfoActivity.this).getJoItem();
        bean = LoginBean.getCurrentUserInfo(InitiateProcessFromInfoActivity.this);
        LinearLayout back = (LinearLayout) this.findViewById(R.id.head_menu);
        back.setVisibility(View.VISIBLE);
        TextView backText = (TextView) this.findViewById(R.id.head_menu_text);
        // 显示更多操作
        titleHome = (TextView) findViewById(R.id.home);
        titleHome.setVisibility(View.VISIBLE);
        titleHome.setText("操作");

        // The menu is anchored to the parent of the title's right-hand button, so it drops down
        // from the title bar. Items are added later from the server button list.
        popRightTop = new PopupMenu(InitiateProcessFromInfoActivity.this, (View) titleHome.getParent());// 绑定在标题栏右侧按钮的父布局上
        popRightTop.getMenuInflater().inflate(R.menu.initiate_process_from_info, popRightTop.getMenu());
        // Menu items are added with their string resource id as the item id, so each case matches
        // the id used in menu.add. butSave gets 0 to save, 1 to send, 2 to return, 3 to finish, 4
        // to print and 5 to print the delivery receipt.
        popRightTop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {// PopupMenu的点击监听
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.string.formBaoCun:
                        butSave(0);
                        break;
                    case R.string.formBanLi:
                        butSave(1);
                        break;
                    case R.string.formTuiHui:
                        butSave(2);
                        break;
                    case R.string.formBanLiWanBi:
                        butSave(3);
                        break;
                    case R.string.formDaYinYuLan:
                        // Printing needs Bluetooth. When it is off, openBluetooth is started with
                        // request code 14 or 15, and onActivityResult retries butSave(4) or
                        // butSave(5) if Bluetooth is on afterwards.
                        if (BluetoothUtil.isOpen()) {
                            butSave(4);
                        } else {
                            BluetoothUtil.openBluetooth(InitiateProcessFromInfoActivity.this, 14);
                        }
                        break;
                    case R.string.formSDHZDaYinYuLan:
                        if (BluetoothUtil.isOpen()) {
                            butSave(5);
                        } else {
                            BluetoothUtil.openBluetooth(InitiateProcessFromInfoActivity.this, 15);
                        }
                        break;
                    case R.string.formFalvFaGui:
                        HashMap<String, String> map = new HashMap<String, String>();
                        // Opens the law page with request code 4. Its reply is spread over form
                        // fields by setFLFG.
                        activityJumpToResult(InitiateProcessFromInfoActivity.this, FaLvFaGuiActivity.class, map, 4);
                        break;
                    case R.string.formGuanZhu:
                        guanZhu("关注");
                        break;
                    case R.string.formQXGuanZhu:
                        guanZhu("取消关注");
                        break;
                }
                // Returning false leaves default menu handling untouched. The menu closes after
                // any item click either way.
                return false;
            }
        });
        // The title button's text changes with the page: "操作" on details, "完成" on the send page.
        // An open popSend is closed first and consumes the click, and "完成" does nothing here.
        titleHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popSend != null && popSend.isShowing()) {
                    titleImage.setImageResource(R.drawable.icon_topbar_next_white);
                    popSend.dismiss();
                    return;
                }
                String title = ((TextView) v).getText().toString();
                if (!"完成".equals(title)) {
                    if ("关注".equals(title)) {
                        guanZhu(title);
                    } else if ("操作".equals(title)) {
                        popRightTop.show();
                    }
                }
            }
        });
        textTitle = (TextView) findViewById(R.id.titel_text);
        // The title depends on bywmc: "sw" and "fw" get fixed labels, and any other value uses the
        // item's mc. A missing key falls back to "详细页".
        try {
            if ("sw".equals(joXinxi.getString("bywmc"))) {
                textTitle.setText("收文详细");
                textView1.setText("收文详细");
            } else if ("fw".equals(joXinxi.getString("bywmc"))) {
                textTitle.setText("发文详细");
                textView1.setText("发文详细");
            } else {
                textTitle.setText(joXinxi.getString("mc"));
                textView1.setText("详细页");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            textTitle.setText("详细页");
        }
        backText.setText("返回");
        // Behaves like the back key: it closes popSend first, and when the screen came from
        // WoDeGuanZhu it returns the follow state before finishing.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 判断是否是 popWindow 的情况。若是，只隐藏popWindow。
                if (popSend != null && popSend.isShowing()) {
                    titleImage.setImageResource(R.drawable.icon_topbar_next_white);
                    popSend.dismiss();
                    return;
                }
                if (isFromGuanZhu) {
                    // 传递，是否进行关注
                    Intent intent = new Intent();
                    intent.putExtra("isGuanZhu", isGuanZhu);
                    // 传递 position
                    intent.putExtra("pos", pos);
                    // 设置返回的信息
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });

        // The sliding menu opens only from the screen edge here. onPageSelected switches touch off
        // on every page except the first.
        SlidingMenu menu = getSlidingMenu();
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        // 是否是关注页面跳转而来
        isFromGuanZhu = false;
        // 读取跳转参数
        Bundle extras = getIntent().getExtras();
        // When fromClass is "WoDeGuanZhu", a pos extra is required and must be a numeric string,
        // because Integer.valueOf parses it directly.
        if (extras != null) {
            String className2 = extras.getString("fromClass");
            if (className2 != null) {
                if ("WoDeGuanZhu".equals(className2)) {
                    isFromGuanZhu = true;
                    pos = Integer.valueOf(extras.getString("pos"));
                }
            }
            // Passed on to the send screen and to the list screen reopened after a return or
            // finish.
            processBean = (ProcessListItemBean) extras.getSerializable("processBean");
        }

        // 进度条
        proBar = new ProgressDialog(InitiateProcessFromInfoActivity.this);
        proBar.setMessage("加载中......");
        // Shown before the request is sent. The listHandler's finally block sets it to 100 and
        // dismisses it.
        proBar.show();
        proBar.setMax(100);
        proBar.setProgress(0);

        // 引用左侧菜单布局
        setBehindContentView(R.layout.activity_swgllist_menu_frame);

        // 功能菜单
        leftListCaiDan = (ListView) findViewById(R.id.swMenu_listCaiDan);
        // Function menu built from MoaJs.getMainListItems. Its height is set from its children so
        // both left lists fit in one scroll frame.
        LeftMenuListAdapter adapter = new LeftMenuListAdapter(InitiateProcessFromInfoActivity.this, MoaJs.getMainListItems(getApplicationContext()));
        leftListCaiDan.setAdapter(adapter);
        adapter.setListViewHeightBasedOnChildren(leftListCaiDan);
        leftListCaiDan.setOnItemClickListener(new ListMenuOnItemClickListener());

        // 办公菜单
        leftListBanGong = (ListView) findViewById(R.id.swMenu_listBanGong);

        // On restore, the saved page-0 response is replayed into listHandler instead of being
        // requested again, with the saved isFromProcess and form id.
        if (savedInstanceState != null && savedInstanceState.getString("json") != null) {
            // Restores the mode and record id before the cached reply is replayed. The handler and
            // the later saves depend on both, and they are not read from joXinxi again.
            isFromProcess = savedInstanceState.getInt("isFromProcess");
            formXXID = savedInstanceState.getString("formXXID");
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("datasource", savedInstanceState.getString("json"));
            msg.setData(data);
            // The replay takes the same path as a live reply. currIndex is still 0, so the replay
            // rebuilds page 0 and the menu.
            listHandler.sendMessage(msg);
        } else {
            // Builds the first request. Initiated flows and web handling call returnzdlczd, and
            // normal handling calls handleFormInfo. Both send dwid, yhid, gzlid, xxid and bzh, and
            // each mode adds its own name-related key.
            HashMap<String, String> paR = new HashMap<String, String>();
            isFromProcess = 0;
            try {
                // className picks the mode: "initiateProcess" gives 1, "FromBanLi" gives 2, and
                // anything else or a missing key stays 0.
                String className = joXinxi.getString("className");
                if (className != null) {
                    if ("initiateProcess".equals(className)) {
                        isFromProcess = 1;
                    } else if ("FromBanLi".equals(className)) {
                        isFromProcess = 2;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            paR.put("dwid", bean.getDwId());
            String rul = "";
            // 发起流程或网页办理
            if (isFromProcess != 0) {
                try {
                    // gzlid falls back to id when the item has no gzlid, so an item {id:"A1"}
                    // sends gzlid "A1".
                    try {
                        paR.put("gzlid", joXinxi.getString("gzlid"));
                    } catch (Exception e) {
                        paR.put("gzlid", joXinxi.getString("id"));
                    }
                    try {
                        paR.put("bywmc", joXinxi.getString("bywmc"));
                    } catch (JSONException e) {
                        paR.put("bywmc", "");
                    }
                    // A missing bzh is also written into joXinxi as "". butSave later reads bzh
                    // without a fallback, and this keeps that read from failing.
                    try {
                        paR.put("bzh", joXinxi.getString("bzh"));
                    } catch (JSONException e) {
                        paR.put("bzh", "");
                        joXinxi.put("bzh", "");
                    }
                    // In this mode xxid has no fallback. If it is missing, the outer catch leaves
                    // xxid and yhid out, formXXID becomes null, and butSave later creates a UUID.
                    paR.put("xxid", joXinxi.getString("xxid"));
                    paR.put("yhid", bean.getYhId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                rul = "returnzdlczd";
            } else {
                // Normal handling sends the business name as bbywmc, not bywmc, and also sends the
                // state xxzt.
                paR.put("yhid", bean.getYhId());
                try {
                    paR.put("bbywmc", joXinxi.getString("bywmc")); // 表单业务名称
                } catch (JSONException e) {
                    paR.put("bbywmc", "");
                }
                try {
                    paR.put("gzlid", joXinxi.getString("gzlid"));
                    // 优先取 xxid，没有时取 id
                    try {
                        paR.put("xxid", joXinxi.getString("xxid"));
                    } catch (Exception e) {
                        paR.put("xxid", joXinxi.getString("id"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    paR.put("xxzt", joXinxi.getString("xxzt"));// 信息状态
                } catch (JSONException e) {
                    paR.put("xxzt", "");
                }
                try {
                    paR.put("bzh", joXinxi.getString("bzh"));// 步骤号
                } catch (JSONException e) {
                    paR.put("bzh", "");
                }
                rul = "handleFormInfo";// 正常流转
            }
            System.out.println(paR.toString() + "----handleFormInfo.paR--");
            // The id actually sent becomes the record id, including the id fallback, and later
            // saves and attachment pages use it.
            formXXID = paR.get("xxid");
            // The reply arrives on listHandler with currIndex 0, which makes it the page-0 form
            // load.
            webServiceRun(paR, rul, listHandler);

        }
    }

    Bundle savedInstanceState = null;

    /**
     * Page selection handler. It colors the tab labels and icons, sets the title and the operation
     * button, limits sliding-menu touch, and starts a page's data request only while that page's
     * jsonArrs slot is empty.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Computed when the listener is created, so InitImageView must run first. For example,
         * offset 150 and bmpW 60 give one = 360 and two = 720 pixels.
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量

        /**
         * Page positions depend on screeNum. Position 2 is the flow page when screeNum is 3 and
         * the send page when it is 4, and position 3 exists only in 4-page mode, where it holds
         * the flow. Every page except 0 hides the operation button, and pages 1 to 3 switch off
         * sliding-menu touch.
         */
        @Override
        public void onPageSelected(int position) {
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
            titleImage.setVisibility(View.GONE);
            titleHome.setVisibility(View.GONE);
            switch (position) {
                case 0:
                    textView1.setTextColor(0xFF0A59A8);
                    textView2.setTextColor(0xFF808080);
                    textView3.setTextColor(0xFF808080);
                    textViewFaSong.setTextColor(0xFF808080);
                    imageView1.setImageResource(R.drawable.form_item_detail2_activity);
                    imageView2.setImageResource(R.drawable.form_item_read2);
                    imageView3.setImageResource(R.drawable.form_item_flow2);
                    imageViewFaSong.setImageResource(R.drawable.form_item_deal2);
                    titleHome.setVisibility(View.VISIBLE);
                    titleHome.setText("操作");

                    textTitle.setText(textView1.getText());
                    break;
                case 1:
                    textView1.setTextColor(0xFF808080);
                    textView2.setTextColor(0xFF0A59A8);
                    textView3.setTextColor(0xFF808080);

                    textViewFaSong.setTextColor(0xFF808080);
                    imageView1.setImageResource(R.drawable.form_item_detail2);
                    imageView2.setImageResource(R.drawable.form_item_read2_activity);
                    imageView3.setImageResource(R.drawable.form_item_flow2);
                    imageViewFaSong.setImageResource(R.drawable.form_item_deal2);
                    getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
                    textTitle.setText(textView2.getText());

                    // The handling record is requested by xxid, falling back to id. GBlRecord
                    // returns a "List" that the handler puts into slot 1.
                    HashMap<String, String> paR1 = new HashMap<String, String>();
                    try {
                        paR1.put("xxid", joXinxi.getString("xxid"));
                    } catch (JSONException e) {
                        try {
                            paR1.put("xxid", joXinxi.getString("id"));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    if (jsonArrs[position] == null) {
                        proBar.setProgress(0);
                        proBar.show();
                        webServiceRun(paR1, "GBlRecord", listHandler);
                    }
                    break;
                case 2:
                    // In 3-page mode position 2 is the flow page. Initiated flows send an empty
                    // xxid, so GBlLc returns the bare flow for gzlid.
                    if (screeNum == 3) {
                        HashMap<String, String> paR2 = new HashMap<String, String>();
                        try {
                            if (isFromProcess != 0) {
                                paR2.put("gzlid", joXinxi.getString("gzlid"));
                                paR2.put("xxid", "");
                            } else {
                                paR2.put("gzlid", joXinxi.getString("gzlid"));
                                try {
                                    paR2.put("xxid", joXinxi.getString("xxid"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    paR2.put("xxid", joXinxi.getString("id"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (jsonArrs[position] == null) {
                            proBar.setProgress(0);
                            proBar.show();
                            System.out.println(paR2.toString());
                            webServiceRun(paR2, "GBlLc", listHandler);
                        }

                        imageView1.setImageResource(R.drawable.form_item_detail2);
                        imageView2.setImageResource(R.drawable.form_item_read2);
                        imageView3.setImageResource(R.drawable.form_item_flow2_activity);
                        imageViewFaSong.setImageResource(R.drawable.form_item_deal2);

                        textView1.setTextColor(0xFF808080);
                        textView2.setTextColor(0xFF808080);
                        textView3.setTextColor(0xFF0A59A8);
                        textViewFaSong.setTextColor(0xFF808080);
                        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
                        textTitle.setText(textView3.getText());
                        break;
                    }

                    textView1.setTextColor(0xFF808080);
                    textView2.setTextColor(0xFF808080);
                    textView3.setTextColor(0xFF808080);
                    textViewFaSong.setTextColor(0xFF0A59A8);
                    imageView1.setImageResource(R.drawable.form_item_detail2);
                    imageView2.setImageResource(R.drawable.form_item_read2);
                    imageView3.setImageResource(R.drawable.form_item_flow2);
                    imageViewFaSong.setImageResource(R.drawable.form_item_deal2_activity);
                    titleHome.setVisibility(View.VISIBLE);
                    titleHome.setText("完成");
                    // The send page shows the return title or the send title, depending on the
                    // last choice in popSend.
                    if (isTuiHui) {
                        textTitle.setText(formTitleTuiHui);
                    } else {
                        textTitle.setText(formTitleText);
                    }
                    // The arrow icon beside the title appears only when a return option exists and
                    // the send tab has a label, which matches when InitTextView built popSend.
                    if (tuiHuiTrue && textViewFaSong.getText().length() != 0) {
                        titleImage.setVisibility(View.VISIBLE);
                    }
                    getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
                    // 下一步办理
                    // 参数处理，设置下一步骤办理的内容
                    HashMap<String, String> paR5 = new HashMap<String, String>();
                    try {
                        paR5.put("gzlid", joXinxi.getString("gzlid"));
                        try {
                            paR5.put("xxid", joXinxi.getString("xxid"));
                        } catch (Exception e) {
                            paR5.put("xxid", joXinxi.getString("id"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        paR5.put("bzh", joXinxi.getString("bzh"));
                    } catch (JSONException e) {
                        paR5.put("bzh", "");
                    }
                    if (jsonArrs[position] == null) {
                        proBar.setProgress(0);
                        proBar.show();
                        paR5.put("yhid", bean.getYhId());
                        System.out.println(paR5.toString());
                        webServiceRun(paR5, "BLXybz_Xz", listHandler);
                    }
                    break;
                case 3:
                    // Position 3 exists only in 4-page mode and shows the same flow data as the
                    // 3-page position 2, requested with the same parameters.
                    HashMap<String, String> paR3 = new HashMap<String, String>();
                    try {
                        if (isFromProcess != 0) {
                            paR3.put("gzlid", joXinxi.getString("gzlid"));
                            paR3.put("xxid", "");
                        } else {
                            paR3.put("gzlid", joXinxi.getString("gzlid"));
                            try {
                                paR3.put("xxid", joXinxi.getString("xxid"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                paR3.put("xxid", joXinxi.getString("id"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (jsonArrs[position] == null) {
                        proBar.setProgress(0);
                        proBar.show();
                        webServiceRun(paR3, "GBlLc", listHandler);
                    }
                    textView1.setTextColor(0xFF808080);
                    textView2.setTextColor(0xFF808080);
                    textView3.setTextColor(0xFF0A59A8);

                    textViewFaSong.setTextColor(0xFF808080);
                    imageView1.setImageResource(R.drawable.form_item_detail2);
                    imageView2.setImageResource(R.drawable.form_item_read2);
                    imageView3.setImageResource(R.drawable.form_item_flow2_activity);
                    imageViewFaSong.setImageResource(R.drawable.form_item_deal2);
                    getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
                    textTitle.setText(textView3.getText());
                    break;
                default:
                    getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                    break;
            }
            Animation animation = new TranslateAnimation(one * currIndex, one * position, 0, 0);
            // Must change before any reply arrives, because FxbkLbHandler files the reply under
            // currIndex. Moving this line below the request would store a page's data in the wrong
            // slot.
            currIndex = position;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

    }

    /**
     * 动画图片偏移量初始化
     */
    private void InitImageView() {
        // Width of the tab cursor image, which sets the spacing of the tab offsets.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.form_info_cusor).getWidth();
        // Centers the cursor in each tab. For example, a 1080-pixel screen with 3 tabs and a
        // 60-pixel image gives (360 - 60) / 2 = 150.
        offset = (OAUtil.widthPixels / screeNum - bmpW) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
    }

    /**
     * 初始化页卡标签及发送方式弹窗
     */
    private void InitTextView() {
        // Sets up the tab bar for the chosen page count. With one page the whole bar and every
        // label and icon are hidden.
        LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
        if (screeNum != 1) {
            linearLayout1.setVisibility(View.VISIBLE);
            LinearLayout formPageDeal = (LinearLayout) findViewById(R.id.formPageDeal);
            if (screeNum == 3) {
                formPageDeal.setVisibility(View.GONE);
            } else if (screeNum == 4) {
                formPageDeal.setVisibility(View.VISIBLE);
            }
            // The third label and icon jump to screeNum - 1: the flow page is 2 in 3-page mode and
            // 3 in 4-page mode. The send label always jumps to 2, and its tab is hidden in 3-page
            // mode.
            textView1.setOnClickListener(new MyOnClickListener(0));
            textView2.setOnClickListener(new MyOnClickListener(1));
            textView3.setOnClickListener(new MyOnClickListener(screeNum - 1));
            textViewFaSong.setOnClickListener(new MyOnClickListener(2));
            imageView1.setOnClickListener(new MyOnClickListener(0));
            imageView2.setOnClickListener(new MyOnClickListener(1));
            imageView3.setOnClickListener(new MyOnClickListener(screeNum - 1));
            imageViewFaSong.setOnClickListener(new MyOnClickListener(2));
            linearLayout1.setVisibility(View.VISIBLE);
            if (screeNum == 4) {
                // The send/return chooser is built only in 4-page mode when a return button
                // arrived and the send tab already has text. The handler sets that text before
                // calling this method.
                if (tuiHuiTrue) {
                    if (textViewFaSong.getText().length() != 0) {
                        LayoutInflater inflate = getLayoutInflater();
                        final View popView = inflate.inflate(R.layout.activity_neibuyoujian_xieyoujian_senditem, null);
                        final ViewFlipper popVIewFlipper = (ViewFlipper) popView.findViewById(R.id.sendViewFlipper);
                        popVIewFlipper.setFlipInterval(60000);

                        LinearLayout sendPTLay = (LinearLayout) popView.findViewById(R.id.sendPuTong_lay);
                        sendPTLay.setOnClickListener(new popOnClickListener());
                        LinearLayout sendTHLay = (LinearLayout) popView.findViewById(R.id.sendFenBie_lay);
                        sendTHLay.setOnClickListener(new popOnClickListener());
                        textViewBL = (TextView) popView.findViewById(R.id.sendPuTong);
                        textViewBL.setText(formTitleText);
                        TextView textViewTH = (TextView) popView.findViewById(R.id.sendFenBie);
                        textViewTH.setText(formTitleTuiHui);
                        popBLImge = (ImageView) popView.findViewById(R.id.sendPuTong_image);
                        popTHImage = (ImageView) popView.findViewById(R.id.sendFenBie_image);
                        popBLImge.setVisibility(View.VISIBLE);
                        popTHImage.setVisibility(View.INVISIBLE);

                        // The popup fills the screen and is not focusable. It closes by tapping
                        // its background, tapping the title again, pressing the title button, or
                        // pressing back.
                        popSend = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, false);
                        LinearLayout popSlidingMenu = (LinearLayout) popView.findViewById(R.id.sendLay);
                        popSlidingMenu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (popSend.isShowing()) {
                                    titleImage.setImageResource(R.drawable.icon_topbar_next_white);
                                    popSend.dismiss();
                                }
                            }
                        });
                        LinearLayout title_textLay = (LinearLayout) findViewById(R.id.title_textLay);
                        // The title opens or closes the chooser only while the send page (index 2)
                        // is showing. The arrow icon swaps to show the open or closed state.
                        title_textLay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (currIndex == 2) {
                                    if (popSend.isShowing()) {
                                        titleImage.setImageResource(R.drawable.icon_topbar_next_white);
                                        popSend.dismiss();
                                    } else {
                                        titleImage.setImageResource(R.drawable.icon_topbar_prev_white);
                                        popVIewFlipper.startFlipping();
                                        popSend.showAsDropDown(v);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        } else {
            linearLayout1.setVisibility(View.GONE);
            textView1.setVisibility(View.GONE);
            textView2.setVisibility(View.GONE);
            textView3.setVisibility(View.GONE);
            textViewFaSong.setVisibility(View.GONE);
            imageView1.setVisibility(View.GONE);
            imageView2.setVisibility(View.GONE);
            imageView3.setVisibility(View.GONE);
            imageViewFaSong.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化各页卡
     */
    private void viewPagerStart() {
        // Builds the pager pages in display order. The order is details and record, then flow for
        // 3 pages, or send and then flow for 4 pages. The listView slots are filled to match.
        viewPager = (ViewPager) findViewById(R.id.formInfo_vPager);

        LayoutInflater inflater = getLayoutInflater();
        view1 = inflater.inflate(R.layout.activity_process_form_info_list, null);
        view2 = inflater.inflate(R.layout.activity_form_info_list, null);
        view3 = inflater.inflate(R.layout.activity_form_info_list, null);
        viewFaSong = inflater.inflate(R.layout.activity_form_fa_song_item, null);
        // Kept invisible until the BLXybz_Xz reply has filled the send page.
        viewFaSong.setVisibility(View.INVISIBLE);
        banLiTab = (TableLayout) viewFaSong.findViewById(R.id.banLiTab);
        tuiHuiTab = (TableLayout) viewFaSong.findViewById(R.id.tuiHuiTab);
        banLiTab.setVisibility(View.VISIBLE);
        tuiHuiTab.setVisibility(View.GONE);

        views = new ArrayList<View>();
        listView[0] = view1.findViewById(R.id.processformInfo);
        listView[1] = (ListView) view2.findViewById(R.id.list_form_info);

        // Hidden until the page-0 reply has added the form view. The handler makes it visible
        // again.
        listView[0].setVisibility(View.GONE);

        views.add(view1);
        if (screeNum != 1) {
            views.add(view2);
            if (screeNum == 3) {
                listView[2] = (ListView) view3.findViewById(R.id.list_form_info);
                views.add(view3);
            } else if (screeNum == 4) {
                viewFaSongStart();
                views.add(viewFaSong);
                listView[3] = (ListView) view3.findViewById(R.id.list_form_info);
                views.add(view3);
            }
        }

        viewPager.setAdapter(new OAPageAdapter(views));
        // The listener is created here, after InitImageView has set offset and bmpW, which its tab
        // offsets are computed from.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Selecting page 0 again does not reload anything: the first form load is started by
        // onCreate, not by this selection.
        viewPager.setCurrentItem(0);

    }

    /**
     * Wires the send page: next-step, reminder and urgency spinners, the notify switch, and the
     * person field. The next-step lists are created empty here and refilled by each BLXybz_Xz
     * reply.
     */
    private void viewFaSongStart() {
        xybzMcList = new ArrayList<String>();
        xybzIdList = new ArrayList<String>();
        banLiBLTXLay = (LinearLayout) viewFaSong.findViewById(R.id.form_banLiBLTXLay);
        banLiYJLay = (LinearLayout) viewFaSong.findViewById(R.id.form_banLiYJLay);
        biaoDanbanLiYJLay = (LinearLayout) viewFaSong.findViewById(R.id.form_BiaoDan_banLiYJLay);
        tuiHuiBLYJLay = (LinearLayout) viewFaSong.findViewById(R.id.form_tuihui_banLiYJLay);
        banLiTZJBRLay = (LinearLayout) viewFaSong.findViewById(R.id.form_banLiTZJBRLay);
        banLiHJLay = (LinearLayout) viewFaSong.findViewById(R.id.form_banLiHJLay);
        blYJ = (EditText) viewFaSong.findViewById(R.id.form_fasong_editText_blyj);
        bDBLYJ = (EditText) viewFaSong.findViewById(R.id.form_fasong_editText_bd_blyj);
        tuiHuiBLYJ = (EditText) viewFaSong.findViewById(R.id.form_tuiHui_blyj);
        bdBLYJTextView = (TextView) viewFaSong.findViewById(R.id.from_fasong_textView_bd_bltj);
        xybzSpinner = (SpinnerAlertDialog) viewFaSong.findViewById(R.id.form_faSong_spinner_xybzmc);
        xybzSpinner.setTitle("下一步骤");
        xybzSpinner.setMinimumWidth((int) (OAUtil.widthPixels * 0.5));
        text_xybz = (TextView) viewFaSong.findViewById(R.id.form_faSong_text_xybz);
        // 是否办理提醒
        faSong_spinner_bltx = (SpinnerAlertDialog) viewFaSong.findViewById(R.id.form_faSong_spinner_bltx);
        faSong_spinner_bltx.setTitle("");
        faSong_spinner_bltx.setText(reminderLabels);
        faSong_spinner_bltx.setValue(txjgValues);
        faSong_spinner_bltx.setMinimumWidth((int) (OAUtil.widthPixels * 0.5));
        tzjbrSwitch = (Switch) viewFaSong.findViewById(R.id.form_faSong_switch_tzjbr);
        // The switch takes two thirds of the width left beside a 170dp label area. At 1080 pixels
        // and density 3, (1080 - 510) * 2 / 3 = 380 pixels.
        int switchWidth = OAUtil.widthPixels - OAUtil.dip2px(InitiateProcessFromInfoActivity.this, 170);
        tzjbrSwitch.setWidth(switchWidth * 2 / 3);
        tzjbrSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tzjbrFlag = isChecked;
            }
        });
        // 选择人员
        banLiXuanZeLay = (LinearLayout) viewFaSong.findViewById(R.id.form_faSong_xzryLay);
        xery_text = (TextView) viewFaSong.findViewById(R.id.form_faSong_text_xzry);
        ryText = (EditText) viewFaSong.findViewById(R.id.form_faSong_text_ry);
        // No input type, so no keyboard opens. A touch on the field instead launches the person
        // picker through xuanZeRYOnTouchListener.
        ryText.setInputType(InputType.TYPE_NULL);
        ryText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        ryText.setSingleLine(true);
        RelativeLayout ry_relay = (RelativeLayout) viewFaSong.findViewById(R.id.form_faSong_ry_relay);
        // Both the row and the text field open the picker. ryTouchFlag stops the several touch
        // events of one tap from starting more than one picker.
        ry_relay.setOnTouchListener(new xuanZeRYOnTouchListener());
        ryText.setOnTouchListener(new xuanZeRYOnTouchListener());

        // 办理缓急 ：一般 加急，特急
        hjSpinner = (SpinnerAlertDialog) viewFaSong.findViewById(R.id.form_faSong_spinner_hj);
        hjSpinner.setTitle("缓急");
        hjSpinner.setText(urgencyLevels);
        // The urgency spinner uses its labels as its values, so the submitted urgency is the label
        // text.
        hjSpinner.setValue(urgencyLevels);
        hjSpinner.setMinimumWidth((int) (OAUtil.widthPixels * 0.5));

        ArrayAdapter<String> adapterHJ = new ArrayAdapter<String>(this, R.layout.public_text_item, urgencyLevels);
        adapterHJ.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        hjSpinner.setAdapter(adapterHJ);
        hjSpinner.setOnItemSelectedListener(new SpinnerSelectedListener());

        ArrayAdapter<String> adapterTX = new ArrayAdapter<String>(this, R.layout.public_text_item, reminderLabels);
        adapterTX.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        faSong_spinner_bltx.setAdapter(adapterTX);
        faSong_spinner_bltx.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores only the position. The reminder value is txjgValues[position], for
                // example position 3 gives "5".
                txjgValue = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Button faSong = (Button) viewFaSong.findViewById(R.id.faSongFormItem_Sure);
        faSong.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 保存表单并按操作类型继续处理
     *
     * @param banLiFlag 0：保存，1：发送办理，2：退回，3：办理完毕，4：打印预览，5：送达回证打印预览
     */
    private void butSave(int banLiFlag) {
        // The progress dialog stays up through validation. Every early return below dismisses it
        // before showing its message.
        proBar.show();
        proBar.setMax(100);
        proBar.setProgress(0);
        savePar = new HashMap<String, String>();
        savePar.put("dwid", bean.getDwId());
        savePar.put("yhid", bean.getYhId());
        // A new form gets a random UUID as its record id. Storing it in formXXID makes later saves
        // and attachment uploads use the same id.
        if (formXXID == null || formXXID.length() == 0) {
            formXXID = UUID.randomUUID().toString();
        }
        savePar.put("xxid", formXXID);
        try {
            try {
                savePar.put("gzlid", joXinxi.getString("gzlid"));
            } catch (Exception e) {
                savePar.put("gzlid", joXinxi.getString("id"));
            }
            try {
                savePar.put("bywmc", joXinxi.getString("bywmc"));
            } catch (JSONException e) {
                savePar.put("bywmc", "");
            }
            // Read without a fallback. In initiated-flow mode onCreate has already written an
            // empty bzh into joXinxi when it was missing.
            savePar.put("bzh", joXinxi.getString("bzh"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray jsonArray = new JSONArray();
        // 按返回的保存数据项逐项校验并组装
        if (saveZDXS != null && saveZDXS.length() != 0) {
            String[] zdArray = saveZDXS.split(",");
            // 检查是否有需校验的数据项
            if (saveLimits != null && banLiFlag != 4) {
                boolean flag = false;
                // Each condition folds into a running result from left to right, with no
                // precedence. With rules A, B(&) and C(|) the result is ((A && B) || C). A false
                // partial result stops the save only when no later | rule could still make it
                // true.
                for (int i = 0; i < saveLimits.size(); i++) {
                    FormInfoSaveLimitBean saveBean = saveLimits.get(i);
                    String zd = saveBean.getZd();
                    if (zd != null) {
                        // Each condition compares the field's current on-screen value with tjz,
                        // using the operator in fh, through OAUtil.isLimit.
                        FormInfoListItemBean listItemBean = processFormInfoAdapter.getZdMaps().get(zd);
                        String relationship = saveBean.getRelationship();
                        if (relationship != null && "&".equals(relationship)) {
                            if (flag && OAUtil.isLimit(listItemBean.getViewValue(), saveBean.getFh(), saveBean.getTjz())) {
                                flag = true;
                            } else {
                                flag = false;
                            }
                        } else if (relationship != null && "|".equals(relationship)) {
                            if (flag || OAUtil.isLimit(listItemBean.getViewValue(), saveBean.getFh(), saveBean.getTjz())) {
                                flag = true;
                            } else {
                                flag = false;
                            }
                        } else {
                            flag = OAUtil.isLimit(listItemBean.getViewValue(), saveBean.getFh(), saveBean.getTjz());
                        }
                        // With no later "|" rule left to change the result, a false result stops
                        // the save. For example, ms "金额", fh ">" and an empty tjz produce the
                        // message '金额'应>'空'.
                        if (!flag && !hasLaterOr(i)) {
                            String tjz = saveBean.getTjz();
                            if (tjz.length() == 0) {
                                tjz = "空";
                            }
                            proBar.setProgress(100);
                            proBar.dismiss();
                            Toast.makeText(InitiateProcessFromInfoActivity.this, "'" + saveBean.getMs() + "'应" + saveBean.getFh() + "'" + tjz + "'", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
            }

            // Checks and collects each listed field in the order of saveZDXS. Keys that are not in
            // the adapter's zdMaps are skipped without any message.
            for (int i = 0; i < zdArray.length; i++) {
                FormInfoListItemBean formListItemBean = processFormInfoAdapter.getZdMaps().get(zdArray[i]);
                JSONObject jsonObject = new JSONObject();
                if (formListItemBean != null) {
                    // Uses the value currently shown in the field's view, so edits the user has
                    // not otherwise stored are included.
                    String showValue = formListItemBean.getViewValue();
                    // 判断是否有数据为空，并作出提示等操作
                    if (formListItemBean.getBt() && showValue.length() == 0) {
                        proBar.setProgress(100);
                        proBar.dismiss();
                        MoaDialog.createAlertDialog(InitiateProcessFromInfoActivity.this, formListItemBean.getValue() + "为空，请填写", R.drawable.ic_launcher);
                        return;
                    }
                    // 判断数据是否超过了预定的长度，并办理相关的操作
                    if ("nvarchar".equals(formListItemBean.getZdlxyw()) && showValue.length() > formListItemBean.getCd()) {
                        proBar.setProgress(100);
                        proBar.dismiss();
                        MoaDialog.createAlertDialog(InitiateProcessFromInfoActivity.this, formListItemBean.getValue() + "长度过长，请小于" + formListItemBean.getCd(), R.drawable.ic_launcher);
                        return;
                    }
                    // decimal(20,2) allows at most 18 integer digits and 2 decimals. "12345.678"
                    // splits into "12345" and "678", and the 3-digit fraction fails. A 19-digit
                    // integer fails the single-part check.
                    if ("decimal(20,2)".equals(formListItemBean.getZdlxyw())) {
                        boolean isShowFlag = false;
                        String showMessage = "";
                        String[] split = showValue.split("\\.");
                        if (split.length == 1) {
                            if (showValue.length() > 18) {
                                showMessage = formListItemBean.getValue() + "的整数长度最多为18位,请修改";
                                isShowFlag = true;
                            }
                        } else if (split.length == 2) {
                            if (showValue.length() > 21 || split[0].length() > 18 || split[1].length() > 2) {
                                showMessage = formListItemBean.getValue() + "的整数长度最多为18位,小数的长度为2位,请修改";
                                isShowFlag = true;
                            }
                        }
                        if (isShowFlag) {
                            proBar.setProgress(100);
                            proBar.dismiss();
                            MoaDialog.createAlertDialog(InitiateProcessFromInfoActivity.this, showMessage, R.drawable.ic_launcher);
                            return;
                        }
                    }

                    // check： 唯一值验证
                    String check = "" + formListItemBean.getCheckFlag();

                    // Each sj entry holds the field key, its shown value and its unique-value
                    // flag. The server uses the flag for the duplicate check that comes back in
                    // the fail branch.
                    try {
                        jsonObject.put("zdywm", zdArray[i]);
                        jsonObject.put("showValue", showValue);
                        jsonObject.put("check", check);
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The save request carries the field data as JSON text in sj, the user name, and the
        // opinion text taken from the adapter.
        savePar.put("sj", jsonArray.toString());
        savePar.put("xm", bean.getXm());
        savePar.put("blyj", processFormInfoAdapter.getBLYJText());

        // 处理从表数据
        Iterator<String> iterator = congBiaoMaps.keySet().iterator();
        // All cached detail tables are sent together as one JSON array in cbsj, whether or not the
        // user opened them.
        JSONArray ja = new JSONArray();
        while (iterator.hasNext()) {
            String key = iterator.next();
            ja.put(congBiaoMaps.get(key));
        }
        savePar.put("cbsj", ja.toString());
        System.out.println("从表数据=" + ja.toString());
        System.out.println("保存数据=" + savePar.toString());
        // Handles the savebd reply. Only a successful save goes on to the chosen operation, so
        // sending, returning, finishing and printing always save first.
        webServiceRun(savePar, "savebd", new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                String result = msg.getData().getString("datasource");
                System.out.println(result);
                if (WebHandler.handleMessage(result, InitiateProcessFromInfoActivity.this, proBar)) {
                    try {
                        JSONObject js = new JSONObject(result);
                        // Success requires the literal result "sucess". "fail" lists the duplicate
                        // fields, and any other value only closes the progress dialog.
                        if ("sucess".equals(js.getString("result"))) {
                            // 更新保存数据
                            joXinxi.put("xxid", formXXID);
                            // Stores the item with its new xxid again, so other screens that read
                            // FormInfoListJsonBean see the saved record.
                            FormInfoListJsonBean.setFormInfoBean(joXinxi, InitiateProcessFromInfoActivity.this.getApplicationContext());
                            Menu menu = popRightTop.getMenu();
                            // Menu items are set from the button list returned by the save, only
                            // for initiated flows.
                            if (isFromProcess == 1) {
                                // In initiated-flow mode the follow item is removed and added
                                // again so it appears exactly once before the returned buttons are
                                // applied.
                                if (!isGuanZhu) {
                                    menu.removeItem(R.string.formGuanZhu);
                                    menu.add(0, R.string.formGuanZhu, 0, getString(R.string.formGuanZhu));
                                    isGuanZhu = false;
                                }

                                // After a save in initiated-flow mode, menu items are replaced
                                // from the returned button list, so each stands once. The order
                                // arguments are 0 follow, 1 save, 2 send, 3 return.
                                JSONArray jsonArray = js.getJSONArray("JButton");
                                // Each returned button removes its menu item before adding it, so
                                // repeated saves keep one item per button.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String id = jsonArray.getJSONObject(i).getString("id");
                                    if ("Btn_WFGZ".equals(id)) {
                                        menu.removeItem(R.string.formGuanZhu);
                                        menu.add(0, R.string.formGuanZhu, 0, getString(R.string.formGuanZhu));
                                        isGuanZhu = false;
                                    } else if ("Btn_WFFS".equals(id)) {
                                        if (isFromProcess != 0) {
                                            menu.removeItem(R.string.formBanLi);
                                            menu.add(0, R.string.formBanLi, 2, getString(R.string.formBanLi));
                                        }
                                    } else if ("Btn_WFBC".equals(id)) {
                                        menu.removeItem(R.string.formBaoCun);
                                        menu.add(0, R.string.formBaoCun, 1, getString(R.string.formBaoCun));
                                    } else if ("Btn_WFGZQX".equals(id)) {
                                        menu.removeItem(R.string.formQXGuanZhu);
                                        menu.add(0, R.string.formQXGuanZhu, 0, getString(R.string.formQXGuanZhu));
                                        isGuanZhu = true;
                                    } else if ("BTN_WFTH".equals(id)) {
                                        // A return button also stores its caption as the return
                                        // title used on the send page and in popSend.
                                        tuiHuiTrue = true;
                                        formTitleTuiHui = jsonArray.getJSONObject(i).getString("tx");
                                        menu.removeItem(R.string.formTuiHui);
                                        menu.add(0, R.string.formTuiHui, 3, getString(R.string.formTuiHui));
                                    }
                                }
                            }
                            // Flag 1 opens the send screen with processBean, and this screen is
                            // cached so it can be closed once sending succeeds.
                            if (banLiFlag == 1) {
                                // 缓存本页面，办理成功后一并关闭
                                BanLiSuccessCacheBean.setFormInfoActivity(InitiateProcessFromInfoActivity.this);
                                Bundle bundle = new Bundle();
                                bundle.putString("isFlag", "" + banLiFlag);
                                bundle.putSerializable("processBean", processBean);
                                activityJump(InitiateProcessFromInfoActivity.this, FormFaSongNextActivity.class, bundle);
                            } else if (banLiFlag == 2 || banLiFlag == 3) {
                                backOrOver(banLiFlag);
                            } else if (banLiFlag == 4) {
                                // Print preview reuses the save parameters without the user,
                                // opinion and data keys. It adds xxzt, which defaults to "未执行"
                                // when the item has none.
                                savePar.remove("yhid");
                                savePar.remove("xm");
                                savePar.remove("blyj");
                                savePar.remove("cbsj");
                                savePar.remove("sj");
                                try {
                                    savePar.put("xxzt", joXinxi.getString("xxzt"));
                                } catch (Exception e) {
                                    savePar.put("xxzt", "未执行");
                                }
                                webServiceRun(savePar, "GetPrintHtml", new Handler(new Handler.Callback() {

                                    @Override
                                    public boolean handleMessage(Message msg) {
                                        String result = msg.getData().getString("datasource");
                                        System.out.println(result);
                                        if (WebHandler.handleMessage(result, InitiateProcessFromInfoActivity.this, proBar)) {
                                            try {
                                                JSONObject json = new JSONObject(result);
                                                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MOA/html/";
                                                // Relative image paths in the returned HTML are made
                                                // absolute, so src="/images/a.png" becomes the
                                                // service URL followed by /images/a.png and loads
                                                // from the local file.
                                                String div = "<div id=\"divConHtml_1\" style=\"\">" + json.getString("HTML").replace("src=\"/images/", "src=\"" + WebServiceUtil.getURL(InitiateProcessFromInfoActivity.this) + "/images/") + "</div>\n";
                                                String headTop =
                                                        "<html lang=\"en\" xmlns=\"http://www.w3.org/1999/xhtml\">\n" +
                                                                "<head>\n" +
                                                                "    <meta charset=\"utf-8\"/>\n" +
                                                                "    <title></title>\n" +
                                                                "\n" +
                                                                "    <style media=\"print\">\n" +
                                                                "        .PageNext {\n" +
                                                                "        page-break-after: always;\n" +
                                                                "        }\n" +
                                                                "    </style>\n" +
                                                                "</head>\n" +
                                                                "<body>\n";
                                                // Writes the HTML page to MOA/html/zfj_print.html on
                                                // external storage. The preview screen itself
                                                // receives the raw HTML string from the reply.
                                                FileUtils.writeTxtToFile(headTop + div, path, "zfj_print.html");

                                                // 打印预览，由它交给 PrinterShare 打印
                                                activityJump(InitiateProcessFromInfoActivity.this, DaYingWebViewActivity.class, "html", json.getString("HTML"));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            } finally {
                                                proBar.setProgress(100);
                                                proBar.dismiss();
                                            }

                                        }
                                        return false;
                                    }
                                }));

                            } else if (banLiFlag == 5) {
                                // The delivery-receipt screen gets only the record id and bywmc.
                                // The id is created here too if it is still empty.
                                if (formXXID == null || formXXID.length() == 0) {
                                    formXXID = UUID.randomUUID().toString();
                                }
                                HashMap<String, String> map = new HashMap<>();
                                map.put("xxid", formXXID);
                                try {
                                    map.put("bywmc", joXinxi.getString("bywmc"));
                                } catch (JSONException e) {
                                    map.put("bywmc", "");
                                }
                                activityJump(InitiateProcessFromInfoActivity.this, SDHZActivity.class, map);
                            } else {
                                Toast.makeText(InitiateProcessFromInfoActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                            }
                        } else if ("fail".equals(js.getString("result"))) {
                            // Each error entry names a field by errorzdywm. Only entries with
                            // check 1 add a line, so two such fields A and B give "A是唯一值，不允许重复"
                            // and "B…" on separate lines.
                            JSONArray jsonArray = js.getJSONArray("errormessage");
                            String message = "";
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                FormInfoListItemBean formListItemBean = processFormInfoAdapter.getZdMaps().get(jsonObject.getString("errorzdywm"));
                                int check = jsonObject.getInt("check");
                                if (message.length() > 0) {
                                    message = message + "\n";
                                }
                                if (check == 1) {
                                    message = message + formListItemBean.getValue() + "是唯一值，不允许重复";
                                }
                            }
                            MoaDialog.createAlertDialog(InitiateProcessFromInfoActivity.this, message, R.drawable.ic_launcher);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Any missing key or malformed reply ends here with a generic failure
                        // toast, and the finally block closes the progress dialog.
                        Toast.makeText(InitiateProcessFromInfoActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                    } finally {
                        proBar.setProgress(100);
                        proBar.dismiss();
                    }
                }
                return false;
            }
        }));
    }

    /**
     * Reports whether any rule after index holds the "|" relation. With rules A, B(&), C(|), a
     * false result at B continues because C could still make it true, while a false C stops the
     * save.
     */
    private boolean hasLaterOr(int index) {
        for (int j = index + 1; j < saveLimits.size(); j++) {
            if ("|".equals(saveLimits.get(j).getRelationship())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes the return and finish operations. Errors that WebHandler rejects show nothing here,
     * and a parse error shows a failure toast.
     */
    class BLSureHandler extends Handler {
        public BLSureHandler() {
        }

        public BLSureHandler(Looper l) {
            super(l);
        }

        @Override
        public void handleMessage(Message m) {
            super.handleMessage(m);
            String result = m.getData().getString("datasource");
            // Replies arriving after activeIsFinish is set are dropped, so no toast or screen
            // change happens after this screen has closed.
            if (activeIsFinish) {
                return;
            }
            if (WebHandler.handleMessage(result, InitiateProcessFromInfoActivity.this, proBar)) {
                try {
                    JSONObject js = new JSONObject(result);
                    if ("success".equals(js.getString("result"))) {
                        proBar.setProgress(100);
                        proBar.dismiss();
                        Toast.makeText(InitiateProcessFromInfoActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                        // 关闭原列表页并重新打开以刷新
                        if (ListItemsCacheBean.getActivity() != null) {
                            // The list screen is closed and its class started again with
                            // processBean, which makes it reload its items.
                            ListItemsCacheBean.getActivity().finish();
                            activityJump(InitiateProcessFromInfoActivity.this, ListItemsCacheBean.getActivity().getClass(), "processBean", processBean);
                        }
                        finish();
                        // The form screen cached when sending started is closed as well, which
                        // ends the whole handling chain after success.
                        if (BanLiSuccessCacheBean.getFormInfoActivity() != null) {
                            BanLiSuccessCacheBean.getFormInfoActivity().finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    proBar.setProgress(100);
                    proBar.dismiss();
                    Toast.makeText(InitiateProcessFromInfoActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    // 退回或办理完毕
    private void backOrOver(final int banLiFlag) {
        // Builds the confirmation dialog. A return (flag 2) shows the returnable handlers at once.
        // A finish (flag 3) first asks BLXybz_Xz whether an opinion must be typed and shows the
        // dialog only then.
        String name;
        if (banLiFlag == 2) {
            name = "退回";
        } else {
            name = "办理完毕";
        }
        LayoutInflater l;
        View d = null;
        // 若是办理完毕
        if (banLiFlag == 3) {
            // The finish layout holds only an opinion box with its label.
            l = getLayoutInflater();
            d = l.inflate(R.layout.activity_banlizhongxin_querydialog, null);
            // 处理文本输入框
            BackBLYJEditText = (EditText) d.findViewById(R.id.banLiZXBT);
            // 办理标题栏
            TextView blText = (TextView) d.findViewById(R.id.banLiBTText);
            blText.setText("办理意见:");
        } else if (banLiFlag == 2) {
            l = getLayoutInflater();
            // The return layout also holds the step name and the list of handlers that can be
            // checked.
            d = l.inflate(R.layout.activity_initiate_process_from_info_back_lay, null);
            // 处理文本输入框
            BackBLYJEditText = (EditText) d.findViewById(R.id.form_tuiHui_blyj);
            banLiTuiHuiRenYuanLay = (LinearLayout) d.findViewById(R.id.banLiTuiHuiRenYuanLay);
            banLiTuiHuiBZMCText = (TextView) d.findViewById(R.id.formTuiHui_BZMC);
            // Reuses a cached return list. A fresh layout is inflated each time, so it has to be
            // refilled even from the cache.
            if (backInfojson != null && backInfojson.length() != 0) {
                backInfoLay(backInfojson);
            } else {
                proBar.setProgress(0);
                proBar.show();
                HashMap<String, String> paR4 = new HashMap<String, String>();
                paR4.put("yhid", bean.getYhId());
                try {
                    paR4.put("gzlid", joXinxi.getString("gzlid"));
                    try {
                        paR4.put("xxid", joXinxi.getString("xxid"));
                    } catch (Exception e) {
                        paR4.put("xxid", joXinxi.getString("id"));
                    }
                    paR4.put("bywmc", joXinxi.getString("bywmc"));
                    paR4.put("bzh", joXinxi.getString("bzh"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    paR4.put("bzh", "");
                }

                // The reply is cached in backInfojson and then laid out. The dialog is already
                // visible, so the list fills in when the reply arrives.
                webServiceRun(paR4, "GetWFBackList", new Handler(new Handler.Callback() {

                    @Override
                    public boolean handleMessage(Message msg) {
                        String result = msg.getData().getString("datasource");
                        if (activeIsFinish) {
                            return false;
                        }
                        if (WebHandler.handleMessage(result, InitiateProcessFromInfoActivity.this, proBar)) {
                            try {
                                backInfojson = new JSONObject(result);
                                backInfoLay(backInfojson);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            proBar.setProgress(100);
                            proBar.dismiss();
                        }
                        return false;
                    }
                }));
            }
        }
        // The positive button is labeled with the operation name. It sends the return with the
        // checked handlers or finishes the item with the typed opinion.
        banLiDialog = new AlertDialog.Builder(InitiateProcessFromInfoActivity.this).setTitle(name).setView(d).setPositiveButton(name, new DialogInterface.OnClickListener() {// 确定按钮

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String yjStr = "";
                // Opinions longer than 200 characters are refused with an alert and no request is
                // sent.
                if (BackBLYJEditText.getText().toString().length() > 200) {
                    proBar.setProgress(100);
                    proBar.dismiss();
                    MoaDialog.createAlertDialog(InitiateProcessFromInfoActivity.this, "办理意见过长，请适当精简", R.drawable.ic_launcher);
                    return;
                }
                if (banLiFlag == 2) {
                    HashMap<String, String> paR6 = new HashMap<String, String>();
                    paR6.put("blrid", bean.getYhId());
                    paR6.put("blrxm", bean.getXm());
                    paR6.put("dwid", bean.getDwId());
                    paR6.put("blyj", BackBLYJEditText.getText().toString()); // 办理意见
                    try {
                        paR6.put("gzlid", joXinxi.getString("gzlid"));
                        try {
                            paR6.put("xxid", joXinxi.getString("xxid"));
                        } catch (Exception e) {
                            paR6.put("xxid", joXinxi.getString("id"));
                        }
                        paR6.put("bywmc", joXinxi.getString("bywmc"));
                        paR6.put("xxzt", joXinxi.getString("xxzt"));
                        paR6.put("bzh", joXinxi.getString("bzh"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        paR6.put("bzh", "");
                    }
                    // Checked handler ids are joined with commas, so checked ids "a" and "c" give
                    // fsrList "a,c".
                    for (int i = 0; backBeanLists != null && i < backBeanLists.size(); i++) {
                        if (backBeanLists.get(i).isCheck) {
                            if (yjStr.length() == 0) {
                                yjStr = backBeanLists.get(i).id;
                            } else {
                                yjStr = yjStr + "," + backBeanLists.get(i).id;
                            }
                        }
                    }
                    // A return needs at least one checked handler. With none, an alert is shown
                    // and no request is sent.
                    if (yjStr.length() == 0) {
                        MoaDialog.createAlertDialog(InitiateProcessFromInfoActivity.this, "请选择要回退的办理人", R.drawable.ic_launcher);
                        return;
                    }
                    paR6.put("fsrList", yjStr);
                    webServiceRun(paR6, "WFBackById", blSureHandler);
                } else if (banLiFlag == 3) {
                    banLIWanBi(BackBLYJEditText.getText().toString());
                }
            }
        }).setNegativeButton("取消", null).create();
        // A return opens the dialog directly. A finish first asks the server for the opinion mode.
        if (banLiFlag == 2) {
            banLiDialog.show();
        } else if (banLiFlag == 3) {
            HashMap<String, String> paR5 = new HashMap<String, String>();
            try {
                paR5.put("gzlid", joXinxi.getString("gzlid"));
                try {
                    paR5.put("xxid", joXinxi.getString("xxid"));
                } catch (Exception e) {
                    paR5.put("xxid", joXinxi.getString("id"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                paR5.put("bzh", joXinxi.getString("bzh"));
            } catch (JSONException e) {
                paR5.put("bzh", "");
            }
            paR5.put("yhid", bean.getYhId());
            System.out.println(paR5.toString());
            // Only a reply with VerifyInfo true proceeds. blyj "0" means an opinion is required
            // and opens the dialog. Any other value, or an empty one, finishes at once with an
            // empty opinion.
            webServiceRun(paR5, "BLXybz_Xz", new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message m) {
                    String result3 = m.getData().getString("datasource");
                    WebHandler.handleMessage(result3, InitiateProcessFromInfoActivity.this);
                    try {
                        JSONObject js3 = new JSONObject(result3);
                        System.out.println(js3.toString());
                        if (js3.getBoolean("VerifyInfo")) {
                            String blfs3 = js3.getString("blyj");
                            if (blfs3.length() > 0) {
                                if ("0".equals(blfs3)) {
                                    // 需要填写办理意见
                                    banLiDialog.show();
                                } else {
                                    banLIWanBi("");
                                }
                            } else {
                                banLIWanBi("");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            }));
        }

    }

    /**
     * 填充退回人员列表
     *
     * @param banLiJsonArray 退回信息
     */
    private void backInfoLay(JSONObject banLiJsonArray) {
        // Fills the return layout from a GetWFBackList reply: step name bzmc, default opinion
        // blyj, edit flag kbj, and one checkbox row per fsrlist entry.
        try {
            backBeanLists = new ArrayList<TuiHuiRenYuanBean>();
            banLiTuiHuiBZMCText.setText(banLiJsonArray.getString("bzmc"));
            BackBLYJEditText.setText(banLiJsonArray.getString("blyj"));
            Boolean kbj = banLiJsonArray.getBoolean("kbj");
            // kbj controls whether the opinion box and each handler row are clickable.
            BackBLYJEditText.setClickable(kbj);
            JSONArray fsrlist = banLiJsonArray.getJSONArray("fsrlist");
            LayoutInflater inflter = LayoutInflater.from(InitiateProcessFromInfoActivity.this);
            for (int i = 0; i < fsrlist.length(); i++) {
                LinearLayout item = (LinearLayout) inflter.inflate(R.layout.public_duoxuan_item, null);
                // This local bean is a TuiHuiRenYuanBean and hides the LoginBean field of the same
                // name inside the loop.
                TuiHuiRenYuanBean bean = new TuiHuiRenYuanBean();
                bean.id = fsrlist.getJSONObject(i).getString("blrid");
                bean.name = fsrlist.getJSONObject(i).getString("blrxm");
                bean.isCheck = true;
                TextView mingCheng = (TextView) item.findViewById(R.id.duoXuan_item_textNC);
                mingCheng.setText(bean.name);
                CheckBox duoXuan = (CheckBox) item.findViewById(R.id.duoXuan_item_checkbox);
                duoXuan.setChecked(true);
                // Each checkbox updates the bean at its own captured index, so unchecking row 2
                // clears backBeanLists[2].isCheck.
                final int pos = i;
                duoXuan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        backBeanLists.get(pos).isCheck = b;
                    }
                });
                item.setClickable(kbj);
                banLiTuiHuiRenYuanLay.addView(item);
                backBeanLists.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the finish request blwj with the user, the opinion and the item keys. The reply goes
     * to blSureHandler like a return.
     */
    private void banLIWanBi(String yjStr) {
        HashMap<String, String> paR8 = new HashMap<String, String>();
        paR8.put("yhid", bean.getYhId());
        paR8.put("yhxm", bean.getXm());
        paR8.put("dwid", bean.getDwId());
        paR8.put("blyj", yjStr); // 办理意见
        try {
            paR8.put("gzlid", joXinxi.getString("gzlid"));
            try {
                paR8.put("xxid", joXinxi.getString("xxid"));
            } catch (Exception e) {
                paR8.put("xxid", joXinxi.getString("id"));
            }
            paR8.put("bywmc", joXinxi.getString("bywmc"));
            paR8.put("bzh", joXinxi.getString("bzh"));
        } catch (JSONException e) {
            e.printStackTrace();
            paR8.put("bzh", "");
        }
        webServiceRun(paR8, "blwj", blSureHandler);
    }

    /**
     * 流程描述按 wzh 升序排列
     */
    class ByLCMSComparator implements Comparator {
        /**
         * Orders flow steps by ascending wzh and returns -1, 0 or 1. Step wzh 5 against step wzh 2
         * gives 3, which becomes 1.
         */
        @Override
        public int compare(Object o1, Object o2) {
            int result = ((FormInfoLiuChengMiaoShuBean) o1).getWzh() - ((FormInfoLiuChengMiaoShuBean) o2).getWzh();
            if (result > 0) {
                result = 1;
            } else if (result < 0) {
                result = -1;
            }
            return result;
        }
    }

    /**
     * Handles every page-data reply and picks the work by currIndex. Page 0 builds the menu, the
     * pager and the form. Page 1 lists the handling record. Page 2 is the flow in 3-page mode or
     * the next steps in 4-page mode. Page 3 is the flow.
     */
    class FxbkLbHandler extends Handler {

        public FxbkLbHandler() {
        }

        public FxbkLbHandler(Looper l) {
            super(l);
        }

        @Override
        public void handleMessage(Message m) {
            super.handleMessage(m);
            String result = m.getData().getString("datasource");
            // Replies that arrive after the screen has finished are ignored.
            if (activeIsFinish) {
                return;
            }
            if (WebHandler.handleMessage(result, InitiateProcessFromInfoActivity.this, proBar)) {

                try {
                    JSONObject js = new JSONObject(result);
                    // The raw reply is kept per page. onSaveInstanceState saves slot 0, and the
                    // next-step listener reads the bltx flag from the current slot.
                    jsonObjects[currIndex] = js;
                    if (currIndex == 0) {
                        JSONArray jsonArray = js.getJSONArray("JButton");
                        Menu menu = popRightTop.getMenu();
                        // QXLevel defaults to true. When the item sets it to false and the server
                        // returns no buttons at all, an unfollow button is added so the user can
                        // still unfollow.
                        Boolean QXLevel = true;
                        try {
                            QXLevel = joXinxi.getBoolean("QXLevel");
                        } catch (Exception e) {
                        }
                        if (!QXLevel && jsonArray.length() == 0) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("id", "Btn_WFGZQX");
                            jsonObject.put("tx", "取消关注");
                            jsonArray.put(jsonObject);
                        }
                        // Either finish button variant adds one finish item after the loop, so
                        // both together still give one item.
                        int hasBan = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String id = jsonArray.getJSONObject(i).getString("id");
                            if ("Btn_WFGZ".equals(id)) {
                                menu.add(0, R.string.formGuanZhu, 0, getString(R.string.formGuanZhu));
                                isGuanZhu = false;
                            } else if ("Btn_WFFS".equals(id)) {
                                // In initiated-flow mode sending is a menu item. In normal mode it
                                // becomes a fourth page whose title is the button caption tx.
                                if (isFromProcess != 0) {
                                    menu.add(0, R.string.formBanLi, 2, getString(R.string.formBanLi));
                                } else {
                                    textViewFaSong.setText(R.string.formBanLi);
                                    screeNum = 4;
                                    formTitleText = jsonArray.getJSONObject(i).getString("tx");
                                }
                            } else if ("Btn_WFBC".equals(id)) {
                                menu.add(0, R.string.formBaoCun, 1, getString(R.string.formBaoCun));
                            } else if ("Btn_WFGZQX".equals(id)) {
                                menu.add(0, R.string.formQXGuanZhu, 0, getString(R.string.formQXGuanZhu));
                                isGuanZhu = true;
                            } else if ("Btn_WFBLWB0".equals(id) || "Btn_WFBLWB1".equals(id)) {
                                hasBan = 1;
                            } else if ("BTN_WFTH".equals(id)) {
                                tuiHuiTrue = true;
                                formTitleTuiHui = jsonArray.getJSONObject(i).getString("tx");
                                menu.add(0, R.string.formTuiHui, 4, getString(R.string.formTuiHui));
                            }
                        }
                        if (hasBan == 1) {
                            menu.add(0, R.string.formBanLiWanBi, 3, getString(R.string.formBanLiWanBi));
                        }
                        // Any blqk other than "true", in any letter case, reduces the pager to the
                        // details page and hides the operation button. A missing blqk leaves the
                        // page count unchanged.
                        try {
                            Boolean blqkBoolean = joXinxi.getString("blqk").toLowerCase().equals("true");
                            if (!blqkBoolean) {
                                screeNum = 1;
                                titleHome.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                        }
                        // Order matters: all three methods read screeNum, which the button loop
                        // and the blqk check have just set. InitTextView also reads the send-tab
                        // text, and viewPagerStart creates the listener that uses the offsets
                        // computed by InitImageView.
                        InitImageView();
                        InitTextView();

                        viewPagerStart();

                        jsonArrs[currIndex] = js.getJSONArray("JFormData");
                        // In normal mode a last JFormData entry without bd throws, which skips the
                        // rest of page-0 setup. In initiated-flow mode the same check sits inside
                        // its own try, so saveZDXS and blyjZDKey simply stay unset.
                        if (isFromProcess == 0) {
                            // 最后一项须带有 bd 字段
                            jsonArrs[currIndex].getJSONObject(jsonArrs[currIndex].length() - 1).getString("bd");
                            // A reply without sx gives an empty save list, so butSave sends no
                            // field data and runs no checks.
                            try {
                                saveZDXS = js.getString("sx");
                            } catch (Exception e) {
                                saveZDXS = "";
                            }
                            try {
                                blyjZDKey = js.getString("blyj");
                            } catch (Exception e) {
                                blyjZDKey = "";
                            }
                        } else {
                            try {
                                jsonArrs[currIndex].getJSONObject(jsonArrs[currIndex].length() - 1).getString("bd");
                                try {
                                    saveZDXS = js.getString("sx");
                                } catch (Exception e) {
                                    saveZDXS = "";
                                }

                                String blyj = js.getString("blyj");
                                // blyj "0" or "1" is an opinion mode, not a field. Any other value
                                // is split, and the part after the first "|" is the opinion field
                                // key.
                                if (blyj.length() > 0 && !"0".equals(blyj) && !"1".equals(blyj)) {
                                    String[] blyjs = js.getString("blyj").split("\\|");
                                    blyjZDKey = blyjs[1];
                                } else {
                                    blyjZDKey = blyj;
                                }
                            } catch (Exception e) {
                            }
                        }
                        listView[currIndex].setVisibility(View.VISIBLE);

                        // A new list replaces the old one on every page-0 load. If hbString or
                        // zcArray is missing, the catch leaves the list with whatever entries were
                        // built before the error.
                        saveLimits = new ArrayList<FormInfoSaveLimitBean>();
                        try {
                            // 获取组合方式
                            String hbString = js.getString("hbString");
                            // 进行拆分，若有n个值则有n-1个组合方式
                            String[] hbStrings = hbString.split(",");
                            // 组合条件数据
                            JSONArray jaZc = js.getJSONArray("zcArray");
                            for (int i = 0; i < jaZc.length(); i++) {
                                FormInfoSaveLimitBean saveLimitBean = new FormInfoSaveLimitBean();
                                JSONObject jo = js.getJSONArray("zcArray").getJSONObject(i);
                                saveLimitBean.setFh(jo.getString("fh"));
                                saveLimitBean.setMs(jo.getString("ms"));
                                saveLimitBean.setTjz(jo.getString("tjz"));
                                saveLimitBean.setZd(jo.getString("zd"));
                                // hbString "&,|" with three zcArray entries gives the relations
                                // null, "&" and "|", because n conditions have n-1 separators.
                                if (i == 0) {
                                    saveLimitBean.setRelationship(null);
                                } else {
                                    saveLimitBean.setRelationship(hbStrings[i - 1]);
                                }
                                saveLimits.add(saveLimitBean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // isgl makes every field editable. It is passed to matchJson as sggs.
                        boolean isgl = false;
                        try {
                            isgl = js.getBoolean("isgl");
                        } catch (Exception e) {
                        }

                        // Detail-table data is optional. When present, congBiaoArray appends those
                        // tables to the field list.
                        JSONArray jsonFormDatas = null;
                        try {
                            jsonFormDatas = js.getJSONArray("JFormData1");
                        } catch (Exception e) {
                        }
                        // 解析表单数据
                        listBean = matchJson(jsonArrs[currIndex], isgl, jsonFormDatas);
                        // 进行数据的组装，并加载到界面
                        processFormInfoAdapter = new ProcessFormInfoAdapter(InitiateProcessFromInfoActivity.this, listBean, isFromProcess);
                        // Reset on each page-0 load. The adapter's setFuJianViewOnClick calls fill
                        // these maps again while it builds its views.
                        fuJianListBeanMap = new HashMap<String, ArrayList<FuJianInfoBean>>();
                        fuJianTextMap = new HashMap<String, TextView>();
                        // 以下执法文书类表单在菜单中加入法律法规及打印预览
                        if (!"Zljdlxshtzs".equals(joXinxi.getString("bywmc")) && !"Zjycxxzcfjds42".equals(joXinxi.getString("bywmc")) && !"Zxxdjbczjtzs".equals(joXinxi.getString("bywmc")) && !"Zcfkyjds".equals(joXinxi.getString("bywmc")) && !"Zsdhz".equals(joXinxi.getString("bywmc"))) {
                            ((LinearLayout) listView[currIndex]).addView(processFormInfoAdapter.getView());
                        } else {
                            // Five bywmc values get the print menu instead of the plain form view.
                            // The law item is added for all of them except Zsdhz, and the receipt
                            // print for all except Zjycxxzcfjds42.
                            if (!"Zsdhz".equals(joXinxi.getString("bywmc"))) {
                                menu.add(0, R.string.formFalvFaGui, 5, getString(R.string.formFalvFaGui));
                            }
                            menu.add(0, R.string.formDaYinYuLan, 6, getString(R.string.formDaYinYuLan));
                            try {
                                if (!"Zjycxxzcfjds42".equals(joXinxi.getString("bywmc"))) {
                                    menu.add(0, R.string.formSDHZDaYinYuLan, 7, getString(R.string.formSDHZDaYinYuLan));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ((LinearLayout) listView[currIndex]).addView(processFormInfoAdapter.getView(joXinxi.getString("bywmc")));
                        }
                        // 办公流程中的左侧菜单
                        LeftMenuListAdapter banGongAdapter = new LeftMenuListAdapter(InitiateProcessFromInfoActivity.this, listMenuBanGong);
                        // Fills the office menu from listMenuBanGong, then sizes both left lists
                        // together.
                        leftListBanGong.setAdapter(banGongAdapter);
                        banGongAdapter.setListViewHeightBasedOnChildren(leftListBanGong);
                        leftListBanGong.setOnItemClickListener(new ListMenuBanGongOnItemClickListener());
                        OAUtil.setCaiDanListViewHeight(leftListCaiDan, leftListBanGong);

                    } else if (currIndex == 1) {
                        // Record page. When xxzt is "0" or "结束", a plain string "流程已结束" is
                        // appended as the last row for the record adapter.
                        jsonArrs[currIndex] = js.getJSONArray("List");

                        if ("0".equals(joXinxi.getString("xxzt")) || "结束".equals(joXinxi.getString("xxzt"))) {
                            jsonArrs[currIndex].put("流程已结束");
                        }
                        // The record adapter also receives the current bzh.
                        FormBanLiJiLuInfoListViewAdapter bl = new FormBanLiJiLuInfoListViewAdapter(InitiateProcessFromInfoActivity.this, jsonArrs[currIndex], joXinxi.getString("bzh"));
                        ((ListView) listView[currIndex]).setAdapter(bl);
                    } else if (currIndex == 2) {
                        if (screeNum == 3) {
                            // The flow list is turned into beans and sorted by wzh before display.
                            // An entry without wzh uses its integer xm instead.
                            jsonArrs[currIndex] = js.getJSONArray("LCList");
                            FormInfoLiuChengMiaoShuBean[] byInfoLCMSBeans = new FormInfoLiuChengMiaoShuBean[jsonArrs[currIndex].length()];
                            for (int i = 0; i < jsonArrs[currIndex].length(); i++) {
                                FormInfoLiuChengMiaoShuBean byInfoLCMSBean = new FormInfoLiuChengMiaoShuBean();
                                byInfoLCMSBean.setDwbm(jsonArrs[currIndex].getJSONObject(i).getString("dwbm"));
                                byInfoLCMSBean.setXm(jsonArrs[currIndex].getJSONObject(i).getInt("xm"));
                                byInfoLCMSBean.setZw(jsonArrs[currIndex].getJSONObject(i).getString("zw"));
                                try {
                                    byInfoLCMSBean.setWzh(jsonArrs[currIndex].getJSONObject(i).getInt("wzh"));
                                } catch (Exception e) {
                                    byInfoLCMSBean.setWzh(jsonArrs[currIndex].getJSONObject(i).getInt("xm"));
                                }
                                byInfoLCMSBeans[i] = byInfoLCMSBean;
                            }
                            Arrays.sort(byInfoLCMSBeans, new ByLCMSComparator());
                            FormLiuchengInfoListViewAdapter sb = new FormLiuchengInfoListViewAdapter(InitiateProcessFromInfoActivity.this, byInfoLCMSBeans);
                            ((ListView) listView[currIndex]).setAdapter(sb);
                        } else if (screeNum == 4) {
                            // 填充下一步骤列表
                            JSONArray jsonArray = js.getJSONArray("XybzList");
                            // Send page. The next-step list is stored in slot 2 so the step is not
                            // requested again on later visits.
                            jsonArrs[currIndex] = jsonArray;
                            //显示提醒Layout和提交办件
                            banLiTZJBRLay.setVisibility(View.VISIBLE);

                            // bltx from the reply decides whether the reminder row is shown. The
                            // next-step listener checks the same flag whenever a step is chosen.
                            if (js.getBoolean("bltx")) {
                                banLiBLTXLay.setVisibility(View.VISIBLE);
                            } else {
                                banLiBLTXLay.setVisibility(View.GONE);
                            }

                            // 预填办理意见内容，光标移到末尾
                            try {
                                // A non-empty blyjnr pre-fills the form opinion box and places the
                                // cursor at the end of the text.
                                String blyjnr = js.getString("blyjnr");
                                if (blyjnr.length() > 0) {
                                    bDBLYJ.setText(blyjnr);
                                    CharSequence text = bDBLYJ.getText();
                                    if (text instanceof Spannable) {
                                        Spannable spanText = (Spannable) text;
                                        Selection.setSelection(spanText, text.length());
                                    }
                                }
                            } catch (Exception e) {
                            }

                            // blyj selects where the opinion goes. "0" shows the free opinion box,
                            // "1" shows none, and a value such as "2|fieldA" takes the text from
                            // index 2 on ("fieldA") and labels the form opinion row with that
                            // field's name.
                            String blfs = js.getString("blyj");
                            tuiHuiBLYJLay.setVisibility(View.VISIBLE);
                            if (blfs.length() > 0) {
                                if ("0".equals(blfs)) {
                                    // 显示办件意见文本
                                    banLiYJLay.setVisibility(View.VISIBLE);
                                    tuiHuiBLYJLay.setVisibility(View.GONE);
                                } else if ("1".equals(blfs)) {
                                    banLiYJLay.setVisibility(View.GONE);
                                } else {
                                    String blyjzdkey = blfs.substring(2);
                                    banLiYJLay.setVisibility(View.GONE);
                                    if (listBean != null) {
                                        for (FormInfoListItemBean bean1 : listBean) {
                                            if (blyjzdkey.equals(bean1.getKey())) {
                                                biaoDanbanLiYJLay.setVisibility(View.VISIBLE);
                                                bdBLYJTextView.setText(bean1.getValue() + ":");
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else {
                                biaoDanbanLiYJLay.setVisibility(View.GONE);
                                banLiYJLay.setVisibility(View.GONE);
                            }
                            // 下一步骤操作选择
                            xybzMcList.clear();
                            // The four lists are cleared together and refilled in the same loop,
                            // so index i always refers to the same next step in each of them.
                            xybzIdList.clear();
                            list4peopleName.clear();
                            List4peopleNameId.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                list4peopleName.add(jsonObject.getString("mrjbrxm"));
                                List4peopleNameId.add(jsonObject.getString("mrjbrid"));
                                xybzMcList.add(jsonObject.getString("mc"));
                                xybzIdList.add(jsonObject.getString("bzh"));
                            }

                            // The first step's default person is preselected and shown as a hint,
                            // not as field text. With no steps, the person is empty.
                            if (jsonArray.length() > 0) {
                                peopleName = list4peopleName.get(0);
                                peopleNameId = List4peopleNameId.get(0);
                                ryText.setHint(list4peopleName.get(0));
                            } else {
                                peopleName = "";
                                peopleNameId = "";
                                ryText.setText("");
                            }

                            // The spinner's labels and values come from the step lists. The value
                            // of each entry is the step's bzh.
                            ArrayAdapter<String> adapterXYBZ = new ArrayAdapter<String>(InitiateProcessFromInfoActivity.this, R.layout.public_text_item, xybzMcList);
                            String[] servcieTextList = new String[xybzIdList.size()];
                            String[] services = new String[xybzIdList.size()];
                            for (int i = 0; i < xybzIdList.size(); i++) {
                                servcieTextList[i] = xybzMcList.get(i);
                                services[i] = xybzIdList.get(i);
                            }
                            adapterXYBZ.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            xybzSpinner.setText(servcieTextList);
                            xybzSpinner.setValue(services);
                            xybzSpinner.setAdapter(adapterXYBZ);
                            xybzSpinner.setOnItemSelectedListener(new xybzSpinnerSelectedListener());

                            // A first step whose id trims to "0" is treated as the current step:
                            // the label changes and the urgency and person rows are hidden.
                            if (xybzIdList.size() > 0 && "0".equals(xybzIdList.get(0).trim())) {
                                text_xybz.setText("当前流程步骤:");
                                banLiHJLay.setVisibility(View.GONE);
                                banLiXuanZeLay.setVisibility(View.GONE);
                            }
                        }
                        // The send page stays hidden until its first reply has been applied.
                        viewFaSong.setVisibility(View.VISIBLE);
                    } else if (currIndex == 3) {
                        // Flow page of 4-page mode, built the same way as the 3-page flow page.
                        jsonArrs[currIndex] = js.getJSONArray("LCList");
                        FormInfoLiuChengMiaoShuBean[] byInfoLCMSBeans = new FormInfoLiuChengMiaoShuBean[jsonArrs[currIndex].length()];
                        for (int i = 0; i < jsonArrs[currIndex].length(); i++) {
                            FormInfoLiuChengMiaoShuBean byInfoLCMSBean = new FormInfoLiuChengMiaoShuBean();
                            byInfoLCMSBean.setDwbm(jsonArrs[currIndex].getJSONObject(i).getString("dwbm"));
                            byInfoLCMSBean.setXm(jsonArrs[currIndex].getJSONObject(i).getInt("xm"));
                            byInfoLCMSBean.setZw(jsonArrs[currIndex].getJSONObject(i).getString("zw"));
                            try {
                                byInfoLCMSBean.setWzh(jsonArrs[currIndex].getJSONObject(i).getInt("wzh"));
                            } catch (Exception e) {
                                byInfoLCMSBean.setWzh(jsonArrs[currIndex].getJSONObject(i).getInt("xm"));
                            }
                            byInfoLCMSBeans[i] = byInfoLCMSBean;
                        }
                        Arrays.sort(byInfoLCMSBeans, new ByLCMSComparator());
                        FormLiuchengInfoListViewAdapter sb = new FormLiuchengInfoListViewAdapter(InitiateProcessFromInfoActivity.this, byInfoLCMSBeans);
                        ((ListView) listView[currIndex]).setAdapter(sb);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    proBar.setProgress(100);
                    proBar.dismiss();
                }
            }
        }
    }

    /**
     * json数据转成bean
     */
    public List<FormInfoListItemBean> matchJson(JSONArray value, Boolean sggs, JSONArray dataJSONArray) {
        // Turns the page-0 field entries into beans, sets labels, edit rights, opinion lists and
        // attachment kinds, sorts them, and appends the detail tables. A field that fails to parse
        // is skipped and the rest are still read.
        List<FormInfoListItemBean> listData = new ArrayList<FormInfoListItemBean>();
        FormInfoListItemBean info;
        // The last entry is not read as a field. It is the entry that the page-0 handler requires
        // to carry bd.
        for (int i = 0; i < value.length() - 1; i++) {
            try {

                JSONObject json = value.getJSONObject(i);

                info = new FormInfoListItemBean();
                String zdywm = json.getString("zdywm");
                // srxsfsyw marks special field kinds by tag: [swzw] and [fwzw] for the main text,
                // [ffjj] and [fjyh] for attachments. The value is trimmed before any comparison.
                String srxsfs = json.getString("srxsfsyw").trim();
                if ("[swzw]".equals(srxsfs)) {
                    info.setValue("正文");
                } else if ("[fwzw]".equals(srxsfs)) {
                    info.setValue("正文");
                }
                info.setKey(zdywm);
                try {
                    info.setShow(json.getBoolean("isShow"));
                } catch (Exception e) {
                }
                info.setEdit(json.getBoolean("kbj"));
                // sggs makes the field editable whatever kbj says.
                if (sggs) {
                    info.setEdit(true);
                }
                info.setSrxsfsyw(srxsfs);
                info.setQzsz(json.getString("qzsz"));
                // 设置是否必填
                info.setBt(json.getBoolean("bt"));
                // 设置长度
                info.setCd(json.getInt("cd"));
                // 字段类型
                info.setZdlxyw(json.getString("zdlxyw"));
                // 设置办件类型
                info.setBywmc(joXinxi.getString("bywmc"));

                String showValue = json.getString("showValue");
                // After process death, the value the user had typed replaces the server's
                // showValue, matched by field key.
                if (savedInstanceState != null) {
                    Bundle bundle = savedInstanceState.getBundle("showValue");
                    String zd = bundle.getString(zdywm);
                    if (zd != null) {
                        showValue = zd;
                    }
                }
                info.setShowValue(showValue);
                info.setFJID(json.getString("ewsj"));
                info.setBlyj("");
                info.setBlyjFlag(false);
                info.setCheckFlag(json.getInt("check"));
                // A non-empty showValue is tried as a JSON array of opinion entries. If it does
                // not parse as one, the exception is swallowed and the text stays a plain value.
                if (showValue.length() > 0) {
                    // 办理意见，单选和多选的支持情况
                    try {
                        ArrayList<FormInfoListItemBean.FormBanLiYiJian> formBanLiYJs = new ArrayList<FormInfoListItemBean.FormBanLiYiJian>();
                        // Each entry gives the text, its qx right, the time (with "/" changed to
                        // "-") and the handler name. A qx of "修改" or "常用语", or sggs, makes the
                        // whole field editable.
                        JSONArray jsonArray = new JSONArray(showValue);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            FormInfoListItemBean.FormBanLiYiJian formBanLiYJ = info.new FormBanLiYiJian();
                            formBanLiYJ.setBlNr(jsonObject.getString("blyj"));
                            formBanLiYJ.setEditFlag(jsonObject.getString("qx"));
                            formBanLiYJ.setTime(jsonObject.getString("jssj").replaceAll("/", "-"));    // 转换时间格式
                            formBanLiYJ.setPeopleName(jsonObject.getString("blrxm"));
                            //判断历史承办意见是否可以操作或者修改
                            if (sggs || "修改".equals(jsonObject.getString("qx")) || "常用语".equals(jsonObject.getString("qx"))) {
                                info.setEdit(true);
                            }
                            // id 可能不存在
                            try {
                                formBanLiYJ.setId(jsonObject.getString("id"));
                            } catch (Exception e) {
                            }
                            formBanLiYJs.add(formBanLiYJ);
                        }
                        // 重新进行排序
                        Collections.sort(formBanLiYJs);
                        info.setFormBanLiYJs(formBanLiYJs);
                        // A parsed opinion list marks the field as an opinion field, except for
                        // [fjyh] attachment fields, whose showValue is also a JSON array.
                        if (!"[fjyh]".equals(srxsfs)) {
                            info.setBlyjFlag(true);
                        }
                    } catch (Exception e) {
                    }
                }
                // 指定的办理意见字段
                if (info.getKey().equals(blyjZDKey)) {
                    // The opinion field named by the reply is marked as the opinion target, and
                    // under sggs it is also editable.
                    info.setBlyj(blyjZDKey);
                    info.setBlyjFlag(true);
                    if (sggs) {
                        info.setEdit(true);
                    }
                }
                // 正文、附件类字段的默认名称和类型
                try {
                    // Main-text and attachment fields get a default label and an attachment type.
                    // The server label read next replaces the default when it is non-empty.
                    if ("[ffjj]".equals(srxsfs)) {
                        info.setValue("附件");
                        info.setFjType("fj");
                    } else if ("[swzw]".equals(srxsfs)) {
                        info.setValue("正文");
                        info.setFjType("swzw");
                    } else if ("[fwzw]".equals(srxsfs)) {
                        info.setValue("正文");
                        info.setFjType("fwzw");
                    } else if ("[fjyh]".equals(srxsfs)) {
                        info.setValue("附件");
                        info.setFjType("fj");
                    }
                } catch (Exception e) {
                }
                // The label is value when that is non-empty, otherwise zdzwm. This overwrites any
                // default label set above.
                String bmd = json.getString("value");
                String bmdText = json.getString("zdzwm");
                if (bmd.length() > 0) {
                    info.setValue(bmd);
                } else {
                    info.setValue(bmdText);
                }
                // 设置文字号，为空时排在最后
                String wzh = json.getString("wzh").trim();
                // Numeric wzh orders the fields. An empty one gets 9999999.
                if (wzh.length() > 0) {
                    info.setWzh(Integer.parseInt(wzh));
                } else {
                    info.setWzh(9999999);
                }
                // 判断字段颜色
                if (json.getString("isRed").length() > 0) {
                    // isRed and isfj may be empty strings, and an empty string counts as false.
                    // Otherwise the key is read as a boolean.
                    if (json.getBoolean("isRed")) {
                        info.setRed(true);
                    } else {
                        info.setRed(false);
                    }
                } else {
                    info.setRed(false);
                }
                if (json.getString("docolor").length() > 0) {
                    info.setDocolor(json.getString("docolor"));
                }

                if (json.getString("isfj").length() > 0) {
                    if (json.getBoolean("isfj")) {
                        info.setFJ(true);
                    } else {
                        info.setFJ(false);
                    }
                } else {
                    info.setFJ(false);
                }
                // Main-text and attachment fields are always treated as attachments. When isfj was
                // false and both server labels were empty, the default label "附件" or "正文" is
                // restored first.
                if ("[swzw]".equals(srxsfs) || "[ffjj]".equals(srxsfs) || "[fwzw]".equals(srxsfs) || "[fjyh]".equals(srxsfs)) {
                    if (!info.isFJ() && (info.getValue() == null || info.getValue().length() == 0)) {
                        if ("[ffjj]".equals(srxsfs) || "[fjyh]".equals(srxsfs)) {
                            info.setValue("附件");
                        } else {
                            info.setValue("正文");
                        }
                    }
                    try {
                        info.setFJ(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // 只有详细页时仅保留附件类字段
                if (screeNum == 1) {
                    // Depends on screeNum having been set before this call. In details-only mode
                    // only attachment fields are kept.
                    if (info.isFJ()) {
                        listData.add(info);
                    }
                } else {
                    listData.add(info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 进行排序
        Collections.sort(listData);
        // Detail tables are appended after sorting, so they always follow the sorted fields.
        if (dataJSONArray != null && dataJSONArray.length() > 0) {
            listData = congBiaoArray(dataJSONArray, listData, sggs);
        }
        return listData;
    }

    /**
     * 处理从表数据，并缓存到 congBiaoMaps。
     *
     * @param json   从表数据
     * @param zdMaps 字段列表
     * @param sggs   是否可编辑
     * @return 加入从表项后的字段列表
     */
    private List<FormInfoListItemBean> congBiaoArray(JSONArray json, List<FormInfoListItemBean> zdMaps, boolean sggs) {
        // Each entry of the detail-table data has bywmc, glmc and a "date" array. It becomes one
        // field bean tagged [congBiaoData], and a reduced copy is cached in congBiaoMaps under
        // bywmc.
        for (int i = 0; i < json.length(); i++) {
            try {
                String bywmc = json.getJSONObject(i).getString("bywmc");
                // 先设置业务名称，然后在组装数据
                String glmc = json.getJSONObject(i).getString("glmc");
                FormInfoListItemBean info = new FormInfoListItemBean();
                info.setBywmc(bywmc);
                info.setSrxsfsyw("[congBiaoData]");
                info.setValue(glmc);
                info.setEdit(sggs);
                info.setBlyj("");
                info.setBlyjFlag(false);
                // The bean's showValue is the whole "date" array as JSON text. The cached copy
                // keeps only zdywm, check and the showValue array of each column.
                info.setShowValue(json.getJSONObject(i).getJSONArray("date").toString());
                JSONArray jsonArray = json.getJSONObject(i).getJSONArray("date");
                JSONObject js = new JSONObject();
                js.put("bywmc", bywmc);
                JSONArray jsonArray1 = new JSONArray();
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject js1 = new JSONObject();
                    js1.put("zdywm", json.getJSONObject(i).getJSONArray("date").getJSONObject(j).getString("zdywm"));
                    js1.put("check", json.getJSONObject(i).getJSONArray("date").getJSONObject(j).getString("check"));
                    js1.put("showvalue", json.getJSONObject(i).getJSONArray("date").getJSONObject(j).getJSONArray("showValue"));
                    jsonArray1.put(js1);
                }
                js.put("datas", jsonArray1);
                // The cached copy has the shape {bywmc, datas:[{zdywm, check, showvalue}]}. The
                // lowercase showvalue key is the one setOnClickTOCB reads back. A later entry with
                // the same bywmc replaces an earlier one.
                congBiaoMaps.put(bywmc, js);
                zdMaps.add(info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return zdMaps;
    }

    /**
     * 处理各子页面返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Merges the results of the screens this page starts: 1 person picker, 2 attachments, 3
        // detail table, 4 law page, 5 field text, and 14/15 Bluetooth enabling for printing.
        super.onActivityResult(requestCode, resultCode, data);

        // Re-enables the person picker after any return from it, including a cancel, so the next
        // touch can open it again.
        if (requestCode == 1) {
            ryTouchFlag = true;
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == 1 && data != null) {
                // 姓名
                peopleName = data.getStringExtra("peopleName");
                peopleNameId = data.getStringExtra("peopleId");
                // Replaces the person stored at the current step's index in both parallel lists.
                // Switching to another step and back then shows the chosen person again.
                list4peopleName.remove(xzbzValue);
                List4peopleNameId.remove(xzbzValue);

                list4peopleName.add(xzbzValue, peopleName);
                List4peopleNameId.add(xzbzValue, peopleNameId);
                ryText.setHint(peopleName);

                ryTouchFlag = true;
            } else if (requestCode == 2 && data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The attachment page can assign a new record id. It is kept so the save uses
                    // the same id the attachments were stored under.
                    formXXID = bundle.getString("wjsfId");
                    ArrayList<FuJianInfoBean> list = fuJianListBeanMap.get(key);
                    // Clears the field's list in place. The map keeps the same list object, and
                    // the counter is set from the rebuilt contents.
                    list.clear();
                    String[] fuJianList = bundle.getStringArray("fuJianList");
                    for (int i = 0; i < fuJianList.length; i++) {
                        // Each string has the form id&&name&&type&&path&&flag, optionally followed
                        // by &&scqx. This is the same format setFuJianViewOnClick sends, so
                        // "7&&a.doc&&&&/x/a.doc&&1&&0" gives id 7 and flag 1.
                        String[] temp = fuJianList[i].split("&&");
                        FuJianInfoBean fuJianInfoBean = new FuJianInfoBean();
                        fuJianInfoBean.setId(temp[0]);
                        fuJianInfoBean.setName(temp[1]);
                        fuJianInfoBean.setType(temp[2]);
                        fuJianInfoBean.setUri(Uri.parse(temp[3]));
                        fuJianInfoBean.setFileFlag(Integer.parseInt(temp[4]));
                        try {
                            if (temp.length > 5) {
                                fuJianInfoBean.setScqx(Integer.parseInt(temp[5]));
                            }
                        } catch (Exception e) {
                        }
                        list.add(fuJianInfoBean);
                    }
                    // The counter is blank for no attachments and shows the number otherwise.
                    TextView view = fuJianTextMap.get(key);
                    int fjSize = list.size();
                    if (fjSize == 0) {
                        view.setText("");
                    } else {
                        view.setText(fjSize + "");
                    }
                }
                // Cleared after use so a later result cannot be filed under a stale field key.
                key = "";
            } else if (requestCode == 3 && data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String key = bundle.getString("key");
                    String value = bundle.getString("value");
                    try {
                        // The detail-table page returns its bywmc and the full edited table JSON,
                        // which replace the cached table that the next save sends.
                        congBiaoMaps.put(key, new JSONObject(value));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == 4 && data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String key = bundle.getString("json");
                    try {
                        JSONObject json = new JSONObject(key);
                        // Copies five values from the law page into the fields that the flfghq
                        // configuration names. For example, the config key wftk selects the target
                        // field, and the reply's wftk value is written into it.
                        setFLFG(new String[]{"wfxwids", "id"}, json);
                        setFLFG(new String[]{"wftk", "wftk"}, json);
                        setFLFG(new String[]{"wfxw", "name"}, json);
                        setFLFG(new String[]{"cftk", "cftk"}, json);
                        setFLFG(new String[]{"cfgd", "cfgd"}, json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == 5 && data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String nr = bundle.getString("nr");
                    String key = bundle.getString("key");
                    // Writes text returned for a field straight into that field's bean by key.
                    FormInfoListItemBean formListItemBean = processFormInfoAdapter.getZdMaps().get(key);
                    formListItemBean.setShowValue(nr);
                }
            }
        }
        // Checked whether or not the result was RESULT_OK. The retry depends only on whether
        // Bluetooth is actually on afterwards.
        if (requestCode == 14) {
            if (BluetoothUtil.isOpen()) {
                butSave(4);
            } else {
                Toast.makeText(InitiateProcessFromInfoActivity.this, "蓝牙没有打开，无法打印", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 15) {
            if (BluetoothUtil.isOpen()) {
                butSave(5);
            } else {
                Toast.makeText(InitiateProcessFromInfoActivity.this, "蓝牙没有打开，无法打印", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 设置法律法规的值
     *
     * @param keys keys[0]：flfghq 配置中对应字段的键，keys[1]：返回数据中的键
     * @param json 法律法规页面返回的数据
     */
    private void setFLFG(String[] keys, JSONObject json) {
        // The flfghq field's showValue is a JSON object that maps keys[0] to a field key. A config
        // {"wfxw":"f9"} with keys {"wfxw","name"} writes json.name into field f9. A target field
        // that does not exist is skipped.
        try {
            HashMap<String, FormInfoListItemBean> zdMaps = processFormInfoAdapter.getZdMaps();
            FormInfoListItemBean formListItemBean = zdMaps.get("flfghq");
            String flfghq = formListItemBean.getShowValue();
            JSONObject jsonObject = new JSONObject(flfghq);
            String zdywm = jsonObject.getString(keys[0]);
            if (zdywm != null) {
                FormInfoListItemBean formFLFGListItemBean = zdMaps.get(zdywm);
                if (formFLFGListItemBean == null) {
                    return;
                }
                // A field with a visible EditText is updated on screen. Otherwise only its stored
                // showValue changes.
                if (formFLFGListItemBean.getView() != null && formFLFGListItemBean.getView() instanceof EditText) {
                    ((EditText) formFLFGListItemBean.getView()).setText(json.getString(keys[1]));
                } else {
                    formFLFGListItemBean.setShowValue(json.getString(keys[1]));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化附件字段的附件列表，并绑定点击进入附件页面
     *
     * @param view     显示附件数量的控件
     * @param formBean 附件字段
     */
    public void setFuJianViewOnClick(TextView view, final FormInfoListItemBean formBean) {
        // Called while field views are built. It lazily creates the two maps so it also works
        // before the page-0 handler has reset them.
        if (fuJianListBeanMap == null) {
            fuJianListBeanMap = new HashMap<String, ArrayList<FuJianInfoBean>>();
            fuJianTextMap = new HashMap<String, TextView>();
        }
        // An existing list for the key is reused and appended to, and the counter view is
        // registered under the same key.
        ArrayList<FuJianInfoBean> list = fuJianListBeanMap.get(formBean.getKey());
        if (list == null) {
            list = new ArrayList<FuJianInfoBean>();
            fuJianListBeanMap.put(formBean.getKey(), list);
        }
        fuJianTextMap.put(formBean.getKey(), view);
        // [fjyh] fields hold a JSON array with fjpath, fjmc, id and scqx. scqx "true" gives delete
        // right 1, and any other value gives 0.
        if ("[fjyh]".equals(formBean.getSrxsfsyw())) {
            try {
                JSONArray jsonArray = new JSONArray(formBean.getShowValue());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    FuJianInfoBean fuJianInfoBean = new FuJianInfoBean();
                    fuJianInfoBean.setUri(Uri.parse(jsonObject.getString("fjpath")));
                    fuJianInfoBean.setType("");
                    fuJianInfoBean.setName(jsonObject.getString("fjmc"));
                    fuJianInfoBean.setId(jsonObject.getString("id"));
                    fuJianInfoBean.setFileFlag(1);
                    if ("true".equals(jsonObject.getString("scqx"))) {
                        fuJianInfoBean.setScqx(1);
                    } else {
                        fuJianInfoBean.setScqx(0);
                    }
                    list.add(fuJianInfoBean);
                }
                if (jsonArray.length() > 0) {
                    view.setText("" + jsonArray.length());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (formBean.getShowValue().length() > 0) {
            // 附件路径与附件 id 均以 | 分隔
            String[] paths = formBean.getShowValue().split("\\|");
            // Paths and ids are split on "|" and paired by position. "a/b/c.doc|d/e.pdf" with ids
            // "1|2" gives c.doc with id 1 and e.pdf with id 2. A path with no matching id keeps no
            // id.
            String[] ids = formBean.getFJID().split("\\|");
            if (paths.length > 0) {
                for (int i = 0; i < paths.length; i++) {
                    FuJianInfoBean fuJianInfoBean = new FuJianInfoBean();
                    // The file name is the last "/" segment of the path.
                    String[] pathParts = paths[i].split("\\/");
                    fuJianInfoBean.setUri(Uri.parse(paths[i]));
                    fuJianInfoBean.setType("");
                    if (pathParts.length > 0) {
                        fuJianInfoBean.setName(pathParts[pathParts.length - 1]);
                    }
                    if (i < ids.length) {
                        fuJianInfoBean.setId(ids[i]);
                    }
                    fuJianInfoBean.setFileFlag(1);
                    list.add(fuJianInfoBean);
                }
                view.setText("" + list.size());
            }
        }
        // Opens the attachment page with request code 2. The current list is sent in the string
        // format that onActivityResult parses back.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The attachment page needs a record id to store files under, so a UUID is created
                // here when the form has none yet.
                if (formXXID == null || formXXID.length() == 0) {
                    formXXID = UUID.randomUUID().toString();
                }
                key = formBean.getKey();
                Intent intent = new Intent(InitiateProcessFromInfoActivity.this, NeiBuYouJian_Xie_FuJianActivity.class);
                Bundle bundle = new Bundle();
                // Attachment type 1 marks [fjyh] fields and 0 marks all other attachment fields.
                if ("[fjyh]".equals(formBean.getSrxsfsyw())) {
                    bundle.putInt("fuJianType", 1);
                } else {
                    bundle.putInt("fuJianType", 0);
                }
                bundle.putString("wjsfId", formXXID);
                String[] fuJianList = new String[fuJianListBeanMap.get(formBean.getKey()).size()];
                for (int i = 0; i < fuJianListBeanMap.get(formBean.getKey()).size(); i++) {
                    FuJianInfoBean fuJianInfoBean = fuJianListBeanMap.get(formBean.getKey()).get(i);
                    // id&&名称&&类型&&路径&&文件标识&&删除权限
                    fuJianList[i] = fuJianInfoBean.getId() + "&&" + fuJianInfoBean.getName() + "&&" + fuJianInfoBean.getType() + "&&"
                            + fuJianInfoBean.getUri().getPath() + "&&" + fuJianInfoBean.getFileFlag() + "&&" + fuJianInfoBean.getScqx();
                }
                bundle.putStringArray("fuJianList", fuJianList);
                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
            }
        });
    }

    /**
     * Moves the pager to a fixed page index. Tab clicks then reach onPageSelected like swipes do.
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

    /**
     * 进行设置从表数据
     *
     * @param cbName 从表名称
     * @param key    业务名称
     * @param value  从表数据
     */
    public void setOnClickTOCB(String cbName, String key, String value) {
        // Opens the detail-table page with request code 3. An empty column list shows a toast
        // instead.
        HashMap<String, String> cbMap = new HashMap<String, String>();
        try {
            // value is the column list of one table. Every column must carry a showValue array,
            // and a missing one throws and stops the jump.
            JSONArray jsonArray = new JSONArray(value);
            if (jsonArray.length() > 0) {
                // 绑定历史纪录
                if (congBiaoMaps.get(key) != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // 每项须带有 showValue 数组
                        jsonArray.getJSONObject(i).getJSONArray("showValue");
                        // When the table is cached, each column's showValue is replaced by the
                        // cached showvalue of the column with the same zdywm, so edits made
                        // earlier are shown again.
                        JSONArray jsonArray2 = congBiaoMaps.get(key).getJSONArray("datas");
                        for (int j = 0; j < jsonArray2.length(); j++) {
                            if (jsonArray2.getJSONObject(j).getString("zdywm").equals(jsonArray.getJSONObject(i).getString("zdywm"))) {
                                // 绑定data数组
                                jsonArray.getJSONObject(i).put("showValue", jsonArray2.getJSONObject(j).getJSONArray("showvalue"));
                            }
                        }
                    }

                }
                // The page receives the columns as JSON text, the table's bywmc, the mode and the
                // display name.
                cbMap.put("info", jsonArray.toString());
                cbMap.put("bywmc", key);
                cbMap.put("isFromProcess", isFromProcess + "");
                cbMap.put("cbName", cbName);
                activityJumpToResult(InitiateProcessFromInfoActivity.this, InitiateProcessFormInfoOFCongBiaoActivity.class, cbMap, 3);
            } else {
                Toast.makeText(InitiateProcessFromInfoActivity.this, "没有从表数据", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Nothing is saved until page 0 has loaded, since this reads the adapter and
        // jsonObjects[0]. Values are saved per field key, next to the raw page-0 response.
        if (processFormInfoAdapter == null || jsonObjects[0] == null) {
            super.onSaveInstanceState(outState);
            return;
        }
        // Saves every field's on-screen value under its key. matchJson puts these values back when
        // the cached reply is replayed.
        HashMap<String, FormInfoListItemBean> zdMaps = processFormInfoAdapter.getZdMaps();
        Iterator<String> iterator = zdMaps.keySet().iterator();
        Bundle bundle = new Bundle();
        while (iterator.hasNext()) {
            FormInfoListItemBean formListItemBean = zdMaps.get(iterator.next());
            bundle.putString(formListItemBean.getKey(), formListItemBean.getViewValue());
        }
        // The page-0 reply is stored as text. onCreate checks for this key to decide between
        // replaying it and requesting again.
        outState.putString("json", jsonObjects[0].toString());
        outState.putBundle("showValue", bundle);
        outState.putInt("isFromProcess", isFromProcess);
        outState.putString("formXXID", formXXID);
        super.onSaveInstanceState(outState);
    }

    /**
     * Detaches the adapter and removes the pages so the pager drops its references to the page
     * views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewPager != null) {
            viewPager.setAdapter(null);
            viewPager.removeAllViews();
        }
    }

    /**
     * Back first closes popSend and consumes the key. Otherwise it returns the follow state when
     * needed and finishes before passing the key on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // 判断是否为 popWindow 的界面情况，的情况下，直接关闭popWindow。
            if (popSend != null && popSend.isShowing()) {
                titleImage.setImageResource(R.drawable.icon_topbar_next_white);
                popSend.dismiss();
                return true;
            }

            if (isFromGuanZhu) {
                // 传递，是否进行关注
                Intent intent = new Intent();
                intent.putExtra("isGuanZhu", isGuanZhu);
                // 传递 position
                intent.putExtra("pos", pos);
                // 设置返回的信息
                setResult(RESULT_OK, intent);
            }
            this.finish();
        }
        // Reached after finish() for the back key, and for every other key.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The action bar menu stays empty. Operations live in the popRightTop popup.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Switches the send page between the send table and the return table, updates the title and
     * the check icons, and closes the chooser.
     */
    class popOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sendFenBie_lay:
                    textTitle.setText(formTitleTuiHui);
                    isTuiHui = true;
                    titleImage.setImageResource(R.drawable.icon_topbar_next_white);
                    popBLImge.setVisibility(View.INVISIBLE);
                    popTHImage.setVisibility(View.VISIBLE);
                    banLiTab.setVisibility(View.GONE);
                    tuiHuiTab.setVisibility(View.VISIBLE);
                    popSend.dismiss();
                    break;
                case R.id.sendPuTong_lay:
                    textTitle.setText(formTitleText);
                    isTuiHui = false;
                    titleImage.setImageResource(R.drawable.icon_topbar_next_white);
                    popBLImge.setVisibility(View.VISIBLE);
                    popTHImage.setVisibility(View.INVISIBLE);
                    banLiTab.setVisibility(View.VISIBLE);
                    tuiHuiTab.setVisibility(View.GONE);
                    popSend.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Office menu items are string resource ids. Only the follow and unfollow entries do anything,
     * and each click first closes the sliding menu.
     */
    class ListMenuBanGongOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            showContent();
            switch (parent.getId()) {
                case R.id.swMenu_listBanGong:
                    Integer item = (Integer) listMenuBanGong.get(position);
                    if (item == R.string.formGuanZhu) {
                        guanZhu("关注");
                    } else if (item == R.string.formQXGuanZhu) {
                        guanZhu("取消关注");
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Follow posts Tjgz with the user, the unit, the item keys and a category: "sw" becomes "收文",
     * "fw" becomes "发文", and any other value "自定义". Unfollow posts Qxgz with only the user and
     * xxid. On success each path swaps the follow menu item.
     */
    private void guanZhu(String flag) {
        if ("关注".equals(flag)) {
            // 关注
            proBar.setProgress(0);
            proBar.show();
            HashMap<String, String> paR7 = new HashMap<String, String>();
            paR7.put("yhid", bean.getYhId());
            paR7.put("dwid", bean.getDwId());
            try {
                try {
                    paR7.put("xxid", joXinxi.getString("xxid"));
                } catch (Exception e) {
                    paR7.put("xxid", joXinxi.getString("id"));
                }
                paR7.put("gzlid", joXinxi.getString("gzlid"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // The category stays empty when the item has no bywmc.
            String lb = "";
            try {
                lb = joXinxi.getString("bywmc");
                if ("sw".equals(lb)) {
                    lb = "收文";
                } else if ("fw".equals(lb)) {
                    lb = "发文";
                } else {
                    // 自定义
                    lb = "自定义";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            paR7.put("lb", lb);
            webServiceRun(paR7, "Tjgz", new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message m) {
                    String result2 = m.getData().getString("datasource");
                    if (WebHandler.handleMessage(result2, InitiateProcessFromInfoActivity.this, proBar)) {
                        JSONObject js2;
                        try {
                            js2 = new JSONObject(result2);
                            // On success the follow item is replaced by the unfollow item, so the
                            // menu always offers the opposite action.
                            if ("success".equals(js2.getString("result"))) {
                                isGuanZhu = true;
                                Menu menu = popRightTop.getMenu();
                                menu.removeItem(R.string.formGuanZhu);
                                menu.add(0, R.string.formQXGuanZhu, 0, getString(R.string.formQXGuanZhu));
                                proBar.setProgress(100);
                                proBar.dismiss();
                                Toast.makeText(InitiateProcessFromInfoActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                            } else {
                                proBar.setProgress(100);
                                proBar.dismiss();
                                Toast.makeText(InitiateProcessFromInfoActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            proBar.setProgress(100);
                            proBar.dismiss();
                            Toast.makeText(InitiateProcessFromInfoActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                        }

                    }
                    return false;
                }
            }));
        } else if ("取消关注".equals(flag)) {
            // 取消关注
            proBar.setProgress(0);
            proBar.show();
            HashMap<String, String> paR7 = new HashMap<String, String>();
            // The user id is read from LoginBean again instead of the bean field. Only the user
            // and the record are sent.
            paR7.put("yhid", LoginBean.getCurrentUserInfo(InitiateProcessFromInfoActivity.this).getYhId());
            try {
                paR7.put("xxid", joXinxi.getString("xxid"));
            } catch (JSONException e1) {
                try {
                    paR7.put("xxid", joXinxi.getString("id"));
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
            webServiceRun(paR7, "Qxgz", new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message m) {
                    String result2 = m.getData().getString("datasource");
                    if (activeIsFinish) {
                        return false;
                    }
                    if (WebHandler.handleMessage(result2, InitiateProcessFromInfoActivity.this, proBar)) {
                        JSONObject js2;
                        try {
                            js2 = new JSONObject(result2);
                            if ("success".equals(js2.getString("result"))) {
                                isGuanZhu = false;
                                Toast.makeText(InitiateProcessFromInfoActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                                Menu menu = popRightTop.getMenu();
                                menu.removeItem(R.string.formQXGuanZhu);
                                menu.add(0, R.string.formGuanZhu, 0, getString(R.string.formGuanZhu));
                                proBar.setProgress(100);
                                proBar.dismiss();
                            } else {
                                proBar.setProgress(100);
                                proBar.dismiss();
                                Toast.makeText(InitiateProcessFromInfoActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            proBar.setProgress(100);
                            proBar.dismiss();
                            Toast.makeText(InitiateProcessFromInfoActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                        }

                    }
                    return false;
                }
            }));
        }
    }

    /**
     * 办理退回人员的Bean类
     */
    class TuiHuiRenYuanBean {
        /**
         * Private fields are still read and written directly by the outer activity, because this
         * is an inner class.
         */
        private String id;
        private String name;
        private boolean isCheck;
    }

    /**
     * Stores the urgency position, an index into urgencyLevels.
     */
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            hjValue = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Opens XuanZePeopleActivity with request code 1 and the current choice. It is blocked by
     * ryTouchFlag until onActivityResult clears the flag.
     */
    class xuanZeRYOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (ryTouchFlag) {
                Intent intent = new Intent(InitiateProcessFromInfoActivity.this,
                        XuanZePeopleActivity.class);
                // xuanZeFlag 标明由本页面发起人员选择
                intent.putExtra("xuanZeFlag", "formInfoFaSong");

                intent.putExtra("peopleName", peopleName);
                intent.putExtra("peopleId", peopleNameId);
                startActivityForResult(intent, 1);
                ryTouchFlag = false;
            }
            // Returns false so the view still handles the touch normally.
            return false;
        }
    }

    // 监听选择办理步骤
    class xybzSpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        /**
         * Shows or hides the send rows for the chosen step, then loads that step's person from the
         * parallel lists into peopleName, peopleNameId and the hint.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            xzbzValue = position;
            banLiTZJBRLay.setVisibility(View.VISIBLE);

            // A step id of "0" hides reminder, notify, urgency and person, since no next handler
            // is chosen for it.
            if ("0".equals(xybzIdList.get(xzbzValue))) {
                banLiBLTXLay.setVisibility(View.GONE);
                banLiTZJBRLay.setVisibility(View.GONE);
                banLiHJLay.setVisibility(View.GONE);
                banLiXuanZeLay.setVisibility(View.GONE);
            } else {
                banLiXuanZeLay.setVisibility(View.VISIBLE);
                banLiHJLay.setVisibility(View.VISIBLE);
                try {
                    // The reminder row follows the bltx flag of the send page's stored reply, read
                    // from the current page's jsonObjects slot.
                    if (jsonObjects[currIndex].getBoolean("bltx")) {
                        banLiBLTXLay.setVisibility(View.VISIBLE);
                    } else {
                        banLiBLTXLay.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The person lists share the step index, so choosing step 2 restores the person last
            // picked or defaulted for step 2.
            peopleName = list4peopleName.get(xzbzValue);
            peopleNameId = List4peopleNameId.get(xzbzValue);
            ryText.setHint(list4peopleName.get(xzbzValue));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
