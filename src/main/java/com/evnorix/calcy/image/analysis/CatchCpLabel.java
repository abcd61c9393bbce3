/*
 * Supplies the fixed log tag that parseCatchOcr passes when the CP digits it read fail to parse.
 */
package com.evnorix.calcy.image.analysis;

import kotlin.jvm.functions.Function0;

final class CatchCpLabel implements Function0 {
    public static final CatchCpLabel INSTANCE = new CatchCpLabel();

    CatchCpLabel() {
    }

    @Override
    public final String invoke() {
        return "catch read cp";
    }
}
