/*
 * A Function1 lambda that turns a FightScan into its §-encoded string; HistoryCodec passes
 * INSTANCE as the transform to joinToString when writing history.
 */
package com.evnorix.calcy.features.pvptrainer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ScanFormatter extends Lambda implements Function1 {
    public static final ScanFormatter INSTANCE = new ScanFormatter();

    ScanFormatter() {
        super(1);
    }

    public final CharSequence format(PvpTrainerSession.FightScan it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it.serialize();
    }

    @Override
    public Object invoke(Object it) {
        // Casts, so a non-FightScan argument throws.
        return format((PvpTrainerSession.FightScan) it);
    }
}
