/*
 * Singleton function that always returns null, so in the family stage a blank name, or one
 * matching no family name, adds no fallback entry and the candidate list stays empty.
 */
package app.config;

import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterFamily;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class NullFamilySource extends Lambda implements Function1 {
    public static final NullFamilySource INSTANCE = new NullFamilySource();

    NullFamilySource() {
        super(1);
    }

    public final MonsterFamily invoke(GameStats gameStats) {
        Intrinsics.checkNotNullParameter(gameStats, "$this$findMatchesInCleanedString");
        return null;
    }

    @Override
    public Object invoke(Object receiver) {
        // Function1 bridge; the receiver is cast to GameStats and null-checked only.
        return invoke((GameStats) receiver);
    }
}
