/*
 * Turns one scanned HistoryItem, the trainer's settings and a history list into a ScanOutputData
 * of values for the scan display, and splits styled text for that display. calculateScanOutputData
 * first stores the item, profile and history in fields, then loads the available evolutions,
 * critical IV combinations and a min/max CP map from the CombinationCache. It then runs a fixed
 * list of private apply steps on one shared result object. Nearly every step is switched on by a
 * DisplayPrefs flag, and each step fills only its own fields, so an unused step leaves them null.
 * The private steps read the fields set at the start of calculateScanOutputData, so they only work
 * after it has set them. SpannedPair.Splitter breaks a StyledText at its first line break into a
 * first line and a remainder.
 */
package app.scan.ui;

import app.config.PreferenceConverter;
import app.gamedata.CombLevelStats;
import app.trainer.TrainerSettings;
import app.ui.StyledText;
import app.util.AppLog;
import app.util.DoubleInterval;
import app.util.IntInterval;
import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.calc.CpCalculator;
import com.evnorix.calcy.calc.DpsCalculator;
import com.evnorix.calcy.calc.IvCpAnalyzer;
import com.evnorix.calcy.calc.League;
import com.evnorix.calcy.calc.CandidateFinder;
import com.evnorix.calcy.calc.PvpStatList;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.features.pvpMonsterConfig.PvpMonsterConfigImpl;
import com.evnorix.calcy.features.pvpMonsterConfig.PvpRankingRules;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterRules;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.Move;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;


public final class ScanOutputCalculator {
    public static final Companion Companion = new Companion(null);
    /**
     * Log tag for every message from this class, set once in the static block below.
     */
    private static final String TAG;
    /**
     * This field and the five after it hold the state of the calculation in progress.
     * calculateScanOutputData overwrites all six on each call, and the apply steps and helpers
     * read them from there instead of taking them as parameters. All six are null until the first
     * call.
     */
    private HistoryItem item;
    private TrainerSettings playerProfile;
    private List history;
    private List<MonsterStats> evos;
    private List<CombLevelStats> criticalCombinations;
    private Map minMaxCpCombsMap;
    /**
     * The four collaborators come from the constructor, are never replaced, and are shared by
     * every calculation this instance runs.
     */
    private final DisplayPrefs prefs;
    private final GameStats gameStats;
    private final CombinationCache combinationStorage;
    private final CandidateFinder pvpRankCalculator;

