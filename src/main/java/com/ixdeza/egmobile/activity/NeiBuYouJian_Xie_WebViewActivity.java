/*
 * Shows a mail body in a WebView and, when the screen was started for a result, lets the user edit
 * it in place and send it back. onCreate reads "key" and "nr", turns plain text into escaped HTML
 * with line breaks, and wraps it in a page whose body is contenteditable only when there is a
 * calling activity. The "完成" button reads body.innerHTML back through JavaScript, decodes the
 * JSON-encoded string, and finishes with RESULT_OK carrying "nr" and the same "key". Subclasses
 * change the layout through getLayoutId and reuse webView.
 */
package com.ixdeza.egmobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdeza.egmobile.webservice.WebServiceUtil;

import org.json.JSONTokener;

/**
 * Shows the HTML of extra "nr" in a WebView. Started for a result, the page is editable and
 * "完成" returns RESULT_OK with the edited "nr" and the "key" extra echoed back.
 */
public class NeiBuYouJian_Xie_WebViewActivity extends Activity {
	WebView webView;
	String key;

	/**
	 * Subclasses override this to supply their own layout; it must still contain head_menu,
	 * titel_text, xie_webView and home, which onCreate looks up.
	 */
	protected int getLayoutId() {
		return R.layout.activity_nei_bu_you_jian_xie_web_view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutId());

		LinearLayout headMenu = (LinearLayout) findViewById(R.id.head_menu);
		headMenu.setVisibility(View.VISIBLE);
		TextView headMenuText = (TextView) findViewById(R.id.head_menu_text);
		headMenuText.setText("返回");
		TextView titelText = (TextView) findViewById(R.id.titel_text);
		titelText.setText("内容");
		headMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		key = getIntent().getStringExtra("key");
		String nr = getIntent().getStringExtra("nr");
		if (nr == null) {
			nr = "";
		}
		// 纯文本按原样换行显示
		if (!nr.trim().startsWith("<")) {
			// Escaping first keeps characters such as < and & literal, e.g. "a<b\nc" becomes
			// "a&lt;b<br/>c"; text whose trimmed form starts with "<" is taken as HTML and
			// inserted unchanged.
			nr = TextUtils.htmlEncode(nr).replace("\n", "<br/>");
		}
		// 只有等待返回结果时才可编辑
		boolean editable = getCallingActivity() != null;
		webView = (WebView) findViewById(R.id.xie_webView);
		// JavaScript must be enabled for the evaluateJavascript calls here and in the rich-edit
		// subclass.
		webView.getSettings().setJavaScriptEnabled(true);
		// The server base URL lets relative links and images in the body resolve against the web
		// service host.
		webView.loadDataWithBaseURL(WebServiceUtil.getURL(getApplicationContext()),
				"<html><head><meta name=\"viewport\" content=\"width=device-width\"/></head><body"
						+ (editable ? " contenteditable=\"true\"" : "") + ">" + nr
						+ "</body></html>", "text/html", "UTF-8", null);

		TextView home = (TextView) findViewById(R.id.home);
		if (!editable) {
			home.setVisibility(View.GONE);
			// Returning here skips the 完成 handler, so a view-only page has no way to set a result.
			return;
		}
		home.setVisibility(View.VISIBLE);
		home.setText("完成");
		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.evaluateJavascript("document.body.innerHTML",
						new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String value) {
								// value is the JSON form of the string
								String html = "";
								try {
									// evaluateJavascript delivers the value JSON-encoded, so the
									// tokenizer unquotes it; a null or non-string result leaves
									// html as "".
									Object obj = new JSONTokener(value).nextValue();
									if (obj instanceof String) {
										html = (String) obj;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								Intent intent = new Intent();
								intent.putExtra("nr", html);
								// Echoing key lets the caller match the returned text to the field
								// it sent.
								intent.putExtra("key", key);
								setResult(RESULT_OK, intent);
								finish();
							}
						});
			}
		});
	}
}
