package com.network.request;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.File;

import model.AppConfig;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * Uploads the card photo and the ID photo, with the user's e-mail and the card number, as one
 * multipart POST to the card verification service, while the progress dialog shows. The answer
 * goes to the callback (null when the server could not be reached).
 */
public class UploadFileTask extends AsyncTask<Void, Void, String> {
	private final File cardImage, idImage;
	private final String email, cardNumber;
	private final ProgressDialog progressDialog;
	private final ResultCallback callback;

	public UploadFileTask(File cardImage, File idImage, String email, String cardNumber,
			ProgressDialog progressDialog, ResultCallback callback) {
		this.cardImage = cardImage;
		this.idImage = idImage;
		this.email = email;
		this.cardNumber = cardNumber;
		this.progressDialog = progressDialog;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		progressDialog.show();
	}

	@Override
	protected String doInBackground(Void... unused) {
		MultipartEntityBuilder form = MultipartEntityBuilder.create()
				.addTextBody("email", email == null ? "" : email)
				.addTextBody("card_number", cardNumber == null ? "" : cardNumber)
				.addBinaryBody("card_image", cardImage, ContentType.create("image/jpeg"), cardImage.getName())
				.addBinaryBody("id_image", idImage, ContentType.create("image/jpeg"), idImage.getName());
		try {
			return HttpHelper.request(AppConfig.cardVerifyUrl, form.build());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String response) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		callback.onResult(0, response);
	}
}
