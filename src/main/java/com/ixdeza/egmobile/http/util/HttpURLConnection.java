/*
 * Wraps a ksoap2 ServiceConnection so callers can only disconnect it; only this package can create
 * one.
 */
package com.ixdeza.egmobile.http.util;

import org.ksoap2.transport.ServiceConnection;

/**
 * 正在上传的连接，disconnect()中止上传
 */
public class HttpURLConnection {
	private final ServiceConnection connection;

	HttpURLConnection(ServiceConnection connection) {
		this.connection = connection;
	}

	public void disconnect() {
		connection.disconnect();
	}
}
