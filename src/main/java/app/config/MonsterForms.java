/*
 * Singleton function object returning a monster's forms, the children searched in MonsterMatcher's
 * last stage, where ShadowNameSelector treats each form as a MonsterShadow.
 */
package app.config;

import java.util.List;

import com.evnorix.calcy.gamestats.MonsterStats;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class MonsterForms extends Lambda implements Function1 {
    public static final MonsterForms INSTANCE = new MonsterForms();

    MonsterForms() {
        super(1);
    }

    public final List invoke(MonsterStats monster) {
        Intrinsics.checkNotNullParameter(monster, "$this$findMatchesInCleanedString");
        return monster.getForms();
    }

    @Override
    public Object invoke(Object receiver) {
        // Function1 bridge; a non-MonsterStats receiver fails the cast.
        return invoke((MonsterStats) receiver);
    }
}
