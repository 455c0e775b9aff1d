/*
 * Drives the internal-mail screen through whole jobs: listing the boxes with paging, searching,
 * deleting and marking, reading a mail, replying and forwarding, composing, sending, saving
 * drafts, rich editing, attachments and choosing recipients. Each test logs in, opens the screen
 * and checks two things: the request lines recorded by the local server, found by service name
 * through calls and waitForCall, and the views the screen builds. The helpers reach private fields
 * by reflection, because the screen keeps its lists, pull views and edit bars in arrays indexed by
 * tab. Tabs 0 to 2 are lists and tab 3 is the compose page. A screen the mail screen starts only
 * runs when a test opens it, and its answer is fed back with receiveResult, so a test must touch,
 * then call started, then receiveResult, in that order.
 */
package com.ixdeza.egmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.ixdeza.egmobile.JobTest;
import com.ixdeza.egmobile.adapter.PullToRefreshView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The internal-mail jobs, from user u1 with the main menu loaded, against the stand-in's mail.json. */
public class MailJobsTest extends JobTest {

	/**
	 * Waits for the first NBYJ_Yjx request, so every test starts with the inbox request already
	 * made. A test that reads rows must still wait for loaded, because the reply may not have been
	 * handled yet.
	 */
	private NeiBuYouJianActivity openMail(Intent intent) throws Exception {
		logInToMain();
		NeiBuYouJianActivity mail = open(NeiBuYouJianActivity.class, intent);
		waitForCall("NBYJ_Yjx");
		return mail;
	}

	private NeiBuYouJianActivity openMail() throws Exception {
		return openMail(new Intent(app, NeiBuYouJianActivity.class));
	}

	/**
	 * The listView field holds one ListView per list tab, and tab indexes it directly.
	 */
	private static ListView list(NeiBuYouJianActivity mail, int tab) {
		return ((ListView[]) ReflectionHelpers.getField(mail, "listView"))[tab];
	}

	private static View row(NeiBuYouJianActivity mail, int tab, int position) {
		// Builds a fresh row from the adapter with no view to reuse. The row therefore reflects
		// the data at the moment of the call, which is why tests call row again after each reload
		// rather than keeping an old view.
		return list(mail, tab).getAdapter().getView(position, null, list(mail, tab));
	}

	/** Pulls the list footer or header as PullToRefreshView does, then lets the screen's 200 ms delay pass. */
	private static void pull(NeiBuYouJianActivity mail, int tab, boolean footer) {
		PullToRefreshView view = ((PullToRefreshView[]) ReflectionHelpers.getField(mail, "swglLay"))[tab];
		if (footer) {
			mail.onFooterRefresh(view);
		} else {
			mail.onHeaderRefresh(view);
		}
		// Idling past the 200 ms delay lets the delayed load start before the caller begins
		// waiting for its request.
		idleFor(300);
	}

	private static void showTab(NeiBuYouJianActivity mail, int tab) {
		// The four title texts switch the pager to tabs 0 to 3 in order, so tab must be in 0..3.
		mail.findViewById(new int[] {R.id.neiBuYJText1, R.id.neiBuYJText2, R.id.neiBuYJText3, R.id.neiBuYJText4}[tab])
				.performClick();
	}

	private static boolean loaded(NeiBuYouJianActivity mail, int tab, int rows) {
		// All three conditions are needed. A count check alone would already pass on the rows of
		// an earlier page. For example, 3 rows are still shown before the second inbox page raises
		// the list to 5.
		return ((Object[]) ReflectionHelpers.getField(mail, "jsonArrs"))[tab] != null && list(mail, tab).getAdapter() != null
				&& list(mail, tab).getAdapter().getCount() == rows;
	}

	/** A view of the compose page (tab 3). */
	private static View compose(NeiBuYouJianActivity mail, int id) {
		// The compose fields are looked up under the page held in view4, not through the activity.
		return ((View) ReflectionHelpers.getField(mail, "view4")).findViewById(id);
	}

	/** A view of a list tab's edit bar. */
	private static View editBar(NeiBuYouJianActivity mail, int tab, int id) {
		// layShanChuTitle holds one edit bar per list tab.
		return ((LinearLayout[]) ReflectionHelpers.getField(mail, "layShanChuTitle"))[tab].findViewById(id);
	}

	private static View popup(Activity screen, String field, int id) {
		// Looks up views in the popup's content view, so a test can click a popup's buttons
		// directly.
		return ((PopupWindow) ReflectionHelpers.getField(screen, field)).getContentView().findViewById(id);
	}

