/*
 * Fetches transaction history from a URL, replaces the shared GlobalApplication.transactions with
 * the parsed entries and hands them to a HistoryDialog for the requested category. The first
 * constructor serves prepaid and postpaid searches through an EditText. The second serves
 * complaint and wallet history into a layout with a title view, and onPostExecute uses only the
 * fields that category needs. The progress dialog opens in the constructor, becomes cancelable in
 * onPreExecute and closes when the response arrives.
 */
package model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prideno.app.R;
import com.network.request.HttpHelper;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TransactionHistoryTask extends AsyncTask {

	String url;
	ProgressDialog progressDialog;
	Context context;
	JSONArray history;
	String category = "";
	TextView titleView;
	LinearLayout layout;
	GlobalApplication app = GlobalApplication.getInstance();
	EditText searchInput;

	public TransactionHistoryTask(Context context, String url,
			EditText searchInput, String category) {
		this.context = context;
		this.url = url;
		this.category = category;
		this.searchInput = searchInput;
		// ProgressDialog.show displays the dialog at once, so the task must be constructed on the
		// main thread with a context that can show dialogs; the cancel listener later casts this
		// context to Activity.
		this.progressDialog = ProgressDialog.show(this.context, "",
				"Loading...");
	}

	public TransactionHistoryTask(Context context, String url,
			LinearLayout layout, TextView titleView, String category) {
		this.context = context;
		this.url = url;
		this.category = category;
		this.layout = layout;
		this.titleView = titleView;
		this.progressDialog = ProgressDialog.show(this.context, "",
				"Loading...");
	}

	private String fetchResponse() {
		String response = null;
		try {
			response = HttpHelper.httpGet(this.url);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return response;
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		return fetchResponse();
	}

	@Override
	protected void onPostExecute(Object data) {
		String response = (String) data;
		try {
			if (this.progressDialog.isShowing()) {
				this.progressDialog.dismiss();
			}
			// A failed request gives no response, which is handled like a malformed one
			if (response == null)
				throw new JSONException("No server response");
			JSONObject jsonObject = new JSONObject(response);
			this.history = jsonObject.getJSONArray("history");
			// An empty history leaves the previously loaded transactions in place and only shows a
			// toast.
			if (this.history.length() > 0) {
				if (GlobalApplication.transactions.size() > 0) {
					GlobalApplication.transactions.clear();
				}
				GlobalApplication.parseTransactions(this.history);
				HistoryDialog historyDialog = new HistoryDialog();
				// The category decides which constructor's fields are read. Prepaid and postpaid
				// read searchInput, while complaint and wallet read layout and titleView, so
				// pairing a category with the other constructor passes null. An unmatched category
				// shows nothing.
				if (this.category
						.equalsIgnoreCase(AppConfig.prepaidLabel)) {
					historyDialog.startTransaction(this.searchInput,
							this.context, AppConfig.prepaidLabel);
				} else if (this.category
						.equalsIgnoreCase(AppConfig.postpaidLabel)) {
					historyDialog.startTransaction(this.searchInput,
							this.context, AppConfig.postpaidLabel);
				} else if (this.category.equalsIgnoreCase("Complaint")) {
					historyDialog.showHistory(this.layout, this.context,
							"Complaint", this.titleView);
				} else if (this.category
						.equalsIgnoreCase(AppConfig.walletLabel)) {
					historyDialog.showHistory(this.layout, this.context,
							AppConfig.walletLabel, this.titleView);
				}
			} else {
				Toast.makeText(this.context, "Unable to fetch transaction history",
						Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			// Parse errors, including the no-response case, are only printed; the user sees the
			// dialog close with no message.
			e.printStackTrace();
		}
		super.onPostExecute(data);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (this.progressDialog != null) {
			this.progressDialog.show();
			this.progressDialog.setIndeterminate(true);
			this.progressDialog.setCancelable(true);
			this.progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							((Activity) context)
									.findViewById(
											R.id.expandComplaintsFillUp)
									.setVisibility(View.GONE);
							((Activity) context)
									.findViewById(
											R.id.layoutRechargeSelected)
									.setVisibility(View.GONE);
							// The complaint form and the selected-recharge layout are hidden
							// first. AsyncTask then calls onCancelled rather than onPostExecute,
							// so the shared transactions stay as they were.
							TransactionHistoryTask.this.cancel(true);
						}
					});
		}
	}
}
