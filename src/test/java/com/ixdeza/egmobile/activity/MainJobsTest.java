/*
 * Checks the main screen after login: tiles from the GDataCount counts and the GMenuInfo flags,
 * badges, where each tile and side-menu entry leads, the statistics Commit requests, the back
 * button and the attendance service, the chooser for a user with several identities, and the 智慧市监
 * home. tiles reads a screen's pager pages by reflection into an ordered list. target reduces a
 * started intent to "Class k=v,..." so table-driven tests can compare where a click went. Tests
 * click a view and then read the intent the screen started, or its finishing state.
 */
package com.ixdeza.egmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixdeza.egmobile.JobTest;
import com.ixdeza.egmobile.activity.ZHSJ.MainAnJian_SCJGActivity;
import com.ixdeza.egmobile.activity.ZHSJ.MainAnJianactivity;
import com.ixdeza.egmobile.activity.ZHSJ.ZHSJWebViewActivity;
import com.ixdeza.egmobile.activity.complex_main.MainComplexActivity;
import com.ixdeza.egmobile.activity.kaoQingMOA.GongZuoZhouBaoActivity;
import com.ixdeza.egmobile.activity.kaoQingMOA.KaoQingMoaActivity;
import com.ixdeza.egmobile.activity.kaoQingMOA.KaoQingMoaGuanLiActivity;
import com.ixdeza.egmobile.adapter.OABadgeView;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.service.KaoQingMOAQianDaoService;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The main screen, its tiles, badges, side menu and statistics, the complex user and the 智慧市监 home. */
public class MainJobsTest extends JobTest {
	/** The flags of common.json's GMenuInfo rule. */
	static final String MENU = "{\"VerifyInfo\":true,\"blzx\":true,\"grgz\":true,\"nbgyj\":true,\"swgl\":true,"
			+ "\"fwgl\":true,\"gg\":true,\"dwwh\":true,\"txl\":true,\"lcgl\":true,\"fqlc\":true,\"grrc\":true,"
			+ "\"gnw\":true,\"gwykq\":true,\"rckq\":false,\"gzrz\":true,\"gzzb\":true,\"gzyb\":true,\"moa\":true,"
			+ "\"bmwjjs\":true,\"zhsj_moa\":true,\"zhsj_wjck\":true,\"zhsj_qycx\":true,\"zhsj_jcgl\":true,"
			+ "\"gwqs\":true,\"fwng\":true}";

	@Before
	public void routeFixedPort() {
		routeToStandIn();
	}

	/** The tiles of a tile screen's pages in order: {label, tile layout, tile image}. */
	@SuppressWarnings("unchecked")
	public static List<View[]> tiles(Activity screen) throws Exception {
		// Each row of a page has up to three tile slots. A slot with an empty label is unused and
		// skipped. For example, 26 tiles fill 8 rows and leave 2 in the ninth.
		int[][] ids = { { R.id.itemtext1, R.id.main_lay1, R.id.itemImg1 },
				{ R.id.itemtext2, R.id.main_lay2, R.id.itemImg2 }, { R.id.itemtext3, R.id.main_lay3, R.id.itemImg3 } };
		List<View[]> tiles = new ArrayList<View[]>();
		// views is the pager's page list. Walking it page by page, row by row and slot by slot
		// gives the order the tests index.
		for (View page : (List<View>) ReflectionHelpers.getField(screen, "views")) {
			for (int r = 0; r < ((ViewGroup) page).getChildCount(); r++) {
				View row = ((ViewGroup) page).getChildAt(r);
				for (int[] id : ids) {
					TextView label = row.findViewById(id[0]);
					if (label.getText().length() > 0) {
						tiles.add(new View[] { label, row.findViewById(id[1]), row.findViewById(id[2]) });
					}
				}
			}
		}
		return tiles;
	}

