/*
 * Android screen where a user views the complaints they have filed and files new ones about a
 * recharge/bill, a wallet transaction or another issue. The list comes from the server through
 * FetchComplaintsTask into the shared GlobalApplication.complaints and is shown by
 * ComplaintAdapter. Tapping a row opens a detail dialog that can start DeleteComplaintTask. For a
 * new complaint, the type spinner may open a transaction picker that fills transactionIdView, and
 * the post button builds form fields for SubmitComplaintTask. The listState and expandState flags
 * switch between the list panel and the form panel, and intent extras can prefill the form for one
 * transaction.
 */
package com.prideno.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import com.network.request.HttpHelper;
import com.network.request.NetworkChecker;

import model.AppConfig;
import model.ComplaintAdapter;
import model.GlobalApplication;
import model.HistoryDialog;
import model.PreferenceStore;
import model.RechargeDetailsDialog;
import model.RechargeRecord;
import model.TransactionHistoryTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the new-complaint header and the spinner listener for
 * the type spinner. It also handles the adapter's retry callback.
 */
public class ComplaintsActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, ComplaintAdapter.RetryCallback {
	Context context;
	TextView transactionIdView;
	LinearLayout expandComplaintsLayout, fillUpLayout, rechargeLayout;
	RelativeLayout listHeader;
	/**
	 * Both flags are 0 when their panel is hidden and 1 when it is shown. Opening one panel resets
	 * the other panel's flag to 0, so the two panels act as mutually exclusive.
	 */
	int expandState = 0, listState = 0;
	public ListView listView;
	ImageView logoImage;
	/**
	 * Set from the launching intent's complaintType extra. When a non-"Others" complaint is
	 * posted, it replaces the spinner's type once and is then cleared.
	 */
	String overrideComplaintType = null;
	/**
	 * txtType and typeSpinner are looked up with the same id, so they refer to the same widget;
	 * txtType is the one read when posting.
	 */
	Spinner txtType;
	Spinner typeSpinner;
	EditText writeComplaint;
	Button postButton;
	/**
	 * Written by onItemSelected or by the intent extras, and read by the transaction-picker tap to
	 * choose which history to show.
	 */
	String selectedType;
	/**
	 * Zero-based category index derived from the spinner item id in onItemSelected.
	 */
	int selectedIndex;
	GlobalApplication myGlobalVariables = GlobalApplication.getInstance();
	/**
	 * Static, so it is shared by every instance. It is read and reset to "" when a non-"Others"
	 * complaint is posted with no override set.
	 */
	public static String pendingComplaintType="";

