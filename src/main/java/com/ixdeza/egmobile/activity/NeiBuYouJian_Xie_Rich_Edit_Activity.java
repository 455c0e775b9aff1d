package com.ixdeza.egmobile.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

/**
 * Rich-text editor for the mail body: the HTML editor of NeiBuYouJian_Xie_WebViewActivity with
 * bold / italic / underline buttons. Returns RESULT_OK with the HTML in "nr".
 */
public class NeiBuYouJian_Xie_Rich_Edit_Activity extends NeiBuYouJian_Xie_WebViewActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_nei_bu_you_jian_xie_rich_edit;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.titel_text)).setText("编辑正文");
		findViewById(R.id.xie_rich_bold).setOnClickListener(new ExecCommandClick("bold"));
		findViewById(R.id.xie_rich_italic).setOnClickListener(new ExecCommandClick("italic"));
		findViewById(R.id.xie_rich_underline).setOnClickListener(new ExecCommandClick("underline"));
	}

	/**
	 * 对选中的文字执行格式命令
	 */
	class ExecCommandClick implements OnClickListener {
		String command;

		ExecCommandClick(String command) {
			this.command = command;
		}

		@Override
		public void onClick(View v) {
			webView.evaluateJavascript("document.execCommand('" + command + "', false, null)", null);
		}
	}
}
