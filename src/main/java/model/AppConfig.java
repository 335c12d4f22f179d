package model;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Global application constants and configuration.
 */
public final class AppConfig {

    /**
     * Absolute path of the ad cache directory on external storage.
     */
    public static final String cacheDir = Environment
            .getExternalStorageDirectory().toString()
            + "/Rechargo/Ads/Cache";

    public static int maxCacheEntries = 100;

    public static String apiKey = "YOUR_API_KEY";

    /** Key — referral rupee amount */
    public static String referRupeesKey = "referRupees";

    /** Key — rupee amount for the referring user */
    public static String userReferRupeesKey = "userReferRupees";

    /** Key — rupee amount for the referred friend */
    public static String friendReferRupeesKey = "friendReferRupees";

    /** Key — referral URL */
    public static String referUrlKey = "referUrl";

    /** Key — referral code */
    public static String referCodeKey = "referCode";

    /** Key — referral program entry */
    public static String referProgramKey = "pridenoRefer";

    /** Key — whether the user was referred */
    public static String isReferredKey = "isReferred";

    /**
     * Greeting shown as the first left-menu title.
     */
    public static String greetingText = "Hi";

    /**
     * Label used for the express-recharge deletion action.
     */
    public static String deleteExpressLabel = "Delete Express";

    /**
     * Menu label for the business app.
     */
    public static String businessAppLabel = "Get RechargoBiz";

    /**
     * Host name of the public website, shown in the right menu.
     */
    public static String websiteHost = "rechargo.example";

    /**
     * Menu label for help.
     */
    public static String helpLabel = "Help";

    /**
     * Menu label for login / registration.
     */
    public static String loginRegisterLabel = "Login/Register";

    /**
     * Menu label for logout.
     */
    public static String logoutLabel = "Logout";

    public static String onlyUserLoginKey = "only_user_login";

    /**
     * Category label — prepaid mobile recharge.
     */
    public static String prepaidLabel = "Prepaid";

    /**
     * Category label — landline telephone.
     */
    public static String landlineLabel = "Landline";

    /**
     * Category label — postpaid mobile bill.
     */
    public static String postpaidLabel = "Postpaid";

    /**
     * Category label — direct-to-home satellite TV.
     */
    public static String dthLabel = "DTH";

    /**
     * Category label — insurance premium payment.
     */
    public static String insuranceLabel = "Insurance";

    /**
     * Category label — gas bill payment.
     */
    public static String gasLabel = "Gas";

    /**
     * Category label — electricity bill payment.
     */
    public static String electricityLabel = "Electricity";

    /**
     * Category label — data-card recharge.
     */
    public static String dataCardLabel = "Data Card";

    /**
     * Label for adding balance to the wallet.
     */
    public static String addBalanceLabel = "Add balance to wallet";

    /**
     * Label for the wallet.
     */
    public static String walletLabel = "Wallet";

    /**
     * Key for the invite HTML.
     */
    public static String inviteHtmlKey = "inviteHtml";

    /**
     * Key for logging the user out.
     */
    public static String logOutUserKey = "logOutUser";

    /**
     * Mobile operator names.
     */
    public static String[] operatorNames = {"Airtel", "Vodafone", "BSNL",
            "Reliance CDMA", "Reliance GSM", "Aircel", "MTNL", "Idea",
            "Tata Indicom", "Loop Mobile", "Tata Docomo", "Virgin CDMA", "MTS",
            "Virgin GSM", "STEL", "Uninor", "Videocon",};

    /**
     * Empty string array.
     */
    public static String[] emptyStringArray = new String[0];

    /** SDK level of the device */
    public static int sdkVersion = Build.VERSION.SDK_INT;

    public static int legacySdkLevel = 25;

    /**
     * The server's address: the system property prideno.server, by default the live host.
     */
    public static String serverHost = System.getProperty("prideno.server", "https://rechargo.example");

    /**
     * Root URL for the API endpoints.
     */
    public static String baseUrl = serverHost + "/rechargo/";

    /**
     * Demo endpoint for OTP SMS dispatch.
     */
    public static String sendSmsOtpDemoUrl = serverHost + "/demo/rechargo/index.php/appcontroller/sendSMSOTP?";

