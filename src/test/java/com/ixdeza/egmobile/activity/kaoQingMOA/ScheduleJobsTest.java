/*
 * Drives the schedule, work-log, weekly-report and monthly-report screens under Robolectric. Each
 * test logs in, opens an activity with a built Intent, works its views, dialogs and option menus,
 * then checks the recorded text of each named server call and the Intents or results the screen
 * hands back. Most checks are substring tests on that text, so parameter order does not matter
 * except where a brace is matched. The schedule test uses today's date: it finds this week's
 * Monday and pages back from it to the fixed week of 2024-03-04.
 */
package com.ixdeza.egmobile.activity.kaoQingMOA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixdeza.egmobile.JobTest;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.activity.RiCHengAnPaiDayInfoActivity;
import com.ixdeza.egmobile.activity.RiCHengAnPaiWeekInfoActivity;
import com.ixdeza.egmobile.activity.RiChengGuanLiActivity;
import com.ixdeza.egmobile.timeview.TimeEditText;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * Schedule, work logs, weekly and monthly reports, against stubs/moa-server/data/schedule.json. The
 * schedule's day and week calls have no name in the code; the stand-in answers them as getRiChengDay and
 * getRiChengWeek, for the week of 2024-03-04.
 */
public class ScheduleJobsTest extends JobTest {

	/** The shown list with the id under root (the pager keeps three pages of each kind). */
	private static ListView shown(View root, int id) {
		// Each pager page inflates a list with the same id, so the id alone is ambiguous.
		// Requiring an adapter and isShown() narrows the match to the list on the visible page.
		// The wait for the day list compares the result with null while nothing matches yet.
		return first(root, v -> v.getId() == id && ((ListView) v).getAdapter() != null && v.isShown());
	}

	@Test
	public void scheduleByWeekAndDayAndOnePersonsDay() throws Exception {
		logInToMain();
		RiChengGuanLiActivity rc = open(RiChengGuanLiActivity.class,
				new Intent(app, RiChengGuanLiActivity.class).putExtra("mainClass", "process_management"));
		// with(DayOfWeek.MONDAY) stays inside the Monday-to-Sunday week, so Sunday 2024-03-10
		// gives 2024-03-04, not the following Monday.
		String monday = LocalDate.now().with(DayOfWeek.MONDAY).toString();
		waitForCall("getRiChengWeek");
		assertTrue(calls("getRiChengWeek").toString().contains("rq=" + monday));
		// back to the week of 2024-03-04
		ViewPager pager = (ViewPager) rc.findViewById(R.id.riChengGuanLi_vPager);
		// Both dates are Mondays, so whole weeks count exactly: a current Monday of 2024-03-18
		// gives 2, and the pager moves back two pages.
		int weeks = (int) ChronoUnit.WEEKS.between(LocalDate.of(2024, 3, 4), LocalDate.parse(monday));
		// Clearing the record makes the next wait and contains check see only the request for the
		// target week, not the one already made for the current week.
		server.calls().clear();
		// Passing false skips the smooth scroll, so the page switches at once and its load starts
		// without an animation to run out.
		pager.setCurrentItem(pager.getCurrentItem() - weeks, false);
		waitForCall("getRiChengWeek");
		assertTrue(calls("getRiChengWeek").toString().contains("rq=2024-03-04"));
		assertEquals("2024-03-04至2024-03-10", text(rc, R.id.riChengGuanLi_date));
		ListView week = shown(pager, R.id.riChengAnPaiWeekListView);
		assertEquals(2, week.getAdapter().getCount());
		// Builds row 1, the second row, fresh from the adapter. Its Friday marker opens the day
		// screen for that person and for 2024-03-08, the Monday 2024-03-04 plus four days.
		View li = week.getAdapter().getView(1, null, week);
		assertEquals(View.GONE, li.findViewById(R.id.weekForWedImage).getVisibility());
		li.findViewById(R.id.weekForFriImage).performClick();
		Intent day = started(rc);
		assertEquals("u2", day.getStringExtra("ckid"));
		assertEquals("2024-03-08", day.getStringExtra("rq"));

		// The started Intent is reused, but rq is overwritten with the Monday, so the one-person
		// list loads 2024-03-04 rather than the clicked Friday.
		RiCHengAnPaiWeekInfoActivity one = open(RiCHengAnPaiWeekInfoActivity.class, day.putExtra("rq", "2024-03-04"));
		assertTrue(waitForCall("getRiChengDay").contains("rq=2024-03-04"));
		ListView items = (ListView) one.findViewById(R.id.riChengAnPaiWeekInfo_list);
		assertEquals(1, items.getAdapter().getCount());
		// A null view is passed, so the item listener must act on the position alone.
		items.performItemClick(null, 0, 0);
		assertEquals("x3", started(one).getStringExtra("xxid"));

		rc.findViewById(R.id.home).performClick();
		// The record was cleared before the week jump, and the one-person screen already made one
		// getRiChengDay call. More than one means the schedule screen, switched to days by home,
		// has asked for its own.
		waitFor(() -> calls("getRiChengDay").size() > 1);
		assertEquals("2024-03-04", text(rc, R.id.riChengGuanLi_date));
		// The day list gets its adapter only after the reply, so the test waits for it before
		// using it.
		waitFor(() -> shown(pager, R.id.riChengGuanLiListView) != null);
		ListView byDay = shown(pager, R.id.riChengGuanLiListView);
		assertEquals(5, byDay.getAdapter().getCount());
		// Position 2 is the third of the five rows. Its Intent carries isGL as the string "true",
		// not a boolean.
		byDay.performItemClick(null, 2, 2);
		Intent item = started(rc);
		assertEquals("x2", item.getStringExtra("xxid"));
		assertEquals("g2", item.getStringExtra("glid"));
		assertEquals("true", item.getStringExtra("isGL"));
	}

