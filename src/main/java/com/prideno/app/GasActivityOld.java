/*
 * Collects a gas customer account number, an amount and a provider, validates them, and stores
 * them in the shared GlobalApplication before starting a recharge check. It reuses the electricity
 * layout, relabelling the title, pay button and account hint for gas. The pay button and the Done
 * action on the amount field both go through submitPayment, which checks the fields in order and
 * stops at the first failure. With connectivity and a stored emailId it runs RechargeCheckTask;
 * without an emailId it opens LoginActivity instead, and without connectivity it only shows a
 * toast.
 */
package com.prideno.app;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.network.request.NetworkChecker;

import model.AppConfig;
import model.GlobalApplication;
import model.CategoryOperatorListAdapter;
import model.RechargeCheckTask;

public class GasActivityOld extends Activity
{
	Context context = this;
	TextView titleView;
	ImageView logoImage;
	EditText accountInput,amountInput,operatorInput;
	Button payButton,contactButton;
	LinearLayout backLayout;

	/**
	 * Process-wide singleton that submitPayment fills with the payment details; RechargeCheckTask
	 * gets most of them as arguments and the amount only through this object.
	 */
	GlobalApplication app = GlobalApplication.getInstance();
	boolean ready = false;

	public void backLayOut(View v) 
	{
		this.finish();
	}
	 /**
	  * Returns AppConfig.maxCacheEntries as the result code, closes this screen and brings
	  * MainActivity forward with the activities above it cleared.
	  */
	 public void pridenoLogoClick(View v) {
		 setResult(AppConfig.maxCacheEntries);
		 this.finish();
		 	startActivity(new Intent(this,MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		 }

	protected void onResume() 
	{
		super.onResume();

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult( requestCode, resultCode, data );
	}

	protected void onStart()
	{
		// Keeps the soft keyboard hidden when the screen appears; the mode is set before
		// super.onStart runs.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onStart();
	}	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The electricity layout is reused; the lines below retitle it and re-hint its
		// mobile-number field for a gas account.
		setContentView(R.layout.electricity_activity);

		logoImage = (ImageView) findViewById(R.id.logoImage);	
		
		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/gothic.ttf"); 

		titleView = (TextView) findViewById(R.id.titleLabel);
		titleView.setTypeface(face);
		titleView.setText("Gas");
		
		payButton = (Button)findViewById(R.id.btnRechargeNow);
		payButton.setTypeface(face);
		payButton.setText("Pay Bill");
		payButton.setTextSize(AppConfig.legacySdkLevel);
		contactButton = (Button) findViewById(R.id.bthContactPhoneList);
		
		backLayout = (LinearLayout) findViewById(R.id.backLayout);
		accountInput = (EditText) findViewById(R.id.txtMobileNumber);
		accountInput.setHint("Customer Account No.");
		accountInput.setTypeface(face);
		
		amountInput = (EditText) findViewById(R.id.txtRechargeAmount );
		amountInput.setTypeface(face);
		// Pressing Done on the amount field submits exactly as the pay button does.
		amountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        boolean handled = false;
		        if (actionId == EditorInfo.IME_ACTION_DONE) {
		            	submitPayment();
		            // handled stays false in both branches, so the editor action is never reported
		            // as consumed and the framework's default handling still runs.
		            handled = false;
		        }
		        return handled;
		    }
		});
		
		operatorInput = (EditText) findViewById(R.id.txtOprator);
		operatorInput.setTypeface(face);
		// Tapping the provider field opens a list dialog instead of relying on typing; the chosen
		// item's name fills the field and clears any earlier "Select Gas Provider" error.
		operatorInput.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(GasActivityOld.this);  
				builder.setTitle("Oprator");
				final CategoryOperatorListAdapter arrayAdapter = new CategoryOperatorListAdapter (GasActivityOld.this);

				builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int position) 
					{
						operatorInput.setText(arrayAdapter.items.get(position).name);
						operatorInput.setError(null);
					}
				});

				builder.show();
			}

		
});
		payButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				submitPayment();
				
			}
		});
	}	
	
	/**
	 * Checks account, then amount, then provider; the first failing field gets an error, the first
	 * two also take focus, and nothing is stored or submitted.
	 */
	public final void submitPayment()
	{
		// The account must be non-empty and parse to a number above zero: "0" or "-12" is
		// rejected, while "104577" passes.
		if(accountInput.getText().toString().length() == 0 || Double.parseDouble(accountInput.getText().toString())<=0){
			accountInput.setError("Enter Customer A/c number");
			accountInput.requestFocus();
		}
		else if(amountInput.getText().toString().length() == 0 || Double.parseDouble(amountInput.getText().toString())<=0){
			amountInput.setError("Enter amount");
			amountInput.requestFocus();
		}
				else if(operatorInput.getText().toString().length() == 0) {
					// The provider is checked only for being non-empty, so any text placed in the
					// field is accepted.
					operatorInput.setError("Select Gas Provider");
				}
						else
						{
							AppConfig.hideKeyboard(GasActivityOld.this);
							
							
							NetworkChecker internetConnectionChecker = new NetworkChecker(context);

							if (internetConnectionChecker.isConnected()) 
							{
								//// set payment details for GW
								app.rechargeAmount = amountInput.getText().toString();
								// These fields are used as slots for values they are not named
								// after. rechargeAmount holds the amount, rechargeNumber the account number,
								// rechargeType the gas label, and operatorName the provider name.
								app.rechargeNumber = accountInput.getText().toString();
								app.rechargeType = AppConfig.gasLabel;
								// circle is reset on every submit, so the task always receives an
								// empty string for it.
								app.circle = "";
								app.operatorName = operatorInput.getText().toString();


								// Without an emailId the login screen opens and nothing is
								// submitted, so the user has to press Pay again afterwards.
								if(app.emailId == null)
								{
									startActivity(new Intent(context, LoginActivity.class));
								}
								else
								{
									app.quickFlag = 1;
									// The task receives the empty circle, the provider name, the
									// gas label and "1", in that order. The amount reaches it only
									// through app.rechargeAmount.
									new RechargeCheckTask(app.circle.toString(), app.operatorName.toString(), app.rechargeType.toString(), String.valueOf(app.quickFlag), GasActivityOld.this).execute();
								}
							} 
							else 
							{
								// Without connectivity nothing is written to app and only this
								// toast appears.
								Toast.makeText(context, R.string.NOINTERNET_CONNECTIVITY, Toast.LENGTH_LONG).show();
							}
			
						}

	}
}
