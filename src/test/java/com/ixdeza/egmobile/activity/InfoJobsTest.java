/*
 * Exercises the contacts, notices, news and intranet screens after logInToMain. Each test checks a
 * screen's first request, its paged list, its query dialog and the intents it starts. pick drives
 * a SpinnerAlertDialog by calling its item-selected listener directly, and DepartmentFilesJobTest
 * uses it too. Each page pull here is onFooterRefresh followed by idleFor(500), because the
 * screens post that work later. The last test covers what happens on an empty number, an
 * unpublished notice, the last page and a server fault.
 */
package com.ixdeza.egmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;

import com.ixdeza.egmobile.JobTest;
import com.ixdeza.egmobile.adapter.SpinnerAlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Contacts, notices, news and the intranet, from a user logged in to the main screen. */
public class InfoJobsTest extends JobTest {

	/** Picks an entry of a query dialog's selector, as its choice dialog does. */
	public static void pick(SpinnerAlertDialog selector, int which) {
		// Position and id are both passed as which, so a listener reading either one sees the same
		// index.
		selector.getOnItemSelectedListener().onItemSelected(selector, null, which, which);
	}

	@Test
	public void contactsPageGroupSearchCallAndOpenCard() throws Exception {
		logInToMain();
		TongXunLuNewActivity screen = open(TongXunLuNewActivity.class);
		// The first group asked for is "default", with page index 0.
		assertTrue(waitForCall("qzinfo").contains("qzid=default"));
		assertTrue(waitForCall("qzdetail").contains("pindex=0"));
		ListView list = (ListView) screen.findViewById(R.id.mainInfo_List);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		screen.onFooterRefresh(null);
		idleFor(500); // the delayed work of a pull (the screens post it 200-500 ms later)
		waitFor(() -> list.getAdapter().getCount() == 3);
		// The second page goes out with pindex=1 and adds one row.
		assertTrue(calls("qzdetail").get(1).contains("pindex=1"));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("王五", text(row, R.id.tongXunLu_item_xm));
		assertEquals("602", text(row, R.id.tongXunLu_item_duh));

		row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.tongXunLu_call_message).performClick();
		// The message button passes the mobile number as the address extra.
		assertEquals("13800000001", started(screen).getStringExtra("address"));
		row.findViewById(R.id.tongXunLu_call_phone).performClick();
		Intent call = started(screen);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The phone button dials the short number 601, not the mobile number.
		assertEquals("tel:601", call.getDataString());

		screen.findViewById(R.id.title_right_qunzuImage).performClick();
		ListView groups = (ListView) screen.findViewById(R.id.tongXunLuQunZuList);
		assertEquals(View.VISIBLE, groups.getVisibility());
		assertEquals(2, groups.getAdapter().getCount());
		tapRow(groups, 0);
		// Choosing group q1 sends a third qzdetail and replaces the list with that group's two
		// rows instead of adding to it.
		waitFor(() -> calls("qzdetail").size() == 3 && list.getAdapter().getCount() == 2);
		assertTrue(calls("qzdetail").get(2).contains("qzid=q1"));
		assertEquals("周局长", text(list.getAdapter().getView(0, null, list), R.id.tongXunLu_item_xm));

		screen.findViewById(R.id.title_rightImage).performClick();
		AlertDialog query = latestDialog();
		((EditText) query.findViewById(R.id.banLiZXBT)).setText("王");
		press(query, DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// The name query sends cx with the typed text and leaves a single row.
		assertTrue(calls("qzdetail").get(3).contains("cx=王"));

		tapRow(list, 0);
		Intent card = started(screen);
		assertEquals(TongXunLuFormInfoActivity.class.getName(), card.getComponent().getClassName());
		// Opening the row passes its id as the xxid extra.
		assertEquals("c2", card.getStringExtra("xxid"));
	}

