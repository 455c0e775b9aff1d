/*
 * Renders one or two HTML documents passed in the launch extras into WebViews and prints them, by
 * one of two routes. When a print service whose setting contains
 * "printershare.AndroidPrintService" is enabled on Android 4.4 or later, both documents are merged
 * into one page and handed to the system print dialog. Otherwise each document gets its own
 * WebView behind a two-tab control, and JavaScript reports each content height into webHeight or
 * webHeight2. On print, each view is drawn into a bitmap, sliced into A4 pages of a PDF under path
 * and sent to an external print activity. The heights must arrive before printing, or the bitmaps
 * are sized from zero.
 */
package com.ixdeza.egmobile.activity.ZhiFaJu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.adapter.SegmentedControl.AndroidSegmentedControlView;
import com.ixdeza.egmobile.util.FileUtils;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.webservice.WebServiceUtil;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;

public class DaYingWebViewActivity extends Activity{
    WebView mWebView,mWebView2;

    String htmlNr,htmlNr2;
    private float webWidth1,webWidth2;
    float webHeight,webHeight2;
    ProgressDialog proBar;
    static boolean isFinsh;
    AndroidSegmentedControlView ascv;
    /**
     * Output directory on external storage; the PDF is always written to this folder as test1.pdf,
     * replacing the previous one.
     */
    String path= Environment.getExternalStorageDirectory().getAbsolutePath()+"/MOA/html/";
    /**
     * Becomes true once the second tab has been chosen, which stops createWebPrintJob from
     * switching tabs again before printing.
     */
    boolean isPageSelect=false;
    int marTop = 5 ;//A4纸的上边距(单位为pt)
    float size = 1.4f;//转成PDF后，如果一页的高度超过宽度的比例(即高/宽)，则再继续切出一页
    /**
     * Reset at the start of each PDF build and set by getImage when any page fails; a set flag
     * stops the PDF from being sent to print.
     */
    private boolean imageError = false;