	/** "Class k=v,k=v" of a started activity (extras sorted). */
	public static String target(Intent intent) {
		// The regex keeps only the text after the last dot. Keys are sorted by a TreeSet: the
		// first is preceded by a space and the rest by commas, as in "GongZuoZhouBaoActivity
		// kaoQingFlag=2". With no extras, only the class name remains.
		StringBuilder s = new StringBuilder(intent.getComponent().getShortClassName().replaceFirst(".*\\.", ""));
		Bundle extras = intent.getExtras();
		String sep = " ";
		for (String k : extras == null ? new TreeSet<String>() : new TreeSet<String>(extras.keySet())) {
			s.append(sep).append(k).append('=').append(extras.get(k));
			sep = ",";
		}
		return s.toString();
	}

	/** The shown badge (OABadgeView) of a tile image, or null. */
	public static String badge(View image) {
		// The badge is a sibling of the image. One that is hidden, as for a count of "0", counts
		// as none.
		ViewGroup box = (ViewGroup) image.getParent();
		for (int i = 0; i < box.getChildCount(); i++) {
			View v = box.getChildAt(i);
			if (v instanceof OABadgeView && v.getVisibility() == View.VISIBLE) {
				return text(v);
			}
		}
		return null;
	}

	@Test
	public void tilePagesComeFromGDataCountAndGMenuInfoWithBadges() throws Exception {
		MainActivity main = logInToMain();

		// The counts are asked for the user and its role, and the menu flags for its unit.
		assertTrue(calls("GDataCount").get(0).contains("yhid=u1"));
		assertTrue(calls("GDataCount").get(0).contains("jsid=j1"));
		assertTrue(calls("GMenuInfo").get(0).contains("dwid=w1"));
		List<View[]> tiles = tiles(main);
		// 26 tiles of the flags: 9 rows of 3, 3 rows a page, a dot a page
		assertEquals(26, tiles.size());
		// The 9 rows are shown 3 to a page, giving 3 pages and 3 dots.
		assertEquals(3, ((ViewPager) main.findViewById(R.id.main_vPager)).getAdapter().getCount());
		LinearLayout dots = (LinearLayout) main.findViewById(R.id.page_in_out);
		assertEquals(3, dots.getChildCount());
		assertEquals(View.VISIBLE, dots.getVisibility());
		assertEquals(text(R.string.main_daiBanWJ), text(tiles.get(0)[0]));
		assertEquals("4", badge(tiles.get(0)[2]));
		assertNull(badge(tiles.get(1)[2]));
		assertEquals(text(R.string.main_nbyj), text(tiles.get(4)[0]));
		assertEquals("2", badge(tiles.get(4)[2]));
		assertEquals(text(R.string.main_txl), text(tiles.get(9)[0]));
		assertNull(badge(tiles.get(9)[2])); // count "0"
		assertEquals(text(R.string.main_jianChaGuanli), text(tiles.get(25)[0]));
	}

