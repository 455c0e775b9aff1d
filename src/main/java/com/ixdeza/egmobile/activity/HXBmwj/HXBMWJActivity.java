/*
 * Shows the department-files entry screen: two text buttons each open WenJianListActivity with a
 * different "mainClass" value. Around them sit a sliding left menu and a header back button.
 * onCreate removes the title bar and sets the layout. title() then registers the activity in
 * ActivityGroup, builds the menu from MoaJs.mainListItems plus an office list that starts empty,
 * and wires the header to finish().
 */
package com.ixdeza.egmobile.activity.HXBmwj;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.BasicActivity;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.bean.ListItemsCacheBean;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixdeza.egmobile.util.OAUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 查看部门文件集合
 */
public class HXBMWJActivity extends SlidingFragmentActivity implements
		BasicActivity {

	/**
	 * Backing list for the office menu adapter; title() creates it empty and nothing here adds to
	 * it.
	 */
	List<Object> listMenuBanGong;
	LoginBean loginBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android refuses window features requested after
		// the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hxbmwj);
		title();
		TextView jsWJ = (TextView) findViewById(R.id.hx_jswj);
		jsWJ.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Records this screen in ListItemsCacheBean before the jump; the two buttons
				// differ only in the "mainClass" value, here "bmwjfs".
				ListItemsCacheBean.setActivity(HXBMWJActivity.this);
				HashMap<String, String> intentData = new HashMap<String, String>();
				intentData.put("mainClass", "bmwjfs");
				activityJump(HXBMWJActivity.this, WenJianListActivity.class,
						intentData);
			}
		});
		TextView fsWJ = (TextView) findViewById(R.id.hx_fswj);
		fsWJ.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same path as the other button, but the jump data carries "bmwjjs".
				ListItemsCacheBean.setActivity(HXBMWJActivity.this);
				HashMap<String, String> intentData = new HashMap<String, String>();
				intentData.put("mainClass", "bmwjjs");
				activityJump(HXBMWJActivity.this, WenJianListActivity.class,
						intentData);
			}
		});

	}

	private void title() {
		// 添加Activity到集合Map中
		ActivityGroup.put("HXBMWJActivity", this);
		loginBean = LoginBean.getCurrentUserInfo(HXBMWJActivity.this);

		// 配置SlidingMenu
		SlidingMenu sm = this.getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// 设置左侧列表菜单
		this.setBehindContentView(R.layout.activity_swgllist_menu_frame);
		// These list views are looked up only after the menu frame is set as the behind view, so
		// that layout is already attached when they are searched for.
		ListView listCaiDan = (ListView) findViewById(R.id.swMenu_listCaiDan);
		LeftMenuListAdapter leftMenuListAdapter = new LeftMenuListAdapter(this,
				MoaJs.mainListItems);
		listCaiDan.setAdapter(leftMenuListAdapter);
		leftMenuListAdapter.setListViewHeightBasedOnChildren(listCaiDan);
		listCaiDan.setOnItemClickListener(new ListMenuOnItemClickListener());
		// 设置左侧列表办公
		ListView listBanGong = (ListView) findViewById(R.id.swMenu_listBanGong);
		listMenuBanGong = new ArrayList<Object>();
		LeftMenuListAdapter leftBanGongMenuListAdapter = new LeftMenuListAdapter(
				this, listMenuBanGong);
		listBanGong.setAdapter(leftBanGongMenuListAdapter);
		leftBanGongMenuListAdapter
				.setListViewHeightBasedOnChildren(listBanGong);
		// 设置两个菜单listview
		OAUtil.setCaiDanListViewHeight(listCaiDan, listBanGong);
		// 设置标题栏
		// 设置返回键按钮
		LinearLayout headMenu = (LinearLayout) findViewById(R.id.head_menu);
		headMenu.setVisibility(View.VISIBLE);
		TextView headMenuText = (TextView) findViewById(R.id.head_menu_text);
		headMenuText.setText("返回");
		TextView title = (TextView) findViewById(R.id.titel_text);
		title.setText("部门文件");
		headMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back only closes this screen; no result is set for the caller.
				finish();
			}
		});

	}

}
