/*
 * Holds one snapshot of loaded monster data (families, monsters by ID, entries with temp evos,
 * old-ID mappings and moves), the server stats and the user's game stats preferences, and answers
 * lookups and multipliers from them. The private constructor stores the data and builds the timed
 * showcase cup cache. It then runs updatePokeStats, setActiveRaidBosses and applyPreferences, and
 * only after that builds calc, helper and lookup data. Later changes arrive through
 * applyMonsterData, updatePokeStats, applyPreferences and setActiveRaidBosses; each replaces
 * shared fields and calls every registered listener, and the first three also increase revision.
 * Most numeric getters read straight from the PokeStatsServer applied last.
 */
package com.evnorix.calcy.gamestats;

import app.config.MonsterList;
import app.config.PreferenceConverter;
import app.config.SimilarityLookup;
import app.data.gamestats.OldIdMapping;
import app.db2.MonsterDataFactory;
import app.gamedata.DistanceCalculator;
import evnorix.calcy.R;
import app.resources.ResourceProvider;
import app.pvp.CupRangeKt;
import app.pvp.LeagueOption;
import app.util.AppLog;
import app.util.BuildConfig;
import app.util.TimedLazy;
import app.util.datetime.ClockProvider;

import com.evnorix.calcy.calc.DefenderTier;
import com.evnorix.calcy.calc.League;
import com.evnorix.calcy.calc.ShowcaseCup;
import com.evnorix.calcy.features.pvpMonsterConfig.PvpRankingRules;
import com.evnorix.calcy.gamestats.serverdata.ArcServerConfig;
import com.evnorix.calcy.gamestats.serverdata.IgnoreCatchColorConfig;
import com.evnorix.calcy.gamestats.serverdata.QuariTixInfo;
import com.evnorix.calcy.gamestats.serverdata.PokeStatsServer;
import com.evnorix.calcy.gamestats.serverdata.PvpServerConfig;
import com.evnorix.calcy.gamestats.serverdata.TimedShowcaseCup;
import com.evnorix.calcy.helper.GameLanguage;
import com.evnorix.calcy.helper.WhitelistGenerator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

/**
 * Game data from the loaded monster database and the server stats, combined with the
 * user's game stats preferences. Listeners are notified whenever one of them changes.
 */
public final class GameStats {

    /**
     * Single instance holding the cache duration and the log tag.
     */
    public static final Companion Companion = new Companion();
    /**
     * addListener uses addIfAbsent, so a listener added twice still gets one callback per change.
     */
    private final List<GameStatsListener> listeners = new ArrayList<>();
    /**
     * Showcase cups from the server stats, rebuilt after the cache duration; it is created in the
     * constructor before updatePokeStats refreshes it.
     */
    private final TimedLazy cachedLists;
    /**
     * Chooses which arc server config and arc trainer level configs each applied PokeStatsServer
     * yields.
     */
    private final int gameVersion;
    /**
     * This and the five fields below come from the loading result and are replaced together by
     * applyMonsterData; getFamily returns null for an ID missing here.
     */
    private Map<Integer, MonsterFamily> monsterLevelsById;
    /**
     * Untyped list passed as the second argument when MonsterList is built.
     */
    private List pokemonLeagues;
    private Map<Integer, MonsterStats> monstersById;
    private List<MonsterStats> monsterEntries;
    /**
     * Maps an old ID to a monster ID plus shadow form; isOldId treats an ID as old only if
     * monstersById lacks it.
     */
    private Map<Integer, OldIdMapping> oldIdEntries;
    private List<Move> moveList;
    /**
     * Replaced by updatePokeStats, which also rebuilds every value derived from it.
     */
    private PokeStatsServer pokeStatsServer;
    /**
     * Replaced by applyPreferences; pvp cup config and secondPvpMaxLevel are derived from it.
     */
    private FixedGameStatsPreferences gameStatsPreferences;
    /**
     * Null until setQuariTixInfo is called, since no constructor path sets it.
     */
    private QuariTixInfo quariTixInfo;
    private WhitelistGenerator helperData;
    /**
     * Null unless the game language uses the Korean format.
     */
    private SimilarityLookup lookupTables;
    private MonsterList calcData;
    private GameLanguage gameLanguage;
    /**
     * Holds the loading result's version, not a clock reading.
     */
    private long lastLoadTime;
    /** Counts every applied change of loading result, server stats or preferences. */
    private long revision;
    /**
     * Keeps the registry passed to the constructor; setActiveRaidBosses changes only
     * currentRaidBosses.
     */
    private BossRegistry activeRaidBosses;
    private BossRegistry currentRaidBosses;
    /**
     * Recomputed from the preferences' temp league cup and the server's cup config in both
     * updatePokeStats and applyPreferences, overwriting any value set in between.
     */
    public LeagueOption pvpCupConfig;
    /**
     * Taken from the preferences in applyPreferences; getSecondPvpMaxLevel returns it.
     */
    private double secondPvpMaxLevel;
    private PvpServerConfig pvpServerConfig;
    private ArcServerConfig arcServerConfig;
    /**
     * Indexed [attacker][defender] by Type.getIndex and rebuilt by updatePokeStats from the
     * server's effectiveness multipliers.
     */
    private double[][] typeEffectivenessMatrix;
    /** The server stats carry no catch-ring colours to skip, so this holds none. */
    private final IgnoreCatchColorConfig ignoreCatchColorConfig = new IgnoreCatchColorConfig(java.util.Collections.emptyMap());
    /**
     * Resolved on the first getLazyMonster call and kept from then on, even after applyMonsterData
     * replaces monstersById; if the ID is unknown at that point getMonster throws.
     */
    private final Lazy<MonsterStats> lazyMonster = LazyKt.lazy(new Function0<MonsterStats>() {
        @Override
        public MonsterStats invoke() {
            return getMonster(552, 0);
        }
    });
    /**
     * Read once from resources at the end of the constructor.
     */
    private final String localizedName;
    /**
     * Untyped list selected for gameVersion in updatePokeStats.
     */
    private List possibleArcTrainerLevelConfigs;
    private static final String logTag = GameStats.class.getSimpleName();

