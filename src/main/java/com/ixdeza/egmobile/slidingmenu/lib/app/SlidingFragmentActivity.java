/*
 * Builds a base activity that places a sliding side menu around its content. It hands the menu's
 * lifecycle, view lookup, content registration and key handling to a SlidingActivityHelper created
 * in onCreate. Subclasses also get shared helpers: starting other screens with string,
 * Serializable or Bundle extras, with a transition read from a stored preference; running
 * web-service calls on a background thread and posting the result to a Handler; switching list
 * batch-edit mode; resetting a pull-to-refresh header or footer; and requesting runtime
 * permissions. The inner listener turns a tap on the side-menu list into a jump to that entry's
 * screen, finishing the current activity unless it already shows that entry.
 */
package com.ixdeza.egmobile.slidingmenu.lib.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.ixdeza.egmobile.activity.BanJieWenJianActivity;
import com.ixdeza.egmobile.activity.DaiBanWenJianActivity;
import com.ixdeza.egmobile.activity.DanWeiWenHuaActivity;
import com.ixdeza.egmobile.activity.FWGLListActivity;
import com.ixdeza.egmobile.activity.GongGaOTZActivity;
import com.ixdeza.egmobile.activity.HXBmwj.HXBMWJActivity;
import com.ixdeza.egmobile.activity.InitiateProcessActivity;
import com.ixdeza.egmobile.activity.JuNeiWangActivity;
import com.ixdeza.egmobile.activity.KaoQingActivity;
import com.ixdeza.egmobile.activity.MainActivity;
import com.ixdeza.egmobile.activity.NeiBuYouJianActivity;
import com.ixdeza.egmobile.activity.ProcessManagementActivity;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.activity.RiChengGuanLiActivity;
import com.ixdeza.egmobile.activity.SWGLListActivity;
import com.ixdeza.egmobile.activity.TongXunLuNewActivity;
import com.ixdeza.egmobile.activity.WoDeGuanZhuActivity;
import com.ixdeza.egmobile.activity.ZHSJ.MainAnJian_SCJGActivity;
import com.ixdeza.egmobile.activity.ZHSJ.ZHSJWebViewActivity;
import com.ixdeza.egmobile.activity.ZaiBanWenJianActivity;
import com.ixdeza.egmobile.activity.kaoQingMOA.GongZuoRiZhiActivity;
import com.ixdeza.egmobile.activity.kaoQingMOA.GongZuoZhouBaoActivity;
import com.ixdeza.egmobile.activity.kaoQingMOA.KaoQingMoaActivity;
import com.ixdeza.egmobile.activity.kaoQingMOA.KaoQingMoaGuanLiActivity;
import com.ixdeza.egmobile.adapter.OABaseAdapter;
import com.ixdeza.egmobile.adapter.PullToRefreshView;
import com.ixdeza.egmobile.bean.ListItemsCacheBean;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.moa_interface.OnMoaPermissionListener;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.webservice.WebServiceUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SlidingFragmentActivity extends FragmentActivity implements SlidingActivityBase {
	/**
	 * Created in onCreate. Every sliding-menu method below forwards to it, so none of them may be
	 * called before super.onCreate has run.
	 */
	private SlidingActivityHelper mHelper;
	/**
	 * Reset to false in onCreate, onStart and onRestart and set to true in finish, so other code
	 * can tell whether this activity has been asked to finish.
	 */
	public boolean activeIsFinish=false;
	/**
	 * Selects what Refresh restores: 1 restores the header, 2 restores the footer, and any other
	 * value, including the initial 0, does nothing. It is written only through setFootOrHead.
	 */
	private int isFootORHead;
	/**
	 * In the server-driven branch of the menu listener, the tapped entry's name is compared with
	 * this value. Only when both the class and this name match does the tap just close the menu
	 * instead of reopening the screen.
	 */
	public String mainName="";
	protected void onDestroy() {
		super.onDestroy();

	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper is built and given the saved state before anything else, because
		// onPostCreate, findViewById and the content setters all use it.
		mHelper = new SlidingActivityHelper(this);
		mHelper.onCreate(savedInstanceState);
		this.activeIsFinish=false;
		// OAUtil.widthPixels is static and shared by every activity, so the screen is measured
		// only while it is still 0. Once the first activity stores the width and height, later
		// activities skip the measurement.
		if (OAUtil.widthPixels==0) {
			DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			OAUtil.heightPixels=height;
			OAUtil.widthPixels = width;
		}
	}
	protected void onStart() {
		super.onStart();
		this.activeIsFinish=false;

	}
	protected void onRestart() {
		super.onRestart();
		this.activeIsFinish=false;
	}
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Forwards to the helper after the framework's own post-create step. It relies on mHelper
	 * having been set in onCreate.
	 */
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mHelper.onPostCreate(savedInstanceState);
	}

	/**
	 * Searches the activity's own window first and asks the helper only when that search returns
	 * null. When a view with the same id exists in both, the window's view wins.
	 */
	public View findViewById(int id) {
		View v = super.findViewById(id);
		if (v != null)
			return v;
		else
			return mHelper.findViewById(id);
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mHelper.onSaveInstanceState(outState);
	}

	/**
	 * Inflating with a null parent discards any layout params on the layout's root. The overload
	 * below then always applies MATCH_PARENT in both directions.
	 */
	public void setContentView(int id) {
		setContentView(getLayoutInflater().inflate(id, null));
	}

	public void setContentView(View v) {
		setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * All three setContentView overloads end here. The view is set on the window first and only
	 * then registered with the helper as the content above the menu.
	 */
	public void setContentView(View v, ViewGroup.LayoutParams params) {
		super.setContentView(v, params);
		mHelper.registerAboveContentView(v, params);
	}

	/**
	 * Behind views are inflated the same way as content views but are handed only to the helper,
	 * never set on the window.
	 */
	public void setBehindContentView(int id) {
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}

	public void setBehindContentView(View v) {
		setBehindContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setBehindContentView(View v, ViewGroup.LayoutParams params) {
		mHelper.setBehindContentView(v, params);
	}

	/**
	 * These methods forward directly to the helper and add no logic of their own.
	 */
	public SlidingMenu getSlidingMenu() {
		return mHelper.getSlidingMenu();
	}

	public void toggle() {
		mHelper.toggle();
	}

	public void showContent() {
		mHelper.showContent();
	}

	public void showMenu() {
		mHelper.showMenu();
	}

	public void showSecondaryMenu() {
		mHelper.showSecondaryMenu();
	}

	public void setSlidingActionBarEnabled(boolean b) {
		mHelper.setSlidingActionBarEnabled(b);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The helper sees key-up events first. If it reports the event as handled, the activity's
		// default key handling is skipped.
		boolean b = mHelper.onKeyUp(keyCode, event);
		if (b) return b;
		return super.onKeyUp(keyCode, event);
	}


	/**
	 * 界面跳转
	 * @param cont 上下文
	 * @param classMark 要跳转到的界面type
	 * @param pmaas 参数可以传一个也可以传多个 （开始界面跳转);
	 */
	public void activityJump(Context cont, Class<?> classMark, HashMap<String, String> pmaas){
		// Each map entry becomes a string extra. A null or empty map starts the screen with no
		// extras.
		Intent intent = new Intent(cont, classMark);
		if(pmaas != null && pmaas.size() > 0){
			Bundle bundle = new Bundle();
			for (Map.Entry<String, String> entry : pmaas.entrySet()) {
				bundle.putString(entry.getKey(), entry.getValue());
			}
			intent.putExtras(bundle);
		}
		cont.startActivity(intent);
		// JumpType(0) runs right after startActivity because overridePendingTransition only takes
		// effect when called immediately after starting or finishing an activity. The override
		// applies to this activity even when cont is a different context.
		JumpType(0);
	}
	public void activityJumpToResult(Context cont, Class<?> classMark, HashMap<String, String> pmaas ,int requestCode ){
		// cont is used only to build the Intent. The launch always goes through this activity's
		// startActivityForResult, so the result comes back here with requestCode.
		Intent intent = new Intent(cont, classMark);
		// Unlike the other jump methods, this one also sets the ACTION_VIEW action on the Intent.
		intent.setAction(Intent.ACTION_VIEW);
		if(pmaas != null && pmaas.size() > 0){
			Bundle bundle = new Bundle();
			for (Map.Entry<String, String> entry : pmaas.entrySet()) {
				bundle.putString(entry.getKey(), entry.getValue());
			}
			intent.putExtras(bundle);
		}
		startActivityForResult(intent,requestCode);
		JumpType(0);
	}

	/**
	 * 界面跳转
	 * @param cont 上下文
	 * @param classMark 要跳转到的界面type
	 */
	public void activityJump(Context cont, Class<?> classMark){
		// Passes an empty Bundle, so the Bundle overload attaches no extras.
		activityJump(cont, classMark, new Bundle());
	}

	/**
	 * 界面跳转
	 * @param cont 上下文
	 * @param classMark 要跳转到的界面type
	 * @param key
	 * @param objs
	 */
	public void activityJump(Context cont, Class<?> classMark,String key, Object objs){
		Intent intent = new Intent(cont, classMark);
		// Only a Serializable value is attached, under the given key. A null or non-Serializable
		// objs starts the screen without any extras and without any error.
		if(objs instanceof Serializable){
			Serializable serial = (Serializable) objs;
			Bundle bundle = new Bundle();
			bundle.putSerializable(key, serial);
			intent.putExtras(bundle);
		}
		cont.startActivity(intent);
		JumpType(0);
	}
	public void activityJump(Context cont, Class<?> classMark,Bundle bundle){
		Intent intent = new Intent(cont, classMark);
		// A null bundle is allowed and simply means no extras are attached.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		cont.startActivity(intent);
		JumpType(0);
	}
	/**
	 * Reads the transition style from the private "MOASetting" preferences. action 0 is passed by
	 * every activityJump variant, and 1 is passed by finish. For example, a stored "2" with action
	 * 1 selects the push_left pair, while "2" with action 0 selects push_right. A stored value
	 * that is not an integer makes parseInt throw a NumberFormatException, which reaches the
	 * caller.
	 */
	public void JumpType(int action){
		SharedPreferences spre = getSharedPreferences("MOASetting", MODE_PRIVATE);
		String aniType = spre.getString("jumpType","");
		// A missing or empty preference becomes "-1", so a fresh install takes the default branch,
		// which leaves the system animation untouched.
		aniType = aniType.length() == 0 ? "-1" : aniType;
		int aniTypeIn = Integer.parseInt(aniType);

		// Values -1 and 0 and any unlisted number fall through without calling
		// overridePendingTransition.
		switch(aniTypeIn){
			case -1:
				//默认
				break;
			case 0:
				//没有动画
				break;
			case 1:
				//淡入淡出
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case 2:
				//加入左入右出
				//加入右入左出
				if (action == 0) {
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}else{
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				break;
			case 3:
				//加入下入上出
				//加入上入下出
				if (action == 0) {
					overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				}else{
					overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
				}
				break;
			case 4:
				//加入滑动取消
				overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
				break;
			case 5:
				//加入闪烁取消
				overridePendingTransition(R.anim.wave_scale, R.anim.my_alpha_action);
				break;
		}
	}

	public void webServiceRun(HashMap<String,String> par,String methodName,Handler handler){
		// Both short overloads pass -9999, which the five-argument method treats as "no page
		// index", so no pageCurrindex key is sent to the handler.
		webServiceRun(null, par, methodName, handler, -9999);
	}
	public void webServiceRun(String urlStr,HashMap<String,String> par,String methodName,Handler handler){
		webServiceRun(urlStr, par, methodName, handler, -9999);
	}

	/**
	 *
	 * @param par 所需要的参数数组
	 * @param methodName 接口地址
	 * @param handler 异步消息接收 handler
	 * @param pageCurrindex  用于区分是哪个列表的
	 * 			调用方式1：（webServiceRun(par, methodName, handler,-1)) （默认连接自带地址）
	 * 			调用方式1 (webServiceRun(urlStr,par,methodName,handler))(自定义链接地址)
	 * 			结果通过handler返回 			键：datasource 的String 值为json
	 *
	 */
	public void webServiceRun(final String urlStr,final HashMap<String,String> par,final String methodName,final Handler handler,final int pageCurrindex){
		// Connectivity is checked on the caller's thread before any work starts. Without an
		// active, connected network no thread is created.
		ConnectivityManager conMag = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

		TelephonyManager telManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

		NetworkInfo aNetInfo = conMag.getActiveNetworkInfo();
		// Each call with a network starts its own plain Thread, with no cancellation or queueing.
		// The message is posted to the handler whatever state the activity is in by then. The
		// handler's own looper thread processes it.
		if (aNetInfo!=null&&aNetInfo.isConnected()) {
			new Thread(){
				public void run() {
					try {
						Message message = new Message();
						Bundle bundle = new Bundle();
						String result = null;
						// A non-empty urlStr selects the overload that takes a custom address. A
						// null or empty urlStr uses the default-address overload.
						if (urlStr!=null&&urlStr.length()!=0) {//自定义连接地址的方法
							System.out.println("methodName="+methodName);
							result = WebServiceUtil.DoWebService(urlStr,SlidingFragmentActivity.this, methodName, par);
						}else{//默认连接方法
							result = WebServiceUtil.DoWebService(SlidingFragmentActivity.this, methodName, par);
						}

						// -9999 is the value that means "no index". Any other value, including -1,
						// is copied so the handler can tell which list the reply belongs to.
						if (pageCurrindex!=-9999) {
							bundle.putInt("pageCurrindex", pageCurrindex);//分类页面
						}

						// A null result, or one whose trimmed text is exactly
						// "java.lang.NullPointerException", is reported as datasource "false". Any
						// other text, empty included, is passed through unchanged as the JSON
						// payload.
						if (result == null || "java.lang.NullPointerException".equals(result.trim())) {
							//报错
							bundle.putString("datasource", "false");
						}else {
							bundle.putString("datasource", result);
						}
						message.setData(bundle);
						handler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		} else {
			// The offline reply is sent synchronously, before this method returns. Handlers
			// therefore distinguish three kinds of datasource value: "isNoNet", "false", or the
			// response text.
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("datasource", "isNoNet");
			if (pageCurrindex!=-9999) {
				bundle.putInt("pageCurrindex", pageCurrindex);//分类页面
			}
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}

	public void webServiceRun(HashMap<String,String> par,String methodName,Handler handler,int pageCurrindex){
		// Same as the four-argument call with a custom address, but always uses the default
		// address.
		webServiceRun(null, par, methodName, handler, pageCurrindex);
	}


	/**
	 *编辑状态改变
	 * @param adapter
	 * @param listOprate
	 * @param flag
	 */
	public void bianJiZHuangTai(OABaseAdapter adapter ,View listOprate,Boolean flag) {

		// The menu is closed first. Then the batch bar and the adapter flag are changed together,
		// and notifyDataSetChanged rebinds the visible rows with the new flag. Because flag is a
		// Boolean object, passing null throws when it is unboxed.
		this.showContent();//显示内容
		if(flag){//显示批量操作

			listOprate.setVisibility(View.VISIBLE);
			adapter.setFlagList(true);
		}else{//隐藏批量操作

			listOprate.setVisibility(View.GONE);
			adapter.setFlagList(false);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 上下拉刷新修复 此方法必须在类中 数值手动赋值 0为不修复，1为下拉修复，2为上拉修复
	 * @param lsView
	 */
	public void Refresh(PullToRefreshView lsView){
		// The caller must first store 1 or 2 through setFootOrHead. Each branch puts back the
		// arrow image, the pull label and the hidden progress bar for its end of the list, and
		// then sets that end's state field to 2.
		if (isFootORHead == 1) {//头部
			//布局恢复成下拉状态
			lsView.mHeaderImageView.setVisibility(View.VISIBLE);
			lsView.mHeaderImageView.setImageResource(R.drawable.public_pulltorefresh_down_default);
			//显示文字
			lsView.mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
			//隐藏动画
			lsView.mHeaderProgressBar.setVisibility(View.GONE);
			//进入普通状态
			lsView.mHeaderState = 2;
		}else if (isFootORHead == 2) {//尾部
			// Before the footer is reset, the header's top margin is set to minus its full height,
			// which moves the header up by exactly its own height.
			lsView.setHeaderTopMargin(-lsView.mHeaderViewHeight);
			//布局恢复成下拉状态
			lsView.mFooterImageView.setVisibility(View.VISIBLE);
			lsView.mFooterImageView.setImageResource(R.drawable.public_pulltorefresh_up_default);
			//显示文字
			lsView.mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
			//隐藏动画
			lsView.mFooterProgressBar.setVisibility(View.GONE);
			//进入普通状态
			lsView.mFooterState = 2;
		}
	}

	/**
	 * The value persists until it is set again, and every later Refresh call reads it.
	 */
	public void setFootOrHead(int isFootORHead) {
		this.isFootORHead = isFootORHead;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	//侧滑动作监听
	public class ListMenuOnItemClickListener implements  AdapterView.OnItemClickListener{
		/**
		 * Handles a tap on the side menu. Each case follows the same steps: if this activity
		 * already is the target screen, just close the menu; otherwise clear any list cached in
		 * ListItemsCacheBean, optionally record the jump with MoaJs.tongJiData, start the target
		 * and finish this activity. Which table drives the choice depends on whether
		 * MoaJs.mainListMethods is null.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
			// Taps on any list other than swMenu_listCaiDan are ignored.
			if (parent.getId()==R.id.swMenu_listCaiDan) {
				//这里通过是否有对相应的method来确定是主页还是相关列表
				if (MoaJs.mainListMethods==null) {
					//通过主类型表ID判断界面跳转 （主界面）
					int itemType = (Integer) MoaJs.mainListItems.get(i);
					switch (itemType) {
						// Two resource ids share one target, so either entry opens MainActivity.
						case R.string.main_moa:
						case R.string.main_mc:
							// The comparison uses the exact runtime class, so a subclass of the
							// target counts as a different screen and is relaunched.
							if (SlidingFragmentActivity.this.getClass() != MainActivity.class) {
								// The cached list is cleared only when ListItemsCacheBean
								// currently holds an activity, and always before the new screen
								// starts.
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								// Records the jump with the target class before it starts. Several
								// cases below go straight to activityJump without this step.
								MoaJs.tongJiData(SlidingFragmentActivity.this, MainActivity.class, null);
								activityJump(SlidingFragmentActivity.this, MainActivity.class);
								// finish here also applies JumpType(1) and sets activeIsFinish.
								// The return skips the rest of the listener.
								SlidingFragmentActivity.this.finish();
								return;
							} else {
								SlidingFragmentActivity.this.showContent();
							}
							break;
						case R.string.main_dwwh:
							if (SlidingFragmentActivity.this.getClass() != DanWeiWenHuaActivity.class) {
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								MoaJs.tongJiData(SlidingFragmentActivity.this, DanWeiWenHuaActivity.class, null);
								activityJump(SlidingFragmentActivity.this, DanWeiWenHuaActivity.class);
								SlidingFragmentActivity.this.finish();
								return;
							} else {
								SlidingFragmentActivity.this.showContent();
							}
							break;
						case R.string.main_txl:
							if (SlidingFragmentActivity.this.getClass() != TongXunLuNewActivity.class) {
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								MoaJs.tongJiData(SlidingFragmentActivity.this, TongXunLuNewActivity.class, null);
								activityJump(SlidingFragmentActivity.this, TongXunLuNewActivity.class);
								SlidingFragmentActivity.this.finish();
								return;
							} else {
								SlidingFragmentActivity.this.showContent();
							}
							break;
						case R.string.main_mygz:
							if (SlidingFragmentActivity.this.getClass() != WoDeGuanZhuActivity.class) {
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								MoaJs.tongJiData(SlidingFragmentActivity.this, WoDeGuanZhuActivity.class, null);
								activityJump(SlidingFragmentActivity.this, WoDeGuanZhuActivity.class);
								SlidingFragmentActivity.this.finish();
								return;
							} else {
								SlidingFragmentActivity.this.showContent();
							}
							break;
						case R.string.main_riChengAnPai:
							if (SlidingFragmentActivity.this.getClass() != RiChengGuanLiActivity.class) {
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								// An empty map is passed, so activityJump adds no extras, and
								// tongJiData receives an empty map rather than null.
								HashMap<String, String> map = new HashMap<String, String>();
								MoaJs.tongJiData(SlidingFragmentActivity.this, RiChengGuanLiActivity.class, map);
								activityJump(SlidingFragmentActivity.this, RiChengGuanLiActivity.class, map);
								SlidingFragmentActivity.this.finish();
								return;
							} else {
								SlidingFragmentActivity.this.showContent();
							}
							break;
						case R.string.main_swgl:
							if (SlidingFragmentActivity.this.getClass() != SWGLListActivity.class) {
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								MoaJs.tongJiData(SlidingFragmentActivity.this, SWGLListActivity.class, null);
								activityJump(SlidingFragmentActivity.this, SWGLListActivity.class);
								SlidingFragmentActivity.this.finish();
								return;
							} else {
								SlidingFragmentActivity.this.showContent();
							}
							break;
						case R.string.main_fwgl:
							if (SlidingFragmentActivity.this.getClass() != FWGLListActivity.class) {
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								MoaJs.tongJiData(SlidingFragmentActivity.this, FWGLListActivity.class, null);
								activityJump(SlidingFragmentActivity.this, FWGLListActivity.class);
								SlidingFragmentActivity.this.finish();
								return;
							} else {
								SlidingFragmentActivity.this.showContent();
							}
							break;
						case R.string.main_nbyj:
							if (SlidingFragmentActivity.this.getClass() != NeiBuYouJianActivity.class) {
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								MoaJs.tongJiData(SlidingFragmentActivity.this, NeiBuYouJianActivity.class, null);
								activityJump(SlidingFragmentActivity.this, NeiBuYouJianActivity.class);
								SlidingFragmentActivity.this.finish();
								return;
							} else {
								SlidingFragmentActivity.this.showContent();
							}
							break;
						case R.string.main_gg:
							if (SlidingFragmentActivity.this.getClass() != GongGaOTZActivity.class) {
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								MoaJs.tongJiData(SlidingFragmentActivity.this, GongGaOTZActivity.class, null);
								activityJump(SlidingFragmentActivity.this, GongGaOTZActivity.class);
								SlidingFragmentActivity.this.finish();
								return;
							} else {
								SlidingFragmentActivity.this.showContent();
							}
							break;
						case R.string.main_kaoQing:
							if (SlidingFragmentActivity.this.getClass() != KaoQingActivity.class) {
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								HashMap<String, String> map = new HashMap<String, String>();
								activityJump(SlidingFragmentActivity.this, KaoQingActivity.class, map);
								SlidingFragmentActivity.this.finish();
								return;
							} else {
								SlidingFragmentActivity.this.showContent();
							}
							break;
						case R.string.main_kaoQingMOA:
							if (SlidingFragmentActivity.this.getClass() != KaoQingMoaActivity.class) {
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								HashMap<String, String> map = new HashMap<String, String>();
								activityJump(SlidingFragmentActivity.this, KaoQingMoaActivity.class, map);
								SlidingFragmentActivity.this.finish();
								return;
							} else {
								SlidingFragmentActivity.this.showContent();
							}
							break;
						case R.string.main_kaoQingMOAGL:
							if (SlidingFragmentActivity.this.getClass() != KaoQingMoaGuanLiActivity.class) {
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								activityJump(SlidingFragmentActivity.this, KaoQingMoaGuanLiActivity.class);
								SlidingFragmentActivity.this.finish();
								return;
							} else {
								SlidingFragmentActivity.this.showContent();
							}
							break;
						case R.string.main_juNeiWang:
							if (SlidingFragmentActivity.this.getClass() != JuNeiWangActivity.class) {
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								HashMap<String, String> map = new HashMap<String, String>();
								// JuNeiWangActivity is started with mainClass set to
								// "ju_nei_wang".
								map.put("mainClass", "ju_nei_wang");
								activityJump(SlidingFragmentActivity.this, JuNeiWangActivity.class, map);
								SlidingFragmentActivity.this.finish();
								return;
							} else {
								SlidingFragmentActivity.this.showContent();
							}
							break;
						case R.string.main_bmwj:
							if (SlidingFragmentActivity.this.getClass() != HXBMWJActivity.class) {
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								activityJump(SlidingFragmentActivity.this, HXBMWJActivity.class);
								SlidingFragmentActivity.this.finish();
								return;
							} else {
								SlidingFragmentActivity.this.showContent();
							}
							break;
						case R.string.main_gzrz:
							if (SlidingFragmentActivity.this.getClass() != GongZuoRiZhiActivity.class) {
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								HashMap<String, String> map = new HashMap<String, String>();
								// From here on the cases end with break instead of return. Nothing
								// follows the switch, so the effect is the same.
								activityJump(SlidingFragmentActivity.this, GongZuoRiZhiActivity.class, map);
								SlidingFragmentActivity.this.finish();
							} else {
								SlidingFragmentActivity.this.showContent();
							}
							break;
						case R.string.main_zbjs:
							// GongZuoZhouBaoActivity serves two entries that differ only by the
							// kaoQingFlag extra. A matching class with a different or missing flag
							// is still relaunched. For example, if this screen was opened with
							// "2", tapping this entry restarts it with "1".
							if (SlidingFragmentActivity.this.getClass() != GongZuoZhouBaoActivity.class
									|| !"1".equals(getIntent().getStringExtra("kaoQingFlag"))) {
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								HashMap<String, String> m = new HashMap<String, String>();
								m.put("kaoQingFlag", "1");
								activityJump(SlidingFragmentActivity.this, GongZuoZhouBaoActivity.class, m);
								SlidingFragmentActivity.this.finish();
							} else {
								SlidingFragmentActivity.this.showContent();
							}
							break;
						case R.string.main_ybzj:
							if (SlidingFragmentActivity.this.getClass() != GongZuoZhouBaoActivity.class
									|| !"2".equals(getIntent().getStringExtra("kaoQingFlag"))) {
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								HashMap<String, String> m = new HashMap<String, String>();
								m.put("kaoQingFlag", "2");
								activityJump(SlidingFragmentActivity.this, GongZuoZhouBaoActivity.class, m);
								SlidingFragmentActivity.this.finish();
							} else {
								SlidingFragmentActivity.this.showContent();
							}
							break;
						case R.string.main_shengChanJianGuan:
							if (SlidingFragmentActivity.this.getClass() != MainAnJian_SCJGActivity.class) {
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								activityJump(SlidingFragmentActivity.this, MainAnJian_SCJGActivity.class);
								SlidingFragmentActivity.this.finish();
							} else {
								SlidingFragmentActivity.this.showContent();
							}
							break;
						// The web entries share ZHSJWebViewActivity and are told apart by their start page.
						case R.string.main_wenJianChaKan:
						case R.string.main_qiYeChaXun:
						case R.string.main_jianChaDengji:
						case R.string.main_jianChaGuanli:
						case R.string.main_qiYeXinXiChaXun:
							// Only the five ids above reach this case, so the last arm of the
							// conditional always means main_qiYeXinXiChaXun. The start address is
							// the zhsj_webSertviceUrl resource followed by the path for the tapped
							// entry.
							String urlStart = getResources().getString(R.string.zhsj_webSertviceUrl)
									+ (itemType == R.string.main_wenJianChaKan ? "/SPSCJG/WJFB/list.aspx"
									: itemType == R.string.main_qiYeChaXun ? "/SPSCJG/QYDACX/list.aspx"
									: itemType == R.string.main_jianChaDengji ? "/SPSCJG/JCDJ/JCDJ_Add.aspx"
									: itemType == R.string.main_jianChaGuanli ? "/SPSCJG/JCGL/list.aspx"
									: "/QYXXCX/QYXXCX/QYXXCX_Search.aspx");
							// The full start address is compared with the current Intent's
							// urlStart. Switching between two of these entries therefore
							// relaunches the same activity class with a new address.
							if (SlidingFragmentActivity.this.getClass() != ZHSJWebViewActivity.class
									|| !urlStart.equals(getIntent().getStringExtra("urlStart"))) {
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("urlStart", urlStart);
								activityJump(SlidingFragmentActivity.this, ZHSJWebViewActivity.class, map);
								SlidingFragmentActivity.this.finish();
							} else {
								SlidingFragmentActivity.this.showContent();
							}
							break;
						case R.string.main_daiBanWJ:
							if (SlidingFragmentActivity.this.getClass() != DaiBanWenJianActivity.class) {
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								MoaJs.tongJiData(SlidingFragmentActivity.this, DaiBanWenJianActivity.class, null);
								activityJump(SlidingFragmentActivity.this, DaiBanWenJianActivity.class);
								SlidingFragmentActivity.this.finish();
							} else {
								SlidingFragmentActivity.this.showContent();
							}
							break;
						case R.string.main_zaiBanWJ:
							if (SlidingFragmentActivity.this.getClass() != ZaiBanWenJianActivity.class) {
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								MoaJs.tongJiData(SlidingFragmentActivity.this, ZaiBanWenJianActivity.class, null);
								activityJump(SlidingFragmentActivity.this, ZaiBanWenJianActivity.class);
								SlidingFragmentActivity.this.finish();
							} else {
								SlidingFragmentActivity.this.showContent();
							}
							break;
						case R.string.main_yiBanWJ:
							if (SlidingFragmentActivity.this.getClass() != BanJieWenJianActivity.class) {
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								MoaJs.tongJiData(SlidingFragmentActivity.this, BanJieWenJianActivity.class, null);
								activityJump(SlidingFragmentActivity.this, BanJieWenJianActivity.class);
								SlidingFragmentActivity.this.finish();
							} else {
								SlidingFragmentActivity.this.showContent();
							}
							break;
						case R.string.main_fqlc:
							// InitiateProcessActivity serves both this entry and main_lcgl, which
							// are told apart by its isInitiateProcessClass field. This entry stays
							// on the current screen only when that field is true. Any other
							// current screen is replaced and relaunched with mainClass
							// "initiate_process".
							if (SlidingFragmentActivity.this.getClass() == InitiateProcessActivity.class){
								if(((InitiateProcessActivity)SlidingFragmentActivity.this).isInitiateProcessClass) {
									SlidingFragmentActivity.this.showContent();
									return;
								}
							}
							if (ListItemsCacheBean.getActivity() != null) {
								ListItemsCacheBean.clearActivityList();
							}
							HashMap<String, String> initiateProcessPar = new HashMap<>();
							initiateProcessPar.put("mainClass", "initiate_process");
							MoaJs.tongJiData(SlidingFragmentActivity.this, InitiateProcessActivity.class, initiateProcessPar);
							activityJump(SlidingFragmentActivity.this, InitiateProcessActivity.class, initiateProcessPar);
							SlidingFragmentActivity.this.finish();
							break;
						case R.string.main_lcgl:
							// The mirror of the previous case: the current screen is kept only
							// when isInitiateProcessClass is false. Otherwise the activity is
							// relaunched with mainClass "process_management".
							if (SlidingFragmentActivity.this.getClass() == InitiateProcessActivity.class){
								if(!((InitiateProcessActivity)SlidingFragmentActivity.this).isInitiateProcessClass) {
									SlidingFragmentActivity.this.showContent();
									return;
								}
							}
							if (ListItemsCacheBean.getActivity() != null) {
								ListItemsCacheBean.clearActivityList();
							}
							HashMap<String, String> processManagementPar = new HashMap<>();
							processManagementPar.put("mainClass", "process_management");
							MoaJs.tongJiData(SlidingFragmentActivity.this, InitiateProcessActivity.class, processManagementPar);
							activityJump(SlidingFragmentActivity.this, InitiateProcessActivity.class, processManagementPar);
							SlidingFragmentActivity.this.finish();
							break;
						default:
							break;
					}
				}else{
					//有相应信息（就用相关参数来判断传递）
					String methodStr = MoaJs.mainListMethodList.get(i);
					String nameStr = (String) MoaJs.mainListItems.get(i);
					HashMap<String, String> tongJiFile = MoaJs.mainListMethods.get(nameStr);//取数据
					// A method key not listed here matches no case, so nothing happens and the
					// menu stays open. A null key makes the String switch throw a
					// NullPointerException.
					switch (methodStr) {
						case "main":
							if (SlidingFragmentActivity.this.getClass() != MainActivity.class) {
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								MoaJs.tongJiData(SlidingFragmentActivity.this, MainActivity.class, null);
								activityJump(SlidingFragmentActivity.this, MainActivity.class);
								SlidingFragmentActivity.this.finish();
								return;
							} else {
								SlidingFragmentActivity.this.showContent();
							}
							break;
						case "swgl":
							// The current screen is kept only when both the class and the entry
							// name match. This way, two entries that share a method key but carry
							// different extras each relaunch the list.
							if (SlidingFragmentActivity.this.getClass() != SWGLListActivity.class || !nameStr.equals(mainName)) {
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								MoaJs.tongJiData(SlidingFragmentActivity.this, SWGLListActivity.class, null);
								activityJump(SlidingFragmentActivity.this, SWGLListActivity.class, tongJiFile);
								SlidingFragmentActivity.this.finish();
								return;
							} else {
								SlidingFragmentActivity.this.showContent();
							}
							break;
						case "fwgl":
							if (SlidingFragmentActivity.this.getClass() != FWGLListActivity.class || !nameStr.equals(mainName)) {
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								MoaJs.tongJiData(SlidingFragmentActivity.this, FWGLListActivity.class, null);
								activityJump(SlidingFragmentActivity.this, FWGLListActivity.class, tongJiFile);
								SlidingFragmentActivity.this.finish();
								return;
							} else {
								SlidingFragmentActivity.this.showContent();
							}
							break;
						case "nbgyj":
							if (SlidingFragmentActivity.this.getClass() != NeiBuYouJianActivity.class || !nameStr.equals(mainName)) {
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								MoaJs.tongJiData(SlidingFragmentActivity.this, NeiBuYouJianActivity.class, null);
								activityJump(SlidingFragmentActivity.this, NeiBuYouJianActivity.class, tongJiFile);
								SlidingFragmentActivity.this.finish();
								return;
							} else {
								SlidingFragmentActivity.this.showContent();
							}
							break;
						case "Blzx_DB":
							if (SlidingFragmentActivity.this.getClass() != DaiBanWenJianActivity.class || !nameStr.equals(mainName)) {
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								MoaJs.tongJiData(SlidingFragmentActivity.this, DaiBanWenJianActivity.class, null);
								activityJump(SlidingFragmentActivity.this, DaiBanWenJianActivity.class, tongJiFile);
								SlidingFragmentActivity.this.finish();
								return;
							} else {
								SlidingFragmentActivity.this.showContent();
							}
							break;
						case "Blzx_ZB":
							if (SlidingFragmentActivity.this.getClass() != ZaiBanWenJianActivity.class || !nameStr.equals(mainName)) {
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								MoaJs.tongJiData(SlidingFragmentActivity.this, ZaiBanWenJianActivity.class, null);
								activityJump(SlidingFragmentActivity.this, ZaiBanWenJianActivity.class, tongJiFile);
								SlidingFragmentActivity.this.finish();
								return;
							} else {
								SlidingFragmentActivity.this.showContent();
							}
							break;
						case "Blzx_BJ":
							if (SlidingFragmentActivity.this.getClass() != BanJieWenJianActivity.class || !nameStr.equals(mainName)) {
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								MoaJs.tongJiData(SlidingFragmentActivity.this, BanJieWenJianActivity.class, null);
								activityJump(SlidingFragmentActivity.this, BanJieWenJianActivity.class, tongJiFile);
								SlidingFragmentActivity.this.finish();
								return;
							} else {
								SlidingFragmentActivity.this.showContent();
							}
							break;
						case "gg":
							if (SlidingFragmentActivity.this.getClass() != GongGaOTZActivity.class || !nameStr.equals(mainName)) {
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								// From this case on, tongJiData receives the entry's extras. The
								// cases above pass null instead.
								MoaJs.tongJiData(SlidingFragmentActivity.this, GongGaOTZActivity.class, tongJiFile);
								activityJump(SlidingFragmentActivity.this, GongGaOTZActivity.class, tongJiFile);
								SlidingFragmentActivity.this.finish();
								return;
							} else {
								SlidingFragmentActivity.this.showContent();
							}
							break;
						case "dwwh":
							if (SlidingFragmentActivity.this.getClass() != DanWeiWenHuaActivity.class || !nameStr.equals(mainName)) {
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								MoaJs.tongJiData(SlidingFragmentActivity.this, DanWeiWenHuaActivity.class, tongJiFile);
								activityJump(SlidingFragmentActivity.this, DanWeiWenHuaActivity.class, tongJiFile);
								SlidingFragmentActivity.this.finish();
								return;
							} else {
								SlidingFragmentActivity.this.showContent();
							}
							break;
						case "grgz":
							if (SlidingFragmentActivity.this.getClass() != WoDeGuanZhuActivity.class || !nameStr.equals(mainName)) {
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								MoaJs.tongJiData(SlidingFragmentActivity.this, WoDeGuanZhuActivity.class, tongJiFile);
								activityJump(SlidingFragmentActivity.this, WoDeGuanZhuActivity.class, tongJiFile);
								SlidingFragmentActivity.this.finish();
								return;
							} else {
								SlidingFragmentActivity.this.showContent();
							}
							break;
						case "txl":
							if (SlidingFragmentActivity.this.getClass() != TongXunLuNewActivity.class || !nameStr.equals(mainName)) {
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								MoaJs.tongJiData(SlidingFragmentActivity.this, TongXunLuNewActivity.class, tongJiFile);
								activityJump(SlidingFragmentActivity.this, TongXunLuNewActivity.class, tongJiFile);
								SlidingFragmentActivity.this.finish();
								return;
							} else {
								SlidingFragmentActivity.this.showContent();
							}
							break;
						case "lcgl":
							// The "lcgl" and "fqlc" keys target the same class and rely only on
							// the entry name to decide whether to relaunch.
							if (SlidingFragmentActivity.this.getClass() != InitiateProcessActivity.class || !nameStr.equals(mainName)) {
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								MoaJs.tongJiData(SlidingFragmentActivity.this, InitiateProcessActivity.class, tongJiFile);
								activityJump(SlidingFragmentActivity.this, InitiateProcessActivity.class, tongJiFile);
								SlidingFragmentActivity.this.finish();
								return;
							} else {
								SlidingFragmentActivity.this.showContent();
							}
							break;
						case "fqlc":
							if (SlidingFragmentActivity.this.getClass() != InitiateProcessActivity.class || !nameStr.equals(mainName)) {
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								MoaJs.tongJiData(SlidingFragmentActivity.this, InitiateProcessActivity.class, tongJiFile);
								activityJump(SlidingFragmentActivity.this, InitiateProcessActivity.class, tongJiFile);
								SlidingFragmentActivity.this.finish();
								return;
							} else {
								SlidingFragmentActivity.this.showContent();
							}
							break;
						case "grrc":
							if (SlidingFragmentActivity.this.getClass() != RiChengGuanLiActivity.class || !nameStr.equals(mainName)) {
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								MoaJs.tongJiData(SlidingFragmentActivity.this, RiChengGuanLiActivity.class, tongJiFile);
								activityJump(SlidingFragmentActivity.this, RiChengGuanLiActivity.class, tongJiFile);
								SlidingFragmentActivity.this.finish();
								return;
							} else {
								SlidingFragmentActivity.this.showContent();
							}
							break;
						case "gnw":
							// This entry skips tongJiData and only passes the extras to the new
							// screen.
							if (SlidingFragmentActivity.this.getClass() != JuNeiWangActivity.class|| !nameStr.equals(mainName)) {
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								activityJump(SlidingFragmentActivity.this, JuNeiWangActivity.class, tongJiFile);
								SlidingFragmentActivity.this.finish();
								return;
							} else {
								SlidingFragmentActivity.this.showContent();
							}
							break;
						case "zdlclb":
							// Last case: after finish the return leaves the listener, and a
							// matching screen just closes the menu.
							if(SlidingFragmentActivity.this.getClass() != ProcessManagementActivity.class || !nameStr.equals(mainName)) {
								if (ListItemsCacheBean.getActivity() != null) {
									ListItemsCacheBean.clearActivityList();
								}
								MoaJs.tongJiData(SlidingFragmentActivity.this, ProcessManagementActivity.class, tongJiFile);
								activityJump(SlidingFragmentActivity.this, ProcessManagementActivity.class, tongJiFile);
								SlidingFragmentActivity.this.finish();
								return;
							} else {
								SlidingFragmentActivity.this.showContent();
							}
					}
				}
			}
		}
	}

	@Override
	public void finish() {
		// JumpType(1) must follow super.finish immediately so its overridePendingTransition
		// applies to this exit. The flag is set afterwards, so anything that checks it sees the
		// activity as finishing.
		super.finish();
		JumpType(1);
		this.activeIsFinish=true;
	}


	/**
	 * Every request made through requestPermission uses this code. onRequestPermissionsResult
	 * consumes results for this code and passes all other codes to the superclass.
	 */
	public static final	int PERMISSIONS_REQUEST = 0;  //请求标记码
	/**
	 * Only one listener is held. Calling requestPermission again before the system answers
	 * replaces it, so only the latest caller is notified.
	 */
	private OnMoaPermissionListener activitylistener;  //监听


	/**
	 * Checks the permissions in order and stops at the first one not granted. If all are granted,
	 * or the array is empty, the listener is called synchronously here. Otherwise the whole array,
	 * including permissions already granted, goes to the system dialog, and the listener waits for
	 * onRequestPermissionsResult.
	 */
	public void requestPermission(String[] permissions, OnMoaPermissionListener syPermissionlistener) {
		this.activitylistener = syPermissionlistener;
		boolean isallPremission = true;
		for (int i = 0; i < permissions.length; i++) {
			//检查是否缺少权限
			if (ActivityCompat.checkSelfPermission(this, permissions[i]) !=
					PackageManager.PERMISSION_GRANTED) {
				isallPremission = false;
				break;
			}
		}
		if (!isallPremission) { //缺少权限时, 进入权限配置页面
			requestContactsPermissions(permissions);
		} else {
			syPermissionlistener.permissionGranted();
		}
	}


	/**
	 * 判断用户是否拒绝过这个权限申请
	 */
	private boolean requestShowRequestPermission(String[] permissionsarray) {
		// Returns true as soon as any permission in the array should show a rationale, and false
		// for an empty array.
		boolean isNeedShow = false;
		for (int i = 0; i < permissionsarray.length; i++) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsarray[i])) {
				isNeedShow = true;
				break;
			}
		}
		return isNeedShow;
	}

	/**
	 * Whichever way the rationale check goes, the whole array is requested under
	 * PERMISSIONS_REQUEST, so the answer always arrives in onRequestPermissionsResult below.
	 */
	private void requestContactsPermissions(String[] permissionsarray) {
		if (requestShowRequestPermission(permissionsarray)) {
			ActivityCompat.requestPermissions(this, permissionsarray, PERMISSIONS_REQUEST);
		} else {
			ActivityCompat.requestPermissions(this, permissionsarray, PERMISSIONS_REQUEST);
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The loop stops at the first denied permission and shows one toast chosen by that
		// permission's name. The listener is called only when nothing was denied, and a denial
		// leaves it uncalled. An empty grantResults array also leaves isallgranted true.
		if (requestCode == PERMISSIONS_REQUEST) {
			boolean isallgranted = true;
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {   //是否被拒绝
					isallgranted = false;

					// Only the first denied permission is named in the toast, because the loop
					// breaks after it. Any permission not listed here gets the generic message.
					if (permissions[i].equals("android.permission.ACCESS_FINE_LOCATION")) {
						Toast.makeText(this, "因位置权限未开启，有功能尚无法使用，请去设置中开启", Toast.LENGTH_LONG).show();
					} else if (permissions[i].equals("android.permission.CAMERA")) {
						Toast.makeText(this, "因相机权限未开启，有功能尚无法使用，请去设置中开启", Toast.LENGTH_LONG).show();
					} else if (permissions[i].equals("android.permission.READ_EXTERNAL_STORAGE")) {
						Toast.makeText(this, "因存储权限未开启，有功能尚无法使用，请去设置中开启", Toast.LENGTH_LONG).show();
					} else if (permissions[i].equals("android.permission.READ_PHONE_STATE")) {
						Toast.makeText(this, "因使用电话权限未开启，有功能尚无法使用，请去设置中开启", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(this, "因部分权限未开启，有功能尚无法使用，请去设置中开启", Toast.LENGTH_LONG).show();
					}
					break;
				}
			}
			if (isallgranted) {
				activitylistener.permissionGranted();
			}
		} else {
			// Results for other request codes go to the superclass, so requests made elsewhere
			// with their own codes still reach their handlers.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}



}
