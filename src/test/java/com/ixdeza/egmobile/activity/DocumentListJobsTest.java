/*
 * Drives the document list screens as a user would, against the MOA test server. Each test logs in
 * to the main screen and opens a list with the intent its tile or opener sends. It then waits for
 * the list call the server logged and checks the rows, the parameters of later calls and the
 * screen a tapped row starts. The private helpers turn drags, taps and slides into raw touch
 * events on the views and idle the main looper for fixed times so posted work has run. Rows are
 * read only after scrolling them into view, and a tapped row's data is read back from
 * FormInfoListJsonBean.
 */
package com.ixdeza.egmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdeza.egmobile.JobTest;
import com.ixdeza.egmobile.adapter.PullToRefreshView;
import com.ixdeza.egmobile.bean.FormInfoListJsonBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The document lists (待办, 在办, 已办, 我的关注, 发文管理, 收文管理) against the stand-in's lists.json. */
public class DocumentListJobsTest extends JobTest {

	// ---- helpers: the gestures and taps a person makes ----

	private static void touch(View v, int action, int x, int y) {
		// Down time and event time are both the current uptime, so each event is dispatched as
		// fresh; the obtained event is recycled once the view has handled it.
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Drags the pull view by dy (down > 0: refresh, up < 0: next page), releases it and waits for the call. */
	private static void pull(PullToRefreshView v, int dy) {
		// Scrolls any ListView child to its last row for an upward drag or its first row for a
		// downward one, so the list sits at the end the drag pulls from; the 50 ms idle lets that
		// scroll lay out.
		for (int i = 0; i < v.getChildCount(); i++) {
			if (v.getChildAt(i) instanceof ListView) {
				ListView list = (ListView) v.getChildAt(i);
				list.setSelection(dy < 0 ? list.getCount() - 1 : 0);
				idleFor(50);
			}
		}
		// The finger goes down at mid-height, moves a tenth of dy and then all of dy, and lifts
		// there; with dy -900 and height 1000 it goes from y 500 to 410 to -400.
		int y = v.getHeight() / 2;
		touch(v, MotionEvent.ACTION_DOWN, 50, y);
		touch(v, MotionEvent.ACTION_MOVE, 50, y + dy / 10);
		touch(v, MotionEvent.ACTION_MOVE, 50, y + dy);
		touch(v, MotionEvent.ACTION_UP, 50, y + dy);
		// 600 ms covers what the pull view posts on release, including its 200 ms refresh wait.
		idleFor(600);
	}

	/**
	 * Scrolls pos into view and returns its child view: ListView children are indexed from the
	 * first visible position, so with position 2 first on screen, row 3 is child 1; the idles
	 * before and after let pending layout run so the child exists.
	 */
	private static View row(ListView list, int pos) {
		idleFor(50);
		list.setSelection(pos);
		idleFor(50);
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	/** A finger tap on a row (down, up). */
	private static void tap(ListView list, int pos) {
		// Touches a third of the way across the row at its vertical middle, in the list's own
		// coordinates, so the list's touch handling decides which row was hit; the 500 ms idle
		// lets the click's posted work and any screen start run.
		View r = row(list, pos);
		int x = r.getWidth() / 3;
		int y = r.getTop() + r.getHeight() / 2;
		touch(list, MotionEvent.ACTION_DOWN, x, y);
		touch(list, MotionEvent.ACTION_UP, x, y);
		idleFor(500);
	}

	/** Slides a row to the left until its delete panel shows. */
	private static void slide(ListView list, int pos) {
		// Starts 10 px inside the row's right edge, moves left 60 px five times and lifts 300 px
		// left of the start; on a 480 px-wide row the finger goes from x 470 to 170.
		View r = row(list, pos);
		int y = r.getTop() + r.getHeight() / 2;
		int x = r.getWidth() - 10;
		touch(list, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 5; i++) {
			touch(list, MotionEvent.ACTION_MOVE, x - i * 60, y);
		}
		touch(list, MotionEvent.ACTION_UP, x - 300, y);
		idleFor(500);
	}

	/**
	 * The cast to T is unchecked, so a view of the wrong type fails with ClassCastException where
	 * the caller assigns it, not here.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends View> T find(Activity a, int id) {
		return (T) a.findViewById(id);
	}

	/**
	 * The 50 ms idle lets what the click posts to the main looper run before the caller's next
	 * step.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idleFor(50);
	}

	/** Opens the query dialog from the title's search icon, fills its fields and presses 查询. */
	private static AlertDialog query(Activity a, int[] ids, String... texts) {
		// The query dialog is taken as the latest dialog shown after the search icon's click; ids
		// and texts pair by index, so texts needs at least as many entries as ids.
		click(a, R.id.title_rightImage);
		AlertDialog d = latestDialog();
		for (int i = 0; i < ids.length; i++) {
			((EditText) d.findViewById(ids[i])).setText(texts[i]);
		}
		// press idles the main looper after the click, so the dialog's positive handler has run
		// when this returns; the dialog is returned for callers that read its fields afterwards.
		press(d, DialogInterface.BUTTON_POSITIVE);
		return d;
	}

	/**
	 * Rows off screen have no child view, so the cell is read through row, which scrolls to the
	 * position first.
	 */
	private static String text(ListView list, int pos, int id) {
		return text(row(list, pos), id);
	}

	/**
	 * The JSON of the row last opened, as the list put it into FormInfoListJsonBean before
	 * starting the next screen; the tests compare its xxid, gzlid and other keys with the row that
	 * was tapped.
	 */
	private static JSONObject handedOn() {
		return FormInfoListJsonBean.getFormInfoBean(null).getJoItem();
	}

	/**
	 * An intent for the list screen with an empty Bundle of extras, so the screen gets an extras
	 * object with no values in it, as the tests expect from a tile.
	 */
	private static Intent tile(Activity from, Class<?> screen) {
		return new Intent(from, screen).putExtras(new android.os.Bundle());
	}

	/**
	 * getNextStartedActivity removes the intent from the shadow's queue, so successive calls see
	 * successive starts; null when nothing was started.
	 */
	private static String next(Activity a) {
		Intent i = started(a);
		return i == null ? null : i.getComponent().getClassName();
	}

	// ---- jobs ----

	@Test
	public void pendingListShowsUrgentRedAndPagesWithPulls() throws Exception {
		MainActivity main = logInToMain();
		DaiBanWenJianActivity a = open(DaiBanWenJianActivity.class, tile(main, DaiBanWenJianActivity.class));
		// The first call asks for page 0 with an empty title and the user's ids; the server's
		// reply fills four rows.
		assertSent(waitForCall("Blzx_ToDo"), "bt=", "yhid=u1", "pIndex=0", "dwid=w1");
		ListView list = find(a, R.id.daiBanWJ_list);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("李四", text(list, 0, R.id.daiBanWJ_fsr));
		// The title cell shows the title followed by a bracketed date written in full-width digits
		// and dashes.
		assertEquals("关于春季防火的通知[２０２４－０３－０１]", text(list, 0, R.id.daiBanWJ_bt));
		assertEquals(0xffff0000, ((TextView) row(list, 0).findViewById(R.id.daiBanWJ_item_hj)).getCurrentTextColor());
		assertEquals(0xff9ebebe, ((TextView) row(list, 1).findViewById(R.id.daiBanWJ_item_hj)).getCurrentTextColor());
		assertEquals(0xffff0000, ((TextView) row(list, 2).findViewById(R.id.daiBanWJ_item_hj)).getCurrentTextColor());

		PullToRefreshView pullView = find(a, R.id.daiBanWenJianList_pull_refresh_view);
		// A 900 px drag up asks for page 1 and appends its two rows, 4 + 2 = 6; the drag down then
		// asks for page 0 again and the list drops back to four rows, so a refresh replaces the
		// rows instead of adding to them.
		pull(pullView, -900);
		waitForCalls("Blzx_ToDo", 2);
		assertSent(calls("Blzx_ToDo").get(1), "pIndex=1");
		assertEquals(6, list.getAdapter().getCount());
		pull(pullView, 900);
		waitForCalls("Blzx_ToDo", 3);
		assertSent(calls("Blzx_ToDo").get(2), "pIndex=0");
		assertEquals(4, list.getAdapter().getCount());
	}

	@Test
	public void pendingBatchCompleteSendsTheCheckedRowsThatMayBeCompleted() throws Exception {
		MainActivity main = logInToMain();
		DaiBanWenJianActivity a = open(DaiBanWenJianActivity.class, tile(main, DaiBanWenJianActivity.class));
		waitForCall("Blzx_ToDo");
		ListView list = find(a, R.id.daiBanWJ_list);
		// A long click turns on edit mode, shown by the visible delete title bar; from then on,
		// taps on rows check them instead of opening them.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		assertEquals(View.VISIBLE, find(a, R.id.shanchuTitle).getVisibility());
		tap(list, 0);
		tap(list, 2); // 特急 row: kbl false
		tap(list, 3);
		assertTrue(((CheckBox) row(list, 0).findViewById(R.id.daiBanWJ_check)).isChecked());
		click(a, R.id.titel_text2);
		String sent = waitForCall("Blzx_DB_Plbl");
		// Rows 0, 2 and 3 are checked, but only rows 0 and 3 are sent, so xxid, gzlid, bzh and
		// bywmc each carry two values joined by | in row order.
		assertSent(sent, "xxid=x1|x4", "gzlid=l1|l4", "bzh=2|2", "bywmc=sw|Zdylc", "yhid=u1", "xm=张三", "dwid=w1");
		// After the batch call succeeds, the list is fetched again, a toast confirms it and edit
		// mode ends.
		waitForCalls("Blzx_ToDo", 2);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, find(a, R.id.shanchuTitle).getVisibility());
	}

	@Test
	public void pendingRowOpensItsScreenByType() throws Exception {
		MainActivity main = logInToMain();
		DaiBanWenJianActivity a = open(DaiBanWenJianActivity.class, tile(main, DaiBanWenJianActivity.class));
		waitForCall("Blzx_ToDo");
		ListView list = find(a, R.id.daiBanWJ_list);
		tap(list, 0);
		// Row 0 opens FormInfoActivity with no falgForm extra; rows 1 and 2 start screens whose
		// falgForm is gonggaoTZ and danWeiWenHua, and row 3 opens InitiateProcessFromInfoActivity.
		Intent sw = started(a);
		assertEquals(FormInfoActivity.class.getName(), sw.getComponent().getClassName());
		assertNull(sw.getStringExtra("falgForm"));
		assertEquals("x1", handedOn().getString("xxid"));
		tap(list, 1);
		assertEquals("gonggaoTZ", started(a).getStringExtra("falgForm"));
		tap(list, 2);
		assertEquals("danWeiWenHua", started(a).getStringExtra("falgForm"));
		assertEquals("x3", handedOn().getString("xxid"));
		tap(list, 3);
		assertEquals(InitiateProcessFromInfoActivity.class.getName(), next(a));
		// For the process screen, the handed-on JSON is marked editable with className FromBanLi,
		// and ListItemsCacheBean keeps this list screen.
		JSONObject zd = handedOn();
		assertEquals("x4", zd.getString("xxid"));
		assertTrue(zd.getBoolean("isEdit"));
		assertEquals("FromBanLi", zd.getString("className"));
		assertEquals(a, com.ixdeza.egmobile.bean.ListItemsCacheBean.getActivity());
	}

	@Test
	public void inProgressListOpensRowsByBywmc() throws Exception {
		MainActivity main = logInToMain();
		ZaiBanWenJianActivity a = open(ZaiBanWenJianActivity.class, tile(main, ZaiBanWenJianActivity.class));
		// 在办 reuses the 待办 list ids but sends Blzx_ZB; its three rows open FormInfoActivity, a
		// gonggaoTZ screen and InitiateProcessFromInfoActivity in turn.
		assertSent(waitForCall("Blzx_ZB"), "bt=", "yhid=u1", "pIndex=0");
		ListView list = find(a, R.id.daiBanWJ_list);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("收文办理", text(list, 0, R.id.zaiBanWenJian_right));
		tap(list, 0);
		assertEquals(FormInfoActivity.class.getName(), next(a));
		assertEquals("z1", handedOn().getString("xxid"));
		tap(list, 1);
		assertEquals("gonggaoTZ", started(a).getStringExtra("falgForm"));
		tap(list, 2);
		assertEquals(InitiateProcessFromInfoActivity.class.getName(), next(a));
		assertEquals("FromBanLi", handedOn().getString("className"));
		// Page 1 brings the list from three to five rows, and the row at position 3 is the one
		// whose tap must start nothing and show the daiBanWJNOToast text.
		pull((PullToRefreshView) find(a, R.id.daiBanWenJianList_pull_refresh_view), -900);
		waitFor(() -> list.getAdapter().getCount() == 5);
		tap(list, 3); // bywmc ""
		assertNull(started(a));
		assertEquals(text(R.string.daiBanWJNOToast), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void finishedListDeletesCheckedRowsAndASlidRow() throws Exception {
		MainActivity main = logInToMain();
		BanJieWenJianActivity a = open(BanJieWenJianActivity.class, tile(main, BanJieWenJianActivity.class));
		assertSent(waitForCall("Blzx_BJ"), "bt=", "yhid=u1", "pIndex=0");
		ListView list = find(a, R.id.sideslip_list);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("2024-02-11 16:00:00", text(list, 0, R.id.BanJieWenJian_right));
		tap(list, 0);
		assertEquals(FormInfoActivity.class.getName(), next(a));
		assertEquals("b1", handedOn().getString("xxid"));

		// Sliding row 1 shows its delete panel, and a click on its holder sends Blzx_BJ_Sc with
		// that row's xxid b2; the list then shrinks from 3 to 2 and 出差审批 moves up to position 1.
		slide(list, 1);
		ViewGroup holder = row(list, 1).findViewById(R.id.holder);
		holder.performClick();
		assertSent(waitForCall("Blzx_BJ_Sc"), "yhid=u1", "xxid=b2");
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("出差审批", text(list, 1, R.id.BanJieWenJian_bt));

		// A down event on row 0 comes before the long click, as a finger would give. Rows 0 and 1
		// are then checked, and the title's delete sends their xxids joined as b1|b3, since b2 is
		// already gone.
		touch(list, MotionEvent.ACTION_DOWN, 10, row(list, 0).getTop() + 5);
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		tap(list, 0);
		tap(list, 1);
		click(a, R.id.titel_text2);
		waitForCalls("Blzx_BJ_Sc", 2);
		assertSent(calls("Blzx_BJ_Sc").get(1), "xxid=b1|b3");
		// After the batch delete, the list is fetched a second time and the delete title bar is
		// hidden again.
		waitForCalls("Blzx_BJ", 2);
		assertEquals(View.GONE, find(a, R.id.sideslip_shanchuTitle).getVisibility());
	}

	@Test
	public void followedListOpensByCategoryUnfollowsAndTakesTheItemsAnswer() throws Exception {
		MainActivity main = logInToMain();
		WoDeGuanZhuActivity a = open(WoDeGuanZhuActivity.class, tile(main, WoDeGuanZhuActivity.class));
		// The followed list asks for every category (lb=all) from page 0, with the user and unit
		// ids.
		assertSent(waitForCall("Gz"), "bt=", "lb=all", "yhid=u1", "dwid=w1", "pIndex=0");
		ListView list = find(a, R.id.sideslip_list);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("公告通知", text(list, 0, R.id.myGuanZhu_lb));
		assertEquals("2024-01-21 10:00:00", text(list, 0, R.id.myGuanZhu_sj));

		tap(list, 0);
		// The notice row is started for a result, with fromClass WoDeGuanZhu and its position as
		// the string "0"; the item's result later names the row to change by that position.
		Intent gg = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(GongGaoTZFormInfoActivity.class.getName(), gg.getComponent().getClassName());
		assertEquals("WoDeGuanZhu", gg.getStringExtra("fromClass"));
		assertEquals("0", gg.getStringExtra("pos"));
		assertEquals("x11", handedOn().getString("xxid"));
		assertEquals("g11", handedOn().getString("id"));
		// The 收文 row at position 1 opens FormInfoActivity and row 2 opens
		// InitiateProcessFromInfoActivity; both hand on gzlid and xxid.
		tap(list, 1);
		Intent swIntent = started(a);
		assertEquals(FormInfoActivity.class.getName(), swIntent.getComponent().getClassName());
		JSONObject sw = handedOn();
		assertEquals("l2", sw.getString("gzlid"));
		assertEquals("x12", sw.getString("xxid"));
		tap(list, 2);
		assertEquals(InitiateProcessFromInfoActivity.class.getName(), next(a));
		assertEquals("l3", handedOn().getString("gzlid"));
		assertEquals("x13", handedOn().getString("xxid"));

		// the opened item answers that it is no longer followed: its row goes
		shadowOf(a).receiveResult(swIntent, Activity.RESULT_OK,
				new Intent().putExtra("isGuanZhu", false).putExtra("pos", 1));
		// The RESULT_OK with isGuanZhu false and pos 1 removes row 1 from the adapter, so the
		// former row 2, 会议室预约, becomes row 1.
		idleFor(50);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("会议室预约", text(list, 1, R.id.myGuanZhu_bt));

		// The slide delete sends Gzsc with that row's follow id and title, plus the user's name
		// and unit.
		slide(list, 1);
		((ViewGroup) row(list, 1).findViewById(R.id.holder)).performClick();
		assertSent(waitForCall("Gzsc"), "idlist=gz3", "xm=张三", "dwid=w1", "titlelist=会议室预约");
		waitFor(() -> list.getAdapter().getCount() == 1);

		// In edit mode, the one remaining row is checked and deleted the same way, and the list is
		// fetched again afterwards.
		touch(list, MotionEvent.ACTION_DOWN, 10, row(list, 0).getTop() + 5);
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		tap(list, 0);
		click(a, R.id.titel_text2);
		waitForCalls("Gzsc", 2);
		assertSent(calls("Gzsc").get(1), "idlist=gz1", "xm=张三", "dwid=w1", "titlelist=停水通知");
		waitForCalls("Gz", 2);
	}

	@Test
	public void aNoticeUnfollowedAndFollowedAgainFromTheFollowedListAnswersFollowed() throws Exception {
		MainActivity main = logInToMain();
		WoDeGuanZhuActivity a = open(WoDeGuanZhuActivity.class, tile(main, WoDeGuanZhuActivity.class));
		waitForCall("Gz");
		tap(find(a, R.id.sideslip_list), 0);
		// The notice screen is opened with the very intent the list started for a result, so it
		// carries fromClass and pos.
		GongGaoTZFormInfoActivity gg = open(GongGaoTZFormInfoActivity.class,
				shadowOf(a).getNextStartedActivityForResult().intent);
		waitForCall("GgXx");
		ListView menu = find(gg, R.id.swMenu_listBanGong);
		tap(menu, 0); // 取消关注
		waitForCall("Qxgz");
		tap(menu, 0); // 关注
		assertSent(waitForCall("Tjgz"), "xxid=x11", "lb=公告通知");
		// Leaving through the head menu sets the result: after an unfollow and a follow it reports
		// followed, and the position, sent as the string "0", comes back as the int 0.
		gg.findViewById(R.id.head_menu).performClick();
		assertTrue(shadowOf(gg).getResultIntent().getBooleanExtra("isGuanZhu", false));
		assertEquals(0, shadowOf(gg).getResultIntent().getIntExtra("pos", -1));
	}

	@Test
	public void outgoingListQueriesByNumberTitleAndStateAndMarksOpenedRowsRead() throws Exception {
		MainActivity main = logInToMain();
		// The opener passes the whole query as string extras; the first GFWList call sends them
		// unchanged, along with the user, role and unit ids.
		Intent fromMenu = new Intent(main, FWGLListActivity.class).putExtra("activityName", "发文管理")
				.putExtra("pIndex", "0").putExtra("bt", "通知").putExtra("wh", "").putExtra("xxzt", "0");
		FWGLListActivity a = open(FWGLListActivity.class, fromMenu);
		assertSent(waitForCall("GFWList"), "wh=", "bt=通知", "xxzt=0", "yhid=u1", "jsid=j1", "dwid=w1", "pIndex=0");
		ListView list = find(a, R.id.fwgl_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("王五", text(list, 0, R.id.SWGL_item_xxzt));
		// An unread row shows its marker and a read one has it invisible; opening row 0 makes its
		// marker invisible in place.
		ImageView unread = row(list, 0).findViewById(R.id.sfw_YDOrWD);
		assertEquals(View.VISIBLE, unread.getVisibility());
		assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.sfw_YDOrWD).getVisibility());
		tap(list, 0);
		assertEquals(FormInfoActivity.class.getName(), next(a));
		assertEquals("f1", handedOn().getString("xxid"));
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.sfw_YDOrWD).getVisibility());

		// the dialog keeps the title and the state the menu gave (结束 = "0")
		query(a, new int[] {R.id.fwQueryWH}, "发〔2024〕3号");
		// Only the number field was filled, yet the second call still carries bt=通知 and xxzt=0
		// from the opening intent.
		waitForCalls("GFWList", 2);
		assertSent(calls("GFWList").get(1), "wh=发〔2024〕3号", "bt=通知", "xxzt=0");
		waitFor(() -> list.getAdapter().getCount() == 1);
	}

