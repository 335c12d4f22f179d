/*
 * Collects an email address, checks its format, and sends it appended to a reset URL through a
 * background GET request. The click listener in onCreate validates the field and starts
 * PasswordResetTask. The task shows a progress dialog, fetches the response off the UI thread,
 * then reads a JSON "status" field to choose a toast. The screen closes only when the status is
 * "1"; any other status or an unparseable response keeps it open so the user can try again.
 */
package com.prideno.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.network.request.HttpHelper;

import model.AppConfig;

import org.json.JSONObject;

public class ForgotPasswordActivity extends Activity{

	/**
	 * Set at construction so the inner task can show its dialog and toasts against this activity.
	 */
	Context context = this;
	TextView titleView;
	ImageView logoImage;
	EditText emailInput;
	Button submitButton;

	public void backLayOut(View v) 
	{
		this.finish();
	}
	/**
	 * Hands AppConfig.maxCacheEntries back as the result code, closes this screen and brings
	 * MainActivity forward; CLEAR_TOP drops any activities stacked above an existing MainActivity.
	 */
	public void pridenoLogoClick(View v) {
		setResult(AppConfig.maxCacheEntries);
		this.finish();
		startActivity(new Intent(this,MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgotpassowrd_activity);
		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/gothic.ttf"); 

		titleView = (TextView) findViewById(R.id.titleLabel);
		titleView.setText("Forgot Password");
		titleView.setTypeface(face);

		logoImage = (ImageView) findViewById(R.id.logoImage);

		emailInput = (EditText) findViewById(R.id.txtEmail);
		emailInput.setTypeface(face);

		submitButton = (Button) findViewById(R.id.btnForgotPassword);
		submitButton.setTypeface(face);
		submitButton.setTextSize(AppConfig.legacySdkLevel);

		submitButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				boolean isValid = AppConfig.isValidEmail(emailInput.getText().toString());
				AppConfig.hideKeyboard(ForgotPasswordActivity.this);
				
				if(isValid)
				{
					emailInput.setError(null);

					// The address is concatenated as typed onto AppConfig.resetPasswordUrl, so the
					// task receives a full URL rather than the bare address.
					String url = AppConfig.resetPasswordUrl+  emailInput.getText();
					new PasswordResetTask(url).execute();
				} 
				else 
				{
					emailInput.setError("Invalid EmailId Format");
				}
			}
		});

	}
	final class PasswordResetTask extends AsyncTask<Object, Object, Object> 
	{
		/**
		 * Holds the complete request URL built in the click handler, despite its name.
		 */
		String email;
		ProgressDialog progressBar;

		protected PasswordResetTask(String e) 
		{
			this.email = e;
		}

		@Override
		protected final void onPreExecute() 
		{
			super.onPreExecute();
			progressBar = ProgressDialog.show(context,"","Sending...");
		}

		@Override
		protected final Object doInBackground(Object... params) 
		{
			return Register();
		}

		/**
		 * Returns null when httpGet throws, after printing the exception, so onPostExecute
		 * receives null rather than an error.
		 */
		private String Register() 
		{	
			String responseString = null;
			try 
			{		
				responseString = HttpHelper.httpGet(email);
			} 
			catch (Exception e) 
			{
				System.out.println("exception"+e);
			}
			return responseString;
		}

		@Override
		protected final void onPostExecute(final Object responseObj)
		{
			String responseString = (String) responseObj;
			super.onPostExecute(responseString);

			// The dialog is dismissed before parsing, so it closes on every outcome, including the
			// catch branch.
			if (progressBar.isShowing())
			{
				progressBar.dismiss();
			}
			try
			{
				JSONObject jsonObj = new JSONObject(responseString);
				String status = jsonObj.getString("status");				

				// Compared case-insensitively; a response without a "status" key makes getString
				// throw, so it ends in the catch branch rather than the not-registered toast.
				if (status != null && status.equalsIgnoreCase("1"))
				{					
					Toast.makeText(context, "Password successfully sent to registered emailId." ,Toast.LENGTH_LONG).show();	
					finish();
				}
				else
				{

					Toast.makeText(context,"Enter emailId not registered with us.",Toast.LENGTH_LONG).show();
				}
			}
			catch(Exception e)
			{
				System.out.println("---EXCEPTION responseString"+e.getMessage());
				e.printStackTrace();

				Toast.makeText(context, R.string.UNACCEPTED_SERVER_RESPONSE, Toast.LENGTH_LONG).show();
			}

		}

	}
}
