package com.google.android.gms.common.api;

/** Stand-in for the Play services result callback: told once a pending call completes. */
public interface ResultCallback {
    void onResult(Result result);
}
