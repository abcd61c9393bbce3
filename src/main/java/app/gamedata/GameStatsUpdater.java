/*
 * Applies game-data updates from a server response to a local stats database. processUpdate reads
 * the stored timestamp, and UpdateBatch.Companion.fromResponse filters each of nine update lists
 * by version range and timestamp while tracking the newest timestamp seen. applyUpdates then
 * converts the surviving entries to rows and makes two migrate calls on the database:
 * PreUpdateAction first deletes rows that are about to be replaced, then PostUpdateAction inserts
 * the new rows and stores the batch timestamp. Failures while applying are logged and reported,
 * not rethrown. isVersionApplicable compares a version range and a timestamp against the same
 * stored timestamp.
 */
package app.gamedata;

import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.serverdata.BaseMonsterUpdate;
import com.evnorix.calcy.gamestats.serverdata.LocalizationUpdate;
import com.evnorix.calcy.gamestats.serverdata.MonsterUpdate;
import com.evnorix.calcy.gamestats.serverdata.MoveUpdate;
import com.evnorix.calcy.gamestats.serverdata.OldIdMappingUpdate;
import com.evnorix.calcy.gamestats.serverdata.PvpMoveBuffUpdate;
import com.evnorix.calcy.gamestats.serverdata.ShadowSettingsUpdate;
import com.evnorix.calcy.gamestats.serverdata.TemporaryEvolutionTypeUpdate;
import com.evnorix.calcy.gamestats.serverdata.TemporaryEvolutionUpdate;
import com.evnorix.calcy.network.ServerResponseGameData;

