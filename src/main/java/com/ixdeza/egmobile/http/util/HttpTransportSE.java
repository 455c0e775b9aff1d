/*
 * Extends the ksoap2 transport with a file-upload call. call builds a .NET-style SOAP 1.1 request
 * from the bean's parameters plus the file as Base64, and remembers the bean and handler while the
 * request runs. Meanwhile the overridden written reports percent progress to the handler, and
 * getHttpConnection lets another thread cancel the running upload.
 */
package com.ixdeza.egmobile.http.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

/**
 * SOAP调用，另有带进度的文件上传：文件以Base64放在bean的文件参数名下，进度以{url, parPross}发给handler
 */
public class HttpTransportSE extends org.ksoap2.transport.HttpTransportSE {
	private UploadFileHttpBean uploading;
	private Handler progress;
	private int lastPercent = -1;

	public HttpTransportSE(String url) {
		super(url);
	}

	public String call(String soapAction, UploadFileHttpBean bean, Handler handler)
			throws IOException, XmlPullParserException {
		SoapObject request = new SoapObject(bean.getNameSpace(), bean.getMethodName());
		for (Map.Entry<String, String> p : bean.getParams().entrySet()) {
			request.addProperty(p.getKey(), p.getValue());
		}
		// The whole file is read and encoded in memory before sending, and added after all other
		// parameters.
		request.addProperty(bean.getUpLoadParName(), readBase64(bean.getUrl()));
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		uploading = bean;
		progress = handler;
		// Reset so the first percent of this upload is always sent.
		lastPercent = -1;
		try {
			call(soapAction, envelope);
		} finally {
			// Cleared even on failure, so progress reports and getHttpConnection stop once the
			// call returns.
			uploading = null;
		}
		envelope.getResponse(); // a fault is thrown here
		Object result = ((SoapObject) envelope.bodyIn).getProperty(bean.getResultName());
		return result == null ? null : result.toString();
	}

	@Override
	protected void written(int done, int total) {
		// The long multiply avoids int overflow on large bodies: 512 of 2048 bytes gives 25. A
		// percent equal to the last one sent is skipped.
		int percent = (int) (done * 100L / total);
		if (uploading == null || progress == null || percent == lastPercent) {
			return;
		}
		lastPercent = percent;
		Message msg = new Message();
		Bundle bd = new Bundle();
		bd.putString("url", uploading.getUrl());
		bd.putInt("parPross", percent);
		msg.setData(bd);
		progress.sendMessage(msg);
	}

	/** 正在上传时的连接，否则为null */
	public HttpURLConnection getHttpConnection() {
		// A new wrapper on each call, around the transport's current connection.
		return uploading == null || getConnection() == null ? null : new HttpURLConnection(getConnection());
	}

	private static String readBase64(String path) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		InputStream in = new FileInputStream(path);
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, read);
			}
		} finally {
			in.close();
		}
		return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
	}
}
