/*
 * Queries the operator API for a number and operator, then routes the reply by
 * GlobalApplication.quickFlag. Each constructor records quickFlag, number and operator in the
 * shared app object and builds the URL only when connected; onPreExecute shows either
 * PromoRechargeDialog or a progress dialog, and onPostExecute stores the api name, surcharge and
 * wallet balance before branching. app.rechargeAmount must hold a parsable amount before the reply
 * arrives, because the discount math reads it.
 */
package model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.prideno.app.R;
import com.network.request.HttpHelper;
import com.network.request.NetworkChecker;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * Fetches operator details and discounts, writes the payable amount into app.payableAmount, then opens
 * the dialog chosen by app.quickFlag.
 */
public final class RechargeCheckTask extends AsyncTask {
	
	ProgressDialog progressDialog;
	GlobalApplication app;
	String url, rechargeNumber, operatorName,minRecharge,promoType;
	/**
	 * totalDiscount is the sum of both percentages; discountAmount is the money off, left at 0
	 * when the amount is below the minimum.
	 */
	float totalDiscount, discountAmount;
	Activity activity;
	private PromoRechargeDialog balanceChecker;
	String extraData;
	PreferenceStore prefs;

	/**
	 * Always marks the quick path with quickFlag 1. url is built only when connected and stays
	 * null otherwise.
	 */
	public RechargeCheckTask(String number, String operatorName,
			String inputType, Activity activity) {
		app = GlobalApplication.getInstance();
		rechargeNumber = number;
		this.operatorName = operatorName;
		this.activity = activity;
		prefs = new PreferenceStore(this.activity);
		app.quickFlag = 1;
		// The number is kept in app.circle, which RechargeConfirmListener later passes back as the
		// number.
		app.circle = rechargeNumber;
		app.operatorName = operatorName;
		NetworkChecker checker = new NetworkChecker(activity);
		boolean status = checker.isConnected();
		if (status) {
			url = AppConfig.operatorApiUrl + "opName=" + operatorName
					+ "&opType=" + inputType + "&email=" + app.emailId;
			// Only spaces are escaped; other parameter characters go into the query unencoded.
			url = url.replace(" ", "%20");
		} else
			Toast.makeText(activity, R.string.NOINTERNET_CONNECTIVITY,
					Toast.LENGTH_LONG).show();
	}

	public RechargeCheckTask(String number, String operatorName,
			String inputType, String quickFlag, Activity activity) {
		app = GlobalApplication.getInstance();
		rechargeNumber = number;
		this.operatorName = operatorName;
		this.activity = activity;
		prefs = new PreferenceStore(this.activity);
		// A non-numeric quickFlag throws NumberFormatException from the constructor.
		app.quickFlag = Integer.parseInt(quickFlag);
		app.circle = rechargeNumber;
		app.operatorName = operatorName;
		NetworkChecker checker = new NetworkChecker(activity);
		boolean status = checker.isConnected();
		if (status) {
			url = AppConfig.operatorApiUrl + "opName=" + operatorName
					+ "&opType=" + inputType + "&email=" + app.emailId
					+ "&isQuick=" + quickFlag;
			url = url.replace(" ", "%20");
		} else
			Toast.makeText(activity, R.string.NOINTERNET_CONNECTIVITY,
					Toast.LENGTH_LONG).show();
	}

	/**
	 * Adds promoType and extraData, which go to PromoRechargeDialog when quickFlag is 0.
	 */
	public RechargeCheckTask(String number, String operatorName,
			String inputType, String quickFlag, Activity act, String type,
			String extra) {
		// Only this constructor sets promoType and extraData; with the others PromoRechargeDialog
		// receives nulls.
		promoType = type;
		extraData = extra;
		app = GlobalApplication.getInstance();
		rechargeNumber = number;
		this.operatorName = operatorName;
		this.activity = act;
		prefs = new PreferenceStore(this.activity);
		app.quickFlag = Integer.parseInt(quickFlag);
		app.circle = rechargeNumber;
		app.operatorName = operatorName;
		NetworkChecker checker = new NetworkChecker(activity);
		boolean status = checker.isConnected();
		if (status) {
			url = AppConfig.operatorApiUrl + "opName=" + operatorName
					+ "&opType=" + inputType + "&email=" + app.emailId
					+ "&isQuick=" + quickFlag;
			url = url.replace(" ", "%20");
		} else
			Toast.makeText(activity, R.string.NOINTERNET_CONNECTIVITY,
					Toast.LENGTH_LONG).show();
	}

