/*
 * Wraps the default SharedPreferences for user, login, referral and promo-image values. The first
 * constructor call fills the static prefs field that every instance shares, and so do the static
 * hasSeen and markSeen, so those statics need an instance built first. Each setter commits its
 * value synchronously and also caches it in a field. Each getter rereads storage, overwrites its
 * field and returns that, so getters report what is in storage, not the cache.
 */
package model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PreferenceStore {
    /**
     * Null until the first constructor call, then kept for the life of the process.
     */
    public static SharedPreferences prefs = null;
    private boolean mobileVerified;
    /**
     * These public fields are written only by their own setters here, and deviceId and htmlContent
     * by none. No getter reloads them, so they reflect only this instance's writes.
     */
    public String deviceId, facebookId, googleId;
    private String wallet, userName, userMobile;
    public String accessToken;
    public long accessExpires;
    private String emailId;
    public String userPhone;
    public String htmlContent;
    /**
     * These four stay null until their getter is first called.
     */
    String prepaidPromoImage = null;
    String dthPromoImage = null;
    String dataCardPromoImage = null;
	String inviteImage = null;
    private String userInviteCode, userInviteUrl;
    private String referRupees, userReferRupees, friendReferRupees;

    /**
     * Only the first call uses its context; later calls reuse the stored preferences whatever
     * context they pass.
     */
    public PreferenceStore(Context context) {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    /**
     * Returns false until markSeen has stored true.
     */
    public static boolean hasSeen() {
        return prefs.getBoolean("HAS_SEEN", false);
    }

    public static void markSeen() {
        prefs.edit().putBoolean("HAS_SEEN", true).commit();
    }

    /**
     * Keys use mixed styles (access_token, USER_PHONE, isMobileVerified), and every reader must
     * use exactly the same string, case included.
     */
    public void setAccessToken(String accessToken) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("access_token", accessToken);
        editor.commit();
        this.accessToken = accessToken;
    }

    /**
     * Stored with putLong, so it must be read back with getLong.
     */
    public void setAccessExpires(long accessExpires) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("access_expires", accessExpires);
        editor.commit();
        this.accessExpires = accessExpires;
    }

    public void setUserName(String userName) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("user_name", userName);
        editor.commit();
        this.userName = userName;
    }

    public void setUserMobile(String userMobile) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("user_mobile", userMobile);
        editor.commit();
        this.userMobile = userMobile;
    }

    /**
     * USER_PHONE is a separate entry from user_mobile, and getUserMobile never reads this one.
     */
    public void setUserPhone(String userPhone) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("USER_PHONE", userPhone);
        editor.commit();
        this.userPhone = userPhone;
    }

    public void setWallet(String wallet) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("wallet", wallet);
        editor.commit();
        this.wallet = wallet;
    }

    public void setGoogleId(String googleId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("GOOGLE_ID", googleId);
        editor.commit();
        this.googleId = googleId;
    }

    public void setFacebookId(String facebookId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("FACEBOOK_ID", facebookId);
        editor.commit();
        this.facebookId = facebookId;
    }

    public void setEmailId(String emailId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("EMAIL_ID", emailId);
        editor.commit();
        this.emailId = emailId;
    }

    /**
     * Stored as a boolean; isMobileVerified reads it back with a default of false.
     */
    public void setMobileVerified(boolean mobileVerified){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isMobileVerified", mobileVerified);
        editor.commit();
        this.mobileVerified = mobileVerified;
    }

    public void setUserInviteCode(String userInviteCode){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("userInviteCode", userInviteCode);
        editor.commit();
        this.userInviteCode = userInviteCode;
    }

    public void setUserInviteUrl(String userInviteUrl){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("userInviteUrl", userInviteUrl);
        editor.commit();
        this.userInviteUrl = userInviteUrl;
    }

    public void setUserReferRupees(String userReferRupees){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("userReferRupees", userReferRupees);
        editor.commit();
        this.userReferRupees = userReferRupees;
    }

    public void setFriendReferRupees(String friendReferRupees){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("friendReferRupees", friendReferRupees);
        editor.commit();
        this.friendReferRupees = friendReferRupees;
    }

    /**
     * An unset invite code reads back as "0", and an unset invite URL reads back as empty.
     */
    public String getUserInviteCode(){
        userInviteCode = prefs.getString("userInviteCode", "0");
        return this.userInviteCode;
    }

    public String getUserInviteUrl(){
        userInviteUrl = prefs.getString("userInviteUrl", "");
        return this.userInviteUrl;
    }


    /**
     * Both referral getters store their result in referRupees, so that field holds whichever was
     * read last.
     */
    public String getUserReferRupees(){
        referRupees = prefs.getString("userReferRupees", "0");
        return this.referRupees;
    }

    public String getFriendReferRupees(){
        referRupees = prefs.getString("friendReferRupees", "0");
        return this.referRupees;
    }

    /**
     * An unset name, wallet, mobile or email reads back as an empty string, not null.
     */
    public String getUserName() {
        userName = prefs.getString("user_name", "");
        return userName;
    }

    public String getWallet() {
        wallet = prefs.getString("wallet", "");
        return wallet;
    }

    public String getUserMobile() {
        userMobile = prefs.getString("user_mobile", "");
        return userMobile;
    }

    public String getEmailId() {
        emailId = prefs.getString("EMAIL_ID", "");
        return emailId;
    }

    public boolean isMobileVerified() {
        mobileVerified = prefs.getBoolean("isMobileVerified", false);
        return mobileVerified;
    }

	/**
	 * Each image getter falls back to its own fixed default string when its key is unset, and no
	 * setter here writes these keys.
	 */
	public String getPrepaidPromoImage() {
		prepaidPromoImage = prefs.getString("prepaidPromoAdImage", "PREPAID_1");
		return prepaidPromoImage;
	}
	public String getDthPromoImage() {
		dthPromoImage = prefs.getString("dthPromoAdImage", "DTH_1");	
		return dthPromoImage;		
	}
	
	public String getDataCardPromoImage() {		
		dataCardPromoImage = prefs.getString("dataCardPromoAdImage", "DATACARD_1");
		return dataCardPromoImage;		
	}
	
	
	public String getInviteImage() {		
		inviteImage = prefs.getString("inviteImage", "REFER_1");
		return inviteImage;		
	}
}