	@Test
	public void eachTileOpensItsPartWithTheTableExtras() throws Exception {
		MainActivity main = logInToMain();
		String zhsj = text(R.string.zhsj_webSertviceUrl);
		Object[][] table = { { R.string.main_daiBanWJ, "DaiBanWenJianActivity" },
				{ R.string.main_zaiBanWJ, "ZaiBanWenJianActivity" }, { R.string.main_yiBanWJ, "BanJieWenJianActivity" },
				{ R.string.main_mygz, "WoDeGuanZhuActivity" }, { R.string.main_nbyj, "NeiBuYouJianActivity" },
				{ R.string.main_swgl, "SWGLListActivity" }, { R.string.main_fwgl, "FWGLListActivity" },
				{ R.string.main_gg, "GongGaOTZActivity" }, { R.string.main_dwwh, "DanWeiWenHuaActivity" },
				{ R.string.main_txl, "TongXunLuNewActivity" },
				{ R.string.main_lcgl, "InitiateProcessActivity mainClass=process_management" },
				{ R.string.main_fqlc, "InitiateProcessActivity mainClass=initiate_process" },
				{ R.string.main_riChengAnPai, "RiChengGuanLiActivity mainClass=process_management" },
				{ R.string.main_juNeiWang, "JuNeiWangActivity mainClass=ju_nei_wang" },
				{ R.string.main_kaoQing, "KaoQingActivity mainClass=kaoQing" },
				{ R.string.main_gzrz, "GongZuoRiZhiActivity" },
				{ R.string.main_zbjs, "GongZuoZhouBaoActivity kaoQingFlag=1" },
				{ R.string.main_ybzj, "GongZuoZhouBaoActivity kaoQingFlag=2" }, { R.string.main_moa, "MainActivity" },
				{ R.string.main_bmwj, "HXBMWJActivity" },
				{ R.string.main_qiYeXinXiChaXun, "ZHSJWebViewActivity urlStart=" + zhsj + "/QYXXCX/QYXXCX/QYXXCX_Search.aspx" },
				{ R.string.main_shengChanJianGuan, "MainAnJian_SCJGActivity" },
				{ R.string.main_wenJianChaKan, "ZHSJWebViewActivity urlStart=" + zhsj + "/SPSCJG/WJFB/list.aspx" },
				{ R.string.main_qiYeChaXun, "ZHSJWebViewActivity urlStart=" + zhsj + "/SPSCJG/QYDACX/list.aspx" },
				{ R.string.main_jianChaDengji, "ZHSJWebViewActivity urlStart=" + zhsj + "/SPSCJG/JCDJ/JCDJ_Add.aspx" },
				{ R.string.main_jianChaGuanli, "ZHSJWebViewActivity urlStart=" + zhsj + "/SPSCJG/JCGL/list.aspx" } };

		List<View[]> tiles = tiles(main);
		for (int i = 0; i < table.length; i++) {
			assertEquals(text((Integer) table[i][0]), text(tiles.get(i)[0]));
			// i % 2 + 1 alternates between the tile's layout (1) and its image (2), so both are
			// shown to open the part.
			tiles.get(i)[i % 2 + 1].performClick(); // the tile's layout or its image
			assertEquals(text(tiles.get(i)[0]), table[i][1], target(started(main)));
		}
		// Opening the parts from tiles does not finish the main screen.
		assertFalse(main.isFinishing());
	}

