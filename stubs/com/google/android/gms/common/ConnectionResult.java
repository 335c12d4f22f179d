package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/**
 * Stand-in for a failed Play services connection. The sign-in stand-in has nothing a user could
 * do to resolve a failure (no account on the device), so it makes results without a resolution.
 */
public final class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    /** Whether a resolution can be started: never, for the stand-in's failures. */
    public boolean a() {
        return false;
    }

    /** Would start the resolution; there is none. */
    public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no resolution for error " + errorCode);
    }
}
