/*
 * Collects a landline bill payment and starts a recharge check request for it. The form has an
 * operator chosen from a list dialog, a telephone number, an account number and an amount.
 * onCreate binds the views and routes both the pay button and the Done key on the amount field to
 * submitPayment. submitPayment checks the fields in order, then copies them into the shared
 * GlobalApplication singleton. With a stored email it creates RechargeCheckTask; without one it
 * opens LoginActivity.
 */
package com.prideno.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import model.AppConfig;
import model.GlobalApplication;
import model.OperatorListAdapter;
import model.RechargeCheckTask;

import com.network.request.NetworkChecker;

public class LandlineActivity extends Activity {
	
	/**
	 * Takes a View so it can serve as a click handler; it only closes this screen.
	 */
	public void backLayOut(View view) {
		finish();
		
	}
	/**
	 * Sets AppConfig.maxCacheEntries as the result and closes this screen. It then brings an
	 * existing MainActivity forward with FLAG_ACTIVITY_CLEAR_TOP, removing the activities above
	 * it.
	 */
	public void pridenoLogoClick(View view) {
		setResult(AppConfig.maxCacheEntries);
		finish();
		startActivity(new Intent(this, MainActivity.class).addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP));
		
	}
	/**
	 * Held for the NetworkChecker, intents and toasts built in submitPayment.
	 */
	Context activityContext = this;
	GlobalApplication globalApp = GlobalApplication.getInstance();
	boolean isSubmitting = false;
	/**
	 * All three callbacks are empty, so attaching this watcher does not change how a field
	 * behaves.
	 */
	private class NoOpTextWatcher implements TextWatcher {
		public void afterTextChanged(Editable s) {}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
    }
	
	/**
	 * Checks run in order (operator, phone, account, amount) and stop at the first failure.
	 * Numeric fields go through Double.parseDouble, so "0" or "-3" fail the check, while text that
	 * is not a number makes parseDouble throw NumberFormatException.
	 */
	public final void submitPayment() {
		if ( operatorField.getText().toString().length() == 0) {
			operatorField.setError("Select Operator");
			operatorField.requestFocus();
			return;
		}
		if ( (phoneField.getText().toString().length() == 0) || (Double.parseDouble(phoneField.getText().toString()) <= 0) ) {
			phoneField.setError("Enter teliphone number");
			phoneField.requestFocus();
			return;
		}
		if ( (accountField.getText().toString().length() == 0) || (Double.parseDouble(accountField.getText().toString()) <= 0) ) {
			accountField.setError("Enter account number");
			accountField.requestFocus();
			return;
		}
		if ( (amountField.getText().toString().length() == 0) || (Double.parseDouble(amountField.getText().toString()) <= 0) ){
			amountField.setError("Enter bill amount");
			amountField.requestFocus();
			return;
		}
		
		// The keyboard is hidden before the connectivity result is used, so it closes even when
		// the device is offline.
		NetworkChecker networkStatus = new NetworkChecker(activityContext);
		AppConfig.hideKeyboard(this);
		if (networkStatus.isConnected()) {
			operatorField.getText().toString();
			// amount goes in rechargeAmount, phone in rechargeNumber, account in billAccountNumber, operator in
			// operatorName.
			globalApp.rechargeAmount = amountField.getText().toString();
			globalApp.rechargeNumber = phoneField.getText().toString();
			globalApp.billAccountNumber = accountField.getText().toString();
			globalApp.rechargeType = AppConfig.landlineLabel;
			// Cleared so that a circle left in the shared object by an earlier form is not sent.
			globalApp.circle = "";
			globalApp.operatorName = operatorField.getText().toString();
			// With no stored email, LoginActivity opens and no task runs; the values just written
			// stay in globalApp.
			if (globalApp.emailId == null)
				startActivity(new Intent(activityContext, LoginActivity.class));
			else {
				
				globalApp.quickFlag = 1;
						
				// The task gets circle, operator, type and quickFlag as strings; the phone,
				// account and amount reach it only through globalApp.
				RechargeCheckTask postRequest = new RechargeCheckTask(
						globalApp.circle.toString(), globalApp.operatorName.toString(),globalApp.rechargeType.toString(), String
								.valueOf(globalApp.quickFlag), this);
				postRequest.execute(new String[] {});

			}

		} else
			Toast.makeText(activityContext, R.string.NOINTERNET_CONNECTIVITY,
					Toast.LENGTH_LONG).show();

	}

	
	
	/**
	 * Bound in onCreate and read by submitPayment, so submitPayment must not run before onCreate.
	 */
	public EditText phoneField;
	
	public EditText amountField;
	public EditText accountField, operatorField;
	ImageView logoImage ;
	TextView titleLabel;
	Button payButton, contactButton;
	LinearLayout backLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android throws if a window feature is requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.landline_activity_new);
		Typeface gothicTypeface = Typeface.createFromAsset(getAssets(),"fonts/gothic.ttf");
		logoImage = (ImageView) findViewById(R.id.logoImage);
		titleLabel = (TextView) findViewById(R.id.titleLabel);
		titleLabel.setText("Landline");
		titleLabel.setTypeface(gothicTypeface);
		payButton = (Button) findViewById(R.id.btnPayBillNow);
		payButton.setTypeface(gothicTypeface);
		// setTextSize(float) reads this value as scaled pixels.
		payButton.setTextSize(AppConfig.legacySdkLevel);
		contactButton = (Button) findViewById(R.id.bthContactPhoneList);
		phoneField = (EditText) findViewById(R.id.txtTeliphonenumber);
		phoneField.setTypeface(gothicTypeface);
		phoneField.addTextChangedListener(new NoOpTextWatcher());
		amountField = (EditText) findViewById(R.id.txtBillAmount);
		amountField.setTypeface(gothicTypeface);
		amountField.addTextChangedListener(new NoOpTextWatcher());
		// Done on the amount keyboard submits just as the pay button does; returning false lets
		// the default Done handling run too.
		amountField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			    if (actionId == EditorInfo.IME_ACTION_DONE) {
			        submitPayment();
			    }
			    return false;
			}
			});

		accountField = (EditText) findViewById(R.id.txtAccountNumber);
		accountField.setTypeface(gothicTypeface);
		
		operatorField = (EditText) findViewById(R.id.txtOprator);
		operatorField.setTypeface(gothicTypeface);

		backLayout = (LinearLayout) findViewById(R.id.backLayout);

		// Opens a list of operators; tapping one copies its name into the field.
		operatorField.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						LandlineActivity.this);
				builder.setTitle("Oprator");
				final OperatorListAdapter adapter = new OperatorListAdapter(
						LandlineActivity.this);
				builder.setAdapter(
						adapter,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog, int which) {
								// which is the tapped row's position and indexes adapter.items
								// directly. Clearing the error removes any message left by
								// submitPayment.
								operatorField.setText(adapter.items.get(which).name);
								operatorField.setError(null);
							}
						});
				builder.show();
			}
		});

		payButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				submitPayment();

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		// Keeps the soft keyboard hidden each time the screen starts.
		Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onStart();
	}
}