    /**
     * Unpacks the loading result into the private constructor; the result's version becomes
     * lastLoadTime.
     */
    public GameStats(
            MonsterDataFactory.MonsterData loadingResult,
            PokeStatsServer pokeStatsServer,
            BossRegistry activeRaidBosses,
            FixedGameStatsPreferences gameStatsPreferences,
            int gameVersion,
            ResourceProvider resources) {
        this(loadingResult.getVersion(),
                gameVersion,
                loadingResult.getBaseMonstersNoTempEvos(),
                loadingResult.getBaseMonstersPlusTempEvos(),
                loadingResult.getMonstersNoTempEvos(),
                loadingResult.getMonstersPlusTempEvos(),
                loadingResult.getOldIdMapping(),
                loadingResult.getMoves(),
                pokeStatsServer,
                activeRaidBosses,
                gameStatsPreferences,
                loadingResult.getLanguage(),
                resources
        );
    }

    /**
     * Scans every monster for the highest generation; with generations 1, 3 and 2 it returns 3,
     * and with no monsters it returns 0.
     */
    public int getMaxTierId() {
        Iterator<Map.Entry<Integer, MonsterStats>> iterator = monstersById.entrySet().iterator();
        Integer maxTier;
        if (!iterator.hasNext()) {
            maxTier = null;
        } else {
            maxTier = iterator.next().getValue().getGeneration();
            while (iterator.hasNext()) {
                Integer tier = iterator.next().getValue().getGeneration();
                if (maxTier.compareTo(tier) < 0) {
                    maxTier = tier;
                }
            }
        }
        return maxTier != null ? maxTier : 0;
    }

    /**
     * Valid levels for getFriendshipMultiplier run from 0 to this count minus 1.
     */
    public int getFriendshipLevelCount() {
        return pokeStatsServer.getFriendAM().length;
    }

    /**
     * An out-of-range level such as -1 or the count makes the array access throw; the exception is
     * logged and 1.0 is returned, so the multiplier leaves damage unchanged.
     */
    public double getFriendshipMultiplier(int friendshipLevel) {
        try {
            return pokeStatsServer.getFriendAM()[friendshipLevel];
        } catch (Exception ex) {
            AppLog.INSTANCE.logDebug(logTag, "invalid friendshipLevel in getFriendshipMultiplier: " + friendshipLevel);
            return 1.0d;
        }
    }

