package com.b.a;

import android.os.Bundle;

import com.web.dialog.a_2;

/** Stand-in for the old Facebook SDK's request thread: runs one request of the runner off the main thread. */
public class a_2$1 extends Thread {
    private final a_2 runner;
    private final String path;
    private final Bundle params;
    private final String method;
    private final a_2.a_3 listener;

    public a_2$1(a_2 runner, String path, Bundle params, String method, a_2.a_3 listener) {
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
