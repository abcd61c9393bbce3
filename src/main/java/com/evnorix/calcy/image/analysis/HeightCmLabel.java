/*
 * Fixed log tag for parsing the second, fractional split in heightFromSplits.
 */
package com.evnorix.calcy.image.analysis;

import kotlin.jvm.functions.Function0;

final class HeightCmLabel implements Function0 {
    public static final HeightCmLabel INSTANCE = new HeightCmLabel();

    HeightCmLabel() {
    }

    @Override
    public final String invoke() {
        return "height cm";
    }
}
