/*
 * Runs the app's login screen, where a user signs in with a username and password, with a one-time
 * code sent to a mobile number, or through Facebook or Google screens. Both dialogs are built by
 * buildDialog and share the mobileInput and otpInput fields, which point at whichever dialog was
 * opened last. The code flow sends request 1005 for a code, then starts a 40-second timer while
 * the SMS receiver waits for the code. Either the receiver or a manually typed code reaches
 * verifyOtp, which sends request 1006. The password dialog sends request 1007, and onResult
 * handles 1006 and 1007 together by saving the profile and moving to the next screen.
 */
package com.prideno.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.network.request.NetworkChecker;
import com.network.request.PostRequestTask;
import com.network.request.ResultCallback;

import facebook.FacebookLoginActivity;

import java.util.ArrayList;
import java.util.List;

import model.AppConfig;
import model.GlobalApplication;
import model.PreferenceStore;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends FragmentActivity implements ResultCallback {
    private final String TAG = "LoginActivity";
    GlobalApplication app;
    PreferenceStore preferences;
    Activity activity;
    EditText mobileInput, otpInput;
    Button submitButton;
    Dialog dialog;
    Typeface typeface;
    TextView titleView, loginWithOtpView, statusView, resendOtpView;
    ProgressDialog progressDialog;
    NetworkChecker connectivity;
    ProgressBar progressBar;
    LinearLayout progressLayout;
    SmsOtpReceiver smsReceiver;
    /**
     * otpRequested records that the code request was answered, so the dismiss listener leaves that
     * task alone; receiverRegistered keeps registerReceiver and unregisterReceiver paired.
     */
    boolean otpReceived, otpRequested, loginResponded, receiverRegistered;
    private CountDownTimer otpTimer;
    /**
     * Length of the SMS wait. The timer ticks once per second over this span.
     */
    private int timeoutMillis = 40000;
    int tickCount = 0;
    /**
     * Progress added per tick: 100000 / 40000 = 2.5, so after 10 ticks the bar shows 25 and after
     * 40 ticks it shows 100.
     */
    float progressStep = 100000f / timeoutMillis;
    /**
     * A variable for Google Api Client
     */
    private GoogleApiClient apiClient;
    PostRequestTask otpTask;
    private PostRequestTask loginTask;


    /**
     * Rejects null, empty or shorter-than-10-character input, for example "98765". On rejection it
     * marks the field and shows a toast, so callers only need to branch on the result.
     */
    final boolean isValidMobile(String mobile) {
        if (TextUtils.isEmpty(mobile) || mobile.length() < 10) {
            mobileInput.setError("Invalid Mobile No. ");
            Toast.makeText(activity, "Enter A Valid Mobile Number", Toast.LENGTH_SHORT).show();

            return false;
        }

        return true;
    }

    /**
     * Puts the code dialog back to its idle state and unregisters the SMS receiver if it is
     * registered. The flag check stops a second unregister when both onResult and the dismiss
     * listener call this.
     */
    private void resetOtpState() {
        tickCount = 0;
        progressBar.setProgress(0);

        if (receiverRegistered) {
            unregisterReceiver(smsReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Closes the login dialog and shows the progress dialog that onResult dismisses for responses
     * 1006 and 1007. Every path that sends those requests must call this first, or onResult would
     * find progressDialog null.
     */
    private void showSigningIn() {
        if (!isFinishing() && dialog.isShowing())
            dialog.dismiss();
        progressDialog = ProgressDialog.show(activity, "", "Signing In ...");
    }

    /**
     * Builds a new completed VIEW action for the login page on each call. onStart and onStop each
     * pass their own copy, and both copies have the same contents.
     */
    private static Action buildAppIndexAction() {
        Thing object = new Thing.Builder()
                .setName("Login Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before setContentView, because Android rejects window
        // features after content is set.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_activity_new);

        activity = this;
        app = GlobalApplication.getInstance();
        preferences = new PreferenceStore(activity);
        connectivity = new NetworkChecker(activity);
        typeface = Typeface.createFromAsset(getAssets(),
                "fonts/gothic.ttf");

        // When the SMS arrives, this receiver reads the "otp" extra and sends it straight to
        // verifyOtp. Setting otpReceived stops the timer's onFinish from showing manual entry.
        smsReceiver = new SmsOtpReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                String otp = intent.getStringExtra("otp");
                Log.e(TAG, "OTP SMS received");
                otpReceived = true;
                verifyOtp(otp);
                // The SMS can come before the answer that starts the timer
                if (otpTimer != null)
                    otpTimer.cancel();
            }
        };

        titleView = (TextView) findViewById(R.id.titleLabel);
        titleView.setText(R.string.login);
        titleView.setTypeface(typeface);

        loginWithOtpView = (TextView) findViewById(R.id.tv_otp_login);
        loginWithOtpView.setText(Html.fromHtml("<u> Login with OTP</u>"));

        findViewById(R.id.termcondition).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, HelpActivity.class).putExtra("tc", "Terms and Conditions"));
            }
        });

        findViewById(R.id.btnFbLogin).setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, FacebookLoginActivity.class));
                finish();
            }
        });

        findViewById(R.id.btnGoogleLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                startActivity(new Intent(activity, GoogleLoginActivity.class));
            }
        });

        // Builds the username/password dialog and rebinds mobileInput and otpInput to its email
        // and password fields, so submitCredentials reads this dialog.
        findViewById(R.id.btnLoginActivity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildDialog(1007);

                mobileInput = (EditText) dialog.findViewById(R.id.txtEmail);
                otpInput = (EditText) dialog.findViewById(R.id.txtPassword);
                mobileInput.setTypeface(typeface);
                otpInput.setTypeface(typeface);

                // Pressing Done on the keyboard submits the form. Returning false lets the
                // keyboard's default handling go ahead as well.
                otpInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            submitCredentials();
                        }
                        return false;
                    }
                });

                Button loginButton = (Button) dialog.findViewById(R.id.btnLogin);
                loginButton.setTypeface(typeface);
                loginButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitCredentials();
                    }
                });

                // The dialog is dismissed before the forgot-password screen opens, so it is not
                // left showing behind that screen.
                dialog.findViewById(R.id.btnForgotPassword).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing())
                            dialog.dismiss();
                        activity.startActivity(new Intent(activity, ForgotPasswordActivity.class));
                    }
                });
                dialog.show();
            }
        });

        findViewById(R.id.btnRegisterUserActivity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                startActivity(new Intent(activity, RegisterActivity.class));
            }
        });

        loginWithOtpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the code-login dialog and rebinds the shared fields to its views. The
                // phone number kept on the application object pre-fills the mobile field.
                buildDialog(1008);

                mobileInput = (EditText) dialog.findViewById(R.id.et_enter_mobile);
                mobileInput.setText(app.simPhoneNumber);
                otpInput = (EditText) dialog.findViewById(R.id.et_enter_otp);
                progressLayout = (LinearLayout) dialog.findViewById(R.id.layout_progress_bar);
                progressBar = (ProgressBar) dialog.findViewById(R.id.progress_bar_otp_login);
                statusView = (TextView) dialog.findViewById(R.id.tv_otp_login_status);
                resendOtpView = (TextView) dialog.findViewById(R.id.tv_resend_otp);
                submitButton = (Button) dialog.findViewById(R.id.button_otp_login);
                // The bar spins with no set progress while the code request is in flight. onResult
                // makes it determinate once the wait starts.
                progressBar.setIndeterminate(true);

                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button has two modes that depend on whether the code field is
                        // visible. While it is hidden, the button requests a code. Once the
                        // timer's onFinish shows the field, the button verifies the typed code.
                        if (otpInput.getVisibility() == View.GONE) {
                            String mobile = mobileInput.getText().toString();

                            if (isValidMobile(mobile)) {
                                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                                nameValuePairs.add(new BasicNameValuePair("phone", mobile));

                                if (connectivity.isConnected()) {
                                    // Register BroadcastReceiver to listen to the SMS_RECEIVED intent, once
                                    if (!receiverRegistered)
                                        registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
                                    // Setting the flag again after an existing registration has no
                                    // effect. It only records that the receiver is now listening.
                                    receiverRegistered = true;

                                    // The number and button are locked until onResult answers. Its
                                    // failure path or resetOtpState releases them again.
                                    mobileInput.setEnabled(false);
                                    submitButton.setEnabled(false);
                                    progressLayout.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.VISIBLE);
                                    statusView.setText(R.string.sending_otp);
                                    submitButton.setText(R.string.sending_otp);

                                    // The 1005 answer comes back through onResult, which starts
                                    // the SMS wait.
                                    otpTask = new PostRequestTask(1005, nameValuePairs, LoginActivity.this);
                                    otpTask.execute(AppConfig.otpLoginUrl);
                                } else
                                    Toast.makeText(activity, R.string.NOINTERNET_CONNECTIVITY, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            verifyOtp(otpInput.getText().toString());
                        }
                    }
                });

                // Sends the same 1005 request as the submit button, then hides the code field and
                // this link. Once the field is hidden, submit is back in request mode.
                resendOtpView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mobile = mobileInput.getText().toString();

                        if (isValidMobile(mobile)) {
                            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                            nameValuePairs.add(new BasicNameValuePair("phone", mobile));

                            if (connectivity.isConnected()) {
                                // Register BroadcastReceiver to listen to the SMS_RECEIVED intent, once
                                if (!receiverRegistered)
                                    registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
                                receiverRegistered = true;

                                mobileInput.setEnabled(false);
                                submitButton.setEnabled(false);
                                progressLayout.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.VISIBLE);
                                statusView.setText(R.string.sending_otp);
                                submitButton.setText(R.string.sending_otp);

                                otpTask = new PostRequestTask(1005, nameValuePairs, LoginActivity.this);
                                otpTask.execute(AppConfig.otpLoginUrl);
                            } else
                                Toast.makeText(activity, R.string.NOINTERNET_CONNECTIVITY, Toast.LENGTH_SHORT).show();
                        }

                        // The field is cleared and hidden even when the number was invalid or the
                        // device was offline.
                        otpInput.setText(null);
                        otpInput.setVisibility(View.GONE);
                        resendOtpView.setVisibility(View.GONE);
                    }
                });

                dialog.show();
                // The link stays disabled while the dialog is open, so a second dialog cannot be
                // built over it. The dismiss listener enables it again.
                loginWithOtpView.setEnabled(false);
            }
        });

        apiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Sends request 1006 with the phone number and code. The 4-character check applies only when
     * the code field is visible. On the SMS path the field is hidden, so the received code is sent
     * unchecked.
     */
    public final void verifyOtp(String otp) {
        String mobile = mobileInput.getText().toString();

        if (otpInput.getVisibility() == View.VISIBLE &&
                (TextUtils.isEmpty(otp) || otp.length() != 4)) {
            otpInput.setError("Enter Valid Verification Code");
            otpInput.requestFocus();
        } else {
            try {
                if (isValidMobile(mobile)) {
                    if (connectivity.isConnected()) {
                        // The button is disabled before the request goes out, so a second tap
                        // cannot send a duplicate verification.
                        submitButton.setText(R.string.processing);
                        submitButton.setEnabled(false);
                        showSigningIn();

                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                        nameValuePairs.add(new BasicNameValuePair("phone", mobile));
                        nameValuePairs.add(new BasicNameValuePair("code", otp));

                        loginTask = new PostRequestTask(1006, nameValuePairs, this);
                        loginTask.execute(AppConfig.otpLoginUrl);
                    } else
                        Toast.makeText(this, R.string.NOINTERNET_CONNECTIVITY, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onResult(int responseCode, String msg) {
        // Handles all three request codes in one place. 1005 answers a code request, and 1006 and
        // 1007 are login answers that share one success path.
        switch (responseCode) {
            case 1005: {
                // Marked as answered before parsing, so a dismiss after this point does not cancel
                // the task.
                otpRequested = true;
                if (msg != null) {
                    try {
                        // A missing "status" or "msg" key, or a body that is not JSON, throws
                        // JSONException. The resend link is then shown, and the flow drops through
                        // to the shared reset below.
                        JSONObject jsonObject = new JSONObject(msg);
                        final String status = jsonObject.getString("status");
                        final String userMsg = jsonObject.getString("msg");
                        if (status.equals("1")) {
                            // Succeeded.
                            Toast.makeText(this, userMsg, Toast.LENGTH_SHORT).show();
                            // Resetting the tick count makes the bar start at 0 for this wait,
                            // even after an earlier resend.
                            tickCount = 0;
                            progressBar.setIndeterminate(false);
                            submitButton.setText(R.string.reading_sms);
                            statusView.setText(R.string.reading_sms);

                            // Add Timer here
                            otpTimer = new CountDownTimer(timeoutMillis, 1000) {

                                // Each tick moves the bar by progressStep and shows the seconds
                                // left. For example, 39000 ms remaining shows "wait for 39 sec.".
                                public void onTick(long millisUntilFinished) {
                                    tickCount++;
                                    progressBar.setProgress((int) (progressStep * tickCount));
                                    statusView.setText("wait for " + millisUntilFinished / 1000 + " sec.");
                                }

                                // Runs only when the receiver did not cancel the timer first, and
                                // does nothing if a code already arrived. Otherwise it shows the
                                // code field, which switches the submit button to verify mode.
                                public void onFinish() {
                                    if (!otpReceived) {
                                        // Enabling to enter OTP Code.

                                        submitButton.setEnabled(true);
                                        progressBar.setVisibility(View.GONE);
                                        statusView.setText("SMS couldn't be read. Please Enter OTP. ");
                                        resendOtpView.setVisibility(View.VISIBLE);
                                        otpInput.setVisibility(View.VISIBLE);
                                        submitButton.setText(R.string.verify_otp);
                                    }
                                }

                            };

                            otpTimer.start();
                            // This break skips the reset block below, so after a successful
                            // request the receiver stays registered and the number stays locked
                            // until the dismiss listener resets them.
                            break;
                        } else {
                            // When the status is anything other than "1", the server's own message
                            // is shown, with a generic one used if it is empty.
                            if (!TextUtils.isEmpty(userMsg))
                                Toast.makeText(this, userMsg, Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(this, getString(R.string.UNACCEPTED_SERVER_RESPONSE),
                                        Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        resendOtpView.setVisibility(View.VISIBLE);
                        e.printStackTrace();
                        Toast.makeText(this, getString(R.string.UNACCEPTED_SERVER_RESPONSE),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    resendOtpView.setVisibility(View.VISIBLE);
                    Toast.makeText(this, "No Server Response", Toast.LENGTH_SHORT).show();
                }

                // Reached on every failed or unparsed 1005 answer. It unlocks the inputs, hides
                // the progress row and unregisters the SMS receiver.
                submitButton.setText(R.string.sign_in);
                mobileInput.setEnabled(true);
                submitButton.setEnabled(true);
                progressLayout.setVisibility(View.GONE);
                resetOtpState();
                break;
            }

            case 1006:
            case 1007: {
                // Code and password logins both land here, so any change to this path affects
                // both.
                loginResponded = true;
                try {
                    // Any exception in this block, including a missing field or a malformed body,
                    // is caught at the end and shown as an unaccepted response.
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(msg);

                    String status = jsonObject.getString("status");
                    // The status is compared without regard to case here, while the 1005 path uses
                    // an exact match.
                    if (status != null && status.equalsIgnoreCase("1")) {
                        // Succeeded.
                        app.emailId = jsonObject.getString("email_id");
                        app.userPhone = jsonObject.getString("phone");
                        app.walletBalance = jsonObject.getString("balance");
                        app.fullName = jsonObject.getString("name");

                        preferences.setEmailId(app.emailId);
                        preferences.setWallet(app.walletBalance);
                        preferences.setUserName(jsonObject.getString("name"));
                        preferences.setUserMobile(jsonObject.getString("phone"));
                        preferences.getEmailId();
                        preferences.setUserPhone(preferences.getUserMobile());

                        // isVerified decides the next screen. "1" continues into the app, and "0"
                        // asks for a mobile number. Any other value leaves the user on this screen
                        // with nothing shown.
                        String isVerified = jsonObject.getString("isVerified");
                        if (isVerified.equals("1")) {
                            preferences.setMobileVerified(true);

                            // Continue to the screen whose menu item asked for login
                            if (!TextUtils.isEmpty(app.rechargeType)) {
                                // A rechargeType that matches none of these cases starts nothing,
                                // and the finish below then returns to the screen underneath.
                                switch (app.rechargeType) {
                                    case "Express Recharge":
                                        startActivity(new Intent(activity, ExpressRechargeActivity.class));
                                        break;
                                    case "Add Money":
                                        startActivity(new Intent(activity, AddMoney.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                        break;
                                    case "My Account":
                                        startActivity(new Intent(activity, MyAccount.class));
                                        break;
                                    case "My Recharge History":
                                        startActivity(new Intent(activity, TransactionHistory.class));
                                        break;
                                    case "Complaint":
                                        startActivity(new Intent(activity, ComplaintsActivity.class));
                                        break;
                                    case "Feedback":
                                        startActivity(new Intent(activity, Feedback.class));
                                        break;
                                    case "Follow Us":
                                        startActivity(new Intent(activity, FollowUsActivity.class));
                                        break;
                                    case "Settings":
                                        startActivity(new Intent(activity, SettingsActivity.class));
                                        break;
                                    case "Refer":
                                        // Refer starts MainActivity with CLEAR_TASK and then opens
                                        // the invite screen on top of it.
                                        startActivity(new Intent(this, MainActivity.class).
                                                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                        startActivity(new Intent(activity, InviteActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                        break;
                                    case "Earn":
                                        startActivity(new Intent(activity, ReportEarnActivity.class));
                                        break;
                                }
                            }
                            finish();
                        } else if (jsonObject.getString("isVerified").equals("0")) {
                            preferences.setMobileVerified(false);
                            startActivity(new Intent(this, AskMobileNumberActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            finish();
                        }
                    } else
                        Toast.makeText(activity, "Wrong Credentials", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, R.string.UNACCEPTED_SERVER_RESPONSE,
                            Toast.LENGTH_LONG).show();
                }

                break;
            }
        }
    }

    /**
     * Takes a View, which is the signature a layout onClick handler needs. It closes this screen.
     */
    public void backLayOut(View view) {
        finish();
    }

    /**
     * Reads whichever views mobileInput and otpInput last pointed at. A blank username only marks
     * the field, while a blank password also moves focus to it. The POST uses request code 1007,
     * whose answer goes to the shared login branch of onResult.
     */
    public final void submitCredentials() {
        String email = mobileInput.getText().toString();
        String password = otpInput.getText().toString();
        if (TextUtils.isEmpty(email))
            mobileInput.setError("Username can not be blank");
        else if (TextUtils.isEmpty(password)) {
            otpInput.setError("Password can not be blank");
            otpInput.requestFocus();
        } else if (connectivity.isConnected()) {
            showSigningIn();

            // The credentials go in the POST body, not in the URL
            List<NameValuePair> credentials = new ArrayList<NameValuePair>();
            credentials.add(new BasicNameValuePair("username", email));
            credentials.add(new BasicNameValuePair("pass", password));

            new PostRequestTask(1007, credentials, this).execute(AppConfig.loginUrl);
        } else
            Toast.makeText(activity, R.string.NOINTERNET_CONNECTIVITY, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns AppConfig.maxCacheEntries as the result to the calling screen, finishes, and brings
     * MainActivity forward with the activities above it cleared.
     */
    public void pridenoLogoClick(View view) {
        setResult(AppConfig.maxCacheEntries);
        finish();
        startActivity(new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * Creates a new Dialog each time and stores it in the shared dialog field. Id 1007 uses the
     * password layout, and id 1008 uses the code layout with a dismiss listener. Any other id
     * leaves the dialog without content.
     */
    final void buildDialog(int id) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        switch (id) {
            case 1007:
                dialog.setContentView(R.layout.login_dialog_activity);
                break;

            case 1008:
                dialog.setContentView(R.layout.mobile_login_dialog);
                // Dismissing the code dialog in any way clears the wait state and enables the
                // code-login link again. It cancels the pending code request only when no answer
                // has arrived yet.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        resetOtpState();
                        loginWithOtpView.setEnabled(true);

                        if (otpTask != null & !otpRequested)
                            otpTask.cancel(true);
                    }
                });
                break;
        }

        // The later call with false is the one in effect, so touching outside does not close
        // either dialog. Back still cancels it.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        assert window != null;
        android.view.WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dialog is stretched to the full screen width and wraps its content vertically.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When request 100 returns, its request code is passed on as this screen's result and the
        // screen closes. Other request codes are ignored.
        switch (requestCode) {
            case 100:
                setResult(requestCode);
                finish();
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * onStart call to connect the {@link GoogleApiClient}.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The client connects before the view action starts, and onStop ends the action before
        // disconnecting, so the two calls stay in reverse order.
        apiClient.connect();
        AppIndex.AppIndexApi.start(apiClient, buildAppIndexAction());
    }

    /**
     * Takes a View so it can be used as a layout onClick handler, and opens the about screen.
     */
    public void openAboutUs(View view) {
        startActivity(new Intent(this, AboutPrideno.class));
    }

    /**
     * onStop call to disconnect the {@link GoogleApiClient}.
     */
    @Override
    public void onStop() {
        super.onStop();
        AppIndex.AppIndexApi.end(apiClient, buildAppIndexAction());
        apiClient.disconnect();
    }
}
