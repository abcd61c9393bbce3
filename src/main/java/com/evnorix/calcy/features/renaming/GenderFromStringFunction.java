/*
 * Wraps the fromString method of a gender-symbol parser as a one-argument function object bound to
 * the receiver given at construction. invoke casts its argument to String and forwards it to
 * fromString. That method rejects null and delegates to the stored receiver, so the receiver must
 * be a GenderSymbolParser or the cast fails.
 */
package com.evnorix.calcy.features.renaming;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

final class GenderFromStringFunction extends FunctionReferenceImpl implements Function1 {
    GenderFromStringFunction(Object receiver) {
        super(1, receiver, RenamingFormatter.GenderSymbols.GenderSymbolParser.class, "fromString", "fromString(Ljava/lang/String;)Lcom/evnorix/calcy/features/renaming/RenamingFormatter$GenderSymbols;", 0);
    }

    @Override
    public Object invoke(Object o) {
        return fromString((String) o);
    }

    public final RenamingFormatter.GenderSymbols fromString(String p0) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        return ((RenamingFormatter.GenderSymbols.GenderSymbolParser)this.receiver).fromString(p0);
    }
}
