/*
 * Holds per-monster PvP league settings: a map from MonsterId to MonsterLeagueEntry, plus
 * per-league minimum CP thresholds in LeagueMinCp. Each entry lists the leagues a monster may rank
 * in and whether it came from the user, from computed defaults or from meta data. ConfigCompanion
 * builds configs from game stats, a monster-to-leagues map, JSON, protobuf bytes or another
 * PvpRankingRules, and toSerialization and toProtoBuffer write them back. refreshFromGameStats
 * re-keys entries stored under old ids or fills in entries for monsters that lack one.
 * applyGameStats merges meta league lists into DEFAULT and META entries and leaves USER entries
 * alone. setEntry and setConfig stamp the last-update time, and applyGameStats stamps the
 * game-stats time that isOutdated compares against.
 */
package com.evnorix.calcy.features.pvpMonsterConfig;

import com.evnorix.calcy.calc.League2;
import com.evnorix.calcy.calc.PvpStatCalculator;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterId;
import com.evnorix.calcy.gamestats.MonsterStats;

import app.util.datetime.Clock;

import app.gamedata.IvCombination;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.ranges.RangesKt;

import app.util.AppLog;

/**
 * Lookups by MonsterStats go through MonsterId.Companion.idOf, so two stats that map to the same
 * id share one entry.
 */
public final class PvpMonsterConfigImpl implements Iterable<Map.Entry<MonsterId, PvpMonsterConfigImpl.MonsterLeagueEntry>>, PvpRankingRules {

    /**
     * Immutable group of four minimum CP values, one per League2 constant; changes go through
     * withMinCp, which returns a new instance, and equals and hashCode compare all four values.
     */
    public static final class LeagueMinCp {

        public static final Companion Companion = new Companion(null);
        private final int little;
        private final int great;
        private final int ultra;
        private final int master;

        public LeagueMinCp(int little, int great, int ultra, int master) {
            this.little = little;
            this.great = great;
            this.ultra = ultra;
            this.master = master;
        }

        public static final class Companion {

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            private Companion() {
            }

            /**
             * Each slot takes the default minimum CP declared on its League2 constant.
             */
            public final LeagueMinCp createDefault() {
                return new LeagueMinCp(
                        League2.LITTLE.getDefaultMinCp(),
                        League2.GREAT.getDefaultMinCp(),
                        League2.ULTRA.getDefaultMinCp(),
                        League2.MASTER.getDefaultMinCp()
                );
            }

            /**
             * Reads the four serialized values in the same little, great, ultra, master order that
             * toSerialization writes them.
             */
            public final LeagueMinCp fromSerialization(PvpMonsterConfigSerialization.MinCp minCp) {
                Intrinsics.checkNotNullParameter(minCp, "<this>");
                return new LeagueMinCp(minCp.getLittle(), minCp.getGreat(), minCp.getUltra(), minCp.getMaster());
            }
        }

        public final Map<League2, Integer> toMap() {
            return MapsKt.mapOf(
                    TuplesKt.to(League2.LITTLE, Integer.valueOf(little)),
                    TuplesKt.to(League2.GREAT, Integer.valueOf(great)),
                    TuplesKt.to(League2.ULTRA, Integer.valueOf(ultra)),
                    TuplesKt.to(League2.MASTER, Integer.valueOf(master))
            );
        }

        public final LeagueMinCp copy() {
            return new LeagueMinCp(little, great, ultra, master);
        }

