/*
 * Stateless Function1 singleton mapping each MonsterSeen to the text from its toSerial method;
 * invoke casts the untyped argument to MonsterSeen before delegating.
 */
package com.evnorix.calcy.features.pvptrainer;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class SeenEntryToString extends Lambda implements Function1 {
    public final static SeenEntryToString INSTANCE = new SeenEntryToString();
    SeenEntryToString() {
        super(1);
    }

    public final CharSequence toSerialText(PvpTrainerViewModel.Session.MonsterSeen it) {
        return it.toSerial();
    }

    @Override
    public Object invoke(Object o) {
        return toSerialText((PvpTrainerViewModel.Session.MonsterSeen) o);
    }
}
