/*
 * Extends ShadowMonsterStats with one concrete IV combination. The combination becomes an
 * IvAverages for the superclass, so the cached LevelStats, hp and score use the same IVs.
 * getMaxCpIv and getStatProductIv go to CpCalculator with the exact combination and the stored
 * level, alongside the superclass path through averages.
 */
package app.gamedata;

import com.evnorix.calcy.calc.CpCalculator;
import com.evnorix.calcy.gamestats.MonsterShadow;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ShadowMonsterIv extends ShadowMonsterStats {
    public static final Factory Companion = new Factory(null);
    private final IvCombination iv;

    public static final class Factory {
        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final ShadowMonsterIv create(MonsterShadow monsterShadow) {
            Intrinsics.checkNotNullParameter(monsterShadow, "monster");
            // Default instance uses IvCombination.full() at level 30, the same level as
            // LevelStats.Factory.
            return new ShadowMonsterIv(monsterShadow, IvCombination.Companion.full(), 30.0d);
        }

        private Factory() {
        }
    }

    public ShadowMonsterIv(MonsterShadow monsterShadow, IvCombination ivCombination, double d) {
        // The superclass only knows averages, so the combination is wrapped; the original stays in
        // iv for the CpCalculator methods.
        super(monsterShadow, new IvAverages(ivCombination), d);
        this.iv = ivCombination;
    }

    public final int getMaxCpIv() {
        // Computes CP from base stats, the exact IV combination and the level, with no cached
        // LevelStats.
        return CpCalculator.INSTANCE.calculateCpForCombination(getBaseStats(), this.iv, getLevel());
    }

    public final IvCombination getIv() {
        return this.iv;
    }

    public final double getStatProduct() {
        // Stat product through the lazily cached LevelStats built from the wrapped averages.
        return getLevelStats().getStatProduct();
    }

    public final double getStatProductIv() {
        // Same quantity computed by CpCalculator from the exact combination instead of the cached
        // LevelStats.
        return CpCalculator.INSTANCE.getStatProduct(getBaseStats(), this.iv, getLevel());
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("(monster=");
        sb.append(getMonster());
        sb.append(", iv=");
        sb.append(this.iv);
        sb.append(", level=");
        sb.append(getLevel());
        sb.append(")");
        return sb.toString();
    }
}
