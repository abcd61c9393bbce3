/*
 * Kotlin function object that binds a defender, battle modifiers and game stats once, then maps
 * each HistoryItem to its MatchupStats through DpsCalculator.calculatePvpForItem.
 * HistoryRecommender.generateRecommendations tests for MonsterMoveCalc first, so this mapper wins
 * when a defender is both types.
 */
package battle;

import com.evnorix.calcy.calc.DpsCalculator;
import com.evnorix.calcy.calc.DefenderContext;
import com.evnorix.calcy.calc.MatchupStats;
import com.evnorix.calcy.calc.MonsterMoveCalc;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.GameStats;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class GlassCannonStatsMapper extends Lambda implements Function1 {
    @NotNull
    final DefenderContext defender;
    @NotNull
    final BattleModifiers settings;
    @NotNull
    final GameStats gameStats;

    @NotNull
    public final MatchupStats mapToBattleStats(@NotNull HistoryItem item) {
        // The defender is cast here, so a defender that is not a MonsterMoveCalc fails with
        // ClassCastException on the first call.
        return DpsCalculator.instance.calculatePvpForItem(item, (MonsterMoveCalc) defender, settings, gameStats);
    }

    GlassCannonStatsMapper(DefenderContext defenderContext, BattleModifiers battleModifiers, GameStats gameStats) {
        super(1);
        this.defender = defenderContext;
        this.settings = battleModifiers;
        this.gameStats = gameStats;
    }

    @Override
    public final Object invoke(Object obj) {
        // An argument that is not a HistoryItem fails with ClassCastException.
        return mapToBattleStats((HistoryItem) obj);
    }
}
