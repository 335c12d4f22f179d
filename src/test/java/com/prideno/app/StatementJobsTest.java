/*
 * Exercises the account statement, the recharge history and the express recharge screens against
 * the test server, seeding data over HTTP with HttpHelper before each screen is built. Screens
 * load asynchronously into GlobalApplication's transactions and recentTransactions lists or into a
 * list adapter. Each test therefore polls with waitFor until the expected counts appear, then
 * drives rows, dialogs and buttons. The recharge-again paths share confirmRecharge. Their outcome
 * is read back from the server through newestRecharge and the user's balance.
 */
package com.prideno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.network.request.HttpHelper;

import java.util.Arrays;

import model.AppConfig;
import model.GlobalApplication;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The statement, the recharge history and the express recharges. */
public class StatementJobsTest extends AppTestBase {

	/** A user with a starting credit and this many recharges of Rs. 10 at the server. */
	private static void userWithRecharges(String email, int count) throws Exception {
		// Starts the user with a credit of 1000 and logs them in with the same details. The
		// statement then holds that credit row plus one debit row per recharge.
		server.addUser(email, "Kavi", "9820000050", "pass123", true, 1000);
		loggedIn(email, "Kavi", "9820000050", true);
		// Each pass posts a Rs. 10 prepaid debit, so after n recharges the balance is 1000 - 10n.
		// Numbers run from 9820010010 for i = 0 up to 9820010021 for i = 11, and transaction ids
		// are T0, T1 and so on.
		for (int i = 0; i < count; i++) {
			HttpHelper.httpPost(AppConfig.rechargeServiceUrl, Arrays.<NameValuePair>asList(
					new BasicNameValuePair("email", email), new BasicNameValuePair("phone", "98200100" + (10 + i)),
					new BasicNameValuePair("operator_name", "Airtel"), new BasicNameValuePair("op_state", "Mumbai"),
					new BasicNameValuePair("amount", "10"), new BasicNameValuePair("operator_type", "Prepaid"),
					new BasicNameValuePair("debit", "10"), new BasicNameValuePair("user_transaction_id", "T" + i)));
		}
	}

	/**
	 * Asks the history service for the user's entries of type 1 and takes the first element of
	 * history, which the tests treat as the newest recharge. An empty history makes
	 * getJSONObject(0) throw JSONException.
	 */
	private static JSONObject newestRecharge(String email) throws Exception {
		return new JSONObject(HttpHelper.httpGet(AppConfig.transactionHistoryUrl + email + "&type=1"))
				.getJSONArray("history").getJSONObject(0);
	}

