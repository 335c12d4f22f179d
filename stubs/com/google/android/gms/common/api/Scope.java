package com.google.android.gms.common.api;

/** Stand-in for a Play services OAuth scope: only its URI. */
public final class Scope {
    public final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }
}
