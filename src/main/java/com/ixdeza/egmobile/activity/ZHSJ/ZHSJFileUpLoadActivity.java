/*
 * Lets the user collect attachment files and upload them one at a time to a SOAP file service,
 * showing percentage progress and returning a result to the calling screen. Files come from the
 * launch extras, from picker or camera results, or from saved state. Each file becomes a
 * FuJianInfoBean in the display list, and files to send also join a queue guarded by the
 * activity's lock. A short-lived thread runs UploadFile, which starts a WebThread for the queue
 * head; that thread calls DoWebService, posts the outcome to ServiceHandler, drops the head and
 * continues with the next file. Progress reaches the UI through MatchListViewHandler, and the
 * isStopHttp flag makes every stage return early once set.
 */
package com.ixdeza.egmobile.activity.ZHSJ;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.adapter.EmailFuJianListViewAdapter;
import com.ixdeza.egmobile.adapter.MoaDialog;
import com.ixdeza.egmobile.bean.FuJianInfoBean;
import com.ixdeza.egmobile.http.util.HttpTransportSE;
import com.ixdeza.egmobile.http.util.HttpURLConnection;
import com.ixdeza.egmobile.http.util.UploadFileHttpBean;
import com.ixdeza.egmobile.numberprogressbarlibrary.DashedCircularProgress;
import com.ixdeza.egmobile.util.OAUtil;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class ZHSJFileUpLoadActivity extends Activity {
    ListView fuJianList;
    /**
     * Every attachment shown, including rejected ones (flag -2) and an optional trailing "addMore"
     * placeholder; status changes find entries by their URI path.
     */
    ArrayList<FuJianInfoBean> fuJianListBean;
    /**
     * Upload queue whose index 0 is the file being sent; WebThread removes it once its call
     * returns, and reads and writes happen inside blocks synchronized on the activity.
     */
    ArrayList<FuJianInfoBean> upLoadFileList;

    UploadFileRun upLoadRun;
    /**
     * SOAP transport built by getHT; its open connection is what stopHT disconnects, and a null
     * transport or connection makes callers rebuild it before queueing.
     */
    HttpTransportSE ht;
    android.os.Handler handler;

    /**
     * Current upload worker, or null once the queue has drained; a live worker tells callers that
     * an upload is under way, so they only enqueue.
     */
    private WebThread webThread;
    private String TemporaryPhotoPath = Environment.getExternalStorageDirectory()
        .getAbsolutePath() + "/MOA/ZHSJ/Temporary/";

    private static String PhotoPath = Environment.getExternalStorageDirectory()
        .getAbsolutePath() + "/MOA/ZHSJ/DownLoad/";
    /**
     * Output file of the camera request (code 3), kept across recreation as a path string.
     */
    Uri cameraFilePath;

    /**
     * Only runs UploadFile to start a WebThread and then ends, so callers check webThread too
     * before starting another upload.
     */
    Thread uploadThread;
    /**
     * Both handlers are created with the activity on the main thread, so their messages are
     * handled there and may touch views.
     */
    ServiceHandler serviceHandler = new ServiceHandler();
    MatchListViewHandler han = new MatchListViewHandler();
    AlertDialog alertDialog;
    /**
     * Restored from saved state and handed back to the caller when back is pressed.
     */
    String wjsfId;
    AlertDialog dialogReturn;
    /**
     * Once true, uploading, list updates and both handlers return early; stopHT and onDestroy set
     * it, and it is restored from saved state.
     */
    Boolean isStopHttp;
    ProgressDialog proBar;
    DashedCircularProgress dashedCircularProgress;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_zhsj_file_upload);
        setFinishOnTouchOutside(false);
        handler = new android.os.Handler();
        isStopHttp = false;
        proBar = new ProgressDialog(this);
        proBar.setMessage("加载中......");


        proBar.setMax(100);
        fuJianListBean = new ArrayList<FuJianInfoBean>();

        new EmailFuJianListViewAdapter(
                this, fuJianListBean, fuJianList);

        upLoadFileList = new ArrayList<FuJianInfoBean>();
        // The runnable is reused, but each start wraps it in a new Thread, because a Java Thread
        // can be started only once.
        upLoadRun = new UploadFileRun();
        uploadThread = new Thread(upLoadRun);

        // 获取Bundle信息
        Bundle bundle = this.getIntent().getExtras();

        // Launch extras are read only on a first start. Each string is "name&&type&&uri&&flag";
        // for example "a.jpg&&image/jpeg&&/x/a.jpg&&0" gives a bean with path /x/a.jpg and flag 0.
        // Entries with flag 0 are queued; any other flag is only shown.
        if (bundle != null && savedInstanceState == null) {
            System.out.println("--------bundle------");
            String[] fuJianList = bundle.getStringArray("fuJianList");
            for (int i = 0; i < fuJianList.length; i++) {
                String[] fujianInfo = fuJianList[i].split("&&");
                FuJianInfoBean fb = new FuJianInfoBean();
                fb.setName(fujianInfo[0]);
                fb.setType(fujianInfo[1]);
                fb.setUri(Uri.parse(fujianInfo[2]));
                int fileFalg = Integer.parseInt(fujianInfo[3]);
                fb.setFileFlag(fileFalg);
                fuJianListBean.add(fb);
                if (fileFalg == 0) {
                    // The add and the start check happen under the same lock that WebThread holds
                    // while it removes the head and clears webThread, so the worker can't drain
                    // the queue between them.
                    synchronized (this) {
                        upLoadFileList.add(fb);
                        if (!uploadThread.isAlive()) {
                            if (webThread == null || !webThread.isAlive()) {
                                // The transport must exist before the first upload, since
                                // DoWebService calls through ht.
                                if (ht == null || ht.getHttpConnection() == null) {
                                    this.getHT(this);
                                }
                                uploadThread = new Thread(upLoadRun);
                                uploadThread.start();
                            }
                        }
                    }
                }
            }
        }

        // With saved state the extras above are skipped and the lists come from the saved state,
        // so after recreation the queue is the one that was saved.
        if (savedInstanceState != null) {
            System.out.println("--------savedInstanceState------");
            wjsfId = savedInstanceState.getString("wjsfId");
            fuJianListBean = savedInstanceState
                .getParcelableArrayList("fuJianList");
            upLoadFileList = savedInstanceState
                .getParcelableArrayList("upLoadFileList");
            // onSaveInstanceState always writes "url", as an empty string when there was no camera
            // file, so only a non-empty path is parsed back.
            if (savedInstanceState.getString("url").length() > 0) {
                cameraFilePath = Uri.parse(savedInstanceState.getString("url"));
            }
            isStopHttp = savedInstanceState.getBoolean("isStopHttp");
            // Sending resumes from the saved head. Because the head is removed only after its call
            // returns, a file that was mid-upload when state was saved is sent again.
            if (!upLoadFileList.isEmpty()) {
                if (ht == null || ht.getHttpConnection() == null) {
                    this.getHT(this);
                }
                uploadThread = new Thread(upLoadRun);
                uploadThread.start();
            }
        }
        // Shown when back is pressed while files are unfinished. 退出 disconnects the transport,
        // reports RESULT_OK with an empty intent and closes; 取消 keeps the screen open.
        dialogReturn = new AlertDialog.Builder(ZHSJFileUpLoadActivity.this).setTitle("提醒")
            .setMessage("退出后将取消上传服务，是否确认退出")
            .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                                    int whichButton) {
                    stopHT();
                    dialog.dismiss();
                    Intent retIntent = new Intent();
                    setResult(RESULT_OK, retIntent);
                    ZHSJFileUpLoadActivity.this.finish();
                }
            })
            .setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        // Re-adds the "addMore" placeholder that onKeyDown removed before building
                        // its result, so the list ends with it again.
                        FuJianInfoBean b = new FuJianInfoBean();
                        b.setType("addMore");
                        b.setName("");
                        fuJianListBean.add(b);
                        dialog.dismiss();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        // Back or a tap outside does what 取消 does: the "addMore" row comes back.
                        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                    }
                }).create();
        // Binds the progress view and its percent text before any progress message arrives.
        matchFuJianListView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both lists and the camera path are saved so that onCreate rebuilds the queue from them
        // instead of re-reading the launch extras.
        outState.putString("wjsfId", wjsfId);
        outState.putParcelableArrayList("fuJianList", fuJianListBean);
        outState.putParcelableArrayList("upLoadFileList", upLoadFileList);
        if (cameraFilePath != null) {
            outState.putString("url", cameraFilePath.getPath());
        } else {
            outState.putString("url", "");
        }
        outState.putBoolean("isStopHttp", isStopHttp);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result does nothing; on success the transport is built first if it is
        // missing.
        if (resultCode == RESULT_OK) {
            if (ht == null || ht.getHttpConnection() == null) {
                this.getHT(this);
            }
            // Request 2 returns several paths in "urls" joined by "&&". For example
            // "/x/a.pdf&&/x/b.png" gives two beans named a.pdf and b.png, with types from
            // OAUtil.getMIMEType.
            if (requestCode == 2) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String urls = bundle.getString("urls");
                    System.out.println(urls + "----url---");
                    if (urls.length() > 0) {
                        String[] urlList = urls.split("&&");
                        for (int i = 0; i < urlList.length; i++) {
                            File file = new File(urlList[i]);
                            Uri url = Uri.fromFile(file);
                            String type = OAUtil.getMIMEType(file.getName());
                            FuJianInfoBean fj = new FuJianInfoBean();
                            fj.setUri(url);
                            fj.setType(type);
                            fj.setName(file.getName());
                            // -1 marks a file waiting in the queue; UploadFile changes it to 0
                            // when sending starts.
                            fj.setFileFlag(-1);
                            fj.setFileUploadPar(0);
                            // 25 × 1024 × 1024 = 26,214,400 bytes. A larger file stays in the list
                            // flagged -2 but is never queued.
                            if (file.length() > 25 * 1024 * 1024) {
                                fj.setFileFlag(-2);
                            } else {
                                synchronized (this) {
                                    upLoadFileList.add(fj);
                                }
                            }
                            // Every returned path is shown, queued or not.
                            fuJianListBean.add(fj);
                        }
                        matchFuJianListView();

                        // One start check runs after the whole batch; the worker then sends the
                        // queued files in order.
                        synchronized (this) {
                            if (!uploadThread.isAlive()) {
                                if (webThread == null || !webThread.isAlive()) {
                                    uploadThread = new Thread(upLoadRun);
                                    uploadThread.start();
                                }
                            }
                        }

                    }
                }
            } else {
                Uri url = null;
                String type = null;
                // Request 3 is the camera: the photo was written to cameraFilePath, which is
                // scanned so the media store picks it up, and its type is "image". Other request
                // codes take the URI and MIME type from the returned intent.
                if (requestCode == 3) {
                    url = cameraFilePath;
                    MediaScannerConnection.scanFile(this, new String[]{
                            cameraFilePath.getPath()}, null,
                        null);
                    type = "image";
                } else {
                    url = data.getData();
                    type = data.getType();
                }

                // The file is found through the URI's path, so a URI whose path is not a real file
                // path fails the existence check and only the alert is shown.
                File file = new File(url.getPath());
                if (!file.exists()) {
                    MoaDialog.createAlertDialog(this, "抱歉，没有找到文件！",
                        R.drawable.ic_launcher);
                    return;
                }

                FuJianInfoBean fj = new FuJianInfoBean();
                fj.setUri(url);
                fj.setType(type);
                fj.setName(file.getName());
                fj.setFileFlag(-1);
                fj.setFileUploadPar(0);
                // The same 26,214,400-byte limit applies here, but an oversized or empty file is
                // refused with an alert and not added to the list at all.
                if (file.length() > 25 * 1024 * 1024) {
                    proBar.setProgress(100);
                    proBar.dismiss();
                    fj.setFileFlag(-2);
                    MoaDialog.createAlertDialog(this, R.string.fuJianTiShi,
                        R.drawable.ic_launcher);
                    return;
                }
                if (file.length() == 0) {
                    proBar.setProgress(100);
                    proBar.dismiss();
                    fj.setFileFlag(-2);
                    MoaDialog.createAlertDialog(this, "文件为空文件，请重新选择",
                        R.drawable.ic_launcher);
                    return;
                }
                // A file equal to a listed one, by FuJianInfoBean.equals, is refused with a toast.
                if (!this.MatchFuJianBean(fj)) {
                    return;
                }
                fuJianListBean.add(fj);
                matchFuJianListView();

                // The file is queued only here; if no worker is running, a new one starts with
                // this file at the head.
                synchronized (this) {
                    upLoadFileList.add(fj);
                    if (!uploadThread.isAlive()) {
                        if (webThread == null || !webThread.isAlive()) {
                            uploadThread = new Thread(upLoadRun);
                            uploadThread.start();
                        }
                    }
                }
            }
        }
    }

    class UploadFileRun implements Runnable {
        @Override
        public void run() {
            UploadFile();
        }
    }

    /**
     * 用异步线程上传文件
     */
    private void UploadFile() {
        // Runs off the main thread (in uploadThread or at the end of a WebThread), so its results
        // reach the UI only through the handlers.
        if (isStopHttp) {
            return;
        }
        ConnectivityManager connect = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager tel = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // With no active network, or with background data disabled, the upload is abandoned and
        // ServiceHandler receives "isNoNet", which ends the screen with that value.
        if (connect.getActiveNetworkInfo() == null
            || !connect.getBackgroundDataSetting()) {
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("datasource", "isNoNet");
            msg.setData(data);
            serviceHandler.sendMessage(msg);
            return;
        }
        // An empty queue does nothing and leaves webThread as it was.
        if (upLoadFileList != null && upLoadFileList.size() > 0) {
            FuJianInfoBean fju;
            // The head is read but not removed; WebThread removes it after the call, so the head
            // stays the file in progress.
            synchronized (this) {
                fju = upLoadFileList.get(0);
            }
            // Marks every list entry with this path as flag 0 at 0% and triggers a UI refresh
            // through han.
            this.findFuJianBean(fju.getUri().getPath(), 0, null, 0);
            HashMap<String, String> param = new HashMap<String, String>();

            // Uses the text after the last dot: "photo.jpg" gives "jpg" and "a.tar.gz" gives
            // "gz"; a name without a dot gives an empty extension.
            String fileName = fju.getName();
            int dot = fileName.lastIndexOf('.');
            param.put("FileExt", dot >= 0 ? fileName.substring(dot + 1) : "");
            // The local path travels in the same map; DoWebService takes it out before the
            // remaining keys become request parameters.
            param.put("url", fju.getUri().getPath());

            // Replacing webThread here is what lets the other callers see that an upload is in
            // progress.
            webThread = new WebThread(param, "SaveFile",
                ZHSJFileUpLoadActivity.this, serviceHandler);
            webThread.start();
        }
    }

    /**
     * 封装的网络层调用
     *
     * @param con
     * @param methodName
     * @return
     */
    private String DoWebService(Context con, String methodName,
                                HashMap<String, String> param) {
        // Packs the call for HttpTransportSE: the file at param "url" is sent under the name
        // FileBase64, the answer is read from SaveFileResult, and every other key (here only
        // FileExt) is passed as a parameter.
        String soapAction = "http://tempuri.org/" + methodName;
        UploadFileHttpBean httpUpLoadFile = new UploadFileHttpBean();
        httpUpLoadFile.setMethodName(methodName);
        httpUpLoadFile.setNameSpace("http://tempuri.org/");
        httpUpLoadFile.setUrl(param.get("url"));
        // Removing "url" keeps the local path out of the parameters given to the bean and to rpc.
        param.remove("url");
        httpUpLoadFile.setUpLoadParName("FileBase64");
        httpUpLoadFile.setResultName("SaveFileResult");

        SoapObject rpc = null;


        httpUpLoadFile.setParams(param);
        rpc = new SoapObject("http://tempuri.org/", methodName);


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
            SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;

        Iterator<String> it = param.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            rpc.addProperty(key, param.get(key));
        }

        // Failures come back as short result codes instead of exceptions. A null ht throws
        // NullPointerException and yields null, which WebThread reports as "false".
        // ConnectException has to be caught before SocketException, and the socket exceptions
        // before IOException, because Java rejects a catch for a subclass after its superclass.
        try {

            // han is the message target for this call; MatchListViewHandler reads progress from
            // the messages that carry "url" and "parPross".
            return ht.call(soapAction, httpUpLoadFile, han);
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
     * 获取连接对象
     *
     * @param con
     */
    private void getHT(Context con) {
        // The "url" setting in MOASetting gets a default from R.string.web_url the first time it
        // is read and is given an http prefix when it lacks one.
        SharedPreferences setting = con.getSharedPreferences("MOASetting",
            Context.MODE_PRIVATE);
        String url = setting.getString("url", null);
        if (url == null || url.length() == 0) {
            url = con.getResources().getString(R.string.web_url);
            setting.edit().putString("url", url).commit();
        }
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        // The transport endpoint is the zhsj_webSertviceUrl resource plus the FileWebService.asmx
        // path.
        String ns = getResources().getString(R.string.zhsj_webSertviceUrl) + "/WebServiceList/FileWebService.asmx";

        // If construction throws, the error is only printed and ht keeps its previous value, which
        // may be null.
        try {
            ht = new HttpTransportSE(ns);
            ht.debug = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 停止网络连接
    public void stopHT() {
        // isStopHttp is set only when an open connection was actually disconnected. With no
        // connection nothing changes, and a null ht throws inside the try and is only printed;
        // onDestroy sets the flag itself afterwards.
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

    /**
     * 在附件列表中找出对应文件信息，并修改状态
     *
     * @param url
     * @param par
     */
    public void findFuJianBean(String url, int par, String id, int uploadPar) {
        // Updates every entry whose URI path equals url, so entries sharing a path all change
        // together; id is overwritten only when it is non-empty. The empty message makes
        // MatchListViewHandler skip the progress step and only rebind the progress view.
        if (isStopHttp) {
            return;
        }
        for (int i = 0; i < fuJianListBean.size(); i++) {
            FuJianInfoBean fu = fuJianListBean.get(i);
            if (fu != null && fu.getUri() != null) {
                if (url.equals(fu.getUri().getPath())) {
                    fu.setFileFlag(par);
                    fu.setFileUploadPar(uploadPar);
                    if (id != null && id.length() > 0) {
                        fu.setId(id);
                    }
                }
            }
        }
        Message message = new Message();
        han.sendMessage(message);
    }

    /**
     * 更新上传进度
     *
     * @param url
     * @param par
     */
    public void findFuJianBean(String url, int par) {
        // Called on the main thread from MatchListViewHandler; par is a percentage that the
        // listener set in matchFuJianListView shows as text.
        if (isStopHttp) {
            return;
        }
        dashedCircularProgress.setValue(par);
    }

    /**
     * Besides the toast, a duplicate also sets proBar to 100 and dismisses it; callers stop
     * handling the file when false is returned.
     */
    public Boolean MatchFuJianBean(FuJianInfoBean bean) {
        for (int i = 0; i < fuJianListBean.size(); i++) {
            FuJianInfoBean fu = fuJianListBean.get(i);
            if (bean.equals(fu)) {
                proBar.setProgress(100);
                proBar.dismiss();
                Toast.makeText(this, "该文件已存在", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
    }

    /**
     * 刷新上传进度UI
     */
    private void matchFuJianListView() {
        // The views are looked up again and the listener replaced on every call, so repeated calls
        // are harmless. The int cast truncates, so 42.7 shows as "42%".
        dashedCircularProgress = (DashedCircularProgress) findViewById(R.id.zhsj_upload_pro);
        final TextView numbers = (TextView) findViewById(R.id.number);
        dashedCircularProgress.setOnValueChangeListener(new DashedCircularProgress.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                numbers.setText((int) value + "%");
            }
        });
    }

    /**
     * 接受线程发送过来的消息，刷新UI
     */
    class MatchListViewHandler extends Handler {
        public MatchListViewHandler() {
        }

        public MatchListViewHandler(Looper looper) {
            super(looper);
        }

        /**
         * Message.getData never returns null, so the check always passes; only messages carrying
         * "url" update the percentage, and every message ends by rebinding the progress view.
         */
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (isStopHttp) {
                return;
            }
            Bundle b = msg.getData();
            if (b != null) {
                String url = b.getString("url");
                if (url != null) {
                    int parPross = b.getInt("parPross");
                    findFuJianBean(url, parPross);
                }
            }
            ZHSJFileUpLoadActivity.this.matchFuJianListView();
        }
    }

    /**
     * 以下是调用WebService的线程
     */
    class WebThread extends Thread {
        private HashMap<String, String> par;
        private String methodName;
        private Context con;
        private Handler handler;

        public WebThread(HashMap<String, String> par, String methodName,
                         Context con, android.os.Handler handler) {
            super();
            this.par = par;
            this.methodName = methodName;
            this.con = con;
            this.handler = handler;
        }

        public void run() {

            super.run();

            // The flag is checked before and after the blocking call, so a cancel during the call
            // drops the result instead of finishing the screen.
            if (isStopHttp) {
                return;
            }
            Message msg = new Message();
            Bundle data = new Bundle();
            String result = null;

            result = DoWebService(con, methodName, par);
            if (isStopHttp) {
                return;
            }
            // A null result (the NullPointerException case) is reported as "false".
            if (result == null) {
                data.putString("datasource", "false");
            } else {
                data.putString("datasource", result);
            }
            boolean more;
            synchronized (ZHSJFileUpLoadActivity.this) {
                // The result message carries the head's path as "url" and is sent before that head
                // leaves the queue.
                FuJianInfoBean fju = upLoadFileList.get(0);
                data.putString("url", fju.getUri().getPath());
                msg.setData(data);
                handler.sendMessage(msg);
                upLoadFileList.remove(fju);
                more = !upLoadFileList.isEmpty();
                if (!more) {
                    webThread = null;
                }
            }
            // Recursing here starts the next queued file on this same worker thread, and because
            // UploadFile replaces webThread, the isAlive checks elsewhere see the new thread and
            // won't start a second upload. When the queue is empty, webThread is cleared under
            // the lock so a file queued later starts a new runner.
            if (more) {
                UploadFile();
            }
        }
    }

    class ServiceHandler extends Handler {
        public ServiceHandler() {
        }

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        /**
         * Any message, whether an upload result or "isNoNet", returns the "datasource" string as
         * extra "value" with RESULT_OK and closes the screen. onDestroy then sets isStopHttp, so
         * results of any later uploads are dropped.
         */
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (isStopHttp) {
                return;
            }
            Bundle b = msg.getData();
            String url = b.getString("url");
            String result = b.getString("datasource");

            Intent i = new Intent();
            i.putExtra("value", result);

            ZHSJFileUpLoadActivity.this.setResult(RESULT_OK, i);
            ZHSJFileUpLoadActivity.this.finish();

        }
    }

    @Override
    protected void onDestroy() {
        // The flag is set even when stopHT found no connection, so workers that finish later post
        // nothing to the closed screen.
        stopHT();
        isStopHttp = true;
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, each listed file becomes "id&&name&&type&&path&&flag", with the id first,
        // unlike the launch format. For example a bean with no id gives
        // "null&&a.jpg&&image/jpeg&&/x/a.jpg&&-2".
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("wjsfId", wjsfId);
            // This drops the last entry when it is the "addMore" placeholder; the dialog's cancel
            // button adds the placeholder back.
            if (!fuJianListBean.isEmpty()
                && "addMore".equals(fuJianListBean.get(fuJianListBean.size() - 1).getType())) {
                fuJianListBean.remove(fuJianListBean.size() - 1);
            }
            String fuJian[] = new String[fuJianListBean.size()];
            Boolean notFinish = false;
            for (int i = 0; i < fuJianListBean.size(); i++) {
                FuJianInfoBean fb = fuJianListBean.get(i);

                // Entries without a URI leave null in their slot, so the array keeps the list's
                // length.
                if (fb.getUri() != null) {
                    String a = fb.getId() + "&&";
                    a += fb.getName() + "&&";
                    a += fb.getType() + "&&";
                    a += fb.getUri().getPath() + "&&";
                    a += fb.getFileFlag();
                    // Flags 0 and -1 count as unfinished; any such entry brings up the exit
                    // confirmation instead of returning the list.
                    if (fb.getFileFlag() == 0 || fb.getFileFlag() == -1) {
                        notFinish = true;
                    }
                    fuJian[i] = a;
                }
            }

            if (notFinish) {
                dialogReturn.show();
                return true;
            } else {
                bundle.putStringArray("fuJianList", fuJian);
                intent.putExtras(bundle);

                setResult(RESULT_OK, intent);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
