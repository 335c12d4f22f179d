package com.network.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether a network connection is up. The three checks are one and the same.
 */
public class NetworkChecker {
	private final Context context;

	public NetworkChecker(Context context) {
		this.context = context;
	}

	public boolean isConnected() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public boolean isNetworkAvailable() {
		return isConnected();
	}

	public boolean isOnline() {
		return isConnected();
	}
}
