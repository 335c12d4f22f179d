/*
 * Collects an insurance payment form and turns it into a recharge check request. The form has a
 * customer account number, an amount, a provider picked from a list dialog and a date picked from
 * a calendar dialog. onCreate binds the views and wires both dialogs, the Done key on the amount
 * field and the recharge button; the Done key and the button both lead to submitForm. Form values
 * reach the request through the shared GlobalApplication singleton rather than as arguments, so
 * submitForm fills those fields before it creates RechargeCheckTask. The picked date is also
 * copied into globalApp as soon as it is chosen.
 */
package com.prideno.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import com.network.request.NetworkChecker;

import model.AppConfig;
import model.GlobalApplication;
import model.CategoryOperatorListAdapter;
import model.RechargeCheckTask;

public class InsuranceActivity extends Activity {
	
	/**
	 * Takes a View so it can serve as a click handler; it closes this screen and sets no result.
	 */
	public void backLayOut(View view) {
		finish();
	}
	/**
	 * Sets AppConfig.maxCacheEntries as the result code for the caller and closes this screen. It
	 * then starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP, so a MainActivity already in the task
	 * is brought forward and the activities above it are removed.
	 */
	public void pridenoLogoClick(View view){
		setResult(AppConfig.maxCacheEntries);
		finish();
		startActivity(new Intent(this, MainActivity.class).addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}
	/**
	 * Held for the NetworkChecker, intents and toasts built in submitForm.
	 */
	Context activityContext = this;
	/**
	 * Shared singleton; submitForm and the date listener write the form values into its fields.
	 */
	GlobalApplication globalApp = GlobalApplication.getInstance();
	boolean isSubmitting = false;

	
	Button rechargeButton, contactButton;

	LinearLayout backLayout;
	RelativeLayout insuranceDateLayout;
	ImageView logoImage ;
	TextView titleLabel;
	EditText accountNumberField, amountField,
			providerField;
	
	TextView insuranceDateView;
	/**
	 * The date the picker opens on, read once in onCreate. month is zero-based, as Calendar and
	 * DatePickerDialog both expect. The picker never updates these, so it reopens on this date
	 * every time.
	 */
	int year;
	int month;
	int day;
	Calendar calendar;
	
	/* 
	 * Validates the form fields, then starts the recharge check
	 * or asks the user to log in first.
	 */
	public final void submitForm() {
		// Checks run top to bottom and stop at the first failure, so only one field shows an error
		// at a time. Zero, negative and non-numeric values count as empty.
		if ( (accountNumberField.getText().toString().length() == 0) || (AppConfig.numberValue(accountNumberField.getText().toString()) <= 0) ) {
			accountNumberField.setError("Enter Customer A/c number");
			accountNumberField.requestFocus();
			return;
		}
		if ( (amountField.getText().toString().length() == 0) || (AppConfig.numberValue(amountField.getText().toString()) <= 0) ){
			amountField.setError("Enter amount");
			amountField.requestFocus();
			return;
		}if(providerField.getText().toString().length() == 0){
			providerField.setError("Select Insurance Provider");
			providerField.requestFocus();
			return;
		}
		if(insuranceDateView.getText().toString().length() == 0){
			insuranceDateView.setError("Select Insurace Date");
			insuranceDateView.requestFocus();
			return;
		}
		
		// The keyboard is hidden only after every check passes, so a failed check leaves it as it
		// was while focus moves to the bad field.
		AppConfig.hideKeyboard(this);
		
		// Offline, nothing is written to globalApp and only a toast is shown.
		NetworkChecker networkStatus = new NetworkChecker(activityContext);
		if (networkStatus.isConnected()) {
			// Values travel to the request through GlobalApplication fields: amount in rechargeAmount,
			// account number in rechargeNumber, provider in operatorName, date in insuranceDate.
			globalApp.rechargeAmount = amountField.getText().toString();
			globalApp.rechargeNumber = accountNumberField.getText().toString();
			// circle is set to an empty string so that no circle left in the shared object from an
			// earlier form is sent.
			globalApp.rechargeType = AppConfig.insuranceLabel;
			globalApp.circle = "";
			globalApp.operatorName = providerField.getText().toString();
			globalApp.insuranceDate  = insuranceDateView.getText().toString();
			// With no emailId the user is sent to login and no request is made. The values above
			// stay in globalApp.
			if (globalApp.emailId == null)
				startActivity(new Intent(activityContext, LoginActivity.class));
			else {
				
				// quickFlag is always 1 here and is sent as the fourth request argument.
				globalApp.quickFlag =	1;
						
				// The task gets circle, provider, type and quickFlag as strings, plus this
				// activity. The amount, account number and date are not passed here and travel
				// only through globalApp.
				RechargeCheckTask postRequest = new RechargeCheckTask(
						globalApp.circle.toString(), globalApp.operatorName.toString(),globalApp.rechargeType.toString(), String
								.valueOf(globalApp.quickFlag), this);
				// Runs with an empty parameter array; the values went in through the constructor
				// and globalApp.
				postRequest.execute(new String[] {});

			}

		} else
			Toast.makeText(activityContext, R.string.NOINTERNET_CONNECTIVITY,
					Toast.LENGTH_LONG).show();

	}

	/**
	 * Hands every result straight to the superclass; this screen acts on none.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Loaded once per onCreate and applied to the title, the button and each input.
		Typeface gothicTypeface = Typeface.createFromAsset(getAssets(),"fonts/gothic.ttf");
		// Must come before setContentView; Android throws if a window feature is requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.electricity_activity);
		logoImage = (ImageView) findViewById(R.id.logoImage);
		
		calendar = Calendar.getInstance();
		  year = calendar.get(Calendar.YEAR);
		  month = calendar.get(Calendar.MONTH);
		  day = calendar.get(Calendar.DAY_OF_MONTH);

		titleLabel = (TextView) findViewById(R.id.titleLabel);
		titleLabel.setTypeface(gothicTypeface);
		titleLabel.setText("Insurance");
		rechargeButton = (Button) findViewById(R.id.btnRechargeNow);
		rechargeButton.setTypeface(gothicTypeface);
		// setTextSize(float) reads this value as scaled pixels.
		rechargeButton.setTextSize(AppConfig.legacySdkLevel);
		contactButton = (Button) findViewById(R.id.bthContactPhoneList);
		backLayout = (LinearLayout) findViewById(R.id.backLayout);
		
		// Made visible so the date row can be tapped; submitForm will not continue while the date
		// text is empty.
		insuranceDateLayout = (RelativeLayout)findViewById(R.id.showInsuranceDateLayout);
		insuranceDateLayout.setVisibility(View.VISIBLE);

		accountNumberField = (EditText) findViewById(R.id.txtMobileNumber);
		accountNumberField.setTypeface(gothicTypeface);
		accountNumberField.setHint("Customer Account No.");
		amountField = (EditText) findViewById(R.id.txtRechargeAmount);
		amountField.setTypeface(gothicTypeface);
		// Pressing Done on the amount keyboard submits just as the button does. Returning false
		// lets the keyboard's default Done handling run as well.
		amountField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			    if (actionId == EditorInfo.IME_ACTION_DONE) {
			        submitForm();
			    }
			    return false;
			}
			});
		insuranceDateView = (TextView)findViewById(R.id.txtInsuranceDate);
		insuranceDateView.setTypeface(gothicTypeface);
		
		
		providerField = (EditText) findViewById(R.id.txtOprator);
		providerField.setTypeface(gothicTypeface);
		
		insuranceDateView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				new DatePickerDialog(InsuranceActivity.this,new DatePickerDialog.OnDateSetListener() {
					
							  public void onDateSet(DatePicker view, int selectedYear,
							    int selectedMonth, int selectedDay) {
								  
								 // DatePicker months are zero-based, so one is added. Day and
								 // month are then zero-padded to two digits: selectedDay 5 with
								 // selectedMonth 2 gives "05/03/" followed by the year.
								 int pMon = selectedMonth+1;
								 String pMonth = String
											.valueOf(pMon);
								  String pDay = String
											.valueOf(selectedDay);
								  if(selectedDay < 10){
									  pDay = "0"+pDay;
								  }
								  
								  if(pMon < 10){
									  pMonth = "0"+pMon;
								  }
								  
							   insuranceDateView.setText(pDay+"/"+pMonth+"/"+selectedYear);
							   // Saved to globalApp at once; submitForm copies the same text again
							   // on a successful submit.
							   globalApp.insuranceDate  = insuranceDateView.getText().toString();
							  }
							 },year,month, day).show();
			   
			}
		});		
		
		
		providerField.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						InsuranceActivity.this);
				builder.setTitle("Oprator");
				
				// Declared final so the click listener below can read its items by the tapped
				// position.
				final CategoryOperatorListAdapter adapter = new CategoryOperatorListAdapter(InsuranceActivity.this); 
				
				builder.setAdapter(
						adapter,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog, int which) {
								// which is the tapped row's position and is used directly as an
								// index into adapter.items. Clearing the error removes any message
								// submitForm left on the field.
								providerField.setText(adapter.items.get(which).name);
								providerField.setError(null);
							}
						});
				builder.show();
			}
		});
		
		rechargeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				submitForm();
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
