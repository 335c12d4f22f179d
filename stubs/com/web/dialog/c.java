package com.web.dialog;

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
 * Stand-in for the old Facebook SDK session, under the names FacebookLoginActivity calls. No
 * Facebook service can be reached here: login signs in the first account of type
 * "com.facebook.auth.login" that the device's AccountManager holds, with a token and an expiry
 * made for it; with no such account the login reports cancel. The profile that the token stands
 * for is the account's name as e-mail and its user data "id", "first_name" and "last_name".
 */
public class c {
    /** The account type that login looks for. */
    public static final String ACCOUNT_TYPE = "com.facebook.auth.login";
    /** How long a token made here lasts. */
    static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;

    /** The profile of each token made here, as the Graph "me" request answers it. */
    static final Map<String, String> profiles = new HashMap<String, String>();

    /** The access token. */
    public String d;
    /** When the token expires, in milliseconds; 0 for never. */
    public long e;
    /** The app id. */
    public String f_3;
    /** Told how the login ended. */
    public a_2 g;

    public c(String appId) {
        this.f_3 = appId;
    }

    /** The result of a login activity; the stand-in starts none. */
    public void a(int requestCode, int resultCode, Intent data) {
    }

    /** Sets the access token. */
    public void a(String token) {
        this.d = token;
    }

    /** Whether a token is held and has not expired. */
    public boolean a() {
        return d != null && (e == 0 || System.currentTimeMillis() < e);
    }

    /** Single sign-on: signs in the device's account; false when there is none. */
    public boolean a(Activity activity, String appId, String[] permissions) {
        return signIn(activity);
    }

    /** Dialog login: signs in the device's account, or reports cancel. */
    public void a(Activity activity, String[] permissions) {
        if (!signIn(activity) && g != null) {
            g.a();
        }
    }

    private boolean signIn(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        if (accounts.length == 0) {
            return false;
        }
        d = UUID.randomUUID().toString();
        e = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
        profiles.put(d, profile(AccountManager.get(context), accounts[0]));
        if (g != null) {
            Bundle values = new Bundle();
            values.putString("access_token", d);
            values.putString("expires_in", String.valueOf(TOKEN_LIFETIME_MS / 1000));
            g.a(values);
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
    public interface a_2 {
        void a(Bundle values);

        void a(d error);

        void a(b error);

        void a();
    }
}