    /**
     * OTP SMS endpoint.
     */
    public static String sendSmsOtpUrl = serverHost + "/index.php/appcontroller/sendSMSOTP?";

    /**
     * SMS dispatch endpoint.
     */
    public static String sendSmsForMobUrl = serverHost + "/index.php/appcontroller/sendSMSForMob";

    /**
     * Card verification service endpoint.
     */
    public static String cardVerifyUrl = baseUrl + "cardVerify.php";

    /**
     * Demo card-verification URL.
     */
    public static String cardVerificationDemoUrl = serverHost + "/demo/rechargo/card_verification/";

    /**
     * Card-verification endpoint on a local network server.
     */
    public static String cardVerificationOldUrl = "http://192.168.1.12/rechargo/rechargo/getCardVerification.php?email=";

    /**
     * Phone-number verification endpoint.
     */
    public static String verifyMobUrl = baseUrl + "verifyMob.php?";

    /**
     * Phone-number info lookup endpoint.
     */
    public static String numberInfoUrl = baseUrl + "getNumberInfo.php?phone=";

    /**
     * Application version metadata endpoint.
     */
    public static final String appVersionDetailUrl = baseUrl + "appVersionDetail.php";

    /**
     * OTP-based login endpoint.
     */
    public static String otpLoginUrl = baseUrl + "otpLogin.php";

    /**
     * Password login endpoint.
     */
    public static String loginUrl = baseUrl + "login.php?";

    /**
     * Registration endpoint.
     */
    public static String registerUrl = baseUrl + "register.php?";

    /**
     * Social login endpoint.
     */
    public static String socialLoginUrl = baseUrl + "socialLogin.php?";

    /**
     * Referral program endpoint.
     */
    public static String referServiceUrl = baseUrl + "referService.php?email=";

    /**
     * Add-money / wallet top-up endpoint.
     */
    public static String addMoneyUrl = baseUrl + "addMoney.php?";

    /**
     * Account balance query endpoint.
     */
    public static String balanceUrl = baseUrl + "getBalanceNew.php?email=";

    /**
     * Transaction history endpoint.
     */
    public static String transactionHistoryUrl = baseUrl + "getTransactionHistory.php?email=";

    /**
     * Transaction update endpoint.
     */
    public static String updateTransactionUrl = baseUrl + "updateTransactionNew.php";

    /**
     * Recharge service endpoint.
     */
    public static String rechargeServiceUrl = baseUrl + "rechargeService/rechargeService.php";

    /**
     * Looks up the API for an operator name.
     */
    public static String operatorApiUrl = baseUrl + "getApiByOperatorName.php?";

    /**
     * Password change endpoint.
     */
    public static String passwordChangeUrl = baseUrl + "passwordChange.php?email=";

    /**
     * Password reset endpoint.
     */
    public static String resetPasswordUrl = baseUrl + "resetPassword.php?email=";

    /**
     * Terms and conditions endpoint.
     */
    public static String termsUrl = baseUrl + "termandConditions.php";

    /**
     * Complaint submission endpoint.
     */
    public static String complaintUrl = baseUrl + "complaint.php?";

    /**
     * Complaint retrieval endpoint for a given user.
     */
    public static String getComplaintUrl = baseUrl + "getComplaint.php?email=";

    /**
     * Fetches saved express recharges.
     */
    public static String getExpressUrl = baseUrl + "getExpress.php?email=";

    /**
     * Action of the express request that lists the saved express recharges.
     */
    public static final String EXPRESS_LIST_ACTION = "get_express_list";

    /**
     * Express recharge endpoint.
     */
    public static String expressRechargeUrl = baseUrl + "expressRecharge.php";

    /**
     * Delete a saved express recharge.
     */
    public static String deleteExpressUrl = baseUrl + "DeleteExpressRecharge.php?express_id=";

    /**
     * Delete a complaint by identifier.
     */
    public static String deleteComplaintUrl = baseUrl + "DeleteComplaint.php?complaint_id=";

    /**
     * Feedback submission endpoint.
     */
    public static String sendFeedbackUrl = baseUrl + "sendFeedback.php?";

