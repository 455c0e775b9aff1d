/*
 * Builds a home screen that shows feature tiles three per page in a swipeable ViewPager, with a
 * row of dot indicators, next to a sliding side menu that hosts SampleListFragment. onCreate sets
 * up the header, whose tap finishes the activity, and the sliding menu. It then passes a fixed
 * JSON flag object and an empty item object to MoaJs.jsonToMainTableRow and hands the resulting
 * rows to addRow. addRow builds the pages and dots together, so each dot's list index equals its
 * page index, and the page listener relies on that match. The selected page is kept in a static
 * field, and onDestroy resets it.
 */
package com.ixdeza.egmobile.activity.ZHSJ;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixdeza.egmobile.activity.BasicActivity;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.adapter.OAPageAdapter;
import com.ixdeza.egmobile.adapter.SampleListFragment;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.bean.MainItemBean;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainAnJianactivity extends SlidingFragmentActivity implements
		BasicActivity {

	ProgressDialog proBar;
	// ViewPager相当于碟片播放机, views相当于唱片
	private ViewPager viewPager;
	/**
	 * Static, so it is shared by every instance and outlives a single activity; addRow restores
	 * the pager to this page and onDestroy sets it back to 0.
	 */
	private static int ViewPagerIndex = 0;

	private LinearLayout lay_page_in_out;
	private ImageView imageView;
	private int offset = 0;// 动画图片偏移量
	private int bmpW;// 动画图片宽度
	private int currIndex = 0;// 当前页卡编号

	LoginBean bean;

	// 将小圆点图片添加到集合, 切换ViewPager时, 需要更换对应的圆点图片; 需要该集合为成员变量
	private List<ImageView> imgViews = new ArrayList<ImageView>();

	List<MainItemBean> listBean;

	private static final int FLING_MIN_DISTANCE = 20;

	String wjscNum, dwwhNum, ggNum, dflcNum, dbslNum, WJCKZS;
	// ViewPager滑动的视图
	private List<View> views;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_main);
		ActivityGroup.put("main", this);
		LinearLayout headMenu = (LinearLayout) findViewById(R.id.head_menu);
		headMenu.setVisibility(View.VISIBLE);
		TextView textView = (TextView) findViewById(R.id.head_menu_text);
		textView.setText("登录");
		((TextView) findViewById(R.id.titel_text)).setText("智慧市监");
		headMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainAnJianactivity.this.finish();
			}
		});

		wjscNum="0";
		dwwhNum="0";
		ggNum="0";
		dflcNum="0";
		dbslNum="0";
		WJCKZS="0";


		bean = LoginBean.getCurrentUserInfo(MainAnJianactivity.this);

		viewPager = (ViewPager) findViewById(R.id.main_vPager);
		views = new ArrayList<View>();
		lay_page_in_out = (LinearLayout) findViewById(R.id.page_in_out);

		setBehindContentView(R.layout.menu_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new SampleListFragment()).commit();

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		// Touching the content area never opens the side menu; onPageSelected sets the same mode
		// again on every page.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

		// If parsing throws a JSONException, the trace is printed and addRow is not called, so the
		// pager stays without pages.
		try {
			// JS数据
			JSONObject freshData = new JSONObject(
					"{\"VerifyInfo\":\"True\",\"moa\":\"True\",\"zhsj_moa\":\"true\"}");
			// 表数据
			JSONObject itemData = new JSONObject();
			views.clear();
			addRow(MoaJs.jsonToMainTableRow(freshData, MainAnJianactivity.this,
					itemData));// 添加栏目信息
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化所有栏目数据
	 * 
	 * @param po
	 *            栏目数据
	 */
	private void addRow(List<LinearLayout> po) {
		views.clear();
		// The page count is the tile count divided by three, rounded up. For example, 7 tiles give
		// ceil(2.33) = 3 pages holding 3, 3 and 1 tiles, and 0 tiles give no pages and no dots.
		double da = po.size() / (3.0);
		double index = Math.ceil(da);
		lay_page_in_out.removeAllViews();
		imgViews.clear();
		for (int page = 0; page < index; page++) {
			TableLayout tableLayout = new TableLayout(this);
			for (int i = 0; i < 3; i++) {
				int j = page * 3 + i;
				if (j < po.size()) {
					po.get(j).setPadding(0, 28, 0, 28);
					tableLayout.addView(po.get(j));
				} else {
					// Only the last page can be short, so the loop stops at the first index past
					// the end.
					break;
				}
			}
			ImageView imgView = new ImageView(this);
			// One dot is created per page in page order, which keeps imgViews.get(n) pointing at
			// page n's dot.
			if (page == 0) {// 默认第一个选中
				imgView.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imgView.setBackgroundResource(R.drawable.page_indicator);
			}

			imgViews.add(imgView);
			lay_page_in_out.addView(imgView);
			views.add(tableLayout);
		}
		// The dot row is hidden only when there is exactly one page; with zero pages it stays
		// visible but empty.
		if (index == 1) {
			lay_page_in_out.setVisibility(View.GONE);
		} else {
			lay_page_in_out.setVisibility(View.VISIBLE);
		}
		// On the first call a new adapter is built from views; on later calls the adapter already
		// on the pager is reused and notified of the change.
		OAPageAdapter adapter = (OAPageAdapter) viewPager.getAdapter();
		if (adapter == null) {
			adapter = new OAPageAdapter(views);
		}
		viewPager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(ViewPagerIndex);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			if (arg0 != 0) {
				getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			} else {
				getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			}

			// -------------------------------------------为圆点加背景图片
			for (ImageView dot : imgViews) {
				dot.setBackgroundResource(R.drawable.page_indicator);
			}
			imgViews.get(arg0).setBackgroundResource(
					R.drawable.page_indicator_focused);
			// Records the page so a rebuilt pager opens on it again.
			ViewPagerIndex = arg0;
		}

	}

	/**
	 * Asks before leaving. Confirm dismisses the dialog and finishes the activity, while cancel
	 * only dismisses it.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要退出吗?");

		builder.setTitle("提示");

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MainAnJianactivity.this.finish();
			}
		});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the shared page index so the next instance starts on the first page.
		ViewPagerIndex = 0;
		if (viewPager != null) {
			viewPager.removeAllViews();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}

}
