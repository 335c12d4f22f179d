package com.google.android.gms.common.api;

/** Stand-in for a Play services API token: only its name, which the stand-in clients keep. */
public final class Api {
    public final String name;

    public Api(String name) {
        this.name = name;
    }
}