	/**
	 * Binds a fresh ComplaintAdapter to listView and turns row taps into a detail dialog built
	 * from that row's visible text.
	 */
	final class ComplaintItemClickListener implements
			android.widget.AdapterView.OnItemClickListener {

		Context context;
		String complaintType;
		Dialog dialogs;

		public ComplaintItemClickListener() {
			context = ComplaintsActivity.this;
		}

		public void loadComplaints() {
			// A new adapter is built on every load, so DeleteComplaintTask's notifyDataSetChanged
			// acts on whichever adapter the list holds at that moment.
			ComplaintAdapter complaintAdapter = new ComplaintAdapter(context);
			listView.setAdapter(complaintAdapter);
			listView.setOnItemClickListener(this);
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View elementView,
				int arg2, long arg3) {

			// A new dialog is created per tap and kept in the dialogs field so the delete listener
			// can dismiss it.
			dialogs = new Dialog(context);
			dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogs.setCanceledOnTouchOutside(true);
			dialogs.setContentView(R.layout.complaints_dialog);
			Typeface typeFont = Typeface.createFromAsset(context.getAssets(),
					"fonts/hero.otf");

			// Values come from the tapped row's own TextViews rather than a data object, so the
			// dialog shows exactly what the row layout currently displays.
			TextView tv_date, tv_compalintType, tv_compalint, status, mobileNo, mobileNoAmount, adminMssg, description;

			tv_date = (TextView) elementView.findViewById(R.id.tranDateTextView);
			tv_compalintType = (TextView) elementView.findViewById(R.id.compalintType);
			tv_compalint = (TextView) elementView.findViewById(R.id.compalintText);
			status = (TextView) elementView.findViewById(R.id.tv_complain_status);
			mobileNo = (TextView) elementView.findViewById(R.id.compalintMobileNo);
			mobileNoAmount = (TextView) elementView.findViewById(R.id.compalintMobileNoAmount);
			adminMssg = (TextView) elementView.findViewById(R.id.adminMssg);
			description = (TextView) elementView.findViewById(R.id.tranDescriptionTextView);



			TextView tv_status = (TextView) dialogs.findViewById(R.id.complaintDialogStatusTxt1);
			tv_status.setTypeface(typeFont);
			TextView meg = (TextView) dialogs.findViewById(R.id.complaintDialogStatusType1);
			meg.setText(status.getText());
			meg.setTypeface(typeFont);

			TextView contactName = (TextView) dialogs
					.findViewById(R.id.complaintDialogContactName1);
			contactName.setTypeface(typeFont);

			TextView compID = (TextView) dialogs
					.findViewById(R.id.complaintDialogTxtComment1);
			compID.setTypeface(typeFont);

			TextView compID1 = (TextView) dialogs
					.findViewById(R.id.complaintDialogTxtComment11);
			compID1.setTypeface(typeFont);

			TextView compDescripe1 = (TextView) dialogs
					.findViewById(R.id.complaintDialogTxtNumber1);
			compDescripe1.setTypeface(typeFont);


			TextView compDate = (TextView) dialogs
					.findViewById(R.id.complaintDialogtxtDate1);
			compDate.setTypeface(typeFont);
			compDate.setText(tv_date.getText());

			TextView txtDesc = (TextView) dialogs
					.findViewById(R.id.complaintDialogTxtDescription1);
			txtDesc.setTypeface(typeFont);
			
			txtDesc.setText(tv_compalint.getText());

            TextView adminMsg = (TextView) dialogs.findViewById(R.id.complaintDialogTxtDescription11);
            adminMsg.setTypeface(typeFont);
			// The admin message block is shown only when it starts out GONE in the fresh dialog
			// and the row's admin text is non-empty. In every other case it is forced to GONE.
			if(dialogs.findViewById(R.id.adminMessageLayout).getVisibility()==View.GONE && !adminMssg.getText().toString().equalsIgnoreCase(""))
			{
				dialogs.findViewById(R.id.adminMessageLayout).setVisibility(View.VISIBLE);
				adminMsg.setText(adminMssg.getText());
			}
			else{
				dialogs.findViewById(R.id.adminMessageLayout).setVisibility(View.GONE);
			}


			TextView responseId = (TextView) dialogs
					.findViewById(R.id.complaintDialogCompId1);
			responseId.setTypeface(typeFont);
			// The dialog's id field shows the row's mobile-number text, and the next field shows
			// the row's mobile-number-amount text.
			responseId.setText(mobileNo.getText());

			TextView compDescrip = (TextView) dialogs
					.findViewById(R.id.complaintDialogTranId1);
			compDescrip.setTypeface(typeFont);
			compDescrip.setText(mobileNoAmount.getText());

			TextView compType = (TextView) dialogs
					.findViewById(R.id.complaintDialogType1);
			compType.setTypeface(typeFont);
			TextView deleteComplaint = (TextView) dialogs
					.findViewById(R.id.complaintDialogDelete1);
			deleteComplaint.setTypeface(typeFont);


			deleteComplaint.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogs.dismiss();
					// The row's description text is the id sent for deletion. DeleteComplaintTask
					// matches the same value against RechargeRecord.complaintNumber to drop the local
					// entry.
					new DeleteComplaintTask(description.getText().toString())
							.execute();

				}
			});
			// The contact lookup uses the mobile-number-amount text; a null result hides the
			// contact field.
			String resolvedName = AppConfig.getContactName(context,
					mobileNoAmount.getText().toString());
			if (resolvedName != null) {
				contactName.setText(resolvedName);
			} else {
				contactName.setVisibility(View.GONE);
			}
			// The row stores the type as numeric text: 0 becomes "Recharge/Bill", 1 "Wallet", 2
			// "Other". Non-numeric text throws NumberFormatException. Any other number keeps the
			// value left by the previous tap, because complaintType is a field.
			switch (Integer.parseInt(tv_compalintType.getText().toString())) {
			case 0:
				complaintType = "Recharge/Bill";
				break;
			case 1:
				complaintType = "Wallet";
				break;
			case 2:
				complaintType = "Other";
				break;
			default:
				break;
			}
			// An empty type hides both the id and the contact name.
			if (complaintType.equalsIgnoreCase("") || complaintType.equalsIgnoreCase("")) {
				responseId.setVisibility(View.GONE);
				contactName.setVisibility(View.GONE);
			}

			compType.setText(complaintType );

			dialogs.show();
		}
	}

	/**
	 * Shows the list when listState is 0 and hides it otherwise. Cached complaints are reused only
	 * when the cache is non-empty and isLoggedIn() is false. FetchComplaintsTask sets that flag to
	 * false after a fetch, and SubmitComplaintTask sets it to true after a successful post, so a
	 * new complaint forces a refetch.
	 */
	private void toggleComplaintList() {


		if (0 == listState) {
			expandComplaintsLayout.setVisibility(View.GONE);
			expandState = 0;
			listView.setVisibility(View.VISIBLE);
			listHeader.setVisibility(View.VISIBLE);
			// The flag is raised before any fetch finishes, so a second tap while loading hides
			// the list again.
			listState++;
			if (GlobalApplication.complaints.size() > 0 && !GlobalApplication.isLoggedIn()) {
				new ComplaintItemClickListener().loadComplaints();
			} else {
				NetworkChecker networkChecker = new NetworkChecker(
						context);
				// Without an email id, the user is sent to login with rechargeType tagged
				// "Complaint", and this screen closes. Only then is connectivity checked.
				if ((myGlobalVariables.emailId == null)
						|| (myGlobalVariables.emailId.length() == 0)) {
					myGlobalVariables.rechargeType = "Complaint";
					startActivity(new Intent(context, LoginActivity.class));
					finish();
				} else if (networkChecker.isConnected()) {
					new FetchComplaintsTask(context,
							myGlobalVariables.emailId).execute();
				} else {
					Toast.makeText(context, R.string.NOINTERNET_CONNECTIVITY,
							Toast.LENGTH_LONG).show();
				}
			}
		} else {
			listView.setVisibility(View.GONE);
			listHeader.setVisibility(View.GONE);
			listState = 0;
		}
	}

	// Reloads the complaint list from scratch.
	@Override
	public void onRetry() {
		// Resetting the flag makes the toggle take its show branch, not its hide branch.
		listState = 0;
		toggleComplaintList();


	}

	public void backLayOut(View v) {
		finish();
	}

	public void pridenoLogoClick(View v) {
		// The value of AppConfig.maxCacheEntries is returned as the result code before returning
		// to MainActivity. CLEAR_TOP removes the activities above MainActivity in the back stack.
		this.setResult(AppConfig.maxCacheEntries);
		finish();
		Intent intent = new Intent(ComplaintsActivity.this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes 100 and 200 from a child activity are passed on as this screen's own result
		// and end it. The requestCode is not checked, and other codes are ignored.
		switch (resultCode) {
		case 100:
			this.setResult(resultCode);
			finish();
			break;
		case 200:
			this.setResult(resultCode);
			finish();
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Toggles the new-complaint form. Opening it hides the list and resets listState so the
		// next list tap shows the list again. The spinner adapter is rebuilt from
		// AppConfig.rechargeTabs each time.
		if (0 == expandState) {
			listView.setVisibility(View.GONE);
			listHeader.setVisibility(View.GONE);
			expandComplaintsLayout.setVisibility(View.VISIBLE);
			listState = 0;
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line,
					AppConfig.rechargeTabs);
			typeSpinner = (Spinner) findViewById(R.id.txtTypeOfComplaints);
			typeSpinner.setAdapter(adapter);
			typeSpinner.setOnItemSelectedListener(this);
			expandState++;
		} else {
			expandComplaintsLayout.setVisibility(View.GONE);
			expandState = 0;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaints_activity);
		context = this;

		Typeface typeFont = Typeface.createFromAsset(getAssets(),
				"fonts/gothic.ttf");

		logoImage = (ImageView) findViewById(R.id.logoImage);
		TextView titleLabel = (TextView) findViewById(R.id.titleLabel);
		titleLabel.setText("Complaints");
		titleLabel.setTypeface(typeFont);

		TextView complaintRecharges = (TextView) findViewById(R.id.userAboutLastRecharge);
		complaintRecharges.setTypeface(typeFont);

		txtType = (Spinner) findViewById(R.id.txtTypeOfComplaints);
		expandComplaintsLayout = (LinearLayout) findViewById(R.id.expandComplaintsLayout);

		TextView postNewComplaint = (TextView) findViewById(R.id.userNewComplaint);
		postNewComplaint.setTypeface(typeFont);
		postNewComplaint.setOnClickListener(this);

		fillUpLayout = (LinearLayout) findViewById(R.id.expandComplaintsFillUp);
		listHeader = (RelativeLayout) findViewById(R.id.listHeadTop);
		// The fill-up form stays hidden until a type is chosen or intent extras prefill it.
		fillUpLayout.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.myComplaintsList);
		TextView userComplaints = (TextView) findViewById(R.id.userComplaints);
		userComplaints.setTypeface(typeFont);

		userComplaints.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					toggleComplaintList();
			}
		});

		writeComplaint = (EditText) findViewById(R.id.txtComplaintsWrite);
		rechargeLayout = (LinearLayout) findViewById(R.id.layoutRechargeSelected);
		// Tapping the selected-transaction area reopens the picker for the current selectedType.
		// The cached GlobalApplication.transactions list is used when non-empty; otherwise the
		// history is downloaded from transactionHistoryUrl plus the email id. Recharges pass the
		// label "complaint" and wallets pass AppConfig.walletLabel.
		rechargeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NetworkChecker networkChecker = new NetworkChecker(context);

				if (networkChecker.isConnected()) {
					if (myGlobalVariables.emailId == null) {
						myGlobalVariables.rechargeType = "Complaint";
						startActivity(new Intent(context, LoginActivity.class));
						finish();
					} else if (selectedType
							.equalsIgnoreCase("Recharge/Bill")) {
						if (GlobalApplication.transactions.size() > 0) {
							new HistoryDialog().showHistory(rechargeLayout,
									context, "complaint",
									transactionIdView);
						} else {
							String url = AppConfig.transactionHistoryUrl
									+ myGlobalVariables.emailId;
							new TransactionHistoryTask(context, url,
									rechargeLayout, transactionIdView,
									"complaint").execute();
						}
					} else if (selectedType.equalsIgnoreCase("Wallets")) {
						if (GlobalApplication.transactions.size() > 0) {
							new HistoryDialog().showHistory(rechargeLayout,
									context, AppConfig.walletLabel,
									transactionIdView);
						} else {
							String url = AppConfig.transactionHistoryUrl
									+ myGlobalVariables.emailId;
							new TransactionHistoryTask(context, url,
									rechargeLayout, transactionIdView,
									AppConfig.walletLabel).execute();
						}
					}
				} else {
					Toast.makeText(context, R.string.NOINTERNET_CONNECTIVITY,
							Toast.LENGTH_LONG).show();
				}
			}
		});

		transactionIdView = (TextView) findViewById(R.id.complaintTranId);
		postButton = (Button) findViewById(R.id.complaintBtnPost);
		postButton.setTypeface(typeFont);
		postButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				// Unlike the other login redirects, this one clears rechargeType and keeps this
				// screen open.
				if ((myGlobalVariables.emailId == null)) {
					Intent intent = new Intent(context, LoginActivity.class);
					myGlobalVariables.rechargeType = null;
					startActivity(intent);
				} else {
					PreferenceStore preferenceStore = new PreferenceStore(
							context);
					// The email sent to the server comes from PreferenceStore;
					// myGlobalVariables.emailId only decides whether the user must log in.
					String email = preferenceStore.getEmailId();
					NetworkChecker networkChecker = new NetworkChecker(
							context);
					if (networkChecker.isConnected()) {
						String type = txtType.getSelectedItem().toString();
						String serialNo = transactionIdView.getText()
								.toString();
						// "Others" sends an empty transaction id and drops any override. For other
						// types, the intent override wins first, then pendingComplaintType. For
						// example, after launching with the extra "Wallets", the first post sends
						// "Wallets" whatever the spinner shows, and later posts use the spinner. A
						// pending "Money Added" is sent as "Wallets".
						if (type.equalsIgnoreCase("Others")) {
							serialNo = "";
							overrideComplaintType = null;
						} else {
							if (overrideComplaintType != null) {
								type = overrideComplaintType;
								overrideComplaintType = null;
							} else if (pendingComplaintType.equalsIgnoreCase("Money Added")) {
								type = "Wallets";
								pendingComplaintType = "";
								overrideComplaintType = null;
							}
							else if (pendingComplaintType.equalsIgnoreCase("Recharge/Bill")) {
								type = "Recharge/Bill";
								pendingComplaintType = "";
								overrideComplaintType = null;
							}
						}
						String url = AppConfig.complaintUrl;
						// Four form fields are sent: email_id, type, transaction_id and text.
						List<NameValuePair> params = new ArrayList<NameValuePair>(
								5);
						params.add(new BasicNameValuePair("email_id", email));
						params.add(new BasicNameValuePair("type", type));
						params.add(new BasicNameValuePair("transaction_id",
								serialNo));
						params.add(new BasicNameValuePair("text",
								writeComplaint.getText().toString()));

						// The type is passed separately so the success message can name the
						// category.
						new SubmitComplaintTask(url, params, type).execute();
					} else {
						Toast.makeText(context,
								R.string.NOINTERNET_CONNECTIVITY,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		// Extras mean the screen was opened for a specific transaction. The form and picker area
		// are shown prefilled, and the list is hidden.
		Bundle navExtras = getIntent().getExtras();
		if (null != navExtras) {

			String date = navExtras.getString("date");
			String detail = navExtras.getString("detail");
			String amount = navExtras.getString("amount");
			// The transaction id arrives under the extra key "serialNo".
			String transactionId = navExtras.getString("serialNo");
			String complaintType = navExtras.getString("complaintType");
			String operatorName = navExtras.getString("operatorName");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line,
					AppConfig.rechargeTabs);
			typeSpinner = (Spinner) findViewById(R.id.txtTypeOfComplaints);
			typeSpinner.setAdapter(adapter);

			fillUpLayout.setVisibility(View.VISIBLE);
			rechargeLayout.setVisibility(View.VISIBLE);

			listView.setVisibility(View.GONE);
			listHeader.setVisibility(View.GONE);
			expandComplaintsLayout.setVisibility(View.VISIBLE);
			TextView rechargeDate = (TextView) rechargeLayout
					.findViewById(R.id.txtDateDisplay);
			TextView rechargeDetails = (TextView) rechargeLayout
					.findViewById(R.id.txtRechargeIDsDisplay);
			TextView rechargeAmount = (TextView) rechargeLayout
					.findViewById(R.id.txtAmountDisplay);
			transactionIdView.setText(transactionId);
			rechargeDate.setText(date);
			// An empty operator name shows only the detail; otherwise the operator name is added
			// on a second line.
			if (operatorName.equalsIgnoreCase(""))
				rechargeDetails.setText(detail);
			else
				rechargeDetails.setText(detail + "\n" + operatorName);
			rechargeAmount.setText(amount);
			selectedType = complaintType;
			overrideComplaintType = complaintType;
			// Recharge/Bill selects spinner position 1 and Wallets position 2; any other type
			// keeps the default position. The listener is attached only after the selection is
			// set.
			if (complaintType.equalsIgnoreCase("Recharge/Bill"))
				typeSpinner.setSelection(1, false);
			else if (complaintType.equalsIgnoreCase("Wallets"))
				typeSpinner.setSelection(2, false);

			typeSpinner.setOnItemSelectedListener(this);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// String.matches is a whole-string regex test. These labels have no regex metacharacters,
		// so each test works as an exact, case-sensitive comparison.
		if (!parent.getSelectedItem().toString().matches("Select")) {
			if (parent.getSelectedItem().toString().matches("Recharge/Bill")) {
				selectedType = "Recharge/Bill";
				selectedIndex = 0;
				NetworkChecker networkChecker = new NetworkChecker(context);
				if (networkChecker.isConnected()) {
					if (myGlobalVariables.emailId == null) {
						myGlobalVariables.rechargeType = "Complaint";
						startActivity(new Intent(context, LoginActivity.class));
						finish();
					} else if (GlobalApplication.transactions.size() > 0) {
						new HistoryDialog().showHistory(rechargeLayout,
								context, "complaint",
								transactionIdView);
					} else {
						String url = AppConfig.transactionHistoryUrl
								+ myGlobalVariables.emailId;
						new TransactionHistoryTask(context, url,
								rechargeLayout, transactionIdView,
								"complaint").execute();
					}
				} else {
					Toast.makeText(context, R.string.NOINTERNET_CONNECTIVITY,
							Toast.LENGTH_LONG).show();
				}
				// The form and picker area are shown whether or not the network check passed.
				fillUpLayout.setVisibility(View.VISIBLE);
				rechargeLayout.setVisibility(View.VISIBLE);

			} else if (parent.getSelectedItem().toString()
					.matches("Wallets")) {
				selectedType = "Wallets";
				NetworkChecker networkChecker = new NetworkChecker(context);
				if (networkChecker.isConnected()) {
					if (myGlobalVariables.emailId == null) {
						myGlobalVariables.rechargeType = "Complaint";
						startActivity(new Intent(context, LoginActivity.class));
						finish();
					} else if (GlobalApplication.transactions.size() > 0) {
						new HistoryDialog().showHistory(rechargeLayout,
								context, AppConfig.walletLabel,
								transactionIdView);
					} else {
						String url = AppConfig.transactionHistoryUrl
								+ myGlobalVariables.emailId;
						new TransactionHistoryTask(context, url,
								rechargeLayout, transactionIdView,
								AppConfig.walletLabel).execute();
					}
				}
				fillUpLayout.setVisibility(View.VISIBLE);
				rechargeLayout.setVisibility(View.VISIBLE);

			} else {
				fillUpLayout.setVisibility(View.VISIBLE);
				rechargeLayout.setVisibility(View.GONE);
				writeComplaint.setText("");
			}
		}

		// ArrayAdapter item ids equal positions, so positions 1, 2 and 3 map to indexes 0, 1 and
		// 2. Position 0 leaves selectedIndex unchanged.
		switch ((int) parent.getSelectedItemId()) {
		case 1:
			selectedIndex = 0;
			break;
		case 2:
			selectedIndex = 1;
			break;
		case 3:
			selectedIndex = 2;
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * Raw AsyncTask that posts the complaint form in the background. The constructor shows a
	 * progress dialog, so it must run on the UI thread. onPostExecute dismisses the dialog and
	 * reads the JSON reply.
	 */
	final class SubmitComplaintTask extends AsyncTask {
		String result;
		ProgressDialog progressDialog;
		String url, complaintType;
		List<NameValuePair> params;

		public SubmitComplaintTask(String url, List<NameValuePair> params,
				String complaintType) {
			progressDialog = ProgressDialog.show(context, "", "Please wait....");
			this.url = url;
			this.params = params;
			this.complaintType = complaintType;
		}

		private String sendRequest() {
			try {
				// Any exception leaves result null, and onPostExecute reports that as an
				// unaccepted server response.
				result = HttpHelper.httpPost(url, this.params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;

		}

		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		protected void onPostExecute(Object result) {
			String result1 = (String) result;
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			try {
				// A failed request gives no result, which is handled like a malformed one
				if (result1 == null)
					throw new JSONException("No server response");
				JSONObject jsonResponse = new JSONObject(result1);

				// The reply must have "status" and "msg", and status "1" also needs
				// "complaint_id". A missing key throws JSONException, which shows the
				// unaccepted-response toast.
				String status = jsonResponse.getString("status");
				String msg = jsonResponse.getString("msg");

				if (status.equalsIgnoreCase("1")) {
					String complaintId = jsonResponse
							.getString("complaint_id");
					// Marks the cached complaint list as stale, so the next list toggle fetches
					// from the server.
					GlobalApplication.setLoggedIn(true);
					RechargeDetailsDialog.show(
							context,
							"Dear Customer, We are sorry for the inconvenience you have experienced. Your complaint is successfully registered for "
									+ complaintType
									+ " issue, your complaint number is "
									+ complaintId
									+ ", we ensure your complaint is resolve shortly.\n         ",
							"", "complaints");

				} else {
					// For a non-"1" status, the server's msg is shown in a plain alert.
					new AlertDialog.Builder(ComplaintsActivity.this)
							.setMessage(msg)
							.setPositiveButton(R.string.ok,
									null).create().show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(context, R.string.UNACCEPTED_SERVER_RESPONSE,
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			return sendRequest();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Downloads the user's complaints with a GET to getComplaintUrl plus the email id. The loading
	 * dialog is cancelable, and cancelling calls cancel(true), after which AsyncTask runs
	 * onCancelled instead of onPostExecute.
	 */
	final class FetchComplaintsTask extends AsyncTask {
		Context context;
		String url;
		ProgressDialog loadingDialog;

		public FetchComplaintsTask(Context context, String emailId) {
			this.context = context;
			url = AppConfig.getComplaintUrl + emailId;
			loadingDialog = ProgressDialog.show(context, "",
					"Loading Complaints...");
			loadingDialog.setIndeterminate(true);
			loadingDialog.setCancelable(true);
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {

					cancel(true);
				}
			});
		}

		private String fetchResponse() {
			String result = null;
			try {
				result = HttpHelper.httpGet(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(Object result) {
			String response = (String) result;
			if (loadingDialog.isShowing())
				loadingDialog.dismiss();
			try {
				// A null response or malformed JSON ends up in the general catch, which shows a
				// toast and closes the screen. The list must sit under the key "complaint".
				JSONObject jsonResponse = new JSONObject(response);
				JSONArray items = jsonResponse.getJSONArray("complaint");
				if (items.length() > 0) {
					// A non-empty array replaces the cache completely. An empty array leaves the
					// old cache untouched and closes the screen with a notice.
					GlobalApplication.complaints.clear();
					GlobalApplication.parseComplaints(items);
					// Clearing the flag marks the new cache as fresh, so later toggles reuse it
					// instead of fetching again.
					GlobalApplication.setLoggedIn(false);
					ComplaintItemClickListener complaintsListener = new ComplaintItemClickListener();
					try {
						complaintsListener.loadComplaints();
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(ComplaintsActivity.this.context,
							R.string.NO_COMPLAINT_EXIST,
							Toast.LENGTH_LONG).show();
					finish();
				}

			} catch (Exception ce) {
				Toast.makeText(ComplaintsActivity.this.context,
						R.string.UNACCEPTED_SERVER_RESPONSE,
						Toast.LENGTH_LONG).show();
				finish();
			}
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			return fetchResponse();
		}
	}

	/**
	 * Deletes one complaint with a GET to deleteComplaintUrl plus the id, then removes the
	 * matching local record on success.
	 */
	private final class DeleteComplaintTask extends AsyncTask {
		String complaintId, url;
		ProgressDialog progressDialog;

		public DeleteComplaintTask(String complaintId) {
			this.complaintId = complaintId;
			url = AppConfig.deleteComplaintUrl + complaintId;
			progressDialog = ProgressDialog.show(context, "", "Loading....");
		}

		private String fetchResponse() {
			String result = null;
			try {
				result = HttpHelper.httpGet(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(Object result) {
			String response = (String) result;
			super.onPostExecute(response);
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			try {
				// Failed requests and bad JSON are only logged here; the user sees no message.
				JSONObject jsonObject = new JSONObject(response);
				String status = jsonObject.getString("status");

				if (status.equalsIgnoreCase("1")) {
					Toast.makeText(context, R.string.COMPLAINT_DELETE_SUCCESS,
							Toast.LENGTH_LONG).show();
					// The first record whose complaintNumber matches the id, ignoring case, is
					// removed and the list refreshed. The break stops the loop right after the
					// removal, since the standard collections do not support continuing a for-each
					// over a collection just modified.
					for (RechargeRecord complaint : GlobalApplication.complaints) {
						if (complaint.complaintNumber
								.equalsIgnoreCase(complaintId)) {
							GlobalApplication.complaints.remove(complaint);

							((ComplaintAdapter) listView.getAdapter())
									.notifyDataSetChanged();

							break;
						}
					}

				} else {
					// A non-"1" status leaves the local list unchanged.
					Toast.makeText(context, R.string.COMPLAINT_DELETE_FAIL,
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			return fetchResponse();
		}

	}
}
