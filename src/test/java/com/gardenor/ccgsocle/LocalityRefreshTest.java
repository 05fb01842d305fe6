/*
 * Robolectric tests of how startup resolves a saved locality against the locality list served
 * under api.base.url. DeferredApplication postpones onCreate so each test can first save a
 * locality and set the URL, then start the app and idle the main looper for the result. The
 * expected names and codes come from the JSON files under stubs/api.
 */
package com.gardenor.ccgsocle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.basesdk.model.interfaces.ILocality;
import com.gardenor.ccgsocle.data.LocalityManager;
import com.gardenor.ccgsocle.data.UserPreferences;
import com.gardenor.local_sdk.model.object.Locality;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = LocalityRefreshTest.DeferredApplication.class)
public class LocalityRefreshTest {
    /** Starts only once the test has stored its locality. */
    public static class DeferredApplication extends MainApplication {
        /**
         * Robolectric calls this when it creates the application; leaving it empty defers real
         * startup to start().
         */
        @Override
        public void onCreate() {
        }

        void start() {
            super.onCreate();
        }
    }

    private static final String API = System.getProperty("api.base.url", new File("stubs/api").toURI().toString());
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private DeferredApplication app;

    @Before
    public void setUp() {
        // Trampoline runs IO work on the calling thread, so the request finishes inside start()
        // and only the main-looper delivery is left for the idle.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        app = (DeferredApplication) RuntimeEnvironment.getApplication();
    }

    private ILocality start(String storedCode, String baseUrl) {
        if (storedCode != null) {
            UserPreferences.INSTANCE.setLocality(app, new Locality(storedCode, "stored"));
        }
        // Set before start(), since startup reads the base URL at that point.
        System.setProperty("api.base.url", baseUrl);
        app.start();
        shadowOf(Looper.getMainLooper()).idle();
        return LocalityManager.get().getCurrentLocality();
    }

    @Test
    public void storedTheaterInsideAgglomerationBecomesCurrent() {
        assertEquals("Theater Gare", start("T2", API).getName());
    }

    @Test
    public void storedPlainTheaterBecomesCurrent() {
        assertEquals("Theater Parc", start("T3", API).getName());
    }

    @Test
    public void unknownStoredCodeFallsBackToFirstTheaterOfFirstEntry() {
        // An unknown saved code is replaced by T1, and the replacement is saved as well.
        assertEquals("T1", start("GONE", API).getCode());
        assertEquals("T1", UserPreferences.INSTANCE.getLocality(app).getCode());
    }

    @Test
    public void emptyListOrFailedRequestKeepsStoredLocality() throws Exception {
        // An empty folder has no file to fetch, so the request fails; a file holding an empty list
        // follows. Both keep the saved code.
        assertEquals("GONE", start("GONE", folder.newFolder().toURI().toString()).getCode());
        Files.writeString(folder.newFile("RUE.json").toPath(), "[]");
        // A different base URL also keeps the per-URL Observable cache from replaying the earlier
        // failure.
        assertEquals("GONE", start("GONE", folder.getRoot().toURI().toString()).getCode());
    }

    @Test
    public void nothingStoredFetchesNothing() {
        assertNull(start(null, API));
    }
}
