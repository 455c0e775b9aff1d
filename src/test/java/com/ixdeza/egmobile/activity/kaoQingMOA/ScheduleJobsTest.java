package com.ixdeza.egmobile.activity.kaoQingMOA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 16: schedule, work logs, weekly and monthly reports, against stubs/moa-server/data/schedule.json. The
 * schedule's day and week calls have no name in the code; the stand-in answers them as getRiChengDay and
 * getRiChengWeek, for the week of 2024-03-04.
 */
public class ScheduleJobsTest extends JobTest {

	/** The shown list with the id under root (the pager keeps three pages of each kind). */
	private static ListView shown(View root, int id) {
		if (root.getId() == id && ((ListView) root).getAdapter() != null && root.isShown()) {
			return (ListView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				ListView found = shown(((ViewGroup) root).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Picks an item of the screen's 操作 menu. */
	private static void menu(Activity screen, int item) {
		screen.findViewById(R.id.home).performClick();
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
	}

	private static void tap(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void scheduleByWeekAndDayAndOnePersonsDay() throws Exception {
		logInToMain();
		RiChengGuanLiActivity rc = open(RiChengGuanLiActivity.class,
				new Intent(app, RiChengGuanLiActivity.class).putExtra("mainClass", "process_management"));
		String monday = LocalDate.now().with(DayOfWeek.MONDAY).toString();
		waitForCall("getRiChengWeek");
		assertTrue(calls("getRiChengWeek").toString().contains("rq=" + monday));
		// back to the week of 2024-03-04
		ViewPager pager = (ViewPager) rc.findViewById(R.id.riChengGuanLi_vPager);
		int weeks = (int) ChronoUnit.WEEKS.between(LocalDate.of(2024, 3, 4), LocalDate.parse(monday));
		server.calls().clear();
		pager.setCurrentItem(pager.getCurrentItem() - weeks, false);
		waitForCall("getRiChengWeek");
		assertTrue(calls("getRiChengWeek").toString().contains("rq=2024-03-04"));
		assertEquals("2024-03-04至2024-03-10", text(rc, R.id.riChengGuanLi_date));
		ListView week = shown(pager, R.id.riChengAnPaiWeekListView);
		assertEquals(2, week.getAdapter().getCount());
		View li = week.getAdapter().getView(1, null, week);
		assertEquals(View.GONE, li.findViewById(R.id.weekForWedImage).getVisibility());
		li.findViewById(R.id.weekForFriImage).performClick();
		Intent day = started(rc);
		assertEquals("u2", day.getStringExtra("ckid"));
		assertEquals("2024-03-08", day.getStringExtra("rq"));

		RiCHengAnPaiWeekInfoActivity one = open(RiCHengAnPaiWeekInfoActivity.class, day.putExtra("rq", "2024-03-04"));
		assertTrue(waitForCall("getRiChengDay").contains("rq=2024-03-04"));
		ListView items = (ListView) one.findViewById(R.id.riChengAnPaiWeekInfo_list);
		assertEquals(1, items.getAdapter().getCount());
		items.performItemClick(null, 0, 0);
		assertEquals("x3", started(one).getStringExtra("xxid"));

		rc.findViewById(R.id.home).performClick();
		waitFor(() -> calls("getRiChengDay").size() > 1);
		assertEquals("2024-03-04", text(rc, R.id.riChengGuanLi_date));
		waitFor(() -> shown(pager, R.id.riChengGuanLiListView) != null);
		ListView byDay = shown(pager, R.id.riChengGuanLiListView);
		assertEquals(5, byDay.getAdapter().getCount());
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
		assertTrue(waitForCall("returnrcxx").contains("xxid=x1"));
		assertEquals("张三，李四", text(day, R.id.dayInfo_ZXRText));
		assertEquals("2024-03-04", text(day, R.id.dayInfo_StartTimeText));
		assertEquals("2024-03-05", text(day, R.id.dayInfo_EndTimeText));
		((TextView) day.findViewById(R.id.dayInfo_InfoEdiText)).setText("局务会（改期）");
		menu(day, R.string.formBaoCun);
		waitForCall("ckglrid");
		String save = waitForCall("saveSchedule");
		for (String p : new String[] { "txlb=1|3", "tx=true", "txrq=2099-01-02", "txsj=09:05", "nr=局务会（改期）",
				"zxrid=u1,u2", "kssj=2024-03-04", "jssj=2024-03-05", "glid=g1", "xxid=x1" }) {
			assertTrue(p + " in " + save, save.contains(p));
		}
		assertTrue(shadowOf(day).getResultIntent().getBooleanExtra("isClear", false));

		day = open(RiCHengAnPaiDayInfoActivity.class, open);
		waitFor(() -> calls("returnrcxx").size() == 2);
		menu(day, R.string.formShanChu);
		String del = waitForCall("delrc");
		assertTrue(del, del.contains("glid=g1") && del.contains("xxid=x1") && del.contains("zxrxm=张三，李四"));
		assertTrue(day.isFinishing());
	}

	@Test
	public void newScheduleItemChecksAndReminderChoice() throws Exception {
		logInToMain();
		RiCHengAnPaiDayInfoActivity day = open(RiCHengAnPaiDayInfoActivity.class,
				new Intent(app, RiCHengAnPaiDayInfoActivity.class).putExtra("AddInfo", "true").putExtra("isGL", "true"));
		menu(day, R.string.formBaoCun);
		assertEquals("时间不能为空", dialogMessage());
		((TextView) day.findViewById(R.id.dayInfo_StartTimeText)).setText("2099-01-01");
		menu(day, R.string.formBaoCun);
		assertEquals("内容不能为空", dialogMessage());
		((TextView) day.findViewById(R.id.dayInfo_InfoEdiText)).setText("下乡检查");
		day.findViewById(R.id.dayInfo_SpinnerAlert).performClick();
		android.app.AlertDialog reminders = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		reminders.findViewById(R.id.tx_now).performClick();
		reminders.getButton(android.app.Dialog.BUTTON_POSITIVE).performClick();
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
}
