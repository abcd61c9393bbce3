package com.evnorix.calcy.image.analysis;

import com.evnorix.calcy.gamestats.Move;

/**
 * Maps a Move to its id string so it can be used as a name.
 */
final class SpeciesNameMapper extends z8.u_2 implements y8.l_2 {
    public static final SpeciesNameMapper INSTANCE = new SpeciesNameMapper();

    public final CharSequence toName(Move it) {
        z8.t_2.h(it, "it");
        return it.getIdString();
    }

    @Override
    public Object h(Object o) {
        return toName((Move) o);
    }

    SpeciesNameMapper() {
        super(1);
    }
}
