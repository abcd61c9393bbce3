package com.evnorix.calcy.calc;

import app.util.AppLog;
import app.util.DoubleInterval;
import app.util.NumberFormatter;
import appraisal.Height;
import appraisal.Weight;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.MonsterRules;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;

object ShowcaseCalculator {

    private val TAG = ShowcaseCalculator::class.java.simpleName


    /**
     * Calculates a showcase score or score interval for the current monster evaluation.
     * If the item has several candidate monsters, the interval spans the scores of all of them.
     * Nothing is returned if height or weight are unknown, or if the item lacks the needed data.
     * @return score for a single monster, score interval for several candidates
     */
    fun calculateShowcaseScore(item: HistoryItem, activeShowcaseCups: List<ShowcaseCup>): DoubleInterval? {
        val height = item.height
        val weight = item.weight
        val ivLevelSafe = item.ivLevelSafe
        val ivMaxLevelSafe = item.ivMaxLevelSafe
        // Any missing input returns null before any score is computed, and nothing is logged in
        // that case.
        if (height.isInvalid() || weight.isUnknown() || !item.hasIvData()) {
            return null
        }

        var score: DoubleInterval? = null
        if (!item.hasMultipleCandidates()) {
            // simple monster
            score = calculateCupScore(item.monster, weight, height, ivLevelSafe, ivMaxLevelSafe, activeShowcaseCups)
        } else {
            // start with an empty interval and widen it with each candidate's score
            val range = DoubleInterval(50000.0, -1.0)
            // A candidate with neither a matching cup nor size info gives null and is skipped, so
            // it neither widens nor narrows the interval.
            for (candidate in item.candidates.monsters.filterIsInstance<MonsterShadow>()) {
                val partScore = calculateCupScore(candidate.monster, weight, height, ivLevelSafe, ivMaxLevelSafe, activeShowcaseCups)
                if (partScore != null) {
                    range.include(partScore.min)
                    range.include(partScore.max)
                }
            }
            // If no candidate gave a score, the starting bounds (min above max) remain, and score
            // stays null.
            if (range.isNonNegative()) {
                score = range
            }
        }

        AppLog.logVerbose(TAG, "calculated showcaseScore: " + score +
                " (" + height + ", " + weight + ", iv " + ivLevelSafe + "-" + ivMaxLevelSafe + ")")
        return score
    }

    /**
     * Calculate the showcase score for the given monster and the given data. If a cup in
     * showcaseCups matches the monster, its reference stats will be used (if present).
     * In other cases, the size info of the monster will be used.
     * @param monster monster to look up
     * @param weight weight
     * @param height height
     * @param ivLevelSafe lower bound of ivLevel
     * @param ivMaxLevelSafe upper bound of ivLevel
     * @param showcaseCups force-assigned ref stats for specific monsters
     * @return Score or score interval for the monster with the given stats, or null if there is no
     *  size information for the given monster
     */
    fun calculateCupScore(monster: MonsterStats, weight: Weight, height: Height,
                          ivLevelSafe: Double, ivMaxLevelSafe: Double,
                          showcaseCups: List<ShowcaseCup>): DoubleInterval? {
        // The first matching cup in list order wins; later matching cups are ignored.
        val cup = showcaseCups.firstOrNull { it.matches(monster) }
        // Cup reference stats take precedence over the monster's own size info. With neither, the
        // monster cannot be scored.
        val stats = cup?.stats ?: monster.sizeInfo ?: return null

        val wBase = weight.kilograms
        val hBase = height.meters

        val refWeight = stats.refWeight
        val refHeight = stats.refHeight
        val refNormMaxHeight = stats.refNormMaxHeight

        // allow a rounding margin of 0.005 on the displayed weight and height
        val wMinRatio = (wBase - 0.005) / refWeight
        // Example: a shown 5.00 kg against refWeight 10.0 gives weight ratios from 0.4995 to
        // 0.5005.
        val wMaxRatio = (wBase + 0.005) / refWeight
        val hMinRatio = (hBase - 0.005) / refHeight
        val hMaxRatio = (hBase + 0.005) / refHeight

        // size verdict adds a bonus of 178, none, or either of both if uncertain
        val testRange = when (monster.getCellBounds(wBase, hBase)!!) {
            MonsterRules.Verdict.YES -> DoubleInterval(178.0, 178.0)
            MonsterRules.Verdict.NO -> DoubleInterval(0.0, 0.0)
            MonsterRules.Verdict.MAYBE -> DoubleInterval(0.0, 178.0)
        }

        // The lower bound pairs the lowest IV level with both minimum ratios, and the upper bound
        // pairs the highest with both maximum ratios. Each term grows with its input while
        // refNormMaxHeight is positive.
        val result = DoubleInterval(
                scoreTerm(refNormMaxHeight, ivLevelSafe, wMinRatio, hMinRatio),
                scoreTerm(refNormMaxHeight, ivMaxLevelSafe, wMaxRatio, hMaxRatio))
        result.extend(testRange)
        return result
    }

    private fun scoreTerm(refNormMaxHeight: Double, ivLevelSafe: Double, weightRatio: Double, heightRatio: Double): Double {
        // Example: refNormMaxHeight 1.5, both ratios 1.0 and ivLevelSafe 0.5 give 150/2.0 +
        // 800/1.5 + 25 = 75 + 533.3 + 25 = 633.3.
        return 150 * weightRatio / (0.5 + refNormMaxHeight) + 800 * heightRatio / refNormMaxHeight + 50 * ivLevelSafe
    }

    /**
     * Two instances are equal when all three reference values are equal, and hashCode combines the
     * same three values.
     */
    class ReferenceStats(val refWeight: Double, val refHeight: Double, val refNormMaxHeight: Double) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as ReferenceStats
            return refWeight == other.refWeight && refHeight == other.refHeight && refNormMaxHeight == other.refNormMaxHeight
        }

        override fun hashCode(): Int {
            return (refWeight.hashCode() * 31 + refHeight.hashCode()) * 31 + refNormMaxHeight.hashCode()
        }

        override fun toString(): String {
            val formatter = NumberFormatter.INSTANCE
            // Only two decimals are printed, so different stats can print alike.
            return "(refWeight=" + formatter.roundValue(refWeight, 2) +
                    ", refHeight=" + formatter.roundValue(refHeight, 2) +
                    ", refNormMaxHeight=" + formatter.roundValue(refNormMaxHeight, 2) + ")"
        }
    }
}
