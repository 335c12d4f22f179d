/*
 * Drives the home screen and the screens reached from it under Robolectric: the two drawer menus,
 * the update and welcome dialogs, the back key, the help and follow pages, feedback, report and
 * promo codes, invites and complaints. The tests use the server, the login helper and the wait
 * helpers inherited from AppTestBase. Each test builds its activities, clicks their views, then
 * checks the next started intent, the latest dialog or toast, or what the server object recorded.
 * Results that depend on server replies are awaited with waitFor. Tasks posted to the main thread
 * are run with the main looper's idle or idleFor. Static settings that a test changes, such as the
 * server's version code and AppConfig URLs, are set back afterwards so later tests see the
 * defaults.
 */
package com.prideno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.network.request.HttpHelper;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import model.AppConfig;
import model.GlobalApplication;
import model.PreferenceStore;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen and its menus, information screens, feedback, earn, invite and complaints. */
public class HomeJobsTest extends AppTestBase {

	/**
	 * Takes the next intent the application started off Robolectric's queue; each call consumes
	 * one intent, so a test reads it exactly once per navigation it expects.
	 */
	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String opened(Intent intent) {
		// Explicit intents are compared by their target class and implicit ones, such as browser
		// or store links, by their data URI, so one map can hold both kinds of expected value.
		return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
	}

	@Test
	public void aGuestsMenusAskForALogin() throws Exception {
		// setup() runs create, start and resume, so the drawers and their lists are already built
		// when the test looks them up.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView left = (ListView) home.findViewById(R.id.left_drawer1);
		// Opening the left drawer as a guest puts "Hi, Guest!" in its header row, because nobody
		// is logged in.
		home.findViewById(R.id.leftMenuLayout).performClick();
		assertEquals("Hi, Guest!", rows(left).get(0));
		tapRow(left, "My Account");
		assertEquals(LoginActivity.class.getName(), opened(nextStarted()));
		// The tapped label is stored in GlobalApplication.rechargeType before the login screen
		// opens, and the test checks it there.
		assertEquals("My Account", GlobalApplication.getInstance().rechargeType);
		// Unlike My Account, the About row needs no login and opens its screen directly, even for
		// a guest.
		tapRow(left, "About PrideNo");
		assertEquals(AboutPrideno.class.getName(), opened(nextStarted()));

		ListView right = (ListView) home.findViewById(R.id.right_drawer1);
		home.findViewById(R.id.rightMenuLayout).performClick();
		// The right menu's Refer row also needs a login, so a guest is sent to the login screen.
		tapRow(right, "Refer");
		assertEquals(LoginActivity.class.getName(), opened(nextStarted()));
	}

	@Test
	public void aUsersMenusOpenWhatTheyName() throws Exception {
		// The server holds a balance of 75, which the home screen shows as "75.00" once its reply
		// arrives; the wait makes sure the logged-in state has loaded before the menus are
		// checked.
		server.addUser("uday@example.com", "Uday", "9820000060", "pass123", true, 75);
		loggedIn("uday@example.com", "Uday", "9820000060", true);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView wallet = (TextView) home.findViewById(R.id.txtWalletAmount);
		waitFor(() -> "75.00".equals(wallet.getText().toString()));

		// A LinkedHashMap keeps the rows in insertion order, so every tap is followed at once by
		// the nextStarted call that reads the intent it started.
		Map<String, String> left = new LinkedHashMap<String, String>();
		left.put("My Account", MyAccount.class.getName());
		left.put("Add Money", AddMoney.class.getName());
		left.put("Express Recharge", ExpressRechargeActivity.class.getName());
		left.put("My Recharge History", TransactionHistory.class.getName());
		left.put("Settings", SettingsActivity.class.getName());
		ListView leftList = (ListView) home.findViewById(R.id.left_drawer1);
		// The left menu is rebuilt after login, so its header row now shows the user's email
		// instead of the guest greeting.
		home.setupLeftMenu();
		assertEquals("Hi, uday@example.com", rows(leftList).get(0));
		for (Map.Entry<String, String> item : left.entrySet()) {
			tapRow(leftList, item.getKey());
			assertEquals(item.getValue(), opened(nextStarted()));
		}

		Map<String, String> right = new LinkedHashMap<String, String>();
		right.put("Complaint", ComplaintsActivity.class.getName());
		right.put("Feedback", Feedback.class.getName());
		right.put("Help", HelpActivity.class.getName());
		right.put("Follow Us", FollowUsActivity.class.getName());
		right.put("Earn", ReportEarnActivity.class.getName());
		right.put("Refer", InviteActivity.class.getName());
		// These last two entries expect a URL rather than a class, which opened() reads from the
		// intent's data string.
		right.put(AppConfig.businessAppLabel, "https://play.google.com/store/apps/details?id=com.prideno.biz.app");
		right.put(AppConfig.websiteHost, "http://rechargehub.example");
		ListView rightList = (ListView) home.findViewById(R.id.right_drawer1);
		home.setupRightMenu();
		for (Map.Entry<String, String> item : right.entrySet()) {
			tapRow(rightList, item.getKey());
			assertEquals(item.getValue(), opened(nextStarted()));
		}
	}

