/*
 * Singleton two-argument function supplying a form's name suffix as the text matched in the form
 * stage; the family argument is null-checked but unused.
 */
package app.config;

import com.evnorix.calcy.gamestats.MonsterFamily;
import com.evnorix.calcy.gamestats.MonsterStats;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class MonsterNameSuffix extends Lambda implements Function2 {
    public static final MonsterNameSuffix INSTANCE = new MonsterNameSuffix();

    MonsterNameSuffix() {
        super(2);
    }

    public final String invoke(MonsterStats monster, MonsterFamily parent) {
        Intrinsics.checkNotNullParameter(monster, "$this$findMatchesInCleanedString");
        Intrinsics.checkNotNullParameter(parent, "it");
        return monster.getNameSuffix();
    }

    @Override
    public Object invoke(Object receiver, Object parent) {
        // Untyped Function2 entry point; the receiver must be MonsterStats and the second argument
        // MonsterFamily.
        return invoke((MonsterStats) receiver, (MonsterFamily) parent);
    }
}
