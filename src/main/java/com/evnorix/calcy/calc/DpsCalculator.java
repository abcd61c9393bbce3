/*
 * Scores the attack move sets of a monster and rates single moves. Move power, STAB, shadow, type
 * and weather multipliers become damage per hit. Fast and charged moves are then folded into a
 * weave cycle that yields dps, survival time and kill time. The best fast/charged pair, and an
 * optional third charged move, is chosen by dps or by total damage. MoveDamage's mode decides how
 * one hit is valued: plain per-hit damage, damage against a defender's defense, integer breakpoint
 * damage, or a full simulated PvP fight. dps3 averages over open move slots and wraps the outcome
 * as MovesetResult or LeveledDps. PvP outcomes are further scaled by shield and stat-buff models
 * built on binomial buff chances. MatchupStats objects are changed in place by add, divide, dodge,
 * normalisation and buff steps, so a stats object reused between results must be copied first.
 */
package com.evnorix.calcy.calc;

import battle.BattleModifiers;
import battle.DodgeLevel;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterRules;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.Move;
import com.evnorix.calcy.gamestats.Type;

import app.gamedata.IvCombination;
import app.gamedata.LevelStats;
import app.gamedata.MovesResult;
import app.gamedata.PvpMoveBuff;
import app.gamedata.ShadowMonsterIv;
import app.gamedata.ShadowMonsterStats;
import app.gamedata.StatMultiplierTables;
import app.gamedata.TypeChart;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.ranges.RangesKt;

import monster.MultiLevelMonster;

import app.util.AppLog;
import app.util.DoubleInterval;
import app.util.Combinatorics;
import app.util.NumberFormatter;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;


/** Calculates and analyses DPS values and move sets. */
public final class DpsCalculator {
    /**
     * Shared singleton; the static buff helpers and the nested classes all call back into this one
     * instance.
     */
    public static final DpsCalculator instance = new DpsCalculator();
    /**
     * Log tag taken from the class's simple name; checkNotNull throws during class init if Kotlin
     * reflection reports no simple name.
     */
    private static final String logTag;
    /**
     * Stat spread 0/15/15, handed out through getBaseIvs and used for the default PvP enemy in
     * EnemyDpsFactory.enemyStats.
     */
    private static final IvCombination baseIvs;

