/*
 * Takes an electricity customer account number, amount and provider and pays through
 * RechargeCheckTask, with no promo button and no ad lookup. payBill holds the whole path and is
 * reached both from the Pay Bill button and from the keyboard's Done action on the amount field.
 * It checks the three inputs in order, tests the network and writes the shared GlobalApplication
 * fields with an empty circle. It then opens LoginActivity when there is no emailId, or otherwise
 * starts the task with quick flag "1".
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

public class ElectricityActivity extends Activity {

	Button rechargeButton,contactPhoneButton;
	LinearLayout backLayout;
	Context context = this;
	TextView titleLabel;
	EditText accountNumber,rechargeAmount,provider;
	ImageView logoImage;
	boolean pending=false;
	GlobalApplication app=GlobalApplication.getInstance();
	
	/**
	 * Stops at the first failed check and marks that field: account number empty or not above 0
	 * (for example "0"), amount empty or not above 0, then provider empty. The task's circle and
	 * operator arguments are read back from app.circle and app.operatorName right after being
	 * written, so they equal "" and the provider text.
	 */
	public final void payBill(){
		if(accountNumber.getText().toString().length()==0||Double.parseDouble(accountNumber.getText().toString())<=0)
		{
			accountNumber.setError("Enter Customer A/c number");
			accountNumber.requestFocus();
		}else if(rechargeAmount.getText().toString().length()==0||Double.parseDouble(rechargeAmount.getText().toString())<=0){
			rechargeAmount.setError("Enter amount");
			rechargeAmount.requestFocus();
			
		} else if(provider.getText().toString().length()==0){
			provider.setError("Select Electricity Provider");
			provider.requestFocus();
				
		}else {
			if (new NetworkChecker(context).isConnected()) {
				
				String electricityProvider=provider.getText().toString();
				app.rechargeAmount=rechargeAmount.getText().toString();
				app.rechargeNumber=accountNumber.getText().toString();
				app.rechargeType=AppConfig.electricityLabel;
				// Electricity has no circle. Storing an empty string means no circle from an
				// earlier recharge remains in the shared instance.
				app.circle="";
				app.operatorName=provider.getText().toString();
				
				// Without an emailId the login screen opens and no payment check runs.
				if (app.emailId == null) {
					Intent intent = new Intent(context,
							LoginActivity.class);
					startActivity(intent);
				} else {
					app.quickFlag=1;
					new RechargeCheckTask(app.circle, app.operatorName, AppConfig.electricityLabel, String.valueOf(app.quickFlag), ElectricityActivity.this).execute();
				}
			}else{
				Toast.makeText(context, R.string.NOINTERNET_CONNECTIVITY, Toast.LENGTH_LONG).show();
			}
		}
		
	}
	public void backLayOut(View v){
		finish();	
	}
	/**
	 * Same order as the other screens: set the result, finish, then open MainActivity with
	 * CLEAR_TOP.
	 */
	public void pridenoLogoClick(View v){
		setResult(AppConfig.maxCacheEntries);
		finish();
		Intent intent=new Intent(ElectricityActivity.this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	/**
	 * Passes straight to the base class, so no result code closes this screen.
	 */
	public void onActivityResult(int req, int res, Intent data) {
		super.onActivityResult(req, res, data);
	}
	protected void onCreate(Bundle savedInstanceState) {
		

		
		// Loading the typeface before requestWindowFeature does not matter. What Android requires
		// is that the feature request precede setContentView, and it does.
		super.onCreate(savedInstanceState);
		// Font 
		Typeface typeface=Typeface.createFromAsset(getAssets(), "fonts/gothic.ttf");
		// Remove Title Bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Inflate your layout
		setContentView(R.layout.electricity_activity);
		
		
		// Get reference to widgets in layout
		titleLabel = (TextView) findViewById(R.id.titleLabel);
		titleLabel.setTypeface(typeface);
		titleLabel.setText("Electricity");
		
		logoImage = (ImageView) findViewById(R.id.logoImage);
		
		rechargeButton = (Button) findViewById(R.id.btnRechargeNow);
		
		rechargeButton.setTypeface(typeface);
		// The recharge button from the layout is reused for payment by relabelling it.
		rechargeButton.setText("Pay Bill");
		rechargeButton.setTextSize(AppConfig.legacySdkLevel);
		contactPhoneButton = (Button) findViewById(R.id.bthContactPhoneList);
		
		backLayout = (LinearLayout) findViewById(R.id.backLayout);
		accountNumber = (EditText) findViewById(R.id.txtMobileNumber);
		accountNumber.setTypeface(typeface);
		accountNumber.setHint("Customer Account No.");
		rechargeAmount = (EditText) findViewById(R.id.txtRechargeAmount);
		rechargeAmount.setTypeface(typeface);
		rechargeAmount.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Pay directly from the keyboard's done action
				if (actionId == EditorInfo.IME_ACTION_DONE) {
						payBill();
				}
				// Returning false lets the field's own Done handling still run after payBill, such
				// as closing the keyboard, whether or not the checks passed.
				return false;
			}
		});
		provider = (EditText) findViewById(R.id.txtOprator);
		provider.setTypeface(typeface);
		
		provider.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(ElectricityActivity.this);
				 builder.setTitle("Oprator");
			    final CategoryOperatorListAdapter adapter = new CategoryOperatorListAdapter(ElectricityActivity.this);
			    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			        	// The chosen provider's name fills the field and clears a "Select
			        	// Electricity Provider" error. The account number field is left as it is.
			        	provider.setText(adapter.items.get(which).name);
			        	provider.setError(null);
			        }
			    });
			    builder.show();
			}
		});
		
		
	rechargeButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The button and the keyboard Done action share payBill, so both run the same checks.
			payBill();
		}
	});
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		// Keeps the keyboard hidden when the window gains focus. Unlike the other two screens,
		// nothing is fetched on start.
		getWindow().setSoftInputMode(
		        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onStart();
	}
	
}
