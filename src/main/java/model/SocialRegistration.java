/*
 * Registers or signs in a user through a social account. The constructor builds a GET URL from the
 * account details and the stored referrer and starts RegisterTask with it at once. The task shows
 * a progress dialog, fetches the URL off the main thread, and reads the JSON status back on the
 * main thread. A "same email exist!" status opens a dialog pointing to the other sign-in route.
 * Status "1" copies the profile into GlobalApplication and PreferenceStore and opens the next
 * screen, and any other status shows a toast. The task reads socialType and activity from the
 * outer instance, which the constructor sets before starting it.
 */
package model;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.prideno.app.AddMoney;
import com.prideno.app.AskMobileNumberActivity;
import com.prideno.app.ComplaintsActivity;
import com.prideno.app.ExpressRechargeActivity;
import com.prideno.app.Feedback;
import com.prideno.app.FollowUsActivity;
import com.prideno.app.InviteActivity;
import com.prideno.app.LoginActivity;
import com.prideno.app.MyAccount;
import com.prideno.app.R;
import com.prideno.app.SettingsActivity;
import com.prideno.app.TransactionHistory;
import com.network.request.HttpHelper;

import org.json.JSONObject;

public final class SocialRegistration {

	final class RegisterTask extends AsyncTask {
		String url;
		ProgressDialog progressDialog;

		protected RegisterTask(String url) {
			this.url = url;
		}

