/*
 * Kotlin function object that maps a Move to its id string. invoke casts its argument, so any
 * other type throws ClassCastException, and a null argument fails the not-null check.
 */
package com.evnorix.calcy.image.analysis;

import com.evnorix.calcy.gamestats.Move;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;


final class SpeciesNameMapper extends Lambda implements Function1 {
    public static final SpeciesNameMapper INSTANCE = new SpeciesNameMapper();

    public final CharSequence toName(Move it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it.getIdString();
    }

    @Override
    public Object invoke(Object o) {
        return toName((Move) o);
    }

    SpeciesNameMapper() {
        super(1);
    }
}
