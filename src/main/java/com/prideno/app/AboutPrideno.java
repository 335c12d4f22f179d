/*
 * Shows a static about screen. The title and heading use a font loaded from assets, the heading
 * text is rendered from an HTML string resource, and a commitment section is hidden. Tapping the
 * website row opens a fixed web address in a browser. The back row or backLayOut closes the
 * screen, and the logo handler returns to the main screen.
 */
package com.prideno.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import model.AppConfig;

public class AboutPrideno extends Activity
{
	TextView titleLabel, aboutHeading, commitmentText;
	ImageView logoImage;
	LinearLayout websiteLayout;

	/**
	 * Public, with a single View parameter, which is the form a layout's android:onClick attribute
	 * calls; it does the same as the back row's listener.
	 */
	public void backLayOut(View squareView)
	{
		AboutPrideno.this.finish();
	}

	public void pridenoLogoClick(View button)
	{
		// The result is set first: finish() hands on the result code set so far. finish() only
		// marks the activity to close, so the start below still runs.
		setResult(AppConfig.maxCacheEntries);
		AboutPrideno.this.finish();

		Intent intent = new Intent(this, MainActivity.class);
		// With CLEAR_TOP, the activities above an existing MainActivity in the task are closed, so
		// it is shown again rather than pushed on top of this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		logoImage = (ImageView) findViewById(R.id.logoImage);

		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/gothic.ttf");

		titleLabel = (TextView) findViewById(R.id.titleLabel);
		titleLabel.setText("About PrideNo");
		titleLabel.setTypeface(typeface);

		aboutHeading = (TextView) findViewById(R.id.aboutTopHead1);
		aboutHeading.setTypeface(typeface);
		// Html.fromHtml turns the markup in the string resource into styled text.
		aboutHeading.setText(Html.fromHtml(getString(R.string.about_new)));

		commitmentText = (TextView) findViewById(R.id.aboutCommitment);
		commitmentText.setVisibility(View.GONE);

		websiteLayout = (LinearLayout) findViewById(R.id.trancisUrl);
		websiteLayout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://vendor.example"));
				startActivity(browserIntent);
			}
		});

		LinearLayout backLayout = (LinearLayout) findViewById(R.id.backLayout);
		backLayout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

	}
}
