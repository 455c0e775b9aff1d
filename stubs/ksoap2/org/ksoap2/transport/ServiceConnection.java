// Small working replacement of ksoap2-android's ServiceConnection (the library is not served).
package org.ksoap2.transport;

public interface ServiceConnection {
	void disconnect();
}
