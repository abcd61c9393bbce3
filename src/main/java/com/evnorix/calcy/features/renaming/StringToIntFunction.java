/*
 * Function object that parses a string as a decimal int through Integer.parseInt and returns it
 * boxed. Text that is not a valid int, or is out of int range, throws NumberFormatException.
 */
package com.evnorix.calcy.features.renaming;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

final class StringToIntFunction extends FunctionReferenceImpl implements Function1 {
    public static final StringToIntFunction INSTANCE = new StringToIntFunction();

    StringToIntFunction() {
        super(1, StringsKt.class, "toInt", "toInt(Ljava/lang/String;)I", 1);
    }

    @Override
    public Object invoke(Object o) {
        return parseInt((String) o);
    }

    public final Integer parseInt(String p0) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        return Integer.parseInt(p0);
    }
}