    static {
        // The Kotlin simple name can be null for classes without a name, so checkNotNull fails the
        // class load right away instead of leaving a null tag.
        String simpleName = Reflection.getOrCreateKotlinClass(ScanOutputCalculator.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
    }

    public ScanOutputCalculator(DisplayPrefs prefs, GameStats gameStats, CombinationCache combinationStorage, CandidateFinder pvpRankCalculator) {
        Intrinsics.checkNotNullParameter(prefs, "prefs");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(combinationStorage, "combinationStorage");
        Intrinsics.checkNotNullParameter(pvpRankCalculator, "pvpRankCalculator");
        this.prefs = prefs;
        this.gameStats = gameStats;
        this.combinationStorage = combinationStorage;
        this.pvpRankCalculator = pvpRankCalculator;
    }

    /**
     * One row of the evolution list that applyEvolutionStats builds. It pairs the scanned species
     * with one evolution or form, the total number of evolutions (the same for every row of one
     * scan), and the CP interval for that evolution at the evolution-CP target level.
     */
    public static final class EvolutionEntry {
        private final MonsterStats itemMonster;
        private final MonsterStats evo;
        private final int evoCount;
        private final IntInterval evoCpAtTargetLevel;

        public EvolutionEntry(MonsterStats itemMonster, MonsterStats evo, int evoCount, IntInterval evoCpAtTargetLevel) {
            Intrinsics.checkNotNullParameter(itemMonster, "itemMonster");
            Intrinsics.checkNotNullParameter(evo, "evo");
            Intrinsics.checkNotNullParameter(evoCpAtTargetLevel, "evoCpAtTargetLevel");
            this.itemMonster = itemMonster;
            this.evo = evo;
            this.evoCount = evoCount;
            this.evoCpAtTargetLevel = evoCpAtTargetLevel;
        }

        public final MonsterStats getEvo() {
            return this.evo;
        }

        public final IntInterval getEvoCpAtTargetLevel() {
            return this.evoCpAtTargetLevel;
        }

        public final MonsterStats getItemMonster() {
            return this.itemMonster;
        }

        public final int getEvoCount() {
            return this.evoCount;
        }
    }

    /**
     * Fills the three critical IV intervals only when levels are shown, and only if moves are
     * hidden or the item has perfect IVs. Otherwise all three stay null in the result.
     */
    private void applyCriticalIvs(ScanOutputData scanData) {
        if (this.prefs.getShowLevel() && (!this.prefs.getShowMoves() || this.item.isPerfectIvs())) {
            // Each interval starts from the bounds 15 and 0 and is then passed the matching stat
            // of every critical combination through include.
            IntInterval attackIvs = new IntInterval(15, 0);
            IntInterval defenseIvs = new IntInterval(15, 0);
            IntInterval staminaIvs = new IntInterval(15, 0);
            // With no critical combinations, each interval's min is set to -1. The display can
            // then tell "no combinations" apart from an interval built from real values.
            if (this.criticalCombinations.isEmpty()) {
                attackIvs.setMin(-1);
                defenseIvs.setMin(-1);
                staminaIvs.setMin(-1);
            } else {
                List<CombLevelStats> combinations = this.criticalCombinations;
                int index = 0;
                int size = combinations.size();
                // For example, two combinations with attacks 10 and 13 call attackIvs.include(10)
                // and then include(13). Defense and hp are handled the same way, one combination
                // at a time.
                while (index < size) {
                    CombLevelStats combinationStats = combinations.get(index);
                    index++;
                    attackIvs.include(combinationStats.getAttack());
                    defenseIvs.include(combinationStats.getDefense());
                    staminaIvs.include(combinationStats.getHp());
                }
            }
            scanData.setCriticalAttackIvs(attackIvs);
            scanData.setCriticalDefenseIvs(defenseIvs);
            scanData.setCriticalStaminaIvs(staminaIvs);
        }
    }

    /**
     * Computes PvP stat products for every league that is currently open. Skipped entirely when
     * the league preference is off.
     */
    private void applyAllStatProducts(ScanOutputData scanData) {
        if (!this.prefs.getPvpStatsPrefs().getShowLeague()) {
            return;
        }
        long beginTime = AppLog.INSTANCE.currentTime();
        // The early return above has already tested the same getter, so showLittle is true from
        // here on and sortByPc reduces to the show-CP preference.
        boolean showLittle = this.prefs.getPvpStatsPrefs().getShowLeague();
        boolean sortByPc = this.prefs.getPvpStatsPrefs().getShowCp() && showLittle;
        // Leagues are kept in getSortedLeagues order, and only those that PreferenceConverter
        // reports as open are passed on. If none are open, an empty list goes to
        // getPvpStatsForCups.
        Iterable<League> allLeagues = this.gameStats.getPvpCupConfig().getSortedLeagues();
        ArrayList<League> leagues = new ArrayList<>();
        for (League league : allLeagues) {
            if (PreferenceConverter.INSTANCE.isLeagueOpen(league.getLeague(), this.gameStats)) {
                leagues.add(league);
            }
        }
        scanData.setPvpStatProducts(this.item.getPvpStatsForCups(leagues, showLittle, sortByPc, this.pvpRankCalculator, this.combinationStorage, this.gameStats));
        // Logs the time spent since beginTime, which covers the league filtering and the stat
        // product call.
        AppLog.INSTANCE.logTiming(TAG, "calculating all pvp stat products", beginTime);
    }

    /**
     * Needs both a fast move and the first charge move, and returns with nothing set if either is
     * missing. The DPS part and the move-rating part below are gated by separate preferences and
     * run independently.
     */
    private void applyAttackMoveStats(ScanOutputData scanData) {
        Move fastMove = this.item.getFastMove();
        Move chargeMove = this.item.getChargeMove1();
        if (fastMove == null || chargeMove == null) {
            return;
        }
        // getCombinedPrefValue turns the DPS target-level preference into a value for this item. A
        // result of zero or less is treated as unusable, and the DPS fields stay null.
        double calcDps = PreferenceConverter.INSTANCE.getCombinedPrefValue(this.prefs.getPrefDpsTargetLevel(), playerLevel(), this.item, this.combinationStorage, this.gameStats);
        if (this.prefs.getShowLeagueRank() && calcDps > 0.0d) {
            scanData.setAttackMoveDps(calcDps);
            scanData.setAttackMoveResult(IvCpAnalyzer.instance.calcDps(this.item, calcDps, false, this.gameStats));
            AppLog appLog = AppLog.INSTANCE;
            // The string for the log message is built only when logging is on, so the result's
            // toString is not called otherwise.
            if (appLog.shouldLog()) {
                appLog.logVerbose(TAG, "A-Move: " + scanData.getAttackMoveResult());
            }
        }
        if (this.prefs.getShowEvoInfo()) {
            DpsCalculator dpsCalculator = DpsCalculator.instance;
            // The fast-move rating is stored as chargeDps and the charge-move rating as
            // lastMoveDps. Both ratings use the item's monster with its flag applied.
            scanData.setChargeDps(dpsCalculator.fastMoveRating(this.item.getMonsterWithFlag(), fastMove, this.gameStats));
            scanData.setLastMoveDps(dpsCalculator.specialMoveRating(this.item.getMonsterWithFlag(), chargeMove, this.gameStats));
        }
    }

    /**
     * Finds the best DPS among the item's forms at the evo-DPS target level. It runs when the
     * evo-DPS preference is on and either the duel-rating preference is on or the item has at
     * least one evolution.
     */
    private void applyEvoDps(ScanOutputData scanData) {
        if (!this.prefs.getShowEvoDps()) {
            return;
        }
        if (this.prefs.getShowDuelRating() || !this.evos.isEmpty()) {
            double dps = PreferenceConverter.INSTANCE.getCombinedPrefValue(this.prefs.getPrefEvoDpsTargetLevel(), playerLevel(), this.item, this.combinationStorage, this.gameStats);
            if (dps > 0.0d) {
                scanData.setEvoDpsValue(dps);
                // bestItemDps returns both the monster that scored best and its DPS, stored as
                // evoStats and secondaryDps. A non-positive level value skips this, leaving both
                // null.
                DpsCalculator.ItemDpsResult monsterDps = DpsCalculator.instance.bestItemDps(this.item, dps, false, this.gameStats);
                scanData.setEvoStats(monsterDps.getMonster());
                scanData.setSecondaryDps(monsterDps.getDps());
                AppLog.INSTANCE.logVerbose(TAG, "Evo-Dps Result: " + monsterDps);
            }
        }
    }

    /**
     * Builds one EvolutionEntry per available evolution. It runs only when the weakness preference
     * is on and evolutions exist.
     */
    private void applyEvolutionStats(ScanOutputData scanData) {
        if (!this.prefs.getShowWeakness() || this.evos.isEmpty()) {
            return;
        }
        double evoCpTargetLevel = PreferenceConverter.INSTANCE.getLevelValue(this.prefs.getPrefEvoCpTargetLevel(), playerLevel(), this.item, this.gameStats);
        // The target level is stored before the stats-level check, so the display gets it even
        // when no per-evolution CP can be computed.
        scanData.setEvolutionDps(evoCpTargetLevel);
        // A negative stats level means the item's level is not known, so no CP ranges are computed
        // and evolutions stays null.
        if (this.item.getStatsLevel() < 0.0d) {
            return;
        }
        ArrayList<EvolutionEntry> evoList = new ArrayList<>();
        for (MonsterStats evo : this.evos) {
            // The IV range comes from the cached min/max map for this evolution. Its min and max
            // combinations give the low and high CP at the target level, e.g. CPs 1200 and 1350
            // give the interval 1200 to 1350.
            CpCalculator.IvRange range = getCombinationStats(evo);
            // Starts from IntInterval(0), and both bounds are then overwritten with the computed
            // CPs.
            IntInterval cpRange = new IntInterval(0);
            CpCalculator calculator = CpCalculator.INSTANCE;
            cpRange.setMin(calculator.calculateCpForCombination(evo, range.getMin(), evoCpTargetLevel));
            cpRange.setMax(calculator.calculateCpForCombination(evo, range.getMax(), evoCpTargetLevel));
            evoList.add(new EvolutionEntry(this.item.getSpeciesCopy(), evo, this.evos.size(), cpRange));
        }
        scanData.setEvolutions(evoList);
    }

    /**
     * Sets hasPvpConfig to true if the scanned species or any of its evolutions has a PvP CP-limit
     * entry with at least one league. The result is always written, false by default.
     */
    private void applyHasPvpConfig(ScanOutputData scanData) {
        PvpRankingRules ranking = this.gameStats.getPvpMonsterConfig();
        // The list holds the species copy first, then the evolutions, so it is never empty and the
        // loop always runs at least once.
        Iterable<MonsterStats> monsters = CollectionsKt.plus(CollectionsKt.listOf(this.item.getSpeciesCopy()), this.evos);
        boolean hasConfig = false;
        if (!(monsters instanceof Collection) || !((Collection) monsters).isEmpty()) {
            for (MonsterStats monster : monsters) {
                PvpMonsterConfigImpl.MonsterLeagueEntry cpLimit = ranking.getCpLimit(monster);
                if (cpLimit != null) {
                    List leagues = cpLimit.getLeagues();
                    // An entry with a null or empty league list does not count. The loop stops at
                    // the first monster that does.
                    if (leagues != null && !leagues.isEmpty()) {
                        hasConfig = true;
                        break;
                    }
                }
            }
        }
        scanData.setHasPvpConfig(hasConfig);
    }

    /**
     * Finds the best IV/CP match for the item against the history. It runs only when the PvP-IV
     * preference is on.
     */
    private void applyHistoryStats(ScanOutputData scanData) {
        if (this.prefs.getShowPvpIvs()) {
            // The analyzer gets a new ArrayList copied from the history, not the caller's list.
            scanData.setMoveStats(IvCpAnalyzer.instance.findBestForItem(this.item, new ArrayList<>(this.history)));
        }
    }

    /**
     * Not gated by any preference, so after calculateScanOutputData scanFlag is always non-null
     * and tells whether the cache holds combinations for the item.
     */
    private void applyItemFlag(ScanOutputData scanData) {
        scanData.setScanFlag(this.item.hasCombinations(this.combinationStorage));
    }

    /**
     * Computes the cost to level the item up to a target level. It runs only when the evo-CP
     * preference is on, and does nothing for an item already at or above the game's max level.
     */
    private void applyLevelUpCost(ScanOutputData scanData) {
        if (this.prefs.getShowEvoCp()) {
            if (this.item.getFirstLevel() >= this.gameStats.getMaxLevel()) {
                return;
            }
            PreferenceConverter prefsConverter = PreferenceConverter.INSTANCE;
            // The base target level is derived from the preference, the trainer level and the
            // species' IV range from the cached min/max map.
            double baseLevel = prefsConverter.getPvpLevelValue(this.prefs.getPrefLevelUpCostTargetLevel(), playerLevel(), this.item, getCombinationStats(this.item.getSpeciesCopy()), this.gameStats);
            double targetLevel = baseLevel;
            // Buddies get the game's level bonus added. For example, with base 40.0 and a bonus of
            // 1.0 the target becomes 41.0.
            if (this.item.getBuddy()) {
                targetLevel += this.gameStats.getLevelBonus();
            }
            // The target level is stored even when the cost itself is skipped below.
            scanData.setLevelUpCostBase(targetLevel);
            // No cost is computed when the item is already at or above the target, or when it is
            // in shadow form. levelUpCost then stays null.
            if (this.item.getFirstLevel() >= targetLevel || this.item.isShadowForm()) {
                return;
            }
            CpCalculator.UpgradeCost levelUpCost = CpCalculator.INSTANCE.calculateLevelUpCost(this.item.getFirstLevel(), targetLevel, this.item.isLucky(), this.item.getShadowFlagId(), this.item.getBuddy(), this.gameStats);
            scanData.setLevelUpCost(levelUpCost);
            AppLog log = AppLog.INSTANCE;
            if (log.shouldLog()) {
                log.logVerbose(TAG, "levelUpCost: level " + this.item.getFirstLevel() + '-' + targetLevel + " --> " + levelUpCost);
            }
        }
    }

    /**
     * Computes the max-CP range at the max-CP target level and related ratios. It runs only when
     * the types preference is on.
     */
    private void applyMaxCpTrainer(ScanOutputData scanData) {
        if (this.prefs.getShowTypes()) {
            double trainerDps = PreferenceConverter.INSTANCE.getLevelValue(this.prefs.getPrefMaxCpTargetLevel(), playerLevel(), this.item, this.gameStats);
            // Stored before the stats-level check. A negative stats level then stops everything
            // else, leaving the max-CP fields null.
            scanData.setTrainerDps(trainerDps);
            if (this.item.getStatsLevel() < 0.0d) {
                return;
            }
            CpCalculator calc = CpCalculator.INSTANCE;
            // buildMaxCpResult uses the critical combinations loaded for this scan and returns
            // both the CP range and the monster it was computed for. The later stat-product values
            // use that monster.
            CpCalculator.MaxCpResult trainerMaxResult = calc.buildMaxCpResult(this.item, trainerDps, this.criticalCombinations, true);
            IntInterval maxCpRange = trainerMaxResult.getMaxCpRange();
            MonsterStats monster = trainerMaxResult.getMonster();
            scanData.setCriticalStatsMax(maxCpRange);
            AppLog.INSTANCE.logVerbose(TAG, "maxCPTrainer: " + maxCpRange.getMin() + " - " + maxCpRange.getMax());
            // The reference is the CP of the game's max-CP evolution with 15/15/15 IVs at the same
            // level.
            double calculatedBaseCp = calc.calculateCpForMonster(this.gameStats.getMaxCpMonEvolution(), 15, 15, 15, trainerDps);
            // The reference CP is a double, so this is floating division. For example, a max of
            // 2500 against a reference of 5000 gives 0.5, and a reference of 0 gives Infinity
            // rather than an exception.
            scanData.setTrainerRatio(maxCpRange.getMax() / calculatedBaseCp);
            if (this.prefs.getShowDefense()) {
                // The min and max stat products are that monster's CP with all IVs 0 and all IVs
                // 15 at the target level. They are filled only when the defense preference is also
                // on.
                scanData.setMinStatProduct(calc.calculateCpForMonster(monster, 0, 0, 0, trainerDps));
                scanData.setMaxStatProduct(calc.calculateCpForMonster(monster, 15, 15, 15, trainerDps));
            }
        }
    }

    private void applyPrimaryDps(ScanOutputData scanData) {
        if (this.prefs.getShowStaminaCp()) {
            // The value comes from getTrainerPrefValue with the base-stats target-level preference
            // and the species' IV range. Nothing else is derived from it here.
            double dps = PreferenceConverter.INSTANCE.getTrainerPrefValue(this.prefs.getPrefBaseStatsTargetLevel(), playerLevel(), this.item, getCombinationStats(this.item.getSpeciesCopy()), this.gameStats);
            scanData.setPrimaryDps(dps);
        }
    }

    /**
     * Computes the PvP move DPS result. It needs both a fast and a charge move, and stores values
     * only when the PvP-chance preference is on and the level value is positive.
     */
    private void applyPvpMove(ScanOutputData scanData) {
        if (!this.item.hasFastAndCharge()) {
            return;
        }
        double calcDps = PreferenceConverter.INSTANCE.getCombinedPrefValue(this.prefs.getPrefPvpDpsTargetLevel(), playerLevel(), this.item, this.combinationStorage, this.gameStats);
        if (this.prefs.getShowPvpChance() && calcDps > 0.0d) {
            scanData.setSecondaryMoveDps(calcDps);
            // Same analyzer call as applyAttackMoveStats but with the flag set to true, and with
            // the PvP DPS target level instead of the DPS one.
            scanData.setPvpMoveResult(IvCpAnalyzer.instance.calcDps(this.item, calcDps, true, this.gameStats));
            AppLog appLog = AppLog.INSTANCE;
            if (appLog.shouldLog()) {
                appLog.logVerbose(TAG, "Pvp-Move:" + scanData.getPvpMoveResult());
            }
        }
    }

    /**
     * Computes the item's rank and its ratio to a reference rating at the duel-rating target
     * level. It runs only when the DPS preference is on, and stops after storing the level when
     * the stats level is negative.
     */
    private void applyStatProduct(ScanOutputData scanData) {
        if (this.prefs.getShowDps()) {
            double dpsValue = PreferenceConverter.INSTANCE.getLevelValue(this.prefs.getPrefDuelRatingTargetLevel(), playerLevel(), this.item, this.gameStats);
            scanData.setPrimaryStatProduct(dpsValue);
            if (this.item.getStatsLevel() < 0.0d) {
                return;
            }
            DpsCalculator calc = DpsCalculator.instance;
            int dps = calc.findMaxRank(this.item, dpsValue, true, false, this.gameStats);
            scanData.setStatProduct(dps);
            // The cast makes this floating division whatever referenceRating returns. For example,
            // rank 1800 over a reference of 2000 gives 0.9.
            scanData.setStatProductRatio((double) dps / calc.referenceRating(dpsValue, this.gameStats));
        }
    }

    private void applyStatRange(ScanOutputData scanData) {
        // The stat range is computed only when the species could be caught on the item's catch
        // date. Otherwise both range fields stay null.
        if (MonsterRules.INSTANCE.isCatchableOnDate(this.item.getSpeciesCopy(), this.item.getCatchDate())) {
            // output buffer, the first two slots receive the stat range
            double[] scOut = new double[8];
            List<CombLevelStats> combinations = this.item.getCombinationsFor(scOut, 1);
            // The buffer is read only when the call returns combinations. An empty list leaves
            // both range fields null instead of taking the buffer's initial zeros.
            if (!combinations.isEmpty()) {
                scanData.setStatRangeMin(scOut[0]);
                scanData.setStatRangeMax(scOut[1]);
            }
        }
    }

    /**
     * Runs only when the rank-values preference is on. The alternate info is set to null whenever
     * the item has no PvP rank, so it is always written in that case.
     */
    private void applyTrainerInfo(ScanOutputData scanData) {
        if (this.prefs.getShowRankValues()) {
            scanData.setPvpRankInfo(this.item.getCupsStats());
            DoubleInterval showcaseStats = null;
            if (this.item.hasPvpRank(this.gameStats)) {
                showcaseStats = this.item.getShowcaseCupStats(this.gameStats.getShowcaseCups());
            }
            scanData.setPvpRankInfoAlt(showcaseStats);
        }
    }

    /**
     * Reads the trainer level from the profile stored by calculateScanOutputData. playerProfile is
     * null before the first call.
     */
    private final int playerLevel() {
        return this.playerProfile.getTrainerLevel();
    }

    /**
     * Looks up the min/max IV combination range for a monster, using the map and critical
     * combinations loaded for the current scan. Callers pass either the species copy or one of its
     * evolutions.
     */
    private CpCalculator.IvRange getCombinationStats(MonsterStats monster) {
        CpCalculator.IvRange it;
        it = this.combinationStorage.getMinMaxForMonster(this.minMaxCpCombsMap, monster, (List) this.criticalCombinations);
        return it;
    }

    /**
     * Public entry point. It stores the inputs in fields, loads the cached combination data, then
     * runs the apply steps in a fixed order on one new result object, which it returns. Each step
     * writes only its own fields and reads none written by another step, so what matters is that
     * the fields are loaded before the steps run.
     */
    public final ScanOutputData calculateScanOutputData(HistoryItem item, TrainerSettings playerProfile, List history) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(playerProfile, "playerProfile");
        Intrinsics.checkNotNullParameter(history, "history");
        AppLog log = AppLog.INSTANCE;
        long beginTime = log.currentTime();
        if (log.shouldLog()) {
            log.logVerbose(TAG, "Calculate Scan Output Data for " + HistoryItem.toLogString$default(item, false, 1, null));
        }
        // An invalid item is only logged. The calculation still runs in full for it.
        if (log.shouldLog() && !item.isValid()) {
            log.logDebug(TAG, "Calculate Scan Output Data invalid item.");
        }
        this.item = item;
        this.playerProfile = playerProfile;
        this.history = history;
        // The evolutions must be loaded before the result is built, because their count goes into
        // the result's evoCount.
        this.evos = CpCalculator.INSTANCE.getAvailableForms(item, true);
        // -4 and 7 mark every optional argument after evoCount as defaulted
        ScanOutputData scanOutput = new ScanOutputData(item, this.evos.size(), null, null, null, null, null, null, null, null, null, false, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, -4, 7, null);
        // This list is only checked here, to log a message when the item has no combinations.
        List combs = this.combinationStorage.getInternCombinations(item);
        if (log.shouldLog() && combs.isEmpty()) {
            log.logDebug(TAG, "Calculate Scan Output Data no combinations for item: " + HistoryItem.toShortString$default(item, false, 1, null));
        }
        // Both values must be set before the apply calls, because applyCriticalIvs,
        // applyMaxCpTrainer and getCombinationStats read them.
        this.criticalCombinations = (List) this.combinationStorage.getCriticalCombinations(item);
        this.minMaxCpCombsMap = this.combinationStorage.getMinMaxCpCombs(item);
        applyCriticalIvs(scanOutput);
        applyStatRange(scanOutput);
        applyPrimaryDps(scanOutput);
        applyTrainerInfo(scanOutput);
        applyAllStatProducts(scanOutput);
        applyHasPvpConfig(scanOutput);
        applyMaxCpTrainer(scanOutput);
        applyEvolutionStats(scanOutput);
        applyHistoryStats(scanOutput);
        applyStatProduct(scanOutput);
        applyAttackMoveStats(scanOutput);
        applyPvpMove(scanOutput);
        applyEvoDps(scanOutput);
        applyLevelUpCost(scanOutput);
        applyItemFlag(scanOutput);
        log.logTiming(TAG, "calculateRawScanOutputData", beginTime);
        return scanOutput;
    }

