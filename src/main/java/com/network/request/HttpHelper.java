package com.network.request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import model.AppConfig;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Blocking HTTP calls, made from background threads. Each returns the response body whatever the
 * status; a connection that can't be made throws (ConnectTimeoutException on a connect timeout).
 */
public final class HttpHelper {
	static final int TIMEOUT_MS = 30000;

	private HttpHelper() {
	}

	public static String httpGet(String url) throws IOException {
		return execute(new HttpGet(url));
	}

	/** Posts the params as a form. */
	public static String httpPost(String url, List<NameValuePair> params) throws IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		return execute(post);
	}

	static String execute(HttpUriRequest request) throws IOException {
		RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT_MS)
				.setSocketTimeout(TIMEOUT_MS).build();
		CloseableHttpClient client = HttpClients.custom().setDefaultRequestConfig(config).build();
		try {
			HttpEntity entity = client.execute(request).getEntity();
			return entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
		} finally {
			client.close();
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
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
			in.close();
		}
		return file.getPath();
	}
}
