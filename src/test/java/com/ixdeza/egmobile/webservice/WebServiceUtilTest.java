package com.ixdeza.egmobile.webservice;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ixdeza.egmobile.JobTest;

import java.net.ServerSocket;
import java.util.HashMap;

import org.junit.Test;

/**
 * The words DoWebService answers for an empty reply and for a server that does not listen: the screens show their own
 * message for each, and no job test tells them apart from the other error words.
 */
public class WebServiceUtilTest extends JobTest {

	@Test
	public void errorsBecomeTheWordsTheScreensTestFor() throws Exception {
		assertEquals("anyType{}", WebServiceUtil.DoWebService(app, "moaupdate", new HashMap<String, String>()));
		int closed;
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		app.getSharedPreferences("MOASetting", Context.MODE_PRIVATE).edit().putString("url", "127.0.0.1:" + closed).commit();
		assertEquals("ConnectException", WebServiceUtil.DoWebService(app, "getYhInfo", new HashMap<String, String>()));
	}
}
