/*
 * Shows the earn screen with a report panel and a promo-code panel, toggled by their buttons so
 * that at most one is open after any tap. Sending a report posts the text and the stored email
 * through FeedbackTask and shows a thank-you dialog when the status is "1". Redeeming a code
 * writes a GET URL into promoRequestUrl and runs PromoCodeTask, which saves the returned wallet
 * amount to PreferenceStore and GlobalApplication. Both actions need a stored email and a
 * connection; without an email they open LoginActivity for a result. Redeeming also needs a
 * verified mobile and otherwise opens AskMobileNumberActivity. A result code of 100 is passed back
 * to this screen's caller before the screen closes.
 */
package com.prideno.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.network.request.HttpHelper;
import com.network.request.NetworkChecker;

import java.util.ArrayList;
import java.util.List;

import model.AppConfig;
import model.GlobalApplication;
import model.PreferenceStore;
import model.RechargeDetailsDialog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ReportEarnActivity extends Activity {

	/**
	 * Set in onCreate, and the tasks and listeners use it, so none of them may run before
	 * onCreate.
	 */
	Context context;
	TextView reportInput, headText, pointsText, paraText;
	/**
	 * Read when the activity object is built; PromoCodeTask fetches the instance again before it
	 * writes the wallet balance.
	 */
	GlobalApplication app = GlobalApplication.getInstance();
	ImageView logoImage;	
	
	public void backLayOut(View v) {
		finish();
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing MainActivity in the task
	 * instead of stacking a new one.
	 */
	public void pridenoLogoClick(View v) {
		setResult(AppConfig.maxCacheEntries);
		finish();
		startActivity(new Intent(this,MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	/**
	 * Everything the post needs is read in the constructor, on the UI thread, before execute is
	 * called.
	 */
	final class FeedbackTask extends AsyncTask {
		List<NameValuePair> params;
		String url, email;
		ProgressDialog pd;

		public FeedbackTask() {
			PreferenceStore ps = new PreferenceStore(context);
			// A missing email is sent as an empty string rather than null.
			if (ps.getEmailId() != null) {
				email = ps.getEmailId();
			} else {
				email = "";
			}
			params = new ArrayList<NameValuePair>(5);
			params.add(new BasicNameValuePair("email_id", email));
			// The report text is captured here, so edits made while the request runs are not sent.
			params.add(new BasicNameValuePair("feedback_msg", reportInput.getText().toString()));
			params.add(new BasicNameValuePair("user_rating", "-1"));
			url = AppConfig.sendFeedbackUrl;
			// The dialog is shown from the constructor rather than onPreExecute, so it appears as
			// soon as the task object is created.
			pd = ProgressDialog.show(context, "", "Please Wait...");
		}

		private String fetchResponse() {
			String s = null;
			try {
				// httpPost failures are printed and swallowed, and the method then returns null.
				s = HttpHelper.httpPost(url, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			return fetchResponse();
		}

		@Override
		protected final void onPostExecute(Object result) {
			JSONObject jsonObject;
			String jsonStr = (String) result;
			
			if (pd.isShowing()) {
				pd.dismiss();
			}
			try {
				// A null or non-JSON reply throws here and is only printed; the dialog is already
				// dismissed, so the user sees nothing more.
				jsonObject = new JSONObject(jsonStr);
				String success = jsonObject.getString("status");
				// matches with the pattern "1" accepts only the exact string "1"; values such as
				// "01" or "1 " go to the error toast.
				if (success.matches("1")) {
					String msg1=       "We take your Report seriously and respect the time you have taken to let us know your concerns. Our goal is to make your use of the Zentaro"
               +" as efficient and pleasant as possible. We will try to do our best for all concerned. Thank you very much.";
                    String name="Team Zentaro" ;
					RechargeDetailsDialog.show(context, msg1, name, "report");
					super.onPostExecute(jsonStr);
				} else {
					Toast.makeText(context, R.string.UNACCEPTED_SERVER_RESPONSE, Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * The URL is read from the outer promoRequestUrl when the background work runs, so the redeem
	 * click sets it before calling execute.
	 */
	final class PromoCodeTask extends AsyncTask {
		 private ProgressDialog progressDialog;

		
		
		private String fetchResponse() {
			 // Starts as an empty string, so a failed request gives "", which makes the JSON parse
			 // below fail into the error toast.
			 String s = "";
			try {
				s=HttpHelper.httpGet(promoRequestUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			return fetchResponse();
		}

		@Override
		protected final void onPostExecute(Object result) {
			JSONObject jsonObject;
			String jsonStr = (String) result;
			super.onPostExecute(result);
			// The dialog is dismissed only while the activity is not finishing and the dialog is
			// still shown.
			if (!ReportEarnActivity.this.isFinishing() && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			try {
				jsonObject = new JSONObject(jsonStr);
				String success = jsonObject.getString("status");
				if (success != null && success.equalsIgnoreCase("1")) {
					app = GlobalApplication.getInstance();
					PreferenceStore ps=new PreferenceStore(ReportEarnActivity.this);
					// The amount from the reply is stored first and then read back from
					// PreferenceStore into app.walletBalance, so both hold the same value.
					ps.setWallet(jsonObject.getString("amount"));
					app.walletBalance = ps.getWallet();
					
					// The server's msg is shown in both branches; only the duration differs, short
					// on success and long on failure.
					Toast.makeText(context, jsonObject.getString("msg"),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, jsonObject.getString("msg"),
							Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {
				e.printStackTrace();

				Toast.makeText(context,
						R.string.UNACCEPTED_SERVER_RESPONSE, Toast.LENGTH_LONG)
						.show();

			}

		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(ReportEarnActivity.this, "",
					"Please wait...");
			progressDialog.setIndeterminate(true);
			// Cancelling the dialog calls cancel(true), which interrupts the background thread;
			// AsyncTask then skips onPostExecute, so the wallet is not updated.
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

					cancel(true);
				}
			});

		}
	}

	private LinearLayout redeemLayout, reportLayout;
	private Button promoButton;
	private Button reportEarnButton;
	private Button redeemNowButton;
	private EditText promoCodeInput;
	private String promoRequestUrl = "";
	PreferenceStore userPrefs=new PreferenceStore(this);
	
	@Override
	protected void onStart() {
		// Keeps the keyboard hidden when the screen starts, even though the screen has input
		// fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onStart();
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on the result code, not the request code, so any child that returns 100 closes
		// this screen and passes 100 on to its caller.
		switch (resultCode) {
		case 100:
			
				setResult(resultCode);
				finish();
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);

	}
	String placeholder="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.report_earn_activity);
		Typeface myFont = Typeface.createFromAsset(getAssets(),"fonts/gothic.ttf");
		Typeface myFont2 = Typeface.createFromAsset(getAssets(),"fonts/narrow.ttf");
		 
		 TextView titleLabel=(TextView)findViewById(R.id.titleLabel);
		 titleLabel.setText("Earn");
		 titleLabel.setTypeface(myFont);
		 logoImage=(ImageView)findViewById(R.id.logoImage);
		reportInput = (EditText) findViewById(R.id.txtReport);
		headText = (TextView) findViewById(R.id.reportDescriptionHead);
		headText.setTextSize(18f);
		headText.setTypeface(myFont2);
		headText.setText(Html.fromHtml(getString(R.string.report_top_head)));
		pointsText = (TextView) findViewById(R.id.reportDescriptionPoints);
		pointsText.setText(AppConfig.reportEarnText);
		pointsText.setTextSize(16f);
		pointsText.setTypeface(myFont2);
		paraText = (TextView) findViewById(R.id.reportDescriptionPara);
		paraText.setText(AppConfig.feedbackText);
		paraText.setTypeface(myFont2);
		paraText.setTextSize(18f);

		promoButton = (Button) findViewById(R.id.btnPromoCode);
		promoButton.setTypeface(myFont);
		reportEarnButton = (Button) findViewById(R.id.btnReportEarn);
		reportEarnButton.setTypeface(myFont);
		redeemNowButton = (Button) findViewById(R.id.redeemnoBtn);
		redeemNowButton.setTypeface(myFont);
		promoCodeInput = (EditText) findViewById(R.id.enterPromoCodeTxt);
		promoCodeInput.setTypeface(myFont);
		redeemLayout = (LinearLayout) findViewById(R.id.reedemNowLayout);
		reportLayout = (LinearLayout) findViewById(R.id.reportEarnLayout);
		// Toggles the promo panel and always closes the report panel; the report button below does
		// the mirror image.
		promoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (redeemLayout.getVisibility() == View.VISIBLE) {
					redeemLayout.setVisibility(View.GONE);
				} else {
					redeemLayout.setVisibility(View.VISIBLE);
				}
				if (reportLayout.getVisibility() == View.VISIBLE) {
					reportLayout.setVisibility(View.GONE);
				}
			}
		});
		reportEarnButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (reportLayout.getVisibility() == View.VISIBLE) {
					reportLayout.setVisibility(View.GONE);
				} else {
					reportLayout.setVisibility(View.VISIBLE);
				}
				if (redeemLayout.getVisibility() == View.VISIBLE) {
					redeemLayout.setVisibility(View.GONE);
				}
				

			}
		});
		redeemNowButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String email = "";
				
				// The code is trimmed before the empty check, so a code made only of spaces is
				// refused.
				if (promoCodeInput.getText().toString().trim().matches("")) {
					promoCodeInput.setError("Enter promo code");
					promoCodeInput.requestFocus();
				} else {

					NetworkChecker networkChecker = new NetworkChecker(
							ReportEarnActivity.this);

					if (networkChecker.isConnected()) {

						PreferenceStore ps = new PreferenceStore(context);
						email = ps.getEmailId().toString();
						// An empty stored email leads to LoginActivity, started with request code
						// 100.
						if (email != null && email.length() != 0) {
							
							// A promo code can only be redeemed once the user's mobile number is verified
							if(!userPrefs.isMobileVerified()){
								Toast.makeText(ReportEarnActivity.this,  "Your mobile is not verified please verify it to use this feature", Toast.LENGTH_SHORT).show();				
								Intent intent = new Intent(context,
										AskMobileNumberActivity.class);
								
								startActivity(intent);
							}
							else
							{
								// The code is appended without encoding, and the email comes from
								// app.emailId; for example, code "ABC12" gives checkPromoUrl +
								// "ABC12&email=" + the email.
								promoRequestUrl = AppConfig.checkPromoUrl
										+ promoCodeInput.getText().toString().trim()
										+ "&email=" + app.emailId;
								new PromoCodeTask().execute();
							}					
						} else {

							Intent intent = new Intent(context,
									LoginActivity.class);
							// rechargeType is reset before the user is sent to log in.
							app.rechargeType = "";
							startActivityForResult(intent, 100);
						}

					} else {
						Toast.makeText(ReportEarnActivity.this,
								"No internet connection available",
								Toast.LENGTH_SHORT).show();
					}

				}

			}
		});
		Button myButton = (Button) findViewById(R.id.btnReport);
		myButton.setTypeface(myFont);
		myButton.setTextSize(AppConfig.legacySdkLevel);
		myButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PreferenceStore ps = new PreferenceStore(context);
				String email = ps.getEmailId().toString();
				// Only a completely empty report is refused here, because whitespace counts as
				// text.
				if (reportInput.getText().toString().matches("")) {
					reportInput.setError("Please Write your Report");
				} else if (email != null && email.length() != 0) {
					NetworkChecker networkChecker = new NetworkChecker(context);
					if (networkChecker.isConnected()) {
						// Each tap creates a new FeedbackTask, so its progress dialog shows at
						// once.
						new FeedbackTask().execute();
					} else {
						Toast.makeText(context,R.string.NOINTERNET_CONNECTIVITY, Toast.LENGTH_LONG).show();
					}

				} else {

					Intent intent = new Intent(context, LoginActivity.class);
					app.rechargeType = "";
					startActivityForResult(intent, 100);
				}

			}

		});

	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}
}
