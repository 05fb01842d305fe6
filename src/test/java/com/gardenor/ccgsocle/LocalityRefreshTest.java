package com.gardenor.ccgsocle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
    /** Starts only when the test has stored its locality. */
    public static class DeferredApplication extends MainApplication {
        @Override
        public void onCreate() {
        }

        void start() {
            super.onCreate();
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final String api = new File("stubs/api").toURI().toString();
    private DeferredApplication app;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        app = (DeferredApplication) RuntimeEnvironment.getApplication();
    }

    private String start(String storedCode, String baseUrl) {
        if (storedCode != null) {
            UserPreferences.INSTANCE.setLocality(app, new Locality(storedCode, "stored"));
        }
        System.setProperty("api.base.url", baseUrl);
        app.start();
        shadowOf(Looper.getMainLooper()).idle();
        return LocalityManager.get().getCurrentLocality() == null ? null : LocalityManager.get().getCurrentLocality().getCode();
    }

    @Test
    public void storedTheaterInsideAgglomerationBecomesCurrent() {
        assertEquals("T2", start("T2", api));
        assertEquals("Theater Gare", LocalityManager.get().getCurrentLocality().getName());
    }

    @Test
    public void storedPlainTheaterStaysCurrent() {
        assertEquals("T3", start("T3", api));
        assertEquals("Theater Parc", LocalityManager.get().getCurrentLocality().getName());
    }

    @Test
    public void unknownStoredCodeFallsBackToFirstTheaterOfFirstEntry() {
        assertEquals("T1", start("GONE", api));
        assertEquals("T1", UserPreferences.INSTANCE.getLocality(app).getCode());
    }

    @Test
    public void emptyListKeepsStoredLocality() throws Exception {
        Files.writeString(folder.newFile("RUE.json").toPath(), "[]");
        assertEquals("GONE", start("GONE", folder.getRoot().toURI().toString()));
    }

    @Test
    public void failedRequestKeepsStoredLocality() throws Exception {
        assertEquals("GONE", start("GONE", folder.newFolder().toURI().toString()));
    }

    @Test
    public void nothingStoredFetchesNothing() {
        assertNull(start(null, api));
    }
}
