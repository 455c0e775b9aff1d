/*
 * Walks the department files menu of HXBMWJActivity into WenJianListActivity and into
 * WenJianFormInfoActivity for one file. The menu's buttons start the list screen with the intent
 * read back here; the sent list loads its types by getSJLXAllJson and its rows by
 * getArticleSendList. The received list first loads departments by XRbmxx and then rows by
 * getArticleList. Each test checks paging, the query dialog or the attachment table through the
 * requests recorded and the views shown.
 */
package com.ixdeza.egmobile.activity.HXBmwj;

import static com.ixdeza.egmobile.activity.InfoJobsTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;

import com.ixdeza.egmobile.JobTest;
import com.ixdeza.egmobile.activity.FileDownLoadActivity;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.adapter.SpinnerAlertDialog;

import org.junit.Test;

/** Department files: the two lists of HXBMWJActivity, their query and a file with attachments. */
public class DepartmentFilesJobTest extends JobTest {

	@Test
	public void sentFilesPageAndOpenOneWithAttachments() throws Exception {
		logInToMain();
		HXBMWJActivity menu = open(HXBMWJActivity.class);
		menu.findViewById(R.id.hx_jswj).performClick();
		Intent sent = started(menu);
		// The mainClass extra "bmwjfs" is what sets this list screen to sent files.
		assertEquals("bmwjfs", sent.getStringExtra("mainClass"));
		WenJianListActivity screen = open(WenJianListActivity.class, sent);
		waitForCall("getSJLXAllJson");
		assertTrue(waitForCall("getArticleSendList").contains("lmmc=通知"));
		ListView list = (ListView) screen.findViewById(R.id.fwgl_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// A pull at the bottom asks for the next page after a delay, so idleFor lets that posted
		// work run; the second request carries pIndex=1 and the list grows from 2 rows to 3.
		screen.onFooterRefresh(null);
		idleFor(500);
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertTrue(calls("getArticleSendList").get(1).contains("pIndex=1"));

		tapRow(list, 0);
		Intent read = started(screen);
		assertEquals(WenJianFormInfoActivity.class.getName(), read.getComponent().getClassName());
		WenJianFormInfoActivity info = open(WenJianFormInfoActivity.class, read);
		// Tapping row 0 opens the file f1.
		assertTrue(waitForCall("getArticleInfo").contains("xxid=f1"));
		waitFor(() -> "关于报送季度预算的通知".equals(text(info, R.id.gongGao_Bt)));
		assertEquals("发布部门：\t财务科\t【2024-09-10】", text(info, R.id.gongGao_FaSongRen));
		TableLayout files = (TableLayout) info.findViewById(R.id.fuJianTab);
		// Three attachment rows; the second row's first cell has the dark background color.
		assertEquals(3, files.getChildCount());
		assertEquals(info.getResources().getColor(R.color.dark),
				((android.graphics.drawable.ColorDrawable) ((ViewGroup) files.getChildAt(1)).getChildAt(0).getBackground())
						.getColor());
		((ViewGroup) files.getChildAt(0)).getChildAt(0).performClick();
		assertTrue(started(info).getStringExtra("url").endsWith("/files/ys1.jpg"));
		((ViewGroup) files.getChildAt(2)).getChildAt(0).performClick();
		AlertDialog all = latestDialog();
		TableLayout allFiles = (TableLayout) all.findViewById(R.id.fuJianTabList);
		assertEquals(5, allFiles.getChildCount());
		((ViewGroup) allFiles.getChildAt(4)).getChildAt(0).performClick();
		Intent third = started(info);
		assertEquals(FileDownLoadActivity.class.getName(), third.getComponent().getClassName());
		assertTrue(third.getStringExtra("url").endsWith("/files/ys3.jpg"));
	}

	@Test
	public void receivedFilesQueryByTitleTypeReadStateAndDepartment() throws Exception {
		logInToMain();
		HXBMWJActivity menu = open(HXBMWJActivity.class);
		menu.findViewById(R.id.hx_fswj).performClick();
		WenJianListActivity screen = open(WenJianListActivity.class, started(menu));
		waitForCall("XRbmxx");
		waitForCall("getArticleList");
		ListView list = (ListView) screen.findViewById(R.id.fwgl_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		screen.findViewById(R.id.title_rightImage).performClick();
		AlertDialog query = latestDialog();
		((EditText) query.findViewById(R.id.hxwj_QueryBT)).setText("预算");
		pick((SpinnerAlertDialog) query.findViewById(R.id.hxwj_sjlx), 1);
		// the read-state selector, found by its title: the screen sets its id to 0
		pick(first(query.findViewById(R.id.hxwj_QueryBT).getRootView(),
				v -> v instanceof SpinnerAlertDialog && "浏览状态".equals(((SpinnerAlertDialog) v).getTitle())), 2);
		SpinnerAlertDialog department = (SpinnerAlertDialog) query.findViewById(R.id.hxwj_fbbm);
		// The department is picked by its label, not its position; if the label appeared twice,
		// the last match would be the one used.
		for (int i = 0; i < department.getAdapter().getCount(); i++) {
			if ("财务科".equals(department.getAdapter().getItem(i))) {
				pick(department, i);
			}
		}
		press(query, DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> list.getAdapter().getCount() == 1);
		String sent = calls("getArticleList").get(1);
		// Type entry 1 is sent as lmmc=简报, read-state entry 2 as yd=1, and 财务科 as fbcs=d2.
		assertTrue(sent, sent.contains("lmmc=简报") && sent.contains("yd=1") && sent.contains("fbcs=d2"));
	}
}
