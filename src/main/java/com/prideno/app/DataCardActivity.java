/*
 * Same recharge flow as DTHActivity, in the same layout, but for data cards: number, amount,
 * operator and circle are all required. The circle is picked from a NameListAdapter dialog in the
 * visible state field. Both buttons write the amount, number, circle and operator into the shared
 * GlobalApplication fields before the emailId test. The normal button then passes the circle text
 * and quick flag "1" to RechargeCheckTask. The promo button passes an empty circle, "0", and the
 * ad flag and link cached by onStart. Choosing an operator here sets only its text, and results
 * from started screens are not forwarded.
 */
package com.prideno.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.network.request.NetworkChecker;

import model.AppConfig;
import model.PreferenceStore;
import model.GlobalApplication;
import model.NameCheckTask;
import model.NameListAdapter;
import model.CategoryOperatorListAdapter;
import model.RechargeCheckTask;

import org.json.JSONException;
import org.json.JSONObject;

public class DataCardActivity extends Activity {

	Button rechargeButton,contactPhoneButton,promoRechargeButton;
	LinearLayout backLayout;
	Context context = this;
	TextView titleLabel;
	/**
	 * circle is bound to the txtState view that DTHActivity hides; here it stays visible and must
	 * be filled.
	 */
	EditText mobileNumber,rechargeAmount,circle,operator;
	ImageView logoImage;
	boolean pending=false;
	GlobalApplication app=GlobalApplication.getInstance();
	PreferenceStore serverHelper=new PreferenceStore(this);
	 /**
	  * Filled by the NameCheckTask callback in onStart and null until then. The promo button
	  * passes them as they are at click time.
	  */
	 String adsenseFlag,adLink;
	/**
	 * Closes the screen without setting a result.
	 */
	public void backLayOut(View v){
		finish();
	}
	/**
	 * Sets the result before finishing, then opens MainActivity with CLEAR_TOP. startActivity
	 * still works after finish, which only schedules the close.
	 */
	public void pridenoLogoClick(View v){
	setResult(AppConfig.maxCacheEntries);
	finish();	
	Intent intent=new Intent(DataCardActivity.this, MainActivity.class);
	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	startActivity(intent);
	}
	/**
	 * Passes straight to the base class. Unlike DTHActivity, no result code closes this screen.
	 */
	public void onActivityResult(int req, int res, Intent data) {
		super.onActivityResult(req, res, data);
	}
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		// Remove Title Bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Inflate your layout
		setContentView(R.layout.dth_activity_new);
		//Font 
		Typeface typeface=Typeface.createFromAsset(getAssets(), "fonts/gothic.ttf");
		// Get reference to widgets in layout
		titleLabel = (TextView) findViewById(R.id.titleLabel);
		logoImage = (ImageView) findViewById(R.id.logoImage);
		
		titleLabel.setText("DataCard");
		titleLabel.setTypeface(typeface);
		
		
		rechargeButton = (Button) findViewById(R.id.btnRechargeNow);
		// Set The Font
		rechargeButton.setTypeface(typeface);
		// The text size comes from AppConfig.legacySdkLevel and is applied in scaled pixels, as
		// setTextSize(float) does. DTHActivity uses a fixed 25 instead.
		rechargeButton.setTextSize(AppConfig.legacySdkLevel);
		
		promoRechargeButton=(Button) findViewById(R.id.btnPromoRechargeNow);
		// Set the Font
		promoRechargeButton.setTypeface(typeface);
		promoRechargeButton.setTextSize(AppConfig.legacySdkLevel);
		contactPhoneButton = (Button) findViewById(R.id.bthContactPhoneList);
		
		backLayout = (LinearLayout) findViewById(R.id.backLayout);
		mobileNumber = (EditText) findViewById(R.id.txtMobileNumber);
		
		mobileNumber.setTypeface(typeface);
		// Only the hint is set. No length filter is applied, so the number can be any length.
		mobileNumber.setHint("Data Card Number");
		
		rechargeAmount = (EditText) findViewById(R.id.txtRechargeAmount);
		rechargeAmount.setTypeface(typeface);
		
		operator = (EditText) findViewById(R.id.txtOprator);
		operator.setTypeface(typeface);
		circle = (EditText) findViewById(R.id.txtState);//text view display state
		circle.setTypeface(typeface);
		
