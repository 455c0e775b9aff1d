package com.ixdeza.egmobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.MainActivity;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.js.MoaJs;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import moaserver.MoaServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Base of the job tests: the OA stand-in runs on a free 127.0.0.1 port with the rules of stubs/moa-server/data,
 * the app's server settings point at it, and a job starts from a user logged in as the login handler leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	/** The login reply of the stand-in's user u1 (a simple user of unit w1). */
	public static final String LOGIN_REPLY = "{\"UserType\":\"simple\",\"dwid\":\"w1\",\"yhid\":\"u1\",\"xm\":\"张三\","
			+ "\"bmid\":\"d1\",\"gwid\":\"g1\",\"jsid\":\"j1\",\"zwid\":\"z1\",\"IsAllow\":\"1\",\"VerifyInfo\":true,"
			+ "\"IsZH\":true,\"IsMM\":true,\"IsTest\":false}";

	protected static MoaServer server;
	protected Context app;

	@BeforeClass
	public static void startServer() throws Exception {
		server = MoaServer.start(0, Paths.get("stubs/moa-server/data"));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void pointAtServer() {
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("MOASetting", 0).edit().putString("url", "127.0.0.1:" + server.port())
				.putString("login_url", "127.0.0.1:" + server.port()).commit();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setBackgroundDataSetting(true);
		server.calls().clear();
	}

	/** Logs user u1 in as LoginActivity's handler does with the login reply. */
	protected LoginBean logIn() throws Exception {
		LoginBean.setCurrentUserInfo(MoaJs.jsonToLoginBean(new JSONObject(LOGIN_REPLY), "zs"), app);
		return LoginBean.getCurrentUserInfo(app);
	}

	/** Logs in and opens the main screen until its tiles are built from GDataCount and GMenuInfo (MOACache). */
	protected MainActivity logInToMain() throws Exception {
		logIn();
		MoaJs.mainListItems = null;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> MoaJs.mainListItems != null && MoaJs.mainListItems.size() > 1);
		return main;
	}

	/** Starts a screen as its opener does, with the opener's intent (extras included). */
	protected <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(app, screen));
	}

	/** Runs the main looper until the condition holds (replies come on other threads), at most 10 s. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		ShadowLooper.idleMainLooper();
		assertTrue("waited 10 s; calls: " + server.calls(), condition.getAsBoolean());
	}

	/** Waits until the stand-in has had a call of the method, and runs its reply's handler. */
	protected static String waitForCall(String method) throws InterruptedException {
		waitFor(() -> !calls(method).isEmpty());
		for (int i = 0; i < 5; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		return calls(method).get(calls(method).size() - 1);
	}

	/** The stand-in's log lines ("path method {params}") of one method. */
	protected static List<String> calls(String method) {
		List<String> lines = new ArrayList<String>();
		synchronized (server.calls()) {
			for (String line : server.calls()) {
				if (line.split(" ")[1].equals(method)) {
					lines.add(line);
				}
			}
		}
		return lines;
	}

	/** The message of the latest shown dialog that is not a progress dialog, or null. */
	protected static String dialogMessage() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
				TextView message = d.findViewById(android.R.id.message);
				return message == null ? null : message.getText().toString();
			}
		}
		return null;
	}

	/** The next activity the screen started, or null. */
	protected static Intent started(Activity screen) {
		return shadowOf(screen).getNextStartedActivity();
	}

	protected String text(int stringId) {
		return app.getString(stringId);
	}
}
