/*
 * Shared Function0 singleton that returns an empty string each time it is invoked.
 */
package com.evnorix.calcy.image.analysis;

import kotlin.jvm.functions.Function0;

final class EmptyLabel implements Function0 {
    public static final EmptyLabel INSTANCE = new EmptyLabel();

    EmptyLabel() {
    }

    @Override
    public final String invoke() {
        return "";
    }
}