	@Test
	public void scheduleItemSavedKeepsItsRemindersAndIsDeleted() throws Exception {
		logInToMain();
		Intent open = new Intent(app, RiCHengAnPaiDayInfoActivity.class).putExtra("isGL", "true").putExtra("xxid", "x1")
				.putExtra("glid", "g1");
		RiCHengAnPaiDayInfoActivity day = open(RiCHengAnPaiDayInfoActivity.class, open);
		// The item's text, people and dates are filled only after the returnrcxx reply, so the
		// checks below wait for it.
		assertTrue(waitForCall("returnrcxx").contains("xxid=x1"));
		assertEquals("张三，李四", text(day, R.id.dayInfo_ZXRText));
		assertEquals("2024-03-04", text(day, R.id.dayInfo_StartTimeText));
		assertEquals("2024-03-05", text(day, R.id.dayInfo_EndTimeText));
		((TextView) day.findViewById(R.id.dayInfo_InfoEdiText)).setText("局务会（改期）");
		// 执行人: with no view focused, the picker opens from the row; 李四 is taken off
		tap(day.findViewById(R.id.dayInfo_ZXRReLay));
		// The people picker is built from the ckglrid reply, so the dialog is fetched only after
		// that call.
		waitForCall("ckglrid");
		android.app.AlertDialog people = latestDialog();
		ListView names = people.getListView();
		for (int i = 0; i < names.getCount(); i++) {
			names.getAdapter().getView(i, null, names); // shown rows take their checks, as on the screen
		}
		shadowOf(people).clickOnItem(1);
		press(people, android.app.Dialog.BUTTON_POSITIVE);
		// After confirming, only one name is left in the field.
		assertEquals("张三", text(day, R.id.dayInfo_ZXRText));
		menu(day, R.string.formBaoCun);
		String save = waitForCall("saveSchedule");
		// Reminder type, date and time were not touched here, so these entries prove the loaded
		// reminders come back unchanged in the save.
		for (String p : new String[] { "txlb=1|3", "tx=true", "txrq=2099-01-02", "txsj=09:05", "nr=局务会（改期）",
				"zxrid=u1", "kssj=2024-03-04", "jssj=2024-03-05", "glid=g1", "xxid=x1" }) {
			assertTrue(p + " in " + save, save.contains(p));
		}
		// "zxrid=u1" alone would also match "zxrid=u1,u2", so this negative check is what proves
		// 李四 was dropped.
		assertFalse(save, save.contains("zxrid=u1,u2"));
		// On save the screen sets isClear=true in its result Intent.
		assertTrue(shadowOf(day).getResultIntent().getBooleanExtra("isClear", false));

		day = open(RiCHengAnPaiDayInfoActivity.class, open);
		// The count includes the first screen's call, so 2 means the reopened screen has loaded
		// the item too.
		waitForCalls("returnrcxx", 2);
		menu(day, R.string.formShanChu);
		String del = waitForCall("delrc");
		// The reopened screen reloaded the item, so delrc carries both loaded names, not the
		// single name the earlier save sent.
		assertTrue(del, del.contains("glid=g1") && del.contains("xxid=x1") && del.contains("zxrxm=张三，李四"));
		assertTrue(day.isFinishing());
	}

