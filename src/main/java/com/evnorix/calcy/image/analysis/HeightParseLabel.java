/*
 * Fixed log tag for the whole-number path of readHeight, used when no separator or space splits
 * the text.
 */
package com.evnorix.calcy.image.analysis;

import kotlin.jvm.functions.Function0;

final class HeightParseLabel implements Function0 {
    public static final HeightParseLabel INSTANCE = new HeightParseLabel();

    HeightParseLabel() {
    }

    @Override
    public final String invoke() {
        return "parsing height";
    }
}