        public final int getMinCp(League2 league) {
            Intrinsics.checkNotNullParameter(league, "league");
            switch (league) {
                case LITTLE:
                    return little;
                case GREAT:
                    return great;
                case ULTRA:
                    return ultra;
                case MASTER:
                    return master;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        public final int getGreat() {
            return great;
        }

        public final int getLittle() {
            return little;
        }

        public final int getMaster() {
            return master;
        }

        public final int getUltra() {
            return ultra;
        }

        public final PvpMonsterConfigSerialization.MinCp toSerialization() {
            return new PvpMonsterConfigSerialization.MinCp(little, great, ultra, master);
        }

        /**
         * Replaces only the slot of the given league; e.g. withMinCp(ULTRA, 1500) on (a, b, c, d)
         * gives (a, b, 1500, d), and the receiver keeps its old values.
         */
        public final LeagueMinCp withMinCp(League2 league, int minCp) {
            Intrinsics.checkNotNullParameter(league, "league");
            switch (league) {
                case LITTLE:
                    return new LeagueMinCp(minCp, great, ultra, master);
                case GREAT:
                    return new LeagueMinCp(little, minCp, ultra, master);
                case ULTRA:
                    return new LeagueMinCp(little, great, minCp, master);
                case MASTER:
                    return new LeagueMinCp(little, great, ultra, minCp);
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj != null && LeagueMinCp.class == obj.getClass()) {
                    LeagueMinCp leagueMinCp = (LeagueMinCp) obj;
                    if (little == leagueMinCp.little && great == leagueMinCp.great && ultra == leagueMinCp.ultra && master == leagueMinCp.master) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return ((((little * 31) + great) * 31) + ultra) * 31 + master;
        }
    }

    /**
     * Leagues one monster may rank in, tagged with the EntrySource that decides how refreshes
     * treat it; the leagues list is stored as passed, so a caller that later changes that list
     * changes this entry too.
     */
    public static final class MonsterLeagueEntry {

        private final EntrySource source;
        private final List<League2> leagues;
        public static final Companion Companion = new Companion(null);

        public MonsterLeagueEntry(EntrySource source, List<League2> leagues) {
            Intrinsics.checkNotNullParameter(source, "source");
            Intrinsics.checkNotNullParameter(leagues, "leagues");
            this.source = source;
            this.leagues = leagues;
        }

        public static final class Companion {

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            private Companion() {
            }

            /**
             * Leagues come out in League2.getAll() order, keeping only those the entry enables.
             */
            public final MonsterLeagueEntry fromEntry(PvpMonsterConfigSerialization.Entry entry) {
                Intrinsics.checkNotNullParameter(entry, "<this>");
                List<League2> all = League2.Companion.getAll();
                ArrayList enabledLeagues = new ArrayList();
                for (Object obj : all) {
                    if (entry.isEnabledFor((League2) obj)) {
                        enabledLeagues.add(obj);
                    }
                }
                return new MonsterLeagueEntry(entry.getSource(), enabledLeagues);
            }
        }

        /**
         * Fills the marked arguments from the receiver: bit 1 keeps its source, bit 2 gives a
         * fresh ArrayList copy of its leagues, so mask 3 yields an entry with equal content but
         * its own list.
         */
        public static /* synthetic */ MonsterLeagueEntry copyDefault$default(MonsterLeagueEntry monsterLeagueEntry, EntrySource entrySource, List leagues, int mask, Object obj) {
            if ((mask & 1) != 0) {
                entrySource = monsterLeagueEntry.source;
            }
            if ((mask & 2) != 0) {
                leagues = new ArrayList(monsterLeagueEntry.leagues);
            }
            return monsterLeagueEntry.copy(entrySource, leagues);
        }

        public final MonsterLeagueEntry copy(EntrySource source, List<League2> leagues) {
            Intrinsics.checkNotNullParameter(source, "source");
            Intrinsics.checkNotNullParameter(leagues, "leagues");
            return new MonsterLeagueEntry(source, leagues);
        }

        public final List<League2> getLeagues() {
            return leagues;
        }

        public final EntrySource getSource() {
            return source;
        }

        public final boolean hasLeague(League2 league) {
            Intrinsics.checkNotNullParameter(league, "league");
            return leagues.contains(league);
        }

        public final PvpMonsterConfigSerialization.Entry toEntry(MonsterId monsterId) {
            Intrinsics.checkNotNullParameter(monsterId, "monsterId");
            // League membership is flattened into four flags in little, great, ultra, master
            // order, and the monster id is split into its id and temp-evo type.
            return new PvpMonsterConfigSerialization.Entry(monsterId.getMonsterId(), monsterId.getTempEvoType(), leagues.contains(League2.LITTLE), leagues.contains(League2.GREAT), leagues.contains(League2.ULTRA), leagues.contains(League2.MASTER), source);
        }

        public final boolean isUserEntry() {
            return source == EntrySource.USER;
        }

        public final MonsterLeagueEntry withLeague(League2 league, boolean isEnabled) {
            Intrinsics.checkNotNullParameter(league, "league");
            // Mask 1 keeps the current source, so toggling a league does not turn the entry into a
            // USER entry; enabling adds the league through withElement, and disabling returns a
            // list without it.
            return copyDefault$default(this, null, isEnabled ? app.util.CollectionsKt.withElement(leagues, league) : CollectionsKt.minus((Iterable<? extends League2>) leagues, league), 1, null);
        }

        @Override
        public String toString() {
            return "Entry(" + source + ", " + leagues + ")";
        }
    }

    /**
     * mergeMetaLeagues skips USER entries, replaces DEFAULT ones with the meta list and adds
     * missing meta leagues to META ones; resolveEntry copies USER and META entries of a same-stats
     * form but recomputes DEFAULT ones.
     */
    public enum EntrySource {
        USER,
        DEFAULT,
        META
    }

    public static final class ConfigCompanion {

        public ConfigCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private ConfigCompanion() {
        }

        private final MonsterLeagueEntry buildDefaultEntry(MonsterStats statsEntry, double cpMultiplier, LeagueMinCp cfg) {
            return new MonsterLeagueEntry(EntrySource.DEFAULT, getEligibleLeagues(statsEntry, cpMultiplier, cfg));
        }

        /**
         * Every monster in the game stats is a candidate; no filtering happens here.
         */
        private final List<MonsterStats> readLeagues(GameStats gameStats) {
            return gameStats.getMonsters();
        }

        public final PvpMonsterConfigImpl fromGameStats(LeagueMinCp minCpToCompete, GameStats gameStats) {
            Intrinsics.checkNotNullParameter(minCpToCompete, "minCpToCompete");
            Intrinsics.checkNotNullParameter(gameStats, "gameStats");
            // Game-stats time starts at 0 and mask 8 sets lastUpdate to now; the empty map is then
            // filled with an entry for every monster.
            PvpMonsterConfigImpl pvpMonsters = new PvpMonsterConfigImpl(new LinkedHashMap(), minCpToCompete, 0L, 0L, 8, null);
            // Mask 2 leaves skipIfSameSize false, so the count shortcut is never taken on this
            // first fill.
            PvpMonsterConfigImpl.addMissingMonstersDefaults$default(pvpMonsters, gameStats, false, 2, null);
            return pvpMonsters;
        }

        public final PvpMonsterConfigImpl createEmpty() {
            return new PvpMonsterConfigImpl(new LinkedHashMap(), LeagueMinCp.Companion.createDefault(), 0L, 0L, 8, null);
        }

        public final PvpMonsterConfigImpl fromMonsterLeagues(Map<MonsterId, ? extends List<? extends League2>> monsterLeagues, LeagueMinCp minCpToCompete, GameStats gameStats) {
            Intrinsics.checkNotNullParameter(monsterLeagues, "monsterLeagues");
            Intrinsics.checkNotNullParameter(minCpToCompete, "minCpToCompete");
            Intrinsics.checkNotNullParameter(gameStats, "gameStats");
            // Unlike fromGameStats, the game-stats time is set to now here, so the result is not
            // outdated until the next period.
            PvpMonsterConfigImpl c = new PvpMonsterConfigImpl(new LinkedHashMap(), minCpToCompete, Clock.now(), 0L, 8, null);
            Iterator<MonsterStats> it = readLeagues(gameStats).iterator();
            while (it.hasNext()) {
                MonsterId idOf = MonsterId.Companion.idOf(it.next());
                // Monsters absent from monsterLeagues get a META entry with no leagues; ids in
                // monsterLeagues that match no monster are ignored.
                List list = monsterLeagues.get(idOf);
                if (list == null) {
                    list = CollectionsKt.emptyList();
                }
                c.setEntry(idOf, new MonsterLeagueEntry(EntrySource.META, list));
            }
            return c;
        }

        public final PvpMonsterConfigImpl fromJson(String json) {
            Intrinsics.checkNotNullParameter(json, "json");
            AppLog appLog = AppLog.INSTANCE;
            String tag = PvpMonsterConfigImpl.getTag();
            long startTime = appLog.currentTime();
            PvpMonsterConfigSerialization pvpMonsterConfigSerializationFromJson = PvpMonsterConfigSerialization.Companion.fromJson(json);
            // A null parse result gives null instead of an exception, and the timing is logged in
            // both cases.
            PvpMonsterConfigImpl fromSerialization = pvpMonsterConfigSerializationFromJson != null ? fromSerialization(pvpMonsterConfigSerializationFromJson) : null;
            appLog.logTiming(tag, "fromJson", startTime);
            return fromSerialization;
        }

        public final PvpMonsterConfigImpl fromProtoBuffer(byte[] bytes) {
            Intrinsics.checkNotNullParameter(bytes, "bytes");
            AppLog appLog = AppLog.INSTANCE;
            String tag = PvpMonsterConfigImpl.getTag();
            long startTime = appLog.currentTime();
            PvpMonsterConfigSerialization pvpMonsterConfigSerializationFromBytes = PvpMonsterConfigSerialization.Companion.fromBytes(bytes);
            // Same null handling as fromJson, parsing protobuf bytes instead of JSON text.
            PvpMonsterConfigImpl fromSerialization = pvpMonsterConfigSerializationFromBytes != null ? fromSerialization(pvpMonsterConfigSerializationFromBytes) : null;
            appLog.logTiming(tag, "fromProtoBuffer", startTime);
            return fromSerialization;
        }

        /**
         * A league is eligible when the monster, using the IvCombination tag and the given CP
         * multiplier, reaches at least that league's minimum CP. The result follows
         * League2.getAll() order and may be empty.
         */
        public final List<League2> getEligibleLeagues(MonsterStats monster, double cpMultiplier, LeagueMinCp minCp) {
            Intrinsics.checkNotNullParameter(monster, "monster");
            Intrinsics.checkNotNullParameter(minCp, "minCp");
            List<League2> all = League2.Companion.getAll();
            ArrayList eligibleLeagues = new ArrayList();
            for (Object obj : all) {
                if (PvpStatCalculator.instance.isCpAtLeast(monster, IvCombination.Companion.full(), cpMultiplier, minCp.getMinCp((League2) obj))) {
                    eligibleLeagues.add(obj);
                }
            }
            return eligibleLeagues;
        }

        public final PvpMonsterConfigImpl fromSerialization(PvpMonsterConfigSerialization pvpMonsterConfigSerialization) {
            Intrinsics.checkNotNullParameter(pvpMonsterConfigSerialization, "<this>");
            List<PvpMonsterConfigSerialization.Entry> data = pvpMonsterConfigSerialization.getData();
            // Capacity is sized from the entry count and never set below 16.
            LinkedHashMap linkedHashMap = new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(data, 10)), 16));
            for (Object obj : data) {
                Pair pair = TuplesKt.to(((PvpMonsterConfigSerialization.Entry) obj).getMonsterId(), MonsterLeagueEntry.Companion.fromEntry((PvpMonsterConfigSerialization.Entry) obj));
                // When two serialized entries share a monster id the later one overwrites the
                // earlier, keeping the first one's position in the LinkedHashMap.
                linkedHashMap.put(pair.getFirst(), pair.getSecond());
            }
            // The serialized meta-update timestamp becomes gameStatsTime, which isOutdated reads;
            // mask 8 sets lastUpdate to now.
            return new PvpMonsterConfigImpl(MapsKt.toMutableMap(linkedHashMap), LeagueMinCp.Companion.fromSerialization(pvpMonsterConfigSerialization.getMinCp()), pvpMonsterConfigSerialization.getLastMetaUpdateTimestamp(), 0L, 8, null);
        }