    public final GameStats getGameStats() {
        return this.gameStats;
    }

    public final DisplayPrefs getPrefs() {
        return this.prefs;
    }

    /**
     * Mutable result of one scan calculation. Only item and evoCount are final. Every other field
     * except hasPvpConfig is nullable, and stays null when its step is switched off or stops
     * early, so readers must treat null as "nothing to show". hasPvpConfig defaults to false.
     */
    public static final class ScanOutputData {
        private final HistoryItem item;
        private final int evoCount;
        private Double statRangeMin;
        private Double statRangeMax;
        private IntInterval criticalAttackIvs;
        private IntInterval criticalDefenseIvs;
        private IntInterval criticalStaminaIvs;
        private Double primaryDps;
        private DoubleInterval pvpRankInfo;
        private DoubleInterval pvpRankInfoAlt;
        private PvpStatList pvpStatProducts;
        private boolean hasPvpConfig;
        private Double trainerDps;
        private IntInterval criticalStatsMax;
        private Integer minStatProduct;
        private Integer maxStatProduct;
        private Double trainerRatio;
        private Double evolutionDps;
        private List<EvolutionEntry> evolutions;
        private IvCpAnalyzer.IvCpResult moveStats;
        private Double primaryStatProduct;
        private Integer statProduct;
        private Double statProductRatio;
        private Double attackMoveDps;
        private IvCpAnalyzer.DpsResult attackMoveResult;
        private Double chargeDps;
        private Double lastMoveDps;
        private Double secondaryMoveDps;
        private IvCpAnalyzer.DpsResult pvpMoveResult;
        private Double evoDpsValue;
        private Double secondaryDps;
        private MonsterShadow evoStats;
        private Double levelUpCostBase;
        private CpCalculator.UpgradeCost levelUpCost;
        private Boolean scanFlag;

