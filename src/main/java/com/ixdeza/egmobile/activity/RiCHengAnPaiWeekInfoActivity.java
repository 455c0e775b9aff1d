/*
 * Lists one person's schedule entries for one date, opened with the extras ckid, yhxm and rq.
 * loadData sends the whole-day request built by RiChengGuanLiActivity.riChengParams and
 * DAY_METHOD, keeps only entries whose yhid equals ckid, and builds rows with
 * RiChengGuanLiActivity.dayItem. Tapping a row opens the detail screen for a result; a returned
 * isClear=true sets isClear and reloads. Leaving through the header button or the Back key returns
 * RESULT_OK with isClear, so the caller can decide whether to refresh.
 */
package com.ixdeza.egmobile.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.adapter.RiChengAnPaiDayListViewAdapter;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.bean.RiChengAnPaiForDayItemBean;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.util.WebHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某人某天的日程（由按周日程的图标进入，extras：ckid 人员id、yhxm 姓名、rq 日期）。
 * 返回时 isClear 表示日程是否有改动。
 */
public class RiCHengAnPaiWeekInfoActivity extends SlidingFragmentActivity implements BasicActivity {
	ProgressDialog proBar;
	ListView listView;
	String ckid, yhxm, rq;
	/**
	 * Once set it stays true for the rest of the activity's life, so several edits still report
	 * one change flag.
	 */
	boolean isClear = false;// 日程有改动

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ri_cheng_an_pai_week_info);
		ActivityGroup.put("RiChengGuanLiWeekInfo", this);

		Bundle extras = getIntent().getExtras();
		// ckid must be present, because loadData calls ckid.equals on every returned entry.
		ckid = extras.getString("ckid");
		yhxm = extras.getString("yhxm");
		rq = extras.getString("rq");

		LinearLayout back = (LinearLayout) findViewById(R.id.head_menu);
		back.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.head_menu_text)).setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		((TextView) findViewById(R.id.titel_text)).setText(yhxm + " " + rq);

		listView = (ListView) findViewById(R.id.riChengAnPaiWeekInfo_list);
		// The empty view shows until the adapter is set and whenever no entry belongs to this
		// person.
		listView.setEmptyView(findViewById(R.id.emptyText));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The rows come from dayItem beans, so each carries the xxid and glid passed on to
				// the detail screen.
				RiChengAnPaiForDayItemBean bean = (RiChengAnPaiForDayItemBean) parent.getAdapter().getItem(position);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("isGL", bean.isGL() + "");
				map.put("xxid", bean.getXxid());
				map.put("glid", bean.getGzlid());
				// onActivityResult does not check the request code; any RESULT_OK with
				// isClear=true triggers a reload.
				activityJumpToResult(RiCHengAnPaiWeekInfoActivity.this, RiCHengAnPaiDayInfoActivity.class, map, 1);
			}
		});

		SlidingMenu menu = getSlidingMenu();
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		setBehindContentView(R.layout.activity_swgllist_menu_frame);
		ListView caiDanList = (ListView) findViewById(R.id.swMenu_listCaiDan);
		LeftMenuListAdapter caiDanAdapter = new LeftMenuListAdapter(this, MoaJs.mainListItems);
		caiDanList.setAdapter(caiDanAdapter);
		caiDanAdapter.setListViewHeightBasedOnChildren(caiDanList);
		caiDanList.setOnItemClickListener(new ListMenuOnItemClickListener());
		ListView banGongList = (ListView) findViewById(R.id.swMenu_listBanGong);
		LeftMenuListAdapter banGongAdapter = new LeftMenuListAdapter(this, new ArrayList<Object>());
		banGongList.setAdapter(banGongAdapter);
		banGongAdapter.setListViewHeightBasedOnChildren(banGongList);
		OAUtil.setCaiDanListViewHeight(caiDanList, banGongList);

		proBar = new ProgressDialog(this);
		proBar.setMessage("加载中......");
		proBar.setMax(100);
		// loadData shows proBar, so the dialog has to be created before this call.
		loadData();
	}

	/**
	 * 取当天的日程，只保留该人员的
	 */
	private void loadData() {
		proBar.setProgress(0);
		proBar.show();
		// This is the same request as the main day view, so the server returns every visible entry
		// for rq and the filtering by person happens here.
		webServiceRun(RiChengGuanLiActivity.riChengParams(LoginBean.getCurrentUserInfo(this), rq),
				RiChengGuanLiActivity.DAY_METHOD, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				String result = msg.getData().getString("datasource");
				// On this early return the finally block below does not run, so nothing here
				// dismisses the dialog.
				if (activeIsFinish || !WebHandler.handleMessage(result, RiCHengAnPaiWeekInfoActivity.this, proBar)) {
					return false;
				}
				try {
					JSONArray rcxx = new JSONObject(result).getJSONArray("rcxx");
					ArrayList<RiChengAnPaiForDayItemBean> beans = new ArrayList<RiChengAnPaiForDayItemBean>();
					for (int i = 0; i < rcxx.length(); i++) {
						JSONObject jo = rcxx.getJSONObject(i);
						// The comparison calls equals on ckid, so a missing yhid, which optString
						// turns into "", cannot throw.
						if (ckid.equals(jo.optString("yhid"))) {
							beans.add(RiChengGuanLiActivity.dayItem(jo, ckid, yhxm));
						}
					}
					// Each reload replaces the adapter with a new one instead of updating the old
					// one.
					listView.setAdapter(new RiChengAnPaiDayListViewAdapter(RiCHengAnPaiWeekInfoActivity.this, beans));
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// The finally block closes the dialog even when "rcxx" is missing and parsing
					// throws.
					proBar.setProgress(100);
					proBar.dismiss();
				}
				return false;
			}
		}));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with isClear=true changes anything; a cancel or a false flag leaves both
		// the flag and the list as they are.
		if (resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra("isClear", false)) {
			isClear = true;
			loadData();
		}
	}

	private void goBack() {
		Intent intent = new Intent();
		// The result code is always RESULT_OK, so callers have to read isClear to know whether
		// anything changed.
		intent.putExtra("isClear", isClear);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through goBack so the change flag is returned instead of a plain cancel.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
