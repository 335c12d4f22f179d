/*
 * Runs the home screen of a recharge app. It wires up the service buttons, the wallet display and
 * two navigation drawers, and it follows the login state kept in PreferenceStore and the
 * GlobalApplication singleton. All network work goes through GetRequestTask, and every reply comes
 * back to onResult keyed by code: 1001 for the wallet balance, 1002 and 1003 for the version
 * check, and 1004 for express-recharge operators. onCreate builds the views and menus and starts
 * the version check. Each onStart refreshes the wallet and menus, then fetches the balance for a
 * logged-in user or reads the device number for a guest. Logging out clears the stored identity
 * and the shared cached lists, then rebuilds both menus with guest titles.
 */
package com.prideno.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.network.request.GetRequestTask;
import com.network.request.NetworkChecker;
import com.network.request.ResultCallback;

import java.math.BigDecimal;

import model.AppConfig;
import model.GlobalApplication;
import model.LeftMenuAdapter;
import model.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResultCallback so that every GetRequestTask started here reports back through
 * onResult, where the code given to the task selects the branch that handles the reply.
 */
@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements ResultCallback {

    DrawerLayout drawerLayout;
    ListView leftDrawerList, rightDrawerList;
    Button settingsButton, rightMenuButton, prepaidButton,
            postpaidButton, addMoneyButton, landlineButton, dataCardButton,
            dthButton, gasButton, electricityButton, insuranceButton;
    Typeface gothicFont;
    /**
     * The first-time dialog in onStart parses walletAmountText's text as a float, so this view is
     * only ever given "0", a plain stored amount, or an amount formatted to two decimals.
     */
    TextView loginRegisterText, walletAmountText, expressRechargeText;
    ImageView addMoneyImage;
    /**
     * The GlobalApplication singleton, fetched in onCreate. This class writes session values into
     * it, such as emailId, walletBalance and rechargeType, and empties its cached lists on logout.
     */
    GlobalApplication application;
    /**
     * Wraps persisted preferences. Throughout this class, a non-empty getEmailId() is what counts
     * as logged in.
     */
    PreferenceStore userPref;
    LinearLayout moneyShowLayout, logoLayout, parentLayout, expressRechargeLayout, containerLayout;
    RelativeLayout relativeLayout;
    Context context;
    private final String logTag = "MainActivity";
    /**
     * Gates the version request in onCreate. While it is false, each onCreate sends request 1002.
     */
    private boolean versionChecked;
    /**
     * Set from the boolean AppConfig.logOutUserKey extra in onCreate. When it is true, onCreate
     * logs the user out through signInAndSync, onStart skips the first-time dialog, and neither
     * rate-dialog path fires.
     */
    boolean autoLogin;
    /**
     * promoAccepted is set when the first-time dialog is dismissed while a positive balance is
     * shown. balanceLoaded is set when reply 1001 brings a positive balance for a first-time
     * referred user. Each path checks the other flag, so the rate dialog opens from whichever of
     * the two events happens second.
     */
    boolean promoAccepted;
    boolean balanceLoaded;

    /**
     * Code 1002 asks AppConfig.appVersionDetailUrl and every other code asks the fixed store-version
     * URL. When offline, only a toast is shown and no request is made, so onResult is never called
     * for this code.
     */
    private void sendRequest(int resultCode) {
        String url="";
        if (resultCode == 1002) {
            url = AppConfig.appVersionDetailUrl;
        }
        else{
            // System.getProperty returns the literal default when "prideno.storeVersion" is unset,
            // so this URL can only be changed through that property.
            url = System.getProperty("prideno.storeVersion", "http://store-version.example/tools/android-store-version/?package=com.prideno.app");
        }
        if (isNetworkAvailable()) {
            // The reply is handled later in onResult under this same resultCode.
            new GetRequestTask(resultCode, this).execute(new String[] {url});
        } else {
            Toast.makeText(context, R.string.NOINTERNET_CONNECTIVITY,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Compares the store's "version" field with the installed versionName and shows the update
     * dialog when the store value is newer. A JSON error, including a missing "version" key, is
     * printed and nothing is shown. A null versionName counts as empty, so the comparison is
     * skipped.
     */
    private void checkVersionJson(String response) {
        JSONObject jsonObject = null;
        String appStoreVersionID = "";
        try {
            jsonObject = new JSONObject(response);
            appStoreVersionID = jsonObject.getString("version");

            if(!TextUtils.isEmpty(appStoreVersionID)){
                String currentVersion = getVersionName();
                if (!TextUtils.isEmpty(currentVersion)) {
                    try {
                        // This float path needs both strings to parse. For example, "2.0" against
                        // "1.9" shows the dialog. If either string fails to parse, such as
                        // "1.2.1", the NumberFormatException moves on to the part-by-part
                        // comparison below.
                        if (Float.parseFloat(appStoreVersionID) > Float
                                .parseFloat(currentVersion))
                            showUpdateDialog("Newer version of RechargeHub is available on Playstore with new changes, Please update.");
                    } catch (NumberFormatException e) {
                        // Not a plain number, so compare the dot-separated parts one by one
                        String[] updatedVersionString = appStoreVersionID.split("\\.");
                        String[] currentVersionString = currentVersion.split("\\.");
                        // Only the leading parts both versions share are compared, so size is the
                        // shorter length. Example: "1.2.10" against "1.2.9" splits into [1,2,10]
                        // and [1,2,9]; the first two parts match, and 10 > 9 shows the dialog.
                        int size = updatedVersionString.length < currentVersionString.length ?
                                updatedVersionString.length : currentVersionString.length;
                        boolean showDialog = false;
                        boolean isOlder = false;
                        for (int i = 0; i < size; i++) {

                            // A part that is not an integer, such as "2b", is printed and skipped,
                            // and the loop moves on to the next part.
                            try {
                                int updatedPart = Integer.parseInt(updatedVersionString[i]);
                                int currentPart = Integer.parseInt(currentVersionString[i]);
                                if (updatedPart > currentPart) {
                                    showUpdateDialog("Newer version of RechargeHub is available on Playstore with new changes, Please update.");
                                    showDialog = true;
                                    break;
                                }
                                if (updatedPart < currentPart) {
                                    isOlder = true;
                                    break;
                                }
                            }
                            catch(NumberFormatException e1){
                                e1.printStackTrace();
                            }
                        }
                        // When all compared parts are equal, a longer store version counts as
                        // newer. "1.2.1" against "1.2" shows the dialog, while "1.2" against
                        // "1.2.1" does not.
                        if (!showDialog && !isOlder
                                && updatedVersionString.length > currentVersionString.length)
                            showUpdateDialog("Newer version of RechargeHub is available on Playstore with new changes, Please update.");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void showUpdateDialog(final String updatedVersion) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(updatedVersion).setTitle("Update Available")
                .setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NetworkChecker networkChecker = new NetworkChecker(context);
                        if (networkChecker.isNetworkAvailable()) {
                            final String appPackageName = getPackageName();
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                        .parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id="
                                                + appPackageName)));
                            }
                        } else {
                            Toast.makeText(context, "No internet connection found",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setNegativeButton("CANCEL", null).setCancelable(false);
        final AlertDialog dialog = builder.create();

        dialog.show();
        // getButton is called after show() because the dialog's buttons only exist once it is
        // shown. Requesting focus makes key input start on UPDATE.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).requestFocus();
    }

    /**
     * Both menus are rebuilt together so that their titles and click handlers match the current
     * login. Each handler keeps the email it read at build time.
     */
    private void refreshMenus() {
        setupLeftMenu();
        setupRightMenu();
    }

    /**
     * Builds the balance URL by appending the stored email directly to AppConfig.balanceUrl, so
     * that URL must end exactly where the email value goes. It then adds appVer and appCode from
     * the application. The reply arrives as code 1001 in onResult, which stores and shows the new
     * balance. When offline, it only shows a toast.
     */
    private void fetchBalance() {
        if (isNetworkAvailable()) {
            String emailID = userPref.getEmailId();

            String getBalUrl = AppConfig.balanceUrl + emailID +"&appVer=" + application.appVersion + "&appCode=" + application.appCode
                    ;
            new GetRequestTask(1001, this).execute(new String[] {getBalUrl});
        } else {
            Toast.makeText(context, R.string.NOINTERNET_CONNECTIVITY,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies FACEBOOK_ID, then GOOGLE_ID if needed, straight from PreferenceStore.prefs into
     * userPref, and acts on the first one equal to "SUCCESS". Because matches with this literal
     * must match the whole string, it behaves like equals here. With neither id set, nothing
     * happens.
     */
    private void clearSocialLogins() {
        userPref.facebookId = PreferenceStore.prefs.getString("FACEBOOK_ID","");
        if (userPref.facebookId.matches("SUCCESS")) {
            // CookieSyncManager is created before CookieManager is used, as older platform levels
            // require. removeAllCookie then drops every WebView cookie, not only login ones, and
            // the stored access token and expiry are reset.
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            userPref.setAccessExpires(0L);
            userPref.setAccessToken(null);
        } else {
            userPref.googleId = PreferenceStore.prefs.getString("GOOGLE_ID","");
            if (userPref.googleId.matches("SUCCESS")) {
                // In this branch logoutUser runs here and then again in signInAndSync. The second
                // run only resets the same values once more.
                logoutUser();
                Intent i = new Intent(MainActivity.this, GoogleLoginActivity.class);
                i.putExtra("signout", "signout");
                startActivity(i);
            }
        }
    }

    /**
     * Resets the stored identity, referral and phone values in userPref: referral amounts and the
     * invite code go to "0" and other strings to empty. It zeroes the wallet text, resets the
     * matching session fields on application, empties the shared lists, and rebuilds both menus
     * with guest titles. It changes views, so it must run on the UI thread.
     */
    private void logoutUser() {
        userPref.setEmailId(null);

        userPref.setEmailId(null);

        userPref.setFacebookId(null);

        userPref.setGoogleId(null);

        userPref.setUserInviteCode("0");
        userPref.setUserInviteUrl("");
        userPref.setUserReferRupees("0");
        userPref.setFriendReferRupees("0");
        userPref.setMobileVerified(false);
        userPref.setUserMobile("");

        userPref.setUserPhone("");

        walletAmountText.setText("0");

        application.emailId = null;

        application.isPremium = false;

        application.addMoneyAmount = "";

        application.walletBalance = "0";

        application.userPhone = "";

        // These lists are static on GlobalApplication, which onBackPressed clears through the
        // class name, so clearing them here empties them for every screen.
        application.transactions.clear();

        application.complaints.clear();

        application.operatorList.clear();

        refreshMenus();
    }


    /**
     * Reads the SIM line number into application.simPhoneNumber. simPhoneNumber stays null when
     * there is no number, or when the read throws, for example a SecurityException without phone
     * permission.
     */
    private void readPhoneNumber() {
        String phoneNumber = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) this
                    .getSystemService(Context.TELEPHONY_SERVICE);
            phoneNumber = telephonyManager.getLine1Number();
            if (!TextUtils.isEmpty(phoneNumber)) {
                // Spaces, dashes and parentheses are stripped first, so the length check below
                // counts only the digits and any leading "+". For example, "+1 (234) 567-8901"
                // becomes "+12345678901", which is 12 characters.
                phoneNumber = phoneNumber.replaceAll("\\s+", "").replace("-",
                        "");
                phoneNumber = phoneNumber.replace(")", "").replace("(", "");
                // Drop a leading prefix so that ten characters are left
                int length = String.valueOf(phoneNumber).length();
                // A 13-character value loses three leading characters, 12 loses two and 11 loses
                // one; any other length is kept as it is. Continuing the example, the 12-character
                // "+12345678901" becomes "2345678901".
                if (length == 13)
                    phoneNumber = phoneNumber.substring(3, length);
                else if (length == 12)
                    phoneNumber = phoneNumber.substring(2, length);
                else if (length == 11)
                    phoneNumber = phoneNumber.substring(1, length);
            }
            this.application.simPhoneNumber = phoneNumber;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Phone is the same class as ContactsContract.CommonDataKinds.Phone, so columns 4 and 5
        // name the same columns as 0 and 1. The loop below reads 4 and 5.
        String[] CONTACT_PROJECTION = new String[] {
                ContactsContract.CommonDataKinds.Phone.NUMBER, // 0
                ContactsContract.CommonDataKinds.Phone.IS_PRIMARY, // 1
                ContactsContract.Data.DATA3, // 2
                ContactsContract.Data.DATA2, // 3
                Phone.NUMBER, // 4
                Phone.IS_PRIMARY, // 5
                Phone.PHOTO_URI, // 6
                Phone.MIMETYPE // 7
        };
        // Queries the phone rows of the device owner's profile: Data rows under
        // Profile.CONTENT_URI, filtered by the phone MIME type, with primary numbers first. query
        // can return null, which the check below handles.
        Cursor cursor = this.getContentResolver().query(
                Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI,
                        "data"),
                CONTACT_PROJECTION,
                "mimetype=?",
                new String[] { Phone.CONTENT_ITEM_TYPE },
                ContactsContract.CommonDataKinds.Phone.IS_PRIMARY + " DESC");
        // dumpCursor prints every row to standard output and then restores the cursor position, so
        // the loop below still starts before the first row.
        DatabaseUtils.dumpCursor(cursor);
        if (cursor != null) {
            // Each profile phone row shows its own long toast with the number from column 4.
            while (cursor.moveToNext()) {
                String phone = cursor.getString(4);
                int isPrimary = cursor.getInt(5);
                Toast.makeText(this, "Phone:-" + phone, Toast.LENGTH_LONG)
                        .show();
            }
            cursor.close();
        }
    }

    /**
     * Builds the rating prompt from string resources. Its button opens the store listing the same
     * way the update dialog does, but this dialog stays cancelable and has no negative button. It
     * is called from onResult code 1001 and from the first-time dialog's OK handler.
     */
    final void showRateDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.rate_app_message).setTitle(R.string.rate_app_title)
               .setPositiveButton(R.string.rate_app_button_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NetworkChecker networkChecker = new NetworkChecker(MainActivity.this);
                        if (networkChecker.isNetworkAvailable()) {
                            final String appPackageName = getPackageName();
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                        .parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                        .parse("https://play.google.com/store/apps/details?id="
                                                + appPackageName)));
                            }
                        } else {
                            Toast.makeText(MainActivity.this, "No internet connection found",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
               });
        final AlertDialog dialog = builder.create();
        // The positive button only exists once the dialog is shown, so its text size of 30 is set
        // in onShow. setTextSize with one argument uses scaled pixels.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                b.setTextSize(30);
            }
        });
        dialog.show();
    }

    /**
     * A non-empty stored email counts as logged in. In that case the email is copied to
     * application.emailId, rechargeAmount is cleared, the stored wallet is shown and the login
     * prompt is hidden. A guest only gets the login prompt back, and the wallet text keeps
     * whatever it showed before.
     */
    private void updateWalletBalance(){
        String userEmailID = userPref.getEmailId();
        if(userEmailID!=null && userEmailID.length()>0){
            application.emailId = userEmailID;
            application.rechargeAmount = null;
            // The stored wallet string is used when the session balance is non-null or the stored
            // string is non-empty. A value containing a dot goes through
            // GlobalApplication.roundToTwoDecimals and is then printed with "%.2f", so it always
            // shows two decimal places. A value without a dot, such as "250", is shown unchanged.
            if (application.walletBalance != null
                    || !userPref.getWallet().equalsIgnoreCase("")) {
                application.walletBalance = userPref.getWallet();
                if (application.walletBalance.contains(".")) {
                    walletAmountText
                            .setText(String.format("%.2f",
                                    Float.valueOf(GlobalApplication.roundToTwoDecimals(application.walletBalance))));
                } else {
                    walletAmountText.setText(application.walletBalance);
                }

            } else {
                walletAmountText.setText("0");
            }
            loginRegisterText.setVisibility(View.GONE);
        }else {
            loginRegisterText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the installed versionName, or null when the package lookup fails.
     */
    private String getVersionName() {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionName = packageInfo != null ? packageInfo.versionName : null;
        return versionName;
    }

    /**
     * Returns the installed versionCode, or 0 when the package lookup fails. In that case, any
     * positive version_code from request 1002 shows the update dialog.
     */
    private int getVersionCode() {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int versionCode = packageInfo != null ? packageInfo.versionCode : 0;
        return versionCode;
    }

    /**
     * Dispatches on the code that was given to GetRequestTask. An unknown code does nothing. The
     * outer catch prints any Exception, so none escapes this method.
     */
    @Override
    public final void onResult(int resultCode, String response) {


        try {
            // Status "1" stores newBalance and url_rd in the application, saves the balance to
            // userPref and refreshes the wallet text. Any other status only updates url_rd. A
            // missing key or a non-numeric balance is caught and printed inside this branch.
            if (resultCode == 1001) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    GlobalApplication application = GlobalApplication
                            .getInstance();
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("1")) {
                        application.walletBalance = jsonObject
                                .getString("newBalance");
                        GlobalApplication.getInstance().redirectUrl = jsonObject
                                .getString("url_rd");
                        String balance = application.walletBalance;
                        userPref.setWallet(balance);
                        // new BigDecimal takes the parsed float's binary value, then setScale
                        // rounds it half-up to two places. For example, "10.5" gives 10.50, and
                        // balance1 becomes 10.5.
                        BigDecimal bigDecimal = new BigDecimal(
                                Float.parseFloat(application.walletBalance));
                        bigDecimal = bigDecimal.setScale(2,
                                BigDecimal.ROUND_HALF_UP);
                        float balance1 = bigDecimal.floatValue();
                        // updateWalletBalance reads the wallet back from userPref, which was
                        // written just above, so the display now matches newBalance.
                        updateWalletBalance();
                        // For a first-time referred user with a positive balance, balanceLoaded is
                        // set. If the first-time dialog was already accepted and this is not an
                        // auto login, isFirstTime is cleared and the rate dialog shows now.
                        // Otherwise the dialog's OK handler in onStart shows it later.
                        if(application.isFirstTime && application.isReferred && balance != null) {
                            float amount = Float.parseFloat(balance);
                            if (amount > 0) {
                                if(promoAccepted && !autoLogin){
                                    application.isFirstTime = false;
                                    showRateDialog();
                                }
                                balanceLoaded = true;
                            }
                        }
                    } else {
                        jsonObject = new JSONObject(response);
                        GlobalApplication.getInstance().redirectUrl = jsonObject
                                .getString("url_rd");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("---EXCEPTION GET BALANCE"
                            + e.getMessage());
                }
            }
            else if(resultCode == 1002){
                // Status "1" compares msg.version_code with the installed versionCode. A reply
                // that fails to parse in this JSON shape falls back to request 1003, whose reply
                // goes to checkVersionJson. A status other than "1" ends the check without that
                // fallback.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if(status.equals("1")){
                       JSONObject object = jsonObject.getJSONObject("msg");
                        int updatedVersionCode = object.getInt("version_code");
                        int currentVersionCode = getVersionCode();

                        if (updatedVersionCode > currentVersionCode) {
                            String msg = "Newer version of RechargeHub is available on Playstore with new changes, Please update.";
                            showUpdateDialog(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendRequest(1003);
                }
            }
            else if (resultCode == 1003) {
                checkVersionJson(response);
            }
            else if (resultCode == 1004) {

                try {
                    // The raw reply is logged at error level. getJSONArray throws when
                    // "allExpressRecharge" is missing; the catch below prints that, and no
                    // fragment is shown.
                    Log.e(logTag, response);
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray expressReachargeArray = jsonObject.getJSONArray("allExpressRecharge");
                    if(expressReachargeArray.length() >0 && expressReachargeArray != null){
                        // Cleared before parsing so that a repeated load does not add operators a
                        // second time. expressLoaded lets the express-recharge button skip this
                        // request while the list is filled.
                        if (application.operatorList.size() > 0) {
                            application.operatorList.clear();
                        }
                        GlobalApplication.parseOperators(expressReachargeArray);
                        application.expressLoaded = true;
                        // The operator picker is shown through the support FragmentManager after
                        // operatorList has been refilled.
                        VerificationPagerFragment rechargePlan = new VerificationPagerFragment(getSupportFragmentManager(),context);
                        rechargePlan.show(getSupportFragmentManager(),"Prideno");
                    }else{
                        // An empty operator array only shows a toast, then opens the same fragment
                        // without touching operatorList or expressLoaded.
                        Toast.makeText(context,
                                R.string.NO_EXPRESS_RECHARGE_EXIST,
                                Toast.LENGTH_LONG).show();
                        VerificationPagerFragment rechargePlan = new VerificationPagerFragment(getSupportFragmentManager(),context);
                        rechargePlan.show(getSupportFragmentManager(),"Prideno");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setupLeftMenu() {

        final String email = userPref.getEmailId();

        String name = email;

        String actualTitles[]=AppConfig.leftMenuTitles;
        if (email != null && (email).length() != 0) {
            actualTitles[0] = "Hi, "+name;

        }
        else{
            actualTitles[0]="Hi, Guest!";
        }
        // The adapter is final so the anonymous click handler can capture it and look up the
        // tapped title by position in adapter.items.
        final LeftMenuAdapter adapter=new LeftMenuAdapter(this,actualTitles,
                AppConfig.leftMenuIcons);

        leftDrawerList.setAdapter(adapter);

        leftDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // "About PrideNo" is open to guests. Every other item needs a login. A guest is
                // sent to LoginActivity, and the chosen title is stored in
                // application.rechargeType.
                String selectedItem = adapter.items.get(i).title;

                if (selectedItem
                        .equalsIgnoreCase("About PrideNo")) {
                    Intent intent = new Intent(context, AboutPrideno.class);
                    startActivityForResult(intent,
                            100);
                } else if (TextUtils.isEmpty(email)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    application.rechargeType = selectedItem;
                    startActivityForResult(intent,
                            100);
                } else if (selectedItem
                        .equalsIgnoreCase("My Account")) {
                    Intent intent = new Intent(context, MyAccount.class);
                    startActivityForResult(intent,
                            100);
                } else if (selectedItem
                        .equalsIgnoreCase("Add Money")) {
                    application.rechargeType = AppConfig.addBalanceLabel;
                    Intent intent = new Intent(context, AddMoney.class);
                    startActivityForResult(intent,
                            100);
                } else if (selectedItem
                        .equalsIgnoreCase("Express Recharge")) {
                    Intent intent = new Intent(context, ExpressRechargeActivity.class);
                    startActivityForResult(intent,
                            100);
                } else if (selectedItem
                        .equalsIgnoreCase("My Recharge History")) {
                    Intent intent = new Intent(context, TransactionHistory.class);
                    startActivityForResult(intent,
                            100);
                } else if (selectedItem
                        .equalsIgnoreCase("Settings")) {
                    Intent intent = new Intent(context, SettingsActivity.class);
                    startActivityForResult(intent,
                            100);
                }
                // The drawer closes after every tap, including titles that match no branch.
                drawerLayout.closeDrawer(leftDrawerList);
            }

        });

    }

    /**
     * Chooses the guest or logged-in titles from AppConfig. Both title arrays are paired by
     * position with the same rightMenuIcons array.
     */
    public final void setupRightMenu() {


        LeftMenuAdapter adapter = null;
        final String email = userPref.getEmailId();
        if (TextUtils.isEmpty(email)) {
            adapter = new LeftMenuAdapter(this, AppConfig.rightMenuTitles,
                    AppConfig.rightMenuIcons);
            rightDrawerList.setAdapter(adapter);
        } else {
            adapter = new LeftMenuAdapter(this,
                    AppConfig.rightMenuTitlesLoggedIn, AppConfig.rightMenuIcons);
            rightDrawerList.setAdapter(adapter);
        }
        // adapter is assigned in two branches, so it is copied into a final local that the
        // anonymous handler can capture.
        final LeftMenuAdapter _adapter = adapter;

        rightDrawerList
                .setOnItemClickListener(new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView,
                                            View view, int i, long l) {

                        // The items before the last branch work without login. An unmatched title
                        // sends a guest to LoginActivity and stores that title in
                        // application.rechargeType. A logged-in user gets nothing for it, except
                        // that the drawer call below still runs.
                        String selectedItem = _adapter.items.get(i).title;

                        if (selectedItem
                                .equalsIgnoreCase("Complaint")) {
                            Intent intent = new Intent(context, ComplaintsActivity.class);
                            startActivity(intent);
                        } else if (selectedItem
                                .equalsIgnoreCase("Feedback")) {
                            Intent intent = new Intent(context, Feedback.class);
                            startActivity(intent);
                        } else if (selectedItem
                                .equalsIgnoreCase(AppConfig.loginRegisterLabel)) {
                            application.rechargeType = AppConfig.onlyUserLoginKey;
                            Intent intent = new Intent(context, LoginActivity.class);
                            startActivity(intent);
                        } else if (selectedItem
                                .equalsIgnoreCase(AppConfig.logoutLabel)) {
                            // The logout label calls signInAndSync, which clears social logins and
                            // then the stored session.
                            signInAndSync();
                        } else if (selectedItem
                                .equalsIgnoreCase(AppConfig.helpLabel)) {
                            Intent intent = new Intent(context, HelpActivity.class);
                            startActivity(intent);
                        } else if (selectedItem.equalsIgnoreCase("Follow Us")) {
                            Intent intent = new Intent(context, FollowUsActivity.class);
                            startActivity(intent);
                        } else if(selectedItem.equalsIgnoreCase("Refer")){
                            Intent intent;
                            // "Refer" opens InviteActivity only when the email captured at build
                            // time is non-empty. A guest goes to LoginActivity with "Refer" stored
                            // in rechargeType.
                            if (email != null && (email).length() != 0) {
                                intent = new Intent(context, InviteActivity.class);
                            } else {
                                intent = new Intent(context, LoginActivity.class);
                                application.rechargeType = selectedItem;
                            }
                            startActivityForResult(intent,
                                    100);
                        } else if(selectedItem.equalsIgnoreCase("Earn")){
                            Intent intent = new Intent(context, ReportEarnActivity.class);
                            startActivity(intent);
                        }else if(selectedItem.equalsIgnoreCase(AppConfig.businessAppLabel)){
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.prideno.biz.app"));
                            startActivity(intent);
                        }else if(selectedItem.equalsIgnoreCase(AppConfig.websiteHost)){
                            // This item's title is compared with AppConfig.websiteHost, and it
                            // opens a fixed web address in whatever app handles ACTION_VIEW.
                            String website = "http://rechargehub.example";
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(website));
                            startActivity(intent);
                        } else if (email == null
                                || (email)
                                .length() == 0) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            application.rechargeType = selectedItem;
                            startActivity(intent);
                        }
                        drawerLayout.closeDrawer(rightDrawerList);
                    }

                });
    }

    /**
     * Uses context, so it works only after onCreate has set it. sendRequest, fetchBalance and the
     * express-recharge click all check it before starting a request and show a toast when offline.
     */
    final boolean isNetworkAvailable() {
        NetworkChecker networkChecker = new NetworkChecker(context);
        return networkChecker.isNetworkAvailable();
    }

    /**
     * Shows the login prompt, clears social logins, then runs logoutUser. If clearSocialLogins
     * throws, the Facebook id is set to "SUCCESS" and clearSocialLogins runs again outside the
     * try, so a second failure propagates to the caller.
     */
    public final void signInAndSync() {
        loginRegisterText.setVisibility(View.VISIBLE);

        try {
            clearSocialLogins();
        } catch (Exception e) {
            userPref.setFacebookId("SUCCESS");
            clearSocialLogins();
            e.printStackTrace();
        }

        logoutUser();
    }

    /**
     * Back first closes whichever drawer list is visible. Only when both are hidden does it ask to
     * leave. Until PreferenceStore.hasSeen returns true, that dialog promotes the business app
     * instead, and both of its buttons mark it seen, so later exits get the plain confirmation.
     */
    @Override
    public void onBackPressed() {
        if(leftDrawerList.getVisibility() == View.VISIBLE) {
            drawerLayout.closeDrawer(leftDrawerList);
        }
        else if(rightDrawerList.getVisibility() == View.VISIBLE){
            drawerLayout.closeDrawer(rightDrawerList);
        }
        else{
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("RechargeHub");
            boolean showOnce = PreferenceStore.hasSeen();
            if(showOnce){
                builder.setMessage("Are you sure want to exit ?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Leaving empties the static caches, including cards and bankCodes, before
                        // finish. A later launch in the same process therefore starts with empty
                        // lists.
                        GlobalApplication.complaints.clear();
                        GlobalApplication.transactions.clear();
                        GlobalApplication.operatorList.clear();
                        GlobalApplication.cards.clear();
                        GlobalApplication.bankCodes.clear();
                        finish();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
            }
            else {
                builder.setMessage("Try our new App-RechargeHub Business\nGet maximum Commission on recharges");
                builder.setPositiveButton("         Close         ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferenceStore.markSeen();
                        GlobalApplication.complaints.clear();
                        GlobalApplication.transactions.clear();
                        GlobalApplication.operatorList.clear();
                        GlobalApplication.cards.clear();
                        GlobalApplication.bankCodes.clear();
                        finish();
                    }
                });
                // "Download, Now" marks the prompt seen and opens the store listing, but it does
                // not finish this activity.
                builder.setNegativeButton("Download, Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        PreferenceStore.markSeen();
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.prideno.biz.app"));
                        startActivity(intent);
                    }
                });
            }
            builder.show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.home_activity_new);
        // context must be assigned before PreferenceStore is created and before any listener or
        // network check uses it.
        context = this;
        userPref = new PreferenceStore(context);
        application = GlobalApplication.getInstance();
        gothicFont = Typeface.createFromAsset(context.getAssets(),
                "fonts/gothic.ttf");
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        leftDrawerList = (ListView) findViewById(R.id.left_drawer1);
        rightDrawerList = (ListView) findViewById(R.id.right_drawer1);
        // Each list's visibility is changed only in these callbacks. The toggle, back and
        // options-menu code read it as its drawer's state.
        drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener(){
            @Override
            public void onDrawerOpened(View drawerView) {
                drawerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerView.setVisibility(View.INVISIBLE);
            }


        });
        LinearLayout leftMenuLayout = (LinearLayout) findViewById(R.id.leftMenuLayout);
        leftMenuLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The menu is rebuilt before the toggle so its titles match the current login. openDrawer
                // is called only when neither list is visible, and closeDrawer otherwise.
                setupLeftMenu();
                if(leftDrawerList.getVisibility()==View.INVISIBLE && rightDrawerList.getVisibility() == View.INVISIBLE)
                {
                    drawerLayout.openDrawer(leftDrawerList);
                }else  {
                    drawerLayout.closeDrawer(leftDrawerList);
                }

            }
        });
        LinearLayout rightMenuLayout = (LinearLayout) findViewById(R.id.rightMenuLayout);
        rightMenuLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                setupRightMenu();

                if(leftDrawerList.getVisibility()==View.INVISIBLE && rightDrawerList.getVisibility() == View.INVISIBLE)
                {
                    drawerLayout.openDrawer(rightDrawerList);
                }else  {
                    drawerLayout.closeDrawer(rightDrawerList);
                }
            }
        });
        loginRegisterText = (TextView) findViewById(R.id.logregis);
        expressRechargeText = (TextView) findViewById(R.id.txtExpressRecharge);
        walletAmountText = (TextView) findViewById(R.id.txtWalletAmount);
        addMoneyButton = (Button) findViewById(R.id.btnAddMoney);
        settingsButton = (Button) findViewById(R.id.settingBtn);
        rightMenuButton = (Button) findViewById(R.id.rightMenuBtn);
        prepaidButton = (Button) findViewById(R.id.btnPrepaid);
        postpaidButton = (Button) findViewById(R.id.btnPostpaid);
        landlineButton = (Button) findViewById(R.id.btnLandline);
        dataCardButton = (Button) findViewById(R.id.btnDataCard);
        electricityButton = (Button) findViewById(R.id.btnElectricity);
        insuranceButton = (Button) findViewById(R.id.btnInsurance);
        gasButton = (Button) findViewById(R.id.btnGas);
        dthButton = (Button) findViewById(R.id.btnDTH);
        addMoneyImage = (ImageView) findViewById(R.id.imgAddMoney);
        parentLayout = (LinearLayout) findViewById(R.id.parentLinearlayout);
        containerLayout = (LinearLayout) findViewById(R.id.containerLinearLayout);
        expressRechargeLayout = (LinearLayout) findViewById(R.id.expressRecharge);
        logoLayout = (LinearLayout) findViewById(R.id.pridenoLogoLayout);
        moneyShowLayout = (LinearLayout) findViewById(R.id.moneyShowLayout);
        relativeLayout = (RelativeLayout) findViewById(R.id.relativelayout);

        expressRechargeText.setTextSize(24);
        expressRechargeText.setTypeface(gothicFont);
        loginRegisterText.setTypeface(gothicFont);
        prepaidButton.setTypeface(gothicFont);
        postpaidButton.setTypeface(gothicFont);
        landlineButton.setTypeface(gothicFont);
        dthButton.setTypeface(gothicFont);
        dataCardButton.setTypeface(gothicFont);
        electricityButton.setTypeface(gothicFont);
        gasButton.setTypeface(gothicFont);
        insuranceButton.setTypeface(gothicFont);
        walletAmountText.setTypeface(gothicFont);


        logoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this,
                        AboutPrideno.class));
            }
        });
        // moneyShowLayout and walletAmountText open MyAccount with no login check. addMoneyImage
        // below sends a guest to login first.
        moneyShowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                application.rechargeType = "My Account";
                Intent intent = new Intent(context, MyAccount.class);
                startActivity(intent);
            }
        });
        addMoneyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(userPref.getEmailId())) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    application.rechargeType = "My Account";
                    startActivityForResult(intent,
                            100);
                } else {
                    Intent intent = new Intent(context, MyAccount.class);
                    startActivity(intent);
                }

            }
        });
        walletAmountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                application.rechargeType = "My Account";
                Intent intent = new Intent(context, MyAccount.class);
                startActivity(intent);
            }
        });
        addMoneyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                application.rechargeType = AppConfig.addBalanceLabel;
                Intent intent = new Intent(context, AddMoney.class);
                startActivityForResult(intent,
                        100);

            }
        });
        // A guest goes to login with rechargeType "Express". A logged-in user sees the cached
        // operators when operatorList is non-empty and expressLoaded is set. Otherwise request
        // 1004 fetches them for that email, and onResult shows the fragment. Any exception in this
        // handler becomes a "Please try again" toast.
        expressRechargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String email = userPref.getEmailId();
                    int size = application.operatorList.size();
                    if (TextUtils.isEmpty(email)) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        application.rechargeType = "Express";
                        startActivity(intent);
                    } else {
                        if (size > 0 && application.expressLoaded) {
                            VerificationPagerFragment rechargePlan = new VerificationPagerFragment(getSupportFragmentManager(),context);
                            rechargePlan.show(getSupportFragmentManager(),"Prideno");
                        } else {
                            if (isNetworkAvailable()) {
                                 new GetRequestTask(1004, MainActivity.this).execute(AppConfig.getExpressUrl + email);
                            } else {
                                Toast.makeText(context,
                                        R.string.NOINTERNET_CONNECTIVITY,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(MainActivity.this,
                            "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Each service button below stores its AppConfig label in rechargeType, then starts its
        // screen with request code 100.
        prepaidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                application.rechargeType = AppConfig.prepaidLabel;
                Intent intent = new Intent(context, PrepaidActivity.class);
                startActivityForResult(intent,
                        100);

            }
        });
        postpaidButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                application.rechargeType = AppConfig.postpaidLabel;
                Intent intent = new Intent(context, PostpaidActivity.class);
                startActivityForResult(intent,
                        100);

            }
        });
        landlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                application.rechargeType = AppConfig.landlineLabel;
                Intent intent = new Intent(context, LandlineActivity.class);
                startActivityForResult(intent,
                        100);

            }
        });

        dataCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                application.rechargeType = AppConfig.dataCardLabel;
                Intent intent = new Intent(context, DataCardActivity.class);
                startActivityForResult(intent,
                        100);

            }
        });
        dthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                application.rechargeType = AppConfig.dthLabel;
                Intent intent = new Intent(context, DTHActivity.class);
                startActivityForResult(intent,
                        100);

            }
        });

        electricityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                application.rechargeType = AppConfig.electricityLabel;
                Intent intent = new Intent(context, ElectricityActivity.class);
                startActivityForResult(intent,
                        100);

            }
        });
        gasButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                application.rechargeType = AppConfig.gasLabel;
                Intent intent = new Intent(context, GasActivityOld.class);
                startActivityForResult(intent,
                        100);

            }
        });
        insuranceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                application.rechargeType = AppConfig.insuranceLabel;
                Intent intent = new Intent(context, InsuranceActivity.class);
                startActivityForResult(intent,
                        100);

            }
        });

        // Menus are built only after every view has been found, because both drawer lists get
        // their adapters here. onStart rebuilds them again.
        refreshMenus();
        Intent intent = getIntent();
        // autoLogin keeps its false default unless the extra is present. A true value logs the
        // current user out right after the menus are built.
        if (intent != null && intent.hasExtra(AppConfig.logOutUserKey)) {
            autoLogin = intent.getBooleanExtra(AppConfig.logOutUserKey, false);
        }
        if(autoLogin){
            signInAndSync();
        }
        // The reply follows the 1002-then-1003 path in onResult.
        if(!versionChecked) {
            sendRequest(1002);
        }
    }

    /**
     * Returning false keeps the options menu from showing, so the menu key only works the drawers.
     * If the right list is visible, closeDrawer is called on it before openDrawer is called on the left list.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if(leftDrawerList.getVisibility()==View.INVISIBLE)
        {
           if(rightDrawerList.getVisibility()==View.VISIBLE)
           {
               drawerLayout.closeDrawer(rightDrawerList);
               drawerLayout.openDrawer(leftDrawerList);
           }else
           {
                   drawerLayout.openDrawer(leftDrawerList);
           }
        }
        else
        {
            drawerLayout.closeDrawer(leftDrawerList);
        }
        return false;
    }

    /**
     * Runs on every start, including each return to this screen. The wallet and menus are
     * refreshed, then a logged-in user's balance is fetched as code 1001, or, for a guest, the
     * device number is read. super.onStart is called last, after all of this.
     */
    @Override
    protected void onStart() {
        if(application.isFirstTime && !autoLogin) {
            // isFirstTime and autoLogin are checked only when posting, on each start. The welcome
            // dialog is posted on a Handler for the current thread and appears 2000 ms later, so
            // it can show on every start until isFirstTime becomes false.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    final Dialog dialog = new Dialog(MainActivity.this);
                    if (dialog.getWindow() != null) {
                        // requestFeature must run before the dialog's setContentView, so it comes
                        // first.
                        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    }
                    dialog.setContentView(R.layout.first_time_dialog);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    String[] split = null;
                    try{
                        // The greeting uses the first space-separated word of the stored user
                        // name; for example, "First Last" gives "Dear First". If split throws, the
                        // whole stored name value is used as the single part.
                        split = userPref.getUserName().split(" ");
                    }
                    catch (Exception e){
                        String[] split1 = {""};
                        split1[0] = userPref.getUserName();
                        split = split1;
                    }
                    final String message = "Dear "+ split[0] + ",\n" +
                            "      Congratulations, you have successfully created RechargeHub account.\n" +
                            "      Here you get 1.5% discount on every PROMO RECHARGE.\nEnjoy recharge on RechargeHub\nThank You";
                    Typeface myFont1 = Typeface.createFromAsset(getAssets(),
                            "fonts/avenirlight.ttf");
                    Typeface myFont = Typeface.createFromAsset(getAssets(),
                            "fonts/avenirmedium.ttf");
                    TextView matterView = (TextView) dialog.findViewById(R.id.matters);
                    matterView.setTypeface(myFont1);
                    TextView okTextView = (TextView) dialog.findViewById(R.id.lets_go);
                    okTextView.setTypeface(myFont);
                    matterView.setText(message);
                    okTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // The displayed text is parsed, so it must be numeric whenever isFirstTime
                            // and isReferred are both true.
                            String balance = walletAmountText.getText().toString();
                            // Mirrors the check in onResult code 1001. promoAccepted is set here,
                            // and the rate dialog shows now only if balanceLoaded was already set.
                            if(application.isFirstTime && application.isReferred) {
                                float amount = Float.parseFloat(balance);
                                if (amount > 0) {
                                    if(balanceLoaded && !autoLogin){
                                        application.isFirstTime = false;
                                        showRateDialog();
                                    }
                                    promoAccepted = true;
                                }
                            }
                        }
                    });
                    dialog.show();
                }
            }, 2000);
        }
        System.out.println("onStart of MainActivity");
        updateWalletBalance();
        refreshMenus();
        if (!TextUtils.isEmpty(userPref.getEmailId())) {
            fetchBalance();
        } else {
            readPhoneNumber();
        }
        super.onStart();
    }

    /**
     * Public with a single View parameter, the signature a layout onClick attribute needs. It sets
     * rechargeType to AppConfig.onlyUserLoginKey and starts LoginActivity without a request code.
     */
    public void openLoginPage(View view){
        application.rechargeType = AppConfig.onlyUserLoginKey;
        startActivity(new Intent(this,LoginActivity.class));
    }
}
