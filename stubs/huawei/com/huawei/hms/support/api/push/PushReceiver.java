// Stand-in for Huawei HMS push's receiver base (not served). It delivers no pushes of its own; a broadcast that
// carries a notification event is handed to onEvent.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver {
	public enum Event {
		NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
		if (extras.containsKey("event")) {
			onEvent(context, Event.valueOf(extras.getString("event")), extras);
		}
	}

	public void onPushState(Context context, boolean pushState) {
	}

	public void onToken(Context context, String token) {
	}

	public void onToken(Context context, String token, Bundle extras) {
		onToken(context, token);
	}

	public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
		return false;
	}

	public void onEvent(Context context, Event event, Bundle extras) {
	}
}