	/** Touches a recipient field and answers the picker it opened with the chosen people. */
	private static Intent pick(NeiBuYouJianActivity mail, int field, String names, String ids) {
		touch(compose(mail, field));
		Intent picker = started(mail);
		// The answer carries peopleName and peopleId, the two extras the recipient picker itself
		// returns (see choosesRecipientsByCategoryPersonAndOutsideAddress).
		shadowOf(mail).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("peopleName", names).putExtra("peopleId", ids));
		return picker;
	}

	@Test
	public void listsTheThreeBoxesWithPagingReadMarksAndExternalMail() throws Exception {
		NeiBuYouJianActivity mail = openMail();
		// The mailbox link check is sent for the logged-in user u1.
		assertTrue(calls("isLinkMail").get(0).contains("yhid=u1"));
		assertTrue(calls("NBYJ_Yjx").get(0).contains("pIndex=0"));
		// The first inbox page holds 3 rows. The read marker is VISIBLE on row 0 and INVISIBLE,
		// still taking its space, on row 1.
		assertTrue(loaded(mail, 0, 3));
		assertEquals("周会通知", text(row(mail, 0, 0), R.id.neiBuYJ_left));
		assertEquals("李四", text(row(mail, 0, 0), R.id.neiBuYJ_center));
		assertEquals(View.VISIBLE, row(mail, 0, 0).findViewById(R.id.SJX_YDOrWD).getVisibility());
		assertEquals(View.INVISIBLE, row(mail, 0, 1).findViewById(R.id.SJX_YDOrWD).getVisibility());

		// A footer pull asks for the next page: pIndex goes from 0 to 1, and the new rows are
		// appended, so the list goes from 3 to 5.
		pull(mail, 0, true);
		waitFor(() -> loaded(mail, 0, 5));
		assertTrue(calls("NBYJ_Yjx").get(1).contains("pIndex=1"));

		// With a linked mailbox, the home title button reads 收信. Its click sends ReceiveMail and
		// then reloads the inbox from the first page, so the third NBYJ_Yjx call brings the list
		// back to 3 rows.
		TextView receive = (TextView) mail.findViewById(R.id.home);
		assertEquals("收信", receive.getText().toString());
		receive.performClick();
		waitForCall("ReceiveMail");
		waitFor(() -> calls("NBYJ_Yjx").size() == 3 && loaded(mail, 0, 3));

		showTab(mail, 1);
		waitFor(() -> loaded(mail, 1, 2));
		// In the sent tab the read marker is GONE rather than hidden.
		assertEquals(View.GONE, row(mail, 1, 0).findViewById(R.id.SJX_YDOrWD).getVisibility());
		pull(mail, 1, true);
		waitFor(() -> loaded(mail, 1, 3));
		showTab(mail, 2);
		waitFor(() -> loaded(mail, 2, 2));
		// The drafts tab loads through NBYJ_Cgx for the same user.
		assertTrue(calls("NBYJ_Cgx").get(0).contains("yhid=u1"));
	}

	@Test
	public void searchesEachBoxByField() throws Exception {
		NeiBuYouJianActivity mail = openMail();
		// The title's right image opens popQuery. When no field button has been pressed, an inbox
		// search sends zd=fsrxm.
		mail.findViewById(R.id.title_rightImage).performClick();
		((EditText) popup(mail, "popQuery", R.id.queryEmailEdit)).setText("李四");
		popup(mail, "popQuery", R.id.queryEmaillay).performClick();
		String search = waitForCall("Nbyj_search");
		assertTrue(search, search.contains("gjz=李四") && search.contains("zd=fsrxm") && search.contains("yhid=u1"));
		waitFor(() -> loaded(mail, 0, 2));
		// Paging a search result continues the search with pIndex=1, so the list goes from 2 rows
		// to 3 while the plain list is not asked for.
		pull(mail, 0, true);
		waitFor(() -> loaded(mail, 0, 3));
		assertTrue(calls("Nbyj_search").get(1).contains("pIndex=1"));

		// a header refresh leaves the search: the next page is the plain list's
		pull(mail, 0, false);
		// The header refresh makes the second NBYJ_Yjx call with 3 rows. The footer then makes the
		// third call and shows 5 rows, and Nbyj_search stays at 2.
		waitFor(() -> calls("NBYJ_Yjx").size() == 2 && loaded(mail, 0, 3));
		pull(mail, 0, true);
		waitFor(() -> calls("NBYJ_Yjx").size() == 3 && loaded(mail, 0, 5));
		assertEquals(2, calls("Nbyj_search").size());

		// In tabs 1 and 2 the pressed button sets zd: queryEmailBT gives title and queryEmailAll
		// gives all. NBYJ_ss carries type=tab-1, so tab 1 sends type=0 and tab 2 sends type=1.
		String[] fields = {"title", "all"};
		int[] buttons = {R.id.queryEmailBT, R.id.queryEmailAll};
		for (int tab = 1; tab <= 2; tab++) {
			showTab(mail, tab);
			// This copy of tab lets the lambdas below use it, since the loop variable changes.
			final int t = tab;
			waitFor(() -> loaded(mail, t, 2));
			popup(mail, "popQuery", buttons[tab - 1]).performClick();
			((EditText) popup(mail, "popQuery", R.id.queryEmailEdit)).setText("会");
			popup(mail, "popQuery", R.id.queryEmaillay).performClick();
			// Waiting for exactly t NBYJ_ss calls ties each round to its own request. The matching
			// list has 1 row.
			waitFor(() -> calls("NBYJ_ss").size() == t && loaded(mail, t, 1));
			String ss = calls("NBYJ_ss").get(tab - 1);
			assertTrue(ss, ss.contains("type=" + (tab - 1)) && ss.contains("zd=" + fields[tab - 1]) && ss.contains("gjz=会"));
		}
		// Still on tab 2, the queryEmailNR button switches the field to nr for a third NBYJ_ss
		// request.
		popup(mail, "popQuery", R.id.queryEmailNR).performClick();
		popup(mail, "popQuery", R.id.queryEmaillay).performClick();
		waitForCalls("NBYJ_ss", 3);
		assertTrue(calls("NBYJ_ss").get(2).contains("zd=nr"));
	}

	@Test
	public void deletesAndMarksReadOrUnread() throws Exception {
		NeiBuYouJianActivity mail = openMail();
		// The holder of a row deletes that mail at once, with no edit mode. NBYJ_Yjx_sc carries
		// the id, the title, the user's name and the unit, and the reloaded list drops from 3 rows
		// to 2.
		row(mail, 0, 0).findViewById(R.id.holder).performClick();
		String slide = waitForCall("NBYJ_Yjx_sc");
		assertTrue(slide, slide.contains("idlist=r1") && slide.contains("titlelist=周会通知") && slide.contains("xm=张三")
				&& slide.contains("dwid=w1"));
		waitFor(() -> loaded(mail, 0, 2));

		ListView side = (ListView) mail.findViewById(R.id.swMenu_listBanGong);
		// Side menu item 0 puts the current tab's list into edit mode, where tapping rows selects
		// them instead of opening them.
		side.performItemClick(side.getAdapter().getView(0, null, side), 0, 0);
		tapRow(list(mail, 0), 0);
		tapRow(list(mail, 0), 1);
		// The selected ids and titles are joined with "|" in row order. After r1 is deleted, rows
		// 0 and 1 are r2 and r3, so xxidlist=r2|r3.
		editBar(mail, 0, R.id.titel_SJX_BiaoJiYiDu).performClick();
		String read = waitForCall("bjwyd");
		assertTrue(read, read.contains("xxidlist=r2|r3") && read.contains("titlelist=报表已汇总|培训安排"));
		// Each marking reloads the inbox, which is again 3 rows.
		waitFor(() -> calls("NBYJ_Yjx").size() == 2 && loaded(mail, 0, 3));

		side.performItemClick(side.getAdapter().getView(0, null, side), 0, 0);
		tapRow(list(mail, 0), 2);
		editBar(mail, 0, R.id.titel_SJX_BiaoJiWeiDu).performClick();
		assertTrue(waitForCall("bjwwd").contains("xxidlist=r3"));
		waitFor(() -> calls("NBYJ_Yjx").size() == 3 && loaded(mail, 0, 3));
		// AllBJYD marks every row as read with no selection, so r1|r2|r3 is sent as the second
		// bjwyd.
		editBar(mail, 0, R.id.titel_SJX_AllBJYD).performClick();
		waitForCalls("bjwyd", 2);
		assertTrue(calls("bjwyd").get(1).contains("xxidlist=r1|r2|r3"));
		waitForCalls("NBYJ_Yjx", 4);

		showTab(mail, 1);
		waitFor(() -> loaded(mail, 1, 2));
		// In the sent tab the holder of row 1 deletes s2 through NBYJ_Yfs_Sc.
		row(mail, 1, 1).findViewById(R.id.holder).performClick();
		assertTrue(waitForCall("NBYJ_Yfs_Sc").contains("idlist=s2"));
		showTab(mail, 2);
		waitFor(() -> loaded(mail, 2, 2));
		side.performItemClick(side.getAdapter().getView(0, null, side), 0, 0);
		// In edit mode in drafts, titel_text1 followed by titel_text2 sends NBY_Cgx_Sc for both
		// drafts, c1|c2, with no row tapped.
		editBar(mail, 2, R.id.titel_text1).performClick();
		editBar(mail, 2, R.id.titel_text2).performClick();
		String drafts = waitForCall("NBY_Cgx_Sc");
		assertTrue(drafts, drafts.contains("idlist=c1|c2") && drafts.contains("titlelist=采购清单|未完稿"));
	}

	/** Opens a mail of a box as a tap does and returns the detail screen, its reply not yet handled. */
	private NeiBuYouJianFormInfoActivity openInfo(NeiBuYouJianActivity mail, int tab, Intent[] opened) {
		// Outside edit mode, tapping row 0 starts the detail screen with pageID set to the tab
		// number as a string. The single-slot array hands the started intent back to the caller,
		// which later answers the mail screen with it through receiveResult.
		tapRow(list(mail, tab), 0);
		opened[0] = started(mail);
		assertEquals(NeiBuYouJianFormInfoActivity.class.getName(), opened[0].getComponent().getClassName());
		assertEquals(String.valueOf(tab), opened[0].getStringExtra("pageID"));
		return open(NeiBuYouJianFormInfoActivity.class, opened[0]);
	}

	/** Waits until the detail screen shows its reply. */
	private static NeiBuYouJianFormInfoActivity shown(NeiBuYouJianFormInfoActivity info) throws Exception {
		// youJian_Bt gets text only after the detail reply is handled, so a non-empty title marks
		// the reply as shown.
		waitFor(() -> text(info, R.id.youJian_Bt).length() > 0);
		return info;
	}

	/** Opens a mail of a box as a tap does and returns the detail screen once its reply is shown. */
	private NeiBuYouJianFormInfoActivity readMail(NeiBuYouJianActivity mail, int tab, Intent[] opened) throws Exception {
		return shown(openInfo(mail, tab, opened));
	}

	@Test
	public void readsAMailWithHtmlBodyAndAttachments() throws Exception {
		NeiBuYouJianActivity mail = openMail();
		NeiBuYouJianFormInfoActivity info = readMail(mail, 0, new Intent[1]);
		// Opening the unread first mail hides its read marker.
		assertEquals(View.INVISIBLE, row(mail, 0, 0).findViewById(R.id.SJX_YDOrWD).getVisibility());
		String call = calls("NBYJ_YfsYjx_Xx").get(0);
		assertTrue(call, call.contains("wjfsid=m1") && call.contains("jsid=r1"));
		assertEquals("周会通知", text(info, R.id.youJian_Bt));
		assertEquals("发送人:  李四", text(info, R.id.youJian_FaSongRen));
		assertEquals("收件人:  张三", text(info, R.id.youJian_shouJianRen));
		android.widget.TableLayout files = (android.widget.TableLayout) info.findViewById(R.id.fuJianTab);
		// The attachment table has 3 children, and its first and last children carry the file
		// names.
		assertEquals(3, files.getChildCount());
		assertEquals("议程.doc", text(files.getChildAt(0), R.id.public_item_text));
		assertEquals("座位图.jpg", text(files.getChildAt(2), R.id.public_item_text));
		WebView body = (WebView) info.findViewById(R.id.webView_nr);
		// The body is loaded with loadDataWithBaseURL, using the local server's address as the
		// base. A relative source such as files/seat.jpg therefore resolves against it.
		String html = shadowOf(body).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<b>九点</b>") && html.contains("<img src=\"files/seat.jpg\"/>"));
		String base = "http://127.0.0.1:" + server.port();
		assertEquals(base, shadowOf(body).getLastLoadDataWithBaseURL().baseUrl);
		// the body, written by another user, loads with JavaScript off; the app's own image helper runs after it
		assertFalse(body.getSettings().getJavaScriptEnabled());
		// Firing onPageFinished by hand stands for the page completing. Only after it is
		// JavaScript on and a javascript: URL loaded.
		shadowOf(body).getWebViewClient().onPageFinished(body, "about:blank");
		assertTrue(body.getSettings().getJavaScriptEnabled());
		assertTrue(shadowOf(body).getLastLoadedUrl().startsWith("javascript:"));
		((NeiBuYouJianFormInfoActivity.JavascriptInterface) shadowOf(body).getJavascriptInterface("imagelistner"))
				.openImage(base + "/files/seat.jpg");
		Intent picture = started(info);
		assertEquals(ImageShowBigDialog.class.getName(), picture.getComponent().getClassName());
		assertEquals("web", picture.getStringExtra("type"));
		// The download listener turns the percent-encoded file name into its plain form in the url
		// extra of the intent it starts.
		shadowOf(body).getDownloadListener().onDownloadStart(base + "/files/%E8%A1%A8.xls", "", "", "", 0);
		assertEquals(base + "/files/表.xls", started(info).getStringExtra("url"));
	}

	@Test
	public void repliesAndForwardsWithCopiedAttachmentsAndTheQuotedMail() throws Exception {
		NeiBuYouJianActivity mail = openMail();
		Intent[] opened = new Intent[1];
		NeiBuYouJianFormInfoActivity info;
		ListView side;
		// Holding the lock of server.calls() keeps the detail reply back until the block ends. The
		// click on side item 1 therefore happens before the reply and must leave the screen open.
		synchronized (server.calls()) { // the stand-in answers the mail after this: 回复 before the reply does nothing
			info = openInfo(mail, 0, opened);
			side = (ListView) info.findViewById(R.id.swMenu_listBanGong);
			side.performItemClick(side.getAdapter().getView(1, null, side), 1, 1);
			assertFalse(info.isFinishing());
		}
		shown(info);
		// Once the reply is shown, an inbox mail's menu has 2 items. Item 1 finishes the screen
		// with a result whose type is hf.
		assertEquals(2, side.getAdapter().getCount());
		side.performItemClick(side.getAdapter().getView(1, null, side), 1, 1);
		assertTrue(info.isFinishing());
		Intent reply = shadowOf(info).getResultIntent();
		assertEquals("hf", reply.getStringExtra("type"));
		// Fed back to the mail screen, that result starts the attachment copy fjfz for the mail
		// and fills the compose page with the 回复: subject, the sender as recipient and the quoted
		// original. It then moves the pager to page 3, and the attachment count 2 appears once the
		// copy is answered.
		shadowOf(mail).receiveResult(opened[0], Activity.RESULT_OK, reply);
		String copy = waitForCall("fjfz");
		assertTrue(copy, copy.contains("xxid=w1-m1"));
		waitFor(() -> "2".equals(text(compose(mail, R.id.fuJian_edit_text))));
		assertEquals("回复:周会通知", text(compose(mail, R.id.xieyoujian_editText_zhiti)));
		assertEquals("李四", text(compose(mail, R.id.xieyoujian_text_ry)));
		assertTrue(text(compose(mail, R.id.xieyouJian_edit)).startsWith("---原始邮件---\n\n主题：周会通知"));
		assertEquals(3, ((androidx.viewpager.widget.ViewPager) mail.findViewById(R.id.neiBuYJInfo_vPager)).getCurrentItem());

		((EditText) compose(mail, R.id.xieyoujian_editText_neirong)).setText("收到");
		// sent first with no network: not sent; sent again, it carries the quoted mail and the signature once
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active NetworkInfo is kept so it can be restored after the no-network send.
		NetworkInfo active = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		compose(mail, R.id.xieyoujian_faSong).performClick();
		waitFor(() -> text(R.string.isNoNet).equals(dialogMessage()));
		shadowOf(network).setActiveNetworkInfo(active);
		compose(mail, R.id.xieyoujian_faSong).performClick();
		String sent = waitForCall("WriteMail");
		// The regex takes the wjsfid value from the fjfz line, up to the next comma or closing
		// brace. The reply must send with that id so the copied attachments go with it.
		String wjsfid = copy.replaceAll(".*wjsfid=([^,}]*).*", "$1");
		// The recipients are sent in four "|"-separated slots. The ones seen here are the
		// recipients, the copies and, last, the separate-sending field. People within one slot are
		// joined by commas.
		assertTrue(sent, sent.contains("jsrid=u2|||") && sent.contains("jsrxm=李四|||") && sent.contains("wjsfid=" + wjsfid)
				&& sent.contains("title=回复:周会通知"));
		// Splitting on the signature text gives exactly 2 pieces, which proves the signature was
		// added once despite the earlier failed send.
		assertTrue(sent, sent.contains("收到") && sent.contains("background-color:#E5E5E5") && sent.contains("<b>九点</b>")
				&& sent.contains("\n---来自我的安卓,") && sent.split("来自我的安卓").length == 2);

		// forward a sent mail: its menu has no reply, it has no attachments to copy and no recipient
		waitFor(() -> loaded(mail, 1, 2));
		info = readMail(mail, 1, opened);
		assertTrue(calls("NBYJ_YfsYjx_Xx").get(1).contains("wjfsid=s1"));
		side = (ListView) info.findViewById(R.id.swMenu_listBanGong);
		// A sent mail's menu has only item 0, the forward. Its result leaves the recipient and the
		// attachment count empty and makes no new fjfz call.
		assertEquals(1, side.getAdapter().getCount());
		side.performItemClick(side.getAdapter().getView(0, null, side), 0, 0);
		shadowOf(mail).receiveResult(opened[0], Activity.RESULT_OK, shadowOf(info).getResultIntent());
		assertEquals("转发:季度总结", text(compose(mail, R.id.xieyoujian_editText_zhiti)));
		assertEquals("", text(compose(mail, R.id.xieyoujian_text_ry)));
		assertEquals("", text(compose(mail, R.id.fuJian_edit_text)));
		assertEquals(1, calls("fjfz").size());
	}

	@Test
	public void writesSendsAndSavesMailAndSendsADraft() throws Exception {
		NeiBuYouJianActivity mail = openMail();
		showTab(mail, 3);
		// The picked names are joined with a full-width comma and the ids with a plain comma. The
		// picker is told the NeiBuYouJianFaSong flag.
		Intent picker = pick(mail, R.id.xieyoujian_text_ry, "李四，王五", "u2,u3");
		assertEquals("NeiBuYouJianFaSong", picker.getStringExtra("xuanZeFlag"));
		pick(mail, R.id.xieyoujian_text_chaoSong, "【办公室】", "d1");
		((EditText) compose(mail, R.id.xieyoujian_editText_zhiti)).setText("周报");
		((EditText) compose(mail, R.id.xieyoujian_editText_neirong)).setText("本周完成三项。");
		((Switch) compose(mail, R.id.xieYouJian_check)).setChecked(true);
		EditText sms = (EditText) ReflectionHelpers.getField(mail, "youJianMes");
		assertTrue(sms.isShown());
		sms.setText("请查收周报");
		compose(mail, R.id.xieyoujian_faSong).performClick();
		String sent = waitForCall("WriteMail");
		// The plain body is sent wrapped as <p dir="ltr">...</p>, with the chosen department in
		// bmid and the sender's name in yhxm.
		assertTrue(sent, sent.contains("jsrid=u2,u3|d1||") && sent.contains("jsrxm=李四，王五|【办公室】||")
				&& sent.contains("sjdx=true") && sent.contains("sjdxnr=请查收周报") && sent.contains("bmid=d1")
				&& sent.contains("yhxm=张三") && sent.contains("nr=<p dir=\"ltr\">本周完成三项。</p>"));
		assertEquals("邮件发送成功", ShadowToast.getTextOfLatestToast());
		// A successful send shows the toast and reloads the sent tab through NBYJ_Yfs, which gives
		// 2 rows.
		waitFor(() -> calls("NBYJ_Yfs").size() == 1 && loaded(mail, 1, 2));

		// separate sending, saved as a draft
		showTab(mail, 3);
		// title_textLay opens popSend. Choosing sendFenBie_lay shows the separate-sending field,
		// whose people fill the fourth slot: jsrid=|||u4.
		mail.findViewById(R.id.title_textLay).performClick();
		popup(mail, "popSend", R.id.sendFenBie_lay).performClick();
		pick(mail, R.id.xieyoujian_text_fenBieFaSongRY, "赵六", "u4");
		((EditText) compose(mail, R.id.xieyoujian_editText_zhiti)).setText("草稿一");
		compose(mail, R.id.xieyoujian_baoCun).performClick();
		String saved = waitForCall("SaveDraftMail");
		assertTrue(saved, saved.contains("jsrid=|||u4") && saved.contains("jsrxm=|||赵六") && saved.contains("dx=false"));
		// Saving a draft reloads the drafts tab through NBYJ_Cgx.
		waitFor(() -> calls("NBYJ_Cgx").size() == 1 && loaded(mail, 2, 2));

		// open the first draft and send it under its own id
		tapRow(list(mail, 2), 0);
		assertTrue(waitForCall("NBYJ_Cgx_Xx").contains("wjsfid=c1"));
		waitFor(() -> "采购清单".equals(text(compose(mail, R.id.xieyoujian_editText_zhiti))));
		assertEquals("李四", text(compose(mail, R.id.xieyoujian_text_ry)));
		assertEquals("王五", text(compose(mail, R.id.xieyoujian_text_chaoSong)));
		assertEquals("1", text(compose(mail, R.id.fuJian_edit_text)));
		assertTrue(((Switch) compose(mail, R.id.xieYouJian_check)).isChecked());
		compose(mail, R.id.xieyoujian_faSong).performClick();
		waitForCalls("WriteMail", 2);
		String draftSent = calls("WriteMail").get(1);
		// The draft is sent under its own wjsfid c1, with its recipients in the first slot.
		assertTrue(draftSent, draftSent.contains("wjsfid=c1") && draftSent.contains("jsrid=u2|u3||") && draftSent.contains("sjdx=true")
				&& draftSent.contains("请审阅"));
	}

	@Test
	public void editsTheBodyRichlyAndAddsAttachments() throws Exception {
		NeiBuYouJianActivity mail = openMail();
		showTab(mail, 3);
		((EditText) compose(mail, R.id.xieyoujian_editText_neirong)).setText("草稿");
		// edit_image starts the rich editor and passes it the current plain body in the nr extra.
		compose(mail, R.id.xieyoujian_edit_image).performClick();
		Intent rich = started(mail);
		assertEquals(NeiBuYouJian_Xie_Rich_Edit_Activity.class.getName(), rich.getComponent().getClassName());
		assertEquals("草稿", rich.getStringExtra("nr"));
		ActivityController<NeiBuYouJian_Xie_Rich_Edit_Activity> controller = Robolectric.buildActivity(
				NeiBuYouJian_Xie_Rich_Edit_Activity.class, rich);
		// The editor is given the mail screen as its calling activity before setup runs its
		// lifecycle.
		shadowOf(controller.get()).setCallingActivity(mail.getComponentName());
		NeiBuYouJian_Xie_Rich_Edit_Activity editor = controller.setup().get();
		assertTrue(shadowOf((WebView) editor.findViewById(R.id.xie_webView)).getLastLoadDataWithBaseURL().data
				.contains("contenteditable=\"true\">草稿"));
		assertEquals("完成", text(editor, R.id.home));
		// An HTML body returned from the editor swaps the plain text box for the WebView body.
		shadowOf(mail).receiveResult(rich, Activity.RESULT_OK, new Intent().putExtra("nr", "<p><b>草稿</b></p>"));
		assertEquals(View.VISIBLE, compose(mail, R.id.xieyoujian_webView_neirong).getVisibility());
		assertEquals(View.GONE, compose(mail, R.id.xieyoujian_editText_neirong).getVisibility());

		compose(mail, R.id.fuJian_edit_text).performClick();
		// The attachment screen receives the mail's wjsfId and an empty list. It answers with
		// entries whose fields are separated by "&&", and one entry makes the count "1".
		Intent files = started(mail);
		assertEquals(NeiBuYouJian_Xie_FuJianActivity.class.getName(), files.getComponent().getClassName());
		String wjsfId = files.getStringExtra("wjsfId");
		assertEquals(0, files.getStringArrayExtra("fuJianList").length);
		shadowOf(mail).receiveResult(files, Activity.RESULT_OK, new Intent().putExtra("wjsfId", wjsfId)
				.putExtra("fuJianList", new String[] {"a1&&表.xls&&application/vnd.ms-excel&&/sdcard/表.xls&&1"}));
		assertEquals("1", text(compose(mail, R.id.fuJian_edit_text)));

		pick(mail, R.id.xieyoujian_text_ry, "李四", "u2");
		((EditText) compose(mail, R.id.xieyoujian_editText_zhiti)).setText("附表");
		compose(mail, R.id.xieyoujian_faSong).performClick();
		String sent = waitForCall("WriteMail");
		// The send keeps the same wjsfid and carries the HTML body, followed by the signature on a
		// new line.
		assertTrue(sent, sent.contains("wjsfid=" + wjsfId) && sent.contains("nr=<p><b>草稿</b></p>\n---来自我的安卓"));
	}

	private static View pickerRow(NeiBuYouJianXuanZePeopleActivity picker, int page, int position) {
		// The picker's field named ListView holds one list per page. The method returns null while
		// the list has no adapter or too few rows, so waitFor can poll it.
		ListView list = ((ListView[]) ReflectionHelpers.getField(picker, "ListView"))[page];
		return list.getAdapter() == null || list.getAdapter().getCount() <= position ? null
				: list.getAdapter().getView(position, null, list);
	}

	@Test
	public void choosesRecipientsByCategoryPersonAndOutsideAddress() throws Exception {
		NeiBuYouJianActivity mail = openMail();
		showTab(mail, 3);
		touch(compose(mail, R.id.xieyoujian_text_ry));
		Intent opened = started(mail);
		assertEquals(NeiBuYouJianXuanZePeopleActivity.class.getName(), opened.getComponent().getClassName());
		NeiBuYouJianXuanZePeopleActivity picker = open(NeiBuYouJianXuanZePeopleActivity.class, opened);
		// Opening the picker sends XtlxrBmDw and XRbmxx for unit w1. Page 0 then lists the
		// departments under the unit title 一分局.
		assertTrue(waitForCall("XtlxrBmDw").contains("dwid=w1"));
		String depts = waitForCall("XRbmxx");
		assertTrue(depts, depts.contains("dwid=w1"));
		waitFor(() -> pickerRow(picker, 0, 0) != null);
		assertEquals("一分局", text(picker, R.id.titel_text));
		assertEquals("办公室", text(pickerRow(picker, 0, 0), R.id.tvText));
		// chbSelect on row 0 chooses the whole department 办公室. Opening row 1's info lists its
		// people through XRrybind (strlb=BM, bmid=d2) on page 1.
		pickerRow(picker, 0, 0).findViewById(R.id.chbSelect).performClick();
		pickerRow(picker, 0, 1).findViewById(R.id.xuanZe_people_ListInfo).performClick();
		String people = waitForCall("XRrybind");
		assertTrue(people, people.contains("strlb=BM") && people.contains("bmid=d2"));
		waitFor(() -> pickerRow(picker, 1, 0) != null && "钱七".equals(text(pickerRow(picker, 1, 0), R.id.tvText)));
		pickerRow(picker, 1, 0).findViewById(R.id.chbSelect).performClick();

		View page1 = (View) ReflectionHelpers.getField(picker, "view1");
		picker.findViewById(R.id.xuanZePeople_main).performClick();
		page1.findViewById(R.id.xuanZeBuMeng_Spinner).performClick();
		ListView categories = latestDialog().getListView();
		// Item 3 of the spinner's category dialog is the one that sends XRmailbind and shows the
		// address box.
		categories.performItemClick(categories.getAdapter().getView(3, null, categories), 3, 3);
		idleFor(100);
		assertTrue(waitForCall("XRmailbind").contains("yhid=u1"));
		EditText address = (EditText) page1.findViewById(R.id.tvEditText);
		assertTrue(address.isShown());
		address.setText("chen@example.com");
		page1.findViewById(R.id.mailAdd_image).performClick();
		address.setText("chen@example.com"); // added twice, chosen once
		page1.findViewById(R.id.mailAdd_image).performClick();
		address.setText("not-an-address");
		page1.findViewById(R.id.mailAdd_image).performClick();
		// An address that fails the check only shows a toast and is not added.
		assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());

		picker.findViewById(R.id.home).performClick();
		// The names come back with departments in 【】, people plain and addresses in [], joined by
		// a full-width comma. The ids come back comma-joined in the same order.
		Intent chosen = shadowOf(picker).getResultIntent();
		assertEquals("【办公室】，钱七，[chen@example.com]", chosen.getStringExtra("peopleName"));
		assertEquals("d1,u7,chen@example.com", chosen.getStringExtra("peopleId"));
		shadowOf(mail).receiveResult(opened, Activity.RESULT_OK, chosen);
		assertEquals("【办公室】，钱七，[chen@example.com]", text(compose(mail, R.id.xieyoujian_text_ry)));

		// the picker opens again with the chosen people
		touch(compose(mail, R.id.xieyoujian_text_ry));
		Intent again = started(mail);
		// Touching the field again passes the earlier peopleId back to the picker.
		assertEquals("d1,u7,chen@example.com", again.getStringExtra("peopleId"));
	}

	@Test
	public void aMailboxNotLinkedUsesTheCommonPickerAndAFailedBoxLoadsAgain() throws Exception {
		// The yhid extra, u2, replaces the logged-in user for the link check. This mailbox is not
		// linked, so the 收信 button is GONE.
		Intent menu = new Intent(app, NeiBuYouJianActivity.class).putExtra("activityName", "内部邮件").putExtra("yhid", "u2");
		NeiBuYouJianActivity mail = openMail(menu);
		assertTrue(calls("isLinkMail").get(0).contains("yhid=u2"));
		assertEquals(View.GONE, mail.findViewById(R.id.home).getVisibility());

		showTab(mail, 1);
		waitForCall("NBYJ_Yfs");
		// The sent box request fails with a 请求数据错误 dialog. Leaving the tab and coming back sends
		// NBYJ_Yfs again, so a failed tab loads again on the next switch.
		assertTrue(dialogMessage(), dialogMessage().startsWith("请求数据错误"));
		showTab(mail, 0);
		showTab(mail, 1);
		waitForCalls("NBYJ_Yfs", 2);

		showTab(mail, 3);
		touch(compose(mail, R.id.xieyoujian_text_chaoSong));
		Intent picker = started(mail);
		// An unlinked mailbox opens the common XuanZePeopleActivity, with the same flag.
		assertEquals(XuanZePeopleActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals("NeiBuYouJianFaSong", picker.getStringExtra("xuanZeFlag"));
	}

	@Test
	public void checksBeforeActingAndKeepsTheComposePageWhenRecreated() throws Exception {
		logInToMain();
		// a menu whose params carry no yhid: the logged-in user's mail
		ActivityController<NeiBuYouJianActivity> controller = Robolectric.buildActivity(NeiBuYouJianActivity.class,
				new Intent(app, NeiBuYouJianActivity.class).putExtra("activityName", "内部邮件")).setup();
		// The controller is kept so the screen can be recreated at the end of the test.
		NeiBuYouJianActivity mail = controller.get();
		assertTrue(waitForCall("NBYJ_Yjx").contains("yhid=u1"));
		ListView side = (ListView) mail.findViewById(R.id.swMenu_listBanGong);
		side.performItemClick(side.getAdapter().getView(0, null, side), 0, 0);
		// Deleting in edit mode with nothing selected only shows a dialog, and no NBYJ_Yjx_sc is
		// sent.
		editBar(mail, 0, R.id.titel_SJX_SC).performClick();
		assertEquals("抱歉，没有选中可操作的文件", dialogMessage());
		editBar(mail, 0, R.id.titel_SJX_QuXiao).performClick();
		pull(mail, 0, true);
		waitFor(() -> loaded(mail, 0, 5));
		// A second footer pull after the 5 rows shows the formInfoFinsh toast instead of asking
		// for a third page.
		pull(mail, 0, true);
		assertEquals(text(R.string.formInfoFinsh), ShadowToast.getTextOfLatestToast());
		assertEquals(2, calls("NBYJ_Yjx").size());
		assertTrue(calls("NBYJ_Yjx_sc").isEmpty());

		showTab(mail, 3);
		// Sending checks the recipients first and then the title, each with a toast and without a
		// WriteMail request.
		compose(mail, R.id.xieyoujian_faSong).performClick();
		assertEquals("请选择收件人", ShadowToast.getTextOfLatestToast());
		pick(mail, R.id.xieyoujian_text_ry, "李四", "u2");
		compose(mail, R.id.xieyoujian_faSong).performClick();
		assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
		assertTrue(calls("WriteMail").isEmpty());

		((EditText) compose(mail, R.id.xieyoujian_editText_neirong)).setText("第一行\n第二行");
		((Switch) compose(mail, R.id.xieYouJian_check)).setChecked(true);
		// After recreation the compose page still holds the recipient, the multi-line body and the
		// switch.
		NeiBuYouJianActivity again = controller.recreate().get();
		assertEquals("李四", text(compose(again, R.id.xieyoujian_text_ry)));
		assertTrue(text(compose(again, R.id.xieyoujian_editText_neirong)).startsWith("第一行\n第二行"));
		assertTrue(((Switch) compose(again, R.id.xieYouJian_check)).isChecked());
	}
}
