/*
 * Stand-in for Google's App Indexing API, which no registry here serves. Nothing is indexed:
 * start and end accept the action and do nothing with it.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {

    /** Names the App Indexing API to GoogleApiClient.Builder.addApi. */
    public static final Object API = new Object();

    private AppIndex() {
    }

    public static final class AppIndexApi {

        private AppIndexApi() {
        }

        public static void start(GoogleApiClient client, Action action) {
        }

        public static void end(GoogleApiClient client, Action action) {
        }
    }
}
