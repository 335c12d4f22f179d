package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for the Play services client: no Play services can be had here. A client built with no
 * scope (LoginActivity's, for app indexing) connects at once. One built with a scope (Google
 * sign-in in GoogleLoginActivity) signs in the first account of type "com.google" that the device's
 * AccountManager holds, and with no such account the connection fails with a ConnectionResult that
 * has no resolution. Callbacks come on the main thread, as the real ones do.
 */
public final class GoogleApiClient {
    /** The account type that sign-in looks for. */
    public static final String ACCOUNT_TYPE = "com.google";

    final Context context;
    ConnectionCallbacks callbacks;
    OnConnectionFailedListener failureListener;
    boolean signIn;
    Account account;
    boolean connected;
    boolean connecting;

    GoogleApiClient(Context context) {
        this.context = context;
    }

    /** The context the client was built with. */
    public Context context() {
        return context;
    }

    /** The signed-in account, or null. */
    public Account account() {
        return account;
    }

    /** Connects, unless connected or connecting already. */
    public void connect() {
        if (connected || connecting) {
            return;
        }
        if (!signIn) {
            connected = true;
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
                if (accounts.length > 0) {
                    account = accounts[0];
                    connected = true;
                    if (callbacks != null) {
                        callbacks.onConnected(null);
                    }
                } else if (failureListener != null) {
                    failureListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
                }
            }
        });
    }

    /** Disconnects. */
    public void disconnect() {
        connected = false;
        account = null;
    }

    /** Whether it is connected. */
    public boolean isConnected() {
        return connected;
    }

    /** Whether a connection is under way. */
    public boolean isConnecting() {
        return connecting;
    }

    /** Builds the client. */
    public static final class Builder {
        private final GoogleApiClient client;

        public Builder(Context context) {
            client = new GoogleApiClient(context);
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failureListener = listener;
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        /** A scope needs a signed-in account. */
        public Builder addScope(Scope scope) {
            client.signIn = true;
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }

    /** Connection callbacks: connected, and suspended with a cause. */
    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /** Told when connecting fails. */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
