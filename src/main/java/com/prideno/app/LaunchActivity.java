package com.prideno.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;

import java.util.Timer;
import java.util.TimerTask;

import model.AppConfig;
import model.GlobalApplication;
import model.PreferenceStore;

public class LaunchActivity extends Activity {

	Context activityContext = this;
	// The splash timer; cancelled when the splash is destroyed first
	Timer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launch_activity);
		com.appsflyer.AppsFlyerLib.setAppsFlyerKey(AppConfig.apiKey);
		com.appsflyer.AppsFlyerLib.sendTracking(this);
		Typeface.createFromAsset(
				activityContext.getResources().getAssets(), "fonts/gothic.ttf");
		
		Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		new PreferenceStore(this);

		
			// Opens the main screen after the splash delay
			timer = new Timer();
			// run executes on the Timer's thread. Cancelling on the first run stops the 6000 ms
			// repeat, so MainActivity opens once, 2.5 s after launch.
			timer.schedule(new TimerTask() {
				public void run() {
					timer.cancel();
					startActivity(new Intent(activityContext, MainActivity.class));
					finish();
				}

			}, 2500, 6000);
		
			GlobalApplication globalApp = null;
	        String version = "";
	        int code = 0;
	        try {
	            PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
	            version = packageInfo.versionName;
	            code = packageInfo.versionCode;
	            globalApp = GlobalApplication.getInstance();
	            // versionName is kept in appVersion and versionCode in appCode. If the lookup
	            // fails, neither is set.
	            globalApp.appVersion = version;
	            globalApp.appCode = code;

	        } catch (PackageManager.NameNotFoundException e) {
	            e.printStackTrace();
	        }
	       
	}

	@Override
	protected void onDestroy() {
		// A splash closed before the delay opens no main screen
		timer.cancel();
		super.onDestroy();
	}
}
