// Stand-in for the Baidu push SDK (not served).
package com.baidu.android.pushservice;

import android.content.Context;

public class PushSettings {
	public static void enableDebugMode(Context context, boolean debugEnabled) {
	}
}
