package com.web.dialog;

import android.os.Bundle;

/**
 * Stand-in for the old Facebook SDK's request runner. It answers the Graph "me" request with the
 * profile of the session's token, made when the stand-in session signed in.
 */
public class a_2 {
    final c session;

    public a_2(c session) {
        this.session = session;
    }

    /** Runs a request and tells the listener. */
    public void request(String path, Bundle params, String method, a_3 listener) {
        String profile = session.a() ? c.profiles.get(session.d) : null;
        if (!"me".equals(path) || !"GET".equals(method)) {
            listener.b();
        } else if (profile == null) {
            listener.c();
        } else {
            listener.a(profile);
        }
    }

    /** Told how a request ended: three kinds of error, or the response's JSON. */
    public interface a_3 {
        void a();

        void b();

        void c();

        void a(String response);
    }
}
