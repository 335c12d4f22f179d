package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for the Play services client that GoogleLoginActivity builds for Google sign-in. No Play
 * services can be had here: connecting signs in the first account of type "com.google" that the
 * device's AccountManager holds, and with no such account the connection fails with a
 * ConnectionResult that has no resolution. Callbacks come on the main thread, as the real ones do.
 */
public abstract class c {
    /** The account type that sign-in looks for. */
    public static final String ACCOUNT_TYPE = "com.google";
    /** Code of the failure when the device holds no such account. */
    public static final int SIGN_IN_REQUIRED = 4;

    final Context context;
    b callbacks;
    c_2 failureListener;
    Account account;
    boolean connecting;

    c(Context context) {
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
    public void e() {
        if (account != null || connecting) {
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
                    if (callbacks != null) {
                        callbacks.a(null);
                    }
                } else if (failureListener != null) {
                    failureListener.a(new ConnectionResult(SIGN_IN_REQUIRED));
                }
            }
        });
    }

    /** Whether it is connected. */
    public boolean i() {
        return account != null;
    }

    /** Disconnects. */
    public void g() {
        account = null;
    }

    /** Whether a connection is under way. */
    public boolean j() {
        return connecting;
    }

    /** Builds the client. */
    public static final class a_2 {
        private final c client;

        public a_2(Context context) {
            client = new c(context) {
            };
        }

        public a_2 a(b callbacks) {
            client.callbacks = callbacks;
            return this;
        }

        public a_2 a(c_2 listener) {
            client.failureListener = listener;
            return this;
        }

        public a_2 a(Api api) {
            return this;
        }

        public a_2 a(Scope scope) {
            return this;
        }

        public c b() {
            return client;
        }
    }

    /** Connection callbacks: connected, and suspended with a cause. */
    public interface b {
        void a(android.os.Bundle connectionHint);

        void a(int cause);
    }

    /** Told when connecting fails. */
    public interface c_2 {
        void a(ConnectionResult result);
    }
}
