package com.ixdeza.egmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Issue 11, jobs 1-6: open a document or form, its tabs, fill and save, send, send back, finish, follow. */
public class FormJobsTest extends JobTest {
	/** A 收文 row of the pending list (Blzx_ToDo). */
	static final String SW_ROW = "{\"xxid\":\"sw1\",\"gzlid\":\"g-sw\",\"bywmc\":\"sw\",\"type\":\"sw\",\"bzh\":\"2\",\"xxzt\":\"在办\","
			+ "\"bt\":\"关于春季安全检查的通知\",\"kbl\":true}";

	/** Opens an item as the lists do: the row in FormInfoListJsonBean, the list screen remembered. */
	private <T extends Activity> T openRow(Class<T> screen, String row) throws Exception {
		MainActivity list = logInToMain();
		FormInfoListJsonBean.setFormInfoBean(new JSONObject(row), app);
		ListItemsCacheBean.setActivity(list);
		return open(screen);
	}

	/** The ViewPager page list holding an adapter of the given kind (pages are added in any order). */
	static ListView page(Activity screen, Class<?> adapter) {
		ViewGroup pager = (ViewGroup) screen.findViewById(R.id.formInfo_vPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View list = pager.getChildAt(i).findViewById(R.id.list_form_info);
			if (list instanceof ListView && adapter.isInstance(((ListView) list).getAdapter())) {
				return (ListView) list;
			}
		}
		return null;
	}

