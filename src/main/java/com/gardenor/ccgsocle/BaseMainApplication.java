/*
 * Sets up app-wide services when the process starts and keeps a reference to the activity most
 * recently started. onCreate tracks activities, starts consent handling, then the user manager,
 * SDK, order sync and localities, then analytics, the login listener, reachability, notification
 * channels and push, in that order. When a current locality is already stored, the cached locality
 * list is fetched and the matching entry, or a default, becomes the current one. A consent
 * listener turns Batch push on or off from the consent status of a single vendor, and passes the
 * tracked activity to Batch. The static instance is assigned only at the end of onCreate and
 * cleared in onTerminate.
 */
package com.gardenor.ccgsocle;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import com.adjust.sdk.Adjust;
import com.basesdk.data.IUserManager;
import com.basesdk.model.ApiRequestParams;
import com.basesdk.model.interfaces.ILocality;
import com.basesdk.model.interfaces.INetwork;
import com.basesdk.rx.subscriber.BaseSubscriber;
import com.batch.android.Batch;
import com.batch.android.BatchDeeplinkInterceptor;
import com.gardenor.analytics.TagManager;
import com.gardenor.analytics.ga.Category;
import com.gardenor.analytics.ga.event.GAEventTag;
import com.gardenor.ccgsocle.activities.base.UriHandlerActivity;
import com.gardenor.ccgsocle.analytics.ga.CustomDimGABuilder;
import com.gardenor.ccgsocle.analytics.ga.HelperGA;
import com.gardenor.ccgsocle.data.BaseUserManager;
import com.gardenor.ccgsocle.data.LocalityManager;
import com.gardenor.ccgsocle.data.LoginBroadcastReceiver;
import com.gardenor.ccgsocle.data.OrderSynchManager;
import com.gardenor.ccgsocle.data.UserManager;
import com.gardenor.ccgsocle.data.UserPreferences;
import com.gardenor.ccgsocle.utils.ReachabilityHelper;
import com.gardenor.core.application.managers.EasyApplicationStateManager;
import com.gardenor.local_sdk.api.base.SdkApi;
import com.gardenor.local_sdk.api.classic.ApiObservableCache;
import com.gardenor.local_sdk.model.object.Agglomeration;
import com.gardenor.local_sdk.model.object.Theater;
import com.gardenor.local_sdk.utils.ModelDateUtil;
import com.gardenor.util.collection.IterUtil;

