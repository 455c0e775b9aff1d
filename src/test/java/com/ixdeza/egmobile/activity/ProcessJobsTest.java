/*
 * Robolectric tests that drive the process screens: the start list, instance management with
 * paging and a query, the sub-table editor, three people pickers, the law picker, print preview
 * and the service receipt. Each test logs in through JobTest helpers and opens activities with
 * crafted intents. It then clicks through them and checks the request strings the server recorded,
 * plus the shown texts or result intents. Static helpers walk view trees to find lists and cells
 * by id and flatten their texts into strings for comparison. Child screens' results are handed
 * back to their openers with receiveResult before the opener is checked.
 */
package com.ixdeza.egmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixdeza.egmobile.JobTest;
import com.ixdeza.egmobile.activity.XuanZeRenYuan.KeXuanJingBanRenActivity;
import com.ixdeza.egmobile.activity.XuanZeRenYuan.PeopleInfoListActivity;
import com.ixdeza.egmobile.activity.XuanZeRenYuan.XuanZePeopleOnlyPeopleActivity;
import com.ixdeza.egmobile.adapter.PullToRefreshView;
import com.ixdeza.egmobile.activity.ZhiFaJu.DaYingWebViewActivity;
import com.ixdeza.egmobile.activity.ZhiFaJu.FaLvFaGuiActivity;
import com.ixdeza.egmobile.activity.ZhiFaJu.FaLvFaGuiInfoActivity;
import com.ixdeza.egmobile.activity.ZhiFaJu.SDHZActivity;
import com.ixdeza.egmobile.bean.FormInfoListJsonBean;
import com.ixdeza.egmobile.bean.ListItemsCacheBean;
import com.ixdeza.egmobile.timeview.TimeEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Start a process and manage its instances, the 从表, the people pickers, print. */
public class ProcessJobsTest extends JobTest {

	/** The texts of a list's rows (the given views of each row, "-" where not shown), one "a|b" line per row. */
	static String rows(ListView list, int... ids) {
		// Hands the shared rows overload a reader that fetches each id's TextView in the row and
		// puts "-" for a hidden one. A group header in the process list therefore reads "-|行政审批",
		// and a process row reads "请假申请|-".
		return rows(list, (row, id) -> {
			TextView view = row.findViewById(id);
			return view.getVisibility() == View.VISIBLE ? view.getText() : "-";
		}, ids);
	}

