/*
 * Stand-in for an AdMob ad request of Google Play services, which no registry here serves.
 * It asks for nothing: no ad is ever fetched.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