        public final PvpMonsterConfigImpl copyOf(PvpRankingRules pvpRankingRules) {
            Intrinsics.checkNotNullParameter(pvpRankingRules, "<this>");
            // Copies the minimum CP values but takes the map from getOverrides as it is; the
            // source's getTimestamp() fills the game-stats time slot and mask 8 sets lastUpdate to
            // now.
            return new PvpMonsterConfigImpl(pvpRankingRules.getOverrides(), pvpRankingRules.getConfig().copy(), pvpRankingRules.getTimestamp(), 0L, 8, null);
        }
    }

    public static final ConfigCompanion Companion = new ConfigCompanion(null);
    private static final String TAG;
    /**
     * Factories pass a LinkedHashMap, so iteration and serialization follow insertion order;
     * copy() passes a HashMap with no such order.
     */
    private final Map<MonsterId, MonsterLeagueEntry> entries;
    private LeagueMinCp minCp;
    /**
     * Moved to now by setEntry and setConfig, and returned by getTimestamp.
     */
    private long lastUpdate;
    /**
     * Moved to now by applyGameStats; isOutdated compares the current time against it.
     */
    private long gameStatsTime;

    static {
        // The log tag is the class's simple name, checked non-null once when the class loads.
        String simpleName = Reflection.getOrCreateKotlinClass(PvpMonsterConfigImpl.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
    }

    public static final String getTag() {
        return TAG;
    }

    /**
     * The game-stats time is stamped before the check, so even a config with no META entries
     * counts as fresh afterwards; merging runs only when at least one META entry exists, and the
     * result tells whether it ran.
     */
    public final boolean applyGameStats(GameStats gameStats) {
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        this.gameStatsTime = Clock.now();
        if (!hasMetaEntries()) {
            return false;
        }
        mergeMetaLeagues(PvpMonsterConfigHelper.INSTANCE.buildLeagueMonsterIds(gameStats));
        return true;
    }

    @Override // com.evnorix.calcy.features.pvpMonsterConfig.PvpRankingRules
    public Boolean isAllowed(MonsterStats monster, League2 league) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        Intrinsics.checkNotNullParameter(league, "league");
        MonsterLeagueEntry monsterLeagueEntryGetCpLimit = getCpLimit(monster);
        if (monsterLeagueEntryGetCpLimit != null) {
            List<League2> leagues = monsterLeagueEntryGetCpLimit.getLeagues();
            if (leagues != null) {
                return leagues.contains(league);
            }
        }
        return null;
    }

