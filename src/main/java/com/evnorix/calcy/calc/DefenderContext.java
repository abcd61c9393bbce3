/*
 * Wraps a DefenderState and exposes its monster and tier through getters that read the wrapped
 * state on every call. The state is null-checked once in the constructor and held final, so
 * subclasses reach it only through these accessors.
 */
package com.evnorix.calcy.calc;

import com.evnorix.calcy.gamestats.MonsterShadow;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class DefenderContext
{
    public static final DefenderContextCompanion Companion = new DefenderContextCompanion(null);

    public static final class DefenderContextCompanion {
        private DefenderContextCompanion() {
        }
        public /* synthetic */ DefenderContextCompanion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    private final DefenderState defenderStats;

    public DefenderContext(DefenderState defenderStats) {
        Intrinsics.checkNotNullParameter(defenderStats, "defenderStats");
        this.defenderStats = defenderStats;
    }

    /**
     * Resolves the monster through the wrapped state's game stats on each call, so any later
     * change to that state shows up here.
     */
    public final MonsterShadow getMonster() {
        return this.defenderStats.getGameStats();
    }

    public final DefenderTier getTier() {
        return this.defenderStats.getTier();
    }

    public final DefenderState getDefenderStats() {
        return this.defenderStats;
    }
}
