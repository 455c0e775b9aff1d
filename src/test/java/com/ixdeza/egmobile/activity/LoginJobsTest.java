/*
 * Drives the login screen and its settings, address, push and about screens through Robolectric
 * against the MoaServer held by the JobTest base. Each test checks the requests the server records
 * together with the dialogs, preferences, started activities and services that follow. Class setup
 * restarts that server on a temporary copy of the rule files. Before each test, 0-address.json in
 * that copy is rewritten so that oa_push_path, and moaupdate when an APK address is given, answer
 * with this server's own address, and the preferences select the company 单位一 at that address. The
 * server's call log is state shared by the waits and asserts, so some tests clear it before a
 * second step.
 */
package com.ixdeza.egmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.ixdeza.egmobile.JobTest;
import com.ixdeza.egmobile.activity.complex_main.MainComplexActivity;
import com.ixdeza.egmobile.adapter.LoginIpAddListViewAdapter;
import com.ixdeza.egmobile.bean.LoginIPBean;
import com.ixdeza.egmobile.bean.PushIPLoginBean;
import com.ixdeza.egmobile.push.HuaWeiPushReceiver;
import com.ixdeza.egmobile.push.MyPushMessageReceiver;
import com.ixdeza.egmobile.service.UpdataService;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;

import moaserver.MoaServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Log in, server addresses, settings, push options, agreement, update. */
public class LoginJobsTest extends JobTest {
	private static Path rules;
	private String here;