	@Test
	public void newScheduleItemChecksAndReminderChoice() throws Exception {
		logInToMain();
		RiCHengAnPaiDayInfoActivity day = open(RiCHengAnPaiDayInfoActivity.class,
				new Intent(app, RiCHengAnPaiDayInfoActivity.class).putExtra("AddInfo", "true").putExtra("isGL", "true"));
		// On an empty form the time is checked before the content, so the two messages come one at
		// a time in this order.
		menu(day, R.string.formBaoCun);
		assertEquals("时间不能为空", dialogMessage());
		((TextView) day.findViewById(R.id.dayInfo_StartTimeText)).setText("2099-01-01");
		menu(day, R.string.formBaoCun);
		assertEquals("内容不能为空", dialogMessage());
		((TextView) day.findViewById(R.id.dayInfo_InfoEdiText)).setText("下乡检查");
		day.findViewById(R.id.dayInfo_SpinnerAlert).performClick();
		android.app.AlertDialog reminders = latestDialog();
		// Picking the "now" reminder sends txlb=2 and no reminder date, which the save check then
		// confirms.
		reminders.findViewById(R.id.tx_now).performClick();
		press(reminders, android.app.Dialog.BUTTON_POSITIVE);
		menu(day, R.string.formBaoCun);
		String save = waitForCall("saveSchedule");
		assertTrue(save, save.contains("txlb=2") && save.contains("tx=true") && save.contains("zxrid=u1")
				&& save.contains("djrxm=张三") && !save.contains("txrq"));

		// a time-only field (HH:mm) keeps its hour and minute
		TimeEditText hour = new TimeEditText(day);
		hour.setValue("09:30");
		hour.setType("riChengAnPaiHour");
		assertEquals("09:30", hour.getText().toString());
	}

