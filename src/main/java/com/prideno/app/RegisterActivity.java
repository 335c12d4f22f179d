/*
 * Runs the sign-up screen. onCreate binds the form and its buttons, and a text watcher flags a
 * weak password while it is typed. A sign-up tap checks the fields in a fixed order, then builds a
 * GET URL from the encoded values and the install referrer. SignUpTask sends that URL off the UI
 * thread. When the server's status is "1", it saves the email, name and mobile to
 * GlobalApplication and PreferenceStore and moves on to AskMobileNumberActivity; otherwise it
 * shows the server's message. The back layout and the login button both finish this screen, and
 * the login button also opens LoginActivity.
 */
package com.prideno.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.network.request.HttpHelper;
import com.network.request.NetworkChecker;

import model.AppConfig;
import model.GlobalApplication;
import model.PreferenceStore;
import model.ReferrerReceiver;

import org.json.JSONObject;

/**
 * The view fields stay null until onCreate has called setContentView and findViewById, so the
 * watcher and click handlers rely on onCreate having run first.
 */
public class RegisterActivity extends Activity {
	EditText txtUserName,txtPassword,txtRetypePassword,txtMobileNumber,txtEmail;
	/**
	 * The field initializer captures the activity itself, which then serves as the Context for
	 * toasts, the progress dialog and the network check.
	 */
	Context context=this;
	Button btnLogin,btnSignup;
	String state="";
	TextView titleLabel;
	GlobalApplication app;
	ImageView logoImage;
	LinearLayout backLayout;
	// ===========================================================================================
	/**
	 * Watches a field and, when it is the password field, shows an error
	 * until the password has at least 6 characters with letters and numbers.
	 */
	private final class PasswordWatcher implements TextWatcher {
		/**
		 * The watcher compares this field with the activity's fields to decide which one it
		 * serves, and only txtPassword leads to a check.
		 */
		private EditText watchedField;

		/**
		 * Constructor
		 */
		public PasswordWatcher(EditText field) {
			watchedField = field;
		}

		/**
		 * Re-validates the whole password after each edit, and setError(null) removes the message
		 * once AppConfig.isValidPassword accepts the text.
		 */
		public final void afterTextChanged(Editable s) {
			if (!watchedField.equals(txtMobileNumber)) {
				if (watchedField.equals(txtPassword)) {
					if (!AppConfig.isValidPassword(txtPassword.getText()
							.toString())) {
						txtPassword
								.setError("Minimum 6 Characters\nAtleast 1 Numeric, 1 Alphabet\n");
					} else {
						txtPassword.setError(null);
					}
				}
			}
		}

		/**
		 * Runs the same check before the edit is applied, so it sees the text as it was before the
		 * keystroke; afterTextChanged then sets the error state that matches the new text.
		 */
		public final void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
			if (!watchedField.equals(txtMobileNumber)) {
				if (watchedField.equals(txtPassword)) {
					if (!AppConfig.isValidPassword(txtPassword.getText()
							.toString())) {
						txtPassword
								.setError("Minimum 6 Characters\nAtleast 1 Numeric, 1 Alphabet");
					} else {
						txtPassword.setError(null);
					}
				}
			}
		}

