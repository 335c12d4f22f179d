package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for a Play services pending call that has already completed: a callback set on it is told on the main thread. */
public final class PendingResult {
    private final Result result = new Result() {
    };

    /** Sets the callback, which then runs on the main thread. */
    public void setResultCallback(final ResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