    /**
     * Saved payment-card list endpoint.
     */
    public static String getCardsUrl = baseUrl + "getCards.php";

    /**
     * Saves a mobile number.
     */
    public static String saveMobileUrl = baseUrl + "saveMobile.php?";

    /**
     * Update check endpoint.
     */
    public static String checkUpdatesUrl = baseUrl + "checkUpdates.php?";

    /**
     * Promo code check endpoint.
     */
    public static String checkPromoUrl = baseUrl + "checkPromo.php?code=";

    /**
     * URL prefix for ad images.
     */
    public static final String adImageBaseUrl = baseUrl + "Adimg/";

    /**
     * Image check endpoint.
     */
    public static final String checkImageUrl = baseUrl + "checkImg.php?img=";

    /* Service credentials */
    public static String apiUserIdHex = "YOUR_API_USER_ID";

    public static String apiKeyHex = "YOUR_API_KEY_HEX";
    public static String apiUserIdAltHex = "YOUR_API_USER_ID_ALT";

    public static String apiSecretHex = "YOUR_API_SECRET";

    public static String appUser = "YOUR_APP_USER";

    public static String appPassword = "YOUR_APP_PASSWORD";

    public static String appPasswordAlt = "YOUR_APP_PASSWORD_ALT";

    public static String secretToken = "YOUR_SECRET_TOKEN";

    /**
     * Left menu icon resource names.
     */
    public static String[] leftMenuIcons = {"left_myaccount11", "left_myaccount11", "left_addmoney11", "left_express11",
            "left_history11", "left_settings11", "right_aboutmobiless11"};

    /**
     * Left menu titles.
     */
    public static String[] leftMenuTitles = {greetingText, "My Account", "Add Money", "Express Recharge",
            "My Recharge History", "Settings", "About PrideNo"};

    /**
     * Right menu icon resource names.
     */
    public static String[] rightMenuIcons = {"right_complaint111", "right_feedback111", "right_help1111",
            "right_follow111", "right_reportearn11", "right_refer_icon", "right_signin111",
            "right_get_prideno_bizz", "right_web11"};

    /**
     * Right menu titles when logged out.
     */
    public static String[] rightMenuTitles = {"Complaint", "Feedback", helpLabel, "Follow Us", "Earn", "Refer",
            loginRegisterLabel, businessAppLabel, websiteHost};

    /**
     * Right menu titles when logged in (Logout instead of Login/Register).
     */
    public static String[] rightMenuTitlesLoggedIn = {"Complaint", "Feedback", helpLabel, "Follow Us", "Earn", "Refer",
            logoutLabel, businessAppLabel, websiteHost};

    /**
     * Plan category names.
     */
    public static String[] expressPlanNames = {"Full talktime plans", "Topup plans", "Validity recharge",
            "Local SMS pack", "National SMS packs", "General SMS packs", "3G plans", "Data plans",
            "Lifetime validity", "Night packs", "Unlimited talktime", "Local call plans", "STD plans", "ISD plans",
            "Rate cutter", "Special offer"};

    /**
     * Selection options.
     */
    public static String[] rechargeTabs = {"Select", "Recharge/Bill", "Wallets", "Others"};

    /**
     * Recharge and bill category labels.
     */
    public static String[] operatorTypes = {prepaidLabel, postpaidLabel, dataCardLabel, landlineLabel, gasLabel, insuranceLabel, electricityLabel, dthLabel};

    /**
     * Type code for data cards.
     */
    public static String dataCardTypeCode = "DATACARD";

    /**
     * Type code for electricity bill payments.
     */
    public static String electricityTypeCode = "ELECTRICITY";

    /**
     * Type code for mobile recharge.
     */
    public static String mobileTypeCode = "MOBILE";

    /**
     * Type code for gas bill payments.
     */
    public static String gasTypeCode = "GAS";

    /**
     * Type code for insurance premium payments.
     */
    public static String insuranceTypeCode = "INSURANCE";

    /**
     * Type code for landline bill payments.
     */
    public static String landlineTypeCode = "LANDLINE";

    /**
     * Type code for DTH payments.
     */
    public static String dthTypeCode = "DTH";