		public final void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	}

	public void backLayOut(View v) {
		finish();
	}

	/**
	 * Closes with AppConfig.maxCacheEntries as the result code, which the calling activity
	 * receives in onActivityResult.
	 */
	public void pridenoLogoClick(View v) {
		setResult(AppConfig.maxCacheEntries);
		finish();
	}

	/**
	 * Sends the sign-up request in the background and, on success, stores the
	 * user's details and continues to the mobile number screen.
	 */
	final class SignUpTask extends AsyncTask {
		/**
		 * Created in onPreExecute and dismissed in onPostExecute, so the task must be started
		 * through execute for pd to be set.
		 */
		ProgressDialog pd;
		String url = null;

		protected SignUpTask(String s) {
			url = s;
		}

		/**
		 * Any failure in HttpHelper.httpGet is printed and swallowed, so a failed request yields
		 * null instead of an exception.
		 */
		private String fetchResponse() {
			String s = null;
			try {
				s = HttpHelper.httpGet(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			return fetchResponse();
		}

		@Override
		protected final void onPostExecute(Object result) {
			String jsonStr = (String) result;
			super.onPostExecute(jsonStr);
			if (pd.isShowing())
				pd.dismiss();
			JSONObject json;
			try {
				// A null or non-JSON body fails here and is handled by the catch block, which
				// shows UNACCEPTED_SERVER_RESPONSE.
				json = new JSONObject(jsonStr);
				String status = json.getString("status");
				// status==1 , if signup success
				if (status != null && status.equalsIgnoreCase("1")) {
					PreferenceStore ps=new PreferenceStore(RegisterActivity.this);
					// The saved values are read from the form as it is now; the mobile and the
					// name are trimmed, but the email is stored as typed.
					app.emailId = txtEmail.getText().toString();
					app.userPhone = txtMobileNumber.getText().toString()
							.trim();
					app.isFirstTime = true;

					// getBoolean throws if the reply lacks AppConfig.isReferredKey, which sends
					// control to the catch block and its error toast.
					app.isReferred = json
							.getBoolean(AppConfig.isReferredKey);

					ps.setEmailId(app.emailId);
					ps.setUserName(txtUserName.getText().toString()
							.trim());
					ps.setUserMobile(txtMobileNumber.getText().toString()
							.trim());
					// Copies the mobile number just stored, so the phone and mobile preferences
					// hold the same value.
					ps.setUserPhone(ps.getUserMobile());

					startActivity(new Intent(RegisterActivity.this, AskMobileNumberActivity.class));
					// Calling finish after startActivity takes the sign-up screen off the back
					// stack, so Back from the next screen does not return here.
					finish();
				} else {
					// Show the server's message when signup fails, e.g. when the user is already registered
					String msg = json.getString("msg");
					Toast.makeText(context,msg,Toast.LENGTH_LONG).show();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				Toast.makeText(context,
						R.string.UNACCEPTED_SERVER_RESPONSE,
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			// Appears before the background work starts and cannot be cancelled by the user, so it
			// stays until onPostExecute dismisses it.
			pd = ProgressDialog.show(context, "", "Please wait...");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Typeface myFont = Typeface.createFromAsset(getAssets(),
				"fonts/gothic.ttf");
		setContentView(R.layout.register_activity);
		app = GlobalApplication.getInstance();		
		titleLabel=(TextView)findViewById(R.id.titleLabel);
		titleLabel.setText("Sign up");
		titleLabel.setTypeface(myFont);
		logoImage=(ImageView)findViewById(R.id.logoImage);
		backLayout=(LinearLayout)findViewById(R.id.backLayout);  
		backLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnSignup = (Button) findViewById(R.id.btnSignup);
		txtEmail = (EditText) findViewById(R.id.txtEmail);
		txtPassword = (EditText) findViewById(R.id.txtPassword1);
		txtPassword.addTextChangedListener(new PasswordWatcher(txtPassword));
		txtRetypePassword = (EditText) findViewById(R.id.txtRetypePassword);
		txtRetypePassword
				.addTextChangedListener(new PasswordWatcher(txtRetypePassword));
		txtMobileNumber = (EditText) findViewById(R.id.txtMobileNumber);
		txtMobileNumber
				.addTextChangedListener(new PasswordWatcher(txtMobileNumber));
		txtUserName=(EditText)findViewById(R.id.txtUserName);
		// The checks stop at the first failure, so only one field gets an error per tap; for
		// example, with a bad email and a bad password, only the email gets an error and focus.
		btnSignup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = null;
				boolean isValidEmail,isValidPassword;
				isValidEmail=AppConfig.isValidEmail(txtEmail.getText().toString());				
				isValidPassword=AppConfig.isValidPassword(txtPassword.getText().toString());
				if(!isValidEmail){
					txtEmail.setError("Invalid EmailId Format");
					txtEmail.requestFocus();
					
				}
				else if(!isValidPassword){
					txtPassword
					.setError("Minimum 6 Characters\nAtleast 1 Numeric, 1 Alphabet\n");
				}
				else if(txtMobileNumber.getText().length()<10 || txtMobileNumber.getText().toString().startsWith("0")){
					txtMobileNumber
					.setError("Invalid Mobile Number");
				}
				else if(txtUserName.getText().length()<2){
					txtUserName
					.setError("Initials not allowed");
				}
				else if(!txtPassword.getText().toString().equals(txtRetypePassword.getText().toString())){
					Toast.makeText(context,
							"Retype password should matched.",
							Toast.LENGTH_LONG).show();
					// Empties only the retype field, so the user types it again while the password
					// is kept.
					txtRetypePassword.setText(null);
				}
				else
				{
					// Errors are cleared only once every check passes, so an error from an earlier
					// tap stays visible until then.
					txtPassword.setError(null);
					txtMobileNumber.setError(null);
					txtEmail.setError(null);
					txtUserName.setError(null);
					NetworkChecker networkChecker = new NetworkChecker(context);
					// The keyboard is hidden before the network check, so it closes even when no
					// request is sent.
					AppConfig.hideKeyboard(RegisterActivity.this);						
					if (networkChecker.isConnected()) {
						// A blank referrer sends isReffered=false, and any non-blank one sends
						// true.
						String referrer=ReferrerReceiver.getReferrer(RegisterActivity.this);
						
						String name=txtUserName.getText().toString();
						StringBuilder sb = null;
						sb=new StringBuilder().append(AppConfig.registerUrl);
						// Values are encoded so that characters like '&' stay inside their parameter.
						// The stored referrer is kept URL-encoded, so its '%' escapes pass as they are.
						sb.append("email=").append(Uri.encode(txtEmail.getText().toString()))
							.append("&phone=").append(Uri.encode(txtMobileNumber.getText().toString()))	
							.append("&pass=").append(Uri.encode(txtPassword.getText().toString()))
							.append("&name=").append(Uri.encode(name))
							.append("&state=").append(Uri.encode(state))
							.append("&isReffered=").append(referrer.trim().length()>0 )
							.append("&referrer=").append(Uri.encode(referrer, "%"))
							.append("&appVer=").append(app.appVersion);
					// Uri.encode has already turned spaces in the form values into %20, so this
					// replace only affects the unencoded parts, AppConfig.registerUrl and
					// app.appVersion.
					url=sb.toString().replace(" ", "%20");
					SignUpTask task = new SignUpTask(url);

					System.out
							.println("In RegisterActivity signUpBtn Listener called  ==>>  RegisterAuthenticationService");
					// onPreExecute shows the dialog, doInBackground sends the GET, and
					// onPostExecute handles the reply on the UI thread.
					task.execute();
				}
				else {
					Toast.makeText(context,
							R.string.NOINTERNET_CONNECTIVITY,
							Toast.LENGTH_SHORT).show();
				}
				}							

			}
		});

		btnLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// startActivity still takes effect after finish, so the login screen opens and
				// this screen leaves the back stack.
				startActivity(new Intent(context, LoginActivity.class));

			}
		});
	}

	
	

}