    static {
        String simpleName = Reflection.getOrCreateKotlinClass(DpsCalculator.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        logTag = simpleName;
        baseIvs = new IvCombination(0, 15, 15);
    }

    /** Combined type, weather, fight and shadow multiplier of a move against the defender. */
    private final double fightMultiplier(MonsterShadow defender, Move move, BattleModifiers fightSettings,
            GameStats gameStats) {
        // Product of the type effectiveness against the defender's types and the weather boost for
        // the move's type. It also includes the friend bonus from the fight settings and the
        // inverse shadow defense divisor when the defender is a shadow. Example: double super
        // effective 2.56 × weather boost × friend bonus 1.0 × a non-shadow defender's 1.0.
        return defenderTypeMultiplier(defender.getMonster(), move, gameStats)
                * weatherMultiplier(move, fightSettings.getPveWeather(), gameStats) * fightSettings.getPveFriendBonus()
                * shadowDefenseBonus(defender, gameStats);
    }

    /**
     * Tries every fast × charged pair against one concrete defender and keeps the best by dps or
     * total damage. When asked, it then searches a third charged move that goes with the winning
     * fast and charged moves. The returned stats always belong to the best pair; the third move
     * only adds its name to the move result.
     */
    private final LeveledMovesetDps findBestLeveledMoveset(MonsterShadow attacker, LevelStats attackerStats,
            List fastMoves, List chargedMoves, MoveRules legacyMoveRules, boolean byDps, boolean withThirdMove,
            MonsterShadow defender, LevelStats defenderStats, double enemyDps, DefenderTier tier,
            GameStats gameStats) {
        // One BattleModifiers built from the tier is shared by every pair, so all candidates see
        // the same weather, friend bonus and PvP flags.
        BattleModifiers fightSettings = new BattleModifiers(tier);
        Move thirdMove = null;
        LeveledDps best = null;
        // choose keeps the earlier candidate only when it is strictly better, so on an exact tie
        // the pair tried later wins.
        for (Move fastMove : (List<Move>) fastMoves) {
            for (Move specMove : (List<Move>) chargedMoves) {
                LeveledDps current = leveledDpsVsDefender(attacker, attackerStats, fastMove, specMove, null, defender,
                        defenderStats, enemyDps, fightSettings, legacyMoveRules, gameStats);
                best = LeveledDps.Companion.choose(best, current, byDps);
            }
        }
        // best stays null only when one of the move lists is empty, so an attacker without fast or
        // charged moves ends in this exception.
        if (best == null) {
            String message = "Required value was null.".toString();
            throw new IllegalArgumentException(message);
        }
        LeveledMovesetDps result = new LeveledMovesetDps(best);
        if (!withThirdMove) {
            return result;
        }
        // The second pass fixes the winning fast and charged moves and scores every other charged
        // move as the alternative charged move.
        Move bestFastMove = result.getMoves().getFastMove();
        Move bestSpecMove = result.getMoves().getSpecMove();
        LeveledDps bestThird = null;
        for (Move specMove : (List<Move>) chargedMoves) {
            if (!Intrinsics.areEqual(specMove, bestSpecMove)) {
                LeveledDps current = leveledDpsVsDefender(attacker, attackerStats, bestFastMove, specMove, null,
                        defender, defenderStats, enemyDps, fightSettings, legacyMoveRules, gameStats);
                // a third move of the same type as the second one is worth less
                if (specMove.getType() == bestSpecMove.getType()) {
                    // The halving is applied to the candidate before choose compares it, so a
                    // same-typed third move must beat others at half its dps to be picked.
                    current.scaleDps(0.5);
                }
                bestThird = LeveledDps.Companion.choose(bestThird, current, byDps);
            }
        }
        // If no other charged move exists, for example with a single charged move, bestThird stays
        // null and the third move slot is left null.
        ScoredDps third = bestThird;
        if (third != null) {
            MovesResult moves = third.getMoves();
            if (moves != null) {
                thirdMove = moves.getSpecMove();
            }
        }
        return new LeveledMovesetDps(result, thirdMove);
    }

    /**
     * Heuristic charged-move score. The energy cost is floored at 20 and read as an absolute
     * value. Damage per energy above 1.5 counts only half. Duration is capped at 4 s, so the last
     * factor lies between 0.8 and 1.2. Example: energy 50, damage 60, duration 2 s gives dpe 1.2
     * (no cap penalty), energy factor (1-0.5)·0.5+0.5 = 0.75 and time factor 1.0. The result is
     * the move's fastMoveValue × 0.75 × 1.2 × 1.0. A dpe of 2.5 would count as 2.5-0.5 = 2.0.
     */
    private final double moveRating(MonsterShadow monster, Move move, GameStats gameStats) {
        double energy = Math.max(20.0, Math.abs(move.getEnergy()));
        double damage = damagePerHit(monster, move, false, gameStats);
        double value = fastMoveValue(monster, move, gameStats);
        double damagePerEnergy = damage / energy;
        return value * ((1 - 0.01 * energy) * 0.5 + 0.5)
                * (damagePerEnergy - Math.max(0.0, damagePerEnergy - 1.5) * 0.5)
                * (1.2 - Math.min(4.0, move.getDurationFor(gameStats, Move.StatUsage.CALCULATION)) * 0.1);
    }

    /**
     * Same search as findBestLeveledMoveset, but scored against the generic enemy of
     * calculateMovesetDps instead of a concrete defender. It serves both PvE and PvP depending on
     * the pvp flag.
     */
    private final MovesetDpsResult findBestMoveset(MonsterShadow attacker, LevelStats attackerStats, List fastMoves,
            List chargedMoves, MoveRules legacyMoveRules, boolean byDps, boolean withThirdMove, boolean pvp,
            GameStats gameStats) {
        Move thirdMove = null;
        MovesetResult best = null;
        for (Move fastMove : (List<Move>) fastMoves) {
            for (Move specMove : (List<Move>) chargedMoves) {
                MovesetResult current = calculateMovesetDps(attacker, attackerStats, fastMove, specMove, null, pvp,
                        legacyMoveRules, gameStats);
                best = MovesetResult.Companion.choose(best, current, byDps);
            }
        }
        // Reached only when fastMoves or chargedMoves is empty, because every pair produces a
        // non-null candidate.
        if (best == null) {
            String message = "Required value was null.".toString();
            throw new IllegalArgumentException(message);
        }
        MovesetDpsResult result = new MovesetDpsResult(best);
        if (!withThirdMove) {
            return result;
        }
        Move bestFastMove = result.getMoves().getFastMove();
        Move bestSpecMove = result.getMoves().getSpecMove();
        MovesetResult bestThird = null;
        for (Move specMove : (List<Move>) chargedMoves) {
            if (!Intrinsics.areEqual(specMove, bestSpecMove)) {
                MovesetResult current = calculateMovesetDps(attacker, attackerStats, bestFastMove, specMove, null, pvp,
                        legacyMoveRules, gameStats);
                // a third move of the same type as the second one is worth less
                if (specMove.getType() == bestSpecMove.getType()) {
                    // Halving a same-typed alternative before comparing makes type coverage count
                    // in the third move choice; the stored result of the best pair is untouched.
                    current.scaleDps(0.5);
                }
                bestThird = MovesetResult.Companion.choose(bestThird, current, byDps);
            }
        }
        // thirdMove stays null when no charged move other than the best one exists.
        if (bestThird != null) {
            MovesResult moves = bestThird.getMoves();
            if (moves != null) {
                thirdMove = moves.getSpecMove();
            }
        }
        return new MovesetDpsResult(result, thirdMove);
    }

    private final double stabMultiplier(MonsterStats monster, Move move, GameStats gameStats) {
        // Same type test as hasStab, with the PvE STAB bonus from the game stats, else neutral
        // 1.0.
        return hasStab(monster, move) ? gameStats.getStabBonus() : 1.0;
    }

    private final double pvpStabMultiplier(MonsterStats monster, Move move, GameStats gameStats) {
        // PvP counterpart of stabMultiplier, taking the PvP STAB bonus.
        return hasStab(monster, move) ? gameStats.getPvpStabBonus() : 1.0;
    }

    /**
     * Effectiveness of the move's type against the defender. A single-typed defender (secondary
     * NONE) returns the primary value directly; a dual type returns the product, e.g. 1.6 × 1.6 =
     * 2.56 or 1.6 × 0.625 = 1.0.
     */
    private final double defenderTypeMultiplier(MonsterStats defender, Move move, GameStats gameStats) {
        double primary;
        double secondary;
        try {
            Type primaryType = defender.getPrimaryType();
            Type secondaryType = defender.getSecondaryType();
            Type moveType = move.getType();
            if (secondaryType == Type.NONE) {
                return gameStats.getTypeEffectiveness(moveType, primaryType);
            }
            primary = gameStats.getTypeEffectiveness(moveType, primaryType);
            secondary = gameStats.getTypeEffectiveness(moveType, secondaryType);
        } catch (Exception e) {
            AppLog.INSTANCE.logDebug(logTag,
                    "invalid defender or move ids in multiplierType, ids: " + defender + ", " + move);
            return 1.0;
        }
        return primary * secondary;
    }

    /**
     * Effectiveness of the move against one given type, used by typeDefenseMap. Lookup failures
     * log both the ids and the exception and fall back to 1.0.
     */
    private final double typeMultiplierAgainst(Type type, Move move, GameStats gameStats) {
        double multiplier;
        try {
            multiplier = gameStats.getTypeEffectiveness(move.getType(), type);
        } catch (Exception e) {
            AppLog appLog = AppLog.INSTANCE;
            String tag = logTag;
            appLog.logDebug(tag, "invalid defender type or move ids in multiplierType1, ids: " + type + ", " + move);
            appLog.logDebug(tag, e.toString());
            multiplier = 1.0;
        }
        return multiplier;
    }

    /**
     * Weather boost of a move's type. A null move, weather 0 or below, or a weather index past the
     * type table gives the neutral 1.0. Otherwise the row of the type table at that index lists
     * the boosted types, and a match returns the game's weather boost.
     */
    private final double weatherMultiplier(Move move, int weather, GameStats gameStats) {
        double multiplier = 1.0;
        if (move == null) {
            return 1.0;
        }
        if (weather <= 0) {
            return 1.0;
        }
        TypeChart typeChart = TypeChart.INSTANCE;
        if (weather >= typeChart.getTypeTable().length) {
            return 1.0;
        }
        return ArraysKt.contains(typeChart.getTypeTable()[weather], move.getType()) ? gameStats.getWeatherBoost()
                : multiplier;
    }

    /**
     * Bulk factor of a defender's fast move, derived from fastMoveValue and capped at 2.0.
     * Example: value 4.06 gives (1-1)/2+1 = 1.0, value 8.12 gives 1.5, value 0 gives 0.5.
     */
    private final double fastBulkFactor(MonsterShadow defender, Move move, GameStats gameStats) {
        return Math.min(2.0, (fastMoveValue(defender, move, gameStats) / 4.06 - 1.0) / 2.0 + 1.0);
    }

    private final double specialBulkFactor(MonsterShadow defender, Move move, GameStats gameStats) {
        // Damage per energy relative to 1.66, capped at 1.5; the charged move's negative energy
        // makes damagePerEnergy positive.
        double ratio = Math.min(damagePerEnergy(defender, move, false, gameStats) / 1.66, 1.5);
        // Moves costing 100 energy get only 0.9 of their ratio. Duration is clamped to 1–2 s, so
        // the time term 200/ms + 0.9 lies between 1.0 and 1.1. The whole value is (x-1)/3+1 capped
        // at 1.5. Example: ratio 1.0, energy -50, duration 3 s gives 1.0·1.0 → factor 1.0.
        return Math.min(1.5,
                ((move.getEnergy() == -100 ? ratio * 0.9 : ratio)
                        * (200.0 / Math.max(1000, Math.min(move.getDuration() * 1000.0, 2000)) + 0.9) - 1.0) / 3.0 + 1.0);
    }

    /** Average over all possible move combinations where a move is not given. */
    private final MatchupStats averageMoveDps(MoveDamage moveDamage, MonsterShadow attacker,
            LevelStats attackerStats, Move fastMove, Move specMove, double enemyDps, double defenderHp,
            MoveRules legacyMoveRules, GameStats gameStats) {
        // With both moves fixed, only that one combination is computed, so no averaging happens.
        if (fastMove != null && specMove != null) {
            return moveDamage.computeCombined(attacker, fastMove, specMove, enemyDps, attackerStats.getHp(),
                    defenderHp, gameStats);
        }
        // A null move is replaced by every move the rules allow, and each combination counts
        // equally.
        List fastMoves = fastMovesOrAll(attacker, fastMove, legacyMoveRules);
        List specMoves = specialMovesOrAll(attacker, specMove, legacyMoveRules);
        // The empty stats act as an accumulator; add sums every field, including times and shares.
        MatchupStats sum = MatchupStats.Companion.empty();
        for (Move fast : (List<Move>) fastMoves) {
            for (Move spec : (List<Move>) specMoves) {
                sum.add(moveDamage.computeCombined(attacker, fast, spec, enemyDps, attackerStats.getHp(),
                        defenderHp, gameStats));
            }
        }
        // Arithmetic mean over all combinations, e.g. 2 fast × 3 charged moves sum 6 results and
        // divide by 6.
        sum.divide((double) specMoves.size() * fastMoves.size());
        return sum;
    }

    /**
     * PvE weave model in seconds. It blends fast and charged dps by how quickly the fast move
     * earns the charged move's energy, and it corrects for the time lost to incoming damage.
     * specShare in the result is the charged move's share of the damage dealt in one cycle.
     */
    private final MatchupStats computeWeaveDps(double fastDamage, double specDamage, Move fastMove, Move specMove,
            double enemyDps, double attackerHp, double defenderHp, GameStats gameStats) {
        // Attacker HP below 10 is raised to 10 for the delay terms, keeping the division by
        // hpForDelay from blowing up.
        double hpForDelay = 10.0;
        if (!(attackerHp < 10.0)) {
            hpForDelay = attackerHp;
        }
        double fastEnergy = fastMove.getEnergy();
        // Charged moves store negative energy; negating yields the positive cost.
        double specEnergy = -(double) specMove.getEnergy();
        double specSeconds = specMove.getDuration();
        Move.StatUsage usage = Move.StatUsage.CALCULATION;
        double fastDuration = fastMove.getDurationFor(gameStats, usage);
        double specDuration = specMove.getDurationFor(gameStats, usage);
        double specDps = specDamage / specDuration;
        double fastDps = fastDamage / fastDuration;
        // Delay term per second: the smaller of a quarter of the HP and half of the enemy dps. For
        // example, HP 100 and enemy dps 4 give 2.
        double delay = Math.min(hpForDelay / 4.0, enemyDps / 2.0);
        // A 100-energy move also wastes half of the fast move's energy beyond one point, plus the
        // delay over its duration. Example: fast energy 9, 3 s charged move, delay 2 → 4 + 100 + 6
        // = 110.
        double specCost = specEnergy == 100.0
                ? Math.max(0.0, fastEnergy - 1) * 0.5 + 100.0 + specSeconds * delay
                : specEnergy;
        double fastEnergyRate = fastEnergy / fastDuration;
        double specEnergyRate = specCost / (specDuration + 0.0);
        // A charged move that costs no energy cannot be woven, so whichever single move has more
        // dps is used on its own.
        if (specEnergyRate <= 0.0) {
            return MatchupStats.Companion.createWeighted(fastDps, specDps, defenderHp, attackerHp, enemyDps);
        }
        // A fast move earning no energy never unlocks the charged move, so the fast move alone is
        // scored.
        if (fastEnergy <= 0.0) {
            return MatchupStats.Companion.createFastOnly(fastDps, defenderHp, attackerHp, enemyDps);
        }
        double rateSum = specEnergyRate + fastEnergyRate;
        double dpsGap = specDps - fastDps;
        double fastShare = fastEnergyRate + delay;
        // Fast dps plus the dps gap weighted by (energy rate + delay) / rate sum, minus a delay
        // penalty; the result is never below fast-only dps. Example: fast 10 dps with rate 8/s,
        // charged 20 dps with rate 25/s, delay 2, HP 100, 2 s charged → 10 + 10/33·10 - 0.4 ≈
        // 12.63.
        double dps = Math.max(fastDps,
                dpsGap / rateSum * fastShare + fastDps - Math.max(0.0, delay * 1.0 / hpForDelay * specDuration * dpsGap));
        // Cycle length in seconds; with the example above, 2 / (10/33) = 6.6 s.
        double cycleTime = specDuration / (fastShare / rateSum);
        return MatchupStats.Companion.create(dps, specDamage / (dps * cycleTime), cycleTime, defenderHp, attackerHp,
                enemyDps);
    }

    /**
     * Damage of one hit before defender stats: PvP uses the PvP damage multiplier and adds 1.0,
     * PvE uses plain power and adds 0.5.
     */
    private final double damagePerHit(MonsterShadow monster, Move move, boolean pvp, GameStats gameStats) {
        double damage;
        double bonus;
        if (pvp) {
            damage = pvpMoveDamage(monster, move, gameStats);
            bonus = 1.0;
        } else {
            damage = pveMovePower(monster, move, gameStats);
            bonus = 0.5;
        }
        return damage + bonus;
    }

    /**
     * PvP weave model in turns, without the PvE delay terms. specShare is the fraction of cycle
     * time spent on the charged move, and the cycle is one charged move plus the fast moves that
     * pay for it. Example: 4 energy per 1-turn fast move, a 40-energy charged move of 1 turn →
     * share 4/44, cycle 11 turns (10 fast + 1 charged).
     */
    private final WeaveDps computeWeaveCycle(double fastDamage, double specDamage, Move fastMove, Move specMove) {
        double fastEnergy = fastMove.getPvpEnergy();
        double specEnergy = -(double) specMove.getPvpEnergy();
        double fastTurns = fastMove.getPvpDuration();
        double specTurns = specMove.getPvpDuration();
        // Same padding of 100-energy moves as the PvE model, without a time term.
        double specCost = specEnergy == 100.0 ? Math.max(0.0, fastEnergy - 1) * 0.5 + 100.0 : specEnergy;
        double fastDps = fastDamage / fastTurns;
        double specDps = specDamage / specTurns;
        double fastEnergyRate = fastEnergy / fastTurns;
        double specEnergyRate = specCost / specTurns;
        // The zero-cost and no-energy cases mirror the PvE model, returning a single-move weave.
        if (specEnergyRate <= 0.0) {
            return WeaveDps.Companion.pickWeave(fastDps, specDps);
        }
        if (fastEnergy <= 0.0) {
            return WeaveDps.Companion.fastOnly(fastDps);
        }
        double specShare = fastEnergyRate / (specEnergyRate + fastEnergyRate);
        return new WeaveDps(fastDps, specDps, fastDps * (1 - specShare), specDps * specShare, specTurns / specShare);
    }

    /**
     * Builds the form's stats from the item's IVs at the given level, picks the best moveset by
     * dps with a third move, and normalizes its dps to those stats.
     */
    private final LeveledDps leveledDpsForForm(MonsterShadow form, HistoryItem item, double level, boolean pvp,
            GameStats gameStats) {
        ShadowMonsterStats stats = new ShadowMonsterStats(form, item.getIvs(), level);
        return bestMoveset(stats, pvp, MoveRules.Companion.getDefault(), true, true, gameStats).leveled(stats, false);
    }

    /**
     * Per-hit-style scaling of dps by the attacker's attack. Example: dps 12, attack 200, divisor
     * 70 → 12·0.5·200/70 ≈ 17.14.
     */
    private final double damagePerTick(double dps, double attack, double divisor) {
        return dps * 0.5 * attack / divisor;
    }

    private final int breakpointDamage(MonsterShadow attacker, double attack, Move move, MonsterShadow defender,
            double defense, BattleModifiers fightSettings, GameStats gameStats) {
        // The cast truncates before one is added, so raw 12.7 becomes 13 and raw 13.0 becomes 14;
        // nextBreakpoint compares these integers between levels.
        return (int) ((fightSettings.isPvp() ? pvpMoveDamage(attacker, move, gameStats)
                : pveMovePower(attacker, move, gameStats)) * 0.5 * attack / defense
                * fightMultiplier(defender, move, fightSettings, gameStats)) + 1;
    }

    /**
     * Adapter for buff integration; the buff stage's sign is dropped, so lowering and raising
     * stages use the same table stride.
     */
    private static final Pair<Double, Double> integrateBuff(double hp, double cycleTime, double chance, double dps,
            double[] multipliers, int step) {
        return instance.cyclesToDamage(hp, dps, cycleTime, chance, multipliers, Math.abs(step));
    }

    /**
     * averageBuff and averageBuffAt only differ in argument order and give the same result.
     */
    private static final double averageBuff(double chance, double cycles, double[] multipliers, int step) {
        return instance.averageBuffMultiplier(cycles, chance, multipliers, Math.abs(step));
    }

    private static final double averageBuffAt(double chance, double[] multipliers, int step, double cycles) {
        return instance.averageBuffMultiplier(cycles, chance, multipliers, Math.abs(step));
    }

    /**
     * PvP ratings come from LeveledDps.getRating after normalizing to the given stats. PvE ratings
     * scale the dps by the stats' HP through roundedScaledDamage, with the shadow correction when
     * requested.
     */
    private final int resolveRating(MovesetResult result, ShadowMonsterStats stats, boolean pvp, boolean shadow,
            GameStats gameStats) {
        int rating;
        if (pvp) {
            rating = result.leveled(stats, pvp).getRating();
        } else {
            double stamina = stats.getHp();
            rating = roundedScaledDamage(result.getDps(), stamina, shadow, gameStats);
        }
        return rating;
    }

    /** Returns the dps with buffs and the number of cycles needed to deal the given damage. */
    private final Pair<Double, Double> cyclesToDamage(double damage, double dps, double cycleTime, double chance,
            double[] multipliers, int step) {
        // Expected damage of each cycle is the base cycle damage times the expected buff
        // multiplier after that many uses.
        double damagePerCycle = dps * cycleTime;
        double cycles = 0.0;
        int cycle = 0;
        double dealt = 0.0;
        // Cycles are summed until the target damage is reached, at most 100 of them.
        while (cycle < 100) {
            double cycleDamage = binomialBuffTerm(cycle, chance, multipliers, step) * damagePerCycle;
            double total = dealt + cycleDamage;
            if (total >= damage) {
                // The last cycle counts only partly. Example: 100 damage per cycle and unbuffed
                // multipliers of 1.0 reach 250 damage after 2 full cycles plus 50/100 → 2.5
                // cycles.
                cycles = cycle + (damage - dealt) / cycleDamage;
                break;
            }
            cycle++;
            dealt = total;
        }
        // Effective dps is the damage over the elapsed time; with no buff effect this equals the
        // input dps.
        return TuplesKt.to(damage / (cycles * cycleTime), cycles);
    }

    private final double pveMovePower(MonsterShadow monster, Move move, GameStats gameStats) {
        // PvE power with shadow bonus and STAB, before the per-hit bonus that damagePerHit adds.
        return move.getPowerFor(gameStats) * shadowDpsBonus(monster, gameStats)
                * stabMultiplier(monster.getMonster(), move, gameStats);
    }

    private final List fastMovesOrAll(MonsterShadow monster, Move fastMove, MoveRules legacyMoveRules) {
        // A given fast move is wrapped in a single-element list so the averaging loop treats fixed
        // and open slots alike.
        return fastMove != null ? CollectionsKt.arrayListOf(new Move[]{fastMove}) : monster.getFastMoves(legacyMoveRules);
    }

    private final double pvpMovePower(MonsterShadow monster, Move move, GameStats gameStats) {
        // PvP power with shadow bonus and PvP STAB; pvpMoveDamage applies the PvP damage
        // multiplier on top.
        return move.getPvpPower() * shadowDpsBonus(monster, gameStats)
                * pvpStabMultiplier(monster.getMonster(), move, gameStats);
    }

    /**
     * Highest fast-move dps over the whole fast move pool; an empty pool yields 0.0.
     */
    private final double maxFastDps(MonsterShadow monster, boolean pvp, GameStats gameStats) {
        List fastMoves = monster.getFastMovePool();
        int size = fastMoves.size();
        double max = 0.0;
        for (int i = 0; i < size; i++) {
            double dps = fastDpsPerTime(monster, (Move) fastMoves.get(i), pvp, gameStats);
            if (max < dps) {
                max = dps;
            }
        }
        return max;
    }

    /**
     * Highest fastMoveValue in the fast move pool, the divisor of fastMoveRating.
     */
    private final double maxFastMoveValue(MonsterShadow monster, GameStats gameStats) {
        double max = 0.0;
        for (Move move : (List<Move>) monster.getFastMovePool()) {
            double value = fastMoveValue(monster, move, gameStats);
            if (max < value) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Highest charged-move dps over the charged move pool; an empty pool yields 0.0.
     */
    private final double maxSpecialDps(MonsterShadow monster, boolean pvp, GameStats gameStats) {
        List chargedMoves = monster.getChargedMovePool();
        int size = chargedMoves.size();
        double max = 0.0;
        for (int i = 0; i < size; i++) {
            double dps = specialDpsPerTime(monster, (Move) chargedMoves.get(i), pvp, gameStats);
            if (max < dps) {
                max = dps;
            }
        }
        return max;
    }

    /**
     * Highest moveRating in the charged move pool, the divisor of specialMoveRating.
     */
    private final double maxSpecialRating(MonsterShadow monster, GameStats gameStats) {
        double max = 0.0;
        for (Move move : (List<Move>) monster.getChargedMovePool()) {
            double rating = moveRating(monster, move, gameStats);
            if (max < rating) {
                max = rating;
            }
        }
        return max;
    }

    /**
     * Scores one attacker moveset against a concrete defender. Tiers that do not use all levels
     * score the attacker's current level only. The other tiers average over every level of the
     * attacker. The enemy's dodge level is applied afterwards to the final dps.
     */
    private final com.evnorix.calcy.calc.MatchupStats calculateAgainstDefender(MultiLevelMonster attacker, Move fastMove, Move specMove,
            Move thirdMove, CounterDamageCalc defenderInstance, BattleModifiers fightSettings, GameStats gameStats) {
        MonsterShadow defender = defenderInstance.getMonster();
        DefenderState defenderStats = defenderInstance.getDefenderStats();
        DefenderTier tier = defenderStats.getTier();
        // The enemy dps is scored against the reference form, whichever level is scored.
        FullEnemyDps enemyDps = defenderInstance.evaluate(attacker.getReference());
        LeveledDps result;
        // For the current level, the enemy dps is recalculated from that level's defense and the
        // defender's attack. The move rules come from the tier's dodge settings.
        if (!tier.usesAllLevels()) {
            ShadowMonsterStats current = attacker.getCurrent();
            MonsterShadow monster = current.getMonster();
            LevelStats stats = current.getLevelStats();
            double dps = enemyDps.dpsAgainst(monster, stats.getDefense(), defenderStats.getAttack(), gameStats);
            MoveRules rules = tier.getDodgeSettings();
            result = leveledDpsVsDefender(monster, stats, fastMove, specMove, thirdMove, defender,
                    defenderStats.getStats(), dps, fightSettings, rules, gameStats);
        } else {
            result = multiLevelDps(attacker, fastMove, specMove, thirdMove, defenderStats, enemyDps, fightSettings,
                    gameStats);
        }
        // Dodge multiplies the dps inside result in place; the MatchupStats built next carries
        // that reduced dps.
        result.applyDodge(enemyDps.getDodgeLevel());
        return new com.evnorix.calcy.calc.MatchupStats(result, defenderStats, enemyDps);
    }

    /**
     * PvP counterpart that scores the current level through leveledDpsVsPvpDefender. The attached
     * enemy dps is a generic one with type scale 1.0 built from the tier's PvP flag.
     */
    private final com.evnorix.calcy.calc.MatchupStats calculateAgainstPvpDefender(MultiLevelMonster attacker, Move fastMove,
            Move specMove, Move thirdMove, MonsterMoveCalc defenderInstance, BattleModifiers fightSettings,
            GameStats gameStats) {
        DefenderState defenderStats = defenderInstance.getDefenderStats();
        DefenderTier tier = defenderStats.getTier();
        ShadowMonsterStats current = attacker.getCurrent();
        LeveledDps result = leveledDpsVsPvpDefender(current.getMonster(), current.getLevelStats(), fastMove, specMove,
                thirdMove, fightSettings, defenderInstance, gameStats);
        return new com.evnorix.calcy.calc.MatchupStats(result, defenderStats,
                new FullEnemyDps(EnemyDps.Companion.create(tier.isPvp(), gameStats), 1.0));
    }

    private final List specialMovesOrAll(MonsterShadow monster, Move specMove, MoveRules legacyMoveRules) {
        // A given charged move is wrapped in a single-element list, the same way fastMovesOrAll
        // handles fast moves.
        return specMove != null ? CollectionsKt.arrayListOf(new Move[]{specMove}) : monster.getChargedMoves(legacyMoveRules);
    }

    private final double damagePerEnergy(MonsterShadow monster, Move move, boolean pvp, GameStats gameStats) {
        // Damage per hit over the energy cost; charged moves have negative energy, so a charged
        // move gives a positive value.
        return damagePerHit(monster, move, pvp, gameStats) / -(pvp ? move.getPvpEnergy() : move.getEnergy());
    }

    /**
     * Turns the PvP stats into a leveled point for the item's shadow form and picks the moveset
     * with the most total damage, including a third move.
     */
    private final LeveledFighter bestPvpMoveset(HistoryItem item, PvpStats pvpStats, MoveRules legacyMoveRules,
            GameStats gameStats) {
        ShadowMonsterIv stats = pvpStats.toPerfPoint(item.getShadowFormFlag());
        MovesetDpsResult result = bestItemMoveset(item, stats, true, legacyMoveRules, false, true, gameStats);
        return new LeveledFighter(stats, result);
    }

    private final double specialDpsPerTime(MonsterShadow monster, Move move, boolean pvp, GameStats gameStats) {
        // Damage per hit over the move's duration, in PvP turns or in PvE seconds with mixed
        // duration usage.
        return damagePerHit(monster, move, pvp, gameStats)
                / (pvp ? move.getPvpDuration() : move.getDurationFor(gameStats, Move.StatUsage.MIXED) + 0.0);
    }

    /**
     * The PvP divisor is twice the PvE one, so the same dps and attack give half the value in PvP.
     */
    public final double dpsToDefenseFraction(MatchupStats dpsST, ShadowMonsterStats attacker, boolean pvp) {
        return pvp ? damagePerTick(dpsST.getDps(), attacker.getAttack(), 140.0)
                : damagePerTick(dpsST.getDps(), attacker.getAttack(), 70.0);
    }

    /**
     * Effectiveness of every attacking type against the monster, keyed in the order Type.getAll
     * returns. Dual types multiply both values, e.g. 1.6 · 0.625 = 1.0.
     */
    public final Map typeMultiplierMap(MonsterStats monster, GameStats gameStats) {
        Type primaryType = monster.getPrimaryType();
        Type secondaryType = monster.getSecondaryType();
        Iterable<Type> types = Type.Companion.getAll();
        // Capacity sized for the number of types, with a floor of 16, so filling the map does not
        // rehash.
        Map<Type, Double> result = new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(types, 10)), 16));
        for (Type type : types) {
            result.put(type,
                    secondaryType == Type.NONE ? gameStats.getTypeEffectiveness(type, primaryType)
                    : gameStats.getTypeEffectiveness(type, primaryType)
                            * gameStats.getTypeEffectiveness(type, secondaryType));
        }
        return result;
    }

