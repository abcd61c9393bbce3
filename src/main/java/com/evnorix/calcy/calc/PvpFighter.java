/*
 * Measures what it takes to turn an owned monster record into a target LeveledFighter. The
 * constructor computes every figure once: power-up cost from the record's first level to the
 * fighter's level, evolution candy, how many fast and charged move switches are needed, whether
 * the fighter's moves are learnable, and whether the record lacks a second charged move. All
 * fields are final, so the query methods only read these results, and ordering delegates to the
 * fighter's duel rating.
 */
package com.evnorix.calcy.calc;

import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.Move;
import com.evnorix.calcy.gamestats.MonsterStats;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PvpFighter implements Comparable {

    public static final PvpFighterFactory Companion = new PvpFighterFactory(null);
    private final LeveledFighter fighter;
    private final HistoryItem item;
    private final CpCalculator.UpgradeCost costs;
    private final int evoCost;
    private final int fastSwitches;
    private final int chargedSwitches;
    private final int secondChargedSwitches;
    private final boolean fastLegal;
    private final boolean chargedLegal;
    private final boolean secondChargedLegal;
    private final boolean needNewMove;

    public PvpFighter(LeveledFighter fighter, HistoryItem item, GameStats gameStats) {

        boolean differentSpecies = false;

        this.fighter = fighter;
        this.item = item;

        MonsterStats baseStats = fighter.getBaseStats();
        MonsterStats speciesCopy = item.getSpeciesCopy();
        item.getShadowForm();

        int shadowForm = fighter.getShadowFormFlag();
        double endLevel = fighter.getLevel();
        // The cost covers the item's current level up to the fighter's level, priced for the
        // fighter's shadow form.
        this.costs = CpCalculator.INSTANCE.calculateLevelUpCost(item.getFirstLevel(),endLevel,item.isLucky(),shadowForm,item.getBuddy(),gameStats);
        // Evolution candy compares the record's species stats with the fighter's base stats,
        // priced for the fighter's shadow form.
        this.evoCost = CpCalculator.INSTANCE.getCandyNeeded(speciesCopy, baseStats, shadowForm);
        // differentSpecies is assigned inside the condition: when the species stats differ, no
        // move can match; otherwise the fast move matches only if the record has one and it equals
        // the fighter's.
        boolean sameSpecies = (differentSpecies = !Intrinsics.areEqual(speciesCopy, baseStats)) ? false : item.getFastMove() != null && Intrinsics.areEqual(item.getFastMove(), fighter.getFastMove());
        // A charged slot needs no switch only for the same species when the fighter's move equals
        // either charged move on the record, or the fighter has no move in that slot.
        boolean canLearnCh = (differentSpecies ? false : PvpFighterFactory.isSwitchCandidate(Companion,item, fighter.getChargedMove()) ? true : false);
        boolean canLearnCh2 = (differentSpecies ? false : PvpFighterFactory.isSwitchCandidate(Companion,item, fighter.getSecondChargedMove()) ? true : false);

        // Each switch count is 0 or 1; for example, a same-species record holding the fighter's
        // fast move but not its first charged move gives fastSwitches 0 and chargedSwitches 1.
        this.fastSwitches = sameSpecies ? 0 : 1;
        this.chargedSwitches = canLearnCh ? 0 : 1;
        this.secondChargedSwitches = canLearnCh2 ? 0 : 1;


        // Legality is judged on the fighter's monster, independent of the record's moves.
        this.fastLegal = fighter.isFastMoveLegal(gameStats);
        this.chargedLegal = fighter.canUseChargedMove();
        this.secondChargedLegal = fighter.canUseSecondChargedMove();
        // A record without a second charged move needs one added, whatever the switch counts say.
        this.needNewMove = item.getChargeMove2() == null;

    }

    @Override
    public final int compareTo(Object other) {
        return compareByFighter((PvpFighter)other);
    }

    public final int compareByFighter(PvpFighter other) {

        return this.fighter.compareByDuel(other.fighter);
    }

    public final int getEvoCost() {
        return this.evoCost;
    }

    public final LeveledFighter getFighter() {
        return this.fighter;
    }

    public final HistoryItem getItem() {
        return this.item;
    }

    public final CpCalculator.UpgradeCost getPowerUpCost() {
        return this.costs;
    }

    public final boolean isLessThan(PvpFighter pvpFighter) {
        return this.compareByFighter(pvpFighter) < 0;
    }

    public final boolean needsSpecialTm() {
        return this.needsChargedTm() || this.needsSecondSpecialTm();
    }

    /**
     * True only when a fast switch is needed and the fighter's fast move is learnable.
     */
    public final boolean hasFastTmAndLegal() {
        if (this.fastSwitches > 0 && this.fastLegal) {
            return true;
        }
        return false;
    }

    public final boolean needsFastTm() {
        return this.fastSwitches > 0;
    }

    public final boolean needsNewMove() {
        return this.needNewMove;
    }

    public final boolean needsSecondSpecialTm() {
        return this.secondChargedSwitches > 0;
    }

    /**
     * True when either charged slot needs a switch and that slot's move is learnable; e.g.
     * chargedSwitches 0, secondChargedSwitches 1 and secondChargedLegal true gives true.
     */
    public final boolean canUseSpecialSwitch() {
        if (this.chargedSwitches <= 0 || !this.chargedLegal) {
            if (this.secondChargedSwitches > 0 && this.secondChargedLegal) {
                return true;
            }

            return false;
        }
        return true;
    }

    public final boolean needsChargedTm() {
        return this.chargedSwitches > 0;
    }

    /**
     * Debug text; it omits the second charged switch count and the legality flags, and prints the
     * upgrade cost through its own toString.
     */
    public final String describe() {

        String itStr = this.fighter.toDebugString();
        double startLevel = this.item.getFirstLevel();
        double endLevel = this.fighter.getLevel();
        CpCalculator.UpgradeCost powerUpCost = this.costs;
        int evoCost = this.evoCost;
        int fastSwitches = this.fastSwitches;
        int chargedSwitches = this.chargedSwitches;
        boolean needNewMove = this.needNewMove;

        return "{" + itStr + ", startLevel=" + startLevel + ", endLevel=" + endLevel + ", powerUpCost=" + powerUpCost + ", evoCost=" + evoCost + ", switchesFM=" + fastSwitches + ", switchesSM=" + chargedSwitches + ", needNewMove=" + needNewMove + "}";
    }

    /**
     * Adds a line when a fast TM, a charged TM for either slot, or a new move is needed, then
     * appends the fighter's display text.
     */
    public final String describeForUser() {

        String lucky = "";
        if(this.item.isLucky()){lucky = "Lucky ";}
        String itStr = this.item.getSpeciesName();
        double startLevel = this.item.getFirstLevel();
        double endLevel = this.fighter.getLevel();
        CpCalculator.UpgradeCost powerUpCost = this.costs;
        int evoCost = this.evoCost;

        String fastNeeded = "";
        if(this.needsFastTm()){
            fastNeeded = "fastTM needed \n";
        }

        String specNeeded = "";
        if(this.needsSpecialTm()){
            specNeeded = "specTM needed \n";
        }

        String needNewMove2 = "";
        if(this.needNewMove){
            needNewMove2 = "need newMove \n";
        }

        String fBuild = this.fighter.toDisplayText();

        return lucky + itStr + "\nLevel " + startLevel + " --> " + endLevel + "\n" + powerUpCost + "\nEvo cost="  + evoCost + "\n\n"+ fastNeeded + specNeeded + needNewMove2 +  "\n" + fBuild;
    }

    public final String toString() {
        return this.describe();
    }

    public static final class PvpFighterFactory {

        /**
         * A null move counts as matching, so an empty fighter slot never asks for a switch.
         */
        private final boolean matchesMove(HistoryItem item, Move move) {
            if(move == null){return true;}
            if (!Intrinsics.areEqual(item.getChargeMove1(), move) && !Intrinsics.areEqual(item.getChargeMove2(), move)) {
                return false;
            }

            return true;
        }

        /**
         * Static bridge that lets the constructor call the private matcher through the Companion
         * instance.
         */
        public static final boolean isSwitchCandidate(PvpFighterFactory companion, HistoryItem item, Move move) {
            return companion.matchesMove(item, move);
        }

        private PvpFighterFactory() {
        }

        public PvpFighterFactory(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
