package com.evnorix.calcy.features.pvptrainer;

import y8.l_2;

import z8.u_2;

/**
 * Turns each MonsterSeen into its toSerial text when HistoryParser joins entries for saving.
 */
final class SeenEntryToString extends u_2 implements l_2 {
    public final static SeenEntryToString INSTANCE = new SeenEntryToString();
    SeenEntryToString() {
        super(1);
    }

    public final CharSequence toSerialText(PvpTrainerViewModel.Session.MonsterSeen it) {
        return it.toSerial();
    }

    @Override
    public Object h(Object o) {
        return toSerialText((PvpTrainerViewModel.Session.MonsterSeen) o);
    }
}