	/**
	 * On a connect timeout it toasts on the UI thread and closes whichever wait dialog exists; any
	 * failure returns null.
	 */
	private String requestApi() {
		try {
			return HttpHelper.httpGet(url);
		} catch (ConnectTimeoutException e) {
			activity.runOnUiThread(new Runnable() {
				 public final void run() {
					Toast.makeText(activity,
							"Check you internet connection or it might be slow",
							Toast.LENGTH_SHORT).show();
					if (balanceChecker != null)
						PromoRechargeDialog.dismiss();
					else if (progressDialog != null
							&& progressDialog.isShowing())
						progressDialog.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	 @Override
	protected final Object doInBackground(Object[] arg0) {

		return requestApi();
	}

	@Override
	protected final void onPostExecute(Object result) {
		String serverResponse = (String) result;
		if (progressDialog != null) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		}
		super.onPostExecute(serverResponse);
		try {

			// A null or malformed reply throws here and lands in the final catch, which shows the
			// unaccepted-response toast.
			JSONObject ob = new JSONObject(serverResponse);
			String status = ob.getString("status");
			// Status "1" means success; only then are discounts and balances read, and any missing
			// key jumps to the catch.
			if (status.equalsIgnoreCase("1")) {
				app.apiName = ob.getString("api_name");
				minRecharge = ob.getString("offerMinRecharge");
				String mainDisc = ob.getString("mainDiscount");
				String specialDisc = ob.getString("specialDiscount");
				float minimumAmount = Float.parseFloat(minRecharge);
				float mainPercent = Float.parseFloat(mainDisc);
				float specialPercent = Float.parseFloat(specialDisc);
				// app.rechargeAmount holds the amount being recharged.
				float amount = Float.parseFloat(app.rechargeAmount);
				GlobalApplication.setSurcharge(
						ob.getString("surcharge_type"),
						ob.getString("surcharge_amount"));
				app.walletBalance = ob.getString("wallet_balance");
				// The wallet balance is saved through PreferenceStore as well as kept on app.
				prefs.setWallet(app.walletBalance);
				totalDiscount = mainPercent + specialPercent;

				// Discounts are percentages of the amount and apply only at or above
				// offerMinRecharge. Example: amount 100, mainDiscount 2 and specialDiscount 1 give
				// 3 off and payAmount 97.0.
				if (amount >= minimumAmount) {
					float mainDiscount = (amount * mainPercent) / 100;
					float specialDiscount = (amount * specialPercent) / 100;
					float discount = mainDiscount + specialDiscount;
					float payAmount = amount - discount;
					discountAmount = discount;
					String payText = Float.toString(payAmount);
					// Float.toString gives forms like 97.0, so this matches only when rechargeAmount is
					// written the same way. Otherwise payAmount is used unless it is above the
					// rounded amount, so no discount gives the whole amount.
					if (payText.equalsIgnoreCase(app.rechargeAmount)) {
						app.payableAmount = Float.toString(payAmount);
					} else {
						float roundedAmount = GlobalApplication
								.roundToTwoDecimals(app.rechargeAmount);
						// When payAmount exceeds the rounded amount, payableAmount keeps whatever
						// value it already held.
						if (payAmount <= roundedAmount) {
							app.payableAmount = Float.toString(payAmount);
						}
					}

				} else {
					// Below the minimum no discount applies and the full amount is payable.
					app.payableAmount = app.rechargeAmount;

				}
				// quickFlag -1 is set by RechargeConfirmListener after execute; this branch
				// discards the computed discount, pays the full amount, restores 1 and opens the
				// balance-check dialog.
				if (app.quickFlag == -1) {
					app.quickFlag = 1;
					app.payableAmount = app.rechargeAmount;
					new RechargeDialogs(activity, "CheckBalance");
				} else if (app.quickFlag == 1)
					new QuickRechargeDialog(activity);
				else {
					// balanceChecker exists only when quickFlag was 0 in onPreExecute.
					balanceChecker.handleServerResponse(totalDiscount,
							discountAmount, status);
				}

			} else {
				// Non-quick flows pass the status to the promo dialog; the quick flow only toasts.
				if (app.quickFlag != 1) {
					balanceChecker.handleServerResponse(totalDiscount,
							discountAmount, status);

				} else {
					Toast.makeText(activity,
							R.string.UNACCEPTED_SERVER_RESPONSE,
							Toast.LENGTH_LONG).show();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, R.string.UNACCEPTED_SERVER_RESPONSE,
					Toast.LENGTH_LONG).show();
			// The promo dialog is closed through its static dismiss so it does not stay open after
			// a failure.
			if (balanceChecker != null)
				PromoRechargeDialog.dismiss();
		}

	}

	/**
	 * quickFlag 0 shows PromoRechargeDialog instead of the progress dialog, so only one of the
	 * two is ever set.
	 */
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// Reads quickFlag at execute time, so a value changed after execute does not affect which
		// dialog shows.
		if (app.quickFlag == 0) {
			balanceChecker = new PromoRechargeDialog(activity, promoType,
					extraData);
		} else
			progressDialog = ProgressDialog.show(activity, "", "Please wait...");
	}

}
