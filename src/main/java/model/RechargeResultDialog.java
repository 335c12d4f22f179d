/*
 * Builds and shows a recharge result dialog entirely in the constructor. It reads the status and
 * operator reference from the Bundle, and the number, operator, amount and wallet balance from the
 * GlobalApplication singleton. It fills in a message chosen by status code and wires close and
 * feedback controls that clear the app's pending recharge fields and navigate away. On dismissal
 * it shows a toast while the mobile number is unverified. The dialog is shown at once, or, when
 * the Bundle asks for an ad, held behind a progress dialog while a CountDownTimer polls the
 * adLoaded flag set by the ad listener.
 */
package model;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.prideno.app.Feedback;
import com.prideno.app.MainActivity;
import com.prideno.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class RechargeResultDialog {
    GlobalApplication app;
    Activity activity;
    /**
     * Set true only by the ad listener; the timer reads it on each tick and at finish.
     */
    boolean adLoaded;
    AdView adView;
    /**
     * Static, so each construction replaces it, and every callback below reads this shared field
     * when it runs.
     */
    static Dialog dialog;
    Bundle extras;
    String dateTime;
    String date;
    String time;
    PreferenceStore prefs;
    ProgressDialog progressDialog;
    Typeface typeface;

    protected RechargeResultDialog(Activity activity, Bundle extras) {
        app = GlobalApplication.getInstance();
        adLoaded = false;
        this.activity = activity;
        this.extras = extras;
        prefs = new PreferenceStore(activity);
        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/gothic.ttf");
        app.isPremium = false;
        dialog = new Dialog(activity);
        // FEATURE_NO_TITLE must be requested before setContentView, or the platform throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.rechareged_details_dialog);
        // Taps outside don't close it, but the back key still can, since the dialog stays
        // cancelable.
        dialog.setCanceledOnTouchOutside(false);
        adView = (AdView) dialog.findViewById(R.id.adView);
        // The layout holds two heading variants, and only the recharge heading and bottom section
        // are shown here.
        dialog.findViewById(R.id.prideno_heading_layout).setVisibility(View.GONE);
        dialog.findViewById(R.id.recharge_heading_layout).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.recharge_bottom_layout).setVisibility(View.VISIBLE);
        // Status and operator reference come from the Bundle, while number, operator and amount
        // come from the app singleton, so both sources must describe the same recharge.
        String operatorRefId = extras.getString("operator_refID");
        String rechargeStatus = extras.getString("recharge_status");
        String rechargeNumber = app.rechargeNumber;
        String operatorName = app.operatorName;
        TextView feedbackLink = (TextView) dialog.findViewById(R.id.recharge_dialog_feedBack);
        String statusText = "";
        // Status codes: "0" is success, "1" is failure and "2" is submitted. A null, empty or
        // other status leaves statusText empty, and only "0" makes the feedback link visible.
        if (rechargeStatus != null && rechargeStatus.length() != 0)
            if (rechargeStatus.equalsIgnoreCase("0")) {
                feedbackLink.setVisibility(View.VISIBLE);
                statusText = "Successfully done";
            } else {
                statusText = "";
                if (rechargeStatus.equalsIgnoreCase("1"))
                    statusText = "Failed. Please try again";
                else
                if (rechargeStatus.equalsIgnoreCase("2"))
                    statusText = " successfully submitted";
            }
        // The current time is formatted and parsed back with the same pattern only to split it
        // into a dd-MM-yyyy date and an HH:mm:ss time for the failure message.
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        System.out.println(dateTimeFormat.format(calendar.getTime()));
        dateTime = dateTimeFormat.format(calendar.getTime());
        SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        try {
            date = dateFormat.format(parseFormat.parse(dateTime));
            time = timeFormat.format(parseFormat.parse(dateTime));
        } catch (ParseException parseexception) {
            parseexception.printStackTrace();
        }

        String resultText;
        // Only status "1" changes the title text, colour and icon. "0" keeps the layout's
        // defaults, "2" changes only the title text, and any other value leaves the body empty.
        if (rechargeStatus != null) {
            TextView resultTitle = (TextView) dialog.findViewById(R.id.recharge_result);
            if (rechargeStatus.equals("1")) {
                // The failure text uses app.rechargeAmount, app.rechargeNumber and
                // app.operatorName, so those must be set before this dialog is built.
                resultText = (new StringBuilder("Your Recharge with Rs.")).append(app.rechargeAmount).append(" for ").append(rechargeNumber).append(" ").append(operatorName).append(" on ").append(date).append(" @ ").append(time).append(" is ").append(statusText).toString();
                resultTitle.setText(R.string.recharge_failed);
                resultTitle.setTextColor(activity.getResources().getColor(R.color.red_text));
                ((ImageView) dialog.findViewById(R.id.recharge_result_sign)).setImageResource(R.mipmap.ic_recharge_failed);
            } else
            if (rechargeStatus.equals("0")) {
                // With reference "ab12" the body reads "Your Recharge on <number> is Successfully
                // done and Ope Ref ID  AB12"; without a reference it stops after "done".
                if (operatorRefId != null)
                    resultText = (new StringBuilder("Your Recharge on ")).append(rechargeNumber).append(" is ").append(statusText).append(" and Ope Ref ID  ").append(operatorRefId.toUpperCase()).toString();
                else
                    resultText = (new StringBuilder("Your Recharge on ")).append(rechargeNumber).append(" is ").append(statusText).toString();
            } else
            if (rechargeStatus.equals("2")) {
                resultText = (new StringBuilder("Your Recharge on ")).append(rechargeNumber).append(" is ").append(statusText).append(". Ope Ref ID is auto updated in few seconds").toString();
                resultTitle.setText(R.string.recharge_submitted);
            } else {
                resultText = "";
            }
        } else {
            resultText = "";
        }
        String balanceText;
        LinearLayout closeButton;
        // String.format uses the default locale, so the decimal separator follows the device, and
        // exactly two fraction digits are printed.
        balanceText = (new StringBuilder("Your wallet balance is ")).append(String.format("%.2f",
            GlobalApplication.roundToTwoDecimals(app.walletBalance))).toString();
        ((TextView) dialog.findViewById(R.id.rechareged_body)).setText(resultText);
        ((TextView) dialog.findViewById(R.id.rechareged_body_wallet)).setText(balanceText);
        closeButton = (LinearLayout) dialog.findViewById(R.id.recharge_close);
        // Clears the pending amount, type and bill account so the next recharge starts empty. With
        // isSubscribed set, MainActivity is brought to the top with CLEAR_TOP and the flag is
        // cleared before Feedback opens; otherwise Feedback opens and this activity finishes.
        feedbackLink.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                app.rechargeAmount = null;
                app.rechargeType = null;
                app.billAccountNumber = "";
                // Dismissing fires the dismiss listener below, so the verify-mobile toast can show
                // on this path too.
                dialog.dismiss();
                if (app.isSubscribed) {
                    activity.startActivity((new Intent(activity, MainActivity.class)).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    app.isSubscribed = false;
                    activity.startActivity((new Intent(activity, Feedback.class)).putExtra("after_recharge", true));
                } else {
                    activity.startActivity((new Intent(activity, Feedback.class)).putExtra("after_recharge", true));
                    activity.finish();
                    return;
                }
            }
        });
        // Same reset and navigation as the feedback link, except that no Feedback screen opens.
        closeButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                app.rechargeAmount = null;
                app.rechargeType = null;
                app.billAccountNumber = "";
                dialog.dismiss();
                if (app.isSubscribed) {
                    activity.startActivity((new Intent(activity, MainActivity.class)).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    app.isSubscribed = false;
                } else {
                    activity.finish();
                    return;
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public final void onDismiss(DialogInterface dialoginterface) {
                // isMobileVerified rereads storage, so a verification saved while the dialog was
                // open is seen here.
                if (!prefs.isMobileVerified())
                    Toast.makeText(activity, R.string.verify_mobile_text, Toast.LENGTH_LONG).show();
            }

        });
        String showAdSense = extras.getString("showAdSense");
        // Only the value "2" takes the ad path; null or any other value shows the dialog at once.
        if (showAdSense == null || !showAdSense.equals("2")) {
            dialog.show();
        } else {
            // The progress dialog covers the wait and is dismissed by whichever callback finally
            // shows the result dialog.
            progressDialog = ProgressDialog.show(activity, "", "Please wait...");
            try {
                if (dialog != null) {
                    // Eight seconds with one-second ticks. If the ad loads at 3.5 s, the tick near
                    // 4 s cancels the timer and the dialog shows with the ad about 2 s later. If
                    // it never loads, onFinish at 8 s shows the dialog without it.
                    CountDownTimer countdowntimer = new CountDownTimer(8000L, 1000L) {
                        public final void onFinish() {
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();
                            // Without a loaded ad, the ad area is hidden before the dialog shows.
                            if (!adLoaded)
                                dialog.findViewById(R.id.adlayout).setVisibility(View.GONE);
                            dialog.show();
                        }

                        public final void onTick(long l) {
                            // Once adLoaded is true, the tick stops the timer, so no later tick
                            // or onFinish shows the dialog again, and schedules a show 2 seconds
                            // later.
                            if (adLoaded) {
                                cancel();
                                (new Handler()).postDelayed(new Runnable() {

                                    public final void run() {
                                        if (progressDialog.isShowing())
                                            progressDialog.dismiss();
                                        dialog.show();
                                        dialog.findViewById(R.id.adlayout).setVisibility(View.VISIBLE);
                                    }

                                }, 2000L);
                            }
                        }

                    };
                    countdowntimer.start();
                    // The ad listener's onAdLoaded() makes the ad view visible and sets adLoaded,
                    // which the timer checks on each tick.
                    activity.runOnUiThread(new Runnable() {

                        public final void run() {
                            AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID").build();
                            adView.loadAd(adRequest);
                            adView.setAdListener(new AdListener() {

                                @Override
                                public final void onAdLoaded()
                                {
                                    super.onAdLoaded();
                                    adView.setVisibility(View.VISIBLE);
                                    adLoaded = true;
                                }

                                @Override
                                public final void b()
                                {
                                    super.b();
                                }

                            }
                            );
                        }


                    });
                    return;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

}
