/*
 * Debug-only helper that fills the scan history with seeded entries, using the game stats and
 * combination cache taken from the given global state.
 */
package app.core;

import app.util.AppLog;
import app.util.BuildConfig;

import com.evnorix.calcy.features.history.HistorySeeder;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class HistoryDataGenerator {
    public static final HistoryDataGenerator INSTANCE = new HistoryDataGenerator();
    private static final String TAG;

    static {
        String simpleName = Reflection.getOrCreateKotlinClass(HistoryDataGenerator.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
    }

    private HistoryDataGenerator() {
    }

    public final boolean createRandomHistory(GlobalState globalState, int count) {
        Intrinsics.checkNotNullParameter(globalState, "globalState");
        // Release builds return false at once and leave the history unchanged.
        if (!BuildConfig.INSTANCE.isDebug()) {
            return false;
        }
        // The log comes before seeding, so it is written even if seeding throws.
        AppLog.INSTANCE.logErrorNow(TAG, "Creating random history data");
        HistorySeeder.INSTANCE.seed(globalState.getScanHistory(), count, globalState.getGameStats(), globalState.getCombinationStorage());
        return true;
    }
}