	/** The texts of the given views of a list's rows, one "a|b" line per row. */
	static String rows(ListView list, int... ids) {
		StringBuilder text = new StringBuilder();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			for (int j = 0; j < ids.length; j++) {
				text.append(j == 0 ? "" : "|").append(((TextView) (ids[j] == 0 ? row : row.findViewById(ids[j]))).getText());
			}
			text.append("\n");
		}
		return text.toString();
	}

	/** A row of the form being filled, found by its label. */
	static View field(Activity form, String label) {
		ViewGroup fields = (ViewGroup) ((ViewGroup) form.findViewById(R.id.processformInfo)).getChildAt(0);
		for (int i = 0; i < fields.getChildCount(); i++) {
			View label2 = fields.getChildAt(i).findViewById(R.id.formInfo_left);
			if (label2 != null && ((TextView) label2).getText().toString().equals(label + ":")) {
				return fields.getChildAt(i);
			}
		}
		throw new AssertionError("no field " + label);
	}

	/** Picks an item of the screen's 操作 menu, as a tap on the title button and the menu item does. */
	static void menu(Activity screen, int item) {
		screen.findViewById(R.id.home).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
	}

	/** Taps item i of the latest list dialog (and its 确定 button, if it has one). */
	static void choose(int i, boolean confirm) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(i);
		if (confirm) {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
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
		JSONObject row = process.getJson(process).put("isEdit", true).put("className", "initiateProcess").put("bzh", "1").put("xxid", "");
		FormInfoListJsonBean.setFormInfoBean(row, app);
		ListItemsCacheBean.setActivity(list);
		Intent intent = new Intent(app, InitiateProcessFromInfoActivity.class).putExtra("processBean", process);
		InitiateProcessFromInfoActivity form = open(InitiateProcessFromInfoActivity.class, intent);
		waitForCall("returnzdlczd");
		return form;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void job1_opensAReceivedDocumentWithItsTabs() throws Exception {
		FormInfoActivity form = openRow(FormInfoActivity.class, SW_ROW);
		String call = waitForCall("handleFormInfo");

		assertTrue(call, call.contains("bbywmc=sw") && call.contains("xxid=sw1") && call.contains("gzlid=g-sw") && call.contains("bzh=2"));
		assertEquals("收文详细", text(form, R.id.titel_text));
		assertEquals("标题:|关于春季安全检查的通知\n来文单位:|市安监局\n批示意见:|同意，请办公室办理  李四 2024-03-01 09:30:00\n附件:|\n",
				rows(page(form, FormInfoListViewAdapter.class), R.id.formInfo_left, R.id.formInfo_right));
		// record, flow and the send tab (the form has a send button), and the 操作 menu
		assertEquals("办理记录|流程|发送", text(form, R.id.text2) + "|" + text(form, R.id.text3) + "|" + text(form, R.id.textFaSong));
		assertTrue(form.findViewById(R.id.formPageDeal).isShown());
		assertTrue(form.findViewById(R.id.home).isShown());
	}

	@Test
	public void job2_opensFillsAndSavesAForm() throws Exception {
		InitiateProcessFromInfoActivity form = startLeaveForm();
		String open = calls("returnzdlczd").get(0);
		assertTrue(open, open.contains("gzlid=g-qj") && open.contains("bywmc=Qjsp") && open.contains("bzh=1") && open.contains("xxid=,"));
		assertTrue(waitForCall("bhzz").contains("qzsz=QJ"));
		assertEquals("QJ2024-017", ((TextView) field(form, "编号").findViewById(R.id.formInfo_right)).getText().toString());
		assertEquals("张三", ((TextView) field(form, "申请人").findViewById(R.id.formInfo_right)).getText().toString());
		assertEquals("2024-03-04", ((TextView) field(form, "开始日期").findViewById(R.id.formInfo_timeText)).getText().toString());

		((TextView) field(form, "请假天数").findViewById(R.id.formInfo_right)).setText("3");
		field(form, "请假类型").findViewById(R.id.formInfo_Spinner).performClick();
		choose(1, false);
		field(form, "所在部门").findViewById(R.id.formInfo_Spinner).performClick();
		waitForCall("XRbmxx");
		choose(1, false);
		field(form, "事由").findViewById(R.id.formInfo_textForChoice).performClick();
		waitForCall("getzdqz");
		choose(1, true);
		assertEquals("身体不适", ((TextView) field(form, "事由").findViewById(R.id.formInfo_right)).getText().toString());
		// the opinion: a common phrase (cydy) into the open opinion, and the earlier one edited (blyjxg)
		ViewGroup opinions = (ViewGroup) field(form, "部门意见").findViewById(R.id.formInfo_VerLay);
		View mine = opinions.getChildAt(opinions.getChildCount() - 1);
		View earlier = opinions.getChildAt(opinions.getChildCount() - 3);
		mine.findViewById(R.id.formInfo_banLiYJ_imageForChoice).performClick();
		waitForCall("cydy");
		choose(0, false);
		assertEquals("同意", ((TextView) mine.findViewById(R.id.formInfo_banLiYJ_editText)).getText().toString());
		earlier.findViewById(R.id.formInfo_banLiYJ_imageForChoice).performClick();
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) edit.findViewById(R.id.banLiZXBT)).setText("拟同意，三天");
		edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(waitForCall("blyjxg").contains("blyj=拟同意，三天"));
		assertEquals("拟同意，三天", ((TextView) earlier.findViewById(R.id.formInfo_banLiYJ_editText)).getText().toString());

		menu(form, R.string.formBaoCun);
		String save = waitForCall("savebd");
		assertTrue(save, save.contains("bywmc=Qjsp") && save.contains("bzh=1") && save.contains("blyj=同意") && save.contains("xm=张三")
				&& save.matches(".*xxid=[0-9a-f-]{36}.*"));
		String sj = save.substring(save.indexOf("sj=[") + 3, save.indexOf("}]", save.indexOf("sj=[")) + 2);
		assertEquals("[{\"zdywm\":\"bh\",\"showValue\":\"QJ2024-017\",\"check\":\"0\"},{\"zdywm\":\"sqr\",\"showValue\":\"张三\",\"check\":\"0\"},"
				+ "{\"zdywm\":\"qjts\",\"showValue\":\"3\",\"check\":\"0\"},{\"zdywm\":\"ksrq\",\"showValue\":\"2024-03-04\",\"check\":\"0\"},"
				+ "{\"zdywm\":\"qjlx\",\"showValue\":\"病假\",\"check\":\"0\"},{\"zdywm\":\"szbm\",\"showValue\":\"财务科\",\"check\":\"0\"},"
				+ "{\"zdywm\":\"sy\",\"showValue\":\"身体不适\",\"check\":\"0\"}]", sj);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void job3_recordFlowAndNextStepTabs() throws Exception {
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
		ListView steps = page(form, android.widget.ArrayAdapter.class);
		assertEquals("领导批示：王主任\n办理完毕：\n", rows(steps, 0));
		// a step opens the send screen
		steps.performItemClick(null, 0, 0);
		Intent next = started(form);
		assertEquals(FormFaSongNextActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("isFlag"));
	}
}
