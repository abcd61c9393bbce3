/*
 * Function object that turns an integer into its decimal text. invoke unboxes any Number through
 * intValue, so a Double argument is truncated first: 7.9 becomes "7".
 */
package com.evnorix.calcy.features.renaming;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class IntToStringFunction extends FunctionReferenceImpl implements Function1 {
    public static final IntToStringFunction INSTANCE = new IntToStringFunction();

    IntToStringFunction() {
        super(1, Integer.TYPE, "toString", "toString()Ljava/lang/String;", 0);
    }

    @Override
    public Object invoke(Object o) {
        return asString(((Number) o).intValue());
    }

    public final String asString(int p0) {
        return String.valueOf(p0);
    }
}
