/*
 * Shows one form record fetched from a web service, lays its fields out with
 * ProcessFormInfoAdapter inside a ViewPager, and can build a printable HTML preview of it.
 * onCreate reads the selected item (joXinxi) and the logged-in user, then requests "getSDHDInfo"
 * through listHandler. FxbkLbHandler handles that first reply while currIndex is 0: it sets up the
 * page, reads the save rules (saveZDXS, blyjZDKey, saveLimits, sdhzgzlid) and turns JFormData into
 * beans with matchJson. Until that reply, processFormInfoAdapter is null and butSave does nothing.
 * butSave(4) checks the field values, posts "getZFJSDHZSave", writes the returned HTML to external
 * storage and opens DaYingWebViewActivity. onActivityResult merges what child screens return,
 * keyed by request codes 1 to 4, back into the shared maps and lists.
 */
package com.ixdeza.egmobile.activity.ZhiFaJu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.ixdeza.egmobile.activity.BasicActivity;
import com.ixdeza.egmobile.activity.InitiateProcessFormInfoOFCongBiaoActivity;
import com.ixdeza.egmobile.activity.NeiBuYouJian_Xie_FuJianActivity;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.activity.XuanZePeopleActivity;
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
import com.ixdeza.egmobile.util.FileUtils;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.util.WebHandler;
import com.ixdeza.egmobile.webservice.WebServiceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The side menu comes from SlidingFragmentActivity. webServiceRun, activityJump,
 * activityJumpToResult and activeIsFinish are used unqualified, so they come from the supertypes.
 */
public class SDHZActivity extends SlidingFragmentActivity implements BasicActivity {
    ListView leftListCaiDan;
    ListView leftListBanGong;
    private ViewPager viewPager;// 页卡内容
    ImageView titleImage;
    private TextView textView1, textView2, textView3, textViewFaSong;
    private ImageView imageView1, imageView2, imageView3, imageViewFaSong;
    private View view1, view2, view3, viewFaSong;// 各个页卡
    private List<View> views;// Tab页面列表
    /**
     * Also selects the slot of jsonObjects and jsonArrs that listHandler fills with a reply. The
     * form itself is built only when it is 0, which covers the first reply.
     */
    private int currIndex = 0;// 当前页卡编号
    private int bmpW;// 动画图片宽度
    private int offset = 0;// 动画图片偏移量
    /**
     * Beans produced by matchJson from the first reply, in sorted order, with sub-table entries
     * appended; handed to ProcessFormInfoAdapter.
     */
    private List<FormInfoListItemBean> listBean;

    /**
     * Null until the first reply is parsed. butSave returns at once while it is null. setFLFG
     * reads its zdMaps to find fields by key.
     */
    ProcessFormInfoAdapter processFormInfoAdapter;
    /**
     * One handler instance serves the getSDHDInfo, GBlRecord, GBlLc and BLXybz_Xz replies. Each
     * reply is stored under whatever currIndex holds when it arrives.
     */
    private FxbkLbHandler listHandler = new FxbkLbHandler();
    /**
     * Receives the reply to the "blwj" request sent by banLIWanBi.
     */
    private BLSureHandler blSureHandler = new BLSureHandler();
    /**
     * Shared progress dialog. Each request path shows it (progress 0) and the reply handlers
     * dismiss it, mostly in finally blocks.
     */
    ProgressDialog proBar;
    LoginBean bean;
    ProcessListItemBean processBean;
    String formTitleText, formTitleTuiHui;
    TextView text_xybz, titleHome, textViewBL, xery_text, textTitle;
    ImageView popBLImge, popTHImage;
    Switch tzjbrSwitch;
    SpinnerAlertDialog xybzSpinner;
    /**
     * Parallel lists: the same index gives a step's id and its name. An id of "0" makes
     * xybzSpinnerSelectedListener hide the send options.
     */
    private List<String> xybzIdList, xybzMcList;
    private LinearLayout banLiXuanZeLay, banLiTZJBRLay, banLiBLTXLay, banLiHJLay, tuiHuiBLYJLay, banLiYJLay,
            biaoDanbanLiYJLay;
    SpinnerAlertDialog hjSpinner, faSong_spinner_bltx;
    /**
     * Labels for the urgency spinner, whose selected position is kept in hjValue.
     */
    private static final String urgencyLevels[] = {"一般", "加急", "特急"};
    private static final String reminderIntervals[] = {"不提醒", "1天", "3天", "5天"};
    /**
     * Matches reminderIntervals by index: position 0 ("不提醒") maps to "", position 1 ("1天") maps to
     * "1", and so on.
     */
    private static final String txjgValues[] = {"", "1", "3", "5"};
    EditText ryText, blYJ, bDBLYJ;
    String htmlNR;
    TextView bdBLYJTextView;
    /**
     * Record id read from the intent extra "xxid". butSave and the attachment click replace it
     * with a random UUID when it is empty, and an attachment result overwrites it with "wjsfId".
     */
    private String formXXID;
    /**
     * Read from the first reply and sent with the preview request. It is "" when the reply has no
     * sdhzgzlid.
     */
    String sdhzgzlid;
    private String peopleName, peopleNameId;
    /**
     * Parallel lists indexed by xzbzValue, the selected step. onActivityResult replaces one slot
     * in both lists, and the step spinner reads them back.
     */
    private ArrayList<String> list4peopleName = new ArrayList<String>(), List4peopleNameId = new ArrayList<String>();

    /**
     * Blocks a second people-picker launch while one is open. The touch listener clears it;
     * request code 1 returning sets it again, whatever the result.
     */
    private boolean ryTouchFlag = true;
    /**
     * Save conditions from "zcArray". Each one after the first carries "&" or "|" from "hbString",
     * and the chain is evaluated left to right by butSave.
     */
    private ArrayList<FormInfoSaveLimitBean> saveLimits;
    /**
     * saveZDXS is the comma-separated list of field keys sent in "sj". blyjZDKey is the key of the
     * field that matchJson marks as the opinion field.
     */
    private String saveZDXS, blyjZDKey, blyjZDNr;
    /**
     * Static, so it outlives a single activity; onCreate gives it a fresh empty list each time.
     */
    private static List<Object> listMenuBanGong;
    /**
     * The list item that opened this screen, read through FormInfoListJsonBean. Most request
     * parameters (gzlid, xxid, bywmc, bzh, className) come from it.
     */
    private JSONObject joXinxi;
    /**
     * All three arrays have four slots, indexed by page position and currIndex.
     */
    private JSONObject[] jsonObjects = new JSONObject[4];
    private JSONArray[] jsonArrs = new JSONArray[4];
    private View[] listView = new View[4];
    /**
     * Key of the attachment field whose picker (request 2) is open. onActivityResult uses it to
     * pick the list and counter to update, then clears it.
     */
    String key;
    /**
     * Both maps are keyed by field key and created together on the first setFuJianViewOnClick
     * call. One holds that field's attachment list, the other the TextView that shows its count.
     */
    HashMap<String, ArrayList<FuJianInfoBean>> fuJianListBeanMap;
    private HashMap<String, TextView> fuJianTextMap;
    AlertDialog banLiDialog;
    EditText BackBLYJEditText;
    TableLayout banLiTab, tuiHuiTab;
    TextView banLiTuiHuiBZMCText;
    LinearLayout banLiTuiHuiRenYuanLay;
    JSONObject backInfojson;
    /**
     * Index-aligned with the checkbox rows that backInfoLay adds, so each row's listener can
     * update its own bean by position.
     */
    List<TuiHuiRenYuanBean> backBeanLists;
    EditText tuiHuiBLYJ;
    /**
     * 3 normally and 1 when the item's "blqk" is not "true". It divides the screen width in
     * InitImageView, and at 1 matchJson keeps only attachment fields.
     */
    private int screeNum = 3;
    /**
     * 0 by default, 1 when joXinxi's className is "initiateProcess", 2 when it is "FromBanLi". A
     * non-zero value changes how "blyj" is read and sends an empty xxid on the flow pages.
     */
    int isFromProcess;
    Boolean tzjbrFlag = false;
    /**
     * Last selected positions of the urgency spinner (hjValue) and the step spinner (xzbzValue);
     * xzbzValue also indexes the people lists.
     */
    int hjValue = 0, xzbzValue = 0, txjgValue = 0;
    PopupMenu popRightTop;
    PopupWindow popSend;
    /**
     * Keyed by sub-table bywmc. Each value has the form {"bywmc", "datas":[{zdywm, check,
     * showvalue}]}. congBiaoArray seeds it, request 3 replaces entries, and butSave sends all
     * values as "cbsj".
     */
    private HashMap<String, JSONObject> congBiaoMaps = new HashMap<>();
    JSONArray jsonKeyArray;
    /**
     * When isFromGuanZhu is true, leaving the screen returns isGuanZhu and pos to the caller with
     * RESULT_OK.
     */
    boolean isFromGuanZhu = false;
    boolean isGuanZhu = false;
    int pos;
    /**
     * isTuiHui chooses which title the send page shows (formTitleTuiHui or formTitleText), and
     * popOnClickListener switches it. tuiHuiTrue decides whether the title arrow is shown there.
     */
    boolean tuiHuiTrue = false;
    boolean isTuiHui = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView, so these two calls must
        // stay in this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_form_info);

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

