/*
 * Pairs a leveled monster with the DPS result of one moveset and exposes both as one ranked
 * fighter. Most getters delegate either to the ShadowMonsterIv or to the LeveledMovesetDps, so a
 * fighter holds no figures of its own and its two fields never change after construction. Fighters
 * sort ascending by duel rating, while equality and hashing use the monster and moveset. The
 * nested factory ranks the monster for a league and CP with PvpStatCalculator, then picks the best
 * moveset with DpsCalculator; the text methods format the same figures for logs and for display.
 */
package com.evnorix.calcy.calc;

import app.config.NameFormatter;
import app.gamedata.MovesResult;
import app.gamedata.ShadowMonsterIv;
import app.util.NumberFormatter;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.Move;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class LeveledFighter implements Comparable {

    /**
     * Single factory instance; the private no-argument constructor is reached only through the
     * DefaultConstructorMarker overload, which ignores its argument.
     */
    public static final LeveledFighterFactory Companion = new LeveledFighterFactory(null);
    private final ShadowMonsterIv leveledMonster;
    private final DpsCalculator.LeveledMovesetDps realDpsSTMoves;
    private static final String simpleName = Reflection.getOrCreateKotlinClass(LeveledFighter.class).getSimpleName();

    public LeveledFighter(ShadowMonsterIv leveledMonster, DpsCalculator.LeveledMovesetDps realDpsSTMoves) {
        this.leveledMonster = leveledMonster;
        this.realDpsSTMoves = realDpsSTMoves;
    }

    /**
     * Converts the unleveled moveset result with leveled(leveledMonster, true) before delegating,
     * so every getter reads figures tied to this monster's level.
     */
    public LeveledFighter(ShadowMonsterIv leveledMonster, DpsCalculator.MovesetDpsResult weaveDpsSTMoves) {
        this(leveledMonster, weaveDpsSTMoves.leveled(leveledMonster, true));
    }

    /**
     * Casts the argument, so comparing with anything other than a LeveledFighter throws
     * ClassCastException.
     */
    @Override
    public final int compareTo(Object other) {
        return compareByDuel((LeveledFighter)other);
    }

    /**
     * Orders by duel rating with Double.compare, so ascending sorts put the strongest last; two
     * fighters with equal rating compare as 0 even when equals says they differ.
     */
    public final int compareByDuel(LeveledFighter other) {

        return Double.compare(getDuelRating(), other.getDuelRating());
    }


    /**
     * Inserts the formatted level before each "due=" in the debug text, since StringsKt.replace
     * with ignoreCase false replaces every case-sensitive match; "  due=0.5" becomes "  <level>
     * due=0.5".
     */
    public final String fixDue() {

        String debugText = toDebugString();
        String due = "due=";
        double duel = getLevel();

        String withPrefix = NumberFormatter.INSTANCE.formatValue(duel,2,1) + " due=";
        String replaced = StringsKt.replace(debugText, due, withPrefix, false);

        return replaced;
    }

    /**
     * Builds a one-line summary in braces; the stat product is shown divided by 1000, and the two
     * spaces before due= are collapsed by toString.
     */
    public final String toDebugString() {
        String monstName = NameFormatter.INSTANCE.formatShadowName(getMonster());
        String fastM = NameFormatter.INSTANCE.formatItemName(getFastMove());
        String chmSTR = NameFormatter.INSTANCE.formatItemName(getChargedMove());
        String chmST2 = NameFormatter.INSTANCE.formatItemName(getSecondChargedMove());
        String ivStg = this.leveledMonster.getIv().formatPadded();
        String dueStr = NumberFormatter.INSTANCE.formatValue(getDuelRating(),3,2);
        String rDPsStr = NumberFormatter.INSTANCE.formatValue(getRealDps(),2,2);
        String surStr = NumberFormatter.INSTANCE.formatValue(getSurvivalTime(),2,2);
        String cycleTimeStr = NumberFormatter.INSTANCE.formatValue(getCycleTime(),1,2);
        String prod = NumberFormatter.INSTANCE.formatValue(getProduct() / 1000, 5, 1);
        String cm1 = NumberFormatter.INSTANCE.formatValue(getCm1(),1,1);
        return "{" + monstName + " " + fastM + " " + chmSTR  + " " + chmST2  + " " + ivStg + "  due=" + dueStr + " rDps=" + rDPsStr + " ST=" + surStr + " cycT=" + cycleTimeStr + " prod="+prod + " cM1=" + cm1 + " }";
    }

    /**
     * Builds a multi-line summary for display; when there is no second charged move, string
     * concatenation writes the word null in its place.
     */
    public final String toDisplayText() {
        String monstName = this.getMonster().getName();
        String fastM = this.getFastMove().getName();
        String chmST1 = this.getChargedMove().getName();
        String chmST2 = this.getSecondChargedMove() != null ? this.getSecondChargedMove().getName() : null;
        String IVstring = this.leveledMonster.getIv().formatPadded();
        String monLevel = NumberFormatter.INSTANCE.formatValue(this.getLevel(),2,1);
        String monStats = this.leveledMonster.getLevelStats().formatStats();
        String duelRat = NumberFormatter.INSTANCE.formatValue(this.getDuelRating(),3,2);
        String realDps = NumberFormatter.INSTANCE.formatValue(this.getRealDps(),3,2);
        String ourSurTime =  NumberFormatter.INSTANCE.formatValue(this.getSurvivalTime(),3,2);
        String cycTimeStr =  NumberFormatter.INSTANCE.formatValue(this.getCycleTime(),3,2);
        String prodStr =  NumberFormatter.INSTANCE.formatValue(this.getProduct() / 1000, 4, 2);
        String s = monstName + "\n\n" + fastM + "\n" + chmST1  + "\n" + chmST2  +"\n\nIV = " + IVstring + "\n\nLevel = " + monLevel + "\nStats = " + monStats + "\n\nduelRat = " + duelRat +
                "\nrealDps = " + realDps +  "\nourSurTime = " +  ourSurTime +  "\ncycleTime = " +  cycTimeStr +  "\nproduct =" +  prodStr;

        return s;
    }

    /**
     * The regex replaces each non-overlapping pair of spaces with one, so two spaces become one
     * and three become two.
     */
    public String toString() {
        String it = toDebugString();
        return new Regex(" {2}").replace(it, " ");
    }
    
    public final double getSurvivalTime() {
        return this.realDpsSTMoves.getSurvivalTime();
    }

    public final double getRealDps() {
        return this.realDpsSTMoves.getDps();
    }

    public final double getCycleTime() {
        return this.realDpsSTMoves.getCycleTime();
    }

    /**
     * The duel rating is the DPS result's getDpsValue, the key used by compareByDuel.
     */
    public final double getDuelRating() {
        return this.realDpsSTMoves.getDpsValue();
    }

    public final int getMoveTier() {
        return this.realDpsSTMoves.getRating();
    }
    
    public final int getShadowFormFlag() {
        return this.leveledMonster.getShadowFormFlag();
    }
    
    public final boolean hasSameMoves(LeveledFighter o) {
        return this.realDpsSTMoves.sameMoves(o.realDpsSTMoves);
    }
    
    /**
     * Requires the exact same class and compares only the leveled monster and the moveset,
     * null-safely via Intrinsics.areEqual, so fighters with equal moves but different DPS figures
     * are equal; hashCode combines the same two parts.
     */
    public boolean equals(Object o) {
        return (this == o) || (o != null && LeveledFighter.class == o.getClass() && Intrinsics.areEqual(this.leveledMonster, ((LeveledFighter)o).leveledMonster) && Intrinsics.areEqual(this.getMoveset(), ((LeveledFighter)o).getMoveset()));
    }

    /**
     * Valid only when the moveset search reported its moves as found.
     */
    public final boolean isValid() {
        return this.realDpsSTMoves.getMoves().isFound();
    }
    
    public int hashCode() {
        return this.leveledMonster.hashCode() * 31 + this.getMoveset().hashCode();
    }

    public final double getProduct() {
        return this.leveledMonster.getStatProduct();
    }

    public final ShadowMonsterIv getLeveledMonster() {
        return this.leveledMonster;
    }

    public final MovesResult getMoveset() {
        return this.realDpsSTMoves.getMoves();
    }

    public final String getMonsterName() {
        return this.leveledMonster.getMonster().getName();
    }

    public final double getLevel() {
        return this.leveledMonster.getLevel();
    }

    public final MonsterStats getBaseStats() {
        return this.leveledMonster.getBaseStats();
    }

    public final MonsterShadow getMonster() {
        return this.leveledMonster.getMonster();
    }

    public final Move getFastMove() {
        return this.realDpsSTMoves.getMoves().getFastMove();
    }

    public final double getCm1() {return this.realDpsSTMoves.getChargeMoveShare();}

    public final Move getChargedMove() {
        return this.realDpsSTMoves.getMoves().getSpecMove();
    }

    public final Move getSecondChargedMove() {
        return this.realDpsSTMoves.getMoves().getThirdMove();
    }

    /**
     * The fast move is checked against gameStats via canLearnWithStats, while the charged moves
     * use canLearn without it.
     */
    public final boolean isFastMoveLegal(GameStats gameStats) {
        return this.getMonster().canLearnWithStats(this.getFastMove(), gameStats);
    }

    public final boolean canUseChargedMove() {
        return this.getMonster().canLearn(this.getChargedMove());
    }

    /**
     * A missing second charged move counts as not usable.
     */
    public final boolean canUseSecondChargedMove() {

        Move move2 = this.getSecondChargedMove();
        return move2 != null ? this.getMonster().canLearn(move2) : false;
    }

    public final boolean isActive() {
        return true;
    }

    public static final class LeveledFighterFactory {

        private LeveledFighterFactory() {
        }

        /**
         * Returns null when PvpStatCalculator yields no ranked result for this monster, league and
         * CP; otherwise the best moveset from DpsCalculator is leveled by the convenience
         * constructor.
         */
        public final LeveledFighter create(MonsterShadow monster, League2 league, double cp,
                                         DpsCalculator.MoveRules legacyMoveRules, GameStats gameStats) {
            ShadowMonsterIv leveledMonStats = PvpStatCalculator.instance.calculateRankResult(monster, league, cp, gameStats);

            if(leveledMonStats == null){return null;}

            DpsCalculator.MovesetDpsResult calculateWeavedDamage21 = DpsCalculator.instance.bestMoveset(leveledMonStats, true, legacyMoveRules, false, true, gameStats);

            LeveledFighter LeveledFighter2 = new LeveledFighter(leveledMonStats,calculateWeavedDamage21);


            return LeveledFighter2;
        }

        public LeveledFighterFactory(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
