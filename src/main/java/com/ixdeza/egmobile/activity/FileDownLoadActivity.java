/*
 * Downloads one file, whose address arrives in the "url" extra, into external storage, shows its
 * progress, and then opens, shares or offers a viewer for it. onCreate reads the extras and builds
 * the dialogs, then either calls matchFile directly or waits for the storage permission result.
 * matchFile tidies the download folder and starts a worker thread that runs down_file. down_file
 * streams the bytes and reports status codes through sendMsg to the main-thread handler, which
 * updates the progress bar or launches a viewer. Cancelling sets isShutDown, disconnects the
 * shared conn and lets StopHpHandler delete the partial file.
 */
package com.ixdeza.egmobile.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixdeza.egmobile.R;
import com.ixdeza.egmobile.activity.ZhiFaJu.VideoActivity;
import com.ixdeza.egmobile.adapter.MoaDialog;
import com.ixdeza.egmobile.util.FileUtils;
import com.ixdeza.egmobile.util.OAUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.UUID;

public class FileDownLoadActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Length reported by the server, or a 50 MiB fallback when it is unknown; it becomes the
     * progress bar maximum and the percentage divisor.
     */
    int fileSize;
    String url;
    String fileName;
    String xxid;
    TextView textName;
    TextView textProgress;
    ListView fileListView;
    /**
     * Bytes written so far. The worker thread writes it and the main-thread handler reads it for
     * each progress message.
     */
    int downLoadFileSize;

    String fileEx;
    String fileNa;
    String toaDelete;
    Button butDeleteFile;
    Button butOpenFile;
    Button butShutFile;
    LinearLayout proLay;
    LinearLayout stopFileLay;
    LinearLayout openfileLay;
    Dialog dialogIsDown;
    Dialog dialogFinsh;
    /**
     * Volatile because the worker thread assigns and clears it while the cancel thread reads it to
     * disconnect.
     */
    volatile HttpURLConnection conn;
    /**
     * Base save folder. matchFile resets it, and down_file switches it to /MOA/OA/ for images, so
     * it must be read after down_file has run.
     */
    public String Directory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MOA/DownLoad/";
    /**
     * Volatile so the download loop on the worker thread sees a cancel set from the main thread at
     * its next read.
     */
    volatile Boolean isShutDown = false;
    File fileDown;//主要用于判断本地是否有对文件
    /**
     * Created during field initialisation on the main thread, so its handleMessage, which shows a
     * Toast, runs there.
     */
    StopHpHandler stopHthandler = new StopHpHandler();
    /**
     * Per-download subfolder, either "" or a random UUID plus "/". Directory + fileDir + fileName
     * is the saved file's path, rebuilt by the handler, the delete button and StopHpHandler.
     */
    String fileDir;


    /**
     * When true, a finished download is handed to a share intent instead of a viewer.
     */
    boolean isShare = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_file_down_load);
        // Asked only when leaving while a download runs. Confirm sets isShutDown before
        // disconnecting, so the loop exits instead of reporting a failure toast. The disconnect
        // runs on its own thread, and StopHpHandler then deletes the partial file.
        dialogFinsh = new AlertDialog.Builder(this).setTitle("退出提示").setMessage("\n  文件还没有下载完成，是否确认退出？\n")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isShutDown = true;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Copies the volatile field once, because down_file's finally
                                // block may null it between the check and the disconnect.
                                HttpURLConnection c = conn;
                                if (c != null) {
                                    c.disconnect();
                                }
                                Message msg = new Message();
                                stopHthandler.sendMessage(msg);//删除下载到一半的文件
                            }
                        }).start();
                        dialog.dismiss();
                        finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        setFinishOnTouchOutside(false);
        Button buttoncal = (Button) findViewById(R.id.down_buttonCancle);
        buttoncal.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A running download is recognised by the progress layout being shown while the
                // open layout is hidden. The null check covers the early return for a missing SD
                // card, which happens before the layouts are looked up.
                if (openfileLay != null && !openfileLay.isShown() && proLay.isShown()) {
                    dialogFinsh.show();
                } else {
                    finish();
                }
            }
        });
        // Returning here starts no download, and only the cancel button has a listener.
        if (!isHasSdcard()) {
            Toast.makeText(FileDownLoadActivity.this, "请检查SDCard的插入状况，谢谢", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        this.url = bundle.getString("url");
        this.url = this.url.replaceAll("\\\\", "/");//将反斜杠全部替换为正斜杠  否则文件名为类似d:\\\5\\\\451.png的  无法下载

        try {
            isShare = bundle.getBoolean("isShare", false);
        } catch (Exception e) {
        }
        pb = (ProgressBar) this.findViewById(R.id.down_pb);
        textName = (TextView) this.findViewById(R.id.down_FileName);
        textProgress = (TextView) this.findViewById(R.id.down_FileFro);
        proLay = (LinearLayout) this.findViewById(R.id.down_LayPro);
        stopFileLay = (LinearLayout) this.findViewById(R.id.down_LayDownFile);
        openfileLay = (LinearLayout) this.findViewById(R.id.down_LayOpenFile);
        stopFileLay.setVisibility(View.GONE);
        openfileLay.setVisibility(View.GONE);
        butShutFile = (Button) findViewById(R.id.down_reStartDownFile);
        butDeleteFile = (Button) findViewById(R.id.down_deleteFile);
        butOpenFile = (Button) findViewById(R.id.down_openFile);
        butShutFile.setOnClickListener(new onButOnClickListener());
        butDeleteFile.setOnClickListener(new onButOnClickListener());
        butOpenFile.setOnClickListener(new onButOnClickListener());
        fileName = (new File(url)).getName();
        textName.setText(fileName);//文件名称设置

        // Confirming starts down_file on a new thread, like matchFile does. Cancelling skips the
        // download and shows the open-file layout instead.
        dialogIsDown = new AlertDialog.Builder(this).setTitle("下载提示").setMessage("\n  是否覆盖\n")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new Thread() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                //先将文件保存在本地  保存路径Directory
                                System.out.println(Directory);
                                down_file(url, Directory);
                                Looper.loop();
                            }
                        }.start();
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openfileLay.setVisibility(View.VISIBLE);
                        proLay.setVisibility(View.GONE);
                    }
                }).create();

        // Below API 23 the storage permission is granted at install, so matchFile runs at once.
        // Otherwise request code 1 is sent and onRequestPermissionsResult continues the flow.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            matchFile();
        } else {
            // 检查该权限是否已经获取
            int i = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // 权限是否已经 授权 GRANTED---授权  DENIED---拒绝
            if (i != PackageManager.PERMISSION_GRANTED) {
                // 如果没有授予该权限，就去提示用户请求
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                //判断是否需要 向用户解释，为什么要申请该权限
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    // Both branches send the same request; no rationale is shown.
                    ActivityCompat.requestPermissions(this,
                            permissions, 1);
                } else {
                    ActivityCompat.requestPermissions(this,
                            permissions, 1);
                }
            } else {

                matchFile();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Code 1 matches the request from onCreate. An empty result array, as from an interrupted
        // request, counts as a denial and closes the screen.
        if (requestCode == 1) {
            //当拒绝了权限申请
            if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(FileDownLoadActivity.this, "因文件存储权限未开启，文件无法下载，请去设置中开启", Toast.LENGTH_SHORT).show();
                finish();//拒绝了权限申请就退出页面
            } else {
                matchFile();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Recreates the folder path and starts the download thread in every case. When the folder
     * exists, a same-named file found at the top level only sets fileDown and does not skip the
     * download. Each subdirectory met before that file is emptied of its direct files and then
     * removed.
     */
    private void matchFile() {
        Directory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MOA/DownLoad/";
        File dir = new File(Directory);
        if (!dir.exists()) {//先判断文件夹是否存在 如果不存在就创建文件夹
            dir.mkdirs();
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    //先将文件保存在本地  保存路径Directory
                    down_file(url, Directory);
                    Looper.loop();
                }
            }.start();
        } else {
            // Null when the folder can't be listed, in which case nothing is cleaned.
            File[] files = dir.listFiles();
            Boolean isHaveFile = false;
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isFile()) {
                        if (files[i].getName().equals(fileName)) {
                            isHaveFile = true;
                            fileDown = files[i];
                            break;
                        }
                    } else if (files[i].isDirectory()) {
                        // listFiles is called again on every pass, so each iteration re-reads the
                        // folder from disk.
                        if (files[i].listFiles() != null)

                            for (int q = 0; q < files[i].listFiles().length; q++) {
                                if (files[i].listFiles()[q].isFile()) {
                                    files[i].listFiles()[q].delete();
                                }
                            }
                        // File.delete removes a directory only when it is empty, so a subfolder
                        // that still holds nested folders stays.
                        files[i].delete();
                    }
                }
            }

            // The worker needs its own Looper (prepare), and Looper.loop keeps the thread blocked
            // in its message loop after down_file returns.
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    //先将文件保存在本地  保存路径Directory
                    System.out.println(Directory);
                    down_file(url, Directory);
                    Looper.loop();
                }
            }.start();
        }
    }

    /**
     * Runs on a worker thread. It rebuilds the URL, picks the save folder, streams 1024-byte
     * chunks into the file and posts codes: 0 at start, 1 per chunk, 2 at completion, -2 or -3 on
     * failure. The finally block closes the streams and the connection, and deletes the file if
     * the download was cancelled.
     */
    private void down_file(String url, String savePath) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        File outFile = null;
        try {
            System.out.println(url + "------------");

            // Only the file name part is percent-encoded, e.g. "a b.pdf" becomes "a%20b.pdf".
            // Uri.encode's second argument lists characters left unescaped, and the letters given
            // are already unreserved.
            String str = Uri.encode(fileName, "utf-8");
            // Cuts exactly fileName.length() characters off the end, which matches because
            // fileName was taken from this same url.
            String urlHT = url.substring(0, url.length() - fileName.length()) + str;
            System.out.println(urlHT);
            conn = (HttpURLConnection) new URL(urlHT).openConnection();
            // Only the connect phase is limited to 5 s; no read timeout is set, so a stalled read
            // waits until a disconnect.
            conn.setConnectTimeout(5000);
            conn.connect();

            inputStream = conn.getInputStream();
            // getContentLength returns -1 when the server omits the length. The fallback is
            // 52,428,800 bytes, so the shown percentage is only approximate for such files.
            fileSize = conn.getContentLength();
            if (fileSize <= 0) {
                fileSize = 50 * 1024 * 1024;
            }
            if (inputStream == null) {
                throw new RuntimeException("stream is null");
            }
            // A path containing "ZHSJ" saves straight into Directory. Image types go to /MOA/OA/
            // with no subfolder. Every other file gets a random UUID folder, so two downloads with
            // the same name do not overwrite each other.
            if (Directory.indexOf("ZHSJ") > -1) {
                fileDir = "";
            } else {
                if ("image".equals(OAUtil.getMIMEType(fileName))) {
                    Directory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MOA/OA/";
                    savePath = Directory;
                    fileDir = "";
                } else {
                    UUID uuid = UUID.randomUUID();
                    fileDir = uuid + "/";
                }
            }
            // In the image branch savePath was set equal to Directory, and in the shown callers it
            // is already equal, so this creates the folder outFile is written to.
            new File(Directory + fileDir).mkdirs();
            outFile = new File(savePath + fileDir + fileName);
            outputStream = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            int i = 0;
            downLoadFileSize = 0;
            //先将进度条变成0
            sendMsg(0);
            // isShutDown is checked before each read, so a cancel stops the loop at the next
            // chunk. A disconnect from the cancel thread makes a blocked read throw and lands in a
            // catch. Each chunk posts one message, so a 1 MiB body posts 1024 progress updates.
            while ((!isShutDown) && (i = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, i);
                downLoadFileSize += i;
                sendMsg(1);//更新进度条的显示
            }
            //下载完成
            if (!isShutDown) {
                sendMsg(2);
            }
            outputStream.close();
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            MoaDialog.createAlertDialog(this, "对不起，没有找到该文件！", R.drawable.ic_launcher);
            // -2 resets the bar to 0% and hides both the progress and open layouts.
            sendMsg(-2);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            MoaDialog.createAlertDialog(this, "对不起，连接超时！", R.drawable.ic_launcher);
            sendMsg(-2);
        } catch (Exception e) {
            e.printStackTrace();
            // Catches every other failure, including the IOException a cancel's disconnect causes.
            // The -3 handler shows its failure toast only if isShutDown is still false.
            sendMsg(-3);
        } finally {
            FileUtils.closeQuietly(outputStream);
            FileUtils.closeQuietly(inputStream);
            // Removes the partial file written before a cancel; StopHpHandler deletes the same
            // path as well.
            if (isShutDown && outFile != null) {
                outFile.delete();
            }
            if (conn != null) {
                conn.disconnect();
                // Cleared so a later cancel thread sees null and does not disconnect a finished
                // connection.
                conn = null;
            }
        }


    }

    /**
     * Built during field initialisation on the main thread, so every view and Toast call below
     * runs there even though down_file posts from a worker thread. Code -1 expects the text under
     * the "error" key.
     */
    private android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            int num;
            switch (msg.what) {
                case -3://下载出现错误  将进度清零
                    pb.setProgress(0);
                    textProgress.setText("0%");
                    if (!isShutDown) {
                        Toast.makeText(FileDownLoadActivity.this, "文件下载失败", Toast.LENGTH_SHORT).show();
                    }
                    openfileLay.setVisibility(View.INVISIBLE);
                    proLay.setVisibility(View.GONE);
                    break;
                case -2://下载中断
                    pb.setProgress(0);
                    textProgress.setText("0%");
                    openfileLay.setVisibility(View.INVISIBLE);
                    proLay.setVisibility(View.GONE);

                    break;
                case -1://提示错误信息
                    String error = msg.getData().getString("error");
                    Toast.makeText(FileDownLoadActivity.this, error, Toast.LENGTH_SHORT).show();

                    openfileLay.setVisibility(View.INVISIBLE);
                    proLay.setVisibility(View.GONE);
                    break;
                // msg.what = 2 下载完成
                case 2:
                    Toast.makeText(FileDownLoadActivity.this, "文件下载完成", Toast.LENGTH_SHORT).show();
                    // Rebuilt from the same fields down_file used, which include the image
                    // redirect of Directory.
                    fileDown = new File(Directory + fileDir + fileName);

                    // Only when saving under the ZHSJ download folder is a copy written to its
                    // FileDirectory folder, on a background thread so the handler is not blocked.
                    if ((Environment.getExternalStorageDirectory().getAbsolutePath() + "/MOA/ZHSJ/DownLoad/").equals(Directory)) {
                        new Thread() {
                            public void run() {
                                super.run();
                                String copyPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MOA/ZHSJ/FileDirectory/";
                                FileUtils.copyFile(Directory + fileDir + fileName, copyPath + fileDir);
                            }
                        }.start();
                    }
                    if (isShare) {
                        startActivity(OAUtil.shareDoc(FileDownLoadActivity.this, fileDown));
                        finish();
                        return;
                    }
                    Intent intent = openFile(fileDown);

                    if (intent != null) {
                        try {
                            // The app's own image viewer is started directly with Autojump false,
                            // without a chooser.
                            if ((intent.getComponent() != null) && intent.getComponent().getClassName().equals("com.ixdeza.egmobile.activity.ImageShowBigDialog")) {
                                Bundle data = new Bundle();
                                data.putBoolean("Autojump", false);

                                intent.putExtras(data);
                                startActivity(intent);
                                finish();
                                return;
                            }


                            // When at least one activity matches, the second overload builds a
                            // list. Its first intent becomes the chooser target and the rest are
                            // passed as EXTRA_INITIAL_INTENTS, so they show as extra choices.
                            if (OAUtil.isIntentAvailable(FileDownLoadActivity.this, intent).size() > 0) {
                                List<Intent> intentList = OAUtil.isIntentAvailable(FileDownLoadActivity.this, intent,
                                        fileDown);
                                Intent firstIntent = intentList.remove(0);
                                Intent newIntent = Intent.createChooser(firstIntent,
                                        FileDownLoadActivity.this.getResources().getString(R.string.appChaKan));
                                newIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
                                startActivity(newIntent);
                                finish();
                            } else {
                                // Extension after the last dot, lower-cased, e.g. "Clip.MP4" gives
                                // "mp4"; only mp4 and 3gp fall back to the in-app VideoActivity.
                                String fileNameEx = fileDown.getName();
                                fileNameEx = fileNameEx.substring(fileNameEx.lastIndexOf(".") + 1, fileNameEx.length()).toLowerCase();
                                if (fileNameEx.equals("3gp") || fileNameEx.equals("mp4")) {//放置视频文件
                                    Intent videoIntent = new Intent();
                                    videoIntent.setData(Uri.fromFile(fileDown));
                                    videoIntent.setClass(FileDownLoadActivity.this, VideoActivity.class);
                                    startActivity(videoIntent);
                                    finish();
                                } else {
                                    MoaDialog.createAlertDialog(FileDownLoadActivity.this, R.string.ISHaveApp, R.drawable.ic_launcher, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MoaDialog.createAlertDialog(FileDownLoadActivity.this, R.string.ISHaveApp, R.drawable.ic_launcher, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                        }
                    } else {
                        MoaDialog.createAlertDialog(FileDownLoadActivity.this, R.string.ISHaveApp, R.drawable.ic_launcher, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                    }
                    //intent这里是用来打开对应文件
                    break;
                // Code 1 falls through to 0; only 0 also sets the bar's maximum, once at the
                // start.
                case 1:

                case 0:
                    //主要用于进度条  和百分比进度  与文件list列表没有关系
                    if (0 == msg.what) {
                        pb.setMax(fileSize);
                    }
                    pb.setProgress(downLoadFileSize);
                    double mc = Double.valueOf(downLoadFileSize);
                    double mCc = Double.valueOf(fileSize);
                    // Integer percent, e.g. 512,000 of 1,024,000 bytes gives 50.0, shown as "50%".
                    double m = (mc * 1.0 / mCc) * 100;
                    num = Double.valueOf(m).intValue();
                    textProgress.setText(num + "%");
                    break;
            }
            super.handleMessage(msg);
        }

    };


    /**
     * A new Message each call; the queue hands it to the main-thread handler, so down_file itself
     * never touches views.
     */
    private void sendMsg(int flag) {
        Message msg = new Message();
        msg.what = flag;
        handler.sendMessage(msg);// 将这个msg添加到消息队列中
    }

    public Intent openFile(File file) {
        Intent intent = null;
        if (!file.exists()) {
            return intent;
        }
        String nameEx = file.getName();
        nameEx = nameEx.substring(nameEx.lastIndexOf(".") + 1, nameEx.length()).toLowerCase();
        if (nameEx.equals("apk")) {
            intent = getIntent(file, "application/vnd.android.package-archive");
        } else if (nameEx.equals("ppt")) {
            intent = getIntent(file, "application/vnd.ms-powerpoint");
        } else if (nameEx.equals("xls") || nameEx.equals("xlsx")) {
            intent = getIntent(file, "application/vnd.ms-excel");
        } else if (nameEx.equals("doc") || nameEx.equals("docx")) {
            intent = getIntent(file, "application/msword");
        } else if (nameEx.equals("pdf")) {
            intent = getIntent(file, "application/pdf");
        } else if (nameEx.equals("chm")) {
            intent = getIntent(file, "application/x-chm");
        } else if (nameEx.equals("txt")) {
            intent = getTextFileIntent(file);
        } else if (nameEx.equals("m4a") || nameEx.equals("mp3") || nameEx.equals("mid") || nameEx.equals("xmf") ||
                nameEx.equals("ogg") || nameEx.equals("wav")) {
            intent = getIntent(file, "audio");
        } else if (nameEx.equals("3gp") || nameEx.equals("mp4") || nameEx.equals("mov") || nameEx.equals("wmv")) {
            if (nameEx.equals("mp4")) {
                nameEx = "mp4";
            } else if (nameEx.equals("3gp")) {
                nameEx = "3gp";
            } else if (nameEx.equals("mov")) {
                nameEx = "mov";
            } else if (nameEx.equals("wmv")) {
                nameEx = "wmv";
            }
            // Type is "video/" plus the lower-cased extension, e.g. "clip.MOV" gives "video/mov".
            intent = getIntent(file, "video/" + nameEx);
        } else if (nameEx.equals("jpg") || nameEx.equals("gif") || nameEx.equals("png") || nameEx.equals("jpeg") || nameEx.equals("bmp")) {
            //如果是图片调用自己写的预览工具
            Intent PicIntent = new Intent();
            PicIntent.setData(Uri.fromFile(file));
            PicIntent.setClass(FileDownLoadActivity.this, ImageShowBigDialog.class);
            intent = PicIntent;
        } else {
            intent = getIntent(file, "*/*");
        }
        return intent;
    }


    public Intent getIntent(File file, String param) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, param);
        return intent;
    }

    /**
     * Same as getIntent with "text/plain", plus the DEFAULT category.
     */
    public Intent getTextFileIntent(File file) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "text/plain");
        return intent;
    }

    /**
     * Only the MEDIA_MOUNTED state counts; read-only or absent storage returns false.
     */
    private boolean isHasSdcard() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {

            return false;
        }
    }

    /**
     * The success toast shows toaDelete, so callers set that text first. A directory is left
     * untouched with no message.
     */
    public void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
                Toast.makeText(FileDownLoadActivity.this, toaDelete, Toast.LENGTH_SHORT).show();
            } else if (file.isDirectory()) {


            }
        } else {
            Toast.makeText(this, "该文件不存在！", Toast.LENGTH_SHORT).show();
        }
    }

    ProgressBar pb;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back during a running download shows the exit confirmation and skips the default
        // handling, so the activity stays open.
        if (KeyEvent.KEYCODE_BACK == keyCode && openfileLay != null && !openfileLay.isShown() && proLay.isShown()) {
            dialogFinsh.show();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reports the menu as shown without adding any items.
        return true;
    }

    class onButOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.down_deleteFile:
                    // Path rebuilt from the fields down_file last set; the screen is finished
                    // right after the delete.
                    File fileNow = new File(Directory + fileDir + fileName);
                    toaDelete = "文件删除成功";
                    deleteFile(fileNow);
                    stopFileLay.setVisibility(View.VISIBLE);
                    openfileLay.setVisibility(View.GONE);
                    proLay.setVisibility(View.GONE);
                    butShutFile.setText("重新下载");
                    FileDownLoadActivity.this.finish();
                    break;
                case R.id.down_openFile:
                    // fileDown comes from matchFile's name match or from the completion handler.
                    Intent intent = openFile(fileDown);
                    if (intent != null) {
                        try {
                            if (OAUtil.isIntentAvailable(FileDownLoadActivity.this, intent).size() > 0) {
                                Bundle data = new Bundle();
                                data.putBoolean("Autojump", false);
                                intent.putExtras(data);
                                startActivity(intent);
                            }
                            else

                            {
                                MoaDialog.createAlertDialog(FileDownLoadActivity.this, R.string.ISHaveApp, R.drawable.ic_launcher, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MoaDialog.createAlertDialog(FileDownLoadActivity.this, R.string.ISHaveApp, R.drawable.ic_launcher, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                        }
                    } else {
                        MoaDialog.createAlertDialog(FileDownLoadActivity.this, R.string.ISHaveApp, R.drawable.ic_launcher, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                    }
                    break;
                case R.id.down_reStartDownFile://重新下载
                    // Acts only when the button text is "重新下载", which only the delete branch sets.
                    if ("重新下载".equals(((Button) v).getText().toString())) {
                        //重新开始下载
                        stopFileLay.setVisibility(View.GONE);
                        proLay.setVisibility(View.VISIBLE);
                        matchFile();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Runs on the main thread after the cancel thread has disconnected. It deletes the file at
     * Directory + fileDir + fileName and reports the exit with a Toast.
     */
    class StopHpHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //删除下载到一半的文件
            File fileNow = new File(Directory + fileDir + fileName);
            toaDelete = "退出下载成功!";
            fileNow.delete();
            Toast.makeText(FileDownLoadActivity.this, toaDelete, Toast.LENGTH_SHORT).show();

        }
    }

}
