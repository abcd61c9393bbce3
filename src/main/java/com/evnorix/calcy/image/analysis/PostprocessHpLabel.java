/*
 * Fixed log tag parseHp passes when the extracted HP digits fail to parse.
 */
package com.evnorix.calcy.image.analysis;

import kotlin.jvm.functions.Function0;

final class PostprocessHpLabel implements Function0 {
    public static final PostprocessHpLabel INSTANCE = new PostprocessHpLabel();

    PostprocessHpLabel() {
    }

    @Override
    public final String invoke() {
        return "postprocessHp";
    }
}
