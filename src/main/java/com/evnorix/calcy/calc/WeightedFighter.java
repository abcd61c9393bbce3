/*
 * Wraps a LeveledFighter built from a monster and its DPS result with a weight and a bias.
 * Instances order ascending by weight alone, ignoring the fighter's duel rating, and describe
 * reuses the fighter's debug text with weight and bias appended.
 */
package com.evnorix.calcy.calc;

import app.gamedata.ShadowMonsterIv;
import app.util.StringsKt;
import com.evnorix.calcy.gamestats.MonsterStats;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;
import kotlin.text.Regex;

public final class WeightedFighter implements Comparable {

    public static final WeightedFighterFactory Companion = new WeightedFighterFactory(null);
    private final LeveledFighter fighter;
    private double weight;
    private double bias;
    private static final String simpleName = Reflection.getOrCreateKotlinClass(WeightedFighter.class).getSimpleName();

    /**
     * Passes the leveled result straight to LeveledFighter's primary constructor, with no further
     * leveling.
     */
    public WeightedFighter(ShadowMonsterIv leveledMonster, DpsCalculator.LeveledMovesetDps realDpsSTMovesNotNull, double weight, double bias) {

        this.weight = weight;
        this.bias = bias;
        this.fighter = new LeveledFighter(leveledMonster, realDpsSTMovesNotNull);
        
    }

    @Override
    public final int compareTo(Object other) {
        return compareByWeight((WeightedFighter)other);
    }

    /**
     * Double.compare on weight; equal weights compare as 0 whatever the fighters are.
     */
    public final int compareByWeight(WeightedFighter other) {

        return Double.compare(this.weight, other.weight);
    }

    public final LeveledFighter getFighter() {
        return this.fighter;
    }

    public final double getWeight() {
        return this.weight;
    }

    public final MonsterStats getBaseStats() {
        return this.fighter.getBaseStats();
    }
    
    public final String describe() {

        String debugS = StringsKt.removeSubstring(StringsKt.removeSubstring(this.fighter.toDebugString(), "{"), "}");
        // Both values are scaled and truncated toward zero: weight 0.4567 prints as w=456, bias
        // 0.125 as b=12.
        int weightMilli = (int) (this.weight * 1000);
        int biasPercent = (int) (this.bias * 100);

        return "{" + debugS +   "w=" + weightMilli + " b="+ biasPercent + " }";
    }

    public final String toString() {

        String it = describe();

        // Collapses each pair of spaces to one, as LeveledFighter.toString does.
        Regex regExpr = new Regex(" {2}");
        return regExpr.replace(it," ");
    }
    
    public static final class WeightedFighterFactory {

        private WeightedFighterFactory() {
        }

        public WeightedFighterFactory(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
