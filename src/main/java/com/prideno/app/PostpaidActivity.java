/*
 * Collects a postpaid bill payment (phone number, amount, operator, circle and, for BSNL, an
 * account number), validates it and passes it on either to a recharge check task or to login.
 * onCreate wires every view; typing four or more digits into the number field starts a background
 * lookup whose response fills the circle field. The contact picker's result fills the number
 * field, trimmed to ten digits. Payment fields reach later screens through the shared
 * GlobalApplication instance, and lookupInProgress keeps a second lookup from starting while one
 * runs. A slide-in options panel offers history and contacts, and it closes on back press or on
 * touches of the form's fields and scroll area.
 */
package com.prideno.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Map;

import com.network.request.HttpHelper;
import com.network.request.NetworkChecker;

import model.GlobalApplication;
import model.TransactionHistoryTask;
import model.HistoryDialog;
import model.NameListAdapter;
import model.RechargeCheckTask;
import model.AppConfig;
import model.CircleListAdapter;

import org.json.JSONObject;

public class PostpaidActivity extends Activity implements OnTouchListener{
	/**
	 * Request code for the contact picker, matched in onActivityResult to tell its result apart
	 * from code 100.
	 */
	final int contactPickRequest = 1;
	Context context=this;
	/**
	 * Shared application object that carries the payment fields and login state (emailId) between
	 * activities.
	 */
	GlobalApplication application = GlobalApplication.getInstance();
	//Views
	ImageView logoImage;
	TextView titleLabel;
	LinearLayout backLayout,contactListLayout;
	Button payBillButton,historyButton,contactButton ;
	RelativeLayout optionsLayout;
	EditText operatorInput,circleInput,amountInput,mobileNumberInput,accountNumberInput;
	ScrollView mainLayout;
	/**
	 * Set only in submitPayment, from the field text at the moment of a valid submit.
	 */
	String selectedOperator;
	String selectedCircle;
	/**
	 * True from the start of a circle lookup until its onPostExecute runs, on the UI thread both
	 * times.
	 */
	boolean lookupInProgress = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Typeface tfGothic=Typeface.createFromAsset(getAssets(), "fonts/gothic.ttf");
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.postpaid_activity_new);
		
		logoImage = (ImageView)findViewById(R.id.logoImage);
		titleLabel=(TextView)findViewById(R.id.titleLabel);
		titleLabel.setText("Postpaid");
		titleLabel.setTypeface(tfGothic);
		operatorInput = (EditText)findViewById(R.id.txtOprator);
		operatorInput.setTypeface(tfGothic);
		// The shared onTouch closes the options panel and returns false, so the field still gets
		// focus and its click listener still fires.
		operatorInput.setOnTouchListener(this);
		circleInput = (EditText)findViewById(R.id.txtState);
		circleInput.setTypeface(tfGothic);
		circleInput.setOnTouchListener(this);
		accountNumberInput=(EditText)findViewById(R.id.txtAccountNumber);
		accountNumberInput.setTypeface(tfGothic);
		payBillButton = (Button)findViewById(R.id.btnPayBill);
		payBillButton.setTypeface(tfGothic);
		payBillButton.setOnTouchListener(this);
		payBillButton.setTextSize(AppConfig.legacySdkLevel);
		//Layouts for extands options
		contactListLayout = (LinearLayout)findViewById(R.id.bthContactPhoneList);
		optionsLayout = (RelativeLayout)findViewById(R.id.searchExpandOptionLayout);
		mainLayout = (ScrollView)findViewById(R.id.postpaidMainlayout);
		mainLayout.setOnTouchListener(this);
		historyButton = (Button)findViewById(R.id.searchBtnHistory);
		historyButton.setTypeface(tfGothic);
		contactButton = (Button)findViewById(R.id.searchBtnContact);
		contactButton.setTypeface(tfGothic);
		
		mobileNumberInput = (EditText)findViewById(R.id.txtPostpaidNumber);
		mobileNumberInput.setTypeface(tfGothic);
		mobileNumberInput.setOnTouchListener(this);
		mobileNumberInput.addTextChangedListener(new InputTextWatcher(mobileNumberInput));
		
		amountInput = (EditText)findViewById(R.id.txtRechargeAmount);
		amountInput.setTypeface(tfGothic);
		amountInput.setOnTouchListener(this);
		amountInput.addTextChangedListener(new InputTextWatcher(amountInput));
		// Pressing Done on the amount keyboard submits the same way the pay button does.
		amountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
			    case EditorInfo.IME_ACTION_DONE:
		
			   	submitPayment();
			    break;
			}
				// Not consuming the action lets the keyboard's default Done handling also run.
				return false;
			}
		});
		backLayout = (LinearLayout)findViewById(R.id.backLayout);
		
		operatorInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The operator is chosen from a list dialog, so the text field only ever holds a
				// name taken from the adapter.
				AlertDialog.Builder builder = new AlertDialog.Builder(PostpaidActivity.this);
				builder.setTitle("Oprator");
				final  CircleListAdapter adapter = new CircleListAdapter(PostpaidActivity.this);
				builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String value = adapter.items.get(which).name;
						operatorInput.setText(value);
						operatorInput.setError(null);
						// only BSNL bills need an account number
						if(operatorInput.getText().toString().equalsIgnoreCase("BSNL")){
							// Whichever operator is picked, the stored account number is cleared,
							// so a value from an earlier choice is not carried over.
							application.billAccountNumber = "";
							accountNumberInput.setVisibility(View.VISIBLE);
						
						} else {
							accountNumberInput.setVisibility(View.GONE);
							application.billAccountNumber = "";
						}
					}
				});
				builder.show();
			}
		});
		
		// The circle can be picked by hand here or filled in by the lookup task once the number is
		// typed.
		circleInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(PostpaidActivity.this);
				builder.setTitle("Circle");
				final  NameListAdapter adapter = new NameListAdapter(PostpaidActivity.this);
				builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String value = adapter.items.get(which).name;
						circleInput.setText(value);
						circleInput.setError(null);
					}
				});
				builder.show();
			}
		});
		
		payBillButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitPayment();
			}
		});
		// Tapping the contact strip slides the history/contact options panel into view.
		contactListLayout.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Animation transition = AnimationUtils.loadAnimation(context, R.anim.layout_slide_in);
				optionsLayout.startAnimation(transition );
				optionsLayout.setVisibility(View.VISIBLE);
			}
		});
		
		historyButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				optionsLayout.setVisibility(View.GONE);
				// This local variable shadows the field but refers to the same singleton.
				GlobalApplication application = GlobalApplication
						.getInstance();
				// Transactions already held in the static list are shown at once; only an empty
				// list triggers a fetch, which also needs a network and a logged-in email.
				if (GlobalApplication.transactions.size() > 0) {
					HistoryDialog historyDialog = new HistoryDialog();
					historyDialog.startTransaction(mobileNumberInput,context,AppConfig.postpaidLabel);

				} else {
					NetworkChecker networkChecker = new NetworkChecker(context);

					if (networkChecker.isConnected()) {
						if (application.emailId != null) {

							// The history URL is the configured base with the user's email
							// appended.
							String transectionUrl =AppConfig.transactionHistoryUrl+ application.emailId;

							TransactionHistoryTask trans = new TransactionHistoryTask(
									context, transectionUrl,mobileNumberInput, AppConfig.postpaidLabel);
							trans.execute();

						} else {
							Toast.makeText(PostpaidActivity.this.context, R.string.NO_User_Loggin, Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(context,
								R.string.NOINTERNET_CONNECTIVITY,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		
		contactButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				optionsLayout.setVisibility(View.GONE);
				// Opens the system picker filtered to phone entries; the choice comes back to
				// onActivityResult under contactPickRequest.
				Intent contactPickIntent = new Intent ( Intent.ACTION_PICK, Contacts.CONTENT_URI );
				contactPickIntent.setType( Phone.CONTENT_TYPE );
				startActivityForResult( contactPickIntent, contactPickRequest);
			}
		});
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	public void backLayOut(View v) {
		finish();

	}
	
	public void pridenoLogoClick(View v){
		// Sets a result for the caller before finishing.
		this.setResult(AppConfig.maxCacheEntries);
		finish();
	    Intent intent = new Intent(this, MainActivity.class);
	    // clear the activities above MainActivity
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    startActivity(intent);
		
		
	}

	@Override
	public void onActivityResult( int reqCode, int resultCode, Intent data ){
		
		super.onActivityResult( reqCode, resultCode, data );
		
		switch ( reqCode ) {
		case (contactPickRequest) :
			if (resultCode == Activity.RESULT_OK) {
				Uri contactData = data.getData();
				// managedQuery ties this cursor's lifecycle to the activity; the phones cursor
				// below is closed by hand instead.
				Cursor c = managedQuery ( contactData, null, null, null, null );
				ContentResolver cr = getContentResolver();
				if ( c.moveToFirst() ) {
					String name = c.getString( c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
					String id_ = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
					
					// HAS_PHONE_NUMBER comes back as a string column, so it is parsed before being
					// compared with zero.
					int HAS_PHONE_NUMBER = Integer.parseInt(c.getString(c.getColumnIndex( ContactsContract.Contacts.HAS_PHONE_NUMBER)));
					if (HAS_PHONE_NUMBER > 0) {
						Cursor phones = cr.query(Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { id_ }, null);
			            String number = c.getString(c.getColumnIndex( ContactsContract.CommonDataKinds.Phone.NUMBER));
			            if (number!= null){
			            	// strip spaces, dashes and parentheses from the phone number
			            	number = number.replaceAll("\\s+", "");
			            	number = number.replace("-", "");
			            	number = number.replace(")", "");
			            	number = number.replace("(", "");
			            	
			            	// drop a country code or leading prefix to keep the last 10 digits
			            	if (number.length() == 13) {
			            		number = number.substring(3, 13);
			            	}else if(number.length() == 12){
			            		// A 12-character number such as "919876543210" loses two leading
			            		// characters, and an 11-character "09876543210" loses one; every
			            		// other length is kept as it is.
			            		number = number.substring(2, 12);
				            	
				            }else if (number.length() == 11) {
					            number = number.substring(1, 11);
					        }
				             mobileNumberInput.setText(number);
			            }
				         phones.close();
				     }
				}
			}
			break;

		case 100:
			// Code 100 passes its child's result code up to this activity's caller and closes this
			// screen.
			this.setResult(resultCode);
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open options panel, and leaves the activity only on a later press.
		if(optionsLayout.getVisibility() == View.VISIBLE){
			Animation transition = AnimationUtils.loadAnimation(context, R.anim.layout_slide_out);
			optionsLayout.startAnimation(transition);
			optionsLayout.setVisibility(View.GONE);
		}else{
			super.onBackPressed();
		}
		
		
	}

	@Override
	protected void onStart() {
		// Set on every start, before super.onStart, so the keyboard does not pop up when the
		// screen appears or returns.
		this.getWindow().setSoftInputMode(  
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  

		super.onStart();
	}
	


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(optionsLayout.getVisibility() == View.VISIBLE){
			Animation transition = AnimationUtils.loadAnimation(context, R.anim.layout_slide_out);
			optionsLayout.startAnimation(transition);
			optionsLayout.setVisibility(View.GONE);
		}
		return false;
	}
	/**
	 * One watcher class serves both the number and amount fields and tells them apart by the field
	 * it was built with.
	 */
	private final class InputTextWatcher implements TextWatcher {
		private EditText watchedField;
		
		public InputTextWatcher(EditText watched){
			watchedField = watched;
		}
		@Override
		public void afterTextChanged(Editable s) {
			if (watchedField.equals(mobileNumberInput)){
				
			}else  if (watchedField.equals(amountInput)){
				
			} 
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// look up the circle once enough digits of the number are entered; typing the amount
			// looks nothing up, so a circle picked by hand stays
			if(watchedField.equals(mobileNumberInput) && mobileNumberInput.getText().length() >=4){
				// Edits made while a lookup runs start no new one, so the circle comes from the
				// number as it stood when the running lookup began.
				if (!lookupInProgress) {
					// The lookup URL is the configured base followed by the digits typed so far.
					String lookupRequestUrl = AppConfig.numberInfoUrl
								+ mobileNumberInput.getText();
					NetworkChecker networkChecker = new NetworkChecker(
								PostpaidActivity.this);
					CircleLookupTask lookupTask = new CircleLookupTask(lookupRequestUrl);
					if (networkChecker.isConnected()) {
						// The flag is raised only when the task actually starts; offline, nothing
						// runs and the next keystroke tries again.
						lookupInProgress = true;
						lookupTask.execute();
					}
				}
			}
		}
	}
	
	/**
	 * Raw AsyncTask: doInBackground fetches on a worker thread, and onPostExecute parses on the UI
	 * thread and writes to circleInput.
	 */
	private final class CircleLookupTask extends AsyncTask {
		String url;
		protected CircleLookupTask(String url) {
			this.url = url;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Any exception from the HTTP call is printed and swallowed, leaving null as the result.
		 */
		private String fetchLookupResponse() {
			String response = null;
			try {
				response = HttpHelper.httpGet(url);
			} catch (Exception e) {
				e.printStackTrace();
				
			}
			return response;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return this.fetchLookupResponse();
		}

		@Override
		protected void onPostExecute(Object result) {
			String response = (String) result;
			super.onPostExecute(response);
			// The flag is cleared before parsing, so a failed or malformed response still lets the
			// next keystroke start a lookup.
			lookupInProgress = false;
			try {

				// A null or malformed body, or a missing "operator" or "circle" key, throws into
				// the catch below and shows the server-response toast; the operator value is read
				// but not used.
				JSONObject responseJSONObject = new JSONObject(response);
				String operator = responseJSONObject.getString("operator");
				String circle = responseJSONObject.getString("circle");
				if (circle != null) {
					// map the circle id from the response to its state name
					String stateString = null;
					// The response gives a circle id, which is matched against the string form of
					// each state map value. For example, circle "5" matches the entry whose value
					// is 5, and that entry's key becomes the text. With no match, stateString
					// stays null and the field is emptied.
					for (Map.Entry<String, Integer> entry : AppConfig.getStateIds()
							.entrySet()) {
						if (circle.equalsIgnoreCase(entry.getValue().toString())) {
							stateString = entry.getKey().toString();
							break;
						}
					}
					System.out.println(stateString);
					circleInput.setText(stateString);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				
				Toast.makeText(context, R.string.UNACCEPTED_SERVER_RESPONSE, Toast.LENGTH_LONG).show();
			}

		

		}
	}
	/**
	 * Checks the fields in a fixed order and flags only the first invalid one, so the user fixes
	 * them one at a time.
	 */
	public final void submitPayment() {
			// The number must be non-empty, parse through numberValue to more than zero, and have
			// at least 10 characters.
			if (mobileNumberInput.getText().toString().length() == 0
					|| AppConfig.numberValue(mobileNumberInput.getText()
							.toString()) <= 0.0 || mobileNumberInput.getText().toString().length()<10) {
				mobileNumberInput.setError("Enter Mobile number");
				mobileNumberInput.requestFocus();
			} else if (amountInput.getText().toString().length() == 0
					|| AppConfig.numberValue(amountInput.getText().toString()) <= 0.0) {
				amountInput.setError("Enter amount");
				amountInput.requestFocus();
			} else if (operatorInput.getText().toString().length() == 0){
				operatorInput.setError("Select Operator");
			} else if (circleInput.getText().toString().length() == 0){
				circleInput.setError("Select Circle");
			} else if (accountNumberInput.getText().toString().length() == 0 && accountNumberInput.getVisibility()==View.VISIBLE){
				accountNumberInput.setError("Enter Account Number");
				
			} else {

				NetworkChecker networkChecker = new NetworkChecker(context);

				if (networkChecker.isConnected()) {
					selectedOperator = operatorInput.getText().toString();
					selectedCircle = circleInput.getText().toString();
					// All payment fields are copied to the shared application before the login
					// check, so they are already stored when LoginActivity opens.
					application.billAccountNumber = accountNumberInput.getText().toString();
					application.rechargeAmount = amountInput.getText().toString();
					application.rechargeNumber = mobileNumberInput.getText()
							.toString();
					application.rechargeType = AppConfig.postpaidLabel;
					application.circle = selectedCircle;
					application.operatorName = selectedOperator;
					if (application.emailId == null) {
						startActivity(new Intent(context, LoginActivity.class));
					} else {
						// quickFlag is set to 1 and passed to the recharge check as a string along
						// with the circle, operator and postpaid type.
						application.quickFlag = 1;
						RechargeCheckTask recharge = new RechargeCheckTask(
								application.circle.toString(),
								application.operatorName.toString(),
								application.rechargeType.toString(),
								String.valueOf(application.quickFlag), PostpaidActivity.this);

							recharge.execute();
						
					}
				}

				else {
					Toast.makeText(context,
							R.string.NOINTERNET_CONNECTIVITY,
							Toast.LENGTH_LONG).show();
				}
			}
		}
}