    @Override // com.evnorix.calcy.features.pvpMonsterConfig.PvpRankingRules
    public LeagueMinCp getConfig() {
        return this.minCp;
    }

    @Override // com.evnorix.calcy.features.pvpMonsterConfig.PvpRankingRules
    public MonsterLeagueEntry getCpLimit(MonsterStats key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this.entries.get(MonsterId.Companion.idOf(key));
    }

    @Override // com.evnorix.calcy.features.pvpMonsterConfig.PvpRankingRules
    public long getTimestamp() {
        return this.lastUpdate;
    }

    @Override // java.lang.Iterable
    public Iterator<Map.Entry<MonsterId, MonsterLeagueEntry>> iterator() {
        return this.entries.entrySet().iterator();
    }

    public final boolean containsMonster(MonsterStats key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return containsEntry(MonsterId.Companion.idOf(key));
    }

    public final boolean containsEntry(MonsterId key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this.entries.containsKey(key);
    }

    public final PvpMonsterConfigImpl copy() {
        // The new HashMap gives the copy its own keys but shares the MonsterLeagueEntry objects
        // and drops insertion order; mask 0 keeps both timestamps as passed.
        return new PvpMonsterConfigImpl(new HashMap(this.entries), getConfig().copy(), getGameStatsTime(), getTimestamp(), 0, null);
    }

