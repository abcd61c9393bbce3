package com.evnorix.calcy.image.analysis;

import com.evnorix.calcy.gamestats.MonsterStats;

/**
 * Maps a MonsterStats to its name with id. The generic entry point h throws ClassCastException for
 * any other type.
 */
final class MonsterNameMapper extends z8.u_2 implements y8.l_2 {
    public static final MonsterNameMapper INSTANCE = new MonsterNameMapper();

    public final CharSequence toName(MonsterStats it) {
        z8.t_2.h(it, "it");
        return it.getNameWithId();
    }

    @Override
    public Object h(Object o1) {
        return toName((MonsterStats) o1);
    }

    MonsterNameMapper() {
        super(1);
    }
}
