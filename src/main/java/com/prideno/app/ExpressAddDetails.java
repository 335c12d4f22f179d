/*
 * Runs a form screen where the user picks a service type from a spinner, and that choice decides
 * which input layouts are shown and what the submit button checks. onItemSelected records the
 * choice in selectedType and calls showFieldsForType; the click handler then validates the fields
 * for that type. For the mobile type, the click handler sets operatorType, builds the request with
 * RequestBuilder and posts it with SubmitTask on a background thread. A toast then shows whether
 * the server accepted it. The other types stop after validation with a placeholder toast.
 */
package com.prideno.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import model.AppConfig;
import model.GlobalApplication;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own spinner, so onItemSelected below is the single place where selectedType and
 * the visible layouts change together.
 */
public class ExpressAddDetails extends Activity implements
		AdapterView.OnItemSelectedListener {

	/**
	 * Each type has its own layout, and commonLayout (which holds the amount field and submit
	 * button) is visible for every type except "Select".
	 */
	LinearLayout prepaidPostpaidLayout, dthLayout, landLineLayout, commonLayout,
			dataCardLayout, gasLayout;

	Spinner typeSpinner;

	EditText mobileNoField, providerField, dthOperatorField, accountNoField,
			landLineNumberField, landLineProviderField, landLineAccountField,
			dataCardMobileField, dataCardProviderField, gasLocationField,
			gasAccountField, gasOperatorField, amountField;

	Button submitButton;

	RadioGroup prePostRadioGroup, dataCardRadioGroup;

	/**
	 * Written by the click handler just before RequestBuilder reads it, as "prepaid" or
	 * "postpaid".
	 */
	String operatorType;
	/**
	 * Kept so that SubmitTask, an inner class, can show its ProgressDialog and Toast on this
	 * activity.
	 */
	Context context = this;
	/**
	 * Stays null until the spinner reports a known type; while it is null, the submit click does
	 * nothing.
	 */
	String selectedType = null;

	/**
	 * Shows one type-specific layout plus commonLayout, or hides them all for "Select";
	 * String.matches treats each code as a regex, and a value that matches none leaves visibility
	 * as it was.
	 */
	private void showFieldsForType(String type) {
		if (type.matches(AppConfig.mobileTypeCode)) {
			prepaidPostpaidLayout.setVisibility(View.VISIBLE);
			dthLayout.setVisibility(View.GONE);
			landLineLayout.setVisibility(View.GONE);
			commonLayout.setVisibility(View.VISIBLE);
			dataCardLayout.setVisibility(View.GONE);
			gasLayout.setVisibility(View.GONE);
		} else if (type.matches(AppConfig.dthTypeCode)) {
			prepaidPostpaidLayout.setVisibility(View.GONE);
			dthLayout.setVisibility(View.VISIBLE);
			landLineLayout.setVisibility(View.GONE);
			commonLayout.setVisibility(View.VISIBLE);
			dataCardLayout.setVisibility(View.GONE);
			gasLayout.setVisibility(View.GONE);
		} else if (type.matches(AppConfig.landlineTypeCode)) {
			prepaidPostpaidLayout.setVisibility(View.GONE);
			dthLayout.setVisibility(View.GONE);
			landLineLayout.setVisibility(View.VISIBLE);
			commonLayout.setVisibility(View.VISIBLE);
			dataCardLayout.setVisibility(View.GONE);
			gasLayout.setVisibility(View.GONE);
		} else if (type.matches(AppConfig.dataCardTypeCode)) {
			prepaidPostpaidLayout.setVisibility(View.GONE);
			dthLayout.setVisibility(View.GONE);
			landLineLayout.setVisibility(View.GONE);
			commonLayout.setVisibility(View.VISIBLE);
			dataCardLayout.setVisibility(View.VISIBLE);
			gasLayout.setVisibility(View.GONE);
		} else if (type.matches(AppConfig.gasTypeCode)) {
			prepaidPostpaidLayout.setVisibility(View.GONE);
			dthLayout.setVisibility(View.GONE);
			landLineLayout.setVisibility(View.GONE);
			commonLayout.setVisibility(View.VISIBLE);
			dataCardLayout.setVisibility(View.GONE);
			gasLayout.setVisibility(View.VISIBLE);
		}

		else if (type.matches("Select")) {
			prepaidPostpaidLayout.setVisibility(View.GONE);
			dthLayout.setVisibility(View.GONE);
			landLineLayout.setVisibility(View.GONE);
			commonLayout.setVisibility(View.GONE);
			dataCardLayout.setVisibility(View.GONE);
			gasLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the form fields and operatorType at the moment buildJson is called, so both must be
	 * set first; json is replaced on each call.
	 */
	final class RequestBuilder {

		JSONObject json;

		public JSONObject buildJson() {
			try {
				json = new JSONObject();
				// The email comes from the GlobalApplication singleton, not from this form.
				json.put("email_id", GlobalApplication.getInstance().emailId
						.toString());

				// Concatenating with "" turns operatorType into a string even when it holds no
				// value.
				json.put("op_type", "" + operatorType);
				json.put("op_name", providerField.getText().toString());
				json.put("op_number", mobileNoField.getText().toString());
				json.put("amount", amountField.getText().toString());
			} catch (JSONException e) {
				// The object is still returned, holding only the keys put before the exception.
				System.out.println("express add details json exception");
				e.printStackTrace();
			}
			return json;
		}
	}

	/**
	 * Raw AsyncTask: the constructor must run on the UI thread, because it opens the progress
	 * dialog before execute is called.
	 */
	final class SubmitTask extends AsyncTask {

		ProgressDialog progressDialog;

		JSONObject requestJson;

		SubmitTask(JSONObject requestJson) {

			this.requestJson = requestJson;

			// The dialog opens when the task is created and is closed in onPostExecute.
			progressDialog = ProgressDialog.show(context, "", "Adding Number...");
		}

		/**
		 * Returns one of three results: the body text for HTTP 200, the literal "network failure"
		 * for any other status, or null if any exception is thrown.
		 */
		private String postRequest() {

			String returnResposne = null;

			try {
				String url = AppConfig.expressRechargeUrl;
				JSONObject holder = requestJson;

				DefaultHttpClient httpClient = new DefaultHttpClient();
				// 10 * 1000 ms gives a 10-second limit on connecting; no read timeout is set here.
				HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
						10 * 1000);
				HttpPost postSignup = new HttpPost(url);
				postSignup.setHeader("Content-type", "application/json");
				postSignup.setHeader("Accept", "application/json");
				postSignup.setHeader("charset", "utf-8");
				// The request body is the JSON text of the object built by RequestBuilder.
				StringEntity se = new StringEntity(holder.toString());
				se.setContentType(new BasicHeader("Content-Type",
						"application/json"));
				postSignup.setEntity(se);

				HttpResponse httpResponse = httpClient.execute(postSignup);

				if (httpResponse.getStatusLine().getStatusCode() == 200) {

					InputStream instream = httpResponse.getEntity().getContent();
					InputStreamReader inputreader = new InputStreamReader(instream);
					BufferedReader buffreader = new BufferedReader(inputreader);
					String line = "";

					StringBuilder text = new StringBuilder();

					// Each line is re-joined with "\n", so the text always ends in a newline;
					// JSONObject parsing ignores that trailing whitespace.
					while ((line = buffreader.readLine()) != null) {
						text.append(line + "\n");
					}
					returnResposne = text.toString();

					instream.close();
					inputreader.close();
					buffreader.close();
				}

				else {
					returnResposne = "network failure";
				}

			} catch (Exception e) {
				e.printStackTrace();
				returnResposne = null;
			}
			return returnResposne;
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			return postRequest();
		}

		@Override
		protected final void onPostExecute(Object response) {
			// Runs on the UI thread, so the dialog and the toast can be touched here.
			String responseText = (String) response;
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Tells the user whether the number was added
			String message = getString(R.string.UNACCEPTED_SERVER_RESPONSE);
			try {
				// getString throws if "status" is missing, and the catch below then keeps the
				// default message.
				if (responseText != null && new JSONObject(responseText).getString("status").equals("1"))
					message = "Express detail successfully added";
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			super.onPostExecute(responseText);
		}
	}

	/**
	 * Used in place of sending for the types that have no request yet.
	 */
	final void showWorkInProgress() {
		Toast.makeText(getApplicationContext(), "Work in progress...",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Checks operator, then account, then amount, and stops at the first empty field, which gets
	 * the error; the DTH, insurance and electricity types all share it.
	 */
	final void validateDthInput() {
		if (dthOperatorField.getText().toString().matches("")) {
			dthOperatorField.setError("Enter DTH Operator");
		} else if (accountNoField.getText().toString().matches("")) {
			accountNoField.setError("Enter Account No");
		} else if (validateAmount() == true) {
			showWorkInProgress();
		}
	}

	/**
	 * Closes the screen without setting a result.
	 */
	public void backLayOut(View v) {
		finish();
	}

	/**
	 * Only checks that the amount is not empty; any text, even non-numeric, passes.
	 */
	final boolean validateAmount() {
		boolean toReturn = true;
		if (amountField.getText().toString().matches("")) {
			amountField.setError("Enter Amount");
			toReturn = false;
		}
		return toReturn;
	}

	/**
	 * Sets a result code from AppConfig before finishing, so the activity that started this one
	 * can tell this exit from backLayOut.
	 */
	public void pridenoLogoClick(View v) {
		setResult(AppConfig.maxCacheEntries);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, which would otherwise find
		// no views.
		setContentView(R.layout.express_add_dialog_activity);

		prepaidPostpaidLayout = (LinearLayout) findViewById(R.id.layoutPrepaidPostpaid);
		dthLayout = (LinearLayout) findViewById(R.id.layoutDTHINSELEC);
		landLineLayout = (LinearLayout) findViewById(R.id.layoutLandLine);
		commonLayout = (LinearLayout) findViewById(R.id.layoutCommon);
		dataCardLayout = (LinearLayout) findViewById(R.id.layoutDataCard);
		gasLayout = (LinearLayout) findViewById(R.id.layoutGas);

		mobileNoField = (EditText) findViewById(R.id.expressPrePostMobileNo);
		providerField = (EditText) findViewById(R.id.expressPrePostProvider);
		prePostRadioGroup = (RadioGroup) findViewById(R.id.expressPrePostRadio);

		dthOperatorField = (EditText) findViewById(R.id.expressNewDthOperator);
		accountNoField = (EditText) findViewById(R.id.expressNewAccountMobOperator);

		landLineNumberField = (EditText) findViewById(R.id.expressLandlineNumber);
		landLineProviderField = (EditText) findViewById(R.id.expressLandlineProvider);
		landLineAccountField = (EditText) findViewById(R.id.expressLandLineAccountNo);

		gasOperatorField = (EditText) findViewById(R.id.gasExpressOperator);
		gasAccountField = (EditText) findViewById(R.id.gasExpressAccountN0);
		gasLocationField = (EditText) findViewById(R.id.gasExpressLocation);

		dataCardMobileField = (EditText) findViewById(R.id.dataCardPrePostMobileNo);
		dataCardProviderField = (EditText) findViewById(R.id.dataCardPrePostProvider);
		dataCardRadioGroup = (RadioGroup) findViewById(R.id.dataCardPrePostRadio);

		amountField = (EditText) findViewById(R.id.expressNewAllAmount);
		submitButton = (Button) findViewById(R.id.expressNewNumberPostBtn);

		submitButton.setTextSize(AppConfig.legacySdkLevel);

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// For each type, fields are checked in order and only the first empty one is
				// flagged; the request is sent only when every check passes.
				if (selectedType != null) {
					if (selectedType.matches(AppConfig.dthTypeCode)) {
						validateDthInput();
					} else if (selectedType.matches(AppConfig.mobileTypeCode)) {
						if (mobileNoField.getText().toString().matches("")) {
							mobileNoField.setError("Enter Mobile No.");
						} else if (providerField.getText().toString().matches("")) {
							providerField.setError("Enter Provider");
						} else if (validateAmount() == true) {
							// Any checked id other than the postpaid button, including -1 when
							// nothing is checked, gives "prepaid".
							if(prePostRadioGroup.getCheckedRadioButtonId() == R.id.expressPostpaid){
								operatorType = "postpaid";
							}else{
								operatorType = "prepaid";	
							}
							// The JSON is built before the task is created, so it captures the
							// field values as they were on this click.
							JSONObject requestJson = new RequestBuilder().buildJson();
							SubmitTask submitTask = new SubmitTask(requestJson);
							// The array is empty because doInBackground does not use params.
							submitTask.execute(new String[0]);
						}
					} else if (selectedType.matches(AppConfig.insuranceTypeCode)) {
						validateDthInput();
					} else if (selectedType.matches(AppConfig.electricityTypeCode)) {
						validateDthInput();
					} else if (selectedType.matches(AppConfig.gasTypeCode)) {
						if (gasLocationField.getText().toString().matches("")) {
							gasLocationField.setError("Enter Location");
						} else if (gasOperatorField.getText().toString().matches("")) {
							gasOperatorField.setError("Enter Landline Provider");
						} else if (gasAccountField.getText().toString().matches("")) {
							gasAccountField.setError("Enter Account No");
						} else if (validateAmount() == true) {
							showWorkInProgress();
						}
					} else if (selectedType.matches(AppConfig.landlineTypeCode)) {
						if (landLineNumberField.getText().toString().matches("")) {
							landLineNumberField.setError("Enter LandLine No.");
						} else if (landLineProviderField.getText().toString().matches("")) {
							landLineProviderField.setError("Enter Landline Provider");
						} else if (landLineAccountField.getText().toString().matches("")) {
							landLineAccountField.setError("Enter Account No");
						} else if (validateAmount() == true) {
							showWorkInProgress();
						}
					} else if (selectedType.matches(AppConfig.dataCardTypeCode)) {
						if (dataCardMobileField.getText().toString().matches("")) {
							dataCardMobileField.setError("Enter Mobile No.");
						} else if (dataCardProviderField.getText().toString().matches("")) {
							dataCardProviderField.setError("Enter Provider");
						} else if (validateAmount() == true) {
							showWorkInProgress();
						}
					}
				}
			}
		});

		// The spinner labels come from AppConfig.operatorTypes; onItemSelected matches them
		// against the type codes, so a label that equals no code selects nothing.
		ArrayAdapter adapter = new ArrayAdapter(ExpressAddDetails.this, R.layout.spinner_text_layout,
				AppConfig.operatorTypes);
		typeSpinner = (Spinner) findViewById(R.id.expressTypeSpinner);
		typeSpinner.setAdapter(adapter);
		typeSpinner.setOnItemSelectedListener(this);

		// Hidden at start so that the amount and submit controls appear only after a type is
		// chosen.
		commonLayout.setVisibility(View.GONE);
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {

		// Maps the chosen label to selectedType and the layout to show; for example, choosing the
		// gas label sets gasTypeCode and shows gasLayout with commonLayout.
		if (arg0.getSelectedItem().toString().matches(AppConfig.mobileTypeCode)) {
			selectedType = AppConfig.mobileTypeCode;

			showFieldsForType(arg0.getSelectedItem().toString());

		} else if (arg0.getSelectedItem().toString().matches(AppConfig.dthTypeCode) || arg0
				.getSelectedItem().toString().matches(AppConfig.electricityTypeCode) || arg0
				.getSelectedItem().toString().matches(AppConfig.insuranceTypeCode)) {

			// DTH, electricity and insurance all show dthLayout; the checks below only change
			// selectedType and the hints of its two fields.
			showFieldsForType(AppConfig.dthTypeCode); // used for three
			// types

			if (arg0.getSelectedItem().toString().matches(AppConfig.dthTypeCode)) {
				selectedType = AppConfig.dthTypeCode;
				dthOperatorField.setHint("Like: Dish TV DTH");
				accountNoField.setHint("Mobile No.");
			}

			if (arg0.getSelectedItem().toString().matches(AppConfig.insuranceTypeCode)) {
				selectedType = AppConfig.insuranceTypeCode;
				dthOperatorField.setHint("Like: ICICI Prudential Life");
				accountNoField.setHint("Customer Account No");
			}

			if (arg0.getSelectedItem().toString().matches(AppConfig.electricityTypeCode)) {
				selectedType = AppConfig.electricityTypeCode;
				dthOperatorField.setHint("Like: Reliance elec. Ltd");
				accountNoField.setHint("Customer Account No");
			}

		} else if (arg0.getSelectedItem().toString().matches(AppConfig.landlineTypeCode)) {
			selectedType = AppConfig.landlineTypeCode;

			showFieldsForType(arg0.getSelectedItem().toString());

		} else if (arg0.getSelectedItem().toString().matches(AppConfig.dataCardTypeCode)) {
			selectedType = AppConfig.dataCardTypeCode;

			showFieldsForType(arg0.getSelectedItem().toString());

		} else if (arg0.getSelectedItem().toString().matches(AppConfig.gasTypeCode)) {
			selectedType = AppConfig.gasTypeCode;

			showFieldsForType(arg0.getSelectedItem().toString());
		}

		else if (arg0.getSelectedItem().toString().matches("Select")) {
			// "Select" only hides the layouts and leaves selectedType unchanged.
			showFieldsForType(arg0.getSelectedItem().toString());
		}

	}

	/**
	 * Required by the listener interface; it does nothing, so the last selection stays in effect.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

}
