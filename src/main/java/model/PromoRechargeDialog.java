/*
 * Shows a promo recharge dialog that opens on an animated GIF loader and later reveals the
 * recharge details with the discount from the server. The constructor builds the view and wires
 * the recharge button, then acts on mode. Mode "3" hides the ad area, "0" to "2" show a cached
 * local ad image, and "1" and "2" also request a Google Mobile Ads banner. The details appear only
 * after handleServerResponse gets status "1". That call fills them from GlobalApplication's
 * recharge fields and starts a countdown; its end, or an earlier loaded banner, swaps the loader
 * for the details.
 */
package model;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.felipecsl.gifimageview.library.GifImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.prideno.app.LoginActivity;
import com.prideno.app.R;
import com.network.request.NetworkChecker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class PromoRechargeDialog {

    Activity activity;
    /**
     * Static, so every instance, the static dismiss() and the button handler all act on the dialog
     * of the most recently constructed instance.
     */
    static Dialog dialog;
    /**
     * Shared application singleton; handleServerResponse reads its rechargeAmount, rechargeNumber,
     * circle, operatorName and payableAmount.
     */
    GlobalApplication app = GlobalApplication.getInstance();
    Typeface heroFont, rageFont;
    private TextView txtPromoAmount, txtDiscount, txtTotalAmount, txtQuick, txtMobileNo, txtOperCircle, txtAmount,
            txtDiscountValue, txtTotalPaid, txtDiscountOffer;
    Button rechargeButton;
    LinearLayout detailsLayout, loaderLayout, localAdTextLayout;
    GifImageView loader;
    PreferenceStore userSession;
    /**
     * Ad mode as a string: "3" hides the ad layout, "0" to "2" try the local ad image, and "1" or
     * "2" also request a banner and lengthen the countdown to ten seconds.
     */
    String mode;
    /**
     * The banner listener sets this on the UI thread, and the countdown's onTick polls it to
     * reveal the details early.
     */
    boolean adLoaded = false;
    ImageView localAdImage;
    View localAdSeparator;
    private TextView txtLocalAdText2;
    String adUrl;
    /**
     * These hold the values passed to handleServerResponse; the offer text itself is formatted
     * from the parameters.
     */
    float discountPercent, discountAmount;

    public PromoRechargeDialog(Activity activity, String mode, String adUrl) {
        this.activity = activity;
        this.mode = mode;
        this.adUrl = adUrl;
        heroFont = Typeface.createFromAsset(activity.getAssets(), "fonts/hero.otf");
        rageFont = Typeface.createFromAsset(activity.getAssets(), "fonts/rage.ttf");
        dialog = new Dialog(activity);
        userSession = new PreferenceStore(activity);
        // requestFeature has to run before setContentView; Android throws if content has already
        // been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.promo_dialog);

        this.txtPromoAmount = (TextView) dialog.findViewById(R.id.promoTxtAmount);
        this.txtPromoAmount.setTypeface(heroFont);
        this.txtDiscount = (TextView) dialog.findViewById(R.id.promoTxtDiscount);
        this.txtDiscount.setTypeface(heroFont);
        this.txtTotalAmount = (TextView) dialog.findViewById(R.id.promoTxttotamount);
        this.txtTotalAmount.setTypeface(heroFont);

        this.txtQuick = (TextView) dialog.findViewById(R.id.promoQuick);
        this.txtQuick.setTypeface(heroFont);
        this.txtMobileNo = (TextView) dialog.findViewById(R.id.promoMobileNo);
        this.txtMobileNo.setTypeface(heroFont);
        this.txtOperCircle = (TextView) dialog.findViewById(R.id.promoOperCircle);
        this.txtOperCircle.setTypeface(heroFont);
        this.txtAmount = (TextView) dialog.findViewById(R.id.promoAmount);
        this.txtAmount.setTypeface(heroFont);
        this.txtDiscountValue = (TextView) dialog.findViewById(R.id.promoDiscount);
        this.txtDiscountValue.setTypeface(heroFont);
        this.txtTotalPaid = (TextView) dialog.findViewById(R.id.promoTotalAmountPaid);
        this.txtTotalPaid.setTypeface(heroFont);
        this.txtDiscountOffer = (TextView) dialog.findViewById(R.id.promoDiscountOffer);
        Typeface robotoregfont=Typeface.createFromAsset(activity.getAssets(),"fonts/gothic.ttf");
        this.txtDiscountOffer.setTypeface(robotoregfont);
        this.rechargeButton = (Button) dialog.findViewById(R.id.promoBtnRecg);
        this.rechargeButton.setTypeface(heroFont);
        this.localAdImage = (ImageView) dialog.findViewById(R.id.localAd);
        this.localAdTextLayout = (LinearLayout) dialog.findViewById(R.id.localAdText);
        this.localAdSeparator = (View) dialog.findViewById(R.id.local_ad_text_seprator);
        this.txtLocalAdText2 = (TextView) dialog.findViewById(R.id.local_ad_text_2);
        this.txtLocalAdText2.setTypeface(rageFont);

        // The handler needs a network connection; without one it only shows a toast and leaves the
        // dialog open.
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkChecker networkChecker = new NetworkChecker(
                        activity);
                if (networkChecker.isConnected()) {

                    // The button is disabled first so a second tap cannot start the flow again.
                    rechargeButton.setEnabled(false);
                    // A non-empty stored email counts as signed in; otherwise the user goes to
                    // LoginActivity instead of the balance check.
                    if (userSession.getEmailId() != null
                            && userSession.getEmailId().length() > 0) {
                        // Constructing RechargeDialogs is the action itself; the reference is not used
                        // afterwards.
                        RechargeDialogs pageOpener = new RechargeDialogs(activity,
                                "CheckBalance", mode);
                    } else {
                        Intent intent = new Intent(activity,
                                LoginActivity.class);
                        activity.startActivity(intent);
                    }
                    if (loader != null)
                        loader.stopAnimation();
                    dialog.dismiss();

                } else {
                    Toast.makeText(activity, R.string.NOINTERNET_CONNECTIVITY, Toast.LENGTH_SHORT)
                            .show();
                }

            }
        });

        if (mode != null && mode.equalsIgnoreCase("3")) {
            (dialog.findViewById(R.id.adlayout)).setVisibility(View.GONE);
        } else if (mode != null && (mode.equalsIgnoreCase("0") || mode.equalsIgnoreCase("1") || mode.equalsIgnoreCase("2"))) {
            String localUri = null;
            // The cached promo image is chosen by the activity's simple class name, compared
            // ignoring case. Any other activity leaves localUri null, which hides the image view.
            String classStr = activity.getClass().getSimpleName();
            if (classStr.equalsIgnoreCase("PrepaidActivity")) {
                // The path is AppConfig.cacheDir, a file separator, and the image name stored in
                // PreferenceStore for that screen.
                localUri = AppConfig.cacheDir + File.separator
                        + userSession.getPrepaidPromoImage();
            } else if (classStr.equalsIgnoreCase("DTHActivity")) {
                localUri = AppConfig.cacheDir + File.separator
                        + userSession.getDthPromoImage();
            } else if (classStr.equalsIgnoreCase("DataCardActivity")) {
                localUri = AppConfig.cacheDir + File.separator
                        + userSession.getDataCardPromoImage();
            }
            Log.e("showLocalAdImage", "showLocalAdImage() : localUri = " + localUri);
            if (localUri != null) {
                // decodeFile returns null when the file is missing or cannot be decoded; in that
                // case the text ad and separator stay as the layout defines them.
                Bitmap bmImg = BitmapFactory.decodeFile(localUri);
                Log.e("PromoRechargeDialog", "showLocalAdImage() : bmImg =  BitmapFactory.decodeFile(localUri) = " + bmImg);
                if (bmImg != null) {
                    // A decoded image replaces the text ad and its separator.
                    localAdTextLayout.setVisibility(View.GONE);
                    localAdSeparator.setVisibility(View.GONE);
                    localAdImage.setImageBitmap(bmImg);
                    localAdImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // A tap opens adUrl with ACTION_VIEW only when the constructor was
                            // given one.
                            if (adUrl != null) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adUrl));
                                activity.startActivity(intent);
                            }
                        }
                    });
                }
            } else {
                Log.e("PromoRechargeDialog", "showLocalAdImage() : no image found");
                localAdImage.setVisibility(View.GONE);
            }
        }

        // The loader plays bytes from the raw mob_loader resource until the countdown, or a loaded
        // banner, hides loaderLayout.
        loader = (GifImageView) dialog.findViewById(R.id.promoDialogLoader);
        loader.setBytes(readLoaderBytes());
        loader.startAnimation();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            loader.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }


        // The dialog is shown before the banner request, so the loader is visible while the ad
        // loads.
        dialog.show();
        if (mode != null && (mode.equalsIgnoreCase("1") || mode.equalsIgnoreCase("2"))) {
            try {
                if (dialog != null) {
                    final AdView adView = (AdView) dialog.findViewById(R.id.adView);
                    // Any exception thrown in this block is printed, and the dialog stays shown
                    // without a banner.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            adView.loadAd(adRequest);
                            adView.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    localAdTextLayout.setVisibility(View.GONE);
                                    localAdSeparator.setVisibility(View.GONE);
                                    localAdImage.setVisibility(View.GONE);
                                    adView.setVisibility(View.VISIBLE);
                                    adLoaded = true;
                                }

                                @Override
                                public void b() {
                                    super.b();
                                }
                            });
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Dismisses whatever dialog the static field holds at the time, and does nothing if no
     * instance has been constructed yet.
     */
    public static void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Reveals the details after the given number of seconds, ticking once per second. Once onTick
     * sees adLoaded, it posts a runnable that about two seconds later cancels the timer and makes
     * the same swap as onFinish. Each later tick posts another such runnable while the timer runs.
     * For example, with 10 seconds and a banner loaded at 4 s, the details appear near 6 to 7 s
     * instead of 10 s.
     */
    private void startCountdown(int seconds) {
        new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onFinish() {
                loaderLayout.setVisibility(View.GONE);
                detailsLayout.setVisibility(View.VISIBLE);
                // The discount banner is shown only together with the details.
                dialog.findViewById(R.id.discountBanner).setVisibility(View.VISIBLE);
            }

            @Override
            public void onTick(long arg0) {
                if (adLoaded) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // stops the enclosing timer
                            cancel();
                            loaderLayout.setVisibility(View.GONE);
                            detailsLayout.setVisibility(View.VISIBLE);
                            dialog.findViewById(R.id.discountBanner).setVisibility(View.VISIBLE);
                        }
                    }, 2000);
                }
            }
        }.start();
    }

    /**
     * Reads the whole raw GIF into memory in 4 KB chunks; read returns -1 at the end of the
     * stream. On an IOException it returns the bytes gathered so far, and the finally block closes
     * the stream in either case.
     */
    private byte[] readLoaderBytes() {
        InputStream inputStream = activity.getResources().openRawResource(R.raw.mob_loader);
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 4096;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        try {
            while ((len = inputStream.read(buffer, 0, bufferSize)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return byteBuffer.toByteArray();
    }

    /**
     * Needs the static dialog built by the constructor and does nothing when it is null. Status
     * "0" dismisses the dialog with an unaccepted-response toast. Status "1" fills the details and
     * starts the countdown. Any other value dismisses the dialog with an unexpected-response
     * toast.
     */
    public void handleServerResponse(float percentDiscount, float discount,
                                     String status) {

        if (dialog != null) {
            if (status.equals("0")) {
                dialog.dismiss();
                Toast.makeText(activity, R.string.UNACCEPTED_SERVER_RESPONSE, Toast.LENGTH_LONG)
                        .show();
            } else if (status.equals("1")) {
                if (mode != null && (mode.equalsIgnoreCase("1") || mode.equalsIgnoreCase("2"))) {
                    // Banner modes "1" and "2" get a ten-second countdown, which a loaded banner
                    // can cut short; every other mode gets three seconds.
                    startCountdown(10);
                } else {
                    startCountdown(3);
                }
                // onTick and onFinish read loaderLayout and detailsLayout, which are only assigned
                // after startCountdown returns. This works because the timer delivers its
                // callbacks later, through its Handler.
                loaderLayout = (LinearLayout) dialog
                        .findViewById(R.id.loaderLayout);
                detailsLayout = (LinearLayout) dialog
                        .findViewById(R.id.promoDetailslayout);

                discountPercent = percentDiscount;
                discountAmount = discount;

                String strAmount = app.rechargeAmount;
                String strMobileNumber = app.rechargeNumber;
                String Circle = app.circle;
                String Operator = app.operatorName;
                // app.payableAmount holds the total as QuickRechargeDialog writes it, for example
                // "203.00".
                String totalpayable = app.payableAmount;

                this.txtMobileNo.setText(strMobileNumber);
                this.txtOperCircle.setText(Operator + " "
                        + Circle);
                // %.2f always prints two decimals, so an amount shows as, for example, 200.00.
                this.txtAmount.setText(String.format("%.2f",
                        GlobalApplication.roundToTwoDecimals(strAmount)));
                this.txtTotalPaid.setText(String.format("%.2f",
                        GlobalApplication
                                .roundToTwoDecimals(totalpayable)));
                this.txtDiscountValue.setText(String.format(
                        "%.2f",
                        GlobalApplication.roundToTwoDecimals(Float
                                .toString(discount))));
                // Float.toString(0f) is "0.0", so an exact zero discount shows "0.0%". Otherwise
                // the percentage is printed with two decimals, so 2.5 becomes "2.50%".
                if (Float.toString(discount).equalsIgnoreCase("0.0")) {
                    this.txtDiscountOffer.setText("0.0%");
                } else {
                    // This local name hides the discountPercent field, which keeps the raw value
                    // assigned above.
                    String discountPercent = (String.format("%.2f", percentDiscount))
                            + "%";

                    this.txtDiscountOffer.setText(discountPercent);
                }
            } else {
                dialog.dismiss();
                Toast.makeText(activity, R.string.unexpected_server_response, Toast.LENGTH_LONG)
                        .show();
            }
        }
    }
}
