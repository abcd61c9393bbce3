/*
 * Zero-argument function object that returns a fixed warning text for checkXXTag finding no right
 * edge; the shared INSTANCE holds no state.
 */
package com.evnorix.calcy.image.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoRightWarningMessage extends Lambda implements Function0 {
    public static final NoRightWarningMessage INSTANCE = new NoRightWarningMessage();

    @Override
    public final String invoke() {
        return "WARNING: checkXXTag found no right which should be impossible";
    }

    NoRightWarningMessage() {
        super(0);
    }
}
