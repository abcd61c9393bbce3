/*
 * Scores how hard a defender can hit back against a given attacker. The constructor pairs one
 * attack move with each of the other supplied moves and stores one Adjuster per move. PvP tiers
 * without a boss take a DPS-based path, and every other tier takes a damage-multiplier path.
 * evaluate reads the attacker's primary and secondary types, finds the best per-move score from
 * those adjusters, and passes it to the tier-specific EnemyDps calculator that the constructor
 * also picks once. Nothing changes after construction, so evaluate can be called repeatedly with
 * different attackers.
 */
package com.evnorix.calcy.calc;

import battle.BattleModifiers;
import battle.DodgeLevel;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.Move;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.Type;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.ranges.RangesKt;
import app.util.NumberFormatter;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Calculate counter damage
 */
public final class CounterDamageCalc extends DefenderContext {
    /**
     * One Adjuster per distinct move, kept in a LinkedHashMap so iteration follows the order in
     * which moves were supplied. Moves that are equal share one key, and the later put replaces
     * the earlier value.
     */
    private final Map<Move, Adjuster> adjusters;
    /**
     * Picked from the tier, the defender's monster and the dodge level; evaluate uses it only to
     * scale the final score.
     */
    private final DpsCalculator.EnemyDps calculator;

    public static final Factory Companion = new Factory(null);
    private static final String TAG = Reflection.getOrCreateKotlinClass(DefenderContext.class).getSimpleName();

    public final DpsCalculator.FullEnemyDps evaluate(MonsterStats attacker) {
        Intrinsics.checkNotNullParameter(attacker, "attacker");

        // The map always holds at least one entry, because the constructor falls back to a
        // one-element list when both moves are missing.
        double damage = computeMaxDamage(attacker);
        return calculator.withTypeScale(damage);
    }

    @Override
    public String toString() {
        return getDefenderStats().toString();
    }

