/*
 * Runs the prepaid recharge form: a mobile number, amount, operator and circle are typed, picked
 * from dialogs, filled from a picked contact, or returned from the plan browser. Either recharge
 * button validates them, copies them into the shared GlobalApplication and then starts a
 * RechargeCheckTask. Typing a number of four or more characters starts a CircleLookupTask that
 * fills the circle field, and the lookupPending flag keeps to one lookup at a time. onStart
 * fetches promo settings into showAdsense and link, and only the promo recharge button passes
 * these on. A slide-in search panel holding the history and contact buttons closes on touches and
 * clicks on the form, and on the first back press.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Map;

import com.network.request.HttpHelper;
import com.network.request.NetworkChecker;

import model.AppConfig;
import model.DefaultListAdapter;
import model.GlobalApplication;
import model.HistoryDialog;
import model.NameCheckTask;
import model.NameListAdapter;
import model.PreferenceStore;
import model.RechargeCheckTask;
import model.TransactionHistoryTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the touch listener of the four text fields, so touching any of them closes
 * the search panel.
 */
public class PrepaidActivity extends Activity implements View.OnTouchListener {
	Button rechargeButton, promoRechargeButton, contactButton, historyButton;
	TextView titleView;
	LinearLayout searchToggleLayout, backLayout;
	EditText mobileField, amountField, circleField, operatorField;
	RadioButton topupRadio, specialRadio;
	GlobalApplication app;
	RelativeLayout searchOptionsLayout;
	ScrollView mainScroll;
	ImageView logoView;
	/**
	 * Filled from the promo response in onStart and passed to the promo RechargeCheckTask; both
	 * stay null until a response with those keys has been parsed.
	 */
	String link, showAdsense;
	/**
	 * Written to app.quickFlag just before the direct recharge path starts its check task.
	 */
	final int defaultPlanType = 1;
	Context context;
	/**
	 * True while a CircleLookupTask is running: it is set just before execute and cleared in
	 * onPostExecute, so further keystrokes start no new lookup until the answer is in. It is only
	 * set when the device is online, so an offline keystroke leaves it false and a later keystroke
	 * can try again.
	 */
	boolean lookupPending = false;
	PreferenceStore session;

	public void backLayOut(View v) {
		finish();
	}

