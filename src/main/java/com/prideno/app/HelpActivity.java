/*
 * Shows either the help page or the terms page in a WebView, with a progress bar visible while a
 * page loads. The page is chosen in onCreate from the launching intent, and the WebViewClient
 * toggles the bar on each page start and finish.
 */
package com.prideno.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class HelpActivity extends Activity{

	TextView titleView;
	ImageView logoImage;
	String url;
	ProgressBar progressBar;
	public void backLayOut(View v) {
		this.finish();
	}

	/**
	 * Unlike the other screens, this only closes itself and does not bring MainActivity forward.
	 */
	public void pridenoLogoClick(View v) {
		this.finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_fragment);

		logoImage = (ImageView) findViewById(R.id.logoImage);	
		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/gothic.ttf"); 
		titleView = (TextView) findViewById(R.id.titleLabel);
		titleView.setText("Help");
		titleView.setTypeface(face);
		
		url = "http://app.example/index.php/helpPage";

		try
		{
			// getString returns null for a missing "tc" key, so the URL switches to terms whenever
			// any extras bundle is present. Only a null bundle throws here, which keeps the help
			// URL and the "Help" title.
			String tc = getIntent().getExtras().getString("tc");
			url = "https://app.example/index.php/terms";
			titleView.setText(tc);
		}
		catch(Exception er)
		{
			er.printStackTrace();
		}
		WebView webView = (WebView) findViewById(R.id.helpWebView);
		progressBar = (ProgressBar)findViewById(R.id.load);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setCacheMode(webView.getSettings().LOAD_DEFAULT);
		webView.getSettings().setDomStorageEnabled(true);
		webView.clearHistory();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setLoadWithOverviewMode(false);
		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress) 
			{
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.loadUrl(url);
		// Each page start shows the bar again and each finish hides it, so it reflects the most
		// recent load.
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url) 
			{
				progressBar.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) 
			{
				super.onPageStarted(view, url, favicon);			
				progressBar.setVisibility(View.VISIBLE);			
			}
		});
	}
}