    public final double dpsToDefenseFraction(ScoredDps dpsST, ShadowMonsterStats attacker, boolean pvp) {
        // Same normalization applied to the stats held by a scored result.
        return dpsToDefenseFraction(dpsST.getDpsStats(), attacker, pvp);
    }

    /** Dps of the move relative to the best move of the same kind. */
    public final double moveDpsRatio(MonsterShadow monster, Move move, boolean pvp, GameStats gameStats) {
        // A fast move (form 0) is scored as fast; every other move as charged.
        double dps;
        double maxDps;
        // Only form 0 is scored against the fast move pool; any other form is scored against the
        // charged move pool. The best move of the pool gives 1.0.
        if (move.getForm() == 0) {
            dps = fastDpsPerTime(monster, move, pvp, gameStats);
            maxDps = maxFastDps(monster, pvp, gameStats);
        } else {
            dps = specialDpsPerTime(monster, move, pvp, gameStats);
            maxDps = maxSpecialDps(monster, pvp, gameStats);
        }
        return dps / maxDps;
    }

    public final boolean hasStab(MonsterStats monster, Move move) {
        // A move matches if its type equals either of the monster's types; a single-typed
        // monster's secondary NONE matches no real move type.
        return monster.getPrimaryType() == move.getType() || monster.getSecondaryType() == move.getType();
    }

    /**
     * Best dps any fast move of the pool reaches with this charged move, divided by the dps of the
     * best default moveset chosen by dps without a third move.
     */
    public final double maxDpsWithSpecial(ShadowMonsterStats monster, Move specMove, boolean pvp,
            GameStats gameStats) {
        double max = 0.0;
        for (Move move : (List<Move>) monster.getMonster().getFastMovePool()) {
            double dps = weaveDps(monster, move, specMove, pvp, gameStats).getDps();
            if (max < dps) {
                max = dps;
            }
        }
        return max / bestMoveset(monster, pvp, MoveRules.Companion.getDefault(), true, false, gameStats).getDps();
    }

    /** Returns false if another of the moves has the same type. */
    public final boolean isUniqueMove(Move move, List moves) {
        // The move itself and any entry equal to it are skipped, so only other moves of the same
        // type make it non-unique.
        for (Move other : (List<Move>) moves) {
            if (!other.equals(move) && other.getType() == move.getType()) {
                return false;
            }
        }
        return true;
    }

    public final double specialMoveRating(MonsterShadow monster, Move move, GameStats gameStats) {
        // Charged move score relative to the best score in the monster's charged move pool.
        return moveRating(monster, move, gameStats) / maxSpecialRating(monster, gameStats);
    }

    public final MatchupStats weaveDps(ShadowMonsterStats attacker, Move fastMove, Move specMove, boolean pvp,
            GameStats gameStats) {
        // Scored against the generic enemy with default move rules and no third move.
        return calculateLeveledMovesetDps(attacker, fastMove, specMove, null, pvp, MoveRules.Companion.getDefault(),
                gameStats).getDpsStats();
    }

    public final MovesetResult calculateMovesetDps(MonsterShadow attacker, LevelStats attackerStats, Move fastMove,
            Move specMove, Move thirdMove, boolean pvp, MoveRules legacyMoveRules, GameStats gameStats) {
        // Enemy dps and enemy stats come from the default EnemyDps: base 6 in PvP, the game's base
        // enemy dps otherwise. Only the enemy's HP is used further, as the defender HP.
        Pair<Double, LevelStats> enemy = EnemyDps.Companion.create(pvp, gameStats).computeFor(attacker,
                attackerStats, gameStats);
        double enemyDps = enemy.component1().doubleValue();
        double enemyStamina = enemy.component2().getHp();
        // Mode 0 damage uses per-hit damage without a concrete defender.
        return dps3(MoveDamage.Companion.forBaseDamage(pvp), attacker, attackerStats, fastMove, specMove, thirdMove,
                enemyDps, enemyStamina, legacyMoveRules, gameStats);
    }

    public final MovesetResult calculateLeveledMovesetDps(ShadowMonsterStats attacker, Move fastMove, Move specMove,
            Move thirdMove, boolean pvp, MoveRules legacyMoveRules, GameStats gameStats) {
        return calculateMovesetDps(attacker.getMonster(), attacker.getLevelStats(), fastMove, specMove, thirdMove, pvp,
                legacyMoveRules, gameStats);
    }