    @Override // com.evnorix.calcy.features.pvpMonsterConfig.PvpRankingRules
    public HashMap<MonsterId, MonsterLeagueEntry> getOverrides() {
        return new HashMap<>(this.entries);
    }

    public final boolean refreshFromGameStats(GameStats gameStats, boolean skipIfSameSize) {
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        // The || stops early: when the sync step re-keyed anything, missing monsters are not added
        // in the same call, and the result is true either way.
        return syncWithGameStats(gameStats) || addMissingMonsters(gameStats, skipIfSameSize);
    }

    public static /* synthetic */ boolean refreshFromGameStatsDefaults$default(PvpMonsterConfigImpl pvpMonsterConfigImpl, GameStats gameStats, boolean skipIfSameSize, int mask, Object obj) {
        // Mask bit 2 sets skipIfSameSize to false.
        if ((mask & 2) != 0) {
            skipIfSameSize = false;
        }
        return pvpMonsterConfigImpl.refreshFromGameStats(gameStats, skipIfSameSize);
    }

    /**
     * Re-keys each entry whose monster id is an old id of gameStats under the id that gameStats now
     * resolves for it, then drops the old key. The matching keys are collected into a separate
     * list first, so entries can be changed without iterating the live key set.
     */
    private final boolean syncWithGameStats(GameStats gameStats) {
        ArrayList oldIdKeys = new ArrayList();
        for (Object obj : this.entries.keySet()) {
            if (gameStats.isOldId(((MonsterId) obj).getMonsterId())) {
                oldIdKeys.add(obj);
            }
        }
        if (!oldIdKeys.isEmpty()) {
            Iterator it = oldIdKeys.iterator();
            while (it.hasNext()) {
                MonsterId monsterId = (MonsterId) it.next();
                MonsterStats monsterStats = gameStats.getMonsterOrOldForm(monsterId.getMonsterId(), monsterId.getTempEvoType());
                // If the resolved monster already has an entry, that one is kept and the old-id
                // entry is only removed; otherwise the old entry moves under the new id.
                if (!containsMonster(monsterStats)) {
                    MonsterLeagueEntry oldEntry = findEntry(monsterId);
                    Intrinsics.checkNotNull(oldEntry);
                    putEntry(monsterStats, oldEntry);
                }
                this.entries.remove(monsterId);
            }
            // True whenever any old id was found, even if every such entry was only removed.
            return true;
        }
        return false;
    }

