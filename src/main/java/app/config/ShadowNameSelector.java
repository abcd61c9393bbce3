/*
 * Singleton two-argument function giving a shadow entry's shadow name as the text matched in the
 * last stage; the parent monster is null-checked only.
 */
package app.config;

import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ShadowNameSelector extends Lambda implements Function2 {
    public static final ShadowNameSelector INSTANCE = new ShadowNameSelector();

    ShadowNameSelector() {
        super(2);
    }

    public final String invoke(MonsterShadow shadow, MonsterStats parent) {
        Intrinsics.checkNotNullParameter(shadow, "$this$findMatchesInCleanedString");
        Intrinsics.checkNotNullParameter(parent, "it");
        return shadow.getShadowName();
    }

    @Override
    public Object invoke(Object receiver, Object parent) {
        // Untyped Function2 entry point; the receiver must be a MonsterShadow and the parent
        // MonsterStats, or a cast throws.
        return invoke((MonsterShadow) receiver, (MonsterStats) parent);
    }
}
