package com.network.request;

/**
 * Receives the answer of a request on the UI thread: the request's code and the response body,
 * which is null when the server could not be reached.
 */
public interface ResultCallback {
	void onResult(int code, String response);
}
