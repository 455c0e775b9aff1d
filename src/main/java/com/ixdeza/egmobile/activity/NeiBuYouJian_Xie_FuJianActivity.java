/*
 * Lets a user collect attachments for an internal mail or a business notice, upload them one at a
 * time to a SOAP web service, and hand the finished list back to the calling screen as "&&"-joined
 * strings. Files come from a file browser, a multi-image picker, the camera or the video recorder.
 * Each file is added both to fuJianListBean, which the list shows, and to upLoadFileList, the
 * upload queue. UploadFileRun, WebThread and UploadFile take turns so that only the head of the
 * queue is sent. Results reach ServiceHandler and MatchListViewHandler, which update beans by file
 * path and refresh the adapter. Setting isStopHttp makes each of these steps return at once.
 */
package com.ixdeza.egmobile.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ixdeza.egmobile.adapter.EmailFuJianListViewAdapter;
import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.adapter.MoaDialog;
import com.ixdeza.egmobile.bean.FuJianInfoBean;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.http.util.HttpTransportSE;
import com.ixdeza.egmobile.http.util.HttpURLConnection;
import com.ixdeza.egmobile.http.util.UploadFileHttpBean;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.moa_interface.OnMoaPermissionListener;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixdeza.egmobile.util.FileUtils;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.util.TimeUtil;
import com.ixdeza.egmobile.util.WebHandler;
import com.ixdeza.egmobile.webservice.WebServiceUtil;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 写内部邮件所用的附件列表界面
 */
public class NeiBuYouJian_Xie_FuJianActivity extends SlidingFragmentActivity {
    // 判定是否具备删除权限
    boolean isCanDel = true;
    // 附件类型 0：普通邮件 1：业务通知
    int fuJianType = 0;
    // 用户信息
    LoginBean loginBean;
    // 页面的handler
    Handler handler;
    // 附近列表
    ListView fuJianList;
    // 附近列表
    ArrayList<FuJianInfoBean> fuJianListBean;
    // 上传文件列表
    ArrayList<FuJianInfoBean> upLoadFileList;
    // 当前文件唯一标识
    String wjsfId;
    // 当前系统相机拍照摄像的路径
    String cameraFilePathStr;
    // 当前系统相机拍照摄像的地址
    Uri cameraFilePath;
    // 附件选择dialog
    AlertDialog alertDialog;
    // 退出的提示dialog
    AlertDialog dialogReturn;
    // web访问线程
    private WebThread webThread;
    // web对象
    HttpTransportSE ht;
    // 添加附近的进度条
    ProgressDialog proBar;
    // 上传run
    UploadFileRun upLoadRun;
    // 上传线程
    Thread uploadThread;
    // 完成上传
    ServiceHandler serviceHandler = new ServiceHandler();
    // 文件上传跟新list
    MatchListViewHandler han = new MatchListViewHandler();
    // 结束HT连接
    Boolean isStopHttp;
    // 系统主路径
    private static String PhotoPath =
            Environment.getExternalStorageDirectory().getAbsolutePath() +
                    "/MOA/";

