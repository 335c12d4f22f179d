package com.prideno.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.f;
import com.google.android.gms.common.api.g;
import com.google.android.gms.plus.d;

import com.network.request.NetworkChecker;

import model.AppConfig;
import model.PreferenceStore;
import model.SocialRegistration;

/**
 * Google sign-in through the Play services client. It connects in onStart and disconnects in
 * onStop. On success the id, email and name are passed to SocialRegistration.
 */
public class GoogleLoginActivity extends Activity implements com.google.android.gms.common.api.c.b,
com.google.android.gms.common.api.c.c_2, g {

	/**
	 * Handle to the GoogleApiClient instance
	 */
	private com.google.android.gms.common.api.c apiClient;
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
		com.appsflyer.c.b(AppConfig.apiKey);
		com.appsflyer.c.a(this);
		this.activity = this;

		apiClient = new com.google.android.gms.common.api.c.a_2(this)
		.a((com.google.android.gms.common.api.c.b) this)
		.a((com.google.android.gms.common.api.c.c_2) this)
		.a(d.c)
		.a(d.d_3)
		.a(d.e)
		.b();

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
			apiClient.e();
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
	public void a(Bundle connectionHint) {


		// A "signout" extra turns this connection into a sign-out. With no extras the profile is
		// read. Extras without "signout" lead to nothing further here.
		connectRequested = false;
		d.g.b(apiClient).a(this);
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
				if (apiClient.i()) {
					d.h.b(apiClient);
					d.h.a(apiClient);
					apiClient.g();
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
	public void a(int cause) {
		// After a suspension the client reconnects. The profile is read once it is connected.
		connectClient();
	}

	/**
	 * A null person shows a message, disconnects and finishes. Any exception makes the same two
	 * d.h calls, and the activity finishes only when the second call's result callback runs.
	 */
	private void handleSignInResult() {

		try {
			if (d.g.a(apiClient) != null) {
				com.google.android.gms.plus.a.a.a_2 person = d.g.a(apiClient);
				String gmailName = person.d();
				String gmailId = person.e();
				String id = d.h.c(apiClient);
				// The preference is set to "SUCCESS" before registration starts.
				new PreferenceStore(GoogleLoginActivity.this).setGoogleId("SUCCESS");
				new SocialRegistration(id, gmailId, gmailName, activity,"GoogleActivity");
			} else {
				Toast.makeText(getApplicationContext(),
						"Person information not found", Toast.LENGTH_LONG).show();
				if (apiClient.i()) {
					d.h.b(apiClient);
					d.h.a(apiClient);
					apiClient.g();
				}
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			d.h.b(apiClient); 
			d.h.a(apiClient).a(new g() 
			{

				@Override
				public void a(f cp) {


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
	public void a(ConnectionResult result) {

		// When result.a() is false, LoginActivity is opened and this activity finishes, but the
		// method still runs on into the check below.
		if(!result.a())
		{
			Toast.makeText(getApplicationContext(),"Sorry you don't have GooglePlayServices Installed in your phone please install it first", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(GoogleLoginActivity.this, LoginActivity.class));
			finish();

		}
		if (!resolving) {
			// Store the ConnectionResult for later usage.
			this.connectionResult = result;

			if (connectRequested) {
				if (this.connectionResult.a()) {
					// Try to resolve the ConnectionResult as the developer has
					// requested a connection.
					try {
						// Set resolution flag to true, indicating that resolution
						// is in progress.
						resolving = true;

						// Start the PendingIntent stored in connectionResult.
						this.connectionResult.a(this, 0);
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
			if (!apiClient.j()) {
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
		if (apiClient.i()) {
			apiClient.g();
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
	public void a(f arg0) {
	}

}
