/*
 * Immutable parameter bundle pairing a monster family and level with level and IV intervals.
 */
package melbero;

import app.util.DoubleInterval;

import com.evnorix.calcy.gamestats.MonsterFamily;

import kotlin.jvm.internal.Intrinsics;

public final class MonsterRangeQuery {
    private final MonsterFamily monster;
    private final int level;
    private final DoubleInterval levelRange;
    private final DoubleInterval ivRange;

    /**
     * Null monster or intervals fail at construction; the level is stored unchecked.
     */
    public MonsterRangeQuery(MonsterFamily monster, int level, DoubleInterval levelRange, DoubleInterval ivRange) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        Intrinsics.checkNotNullParameter(levelRange, "levelRange");
        Intrinsics.checkNotNullParameter(ivRange, "ivRange");
        this.monster = monster;
        this.level = level;
        this.levelRange = levelRange;
        this.ivRange = ivRange;
    }
}