        /**
         * Only item is checked for null. Every other reference argument may be null.
         */
        public ScanOutputData(HistoryItem item, int evoCount, Double statRangeMin, Double statRangeMax, IntInterval criticalAttackIvs, IntInterval criticalDefenseIvs, IntInterval criticalStaminaIvs, Double primaryDps, DoubleInterval pvpRankInfo, DoubleInterval pvpRankInfoAlt, PvpStatList pvpStatProducts, boolean hasPvpConfig, Double trainerDps, IntInterval criticalStatsMax, Integer minStatProduct, Integer maxStatProduct, Double trainerRatio, Double evolutionDps, List<EvolutionEntry> evolutions, IvCpAnalyzer.IvCpResult moveStats, Double primaryStatProduct, Integer statProduct, Double statProductRatio, Double attackMoveDps, IvCpAnalyzer.DpsResult attackMoveResult, Double chargeDps, Double lastMoveDps, Double secondaryMoveDps, IvCpAnalyzer.DpsResult pvpMoveResult, Double evoDpsValue, Double secondaryDps, MonsterShadow evoStats, Double levelUpCostBase, CpCalculator.UpgradeCost levelUpCost, Boolean scanFlag) {
            Intrinsics.checkNotNullParameter(item, "item");
            this.item = item;
            this.evoCount = evoCount;
            this.statRangeMin = statRangeMin;
            this.statRangeMax = statRangeMax;
            this.criticalAttackIvs = criticalAttackIvs;
            this.criticalDefenseIvs = criticalDefenseIvs;
            this.criticalStaminaIvs = criticalStaminaIvs;
            this.primaryDps = primaryDps;
            this.pvpRankInfo = pvpRankInfo;
            this.pvpRankInfoAlt = pvpRankInfoAlt;
            this.pvpStatProducts = pvpStatProducts;
            this.hasPvpConfig = hasPvpConfig;
            this.trainerDps = trainerDps;
            this.criticalStatsMax = criticalStatsMax;
            this.minStatProduct = minStatProduct;
            this.maxStatProduct = maxStatProduct;
            this.trainerRatio = trainerRatio;
            this.evolutionDps = evolutionDps;
            this.evolutions = evolutions;
            this.moveStats = moveStats;
            this.primaryStatProduct = primaryStatProduct;
            this.statProduct = statProduct;
            this.statProductRatio = statProductRatio;
            this.attackMoveDps = attackMoveDps;
            this.attackMoveResult = attackMoveResult;
            this.chargeDps = chargeDps;
            this.lastMoveDps = lastMoveDps;
            this.secondaryMoveDps = secondaryMoveDps;
            this.pvpMoveResult = pvpMoveResult;
            this.evoDpsValue = evoDpsValue;
            this.secondaryDps = secondaryDps;
            this.evoStats = evoStats;
            this.levelUpCostBase = levelUpCostBase;
            this.levelUpCost = levelUpCost;
            this.scanFlag = scanFlag;
        }

