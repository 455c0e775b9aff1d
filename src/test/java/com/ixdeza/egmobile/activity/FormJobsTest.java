/*
 * Drives the document and form screens end to end and checks both the request text the server
 * recorded and what the screens show. Each test logs in, puts a pending-list row into
 * FormInfoListJsonBean, and opens FormInfoActivity or InitiateProcessFromInfoActivity. It then
 * works tabs, menus and dialogs as a user would. The helpers find views by what a user sees: page
 * picks a ViewPager page by its adapter class, field finds a form row by its label, and choose
 * taps a list dialog and idles the main looper. Steps that move on to another screen use next to
 * open the started activity with its own intent, and assertDone checks how a successful step ends.
 */
package com.ixdeza.egmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.ixdeza.egmobile.JobTest;
import com.ixdeza.egmobile.adapter.FormBanLiJiLuInfoListViewAdapter;
import com.ixdeza.egmobile.adapter.FormInfoListViewAdapter;
import com.ixdeza.egmobile.adapter.FormLiuchengInfoListViewAdapter;
import com.ixdeza.egmobile.bean.FormInfoListJsonBean;
import com.ixdeza.egmobile.bean.ListItemsCacheBean;
import com.ixdeza.egmobile.bean.ProcessListItemBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Open a document or form, its tabs, fill and save, send, send back, finish, follow. */
public class FormJobsTest extends JobTest {
	/** A 收文 row of the pending list (Blzx_ToDo). */
	static final String SW_ROW = "{\"xxid\":\"sw1\",\"gzlid\":\"g-sw\",\"bywmc\":\"sw\",\"type\":\"sw\",\"bzh\":\"2\",\"xxzt\":\"在办\","
			+ "\"bt\":\"关于春季安全检查的通知\",\"kbl\":true}";

	/** A 自定义 (zd) row of the pending list: opened as an editable form (FromBanLi). */
	static final String ZD_ROW = "{\"xxid\":\"zd1\",\"gzlid\":\"g-qj\",\"bywmc\":\"Qjsp\",\"type\":\"zd\",\"bzh\":\"2\",\"xxzt\":\"在办\","
			+ "\"mc\":\"请假审批\",\"isEdit\":true,\"className\":\"FromBanLi\"}";

	/** Opens an item as the lists do: the row in FormInfoListJsonBean, the list screen remembered. */
	private <T extends Activity> T openRow(Class<T> screen, String row) throws Exception {
		// The row and the list screen are stored before open, so the screen finds them when it is
		// created; ListItemsCacheBean holds the logged-in MainActivity, which assertDone later
		// expects to have been started again.
		MainActivity list = logInToMain();
		FormInfoListJsonBean.setFormInfoBean(new JSONObject(row), app);
		ListItemsCacheBean.setActivity(list);
		return open(screen);
	}

	/** The ViewPager page list holding an adapter of the given kind (pages are added in any order). */
	static ListView page(Activity screen, Class<?> adapter) {
		// Every pager child is scanned rather than indexed, because the pages may be added in any
		// order.
		ViewGroup pager = (ViewGroup) screen.findViewById(R.id.formInfo_vPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View list = pager.getChildAt(i).findViewById(R.id.list_form_info);
			// A child without list_form_info gives null, and a list holding another adapter fails
			// isInstance, so both are skipped.
			if (list instanceof ListView && adapter.isInstance(((ListView) list).getAdapter())) {
				return (ListView) list;
			}
		}
		// Null when no page holds that adapter yet, so a following rows call on it fails the test.
		return null;
	}

	/** The texts of the given views (id 0: the row itself) of a list's rows, one "a|b" line per row. */
	static String rows(ListView list, int... ids) {
		// Id 0 reads the row view itself as the TextView, as the plain step list needs; any other
		// id is looked up inside the row. For example, rows(list, left, right) yields
		// "标题:|value\n" for each row, with a trailing newline after the last row too.
		return rows(list, (row, id) -> ((TextView) (id == 0 ? row : row.findViewById(id))).getText(), ids);
	}

