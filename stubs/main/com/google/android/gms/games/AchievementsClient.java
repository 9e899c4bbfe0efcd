// Stand-in for Google Play Games' AchievementsClient: it keeps the player's unlocked achievements
// and the steps of the incremental ones, and loads them back.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Records unlocks and summed steps per id, and load lists them back while ignoring forceReload.
 * Unlike Play Games, steps never unlock an achievement, because no total is kept.
 */
public class AchievementsClient {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    public final Set<String> unlocked = new LinkedHashSet<>();
    public final Map<String, Integer> steps = new LinkedHashMap<>();

    AchievementsClient() {
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }

    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        List<Achievement> loaded = new ArrayList<>();
        for (String id : unlocked) loaded.add(new Achievement(id, Achievement.TYPE_STANDARD, 0));
        for (Map.Entry<String, Integer> e : steps.entrySet()) {
            loaded.add(new Achievement(e.getKey(), Achievement.TYPE_INCREMENTAL, e.getValue()));
        }
        return Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(loaded)));
    }

    public void unlock(String id) {
        unlocked.add(id);
    }

    public void increment(String id, int numSteps) {
        steps.merge(id, numSteps, Integer::sum);
    }
}