	@Test
	public void workLogsOfTheWeekAndAnotherPersons() throws Exception {
		logInToMain();
		GongZuoRiZhiActivity logs = open(GongZuoRiZhiActivity.class);
		String list = waitForCall("getGZRZList");
		String monday = LocalDate.now().with(DayOfWeek.MONDAY).toString();
		// The range runs from Monday to Monday plus six, e.g. 2024-03-04 to 2024-03-10.
		assertTrue(list, list.contains("creatorid=u1") && list.contains("startDate=" + monday)
				&& list.contains("endDate=" + LocalDate.parse(monday).plusDays(6)));
		View pager = logs.findViewById(R.id.activity_gong_zuo_ri_zhi_day_pager);
		ListView week = shown(pager, R.id.riChengGuanLiListView);
		assertEquals(5, week.getAdapter().getCount());
		week.performItemClick(null, 1, 1);
		Intent entry = started(logs);
		assertEquals("r1", entry.getStringExtra("xxid"));
		// Opening an existing entry from the list passes flag "1".
		assertEquals("1", entry.getStringExtra("flag"));

		logs.findViewById(R.id.title_rightImageForSearch).performClick();
		Intent pick = started(logs);
		// pagePos "0" opens the picker on its work-log page. The monthly report later uses "2".
		assertEquals("0", pick.getStringExtra("pagePos"));
		GongZuoRiZhiPeopleActivity people = open(GongZuoRiZhiPeopleActivity.class, pick);
		assertTrue(waitForCall("getGzrzshareList").contains("jsid=j1"));
		ListView tree = (ListView) people.findViewById(R.id.activity_gong_zuo_ri_zhi_people_list_info);
		assertEquals(3, tree.getAdapter().getCount());
		tree.performItemClick(null, 1, 1);
		assertTrue(people.isFinishing());
		// Robolectric does not pass results between activities on its own, so the picker's result
		// Intent is handed back to the log screen here.
		shadowOf(logs).receiveResult(pick, Activity.RESULT_OK, shadowOf(people).getResultIntent());
		waitForCalls("getGZRZList", 2);
		assertTrue(waitForCall("getGZRZList").contains("creatorid=u2"));
		assertEquals("李四的工作日志", text(logs, R.id.titel_text));
		// When viewing another person's logs, the add button is hidden.
		assertEquals(View.GONE, logs.findViewById(R.id.title_rightImageForAdd).getVisibility());
		assertEquals(2, shown(pager, R.id.riChengGuanLiListView).getAdapter().getCount());
	}

