/*
 * Fixed log tag for readDust; its failures are only logged because no reporter is given.
 */
package com.evnorix.calcy.image.analysis;

import kotlin.jvm.functions.Function0;

final class PostprocessDustLabel implements Function0 {
    public static final PostprocessDustLabel INSTANCE = new PostprocessDustLabel();

    PostprocessDustLabel() {
    }

    @Override
    public final String invoke() {
        return "postprocessDust";
    }
}
