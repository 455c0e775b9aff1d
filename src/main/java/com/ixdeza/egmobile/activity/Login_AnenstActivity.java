/*
 * Builds the 关于 screen: a back header that closes it, the version name, and a row that opens
 * UserAgreementActivity.
 */
package com.ixdeza.egmobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdeza.egmobile.util.WebHandler;

/**
 * "关于" screen opened from the settings screen: shows the app name and version and opens the
 * user agreement.
 */
public class Login_AnenstActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_anenst);

		LinearLayout headMenu = (LinearLayout) findViewById(R.id.head_menu);
		headMenu.setVisibility(View.VISIBLE);
		TextView headMenuText = (TextView) findViewById(R.id.head_menu_text);
		headMenuText.setText("返回");
		TextView titelText = (TextView) findViewById(R.id.titel_text);
		titelText.setText("关于");
		headMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Login_AnenstActivity.this.finish();
			}
		});

		TextView versionText = (TextView) findViewById(R.id.login_anenst_version);
		// The label is 版本： followed by the versionName of the PackageInfo that
		// WebHandler.getPackageInfo returns for this context.
		versionText.setText("版本：" + WebHandler.getPackageInfo(this).versionName);
		// 用户协议
		LinearLayout agreementLay = (LinearLayout) findViewById(R.id.login_anenst_agreement_lay);
		agreementLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started as a plain activity, so this screen stays below it and reappears on
				// back.
				startActivity(new Intent(Login_AnenstActivity.this,
						UserAgreementActivity.class));
			}
		});
	}
}
