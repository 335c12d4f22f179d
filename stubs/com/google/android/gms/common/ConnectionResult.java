package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/**
 * Stand-in for a failed Play services connection. The sign-in stand-in has nothing a user could
 * do to resolve a failure (no account on the device), so it makes results without a resolution.
 */
public final class ConnectionResult {
    /** Code of the failure when the device holds no account to sign in. */
    public static final int SIGN_IN_REQUIRED = 4;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    /** Whether a resolution can be started: never, for the stand-in's failures. */
    public boolean hasResolution() {
        return false;
    }

    /** Would start the resolution; there is none. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no resolution for error " + errorCode);
    }
}