    /**
     * Google+ page URL.
     */
    public static String googlePlusUrl = "https://plus.google.com/u/0/explore/rechargoapp";

    /**
     * Twitter hashtag search URL.
     */
    public static String twitterUrl = "https://twitter.com/search?q=%23rechargoapp&src=typ";

    /**
     * Facebook page URL.
     */
    public static String facebookUrl = "https://www.facebook.com/rechargoapp#";

    /**
     * About text.
     */
    public static String aboutText = "Rechargo is the Simplest, Lightest, and Fastest Platform for all your recharge and bill payments for Mobile, DTH, Datacard across all the operators in India for free. Now you can do any Top-up, recharge, payments on Rechargo in less than 10 seconds! You can also make your online recharge faster with Rechargo using Rechargo wallet with facility such as saved card number and payment preference along with the mobile number.";

    /**
     * Text explaining the 2% supercharge discount.
     */
    public static String superchargeText = "Every time you do your online recharge or bill payment through our exclusive Supercharge (type here the name we have given to 2% discount recharge option) you practically get it additional 2% balance than you actually pay for. For example if for an ordinary recharge which gives you 95 Rs for paying 100 Rs., with Rechargo you will get an additional 2 Rs balance. Isn\ufffdt that amazing? No unused coupon to redeem but simply get 2% more from what operator offers you across India.";

    /**
     * Bulleted feature list.
     */
    public static String featuresText = "\n\ufffd  An easy and instant recharging process\n\n\ufffd  A hassle-free online experience\n\n\ufffd  A safe and secure payment process\n\n\ufffd\tInstant refund in case of transaction failure.\n\n\ufffd  Best discounts available in the market.\n\n\ufffd  24x7 customer support.\n\n\ufffd  Payment and recharge options for of all the operators.\n\n\ufffd  Daily updated details of recharge and post-paid plans across all the networks.\n\n\ufffd  Satisfied you, who will end up saving not only money through our discount offers but also time and will want to come back to us again and again.";

    /**
     * Earn program heading line.
     */
    public static String earnHeading = "Help us improve and earn upto 500 rs,";

    /**
     * Bug-report earn program body text.
     */
    public static String reportEarnText = "- Facing any problem using our app?\n- Any bug to report?\n- Any suggestion to give?\n- Any improvement that you want?\n- Any feature that you want to add to our app?\n- Any other issue that you experienced?\nReport it to us and earn money.";

    /**
     * Feedback program explanation text.
     */
    public static String feedbackText = "Your feedback is important to us and we value them. Money is just a token of acknowledgement from our side. All you need to do is report the issue/bug or suggestion to us.\n\nOnce you report our team will review your suggestion and upon analyzing its significance we will transfer appropriate amount into your Rechargo wallet.\n\nWe thank you for your time and valuable inputs.\n";

    /* Card type codes */
    /** CC code */
    public static String ccCode = "CC";

    /** MasterCard code */
    public static String mastCode = "MAST";

    /** Visa code */
    public static String visaCode = "VISA";

    /** SMAE card code */
    public static String smaeCode = "SMAE";

    /** Maestro card code */
    public static String maesCode = "MAES";

    /** CITD card code */
    public static String citdCode = "CITD";

    /** RuPay card code */
    public static String rupayCode = "RUPAY";

    /**
     * Card-saving notice text.
     */
    public static String cardNoticeText = "\ufffd We do not store CVV number.\n\ufffd Save your card information with us to make your next transactions quick and easy.\n\ufffd Your card information will be encrypted and is safe with us.";

    /**
     * Plan filter labels.
     */
    public static String[] filterTypes = {"All", "TopUp", "Full Talktime", "2G", "3G", "Roaming", "Special"};

    public static boolean debugFlag = false;

