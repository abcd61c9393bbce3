/*
 * Fixed log tag for parsing the first, whole-unit split in heightFromSplits.
 */
package com.evnorix.calcy.image.analysis;

import kotlin.jvm.functions.Function0;

final class HeightMLabel implements Function0 {
    public static final HeightMLabel INSTANCE = new HeightMLabel();

    HeightMLabel() {
    }

    @Override
    public final String invoke() {
        return "height m";
    }
}