	/**
	 * Checks the repeat-recharge question, accepts it and waits for the result dialog. Idling the
	 * main looper runs the work posted by the click before polling for a dialog holding
	 * rechareged_body.
	 */
	private static void confirmRecharge() throws Exception {
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you want to do this recharge or payment again ?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rechareged_body) != null);
	}

	@Test
	public void statementPageByPageAndWhole() throws Exception {
		// Eleven recharges plus the opening credit give 12 statement rows. The first page of 10
		// therefore leaves more to load and shows the More button. The newest row debits 10.00 and
		// leaves 1000 - 110 = 890.00.
		userWithRecharges("kavi@example.com", 11);
		MyAccount account = Robolectric.buildActivity(MyAccount.class).setup().get();
		View more = account.findViewById(R.id.more);
		waitFor(() -> GlobalApplication.transactions.size() == 10 && more.getVisibility() == View.VISIBLE);
		ListView list = (ListView) account.findViewById(R.id.accountListView);
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("10.00", ((TextView) newest.findViewById(R.id.accountListDebit)).getText().toString());
		assertEquals("890.00", ((TextView) newest.findViewById(R.id.accountListBalance)).getText().toString());

		ConnectivityManager connectivity = (ConnectivityManager) account.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		ShadowConnectivityManager network = shadowOf(connectivity);
		// With no active network, More must report no connectivity without loading. The saved
		// NetworkInfo is put back afterwards so the next click reaches the server.
		network.setActiveNetworkInfo(null);
		more.performClick();
		assertEquals(account.getString(R.string.NOINTERNET_CONNECTIVITY), ShadowToast.getTextOfLatestToast());
		network.setActiveNetworkInfo(online);
		// The second page brings the list to all 12 rows. A further More finds nothing new and is
		// expected to toast that all transactions are listed.
		more.performClick();
		waitFor(() -> GlobalApplication.transactions.size() == 12);
		more.performClick();
		waitFor(() -> "All your transactions are Listed".equals(ShadowToast.getTextOfLatestToast()));

		// The All button loads every row at once and must hide More.
		account.findViewById(R.id.all).performClick();
		waitFor(() -> GlobalApplication.transactions.size() == 12 && more.getVisibility() == View.GONE);
		// Row 11 is the oldest row, the opening credit of 1000. Passing row 0's view as
		// convertView makes the adapter reuse a debit row's view, so the operator detail must be
		// hidden again for the wallet row.
		View oldest = list.getAdapter().getView(11, list.getAdapter().getView(0, null, list), list);
		// Stripping ".00" accepts the credit shown either as 1000 or as 1000.00.
		assertEquals("1000", ((TextView) oldest.findViewById(R.id.accountListCredit)).getText().toString().replace(".00", ""));
		assertEquals("a wallet row has no operator", View.GONE, oldest.findViewById(R.id.accountListDetailsOpe).getVisibility());
	}

	@Test
	public void anEmptyStatementClosesTheScreen() throws Exception {
		// Lila's account is logged in and then replaced by Mona's, so the server holds other data
		// while Mona, with no credit and no recharges, has an empty statement.
		userWithRecharges("lila@example.com", 0);
		server.addUser("mona@example.com", "Mona", "9820000051", "pass123", true, 0);
		loggedIn("mona@example.com", "Mona", "9820000051", true);
		MyAccount account = Robolectric.buildActivity(MyAccount.class).setup().get();
		waitFor(() -> account.isFinishing());
		assertEquals("Unable to fetch My Account details", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deletingTransactions() throws Exception {
		userWithRecharges("neel@example.com", 3);
		MyAccount account = Robolectric.buildActivity(MyAccount.class).setup().get();
		// Three recharges and the opening credit make 4 rows. Entering delete mode through
		// menu_delete must not change the list.
		waitFor(() -> GlobalApplication.transactions.size() == 4);
		account.findViewById(R.id.menu_delete).performClick();
		waitFor(() -> GlobalApplication.transactions.size() == 4);
		ListView list = (ListView) account.findViewById(R.id.accountListView);
		// With row 2 tapped, the delete button is expected to ask about 2 transactions. Accepting
		// must toast and leave 2 of the 4 rows.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		account.findViewById(R.id.btnPromoRechargeNow).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("you are about to delete 2 Transactions. Are you sure to delete ?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "2 transactions deleted".equals(ShadowToast.getTextOfLatestToast())
				&& GlobalApplication.transactions.size() == 2);
	}

	@Test
	public void aStatementRowRechargesAgainAndReports() throws Exception {
		// One recharge gives 2 rows, the newest at index 0 being the recharge to 9820010010.
		userWithRecharges("ojas@example.com", 1);
		MyAccount account = Robolectric.buildActivity(MyAccount.class).setup().get();
		waitFor(() -> GlobalApplication.transactions.size() == 2);
		ListView list = (ListView) account.findViewById(R.id.accountListView);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Dialog detail = ShadowDialog.getLatestDialog();
		assertEquals("9820010010", ((TextView) detail.findViewById(R.id.myAccRechargeNO)).getText().toString());
		// Reporting a dispute must open ComplaintsActivity with the recharged number passed as the
		// detail extra.
		detail.findViewById(R.id.myAccReportDisputre).performClick();
		Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ComplaintsActivity.class.getName(), report.getComponent().getClassName());
		assertEquals("9820010010", report.getStringExtra("detail"));

		// Repeating the recharge debits another 10, taking the balance from 1000 - 10 to 980, and
		// the newest server entry must be to the same number.
		detail.findViewById(R.id.myAccRechargeAgainBtn).performClick();
		confirmRecharge();
		assertEquals("9820010010", newestRecharge("ojas@example.com").getString("recharge_mobile"));
		assertEquals(Double.valueOf(980), server.balance("ojas@example.com"));
	}

	@Test
	public void rechargeHistoryPagesAndRechargesAgain() throws Exception {
		// Twelve recharges give history pages of 10 and then 12 rows, so the opening credit is not
		// among them. Index 0 is the last recharge, number 9820010021 from i = 11.
		userWithRecharges("pari@example.com", 12);
		TransactionHistory history = Robolectric.buildActivity(TransactionHistory.class).setup().get();
		View more = history.findViewById(R.id.more);
		waitFor(() -> GlobalApplication.recentTransactions.size() == 10 && more.getVisibility() == View.VISIBLE);
		more.performClick();
		waitFor(() -> GlobalApplication.recentTransactions.size() == 12);

		ListView list = (ListView) history.findViewById(R.id.historyListView);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Dialog detail = ShadowDialog.getLatestDialog();
		assertEquals("9820010021", ((TextView) detail.findViewById(R.id.complaintDialogTxtId)).getText().toString());
		((EditText) detail.findViewById(R.id.tranDialogEnterAmount)).setText("20");
		// The amount typed in the dialog, 20 rather than the original 10, must reach the server.
		// The number and operator type must be kept from the chosen row.
		detail.findViewById(R.id.tranBtnRechargeAgain).performClick();
		confirmRecharge();
		JSONObject row = newestRecharge("pari@example.com");
		assertEquals("9820010021", row.getString("recharge_mobile"));
		assertEquals("Prepaid", row.getString("operator_type"));
		assertEquals("20", row.getString("amount"));
	}

	private static void expressEntry(String email, String number) throws Exception {
		expressEntry(email, number, "Prepaid", "Mumbai");
	}

	/**
	 * Posts an express entry straight to the server with Vodafone as operator and a fixed amount
	 * of 30, so each express recharge below debits 30.
	 */
	private static void expressEntry(String email, String number, String type, String state) throws Exception {
		HttpHelper.httpPost(AppConfig.expressRechargeUrl, Arrays.<NameValuePair>asList(
				new BasicNameValuePair("email_id", email), new BasicNameValuePair("op_type", type),
				new BasicNameValuePair("op_name", "Vodafone"), new BasicNameValuePair("op_number", number),
				new BasicNameValuePair("amount", "30"), new BasicNameValuePair("state", state)));
	}

	@Test
	public void expressListRechargesAndDeletes() throws Exception {
		server.addUser("ravi2@example.com", "Ravi", "9820000052", "pass123", true, 100);
		loggedIn("ravi2@example.com", "Ravi", "9820000052", true);
		// Before any entry exists, the screen is expected to toast NO_EXPRESS_RECHARGE_EXIST.
		ExpressRechargeActivity none = Robolectric.buildActivity(ExpressRechargeActivity.class).setup().get();
		waitFor(() -> none.getString(R.string.NO_EXPRESS_RECHARGE_EXIST).equals(ShadowToast.getTextOfLatestToast()));

		// The DTH entry is added first with an empty state and is expected at row 0, ahead of the
		// prepaid one.
		expressEntry("ravi2@example.com", "9820030030", "DTH", "");
		expressEntry("ravi2@example.com", "9820030031");
		ExpressRechargeActivity express = Robolectric.buildActivity(ExpressRechargeActivity.class).setup().get();
		ListView list = (ListView) express.findViewById(R.id.expressList);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		// The row shows the number and the operator type on two lines.
		assertEquals("9820030030\nDTH", ((TextView) row.findViewById(R.id.txtIDOPType)).getText().toString());
		list.performItemClick(row, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.expressRechargeAgainBtn).performClick();
		confirmRecharge();
		// Starting from a credit of 100, one express recharge of 30 leaves 70.
		assertEquals(Double.valueOf(70), server.balance("ravi2@example.com"));

		// Deleting row 1 through its own button must drop the count to 1 and toast the
		// delete-success string.
		list.getAdapter().getView(1, null, list).findViewById(R.id.deleteExpress).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(express.getString(R.string.EXPRESS_RECHARGE_DELETE_SUCCESS), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theHomeTileOpensTheExpressPager() throws Exception {
		server.addUser("sita@example.com", "Sita", "9820000053", "pass123", true, 100);
		loggedIn("sita@example.com", "Sita", "9820000053", true);
		expressEntry("sita@example.com", "9820030032");
		// The ActivityController is kept so the screen can be recreated at the end.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity home = screen.get();
		home.findViewById(R.id.expressRecharge).performClick();
		// The tile opens a DialogFragment tagged Prideno. Once it is found, idling the main looper
		// lets its dialog and pager be built before they are read.
		waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("Prideno") != null);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog pagerDialog = ((android.support.v4.app.DialogFragment) home.getSupportFragmentManager()
				.findFragmentByTag("Prideno")).getDialog();
		ViewPager pager = (ViewPager) pagerDialog.findViewById(R.id.veiwpagercenter);
		// One express entry is expected to give a pager of 2 pages, the shown page carrying that
		// entry's number.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("9820030032", ((TextView) pager.findViewById(R.id.expressRechargeMobileNo)).getText().toString());
		// Recreating the activity must restore the fragment under the same tag as a
		// VerificationPagerFragment.
		screen.recreate();
		assertTrue(screen.get().getSupportFragmentManager().findFragmentByTag("Prideno") instanceof VerificationPagerFragment);
	}

	@Test
	public void addingAnExpressEntry() throws Exception {
		server.addUser("tina@example.com", "Tina", "9820000054", "pass123", true, 100);
		loggedIn("tina@example.com", "Tina", "9820000054", true);
		AddNewExpressDetail add = Robolectric.buildActivity(AddNewExpressDetail.class).setup().get();
		((EditText) add.findViewById(R.id.txtMobileNumber)).setText("98200");
		// A five-digit number is refused with an error on the mobile field.
		add.findViewById(R.id.btnSaveExpress).performClick();
		assertEquals("Enter a valid Mobile No. ", ((EditText) add.findViewById(R.id.txtMobileNumber)).getError().toString());
		((EditText) add.findViewById(R.id.txtMobileNumber)).setText("9820030033");
		((EditText) add.findViewById(R.id.txtRechargeAmount)).setText("40.5");
		// A fractional amount of 40.5 is refused, while the whole amount 40 passes below.
		add.findViewById(R.id.btnSaveExpress).performClick();
		assertEquals("Enter a valid Amount", ((EditText) add.findViewById(R.id.txtRechargeAmount)).getError().toString());
		((EditText) add.findViewById(R.id.txtRechargeAmount)).setText("40");
		((EditText) add.findViewById(R.id.txtOprator)).setText("Airtel");
		((EditText) add.findViewById(R.id.txtState)).setText("Mumbai");
		// With valid number, amount, operator and state, the entry is saved and the success is
		// toasted.
		add.findViewById(R.id.btnSaveExpress).performClick();
		waitFor(() -> "Express detail successfully added".equals(ShadowToast.getTextOfLatestToast()));

		// A freshly built express screen then lists the one new entry, its operator and state line
		// beginning with Airtel.
		ExpressRechargeActivity express = Robolectric.buildActivity(ExpressRechargeActivity.class).setup().get();
		ListView list = (ListView) express.findViewById(R.id.expressList);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertTrue(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtOPNameState))
				.getText().toString().startsWith("Airtel"));
	}
}
