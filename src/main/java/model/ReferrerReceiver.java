/*
 * Handles the install-referrer broadcast. It stores the value of the AppConfig.referProgramKey
 * parameter in the private "referrer" preferences file, then passes the URL-decoded referrer to
 * observers of a static Observable. getReferrer reads the stored value back, or returns "" if none
 * was saved.
 */
package model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.net.URLDecoder;
import java.util.Observable;

public class ReferrerReceiver extends BroadcastReceiver {

	protected static final class ReferrerObservable extends Observable {

		/**
		 * Reporting a change every time lets notifyObservers reach observers without a setChanged
		 * call.
		 */
		@Override
		public final boolean hasChanged() {
			return true;
		}

	}

	private final static ReferrerObservable referrerObservable = new ReferrerObservable();

	public static String getReferrer(final Context context) {

		return context.getSharedPreferences("referrer", Context.MODE_PRIVATE).getString("referrer", "");

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			final Bundle extras = intent.getExtras();

			if (intent != null && intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {

				final String referrer = intent.getStringExtra("referrer");
				if (referrer != null) {

					final String decodedReferrer = URLDecoder.decode(referrer, "UTF-8");
					// This splits the raw, still-encoded referrer, so the stored value is not
					// decoded. If the matching key has no "=", keyValues[1] throws, the catch
					// swallows it, and observers are not notified.
					final String[] parts = referrer.split("&");

					for (int i = 0; i < parts.length; i++) {

						final String[] keyValues = parts[i].split("=");
						if (keyValues.length > 0 && keyValues[0].equalsIgnoreCase(AppConfig.referProgramKey)) {

							context.getSharedPreferences("referrer", Context.MODE_PRIVATE).edit().putString("referrer", keyValues[1]).commit();
							break;

						}

					}

					referrerObservable.notifyObservers(decodedReferrer);
					return;
				}

			}

		} catch (final Exception e) {

			e.printStackTrace();

		}

	}

}
