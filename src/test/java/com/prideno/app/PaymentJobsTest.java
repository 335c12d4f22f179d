/*
 * Tests adding money to the wallet, from the amount screen through the payment-method screen to
 * the gateway screen, and also saved cards and card verification. paymentFor logs a user in, waits
 * for the monthly limit, enters an amount and builds PaymentMode from the intent that AddMoney
 * started. debitCard and payByDebitCard fill in and submit the debit form, then build
 * GateWayIntegration from its intent. browse stands in for the WebView: it fetches the page the
 * gateway asked for with HttpHelper and reports the redirect target through onPageFinished. Tests
 * that change AppConfig URLs or server.setPaymentsSucceed set them back so later tests see the
 * defaults.
 */
package com.prideno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.network.request.HttpHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.AppConfig;
import model.GlobalApplication;
import model.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding money through the payment gateway, saved cards and card verification. */
public class PaymentJobsTest extends AppTestBase {

	/**
	 * The cast assumes the view with this id is an EditText; any other view type throws
	 * ClassCastException.
	 */
	private static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The money screen of a user with a balance, as AddMoney reaches PaymentMode. */
	private static PaymentMode paymentFor(String email, String amount) throws Exception {
		// Every caller gets the same name and phone; only the email, and so the server account,
		// differs.
		loggedIn(email, "Ajay Kumar", "9820000040", true);
		// The stored wallet is copied into GlobalApplication before AddMoney opens, so that screen
		// starts with the balance the preferences hold.
		GlobalApplication.getInstance().walletBalance = new PreferenceStore(RuntimeEnvironment.getApplication()).getWallet();
		AddMoney add = Robolectric.buildActivity(AddMoney.class).setup().get();
		// The amount is entered only after the monthly limit has arrived in GlobalApplication,
		// which makes it greater than zero.
		waitFor(() -> GlobalApplication.getInstance().walletLimit > 0);
		set(add, R.id.txtAddMoney, amount);
		add.findViewById(R.id.btnAddNow).performClick();
		Intent pay = nextStarted();
		assertEquals(PaymentMode.class.getName(), pay.getComponent().getClassName());
		return Robolectric.buildActivity(PaymentMode.class, pay).setup().get();
	}

	/** Types a card into the debit card form, which is open while the user has no saved card. */
	private static void debitCard(PaymentMode pay, String number, String month) {
		set(pay, R.id.debitCardNumber, number);
		set(pay, R.id.debitHolderName, "Ajay Kumar");
		set(pay, R.id.debitCardExpMonth, month);
		set(pay, R.id.debitCardExpYear, "2030");
		set(pay, R.id.debitCardCvvNo, "123");
	}

	/** Pays with a debit card and opens the gateway screen that PaymentMode starts. */
	private static GateWayIntegration payByDebitCard(PaymentMode pay) {
		// "12" with the fixed year 2030 is a valid expiry, so the form goes straight to the
		// gateway.
		debitCard(pay, "4111111111111111", "12");
		pay.findViewById(R.id.gatewayDebitPayNow).performClick();
		Intent gateway = nextStarted();
		return Robolectric.buildActivity(GateWayIntegration.class, gateway).setup().get();
	}

	/** Acts as the WebView: loads the page the app asked for, follows it to its result page and tells the app. */
	private static void browse(GateWayIntegration gateway) throws Exception {
		WebView web = (WebView) gateway.findViewById(R.id.webView);
		// The URL the gateway screen loaded is fetched for real, so the page comes from the test
		// server and not from a browser.
		String page = HttpHelper.httpGet(shadowOf(web).getLastLoadedUrl());
		Matcher next = Pattern.compile("url=([^\"]+)\"").matcher(page);
		assertTrue(next.find());
		// Calling the shadow's client tells the screen that the page finished at that address,
		// without loading it.
		shadowOf(web).getWebViewClient().onPageFinished(web, next.group(1));
	}

