/*
 * Exercises the attendance screens, the sign-in service and the alarm receiver against the local
 * server's rules. The tests cover civil-servant sign-in and month records, shift sign-in and
 * sign-out with a location check, automatic sign-in with a polling alarm, the list of the user's
 * requests, applying for an outing, reviewing subordinates' requests and monthly statistics. Each
 * test logs in or sets a user, opens an activity or builds the service, waits for named calls in
 * the server log and asserts on their parameters, views, toasts and preferences. Steps that check
 * location call at() before the activity opens, which grants permissions and enables GPS, and call
 * fix() only after the tap that asks for a location.
 */
package com.ixdeza.egmobile.activity.kaoQingMOA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdeza.egmobile.JobTest;
import com.ixdeza.egmobile.activity.KaoQingActivity;
import com.ixdeza.egmobile.activity.KaoQingInfoActivity;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.activity.XuanZeRenYuan.XuanZePeopleOnlyPeopleActivity;
import com.ixdeza.egmobile.adapter.SpinnerAlertDialog;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.service.KaoQingAlarmReceiver;
import com.ixdeza.egmobile.service.KaoQingMOAQianDaoService;
import com.ixdeza.egmobile.timeview.TimeEditText;
import com.ixdeza.egmobile.webservice.WebServiceUtil;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Attendance jobs, run against the stand-in's rules in stubs/moa-server/data/attendance.json. */
public class AttendanceJobsTest extends JobTest {

	/** Logs in, loads the main menu and the user's department and leader (getYhInfo), as the login handler does. */
	private void logInWithLeader() throws Exception {
		logInToMain();
		// The null second argument passes no handler; the lookup runs asynchronously, so the test
		// waits until the stored user's leader id becomes u9.
		WebServiceUtil.getYhInfoHandler(app, null);
		waitFor(() -> "u9".equals(LoginBean.getCurrentUserInfo(app).getSjldid()));
	}

	/** The device stands at (lat, lng) (WGS-84); the location permissions are granted. */
	private Location at(double lat, double lng) {
		// Grants location, storage and phone-state permissions, enables GPS and returns a 5 m fix
		// stamped with the current wall-clock and elapsed time, without delivering it.
		shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(5);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return l;
	}

	/**
	 * Delivers the fix to the location listeners that are registered; it is called after the tap,
	 * so the listener the tap registered receives it.
	 */
	private void fix(Location l) throws InterruptedException {
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		waitFor(() -> true);
	}

	/**
	 * Builds a fresh row with a null convertView, so its clicks go through the listeners the
	 * adapter sets while binding.
	 */
	private static View row(ListView list, int pos) {
		return list.getAdapter().getView(pos, null, list);
	}

	@Test
	public void civilServantSignInAndMonthRecords() throws Exception {
		logInToMain();
		KaoQingActivity kq = open(KaoQingActivity.class);
		String detail = waitForCall("gwySignDetail");
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
		// The month is sent zero-based in GMT+8, so March is month=2; the trailing comma keeps
		// month=2 from matching month=20.
		assertTrue(detail, detail.contains("month=" + now.get(Calendar.MONTH) + ","));
		ListView counts = (ListView) kq.findViewById(R.id.kaoQin_ListView_monthTj);
		assertEquals(2, counts.getAdapter().getCount());
		assertEquals("早退", text(row(counts, 1), R.id.kaoqin_monthtj_text));
		assertEquals("1次", text(row(counts, 1), R.id.kaoqin_monthtj_count));
		// the clock ticks (its handler is set before the task starts)
		TextView clock = (TextView) kq.findViewById(R.id.kaoQin_time);
		// Waits until the clock shows eight characters, such as 14:30:05.
		waitFor(() -> clock.getText().length() == 8);

		kq.findViewById(R.id.kaoQin_qd).performClick();
		assertTrue(waitForCall("gwySign").contains("yhid=u1"));
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());

