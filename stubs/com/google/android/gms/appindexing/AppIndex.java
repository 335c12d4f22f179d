package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google app indexing, which no registry serves: it keeps the action that is being
 * viewed while the client is connected, and reports it nowhere.
 */
public final class AppIndex {
    public static final Api API = new Api("AppIndex.API");
    public static final Indexing AppIndexApi = new Indexing();

    private AppIndex() {
    }

    public static final class Indexing {
        private Action current;

        public void start(GoogleApiClient client, Action action) {
            if (client.isConnected()) {
                current = action;
            }
        }

        public void end(GoogleApiClient client, Action action) {
            current = null;
        }
    }
}