	@Test
	public void sideMenuOpensEachPartAndStaysOnTheCurrentScreen() throws Exception {
		MainActivity main = logInToMain();
		ListView menu = (ListView) main.findViewById(R.id.swMenu_listCaiDan);
		waitFor(() -> menu.getAdapter() != null);
		// The menu follows MoaJs.mainListItems one to one, so an index in that list is a menu
		// position.
		assertEquals(MoaJs.mainListItems.size(), menu.getAdapter().getCount());
		assertEquals(text(R.string.main_mc), text(menu.getAdapter().getView(0, null, menu), R.id.leftMenuText));

		// The entry is clicked with a null view, so only the position matters.
		menu.performItemClick(null, 0, 0); // 主界面 on the main screen: stays
		assertNull(started(main));
		assertFalse(main.isFinishing());
		String zhsj = "ZHSJWebViewActivity urlStart=" + text(R.string.zhsj_webSertviceUrl);
		String[][] table = { { "main_daiBanWJ", "DaiBanWenJianActivity" }, { "main_txl", "TongXunLuNewActivity" },
				{ "main_riChengAnPai", "RiChengGuanLiActivity" }, { "main_kaoQing", "KaoQingActivity" },
				{ "main_fqlc", "InitiateProcessActivity mainClass=initiate_process" },
				{ "main_juNeiWang", "JuNeiWangActivity mainClass=ju_nei_wang" },
				{ "main_ybzj", "GongZuoZhouBaoActivity kaoQingFlag=2" },
				{ "main_qiYeXinXiChaXun", zhsj + "/QYXXCX/QYXXCX/QYXXCX_Search.aspx" },
				{ "main_shengChanJianGuan", "MainAnJian_SCJGActivity" },
				{ "main_wenJianChaKan", zhsj + "/SPSCJG/WJFB/list.aspx" },
				{ "main_qiYeChaXun", zhsj + "/SPSCJG/QYDACX/list.aspx" },
				{ "main_jianChaDengji", zhsj + "/SPSCJG/JCDJ/JCDJ_Add.aspx" },
				{ "main_jianChaGuanli", zhsj + "/SPSCJG/JCGL/list.aspx" } };
		for (String[] row : table) {
			// getIdentifier turns the string name into its resource id, and indexOf gives that
			// entry's position.
			int item = MoaJs.mainListItems.indexOf(app.getResources().getIdentifier(row[0], "string", app.getPackageName()));
			menu.performItemClick(null, item, item);
			assertEquals(row[0], row[1], target(started(main)));
		}
		// Unlike the tiles, opening another part from the side menu finishes the main screen.
		assertTrue(main.isFinishing());

		// the side menu of another screen (SlidingFragmentActivity's list): the weekly report stays, the monthly
		// report (the same screen with kaoQingFlag 2), 移动办公 and 工作日志 open
		GongZuoZhouBaoActivity zb = open(GongZuoZhouBaoActivity.class,
				new Intent(app, GongZuoZhouBaoActivity.class).putExtra("kaoQingFlag", "1"));
		// The weekly report's menu is used only after its getGzzbInfo request.
		waitForCall("getGzzbInfo");
		ListView list = (ListView) zb.findViewById(R.id.swMenu_listCaiDan);
		int zbjs = MoaJs.mainListItems.indexOf(R.string.main_zbjs);
		list.performItemClick(null, zbjs, zbjs);
		assertNull(started(zb));
		assertFalse(zb.isFinishing());
		int ybzj = MoaJs.mainListItems.indexOf(R.string.main_ybzj);
		list.performItemClick(null, ybzj, ybzj);
		assertEquals("GongZuoZhouBaoActivity kaoQingFlag=2", target(started(zb)));
		int moa = MoaJs.mainListItems.indexOf(R.string.main_moa);
		list.performItemClick(null, moa, moa);
		assertEquals("MainActivity", target(started(zb)));
		int gzrz = MoaJs.mainListItems.indexOf(R.string.main_gzrz);
		list.performItemClick(null, gzrz, gzrz);
		assertEquals("GongZuoRiZhiActivity", target(started(zb)));
		assertTrue(zb.isFinishing());

		// a 智慧市监 page stays for its own entry; another entry opens its page
		String wjck = text(R.string.zhsj_webSertviceUrl) + "/SPSCJG/WJFB/list.aspx";
		ZHSJWebViewActivity page = open(ZHSJWebViewActivity.class,
				new Intent(app, ZHSJWebViewActivity.class).putExtra("urlStart", wjck));
		ListView pageMenu = (ListView) page.findViewById(R.id.swMenu_listCaiDan);
		int own = MoaJs.mainListItems.indexOf(R.string.main_wenJianChaKan);
		pageMenu.performItemClick(null, own, own);
		assertNull(started(page));
		int jcgl = MoaJs.mainListItems.indexOf(R.string.main_jianChaGuanli);
		pageMenu.performItemClick(null, jcgl, jcgl);
		assertEquals(zhsj + "/SPSCJG/JCGL/list.aspx", target(started(page)));
	}

