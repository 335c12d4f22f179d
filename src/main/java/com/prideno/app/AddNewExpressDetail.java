/*
 * Collects one express recharge detail (service type, number, amount, operator and state) and
 * posts it to the server. Choosing a service type in the spinner stores its text in the shared
 * app.rechargeType, resets the fields and adjusts their hints, length limits and visibility. The
 * save button validates only the first spinner position, then builds the form parameters and runs
 * ExpressSaveTask. That task posts them off the UI thread and, on status 1, returns to
 * MainActivity. The operator and state fields are filled from picker dialogs rather than typed.
 */
package com.prideno.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import com.network.request.HttpHelper;

import model.AppConfig;
import model.GlobalApplication;
import model.NameListAdapter;
import model.CategoryOperatorListAdapter;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewExpressDetail extends Activity implements
		OnItemSelectedListener
{
	final class ExpressHolder
	{
	}

	/**
	 * Raw AsyncTask: the constructor shows a progress dialog, so the task must be created on the
	 * UI thread. doInBackground posts the parameters, and onPostExecute reads the JSON reply.
	 */
	final class ExpressSaveTask extends AsyncTask
	{
		ProgressDialog dialog;
		List<NameValuePair> params;

		ExpressSaveTask(List<NameValuePair> params)
		{
			this.params = params;
			dialog = ProgressDialog.show(AddNewExpressDetail.this, "",
					"Adding Express...");
		}

		/**
		 * Any exception during the post is logged and yields null, which onPostExecute treats as
		 * no reply.
		 */
		private String sendRequest()
		{
			String response = null;
			try
			{
				response = HttpHelper.httpPost(AppConfig.expressRechargeUrl,
						params);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected Object doInBackground(Object... arg0)
		{
			return sendRequest();
		}

		@Override
		protected void onPostExecute(Object response)
		{
			String result = (String) response;

			// Skipped when the activity is finishing, since its window may already be going away.
			if (!AddNewExpressDetail.this.isFinishing() && dialog.isShowing())
			{
				dialog.dismiss();
			}

			// A failed request leaves no response to parse
			if (result != null)
			{
				try
				{
					// A reply without a status key throws JSONException, which is only logged. A
					// status other than 1, compared ignoring case, also ends here with no message
					// shown.
					JSONObject resultJson = new JSONObject(result);
					String status = resultJson.getString("status");
					if (status != null && status.equalsIgnoreCase("1"))
					{
						// On success the shared expressLoaded flag is cleared before MainActivity
						// is brought back with CLEAR_TOP, which closes this screen along with any
						// others above MainActivity.
						app.expressLoaded = false;
						Toast.makeText(context, "Express detail successfully added",
								Toast.LENGTH_LONG).show();
						Intent intent = new Intent(AddNewExpressDetail.this,
								MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			super.onPostExecute(result);
		}

	}

	private final String tag = "AddNewExpress";
	Typeface typeface;
	Spinner expressTypeSpinner;
	EditText mobileNumberField, amountField, operatorField, stateField;
	ImageView logoImage;
	TextView titleLabel;
	Button saveButton;
	/**
	 * Both are set when the activity object is built: context is this activity, and app is the
	 * shared GlobalApplication.
	 */
	Context context = this;
	GlobalApplication app = GlobalApplication.getInstance();
	/**
	 * Position of the current spinner item; it is set in onItemSelected and read by the save
	 * button to pick the validation.
	 */
	private int selectedIndex = 0;
	LinearLayout searchButtonBack;

	public void backLayOut(View squareView)
	{
		AddNewExpressDetail.this.finish();
	}

	public void pridenoLogoClick(View button)
	{
		// Result first, then finish, then MainActivity with CLEAR_TOP, the same as the other
		// screens' logo handler.
		setResult(AppConfig.maxCacheEntries);
		AddNewExpressDetail.this.finish();

		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only result code 100 is passed back to the caller, closing this screen; other codes
		// leave it open.
		switch (resultCode)
		{
		case 100:
		{
			setResult(resultCode);
			AddNewExpressDetail.this.finish();
			break;
		}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addnewexpressdetail);

		typeface = Typeface.createFromAsset(getAssets(), "fonts/gothic.ttf");

		logoImage = (ImageView) findViewById(R.id.logoImage);

		titleLabel = (TextView) findViewById(R.id.titleLabel);
		titleLabel.setText("Add Express");
		titleLabel.setTypeface(typeface);

		// The spinner lists AppConfig.operatorTypes, and this activity is its selection listener,
		// so onItemSelected fills rechargeType and selectedIndex.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_text_layout, AppConfig.operatorTypes);
		expressTypeSpinner = (Spinner) findViewById(R.id.expressTypeSpinner);
		expressTypeSpinner.setAdapter(adapter);
		expressTypeSpinner.setOnItemSelectedListener(this);

		mobileNumberField = (EditText) findViewById(R.id.txtMobileNumber);
		mobileNumberField.setTypeface(typeface);
		amountField = (EditText) findViewById(R.id.txtRechargeAmount);
		amountField.setTypeface(typeface);
		operatorField = (EditText) findViewById(R.id.txtOprator);
		operatorField.setTypeface(typeface);
		stateField = (EditText) findViewById(R.id.txtState);
		stateField.setTypeface(typeface);
		searchButtonBack = (LinearLayout) findViewById(R.id.search_button_back);

		saveButton = (Button) findViewById(R.id.btnSaveExpress);
		saveButton.setTextSize(AppConfig.legacySdkLevel);
		saveButton.setTypeface(typeface);
		saveButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int amount = 0;
				boolean status = false;
				String mnoDthNumber, amountString;

				// Only position 0 is checked; any other position sets status and saves with
				// whatever the fields hold, even when they are empty.
				switch (selectedIndex)
				{
				case 0: // Prepaid Mobile
				{
					amountString = amountField.getText().toString();
					// An empty amount, or one that is not a whole number within the int range,
					// leaves 0, which fails the check below.
					if (amountString.length() > 0)
						try {
							amount = Integer.parseInt(amountString);
						} catch (NumberFormatException e) {
							amount = 0;
						}

					mnoDthNumber = mobileNumberField.getText().toString();

					// Checks run in order and stop at the first failure, which gets an error and
					// focus: number exactly 10 characters (length only, not digits), amount above
					// 0, operator chosen, state chosen. Example: number 98765 fails the first
					// check, so the amount is never flagged.
					if (mnoDthNumber.length() == 10)
					{
						if (amount > 0 && amountString.length() != 0)
						{
							if (operatorField.getText().toString().length() == 0)
							{
								operatorField.setError("Select an operator");
								operatorField.requestFocus();
							} else if (stateField.getText().toString().length() == 0)
							{
								stateField.setError("Select a state");
								stateField.requestFocus();
							} else
							{
								status = true;
							}
						} else
						{
							amountField.setError("Enter a valid Amount");
							amountField.requestFocus();
							// Moves the cursor to the end of the rejected amount.
							amountField.setSelection(amountString.length());
						}
					} else
					{
						mobileNumberField.setError("Enter a valid Mobile No. ");
						mobileNumberField.requestFocus();
					}
					break;
				}
				default:
				{
					status = true;
					break;
				}
				}

				if (status)
				{
					ExpressHolder holder = new ExpressHolder();

					List<NameValuePair> params = new ArrayList<NameValuePair>(
							5);

					// emailId is sent under the key "email_id". If emailId is null, toString()
					// throws NullPointerException.
					String emailId = GlobalApplication.getInstance().emailId
							.toString();

					params.add(new BasicNameValuePair("email_id", emailId));
					// app.rechargeType holds the spinner text set in onItemSelected.
					params.add(new BasicNameValuePair("op_type", app.rechargeType)); // operator
																					// type
					params.add(new BasicNameValuePair("op_name", operatorField
							.getText().toString()));
					params.add(new BasicNameValuePair("op_number",
							mobileNumberField.getText().toString()));
					// The amount is sent as the raw field text, not the parsed int; for example,
					// 050 passes as 50 but is posted as 050.
					params.add(new BasicNameValuePair("amount", amountField
							.getText().toString()));
					params.add(new BasicNameValuePair("state", stateField
							.getText().toString()));
					// save express payment task
					new ExpressSaveTask(params).execute();
				}
			}
		});

		operatorField.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The picker fills the field with the chosen item's name and clears the error set
				// by validation; dismissing the dialog leaves the field unchanged.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						AddNewExpressDetail.this);
				builder.setTitle("Operator");
				final CategoryOperatorListAdapter adapter = new CategoryOperatorListAdapter(
						AddNewExpressDetail.this);
				builder.setAdapter(adapter,
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
								operatorField
										.setText(adapter.items.get(which).name);
								operatorField.setError(null);
							}
						});
				builder.show();
			}
		});

		stateField.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(
						AddNewExpressDetail.this);
				builder.setTitle("Circle");
				// Same pattern for the state field, with items from NameListAdapter under the
				// title Circle.
				final NameListAdapter adapter = new NameListAdapter(
						AddNewExpressDetail.this);
				builder.setAdapter(adapter,
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
								stateField.setText(adapter.items.get(which).name);
								stateField.setError(null);
							}
						});
				builder.show();
			}
		});

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Every selection resets state, operator and number, so values from another service type
		// are not carried over; the amount is kept.
		app.rechargeType = parent.getSelectedItem().toString();
		selectedIndex = position;
		stateField.setText(null);
		operatorField.setText(null);
		mobileNumberField.setText(null);

		// matches() reads each AppConfig label as a regular expression that must cover the whole
		// item text, and the first match sets the hint, length limit and state visibility. Prepaid
		// and postpaid allow 10 characters, the rest 16. If no label matches, the previous hint
		// and limits stay.
		if (parent.getSelectedItem().toString()
				.matches(AppConfig.prepaidLabel))
		{
			mobileNumberField.setHint("Mobile No.");

			// setFilters replaces every filter on the field with this single length limit.
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(10);
			mobileNumberField.setFilters(FilterArray);

			stateField.setVisibility(View.VISIBLE);
			searchButtonBack.setVisibility(View.GONE);
		} else if (parent.getSelectedItem().toString()
				.matches(AppConfig.postpaidLabel))
		{
			mobileNumberField.setHint("Mobile No.");

			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(10);
			mobileNumberField.setFilters(FilterArray);

			stateField.setVisibility(View.VISIBLE);
			searchButtonBack.setVisibility(View.GONE);
		} else if (parent.getSelectedItem().toString()
				.matches(AppConfig.landlineLabel))
		{
			mobileNumberField.setHint("Account Number");
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(16);
			mobileNumberField.setFilters(FilterArray);

			stateField.setVisibility(View.VISIBLE);
			searchButtonBack.setVisibility(View.GONE);
		} else if (parent.getSelectedItem().toString()
				.matches(AppConfig.dthLabel))
		{
			mobileNumberField.setHint("Customer ID");
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(16);
			mobileNumberField.setFilters(FilterArray);

			// The hidden state field is still sent by the save button, empty after the reset
			// above.
			stateField.setVisibility(View.GONE);
			searchButtonBack.setVisibility(View.GONE);
		} else if (parent.getSelectedItem().toString()
				.matches(AppConfig.gasLabel))
		{
			mobileNumberField.setHint("Account Number");
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(16);
			mobileNumberField.setFilters(FilterArray);

			stateField.setVisibility(View.VISIBLE);
			searchButtonBack.setVisibility(View.GONE);
		} else if (parent.getSelectedItem().toString()
				.matches(AppConfig.insuranceLabel))
		{
			mobileNumberField.setHint("Account Number");
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(16);
			mobileNumberField.setFilters(FilterArray);

			stateField.setVisibility(View.GONE);
			searchButtonBack.setVisibility(View.GONE);
		} else if (parent.getSelectedItem().toString()
				.matches(AppConfig.electricityLabel))
		{
			mobileNumberField.setHint("Account Number");
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(16);
			mobileNumberField.setFilters(FilterArray);

			stateField.setVisibility(View.GONE);
			searchButtonBack.setVisibility(View.GONE);
		} else if (parent.getSelectedItem().toString()
				.matches(AppConfig.dataCardLabel))
		{
			mobileNumberField.setHint("Data Card Number");
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(16);
			mobileNumberField.setFilters(FilterArray);

			stateField.setVisibility(View.VISIBLE);
			searchButtonBack.setVisibility(View.GONE);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		// Requested on every start, not just creation, so the keyboard stays hidden when returning
		// from another screen.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onStart();
	}

	/**
	 * Shows an explanatory message dialog built from the builder; setCancelable(true) lets the
	 * back key dismiss it.
	 */
	public void showWhatExpress(View sender)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog alert = builder.create();
		alert.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		builder.setMessage("In these busy life and digital generation we need more facilities for our repeated actions"
				+ "\nSo  here is solution" +
				"\nSave your details for Mobile recharging, Bill payments, DTH recharge etc. on our Express Recharge service" +
				"\nAny time you click on Express Recharge you will get that saved details and able to do recharge on single click");
		builder.setCancelable(true);
		builder.show();
	}
}
