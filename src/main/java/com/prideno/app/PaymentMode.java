/*
 * Lets the user pick a way to pay (saved card, debit card, credit card, net banking, wallet or
 * cash card), checks what they typed, and hands a payment request to GateWayIntegration. Each
 * method has a toggle button that opens its panel and closes the others. Card pay buttons validate
 * the form, record the card in the shared CardInfo singleton through storeCardDetails, then call
 * startPayment, which turns the detected cardType into cardName before submitPayment builds the
 * query string. Wallet and cash card go to submitPayment directly. Saved-card state lives in the
 * static GlobalApplication.cards list, whose selected flags this screen clears and reads.
 */
package com.prideno.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.regex.Pattern;

import com.network.request.NetworkChecker;

import model.AppConfig;
import model.CardInfo;
import model.CardTypeDetector;
import model.CardUtils;
import model.GlobalApplication;
import model.PreferenceStore;
import model.ProfileCardSaver;
import model.SavedCardAdapter;

/**
 * The screen state is mostly which panels are VISIBLE or GONE. Validation and card saving read
 * those visibilities, so changing a panel's visibility changes which checks run.
 */
public class PaymentMode extends Activity {
	
	private final String TAG = PaymentMode.class.getSimpleName();
	
	//debit card layout elements
	LinearLayout debitLayout,creditLayout, netBankingLayout, savedCardLayout;
	LinearLayout walletLayout, cashCardLayout;
	
	/**
	 * When a debit panel's expiry/CVV row is GONE, the debit pay handler skips the expiry and CVV
	 * checks entirely.
	 */
	LinearLayout cvvExpiryDebitLayout, cvvExpiryCreditLayout;
	
	/**
	 * These layouts are switched by CardNumberWatcher and by showExpCvv/hideExpCvv.
	 * showCheckBoxLayout must be VISIBLE for a checked debit "save" box to have any effect.
	 */
	LinearLayout showTextIfMaestroLayout, showCheckBoxLayout, hideTextIfMaestroLayout;
	LinearLayout moreOptionsLayout;
	EditText debitCardNumberField, debitHolderNameField;
	EditText debitCardExpMonthField, debitCardExpYearField;
	EditText debitCardCvvField;
	//credit card layout elements
	EditText creditCardNumberField, creditHolderNameField;
	EditText creditCardExpMonthField, creditCardExpYearField;
	EditText creditCardCvvField;
	
	//net banking spinner
	Spinner bankSpinner;
	Spinner walletSpinner, cashCardSpinner;
	ImageView debitDatePickerIcon, creditDatePickerIcon;
	CheckBox debitSaveCheckBox, creditSaveCheckBox;
	ListView savedCardListView;
	
	ScrollView parentScroller;
	
	ProgressBar walletLimitProgressBar;
	
	Button upgradeLimitButton;
	SavedCardAdapter savedCardAdapter;
	
	PreferenceStore userInfo;
	GlobalApplication app;
	Typeface typeface;
	/**
	 * cardType is set on a pay click from brand detection. startPayment then maps it to cardName,
	 * which submitPayment sends as "cname" for the DC and CC methods.
	 */
	String cardName, cardType;
	/**
	 * Stays null until submitPayment assigns it. An unknown method code leaves it at its previous
	 * value.
	 */
	String paramString;

	NetworkChecker networkChecker;
	
	TextView titleLabel, headerAmountLabel, amountTransferLabel, enterDebitCardLabel , debitExpiryLabel, enterCreditCardLabel , creditExpiryLabel;
	TextView moreLink, lessLink;
	TextView limitInfoLabel, deleteSavedCardLabel, usedLimitPercentLabel;
	
	Button saveCardButton, debitCardButton, netBankingButton, creditCardButton, paySavedCardButton,
		   gatewayDebitPayButton, payNetBankingButton, gatewayCreditPayButton, walletButton, cashCardButton, payWalletButton, payCashCardButton;
	
	LinearLayout backLayout;
	
	Context context = this;
	
	/**
	 * Holds the same singleton instance for the activity's lifetime. storeCardDetails clears the
	 * singleton and then writes into it through this reference.
	 */
	CardInfo cardDetails = CardInfo.getInstance();
	
	String savedCardId = null;
	String savedCardName = "";
	String savedCardNumber = "";
	/**
	 * Sent to GateWayIntegration as the "NB" extra. Only the net banking path changes it to "yes".
	 */
	String netBankingFlag = "no";
	/**
	 * Filled in onCreate from app.addMoneyAmount rounded to two decimals, and reused by every
	 * request string.
	 */
	float amount=0;
	
