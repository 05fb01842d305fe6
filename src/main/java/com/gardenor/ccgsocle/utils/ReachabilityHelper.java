/*
 * Keeps a static reachability flag in step with the default network through one shared callback,
 * which startListening registers and stopListening removes.
 */
package com.gardenor.ccgsocle.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

/**
 * Suit l'accessibilité du réseau par défaut
 */
public class ReachabilityHelper {
    /**
     * volatile because the callback sets it on a ConnectivityManager thread; it stays false until
     * the first onAvailable.
     */
    private static volatile boolean sReachable;
    private static final ConnectivityManager.NetworkCallback CALLBACK = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            sReachable = true;
        }

        @Override
        public void onLost(Network network) {
            sReachable = false;
        }
    };

    public static void startListening(Context context) {
        // ConnectivityManager rejects a callback that is already registered, so each start needs a
        // stop before the next one.
        connectivity(context).registerDefaultNetworkCallback(CALLBACK);
    }

    public static void stopListening(Context context) {
        connectivity(context).unregisterNetworkCallback(CALLBACK);
    }

    private static ConnectivityManager connectivity(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
