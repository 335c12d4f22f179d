package com.network.request;

import android.os.AsyncTask;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * POSTs its params as a form to the URL it is given and hands the body (null when the server could
 * not be reached) with the request's code to the callback on the UI thread.
 */
public class PostRequestTask extends AsyncTask<String, Void, String> {
	private final int code;
	private final List<NameValuePair> params;
	private final ResultCallback callback;

	public PostRequestTask(int code, List<NameValuePair> params, ResultCallback callback) {
		this.code = code;
		this.params = params;
		this.callback = callback;
	}

	@Override
	protected String doInBackground(String... urls) {
		try {
			return HttpHelper.httpPost(urls[0], params);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String response) {
		callback.onResult(code, response);
	}
}