	@Test
	public void eachOpeningSendsItsStatisticsCommit() throws Exception {
		MainActivity main = logInToMain();
		String path = "/TongJi/TongJiService.asmx Commit ";
		waitForCall("Commit");
		assertTrue(calls("Commit").get(0).startsWith(path));
		assertTrue(calls("Commit").get(0).contains("action=0"));
		assertTrue(calls("Commit").get(0).contains("id=张三"));

		List<View[]> tiles = tiles(main);
		// Tiles 0 to 12 each send a Commit with actions 1 to 13. Together with login's action 0,
		// that makes 14.
		int[] clicked = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 }; // 待办 ... 日程安排: actions 1-13
		for (int i : clicked) {
			tiles.get(i)[1].performClick();
		}
		waitForCalls("Commit", 14);
		TreeSet<Integer> actions = new TreeSet<Integer>();
		for (String line : calls("Commit")) {
			assertTrue(line, line.startsWith(path) && line.contains("id=张三") && line.contains("127.0.0.1:" + server.port()));
			// The action number is taken from each line. The TreeSet sorts the numbers and drops
			// repeats, so the check is on the set of actions.
			actions.add(Integer.valueOf(line.replaceFirst(".*action=(\\d+).*", "$1")));
		}
		assertEquals("[0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13]", actions.toString());

