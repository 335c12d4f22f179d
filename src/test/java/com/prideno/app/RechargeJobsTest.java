/*
 * Drives the recharge and bill-payment screens under Robolectric against the test server. Each
 * test builds a logged-in form, fills its fields through set, clicks the pay button and confirms
 * through payQuick. It then checks the result dialog, the server balance and the newest ledger row
 * read by lastRow. Field errors are checked first on the same activity instance, so each test
 * relies on the screen keeping its state between clicks. One test changes the static AppConfig
 * history URL and restores it before the test ends, because every other test reads the same field.
 */
package com.prideno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import com.network.request.HttpHelper;

import model.AppConfig;
import model.PreferenceStore;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Recharges and bill payments, from their forms through the payment chain. */
public class RechargeJobsTest extends AppTestBase {

	/**
	 * Fills an EditText found by id; the cast throws ClassCastException if the id belongs to
	 * another view type.
	 */
	private static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Reads a TextView inside a dialog; an id the dialog lacks gives null and then a
	 * NullPointerException, so callers first make sure the view exists.
	 */
	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Pays in the quick dialog and waits for the result dialog. */
	private static Dialog payQuick(String button) throws Exception {
		// The form opens the quick confirm dialog only after its own checks pass, so the helper
		// polls until the newest dialog has the promoBtnRecg1 button.
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.promoBtnRecg1) != null);
		Dialog quick = ShadowDialog.getLatestDialog();
		// Checking the caption lets one helper serve recharge, bill and policy flows; callers pass
		// Recharge Now, Pay Bill or Pay Policy.
		assertEquals(button, ((Button) quick.findViewById(R.id.promoBtnRecg1)).getText().toString());
		quick.findViewById(R.id.promoBtnRecg1).performClick();
		// The result dialog replaces the quick one as the latest, recognised by its
		// rechareged_body view; returning it lets callers read recharge_result.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rechareged_body) != null);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Covers the field checks in order: the number is validated first, then the amount, once a ten
	 * digit number has filled in the circle.
	 */
	@Test
	public void prepaidQuickRecharge() throws Exception {
		server.addUser("om@example.com", "Om", "9820000020", "pass123", true, 500);
		loggedIn("om@example.com", "Om", "9820000020", true);
		PrepaidActivity prepaid = Robolectric.buildActivity(PrepaidActivity.class).setup().get();
		prepaid.findViewById(R.id.btnRechargeNow).performClick();
		assertEquals("Enter 10 digit Mobile number", ((EditText) prepaid.findViewById(R.id.txtMobileNumber)).getError().toString());

		set(prepaid, R.id.txtMobileNumber, "9820012345");
		EditText circle = (EditText) prepaid.findViewById(R.id.txtState);
		// The circle is filled asynchronously from the typed number, so the test polls for Mumbai
		// instead of reading it at once.
		waitFor(() -> "Mumbai".equals(circle.getText().toString()));
		set(prepaid, R.id.txtOprator, "Vodafone");
		prepaid.findViewById(R.id.btnRechargeNow).performClick();
		assertEquals("Enter amount", ((EditText) prepaid.findViewById(R.id.txtRechargeAmount)).getError().toString());

		set(prepaid, R.id.txtRechargeAmount, "100");
		// Toggling special recharge before paying makes the ledger row record SPECIAL_RECHARGE as
		// its operator_type.
		prepaid.findViewById(R.id.btnSpecialRecharge).performClick();
		prepaid.findViewById(R.id.btnRechargeNow).performClick();
		Dialog result = payQuick("Recharge Now");
		assertEquals("Recharge Successful", text(result, R.id.recharge_result));
		// A start of 500 minus the 100 recharge leaves 400 on the server, and the stored wallet
		// holds the same value as the two-decimal string 400.00.
		assertEquals(Double.valueOf(400), server.balance("om@example.com"));
		assertEquals("SPECIAL_RECHARGE", lastRow("om@example.com").getString("operator_type"));
		assertEquals("400.00", new PreferenceStore(prepaid).getWallet());
	}

	@Test
	public void prepaidPromoRechargeGetsTheDiscount() throws Exception {
		server.addUser("pia@example.com", "Pia", "9820000021", "pass123", true, 500);
		loggedIn("pia@example.com", "Pia", "9820000021", true);
		PrepaidActivity prepaid = Robolectric.buildActivity(PrepaidActivity.class).setup().get();
		set(prepaid, R.id.txtMobileNumber, "9820012346");
		EditText circle = (EditText) prepaid.findViewById(R.id.txtState);
		waitFor(() -> "Mumbai".equals(circle.getText().toString()));
		set(prepaid, R.id.txtOprator, "Vodafone");
		set(prepaid, R.id.txtRechargeAmount, "200");
		prepaid.findViewById(R.id.btnPromoRechargeNow).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.promoBtnRecg) != null);
		Dialog promo = ShadowDialog.getLatestDialog();
		// The promo pay button is hidden while the discounted total loads, and it stays hidden
		// after the total appears.
		assertFalse(promo.findViewById(R.id.promoBtnRecg).isShown());
		// A 200 promo recharge shows a total containing 194; 500 minus 194 gives the 306 checked
		// at the end of the test.
		waitFor(() -> text(promo, R.id.promoTotalAmountPaid).contains("194"));
		assertFalse(promo.findViewById(R.id.promoBtnRecg).isShown());
		// Only advancing the main looper by 11 seconds reveals the button, so a plain idle would
		// leave it hidden.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertTrue(promo.findViewById(R.id.promoBtnRecg).isShown());
		promo.findViewById(R.id.promoBtnRecg).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rechareged_body) != null);
		assertEquals(Double.valueOf(306), server.balance("pia@example.com"));
	}

	/** The user's newest ledger row at the server. */
	private static JSONObject lastRow(String email) throws Exception {
		// Fetches history with type=1 and takes the first element, so it relies on the server
		// listing the newest row first; an empty history makes getJSONObject(0) throw
		// JSONException.
		return new JSONObject(HttpHelper.httpGet(AppConfig.transactionHistoryUrl + email + "&type=1"))
				.getJSONArray("history").getJSONObject(0);
	}

	/**
	 * Creates the user with the given balance and logs in before building the screen, so the
	 * activity sees a signed-in session during setup. Every user made here shares one phone number
	 * and password.
	 */
	private static <T extends Activity> T form(Class<T> screen, String email, double balance) {
		server.addUser(email, "User", "9820000030", "pass123", true, balance);
		loggedIn(email, "User", "9820000030", true);
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** A contact picked from the phone's contacts: one Phone data row. */
	public static final class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "contact_id", "data1", "has_phone_number", "display_name"});
			cursor.addRow(new Object[] {1, 1, "+91 98210-55555", 1, "Ravi"});
			return cursor;
		}

		/**
		 * Type lookups, inserts, deletes and updates do nothing, returning null or zero rows
		 * changed.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void prepaidNumberFromContactsAndFromPastRecharges() throws Exception {
		// Registering the provider under the contacts authority makes Contacts answer the picked
		// data uri.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		PrepaidActivity prepaid = form(PrepaidActivity.class, "quinn@example.com", 500);
		prepaid.findViewById(R.id.searchBtnContact).performClick();
		// The pick is launched for a result, and the test feeds the data uri back by hand as the
		// answer of the contacts app.
		Intent pick = shadowOf(prepaid).getNextStartedActivityForResult().intent;
		shadowOf(prepaid).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
		// The stored +91 98210-55555 arrives in the form as the ten digits 9821055555, without the
		// country prefix, space or dash.
		assertEquals("9821055555", ((EditText) prepaid.findViewById(R.id.txtMobileNumber)).getText().toString());

		set(prepaid, R.id.txtMobileNumber, "9811012345");
		set(prepaid, R.id.txtOprator, "Vodafone");
		set(prepaid, R.id.txtState, "Delhi/NCR");
		set(prepaid, R.id.txtRechargeAmount, "50");
		prepaid.findViewById(R.id.btnRechargeNow).performClick();
		payQuick("Recharge Now");

		// A fresh screen for the same user reads past recharges from the server.
		PrepaidActivity again = Robolectric.buildActivity(PrepaidActivity.class).setup().get();
		String historyUrl = AppConfig.transactionHistoryUrl;
		// The history URL first points at an unreachable host, and the progress dialog must still
		// close when the fetch fails. The static field is restored before the next click, since
		// every other test shares it.
		AppConfig.transactionHistoryUrl = UNREACHABLE + "getTransactionHistory.php?email=";
		again.findViewById(R.id.searchBtnHistory).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		AppConfig.transactionHistoryUrl = historyUrl;
		again.findViewById(R.id.searchBtnHistory).performClick();
		// With the real URL the history list dialog opens. Picking item 0, the recharge just made,
		// fills the number, circle and operator together.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		AlertDialog history = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(history).clickOnItem(0);
		assertEquals("9811012345", ((EditText) again.findViewById(R.id.txtMobileNumber)).getText().toString());
		assertEquals("Delhi/NCR", ((EditText) again.findViewById(R.id.txtState)).getText().toString());
		assertEquals("Vodafone", ((EditText) again.findViewById(R.id.txtOprator)).getText().toString());
	}

	@Test
	public void browsedPlanComesBackIntoThePrepaidForm() throws Exception {
		PrepaidActivity prepaid = form(PrepaidActivity.class, "ravi@example.com", 0);
		set(prepaid, R.id.txtOprator, "Airtel");
		set(prepaid, R.id.txtState, "Delhi/NCR");
		// Called directly with a null view; operator and circle are set first so the browse intent
		// carries them.
		prepaid.checkFieldsForBrosePlan(null);
		Intent browse = shadowOf(prepaid).getNextStartedActivityForResult().intent;
		BrowsePlanActivity plans = Robolectric.buildActivity(BrowsePlanActivity.class, browse).setup().get();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) plans.findViewById(R.id.tabHostViewpager);
		// Plans load asynchronously, so the test waits for the pager, then its list, then at least
		// one row.
		waitFor(() -> pager.getVisibility() == android.view.View.VISIBLE && pager.getAdapter() != null);
		waitFor(() -> pager.findViewById(android.R.id.list) != null);
		ListView list = (ListView) pager.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Choosing the first plan finishes the plan screen with a result. Passing its code and
		// intent back by hand fills amount 10, plus the operator and circle in the upper-case form
		// the plan screen returns, such as DELHI NCR.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(plans.isFinishing());
		shadowOf(prepaid).receiveResult(browse, shadowOf(plans).getResultCode(), shadowOf(plans).getResultIntent());
		assertEquals("10", ((EditText) prepaid.findViewById(R.id.txtRechargeAmount)).getText().toString());
		assertEquals("AIRTEL", ((EditText) prepaid.findViewById(R.id.txtOprator)).getText().toString());
		assertEquals("DELHI NCR", ((EditText) prepaid.findViewById(R.id.txtState)).getText().toString());

		// A second plan screen is recreated as on a rotation and then left with Back; the form
		// must keep its earlier values whatever that returns.
		ActivityController<BrowsePlanActivity> turned = Robolectric.buildActivity(BrowsePlanActivity.class, browse).setup();
		waitFor(() -> turned.get().findViewById(R.id.tabHostViewpager).findViewById(android.R.id.list) != null);
		turned.recreate();
		BrowsePlanActivity backOut = turned.get();
		backOut.onBackPressed();
		shadowOf(prepaid).receiveResult(browse, shadowOf(backOut).getResultCode(), shadowOf(backOut).getResultIntent());
		assertEquals("10", ((EditText) prepaid.findViewById(R.id.txtRechargeAmount)).getText().toString());
		assertEquals("AIRTEL", ((EditText) prepaid.findViewById(R.id.txtOprator)).getText().toString());
		// An explicit RESULT_CANCELED with null data must not clear the amount either.
		shadowOf(prepaid).receiveResult(browse, Activity.RESULT_CANCELED, null);
		assertEquals("10", ((EditText) prepaid.findViewById(R.id.txtRechargeAmount)).getText().toString());
	}

	@Test
	public void postpaidBillSendsTheTypedNumberAndAmount() throws Exception {
		PostpaidActivity postpaid = form(PostpaidActivity.class, "sam@example.com", 1000);
		set(postpaid, R.id.txtPostpaidNumber, "9434012345");
		EditText circle = (EditText) postpaid.findViewById(R.id.txtState);
		// The number lookup fills in the circle Uttar Pradesh - West, which the test then
		// overrides by hand.
		waitFor(() -> "Uttar Pradesh - West".equals(circle.getText().toString()));
		circle.setText("Delhi/NCR");
		set(postpaid, R.id.txtRechargeAmount, ".");
		postpaid.findViewById(R.id.btnPayBill).performClick();
		assertEquals("Enter amount", ((EditText) postpaid.findViewById(R.id.txtRechargeAmount)).getError().toString());
		// Waiting for lookupInProgress to clear shows that a late lookup result does not overwrite
		// a circle typed by hand.
		waitFor(() -> !postpaid.lookupInProgress);
		assertEquals("a circle picked by hand stays", "Delhi/NCR", circle.getText().toString());
		postpaid.findViewById(R.id.txtOprator).performClick();
		AlertDialog operators = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = operators.getListView();
		// Rows of the operator dialog are matched by their accDialogTop text; clicking BSNL is
		// what makes the account number field visible.
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if ("BSNL".equals(((TextView) items.getAdapter().getView(i, null, items).findViewById(R.id.accDialogTop)).getText().toString())) {
				shadowOf(operators).clickOnItem(i);
			}
		}
		assertEquals(android.view.View.VISIBLE, postpaid.findViewById(R.id.txtAccountNumber).getVisibility());
		set(postpaid, R.id.txtRechargeAmount, "345");
		postpaid.findViewById(R.id.btnPayBill).performClick();
		assertEquals("Enter Account Number", ((EditText) postpaid.findViewById(R.id.txtAccountNumber)).getError().toString());
		set(postpaid, R.id.txtAccountNumber, "AC998877");
		postpaid.findViewById(R.id.btnPayBill).performClick();
		payQuick("Pay Bill");
		JSONObject row = lastRow("sam@example.com");
		assertEquals("9434012345", row.getString("recharge_mobile"));
		assertEquals("345", row.getString("amount"));
		assertEquals("Postpaid", row.getString("operator_type"));
		// No surcharge applies: 1000 minus the 345 bill leaves 655, and the ledger row keeps the
		// typed number and amount.
		assertEquals(Double.valueOf(655), server.balance("sam@example.com"));
	}

	@Test
	public void dthRecharge() throws Exception {
		DTHActivity dth = form(DTHActivity.class, "tara@example.com", 300);
		dth.findViewById(R.id.btnRechargeNow).performClick();
		// Here an empty customer number is the first error reported.
		assertEquals("Enter customer number", ((EditText) dth.findViewById(R.id.txtMobileNumber)).getError().toString());
		set(dth, R.id.txtMobileNumber, "1122334455");
		set(dth, R.id.txtRechargeAmount, "250");
		set(dth, R.id.txtOprator, "Dish TV DTH");
		dth.findViewById(R.id.btnPromoRechargeNow).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.promoTotalAmountPaid) != null
				&& text(ShadowDialog.getLatestDialog(), R.id.promoTotalAmountPaid).contains("243.75"));
		ShadowDialog.getLatestDialog().dismiss();
		dth.findViewById(R.id.btnRechargeNow).performClick();
		payQuick("Recharge Now");
		assertEquals(Double.valueOf(50), server.balance("tara@example.com"));
		assertEquals("DTH", lastRow("tara@example.com").getString("operator_type"));
	}

	@Test
	public void dataCardRecharge() throws Exception {
		DataCardActivity card = form(DataCardActivity.class, "uma@example.com", 300);
		card.findViewById(R.id.btnRechargeNow).performClick();
		assertEquals("Enter DataCard number", ((EditText) card.findViewById(R.id.txtMobileNumber)).getError().toString());
		set(card, R.id.txtMobileNumber, "9820077777");
		set(card, R.id.txtRechargeAmount, "199");
		set(card, R.id.txtOprator, "Reliance NetConnect 3G");
		set(card, R.id.txtState, "Mumbai");
		card.findViewById(R.id.btnRechargeNow).performClick();
		payQuick("Recharge Now");
		// 300 minus 199 gives 101, with no extra charge.
		assertEquals(Double.valueOf(101), server.balance("uma@example.com"));
	}

	@Test
	public void landlineBillWithItsFlatSurcharge() throws Exception {
		LandlineActivity landline = form(LandlineActivity.class, "vik@example.com", 300);
		landline.findViewById(R.id.btnPayBillNow).performClick();
		// On this form the operator is checked first, unlike the forms that check the number
		// first.
		assertEquals("Select Operator", ((EditText) landline.findViewById(R.id.txtOprator)).getError().toString());
		set(landline, R.id.txtOprator, "BSNL Landline");
		set(landline, R.id.txtTeliphonenumber, "03322334455");
		set(landline, R.id.txtAccountNumber, "123456");
		set(landline, R.id.txtBillAmount, "100");
		landline.findViewById(R.id.btnPayBillNow).performClick();
		Dialog result = payQuick("Pay Bill");
		// A landline payment reports the submitted message rather than the plain success text.
		assertEquals(landline.getString(R.string.recharge_submitted), text(result, R.id.recharge_result));
		// The 100 bill plus a flat 5 takes 300 down to 195.
		assertEquals(Double.valueOf(195), server.balance("vik@example.com"));
	}

	@Test
	public void electricityBillWithItsPercentSurcharge() throws Exception {
		ElectricityActivity power = form(ElectricityActivity.class, "wasim@example.com", 300);
		power.findViewById(R.id.btnRechargeNow).performClick();
		assertEquals("Enter Customer A/c number", ((EditText) power.findViewById(R.id.txtMobileNumber)).getError().toString());
		set(power, R.id.txtMobileNumber, "556677");
		set(power, R.id.txtRechargeAmount, "200");
		set(power, R.id.txtOprator, "BSES Rajdhani Power Limited - Delhi");
		power.findViewById(R.id.btnRechargeNow).performClick();
		payQuick("Pay Bill");
		// The 200 bill plus one percent, 202 in all, takes 300 down to 98.
		assertEquals(Double.valueOf(98), server.balance("wasim@example.com"));
	}

	@Test
	public void gasBill() throws Exception {
		GasActivityOld gas = form(GasActivityOld.class, "xena@example.com", 300);
		gas.findViewById(R.id.btnRechargeNow).performClick();
		assertEquals("Enter Customer A/c number", ((EditText) gas.findViewById(R.id.txtMobileNumber)).getError().toString());
		set(gas, R.id.txtMobileNumber, "778899");
		set(gas, R.id.txtRechargeAmount, "150");
		set(gas, R.id.txtOprator, "Mahanagar Gas Limited");
		gas.findViewById(R.id.btnRechargeNow).performClick();
		payQuick("Pay Bill");
		// The 150 bill debits 160 in all, which leaves 140 of the 300.
		assertEquals(Double.valueOf(140), server.balance("xena@example.com"));
	}

	@Test
	public void insurancePremiumWithItsDate() throws Exception {
		InsuranceActivity insurance = form(InsuranceActivity.class, "yash@example.com", 1000);
		set(insurance, R.id.txtMobileNumber, "445566");
		set(insurance, R.id.txtRechargeAmount, ".");
		insurance.findViewById(R.id.btnRechargeNow).performClick();
		assertEquals("Enter amount", ((EditText) insurance.findViewById(R.id.txtRechargeAmount)).getError().toString());
		set(insurance, R.id.txtRechargeAmount, "400");
		set(insurance, R.id.txtOprator, "ICICI Prudential Life Insurance");
		// With this operator chosen the main button reads Pay Bill, while the confirm dialog's
		// button reads Pay Policy.
		assertEquals("Pay Bill", ((Button) insurance.findViewById(R.id.btnRechargeNow)).getText().toString());
		insurance.findViewById(R.id.btnRechargeNow).performClick();
		// Once amount and operator are set, the missing date is the next error, shown on the date
		// field.
		assertEquals("Select Insurace Date", ((TextView) insurance.findViewById(R.id.txtInsuranceDate)).getError().toString());
		insurance.findViewById(R.id.txtInsuranceDate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 2 appears as 03 in the dd/MM/yyyy text.
		picker.updateDate(2027, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The date text is written by a posted callback, so the looper is idled before the text is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("05/03/2027", ((TextView) insurance.findViewById(R.id.txtInsuranceDate)).getText().toString());
		insurance.findViewById(R.id.btnRechargeNow).performClick();
		payQuick("Pay Policy");
		// 400 plus 6 extra leaves 594 of 1000.
		assertEquals(Double.valueOf(594), server.balance("yash@example.com"));
	}

	@Test
	public void tooLittleInTheWalletLeadsToAddMoney() throws Exception {
		PrepaidActivity prepaid = form(PrepaidActivity.class, "zoya@example.com", 30);
		set(prepaid, R.id.txtMobileNumber, "9820012347");
		set(prepaid, R.id.txtOprator, "Vodafone");
		set(prepaid, R.id.txtState, "Mumbai");
		set(prepaid, R.id.txtRechargeAmount, "100");
		prepaid.findViewById(R.id.btnRechargeNow).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.promoBtnRecg1) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.promoBtnRecg1).performClick();
		AlertDialog shortfall = ShadowAlertDialog.getLatestAlertDialog();
		// The shortfall is amount minus balance, 100 - 30 = 70, and both figures are shown with
		// two decimals.
		assertEquals("You have 30.00 Rs. and you need 70.00 Rs. more", shadowOf(shortfall).getMessage().toString());
		shortfall.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button starts AddMoney for a result.
		assertEquals(AddMoney.class.getName(), shadowOf(prepaid).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void theSameRechargeTwiceIsHeldBackAndAFailedOneRefunded() throws Exception {
		PrepaidActivity prepaid = form(PrepaidActivity.class, "adil@example.com", 500);
		set(prepaid, R.id.txtMobileNumber, "9820012348");
		set(prepaid, R.id.txtOprator, "Vodafone");
		set(prepaid, R.id.txtState, "Mumbai");
		set(prepaid, R.id.txtRechargeAmount, "100");
		prepaid.findViewById(R.id.btnRechargeNow).performClick();
		payQuick("Recharge Now");
		// Repeating the same number, operator and amount right away is stopped at the confirm step
		// with a toast about waiting 2 min, and nothing more is debited.
		prepaid.findViewById(R.id.btnRechargeNow).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.promoBtnRecg1) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.promoBtnRecg1).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You can make this recharge after 2 min"));
		assertEquals(Double.valueOf(400), server.balance("adil@example.com"));

		set(prepaid, R.id.txtMobileNumber, "1234567890");
		prepaid.findViewById(R.id.btnRechargeNow).performClick();
		// The number 1234567890 makes the server fail the recharge; the result dialog reports the
		// failure and the balance is still 400.
		Dialog failed = payQuick("Recharge Now");
		assertEquals(prepaid.getString(R.string.recharge_failed), text(failed, R.id.recharge_result));
		assertEquals(Double.valueOf(400), server.balance("adil@example.com"));
	}
}
