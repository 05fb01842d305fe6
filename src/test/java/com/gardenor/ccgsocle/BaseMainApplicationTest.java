/*
 * Robolectric tests of the application's startup and lifecycle wiring: notification channels,
 * Batch push and deep-link setup, current-activity tracking, Didomi consent driving Batch, GA
 * events on login and on return to foreground, and what onTerminate undoes. GA hits and Adjust
 * calls are checked through ShadowLog messages under those tags. UserManager, Batch and Didomi are
 * singletons that carry state between calls, so each test first sets the login state it relies on.
 */
package com.gardenor.ccgsocle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import com.batch.android.Batch;
import com.gardenor.ccgsocle.activities.base.UriHandlerActivity;
import com.gardenor.ccgsocle.analytics.ga.HelperGA;
import com.gardenor.ccgsocle.data.LocalityManager;
import com.gardenor.ccgsocle.data.UserManager;
import com.gardenor.local_sdk.model.object.Theater;

import io.didomi.sdk.Didomi;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BaseMainApplicationTest {
    private static final String LINK = "cinerueil://movie/1";
    /**
     * Vendor id read from the application itself, so the test follows its value.
     */
    private static final String BATCH = BaseMainApplication.VENDOR_BATCH;
    private final BaseMainApplication app = (BaseMainApplication) RuntimeEnvironment.getApplication();

    /**
     * Idles the main looper first so posted work, such as broadcast delivery, has logged, then
     * keeps only the message texts; nothing is cleared.
     */
    private static List<String> logs(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /**
     * Reads index 14 without recomputing it, so it shows what the app last stored.
     */
    private String sessionDim14() {
        return HelperGA.getSessionCustomDims(app, false).get(14);
    }

    @Test
    public void startsFromManifestAndCreatesChannels() {
        assertTrue(app instanceof MainApplication);
        assertSame(app, BaseMainApplication.instance);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        NotificationChannel bookings = manager.getNotificationChannel("notification_channel_bookings");
        NotificationChannel release = manager.getNotificationChannel("notification_channel_release");
        NotificationChannel promos = manager.getNotificationChannel("notification_channel_promos");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, bookings.getImportance());
        assertTrue(bookings.shouldShowLights());
        assertEquals(Color.RED, bookings.getLightColor());
        assertArrayEquals(new long[] {100, 200, 300, 400, 500, 400, 300, 200, 400}, bookings.getVibrationPattern());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, release.getImportance());
        assertEquals(NotificationManager.IMPORTANCE_LOW, promos.getImportance());
        assertEquals(app.getString(R.string.notification_channel_tickets_description), bookings.getName());
        assertEquals(app.getString(R.string.notification_channel_release_description), release.getName());
        assertEquals(app.getString(R.string.notification_channel_promo_description), promos.getName());
    }

    @Test
    public void startsBeforeOreoWithoutChannels() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        manager.deleteNotificationChannel("notification_channel_bookings");
        // Below API 33, ContextCompat registers a not-exported receiver under the app's
        // DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION and throws unless that permission is granted.
        shadowOf(app).grantPermissions("fr.rc.cine_rueil.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION");
        // Faking API 25 sends the rerun of onCreate down the path for releases without
        // notification channels, so the deleted channel must stay absent.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        app.onCreate();
        assertNull(manager.getNotificationChannel("notification_channel_bookings"));
    }

    @Test
    public void pushDeepLinkOpensInNewTaskOrBehindUriHandler() {
        assertEquals(R.drawable.ic_notification, Batch.Push.smallIconResourceId);
        assertEquals(app.getColor(R.color.colorAccent), Batch.Push.notificationsColor);
        assertEquals("notification_channel_promos", Batch.Push.getChannelsManager().channelIdOverride);
        // A single intent opens the link as a VIEW in a new task, which starting from a
        // non-activity context requires.
        Intent intent = Batch.Actions.deeplinkInterceptor.getIntent(app, LINK);
        assertEquals(Uri.parse(LINK), intent.getData());
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The task stack puts UriHandlerActivity under the link's VIEW intent, so going back from
        // the link lands on it.
        Intent[] stack = Batch.Actions.deeplinkInterceptor.getTaskStackBuilder(app, LINK).getIntents();
        assertEquals(2, stack.length);
        assertEquals(UriHandlerActivity.class.getName(), stack[0].getComponent().getClassName());
        assertEquals(Uri.parse(LINK), stack[1].getData());
        assertEquals(Intent.ACTION_VIEW, stack[1].getAction());
    }

    @Test
    public void laterStartedActivityStaysCurrentAndAdjustSeesResumeAndPause() {
        ActivityController<UriHandlerActivity> first = Robolectric.buildActivity(UriHandlerActivity.class).setup();
        ActivityController<UriHandlerActivity> second = Robolectric.buildActivity(UriHandlerActivity.class).setup();
        // Destroying the older activity must not clear the current one when a newer one was
        // started later.
        first.pause().stop().destroy();
        assertSame(second.get(), app.getCurrentActivity());
        second.pause().stop().destroy();
        assertNull(app.getCurrentActivity());
        String adjust = logs("Adjust").toString();
        assertTrue(adjust, adjust.contains("onResume") && adjust.contains("onPause"));
    }

    @Test
    public void terminateClearsInstanceAndStopsListening() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Startup leaves exactly one network callback registered, and onTerminate must remove it.
        assertEquals(1, shadowOf(connectivity).getNetworkCallbacks().size());
        app.onTerminate();
        assertNull(BaseMainApplication.instance);
        assertTrue(shadowOf(connectivity).getNetworkCallbacks().isEmpty());
        // A fresh login after onTerminate would log a GA hit if the login receiver were still
        // registered.
        UserManager.INSTANCE.loginSucceeded(false);
        assertTrue(logs("GA").isEmpty());
        app.onCreate(); // Robolectric terminates it once more after the test
    }

    @Test
    public void consentToBatchVendorDrivesBatch() {
        Activity activity = Robolectric.buildActivity(UriHandlerActivity.class).setup().get();
        LocalityManager.get().updateCurrentLocality(new Theater("T3", "Theater Parc"));
        // Each pass consents to the Batch vendor and then refuses, once with the vendor set to
        // false and once with a map that omits it.
        for (Map<String, Boolean> refusal : List.of(Map.of(BATCH, false), Map.of("other", true))) {
            Didomi.getInstance().setUserConsent(Map.of(BATCH, true));
            assertTrue(Batch.optedIn);
            assertSame(activity, Batch.startedActivity);
            // Batch, as used in these tests, keeps user attributes only while opted in, so this
            // shows they were sent after opting in.
            assertEquals(Map.of("locality_code", "T3", "locality_name", "Theater Parc"), Batch.User.attributes);
            Didomi.getInstance().setUserConsent(refusal);
            assertFalse(Batch.optedIn);
            // Removals are ignored while opted out, so empty attributes mean they were cleared
            // before the opt-out.
            assertTrue(Batch.User.attributes.isEmpty());
        }
    }

    @Test
    public void consentBeforeDidomiIsReadyChangesNothing() throws Exception {
        Field instance = Didomi.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulls Didomi's private static instance, so the next getInstance call yields an object
        // other than the one set up at startup.
        instance.set(null, null);
        Didomi.getInstance().addEventListener(app.didomiEventListener);
        Batch.optOut(app);
        Didomi.getInstance().setUserConsent(Map.of(BATCH, true));
        assertFalse(Batch.optedIn);
    }

    @Test
    public void onlyFreshLoginSendsConnectAndLoginStateSetsDimension14() {
        UserManager.INSTANCE.logout();
        // Called only to idle the looper, so the logout broadcast is handled before dimension 14
        // is read.
        logs("GA");
        assertEquals("Not connected", sessionDim14());
        UserManager.INSTANCE.loginSucceeded(true);
        UserManager.INSTANCE.loginFailed();
        // Neither a restored login nor a failure sends a GA hit.
        assertTrue(logs("GA").isEmpty());
        assertEquals("Connected", sessionDim14());
        UserManager.INSTANCE.loginSucceeded(false);
        // The hit text is the tracker id, then category/action/label, then the dimension map, as
        // GAEventTag and TagManager format it here.
        assertEquals(List.of("YOUR_GA_ID_RELEASE Account/Connect/My_Mail_Connect {}"), logs("GA"));
    }

    @Test
    public void eachReturnToForegroundSendsOpenWithOpenType() {
        // Logged out first, so every open hit carries Not connected in dimension 14.
        UserManager.INSTANCE.logout();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK));
        // Stopping each activity before the next start sends the app to background, so each start,
        // and the restart, counts as a new return to foreground.
        Robolectric.buildActivity(UriHandlerActivity.class, link).setup().pause().stop();
        Robolectric.buildActivity(UriHandlerActivity.class).setup().pause().stop().restart();
        String open = "YOUR_GA_ID_RELEASE UX/Open/Open {11=";
        String direct = open + "Direct, 14=Not connected}";
        // Only the first activity's intent carries a URI, so only its hit has open type Deeplink
        // in dimension 11.
        assertEquals(List.of(open + "Deeplink, 14=Not connected}", direct, direct), logs("GA"));
    }
}
