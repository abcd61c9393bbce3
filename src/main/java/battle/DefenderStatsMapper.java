/*
 * Kotlin function object that binds a defender, battle modifiers and game stats once, then maps
 * each HistoryItem to its MatchupStats through DpsCalculator.calculateForItem.
 * HistoryRecommender.generateRecommendations builds it when the defender is a CounterDamageCalc
 * but not a MonsterMoveCalc, and calls invoke once per accepted history item.
 */
package battle;

import com.evnorix.calcy.calc.CounterDamageCalc;
import com.evnorix.calcy.calc.DefenderContext;
import com.evnorix.calcy.calc.DpsCalculator;
import com.evnorix.calcy.calc.MatchupStats;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.GameStats;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class DefenderStatsMapper extends Lambda implements Function1 {
    @NotNull
    final DefenderContext defender;
    @NotNull
    final BattleModifiers settings;
    @NotNull
    final GameStats gameStats;

    @NotNull
    public final MatchupStats mapToBattleStats(@NotNull HistoryItem item) {
        // The defender is cast here, so a defender that is not a CounterDamageCalc fails with
        // ClassCastException on the first call.
        return DpsCalculator.instance.calculateForItem(item, (CounterDamageCalc) defender, settings, gameStats);
    }

    DefenderStatsMapper(DefenderContext defenderContext, BattleModifiers battleModifiers, GameStats gameStats) {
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
