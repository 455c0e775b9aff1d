/*
 * Shows the user agreement from a raw resource twice: as plain text in a TextView, and as HTML in
 * a WebView with line breaks turned into <br/>. The text is reloaded on every onStart. The header
 * button closes the screen.
 */
package com.ixdeza.egmobile.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class UserAgreementActivity extends Activity {
	TextView textView;
	WebView webViewNR;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_user_agreement);
		
		LinearLayout head_menu = (LinearLayout) findViewById(R.id.head_menu);
		head_menu.setVisibility(View.VISIBLE);
		TextView head_menu_text = (TextView) findViewById(R.id.head_menu_text);
		TextView titelText = (TextView) findViewById(R.id.titel_text);
		titelText.setText(this.getResources().getString(R.string.use_agreement));
		head_menu_text.setText("返回");
		head_menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UserAgreementActivity.this.finish();
			}
		});
		textView = (TextView)findViewById(R.id.user_agreement_textView);
		webViewNR = (WebView)findViewById(R.id.user_agreement_webView);
		webViewNR.getSettings().setSupportZoom(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// If reading fails, the string stays empty and both views show nothing.
		String agreement = "";
		try {
			agreement = readRawFile(R.raw.user_agreement, this);
		} catch (IOException e) {
			e.printStackTrace();
		}
		textView.setText(agreement);
		// HTML ignores plain newlines, so each one becomes a <br/> to keep the line layout in the
		// WebView.
		agreement = agreement.replaceAll("\n", "<br/>");
		webViewNR.loadDataWithBaseURL(null, agreement, "text/html", "UTF-8",
				"about:blank");
	}

	/*
	 * 读二进制文件方法
	 */
	private String streamRead(InputStream inputStream) throws IOException {
		// available() is taken as the whole size of the resource and filled with one read. The
		// bytes are decoded as UTF-8, and the stream is closed here.
		int avil = inputStream.available();
		byte[] bytes = new byte[avil];
		inputStream.read(bytes);
		inputStream.close();
		String content = EncodingUtils.getString(bytes, "UTF-8");
		System.out.println(content);
		return content;
	}

	/*
	 * 读出二进制文件内容
	 */
	public String readRawFile(int resId, Context ct) throws IOException {
		// The opened stream is handed to streamRead, which reads it and closes it.
		InputStream inputStream = ct.getResources().openRawResource(resId);
		return streamRead(inputStream);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();

		return super.onOptionsItemSelected(item);
	}

}
