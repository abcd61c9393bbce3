/*
 * Supplies one shared no-argument Kotlin function that does nothing and returns Unit;
 * StartupActivity uses it as the default OK action for a message dialog.
 */
package com.evnorix.calcy.common;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/** No operation is performed when OK is clicked */
final class NoOpOkAction extends Lambda implements Function0 {

    public static final NoOpOkAction INSTANCE = new NoOpOkAction();

    @Override
    public Object invoke() {
        doNothing();
        return Unit.INSTANCE;
    }

    NoOpOkAction() {
        super(0);
    }

    public final void doNothing() {
    }

}
