// Stand-in for the Huawei HMS client (not served). There is no HMS on this device: connect() reports
// SERVICE_MISSING to the failure listener and the client never becomes connected.
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiClient {
	public interface ConnectionCallbacks {
		void onConnected();

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private OnConnectionFailedListener failedListener;

	public void connect() {
		if (failedListener != null) {
			failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
		}
	}

	public boolean isConnected() {
		return false;
	}

	public static class Builder {
		private final HuaweiApiClient client = new HuaweiApiClient();

		public Builder(Context context) {
		}

		public Builder addApi(Object api, Object options) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			client.failedListener = listener;
			return this;
		}

		public HuaweiApiClient build() {
			return client;
		}
	}
}