    /**
     * Lists every fast move with every unordered pair of two charged moves, or with the single
     * charged move when only one exists. Each charged move's stats are computed once per fast move
     * and then paired.
     */
    public final List calculateWeaveDpsList(MonsterShadow attacker, LevelStats attackerStats, EnemyDps enemyDps,
            boolean pvp, MoveRules legacyMoveRules, GameStats gameStats) {
        List fastMoves = attacker.getFastMoves(legacyMoveRules);
        List specMoves = attacker.getChargedMoves(legacyMoveRules);
        AppLog appLog = AppLog.INSTANCE;
        if (appLog.shouldLog()) {
            // Estimated set count: fast moves × pairs of charged moves, e.g. 3 fast and 5 charged
            // moves → 3·10 = 30.
            int count = fastMoves.size() * specMoves.size() * (specMoves.size() - 1) / 2;
            if (count > 200) {
                appLog.logVerbose(logTag,
                        "calculateWeaveDps3List number of moveSets: " + count + " for " + attacker.getName());
            }
        }
        // The enemy is computed once for all combinations, because it depends only on the
        // attacker's stats.
        Pair<Double, LevelStats> enemy = enemyDps.computeFor(attacker, attackerStats, gameStats);
        double enemyDpsValue = enemy.component1().doubleValue();
        double enemyStamina = enemy.component2().getHp();
        MoveDamage moveDamage = MoveDamage.Companion.forBaseDamage(pvp);
        List results = new ArrayList<>();
        for (Move fastMove : (List<Move>) fastMoves) {
            Iterable<Move> iterable = (Iterable<Move>) specMoves;
            // Insertion order of the map follows the charged move list, so results come out in
            // that order.
            Map<Move, MatchupStats> dpsBySpecMove =
                    new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(iterable, 10)), 16));
            for (Move specMove : iterable) {
                dpsBySpecMove.put(specMove, instance.averageMoveDps(moveDamage, attacker, attackerStats, fastMove,
                        specMove, enemyDpsValue, enemyStamina, legacyMoveRules, gameStats));
            }
            for (Map.Entry<Move, MatchupStats> entry : dpsBySpecMove.entrySet()) {
                Move specMove = entry.getKey();
                MatchupStats stats = entry.getValue();
                // With one charged move, its stats are used directly and the charged move share is
                // 1.0.
                if (specMoves.size() == 1) {
                    results.add(new MovesetDpsResult(stats, new MovesResult(fastMove, specMove, null), 1.0));
                    continue;
                }
                for (Map.Entry<Move, MatchupStats> other : dpsBySpecMove.entrySet()) {
                    Move otherSpecMove = other.getKey();
                    MatchupStats otherStats = other.getValue();
                    // each pair of charged moves only once
                    if (otherSpecMove.getId() > specMove.getId()) {
                        // pairResult returns one of its inputs as the result's stats, so copies
                        // keep each result's stats independent. Later in-place changes such as
                        // scaleDps or dodge then cannot leak into other pairs.
                        MovesetResult pair = MovesetResult.Companion.pairResult(stats.copy(), otherStats.copy(),
                                fastMove, specMove, otherSpecMove);
                        results.add(new MovesetDpsResult(pair));
                    }
                }
            }
        }
        return results;
    }

    public final double dpsRatioMonster(ShadowMonsterStats monster, double dps, boolean pvp, GameStats gameStats) {
        // Ratio of a given dps to the dps of the best default moveset chosen by dps without a
        // third move.
        return dps / bestMoveset(monster, pvp, MoveRules.Companion.getDefault(), true, false, gameStats).getDps();
    }

    /**
     * Turn timing of a PvP weave, computed the same way as computeWeaveCycle. It returns null when
     * the charged move costs nothing. A fast move without energy gives the default timing.
     */
    public final WeaveTiming computeWeaveTimings(Move fastMove, Move specMove) {
        double fastEnergy = fastMove.getPvpEnergy();
        double specEnergy = -(double) specMove.getPvpEnergy();
        double fastTurns = fastMove.getPvpDuration();
        double specTurns = specMove.getPvpDuration();
        double specCost = specEnergy == 100.0 ? Math.max(0.0, fastEnergy - 1) * 0.5 + 100.0 : specEnergy;
        double fastEnergyRate = fastEnergy / fastTurns;
        double specEnergyRate = specCost / specTurns;
        if (specEnergyRate <= 0.0) {
            return null;
        }
        if (fastEnergy <= 0.0) {
            return WeaveTiming.Companion.createDefault(fastTurns);
        }
        double specShare = fastEnergyRate / (specEnergyRate + fastEnergyRate);
        // Time ratios add up to 1; example: share 4/44 for the charged move leaves 40/44 for fast
        // moves over an 11-turn cycle.
        return new WeaveTiming(fastTurns, specTurns, specShare, 1 - specShare, specTurns / specShare);
    }

    public final double dodgeFactor(double energy, int percent) {
        // Share of charged damage kept when the opponent blocks part of the moves. Cost 20 always
        // gives 1.0. With 50 %, cost 50 gives 0.75 and cost 80 gives 0.5. The result is floored at
        // 0.
        return Math.max(0.0, 1.0 - percent / 100.0 * ((energy - 20) / 60.0));
    }

    public final double defenseReduction(double total, double reduction) {
        // Zero total returns 1.0 instead of dividing by zero.
        if (total == 0.0) {
            return 1.0;
        }
        // Fraction left after the reduction, e.g. total 3 and reduction 1 → 2/3; a reduction at or
        // above the total gives 0.
        return Math.max(0.0, total - reduction) / total;
    }

    public final double combinedReduction(double energy, int percent, double total, double reduction) {
        // Plain mean of the dodge and the reduction factors; PvP shielding uses it to scale the
        // charged part of a weave.
        return (dodgeFactor(energy, percent) + defenseReduction(total, reduction)) / 2.0;
    }

    /**
     * Central move-set scorer. With two charged moves, each is scored with the fast move and the
     * one with more total damage is kept. With only a third move, the fast/third pair is scored.
     * Otherwise the fast/charged pair is scored, and null moves are averaged over all allowed
     * moves.
     */
    public final MovesetResult dps3(MoveDamage moveDmg, MonsterShadow attacker, LevelStats attackerStats,
            Move fastMove, Move specMove, Move thirdMove, double enemyDps, double defenderHp,
            MoveRules legacyMoveRules, GameStats gameStats) {
        // Non-positive enemy dps is only logged here; the PvE weave path later swaps it for 4.0.
        if (enemyDps <= 0.0) {
            AppLog appLog = AppLog.INSTANCE;
            if (appLog.shouldLog()) {
                appLog.logDebug(logTag, "call to dps3() with enmDps <= 0 and pvp " + moveDmg.isPvp());
            }
        }
        MovesetResult result;
        if (thirdMove != null && specMove != null) {
            MatchupStats first = averageMoveDps(moveDmg, attacker, attackerStats, fastMove, specMove, enemyDps,
                    defenderHp, legacyMoveRules, gameStats);
            MatchupStats second = averageMoveDps(moveDmg, attacker, attackerStats, fastMove, thirdMove, enemyDps,
                    defenderHp, legacyMoveRules, gameStats);
            // The share is 1.0 when the first charged move wins and 0.0 when the third one does,
            // which drives getUsedMove.
            result = MovesetResult.Companion.pairResult(first, second, fastMove, specMove, thirdMove);
        } else if (thirdMove != null) {
            MatchupStats stats = averageMoveDps(moveDmg, attacker, attackerStats, fastMove, thirdMove, enemyDps,
                    defenderHp, legacyMoveRules, gameStats);
            // The share is 0.0, so the result reports the third move as the used charged move.
            result = new MovesetResult(stats, new MovesResult(fastMove, specMove, thirdMove), 0.0);
        } else {
            MatchupStats stats = averageMoveDps(moveDmg, attacker, attackerStats, fastMove, specMove, enemyDps,
                    defenderHp, legacyMoveRules, gameStats);
            result = new MovesetResult(stats, new MovesResult(fastMove, specMove, thirdMove), 1.0);
        }
        return result;
    }

    public final double breakpointDps(MonsterShadow attacker, double attack, Move move, MonsterShadow defender,
            double defense, BattleModifiers fightSettings, GameStats gameStats) {
        // Same formula as breakpointDamage without truncation, plus 0.5 instead of 1: raw 12.7
        // gives 13.2 here and 13 there.
        return (fightSettings.isPvp() ? pvpMoveDamage(attacker, move, gameStats)
                : pveMovePower(attacker, move, gameStats)) * 0.5 * attack / defense
                * fightMultiplier(defender, move, fightSettings, gameStats) + 0.5;
    }

    public final double shadowDpsBonus(MonsterShadow monster, GameStats gameStats) {
        // Outgoing damage factor of shadows, 1.0 for others.
        return monster.isShadow() ? gameStats.getShadowDpsBonus() : 1.0;
    }

    public final IvCombination getBaseIvs() {
        return baseIvs;
    }

    public final double shadowDefenseBonus(MonsterShadow monster, GameStats gameStats) {
        // Incoming damage factor of shadows, the inverse of the game's shadow defense divisor.
        // fightMultiplier uses it for shadow defenders and EnemyDps.dpsAgainst uses it for shadow
        // attackers.
        return monster.isShadow() ? 1.0 / gameStats.getShadowDefenseDivisor() : 1.0;
    }

    public final String dpsGrade(double ratio) {
        // Thresholds are strict: 0.97 exactly grades B, 0.95 grades B, 0.5 exactly grades F.
        return ratio > 0.97 ? "A" : ratio > 0.9 ? "B" : ratio > 0.8 ? "C" : ratio > 0.65 ? "D" : ratio > 0.5 ? "E" : "F";
    }

    /** Returns the dps factor and the number of cycles after the buffs of the move. */
    public final Pair<Double, Double> buffedDpsForKill(double hp, double dps, double cycleTime, double cycles,
            PvpMoveBuff buff) {
        double chance = buff.getChance();
        int attackerAttack = buff.getAttackerAttack();
        int defenderAttack = buff.getDefenderAttack();
        int attackerDefense = buff.getAttackerDefense();
        int defenderDefense = buff.getDefenderDefense();
        double buffedDps;
        if (attackerAttack != 0) {
            Pair<Double, Double> result = integrateBuff(hp, cycleTime, chance, dps,
                    StatMultiplierTables.INSTANCE.selectMultipliersForAttackerAttack(buff), attackerAttack);
            buffedDps = result.component1().doubleValue();
            cycles = result.component2().doubleValue();
        } else {
            buffedDps = dps;
        }
        // The defense buff integrates on top of the attack-buffed dps, so both effects compound.
        if (defenderDefense != 0) {
            Pair<Double, Double> result = integrateBuff(hp, cycleTime, chance, buffedDps,
                    StatMultiplierTables.INSTANCE.selectMultipliersForDefenderDefense(buff), defenderDefense);
            buffedDps = result.component1().doubleValue();
            cycles = result.component2().doubleValue();
        }
        double survivalFactor = 1.0;
        if (defenderAttack != 0) {
            // Survival is scaled by the inverse average of the defender-attack multipliers over
            // the kill cycles.
            survivalFactor = 1.0 / averageBuff(chance, cycles,
                    StatMultiplierTables.INSTANCE.selectMultipliersForDefenderAttack(buff), defenderAttack);
        }
        double survival = attackerDefense != 0 ? survivalFactor / averageBuff(chance, cycles,
                StatMultiplierTables.INSTANCE.selectMultipliersForAttackerDefense(buff), attackerDefense) : survivalFactor;
        return TuplesKt.to(buffedDps / dps, survival);
    }

    /**
     * Best PvE moveset dps of the game's default monster with maximum IVs at the given level,
     * scaled by its HP and rescaled by 4400/4934. The result is truncated to an int.
     */
    public final int referenceRating(double level, GameStats gameStats) {
        MonsterShadow monster = gameStats.getDefaultMonster();
        IvCombination ivs = IvCombination.Companion.max();
        ShadowMonsterStats stats = new ShadowMonsterIv(monster, ivs, level);
        return (int) (roundedScaledDamage(
                bestMoveset(stats, false, MoveRules.Companion.getDefault(), true, false, gameStats).getDps(),
                stats.getHp(), false, gameStats) / 4934.0 * 4400.0);
    }

    /** Expected multiplier after n uses of a move that applies a buff with the given chance. */
    public final double binomialBuffTerm(int uses, double chance, double[] multipliers, int step) {
        // The last reachable table index: all uses applied at the given stride, or the end of the
        // table.
        int last = Math.min(uses * step, multipliers.length - 1);
        double sum = 0.0;
        double remaining = 1.0;
        int applied = 0;
        // Sums, for k applied buffs, the binomial chance times the multiplier at stage k·step. All
        // remaining probability goes to the last reachable stage. Example: 2 uses, chance 0.5,
        // step 1, table [1.0, 1.25, 1.5] → 0.25·1.0 + 0.5·1.25 + 0.25·1.5 = 1.25.
        while (true) {
            int index = applied * step;
            // With zero uses, last is 0 and the first multiplier is returned at once.
            if (index >= last) {
                return sum + remaining * multipliers[last];
            }
            double probability = Combinatorics.INSTANCE.binomial(uses, applied) * Math.pow(chance, applied)
                    * Math.pow(1 - chance, uses - applied);
            sum += multipliers[index] * probability;
            remaining -= probability;
            applied++;
        }
    }

    public final String ratingGrade(double ratio) {
        // Same strict-threshold scheme as dpsGrade with lower limits, e.g. 0.9 grades B and 0.35
        // exactly grades F.
        return ratio > 0.93 ? "A" : ratio > 0.8 ? "B" : ratio > 0.65 ? "C" : ratio > 0.5 ? "D" : ratio > 0.35 ? "E" : "F";
    }

    /** Returns the dps factor and the survival factor of the buffs over the given number of cycles. */
    public final Pair<Double, Double> buffMultipliersForCycles(PvpMoveBuff buff, double cycles) {
        double chance = buff.getChance();
        int attackerAttack = buff.getAttackerAttack();
        int defenderAttack = buff.getDefenderAttack();
        int attackerDefense = buff.getAttackerDefense();
        int defenderDefense = buff.getDefenderDefense();
        int iteration = 0;
        double dpsFactor = 1.0;
        double survivalFactor;
        double adjustedCycles;
        if (defenderAttack != 0) {
            double[] multipliers = StatMultiplierTables.INSTANCE.selectMultipliersForDefenderAttack(buff);
            adjustedCycles = cycles;
            double factor = 1.0;
            // Each round recomputes the survival factor over the cycles it implies, because living
            // longer means more buff rolls.
            for (int i = 0; i < 3; i++) {
                factor = 1 / averageBuffAt(chance, multipliers, defenderAttack, adjustedCycles);
                adjustedCycles = cycles * factor;
            }
            survivalFactor = factor * 1.0;
        } else {
            adjustedCycles = cycles;
            survivalFactor = 1.0;
        }
        if (attackerDefense != 0) {
            double[] multipliers = StatMultiplierTables.INSTANCE.selectMultipliersForAttackerDefense(buff);
            double factor = 1.0;
            // Three more rounds for the attacker's own defense buff, starting from the cycles the
            // defender-attack step left.
            for (; iteration < 3; iteration++) {
                factor = averageBuffAt(chance, multipliers, attackerDefense, adjustedCycles);
                adjustedCycles = cycles / factor;
            }
            survivalFactor /= factor;
        }
        if (attackerAttack != 0) {
            dpsFactor = 1.0 * averageBuffAt(chance, StatMultiplierTables.INSTANCE.selectMultipliersForAttackerAttack(buff),
                    attackerAttack, adjustedCycles);
        }
        // The target's defense factor multiplies the attack factor, so both buffs combine in the
        // dps factor.
        return TuplesKt.to(defenderDefense != 0 ? dpsFactor * averageBuffAt(chance,
                StatMultiplierTables.INSTANCE.selectMultipliersForDefenderDefense(buff), defenderDefense, adjustedCycles)
                : dpsFactor, survivalFactor);
    }

    public final double powerScale(double value, double factor) {
        // Fourth power of the value times the factor, e.g. 2 and 0.5 → 16·0.5 = 8.
        double squared = value * value;
        return squared * squared * factor;
    }

    public final int roundedScaledDamage(double dps, double time, boolean shadow, GameStats gameStats) {
        // Adding 0.5 before the cast rounds half up for positive values, e.g. 12.5 → 13.
        return (int) (scaleLevelDamage(dps, time, shadow, gameStats) + 0.5);
    }

    public final Pair<Double, Double> buffMultipliers(double hp, double dps, double cycleTime, double cycles,
            PvpMoveBuff buff) {
        return buffedDpsForKill(hp, dps, cycleTime, cycles, buff);
    }

    public final double scaleLevelDamage(double dps, double time, boolean shadow, GameStats gameStats) {
        // Example: dps 18 over time 100 gives 100; shadows are multiplied by the shadow defense
        // divisor.
        double damage = dps / 18.0 * time;
        return shadow ? damage * gameStats.getShadowDefenseDivisor() : damage;
    }

    /**
     * Mean expected buff multiplier over a possibly fractional number of cycles. Whole cycles
     * count fully, and the started cycle counts by its fraction.
     */
    public final double averageBuffMultiplier(double cycles, double chance, double[] multipliers, int step) {
        double sum = 0.0;
        // Runs for i from 0 while i ≤ cycles-1, e.g. cycles 2.5 gives i = 0 and 1; below one cycle
        // the loop is skipped.
        for (int i = 0; i <= cycles - 1; i++) {
            sum += binomialBuffTerm(i, chance, multipliers, step);
        }
        int whole = (int) cycles;
        // Example: 2.5 cycles → (t0 + t1 + 0.5·t2) / 2.5; 0.5 cycles → 0.5·t0/0.5 = t0.
        return (sum + (cycles - whole) * binomialBuffTerm(whole, chance, multipliers, step)) / cycles;
    }

    public final List effectiveAgainstTypes(Type type, GameStats gameStats) {
        // An invalid type returns an empty mutable list after logging.
        if (!type.isValid()) {
            AppLog.INSTANCE.logDebug(logTag, "getEffectiveAgainst() - invalid typeId: " + type);
            return new ArrayList<>();
        }
        Iterable<Type> types = Type.Companion.getAllTypes();
        ArrayList<Type> result = new ArrayList<>();
        for (Type other : types) {
            // Above 1.1 counts as effective, so only super effective values pass and neutral 1.0
            // never does.
            if (gameStats.getTypeEffectiveness(type, other) > 1.1) {
                result.add(other);
            }
        }
        return result;
    }

    public final double pvpMoveDamage(MonsterShadow monster, Move move, GameStats gameStats) {
        // PvP power times the game's PvP damage multiplier, without the per-hit bonus.
        return gameStats.getPvpDamageMultiplier() * pvpMovePower(monster, move, gameStats);
    }

    public final boolean isTierAllowed(DefenderTier tier, int value) {
        // Only PvP tiers without a boss have a CP cap; the cap itself is allowed and every other
        // tier allows any value.
        return tier.isPvpNoBoss() ? value <= DefenderTier.LeagueMapper.INSTANCE.toLeague(tier).getCpCap() : true;
    }

    public final List ineffectiveAgainstTypes(Type type, GameStats gameStats) {
        if (!type.isValid()) {
            AppLog.INSTANCE.logDebug(logTag, "getIneffectiveAgainst() - invalid typeId: " + type);
            return new ArrayList<>();
        }
        Iterable<Type> types = Type.Companion.getAllTypes();
        ArrayList<Type> result = new ArrayList<>();
        for (Type other : types) {
            // Below 0.9 counts as ineffective, covering both resisted and immune matchups.
            if (gameStats.getTypeEffectiveness(type, other) < 0.9) {
                result.add(other);
            }
        }
        return result;
    }

    /**
     * Applies each of the charged move's PvP buffs, in list order, to stats in place: dps and
     * survival time are scaled and kill time shrinks by the dps factor. Later buffs compound on
     * earlier ones.
     */
    public final void applyBuffsToDps(MatchupStats stats, Move specMove) {
        double survivalCycles = stats.getSurvivalCycles();
        // One cycle or less gives the charged move no use before fainting, so no buff is applied.
        if (survivalCycles <= 1.0) {
            return;
        }
        for (PvpMoveBuff buff : (List<PvpMoveBuff>) specMove.getPvpBuffs()) {
            Pair<Double, Double> multipliers = buffMultipliersForCycles(buff, survivalCycles);
            double dpsFactor = multipliers.component1().doubleValue();
            double survivalFactor = multipliers.component2().doubleValue();
            stats.setDps(stats.getDps() * dpsFactor);
            stats.setSurvivalTime(stats.getSurvivalTime() * survivalFactor);
            stats.setKillTime(stats.getKillTime() / dpsFactor);
        }
    }

    /**
     * Kill-time variant used when shields are not allowed. Kill cycles are taken once before the
     * loop, while the dps passed on is re-read after each buff.
     */
    public final void applyBuffsWithTime(MatchupStats stats, double hp, Move specMove) {
        double killCycles = stats.getKillCycles();
        if (killCycles <= 1.0) {
            return;
        }
        for (PvpMoveBuff buff : (List<PvpMoveBuff>) specMove.getPvpBuffs()) {
            Pair<Double, Double> multipliers = buffMultipliers(hp, stats.getDps(), stats.getCycleTime(), killCycles,
                    buff);
            double dpsFactor = multipliers.component1().doubleValue();
            double survivalFactor = multipliers.component2().doubleValue();
            stats.setDps(stats.getDps() * dpsFactor);
            stats.setSurvivalTime(stats.getSurvivalTime() * survivalFactor);
            stats.setKillTime(stats.getKillTime() / dpsFactor);
        }
    }

    public final boolean isWeatherBoosted(ScoredDps dpsSTMoves, int weather, GameStats gameStats) {
        boolean boosted = false;
        // Only valid weather indices are checked; a null used move counts as unboosted, because
        // weatherMultiplier returns 1.0 for null.
        if (weather > 0 && weather < TypeChart.INSTANCE.getTypeTable().length) {
            Move fastMove = dpsSTMoves.getMoves().getFastMove();
            // The used move is the charged move when its share is at least 0.5, else the third
            // move.
            Move usedMove = dpsSTMoves.getUsedMove();
            if (weatherMultiplier(fastMove, weather, gameStats) > 1.0
                    || weatherMultiplier(usedMove, weather, gameStats) > 1.0) {
                boosted = true;
            }
        }
        return boosted;
    }

    /**
     * Uses the move lists allowed by the rules and searches against a concrete defender and tier.
     */
    public final LeveledMovesetDps bestMovesetAgainst(ShadowMonsterStats monster, MoveRules legacyMoveRules,
            boolean byDps, boolean withThirdMove, MonsterShadow defender, LevelStats defenderStats, double enemyDps,
            DefenderTier tier, GameStats gameStats) {
        List fastMoves = monster.getMonster().getFastMoves(legacyMoveRules);
        List specMoves = monster.getMonster().getChargedMoves(legacyMoveRules);
        return findBestLeveledMoveset(monster.getMonster(), monster.getLevelStats(), fastMoves, specMoves,
                legacyMoveRules, byDps, withThirdMove, defender, defenderStats, enemyDps, tier, gameStats);
    }

    public final double weightedMonsterDps(MonsterShadow monster, Move fastMove, Move specMove, GameStats gameStats) {
        // The fast move counts twice, e.g. ratings 0.9 and 0.6 → (1.8 + 0.6)/3 = 0.8.
        return (fastMoveRating(monster, fastMove, gameStats) * 2.0 + specialMoveRating(monster, specMove, gameStats))
                / 3.0;
    }

    /**
     * Best dps over every form the item could be. Without forms, the item's own stats and monster
     * are used.
     */
    public final ItemDpsResult bestItemDps(HistoryItem item, double level, boolean pvp, GameStats gameStats) {
        List forms = CpCalculator.INSTANCE.getPossibleMonsterForms(item, false);
        if (forms.isEmpty()) {
            ShadowMonsterStats stats = item.getStatsAtLevel(level);
            LeveledMovesetDps result = bestMoveset(stats, pvp, MoveRules.Companion.getDefault(), true, false,
                    gameStats).leveled(stats, false);
            MonsterShadow monster = item.getMonsterWithFlag();
            return new ItemDpsResult(result, monster);
        }
        LeveledDps best = null;
        MonsterShadow bestForm = null;
        for (MonsterShadow form : (List<MonsterShadow>) forms) {
            LeveledDps current = leveledDpsForForm(form, item, level, pvp, gameStats);
            // Only a strictly higher dps replaces the best, so the first form wins ties; the
            // non-null checks hold because a non-empty list always sets best.
            if (best != null && !(current.getDps() > best.getDps())) {
                continue;
            }
            best = current;
            bestForm = form;
        }
        Intrinsics.checkNotNull(best);
        Intrinsics.checkNotNull(bestForm);
        return new ItemDpsResult(best, bestForm);
    }

    /** Bulk factors of the defender's fast and charged moves, averaged over all moves where no move is given. */
    public final double[] defenderDamageMultipliers(MonsterShadow defender, Move fastMove, Move specMove, int weather,
            DefenderTier tier, GameStats gameStats) {
        // PvP tiers give neutral factors [1.0, 1.0]. In PvE the first slot holds the fast-move
        // factor and the second the charged-move factor, each including weather.
        double[] result;
        if (tier.isPvp()) {
            result = new double[]{1.0, 1.0};
        } else {
            double fastFactor;
            if (fastMove != null) {
                fastFactor = fastBulkFactor(defender, fastMove, gameStats) * weatherMultiplier(fastMove, weather,
                        gameStats) + 0.0;
            } else {
                List moves = defender.getFastMovePool();
                fastFactor = 0.0;
                for (Move move : (List<Move>) moves) {
                    // Each pool move weighs 1/size, giving the mean factor; an empty pool leaves
                    // 0.0.
                    fastFactor += 1.0 / moves.size() * fastBulkFactor(defender, move, gameStats)
                            * weatherMultiplier(move, weather, gameStats);
                }
            }
            double specFactor;
            if (specMove != null) {
                specFactor = specialBulkFactor(defender, specMove, gameStats) * weatherMultiplier(specMove, weather,
                        gameStats) + 0.0;
            } else {
                specFactor = 0.0;
                List moves = defender.getChargedMovePool();
                for (Move move : (List<Move>) moves) {
                    specFactor += 1.0 / moves.size() * specialBulkFactor(defender, move, gameStats)
                            * weatherMultiplier(move, weather, gameStats);
                }
            }
            result = new double[]{fastFactor, specFactor};
        }
        return result;
    }

    /**
     * For every type, a pair of how effective the defender's fast move and charged move are
     * against it. An open move slot uses the mean over the pool; Kotlin's average of an empty list
     * is NaN.
     */
    public final Map typeDefenseMap(MonsterShadow defender, Move fastMove, Move specMove, GameStats gameStats) {
        Iterable<Type> types = Type.Companion.getAllTypes();
        Map<Type, Pair<Double, Double>> result =
                new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(types, 10)), 16));
        for (Type type : types) {
            double fastFactor;
            if (fastMove != null) {
                fastFactor = instance.typeMultiplierAgainst(type, fastMove, gameStats);
            } else {
                Iterable<Move> moves = (Iterable<Move>) defender.getFastMovePool();
                Collection<Double> multipliers = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(moves, 10));
                for (Move move : moves) {
                    multipliers.add(instance.typeMultiplierAgainst(type, move, gameStats));
                }
                fastFactor = CollectionsKt.averageOfDouble(multipliers);
            }
            double specFactor;
            if (specMove != null) {
                specFactor = instance.typeMultiplierAgainst(type, specMove, gameStats);
            } else {
                Iterable<Move> moves = (Iterable<Move>) defender.getChargedMovePool();
                Collection<Double> multipliers = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(moves, 10));
                for (Move move : moves) {
                    multipliers.add(instance.typeMultiplierAgainst(type, move, gameStats));
                }
                specFactor = CollectionsKt.averageOfDouble(multipliers);
            }
            result.put(type, TuplesKt.to(fastFactor, specFactor));
        }
        return result;
    }

    /**
     * Move lists come from fastMovesFor and chargedMovesFor. The search uses the item's monster
     * with its flag and the level stats of the given monster.
     */
    public final MovesetDpsResult bestItemMoveset(HistoryItem item, ShadowMonsterStats monster, boolean pvp,
            MoveRules legacyMoveRules, boolean byDps, boolean withThirdMove, GameStats gameStats) {
        List fastMoves = fastMovesFor(item, legacyMoveRules);
        List specMoves = chargedMovesFor(item, legacyMoveRules);
        return findBestMoveset(item.getMonsterWithFlag(), monster.getLevelStats(), fastMoves, specMoves,
                legacyMoveRules, byDps, withThirdMove, pvp, gameStats);
    }

    /**
     * Uses the item's snapshot and its own known fast and charged moves against the defender.
     */
    public final com.evnorix.calcy.calc.MatchupStats calculateForItem(HistoryItem attacker, CounterDamageCalc defenderInstance,
            BattleModifiers fightSettings, GameStats gameStats) {
        return calculateAgainstDefender(attacker.getItemSnapshot(), attacker.getFastMove(),
                attacker.getChargeMove1(), attacker.getChargeMove2(), defenderInstance, fightSettings, gameStats);
    }

    /**
     * Best moveset over the moves the rules allow, scored against the generic enemy.
     */
    public final MovesetDpsResult bestMoveset(ShadowMonsterStats monster, boolean pvp, MoveRules legacyMoveRules,
            boolean byDps, boolean withThirdMove, GameStats gameStats) {
        List fastMoves = monster.getMonster().getFastMoves(legacyMoveRules);
        List specMoves = monster.getMonster().getChargedMoves(legacyMoveRules);
        return findBestMoveset(monster.getMonster(), monster.getLevelStats(), fastMoves, specMoves, legacyMoveRules,
                byDps, withThirdMove, pvp, gameStats);
    }

    public final int energyFor(Move move, boolean pvp) {
        return pvp ? move.getPvpEnergy() : move.getEnergy();
    }

    /**
     * The leveled fighter is wrapped as a multi-level monster and scored with its own three moves.
     */
    public final com.evnorix.calcy.calc.MatchupStats calculatePvpForEntry(LeveledFighter attacker, MonsterMoveCalc defenderInstance,
            BattleModifiers fightSettings, GameStats gameStats) {
        return calculateAgainstPvpDefender(new MultiLevelMonster(attacker.getLeveledMonster()), attacker.getFastMove(),
                attacker.getChargedMove(), attacker.getSecondChargedMove(), defenderInstance, fightSettings, gameStats);
    }

    /** All fast and charged move combinations with their dps relative to the best regular combination. */
    public final List weaveMoveSets(MonsterShadow monster, boolean pvp, GameStats gameStats) {
        ArrayList<WeaveMoveSet> result = new ArrayList<>();
        // Dps is computed for a single stat point created from the monster, so sets compare only
        // by their moves.
        ShadowMonsterIv ivStats = ShadowMonsterIv.Companion.create(monster);
        Iterable<Move> fastMoves = (Iterable<Move>) monster.getFastMoves(new MoveRules(true, true));
        ArrayList<Triple<Move, Boolean, Boolean>> fastInfos = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(fastMoves, 10));
        for (Move move : fastMoves) {
            fastInfos.add(new Triple<>(move, monster.isMoveAvailable(move), monster.canUseChargedMove(move)));
        }
        Iterable<Move> chargedMoves = (Iterable<Move>) monster.getChargedMoves(new MoveRules(true, true));
        ArrayList<Triple<Move, Boolean, Boolean>> chargedInfos = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(chargedMoves, 10));
        for (Move move : chargedMoves) {
            chargedInfos.add(new Triple<>(move, monster.isMoveAvailable(move), monster.canUseChargedMove(move)));
        }
        for (Triple<Move, Boolean, Boolean> fastInfo : fastInfos) {
            Move fastMove = fastInfo.component1();
            boolean fastLegacy = fastInfo.component2();
            boolean fastElite = fastInfo.component3();
            for (Triple<Move, Boolean, Boolean> chargedInfo : chargedInfos) {
                Move specMove = chargedInfo.component1();
                boolean specLegacy = chargedInfo.component2();
                boolean specElite = chargedInfo.component3();
                MatchupStats stats = weaveDps(ivStats, fastMove, specMove, pvp, gameStats);
                result.add(new WeaveMoveSet(fastMove, specMove, stats, 0.0, fastLegacy, fastElite, specLegacy,
                        specElite));
            }
        }
        if (result.isEmpty()) {
            AppLog.INSTANCE.logWarning(logTag, monster.getName() + " has no movesets!");
            return result;
        }
        // Only sets with neither move restricted may serve as the reference.
        ArrayList<WeaveMoveSet> regular = new ArrayList<>();
        Iterator<WeaveMoveSet> iterator = result.iterator();
        while (iterator.hasNext()) {
            WeaveMoveSet moveSet = iterator.next();
            if (!moveSet.isRestricted()) {
                regular.add(moveSet);
            }
        }
        Iterator<WeaveMoveSet> regularIterator = regular.iterator();
        WeaveMoveSet best;
        if (!regularIterator.hasNext()) {
            best = null;
        } else {
            best = regularIterator.next();
            if (regularIterator.hasNext()) {
                double bestDps = best.getWeaveDps();
                do {
                    WeaveMoveSet next = regularIterator.next();
                    double dps = next.getWeaveDps();
                    // Strict comparison keeps the first of equal sets as the reference.
                    if (Double.compare(bestDps, dps) < 0) {
                        best = next;
                        bestDps = dps;
                    }
                } while (regularIterator.hasNext());
            }
        }
        WeaveMoveSet reference = best;
        // When every set is restricted, the first set in the list becomes the reference.
        if (reference == null) {
            reference = result.get(0);
        }
        for (WeaveMoveSet moveSet : result) {
            // The reference gets 1.0; others are fractions or multiples of it.
            moveSet.setRelativeDps(moveSet.getWeaveDps() / reference.getWeaveDps());
        }
        if (result.size() > 1) {
            // Descending by relative dps; the sort is stable, so ties keep their creation order.
            Comparator<WeaveMoveSet> byRelativeDps =
                    (first, second) -> Double.compare(second.getRelativeDps(), first.getRelativeDps());
            CollectionsKt.sortWith(result, byRelativeDps);
        }
        return result;
    }

    /**
     * PvP counterpart of calculateForItem, scored with the item's snapshot and its own moves.
     */
    public final com.evnorix.calcy.calc.MatchupStats calculatePvpForItem(HistoryItem attacker, MonsterMoveCalc defenderInstance,
            BattleModifiers fightSettings, GameStats gameStats) {
        return calculateAgainstPvpDefender(attacker.getItemSnapshot(), attacker.getFastMove(),
                attacker.getChargeMove1(), attacker.getChargeMove2(), defenderInstance, fightSettings, gameStats);
    }

    /** Returns the next level at which the move deals more damage, 0 if there is none and -1 for an invalid level. */
    public final double nextBreakpoint(HistoryItem attackerItem, DefenderState defenderStats, Move move,
            BattleModifiers fightSettings, boolean logMissing, GameStats gameStats) {
        // An invalid level returns -1.0 before any damage is computed.
        if (!MonsterRules.INSTANCE.isValidLevel(attackerItem.getLevel())) {
            AppLog.INSTANCE.logDebug(logTag,
                    "getNextBreakpoint() - invalid attackerItem level: " + attackerItem.getLevel());
            return -1.0;
        }
        MonsterShadow defender = defenderStats.getGameStats();
        double defense = defenderStats.getDefense();
        double attack = attackerItem.getAttackAt(attackerItem.getLevel());
        int damage = breakpointDamage(attackerItem.getMonsterWithFlag(), attack, move, defender, defense,
                fightSettings, gameStats);
        // The current level is included but equals the start damage, so it is never returned.
        for (double level = attackerItem.getLevel(); level <= gameStats.getMaxLevel(); level += 0.5) {
            double levelAttack = attackerItem.getAttackAt(level);
            if (damage < breakpointDamage(attackerItem.getMonsterWithFlag(), levelAttack, move, defender, defense,
                    fightSettings, gameStats)) {
                return level;
            }
        }
        AppLog appLog = AppLog.INSTANCE;
        if (appLog.shouldLog() && logMissing) {
            appLog.logVerbose(logTag, "found no more breakpoints: attackerItem, defender, level: "
                    + attackerItem.getBaseMonster().getName() + ", " + defender.getName() + ", "
                    + attackerItem.getLevel());
        }
        // No increase up to the max level returns 0.0; the log line is written only when
        // requested.
        return 0.0;
    }

    /**
     * Scores one level with breakpoint damage (mode 2) against the defender. Enemy dps comes from
     * the full enemy dps against this level's defense. The tier's dodge settings give the move
     * rules.
     */
    public final LeveledDps leveledDpsAgainst(MonsterShadow attacker, LevelStats attackerStats, Move fastMove,
            Move specMove, Move thirdMove, DefenderState defenderStats, FullEnemyDps enemyDps,
            BattleModifiers fightSettings, GameStats gameStats) {
        MonsterShadow defender = defenderStats.getGameStats();
        MoveRules rules = defenderStats.getTier().getDodgeSettings();
        double dps = enemyDps.dpsAgainst(attacker, attackerStats.getDefense(), defenderStats.getAttack(), gameStats);
        return dps3(MoveDamage.Companion.forBreakpoints(fightSettings, attackerStats.getAttack(), defender,
                defenderStats.getDefense()), attacker, attackerStats, fastMove, specMove, thirdMove, dps,
                defenderStats.getHp(), rules, gameStats).toLeveled();
    }

    public final List fastMovesFor(HistoryItem item, MoveRules legacyMoveRules) {
        // Allowed fast moves extended with the item's own fast move, which may be null.
        return app.util.CollectionsKt.withNullableElement(item.getMonsterWithFlag().getFastMoves(legacyMoveRules),
                item.getFastMove());
    }

    /** Dps averaged over all levels of the attacker. */
    public final LeveledDps multiLevelDps(MultiLevelMonster multiLevelMonster, Move fastMove, Move specMove,
            Move thirdMove, DefenderState defenderStats, FullEnemyDps enemyDps, BattleModifiers fightSettings,
            GameStats gameStats) {
        // Averages the dps stats over all levels of the attacker. The charge move share reported
        // is the one of the last level.
        List levels = multiLevelMonster.getAllLevels();
        MatchupStats sum = MatchupStats.Companion.empty();
        double chargeMoveShare = 1.0;
        for (ShadowMonsterStats stats : (List<ShadowMonsterStats>) levels) {
            ScoredDps result = leveledDpsAgainst(stats.getMonster(), stats.getLevelStats(), fastMove, specMove,
                    thirdMove, defenderStats, enemyDps, fightSettings, gameStats);
            chargeMoveShare = result.getChargeMoveShare();
            sum.add(result.getDpsStats());
        }
        // Divides every summed field by the level count, giving the mean dps, times and shares.
        sum.divide(levels.size());
        return new LeveledDps(sum, new MovesResult(fastMove, specMove, thirdMove), chargeMoveShare);
    }

    public final List chargedMovesFor(HistoryItem item, MoveRules legacyMoveRules) {
        // Allowed charged moves extended with both of the item's charged moves, each of which may
        // be null.
        return app.util.CollectionsKt.withNullableElement(app.util.CollectionsKt.withNullableElement(
                item.getMonsterWithFlag().getChargedMoves(legacyMoveRules), item.getChargeMove1()),
                item.getChargeMove2());
    }

    /**
     * Best dps this fast move reaches with any charged move of the pool, divided by the dps of the
     * best default moveset chosen by dps.
     */
    public final double fastMoveMaxDpsRatio(ShadowMonsterStats monster, Move fastMove, boolean pvp,
            GameStats gameStats) {
        double max = 0.0;
        for (Move move : (List<Move>) monster.getMonster().getChargedMovePool()) {
            double dps = weaveDps(monster, fastMove, move, pvp, gameStats).getDps();
            if (max < dps) {
                max = dps;
            }
        }
        return max / bestMoveset(monster, pvp, MoveRules.Companion.getDefault(), true, false, gameStats).getDps();
    }

    public final double fastMoveRating(MonsterShadow monster, Move move, GameStats gameStats) {
        // Fast move value relative to the best value in the monster's fast move pool.
        return fastMoveValue(monster, move, gameStats) / maxFastMoveValue(monster, gameStats);
    }

    /**
     * Highest PvE or PvP rating for the item. The moveset is chosen for stats at maxLevel, while
     * the rating uses stats at the given level. maxLevel is at least 30, e.g. 25 → 30 and 35 → 35.
     */
    public final int findMaxRank(HistoryItem item, double level, boolean checkForms, boolean pvp,
            GameStats gameStats) {
        double maxLevel = Math.max(level, 30.0);
        MoveRules rules = MoveRules.Companion.getDefault();
        // With several possible combinations and form checks on, every form is scored and the top
        // rating is kept; ratings start from 0, so none fall below 0.
        if (!item.hasNoCombinations(false) && checkForms) {
            int best = 0;
            for (MonsterShadow form : (List<MonsterShadow>) CpCalculator.INSTANCE.getPossibleMonsterForms(item,
                    false)) {
                ShadowMonsterStats maxStats = new ShadowMonsterStats(form, item.getIvs(), maxLevel);
                ShadowMonsterStats stats = new ShadowMonsterStats(form, item.getIvs(), level);
                int rating = resolveRating(bestMoveset(maxStats, pvp, rules, false, true, gameStats), stats, pvp,
                        item.isShadowEligible(), gameStats);
                if (rating > best) {
                    best = rating;
                }
            }
            return best;
        }
        ShadowMonsterStats maxStats = item.getStatsAtLevel(maxLevel);
        ShadowMonsterStats stats = item.getStatsAtLevel(level);
        // An item with known fast and charged moves is scored with those moves; otherwise the best
        // moveset by total damage with a third move is used.
        return resolveRating(item.hasFastAndCharge()
                ? calculateLeveledMovesetDps(maxStats, item.getFastMove(), item.getChargeMove1(),
                        item.getChargeMove2(), pvp, rules, gameStats)
                : bestMoveset(maxStats, pvp, rules, false, true, gameStats), stats, pvp, item.isShadowEligible(),
                gameStats);
    }

    /**
     * Power per energy without the per-hit bonus; in PvP it leaves out the PvP damage multiplier
     * that pvpMoveDamage would add.
     */
    public final double damagePerEnergyCost(MonsterShadow monster, Move move, boolean pvp, GameStats gameStats) {
        double power;
        int energy;
        if (pvp) {
            power = pvpMovePower(monster, move, gameStats);
            energy = move.getPvpEnergy();
        } else {
            power = pveMovePower(monster, move, gameStats);
            energy = move.getEnergy();
        }
        return power / -energy;
    }

    public final LeveledFighter bestPvpMovesetFor(HistoryItem baseItem, PvpStats pvpStats,
            MoveRules legacyMoveRules, CombinationCache combinationStorage, GameStats gameStats) {
        return bestPvpMoveset(baseItem.forLeague(pvpStats.getLeague(), combinationStorage), pvpStats,
                legacyMoveRules, gameStats);
    }

    public final double fastDpsPerTime(MonsterShadow monster, Move move, boolean pvp, GameStats gameStats) {
        // Same formula as specialDpsPerTime, used for fast moves.
        return damagePerHit(monster, move, pvp, gameStats)
                / (pvp ? move.getPvpDuration() : move.getDurationFor(gameStats, Move.StatUsage.MIXED));
    }

    /**
     * PvP move score. Charged moves give damage with a 50 % dodge factor per energy spent. Fast
     * moves give power per turn times the square of energy per turn. Example: power 6, energy 8, 2
     * turns → 3·4·4 = 48.
     */
    public final double weaveDamagePerCycle(MonsterShadow monster, Move move, GameStats gameStats) {
        double result;
        if (!move.isFastMove()) {
            double damage = pvpMoveDamage(monster, move, gameStats);
            double cost = -(double) move.getPvpEnergy();
            result = damage * dodgeFactor(cost, 50) / cost;
        } else {
            double turns = move.getPvpDuration();
            double damagePerTurn = move.getPvpPower() / turns;
            double energyPerTurn = move.getPvpEnergy() / turns;
            result = damagePerTurn * energyPerTurn * energyPerTurn;
        }
        return result;
    }

    public final double fastMoveValue(MonsterShadow monster, Move move, GameStats gameStats) {
        // Two seconds are added to the duration, e.g. 10.5 damage over 1 s → 3.5.
        return damagePerHit(monster, move, false, gameStats)
                / (move.getDurationFor(gameStats, Move.StatUsage.MIXED) + 2.0);
    }

    public final LeveledDps leveledDpsVsDefender(MonsterShadow attacker, LevelStats attackerStats, Move fastMove,
            Move specMove, Move thirdMove, MonsterShadow defender, LevelStats defenderStats, double enemyDps,
            BattleModifiers fightSettings, MoveRules legacyMoveRules, GameStats gameStats) {
        // Mode 1 values each hit as unrounded damage against the defender's defense; the
        // defender's HP bounds the kill time.
        return dps3(MoveDamage.Companion.forDefender(fightSettings, attackerStats.getAttack(), defender,
                defenderStats.getDefense()), attacker, attackerStats, fastMove, specMove, thirdMove, enemyDps,
                defenderStats.getHp(), legacyMoveRules, gameStats).toLeveled();
    }

    public final double rawDps(MonsterShadow monster, Move move, boolean pvp, GameStats gameStats) {
        // Power per duration without the per-hit bonus and, in PvP, without the PvP damage
        // multiplier.
        return pvp ? pvpMovePower(monster, move, gameStats) / move.getPvpDuration()
                : pveMovePower(monster, move, gameStats) / move.getDurationFor(gameStats, Move.StatUsage.MIXED);
    }

    /**
     * Mode 3 simulates the fight turn by turn. The fixed enemy dps of 4.0 only matters where
     * computeCombined does not simulate.
     */
    public final LeveledDps leveledDpsVsPvpDefender(MonsterShadow attacker, LevelStats attackerStats, Move fastMove,
            Move specMove, Move thirdMove, BattleModifiers fightSettings, MonsterMoveCalc defenderInstance,
            GameStats gameStats) {
        DefenderState defenderStats = defenderInstance.getDefenderStats();
        MoveRules rules = defenderInstance.getTier().getDodgeSettings();
        return dps3(MoveDamage.Companion.forPvpDefender(fightSettings, attackerStats, defenderInstance), attacker,
                attackerStats, fastMove, specMove, thirdMove, 4.0, defenderStats.getHp(), rules, gameStats)
                .toLeveled();
    }

    public final double movePower(MonsterShadow monster, Move move, boolean pvp, GameStats gameStats) {
        // PvP or PvE power with shadow bonus and STAB, before any per-hit bonus.
        return pvp ? pvpMovePower(monster, move, gameStats) : pveMovePower(monster, move, gameStats);
    }

    private DpsCalculator() {
    }

    /** Dps, survival and kill times of a fight. */
    public static final class MatchupStats {
        public static final MatchupStatsFactory Companion = new MatchupStatsFactory();
        private double dps;
        private double survivalTime;
        private double killTime;
        private double specShare;
        private double cycleTime;

        public MatchupStats(double dps, double survivalTime, double killTime, double specShare, double cycleTime) {
            this.dps = dps;
            this.survivalTime = survivalTime;
            this.killTime = killTime;
            this.specShare = specShare;
            this.cycleTime = cycleTime;
        }

        /**
         * Field-wise sum, used with divide to average over combinations or levels.
         */
        public final void add(MatchupStats o) {
            dps += o.dps;
            survivalTime += o.survivalTime;
            killTime += o.killTime;
            specShare += o.specShare;
            cycleTime += o.cycleTime;
        }

        /**
         * A null dodge level leaves the dps untouched; otherwise dps is multiplied by the dodge
         * chance.
         */
        public final void applyDodge(DodgeLevel dodgeLevel) {
            if (dodgeLevel != null) {
                dps *= dodgeLevel.getDodgeChance();
            }
        }

        /** Compares by dps alone or by the total damage dealt. */
        public final boolean isBetterThan(MatchupStats o, boolean byDps) {
            // byDps compares dps alone; otherwise total damage, dps × survival time, so a bulkier
            // attacker can win with lower dps.
            return byDps ? dps > o.dps : getTotalDamage() > o.getTotalDamage();
        }

        public final MatchupStats copy() {
            return new MatchupStats(dps, survivalTime, killTime, specShare, cycleTime);
        }

        /**
         * Divides every field, so averaged times and shares stay consistent with the averaged dps.
         */
        public final void divide(double divisor) {
            dps /= divisor;
            survivalTime /= divisor;
            killTime /= divisor;
            specShare /= divisor;
            cycleTime /= divisor;
        }

        public final double getCycleTime() {
            return cycleTime;
        }

        public final double getDps() {
            return dps;
        }

        public final double getTotalDamage() {
            // Damage dealt before the attacker faints.
            return dps * survivalTime;
        }

        public final double getSurvivalCycles() {
            // Number of charged-move cycles lived; fast-only records with huge cycle times give
            // near 0.
            return survivalTime / cycleTime;
        }

        public final double getKillCycles() {
            // Number of cycles needed to knock the defender out.
            return killTime / cycleTime;
        }

        public final double getSurvivalTime() {
            return survivalTime;
        }

        public final double getSpecShare() {
            return specShare;
        }

        public final double getKillTime() {
            return killTime;
        }

        /**
         * Overwrites dps with its attack-normalized value and returns this same object, not a
         * copy.
         */
        public final MatchupStats normalizeToLevel(ShadowMonsterStats leveledAttacker, boolean pvp) {
            dps = DpsCalculator.instance.dpsToDefenseFraction(this, leveledAttacker, pvp);
            return this;
        }

        public final void setDps(double dps) {
            this.dps = dps;
        }

        public final void setSurvivalTime(double survivalTime) {
            this.survivalTime = survivalTime;
        }

        public final void setKillTime(double killTime) {
            this.killTime = killTime;
        }

        @Override
        public String toString() {
            NumberFormatter formatter = NumberFormatter.INSTANCE;
            return "{dps " + formatter.roundTo(dps, 2) + ", times " + formatter.roundTo(survivalTime, 1) + "/"
                    + formatter.roundTo(killTime, 1) + ", cycleT " + formatter.roundTo(cycleTime, 1) + "}";
        }

        /**
         * Factory methods for MatchupStats.
         */
        public static final class MatchupStatsFactory {
            private final MatchupStats createSpecOnly(double dps, double defenderHp, double attackerHp,
                    double enemyDps) {
                // Charged-only record: share 1.0 and a cycle so long that cycle counts stay near
                // 0.
                return create(dps, 1.0, 999999.9, defenderHp, attackerHp, enemyDps);
            }

            public final MatchupStats empty() {
                return new MatchupStats(0.0, 0.0, 0.0, 0.0, 0.0);
            }

            public final MatchupStats create(double dps, double specShare, double cycleTime, double defenderHp,
                    double attackerHp, double enemyDps) {
                // Survival time is attacker HP over enemy dps and kill time is defender HP over
                // own dps. Example: HP 150 vs enemy dps 10 → 15 s.
                return new MatchupStats(dps, attackerHp / enemyDps, defenderHp / dps, specShare, cycleTime);
            }

            public final MatchupStats createWeighted(double fastDps, double specDps, double defenderHp,
                    double attackerHp, double enemyDps) {
                // Ties go to the charged-only record.
                return fastDps > specDps ? createFastOnly(fastDps, defenderHp, attackerHp, enemyDps)
                        : createSpecOnly(specDps, defenderHp, attackerHp, enemyDps);
            }

            public final MatchupStats createFastOnly(double dps, double defenderHp, double attackerHp,
                    double enemyDps) {
                // Fast-only record: share 0.0 and a huge cycle time.
                return create(dps, 0.0, 999999.9, defenderHp, attackerHp, enemyDps);
            }

            /** Returns the result that is worse for the attacker. */
            public final MatchupStats pickWorse(MatchupStats a, MatchupStats b) {
                // Compared by total damage; on a tie a is returned.
                return a.isBetterThan(b, false) ? b : a;
            }

            private MatchupStatsFactory() {
            }
        }
    }

    /** Dps stats of a move set together with the share in which the charged move is used. */
    public abstract static class ScoredDps {
        private final MatchupStats dpsStats;
        private final MovesResult moves;
        private final double chargeMoveShare;

        public ScoredDps(MatchupStats dpsST, MovesResult moves, double chargeMoveShare) {
            this.dpsStats = dpsST;
            this.moves = moves;
            this.chargeMoveShare = chargeMoveShare;
        }

        /**
         * Changes the shared dps record in place.
         */
        public final void applyDodge(DodgeLevel dodgeLevel) {
            dpsStats.applyDodge(dodgeLevel);
        }

        public final boolean isBetterThan(ScoredDps o, boolean byDps) {
            return dpsStats.isBetterThan(o.dpsStats, byDps);
        }

        /**
         * Compares all three move slots with null-safe equality.
         */
        public final boolean sameMoves(ScoredDps o) {
            return Intrinsics.areEqual(getMoves().getFastMove(), o.getMoves().getFastMove())
                    && Intrinsics.areEqual(getMoves().getSpecMove(), o.getMoves().getSpecMove())
                    && Intrinsics.areEqual(getMoves().getThirdMove(), o.getMoves().getThirdMove());
        }

        public final boolean isSpecMovePreferred() {
            // Shares of 0.5 and above choose the charged move over the third move.
            return chargeMoveShare >= 0.5;
        }

        public final double getCycleTime() {
            return dpsStats.getCycleTime();
        }

        public final double getDps() {
            return dpsStats.getDps();
        }

        public final MatchupStats getDpsStats() {
            return dpsStats;
        }

        public MovesResult getMoves() {
            return moves;
        }

        public final double getSurvivalTime() {
            return dpsStats.getSurvivalTime();
        }

        public final double getSpecShare() {
            return dpsStats.getSpecShare();
        }

        public final double getKillTime() {
            return dpsStats.getKillTime();
        }

        public final double getChargeMoveShare() {
            return chargeMoveShare;
        }

        /** The charged move that is mostly used. */
        public final Move getUsedMove() {
            return isSpecMovePreferred() ? getMoves().getSpecMove() : getMoves().getThirdMove();
        }

        /**
         * Scales the dps of the shared record in place; other results holding the same record see
         * the change too.
         */
        public final void scaleDps(double factor) {
            MatchupStats stats = dpsStats;
            stats.setDps(stats.getDps() * factor);
        }

        public final String describeMoves() {
            MatchupStats stats = dpsStats;
            Move fastMove = getMoves().getFastMove();
            String fastName = fastMove != null ? fastMove.getNameWithId() : null;
            Move specMove = getMoves().getSpecMove();
            String specName = specMove != null ? specMove.getNameWithId() : null;
            Move thirdMove = getMoves().getThirdMove();
            String thirdName = thirdMove != null ? thirdMove.getNameWithId() : null;
            double share = chargeMoveShare;
            // The usedMove label prints the charge move share, not a move.
            return "{=" + stats + ", fastMove=" + fastName + ", specMove=" + specName + ", thirMove=" + thirdName
                    + ", usedMove=" + share + "}";
        }

        @Override
        public String toString() {
            MatchupStats stats = dpsStats;
            double share = chargeMoveShare;
            // The share is printed only when it differs from 1.0.
            String suffix = share == 1.0 ? "" : ", chMove%=" + share;
            return "{" + stats + suffix + "}";
        }
    }

    /** Dps of the enemy against an attacker. */
    public static final class EnemyDps {
        public static final EnemyDpsFactory Companion = new EnemyDpsFactory();
        private final boolean pvp;
        private final double base;
        private final boolean isDefenderShadow;
        private final DodgeLevel dodging;

        /**
         * No dodge level means no reduction.
         */
        private final double dodgeFactor() {
            DodgeLevel dodgeLevel = dodging;
            return dodgeLevel != null ? dodgeLevel.getDodgeFactor() : 1.0;
        }

        public final DodgeLevel getDodgeLevel() {
            return dodging;
        }

        /** Returns the enemy dps and the stats of the enemy. */
        public final Pair<Double, LevelStats> computeFor(MonsterShadow attacker, LevelStats attackerStats,
                GameStats gameStats) {
            // Enemy stats come from the factory; the enemy's attack feeds the dps and the stats
            // are returned too, so callers can use the enemy's HP.
            LevelStats enemyStats = Companion.enemyStats(attackerStats, pvp, gameStats);
            return TuplesKt.to(dpsAgainst(attacker, attackerStats.getDefense(), enemyStats.getAttack(), gameStats),
                    enemyStats);
        }

        public final double dpsAgainst(MonsterShadow attacker, double defense, double attack, GameStats gameStats) {
            double defenseBonus = DpsCalculator.instance.shadowDefenseBonus(attacker, gameStats);
            double shadowBonus = isDefenderShadow ? gameStats.getShadowDpsBonus() : 1.0;
            // Example: base 6, attack 120, defense 100, no shadows or dodge → 7.2.
            return base * attack * 1.0 / defense * defenseBonus * shadowBonus * dodgeFactor();
        }

        public final FullEnemyDps withTypeScale(double typeScale) {
            return new FullEnemyDps(this, typeScale);
        }

        @Override
        public String toString() {
            return "EnmDps(pvp=" + pvp + ", base=" + base + ", isDefenderShadow=" + isDefenderShadow + ", dodging="
                    + NumberFormatter.INSTANCE.roundValue(dodgeFactor(), 2) + ")";
        }

        private EnemyDps(boolean pvp, double base, MonsterShadow defender, DodgeLevel dodging) {
            this.pvp = pvp;
            this.base = base;
            this.isDefenderShadow = defender != null ? defender.isShadow() : false;
            // Dodging is dropped in PvP, so PvP enemies always use factor 1.0.
            this.dodging = pvp ? null : dodging;
        }

        /**
         * Factory methods for EnemyDps and for the default enemy stats.
         */
        public static final class EnemyDpsFactory {
            private final LevelStats enemyStats(LevelStats attackerStats, boolean pvp, GameStats gameStats) {
                // PvE uses a fixed stat block: attack 200, defense 200, HP 230.
                if (!pvp) {
                    return new LevelStats(200.0, 200.0, 230);
                }
                // PvP uses the game's default monster with the base IVs at the highest level its
                // CP allows in the attacker's league.
                MonsterStats defender = gameStats.getLazyMonster();
                IvCombination ivs = DpsCalculator.instance.getBaseIvs();
                double level = pvpDefenderLevel(defender, ivs, attackerStats, gameStats);
                return new LevelStats(defender, ivs, level);
            }

            /** Level of the default defender in the league of the attacker. */
            private final double pvpDefenderLevel(MonsterStats defender, IvCombination ivs, LevelStats attackerStats,
                    GameStats gameStats) {
                CpCalculator cpCalculator = CpCalculator.INSTANCE;
                int cp = cpCalculator.getCpFromBaseStats(attackerStats);
                League2 league = PvpStatCalculator.instance.findLeagueForLevel(cp, false);
                // When no league matches the attacker's CP, the CP cap of the PvP settings is
                // used.
                int cpCap = league != null ? league.getCpCap() : gameStats.getPvpCalc().getCpCap();
                return PvpStatCalculator.instance.findMaxLevelForComb(new DoubleInterval(1.0, gameStats.getMaxLevel()),
                        defender.getAttack(), defender.getDefense(), defender.getStamina(), ivs, cpCap);
            }

            public final EnemyDps create(boolean pvp, GameStats gameStats) {
                EnemyDps enemyDps;
                // No defender and no dodge: not shadow and undodged.
                enemyDps = new EnemyDps(pvp, pvp ? 6.0 : gameStats.getBaseEnemyDps(), null, null);
                return enemyDps;
            }

            public final EnemyDps forTier(DefenderTier tier, GameStats gameStats, MonsterShadow defender,
                    DodgeLevel dodging) {
                // PvP rocket tiers use base 4, PvP tiers without a boss use 6, and every PvE tier
                // type uses the game's base enemy dps.
                boolean pvp = tier.isPvp();
                DefenderTier.TierType mode = tier.getType();
                int baseDps;
                double base;
                switch (mode) {
                    case PVP_ROCKET:
                        base = 4.0;
                        break;
                    case PVP_NO_BOSS:
                        base = 6.0;
                        break;
                    case PVE_DYNA:
                        baseDps = gameStats.getBaseEnemyDps();
                        base = baseDps;
                        break;
                    case PVE_GIGA:
                        baseDps = gameStats.getBaseEnemyDps();
                        base = baseDps;
                        break;
                    case INACTIVE:
                        baseDps = gameStats.getBaseEnemyDps();
                        base = baseDps;
                        break;
                    case PVE_NO_BOSS:
                        baseDps = gameStats.getBaseEnemyDps();
                        base = baseDps;
                        break;
                    case PVE_BOSS:
                        baseDps = gameStats.getBaseEnemyDps();
                        base = baseDps;
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                return new EnemyDps(pvp, base, defender, dodging);
            }

            private EnemyDpsFactory() {
            }
        }
    }

    /**
     * Leveled result with the monster form that produced it, as chosen by bestItemDps.
     */
    public static final class ItemDpsResult extends LeveledDps {
        private final MonsterShadow monster;

        public ItemDpsResult(LeveledDps o, MonsterShadow monster) {
            super(o.getDpsStats(), o.getMoves(), o.getChargeMoveShare());
            this.monster = monster;
        }

        public final MonsterShadow getMonster() {
            return monster;
        }
    }

    /** Enemy dps scaled by the type effectiveness. */
    public static final class FullEnemyDps {
        private final EnemyDps enemyDps;
        private final double typeScale;

        public FullEnemyDps(EnemyDps enemyDps, double typeScale) {
            this.enemyDps = enemyDps;
            this.typeScale = typeScale;
        }

        public final DodgeLevel getDodgeLevel() {
            return enemyDps.getDodgeLevel();
        }

        public final double dpsAgainst(MonsterShadow attacker, double defense, double attack, GameStats gameStats) {
            return enemyDps.dpsAgainst(attacker, defense, attack, gameStats) * typeScale;
        }

        @Override
        public String toString() {
            return "FullEnemyDps(typeS= " + NumberFormatter.INSTANCE.roundValue(typeScale, 2) + ", " + enemyDps + ")";
        }
    }

    /**
     * Whether legacy and elite TM moves are allowed when move lists are built.
     */
    public static final class MoveRules {
        public static final MoveRulesFactory Companion = new MoveRulesFactory();
        /**
         * Shared instances returned by the factory; they never change.
         */
        private static final MoveRules DEFAULT = new MoveRules(false, false);
        private static final MoveRules ELITE_TM = new MoveRules(false, true);
        private static final MoveRules ALL = new MoveRules(true, true);
        private final boolean legacyMoves;
        private final boolean eliteTmMoves;

        public MoveRules(boolean legacyMoves, boolean eliteTmMoves) {
            this.legacyMoves = legacyMoves;
            this.eliteTmMoves = eliteTmMoves;
        }

        public final boolean isEliteTm() {
            return eliteTmMoves;
        }

        public final boolean isLegacy() {
            return legacyMoves;
        }

        @Override
        public String toString() {
            return "legacyMoves=" + legacyMoves + ", eliteTmMoves=" + eliteTmMoves;
        }

        public static final class MoveRulesFactory {
            public final MoveRules getDefault() {
                return DEFAULT;
            }

            public final MoveRules getEliteTm() {
                return ELITE_TM;
            }

            private MoveRulesFactory() {
            }
        }
    }

    /** Damage of single moves, depending on the calculation mode. */
    public static final class MoveDamage {
        public static final MoveDamageFactory Companion = new MoveDamageFactory();
        private final int mode;
        private final BattleModifiers fightSettings;
        private final MonsterShadow defender;
        private final Double attack;
        private Double defense;
        private final LevelStats attackerStats;
        private final MonsterMoveCalc defenderInstance;

        /**
         * Turns fast and charged damage into a matchup record. PvP uses the turn-based weave with
         * shields and buffs. PvE uses the seconds-based weave.
         */
        private final MatchupStats computeDps(double fastDamage, double specDamage, Move fastMove, Move specMove,
                double enemyDps, int attackerHp, double defenderHp, GameStats gameStats) {
            if (fightSettings.isPvp()) {
                DpsCalculator calculator = DpsCalculator.instance;
                WeaveDps weave = calculator.computeWeaveCycle(fastDamage, specDamage, fastMove, specMove);
                double survivalTurns = attackerHp / enemyDps;
                MatchupStats stats;
                // With shields allowed, the charged part is reduced by the punish percent and
                // shields over the lived cycles, and buffs are averaged over survival cycles.
                if (fightSettings.isPvpShieldsAllowed()) {
                    double specCost = -(double) specMove.getPvpEnergy();
                    // The energy cost is padded the same way as in the weave models for 100-energy
                    // moves.
                    stats = weave.toMatchupStats(weave.shieldedDps(specCost == 100.0
                            ? Math.max(0.0, (double) fastMove.getPvpEnergy() - 1) * 0.5 + 100.0 : specCost,
                            survivalTurns, fightSettings.getPvpPunish(), fightSettings.getPvpShields()),
                            survivalTurns, defenderHp);
                    calculator.applyBuffsToDps(stats, specMove);
                } else {
                    // Without that option, shields only delay the kill, and buffs are integrated
                    // over the kill time.
                    stats = weave.toMatchupStats(weave.dpsWithShieldDelay(defenderHp, fightSettings.getPvpShields()),
                            survivalTurns, defenderHp);
                    calculator.applyBuffsWithTime(stats, defenderHp, specMove);
                }
                return stats;
            }
            // Non-positive enemy dps is replaced by 4.0, keeping the survival time finite.
            double dps = enemyDps <= 0.0 ? 4.0 : enemyDps;
            return DpsCalculator.instance.computeWeaveDps(fastDamage, specDamage, fastMove, specMove, dps, attackerHp,
                    defenderHp, gameStats);
        }

        /**
         * Without timing, the weave is built from the moves and fight settings. With timing, the
         * combined dps and cycle time of the timing are used.
         */
        public final FightSimulator.Weave buildWeave(MonsterShadow monster, Move fastMove, Move specMove,
                WeaveTiming timing, GameStats gameStats) {
            double fastDamage = moveDamage(monster, fastMove, gameStats);
            double specDamage = moveDamage(monster, specMove, gameStats);
            return timing == null
                    ? FightSimulator.Weave.Companion.fromMoves(fastDamage, specDamage, fastMove, specMove, fightSettings,
                            gameStats)
                    : FightSimulator.Weave.Companion.fromDamageAndCooldown(specMove, specDamage,
                            timing.combinedDps(fastDamage, specDamage), timing.getCycleTime());
        }

        /**
         * Modes 1 to 3 need attack, defense and defender; checkNotNull throws when one is missing,
         * which the factory methods prevent. Any mode outside 0–3 throws IllegalStateException.
         */
        public final double moveDamage(MonsterShadow attacker, Move move, GameStats gameStats) {
            int currentMode = mode;
            double damage;
            if (currentMode != 0) {
                if (currentMode != 1) {
                    if (currentMode != 2) {
                        if (currentMode != 3) {
                            throw new IllegalStateException("moveDmg invalid mode");
                        }
                        DpsCalculator calculator = DpsCalculator.instance;
                        Double attackValue = attack;
                        Intrinsics.checkNotNull(attackValue);
                        double attackStat = attackValue;
                        MonsterShadow defenderMonster = defender;
                        Intrinsics.checkNotNull(defenderMonster);
                        Double defenseValue = defense;
                        Intrinsics.checkNotNull(defenseValue);
                        damage = calculator.breakpointDps(attacker, attackStat, move, defenderMonster, defenseValue,
                                fightSettings, gameStats);
                    } else {
                        DpsCalculator calculator = DpsCalculator.instance;
                        Double attackValue = attack;
                        Intrinsics.checkNotNull(attackValue);
                        double attackStat = attackValue;
                        MonsterShadow defenderMonster = defender;
                        Intrinsics.checkNotNull(defenderMonster);
                        Double defenseValue = defense;
                        Intrinsics.checkNotNull(defenseValue);
                        damage = calculator.breakpointDamage(attacker, attackStat, move, defenderMonster,
                                defenseValue, fightSettings, gameStats);
                    }
                } else {
                    DpsCalculator calculator = DpsCalculator.instance;
                    Double attackValue = attack;
                    Intrinsics.checkNotNull(attackValue);
                    double attackStat = attackValue;
                    MonsterShadow defenderMonster = defender;
                    Intrinsics.checkNotNull(defenderMonster);
                    Double defenseValue = defense;
                    Intrinsics.checkNotNull(defenseValue);
                    damage = calculator.breakpointDps(attacker, attackStat, move, defenderMonster, defenseValue,
                            fightSettings, gameStats);
                }
            } else {
                damage = DpsCalculator.instance.damagePerHit(attacker, move, fightSettings.isPvp(), gameStats);
            }
            return damage;
        }

        public final MatchupStats computeCombined(MonsterShadow attacker, Move fastMove, Move specMove,
                double enemyDps, int attackerHp, double defenderHp, GameStats gameStats) {
            // Mode 3 simulates the full fight. The defender's damage uses swapped roles: the
            // defender's attack against the attacker's defense. Both sides get the same shield
            // count.
            if (mode == 3) {
                MonsterMoveCalc instance = defenderInstance;
                Intrinsics.checkNotNull(instance);
                DefenderState defenderStats = instance.getDefenderStats();
                instance.getMonster();
                LevelStats stats = attackerStats;
                Intrinsics.checkNotNull(stats);
                MoveDamage defenderDamage = Companion.forDefender(fightSettings, defenderStats.getAttack(), attacker,
                        stats.getDefense());
                FightSimulator simulator = FightSimulator.INSTANCE;
                FightSimulator.Weave attackerWeave = simulator.buildWeave(this, attacker, fastMove, specMove,
                        gameStats);
                FightSimulator.Weave defenderWeave = instance.calcFastDamage(defenderDamage, gameStats);
                FightSimulator.Weave otherDefenderWeave = instance.calcChargeDamage(defenderDamage,
                        gameStats);
                FightSimulator.FightResult result = simulator.simulateBattle(stats.getHp(),
                        defenderStats.getHp(), attackerWeave, defenderWeave, fightSettings.getPvpShields(),
                        fightSettings.getPvpShields());
                MatchupStats otherOutcome = null;
                FightSimulator.FightResult otherResult;
                // A defender with a charge weave is simulated a second time with it, and the
                // result worse for the attacker is kept.
                if (otherDefenderWeave != null) {
                    otherResult = simulator.simulateBattle(stats.getHp(), defenderStats.getHp(), attackerWeave,
                            otherDefenderWeave, fightSettings.getPvpShields(), fightSettings.getPvpShields());
                } else {
                    otherResult = null;
                }
                MatchupStats outcome = result.toOutcome();
                if (otherResult != null) {
                    otherOutcome = otherResult.toOutcome();
                }
                return otherOutcome != null ? MatchupStats.Companion.pickWorse(outcome, otherOutcome) : outcome;
            }
            // Other modes compute both damages and fold them into a weave; the enemy dps and the
            // attacker HP bound the survival time.
            return computeDps(moveDamage(attacker, fastMove, gameStats), moveDamage(attacker, specMove, gameStats),
                    fastMove, specMove, enemyDps, attackerHp, defenderHp, gameStats);
        }

        /**
         * Returns both damages together with the PvP weave cycle built from them.
         */
        public final Triple<Double, Double, WeaveDps> movePairCycle(MonsterShadow attacker, Move fastMove,
                Move specMove, GameStats gameStats) {
            double fastDamage = moveDamage(attacker, fastMove, gameStats);
            double specDamage = moveDamage(attacker, specMove, gameStats);
            WeaveDps weave = DpsCalculator.instance.computeWeaveCycle(fastDamage, specDamage, fastMove, specMove);
            return new Triple<>(fastDamage, specDamage, weave);
        }

        public final boolean isPvp() {
            return fightSettings.isPvp();
        }

        /**
         * Private constructor; the factory chooses the mode and sets only the fields that mode
         * needs.
         */
        private MoveDamage(int mode, BattleModifiers fightSettings, MonsterShadow defender, Double attack,
                Double defense, LevelStats attackerStats, MonsterMoveCalc defenderInstance) {
            this.mode = mode;
            this.fightSettings = fightSettings;
            this.defender = defender;
            this.attack = attack;
            this.defense = defense;
            this.attackerStats = attackerStats;
            this.defenderInstance = defenderInstance;
        }

        public static final class MoveDamageFactory {
            public final MoveDamage forBreakpoints(BattleModifiers fightSettings, double attack,
                    MonsterShadow defender, double defense) {
                // Mode 2: integer breakpoint damage against the given defense.
                return new MoveDamage(2, fightSettings, defender, Double.valueOf(attack), Double.valueOf(defense),
                        null, null);
            }

            public final MoveDamage forBaseDamage(boolean pvp) {
                // Mode 0 with default fight settings for the PvP flag and no defender data.
                return new MoveDamage(0, new BattleModifiers(pvp), null, null, null, null, null);
            }

            public final MoveDamage forDefender(BattleModifiers fightSettings, double attack, MonsterShadow defender,
                    double defense) {
                // Mode 1: unrounded damage against the given defense.
                return new MoveDamage(1, fightSettings, defender, Double.valueOf(attack), Double.valueOf(defense),
                        null, null);
            }

            public final MoveDamage forPvpDefender(BattleModifiers fightSettings, LevelStats attackerStats,
                    MonsterMoveCalc defenderInstance) {
                // Mode 3 also keeps the attacker's stats and the defender instance for the fight
                // simulation.
                return new MoveDamage(3, fightSettings, defenderInstance.getMonster(),
                        Double.valueOf(attackerStats.getAttack()),
                        Double.valueOf(defenderInstance.getDefenderStats().getDefense()), attackerStats,
                        defenderInstance);
            }

            private MoveDamageFactory() {
            }
        }
    }

    /** Flags that select which moves are taken into account. */
    public static final class MoveFlags {
        public static final MoveFlagsFactory Companion = new MoveFlagsFactory();
        private final int flags;

        private MoveFlags(int flags) {
            this.flags = flags;
        }

        public static final MoveFlags box(int flags) {
            return new MoveFlags(flags);
        }

        private static int constructorImpl(int flags) {
            return flags;
        }

        public static int of(boolean legacyMoves, boolean eliteTmMoves, boolean boostedMoves) {
            // Example: legacy and boosted → 1 | 4 = 5.
            return constructorImpl((legacyMoves ? 1 : 0) | (eliteTmMoves ? 2 : 0) | (boostedMoves ? 4 : 0));
        }

        public static boolean equalsImpl(int flags, Object other) {
            // Equal only to another boxed MoveFlags holding the same bits.
            if (!(other instanceof MoveFlags)) {
                return false;
            }
            return flags == ((MoveFlags) other).unbox();
        }

        /** Returns true if any of the flags is set. */
        public static final boolean hasAny(int flags) {
            // Any positive flag value counts.
            return flags > 0;
        }

        public static final boolean hasLegacyMoves(int flags) {
            return (flags & 1) > 0;
        }

        public static final boolean hasEliteTmMoves(int flags) {
            return (flags & 2) > 0;
        }

        public static final boolean hasBoostedMoves(int flags) {
            return (flags & 4) > 0;
        }

        public static int hashCodeImpl(int flags) {
            return flags;
        }

        public static String toStringImpl(int flags) {
            return "MoveFlags(flags=" + flags + ")";
        }

        public final int unbox() {
            return flags;
        }

        @Override
        public boolean equals(Object other) {
            return equalsImpl(flags, other);
        }

        @Override
        public int hashCode() {
            return hashCodeImpl(flags);
        }

        @Override
        public String toString() {
            return toStringImpl(flags);
        }

        public static final class MoveFlagsFactory {
            private MoveFlagsFactory() {
            }
        }
    }

    /** A fast and charged move combination with its weave dps. */
    public static final class WeaveMoveSet {
        private final Move fastMove;
        private final Move specialMove;
        private final MatchupStats weaveDpsST;
        private double relativeDps;
        private final boolean fastLegacy;
        private final boolean fastElite;
        private final boolean specLegacy;
        private final boolean specElite;
        /**
         * Dps captured once at construction; later in-place changes to the record do not change
         * the ranking value.
         */
        private final double weaveDps;

        public WeaveMoveSet(Move fastMove, Move specialMove, MatchupStats weaveDpsST, double relativeDps,
                boolean fastLegacy, boolean fastElite, boolean specLegacy, boolean specElite) {
            this.fastMove = fastMove;
            this.specialMove = specialMove;
            this.weaveDpsST = weaveDpsST;
            this.relativeDps = relativeDps;
            this.fastLegacy = fastLegacy;
            this.fastElite = fastElite;
            this.specLegacy = specLegacy;
            this.specElite = specElite;
            this.weaveDps = weaveDpsST.getDps();
        }

        public final double getRelativeDps() {
            return relativeDps;
        }

        public final Move getFastMove() {
            return fastMove;
        }

        public final Move getSpecMove() {
            return specialMove;
        }

        public final double getWeaveDps() {
            return weaveDps;
        }

        public final boolean isFastElite() {
            return fastElite;
        }

        @Override
        public boolean equals(Object other) {
            boolean result = true;
            if (this == other) {
                return true;
            }
            if (other != null) {
                Class otherClass = other.getClass();
                if (WeaveMoveSet.class == otherClass) {
                    WeaveMoveSet moveSet = (WeaveMoveSet) other;
                    // Equal when both moves are equal; flags and dps are ignored.
                    return !moveSet.fastMove.equals(fastMove) || !moveSet.specialMove.equals(specialMove) ? false
                            : result;
                }
            }
            return false;
        }

        public final boolean isFastLegacy() {
            return fastLegacy;
        }

        public final boolean isFastRestricted() {
            return fastLegacy || fastElite;
        }

        /** True if one of the moves is a legacy or elite move. */
        public final boolean isRestricted() {
            // A set is restricted if either move has one of its flags set; such sets cannot be the
            // reference in weaveMoveSets.
            return isFastRestricted() || isSpecRestricted();
        }

        @Override
        public int hashCode() {
            return fastMove.hashCode() * 31 + specialMove.hashCode();
        }

        public final boolean isSpecElite() {
            return specElite;
        }

        public final boolean isSpecLegacy() {
            return specLegacy;
        }

        public final boolean isSpecRestricted() {
            return specLegacy || specElite;
        }

        public final double weaveRatio(ShadowMonsterStats leveledMonster, boolean pvp) {
            // Normalized dps divided by the relative dps; a set with relative dps 0 gives an
            // infinite or NaN result.
            return DpsCalculator.instance.dpsToDefenseFraction(weaveDpsST, leveledMonster, pvp) / relativeDps;
        }

        public final double scaleRelative(double value) {
            return value * relativeDps;
        }

        public final void setRelativeDps(double relativeDps) {
            this.relativeDps = relativeDps;
        }

        @Override
        public String toString() {
            return "(fastMove=" + fastMove.getName() + ", specialMove=" + specialMove.getName() + ")";
        }
    }

    /** Turn timings of a PvP weave cycle. */
    public static final class WeaveTiming {
        public static final WeaveTimingFactory Companion = new WeaveTimingFactory();
        private final double fastTime;
        private final double specTime;
        private final double specTimeRatio;
        private final double fastTimeRatio;
        private final double cycleTime;

        public WeaveTiming(double fastTime, double specTime, double specTimeRatio, double fastTimeRatio,
                double cycleTime) {
            this.fastTime = fastTime;
            this.specTime = specTime;
            this.specTimeRatio = specTimeRatio;
            this.fastTimeRatio = fastTimeRatio;
            this.cycleTime = cycleTime;
        }

        public final double fastDps(double fastDamage) {
            return fastDamage / fastTime;
        }

        public final double fastDpsShare(double fastDamage) {
            // Fast dps weighted by the time share of fast moves.
            return fastDps(fastDamage) * fastTimeRatio;
        }

        public final double getCycleTime() {
            return cycleTime;
        }

        public final double combinedDps(double fastDamage, double specDamage) {
            // Sum of both weighted dps parts. Example: fast 3 dps at 40/44 and charged 20 dps at
            // 4/44 → about 2.73 + 1.82 = 4.55.
            return fastDpsShare(fastDamage) + specDpsShare(specDamage);
        }

        public final double specDps(double specDamage) {
            return specDamage / specTime;
        }

        public final double specDpsShare(double specDamage) {
            return specDps(specDamage) * specTimeRatio;
        }

        @Override
        public String toString() {
            return "(fastT=" + fastTime + ", specT=" + specTime + ", specTRatio = " + specTimeRatio + ", cT="
                    + cycleTime + ")";
        }

        public static final class WeaveTimingFactory {
            public final WeaveTiming createDefault(double fastTime) {
                // Fast-only default: the charged part has share 0, so the charged time of 10 never
                // affects the dps.
                return new WeaveTiming(fastTime, 10.0, 0.0, 1.0, 999999.9);
            }

            private WeaveTimingFactory() {
            }
        }
    }

    /** Dps of a PvP weave cycle split into its fast and charged move parts. */
    public static final class WeaveDps {
        public static final WeaveDpsFactory Companion = new WeaveDpsFactory();
        private final double fastDps;
        private final double specDps;
        private final double fastDpsFrac;
        private final double specDpsFrac;
        private final double cycleTime;

        public WeaveDps(double fastDps, double specDps, double fastDpsFrac, double specDpsFrac, double cycleTime) {
            this.fastDps = fastDps;
            this.specDps = specDps;
            this.fastDpsFrac = fastDpsFrac;
            this.specDpsFrac = specDpsFrac;
            this.cycleTime = cycleTime;
        }

        private final MatchupStats toStats(double dps, double survivalTime, double defenderHp) {
            // The charged share is one minus the fast part's share of total dps, e.g. fast part 6
            // of dps 10 → 0.4.
            return new MatchupStats(dps, survivalTime, defenderHp / dps, 1 - fastDpsFrac / dps, cycleTime);
        }

        public final double getCycleTime() {
            return cycleTime;
        }

        public final double getTotalDps() {
            return fastDpsFrac + specDpsFrac;
        }

        /**
         * A huge cycle time, as in fast-only or charged-only weaves, gives about 0 cycles.
         */
        public final double cyclesFor(double time) {
            return time / cycleTime;
        }

        public final double shieldedDps(double energy, double survivalTime, int percent, double shields) {
            // Only the charged part is reduced; fast damage passes unshielded.
            return fastDpsFrac + specDpsFrac
                    * DpsCalculator.instance.combinedReduction(energy, percent, cyclesFor(survivalTime), shields);
        }

        public final double dpsWithShieldDelay(double defenderHp, double shields) {
            double fastPart = fastDpsFrac;
            double specPart = specDpsFrac;
            // Each shield adds time; example: fast 6, charged 4, 2 shields, cycle 10, defender HP
            // 100 → 10 / (1 + 4·0.2) ≈ 5.56.
            return (fastPart + specPart) / (1 + specPart * (shields * cycleTime / defenderHp));
        }

        /** Uses the fast move alone if that gives more dps. */
        public final MatchupStats toMatchupStats(double dps, double survivalTime, double defenderHp) {
            double fast = fastDps;
            // When the fast move alone beats the woven dps, the record uses fast-only dps with
            // share 0 and keeps this weave's cycle time.
            return fast > dps ? Companion.withCycle(this, fast).toStats(fastDps, survivalTime, defenderHp)
                    : toStats(dps, survivalTime, defenderHp);
        }

        @Override
        public String toString() {
            NumberFormatter formatter = NumberFormatter.INSTANCE;
            return "WeaveDpsI(fastDps=" + formatter.roundValue(fastDps, 3) + ", specDps="
                    + formatter.roundValue(specDps, 3) + ", fastDpsFrac=" + formatter.roundValue(fastDpsFrac, 2)
                    + ", specDpsFrac=" + formatter.roundValue(specDpsFrac, 2) + ", cycleTime="
                    + formatter.roundValue(cycleTime, 2) + ")";
        }

        public static final class WeaveDpsFactory {
            private final WeaveDps specOnly(double specDps) {
                // Charged-only: the whole dps is the charged part and the cycle is huge.
                return new WeaveDps(0.0, specDps, 0.0, specDps, 999999.9);
            }

            public final WeaveDps withCycle(WeaveDps weave, double fastDps) {
                return new WeaveDps(fastDps, 0.0, fastDps, 0.0, weave.getCycleTime());
            }

            public final WeaveDps pickWeave(double fastDps, double specDps) {
                return fastDps > specDps ? fastOnly(fastDps) : specOnly(specDps);
            }

            public final WeaveDps fastOnly(double fastDps) {
                return new WeaveDps(fastDps, 0.0, fastDps, 0.0, 999999.9);
            }

            private WeaveDpsFactory() {
            }
        }
    }

    /**
     * Scored result whose value is total damage. The rating is that value times 9, truncated.
     */
    public static class LeveledDps extends ScoredDps {
        public static final LeveledDpsFactory Companion = new LeveledDpsFactory();
        private static final int RATING_SCALE;

        static {
            RATING_SCALE = 9;
        }

        public LeveledDps(MatchupStats dpsST, MovesResult moves, double chargeMoveShare) {
            super(dpsST, moves, chargeMoveShare);
        }

        public final double getDpsValue() {
            return getDpsStats().getTotalDamage();
        }

        public final int getRating() {
            // Example: total damage 123.4 → 1110.6 → 1110.
            return (int) (getDpsValue() * RATING_SCALE);
        }

        public static final class LeveledDpsFactory {
            /**
             * A null first candidate yields the second; otherwise the second wins unless the first
             * is strictly better.
             */
            public final LeveledDps choose(LeveledDps a, LeveledDps b, boolean byDps) {
                if (a == null) {
                    return b;
                }
                return !a.isBetterThan(b, byDps) ? b : a;
            }

            private LeveledDpsFactory() {
            }
        }
    }

    /**
     * Leveled result holding its own move result, so third-move variants can carry a new move set.
     */
    public static final class LeveledMovesetDps extends LeveledDps {
        private final MovesResult moves;

        public LeveledMovesetDps(MatchupStats dpsST, MovesResult moves, double chargeMoveShare) {
            super(dpsST, moves, chargeMoveShare);
            this.moves = moves;
        }

        @Override
        public MovesResult getMoves() {
            return moves;
        }

        /**
         * Copy with the same stats and share but with a given third move, which may be null.
         */
        public LeveledMovesetDps(LeveledMovesetDps o, Move thirdMove) {
            this(o.getDpsStats(), new MovesResult(o.getMoves().getFastMove(), o.getMoves().getSpecMove(), thirdMove),
                    o.getChargeMoveShare());
        }

        public LeveledMovesetDps(LeveledDps o) {
            this(o.getDpsStats(), o.getMoves(), o.getChargeMoveShare());
        }
    }

    /**
     * Result against the generic or a given enemy, before normalization to the attacker's attack.
     */
    public static class MovesetResult extends ScoredDps {
        public static final MovesetResultFactory Companion = new MovesetResultFactory();

        public MovesetResult(MatchupStats dpsST, MovesResult moves, double chargeMoveShare) {
            super(dpsST, moves, chargeMoveShare);
        }

        /**
         * Wraps the same stats without normalization.
         */
        public final LeveledDps toLeveled() {
            return new LeveledDps(getDpsStats(), getMoves(), getChargeMoveShare());
        }

        public LeveledDps leveled(ShadowMonsterStats leveledAttacker, boolean pvp) {
            // Normalization changes the shared stats in place, so this result reports the
            // normalized dps afterwards.
            return new LeveledDps(getDpsStats().normalizeToLevel(leveledAttacker, pvp), getMoves(),
                    getChargeMoveShare());
        }

        public static final class MovesetResultFactory {
            public final MovesetResult choose(MovesetResult a, MovesetResult b, boolean byDps) {
                if (a == null) {
                    return b;
                }
                return !a.isBetterThan(b, byDps) ? b : a;
            }

            /** Keeps the better of both results; the share is 1 if the first one is used. */
            public final MovesetResult pairResult(MatchupStats dpsST, MatchupStats dpsST2, Move fastMove,
                    Move specMove, Move thirdMove) {
                // Compared by total damage; on a tie the second record is kept and the share is
                // 0.0.
                boolean firstBetter = dpsST.isBetterThan(dpsST2, false);
                MatchupStats chosen = !firstBetter ? dpsST2 : dpsST;
                double share = firstBetter ? 1.0 : 0.0;
                return new MovesetResult(chosen, new MovesResult(fastMove, specMove, thirdMove), share);
            }

            private MovesetResultFactory() {
            }
        }
    }

    /**
     * Moveset result that keeps its own move result and returns LeveledMovesetDps when leveled.
     */
    public static final class MovesetDpsResult extends MovesetResult {
        private final MovesResult moves;

        public MovesetDpsResult(MatchupStats dpsST, MovesResult moves, double chargeMoveShare) {
            super(dpsST, moves, chargeMoveShare);
            this.moves = moves;
        }

        @Override
        public MovesResult getMoves() {
            return moves;
        }

        @Override
        public LeveledMovesetDps leveled(ShadowMonsterStats leveledAttacker, boolean pvp) {
            // Normalizes the shared stats in place, like MovesetResult.leveled.
            return new LeveledMovesetDps(getDpsStats().normalizeToLevel(leveledAttacker, pvp), getMoves(),
                    getChargeMoveShare());
        }

        public MovesetDpsResult(MovesetDpsResult o, Move thirdMove) {
            this(o.getDpsStats(), new MovesResult(o.getMoves().getFastMove(), o.getMoves().getSpecMove(), thirdMove),
                    o.getChargeMoveShare());
        }

        public MovesetDpsResult(MovesetResult o) {
            this(o.getDpsStats(), o.getMoves(), o.getChargeMoveShare());
        }
    }
}
