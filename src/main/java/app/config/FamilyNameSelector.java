/*
 * Singleton two-argument function giving a family's name as the text searched for during
 * MonsterMatcher's family stage; the parent GameStats is null-checked but otherwise unused.
 */
package app.config;

import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterFamily;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FamilyNameSelector extends Lambda implements Function2 {
    public static final FamilyNameSelector INSTANCE = new FamilyNameSelector();

    FamilyNameSelector() {
        super(2);
    }

    public final String invoke(MonsterFamily family, GameStats parent) {
        Intrinsics.checkNotNullParameter(family, "$this$findMatchesInCleanedString");
        Intrinsics.checkNotNullParameter(parent, "it");
        return family.getName();
    }

    @Override
    public Object invoke(Object receiver, Object parent) {
        // Untyped Function2 entry point; both casts must succeed, so arguments passed in the wrong
        // order fail here.
        return invoke((MonsterFamily) receiver, (GameStats) parent);
    }
}
