package com.evnorix.calcy.image.analysis;

import com.evnorix.calcy.gamestats.MonsterShadow;

/**
 * Maps a MonsterShadow to its full name. The generic entry point h throws ClassCastException for
 * any other type.
 */
final class MonsterKeyMapper extends z8.u_2 implements y8.l_2 {
    public static final MonsterKeyMapper INSTANCE = new MonsterKeyMapper();

    public final CharSequence toName(MonsterShadow it) {
        z8.t_2.h(it, "it");
        return it.getFullName();
    }

    @Override
    public Object h(Object o1) {
        return toName((MonsterShadow) o1);
    }

    MonsterKeyMapper() {
        super(1);
    }
}
