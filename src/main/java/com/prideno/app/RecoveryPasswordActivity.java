/*
 * Changes the signed-in user's password. The old, new and retyped passwords are each checked with
 * AppConfig.isValidPassword, and the new one must equal the retyped one. A PasswordChangeTask then
 * sends the stored email and both passwords as query parameters of a GET request. A TextWatcher
 * marks an invalid new password while it is typed. The task shows a progress dialog during the
 * request; a "status" of "1" brings a success toast and closes the screen, and any other outcome
 * only shows a toast.
 */
package com.prideno.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.network.request.HttpHelper;

import model.AppConfig;
import model.PreferenceStore;

import org.json.JSONObject;

public class RecoveryPasswordActivity extends Activity {

	TextView titleView;
	EditText oldPasswordField, retypePasswordField, newPasswordField;
	Button saveButton;
	/**
	 * Initialised with the activity itself so the listeners and the task can show toasts and
	 * dialogs.
	 */
	Context context = RecoveryPasswordActivity.this;
	boolean inProgress = false;

	public void backLayOut(View v) {
		finish();
	}

	/**
	 * Same logo behaviour as in PrepaidActivity: the result code is AppConfig.maxCacheEntries and
	 * MainActivity is brought back with FLAG_ACTIVITY_CLEAR_TOP.
	 */
	public void pridenoLogoClick(View view) {
		setResult(AppConfig.maxCacheEntries);
		finish();
		Intent intent = new Intent(this, MainActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.recoverypassowrd_activity);

		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/gothic.ttf");
		titleView = (TextView) findViewById(R.id.titleLabel);
		titleView.setText("Change Password");
		titleView.setTypeface(typeface);

		oldPasswordField = (EditText) findViewById(R.id.txtOldPassword);
		oldPasswordField.setTypeface(typeface);
		newPasswordField = (EditText) findViewById(R.id.txtNewPassword);
		newPasswordField.setTypeface(typeface);
		newPasswordField
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void afterTextChanged(Editable s) {
						// afterTextChanged runs after onTextChanged for the same edit, so this
						// full check decides the final error and clears the length error once the
						// text is valid.
						String oldPassword = newPasswordField.getText()
								.toString();
						if (!AppConfig.isValidPassword(oldPassword)) {

							newPasswordField
									.setError("Minimum 6 Characters\nAtleast 1 Numeric, 1 Alphabet");
						} else {
							newPasswordField.setError(null);
						}

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// A quick length-only check: below six characters the error is set before
						// the full rule runs.
						if (newPasswordField.getText().length() < 6) {

							newPasswordField
									.setError("Minimum 6 Characters\nAtleast 1 Numeric, 1 Alphabet");
						}
					}
				});
		retypePasswordField = (EditText) findViewById(R.id.txtRetypePassword);
		retypePasswordField.setTypeface(typeface);
		saveButton = (Button) findViewById(R.id.btnSave);
		saveButton.setTypeface(typeface);
		saveButton.setTextSize(AppConfig.legacySdkLevel);

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// check the fields
				boolean oldPasswordFlag = AppConfig
						.isValidPassword(oldPasswordField.getText().toString());
				boolean newPasswordFlag = AppConfig
						.isValidPassword(newPasswordField.getText().toString());
				boolean retypePasswordFlag = AppConfig
						.isValidPassword(retypePasswordField.getText()
								.toString());

				// checking logic
				if (oldPasswordFlag == false) {
					oldPasswordField
							.setError("Minimum 6 Characters\nAtleast 1 Numeric, 1 Alphabet\n");
				} else if (newPasswordFlag == false) {
					newPasswordField
							.setError("Minimum 6 Characters\nAtleast 1 Numeric, 1 Alphabet\n");
				} else if (retypePasswordFlag == false) {
					retypePasswordField
							.setError("Minimum 6 Characters\nAtleast 1 Numeric, 1 Alphabet\n");
				} else if (newPasswordField.getText().toString()
						.equals(retypePasswordField.getText() + "")) {
					PreferenceStore sharedPref = new PreferenceStore(context);
					newPasswordField.setError(null);
					retypePasswordField.setError(null);
					oldPasswordField.setError(null);

					// query values are encoded so that characters like '&' stay inside their parameter
					String url = AppConfig.passwordChangeUrl
							+ Uri.encode(sharedPref.getEmailId()) + "&new="
							+ Uri.encode(newPasswordField.getText().toString()) + "&old="
							+ Uri.encode(oldPasswordField.getText().toString());
					PasswordChangeTask passwordChangeTask = new PasswordChangeTask(
							url);
					passwordChangeTask.execute();

				}

				else {
					Toast.makeText(context, "Retype password not matched",
							Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	/**
	 * sends the password change request and shows a progress dialog until
	 * the result arrives
	 * 
	 */
	final class PasswordChangeTask extends AsyncTask<Object, Integer, String> {
		String url;
		ProgressDialog progressDialog;

		protected PasswordChangeTask(String url) {
			this.url = url;
		}

		/**
		 * Any request failure is caught and becomes a null response; new JSONObject(null) then
		 * throws in onPostExecute and the unaccepted-response toast is shown.
		 */
		private String fetch() {
			String receivedResponse = null;
			try {
				receivedResponse = HttpHelper.httpGet(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return receivedResponse;
		}

		@Override
		protected String doInBackground(Object... params) {
			return fetch();
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			// onPreExecute runs on the UI thread before the request starts, so progressDialog is
			// already set here.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			try {
				JSONObject json = new JSONObject(response);
				String status = json.getString("status");
				// Only a "status" equal to "1", ignoring case, counts as success; a missing key
				// makes getString throw, which lands in the catch.
				if (status != null && status.equalsIgnoreCase("1")) {
					Toast.makeText(context, "Password successfully changed.",
							Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(context, "Failed to reset password.",
							Toast.LENGTH_LONG).show();
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				Toast.makeText(context,
						R.string.UNACCEPTED_SERVER_RESPONSE, Toast.LENGTH_LONG)
						.show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(context, "", "Settings...");

		}
	}
}
