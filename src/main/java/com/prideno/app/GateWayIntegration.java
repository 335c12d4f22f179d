/*
 * Shows a payment gateway page in a WebView and blocks leaving it without confirmation. onCreate
 * hides the back controls, shifts the logo, and enables JavaScript, DOM storage and zoom. It then
 * hands the web view, this activity and the "url" extra to PaymentResultHandler. The back key goes
 * through showLearnMore, whose Yes button clears the GlobalApplication session and opens
 * PaymentMode, while No just closes the dialog.
 */
package com.prideno.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import model.GlobalApplication;
import model.PaymentResultHandler;

public class GateWayIntegration extends Activity {

	Typeface typeface;
	LinearLayout mainLayout;
	WebView webView;
	ImageView logoImage;
	TextView titleView;
	Button backButton;
	GlobalApplication app = GlobalApplication.getInstance();

	/**
	 * Empty bodies, so these click handlers do nothing on this screen, where the back controls are
	 * hidden anyway.
	 */
	public void backLayOut(View v) {
	}

	public void pridenoLogoClick(View v) {
	}

	/**
	 * Replaces the default back behaviour: the activity finishes only after the user confirms in
	 * the dialog.
	 */
	@Override
	public void onBackPressed() {
		showLearnMore();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gateway_activity);

		typeface = Typeface.createFromAsset(getAssets(), "fonts/gothic.ttf");
		backButton = (Button) findViewById(R.id.backBtn);
		backButton.setVisibility(View.GONE);
		findViewById(R.id.backLayout).setVisibility(View.GONE);

		mainLayout = (LinearLayout) findViewById(R.id.mainLay);
		webView = (WebView) findViewById(R.id.webView);
		ImageView gateWayImage = (ImageView) findViewById(R.id.logoImage);
		ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) gateWayImage.getLayoutParams();
		// Margins are in pixels, so the 50 left offset appears narrower on denser screens.
		marginParams.setMargins(50, 0, 0, 0);
		gateWayImage.setLayoutParams(marginParams);
		gateWayImage.requestLayout();

		// The launching intent must carry extras with an "NB" string; otherwise this line or the
		// comparison below throws.
		String gateMessage = getIntent().getExtras().getString("NB");
		if (gateMessage.equalsIgnoreCase("yes")) {
			mainLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.VISIBLE);
		} else {
			mainLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.VISIBLE);
			findViewById(R.id.rechargeHead);
			findViewById(R.id.rechargeDetails);
			findViewById(R.id.rechargeStatus);
		}
		titleView = (TextView) findViewById(R.id.titleLabel);
		titleView.setText("Please wait...");
		titleView.setTypeface(typeface);
		titleView.setTextSize(20);
		logoImage = (ImageView) findViewById(R.id.logoImage);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDomStorageEnabled(true);
		webView.clearHistory();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setLoadWithOverviewMode(false);
		webView.requestFocus(View.FOCUS_DOWN);

		// The handler is not kept in a field; the web view and activity passed here are its only
		// link to this screen, along with the "url" extra.
		new PaymentResultHandler(webView,
				this, getIntent().getExtras().getString("url"));
	}

	public void showLearnMore() {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
		AlertDialog alert = builder.create();
		alert.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		builder.setMessage("Do you want to cancel this transaction and go back?");
		builder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						GlobalApplication.getInstance();
						// Clears the shared session before this activity finishes and PaymentMode
						// opens.
						GlobalApplication.clearSession();
						finish();
						startActivity(new Intent(
								GateWayIntegration.this, PaymentMode.class));
					}
				});
		builder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});
		builder.show();
	}
}
