/*
 * Settings screen shown inside a left sliding menu, letting the user pick the login server
 * address, the push address and the page transition animation, and offering to restore defaults,
 * clear saved login history or delete downloaded files. State lives in two preference files:
 * "MOASetting" holds the current url, login_url, labels, jumpType, updateMOA and deviceid, and
 * "saveUserIP" maps each address label to its URL. onCreate builds the views and the confirmation
 * dialogs once. onStart fills the address fields from preferences, seeding defaults on first run.
 * onActivityResult writes back the address chosen in LoginAddIPActivity.
 */
package com.ixdeza.egmobile.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdeza.egmobile.R;
import com.ixdeza.egmobile.adapter.SpinnerAlertDialog;
import com.ixdeza.egmobile.bean.LoginIPBean;
import com.ixdeza.egmobile.bean.PushIPLoginBean;
import com.ixdeza.egmobile.push.Utils;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.File;

public class LoginSetUpActivity extends SlidingFragmentActivity implements
		BasicActivity {
	/**
	 * Shows the address label stored as urlForCompany, not the URL itself.
	 */
	TextView ip_text;
	TextView pushIp_text;
	/**
	 * "saveUserIP" preferences, keyed by label with the URL as value, as written in onStart and by
	 * the reset dialog.
	 */
	SharedPreferences spEdiTIShi;
	/**
	 * "MOASetting" preferences; this reference is replaced after the clear-history dialog wipes
	 * the file.
	 */
	SharedPreferences spMOASetting;
	// 设置Spinner跳转动画控件
	SpinnerAlertDialog spinner;
	// 设置Spinner存储的值
	private static final String[] transitionLabels = { "默认", "淡入淡出效果",
			"右往左推出效果", "下往上推出效果", "左右交错效果", "放大淡出效果" };
	// 设置Spinner获取选中id存储的值
	private static final String[] mValue = { "0", "1", "2", "3", "4", "5" };

	// 初始化spinner变量值
	private Integer jumpInt = null;
	/**
	 * Built hidden here and shown only around the synchronous file deletion in the clear-files
	 * dialog.
	 */
	ProgressDialog proBar;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature request fails.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_set_up);
		setBehindContentView(R.layout.activity_login_menu_frame);
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		// With no touch mode above, a swipe on the content does not open the menu.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

		proBar = new ProgressDialog(this);
		proBar.setMessage("加载中......");
		proBar.setMax(100);
		proBar.setProgress(0);
		proBar.dismiss();

		LinearLayout headLayout = (LinearLayout) findViewById(R.id.head_menu);
		headLayout.setVisibility(View.VISIBLE);
		TextView mToolTextBtn = (TextView) findViewById(R.id.head_menu_text);

		mToolTextBtn.setText("返回");
		TextView titel_text = (TextView) findViewById(R.id.titel_text);
		titel_text.setText("设置");

		headLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginSetUpActivity.this.finish();
			}
		});
		LinearLayout loginAnesst = (LinearLayout) findViewById(R.id.login_anesst_lay);
		loginAnesst.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activityJump(LoginSetUpActivity.this,
						Login_AnenstActivity.class);
			}
		});
		// 获取系统配置
		spMOASetting = getSharedPreferences("MOASetting", MODE_PRIVATE);
		spEdiTIShi = getSharedPreferences("saveUserIP", MODE_PRIVATE);
		// 推送设置
		LinearLayout loginPushSetUpActivitylay = (LinearLayout) findViewById(R.id.login_tuiSong_setUp_lay);
		loginPushSetUpActivitylay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activityJump(LoginSetUpActivity.this,
						LoginPushSetUpActivity.class);
			}
		});

		spinner = (SpinnerAlertDialog) findViewById(R.id.jumpViewSpinner);
		ArrayAdapter<String> spinneradapter = new ArrayAdapter<String>(this,
				R.layout.public_text_item, transitionLabels);
		spinner.setTitle("切换动画");
		spinner.setText(transitionLabels);
		spinner.setValue(mValue);
		spinner.setAdapter(spinneradapter);
		spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
		// jumpType is stored as the spinner position in text form, so "2" parses to 2 and selects
		// the third label; a missing value becomes "0", the default.
		String jumpType = spMOASetting.getString("jumpType", "");
		jumpType = (jumpType.length() == 0) ? "0" : jumpType;

		int index = Integer.parseInt(jumpType);
		// The standard selection and the custom index are both set so the two stay on the same
		// entry.
		spinner.setSelection(index);
		spinner.setIndex(index);

		ip_text = (TextView) findViewById(R.id.ip_text);
		pushIp_text = (TextView) findViewById(R.id.push_ip_text);

		TextView homeView = (TextView) findViewById(R.id.home);
		homeView.setVisibility(View.GONE);
		// 恢复默认设置
		LinearLayout Layout_SZ = (LinearLayout) findViewById(R.id.login_anesst_lay_SZ);
		// Built once and reused on every click, so its button handlers capture the fields rather
		// than values read at creation.
		final AlertDialog dia = new AlertDialog.Builder(LoginSetUpActivity.this)
				.setMessage("确定恢复默认设置么？").setTitle("确认提示")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The default address and label are stored as on the first run, login_url
						// too, which the login reads first; jumpInt and the spinner index go back
						// to 0, the default transition.
						ip_text.setText(getResources().getString(
								R.string.web_urlForCompany));
						String webUrl = getResources().getString(R.string.web_url);
						String webDefault = getResources().getString(R.string.web_urlForCompany);
						spMOASetting.edit().putString("url", webUrl).putString("login_url", webUrl)
								.putString("urlForCompany", webDefault).commit();
						// Registers the default label with its URL so the saved address list
						// contains it, matching what onStart writes on a first run.
						spEdiTIShi.edit().putString(webDefault, webUrl).commit();
						jumpInt = 0;
						spinner.setIndex(0);
						// When the text is spannable, the selection is placed at its end, e.g.
						// length 12 puts the cursor after the twelfth character.
						CharSequence text = ip_text.getText();
						if (text instanceof Spannable) {
							Spannable spanText = (Spannable) text;
							Selection.setSelection(spanText, text.length());
						}
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		Layout_SZ.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				dia.show(); // 显示AlertDialog.Builder
			}
		});

		ip_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String[] urlArr = new String[spEdiTIShi.getAll().size()];
				String[] keyArr = spEdiTIShi.getAll().keySet()
						.toArray(new String[0]);
				@SuppressWarnings("unused")
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						LoginSetUpActivity.this,
						android.R.layout.simple_dropdown_item_1line, keyArr);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		/** 添加确认对话框 */
		final AlertDialog diaClear = new AlertDialog.Builder(
				LoginSetUpActivity.this).setMessage("确定清除记录么？")
				.setTitle("确认提示")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 获取源数据
						String[] urlArr = new String[spEdiTIShi.getAll().size()];
						String[] urlArr_up = new String[spEdiTIShi.getAll()
								.size()];
						String[] keyArr = spEdiTIShi.getAll()
								.keySet().toArray(new String[0]);
						if (urlArr.length > 0) {
							// Stops push for every saved address, walking the keys from last to
							// first and looking up each URL by its label.
							for (int i = urlArr.length - 1; i >= 0; i--) {
								new LoginIPBean();
								// 暂停推送服务
								Utils.StopPush(
										spEdiTIShi.getString(keyArr[i], ""),
										getApplicationContext());
							}
						} else {
							// 暂停推送服务
							String ipStr = spMOASetting.getString("url",
									getResources().getString(R.string.web_url));
							Utils.StopPush(ipStr, getApplicationContext());

						}
						// 数据库清空推送用户
						PushIPLoginBean.clearAllUserTOPush(getApplicationContext());
						// 清空所有编辑信息
						SharedPreferences.Editor saveUserIP_edit = getSharedPreferences(
								"saveUserIP", MODE_PRIVATE).edit();
						SharedPreferences.Editor MOASetting_edit = getSharedPreferences(
								"MOASetting", MODE_PRIVATE).edit();
						SharedPreferences.Editor sharPUser = getSharedPreferences(
								"saveUserName", MODE_PRIVATE).edit();
						SharedPreferences.Editor sharPPass = getSharedPreferences(
								"passwordFile", MODE_PRIVATE).edit();
						// Read before the clear so they can be written back; updateMOA defaults to
						// -1 and deviceid to null when absent.
						int updateMoa = spMOASetting.getInt("updateMOA", -1);
						String deviceid = spMOASetting
								.getString("deviceid", null);
						SharedPreferences.Editor downFileSP = getSharedPreferences(
								"zhsjDownFileTime", MODE_PRIVATE).edit();
						// 清除所有列表下载记录
						downFileSP.clear().commit();
						// 清除用户ip地址列表
						saveUserIP_edit.clear().commit();
						// 清除默认ip地址
						MOASetting_edit.clear().commit();
						// 清除用户登录列表
						sharPUser.clear().commit();
						// 清除密码列表
						sharPPass.clear().commit();
						// 重新写入版本号和设备id
						spMOASetting = getSharedPreferences("MOASetting", MODE_PRIVATE);
						spMOASetting.edit().putInt("updateMOA", updateMoa)
								.commit();
						// deviceid is restored only if it existed; otherwise the cleared file
						// keeps no such key.
						if (deviceid != null) {
							spMOASetting.edit()
									.putString("deviceid", deviceid).commit();
						}
						// Also empties the stored IP login records, after the push users were
						// cleared above.
						LoginIPBean.clearAllIPLoginBean(getApplicationContext());
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		// 清除编辑历史信息
		LinearLayout clear_ip = (LinearLayout) findViewById(R.id.login_anesst_lay_clear);
		clear_ip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				diaClear.show(); // 显示AlertDialog.Builder
			}
		});

		/** 添加确认对话框 */
		final AlertDialog diaClearFile = new AlertDialog.Builder(
				LoginSetUpActivity.this).setMessage("确定清除下载文件么？")
				.setTitle("确认提示")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Target is the MOA folder at the root of external storage.
						File fileDUQ = new File(Environment
								.getExternalStorageDirectory()
								.getAbsolutePath() + "/MOA/");
						// Deletion runs on the UI thread between show and dismiss, so the dialog
						// may not be drawn before it is dismissed.
						proBar.show();
						deleteFile(fileDUQ);
						Toast.makeText(LoginSetUpActivity.this,
								"文件清理完成！", Toast.LENGTH_SHORT).show();
						SharedPreferences.Editor downFileSP = getSharedPreferences(
								"zhsjDownFileTime", MODE_PRIVATE).edit();
						// Download-time records are cleared because the files they describe are
						// gone.
						downFileSP.clear().commit();
						proBar.dismiss();
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		// 清除下载信息
		LinearLayout clear_file_ip = (LinearLayout) findViewById(R.id.login_anesst_lay_clear_file);
		clear_file_ip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				diaClearFile.show(); // 显示AlertDialog.Builder
			}
		});
		// One listener class serves the icon and both text fields; it picks the request code from
		// the clicked view's id.
		ImageView jumpip_text_click = (ImageView) findViewById(R.id.ip_text_click);
		jumpip_text_click.setOnClickListener(new jumpToAddIpActivity());
		ip_text.setOnClickListener(new jumpToAddIpActivity());
		pushIp_text.setOnClickListener(new jumpToAddIpActivity());
		LinearLayout loginScanCodelay = (LinearLayout) findViewById(R.id.login_Scan_Code_lay);
		loginScanCodelay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activityJump(LoginSetUpActivity.this,
						MipcaActivityCapture.class);
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		// 获取系统配置
		String text = spMOASetting.getString("url", null);
		String urlForCompany = spMOASetting.getString("urlForCompany", null);
		String webDefault = getResources().getString(R.string.web_urlForCompany);
		String pushUrlForCompany = spMOASetting.getString("pushUrlForCompany",
				null);
		// The push field keeps its layout text until a push address has been saved.
		if (pushUrlForCompany != null) {
			pushIp_text.setText(pushUrlForCompany);
		}
		// No url means a first run or a cleared file, so the resource URL and default label are
		// stored and the label is registered in saveUserIP.
		if (text == null) {
			String str = getResources().getString(R.string.web_url);
			ip_text.setText(webDefault);
			spMOASetting.edit().putString("url", str).commit();
			spMOASetting.edit().putString("urlForCompany", webDefault).commit();
			spEdiTIShi.edit().putString(webDefault, str).commit();
		} else {
			// A url with no label gets the default label stored and shown.
			if (urlForCompany==null) {
				spMOASetting.edit().putString("urlForCompany", webDefault).commit();
				urlForCompany = webDefault;
			}
			ip_text.setText(urlForCompany);
		
		}
	}

	// 定义Spinner控件选择监听类
	class SpinnerSelectedListener implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int position,
				long id) {
			// Saved as text, e.g. position 4 is stored as "4", which onCreate parses back into the
			// selection.
			jumpInt = position;
			spMOASetting
					.edit()
					.putString("jumpType", String.valueOf(jumpInt)).commit();
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Only the three address views open the address picker; a click from any other view does
	 * nothing.
	 */
	class jumpToAddIpActivity implements OnClickListener {
		@Override
		public void onClick(View v) {
			int vint = v.getId();
			// onActivityResult puts the returned "urlForCompany" into ip_text for request code 1,
			// and into pushIp_text for request code 2, the push field's.
			if (vint == R.id.ip_text || vint == R.id.ip_text_click || vint == R.id.push_ip_text) {
				Intent intent = new Intent(LoginSetUpActivity.this,
						LoginAddIPActivity.class);
				startActivityForResult(intent, vint == R.id.push_ip_text ? 2 : 1);
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no items added gives an empty options menu.
		return true;
	}

	// 删除文件
	public boolean deleteFile(File fi) {
		if (fi.exists()) {
			if (fi.isFile()) {
				// Only regular files are deleted; directories are walked recursively but
				// themselves kept.
				fi.delete();
			} else if (fi.isDirectory()) {
				File[] mFile = fi.listFiles();
				// listFiles() 在目录不可读时返回 null
				if (mFile != null) {
					for (int i = 0; i < mFile.length; i++) {
						deleteFile(mFile[i]);
					}
				}
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 显示返回的地址
		if (RESULT_OK == resultCode) {
			// For the login address only the displayed label changes here; no preference is
			// written in this method.
			if (requestCode == 1) {
				String urlForCompany = data.getStringExtra("urlForCompany");
				ip_text.setText(urlForCompany);
			}
			if (requestCode == 2) {
				String pushIP = data.getStringExtra("urlForCompany");
				// The push address is stored under pushUrlForCompany, which onStart reads to
				// refill the push field next time.
				spMOASetting.edit().putString("pushUrlForCompany", pushIP).commit();
				pushIp_text.setText(pushIP);
			}
		}
	}
}
