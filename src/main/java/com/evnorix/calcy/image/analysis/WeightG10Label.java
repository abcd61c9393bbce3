/*
 * Fixed log tag for parsing the second, hundredths split in weightFromSplits.
 */
package com.evnorix.calcy.image.analysis;

import kotlin.jvm.functions.Function0;

final class WeightG10Label implements Function0 {
    public static final WeightG10Label INSTANCE = new WeightG10Label();

    WeightG10Label() {
    }

    @Override
    public final String invoke() {
        return "weight g10";
    }
}
