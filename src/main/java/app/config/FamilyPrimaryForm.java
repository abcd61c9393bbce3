/*
 * Singleton function object mapping a family to its primary form; in the second stage it is the
 * fallback when no alternate form matches or the leftover name is blank.
 */
package app.config;

import com.evnorix.calcy.gamestats.MonsterFamily;
import com.evnorix.calcy.gamestats.MonsterStats;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FamilyPrimaryForm extends Lambda implements Function1 {
    public static final FamilyPrimaryForm INSTANCE = new FamilyPrimaryForm();

    FamilyPrimaryForm() {
        super(1);
    }

    public final MonsterStats invoke(MonsterFamily family) {
        Intrinsics.checkNotNullParameter(family, "$this$findMatchesInCleanedString");
        return family.getPrimaryForm();
    }

    @Override
    public Object invoke(Object receiver) {
        // Function1 bridge that casts the receiver to MonsterFamily before delegating.
        return invoke((MonsterFamily) receiver);
    }
}
