/*
 * Kotlin function object that maps a MonsterStats to its name with id. invoke casts its argument,
 * so any other type throws ClassCastException, and a null argument fails the not-null check in
 * toName.
 */
package com.evnorix.calcy.image.analysis;

import com.evnorix.calcy.gamestats.MonsterStats;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;


final class MonsterNameMapper extends Lambda implements Function1 {
    public static final MonsterNameMapper INSTANCE = new MonsterNameMapper();

    public final CharSequence toName(MonsterStats it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it.getNameWithId();
    }

    @Override
    public Object invoke(Object o1) {
        return toName((MonsterStats) o1);
    }

    MonsterNameMapper() {
        super(1);
    }
}
