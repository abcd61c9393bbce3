/*
 * Fixed log tag readCp passes when the cleaned CP text fails to parse.
 */
package com.evnorix.calcy.image.analysis;

import kotlin.jvm.functions.Function0;

final class PostprocessCpLabel implements Function0 {
    public static final PostprocessCpLabel INSTANCE = new PostprocessCpLabel();

    PostprocessCpLabel() {
    }

    @Override
    public final String invoke() {
        return "postprocessCp";
    }
}
