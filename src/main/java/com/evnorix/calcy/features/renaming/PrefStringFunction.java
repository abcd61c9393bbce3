/*
 * Function object wrapping GenderSymbols.toPrefString. invoke casts its argument to GenderSymbols,
 * the parameter check rejects null, and the value's preference string is returned. The fromString
 * wrapper maps a string to GenderSymbols, and this one maps GenderSymbols back to a string.
 */
package com.evnorix.calcy.features.renaming;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

final class PrefStringFunction extends FunctionReferenceImpl implements Function1 {
    public static final PrefStringFunction INSTANCE = new PrefStringFunction();

    PrefStringFunction() {
        super(1, RenamingFormatter.GenderSymbols.class, "toPrefString", "toPrefString()Ljava/lang/String;", 0);
    }

    @Override
    public Object invoke(Object o) {
        return toPrefString((RenamingFormatter.GenderSymbols) o);
    }

    public final String toPrefString(RenamingFormatter.GenderSymbols p0) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        return p0.toPrefString();
    }
}