		kq.findViewById(R.id.home).performClick();
		Intent info = started(kq);
		assertEquals(KaoQingInfoActivity.class.getName(), info.getComponent().getClassName());
		// Cleared so that the wait below finds the records page's own gwySignDetail and not the
		// one sent earlier.
		server.calls().clear();
		KaoQingInfoActivity records = open(KaoQingInfoActivity.class, info);
		waitForCall("gwySignDetail");
		ListView days = (ListView) records.findViewById(R.id.kaoQinInfo_ListView_month);
		View first = row(days, 0);
		assertEquals("2024年03月01日", text(first, R.id.kaoqin_month_info_time));
		assertEquals("早退", text(first, R.id.kaoqin_month_info_exception));
		assertEquals(2, ((ListView) records.findViewById(R.id.kaoQinInfo_ListView_Tj)).getAdapter().getCount());
	}

	@Test
	public void monthQueryRefusesEarlyYearsAndSendsZeroBasedMonth() throws Exception {
		logInToMain();
		KaoQingInfoActivity records = open(KaoQingInfoActivity.class);
		waitForCall("gwySignDetail");
		records.findViewById(R.id.title_rightImage).performClick();
		Dialog query = latestDialog();
		TimeEditText month = (TimeEditText) query.findViewById(R.id.riChengAnPai_QuetyTimeText);
		// A month in 2015 is refused with a toast; the log is cleared next, so the later wait must
		// find a new call.
		month.setText("2015年06月");
		press(query, Dialog.BUTTON_POSITIVE);
		assertEquals("查询时间过早，没有数据", ShadowToast.getTextOfLatestToast());
		server.calls().clear();
		month.setText("2024年03月");
		press(query, Dialog.BUTTON_POSITIVE);
		// 2024年03月 is sent as month=2 because months are zero-based.
		assertTrue(waitForCall("gwySignDetail").contains("month=2,"));
	}

	@Test
	public void todaysShiftsSignInOutLeaveAppealAndAutoSwitch() throws Exception {
		logInToMain();
		// This point is inside the allowed range; the refused test uses 31.30, about 0.07°
		// (roughly 7.7 km) farther north.
		Location here = at(31.2304, 121.4737);
		KaoQingMoaActivity moa = open(KaoQingMoaActivity.class);
		assertTrue(waitForCall("getYhBcList").contains("yhid=u1"));
		ListView shifts = (ListView) moa.findViewById(R.id.list_form_info);
		assertEquals(2, shifts.getAdapter().getCount());
		View am = row(shifts, 0);
		View pm = row(shifts, 1);
		assertEquals("上午班", text(am, R.id.kaoQingMOA_big_name_text));
		TextView signIn = am.findViewById(R.id.kaoQingMOA_qianDaoSS_text1);
		assertEquals("签到", signIn.getText().toString());

		signIn.performClick();
		fix(here);
		// Morning sign-in sends RCKQ with type=qd, the shift id b1 and the user's name.
		String rckq = waitForCall("RCKQ");
		assertTrue(rckq, rckq.contains("type=qd") && rckq.contains("bcid=b1") && rckq.contains("xm=张三"));
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());

		((TextView) pm.findViewById(R.id.kaoQingMOA_qianDaoSS_text2)).performClick();
		fix(here);
		waitForCalls("RCKQ", 2);
		// The afternoon shift's second button sends type=qt as the second RCKQ call.
		assertTrue(calls("RCKQ").get(1).contains("type=qt"));

		TextView leave = pm.findViewById(R.id.kaoQingMOA_qianDaoSS_text1);
		// The afternoon shift's first button reads "销假" from the shift data; tapping it sends RCXJ
		// with xjsj=08:30.
		assertEquals("销假", leave.getText().toString());
		leave.performClick();
		assertTrue(waitForCall("RCXJ").contains("xjsj=08:30"));

		((TextView) am.findViewById(R.id.kaoQingMOA_qianDaoSS_text2)).performClick();
		// The morning shift's second button opens an appeal dialog; its reason goes out as ssyy,
		// with type=qtss and the shift id.
		Dialog appeal = latestDialog();
		((TextView) appeal.findViewById(R.id.banLiZXBT)).setText("定位漂移");
		press(appeal, Dialog.BUTTON_POSITIVE);
		String ss = waitForCall("SSSQ_Add");
		assertTrue(ss, ss.contains("type=qtss") && ss.contains("ssyy=定位漂移") && ss.contains("bcid=b1"));

		am.findViewById(R.id.kaoQinMoa_qianDao_isZD).performClick();
		// The default of true in getBoolean means that reading false proves the toggle wrote the
		// setting.
		assertFalse(app.getSharedPreferences("MOASetting", Context.MODE_PRIVATE).getBoolean("MOAQianDaoIsZD", true));
	}

	@Test
	public void signInOutsideTheRangeIsRefused() throws Exception {
		logInToMain();
		Location far = at(31.30, 121.47);
		KaoQingMoaActivity moa = open(KaoQingMoaActivity.class);
		waitForCall("getYhBcList");
		row((ListView) moa.findViewById(R.id.list_form_info), 0).findViewById(R.id.kaoQingMOA_qianDaoSS_text1).performClick();
		fix(far);
		assertEquals("地点不在操作范围内", ShadowToast.getTextOfLatestToast());
		assertTrue(calls("RCKQ").isEmpty());
	}

	@Test
	public void serviceSignsInAutomatically() throws Exception {
		logIn();
		Location here = at(31.2304, 121.4737);
		KaoQingMOAQianDaoService service = Robolectric.buildService(KaoQingMOAQianDaoService.class,
				new Intent(app, KaoQingMOAQianDaoService.class)).create().startCommand(0, 1).get();
		waitForCall("getYhBcList");
		// The service caches the shift reply under "json" in the kaoQingMoa preferences, which the
		// receiver test edits later.
		assertTrue(app.getSharedPreferences("kaoQingMoa", Context.MODE_PRIVATE).getString("json", "").contains("bcList"));
		fix(here);
		String rckq = waitForCall("RCKQ");
		assertTrue(rckq, rckq.contains("type=qd") && rckq.contains("bcid=b1"));
		// shifts are still open, so the polling alarm asks again later
		AlarmManager alarms = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
		waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
		// Shifts are still open, so an alarm repeats every 30000 ms.
		assertEquals(30000, shadowOf(alarms).peekNextScheduledAlarm().getIntervalMs());
		service.onDestroy();
	}

	@Test
	public void pendingShiftPollsAndTheReceiverRestartsTheService() throws Exception {
		// user u2's only shift is later than now by the server's clock, and it has no button to press now
		LoginBean.setCurrentUserInfo(MoaJs.jsonToLoginBean(new JSONObject(LOGIN_REPLY.replace("\"u1\"", "\"u2\"")), "ls"), app);
		KaoQingMOAQianDaoService service = Robolectric.buildService(KaoQingMOAQianDaoService.class).create().startCommand(0, 1).get();
		waitForCall("getYhBcList");
		AlarmManager alarms = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
		waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
		assertEquals(30000, shadowOf(alarms).peekNextScheduledAlarm().getIntervalMs());

		// a broadcast: nothing due yet (the server clock is far behind), then a sign-in due now
		new KaoQingAlarmReceiver().onReceive(app, new Intent(KaoQingAlarmReceiver.ACTION));
		// Nothing is due yet, so the receiver starts no service.
		assertEquals(null, shadowOf((android.app.Application) app).getNextStartedService());
		// With timeBet "0" and one unsigned shift open from 00:00 to 23:59, a sign-in is due now,
		// so the next broadcast starts the service.
		app.getSharedPreferences("kaoQingMoa", Context.MODE_PRIVATE).edit().putString("timeBet", "0").putString("json",
				"{\"bcList\":[{\"qdzt\":\"未签到\",\"qtzt\":\"未签退\",\"qdqssj\":\"00:00\",\"qtsj\":\"23:59\",\"qttxsj\":0}]}").commit();
		new KaoQingAlarmReceiver().onReceive(app, new Intent(KaoQingAlarmReceiver.ACTION));
		assertEquals(KaoQingMOAQianDaoService.class.getName(),
				shadowOf((android.app.Application) app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void myRequestsPageOpenDeleteAndEndLeave() throws Exception {
		logInToMain();
		KaoQingMoaActivity moa = open(KaoQingMoaActivity.class);
		waitForCall("getYhBcList");
		moa.findViewById(R.id.text2).performClick();
		// The first page, pIndex=0, gives 2 items; the footer refresh asks for pIndex=1 and
		// appends, for 3 items.
		assertTrue(waitForCall("getYhWCList").contains("pIndex=0"));
		assertEquals(2, moa.withOutQDListAdapter.get(0).getCount());
		moa.onFooterRefresh(null);
		idleFor(500);
		waitForCalls("getYhWCList", 2);
		assertTrue(waitForCall("getYhWCList").contains("pIndex=1"));
		assertEquals(3, moa.withOutQDListAdapter.get(0).getCount());

		// Position 0 opens item wc1 with pageFlag "0", whose right button reads "删除".
		moa.new ItemClickListeren().onItemClick(null, null, 0, 0);
		Intent open = started(moa);
		assertEquals("wc1", open.getStringExtra("id"));
		assertEquals("0", open.getStringExtra("pageFlag"));
		KaoQingMoaListItemInfoActivity item = open(KaoQingMoaListItemInfoActivity.class, open);
		waitForCall("getWCSQInfo");
		waitForCall("getBCList");
		TextView right = (TextView) item.findViewById(R.id.home);
		assertEquals("删除", right.getText().toString());
		right.performClick();
		String sc = waitForCall("WCSQ_SC");
		// The delete sends the item id and a wcnr text describing the action.
		assertTrue(sc, sc.contains("id=wc1") && sc.contains("wcnr=在安卓手机上张三对"));
		assertTrue(item.isFinishing());
		// the list reloads after the delete; a tap before its reply opens nothing
		shadowOf(moa).receiveResult(open, shadowOf(item).getResultCode(), shadowOf(item).getResultIntent());
		// Once the delete result is received, the list reloads; a tap before the reply arrives
		// starts nothing, and the reload is the third getYhWCList.
		moa.new ItemClickListeren().onItemClick(null, null, 0, 0);
		assertNull(started(moa));
		waitForCalls("getYhWCList", 3);

		// pageFlag "2" with id qj1 shows "销假" on the right button; tapping it sends QJSQ_XJ with
		// zt=1.
		Intent leave = new Intent(app, KaoQingMoaListItemInfoActivity.class).putExtra("id", "qj1").putExtra("pageFlag", "2");
		item = open(KaoQingMoaListItemInfoActivity.class, leave);
		waitForCall("getBCList");
		right = (TextView) item.findViewById(R.id.home);
		assertEquals("销假", right.getText().toString());
		right.performClick();
		assertTrue(waitForCall("QJSQ_XJ").contains("zt=1"));
	}

	@Test
	public void applyForAnOutingWithReviewerAndDates() throws Exception {
		logInWithLeader();
		KaoQingMoaActivity moa = open(KaoQingMoaActivity.class);
		waitForCall("getYhBcList");
		moa.findViewById(R.id.text2).performClick();
		waitForCall("getYhWCList");
		moa.findViewById(R.id.title_rightImage).performClick();
		Intent apply = started(moa);
		assertEquals("0", apply.getStringExtra("pageFlag"));
		KaoQingMoaListItemInfoActivity form = open(KaoQingMoaListItemInfoActivity.class, apply);
		waitForCall("getBCList");
		assertEquals("申请", text(form, R.id.home));
		form.findViewById(R.id.home).performClick();
		// The empty form is refused before any call, with the start-time message first.
		assertEquals("开始时间不能为空", dialogMessage());

		// the reviewer picker: cancelled, it opens again; its choice lands in the form
		View reviewer = form.list.get(8).getView();
		// Field 8 opens the person picker; a cancelled result leaves the field able to open the
		// picker again.
		tap(reviewer);
		Intent pick = started(form);
		assertEquals(XuanZePeopleOnlyPeopleActivity.class.getName(), pick.getComponent().getClassName());
		shadowOf(form).receiveResult(pick, Activity.RESULT_CANCELED, null);
		tap(reviewer);
		pick = started(form);
		assertNotNull(pick);
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("peopleName", "李科长")
				.putExtra("peopleId", "u7").putExtra("bzPos", pick.getIntExtra("bzPos", -1)));
		assertEquals("李科长", text(reviewer));

		// dates through the wheel dialog (today), shifts and reason
		for (int i = 2; i <= 3; i++) {
			tap(form.list.get(i).getView());
			ShadowDialog.getLatestDialog().findViewById(R.id.apply).performClick();
		}
		String today = text(form.list.get(2).getView());
		assertEquals(10, today.length());
		((com.ixdeza.egmobile.adapter.FormEditForGetBuMeng) form.list.get(4).getView()).setValue("上午班，下午班");
		((TextView) form.list.get(6).getView()).setText("省局培训");
		form.findViewById(R.id.home).performClick();
		// Cuts the JSON object that follows wcsqInfo= out of the logged call.
		JSONObject sent = new JSONObject(waitForCall("WCSQ_Add").replaceAll("(?s).*wcsqInfo=(\\{.*\\}).*", "$1"));
		// The chosen shift names map to the ids b1,b2, sent both as bcids and as dqbcids.
		assertEquals("b1,b2", sent.getString("bcids"));
		assertEquals("b1,b2", sent.getString("dqbcids"));
		assertEquals("u7", sent.getString("shrid"));
		assertEquals("李科长", sent.getString("shr"));
		// The start time turns dashes into slashes and adds " 0:00:00", e.g. 2024-05-06 gives
		// "2024/05/06 0:00:00".
		assertEquals(today.replace("-", "/") + " 0:00:00", sent.getString("kssj"));
		// The test never sets the type, so "出差" is the form's default.
		assertEquals("出差", sent.getString("wclx"));
		assertEquals("省局培训", sent.getString("wcsy"));
		assertEquals("外出申请已提交", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
	}

	@Test
	public void reviewSubordinatesRequestsWithQuery() throws Exception {
		logInToMain();
		KaoQingMoaGuanLiActivity review = open(KaoQingMoaGuanLiActivity.class);
		String first = waitForCall("getWCSHList");
		// The first query asks for shzt=0 and pIndex=0 with an empty applicant.
		assertTrue(first, first.contains("shzt=0") && first.contains("pIndex=0") && first.contains("sqr=,"));
		assertEquals(2, review.withOutQDListAdapter.get(0).getCount());

		review.findViewById(R.id.title_rightImage).performClick();
		Dialog query = latestDialog();
		((TextView) query.findViewById(R.id.kaoqing_moa_guanli_QueryEditText)).setText("李四");
		((TextView) query.findViewById(R.id.kaoqing_moa_guanli_QueryTimeText)).setText("2024-03-04");
		((SpinnerAlertDialog) query.findViewById(R.id.kaoqing_moa_guanli_QuerySpinner)).setSelection(3);
		// Idled so the spinner's selection takes effect before OK; position 3 is sent as shzt=2.
		ShadowLooper.idleMainLooper();
		// Cleared so the wait finds the filtered query and not the first one.
		server.calls().clear();
		press(query, Dialog.BUTTON_POSITIVE);
		String q = waitForCall("getWCSHList");
		assertTrue(q, q.contains("sqr=李四") && q.contains("rq=2024-03-04") && q.contains("shzt=2"));
		assertEquals(1, review.withOutQDListAdapter.get(0).getCount());

		review.new ItemClickListeren().onItemClick(null, null, 0, 0);
		Intent open = started(review);
		// pageFlag "1" opens the item in review mode, whose right button reads "审核".
		assertEquals("1", open.getStringExtra("pageFlag"));
		KaoQingMoaListItemInfoActivity item = open(KaoQingMoaListItemInfoActivity.class, open);
		assertTrue(waitForCall("getWCSQInfo").contains("id=wc4"));
		waitForCall("getBCList");
		TextView right = (TextView) item.findViewById(R.id.home);
		assertEquals("审核", right.getText().toString());
		((com.ixdeza.egmobile.adapter.FormEditForGetBuMeng) item.list.get(7).getView()).setValue("通过审核");
		right.performClick();
		String sh = waitForCall("WCSQ_SH");
		// The opinion set in field 7 results in shzt=1, and the logged call also contains a status
		// text.
		assertTrue(sh, sh.contains("shzt=1") && sh.contains("审核状态：1"));
	}

	@Test
	public void monthlyStatistics() throws Exception {
		logInToMain();
		KaoQingMoaActivity moa = open(KaoQingMoaActivity.class);
		waitForCall("getYhBcList");
		moa.findViewById(R.id.home).performClick();
		KaoQingMoaTJInfoActivity tj = open(KaoQingMoaTJInfoActivity.class, started(moa));
		String month = waitForCall("getKQJLByMonth");
		// The month query starts on day 01 of a month in yyyy-MM format.
		assertTrue(month, month.matches(".*startDate=\\d{4}-\\d{2}-01.*"));
		ListView records = (ListView) tj.findViewById(R.id.kaoQinInfo_ListView_month);
		View first = row(records, 0);
		assertEquals("2024年03月01日", text(first, R.id.kaoqin_month_info_time));
		assertEquals("迟到", text(first, R.id.kaoqin_month_info_exception));
		tj.findViewById(R.id.kaoQingInfo_CountTiTle).performClick();
		assertTrue(waitForCall("getYhkqtj").contains("yhid=u1"));
		ListView counts = (ListView) tj.findViewById(R.id.kaoQinInfo_ListView_Tj);
		// Tapping the count title fetches getYhkqtj; eight count rows come back, with row 6
		// showing 3 times.
		assertEquals(8, counts.getAdapter().getCount());
		assertEquals("加班", text(row(counts, 6), R.id.kaoqin_monthtj_text));
		assertEquals("3次", text(row(counts, 6), R.id.kaoqin_monthtj_count));
	}
}
