package app.gamedata;

import app.prefs.ObservablePrefs;
import app.prefs.Preferences;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.serverdata.PokeStatsServer;

/**
 * Keeps the server's game constants (PokeStatsServer) as JSON in the preferences and hands new
 * ones to GameStats. Without a stored copy, or when it does not decode, the built-in defaults hold.
 */
public final class ConstantsHandler {
    public static final Companion Companion = new Companion();
    private static final String PREF_KEY = "game_constants_json";

    private final GameStats gameStats;
    private final ObservablePrefs preferences;

    public ConstantsHandler(GameStats gameStats, ObservablePrefs preferences) {
        this.gameStats = gameStats;
        this.preferences = preferences;
    }

    /** Stores the constants and applies them to GameStats. */
    public final void onNewServerData(PokeStatsServer constants) {
        preferences.putString(PREF_KEY, constants.encode(true));
        gameStats.updatePokeStats(constants);
    }

    public final boolean isServerNewer(long responseTimestamp) {
        return responseTimestamp > Companion.readFromPrefs(preferences).getTimestamp();
    }

    /** Applies the stored constants (or the defaults) to GameStats again. */
    public final void reloadFromPrefs() {
        gameStats.updatePokeStats(Companion.readFromPrefs(preferences));
    }

    public static final class Companion {
        private Companion() {
        }

        /** Stores the default constants when none are stored yet. */
        public final void register(Preferences preferences) {
            if (!preferences.contains(PREF_KEY)) {
                preferences.putString(PREF_KEY, PokeStatsServer.Companion.empty().encode(true));
            }
        }

        public final PokeStatsServer readFromPrefs(Preferences preferences) {
            String json = preferences.getStringOrNull(PREF_KEY);
            PokeStatsServer stored = json != null ? PokeStatsServer.Companion.fromJson(json) : null;
            return stored != null ? stored : PokeStatsServer.Companion.empty();
        }
    }
}
