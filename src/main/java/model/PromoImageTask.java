/*
 * Downloads one or more named files on a background thread and saves each with
 * HttpHelper.saveStream. With a ResultCallback the task hands the callback a string built from the
 * last file; with the promo constructor it stores the last file name under a preference key chosen
 * by promoType, both in the shared preferences and in the PreferenceStore fields, then sets
 * AppConfig.debugFlag.
 */
package model;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.network.request.HttpHelper;
import com.network.request.ResultCallback;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class PromoImageTask extends AsyncTask {
	private String encoding = "";
	private String promoType = "";
	private ResultCallback callback;
	/**
	 * True only from the promo constructor; chooses the base URL and whether the bare file name is
	 * returned.
	 */
	private boolean fullUrlMode;
	private PreferenceStore prefs;
	Activity activity;

	PromoImageTask(Activity activity, String promoType, PreferenceStore prefs,
			String encoding) {
		this.promoType = promoType;
		this.prefs = prefs;
		this.encoding = encoding;
		this.activity = activity;
		fullUrlMode = true;
	}

	public PromoImageTask(ResultCallback callback) {
		this.callback = callback;
	}

	private String fetchImages(String... params) {
		String fileName = "";
		String serverFileName = "";
		try {
			// Each file overwrites fileName, so only the last one's value is returned; one failure
			// anywhere returns an empty string even after earlier downloads.
			for (String file : params) {
				serverFileName = file;
				String url = fullUrlMode ? AppConfig.adImageBaseUrl + file
						: AppConfig.cardVerificationDemoUrl + file;
				HttpClient client = new DefaultHttpClient();
				HttpGet request = new HttpGet(url);
				HttpResponse response = client.execute(request);
				HttpEntity httpEntity = response.getEntity();
				InputStream is = httpEntity.getContent();
				serverFileName = file;
				// Callback mode returns the name padded with two spaces on each side, followed by
				// saveStream's result.
				fileName = "  " + file + "  " + HttpHelper.saveStream(is, file, encoding);
				// in full URL mode only the file name is returned
				if (fullUrlMode)
					fileName = serverFileName;
			}

		} catch (Exception e) {
			e.printStackTrace();
			fileName = "";
		}
		return fileName;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// Copies the varargs into a String array; a non-String argument throws ArrayStoreException
		// here.
		String[] serverParams = java.util.Arrays.copyOf(params, params.length, String[].class);
		return fetchImages(serverParams);
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (callback != null)
			callback.onResult(-1, (String) result);
		else if (!TextUtils.isEmpty((String) result)) {
			String serverFileName = (String) result;
			int promo = -1;
			// An unknown promoType leaves promo at -1, so nothing is stored, yet debugFlag is
			// still set.
			switch (promoType) {
			case "prepaid":
				promo = 0;
				break;
			case "dth":
				promo = 1;
				break;
			case "datacard":
				promo = 2;
				break;
			case "invite":
				promo = 3;
				break;

			}
			switch (promo) {
			case 0: {
				// commit writes synchronously; the matching PreferenceStore field is updated too
				// so in-memory readers see the new name.
				SharedPreferences.Editor editor = PreferenceStore.prefs.edit();
				editor.putString("prepaidPromoAdImage", serverFileName);
				editor.commit();
				prefs.prepaidPromoImage = serverFileName;
				break;
			}
			case 1: {
				SharedPreferences.Editor editor = PreferenceStore.prefs.edit();
				editor.putString("dthPromoAdImage", serverFileName);
				editor.commit();
				prefs.dthPromoImage = serverFileName;
				break;
			}
			case 2: {
				SharedPreferences.Editor editor = PreferenceStore.prefs.edit();
				editor.putString("dataCardPromoAdImage", serverFileName);
				editor.commit();
				prefs.dataCardPromoImage = serverFileName;
				break;
			}
			case 3: {
				SharedPreferences.Editor editor = PreferenceStore.prefs.edit();
				editor.putString("inviteImage", serverFileName);
				editor.commit();
				prefs.inviteImage = serverFileName;
				break;
			}
			}
			AppConfig.debugFlag = true;
		}
	}

}
