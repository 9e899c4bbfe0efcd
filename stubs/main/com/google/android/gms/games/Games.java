// Stand-in for the Google Play Games services entry point (no registry serves Google Play services).
// Each player's achievements, scores, cloud saves and room client live as long as the process, as
// the real service keeps them for the player.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.HashMap;
import java.util.Map;

/**
 * Keys the achievements, leaderboards, snapshots and room clients by account id, so one player's
 * repeat calls share one object and its data. The other clients are new on each call, and the
 * activity is ignored.
 */
public final class Games {
    public static final String EXTRA_PLAYER_IDS = "players";

    private static final Map<String, AchievementsClient> achievements = new HashMap<>();
    private static final Map<String, LeaderboardsClient> leaderboards = new HashMap<>();
    private static final Map<String, SnapshotsClient> snapshots = new HashMap<>();
    private static final Map<String, RealTimeMultiplayerClient> rooms = new HashMap<>();

    public static synchronized AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return achievements.computeIfAbsent(account.getId(), id -> new AchievementsClient());
    }

    public static synchronized LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return leaderboards.computeIfAbsent(account.getId(), id -> new LeaderboardsClient());
    }

    public static synchronized SnapshotsClient getSnapshotsClient(Activity activity, GoogleSignInAccount account) {
        return snapshots.computeIfAbsent(account.getId(), id -> new SnapshotsClient());
    }

    public static synchronized RealTimeMultiplayerClient getRealTimeMultiplayerClient(Activity activity, GoogleSignInAccount account) {
        return rooms.computeIfAbsent(account.getId(), id -> new RealTimeMultiplayerClient());
    }

    public static EventsClient getEventsClient(Activity activity, GoogleSignInAccount account) {
        return new EventsClient();
    }

    public static PlayersClient getPlayersClient(Activity activity, GoogleSignInAccount account) {
        return new PlayersClient(account);
    }

    public static GamesClient getGamesClient(Activity activity, GoogleSignInAccount account) {
        return new GamesClient();
    }
}
