/*
 * Ranks and selects league fighters by simulating matchups between generated candidates and
 * weighting the results. Candidates are generated from game stats and capped per monster and per
 * type combination. computePvpStats then scores each attacker against every weighted defender
 * through a memo map keyed by BattlePairKey. computeTopTeams alternates between deriving defenders
 * from the last ranking and re-ranking attackers against them. computeCounterTeams repeatedly
 * builds a payoff matrix of a fighter pool against itself, hands it to the GameSolver for
 * per-fighter probabilities, and adds strong counters to the pool. One map created per run is
 * passed down so battle results are shared between these steps.
 */
package com.evnorix.calcy.calc;

import app.gamedata.ShadowMonsterIv;
import app.util.AppLog;
import app.util.GameSolver;
import app.util.WeightedValue;

import battle.BattleModifiers;

import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterRules;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.ShadowFormFlag;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Ref.ObjectRef;

/**
 * Builds PVP teams by iteratively ranking and filtering candidate fighters
 * against weighted defender sets.
 */
public final class PvpTeamBuilder {

    /**
     * Single shared instance; the class keeps no per-call state, so each method works only through
     * its arguments.
     */
    public static final PvpTeamBuilder INSTANCE = new PvpTeamBuilder();

    private static final String logTag;

    static {
        // Tag for the timing and verbose log lines, taken from the Kotlin class's simple name;
        // checkNotNull throws if that name is null.
        String simpleName = Reflection.getOrCreateKotlinClass(PvpTeamBuilder.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        logTag = simpleName;
    }

    private PvpTeamBuilder() {}


    // ── Public API ──────────────────────────────────────────────────────────

    /**
     * Generate a payoff matrix: how well each attacker does against each of the enemies.
     * Entries below the diagonal are mirrored from the matchup above it.
     */
    public final double[][] computePayoffMatrix(
            @NotNull List<LeveledFighter> listOfEnemies,
            @NotNull List<LeveledFighter> attackerList,
            @NotNull League2 league,
            @NotNull GameStats gameStats,
            @Nullable Map<BattlePairKey, MatchupStats> cache,
            @Nullable BattleModifiers battleModifiers
    ) {
        final long startTime = AppLog.INSTANCE.currentTime();

        // The tier decides both the default battle modifiers and how each enemy is turned into a
        // defender calc, so it is computed before either.
        final DefenderTier tier = DefenderTier.LeagueMapper.INSTANCE.toTier(league, gameStats);
        // Caller-given modifiers win; null falls back to the tier's defaults.
        final BattleModifiers modifiers = battleModifiers == null ? new BattleModifiers(tier) : battleModifiers;

        // Enemies are converted once up front so the inner loop reuses the same defender objects
        // for every attacker.
        final List<MonsterMoveCalc> enemies = new ArrayList<>();
        for (LeveledFighter enemy : listOfEnemies) {
            enemies.add(MonsterMoveCalc.Companion.fromEnemy(enemy, tier));
        }

        final long startTime2 = AppLog.INSTANCE.currentTime();
        int n = attackerList.size();
        // Rows are attackers and columns are enemies, so the matrix is attackerList.size() by
        // listOfEnemies.size().
        double[][] payoffMatrix = new double[n][];
        for (int i = 0; i < n; i++) payoffMatrix[i] = new double[listOfEnemies.size()];

        int i = 0;
        for (LeveledFighter attacker : attackerList) {
            int j = 0;
            for (MonsterMoveCalc defender : enemies) {
                // Diagonal cells are fixed at 1.0, and cells above it hold twice the matchup
                // rating. Cells below copy the transposed cell as 2 minus it, so each mirrored
                // pair sums to 2. For example, a rating of 0.7 at [0][1] gives 1.4 there and 0.6
                // at [1][0]. The lower cell reads [j][i], which is already set because row j came
                // earlier. It is the reverse matchup only when both lists hold the same fighters
                // in the same order, as solveWeightedBattles passes them.
                payoffMatrix[i][j] = (j < i)
                        ? (2 - payoffMatrix[j][i])
                        : ((j == i)
                            ? 1.0
                            : (2.0 * cachedBattleStats(cache, modifiers, gameStats, attacker, defender).getRating())
                        );
                ++j;
            }
            ++i;
        }
        AppLog.INSTANCE.logTiming(logTag, "generatePvpFighterPayoffMatrix: battle stats for history (" + attackerList.size() + " attackers)", startTime2);

        return payoffMatrix;
    }

    public final List<WeightedFighter> generatePvpFighters(
            @NotNull List<LeveledFighter> listOfEnemies,
            @NotNull List<LeveledFighter> attackerList,
            @NotNull League2 league,
            @Nullable BattleModifiers battleModifiers,
            @NotNull GameStats gameStats,
            @Nullable Map<BattlePairKey, MatchupStats> cache
    ) {
        DefenderTier tier = DefenderTier.LeagueMapper.INSTANCE.toTier(league, gameStats);
        // Every enemy gets the same weight, so 4 enemies give 0.25 each; an empty list gives an
        // infinite weight but creates no entries.
        double weight = 1.0 / listOfEnemies.size();

        List<WeightedValue<MonsterMoveCalc>> weightedEnemies = new ArrayList<>();
        for (LeveledFighter enemy : listOfEnemies) {
            weightedEnemies.add(new WeightedValue<>(MonsterMoveCalc.Companion.fromEnemy(enemy, tier), weight));
        }
        // Sorted by WeightedFighter's own ordering, largest first; a shared cache lets battles
        // computed in earlier calls be reused.
        return CollectionsKt.sortedDescending(computePvpStats(weightedEnemies, attackerList, tier, battleModifiers, gameStats, cache, true));
    }

    /**
     * Rank attackers matched against a single LeveledFighter defender.
     */
    public final List<WeightedFighter> rankAttackersAgainst(
            @NotNull LeveledFighter pvpFighter,
            @NotNull List<LeveledFighter> attackerList,
            @NotNull League2 league,
            @NotNull GameStats gameStats
    ) {
        DefenderTier tier = DefenderTier.LeagueMapper.INSTANCE.toTier(league, gameStats);
        // Uses tier-default modifiers, no cache and no timing log, via rankAgainstDefender.
        MonsterMoveCalc defender = MonsterMoveCalc.Companion.fromEnemy(pvpFighter, tier);
        return rankAgainstDefender(defender, attackerList, gameStats);
    }

    /**
     * Rank attackers against a weighted set of defenders.
     */
    public final List<WeightedFighter> generateWeightedFighters(
            @NotNull List<WeightedValue<LeveledFighter>> listOfEnemies,
            @NotNull List<LeveledFighter> attackerList,
            @NotNull League2 league,
            @Nullable BattleModifiers modifiers,
            @NotNull GameStats gameStats,
            @Nullable Map<BattlePairKey, MatchupStats> cache
    ) {
        DefenderTier tier = DefenderTier.LeagueMapper.INSTANCE.toTier(league, gameStats);
        // Verbose logging fires only for large runs, with over 100 attackers and over 30 enemies.
        if (AppLog.INSTANCE.shouldLog() && attackerList.size() > 100 && listOfEnemies.size() > 30)
            AppLog.INSTANCE.logVerbose(logTag, "generatePvpFightersAgainstWeightedList() called with: listOfEnemies.size = " + listOfEnemies.size() + ", attackerList = " + attackerList.size() + ", tier = " + tier);

        List<WeightedValue<MonsterMoveCalc>> weightedEnemies = new ArrayList<>();
        for (WeightedValue<LeveledFighter> e : listOfEnemies) {
            // Each enemy keeps its caller-given weight unchanged; nothing is rescaled here, so the
            // weights' scale carries into combineStats.
            weightedEnemies.add(new WeightedValue<>(MonsterMoveCalc.Companion.fromEnemy(e.getValue(), tier), e.getWeight()));
        }
        return CollectionsKt.sortedDescending(computePvpStats(weightedEnemies, attackerList, tier, modifiers, gameStats, cache, true));
    }

    /**
     * Generate league fighters for the given league, with optional filters.
     */
    public final List<LeveledFighter> generateLeagueFightersFiltered(
            @NotNull League leagueCup,
            boolean dedupe,
            @NotNull DpsCalculator.MoveRules legacyMoveRules,
            boolean leveledDps,
            boolean includeShadow,
            boolean useShadowMonster,
            boolean rateWeighting,
            @Nullable Integer limit,
            @NotNull GameStats gameStats,
            @NotNull List<Integer> ignoreList
    ) {
        long start = AppLog.INSTANCE.currentTime();

        List<LeveledFighter> result = new ArrayList<>();
        // One enemy DPS model is built once and shared by every moveset DPS calculation in the
        // non-leveled path.
        DpsCalculator.EnemyDps enemyDps = DpsCalculator.EnemyDps.Companion.create(true, gameStats);

        // With useShadowMonster the game's sorted shadow-aware list is used; otherwise every
        // monster is wrapped in its normal form only.
        List<MonsterShadow> monsterList = useShadowMonster ? gameStats.getSortedMonsterList()
                : MonsterShadow.MonsterShadowConverter.INSTANCE.toMonsterShadows(gameStats.getMonsters(), ShadowFormFlag.Companion.getNormalFlag());
        for (MonsterShadow monsterShadow : monsterList) {
            // ignoreList holds monster ids; the default overload fills it with the special form
            // ids.
            if (ignoreList.contains(monsterShadow.getMonster().getId()))
                continue;

            if (leagueCup.excludes(monsterShadow.getMonster())) {
                continue;
            }

            League2 leagueValue = leagueCup.getLeague();

            // Purified entries are always dropped, and shadow forms are dropped unless
            // includeShadow is set.
            boolean skip = monsterShadow.isPurified() || (monsterShadow.hasShadowForm() && !includeShadow);
            if (skip) continue;

            // Without rate weighting, each monster counts with rate 1.
            double rate = rateWeighting ? gameStats.rateOf(monsterShadow) : 1;

            // The leveled path adds at most one fighter per monster, and none when create returns
            // null. The other path adds one fighter per moveset in the weave DPS list of the
            // ranked IV result.
            if (leveledDps) {
                LeveledFighter fighter = LeveledFighter.Companion.create(monsterShadow, leagueValue, rate, legacyMoveRules, gameStats);
                if (fighter != null) result.add(fighter);
            } else {
                ShadowMonsterIv monsterIV = PvpStatCalculator.instance.calculateRankResult(monsterShadow, leagueValue, rate, gameStats);
                if (monsterIV == null) continue;

                List<DpsCalculator.MovesetDpsResult> movesetDpsList = DpsCalculator.instance.calculateWeaveDpsList(monsterIV.getMonster(), monsterIV.getLevelStats(), enemyDps, true, legacyMoveRules, gameStats);
                for (DpsCalculator.MovesetDpsResult movesetDps : movesetDpsList) {
                    result.add(new LeveledFighter(monsterIV, movesetDps));
                }
            }
        }

        long now = AppLog.INSTANCE.currentTime();
        // Sorted highest first by LeveledFighter's own ordering. The dedupe below only compares
        // neighbours, so it relies on this sort placing duplicates next to each other.
        CollectionsKt.sortDescending(result);
        now = AppLog.INSTANCE.currentTime();

        // An entry is a duplicate of the one just before it when duel rating, species and moves
        // all match, so three equal adjacent entries collapse to the first. Lists of 0 or 1
        // entries skip the check.
        if (dedupe && result.size() > 1) {
            List<LeveledFighter> deduped = new ArrayList<>();
            deduped.add(result.get(0));
            for (int i = 1, size = result.size(); i < size; i++) {
                LeveledFighter prevFighter = result.get(i - 1);
                LeveledFighter curFighter = result.get(i);
                if (prevFighter.getDuelRating() == curFighter.getDuelRating() &&
                        Intrinsics.areEqual(prevFighter.getMonster().getSpecies(), curFighter.getMonster().getSpecies()) &&
                        prevFighter.hasSameMoves(curFighter)) {
                    // duplicate->dont add
                } else {
                    deduped.add(curFighter);
                }
            }
            result = deduped;
        }

        if (limit == null) return result;
        // A non-null limit keeps only the first limit entries, which after the sort are the
        // highest ranked.
        return app.util.CollectionsKt.takeFirst(result, limit);
    }

    /**
     * Alternately generates defenders and attackers to find the strongest fighters of a league.
     */
    public final List<WeightedFighter> computeTopTeams(
            @NotNull League leagueCup,
            int generationFightersLimit,
            int defenderLimit,
            boolean dedupeGenerationFighters,
            @NotNull DpsCalculator.MoveRules legacyMoveRules,
            boolean leveledDps,
            boolean includeShadows,
            @NotNull GameStats gameStats,
            int generationSteps,
            @Nullable BattleModifiers modifiers,
            @Nullable Integer teamLimit
    ) {
        final League2 league = leagueCup.getLeague();

        // The map is built only when there is at least one generation step, because only the loop
        // reruns battles against the same attackers. With zero steps it is null and every battle
        // is computed afresh.
        Map<BattlePairKey, MatchupStats> cache = generationSteps > 0
                ? new LinkedHashMap<>()
                : null;

        // Master league uses half as many generated defenders
        switch (league) {
            case GREAT:
            case ULTRA:
            case LITTLE:
                break;
            case MASTER:
                // For example, a limit of 200 becomes 100; leagues not listed here keep the limit
                // unchanged.
                generationFightersLimit /= 2;
                break;
        }

        // Step 1: create defenders

        List<LeveledFighter> defenderFighterList = limitByMonsterAndTypes(generateLeagueFighters(leagueCup, true, DpsCalculator.MoveRules.Companion.getDefault(), true, false, false, true, generationFightersLimit, gameStats), 1, 1);

        // Step 2: create attackers

        List<LeveledFighter> attackerFighters = generateLeagueFighters(leagueCup, dedupeGenerationFighters, legacyMoveRules, leveledDps, includeShadows, false, true, leveledDps ? defenderLimit : 7 * defenderLimit, gameStats);
        // The first ranking scores the attackers evenly against the step 1 defenders, which were
        // capped to one per monster and one per type combination. When not leveled, attackers were
        // generated with 7 times defenderLimit, and that path adds one entry per moveset of each
        // monster.
        List<WeightedFighter> attackerList = generatePvpFighters(defenderFighterList, attackerFighters, league, modifiers, gameStats, cache);

        // Step 3: alternate attacker and defenders several times
        for (int i = 0; i < generationSteps; ++i) {
            // Step 3.1: Defenders from last attackers result
            List<WeightedFighter> defenderList = app.util.CollectionsKt.takeFirst(limitByResultMonstersAndTypes(attackerList, 1, 1), (generationSteps - i) * 20 + 50);
            // The defender count shrinks by 20 each step, so 5 steps give 150, 130, 110, 90 and
            // 70. Dividing by the first entry's weight makes the top defender weigh 1.0 and scales
            // the others relative to it. get(0) throws if the capped list is empty.
            List<WeightedValue<LeveledFighter>> weightedDefenders = normalizeWeights(defenderList, defenderList.get(0).getWeight());

            // Step 3.2: attackers from last defenders
            attackerList = generateWeightedFighters(weightedDefenders, attackerFighters, league, modifiers, gameStats, cache);
        }

        // The final list keeps at most 4 entries per monster and 9 per type combination, in ranked
        // order.
        attackerList = limitByResultMonstersAndTypes(attackerList, 4, 9);

        // Without a caller limit, the league picks the team size: 300, or 240 for master.
        if (teamLimit == null) {
            switch (league) {
                case GREAT:
                case ULTRA:
                case LITTLE:
                    teamLimit = 300;
                    break;
                case MASTER:
                    teamLimit = 240;
                    break;
            }
        }
        // takeFirst cuts the list to the team limit, keeping the best ranked entries.
        attackerList = app.util.CollectionsKt.takeFirst(attackerList, teamLimit);

        return attackerList;
    }

    /**
     * Compute counters using a Nash equilibrium solved by the simplex solver.
     */
    public final List<WeightedValue<LeveledFighter>> computeCounterTeams(
            @NotNull League leagueCup,
            int fighterListLimit,
            boolean dedupeFighters,
            @NotNull DpsCalculator.MoveRules legacyMoveRules,
            boolean includeShadows,
            @NotNull GameSolver simplexSolver,
            @NotNull GameStats gameStats,
            int generationSteps,
            @Nullable BattleModifiers modifiers,
            @NotNull List<LeveledFighter> addFighters
    ) {
        // Always created here, since every round re-solves a matrix that mostly overlaps the
        // previous one.
        Map<BattlePairKey, MatchupStats> cache = new LinkedHashMap<>();

        League2 league = leagueCup.getLeague();
        // Fighters are generated non-leveled, and addFighters are put in front so they land among
        // the first 150 and join the initial defender pool.
        List<LeveledFighter> attackerList = generateLeagueFighters(leagueCup, dedupeFighters, legacyMoveRules, false, includeShadows, false, true, fighterListLimit, gameStats);
        attackerList = CollectionsKt.plus(addFighters, attackerList);
        List<LeveledFighter> defenderList = CollectionsKt.take(attackerList, 150);

        // Null from the solver ends the whole run with an empty list.
        List<WeightedValue<LeveledFighter>> currentStrategy = solveWeightedBattles(defenderList, league, simplexSolver, gameStats, cache, modifiers);
        if (currentStrategy == null) return CollectionsKt.emptyList();

        List<LeveledFighter> allDefender = attackerList;

        // Candidates are every generated fighter not already in the defender pool, matched by
        // equals.
        List<LeveledFighter> potentialCounters = CollectionsKt.minus(allDefender, CollectionsKt.toSet(defenderList));

        // Holds the current list of good counters, which is replaced each round.
        ObjectRef goodList = new ObjectRef();
        List<WeightedFighter> counterStats = computeAllCounterStats(league, modifiers, gameStats, cache, currentStrategy, potentialCounters);

        List<WeightedFighter> goodCounters = new ArrayList<>();
        for (WeightedFighter f : counterStats) {
            // A counter is kept when its weight against the current strategy is at least 0.5.
            // Because counterStats is sorted highest first, take keeps the strongest: 100 in the
            // first round and 50 in later rounds.
            if (f.getWeight() >= 0.5) goodCounters.add(f);
        }
        goodList.element = CollectionsKt.take(goodCounters, 100);

        logNashStep(currentStrategy, "nashI");
        logCounterStep((List<WeightedFighter>) goodList.element, "countersGoodI");

        for (int step = 0; step < generationSteps; ++step) {
            // With no new counters the defender pool would stay the same, so the loop stops early
            // and returns the current strategy sorted.
            if (((List<WeightedFighter>) goodList.element).isEmpty()) return CollectionsKt.sortedDescending(currentStrategy);
            // Good counters join the pool, so each round's matrix grows by up to 50 fighters.
            defenderList = CollectionsKt.plus(defenderList, extractMonsters((List<WeightedFighter>) goodList.element));

            currentStrategy = solveWeightedBattles(defenderList, league, simplexSolver, gameStats, cache, modifiers);
            if (currentStrategy == null) return CollectionsKt.emptyList();

            // Candidates are recomputed against the grown pool so no fighter is added twice.
            potentialCounters = CollectionsKt.minus(allDefender, CollectionsKt.toSet(defenderList));

            counterStats = computeAllCounterStats(league, modifiers, gameStats, cache, currentStrategy, potentialCounters);

            goodCounters = new ArrayList<>();
            for (WeightedFighter f : counterStats) {
                if (f.getWeight() >= 0.5) goodCounters.add(f);
            }
            goodList.element = CollectionsKt.take(goodCounters, 50);

            logNashStep(currentStrategy, "nash" + step);
            logCounterStep((List<WeightedFighter>) goodList.element, "countersGood" + step);
        }

        return CollectionsKt.sortedDescending(currentStrategy);
    }

    /**
     * Returns the monster of the list with the highest duel rating.
     */
    public final MonsterStats getBestPvpGuess(
            @NotNull List<? extends MonsterStats> monsters,
            @NotNull League2 league,
            @NotNull GameStats gameStats
    ) {
        // An empty list is logged and rejected with IllegalArgumentException, since there is no
        // first element to fall back on.
        if (monsters.isEmpty()) {
            AppLog.INSTANCE.logDebug(logTag, "getBestPvpGuessForMultipleMonsters() called with empty list");
            throw new IllegalArgumentException("getBestPvpGuessForMultipleMonsters() called with empty list");
        }

        MonsterStats bestMonster = monsters.get(0);
        // The start value is below any rating this search expects, so the first monster rated
        // above -10 replaces it. On ties the earlier monster stays, because the test is strictly
        // greater.
        double bestDuelRating = -10;
        for (MonsterStats m : monsters) {
            MonsterShadow shadow = m.findShadowForm();
            // Each monster is rated in the form from findShadowForm, with rate 1 and default move
            // rules; a null fighter makes checkNotNull throw.
            LeveledFighter fighter = LeveledFighter.Companion.create(shadow, league, 1, DpsCalculator.MoveRules.Companion.getDefault(), gameStats);
            Intrinsics.checkNotNull(fighter);
            double duelRating = fighter.getDuelRating();
            if (duelRating > bestDuelRating) {
                bestMonster = m;
                bestDuelRating = duelRating;
            }
        }

        return bestMonster;
    }

    // ── Default-parameter wrappers ──

    /** Overload that ignores the special form ids. */
    public final List<LeveledFighter> generateLeagueFighters(
            @NotNull League leagueCup,
            boolean dedupe,
            @NotNull DpsCalculator.MoveRules legacyMoveRules,
            boolean leveledDps,
            boolean includeShadow,
            boolean useShadowMonster,
            boolean rateWeighting,
            @Nullable Integer limit,
            @NotNull GameStats gameStats
    ) {
        return generateLeagueFightersFiltered(leagueCup, dedupe, legacyMoveRules, leveledDps, includeShadow,
                useShadowMonster, rateWeighting, limit, gameStats,
                MonsterRules.INSTANCE.getSpecialFormIds());
    }

    /** Overload with defaults for computeTopTeams. */
    public final List<WeightedFighter> computeTopTeams(
            @NotNull League leagueCup,
            int generationFightersLimit,
            int defenderLimit,
            boolean dedupeGenerationFighters,
            @NotNull DpsCalculator.MoveRules legacyMoveRules,
            boolean leveledDps,
            boolean includeShadows,
            @NotNull GameStats gameStats
    ) {
        // Defaults are 5 generation steps, tier-default modifiers and the league's default team
        // limit.
        return computeTopTeams(leagueCup, generationFightersLimit, defenderLimit, dedupeGenerationFighters,
                legacyMoveRules, leveledDps, includeShadows, gameStats, 5, null, null);
    }

    /** Overload with defaults for computeCounterTeams. */
    public final List<WeightedValue<LeveledFighter>> computeCounterTeams(
            @NotNull League leagueCup,
            int fighterListLimit,
            boolean dedupeFighters,
            @NotNull DpsCalculator.MoveRules legacyMoveRules,
            boolean includeShadows,
            @NotNull GameSolver simplexSolver,
            @NotNull GameStats gameStats
    ) {
        // Defaults are 20 rounds, tier-default modifiers and no extra fighters.
        return computeCounterTeams(leagueCup, fighterListLimit, dedupeFighters, legacyMoveRules, includeShadows, simplexSolver, gameStats, 20, null, CollectionsKt.emptyList());
    }

    // ── Internal impl ──

    /**
     * Rank all attackers against a single defender.
     */
    private List<WeightedFighter> rankAgainstDefender(@NotNull MonsterMoveCalc defender, @NotNull List<LeveledFighter> attackerList, @NotNull GameStats gameStats) {
        DefenderTier defenderTier = defender.getTier();
        List<WeightedValue<MonsterMoveCalc>> weightedDefenders = CollectionsKt.listOf(new WeightedValue<>(defender, 1.0));
        // The defender's own tier sets the modifiers, and the single defender carries the full
        // weight of 1.0.
        BattleModifiers battleModifiers = new BattleModifiers(defenderTier);

        return CollectionsKt.sortedDescending(computePvpStats(weightedDefenders, attackerList, defenderTier, battleModifiers, gameStats, null, false));
    }

    /**
     * Core computation: for weighted defenders and attackers, compute matchup stats.
     */
    private List<WeightedFighter> computePvpStats(
            @NotNull List<WeightedValue<MonsterMoveCalc>> defenders,
            @NotNull List<LeveledFighter> attackers,
            @NotNull DefenderTier defenderTier,
            @Nullable BattleModifiers battleModifiers,
            @NotNull GameStats gameStats,
            @Nullable Map<BattlePairKey, MatchupStats> battleCache,
            boolean logTiming
            ) {
        long totalStart = logTiming ? AppLog.INSTANCE.currentTime() : 0;

        // Null modifiers fall back to tier defaults, as in computePayoffMatrix.
        BattleModifiers modifiers = battleModifiers == null ? new BattleModifiers(defenderTier) : battleModifiers;
        List<WeightedFighter> rankedList = new ArrayList<>();
        // The output has one entry per attacker in input order; callers sort it.
        for (LeveledFighter attacker : attackers) {
            List<WeightedValue<MatchupStats>> matchupList = new ArrayList<>();
            for (WeightedValue<MonsterMoveCalc> defenderW : defenders) {
                // Each matchup keeps its defender's weight so combineStats can weigh it against
                // the others.
                MatchupStats matchup = cachedBattle(battleCache, modifiers, gameStats, attacker, defenderW.getValue());
                matchupList.add(new WeightedValue<>(matchup, defenderW.getWeight()));
            }
            // combineStats merges the weighted matchups into one DPS record plus the rating and
            // leveled rating used to rank the attacker.
            Triple<DpsCalculator.LeveledDps, Double, Double> avg = MatchupStats.Companion.combineStats(matchupList);
            double rating = avg.getSecond();
            double leveledRating = avg.getThird();
            DpsCalculator.LeveledMovesetDps movesetDps = new DpsCalculator.LeveledMovesetDps(avg.getFirst());
            // The entry keeps the attacker's leveled monster but takes its DPS from the combined
            // record rather than from the attacker's own moveset data.
            rankedList.add(new WeightedFighter(attacker.getLeveledMonster(), movesetDps, rating, leveledRating));
        }

        if (logTiming) AppLog.INSTANCE.logTiming(logTag, " pvp battle stats for " + attackers.size() + " attackers against " + defenders.size() + " defenders", totalStart);

        return rankedList;
    }

    /**
     * Returns the result for one attacker and defender pair. When a cache is given, the result is
     * looked up there and stored on a miss; with a null cache it is computed every time. The key
     * holds no modifiers or game stats, so one map must only be shared by calls that pass the same
     * ones.
     */
    private static MatchupStats cachedBattle(
            @Nullable Map<BattlePairKey, MatchupStats> cache,
            @NotNull BattleModifiers modifiers,
            @NotNull GameStats gameStats,
            @NotNull LeveledFighter attacker,
            @NotNull MonsterMoveCalc defender
    ) {
        BattlePairKey key = new BattlePairKey(attacker, defender);
        MatchupStats cached = null;
        if (cache != null) {
            cached = cache.get(key);
            if (cached == null) {
                cached = DpsCalculator.instance.calculatePvpForEntry(attacker, defender, modifiers, gameStats);
                cache.put(key, cached);
            }
        }
        if (cached != null) return cached;
        return DpsCalculator.instance.calculatePvpForEntry(attacker, defender, modifiers, gameStats);
    }

    /**
     * Same lookup-or-compute rule as cachedBattle, used by the payoff matrix so matrix cells and
     * ranking scores can share one map.
     */
    private static MatchupStats cachedBattleStats(
            @Nullable Map<BattlePairKey, MatchupStats> cache,
            @NotNull BattleModifiers modifiers,
            @NotNull GameStats gameStats,
            @NotNull LeveledFighter attacker,
            @NotNull MonsterMoveCalc defender
    ) {
        BattlePairKey key = new BattlePairKey(attacker, defender);
        MatchupStats cached = null;
        if (cache != null) {
            cached = cache.get(key);
            if (cached == null) {
                cached = DpsCalculator.instance.calculatePvpForEntry(attacker, defender, modifiers, gameStats);
                cache.put(key, cached);
            }
        }
        if (cached != null) return cached;
        return DpsCalculator.instance.calculatePvpForEntry(attacker, defender, modifiers, gameStats);
    }

    /**
     * Limit the number of fighters per monster.
     */
    private final List<LeveledFighter> capByFighterMonster(
            List<LeveledFighter> fighterList,
            final int max
    ) {
        return capPerKey(fighterList, max, FighterToMonster.INSTANCE);
    }

    /**
     * Limit the number of results per monster.
     */
    private final List<WeightedFighter> capByResultMonster(
            List<WeightedFighter> fighterList,
            final int max
    ) {
        return capPerKey(fighterList, max, ResultToMonster.INSTANCE);
    }

    /**
     * The monster cap runs first, so the type cap only counts its survivors. With (1, 1), a list
     * keeps one entry per monster and then one per type combination.
     */
    public final List<WeightedFighter> limitByResultMonstersAndTypes(List<WeightedFighter> fighterList, final int max, final int maxTypes) {
        List<WeightedFighter> limitedList = capByResultMonster(fighterList, max);
        limitedList = capByResultTypes(limitedList, maxTypes);
        return limitedList;
    }

    /**
     * Same two-stage cap as limitByResultMonstersAndTypes, but for unranked fighters keyed through
     * their base stats.
     */
    public final List<LeveledFighter> limitByMonsterAndTypes(List<LeveledFighter> fighterList, final int max, final int maxTypes) {
        List<LeveledFighter> limitedList = capByFighterMonster(fighterList, max);
        limitedList = capByFighterTypes(limitedList, maxTypes);
        return limitedList;
    }

    private final List<WeightedFighter> capByResultTypes(
            List<WeightedFighter> fighterList,
            final int max
    ) {
        return capPerKey(fighterList, max, ResultToTypes.INSTANCE);
    }

    private final List<LeveledFighter> capByFighterTypes(
            List<LeveledFighter> fighterList,
            final int max
    ) {
        return capPerKey(fighterList, max, FighterToTypes.INSTANCE);
    }

    /**
     * Keeps the first max items for each key in input order and drops the rest, so on a sorted
     * list the best of each key survive. For example, max 2 over keys A, A, B, A keeps A, A, B.
     * Keys are matched with equals and hashCode, and a max of 0 or below returns an empty list.
     */
    private final <T, K> List<T> capPerKey(List<T> items, int max, Function1<T, K> selectKey) {
        List<T> limitedList = new ArrayList<>();
        Map<K, HitCounter> limitMap = new LinkedHashMap<>();
        for (T item : items) {
            K key = selectKey.invoke(item);
            HitCounter hitCounter = limitMap.get(key);
            if (hitCounter == null) {
                hitCounter = new HitCounter();
                limitMap.put(key, hitCounter);
            }
            if (hitCounter.getCount() < max) {
                limitedList.add(item);
                hitCounter.increment();
            }
        }
        return limitedList;
    }

    /**
     * Mutable count of items already kept for one key; it is mutated in place, so the map never
     * needs a re-put.
     */
    public static final class HitCounter {
        private int count = 0;

        public final int getCount() {
            return count;
        }

        public final void increment() {
            ++count;
        }
    }

    /**
     * Divides the weights of the results by the given total.
     */
    public final List<WeightedValue<LeveledFighter>> normalizeWeights(List<WeightedFighter> input, double total) {
        // For example, weights 0.8 and 0.4 with a total of 0.8 become 1.0 and 0.5; a total of 0
        // gives infinite or NaN weights.
        List<WeightedValue<LeveledFighter>> defenders = new ArrayList<>();
        for (WeightedFighter e : input) {
            defenders.add(new WeightedValue<>(e.getFighter(), e.getWeight() / total));
        }
        return defenders;
    }

    /**
     * Drops the weights and keeps the fighters in their original order.
     */
    private static List<LeveledFighter> extractMonsters(List<WeightedFighter> weightedFighterList) {
        List<LeveledFighter> weightedMonsterList = new ArrayList<>();
        for (WeightedFighter lf : weightedFighterList) {
            weightedMonsterList.add(lf.getFighter());
        }
        return weightedMonsterList;
    }

    private static List<WeightedValue<LeveledFighter>> solveSimplex(
            League2 league,
            GameSolver simplexSolver,
            GameStats gameStats,
            Map<BattlePairKey, MatchupStats> cache,
            List<LeveledFighter> allDefender
    ) {
        // Null modifiers make the payoff matrix use tier-default modifiers.
        return INSTANCE.solveWeightedBattles(allDefender, league, simplexSolver, gameStats, cache, null);
    }

    private static List<WeightedFighter> computeAllCounterStats(
            League2 league,
            BattleModifiers battleModifiers,
            GameStats gameStats,
            Map<BattlePairKey, MatchupStats> cache,
            List<WeightedValue<LeveledFighter>> currentNashStrategyFighter,
            List<LeveledFighter> potentialCounters
    ) {
        // The strategy's probabilities act as defender weights, so each counter is scored by its
        // weighted result against the whole mix and the list comes back sorted highest first.
        return INSTANCE.generateWeightedFighters(currentNashStrategyFighter, potentialCounters, league, battleModifiers, gameStats, cache);
    }

    /**
     * Shared logic for solving the battle matrix and constructing Nash strategy.
     */
    private List<WeightedValue<LeveledFighter>> solveWeightedBattles(
            List<LeveledFighter> defenderList,
            League2 league,
            GameSolver simplexSolver,
            GameStats gameStats,
            Map<BattlePairKey, MatchupStats> cache,
            BattleModifiers battleModifiers
    ) {
        final long t1 = AppLog.INSTANCE.currentTime();
        // The list plays against itself, giving a square matrix with 1.0 on the diagonal.
        double[][] payoffMatrices = computePayoffMatrix(defenderList, defenderList, league, gameStats, cache, battleModifiers);
        AppLog.INSTANCE.logTiming(logTag, "battleAndSolveMeta battle matrix (for " + defenderList.size() + ")", t1);
        final long t2 = AppLog.INSTANCE.currentTime();
        // probs is read by index, so entry i must belong to the i-th fighter of defenderList; null
        // means no solution and is passed up to the caller.
        double[] probs = simplexSolver.solve(payoffMatrices);
        if (probs == null) return null;
        AppLog.INSTANCE.logTiming(logTag, "battleAndSolveMeta solve", t2);
        List<WeightedValue<LeveledFighter>> counterStrategy = new ArrayList<>();
        int i = 0;
        for (LeveledFighter f : defenderList) {
            counterStrategy.add(new WeightedValue<>(f, probs[i]));
            ++i;
        }
        List<WeightedValue<LeveledFighter>> filteredList = new ArrayList<>();
        for (WeightedValue<LeveledFighter> c : counterStrategy) {
            // Only fighters with positive probability stay in the strategy.
            boolean include = c.getWeight() > 0;
            if (include) filteredList.add(c);
        }
        return filteredList;
    }

    // ── Logging helpers ──

    private static void logNashStep(List<WeightedValue<LeveledFighter>> nash, String tag) {
    }

    private static void logCounterStep(List<WeightedFighter> counters, String tag) {
    }

    /** Use the purified form for a few species and the normal form otherwise. */
    public final MonsterShadow applyShadowForm(MonsterStats monster) {
        // Only the four listed ids map to the purified flag, and the search stops at the first
        // match.
        List<Pair<Integer, ShadowFormFlag>> defaultForms = CollectionsKt.listOf(
                TuplesKt.to(981, ShadowFormFlag.box(ShadowFormFlag.Companion.getPurifiedFlag())),
                TuplesKt.to(1005, ShadowFormFlag.box(ShadowFormFlag.Companion.getPurifiedFlag())),
                TuplesKt.to(741, ShadowFormFlag.box(ShadowFormFlag.Companion.getPurifiedFlag())),
                TuplesKt.to(1359, ShadowFormFlag.box(ShadowFormFlag.Companion.getPurifiedFlag()))
        );
        List<Pair<Integer, ShadowFormFlag>> matches = new ArrayList<>();
        for (Object element : defaultForms) {
            Pair<Integer, ShadowFormFlag> pair = ((Pair<Integer, ShadowFormFlag>)element);
            if (pair.getFirst() == monster.getId()) {
                matches.add(pair);
                break;
            }
        }
        Pair<Integer, ShadowFormFlag> formPair = matches.isEmpty() ? null : matches.get(0);
        // Without a match the normal flag is used, and findFormOrDefault resolves the flag to a
        // form of this monster.
        int form = formPair != null ? formPair.getSecond().getFlag() : ShadowFormFlag.Companion.getNormalFlag();
        return monster.findFormOrDefault(form);
    }

    // ── Nested types ──

    public static final class BattlePairKey {
        /**
         * Equality uses only the attacker's leveled monster and moveset and the defender's monster
         * and moves, so two objects with the same values share one cache entry.
         */
        private final LeveledFighter attacker;
        private final MonsterMoveCalc defender;

        public BattlePairKey(LeveledFighter attacker, MonsterMoveCalc defender) {
            Intrinsics.checkNotNullParameter(attacker, "attacker");
            Intrinsics.checkNotNullParameter(defender, "defender");
            this.attacker = attacker;
            this.defender = defender;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof BattlePairKey)) return false;
            if (!Intrinsics.areEqual(attacker.getLeveledMonster(), ((BattlePairKey) o).attacker.getLeveledMonster())) return false;
            if (!Intrinsics.areEqual(attacker.getMoveset(), ((BattlePairKey) o).attacker.getMoveset())) return false;
            if (!Intrinsics.areEqual(defender.getMonster(), ((BattlePairKey) o).defender.getMonster())) return false;
            if (!Intrinsics.areEqual(defender.getMoves(), ((BattlePairKey) o).defender.getMoves())) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Hashes the same four values that equals compares, combined with the usual 31
            // multiplier, so equal keys land in the same bucket.
            int result = attacker.getLeveledMonster().hashCode();
            result = 31 * result + attacker.getMoveset().hashCode();
            result = 31 * result + defender.getMonster().hashCode();
            result = 31 * result + defender.getMoves().hashCode();
            return result;
        }
    }

}
