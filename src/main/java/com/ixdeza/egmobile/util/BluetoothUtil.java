/*
 * Reports whether the default Bluetooth adapter is on, or asks the user to turn it on, with the
 * answer arriving in the activity's onActivityResult.
 */
package com.ixdeza.egmobile.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

/**
 * 蓝牙(打印)开关
 */
public class BluetoothUtil {

	/** 蓝牙是否已打开 */
	public static boolean isOpen() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// A device with no Bluetooth has no default adapter, so this reports false.
		return adapter != null && adapter.isEnabled();
	}

	/** 请求用户打开蓝牙，结果回到 activity 的 onActivityResult(requestCode) */
	public static void openBluetooth(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
	}
}