    /**
     * Extras from the caller build the first list, and saved state, if present, then replaces it.
     * After that the adapter, the two dialogs and the row click handler are wired to the resulting
     * fields, so those fields must be settled before the adapter is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws when the window
        // is set up.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_nei_bu_you_jian_xie_fu_jian);

        // 菜单栏
        SlidingMenu sm = getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        setBehindContentView(R.layout.activity_swgllist_menu_frame);

        // 顶部菜单Listview中添加数据
        ListView menuList = (ListView) findViewById(R.id.swMenu_listCaiDan);
        LeftMenuListAdapter listAdapter = new LeftMenuListAdapter(
                NeiBuYouJian_Xie_FuJianActivity.this, MoaJs.mainListItems);
        menuList.setAdapter(listAdapter);
        listAdapter.setListViewHeightBasedOnChildren(menuList);
        menuList.setOnItemClickListener(new SlidingFragmentActivity.ListMenuOnItemClickListener());

        // 底部办公listview中添加数据
        ListView bangongList = (ListView) findViewById(R.id.swMenu_listBanGong);
        // Empty list, so the lower office menu shows no rows.
        ArrayList<Object> mainListItems = new ArrayList<Object>();
        LeftMenuListAdapter leftAdapter = new LeftMenuListAdapter(
                NeiBuYouJian_Xie_FuJianActivity.this, mainListItems);
        bangongList.setAdapter(leftAdapter);
        leftAdapter.setListViewHeightBasedOnChildren(bangongList);

        // 设置菜单的高度
        OAUtil.setCaiDanListViewHeight(menuList, bangongList);

        // 获取登陆用户信息
        loginBean = LoginBean.getCurrentUserInfo(this);
        handler = new Handler();

        // Starts false so that every upload step runs; onDestroy, stopHT and restored state are
        // the places that can set it to true.
        isStopHttp = false;

        // 添加附件进度条
        proBar = new ProgressDialog(NeiBuYouJian_Xie_FuJianActivity.this);
        proBar.setMessage("加载中......");
        proBar.setMax(100);

        // 附近list
        fuJianListBean = new ArrayList<FuJianInfoBean>();

        // 查找数据
        fuJianList = (ListView) findViewById(R.id.xieYouJian_fuJianList);

        // 待上传文件list
        upLoadFileList = new ArrayList<FuJianInfoBean>();
        // The Runnable is created once and reused. A Java Thread cannot be started twice, so each
        // new upload run wraps upLoadRun in a fresh Thread.
        upLoadRun = new UploadFileRun();
        // Created but not started here; it is only started once a file has been queued or a saved
        // queue is restored.
        uploadThread = new Thread(upLoadRun);
        // 判定是否具备删除权限
        Bundle fuJianBundle = getIntent().getExtras();
        if (fuJianBundle != null) {
            System.out.println("--------bundle------");
            try {
                isCanDel = fuJianBundle.getBoolean("isCanDel", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // 0公共调用 1业务通知调用
                fuJianType = fuJianBundle.getInt("fuJianType", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // wjsfId is still null at this point of onCreate, so the extras' list is parsed
            // whenever a bundle is present.
            if (wjsfId == null) {
                String[] fuJians = fuJianBundle.getStringArray("fuJianList");
                for (int k = 0; k < fuJians.length; k++) {
                    // Each entry has the layout written by fuJianBeanToStr:
                    // id&&name&&type&&path&&fileFlag, with an optional sixth scqx field. For
                    // example, "12&&a.jpg&&image/jpeg&&/sdcard/a.jpg&&1&&0" gives id "12",
                    // fileFlag 1 and scqx 0.
                    String[] fuJian = fuJians[k].split("&&");
                    FuJianInfoBean bean = new FuJianInfoBean();
                    bean.setId(fuJian[0]);
                    bean.setName(fuJian[1]);
                    bean.setType(fuJian[2]);
                    bean.setUri(Uri.parse(fuJian[3]));
                    bean.setFileFlag(Integer.parseInt(fuJian[4]));
                    // The sixth field is optional; if it is missing or not a number, scqx is left
                    // at the bean's default.
                    try {
                        if (fuJian.length > 5) {
                            bean.setScqx(Integer.parseInt(fuJian[5]));
                        }
                    } catch (Exception e) {

                    }
                    fuJianListBean.add(bean);
                }
                wjsfId = fuJianBundle.getString("wjsfId");
            }
        }

        // 设备重新启动走的流程
        if (savedInstanceState != null) {
            // On recreation, the saved lists and ids replace whatever was parsed from the extras
            // above, because these assignments run afterwards.
            System.out.println("--------savedInstanceState------");
            // 文档唯一标识
            wjsfId = savedInstanceState.getString("wjsfId");
            // 附近列表
            fuJianListBean = savedInstanceState.getParcelableArrayList("fuJianList");
            // 待上传附件列表
            upLoadFileList = savedInstanceState.getParcelableArrayList("upLoadFileList");
            // "url" holds the path saved from cameraFilePath, or "" when there was none. An empty
            // string leaves cameraFilePath null.
            String str = savedInstanceState.getString("url");
            if (str.length() > 0) {
                cameraFilePath = Uri.parse(str);
            }
            cameraFilePathStr = savedInstanceState.getString("cameraFilePathStr");
            // 停止上传http
            isStopHttp = savedInstanceState.getBoolean("isStopHttp");
            // The saved queue is resumed, since onDestroy stopped the old screen's upload.
            if (!upLoadFileList.isEmpty()) {
                // A recreated screen has no transport yet, so ht is built again before the
                // restored queue is sent.
                getHT(this);
                uploadThread = new Thread(upLoadRun);
                uploadThread.start();
            }
        }


        // The adapter gets the current list; matchFuJianListView later swaps in whatever list the
        // adapter hands back.
        EmailFuJianListViewAdapter adapter = new EmailFuJianListViewAdapter(
                NeiBuYouJian_Xie_FuJianActivity.this, fuJianListBean, fuJianList);
        fuJianList.setAdapter(adapter);

        // 导航返回按钮
        LinearLayout headMenu = (LinearLayout) findViewById(R.id.head_menu);
        headMenu.setVisibility(View.VISIBLE);
        TextView menuText = (TextView) findViewById(R.id.head_menu_text);
        menuText.setText("返回");
        headMenu.setOnClickListener(new textViewOnClickListener());
        // 标题
        TextView titel = (TextView) findViewById(R.id.titel_text);
        // The chooser rows map to request codes: row 0 gives 1 (file browser), row 1 gives 2
        // (image picker), row 2 gives 3 (camera photo) and row 3 gives 4 (video). onActivityResult
        // uses these codes to tell the sources apart.
        titel.setText("附件上传");

        // 想选择附件插入时使用
        String[] arrayFuJian = {"SdCard", "相册", "照相", "视频"};
        // 获得布局
        ArrayAdapter arrayAdapter = new ArrayAdapter(
                NeiBuYouJian_Xie_FuJianActivity.this, R.layout.public_danxuan_dialog_item, arrayFuJian);
        // 显示dialog
        alertDialog = new AlertDialog.Builder(NeiBuYouJian_Xie_FuJianActivity.this)
                .setNegativeButton("取消", null).setTitle("选择进入页面")
                .setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The same three permissions are requested for every source. The activity
                        // is launched only from permissionGranted, so it does not start if
                        // permission is refused.
                        String[] permissionArray = new String[]{"android.permission.CAMERA",
                                "android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE"};
                        switch (which) {
                            case 0:
                                requestPermission(permissionArray, new OnMoaPermissionListener() {
                                    @Override
                                    public void permissionGranted() {
                                        // 获得子文件存放root目录
                                        Intent intent = new Intent();
                                        // The browser starts at the external storage root. Its
                                        // result (code 1) falls into the last branch of
                                        // onActivityResult, which reads data.getData() and
                                        // data.getType().
                                        intent.setDataAndType(Uri.fromFile(new File(Environment
                                                .getExternalStorageDirectory().getAbsolutePath())), "*/*");
                                        intent.setClass(NeiBuYouJian_Xie_FuJianActivity.this, FileDialog.class);
                                        // 开始的进入路径
                                        startActivityForResult(intent, 1);
                                    }
                                });
                                break;
                            case 1:
                                requestPermission(permissionArray, new OnMoaPermissionListener() {
                                    @Override
                                    public void permissionGranted() {
                                        Intent i = new Intent();
                                        i.setClass(NeiBuYouJian_Xie_FuJianActivity.this,
                                                ImageMoreSelectActivity.class);
                                        // The picker's reply carries "urls", a set of file paths
                                        // joined by "&&", which onActivityResult splits.
                                        startActivityForResult(i, 2);
                                    }
                                });
                                break;
                            case 2:
                                requestPermission(permissionArray, new OnMoaPermissionListener() {
                                    @Override
                                    public void permissionGranted() {
                                        Intent cameraintent = new Intent(
                                                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                                        // 获取系统准备存放照片的路径
                                        createImageUri();
                                        // 指定照片存放路径
                                        cameraintent.putExtra(
                                                android.provider.MediaStore.EXTRA_OUTPUT,
                                                cameraFilePath);
                                        // Lets the camera app write into the FileProvider URI,
                                        // which it could not open otherwise.
                                        cameraintent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        startActivityForResult(cameraintent, 3);
                                    }
                                });
                                break;
                            case 3:
                                requestPermission(permissionArray, new OnMoaPermissionListener() {
                                    @Override
                                    public void permissionGranted() {
                                        Intent cameraintent = new Intent(
                                                MediaStore.ACTION_VIDEO_CAPTURE);
                                        // 获取系统准备存放小视频的路径
                                        createVidoUri();
                                        // 指定视频存放路径
                                        if (!OAUtil.isZFJPhone()) {
                                            cameraintent.putExtra(
                                                    MediaStore.EXTRA_OUTPUT,
                                                    cameraFilePath);
                                        }
                                        cameraintent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        startActivityForResult(cameraintent, 4);
                                    }
                                });
                                break;
                        }

                        // Closes the chooser right after a row is picked. The permission callback
                        // may run later and does not depend on the dialog.
                        dialog.cancel();
                        dialog.dismiss();
                    }
                }).create();

        // Shown by the back key or the header back button while any entry is still queued (-1) or
        // uploading (0).
        dialogReturn = new AlertDialog.Builder(NeiBuYouJian_Xie_FuJianActivity.this)
                .setTitle("提醒")
                .setMessage("退出后将取消上传服务，是否确认退出")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    // stopHT runs before returnToNeiBuYouJian, so uploads in progress are dropped.
                    // Only entries with fileFlag 1 are passed back.
                    public void onClick(DialogInterface dialog, int which) {
                        // 停止线程
                        stopHT();
                        // 回到上一页面
                        returnToNeiBuYouJian();
                        // 隐藏对话框
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // Both back paths removed the trailing "addMore" row before showing this
                    // dialog; staying on the page puts it back. For example, with [a.jpg, b.jpg] a
                    // new "addMore" bean becomes the third row, and the next list refresh shows
                    // it.
                    public void onClick(DialogInterface dialog, int which) {
                        // 列表末尾没有addMore按钮时补上
                        if (fuJianListBean != null) {
                            FuJianInfoBean addBean = fuJianListBean.get(fuJianListBean
                                    .size() - 1);
                            if (addBean != null && !"addMore".equals(addBean.getType())) {
                                FuJianInfoBean bean = new FuJianInfoBean();
                                bean.setType("addMore");
                                bean.setName("");
                                fuJianListBean.add(bean);
                            }
                        }
                        dialog.dismiss();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Back or a tap outside does what 取消 does: the "addMore" row comes back.
                        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                    }
                }).create();


        fuJianList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The last row is treated as the add button. A wjsfId is created here if missing,
                // because UploadFile sends it as "wjsdid" with every file.
                if (position == (fuJianListBean.size() - 1)) {
                    // 点击最后一项（添加按钮）弹出附件选择
                    alertDialog.show();
                    if (wjsfId == null || wjsfId.length() == 0) {
                        wjsfId = UUID.randomUUID().toString();
                    }
                }
            }
        });

        // 更新listView
        matchFuJianListView();
    }

    // 再一次重新持久化的操作
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 文档唯一标识
        outState.putString("wjsfId", wjsfId);
        // 附近列表
        outState.putParcelableArrayList("fuJianList", fuJianListBean);
        // 待上传附件列表
        outState.putParcelableArrayList("upLoadFileList", upLoadFileList);
        // Only the path of the URI is saved; onCreate parses it back with Uri.parse.
        if (cameraFilePath != null) {
            outState.putString("url", cameraFilePath.getPath());
        } else {
            outState.putString("url", "");
        }
        outState.putString("cameraFilePathStr", cameraFilePathStr);
        // 停止上传http
        outState.putBoolean("isStopHttp", isStopHttp);
        // Called after the custom keys are written, the usual order for onSaveInstanceState
        // overrides.
        super.onSaveInstanceState(outState);
    }

    /**
     * Only RESULT_OK replies are handled. Code 2 may add many images; the other codes add a single
     * file after checks for existence, size, emptiness and duplicates. Each accepted file is added
     * to both lists, and an upload run starts if none is active.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            // ht is created lazily here so the upload started below has a transport.
            if (ht == null || ht.getHttpConnection() == null) {
                // 获取连接
                getHT(this);
            }

            if (requestCode == 2) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // 相册中选取的图片
                    String urlStr = bundle.getString("urls");
                    System.out.println(urlStr + "----url---");
                    // An empty "urls" means nothing was picked, so no bean is added and no upload
                    // starts.
                    if (urlStr.length() > 0) {
                        // 图片的地址可能多个分割
                        String[] urlArray = urlStr.split("&&");
                        for (int k = 0; k < urlArray.length; k++) {
                            File file = new File(urlArray[k]);
                            if (!file.exists()) {
                                // 附件失效
                                Toast.makeText(this,
                                        file.getName() + "不存在", Toast.LENGTH_SHORT).show();
                            } else {
                                // 获得sdcard的文件地址
                                Uri uri = Uri.fromFile(file);
                                String type = OAUtil.getMIMEType(file.getName());
                                FuJianInfoBean bean = new FuJianInfoBean();
                                bean.setUri(uri);
                                bean.setType(type);
                                bean.setName(file.getName());
                                bean.setFileFlag(-1);
                                bean.setFileUploadPar(0);
                                // 26214400 bytes is 25 × 1024 × 1024. A larger image is marked -2
                                // and shown in the list, but never queued.
                                if (file.length() > 26214400) {
                                    bean.setFileFlag(-2);
                                } else {
                                    // 待上传的附件列表
                                    synchronized (upLoadFileList) {
                                        upLoadFileList.add(bean);
                                    }
                                }
                                fuJianListBean.add(bean);
                            }
                        }
                        matchFuJianListView();

                        // A new run starts only when neither thread is alive. If a WebThread is
                        // still running, its closing call to UploadFile picks up the entries just
                        // added to the end of the queue.
                        if (!uploadThread.isAlive() && (webThread == null || !webThread.isAlive())) {
                            uploadThread = new Thread(upLoadRun);
                            uploadThread.start();
                        }
                    }
                }
            } else {
                Uri fileUri;
                // The default type "vedio" is kept for code 4; code 3 changes it to "image", and
                // code 1 takes the type from the reply.
                String type = "vedio";
                if (requestCode == 3) {
                    // 相机拍照获取照片
                    fileUri = cameraFilePath;
                    // Makes the new photo visible to the gallery by asking the media scanner to
                    // index cameraFilePathStr.
                    galleryAddPic();
                    type = "image";
                } else if (requestCode == 4) {
                    // 视频地址
                    if (!OAUtil.isZFJPhone()) {
                        fileUri = cameraFilePath;
                        galleryAddPic();
                    } else {
                        // 得到路径
                        fileUri = data.getData();
                        // The content URI is turned into a file path by OAUtil.getExternalUri, and
                        // that result becomes the path checked below.
                        cameraFilePathStr = OAUtil.getExternalUri(fileUri, this);
                    }
                } else {
                    fileUri = data.getData();
                    type = data.getType();
                    // For the file browser (code 1), the path is read straight from the returned
                    // URI.
                    cameraFilePathStr = fileUri.getPath();
                }


                // 找到文件路径
                File file = new File(cameraFilePathStr);

                if (!file.exists()) {
                    // 附件失效
                    MoaDialog.createAlertDialog(this, "抱歉，没有找到文件！", R.drawable.ic_launcher);
                    return;
                } else {
                    FuJianInfoBean bean = new FuJianInfoBean();
                    bean.setUri(Uri.fromFile(file));
                    bean.setType(type);
                    bean.setName(file.getName());
                    bean.setFileFlag(-1);
                    bean.setFileUploadPar(0);
                    // An oversized file returns before fuJianListBean.add, so the bean with flag
                    // -2 is not kept; the user sees only the alert.
                    if (file.length() > 26214400) {
                        proBar.setProgress(100);
                        proBar.dismiss();
                        // 附件失效
                        bean.setFileFlag(-2);
                        MoaDialog.createAlertDialog(this,
                                R.string.fuJianTiShi, R.drawable.ic_launcher);
                        return;
                    }
                    // A zero-length file is turned away the same way, before it reaches the list
                    // or the queue.
                    if (file.length() == 0) {
                        // 文件大小为空
                        proBar.setProgress(100);
                        proBar.dismiss();
                        bean.setFileFlag(-2);
                        MoaDialog.createAlertDialog(this, "文件为空文件，请重新选择", R.drawable.ic_launcher);
                        return;
                    }

                    // 判断重复
                    if (!MatchFuJianBean(bean))
                        return;

                    fuJianListBean.add(bean);

                    // The list is refreshed before queueing, so the new row appears with flag -1
                    // and progress 0.
                    matchFuJianListView();

                    // 待上传附件列表
                    synchronized (upLoadFileList) {
                        upLoadFileList.add(bean);
                    }

                    // Same guard as the gallery branch: at most one upload chain runs at a time.
                    if (!uploadThread.isAlive() && (webThread == null || !webThread.isAlive())) {
                        uploadThread = new Thread(upLoadRun);
                        uploadThread.start();
                    }
                }
            }
        }
    }

    // 递归调用，避免同时上传多个文件
    private void UploadFile() {
        if (isStopHttp)
            return;

        ConnectivityManager manger = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE); //得到手机链接服务
        TelephonyManager telMag = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE); //得到手机电话服务
        // With no active network, or with background data turned off, the queue is left as it is.
        // An "isNoNet" message without "url" goes to serviceHandler, and the next picked file
        // starts a new run.
        if (manger.getActiveNetworkInfo() != null && manger.getBackgroundDataSetting()) {
            if (upLoadFileList != null && upLoadFileList.size() > 0) {
                final FuJianInfoBean bean;
                synchronized (upLoadFileList) {
                    // Read under the lock because onActivityResult may be appending on the main
                    // thread at the same time.
                    bean = upLoadFileList.get(0);
                }
                // 找到文件进行”跟新“操作
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        findFuJianBean(bean.getUri().getPath(), 0, null, 0);
                    }
                });

                HashMap<String, String> param = new HashMap<String, String>();

                String methodName;
                // Business notices (type 1) call "fjscbyyh" and add the user's id, name and unit.
                // Other mails call "fjsc". In both cases "url" carries the local file path, not a
                // server address.
                if (fuJianType == 1) {
                    methodName = "fjscbyyh";
                    param.put("fjmc", bean.getName());
                    param.put("wjsdid", wjsfId);
                    param.put("url", bean.getUri().getPath());
                    param.put("yhid", loginBean.getYhId());
                    param.put("xm", loginBean.getXm());
                    param.put("dwid", loginBean.getDwId());
                } else {
                    methodName = "fjsc";
                    param.put("fjmc", bean.getName());
                    param.put("wjsdid", wjsfId);
                    param.put("url", bean.getUri().getPath());
                }

                // 使用线程做异步处理
                webThread = new WebThread(param, methodName, this, serviceHandler);
                webThread.start();

            }
        } else {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            // 传回没有网络的标记
            bundle.putString("datasource", "isNoNet");
            msg.setData(bundle);
            serviceHandler.sendMessage(msg);
        }
    }

    /**
     * Returns the reply text, or a short code string when the call fails. Both come back to
     * ServiceHandler as "datasource", and WebHandler.handleMessage judges them there.
     */
    private String DoWebService(Context mContext, String url,
                                HashMap<String, String> param) {
        String nameSpace = mContext.getResources().getString(R.string.web_nameSpace);
        String methodName = url;
        // For example, namespace "ns" and method "fjsc" give the action "ns/fjsc".
        String soapAction = nameSpace + "/" + methodName;
        // 添加授权码
        String k = mContext.getResources().getString(R.string.web_k);
        // Added to the same map that becomes the request parameters, so every upload carries the
        // "k" value read from resources.
        param.put("k", k);
        UploadFileHttpBean hb = new UploadFileHttpBean();
        hb.setMethodName(methodName);
        hb.setNameSpace(nameSpace);
        // 上传文件的地址
        hb.setUrl(param.get("url"));
        // 上传文件的key
        hb.setUpLoadParName("fileBase64Code");
        // The result name follows the method name: "fjscResult" for "fjsc" and "fjscbyyhResult"
        // for "fjscbyyh".
        hb.setResultName("fjscResult");
        if (fuJianType == 1) {
            hb.setResultName("fjscbyyhResult");
        }
        // Removed so the local path is not sent as an ordinary parameter.
        param.remove("url");
        hb.setParams(param);

        SoapObject soapObject = new SoapObject(nameSpace, methodName);
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        soapEnvelope.bodyOut = soapObject;
        soapEnvelope.dotNet = true;
        // 添加到soapObject
        Iterator<?> it = param.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            String value = param.get(key);
            soapObject.addProperty(key, value);
        }
        try {
            // han receives the progress messages during the call, which MatchListViewHandler turns
            // into row updates.
            return ht.call(soapAction, hb, han);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        } catch (ConnectException e) {
            e.printStackTrace();
            return "ConnectException";
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return "faceSmile";
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return "ipError";
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            return "timeOut";
        } catch (SocketException e) {
            e.printStackTrace();
            return "timeOut";
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return "ipError";
        } catch (IOException e) {
            e.printStackTrace();
            return "ConnectException";
        } catch (Exception e) {
            e.printStackTrace();
            return e.toString();
        }
    }

    /**
     * 获取HttpTransportSE对象
     *
     * @param context
     */
    private void getHT(Context context) {
        String url;
        // 从软件的本地设置中取到IP地址
        SharedPreferences pfs = context.getSharedPreferences("MOASetting", Context.MODE_PRIVATE);
        url = pfs.getString("url", null);
        if (url == null || url.length() == 0) {
            url = context.getResources().getString(R.string.web_url);
            pfs.edit().putString("url", url).commit();
        }
        String ip_adress = "";
        if (!url.startsWith("http")) {
            ip_adress = "http://";
        }
        ip_adress = ip_adress + url;
        String url_end = "/MoaService/MoaService.asmx";
        ip_adress += url_end;
        try {

            ht = new HttpTransportSE(ip_adress);
            ht.debug = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止HT链接
     */
    public void stopHT() {
        // Sets isStopHttp only when a connection object exists. If ht was never built, the
        // resulting exception is caught, which is why onDestroy sets the flag itself first.
        try {
            HttpURLConnection connection = ht.getHttpConnection();
            if (connection == null) {
                System.out.println("ServiceConnection == null");
            } else {
                System.out.println("ServiceConnection ！= null...stop");
                connection.disconnect();
                isStopHttp = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 按路径找到附件，更新其上传状态、进度和id，并通知刷新列表
     *
     * @param uri
     * @param fileFlag
     * @param id
     * @param parPross
     */
    public void findFuJianBean(String uri, int fileFlag, String id, int parPross) {
        // Updates every bean whose URI path equals uri. An empty or null id leaves the bean's id
        // as it was. The empty message sent to han has no "url", so MatchListViewHandler only
        // refreshes the list.
        if (isStopHttp) {
            return;
        }
        // 找到文件进行”跟新“操作
        for (int k = 0; k < fuJianListBean.size(); k++) {
            FuJianInfoBean temp = fuJianListBean.get(k);
            if (temp != null && temp.getUri() != null
                    && temp.getUri().getPath().equals(uri)) {
                temp.setFileFlag(fileFlag);
                temp.setFileUploadPar(parPross);
                if (id != null && id.length() > 0)
                    temp.setId(id);
            }
        }
        Message msg = new Message();
        han.sendMessage(msg);
    }

    /**
     * A single instance is wrapped by each new upload Thread; it holds no state of its own.
     */
    class UploadFileRun implements Runnable {

        @Override
        public void run() {
            // 开始上传附件
            UploadFile();
        }
    }

    /***
     * 按路径找到附件，更新其上传进度
     *
     * @param uri
     * @param parPross
     */
    public void findFuJianBean(String uri, int parPross) {
        // Changes progress only, with no refresh; its caller, MatchListViewHandler, refreshes the
        // list right after.
        if (isStopHttp) {
            return;
        }
        // 找到文件进行”跟新“操作
        for (int k = 0; k < fuJianListBean.size(); k++) {
            FuJianInfoBean temp = fuJianListBean.get(k);
            if (temp != null && temp.getUri() != null
                    && uri.equals(temp.getUri().getPath())) {
                temp.setFileUploadPar(parPross);
            }
        }
    }

    /**
     * 比较是否是同一文件
     *
     * @param bean
     * @return
     */
    public Boolean MatchFuJianBean(FuJianInfoBean bean) {
        // Stops at the first equal bean. On a match it also closes proBar and shows a toast, so
        // callers only need to return.
        Boolean flag = true;
        for (int k = 0; k < fuJianListBean.size(); k++) {
            if (bean.equals(fuJianListBean.get(k))) {
                // 重复文件做提示
                flag = false;
                proBar.setProgress(100);
                proBar.dismiss();
                Toast.makeText(NeiBuYouJian_Xie_FuJianActivity.this,
                        "该文件已存在", Toast.LENGTH_SHORT).show();
                break;
            }
        }
        return flag;
    }

    /**
     * 执行删除操作
     */
    public void deleteFuJian(final FuJianInfoBean bean, final int pos) {
        // 判定是否addMore按钮
        if ("addMore".equals(bean.getType())) {
            System.out.println("-addMore--");
            alertDialog.show();
            if (wjsfId == null || wjsfId.length() == 0) {
                wjsfId = UUID.randomUUID().toString();
            }
            return;
        }

        // 返回的是null、或者没有查询到文件
        if (bean.getId() == null || bean.getId().length() == 0
                || "null".equals(bean.getId())) {
            fuJianListBean.remove(bean);
            matchFuJianListView();
        } else {
            proBar.setProgress(0);
            proBar.show();
            HashMap<String, String> param = new HashMap<String, String>();
            // Business notices call "fjdelbyyh", and others call "fjdel"; both take the server id
            // as "xxid".
            param.put("xxid", bean.getId());
            System.out.println(param.toString());
            String url;
            if (fuJianType == 1) {
                url = "fjdelbyyh";
            } else {
                url = "fjdel";
            }
            WebServiceUtil.webServiceRun(param, url, this, new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    Bundle data = msg.getData();
                    // 获取传回的数据
                    String datasource = data.getString("datasource");
                    // 进度条隐藏
                    proBar.setProgress(100);
                    proBar.dismiss();
                    // 判定返回的成功
                    if (!WebHandler.handleMessage(datasource, NeiBuYouJian_Xie_FuJianActivity.this))
                        return false;
                    System.out.println("datasource=" + datasource);
                    try {
                        JSONObject json = new JSONObject(datasource);
                        if ("success".equals(json.getString("result"))) {
                            // The entry is removed by object because the list may have
                            // changed while the delete call was running.
                            fuJianListBean.remove(bean);
                            // 删除成功后更新列表
                            matchFuJianListView();
                        } else {
                            MoaDialog.createAlertDialog(NeiBuYouJian_Xie_FuJianActivity.this, "删除附件失败", R.drawable.ic_launcher);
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
     * Sends one file and passes the reply on. It then removes that file from the queue and starts
     * the next one on this same thread by calling UploadFile.
     */
    class WebThread extends Thread {
        private HashMap<String, String> params;
        private String methodName;
        private Context context;
        private Handler handler;

        public WebThread(HashMap<String, String> Params, String MethodName,
                         Context Context, Handler Handler) {
            params = Params;
            methodName = MethodName;
            context = Context;
            handler = Handler;
        }

        @Override
        public void run() {
            super.run();
            // A stop request made before the thread ran leaves the head in the queue and sends no
            // message.
            if (isStopHttp) {
                return;
            }
            Message msg = new Message();
            Bundle bundle = new Bundle();
            String datasource = DoWebService(context, methodName, params);
            // A null result, from a NullPointerException in DoWebService, is passed on as "false".
            if (datasource == null) {
                // 传回没有网络的标记
                bundle.putString("datasource", "false");
            } else {
                bundle.putString("datasource", datasource);
            }

            FuJianInfoBean bean;
            synchronized (upLoadFileList) {
                // New files are appended at the end of the queue, so the head here is still the
                // entry UploadFile sent.
                bean = upLoadFileList.get(0);
            }
            // 上传完毕获取参数
            bundle.putString("url", bean.getUri().getPath());

            msg.setData(bundle);
            // The message is sent before the head is removed, and the handler runs on the main
            // thread, so both steps may happen in either order there.
            handler.sendMessage(msg);
            // 找到第一个删除后 调用递归回调
            synchronized (upLoadFileList) {
                upLoadFileList.remove(bean);
            }
            // 递归回调上传下一个
            UploadFile();
        }

    }

    /**
     * Created in a field initializer while the activity is built on the main thread. The
     * no-argument constructor binds it to that thread's Looper, so handleMessage may touch the
     * list.
     */
    class ServiceHandler extends Handler {

        public ServiceHandler() {
        }

        public ServiceHandler(Looper L) {
            super(L);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Handles the result of one upload on the main thread. When WebHandler.handleMessage
            // rejects the result, the entry is still marked done at 100% with no new id, which
            // lets the page be left without the warning. A reply whose result is not "success",
            // or that is not valid JSON, is marked done the same way.
            if (isStopHttp) {
                return;
            }
            Bundle data = msg.getData();
            // "url" is null for the "isNoNet" message, so findFuJianBean then matches no bean and
            // only refreshes the list.
            String url = data.getString("url");
            // 获取传回的数据
            String datasource = data.getString("datasource");
            // 判定返回的成功
            if (!WebHandler.handleMessage(datasource, NeiBuYouJian_Xie_FuJianActivity.this)) {
                // 在没有获取相关id的情况下 进行假跟新
                findFuJianBean(url, 1, "", 100);
                return;
            }
            try {
                JSONObject json = new JSONObject(datasource);
                if ("success".equals(json.getString("result"))) {
                    // Only a "success" reply stores the server id. That id is later used by
                    // deleteFuJian to delete the file on the server.
                    findFuJianBean(url, 1, json.getString("id"), 100);
                } else {
                    MoaDialog.createAlertDialog(NeiBuYouJian_Xie_FuJianActivity.this,
                            R.string.fuJianSCFail, R.drawable.ic_launcher);
                    findFuJianBean(url, 1, "", 100);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                findFuJianBean(url, 1, "", 100);
            }
        }
    }

    // 回调更新list
    class MatchListViewHandler extends Handler {
        public MatchListViewHandler() {
        }

        public MatchListViewHandler(Looper L) {
            super(L);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isStopHttp) {
                return;
            }
            Bundle data = msg.getData();
            // Message.getData never returns null, so only the "url" check decides whether progress
            // is updated. Messages from findFuJianBean carry no "url" and lead straight to the
            // refresh.
            if (data != null) {
                String uri = data.getString("url");
                if (uri != null) {
                    // 避免被冲掉的情况
                    int parProgress = data.getInt("parPross");
                    findFuJianBean(uri, parProgress);
                }
            }
            matchFuJianListView();
        }
    }

    /**
     * 跟新附件list
     */
    private void matchFuJianListView() {
        // The field is reassigned to the list the adapter returns. Later adds and removes
        // therefore change the same list the adapter shows.
        EmailFuJianListViewAdapter adapter = (EmailFuJianListViewAdapter) fuJianList
                .getAdapter();

        adapter.setFuJianList(fuJianListBean);
        // 判定是否具备删除权限
        adapter.setCanDel(isCanDel);
        fuJianListBean = adapter.getFuJianList();
        // 跟新采用系统方法notifyDataSetChanged
        adapter.notifyDataSetChanged();
    }

    @Override
    // 插入返回按钮的事件
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Bundle bundle;
        // 列表按钮返回
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            bundle = new Bundle();
            // 文档唯一标识
            bundle.putString("wjsfId", wjsfId);
            FuJianInfoBean bean;
            boolean isExist = false;
            if (fuJianListBean != null && fuJianListBean.size() > 0) {
                // 去除跟多addMore
                bean = fuJianListBean.get(fuJianListBean.size() - 1);
                if ("addMore".equals(bean.getType())) {
                    fuJianListBean.remove(fuJianListBean.size() - 1);
                }
            }
            // Sized after the "addMore" row is removed. Beans with a null URI leave a null slot at
            // their index.
            String[] fuJianArray = new String[fuJianListBean.size()];
            for (int k = 0; k < fuJianListBean.size(); k++) {
                bean = fuJianListBean.get(k);
                if (bean.getUri() != null) {
                    String beanStr = fuJianBeanToStr(bean);
                    // Flag 0 means uploading and -1 means queued; either keeps the page open
                    // behind the warning.
                    if (bean.getFileFlag() == 0
                            || bean.getFileFlag() == -1)
                        isExist = true;
                    fuJianArray[k] = beanStr;
                }
            }
            // 存在未上传完成的附件，做提示
            if (isExist) {
                // 弹出提示对话框
                dialogReturn.show();
                return true;
            }
            bundle.putStringArray("fuJianList", fuJianArray);
            intent.putExtras(bundle);
            // 回传数据
            setResult(RESULT_OK, intent);
            // 关闭界面
            this.finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 回退到上一页面
     */
    private void returnToNeiBuYouJian() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // 文档唯一标识
        bundle.putString("wjsfId", wjsfId);
        String[] fuJianArray = new String[fuJianListBean.size()];
        // -1 means nothing was found yet; it becomes 0 on the first finished entry and yields an
        // empty array if none are found.
        int number = -1;
        for (int k = 0; k < fuJianListBean.size(); k++) {
            FuJianInfoBean bean = fuJianListBean.get(k);
            if (!"addMore".equals(bean.getType())) {

                if (bean.getUri() != null) {
                    String beanStr = fuJianBeanToStr(bean);
                    // 跟新成功后的数据回传
                    if (bean.getFileFlag() == 1) {
                        if (number == -1) {
                            number = 0;
                        }
                        fuJianArray[number] = beanStr;
                        number++;
                    }
                }
            }
        }

        String[] fuJianStrs = new String[number == -1 ? 0 : number];

        for (int k = 0; k < fuJianStrs.length; k++) {
            fuJianStrs[k] = fuJianArray[k];
        }
        bundle.putStringArray("fuJianList", fuJianStrs);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * 将文件对象转化为string
     *
     * @param bean 文件对象
     * @return 文件字符串
     */
    private String fuJianBeanToStr(FuJianInfoBean bean) {
        String str = "";
        if (!"addMore".equals(bean.getType())) {
            if (bean.getUri() != null) {
                str += bean.getId() + "&&";
                str += bean.getName() + "&&";
                str += bean.getType() + "&&";
                str += bean.getUri().getPath() + "&&";
                str += bean.getFileFlag() + "&&";
                try {
                    // scqx comes last with no trailing "&&", so it becomes the sixth field when
                    // split.
                    str += bean.getScqx();
                } catch (Exception e) {

                }
            }
        }
        return str;
    }

    @Override
    protected void onDestroy() {
        // Set before stopHT so that every upload step stops even when no connection is open and
        // stopHT leaves the flag alone.
        isStopHttp = true;
        stopHT();
        super.onDestroy();
    }

    /**
     * The photo file is made in PhotoPath + "MOAPhoto/", with a name from TimeUtil and a ".jpg"
     * suffix. The plain path and the FileProvider URI are both kept: the URI is given to the
     * camera, and the path is read back afterwards.
     */
    private void createImageUri() {
        String characterAndNumber;

        // 建立文件目录
        FileUtils.makeRootDirectory(PhotoPath + "MOAPhoto/");
        // 获得存放文件名称

        characterAndNumber = TimeUtil.getCharacterAndNumber();

        try {
            File cameraFile = File.createTempFile(characterAndNumber, ".jpg",
                    new File(PhotoPath + "MOAPhoto/"));
            cameraFilePathStr = cameraFile.getAbsolutePath();

            if (cameraFile != null) {
                // The authority string must match the FileProvider declared for the app, or
                // getUriForFile throws.
                cameraFilePath = FileProvider.getUriForFile(
                        NeiBuYouJian_Xie_FuJianActivity.this,
                        "com.ixdeza.egmobile.activity.myFileProvider",
                        cameraFile);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as createImageUri, except the file is an ".mp4" in PhotoPath + "MOAVideo/".
     */
    private void createVidoUri() {
        // 建立文件目录
        FileUtils.makeRootDirectory(PhotoPath + "MOAVideo/");
        // 获得存放文件名称
        String name = TimeUtil.getCharacterAndNumber();
        try {
            File localFile = File.createTempFile(name, ".mp4",
                    new File(PhotoPath + "MOAVideo/"));
            cameraFilePathStr = localFile.getAbsolutePath();
            if (localFile != null) {
                cameraFilePath = FileProvider.getUriForFile(
                        NeiBuYouJian_Xie_FuJianActivity.this,
                        "com.ixdeza.egmobile.activity.myFileProvider",
                        localFile);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts a media scan request for cameraFilePathStr, so the new photo or video shows up in
     * the gallery.
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(
                "android.intent.action.MEDIA_SCANNER_SCAN_FILE");

        File f = new File(cameraFilePathStr);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * 顶部返回按钮点击事件
     */
    class textViewOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // 文档唯一标识
            bundle.putString("wjsfId", wjsfId);
            String[] fuJianArray;
            FuJianInfoBean bean;
            boolean isExist = false;
            if (fuJianListBean != null && fuJianListBean.size() > 0) {
                // 去除跟多addMore
                bean = fuJianListBean.get(fuJianListBean.size() - 1);
                if ("addMore".equals(bean.getType())) {
                    fuJianListBean.remove(fuJianListBean.size() - 1);
                }
            }
            fuJianArray = new String[fuJianListBean.size()];
            for (int k = 0; k < fuJianListBean.size(); k++) {
                bean = fuJianListBean.get(k);
                if (bean.getUri() != null) {
                    String beanStr = fuJianBeanToStr(bean);
                    if (bean.getFileFlag() == 0
                            || bean.getFileFlag() == -1)
                        isExist = true;
                    fuJianArray[k] = beanStr;
                }
            }
            // 存在未上传完成的附件，做提示
            if (isExist) {
                // 弹出提示对话框
                dialogReturn.show();
                return;
            }
            bundle.putStringArray("fuJianList", fuJianArray);
            intent.putExtras(bundle);
            // 回传数据
            setResult(RESULT_OK, intent);
            // 关闭界面
            finish();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }
}
