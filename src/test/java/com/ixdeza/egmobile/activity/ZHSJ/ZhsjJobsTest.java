/*
 * Drives the market-supervision (ZHSJ) screens under Robolectric against a local HTTP server that
 * logs each web-service call by name. Each test logs in or sets a user directly, then opens the
 * supervision menu, a ZHSJWebViewActivity page, the per-unit offline download screen, the photo
 * upload flow or the login handler. It then waits for named calls in the server log and asserts on
 * the call parameters, started intents, dialogs, loaded URLs and shared preferences. The @Before
 * step routes the app to the local server before any activity opens, and every expected page URL
 * is built from the resulting zhsj address. The page helpers reach the EgMobile bridge through the
 * WebView shadow. loaded() idles the main looper before reading the last URL, because bridge calls
 * post their UI work.
 */
package com.ixdeza.egmobile.activity.ZHSJ;

import static com.ixdeza.egmobile.activity.MainJobsTest.badge;
import static com.ixdeza.egmobile.activity.MainJobsTest.target;
import static com.ixdeza.egmobile.activity.MainJobsTest.tiles;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdeza.egmobile.JobTest;
import com.ixdeza.egmobile.activity.LoginActivity;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.numberprogressbarlibrary.NumberProgressBar;
import com.ixdeza.egmobile.webservice.WebServiceUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The 智慧市监 pages, the page bridge EgMobile, offline download, photo upload, the LogInSSO reply. */
public class ZhsjJobsTest extends JobTest {
	/**
	 * ZHSJ base address read from the string resource after routing; expected URLs are this plus a
	 * page path, e.g. zhsj + "/SPSCJG/JCGL/list.aspx".
	 */
	private String zhsj;

	@Before
	public void routeFixedPort() {
		routeToStandIn(); // zhsj_webSertviceUrl is 127.0.0.1:8090/ZHSJ
		// Read once per test; the tile assertions and page() calls concatenate paths onto it, so
		// it must be read after routing.
		zhsj = text(R.string.zhsj_webSertviceUrl);
	}

	/** The page of the stand-in (stubs/moa-server/files/zhsj/bridge.html) in ZHSJWebViewActivity, as a tile opens it. */
	private ZHSJWebViewActivity page(String url) {
		// Puts the URL in the "urlStart" extra, the same extra the menu tiles set, as the first
		// test's target string shows.
		return open(ZHSJWebViewActivity.class, new Intent(app, ZHSJWebViewActivity.class).putExtra("urlStart", url));
	}

	private static ZHSJWebViewActivity.JavascriptInterface bridge(ZHSJWebViewActivity page) {
		// Returns whatever object the page registered under the JavaScript name EgMobile; the cast
		// fails the test at once if another type was registered.
		return (ZHSJWebViewActivity.JavascriptInterface) shadowOf(web(page)).getJavascriptInterface("EgMobile");
	}

	private static WebView web(Activity page) {
		return (WebView) page.findViewById(R.id.qiYeXinXiChaXun_webView);
	}

	/**
	 * Bridge methods post their loadUrl calls, so idling first makes the returned URL include
	 * them, e.g. "javascript:(save)()" after the right button is clicked.
	 */
	private static String loaded(Activity page) {
		ShadowLooper.idleMainLooper();
		return shadowOf(web(page)).getLastLoadedUrl();
	}

	private static String title(Activity page) {
		return text(page, R.id.titel_text);
	}

