/*
 * Singleton function object mapping a monster family to its list of alternate forms, the children
 * tested in the second matching stage of MonsterMatcher.findCandidates.
 */
package app.config;

import java.util.List;

import com.evnorix.calcy.gamestats.MonsterFamily;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FamilyAlternateForms extends Lambda implements Function1 {
    public static final FamilyAlternateForms INSTANCE = new FamilyAlternateForms();

    FamilyAlternateForms() {
        super(1);
    }

    public final List invoke(MonsterFamily family) {
        Intrinsics.checkNotNullParameter(family, "$this$findMatchesInCleanedString");
        return family.getAlternateForms();
    }

    @Override
    public Object invoke(Object receiver) {
        // Untyped Function1 entry point; a receiver that is not a MonsterFamily throws
        // ClassCastException here.
        return invoke((MonsterFamily) receiver);
    }
}