    @Override
    protected void onDestroy() {
        isFinsh=true;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_zhi_fa_ju_da_ying_web_view);
        proBar=new ProgressDialog(this);
        proBar.setMessage("加载中......");
        proBar.show();
        proBar.setMax(100);
        proBar.setProgress(0);
        titleInit();
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null&&bundle.size()>0){
            // "html" defaults to an empty string, but "html2" defaults to null, and null means
            // there is only one document.
            htmlNr=bundle.getString("html","");
            htmlNr2=bundle.getString("html2",null);
        }

        boolean bool=OAUtil.appIsInstalled(this,"com.dynamixsoftware.printershare");
        if(!bool){
            Toast.makeText(getApplicationContext(),"请安装打印App",Toast.LENGTH_SHORT).show();
        }
        // System print route: both documents go into one page with a print-only CSS page break
        // between them. htmlNr2 is then cleared, so the tab control is hidden and the second
        // WebView is never loaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT&&isEnablePrint()){
            htmlNr="<html lang=\"en\" xmlns=\"http://www.w3.org/1999/xhtml\">\n" +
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
                    "<body>\n" +
                    "<div id=\"divConHtml_1\" style=\"\">"+htmlNr+"</div>\n";
            if(htmlNr2!=null){

                htmlNr +=
                        "<div class=\"PageNext\"></div>" +
                                "<div id=\"divsdhdHtml\" style=\"display: block;\">"+htmlNr2+"</div>\n" +
                                "</body>\n" +
                                "</html>";
            }else{
                htmlNr +=
                        "</div>\n" +
                                "</body>\n" +
                                "</html>";
            }
            htmlNr2=null;
        }else{
            // PDF route: each document is wrapped in its own page with a div id (divConHtml_1 or
            // divConHtml_2) that the JavaScript height queries look up.
            htmlNr="<html lang=\"en\" xmlns=\"http://www.w3.org/1999/xhtml\">\n" +
                    "<head>\n" +
                    "    <meta charset=\"utf-8\"/>\n" +
                    "    <title></title>\n" +
                    "</head>\n" +
                    "<body>\n" +
                    "<div id=\"divConHtml_1\" style=\"\">"+htmlNr+"</div>\n" +
                    "</div>\n" +
                    "</body>\n" +
                    "</html>";
            if(htmlNr2!=null){
                htmlNr2="<html lang=\"en\" xmlns=\"http://www.w3.org/1999/xhtml\">\n" +
                        "<head>\n" +
                        "    <meta charset=\"utf-8\"/>\n" +
                        "    <title></title>\n" +
                        "\n" +
                        "</head>\n" +
                        "<body>\n" +
                        "<div id=\"divConHtml_2\" style=\"\">"+htmlNr2+"</div>\n" +
                        "</body>\n" +
                        "</html>";
            }
        }
        ascv= (AndroidSegmentedControlView) findViewById(R.id.daYing_controlView);
        try{
            ascv.setItems(new String[]{"表单","送达回证"}, new String[]{"表单","送达回证"});
            ascv.setDefaultSelection(0);
            // The listener only swaps which WebView is visible. Both views are found before the
            // user can change tabs, so the fields are set by the time it runs.
            ascv.setOnSelectionChangedListener(new AndroidSegmentedControlView.OnSelectionChangedListener()
            {
                @Override
                public void newSelection(String key, String item) {

                    if(item.equals("表单")){
                        mWebView.setVisibility(View.VISIBLE);
                        mWebView2.setVisibility(View.GONE);
                    }else{
                        isPageSelect=true;
                        mWebView.setVisibility(View.GONE);
                        mWebView2.setVisibility(View.VISIBLE);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        mWebView= (WebView) findViewById(R.id.daYing_webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.getSettings().supportMultipleWindows();
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setHorizontalScrollBarEnabled(true);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Base URL from the web service settings, so relative links and images in the HTML resolve
        // against that server.
        String baseURL= WebServiceUtil.getURL(this);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        // Exposes JavaScriptInterface to page scripts as window.HTMLOUT; the page-finished hook
        // below calls it to report the content height.
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "HTMLOUT");
        mWebView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                // After loading, reads the scroll height of divConHtml_1 in CSS pixels and stores
                // it in webHeight, through index 0. The first view is the only one that closes the
                // loading dialog.
                mWebView.loadUrl("javascript:window.HTMLOUT.getContentHeight(document.getElementById(\"divConHtml_1\").scrollHeight,0);");
                super.onPageFinished(view, url);
                proBar.dismiss();
            }
        });
        mWebView.loadDataWithBaseURL(baseURL,htmlNr,"text/html","UTF-8","about:blank");
        // With a single document, mWebView2 stays null. createWebPrintJob2 only touches it when
        // htmlNr2 is non-null, which holds in the same cases.
        if(htmlNr2==null){
            ascv.setVisibility(View.GONE);
        }else{
            mWebView2= (WebView) findViewById(R.id.daYing_webView2);
            doWebViewPrint(mWebView2,htmlNr2);
        }
    }
    private void titleInit(){
        LinearLayout vopButton=(LinearLayout) findViewById(R.id.head_menu);
        vopButton.setVisibility(View.VISIBLE);
        TextView topbutton=(TextView) findViewById(R.id.head_menu_text);
        topbutton.setText("返回");
        TextView textView= (TextView) findViewById(R.id.titel_text);
        textView.setText("打印");
        vopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView home= (TextView) findViewById(R.id.home);
        home.setText("打印");
        home.setVisibility(View.VISIBLE);
        home.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                createWebPrintJob();
            }
        });
    }

    /**
     * True only when the secure setting listing enabled print services contains the given service
     * name; a null or empty setting gives false.
     */
    public boolean isEnablePrint()
    {

        String servicesString = Settings.Secure.getString(getContentResolver(), "enabled_print_services");
        return servicesString != null && servicesString.length() > 0 &&  servicesString.indexOf("printershare.AndroidPrintService") > -1;
    }
    //SDK版本4.4以上 调用系统打印框
    private void createWebPrintJob()
    {
        // Nothing is printed unless the external print app is installed, because both routes end
        // in that app.
        boolean bool=OAUtil.appIsInstalled(this,"com.dynamixsoftware.printershare");
        if(!bool){
            Toast.makeText(getApplicationContext(),"请安装打印App",Toast.LENGTH_SHORT).show();
            return;
        }
        // Same test as in onCreate, so on this route mWebView already holds the merged document.
        // The system dialog prints it through the WebView's own adapter with A4 paper preselected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT&&isEnablePrint()){
            PrintManager printManager =(PrintManager)this.getSystemService(Context.PRINT_SERVICE);
            PrintDocumentAdapter printAdapter =mWebView.createPrintDocumentAdapter();
            String jobName =getString(R.string.app_name)+" Document";
            PrintAttributes pa = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build();
            printManager.print(jobName,printAdapter,pa);
            PrintAttributes.MediaSize ms = pa.getMediaSize();
            ms.asLandscape();
        }else{
            // If a second document exists and has never been shown, the second tab is selected
            // first. A handler message then selects the first tab again once the current
            // main-thread work is done.
            if(htmlNr2!=null&&ascv.getChecked().equals("表单")&&!isPageSelect){
                try{
                    ascv.setDefaultSelection(1);
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    webHandler webHandler=new webHandler();
                    webHandler.sendEmptyMessage(0);
                }

            }
            proBar.show();
            proBar.setMax(100);
            proBar.setProgress(0);

            // The Thread is never started. runOnUiThread calls its run() directly, and since
            // clicks arrive on the main thread, the PDF is built and the dialog closed before the
            // tab-reset message is handled.
            Thread thread = new Thread(){
                @Override
                public void run() {
                    super.run();
                    createWebPrintJob2();
                    if(proBar!=null&&proBar.isShowing()){
                        proBar.dismiss();
                    }
                }
            };
            // WebView 只能在主线程上绘制，所以在主线程上生成 PDF
            runOnUiThread(thread);
        }
    }

    /**
     * Builds the PDF from both WebViews, then opens it in the external print activity, unless an
     * image failed or the activity is finishing.
     */
    private void createWebPrintJob2(){
        float width1 =0;
        // A4 page with zero left, right and bottom margins and a marTop-point top margin.
        Document doc = new Document(PageSize.A4, 0, 0, marTop, 0);
        PdfWriter writer = null;
        FileOutputStream fos = null;
        imageError = false;
        try {
            if(!FileUtils.isFileExists(path+"test1.pdf")){
                FileUtils.makeFilePath(path,"test1.pdf");
            }
            fos = new FileOutputStream(path+"test1.pdf");
            // Each failure in setting up the file shows a toast and returns before the document is
            // opened.
            writer = PdfWriter.getInstance(doc, fos);
            writer.setCompressionLevel(9);//设置压缩级别
        } catch (DocumentException e) {
            e.printStackTrace();
            FileUtils.closeQuietly(fos);
            Toast.makeText(getApplicationContext(),"打印失败",Toast.LENGTH_SHORT).show();
            return;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),"打印失败",Toast.LENGTH_SHORT).show();
            return;
        }
        try {
        doc.open();
        // The first view's width is used for both bitmaps, so both documents are sliced with the
        // same page height.
        width1=mWebView.getWidth();
        // The reported CSS height is multiplied by the view's zoom scale to get device pixels. For
        // example, 1000 CSS px at scale 2.5 gives 2500 px.
        float height1=webHeight*mWebView.getScale();
        float pageHeight = 0;
        // Rounds the bitmap height up to a whole number of pages of width*size. With width 1080,
        // one page is 1512 px, so 2500 px becomes ceil(2500/1512)=2 pages, or 3024 px. Content
        // shorter than one page still gets one full page.
        if( height1/width1>size){
            int pageNum = (int)Math.ceil(height1/(width1 * size));
            pageHeight = width1*size*pageNum;
        }else{
            pageHeight = width1*size;
        }
        int width=(int)width1;
        int height=(int)pageHeight;
        // RGB_565 uses 2 bytes per pixel with no alpha, so a 1080x3024 bitmap takes about 6.5 MB.
        Bitmap bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.RGB_565);
        Canvas bitCanvas = new Canvas(bitmap);
        // Draws the view's rendered content onto the bitmap; any area below the content stays
        // blank.
        mWebView.draw(bitCanvas);
        getImage(doc,bitmap);
        if(htmlNr2!=null) {
            height1 = webHeight2*mWebView2.getScale();
            if( height1/width1>size){
                int pageNum = (int)Math.ceil(height1/(width1 * size));
                pageHeight = width1*size*pageNum;
            }else{
                pageHeight = width1*size;
            }
            height=(int)pageHeight;
            bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.RGB_565);
            bitCanvas = new Canvas(bitmap);
            mWebView2.draw(bitCanvas);
            getImage(doc,bitmap);
        }
        doc.close();
        } finally {
            // The stream is closed even if drawing throws; the document is only closed on success.
            FileUtils.closeQuietly(fos);
        }
        // A failed page aborts before launching the print app, although test1.pdf has already been
        // written.
        if(imageError){
            Toast.makeText(getApplicationContext(),"打印失败",Toast.LENGTH_SHORT).show();
            return;
        }
        // Skips launching when the activity is closing, since the result would no longer belong to
        // it.
        if(!isFinishing())
        {
            try {
                Intent intent1 = new Intent();
                ComponentName comp =new ComponentName("com.dynamixsoftware.printershare",
                        "com.dynamixsoftware.printershare.ActivityPrintPDF");
                Intent tempIntent =new Intent();
                tempIntent.setComponent(comp);
                tempIntent.setAction(Intent.ACTION_VIEW);
                tempIntent .setType("pdf");
                tempIntent.setData(Uri.fromFile(new File(path+"test1.pdf")));
                startActivity(tempIntent);
            }catch (Exception e){
                // Any launch failure, such as the print activity not being found, shows the same
                // failure toast.
                Toast.makeText(getApplicationContext(),"打印失败",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Adds a bitmap to the PDF as PNG images: as one image if its height/width ratio is at most
     * size, otherwise as slices of width*size pixels, one image per slice. A4 in iText is 595x842
     * pt, a ratio of about 1.415, so each slice of ratio 1.4 fills nearly a whole page.
     */
    private void getImage(Document doc,Bitmap bitmap){
        float width1=bitmap.getWidth();
        float height1=bitmap.getHeight();
        if(height1/width1 <= size){
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            //将bitmap放入字节数组流中
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            //将字节数组输出流转化为字节数组byte[]
            byte[] byteArray = stream.toByteArray();
            try {
                com.lowagie.text.Image image1 = Image.getInstance(byteArray);
                // scaleToFit keeps the aspect ratio, so the image fills the page width or height,
                // whichever it reaches first.
                image1.scaleToFit(PageSize.A4.getWidth(), PageSize.A4.getHeight());
                doc.add(image1);
            } catch (DocumentException e) {
                e.printStackTrace();
                imageError = true;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                imageError = true;
            } catch (IOException e) {
                e.printStackTrace();
                imageError = true;
            }
        }else{
            //每页图片高度为宽度的size倍
            float pageHeight = width1 * size;
            // For a 1080x3024 bitmap, pageHeight is 1512 and pages is ceil(3024/1512)=2.
            int pages = (int)Math.ceil(height1/pageHeight);
            System.out.println("pages:"+pages);
            Bitmap pageBitmap = null;
            for (int i = 0; i < pages; i++) {

                // The last slice takes whatever height remains (3024-1512=1512 in the example), so
                // it never reads past the bottom of the bitmap.
                if(i == pages -1){
                    pageBitmap = Bitmap.createBitmap(bitmap, 0, (int)pageHeight * i , bitmap.getWidth(), (int)(bitmap.getHeight()-(pages -1)*pageHeight));
                }else{
                    pageBitmap = Bitmap.createBitmap(bitmap, 0, (int)pageHeight * i , bitmap.getWidth(), (int)pageHeight);
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                //将bitmap放入字节数组流中
                pageBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                //将字节数组输出流转化为字节数组byte[]
                byte[] byteArray = stream.toByteArray();
                try {
                    com.lowagie.text.Image image = Image.getInstance(byteArray);
                    // Pages that were sliced are fitted to the page height minus marTop, so they
                    // fit below the top margin.
                    image.scaleToFit(PageSize.A4.getWidth(), PageSize.A4.getHeight() - marTop);
                    doc.add(image);
                } catch (DocumentException e) {
                    e.printStackTrace();
                    imageError = true;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    imageError = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    imageError = true;
                }
                // Each slice is recycled right after encoding, which keeps memory down to one
                // slice at a time; the source bitmap is left to the caller.
                pageBitmap.recycle();
            }
        }
    }



    /**
     * Sets up the second WebView like the first one. Its parameters hide the fields of the same
     * names. When loaded, it reports the height of divConHtml_2 with index 1 into webHeight2 and
     * leaves the loading dialog alone.
     */
    private void doWebViewPrint(WebView mWebView,String htmlNr) {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().supportMultipleWindows();
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setHorizontalScrollBarEnabled(true);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        String baseURL= WebServiceUtil.getURL(this);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "HTMLOUT");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                view.loadUrl("javascript:window.HTMLOUT.getContentHeight(document.getElementById(\"divConHtml_2\").scrollHeight,1);");
                super.onPageFinished(view, url);
            }
        });
        mWebView.loadDataWithBaseURL(baseURL,htmlNr,"text/html","UTF-8","about:blank");
    }

    /**
     * Bridge called from page JavaScript. The numeric scrollHeight arrives as a String and is
     * parsed to a float.
     */
    public class JavaScriptInterface{
        @JavascriptInterface
        public void getContentWidth(String height){
            Float.parseFloat(height);
        }
        @JavascriptInterface
        public void getContentHeight(String height,int m){
            // Index 1 stores the height for the second view; any other value stores it for the
            // first.
            if(m == 1){
                float Height=Float.parseFloat(height);
                webHeight2=Height;
            }else{
                float Height=Float.parseFloat(height);
                webHeight=Height;
            }
        }

    }


    /**
     * Created with no Looper argument, so it is bound to the thread that creates it (the main
     * thread here). Its only job is to switch the tab control back to the first tab.
     */
    class webHandler extends Handler{
        public webHandler() {
        }

        public webHandler(Looper L) {
            super(L);
        }

        @Override
        public void handleMessage( Message msg) {
            super.handleMessage(msg);
            try{
                ascv.setDefaultSelection(0);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
