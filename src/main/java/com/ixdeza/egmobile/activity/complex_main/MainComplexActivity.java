/*
 * Lets the user pick one identity from the login reply and enters the main screen as that
 * identity. onCreate reads the stored current user, shows its identity list as two-line rows
 * (name, company) and routes a tap to chooseUser. If there are no identities it opens MainActivity
 * at once and finishes. chooseUser first checks the identity's flags, then builds a new current
 * user from the login's credentials and the identity's own fields, stores it, requests user info,
 * registers for push and opens MainActivity.
 */
package com.ixdeza.egmobile.activity.complex_main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.MainActivity;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.adapter.MoaDialog;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.push.Utils;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shown after login for a "complex" user: lists the identities of the login reply (UserArray,
 * LoginBean.getListLoginBeans) and goes on to MainActivity as the chosen one.
 */
public class MainComplexActivity extends Activity {
	// 登录返回的用户(含身份列表)
	LoginBean loginBean;
	/**
	 * Identities of the stored user. Taps index into it by row position, which works because the
	 * adapter rows are built from it in the same order.
	 */
	List<LoginBean> listLoginBeans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since the platform rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_complex);

		LinearLayout headMenu = (LinearLayout) findViewById(R.id.head_menu);
		headMenu.setVisibility(View.VISIBLE);
		TextView headMenuText = (TextView) findViewById(R.id.head_menu_text);
		headMenuText.setText("返回");
		TextView titelText = (TextView) findViewById(R.id.titel_text);
		titelText.setText("选择身份");
		// The header's "返回" button only closes this screen and does not change the current user.
		headMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainComplexActivity.this.finish();
			}
		});

		loginBean = LoginBean.getCurrentUserInfo(this);
		listLoginBeans = loginBean.getListLoginBeans();
		// 没有可选身份时按登录用户直接进入
		if (listLoginBeans == null || listLoginBeans.size() == 0) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return;
		}

		// Each row map's "xm" and "dw" keys go to text1 and text2 through the from/to arrays
		// below, so the name is the first line and the company the second.
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		for (LoginBean bean : listLoginBeans) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("xm", bean.getXm());
			map.put("dw", bean.getCompanyName());
			data.add(map);
		}
		ListView listView = (ListView) findViewById(R.id.complex_main_list);
		listView.setAdapter(new SimpleAdapter(this, data,
				android.R.layout.simple_list_item_2, new String[] { "xm", "dw" },
				new int[] { android.R.id.text1, android.R.id.text2 }));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				chooseUser(listLoginBeans.get(position));
			}
		});
	}

	/**
	 * Checks the identity as LoginActivity checks a login, makes it the current user and opens
	 * the main screen.
	 */
	private void chooseUser(LoginBean item) {
		// Checks run in order and the first failure shows its alert and returns. isMM false fails
		// first, then an isAllow of "0", then "2". Any other isAllow value passes, null included,
		// because the literal is the receiver of equals.
		if (!item.isMM()) {
			MoaDialog.createAlertDialog(this, R.string.miMaCC, R.drawable.ic_launcher);
			return;
		}
		if ("0".equals(item.getIsAllow())) {
			MoaDialog.createAlertDialog(this, R.string.allowCC, R.drawable.ic_launcher);
			return;
		}
		if ("2".equals(item.getIsAllow())) {
			MoaDialog.createAlertDialog(this, R.string.allowSH, R.drawable.ic_launcher);
			return;
		}
		// Credentials, user type, the login flags, web service and guid come from the login bean.
		// Ids, name, company and lock flag come from the chosen identity.
		LoginBean user = new LoginBean();
		user.setUserName(loginBean.getUserName());
		user.setPwd(loginBean.getPwd());
		user.setUserType(loginBean.getUserType());
		user.setVerifyInfo(loginBean.isVerifyInfo());
		user.setZH(loginBean.isZH());
		user.setTest(loginBean.isTest());
		user.setTryEnd(loginBean.isTryEnd());
		user.setWebService(loginBean.getWebService());
		user.setGuid(loginBean.getGuid());
		user.setMM(item.isMM());
		user.setIsAllow(item.getIsAllow());
		user.setYhId(item.getYhId());
		user.setBmId(item.getBmId());
		user.setXm(item.getXm());
		user.setZwId(item.getZwId());
		user.setGwId(item.getGwId());
		user.setDwId(item.getDwId());
		user.setJsId(item.getJsId());
		user.setCompanyName(item.getCompanyName());
		user.setIsNoLock(item.getIsNoLock());
		// 保留身份列表，返回本界面后可再切换
		user.setListLoginBeans(listLoginBeans);
		// Stored before the info request, push registration and MainActivity start, so all of them
		// run after the chosen identity is the current user.
		LoginBean.setCurrentUserInfo(user, this);
		// 获取用户信息
		WebServiceUtil.getYhInfoHandler(this, null);
		//注册推送
		Utils.pushRegister(this, OAUtil.isHuaWeiPhone() ? "2" : "1");
		// This screen is not finished here, so it stays below MainActivity on the back stack.
		startActivity(new Intent(this, MainActivity.class));
	}
}