    private CounterDamageCalc(DefenderState defenderStats, Move attackMove, Move fastMove, Move chargeMove, BattleModifiers modifiers, DodgeLevel dodgeLevel, GameStats gameStats) {
        super(defenderStats);
        Iterable iterable;
        Map map;

        // forTier picks the enemy DPS model from the tier, which getTier reads from the state
        // handed to the superclass constructor.
        this.calculator = DpsCalculator.EnemyDps.Companion.forTier(getTier(), gameStats, getMonster(), dodgeLevel);
        if (getTier().isPvpNoBoss()) {
            // listOfNotNull drops missing moves, so a null charge move leaves a single entry to
            // score.
            List moves = CollectionsKt.listOfNotNull(new Move[]{fastMove, chargeMove});
            // fall back to the fast move alone when no move is set
            iterable = moves.isEmpty() ? CollectionsKt.listOf(fastMove) : moves;
            // Capacity is sized for the move count but never below 16; for example, two moves
            // still give capacity 16.
            map = new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(iterable, 10)), 16));
            for (Object element : iterable) {
                Move move = (Move) element;
                DpsCalculator dpsCalculator = DpsCalculator.instance;
                // Each move is scored as a moveset together with attackMove, which is the
                // factory's fastMove, using the tier's dodge rules.
                DpsCalculator.ScoredDps dpsSpecial = dpsCalculator.calculateMovesetDps(defenderStats.getGameStats(), defenderStats.getStats(), attackMove, move, null, true, getTier().getDodgeSettings(), gameStats);
                // Turns the moveset DPS into the damage factor: it is halved, then divided by 6
                // and by the shadow bonus. For example, a DPS of 12 with bonus 1.0 gives 1.0, and
                // with bonus 1.2 gives about 0.83.
                double scoreTime = (((dpsSpecial.getDps() / 2.0) / 6.0) * 1.0) / dpsCalculator.shadowDpsBonus(getMonster(), gameStats);
                // The charged-move share of that DPS becomes the adjuster, so getFastRatio later
                // yields the remaining share. The type defense map supplies the per-type factor
                // pairs.
                map.put(element, new Adjuster(scoreTime, dpsSpecial.getDpsStats().getSpecShare(), dpsCalculator.typeDefenseMap(getMonster(), attackMove, move, gameStats)));
            }
        } else {
            List moves = CollectionsKt.listOfNotNull(new Move[]{fastMove, chargeMove});
            // fall back to the fast move alone when no move is set
            iterable = moves.isEmpty() ? CollectionsKt.listOf(fastMove) : moves;
            map = new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(iterable, 10)), 16));
            for (Object element : iterable) {
                Move move = (Move) element;
                DpsCalculator dpsCalculator = DpsCalculator.instance;
                // Only index 1 of the returned array is scaled, by the tier's getPvpRocketPower
                // value; index 0 is used as returned.
                double[] defenderDamageMultipliers = dpsCalculator.defenderDamageMultipliers(getMonster(), attackMove, move, modifiers.getPveWeather(), getTier(), gameStats);
                defenderDamageMultipliers[1] = defenderDamageMultipliers[1] * getTier().getPvpRocketPower();
                double firstMultiplier = defenderDamageMultipliers[0];
                double secondMultiplier = defenderDamageMultipliers[1];
                // Damage is the mean of both multipliers. The adjuster is one minus 1.1 times the
                // first multiplier's share of their sum. For example, 1.0 and 1.0 give damage 1.0,
                // adjuster 1 − 1.1/2 = 0.45 and fast ratio 0.55. A zero sum gives NaN for the
                // adjuster.
                map.put(element, new Adjuster((firstMultiplier + secondMultiplier) / 2.0, 1.0 - ((firstMultiplier * 1.1d) / (firstMultiplier + secondMultiplier)), dpsCalculator.typeDefenseMap(getMonster(), attackMove, move, gameStats)));
            }
        }
        this.adjusters = map;
    }

    /**
     * Called by Factory.create; the marker argument is ignored and only tells this constructor
     * apart from the private one.
     */
    public CounterDamageCalc(DefenderState defenderState, Move move, Move move2, Move move3, BattleModifiers battleModifiers, DodgeLevel dodgeLevel, GameStats gameStats, DefaultConstructorMarker marker) {
        this(defenderState, move, move2, move3, battleModifiers, dodgeLevel, gameStats);
    }

    /**
     * Per-move record. damage scales the whole score, adjuster weights the second value of each
     * type pair, and its complement, getFastRatio, weights the first value.
     */
    private static final class Adjuster {
        private final double adjuster;
        private final Map<Type, Pair<Double, Double>> counterList;
        private final double damage;

        public Adjuster(double damage, double adjuster, Map<Type, Pair<Double, Double>> counterList) {
            this.damage = damage;
            this.adjuster = adjuster;
            this.counterList = counterList;
        }

        public final Map<Type, Pair<Double, Double>> getCounterList() {
            return this.counterList;
        }

        public final double getDamage() {
            return this.damage;
        }

        /**
         * Complement of the adjuster, so the two weights always sum to 1; for example, 0.45 gives
         * 0.55.
         */
        public final double getFastRatio() {
            return 1.0d - this.adjuster;
        }

        public final double getAdjuster() {
            return this.adjuster;
        }

        /**
         * Prints the damage value under the label adjuster, alongside the fast ratio and the
         * formatted counter list.
         */
        public String toString() {
            NumberFormatter numberFormatter = NumberFormatter.INSTANCE;
            return "[adjuster=" + numberFormatter.formatValue(this.damage, 1, 2) + ",fastR=" + numberFormatter.formatValue(getFastRatio(), 1, 2) + ", counterList=" + numberFormatter.formatCounters(this.counterList, 1, 2) + "]";
        }
    }

    public static final class Factory {

        private Factory() {
        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * The argument order shifts on the way in. fastMove becomes the constructor's attackMove,
         * and chargeMove1 and chargeMove2 become the moves that get adjusters. None of the three
         * moves is null-checked here.
         */
        public final CounterDamageCalc create(DefenderState defenderStats, Move fastMove, Move chargeMove1, Move chargeMove2, BattleModifiers fightSettings, DodgeLevel dodgingMode, GameStats gameStats) {
            Intrinsics.checkNotNullParameter(defenderStats, "defenderStats");
            Intrinsics.checkNotNullParameter(fightSettings, "fightSettings");
            Intrinsics.checkNotNullParameter(dodgingMode, "dodgingMode");
            Intrinsics.checkNotNullParameter(gameStats, "gameStats");
            return new CounterDamageCalc(defenderStats, fastMove, chargeMove1, chargeMove2, fightSettings, dodgingMode, gameStats, null);
        }
    }

    /**
     * Returns the highest per-move score, (fastRatio * cP * cS + adjuster * dP * dS) * damage.
     * Here cP and cS are the first values of the primary and secondary type pairs, and dP and dS
     * are their second values. A type missing from a move's counter list counts as (1.0, 1.0). Throws
     * NoSuchElementException if no adjuster was stored.
     */
    private final double computeMaxDamage(MonsterStats monsterStats) {
        double fastRatio;
        double adjuster2;
        // Iteration follows insertion order. The first entry is handled before the loop so that it
        // can seed maxScore.
        Iterator<Map.Entry<Move, Adjuster>> it = this.adjusters.entrySet().iterator();
        if (!it.hasNext()) {
            throw new NoSuchElementException();
        }
        Adjuster value = it.next().getValue();
        Map<Type, Pair<Double, Double>> counterList = value.getCounterList();
        double fastRatio2 = value.getFastRatio();
        double adjuster = value.getAdjuster();
        double damage = value.getDamage();
        // A NONE secondary type means the attacker has a single type. Only the primary pair is
        // looked up, which is the same as treating the secondary as (1.0, 1.0).
        if (monsterStats.getSecondaryType() == Type.NONE) {
            Pair<Double, Double> pair = counterList.get(monsterStats.getPrimaryType());
            if (pair == null) {
                pair = TuplesKt.to(Double.valueOf(1.0d), Double.valueOf(1.0d));
            }
            fastRatio = fastRatio2 * pair.getFirst().doubleValue();
            adjuster2 = pair.getSecond().doubleValue();
        } else {
            Pair<Double, Double> pair2 = counterList.get(monsterStats.getPrimaryType());
            if (pair2 == null) {
                pair2 = TuplesKt.to(Double.valueOf(1.0d), Double.valueOf(1.0d));
            }
            Pair<Double, Double> pair3 = counterList.get(monsterStats.getSecondaryType());
            if (pair3 == null) {
                pair3 = TuplesKt.to(Double.valueOf(1.0d), Double.valueOf(1.0d));
            }
            fastRatio = fastRatio2 * pair2.getFirst().doubleValue() * pair3.getFirst().doubleValue();
            // The adjuster absorbs the primary's second value here and adjuster2 holds the
            // secondary's, so the product formed below is adjuster × dP × dS.
            adjuster *= pair2.getSecond().doubleValue();
            adjuster2 = pair3.getSecond().doubleValue();
        }
        // Worked example: fast ratio 0.55, adjuster 0.45, damage 1.0, primary pair (1.6, 1.6) and
        // no secondary type give (0.88 + 0.72) × 1.0 = 1.6.
        double maxScore = (fastRatio + (adjuster * adjuster2)) * damage;
        // The remaining entries repeat the same lookups and formula, and Math.max keeps the
        // largest score seen so far.
        while (it.hasNext()) {
            Adjuster value2 = it.next().getValue();
            Map<Type, Pair<Double, Double>> counterList2 = value2.getCounterList();
            double fastRatio4 = value2.getFastRatio();
            double adjuster4 = value2.getAdjuster();
            double damage2 = value2.getDamage();
            double fastRatio5;
            double adjuster5;
            if (monsterStats.getSecondaryType() == Type.NONE) {
                Pair<Double, Double> pair4 = counterList2.get(monsterStats.getPrimaryType());
                if (pair4 == null) {
                    pair4 = TuplesKt.to(Double.valueOf(1.0d), Double.valueOf(1.0d));
                }
                fastRatio5 = fastRatio4 * pair4.getFirst().doubleValue();
                adjuster5 = pair4.getSecond().doubleValue();
            } else {
                Pair<Double, Double> pair5 = counterList2.get(monsterStats.getPrimaryType());
                if (pair5 == null) {
                    pair5 = TuplesKt.to(Double.valueOf(1.0d), Double.valueOf(1.0d));
                }
                Pair<Double, Double> pair6 = counterList2.get(monsterStats.getSecondaryType());
                if (pair6 == null) {
                    pair6 = TuplesKt.to(Double.valueOf(1.0d), Double.valueOf(1.0d));
                }
                fastRatio5 = fastRatio4 * pair5.getFirst().doubleValue() * pair6.getFirst().doubleValue();
                adjuster4 *= pair5.getSecond().doubleValue();
                adjuster5 = pair6.getSecond().doubleValue();
            }
            maxScore = Math.max(maxScore, (fastRatio5 + (adjuster4 * adjuster5)) * damage2);
        }
        return maxScore;
    }
}
