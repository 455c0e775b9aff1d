// Small working replacement of ksoap2-android's SoapFault (the library is not served): a SOAP Fault in a reply.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	public SoapFault(String faultcode, String faultstring) {
		super(faultcode + ": " + faultstring);
	}
}
