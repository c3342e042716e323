/*
 * Stand-in for the leaderboards of Google Play games services, which no registry here serves.
 * It keeps each leaderboard's best score on the device instead of on a server.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Games {

    private Games() {
    }

    public static final class Leaderboards {

        /** Action of the leaderboards screen; nothing here answers it. */
        public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

        // Best score by leaderboard id. Submitted from the leaderboard thread.
        private static final Map<String, Long> best = new ConcurrentHashMap<>();

        private Leaderboards() {
        }

        /** Keeps the score when it is the leaderboard's best and the client is connected. */
        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            if (client.isConnected()) {
                best.merge(leaderboardId, score, Math::max);
            }
        }

        /** The leaderboards screen, with each kept best score as an extra under its leaderboard id. */
        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            // The real intent carries no scores. Here the best scores ride as extras so tests can
            // read them.
            Intent intent = new Intent(ACTION_SHOW_LEADERBOARDS);
            for (Map.Entry<String, Long> entry : best.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue().longValue());
            }
            return intent;
        }
    }
}
