/*
 * Runs the login screen: it restores the saved account, password and check box states from
 * SharedPreferences, shows the current company and server address, and drives a chain of
 * web-service calls. A login runs through loginInSert, then GetMoaVerify (skipped when the address
 * contains the zhsj service url), then isNewVersion ("moaupdate"). That either shows dialogUpdate
 * or calls login ("LoginOA") or zhsj_login ("LogInSSO"). FxbkLbHandler parses the JSON reply,
 * retries once through "GLoginCas" on a SoapFault, saves credentials according to the check boxes
 * and jumps to one of three main screens. The handlers share the zh/mm fields, flagMiMa, proBar
 * and the "MOASetting" keys url, login_url, urlForCompany and updateMOA.
 */
package com.ixdeza.egmobile.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdeza.egmobile.activity.ZHSJ.MainAnJianactivity;
import com.ixdeza.egmobile.activity.complex_main.MainComplexActivity;
import com.ixdeza.egmobile.adapter.MoaDialog;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.bean.LoginIPBean;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.moa_interface.OnMoaPermissionListener;
import com.ixdeza.egmobile.push.Utils;
import com.ixdeza.egmobile.service.UpdataService;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.util.WebHandler;
import com.ixdeza.egmobile.webservice.WebServiceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen activity whose layout also hosts a sliding menu on the right side; all server
 * replies come back through Handler callbacks, and the activity reacts to them in place.
 */
