// Stand-in for Huawei HMS sign-in options (not served).
package com.huawei.hms.support.api.hwid;

public class HuaweiIdSignInOptions {
	public static final HuaweiIdSignInOptions DEFAULT_SIGN_IN = new HuaweiIdSignInOptions();

	public static class Builder {
		public Builder(HuaweiIdSignInOptions options) {
		}

		public HuaweiIdSignInOptions build() {
			return new HuaweiIdSignInOptions();
		}
	}
}
