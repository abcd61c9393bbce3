package app.gamedata;

import app.db2.StatsDatabase;
import app.device.AssetStore;
import app.prefs.ObservablePrefs;
import app.prefs.Preferences;
import app.server.ExceptionReporter;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.network.ServerResponseActiveBosses;
import kotlin.collections.CollectionsKt;

/**
 * Keeps the server's active raid bosses as JSON in the preferences and hands them to GameStats as
 * a BossRegistry built on the current tier config. Nothing stored gives an empty boss list.
 */
public final class ActiveBossesHandler {
    public static final Companion Companion = new Companion();
    private static final String PREF_KEY = "active_bosses_json";

    private final ObservablePrefs preferences;
    private final ExceptionReporter exceptionReporter;

    public ActiveBossesHandler(ObservablePrefs preferences, AssetStore assetManager, ExceptionReporter exceptionReporter) {
        this.preferences = preferences;
        this.exceptionReporter = exceptionReporter;
    }

    public final ServerResponseActiveBosses getActiveBosses() {
        return Companion.readFromPrefs(preferences);
    }

    public final boolean isServerNewer(long responseTimestamp) {
        return responseTimestamp > getActiveBosses().getTimestamp();
    }

    /** Stores the update and applies its bosses to GameStats. */
    public final void processUpdate(ServerResponseActiveBosses update, StatsDatabase databaseAccess, GameStats gameStats) {
        preferences.putString(PREF_KEY, update.toJson());
        try {
            gameStats.setActiveRaidBosses(update.toActiveBossData(gameStats.getPokeStatsServer().getTierConfig()));
        } catch (Exception e) {
            exceptionReporter.reportException("ActiveBossesHandler", e, "Could not apply active bosses", true);
        }
    }

    /** Drops a stored copy that no longer decodes, so the next read starts from an empty list. */
    public final void reloadFromPrefs() {
        String json = preferences.getStringOrNull(PREF_KEY);
        if (json != null && ServerResponseActiveBosses.Companion.fromJson(json) == null) {
            preferences.remove(PREF_KEY);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /** Stores an empty boss list when none is stored yet. */
        public final void register(Preferences preferences) {
            if (!preferences.contains(PREF_KEY)) {
                preferences.putString(PREF_KEY, empty().toJson());
            }
        }

        public final ServerResponseActiveBosses readFromPrefs(Preferences preferences) {
            String json = preferences.getStringOrNull(PREF_KEY);
            ServerResponseActiveBosses stored = json != null ? ServerResponseActiveBosses.Companion.fromJson(json) : null;
            return stored != null ? stored : empty();
        }

        private ServerResponseActiveBosses empty() {
            return new ServerResponseActiveBosses(3, 0L, CollectionsKt.emptyList(), null, null, null);
        }
    }
}
