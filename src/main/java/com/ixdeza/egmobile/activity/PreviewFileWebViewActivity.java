/*
 * Shows a file preview page, whose URL arrives in the "fileURl" extra, inside a WebView while a
 * progress dialog runs. When each page finishes loading, the dialog closes and a script hides the
 * page's second table cell. Link clicks either reload the old-style preview in place or are handed
 * to an external app. Downloads are passed to FileDownLoadActivity. finish and onDestroy take the
 * views and the WebView down before the activity goes away.
 */
package com.ixdeza.egmobile.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PreviewFileWebViewActivity extends Activity implements BasicActivity {

    /** TAG for debug */
    private final static String TAG = PreviewFileWebViewActivity.class
            .getSimpleName();

    /** Web 缓存目录，用来放置应用程序缓存 */
    private static final String APP_CACAHE_DIRNAME = "/webcache";

    /** WebView 内容填充 */
    private WebView webViewNR;

    /**
     * Shown while the page loads; closed in onPageFinished and cancelled again in onDestroy.
     */
    ProgressDialog proBar;

    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_preview_file_web_view);
        ActivityGroup.put("PreviewFileWebView", this);
        Bundle extras = this.getIntent().getExtras();
        extras.getString("title");
        // Preview address that the link rules in shouldOverrideUrlLoading compare against.
        url = extras.getString("fileURl");
        System.out.println(url);
        LinearLayout lly_back = (LinearLayout)this.findViewById(R.id.head_menu);
        lly_back.setVisibility(View.VISIBLE);
        TextView tv_back = (TextView)this.findViewById(R.id.head_menu_text);
        tv_back.setText("返回");
        lly_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PreviewFileWebViewActivity.this.finish();
            }
        });
        TextView titel_text = (TextView)this.findViewById(R.id.titel_text);
        titel_text.setText("文件预览");

        proBar = new ProgressDialog(this);
        proBar.setMessage("加载中......");
        proBar.show();
        proBar.setMax(100);
        proBar.setProgress(0);
        webViewNR = (WebView) findViewById(R.id.priviewFileWebView);
        // Wide viewport and overview mode fit the page to the screen width, and JavaScript must be
        // on for hideDownLoadTd to run.
        webViewNR.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webViewNR.getSettings().setJavaScriptEnabled(true);
        webViewNR.getSettings().setUseWideViewPort(true);
        webViewNR.getSettings().setLoadWithOverviewMode(true);
        // No cache, so each visit fetches the file preview again from the server.
        webViewNR.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webViewNR.getSettings().setSupportZoom(true);
        webViewNR.getSettings().setBuiltInZoomControls(true);
        webViewNR.getSettings().setBlockNetworkImage(false);
        webViewNR.loadUrl(url);
        webViewNR.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished load, including in-place reloads, so the cell is
                // hidden again each time.
                proBar.dismiss();
                hideDownLoadTd();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                System.out.println(url);
                return super.shouldInterceptRequest(view, url);
            }

            // Keeps navigation inside the WebView only for the two variants of the preview URL.
            // For example, a url ending in "fjyl?id=1" matches links ending in "FJYLOld?id=1" or
            // "FJYLPDF?id=1", and both load the FJYLOld form here. String.replace swaps every
            // occurrence of "fjyl", not just the first.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 只有预览地址本身留在当前页面，其他链接交给外部程序打开
                if (url.equals(PreviewFileWebViewActivity.this.url.replace("fjyl", "FJYLOld"))
                        || url.equals(PreviewFileWebViewActivity.this.url.replace("fjyl", "FJYLPDF")))
                {
                    System.out.println(url + "---urlLoad2");
                    view.loadUrl(url.replace("FJYLPDF", "FJYLOld"));
                    return true;

                }
                    // Any other link opens through ACTION_VIEW. If no app can handle it, the link
                    // is only logged.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                System.out.println(url + "---urlLoad");
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        System.out.println(url + "---no activity");
                    }

                    // Always true, so the WebView never follows a link on its own.
                    return true;

            }
        });
        // The decoded download URL is passed to FileDownLoadActivity as the "url" extra.
        webViewNR.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(final String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Intent uri = new Intent(PreviewFileWebViewActivity.this, FileDownLoadActivity.class);
                uri.putExtra("url", Uri.decode(url));
                startActivity(uri);

            }
        });

    }

    /**
     * Hides the second td element of the loaded page. If the page has fewer than two cells, the
     * script fails inside the page and nothing happens on the Java side.
     */
    public void hideDownLoadTd(){
        String hintDownLoad = "javascript:(function(){var objs = " +
                "document.getElementsByTagName(\"td\");objs[1].style.display =\"none\"; ";
        hintDownLoad += "})()";
        webViewNR.loadUrl(hintDownLoad);
    }

    /**
     * The decor view's children are removed before finishing, detaching the WebView from the
     * window ahead of onDestroy.
     */
    @Override
    public void finish() {
        // 释放窗口中的视图
        ViewGroup group = (ViewGroup) getWindow().getDecorView();
        group.removeAllViews();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The WebView is hidden, emptied and then destroyed before super.onDestroy.
        proBar.cancel();
        if (webViewNR != null) {
            webViewNR.setVisibility(View.GONE);
            webViewNR.removeAllViews();
            webViewNR.destroy();
        }
        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }
}
