package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import androidx.preference.PreferenceManager;
import app.server.AdSessionTracker;
import com.evnorix.calcy.analytics.CatchRateReport;
import com.evnorix.calcy.analytics.CpValueReport;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import localserver.LocalServer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's analytics tracker sends its batches to the analytics server and marks them sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsUploadTest {
    private LocalServer server;

    /** Earlier test classes in this JVM may have left the app's singletons running. */
    @Before
    public void fresh() {
        com.evnorix.calcy.ShellRun.reset();
    }

    @After
    public void stop() {
        server.stop();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private SharedPreferences prefsPointingAt(LocalServer server) {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString("pref_analytics_url", server.analyticsUrl()).commit();
        return prefs;
    }

    @Test
    public void reportsAndSessionDataReachTheServerAndAreMarkedSent() throws Exception {
        server = LocalServer.start(Paths.get("stubs/localserver/data"));
        SharedPreferences prefs = prefsPointingAt(server);
        Application app = RuntimeEnvironment.getApplication();
        AdSessionTracker tracker = AdSessionTracker.Companion.getOrCreate(app);
        tracker.onCpValueReport(new CpValueReport(184, 0, -1, 20.5, 1234, 15, 14, 13, true, 20240101, 0), false);
        tracker.showCatchRateReport(new CatchRateReport(143, List.of(0.25, 0.5), false, false));
        tracker.reportMessage("analytics test", false);
        tracker.showError();

        AdSessionTracker.Companion.clearCurrent();
        waitFor(() -> !prefs.contains("flag_session_data_not_yet_sent") && server.received().size() >= 4);

        JSONObject cp = new JSONArray(server.received("cp_values_counted").get(0).get("cp_values")).getJSONObject(0);
        assertEquals(184, cp.getJSONObject("rep").getInt("mid"));
        assertEquals(143, new JSONArray(server.received("catch_rates").get(0).get("catch_rates")).getJSONObject(0).getInt("mid"));
        assertTrue(server.received("exceptions_v3").get(0).get("exceptions").contains("analytics test"));
        JSONObject usage = new JSONObject(server.received("usage_data_v2").get(0).get("usage_data"));
        assertEquals(1, usage.getInt("ivScans"));
        assertFalse(prefs.contains("flag_session_data_not_yet_sent"));
        assertEquals(0, app.getDir("session_data", 0).list().length);
    }

    @Test
    public void exceptionsThatCouldNotBeSentGoWithTheNextBatch() throws Exception {
        server = LocalServer.start(Paths.get("stubs/localserver/data"));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            prefs.edit().putString("pref_analytics_url", "http://127.0.0.1:" + closed.getLocalPort() + "/").commit();
        }
        AdSessionTracker tracker = AdSessionTracker.Companion.getOrCreate(RuntimeEnvironment.getApplication());
        tracker.reportMessage("first", true);
        Thread.sleep(1000);

        prefs.edit().putString("pref_analytics_url", server.analyticsUrl()).commit();
        tracker.reportMessage("second", true);
        waitFor(() -> !server.received("exceptions_v3").isEmpty());

        assertEquals(1, server.received("exceptions_v3").size());
        JSONArray batch = new JSONArray(server.received("exceptions_v3").get(0).get("exceptions"));
        assertEquals(2, batch.length());
        assertTrue(batch.toString(), batch.toString().contains("first") && batch.toString().contains("second"));
        AdSessionTracker.Companion.clearCurrent();
    }
}