		operator.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(DataCardActivity.this);
				 builder.setTitle("Oprator");
			    final CategoryOperatorListAdapter adapter = new CategoryOperatorListAdapter(DataCardActivity.this);
			    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			        	 // Unlike DTHActivity, a choice only fills the operator and clears its
			        	 // error. The number field keeps its text, hint and limits.
			        	 operator.setText(adapter.items.get(which).name);
			        	 operator.setError(null);
			        }
			    });
			    builder.show();
			}
		});
		circle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(DataCardActivity.this);
				 builder.setTitle("Circle");
			    final NameListAdapter adapter = new NameListAdapter(DataCardActivity.this);
			    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			        	// Same pattern as the operator picker: a new NameListAdapter on each tap,
			        	// the tapped index selects from adapter.items, and setError(null) removes
			        	// a "Select Circle" error from an earlier check.
			        	circle.setText(adapter.items.get(which).name);
			        	circle.setError(null);
			        }
			    });
			    builder.show();
			}
		});
	rechargeButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Four checks run in order and stop at the first failure: number empty or not above 0,
			// amount empty or not above 0, operator empty, circle empty. Example: number "123",
			// amount "10", operator chosen and circle empty, so only the circle shows "Select
			// Circle".
			if(mobileNumber.getText().toString().length()==0||Double.parseDouble(mobileNumber.getText().toString())<=0)
			{
				mobileNumber.setError("Enter DataCard number");
				mobileNumber.requestFocus();
			}else if(rechargeAmount.getText().toString().length()==0||Double.parseDouble(rechargeAmount.getText().toString())<=0){
				rechargeAmount.setError("Enter amount");
				rechargeAmount.requestFocus();
				
			}else if(operator.getText().toString().length()==0){
				operator.setError("Select Operator");
				operator.requestFocus();
				
			}else if(circle.getText().toString().length()==0){
				circle.setError("Select Circle");
				circle.requestFocus();
					
			} else {
			// Unlike the promo button, this path does not hide the keyboard before the network
			// test.
			if (new NetworkChecker(context).isConnected()) {
				
				// Handed on through the shared fields: the data card label in rechargeType, amount
				// in rechargeAmount, card number in rechargeNumber, the circle in circle and the
				// operator in operatorName.
				app.rechargeType=AppConfig.dataCardLabel;
				app.rechargeAmount=rechargeAmount.getText().toString();
				app.rechargeNumber=mobileNumber.getText().toString();
				
				app.circle=circle.getText().toString();
				app.operatorName=operator.getText().toString();
				
				// Without an emailId the login screen opens and no recharge check runs.
				if (app.emailId == null) {
					Intent intent = new Intent(context,
							LoginActivity.class);
					startActivity(intent);
				} else {
					// quickFlag is stored on the shared instance and also passed to the task as
					// the string "1".
					app.quickFlag=1;
					new RechargeCheckTask(circle.getText().toString(),operator.getText().toString(), AppConfig.dataCardLabel,String.valueOf(app.quickFlag),DataCardActivity.this).execute();
				}
			}else{
				Toast.makeText(context, R.string.NOINTERNET_CONNECTIVITY, Toast.LENGTH_LONG).show();
			}
			}
		}
	
	});
	promoRechargeButton.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Same four checks and messages as the normal button.
			if(mobileNumber.getText().toString().length()==0||Double.parseDouble(mobileNumber.getText().toString())<=0)
			{
				mobileNumber.setError("Enter DataCard number");
				mobileNumber.requestFocus();

			}else if(rechargeAmount.getText().toString().length()==0||Double.parseDouble(rechargeAmount.getText().toString())<=0){
				rechargeAmount.setError("Enter amount");
				rechargeAmount.requestFocus();
				
			} else if(operator.getText().toString().length()==0){
				operator.setError("Select Operator");
				operator.requestFocus();
				
			}else if(circle.getText().toString().length()==0){
				circle.setError("Select Circle");
				circle.requestFocus();
				
			}else {
			AppConfig.hideKeyboard(DataCardActivity.this);// Hide Key boar Down
			if (new NetworkChecker(context).isConnected()) {
				// rechargeType is set here, so the label read from it below is the data card label.
				app.rechargeType=AppConfig.dataCardLabel;
				app.rechargeAmount=rechargeAmount.getText().toString();
				app.rechargeNumber=mobileNumber.getText().toString();
				
				app.circle=circle.getText().toString();
				app.operatorName=operator.getText().toString();
				if (app.emailId == null) {
					Intent intent = new Intent(context,
							LoginActivity.class);
					startActivity(intent);
				} else {
					// The circle argument is empty even though app.circle was just written. The ad
					// flag and link may still be null if the reply in onStart has not been parsed
					// yet.
					new RechargeCheckTask("",operator.getText().toString(), app.rechargeType.toString(),"0",DataCardActivity.this,adsenseFlag,adLink).execute();
				}
			}else{
				Toast.makeText(context, R.string.NOINTERNET_CONNECTIVITY, Toast.LENGTH_LONG).show();
			}
			}
		}
	});
				
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		
		// Keeps the soft keyboard closed each time the window gains focus.
		getWindow().setSoftInputMode(
		        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// Fetches the data card ad settings on every start, keyed by "datacard" and the promo
		// image stored in PreferenceStore. Offline, a short toast shows and the cached flag and
		// link stay as they were.
		if (new NetworkChecker(context).isConnected()) {
			
			// Load the promo ad settings for this screen
			 NameCheckTask nameCheckTask = new NameCheckTask("datacard", this, serverHelper.getDataCardPromoImage()
	                    , new NameCheckTask.ResponseCallback(){ 
						
						@Override
						public void onResponse(String response) {
							try {
								// A null response leaves both fields unchanged.
								if (response != null) {
									JSONObject jsonObject = new JSONObject(response);
									
									// A missing link key throws after the flag is stored, so the
									// flag can change while the link keeps its earlier value. The
									// exception is logged and not rethrown.
									adsenseFlag=jsonObject.getString("showAdsense");
									adLink=jsonObject.getString("link");
								}
								}
							 catch (JSONException e) {
								 e.printStackTrace();
								 Log.e("DATACARD -> onStart() ", " onGetAdImageName JSONException :  " + e.getMessage());
								}
							
						}
				});
	            nameCheckTask.execute();
	        
	    
			
			}else{
				Toast.makeText(context, R.string.NOINTERNET_CONNECTIVITY, Toast.LENGTH_SHORT).show();
			}
		
		super.onStart();
	}
	

}