import org.jetbrains.annotations.NotNull;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.DidomiInitializeParameters;
import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.exceptions.DidomiNotReadyException;
import io.didomi.sdk.functionalinterfaces.DidomiEventListener;
import io.didomi.sdk.models.CurrentUserStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class BaseMainApplication extends Application {
    /**
     * Key looked up in the consent SDK's vendor status map on each consent change, to decide
     * whether Batch is opted in.
     */
    public static final String VENDOR_BATCH = "batch-4ncPr3DD";
    public static boolean sShouldRequestTokenUserAndStuff = true;
    private LoginListener mLoginListener;
    /**
     * L'activité courante
     */
    Activity currentActivity = null;

    /**
     * On each consent change, an enabled status for the Batch vendor opts Batch in, starts it with
     * the tracked activity and sends locality user data. A missing or disabled status clears that
     * data first and then opts out. If the consent SDK is not ready, the change is ignored.
     */
    DidomiEventListener didomiEventListener = new EventListener() {
        @Override
        public void consentChanged(@NotNull ConsentChangedEvent event) {
            try {
                CurrentUserStatus.VendorStatus vendorStatus = Didomi.getInstance().getCurrentUserStatus().getVendors().get(VENDOR_BATCH);
                if (vendorStatus != null && vendorStatus.getEnabled()) {
                    // Uses the application itself, so events raised before onCreate ends or
                    // after onTerminate work too; the current activity may be null if none has
                    // started yet.
                    Batch.optIn(BaseMainApplication.this);
                    Batch.onStart(BaseMainApplication.this.getCurrentActivity());
                    LocalityManager.get().sendBatchUserData();
                } else {
                    LocalityManager.get().clearBatchUserData();
                    Batch.optOut(BaseMainApplication.this);
                }
            } catch (DidomiNotReadyException e) {
                // NOP
            }
        }
    };

    /**
     * Stays null until every step of onCreate has run, and again after onTerminate.
     */
    @SuppressLint("StaticFieldLeak")
    public static BaseMainApplication instance;

    /**
     * Returns the activity most recently started that has not since been destroyed, or null before
     * any activity starts.
     */
    @Nullable
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * @return la valeur du token batch pour ce site
     */
    private String getBatchKey() {
        return BuildConfig.BATCH_ID_RELEASE;
    }

    /**
     * @return la valeur du google analytics id pour ce site
     */
    private String getGAId() {
        return BuildConfig.GA_ID_RELEASE;
    }

    /**
     * Initialisation da la partie ADJUST
     */
    private void initAdjust() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initAdjust();

        // Registered first, so the tracked activity is already kept up to date by the time consent
        // events call getCurrentActivity.
        registerActivityLifecycleCallbacks(new CurrentActivityLifecycleCallbacks());

        try {
            // The listener is attached before initialize is called. Any exception from setup is
            // swallowed, so onCreate goes on without consent handling.
            Didomi.getInstance().addEventListener(didomiEventListener);
            String noticeId = BuildConfig.DIDOMI_KEY;
            Didomi.getInstance().initialize(this, new DidomiInitializeParameters(getString(R.string.didomi_api_key), null, null, null, false, null, noticeId));
        } catch (Exception e) {
            // DIDOMI Not initialized
        }

        ModelDateUtil.INSTANCE.init(Locale.getDefault());

        // The user manager must be initialized before SdkApi and LoginListener receive it.
        BaseUserManager userManager = UserManager.INSTANCE;
        userManager.init(this);

        SdkApi.INSTANCE.init(this, BuildConfig.SITE_ID, BuildConfig.APPLICATION_ID, userManager);
        mLoginListener = new LoginListener(userManager);
        OrderSynchManager.INSTANCE.init(this);
        LocalityManager.get().init(this);
        // The locality list is fetched only when a current locality is already stored. Otherwise
        // none is picked here.
        if (LocalityManager.get().getCurrentLocality() != null) {
            final ApiRequestParams.Builder builder = new ApiRequestParams.Builder();
            String networkCode = BuildConfig.NETWORK;
            // An empty BuildConfig.NETWORK makes the request use the literal text "null" as
            // theater code. Otherwise it filters by network code.
            if (TextUtils.isEmpty(networkCode)) {
                builder.theaterCode("null");
            } else {
                builder.network(networkCode);
            }
            // Only the first result matters here. onFailure does nothing, so on error the locality
            // list and current locality stay as LocalityManager.init left them.
            ApiObservableCache.INSTANCE.localities(builder.build())
                    .subscribe(new BaseSubscriber<INetwork>() {
                        @Override
                        public void next(INetwork network) {

                            LocalityManager localityManager = LocalityManager.get();
                            // The manager's list is replaced with the fetched one before the
                            // stored locality is matched against it.
                            localityManager.setLocalityList(network.getLocalities());
                            ILocality localityMapped = null;
                            ILocality storedCurrentLocality = UserPreferences.INSTANCE.getLocality(BaseMainApplication.this.getApplicationContext());
                            List<? extends ILocality> localityArrayList = network.getLocalities();
                            // For agglomerations, the stored code is compared with each of its
                            // theaters, not with the agglomeration itself. For other localities,
                            // it is compared with the locality's own code. For example, stored
                            // code T2 against [agglomeration A{T1, T2}, locality L3] makes theater
                            // T2 current.
                            if (hasLocalities(localityArrayList)) {
                                boolean isLocalityFound = false;
                                for (ILocality locality : localityArrayList) {
                                    if (locality instanceof Agglomeration) {
                                        List<Theater> theaters = ((Agglomeration) locality).getTheaters();
                                        if (theaters != null && !theaters.isEmpty()) {
                                            for (Theater t : theaters) {
                                                // A null stored locality never matches, so the
                                                // default branch below always runs.
                                                if (storedCurrentLocality != null && storedCurrentLocality.getCode().equals(t.getCode())) {
                                                    LocalityManager.get().updateCurrentLocality(t);
                                                    isLocalityFound = true;
                                                    // This break leaves only the theater loop. The
                                                    // isLocalityFound check below then stops the outer
                                                    // loop.
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        if (storedCurrentLocality != null && storedCurrentLocality.getCode().equals(locality.getCode())) {
                                            LocalityManager.get().updateCurrentLocality(locality);
                                            isLocalityFound = true;
                                            break;
                                        }
                                    }
                                    if (isLocalityFound) {
                                        break;
                                    }
                                }
                                // With no match, the first locality is used, or its first theater
                                // if it is an agglomeration that has theaters. For example, [A{T1,
                                // T2}, L3] gives T1, and [A{}, L3] gives A itself.
                                if (!isLocalityFound) {
                                    ILocality loc = network.getLocalities().get(0);
                                    if (loc instanceof Agglomeration) {
                                        Agglomeration agglomeration = (Agglomeration) loc;
                                        if (!IterUtil.isEmpty(agglomeration.getTheaters())) {
                                            localityMapped = agglomeration.getTheaters().get(0);
                                        }
                                    }
                                    if (localityMapped == null) {
                                        localityMapped = loc;
                                    }
                                    localityManager.updateCurrentLocality(localityMapped);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                        }
                    });
        }

        // TagManager is set up before the login listener is registered, because that listener's
        // callbacks send GA events through it.
        TagManager.init(this, true);
        TagManager.INSTANCE.addGATrackerId(getGAId());
        userManager.registerListener(mLoginListener);
        ReachabilityHelper.startListening(getApplicationContext());
        // Adds the listener that sends an "Open" event each time the app comes to the foreground.
        EasyApplicationStateManager.get(this).addStateListener(mOnChangeStateActivity);
        // Notification channels exist only from API 26. Below that they are not created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannels();
        }
        // Batch's channel override points at "notification_channel_promos", which is created just
        // above on API 26 and later.
        initBatch(this);

        // Code that reads instance while onCreate is still running sees null.
        instance = this;
    }

    /**
     * Initialise et configure Batch pour le push
     *
     * @param ctx context d'application
     */
    private void initBatch(@NonNull Context ctx) {
        // The notification colour is resolved through the given context.
        Batch.Push.setSmallIconResourceId(R.drawable.ic_notification);
        Batch.Push.setNotificationsColor(ContextCompat.getColor(ctx, R.color.colorAccent));
        // Route every push to this channel ID
        Batch.Push.getChannelsManager().setChannelIdOverride("notification_channel_promos");
        // Batch deeplinks take one of two routes. The task stack route keeps UriHandlerActivity
        // under the target, and the intent route opens the target alone in a new task.
        Batch.Actions.setDeeplinkInterceptor(new BatchDeeplinkInterceptor() {
            @Nullable
            @Override
            public TaskStackBuilder getTaskStackBuilder(@NotNull Context context, @NotNull String deeplink) {
                // The stack is built as UriHandlerActivity's parents, then UriHandlerActivity,
                // then the VIEW intent. Going back from the deeplink target therefore returns to
                // UriHandlerActivity.
                TaskStackBuilder builder = TaskStackBuilder.create(context);

                // Makes sure UriHandlerActivity comes back as the top level activity
                builder.addParentStack(UriHandlerActivity.class);

                // Synthetically create the UriHandlerActivity activity to handle the up navigation
                builder.addNextIntent(new Intent(context, UriHandlerActivity.class));

                // Add the requested deep link to the task stack
                Uri deeplinkUri = Uri.parse(deeplink);
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, deeplinkUri);
                viewIntent.setData(deeplinkUri);
                builder.addNextIntent(viewIntent);
                return builder;
            }

            @Nullable
            @Override
            public Intent getIntent(@NotNull Context context, @NotNull String deeplink) {
                // Open the requested deep link in a new task
                Uri deeplinkUri = Uri.parse(deeplink);
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, deeplinkUri);
                // FLAG_ACTIVITY_NEW_TASK is needed because the given context may not be an
                // activity.
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                viewIntent.setData(deeplinkUri);
                return viewIntent;
            }
        });
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Reverses the login listener and reachability registrations made in onCreate. Android
        // calls onTerminate only in emulated processes, so this step is not a dependable shutdown
        // path.
        UserManager.INSTANCE.unregisterListener(mLoginListener);
        ReachabilityHelper.stopListening(this);
        instance = null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load
        // for every later startup step.
        MultiDex.install(this);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannels() {
        // getSystemService can return null, and channel creation is skipped in that case.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String bookingchannelName = getString(R.string.notification_channel_tickets_description);
        // Booking notifications get high importance, red lights and vibration. The pattern
        // alternates wait and vibrate durations in milliseconds, starting with a 100 ms wait.
        NotificationChannel bookingsChannel = new NotificationChannel(
            "notification_channel_bookings",
            bookingchannelName,
            NotificationManager.IMPORTANCE_HIGH);

        // Configure the notification channel.
        bookingsChannel.enableLights(true);
        bookingsChannel.setLightColor(Color.RED);
        bookingsChannel.enableVibration(true);
        bookingsChannel.setVibrationPattern(new long[] { 100, 200, 300, 400, 500, 400, 300, 200, 400 });

        String releasechannelName = getString(R.string.notification_channel_release_description);

        NotificationChannel releaseChannel = new NotificationChannel(
            "notification_channel_release",
            releasechannelName,
            NotificationManager.IMPORTANCE_DEFAULT
        );

        String promoChannelName = getString(R.string.notification_channel_promo_description);

        // This ID must stay equal to the override set in initBatch, or Batch pushes would target a
        // channel that does not exist.
        NotificationChannel promoChannel = new NotificationChannel(
            "notification_channel_promos",
            promoChannelName,
            NotificationManager.IMPORTANCE_LOW
        );

        List<NotificationChannel> notificationChannels = new ArrayList<>();
        notificationChannels.add(bookingsChannel);
        notificationChannels.add(releaseChannel);
        notificationChannels.add(promoChannel);

        if (notificationManager != null) {
            // All three channels are created in one call. Creating an existing channel ID again
            // keeps the user's settings for it and only updates its name and description.
            notificationManager.createNotificationChannels(notificationChannels);
        }
    }

    /**
     * @return true si la {@link List<? extends ILocality>} contient au moins une {@link ILocality}
     */
    private boolean hasLocalities(@Nullable List<? extends ILocality> localityList) {
        // Null and empty lists both return false, so locality matching is skipped.
        return localityList != null && !localityList.isEmpty();
    }

    /**
     * Registered with the user manager in onCreate and unregistered in onTerminate.
     */
    private class LoginListener extends LoginBroadcastReceiver {

        public LoginListener(IUserManager userManager) {
            super(userManager);
        }

        @Override
        public void onLoginError() {
            // Nothing to do
        }

        @Override
        public void onLoginSuccess(boolean isRestored) {
            // The session's connection dimension is refreshed on login and logout alike.
            CustomDimGABuilder.updateSessionCustomDim(getApplicationContext(), CustomDimGABuilder.DIM_USER_CONNECTED);
            // isRestored separates a session reloaded at start-up from a new sign-in. Only a new
            // sign-in is tagged.
            if (!isRestored) {
                //Tag if is not restored session (new User)
                TagManager.ga().event("Account", "Connect")
                        .label("My_Mail_Connect")
                        .tag();
            }
        }

        @Override
        public void onLogout() {
            //GA Custom Dimensions
            CustomDimGABuilder.updateSessionCustomDim(getApplicationContext(), CustomDimGABuilder.DIM_USER_CONNECTED);
        }
    }

    /**
     * On each return to the foreground, sends a UX "Open" event. Custom dimension 11 holds the
     * open type read from the intent of the activity that brought the app forward, and the session
     * dimensions are added to it.
     */
    final EasyApplicationStateManager.EasyApplicationStateListener mOnChangeStateActivity = new EasyApplicationStateManager.EasyApplicationStateListener() {
        @Override
        public void onBecameForeground(Activity activity, long backgroundDuration) {


            Intent intent = activity.getIntent();

            //GA Open type
            GAEventTag.GAEventTagBuilder builder = TagManager.ga()
                    .event(Category.UX, "Open")
                    .label("Open")
                    .customDimens(11, HelperGA.getOpenType(intent));
            // The session dimensions are added to the same builder, so they are sent in the single
            // event tagged below.
            builder.customDimens(HelperGA.getSessionCustomDims(getApplicationContext(), true));
            //GA Open
            builder.tag();
        }

        @Override
        public void onBecameBackground() {
            //NOP
        }
    };


    /**
     * Suit l'activité en cours
     */
    private class CurrentActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

        @Override
        public void onActivityStopped(Activity activity) { }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

        @Override
        public void onActivityStarted(Activity activity) {
            // Each start overwrites the previous value, so the reference follows the most recently
            // started activity even after it pauses or stops.
            currentActivity = activity;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Adjust resume and pause calls are forwarded for every activity, so no activity needs
            // to make them itself.
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // The reference is cleared only when the destroyed activity is the one tracked.
            // Destroying an older activity in the background leaves the newer reference in place.
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }
    }
}
