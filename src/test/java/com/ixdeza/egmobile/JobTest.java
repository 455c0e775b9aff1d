package com.ixdeza.egmobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.MainActivity;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.webservice.WebServiceUtil;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import moaserver.MoaServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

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
	private ProxySelector proxies;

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
		app.getSharedPreferences("MOASetting", Context.MODE_PRIVATE).edit().putString("url", "127.0.0.1:" + server.port())
				.putString("login_url", "127.0.0.1:" + server.port()).commit();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setBackgroundDataSetting(true);
		server.calls().clear();
		WebServiceUtil.setURL(null); // the base address of this run's stand-in, not of an earlier test class
	}

	/** Logs user u1 in as LoginActivity's handler does with the login reply. */
	protected void logIn() throws Exception {
		LoginBean.setCurrentUserInfo(MoaJs.jsonToLoginBean(new JSONObject(LOGIN_REPLY), "zs"), app);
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
		return waitForCalls(method, 1);
	}

	/** Waits until the stand-in has had the given number of calls of the method, and runs the last reply's handler. */
	protected static String waitForCalls(String method, int count) throws InterruptedException {
		waitFor(() -> calls(method).size() >= count);
		for (int i = 0; i < 5; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		return calls(method).get(calls(method).size() - 1);
	}

	/** Waits until the screen has started an activity, and returns its intent. */
	protected static Intent waitForStart(Activity screen) throws InterruptedException {
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return started(screen);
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

	/** Asserts that a stand-in log line (or lines) carried each parameter with its value, given as "k=v". */
	protected static void assertSent(String call, String... params) {
		for (String param : params) {
			assertTrue(param + " in " + call, call.matches("(?s).*[{ ]" + Pattern.quote(param) + "[,}].*"));
		}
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

	/** The text of the screen's TextView with the id. */
	protected static String text(Activity screen, int id) {
		return text(screen.findViewById(id));
	}

	/** The text of the TextView with the id under root. */
	protected static String text(View root, int id) {
		return text(root.findViewById(id));
	}

	/** The text of a TextView. */
	protected static String text(View textView) {
		return ((TextView) textView).getText().toString();
	}

	/**
	 * The app's resources name fixed addresses on 127.0.0.1:8090 (tongJiDataUrl, zhsj_webSertviceUrl): until the
	 * test ends, their requests go to the stand-in as an HTTP proxy, so the app sends them as written and no test
	 * needs that port free or connects to it.
	 */
	protected void routeToStandIn() {
		proxies = ProxySelector.getDefault();
		final Proxy standIn = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port()));
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				boolean fixed = "127.0.0.1".equals(uri.getHost()) && uri.getPort() == 8090;
				return Collections.singletonList(fixed ? standIn : Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, java.io.IOException e) {
			}
		});
	}

	@After
	public void restoreProxies() {
		if (proxies != null) {
			ProxySelector.setDefault(proxies);
		}
	}

	/** Runs posted work that waits up to the given time on the main looper (pull-to-refresh waits 200 ms). */
	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A finger put down on the view (ACTION_DOWN only). */
	protected static void touch(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** A finger tap on the view (down, up). */
	protected static void tap(View view) {
		touch(view);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Taps a list row as a user does: the row's own view reaches the screen's item click listener. */
	protected static void tapRow(ListView list, int pos) {
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	/** Picks an item of the screen's 操作 menu, as a tap on the title button and the menu item does. */
	protected static void menu(Activity screen, int item) {
		screen.findViewById(R.id.home).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
	}

	/** The texts of a list's rows, one "a|b" line per row: cell(row, id) for each of the ids. */
	protected static String rows(ListView list, BiFunction<View, Integer, CharSequence> cell, int... ids) {
		StringBuilder text = new StringBuilder();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			for (int j = 0; j < ids.length; j++) {
				text.append(j == 0 ? "" : "|").append(cell.apply(row, ids[j]));
			}
			text.append("\n");
		}
		return text.toString();
	}

	/** The first view under root (root included, depth first) that matches, or null. */
	@SuppressWarnings("unchecked")
	protected static <T extends View> T first(View root, Predicate<View> match) {
		if (match.test(root)) {
			return (T) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = first(((ViewGroup) root).getChildAt(i), match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The latest dialog, as an AlertDialog. */
	protected static AlertDialog latestDialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Presses a dialog button; the dialog hands the click on through the main looper. */
	protected static void press(Dialog dialog, int button) {
		((AlertDialog) dialog).getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The device's media store (register it under MediaStore.AUTHORITY): answers the queries a test puts in ROWS. */
	public static class MediaStoreProvider extends ContentProvider {
		public static final Map<Uri, Cursor> ROWS = new HashMap<Uri, Cursor>();

		@Override
		public boolean onCreate() {
			ROWS.clear();
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return ROWS.get(uri);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
