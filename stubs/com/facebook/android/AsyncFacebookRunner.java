package com.facebook.android;

import android.os.Bundle;

/**
 * Stand-in for the old Facebook SDK's request runner. It answers the Graph "me" request with the
 * profile of the session's token, made when the stand-in session signed in.
 */
public class AsyncFacebookRunner {
    final Facebook session;

    public AsyncFacebookRunner(Facebook session) {
        this.session = session;
    }

    /** Runs a request and tells the listener. */
    public void request(String path, Bundle params, String method, RequestListener listener) {
        String profile = session.isSessionValid() ? Facebook.profiles.get(session.accessToken) : null;
        if (!"me".equals(path) || !"GET".equals(method)) {
            listener.onFileNotFoundException();
        } else if (profile == null) {
            listener.onFacebookError();
        } else {
            listener.onComplete(profile);
        }
    }

    /** Told how a request ended: three kinds of error, or the response's JSON. */
    public interface RequestListener {
        void onIOException();

        void onFileNotFoundException();

        void onFacebookError();

        void onComplete(String response);
    }

    /** Runs one request of the runner off the main thread. */
    public static class RequestThread extends Thread {
        private final AsyncFacebookRunner runner;
        private final String path;
        private final Bundle params;
        private final String method;
        private final RequestListener listener;

        public RequestThread(AsyncFacebookRunner runner, String path, Bundle params, String method, RequestListener listener) {
            this.runner = runner;
            this.path = path;
            this.params = params;
            this.method = method;
            this.listener = listener;
        }

        @Override
        public void run() {
            runner.request(path, params, method, listener);
        }
    }
}