	@Test
	public void addMoneyChecksTheAmountAndTheUser() throws Exception {
		// A guest with no amount gets an error on the field. With an amount entered, the guest is
		// sent to log in instead of to payment.
		AddMoney guest = Robolectric.buildActivity(AddMoney.class).setup().get();
		guest.findViewById(R.id.btnAddNow).performClick();
		assertEquals("Enter an Amount", ((EditText) guest.findViewById(R.id.txtAddMoney)).getError().toString());
		set(guest, R.id.txtAddMoney, "100");
		guest.findViewById(R.id.btnAddNow).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		// A user whose mobile number is not verified gets a dialog. Its positive button goes to
		// the number screen and records "make_payment" as the recharge type.
		server.addUser("bela@example.com", "Bela", "", "pass123", false, 0);
		loggedIn("bela@example.com", "Bela", "", false);
		AddMoney unverified = Robolectric.buildActivity(AddMoney.class).setup().get();
		set(unverified, R.id.txtAddMoney, "100");
		unverified.findViewById(R.id.btnAddNow).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AskMobileNumberActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("make_payment", GlobalApplication.getInstance().rechargeType);
	}

	@Test
	public void paymentModeChecksTheCardAndShowsTheWalletLimit() throws Exception {
		server.addUser("chet@example.com", "Chet", "9820000041", "pass123", true, 0);
		PaymentMode pay = paymentFor("chet@example.com", "500");
		// The amount of 500 is shown with two decimals. The limit line shows the used and total
		// amounts as whole rupees.
		assertEquals("Transfer Rs. 500.00 to wallet", ((TextView) pay.findViewById(R.id.amount_transfer)).getText().toString());
		assertEquals("Rs. 0 of your Rs. 10000 monthly limit used", ((TextView) pay.findViewById(R.id.tv_limit_info)).getText().toString());

		// Month 13 fails the expiry check before the card number is even looked at.
		debitCard(pay, "4111111111111112", "13");
		pay.findViewById(R.id.gatewayDebitPayNow).performClick();
		assertEquals("Invalid Expiry Month", ((EditText) pay.findViewById(R.id.debitCardExpMonth)).getError().toString());
		pay.findViewById(R.id.debitDatPicker).performClick();
		android.app.DatePickerDialog expiry = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 6 in 2031 fills the fields with "07" and
		// "2031".
		expiry.updateDate(2031, 6, 1);
		expiry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("07", ((EditText) pay.findViewById(R.id.debitCardExpMonth)).getText().toString());
		assertEquals("2031", ((EditText) pay.findViewById(R.id.debitCardExpYear)).getText().toString());
		// With a valid expiry, the number ending in 2 is refused with the card-type toast. The
		// 13-digit number that follows is accepted and sent as cnum in the gateway URL.
		pay.findViewById(R.id.gatewayDebitPayNow).performClick();
		assertEquals("Please Check Card Type not matching with your card no", ShadowToast.getTextOfLatestToast());
		set(pay, R.id.debitCardNumber, "4222222222222");
		pay.findViewById(R.id.gatewayDebitPayNow).performClick();
		assertTrue("a valid 13-digit card is taken", nextStarted().getStringExtra("url").contains("&cnum=4222222222222&"));

		// Net banking with no bank chosen gives a toast. Choosing spinner position 8 sends
		// ctype=NB and that bank's name in the gateway URL.
		pay.findViewById(R.id.btnNetbanking).performClick();
		pay.findViewById(R.id.bt_pay_net_banking).performClick();
		assertEquals("Please select a Bank", ShadowToast.getTextOfLatestToast());
		((Spinner) pay.findViewById(R.id.select_internet_bank)).setSelection(8);
		pay.findViewById(R.id.bt_pay_net_banking).performClick();
		Intent gateway = nextStarted();
		assertEquals(GateWayIntegration.class.getName(), gateway.getComponent().getClassName());
		assertTrue(gateway.getStringExtra("url").contains("&ctype=NB&cname=HDFC Bank"));
	}

