package com.evnorix.calcy.features.arena;

import l8.f0_2;

import y8.l_2;

import z8.t_2;
import z8.u_2;

/**
 * The copy-team value is fixed at construction, so every listener it is dispatched to receives the
 * same value.
 */
final class AutoCopyTeamEvent extends u_2 implements l_2 {
    final boolean value;

    AutoCopyTeamEvent(boolean value) {
        super(1);
        this.value = value;
    }

    public final void dispatch(ArenaSettings.ArenaSettingsListener listener) {
        t_2.h(listener, "listener");
        listener.onCopyTeamChanged(this.value);
    }

    @Override
    public Object h(Object o) {
        dispatch((ArenaSettings.ArenaSettingsListener) o);
        return f0_2.a;
    }
}
