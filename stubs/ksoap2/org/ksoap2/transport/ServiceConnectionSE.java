// Small working replacement of ksoap2-android's ServiceConnectionSE (the library is not served): one HTTP
// connection of java.net.
package org.ksoap2.transport;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ServiceConnectionSE implements ServiceConnection {
	final HttpURLConnection connection;

	public ServiceConnectionSE(String url) throws IOException {
		connection = (HttpURLConnection) new URL(url).openConnection();
	}

	public void disconnect() {
		connection.disconnect();
	}
}
