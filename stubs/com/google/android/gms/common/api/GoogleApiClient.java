/*
 * Stand-in for Google Play services' GoogleApiClient, which no registry here serves. It keeps
 * only whether it is connected; nothing leaves the device.
 */
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

    // Read from the leaderboard thread as well as the UI thread.
    private volatile boolean connected;

    private GoogleApiClient() {
    }

    public void connect() {
        // Here connecting takes effect at once; the real client connects asynchronously and
        // reports through callbacks.
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public void reconnect() {
        disconnect();
        connect();
    }

    public boolean isConnected() {
        return connected;
    }

    public static class Builder {

        public Builder(Context context) {
        }

        /** The stand-in serves every API alike, so the API asked for is not kept. */
        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