    public void addListener(GameStatsListener listener) {
        app.util.CollectionsKt.addIfAbsent(listeners, listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    public int getBaseEnemyDps() {
        return gameStatsPreferences.getPveEnemyDps();
    }

    public int getAttackerCount() {
        return pokeStatsServer.getWeatherLP();
    }

    public LeagueOption getPvpCupConfig() {
        return pvpCupConfig;
    }

    /**
     * Returns currentRaidBosses, the same as getCurrentRaidBosses, so it reflects the last
     * setActiveRaidBosses call.
     */
    public BossRegistry getActiveRaidBosses() {
        return currentRaidBosses;
    }

    public BossRegistry getCurrentRaidBosses() {
        return currentRaidBosses;
    }

    public double getWeatherBoost() {
        return pokeStatsServer.getWeatherAM();
    }

    /**
     * Move IDs are positions in moveList, so valid IDs run from 0 to size - 1.
     */
    public boolean containsMove(int id) {
        // With 300 moves, IDs 0 to 299 pass while -1 and 300 fail.
        return id > -1 && id < getMoveList().size();
    }

    public boolean isValidMove(Move move) {
        // A null move counts as valid; only a non-null move whose ID is outside moveList fails.
        return move == null || containsMove(move.getId());
    }

    /**
     * Throws IndexOutOfBoundsException for an invalid ID. Use getMoveById to get null instead.
     */
    public Move getMove(int id) {
        return getMoveList().get(id);
    }

    public Move getMoveById(int id) {
        return containsMove(id) ? getMove(id) : null;
    }

    /**
     * The invalid-name marker returns null before the scan; otherwise the first case-insensitive
     * match in moveList wins. name must not be null, since equals is called on it.
     */
    public Move getMoveByName(String name) {
        if (name.equals(Move.Companion.getInvalidName())) {
            return null;
        }
        for (Move move : getMoveList()) {
            if (StringsKt.equals(move.getName(), name, true)) {
                return move;
            }
        }
        return null;
    }

    /** Lowest IV of level-20 encounters (raids and research), 10 for each stat. */
    public int getHalfStepBonus() {
        return 10;
    }

    public int getIvBonus() {
        return pokeStatsServer.getPurifiedIvP();
    }

    private double getLevelCap(boolean isSecondaryCategory) {
        // The secondary category adds the server's level bonus to the base cap.
        return isSecondaryCategory ? getExtendedLevelCap() : getBaseLevelCap();
    }

    /** Listener for changes of the game stats. */
    public interface GameStatsListener {
        /** Called after new server stats were applied. */
        void onPokeStatsUpdated(GameStats gameStats);

        /** Called after the game stats preferences changed. */
        void onPreferencesUpdated(GameStats gameStats);

        /** Called after a new loading result was applied. */
        void onLoadingResultApplied(GameStats gameStats);

        /** Called after the active raid bosses changed. */
        void onActiveRaidBossesChanged(GameStats gameStats);
    }

    public double getBaseLevelCap() {
        return 10d;
    }

    private double getExtendedLevelCap() {
        // With a buddy level bonus of 1 the cap is 10 + 1 = 11.
        return getBaseLevelCap() + getLevelBonus();
    }

    public List<ShowcaseCup> getShowcaseCups() {
        // Unchecked cast of the TimedLazy value, which may be recomputed here when the cache
        // duration has passed.
        return (List<ShowcaseCup>) cachedLists.get();
    }

    /**
     * Clears the stored override and secondary ranks on each entry in monsterEntries so they are
     * computed again under the new preferences.
     */
    private void resetPvpCaches() {
        if (AppLog.INSTANCE.shouldLog()) {
            AppLog.INSTANCE.logVerbose(logTag, "PvpCache: reset all pvp stat caches in gameStats");
        }
        for (MonsterStats entry : getEntryList()) {
            entry.setRankOverride(null);
            entry.setRankSecondary(null);
        }
    }

    public void setPvpCupConfig(LeagueOption pvpCupConfig) {
        this.pvpCupConfig = pvpCupConfig;
    }

    public boolean isPvpBaseEnabled() {
        return gameStatsPreferences.isGreatLeagueActive();
    }

    public boolean isLittleLeagueActive() {
        return gameStatsPreferences.isLittleLeagueActive();
    }

    public boolean isMasterLeagueActive() {
        return gameStatsPreferences.isMasterLeagueActive();
    }

    public boolean isUltraLeagueActive() {
        return gameStatsPreferences.isUltraLeagueActive();
    }

    public double getCachedLevel() {
        return gameStatsPreferences.getPvpMaxLevel();
    }

    public String getLeagueName() {
        return gameStatsPreferences.getAlternatePvpMaxLevelCode();
    }

    public PvpRankingRules getPvpMonsterConfig() {
        return gameStatsPreferences.getPvpMonsterConfig();
    }

    public League getPvpCalc() {
        // Reads the league from the cup config chosen in updatePokeStats or applyPreferences.
        return getPvpCupConfig().getLeague();
    }

    public double getUnitMultiplier() {
        return 1;
    }

    public double getNotVeryEffectiveMultiplier() {
        return pokeStatsServer.getTypeNEM();
    }

    public double getPvpStabBonus() {
        return pokeStatsServer.getStabPvpM();
    }

    public int getDefenderCount() {
        return pokeStatsServer.getWeatherLPRaid();
    }

    public double getBaseMaxLevel() {
        return 50;
    }

    public double getMaxLevelFor(boolean isSecondaryCategory) {
        // With a level bonus of 1, the secondary category gives 51 and the other gives 50.
        return isSecondaryCategory ? getSecondaryMaxLevel() : getBaseMaxLevel();
    }

    public double getSecondaryMaxLevel() {
        return getBaseMaxLevel() + getLevelBonus();
    }

    public double getClampedLevel(int level, boolean isSecondaryCategory) {
        // Adds the category's cap and clamps to its maximum: with a bonus of 1, level 45 in the
        // secondary category gives min(56, 51) = 51, while level 30 in the other gives min(40, 50)
        // = 40.
        return Math.min(level + getLevelCap(isSecondaryCategory), getMaxLevelFor(isSecondaryCategory));
    }

    public double clampLevel(double level) {
        // With a bonus of 1, level 50.5 gives min(51.5, 51) = 51.
        return Math.min(level + getLevelBonus(), getSecondaryMaxLevel());
    }

    public double getMaxLevel() {
        return getSecondaryMaxLevel();
    }

    public double getSecondPvpMaxLevel() {
        return secondPvpMaxLevel;
    }

    public double getStabBonus() {
        return pokeStatsServer.getStabM();
    }

    public double getLuckyDustMultiplier() {
        return pokeStatsServer.getLuckyDM();
    }

    public int getMaxCp() {
        return pokeStatsServer.getMaxCp();
    }
    
    public double getShadowCandyMultiplier() {
        return pokeStatsServer.getShadowPUCM();
    }

    public double getShadowDefenseDivisor() {
        return pokeStatsServer.getShadowMD();
    }

    public double getPvpDamageMultiplier() {
        return pokeStatsServer.getPvpM();
    }

    public double getSuperEffectiveMultiplier() {
        return pokeStatsServer.getTypeEM();
    }

    public double getMaxPurifiedLevel() {
        return pokeStatsServer.getPurifiedLvl();
    }

    public double getShadowDpsBonus() {
        return pokeStatsServer.getShadowMA();
    }

    public double getShadowDustMultiplier() {
        return pokeStatsServer.getShadowPUDM();
    }

    public int getMaxHp() {
        return pokeStatsServer.getMaxHp();
    }

    public double getPurifiedDustMultiplier() {
        return pokeStatsServer.getPurifiedPUDM();
    }

    public int getLevelBonus() {
        return pokeStatsServer.getBuddyLP();
    }

    public String getLocalizedName() {
        return localizedName;
    }

    public boolean isOldId(int id) {
        // An ID found in both maps is treated as current, not old.
        return containsOldId(id) && !containsMonster(id);
    }

    public boolean containsOldId(int id) {
        return oldIdEntries.containsKey(id);
    }

    public boolean containsMonster(int id) {
        return monstersById.containsKey(id);
    }

    public MonsterStats getMonster(int id, int tempEvoId) {
        // Throws IllegalStateException for an unknown ID or a missing temp evo rather than
        // returning null; the callers inside this class pass 0 for tempEvoId.
        final MonsterStats evolution = monstersById.get(id);
        if (evolution == null) {
            throw new IllegalStateException("Invalid ID: " + id);
        }
        final MonsterStats tempEvo = evolution.findTempEvo(tempEvoId);
        if (tempEvo == null) {
            throw new IllegalStateException("Found no tempEvo of type " + tempEvoId + " for ID " + id);
        }
        return tempEvo;
    }

    public MonsterShadow getMonsterForm(int id, int tempEvoId, int shadowForm) {
        return getMonster(id, tempEvoId).findFormOrDefault(shadowForm);
    }

    public MonsterShadow getMonsterShadow(int id, int tempEvoId) {
        // Old IDs resolve through their mapping, including the stored shadow form; others use the
        // normal shadow flag.
        if (isOldId(id)) {
            return getMonsterByOldId(id, tempEvoId);
        } else {
            return getMonsterForm(id, tempEvoId, ShadowFormFlag.Companion.getNormalFlag());
        }
    }

    public MonsterShadow findShadowMonster(String name, List<MonsterShadow> fullList) {
        // Searches only the list given, case-insensitively, and returns the first match; the error
        // label returns null before the scan, and a null name throws.
        if (name.equals(MonsterStats.Companion.getErrorLabel())) {
            return null;
        }
        for (MonsterShadow species : fullList) {
            if (StringsKt.equals(species.getName(), name, true)) {
                return species;
            }
        }
        return null;
    }

    public MonsterStats findEvolution(int id, int tempEvoId) {
        // A failed direct lookup falls back to the old-ID mapping when the ID is one, otherwise it
        // logs and returns null. An exception thrown on the old-ID path is not caught here.
        try {
            return getMonster(id, tempEvoId);
        } catch (Exception ex) {
            if (isOldId(id)) {
                return getMonsterByOldId(id, tempEvoId).getMonster();
            } else {
                AppLog.INSTANCE.logError(logTag, "Invalid ID / tempEvoType combination " + id + "_" + tempEvoId);
                return null;
            }
        }
    }

    public MonsterShadow findForm(int id, int tempEvoId, int shadowForm) {
        MonsterStats monster = findEvolution(id, tempEvoId);
        // Null when findEvolution finds nothing.
        return monster != null ? monster.findFormByFlag(shadowForm) : null;
    }

    public MonsterStats getLazyMonster() {
        return lazyMonster.getValue();
    }

    public MonsterStats getMonsterOrOldForm(int id, int tempEvoId) {
        // Unlike findEvolution, this lets getMonster's exception through for an unknown ID.
        if (isOldId(id)) {
            return getMonsterByOldId(id, tempEvoId).getMonster();
        } else {
            return getMonster(id, tempEvoId);
        }
    }

    private MonsterShadow getMonsterByOldId(int id, int tempEvoId) {
        OldIdMapping entry = oldIdEntries.get(id);
        if (entry == null) {
            throw new IllegalStateException("This does not seem to be an old ID " + id);
        }
        // checkedFlag checks the stored shadow form before it is used to pick the form of the
        // mapped monster.
        int shadowForm = ShadowFormFlag.Companion.checkedFlag(entry.getShadowForm());
        return getMonsterForm(entry.getMonsterId(), tempEvoId, shadowForm);
    }

    public MonsterStats getMaxCpMonEvolution() {
        // Uses the server's max-CP monster ID with tempEvoId 0.
        return getMonster(pokeStatsServer.getMaxCpMon(), 0);
    }

    public MonsterShadow getDefaultMonster() {
        return getMonsterForm(pokeStatsServer.getMaxPveDr(), 0, ShadowFormFlag.Companion.getNormalFlag());
    }

    /**
     * One move per ID in the attack range, in range order. Throws if the range reaches past
     * moveList.
     */
    public List<Move> getAttackRangeMoves() {
        IntRange range = MonsterRules.INSTANCE.getAttackRange();
        // Sizes the list to the range length, or to 10 if the length is unknown.
        List<Move> moves = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));
        IntIterator iterator = range.iterator();
        while (iterator.hasNext()) {
            moves.add(getMove(iterator.nextInt()));
        }
        return moves;
    }

