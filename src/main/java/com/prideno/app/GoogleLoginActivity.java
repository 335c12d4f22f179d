package com.prideno.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import com.network.request.NetworkChecker;

import model.AppConfig;
import model.PreferenceStore;
import model.SocialRegistration;

/**
 * Google sign-in through the Play services client. It connects in onStart and disconnects in
 * onStop. On success the id, email and name are passed to SocialRegistration.
 */
public class GoogleLoginActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,
GoogleApiClient.OnConnectionFailedListener, ResultCallback {

	/**
	 * Handle to the GoogleApiClient instance
	 */
	private GoogleApiClient apiClient;
	/**
	 * A flag indicating that a PendingIntent is in progress and prevents us from starting further
	 * intents.
	 */
	private boolean resolving;
	/**
	 * A flag indicating that the Activity has requested a connection through GoogleApiClient
	 */
	private boolean connectRequested;
	/**
	 * Stores the ConnectionResult object to resolve GoogleApiClient connection failures.
	 */
	private ConnectionResult connectionResult;
	Activity activity;

	ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.appsflyer.AppsFlyerLib.setAppsFlyerKey(AppConfig.apiKey);
		com.appsflyer.AppsFlyerLib.sendTracking(this);
		this.activity = this;

		apiClient = new GoogleApiClient.Builder(this)
		.addConnectionCallbacks(this)
		.addOnConnectionFailedListener(this)
		.addApi(Plus.API)
		.addScope(Plus.SCOPE_PLUS_LOGIN)
		.addScope(Plus.SCOPE_PLUS_PROFILE)
		.build();

		NetworkChecker internetConnectionChecker = new NetworkChecker(
				activity);
		// With no network it goes back to LoginActivity without requesting a connection here.
		if (!internetConnectionChecker.isConnected()) 
		{
			Toast.makeText(activity,
					R.string.NOINTERNET_CONNECTIVITY,
					Toast.LENGTH_SHORT).show();


			startActivity(new Intent(activity, LoginActivity.class));
			activity.finish();

		}
		else
		{
			/*
			 * Connect the apiClient.
			 */
			connectRequested = true;
			connectClient();
			// Dismissed in the connected callback once the client connects.
			progressDialog =  ProgressDialog.show(this, "","Please wait....");

		}
	}

	/**
	 * Try to sign in the user.
	 */
	private void connectClient() {
		// Connect the apiClient.
		try{
			apiClient.connect();
		}

		catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}


	/**
	 * Called when the apiClient is successfully connected.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {


		// A "signout" extra turns this connection into a sign-out. With no extras the profile is
		// read. Extras without "signout" lead to nothing further here.
		connectRequested = false;
		Plus.PeopleApi.loadVisible(apiClient).setResultCallback(this);
		if(progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Sign out and disconnect when asked to through the "signout" extra
			if (extras.getString("signout") != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Sign-out runs only while connected. It then returns to MainActivity, clearing
				// the activities above it.
				if (apiClient.isConnected()) {
					Plus.AccountApi.clearDefaultAccount(apiClient);
					Plus.AccountApi.revokeAccessAndDisconnect(apiClient);
					apiClient.disconnect();
					finish();
					startActivity(new Intent(GoogleLoginActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
			}
		} else {
			handleSignInResult();
		}
	}

	/**
	 * Invoked when the apiClient's connection is suspended.
	 */
	@Override
	public void onConnectionSuspended(int cause) {
		// After a suspension the client reconnects. The profile is read once it is connected.
		connectClient();
	}

	/**
	 * A null person shows a message, disconnects and finishes. Any exception makes the same two
	 * Plus.AccountApi calls, and the activity finishes only when the second call's result callback runs.
	 */
	private void handleSignInResult() {

		try {
			if (Plus.PeopleApi.getCurrentPerson(apiClient) != null) {
				Person person = Plus.PeopleApi.getCurrentPerson(apiClient);
				String gmailName = person.getDisplayName();
				String gmailId = person.getId();
				String id = Plus.AccountApi.getAccountName(apiClient);
				// The preference is set to "SUCCESS" before registration starts.
				new PreferenceStore(GoogleLoginActivity.this).setGoogleId("SUCCESS");
				new SocialRegistration(id, gmailId, gmailName, activity,"GoogleActivity");
			} else {
				Toast.makeText(getApplicationContext(),
						"Person information not found", Toast.LENGTH_LONG).show();
				if (apiClient.isConnected()) {
					Plus.AccountApi.clearDefaultAccount(apiClient);
					Plus.AccountApi.revokeAccessAndDisconnect(apiClient);
					apiClient.disconnect();
				}
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Plus.AccountApi.clearDefaultAccount(apiClient); 
			Plus.AccountApi.revokeAccessAndDisconnect(apiClient).setResultCallback(new ResultCallback() 
			{

				@Override
				public void onResult(Result cp) {


					Toast.makeText(GoogleLoginActivity.this,
							"Sorry No Account Information was found with your selected account", Toast.LENGTH_SHORT).show();
					finish();
				}
			});
		}

	}

	/**
	 * Invoked when there is an error connecting the GoogleApiClient.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {

		// When result.hasResolution() is false, LoginActivity is opened and this activity finishes, but the
		// method still runs on into the check below.
		if(!result.hasResolution())
		{
			Toast.makeText(getApplicationContext(),"Sorry you don't have GooglePlayServices Installed in your phone please install it first", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(GoogleLoginActivity.this, LoginActivity.class));
			finish();

		}
		if (!resolving) {
			// Store the ConnectionResult for later usage.
			this.connectionResult = result;

			if (connectRequested) {
				if (this.connectionResult.hasResolution()) {
					// Try to resolve the ConnectionResult as the developer has
					// requested a connection.
					try {
						// Set resolution flag to true, indicating that resolution
						// is in progress.
						resolving = true;

						// Start the PendingIntent stored in connectionResult.
						this.connectionResult.startResolutionForResult(this, 0);
					} catch (IntentSender.SendIntentException e) {
						// The Intent may be unable to execute. Set the
						// resolution flag to false to indicate that resolution
						// is no longer in process and try connecting
						// apiClient again
						resolving = false;
						connectClient();
					}
				}
			}
		}
	}



	/**
	 * Handles the result of the connection error resolution.
	 */
	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		// Request code 0 is the one passed when the stored ConnectionResult is started. Other
		// codes are ignored.
		switch (requestCode) {
		case 0:
			// If the error resolution was not successful display message
			if (responseCode != RESULT_OK) {
				// After a failed resolution this falls through, so resolving is still reset and a
				// reconnect may still be started.
				connectRequested = false;
				Toast.makeText(getApplicationContext(),
						"Sorry you cancled the Login process", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(GoogleLoginActivity.this, LoginActivity.class));
				finish();
			}
			resolving = false;
			// Reconnect unless a connection attempt is already under way.
			if (!apiClient.isConnecting()) {
				connectClient();
			}
			break;
		}
	}

	/**
	 * Ensure that the connection to
	 *  GoogleApiClient is not maintained when the activity stops.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (apiClient.isConnected()) {
			apiClient.disconnect();
		}
	}

	/**
	 * Maintain the connection to  GoogleApiClient
	 * when the activity starts.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		connectClient();
	}


	/**
	 * The pending result requested right after connecting arrives here and is ignored.
	 */
	@Override
	public void onResult(Result arg0) {
	}

}
