/*
 * Each button runs the same three checks and the network test, and the two buttons differ in what
 * reaches RechargeCheckTask. The normal button sends the state text and quick flag "1". The promo
 * button sends an empty state, "0", and the ad flag and link that the NameCheckTask callback in
 * onStart last stored. Choosing an operator in the dialog empties the number field and fits its
 * hint and maximum length to that operator. Results 100 and 200 coming back from a started screen
 * close this one and hand the same code on to its caller.
 */
package com.prideno.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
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
import model.CategoryOperatorListAdapter;
import model.RechargeCheckTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recharge screen for DTH. It checks the customer number, amount and operator, copies them into
 * GlobalApplication fields and starts a RechargeCheckTask. Without an emailId it opens
 * LoginActivity instead.
 */
public class DTHActivity extends Activity {

		TextView titleLabel;
		ImageView logoImage;
		/**
		 * mobileNumber holds the customer number for the chosen operator. state is hidden in
		 * onCreate, yet its text is still copied to app.circle and passed to the normal recharge.
		 */
		EditText mobileNumber,rechargeAmount,state,operator,accountNumber;
		Button rechargeButton,contactPhoneButton,promoRechargeButton;
		LinearLayout backLayout;
		Context context=this;
		GlobalApplication app=GlobalApplication.getInstance();
		Typeface typeface;
		boolean pending=false;
		PreferenceStore serverHelper=new PreferenceStore(this);
		/**
		 * Set only by the NameCheckTask callback in onStart, so both are null until a reply has
		 * been parsed. The promo button passes whatever they hold at click time.
		 */
		String adsenseFlag,adLink;
		
