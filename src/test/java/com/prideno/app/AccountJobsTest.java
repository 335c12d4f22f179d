/*
 * Drives the account screens through Robolectric against the shared replacement server of
 * AppTestBase. Each test registers its users with server.addUser, builds an activity, fills fields
 * and clicks buttons, then uses waitFor to run the main looper until the request's answer shows as
 * a toast, a field error or a finishing activity. OTP tests read the code the server issued with
 * server.lastOtp and hand it back as an SMS broadcast built by sms, or let the SMS wait run out.
 * The server lives in a static field for the whole run, so every test uses its own email addresses
 * and numbers.
 */
package com.prideno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;

import model.AppConfig;
import model.GlobalApplication;
import model.PreferenceStore;
import model.ReferrerReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign up, log in (password and OTP), verify the mobile number, passwords. */
public class AccountJobsTest extends AppTestBase {

	/**
	 * Takes the next intent from Robolectric's queue of started activities; each call consumes
	 * one, so calls must follow the order in which screens were started.
	 */
	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Opens the password login dialog with the login button, which must make it the latest dialog,
	 * and submits the credentials; the dialog is returned so the caller can read field errors or
	 * dismiss it.
	 */
	private static Dialog passwordDialog(LoginActivity login, String username, String password) {
		login.findViewById(R.id.btnLoginActivity).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.txtEmail)).setText(username);
		((EditText) dialog.findViewById(R.id.txtPassword)).setText(password);
		dialog.findViewById(R.id.btnLogin).performClick();
		return dialog;
	}

	/**
	 * The two users differ in the boolean passed to addUser, and with rechargeType set to "My
	 * Account" the logins lead to different screens: MyAccount for the first,
	 * AskMobileNumberActivity for the second.
	 */
	@Test
	public void passwordLoginGoesOnToTheScreenThatAskedForIt() throws Exception {
		server.addUser("chitra@example.com", "Chitra", "9820000001", "pass123", true, 0);
		server.addUser("dev@example.com", "Dev", "9820000002", "pass123", false, 0);
		GlobalApplication.getInstance().rechargeType = "My Account";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		// A blank username is refused with a field error at once, with no waitFor, so no answer
		// from the server is needed.
		Dialog blank = passwordDialog(login, "", "x");
		assertEquals("Username can not be blank", ((EditText) blank.findViewById(R.id.txtEmail)).getError().toString());
		// Dismissed so that the next passwordDialog call finds its own dialog as the latest one.
		blank.dismiss();

		passwordDialog(login, "chitra@example.com", "pass123");
		waitFor(() -> login.isFinishing());
		assertEquals(MyAccount.class.getName(), nextStarted().getComponent().getClassName());

		// A second LoginActivity is built because the first one has finished.
		LoginActivity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
		passwordDialog(second, "dev@example.com", "pass123");
		waitFor(() -> second.isFinishing());
		assertEquals(AskMobileNumberActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void otpLoginReadsTheSms() throws Exception {
		server.addUser("esha@example.com", "Esha", "9820000003", "pass123", true, 0);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_otp_login).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_enter_mobile)).setText("98200");
		dialog.findViewById(R.id.button_otp_login).performClick();
		assertEquals("Enter A Valid Mobile Number", ShadowToast.getTextOfLatestToast());

		((EditText) dialog.findViewById(R.id.et_enter_mobile)).setText("9820000003");
		dialog.findViewById(R.id.button_otp_login).performClick();
		// Waits for the issued OTP and the confirming toast, so the app is waiting for the SMS
		// before it is sent.
		waitFor(() -> server.lastOtp("9820000003") != null
				&& "OTP sent to 9820000003".equals(ShadowToast.getTextOfLatestToast()));
		// The SMS body starts with the issued code; reading it should log in without typing, and
		// the email ends up in PreferenceStore.
		login.sendBroadcast(sms("MbVrfy", server.lastOtp("9820000003") + " is your PrideNo code"));
		waitFor(() -> login.isFinishing());
		assertEquals("esha@example.com", new PreferenceStore(login).getEmailId());
	}

	/** Asks for an OTP on the OTP login dialog, and lets the wait for its SMS run out. */
	private static Dialog otpNotRead(LoginActivity login, String phone) throws Exception {
		login.findViewById(R.id.tv_otp_login).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_enter_mobile)).setText(phone);
		dialog.findViewById(R.id.button_otp_login).performClick();
		// Any toast means the OTP request has been answered, so the clock is advanced only after
		// that.
		waitFor(() -> server.lastOtp(phone) != null && ShadowToast.getTextOfLatestToast() != null);
		// Moving the main looper's clock on by 41 s runs the delayed work posted for that time
		// without real waiting, so the wait for the SMS ends unread.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
		return dialog;
	}

	@Test
	public void wrongOtpIsRefused() throws Exception {
		server.addUser("farah@example.com", "Farah", "9820000004", "pass123", true, 0);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Dialog dialog = otpNotRead(login, "9820000004");
		EditText otp = (EditText) dialog.findViewById(R.id.et_enter_otp);
		assertEquals(View.VISIBLE, otp.getVisibility());
		// Picks a code that cannot be the issued one: 2222 if the server issued 1111, otherwise
		// 1111.
		String wrong = server.lastOtp("9820000004").equals("1111") ? "2222" : "1111";
		otp.setText(wrong);
		dialog.findViewById(R.id.button_otp_login).performClick();
		waitFor(() -> "Wrong Credentials".equals(ShadowToast.getTextOfLatestToast()));
		// A refused code leaves the login screen open.
		assertFalse(login.isFinishing());
	}

	@Test
	public void aResentOtpIsReadOnce() throws Exception {
		server.addUser("hema@example.com", "Hema", "9820000013", "pass123", true, 0);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Dialog dialog = otpNotRead(login, "9820000013");
		String first = server.lastOtp("9820000013");
		dialog.findViewById(R.id.tv_resend_otp).performClick();
		// The check uses !=, a reference comparison, so it waits until lastOtp returns a String
		// object other than the first one.
		waitFor(() -> server.lastOtp("9820000013") != first);
		login.sendBroadcast(sms("MbVrfy", server.lastOtp("9820000013") + " is your PrideNo code"));
		waitFor(() -> login.isFinishing());
		// One SMS with the resent code must start one login only, so no progress dialog may still
		// be showing once the activity finishes.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse("one SMS, one login", shown instanceof ProgressDialog && shown.isShowing());
		}
	}

	@Test
	public void anSmsBeforeTheAnswerToTheOtpRequest() throws Exception {
		server.addUser("gauri@example.com", "Gauri", "9820000012", "pass123", true, 0);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_otp_login).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_enter_mobile)).setText("9820000012");
		synchronized (server) { // the server answers after the SMS has come
			dialog.findViewById(R.id.button_otp_login).performClick();
			login.sendBroadcast(sms("MbVrfy", "0000 is your PrideNo code"));
			// The idle delivers the SMS broadcast on the main looper while this thread still holds
			// the server's monitor.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The code is checked with the server (it may even be right), and the answer is shown.
		waitFor(() -> ShadowToast.showedToast("Wrong Credentials") || login.isFinishing());
	}

	@Test
	public void theNewPasswordFieldTakesLettersAndDigitsAndDropsASpecialCharacter() {
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		EditText field = (EditText) change.findViewById(R.id.userPasswordNew);
		// Characters are appended one at a time, as typing would, so the field's handling sees
		// each; letters and digits stay and the '#' is dropped.
		for (char c : "abc1#".toCharArray()) {
			field.append(String.valueOf(c));
		}
		assertEquals("abc1", field.getText().toString());
	}

	@Test
	public void signUpSendsTheInstallReferrer() throws Exception {
		// The install referrer is delivered straight to the receiver before the sign-up screen is
		// built.
		new ReferrerReceiver().onReceive(RuntimeEnvironment.getApplication(),
				new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=share&pridenoRefer=PNFRIEND"));
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		set(register, R.id.txtEmail, "gita@example");
		register.findViewById(R.id.btnSignup).performClick();
		assertEquals("Invalid EmailId Format", ((EditText) register.findViewById(R.id.txtEmail)).getError().toString());

		set(register, R.id.txtEmail, "gita@example.com");
		set(register, R.id.txtPassword1, "abcdef");
		register.findViewById(R.id.btnSignup).performClick();
		// Only the start of the error is checked, as the full message is longer.
		assertTrue(((EditText) register.findViewById(R.id.txtPassword1)).getError().toString().startsWith("Minimum 6 Characters"));

		set(register, R.id.txtPassword1, "abc&123");
		set(register, R.id.txtRetypePassword, "abc&123");
		set(register, R.id.txtMobileNumber, "0820000005");
		register.findViewById(R.id.btnSignup).performClick();
		assertEquals("Invalid Mobile Number", ((EditText) register.findViewById(R.id.txtMobileNumber)).getError().toString());

		set(register, R.id.txtMobileNumber, "9820000005");
		set(register, R.id.txtUserName, "G");
		register.findViewById(R.id.btnSignup).performClick();
		assertEquals("Initials not allowed", ((EditText) register.findViewById(R.id.txtUserName)).getError().toString());

		set(register, R.id.txtUserName, "Gita");
		set(register, R.id.txtRetypePassword, "abc124");
		register.findViewById(R.id.btnSignup).performClick();
		assertEquals("Retype password should matched.", ShadowToast.getTextOfLatestToast());

		set(register, R.id.txtRetypePassword, "abc&123");
		register.findViewById(R.id.btnSignup).performClick();
		waitFor(() -> register.isFinishing());
		assertEquals(AskMobileNumberActivity.class.getName(), nextStarted().getComponent().getClassName());
		// isReferred is read only after the sign-up has finished, when the server's answer has
		// come.
		assertTrue("the server saw the referrer", GlobalApplication.getInstance().isReferred);
		// The server reports a balance of 25 for the new account.
		assertEquals(Double.valueOf(25), server.balance("gita@example.com"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		passwordDialog(login, "gita@example.com", "abc&123");
		waitFor(() -> login.isFinishing());

		// A second sign-up with the same email is refused by the server and the screen stays open.
		RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		set(again, R.id.txtEmail, "gita@example.com");
		set(again, R.id.txtPassword1, "abc123");
		set(again, R.id.txtRetypePassword, "abc123");
		set(again, R.id.txtMobileNumber, "9820000006");
		set(again, R.id.txtUserName, "Gita");
		again.findViewById(R.id.btnSignup).performClick();
		waitFor(() -> "This email id is already registered with us".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void verifyingTheMobileOpensTheWaitingScreen() throws Exception {
		// The user has no phone number, and "Add Money" as rechargeType makes the finished
		// verification open AddMoney.
		server.addUser("hari@example.com", "Hari", "", "pass123", false, 0);
		loggedIn("hari@example.com", "Hari", "", false);
		GlobalApplication.getInstance().rechargeType = "Add Money";
		AskMobileNumberActivity ask = Robolectric.buildActivity(AskMobileNumberActivity.class).setup().get();
		set(ask, R.id.et_enter_mobile, "98200");
		ask.findViewById(R.id.askMobileDone).performClick();
		assertEquals("Please Enter a Valid Mobile Number", ((EditText) ask.findViewById(R.id.et_enter_mobile)).getError().toString());

		set(ask, R.id.et_enter_mobile, "9820000007");
		ask.findViewById(R.id.askMobileDone).performClick();
		waitFor(() -> server.lastOtp("9820000007") != null);
		String code = server.lastOtp("9820000007");
		// verifyCode is called directly with a code that differs from the issued one, as in
		// wrongOtpIsRefused.
		ask.verifyCode(code.equals("1111") ? "2222" : "1111");
		waitFor(() -> "Invalid Verification Code".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ask.isFinishing());
		String verifyUrl = AppConfig.verifyMobUrl;
		// Pointing the verify address at UNREACHABLE makes even the right code fail, with the
		// unaccepted-response toast.
		AppConfig.verifyMobUrl = UNREACHABLE + "verifyMob.php?";
		ask.verifyCode(code);
		waitFor(() -> ask.getString(R.string.UNACCEPTED_SERVER_RESPONSE).equals(ShadowToast.getTextOfLatestToast()));
		// Put back at once so the SMS check below reaches the server; restoreAddresses would only
		// restore it after the test.
		AppConfig.verifyMobUrl = verifyUrl;

		// Here the code is at the end of the body, where the login tests put it first.
		ask.sendBroadcast(sms("MbVrfy", "Your code is " + code));
		waitFor(() -> ask.isFinishing());
		assertEquals(AddMoney.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(new PreferenceStore(ask).isMobileVerified());
	}

	@Test
	public void forgotPassword() throws Exception {
		server.addUser("indu@example.com", "Indu", "9820000008", "pass123", true, 0);
		ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
		set(forgot, R.id.txtEmail, "indu@");
		forgot.findViewById(R.id.btnForgotPassword).performClick();
		assertEquals("Invalid EmailId Format", ((EditText) forgot.findViewById(R.id.txtEmail)).getError().toString());

		set(forgot, R.id.txtEmail, "nobody@example.com");
		forgot.findViewById(R.id.btnForgotPassword).performClick();
		// An unknown email is refused by the server with a toast and the screen stays open.
		waitFor(() -> "Enter emailId not registered with us.".equals(ShadowToast.getTextOfLatestToast()));

		set(forgot, R.id.txtEmail, "indu@example.com");
		forgot.findViewById(R.id.btnForgotPassword).performClick();
		waitFor(() -> forgot.isFinishing());
		assertEquals("Password successfully sent to registered emailId.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changePasswordNeedsTheOldOne() throws Exception {
		server.addUser("jaya@example.com", "Jaya", "9820000009", "pass123", true, 0);
		loggedIn("jaya@example.com", "Jaya", "9820000009", true);
		RecoveryPasswordActivity change = Robolectric.buildActivity(RecoveryPasswordActivity.class).setup().get();
		set(change, R.id.txtOldPassword, "wrong1");
		set(change, R.id.txtNewPassword, "newpass1");
		set(change, R.id.txtRetypePassword, "newpass1");
		change.findViewById(R.id.btnSave).performClick();
		waitFor(() -> "Failed to reset password.".equals(ShadowToast.getTextOfLatestToast()));

		set(change, R.id.txtOldPassword, "pass123");
		set(change, R.id.txtNewPassword, "Newpass1");
		set(change, R.id.txtRetypePassword, "newpass1");
		change.findViewById(R.id.btnSave).performClick();
		// Checked without waitFor: the mismatch is found before any request is sent.
		assertEquals("Retype password not matched", ShadowToast.getTextOfLatestToast());

		set(change, R.id.txtNewPassword, "newpass1");
		change.findViewById(R.id.btnSave).performClick();
		waitFor(() -> change.isFinishing());

		// A password login with the new password must succeed for the change to count.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		passwordDialog(login, "jaya@example.com", "newpass1");
		waitFor(() -> login.isFinishing());
	}
}