	/**
	 * Acts only when the panel is visible, so calling it from every touch and click does nothing
	 * once the panel is already gone.
	 */
	protected final void hideSearchOptions() {
		if (searchOptionsLayout.getVisibility() == View.VISIBLE) {
			Animation downToUpAnimation = AnimationUtils.loadAnimation(context,
					R.anim.layout_slide_out);
			searchOptionsLayout.startAnimation(downToUpAnimation);
			searchOptionsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the plan browser with the current operator and circle text under the keys "operator"
	 * and "circle"; request code 50505 routes the chosen plan back to the matching case in
	 * onActivityResult.
	 */
	public void checkFieldsForBrosePlan(View view) {
		Intent webIntent = new Intent(PrepaidActivity.this,
				BrowsePlanActivity.class);

		String operator_value;
		String circle_value;

		operator_value = operatorField.getText().toString();
		circle_value = circleField.getText().toString();
		webIntent.putExtra("operator",
				operator_value.length() == 0 ? "" : operator_value);
		webIntent.putExtra("circle",
				circle_value.length() == 0 ? "" : circle_value);
		startActivityForResult(webIntent, 50505);

	}

	/**
	 * Hands AppConfig.maxCacheEntries back as this screen's result code, then starts MainActivity
	 * with FLAG_ACTIVITY_CLEAR_TOP. If MainActivity is already in the task, that flag removes the
	 * activities above it instead of stacking a new copy.
	 */
	public void pridenoLogoClick(View view) {
		setResult(AppConfig.maxCacheEntries);
		finish();
		Intent intent = new Intent(this, MainActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(intent);
	}

	/**
	 * Dispatches on the request code: 100 and 200 forward the child's result code and close this
	 * screen, 1 handles a picked contact, and 50505 handles a plan chosen in the plan browser.
	 */
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		switch (reqCode) {
		case 100:
			setResult(resultCode);
			finish();
			break;
		case 200:
			setResult(resultCode);
			finish();
			break;
		case (1):
			// Only a RESULT_OK pick fills anything; a cancelled pick leaves the form unchanged.
			if (resultCode == Activity.RESULT_OK) {
				Uri contactData = data.getData();
				Cursor cur = managedQuery(contactData, null, null, null, null);
				ContentResolver contect_resolver = getContentResolver();

				// The picked contact's _ID is used to query its phone rows; if the ID column is
				// absent, nothing is filled.
				if (cur.moveToFirst()) {
					int columnIndex = cur
							.getColumnIndex(ContactsContract.Contacts._ID);
					if (columnIndex != -1) {
						String contactId = cur.getString(columnIndex);

						Cursor phoneCursor = contect_resolver
								.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
										null,
										ContactsContract.CommonDataKinds.Phone.CONTACT_ID
												+ " = ?",
										new String[] { contactId }, null);
						String number = cur
								.getString(cur
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						if (number != null) {
							// Spaces, hyphens and brackets are stripped, then the length decides
							// how many leading characters to drop so ten remain. For example, "+91
							// (12345) 67890" becomes "+911234567890", 13 characters, and
							// substring(3, 13) keeps "1234567890". Twelve characters lose the
							// first two, eleven lose the first one, and any other length is used
							// as it is.
							number = (number).replaceAll("\\s+", "");
							number = number.replace("-", "");
							number = number.replace(")", "");
							number = number.replace("(", "");

							int len = number.length();
							if (len == 13) {
								number = number.substring(3, 13);
								mobileField.setText(number);
							} else if (len == 12) {
								number = number.substring(2, 12);
								mobileField.setText(number);
							} else if (len == 11) {
								number = number.substring(1, 11);
								mobileField.setText(number);
							} else {
								mobileField.setText(number);	
							}
							if (mobileField.getText().length() == 4) {
								if (!lookupPending) {
									String url = AppConfig.numberInfoUrl
											+ mobileField.getText();
									CircleLookupTask executeLookup = new CircleLookupTask(
											url);
									NetworkChecker checker = new NetworkChecker(
											PrepaidActivity.this);
									if (checker.isOnline()) {
										lookupPending = true;
										executeLookup.execute();
									}
								}
							}
						}
						// Only the phone cursor is closed here; the contact cursor came from
						// managedQuery, whose lifecycle the activity manages.
						phoneCursor.close();
					}
				}
			}
			break;
		case 50505:
			String amount_value = data == null ? null : data.getStringExtra("amount");
			// Backing out of the plans returns no plan, or no result at all, and leaves the form
			// as it was.
			if (TextUtils.isEmpty(amount_value))
				break;
			amountField.setText(amount_value);

			String value_s = data.getStringExtra("rechargeOperator");

			// A BSNL operator is turned into "BSNL TopUp" when the plan type contains "top up",
			// ignoring case, and into "BSNL Special" otherwise; other operators are copied as
			// returned.
			if (value_s.toLowerCase().contains("bsnl")) {
				String plan_type = data.getStringExtra("rechargeType");
				if (plan_type.toLowerCase().contains("top up")) {
					operatorField.setText("BSNL TopUp");
				} else {
					operatorField.setText("BSNL Special");
				}
			} else {
				operatorField.setText(value_s);
			}

			// The circle is copied as the plan browser returned it, without the state-ID mapping
			// the lookup task applies.
			circleField.setText(data.getStringExtra("rechargeCircle"));

			break;
		}
	}

		/**
		 * The first back press only closes an open search panel, with the same slide-out as
		 * hideSearchOptions; the activity is left only when the panel is already hidden.
		 */
		@Override
	public void onBackPressed() {
		if (searchOptionsLayout.getVisibility() == View.VISIBLE) {
			Animation downToUpAnimation = AnimationUtils.loadAnimation(context,
					R.anim.layout_slide_out);
			searchOptionsLayout.startAnimation(downToUpAnimation);
			searchOptionsLayout.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Binds the views, applies the bundled fonts/gothic.ttf typeface and wires every listener.
	 * context, app and session are set first because the listeners and onStart read them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.prepaid_activity_new);

		context = this;
		app = GlobalApplication.getInstance();
		session = new PreferenceStore(this);
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/gothic.ttf");

		titleView = (TextView) findViewById(R.id.titleLabel);
		titleView.setText("Prepaid");
		titleView.setTypeface(typeface);

		rechargeButton = (Button) findViewById(R.id.btnRechargeNow);
		rechargeButton.setTypeface(typeface);
		rechargeButton.setTextSize(AppConfig.legacySdkLevel);
		promoRechargeButton = (Button) findViewById(R.id.btnPromoRechargeNow);
		promoRechargeButton.setTypeface(typeface);
		promoRechargeButton.setTextSize(AppConfig.legacySdkLevel);
		historyButton = (Button) findViewById(R.id.searchBtnHistory);
		historyButton.setTypeface(typeface);
		contactButton = (Button) findViewById(R.id.searchBtnContact);
		contactButton.setTypeface(typeface);
		searchToggleLayout = (LinearLayout) findViewById(R.id.bthContactPhoneList);
		logoView = (ImageView) findViewById(R.id.logoImage);
		backLayout = (LinearLayout) findViewById(R.id.backLayout);
		searchOptionsLayout = (RelativeLayout) findViewById(R.id.searchExpandOptionLayout);
		mainScroll = (ScrollView) findViewById(R.id.prepaidMainLayout);
		// Returning false lets the scroll view still handle the touch, so scrolling keeps working
		// while the panel closes.
		mainScroll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSearchOptions();
				return false;
			}
		});

