package com.facebook.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the old Facebook SDK's Facebook class, with the members FacebookLoginActivity calls. No
 * Facebook service can be reached here: login signs in the first account of type
 * "com.facebook.auth.login" that the device's AccountManager holds, with a token and an expiry
 * made for it; with no such account the login reports cancel. The profile that the token stands
 * for is the account's name as e-mail and its user data "id", "first_name" and "last_name".
 */
public class Facebook {
    /** The account type that login looks for. */
    public static final String ACCOUNT_TYPE = "com.facebook.auth.login";
    /** How long a token made here lasts. */
    static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;

    /** The profile of each token made here, as the Graph "me" request answers it. */
    static final Map<String, String> profiles = new HashMap<String, String>();

    /** The access token. */
    public String accessToken;
    /** When the token expires, in milliseconds; 0 for never. */
    public long accessExpires;
    /** The app id. */
    public String appId;
    /** Told how the login ended. */
    public DialogListener dialogListener;

    public Facebook(String appId) {
        this.appId = appId;
    }

    /** The result of a login activity; the stand-in starts none. */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    /** Sets the access token. */
    public void setAccessToken(String token) {
        this.accessToken = token;
    }

    /** Whether a token is held and has not expired. */
    public boolean isSessionValid() {
        return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }

    /** Single sign-on: signs in the device's account; false when there is none. */
    public boolean startSingleSignOn(Activity activity, String appId, String[] permissions) {
        return signIn(activity);
    }

    /** Dialog login: signs in the device's account, or reports cancel. */
    public void startDialogAuth(Activity activity, String[] permissions) {
        if (!signIn(activity) && dialogListener != null) {
            dialogListener.onCancel();
        }
    }

    private boolean signIn(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        if (accounts.length == 0) {
            return false;
        }
        accessToken = UUID.randomUUID().toString();
        accessExpires = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
        profiles.put(accessToken, profile(AccountManager.get(context), accounts[0]));
        if (dialogListener != null) {
            Bundle values = new Bundle();
            values.putString("access_token", accessToken);
            values.putString("expires_in", String.valueOf(TOKEN_LIFETIME_MS / 1000));
            dialogListener.onComplete(values);
        }
        return true;
    }

    private static String profile(AccountManager manager, Account account) {
        try {
            JSONObject me = new JSONObject();
            me.put("email", account.name);
            me.put("id", manager.getUserData(account, "id"));
            me.put("first_name", manager.getUserData(account, "first_name"));
            me.put("last_name", manager.getUserData(account, "last_name"));
            me.put("name", manager.getUserData(account, "first_name") + " "
                    + manager.getUserData(account, "last_name"));
            return me.toString();
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** Told how a login ended: completed with values, a service error, a dialog error, or cancel. */
    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError error);

        void onError(DialogError error);

        void onCancel();
    }
}