        // bits of mask and mask2 select the arguments that fall back to their default value
        public ScanOutputData(HistoryItem item, int evoCount, Double statRangeMin, Double statRangeMax, IntInterval criticalAttackIvs, IntInterval criticalDefenseIvs, IntInterval criticalStaminaIvs, Double primaryDps, DoubleInterval pvpRankInfo, DoubleInterval pvpRankInfoAlt, PvpStatList pvpStatProducts, boolean hasPvpConfig, Double trainerDps, IntInterval criticalStatsMax, Integer minStatProduct, Integer maxStatProduct, Double trainerRatio, Double evolutionDps, List list, IvCpAnalyzer.IvCpResult moveStats, Double primaryStatProduct, Integer statProduct, Double statProductRatio, Double attackMoveDps, IvCpAnalyzer.DpsResult attackMoveResult, Double chargeDps, Double lastMoveDps, Double secondaryMoveDps, IvCpAnalyzer.DpsResult pvpMoveResult, Double evoDpsValue, Double secondaryDps, MonsterShadow evoStats, Double levelUpCostBase, CpCalculator.UpgradeCost levelUpCost, Boolean scanFlag, int mask, int mask2, DefaultConstructorMarker marker) {
            // For example, mask -4 is ...11111100 in two's complement, so only bits 1 and 2 (item
            // and evoCount) are clear and every argument from statRangeMin through evoStats is
            // defaulted. mask2 7 then defaults the last three. hasPvpConfig falls back to false,
            // all others to null.
            this(item, evoCount, (mask & 4) != 0 ? null : statRangeMin, (mask & 8) != 0 ? null : statRangeMax, (mask & 16) != 0 ? null : criticalAttackIvs, (mask & 32) != 0 ? null : criticalDefenseIvs, (mask & 64) != 0 ? null : criticalStaminaIvs, (mask & 128) != 0 ? null : primaryDps, (mask & 256) != 0 ? null : pvpRankInfo, (mask & 512) != 0 ? null : pvpRankInfoAlt, (mask & 1024) != 0 ? null : pvpStatProducts, (mask & 2048) != 0 ? false : hasPvpConfig, (mask & 4096) != 0 ? null : trainerDps, (mask & 8192) != 0 ? null : criticalStatsMax, (mask & 16384) != 0 ? null : minStatProduct, (mask & 32768) != 0 ? null : maxStatProduct, (mask & 65536) != 0 ? null : trainerRatio, (mask & 131072) != 0 ? null : evolutionDps, (mask & 262144) != 0 ? null : list, (mask & 524288) != 0 ? null : moveStats, (mask & 1048576) != 0 ? null : primaryStatProduct, (mask & 2097152) != 0 ? null : statProduct, (mask & 4194304) != 0 ? null : statProductRatio, (mask & 8388608) != 0 ? null : attackMoveDps, (mask & 16777216) != 0 ? null : attackMoveResult, (mask & 33554432) != 0 ? null : chargeDps, (mask & 67108864) != 0 ? null : lastMoveDps, (mask & 134217728) != 0 ? null : secondaryMoveDps, (mask & 268435456) != 0 ? null : pvpMoveResult, (mask & 536870912) != 0 ? null : evoDpsValue, (mask & 1073741824) != 0 ? null : secondaryDps, (mask & Integer.MIN_VALUE) != 0 ? null : evoStats, (mask2 & 1) != 0 ? null : levelUpCostBase, (mask2 & 2) != 0 ? null : levelUpCost, (mask2 & 4) != 0 ? null : scanFlag);
        }