		/**
		 * Closes the screen without setting a result. It has the public void (View) shape that a
		 * layout onClick attribute needs.
		 */
		public void backLayOut(View v){
			finish();
		}
		/**
		 * The result code is set before finish so the caller receives it in its onActivityResult.
		 * startActivity still works after finish, because finish only schedules the close.
		 * FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing MainActivity in the task
		 * instead of stacking another one on top.
		 */
		public void pridenoLogoClick(View v){
			Intent intent=new Intent(DTHActivity.this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			setResult(AppConfig.maxCacheEntries);
			finish();
			startActivity(intent);
		}

		
		@Override
		protected void onActivityResult(int req, int res, Intent data) {
			// Only the result code decides; req and data are ignored. For 100 and 200 the same
			// code becomes this activity's result and the activity finishes, so the code moves one
			// level up the stack. Any other code leaves the screen open.
			switch (res) {
			case 100:
				setResult(res);
				finish();
				break;
			case 200:
				setResult(res);
				finish();
			default:
				break;
			}
			super.onActivityResult(req, res, data);
		}
		@SuppressWarnings("deprecation")
		protected void onCreate(Bundle savedInstanceState) {
			
			// The window feature has to be requested before setContentView below, because Android
			// rejects feature requests once content has been added.
			super.onCreate(savedInstanceState);
			// Remove Title Bar
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			// Inflate your layout
			setContentView(R.layout.dth_activity_new);
			//Font 
			typeface=Typeface.createFromAsset(getAssets(), "fonts/gothic.ttf");
			// Get reference to widgets in layout
			titleLabel = (TextView) findViewById(R.id.titleLabel);
			logoImage = (ImageView) findViewById(R.id.logoImage);
			
			titleLabel.setText("DTH");
			titleLabel.setTypeface(typeface);
			
			
			rechargeButton = (Button) findViewById(R.id.btnRechargeNow);
			rechargeButton.setTypeface(typeface);
			rechargeButton.setTextSize(25.0F);
			promoRechargeButton=(Button) findViewById(R.id.btnPromoRechargeNow);
			// Set the Font
			promoRechargeButton.setTypeface(typeface);
			promoRechargeButton.setTextSize(25.0F);
			contactPhoneButton = (Button) findViewById(R.id.bthContactPhoneList);
			
			backLayout = (LinearLayout) findViewById(R.id.backLayout);
			mobileNumber = (EditText) findViewById(R.id.txtMobileNumber);

			mobileNumber.setTypeface(typeface);
			rechargeAmount = (EditText) findViewById(R.id.txtRechargeAmount);
			rechargeAmount.setTypeface(typeface);
			
			operator = (EditText) findViewById(R.id.txtOprator);
			operator.setTypeface(typeface);
			state = (EditText) findViewById(R.id.txtState);
			// Hidden, so the user never fills it. Its text still reaches app.circle and the normal
			// recharge task.
			state.setVisibility(View.GONE);
			accountNumber=(EditText) findViewById(R.id.txtAccountNODTH);
			operator.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each tap builds a fresh dialog over a new CategoryOperatorListAdapter.
					final AlertDialog.Builder builder = new AlertDialog.Builder(DTHActivity.this);
					 builder.setTitle("Operator");
				    final CategoryOperatorListAdapter adapter = new CategoryOperatorListAdapter(DTHActivity.this);
				    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
				        @Override
				        public void onClick(DialogInterface dialog, int which) {
				        	// which is the tapped row's position and is used as an index into
				        	// adapter.items. setError(null) removes a "Select Operator" error left
				        	// by an earlier failed check.
				        	operator.setText(adapter.items.get(which).name);
				        	operator.setError(null);
				        	// Customer number hint and length depend on the selected operator
				        	String operatorName=operator.getText().toString();
				        	// Emptying the number before changing the limit means a number typed
				        	// for another operator never stays behind. Example: after picking
				        	// Videocon D2H the field takes at most 9 characters; switching to
				        	// Reliance DTH clears it and raises the limit to 12.
				        	mobileNumber.setText("");
				            if(operatorName.equalsIgnoreCase("Dish TV DTH")){
				            	mobileNumber.setHint("Enter Viewing Card No");
				            	 InputFilter[] FilterArray = new InputFilter[1];
				            	 FilterArray[0] = new InputFilter.LengthFilter(11);
				            	 mobileNumber.setFilters(FilterArray);
				            }else if(operatorName.equalsIgnoreCase("Tata Sky DTH")){
				            	mobileNumber.setHint("Enter Subscriber Id No");
				            	 InputFilter[] FilterArray = new InputFilter[1];
				            	 FilterArray[0] = new InputFilter.LengthFilter(10);
				            	 mobileNumber.setFilters(FilterArray);
				            }else if(operatorName.equalsIgnoreCase("Reliance DTH")){
				            	mobileNumber.setHint("Enter Smart Card No");
				            	 InputFilter[] FilterArray = new InputFilter[1];
				            	 FilterArray[0] = new InputFilter.LengthFilter(12);
				            	 mobileNumber.setFilters(FilterArray);
				            }else if(operatorName.equalsIgnoreCase("Videocon D2H")){
				            	mobileNumber.setHint("Enter Customer Id No");
				            	 InputFilter[] FilterArray = new InputFilter[1];
				            	 FilterArray[0] = new InputFilter.LengthFilter(9);
				            	 mobileNumber.setFilters(FilterArray);
				            }else if(operatorName.equalsIgnoreCase("Sun DTH")){
				            	mobileNumber.setHint("Enter Smart Card No");
				            	 InputFilter[] FilterArray = new InputFilter[1];
				            	 FilterArray[0] = new InputFilter.LengthFilter(11);
				            	 mobileNumber.setFilters(FilterArray);
				            }else if(operatorName.equalsIgnoreCase("Airtel DTH")){
				            	mobileNumber.setHint("Enter Customer Id No");
				            	 InputFilter[] FilterArray = new InputFilter[1];
				            	 FilterArray[0] = new InputFilter.LengthFilter(10);
				            	 mobileNumber.setFilters(FilterArray);
				            }else{
				            	// Any other name changes only the hint, so a length filter set by
				            	// an earlier choice stays on the field.
				            	mobileNumber.setHint("Subscriber Id");
				            }
				        }
				    });
				    builder.show();
				}
			});
		rechargeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("quick code ok");
				String operatorName=operator.getText().toString();
				
				// The checks run in order and stop at the first failure, which gets the error and
				// the focus. First an empty number, then one whose parsed value is 0 or less, such
				// as "0" or "000". The same two tests follow for the amount, so "0.5" passes. Last
				// comes an empty operator.
				if(mobileNumber.getText().toString().length()==0||Double.parseDouble(mobileNumber.getText().toString())<=0)
				{
					mobileNumber.setError("Enter customer number");
					mobileNumber.requestFocus();
				}else if(rechargeAmount.getText().toString().length()==0||Double.parseDouble(rechargeAmount.getText().toString())<=0){
					rechargeAmount.setError("Enter amount");
					rechargeAmount.requestFocus();	
				}else if(operator.getText().toString().length()==0){
					operator.setError("Select Operator");
					operator.requestFocus();					
				}else{
					// The keyboard is hidden before the network test, so it also closes when the
					// offline toast is shown.
					AppConfig.hideKeyboard(DTHActivity.this);
				if (new NetworkChecker(context).isConnected()) {
					// Values are handed on through the shared application fields: amount in
					// rechargeAmount, customer number in rechargeNumber, the DTH label in rechargeType, state
					// in circle and operator in operatorName.
					app.rechargeAmount=rechargeAmount.getText().toString();
					app.rechargeNumber=mobileNumber.getText().toString();
					app.rechargeType=AppConfig.dthLabel;
					app.circle=state.getText().toString();
					app.operatorName=operator.getText().toString();
					
					// Without an emailId the login screen opens and no recharge check runs.
					if (app.emailId == null) {
						Intent intent = new Intent(context,
								LoginActivity.class);
						startActivity(intent);
					} else {
						// The normal path sends quickFlag 1 as "1"; the promo path sends "0" in
						// the same position.
						app.quickFlag= 1;
						new RechargeCheckTask(state.getText().toString(),operator.getText().toString(), AppConfig.dthLabel,String.valueOf(app.quickFlag),DTHActivity.this).execute();
					}
				}else{
					// Offline, no shared field is written, so a retry starts again from the values
					// on screen.
					Toast.makeText(context, R.string.NOINTERNET_CONNECTIVITY, Toast.LENGTH_LONG).show();
				}
				}
			}
		
		});
		promoRechargeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("promo condition executed");
				// Same three checks and messages as the normal button, apart from the capital C in
				// the number error. This path does not hide the keyboard.
				if(mobileNumber.getText().toString().length()==0||Double.parseDouble(mobileNumber.getText().toString())<=0)
				{
					mobileNumber.setError("Enter Customer number");
					mobileNumber.requestFocus();

				}else if(rechargeAmount.getText().toString().length()==0||Double.parseDouble(rechargeAmount.getText().toString())<=0){
					rechargeAmount.setError("Enter amount");
					rechargeAmount.requestFocus();
					
				} else if(operator.getText().toString().length()==0){
					operator.setError("Select Operator");
					operator.requestFocus();
					
				}else {
				if (new NetworkChecker(context).isConnected()) {
					state.getText().toString();
					operator.getText().toString();
					// The DTH label, read from rechargeType below, as the normal path sets it.
					app.rechargeType=AppConfig.dthLabel;
					app.rechargeAmount=rechargeAmount.getText().toString();
					// circle and operatorName are not written here, so the shared instance keeps
					// whatever an earlier recharge stored in them.
					app.rechargeNumber=mobileNumber.getText().toString();
					
					if (app.emailId == null) {
						Intent intent = new Intent(context,
								LoginActivity.class);
						startActivity(intent);
					} else {
						// Unlike the normal path, the state goes as an empty string and the label
						// is read from app.rechargeType. The ad flag and link from onStart are
						// added.
						new RechargeCheckTask("",operator.getText().toString(), app.rechargeType.toString(),"0",DTHActivity.this,adsenseFlag,adLink).execute();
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
			
			// ALWAYS_HIDDEN keeps the soft keyboard closed whenever this window gains focus,
			// including on return from another screen.
			getWindow().setSoftInputMode(
			        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// onStart runs every time the screen becomes visible, so the ad settings are fetched
			// again after each return. Offline, only a short toast shows, and the two ad fields
			// keep their last values.
			if (new NetworkChecker(context).isConnected()) {
				
				  // Load the promo ad settings for this screen
				  NameCheckTask nameCheckTask = new NameCheckTask("dth", this, serverHelper.getDthPromoImage()
		                    , new NameCheckTask.ResponseCallback(){ 
							
							@Override
							public void onResponse(String response) {
								try {
									// A null response is skipped and both fields stay as they
									// were.
									if (response != null) {
										JSONObject jsonObject = null;

										jsonObject = new JSONObject(response);
										
										// getString throws JSONException when a key is missing.
										// The flag is assigned first, so a reply with showAdsense
										// but no link updates the flag and keeps the old link; the
										// exception is only printed and logged.
										adsenseFlag=jsonObject.getString("showAdsense");
										adLink=jsonObject.getString("link");
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Log.e("DTH -> onStart() ", " onGetAdImageName JSONException :  " + e.getMessage());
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
