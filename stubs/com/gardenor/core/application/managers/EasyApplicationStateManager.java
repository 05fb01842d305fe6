// Stand-in for the application state manager: foreground when an activity starts while none is
// started, background when the last started one stops.
package com.gardenor.core.application.managers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class EasyApplicationStateManager implements Application.ActivityLifecycleCallbacks {
    private static EasyApplicationStateManager sInstance;
    private final Application application;
    private final List<EasyApplicationStateListener> listeners = new ArrayList<>();
    private int startedCount;
    private long backgroundSince = SystemClock.elapsedRealtime();

    private EasyApplicationStateManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public static synchronized EasyApplicationStateManager get(Context context) {
        Application application = (Application) context.getApplicationContext();
        if (sInstance == null || sInstance.application != application) {
            sInstance = new EasyApplicationStateManager(application);
        }
        return sInstance;
    }

    public void addStateListener(EasyApplicationStateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            for (EasyApplicationStateListener listener : listeners) {
                listener.onBecameForeground(activity, SystemClock.elapsedRealtime() - backgroundSince);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedCount == 0) {
            backgroundSince = SystemClock.elapsedRealtime();
            for (EasyApplicationStateListener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override
    public void onActivityResumed(Activity activity) { }

    @Override
    public void onActivityPaused(Activity activity) { }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    @Override
    public void onActivityDestroyed(Activity activity) { }

    public interface EasyApplicationStateListener {
        void onBecameForeground(Activity activity, long backgroundDuration);

        void onBecameBackground();
    }
}