	@Test
	public void anUnpaidPaymentShowsRetryThenFailure() throws Exception {
		server.addUser("dina@example.com", "Dina", "9820000042", "pass123", true, 0);
		// The server does not mark payments as paid here, so the first pass shows the retry
		// button. The second pass ends on "Sorry", and the balance stays 0.
		GateWayIntegration gateway = payByDebitCard(paymentFor("dina@example.com", "200"));
		browse(gateway);
		waitFor(() -> gateway.findViewById(R.id.retry).getVisibility() == View.VISIBLE);
		gateway.findViewById(R.id.retry).performClick();
		browse(gateway);
		TextView head = (TextView) gateway.findViewById(R.id.rechargeHead);
		waitFor(() -> "Sorry".equals(head.getText().toString()));
		assertEquals(Double.valueOf(0), server.balance("dina@example.com"));

		// Back on the gateway screen asks before abandoning the transaction.
		gateway.onBackPressed();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to cancel this transaction and go back?", shadowOf(confirm).getMessage().toString());

		// A result that can't be had shows no earlier payment's result.
		String baseUrl = AppConfig.baseUrl;
		// With baseUrl unreachable, the success page's result cannot be fetched. The screen must
		// finish instead of showing a result from an earlier payment; then the URL is restored.
		AppConfig.baseUrl = UNREACHABLE;
		GateWayIntegration unreachable = Robolectric.buildActivity(GateWayIntegration.class, gateway.getIntent()).setup().get();
		resultPage(unreachable, "AppSuccess.php");
		waitFor(() -> unreachable.isFinishing());
		AppConfig.baseUrl = baseUrl;
		// A card gateway's result page with no payment details ends the screen too.
		loggedIn("fara@example.com", "Fara", "9820000039", true);
		GateWayIntegration none = Robolectric.buildActivity(GateWayIntegration.class, gateway.getIntent()).setup().get();
		resultPage(none, "ccav_success.php");
		waitFor(() -> none.isFinishing());
		assertEquals("Something went wrong\nPlease check status in my account", ShadowToast.getTextOfLatestToast());
	}

	/** The gateway's web view has finished loading its result page. */
	private static void resultPage(GateWayIntegration gateway, String page) {
		WebView web = (WebView) gateway.findViewById(R.id.webView);
		// Only the page name varies; nothing is fetched, so the screen reacts only to the address
		// it is told it finished at.
		shadowOf(web).getWebViewClient().onPageFinished(web, "https://pay.example/" + page);
	}

