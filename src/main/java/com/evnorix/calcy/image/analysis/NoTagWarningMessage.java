/*
 * Zero-argument function object that returns a fixed warning text for checkXXTag finding no tag
 * after finding one earlier; the shared INSTANCE holds no state.
 */
package com.evnorix.calcy.image.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoTagWarningMessage extends Lambda implements Function0 {
    public static final NoTagWarningMessage INSTANCE = new NoTagWarningMessage();

    @Override
    public final String invoke() {
        return "WARNING: checkXXTag found no tag although we found one earlier";
    }

    NoTagWarningMessage() {
        super(0);
    }
}