    public final boolean addMissingMonsters(GameStats gameStats, boolean skipIfSameSize) {
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        // getBaseMaxLevel() is the CP multiplier used for every default entry built in this pass.
        double cpMultiplier = gameStats.getBaseMaxLevel();
        List<MonsterStats> leagueMonsters = Companion.readLeagues(gameStats);
        // The shortcut compares counts only: with 900 monsters and 900 entries it returns false
        // even if some entries are keyed by ids missing from the game stats.
        if (skipIfSameSize && leagueMonsters.size() == getEntryCount()) {
            return false;
        }
        boolean added = false;
        for (MonsterStats monsterStats : leagueMonsters) {
            if (!containsMonster(monsterStats)) {
                // putEntry also moves lastUpdate to now for each monster added.
                putEntry(monsterStats, resolveEntry(monsterStats, cpMultiplier));
                added = true;
            }
        }
        return added;
    }

    public static /* synthetic */ boolean addMissingMonstersDefaults$default(PvpMonsterConfigImpl pvpMonsterConfigImpl, GameStats gameStats, boolean skipIfSameSize, int mask, Object obj) {
        if ((mask & 2) != 0) {
            skipIfSameSize = false;
        }
        return pvpMonsterConfigImpl.addMissingMonsters(gameStats, skipIfSameSize);
    }