		mobileField = (EditText) findViewById(R.id.txtMobileNumber);
		mobileField.setTypeface(typeface);
		mobileField.setOnTouchListener(this);
		mobileField.addTextChangedListener(new NumberWatcher(mobileField));

		amountField = (EditText) findViewById(R.id.txtRechargeAmount);
		amountField.setTypeface(typeface);
		amountField.setOnTouchListener(this);
		// The amount field gets a NumberWatcher too, but only the mobile field's changes start a
		// lookup.
		amountField.addTextChangedListener(new NumberWatcher(amountField));
		operatorField = (EditText) findViewById(R.id.txtOprator);
		operatorField.setTypeface(typeface);
		operatorField.setOnTouchListener(this);
		circleField = (EditText) findViewById(R.id.txtState);
		circleField.setTypeface(typeface);
		circleField.setOnTouchListener(this);
		topupRadio = (RadioButton) findViewById(R.id.btnTopup);
		specialRadio = (RadioButton) findViewById(R.id.btnSpecialRecharge);

		/** On click Operator name dialog list opens */
		operatorField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSearchOptions();
				AlertDialog.Builder builder = new AlertDialog.Builder(
						PrepaidActivity.this);
				builder.setTitle("Operator");

				final DefaultListAdapter prepaidListAdapter = new DefaultListAdapter(
						PrepaidActivity.this);
				builder.setAdapter(prepaidListAdapter,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								// which is the row index into the adapter's items; setError(null)
								// clears the "Select Operator" error a failed recharge attempt may
								// have left.
								operatorField.setText(prepaidListAdapter.items
										.get(which).name);
								operatorField.setError(null);
							}
						});
				builder.show();
			}
		});

		/** On click circle name dialog list opens */
		circleField.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSearchOptions();
				AlertDialog.Builder builder = new AlertDialog.Builder(
						PrepaidActivity.this);
				builder.setTitle("Circle");

				final NameListAdapter prepaidListAdapter = new NameListAdapter(
						PrepaidActivity.this);
				builder.setAdapter(prepaidListAdapter,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								// Choosing a circle clears the "Select Circle" error a failed
								// recharge attempt may have left.
								circleField
										.setText(prepaidListAdapter.items.get(
												which).name);
								circleField.setError(null);
							}
						});
				builder.show();
			}
		});

		/**
		 * setOnClickListener set the value of topupButton operator = Topup
		 * operator
		 */
		topupRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The two radios are kept exclusive by hand. The rechargeType written here is
				// overwritten from specialRadio when a recharge starts, so only the checked state
				// matters.
				topupRadio.setChecked(true);
				specialRadio.setChecked(false);
				app.rechargeType = "PREPAID";
			}
		});
		/**
		 * setOnClickListener set the value of topupButton operator
		 * Special_recharge
		 */
		specialRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				specialRadio.setChecked(true);
				topupRadio.setChecked(false);
				app.rechargeType = "SPECIAL_RECHARGE";

			}
		});

		/**
		 * recharge directly with amount
		 */
		rechargeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSearchOptions();
				// The checks stop at the first failing field. The number must be non-empty, parse
				// above zero and have at least ten characters, so "0000000000" fails on its value
				// and "12345" on its length. The amount must parse above zero, and operator and
				// circle must be non-empty.
				if (mobileField.getText().toString().length() == 0
						|| Double.parseDouble(mobileField.getText().toString()) <= 0
						|| mobileField.getText().toString().length() < 10) {
					mobileField.setError("Enter 10 digit Mobile number");
					mobileField.requestFocus();
				} else if (amountField.getText().toString().length() == 0
						|| Double.parseDouble(amountField.getText().toString()) <= 0) {
					amountField.setError("Enter amount");
					amountField.requestFocus();
				} else if (operatorField.getText().toString().length() == 0) {
					operatorField.setError("Select Operator");
				} else if (circleField.getText().toString().length() == 0) {
					circleField.setError("Select Circle");
				} else {
					NetworkChecker checker = new NetworkChecker(context);
					if (checker.isOnline()) {
						// set the values; the recharge type is the one the radio buttons chose
						app.rechargeAmount = amountField.getText().toString();
						app.rechargeNumber = mobileField.getText().toString();
						app.rechargeType = specialRadio.isChecked() ? "SPECIAL_RECHARGE" : AppConfig.prepaidLabel;
						app.circle = circleField.getText().toString();
						app.operatorName = operatorField.getText().toString();

						// Without a logged-in email, the values stay in app and the user is sent
						// to LoginActivity; no check task starts from here in that case.
						if (app.emailId == null) {
							// Redirect to login
							Intent loginIntent = new Intent(context,
									LoginActivity.class);
							startActivity(loginIntent);
						} else {
							// Go for Recharge
							app.quickFlag = defaultPlanType;
							// Passes "1" where the promo button passes "0" together with the promo
							// settings.
							RechargeCheckTask checkTask = new RechargeCheckTask(
									circleField.getText().toString(),
									operatorField.getText().toString(),
									app.rechargeType, "1", PrepaidActivity.this);
							checkTask.execute();
						}
					} else {
						Toast.makeText(context,
								R.string.NOINTERNET_CONNECTIVITY,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		
		// Uses the same validation and copies the same values as the direct recharge, but skips
		// the login check and quickFlag, and hands the task the showAdsense and link values
		// fetched in onStart.
		promoRechargeButton.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				hideSearchOptions();
				if (mobileField.getText().toString().length() == 0
						|| Double.parseDouble(mobileField.getText().toString()) <= 0
						|| mobileField.getText().toString().length() < 10) {
					mobileField.setError("Enter 10 digit Mobile number");
					mobileField.requestFocus();
				} else if (amountField.getText().toString().length() == 0
						|| Double.parseDouble(amountField.getText().toString()) <= 0) {
					amountField.setError("Enter amount");
					amountField.requestFocus();
				} else if (operatorField.getText().toString().length() == 0) {
					operatorField.setError("Select Operator");
				} else if (circleField.getText().toString().length() == 0) {
					circleField.setError("Select Circle");
				} else {
					NetworkChecker checker = new NetworkChecker(context);
					if (checker.isOnline()) {
						// set the values; the recharge type is the one the radio buttons chose
						app.rechargeType = specialRadio.isChecked() ? "SPECIAL_RECHARGE" : AppConfig.prepaidLabel;
						app.rechargeAmount = amountField.getText().toString();
						app.rechargeNumber = mobileField.getText().toString();
						app.circle = circleField.getText().toString();
						app.operatorName = operatorField.getText().toString();

						// Recharge with promo image
						RechargeCheckTask checkTask = new RechargeCheckTask(
								circleField.getText().toString(),
								operatorField.getText().toString(),
								app.rechargeType, "0", PrepaidActivity.this,showAdsense,link);
						checkTask.execute();
					}
					else {
						Toast.makeText(context,
								R.string.NOINTERNET_CONNECTIVITY,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		// Shows the search panel and plays the slide-in; hideSearchOptions and onBackPressed
		// reverse both.
		searchToggleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchOptionsLayout.setVisibility(View.VISIBLE);

				// load the animation
				Animation upToDownAnimation = AnimationUtils.loadAnimation(
						context, R.anim.layout_slide_in);

				// start the animation
				searchOptionsLayout.startAnimation(upToDownAnimation);
			}
		});

		historyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSearchOptions();
				searchOptionsLayout.setVisibility(View.GONE);
				GlobalApplication app = GlobalApplication.getInstance();
				// Transactions already held in GlobalApplication are shown at once through
				// HistoryDialog. Only an empty list leads to a fetch, which needs both a
				// connection and a logged-in email, and the email is appended to the history URL.
				if (GlobalApplication.transactions.size() > 0) {
					HistoryDialog historyDialog = new HistoryDialog();
					historyDialog.startTransaction(mobileField, context,
							AppConfig.prepaidLabel);
				} else {
					NetworkChecker netChecker = new NetworkChecker(context);
					if (netChecker.isOnline()) {
						if (app.emailId == null) {
							Toast.makeText(context, R.string.NO_User_Loggin,
									Toast.LENGTH_LONG).show();
						} else {
							String url = AppConfig.transactionHistoryUrl
									+ app.emailId;
							TransactionHistoryTask trans = new TransactionHistoryTask(
									context, url, mobileField,
									AppConfig.prepaidLabel);
							trans.execute();
						}
					} else {
						Toast.makeText(context,
								R.string.NOINTERNET_CONNECTIVITY,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		/**
		 * help to view contacts.
		 */
		contactButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSearchOptions();
				Intent intent = new Intent(Intent.ACTION_PICK,
						Contacts.CONTENT_URI);
				intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
				// The pick comes back to onActivityResult under request code 1.
				startActivityForResult(intent, 1);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen resets the radios to top-up. app.rechargeType is not touched
		// here, but the recharge buttons derive it from specialRadio anyway.
		topupRadio.setChecked(true);
		specialRadio.setChecked(false);
	}

	/**
	 * app is in foreground.get the prepaid promo image for showing in payment
	 * page
	 */
	@Override
	protected void onStart() {
		// Keeps the keyboard closed whenever the screen becomes visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		System.out.print("onStart() of PrepaidActivity");
		// The promo settings are fetched on every onStart, so they are refreshed each time the
		// screen comes back into view; when offline, a short toast is shown and the previous
		// values stay.
		NetworkChecker checker = new NetworkChecker(context);
		if (checker.isOnline()) {
			NameCheckTask task = new NameCheckTask("prepaid", this,
					session.getPrepaidPromoImage(),new NameCheckTask.ResponseCallback() {
						
						@Override
						public void onResponse(String response) {
							if(response != null){
							try {
								JSONObject object = new JSONObject(response);
								
								// showAdsense is assigned before link is read, so a response
								// without "link" updates showAdsense while link keeps its earlier
								// value; a null response changes neither.
								showAdsense = object.getString("showAdsense");
								link = object.getString("link");
								
							}  catch (JSONException e) {
								e.printStackTrace();
								Log.e("PREPAID ->  onStart() "," onGetAdImageName JSONException :  "+e.getMessage());
							}
						}
						}
					});
			task.execute();
		
		
		} else {
			Toast.makeText(context, R.string.NOINTERNET_CONNECTIVITY,
					Toast.LENGTH_SHORT).show();
		}

		super.onStart();
	}

	/**
	 * circle lookup task
	 * 
	 */
	private final class CircleLookupTask extends
			AsyncTask<Void, Integer, String> {
		/**
		 * The number-info endpoint with the current mobile text appended.
		 */
		String url;

		protected CircleLookupTask(String url) {
			this.url = url;
		}

		/**
		 * Any request failure is caught and becomes a null response; onPostExecute cannot parse
		 * that, so the circle field stays unchanged.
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
		protected String doInBackground(Void... arg0) {
			return fetch();
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			// The flag is cleared before parsing, so a failed or unparseable lookup still lets the
			// next change start a new one.
			lookupPending = false;
			try {
				JSONObject json = new JSONObject(response);
				json.getString("operator");
				
				String circleCode_response = json.getString("circle");

				// this loop will break when its get the correct circle code
				// using this code get the name from map in appconfig class
				if (circleCode_response != null) {
					String circleName = null;
					// The response's circle code is compared, as text and ignoring case, with the
					// values of AppConfig.getStateIds(), and the first matching key becomes the
					// circle name: with an entry X → 12 and a code "12", the field shows X. With
					// no match, circleName stays null and that is what the field receives.
					for (Map.Entry<String, Integer> entry : AppConfig
							.getStateIds().entrySet()) {
						if (circleCode_response.equalsIgnoreCase(entry
								.getValue().toString())) {
							circleName = entry.getKey().toString();
							break;
						}
					}
					lookupPending = false;
					circleField.setText(circleName);
					System.out.println(circleName);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * starts the circle lookup once the mobile number has at least four
	 * digits
	 */
	private final class NumberWatcher implements TextWatcher {
		/**
		 * The field this watcher is attached to; one class serves both the mobile and amount
		 * fields and tells them apart by comparing against them.
		 */
		private EditText field;

		public NumberWatcher(EditText field) {
			this.field = field;
		}

		@Override
		public void afterTextChanged(Editable s) {

			if (field.equals(mobileField)) {
			}
			if (field.equals(amountField)) {

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Only typing in the number looks the circle up, so a circle picked by hand stays
			// while the amount is typed.
			if (field.equals(mobileField) && mobileField.getText().length() >= 4) {
				// From four characters on, every change starts a lookup unless one is still
				// pending. During fast typing, one request goes out, and the digits typed
				// meanwhile go out with the first change after it returns.
				if (!lookupPending) {
					String url = AppConfig.numberInfoUrl + mobileField.getText();
					CircleLookupTask executeLookup = new CircleLookupTask(url);
					NetworkChecker checker = new NetworkChecker(
							PrepaidActivity.this);
					if (checker.isOnline()) {
						lookupPending = true;
						executeLookup.execute();
					}
				}
			}
			if (field.equals(mobileField)) {

			} else if (field.equals(amountField)) {

			}

		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch to the field itself, so focus and the click listeners
		// on the operator and circle fields still fire.
		hideSearchOptions();
		return false;
	}
}