	@Test
	public void workLogEntryAddEditCompleteDelete() throws Exception {
		logInToMain();
		// Flag "0" opens an empty entry for adding. Its save menu item is formXinZeng, not
		// formBaoCun.
		Intent add = new Intent(app, GongZuoRiZhiInfoActivity.class).putExtra("flag", "0");
		GongZuoRiZhiInfoActivity entry = open(GongZuoRiZhiInfoActivity.class, add);
		menu(entry, R.string.formXinZeng);
		assertEquals("内容不能为空", dialogMessage());
		((TextView) entry.findViewById(R.id.rizhi_InfoEdiText)).setText("编写周报");
		menu(entry, R.string.formXinZeng);
		String today = LocalDate.now().toString();
		String sent = waitForCall("addGZRZ");
		// Start and end default to today, and istx is sent as false when no reminder was set.
		for (String p : new String[] { "nr=编写周报", "startDate=" + today, "endDate=" + today, "istx=false", "yhid=u1",
				"xm=张三", "dwid=w1" }) {
			assertTrue(p + " in " + sent, sent.contains(p));
		}
		assertEquals("工作日志添加成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());

		Intent edit = new Intent(app, GongZuoRiZhiInfoActivity.class).putExtra("flag", "1").putExtra("xxid", "r2");
		entry = open(GongZuoRiZhiInfoActivity.class, edit);
		waitForCall("showGzrzInfo");
		assertEquals("2024-03-08", text(entry, R.id.rizhi_EndTimeText));
		assertEquals("未完成", text(entry, R.id.riZhi_ztText));
		((TextView) entry.findViewById(R.id.rizhi_EndTimeText)).setText("2024-03-01");
		menu(entry, R.string.formBaoCun);
		assertEquals("结束日期早于开始日期", dialogMessage());
		((TextView) entry.findViewById(R.id.rizhi_EndTimeText)).setText("2024-03-07");
		menu(entry, R.string.formBaoCun);
		sent = waitForCall("updateGzrz");
		assertTrue(sent, sent.contains("xxid=r2") && sent.contains("startDate=2024-03-06") && sent.contains("endDate=2024-03-07"));
		assertTrue(entry.isFinishing());

		// The previous screen finished after its save, so a fresh one is opened for each action.
		menu(open(GongZuoRiZhiInfoActivity.class, edit), R.string.formWanCheng);
		// Matching "{xxid=r2" requires xxid to be the first entry of the recorded parameters.
		assertTrue(waitForCall("completeGzrz").contains("{xxid=r2"));
		menu(open(GongZuoRiZhiInfoActivity.class, edit), R.string.formShanChu);
		assertTrue(waitForCall("deleteGzrz").contains("xxid=r2"));
		assertEquals("工作日志删除成功！", ShadowToast.getTextOfLatestToast());

		// putExtra changes the edit Intent itself, so it now carries flag "2" and xxid r1.
		entry = open(GongZuoRiZhiInfoActivity.class, edit.putExtra("flag", "2").putExtra("xxid", "r1"));
		// entry is reassigned above, so a separate effectively final local is needed for the
		// lambda.
		GongZuoRiZhiInfoActivity done = entry;
		waitFor(() -> text(done, R.id.riZhi_ztText).startsWith("已完成"));
		assertTrue(text(entry, R.id.riZhi_ztText).contains("2024年03月04日 18:00:00"));
		// In flag "2" mode the home button is hidden.
		assertEquals(View.GONE, entry.findViewById(R.id.home).getVisibility());
	}

	@Test
	public void weeklyReportGenerateSubmitRecipientAndAttachments() throws Exception {
		logInToMain();
		GongZuoZhouBaoActivity zb = open(GongZuoZhouBaoActivity.class,
				new Intent(app, GongZuoZhouBaoActivity.class).putExtra("kaoQingFlag", "1"));
		waitForCall("getGzzbYearList");
		String load = waitForCall("getGzzbInfo");
		assertTrue(load, load.contains("yhid=u1") && load.contains("week="));
		assertEquals("张三的工作报告", text(zb, R.id.kaoqing_rizhi_info_Bt));
		assertEquals("2", text(zb, R.id.kaoqing_rizhi_fj_text));

		View recipient = zb.findViewById(R.id.kaoqing_rizhi_ry_relay);
		tap(recipient);
		Intent pick = started(zb);
		// A cancelled pick must leave the recipient as it was, so the second pick still offers
		// 王主任.
		shadowOf(zb).receiveResult(pick, Activity.RESULT_CANCELED, null);
		tap(recipient);
		pick = started(zb);
		assertEquals("王主任", pick.getStringExtra("peopleName"));
		shadowOf(zb).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("peopleName", "李科长").putExtra("peopleId", "u7"));

		// formSCZB fetches the unit's work logs for the week and writes them into the report text.
		menu(zb, R.string.formSCZB);
		assertTrue(waitForCall("getGzzbList").contains("dwid=w1"));
		assertTrue(text(zb, R.id.kaoqing_rizhi_editText_neirong).contains("周三：下乡调研"));
		zb.findViewById(R.id.kaoqing_rizhi_tj).performClick();
		String save = waitForCall("saveGzzbInfo");
		// Submitting sends zt 1 and the picked recipient's id u7, with the content wrapped in div
		// elements.
		assertTrue(save, save.contains("czlx=update") && save.contains("\"zt\":\"1\"") && save.contains("\"jsrid\":\"u7\"")
				&& save.contains("nr=<div>整理材料</div><div>周一：整理材料</div>"));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// After the submit the report is loaded a second time.
		waitForCalls("getGzzbInfo", 2);

		zb.findViewById(R.id.kaoqing_rizhi_fj_text).performClick();
		Intent files = started(zb);
		assertEquals("zb-u1", files.getStringExtra("wjsfId"));
		assertEquals(2, files.getStringArrayExtra("fuJianList").length);
		menu(zb, R.string.formXSZB);
		GongZuoRiZhiPeopleActivity people = open(GongZuoRiZhiPeopleActivity.class, started(zb));
		assertTrue(waitForCall("getGzzbXSList").contains("yhid=u1"));
		assertEquals(3, ((ListView) people.findViewById(R.id.activity_gong_zuo_ri_zhi_people_list_info)).getAdapter().getCount());
	}

