/*
 * Lets the user enter an amount to add to the wallet, or switch the same input to a promo code. On
 * creation it shows the shared wallet balance and, when a recharge amount is pending, pre-fills
 * the shortfall rounded up to whole units. Both the button and the keyboard's Done action run
 * submitAmount, which checks the amount, connectivity, login and mobile verification in that
 * order. It then hands the amount to the next screen through shared GlobalApplication fields.
 * Result codes from screens it started are passed back to its own caller.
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
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.network.request.NetworkChecker;

import model.AppConfig;
import model.GlobalApplication;
import model.PreferenceStore;
import model.ProfileCardSaver;

public class AddMoney extends Activity implements OnClickListener
{
	TextView titleLabel, walletAmountText, currentWalletText;
	TextView promoCodeText;
	ImageView logoImage, walletIcon, addMoneyImage;
	Button addButton;
	EditText amountInput;
	Context context;
	GlobalApplication app;
	PreferenceStore userSession;
	LinearLayout backLayout;
	Typeface typeface;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.addmoney_activity);

		typeface = Typeface.createFromAsset(getAssets(), "fonts/gothic.ttf");
		app = GlobalApplication.getInstance();
		userSession = new PreferenceStore(this);

		backLayout = (LinearLayout) findViewById(R.id.backLayout);

		titleLabel = (TextView) findViewById(R.id.titleLabel);
		titleLabel.setText("Add Money");
		titleLabel.setTypeface(typeface);

		logoImage = (ImageView) findViewById(R.id.logoImage);

		walletIcon = (ImageView) findViewById(R.id.add_money_wallet_icon);

		walletAmountText = (TextView) findViewById(R.id.showWalletAmount);
		promoCodeText = (TextView) findViewById(R.id.promoCodeTxt);
		addMoneyImage = (ImageView) findViewById(R.id.imgAddMoney);

		currentWalletText = (TextView) findViewById(R.id.txtCurrentWallet);

		amountInput = (EditText) findViewById(R.id.txtAddMoney);

		addButton = (Button) findViewById(R.id.btnAddNow);
		addButton.setTextSize(AppConfig.legacySdkLevel);

		promoCodeText.setTypeface(typeface);
		addButton.setTypeface(typeface);
		walletAmountText.setTypeface(typeface);
		walletAmountText.setTextSize(24);

		currentWalletText.setTypeface(typeface);
		currentWalletText.setTextSize(25);

		walletIcon.setImageDrawable(getResources().getDrawable(
				R.drawable.add_wallet_back));
		addMoneyImage.setImageDrawable(getResources().getDrawable(
				R.drawable.rupees));

		// app.walletBalance is parsed as a number and shown as the wallet figure. When it is null,
		// "0" is shown.
		if (app.walletBalance != null)
		{
			walletAmountText.setText(Integer.toString(GlobalApplication
					.parseRoundedInt(app.walletBalance)));
		} else
		{
			walletAmountText.setText("0");
		}

		if (app.rechargeAmount != null)
		{
			float currentBalance = GlobalApplication
					.roundToTwoDecimals(app.walletBalance);
			float setAmount = GlobalApplication
					.roundToTwoDecimals(app.rechargeAmount);

			if (setAmount > currentBalance)
			{
				// When the pending amount exceeds the balance, the gap is pre-filled rounded up:
				// Math.round may round down, so 1 is added whenever it fell below the exact gap.
				// Example: balance 50.25, needed 120.60, gap 70.35; round gives 70, and 70 <
				// 70.35, so 71 is shown. A gap of 70.5 rounds to 71 and stays.
				int rs = Math.round(setAmount - currentBalance);

				if (rs < (setAmount - currentBalance))
				{
					amountInput.setText(Integer.toString(rs + 1));
				} else
				{
					amountInput.setText(Integer.toString(rs));
				}
			}
		}

		addButton.setOnClickListener(AddMoney.this);

		backLayout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				AddMoney.this.finish();
			}
		});

		amountInput.setOnEditorActionListener(new OnEditorActionListener()
		{

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event)
			{
				// Done on the keyboard submits like the button; returning false leaves the event
				// unconsumed, so the editor's default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
					submitAmount();
				}
				return false;
			}
		});

		promoCodeText.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The label text, compared ignoring case, decides the mode. From the promo prompt
				// it switches to promo entry: free text, at most 6 characters, button APPLY.
				// Otherwise it switches back to amount entry: numbers only, at most 5 characters.
				// Each switch clears the input, and setFilters replaces any earlier length limit.
				if (promoCodeText.getText().toString()
						.equalsIgnoreCase("ENTER PROMO CODE"))
				{
					promoCodeText.setText("ADD MONEY");
					amountInput.setHint("Enter Promo Code");
					addButton.setText("APPLY");

					amountInput.setInputType(InputType.TYPE_CLASS_TEXT);
					amountInput
							.setFilters(new InputFilter[]
							{ new InputFilter.LengthFilter(6) });
					amountInput.setInputType(InputType.TYPE_CLASS_TEXT);
					amountInput.setText("");
				} else
				{
					addButton.setText("ADD MONEY");
					promoCodeText.setText("ENTER PROMO CODE");
					amountInput.setHint("Enter Amount");

					amountInput
							.setFilters(new InputFilter[]
							{ new InputFilter.LengthFilter(5) });
					amountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
					amountInput.setText("");
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Codes 100 and 200 from a started screen are handed unchanged to this screen's caller and
		// this screen closes; any other code leaves it open.
		switch (resultCode)
		{
		case 100:
		{
			setResult(resultCode);
			AddMoney.this.finish();
			break;
		}
		case 200:
		{
			setResult(resultCode);
			AddMoney.this.finish();
			break;
		}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v)
	{
		submitAmount();
	}

	final void submitAmount()
	{
		// Only when the button reads "Add Money", ignoring case, is the input treated as an
		// amount.
		String textAddBtn = addButton.getText().toString();

		if (textAddBtn.equalsIgnoreCase("Add Money"))
		{
			String getAmount = amountInput.getText().toString();

			if (TextUtils.isEmpty(getAmount))
			{
				amountInput.setError("Enter an Amount");
			} else
			{
				float float_amount = Float.parseFloat(getAmount.trim());
				AppConfig.hideKeyboard(AddMoney.this);
				// Zero or a negative number gets an error like an empty field does; for a positive
				// amount, an offline device gets only a toast.
				if (float_amount > 0)
				{
					final NetworkChecker checkNetwork = new NetworkChecker(
							AddMoney.this);
					if (checkNetwork.isOnline())
					{
						// A null or empty stored email opens login without keeping the amount.
						if (TextUtils.isEmpty(userSession.getEmailId()))
						{
							startActivity(new Intent(context,
									LoginActivity.class));
						} else
						{
							// A verified mobile goes straight to payment. Otherwise a dialog asks
							// to verify first: only its OK button stores the amount, marks the
							// recharge type and opens the mobile-number screen, while Cancel just
							// closes the dialog.
							if (userSession.isMobileVerified())
							{
								// app.addMoneyAmount carries the amount, as typed, to PaymentMode.
								app.addMoneyAmount = getAmount;
								Intent moveNext = new Intent(context,
										PaymentMode.class);
								startActivity(moveNext);
							} else
							{
								new AlertDialog.Builder(context)
										.setTitle("Verify Mobile")
										.setMessage(
												"Please Verify your Mobile No. First")
										.setPositiveButton(R.string.ok,
												new DialogInterface.OnClickListener()
												{
													@Override
													public void onClick(
															DialogInterface dialog,
															int id)
													{
														app.addMoneyAmount = getAmount;
														app.rechargeType = "make_payment";
														Intent moveNext = new Intent(
																context,
																AskMobileNumberActivity.class);
														startActivity(moveNext);
													}
												})
										.setNegativeButton(R.string.cancel,
												null).create().show();
							}
						}
					} else
					{
						Toast.makeText(AddMoney.this,
								R.string.NOINTERNET_CONNECTIVITY,
								Toast.LENGTH_LONG).show();
					}
				} else
				{
					amountInput.setError("Enter Amount");
				}

			}
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Cards are requested on every start, but only when emailId is non-empty.
		if (!TextUtils.isEmpty(app.emailId))
		{
			new ProfileCardSaver(AddMoney.this, "GetCards", "");
		}
	}

	public void pridenoLogoClick(View button)
	{
		// Same sequence as the other logo handlers: result first, then finish, then MainActivity
		// started with CLEAR_TOP.
		setResult(AppConfig.maxCacheEntries);
		AddMoney.this.finish();
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

	}

	/**
	 * Public View-taking method for a layout onClick binding; it closes the screen.
	 */
	public void backLayOut(View squareView)
	{
		AddMoney.this.finish();
	}

	public void openMyAccount(View view)
	{
		NetworkChecker checkNetwork = new NetworkChecker(AddMoney.this);
		if (checkNetwork.isOnline())
		{
			// Only a null emailId leads to login. An empty one still opens MyAccount. When
			// offline, nothing happens.
			if (app.emailId == null)
			{
				app.rechargeType = "My Account";
				startActivity(new Intent(context, LoginActivity.class));
			} else
			{
				Intent mgIntent = new Intent(AddMoney.this, MyAccount.class);
				startActivity(mgIntent);
			}
		}
	}
}