	@Test
	public void supervisionMenuShowsTheBadgeAndThePowerTilesOpeningTheirPages() throws Exception {
		logIn();
		MainAnJian_SCJGActivity menu = open(MainAnJian_SCJGActivity.class);
		// The test waits only for GetPower, yet reads WJCKZS at index 0, so both calls must be
		// logged by the time GetPower is.
		waitForCall("GetPower");
		assertEquals("/ZHSJ/WebServiceList/LoadWebService.asmx WJCKZS {yhid=zs}", calls("WJCKZS").get(0));
		assertEquals("/ZHSJ/WebServiceList/LoadWebService.asmx GetPower {yhid=zs}", calls("GetPower").get(0));

		List<View[]> tiles = tiles(menu);
		String[] pages = { "/SPSCJG/WJFB/list.aspx", "/SPSCJG/QYDACX/list.aspx", "/SPSCJG/JCDJ/JCDJ_Add.aspx",
				"/SPSCJG/JCGL/list.aspx" };
		assertEquals(pages.length, tiles.size());
		assertEquals(text(R.string.main_wenJianChaKan), text(tiles.get(0)[0]));
		assertEquals("3", badge(tiles.get(0)[2]));
		for (int i = 0; i < pages.length; i++) {
			// Index 1 of each tile holds the clickable view; started(menu) is read right after
			// each click, so each pass checks the intent of its own tile.
			tiles.get(i)[1].performClick();
			assertEquals("ZHSJWebViewActivity urlStart=" + zhsj + pages[i], target(started(menu)));
		}
		// the page a tile opens loads its urlStart with a timestamp
		assertTrue(loaded(page(zhsj + pages[1])).matches("\\Q" + zhsj + pages[1] + "\\E\\?timestamp=\\d{14}"));
	}

