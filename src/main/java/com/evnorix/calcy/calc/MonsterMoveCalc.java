/*
 * Prepares DPS inputs for one monster's moveset against a defender. The constructor computes weave
 * timings for the fast move paired with the special move and, when present, with the third move.
 * calcFastDamage and calcChargeDamage pass the matching move pair and timing to
 * MoveDamage.buildWeave. The Factory first wraps a leveled monster into a DefenderState, and
 * fromEnemy just unpacks a LeveledFighter into create.
 */
package com.evnorix.calcy.calc;

import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.Move;
import app.gamedata.MovesResult;
import app.gamedata.ShadowMonsterIv;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds everything to calculate the DPS for a monster against a defender
 */
public final class MonsterMoveCalc extends DefenderContext {
    private final MovesResult moves;
    /**
     * Timing for the fast move woven with the special move; the constructor always sets it.
     */
    private final DpsCalculator.WeaveTiming fastMove;
    /**
     * Null when the moveset has no third move, which matches the null return of calcChargeDamage.
     */
    private final DpsCalculator.WeaveTiming chargeMove;

    public static final Factory Companion = new Factory(null);

    public final FightSimulator.Weave calcFastDamage(DpsCalculator.MoveDamage moveDmg, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(moveDmg, "moveDmg");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        return moveDmg.buildWeave(getMonster(), this.moves.getFastMove(), this.moves.getSpecMove(), this.fastMove, gameStats);
    }

    public final FightSimulator.Weave calcChargeDamage(DpsCalculator.MoveDamage moveDmg, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(moveDmg, "moveDmg");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Move secondChargedMove = this.moves.getThirdMove();
        // Without a third move there is no second weave to build, so null is returned instead of a
        // Weave.
        if (secondChargedMove == null) {
            return null;
        }
        return moveDmg.buildWeave(getMonster(), this.moves.getFastMove(), secondChargedMove, this.chargeMove, gameStats);
    }

    public final MovesResult getMoves() {
        return this.moves;
    }

    private MonsterMoveCalc(DefenderState defenderState, MovesResult moveSet) {
        super(defenderState);
        this.moves = moveSet;
        DpsCalculator dpsCalculator = DpsCalculator.instance;
        this.fastMove = dpsCalculator.computeWeaveTimings(moveSet.getFastMove(), moveSet.getSpecMove());
        this.chargeMove = moveSet.getThirdMove() != null ? dpsCalculator.computeWeaveTimings(moveSet.getFastMove(), moveSet.getThirdMove()) : null;
    }

    public MonsterMoveCalc(DefenderState defenderState, MovesResult moveSet, DefaultConstructorMarker marker) {
        this(defenderState, moveSet);
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * The monster is bound to the given tier here, so the same leveled monster can be
         * evaluated under different tiers.
         */
        public final MonsterMoveCalc create(ShadowMonsterIv leveledMonster, MovesResult moveSet, DefenderTier tier) {
            Intrinsics.checkNotNullParameter(leveledMonster, "leveledMonster");
            Intrinsics.checkNotNullParameter(moveSet, "moves");
            Intrinsics.checkNotNullParameter(tier, "tier");
            MonsterAtTier monsterAtTier = new MonsterAtTier(leveledMonster.getMonster(), tier);
            // getMaxCpIv() fills the state's CP field, and the tier is attached through
            // MonsterAtTier.
            return new MonsterMoveCalc(DefenderState.Companion.create(monsterAtTier, leveledMonster.getLevelStats(), leveledMonster.getMaxCpIv()), moveSet, null);
        }

        public final MonsterMoveCalc fromEnemy(LeveledFighter enemy, DefenderTier tier) {
            Intrinsics.checkNotNullParameter(enemy, "enemy");
            Intrinsics.checkNotNullParameter(tier, "tier");
            return create(enemy.getLeveledMonster(), enemy.getMoveset(), tier);
        }
    }
}
