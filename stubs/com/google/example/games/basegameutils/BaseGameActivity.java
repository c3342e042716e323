/*
 * Stand-in for BaseGameActivity of Google's BaseGameUtils sample library (Play Games sign-in),
 * which no registry here serves. Sign-in always lets the player in: no account is checked.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Activity {

    private GoogleApiClient apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiClient = new GoogleApiClient.Builder(this).build();
    }

    /** The games client. */
    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    public boolean isSignedIn() {
        return apiClient.isConnected();
    }

    /** Signs the player in by connecting the games client. */
    public void beginUserInitiatedSignIn() {
        apiClient.connect();
        // Here sign-in succeeds at once. Real Play Games sign-in is asynchronous and may fail.
        onSignInSucceeded();
    }

    public abstract void onSignInFailed();

    public abstract void onSignInSucceeded();
}
