// Part of the Play Games stand-in written for this app (not the real library): the sum of the
// increments and the unlocked state of each achievement are kept in memory for this process;
// the achievements screen is an Intent with this stand-in's own action.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AchievementsClient {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.standin.SHOW_ACHIEVEMENTS";

    private static final Map<String, Integer> increments = new HashMap<>();
    private static final Set<String> unlocked = new HashSet<>();

    AchievementsClient() {
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }

    public void increment(String achievementId, int numSteps) {
        synchronized (increments) {
            Integer steps = increments.get(achievementId);
            increments.put(achievementId, (steps == null ? 0 : steps) + numSteps);
        }
    }

    public void unlock(String achievementId) {
        synchronized (unlocked) {
            unlocked.add(achievementId);
        }
    }

    /**
     * The sum of the steps sent for the achievement, 0 if none were.
     */
    public static int getIncrement(String achievementId) {
        synchronized (increments) {
            Integer steps = increments.get(achievementId);
            return steps == null ? 0 : steps;
        }
    }

    public static boolean isUnlocked(String achievementId) {
        synchronized (unlocked) {
            return unlocked.contains(achievementId);
        }
    }
}
