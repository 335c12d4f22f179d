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
import android.view.View;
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

/**
 * Builds the recharge result dialog from the extras bundle and the shared GlobalApplication
 * fields. It is shown at once unless "showAdSense" is "2". In that case it waits up to 8 seconds
 * for a banner ad.
 */
public final class RechargeResultDialog {
    GlobalApplication app;
    Activity activity;
    boolean adLoaded;
    AdView adView;
    /**
     * Static, so each new instance replaces the dialog that the listeners and the timer below act
     * on.
     */
    static Dialog dialog;
    Bundle extras;
    String dateTime;
    String date;
    String time;
    PreferenceStore prefs;
    ProgressDialog progressDialog;
    Typeface typeface;

    protected RechargeResultDialog(Activity activity1, Bundle bundle) {
        app = GlobalApplication.getInstance();
        adLoaded = false;
        activity = activity1;
        extras = bundle;
        prefs = new PreferenceStore(activity1);
        typeface = Typeface.createFromAsset(activity1.getAssets(), "fonts/gothic.ttf");
        // The premium flag is reset to false every time this dialog is built.
        app.isPremium = false;
        dialog = new Dialog(activity);
        // Window.FEATURE_NO_TITLE must be requested before setContentView, or the platform throws.
        dialog.getWindow().requestFeature(1);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setGravity(17);
        dialog.setContentView(R.layout.rechareged_details_dialog);
        dialog.setCanceledOnTouchOutside(false);
        adView = (AdView) dialog.findViewById(R.id.adView);
        dialog.findViewById(R.id.prideno_heading_layout).setVisibility(8);
        dialog.findViewById(R.id.recharge_heading_layout).setVisibility(0);
        dialog.findViewById(R.id.recharge_bottom_layout).setVisibility(0);
        String s = extras.getString("operator_refID");
        String s1 = extras.getString("recharge_status");
        String s2 = app.branchName;
        String s3 = app.accountNumber;
        TextView textview = (TextView) dialog.findViewById(R.id.recharge_dialog_feedBack);
        String s4 = "";
        // Status codes: "0" is success, "1" is failure and "2" is submitted. A null, empty or
        // other status leaves s4 empty, and only "0" makes the feedback link visible.
        if (s1 != null && s1.length() != 0)
            if (s1.equalsIgnoreCase("0")) {
                textview.setVisibility(0);
                s4 = "Successfully done";
            } else {
                s4 = "";
                if (s1.equalsIgnoreCase("1"))
                    s4 = "Failed. Please try again";
                else
                if (s1.equalsIgnoreCase("2"))
                    s4 = " successfully submitted";
            }
        Calendar calendar = Calendar.getInstance();
        int i = calendar.get(10);
        int j = calendar.get(12);
        String.valueOf(i);
        String.valueOf(j);
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar2 = Calendar.getInstance();
        System.out.println(simpledateformat.format(calendar2.getTime()));
        // The current time is formatted and then parsed back to split it into dd-MM-yyyy and
        // 24-hour HH:mm:ss. If parsing failed, date and time would stay null and print as "null".
        dateTime = simpledateformat.format(calendar2.getTime());
        SimpleDateFormat simpledateformat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat simpledateformat3 = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat simpledateformat4 = new SimpleDateFormat("HH:mm:ss");
        try {
            date = simpledateformat3.format(simpledateformat2.parse(dateTime));
            time = simpledateformat4.format(simpledateformat2.parse(dateTime));
        } catch (ParseException parseexception) {
            parseexception.printStackTrace();
        }

        String s5;
        if (s1 != null) {
            TextView textview1 = (TextView) dialog.findViewById(R.id.recharge_result);
            if (s1.equals("1")) {
                // The failure text uses app.bankName, app.branchName and app.accountNumber, so
                // those must be set before this dialog is built.
                s5 = (new StringBuilder("Your Recharge with Rs.")).append(app.bankName).append(" for ").append(s2).append(" ").append(s3).append(" on ").append(date).append(" @ ").append(time).append(" is ").append(s4).toString();
                textview1.setText(R.string.recharge_failed);
                textview1.setTextColor(activity.getResources().getColor(R.color.red_text));
                ((ImageView) dialog.findViewById(R.id.recharge_result_sign)).setImageResource(R.mipmap.ic_recharge_failed);
            } else
            if (s1.equals("0")) {
                // The operator reference is upper-cased and shown only when the extras carry one.
                if (s != null)
                    s5 = (new StringBuilder("Your Recharge on ")).append(s2).append(" is ").append(s4).append(" and Ope Ref ID  ").append(s.toUpperCase()).toString();
                else
                    s5 = (new StringBuilder("Your Recharge on ")).append(s2).append(" is ").append(s4).toString();
            } else
            if (s1.equals("2")) {
                s5 = (new StringBuilder("Your Recharge on ")).append(s2).append(" is ").append(s4).append(". Ope Ref ID is auto updated in few seconds").toString();
                textview1.setText(R.string.recharge_submitted);
            } else {
                s5 = "";
            }
        } else {
            s5 = "";
        }
        String s6;
        LinearLayout linearlayout;
        // The balance is always printed with two decimals, so 12.5 shows as "12.50". %.2f uses the
        // default locale, so the separator may be a comma.
        s6 = (new StringBuilder("Your wallet balance is ")).append(String.format("%.2f", new Object[]{
            Float.valueOf(GlobalApplication.roundToTwoDecimals(app.customerEmail))
        })).toString();
        ((TextView) dialog.findViewById(R.id.rechareged_body)).setText(s5);
        ((TextView) dialog.findViewById(R.id.rechareged_body_wallet)).setText(s6);
        linearlayout = (LinearLayout) dialog.findViewById(R.id.recharge_close);
        // Feedback tap: clears the per-recharge fields and dismisses. With isSubscribed it brings
        // MainActivity back with FLAG_ACTIVITY_CLEAR_TOP, clears the flag and opens Feedback on
        // top. Otherwise it opens Feedback and finishes this activity.
        textview.setOnClickListener(new android.view.View.OnClickListener() {
            public final void onClick(View view) {
                app.bankName = null;
                app.dateOfBirth = null;
                app.panNumber = "";
                dialog.dismiss();
                if (app.isSubscribed) {
                    activity.startActivity((new Intent(activity, MainActivity.class)).addFlags(0x4000000));
                    app.isSubscribed = false;
                    activity.startActivity((new Intent(activity, Feedback.class)).putExtra("after_recharge", true));
                } else {
                    activity.startActivity((new Intent(activity, Feedback.class)).putExtra("after_recharge", true));
                    activity.finish();
                    return;
                }
            }
        });
        // Close tap: same cleanup as feedback, but no Feedback screen is opened.
        linearlayout.setOnClickListener(new android.view.View.OnClickListener() {
            public final void onClick(View view) {
                app.bankName = null;
                app.dateOfBirth = null;
                app.panNumber = "";
                dialog.dismiss();
                if (app.isSubscribed) {
                    activity.startActivity((new Intent(activity, MainActivity.class)).addFlags(0x4000000));
                    app.isSubscribed = false;
                } else {
                    activity.finish();
                    return;
                }
            }
        });
        // Runs on every dismissal, whichever button caused it, and shows a long toast until the
        // mobile number is verified.
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            public final void onDismiss(DialogInterface dialoginterface) {
                if (!prefs.isMobileVerified())
                    Toast.makeText(activity, R.string.verify_mobile_text, 1).show();
            }

        });
        String s7 = extras.getString("showAdSense");
        // A missing value or any value other than "2" skips the ad wait entirely.
        if (s7 == null || !s7.equals("2")) {
            dialog.show();
        } else {
            progressDialog = ProgressDialog.show(activity, "", "Please wait...");
            try {
                if (dialog != null) {
                    // An 8-second timeout that ticks every second. If it finishes first, the
                    // dialog is shown with the ad area hidden unless an ad has loaded.
                    CountDownTimer countdowntimer = new CountDownTimer(8000L, 1000L) {
                        public final void onFinish() {
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();
                            if (!adLoaded)
                                dialog.findViewById(R.id.adlayout).setVisibility(8);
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
                                        dialog.findViewById(R.id.adlayout).setVisibility(0);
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
                            AdRequest requestpobj = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID").build();
                            adView.loadAd(requestpobj);
                            adView.setAdListener(new AdListener() {

                                @Override
                                public final void onAdLoaded()
                                {
                                    super.onAdLoaded();
                                    adView.setVisibility(0);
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