    public Move getHiddenMove() {
        return getMove(176);
    }

    public int getMaxDefenderTier() {
        return 10;
    }

    public DefenderTier getDefenderTier() {
        return defenderTier(3);
    }

    public DefenderTier defenderTier(int defenderTierId) {
        // Throws when the tier is unknown; findTier returns null instead.
        DefenderTier defenderTier = findTier(defenderTierId);
        if (defenderTier == null) {
            throw new IllegalStateException("invalid defenderTierId: " + defenderTierId);
        }
        return defenderTier;
    }

    public DefenderTier findTier(int defenderTierId) {
        return pokeStatsServer.getTierConfig().findTier(defenderTierId);
    }

    public boolean removeListener(GameStatsListener listener) {
        return listeners.remove(listener);
    }

    public double getTypeEffectiveness(Type attackerType, Type defenderType) {
        // The matrix rebuilt by updatePokeStats; both indexes come from Type.getIndex.
        return typeEffectivenessMatrix[attackerType.getIndex()][defenderType.getIndex()];
    }

    /**
     * The lowest level PvpTeamBuilder's level search starts from for this monster: 1 for a released
     * one, 999 (no result) for one the game does not have yet.
     */
    public double rateOf(MonsterShadow monster) {
        return monster.getMonster().isReleased() ? 1d : 999d;
    }

