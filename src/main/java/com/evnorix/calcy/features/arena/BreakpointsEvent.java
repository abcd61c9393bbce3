/*
 * Carries one new breakpoints value to a listener. ArenaSettings passes an instance to
 * forEachItem, and invoke casts its argument to ArenaSettingsListener and calls
 * onBreakpointsChanged with the stored value. checkNotNullParameter throws on a null listener.
 */
package com.evnorix.calcy.features.arena;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BreakpointsEvent extends Lambda implements Function1 {
    final boolean value;

    BreakpointsEvent(boolean value) {
        super(1);
        this.value = value;
    }

    public final void dispatch(ArenaSettings.ArenaSettingsListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        listener.onBreakpointsChanged(this.value);
    }

    @Override
    public Object invoke(Object o) {
        dispatch((ArenaSettings.ArenaSettingsListener) o);
        return Unit.INSTANCE;
    }
}
