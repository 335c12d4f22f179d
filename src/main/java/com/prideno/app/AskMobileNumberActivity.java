/*
 * Collects a mobile number, asks the server to send a verification code by SMS, and then submits
 * that code for confirmation. requestVerificationCode sends request 1005 and registers an SMS
 * receiver. A successful reply starts a background countdown that reveals the code entry controls
 * after about 40 seconds. The code comes either from the SMS receiver or from the Done button and
 * goes out through verifyCode as request 1006. Both replies return through onResult, which tells
 * them apart by request code, and cancelVerification is the common teardown that unregisters the
 * receiver and cancels the stored code request.
 */
package com.prideno.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.network.request.GetRequestTask;
import com.network.request.NetworkChecker;
import com.network.request.ResultCallback;

import common.text.StringChecks;

import model.AppConfig;
import model.GlobalApplication;
import model.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the user for a mobile number and verifies it with a code sent by SMS.
 */
public class AskMobileNumberActivity extends Activity implements ResultCallback {

    /**
     * Holds only the code request (1005). Verification requests are created inline in verifyCode
     * and never stored here, so cancelVerification can cancel only this task.
     */
    private GetRequestTask requestTask;

    private Button doneButton;

    EditText mobileNumberInput, verifyCodeInput;

    ProgressBar progressBar;

    private LinearLayout progressLayout;

    private TextView otpInstructionView, logOutView, resetMobileNumberView, resendVerificationView;

    private Typeface typeface;

    private NetworkChecker connectivityChecker;

    PreferenceStore userSession;

    private SmsOtpReceiver smsReceiver;

    /**
     * Tracks whether smsReceiver is currently registered, so cancelVerification unregisters it at
     * most once per registration.
     */
    private boolean receiverRegistered;

    Handler handler;

    private final String logTag = "AskMobileNoActivity";

    private GlobalApplication app;
    /**
     * Flag showing whether the user is asked to confirm to exit application
     * This helps showing prompt on exit screen only one in a iteration
     */
    private boolean exitPrompted = false;

    /**
     * Total countdown length in milliseconds. Dividing it by 100 gives stepDelayMs, which is 400
     * ms per percent of progress.
     */
    long progressDuration = 40000;

    /**
     * Counter advanced by the countdown thread in unit steps, not real milliseconds. It is reset
     * to zero before each countdown.
     */
    long elapsedMs = 0;

    long stepDelayMs = progressDuration / 100;

