/*
 * Logs the user in with Facebook and passes the profile to SocialRegistration. onCreate sends
 * tracking through AppsFlyerLib and logs the signing key hashes. It then reuses a stored access
 * token while the session is valid; otherwise it sets a login listener and starts single sign-on,
 * with dialog login as fallback. requestUserProfile fetches "me" on a background thread, and its
 * success path stores a flag and registers the user. The failure paths shown go through
 * showErrorAndReturn, which goes back to LoginActivity.
 */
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

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.prideno.app.LoginActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import model.AppConfig;
import model.PreferenceStore;
import model.SocialRegistration;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLoginActivity extends Activity {

    private static String APP_ID = "YOUR_FACEBOOK_APP_ID";


    /**
     * Built at field initialisation, before onCreate, which wraps it in requestRunner.
     */
    Facebook loginManager = new Facebook(APP_ID);
    private AsyncFacebookRunner requestRunner;
    String prefsName = "AndroidSSO_data";
    ProgressDialog progressDialog;
    PreferenceStore prefStore;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the single sign-on result back so the login flow can finish and call
        // dialogListener.
        loginManager.authorizeCallback(requestCode, resultCode, data);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.appsflyer.AppsFlyerLib.setAppsFlyerKey(AppConfig.apiKey);
        com.appsflyer.AppsFlyerLib.sendTracking(this);

        // logs the key hash of each signing certificate
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // Each certificate gets its own digest; Base64.DEFAULT output ends with a line
                // break. If lookup or the algorithm fails, the empty catch means no hash is
                // logged.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {

        }


        requestRunner = new AsyncFacebookRunner(loginManager);
        prefStore = new PreferenceStore(this);
        progressDialog = ProgressDialog.show(FacebookLoginActivity.this,
                "", "Please wait....");
        prefStore.accessToken = PreferenceStore.prefs.getString("access_token", null);
        String token = prefStore.accessToken;
        prefStore.accessExpires = PreferenceStore.prefs.getLong("access_expires", 0L);
        long expires = prefStore.accessExpires;

        // Zero is the default when nothing was stored, so the session's expiry is then left
        // unchanged.
        if (expires != 0) loginManager.accessExpires = expires;

        // A stored token is used only while it has not expired; else a new login starts below.
        if (token != null) {
            loginManager.setAccessToken(token);
            // With a valid session the wait dialog stays up until the profile request finishes.
            if (loginManager.isSessionValid()) requestUserProfile();
        }


        // When loginManager.isSessionValid() returns false, the wait dialog is closed so the login
        // screens are visible, and the listener below is set before login starts.
        if (!loginManager.isSessionValid()) {
            if (progressDialog.isShowing()) {

                progressDialog.dismiss();
            }
            String[] permissions = {"email"};
            loginManager.dialogListener = new Facebook.DialogListener() {

                        @Override
                        public void onComplete(Bundle values) {

                            // Re-shows the wait dialog that was dismissed before login started.
                            progressDialog.show();
                            // Saving the token and expiry lets a later onCreate skip login while
                            // they stay valid.
                            prefStore.setAccessToken(loginManager.accessToken);
                            prefStore.setAccessExpires(loginManager.accessExpires);

                            requestUserProfile();


                        }

                        @Override
                        public void onFacebookError(FacebookError se) {
                            showErrorAndReturn("Sorry, Something went wrong please try again");
                        }

                        @Override
                        public void onError(DialogError de) {
                            showErrorAndReturn("Sorry, Something went wrong please try again");
                        }

                        @Override
                        public void onCancel() {
                            showErrorAndReturn("Sorry, you cancled the login process");
                        }
                    };
            // single sign-on first, dialog login as fallback
            if (!loginManager.startSingleSignOn(this, loginManager.appId, permissions)) {
                loginManager.startDialogAuth(this, permissions);
            }
        }
    }


    public final void requestUserProfile() {


        AsyncFacebookRunner.RequestListener listener = new AsyncFacebookRunner.RequestListener() {
            @Override
            public void onIOException() {
                showErrorAndReturn("Sorry, Something went wrong please try again");
            }

            @Override
            public void onFileNotFoundException() {
                showErrorAndReturn("Sorry, Something went wrong please try again");
            }

            @Override
            public void onFacebookError() {
                showErrorAndReturn("Sorry, Something went wrong please try again");
            }

            @Override
            public void onComplete(String response) {
                try {

                    // getString throws JSONException when a key is missing, which sends the user
                    // back to the login screen.
                    JSONObject jsonObj = new JSONObject(response);
                    final String name = jsonObj.getString("name");
                    final String email = jsonObj.getString("email");
                    final String id = jsonObj.getString("id");
                    final String first_name = jsonObj.getString("first_name");
                    final String last_name = jsonObj.getString("last_name");
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    FacebookLoginActivity.this.runOnUiThread(new Runnable() {
                        public void run() {

                            prefStore.setFacebookId("SUCCESS");
                            // The display name is first and last name joined by a space, for
                            // example "Ana" and "Ruiz" give "Ana Ruiz".
                            new SocialRegistration(email, id, first_name + " " + last_name, FacebookLoginActivity.this, "FacebookActivity");
                        }
                    });
                } catch (JSONException e) {
                    showErrorAndReturn("Sorry, Something went wrong please try again");
                    e.printStackTrace();
                }

            }
        };
        // An empty bundle sends the "me" request with no extra parameters.
        Bundle bundle = new Bundle();
        // runs the "me" request on a background thread
        new AsyncFacebookRunner.RequestThread(requestRunner, "me", bundle, "GET", listener).start();
    }


    public final void showErrorAndReturn(final String msg) {
        // The isFinishing check keeps the dismiss from running once the activity is already
        // closing.
        if (!isFinishing() && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Callers include the request thread, so the toast and navigation are posted to the UI
        // thread.
        FacebookLoginActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(FacebookLoginActivity.this, msg, Toast.LENGTH_SHORT)
                        .show();
                // Finishing after starting LoginActivity removes this screen, so Back does not
                // return to it.
                startActivity(new Intent(FacebookLoginActivity.this, LoginActivity.class));
                finish();
            }
        });
    }
}
