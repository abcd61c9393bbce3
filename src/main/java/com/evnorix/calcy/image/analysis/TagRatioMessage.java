package com.evnorix.calcy.image.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Builds the ratio message from the captured value each time invoke() is called.
 */
final class TagRatioMessage extends Lambda implements Function0 {
    private final double ratio;

    @Override
    public final String invoke() {
        return "checkXXTag found widthHeight ratio of " + this.ratio;
    }

    TagRatioMessage(double ratio) {
        super(0);
        this.ratio = ratio;
    }
}
