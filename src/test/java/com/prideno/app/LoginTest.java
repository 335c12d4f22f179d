/*
 * Logs in with a password through the login screen's dialog and checks what follows. On success
 * the login activity finishes and the phone number is saved in the preferences. The password must
 * not appear in the URL query the server recorded. After a stop and restart, the home screen shows
 * the server's wallet and hides its login button. A wrong password gives a toast and leaves the
 * login screen open. The submit helper only clicks, so each test waits for the outcome itself.
 */
package com.prideno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in with a password from the home screen; the home screen then shows the user's wallet at the server. */
public class LoginTest extends AppTestBase {

	private LoginActivity submit(String username, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btnLoginActivity).performClick();
		// Clicking the login button opens a dialog that holds the email and password fields, so
		// the fields are looked up in that dialog and not in the activity.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.txtEmail)).setText(username);
		((EditText) dialog.findViewById(R.id.txtPassword)).setText(password);
		dialog.findViewById(R.id.btnLogin).performClick();
		return login;
	}

	@Test
	public void loginShowsWalletOnHome() throws Exception {
		server.addUser("asha@example.com", "Asha Rao", "9820012345", "secret1", true, 250);
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		home.get().findViewById(R.id.logregis).performClick();
		Intent toLogin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

		LoginActivity login = submit("asha@example.com", "secret1");
		waitFor(() -> login.isFinishing());
		assertEquals("9820012345", model.PreferenceStore.prefs.getString("USER_PHONE", ""));
		// String.valueOf turns a missing query into the text "null" instead of throwing, so the
		// check still runs when the server recorded no query for login.php.
		assertFalse("the password is not in the URL", String.valueOf(server.urlQuery("login.php")).contains("secret1"));

		// Cycling the same controller through restart and resume makes the existing home screen
		// reload, now that the user is logged in.
		home.pause().stop().restart().start().resume();
		TextView wallet = (TextView) home.get().findViewById(R.id.txtWalletAmount);
		waitFor(() -> "250.00".equals(wallet.getText().toString()));
		assertEquals(View.GONE, home.get().findViewById(R.id.logregis).getVisibility());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		server.addUser("ben@example.com", "Ben", "9820012346", "secret1", true, 0);
		LoginActivity login = submit("ben@example.com", "secret2");
		waitFor(() -> "Wrong Credentials".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login leaves the screen open so the user can try again.
		assertFalse(login.isFinishing());
	}
}
