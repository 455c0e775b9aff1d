/*
 * Holds one custom permission name as a compile-time string constant.
 */
package com.ixdeza.egmobile.activity;

public final class Manifest {
	public static final class permission {
		public static final String activity = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.ixdeza.egmobile.activity";
	}
}