	/**
	 * Clears the selected flag on every card in the shared static list. Callers must refresh
	 * savedCardAdapter afterwards so the rows redraw.
	 */
	public static void deselectSavedCards() {
		int i = 0;
		while(i < GlobalApplication.cards.size()) {
			if(GlobalApplication.cards.get(i).selected) {
				GlobalApplication.cards.get(i).selected = false;
			}
			i++;
		}
	}
	/**
	 * Checks only the raw text prefix, so spaces from the watcher don't interfere: spaces appear
	 * after four characters. For example, "6220 1234" and "6001..." return true, while "6011..."
	 * returns false.
	 */
	public static boolean isMaestro(EditText debitCardNumberField ){
		String cardNumber = debitCardNumberField.getText().toString();
		if (cardNumber.startsWith("6220") || cardNumber.startsWith("600")) {
		    return true;
		} else {
		    return false;
		}
	}
	/**
	 * Removes only space characters, so "4111 1111" becomes "41111111". Other separators are left
	 * in place.
	 */
	public static String stripSpaces(String text) {
		
		return text.replace(" ", "");
	}
	/**
	 * Makes a tap on the field's right-hand icon open a dialog with the CVV help image instead of
	 * acting on the text.
	 */
	private void setCvvHelpListener(final  EditText editText) {
		editText.setOnTouchListener(new OnTouchListener() {    
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        // getCompoundDrawables returns left, top, right and bottom in that order, so index
		        // 2 is the right drawable.
		        final int DRAWABLE_RIGHT = 2;

		        if(event.getAction() == MotionEvent.ACTION_UP) {
		            // A touch counts as hitting the icon when its raw x is at or past the field's
		            // right edge minus the icon width.
		            if(event.getRawX() >= editText.getRight() - editText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()) {
						final Dialog dialog = new Dialog(PaymentMode.this);
						// requestFeature has to run before setContentView, or the dialog's window
						// rejects it.
						dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
						dialog.setCanceledOnTouchOutside(true);
						WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
						lp.width = WindowManager.LayoutParams.MATCH_PARENT;
						dialog.getWindow().setAttributes(lp);
						dialog.setContentView(R.layout.cvv_image_layout);
						dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
						dialog.show();

		                // Returning true consumes the touch, so the field doesn't also react to
		                // it; taps elsewhere return false and behave normally.
		                return true;
		            }
		        }             
		        return false;
		    }
		});
	}
	/**
	 * Wires the whole screen in one pass: it looks up views, fills the amount and wallet-limit
	 * widgets, and attaches every toggle, watcher and pay listener. The listeners only run after
	 * this returns, so views looked up further down, such as walletLayout, are set by then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	
		// Has to come before setContentView; the window rejects feature requests once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.paymentmethod_activity_new);
        
        userInfo = new PreferenceStore(this);
        app = GlobalApplication.getInstance();
        networkChecker = new NetworkChecker(this);
        
        savedCardAdapter = new SavedCardAdapter(this);
        
        this.amount = GlobalApplication.roundToTwoDecimals(app.addMoneyAmount);
        
        typeface  = Typeface.createFromAsset(getAssets(), "fonts/gothic.ttf");
        
        titleLabel = (TextView)findViewById(R.id.titleLabel);
        headerAmountLabel = (TextView)findViewById(R.id.txt_header_amount);
        amountTransferLabel = (TextView)findViewById(R.id.amount_transfer);
        limitInfoLabel = (TextView)findViewById(R.id.tv_limit_info);
        deleteSavedCardLabel = (TextView)findViewById(R.id.tv_delete_saved_card);
        usedLimitPercentLabel = (TextView)findViewById(R.id.tv_used_limit_percent);
        parentScroller = (ScrollView)findViewById(R.id.parent_scroller);
        walletLimitProgressBar = (ProgressBar)findViewById(R.id.progress_bar_wallet_limit);
        backLayout = (LinearLayout) findViewById(R.id.backLayout);
        upgradeLimitButton = (Button)findViewById(R.id.button_upgrade_limit);
        titleLabel.setText(R.string.payment_options);
        titleLabel.setTypeface(typeface);
             
        //save card
        saveCardButton = (Button)findViewById(R.id.btnSavecard);
        
        //saved card layout
        savedCardLayout = (LinearLayout)findViewById(R.id.savedlayout);
        savedCardListView = (ListView)findViewById(R.id.savedCardListView);
        paySavedCardButton = (Button)findViewById(R.id.bt_pay_saved_card);
        
        
        //debit layout
        debitCardButton = (Button)findViewById(R.id.btnDebitcard);
        debitLayout = (LinearLayout)findViewById(R.id.debitLayout);
        enterDebitCardLabel = (TextView)findViewById(R.id.txt_enter_debit_card);
        debitCardNumberField = (EditText)findViewById(R.id.debitCardNumber);
        debitHolderNameField = (EditText)findViewById(R.id.debitHolderName);
        cvvExpiryDebitLayout = (LinearLayout)findViewById(R.id.layout_cvv_expiry_debit);
        debitExpiryLabel = (TextView)findViewById(R.id.txt_debit_expiry);
        debitCardExpMonthField = (EditText)findViewById(R.id.debitCardExpMonth);
        debitCardExpYearField = (EditText)findViewById(R.id.debitCardExpYear);
        debitDatePickerIcon = (ImageView)findViewById(R.id.debitDatPicker);
        debitCardCvvField = (EditText)findViewById(R.id.debitCardCvvNo);
        debitSaveCheckBox = (CheckBox)findViewById(R.id.debitCardSaveDetials);
        gatewayDebitPayButton = (Button)findViewById(R.id.gatewayDebitPayNow);
       
        
        //net banking layout
        netBankingButton = (Button)findViewById(R.id.btnNetbanking);
        netBankingLayout = (LinearLayout)findViewById(R.id.netBankingLayout);
        bankSpinner = (Spinner)findViewById(R.id.select_internet_bank);
        payNetBankingButton = (Button)findViewById(R.id.bt_pay_net_banking);
    
        
        
        //credit layout
        creditCardButton = (Button)findViewById(R.id.btnCreditCard);
        creditLayout = (LinearLayout)findViewById(R.id.creditLayout);
        cvvExpiryCreditLayout = (LinearLayout)findViewById(R.id.layout_cvv_expiry_credit);
        showTextIfMaestroLayout = (LinearLayout)findViewById(R.id.showTextIfMeastro);
        hideTextIfMaestroLayout = (LinearLayout)findViewById(R.id.hideTextIfMeastro);
        showCheckBoxLayout = (LinearLayout)findViewById(R.id.showCheckBoxLayout);
        enterCreditCardLabel = (TextView)findViewById(R.id.txt_enter_credit_card);
        creditCardNumberField = (EditText)findViewById(R.id.creditCardNumber);
        creditHolderNameField = (EditText)findViewById(R.id.creditHolderName);
        creditExpiryLabel = (TextView)findViewById(R.id.txt_credit_expiry);
        creditCardExpMonthField = (EditText)findViewById(R.id.creditCardExpMonth);
        creditCardExpYearField = (EditText)findViewById(R.id.creditCardExpYear);
        creditDatePickerIcon = (ImageView)findViewById(R.id.creditDatPicker);
        creditCardCvvField = (EditText)findViewById(R.id.creditCardCvvNo);
        creditSaveCheckBox = (CheckBox)findViewById(R.id.creditCardSaveDetials);
        gatewayCreditPayButton = (Button) findViewById(R.id.gatewayCreditbtnPayNow);
                
        amountTransferLabel.setText(String.format(getString(R.string.transfer_rs), this.amount));
        
        int walletAmountUsed = app.walletUsed;
        int walletAmountLimit = app.walletLimit;
        
        // A limit of zero or less hides the limit text instead of computing a percentage. This
        // also avoids dividing by zero.
        if(walletAmountLimit > 0) {
        	limitInfoLabel.setText(String.format(getString(R.string.wallet_limit_info), walletAmountUsed, walletAmountLimit));
        	
        	// Integer percentage, truncated. For example, 350 used of a 1000 limit gives 35, which
        	// selects the first drawable below. 650 gives 65, which selects the yellow one.
        	int usedPercent = (walletAmountUsed * 100) /walletAmountLimit;
        	
        	usedLimitPercentLabel.setText(String.valueOf(usedPercent)+"%");
        	
        	walletLimitProgressBar.setProgress(usedPercent);
        	// Colour bands run up to 40, up to 60, up to 80, and anything above 80.
        	if(usedPercent <= 40) {
        		walletLimitProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.horizontal_progress_bar_drawable));
        	} else if(usedPercent <= 60) {
        		walletLimitProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.horizontal_progress_bar_drawable_blue));
        	} else if(usedPercent <= 80) {
        		walletLimitProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.horizontal_progress_bar_drawable_yellow));        		
        	} else {
        		walletLimitProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.horizontal_progress_bar_drawable_red));        		
        	}
        	
        } else {
        	limitInfoLabel.setVisibility(View.GONE);
        }
        
        savedCardListView.setItemsCanFocus(true);
        savedCardListView.setAdapter(savedCardAdapter);
        
        // Nested scrolling on the list exists only from Lollipop on, so older versions skip it.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
  		  savedCardListView.setNestedScrollingEnabled(true);
  		}
        
        parentScroller.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// A touch on the outer scroller lets it intercept gestures again after the list
				// blocked that.
				savedCardListView.requestDisallowInterceptTouchEvent(false);
				return false;
			}
		});
        
        savedCardListView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// A touch on the saved-card list stops the outer scroll view from taking the
				// gesture, so the list can scroll inside it.
				parentScroller.requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
        
        saveCardButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty saved-card list shows a toast and changes no panel.
				if (GlobalApplication.cards.size() > 0) {
					// Opening or closing the saved panel clears any earlier card selection, so
					// payFromSavedCard needs a fresh pick.
					deselectSavedCards();
					savedCardAdapter.notifyDataSetChanged();
					if (savedCardLayout.getVisibility() == View.GONE) {
						// The else-if chain closes only the first visible panel among credit, net
						// banking and debit, on the basis that at most one is open. Wallet and
						// cash card are always closed.
						if (creditLayout.getVisibility() == View.VISIBLE) {
							creditLayout.setVisibility(View.GONE);
						} else if (netBankingLayout.getVisibility() == View.VISIBLE) {
							netBankingLayout.setVisibility(View.GONE);
						} else if (debitLayout.getVisibility() == View.VISIBLE) {
							debitLayout.setVisibility(View.GONE);
						}
						walletLayout.setVisibility(View.GONE);
						cashCardLayout.setVisibility(View.GONE);
						savedCardLayout.setVisibility(View.VISIBLE);
					}else {
						savedCardLayout.setVisibility(View.GONE);
					}
				} else {
					Toast.makeText(PaymentMode.this, "Please try again..\n" +
							"or you have no saved card.", Toast.LENGTH_SHORT).show();
				}
			}
		});
        // The CVV help tap handler is attached only if the field is visible when onCreate runs.
        if(debitCardCvvField.getVisibility()== View.VISIBLE){
        	setCvvHelpListener(debitCardCvvField);
        }
        // The watcher's kind string decides whether the debit-only Maestro layout switching runs.
        debitCardNumberField.addTextChangedListener(new CardNumberWatcher(debitCardNumberField, "Debit Card"));
        debitCardExpYearField.addTextChangedListener(new AutoAdvanceWatcher(debitCardCvvField, 4));
        debitCardExpMonthField.addTextChangedListener(new AutoAdvanceWatcher(debitCardExpYearField,2));
        // The picker writes both the month and the year field at once.
        debitDatePickerIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				  showExpiryPicker(debitCardExpMonthField, debitCardExpYearField);
			}
		});
        
        // Works the same way as the other toggles. It opens the debit panel after closing the
        // first open panel among credit, net banking and saved cards, or it closes the debit panel
        // if it was already open.
        debitCardButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (debitLayout.getVisibility() == View.GONE) {
					if (creditLayout.getVisibility() == View.VISIBLE) {
						creditLayout.setVisibility(View.GONE);
					} else if (netBankingLayout.getVisibility() == View.VISIBLE) {
						netBankingLayout.setVisibility(View.GONE);
					} else if (savedCardLayout.getVisibility() == View.VISIBLE) {
						savedCardLayout.setVisibility(View.GONE);
					}
					walletLayout.setVisibility(View.GONE);
					cashCardLayout.setVisibility(View.GONE);
					debitLayout.setVisibility(View.VISIBLE);

				} else {
					debitLayout.setVisibility(View.GONE);
				}
			}
		});
       
       
             
        netBankingButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(netBankingLayout.getVisibility()==View.GONE){
					if(debitLayout.getVisibility()==View.VISIBLE){
						debitLayout.setVisibility(View.GONE);
					}else if(creditLayout.getVisibility()==View.VISIBLE){
						creditLayout.setVisibility(View.GONE);
					}else if(savedCardLayout.getVisibility() == View.VISIBLE) {
						savedCardLayout.setVisibility(View.GONE);
					}
					walletLayout.setVisibility(View.GONE);
					cashCardLayout.setVisibility(View.GONE);
					netBankingLayout.setVisibility(View.VISIBLE);
				}else{
					netBankingLayout.setVisibility(View.GONE);
				}
				
			}
		});
        
        if(creditCardCvvField.getVisibility()== View.VISIBLE){
        	setCvvHelpListener(creditCardCvvField);
        }
        
        creditCardNumberField.addTextChangedListener(new CardNumberWatcher(creditCardNumberField, "Credit Card"));
       

        creditCardExpMonthField.addTextChangedListener(new AutoAdvanceWatcher(creditCardExpYearField,2));
        creditCardExpYearField.addTextChangedListener(new AutoAdvanceWatcher(creditCardCvvField, 4));
        
        creditDatePickerIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				  showExpiryPicker(creditCardExpMonthField,creditCardExpYearField);
			}
		});
        
        creditCardButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (creditLayout.getVisibility() == View.GONE) {
					if (debitLayout.getVisibility() == View.VISIBLE) {
						debitLayout.setVisibility(View.GONE);
					} else if (netBankingLayout.getVisibility() == View.VISIBLE) {
						netBankingLayout.setVisibility(View.GONE);
					} else if (savedCardLayout.getVisibility() == View.VISIBLE) {
						savedCardLayout.setVisibility(View.GONE);
					}
					walletLayout.setVisibility(View.GONE);
					cashCardLayout.setVisibility(View.GONE);
					creditLayout.setVisibility(View.VISIBLE);

				} else {
					creditLayout.setVisibility(View.GONE);
				}
			}
		});
        
        
        // Extra options start hidden; the "more" and "less" links swap with each other as each is
        // clicked.
        moreOptionsLayout = (LinearLayout)findViewById(R.id.more_options_layout);
        moreOptionsLayout.setVisibility(View.GONE);
        moreLink = (TextView)findViewById(R.id.more);
        lessLink = (TextView)findViewById(R.id.less);
        
        moreLink.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				moreLink.setVisibility(View.GONE);
				moreOptionsLayout.setVisibility(View.VISIBLE);
				lessLink.setVisibility(View.VISIBLE);				
			}
		});
        
        
        lessLink.setOnClickListener(new OnClickListener() {
   			
   			@Override
   			public void onClick(View v) {
   				lessLink.setVisibility(View.GONE);
   				moreOptionsLayout.setVisibility(View.GONE);
   				moreLink.setVisibility(View.VISIBLE);			
   			}
   		});
        
        //wallet Layout
        walletButton = (Button)findViewById(R.id.bt_wallet);
        walletLayout = (LinearLayout)findViewById(R.id.layout_wallet);
        walletSpinner = (Spinner)findViewById(R.id.select_wallet);
        payWalletButton = (Button)findViewById(R.id.bt_pay_wallet);
        
        //cash card Layout
        cashCardButton = (Button)findViewById(R.id.bt_cash_card);
        cashCardLayout = (LinearLayout)findViewById(R.id.layout_cash_card);
        cashCardSpinner = (Spinner)findViewById(R.id.select_cash_card);
        payCashCardButton = (Button)findViewById(R.id.bt_pay_cash_card);
        
        // Unlike the card toggles, this one hides every other panel unconditionally before showing
        // the wallet panel.
        walletButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (walletLayout.getVisibility() == View.GONE) {
					debitLayout.setVisibility(View.GONE);
					creditLayout.setVisibility(View.GONE);
					savedCardLayout.setVisibility(View.GONE);
					netBankingLayout.setVisibility(View.GONE);
					cashCardLayout.setVisibility(View.GONE);
					walletLayout.setVisibility(View.VISIBLE);
				} else {
					walletLayout.setVisibility(View.GONE);
				}
			}
		});
        
        payWalletButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Position 0 is treated as the unselected placeholder entry.
				if(walletSpinner.getSelectedItemPosition() == 0) {
					Toast.makeText(context, "Please select a Wallet", Toast.LENGTH_SHORT).show();
				} else {
					// Clears the stored card details and records only the type label, so no card
					// data travels with a wallet payment.
					storeCardDetails("","","","","Wallet ","");
					submitPayment("WLT");
				}
				
			}
		});
        
        cashCardButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (cashCardLayout.getVisibility() == View.GONE) {
					debitLayout.setVisibility(View.GONE);
					creditLayout.setVisibility(View.GONE);
					savedCardLayout.setVisibility(View.GONE);
					netBankingLayout.setVisibility(View.GONE);
					walletLayout.setVisibility(View.GONE);
					cashCardLayout.setVisibility(View.VISIBLE);
				}else {
					cashCardLayout.setVisibility(View.GONE);
				}
				
			}
		});
        
        payCashCardButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Position 0 is treated as the unselected placeholder, as for the wallet spinner.
				if(cashCardSpinner.getSelectedItemPosition() == 0) {
					Toast.makeText(context, "Please select a Cash Card", Toast.LENGTH_SHORT).show();

				} else {
					storeCardDetails("","","","","Cash Card ","");
					submitPayment("CASHC");
				}
				
			}
		});
        
        //set typeface to all the buttons
        saveCardButton.setTypeface(typeface);
        debitCardButton.setTypeface(typeface);
        creditCardButton.setTypeface(typeface);
        netBankingButton.setTypeface(typeface);
        cashCardButton.setTypeface(typeface);
        walletButton.setTypeface(typeface);
        paySavedCardButton.setTypeface(typeface);
        gatewayDebitPayButton.setTypeface(typeface);
        payNetBankingButton.setTypeface(typeface);
        gatewayCreditPayButton.setTypeface(typeface);
        payCashCardButton.setTypeface(typeface);
        payWalletButton.setTypeface(typeface);
        //debit card pay button
        gatewayDebitPayButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (!networkChecker.isConnected()) {
					Toast.makeText(context, getString(R.string.NOINTERNET_CONNECTIVITY), Toast.LENGTH_SHORT).show();
				}else {
					boolean flag = true;
					Calendar cal = Calendar.getInstance(); 
					int year = cal.get(Calendar.YEAR);
					
					String expiryMonth = debitCardExpMonthField.getText().toString();
					String expiryYear = debitCardExpYearField.getText().toString();
							// Month and year stay 0 when their fields are empty. The empty-field
							// checks below report those cases before the 0 is ever range-checked.
							int inputMonth = 0;	
									if (!TextUtils.isEmpty(expiryMonth))
									   inputMonth = Integer.parseInt(expiryMonth);
									    int inputYear = 0;
									    if ( !TextUtils.isEmpty(expiryYear))
											    inputYear = Integer.parseInt(expiryYear); 
				   // Only the first failing field gets an error and focus. Expiry and CVV are
				   // checked only while their row is visible, so a Maestro card with the row
				   // hidden skips them.
				   if(debitCardNumberField.getText().toString().equalsIgnoreCase("")){
						debitCardNumberField.setError("Enter Card Number");
						debitCardNumberField.requestFocus();
						flag = false;
				   }else if(debitHolderNameField.getText().toString().equalsIgnoreCase("")){
								debitHolderNameField.setError("Enter Holder Name");
								debitHolderNameField.requestFocus();
								flag = false;
	
						}else if(cvvExpiryDebitLayout.getVisibility()==View.VISIBLE)
						{
							
							  if (TextUtils.isEmpty(expiryMonth)) {
								    	debitCardExpMonthField.setError("Enter Expiry Month");
										debitCardExpMonthField.requestFocus();
										flag = false;
								    	
									} else if(inputMonth <= 0	|| inputMonth > 12){
										debitCardExpMonthField.setError("Invalid Expiry Month");
										debitCardExpMonthField.requestFocus();
										flag = false;
									}else if ( TextUtils.isEmpty(expiryYear)) {
										debitCardExpYearField.setError("Enter Expiry Year in 'YYYY' format");
										debitCardExpYearField.requestFocus();
										flag = false;
									   }else if(inputYear < year || inputYear > (year+50)){
							    		debitCardExpYearField.setError("Invalid Expiry Year in 'YYYY' format");
										debitCardExpYearField.requestFocus();
										flag = false;
						
									}else if (TextUtils.isEmpty(debitCardCvvField.getText().toString()) ){
											debitCardCvvField.setError("Enter 3 Digits CVV No.");
											debitCardCvvField.requestFocus();
											flag = false;
									}else if(debitCardCvvField.getText().toString().length() < 3 ) {
											debitCardCvvField.setError("Enter 3 Digits CVV No.");
											debitCardCvvField.requestFocus();
											flag = false;
							}
				}
				
				if(flag){
				    
					String cardNumber = stripSpaces(debitCardNumberField.getText().toString());
	                                // lastCardType keeps only the digits, and its length drives
	                                // the checksum loops below.
	                                CardTypeDetector.lastCardType = cardNumber.replaceAll("\\D", "");

				      boolean mod10 = false;

				              // Luhn (mod 10) checksum of the card number
				              if (CardTypeDetector.lastCardType!=null){
				                      if (!CardTypeDetector.lastCardType.equals("")){
				                              // The checksum uses CardTypeDetector's static fields
				                              // as scratch space. state is reset to 0 on every
				                              // run.
				                              CardTypeDetector.total = CardTypeDetector.lastCardType.length();
				                              int[] ints = new int[cardNumber.length()];
				                              for (int i = 0;  i < ints.length; i++) {
				                                      ints[i] = Integer.parseInt(cardNumber.substring(i, i+1));
				                              }
				                              CardTypeDetector.values = ints;
				                              CardTypeDetector.state = 0;
				                              // This works from the second-to-last digit
				                              // leftwards, doubling every other digit. A doubled
				                              // value of 10 adds 1, and a doubled value over 10
				                              // adds its digit sum: 7 doubles to 14, and 14%10+1
				                              // gives 5.
				                              for (int i = CardTypeDetector.total-2; i >= 0; i=i-2) {
				                                      CardTypeDetector.index = CardTypeDetector.values[i];
				                                      CardTypeDetector.index = CardTypeDetector.index*2;
				                                      if (CardTypeDetector.index==10){
				                                              CardTypeDetector.state++;
				                                      }else if (CardTypeDetector.index>10){
				                                              CardTypeDetector.state = CardTypeDetector.state+CardTypeDetector.index%10+1;
				                                      }else{
				                                              CardTypeDetector.state = CardTypeDetector.state+CardTypeDetector.index;
				                                      }
				                              }
				                              // Adds the undoubled digits, starting from the last
				                              // one. For "18", the first loop adds 2 and this loop
				                              // adds 8, so state is 10 and the number passes.
				                              for (int i = CardTypeDetector.total-1; i >=0; i=i-2) {
				                                      CardTypeDetector.state+=CardTypeDetector.values[i];
				                              }
				                              mod10 = CardTypeDetector.state%10==0;
				                      }
				              }

					 // A Maestro-prefixed number is accepted even if the checksum fails.
					 if(mod10 || isMaestro(debitCardNumberField)){
						
						// detect the card brand from the number
						if (Pattern.compile("^(?!.*(?:(?:4026|4405|4508|4844|4913|4917)\\d{12}|417500\\d{10}))4\\d{15}$").matcher(cardNumber).matches()) {
							cardType = "Visa Card";
						} else if (Pattern.compile("(4026|4405|4508|4844|4913|4917)\\d{12}|417500\\d{10}$").matcher(cardNumber).matches()) {
							cardType = "Visa Card";
						} else if (Pattern.compile("^(?!.*(?:(?:5018|5020|5038\\d{12})))[5][0-5].{14}$").matcher(cardNumber).matches()) {
							cardType = "Master Card";
						} else if (Pattern.compile("(6334|6767)\\d{12}|(6334|6767)\\d{14}|(6334|6767)\\d{15}").matcher(cardNumber).matches()) {
							cardType = "Solo";
						} else if (Pattern.compile("(4903|4905|4911|4936|6333|6759)\\d{12}|(4903|4905|4911|4936|6333|6759)\\d{14}|(4903|4905|4911|4936|6333|6759)\\d{15}|(564182|633110)\\d{10}|(564182|633110)\\d{12}|(564182|633110)\\d{13}$").matcher(cardNumber).matches()) {
							cardType = "Switch";
						} else if (Pattern.compile("^(6(?:070|071|072|073|074|075|076|077|078|079|069)|(5085|5088))[0-9]{12}$").matcher(cardNumber).matches()) {
							cardType = "RuPay";
						} else if (Pattern.compile("(50|63|66|56|57|58|59|68|69|600|6010|6012|6013|6014|6014|6015|6017|6018|6019|602|603|604|605|606|607|608|609|61|620|621|6220|62210|62211|6304|6759|6761|6762|6763|0604|6390)\\d{12}|(50|63|66|56|57|58|59|68|69|600|6010|6012|6013|6014|6014|6015|6017|6018|6019|602|603|604|605|606|607|608|609|61|620|621|6220|62210|62211|6304|6759|6761|6762|6763|0604|6390)\\d{13}|(50|63|66|56|57|58|59|68|69|600|6010|6012|6013|6014|6014|6015|6017|6018|6019|602|603|604|605|606|607|608|609|61|620|621|6220|62210|62211|6304|6759|6761|6762|6763|0604|6390)\\d{14}|(50|63|66|56|57|58|59|68|69|600|6010|6012|6013|6014|6014|6015|6017|6018|6019|602|603|604|605|606|607|608|609|61|620|621|6220|62210|62211|6304|6759|6761|6762|6763|0604|6390)\\d{15}|(50|63|66|56|57|58|59|68|69|600|6010|6012|6013|6014|6014|6015|6017|6018|6019|602|603|604|605|606|607|608|609|61|620|621|6220|62210|62211|6304|6759|6761|6762|6763|0604|6390)\\d{16}|(50|63|66|56|57|58|59|68|69|600|6010|6012|6013|6014|6014|6015|6017|6018|6019|602|603|604|605|606|607|608|609|61|620|621|6220|62210|62211|6304|6759|6761|6762|6763|0604|6390)\\d{17}|(50|63|66|56|57|58|59|68|69|600|6010|6012|6013|6014|6014|6015|6017|6018|6019|602|603|604|605|606|607|608|609|61|620|621|6220|62210|62211|6304|6759|6761|6762|6763|0604|6390)\\d{18}|(50|63|66|56|57|58|59|68|69|600|6010|6012|6013|6014|6014|6015|6017|6018|6019|602|603|604|605|606|607|608|609|61|620|621|6220|62210|62211|6304|6759|6761|6762|6763|0604|6390)\\d{19}$").matcher(cardNumber).matches()) {
							cardType = "Maestro";
						} else {
							cardType = "Invalid";
						}
						
						debitCardCvvField.getText().toString();
					    	// The card must be stored before startPayment, because the payment
					    	// screen reads CardInfo and startPayment reads cardType.
					    	storeCardDetails(stripSpaces(debitCardNumberField.getText().toString()),debitHolderNameField.getText().toString(),debitCardExpMonthField.getText().toString(),debitCardExpYearField.getText().toString(),"Debit Card",cardType);
					    	if(debitSaveCheckBox.isChecked()){
					    		// The card is saved only when the box is checked and its row is
					    		// showing. hideExpCvv hides that row, so a hidden row disables
					    		// saving even if the box stays checked.
					    		if(showCheckBoxLayout.getVisibility()==View.VISIBLE){
							    	app.cardsChanged = true;
							    	System.out.println(GlobalApplication.cards.size());
							    	new ProfileCardSaver(PaymentMode.this,"","");
					    		}
					    	}
					   	 	startPayment("DC");
					}else{
						Toast.makeText(context, "Please Check Card Type not matching with your card no",Toast.LENGTH_SHORT).show();
					  }
			     }
				}
			}

			
			
		});
        
        
        payNetBankingButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!networkChecker.isConnected()) {
					Toast.makeText(context, getString(R.string.NOINTERNET_CONNECTIVITY), Toast.LENGTH_SHORT).show();
				}else {
					// The bank choice is checked by comparing the selected item's text with the
					// placeholder label, not by its position.
					if(bankSpinner.getSelectedItem().toString().equalsIgnoreCase("Please select a Bank")){
						Toast.makeText(context, "Please select a Bank", Toast.LENGTH_SHORT).show();
						
	
					}else{
							// submitPayment starts the gateway and finishes this activity first;
							// CardInfo is cleared afterwards, so no card details travel with net
							// banking.
							startPayment("NB");
							CardInfo.getInstance().clear(); 
					}
				}
			}
		});
        
        // Credit flow: the checks run in the same order as for debit. The checksum and brand come
        // from CardUtils, and saving needs only the checkbox, with no row-visibility condition.
        gatewayCreditPayButton.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				if (!networkChecker.isConnected()) {
					Toast.makeText(context, getString(R.string.NOINTERNET_CONNECTIVITY), Toast.LENGTH_SHORT).show();
				}else {
					boolean flag = true;
					Calendar cal = Calendar.getInstance(); 
					int year = cal.get(Calendar.YEAR);
					
					String expiryMonth = creditCardExpMonthField.getText().toString();
					String expiryYear = creditCardExpYearField.getText().toString();
							int inputMonth = 0;	
									if (!TextUtils.isEmpty(expiryMonth))
									   inputMonth = Integer.parseInt(expiryMonth);
									    int inputYear = 0;
									    if ( !TextUtils.isEmpty(expiryYear))
									    inputYear = Integer.parseInt(expiryYear); 
				   if(creditCardNumberField.getText().toString().equalsIgnoreCase("")){
						creditCardNumberField.setError("Enter Card Number");
						creditCardNumberField.requestFocus();
						flag = false;
				   }else 
					   if(creditHolderNameField.getText().toString().equalsIgnoreCase("")){
							creditHolderNameField.setError("Enter Holder Name");
						    creditHolderNameField.requestFocus();
							flag = false;
				
					}else if(cvvExpiryCreditLayout.getVisibility()==View.VISIBLE)
					{
						    	if (TextUtils.isEmpty(expiryMonth)) {
							    	creditCardExpMonthField.setError("Enter Expiry Month");
									creditCardExpMonthField.requestFocus();
									flag = false;
							    	
								} else if(inputMonth <= 0	|| inputMonth > 12){
									creditCardExpMonthField.setError("Invalid Expiry Month");
									creditCardExpMonthField.requestFocus();
									flag = false;
								}else if ( TextUtils.isEmpty(expiryYear)) {
									creditCardExpYearField.setError("Enter Expiry Year in 'YYYY' format");
									creditCardExpYearField.requestFocus();
									flag = false;
								   }else if(inputYear < year || inputYear > (year+50)){
						    		creditCardExpYearField.setError("Invalid Expiry Year in 'YYYY' format");
									creditCardExpYearField.requestFocus();
									flag = false;
					
								}else
								if (TextUtils.isEmpty(creditCardCvvField.getText().toString()) ){
										creditCardCvvField.setError("Enter 3 digits CVV No.");
										creditCardCvvField.requestFocus();
										flag = false;
								}else if(creditCardCvvField.getText().toString().length() < 3 ) {
										creditCardCvvField.setError("Enter 3 digits CVV No.");
										creditCardCvvField.requestFocus();
										flag = false;
								}
					  }
					if(flag){
						// Maestro cards get no exemption from the checksum here, unlike the debit
						// path.
						boolean isValid = CardUtils.isValidLuhn(stripSpaces(creditCardNumberField.getText().toString()));
						if (isValid) {
				               cardType = CardUtils.getCardType(stripSpaces(creditCardNumberField.getText().toString()));
				               creditCardCvvField.getText().toString();
			                   storeCardDetails(stripSpaces(creditCardNumberField.getText().toString()),creditHolderNameField.getText().toString(),creditCardExpMonthField.getText().toString(),creditCardExpYearField.getText().toString(),"Credit Card",cardType);
					    	if(creditSaveCheckBox.isChecked()){
							    	app.cardsChanged = true;
							    	new ProfileCardSaver(PaymentMode.this,"","");
					    	}
					    		startPayment("CC");
			            } else {
			               Toast.makeText(context, "Please Check Card Type not matching with your card no",Toast.LENGTH_SHORT).show();
			            }
				
				    }
				}
			}
			
			
		});
		
		backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		upgradeLimitButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, VerifyCardActivity.class));
				
			}
		});
		
		deleteSavedCardLabel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, ShowSavedCards.class));
				
			}
		});
		
		
	}
    
	  /**
	   * Runs on every start, including on return from the saved-card or verify screens. It resets
	   * the panels: the saved-card panel if any cards exist, otherwise the debit panel. It also
	   * clears all card selections.
	   */
	  @Override
	    protected void onStart() {
	    	super.onStart();
	    	
	    	if(app.cardsChanged){
	    		app.cardsChanged = false;
	    	}
	    	if(GlobalApplication.cards.size() > 0) {
	    		savedCardLayout.setVisibility(View.VISIBLE);
	    		debitLayout.setVisibility(View.GONE);
	    		for(int i = 0; i < GlobalApplication.cards.size(); i++) {
	    			GlobalApplication.cards.get(i).selected = false;
	    		}
	    		savedCardAdapter.notifyDataSetChanged();
	    	} else {
	    		debitLayout.setVisibility(View.VISIBLE);
	    		savedCardLayout.setVisibility(View.GONE);
	    	}
	    }
	
	  /**
	   * Handles card number typing: it sets the brand icon on the field, switches the debit
	   * expiry/CVV layout for Maestro, and inserts a space after every four digits.
	   */
	  final class CardNumberWatcher implements TextWatcher {

		  EditText editText ;
		  String cardKind;
		public CardNumberWatcher(EditText editText, String cardKind) {
			this.editText = editText;
			this.cardKind = cardKind;
		}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable editable) 
			{
				if ( editable != null && editable.length() > 0) {	
					
					// Compares the kind by reference, which works with the string literals passed
					// in onCreate.
					if (cardKind == "Credit Card") {
						String cardType = CardTypeDetector.detectCardType(editable.toString());
                // On the credit field a Maestro result skips the icon chain, so the previous icon
                // stays.
                if (!cardType.equalsIgnoreCase("Maestro")) {
						if (cardType.matches("Maestro")) {
							editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.maestro_card, 0);
						} else if (cardType.matches("Visa Card")) {
							editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.visa_card, 0);
						} else if (cardType.matches("Master Card")) {
							editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.master_card, 0);
						} else if (cardType.matches("RuPay")) {
							editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rupay, 0);
						} else {
							editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.card_number, 0);
						}
						
					
					}

                        }else {
                           
					String cardType = CardTypeDetector.detectCardType(editable.toString());
					if (cardType.matches("Maestro")) {
						editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.maestro_card, 0);
					} else if (cardType.matches("Visa Card")) {
						editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.visa_card, 0);
					} else if (cardType.matches("Master Card")) {
						editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.master_card, 0);
					} else if (cardType.matches("RuPay")) {
						editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rupay, 0);
					} else {
						editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.card_number, 0);
					}
					
					// For a Maestro debit number, the expiry row appears once the text is 19
					// characters, which is 16 digits plus three spaces. If the number is shortened
					// again, the row is hidden only when the Maestro prompt layout is hidden.
					if(cardType.equalsIgnoreCase("Maestro")){
						
						if (editable.length() == 19) {
							cvvExpiryDebitLayout.setVisibility(View.VISIBLE);
							debitHolderNameField.setBackgroundResource(R.drawable.border_card_number_new);
							showTextIfMaestroLayout.setVisibility(View.GONE);
							hideTextIfMaestroLayout.setVisibility(View.VISIBLE);
								
							
						}else if(cvvExpiryDebitLayout.getVisibility()==View.VISIBLE && showTextIfMaestroLayout.getVisibility()==View.GONE ){
							
							   cvvExpiryDebitLayout.setVisibility(View.GONE);
							   debitHolderNameField.setBackgroundResource(R.drawable.border_card_number_new);
							   showTextIfMaestroLayout.setVisibility(View.VISIBLE);
							   hideTextIfMaestroLayout.setVisibility(View.GONE);			
							   debitLayout.setBackgroundColor(getResources().getColor(R.color.color_debit_layout_bg_transparent));
							   debitLayout.invalidate();	
						}
					}else{
							   cvvExpiryDebitLayout.setVisibility(View.VISIBLE);
							   debitHolderNameField.setBackgroundResource(R.drawable.border_card_name);
							   showTextIfMaestroLayout.setVisibility(View.GONE);
						
					  }
				   }
			    }
				// Clearing the field resets the icon to the generic card drawable.
				if (editable == null  ||  editable.length() == 0) {
					editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.card_number, 0);
				}
				
				// After a deletion leaves a trailing space at a multiple of five, the space is
				// removed too. For example, deleting "5" from "1234 5" leaves "1234 ", which
				// becomes "1234". Editing here re-runs the watcher, but the new length of 4 stops
				// it.
				if ( editable != null && editable.length() > 0 && (editable.length() % 5) == 0 ) {		    
					
				    if ( Character.toString(editable.charAt(editable.length() - 1)).equalsIgnoreCase(" ")) {			
				        // end of chunk
				    	editable.delete(editable.length()-1, editable.length());			     
				    }			
				}
				// When a digit lands at a multiple-of-five length, a space is inserted before it,
				// so "12345" becomes "1234 5". The re-run sees length 6 and stops, and no spaces
				// are added once the text has more than five groups.
				if ( editable != null && editable.length() > 0 && (editable.length() % 5) == 0 ) {
				    // Only if its a digit where there should be a space we insert a space
				    if (Character.isDigit(editable.charAt(editable.length() - 1)) && TextUtils.split(editable.toString(), " ").length <= 5) {
				        editable.insert(editable.length()- 1, " ");   
				    }			
				}			
			 }
	  }
	  
		/**
		 * Keeps a target field and a length for each field it watches; its three callbacks contain
		 * no statements.
		 */
		final class AutoAdvanceWatcher implements TextWatcher {

			EditText editText;		
			int maxLength;

			public AutoAdvanceWatcher(EditText editText, int maxLength) {
				this.editText = editText;
				this.maxLength = maxLength;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				

			}

			@Override
			public void afterTextChanged(Editable editable) {
				
				
			}		
		}
	/**
	 * Result code 100 is passed on to this activity's caller and the screen closes. Any other code
	 * leaves the screen open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
			case 100:
				setResult(resultCode);
				finish();
	
				break;
	
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
    /**
     * The public (View) signature lets a layout onClick attribute call this.
     */
    public void backLayOut(View view) {
		
		finish();
	}
	
    /**
     * Passes AppConfig.maxCacheEntries as the result code to the caller, then closes.
     */
    public void pridenoLogoClick(View view)
    {
    	setResult(AppConfig.maxCacheEntries);
    	finish();
    }
    
    /**
     * Builds paramString for the method code, then starts GateWayIntegration with "url" and "NB"
     * extras and finishes. The card codes read their fields again, with spaces stripped and
     * trimmed, rather than taking them from CardInfo.
     */
    final void submitPayment( String paymentMethod ) { 
    	
    	String nameStr = app.userPhone;
	    if ( nameStr == null  ||  nameStr.length() > 5 ) {
	    	nameStr = "";
	    }
		switch( paymentMethod ) {
		
		case "NB":
			this.netBankingFlag = "yes";
			// fname is "User" when no name is stored, and otherwise the first space-separated word
			// of the name.
			paramString = "&email="+app.emailId+ "&amount="+String.valueOf(this.amount)+ "&fname=" +(userInfo.getUserName().equals("")?"User":firstName(userInfo.getUserName()))+"&ctype=" +paymentMethod+ "&cname=" +bankSpinner.getSelectedItem().toString()+ "&phone="+nameStr;
			break;
		case "DC":
			
			paramString = "&email="+app.emailId+ "&amount="+String.valueOf(this.amount)+ "&fname=" +(userInfo.getUserName().equals("")?"User":firstName(userInfo.getUserName()))+"&ctype=" +paymentMethod+ "&cname=" +cardName+ "&cnum="+stripSpaces(debitCardNumberField.getText().toString().trim())+ "&expm=" +debitCardExpMonthField.getText().toString().trim()+ "&expy="+debitCardExpYearField.getText().toString().trim()+ "&cvvnum=" +debitCardCvvField.getText().toString().trim()+ "&bankname=&phone="+nameStr;
			break;
		case "CC":
			
			paramString = "&email="+app.emailId+ "&amount="+String.valueOf(this.amount)+ "&fname=" +(userInfo.getUserName().equals("")?"User":firstName(userInfo.getUserName()))+"&ctype=" +paymentMethod+ "&cname=" +cardName+ "&cnum="+stripSpaces(creditCardNumberField.getText().toString().trim())+ "&expm=" +creditCardExpMonthField.getText().toString().trim()+ "&expy="+creditCardExpYearField.getText().toString().trim()+ "&cvvnum=" +creditCardCvvField.getText().toString().trim()+ "&bankname=&phone="+nameStr;
			
			break;
		case "WLT":
			String walletMethod = walletSpinner.getSelectedItem().toString();
			// Only the "PayU Money" label is translated to a code; other wallet labels are sent as
			// they appear.
			if(walletMethod.equals("PayU Money")) {
				walletMethod = "PAYUW";
			}
			paramString = "&email="+app.emailId+ "&amount="+ String.valueOf(this.amount)+"&fname="+(userInfo.getUserName().equals("")?"User":firstName(userInfo.getUserName()))+"&ctype=" +paymentMethod+ "&" +"cname=" +walletMethod+ "&phone="+nameStr;
			break;
		case "CASHC":
			paramString = "&email="+app.emailId+ "&amount="+ String.valueOf(this.amount)+"&fname="+(userInfo.getUserName().equals("")?"User":firstName(userInfo.getUserName()))+"&ctype=" +paymentMethod+ "&cname=" +cashCardSpinner.getSelectedItem().toString()+ "&phone="+nameStr;
			break;
		default:
			break;
		}
		
		// An unrecognised code leaves paramString as it was, so the toast shows only if no request
		// has been built yet.
		if(paramString != null) {
          startActivity(new Intent(this, GateWayIntegration.class).putExtra("url", paramString).putExtra("NB", netBankingFlag));
          finish();
		} else {
			Toast.makeText(this, "something went wrong, Please Try Again. ",Toast.LENGTH_LONG).show();
		}
       
    }
    /**
     * Returns the text before the first space, so "first last" gives "first" and an empty name
     * gives "". A null name throws inside the try, which returns "".
     */
    private static String firstName(String username){
		
		String userName = "";
		String[] tokens;
		try{
	        tokens = username.split(" ");
		}catch(Exception e){
			return userName;
		}
		userName = tokens[0];
		return userName;
	 }
    
    /**
     * Reveals the debit expiry/CVV row and the save checkbox row, which enables expiry validation
     * and saving.
     */
    public void showExpCvv(View view){
    	cvvExpiryDebitLayout.setVisibility(View.VISIBLE);
    	showCheckBoxLayout.setVisibility(View.VISIBLE);
    	showTextIfMaestroLayout.setVisibility(View.GONE);
    	hideTextIfMaestroLayout.setVisibility(View.VISIBLE);
    	
    }
    /**
     * Hides the row again, which turns off expiry/CVV validation for the debit pay button and
     * stops the save checkbox from having effect.
     */
    public void hideExpCvv(View view) {
    	cvvExpiryDebitLayout.setVisibility(View.GONE);
        showCheckBoxLayout.setVisibility(View.GONE);
        showTextIfMaestroLayout.setVisibility(View.VISIBLE);
        hideTextIfMaestroLayout.setVisibility(View.GONE);
    }
 
    
	/**
	 * Opens a date picker set to today and writes the chosen month, zero-padded, and the
	 * four-digit year into the given fields. The day is ignored.
	 */
	public final void showExpiryPicker( final EditText monthSelected, final EditText yearSelected ) {

        // Current date
        final Calendar calendarInstance = Calendar.getInstance();
        int year = calendarInstance.get(Calendar.YEAR);
        int month = calendarInstance.get(Calendar.MONTH) ;
        int day = calendarInstance.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog expiryPicker = new DatePickerDialog( this, 

        																	new DatePickerDialog.OnDateSetListener() {

																		    public final void onDateSet	(DatePicker view, int selectedYear, int setChosenMonth, int dayOfMonth) {
																									    	
																		        // Setting selected month and year on EditText object.  
																		        // The picker's month is zero-based.
																		        int chosenMonth = setChosenMonth + 1;
																		        // A single-digit month is padded, so March (picker
																		        // index 2) becomes "03".
																		        if ( chosenMonth < 10 )
																		        	monthSelected.setText("0"+Integer.toString(chosenMonth));
																		        else 
																		        	monthSelected.setText(Integer.toString(chosenMonth));
																		        			
																		        yearSelected.setText(Integer.toString(selectedYear));
        															}
        															
        															},
        															year, month, day);
		// Hide the day spinner so only month and year can be picked; a calendar-mode picker has none
		 Resources systemResources = Resources.getSystem();
		 // The day field is looked up by its system id name; if the picker has no such view,
		 // nothing is hidden and the day still shows.
		 int dayspinnerId = systemResources.getIdentifier("day", "id", "android");
		 View daySpinner = expiryPicker.getDatePicker().findViewById(dayspinnerId);
		 if (daySpinner != null)
			daySpinner.setVisibility(View.GONE);
        expiryPicker.setTitle("EXPIRY & VALID THRU");        
        expiryPicker.show();    
    }   
	
	/**
	 * Shows AppConfig.cardNoticeText in a dialog the user can dismiss.
	 */
	public void showLearnMore(View v){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(PaymentMode.this);
		AlertDialog dialog = builder.create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		builder.setMessage(AppConfig.cardNoticeText);
		builder.setCancelable(true);
		builder.show();
		
	}
	   /**
	    * Maps the detected cardType to the code sent as "cname": the brand logo lookup for CC and
	    * the type code for DC. Other codes leave cardName unchanged. For CC and DC it also empties
	    * the shared bankCodes list before building the request.
	    */
	   public final void startPayment(String cardName){
			app.addMoneyAmount = app.addMoneyAmount;
			
			if(cardName.equalsIgnoreCase("CC")) {
				this.cardName = GlobalApplication.getCardBrandLogo(cardType);
				GlobalApplication.bankCodes.clear();
			} else if(cardName.equalsIgnoreCase("DC")) {
				this.cardName = GlobalApplication.getCardTypeCode(cardType);
				GlobalApplication.bankCodes.clear();
			}
			
			submitPayment(cardName);
	}
	
	/**
	 * The singleton is cleared first so no field from an earlier card remains. The holder name is
	 * stored in upper case, and cardFlag is always "0".
	 */
	public final void storeCardDetails(String cardNum, String holderName,String cardMonths,String cardExp,String cardTypes,String cardTypeCategory) {
		 	CardInfo.getInstance().clear();
		 	
		    cardDetails.number = cardNum;
			cardDetails.holderName = holderName.toUpperCase();
			cardDetails.expiryMonth = cardMonths;
			cardDetails.expiryYear = cardExp;
			cardDetails.cardType = cardTypes;
			cardDetails.category = cardTypeCategory;		    		    
		    cardDetails.cardFlag = "0";  
	}

	/**
	 * Pays with the first card marked selected in the shared list, using the CVV held in the
	 * CardInfo singleton.
	 */
	public void payFromSavedCard(View view) {
		
		
		boolean isCardSelected = false;
		int selectedCard = 0;
		
		for(int i = 0; i < GlobalApplication.cards.size(); i++) {
			if(GlobalApplication.cards.get(i).selected) {
				isCardSelected = true;
				selectedCard = i;
				break;
			}
		}
		
		if(!isCardSelected) { 
			Toast.makeText(this, "Please Select a Card", Toast.LENGTH_SHORT).show();
		} else {
			CardInfo cardObj = CardInfo.getInstance();
			app.addMoneyAmount = app.addMoneyAmount;
			
			String str = null;
			// A missing CVV becomes "", so the length test below can run.
			if(cardObj.cardCvv == null) cardObj.cardCvv = "";
			
			// The three-digit minimum applies only when the row the adapter builds for that card
			// shows a CVV input. getView with a null convertView builds a fresh row for this
			// check.
			if(cardObj.cardCvv != null && cardObj.cardCvv.length() < 3 &&  savedCardAdapter.getView(selectedCard, null, savedCardListView).findViewById(R.id.cvvLayout).getVisibility() == View.VISIBLE) {
				Toast.makeText(this, "Please input 3 digit cvv no.", Toast.LENGTH_SHORT).show();
			} else {
				// Any stored type other than "Credit Card" is sent as a debit card.
				String cardType = "DC";
				if(cardObj.cardType.equalsIgnoreCase("Credit Card")) {
					cardType = "CC";
				}
				String nameString = app.userPhone;
	    	if(nameString == null || nameString.length() > 5) {
	    		nameString = "";
	    	}
	    		str = "&email="+app.emailId+ "&amount="+String.valueOf(this.amount)+ "&fname=" +(userInfo.getUserName().equals("")?"User":firstName(userInfo.getUserName()))+ "&ctype=" +cardType+ "&cname="+(cardType.equalsIgnoreCase("CC")?GlobalApplication.getCardBrandLogo(cardObj.category):GlobalApplication.getCardTypeCode(cardObj.category))+ "&cnum=" +cardObj.number+ "&expm="+cardObj.expiryMonth+ "&expy="   +cardObj.expiryYear+ "&cvvnum=" +cardObj.cardCvv+ "&bankname=&phone="+nameString;
			}
			
		// str stays null when the CVV check fails, so the gateway isn't started and the screen
		// stays open.
		if(str != null) {
	          startActivity(new Intent(this, GateWayIntegration.class).putExtra("url", str).putExtra("NB", "No"));
	          finish();
	    } 
			
		}		
	}
	
	
}