        ActivityGroup.put("form_info", this);
        // Reset here because the field is static and would otherwise keep entries from an earlier
        // instance.
        listMenuBanGong = new ArrayList<Object>();

        joXinxi = FormInfoListJsonBean.getFormInfoBean(SDHZActivity.this).getJoItem();
        bean = LoginBean.getCurrentUserInfo(this);
        LinearLayout headMenu = (LinearLayout) findViewById(R.id.head_menu);
        headMenu.setVisibility(View.VISIBLE);
        TextView headMenuText = (TextView) findViewById(R.id.head_menu_text);
        titleHome = (TextView) findViewById(R.id.home);
        titleHome.setVisibility(View.VISIBLE);
        titleHome.setText("打印预览");
        // Anchored to the title's parent container. The preview item is added later by
        // FxbkLbHandler with R.string.formDaYinYuLan as its item id, which is why the click
        // handler compares item ids with string resource ids.
        popRightTop = new PopupMenu(SDHZActivity.this, (View) titleHome.getParent());
        popRightTop.getMenuInflater().inflate(R.menu.initiate_process_from_info, popRightTop.getMenu());
        // The preview item runs butSave(4). The other item opens FaLvFaGuiActivity with request
        // code 4, and onActivityResult spreads its JSON reply over form fields with setFLFG.
        popRightTop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.string.formDaYinYuLan) {
                    butSave(4);
                } else if (itemId == R.string.formFalvFaGui) {
                    HashMap<String, String> bkIntentMap = new HashMap<String, String>();
                    activityJumpToResult(SDHZActivity.this, FaLvFaGuiActivity.class, bkIntentMap, 4);
                }
                return false;
            }
        });
        titleHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An open send popup takes priority: this click only closes it and resets the
                // arrow icon. The back button and back key do the same.
                if (popSend != null && popSend.isShowing()) {
                    titleImage.setImageResource(R.drawable.icon_topbar_next_white);
                    popSend.dismiss();
                    return;
                }
                String home = ((TextView) v).getText().toString();
                // The action is chosen by the title's current text, which the page listener also
                // changes ("打印预览", "完成", ...).
                if ("操作".equals(home)) {
                    popRightTop.show();
                } else if ("打印预览".equals(home)) {
                    butSave(4);
                }
            }
        });
        textTitle = (TextView) findViewById(R.id.titel_text);
        // Title by bywmc: "sw" and "fw" get fixed captions, and anything else shows the item's
        // "mc". If either key is missing, the JSONException sets only the title to "详细页".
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
        } catch (JSONException e1) {
            e1.printStackTrace();
            textTitle.setText("详细页");
        }
        headMenuText.setText("返回");
        headMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same order as onKeyDown: close the popup first, else optionally set a result,
                // then finish.
                if (popSend != null && popSend.isShowing()) {
                    titleImage.setImageResource(R.drawable.icon_topbar_next_white);
                    popSend.dismiss();
                    return;
                }
                if (isFromGuanZhu) {
                    Intent intent = new Intent();
                    intent.putExtra("isGuanZhu", isGuanZhu);
                    intent.putExtra("pos", pos);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
        // TOUCHMODE_NONE keeps swipes from opening the side menu; onPageSelected later sets the
        // touch mode for each page.
        SlidingMenu slidingMenu = getSlidingMenu();
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        isFromGuanZhu = false;
        // Without extras no load request is sent, so the dialog below stays up and
        // processFormInfoAdapter stays null.
        Bundle bkBundle = getIntent().getExtras();
        if (bkBundle != null) {
            formXXID = bkBundle.getString("xxid");
            HashMap<String, String> bkInfoHashMap = new HashMap<String, String>();
            bkInfoHashMap.put("xxid", formXXID);//传入收发文实体ID
            bkInfoHashMap.put("bywmc", bkBundle.getString("bywmc"));//传入ObjectName
            bkInfoHashMap.put("dwid", bean.getDwId());
            bkInfoHashMap.put("yhid", bean.getYhId());
            // listHandler was created on the main thread, so its handleMessage cannot run until
            // onCreate returns and proBar below exists.
            webServiceRun(bkInfoHashMap, "getSDHDInfo", listHandler);
        }

        // Shown until FxbkLbHandler handles the first reply and dismisses it in its finally block.
        proBar = new ProgressDialog(this);
        proBar.setMessage("加载中......");
        proBar.show();
        proBar.setMax(100);
        proBar.setProgress(0);
        HashMap<String, String> lbHashMap = new HashMap<String, String>();
        // Must be set before the first reply, because FxbkLbHandler and ProcessFormInfoAdapter
        // read it. An unknown or missing className leaves 0.
        isFromProcess = 0;
        try {
            String className = joXinxi.getString("className");
            if (className != null && "initiateProcess".equals(className)) {
                isFromProcess = 1;
            } else if (className != null && "FromBanLi".equals(className)) {
                isFromProcess = 2;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        lbHashMap.put("dwid", bean.getDwId());

        // The behind view holds the two side-menu lists. leftListBanGong gets its adapter only
        // after the first reply.
        setBehindContentView(R.layout.activity_swgllist_menu_frame);
        leftListCaiDan = (ListView) findViewById(R.id.swMenu_listCaiDan);
        LeftMenuListAdapter beanAdapter = new LeftMenuListAdapter(this, MoaJs.getMainListItems(this.getApplicationContext()));
        leftListCaiDan.setAdapter(beanAdapter);
        beanAdapter.setListViewHeightBasedOnChildren(leftListCaiDan);
        leftListCaiDan.setOnItemClickListener(new ListMenuOnItemClickListener());
        leftListBanGong = (ListView) findViewById(R.id.swMenu_listBanGong);
    }

    /**
     * Gathers and checks the form's current values. Callers here pass 4, the preview, which skips
     * the saveLimits check and is the only path that sends a request, "getZFJSDHZSave". Any failed
     * check shows a message, dismisses the dialog and returns before anything is sent.
     */
    private void butSave(int tag) {
        // Null until the first reply builds the adapter, so a preview request made earlier has no
        // effect.
        if (processFormInfoAdapter == null) {
            return;
        }
        proBar.show();
        proBar.setMax(100);
        proBar.setProgress(0);
        HashMap<String, String> forms = new HashMap<String, String>();
        forms.put("dwid", bean.getDwId());
        forms.put("yhid", bean.getYhId());

        // The generated id is stored in the field, so later previews and attachment uploads reuse
        // the same id.
        if (formXXID == null || formXXID.length() == 0) {
            formXXID = UUID.randomUUID().toString();
        }
        forms.put("xxid", formXXID);

        // gzlid falls back to the item's "id" and bywmc to "". If gzlid and id are both missing,
        // or bzh is missing, the outer catch leaves the remaining keys unset.
        try {
            try {
                forms.put("gzlid", joXinxi.getString("gzlid"));//流程ID
            } catch (Exception e) {
                forms.put("gzlid", joXinxi.getString("id"));//流程ID
            }
            try {
                forms.put("bywmc", joXinxi.getString("bywmc"));//ObjectName
            } catch (JSONException e) {
                forms.put("bywmc", "");//ObjectName
            }
            forms.put("bzh", joXinxi.getString("bzh"));//活动实体ID
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray sjJA = new JSONArray();
        // With an empty or null saveZDXS, "sj" is sent as "[]".
        if (saveZDXS != null && saveZDXS.length() != 0) {
            String[] zdArrayString = saveZDXS.split(",");
            // Conditions are combined strictly left to right, with no precedence. Example: A, &B,
            // |C with A true and B false: after B the running result is false, but C has "|", so
            // checking goes on; C true gives true and the save goes ahead.
            if (saveLimits != null && tag != 4) {
                boolean checkLimitBoolean = false;
                for (int i = 0; i < saveLimits.size(); i++) {
                    FormInfoSaveLimitBean saveLimitBean = saveLimits.get(i);
                    String key = saveLimitBean.getZd();
                    if (key != null) {
                        // getZdMaps is keyed by field key, so each condition's zd must name a
                        // field the adapter built.
                        FormInfoListItemBean itemBean = processFormInfoAdapter.getZdMaps().get(key);
                        String relationshipString = saveLimitBean.getRelationship();
                        if (relationshipString != null && "&".equals(relationshipString)) {
                            // A false running result stops the save with a toast only when no
                            // later | condition could still make it true.
                            if (checkLimitBoolean && OAUtil.isLimit(itemBean.getViewValue(), saveLimitBean.getFh(), saveLimitBean.getTjz())) {
                                checkLimitBoolean = true;
                            } else {
                                checkLimitBoolean = false;
                            }
                        } else if (relationshipString != null && "|".equals(relationshipString)) {
                            if (checkLimitBoolean || OAUtil.isLimit(itemBean.getViewValue(), saveLimitBean.getFh(), saveLimitBean.getTjz())) {
                                checkLimitBoolean = true;
                            } else {
                                checkLimitBoolean = false;
                            }
                        } else {//第一个元素
                            // The first condition (null relationship) starts the running result on
                            // its own.
                            checkLimitBoolean = OAUtil.isLimit(itemBean.getViewValue(), saveLimitBean.getFh(), saveLimitBean.getTjz());
                        }
                        if (checkLimitBoolean == false && !hasLaterOr(i)) {
                            String tjzString = saveLimitBean.getTjz();
                            // An empty comparison value is shown as "空" so the toast does not end
                            // in empty quotes.
                            if (tjzString.length() == 0) {
                                tjzString = "空";
                            }
                            proBar.setProgress(100);
                            proBar.dismiss();
                            Toast.makeText(SDHZActivity.this, "'" + saveLimitBean.getMs() + "'应" + saveLimitBean.getFh() + "'" + tjzString + "'", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
            }
            // Each key in saveZDXS becomes one {zdywm, showValue, check} entry of "sj". Keys the
            // adapter does not know are skipped without a message.
            for (int i = 0; i < zdArrayString.length; i++) {
                FormInfoListItemBean zdListItemBean = processFormInfoAdapter.getZdMaps().get(zdArrayString[i]);
                JSONObject zdJO = new JSONObject();
                if (zdListItemBean != null) {
                    String showValueString = zdListItemBean.getViewValue();
                    // Required check: a required field with an empty shown value stops the save
                    // with an alert naming the field's label (getValue).
                    if (zdListItemBean.getBt() && showValueString.length() == 0) {//如果必填,并且为空则提醒
                        proBar.setProgress(100);
                        proBar.dismiss();
                        MoaDialog.createAlertDialog(SDHZActivity.this, zdListItemBean.getValue() + "为空，请填写", R.drawable.ic_launcher);
                        return;
                    } else if ("nvarchar".equals(zdListItemBean.getZdlxyw()) && showValueString.length() > zdListItemBean.getCd()) {//如果是nvarchar并且长度大于限定长度
                        proBar.setProgress(100);
                        proBar.dismiss();
                        MoaDialog.createAlertDialog(SDHZActivity.this, zdListItemBean.getValue() + "长度过长，请小于" + zdListItemBean.getCd(), R.drawable.ic_launcher);
                        return;
                    } else if ("decimal(20,2)".equals(zdListItemBean.getZdlxyw())) {
                        boolean isFail = false;
                        String messageString = "";
                        String[] xsNumberStrings = showValueString.split("\\.");
                        if (xsNumberStrings.length == 1 && showValueString.length() > 18) {
                            isFail = true;
                            messageString = zdListItemBean.getValue() + "的整数长度最多为18位,请修改";
                        } else if (xsNumberStrings.length == 2 && (showValueString.length() > 21 || xsNumberStrings[0].length() > 18 || xsNumberStrings[1].length() > 2)) {
                            isFail = true;
                            messageString = zdListItemBean.getValue() + "的整数长度最多为18位,小数的长度为2位,请修改";
                        }
                        if (isFail) {
                            proBar.setProgress(100);
                            proBar.dismiss();
                            MoaDialog.createAlertDialog(SDHZActivity.this, messageString, R.drawable.ic_launcher);
                            return;
                        }
                    }
                    // Concatenation with "" turns the int check flag into its decimal string, such
                    // as "1".
                    String checkFlaStr = "" + zdListItemBean.getCheckFlag();
                    try {
                        zdJO.put("zdywm", zdArrayString[i]);//字段英文名
                        zdJO.put("showValue", showValueString);//key对应的值
                        zdJO.put("check", checkFlaStr);//状态
                        sjJA.put(zdJO);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        // Also carries the user name, the opinion text from the adapter, and every sub-table value
        // from congBiaoMaps as "cbsj", in HashMap iteration order.
        forms.put("sj", sjJA.toString());//流转实体内容
        forms.put("xm", bean.getXm());
        forms.put("blyj", processFormInfoAdapter.getBLYJText());//办理意见
        JSONArray congBiaoArray = new JSONArray();//从表
        Iterator<String> iterKeys = congBiaoMaps.keySet().iterator();
        while (iterKeys.hasNext()) {
            String strkey = iterKeys.next();
            congBiaoArray.put(congBiaoMaps.get(strkey));
        }
        forms.put("cbsj", congBiaoArray.toString());
        System.out.println("从表数据=" + congBiaoArray.toString());
        System.out.println("保存数据=" + forms.toString());
        // Preview: the field data goes out as "strCon" in a separate parameter map together with
        // sdhzgzlid and the ids, not through forms.
        if (tag == 4) {//预览
            forms.remove("yhid");
            forms.remove("xm");
            forms.remove("blyj");
            forms.remove("cbsj");
            forms.remove("sj");
            try {
                forms.put("xxzt", joXinxi.getString("xxzt"));//实体状态
            } catch (Exception e) {
                forms.put("xxzt", "未执行");//实体状态
            }
            // strCon uses the same sj array that was checked above, so preview data has passed the
            // required, length and decimal checks.
            String sjString = sjJA.toString();
            HashMap<String, String> bkInfoHashMap = new HashMap<String, String>();
            bkInfoHashMap.put("strCon", sjString);
            bkInfoHashMap.put("sdhzgzlid", sdhzgzlid);
            bkInfoHashMap.put("xxid", formXXID);//传入收发文实体ID
            try {
                bkInfoHashMap.put("bywmc", joXinxi.getString("bywmc"));//传入ObjectName
            } catch (JSONException e) {
                bkInfoHashMap.put("bywmc", "");//传入ObjectName
            }
            bkInfoHashMap.put("dwid", bean.getDwId());
            bkInfoHashMap.put("yhid", bean.getYhId());
            bkInfoHashMap.put("xm", bean.getXm());
            // A Handler created with a callback on the main thread, so the reply is handled there.
            webServiceRun(bkInfoHashMap, "getZFJSDHZSave", new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {

                    String value = msg.getData().getString("datasource");
                    System.out.println(value);
                    // When WebHandler.handleMessage returns false, the reply is not parsed here;
                    // proBar was passed to it.
                    if (WebHandler.handleMessage(value, SDHZActivity.this, proBar) == false) {
                        return false;
                    }
                    try {
                        JSONObject zsfResultInfo = new JSONObject(value);
                        String htmlStr = zsfResultInfo.getString("HTML");
                        // A fixed path and file name, so each preview overwrites the previous
                        // file.
                        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MOA/html/";
                        String fileName = "zfj_sdhz_print.html";
                        String htmlBeginStr = "<html lang=\"en\" xmlns=\"http://www.w3.org/1999/xhtml\">\n" +
                                "<head>\n" +
                                "    <meta charset=\"utf-8\"/>\n" +
                                "    <title></title>\n" +
                                "\n" +
                                "</head>\n" +
                                "<body>\n" +
                                "<div id=\"divConHtml_2\" style=\"\">";
                        String htmlEndStr = "</div>\n" +
                                "</body>\n" +
                                "</html>";
                        // Root-relative image paths are made absolute with the service URL so the
                        // saved file can load them: src="/images/x.png" becomes src="" + getURL +
                        // "/images/x.png".
                        String htmlStrTemp = htmlBeginStr + htmlStr.replace("src=\"/images/", "src=\"" + WebServiceUtil.getURL(SDHZActivity.this) + "/images/") + htmlEndStr;
                        FileUtils.writeTxtToFile(htmlStrTemp, path, fileName);
                        // 打印预览，由它交给 PrinterShare 打印
                        activityJump(SDHZActivity.this, DaYingWebViewActivity.class, "html", htmlStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();

                    } finally {
                        // Runs whether parsing and writing succeeded or threw, so the dialog never
                        // stays open after a reply reaches this point.
                        proBar.setProgress(100);
                        proBar.dismiss();
                    }
                    return false;
                }
            }));
        }
    }

    /**
     * Handles every reply sent through listHandler. It always stores the parsed object under
     * currIndex, but builds the form only when currIndex is 0.
     */
    class FxbkLbHandler extends Handler {
        public FxbkLbHandler() {
            super();
        }

        public FxbkLbHandler(Looper L) {
            super(L);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String value = msg.getData().getString("datasource");
            // Replies that arrive after activeIsFinish is set are dropped before any view is
            // touched.
            if (activeIsFinish) {
                return;
            }
            // A false result from WebHandler ends handling here, before the JSON is parsed.
            if (WebHandler.handleMessage(value, SDHZActivity.this, proBar) == false) {
                return;
            }
            try {
                JSONObject zsfResultInfo = new JSONObject(value);
                System.out.println(zsfResultInfo.toString());
                // Stored before any branch; xybzSpinnerSelectedListener later reads "bltx" from
                // the object at currIndex.
                jsonObjects[currIndex] = zsfResultInfo;
                if (currIndex == 0) {
                    JSONArray dataArray = zsfResultInfo.getJSONArray("JButton");
                    Menu menu = popRightTop.getMenu();

                    // QXLevel defaults to true when missing or unreadable. Only an explicit false
                    // with no buttons adds the Btn_WFGZQX entry to the button array.
                    Boolean wfgzqx = true;
                    try {
                        wfgzqx = joXinxi.getBoolean("QXLevel");
                    } catch (Exception e) {
                    }
                    if (wfgzqx == false && dataArray.length() == 0) {
                        JSONObject wfgzqxjson = new JSONObject();
                        wfgzqxjson.put("id", "Btn_WFGZQX");
                        wfgzqxjson.put("tx", "取消关注");
                        dataArray.put(wfgzqxjson);
                    }
                    try {
                        // Must run before InitImageView and matchJson, which both read screeNum. A
                        // missing "blqk" keeps 3 and the title action stays visible.
                        if (!(joXinxi.getString("blqk").toLowerCase()).equals("true")) {
                            screeNum = 1;
                            titleHome.setVisibility(View.GONE);
                        }
                    } catch (Exception e3) {
                    }
                    // Order matters: InitImageView sets offset and bmpW, which the page listener
                    // built in viewPagerStart reads when it is created, and viewPagerStart creates
                    // listView[0], used below.
                    InitImageView();
                    InitTextView();
                    viewPagerStart();
                    // The last element of JFormData is not a field. The "bd" reads below touch it,
                    // and matchJson loops to length - 1 to leave it out.
                    jsonArrs[currIndex] = zsfResultInfo.getJSONArray("JFormData");
                    HashMap<String, JSONObject> cbData = new HashMap<String, JSONObject>();
                    // With isFromProcess 0, a missing "bd" throws into the outer catch, which
                    // skips building the form; "sx" and "blyj" fall back to "".
                    if (isFromProcess == 0) {
                        zsfResultInfo.getJSONArray("JFormData").getJSONObject(zsfResultInfo.getJSONArray("JFormData").length() - 1).getString("bd");
                        try {
                            saveZDXS = zsfResultInfo.getString("sx");
                        } catch (Exception e) {
                            saveZDXS = "";
                        }
                        try {
                            blyjZDKey = zsfResultInfo.getString("blyj");
                        } catch (Exception e) {
                            blyjZDKey = "";
                        }
                    } else {
                        // In the other modes the same reads are wrapped, so a failure keeps what
                        // was set so far. "blyj" values other than "", "0" or "1" are split on "|"
                        // and the second part is used: "a|zd" gives "zd".
                        try {
                            zsfResultInfo.getJSONArray("JFormData").getJSONObject(zsfResultInfo.getJSONArray("JFormData").length() - 1).getString("bd");
                            try {
                                saveZDXS = zsfResultInfo.getString("sx");
                            } catch (Exception e) {
                                saveZDXS = "";
                            }
                            String blyjzdkeyString = zsfResultInfo.getString("blyj");
                            if (blyjzdkeyString.length() > 0 && !"0".equals(blyjzdkeyString) && !"1".equals(blyjzdkeyString)) {
                                String[] blyjArray = zsfResultInfo.getString("blyj").split("\\|");
                                blyjZDKey = blyjArray[1];
                            } else {
                                blyjZDKey = blyjzdkeyString;
                            }
                        } catch (Exception e) {
                        }
                    }
                    try {
                        // Kept for the preview request; "" when the reply has none.
                        sdhzgzlid = zsfResultInfo.getString("sdhzgzlid");
                    } catch (Exception e) {
                        sdhzgzlid = "";
                    }
                    System.out.println("jsonArrs=" + jsonArrs[currIndex]);
                    listView[0].setVisibility(View.VISIBLE);
                    // The list is rebuilt on each first-page reply. If "hbString" is missing or
                    // has fewer parts than needed, the exception stops the loop and the conditions
                    // already added are kept.
                    saveLimits = new ArrayList<FormInfoSaveLimitBean>();
                    JSONArray cbJA = null;
                    try {
                        String[] heArray = zsfResultInfo.getString("hbString").split(",");
                        for (int i = 0; i < zsfResultInfo.getJSONArray("zcArray").length(); i++) {
                            FormInfoSaveLimitBean saveLimitBean = new FormInfoSaveLimitBean();
                            JSONObject saveLimitJO = zsfResultInfo.getJSONArray("zcArray").getJSONObject(i);
                            saveLimitBean.setFh(saveLimitJO.getString("fh"));
                            saveLimitBean.setMs(saveLimitJO.getString("ms"));
                            saveLimitBean.setTjz(saveLimitJO.getString("tjz"));
                            saveLimitBean.setZd(saveLimitJO.getString("zd"));
                            // Relationships are offset by one: with hbString "&,|" and three
                            // conditions they get null, "&" and "|".
                            if (i == 0) {
                                saveLimitBean.setRelationship(null);
                            } else {
                                saveLimitBean.setRelationship(heArray[i - 1]);
                            }
                            saveLimits.add(saveLimitBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // "isgl" true makes every field editable in matchJson and congBiaoArray;
                    // missing means false.
                    boolean isGLBoolean = false;
                    try {
                        isGLBoolean = zsfResultInfo.getBoolean("isgl");
                    } catch (Exception e) {
                    }
                    // Sub-table data is optional; without "JFormData1", cbJA stays null and
                    // matchJson adds no sub-table entries.
                    try {
                        cbJA = zsfResultInfo.getJSONArray("JFormData1");
                    } catch (Exception e) {
                    }
                    // Reads blyjZDKey and screeNum, so it must come after both are set above.
                    listBean = matchJson(jsonArrs[currIndex], isGLBoolean, cbJA);
                    processFormInfoAdapter = new ProcessFormInfoAdapter(SDHZActivity.this, listBean, isFromProcess);
                    // For these five bywmc values the preview item is added to the top-right menu
                    // and the adapter builds its "Zsdhz" layout; all others use the default
                    // layout.
                    if ("Zljdlxshtzs".equals(joXinxi.getString("bywmc")) || "Zjycxxzcfjds42".equals(joXinxi.getString("bywmc")) || "Zxxdjbczjtzs".equals(joXinxi.getString("bywmc"))
                            || "Zcfkyjds".equals(joXinxi.getString("bywmc"))
                            || "Zsdhz".equals(joXinxi.getString("bywmc"))) {
                        menu.add(0, R.string.formDaYinYuLan, 5, getString(R.string.formDaYinYuLan));
                        ((LinearLayout) listView[currIndex]).addView(processFormInfoAdapter.getView("Zsdhz"));
                    } else {
                        ((LinearLayout) listView[currIndex]).addView(processFormInfoAdapter.getView());
                    }
                    // The office-menu list is filled only now, with listMenuBanGong as its data,
                    // and its height is then matched to the other menu list.
                    ListMenuBanGongOnItemClickListener lmOnItemClickListener = new ListMenuBanGongOnItemClickListener();
                    LeftMenuListAdapter swmenuListAdapter = new LeftMenuListAdapter(SDHZActivity.this, listMenuBanGong);
                    leftListBanGong.setAdapter(swmenuListAdapter);
                    swmenuListAdapter.setListViewHeightBasedOnChildren(leftListBanGong);
                    leftListBanGong.setOnItemClickListener(lmOnItemClickListener);
                    OAUtil.setCaiDanListViewHeight(leftListCaiDan, leftListBanGong);
                }
            } catch (JSONException e) {
                // A parse error is only logged; the finally block still closes the dialog.
                e.printStackTrace();
            } finally {
                proBar.setProgress(100);
                proBar.dismiss();
            }
        }

    }

    /**
     * Returns true when any condition after index is joined with "|". Example: relationships null,
     * "&", "|": index 0 and 1 give true, index 2 gives false.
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
     * Handles the "blwj" reply. On "success" it closes this screen and the cached list and form
     * screens, and reopens the list screen's class with processBean.
     */
    class BLSureHandler extends Handler {

        public BLSureHandler() {
            super();
        }

        public BLSureHandler(Looper L) {
            super(L);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String value = msg.getData().getString("datasource");
            // Replies that arrive after activeIsFinish is set are ignored.
            if (SDHZActivity.this.activeIsFinish) {
                return;
            }
            if (WebHandler.handleMessage(value, SDHZActivity.this, proBar) == false) {
                return;
            }
            JSONObject valueObject;
            try {
                valueObject = new JSONObject(value);
                // Any result other than "success" leaves the screen as it is, with no message.
                if ("success".equals(valueObject.getString("result"))) {
                    proBar.setProgress(100);
                    proBar.dismiss();
                    Toast.makeText(SDHZActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                    if (ListItemsCacheBean.getActivity() != null) {
                        ListItemsCacheBean.getActivity().finish();
                        // finish() only schedules closing, so the cached activity's class can
                        // still be read to start a new instance.
                        activityJump(SDHZActivity.this, ListItemsCacheBean.getActivity().getClass(), "processBean", processBean);
                    }
                    finish();
                    if (BanLiSuccessCacheBean.getFormInfoActivity() != null) {
                        BanLiSuccessCacheBean.getFormInfoActivity().finish();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                proBar.setProgress(100);
                proBar.dismiss();
                Toast.makeText(SDHZActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Fills the return panel from the reply: the step name, the opinion text, and one pre-checked
     * row per entry in "fsrlist". "kbj" controls whether the opinion box and the rows take clicks.
     */
    private void backInfoLay(JSONObject valeBackInfoJO) {
        try {
            backBeanLists = new ArrayList<TuiHuiRenYuanBean>();
            banLiTuiHuiBZMCText.setText(valeBackInfoJO.getString("bzmc"));
            BackBLYJEditText.setText(valeBackInfoJO.getString("blyj"));
            final Boolean JBoolean = valeBackInfoJO.getBoolean("kbj");
            BackBLYJEditText.setClickable(JBoolean);
            JSONArray gxnrJA = valeBackInfoJO.getJSONArray("fsrlist");
            CheckBox sltdetail_checkbox;
            LayoutInflater lit = LayoutInflater.from(SDHZActivity.this);
            // Each row's bean is appended to backBeanLists in the same loop pass, so position i of
            // the rows and of the list always match.
            for (int i = 0; i < gxnrJA.length(); i++) {
                LinearLayout sltdetail_item = (LinearLayout) lit.inflate(R.layout.public_duoxuan_item, null);
                TuiHuiRenYuanBean Bean = new TuiHuiRenYuanBean();
                Bean.id = gxnrJA.getJSONObject(i).getString("blrid");
                Bean.name = gxnrJA.getJSONObject(i).getString("blrxm");
                Bean.isCheck = true;
                TextView sltdetail_item_textNC = (TextView) sltdetail_item.findViewById(R.id.duoXuan_item_textNC);
                sltdetail_item_textNC.setText(Bean.name);
                sltdetail_checkbox = (CheckBox) sltdetail_item.findViewById(R.id.duoXuan_item_checkbox);
                sltdetail_checkbox.setChecked(true);
                // A copy of i captured for the listener, which toggles isCheck on the matching
                // bean.
                final int pos = i;
                sltdetail_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        backBeanLists.get(pos).isCheck = isChecked;

                    }
                });
                sltdetail_item.setClickable(JBoolean);
                banLiTuiHuiRenYuanLay.addView(sltdetail_item);
                backBeanLists.add(Bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 办理完毕
     */
    private void banLIWanBi(String blyj) {
        // Sends "blwj" with the user, the given opinion and the item's ids. xxid falls back to
        // "id", but gzlid has no fallback: if it is missing, bzh is set to "" and the keys after
        // gzlid are not sent.
        HashMap<String, String> bkHashMap = new HashMap<String, String>();
        bkHashMap.put("yhid", bean.getYhId());
        bkHashMap.put("yhxm", bean.getXm());
        bkHashMap.put("dwid", bean.getDwId());//单位ID
        bkHashMap.put("blyj", blyj);
        try {
            bkHashMap.put("gzlid", joXinxi.getString("gzlid"));//流程ID
            try {
                bkHashMap.put("xxid", joXinxi.getString("xxid"));//实体ID
            } catch (Exception e) {
                bkHashMap.put("xxid", joXinxi.getString("id"));//实体ID
            }
            bkHashMap.put("bywmc", joXinxi.getString("bywmc"));//ObjectName
            bkHashMap.put("bzh", joXinxi.getString("bzh"));//活动实体ID
        } catch (JSONException e) {
            e.printStackTrace();
            bkHashMap.put("bzh", "");//活动实体ID
        }

        webServiceRun(bkHashMap, "blwj", blSureHandler);
    }

    /**
     * Sets bmpW and offset, which MyOnPageChangeListener copies when it is created in
     * viewPagerStart, so this must run first.
     */
    private void InitImageView() {
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.form_info_cusor).getWidth();// 获取图片宽度
        // Centers the cursor image in one tab's width: with 1080 pixels, screeNum 3 and bmpW 60,
        // offset = (360 - 60) / 2 = 150.
        offset = (OAUtil.widthPixels / screeNum - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
    }

    /**
     * Hides the whole tab strip, so the captions and icons that onPageSelected updates are never
     * shown.
     */
    private void InitTextView() {
        findViewById(R.id.linearLayout1).setVisibility(View.GONE);
        textView1.setVisibility(View.GONE);
        textView2.setVisibility(View.GONE);
        textView3.setVisibility(View.GONE);
        textViewFaSong.setVisibility(View.GONE);
        imageView1.setVisibility(View.GONE);
        imageView2.setVisibility(View.GONE);
        imageView3.setVisibility(View.GONE);
        imageViewFaSong.setVisibility(View.GONE);
    }

    /**
     * Builds the pager content. Only view1 goes into views, so the adapter has a single page;
     * viewFaSong is inflated to hold the send tables that popOnClickListener switches.
     */
    private void viewPagerStart() {
        viewPager = (ViewPager) findViewById(R.id.formInfo_vPager);
        LayoutInflater viewLayoutInflater = getLayoutInflater();
        view1 = viewLayoutInflater.inflate(R.layout.activity_process_form_info_list, null);
        view2 = viewLayoutInflater.inflate(R.layout.activity_form_info_list, null);
        view3 = viewLayoutInflater.inflate(R.layout.activity_form_info_list, null);
        viewFaSong = viewLayoutInflater.inflate(R.layout.activity_form_fa_song_item, null);
        // listView[0] starts hidden, and FxbkLbHandler makes it visible once the form content has
        // been added.
        viewFaSong.setVisibility(View.INVISIBLE);
        banLiTab = (TableLayout) viewFaSong.findViewById(R.id.banLiTab);
        tuiHuiTab = (TableLayout) viewFaSong.findViewById(R.id.tuiHuiTab);
        banLiTab.setVisibility(View.VISIBLE);
        tuiHuiTab.setVisibility(View.GONE);
        views = new ArrayList<View>();
        ListView listViewGW = (ListView) view2.findViewById(R.id.list_form_info);
        listView[0] = view1.findViewById(R.id.processformInfo);
        listView[1] = listViewGW;
        listView[0].setVisibility(View.GONE);
        views.add(view1);
        OAPageAdapter pagerAdapter = new OAPageAdapter(views);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setCurrentItem(0);
    }

    /**
     * Opens the sub-table editor with request code 3 and passes cbData as the "info" extra. If
     * congBiaoMaps already has this bywmc, each field whose zdywm matches gets the stored
     * "showvalue" array, so earlier edits appear again. An empty array only shows a toast.
     */
    public void setOnClickTOCB(final String cbName, final String bywmc, final String cbData) {
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONArray jsonArray = new JSONArray(cbData);
            if (jsonArray.length() > 0) {
                if (congBiaoMaps.get(bywmc) != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONArray cbDetialJA1 = jsonArray.getJSONObject(i).getJSONArray("showValue");
                        JSONArray cbDetialJA = congBiaoMaps.get(bywmc).getJSONArray("datas");
                        for (int j = 0; j < cbDetialJA.length(); j++) {
                            if (cbDetialJA.getJSONObject(j).getString("zdywm").equals(jsonArray.getJSONObject(i).getString("zdywm"))) {
                                jsonArray.getJSONObject(i).put("showValue", cbDetialJA.getJSONObject(j).getJSONArray("showvalue"));
                            }
                        }
                    }
                }
                map.put("info", jsonArray.toString());
                map.put("bywmc", bywmc);
                map.put("isFromProcess", isFromProcess + "");
                map.put("cbName", cbName);
                activityJumpToResult(SDHZActivity.this, InitiateProcessFormInfoOFCongBiaoActivity.class, map, 3);
            } else {
                Toast.makeText(SDHZActivity.this, "没有从表数据", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 将表单字段数据解析为列表项,isGL为true时全部可编辑
     */
    public List<FormInfoListItemBean> matchJson(JSONArray result, Boolean isGL, JSONArray result1) {
        // Fields that throw JSONException while being read are logged and left out; the rest are
        // sorted, and sub-table entries are appended after them.
        List<FormInfoListItemBean> listBean = new ArrayList<FormInfoListItemBean>();
        int length = result.length();
        // Stops one short because the last JFormData element is not a field.
        for (int i = 0; i < length - 1; i++) {
            try {
                JSONObject fieldJO = result.getJSONObject(i);
                FormInfoListItemBean bean = new FormInfoListItemBean();
                String key = fieldJO.getString("zdywm");
                String srxsfs = fieldJO.getString("srxsfsyw");
                // "[fwfw]" fields are skipped completely.
                if ("[fwfw]".equals(srxsfs)) {
                    continue;
                }
                bean.setKey(key);
                // "isShow" is optional; when it is missing, the bean keeps its own default.
                try {
                    bean.setShow(fieldJO.getBoolean("isShow"));
                } catch (Exception e) {
                }
                bean.setEdit(fieldJO.getBoolean("kbj"));
                if (isGL) {
                    bean.setEdit(true);
                }
                bean.setSrxsfsyw(srxsfs);
                bean.setQzsz(fieldJO.getString("qzsz"));
                bean.setBt(fieldJO.getBoolean("bt"));
                bean.setCd(fieldJO.getInt("cd"));
                bean.setZdlxyw(fieldJO.getString("zdlxyw"));
                bean.setBywmc(joXinxi.getString("bywmc"));
                String showValueString = fieldJO.getString("showValue");
                bean.setShowValue(showValueString);
                bean.setFJID(fieldJO.getString("ewsj"));
                bean.setBlyj("");
                bean.setBlyjFlag(false);
                String keyString = blyjZDKey;
                bean.setCheckFlag(fieldJO.getInt("check"));
                // A showValue that parses as a JSON array holds opinion entries. Plain text makes
                // the constructor throw, and the empty catch leaves it as an ordinary field.
                if (showValueString.length() > 0) {
                    try {
                        JSONArray jsonArray = new JSONArray(showValueString);
                        ArrayList<FormInfoListItemBean.FormBanLiYiJian> formBanLiYJs = new ArrayList<FormInfoListItemBean.FormBanLiYiJian>();
                        bean.setBlyjFlag(true);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            FormInfoListItemBean.FormBanLiYiJian formBanLiYiJian = bean.new FormBanLiYiJian();
                            formBanLiYiJian.setBlNr(jsonObject.getString("blyj"));
                            formBanLiYiJian.setEditFlag(jsonObject.getString("qx"));
                            // Time separators are normalised: "a/b/c" becomes "a-b-c".
                            String jssjString = jsonObject.getString("jssj");
                            formBanLiYiJian.setTime(jssjString.replaceAll("/", "-"));
                            formBanLiYiJian.setPeopleName(jsonObject.getString("blrxm"));
                            // Any entry with "修改" or "常用语" in qx makes the whole field editable,
                            // as does isGL.
                            if (isGL || "修改".equals(jsonObject.getString("qx")) || "常用语".equals(jsonObject.getString("qx"))) {
                                bean.setEdit(true);
                            }
                            try {
                                formBanLiYiJian.setId(jsonObject.getString("id"));
                            } catch (Exception e) {
                            }
                            formBanLiYJs.add(formBanLiYiJian);
                        }
                        // Sorted with FormBanLiYiJian's own ordering before it is stored on the
                        // bean.
                        Collections.sort(formBanLiYJs);
                        bean.setFormBanLiYJs(formBanLiYJs);
                    } catch (Exception e) {
                    }
                }
                // The field whose key equals blyjZDKey becomes the opinion field: its blyj is set
                // to that key and its flag is raised.
                if (bean.getKey().equals(keyString)) {
                    bean.setBlyj(keyString);
                    bean.setBlyjFlag(true);
                    if (isGL) {
                        bean.setEdit(true);
                    }
                }
                // These branches set a default label and fjType for body and attachment fields.
                // The label is overwritten just below by "value" or "zdzwm"; the fjType stays.
                if ("[ffjj]".equals(fieldJO.getString("srxsfsyw").trim())) {//判断是否是FJ_Type
                    try {
                        bean.setValue("附件");
                        bean.setFjType("fj");
                    } catch (Exception e) {
                    }
                } else if ("[swzw]".equals(fieldJO.getString("srxsfsyw").trim())) {//判断是否是FJ_Type
                    try {
                        bean.setValue("正文");
                        bean.setFjType("swzw");
                    } catch (Exception e) {
                    }
                } else if ("[fwzw]".equals(fieldJO.getString("srxsfsyw").trim())) {//判断是否是FJ_Type
                    try {
                        bean.setValue("正文");
                        bean.setFjType("fwzw");
                    } catch (Exception e) {
                    }
                }
                // A non-empty "value" wins; otherwise the label is "zdzwm", which may itself be
                // empty.
                String valueString = fieldJO.getString("value");
                String valueStringTemp = fieldJO.getString("zdzwm");
                if (valueString.length() > 0) {
                    bean.setValue(valueString);
                } else {
                    bean.setValue(valueStringTemp);
                }
                // A non-numeric wzh makes parseInt throw NumberFormatException, which the
                // JSONException catch does not handle. An empty wzh gets 9999999.
                String wzhString = fieldJO.getString("wzh").trim();
                if (wzhString.length() > 0) {
                    bean.setWzh(Integer.parseInt(wzhString));
                } else {
                    bean.setWzh(9999999);
                }
                // An empty "isRed" means false. Otherwise getBoolean accepts true, false or the
                // strings "true"/"false"; any other value throws and the field is dropped. "isfj"
                // below works the same way.
                if (fieldJO.getString("isRed").length() > 0) {
                    if (fieldJO.getBoolean("isRed")) {
                        bean.setRed(true);
                    } else {
                        bean.setRed(false);
                    }
                } else {
                    bean.setRed(false);
                }
                String docolorStr = fieldJO.getString("docolor");
                if (docolorStr.length() > 0) {
                    bean.setDocolor(fieldJO.getString("docolor"));
                }
                if (fieldJO.getString("isfj").length() > 0) {
                    if (fieldJO.getBoolean("isfj")) {
                        bean.setFJ(true);
                    } else {
                        bean.setFJ(false);
                    }
                } else {
                    bean.setFJ(false);
                }
                // Body and attachment types always end with FJ set. The default label is filled in
                // only when isfj was false and the label is still empty.
                try {// 正文和附件类型的字段标记为附件,无名称时补上默认名称
                    String typeString = fieldJO.getString("srxsfsyw").trim();
                    if ("[swzw]".equals(typeString) || "[ffjj]".equals(typeString) || "[fwzw]".equals(typeString)) {
                        boolean isFljBoolean = bean.isFJ();
                        if (isFljBoolean == false) {
                            if (bean.getValue() == null || bean.getValue().length() == 0) {
                                if ("[ffjj]".equals(typeString)) {
                                    bean.setValue("附件");
                                } else {
                                    bean.setValue("正文");
                                }
                            }
                        }
                        bean.setFJ(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With screeNum 1 only attachment-type fields reach the list.
                if (screeNum == 1 && bean.isFJ() == false) {
                    continue;
                }
                listBean.add(bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Sorting uses FormInfoListItemBean's own ordering; sub-table entries are added
        // afterwards, so they always come last.
        Collections.sort(listBean);
        if (result1 != null && result1.length() > 0) {
            listBean = congBiaoArray(result1, listBean, isGL);
        }
        return listBean;
    }

    /**
     * Turns each JFormData1 element into a "[congBiaoData]" entry labelled with glmc. It also
     * seeds congBiaoMaps with that table's fields under "datas", storing each showValue array
     * under the lower-case key "showvalue" that setOnClickTOCB reads.
     */
    private List<FormInfoListItemBean> congBiaoArray(JSONArray result, List<FormInfoListItemBean> listBean, boolean b) {
        for (int i = 0; i < result.length(); i++) {
            try {
                String bywmc = result.getJSONObject(i).getString("bywmc");
                String glmc = result.getJSONObject(i).getString("glmc");
                FormInfoListItemBean bean = new FormInfoListItemBean();
                bean.setBywmc(bywmc);
                bean.setSrxsfsyw("[congBiaoData]");
                bean.setValue(glmc);
                bean.setEdit(b);
                bean.setBlyj("");
                bean.setBlyjFlag(false);
                // The bean's showValue is the raw "date" array text, which is later passed back to
                // setOnClickTOCB as cbData.
                bean.setShowValue(result.getJSONObject(i).getJSONArray("date").toString());
                JSONArray dataArray = result.getJSONObject(i).getJSONArray("date");
                JSONObject cbDetialJO = new JSONObject();
                cbDetialJO.put("bywmc", bywmc);
                JSONArray cbDetialJA = new JSONArray();
                for (int j = 0; j < dataArray.length(); j++) {
                    JSONObject cbDetialJO1 = new JSONObject();
                    cbDetialJO1.put("zdywm", result.getJSONObject(i).getJSONArray("date").getJSONObject(j).getString("zdywm"));
                    cbDetialJO1.put("check", result.getJSONObject(i).getJSONArray("date").getJSONObject(j).getString("check"));
                    cbDetialJO1.put("showvalue", result.getJSONObject(i).getJSONArray("date").getJSONObject(j).getJSONArray("showValue"));
                    cbDetialJA.put(cbDetialJO1);
                }
                cbDetialJO.put("datas", cbDetialJA);
                // A repeated bywmc replaces the earlier map entry, but a second list entry is
                // still added.
                congBiaoMaps.put(bywmc, cbDetialJO);
                listBean.add(bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return listBean;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set before the result check, so a cancelled picker still lets the field open it again.
        if (requestCode == 1) {
            ryTouchFlag = true;
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        // Replaces the slot for the current step in both lists: with [a, b, c] and xzbzValue 1,
        // removing then inserting gives [a, new, c].
        if (requestCode == 1 && data != null) {
            peopleName = data.getStringExtra("peopleName");
            peopleNameId = data.getStringExtra("peopleId");
            list4peopleName.remove(xzbzValue);
            List4peopleNameId.remove(xzbzValue);
            list4peopleName.add(xzbzValue, peopleName);
            List4peopleNameId.add(xzbzValue, peopleNameId);
            ryText.setHint(peopleName);
            ryTouchFlag = true;
        } else if (requestCode == 2 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                formXXID = bundle.getString("wjsfId");
                // key was set by the attachment click just before the picker opened, so this finds
                // that field's list.
                ArrayList<FuJianInfoBean> list = fuJianListBeanMap.get(key);
                list.clear();
                String[] fuJianTempList = bundle.getStringArray("fuJianList");
                for (int j = 0; j < fuJianTempList.length; j++) {
                    String[] strArray = fuJianTempList[j].split("&&");
                    FuJianInfoBean bean = new FuJianInfoBean();
                    bean.setId(strArray[0]);
                    bean.setName(strArray[1]);
                    bean.setType(strArray[2]);
                    bean.setUri(Uri.parse(strArray[3]));
                    bean.setFileFlag(Integer.parseInt(strArray[4]));
                    list.add(bean);
                }
                TextView textView3 = fuJianTextMap.get(key);
                int size = list.size();
                if (size == 0) {
                    textView3.setText("");
                } else {
                    textView3.setText(size + "");
                }

            }
            key = "";
        } else if (requestCode == 3 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String key = bundle.getString("key");
                String jsonStr = bundle.getString("value");
                try {
                    congBiaoMaps.put(key, new JSONObject(jsonStr));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 4 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String jsonStr = bundle.getString("json");
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    setFLFG(new String[]{"wfxwids", "id"}, jsonObject);
                    setFLFG(new String[]{"wftk", "wftk"}, jsonObject);
                    setFLFG(new String[]{"wfxw", "name"}, jsonObject);
                    setFLFG(new String[]{"cftk", "cftk"}, jsonObject);
                    setFLFG(new String[]{"cfgd", "cfgd"}, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * keyName[0] names an entry in the "flfghq" field's JSON showValue that holds a target field
     * key; keyName[1] names the property of the reply to copy. Example: showValue {"wftk":"zd1"}
     * with {"wftk","wftk"} puts the reply's wftk into field zd1.
     */
    private void setFLFG(String[] keyName, JSONObject jsonObject) {
        try {
            HashMap<String, FormInfoListItemBean> zdMaps = processFormInfoAdapter.getZdMaps();
            FormInfoListItemBean bean = zdMaps.get("flfghq");
            String showvalueString = bean.getShowValue();

            // A missing entry or reply property throws JSONException, which is logged, and this
            // property is skipped.
            String eixtKeyNameString = new JSONObject(showvalueString).getString(keyName[0]);
            if (eixtKeyNameString != null) {
                FormInfoListItemBean itemBean = zdMaps.get(eixtKeyNameString);
                if (itemBean == null) {
                    return;
                }
                // If the field has an EditText, its text is set directly so the change is visible.
                // Otherwise only the bean's showValue changes.
                if (itemBean.getView() != null && itemBean.getView() instanceof EditText) {
                    ((EditText) itemBean.getView()).setText(jsonObject.getString(keyName[1]));
                } else {
                    itemBean.setShowValue(jsonObject.getString(keyName[1]));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Links one attachment field to its counter TextView and its list of FuJianInfoBean. The list
     * is kept per field key across calls. Existing attachments come from the "|"-separated
     * showValue and FJID, paired by index.
     */
    public void setFuJianViewOnClick(final TextView fuJianText, final FormInfoListItemBean formBean) {
        if (fuJianListBeanMap == null) {
            fuJianListBeanMap = new HashMap<String, ArrayList<FuJianInfoBean>>();
            fuJianTextMap = new HashMap<String, TextView>();
        }
        // A field key seen before reuses its list, so entries are added to what is already there.
        ArrayList<FuJianInfoBean> list = fuJianListBeanMap.get(formBean.getKey());
        if (list == null) {
            list = new ArrayList<FuJianInfoBean>();
            fuJianListBeanMap.put(formBean.getKey(), list);
        }
        fuJianTextMap.put(formBean.getKey(), fuJianText);
        // Example: showValue "a/b/c.pdf|d.doc" with FJID "1|2" gives two beans, named c.pdf (id 1)
        // and d.doc (id 2), each with file flag 1.
        if (formBean.getShowValue().length() > 0) {
            String[] fuJianUri = formBean.getShowValue().split("\\|");
            String[] uriId = formBean.getFJID().split("\\|");
            if (fuJianUri.length > 0) {
                for (int j = 0; j < fuJianUri.length; j++) {
                    FuJianInfoBean bean = new FuJianInfoBean();
                    String[] strArray = fuJianUri[j].split("\\/");
                    bean.setUri(Uri.parse(fuJianUri[j]));
                    bean.setType("");
                    if (strArray.length > 0) {
                        bean.setName(strArray[strArray.length - 1]);
                    }
                    if (j < uriId.length) {
                        bean.setId(uriId[j]);
                    }
                    bean.setFileFlag(1);
                    list.add(bean);
                }
                fuJianText.setText(list.size() + "");
            }
        }
        // Opening the picker needs a record id, so one is generated if none exists yet. The field
        // key is stored in key for onActivityResult.
        fuJianText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (formXXID == null || formXXID.length() == 0) {
                    formXXID = UUID.randomUUID().toString();
                }
                key = formBean.getKey();
                Intent intent = new Intent(SDHZActivity.this, NeiBuYouJian_Xie_FuJianActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("wjsfId", formXXID);
                ArrayList<FuJianInfoBean> list = fuJianListBeanMap.get(formBean.getKey());
                String[] fuJianList = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    FuJianInfoBean bean = list.get(i);
                    // Each attachment is flattened to id&&name&&type&&path&&flag; the path comes
                    // from Uri.getPath. onActivityResult splits the returned strings the same way.
                    String s1 = bean.getId() + "&&"
                            + bean.getName() + "&&"
                            + bean.getType() + "&&"
                            + bean.getUri().getPath() + "&&"
                            + bean.getFileFlag();
                    fuJianList[i] = s1;
                }
                bundle.putStringArray("fuJianList", fuJianList);
                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
            }
        });
    }

    /**
     * 定义page 切换viewpage监听切换时的操作
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Copied from offset and bmpW when the listener is created. With offset 150 and bmpW 60,
         * one = 360 and two = 720.
         */
        int one = offset * 2 + bmpW;// 页1->页2 偏移量
        int two = one * 2;// 页1->页3 偏移量

        /**
         * For each selected page it restyles the captions and icons and sets the title. It
         * requests that page's data only if jsonArrs holds nothing for it. Every request goes
         * through listHandler.
         */
        @Override
        public void onPageSelected(int position) {
            // Swiping from the edge opens the side menu here; each known page sets its own mode.
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
            titleImage.setVisibility(View.GONE);
            titleHome.setVisibility(View.GONE);
            switch (position) {
                case 0:
                    textView1.setTextColor(0xff0a59a8);
                    textView2.setTextColor(0xff808080);
                    textView3.setTextColor(0xff808080);
                    textViewFaSong.setTextColor(0xff808080);
                    imageView1.setImageResource(R.drawable.form_item_detail2_activity);
                    imageView2.setImageResource(R.drawable.form_item_read2);
                    imageView3.setImageResource(R.drawable.form_item_flow2);
                    imageViewFaSong.setImageResource(R.drawable.form_item_deal2);
                    titleHome.setVisibility(View.VISIBLE);
                    titleHome.setText("打印预览");
                    textTitle.setText(textView1.getText());
                    break;
                // The record list for page 1 is fetched with "GBlRecord" using the item's xxid, or
                // its "id" if xxid is missing.
                case 1:

                    HashMap<String, String> lbMap = new HashMap<String, String>();
                    try {
                        lbMap.put("xxid", joXinxi.getString("xxid"));//实体ID
                    } catch (JSONException e1) {
                        try {
                            lbMap.put("xxid", joXinxi.getString("id"));//实体ID
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // currIndex is set to position at the end of this method, before any reply can
                    // be handled, so listHandler stores the reply under this page's index.
                    if (jsonArrs[position] == null) {
                        proBar.setProgress(0);
                        proBar.show();
                        webServiceRun(lbMap, "GBlRecord", listHandler);
                    }

                    imageView1.setImageResource(R.drawable.form_item_detail2);
                    imageView2.setImageResource(R.drawable.form_item_read2_activity);
                    imageView3.setImageResource(R.drawable.form_item_flow2);
                    imageViewFaSong.setImageResource(R.drawable.form_item_deal2);
                    textView1.setTextColor(0xff808080);
                    textView2.setTextColor(0xff0a59a8);
                    textView3.setTextColor(0xff808080);
                    textViewFaSong.setTextColor(0xff808080);
                    getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
                    textTitle.setText(textView2.getText());
                    break;
                // Page 2 is the flow page when screeNum is 3 and the send page otherwise.
                case 2:
                    // With isFromProcess non-zero, xxid is sent empty; otherwise it is the item's
                    // xxid, or "id" if xxid is missing.
                    if (screeNum == 3) {
                        HashMap<String, String> yxMap = new HashMap<String, String>();
                        try {
                            if (isFromProcess != 0) {
                                yxMap.put("gzlid", joXinxi.getString("gzlid"));//流程ID
                                yxMap.put("xxid", "");//实体ID
                            } else {
                                yxMap.put("gzlid", joXinxi.getString("gzlid"));//流程ID
                                try {
                                    yxMap.put("xxid", joXinxi.getString("xxid"));//实体ID
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    yxMap.put("xxid", joXinxi.getString("id"));//实体ID
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (jsonArrs[position] == null) {
                            proBar.setProgress(0);
                            proBar.show();
                            System.out.println(yxMap.toString());

                            webServiceRun(yxMap, "GBlLc", listHandler);
                        }

                        imageView1.setImageResource(R.drawable.form_item_detail2);
                        imageView2.setImageResource(R.drawable.form_item_read2);
                        imageView3.setImageResource(R.drawable.form_item_flow2_activity);
                        imageViewFaSong.setImageResource(R.drawable.form_item_deal2);
                        textView1.setTextColor(0xff808080);
                        textView2.setTextColor(0xff808080);
                        textView3.setTextColor(0xff0a59a8);
                        textViewFaSong.setTextColor(0xff808080);
                        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
                        textTitle.setText(textView3.getText());
                    } else {
                        textView1.setTextColor(0xff808080);
                        textView2.setTextColor(0xff808080);
                        textView3.setTextColor(0xff808080);
                        textViewFaSong.setTextColor(0xff0a59a8);
                        imageView1.setImageResource(R.drawable.form_item_detail2);
                        imageView2.setImageResource(R.drawable.form_item_read2);
                        imageView3.setImageResource(R.drawable.form_item_flow2);
                        imageViewFaSong.setImageResource(R.drawable.form_item_deal2_activity);
                        titleHome.setVisibility(View.VISIBLE);
                        titleHome.setText("完成");
                        // isTuiHui is switched by popOnClickListener, so the title matches the
                        // table that is showing.
                        if (isTuiHui) {
                            textTitle.setText(formTitleTuiHui);
                        } else {
                            textTitle.setText(formTitleText);
                        }
                        if (tuiHuiTrue && textViewFaSong.getText().length() != 0) {
                            titleImage.setVisibility(View.VISIBLE);
                        }
                        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
                        HashMap<String, String> xyBZMap = new HashMap<String, String>();
                        try {
                            xyBZMap.put("gzlid", joXinxi.getString("gzlid"));//流程ID
                            try {
                                xyBZMap.put("xxid", joXinxi.getString("xxid"));//实体ID
                            } catch (Exception e1) {
                                xyBZMap.put("xxid", joXinxi.getString("id"));//实体ID
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            xyBZMap.put("bzh", joXinxi.getString("bzh"));//活动实体ID
                        } catch (JSONException e) {
                            xyBZMap.put("bzh", "");//活动实体ID
                        }
                        // The step request runs only the first time; after that the cached reply
                        // is used.
                        if (jsonArrs[position] == null) {
                            proBar.setProgress(0);
                            proBar.show();
                            xyBZMap.put("yhid", bean.getYhId());//用户ID
                            System.out.println(xyBZMap.toString());
                            webServiceRun(xyBZMap, "BLXybz_Xz", listHandler);
                        }
                    }
                    break;
                // Page 3 requests "GBlLc" with the same parameters as the flow page.
                case 3:

                    HashMap<String, String> ll = new HashMap<String, String>();
                    try {
                        if (isFromProcess != 0) {
                            ll.put("gzlid", joXinxi.getString("gzlid"));//流程ID
                            ll.put("xxid", "");//实体ID
                        } else {
                            ll.put("gzlid", joXinxi.getString("gzlid"));//流程ID
                            try {
                                ll.put("xxid", joXinxi.getString("xxid"));//实体ID
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ll.put("xxid", joXinxi.getString("id"));//实体ID
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (jsonArrs[position] == null) {
                        proBar.setProgress(0);
                        proBar.show();
                        webServiceRun(ll, "GBlLc", listHandler);
                    }
                    textView1.setTextColor(0xff808080);
                    textView2.setTextColor(0xff808080);
                    textView3.setTextColor(0xff0a59a8);
                    textViewFaSong.setTextColor(0xff808080);
                    imageView1.setImageResource(R.drawable.form_item_detail2);
                    imageView2.setImageResource(R.drawable.form_item_read2);
                    imageView3.setImageResource(R.drawable.form_item_flow2_activity);
                    imageViewFaSong.setImageResource(R.drawable.form_item_deal2);
                    getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
                    textTitle.setText(textView3.getText());
                    break;
                default:
                    getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
            }
            // Moves from the old tab's offset to the new one: with one = 360, going from page 0 to
            // page 2 runs from 0 to 720.
            Animation animation = new TranslateAnimation(one * currIndex, one
                    * position, 0, 0);
            currIndex = position;

            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * 头标点击监听
     */
    private class MyOnClickListener implements View.OnClickListener {
        /**
         * Target page index, set once in the constructor; a click moves the pager to it.
         */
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
     * Detaching the adapter and removing the pager's child views releases the inflated pages when
     * the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewPager != null) {
            viewPager.setAdapter(null);
            viewPager.removeAllViews();
        }
    }

    // 监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back handling matches the title back button: close the send popup first and consume the
        // key, else optionally set a result and finish.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (popSend != null && popSend.isShowing()) {
                titleImage.setImageResource(R.drawable.icon_topbar_next_white);
                popSend.dismiss();
                return true;
            }
            if (isFromGuanZhu) {
                Intent intent = new Intent();
                intent.putExtra("isGuanZhu", isGuanZhu);
                intent.putExtra("pos", pos);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 处理菜单切换代码
     */
    class ListMenuBanGongOnItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * showContent closes the side menu before the chosen entry is looked up.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            showContent();
            if (parent.getId() == R.id.swMenu_listBanGong) {
                int menuTag = (Integer) listMenuBanGong.get(position);
            }
        }

    }

    /**
     * Returning true with no items means no options menu is shown; the top-right PopupMenu is used
     * instead.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Opens the people picker with request code 1 and passes the current name and id. ryTouchFlag
     * lets only the first touch event start it, not each move event of the same touch.
     */
    class xuanZeRYOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the touch to the view's own handling.
            if (ryTouchFlag) {
                Intent intent = new Intent(SDHZActivity.this,
                        XuanZePeopleActivity.class);
                intent.putExtra("xuanZeFlag", "formInfoFaSong");
                intent.putExtra("peopleName", peopleName);
                intent.putExtra("peopleId", peopleNameId);
                startActivityForResult(intent, 1);
                ryTouchFlag = false;
            }
            return false;
        }
    }

    /**
     * Keeps the chosen urgency position in hjValue.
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
     * 类描述： 实现spinner回调接 可以设置选择的内容与id
     */
    class xybzSpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        /**
         * An id of "0" hides the person, reminder, urgency and choice rows. Any other step shows
         * them, and shows the reminder row only when the cached reply's "bltx" is true. The step's
         * stored person then becomes the field's hint.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            xzbzValue = position;
            banLiTZJBRLay.setVisibility(View.VISIBLE);
            if ("0".equals(xybzIdList.get(xzbzValue))) {
                banLiBLTXLay.setVisibility(View.GONE);
                banLiTZJBRLay.setVisibility(View.GONE);
                banLiHJLay.setVisibility(View.GONE);
                banLiXuanZeLay.setVisibility(View.GONE);
            } else {
                banLiXuanZeLay.setVisibility(View.VISIBLE);
                banLiHJLay.setVisibility(View.VISIBLE);
                try {
                    if (jsonObjects[currIndex].getBoolean("bltx") == true) {
                        banLiBLTXLay.setVisibility(View.VISIBLE);
                    } else {
                        banLiBLTXLay.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            peopleName = list4peopleName.get(xzbzValue);
            peopleNameId = List4peopleNameId.get(xzbzValue);
            ryText.setHint(list4peopleName.get(xzbzValue));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Orders FormInfoLiuChengMiaoShuBean items by wzh and reduces the difference to -1, 0 or 1:
     * wzh 5 against 2 gives 1.
     */
    class ByLCMSComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            int result = ((FormInfoLiuChengMiaoShuBean) lhs).getWzh() - ((FormInfoLiuChengMiaoShuBean) rhs).getWzh();
            if (result > 0) {
                result = 1;
            }
            return result < 0 ? -1 : result;
        }
    }

    /**
     * One selectable person in the return panel. isCheck starts true and follows its row's
     * checkbox.
     */
    class TuiHuiRenYuanBean {
        private boolean isCheck;//复选框状态量
        private String id;//Item中的ID
        private String name;//文本框
    }

    /**
     * Switches the send page between the handle table and the return table. It sets the title and
     * isTuiHui to match, moves the marker icon and closes the popup.
     */
    class popOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            int id = v.getId();
            if (id == R.id.sendPuTong_lay) {
                textTitle.setText(formTitleText);
                isTuiHui = false;
                titleImage.setImageResource(R.drawable.icon_topbar_next_white);
                popBLImge.setVisibility(View.VISIBLE);
                popTHImage.setVisibility(View.INVISIBLE);
                banLiTab.setVisibility(View.VISIBLE);
                tuiHuiTab.setVisibility(View.GONE);
                popSend.dismiss();
            } else if (id == R.id.sendFenBie_lay) {
                textTitle.setText(formTitleTuiHui);
                isTuiHui = true;
                titleImage.setImageResource(R.drawable.icon_topbar_next_white);
                popBLImge.setVisibility(View.INVISIBLE);
                popTHImage.setVisibility(View.VISIBLE);
                banLiTab.setVisibility(View.GONE);
                tuiHuiTab.setVisibility(View.VISIBLE);
                popSend.dismiss();
            }
        }

    }

}
