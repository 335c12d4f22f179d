/*
 * Shows a quick recharge summary built from the recharge fields in GlobalApplication: number,
 * operator and circle, amount, any surcharge, and the total. The screen is recognized by
 * substrings of the activity's full class name. That choice sets the button text and decides
 * whether a surcharge is added, using the type and amount read from GlobalApplication. The pay
 * button opens the balance check through RechargeDialogs when an email is stored, and
 * LoginActivity otherwise. All setup runs inside one try block, so any exception before show() is
 * printed and leaves the dialog unshown.
 */
package model;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.prideno.app.LoginActivity;
import com.prideno.app.R;
import com.network.request.NetworkChecker;

/**
 * Shows the quick recharge summary. For bill-type activities it adds a surcharge and writes the
 * total back to app.payableAmount.
 */
public final class QuickRechargeDialog {

    Activity activity;
    /**
     * Static, so the pay button handler dismisses the dialog of the most recently constructed
     * instance.
     */
    static Dialog dialog;
    GlobalApplication app = GlobalApplication.getInstance();
    Typeface font;
    PreferenceStore userSession;

    /**
     * Stays 0 unless the activity is one of the four surcharge screens, so on other screens the
     * total equals the amount.
     */
    float surchargeAmount;

    public QuickRechargeDialog(Activity activity) {
        this.activity = activity;
        font = Typeface.createFromAsset(activity.getAssets(),
                "fonts/hero.otf");
        dialog = new Dialog(activity);
        userSession = new PreferenceStore(activity);

        try {
            // requestFeature must come before setContentView, or Android throws.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.quick_dialog);
            String strAmount = app.rechargeAmount;
            String strMobileNumber = app.rechargeNumber;
            String Circle = app.circle;
            String Operator = app.operatorName;
            String payableAmount = app.payableAmount;

            final TextView txtPromoAmount = (TextView) dialog
                    .findViewById(R.id.promoTxtAmount1);
            txtPromoAmount.setTypeface(font);
            final TextView txtDiscount = (TextView) dialog
                    .findViewById(R.id.promoTxtDiscount1);
            txtDiscount.setTypeface(font);
            final TextView txtTotalAmount = (TextView) dialog
                    .findViewById(R.id.promoTxttotamount1);
            txtTotalAmount.setTypeface(font);
            final TextView txtQuick = (TextView) dialog
                    .findViewById(R.id.promoQuick1);
            txtQuick.setTypeface(font);
            txtQuick.setText("Quick Recharge");
            final TextView txtMobileNo = (TextView) dialog
                    .findViewById(R.id.promoMobileNo1);
            txtMobileNo.setTypeface(font);
            final TextView txtOperCircle = (TextView) dialog
                    .findViewById(R.id.promoOperCircle1);
            txtOperCircle.setTypeface(font);
            final TextView txtAmount = (TextView) dialog
                    .findViewById(R.id.promoAmount1);
            txtAmount.setTypeface(font);
            final TextView txtDiscountValue = (TextView) dialog
                    .findViewById(R.id.promoDiscount1);
            txtDiscountValue.setTypeface(font);
            final TextView txtTotalPaid = (TextView) dialog
                    .findViewById(R.id.promoTotalAmountPaid1);
            txtTotalPaid.setTypeface(font);
            final Button payButton = (Button) dialog
                    .findViewById(R.id.promoBtnRecg1);
            payButton.setTypeface(font);

            // Matches the full class name with contains, unlike PromoRechargeDialog's simple-name
            // match, so any class whose name includes one of these strings gets the same button
            // text.
            String classStr = activity.getClass().getName().toString();

            if (classStr.contains("GasActivity")
                    || classStr.contains("ElectricityActivity")
                    || classStr.contains("LandlineActivity")
                    || classStr.contains("PostpaidActivity")) {
                payButton.setText("Pay Bill");
            } else if (classStr.contains("InsuranceActivity")) {
                payButton.setText("Pay Policy");
            } else {
                payButton.setText("Recharge Now");
            }

            payButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NetworkChecker networkChecker = new NetworkChecker(
                            activity);
                    if (networkChecker.isConnected()) {

                        // Disabling the button blocks a second tap while the next step opens.
                        payButton.setEnabled(false);
                        // A non-empty stored email counts as signed in; otherwise LoginActivity
                        // opens. The dialog is dismissed in both cases, but it stays open when
                        // there is no connection.
                        if (userSession.getEmailId() != null
                                && userSession.getEmailId().length() > 0) {
                            // Unlike the promo dialog, no mode is passed to RechargeDialogs here.
                            RechargeDialogs pageOpener = new RechargeDialogs(activity,
                                    "CheckBalance");
                        } else {
                            Intent intent = new Intent(activity,
                                    LoginActivity.class);
                            activity.startActivity(intent);
                        }

                        dialog.dismiss();

                    } else {
                        Toast.makeText(activity, R.string.NOINTERNET_CONNECTIVITY, Toast.LENGTH_SHORT)
                                .show();
                    }

                }
            });
            System.out.println(activity.getClass().getName());
            // The surcharge applies to the insurance, landline, gas and electricity screens.
            // PostpaidActivity gets "Pay Bill" above but falls to the else branch, with no
            // surcharge.
            if (activity.getClass().getName().contains("InsuranceActivity")
                    || activity.getClass().getName()
                    .contains("LandlineActivity")
                    || activity.getClass().getName()
                    .contains("GasActivity")
                    || activity.getClass().getName().contains("ElectricityActivity")) {

                // Reveals the surcharge row when the layout has it GONE; any other visibility
                // state is left unchanged.
                if (dialog.findViewById(R.id.surcharge).getVisibility() == View.GONE) {
                    dialog.findViewById(R.id.surcharge).setVisibility(View.VISIBLE);
                }

                System.out.println("Entered");
                String key = GlobalApplication.getSurchargeType();
                // "1" means the surcharge is a percentage of the amount
                if (key.equalsIgnoreCase("1")) {

                    // Percentage example: an amount of 200.00 and a surcharge value of 1.5 give
                    // 200.00 * 1.5 / 100 = 3.00.
                    float percentAmount = GlobalApplication
                            .roundToTwoDecimals(app.rechargeAmount);
                    float percentValue = GlobalApplication
                            .roundToTwoDecimals(GlobalApplication.getSurchargeAmount());
                    surchargeAmount = (percentAmount * percentValue) / 100;

                    txtDiscountValue.setText(String.format(
                            "%.2f",
                            surchargeAmount));

                } else {

                    // Any other type is a flat fee: the configured amount is used as is, so 5 is
                    // added and shown as 5.00.
                    this.surchargeAmount = GlobalApplication
                            .roundToTwoDecimals(GlobalApplication
                                    .getSurchargeAmount());

                    txtDiscountValue.setText(String.format(
                            "%.2f",
                            surchargeAmount));

                }

                // The pay-now layout is shown only on surcharge screens and hidden on every other
                // screen.
                dialog.findViewById(R.id.quickDialogPaynowLayout).setVisibility(View.VISIBLE);

            } else {
                // Non-surcharge screens show "0.00" in the discount field, and surchargeAmount
                // keeps its default of 0.
                txtDiscountValue.setText("0.00");
                dialog.findViewById(R.id.quickDialogPaynowLayout).setVisibility(View.GONE);
            }

            txtMobileNo.setText(strMobileNumber);
            txtOperCircle.setText(Operator + " "
                    + Circle);
            txtAmount.setText(String.format("%.2f",
                    GlobalApplication.roundToTwoDecimals(strAmount)));
            // The displayed total is the rounded amount plus surchargeAmount, computed the same
            // way as the value stored below.
            txtTotalPaid.setText(String.format("%.2f",
                    (GlobalApplication.roundToTwoDecimals(strAmount) + surchargeAmount)));

            // The total is written back to app.payableAmount, where PromoRechargeDialog reads it as the
            // total payable. For example, 200.00 + 3.00 is stored as "203.00".
            app.payableAmount = String.format("%.2f",
                    (GlobalApplication.roundToTwoDecimals(strAmount) + surchargeAmount));
            System.out.println(app.rechargeAmount + "   " + app.payableAmount);

            // show() is the last step, so the dialog appears only after every field has been
            // filled.
            dialog.show();
        } catch (Exception e) {

            e.printStackTrace();
        }

    }
}