	@Test
	public void contactCardShowsElevenFields() throws Exception {
		logInToMain();
		TongXunLuFormInfoActivity card = open(TongXunLuFormInfoActivity.class,
				new Intent(app, TongXunLuFormInfoActivity.class).putExtra("xxid", "c1"));
		assertTrue(waitForCall("txldetail").contains("txlid=c1"));
		TableLayout table = (TableLayout) card.findViewById(R.id.tongXunLuFormTab);
		waitFor(() -> table.getChildCount() == 11);
		// The card's 11 rows in order; the last value is empty.
		String[] labels = { "姓名", "部门", "职务", "手机号", "电话", "短号", "邮箱", "地址", "群组名称", "排序号", "备注" };
		String[] values = { "李四", "办公室", "科员", "13800000001", "0571-8800001", "601", "lisi@example.org", "行政中心3楼",
				"办公室", "2", "" };
		for (int i = 0; i < 11; i++) {
			assertEquals(labels[i], text(table.getChildAt(i), R.id.tongXunlu_info_text));
			assertEquals(values[i], text(table.getChildAt(i), R.id.tongXunlu_info_value));
		}
		// Row 3, 手机号, has an image that starts a message to that number.
		table.getChildAt(3).findViewById(R.id.tongXunlu_info_image).performClick();
		assertEquals("13800000001", started(card).getStringExtra("address"));
	}

