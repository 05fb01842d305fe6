// Stand-in for the Batch push SDK, kept in memory: opt-in, the started activity, push settings,
// the deep-link interceptor and user data, whose edits count only while opted in.
package com.batch.android;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Batch {
    public static boolean optedIn;
    public static Activity startedActivity;

    public static void optIn(Context context) {
        optedIn = true;
    }

    public static void optOut(Context context) {
        optedIn = false;
    }

    public static void onStart(Activity activity) {
        startedActivity = activity;
    }

    public static class Push {
        public static int smallIconResourceId;
        public static int notificationsColor;
        private static final ChannelsManager channelsManager = new ChannelsManager();

        public static void setSmallIconResourceId(int id) {
            smallIconResourceId = id;
        }

        public static void setNotificationsColor(int color) {
            notificationsColor = color;
        }

        public static ChannelsManager getChannelsManager() {
            return channelsManager;
        }
    }

    public static class ChannelsManager {
        public String channelIdOverride;

        public void setChannelIdOverride(String channelId) {
            channelIdOverride = channelId;
        }
    }

    public static class Actions {
        public static BatchDeeplinkInterceptor deeplinkInterceptor;

        public static void setDeeplinkInterceptor(BatchDeeplinkInterceptor interceptor) {
            deeplinkInterceptor = interceptor;
        }
    }

    public static class User {
        public static final Map<String, String> attributes = new HashMap<>();

        public static Editor editor() {
            return new Editor();
        }
    }

    public static class Editor {
        public Editor setAttribute(String key, String value) {
            if (optedIn) {
                User.attributes.put(key, value);
            }
            return this;
        }

        public Editor removeAttribute(String key) {
            if (optedIn) {
                User.attributes.remove(key);
            }
            return this;
        }

        /**
         * Does nothing here, because setAttribute and removeAttribute have already changed the
         * map; in the Batch SDK, editor changes apply only once save is called.
         */
        public void save() {
        }
    }
}
