/*
 * Receives Huawei push callbacks and logs the push channel state. It stores each new token in the
 * MOASetting preferences and calls Utils.pushRegister when the token changes. When a notification
 * is tapped, it hands the pushMsg payload to the click handler in MyPushMessageReceiver.
 */
package com.ixdeza.egmobile.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.huawei.hms.support.api.push.PushReceiver;

public class HuaWeiPushReceiver extends PushReceiver {

	@Override
	public void onPushState(Context context, boolean pushState) {
		super.onPushState(context, pushState);
		try {
			String carrier = "查询push通道状态： "
					+ (pushState ? "已连接" : "未连接");
			Log.d("PushLog", carrier);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onToken(Context context, String token) {
		super.onToken(context, token);
		Log.i("PushMoa", "进入token1");
		Toast.makeText(context, "token~~~~", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onToken(Context context, String token, Bundle extras) {
		Log.i("PushMoa", "进入token2:" + token);
		String belongId = extras.getString("belongId");
		SharedPreferences preferences = context.getSharedPreferences(
				"MOASetting", Context.MODE_PRIVATE);
		// The previous token is read before it is overwritten, so the comparison below can detect
		// a change.
		String deviceid = preferences.getString("deviceid", null);
		// 更改 token保存到sharedpference中
		preferences.edit().putString("deviceid", token).commit();
		preferences.edit().putString("channelId", "").commit();
		// Registration runs for a first token or a changed one; "2" is passed here, where the
		// Baidu receiver passes "1".
		if (deviceid == null || deviceid.trim().length() == 0
				|| !deviceid.equals(token)) {
			Utils.pushRegister(context, "2");
		}
	}

	@Override
	public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
		try {
			String content = new String(msg, "UTF-8");
			String notifyString = "收到一条Push消息： " + content;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	@Override
	public void onEvent(Context context, Event event, Bundle extras) {
		Log.i("PushMoa", "进入onEvent");
		if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
			int notifyId = extras.getInt("pushNotifyId", 0);
			// A missing id reads as 0, and then no notification is cancelled.
			if (0 != notifyId) {
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(notifyId);
			}
			String title ="";
			String description = "";
			// Title and description are empty for this channel, so only the pushMsg extra decides
			// where the tap leads.
			String customContentString = extras.getString("pushMsg");
			//点击通知跳转
			MyPushMessageReceiver.clickedEvent(context, title, description, customContentString);
		}
		super.onEvent(context, event, extras);
	}

	public void showPushMessage(final int notifyId, final String notifyString) {
	}

}
