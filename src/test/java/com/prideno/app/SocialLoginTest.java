/*
 * Drives the Google and Facebook login screens and both logout routes under Robolectric, against
 * the test server and accounts planted in the shadow AccountManager. Each sign-in test plants an
 * account or leaves it out, then builds the activity. It then polls with waitFor until the saved
 * e-mail, the finishing state or a toast shows the outcome. Finally it reads the next started
 * activity to see where the flow went. The logout test expects a logout made through one screen to
 * show in a PreferenceStore read through another.
 */
package com.prideno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import facebook.FacebookLoginActivity;
import model.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Google and Facebook sign-in through their stand-ins, and logging out. */
public class SocialLoginTest extends AppTestBase {

	/**
	 * Adds an account of the given type and sets its user data from the varargs, taken as key,
	 * value pairs. An odd count throws ArrayIndexOutOfBoundsException on the last key. Facebook
	 * login reads the first account of type "com.facebook.auth.login" planted this way.
	 */
	private static void deviceAccount(String name, String type, String... userData) {
		AccountManager manager = AccountManager.get(RuntimeEnvironment.getApplication());
		Account account = new Account(name, type);
		shadowOf(manager).addAccount(account);
		for (int i = 0; i < userData.length; i += 2) {
			manager.setUserData(account, userData[i], userData[i + 1]);
		}
	}

	/**
	 * Robolectric removes the intent it returns. Each call therefore yields the next activity
	 * started since the last call, or null when none is left.
	 */
	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void googleSignInRegistersTheDeviceAccount() throws Exception {
		deviceAccount("kiran@gmail.com", "com.google", "name", "Kiran Shah", "id", "g-1001");
		GoogleLoginActivity google = Robolectric.buildActivity(GoogleLoginActivity.class).setup().get();
		// Polls first for the e-mail saved from the device account and then for the screen to
		// finish. The started-activity check then runs only after the login flow has moved on.
		waitFor(() -> "kiran@gmail.com".equals(new PreferenceStore(google).getEmailId()));
		waitFor(() -> google.isFinishing());
		assertEquals(AskMobileNumberActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void googleSignInOfAnEmailRegisteredWithAPassword() throws Exception {
		// The server already holds this e-mail with a password. A Google sign-in of the same
		// address is expected to be refused with the "Already Registered!" dialog rather than
		// registered again.
		server.addUser("lata@gmail.com", "Lata", "9820000010", "pass123", true, 0);
		deviceAccount("lata@gmail.com", "com.google", "name", "Lata", "id", "g-1002");
		Robolectric.buildActivity(GoogleLoginActivity.class).setup();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Already Registered!", shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void googleSignInWithoutAnAccountFails() throws Exception {
		// With no com.google account planted, the screen is expected to toast the Play Services
		// message, finish and start LoginActivity.
		GoogleLoginActivity google = Robolectric.buildActivity(GoogleLoginActivity.class).setup().get();
		waitFor(() -> google.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry you don't have GooglePlayServices"));
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void facebookSignInRegistersTheDeviceAccount() throws Exception {
		deviceAccount("mira@example.com", "com.facebook.auth.login", "id", "fb-77", "first_name", "Mira", "last_name", "Sen & Co");
		FacebookLoginActivity facebook = Robolectric.buildActivity(FacebookLoginActivity.class).setup().get();
		waitFor(() -> "mira@example.com".equals(new PreferenceStore(facebook).getEmailId()));
		// Facebook builds the profile name as first_name, a space and last_name, so "Mira" and
		// "Sen & Co" give "Mira Sen & Co" with the ampersand kept as typed.
		assertEquals("Mira Sen & Co", new PreferenceStore(facebook).getUserName());
		assertEquals("SUCCESS", PreferenceStore.prefs.getString("FACEBOOK_ID", ""));
	}

	@Test
	public void facebookSignInWithoutAnAccountIsCancelled() throws Exception {
		// Without a Facebook account the login cannot sign in. The screen is expected to treat
		// that as a cancel, toast and finish.
		FacebookLoginActivity facebook = Robolectric.buildActivity(FacebookLoginActivity.class).setup().get();
		waitFor(() -> facebook.isFinishing());
		assertEquals("Sorry, you cancled the login process", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutShowsTheGuestMenus() throws Exception {
		server.addUser("nina@example.com", "Nina", "9820000011", "pass123", true, 40);
		loggedIn("nina@example.com", "Nina", "9820000011", true);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView right = (ListView) home.findViewById(R.id.right_drawer1);
		// Opens the right drawer so its rows are built; while logged in they include Logout.
		home.findViewById(R.id.rightMenuLayout).performClick();
		assertTrue(rows(right).contains("Logout"));

		tapRow(right, "Logout");
		assertEquals("", new PreferenceStore(home).getEmailId());
		// setupRightMenu rebuilds the rows from the emptied login state before the guest rows are
		// checked.
		home.setupRightMenu();
		assertTrue(rows(right).contains("Login/Register"));
		assertFalse(rows(right).contains("Logout"));

		// Logs in again, with the last flag false, for the second logout route through the
		// mobile-number screen.
		loggedIn("nina@example.com", "Nina", "9820000011", false);
		AskMobileNumberActivity ask = Robolectric.buildActivity(AskMobileNumberActivity.class).setup().get();
		ask.findViewById(R.id.log_out).performClick();
		// The log-out button is expected to start an activity carrying logOutUser true. Building
		// MainActivity with that intent must then empty the stored e-mail.
		Intent logOut = nextStarted();
		assertTrue(logOut.getBooleanExtra("logOutUser", false));
		Robolectric.buildActivity(MainActivity.class, logOut).setup();
		assertEquals("", new PreferenceStore(ask).getEmailId());
	}
}
