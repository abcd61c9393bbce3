/*
 * Coordinates three kinds of server response (game data, active bosses and constants) that can
 * arrive in any order, and rebuilds GameStats from the database once the needed ones have been
 * applied. Callers first mark each kind as expected or not expected, then deliver responses
 * through the on*Received methods. Each arrival, and each "no update" call, re-runs
 * processPendingUpdates, which applies parked responses in a fixed order and halts while an
 * expected response is still outstanding. UpdateTracker holds the parked responses, a status per
 * kind, a count of running steps and a flag that asks for a reload. After close, responses are
 * dropped and the boss and game-data checks answer false.
 */
package app.gamedata;

import app.db2.MonsterDataFactory;
import app.db2.StatsDatabase;
import app.device.AssetStore;
import app.prefs.ObservablePrefs;
import app.resources.ResourceProvider;
import app.server.ExceptionReporter;
import app.util.AppLog;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.serverdata.PokeStatsServer;
import com.evnorix.calcy.network.ServerResponseActiveBosses;
import com.evnorix.calcy.network.ServerResponseGameData;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GameStatsUpdateHandler {
    private final ConstantsHandler constantsHandler;
    private final ActiveBossesHandler activeBossesHandler;
    private final GameStatsUpdater gameDataUpdater;
    private final StatsDatabase databaseAccess;
    private final GameStats gameStats;
    private final MonsterDataFactory gameStatsLoader;
    private final ResourceProvider resources;
    private final ObservablePrefs preferences;
    private final ExceptionReporter exceptionReporter;
    private final UpdateTracker updateTracker;
    /**
     * Cleared only by close; checked before each response is accepted.
     */
    private boolean isOpen;

    public GameStatsUpdateHandler(
            MonsterDataFactory gameStatsLoader,
            StatsDatabase databaseAccess,
            GameStats gameStats,
            ObservablePrefs preferences,
            AssetStore assetManager,
            ResourceProvider resources,
            int appVersionCode,
            ExceptionReporter exceptionReporter
    ) {
        super();
        this.gameStatsLoader = gameStatsLoader;
        this.databaseAccess = databaseAccess;
        this.gameStats = gameStats;
        this.preferences = preferences;
        this.resources = resources;
        this.exceptionReporter = exceptionReporter;

        this.gameDataUpdater = new GameStatsUpdater(this.databaseAccess, this.gameStats, appVersionCode, exceptionReporter);
        this.constantsHandler = new ConstantsHandler(this.gameStats, preferences);
        this.activeBossesHandler = new ActiveBossesHandler(preferences, assetManager, exceptionReporter);
        // Every kind starts as not expected and nothing is parked, so processPendingUpdates has no
        // effect until a response arrives.
        this.updateTracker = new UpdateTracker(
                UpdateStatus.NO_UPDATE_EXPECTED, null,
                UpdateStatus.NO_UPDATE_EXPECTED, null,
                UpdateStatus.NO_UPDATE_EXPECTED, null
        );
        this.isOpen = true;
    }

    private void handleActiveBosses(
            final ServerResponseActiveBosses updateBosses
    ) {
        // The begin call raises the step count and marks the kind IN_PROGRESS, so hasPending*
        // stays false for the whole step. The finish call resets the status, drops the parked
        // response and sets the flag that allows a reload.
        updateTracker.beginActiveBossesUpdate();
        activeBossesHandler.processUpdate(updateBosses, databaseAccess, gameStats);
        updateTracker.finishActiveBossesUpdate();
    }

    private void handleConstants(
            final PokeStatsServer constants
    ) {
        // Unlike the other two kinds, these calls change only the status. They leave the step
        // count alone and do not set finishedUpdate, so applying constants by itself never leads
        // to reloadGameStats.
        updateTracker.beginConstantsUpdate();
        constantsHandler.onNewServerData(constants);
        updateTracker.finishConstantsUpdate();
    }

    private void handleGameData(
            final ServerResponseGameData pokemonStatsUpdates
    ) {
        updateTracker.beginDataUpdate();
        gameDataUpdater.processUpdate(pokemonStatsUpdates);
        updateTracker.finishDataUpdate();
    }

    // Applies pending updates in order (game data, active bosses, constants); stops while an expected one is still missing.
    private void processPendingUpdates() {
        // Example: data and bosses are both expected and bosses arrive first. The bosses are
        // parked and the method returns here, because data is still missing. When data arrives,
        // both are applied in one pass.
        if (updateTracker.hasPendingGameData()) {
            handleGameData(updateTracker.getPendingGameData());
        }
        else if (updateTracker.needsDataFetch()) {
            return;
        }

        if (updateTracker.hasPendingActiveBosses()) {
            handleActiveBosses(updateTracker.getPendingActiveBosses());
        }
        else if (updateTracker.needsActiveBossesFetch()) {
            return;
        }

        if (updateTracker.hasPendingConstants()) {
            handleConstants(updateTracker.getPendingConstants());
        }
        else if (updateTracker.needsConstantsFetch()) {
            return;
        }

        // The reload runs only if a data or boss step finished since the last reload and no step
        // or reload is still counted.
        if (updateTracker.isReadyToApply()) {
            reloadGameStats();
        }
    }

    private void logClosedWarning(
            final String message
    ) {
        String fullMessage = message + " after cleanUp";
        AppLog.INSTANCE.logErrorNow(TAG, fullMessage);
        exceptionReporter.reportComment("GameStatsUpdateHandler closed", fullMessage, true);
    }

    /**
     * The step count is raised for the whole reload, so a nested processPendingUpdates applies
     * nothing while it runs. A failure is reported and logged, then swallowed. finishReload runs
     * on both paths, which clears finishedUpdate, so another reload needs a new finished update.
     */
    private void reloadGameStats() {
        updateTracker.beginReload();
        try {
            final var monsterData = gameStatsLoader.create(
                    databaseAccess,
                    gameStats.getGameLanguage(),
                    exceptionReporter
            );
            gameStats.applyMonsterData(monsterData, resources);
        }
        catch (Exception e) {
            exceptionReporter.reportMessage("GameStats update - reload", true);
            AppLog.INSTANCE.logDebugNow(TAG, "Exception while reloading GameStats after updates: " + e);
            e.printStackTrace();
        }
        updateTracker.finishReload();
    }

    /**
     * After this, each on*Received call logs and returns without parking the response.
     */
    public final void close() {
        this.isOpen = false;
        databaseAccess.close();
    }

    /**
     * Only records the expectation. Nothing is applied until a response or a matching "no update"
     * call re-runs processing.
     */
    public final void expectActiveBossesUpdate() {
        updateTracker.setActiveBossesStatus(UpdateStatus.UPDATE_EXPECTED);
    }

    public final void expectDataUpdate() {
        updateTracker.setDataStatus(UpdateStatus.UPDATE_EXPECTED);
    }

    public final void expectConstantsUpdate() {
        updateTracker.setConstantsStatus(UpdateStatus.UPDATE_EXPECTED);
    }

    /**
     * Clearing the expectation can unblock a pass that stopped at this kind, so processing is
     * re-run straight away.
     */
    public final void noActiveBossesUpdate() {
        updateTracker.setActiveBossesStatus(UpdateStatus.NO_UPDATE_EXPECTED);
        processPendingUpdates();
    }

    public final void noDataUpdate() {
        updateTracker.setDataStatus(UpdateStatus.NO_UPDATE_EXPECTED);
        processPendingUpdates();
    }

    public final void noConstantsUpdate() {
        updateTracker.setConstantsStatus(UpdateStatus.NO_UPDATE_EXPECTED);
        processPendingUpdates();
    }

    public final ConstantsHandler getConstantsHandler() {
        return this.constantsHandler;
    }

    /**
     * When closed, logs, reports and answers false, so no fetch is started.
     */
    public final boolean isActiveBossUpdateNeeded(final long responseTimestamp) {
        if (!this.isOpen) {
            logClosedWarning("isActiveBossUpdateNeeded");
            return false;
        }
        return activeBossesHandler.isServerNewer(responseTimestamp);
    }

    public final boolean isPokemonStatsUpdateNeeded(
            final int minVersion,
            final int maxVersion,
            final long responseTimestamp
    ) {
        if (!isOpen) {
            logClosedWarning("isActiveBossUpdateNeeded");
            return false;
        }
        return gameDataUpdater.isVersionApplicable(minVersion, maxVersion, responseTimestamp);
    }

    public final boolean isConstantsUpdateNeeded(long responseTimestamp) {
        return this.constantsHandler.isServerNewer(responseTimestamp);
    }

    /**
     * A response that was not expected is still parked and applied; it is only reported. Parking
     * replaces any earlier response of the same kind that has not been applied yet.
     */
    public final void onActiveBossesReceived(
            final ServerResponseActiveBosses updateBosses
    ) {
        if (!isOpen) {
            AppLog.INSTANCE.logError(TAG, "Closed while waiting; ignoring server response");
            return;
        }
        if (updateTracker.getActiveBossesStatus() == UpdateStatus.NO_UPDATE_EXPECTED) {
            exceptionReporter.reportComment("onNewActiveBossesReceived", "Unexpected update: " + updateBosses, false);
        }
        updateTracker.setPendingActiveBosses(updateBosses);
        processPendingUpdates();
    }

    public final void onConstantsReceived(
            final PokeStatsServer constants
    ) {
        if (!isOpen) {
            AppLog.INSTANCE.logError(TAG, "Closed while waiting; ignoring server response");
            return;
        }
        if (updateTracker.getConstantsStatus() == UpdateStatus.NO_UPDATE_EXPECTED) {
            exceptionReporter.reportComment("onNewConstantsReceived", "Unexpected update: " + constants, false);
        }
        updateTracker.setPendingConstants(constants);
        processPendingUpdates();
    }

    public final void onDataUpdatesReceived(
            final ServerResponseGameData pokemonStatsUpdates
    ) {
        if (!isOpen) {
            AppLog.INSTANCE.logError(TAG, "Closed while waiting; ignoring server response");
            return;
        }
        if (updateTracker.getDataStatus() == UpdateStatus.NO_UPDATE_EXPECTED) {
            exceptionReporter.reportComment("onNewDataUpdatesReceived", "Unexpected update: " + pokemonStatsUpdates, false);
        }
        updateTracker.setPendingGameData(pokemonStatsUpdates);
        processPendingUpdates();
    }

    /**
     * Reads the timestamp kept by the game-data updater in the database.
     */
    public final long getLastUpdateTime() {
        return this.gameDataUpdater.readDbTimestamp();
    }

    /**
     * Rebuilds everything from stored state. Boss and constants state are re-read from
     * preferences, the database is flushed, then GameStats receives monster data, constants and
     * bosses in that order. Unlike reloadGameStats, exceptions reach the caller. The finally block
     * keeps the step count balanced and clears finishedUpdate.
     */
    public final void reset() {
        AppLog.INSTANCE.logVerboseNow(TAG, "Resetting GameStats database and constants");
        activeBossesHandler.reloadFromPrefs();
        constantsHandler.reloadFromPrefs();
        gameDataUpdater.flushDatabase();
        updateTracker.beginReload();
        try {
            final var monsterData = this.gameStatsLoader.create(
                    this.databaseAccess,
                    gameStats.getGameLanguage(),
                    exceptionReporter
            );
            final var constants = ConstantsHandler.Companion.readFromPrefs(preferences);
            this.gameStats.applyMonsterData(monsterData, resources);
            this.gameStats.updatePokeStats(constants);
            // The boss registry is built on the tier config of the constants just applied.
            final var activeBosses = activeBossesHandler.getActiveBosses().toActiveBossData(gameStats.getPokeStatsServer().getTierConfig());
            this.gameStats.setActiveRaidBosses(activeBosses);
        } finally {
            updateTracker.finishReload();
        }
    }

    private static final String TAG = GameStatsUpdateHandler.class.getSimpleName();

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
            super();
        }

        /**
         * Registers both the boss handler and the constants handler with the given preferences.
         */
        public final void initialize(
                final ObservablePrefs prefsData
        ) {
            ActiveBossesHandler.Companion.register(prefsData);
            ConstantsHandler.Companion.register(prefsData);
        }
    }

    /**
     * IN_PROGRESS is set only between a begin and a finish call on the tracker.
     */
    private static enum UpdateStatus {
        NO_UPDATE_EXPECTED,
        UPDATE_EXPECTED,
        IN_PROGRESS;

        private static final EnumEntries statusEntries = EnumEntriesKt.enumEntries(values());
    }

    /**
     * All pending* fields are null when nothing of that kind is waiting. pendingCount counts
     * running data, boss and reload steps, and each begin call must be followed by its finish
     * call.
     */
    private static final class UpdateTracker {
        private PokeStatsServer pendingConstants;
        private ServerResponseActiveBosses pendingActiveBosses;
        private ServerResponseGameData pendingGameData;
        private UpdateStatus constantsStatus;
        private UpdateStatus activeBossesStatus;
        private UpdateStatus dataStatus;
        /**
         * Set after a data or boss step and cleared by finishReload; together with a zero step
         * count it allows reloadGameStats.
         */
        private boolean finishedUpdate;
        // Number of update or reload steps currently running.
        private int pendingCount;

        public UpdateTracker(UpdateStatus dataStatus, ServerResponseGameData pendingGameData, UpdateStatus activeBossesStatus, ServerResponseActiveBosses pendingActiveBosses, UpdateStatus constantsStatus, PokeStatsServer pendingConstants) {
            super();
            Intrinsics.checkNotNullParameter(dataStatus, "dataStatus");
            Intrinsics.checkNotNullParameter(activeBossesStatus, "activeBossesStatus");
            Intrinsics.checkNotNullParameter(constantsStatus, "pokeStatsStatus");
            this.dataStatus = dataStatus;
            this.pendingGameData = pendingGameData;
            this.activeBossesStatus = activeBossesStatus;
            this.pendingActiveBosses = pendingActiveBosses;
            this.constantsStatus = constantsStatus;
            this.pendingConstants = pendingConstants;
        }

        public final void beginDataUpdate() {
            pendingCount++;
            setDataStatus(UpdateStatus.IN_PROGRESS);
        }

        public final void beginReload() {
            pendingCount++;
        }

        public final void finishActiveBossesUpdate() {
            pendingCount--;
            setActiveBossesStatus(UpdateStatus.NO_UPDATE_EXPECTED);
            setPendingActiveBosses(null);
            finishedUpdate = true;
        }

        public final void finishConstantsUpdate() {
            setConstantsStatus(UpdateStatus.NO_UPDATE_EXPECTED);
            setPendingConstants(null);
        }

        public final void finishDataUpdate() {
            pendingCount--;
            setDataStatus(UpdateStatus.NO_UPDATE_EXPECTED);
            setPendingGameData(null);
            finishedUpdate = true;
        }

        public final void finishReload() {
            pendingCount--;
            finishedUpdate = false;
        }

        public final ServerResponseActiveBosses getPendingActiveBosses() {
            return this.pendingActiveBosses;
        }

        public final UpdateStatus getActiveBossesStatus() {
            return this.activeBossesStatus;
        }

        public final boolean hasPendingActiveBosses() {
            return !isBusy() && this.pendingActiveBosses != null;
        }

        /**
         * Checks the constants status instead of the step count, so parked constants can be
         * applied while a data, boss or reload step is still counted.
         */
        public final boolean hasPendingConstants() {
            return this.constantsStatus != UpdateStatus.IN_PROGRESS && this.pendingConstants != null;
        }

        public final boolean hasPendingGameData() {
            return !isBusy() && this.pendingGameData != null;
        }

        public final PokeStatsServer getPendingConstants() {
            return this.pendingConstants;
        }

        public final ServerResponseGameData getPendingGameData() {
            return this.pendingGameData;
        }

        public final UpdateStatus getDataStatus() {
            return this.dataStatus;
        }

        public final boolean isBusy() {
            return this.pendingCount > 0;
        }

        public final UpdateStatus getConstantsStatus() {
            return this.constantsStatus;
        }

        /**
         * Example: after a boss step the count is back at zero and finishedUpdate is true, so this
         * returns true. During reloadGameStats the count is 1, so it returns false.
         */
        public final boolean isReadyToApply() {
            return this.finishedUpdate && !isBusy();
        }

        public final boolean needsActiveBossesFetch() {
            var status = this.activeBossesStatus;
            return status == UpdateStatus.UPDATE_EXPECTED && this.pendingActiveBosses == null || status == UpdateStatus.IN_PROGRESS;
        }

        public final boolean needsConstantsFetch() {
            var status = this.constantsStatus;
            return status == UpdateStatus.UPDATE_EXPECTED && this.pendingConstants == null || status == UpdateStatus.IN_PROGRESS;
        }

        /**
         * True while the response is expected but not yet parked, or while its step is running.
         * Either case makes processPendingUpdates stop before the later kinds.
         */
        public final boolean needsDataFetch() {
            var status = this.dataStatus;
            return status == UpdateStatus.UPDATE_EXPECTED && this.pendingGameData == null || status == UpdateStatus.IN_PROGRESS;
        }

        public final void setPendingActiveBosses(ServerResponseActiveBosses serverResponseActiveBosses) {
            this.pendingActiveBosses = serverResponseActiveBosses;
        }

        public final void setActiveBossesStatus(UpdateStatus updateStatus) {
            Intrinsics.checkNotNullParameter(updateStatus, "<set-?>");
            this.activeBossesStatus = updateStatus;
        }

        public final void setPendingConstants(PokeStatsServer pokeStatsServer) {
            this.pendingConstants = pokeStatsServer;
        }

        public final void setPendingGameData(ServerResponseGameData serverResponseGameData) {
            this.pendingGameData = serverResponseGameData;
        }

        public final void setDataStatus(UpdateStatus updateStatus) {
            Intrinsics.checkNotNullParameter(updateStatus, "<set-?>");
            this.dataStatus = updateStatus;
        }

        public final void setConstantsStatus(UpdateStatus updateStatus) {
            Intrinsics.checkNotNullParameter(updateStatus, "<set-?>");
            this.constantsStatus = updateStatus;
        }

        public final void beginActiveBossesUpdate() {
            pendingCount++;
            setActiveBossesStatus(UpdateStatus.IN_PROGRESS);
        }

        public final void beginConstantsUpdate() {
            setConstantsStatus(UpdateStatus.IN_PROGRESS);
        }
    }

}
