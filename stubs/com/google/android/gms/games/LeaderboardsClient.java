// Part of the Play Games stand-in written for this app (not the real library): the last score
// submitted to each leaderboard is kept in memory for this process; the leaderboard screen is
// an Intent with this stand-in's own action.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.standin.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

    private static final Map<String, Long> scores = new HashMap<>();

    LeaderboardsClient() {
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
    }

    public void submitScore(String leaderboardId, long score) {
        synchronized (scores) {
            scores.put(leaderboardId, score);
        }
    }

    /**
     * The last score submitted to the leaderboard, or null if none was.
     */
    public static Long getSubmittedScore(String leaderboardId) {
        synchronized (scores) {
            return scores.get(leaderboardId);
        }
    }
}
