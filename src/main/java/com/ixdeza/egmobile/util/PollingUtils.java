/*
 * Schedules and cancels a repeating broadcast through AlarmManager. Start and stop both get their
 * PendingIntent from the same helper, built from the class, the action and request code 0. A stop
 * called with the start's class and action therefore matches the alarm the start set and cancels
 * it.
 */
package com.ixdeza.egmobile.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

/**
 * 用 AlarmManager 定时发送广播(轮询)
 */
public class PollingUtils {

	/**
	 * 每隔 seconds 秒向 cls 发送一次 action 广播
	 */
	public static void startPollingBroadcast(Context context, int seconds, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The long literal makes the multiplication run in long, so a large seconds value does not
		// overflow int; 30 seconds gives 30000 ms, and the first broadcast comes one interval
		// after now.
		long interval = seconds * 1000L;
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval,
				interval, getPendingIntent(context, cls, action));
	}

	/**
	 * 停止轮询
	 */
	public static void stopPollingBroadcast(Context context, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		manager.cancel(getPendingIntent(context, cls, action));
	}

	private static PendingIntent getPendingIntent(Context context, Class<?> cls, String action) {
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		return PendingIntent.getBroadcast(context, 0, intent, flags);
	}
}