        public final Integer getMinStatProduct() {
            return this.minStatProduct;
        }

        public final MonsterShadow getEvoStats() {
            return this.evoStats;
        }

        public final int getEvoCount() {
            return this.evoCount;
        }

        public final IvCpAnalyzer.DpsResult getPvpMoveResult() {
            return this.pvpMoveResult;
        }

        public final Double getSecondaryMoveDps() {
            return this.secondaryMoveDps;
        }

        public final PvpStatList getPvpStatProducts() {
            return this.pvpStatProducts;
        }

        public final DoubleInterval getPvpRankInfo() {
            return this.pvpRankInfo;
        }

        public final DoubleInterval getPvpRankInfoAlt() {
            return this.pvpRankInfoAlt;
        }

        public final IntInterval getCriticalStaminaIvs() {
            return this.criticalStaminaIvs;
        }

        public final void setScanFlag(Boolean scanFlag) {
            this.scanFlag = scanFlag;
        }

        public final void setCriticalAttackIvs(IntInterval criticalAttackIvs) {
            this.criticalAttackIvs = criticalAttackIvs;
        }

        public final void setPrimaryDps(Double primaryDps) {
            this.primaryDps = primaryDps;
        }

        public final void setMoveStats(IvCpAnalyzer.IvCpResult moveStats) {
            this.moveStats = moveStats;
        }

