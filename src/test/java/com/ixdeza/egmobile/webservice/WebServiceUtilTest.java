package com.ixdeza.egmobile.webservice;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;

import moaserver.MoaServer;

import org.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebServiceUtilTest {
	static MoaServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = MoaServer.start(0, Paths.get("stubs/moa-server/data"));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static Context pointAt(int port) {
		Context con = RuntimeEnvironment.getApplication();
		con.getSharedPreferences("MOASetting", 0).edit().putString("url", "127.0.0.1:" + port).commit();
		return con;
	}

	private static String lastCall() {
		List<String> calls = server.calls();
		return calls.get(calls.size() - 1);
	}

	@Test
	public void methodWithParametersGetsTheAnswerForThemWithTheAppKey() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("yhid", "u1");
		String reply = WebServiceUtil.DoWebService(pointAt(server.port()), "getYhInfo", params);
		assertEquals("办公室", new JSONObject(reply).getString("bmmc"));
		assertEquals("/MoaService/MoaService.asmx getYhInfo {yhid=u1, k=placeholder-k}", lastCall());
	}

	@Test
	public void pushCallsGoToTheRegisterServiceWithoutKey() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pushWeb", "pushWeb");
		params.put("userId", "u1");
		String reply = WebServiceUtil.DoWebService("http://127.0.0.1:" + server.port(), pointAt(server.port()),
				"Register", params);
		assertEquals("注册成功", reply);
		assertEquals("/UserRegisterService.asmx Register {userId=u1}", lastCall());
	}

	@Test
	public void errorsBecomeTheWordsTheScreensTestFor() throws Exception {
		Context con = pointAt(server.port());
		assertEquals("SoapFault", WebServiceUtil.DoWebService(con, "NoSuchMethod", new HashMap<String, String>()));
		assertEquals("anyType{}", WebServiceUtil.DoWebService(con, "moaupdate", new HashMap<String, String>()));
		int closed;
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		assertEquals("ConnectException",
				WebServiceUtil.DoWebService(pointAt(closed), "getYhInfo", new HashMap<String, String>()));
	}
}
