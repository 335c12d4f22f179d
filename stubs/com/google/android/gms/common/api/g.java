package com.google.android.gms.common.api;

/** Stand-in for the Play services result callback: told once a pending call completes. */
public interface g {
    void a(f result);
}
