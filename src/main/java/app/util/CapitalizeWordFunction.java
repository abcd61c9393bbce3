/*
 * A one-argument function object that capitalizes the first character of a string by delegating to
 * StringsKt.capitalizeFirst; capitalizeWords passes its shared INSTANCE to joinToString.
 */
package app.util;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Function that capitalizes the first letter of a word.
 */
final class CapitalizeWordFunction extends Lambda implements Function1 {

    public static final CapitalizeWordFunction INSTANCE = new CapitalizeWordFunction();

    public final CharSequence transform(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return StringsKt.capitalizeFirst(it);
    }

    CapitalizeWordFunction() {
        super(1);
    }

    /**
     * Casts the untyped argument to String, so any other argument type fails with
     * ClassCastException.
     */
    @Override
    public Object invoke(Object word) {
        return transform((String) word);
    }
}
