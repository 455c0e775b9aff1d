// Stand-in for Huawei HMS (not served): no error can be resolved by installing or updating HMS here.
package com.huawei.hms.api;

import android.app.Activity;

public class HuaweiApiAvailability {
	private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

	public interface OnUpdateListener {
		void onUpdateFailed(ConnectionResult result);
	}

	public static HuaweiApiAvailability getInstance() {
		return INSTANCE;
	}

	public boolean isUserResolvableError(int errorCode) {
		return false;
	}

	public void resolveError(Activity activity, int errorCode, int requestCode, OnUpdateListener listener) {
		listener.onUpdateFailed(new ConnectionResult(errorCode));
	}
}