	/** The views of a kind with the given id under a view, in layout order: only the shown ones, or all. */
	@SuppressWarnings("unchecked")
	static <T extends View> List<T> views(View root, int id, boolean shownOnly) {
		List<T> found = new ArrayList<T>();
		// isShown is true only when the view and every ancestor are visible and attached. Views on
		// a hidden page of a picker are therefore found only when shownOnly is false.
		if (root.getId() == id && (root.isShown() || !shownOnly)) {
			// The cast is unchecked, so a wrong T only fails later, where the caller uses the
			// element.
			found.add((T) root);
		}
		// Depth-first, with the parent before its children, so the list follows layout order. A
		// view that is not a ViewGroup fails the instanceof test and ends the loop at once.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			found.addAll(ProcessJobsTest.<T>views(((ViewGroup) root).getChildAt(i), id, shownOnly));
		}
		return found;
	}

	/**
	 * Row by row, and each row's cells in order. With two three-cell rows, index 4 is the second
	 * cell of the second row.
	 */
	static List<EditText> cells(Activity screen) {
		return views(screen.findViewById(R.id.list_cBForm), R.id.formInfo_right, true);
	}

	/**
	 * Joins the texts with "|" and no trailing separator, for comparing a whole row set as one
	 * string.
	 */
	static String texts(List<? extends TextView> views) {
		StringBuilder text = new StringBuilder();
		for (TextView view : views) {
			text.append("|").append(view.getText());
		}
		// Drops the leading "|": views "a" and "b" build "|a|b" and give "a|b". An empty list
		// gives "" because Math.min(1, 0) is 0.
		return text.substring(Math.min(1, text.length()));
	}

	/** The people list (of a picker's pages) whose rows read as given ("a|b"). */
	static ListView people(Activity picker, int id, String names) {
		// Searches with shownOnly false, because a picker keeps several pages that share the same
		// list id, and the wanted one may be off-screen.
		for (Object list : views(picker.getWindow().getDecorView(), id, false)) {
			// Lists without an adapter are skipped. The rows output ends each row with "\n", so
			// trim and replace turn "a\nb\n" into "a|b". The match is exact, so a found list also
			// proves its full contents.
			if (((ListView) list).getAdapter() != null && names.equals(rows((ListView) list, R.id.tvText).trim().replace("\n", "|"))) {
				return (ListView) list;
			}
		}
		// Failing here names the expected rows, which tells a reader which page never appeared.
		throw new AssertionError("no list of " + names);
	}

	/** The picker's result as its opener reads it: "names/ids/bzPos". */
	static String picked(Activity picker) {
		Intent result = shadowOf(picker).getResultIntent();
		// The result is read only after the picker has finished with RESULT_OK; anything else
		// fails the test here.
		assertTrue(picker.isFinishing() && shadowOf(picker).getResultCode() == Activity.RESULT_OK);
		// -9 is the fallback for bzPos, so a result that lacks the extra shows up as "/-9" in the
		// compared string.
		return result.getStringExtra("peopleName") + "/" + result.getStringExtra("peopleId") + "/" + result.getIntExtra("bzPos", -9);
	}

	/** A 执法文书 form (决定书) opened for handling from the pending list, and its 操作 menu. */
	private InitiateProcessFromInfoActivity wenshu() throws Exception {
		// The form bean is set from WENSHU before the form opens, so the form builds itself from
		// that JSON.
		MainActivity main = logInToMain();
		FormInfoListJsonBean.setFormInfoBean(new JSONObject(WENSHU), app);
		ListItemsCacheBean.setActivity(main);
		InitiateProcessFromInfoActivity form = open(InitiateProcessFromInfoActivity.class);
		// The form's field request must carry the xxid from WENSHU.
		assertTrue(waitForCall("returnzdlczd").contains("xxid=ws1"));
		// Clicking home leaves the operations popup as the latest ShadowPopupMenu. Callers then
		// act on it with performIdentifierAction.
		form.findViewById(R.id.home).performClick();
		return form;
	}

	/**
	 * isEdit true and className FromBanLi open the form for handling at step 2. The print test
	 * expects xxid, bywmc and xxzt from this JSON in the print request.
	 */
	static final String WENSHU = "{\"xxid\":\"ws1\",\"gzlid\":\"g-ws\",\"bywmc\":\"Zjycxxzcfjds42\",\"mc\":\"行政处罚决定书\","
				+ "\"type\":\"zd\",\"bzh\":\"2\",\"xxzt\":\"在办\",\"isEdit\":true,\"className\":\"FromBanLi\"}";

	/** The process list of 发起流程 or 流程管理, opened from its tile (mainClass of the tile's menu). */
	private InitiateProcessActivity processes(String mainClass) throws Exception {
		// mainClass picks the mode. In these tests, "initiate_process" titles the screen 发起流程 and
		// "process_management" titles it 流程管理.
		logInToMain();
		Intent intent = new Intent(app, InitiateProcessActivity.class).putExtra("mainClass", mainClass)
				.putExtra("activityName", "流程");
		InitiateProcessActivity list = open(InitiateProcessActivity.class, intent);
		String call = waitForCall("returnzdlc");
		// The request text is the assertion message, so a failure shows what was actually sent.
		assertTrue(call, call.contains("yhid=u1") && call.contains("dwid=w1"));
		return list;
	}

	@Test
	public void startsANewProcessFromItsGroup() throws Exception {
		InitiateProcessActivity list = processes("initiate_process");
		ListView processes = (ListView) list.findViewById(R.id.processListView);

		assertEquals("发起流程", text(list, R.id.titel_text));
		// Rows 0 and 3 are group headers (only the big name shown); rows 1, 2 and 4 are processes.
		assertEquals("-|行政审批\n请假申请|-\n出差申请|-\n-|财务管理\n费用报销|-\n",
				rows(processes, R.id.process_name_text, R.id.process_big_name_text));
		// a group row opens nothing; a process opens its start form, editable, at step 1 with no xxid yet
		processes.performItemClick(null, 0, 0);
		// A click on a group header starts no activity, so started returns null.
		assertEquals(null, started(list));
		// Position 2 is 出差申请, the process whose start form the later sub-table tests use.
		processes.performItemClick(null, 2, 2);
		Intent next = started(list);
		assertEquals(InitiateProcessFromInfoActivity.class.getName(), next.getComponent().getClassName());
		JSONObject form = FormInfoListJsonBean.getFormInfoBean(app).getJoItem();
		// xxid is an empty string, not missing, so getString succeeds and the joined text has an
		// empty field between "1" and "true".
		assertEquals("g-cb|Ccsq|initiateProcess|1||true", form.getString("gzlid") + "|" + form.getString("bywmc") + "|"
				+ form.getString("className") + "|" + form.getString("bzh") + "|" + form.getString("xxid") + "|"
				+ form.getBoolean("isEdit"));
		// The clicked process also travels as a processBean extra beside the form bean.
		assertTrue(next.getExtras().get("processBean") != null);
	}

	@Test
	public void managesTheInstancesOfAProcess() throws Exception {
		InitiateProcessActivity list = processes("process_management");
		assertEquals("流程管理", text(list, R.id.titel_text));
		((ListView) list.findViewById(R.id.processListView)).performItemClick(null, 1, 1);
		Intent next = started(list);
		assertEquals(ProcessManagementActivity.class.getName(), next.getComponent().getClassName());

		ProcessManagementActivity manage = open(ProcessManagementActivity.class, next);
		String call = waitForCall("zdlclb");
		// The first page is pindex 0 with an empty query array cx=[].
		assertTrue(call, call.contains("gzlid=g-qj") && call.contains("bywmc=Qjsp") && call.contains("pindex=0")
				&& call.contains("cx=[]") && call.contains("yhid=u1") && call.contains("dwid=w1"));
		assertEquals("请假申请", text(manage, R.id.titel_text));
		ListView instances = (ListView) manage.findViewById(R.id.swgl_list);
		assertEquals("请假申请（李四）|李四|2024/03/01 09:00:00\n请假申请（张三）|张三|2024/03/02 09:00:00\n",
				rows(instances, R.id.SWGL_item_bt, R.id.SWGL_item_xxzt, R.id.SWGL_item_lwdw));

		// the next page (pindex 1) is added below; then all 3 are held and paging stops
		PullToRefreshView pull = (PullToRefreshView) manage.findViewById(R.id.SWList_pull_refresh_view);
		// Two rows are held, so a footer refresh asks for pindex 1. The pause lets the refresh's
		// posted work run before the request is checked.
		manage.onFooterRefresh(pull);
		idleFor(300);
		assertTrue(waitForCall("zdlclb").contains("pindex=1"));
		assertEquals(3, instances.getAdapter().getCount());
		manage.onFooterRefresh(pull);
		idleFor(300);
		// Three rows are now held; the second footer refresh sends no request, so the count stays
		// at 2.
		assertEquals(2, calls("zdlclb").size());

		// a pull-down reloads page 0; the query dialog still holds each field once (not 附件)
		manage.onHeaderRefresh(pull);
		idleFor(300);
		// The header refresh is the third zdlclb request.
		waitForCalls("zdlclb", 3);
		manage.findViewById(R.id.title_rightImage).performClick();
		AlertDialog query = latestDialog();
		ViewGroup fields = query.findViewById(R.id.swListQueryLay);
		assertEquals(1, fields.getChildCount());
		((TextView) fields.findViewById(R.id.formInfo_right)).setText("李四");
		((TimeEditText) fields.findViewById(R.id.formInfo_query_timeStart)).setText("2024-03-01");
		((TimeEditText) fields.findViewById(R.id.formInfo_query_timeEnd)).setText("2024-03-31");
		press(query, DialogInterface.BUTTON_POSITIVE);
		waitForCalls("zdlclb", 4);
		call = waitForCall("zdlclb");
		// The text field goes out as type [wbk] with its text, and the date pair as type [riqi]
		// with "start|end". A new query restarts at pindex 0.
		assertTrue(call, call.contains("cx=[{\"cxzd\":\"sqr\",\"zdtype\":\"[wbk]\",\"cxnr\":\"李四\"},"
				+ "{\"cxzd\":\"sqrq\",\"zdtype\":\"[riqi]\",\"cxnr\":\"2024-03-01|2024-03-31\"}]") && call.contains("pindex=0"));
		// Only the one matching instance is left after the query reply.
		assertEquals("请假申请（李四）|李四|2024/03/01 09:00:00\n", rows(instances, R.id.SWGL_item_bt, R.id.SWGL_item_xxzt,
				R.id.SWGL_item_lwdw));

		// an instance opens its form for handling, its id as xxid
		instances.performItemClick(null, 0, 0);
		assertEquals(InitiateProcessFromInfoActivity.class.getName(), started(manage).getComponent().getClassName());
		JSONObject form = FormInfoListJsonBean.getFormInfoBean(app).getJoItem();
		// The row's instance id becomes the form's xxid. The form opens in the same FromBanLi mode
		// as WENSHU, with the process's gzlid and bywmc.
		assertEquals("zd5|g-qj|Qjsp|FromBanLi", form.getString("xxid") + "|" + form.getString("gzlid") + "|"
				+ form.getString("bywmc") + "|" + form.getString("className"));
	}

	@Test
	public void subTableRowsAreAddedEditedDeletedAndReturnedToTheForm() throws Exception {
		InitiateProcessActivity list = processes("initiate_process");
		((ListView) list.findViewById(R.id.processListView)).performItemClick(null, 2, 2);
		InitiateProcessFromInfoActivity form = open(InitiateProcessFromInfoActivity.class, started(list));
		waitForCall("returnzdlczd");
		// One visible sub-table entry on this start form; clicking it opens the sub-table editor.
		List<View> rows = views(form.getWindow().getDecorView(), R.id.formInfo_congBiaolay, true);
		assertEquals(1, rows.size());
		rows.get(0).performClick();
		Intent toSubTable = started(form);
		assertEquals("Ccmx|1|出差明细", toSubTable.getStringExtra("bywmc") + "|" + toSubTable.getStringExtra("isFromProcess")
				+ "|" + toSubTable.getStringExtra("cbName"));

		InitiateProcessFormInfoOFCongBiaoActivity sub = open(InitiateProcessFormInfoOFCongBiaoActivity.class, toSubTable);
		assertEquals("出差明细", text(sub, R.id.titel_text));
		// The editor starts with no rows for a new instance.
		assertEquals(0, cells(sub).size());
		// two new rows (出差人 is the starter, as on the start form), filled in; the second is deleted
		sub.findViewById(R.id.title_rightImageForAdd).performClick();
		sub.findViewById(R.id.title_rightImageForAdd).performClick();
		List<EditText> cells = cells(sub);
		// Each new row has three cells, and only the first is prefilled.
		assertEquals("张三|||张三||", texts(cells));
		cells.get(1).setText("北京");
		cells.get(2).setText("1200.50");
		cells.get(4).setText("上海");
		// Only one delete control is shown for two rows, and clicking it removes the second row,
		// leaving the first row's entered values.
		List<View> delete = views(sub.findViewById(R.id.list_cBForm), R.id.congBiao_text_delete, true);
		assertEquals(1, delete.size());
		delete.get(0).performClick();
		assertEquals("张三|北京|1200.50", texts(cells(sub)));
		// a third decimal place in 费用 (decimal(20,2)) is not taken: back shows the alert and stays
		cells(sub).get(2).setText("1200.505");
		sub.findViewById(R.id.head_menu).performClick();
		assertEquals("费用的整数长度最多为18位,小数的长度为2位,请修改", dialogMessage());
		// The editor stays open with no OK result until the value passes.
		assertTrue(!sub.isFinishing() && shadowOf(sub).getResultCode() != Activity.RESULT_OK);
		cells(sub).get(2).setText("1200.50");

		// back hands the rows to the form, which sends them with its next save
		sub.findViewById(R.id.head_menu).performClick();
		assertTrue(sub.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(sub).getResultCode());
		// Delivers the editor's result to the form as Android would on return, so the form holds
		// the rows for its next save.
		shadowOf(form).receiveResult(toSubTable, Activity.RESULT_OK, shadowOf(sub).getResultIntent());
		form.findViewById(R.id.home).performClick();
		// Menu items are looked up by string resource id, so R.string.formBaoCun picks 保存.
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.string.formBaoCun, 0);
		String save = waitForCall("savebd");
		// the 操作 menu holds each entry once after the save
		Menu actions = ShadowPopupMenu.getLatestPopupMenu().getMenu();
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < actions.size(); i++) {
			titles.append(actions.getItem(i).getTitle()).append(' ');
		}
		assertEquals("关注 保存 办理 ", titles.toString());
		// Each sub-table goes out by bywmc, with one entry per cell: field code, check "0" and the
		// value in a showvalue array.
		assertTrue(save, save.contains("cbsj=[{\"bywmc\":\"Ccmx\",\"datas\":[{\"zdywm\":\"ccr\",\"check\":\"0\",\"showvalue\":[\"张三\"]},"
				+ "{\"zdywm\":\"dd\",\"check\":\"0\",\"showvalue\":[\"北京\"]},{\"zdywm\":\"fy\",\"check\":\"0\",\"showvalue\":[\"1200.50\"]}]}]"));
	}

	@Test
	public void choosesPeopleOfTheOwnUnitByDepartmentAndSelectAll() throws Exception {
		logIn();
		// as the send screen opens it for a step (own unit only), with the step's default handler
		Intent intent = new Intent(app, XuanZePeopleActivity.class).putExtra("xuanZeFlag", "formInfoFaSong")
				.putExtra("peopleName", "王主任").putExtra("peopleId", "u9").putExtra("bzPos", 1);
		XuanZePeopleActivity picker = open(XuanZePeopleActivity.class, intent);
		// The department list is asked for the logged-in unit w1.
		assertTrue(waitForCall("XRbmxx").contains("dwid=w1"));
		assertEquals("本单位", text(picker, R.id.titel_text));
		ListView departments = people(picker, R.id.xuanZePeople_list_info, "办公室|财务科");
		// a department's people come on the second page; 全选 takes them all
		departments.getAdapter().getView(1, null, departments).findViewById(R.id.xuanZe_people_ListInfo).performClick();
		String call = waitForCall("XRrybind");
		// strlb=BM with bmid=d2 asks for the people of that one department.
		assertTrue(call, call.contains("strlb=BM") && call.contains("bmid=d2") && call.contains("dwid=w1"));
		ListView staff = people(picker, R.id.xuanZePeople_list_info, "钱七|孙八");
		((View) staff.getParent()).findViewById(R.id.xuanZePeople_caoZuo).performClick();
		// The preset handler stays first, followed by the two newly selected people.
		people(picker, R.id.xuanZePeople_list_info, "王主任|钱七|孙八");
		picker.findViewById(R.id.home).performClick();
		// Names are joined with a full-width comma and ids with ",", and bzPos 1 comes back
		// unchanged.
		assertEquals("王主任，钱七，孙八/u9,u7,u8/1", picked(picker));
	}

	@Test
	public void choosesAnAllowedHandlerOfTheStep() throws Exception {
		logInToMain();
		Intent intent = new Intent(app, KeXuanJingBanRenActivity.class).putExtra("xxid", "zd8").putExtra("bzID", "3")
				.putExtra("xuanZeFlag", "formInfoFaSong").putExtra("peopleName", "").putExtra("peopleId", "").putExtra("bzPos", 1);
		KeXuanJingBanRenActivity picker;
		synchronized (server.calls()) { // the stand-in answers once this ends: 清空 before the candidates have come
			picker = open(KeXuanJingBanRenActivity.class, intent);
			picker.findViewById(R.id.xuanZePeople_caoZuo).performClick();
		}
		// bzID "3" from the intent is sent as bzh=3, together with the xxid.
		String call = waitForCall("JBRBMBind");
		assertTrue(call, call.contains("dwid=w1") && call.contains("xxid=zd8") && call.contains("bzh=3"));
		assertTrue(waitForCall("JBRBindAll").contains("dwid=w1"));
		// The full candidate list comes from JBRBindAll.
		people(picker, R.id.keXuanJingRanRen_list_info, "李四|钱七|孙八");
		// a department, then a search, narrow the candidates
		Spinner departments = (Spinner) picker.findViewById(R.id.keXuanJingRanRen_Spinner);
		// Three spinner entries; index 2 selects department d2 and sends JBRBind.
		assertEquals(3, departments.getAdapter().getCount());
		departments.setSelection(2);
		assertTrue(waitForCall("JBRBind").contains("bmid=d2"));
		people(picker, R.id.keXuanJingRanRen_list_info, "钱七|孙八");
		((EditText) picker.findViewById(R.id.keXuanJingRanRen_queryEditText)).setText("钱");
		picker.findViewById(R.id.keXuanJingRanRen_query).performClick();
		call = waitForCall("JBRSearchBind");
		// The search sends the typed text as jbr and keeps the step as bzh.
		assertTrue(call, call.contains("jbr=钱") && call.contains("bzh=3"));
		ListView found = people(picker, R.id.keXuanJingRanRen_list_info, "钱七");
		// Passes a built row view rather than null, unlike the process list clicks.
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		picker.findViewById(R.id.home).performClick();
		// The intent preset nobody, so the result holds only the one chosen person, with bzPos 1.
		assertEquals("钱七/u7/1", picked(picker));
	}

	@Test
	public void peopleOnlyPickerTakesOnePersonFromTheDepartmentList() throws Exception {
		logInToMain();
		// as the weekly report opens it: own unit, single choice
		Intent intent = new Intent(app, XuanZePeopleOnlyPeopleActivity.class).putExtra("xuanZeFlag", "formInfoFaSong")
				.putExtra("peopleName", "").putExtra("peopleId", "").putExtra("bzPos", "0").putExtra("isDanXuan", 1);
		XuanZePeopleOnlyPeopleActivity picker = open(XuanZePeopleOnlyPeopleActivity.class, intent);
		waitForCall("XRbmxx");
		ListView departments = people(picker, R.id.xuanZePeople_list_info, "办公室|财务科|出纳组");
		// In this picker a department item click opens a separate list screen instead of a second
		// page.
		departments.performItemClick(null, 1, 1);
		Intent toList = started(picker);
		assertEquals(PeopleInfoListActivity.class.getName(), toList.getComponent().getClassName());

		PeopleInfoListActivity list = open(PeopleInfoListActivity.class, toList);
		String call = waitForCall("XRrybind");
		assertTrue(call, call.contains("strlb=BM") && call.contains("bmid=d2") && call.contains("dwid=w1"));
		// single choice: no 完成, a tap returns the person at once
		assertEquals(View.GONE, list.findViewById(R.id.home).getVisibility());
		ListView staff = people(list, R.id.xuanZePeople_list_info, "钱七|孙八");
		// Position 1 is the second person, and a tap alone finishes the list.
		staff.performItemClick(staff.getAdapter().getView(1, null, staff), 1, 1);
		assertTrue(list.isFinishing());
		// Hands the person back to the picker, whose own home click then returns it with bzPos 0.
		shadowOf(picker).receiveResult(toList, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		picker.findViewById(R.id.home).performClick();
		assertEquals("孙八/u8/0", picked(picker));
	}

	@Test
	public void pickersKeepTheirModeAndSelectionWhenRecreated() throws Exception {
		logInToMain();
		Intent intent = new Intent(app, XuanZePeopleActivity.class).putExtra("xuanZeFlag", "formInfoFaSong")
				.putExtra("peopleName", "王主任").putExtra("peopleId", "u9").putExtra("bzPos", 1);
		// setup runs the activity to resumed, and recreate rebuilds it through saved state, as a
		// configuration change does.
		ActivityController<XuanZePeopleActivity> people = Robolectric.buildActivity(XuanZePeopleActivity.class, intent).setup();
		waitForCall("XRbmxx");
		people.recreate();
		// The rebuilt picker asks for departments again, giving a second XRbmxx request.
		waitFor(() -> calls("XRbmxx").size() >= 2);
		// still the own unit only: no unit choice
		assertEquals("本单位", text(people.get(), R.id.titel_text));
		// No unit spinner is visible after recreation, so the own-unit mode survived.
		assertEquals(0, views(people.get().getWindow().getDecorView(), R.id.xuanZeDanWei_Spinner, true).size());
		// and the result still names the step it was opened for
		people.get().findViewById(R.id.home).performClick();
		assertEquals("王主任/u9/1", picked(people.get()));

		intent = new Intent(app, XuanZePeopleOnlyPeopleActivity.class).putExtra("xuanZeFlag", "formInfoFaSong")
				.putExtra("peopleName", "李四").putExtra("peopleId", "u5").putExtra("isDanXuan", 1);
		ActivityController<XuanZePeopleOnlyPeopleActivity> only = Robolectric.buildActivity(XuanZePeopleOnlyPeopleActivity.class,
				intent).setup();
		only.recreate();
		// Two requests came from the first picker; this one adds its initial load and the load
		// after recreation.
		waitFor(() -> calls("XRbmxx").size() >= 4);
		// the chosen person is still chosen
		only.get().findViewById(R.id.home).performClick();
		// The intent has no bzPos, and the result carries 0.
		assertEquals("李四/u5/0", picked(only.get()));
	}

	@Test
	public void lawsArePickedIntoTheForm() throws Exception {
		InitiateProcessFromInfoActivity form = wenshu();
		// R.string.formFalvFaGui picks the 法律法规 entry from the form's operations menu.
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.string.formFalvFaGui, 0);
		Intent toLaws = started(form);
		FaLvFaGuiActivity laws = open(FaLvFaGuiActivity.class, toLaws);
		assertTrue(waitForCall("getZFJFLFGLB").contains("dwid=w1"));
		String call = waitForCall("getZFJFlFG");
		// The first law query is for every category (lbid=-1) with an offence filter of ",".
		assertTrue(call, call.contains("lbid=-1") && call.contains("wfxw=,"));
		ListView list = null;
		for (Object view : views(laws.getWindow().getDecorView(), R.id.falvfagui_listView, false)) {
			// Several lists share this id; the last one holding an adapter is kept.
			list = ((ListView) view).getAdapter() != null ? (ListView) view : list;
		}
		assertEquals("无照经营\n虚假宣传\n", rows(list, R.id.flfg_text));
		// 虚假宣传 is ticked in the full list; a search by the offence, a law read, then chosen too
		list.getAdapter().getView(1, null, list).findViewById(R.id.flfg_checkbox).performClick();
		View page = list;
		// Climbs parents from the list until the page holding the search button, where the search
		// field also sits.
		while (page.findViewById(R.id.flfg_text_query) == null) {
			page = (View) page.getParent();
		}
		((EditText) page.findViewById(R.id.flfg_Spinner_EditText)).setText("无照");
		page.findViewById(R.id.flfg_text_query).performClick();
		// Waits for the second law query and then reads it.
		waitForCalls("getZFJFlFG", 2);
		waitForCall("getZFJFlFG");
		assertEquals("无照经营\n", rows(list, R.id.flfg_text));
		// An item click opens the detail screen of the one remaining law.
		list.performItemClick(null, 0, 0);
		Intent toLaw = started(laws);
		FaLvFaGuiInfoActivity law = open(FaLvFaGuiInfoActivity.class, toLaw);
		assertEquals("条例第六条|条例第十三条|没收违法所得，并处罚款|无照经营的条款内容", text(law, R.id.flfg_info_wftk) + "|"
				+ text(law, R.id.flfg_info_cftk) + "|" + text(law, R.id.flfg_info_cfgd) + "|" + text(law, R.id.flfg_info_tknr));
		// Ticks the filtered row too; the earlier tick survives the search.
		list.getAdapter().getView(0, null, list).findViewById(R.id.flfg_checkbox).performClick();
		laws.findViewById(R.id.home).performClick();
		// The result JSON's id joins both ticked laws with ",", f2 before f1.
		assertEquals("f2,f1", new JSONObject(shadowOf(laws).getResultIntent().getStringExtra("json")).getString("id"));

		// the form maps the laws' parts into its fields through 法律法规 (flfghq)
		shadowOf(form).receiveResult(toLaws, Activity.RESULT_OK, shadowOf(laws).getResultIntent());
		// Each form field gets the matching part of every chosen law, comma-joined in the same
		// order as the ids.
		assertEquals("虚假宣传,无照经营|法第八条,条例第六条|法第二十条,条例第十三条|责令停止违法行为，处罚款,没收违法所得，并处罚款",
				text(form, R.id.formInfo_wenShu_zjycxxzcfjds_wfxw_Edit) + "|"
				+ text(form, R.id.formInfo_wenShu_zjycxxzcfjds_wftk_Edit) + "|" + text(form, R.id.formInfo_wenShu_zjycxxzcfjds_cftk_Edit)
				+ "|" + text(form, R.id.formInfo_wenShu_zjycxxzcfjds_cfgd_Edit));
	}

	@Test
	public void printsTheFormThroughItsPreviewToThePrinterApp() throws Exception {
		InitiateProcessFromInfoActivity form = wenshu();
		// Bluetooth is asked for first; once it is on, the form is saved and its print HTML fetched
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.string.formDaYinYuLan, 0);
		// The first start is the Bluetooth enable request, before any save or print request.
		Intent askBluetooth = started(form);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, askBluetooth.getAction());
		// The adapter is switched on before the OK is delivered, so the form finds Bluetooth on
		// when it goes on.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(form).receiveResult(askBluetooth, Activity.RESULT_OK, new Intent());
		assertTrue(waitForCall("savebd").contains("gzlid=g-ws"));
		String call = waitForCall("GetPrintHtml");
		assertTrue(call, call.contains("xxid=ws1") && call.contains("bywmc=Zjycxxzcfjds42") && call.contains("xxzt=在办")
				&& !call.contains("cbsj"));
		Intent preview = started(form);
		assertEquals(DaYingWebViewActivity.class.getName(), preview.getComponent().getClassName());
		assertTrue(preview.getStringExtra("html").startsWith("<h3>行政处罚决定书</h3>"));

		// the preview hands a PDF of the page to the printer app
		DaYingWebViewActivity print = open(DaYingWebViewActivity.class, preview);
		print.findViewById(R.id.home).performClick();
		// With no printer app installed, the click only shows this toast.
		assertEquals("请安装打印App", ShadowToast.getTextOfLatestToast());
		PackageInfo printerShare = new PackageInfo();
		printerShare.packageName = "com.dynamixsoftware.printershare";
		// Registering the package lets the next click find the printer app.
		shadowOf(app.getPackageManager()).installPackage(printerShare);
		// a WebView has no size under Robolectric: give it the page's size as a device lays it out
		View page = print.findViewById(R.id.daYing_webView);
		// The WebView is sized to its parent's width and 400 high, so the page can be drawn to a
		// PDF.
		page.setRight(((View) page.getParent()).getWidth());
		page.setBottom(400);
		print.findViewById(R.id.home).performClick();
		// Waits for the start instead of reading it at once.
		Intent handOff = waitForStart(print);
		assertEquals("com.dynamixsoftware.printershare.ActivityPrintPDF", handOff.getComponent().getClassName());
		assertTrue(handOff.getData().getPath().endsWith("/MOA/html/test1.pdf"));
	}

	@Test
	public void printsTheServiceReceiptOfTheForm() throws Exception {
		logInToMain();
		// as the form opens it after its save (送达回证打印预览)
		FormInfoListJsonBean.setFormInfoBean(new JSONObject(WENSHU), app);
		// Opened with only xxid and bywmc; the form bean set above stands for the saved form.
		Intent intent = new Intent(app, SDHZActivity.class).putExtra("xxid", "ws1").putExtra("bywmc", "Zjycxxzcfjds42");
		SDHZActivity receipt = open(SDHZActivity.class, intent);
		String call = waitForCall("getSDHDInfo");
		assertTrue(call, call.contains("xxid=ws1") && call.contains("bywmc=Zjycxxzcfjds42") && call.contains("yhid=u1"));
		assertEquals("行政处罚决定书", text(receipt, R.id.formInfo_wenShu_zsdhz_wjmc_Edit));
		((EditText) receipt.findViewById(R.id.formInfo_wenShu_zsdhz_xm_Edit)).setText("李四");
		receipt.findViewById(R.id.home).performClick();
		call = waitForCall("getZFJSDHZSave");
		// The save names the receipt's own process (sdhzgzlid) and sends each field with a
		// showValue key, spelled unlike the sub-table's showvalue.
		assertTrue(call, call.contains("sdhzgzlid=g-sdhz") && call.contains("{\"zdywm\":\"xm\",\"showValue\":\"李四\",\"check\":\"0\"}"));
		Intent preview = started(receipt);
		assertEquals(DaYingWebViewActivity.class.getName(), preview.getComponent().getClassName());
		// The preview gets the HTML for the receipt and opens the same print screen.
		assertEquals("<h3>送达回证</h3><p>行政处罚决定书</p>", preview.getStringExtra("html"));
	}

	@Test
	public void rowChecksOfTheSubTableAndAnEmptyHandlerSearch() throws Exception {
		InitiateProcessActivity list = processes("initiate_process");
		((ListView) list.findViewById(R.id.processListView)).performItemClick(null, 2, 2);
		InitiateProcessFromInfoActivity form = open(InitiateProcessFromInfoActivity.class, started(list));
		waitForCall("returnzdlczd");
		views(form.getWindow().getDecorView(), R.id.formInfo_congBiaolay, true).get(0).performClick();
		InitiateProcessFormInfoOFCongBiaoActivity sub = open(InitiateProcessFormInfoOFCongBiaoActivity.class, started(form));
		sub.findViewById(R.id.title_rightImageForAdd).performClick();
		// a required cell left empty, then too long a decimal: back shows the code's message and stays
		sub.findViewById(R.id.head_menu).performClick();
		// The empty required cell is reported first, before any number check.
		assertEquals("地点为空，请填写", dialogMessage());
		assertTrue(!sub.isFinishing());
		cells(sub).get(1).setText("北京");
		// Nineteen integer digits, over the limit of 18.
		cells(sub).get(2).setText("1234567890123456789");
		sub.findViewById(R.id.head_menu).performClick();
		// With no decimals, the message mentions only the integer limit.
		assertEquals("费用的整数长度最多为18位,请修改", dialogMessage());
		assertTrue(!sub.isFinishing());

		// a handler search that finds nobody
		Intent intent = new Intent(app, KeXuanJingBanRenActivity.class).putExtra("xxid", "zd8").putExtra("bzID", "3")
				.putExtra("peopleName", "").putExtra("peopleId", "");
		KeXuanJingBanRenActivity picker = open(KeXuanJingBanRenActivity.class, intent);
		waitForCall("JBRBindAll");
		((EditText) picker.findViewById(R.id.keXuanJingRanRen_queryEditText)).setText("周");
		picker.findViewById(R.id.keXuanJingRanRen_query).performClick();
		assertTrue(waitForCall("JBRSearchBind").contains("jbr=周"));
		assertEquals("抱歉，没有数据", ShadowToast.getTextOfLatestToast());
		// An empty reply leaves the candidate list with no rows, besides the toast.
		assertEquals(0, ((ListView) picker.findViewById(R.id.keXuanJingRanRen_list_info)).getAdapter().getCount());
	}
}