	@Test
	public void bridgeOpensPagesAndHandsValuesBack() throws Exception {
		logInToMain(); // the pages open from its tiles
		String url = "http://127.0.0.1:" + server.port() + "/files/zhsj/bridge.html";
		ZHSJWebViewActivity page = page(url);
		ZHSJWebViewActivity.JavascriptInterface egMobile = bridge(page);
		// getYhInfo serializes the logged-in user with a fixed key order, and the whole string is
		// compared, so reordering the keys breaks this assertion.
		assertEquals("{\"yhId\":\"u1\",\"yhZh\":\"zs\",\"xm\":\"张三\",\"dwId\":\"w1\",\"bmId\":\"d1\",\"zwId\":\"z1\","
				+ "\"gwId\":\"g1\",\"jsId\":\"j1\"}", egMobile.getYhInfo());

		// setViewBtn takes a JSON object; the right button then loads "javascript:(" +
		// titleRightBtnFUN + ")()", which is why the click below yields "javascript:(save)()".
		egMobile.setViewBtn("{\"title\":\"检查登记\",\"titleRightBtn\":\"保存\",\"titleRightBtnFUN\":\"save\"}");
		ShadowLooper.idleMainLooper();
		assertEquals("检查登记", title(page));
		TextView right = (TextView) page.findViewById(R.id.home);
		assertEquals("保存", right.getText().toString());
		right.performClick();
		assertEquals("javascript:(save)()", loaded(page));

		// The four-argument form with 1 reloads this same page with a timestamp and sets the new
		// title; nothing is started for result, as the null check confirms.
		egMobile.openNewView(url, "检查管理", "p2", 1); // in place
		assertTrue(loaded(page).startsWith(url + "?timestamp="));
		assertEquals("检查管理", title(page));
		assertNull(shadowOf(page).getNextStartedActivityForResult());

		// The JSON form starts a child ZHSJWebViewActivity for result with request code 1, copying
		// every field into extras and adding isActivityForResult=true.
		egMobile.openNewView("{\"title\":\"检查详情\",\"url\":\"" + url + "\",\"param\":\"p1\","
				+ "\"titleRightBtn\":\"保存\",\"titleRightBtnFUN\":\"save\"}");
		ShadowLooper.idleMainLooper();
		IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(1, opened.requestCode);
		assertEquals("ZHSJWebViewActivity isActivityForResult=true,param=p1,title=检查详情,titleRightBtn=保存,"
				+ "titleRightBtnFUN=save,url=" + url, target(opened.intent));
		ZHSJWebViewActivity child = open(ZHSJWebViewActivity.class, opened.intent);
		ShadowLooper.idleMainLooper();
		assertEquals("检查详情", title(child));
		assertEquals("p1", bridge(child).getParam());
		assertEquals("保存", text(child, R.id.home));

		// backView finishes the child with its param as the result; once that result is fed back,
		// the parent calls callBack with the value quoted as a JS string: backDone("done").
		bridge(child).backView("{\"param\":\"done\",\"callBack\":\"backDone\"}");
		assertTrue(child.isFinishing());
		shadowOf(page).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(child).getResultIntent());
		assertEquals("javascript:(backDone(\"done\"))()", loaded(page));
	}

	@Test
	public void bridgePickersAlertFileViewAndUpdateState() throws Exception {
		logInToMain(); // the pages open from its tiles
		ZHSJWebViewActivity page = page("http://127.0.0.1:" + server.port() + "/files/zhsj/bridge.html");
		ZHSJWebViewActivity.JavascriptInterface egMobile = bridge(page);

		// The value is parsed with the given format. The picker's month is zero-based, so May
		// reads 4. Confirming hands back the date formatted with the same pattern.
		egMobile.showDatePicker("{\"value\":\"2024/05/06\",\"format\":\"yyyy/MM/dd\",\"callBack\":\"setDate\"}");
		android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(2024, date.getDatePicker().getYear());
		assertEquals(4, date.getDatePicker().getMonth());
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("javascript:(setDate(\"2024/05/06\"))()", loaded(page));

		// The value is parsed with the page's HH时mm分 pattern, but the callback receives "14:30",
		// so the returned time does not follow that pattern.
		egMobile.showTimePicker("{\"value\":\"14时30分\",\"format\":\"HH时mm分\",\"callBack\":\"setTime\"}");
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("javascript:(setTime(\"14:30\"))()", loaded(page));

		egMobile.alert("{\"msg\":\"保存成功\",\"title\":\"提示\"}");
		assertEquals("保存成功", dialogMessage());

		// files of unit 330902 were loaded before: one needs an update
		app.getSharedPreferences("zhsjDownFileTime", Context.MODE_PRIVATE).edit().putString("330902", "2024/04/01 08:00:00").commit();
		egMobile.fileUpdateState("{\"callBack\":\"updateState\"}");
		assertTrue(waitForCall("FJGXQK").endsWith("{json=[{\"code\":\"330902\",\"time\":\"2024-04-01 08:00:00\"}]}"));
		assertEquals("javascript:(updateState(1))()", loaded(page));

		// a relative path is served from the user's own server (not the zhsj address of the last call)
		Dialog before = ShadowDialog.getLatestDialog();
		// A backslash-separated relative path with file id f1; the options dialog opens only after
		// a network check on the user's server.
		egMobile.showFileView("files\\zhsj\\UpLoadFolder\\report.doc", "f1");
		waitFor(() -> ShadowDialog.getLatestDialog() != before);
		// The chooser is a list dialog; position 0 offers preview and position 2 offers share.
		ListAdapter choices = latestDialog().getListView().getAdapter();
		assertEquals(3, choices.getCount()); // FLview.aspx?id=f1 answers, so 预览 is offered
		assertEquals("预览", choices.getItem(0));
		assertEquals("分享", choices.getItem(2));
	}

	/** Runs the main looper until the condition holds (a download hands each file back from its own thread). */
	private static void idleUntil(BooleanSupplier condition) {
		long end = System.nanoTime() + 60_000_000_000L;
		while (!condition.getAsBoolean() && System.nanoTime() < end) {
			ShadowLooper.idleMainLooper();
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void offlineDownloadFetchesEveryPageOfAUnitWithProgress() throws Exception {
		logInToMain(); // the pages open from its tiles
		ZHSJWebViewActivity page = page(zhsj + "/SPSCJG/JCGL/list.aspx");
		// The intent target is just the class name, so downloadFileView starts the download screen
		// with no extras.
		bridge(page).downloadFileView();
		Intent opened = started(page);
		assertEquals("ShiChangJDGLJFileDownloadActivity", target(opened));
		ShiChangJDGLJFileDownloadActivity download = open(ShiChangJDGLJFileDownloadActivity.class, opened);
		waitForCall("FJGXQK");
		assertTrue(calls("GXDWSJ").get(0).startsWith("/ZHSJ/WebServiceList/LoadWebService.asmx GXDWSJ"));
		ListView units = (ListView) download.findViewById(R.id.zhsj_file_download_listView);
		waitFor(() -> units.getAdapter() != null);
		// Three units come back; row 0 still needs a download ("下载"), while row 1 is already
		// current ("最新").
		assertEquals(3, units.getAdapter().getCount());
		View row = units.getAdapter().getView(0, null, units);
		TextView button = (TextView) row.findViewById(R.id.zhsj_danwei_down_but);
		assertEquals("舟山市市场监督管理局", text(row, R.id.zhsj_danwei_mc));
		assertEquals("下载", button.getText().toString());
		assertEquals("最新", text(units.getAdapter().getView(1, null, units), R.id.zhsj_danwei_down_but));

		// The label changes to "正在下载" at once on click, before any reply arrives.
		button.performClick();
		assertEquals("正在下载", button.getText().toString());
		// a full page of 1000 files asks for the next one from its last AddTime
		waitForCalls("FJLoad", 2);
		// Paging: the second FJLoad carries, as time, the AddTime of the last file on the full
		// first page.
		assertTrue(calls("FJLoad").get(1).contains("time=2024/05/01 09:00:00"));
		NumberProgressBar bar = (NumberProgressBar) row.findViewById(R.id.zhsj_danwei_progressBar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Max progress 1002 is the total over both pages (1000 + 2 files); the field is read by
		// reflection.
		assertEquals(1002, (int) ReflectionHelpers.getField(bar, "mMaxProgress"));

		idleUntil(() -> "最新".equals(button.getText().toString()));
		// Progress reaches 1002 even though one file failed, so failed files still advance the
		// bar; the dialog reports 1002 total, 1001 saved and 1 failed.
		assertEquals("舟山市市场监督管理局总共文件1002个,实际已下载1001个文件,未成功下载1个文件", dialogMessage());
		assertEquals(1002, (int) ReflectionHelpers.getField(bar, "mCurrentProgress"));
		assertEquals(View.GONE, bar.getVisibility());
		File folder = new File(Environment.getExternalStorageDirectory(), "MOA/ZHSJ/DownLoad");
		assertEquals("检查记录 C\n", new String(Files.readAllBytes(new File(folder, "c.txt").toPath()), "UTF-8"));
		assertTrue(new File(folder, "a.txt").isFile() && new File(folder, "b.txt").isFile());
		assertFalse(new File(folder, "missing.txt").exists());
		// After the download, unit 330900's stored time holds the latest AddTime, in slash format.
		assertEquals("2024/05/02 11:00:00", app.getSharedPreferences("zhsjDownFileTime", Context.MODE_PRIVATE).getString("330900", ""));
	}

	/**
	 * Robolectric has no media provider; on a device the platform hands the camera a MediaStore uri for the file://
	 * output through it (Intent.migrateExtraStreamToClipData), which this stands in for.
	 */
	public static class MediaStand extends MediaStoreProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}
	}

	@Test
	public void photoUploadSendsTheFileWithProgressAndHandsTheValueToThePage() throws Exception {
		logInToMain(); // the pages open from its tiles
		ZHSJWebViewActivity page = page(zhsj + "/SPSCJG/JCDJ/JCDJ_Add.aspx");
		shadowOf((Application) app).grantPermissions(android.Manifest.permission.CAMERA);
		// Camera permission and the provider are set up before showCamera, because that call
		// starts the capture intent straight away.
		Robolectric.setupContentProvider(MediaStand.class, MediaStore.AUTHORITY);
		bridge(page).showCamera("{\"callBack\":\"photoDone\"}");
		IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Request codes tell results apart: 1 for child pages, 2 for the camera and 3 for the
		// upload screen.
		assertEquals(2, camera.requestCode);
		// The page keeps the output uri in its cameraFilePath field; the file name is
		// date_time.png under MOA/ZHSJ/DownLoad.
		File photo = new File(((Uri) ReflectionHelpers.getField(page, "cameraFilePath")).getPath());
		assertTrue(photo.getPath().matches(".*/MOA/ZHSJ/DownLoad/\\d{8}_\\d{6}\\.png"));
		// Bytes (byte) (i * 31) vary across the buffer, e.g. i = 9 gives 279, stored as 23, so the
		// Base64 round trip checks real content.
		byte[] bytes = new byte[40000];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (i * 31);
		}
		Files.write(photo.toPath(), bytes); // what the camera saves

		// The camera result carries no data intent, so the page must rely on the path it saved
		// before launching the camera.
		shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult upload = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(3, upload.requestCode);
		// Each attachment entry is name&&image&&path&&0, and this one is the only entry.
		assertArrayEquals(new String[] { photo.getName() + "&&image&&" + photo.getPath() + "&&0" },
				upload.intent.getStringArrayExtra("fuJianList"));

		ZHSJFileUpLoadActivity uploading = open(ZHSJFileUpLoadActivity.class, upload.intent);
		waitFor(uploading::isFinishing);
		String call = calls("SaveFile").get(0);
		assertTrue(call.startsWith("/ZHSJ/WebServiceList/FileWebService.asmx SaveFile {FileExt=png, FileBase64="));
		// Cuts out the Base64 text between "FileBase64=" (11 characters) and the closing brace of
		// the logged parameter map.
		String sent = call.substring(call.indexOf("FileBase64=") + 11, call.length() - 1);
		// The MIME decoder accepts line breaks inside the Base64 text.
		assertArrayEquals(bytes, Base64.getMimeDecoder().decode(sent));
		assertEquals("100%", text(uploading, R.id.number));

		Intent result = shadowOf(uploading).getResultIntent();
		// The value is wrapped in single quotes, so the page inserts it into the callback as a JS
		// string literal.
		String value = "'{\"Message\":\"上传成功\",\"FileID\":\"f1\",\"FileName\":\"photo.png\"}'";
		assertEquals(value, result.getStringExtra("value"));
		shadowOf(page).receiveResult(upload.intent, Activity.RESULT_OK, result);
		assertEquals("javascript:(photoDone(" + value + "))()", loaded(page));
	}

	@Test
	public void zhsjLoginReplyOpensTheZhsjHome() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		String own = "127.0.0.1:" + server.port();
		Message reply = new Message();
		// The reply's WebService is set to this server's host:port, so later calls and the stored
		// user point here.
		reply.getData().putString("datasource", new JSONObject(LOGIN_REPLY).put("WebService", own).toString());
		((Handler) ReflectionHelpers.getField(login, "listHandler")).handleMessage(reply); // the LogInSSO reply

		assertEquals(MainAnJianactivity.class.getName(), started(login).getComponent().getClassName());
		assertEquals(own, LoginBean.getCurrentUserInfo(app).getWebService());
		assertTrue(waitForCall("getYhInfo").contains("yhid=u1"));
	}

	@Test
	public void emptyPowerUpToDateUnitAndTheMoaBaseAfterZhsjCalls() throws Exception {
		// Sets the user directly, with no login call.
		LoginBean.setCurrentUserInfo(MoaJs.jsonToLoginBean(new JSONObject(LOGIN_REPLY), "ls"), app);
		MainAnJian_SCJGActivity menu = open(MainAnJian_SCJGActivity.class);
		waitForCall("GetPower");
		assertTrue(tiles(menu).isEmpty()); // GetPower anyType{}: no supervision tiles
		// the zhsj calls leave the address of the user's own server in place
		assertEquals("http://127.0.0.1:" + server.port(), WebServiceUtil.getURL(app));

		// A stored time for unit 330902 makes its row, at position 2, show "更新" instead of "下载".
		app.getSharedPreferences("zhsjDownFileTime", Context.MODE_PRIVATE).edit().putString("330902", "2024/04/01 08:00:00").commit();
		ShiChangJDGLJFileDownloadActivity download = open(ShiChangJDGLJFileDownloadActivity.class);
		ListView units = (ListView) download.findViewById(R.id.zhsj_file_download_listView);
		waitFor(() -> units.getAdapter() != null);
		TextView button = (TextView) units.getAdapter().getView(2, null, units).findViewById(R.id.zhsj_danwei_down_but);
		assertEquals("更新", button.getText().toString());
		button.performClick();
		// The logged parameter map has no fixed order, so both orders are accepted.
		assertTrue(waitForCall("FJLoad").endsWith("{time=2024/04/01 08:00:00, code=330902}")
				|| calls("FJLoad").get(0).endsWith("{code=330902, time=2024/04/01 08:00:00}"));
		// FJLoad from the stored time returns nothing for this unit, so a dialog says the unit's
		// files are current and the label becomes "最新".
		assertEquals("普陀区市场监督管理局文件已经是最新，不用更新", dialogMessage());
		assertEquals("最新", button.getText().toString());
	}
}
