/*
 * Collects a star rating and free-text feedback and posts them to AppConfig.sendFeedbackUrl. The
 * button requires non-empty text, then a non-null emailId in GlobalApplication, then a network
 * connection, before FeedbackTask runs. FeedbackTask captures text, rating and the after_recharge
 * flag when constructed and posts them off the UI thread. On success it shows a thank-you dialog
 * tagged by whether the screen was opened after a recharge. Result code 100 from a child activity
 * is passed back to the caller and closes this screen.
 */
package com.prideno.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import com.network.request.HttpHelper;
import com.network.request.NetworkChecker;

import model.AppConfig;
import model.GlobalApplication;
import model.PreferenceStore;
import model.RechargeDetailsDialog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Feedback extends Activity {

	ImageView logoImage;
	TextView feedbackInput;
	/**
	 * Stays empty until the rating bar changes, then holds the float as text, e.g. four stars
	 * gives "4.0".
	 */
	String rating = "";
	Context context;
	/**
	 * Read from the after_recharge intent extra and false when the extra is absent; it picks the
	 * dialog tag and is sent to the server.
	 */
	private boolean afterRecharge;

	public void backLayOut(View view) {
		this.finish();
	}

	public void pridenoLogoClick(View view) {
		setResult(AppConfig.maxCacheEntries);
		this.finish();
		Intent i = new Intent(this, MainActivity.class).addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 100 is acted on: it is forwarded to this activity's caller and the
		// screen closes.
		switch (resultCode) {
		case 100: {
			setResult(resultCode);
			finish();
			break;
		}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		setContentView(R.layout.feedback_activity);
		// get font
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/gothic.ttf");

		logoImage = (ImageView) this.findViewById(R.id.logoImage);
		// title label
		TextView titleLabel = (TextView) this.findViewById(R.id.titleLabel);
		titleLabel.setText("Feedback");
		titleLabel.setTypeface(typeface);

		// get intent
		Intent intent = this.getIntent();
		if (intent.hasExtra("after_recharge"))
			this.afterRecharge = intent.getBooleanExtra("after_recharge", false);

		// top heading 1
		TextView txtHead1 = (TextView) this.findViewById(R.id.txtTopHead1);
		txtHead1.setTypeface(typeface);
		// top heading 2
		TextView txtHead2 = (TextView) this.findViewById(R.id.txtTopHead2);
		txtHead2.setTypeface(typeface);
		// top heading 3
		TextView txtHead3 = (TextView) this.findViewById(R.id.txtTopHead3);
		txtHead3.setTypeface(typeface);
		// rating bar
		RatingBar ratingBar = (RatingBar) this.findViewById(R.id.ratingBar);
		LayerDrawable drawableStars = (LayerDrawable) ratingBar
				.getProgressDrawable();
		// layer of the filled stars
		Drawable drawableStar = drawableStars.getDrawable(2);
		// yellow color filter
		drawableStar.setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
		// feedback input text
		feedbackInput = (EditText) this.findViewById(R.id.txtFeedback);
		feedbackInput.setTypeface(typeface);
		// getting selected rating
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rat,
					boolean fromUser) {
				rating = String.valueOf(rat);
			}
		});
		// feedback button
		Button btnFeedback = (Button) this.findViewById(R.id.btnFeedback);
		btnFeedback.setTypeface(typeface);
		btnFeedback.setTextSize(AppConfig.legacySdkLevel);
		btnFeedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// matches("") is true only for an empty string, so text made only of spaces is
				// accepted.
				if (feedbackInput.getText().toString().matches("")) {
					feedbackInput.setError("Please Write Somthing");
				} else {

					GlobalApplication globalApplication = GlobalApplication
							.getInstance();
					// With no emailId, the user is sent to LoginActivity and no feedback is sent.
					if (globalApplication.emailId == null) {
						Intent intent = new Intent(context,
								LoginActivity.class);
						startActivity(intent);
						globalApplication.rechargeType = null;

					}

					else if (new NetworkChecker(context).isConnected()) {
						// sending the feedback to the server
						FeedbackTask feedbackTask = new FeedbackTask();
						feedbackTask.execute();
					} else {
						Toast.makeText(context,
								R.string.NOINTERNET_CONNECTIVITY,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	final class FeedbackTask extends AsyncTask {

		String url, email;
		ProgressDialog progressDialog;
		List<NameValuePair> params;

		public FeedbackTask() {
			// The email sent comes from PreferenceStore, not from the GlobalApplication.emailId
			// the button checked; a null stored value is sent as an empty string.
			PreferenceStore ps = new PreferenceStore(context);
			if (ps.getEmailId() != null)
				email = (ps.getEmailId());
			else
				email = "";

			// feedback request parameters
			params = new ArrayList<NameValuePair>(5);
			// Text and rating are read now, at construction on the UI thread, not when the request
			// runs in the background.
			params.add(new BasicNameValuePair("email_id", email));
			params.add(new BasicNameValuePair("feedback_msg", feedbackInput
					.getText().toString()));
			params.add(new BasicNameValuePair("user_rating", rating.toString()));
			params.add(new BasicNameValuePair("after_recharge", String
					.valueOf(afterRecharge)));
			url = AppConfig.sendFeedbackUrl;
			// Created on the UI thread together with the task; onPostExecute dismisses it before
			// reading the response.
			progressDialog = ProgressDialog.show(context, "", "Please Wait...");
		}

		private String fetchResponse() {
			String httpResponse = null;
			try {
				// Failures are logged and give null, which the JSONObject constructor below
				// rejects, so the user sees the unaccepted-response toast.
				httpResponse = HttpHelper.httpPost(this.url, this.params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return httpResponse;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return fetchResponse();
		}

		@Override
		protected void onPostExecute(Object result) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			JSONObject respnose = null;
			try {
				respnose = new JSONObject((String) result);

				String status = respnose.getString("status");
				// matches("1") requires the whole status string to be exactly "1".
				if (status.matches("1")) {
					if (afterRecharge) {
						// The last argument tags the dialog so feedback sent after a recharge can
						// be told apart from other feedback.
						RechargeDetailsDialog
								.show(context,
										"Thank you for provide us your valuable feedback. As part of our commitment to continuous improvement, QuickTopUp strongly encourages feedback from all our customers.",
										"Thank you again\nTeam QuickTopUp",
										"feedback : after_recharge");

					} else
						RechargeDetailsDialog.show(context,
								"Thank you for provide us your valuable feedback. As part of our commitment to continuous improvement, QuickTopUp strongly encourages feedback from all our customers.",
								"Thank you again\nTeam QuickTopUp",
								"feedback");

					super.onPostExecute((String) result);
				} else {
					Toast.makeText(context,
							R.string.UNACCEPTED_SERVER_RESPONSE,
							Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context,
						R.string.UNACCEPTED_SERVER_RESPONSE,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onStart() {
		// Applied on every start, not only at creation, so the keyboard stays hidden each time the
		// screen comes back.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onStart();
	}
}