import app.db2.StatsDatabase;
import app.pvp.CupTimeInfo;
import app.server.ExceptionReporter;
import app.util.AppLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class GameStatsUpdater {

    /**
     * The companion has no members; its public constructor ignores its marker argument and calls
     * the private one.
     */
    public static final GameStatsCompanion Companion = new GameStatsCompanion(null);
    /**
     * Log tag shared with UpdateBatchFactory through getTag; it is set once, in the static block
     * below.
     */
    private static final String tag;

    static {
        // Resolves the simple class name through Kotlin reflection; checkNotNull throws at class
        // load if the name is null, so tag is never null afterwards.
        String simpleName = Reflection.getOrCreateKotlinClass(GameStatsUpdater.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        tag = simpleName;
    }

    /**
     * Static accessor so the nested factory can log under the same tag.
     */
    public static final String getTag() {
        return tag;
    }

    // Give the database actions access to the private purge helpers.
    public static final void runPurgeRecords(GameStatsUpdater updater, StatsDatabase statsDatabase, int monsterId) {
        updater.purgeRecords(statsDatabase, monsterId);
    }

    /**
     * Called by PreUpdateAction once per base monster number, before PostUpdateAction inserts the
     * new base monster temporary evolutions.
     */
    public static final void runPurgeBaseTempEvos(GameStatsUpdater updater, StatsDatabase statsDatabase, int monsterNumber) {
        updater.purgeBaseTempEvos(statsDatabase, monsterNumber);
    }

    /**
     * Target of all reads and writes here; processUpdate passes it to applyUpdates as a parameter.
     */
    private final StatsDatabase database;
    private final GameStats gameStats;
    /**
     * App version checked against each entry's minRank..maxRank range in filterApplicable and
     * against the given range in isVersionApplicable.
     */
    private final int versionCode;
    /**
     * May be null; processUpdate then only logs and prints a failure.
     */
    private final ExceptionReporter errorHandler;

    /**
     * Stores the dependencies only; the database is not touched until a method is called.
     */
    public GameStatsUpdater(StatsDatabase databaseAccess, GameStats gameStats, int versionCode, ExceptionReporter errorHandler) {
        this.database = databaseAccess;
        this.gameStats = gameStats;
        this.versionCode = versionCode;
        this.errorHandler = errorHandler;
    }

    /**
     * Turns a filtered batch into row lists, then makes two migrate calls: first PreUpdateAction
     * with the ids whose existing rows must go, then PostUpdateAction with every row to insert.
     * Deleting first clears the existing child rows of each updated monster before the new ones go
     * in. The gameStats passed in holds data from before this batch, and it decides which ids
     * count as already known.
     */
    private final void applyUpdates(UpdateBatch updateBatch, final StatsDatabase statsDatabase, final GameStats gameStats) {
        AppLog.INSTANCE.logVerbose(tag, "Applying " + updateBatch.getTotalCount() + " updates to DB");
        List moveData = new ArrayList(updateBatch.getMoves().size());
        // Move buffs are regrouped by PvpMoveBuffUpdate.Companion.groupAndIndex and inserted in
        // the form that call returns.
        List moveBuffs = PvpMoveBuffUpdate.Companion.groupAndIndex(updateBatch.getPvpMoveBuffs());
        for (MoveUpdate moveUpdate : (List<MoveUpdate>) updateBatch.getMoves()) {
            int moveId = moveUpdate.getMoveId();
            // Only moves already present in gameStats can have buff rows to clear; a brand-new
            // move id skips the delete. This delete runs immediately while the lists are built,
            // before either migrate action.
            if (gameStats.containsMove(moveId)) {
                statsDatabase.deletePvpMoveBuffs(moveId);
            }
            moveData.add(moveUpdate.toMoveData());
        }
        // Each base monster update yields one monster data row, in batch order.
        Iterable baseMonsters = updateBatch.getBaseMonsters();
        Collection arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(baseMonsters, 10));
        Iterator it = baseMonsters.iterator();
        while (it.hasNext()) {
            arrayList2.add(((BaseMonsterUpdate) it.next()).toMonsterData());
        }
        List baseMonsterData = (List) arrayList2;
        // The temporary evolutions of all base monsters are flattened into one list; a base
        // monster with none adds nothing.
        Iterable baseMonsters2 = updateBatch.getBaseMonsters();
        Collection arrayList3 = new ArrayList();
        for (Object baseMonster : baseMonsters2) {
            CollectionsKt.addAll(arrayList3, ((BaseMonsterUpdate) baseMonster).getTempEvos());
        }
        List baseMonsterTempEvos = (List) arrayList3;
        // One stats row per monster update; the next four loops flatten each monster's evolutions,
        // moves, elite TM moves and legacy moves the same way, keeping monster order.
        Iterable<MonsterUpdate> monsters = updateBatch.getMonsters();
        Collection arrayList4 = new ArrayList(CollectionsKt.collectionSizeOrDefault(monsters, 10));
        Iterator it2 = monsters.iterator();
        while (it2.hasNext()) {
            arrayList4.add(((MonsterUpdate) it2.next()).toStats());
        }
        List monsterStats = (List) arrayList4;
        Iterable<MonsterUpdate> monsters2 = updateBatch.getMonsters();
        Collection arrayList5 = new ArrayList();
        for (MonsterUpdate evolutions : monsters2) {
            CollectionsKt.addAll(arrayList5, evolutions.getEvolutions());
        }
        List monsterEvolutions = (List) arrayList5;
        Iterable<MonsterUpdate> monsters3 = updateBatch.getMonsters();
        Collection arrayList6 = new ArrayList();
        for (MonsterUpdate moves : monsters3) {
            CollectionsKt.addAll(arrayList6, moves.getMoves());
        }
        List monsterMoves = (List) arrayList6;
        Iterable<MonsterUpdate> monsters4 = updateBatch.getMonsters();
        Collection arrayList7 = new ArrayList();
        for (MonsterUpdate etmMoves : monsters4) {
            CollectionsKt.addAll(arrayList7, etmMoves.getEtmMoves());
        }
        List monsterEtmMoves = (List) arrayList7;
        Iterable<MonsterUpdate> monsters5 = updateBatch.getMonsters();
        Collection arrayList8 = new ArrayList();
        for (MonsterUpdate legacyMoves : monsters5) {
            CollectionsKt.addAll(arrayList8, legacyMoves.getLegacyMoves());
        }
        List monsterLegacyMoves = (List) arrayList8;
        // Standalone temporary evolution updates, already stripped of old ids in fromResponse.
        Iterable<TemporaryEvolutionUpdate> temporaryEvolutions = updateBatch.getTemporaryEvolutions();
        Collection arrayList9 = new ArrayList(CollectionsKt.collectionSizeOrDefault(temporaryEvolutions, 10));
        Iterator it3 = temporaryEvolutions.iterator();
        while (it3.hasNext()) {
            arrayList9.add(((TemporaryEvolutionUpdate) it3.next()).toModel());
        }
        List temporaryEvolutionRows = (List) arrayList9;
        // Base monster numbers drive the base temporary evolution purge in PreUpdateAction.
        Iterable baseMonsters3 = updateBatch.getBaseMonsters();
        Collection arrayList10 = new ArrayList(CollectionsKt.collectionSizeOrDefault(baseMonsters3, 10));
        Iterator it4 = baseMonsters3.iterator();
        while (it4.hasNext()) {
            arrayList10.add(((BaseMonsterUpdate) it4.next()).getMonsterNumber());
        }
        List baseMonsterNumbers = (List) arrayList10;
        // Ids of the updated monsters. Only the ids gameStats already contains are purged, because
        // a new id has no earlier rows. Example: updates for 1, 2 and 900, with gameStats holding
        // 1 and 2, give knownMonsterIds [1, 2].
        Iterable<MonsterUpdate> monsters6 = updateBatch.getMonsters();
        Collection arrayList11 = new ArrayList(CollectionsKt.collectionSizeOrDefault(monsters6, 10));
        Iterator it5 = monsters6.iterator();
        while (it5.hasNext()) {
            arrayList11.add(((MonsterUpdate) it5.next()).getId());
        }
        List<Number> monsterIds = (List) arrayList11;
        Collection arrayList12 = new ArrayList();
        for (Object next : monsterIds) {
            if (gameStats.containsMonster(((Number) next).intValue())) {
                arrayList12.add(next);
            }
        }
        List knownMonsterIds = (List) arrayList12;
        // Mappings whose old id equals the current id are left out of the deletion list, because
        // PreUpdateAction deletes the monster row of every old id, and here that id is the current
        // monster. Example: mappings 5->7 and 9->9 put only 5 in the list.
        Iterable<OldIdMappingUpdate> oldIdMappings = updateBatch.getOldIdMappings();
        Collection arrayList13 = new ArrayList();
        for (Object next2 : oldIdMappings) {
            OldIdMappingUpdate mapping = (OldIdMappingUpdate) next2;
            if (mapping.getOId() != mapping.getMId()) {
                arrayList13.add(next2);
            }
        }
        Iterable<OldIdMappingUpdate> iterable = (List) arrayList13;
        Collection arrayList14 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (OldIdMappingUpdate mapping : iterable) {
            arrayList14.add(mapping.getOId());
        }
        // First migrate call: deletes only, in PreUpdateAction's order; nothing is inserted yet.
        statsDatabase.migrate(new PreUpdateAction(baseMonsterNumbers, knownMonsterIds, (List) arrayList14, this));
        List<ShadowSettingsUpdate> shadowSettings = updateBatch.getShadowSettings();
        Collection arrayList15 = new ArrayList(CollectionsKt.collectionSizeOrDefault(shadowSettings, 10));
        for (ShadowSettingsUpdate shadowSetting : shadowSettings) {
            arrayList15.add(shadowSetting.toShadowSettings());
        }
        List shadowSettingsRows = (List) arrayList15;
        // Unlike the deletion list, this converts every mapping, including those whose old and
        // current ids match.
        List<OldIdMappingUpdate> allOldIdMappings = updateBatch.getOldIdMappings();
        Collection arrayList16 = new ArrayList(CollectionsKt.collectionSizeOrDefault(allOldIdMappings, 10));
        for (OldIdMappingUpdate mapping : allOldIdMappings) {
            arrayList16.add(mapping.toStats());
        }
        List oldIdMappingValues = (List) arrayList16;
        List<TemporaryEvolutionTypeUpdate> temporaryEvolutionTypes = updateBatch.getTemporaryEvolutionTypes();
        Collection arrayList17 = new ArrayList(CollectionsKt.collectionSizeOrDefault(temporaryEvolutionTypes, 10));
        for (TemporaryEvolutionTypeUpdate evolutionType : temporaryEvolutionTypes) {
            arrayList17.add(evolutionType.toTypeData());
        }
        List temporaryEvolutionTypeRows = (List) arrayList17;
        List<LocalizationUpdate> localizations = updateBatch.getLocalizations();
        Collection arrayList18 = new ArrayList(CollectionsKt.collectionSizeOrDefault(localizations, 10));
        for (LocalizationUpdate localization : localizations) {
            arrayList18.add(localization.toLocalization());
        }
        // Second migrate call: inserts every prepared list and stores the batch timestamp; the
        // localizations are converted just above and passed as the last list.
        statsDatabase.migrate(new PostUpdateAction(moveData, moveBuffs, baseMonsterData, baseMonsterTempEvos, monsterStats, monsterEvolutions, monsterMoves, monsterEtmMoves, monsterLegacyMoves, temporaryEvolutionRows, shadowSettingsRows, oldIdMappingValues, temporaryEvolutionTypeRows, (List) arrayList18, updateBatch));
    }

    /**
     * Clears the five per-monster child tables for one id. The monster row itself stays;
     * PreUpdateAction deletes it separately, and only for old ids.
     */
    private final void purgeRecords(StatsDatabase statsDatabase, int monsterId) {
        statsDatabase.deleteEvolutions(monsterId);
        statsDatabase.deleteMonsterMoves(monsterId);
        statsDatabase.deleteEliteTmMoves(monsterId);
        statsDatabase.deleteLegacyMoves(monsterId);
        statsDatabase.deleteTemporaryEvolutions(monsterId);
    }

    private final void purgeBaseTempEvos(StatsDatabase statsDatabase, int monsterNumber) {
        statsDatabase.deleteBaseMonsterTempEvos(monsterNumber);
    }

    /**
     * Rebuilds the database through recreate; afterwards readDbTimestamp returns whatever
     * timestamp recreate leaves.
     */
    public final void flushDatabase() {
        database.recreate();
    }

    /**
     * True only when minVersion <= versionCode <= maxVersion (both bounds inclusive) and the server timestamp is
     * strictly newer than the stored one. Example: range 100-120, versionCode 120, stored 500: serverTimestamp =
     * 501 gives true, serverTimestamp = 500 gives false.
     */
    public final boolean isVersionApplicable(int minVersion, int maxVersion, long serverTimestamp) {
        // The timestamp is read on every call, so the result reflects any timestamp written by a
        // completed update.
        long readDbTimestamp = readDbTimestamp();
        AppLog appLog = AppLog.INSTANCE;
        if (appLog.shouldLog()) {
            appLog.logVerbose(tag, "Server VC range " + minVersion + "-" + maxVersion + " local timestamp: " + readDbTimestamp + " server timestamp: " + serverTimestamp);
        }
        return minVersion <= versionCode && versionCode <= maxVersion && serverTimestamp > readDbTimestamp;
    }

    /**
     * Reads the stored timestamp, builds a batch holding only newer entries valid for versionCode,
     * and applies it. An Exception raised while applying is logged, printed and passed to
     * errorHandler if one is set, and is not rethrown, so the caller returns normally either way.
     * Building the batch happens outside the try, so failures there do propagate.
     */
    public final void processUpdate(ServerResponseGameData serverResponse) {
        AppLog appLog = AppLog.INSTANCE;
        appLog.logVerbose(tag, "processUpdate() called");
        UpdateBatch fromResponse = UpdateBatch.Companion.fromResponse(serverResponse, readDbTimestamp(), versionCode, gameStats);
        final StatsDatabase statsDatabase = database;
        try {
            long startTime = appLog.currentTime();
            applyUpdates(fromResponse, statsDatabase, gameStats);
            appLog.logTiming(tag, "applying updates to database", startTime);
        } catch (Exception e) {
            AppLog.INSTANCE.logDebugNow(tag, "Exception while applying gamestats updates");
            e.printStackTrace();
            ExceptionReporter exceptionReporter = errorHandler;
            if (exceptionReporter != null) {
                exceptionReporter.reportException("GameStats updates", e, "processUpdate3", false);
            }
        }
    }

    /**
     * Reads the stored timestamp from the database on each call and logs how long the read took;
     * processUpdate and isVersionApplicable both depend on it.
     */
    public final long readDbTimestamp() {
        AppLog appLog = AppLog.INSTANCE;
        long startTime = appLog.currentTime();
        long timestamp = database.getTimestamp();
        appLog.logTiming(tag, "Reading DB timestamp (" + timestamp + ")", startTime);
        return timestamp;
    }

    public static final class GameStatsCompanion {
        public GameStatsCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private GameStatsCompanion() {
        }
    }

    /**
     * Holder of one filtered update set: nine entry lists, plus the newest timestamp seen while
     * filtering them.
     */
    static final class UpdateBatch {
        public static final UpdateBatchFactory Companion = new UpdateBatchFactory(null);
        private final List baseMonsters;
        private final List localizations;
        private final List moves;
        private final List monsters;
        private final List oldIdMappings;
        private final List pvpMoveBuffs;
        private final List shadowSettings;
        /**
         * Maximum of the nine newest-seen values from filterApplicable; PostUpdateAction writes it
         * as the new database timestamp.
         */
        private final long timestamp;
        private final List temporaryEvolutionTypes;
        private final List temporaryEvolutions;

        public static final class UpdateBatchFactory {
            public UpdateBatchFactory(DefaultConstructorMarker marker) {
                this();
            }

            private UpdateBatchFactory() {
            }

            /**
             * Drops temporary evolutions whose monster id is an old id (mapped to a current monster); the rest
             * keep their order.
             */
            private final List excludeUnknownEvolutions(List list, GameStats gameStats) {
                Iterable<TemporaryEvolutionUpdate> iterable = list;
                Collection arrayList = new ArrayList();
                for (Object next : iterable) {
                    if (!gameStats.isOldId(((TemporaryEvolutionUpdate) next).getMid())) {
                        arrayList.add(next);
                    }
                }
                return (List) arrayList;
            }

            /**
             * Drops monster updates whose id is an old id (mapped to a current monster); the rest keep their
             * order.
             */
            private final List excludeUnknownMonsters(List list, GameStats gameStats) {
                Iterable<MonsterUpdate> iterable = list;
                Collection arrayList = new ArrayList();
                for (Object next : iterable) {
                    if (!gameStats.isOldId(((MonsterUpdate) next).getId())) {
                        arrayList.add(next);
                    }
                }
                return (List) arrayList;
            }

            /**
             * Returns the newest timestamp seen across all entries, applied or not, paired with
             * the entries that pass. An entry passes when minRank <= versionCode <= maxRank and its
             * timestamp is strictly greater than dbTimestamp. Example: entries at 10 and 20 with dbTimestamp = 15 give
             * only the 20 entry, newest 20. An empty list gives Long.MIN_VALUE and no entries.
             */
            private final Pair filterApplicable(List entries, int versionCode, long dbTimestamp, String label) {
                List arrayList = new ArrayList();
                long timestamp = Long.MIN_VALUE;
                // Each element is cast to CupTimeInfo, so every update type passed here must
                // implement it, or a ClassCastException ends the loop.
                for (CupTimeInfo cupTimeInfo : (List<CupTimeInfo>) entries) {
                    if (cupTimeInfo.getTimestamp() > timestamp) {
                        timestamp = cupTimeInfo.getTimestamp();
                    }
                    if (cupTimeInfo.getMinRank() <= versionCode && versionCode <= cupTimeInfo.getMaxRank() && cupTimeInfo.getTimestamp() > dbTimestamp) {
                        arrayList.add(cupTimeInfo);
                    } else {
                        AppLog appLog = AppLog.INSTANCE;
                        if (appLog.shouldLog()) {
                            // Reasons are checked in order: version too low, version too high,
                            // then age. Example: range 100-120 with versionCode 130 logs the
                            // too-high reason.
                            appLog.logVerbose(GameStatsUpdater.getTag(), label + " not applied because " + (cupTimeInfo.getMinRank() > versionCode ? "current VC (" + versionCode + ") too low" : cupTimeInfo.getMaxRank() < versionCode ? "current VC (" + versionCode + ") too high" : cupTimeInfo.getTimestamp() <= dbTimestamp ? "update too old (dbTimestamp: " + dbTimestamp + ")" : "?_?"));
                        }
                    }
                }
                return TuplesKt.to(Long.valueOf(timestamp), arrayList);
            }

            public final UpdateBatch fromResponse(ServerResponseGameData serverResponseGameData, long dbTimestamp, int versionCode, GameStats gameStats) {
                // Old-id monster and temporary evolution updates are removed before filtering, so
                // their timestamps never count toward the newest timestamp.
                List excludeUnknownMonsters = excludeUnknownMonsters(serverResponseGameData.getMonsterUpdates(), gameStats);
                List excludeUnknownEvolutions = excludeUnknownEvolutions(serverResponseGameData.getTempEvoUpdates(), gameStats);
                // Each of the nine lists is filtered separately with the same versionCode and
                // dbTimestamp; the label names the list in rejection logs.
                Pair filterApplicable = filterApplicable(serverResponseGameData.getMoveUpdates(), versionCode, dbTimestamp, "Move update");
                long longValue = ((Number) filterApplicable.getFirst()).longValue();
                List moves = (List) filterApplicable.getSecond();
                Pair filterApplicable2 = filterApplicable(serverResponseGameData.getPvpMoveBuffs(), versionCode, dbTimestamp, "PvpMoveBuff update");
                long longValue2 = ((Number) filterApplicable2.getFirst()).longValue();
                List pvpMoveBuffs = (List) filterApplicable2.getSecond();
                Pair filterApplicable3 = filterApplicable(serverResponseGameData.getBaseMonsterUpdates(), versionCode, dbTimestamp, "BaseMonster update");
                long longValue3 = ((Number) filterApplicable3.getFirst()).longValue();
                List baseMonsters = (List) filterApplicable3.getSecond();
                Pair filterApplicable4 = filterApplicable(excludeUnknownMonsters, versionCode, dbTimestamp, "Monsters update");
                long longValue4 = ((Number) filterApplicable4.getFirst()).longValue();
                List monsters = (List) filterApplicable4.getSecond();
                Pair filterApplicable5 = filterApplicable(excludeUnknownEvolutions, versionCode, dbTimestamp, "TempEvo update");
                long longValue5 = ((Number) filterApplicable5.getFirst()).longValue();
                List temporaryEvolutions = (List) filterApplicable5.getSecond();
                Pair filterApplicable6 = filterApplicable(serverResponseGameData.getShadowSettingUpdates(), versionCode, dbTimestamp, "Shadow Settings update");
                long longValue6 = ((Number) filterApplicable6.getFirst()).longValue();
                List shadowSettings = (List) filterApplicable6.getSecond();
                Pair filterApplicable7 = filterApplicable(serverResponseGameData.getOldIdMappingUpdates(), versionCode, dbTimestamp, "Old Id Mappings update");
                long longValue7 = ((Number) filterApplicable7.getFirst()).longValue();
                List oldIdMappings = (List) filterApplicable7.getSecond();
                Pair filterApplicable8 = filterApplicable(serverResponseGameData.getTempEvoTypeUpdates(), versionCode, dbTimestamp, "Temp Evo Type update");
                long longValue8 = ((Number) filterApplicable8.getFirst()).longValue();
                List temporaryEvolutionTypes = (List) filterApplicable8.getSecond();
                Pair filterApplicable9 = filterApplicable(serverResponseGameData.getLocalizations(), versionCode, dbTimestamp, "Localization update");
                long longValue9 = ((Number) filterApplicable9.getFirst()).longValue();
                List localizations = (List) filterApplicable9.getSecond();
                // The array always has nine elements, so maxOrNull never returns null here.
                // Example: newest values 40 and 55, with the other seven lists empty at
                // Long.MIN_VALUE, give 55.
                Long newestTimestamp = ArraysKt.maxOrNull(new long[]{longValue, longValue2, longValue3, longValue4, longValue5, longValue6, longValue7, longValue8, longValue9});
                Intrinsics.checkNotNull(newestTimestamp);
                long longValue10 = newestTimestamp.longValue();
                return new UpdateBatch(longValue10, moves, pvpMoveBuffs, baseMonsters, monsters, temporaryEvolutions, shadowSettings, oldIdMappings, temporaryEvolutionTypes, localizations, null);
            }
        }

        /**
         * Public constructor used by fromResponse; the marker argument is ignored.
         */
        public UpdateBatch(long timestamp, List moves, List pvpMoveBuffs, List baseMonsters, List monsters, List temporaryEvolutions, List shadowSettings, List oldIdMappings, List temporaryEvolutionTypes, List localizations, DefaultConstructorMarker defaultConstructorMarker) {
            this(timestamp, moves, pvpMoveBuffs, baseMonsters, monsters, temporaryEvolutions, shadowSettings, oldIdMappings, temporaryEvolutionTypes, localizations);
        }

        public final List getBaseMonsters() {
            return this.baseMonsters;
        }

        public final List getLocalizations() {
            return this.localizations;
        }

        public final List getMonsters() {
            return this.monsters;
        }

        public final List getMoves() {
            return this.moves;
        }

        public final List getOldIdMappings() {
            return this.oldIdMappings;
        }

        public final List getPvpMoveBuffs() {
            return this.pvpMoveBuffs;
        }

        public final List getShadowSettings() {
            return this.shadowSettings;
        }

        public final List getTemporaryEvolutionTypes() {
            return this.temporaryEvolutionTypes;
        }

        public final List getTemporaryEvolutions() {
            return this.temporaryEvolutions;
        }

        /**
         * Sum of the nine list sizes, used only for the log line in applyUpdates. Example: 3
         * moves, 2 monsters and nothing else give 5.
         */
        public final int getTotalCount() {
            return this.moves.size() + this.pvpMoveBuffs.size() + this.baseMonsters.size() + this.monsters.size() + this.temporaryEvolutions.size() + this.shadowSettings.size() + this.oldIdMappings.size() + this.temporaryEvolutionTypes.size() + this.localizations.size();
        }

        public final long getTimestamp() {
            return this.timestamp;
        }

        private UpdateBatch(long timestamp, List moves, List pvpMoveBuffs, List baseMonsters, List monsters, List temporaryEvolutions, List shadowSettings, List oldIdMappings, List temporaryEvolutionTypes, List localizations) {
            this.timestamp = timestamp;
            this.moves = moves;
            this.pvpMoveBuffs = pvpMoveBuffs;
            this.baseMonsters = baseMonsters;
            this.monsters = monsters;
            this.temporaryEvolutions = temporaryEvolutions;
            this.shadowSettings = shadowSettings;
            this.oldIdMappings = oldIdMappings;
            this.temporaryEvolutionTypes = temporaryEvolutionTypes;
            this.localizations = localizations;
        }
    }
}
