/*
 * Shows one contact's details in a table. onCreate shows a progress dialog, sets up a back header
 * and a sliding side menu, and then passes the "xxid" extra and the current user's id to
 * webServiceRun under "txldetail", together with listHandler. FxbkLbHandler.handleMessage takes
 * the JSON text stored under "datasource" and adds one inflated row per field to tongXunLuFormTab.
 * Rows with a non-empty mobile, phone, short-number or email value get icons whose listeners start
 * SMS, calling or mail. Calling first goes through requestPermission for CALL_PHONE.
 */
package com.ixdeza.egmobile.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdeza.egmobile.R;
import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.adapter.MoaDialog;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.moa_interface.OnMoaPermissionListener;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.util.WebHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TongXunLuFormInfoActivity extends SlidingFragmentActivity implements BasicActivity {
	int currIndex;
	/**
	 * Created and shown in onCreate and dismissed only by the handler, so it stays up for as long
	 * as the detail request is pending.
	 */
	ProgressDialog proBar;

	// 功能列表显示数据初始化
	private String[] xtTXLKey;

	/**
	 * Labels match xtTXLKey by index. The handler also picks each row's icons by searching these
	 * labels, so renaming a label changes which icons and listeners a row gets.
	 */
	private String[] xtTXLText;
	/**
	 * Built with the no-argument Handler constructor while the activity is being constructed, so
	 * it uses that thread's Looper. Because of that, handleMessage can touch views directly.
	 */
	private FxbkLbHandler listHandler = new FxbkLbHandler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tong_xun_lu_form_info);
		proBar = new ProgressDialog(this);
		proBar.setMessage("加载中......");
		proBar.show();
		proBar.setMax(100);
		proBar.setProgress(0);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		// Keys are JSON field names in the reply, and each pairs with the label at the same index:
		// for example, index 3 "sjh" pairs with 手机号.
		xtTXLKey = new String[] { "xm", "bm", "zw", "sjh", "dh", "duh", "email", "dz", "qzmc", "wzh", "bz" };
		xtTXLText = new String[] { "姓名", "部门", "职务", "手机号", "电话", "短号", "邮箱", "地址", "群组名称", "排序号", "备注" };

		// 返回悬浮菜单
		LinearLayout oXFHead = (LinearLayout) findViewById(R.id.head_menu);
		oXFHead.setVisibility(View.VISIBLE);

		TextView oXFHeadTitle = (TextView) findViewById(R.id.head_menu_text);
		oXFHeadTitle.setText("返回");

		// 菜单
		TextView btnCD = (TextView) findViewById(R.id.home);
		btnCD.setVisibility(View.VISIBLE);
		btnCD.setText("菜单");
		/* 单击事件 */
		btnCD.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showMenu();
			}
		});

		oXFHead.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TongXunLuFormInfoActivity.this.finish();
			}
		});

		// 设置滑动菜单和主界面
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// 使滑动菜单与主窗体相关联
		setBehindContentView(R.layout.activity_swgllist_menu_frame);

		// 显示菜单部分-----------------------------------------
		ListView listViewCd = (ListView) findViewById(R.id.swMenu_listCaiDan);
		// The upper menu lists the shared MoaJs.mainListItems entries.
		LeftMenuListAdapter listViewCd_listItemadapter = new LeftMenuListAdapter(this, MoaJs.mainListItems);
		listViewCd.setAdapter(listViewCd_listItemadapter);
		listViewCd_listItemadapter.setListViewHeightBasedOnChildren(listViewCd);
		listViewCd.setOnItemClickListener(new ListMenuOnItemClickListener());

		// 显示班公部分----------------------------------------
		ListView listViewBg = (ListView) findViewById(R.id.swMenu_listBanGong);

		// This list starts empty. It still gets an adapter so that OAUtil.setCaiDanListViewHeight
		// can size both menu lists together.
		ArrayList<Map<String, Object>> listItemsBg = new ArrayList<Map<String, Object>>();
		LeftMenuListAdapter listViewBg_listItemadapter = new LeftMenuListAdapter(this, listItemsBg);
		listViewBg.setAdapter(listViewBg_listItemadapter);
		listViewBg_listItemadapter.setListViewHeightBasedOnChildren(listViewBg);

		OAUtil.setCaiDanListViewHeight(listViewCd, listViewBg);

		// Intent.getExtras returns null when the intent has no extras, so callers must always
		// supply an "xxid" extra here.
		Bundle tjPara = getIntent().getExtras();
		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("txlid", tjPara.getString("xxid"));
		postData.put("yhid", LoginBean.getCurrentUserInfo(this).getYhId());
		webServiceRun(postData, "txldetail", listHandler);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	class FxbkLbHandler extends Handler {
		public FxbkLbHandler() {
		}

		public FxbkLbHandler(Looper lp) {
			super(lp);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String temp = msg.getData().getString("datasource");
			// Once activeIsFinish is set, the reply is dropped before the dialog or any view is
			// touched.
			if (activeIsFinish) {
				return;
			}
			proBar.setProgress(100);
			proBar.dismiss();
			// When WebHandler.handleMessage returns false, processing stops here with the dialog
			// already dismissed, so the table stays empty.
			if (!WebHandler.handleMessage(temp, TongXunLuFormInfoActivity.this)) {
				return;
			}
			System.out.println(temp);
			try {
				JSONObject jo = new JSONObject(temp);
				TableLayout bdTab = (TableLayout) TongXunLuFormInfoActivity.this.findViewById(R.id.tongXunLuFormTab);
				// One row is added per entry in xtTXLKey, and each row's key and label come
				// from position i of xtTXLKey and xtTXLText. Both arrays must stay the same length
				// and in matching order.
				for (int i = 0; i < xtTXLKey.length; i++) {
					// 加载一行详情
					LayoutInflater linf = LayoutInflater.from(TongXunLuFormInfoActivity.this);
					LinearLayout txlDetailLayout = (LinearLayout) linf
							.inflate(R.layout.activity_tong_xun_lu_tablerow_item, null);
					TextView infoTitle = (TextView) txlDetailLayout.findViewById(R.id.tongXunlu_info_text);
					EditText infoValue = (EditText) txlDetailLayout.findViewById(R.id.tongXunlu_info_value);
					ImageView image = (ImageView) txlDetailLayout.findViewById(R.id.tongXunlu_info_image);
					ImageView image2 = (ImageView) txlDetailLayout.findViewById(R.id.tongXunlu_info_image2);

					// If a key is missing from the JSON, the exception is swallowed and xmInfo
					// stays empty. The row is still added with a blank value, and its icons keep
					// their visibility from the layout.
					String xmInfo = "";
					try {
						xmInfo = jo.getString(xtTXLKey[i]);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// dp is the width held back for icons; both text widths become
					// OAUtil.widthPixels minus OAUtil.dip2px of dp. The 手机号 test comes first, and
					// the "电话" test matches only the 电话 label, since 短号 does not contain it.
					int dp = 120;
					if (xmInfo.length() > 0) {
						if (xtTXLText[i].indexOf("手机号") > -1) {
							image.setImageResource(R.drawable.public_message2);
							image.setVisibility(View.VISIBLE);
							image.setOnClickListener(new messageOnClickListener(xmInfo));
							image2.setImageResource(R.drawable.public_tel2);
							image2.setOnClickListener(new phoneOnClickListener(xmInfo));
							image2.setVisibility(View.VISIBLE);
							dp = 120;
						} else if (xtTXLText[i].indexOf("电话") > -1) {
							image2.setImageResource(R.drawable.public_tel2);
							image2.setVisibility(View.VISIBLE);
							image2.setOnClickListener(new phoneOnClickListener(xmInfo));
							image.setVisibility(View.GONE);

							dp = 80;
						} else if (xtTXLText[i].indexOf("短号") > -1) {
							image.setImageResource(R.drawable.public_message2);
							image.setVisibility(View.VISIBLE);
							image.setOnClickListener(new messageOnClickListener(xmInfo));
							image2.setImageResource(R.drawable.public_tel2);
							image2.setOnClickListener(new phoneOnClickListener(xmInfo));
							image2.setVisibility(View.VISIBLE);
							dp = 120;
						} else if (xtTXLText[i].indexOf("邮箱") > -1) {
							image2.setImageResource(R.drawable.public_email2);
							image2.setVisibility(View.VISIBLE);
							image2.setOnClickListener(new emailOnClickListener(xmInfo));
							image.setVisibility(View.GONE);

							dp = 80;
						} else {
							image.setVisibility(View.GONE);
							image2.setVisibility(View.GONE);
							dp = 120;
						}
					} else {
						dp = 120;
					}

					infoTitle.setText(xtTXLText[i]);
					// Example: a non-empty 邮箱 row uses dp 80, so its title and value get
					// widthPixels minus dip2px(80). That is wider than the widthPixels minus
					// dip2px(120) used by the 手机号 row.
					int px = OAUtil.dip2px(getApplicationContext(), dp);
					infoTitle.setWidth(OAUtil.widthPixels - px);
					infoValue.setText(xmInfo);
					infoValue.setWidth(OAUtil.widthPixels - px);
					bdTab.addView(txlDetailLayout);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Runs also when the outer JSONObject cannot be parsed, so the dialog never stays
				// on screen after a reply that got past the checks above.
				proBar.setProgress(100);
				proBar.dismiss();
			}
		}
	}

	class emailOnClickListener implements View.OnClickListener {

		private String email = "";

		public emailOnClickListener(String email) {
			this.email = email;
		}

		@Override
		public void onClick(View v) {
			// Only non-empty values get this listener, but the empty check keeps the listener safe
			// to reuse with any string.
			if (email.length() == 0) {
				Toast.makeText(TongXunLuFormInfoActivity.this, "没有邮箱", Toast.LENGTH_SHORT).show();
				return;
			}
			Uri uri = Uri.parse("mailto:" + email);
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			try {
				// A mail app is started only if OAUtil.isIntentAvailable lists at least one match
				// for the mailto intent. Otherwise, or if anything throws, the ISHaveEmailApp
				// alert is shown.
				if (OAUtil.isIntentAvailable(TongXunLuFormInfoActivity.this, intent).size() > 0) {
					startActivity(intent);
				} else {
					MoaDialog.createAlertDialog(TongXunLuFormInfoActivity.this, R.string.ISHaveEmailApp,
							R.drawable.ic_launcher);
				}
			} catch (Exception e) {
				e.printStackTrace();
				MoaDialog.createAlertDialog(TongXunLuFormInfoActivity.this, R.string.ISHaveEmailApp,
						R.drawable.ic_launcher);
			}
		}

	}

	/**
	 * Passed to requestPermission before any call is placed.
	 */
	String[] PERMISSIONS_CONTACT = { android.Manifest.permission.CALL_PHONE };

	/**
	 * 打电话
	 */
	class phoneOnClickListener implements View.OnClickListener {
		private String sjh = "";

		public phoneOnClickListener(String sjh) {
			this.sjh = sjh;
		}

		@Override
		public void onClick(View v) {
			if (sjh.length() == 0) {
				Toast.makeText(TongXunLuFormInfoActivity.this, "号码为空", Toast.LENGTH_SHORT).show();
				return;
			}

			// The call is placed only from permissionGranted, using the number captured when the
			// listener was built for that row.
			requestPermission(PERMISSIONS_CONTACT, new OnMoaPermissionListener() {
				@Override
				public void permissionGranted() {
					Intent callIntent = new Intent();
					callIntent.setAction(Intent.ACTION_CALL);
					// ACTION_CALL with a tel: URI dials the number directly, which is why
					// CALL_PHONE is requested first.
					callIntent.setData(Uri.parse("tel:" + sjh));
					startActivity(callIntent);
				}
			});
		}
	}

	/**
	 * 发送短信
	 */
	class messageOnClickListener implements View.OnClickListener {
		private String sjh = "";

		public messageOnClickListener(String sjh) {
			this.sjh = sjh;
		}

		@Override
		public void onClick(View v) {
			if (sjh.length() == 0) {
				Toast.makeText(TongXunLuFormInfoActivity.this, "号码为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// The smsto: URI carries no number. The recipient travels in the "address" extra, and
			// the intent is typed as the mms-sms directory so a messaging app opens.
			Uri _smsto = Uri.parse("smsto:");
			Intent _sendIntent = new Intent(Intent.ACTION_VIEW, _smsto);
			_sendIntent.putExtra("address", sjh);
			_sendIntent.setType("vnd.android-dir/mms-sms");
			startActivity(_sendIntent);
		}
	}
}