	/** A row of the form being filled, found by its label. */
	static View field(Activity form, String label) {
		// The field rows are the children of the first child of processformInfo.
		ViewGroup fields = (ViewGroup) ((ViewGroup) form.findViewById(R.id.processformInfo)).getChildAt(0);
		for (int i = 0; i < fields.getChildCount(); i++) {
			// Rows without a formInfo_left label return null and are passed over; labels end in a
			// colon, so "事由" matches the text "事由:".
			View label2 = fields.getChildAt(i).findViewById(R.id.formInfo_left);
			if (label2 != null && ((TextView) label2).getText().toString().equals(label + ":")) {
				return fields.getChildAt(i);
			}
		}
		// Fails with the label named instead of returning null, so a missing field shows at once.
		throw new AssertionError("no field " + label);
	}

	/** Taps item i of the latest list dialog (and its 确定 button, if it has one). */
	static void choose(int i, boolean confirm) {
		AlertDialog dialog = latestDialog();
		// clickOnItem only marks the item; multi-choice dialogs such as the 事由 phrases also need
		// the positive button to apply it.
		shadowOf(dialog).clickOnItem(i);
		if (confirm) {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		// Runs the work the click posted, so the chosen value is on screen before the next
		// assertion.
		ShadowLooper.idleMainLooper();
	}

	/** The 请假审批 process as the start-a-process list hands it on (InitiateProcessActivity). */
	private InitiateProcessFromInfoActivity startLeaveForm() throws Exception {
		MainActivity list = logInToMain();
		ProcessListItemBean process = new ProcessListItemBean();
		process.setGzlid("g-qj");
		process.setMc("请假审批");
		process.setBywmc("Qjsp");
		process.setWzh(1);
		process.setBd("Qjsp");
		// The bean's JSON is extended with the keys the form reads: isEdit, className
		// "initiateProcess", bzh "1" and an empty xxid, which the returnzdlczd request later
		// carries as "xxid=,".
		JSONObject row = process.getJson(process).put("isEdit", true).put("className", "initiateProcess").put("bzh", "1").put("xxid", "");
		FormInfoListJsonBean.setFormInfoBean(row, app);
		ListItemsCacheBean.setActivity(list);
		// The same bean also travels as the processBean extra.
		Intent intent = new Intent(app, InitiateProcessFromInfoActivity.class).putExtra("processBean", process);
		InitiateProcessFromInfoActivity form = open(InitiateProcessFromInfoActivity.class, intent);
		// After returnzdlczd the form's fields exist for field to find.
		waitForCall("returnzdlczd");
		return form;
	}

	/** Opens the 自定义 row and fills its required fields. */
	private InitiateProcessFromInfoActivity openFilledZdForm() throws Exception {
		// Fills 请假天数 and 事由 with values that pass the rules tested below: "2" lies between 0 and
		// 30, and "家中有事" has 4 characters, under the limit of 10.
		InitiateProcessFromInfoActivity form = openRow(InitiateProcessFromInfoActivity.class, ZD_ROW);
		waitForCall("returnzdlczd");
		((TextView) field(form, "请假天数").findViewById(R.id.formInfo_right)).setText("2");
		((TextView) field(form, "事由").findViewById(R.id.formInfo_right)).setText("家中有事");
		return form;
	}

	/** Opens the screen the given screen started last, with the intent it was given. */
	private <T extends Activity> T next(Activity screen, Class<T> expected) {
		Intent intent = started(screen);
		// Asserting the class name first makes a wrong screen fail with both names shown, not
		// later on a missing view.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return open(expected, intent);
	}

	/** After a successful step the list is closed and opened again, and the form and the send screen close. */
	private void assertDone(Activity screen, Activity form) {
		assertTrue(screen.isFinishing());
		assertTrue(form.isFinishing());
		// The restarted MainActivity is the refreshed list; the toast confirms the server accepted
		// the step.
		assertEquals(MainActivity.class.getName(), started(screen).getComponent().getClassName());
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A received document: its info page, the three tab titles and the visible 操作 menu.
	 */
	@Test
	public void opensAReceivedDocumentWithItsTabs() throws Exception {
		FormInfoActivity form = openRow(FormInfoActivity.class, SW_ROW);
		String call = waitForCall("handleFormInfo");

		// The request parameter is spelled bbywmc even though the row's key is bywmc.
		assertTrue(call, call.contains("bbywmc=sw") && call.contains("xxid=sw1") && call.contains("gzlid=g-sw") && call.contains("bzh=2"));
		assertEquals("收文详细", text(form, R.id.titel_text));
		// One "label:|value" line per field; the attachment row appears with an empty value.
		assertEquals("标题:|关于春季安全检查的通知\n来文单位:|市安监局\n批示意见:|同意，请办公室办理  李四 2024-03-01 09:30:00\n附件:|\n",
				rows(page(form, FormInfoListViewAdapter.class), R.id.formInfo_left, R.id.formInfo_right));
		// record, flow and the send tab (the form has a send button), and the 操作 menu
		assertEquals("办理记录|流程|发送", text(form, R.id.text2) + "|" + text(form, R.id.text3) + "|" + text(form, R.id.textFaSong));
		assertTrue(form.findViewById(R.id.formPageDeal).isShown());
		assertTrue(form.findViewById(R.id.home).isShown());
	}

	@Test
	public void opensFillsAndSavesAForm() throws Exception {
		InitiateProcessFromInfoActivity form = startLeaveForm();
		// The first returnzdlczd request is the one the new process made, with no xxid yet.
		String open = calls("returnzdlczd").get(0);
		assertTrue(open, open.contains("gzlid=g-qj") && open.contains("bywmc=Qjsp") && open.contains("bzh=1") && open.contains("xxid=,"));
		// The numbering request is sent with the prefix QJ, and its reply fills 编号.
		assertTrue(waitForCall("bhzz").contains("qzsz=QJ"));
		assertEquals("QJ2024-017", text(field(form, "编号"), R.id.formInfo_right));
		assertEquals("张三", text(field(form, "申请人"), R.id.formInfo_right));
		assertEquals("2024-03-04", text(field(form, "开始日期"), R.id.formInfo_timeText));

		((TextView) field(form, "请假天数").findViewById(R.id.formInfo_right)).setText("3");
		field(form, "请假类型").findViewById(R.id.formInfo_Spinner).performClick();
		// Entry 1 of the 请假类型 list is the value saved below as 病假.
		choose(1, false);
		field(form, "所在部门").findViewById(R.id.formInfo_Spinner).performClick();
		// The department choices arrive by XRbmxx, so the dialog is only filled after that reply.
		waitForCall("XRbmxx");
		choose(1, false);
		field(form, "事由").findViewById(R.id.formInfo_textForChoice).performClick();
		// The 事由 choices come from getzdqz, and this multi-choice dialog needs 确定.
		waitForCall("getzdqz");
		choose(1, true);
		assertEquals("身体不适", text(field(form, "事由"), R.id.formInfo_right));
		// the opinion: a common phrase (cydy) into the open opinion, and the earlier one edited (blyjxg)
		ViewGroup opinions = (ViewGroup) field(form, "部门意见").findViewById(R.id.formInfo_VerLay);
		// Counted from the end: the last child is the open opinion for this step, and the third
		// from last is the earlier opinion that gets edited.
		View mine = opinions.getChildAt(opinions.getChildCount() - 1);
		View earlier = opinions.getChildAt(opinions.getChildCount() - 3);
		mine.findViewById(R.id.formInfo_banLiYJ_imageForChoice).performClick();
		waitForCall("cydy");
		// Entry 0 of the common phrases from cydy is "同意", which goes into the open opinion.
		choose(0, false);
		assertEquals("同意", text(mine, R.id.formInfo_banLiYJ_editText));
		earlier.findViewById(R.id.formInfo_banLiYJ_imageForChoice).performClick();
		AlertDialog edit = latestDialog();
		((TextView) edit.findViewById(R.id.banLiZXBT)).setText("拟同意，三天");
		// Confirming sends blyjxg with the edited text and then shows it in the earlier row.
		press(edit, AlertDialog.BUTTON_POSITIVE);
		assertTrue(waitForCall("blyjxg").contains("blyj=拟同意，三天"));
		assertEquals("拟同意，三天", text(earlier, R.id.formInfo_banLiYJ_editText));

		menu(form, R.string.formBaoCun);
		String save = waitForCall("savebd");
		// The xxid must match 36 hex digits and hyphens, so the empty xxid of a new process is
		// replaced by a generated id before saving.
		assertTrue(save, save.contains("bywmc=Qjsp") && save.contains("bzh=1") && save.contains("blyj=同意") && save.contains("xm=张三")
				&& save.matches(".*xxid=[0-9a-f-]{36}.*"));
		// Cuts the sj array out of the request: it starts 3 characters after the start of "sj=[",
		// at the "[", and ends 2 characters after the first following "}]", so the brackets are
		// kept. For "…sj=[{a}]&x" this yields "[{a}]".
		String sj = save.substring(save.indexOf("sj=[") + 3, save.indexOf("}]", save.indexOf("sj=[")) + 2);
		// One entry per field in form order, each with zdywm, showValue and check "0"; the choice
		// fields save the text shown, not an index.
		assertEquals("[{\"zdywm\":\"bh\",\"showValue\":\"QJ2024-017\",\"check\":\"0\"},{\"zdywm\":\"sqr\",\"showValue\":\"张三\",\"check\":\"0\"},"
				+ "{\"zdywm\":\"qjts\",\"showValue\":\"3\",\"check\":\"0\"},{\"zdywm\":\"ksrq\",\"showValue\":\"2024-03-04\",\"check\":\"0\"},"
				+ "{\"zdywm\":\"qjlx\",\"showValue\":\"病假\",\"check\":\"0\"},{\"zdywm\":\"szbm\",\"showValue\":\"财务科\",\"check\":\"0\"},"
				+ "{\"zdywm\":\"sy\",\"showValue\":\"身体不适\",\"check\":\"0\"}]", sj);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The record, flow and send tabs each make their own request and fill their own page; a form's
	 * flow tab asks by process.
	 */
	@Test
	public void recordFlowAndNextStepTabs() throws Exception {
		FormInfoActivity form = openRow(FormInfoActivity.class, SW_ROW);
		waitForCall("handleFormInfo");

		form.findViewById(R.id.text2).performClick();
		assertTrue(waitForCall("GBlRecord").contains("xxid=sw1"));
		assertEquals("登记|李四已办理|2024-03-01 09:30:00\n拟办|张三(办理中)|2024-03-02 08:00:00\n",
				rows(page(form, FormBanLiJiLuInfoListViewAdapter.class), R.id.banLiJiLu_bzmc, R.id.banLiJiLu_blqk, R.id.banLiJiLu_jssj));

		form.findViewById(R.id.text3).performClick();
		assertTrue(waitForCall("GBlLc").contains("gzlid=g-sw"));
		assertEquals("步骤1:|登记|→2\n步骤2:|拟办|→3,→结束\n步骤3:|领导批示|→结束\n",
				rows(page(form, FormLiuchengInfoListViewAdapter.class), R.id.liucheng_bzh, R.id.liucheng_mc, R.id.liucheng_xybz));

		form.findViewById(R.id.textFaSong).performClick();
		String call = waitForCall("BLXybz_Xz");
		assertTrue(call, call.contains("xxid=sw1") && call.contains("bzh=2") && call.contains("yhid=u1"));
		// The next-step page uses a plain ArrayAdapter, so it is found by that class and read with
		// id 0.
		ListView steps = page(form, android.widget.ArrayAdapter.class);
		assertEquals("领导批示：王主任\n办理完毕：\n", rows(steps, 0));
		// a step opens the send screen
		steps.performItemClick(null, 0, 0);
		Intent next = started(form);
		assertEquals(FormFaSongNextActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("isFlag"));

		// a form's flow tab asks for the process's flow (xxid empty)
		InitiateProcessFromInfoActivity zd = openRow(InitiateProcessFromInfoActivity.class, ZD_ROW);
		waitForCall("returnzdlczd");
		zd.findViewById(R.id.text3).performClick();
		// The document already made one GBlLc call, so the form's call is the second.
		waitForCalls("GBlLc", 2);
		assertSent(calls("GBlLc").get(1), "gzlid=g-qj", "xxid=");
		assertEquals("步骤1:|申请|→2\n步骤2:|部门审核|→结束\n",
				rows(page(zd, FormLiuchengInfoListViewAdapter.class), R.id.liucheng_bzh, R.id.liucheng_mc, R.id.liucheng_xybz));
	}

	@Test
	public void sendsToTheNextStepWithChosenHandlers() throws Exception {
		// Sending a document: the step choice, two ways of choosing handlers, the urgency,
		// reminder and notify settings, and the LCBL request.
		FormInfoActivity form = openRow(FormInfoActivity.class, SW_ROW);
		waitForCall("handleFormInfo");
		menu(form, R.string.formBanLi);
		FormFaSongNextActivity send = next(form, FormFaSongNextActivity.class);
		assertSent(waitForCall("BL_XybzXX"), "gzlid=g-sw", "xxid=sw1", "bzh=2", "yhid=u1");
		TextView people = (TextView) send.findViewById(R.id.form_faSong_text_ry);
		// The default handler of the first step is shown as the hint of the people field.
		assertEquals("王主任", people.getHint().toString());

		// a step of other units (WDW): its units come from XRwdwxx, no people screen
		send.findViewById(R.id.form_faSong_spinner_xybzmc).performClick();
		choose(1, false);
		touch(people);
		waitForCall("XRwdwxx");
		shadowOf(latestDialog()).clickOnItem(0);
		// Taps unit 0, then unit 2 with 确定; the hint joins the two chosen names with a full-width
		// comma.
		choose(2, true);
		assertEquals("市财政局，市统计局", people.getHint().toString());
		// A units step chooses in a dialog and starts no people screen.
		assertEquals(null, started(send));

		// back to the first step: its handlers come from the people screen
		send.findViewById(R.id.form_faSong_spinner_xybzmc).performClick();
		choose(0, false);
		touch(people);
		Intent picker = started(send);
		assertEquals(XuanZePeopleActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals("formInfoFaSong|王主任|u9", picker.getStringExtra("xuanZeFlag") + "|" + picker.getStringExtra("peopleName") + "|" + picker.getStringExtra("peopleId"));
		// The result echoes the picker's bzPos, so the names land on the step that asked for them.
		shadowOf(send).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("peopleName", "王主任，李四")
				.putExtra("peopleId", "u9,u5").putExtra("bzPos", picker.getIntExtra("bzPos", 0)));
		assertEquals("王主任，李四", people.getHint().toString());
		send.findViewById(R.id.form_faSong_spinner_hj).performClick();
		// 环节 entry 1 is sent as hj=加急, and reminder entry 2 below is sent as timespan=3.
		choose(1, false);
		send.findViewById(R.id.form_faSong_spinner_bltx).performClick();
		choose(2, false);
		((Switch) send.findViewById(R.id.form_faSong_switch_tzjbr)).setChecked(true);
		((TextView) send.findViewById(R.id.form_fasong_editText_blyj)).setText("请王主任批示");
		send.findViewById(R.id.home).performClick();

		// The step's name is sent both as xybzmc and as the new xxzt; the chosen ids and names go
		// as blrid and blrxm.
		assertSent(waitForCall("LCBL"), "xybzid=3", "xybzmc=领导批示", "xxzt=领导批示", "blrid=u9,u5", "blrxm=王主任，李四", "hj=加急",
				"timespan=3", "tz=true", "blyj=请王主任批示", "thid=t1", "blyjtype=0", "yhid=u1", "yhxm=张三", "bywmc=sw", "bzh=2");
		assertDone(send, form);
	}

	@Test
	public void sendsAFormToParallelStepsFallingBackToBL() throws Exception {
		// A form sent to two parallel steps: the form is saved first, and when LCBL's reply is not
		// JSON, each step is sent by its own BL request.
		InitiateProcessFromInfoActivity form = openFilledZdForm();
		menu(form, R.string.formBanLi);
		assertSent(waitForCall("savebd"), "xxid=zd1", "bzh=2");
		FormFaSongNextActivity send = next(form, FormFaSongNextActivity.class);
		assertEquals("1", send.getIntent().getStringExtra("isFlag"));
		waitForCall("BL_XybzXX");
		// checkbox steps: the first is checked; check the second and choose its handler
		ViewGroup stepList = (ViewGroup) send.findViewById(R.id.form_faSong_bz_lay);
		// Child 3 of the step list holds the second step's checkbox.
		stepList.getChildAt(3).findViewById(R.id.duoXuan_item_checkbox).performClick();
		ViewGroup handlers = (ViewGroup) send.findViewById(R.id.form_faSong_xzryLay);
		assertEquals(4, handlers.getChildCount());
		// With the second step checked there are 4 children, and child 2 holds the second step's
		// handler field.
		touch(handlers.getChildAt(2).findViewById(R.id.form_faSong_text_ry));
		Intent picker = started(send);
		// bzPos 1 marks the second step, so the picked people fill that step's handlers.
		assertEquals(1, picker.getIntExtra("bzPos", -1));
		shadowOf(send).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("peopleName", "赵六")
				.putExtra("peopleId", "u7").putExtra("bzPos", 1));
		send.findViewById(R.id.home).performClick();

		// LCBL answers no JSON: each step is sent again by BL, without thid
		waitForCalls("BL", 2);
		waitFor(() -> send.isFinishing());
		// Concatenating the two recorded LCBL requests lets assertSent find each parameter in
		// either of them.
		assertSent(calls("LCBL").get(0) + calls("LCBL").get(1), "xxzt=办公室审核,财务审核", "blrxm=李四，赵六");
		String bl = calls("BL").get(0) + calls("BL").get(1);
		assertSent(bl, "xybzid=3", "blrid=u5", "xybzid=4", "blrid=u7");
		// The BL fallback never sends thid.
		assertTrue(!bl.contains("thid"));
		assertDone(send, form);
	}

	@Test
	public void sendsBack() throws Exception {
		// from the form: the steps to return to (GetWFBackList), the people checked, WFBackById
		InitiateProcessFromInfoActivity form = openFilledZdForm();
		menu(form, R.string.formTuiHui);
		waitForCall("savebd");
		assertSent(waitForCall("GetWFBackList"), "xxid=zd1", "gzlid=g-qj", "bywmc=Qjsp", "bzh=2", "yhid=u1");
		AlertDialog back = latestDialog();
		assertEquals("申请", ((TextView) back.findViewById(R.id.formTuiHui_BZMC)).getText().toString());
		ViewGroup people = (ViewGroup) back.findViewById(R.id.banLiTuiHuiRenYuanLay);
		((android.widget.CheckBox) people.getChildAt(1).findViewById(R.id.duoXuan_item_checkbox)).setChecked(false);
		((TextView) back.findViewById(R.id.form_tuiHui_blyj)).setText("材料不全");
		press(back, AlertDialog.BUTTON_POSITIVE);
		assertSent(waitForCall("WFBackById"), "fsrList=u5", "blyj=材料不全", "blrid=u1", "blrxm=张三", "xxzt=在办", "bzh=2", "xxid=zd1");
		waitFor(() -> form.isFinishing());

		// from a document: the send screen in return mode (isFlag 2) sends WFBack
		FormInfoActivity doc = openRow(FormInfoActivity.class, SW_ROW);
		waitForCall("handleFormInfo");
		menu(doc, R.string.formTuiHui);
		FormFaSongNextActivity send = next(doc, FormFaSongNextActivity.class);
		waitForCall("BL_XybzXX");
		// Return mode shows the tuiHuiTab in place of the step choice.
		assertTrue(send.findViewById(R.id.tuiHuiTab).isShown());
		((TextView) send.findViewById(R.id.form_tuiHui_blyj)).setText("请重新登记");
		send.findViewById(R.id.home).performClick();
		assertSent(waitForCall("WFBack"), "blrid=u1", "blrxm=张三", "blyj=请重新登记", "xxid=sw1", "xxzt=在办", "bzh=2", "bywmc=sw");
		assertDone(send, doc);
	}

	@Test
	public void finishes() throws Exception {
		// from the form: BLXybz_Xz asks for an opinion (blyj 0), then blwj
		InitiateProcessFromInfoActivity form = openFilledZdForm();
		menu(form, R.string.formBanLiWanBi);
		waitForCall("savebd");
		assertSent(waitForCall("BLXybz_Xz"), "xxid=zd1", "bzh=2", "yhid=u1");
		AlertDialog finish = latestDialog();
		((TextView) finish.findViewById(R.id.banLiZXBT)).setText("已办结");
		press(finish, AlertDialog.BUTTON_POSITIVE);
		assertSent(waitForCall("blwj"), "blyj=已办结", "yhxm=张三", "xxid=zd1", "bzh=2", "bywmc=Qjsp");
		waitFor(() -> form.isFinishing());

		// from a document: the send screen in finish mode (isFlag 3) asks for an opinion, then blwj
		FormInfoActivity doc = openRow(FormInfoActivity.class, SW_ROW);
		waitForCall("handleFormInfo");
		menu(doc, R.string.formBanLiWanBi);
		FormFaSongNextActivity send = next(doc, FormFaSongNextActivity.class);
		waitForCall("BL_XybzXX");
		assertTrue(send.findViewById(R.id.form_tuiHui_blyj).isShown());
		((TextView) send.findViewById(R.id.form_tuiHui_blyj)).setText("阅");
		send.findViewById(R.id.home).performClick();
		// The form's blwj came first, so the document's is the second one recorded.
		waitForCalls("blwj", 2);
		assertSent(calls("blwj").get(1), "blyj=阅", "xxid=sw1", "yhid=u1", "bzh=2");
		waitFor(() -> send.isFinishing());
		assertDone(send, doc);
	}

	@Test
	public void followsAndUnfollows() throws Exception {
		// a document opened from 我的关注 (its row 3) follows, unfollows and hands the state back
		logInToMain();
		FormInfoListJsonBean.setFormInfoBean(new JSONObject(SW_ROW), app);
		FormInfoActivity doc = open(FormInfoActivity.class, new Intent(app, FormInfoActivity.class)
				.putExtra("fromClass", "WoDeGuanZhu").putExtra("pos", "3"));
		waitForCall("handleFormInfo");
		menu(doc, R.string.formGuanZhu);
		// lb is the type name of the row, 收文 here and 自定义 for the form below.
		assertSent(waitForCall("Tjgz"), "yhid=u1", "dwid=w1", "xxid=sw1", "gzlid=g-sw", "lb=收文");
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		menu(doc, R.string.formQXGuanZhu);
		assertSent(waitForCall("Qxgz"), "yhid=u1", "xxid=sw1");
		assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
		// The header button closes the screen with the follow state, so the 我的关注 list can update
		// row 3.
		doc.findViewById(R.id.head_menu).performClick();
		Intent result = shadowOf(doc).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(doc).getResultCode());
		// The defaults true and -1 make a missing extra fail this check.
		assertEquals("false|3", result.getBooleanExtra("isGuanZhu", true) + "|" + result.getIntExtra("pos", -1));

		// a form: 关注 sends lb 自定义, and the menu then offers 取消关注
		InitiateProcessFromInfoActivity form = openRow(InitiateProcessFromInfoActivity.class, ZD_ROW);
		waitForCall("returnzdlczd");
		menu(form, R.string.formGuanZhu);
		waitForCalls("Tjgz", 2);
		assertSent(calls("Tjgz").get(1), "xxid=zd1", "gzlid=g-qj", "lb=自定义");
		// After following, the popup offers 取消关注 in place of 关注.
		assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.string.formQXGuanZhu) != null);
	}

	@Test
	public void savingChecksTheFieldsFirstAndShowsTheServersRefusal() throws Exception {
		InitiateProcessFromInfoActivity form = openFilledZdForm();
		TextView days = (TextView) field(form, "请假天数").findViewById(R.id.formInfo_right);
		TextView reason = (TextView) field(form, "事由").findViewById(R.id.formInfo_right);
		// the combined rules (zcArray "请假天数 > 0 & < 30") come first
		days.setText("40");
		menu(form, R.string.formBaoCun);
		assertEquals("'请假天数'应<'30'", ShadowToast.getTextOfLatestToast());
		// These 19 characters have the value 1, which passes the range rule yet fails the 18-digit
		// limit, so digits are counted as typed, not by value.
		days.setText("0000000000000000001");
		menu(form, R.string.formBaoCun);
		assertEquals("请假天数的整数长度最多为18位,请修改", dialogMessage());
		days.setText("2");
		reason.setText("");
		menu(form, R.string.formBaoCun);
		assertEquals("事由为空，请填写", dialogMessage());
		reason.setText("家中老人住院需要陪护");
		// 10 characters plus 2 make 12, over the length limit of 10.
		reason.append("一天");
		menu(form, R.string.formBaoCun);
		assertEquals("事由长度过长，请小于10", dialogMessage());
		// No rule failure lets the save request go out.
		assertTrue(calls("savebd").isEmpty());

		// the server refuses a value that must be unique
		form = openRow(InitiateProcessFromInfoActivity.class, ZD_ROW.replace("zd1", "zd2"));
		waitForCall("returnzdlczd");
		((TextView) field(form, "请假天数").findViewById(R.id.formInfo_right)).setText("2");
		((TextView) field(form, "事由").findViewById(R.id.formInfo_right)).setText("家中有事");
		menu(form, R.string.formBaoCun);
		waitForCall("savebd");
		assertEquals("编号是唯一值，不允许重复", dialogMessage());
	}

	@Test
	public void theSendScreenChecksHandlersAndOpinion() throws Exception {
		// Two send-screen checks made before anything is sent: a units step with no handler, and
		// an opinion of 201 characters.
		FormInfoActivity form = openRow(FormInfoActivity.class, SW_ROW);
		waitForCall("handleFormInfo");
		menu(form, R.string.formBanLi);
		FormFaSongNextActivity send = next(form, FormFaSongNextActivity.class);
		waitForCall("BL_XybzXX");
		send.findViewById(R.id.form_faSong_spinner_xybzmc).performClick();
		choose(1, false);
		send.findViewById(R.id.home).performClick();
		assertEquals("请选择人员！", dialogMessage());
		send.findViewById(R.id.form_faSong_spinner_xybzmc).performClick();
		choose(0, false);
		((TextView) send.findViewById(R.id.form_fasong_editText_blyj)).setText(new String(new char[201]).replace('\0', '阅'));
		send.findViewById(R.id.home).performClick();
		assertEquals("办理意见过长，请适当精简", dialogMessage());
		assertTrue(calls("LCBL").isEmpty());
	}

	@Test
	public void aFilledFormKeepsItsValuesAndModeWhenRecreated() throws Exception {
		// Recreating the form keeps the typed values and its edit mode; recreating it before the
		// first reply simply loads the form again.
		logInToMain();
		FormInfoListJsonBean.setFormInfoBean(new JSONObject(ZD_ROW), app);
		ActivityController<InitiateProcessFromInfoActivity> screen = Robolectric.buildActivity(InitiateProcessFromInfoActivity.class)
				.create().start().resume();
		screen.recreate(); // before the form's first reply is handled: nothing to keep yet, the form loads anew
		// The recreated screen asks for its form again, which makes the second returnzdlczd.
		waitForCalls("returnzdlczd", 2);
		((TextView) field(screen.get(), "请假天数").findViewById(R.id.formInfo_right)).setText("3");
		InitiateProcessFromInfoActivity form = screen.recreate().get();
		// Lets the recreated screen restore its fields before they are read.
		ShadowLooper.idleMainLooper();
		assertEquals("3", text(field(form, "请假天数"), R.id.formInfo_right));
		// formPageDeal stays hidden, so the form came back in its editable mode.
		assertTrue(!form.findViewById(R.id.formPageDeal).isShown());
		((TextView) field(form, "事由").findViewById(R.id.formInfo_right)).setText("家中有事");
		menu(form, R.string.formBaoCun);
		assertSent(waitForCall("savebd"), "xxid=zd1");
	}
}
