package facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.web.dialog.a_2;
import com.b.a.a_2$1;
import com.web.dialog.b;
import com.web.dialog.c;
import com.web.dialog.d;
import com.prideno.app.LoginActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import model.AppConfig;
import model.PreferenceStore;
import model.SocialRegistration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in through loginManager, reusing a stored token when one exists, then fetches the "me"
 * profile and hands it to SocialRegistration. Every failure shows a toast and returns to
 * LoginActivity.
 */
public class FacebookLoginActivity extends Activity {

    private static String APP_ID = "YOUR_FACEBOOK_APP_ID";


    c loginManager = new c(APP_ID);
    private a_2 ssoHelper;
    String prefsName = "AndroidSSO_data";
    ProgressDialog progressDialog;
    PreferenceStore prefStore;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results from the activity started for login are passed back to loginManager, whose flow
        // waits on them.
        loginManager.a(requestCode, resultCode, data);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.appsflyer.c.b(AppConfig.apiKey);
        com.appsflyer.c.a(this);

        // logs the key hash of each signing certificate
        try {
            // MessageDigest "SHA" is SHA-1. The Base64 text of each certificate's digest is
            // written to the error log. Lookup failures are ignored and login goes on.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {

        }


        ssoHelper = new a_2(loginManager);
        prefStore = new PreferenceStore(this);
        progressDialog = ProgressDialog.show(FacebookLoginActivity.this,
                "", "Please wait....");
        // A null token and an expiry of 0 mean nothing was stored, and each one is applied only
        // when present.
        prefStore.accessToken = PreferenceStore.prefs.getString("access_token", null);
        String token = prefStore.accessToken;
        prefStore.accessExpires = PreferenceStore.prefs.getLong("access_expires", 0L);
        long expires = prefStore.accessExpires;

        if (expires != 0) loginManager.e = expires;

        // A stored token is used only while it has not expired; else a new login starts below.
        if (token != null) {
            loginManager.a(token);
            if (loginManager.a()) requestUserProfile();
            new StringBuilder().append(loginManager.a());
        }


        // When loginManager.a() returns false, the wait dialog is closed so the login screens are
        // visible, and the listener below is set before login starts.
        if (!loginManager.a()) {
            if (progressDialog.isShowing()) {

                progressDialog.dismiss();
            }
            // "email" is asked for because requestUserProfile reads it with getString, which
            // throws if it is absent.
            String[] permissions = {"email"};
            loginManager.g = new c.a_2() {

                        @Override
                        public void a(Bundle values) {

                            // On success the wait dialog comes back, and the token and expiry held
                            // by loginManager are saved before the profile is fetched.
                            progressDialog.show();
                            prefStore.setAccessToken(loginManager.d);
                            prefStore.setAccessExpires(loginManager.e);

                            requestUserProfile();


                        }

                        @Override
                        public void a(d se) {
                            showErrorAndReturn("Sorry, Something went wrong please try again");
                        }

                        @Override
                        public void a(b de) {
                            showErrorAndReturn("Sorry, Something went wrong please try again");
                        }

                        @Override
                        public void a() {
                            showErrorAndReturn("Sorry, you cancled the login process");
                        }
                    };
            // single sign-on first, dialog login as fallback
            if (!loginManager.a(this, loginManager.f_3, permissions)) {
                loginManager.a(this, permissions);
            }
        }
    }


    public final void requestUserProfile() {


        a_2.a_3 listener = new a_2.a_3() {
            @Override
            public void a() {
                showErrorAndReturn("Sorry, Something went wrong please try again");
            }

            @Override
            public void b() {
                showErrorAndReturn("Sorry, Something went wrong please try again");
            }

            @Override
            public void c() {
                showErrorAndReturn("Sorry, Something went wrong please try again");
            }

            @Override
            public void a(String response) {
                try {

                    // getString throws JSONException for any missing key, so a profile lacking one
                    // of these goes to the error path. The full name joins first and last with a
                    // space, e.g. "Ann" and "Lee" give "Ann Lee".
                    JSONObject jsonObj = new JSONObject(response);
                    final String name = jsonObj.getString("name");
                    final String email = jsonObj.getString("email");
                    final String id = jsonObj.getString("id");
                    final String first_name = jsonObj.getString("first_name");
                    final String last_name = jsonObj.getString("last_name");
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    // The request runs off the main thread, so UI work is posted to it.
                    FacebookLoginActivity.this.runOnUiThread(new Runnable() {
                        public void run() {

                            prefStore.setFacebookId("SUCCESS");
                            new SocialRegistration(email, id, first_name + " " + last_name, FacebookLoginActivity.this, "FacebookActivity");
                        }
                    });
                } catch (JSONException e) {
                    showErrorAndReturn("Sorry, Something went wrong please try again");
                    e.printStackTrace();
                }

            }
        };
        Bundle bundle = new Bundle();
        // runs the "me" request on a background thread
        new a_2$1(ssoHelper, "me", bundle, "GET", listener).start();
    }


    /**
     * Callable from any thread, because the toast, the navigation and finish are posted to the UI
     * thread. The dismiss is skipped once the activity is finishing.
     */
    public final void showErrorAndReturn(final String msg) {
        if (!isFinishing() && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        FacebookLoginActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(FacebookLoginActivity.this, msg, Toast.LENGTH_SHORT)
                        .show();
                startActivity(new Intent(FacebookLoginActivity.this, LoginActivity.class));
                finish();
            }
        });
    }
}
