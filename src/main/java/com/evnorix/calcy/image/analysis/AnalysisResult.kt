/*
 * Models each possible outcome of analysing a screen as one subclass of a sealed class, so callers
 * can branch over every case with `when`. Only Catch, Lucky and Monster accept a
 * first-after-config flag. Every other subclass passes null or nothing, so isFirstAfterConfig is
 * false for them. Each subclass prints its own fields and then appends the base toString suffix.
 */
package com.evnorix.calcy.image.analysis

import com.evnorix.calcy.features.history.HistoryItem
import com.evnorix.calcy.gamestats.MonsterStats

sealed class AnalysisResult(private val firstAfterConfig: Boolean? = null) {
    companion object {
        fun createMonster(): AnalysisResult.Monster {
            return Monster(ScreenDecider.WhiteBoxShifts.none(), true)
        }

        /**
         * Builds a Lucky result with a lucky difference of 0 and no white-box shift, flagged as
         * first after config, as createMonster does for Monster.
         */
        fun createLucky(): AnalysisResult.Lucky {
            return Lucky(0, ScreenDecider.WhiteBoxShifts.none(), true)
        }
    }

    /**
     * A null flag reads as false, so Arena or Unknown, for example, always yield false here.
     */
    val isFirstAfterConfig: Boolean
        get() = firstAfterConfig ?: false

    // Subclasses append this suffix to their own description
    override fun toString(): String {
        // Returns an empty string when the flag is false, so Catch(false) prints just "Catch()".
        return if (isFirstAfterConfig) ", firstAfterConfig" else ""
    }

    class Catch(firstAfterConfig: Boolean) : AnalysisResult(firstAfterConfig) {
        override fun toString(): String {
            return "Catch()" + super.toString()
        }
    }
    class Lucky(
        val luckyDifference: Int,
        val whiteBoxShift: ScreenDecider.WhiteBoxShifts,
        firstAfterConfig: Boolean = false
    ) : AnalysisResult(firstAfterConfig) {
        override fun toString(): String {
            // The suffix lands after the closing parenthesis, e.g. "Lucky(luckyDifference=0,
            // whiteBoxShift=...), firstAfterConfig".
            return "Lucky(luckyDifference=" + luckyDifference + ", whiteBoxShift=" + whiteBoxShift + ")" +
                    super.toString()
        }
    }

    class Monster(
        val whiteBoxShift: ScreenDecider.WhiteBoxShifts,
        firstAfterConfig: Boolean = false
    ) : AnalysisResult(firstAfterConfig) {
        override fun toString(): String {
            return "Monster(whiteBoxShift=" + whiteBoxShift + ")" + super.toString()
        }
    }

    /**
     * Passes no flag, so the default null makes isFirstAfterConfig false.
     */
    class MonsterNoConfig() : AnalysisResult() {
        override fun toString(): String {
            return "MonsterNoConfig()" + super.toString()
        }
    }
    class Arena(val monster: MonsterStats) : AnalysisResult(null) {
        override fun toString(): String {
            return "Arena(monster=" + monster + ")" + super.toString()
        }
    }
    class PvpTrainer() : AnalysisResult(null) {
        override fun toString(): String {
            return "PvpTrainer()" + super.toString()
        }
    }

    class NotFound(val hadConfig: Boolean) : AnalysisResult(null) {
        override fun toString(): String {
            return "NotFound(hadConfig=" + hadConfig + ")" + super.toString()
        }
    }
    class Unknown() : AnalysisResult(null) {
        override fun toString(): String {
            return "Unknown()" + super.toString()
        }
    }
    class CatchBoss(): AnalysisResult() {
        override fun toString(): String {
            return "CatchBoss()" + super.toString()
        }
    }

    class IxdeVan(val ixdeVanBarCoordinates: IntArray) : AnalysisResult() {
        override fun toString(): String {
            // contentToString prints the array elements, whereas concatenating the IntArray
            // directly would give only its type and identity hash.
            return "IxdeVan(ixdeVanBarCoordinates=" +
                    ixdeVanBarCoordinates.contentToString() + ")" +
                    super.toString()
        }
    }
    class Scrolled(
        val moveLine: Int,
        val currentItem: HistoryItem
    ) : AnalysisResult() {
        override fun toString(): String {
            // currentItem is left out of the text; only moveLine is printed.
            return "Scrolled(moveLine=" + moveLine + ")" + super.toString()
        }
    }

    /**
     * An appraisal was expected, but the screens show no appraisal.
     */
    class MissingAppraisal() : AnalysisResult() {
        override fun toString(): String {
            return "MissingAppraisal()" + super.toString()
        }
    }

    class Appraisal(val appraisalStampY: Int) : AnalysisResult() {
        override fun toString(): String {
            return "Appraisal(appraisalStampY=" + appraisalStampY + ")" + super.toString()
        }
    }

    class RaidBoss(val screensGathered: Boolean) : AnalysisResult() {
        override fun toString(): String {
            return "RaidBoss(screensGathered=" + screensGathered + ")" + super.toString()
        }
    }
    /**
     * Unlike RaidBoss, screensGathered is private here, so outside code sees it only through
     * toString.
     */
    class DynaBoss(private val screensGathered: Boolean) : AnalysisResult() {
        override fun toString(): String {
            return "DynaBoss(screensGathered=" + screensGathered + ")" + super.toString()
        }
    }
}
