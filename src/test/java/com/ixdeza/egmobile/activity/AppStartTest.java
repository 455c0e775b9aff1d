/*
 * Checks that the app boots as the launcher would start it. The application object must be a
 * DemoApplication. The package's launch intent must resolve to LoginActivity, and that screen must
 * show its account field, password field and login button.
 */
package com.ixdeza.egmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.ixdeza.egmobile.push.DemoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	@SuppressWarnings("unchecked")
	public void appStartsAtTheLoginForm() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof DemoApplication);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher class is read from the launch intent's component rather than named here, so
		// the LoginActivity assertion below checks the manifest's launcher entry.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity login = Robolectric.buildActivity(launcher, launch).setup().get();

		assertEquals(LoginActivity.class, login.getClass());
		EditText account = login.findViewById(R.id.zh);
		EditText password = login.findViewById(R.id.mm);
		Button loginButton = login.findViewById(R.id.loginImg);
		assertTrue(account.isShown());
		assertTrue(password.isShown());
		assertTrue(loginButton.isShown());
	}
}
