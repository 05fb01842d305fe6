// Stand-in for the analytics tag manager: sends each GA hit to every tracker id added; the GA
// transport is one log line a hit.
package com.gardenor.analytics;

import android.content.Context;
import android.util.Log;

import com.gardenor.analytics.ga.event.GAEventTag;

import java.util.LinkedHashSet;
import java.util.Set;

public class TagManager {
    public static final TagManager INSTANCE = new TagManager();
    private final Set<String> trackerIds = new LinkedHashSet<>();
    private boolean enabled;

    public static void init(Context context, boolean enabled) {
        INSTANCE.enabled = enabled;
    }

    public static GAEventTag.GAEventTagBuilder ga() {
        return new GAEventTag.GAEventTagBuilder();
    }

    public void addGATrackerId(String trackerId) {
        trackerIds.add(trackerId);
    }

    public void send(String hit) {
        if (enabled) {
            for (String trackerId : trackerIds) {
                Log.i("GA", trackerId + " " + hit);
            }
        }
    }
}
