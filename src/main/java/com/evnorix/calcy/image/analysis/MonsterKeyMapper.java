/*
 * Kotlin function object that maps a MonsterShadow to its full name. invoke casts its argument, so
 * any other type throws ClassCastException, and a null argument fails the not-null check in
 * toName.
 */
package com.evnorix.calcy.image.analysis;

import com.evnorix.calcy.gamestats.MonsterShadow;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;


final class MonsterKeyMapper extends Lambda implements Function1 {
    public static final MonsterKeyMapper INSTANCE = new MonsterKeyMapper();

    public final CharSequence toName(MonsterShadow it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it.getFullName();
    }

    @Override
    public Object invoke(Object o1) {
        return toName((MonsterShadow) o1);
    }

    MonsterKeyMapper() {
        super(1);
    }
}
