/*
 * Fixed log tag for readCatchYear, built only when the cleaned first date line is too long or not
 * an integer.
 */
package com.evnorix.calcy.image.analysis;

import kotlin.jvm.functions.Function0;

final class CatchDateLineOneLabel implements Function0 {
    public static final CatchDateLineOneLabel INSTANCE = new CatchDateLineOneLabel();

    CatchDateLineOneLabel() {
    }

    @Override
    public final String invoke() {
        return "first line of catch date";
    }
}
