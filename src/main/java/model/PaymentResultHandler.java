/*
 * Drives a payment page in a WebView and shows the outcome on the host activity's layout. The
 * constructor loads payment_gateway.php with the gateway query, and the WebViewClient reacts to
 * each finished page by its URL. The app success page and the ccav success page each trigger a
 * details request by e-mail. The first record of that answer goes to showResult, or, on a first
 * failure, the retry view is shown. Cancel and invalid-card pages show a cancelled message and
 * dialog. gatewayType alternates between 0 and 1 on every load, so a retry sends the other value.
 * showLoading and hideLoading share pleaseWaitShown and the activity's views.
 */
package model;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prideno.app.PaymentMode;
import com.prideno.app.R;
import com.prideno.app.VerifyCardActivity;
import com.network.request.GetRequestTask;
import com.network.request.ResultCallback;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentResultHandler
{
	/**
	 * Becomes true the first time hideLoading hides mainLay; from then on showLoading also shows
	 * the pleaseWait view.
	 */
	private boolean pleaseWaitShown;
	private ProgressBar progressBar;
	private ProgressDialog progressDialog;
	GlobalApplication app;
	CardInfo card;
	Activity activity;
	WebView webView;
	String gatewayQuery;
	/**
	 * Counts finished success pages. Only a failure reported on the first one (count 1) offers a
	 * retry; a later failure goes straight to showResult.
	 */
	int loadCount = 0;
	TextView retryView;
	PreferenceStore prefs;
	/**
	 * Only ever 0 or 1. It is appended as the last character of gatewayQuery and flipped by
	 * toggleGatewayType after each load.
	 */
	int gatewayType = 0;
	String ccavSuccessPage;
	String appSuccessPage;
	String ccavDetailsUrl;
	String gatewayDetailsUrl;
	String paymentGatewayUrl;
	
	public PaymentResultHandler(final WebView webView, Activity activity, String gatewayQuery)
	{
		pleaseWaitShown = false;
		// All endpoint URLs are built on AppConfig.baseUrl; the two success page names are matched
		// as substrings of finished URLs.
		paymentGatewayUrl = AppConfig.baseUrl + "payment_gateway.php?";
		ccavSuccessPage = "ccav_success.php";
		appSuccessPage = "AppSuccess.php";
		gatewayDetailsUrl = AppConfig.baseUrl +"getGateWayDetailsNew.php?";
		ccavDetailsUrl = AppConfig.baseUrl +"getCCAvenueDetails.php?";
		app = GlobalApplication.getInstance();
		card = CardInfo.getInstance();
		loadCount = 0;
		gatewayType = 0;
		
		this.webView = webView;
		this.activity = activity;
		prefs = new PreferenceStore(activity);
		progressDialog = new ProgressDialog(activity);
		// The activity layout must hold progressBar1, and also the retry, titleLabel, pleaseWait,
		// mainLay and result views used below; none of these lookups is checked for null.
		progressBar = (ProgressBar) activity.findViewById(R.id.progressBar1);
		
		// The query always ends in exactly one gatewayType digit, which the retry handler
		// overwrites in place; the first load therefore sends gatewayType=0.
		this.gatewayQuery = gatewayQuery + "&gatewayType=" + gatewayType;
		this.webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public final void onProgressChanged(WebView view, int newProgress)
			{
				super.onProgressChanged(view, newProgress);
			}
		});
		this.webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
				showLoading();
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				hideLoading();
				
				// The URL checks run in this order, so a URL containing both success page names is
				// handled as the app success page.
				if(url != null && url.contains(appSuccessPage))
				{
					final String query = gatewayDetailsUrl + "email=" + prefs.getEmailId();
					// The page is hidden and loadCount raised before the request, so the retry
					// decision in the callback already counts this load.
					webView.setVisibility(View.GONE);
					loadCount = loadCount + 1;
					showLoading();
					new GetRequestTask(new ResultCallback()
					{
						@Override
						public final void onResult(int status, String result)
						{
							hideLoading();
							JSONObject jsonObj = null;
							JSONArray bankArray = null;
							try
							{
								// Cleared first, so an answer that fails to parse shows no earlier
								// payment's result. A failed request gives no answer.
								GlobalApplication.bankRecords.clear();
								if (result == null)
									throw new JSONException("No server response");
								jsonObj = new JSONObject(result);
								bankArray = jsonObj.getJSONArray("gateway_details");
								GlobalApplication.parseBankRecords(bankArray);
							}
							catch (JSONException e)
							{
								e.printStackTrace();
								Toast.makeText(activity, R.string.UNACCEPTED_SERVER_RESPONSE, Toast.LENGTH_SHORT).show();
							}
							// An empty list means no record could be read, including after a parse
							// error above, where the user then sees two toasts before the activity
							// finishes.
							if(GlobalApplication.bankRecords.size() > 0)
							{
								OfferDetails details = GlobalApplication.bankRecords.get(0);
								// matches is a full, case-sensitive regex match, so only the exact
								// status "failure" on the first load offers a retry; "FAILURE", or
								// a second "failure", goes to showResult.
								if(details.status.matches("failure") && loadCount == 1)
								{
									showRetry();
								}
								else
								{
									showResult(details);
								}
							}
							else
							{
								Toast.makeText(activity, "Something went wrong\nPlease check status in my account",
										Toast.LENGTH_SHORT).show();
								activity.finish();
							}
						}
					}).execute(query);
				}
				else if(url != null && url.contains(ccavSuccessPage))
				{
					// Same flow as the app success page, except that the first "ccav_details"
					// entry is copied field by field into a TransactionDetails.
					webView.setVisibility(View.GONE);
					loadCount = loadCount + 1;
					
					showLoading();
					String ccav_url = ccavDetailsUrl + "email=" + prefs.getEmailId();
					new GetRequestTask(new ResultCallback()
					{
						@Override
						public final void onResult(int status, String inputResult)
						{
							hideLoading();
							JSONObject ccavDetailsObj;
							JSONArray ccavDetailsArray;
							try
							{
								// A missing answer is reported like a malformed one. Unlike the
								// branch above, a parse error here neither finishes the activity
								// nor shows the retry view.
								if (inputResult == null)
									throw new JSONException("No server response");
								ccavDetailsObj = new JSONObject(inputResult);
								ccavDetailsArray = ccavDetailsObj.getJSONArray("ccav_details");
								if(ccavDetailsArray.length() > 0)
								{
									TransactionDetails details = new TransactionDetails();
									JSONObject object = ccavDetailsArray.getJSONObject(0);
									// getString throws JSONException when a key is missing, so
									// every one of these keys must be present or the whole answer
									// is dropped with a toast.
									details.id = object.getString("id");
									details.customerId = object.getString("customer_id");
									details.customerEmail = object.getString("customer_email");
									details.orderId = object.getString("order_id");
									details.trackingId = object.getString("tracking_id");
									details.bankRefNo = object.getString("bank_ref_no");
									details.orderStatus = object.getString("order_status");
									details.failureMessage = object.getString("failure_message");
									details.paymentMode = object.getString("payment_mode");
									details.cardName = object.getString("card_name");
									details.statusMessage = object.getString("status_message");
									details.amount = object.getString("amount");
									details.date = object.getString("date");
									// Retry is offered only when the first load's status is not
									// "Success" in any case; for example, "Failure" with loadCount
									// 1 shows retry, while with loadCount 2 it shows the result.
									if(details.orderStatus.equalsIgnoreCase("Success") || loadCount != 1)
									{
										showResult(details);
									}
									else
									{
										showRetry();
									}
								}
								else
								{
									// An empty ccav_details array finishes the activity, like an
									// empty bank record list.
									Toast.makeText(activity, "Something went wrong\nPlease check status in my account",
											Toast.LENGTH_SHORT).show();
									activity.finish();
								}
							}
							catch (JSONException e)
							{
								e.printStackTrace();
								Toast.makeText(activity, R.string.UNACCEPTED_SERVER_RESPONSE, Toast.LENGTH_SHORT).show();
							}
						}
					}).execute(ccav_url);
				}
				else if(url != null && (url.contains("invalid_card") || url.contains("/_payment_options?")))
				{
					// Reached on invalid-card and payment-options pages; a payment-options page is
					// shown as a cancel by the user.
					hideLoading();
					// mainLay is switched to the cancelled message only if hideLoading had hidden
					// it; a visible layout is left as it is.
					if(activity.findViewById(R.id.mainLay).getVisibility() == View.GONE)
					{
						activity.findViewById(R.id.mainLay).setVisibility(View.VISIBLE);
						webView.setVisibility(View.GONE);
						activity.findViewById(R.id.rechargeFewSec).setVisibility(View.GONE);
						((TextView) activity.findViewById(R.id.rechargeHead)).setText("Sorry");
						((TextView) activity.findViewById(R.id.rechargeHead)).setTextSize(32.0F);
						((TextView) activity.findViewById(R.id.rechargeHead)).setTextColor(activity.getResources().getColor(
								R.color.Red));
						((TextView) activity.findViewById(R.id.rechargeStatus)).setText("Your transaction is Cancelled\nPlease try again");
						((TextView) activity.findViewById(R.id.rechargeStatus)).setTextColor(activity.getResources().getColor(
								R.color.Gray));
					}

					// Dialogs need a live window, so nothing more is shown once the activity is
					// finishing.
					if(!activity.isFinishing())
					{
						if(url.contains("invalid_card"))
						{
							String status = "Cancelled due to Card Authentication Failure";
							String statusTxt = status;

							final Dialog rechargedDialog = new Dialog(activity);

							if (rechargedDialog.getWindow() != null)
							{
								// requestFeature has to be called before setContentView, which is
								// why it comes first.
								rechargedDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
							}
							rechargedDialog.setContentView(R.layout.rechareged_details_dialog);
							rechargedDialog.getWindow().setGravity(Gravity.BOTTOM);
							rechargedDialog.setCanceledOnTouchOutside(false);
							rechargedDialog.setCancelable(false);

						    // The window attributes are read, widened to full width and written
						    // back, so the dialog spans the screen at the bottom.
						    WindowManager.LayoutParams wmlp = rechargedDialog.getWindow().getAttributes();
						    wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
						    rechargedDialog.getWindow().setAttributes(wmlp);

							GlobalApplication gApp = GlobalApplication.getInstance();
							Calendar c = Calendar.getInstance();
							// Calendar.HOUR is the 12-hour value 0 to 11. Both parts are padded to
							// two digits; for example, 9 hours and 5 minutes gives "[09:05]".
							int hours = c.get(Calendar.HOUR);
							int mins = c.get(Calendar.MINUTE);

							String hoursStr = String.valueOf(hours);
							String minsStr = String.valueOf(mins);
							if(hours < 10)
							{
								hoursStr = "0" + hoursStr;
							}
							if(mins < 10)
							{
								minsStr = "0" + minsStr;
							}
							String paymentType = "Net Banking";
							// "Net Banking" is shown unless the current card has a non-empty type.
							if(card.cardType != null && card.cardType.length() > 0)
							{
								paymentType = card.cardType;
							}
							String msg = "[" + hoursStr + ":" + minsStr + "] Dear customer, Your transaction with Amount : Rs. "
									+ gApp.addMoneyAmount + " Using :" + paymentType + " was " + statusTxt;
							((TextView) rechargedDialog.findViewById(R.id.rechareged_body)).setText(msg);
							((TextView) rechargedDialog.findViewById(R.id.rechareged_body)).setTextSize(20.0F);

							((TextView) rechargedDialog.findViewById(R.id.rechareged_body_wallet)).setText("");
							((TextView) rechargedDialog.findViewById(R.id.rechareged_body_wallet)).setVisibility(View.VISIBLE);

							((ImageView) rechargedDialog.findViewById(R.id.recharged_close))
									.setOnClickListener(new View.OnClickListener()
									{
										@Override
										public void onClick(View v)
										{
											// The activity is finished and PaymentMode is started
											// with FLAG_ACTIVITY_CLEAR_TOP, which reuses an
											// existing PaymentMode by clearing the activities
											// above it.
											rechargedDialog.dismiss();
											activity.finish();
											activity.startActivity(new Intent(activity, PaymentMode.class).addFlags(
													Intent.FLAG_ACTIVITY_CLEAR_TOP));
										}
									});
							rechargedDialog.show();
						}
						else
						{
							// Builds the same dialog as above with a different status text; the
							// "Invalid Card" toast after both branches is shown in this case too.
							String status = "Cancelled by User";
							String statusTxt = status;

							final Dialog rechargedDialog = new Dialog(activity);

							if (rechargedDialog.getWindow() != null)
							{
								rechargedDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
							}
							rechargedDialog.setContentView(R.layout.rechareged_details_dialog);
							rechargedDialog.getWindow().setGravity(Gravity.BOTTOM);
							rechargedDialog.setCanceledOnTouchOutside(false);
							rechargedDialog.setCancelable(false);

						    WindowManager.LayoutParams wmlp = rechargedDialog.getWindow().getAttributes();
						    wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
						    rechargedDialog.getWindow().setAttributes(wmlp);

							GlobalApplication gApp = GlobalApplication.getInstance();
							Calendar c = Calendar.getInstance();
							int hours = c.get(Calendar.HOUR);
							int mins = c.get(Calendar.MINUTE);

							String hoursStr = String.valueOf(hours);
							String minsStr = String.valueOf(mins);
							if(hours < 10)
							{
								hoursStr = "0" + hoursStr;
							}
							if(mins < 10)
							{
								minsStr = "0" + minsStr;
							}
							String paymentType = "Net Banking";
							if(card.cardType != null && card.cardType.length() > 0)
							{
								paymentType = card.cardType;
							}
							String msg = "[" + hoursStr + ":" + minsStr + "] Dear customer, Your transaction with Amount : Rs. "
									+ gApp.addMoneyAmount + " Using :" + paymentType + " was " + statusTxt;
							((TextView) rechargedDialog.findViewById(R.id.rechareged_body)).setText(msg);
							((TextView) rechargedDialog.findViewById(R.id.rechareged_body)).setTextSize(20.0F);

							((TextView) rechargedDialog.findViewById(R.id.rechareged_body_wallet)).setText("");
							((TextView) rechargedDialog.findViewById(R.id.rechareged_body_wallet)).setVisibility(View.VISIBLE);

							((ImageView) rechargedDialog.findViewById(R.id.recharged_close))
									.setOnClickListener(new View.OnClickListener()
									{
										@Override
										public void onClick(View v)
										{
											rechargedDialog.dismiss();
											activity.finish();
											activity.startActivity(new Intent(activity, PaymentMode.class).addFlags(
													Intent.FLAG_ACTIVITY_CLEAR_TOP));
										}
									});
							rechargedDialog.show();

						}
						Toast.makeText(activity, "Invalid Card", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
			{

			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				// Only reports the load error in a toast; the page flow and the visible views are
				// left unchanged.
				Toast.makeText(PaymentResultHandler.this.activity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Returning false lets the WebView load every navigation itself, so each gateway
				// redirect reaches onPageFinished and its URL checks.
				return false;
			}

			@Override
			public void onLoadResource(WebView view, String url)
			{
				super.onLoadResource(view, url);
			}
		});

		// gatewayType is flipped right after the load so that the next retry sends the other
		// value.
		webView.loadUrl(paymentGatewayUrl + this.gatewayQuery);
		toggleGatewayType();

		retryView = (TextView) activity.findViewById(R.id.retry);
		retryView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each retry reloads the gateway page; for example, "...&gatewayType=0" becomes
				// "...&gatewayType=1", and gatewayType is flipped again. loadCount is not reset,
				// so the next success page counts as a later load and goes to showResult.
				retryView.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				showLoading();
				// Replace the trailing gateway type digit with the current one
				PaymentResultHandler.this.gatewayQuery = PaymentResultHandler.this.gatewayQuery.substring(0,
						PaymentResultHandler.this.gatewayQuery.length() - 1) + gatewayType;
				PaymentResultHandler.this.webView.loadUrl(paymentGatewayUrl + PaymentResultHandler.this.gatewayQuery);
				toggleGatewayType();
			}
		});
	}
	
	/**
	 * Reverse lookup in the bank code map. It returns the key of the first entry, in the map's
	 * iteration order, whose value equals the given code ignoring case, or "" when none does.
	 */
	private static String findKeyByValue(String value)
	{
		String searchKey = "";
		GlobalApplication.getInstance();
		for (Map.Entry<String, String> get : GlobalApplication.getBankCodes().entrySet())
		{
			String val = get.getValue();
			if(val.equalsIgnoreCase(value))
			{
				searchKey = get.getKey();
				break;
			}
		}
		return searchKey;
	}
	
	final void toggleGatewayType()
	{
		gatewayType = gatewayType == 0 ? 1 : 0;
	}
	
	/**
	 * Accepts an OfferDetails or a TransactionDetails; any other object leaves every field empty
	 * and is shown as a failure. It sets the result header on mainLay, then builds the message and
	 * shows a bottom dialog for a non-success status. It ends by clearing the global session.
	 */
	final void showResult(Object inputResult)
	{
		String orderStatus = "";
		String bankRefId = "";
		String mobile_number = "";
		String message = "";
		String paymentMode = "";
		String bankName = "";
		if(inputResult instanceof OfferDetails)
		{
			OfferDetails details= (OfferDetails)inputResult;
			// The amount is kept in mobile_number and printed after "Rs." in the message.
			mobile_number = details.amount;
			bankRefId = details.bankRefNum;
			orderStatus = details.status;
			paymentMode = details.mode;
			bankName = details.bankCode;
			message = details.errorMessage;
		}
		else if(inputResult instanceof TransactionDetails)
		{
			TransactionDetails details= (TransactionDetails)inputResult;
			mobile_number = details.amount;
			bankRefId = details.bankRefNo;
			orderStatus = details.orderStatus;
			paymentMode = details.paymentMode;
			// Long ccav mode names are shortened to the codes checked below, so credit and debit
			// cards take the card branch while net banking takes the bank-name branch.
			if(paymentMode.equalsIgnoreCase("Debit Card")){
				paymentMode = "DC";
			}else if(paymentMode.equalsIgnoreCase("Credit Card")){
				paymentMode = "CC";
			}else if(paymentMode.equalsIgnoreCase("Net Banking")){
				paymentMode = "NB";
			}
			
			message = details.failureMessage;
		}
		TextView rechargeHead = (TextView) activity.findViewById(R.id.rechargeHead);
		TextView rechargeStatus = (TextView) activity.findViewById(R.id.rechargeStatus);
		LinearLayout mainLay = (LinearLayout) activity.findViewById(R.id.mainLay);
		activity.findViewById(R.id.rechargeFewSec).setVisibility(View.GONE);
		// 8 is View.GONE; the layout is made visible so the result header can be seen.
		if(mainLay.getVisibility() == 8)
		{
			mainLay.setVisibility(View.VISIBLE);
		}
		if(orderStatus.equalsIgnoreCase("success"))
		{
			rechargeHead.setText("Congratulation");
			rechargeHead.setTextSize(28.0F);
			rechargeHead.setTextColor(activity.getResources().getColor(R.color.Green));
			rechargeStatus.setText("Your transaction is Successfull");
			rechargeStatus.setTextColor(activity.getResources().getColor(R.color.Gray));
		}
		else
		{
			rechargeHead.setText("Sorry");
			rechargeHead.setTextSize(32.0F);
			rechargeHead.setTextColor(activity.getResources().getColor(R.color.Red));
			rechargeStatus.setText("Your transaction is Failed\nPlease try again");
			rechargeStatus.setTextColor(activity.getResources().getColor(R.color.Gray));
		}
		if(!activity.isFinishing())
		{
			final Dialog rechargedDialog = new Dialog(activity);
			if (rechargedDialog.getWindow() != null)
			{
				rechargedDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			}
			rechargedDialog.setContentView(R.layout.rechareged_details_dialog);
			rechargedDialog.getWindow().setGravity(Gravity.BOTTOM);
			rechargedDialog.setCanceledOnTouchOutside(false);
			rechargedDialog.setCancelable(false);

		    WindowManager.LayoutParams wmlp = rechargedDialog.getWindow().getAttributes();
		    wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		    rechargedDialog.getWindow().setAttributes(wmlp);

			GlobalApplication gApp = GlobalApplication.getInstance();
			Calendar c = Calendar.getInstance();
			int hours = c.get(Calendar.HOUR);
			int mins = c.get(Calendar.MINUTE);

			String hoursStr = String.valueOf(hours);
			String minsStr = String.valueOf(mins);

			if(hours < 10)
			{
				hoursStr = "0" + hoursStr;
			}
			if(mins < 10)
			{
				minsStr = "0" + minsStr;
			}
			
			String msg = "";
			
			String name = prefs.getUserName();
			
			// Card, wallet and cash-card modes name the card type from CardInfo. Any other mode,
			// including an empty one, names the bank by passing its code to findKeyByValue.
			if(paymentMode.equalsIgnoreCase("CC") || paymentMode.equalsIgnoreCase("DC") || paymentMode.equalsIgnoreCase("Wallet") || 
			   paymentMode.equalsIgnoreCase("Cash card") ||paymentMode.equalsIgnoreCase("CAS")){
				if(orderStatus.equalsIgnoreCase("success"))
				{
					final RechargeDialogs dialogs = new RechargeDialogs(activity, "1");
					msg = "[" + hoursStr + ":" + minsStr + "] Dear " + name + ", Your transaction with Amount : Rs. "
								+ mobile_number + " Using :" + card.cardType + " was " + orderStatus
								+ " your BankRefID : "+bankRefId+" and PayQuick Transaction Id : "+ GlobalApplication.getSessionId();
				}
				else
				{
					if(message.length() == 0)
					{
						msg = "[" + hoursStr + ":" + minsStr + "] Dear " + name + ", Your transaction with Amount : Rs. " 
							+ mobile_number + " Using :" + card.cardType + " was failed" + "\nPlease try again";
					}
					else{
						msg = "[" + hoursStr + ":" + minsStr + "] Dear " + name + ", Your transaction with Amount : Rs. " 
								+ mobile_number + " Using :" + card.cardType + " was failed" + "\n"+message;
					}
				}
			}else 
			{
				if(orderStatus.equalsIgnoreCase("success"))
				{
					final RechargeDialogs dialogs = new RechargeDialogs(activity, "1");
					msg = "[" + hoursStr + ":" + minsStr + "] Dear " + name + ", Your transaction with Amount : Rs. "
								+ mobile_number + " Using :" + findKeyByValue(bankName) + " was " + orderStatus
								+ " your BankRefID : "+bankRefId+" and PayQuick Transaction Id : "+ GlobalApplication.getSessionId();
				}
				else
				{
					if(message.length()==0){
						msg = "[" + hoursStr + ":" + minsStr + "] Dear " + name + ", Your transaction with Amount : Rs. " 
								+ mobile_number + " Using :" + findKeyByValue(bankName) + " was failed" + "\nPlease try again";
						
					}else{
						msg = "[" + hoursStr + ":" + minsStr + "] Dear " + name + ", Your transaction with Amount : Rs. " 
								+ mobile_number + " Using :" + findKeyByValue(bankName) + " was failed" + "\n"+message;	
					}
				}
			}
			// Only a status other than success fills and shows the dialog.
			if(!orderStatus.equalsIgnoreCase("success"))
			{
				((TextView) rechargedDialog.findViewById(R.id.rechareged_body)).setText(msg);
				((TextView) rechargedDialog.findViewById(R.id.rechareged_body)).setTextSize(20.0F);
				((TextView) rechargedDialog.findViewById(R.id.rechareged_body)).setLineSpacing(3.0F, 1.2F);				
				
				((TextView) rechargedDialog.findViewById(R.id.rechareged_body_wallet)).setText("");
				((TextView) rechargedDialog.findViewById(R.id.rechareged_body_wallet)).setVisibility(View.GONE);

				((ImageView) rechargedDialog.findViewById(R.id.recharged_close))
						.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								rechargedDialog.dismiss();
								activity.finish();
								activity.startActivity(new Intent(activity, PaymentMode.class).addFlags(
										Intent.FLAG_ACTIVITY_CLEAR_TOP));
							}
						});
				// Opens VerifyCardActivity with the fields of the current CardInfo, dismissing the
				// dialog and finishing this activity first.
				final TextView verifyCardView = ((TextView) rechargedDialog.findViewById(R.id.tv_verify_card));
				verifyCardView.setVisibility(View.VISIBLE);
				verifyCardView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						Intent intent = new Intent(activity, VerifyCardActivity.class);
						if(card != null){
							intent.putExtra("card_number", card.number);		
							intent.putExtra("card_month", card.expiryMonth);
							intent.putExtra("card_exp", card.expiryYear);
							intent.putExtra("card_holder", card.holderName);
							intent.putExtra("card_type", card.cardType);
							intent.putExtra("card_category", card.category);
						}
						rechargedDialog.dismiss();
						activity.finish();
						activity.startActivity(intent);
					}
				});
				
				rechargedDialog.show();

			}
		}
		// Runs after the message has read GlobalApplication.getSessionId, and also when the
		// activity is finishing.
		GlobalApplication.clearSession();
	}

	final void showRetry()
	{
		retryView.setVisibility(View.VISIBLE);
	}

	/**
	 * Does nothing on a finishing activity. The pleaseWait view is only shown after hideLoading
	 * has once hidden mainLay.
	 */
	final void showLoading()
	{
		if(!activity.isFinishing())
		{
			if(progressBar.getVisibility() == 8)
			{
				progressBar.setVisibility(View.VISIBLE);
			}
			((TextView) activity.findViewById(R.id.titleLabel)).setText("Please wait...");
			if(pleaseWaitShown)
			{
				activity.findViewById(R.id.pleaseWait).setVisibility(View.VISIBLE);
			}
		}
	}

	final void hideLoading()
	{
		((TextView) activity.findViewById(R.id.titleLabel)).setText("PayQuick");
		// 0 is View.VISIBLE. Besides hiding the progress views, this hides mainLay whenever it is
		// visible and records that in pleaseWaitShown; showResult and the cancel branch show it
		// again.
		if(progressBar.getVisibility() == 0)
		{
			progressBar.setVisibility(View.GONE);
		}
		if(activity.findViewById(R.id.pleaseWait).getVisibility() == 0)
		{
			activity.findViewById(R.id.pleaseWait).setVisibility(View.GONE);
		}
		if(activity.findViewById(R.id.mainLay).getVisibility() == 0)
		{
			activity.findViewById(R.id.mainLay).setVisibility(View.GONE);
			pleaseWaitShown = true;
		}
	}
}
