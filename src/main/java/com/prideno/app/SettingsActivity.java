/*
 * Shows the settings list and routes each item to another screen. Changing the mobile sets
 * GlobalApplication.changingMobile and opens AskMobileNumberActivity, and changing the password
 * opens RecoveryPasswordActivity. Saved cards either opens ShowSavedCards or reloads the cards
 * through ProfileCardSaver, and update opens the app's store listing. Saved cards and update first
 * check the connection through one NetworkChecker shared by the listeners. A result code of 100
 * from a child screen is handed to this screen's caller and closes it.
 */
package com.prideno.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.network.request.NetworkChecker;

import model.AppConfig;
import model.GlobalApplication;
import model.ProfileCardSaver;

public class SettingsActivity extends Activity{

	ImageView logoImage;
	GlobalApplication app=GlobalApplication.getInstance();
	public void backLayOut(View v) {
		finish();
	}

	public void pridenoLogoClick(View v) {
		// Returns AppConfig.maxCacheEntries as the result, then opens MainActivity with
		// FLAG_ACTIVITY_CLEAR_TOP.
		setResult(AppConfig.maxCacheEntries);
		finish();
		startActivity(new Intent(this,MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on the result code, so any child that returns 100 closes Settings and passes
		// 100 on, whatever the request code.
		switch (resultCode) {
		case 100:
			setResult(resultCode);
			finish();
			break;

		default:
			
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);
		// Declared final so the anonymous listeners below can capture it; isConnected is called at
		// each click, not once here.
		final NetworkChecker networkChecker = new NetworkChecker(SettingsActivity.this);
		Typeface myFont = Typeface.createFromAsset(getAssets(),"fonts/gothic.ttf");
		
		 TextView titleLabel=(TextView)findViewById(R.id.titleLabel);
		 titleLabel.setText("Settings");
		 titleLabel.setTypeface(myFont);		 
	TextView updatePhoneButton=((TextView) findViewById(R.id.updatePhone));
	updatePhoneButton.setTypeface(myFont);
	updatePhoneButton.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// Set on the shared application object before the screen opens, and sent along with
			// the showToast extra.
			GlobalApplication.getInstance().changingMobile=true;
			startActivity(new Intent(SettingsActivity.this, AskMobileNumberActivity.class).putExtra("showToast", true));
			
		}
	});
		 logoImage=(ImageView)findViewById(R.id.logoImage);

		 ((TextView) findViewById(R.id.userChangePassword)).setTypeface(myFont);
		 ((TextView) findViewById(R.id.userSaveCard)).setTypeface(myFont);
		 ((TextView) findViewById(R.id.userSaveCard)).setOnClickListener(new  OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With cached cards and cardsChanged false, the list opens at once; otherwise a
				// ProfileCardSaver is created and not kept, so its work has to start from its
				// constructor.
				if(networkChecker.isConnected())
				{
					// Show the cards already held in memory unless this is the first launch;
					// otherwise load them again.
					if(GlobalApplication.cards.size()!=0 && !app.cardsChanged)
					{
				
				startActivity(new Intent(SettingsActivity.this, ShowSavedCards.class));
					}else
						new ProfileCardSaver(SettingsActivity.this,"Please wait....","");
				}
				else
				{
					 Toast.makeText(SettingsActivity.this, "No internet connection found", Toast.LENGTH_SHORT).show();	
				}
			}
		});
		 ((TextView) findViewById(R.id.userUpdate)).setTypeface(myFont);
		 ((TextView) findViewById(R.id.userUpdate)).setOnClickListener(new  OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(networkChecker.isConnected())
					{
						final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
					    try {
					        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
					    } catch (ActivityNotFoundException anfe) {
					        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
					    }
					}
					else
					{
						 Toast.makeText(SettingsActivity.this, "No internet connection found", Toast.LENGTH_SHORT).show();	
					}
				}
			});
		 ((TextView) findViewById(R.id.userChangePassword)).setOnClickListener(new  OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent i=new Intent(SettingsActivity.this, RecoveryPasswordActivity.class);					
	                startActivity(i);
				}
			});

	}
	

	
}