	@Test
	public void monthlyReportSaveCommentAndWeeklyReportsOfTheMonth() throws Exception {
		logInToMain();
		GongZuoZhouBaoActivity yb = open(GongZuoZhouBaoActivity.class,
				new Intent(app, GongZuoZhouBaoActivity.class).putExtra("kaoQingFlag", "2"));
		assertTrue(waitForCall("getGzybInfo").contains("yhid=u1"));
		((TextView) yb.findViewById(R.id.kaoqing_rizhi_editText_neirong)).setText("本月完成三项调研");
		yb.findViewById(R.id.kaoqing_rizhi_bc).performClick();
		String save = waitForCall("saveGzybInfo");
		// Saving sends czlx=add with zt 0, unlike the weekly submit, which sends update with zt 1.
		assertTrue(save, save.contains("czlx=add") && save.contains("\"zwdp\":\"良好\"") && save.contains("\"zt\":\"0\""));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		menu(yb, R.string.formXSYB);
		Intent pick = started(yb);
		assertEquals("2", pick.getStringExtra("pagePos"));
		shadowOf(yb).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("peopleId", "u2").putExtra("xm", "李四"));
		// Picking another person reloads the monthly report for that person.
		waitFor(() -> calls("getGzybInfo").toString().contains("yhid=u2"));
		waitFor(() -> yb.findViewById(R.id.kaoqing_rizhi_py).getVisibility() == View.VISIBLE);
		// For another person's report the comment button is shown and the save button is hidden.
		assertEquals(View.GONE, yb.findViewById(R.id.kaoqing_rizhi_bc).getVisibility());
		yb.findViewById(R.id.kaoqing_rizhi_py).performClick();
		android.app.AlertDialog py = latestDialog();
		((TextView) py.findViewById(R.id.kaoqing_rizhi_yb_ldps_editText)).setText("优秀");
		((TextView) py.findViewById(R.id.kaoqing_rizhi_yb_ldpy_editText)).setText("调研扎实");
		press(py, android.app.Dialog.BUTTON_POSITIVE);
		String comment = waitForCall("updateGzybPyInfo");
		assertTrue(comment, comment.contains("yhid=u2") && comment.contains("dpfs=优秀") && comment.contains("nr=调研扎实"));
		waitForCalls("getGzybInfo", 4);

		menu(yb, R.string.formCKZB);
		Intent weeks = started(yb);
		assertEquals("u2", weeks.getStringExtra("yhid"));
		assertEquals("李四", weeks.getStringExtra("xm"));
		// The monthly screen opens the chosen person's weekly reports, using the yhid and xm it
		// was given.
		GongZuoRiZhi_yue_chaKanZBActivity month = open(GongZuoRiZhi_yue_chaKanZBActivity.class, weeks);
		assertTrue(waitForCall("getGzzbInfo").contains("yhid=u2"));
		assertEquals("走访企业三家", text(month, R.id.kaoqing_rizhi_editText_neirong).trim());
		month.findViewById(R.id.home).performClick();
		android.widget.PopupMenu weekMenu = ShadowPopupMenu.getLatestPopupMenu();
		android.view.MenuItem last = weekMenu.getMenu().getItem(weekMenu.getMenu().size() - 1);
		// The popup's listener is called with its last item, as a tap on that item would do.
		shadowOf(weekMenu).getOnMenuItemClickListener().onMenuItemClick(last);
		String week = last.getTitle().toString();
		waitForCalls("getGzzbInfo", 2);
		// get(1) is the second getGzzbInfo call; the first was the load at open. The week
		// parameter is the item title without its first and last characters.
		assertTrue(calls("getGzzbInfo").get(1).contains("week=" + week.substring(1, week.length() - 1)));
	}
}