	@Test
	public void noticesPageQueryReadFollowAndUnfollow() throws Exception {
		logInToMain();
		GongGaOTZActivity screen = open(GongGaOTZActivity.class);
		// yd=all lists notices in every read state; GgLb loads the categories for the query
		// dialog.
		assertTrue(waitForCall("GgList").contains("yd=all"));
		waitForCall("GgLb");
		ListView list = (ListView) screen.findViewById(R.id.daiBanWJ_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		screen.onFooterRefresh(null);
		idleFor(500);
		waitFor(() -> list.getAdapter().getCount() == 3);

		tapRow(list, 1);
		Intent read = started(screen);
		// The tapped position goes along as the string "1", so the detail screen can report back
		// to that row.
		assertEquals("1", read.getStringExtra("pos"));
		GongGaoTZFormInfoActivity info = open(GongGaoTZFormInfoActivity.class, read);
		assertTrue(waitForCall("GgXx").contains("xxid=n2"));
		waitFor(() -> "食堂开放时间调整".equals(text(info, R.id.gongGao_Bt)));
		assertEquals("发布人：\t后勤处\t【2024-09-18】", text(info, R.id.gongGao_FaSongRen));
		assertTrue(shadowOf((android.webkit.WebView) info.findViewById(R.id.gongGao_webView_nr))
				.getLastLoadDataWithBaseURL().data.contains("7:00-8:30"));
		TableLayout files = (TableLayout) info.findViewById(R.id.fuJianTab);
		assertEquals(3, files.getChildCount());
		((android.view.ViewGroup) files.getChildAt(2)).getChildAt(0).performClick();
		Intent file = started(info);
		assertEquals(FileDownLoadActivity.class.getName(), file.getComponent().getClassName());
		assertTrue(file.getStringExtra("url").endsWith("/files/hours.jpg"));

		ListView menu = (ListView) info.findViewById(R.id.swMenu_listBanGong);
		tapRow(menu, 0);
		assertTrue(waitForCall("Tjgz").contains("lb=公告通知"));
		// Following from the detail sends Tjgz and sets gz on row 1 of screen.jsonArr, while row 0
		// keeps the gz value it already had.
		waitFor(() -> screen.jsonArr.optJSONObject(1).optBoolean("gz"));
		assertEquals("n1", screen.jsonArr.getJSONObject(0).getString("id"));
		assertTrue(screen.jsonArr.getJSONObject(0).getBoolean("gz"));
		tapRow(menu, 0);
		// The same menu entry now unfollows, by Qxgz for n2.
		assertTrue(waitForCall("Qxgz").contains("xxid=n2"));
		waitFor(() -> !screen.jsonArr.optJSONObject(1).optBoolean("gz"));
		assertTrue(screen.jsonArr.getJSONObject(0).getBoolean("gz"));

		screen.findViewById(R.id.title_rightImage).performClick();
		AlertDialog query = latestDialog();
		((EditText) query.findViewById(R.id.gongGaoQueryBT)).setText("会议");
		pick((SpinnerAlertDialog) query.findViewById(R.id.gongGaoQueryLeiBie), 2);
		pick((SpinnerAlertDialog) query.findViewById(R.id.gongGaoQueryLiuLanZT), 2);
		press(query, DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> list.getAdapter().getCount() == 1);
		String sent = calls("GgList").get(2);
		// The third GgList carries the typed title, category entry 2 as lbid=2, and read-state
		// entry 2 as yd=1.
		assertTrue(sent, sent.contains("bt=会议") && sent.contains("lbid=2") && sent.contains("yd=1"));
	}

	@Test
	public void noticesQueryBeforeTheCategoriesArriveSearchesThemAll() throws Exception {
		logInToMain();
		// Holding the lock on server.calls() keeps the replies back while the screen opens and the
		// query is confirmed, so the category list has not been loaded yet.
		synchronized (server.calls()) { // the stand-in holds its replies: the categories have not come yet
			open(GongGaOTZActivity.class).findViewById(R.id.title_rightImage).performClick();
			press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		}
		// With no categories, the query is sent with an empty title and an empty lbid.
		assertSent(waitForCalls("GgList", 2), "bt=", "lbid=");
	}

	@Test
	public void newsPageChannelReadFollowAndUnfollow() throws Exception {
		logInToMain();
		DanWeiWenHuaActivity screen = open(DanWeiWenHuaActivity.class);
		// The news list asks for the user's department, bmid=d1, and XwLbChilren loads its
		// channels.
		assertTrue(waitForCall("XwList").contains("bmid=d1"));
		waitForCall("XwLbChilren");
		ListView list = (ListView) screen.findViewById(R.id.daiBanWJ_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		screen.onFooterRefresh(null);
		idleFor(500);
		waitFor(() -> list.getAdapter().getCount() == 3);

		tapRow(list, 1);
		Intent read = started(screen);
		// The detail screen is GongGaoTZFormInfoActivity, told by falgForm to show news and so to
		// use XwXx.
		assertEquals("danWeiWenHua", read.getStringExtra("falgForm"));
		GongGaoTZFormInfoActivity info = open(GongGaoTZFormInfoActivity.class, read);
		assertTrue(waitForCall("XwXx").contains("xxid=xw2"));
		waitFor(() -> "秋季运动会圆满落幕".equals(text(info, R.id.gongGao_Bt)));
		ListView menu = (ListView) info.findViewById(R.id.swMenu_listBanGong);
		tapRow(menu, 0);
		assertTrue(waitForCall("Tjgz").contains("lb=单位文化"));
		waitFor(() -> screen.jsonArr.optJSONObject(1).optBoolean("gz"));
		assertEquals("w1", screen.jsonArr.getJSONObject(0).getString("id"));
		tapRow(menu, 0);
		waitForCall("Qxgz");
		waitFor(() -> !screen.jsonArr.optJSONObject(1).optBoolean("gz"));

		screen.findViewById(R.id.title_rightImage).performClick();
		pick((SpinnerAlertDialog) latestDialog().findViewById(R.id.gongGaoQueryLeiBie), 2);
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// Channel entry 2 is sent as lmid=4.
		assertTrue(calls("XwList").get(2).contains("lmid=4"));
	}

	@Test
	public void intranetSitesListAtTheSiteAddressAndDetails() throws Exception {
		logInToMain();
		JuNeiWangActivity sites = open(JuNeiWangActivity.class,
				new Intent(app, JuNeiWangActivity.class).putExtra("mainClass", "ju_nei_wang"));
		// The site list is asked for with jsid=j1, and a tapped site passes its row as dataInfo
		// JSON.
		assertTrue(waitForCall("gnwList").contains("jsid=j1"));
		ListView siteList = (ListView) sites.findViewById(R.id.juNeiWangIpAddressList);
		waitFor(() -> siteList.getAdapter() != null && siteList.getAdapter().getCount() == 2);
		tapRow(siteList, 0);
		Intent opened = started(sites);
		// The site address of the reply names the stand-in's default port; here it runs on a free one.
		String site = new JSONObject(opened.getStringExtra("dataInfo")).getString("lj")
				.replace(":8090", ":" + server.port());
		JSONObject row = new JSONObject(opened.getStringExtra("dataInfo")).put("lj", site);
		JuNeiWangListActivity screen = open(JuNeiWangListActivity.class,
				new Intent(app, JuNeiWangListActivity.class).putExtra("dataInfo", row.toString()));
		String first = waitForCall("dwwhList");
		// Requests go to the site's own path taken from lj, with its dwid w9.
		assertTrue(first, first.startsWith("/jnw9/MoaService/MoaService.asmx") && first.contains("dwid=w9"));
		ListView list = (ListView) screen.findViewById(R.id.daiBanWJ_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		screen.onFooterRefresh(null);
		idleFor(500);
		waitFor(() -> list.getAdapter().getCount() == 3);

		screen.findViewById(R.id.title_rightImage).performClick();
		// The channel list for the query dialog is loaded only when the dialog opens.
		waitForCall("dwwhChannels");
		AlertDialog query = latestDialog();
		((EditText) query.findViewById(R.id.juNeiWangQueryBT)).setText("停电");
		pick((SpinnerAlertDialog) query.findViewById(R.id.juNeiWangQueryLanMu), 2);
		press(query, DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// Channel entry 2 is sent as lmid=7.
		assertTrue(calls("dwwhList").get(2).contains("lmid=7"));

		tapRow(list, 0);
		Intent detail = started(screen);
		assertEquals("j3", detail.getStringExtra("xxid"));
		// The detail gets the item id and the site address it must ask.
		assertEquals(site, detail.getStringExtra("ip"));

		JuNeiWangInfoActivity news = open(JuNeiWangInfoActivity.class, new Intent(app, JuNeiWangInfoActivity.class)
				.putExtra("xxid", "j1").putExtra("dwid", "w9").putExtra("ip", site).putExtra("lmid", "3"));
		// For an ordinary channel id the screen uses dwwhDetail and shows the HTML in a WebView.
		assertTrue(waitForCall("dwwhDetail").startsWith("/jnw9/"));
		waitFor(() -> "市局召开季度工作会议".equals(text(news, R.id.juNeiWang_Bt)));
		assertEquals("发布人：\t办公室", text(news, R.id.juNeiWang_FaSongRen));
		assertTrue(shadowOf((android.webkit.WebView) news.findViewById(R.id.juNeiWang_webView_nr))
				.getLastLoadDataWithBaseURL().data.startsWith("<img border=\"0\" src=\"upload/hy1.jpg\">"));

		JuNeiWangInfoActivity document = open(JuNeiWangInfoActivity.class, new Intent(app, JuNeiWangInfoActivity.class)
				.putExtra("xxid", "j2").putExtra("dwid", "w9").putExtra("ip", site).putExtra("lmid", "JFWJ"));
		assertTrue(waitForCall("jfwjDetail").contains("xxid=j2"));
		waitFor(() -> "李四".equals(text(document, R.id.juNeiWangJuFaInfo_ngr)));
		assertEquals("年度工作要点.doc", text(document, R.id.juNeiWangJuFaInfo_zw));
		TableLayout files = (TableLayout) document.findViewById(R.id.juNeiWangJuFaInfo_fileTab);
		assertEquals(3, files.getChildCount());
		((android.view.ViewGroup) files.getChildAt(2)).getChildAt(0).performClick();
		// The attachment url is the site address joined with the server path of the file.
		assertEquals(site + "/upload/jfwj/j2/jdap.jpg", started(document).getStringExtra("url"));
	}

	@Test
	public void emptyNumberUnpublishedNoticeLastPageAndServerFault() throws Exception {
		logInToMain();
		TongXunLuNewActivity contacts = open(TongXunLuNewActivity.class);
		ListView people = (ListView) contacts.findViewById(R.id.mainInfo_List);
		waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() == 2);
		// Row 1 has no number, so the message button only shows a toast and starts nothing.
		people.getAdapter().getView(1, null, people).findViewById(R.id.tongXunLu_call_message).performClick();
		assertEquals("号码为空", ShadowToast.getTextOfLatestToast());
		assertNull(started(contacts));

		GongGaOTZActivity notices = open(GongGaOTZActivity.class);
		ListView list = (ListView) notices.findViewById(R.id.daiBanWJ_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		notices.onFooterRefresh(null);
		idleFor(500);
		waitFor(() -> list.getAdapter().getCount() == 3);
		// Row 2 of the notices is unpublished: a toast instead of the detail screen.
		tapRow(list, 2);
		assertEquals(text(R.string.GongGaoTZToast), ShadowToast.getTextOfLatestToast());
		assertNull(started(notices));
		// After the last page, another pull only shows formInfoFinsh and sends no third GgList.
		notices.onFooterRefresh(null);
		idleFor(500);
		assertEquals(text(R.string.formInfoFinsh), ShadowToast.getTextOfLatestToast());
		assertEquals(2, calls("GgList").size());

		TongXunLuFormInfoActivity card = open(TongXunLuFormInfoActivity.class,
				new Intent(app, TongXunLuFormInfoActivity.class).putExtra("xxid", "c9"));
		waitForCall("txldetail");
		// Contact c9 gets a SOAP fault: the screen shows the SoapFaultError message in a dialog,
		// leaves the table empty and stays open.
		waitFor(() -> text(R.string.SoapFaultError).equals(dialogMessage()));
		assertEquals(0, ((TableLayout) card.findViewById(R.id.tongXunLuFormTab)).getChildCount());
		assertFalse(card.isFinishing());
	}
}