    public double getDamageMultiplier(MonsterShadow monster) {
        return DistanceCalculator.INSTANCE.calculate(monster);
    }

    public QuariTixInfo getQuariTixInfo() {
        return quariTixInfo;
    }

    public MonsterFamily getFamily(int monsterId) {
        // Null for an ID with no family entry.
        return monsterLevelsById.get(monsterId);
    }

    /**
     * The registry set here is the one getActiveRaidBosses returns from then on.
     */
    public void setActiveRaidBosses(BossRegistry activeRaidBosses) {
        // Only currentRaidBosses changes, and revision is not increased here, unlike the other
        // update methods.
        currentRaidBosses = activeRaidBosses;
        for (GameStatsListener listener : listeners) {
            listener.onActiveRaidBossesChanged(this);
        }
    }

    public List<MonsterStats> getEntryList() {
        return monsterEntries;
    }

    public List<MonsterStats> getMonsters() {
        // Copies the map values into a new list on each call, in the map's iteration order.
        return CollectionsKt.toList(monstersById.values());
    }

    private List<MonsterShadow> getSortedMonsters() {
        // Expands every monster in monstersById into its shadow variants through the converter.
        return MonsterShadow.MonsterShadowConverter.INSTANCE.getAllShadowMoves(CollectionsKt.toList(monstersById.values()));
    }

