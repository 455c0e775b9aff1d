/*
 * Shows a server attachment inside a WebView through the Google Docs online viewer. The Intent's
 * URI path is appended to WebServiceUtil.URL, URL-encoded, and passed as the viewer's url
 * parameter. Links inside the page keep loading in this WebView.
 */
package com.ixdeza.egmobile.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdeza.egmobile.webservice.WebServiceUtil;

/**
*直接利用https://docs.google.com/gview进行在线浏览
**/

public class FormFuJianWebViewActivity extends Activity{
	WebView webView ;
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) { 	
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_form_fu_jian_web_view);
		webView = (WebView)findViewById(R.id.formFuJianWebView);
		
		//接收启动活动的请求URI
		Uri uri=this.getIntent().getData();
		
	   //开启javascript支持
       webView.getSettings().setJavaScriptEnabled(true);
	  
       // The launching Intent must carry a data URI; only its path is used, joined to the service
       // base URL.
       String downloadUrl = WebServiceUtil.URL+uri.getPath();
       System.out.println(downloadUrl+"--");
       String viewerUrl = "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(downloadUrl);
       //实现在不跳转到系统的默认浏览器
       webView.setWebViewClient(new WebViewClientDemo());       
       
       //对webview设置监控下载事件
       webView.setDownloadListener(new DownloadListener() {
	         @Override
	         public void onDownloadStart(String url, String userAgent, 
	        		 String contentDisposition,String mimetype, 
	        		 long contentLength) {
	         }
	    }); 
       
       webView.loadUrl(viewerUrl);
    }
    
	//在当前WebView中打开链接
    private class WebViewClientDemo extends WebViewClient { 
         @Override  
         public boolean shouldOverrideUrlLoading(WebView view, String url) {  
             // Returning true after loading the URL here keeps every link inside this WebView
             // instead of passing it to a browser.
             view.loadUrl(url);//如果不需要其他对点击链接事件的处理返回true，否则返回false  
             return true;  
         }  
     }  
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		
	   	case 0:			    			
	    		break;
	   	case 1:	
			break;
		default:
			break;			
		}
		return super.onOptionsItemSelected(item);
	}
 
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Returns true without adding items, so the options menu stays empty.
		return true;
		
	}
}
