package com.google.android.gms.common.api;

/** Stand-in for a Play services call result (GoogleLoginActivity only receives it). */
public interface Result {
}