    public GameLanguage getGameLanguage() {
        return gameLanguage;
    }

    private List<MonsterShadow> getMonsterEntries() {
        // Same expansion as getSortedMonsters but over monsterEntries, which include temp evos.
        return MonsterShadow.MonsterShadowConverter.INSTANCE.getAllShadowMoves(monsterEntries);
    }

    public List<MonsterShadow> getQuickList() {
        return getMonsterEntries();
    }

    public List<MonsterShadow> getSortedMonsterList() {
        return getSortedMonsters();
    }

    public List getPokemonLeagues() {
        return pokemonLeagues;
    }

    public List<MonsterFamily> getFamilies() {
        return CollectionsKt.toList(monsterLevelsById.values());
    }

    public List<Move> getMoveList() {
        return moveList;
    }

    public PokeStatsServer getPokeStatsServer() {
        return pokeStatsServer;
    }

    public MonsterList getCalcData() {
        return calcData;
    }

    public WhitelistGenerator getHelperData() {
        return helperData;
    }

    public SimilarityLookup getSimilarityLookup() {
        return lookupTables;
    }

    public List getArcConfigs() {
        return possibleArcTrainerLevelConfigs;
    }

    /**
     * Replaces all loading-result fields first, because createCalcData reads them through the
     * getters and createHelperData needs the new calcData. The cached lazy monster and the stored
     * pvp ranks are not reset here.
     */
    public void applyMonsterData(MonsterDataFactory.MonsterData loadingResult, ResourceProvider resources) {
        lastLoadTime = loadingResult.getVersion();
        monsterLevelsById = loadingResult.getBaseMonstersNoTempEvos();
        pokemonLeagues = loadingResult.getBaseMonstersPlusTempEvos();
        monstersById = loadingResult.getMonstersNoTempEvos();
        monsterEntries = loadingResult.getMonstersPlusTempEvos();
        moveList = loadingResult.getMoves();
        oldIdEntries = loadingResult.getOldIdMapping();
        gameLanguage = loadingResult.getLanguage();

        calcData = createCalcData(resources);
        helperData = createHelperData(resources, calcData);
        if (gameLanguage.isKoreanFormat()) {
            lookupTables = createLookupTables(calcData, helperData, moveList);
        } else {
            lookupTables = null;
        }

        // Increased before the callbacks so listeners see the new revision.
        revision++;
        for (GameStatsListener listener : listeners) {
            listener.onLoadingResultApplied(this);
        }
    }