	@Test
	public void aNewerVersionIsOfferedAndTheSameOneIsNot() throws Exception {
		// The first screen sees the server's default version code, which the finally block below
		// restores to 1.
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> true);
		// The sleep and the idle give any version check started during setup time to reply and
		// post its dialog, so the null check below is meaningful.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// With the server reporting version code 2, an "Update Available" dialog is expected, and
		// its positive button opens the app's market page.
		server.setVersionCode(2);
		try {
			MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Update Available", shadowOf(update).getTitle().toString());
			update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("market://details?id=com.prideno.app", nextStarted().getDataString());
		} finally {
			// Resetting in finally keeps the later tests free of the update dialog even when an
			// assertion above fails.
			server.setVersionCode(1);
		}
	}

	@Test
	public void welcomeThenRateAfterAReferredSignUp() throws Exception {
		server.addUser("vani@example.com", "Vani Iyer", "9820000061", "pass123", true, 25);
		loggedIn("vani@example.com", "Vani Iyer", "9820000061", true);
		// Both flags are set before the activity is created, so the home screen sees a first visit
		// after a referred sign-up.
		GlobalApplication.getInstance().isFirstTime = true;
		GlobalApplication.getInstance().isReferred = true;
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView wallet = (TextView) home.findViewById(R.id.txtWalletAmount);
		waitFor(() -> "25.00".equals(wallet.getText().toString()));
		// Advancing the main looper three seconds runs the delayed task that shows the welcome
		// dialog; its text starts with a greeting built from the user's first name.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Dialog welcome = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) welcome.findViewById(R.id.matters)).getText().toString().startsWith("Dear Vani,"));
		// Dismissing the welcome dialog leads straight to the rate-the-app dialog, with no looper
		// idle needed in between.
		welcome.findViewById(R.id.lets_go).performClick();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.rate_app_title), shadowOf(rate).getTitle().toString());
	}

	/** Lets a drawer's slide run to its end, as the frames that draw it would. */
	private static void settle(DrawerLayout drawers) {
		// Robolectric draws no frames, so the slide is finished by hand: idleFor runs the posted
		// callbacks and computeScroll moves the drawer to its end position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		drawers.computeScroll();
		// Any callbacks the drawer posted while settling run here, so isDrawerOpen reports the
		// final state.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void backKeyOffersTheBusinessAppOnceThenAsksToExit() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		DrawerLayout drawers = (DrawerLayout) home.findViewById(R.id.drawer_layout);
		home.findViewById(R.id.rightMenuLayout).performClick();
		settle(drawers);
		assertTrue(drawers.isDrawerOpen(Gravity.END));
		// While a drawer is open, the back key closes it; no dialog appears yet.
		home.onBackPressed();
		settle(drawers);
		assertFalse(drawers.isDrawerOpen(Gravity.END));

		// With the drawers closed, the first back press offers the business app, and its negative
		// button opens that app's store page.
		home.onBackPressed();
		AlertDialog promo = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(promo).getMessage().toString().startsWith("Try our new App"));
		promo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("https://play.google.com/store/apps/details?id=com.prideno.biz.app", nextStarted().getDataString());

		// Once the offer has been shown, the next back press asks whether to exit, and confirming
		// finishes the activity.
		home.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure want to exit ?", shadowOf(exit).getMessage().toString());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
	}

	@Test
	public void informationScreens() throws Exception {
		// Without extras the help screen loads the help page; with a "tc" extra it loads the terms
		// page and shows that extra's text as its title.
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertEquals("http://app.example/index.php/helpPage", shadowOf((WebView) help.findViewById(R.id.helpWebView)).getLastLoadedUrl());
		HelpActivity terms = Robolectric.buildActivity(HelpActivity.class,
				new Intent().putExtra("tc", "Terms and Conditions")).setup().get();
		assertEquals("https://app.example/index.php/terms", shadowOf((WebView) terms.findViewById(R.id.helpWebView)).getLastLoadedUrl());
		assertEquals("Terms and Conditions", ((TextView) terms.findViewById(R.id.titleLabel)).getText().toString());

		AboutPrideno about = Robolectric.buildActivity(AboutPrideno.class).setup().get();
		assertEquals("About PrideNo", ((TextView) about.findViewById(R.id.titleLabel)).getText().toString());
		// The link in the About screen opens the vendor site as a plain view intent.
		about.findViewById(R.id.trancisUrl).performClick();
		assertEquals("http://vendor.example", nextStarted().getDataString());

		FollowUsActivity follow = Robolectric.buildActivity(FollowUsActivity.class).setup().get();
		// Each follow button opens the URL held in the matching AppConfig field, so the test
		// compares against those fields and not against literals.
		follow.findViewById(R.id.follow_facebook).performClick();
		assertEquals(AppConfig.facebookUrl, nextStarted().getDataString());
		follow.findViewById(R.id.follow_google).performClick();
		assertEquals(AppConfig.googlePlusUrl, nextStarted().getDataString());
		follow.findViewById(R.id.follow_twitter).performClick();
		assertEquals(AppConfig.twitterUrl, nextStarted().getDataString());
	}

	@Test
	public void feedbackIsSent() throws Exception {
		server.addUser("wren@example.com", "Wren", "9820000062", "pass123", true, 0);
		loggedIn("wren@example.com", "Wren", "9820000062", true);
		Feedback feedback = Robolectric.buildActivity(Feedback.class).setup().get();
		// An empty feedback sets an error on the field and sends nothing, so the server records no
		// entry.
		feedback.findViewById(R.id.btnFeedback).performClick();
		assertEquals("Please Write Somthing", ((EditText) feedback.findViewById(R.id.txtFeedback)).getError().toString());
		((EditText) feedback.findViewById(R.id.txtFeedback)).setText("Quick and easy");
		feedback.findViewById(R.id.btnFeedback).performClick();
		// The server records feedback as "email: text". The wait also requires the thank-you
		// dialog, because it appears only after the reply.
		waitFor(() -> server.feedback().toString().contains("wren@example.com: Quick and easy")
				&& ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.rechareged_body) != null);
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.rechareged_body)).getText().toString()
				.contains("Thank you for provide us your valuable feedback"));
	}

	@Test
	public void reportAProblemAndRedeemAPromoCode() throws Exception {
		server.addUser("xavi@example.com", "Xavi", "9820000063", "pass123", true, 10);
		loggedIn("xavi@example.com", "Xavi", "9820000063", true);
		ReportEarnActivity earn = Robolectric.buildActivity(ReportEarnActivity.class).setup().get();
		// As with feedback, an empty report only sets an error on the field.
		earn.findViewById(R.id.btnReport).performClick();
		assertEquals("Please Write your Report", ((EditText) earn.findViewById(R.id.txtReport)).getError().toString());
		((EditText) earn.findViewById(R.id.txtReport)).setText("The plan list is slow");
		earn.findViewById(R.id.btnReport).performClick();
		// The exact line recorded by the server is checked, including its bracketed suffix.
		waitFor(() -> server.feedback().contains("xavi@example.com: The plan list is slow [-1]"));

		// The promo code field is validated the same way: an empty code gives an error, and an
		// unknown code gives an "Invalid promo code" toast.
		earn.findViewById(R.id.redeemnoBtn).performClick();
		assertEquals("Enter promo code", ((EditText) earn.findViewById(R.id.enterPromoCodeTxt)).getError().toString());
		((EditText) earn.findViewById(R.id.enterPromoCodeTxt)).setText("NOSUCH");
		earn.findViewById(R.id.redeemnoBtn).performClick();
		waitFor(() -> "Invalid promo code".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) earn.findViewById(R.id.enterPromoCodeTxt)).setText("WELCOME50");
		earn.findViewById(R.id.redeemnoBtn).performClick();
		// The starting balance of 10 plus the 50 credited gives 60, both at the server and in the
		// stored wallet, where it is formatted as "60.00".
		waitFor(() -> "Rs. 50.00 added to your wallet".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Double.valueOf(60), server.balance("xavi@example.com"));
		assertEquals("60.00", new PreferenceStore(earn).getWallet());

		// With the mobile number marked unverified, redeem goes to the number screen instead of
		// calling the server.
		new PreferenceStore(earn).setMobileVerified(false);
		earn.findViewById(R.id.redeemnoBtn).performClick();
		assertEquals(AskMobileNumberActivity.class.getName(), opened(nextStarted()));
	}

	@Test
	public void inviteSharesTheReferralLink() throws Exception {
		server.addUser("yuki@example.com", "Yuki", "9820000064", "pass123", true, 0);
		loggedIn("yuki@example.com", "Yuki", "9820000064", true);
		InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
		// The screen fetches the user's invite URL and stores it. The test waits for that before
		// looking at the button.
		waitFor(() -> new PreferenceStore(invite).getUserInviteUrl().length() > 0);
		// Advancing the main looper eleven seconds runs the delayed tasks the screen posted, so
		// visibility and the reward text are checked after them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		View button = invite.findViewById(R.id.inviteBtn);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals("Rs. 50.00", ((TextView) invite.findViewById(R.id.your_get_value)).getText().toString());
		button.performClick();
		// Sharing starts a chooser. The real share intent is in its EXTRA_INTENT and must be an
		// ACTION_SEND whose text contains the stored invite URL.
		Intent chooser = nextStarted();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(new PreferenceStore(invite).getUserInviteUrl()));
	}

	@Test
	public void complaintsAreRegisteredListedCheckedAndDeleted() throws Exception {
		server.addUser("zara@example.com", "Zara", "9820000065", "pass123", true, 100);
		loggedIn("zara@example.com", "Zara", "9820000065", true);
		// A recharge is posted straight to the recharge service, so the account screen should list
		// two transactions. The first one's recordId is the one the complaint must refer to.
		HttpHelper.httpPost(AppConfig.rechargeServiceUrl, Arrays.<NameValuePair>asList(
				new BasicNameValuePair("email", "zara@example.com"), new BasicNameValuePair("phone", "9820040040"),
				new BasicNameValuePair("operator_name", "Airtel"), new BasicNameValuePair("amount", "40"),
				new BasicNameValuePair("operator_type", "Prepaid"), new BasicNameValuePair("debit", "40"),
				new BasicNameValuePair("user_transaction_id", "TZ1")));
		MyAccount account = Robolectric.buildActivity(MyAccount.class).setup().get();
		waitFor(() -> GlobalApplication.transactions.size() == 2);
		ListView statement = (ListView) account.findViewById(R.id.accountListView);
		String reported = GlobalApplication.transactions.get(0).recordId;
		// Tapping the first statement row opens its detail dialog. That dialog's report button
		// starts the complaints screen, which is built from that same intent so it carries the
		// transaction.
		statement.performItemClick(statement.getAdapter().getView(0, null, statement), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.myAccReportDisputre).performClick();
		ComplaintsActivity complaints = Robolectric.buildActivity(ComplaintsActivity.class, nextStarted()).setup().get();
		((EditText) complaints.findViewById(R.id.txtComplaintsWrite)).setText("Recharge not received");
		complaints.findViewById(R.id.complaintBtnPost).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rechareged_body) != null
				&& ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.rechareged_body)).getText().toString()
						.contains("your complaint number is "));

		// A second complaints screen, built without extras, shows the user's list when its
		// complaints tab is clicked.
		ComplaintsActivity list = Robolectric.buildActivity(ComplaintsActivity.class).setup().get();
		list.findViewById(R.id.userComplaints).performClick();
		ListView rows = (ListView) list.findViewById(R.id.myComplaintsList);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("9820040040", ((TextView) row.findViewById(R.id.compalintMobileNo)).getText().toString());
		assertEquals("processing", ((TextView) row.findViewById(R.id.tv_complain_status)).getText().toString());
		assertEquals(reported, ((TextView) row.findViewById(R.id.compalintTID)).getText().toString());
		// The complaint URL is pointed at UNREACHABLE, so checking the status should fail with the
		// server-response toast. Afterwards the URL is put back, and the same click should show
		// the pending status.
		String complaintUrl = AppConfig.complaintUrl;
		AppConfig.complaintUrl = UNREACHABLE + "complaint.php?";
		row.findViewById(R.id.tv_check_status).performClick();
		waitFor(() -> list.getString(R.string.UNACCEPTED_SERVER_RESPONSE).equals(ShadowToast.getTextOfLatestToast()));
		AppConfig.complaintUrl = complaintUrl;
		row.findViewById(R.id.tv_check_status).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("pending status"));

		// Tapping the row opens its detail dialog with the complaint text. Deleting it from there
		// empties GlobalApplication.complaints once the success toast appears.
		rows.performItemClick(row, 0, 0);
		Dialog detail = ShadowDialog.getLatestDialog();
		assertEquals("Recharge not received", ((TextView) detail.findViewById(R.id.complaintDialogTxtDescription1)).getText().toString());
		detail.findViewById(R.id.complaintDialogDelete1).performClick();
		waitFor(() -> list.getString(R.string.COMPLAINT_DELETE_SUCCESS).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, GlobalApplication.complaints.size());
	}

	@Test
	public void aNewComplaintAboutAWalletTopUpAndAnotherOneAreListed() throws Exception {
		server.addUser("yuvi@example.com", "Yuvi", "9820000066", "pass123", true, 100);
		loggedIn("yuvi@example.com", "Yuvi", "9820000066", true);
		ComplaintsActivity complaints = Robolectric.buildActivity(ComplaintsActivity.class).setup().get();
		View post = complaints.findViewById(R.id.complaintBtnPost);
		// The post button stays hidden until a complaint type, and where needed a record, has been
		// chosen.
		assertFalse(post.isShown());
		complaints.findViewById(R.id.userNewComplaint).performClick();
		Spinner type = (Spinner) complaints.findViewById(R.id.txtTypeOfComplaints);
		// Choosing the type at position 2 opens a list dialog of records; picking the first one
		// fills in "Money Added" and shows the post button.
		type.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("Money Added", ((TextView) complaints.findViewById(R.id.txtRechargeIDsDisplay)).getText().toString());
		assertTrue(post.isShown());
		((EditText) complaints.findViewById(R.id.txtComplaintsWrite)).setText("Top-up not credited");
		post.performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rechareged_body) != null);

		// The type at position 3 needs no record, so the record row is hidden and the server's
		// reply names the Others issue.
		type.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(complaints.findViewById(R.id.layoutRechargeSelected).isShown());
		((EditText) complaints.findViewById(R.id.txtComplaintsWrite)).setText("The app is slow");
		String complaintUrl = AppConfig.complaintUrl;
		// With the complaint URL unreachable the post fails with the server-response toast. The
		// progress dialog must be dismissed, not left on screen; then the URL is restored and the
		// post is repeated.
		AppConfig.complaintUrl = UNREACHABLE + "complaint.php?";
		post.performClick();
		waitFor(() -> complaints.getString(R.string.UNACCEPTED_SERVER_RESPONSE).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		AppConfig.complaintUrl = complaintUrl;
		post.performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rechareged_body) != null
				&& ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.rechareged_body)).getText().toString()
						.contains("registered for Others issue"));

		complaints.findViewById(R.id.userComplaints).performClick();
		ListView rows = (ListView) complaints.findViewById(R.id.myComplaintsList);
		// Both complaints are listed. The one posted last appears in the second row, and the first
		// row's type column is checked against the stored value.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		assertEquals("The app is slow",
				((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.compalintText)).getText().toString());
		assertEquals("1", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.compalintType)).getText().toString());
	}
}
