package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import androidx.preference.PreferenceManager;
import app.gamedata.ActiveBossesHandler;
import app.prefs.PrefsStore;
import com.evnorix.calcy.CalcyAppManager;
import com.evnorix.calcy.language.LocaleConfigServerData;
import com.evnorix.calcy.language.LocaleConfigStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import localserver.LocalServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * The app's start, as CalcyAppManager loads it, checks the local server for updates, applies the
 * answer and fetches the updates it announces.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartupServerUpdatesTest {
    private static final Path DATA = Paths.get("stubs/localserver/data");
    private LocalServer server;

    /** Earlier test classes in this JVM may have left the app's singletons running. */
    @Before
    public void fresh() {
        com.evnorix.calcy.ShellRun.reset();
    }

    @After
    public void stop() {
        CalcyAppManager.Companion.release();
        com.evnorix.calcy.GlobalState.Companion.clearInstance();
        com.evnorix.ads.AdManager.Companion.destroyInstance();
        server.stop();
    }

    /** The device is online (Robolectric's default network has no capabilities). */
    public static void online(Application app) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private SharedPreferences startApp(Path data) throws Exception {
        server = LocalServer.start(data).asAppServer();
        Application app = RuntimeEnvironment.getApplication();
        online(app);
        com.evnorix.calcy.GlobalState.Companion.clearInstance(); // a fresh start: no state left by an earlier test
        CalcyAppManager.Companion.getOrCreate(app, null);
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private static Path testData(String name) throws Exception {
        return Paths.get(StartupServerUpdatesTest.class.getResource("/localserver/" + name).toURI());
    }

    @Test
    public void startChecksForUpdatesAndAppliesTheServerFlags() throws Exception {
        SharedPreferences prefs = startApp(DATA);
        waitFor(() -> prefs.contains("pref_analytics_url") && prefs.contains("rate_me_active"));

        JSONObject answer = new JSONObject(Files.readString(DATA.resolve("check_update.json")));
        assertEquals(1, server.received("check_update").size());
        assertEquals("342170", server.received("check_update").get(0).get("dbVc"));
        assertEquals(server.analyticsUrl(), prefs.getString("pref_analytics_url", null));
        assertEquals(answer.getInt("ZXhjZXB0aW9ucw") == 1, prefs.getBoolean("ZXhjZXB0aW9ucw", false));
        assertEquals(answer.getInt("maIAdai2idSHDJ") == 1, prefs.getBoolean("server_flag_ccp", true));
        assertEquals(answer.getInt("allowRate") == 1, prefs.getBoolean("rate_me_active", false));
    }

    /** A fresh start from the launcher: its first reports, sent before check_update names an analytics address, reach this machine's. */
    @Test
    @Config(application = com.evnorix.calcy.CalcyApplication.class)
    public void firstReportsOfAFreshStartReachTheLocalAnalyticsServer() throws Exception {
        server = LocalServer.start(DATA).asAppServer();
        com.evnorix.calcy.ShellRun.startup();
        waitFor(() -> !server.received("cmp_start").isEmpty());
        assertEquals(1, server.received("cmp_start").size());
        assertTrue(server.received("cmp_start").get(0).get("cmp_start").contains("StartupActivity"));
    }

    @Test
    public void gameDataUpdateIsFetchedAndHandedToTheGameDb() throws Exception {
        Path data = testData("gamedata-update");
        startApp(data);
        long served = new JSONObject(Files.readString(data.resolve("get_data_updates_4.json"))).getLong("timestamp");
        waitFor(() -> CalcyAppManager.getInstance().getSharedState() != null
                && CalcyAppManager.getInstance().getSharedState().getLastUpdateTime() == served);

        assertEquals(1, server.received("get_data_updates_4").size());
        assertEquals(served, CalcyAppManager.getInstance().getSharedState().getLastUpdateTime());
    }

    @Test
    public void localeEventAndTierUpdatesAreFetchedAndApplied() throws Exception {
        Path data = testData("updates");
        SharedPreferences prefs = startApp(data);
        long locale = new JSONObject(Files.readString(data.resolve("get_locale_config.json"))).getLong("timestamp");
        long event = new JSONObject(Files.readString(data.resolve("get_event.json"))).getLong("timestamp");
        long tiers = new JSONObject(Files.readString(data.resolve("get_current_tiers_2.json"))).getLong("timestamp");
        PrefsStore store = new PrefsStore(prefs, false);
        waitFor(() -> prefs.getLong("game_event_last_timestamp", 0) == event && prefs.contains("locale_config")
                && ActiveBossesHandler.Companion.readFromPrefs(store).getTimestamp() == tiers);

        assertEquals(locale, LocaleConfigStore.read(store).getTimestamp());
        assertEquals("[pt-PT->pt]", LocaleConfigStore.read(store).findConfig(LocaleConfigServerData.Os.Android, 342170).toString());
        assertEquals(event, prefs.getLong("game_event_last_timestamp", 0));
        assertEquals(tiers, ActiveBossesHandler.Companion.readFromPrefs(store).getTimestamp());
        assertEquals(2, ActiveBossesHandler.Companion.readFromPrefs(store).getBosses().size());
    }
}