    public void setQuariTixInfo(QuariTixInfo quariTixInfo) {
        this.quariTixInfo = quariTixInfo;
    }

    /**
     * Replaces the server stats and rebuilds everything derived from them: arc configs for
     * gameVersion, pvp config, type matrix, pvp cup config and the showcase cups.
     */
    public void updatePokeStats(PokeStatsServer pokeStatsServer) {
        if (AppLog.INSTANCE.shouldLog()) {
            AppLog.INSTANCE.logVerbose(logTag, "updatePokeStats");
        }
        this.pokeStatsServer = pokeStatsServer;
        this.arcServerConfig = pokeStatsServer.selectArcServerConfig(gameVersion);
        this.pvpServerConfig = pokeStatsServer.getPvpServerConfig();
        this.possibleArcTrainerLevelConfigs = pokeStatsServer.selectArcTrainerLevelConfigs(gameVersion);

        typeEffectivenessMatrix = Type.Companion.createMatrix(pokeStatsServer.getTypeEM(), pokeStatsServer.getTypeNEM(), pokeStatsServer.getTypeIM());
        setPvpCupConfig(PreferenceConverter.INSTANCE.getPvpLeagueMode(gameStatsPreferences.getTempLeagueCup(), getPvpServerConfig().getPvpCupServerConfig()));

        // Refreshes the showcase cups so that the cups of the previous server stats are not kept.
        cachedLists.refresh();

        revision++;
        for (GameStatsListener listener : listeners) {
            listener.onPokeStatsUpdated(this);
        }
    }

    /** Changes whenever the loading result, the server stats or the preferences change. */
    public long getRevision() {
        return revision;
    }

    /** Brings the timed showcase cup list up to date before it is used. */
    public void ensureLoaded() {
        cachedLists.get();
    }

    public IgnoreCatchColorConfig getIgnoreCatchColorConfig() {
        return ignoreCatchColorConfig;
    }

    public ArcServerConfig getArcServerConfig() {
        return arcServerConfig;
    }

    public PvpServerConfig getPvpServerConfig() {
        return pvpServerConfig;
    }

    /**
     * The constructor passes false for resetCaches; true also clears every entry's stored pvp
     * ranks.
     */
    public void applyPreferences(FixedGameStatsPreferences fixedGameStatsPreferences, boolean resetCaches) {
        if (AppLog.INSTANCE.shouldLog()) {
            AppLog.INSTANCE.logVerbose(logTag, "updatePreferences, combined pvpLeagueConfig: " + fixedGameStatsPreferences + "}");
        }
        this.gameStatsPreferences = fixedGameStatsPreferences;

        // Needs pvpServerConfig, so updatePokeStats must have run once before this.
        setPvpCupConfig(PreferenceConverter.INSTANCE.getPvpLeagueMode(gameStatsPreferences.getTempLeagueCup(), getPvpServerConfig().getPvpCupServerConfig()));
        if (AppLog.INSTANCE.shouldLog()) {
            AppLog.INSTANCE.logVerbose(logTag, "updatePreferences, combined pvpLeagueConfig: " + getPvpCupConfig());
        }
        // Runs after the new preferences are stored and passes this instance, so the default can
        // be taken from the current server stats.
        secondPvpMaxLevel = gameStatsPreferences.getPvpMaxLevelOrDefault(this);
        if (AppLog.INSTANCE.shouldLog()) {
            AppLog.INSTANCE.logVerbose(logTag, "updatePreferences, secondPvpMaxLevel: " + secondPvpMaxLevel);
        }

        if (resetCaches) {
            resetPvpCaches();
        }

        revision++;
        for (GameStatsListener listener : listeners) {
            listener.onPreferencesUpdated(this);
        }
    }

    private SimilarityLookup createLookupTables(MonsterList calcData, WhitelistGenerator helperData, List<Move> moveList) {
        // Times the table build for the timing log.
        final long startTime = AppLog.INSTANCE.currentTime();
        SimilarityLookup lookupTables = new SimilarityLookup(calcData, helperData, moveList);
        AppLog.INSTANCE.logTiming(logTag, "Generating lookup lists and matrices", startTime);

        return lookupTables;
    }

