/*
 * Zero-argument function object that returns a fixed error text for checkXXTag finding no top; the
 * shared INSTANCE holds no state.
 */
package com.evnorix.calcy.image.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoTopErrorMessage extends Lambda implements Function0 {
    public static final NoTopErrorMessage INSTANCE = new NoTopErrorMessage();

    @Override
    public final String invoke() {
        return "ERROR: checkXXTag found no top which is kinda impossible";
    }

    NoTopErrorMessage() {
        super(0);
    }
}
