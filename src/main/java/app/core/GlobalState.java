/*
 * Contract for the shared application state: getters for a CandidateFinder, CombinationCache, game
 * and raid stats, platform check, preferences, PvP settings, renamer, resources, scan history and
 * trainer settings, on top of Refreshable. Navigator reads the scan history from it, and
 * HistoryDataGenerator reads the history, game stats and combination cache.
 */
package app.core;

import app.device.PlatformCheck;
import app.prefs.ObservablePrefs;
import app.resources.ResourceProvider;
import app.trainer.TrainerSettings;
import app.util.Refreshable;

import com.evnorix.calcy.PvpSettingsManager;
import com.evnorix.calcy.calc.CandidateFinder;
import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.features.history.ScanHistory;
import com.evnorix.calcy.features.renaming.RenamingFormatter;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.GameStatsStore;

public interface GlobalState extends Refreshable {
    CandidateFinder getCalculator();

    CombinationCache getCombinationStorage();

    GameStats getGameStats();

    GameStatsStore getRaidBossData();

    PlatformCheck getInitializer();

    ObservablePrefs getSettings();

    PvpSettingsManager getPvpSettingsManager();

    RenamingFormatter getRenamer();

    ResourceProvider getResources();

    ScanHistory getScanHistory();

    TrainerSettings getStatsPreferences();
}