    private WhitelistGenerator createHelperData(ResourceProvider globalResources, MonsterList calcData) {
        // Needs calcData already built, since its monsters, items and strings are passed on.
        return new WhitelistGenerator(globalResources, calcData.getBaseMonsters(), moveList, calcData.getMonsterItems(), calcData.getStringResources(),
                getGameLanguage());
    }

    private MonsterList createCalcData(ResourceProvider globalResources) {
        // Reads the current loading-result fields through the getters, so they must be set before
        // this runs.
        return new MonsterList(globalResources, getFamilies(), getPokemonLeagues(), getEntryList(), getQuickList(), getMoveList());
    }

    /**
     * Assigns every data field before the update calls below, because those calls read them.
     */
    private GameStats(long lastLoadTime, int gameVersion, Map<Integer, MonsterFamily> monsterLevelsById, List pokemonLeagues,
                      Map<Integer, MonsterStats> monstersById, List<MonsterStats> monsterEntries, Map<Integer, OldIdMapping> oldIdEntries,
                      List<Move> moveList, PokeStatsServer pokeStatsServer, BossRegistry activeRaidBosses,
                      FixedGameStatsPreferences gameStatsPreferences, GameLanguage gameLanguage, ResourceProvider globalResources) {
        this.gameVersion = gameVersion;
        this.monsterLevelsById = monsterLevelsById;
        this.pokemonLeagues = pokemonLeagues;
        this.monstersById = monstersById;
        this.monsterEntries = monsterEntries;
        this.oldIdEntries = oldIdEntries;
        this.moveList = moveList;
        this.lastLoadTime = lastLoadTime;
        this.pokeStatsServer = pokeStatsServer;
        this.activeRaidBosses = activeRaidBosses;
        this.currentRaidBosses = activeRaidBosses;
        this.gameStatsPreferences = gameStatsPreferences;
        this.gameLanguage = gameLanguage;

        // Reads the server stats at each call, so a recomputation after updatePokeStats sees the
        // new cups.
        final class ShowcaseCupsProvider extends Lambda<List<ShowcaseCup>> implements Function0<List<ShowcaseCup>> {
            ShowcaseCupsProvider() {
                super(0);
            }

            @Override
            public List<ShowcaseCup> invoke() {
                List<TimedShowcaseCup> validCups = new ArrayList<>();
                for (TimedShowcaseCup cup : getPokeStatsServer().getShowcaseCups()) {
                    // Cups whose range has only a lower bound are dropped.
                    if (!CupRangeKt.isLowerRangeOnly(cup)) {
                        validCups.add(cup);
                    }
                }
                List<ShowcaseCup> cups = new ArrayList<>(validCups.size());
                for (TimedShowcaseCup cup : validCups) {
                    cups.add(cup.getCup());
                }
                // The describer is passed as a function, so the cup names are built only if the
                // logger calls it.
                AppLog.INSTANCE.logVerboseLazy(logTag, new ShowcaseCupsDescriber(cups, globalResources));
                return cups;
            }
        }
        cachedLists = new TimedLazy(Companion.getCacheDuration(), new ShowcaseCupsProvider());

        // Listeners are still empty here, so the callbacks from these three calls reach no one.
        // This must come before applyPreferences, which reads pvpServerConfig.
        updatePokeStats(this.pokeStatsServer);
        setActiveRaidBosses(this.activeRaidBosses);

        applyPreferences(this.gameStatsPreferences, false);

        // Built only after the preferences are applied, and before helperData, which needs it.
        this.calcData = createCalcData(globalResources);
        this.helperData = createHelperData(globalResources, this.calcData);

        if (this.gameLanguage.isKoreanFormat()) {
            this.lookupTables = createLookupTables(calcData, this.helperData, this.moveList);
        } else {
            this.lookupTables = null;
        }

        // Set last, after all data has been built.
        this.localizedName = globalResources.getString(R.string.localized_name);
    }

    public static final class Companion {
        private Companion() {
        }

        /** Lifetime of the cached showcase cups in milliseconds. */
        private long getCacheDuration() {
            // 10 seconds in debug builds, 30 minutes otherwise.
            return BuildConfig.INSTANCE.isDebug() ? 10000L : ClockProvider.INSTANCE.minutesInMillis(30);
        }

        /** Returns logTag. */
        public String getLogTag() {
            return GameStats.logTag;
        }
    }
}
