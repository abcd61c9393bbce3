/*
 * Pairs one IV combination with a level and exposes the combination's values under stat-style
 * getters. Attack and defense come straight from the combination, and getHp, getMaxCp and
 * getStatFactor return its stamina, sum and percentage. Equality and hashing use both the
 * combination and the level, so the same IVs at two levels are distinct keys.
 */
package app.gamedata;

import kotlin.jvm.internal.Intrinsics;

public final class CombLevelStats {
    private final IvCombination comb;
    private final double level;

    public CombLevelStats(IvCombination comb, double level) {
        Intrinsics.checkNotNullParameter(comb, "comb");
        this.comb = comb;
        this.level = level;
    }

    public final int getAttack() {
        return this.comb.getAttack();
    }

    public final IvCombination getComb() {
        return this.comb;
    }

    public final int getDefense() {
        return this.comb.getDefense();
    }

    public final double getLevel() {
        return this.level;
    }

    /**
     * Returns the combination's stamina value, not a value scaled by level.
     */
    public final int getHp() {
        return this.comb.getStamina();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && CombLevelStats.class == obj.getClass()) {
            CombLevelStats combLevelStats = (CombLevelStats) obj;
            // Both parts must match, the combination by its own equals and the level by exact
            // double comparison, so 30.0 and 30.5 with the same IVs are unequal.
            return !Intrinsics.areEqual(this.comb, combLevelStats.comb) ? false : this.level == combLevelStats.level;
        }
        return false;
    }

    public final boolean matchesComb(IvCombination ivCombination) {
        Intrinsics.checkNotNullParameter(ivCombination, "ivComb");
        return Intrinsics.areEqual(ivCombination, this.comb);
    }

    public final boolean hasIv(int i) {
        // Delegates to the combination's isAtLeast with the given threshold, so the level plays no
        // part.
        return this.comb.isAtLeast(i);
    }

    public final double getStatFactor() {
        return this.comb.getPercentage();
    }

    public int hashCode() {
        // Folds the combination hash times 31 with the level hash, using the same two fields that
        // equals compares.
        return (Double.hashCode(this.level) + (this.comb.hashCode() * 31));
    }

    public final int getMaxCp() {
        // Returns the combination's sum unchanged, without using the level.
        return this.comb.getSum();
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(getAttack());
        sb.append(",");
        sb.append(getDefense());
        sb.append(",");
        sb.append(getHp());
        sb.append(",");
        sb.append(this.level);
        sb.append("]");
        return sb.toString();
    }

    /**
     * Builds the IvCombination from the three raw values, then delegates to the main constructor.
     */
    public CombLevelStats(int attack, int defense, int stamina, double level) {
        this(new IvCombination(attack, defense, stamina), level);
    }
}
