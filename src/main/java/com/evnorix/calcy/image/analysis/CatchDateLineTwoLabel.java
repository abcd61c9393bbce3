/*
 * Fixed log tag that parseDateComponent uses for every month or day part parsed by readCatchDate.
 */
package com.evnorix.calcy.image.analysis;

import kotlin.jvm.functions.Function0;

final class CatchDateLineTwoLabel implements Function0 {
    public static final CatchDateLineTwoLabel INSTANCE = new CatchDateLineTwoLabel();

    CatchDateLineTwoLabel() {
    }

    @Override
    public final String invoke() {
        return "catchDate second line";
    }
}
