/*
 * Shows one internal mail message in detail. On creation it sends the selected item's ids to the
 * "NBYJ_YfsYjx_Xx" service call, and the reply comes back as JSON to the FxbkLbHandler field. The
 * handler fills in the title, sender, recipient, copy and blind-copy rows, builds the attachment
 * rows and loads the HTML body into a WebView. The pageID extra switches between two recipient
 * layouts and decides whether a reply action is offered. The side-menu actions need the loaded
 * message in joFormXX; they return reply or forward data as this activity's result and then finish
 * it.
 */
package com.ixdeza.egmobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdeza.egmobile.R;
import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.bean.FormInfoListJsonBean;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixdeza.egmobile.util.FileUtils;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.util.WebHandler;
import com.ixdeza.egmobile.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class NeiBuYouJianFormInfoActivity extends SlidingFragmentActivity {


    /**
     * Taken from the "pageID" extra; "1" selects the layout that hides the sender and lists every
     * recipient. Later code calls trim() on it without a null check, so the extra is expected to
     * be present.
     */
    String pageID;
    private TextView youJianBt;
    private TextView youJianFSR;
    private TextView youJianCSR;
    private TextView youJianSJR;
    private TextView youjianFj;
    private TextView textViewNR;
    private TableLayout fuJianList;
    /**
     * Attachment paths split from the "fj" field on '|'; the click handlers rewrite an entry's
     * backslashes to slashes in place when it is opened.
     */
    private String[] fuJianLJ;
    /**
     * Display names, meaning the last backslash-separated segment of each path; it is sized to
     * match fuJianLJ before either table builder writes into it by index.
     */
    private String[] fuJianNames;
    /**
     * Attachment ids split from the "id" field on '|', read at the same index as fuJianLJ when an
     * attachment is previewed.
     */
    private String[] fuJianID;
    private WebView webViewNR;

    /**
     * Message object from the service reply; it stays null until a successful reply arrives, and
     * the side-menu listener does nothing while it is null.
     */
    JSONObject joFormXX;
    /**
     * Created together with the activity on the main thread, so it binds to the main Looper and
     * its handleMessage can update views directly.
     */
    private FxbkLbHandler listHandler = new FxbkLbHandler();
    String webServiceUrl;
    ProgressDialog proBar;
    /**
     * Holds string resource ids, not text; the click listener casts the entry at the clicked
     * position back to Integer and switches on it, so list order and adapter order must match.
     */
    private static List<Object> listMenuBanGong; //侧滑菜单，办公

    private TextView youJianSJRDialog;
    private TextView youJianCSRDialog;
    private TextView youJianMSRDialog;
    TableLayout fuJianTab;
    /**
     * Dialog listing every attachment; it is filled only when there are more than three, and it is
     * opened from the "more" row.
     */
    AlertDialog dialogFJ;
    String wjsfid;
    LinearLayout faSongRenLay;
    /**
     * Shows a progress dialog straight away; it is closed in onPageFinished after the body loads,
     * or in the handler when loading fails. It then requests the message and builds the header,
     * the sliding menus, the two pop-up dialogs and the WebView. The request is sent before most
     * views and dialogs are created, and the handler later fills those views and dialogs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_nei_bu_you_jian_form_info);
        proBar = new ProgressDialog(this);
        proBar.setMessage("加载中......");
        proBar.show();
        proBar.setMax(100);
        proBar.setProgress(0);
        webServiceUrl= WebServiceUtil.getURL(getApplicationContext());
        Bundle extras= getIntent().getExtras();
        if(extras != null){
            pageID=extras.getString("pageID");
        }
        HashMap<String,String> par=new HashMap<String, String>();
        JSONObject joItem=FormInfoListJsonBean.getFormInfoBean(getApplicationContext()).getJoItem();
        try {
            // The list item normally carries both "xxid" and "id", which become wjfsid and jsid.
            // If "xxid" is missing, getString throws and the catch block uses "id" as wjfsid with
            // an empty jsid.
            par.put("wjfsid",joItem.getString("xxid"));
            par.put("jsid",joItem.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                par.put("wjfsid",joItem.getString("id"));
                par.put("jsid","");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        //标题
        youJianBt=(TextView) findViewById(R.id.youJian_Bt);
        //发送人
        youJianFSR=(TextView) findViewById(R.id.youJian_FaSongRen);
        faSongRenLay=(LinearLayout) findViewById(R.id.youJian_FaSongRenLay);
        //抄送人
        youJianCSR=(TextView) findViewById(R.id.youJian_chaoSongRen);
        //收件人
        youJianSJR=(TextView) findViewById(R.id.youJian_shouJianRen);
        //附件
        youjianFj=(TextView) findViewById(R.id.youJian_FuJian);
        //附件表格列表
        fuJianList=(TableLayout) findViewById(R.id.fuJianTab);
        //内容
        webViewNR=(WebView) findViewById(R.id.webView_nr);
        webViewNR.getSettings().setSupportZoom(true);
        webViewNR.getSettings().setBuiltInZoomControls(true);
        webViewNR.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        System.out.println(par.toString());
        // Sends the parameters to the named service operation; the JSON reply reaches listHandler
        // under the "datasource" key.
        webServiceRun(par,"NBYJ_YfsYjx_Xx",listHandler);



        /**
         *侧滑栏
         */

        TextView caiDan = (TextView) findViewById(R.id.home);       //获得菜单按钮
        caiDan.setVisibility(View.VISIBLE);
        caiDan.setText("菜单");
        caiDan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showMenu();                                         //显示左菜单
            }
        });
        // The header's left area acts as a back button that only finishes this activity.
        LinearLayout llBack=(LinearLayout)findViewById(R.id.head_menu);
        llBack.setVisibility(View.VISIBLE);
        TextView btnBack=(TextView)findViewById(R.id.head_menu_text);
        btnBack.setText("返回");
        llBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.titel_text)).setText("邮件详情页");
        // Configures the behind view's shadow, offset and fade. TOUCHMODE_MARGIN means the menu
        // can be dragged open only from the screen edge, besides the menu button.
        SlidingMenu sm = getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        setBehindContentView(R.layout.activity_swgllist_menu_frame);
        ListView listCaiDan= (ListView) findViewById(R.id.swMenu_listCaiDan);
        LeftMenuListAdapter listAdapterCaiDan=new LeftMenuListAdapter(this, MoaJs.mainListItems);
        listCaiDan.setAdapter(listAdapterCaiDan);
        listAdapterCaiDan.setListViewHeightBasedOnChildren(listCaiDan);
        listCaiDan.setOnItemClickListener(new ListMenuOnItemClickListener());
        //办公菜单列表
        listMenuBanGong=new ArrayList<Object>();
        listMenuBanGong.add(R.string.zhuanFa);
        if(!"1".equals(pageID.trim())){
            listMenuBanGong.add(R.string.huiFu);
        }
        LeftMenuListAdapter listAdapterBanGong = new LeftMenuListAdapter(this, listMenuBanGong);
        ListView listBanGong = (ListView) findViewById(R.id.swMenu_listBanGong);

        listBanGong.setAdapter(listAdapterBanGong);

        listAdapterBanGong.setListViewHeightBasedOnChildren(listBanGong);
        listBanGong.setOnItemClickListener(new ListMenuBanGongOnItemClickListener());

        //初始化dialog多层
        LayoutInflater li=getLayoutInflater();
        // The recipients dialog is inflated and built once here; the handler writes into its text
        // views before the user can open it.
        final View viewSJR=li.inflate(R.layout.activity_nei_bu_you_jian_info_shou_jian_ren_dialog,null);
        //收件人
        youJianSJRDialog=(TextView) viewSJR.findViewById(R.id.youJian_shouJianRen_dialog);
        //抄送人
        youJianCSRDialog=(TextView) viewSJR.findViewById(R.id.youJian_chaoSongRen_dialog);
        //密送人
        youJianMSRDialog=(TextView) viewSJR.findViewById(R.id.youJian_miSongRen_dialog);
        // The dialog only displays information; its single button just dismisses it.
        final AlertDialog dia=new AlertDialog.Builder(NeiBuYouJianFormInfoActivity.this)
                .setTitle("收件人详细信息")
                .setView(viewSJR)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        Button sjrBT=(Button) findViewById(R.id.moreInfoSJR);
        sjrBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia.show();
            }
        });
        //附件
        View viewFJ=li.inflate(R.layout.activity_nei_bu_you_jian_info_fu_jian_dialog,null);
        //附件表格列表
        fuJianTab=(TableLayout) viewFJ.findViewById(R.id.fuJianTabList);
        // Built with an empty table; the handler adds rows to fuJianTab only in the
        // more-than-three-attachments case.
        dialogFJ=new AlertDialog.Builder(NeiBuYouJianFormInfoActivity.this)
                .setTitle("附件信息")
                .setView(viewFJ)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();


        // Runs after both menu lists have their adapters, so the helper can size them against each
        // other.
        OAUtil.setCaiDanListViewHeight(listCaiDan, listBanGong);
        // The body is written by another user: it loads with JavaScript off, so its own scripts never
        // run. JavaScript is turned on when it has loaded, for the image helper alone.
        webViewNR.getSettings().setJavaScriptEnabled(false);
        //点击查看大图用
        webViewNR.addJavascriptInterface(new JavascriptInterface(NeiBuYouJianFormInfoActivity.this),"imagelistner");
        // The body is loaded with loadDataWithBaseURL, so onPageFinished fires once that HTML is
        // done. Only then is JavaScript enabled and the image click script injected, and the
        // progress dialog closed.
        webViewNR.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.getSettings().setJavaScriptEnabled(true);
                addImageClickListner();
                proBar.setProgress(100);
                proBar.dismiss();
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            // Each link the page tries to follow is handed to the system as an ACTION_VIEW intent,
            // and true is returned so the WebView never navigates away from the message. If no app
            // can handle the link, the exception is printed and the tap does nothing.
            @Override      public boolean shouldOverrideUrlLoading(WebView view, String url) {

                System.out.println(url + "-url--");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    NeiBuYouJianFormInfoActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        // Downloads started from the body open FileDownLoadActivity with the URL-decoded address
        // instead of being fetched by the WebView.
        webViewNR.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(NeiBuYouJianFormInfoActivity.this, FileDownLoadActivity.class);
                intent.putExtra("url",Uri.decode(url));
                startActivity(intent);
            }
        });
    }
    /**
     * Runs a script in the loaded page that sets an onclick on each img element; the handler
     * passes the image's src to openImage on the bridge registered as "imagelistner" in onCreate.
     * It must run after the page has finished loading and JavaScript is on, because images added
     * later get no handler.
     */
    public void addImageClickListner() {    //点击图片查看大图
        webViewNR.loadUrl("javascript:(function(){"+
                "var objs = document.getElementsByTagName(\"img\");"+
                "for(var i=0;i<objs.length;i++)  "+
                "{"+
                "    objs[i].onclick=function()  "+
                "    {  "+
                "        window.imagelistner.openImage(this.src);  "+
                "    }  "+
                "}"+
                "})()");
    }
    /**
     * Finds id as a whole token inside ids. Pattern.quote makes any regex characters in id
     * literal, and each end of the match must be the start or end of the string, or a character
     * other than letters, digits, '_' and '-'. For example, with ids "u12|u3", the id "u1" does
     * not match because "2" follows it, but "u3" matches between '|' and the end.
     */
    private static boolean containsId(String ids, String id) {
        return Pattern.compile("(^|[^A-Za-z0-9_-])" + Pattern.quote(id) + "($|[^A-Za-z0-9_-])").matcher(ids).find();
    }
    /**
     * 生成附件列表（表格）
     */
    private ArrayList<TableRow> fuJianTabCreate(String[] fj){
        // For each path, the row shows its last backslash segment, so "files\\mail\\a.doc" shows
        // "a.doc". A one-pixel-high divider row is added between entries but not after the last
        // one, so n paths give 2n-1 rows. Blank entries still get a row, but no click handler.
        ArrayList<TableRow> trList=new ArrayList<TableRow>();
        for(int j=0;j<fj.length;j++){
            String[] splitFJ=fj[j].split("\\\\");
            if(splitFJ.length>0){
                fuJianNames[j]=splitFJ[splitFJ.length-1];
            }
            LayoutInflater inflater=LayoutInflater.from(NeiBuYouJianFormInfoActivity.this);
            LinearLayout item= (LinearLayout) inflater.inflate(R.layout.public_list_text_item_lay, null);
            TextView tvItem= (TextView) item.findViewById(R.id.public_item_text);
            // The text is screen width minus 132dp, which leaves room for the label column beside
            // the table in the main layout.
            tvItem.setWidth(OAUtil.widthPixels-OAUtil.dip2px(NeiBuYouJianFormInfoActivity.this, 132));
            TableRow tr= new TableRow(NeiBuYouJianFormInfoActivity.this);
            tvItem.setText(fuJianNames[j]);
            tr.addView(item);
            final int fileNum=j;
            if(fj[j].trim().length()>0){
                item.setOnClickListener(new View.OnClickListener() {         //点击附件预览
                    @Override
                    public void onClick(View v) {
                        // On click, "files\\mail\\a.doc" becomes "files/mail/a.doc" and is
                        // appended to the service URL after a '/'. The preview gets the id at the
                        // same index together with the "fjsc" tag.
                        fuJianLJ[fileNum]=fuJianLJ[fileNum].replace("\\","/");
                        String filePath= fuJianLJ[fileNum] ;
                        String fileLJ=webServiceUrl+"/"+filePath;
                        FileUtils.PreviewDialogShow(fileLJ,NeiBuYouJianFormInfoActivity.this,fuJianID[fileNum],"fjsc");
                    }
                });
            }
            trList.add(tr);
            //分割线
            if(j<fj.length-1){
                TableRow trFGX=new TableRow(NeiBuYouJianFormInfoActivity.this);
                TextView txtFGX=new TextView(NeiBuYouJianFormInfoActivity.this);
                txtFGX.setBackgroundResource(R.color.dark);
                txtFGX.setHeight(OAUtil.dip2px(NeiBuYouJianFormInfoActivity.this, 0.5f));
                trFGX.addView(txtFGX);
                trList.add(trFGX);
            }
        }
        return trList;
    }
    /**
     * 生成附件dialog列表（表格）
     */
    private ArrayList<TableRow> fuJianDialogTabCreate(String[] fj){
        // Builds the same rows as fuJianTabCreate for the attachment dialog; the only difference
        // is the narrower margin, screen width minus 80dp, because the dialog has no label column.
        ArrayList<TableRow> trList=new ArrayList<TableRow>();
        for(int j=0;j<fj.length;j++){
            String[] splitFJ=fj[j].split("\\\\");
            if(splitFJ.length>0){
                fuJianNames[j]=splitFJ[splitFJ.length-1];
            }
            LayoutInflater inflater=LayoutInflater.from(NeiBuYouJianFormInfoActivity.this);
            LinearLayout item= (LinearLayout) inflater.inflate(R.layout.public_list_text_item_lay, null);
            TextView tvItem= (TextView) item.findViewById(R.id.public_item_text);
            tvItem.setWidth(OAUtil.widthPixels-OAUtil.dip2px(NeiBuYouJianFormInfoActivity.this, 80));
            TableRow tr= new TableRow(NeiBuYouJianFormInfoActivity.this);
            tvItem.setText(fuJianNames[j]);
            tr.addView(item);
            final int fileNum=j;
            if(fj[j].trim().length()>0){
                item.setOnClickListener(new View.OnClickListener() {         //点击附件预览
                    @Override
                    public void onClick(View v) {
                        // Uses the same path rewrite and preview call as the main table, so
                        // opening an attachment from either list gives the same URL.
                        fuJianLJ[fileNum]=fuJianLJ[fileNum].replace("\\","/");
                        String filePath= fuJianLJ[fileNum] ;
                        String fileLJ=webServiceUrl+"/"+filePath;
                        FileUtils.PreviewDialogShow(fileLJ,NeiBuYouJianFormInfoActivity.this,fuJianID[fileNum],"fjsc");
                    }
                });
            }
            trList.add(tr);
            //分割线
            if(j<fj.length-1){
                TableRow trFGX=new TableRow(NeiBuYouJianFormInfoActivity.this);
                TextView txtFGX=new TextView(NeiBuYouJianFormInfoActivity.this);
                txtFGX.setBackgroundResource(R.color.dark);
                txtFGX.setHeight(OAUtil.dip2px(NeiBuYouJianFormInfoActivity.this, 0.5f));
                trFGX.addView(txtFGX);
                trList.add(trFGX);
            }
        }
        return trList;
    }
    /**
     * Returns true without adding items, so no options menu content is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    //获得页面交互信息
    class FxbkLbHandler extends Handler {
        /**
         * The no-argument constructor binds to the Looper of the creating thread, which for the
         * listHandler field is the main thread.
         */
        public FxbkLbHandler() {
        }
        public FxbkLbHandler(Looper L) {
            super(L);
        }
        /**
         * Handles the service reply. It returns at once if activeIsFinish is set, or if
         * WebHandler.handleMessage rejects the text. It then parses the JSON; when "VerifyInfo" is
         * true it fills the header from "Xxnr", builds the attachment list and loads the body. A
         * false flag or any JSONException closes the progress dialog and shows a load-error toast.
         * On success the progress dialog stays open until onPageFinished.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle bd = msg.getData();						//获得外部传入的数据，约定返回数据格式为json
            String infoText = bd.getString("datasource");
            if (activeIsFinish)
                return;
            if(!WebHandler.handleMessage(infoText,NeiBuYouJianFormInfoActivity.this)){
                return;
            }
            try {
                JSONObject jo=new JSONObject(infoText);
                System.out.println(jo.toString());
                if (jo.getBoolean("VerifyInfo")) {        //收信息成功
                    joFormXX=jo.getJSONObject("Xxnr");
                    wjsfid=joFormXX.getString("wjsfid");
                    youJianBt.setText(joFormXX.getString("title"));
                    // With pageID "1" the sender row is hidden; any other value shows the sender's
                    // name.
                    if("1".equals(pageID.trim())){
                        faSongRenLay.setVisibility(View.GONE);
                    }else{
                        faSongRenLay.setVisibility(View.VISIBLE);
                        youJianFSR.setText("发送人:  " + joFormXX.getString("fsrxm"));
                    }
                    String jsrStr= null;
                    System.out.println(joFormXX.getString("jsrxm"));
                    jsrStr = joFormXX.getString("jsrxm");
                    // jsrxm holds up to four '|'-separated name fields: recipients, copy, blind
                    // copy and separately-sent. String.split drops trailing empty fields, so
                    // "A|C||" gives only ["A","C"]. A length of 4 therefore means the fourth field
                    // exists and is non-empty, and the second check below guards against further
                    // fields. jsrid is split the same way and read by the same index.
                    String[] jsrxms = jsrStr.split("\\|");
                    jsrStr = joFormXX.getString("jsrid");
                    String[] jsrids = jsrStr.split("\\|");
                    // Separately-sent mail hides the copy rows. With pageID "1" it lists the
                    // fourth field's names; otherwise it shows only the current user's name as the
                    // recipient.
                    if(jsrxms.length==4&&jsrxms[3].length()>0){      //分别发送邮件
                        if("1".equals(pageID.trim())){
                            youJianSJR.setText("分别发送:  " + jsrxms[3]);
                            youJianSJRDialog.setText("分别发送:  " +jsrxms[3]);
                            ((LinearLayout)youJianCSR.getParent()).setVisibility(View.GONE);
                            ((LinearLayout)youJianCSRDialog.getParent()).setVisibility(View.GONE);
                            youJianMSRDialog.setVisibility(View.GONE);
                        }else{
                            youJianSJR.setText("收件人:  " + LoginBean.getCurrentUserInfo(NeiBuYouJianFormInfoActivity.this).getXm());
                            youJianSJRDialog.setText("收件人:  " + LoginBean.getCurrentUserInfo(NeiBuYouJianFormInfoActivity.this).getXm());
                            youJianCSRDialog.setVisibility(View.GONE);
                            youJianMSRDialog.setVisibility(View.GONE);
                            ((LinearLayout) youJianCSR.getParent()).setVisibility(View.GONE);
                            ((LinearLayout) youJianCSRDialog.getParent()).setVisibility(View.GONE);
                        }
                    }else {
                    // Normal mail: the recipient row shows field 0 and is hidden when that field
                    // is missing or empty.
                    if (jsrxms.length > 0 && jsrxms[0].length() > 0) {
                        youJianSJR.setText("收件人:  " + jsrxms[0]);
                        youJianSJRDialog.setText("收件人:  " + jsrxms[0]);
                        ((LinearLayout) youJianSJR.getParent()).setVisibility(View.VISIBLE);
                    } else {
                        ((LinearLayout) youJianSJR.getParent()).setVisibility(View.GONE);
                        ((LinearLayout) youJianSJRDialog.getParent()).setVisibility(View.GONE);
                    }
                    // The copy names always go into the dialog. The main view shows them only when
                    // the recipient row is not shown, so the header keeps a single line of people.
                    if (jsrxms.length > 1 && jsrxms[1].length() > 0) {
                        youJianCSRDialog.setText("抄送人:  " + jsrxms[1]);
                        if(!((LinearLayout)youJianSJR.getParent()).isShown()){
                            youJianCSR.setText("抄送人:  " + jsrxms[1]);
                        }else{
                            ((LinearLayout) youJianCSR.getParent()).setVisibility(View.GONE);
                        }
                    } else {
                        ((LinearLayout) youJianCSR.getParent()).setVisibility(View.GONE);
                        ((LinearLayout) youJianCSRDialog.getParent()).setVisibility(View.GONE);
                    }
                    // Blind copy: the current user counts as a blind-copy recipient if any of
                    // their user, department, unit, post or position ids, with a trailing '|'
                    // removed, appears as a whole token in the blind-copy id field. For example, a
                    // user id "u3|" becomes "u3" and matches "u12|u3".
                    if (jsrxms.length > 2 && jsrxms[2].length() > 0) {
                            LoginBean loadCunUserInfo = LoginBean.getCurrentUserInfo(NeiBuYouJianFormInfoActivity.this);
                            int mimiFlag = 0;   //判断当前用户是否是密送人，1：是0：否
                            String yhId = loadCunUserInfo.getYhId();
                            // Ids from the login record can end with '|'. That character would
                            // have to appear literally in the id list for containsId to match, so
                            // it is removed first.
                            if (yhId.endsWith("|")) {
                                yhId = yhId.substring(0, yhId.length() - 1);
                            }
                            if (containsId(jsrids[2].trim(), yhId)) {
                                mimiFlag = 1;
                            }
                            // The department, unit, post and position checks run only when that id
                            // is non-empty. Any single match sets the flag, and later checks never
                            // clear it.
                            if (loadCunUserInfo.getBmId().length() > 0) {
                                String strBmId = loadCunUserInfo.getBmId();
                                if (strBmId.endsWith("|")) {
                                    strBmId = strBmId.substring(0, strBmId.length() - 1);
                                }
                                if (containsId(jsrids[2].trim(), strBmId))
                                    mimiFlag = 1;
                            }
                            if (loadCunUserInfo.getDwId().length() > 0) {
                                String strDwId = loadCunUserInfo.getDwId();
                                if (strDwId.endsWith("|")) {
                                    strDwId = strDwId.substring(0, strDwId.length() - 1);
                                }
                                if (containsId(jsrids[2].trim(), strDwId))
                                    mimiFlag = 1;
                            }
                            if (loadCunUserInfo.getGwId().length() > 0) {
                                String strGwId = loadCunUserInfo.getGwId();
                                if (strGwId.endsWith("|")) {
                                    strGwId = strGwId.substring(0, strGwId.length() - 1);
                                }
                                if (containsId(jsrids[2].trim(), strGwId))
                                    mimiFlag = 1;
                            }
                            if (loadCunUserInfo.getZwId().length() > 0) {
                                String strZwId = loadCunUserInfo.getZwId();
                                if (strZwId.endsWith("|")) {
                                    strZwId = strZwId.substring(0, strZwId.length() - 1);
                                }
                                if (containsId(jsrids[2].trim(), strZwId))
                                    mimiFlag = 1;
                            }
                            youJianMSRDialog.setVisibility(View.VISIBLE);
                            // With pageID "1" the blind-copy names are always listed in the
                            // dialog, and they take over the main recipient row if that row is
                            // hidden.
                            if("1".equals(pageID.trim())){
                                youJianMSRDialog.setText("密送人:  " + jsrxms[2]);
                                LinearLayout llSJR=(LinearLayout) youJianSJR.getParent();
                                if(!llSJR.isShown()){
                                    llSJR.setVisibility(View.VISIBLE);
                                    youJianSJR.setText("密送人:  " + jsrxms[2]);
                                }
                            }else{
                                // In any other mode the names are never listed. A blind-copy
                                // recipient sees a notice instead, and other users have the
                                // blind-copy row hidden.
                                if (mimiFlag != 0) {                          //当前用户是密送人
                                    youJianMSRDialog.setText("提  示："+"\t"+"你是这封邮件的密送人，所以不会显示在收件人中。");
                                    LinearLayout llSJR=(LinearLayout) youJianSJR.getParent();
                                    if(!llSJR.isShown()){
                                        llSJR.setVisibility(View.VISIBLE);
                                        youJianSJR.setText("提  示："+"\t"+"你是这封邮件的密送人，所以不会显示在收件人中。");
                                    }
                                }else{
                                    ((LinearLayout) youJianMSRDialog.getParent()).setVisibility(View.GONE);
                                }
                            }
                    }else{
                        ((LinearLayout) youJianMSRDialog.getParent()).setVisibility(View.GONE);
                    }

                    }
                    //附件
                    String fj = joFormXX.getString("fj");
                    // An empty "fj" splits to one empty string, which gives one blank row with no
                    // click handler.
                    fuJianLJ=fj.split("\\|");
                    fuJianNames=new String[fuJianLJ.length];
                    String id = joFormXX.getString("id");
                    fuJianID=id.split("\\|");
                    // With more than three attachments, the main table shows the first two, each
                    // followed by a divider, and then a "more" row that opens dialogFJ. The dialog
                    // holds all of them. For example, five attachments give rows a, divider, b,
                    // divider, more. With three or fewer, every attachment goes straight into the
                    // main table.
                    if(fuJianLJ.length>3){
                        for(int j=0;j<3;j++){
                            // At j == 2 the "more" row replaces the third attachment and the loop
                            // stops; fuJianNames is filled only for the first two entries until
                            // fuJianDialogTabCreate runs below.
                            if(j==2){
                                LayoutInflater inflater=LayoutInflater.from(NeiBuYouJianFormInfoActivity.this);
                                LinearLayout item= (LinearLayout) inflater.inflate(R.layout.public_list_text_item_lay, null);
                                TextView tvItem= (TextView) item.findViewById(R.id.public_item_text);
                                tvItem.setWidth(OAUtil.widthPixels-OAUtil.dip2px(NeiBuYouJianFormInfoActivity.this, 132));
                                TableRow tr= new TableRow(NeiBuYouJianFormInfoActivity.this);
                                tvItem.setText("查看更多");
                                tr.addView(item);
                                item.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogFJ.show();
                                    }
                                });
                                fuJianList.addView(tr);
                                break;
                            }
                            String[] splitFJ=fuJianLJ[j].split("\\\\");
                            if(splitFJ.length>0){
                                fuJianNames[j]=splitFJ[splitFJ.length-1];
                            }
                            LayoutInflater inflater=LayoutInflater.from(NeiBuYouJianFormInfoActivity.this);
                            LinearLayout item= (LinearLayout) inflater.inflate(R.layout.public_list_text_item_lay, null);
                            TextView tvItem= (TextView) item.findViewById(R.id.public_item_text);
                            tvItem.setWidth(OAUtil.widthPixels-OAUtil.dip2px(NeiBuYouJianFormInfoActivity.this, 132));
                            TableRow tr= new TableRow(NeiBuYouJianFormInfoActivity.this);
                            tvItem.setText(fuJianNames[j]);
                            tr.addView(item);
                            final int fileNum=j;
                            if(fuJianLJ[j].trim().length()>0){
                                item.setOnClickListener(new View.OnClickListener() {         //点击附件预览
                                    @Override
                                    public void onClick(View v) {
                                        fuJianLJ[fileNum]=fuJianLJ[fileNum].replace("\\","/");
                                        String filePath= fuJianLJ[fileNum] ;
                                        String fileLJ=webServiceUrl+"/"+filePath;
                                        FileUtils.PreviewDialogShow(fileLJ,NeiBuYouJianFormInfoActivity.this,fuJianID[fileNum],"fjsc");
                                    }
                                });
                            }
                            fuJianList.addView(tr);
                            //分割线
                            if(j<fuJianLJ.length-1){
                                TableRow trFGX=new TableRow(NeiBuYouJianFormInfoActivity.this);
                                TextView txtFGX=new TextView(NeiBuYouJianFormInfoActivity.this);
                                txtFGX.setBackgroundResource(R.color.dark);
                                txtFGX.setHeight(OAUtil.dip2px(NeiBuYouJianFormInfoActivity.this, 0.5f));
                                trFGX.addView(txtFGX);
                                fuJianList.addView(trFGX);
                            }
                        }
                        // Called after the preview loop, so fuJianNames gets every entry filled
                        // and the dialog holds the full list.
                        ArrayList<TableRow> trData = fuJianDialogTabCreate(fuJianLJ);
                        for(int j=0;j<trData.size();j++){
                            TableRow tr=trData.get(j);
                            fuJianTab.addView(tr);
                        }
                    }else{
                        ArrayList<TableRow> trData = fuJianTabCreate(fuJianLJ);
                        for(int j=0;j<trData.size();j++){
                            TableRow tr=trData.get(j);
                            fuJianList.addView(tr);
                        }
                    }
                    // When there is more than one name, the attachment table gets a 100-pixel
                    // minimum height.
                    if(fuJianNames.length>1){
                        fuJianList.setMinimumHeight(100);
                    }
                    //内容，网页形式
                    webViewNR.loadDataWithBaseURL(webServiceUrl,joFormXX.getString("nr"), "text/html", "UTF-8",
                            "about:blank");
                }else{
                    proBar.setProgress(100);
                    proBar.dismiss();
                    Toast.makeText(NeiBuYouJianFormInfoActivity.this,"加载错误",500).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                proBar.setProgress(100);
                proBar.dismiss();
                Toast.makeText(NeiBuYouJianFormInfoActivity.this,"加载错误",500).show();
            }
        }
    }
    ////////////////////////////办公侧面列表////////////////////////////
    //办公列表点击侦听
    class ListMenuBanGongOnItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Ignores taps until the message has loaded. Reply ("hf") sends the sender's name and id
         * as the new recipient, with the title prefixed "回复:". Forward ("zf") sends the sender's
         * name but no recipient id, with the prefix "转发:". Both include the attachments, their
         * ids, the body and wjsfid. The bundle is returned with RESULT_OK and the activity
         * finishes; if a getString throws, the partly filled bundle is still returned.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (joFormXX == null) {
                return;
            }
            Bundle bundle=new Bundle();
            // Only the office list is handled; taps from any other list return an empty bundle.
            if(parent.getId()== R.id.swMenu_listBanGong) {
                int onItem = (Integer)listMenuBanGong.get(position);
                switch (onItem){
                    case R.string.huiFu:
                        try {
                            bundle.putString("title","回复:"+joFormXX.getString("title"));
                            bundle.putString("sjrxm",joFormXX.getString("fsrxm"));
                            bundle.putString("sjrid",joFormXX.getString("fsrid"));
                            bundle.putString("fj",joFormXX.getString("fj"));
                            bundle.putString("fjId",joFormXX.getString("id"));
                            bundle.putString("nr",joFormXX.getString("nr"));
                            bundle.putString("wjsfid",joFormXX.getString("wjsfid"));
                            bundle.putString("type","hf");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.string.zhuanFa:
                        try {
                            bundle.putString("title","转发:"+joFormXX.getString("title"));
                            bundle.putString("sjrxm",joFormXX.getString("fsrxm"));
                            bundle.putString("fj",joFormXX.getString("fj"));
                            bundle.putString("fjId",joFormXX.getString("id"));
                            bundle.putString("nr",joFormXX.getString("nr"));
                            bundle.putString("wjsfid",joFormXX.getString("wjsfid"));
                            bundle.putString("type","zf");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
            Intent resultIntent =new Intent();
            resultIntent.putExtras(bundle);
            setResult(Activity.RESULT_OK,resultIntent);
            finish();
        }
    }
    /**
     * Bridge registered as "imagelistner". Only methods marked with the annotation can be called
     * from page JavaScript, and openImage is the one the injected script uses.
     */
    public class JavascriptInterface {
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        //js中有该回调时候会执行此函数
        @android.webkit.JavascriptInterface
        public void openImage(String u) {
            // Opens the tapped image's address in ImageShowBigDialog; the "web" type marks the
            // image as coming from a web address.
            Intent intent = new Intent();
            intent.setData(Uri.parse(u));
            intent.putExtra("type", "web");   //网页形式加载图片
            intent.setClass(context, ImageShowBigDialog.class);
            context.startActivity(intent);
        }
    }
}
