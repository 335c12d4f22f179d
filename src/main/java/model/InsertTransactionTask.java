/*
 * Posts one recharge or bill payment to the server and turns the JSON reply into app state and
 * on-screen feedback. The constructor stamps a fresh order id into the shared GlobalApplication.
 * onPreExecute shows a progress dialog, and doInBackground posts the pending recharge fields from
 * that shared object plus the user's email from PreferenceStore. onPostExecute parses the reply,
 * updates the stored wallet balance, shows a result dialog or a toast, dismisses the progress
 * dialog and records the outcome in the last-recharge fields. Inputs and outputs travel through
 * shared app fields, so they must be set before execute and are overwritten by the next task.
 */
package model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.network.request.HttpHelper;
import com.prideno.app.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Background task that posts a recharge / utility-payment request to the
 * server and records the server response in the application state in the
 * post-execute callback.
 */
public final class InsertTransactionTask extends AsyncTask {

    /**
     * Shared application state: doInBackground reads the request from it, and onPostExecute writes
     * the balance and last-recharge outcome back to it.
     */
    GlobalApplication app;

    /**
     * Endpoint that receives the form post in doInBackground.
     */
    String requestUrl;

    Activity activity;

    /**
     * Value forwarded to the result dialog as "showAdSense"
     */
    private String adSenseFlag;

    float amount;

    /**
     * Preference store providing the user's e-mail and wallet balance
     */
    PreferenceStore walletManager;

    /**
     * ProgressDialog instance
     */
    ProgressDialog progressDialog;

    private final String logTag = "InsertTransactionServic";

    /**
     * The order ID is generated at construction, so every new task overwrites the shared
     * app.orderId before it is sent.
     */
    public InsertTransactionTask(Activity activity, String requestUrl,
            float amount, String showAdSense) {
        this.app = GlobalApplication.getInstance();
        this.requestUrl = requestUrl;
        this.activity = activity;
        this.amount = amount;
        this.adSenseFlag = showAdSense;
        walletManager = new PreferenceStore(this.activity);
        generateOrderId();

    }

    private void generateOrderId() {
        /*
         * Generate a random order id using the current calendar details along
         * with a random counter
         */

        Random rand = new Random();
        // nextInt(max - min) returns 0 to Integer.MAX_VALUE - 1, which becomes the random tail of
        // the id.
        int max = Integer.MAX_VALUE;
        int min = 0;
        int rndCount = rand.nextInt(max - min);

        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentSecond = calendar.get(Calendar.SECOND);

        // The parts are joined with no separator. For example, month 11, second 5 and random 42
        // give "11", then the four-digit year, then "5", then "42".
        String orderId = Integer.toString(currentMonth)
                + Integer.toString(currentYear) + Integer.toString(currentSecond)
                + String.valueOf(rndCount);
        app.orderId = orderId;
    }

