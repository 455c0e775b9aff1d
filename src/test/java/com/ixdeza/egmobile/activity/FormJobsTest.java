package com.ixdeza.egmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdeza.egmobile.JobTest;
import com.ixdeza.egmobile.adapter.FormBanLiJiLuInfoListViewAdapter;
import com.ixdeza.egmobile.adapter.FormInfoListViewAdapter;
import com.ixdeza.egmobile.adapter.FormLiuchengInfoListViewAdapter;
import com.ixdeza.egmobile.bean.FormInfoListJsonBean;
import com.ixdeza.egmobile.bean.ListItemsCacheBean;

import org.json.JSONObject;
import org.junit.Test;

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