	@Test
	public void incomingListOpensFromTheSideMenuAndItsRowsOpenTheForm() throws Exception {
		MainActivity main = logInToMain();
		FWGLListActivity fw = open(FWGLListActivity.class, tile(main, FWGLListActivity.class));
		waitForCall("GFWList");
		ListView menu = find(fw, R.id.swMenu_listCaiDan);
		// The 收文管理 entry is found by the index of its string id in MoaJs.mainListItems, which the
		// main screen filled; performItemClick with a null view reaches the menu's listener with
		// that position.
		int entry = com.ixdeza.egmobile.js.MoaJs.mainListItems.indexOf(R.string.main_swgl);
		menu.performItemClick(null, entry, entry);
		Intent toSw = started(fw);
		assertEquals(SWGLListActivity.class.getName(), toSw.getComponent().getClassName());
		// Switching lists from the side menu starts the 收文 screen and finishes the 发文 screen.
		assertTrue(fw.isFinishing());

		SWGLListActivity a = open(SWGLListActivity.class, toSw);
		// Opened from the menu with no query, 收文 sends empty wh, bt and xxzt and page 0.
		assertSent(waitForCall("GSWList"), "wh=", "bt=", "xxzt=", "yhid=u1", "jsid=j1", "dwid=w1", "pIndex=0");
		ListView list = find(a, R.id.swgl_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("市局", text(list, 0, R.id.SWGL_item_xxzt));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.sfw_YDOrWD).getVisibility());
		tap(list, 0);
		assertEquals(FormInfoActivity.class.getName(), next(a));
		assertEquals("s1", handedOn().getString("xxid"));
		// Page 1 of 收文 adds one row, 2 + 1 = 3.
		pull((PullToRefreshView) find(a, R.id.SWList_pull_refresh_view), -900);
		waitFor(() -> list.getAdapter().getCount() == 3);
	}

	@Test
	public void searchEachListByTitleAndUseEditMode() throws Exception {
		MainActivity main = logInToMain();
		// 待办, 在办 and 已办 share the banLiZXBT title field in their query dialogs; 我的关注 and 收文 use
		// their own fields below.
		int[] bt = {R.id.banLiZXBT};
		DaiBanWenJianActivity db = open(DaiBanWenJianActivity.class, tile(main, DaiBanWenJianActivity.class));
		waitForCall("Blzx_ToDo");
		// Each search asks for page 0 again with the title, and the server answers with one
		// matching row.
		query(db, bt, "请示");
		waitFor(() -> ((ListView) find(db, R.id.daiBanWJ_list)).getAdapter().getCount() == 1);
		assertSent(calls("Blzx_ToDo").get(1), "bt=请示");

		ZaiBanWenJianActivity zb = open(ZaiBanWenJianActivity.class, tile(main, ZaiBanWenJianActivity.class));
		waitForCall("Blzx_ZB");
		query(zb, bt, "会议");
		waitFor(() -> ((ListView) find(zb, R.id.daiBanWJ_list)).getAdapter().getCount() == 1);

		BanJieWenJianActivity bj = open(BanJieWenJianActivity.class, tile(main, BanJieWenJianActivity.class));
		waitForCall("Blzx_BJ");
		query(bj, bt, "总结");
		waitFor(() -> ((ListView) find(bj, R.id.sideslip_list)).getAdapter().getCount() == 1);

		WoDeGuanZhuActivity gz = open(WoDeGuanZhuActivity.class, tile(main, WoDeGuanZhuActivity.class));
		waitForCall("Gz");
		click(gz, R.id.title_rightImage);
		AlertDialog d = latestDialog();
		((EditText) d.findViewById(R.id.myGuanzhu_QueryBT)).setText("防汛");
		// The category field opens a second dialog on top, and its item 1 sets lb=sw for the
		// search.
		d.findViewById(R.id.myGuanzhu_LeiBie).performClick();
		AlertDialog kinds = latestDialog();
		shadowOf(kinds).clickOnItem(1); // 收文
		press(d, DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> ((ListView) find(gz, R.id.sideslip_list)).getAdapter().getCount() == 1);
		assertSent(calls("Gz").get(1), "bt=防汛", "lb=sw");

		SWGLListActivity sw = open(SWGLListActivity.class, tile(main, SWGLListActivity.class));
		waitForCall("GSWList");
		query(sw, new int[] {R.id.fwQueryBT}, "巡查");
		waitFor(() -> ((ListView) find(sw, R.id.swgl_list)).getAdapter().getCount() == 1);

		// edit mode from the side menu's 编辑: select all, then cancel
		ListView list = find(bj, R.id.sideslip_list);
		// A pull down on 已办 reloads with the query still holding 总结, so the list keeps one row;
		// counting the open and the search, this is the third Blzx_BJ call.
		pull((PullToRefreshView) find(bj, R.id.sideslip_pull_refresh_view), 900);
		waitFor(() -> list.getAdapter().getCount() == 1 && calls("Blzx_BJ").size() == 3);
		ListView banGong = find(bj, R.id.swMenu_listBanGong);
		// Side-menu item 1 turns on edit mode. titel_text1 checks every row and flips its label to
		// 取消全选. titel_text3 cancels, which restores the label and hides the delete title and the
		// row check boxes.
		banGong.performItemClick(null, 1, 1);
		idleFor(50);
		TextView all = find(bj, R.id.titel_text1);
		all.performClick();
		assertEquals("取消全选", all.getText().toString());
		assertTrue(((CheckBox) row(list, 0).findViewById(R.id.banJie_check)).isChecked());
		click(bj, R.id.titel_text3);
		assertEquals("全选", all.getText().toString());
		assertEquals(View.GONE, find(bj, R.id.sideslip_shanchuTitle).getVisibility());
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.banJie_check).getVisibility());
	}

	// ---- rules and error paths the jobs rest on ----

	@Test
	public void pagingStopsAtTheCountAndBadRepliesAndEmptyBatchesAreTold() throws Exception {
		MainActivity main = logInToMain();
		FWGLListActivity fw = open(FWGLListActivity.class, tile(main, FWGLListActivity.class));
		waitForCall("GFWList");
		PullToRefreshView pullView = find(fw, R.id.FWList_pull_refresh_view);
		// 发文 pages 0 and 1 give two rows each, 4 in all; a third drag up sends no call and shows
		// the formInfoFinsh toast.
		pull(pullView, -900);
		waitForCalls("GFWList", 2);
		assertEquals(4, ((ListView) find(fw, R.id.fwgl_list)).getAdapter().getCount());
		pull(pullView, -900);
		assertEquals(2, calls("GFWList").size());
		assertEquals(text(R.string.formInfoFinsh), ShadowToast.getTextOfLatestToast());

		// a search the server has no answer for: its fault is shown and the rows stay
		ZaiBanWenJianActivity zb = open(ZaiBanWenJianActivity.class, tile(main, ZaiBanWenJianActivity.class));
		waitForCall("Blzx_ZB");
		// This title gets a fault back from the server; the list keeps its three rows.
		query(zb, new int[] {R.id.banLiZXBT}, "无此文件");
		waitForCalls("Blzx_ZB", 2);
		// dialogMessage skips progress dialogs, so the wait holds only once the error alert with
		// the SoapFault text is up.
		waitFor(() -> "请求数据错误:SoapFault".equals(dialogMessage()));
		assertEquals(3, ((ListView) find(zb, R.id.daiBanWJ_list)).getAdapter().getCount());

		// on 已办 the same search, refreshed by a pull down, leaves nothing for a pull up to page
		BanJieWenJianActivity bj = open(BanJieWenJianActivity.class, tile(main, BanJieWenJianActivity.class));
		waitForCall("Blzx_BJ");
		// Opening, the failing search and the pull down make three Blzx_BJ calls; the pull up that
		// follows adds none.
		query(bj, new int[] {R.id.banLiZXBT}, "无此文件");
		PullToRefreshView bjPull = find(bj, R.id.sideslip_pull_refresh_view);
		pull(bjPull, 900);
		waitForCalls("Blzx_BJ", 3);
		pull(bjPull, -900);
		assertEquals(3, calls("Blzx_BJ").size());

		// batch complete with only a row that may not be completed checked
		DaiBanWenJianActivity db = open(DaiBanWenJianActivity.class, tile(main, DaiBanWenJianActivity.class));
		waitForCall("Blzx_ToDo");
		ListView list = find(db, R.id.daiBanWJ_list);
		((ListView) find(db, R.id.swMenu_listBanGong)).performItemClick(null, 1, 1);
		tap(list, 2);
		click(db, R.id.titel_text2);
		assertEquals("抱歉，没有文件可批量办结", dialogMessage());
		assertTrue(calls("Blzx_DB_Plbl").isEmpty());
	}
}
