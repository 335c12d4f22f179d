package com.google.android.gms.common.api;

import android.content.Context;

/**
 * Stand-in for the Play services client that LoginActivity builds for app indexing. There is no
 * Play services here; it only keeps whether it is connected.
 */
public final class GoogleApiClient {
    private boolean connected;

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
