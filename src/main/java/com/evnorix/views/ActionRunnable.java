/*
 * Wraps a Kotlin no-argument function as a Runnable, so it can be posted to a view's message
 * queue.
 */
package com.evnorix.views;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActionRunnable implements Runnable {
    private final Function0<Unit> action;

    public ActionRunnable(Function0<Unit> action) {
        this.action = action;
    }

    @Override
    public final void run() {
        action.invoke();
    }
}
