/*
 * Singleton identity function: in the temp-evo stage, a monster with no matching temp evo or with
 * a blank leftover name passes through unchanged.
 */
package app.config;

import com.evnorix.calcy.gamestats.MonsterStats;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class MonsterIdentity extends Lambda implements Function1 {
    public static final MonsterIdentity INSTANCE = new MonsterIdentity();

    MonsterIdentity() {
        super(1);
    }

    public final MonsterStats invoke(MonsterStats monster) {
        Intrinsics.checkNotNullParameter(monster, "$this$findMatchesInCleanedString");
        return monster;
    }

    @Override
    public Object invoke(Object receiver) {
        // Function1 bridge that casts and returns the same object.
        return invoke((MonsterStats) receiver);
    }
}
