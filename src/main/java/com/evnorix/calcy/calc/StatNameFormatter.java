/*
 * A one-argument Kotlin function that renders a MonsterStats as its name followed by its toString
 * in parentheses; invoke casts its argument to MonsterStats.
 */
package com.evnorix.calcy.calc;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.evnorix.calcy.gamestats.MonsterStats;

final class StatNameFormatter extends Lambda implements Function1 {
    public static final StatNameFormatter instance = new StatNameFormatter();

    StatNameFormatter() {
        super(1);
    }

    public final CharSequence describe(MonsterStats it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it.getName() + " (" + it + ")";
    }

    @Override
    public Object invoke(Object o) {
        return describe((MonsterStats) o);
    }
}
