// Stand-in for Huawei HMS sign-in (not served): the API key the client builder is given.
package com.huawei.hms.support.api.hwid;

public class HuaweiId {
	public static final Object SIGN_IN_API = new Object();
}
