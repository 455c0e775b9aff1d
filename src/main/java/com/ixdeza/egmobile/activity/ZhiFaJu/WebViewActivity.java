/*
 * Opens the URL from the "url" extra in a full WebView with JavaScript, zoom and DOM storage
 * enabled, under a title bar whose back button closes the screen. Any download the page starts is
 * passed, with its URL decoded, to FileDownLoadActivity rather than handled here. On destroy, the
 * WebView is detached from its layout and destroyed.
 */
package com.ixdeza.egmobile.activity.ZhiFaJu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.FileDownLoadActivity;
import com.ixdeza.egmobile.activity.R;

public class WebViewActivity extends Activity{
    WebView webViewNR;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_web_view);

        LinearLayout vopButton = (LinearLayout) findViewById(R.id.head_menu);
        vopButton.setVisibility(View.VISIBLE);
        TextView topbutton=(TextView)findViewById(R.id.head_menu_text);
        topbutton.setText("返回");
        TextView textView=(TextView)findViewById(R.id.titel_text);
        textView.setText("浏览页");
        vopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webViewNR = (WebView) findViewById(R.id.public_webView);
        webViewNR.getSettings().setJavaScriptEnabled(true);
        webViewNR.getSettings().setSupportZoom(true);
        // Starts zoomed out to 25%; together with wide viewport and overview mode, this fits wide
        // pages on screen at first.
        webViewNR.setInitialScale(25);
        webViewNR.getSettings().setDefaultTextEncodingName("utf-8");
        webViewNR.getSettings().supportMultipleWindows();
        webViewNR.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webViewNR.getSettings().setAllowFileAccess(true);
        // These two settings only exist from API 16. They stop scripts in file: pages from reading
        // other files or other origins, while setAllowFileAccess above still allows file URLs to
        // load.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webViewNR.getSettings().setAllowFileAccessFromFileURLs(false);
            webViewNR.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        webViewNR.getSettings().setUseWideViewPort(true);
        webViewNR.getSettings().setLoadWithOverviewMode(true);
        webViewNR.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webViewNR.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webViewNR.setHorizontalScrollBarEnabled(true);
        webViewNR.setVerticalScrollBarEnabled(true);
        webViewNR.getSettings().setDomStorageEnabled(true);
        Intent intent =getIntent();
        // The URL is loaded before the download listener is set. Both happen in onCreate, before
        // the page can start a download.
        webViewNR.loadUrl(intent.getStringExtra("url"));
        webViewNR.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(WebViewActivity.this, FileDownLoadActivity.class);
                // The URL is percent-decoded before being passed on, so FileDownLoadActivity
                // receives readable characters rather than escapes.
                url = Uri.decode(url);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
    }

    /**
     * The WebView is removed from its parent before destroy(), so it is no longer part of the view
     * tree when torn down. The cast requires its layout parent to be a RelativeLayout.
     */
    @Override
    protected void onDestroy() {
        ((RelativeLayout)webViewNR.getParent()).removeView(webViewNR);
        webViewNR.removeAllViews();
        webViewNR.destroy();
        super.onDestroy();
    }
}
