package battle;

import com.evnorix.calcy.calc.DpsCalculator;
import com.evnorix.calcy.calc.DefenderContext;
import com.evnorix.calcy.calc.MatchupStats;
import com.evnorix.calcy.calc.MonsterMoveCalc;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.GameStats;

import org.jetbrains.annotations.NotNull;

import y8.l_2;

import z8.u_2;

final class GlassCannonStatsMapper extends u_2 implements l_2 {
    @NotNull
    final DefenderContext defender;
    @NotNull
    final BattleModifiers settings;
    @NotNull
    final GameStats gameStats;

    /**
     * The cast holds only because generateRecommendations creates this mapper after an instanceof
     * MonsterMoveCalc check. Any other DefenderContext fails at the first call.
     */
    @NotNull
    public final MatchupStats mapToBattleStats(@NotNull HistoryItem item) {
        return DpsCalculator.instance.computeMoveCalcMatchup(item, (MonsterMoveCalc) defender, settings, gameStats);
    }

    GlassCannonStatsMapper(DefenderContext defenderContext, BattleModifiers battleModifiers, GameStats gameStats) {
        super(1);
        this.defender = defenderContext;
        this.settings = battleModifiers;
        this.gameStats = gameStats;
    }

    @Override
    public final Object h(Object obj) {
        return mapToBattleStats((HistoryItem) obj);
    }
}
