/*
 * Holds one battle result (a leveled DPS record, the defender state and the enemy DPS) and derives
 * an effective-DPS ratio, a 0/1 win flag and a smoothed rating from it. Most getters delegate to
 * the leveled DPS record. The companion merges several weighted results into one leveled DPS
 * record plus an averaged rating and win chance.
 */
package com.evnorix.calcy.calc;

import com.evnorix.calcy.gamestats.Move;
import app.gamedata.MovesResult;
import java.util.List;
import kotlin.Triple;
import app.util.WeightedValue;

public final class MatchupStats {

    private final static String TAG = MatchupStats.class.getSimpleName();

    private final DpsCalculator.LeveledDps realDpsSTMoves;

    private final DefenderState defenderStats;
    private final DpsCalculator.FullEnemyDps enemyDps;


    public MatchupStats(DpsCalculator.LeveledDps realDpsSTMoves, DefenderState defenderStats, DpsCalculator.FullEnemyDps enemyDps
    ) {
        this.realDpsSTMoves = realDpsSTMoves;
        this.defenderStats = defenderStats;
        this.enemyDps = enemyDps;
    }

    public double getDps() {
        return realDpsSTMoves.getDps();
    }

    public double getDuration() {
        return realDpsSTMoves.getDpsValue();
    }

    public Move getSpecies() {
        return realDpsSTMoves.getMoves().getFastMove();
    }

    public MovesResult getMoveSet() {
        return realDpsSTMoves.getMoves();
    }

    public double getTimeToKill() {
        return realDpsSTMoves.getSurvivalTime();
    }

    public DpsCalculator.LeveledDps getRealDpsMoves() {
        return realDpsSTMoves;
    }

    public double getEnergy() {
        return realDpsSTMoves.getSpecShare();
    }

    public double getDamage() {
        return realDpsSTMoves.getKillTime();
    }

    public double getHealth() {
        return realDpsSTMoves.getChargeMoveShare();
    }

    public Move getType() {
        return realDpsSTMoves.getUsedMove();
    }

    public boolean isFastMove() {
        return realDpsSTMoves.isSpecMovePreferred();
    }

    public double getEnemyDpsValue() {
        return realDpsSTMoves.getCycleTime();
    }

    public DefenderState getDefenderStats() {
        return defenderStats;
    }

    public DpsCalculator.FullEnemyDps getEnemyDps() {
        return enemyDps;
    }


    /**
     * getDps times getTimeToKill, divided by the defender's HP. For example, 20 and 15 against 200
     * HP gives 1.5, and 1.0 or more means the damage covers the HP.
     */
    public double getEffectiveDps() {
        return getDps() * getTimeToKill() / defenderStats.getHpValue();
    }

    /**
     * A hard threshold: 1 once the effective DPS reaches 1.0, otherwise 0.
     */
    public double getWinChance() {
        return getEffectiveDps() >= 1.0 ? 1 : 0;
    }


    public double getRating() {
        return Companion.toWinRate(getEffectiveDps());
    }


    public static final MatchupStatsCompanion Companion = new MatchupStatsCompanion();

    public static final class MatchupStatsCompanion  {
        private MatchupStatsCompanion() {
        }

        /**
         * For input of 0 or more, gives a rating from 0 toward 1 that is continuous at 1.0, where
         * both branches give 0.5. For example, 0.5 maps to 0.25 and 2.0 maps to 1 - 1/4 = 0.75.
         */
        public final double toWinRate(double effectiveDps) {
            return effectiveDps <= 1.0 ? effectiveDps/2.0 : 1- 1.0 / (effectiveDps*2.0);
        }

        /**
         * The list must not be empty, since the move set is read from its first entry.
         */
        public final Triple<DpsCalculator.LeveledDps, Double, Double> combineStats(List<WeightedValue<MatchupStats>> multiBattleStats) {
            double srcSum = 0.0;
            double dps = 0.0, ttl = 0.0, dist = 0.0, dmg = 0.0, enDpsVal = 0.0, hp = 0.0, winChance = 0.0, rating = 0.0;

            for(WeightedValue<MatchupStats> weightedStats : multiBattleStats) {
                final double battleInfluence = weightedStats.getWeight();

                final MatchupStats battleStats = weightedStats.getValue();
                srcSum += battleInfluence;

                dps += battleInfluence * battleStats.getDps();
                ttl += battleInfluence * battleStats.getTimeToKill();
                dmg += battleInfluence * battleStats.getDamage();
                dist += battleInfluence * battleStats.getEnergy();
                enDpsVal += battleInfluence * battleStats.getEnemyDpsValue();
                hp += battleInfluence * battleStats.getHealth();
                rating += battleInfluence * battleStats.getRating();
                winChance += (battleInfluence * battleStats.getWinChance());
            }

            // Weights that already sum to 1 within 0.0001 are used as they are. Otherwise each sum
            // is divided by the total: weights 0.5 and 1.5 total 2, which turns the sums into
            // weighted means.
            if (Math.abs(1 - srcSum) > 0.0001) {
                dps /= srcSum;
                ttl /= srcSum;
                dist /= srcSum;
                dmg /= srcSum;
                enDpsVal /= srcSum;
                hp /= srcSum;
                rating /= srcSum;
                winChance /= srcSum;
            }

            // Only the first entry's move set is kept; the other entries contribute only their
            // numbers.
            final MatchupStats firstStats = multiBattleStats.get(0).getValue();
            final DpsCalculator.LeveledDps mv = new DpsCalculator.LeveledDps(new DpsCalculator.MatchupStats(dps, ttl, dmg, dist, enDpsVal), firstStats.getMoveSet(), hp);
            return new Triple<>(mv, rating, winChance);
        }

    }



    @Override
    public String toString() {
        return "{" +
                 realDpsSTMoves + ", " +
                "defender=" + defenderStats.getGameStats() +
                ", " + enemyDps +
                '}';
    }

}