public class LoginActivity extends SlidingFragmentActivity implements
        BasicActivity {
    // 设置变量

    private FxbkLbHandler listHandler = new FxbkLbHandler();

    // 是否已尝试 GLoginCas 登录
    private boolean casTried = false;

    /**
     * Position last chosen through SpinnerSelectedListener; it stays null until a selection event
     * arrives.
     */
    private Integer jumpInt = null;

    // 用户名
    String zh;
    // 密码
    String mm;
    // 时间
    String today;
    // 复选框
    CheckBox savePasswordCB;
    // 自动登录复选框
    CheckBox ziDongDD;
    // 输入用户名编辑框
    AutoCompleteTextView zhEdi;
    // 输入密码编辑框
    AutoCompleteTextView mmEdi;
    // 登陆按钮
    Button loginImg;
    // 预保存输入用户名
    SharedPreferences sp;
    // 保存列表实时验证用户名
    SharedPreferences spEdiTIShi;
    // 是否记住密码
    Boolean flagMiMa;
    // 版本信息
    int versionCode;
    /**
     * Version name from the package info, sent as "bbh" to the moaupdate call so the server can
     * decide whether a newer build exists.
     */
    String versionName;
    // 等待加载动画
    ProgressDialog proBar;
    String url;
    /**
     * Scroll container of the login form, scrolled when an input field is touched so the field
     * stays above the keyboard.
     */
    ScrollView mScrollView;
    /**
     * Distance from the bottom of the scroll view used as the scroll target; it only grows, to the
     * height of the bottom layout plus 120, and is never reduced.
     */
    int scrollViewY = 0;
    // 更新提示信息
    Dialog dialogUpdate;
    /**
     * "MOASetting" preferences holding url, login_url, urlForCompany, updateMOA and
     * updateMOAVersionCode, shared by setIP, getWebUrl, the version check and the login handler.
     */
    SharedPreferences spMOASetting;
    /**
     * "saveUserIP" preferences mapping each company name to its server address; getWebUrl reads it
     * to resolve the address of the current company.
     */
    SharedPreferences spEdiTIShiIP;
    /**
     * Shows the current company name; the text is read back by saveIpLoginBean as the key for
     * per-company credentials.
     */
    TextView ip_text;
    /**
     * Clear icon of the account field, shown only while that field holds text.
     */
    ImageView clearZH;
    /**
     * Clear icon of the password field, shown only while that field holds text.
     */
    ImageView clearMiMa;
    /**
     * Request code for the system overlay-permission screen, kept apart from request code 1 used
     * for the company picker so onActivityResult can tell the results apart.
     */
    public static int OVERLAY_PERMISSION_REQ_CODE = 11;

    /**
     * Sets up the window, the sliding menu, the preference stores and every listener; when
     * remember-password and auto-login are both stored as on, the login starts from here before
     * the screen is shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The no-title feature must be requested before setContentView, or the window feature call
        // fails.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        // Starts push setup for this device, then registers this activity under "login" in
        // ActivityGroup so other screens can reach it.
        Utils.pushBaiDuMethod(this);
        ActivityGroup.put("login", this);
        // Resets the stored current user to null, so no user info from an earlier session is kept
        // while the login screen is open.
        LoginBean.setCurrentUserInfo(null, this);
		/*
		 * 加载SlideingMenu
		 */
        setBehindContentView(R.layout.activity_login_menu_frame);

        // customize the SlidingMenu
        SlidingMenu sm = getSlidingMenu();
        // The menu sits on the right with touch mode NONE above, so swiping over the login form
        // does not pull the menu open.
        sm.setMode(SlidingMenu.RIGHT);
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		/*
		 * 设置屏幕大小
		 */
        Rect rect = new Rect();
        // The visible display frame of the decor view gives the usable screen size, which is
        // handed to OAUtil for use by other screens.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // 屏幕款度
        int screenWidth = rect.width();
        // 屏幕高度
        int screenHeight = rect.height();
        OAUtil.setHeightPixels(screenHeight);
        OAUtil.widthPixels = screenWidth;
		/*
		 * 判断是否需要 自动登陆
		 */
        sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
        spEdiTIShi = getSharedPreferences("saveUserName", MODE_PRIVATE);
        spMOASetting = getSharedPreferences("MOASetting", MODE_PRIVATE);
        spEdiTIShiIP = getSharedPreferences("saveUserIP", MODE_PRIVATE);
        String urlNow = getResources().getString(R.string.web_url);
        String companyUrlNow = getResources().getString(R.string.web_urlForCompany);
        // On first start no url is saved yet, so the default company name is mapped to the default
        // address in saveUserIP, giving getWebUrl and the company list an entry to resolve.
        String urlNowSP = spMOASetting.getString("url", null);
        if (urlNowSP == null || urlNowSP.trim().length() == 0) {
            spEdiTIShiIP.edit().putString(companyUrlNow, urlNow).commit();
        }
        // 设置按钮
        ImageView sz = (ImageView) findViewById(R.id.login_sz);
        // The settings icon opens LoginSetUpActivity through the shared activityJump helper.
        sz.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activityJump(LoginActivity.this, LoginSetUpActivity.class);
            }
        });
        // One progress dialog is shared by every step of the login chain; each branch that ends
        // the chain sets it to 100 and dismisses it.
        proBar = new ProgressDialog(LoginActivity.this);
        proBar.setMessage("加载中......");
        // 定义日期格式
        Date todayDate = new Date();// 取时间
        // Day-precision date string sent as loginDate to LoginOA and as dlrq to GLoginCas.
        SimpleDateFormat dateFt = new SimpleDateFormat("yyyy-MM-dd");
        today = dateFt.format(todayDate);
        // 得到包信息
        PackageInfo info = WebHandler.getPackageInfo(LoginActivity.this);
        // 当前版本号
        versionCode = info.versionCode;
        // 当前程序版本名称
        versionName = info.versionName;
        // 判断本地是否已经下载更新
        String updateVersionCode = spMOASetting.getString(
                "updateMOAVersionCode", null); // 有没有新版本
        // updateMOA starts at -1 (no stored update info) and becomes 1 when the running
        // versionCode is at or below the stored updateMOAVersionCode, otherwise 0. Example: stored
        // "12" with versionCode 12 gives 1, and versionCode 13 gives 0. isNewVersion stores the
        // running versionCode there when it offers an update, so installing a higher build flips
        // the flag to 0.
        spMOASetting.edit().putInt("updateMOA", -1).commit();
        if (updateVersionCode != null) {
            double updateVersionCodeDouble = Double.valueOf(updateVersionCode);
            if (versionCode <= updateVersionCodeDouble) {
                spMOASetting.edit().putInt("updateMOA", 1).commit();
            } else {
                spMOASetting.edit().putInt("updateMOA", 0).commit();
            }
        }
        /**
         * 记住密码按钮
         */
        savePasswordCB = (CheckBox) findViewById(R.id.reMM);
        ziDongDD = (CheckBox) findViewById(R.id.ziDongDL);
        // 登录输入框
        zhEdi = (AutoCompleteTextView) findViewById(R.id.zh);
        mmEdi = (AutoCompleteTextView) findViewById(R.id.mm); // 密码
        // Remember-password flag read from "passwordFile"; it also controls the account
        // suggestions and the password autofill in the account watcher.
        flagMiMa = sp.getBoolean("ISCHECK", false);
        getIntent().getExtras();
        // The check boxes are set before their listeners are attached, so restoring them here does
        // not write back to the preferences or clear anything.
        if (flagMiMa) {// 设置默认是否记住密码
            savePasswordCB.setChecked(true);
            zhEdi.setText(sp.getString("zh", ""));
            mmEdi.setText(sp.getString("mm", ""));
            boolean autoIsCheck = sp.getBoolean("AUTO_ISCHECK", false);
            if (autoIsCheck) {// 设置默认是否自动登录
                ziDongDD.setChecked(true);
                // Auto-login needs both stored flags on; it starts the full chain with the
                // restored account and password.
                loginInSert();// 自动登录
            }
        } else {
            zhEdi.setText(sp.getString("zh", ""));
        }
        // Turning auto-login on also ticks remember-password, whose listener sets flagMiMa, and
        // both flags are stored at once; turning it off clears only AUTO_ISCHECK and leaves
        // remember-password as it was.
        ziDongDD.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton aView,
                                         boolean aIsChecked) {
                if (ziDongDD.isChecked()) {
                    savePasswordCB.setChecked(true);
                    sp.edit().putBoolean("ISCHECK", true).commit();
                    sp.edit().putBoolean("AUTO_ISCHECK", true).commit();
                } else {
                    sp.edit().putBoolean("AUTO_ISCHECK", false).commit();
                }
            }
        });
        // 记住密码 CheckBox
        savePasswordCB
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    // Unticking wipes the stored account, password and ISCHECK and clears the
                    // whole saveUserName account-to-password map. Ticking only sets flagMiMa;
                    // ISCHECK is written later, after a login succeeds.
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (!isChecked) {
                            sp.edit().putString("zh", "").commit();
                            sp.edit().putString("mm", "").commit();
                            sp.edit().putBoolean("ISCHECK", false).commit();
                            flagMiMa = false;
                            spEdiTIShi.edit().clear().commit();
                        } else {
                            flagMiMa = true;
                        }
                    }
                });
		/*
		 * 当前页面功能定义
		 */
        // 用户名输入框提示
        zhEdi.setThreshold(1);
        // 登陆按钮
        loginImg = (Button) findViewById(R.id.loginImg);
        // 清除一
        clearZH = (ImageView) findViewById(R.id.zhClear);
        // The clear icon's initial visibility follows the text already restored into the account
        // field.
        if (zhEdi.getText().length() == 0) {
            clearZH.setVisibility(View.GONE);
        } else {
            clearZH.setVisibility(View.VISIBLE);
        }
        clearZH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (zhEdi == null) {
                    MoaDialog.createAlertDialog(LoginActivity.this, "zhEDiNULL",
                            R.drawable.ic_launcher);
                }
                if (mmEdi == null) {
                    MoaDialog.createAlertDialog(LoginActivity.this, "mmEdiNULl",
                            R.drawable.ic_launcher);
                }
                // Clearing the account also empties the password field, while the password clear
                // icon only empties the password.
                zhEdi.setText("");
                mmEdi.setText("");
            }
        });
        // 清除二
        clearMiMa = (ImageView) findViewById(R.id.mimaClear);
        if (mmEdi.getText().length() == 0) {
            clearMiMa.setVisibility(View.GONE);
        } else {
            clearMiMa.setVisibility(View.VISIBLE);
        }
        clearMiMa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mmEdi.setText("");
            }
        });
        // 输入账号提示
        zhEdi.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The suggestion list is rebuilt on every change from the keys of saveUserName,
                // which are the accounts saved with a remembered password.
                String[] allUserName = new String[spEdiTIShi.getAll().size()];
                String[] allName = spEdiTIShi.getAll().keySet()
                        .toArray(allUserName);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        LoginActivity.this,
                        android.R.layout.simple_dropdown_item_1line, allName);

                // Without remember-password the adapter is removed, so no saved accounts are
                // suggested.
                if (flagMiMa) {
                    zhEdi.setAdapter(adapter);
                } else {
                    zhEdi.setAdapter(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With remember-password on, the password field follows the typed account exactly.
                // If "abc" is stored, typing "ab" clears the password and typing the final "c"
                // fills in the stored one.
                if (flagMiMa)
                    mmEdi.setText(spEdiTIShi
                            .getString(zhEdi.getText().toString(), ""));
                if (zhEdi.getText().length() == 0) {
                    clearZH.setVisibility(View.GONE);
                } else {
                    clearZH.setVisibility(View.VISIBLE);
                }
            }
        });
        // The Handler created here runs the delayed scroll steps on the main thread 300 ms after a
        // touch, once the keyboard has had time to change the layout.
        mScrollView = (ScrollView) findViewById(R.id.loginScroll);
        final Handler mHandler = new Handler();
        mmEdi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (mmEdi.getText().length() == 0) {
                    clearMiMa.setVisibility(View.GONE);
                } else {
                    clearMiMa.setVisibility(View.VISIBLE);
                }
            }
        });
        // 屏幕滑动
        zhEdi.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Resetting the password field's tag to 0 lets the next touch on the password
                // field scroll again, even when the scroll view is short.
                mmEdi.setTag(0);
                zhEdi.requestFocus();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        // The bottom layout's height plus 120 becomes the scroll offset if larger
                        // than before. Example: a 200 px layout gives 320, and the view scrolls to
                        // its height minus 320. A missing layout leaves the offset unchanged.
                        LinearLayout myLayout = (LinearLayout) findViewById(R.id.login_zhsj_buttom_lay);
                        int layoutY = myLayout.getHeight() + 120;
                        if (scrollViewY < layoutY) {
                            scrollViewY = layoutY;
                        }
                    } catch (Exception e) {
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            zhEdi.requestFocus();
                            zhEdi.setSelection(zhEdi.getText().length());
                            mScrollView.scrollTo(0, mScrollView.getHeight()
                                    - scrollViewY);
                        }
                    }, 300);
                }
                // Returning false lets the field still handle the touch normally, placing the
                // cursor and showing the keyboard.
                return false;
            }
        });
        // Tag 0 means the password field has not yet triggered a scroll while the scroll view is
        // shorter than the window.
        mmEdi.setTag(0);
        mmEdi.setOnTouchListener(new View.OnTouchListener() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        LinearLayout myLayout = (LinearLayout) findViewById(R.id.login_zhsj_buttom_lay);
                        int layoutY = myLayout.getHeight() + 120;
                        if (scrollViewY < layoutY) {
                            scrollViewY = layoutY;
                        }
                    } catch (Exception e) {
                    }

                    // When the scroll view is shorter than the window, only the first touch
                    // scrolls (tag 0 to 1); otherwise every touch scrolls and the tag is set to 1.
                    if (mScrollView.getHeight() < OAUtil
                            .getWindowHeight(LoginActivity.this)) {
                        if ((Integer) mmEdi.getTag() == 0) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mmEdi.setSelection(mmEdi.getText().length());
                                    mmEdi.requestFocus();
                                    mScrollView.scrollTo(0, mScrollView
                                            .getHeight() - scrollViewY);
                                }
                            }, 300);
                            mmEdi.setTag(1);
                        }
                    } else {
                        mmEdi.setTag(1);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("1", "5");
                                mmEdi.setSelection(mmEdi.getText().length());
                                mmEdi.requestFocus();
                                mScrollView.scrollTo(0, mScrollView.getHeight()
                                        - scrollViewY);
                            }
                        }, 300);
                    }
                }
                return false;
            }
        });
        // 输入密码确认
        mmEdi.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mmEdi.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // 隐藏键盘
                    InputMethodManager inputManager = (InputMethodManager) v
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    zh = zhEdi.getText().toString();
                    mm = mmEdi.getText().toString();
                    // An empty account is reported before the password is looked at, so only one
                    // prompt appears per attempt.
                    if (zh == null || zh.length() < 1) {
                        MoaDialog.createAlertDialog(LoginActivity.this,
                                R.string.tianXieZH, R.drawable.ic_launcher);
                    } else {
                        if (mm == null || mm.length() < 1) {
                            MoaDialog.createAlertDialog(LoginActivity.this,
                                    R.string.tianXieMM, R.drawable.ic_launcher);
                        } else {
                            loginInSert();
                        }
                    }
                    // Returning true consumes the NEXT action, so focus does not move on to
                    // another field.
                    return true;
                }
                return false;
            }
        });
        // 登录动作
        loginImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                zh = zhEdi.getText().toString();
                mm = mmEdi.getText().toString();
                if (zh == null || zh.length() < 1) {
                    MoaDialog.createAlertDialog(LoginActivity.this,
                            R.string.tianXieZH, R.drawable.ic_launcher);
                } else {
                    if (mm == null || mm.length() < 1) {
                        MoaDialog.createAlertDialog(LoginActivity.this,
                                R.string.tianXieMM, R.drawable.ic_launcher);
                    } else {
                        loginInSert();
                    }
                }
            }
        });
        // 更新软件
        dialogUpdate = new AlertDialog.Builder(LoginActivity.this)
                .setTitle("软件更新")
                .setMessage("发现新版本，是否在该网络环境下更新？")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (!url.startsWith("http://")
                                && !url.startsWith("https://")) {
                            url = "http://" + url;
                        }
                        String pushType;
                        if (OAUtil.isHuaWeiPhone()) {
                            pushType = "2";
                        } else {
                            pushType = "1";
                        }
                        //注册推送
                        Utils.pushRegister(LoginActivity.this, pushType);
                        String[] permissionPush = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                        // The download service is started only in the granted callback of the
                        // storage permission request.
                        requestPermission(permissionPush, new OnMoaPermissionListener() {
                            @Override
                            public void permissionGranted() {
                                Intent updateIntent = new Intent(LoginActivity.this,
                                        UpdataService.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("url", url);
                                updateIntent.putExtras(bundle);
                                startService(updateIntent);
                            }
                        });
                        // The progress dialog is closed right away, whether or not the permission
                        // is granted.
                        proBar.setProgress(100);
                        proBar.dismiss();
                    }
                })
                .setNegativeButton("暂不更新",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();

                                proBar.setProgress(100);
                                proBar.dismiss();
                                HashMap<String, String> padExt = new HashMap<String, String>();
                                zh = zhEdi.getText().toString();
                                mm = mmEdi.getText().toString();
                                padExt.put("accountName", zh);
                                padExt.put("accountPwd", mm);
                                padExt.put("loginDate", today);
                                padExt.put("deviceId",
                                        OAUtil.getUUId(LoginActivity.this));
                                padExt.put("remark", "Android: " + Build.VERSION.RELEASE + "(" + Build.MODEL + ")");
                                // This path always calls LoginOA with the current fields, even
                                // when the address is the zhsj one, and listHandler handles the
                                // reply.
                                webServiceRun(padExt, "LoginOA", listHandler);
                            }
                        }).create();
        // 加载 按钮 和 列表
        ip_text = (TextView) findViewById(R.id.login_set_up_text);
        // Shows the current company, seeding the defaults on first start.
        setIP();
        ImageView add_ip = (ImageView) findViewById(R.id.login_ip_set_add);
        // The add icon and the company text both open LoginAddIPActivity with request code 1,
        // handled in onActivityResult.
        add_ip.setOnClickListener(new jumpToAddIpActivity());
        // 点击事件
        ip_text.setOnClickListener(new jumpToAddIpActivity());
    }

    /**
     * 保存当前LoginIPbean
     *
     */
    private void saveIpLoginBean() {
        // Saves the account under the shown company name in LoginIPBean, keeping the password only
        // when remember-password is ticked and storing an empty string otherwise; a new bean is
        // created for a company seen for the first time. It uses whatever zh and mm hold at call
        // time.
        String IP = ip_text.getText().toString();
        LoginIPBean loginIPBean = LoginIPBean.getIPLoginBean(
                getApplicationContext(), IP);
        if (loginIPBean == null) {
            loginIPBean = new LoginIPBean();
            loginIPBean.setCompany(IP);
        }
        loginIPBean.setUserName(zh);
        if (savePasswordCB.isChecked()) {
            loginIPBean.setPassword(mm);
        } else {
            loginIPBean.setPassword("");
        }
        loginIPBean.setIsRemember(savePasswordCB.isChecked());
        LoginIPBean.setIPLoginMap(getApplicationContext(), IP, loginIPBean);
    }

    /**
     * Activity 状态生命周期处理方法
     */
    @Override
    protected void onStart() {
        // Refreshes the company text each time the screen becomes visible, for example after
        // returning from the settings screen.
        super.onStart();
        // 加载 按钮 和 列表
        setIP();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A "pushLogin" value of "true" in passwordFile makes this resume log in as the stored
        // "userName". With remember-password on, the password comes from saveUserName and login
        // starts; otherwise the user is asked for a password. Both keys are removed afterwards, so
        // this happens once per flag.
        LoginBean.setCurrentUserInfo(null, this);
        String intent = sp.getString("pushLogin", "");
        if ("true".equals(intent)) {
            if (flagMiMa) {
                zhEdi.setText(sp.getString("userName", ""));
                String miMa = spEdiTIShi.getString(zhEdi.getText().toString(),
                        "");
                zh = zhEdi.getText().toString();
                mm = miMa;
                mmEdi.setText(miMa);
                setIP();
                loginInSert();
            } else {
                zhEdi.setText(sp.getString("userName", ""));
                MoaDialog.createAlertDialog(this, "请输入密码", R.drawable.icon);
            }
            zhEdi.clearFocus();
            zhEdi.setSelection(zhEdi.getText().length());
            sp.edit().remove("pushLogin").commit();
            sp.edit().remove("userName").commit();
        }

    }

    /**
     * 设置IP 设置当前公司名称 和 URL
     */
    private void setIP() {
        // With no saved url, the default address and company are written to url, urlForCompany,
        // login_url and saveUserIP together. With a url but no company, the default company name
        // is stored and shown.
        String url = spMOASetting.getString("url", null);
        String urlForCompany = spMOASetting.getString("urlForCompany", null);
        String defauCompany = getResources().getString(
                R.string.web_urlForCompany);
        if (url == null) {
            url = getResources().getString(R.string.web_url);
            ip_text.setText(defauCompany);
            spMOASetting.edit().putString("url", url).commit();
            spMOASetting.edit().putString("urlForCompany", defauCompany)
                    .commit();
            spEdiTIShiIP.edit().putString(defauCompany, url).commit();
            spMOASetting.edit().putString("login_url", url).commit();
        } else {
            if (urlForCompany == null) {
                spMOASetting.edit()
                        .putString("urlForCompany", defauCompany).commit();
                urlForCompany = defauCompany;
            }
			/*
			 * 设置当前显示IP
			 */
            ip_text.setText(urlForCompany);
        }
    }

    /**
     * 获取IP 地址
     *
     * @return IP
     */
    private String getWebUrl() {
        // Resolves the server address. login_url wins and is copied into url; otherwise the
        // trimmed url is used and copied into login_url. An empty url falls back to the default
        // resource, which is written only to url.
        SharedPreferences sp = getSharedPreferences("MOASetting",
                Context.MODE_PRIVATE);
        String login_url = sp.getString("login_url", null);
        String url;
        if (null == login_url || login_url.length() == 0) {
            url = sp.getString("url", "").trim();
            // The fixed address compared here is replaced by whatever saveUserIP maps the current
            // company name to, falling back to that same fixed address; the result is written to
            // both login_url and url.
            if (url.equals("203.0.113.21:8220")) {
                String defauCompany = sp.getString("urlForCompany",
                        getResources().getString(R.string.web_urlForCompany));
                url = spEdiTIShiIP
                        .getString(defauCompany, "203.0.113.21:8220");
                sp.edit().putString("login_url", url).commit();
                sp.edit().putString("url", url).commit();
                return url;
            }
            if (url == null || url.length() == 0) {
                url = getResources().getString(R.string.web_url);
                sp.edit().putString("url", url).commit();
            } else {
                sp.edit().putString("url", url).commit();
                sp.edit().putString("login_url", url).commit();
                return url;
            }
        } else {
            sp.edit().putString("url", login_url).commit();
            url = login_url;
        }
        return url;

    }

    /**
     * 登录验证
     * <p/>
     * 更新
     */
    private void loginInSert() {
        // Starts the chain and shows progress. Addresses containing the zhsj service url skip
        // GetMoaVerify and go straight to the version check; all others first ask GetMoaVerify
        // whether the service is enabled for them.
        proBar.show();
        proBar.setMax(100);
        proBar.setProgress(0);
        String url = getWebUrl();
        String zhsjUrl = getResources().getString(
                R.string.zhsj_logion_webSertviceUrl);
        if (url.indexOf(zhsjUrl) > -1) {
            /**
             * 更新
             */
            isNewVersion();
        } else {
            HashMap<String, String> packetData = new HashMap<String, String>();
            packetData.put("LoginAccess", "ISAccess");
            webServiceRun(packetData, "GetMoaVerify", new Handler(
                    new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            Bundle b = msg.getData();
                            String versionMoaMs = b.getString("datasource");
                            // Replies that arrive once activeIsFinish is set are ignored.
                            if (activeIsFinish)
                                return false;
                            Boolean ok = true;
                            // These fixed reply strings stand for transport or server errors; each
                            // one shows its own message and ends the chain with the progress
                            // dialog closed.
                            if ("false".equals(versionMoaMs)) {
                                ok = false;
                                MoaDialog.createAlertDialog(LoginActivity.this,
                                        R.string.isReturnNull, R.drawable.ic_launcher);
                            } else if ("isNoNet".equals(versionMoaMs)) {
                                ok = false;
                                MoaDialog.createAlertDialog(LoginActivity.this,
                                        R.string.isNoNet, R.drawable.ic_launcher);
                            } else if ("ConnectException".equals(versionMoaMs)) {
                                ok = false;
                                MoaDialog.createAlertDialog(LoginActivity.this,
                                        R.string.isErrorNet, R.drawable.ic_launcher);
                            } else if ("timeOut".equals(versionMoaMs)) {
                                ok = false;
                                MoaDialog.createAlertDialog(LoginActivity.this,
                                        R.string.isReturnTimeOut, R.drawable.ic_launcher);
                            } else if ("ipError".equals(versionMoaMs)) {
                                ok = false;
                                MoaDialog.createAlertDialog(LoginActivity.this,
                                        R.string.isReturnIpError, R.drawable.ic_launcher);
                            } else if ("SoapFault".equals(versionMoaMs)) {
                                ok = false;
                                MoaDialog.createAlertDialog(LoginActivity.this,
                                        R.string.SoapFaultError, R.drawable.ic_launcher);
                            }
                            if (ok) {
                                // Only the reply "启用" continues to the version check; "禁用" and any
                                // other text stop with the neverBuyMOA message.
                                if (versionMoaMs.equals("启用")) {
                                    isNewVersion();
                                } else if (versionMoaMs.equals("禁用")) {
                                    proBar.dismiss();
                                    MoaDialog.createAlertDialog(LoginActivity.this,
                                            R.string.neverBuyMOA, R.drawable.ic_launcher);
                                } else {
                                    proBar.dismiss();
                                    MoaDialog.createAlertDialog(LoginActivity.this,
                                            R.string.neverBuyMOA, R.drawable.ic_launcher);
                                }
                            } else {
                                if (proBar != null) {
                                    proBar.setProgress(100);
                                    proBar.dismiss();
                                }
                            }
                            return false;
                        }
                    }));
        }
    }

    /**
     * On API 23 and later, opens the system overlay-permission screen for this package when
     * drawing over other apps is not yet allowed; the outcome arrives in onActivityResult as
     * OVERLAY_PERMISSION_REQ_CODE.
     */
    public void askForPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
            }
        }

    }

    /**
     * Asks moaupdate whether a build newer than versionName exists. Any usable reply is treated as
     * the download address and shows dialogUpdate; otherwise the login continues through
     * zhsj_login or login, depending on the address.
     */
    private void isNewVersion() {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        HashMap<String, String> packetData = new HashMap<String, String>();
        // The version name, not the numeric version code, is what the server compares.
        packetData.put("bbh", versionName);
        WebServiceUtil.webServiceRun(packetData, "moaupdate",
                LoginActivity.this, new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        Bundle b = msg.getData();
                        String versionMoaMs = b.getString("datasource");
                        boolean ok = true;
                        if ("false".equals(versionMoaMs)) {
                            ok = false;
                            MoaDialog.createAlertDialog(LoginActivity.this,
                                    R.string.isReturnNull, R.drawable.ic_launcher);
                        } else if ("isNoNet".equals(versionMoaMs)) {
                            ok = false;
                            MoaDialog.createAlertDialog(LoginActivity.this,
                                    R.string.isNoNet, R.drawable.ic_launcher);
                        } else if ("ConnectException".equals(versionMoaMs)) {
                            ok = false;
                            MoaDialog.createAlertDialog(LoginActivity.this,
                                    R.string.isErrorNet, R.drawable.ic_launcher);
                        } else if ("timeOut".equals(versionMoaMs)) {
                            ok = false;
                            MoaDialog.createAlertDialog(LoginActivity.this,
                                    R.string.isReturnTimeOut, R.drawable.ic_launcher);
                        } else if ("ipError".equals(versionMoaMs)) {
                            ok = false;
                            MoaDialog.createAlertDialog(LoginActivity.this,
                                    R.string.isReturnIpError, R.drawable.ic_launcher);
                        } else if ("SoapFault".equals(versionMoaMs)) {
                            ok = false;
                            MoaDialog.createAlertDialog(LoginActivity.this,
                                    R.string.SoapFaultError, R.drawable.ic_launcher);
                        }
                        // Error replies also leave ok false, so after their dialog they fall into
                        // the else branch and the login still goes ahead. Empty text, "anyType{}"
                        // and "false" mean no update.
                        if (ok && versionMoaMs.length() > 0
                                && !"anyType{}".equals(versionMoaMs)
                                && !"false".equals(versionMoaMs.trim())) {
                            url = versionMoaMs;
                            // Recording the running versionCode lets onCreate set updateMOA to 0
                            // once a higher build is installed.
                            spMOASetting.edit().putInt("updateMOA", 1).commit();
                            spMOASetting
                                    .edit()
                                    .putString("updateMOAVersionCode",
                                            "" + versionCode).commit();
                            if (proBar != null) {
                                if (proBar.isShowing()) {
                                    proBar.setProgress(100);
                                    proBar.dismiss();
                                }
                            }
                            // The chain pauses here until the user picks a button in dialogUpdate.
                            dialogUpdate.show();
                        } else {
                            spMOASetting.edit().putInt("updateMOA", 0).commit();
                            String webUrl = getWebUrl();
                            String zhsjUrl = getResources().getString(
                                    R.string.zhsj_logion_webSertviceUrl);
                            if (webUrl.indexOf(zhsjUrl) > -1) {
                                zhsj_login();
                            } else {
                                login();
                            }
                        }
                        // Runs in both branches, before any login reply arrives.
                        saveIpLoginBean();
                        return false;
                    }
                }));
    }

    /**
     * 登陆
     */
    private void login() {
        // Sends the account, password, date, device id and an Android version/model remark to
        // LoginOA; listHandler receives the reply. Push registration follows, and the progress
        // dialog is closed straight after sending.
        HashMap<String, String> padExt = new HashMap<String, String>();
        zh = zhEdi.getText().toString();
        mm = mmEdi.getText().toString();
        padExt.put("accountName", zh);
        padExt.put("accountPwd", mm);
        padExt.put("loginDate", today);
        padExt.put("deviceId", OAUtil.getUUId(this));
        padExt.put("remark", "Android: "
                + Build.VERSION.RELEASE + "(" + Build.MODEL + ")");
        webServiceRun(padExt, "LoginOA", listHandler);
        String pushType;
        if (OAUtil.isHuaWeiPhone()) {
            pushType = "2";
        } else {
            pushType = "1";
        }
        //注册推送
        Utils.pushRegister(this, pushType);
        if (!activeIsFinish) {
            if (proBar != null) {
                proBar.setProgress(100);
                proBar.dismiss();
            }
        }
    }

    /**
     * 通过 LogInSSO 接口登陆
     */
    private void zhsj_login() {
        // Logs in through LogInSSO at the zhsj service address with only account and password; the
        // progress dialog stays open until listHandler handles the reply.
        HashMap<String, String> padExt = new HashMap<String, String>();
        zh = zhEdi.getText().toString();
        mm = mmEdi.getText().toString();
        padExt.put("accountName", zh);
        padExt.put("accountPwd", mm);
        webServiceRun(
                getResources().getString(R.string.zhsj_logion_webSertviceUrl),
                padExt, "LogInSSO", listHandler);
        String pushType;
        if (OAUtil.isHuaWeiPhone()) {
            pushType = "2";
        } else {
            pushType = "1";
        }
        //注册推送
        Utils.pushRegister(this, pushType);
    }

    /**
     * Receives every login reply, whether from LoginOA, LogInSSO or GLoginCas. The no-argument
     * constructor, used by the field initializer, binds the handler to the looper of the thread
     * that creates the activity.
     */
    class FxbkLbHandler extends Handler {
        public FxbkLbHandler() {
        }

        public FxbkLbHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            String datasource = b.getString("datasource");
            if (activeIsFinish)
                return;
            // The first SoapFault triggers a single GLoginCas attempt with the same account,
            // password and date. casTried blocks a second retry and is reset by any other reply.
            // Example: LoginOA gives a SoapFault, GLoginCas is tried, a second SoapFault falls
            // through to WebHandler.
            if ("SoapFault".equals(datasource) && !casTried) {
                casTried = true;
                HashMap<String, String> padExt = new HashMap<String, String>();
                zh = zhEdi.getText().toString();
                mm = mmEdi.getText().toString();
                padExt.put("zh", zh);
                padExt.put("mm", mm);
                padExt.put("dlrq", today);
                webServiceRun(padExt, "GLoginCas", listHandler);
                return;
            }
            casTried = false;

            if (!activeIsFinish) {
                if (proBar != null) {
                    proBar.setProgress(100);
                    proBar.dismiss();
                }
            }
            // WebHandler checks the reply for the known error strings; a false return ends
            // processing here.
            if (!WebHandler.handleMessage(datasource, LoginActivity.this,
                    proBar)) {
                return;
            }

			/*
			 * 正常登录解析Json保存 当前登录对象 并保存登录状态
			 */
            System.out.println("loginBean" + datasource);
            System.out.println("loginHandler:" + new Date().getMinutes() + ":"
                    + new Date().getSeconds());
            JSONObject result;
            try {
                // The reply JSON is turned into a LoginBean for account zh, stored as the current
                // user and read back for the checks below.
                result = new JSONObject(datasource);
                LoginBean.setCurrentUserInfo(MoaJs.jsonToLoginBean(result, zh),
                        LoginActivity.this);
                System.out.println(result.toString());
                LoginBean bean = LoginBean
                        .getCurrentUserInfo(LoginActivity.this);
                // Checks run in order: server error message, verification flag, ended trial, wrong
                // account, wrong password, then isAllow "0" (not allowed), "2" (under review) and
                // "1" (success).
                if (bean.getMessageError() != null) {
                    MoaDialog.createAlertDialog(LoginActivity.this,
                            bean.getMessageError(), R.drawable.ic_launcher);

                } else if (bean.isVerifyInfo()) {
                    if (bean.isTest() && bean.isTryEnd()) {
                        proBar.setProgress(100);
                        proBar.dismiss();
                        MoaDialog.createAlertDialog(LoginActivity.this,
                                R.string.shiYongQJS, R.drawable.ic_launcher);
                    } else if (!bean.isZH()) {
                        proBar.setProgress(100);
                        proBar.dismiss();
                        MoaDialog.createAlertDialog(LoginActivity.this,
                                R.string.zhangHaoCC, R.drawable.ic_launcher);
                    } else if (!bean.isMM()) {
                        proBar.setProgress(100);
                        proBar.dismiss();
                        MoaDialog.createAlertDialog(LoginActivity.this,
                                R.string.miMaCC, R.drawable.ic_launcher);
                    } else if ("0".equals(bean.getIsAllow())) {
                        proBar.setProgress(100);
                        proBar.dismiss();
                        MoaDialog.createAlertDialog(LoginActivity.this,
                                R.string.allowCC, R.drawable.ic_launcher);
                    } else if ("2".equals(bean.getIsAllow())) {
                        proBar.setProgress(100);
                        proBar.dismiss();
                        MoaDialog.createAlertDialog(LoginActivity.this,
                                R.string.allowSH, R.drawable.ic_launcher);
                    } else if (bean.isZH() && bean.isMM()
                            && "1".equals(bean.getIsAllow())) {
                        // 获取用户信息
                        WebServiceUtil.getYhInfoHandler(LoginActivity.this,
                                null);
                        // On success with remember-password ticked, the account-to-password pair
                        // joins saveUserName and zh, mm and ISCHECK are stored; otherwise only the
                        // account is kept.
                        if (savePasswordCB.isChecked()) {
                            spEdiTIShi.edit().putString(zh, mm).commit();
                            sp.edit().putString("zh", zh).commit();
                            sp.edit().putString("mm", mm).commit();
                            sp.edit().putBoolean("ISCHECK", true).commit();
                        } else {
                            sp.edit().putString("zh", zh).commit();
                            sp.edit().putBoolean("ISCHECK", false).commit();
                        }
                        // Auto-login implies remember-password, so ISCHECK is forced on together
                        // with AUTO_ISCHECK.
                        if (ziDongDD.isChecked()) {
                            sp.edit().putBoolean("ISCHECK", true).commit();
                            sp.edit().putBoolean("AUTO_ISCHECK", true).commit();
                        } else {
                            sp.edit().putBoolean("AUTO_ISCHECK", false)
                                    .commit();
                        }
                        SharedPreferences nowUrlSp = getSharedPreferences(
                                "MOASetting", Context.MODE_PRIVATE);
                        String nowUrl = nowUrlSp.getString("login_url", null);
                        // When no login_url was recorded, the default address is written to url.
                        if (null == nowUrl || nowUrl.length() == 0) {
                            nowUrl = getResources().getString(R.string.web_url);
                            nowUrlSp.edit().putString("url", nowUrl).commit();
                        }
                        try {
                            // Picks the main screen: a web service in the bean opens
                            // MainAnJianactivity, a null or "simple" user type opens MainActivity,
                            // and any other type opens MainComplexActivity. The jump is skipped
                            // while the update dialog is showing, and an exception falls back to
                            // MainActivity.
                            if (bean.getWebService() != null) {
                                // 智慧市监登录进入智慧市监首页
                                if (!dialogUpdate.isShowing()) {
                                    activityJump(LoginActivity.this,
                                            MainAnJianactivity.class);
                                }
                            } else if (bean.getUserType() == null
                                    || "simple".equals(bean.getUserType())) {
                                if (!dialogUpdate.isShowing()) {
                                    activityJump(LoginActivity.this,
                                            MainActivity.class);
                                }
                            } else {
                                if (!dialogUpdate.isShowing()) {
                                    activityJump(LoginActivity.this,
                                            MainComplexActivity.class);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (!dialogUpdate.isShowing()) {
                                activityJump(LoginActivity.this,
                                        MainActivity.class);
                            }
                        }
                        String pushType;
                        if (OAUtil.isHuaWeiPhone()) {
                            pushType = "2";
                        } else {
                            pushType = "1";
                        }
                        //注册推送
                        Utils.pushRegister(LoginActivity.this, pushType);
                        proBar.setProgress(100);
                        proBar.dismiss();
                        // Saves the credentials used for this company after a successful login.
                        saveIpLoginBean();
                    }
                } else {
                    // A reply without verification info ends the chain with the kChuCu message.
                    proBar.setProgress(100);
                    proBar.dismiss();
                    MoaDialog.createAlertDialog(LoginActivity.this,
                            R.string.kChuCu, R.drawable.ic_launcher);
                }
            } catch (JSONException e) {
                // A reply that is not valid JSON is reported with the same message as an empty
                // reply.
                proBar.setProgress(100);
                proBar.dismiss();
                MoaDialog.createAlertDialog(LoginActivity.this,
                        R.string.isReturnNull, R.drawable.ic_launcher);
                e.printStackTrace();
            }

        }
    }

    /**
     * Selection listener that only records the chosen position in jumpInt.
     */
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            jumpInt = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    }

    /**
     * Opens the company picker for request code 1; its result fills the fields in
     * onActivityResult.
     */
    class jumpToAddIpActivity implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, LoginAddIPActivity.class);
            startActivityForResult(intent, 1);
        }

    }

    /**
     * 返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A company chosen in the picker (request 1, RESULT_OK) becomes the shown company. Its
        // saved account is restored, and so is its password if it was remembered; a company with
        // no saved bean blanks both fields. The resulting zh and mm are written to passwordFile.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            String IP = data.getStringExtra("urlForCompany");
            ip_text.setText(IP);
            LoginIPBean loginIPBean = LoginIPBean.getIPLoginBean(
                    getApplicationContext(), IP);
            if (loginIPBean != null) {
                zh = loginIPBean.getUserName();
                if (zh == null) {
                    zh = "";
                }
                zhEdi.setText(zh);
                sp.edit().putString("zh", zh).commit();
                savePasswordCB.setChecked(loginIPBean.getIsRemember());
                if (loginIPBean.getIsRemember()) {
                    mm = loginIPBean.getPassword();
                    if (mm == null) {
                        mm = "";
                    }
                    mmEdi.setText(mm);
                    sp.edit().putString("mm", mm).commit();
                } else {
                    mm = "";
                    mmEdi.setText(mm);
                }
            } else {
                zh = "";
                zhEdi.setText(zh);
                mm = "";
                mmEdi.setText(mm);
            }
            sp.edit().putString("zh", zh).commit();
            sp.edit().putString("mm", mm).commit();
            zhEdi.clearFocus();
            mmEdi.requestFocus();
            mmEdi.setSelection(mm.length());
            // After 400 ms the form scrolls to the bottom and the cursor moves to the end of the
            // password field, once the layout has settled after returning from the picker.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    zhEdi.clearFocus();
                    mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    mmEdi.requestFocus();
                    mmEdi.setSelection(mm.length());
                }
            }, 400);
        }
        // Reports the overlay-permission result from askForPermission in a toast; the check only
        // applies on API 23 and later.
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    Toast.makeText(this, "权限授予失败，可能无法开启悬浮窗", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "权限授予成功！", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Back on the login screen ends the whole process instead of just finishing the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
        return super.onKeyDown(keyCode, event);
    }

    // 菜单界面显示
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the options menu has no entries.
        return true;
    }

}
