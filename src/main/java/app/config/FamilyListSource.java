/*
 * Singleton function object yielding every family in the game stats; MonsterMatcher uses it as the
 * child source of the first stage, whose only input pair is the game stats and the name.
 */
package app.config;

import java.util.List;

import com.evnorix.calcy.gamestats.GameStats;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FamilyListSource extends Lambda implements Function1 {
    public static final FamilyListSource INSTANCE = new FamilyListSource();

    FamilyListSource() {
        super(1);
    }

    public final List invoke(GameStats gameStats) {
        Intrinsics.checkNotNullParameter(gameStats, "$this$findMatchesInCleanedString");
        return gameStats.getFamilies();
    }

    @Override
    public Object invoke(Object receiver) {
        // Function1 bridge: the receiver must be a GameStats or the cast throws.
        return invoke((GameStats) receiver);
    }
}