		// a tile without an action code (局内网) sends none
		tiles.get(13)[1].performClick();
		assertEquals("JuNeiWangActivity mainClass=ju_nei_wang", target(started(main)));
		// The pause gives a stray Commit time to arrive before the count is checked.
		Thread.sleep(300);
		assertEquals(14, calls("Commit").size());
	}

	@Test
	public void backGoesToTheLoginAndRckqStartsTheAttendanceService() throws Exception {
		MainActivity main = logInToMain();
		// The contact permissions are granted before the menu reply is handled.
		shadowOf((Application) app).grantPermissions(main.PERMISSIONS_CONTACT);
		// GMenuInfo as the stand-in answers it, with 日常考勤 (rckq) on
		JSONObject flags = new JSONObject(MENU).put("rckq", true);
		// Handing a message with the flags under datasource straight to listHandler plays the
		// GMenuInfo reply with rckq on.
		Message reply = new Message();
		reply.getData().putString("datasource", flags.toString());
		((android.os.Handler) ReflectionHelpers.getField(main, "listHandler")).handleMessage(reply);

		Intent service = shadowOf(main).getNextStartedService();
		assertEquals(KaoQingMOAQianDaoService.class.getName(), service.getComponent().getClassName());
		List<View[]> tiles = tiles(main);
		// With rckq on, the attendance service starts and two more tiles appear, at positions 15
		// and 16.
		assertEquals(28, tiles.size());
		assertEquals(text(R.string.main_kaoQingMOA), text(tiles.get(15)[0]));
		tiles.get(15)[1].performClick();
		assertEquals(KaoQingMoaActivity.class.getName(), started(main).getComponent().getClassName());
		tiles.get(16)[1].performClick();
		assertEquals(KaoQingMoaGuanLiActivity.class.getName(), started(main).getComponent().getClassName());

		// head_menu, labelled 返回, finishes the main screen.
		main.findViewById(R.id.head_menu).performClick();
		assertEquals("返回", text(main, R.id.head_menu_text));
		assertTrue(main.isFinishing());
	}

	@Test
	public void complexUserChoosesAnIdentityAndTheZhsjHomeOpensItsTiles() throws Exception {
		String reply = "{\"UserType\":\"complex\",\"IsTest\":false,\"IsZH\":true,\"IsMM\":true,\"UserArray\":["
				+ identity("u1", "张三", "w1", true, "1") + "," + identity("u1zf", "张三(执法)", "w2", true, "1") + ","
				+ identity("u3", "张三(停用)", "w3", true, "0") + "]}";
		// The reply is turned into the current user's LoginBean, which MainComplexActivity lists
		// one identity per row.
		LoginBean.setCurrentUserInfo(MoaJs.jsonToLoginBean(new JSONObject(reply), "zs"), app);
		MainComplexActivity complex = open(MainComplexActivity.class);
		ListView list = complex.findViewById(R.id.complex_main_list);
		assertEquals(3, list.getAdapter().getCount());

		// Choosing row 1 makes u1zf, of unit w2, the current user and starts MainActivity. Its
		// getYhInfo reply then fills the department name.
		list.performItemClick(null, 1, 1);
		assertEquals(MainActivity.class.getName(), started(complex).getComponent().getClassName());
		LoginBean chosen = LoginBean.getCurrentUserInfo(app);
		assertEquals("u1zf", chosen.getYhId());
		assertEquals("w2", chosen.getDwId());
		assertTrue(waitForCall("getYhInfo").contains("yhid=u1zf"));
		assertEquals("执法科", LoginBean.getCurrentUserInfo(app).getBmmc());

		// the 智慧市监 home: MOA, 企业信息查询 and 生产监管 tiles
		logIn();
		MainAnJianactivity home = open(MainAnJianactivity.class);
		// The 智慧市监 home labels its head button 登录 and shows 3 tiles.
		assertEquals("登录", text(home, R.id.head_menu_text));
		List<View[]> tiles = tiles(home);
		assertEquals(3, tiles.size());
		tiles.get(0)[1].performClick();
		assertEquals("MainActivity", target(started(home)));
		tiles.get(1)[1].performClick();
		assertEquals("ZHSJWebViewActivity urlStart=" + text(R.string.zhsj_webSertviceUrl)
				+ "/QYXXCX/QYXXCX/QYXXCX_Search.aspx", target(started(home)));
		tiles.get(2)[2].performClick();
		assertEquals(MainAnJian_SCJGActivity.class.getName(), started(home).getComponent().getClassName());
	}

	@Test
	public void refusedIdentitiesAndNoNetworkShowTheirMessages() throws Exception {
		String reply = "{\"UserType\":\"complex\",\"IsTest\":false,\"UserArray\":["
				+ identity("u3", "张三(停用)", "w3", true, "0") + "," + identity("u4", "张三(审核)", "w4", true, "2") + ","
				+ identity("u5", "张三(旧)", "w5", false, "1") + "]}";
		LoginBean.setCurrentUserInfo(MoaJs.jsonToLoginBean(new JSONObject(reply), "zs"), app);
		MainComplexActivity complex = open(MainComplexActivity.class);
		ListView list = complex.findViewById(R.id.complex_main_list);
		// IsAllow "0" gives allowCC and "2" gives allowSH, while IsMM false gives miMaCC. None of
		// them starts a screen.
		int[] messages = { R.string.allowCC, R.string.allowSH, R.string.miMaCC };
		for (int i = 0; i < messages.length; i++) {
			list.performItemClick(null, i, i);
			assertEquals(text(messages[i]), dialogMessage());
			assertNull(started(complex));
		}

		// no network: the counts and the menu are not fetched, the main screen says so
		logIn();
		// With no active network, the main screen shows isNoNet, builds no tiles and sends no
		// request.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity main = open(MainActivity.class);
		waitFor(() -> dialogMessage() != null);
		assertEquals(text(R.string.isNoNet), dialogMessage());
		assertTrue(tiles(main).isEmpty());
		assertTrue(server.calls().isEmpty());
	}

	/**
	 * Builds one identity of a login reply. Only yhid, the name, the unit, IsMM and IsAllow vary,
	 * and CompanyName is 单位 followed by the unit.
	 */
	private static String identity(String yhid, String xm, String dwid, boolean mm, String allow) {
		return "{\"IsAllow\":\"" + allow + "\",\"IsMM\":" + mm + ",\"yhid\":\"" + yhid + "\",\"bmid\":\"d1\",\"xm\":\""
				+ xm + "\",\"zwid\":\"z1\",\"gwid\":\"g1\",\"dwid\":\"" + dwid + "\",\"jsid\":\"j1\","
				+ "\"CompanyName\":\"单位" + dwid + "\",\"IsNoLock\":\"0\"}";
	}
}
