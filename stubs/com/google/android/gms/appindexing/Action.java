/*
 * Stand-in for an App Indexing action of Google Play services, which no registry here serves.
 * Nothing is indexed, so what the action describes is not kept.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    private Action() {
    }

    public static Action newAction(String type, String title, Uri webUrl, Uri appUri) {
        return new Action();
    }
}
