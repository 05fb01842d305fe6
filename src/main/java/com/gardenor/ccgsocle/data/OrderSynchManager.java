/*
 * Singleton that stores only the application context of whatever init receives, so no activity
 * passed in is retained.
 */
package com.gardenor.ccgsocle.data;

import android.content.Context;

public class OrderSynchManager {
    public static final OrderSynchManager INSTANCE = new OrderSynchManager();
    private Context mContext;

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }
}
