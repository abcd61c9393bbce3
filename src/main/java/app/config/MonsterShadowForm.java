/*
 * Singleton function object mapping a monster to its shadow form through findShadowForm; it is the
 * last stage's fallback, and a null result drops that monster from the candidates.
 */
package app.config;

import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class MonsterShadowForm extends Lambda implements Function1 {
    public static final MonsterShadowForm INSTANCE = new MonsterShadowForm();

    MonsterShadowForm() {
        super(1);
    }

    public final MonsterShadow invoke(MonsterStats monster) {
        Intrinsics.checkNotNullParameter(monster, "$this$findMatchesInCleanedString");
        return monster.findShadowForm();
    }

    @Override
    public Object invoke(Object receiver) {
        // Function1 bridge that casts the receiver to MonsterStats.
        return invoke((MonsterStats) receiver);
    }
}