	@Test
	public void paidMoneyLetsTheWaitingRechargeGoOn() throws Exception {
		server.addUser("esha2@example.com", "Esha", "9820000043", "pass123", true, 20);
		loggedIn("esha2@example.com", "Esha", "9820000043", true);
		// These fields describe a recharge of 100 waiting for money while the wallet holds 20.
		// PaymentMode is built without an intent and reads them from GlobalApplication.
		GlobalApplication app = GlobalApplication.getInstance();
		app.walletBalance = "20.00";
		app.rechargeAmount = "100";
		app.payableAmount = "100.00";
		app.rechargeNumber = "9820012349";
		app.rechargeType = AppConfig.prepaidLabel;
		app.circle = "Mumbai";
		app.operatorName = "Vodafone";
		app.addMoneyAmount = "100";
		PaymentMode pay = Robolectric.buildActivity(PaymentMode.class).setup().get();
		// Payments succeed only inside this try; the finally block turns that off again for the
		// other tests.
		server.setPaymentsSucceed(true);
		try {
			GateWayIntegration gateway = payByDebitCard(pay);
			browse(gateway);
			TextView head = (TextView) gateway.findViewById(R.id.rechargeHead);
			waitFor(() -> "Congratulation".equals(head.getText().toString()));
		} finally {
			server.setPaymentsSucceed(false);
		}
		// The balance of 20 plus the 100 paid gives 120.
		assertEquals(Double.valueOf(120), server.balance("esha2@example.com"));
		AlertDialog added = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Money successfully added to Wallet", shadowOf(added).getMessage().toString());
		// Confirming the money-added dialog lets the waiting recharge go on. It spends 100 of the
		// 120, so the wait ends when the server shows 20 again and the recharge dialog has
		// appeared.
		added.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rechareged_body) != null
				&& server.balance("esha2@example.com") == 20);
	}

	/** Saves a debit card at the server, as PaymentMode's "save card" does. */
	private static JSONObject saveCard(String email, String number, String holder, String month, String category)
			throws Exception {
		// Posts the card fields with the email to the cards URL and returns the parsed reply.
		// Posting only email_id to the same URL lists the cards, as the wait in
		// savedCardsListAndRemove does.
		return new JSONObject(HttpHelper.httpPost(AppConfig.getCardsUrl, java.util.Arrays.<org.apache.http.NameValuePair>asList(
				new org.apache.http.message.BasicNameValuePair("card_no", number),
				new org.apache.http.message.BasicNameValuePair("card_holder", holder),
				new org.apache.http.message.BasicNameValuePair("card_month", month),
				new org.apache.http.message.BasicNameValuePair("card_year", "2030"),
				new org.apache.http.message.BasicNameValuePair("card_type", "Debit Card"),
				new org.apache.http.message.BasicNameValuePair("card_category", category),
				new org.apache.http.message.BasicNameValuePair("email_id", email))));
	}

	@Test
	public void savedCardsListAndRemove() throws Exception {
		server.addUser("fiza@example.com", "Fiza", "9820000044", "pass123", true, 0);
		loggedIn("fiza@example.com", "Fiza", "9820000044", true);
		JSONObject saved = saveCard("fiza@example.com", "4111111111111111", "FIZA", "12", "Visa Card");
		assertEquals("1", saved.getString("status"));

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.userSaveCard).performClick();
		// Settings fetches the cards before it starts the list. peekNextStartedActivity leaves the
		// intent in the queue, so the next line can still take it.
		waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
		ShowSavedCards cards = Robolectric.buildActivity(ShowSavedCards.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		ListView list = (ListView) cards.findViewById(R.id.cardListView);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("FIZA", ((TextView) row.findViewById(R.id.CardNameShow)).getText().toString());
		// A card saved without verification offers "Verify Now" in its row.
		assertEquals("Verify Now", ((TextView) row.findViewById(R.id.tv_verify_card)).getText().toString());
		row.findViewById(R.id.CardRemoveBtn).performClick();
		// Remove empties the local list at once. The deletion at the server is awaited separately,
		// by listing the user's cards again.
		assertEquals(0, GlobalApplication.cards.size());
		waitFor(() -> new JSONObject(HttpHelper.httpPost(AppConfig.getCardsUrl, java.util.Arrays.<org.apache.http.NameValuePair>asList(
				new org.apache.http.message.BasicNameValuePair("email_id", "fiza@example.com")))).getJSONArray("your_card").length() == 0);
	}

	@Test
	public void verifyingACardUploadsBothPhotos() throws Exception {
		server.addUser("gopi@example.com", "Gopi", "9820000045", "pass123", true, 0);
		loggedIn("gopi@example.com", "Gopi", "9820000045", true);
		Intent intent = new Intent().putExtra("card_number", "4111111111111111").putExtra("card_month", "12")
				.putExtra("card_exp", "2030").putExtra("card_holder", "GOPI").putExtra("card_type", "Debit Card")
				.putExtra("card_category", "Visa Card");
		// The phone's camera app.
		android.content.pm.ResolveInfo cameraApp = new android.content.pm.ResolveInfo();
		cameraApp.activityInfo = new android.content.pm.ActivityInfo();
		cameraApp.activityInfo.packageName = "com.android.camera";
		cameraApp.activityInfo.name = "com.android.camera.Camera";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent("android.media.action.IMAGE_CAPTURE"), cameraApp);
		VerifyCardActivity verify = Robolectric.buildActivity(VerifyCardActivity.class, intent).setup().get();
		Bitmap photo = Bitmap.createBitmap(20, 12, Bitmap.Config.ARGB_8888);
		verify.findViewById(R.id.iv_click_card_img).performClick();
		Intent camera = shadowOf(verify).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// A result with no data carries no photo, so the remove icon stays hidden. The card and ID
		// photos are then given as bitmaps in the "data" extra.
		shadowOf(verify).receiveResult(camera, Activity.RESULT_OK, null); // a camera app that gives nothing back
		assertEquals(View.GONE, verify.findViewById(R.id.iv_remove_card).getVisibility());
		verify.findViewById(R.id.iv_click_card_img).performClick();
		camera = shadowOf(verify).getNextStartedActivityForResult().intent;
		shadowOf(verify).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		verify.findViewById(R.id.iv_click_id_img).performClick();
		camera = shadowOf(verify).getNextStartedActivityForResult().intent;
		shadowOf(verify).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// Submitting uploads both photos. The screen then finishes and shows a toast with the
		// request id.
		verify.findViewById(R.id.submit_uploads).performClick();
		waitFor(() -> verify.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your documents are uploaded for verification. Your Request id is "));
	}

	@Test
	public void aCardsVerificationStatusLeadsWhereItSays() throws Exception {
		loggedIn("hema@example.com", "Hema", "9820000046", true);
		JSONArray rows = new JSONArray();
		// Statuses "0" to "3" each get a row. The fifth card has status "1" and an empty expiry
		// month.
		for (String card : new String[] {"0", "1", "2", "3", "4"}) {
			boolean last = card.equals("4"); // a verified card with no expiry
			rows.put(new JSONObject().put("card_no", "411111111111111" + card).put("card_holder", "HEMA")
					.put("card_month", last ? "" : "12").put("card_year", "2030").put("card_type", "Debit Card")
					.put("card_category", "Visa Card").put("id", "c" + card).put("card_img", "card_" + card + ".jpg")
					.put("id_proof", "id_" + card + ".jpg").put("status", last ? "1" : card));
		}
		GlobalApplication.parseCards(rows);
		ShowSavedCards cards = Robolectric.buildActivity(ShowSavedCards.class).setup().get();
		ListView list = (ListView) cards.findViewById(R.id.cardListView);

		// In this test the status-"0" row opens verification and the status-"2" row shows the
		// rejected message. Rows 1 and 3 open a dialog with the uploaded card image.
		list.getAdapter().getView(0, null, list).findViewById(R.id.tv_verify_card).performClick();
		assertEquals(VerifyCardActivity.class.getName(), nextStarted().getComponent().getClassName());

		list.getAdapter().getView(2, null, list).findViewById(R.id.tv_verify_card).performClick();
		assertEquals("This card has been rejected on basis of given data",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		for (int row : new int[] {1, 3}) {
			// The dialog record is cleared before each click, so the wait can only be met by the
			// dialog this row opens.
			ShadowDialog.reset();
			list.getAdapter().getView(row, null, list).findViewById(R.id.tv_verify_card).performClick();
			waitFor(() -> ShadowDialog.getLatestDialog() != null
					&& ShadowDialog.getLatestDialog().findViewById(R.id.uploaded_card_image) != null);
		}

		// Row 0 is built from the view that row 4 used, which has no expiry. Its expiry field must
		// be visible again, so a recycled row shows no leftover state from its earlier card.
		View reused = list.getAdapter().getView(0, list.getAdapter().getView(4, null, list), list);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.CardExpireShow).getVisibility());

		// The user leaves while the images load: no dialog opens on the closed screen.
		ShowSavedCards left = Robolectric.buildActivity(ShowSavedCards.class).setup().get();
		ListView leftList = (ListView) left.findViewById(R.id.cardListView);
		ShadowDialog.reset();
		leftList.getAdapter().getView(4, null, leftList).findViewById(R.id.tv_verify_card).performClick();
		// The screen is finished before its image loading completes. finishTasks runs what is
		// left, and no dialog may open afterwards.
		left.finish();
		finishTasks();
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void aReusedSavedCardRowShowsOnlyItsOwnCardsStatus() throws Exception {
		server.addUser("kiki@example.com", "Kiki", "9820000038", "pass123", true, 0);
		PaymentMode pay = paymentFor("kiki@example.com", "300");
		JSONArray rows = new JSONArray();
		// One card with status "1" and one with an empty status. The second row is built from the
		// first row's view, so it must clear both the status text and the click listener.
		for (String status : new String[] {"1", ""}) {
			rows.put(new JSONObject().put("card_no", "4111111111111111").put("card_holder", "KIKI")
					.put("card_month", "12").put("card_year", "2030").put("card_type", "Debit Card")
					.put("card_category", "Visa Card").put("id", "k" + status).put("card_img", "")
					.put("id_proof", "").put("status", status));
		}
		GlobalApplication.cards.clear();
		GlobalApplication.parseCards(rows);
		ListView saved = (ListView) pay.findViewById(R.id.savedCardListView);
		View reused = saved.getAdapter().getView(1, saved.getAdapter().getView(0, null, saved), saved);
		TextView status = (TextView) reused.findViewById(R.id.tv_card_status);
		assertEquals("", status.getText().toString());
		assertFalse(status.hasOnClickListeners());
	}

	@Test
	public void settingsRowsOpenWhatTheyName() throws Exception {
		server.addUser("ira@example.com", "Ira", "9820000047", "pass123", true, 0);
		loggedIn("ira@example.com", "Ira", "9820000047", true);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.updatePhone).performClick();
		assertEquals(AskMobileNumberActivity.class.getName(), nextStarted().getComponent().getClassName());
		settings.findViewById(R.id.userChangePassword).performClick();
		assertEquals(RecoveryPasswordActivity.class.getName(), nextStarted().getComponent().getClassName());
		settings.findViewById(R.id.userUpdate).performClick();
		assertEquals("market://details?id=com.prideno.app", nextStarted().getDataString());
		String cardsUrl = AppConfig.getCardsUrl;
		// With the cards URL unreachable, the click must leave Settings open. Once the URL is
		// restored, a user with no cards gets the no-saved-card toast.
		AppConfig.getCardsUrl = UNREACHABLE + "getCards.php";
		settings.findViewById(R.id.userSaveCard).performClick();
		finishTasks();
		assertFalse(settings.isFinishing());
		AppConfig.getCardsUrl = cardsUrl;
		settings.findViewById(R.id.userSaveCard).performClick();
		waitFor(() -> "Sorry you have no saved card".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aSavedCardAWalletAndACashCard() throws Exception {
		server.addUser("jai@example.com", "Jai", "9820000048", "pass123", true, 0);
		PaymentMode first = paymentFor("jai@example.com", "300");
		debitCard(first, "4111111111111111", "12");
		((android.widget.CheckBox) first.findViewById(R.id.debitCardSaveDetials)).setChecked(true);
		first.findViewById(R.id.gatewayDebitPayNow).performClick();
		nextStarted();
		waitFor(() -> GlobalApplication.cards.size() == 1);
		// The delete link on the payment screen opens the saved-card list, where the new card
		// still offers "Verify Now".
		first.findViewById(R.id.tv_delete_saved_card).performClick();
		ShowSavedCards list = Robolectric.buildActivity(ShowSavedCards.class, nextStarted()).setup().get();
		ListView listed = (ListView) list.findViewById(R.id.cardListView);
		assertEquals("Verify Now", ((TextView) listed.getAdapter().getView(0, null, listed).findViewById(R.id.tv_verify_card)).getText().toString());
		saveCard("jai@example.com", "5555555555554444", "JAI", "11", "Master Card");

		PaymentMode pay = paymentFor("jai@example.com", "300");
		ListView saved = (ListView) pay.findViewById(R.id.savedCardListView);
		// Clicking the view with id 1 in the second row selects the Master card. The short idle
		// lets the row update, and its number is then shown masked to the last four digits.
		saved.getChildAt(1).findViewById(1).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		View row = saved.getChildAt(1);
		assertEquals("****4444", ((TextView) row.findViewById(R.id.paymentSavedCardNameNo)).getText().toString());
		// Paying with no CVV gives a toast. The CVV field is then focused and filled, and the
		// gateway URL must carry that card's type, number, expiry and CVV.
		pay.payFromSavedCard(null);
		assertEquals("Please input 3 digit cvv no.", ShadowToast.getTextOfLatestToast());
		EditText cvv = (EditText) row.findViewById(R.id.paymentCVVNo);
		cvv.setFocusableInTouchMode(true);
		cvv.requestFocus();
		cvv.setText("456");
		pay.payFromSavedCard(null);
		Intent gateway = nextStarted();
		assertTrue(gateway.getStringExtra("url").contains("&ctype=DC&cname=MAST&cnum=5555555555554444&expm=11&expy=2030&cvvnum=456"));

		// The wallet method checks for a selection the same way; position 1 in its spinner sends
		// ctype=WLT.
		pay.findViewById(R.id.bt_wallet).performClick();
		pay.findViewById(R.id.bt_pay_wallet).performClick();
		assertEquals("Please select a Wallet", ShadowToast.getTextOfLatestToast());
		((Spinner) pay.findViewById(R.id.select_wallet)).setSelection(1);
		pay.findViewById(R.id.bt_pay_wallet).performClick();
		assertTrue(nextStarted().getStringExtra("url").contains("&ctype=WLT&cname=PAYUW"));

		PaymentMode cash = paymentFor("jai@example.com", "300");
		// The cash card method works the same way on a fresh payment screen; position 1 sends
		// ctype=CASHC.
		cash.findViewById(R.id.bt_cash_card).performClick();
		cash.findViewById(R.id.bt_pay_cash_card).performClick();
		assertEquals("Please select a Cash Card", ShadowToast.getTextOfLatestToast());
		((Spinner) cash.findViewById(R.id.select_cash_card)).setSelection(1);
		cash.findViewById(R.id.bt_pay_cash_card).performClick();
		assertTrue(nextStarted().getStringExtra("url").contains("&ctype=CASHC&cname=ITZ Cash Card"));
	}

	@Test
	public void oneMethodsFormAtATimeAndACardNumberGroupedInFours() throws Exception {
		server.addUser("lata@example.com", "Lata", "9820000049", "pass123", true, 0);
		PaymentMode pay = paymentFor("lata@example.com", "300");
		View debit = pay.findViewById(R.id.debitLayout);
		View credit = pay.findViewById(R.id.creditLayout);
		// The debit form is open at first. Choosing credit shows the credit form and hides the
		// debit one, and choosing debit again hides credit.
		assertTrue(debit.isShown());
		pay.findViewById(R.id.btnCreditCard).performClick();
		assertTrue(credit.isShown());
		assertFalse(debit.isShown());
		pay.findViewById(R.id.btnDebitcard).performClick();
		assertFalse(credit.isShown());
		EditText number = (EditText) pay.findViewById(R.id.debitCardNumber);
		// The digits are appended one at a time, as typing would add them, so the field's
		// formatting runs after each digit and leaves the 16 digits in groups of four.
		for (char digit : "5018000000000009".toCharArray()) {
			number.append(String.valueOf(digit));
		}
		assertEquals("5018 0000 0000 0009", number.getText().toString());
		// For this number the expiry month field stays shown.
		assertTrue(pay.findViewById(R.id.debitCardExpMonth).isShown());
	}
}
