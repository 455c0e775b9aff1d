// Stand-in for Huawei HMS (not served): the result of a failed connection.
package com.huawei.hms.api;

public class ConnectionResult {
	/** HMS is not installed on this device. */
	public static final int SERVICE_MISSING = 1;

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