    public final MonsterLeagueEntry findEntry(MonsterId key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this.entries.get(key);
    }

    public long getGameStatsTime() {
        return this.gameStatsTime;
    }

    public final int getEntryCount() {
        return this.entries.size();
    }

    /**
     * Stops at the first META entry; an empty map gives false.
     */
    public final boolean hasMetaEntries() {
        Map<MonsterId, MonsterLeagueEntry> map = this.entries;
        if (!map.isEmpty()) {
            Iterator<Map.Entry<MonsterId, MonsterLeagueEntry>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                if (it.next().getValue().getSource() == EntrySource.META) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean hasUserEntries() {
        Map<MonsterId, MonsterLeagueEntry> map = this.entries;
        if (!map.isEmpty()) {
            Iterator<Map.Entry<MonsterId, MonsterLeagueEntry>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                if (it.next().getValue().isUserEntry()) {
                    return true;
                }
            }
        }
        return false;
    }

    // Outdated once the current time lies in a later 92-day period (counted from a fixed start) than getGameStatsTime().
    public final boolean isOutdated() {
        long jNow = Clock.now();
        if (jNow < 1725580800000L) {
            return false;
        }
        if (getGameStatsTime() <= 1725580800000L) {
            return true;
        }
        return (jNow - 1725580800000L) / 7948800000L > (getGameStatsTime() - 1725580800000L) / 7948800000L;
    }

    public final MonsterLeagueEntry putEntry(MonsterStats key, MonsterLeagueEntry value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        return setEntry(MonsterId.Companion.idOf(key), value);
    }

    /**
     * Returns the previous entry for the key, or null; each call moves lastUpdate to now even if
     * the value is unchanged.
     */
    public final MonsterLeagueEntry setEntry(MonsterId key, MonsterLeagueEntry value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        this.lastUpdate = Clock.now();
        return this.entries.put(key, value);
    }

    /**
     * Stores a new LeagueMinCp with one slot changed through setConfig, which also stamps
     * lastUpdate.
     */
    public final void setLeagueMinCp(League2 league, int minCp) {
        Intrinsics.checkNotNullParameter(league, "league");
        AppLog.INSTANCE.logVerbose(TAG, "setMinCp() called with: league = [" + league + "], minCp = [" + minCp + "]");
        setConfig(getConfig().withMinCp(league, minCp));
    }

    public void setConfig(LeagueMinCp value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.lastUpdate = Clock.now();
        this.minCp = value;
    }

    public final byte[] toProtoBuffer() {
        AppLog appLog = AppLog.INSTANCE;
        String tag = TAG;
        long startTime = appLog.currentTime();
        byte[] bytes = toSerialization().toByteArray();
        appLog.logTiming(tag, "toProtoBuffer", startTime);
        return bytes;
    }

    public final com.evnorix.calcy.features.pvpMonsterConfig.PvpMonsterConfigSerialization toSerialization() {
        Map<MonsterId, MonsterLeagueEntry> map = this.entries;
        ArrayList serialEntries = new ArrayList(map.size());
        for (Map.Entry<MonsterId, MonsterLeagueEntry> entry : map.entrySet()) {
            MonsterId key = entry.getKey();
            serialEntries.add(entry.getValue().toEntry(key));
        }
        // Neither lastUpdate nor gameStatsTime is passed; the third argument is 0 and mask 4 marks
        // it for its default.
        return new PvpMonsterConfigSerialization(serialEntries, getConfig().toSerialization(), 0L, 4, null);
    }

    // Reuses the entry of another base form with the same stats, unless that one only holds defaults.
    private final MonsterLeagueEntry resolveEntry(MonsterStats monster, double cpMultiplier) {
        // Candidates are the monster's other forms, with itself excluded by areEqual, whose stats
        // match its own.
        Iterable baseForms = monster.getFormsList();
        ArrayList sameStatsForms = new ArrayList();
        for (Object obj : baseForms) {
            MonsterStats other = (MonsterStats) obj;
            if (!Intrinsics.areEqual(other, monster) && other.hasSameStats(monster)) {
                sameStatsForms.add(obj);
            }
        }
        MonsterLeagueEntry existing = null;
        // The first same-stats form that has an entry decides the outcome, and later forms are not
        // checked.
        for (Object obj : sameStatsForms) {
            existing = getCpLimit((MonsterStats) obj);
            if (existing != null) {
                break;
            }
        }
        if (existing == null) {
            return Companion.buildDefaultEntry(monster, cpMultiplier, getConfig());
        }
        switch (existing.getSource()) {
            case USER:
                // Mask 3 keeps the source and gives the copy its own league list, so later edits
                // to one form's leagues leave the other's unchanged.
                return MonsterLeagueEntry.copyDefault$default(existing, null, null, 3, null);
            case DEFAULT:
                // A sibling's DEFAULT entry is not copied; the entry is recomputed from this
                // monster's own stats and the current minimum CP values.
                return Companion.buildDefaultEntry(monster, cpMultiplier, getConfig());
            case META:
                return MonsterLeagueEntry.copyDefault$default(existing, null, null, 3, null);
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Only values under existing keys are replaced, so the key set stays the same while its
     * entries are iterated, and lastUpdate is not touched. Example: META [GREAT] with meta list
     * [ULTRA, GREAT] becomes META [GREAT, ULTRA], and DEFAULT with no meta list becomes META with
     * no leagues.
     */
    private final void mergeMetaLeagues(Map<MonsterId, ? extends List<? extends League2>> metaContent) {
        for (Map.Entry<MonsterId, MonsterLeagueEntry> entry : this.entries.entrySet()) {
            MonsterId key = entry.getKey();
            EntrySource source = entry.getValue().getSource();
            if (source == EntrySource.DEFAULT) {
                List metaList = metaContent.get(key);
                if (metaList == null) {
                    metaList = CollectionsKt.emptyList();
                }
                this.entries.put(key, new MonsterLeagueEntry(EntrySource.META, metaList));
            } else if (source == EntrySource.META) {
                MonsterLeagueEntry monsterLeagueEntry = this.entries.get(key);
                List<League2> leagues = monsterLeagueEntry != null ? monsterLeagueEntry.getLeagues() : null;
                List mutableList = leagues == null ? new ArrayList() : CollectionsKt.toMutableList((Collection) leagues);
                List list = metaContent.get(key);
                if (list == null) {
                    list = CollectionsKt.emptyList();
                }
                for (Object league : list) {
                    if (!mutableList.contains(league)) {
                        mutableList.add(league);
                    }
                }
                this.entries.put(key, new MonsterLeagueEntry(EntrySource.META, mutableList));
            }
        }
    }

    /* synthetic */ PvpMonsterConfigImpl(Map entries, LeagueMinCp leagueMinCp, long gameStatsTime, long lastUpdate, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Mask bit 8 replaces lastUpdate with the current time; no other bit is read here.
        this(entries, leagueMinCp, gameStatsTime, (mask & 8) != 0 ? Clock.now() : lastUpdate);
    }

    /**
     * The map is used as given, not copied, so the caller's map becomes this config's live state.
     */
    private PvpMonsterConfigImpl(Map<MonsterId, MonsterLeagueEntry> entries, LeagueMinCp minCp, long gameStatsTime, long lastUpdate) {
        this.entries = entries;
        this.minCp = minCp;
        this.lastUpdate = lastUpdate;
        this.gameStatsTime = gameStatsTime;
    }
}
