// Small working replacement of ksoap2-android's SoapEnvelope (the library is not served): the SOAP 1.1 envelope
// that holds the request body (bodyOut) and, after a call, the parsed reply (bodyIn).
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyOut;
	public Object bodyIn;

	/** Only VER11 is written, so the version is not kept. */
	public SoapEnvelope(int version) {
	}
}
