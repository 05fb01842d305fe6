/*
 * Holds session-wide analytics custom dimensions in one static map keyed by index. A recompute
 * request changes only index 14, which it fills from UserManager's login state.
 */
package com.gardenor.ccgsocle.analytics.ga;

import android.content.Context;

import com.gardenor.ccgsocle.data.UserManager;

import java.util.Map;
import java.util.TreeMap;

public class CustomDimGABuilder {
    public static final int DIM_USER_CONNECTED = 14;
    /**
     * HelperGA hands out this same map, so callers see every later update.
     */
    static final Map<Integer, String> SESSION_CUSTOM_DIMS = new TreeMap<>();

    /**
     * Recalcule une custom dimension de session
     */
    public static void updateSessionCustomDim(Context context, int index) {
        if (index == DIM_USER_CONNECTED) {
            SESSION_CUSTOM_DIMS.put(index, UserManager.INSTANCE.isLoggedIn() ? "Connected" : "Not connected");
        }
    }
}
