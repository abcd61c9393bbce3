/*
 * Fixed log tag for parsing the first, kilogram split in weightFromSplits.
 */
package com.evnorix.calcy.image.analysis;

import kotlin.jvm.functions.Function0;

final class WeightKgLabel implements Function0 {
    public static final WeightKgLabel INSTANCE = new WeightKgLabel();

    WeightKgLabel() {
    }

    @Override
    public final String invoke() {
        return "weight kg";
    }
}