    /**
     * Resolve the display name of a contact from the device's address book by
     * matching the supplied phone number.
     *
     * @param context context used to get the content resolver
     * @param phone phone number to match
     * @return contact display name, or {@code null} if no matching contact
     *         found
     */
    public static String getContactName(Context context, String phone) {

        // Stays null unless a resolver, a cursor and at least one matching row are all present, so
        // callers must handle a null name.
        String name = null;

        ContentResolver contentResolver = context.getContentResolver();
        // The number is percent-encoded so it stays a single path segment of the filter URI. For
        // example, "+91 99" becomes "%2B91%2099".
        Uri uri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phone));
        // Only DISPLAY_NAME is projected. With no resolver, the cursor is null and the whole
        // lookup block is skipped.
        Cursor cursor = contentResolver != null ? contentResolver.query(uri,
                new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME}, null,
                null, null) : null;

        // Start from the first matched row; subsequent matches are ignored
        if (cursor != null) {
            // moveToFirst() returns false on an empty result, which leaves name as null.
            if (cursor.moveToFirst()) {
                name = cursor
                        .getString(cursor
                                .getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }

            // The cursor is closed before returning so the query's resources are released on both
            // the match and the no-match paths.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            // Runs only when a cursor was obtained, so the printed name may still be null.
            System.out.println("contact person name : " + name);
        }

        return name;
    }

    /**
     * Build the lookup from state display names to their API state names.
     *
     * @return a map of state display names to API state names
     */
    public static HashMap<String, String> getStateCodes() {

        // A LinkedHashMap keeps insertion order, so the key set iterates in the listed order even
        // though the declared type is HashMap. The keys must stay identical to those in
        // getStateIds so that one display name resolves in both maps.
        HashMap<String, String> map = new LinkedHashMap<String, String>();

        map.put("Andhra Pradesh", "ANDHRA PRADESH");
        map.put("Assam", "ASSAM");
        // The API names drop punctuation and upper-case the display name. For example, "Bihar &
        // Jharkhand" becomes "BIHAR JHARKHAND" and "Delhi/NCR" becomes "DELHI NCR".
        map.put("Bihar & Jharkhand", "BIHAR JHARKHAND");
        map.put("Chennai", "CHENNAI");
        map.put("Delhi/NCR", "DELHI NCR");
        map.put("Gujarat", "GUJARAT");
        map.put("Haryana", "HARYANA");
        map.put("Himachal Pradesh", "HIMACHAL PRADESH");
        map.put("Jammu & Kashmir", "JAMMU KASHMIR");
        map.put("Karnataka", "KARNATAKA");
        map.put("Kerala", "KERALA");
        map.put("Kolkata", "KOLKATA");
        // Mumbai has its own entry below, so this display name and its API name cover the rest of
        // the state only.
        map.put("Maharashtra & Goa (except Mumbai)", "MAHARASHTRA");
        map.put("Madhya Pradesh & Chhattisgarh", "MADHYA PRADESH CHHATTISGARH");
        map.put("Mumbai", "MUMBAI");
        map.put("North East", "NORTH EAST");
        map.put("Orissa", "ORISSA");
        map.put("Punjab", "PUNJAB");
        map.put("Rajasthan", "RAJASTHAN");
        map.put("Tamil Nadu", "TAMIL NADU");
        map.put("Uttar Pradesh - East", "UP EAST");
        // The API name is wider than the display name. Both must be kept exactly as the server
        // expects them.
        map.put("Uttar Pradesh - West", "UP WEST AND UTTARAKHAND");
        map.put("West Bengal", "WEST BENGAL");

        return map;
    }

    /**
     * Hide the on-screen keyboard for the supplied activity window.
     *
     * @param activity the activity whose keyboard should be dismissed
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // getCurrentFocus() is null when no view holds focus. In that case there is no window
        // token to pass and nothing is hidden.
        if (activity.getCurrentFocus() != null) {
            // A flags value of 0 requests a plain hide with no extra conditions.
            inputManager
                    .hideSoftInputFromWindow(
                            activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Validate an e-mail address against a regular expression.
     *
     * @param email the candidate e-mail string
     * @return {@code true} if the address matches the pattern or {@code false}
     */
    public static boolean isValidEmail(final String email) {
        // Covers both null and "", so the regex never sees a null input.
        if (TextUtils.isEmpty(email)) {
            return false;
        }

        Pattern emailRegexPattern = Pattern.compile(
                "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                        + "[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$",
                Pattern.CASE_INSENSITIVE);

        // matches() must cover the whole string, not just find a substring.
        Matcher matcher = emailRegexPattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Build the state ID lookup used by the recharge and bill-payment modules.
     *
     * @return a map of state display names to their API identifiers
     */
    public static HashMap<String, Integer> getStateIds() {

        // The IDs run 1 to 23 in the same order as the keys of getStateCodes. For example,
        // "Mumbai" gives 15 here and "MUMBAI" there.
        HashMap<String, Integer> map = new LinkedHashMap<String, Integer>();

        map.put("Andhra Pradesh", 1);
        map.put("Assam", 2);
        map.put("Bihar & Jharkhand", 3);
        map.put("Chennai", 4);
        map.put("Delhi/NCR", 5);
        map.put("Gujarat", 6);
        map.put("Haryana", 7);
        map.put("Himachal Pradesh", 8);
        map.put("Jammu & Kashmir", 9);
        map.put("Karnataka", 10);
        map.put("Kerala", 11);
        map.put("Kolkata", 12);
        map.put("Maharashtra & Goa (except Mumbai)", 13);
        map.put("Madhya Pradesh & Chhattisgarh", 14);
        map.put("Mumbai", 15);
        map.put("North East", 16);
        map.put("Orissa", 17);
        map.put("Punjab", 18);
        map.put("Rajasthan", 19);
        map.put("Tamil Nadu", 20);
        map.put("Uttar Pradesh - East", 21);
        map.put("Uttar Pradesh - West", 22);
        map.put("West Bengal", 23);

        return map;
    }

    /**
     * The number a form field holds, or 0 when its text is not a number (a lone "." for
     * example), so that a check for a value above zero refuses it.
     */
    public static double numberValue(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Validate a user password against the minimum complexity pattern.
     *
     * @param password the candidate password
     * @return {@code true} if the password matches the pattern or {@code false}
     */
    public static boolean isValidPassword(final String password) {
        // There is no empty check here. A null password makes matcher() throw
        // NullPointerException, and "" fails the length rule. With CASE_INSENSITIVE, the [a-z] and
        // [A-Z] lookaheads are both met by any letter, so "abc123" matches: it has six non-space
        // characters including a digit and a letter.
        Pattern passwordRegexPattern = Pattern
                .compile(
                        "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=\\S+$).{6,}$",
                        Pattern.CASE_INSENSITIVE);

        Matcher matcher = passwordRegexPattern.matcher(password);
        return matcher.matches();
    }

    /**
     * Build the mobile operator ID lookup used by the recharge module.
     *
     * @return a map of operator names to numeric operator identifiers
     */
    public static HashMap<String, Integer> getMobileOperatorIds() {
        // Insertion order is display order, which is not alphabetical. Several keys differ from
        // the operatorNames entries ("S Tel" against "STEL", "BSNL TopUp" against "BSNL"), so
        // lookups need these exact strings. Each "Special" variant carries its base ID times 100
        // plus 1: 3 becomes 301, 11 becomes 1101 and 16 becomes 1601. MTNL has 25 and 2501.
        HashMap<String, Integer> map = new LinkedHashMap<String, Integer>();

        map.put("Airtel", 1);
        map.put("Vodafone", 2);
        map.put("Idea", 8);
        map.put("Aircel", 6);

        map.put("BSNL TopUp", 3);
        map.put("BSNL Special", 301);

        map.put("Loop Mobile", 10);

        map.put("MTNL Recharge/Special", 2501);
        map.put("MTNL TopUp", 25);

        map.put("MTS", 13);

        map.put("Reliance CDMA", 4);
        map.put("Reliance GSM", 5);
        map.put("S Tel", 15);
        map.put("Tata Docomo", 11);
        map.put("Tata Docomo Special", 1101);
        map.put("Tata Indicom", 9);
        map.put("Uninor", 16);
        map.put("Uninor Special", 1601);
        map.put("Videocon", 17);
        map.put("Videocon Special", 1701);
        map.put("Virgin CDMA", 12);
        map.put("Virgin GSM", 14);
        return map;
    }

    /**
     * Build the postpaid-operator ID lookup.
     *
     * @return a map of postpaid operator names to numeric identifiers
     */
    public static HashMap<String, Integer> getPostpaidOperatorIds() {
        // The same operator has a different ID per category. For example, Airtel is 1 in the
        // prepaid lookup and 31 here.
        HashMap<String, Integer> map = new LinkedHashMap<String, Integer>();

        map.put("Airtel", 31);
        map.put("Vodafone", 33);
        map.put("Idea", 32);
        map.put("BSNL", 36);
        map.put("Tata Docomo", 38);
        map.put("Tata Indicom", 39);
        map.put("Reliance GSM", 34);
        map.put("Reliance CDMA", 35);
        map.put("Loop Mobile", 40);
        return map;
    }

    /**
     * Build the landline-operator ID lookup.
     *
     * @return a map of landline operator names to numeric identifiers
     */
    public static HashMap<String, Integer> getLandlineOperatorIds() {
        // 37 falls between the postpaid IDs 36 and 38. None of these three IDs appears in any
        // other lookup.
        HashMap<String, Integer> map = new LinkedHashMap<String, Integer>();

        map.put("BSNL Landline", 37);
        map.put("MTNL Landline", 41);
        map.put("Airtel Landline", 42);

        return map;
    }

    /**
     * Build the data-card operator ID lookup.
     *
     * @return a map of data-card operator names to numeric identifiers
     */
    public static HashMap<String, Integer> getDataCardOperatorIds() {
        // These IDs repeat prepaid IDs: 5 is Reliance GSM, 4 is Reliance CDMA, 9 is Tata Indicom
        // and 13 is MTS. Two names map to 9 and two to 13, so an ID does not identify a single
        // name here.
        HashMap<String, Integer> map = new LinkedHashMap<String, Integer>();

        map.put("Reliance NetConnect 3G", 5);
        map.put("Reliance NetConnect+", 4);
        map.put("Tata Photon Whiz", 9);
        map.put("Tata Photon+", 9);
        map.put("MTS Mblaze", 13);
        map.put("MTS Mbrowse", 13);

        return map;
    }

    /**
     * Build the DTH-operator ID lookup.
     *
     * @return a map of DTH operator names to numeric identifiers
     */
    public static HashMap<String, Integer> getDthOperatorIds() {
        // Consecutive IDs 18 to 23, none of which is shared with the other lookups.
        HashMap<String, Integer> map = new LinkedHashMap<String, Integer>();
        map.put("Dish TV DTH", 18);
        map.put("Tata Sky DTH", 19);
        map.put("Reliance DTH", 20);
        map.put("Videocon D2H", 21);
        map.put("Sun DTH", 22);
        map.put("Airtel DTH", 23);
        return map;
    }

    /**
     * Build the insurance-provider ID lookup.
     *
     * @return a map of insurance company names to numeric identifiers
     */
    public static HashMap<String, Integer> getInsuranceIds() {
        HashMap<String, Integer> map = new LinkedHashMap<String, Integer>();
        map.put("ICICI Prudential Life Insurance", 48);
        map.put("Tata AIG Life Insurance", 49);
        return map;
    }

    /**
     * Build the gas-utility ID lookup.
     *
     * @return a map of gas utility names to numeric identifiers
     */
    public static HashMap<String, Integer> getGasIds() {
        HashMap<String, Integer> map = new LinkedHashMap<String, Integer>();
        map.put("Mahanagar Gas Limited", 91);
        return map;
    }

    /**
     * Build the electricity-utility ID lookup.
     *
     * @return a map of electricity utility names to numeric identifiers
     */
    public static HashMap<String, Integer> getElectricityIds() {
        // Insertion order is display order, so the IDs are not ascending (52 and 73 come before
        // 53).
        HashMap<String, Integer> map = new LinkedHashMap<String, Integer>();
        map.put("BSES Rajdhani Power Limited - Delhi", 43);
        map.put("SES Yamuna Power Limited - Delhi", 44);
        map.put("Tata Power Delhi Limited - Delhi", 45);
        map.put("Reliance Energy Limited", 46);
        map.put("North Bihar Electricity", 52);
        map.put("North Delhi Power Limited", 73);
        map.put("South Bihar Electricity", 53);
        map.put("BEST Electricity", 54);

        return map;
    }
}
