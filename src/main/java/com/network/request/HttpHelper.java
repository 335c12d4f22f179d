package com.network.request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;

import model.AppConfig;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * Blocking HTTP calls, made from background threads. Each returns the response body whatever the
 * status; a connection that can't be made throws (ConnectTimeoutException on a connect timeout).
 */
public final class HttpHelper {
	static final int TIMEOUT_MS = 30000;

	private HttpHelper() {
	}

	public static String httpGet(String url) throws IOException {
		return request(url, null);
	}

	/** Posts the params as a form. */
	public static String httpPost(String url, List<NameValuePair> params) throws IOException {
		return request(url, new UrlEncodedFormEntity(params, "UTF-8"));
	}

	/** GETs the URL, or POSTs the body when there is one. */
	static String request(String url, HttpEntity body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", body.getContentType().getValue());
		}
		try {
			try {
				connection.connect();
			} catch (SocketTimeoutException e) {
				throw new ConnectTimeoutException("Connect to " + url + " timed out");
			}
			if (body != null) {
				OutputStream out = connection.getOutputStream();
				body.writeTo(out);
				out.close();
			}
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
					: connection.getErrorStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			if (in != null) {
				copy(in, text);
			}
			return text.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Writes the stream into AppConfig.cacheDir under name, in place of the previously cached file
	 * (none when previous is empty), and returns the new file's path.
	 */
	public static String saveStream(InputStream in, String name, String previous) throws IOException {
		File dir = new File(AppConfig.cacheDir);
		dir.mkdirs();
		if (previous != null && previous.length() > 0 && !previous.equals(name)) {
			new File(dir, previous).delete();
		}
		File file = new File(dir, name);
		copy(in, new FileOutputStream(file));
		return file.getPath();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
