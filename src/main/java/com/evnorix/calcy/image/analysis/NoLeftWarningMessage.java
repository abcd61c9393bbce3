/*
 * Zero-argument function object that returns a fixed warning text for checkXXTag finding no left
 * edge; the shared INSTANCE holds no state.
 */
package com.evnorix.calcy.image.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoLeftWarningMessage extends Lambda implements Function0 {
    public static final NoLeftWarningMessage INSTANCE = new NoLeftWarningMessage();

    @Override
    public final String invoke() {
        return "WARNING: checkXXTag found no left which should be impossible";
    }

    NoLeftWarningMessage() {
        super(0);
    }
}
