/*
 * Activity that only sets the activity_share_for_fly_chat layout when it is created and adds no
 * behaviour of its own.
 */
package com.ixdeza.egmobile.activity.share;

import android.app.Activity;
import android.os.Bundle;

import com.ixdeza.egmobile.activity.R;

public class ShareForFlyChatActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_share_for_fly_chat);
	}
}