        public final void setChargeDps(Double chargeDps) {
            this.chargeDps = chargeDps;
        }

        public final void setCriticalDefenseIvs(IntInterval criticalDefenseIvs) {
            this.criticalDefenseIvs = criticalDefenseIvs;
        }

        public final void setLastMoveDps(Double lastMoveDps) {
            this.lastMoveDps = lastMoveDps;
        }

        public final void setAttackMoveResult(IvCpAnalyzer.DpsResult attackMoveResult) {
            this.attackMoveResult = attackMoveResult;
        }

        public final void setAttackMoveDps(Double attackMoveDps) {
            this.attackMoveDps = attackMoveDps;
        }

        public final void setStatProduct(Integer statProduct) {
            this.statProduct = statProduct;
        }

        public final void setStatProductRatio(Double statProductRatio) {
            this.statProductRatio = statProductRatio;
        }

        public final void setPrimaryStatProduct(Double primaryStatProduct) {
            this.primaryStatProduct = primaryStatProduct;
        }

        public final void setEvolutions(List<EvolutionEntry> evolutions) {
            this.evolutions = evolutions;
        }

        public final void setSecondaryDps(Double secondaryDps) {
            this.secondaryDps = secondaryDps;
        }

        public final void setEvoDpsValue(Double evoDpsValue) {
            this.evoDpsValue = evoDpsValue;
        }

        public final void setEvolutionDps(Double evolutionDps) {
            this.evolutionDps = evolutionDps;
        }

        public final void setHasPvpConfig(boolean hasPvpConfig) {
            this.hasPvpConfig = hasPvpConfig;
        }

        public final void setStatRangeMax(Double statRangeMax) {
            this.statRangeMax = statRangeMax;
        }

        public final void setStatRangeMin(Double statRangeMin) {
            this.statRangeMin = statRangeMin;
        }

        public final void setLevelUpCost(CpCalculator.UpgradeCost levelUpCost) {
            this.levelUpCost = levelUpCost;
        }

        public final void setLevelUpCostBase(Double levelUpCostBase) {
            this.levelUpCostBase = levelUpCostBase;
        }

        public final void setCriticalStatsMax(IntInterval criticalStatsMax) {
            this.criticalStatsMax = criticalStatsMax;
        }

        public final void setMaxStatProduct(Integer maxStatProduct) {
            this.maxStatProduct = maxStatProduct;
        }

        public final void setTrainerRatio(Double trainerRatio) {
            this.trainerRatio = trainerRatio;
        }

        public final void setTrainerDps(Double trainerDps) {
            this.trainerDps = trainerDps;
        }

        public final void setMinStatProduct(Integer minStatProduct) {
            this.minStatProduct = minStatProduct;
        }

        public final void setEvoStats(MonsterShadow evoStats) {
            this.evoStats = evoStats;
        }

