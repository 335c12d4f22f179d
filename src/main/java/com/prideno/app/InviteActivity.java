/*
 * Shows the user's referral offer and lets them share an invite. onCreate starts a background GET
 * to AppConfig.referServiceUrl with the saved email appended. The JSON reply supplies reward
 * amounts, an invite code, an invite link, invite HTML and a discount, which are stored in
 * PreferenceStore and in fields, and the static dataLoaded flag is set on success. A ten-second
 * CountDownTimer started in onStart calls showOffers once that flag is set. showOffers reads the
 * amounts back from the session, fills the reward labels and enables the invite button, which
 * builds a share intent from the cached invite image and a message. onStart also runs a
 * NameCheckTask with the stored invite image name.
 */
package com.prideno.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import model.AppConfig;
import model.GlobalApplication;
import model.NameCheckTask;
import model.PreferenceStore;

import com.network.request.HttpHelper;
import com.network.request.NetworkChecker;

import org.json.JSONObject;

public class InviteActivity extends Activity {

	/**
	 * Hidden by showOffers only when both reward amounts are present and non-zero.
	 */
	private LinearLayout waitLayout;
	/**
	 * The server's msg, which showOffers shows when either amount is missing or zero.
	 */
	private String statusMessage;
	/**
	 * Reward amounts with a leading zero added to single-digit values, e.g. "5" becomes "05".
	 */
	private String primaryValue;
	private String secondaryValue;
	private TextView inviteButton;
	PreferenceStore session;
	Activity self = this;
	private NetworkChecker networkChecker;
	private TextView tellFriendText;
	private Typeface gothicFont, calibriFont;
	 private TextView youGetLabel, friendGetLabel, youGetValue, friendGetValue;
	 private TextView bottomMessage;
	 private Typeface trebuchetFont;
	 /**
	  * Static and only ever set to true in this class, so once one response succeeds it stays true
	  * for later instances of this screen.
	  */
	 public static boolean dataLoaded = false;
	 /**
	  * Taken from mainDiscount in the response and inserted into the share message.
	  */
	 String discountPercent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_activity);
		gothicFont = Typeface.createFromAsset(getAssets(),
				"fonts/gothic.ttf");
		calibriFont = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");
		trebuchetFont = Typeface.createFromAsset(getAssets(), "fonts/trebuc.ttf");
		
		session = new PreferenceStore(InviteActivity.this);
		networkChecker = new NetworkChecker(InviteActivity.this);
		// The saved email is appended directly after the service address to form the request URL.
		String requestUri = AppConfig.referServiceUrl + session.getEmailId();
		
		// The request starts before the views below are bound. showOffers, which uses those views,
		// runs from the timer started in onStart, after onCreate returns.
		if (new NetworkChecker(InviteActivity.this).isConnected()) {
			InviteDataTask dataTask = new InviteDataTask(requestUri);
			dataTask.execute(new String[] {});
		} else {
			Toast.makeText(this, R.string.NOINTERNET_CONNECTIVITY, Toast.LENGTH_SHORT).show();
		}
		TextView screenTitleLabel = (TextView) findViewById(R.id.titleLabel);
		screenTitleLabel.setText("Refer Friends");
		screenTitleLabel.setTypeface(gothicFont);
		
		tellFriendText = (TextView)findViewById(R.id.tellYourFrndTxt);
		
		tellFriendText.setTypeface(gothicFont);
		
		inviteButton = (TextView)findViewById(R.id.inviteBtn);
		inviteButton.setTypeface(gothicFont);
		
		waitLayout = (LinearLayout)findViewById(R.id.wait_for_service_layout);
		
		youGetLabel = (TextView)findViewById(R.id.you_get_text);
		youGetLabel.setTypeface(calibriFont);
		friendGetLabel = (TextView)findViewById(R.id.your_friend_get_text);
		friendGetLabel.setTypeface(calibriFont);
		youGetValue = (TextView)findViewById(R.id.your_get_value);
		youGetValue.setTypeface(calibriFont);
		friendGetValue = (TextView)findViewById(R.id.your_friend_get_value);
		friendGetValue.setTypeface(calibriFont);
		bottomMessage = (TextView)findViewById(R.id.bottom_message_line);
		bottomMessage.setTypeface(trebuchetFont);
		
	}

	/**
	 * Raw AsyncTask: doInBackground returns the response body as a String, or null, and
	 * onPostExecute parses it on the UI thread.
	 */
	final class InviteDataTask extends AsyncTask {
		String url;
		protected InviteDataTask(String url) {
			this.url = url;
		}

		@Override
		protected void onPostExecute(Object result) {
			String response = (String) result;
			super.onPostExecute(response);
			// A null or empty body closes the screen; this includes any fetch exception, which
			// fetchResponse turns into null.
			if (response == null || response.length() == 0) {
				Toast.makeText(self, R.string.unexpected_server_response, Toast.LENGTH_SHORT).show();
				self.finish();
			} else {
				try {
					JSONObject responseObject = new JSONObject(response);
					String status = responseObject.getString("status");
					String msg = responseObject.getString("msg");
					statusMessage = msg;
					
					// Status "1" means success; "0" shows the server's msg and keeps the screen
					// open; any other status closes it.
					if (status.equalsIgnoreCase("1")) {
						session.setUserReferRupees(responseObject.getString(AppConfig.userReferRupeesKey));
						primaryValue = session.getUserReferRupees();
						// parseInt is used only to count digits. A non-integer such as "10.5"
						// throws NumberFormatException and lands in the catch, which closes the
						// screen after the user amount has already been saved.
						int primaryInt = Integer.parseInt(primaryValue);
						// "5" parses to 5, which has one digit, so primaryValue becomes "05". "-5"
						// already has two characters and is left as is.
						if (String.valueOf(primaryInt).length() < 2) {
							primaryValue = "0" + primaryValue;
						}
						session.setFriendReferRupees(responseObject.getString(AppConfig.friendReferRupeesKey));
						secondaryValue = session.getFriendReferRupees();
						int secondaryInt = Integer.parseInt(secondaryValue);
						if (String.valueOf(secondaryInt).length() < 2) {
							secondaryValue = "0" + secondaryValue;
						}
						session.setUserInviteCode(responseObject.getString(AppConfig.referCodeKey));
						session.setUserInviteUrl(responseObject.getString(AppConfig.referUrlKey));
						String inviteHtmlContent = responseObject.getString(AppConfig.inviteHtmlKey);
						// Store the invite HTML in the shared preferences and in the session
						SharedPreferences.Editor editor = PreferenceStore.prefs.edit();
						editor.putString("htmlContent", inviteHtmlContent);
						// commit writes synchronously before returning, here on the UI thread.
						editor.commit();
						session.htmlContent = inviteHtmlContent;
						// Read after every other key; if mainDiscount is missing, getString throws
						// and dataLoaded stays false even though the session values above are
						// saved.
						discountPercent = responseObject.getString("mainDiscount");
						dataLoaded = true;
					} else if (status.equalsIgnoreCase("0")) {
						Toast.makeText(self, msg, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(self, R.string.UNACCEPTED_SERVER_RESPONSE, Toast.LENGTH_SHORT).show();
						self.finish();
					}
				} catch(Exception e) {
					e.printStackTrace();
					Toast.makeText(self, R.string.UNACCEPTED_SERVER_RESPONSE, Toast.LENGTH_SHORT).show();
					self.finish();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Any exception from HttpHelper.httpGet is printed and turned into a null result.
		 */
		private String fetchResponse() {
			String resp = null;
			try {
				resp = HttpHelper.httpGet(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resp;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return fetchResponse();
		}
	}

	public void backLayOut(View view) {
		self.finish();
	}
	public void pridenoLogoClick(View view) {
		self.finish();
	}
	public final void showOffers() {
		// An empty invite code closes the screen. length() is called on the result directly, so
		// getUserInviteCode must return a non-null string here.
		if(session.getUserInviteCode().length() == 0){
			Toast.makeText(InviteActivity.this, "Sorry no Invite code for you, please try again", Toast.LENGTH_SHORT).show();
			finish();
		}else{
			String refer_rs = session.getUserReferRupees();
			String has_frnd_rs = session.getFriendReferRupees();
			// If either amount is missing, empty or zero, only statusMessage is shown and the wait
			// layout stays up. Float.parseFloat accepts decimals such as "10.5", unlike the
			// parseInt in onPostExecute.
			if (refer_rs == null || refer_rs.length() == 0 || Float.parseFloat(refer_rs) == 0f
					|| has_frnd_rs == null || has_frnd_rs.length() == 0 || Float.parseFloat(has_frnd_rs) == 0f) {
				if (statusMessage != null && statusMessage.length() != 0) {
					Toast.makeText(self, statusMessage, Toast.LENGTH_LONG).show();
				}
			} else {
				// Whole amounts get ".00" appended, so "50" shows as "Rs. 50.00". Amounts that
				// already contain a point are shown as given, so "50.5" stays "Rs. 50.5".
				if (refer_rs.contains(".")) {
					youGetValue.setText("Rs. " + refer_rs);
				} else {
					youGetValue.setText("Rs. " + refer_rs + ".00");
				}
				if (has_frnd_rs.contains(".")) {
					friendGetValue.setText("Rs. " + has_frnd_rs);
				} else {
					friendGetValue.setText("Rs. " + has_frnd_rs + ".00");
				}
				waitLayout.setVisibility(View.GONE);
				inviteButton.setVisibility(View.VISIBLE);
				// Set anew each time showOffers runs, so a repeat call replaces the earlier
				// listener.
				inviteButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Users whose mobile is not verified go to AskMobileNumberActivity instead
						// of sharing.
						if(session.isMobileVerified()){
							
							boolean move = false;
							
							if (!session.isMobileVerified()) {
								Toast.makeText(
										InviteActivity.this,
										"Your mobile is not verified please verify it to use this feature",
										Toast.LENGTH_SHORT).show();
							} else {
								move = true;
							}
							
							if (move) {
								// An invite code of "0" counts as having no code to share.
								if(session.getUserInviteCode().equalsIgnoreCase("0")){
									Toast.makeText(self, "Sorry you have no offer code to share", Toast.LENGTH_SHORT).show();
									}else{
								GlobalApplication.getInstance();
								String name = session.getUserName();
								
								String text = null;
								
								// The greeting includes the saved user name only when it is
								// non-empty.
								if(name != null && name.length() > 0){
									text = "Hi, This is "+name+" \nI am using PayNest for Online Recharge and bill payments\nIt's amazing!!!\nUse my link and download PayNest-Online Recharge app and get "+discountPercent+"% discount on every recharge & also get reward for your first recharge"
											+ " \nclick here to download "
											+ session.getUserInviteUrl()
											+ "\nEnjoy Recharge on PayNest";
								}else{
									text = "Hi, \nI am using PayNest for Online Recharge and bill payments\nIt's amazing!!!\nUse my link and download PayNest-Online Recharge app and get "+discountPercent+"% discount on every recharge & also get reward for your first recharge"
											+ " \nclick here for download "
											+ session.getUserInviteUrl()
											+ "\nEnjoy Recharge on PayNest";
								}
								
								// The cache directory joined with the stored invite image name,
								// which is the same name onStart passes to NameCheckTask.
								String imageCacheFilePath = AppConfig.cacheDir
										+ File.separator
										+ session.getInviteImage();
								BitmapFactory.decodeFile(imageCacheFilePath);
								
								Intent shareIntent = new Intent(
										Intent.ACTION_SEND);
								shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								shareIntent.putExtra(
										Intent.EXTRA_STREAM,
										Uri.fromFile(new File(imageCacheFilePath)));
								shareIntent.putExtra(Intent.EXTRA_SUBJECT,
										"PayNest Online Recharge");
								shareIntent.putExtra(Intent.EXTRA_TEXT, text);
								shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
								shareIntent.setType("image/*");
								// Grants the receiving app read access to the attached URI.
								shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								startActivity(Intent.createChooser(shareIntent,
										"Share PayNest Via"));
							}
					}
						}else{
							Toast.makeText(
								self,
								R.string.verify_mobile_no,
								Toast.LENGTH_LONG).show();
									Intent intent = new Intent(
											self,
											AskMobileNumberActivity.class);
									startActivity(intent);
						}
						
					}
				});
			}
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// onTick acts only while debugFlag is true. If it stays false, showOffers first runs at
		// onFinish after ten seconds, and only if dataLoaded is set by then; otherwise nothing is
		// shown.
		AppConfig.debugFlag = false;
		// Polls for the invite data for up to ten seconds
		new CountDownTimer(10000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (AppConfig.debugFlag) {
					if (dataLoaded) {
						// Cancelling also stops onFinish, so showOffers runs once per timer.
						this.cancel();
						showOffers();
					}
				}
			}
			@Override
			public void onFinish() {
				if (dataLoaded) {
					showOffers();
				}
			}
		}.start();
		
		 // onStart runs on each return to this screen, so a new timer and a new NameCheckTask
		 // start each time.
		 if(new NetworkChecker(InviteActivity.this).isConnected()){
			String imgCode = session.getInviteImage();
				NameCheckTask dataTask = new NameCheckTask("invite", this,
						imgCode);
				dataTask.execute(new String[] {});
			 }else{
			  Toast.makeText(InviteActivity.this,R.string.NOINTERNET_CONNECTIVITY,Toast.LENGTH_SHORT).show();
			 }
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Result codes 100 and 200 from a started activity are passed on to this screen's caller
		// and close it, and any other code is ignored. Only resultCode is checked, not
		// requestCode.
		switch (resultCode) {
		case 100:
			setResult(resultCode);
			finish();
			break;
		case 200:
			setResult(resultCode);
			finish();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
