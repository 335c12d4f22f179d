package com.network.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * GETs the first URL it is given and hands the body (null when the server could not be reached)
 * with the request's code to the callback on the UI thread. It can show a progress dialog
 * meanwhile.
 */
public class GetRequestTask extends AsyncTask<String, Void, String> {
	private final int code;
	private final ResultCallback callback;
	private final Context context;
	private final boolean showProgress;
	private ProgressDialog progressDialog;

	public GetRequestTask(int code, ResultCallback callback) {
		this(code, null, false, callback);
	}

	public GetRequestTask(ResultCallback callback) {
		this(0, null, false, callback);
	}

	public GetRequestTask(Context context, boolean showProgress, ResultCallback callback) {
		this(0, context, showProgress, callback);
	}

	private GetRequestTask(int code, Context context, boolean showProgress, ResultCallback callback) {
		this.code = code;
		this.context = context;
		this.showProgress = showProgress;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		if (showProgress) {
			progressDialog = ProgressDialog.show(context, "", "Loading....");
		}
	}

	@Override
	protected String doInBackground(String... urls) {
		try {
			return HttpHelper.httpGet(urls[0]);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String response) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		callback.onResult(code, response);
	}
}