        public final void setPvpMoveResult(IvCpAnalyzer.DpsResult pvpMoveResult) {
            this.pvpMoveResult = pvpMoveResult;
        }

        public final void setSecondaryMoveDps(Double secondaryMoveDps) {
            this.secondaryMoveDps = secondaryMoveDps;
        }

        public final void setPvpStatProducts(PvpStatList pvpStatProducts) {
            this.pvpStatProducts = pvpStatProducts;
        }

        public final void setPvpRankInfo(DoubleInterval pvpRankInfo) {
            this.pvpRankInfo = pvpRankInfo;
        }

        public final void setPvpRankInfoAlt(DoubleInterval pvpRankInfoAlt) {
            this.pvpRankInfoAlt = pvpRankInfoAlt;
        }

        public final void setCriticalStaminaIvs(IntInterval criticalStaminaIvs) {
            this.criticalStaminaIvs = criticalStaminaIvs;
        }

        public final Boolean getScanFlag() {
            return this.scanFlag;
        }

        public final IntInterval getCriticalAttackIvs() {
            return this.criticalAttackIvs;
        }

        public final Double getPrimaryDps() {
            return this.primaryDps;
        }

        public final IvCpAnalyzer.IvCpResult getMoveStats() {
            return this.moveStats;
        }

        public final Double getChargeDps() {
            return this.chargeDps;
        }

        public final IntInterval getCriticalDefenseIvs() {
            return this.criticalDefenseIvs;
        }

        public final Double getLastMoveDps() {
            return this.lastMoveDps;
        }

        public final IvCpAnalyzer.DpsResult getAttackMoveResult() {
            return this.attackMoveResult;
        }

        public final Double getAttackMoveDps() {
            return this.attackMoveDps;
        }

        public final Integer getStatProduct() {
            return this.statProduct;
        }

        public final Double getStatProductRatio() {
            return this.statProductRatio;
        }

        public final Double getPrimaryStatProduct() {
            return this.primaryStatProduct;
        }

        public final List<EvolutionEntry> getEvolutions() {
            return this.evolutions;
        }

        public final Double getSecondaryDps() {
            return this.secondaryDps;
        }

        public final Double getEvoDpsValue() {
            return this.evoDpsValue;
        }

        public final Double getEvolutionDps() {
            return this.evolutionDps;
        }

        /**
         * Unlike the other accessors, this has no get prefix. It returns false unless
         * applyHasPvpConfig found a league entry.
         */
        public final boolean hasPvpConfig() {
            return this.hasPvpConfig;
        }

        public final HistoryItem getItem() {
            return this.item;
        }

        public final Double getStatRangeMax() {
            return this.statRangeMax;
        }

        public final Double getStatRangeMin() {
            return this.statRangeMin;
        }

        public final CpCalculator.UpgradeCost getLevelUpCost() {
            return this.levelUpCost;
        }

        public final Double getLevelUpCostBase() {
            return this.levelUpCostBase;
        }

        public final IntInterval getCriticalStatsMax() {
            return this.criticalStatsMax;
        }

        public final Integer getMaxStatProduct() {
            return this.maxStatProduct;
        }

        public final Double getTrainerRatio() {
            return this.trainerRatio;
        }

        public final Double getTrainerDps() {
            return this.trainerDps;
        }
    }

    /**
     * Holds no members. It exists only as the static Companion instance.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored, and callers pass null. This constructor only delegates
         * to the private one.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * A styled text split into its first line and the remaining text, as produced by
     * Splitter.split. Neither part is ever null, and an absent part is an empty StyledText.
     */
    public static final class SpannedPair {
        public static final Splitter Companion = new Splitter(null);
        private final StyledText firstLine;
        private final StyledText rest;

        public SpannedPair(StyledText firstLine2, StyledText rest2) {
            Intrinsics.checkNotNullParameter(firstLine2, "firstLine");
            Intrinsics.checkNotNullParameter(rest2, "rest");
            this.firstLine = firstLine2;
            this.rest = rest2;
        }

        public final StyledText getFirstLine() {
            return this.firstLine;
        }

        public final StyledText getRest() {
            return this.rest;
        }

        public static final class Splitter {
            private Splitter() {
            }

            /**
             * Used only to create the static Companion instance, and the marker is ignored.
             */
            public Splitter(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            /**
             * Splits at the first line break, limited by maxLength. The first part is either the
             * whole text, the text before the break, or empty. The line break itself is dropped in
             * the second case.
             */
            public final SpannedPair split(StyledText spanned, int maxLength) {
                StyledText rest;
                StyledText firstPart;
                Intrinsics.checkNotNullParameter(spanned, "spanned");
                // The break is searched in the plain string form, and -1 means the text has no
                // line break.
                int firstLinebreak = spanned.toString().indexOf("\n");
                // Kept whole when it fits and has no line break, or has one only as its last
                // character. For example, "abc\n" with maxLength 4 stays whole, trailing break
                // included, and rest is empty. An empty text also lands here whenever maxLength is
                // not negative.
                if (spanned.length() <= maxLength && (firstLinebreak == -1 || firstLinebreak == spanned.length() - 1)) {
                    firstPart = spanned;
                    rest = new StyledText();
                } else if (firstLinebreak > -1 && firstLinebreak <= maxLength) {
                    firstPart = spanned.subSequence(0, firstLinebreak);
                    rest = spanned.subSequence(firstLinebreak + 1, spanned.length());
                } else {
                    firstPart = new StyledText();
                    rest = spanned;
                }
                return new SpannedPair(firstPart, rest);
            }
        }
    }
}