    /**
     * Copies the request just sent into the last-recharge fields and maps the code to a word: "0"
     * becomes SUCCESS, "1" becomes FAILURE and "2" becomes PENDING. Any other string, such as a
     * combined code and message or an exception message, is stored as given.
     */
    private void applyTransactionStatus(String status) {
        app.clearCachedValues();
        app.lastRechargeNumber = app.rechargeNumber;
        app.lastOperatorName = app.operatorName;
        app.lastRechargeAmount = app.rechargeAmount;
        app.lastRechargeType = app.rechargeType;
        app.lastCircle = app.circle;

        switch (status) {
            case "0":
                app.lastRechargeStatus = "SUCCESS";
                break;
            case "1":
                app.lastRechargeStatus = "FAILURE";
                break;
            case "2":
                app.lastRechargeStatus = "PENDING";
                break;

            default:
                app.lastRechargeStatus = status;
                break;
        }

        // This is the time the outcome was recorded, not the time the request was sent.
        app.lastRechargeTime = Calendar.getInstance();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
     */
    @Override
    protected final Object doInBackground(Object... params) {
        // Stays null when building the pairs or the post throws, and that null is what
        // onPostExecute receives.
        String output = null;

        try {
            // Every value comes from the shared app fields, the order id set in the constructor
            // and the email from PreferenceStore. The params argument is ignored.
            List<org.apache.http.NameValuePair> nameValuePairs = new ArrayList<org.apache.http.NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("phone",
                    app.rechargeNumber));
            nameValuePairs.add(new BasicNameValuePair("operator_name",
                    app.operatorName));
            nameValuePairs
                    .add(new BasicNameValuePair("op_state", app.circle));
            nameValuePairs.add(new BasicNameValuePair("amount",
                    app.rechargeAmount));
            nameValuePairs.add(new BasicNameValuePair("operator_type",
                    app.rechargeType));
            nameValuePairs.add(new BasicNameValuePair(
                    "user_transaction_id",
                    app.orderId));
            nameValuePairs.add(new BasicNameValuePair("debit",
                    app.payableAmount));

            nameValuePairs.add(new BasicNameValuePair("dobInsurance",
                    app.insuranceDate));
            nameValuePairs.add(new BasicNameValuePair("account", app.billAccountNumber));
            nameValuePairs.add(new BasicNameValuePair("apiUsed", app.apiName));
            nameValuePairs.add(new BasicNameValuePair("isQuick", Integer.toString(app.quickFlag)));
            nameValuePairs.add(new BasicNameValuePair("email", walletManager.getEmailId()));
            nameValuePairs.add(new BasicNameValuePair("rechargeBy", "Android"));
            nameValuePairs.add(new BasicNameValuePair("appVer", app.appVersion));

            output = HttpHelper.httpPost(requestUrl, nameValuePairs);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return output;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);

        app.clearCachedValues();

        String statusCode = null;
        String statusMessage = null;

        try {
            // A null result, or a body that is not a JSON object, makes this throw; the catch
            // below then reports an unaccepted server response.
            final JSONObject response = new JSONObject((String) result);

            statusCode = response.getString("status");
            statusMessage = response.getString("msg");

            // A top-level "1" selects the result-dialog path. The recharge's own outcome is the
            // separate api_status code, which applyTransactionStatus maps to a word.
            if (statusCode.equalsIgnoreCase("1")) {

                String apiStatus = response.getString("api_status");
                Bundle bundle = new Bundle();
                bundle.putString("recharge_status", apiStatus);
                bundle.putString("operator_refID",
                        response.getString("operator_id"));
                bundle.putString("showAdSense", adSenseFlag);

                // The new balance is written both to the shared app field and to PreferenceStore.
                app.walletBalance = response
                        .getString("newBalance");
                walletManager.setWallet(app.walletBalance);

                new RechargeResultDialog(activity, bundle);

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                applyTransactionStatus(apiStatus);
            } else {
                Toast.makeText(activity, statusMessage, Toast.LENGTH_LONG)
                        .show();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // getString throws when the reply has no addMoney key, which sends control to the
                // catch block.
                String addMoney = response.getString("addMoney");
                if (addMoney.equalsIgnoreCase("yes")) {
                    app.walletBalance = response
                            .getString("newBalance");
                    walletManager.setWallet(app.walletBalance);
                    // Reached only when the server sets addMoney to "yes"; the reply then also
                    // carries newBalance, which is stored first.
                    new RechargeDialogs(activity, "CheckBalance");
                }

                // For example, status "0" with msg "Invalid amount" is recorded as "0 Invalid
                // amount". That matches no case, so it is stored verbatim.
                applyTransactionStatus(statusCode + " " + statusMessage);
                cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // String.valueOf turns a null exception message into the text "null", because a switch
            // on a null String would throw.
            applyTransactionStatus(String.valueOf(e.getMessage()));
            Toast.makeText(activity, R.string.UNACCEPTED_SERVER_RESPONSE,
                    Toast.LENGTH_LONG).show();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            cancel(true);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Shown on the UI thread before the post starts; each branch of onPostExecute dismisses
        // it.
        progressDialog = ProgressDialog.show(activity, "", "Please wait...");
    }
}
