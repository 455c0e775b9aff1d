// Small working replacement of ksoap2-android's HttpTransportSE (the library is not served): POSTs the envelope
// as a SOAP 1.1 request with its SOAPAction and parses the reply into the envelope.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
	private static final int TIMEOUT = 20000;
	private static final int CHUNK = 8192;

	public boolean debug;
	protected final String url;
	private ServiceConnectionSE connection;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
		byte[] request = env.createRequest().getBytes("UTF-8");
		connection = new ServiceConnectionSE(url);
		HttpURLConnection c = connection.connection;
		c.setConnectTimeout(TIMEOUT);
		c.setReadTimeout(TIMEOUT * 3);
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		c.setFixedLengthStreamingMode(request.length);
		OutputStream out = c.getOutputStream();
		for (int done = 0; done < request.length; done += CHUNK) {
			out.write(request, done, Math.min(CHUNK, request.length - done));
			written(Math.min(done + CHUNK, request.length), request.length);
		}
		out.close();
		// A fault comes with status 500: its body is read the same way.
		InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
		if (in == null) {
			throw new IOException("HTTP " + c.getResponseCode());
		}
		try {
			env.parse(in);
		} finally {
			in.close();
		}
	}

	/** Called after each part of the request is written; for subclasses that report progress. */
	protected void written(int done, int total) {
	}

	public ServiceConnection getConnection() {
		return connection;
	}
}
