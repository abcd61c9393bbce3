/*
 * Fixed log tag used by parseYearComponent, so it labels year, month and day failures in
 * readDateSingleLine.
 */
package com.evnorix.calcy.image.analysis;

import kotlin.jvm.functions.Function0;

final class CatchDateSingleLineLabel implements Function0 {
    public static final CatchDateSingleLineLabel INSTANCE = new CatchDateSingleLineLabel();

    CatchDateSingleLineLabel() {
    }

    @Override
    public final String invoke() {
        return "catchDate single line";
    }
}