    /**
     * Current countdown percentage. The background thread writes it, and the runnables that thread
     * posts to the handler read it.
     */
    int progress = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ask_mobile_layout);

        connectivityChecker = new NetworkChecker(this);

        userSession = new PreferenceStore(this);

        app = GlobalApplication.getInstance();

        typeface = Typeface.createFromAsset(getAssets(), "fonts/gothic.ttf");

        // On each SMS_RECEIVED broadcast the receiver takes the "otp" extra and submits it at
        // once. It then unregisters itself through cancelVerification, so later messages are not
        // handled.
        smsReceiver = new SmsOtpReceiver(){
            @Override
            public final void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);

                String message = intent.getStringExtra("message");
                String otp = intent.getStringExtra("otp");
                Log.e(logTag, "message = "+ message +" otp ="+ otp);
                // The code field is hidden during the countdown, so verifyCode skips its length
                // check and sends whatever code the receiver extracted.
                verifyCode(otp);
                cancelVerification();
            }
        };

        handler = new Handler();

        TextView titleTextView = (TextView) findViewById(R.id.titleLabel);

        titleTextView.setText("Mobile Number");
        titleTextView.setTypeface(typeface);

        TextView instructionView = (TextView) findViewById(R.id.tv_ask_mobile_instruction);

        resetMobileNumberView = (TextView) findViewById(R.id.resetMobileNumber);
        resendVerificationView = (TextView) findViewById(R.id.resendVerification);
        otpInstructionView = (TextView) findViewById(R.id.tv_ask_otp_instruction);
        logOutView = (TextView) findViewById(R.id.log_out);

        verifyCodeInput = (EditText) findViewById(R.id.enterVerifyCode);
        mobileNumberInput = (EditText) findViewById(R.id.et_enter_mobile);

        resendVerificationView.setTypeface(typeface);

        instructionView.setTypeface(typeface);
        otpInstructionView.setTypeface(typeface);

        doneButton = (Button) findViewById(R.id.askMobileDone);
        progressLayout = (LinearLayout) findViewById(R.id.progressBarlayout);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        doneButton.setTypeface(typeface);

        doneButton.setTextSize(AppConfig.legacySdkLevel);

        PreferenceStore session = userSession;
        // Loads the stored phone into the session before reading it. An empty value leaves the
        // number field blank for the user to fill in.
        session.userPhone = PreferenceStore.prefs.getString("USER_PHONE", "");
        String userPhone = session.userPhone;

        if (!StringChecks.isEmpty(userPhone)) {
            mobileNumberInput.setText(userPhone);

            // The code is requested automatically with the stored number only when the application
            // flags a first run.
            if (GlobalApplication.getInstance().isFirstTime) {
                requestVerificationCode();
            }
        }

        resetMobileNumberView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stops listening for SMS and cancels the stored code request before the entry is
                // cleared for a new number.
                cancelVerification();
                resetMobileEntry();
            }
        });

        resendVerificationView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes the previous receiver registration first, because
                // requestVerificationCode registers the receiver again.
                cancelVerification();
                requestVerificationCode();
            }
        });

        TextView skip = (TextView) findViewById(R.id.skip);
        skip.setTypeface(typeface);

        skip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saves the typed number as both mobile and phone without any verification and
                // unregisters the receiver. The screen stays open.
                userSession.setUserMobile(mobileNumberInput.getText().toString().trim());
                userSession.setUserPhone(userSession.getUserMobile());

                cancelVerification();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The visibility of the code field serves as the step marker. Hidden means no code
                // has been requested yet; visible means the typed code should be verified.
                if (verifyCodeInput.getVisibility() == View.GONE) {

                    requestVerificationCode();
                }

                else {

                    verifyCode(verifyCodeInput.getText().toString());
                }
            }
        });

        logOutView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(AskMobileNumberActivity.this, MainActivity.class);

                intent.putExtra(AppConfig.logOutUserKey, true);
                // If MainActivity is already in the task, CLEAR_TOP removes the activities above
                // it, this one included, and MainActivity receives the logout extra.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                cancelVerification();

                startActivity(intent);
            }
        });
    }

    /**
     * Switches to the code entry step. It shows the code controls with an empty field, hides the
     * progress bar and locks the number field so the code stays tied to the number it was sent to.
     */
    final void showOtpStep(){

        resetMobileNumberView.setVisibility(View.VISIBLE);
        resendVerificationView.setVisibility(View.VISIBLE);
        otpInstructionView.setVisibility(View.VISIBLE);
        verifyCodeInput.setVisibility(View.VISIBLE);
        verifyCodeInput.setText("");
        verifyCodeInput.setError(null);
        progressLayout.setVisibility(View.GONE);
        doneButton.setText(R.string.proceed);
        doneButton.setEnabled(true);
        mobileNumberInput.setEnabled(false);
    }

    /**
     * Returns to the number entry step with an empty, editable number field. onResult takes this
     * path after a failed code request.
     */
    final void resetMobileEntry(){

        hideEntryViews();
        mobileNumberInput.setEnabled(true);
        mobileNumberInput.setText("");
        doneButton.setText(R.string.proceed);
        doneButton.setEnabled(true);
    }

    /**
     * Hides the verification code controls and resets the progress bar
     */
    private void hideEntryViews(){

        resetMobileNumberView.setVisibility(View.GONE);
        resendVerificationView.setVisibility(View.GONE);
        otpInstructionView.setVisibility(View.GONE);
        verifyCodeInput.setVisibility(View.GONE);
        verifyCodeInput.setError(null);

        // Resets the bar to 1, the same starting value onResult uses when a countdown begins.
        progressBar.setProgress(1);
    }

    /**
     * This method passes a URL request to server to receive OTP from server on the specified Mobile Number
     */
    final void requestVerificationCode(){

        String mobile = mobileNumberInput.getText().toString();

        // A number is accepted when its trimmed length is at least 10 characters, so "98765" is
        // refused and "9876543210" passes. Only the length is checked, and the untrimmed text is
        // what goes into the URL.
        if (StringChecks.isEmpty(mobile) || mobile.trim().length() < 10) {

            mobileNumberInput.setError("Please Enter a Valid Mobile Number");
            mobileNumberInput.requestFocus();
        }

        else {
            /*
            since a request is made to receive verification code
            we register receiver so that we catch upcoming SMS assuming same to be working
            */
            registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));

            // The receiver is registered before the connectivity check. In the offline branch it
            // therefore stays registered until cancelVerification runs.
            receiverRegistered = true;

            hideEntryViews();

            // When online, the screen shows an indeterminate progress bar, disables Done and locks
            // the number field until onResult reports back.
            if (connectivityChecker.isNetworkAvailable()) {

                requestTask = new GetRequestTask(1005, this);

                progressLayout.setVisibility(View.VISIBLE);

                progressBar.setIndeterminate(true);

                doneButton.setText(R.string.please_wait);
                doneButton.setEnabled(false);
                mobileNumberInput.setEnabled(false);

                // The number and email are concatenated into the query string as they are. The
                // email comes from the session and is trimmed.
                String url = AppConfig.sendSmsOtpUrl + "phone=" + mobile + "&email_id=" + userSession.getEmailId().trim();

                requestTask.execute(url);
            }

            else {

                Toast.makeText(this, R.string.NOINTERNET_CONNECTIVITY, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onResult(int requestCode, String jsonResponse) {

        // Each request carries its own code: 1005 sends the SMS and 1006 checks the code. Each
        // case reads its own JSON keys.
        switch (requestCode) {

            case 1005:

                if (jsonResponse != null) {

                    try {

                        JSONObject parent = new JSONObject(jsonResponse);
                        // The send reply uses the key "Status", while the verify reply below uses
                        // "status". A missing key throws JSONException, which the catch block
                        // handles.
                        String status = parent.getString("Status");
                        String message = parent.getString("msg");

                        // Success breaks out of the case early. The reset further down therefore
                        // runs only after a refusal, a malformed reply or no reply at all.
                        if (status.equals("1")) {

                            // The counters are reset and the bar is made determinate, so every
                            // code sent starts the countdown again from 1 percent.
                            progress = 0;
                            elapsedMs = 0;
                            progressBar.setIndeterminate(false);
                            progressBar.setProgress(1);

                            // Each pass advances progress by exactly one, posts it to the UI
                            // thread and sleeps for stepDelayMs. So 100 passes of 400 ms take
                            // about 40 seconds.
                            final Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    while (progress < 100) {
                                        int currentProgress = progress;

                                        // Counts elapsedMs upward until elapsedMs / stepDelayMs
                                        // equals the current percentage. From progress 0 this
                                        // stops at 1; from progress k it stops at k × 400, for
                                        // example 2000 when k is 5.
                                        while (elapsedMs <= progressDuration) {
                                            elapsedMs++;
                                            if (elapsedMs / stepDelayMs == currentProgress) {
                                                currentProgress += 1;
                                                break;
                                            }

                                        }

                                        progress = currentProgress;

                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressBar.setProgress(progress);

                                                // When the bar reaches 100, the code entry controls
                                                // appear and the SMS receiver is unregistered. From
                                                // then on the code has to be typed in.
                                                if (progress == 100) {
                                                    showOtpStep();
                                                    cancelVerification();
                                                }
                                            }
                                        });
                                        try {
                                            Thread.sleep(stepDelayMs);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });

                            thread.start();

                            if (progress == 100)
                                thread.stop();

                            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

                            break;
                        } else {

                            if (!StringChecks.isEmpty(message))
                                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(this, getString(R.string.UNACCEPTED_SERVER_RESPONSE), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException jsone) {

                        jsone.printStackTrace();
                        Toast.makeText(this, getString(R.string.UNACCEPTED_SERVER_RESPONSE), Toast.LENGTH_SHORT).show();
                    }

                } else
                    Toast.makeText(this, "No Server Response", Toast.LENGTH_SHORT).show();

                // Failure path: the progress bar is hidden, the number field is emptied and
                // unlocked, and the receiver registered by requestVerificationCode is removed.
                progressLayout.setVisibility(View.GONE);
                resetMobileEntry();
                cancelVerification();

                break;

            case 1006:

                try {

                    // A failed request gives no response, which is handled like a malformed one
                    if (jsonResponse == null)
                        throw new JSONException("No Server Response");
                    // A missing "msg" or "status" key also throws here and is reported as an
                    // unaccepted server response.
                    JSONObject parent = new JSONObject(jsonResponse);
                    String message = parent.getString("msg");
                    String status = parent.getString("status");

                    if (status.equalsIgnoreCase("1")) {
                        if (TextUtils.isEmpty(message)) {

                            Toast.makeText(getApplicationContext(), "Successfully updated",
                                    Toast.LENGTH_SHORT).show();
                        } else {

                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
                                    .show();
                        }

                        // On success the number is marked verified and saved as both mobile and
                        // phone before the screen closes.
                        userSession.setMobileVerified(true);
                        userSession.setUserMobile(mobileNumberInput.getText().toString().trim());
                        userSession.setUserPhone(userSession.getUserMobile());

                        /*
                        if there is request pending
                         */
                        String pendingSection = app.rechargeType;

                        // app.rechargeType is matched against fixed section labels. A match starts
                        // that screen; an empty or unmatched value only closes this one.
                        if(! StringChecks.isEmpty(pendingSection)){

                            switch(pendingSection){

                                case "My Account":

                                    Intent intent = new Intent(this, MyAccount.class);
                                    startActivity(intent);

                                    break;

                                case "Add Money":

                                    intent = new Intent(this, AddMoney.class);
                                    startActivity(intent);

                                    break;

                                case "Express Recharge":

                                    intent = new Intent(this, ExpressRechargeActivity.class);
                                    startActivity(intent);

                                    break;

                                case "make_payment":

                                    intent = new Intent(this, PaymentMode.class);
                                    startActivity(intent);

                                    break;

                                case "My Recharge History":

                                    intent = new Intent(this, TransactionHistory.class);
                                    startActivity(intent);

                                    break;

                                case "Settings":

                                    intent = new Intent(this, SettingsActivity.class);
                                    startActivity(intent);

                                    break;

                                case "Complaint":

                                    intent = new Intent(this, ComplaintsActivity.class);
                                    startActivity(intent);

                                    break;

                                case "Feedback":

                                    intent = new Intent(this, Feedback.class);
                                    startActivity(intent);

                                    break;

                                case "Follow Us":

                                    intent = new Intent(this, FollowUsActivity.class);
                                    startActivity(intent);
                            }

                        }

                        // finish runs for every success, whether or not a section was opened. The
                        // break then skips the showOtpStep call below.
                        finish();

                        break;
                    } else {

                        if (StringChecks.isEmpty(message))
                            Toast.makeText(this, "Invalid Verification Code", Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException jsone) {

                    jsone.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.UNACCEPTED_SERVER_RESPONSE, Toast.LENGTH_SHORT).show();
                }

                // After a rejected code or an unreadable reply, the code step is shown again with
                // an empty field and Done enabled, so the user can retry.
                showOtpStep();

                break;
        }
    }

    public final void verifyCode(String code) {
        /*
        Only proceed if the verification code field is hidden
        OR it holds a code of 4 characters
        */
        if ((verifyCodeInput.getVisibility() == View.VISIBLE) &&  (StringChecks.isEmpty(code) || code.length() != 4)) {
            // The length check applies only while the code field is visible. A typed code must be
            // exactly 4 characters, so "123" or "12345" is refused.
            verifyCodeInput.setError("Enter Valid Verification Code");
            verifyCodeInput.requestFocus();
        }

        else {

            try{

                // Hides the countdown bar only. The countdown thread keeps running and still calls
                // showOtpStep when it reaches 100.
                progressLayout.setVisibility(View.GONE);

                if (connectivityChecker.isNetworkAvailable()) {

                    doneButton.setText(R.string.please_wait);
                    doneButton.setEnabled(false);

                    // The code is trimmed before sending, which throws for a null code. The catch
                    // below then absorbs the exception and no request is sent.
                    String url = AppConfig.verifyMobUrl + "email=" + userSession.getEmailId().trim() + "&phone="
                            + mobileNumberInput.getText().toString().trim() + "&code="
                            + code.trim();

                    (new GetRequestTask(1006, this)).execute(url);
                } else {

                    Toast.makeText(this, R.string.NOINTERNET_CONNECTIVITY, Toast.LENGTH_SHORT).show();
                }
            }

            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unregisters Receiver if not unregistered and cancels pending request(if not cancelled for some reason)
     */
    public final void cancelVerification(){

        try{

            // The flag guards the call because unregisterReceiver throws IllegalArgumentException
            // for a receiver that is not registered.
            if(receiverRegistered) {
                unregisterReceiver(smsReceiver);
                receiverRegistered = false;
            }

            // The task is cancelled even if it has already finished, and the reference is kept
            // afterwards.
            if(requestTask != null){
                requestTask.cancel(true);
            }
        }

        catch(Exception e){
            e.printStackTrace();
        }
    }

    public void backLayOut(View v) {


        // The header back action works only while the user is changing an existing number;
        // otherwise it does nothing.
        if(GlobalApplication.getInstance().changingMobile) {
            finish();
          cancelVerification();
        }
    }

    public void pridenoLogoClick(View view) {
    }

    @Override
    public void onBackPressed() {

        // Both branches clear changingMobile. While a number is being changed, one press closes
        // the screen; otherwise the first press only shows a warning and the next press closes it.
        if (GlobalApplication.getInstance().changingMobile) {
            GlobalApplication.getInstance().changingMobile = false;
        } else {
            GlobalApplication.getInstance().changingMobile = false;
            if (!exitPrompted) {
                Toast.makeText(this, "Please verify to proceed \n or press again to exit", Toast.LENGTH_LONG).show();
                exitPrompted = true;
                return;
            } else {
                exitPrompted = false;
            }
        }
        finish();
        cancelVerification();
    }
}