		/**
		 * Any exception from the request is printed and turned into a null response, which
		 * onPostExecute then handles like a malformed one.
		 */
		private String fetchResponse() {
			String response = null;
			try {
				response = HttpHelper.httpGet(this.url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		private void showAlreadyRegisteredDialog(String current) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("Already Registered!");
			builder.setMessage("Sorry! you are already registered using "
					+ current);

			builder.setPositiveButton("Login with " + current,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// From the Facebook screen (socialType 1) the current activity is
							// closed; otherwise the login screen is brought up with CLEAR_TOP,
							// which removes activities above an existing instance of it.
							if (socialType == 1) {
								activity.finish();
							} else {
								activity.startActivity(new Intent(activity,
										LoginActivity.class)
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
							}
						}
					});

			builder.show();
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			return fetchResponse();
		}

		@Override
		protected void onPostExecute(Object data) {
			String response = (String) data;
			super.onPostExecute(response);
			// Dismissed first so it does not stay on screen whichever path follows; progressDialog
			// is set in onPreExecute, which runs before this.
			if (this.progressDialog.isShowing()) {
				this.progressDialog.dismiss();
			}
			// Any exception here, such as a null response, bad JSON, or a missing field read with
			// getString or getBoolean, lands in the catch block, which opens the login screen and
			// shows an error toast.
			try {
				JSONObject jsonObject = new JSONObject(response);
				String status = jsonObject.getString("status");
				if (status != null
						&& status.equalsIgnoreCase("same email exist!")) {
					// The dialog names the routes other than the one just used: a Facebook attempt
					// (socialType 1) says "Google or Phone".
					if (socialType == 1) {
						showAlreadyRegisteredDialog("Google or Phone");
					} else {
						showAlreadyRegisteredDialog("Facebook or Phone");
					}
				} else if (status != null && status.equalsIgnoreCase("1")) {
					GlobalApplication globalApplication = GlobalApplication
							.getInstance();
					globalApplication.emailId = jsonObject.getString("email_id");
					globalApplication.userPhone = jsonObject
							.getString("phone");
					globalApplication.walletBalance = jsonObject
							.getString("balance");
					globalApplication.fullName = jsonObject
							.getString("name");

					PreferenceStore sharePreference = new PreferenceStore(
							activity);
					String isVarified = jsonObject.getString("isVerified");
					// Only "1" sets the verified flag; any other value leaves the stored flag
					// untouched rather than clearing it.
					if (isVarified.equals("1")) {
						sharePreference.setMobileVerified(true);
					}
					sharePreference.setEmailId(globalApplication.emailId);
					sharePreference.setWallet(globalApplication.walletBalance);
					sharePreference.setUserName(jsonObject.getString("name"));
					sharePreference.setUserMobile(jsonObject.getString("phone"));
					// Copies the mobile number just stored into the phone key, so both keys hold
					// the server's phone value.
					sharePreference.setUserPhone(sharePreference.getUserMobile());
					globalApplication.isReferred = jsonObject
							.getBoolean(AppConfig.isReferredKey);
					if (jsonObject.getString("isFirstTime").equalsIgnoreCase(
							"yes")) {
						globalApplication.isFirstTime = true;
					} else {
						globalApplication.isFirstTime = false;
					}
					// Signed in without a mobile number: ask for one first.
					if (!TextUtils.isEmpty(sharePreference.getEmailId())
							&& TextUtils.isEmpty(sharePreference
									.getUserMobile())) {
						activity.finish();
						activity.startActivity(new Intent(activity,
								AskMobileNumberActivity.class));
					} else if (globalApplication.rechargeType != null
							&& !globalApplication.rechargeType
									.equalsIgnoreCase(AppConfig.onlyUserLoginKey)
							&& !globalApplication.rechargeType
									.equalsIgnoreCase("Express")) {
						// rechargeType, set outside this class, names the screen the user was
						// heading to. Each matching label opens that screen and then the current
						// activity finishes, while an unmatched label just finishes; e.g.
						// "Settings" opens SettingsActivity, then finishes.
						if (globalApplication.rechargeType
								.equalsIgnoreCase("My Account")) {
							activity.startActivity(new Intent(activity,
									MyAccount.class));
						} else if (globalApplication.rechargeType
								.equalsIgnoreCase("Express Recharge")) {
							// This branch finishes before starting the screen and returns,
							// skipping the shared finish below.
							activity.finish();
							activity.startActivity(new Intent(activity,
									ExpressRechargeActivity.class));
							return;
						} else if (globalApplication.rechargeType
								.equalsIgnoreCase("Add Money")) {
							activity.startActivity(new Intent(activity,
									AddMoney.class));
						} else if (globalApplication.rechargeType
								.equalsIgnoreCase("My Recharge History")) {
							activity.startActivity(new Intent(activity,
									TransactionHistory.class));
						} else if (globalApplication.rechargeType
								.equalsIgnoreCase("Settings")) {
							activity.startActivity(new Intent(activity,
									SettingsActivity.class));
						} else if (globalApplication.rechargeType
								.equalsIgnoreCase("Complaint")) {
							activity.startActivity(new Intent(activity,
									ComplaintsActivity.class));
						} else if (globalApplication.rechargeType
								.equalsIgnoreCase("Feedback")) {
							activity.startActivity(new Intent(activity,
									Feedback.class));
						} else if (globalApplication.rechargeType
								.equalsIgnoreCase("Refer")) {
							activity.startActivity(new Intent(activity,
									InviteActivity.class)
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
						} else if (globalApplication.rechargeType
								.equalsIgnoreCase("Follow Us")) {
							activity.startActivity(new Intent(activity,
									FollowUsActivity.class));
						}
						activity.finish();
					} else {
						activity.finish();
					}
				} else {
					// Any status other than the two above counts as a failed login.
					Toast.makeText(activity, "Wrong username/password",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				activity.startActivity(new Intent(activity, LoginActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				Toast.makeText(activity,
						R.string.UNACCEPTED_SERVER_RESPONSE,
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			this.progressDialog = ProgressDialog.show(activity, "",
					"Signing...");
		}
	}

	GlobalApplication app = GlobalApplication.getInstance();
	// 1 when coming from the Facebook screen, 2 otherwise.
	int socialType;
	private final String registerTag = "Register_FB_Google";
	Activity activity;

	public SocialRegistration(String email, String socialId, String name,
			Activity activity, String activityName) {
		// The compare is case-insensitive, so "facebookactivity" also gives 1; every other name
		// gives 2.
		if (activityName.equalsIgnoreCase("FacebookActivity")) {
			this.socialType = 1;
		} else {
			this.socialType = 2;
		}
		this.activity = activity;
		// isReffered is true only when this referrer has non-whitespace content; e.g. a referrer
		// of two spaces gives false, and the referrer parameter still carries the encoded blanks.
		String referrer = ReferrerReceiver.getReferrer(activity);
		// Values are encoded so that characters like '&' stay inside their parameter. The stored
		// referrer is kept URL-encoded, so its '%' escapes pass as they are.
		String url = (new StringBuilder())
				.append((new StringBuilder(String
						.valueOf(AppConfig.socialLoginUrl))).append(
						"social_id=").toString())
				.append(Uri.encode(socialId))
				.append("&name=")
				.append(Uri.encode(name))
				.append("&email=")
				.append(Uri.encode(email))
				.append("&phone=&which_social=")
				.append(this.socialType)
				.append("&isReffered=").append(
						referrer.trim().length() <= 0 ? false : true)
				.append("&referrer=").append(Uri.encode(referrer, "%")).toString()
				.replace(" ", "%20");
		(new RegisterTask(url)).execute(new String[0]);
	}
}