	/**
	 * The stand-in runs on a copy of the rule files, so that the replies which name its own address (the push
	 * service of oa_push_path, an update's APK) can be written beside them once its port is known.
	 */
	@BeforeClass
	public static void rulesWithTheStandInsAddress() throws Exception {
		// The base class's server is stopped and the static field reassigned below, so every later
		// use of server in this class (port, calls) goes to the server reading the copied rules.
		server.stop();
		rules = Files.createTempDirectory("moa-rules");
		// Only names matching *.json are copied; the target directory is new, so Files.copy meets
		// no existing file.
		try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get("stubs/moa-server/data"), "*.json")) {
			for (Path f : files) {
				Files.copy(f, rules.resolve(f.getFileName()));
			}
		}
		// Port 0 is passed, so the tests never fix a port and read the real one back through
		// server.port().
		server = MoaServer.start(0, rules);
	}

	@AfterClass
	public static void dropRules() throws Exception {
		// The directory holds only flat files, so one pass empties it; Files.delete on a directory
		// that still has entries throws DirectoryNotEmptyException.
		for (File f : rules.toFile().listFiles()) {
			f.delete();
		}
		Files.delete(rules);
	}

	@Before
	public void pushServiceHere() throws Exception {
		// Must be set before addressRules, which writes it into the oa_push_path answer.
		here = "127.0.0.1:" + server.port();
		// null leaves out the moaupdate entry, so the update check is answered by the other rule
		// files; the update test calls this again with an APK address.
		addressRules(null);
		// commit writes synchronously, so the activity opened later in the test already sees the
		// chosen company and its address.
		prefs("MOASetting").edit().putString("urlForCompany", "单位一").commit();
		prefs("saveUserIP").edit().putString("单位一", here).commit();
	}

	/** oa_push_path names the stand-in; with an APK address, moaupdate offers it (read before common.json). */
	private void addressRules(String apk) throws Exception {
		String json = "{\"oa_push_path\":[{\"answer\":\"http://" + here + "/\"}]"
				+ (apk == null ? "" : ",\"moaupdate\":[{\"answer\":\"" + apk + "\"}]") + "}";
		// Files.write replaces any earlier content, so each call leaves only the latest rules in
		// the file.
		Files.write(rules.resolve("0-address.json"), json.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Fills the two fields without pressing anything, so each test chooses whether to go through
	 * the licence check or past it.
	 */
	private LoginActivity loginForm(String zh, String mm) {
		LoginActivity login = open(LoginActivity.class);
		((TextView) login.findViewById(R.id.zh)).setText(zh);
		((TextView) login.findViewById(R.id.mm)).setText(mm);
		return login;
	}

	/** Goes on as the licence check's handler does when the server answers 启用. */
	private static void behindTheLicenceCheck(LoginActivity login) throws Exception {
		// getDeclaredMethod is needed because the method is private; an exception it throws
		// arrives wrapped in InvocationTargetException.
		java.lang.reflect.Method isNewVersion = LoginActivity.class.getDeclaredMethod("isNewVersion");
		isNewVersion.setAccessible(true);
		isNewVersion.invoke(login);
	}

	/** Hands LoginActivity's login handler what the server would answer. */
	private static void loginReply(LoginActivity login, String reply) {
		// The handler reads the reply from the "datasource" key of the message's Bundle.
		Message m = new Message();
		Bundle b = new Bundle();
		b.putString("datasource", reply);
		m.setData(b);
		// The inner handler is bound to this activity and called directly, so its dialog exists as
		// soon as the call returns and no wait is needed.
		login.new FxbkLbHandler().handleMessage(m);
	}

	/**
	 * Parses the base class's LOGIN_REPLY, adds or replaces one key and serialises it again;
	 * replyWith("IsAllow", "0") changes only IsAllow.
	 */
	private static String replyWith(String key, Object value) throws Exception {
		return new JSONObject(LOGIN_REPLY).put(key, value).toString();
	}

	/**
	 * Opened by name on the application context, the same files the activities read and write.
	 */
	private SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * A push record for the user u1 with device dev-1 and channel ch-1; deleting its address is
	 * expected to send Register with deviceid=dev-1 and allowPush=false.
	 */
	private void recordPushUser(String ip) {
		PushIPLoginBean user = new PushIPLoginBean();
		user.setIp(ip);
		user.setUserID("u1");
		user.setUserName("zs");
		user.setDeviceid("dev-1");
		user.setChannelId("ch-1");
		// Stored under the address as key; PushIPLoginBean.getPushUser(app, ip) reads it back.
		PushIPLoginBean.setUserTOPush(app, ip, user);
	}

	@Test
	public void logInFromTheStartEndsAtTheLicenceCheck() throws Exception {
		LoginActivity login = loginForm("zs", "123");
		login.findViewById(R.id.loginImg).performClick();
		// endsWith pins the full parameter set of that request, not just its name.
		assertTrue(waitForCall("GetMoaVerify").endsWith("GetMoaVerify {LoginAccess=ISAccess, k=placeholder-k}"));
		assertEquals(text(R.string.neverBuyMOA), dialogMessage());
		// the keyboard action on the password takes the same way in
		((AutoCompleteTextView) login.findViewById(R.id.mm)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
		// Two in total: one from the click and one from the editor action.
		waitForCalls("GetMoaVerify", 2);
		assertTrue(calls("moaupdate").isEmpty());
		assertTrue(calls("LoginOA").isEmpty() && calls("GLoginCas").isEmpty());
	}

	@Test
	public void behindTheLicenceCheckTheUserReachesMainAndRegistersForPush() throws Exception {
		LoginActivity login = loginForm("zs", "123");
		((CheckBox) login.findViewById(R.id.reMM)).setChecked(true);
		behindTheLicenceCheck(login);
		assertTrue(waitForCall("moaupdate").contains("bbh="));
		String loginOA = waitForCall("LoginOA");
		// matches needs the whole string to fit, hence the leading and trailing .*; the date must
		// look like 2024-01-31.
		assertTrue(loginOA, loginOA.matches(".*accountName=zs.*") && loginOA.contains("accountPwd=123")
				&& loginOA.matches(".*loginDate=\\d{4}-\\d\\d-\\d\\d.*") && loginOA.contains("remark=Android: "));
		assertEquals(MainActivity.class.getName(), waitForStart(login).getComponent().getClassName());
		assertTrue(waitForCall("getYhInfo").contains("yhid=u1"));
		assertEquals("123", prefs("saveUserName").getString("zs", null));
		assertTrue(prefs("passwordFile").getBoolean("ISCHECK", false));
		String register = waitForCall("Register");
		// Register goes to UserRegisterService.asmx with the user's id and name, allowPush=true
		// and userType=1, and carries neither a k nor a pushWeb parameter.
		assertTrue(register, register.startsWith("/UserRegisterService.asmx Register")
				&& register.contains("userId=u1") && register.contains("userName=zs")
				&& register.contains("allowPush=true") && register.contains("userType=1")
				&& !register.contains("k=placeholder-k") && !register.contains("pushWeb"));
		// The remembered user name is also stored per company, here under 单位一.
		assertEquals("zs", LoginIPBean.getIPLoginBean(app, "单位一").getUserName());
	}

	@Test
	public void aLoginOAFaultFallsBackToGLoginCasAndAComplexUserChoosesAnIdentity() throws Exception {
		// Under the rules, the account cas makes LoginOA fail, so the login is retried with
		// GLoginCas and its answer leads to MainComplexActivity.
		LoginActivity login = loginForm("cas", "456");
		behindTheLicenceCheck(login);
		String cas = waitForCall("GLoginCas");
		assertTrue(cas, cas.contains("zh=cas") && cas.contains("mm=456") && cas.contains("dlrq="));
		assertEquals(MainComplexActivity.class.getName(), waitForStart(login).getComponent().getClassName());

		// an account neither login knows: GLoginCas is tried once, then the fault is shown
		server.calls().clear();
		((TextView) login.findViewById(R.id.zh)).setText("ls");
		behindTheLicenceCheck(login);
		waitForCall("GLoginCas");
		// Exactly one GLoginCas request: the fallback is not repeated before the fault dialog.
		assertEquals(1, calls("GLoginCas").size());
		assertEquals(text(R.string.SoapFaultError), dialogMessage());
	}

	@Test
	public void loginChecksShowTheCodesMessages() throws Exception {
		// Empty fields are refused before any request: first tianXieZH, then, with only the first
		// field filled, tianXieMM.
		LoginActivity login = loginForm("", "");
		login.findViewById(R.id.loginImg).performClick();
		assertEquals(text(R.string.tianXieZH), dialogMessage());
		((TextView) login.findViewById(R.id.zh)).setText("zs");
		((AutoCompleteTextView) login.findViewById(R.id.mm)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
		assertEquals(text(R.string.tianXieMM), dialogMessage());

		((TextView) login.findViewById(R.id.mm)).setText("bad");
		behindTheLicenceCheck(login);
		// The server's answer arrives asynchronously, so the dialog is polled for.
		waitFor(() -> text(R.string.miMaCC).equals(dialogMessage()));

		// Each prepared reply differs from LOGIN_REPLY in one field, and the handler shows that
		// field's message.
		loginReply(login, replyWith("VerifyInfo", false));
		assertEquals(text(R.string.kChuCu), dialogMessage());
		// replace acts on every closing brace; on a flat object that is only the last one, so
		// TryEnd:true is added beside IsTest:true.
		loginReply(login, replyWith("IsTest", true).replace("}", ",\"TryEnd\":true}"));
		assertEquals(text(R.string.shiYongQJS), dialogMessage());
		loginReply(login, replyWith("IsZH", false));
		assertEquals(text(R.string.zhangHaoCC), dialogMessage());
		loginReply(login, replyWith("IsAllow", "0"));
		assertEquals(text(R.string.allowCC), dialogMessage());
		loginReply(login, replyWith("IsAllow", "2"));
		assertEquals(text(R.string.allowSH), dialogMessage());
		// A plain "timeOut" reply, not JSON, shows its own message.
		loginReply(login, "timeOut");
		assertEquals(text(R.string.isReturnTimeOut), dialogMessage());
		// None of these replies starts another activity.
		assertNull(shadowOf(login).peekNextStartedActivity());
	}

	@Test
	public void autoLoginAfterTheCurrentAddressWasDeletedReportsTheNetwork() throws Exception {
		// With no current address and no active network, an activity that auto-logs in reports
		// isNoNet, and the label falls back to the web_urlForCompany string.
		prefs("MOASetting").edit().remove("url").remove("login_url").remove("urlForCompany").commit();
		prefs("passwordFile").edit().putBoolean("ISCHECK", true).putBoolean("AUTO_ISCHECK", true)
				.putString("zh", "zs").putString("mm", "123").commit();
		// A null active network makes ConnectivityManager.getActiveNetworkInfo return null.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		LoginActivity login = open(LoginActivity.class);
		waitFor(() -> text(R.string.isNoNet).equals(dialogMessage()));
		assertEquals(text(R.string.web_urlForCompany), text(login, R.id.login_set_up_text));
	}

	@Test
	public void rememberedAccountsAutoLoginAndClearingTheFields() throws Exception {
		// saveUserName maps each account to its password; passwordFile holds the last account and
		// the two check flags, which make the activity log in on opening.
		prefs("saveUserName").edit().putString("zs", "123").putString("ls", "789").commit();
		prefs("passwordFile").edit().putBoolean("ISCHECK", true).putBoolean("AUTO_ISCHECK", true)
				.putString("zh", "zs").putString("mm", "123").commit();
		LoginActivity login = open(LoginActivity.class);
		AutoCompleteTextView zh = (AutoCompleteTextView) login.findViewById(R.id.zh);
		TextView mm = (TextView) login.findViewById(R.id.mm);
		CheckBox reMM = (CheckBox) login.findViewById(R.id.reMM);
		CheckBox auto = (CheckBox) login.findViewById(R.id.ziDongDL);
		assertTrue(waitForCall("GetMoaVerify").contains("LoginAccess=ISAccess"));
		assertEquals("zs", zh.getText().toString());
		assertTrue(reMM.isChecked() && auto.isChecked());

		// Typing "l" leaves one suggestion; choosing it also fills the password stored for it, so
		// "ls" gives "ls789".
		zh.setText("l");
		assertEquals(1, zh.getAdapter().getCount());
		zh.setText((String) zh.getAdapter().getItem(0));
		assertEquals("ls789", zh.getText().toString() + mm.getText());

		// Unchecking reMM clears ISCHECK and blanks the stored password. Once it is off, no
		// suggestion adapter is set, and checking auto again checks reMM as well.
		auto.setChecked(false);
		assertFalse(prefs("passwordFile").getBoolean("AUTO_ISCHECK", true));
		reMM.setChecked(false);
		assertFalse(prefs("passwordFile").getBoolean("ISCHECK", true));
		assertEquals("", prefs("passwordFile").getString("mm", null));
		zh.setText("zs");
		assertNull(zh.getAdapter());
		auto.setChecked(true);
		assertTrue(reMM.isChecked() && prefs("passwordFile").getBoolean("AUTO_ISCHECK", false));

		// mimaClear empties only the second field; zhClear empties both.
		login.findViewById(R.id.mimaClear).performClick();
		assertEquals("", mm.getText().toString());
		mm.setText("123");
		login.findViewById(R.id.zhClear).performClick();
		assertEquals("", zh.getText().toString() + mm.getText());
	}

	@Test
	public void serverAddressesAreListedAddedAndOneIsChosenForTheLogin() throws Exception {
		// A second company whose LoginIPBean remembers ls and 789, so choosing it later fills both
		// fields.
		prefs("saveUserIP").edit().putString("单位二", "localhost:" + server.port()).commit();
		LoginIPBean two = new LoginIPBean();
		two.setCompany("单位二");
		two.setUserName("ls");
		two.setPassword("789");
		two.setIsRemember(true);
		LoginIPBean.setIPLoginMap(app, "单位二", two);
		LoginActivity login = open(LoginActivity.class);
		assertEquals("单位一", text(login, R.id.login_set_up_text));
		login.findViewById(R.id.login_ip_set_add).performClick();
		Intent opened = shadowOf(login).getNextStartedActivityForResult().intent;

		LoginAddIPActivity ips = open(LoginAddIPActivity.class, opened);
		ListView list = ips.findViewById(R.id.ipAddList);
		// Two rows: 单位一 from the per-test setup and 单位二 from above.
		assertEquals(2, list.getCount());
		ips.findViewById(R.id.login_Add_IP_Lay).performClick();
		assertTrue(ips.alertDialog.isShowing());
		ips.ip_company_text.setText("单位三");
		ips.ip_text.setText("10.0.0.3:80");
		press(ips.alertDialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("10.0.0.3:80", prefs("saveUserIP").getString("单位三", null));
		assertEquals(3, list.getCount());
		ips.findViewById(R.id.login_Add_IP_Lay).performClick();
		ips.ip_company_text.setText("单位四");
		ips.ip_text.setText("http://10.0.0.3:80");
		press(ips.alertDialog, AlertDialog.BUTTON_POSITIVE);
		assertNotNull(dialogMessage());
		assertFalse(prefs("saveUserIP").contains("单位四"));

		// The row is looked up by company because the test does not fix the list order.
		int row = ips.ipListBean.indexOf(ips.ipListBean.stream().filter(b -> "单位二".equals(b.getCompany())).findFirst().get());
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		assertTrue(ips.isFinishing());
		// Choosing an address stores it as login_url, finishes the list and returns the company
		// under urlForCompany.
		assertEquals("localhost:" + server.port(), prefs("MOASetting").getString("login_url", null));
		Intent result = shadowOf(ips).getResultIntent();
		assertEquals("单位二", result.getStringExtra("urlForCompany"));

		// Handing the result back with the intent that started the list makes the login show the
		// company and its remembered account.
		shadowOf(login).receiveResult(opened, Activity.RESULT_OK, result);
		assertEquals("单位二", text(login, R.id.login_set_up_text));
		assertEquals("ls", text(login, R.id.zh));
		assertEquals("789", text(login, R.id.mm));
	}

	@Test
	public void anAddressIsAddedByQrCodeEditedAndDeletedWithItsPush() throws Exception {
		// The scan option opens MipcaActivityCapture for a result whose "nr" extra carries JSON.
		LoginAddIPActivity ips = open(LoginAddIPActivity.class);
		ips.findViewById(R.id.login_Add_IP_Lay).performClick();
		ips.alertDialog.findViewById(R.id.use_scan_text).performClick();
		Intent scan = shadowOf(ips).getNextStartedActivityForResult().intent;
		assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
		// This address is already saved under 单位一, so the scan is reported as a duplicate.
		shadowOf(ips).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("nr", "{\"name\":\"x\",\"address\":\"" + here + "\"}"));
		assertEquals(text(R.string.isHaveSameIP), dialogMessage());
		String qr = "{\"egname\":\"qr\",\"egaddress\":\"localhost:" + server.port() + "\"}";
		// An egname/egaddress result is saved; confirming the following dialog returns the company
		// and stores its address as url.
		shadowOf(ips).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("nr", qr));
		assertEquals("localhost:" + server.port(), prefs("saveUserIP").getString("qr", null));
		press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("qr", shadowOf(ips).getResultIntent().getStringExtra("urlForCompany"));
		assertEquals("localhost:" + server.port(), prefs("MOASetting").getString("url", null));

		ips = open(LoginAddIPActivity.class);
		ListView list = ips.findViewById(R.id.ipAddList);
		// A long click shows the delete title; in that mode a click on a row opens the edit dialog
		// filled with that row's address.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertEquals(View.VISIBLE, ips.findViewById(R.id.ip_shanchuTitle).getVisibility());
		// Picks whichever row holds 单位一, since the order of the two entries is not fixed.
		int row = ips.ipListBean.get(0).getCompany().equals("单位一") ? 0 : 1;
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		assertEquals(here, ips.ip_text2.getText().toString());
		ips.ip_company_text2.setText("qr"); // the other entry's name: refused, the entry is kept
		press(ips.alertDialogUpdate, AlertDialog.BUTTON_POSITIVE);
		assertEquals("有相同的公司名或者IP地址，请重新修改", dialogMessage());
		assertTrue(prefs("saveUserIP").contains("单位一"));
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		ips.ip_company_text2.setText("单位甲");
		// Renaming moves the address to the new key and removes the old one.
		press(ips.alertDialogUpdate, AlertDialog.BUTTON_POSITIVE);
		assertEquals(here, prefs("saveUserIP").getString("单位甲", null));
		assertFalse(prefs("saveUserIP").contains("单位一"));

		// Select-all then delete empties saveUserIP, unregisters the push record of the deleted
		// address with allowPush=false, and removes that record.
		recordPushUser(here);
		ips.findViewById(R.id.login_ip_checkAllLay).performClick();
		LoginIpAddListViewAdapter rows = (LoginIpAddListViewAdapter) list.getAdapter();
		assertTrue(rows.getIsSelected(0) && rows.getIsSelected(1));
		ips.findViewById(R.id.login_ip_deleteLay).performClick();
		assertTrue(prefs("saveUserIP").getAll().isEmpty());
		String stop = waitForCall("Register");
		assertTrue(stop, stop.startsWith("/UserRegisterService.asmx") && stop.contains("allowPush=false")
				&& stop.contains("deviceid=dev-1"));
		assertNull(PushIPLoginBean.getPushUser(app, here));
	}

	@Test
	public void settingsEntriesOpenTheirScreensAndTheAnimationIsKept() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		login.findViewById(R.id.login_sz).performClick();
		// Each of the three fields opens LoginAddIPActivity for a result; picker keeps only the
		// last intent, the push field's.
		LoginSetUpActivity setUp = open(LoginSetUpActivity.class, started(login));
		TextView ip = (TextView) setUp.findViewById(R.id.ip_text);
		assertEquals("单位一", ip.getText().toString());
		Intent picker = null;
		for (int id : new int[] {R.id.ip_text, R.id.ip_text_click, R.id.push_ip_text}) {
			setUp.findViewById(id).performClick();
			picker = shadowOf(setUp).getNextStartedActivityForResult().intent;
			assertEquals(LoginAddIPActivity.class.getName(), picker.getComponent().getClassName());
		}
		// the address picked for the push field (the last tap) shows there, and the server field keeps its own
		shadowOf(setUp).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("urlForCompany", "单位二"));
		assertEquals("单位二|单位一|单位二", text(setUp, R.id.push_ip_text) + "|" + ip.getText() + "|"
				+ prefs("MOASetting").getString("pushUrlForCompany", null));
		// Parallel arrays: each entry, clicked, must start the screen at the same index.
		int[] entries = {R.id.login_anesst_lay, R.id.login_tuiSong_setUp_lay, R.id.login_Scan_Code_lay};
		Class<?>[] screens = {Login_AnenstActivity.class, LoginPushSetUpActivity.class, MipcaActivityCapture.class};
		for (int i = 0; i < entries.length; i++) {
			setUp.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), started(setUp).getComponent().getClassName());
		}

		setUp.findViewById(R.id.jumpViewSpinner).performClick();
		AlertDialog animations = latestDialog();
		// The third item of the animation dialog is stored as jumpType "2".
		shadowOf(animations).clickOnItem(2);
		waitFor(() -> "2".equals(prefs("MOASetting").getString("jumpType", null)));

		// Confirming the reset restores the company label, sets jumpType back to "0", and stores
		// web_url as both url and login_url.
		setUp.findViewById(R.id.login_anesst_lay_SZ).performClick();
		press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(text(R.string.web_urlForCompany), ip.getText().toString());
		waitFor(() -> "0".equals(prefs("MOASetting").getString("jumpType", null))); // the transition too
		// the default server is stored, and the login (login_url first) goes to it
		SharedPreferences setting = prefs("MOASetting");
		assertEquals(text(R.string.web_url) + "|" + text(R.string.web_url) + "|" + text(R.string.web_urlForCompany),
				setting.getString("url", null) + "|" + setting.getString("login_url", null) + "|"
						+ setting.getString("urlForCompany", null));
	}

	@Test
	public void settingsClearTheRecordsAndTheDownloads() throws Exception {
		// Clearing the records must keep deviceid; two MOASetting entries remain afterwards,
		// deviceid among them.
		prefs("MOASetting").edit().putString("deviceid", "dev-1").putInt("updateMOA", 0).commit();
		prefs("saveUserName").edit().putString("zs", "123").commit();
		recordPushUser(here);
		// A file under MOA on external storage, which clearing the files must delete before the
		// toast shows.
		File download = new File(Environment.getExternalStorageDirectory(), "MOA/a.doc");
		download.getParentFile().mkdirs();
		assertTrue(download.createNewFile());
		LoginSetUpActivity setUp = open(LoginSetUpActivity.class);

		setUp.findViewById(R.id.login_anesst_lay_clear).performClick();
		press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		// Clearing the records first unregisters the stored push user with allowPush=false.
		assertTrue(waitForCall("Register").contains("allowPush=false"));
		assertTrue(prefs("saveUserIP").getAll().isEmpty() && prefs("saveUserName").getAll().isEmpty());
		assertEquals(2, prefs("MOASetting").getAll().size());
		assertEquals("dev-1", prefs("MOASetting").getString("deviceid", null));

		setUp.findViewById(R.id.login_anesst_lay_clear_file).performClick();
		press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertFalse(download.exists());
		assertEquals("文件清理完成！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pushSettingsListTheUsersOfEverySavedServerAndTheSwitchRegisters() throws Exception {
		int dead;
		// The socket is closed when the block ends, so nothing listens on that port and 单位二 cannot
		// be reached.
		try (ServerSocket s = new ServerSocket(0)) {
			dead = s.getLocalPort();
		}
		prefs("saveUserIP").edit().putString("单位二", "127.0.0.1:" + dead).commit();
		prefs("MOASetting").edit().putString("deviceid", "dev-1").commit();
		LoginPushSetUpActivity push = open(LoginPushSetUpActivity.class);
		ListView list = push.findViewById(R.id.tuiSongSetUpList);
		waitFor(() -> list.getAdapter() != null);
		// The registered users are fetched with the stored deviceid.
		assertTrue(calls("GetRegisteredUsers").get(0).contains("deviceId=dev-1"));
		ListAdapter a = list.getAdapter();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			// A row shows either tuiSong_text or tuiSong_IP_Name; the visible one is read, giving
			// for example "单位一:|用户名:\t\tzs|用户名:\t\tls|".
			TextView t = row.findViewById(row.findViewById(R.id.tuiSong_text).getVisibility() == View.VISIBLE
					? R.id.tuiSong_text : R.id.tuiSong_IP_Name);
			rows.append(t.getText()).append('|');
		}
		assertTrue(rows.toString(), rows.toString().contains("单位一:|用户名:\t\tzs|用户名:\t\tls|")
				&& rows.toString().contains("单位二:连接不上服务器"));

		// A row view is built for each position, and clicking the switch in the row for ls
		// registers the user u2 with allowPush=true.
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			if (text(row, R.id.tuiSong_text).endsWith("ls")) {
				Switch on = row.findViewById(R.id.TuiSong_switch_flag);
				assertFalse(on.isChecked());
				on.performClick();
			}
		}
		String register = waitForCall("Register");
		assertTrue(register, register.contains("userId=u2") && register.contains("allowPush=true"));
	}

	@Test
	public void theAboutScreenShowsTheUserAgreement() throws Exception {
		LoginSetUpActivity setUp = open(LoginSetUpActivity.class);
		setUp.findViewById(R.id.login_anesst_lay).performClick();
		Login_AnenstActivity about = open(Login_AnenstActivity.class, started(setUp));
		about.findViewById(R.id.login_anenst_agreement_lay).performClick();
		UserAgreementActivity agreement = open(UserAgreementActivity.class, started(about));
		// The agreement text must equal the raw resource read as UTF-8; the emptiness check keeps
		// two empty strings from passing.
		String raw = new String(app.getResources().openRawResource(R.raw.user_agreement).readAllBytes(),
				StandardCharsets.UTF_8);
		assertFalse(raw.isEmpty());
		assertEquals(raw, text(agreement, R.id.user_agreement_textView));
	}

	@Test
	public void anUpdateIsOfferedDownloadedOrPostponed() throws Exception {
		String apk = "http://" + here + "/files/MOA.apk";
		// Rewrites the rules so that moaupdate answers with an APK address on this server.
		addressRules(apk);
		shadowOf((Application) app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		LoginActivity login = loginForm("zs", "123");
		behindTheLicenceCheck(login);
		waitFor(() -> login.dialogUpdate.isShowing());
		// Showing the offer sets updateMOA to 1.
		assertEquals(1, prefs("MOASetting").getInt("updateMOA", 0));
		press(login.dialogUpdate, AlertDialog.BUTTON_POSITIVE);
		Intent update = shadowOf(login).getNextStartedService();
		assertEquals(UpdataService.class.getName(), update.getComponent().getClassName());
		assertEquals(apk, update.getStringExtra("url"));
		// Runs the started service by hand, create then startCommand with flags 0 and startId 1,
		// so that it enqueues a DownloadManager request for the APK address.
		Robolectric.buildService(UpdataService.class, update).create().startCommand(0, 1);
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(apk, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

		// A second pass offers the update again; declining it goes on with LoginOA and opens
		// MainActivity.
		behindTheLicenceCheck(login);
		waitFor(() -> calls("moaupdate").size() == 2 && login.dialogUpdate.isShowing());
		press(login.dialogUpdate, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(waitForCall("LoginOA").contains("accountPwd=123"));
		assertEquals(MainActivity.class.getName(), waitForStart(login).getComponent().getClassName());
	}

	@Test
	public void pushBindingRegistersAndANotificationTapOpensMainOrLogsIn() throws Exception {
		logIn();
		// ZS matches the username in the notification below.
		prefs("passwordFile").edit().putString("zh", "ZS").putString("mm", "123").commit();
		new MyPushMessageReceiver().onBind(app, 0, "app", "dev-9", "ch-9", "r");
		String register = waitForCall("Register");
		assertTrue(register, register.startsWith("/UserRegisterService.asmx") && register.contains("deviceid=dev-9")
				&& register.contains("channelId=ch-9") && register.contains("userId=u1"));
		// A bind with a nonzero code and null ids leaves deviceid as the first bind stored it.
		new MyPushMessageReceiver().onBind(app, 30607, "app", null, null, "r");
		assertEquals("dev-9", prefs("MOASetting").getString("deviceid", null));

		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, LoginActivity.class);
		// The receiver is shown LoginActivity as the top of the task.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		new MyPushMessageReceiver().onReceive(app, new Intent(MyPushMessageReceiver.ACTION_CLICK)
				.putExtra("customContentString", "{'address':{'address':'" + here + "'},'username':'ZS'}"));
		assertEquals(MainActivity.class.getName(), shadowOf((Application) app).getNextStartedActivity().getComponent().getClassName());

		// A notification for 单位二's address leads to LoginActivity instead of MainActivity: it
		// selects 单位二 and fills LiSi with the password saved for that account.
		prefs("saveUserIP").edit().putString("单位二", "localhost:" + server.port()).commit();
		prefs("saveUserName").edit().putString("LiSi", "789").commit();
		prefs("passwordFile").edit().putBoolean("ISCHECK", true).commit();
		new HuaWeiPushReceiver().onReceive(app, new Intent().putExtra("event", "NOTIFICATION_OPENED")
				.putExtra("pushMsg", "{'address':{'egaddress':'localhost:" + server.port() + "'},'username':'LiSi'}"));
		Intent tap = shadowOf((Application) app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("单位二", prefs("MOASetting").getString("urlForCompany", null));
		// Clearing the log makes the wait below see the GetMoaVerify of this opening.
		server.calls().clear();
		LoginActivity login = open(LoginActivity.class, tap);
		assertEquals("LiSi", text(login, R.id.zh));
		assertEquals("789", text(login, R.id.mm));
		waitForCall("GetMoaVerify");
		assertEquals(text(R.string.neverBuyMOA), dialogMessage());
	}
}
