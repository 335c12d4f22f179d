/*
 * Shows three image buttons that each open a social-media page in another app through an
 * ACTION_VIEW intent, using URLs from AppConfig; one shared onClick picks the URL by view id. The
 * back and logo handlers finish the screen or return to MainActivity, and result code 100 from a
 * child activity is passed up before this screen closes.
 */
package com.prideno.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import model.AppConfig;

public class FollowUsActivity extends Activity implements View.OnClickListener {

	ImageView logoImage, facebookBtn, googleBtn, twitterBtn;

	public void backLayOut(View view) {
		this.finish();
	}

	public void pridenoLogoClick(View view) {
		// The result is set before finishing so the caller gets AppConfig.maxCacheEntries;
		// MainActivity then comes forward with CLEAR_TOP.
		setResult(AppConfig.maxCacheEntries);
		this.finish();
		Intent i = new Intent(this, MainActivity.class).addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only code 100 is forwarded to the caller, closing this screen; other codes are ignored.
		switch (resultCode) {
		case 100: {
			setResult(resultCode);
			finish();
			break;
		}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.followus_activity);
		// get font
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/gothic.ttf");
		// get logo image
		logoImage = (ImageView) this.findViewById(R.id.logoImage);
		// heading of follow us page
		TextView txtHead = (TextView) this.findViewById(R.id.txtClick2);
		txtHead.setTypeface(typeface);

		// sub heading of follow us page
		TextView txtSubHead = (TextView) this.findViewById(R.id.txtFollowUs);
		txtSubHead.setTypeface(typeface);

		// title label
		TextView title = (TextView) this.findViewById(R.id.titleLabel);
		title.setText("Follow Us");
		title.setTypeface(typeface);
		// facebook button
		facebookBtn = (ImageView) this.findViewById(R.id.follow_facebook);
		// google button
		googleBtn = (ImageView) this.findViewById(R.id.follow_google);
		// twitter button
		twitterBtn = (ImageView) this.findViewById(R.id.follow_twitter);
		// setting OnClickListener
		facebookBtn.setOnClickListener(this);
		googleBtn.setOnClickListener(this);
		twitterBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent i;
		// Any view other than the facebook and google ids falls through to the twitter branch, so
		// only these three views should use this listener.
		if (v.getId() == R.id.follow_facebook) {
			i = new Intent(android.content.Intent.ACTION_VIEW, Uri
					.parse(AppConfig.facebookUrl));
			startActivity(i);
		} else if (v.getId() == R.id.follow_google) {
			i = new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse(AppConfig.googlePlusUrl));
			startActivity(i);
		} else {
			i = new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse(AppConfig.twitterUrl));
			startActivity(i);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
