// Stand-in for Huawei HMS push (not served): a token request gets no token, since the client never connects.
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.HuaweiApiClient;

public class HuaweiPush {
	public static final HuaweiPushApi HuaweiPushApi = new HuaweiPushApi();

	public static class HuaweiPushApi {
		public PendingResult getToken(HuaweiApiClient client) {
			return new PendingResult();
		}
	}

	public static class PendingResult {
		public Object await() {
			return null;
		}
	}
}
