/*
 * Holds one monster's effective attack, defense and HP at a level and derives their product and
 * text forms. The private constructor feeds base stats, IV values and a CP multiplier into
 * IvSpread; attack and defense stay fractional while HP is whole. The two public source
 * constructors accept exact IVs or IV averages and turn the level into a multiplier through
 * MonsterRules. Factory covers the common case of full averages at level 30.
 */
package app.gamedata;

import app.util.NumberFormatter;

import com.evnorix.calcy.gamestats.MonsterRules;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LevelStats {
    /**
     * Single factory instance for the default-level constructions, reached as
     * LevelStats.Companion.
     */
    public static final Factory Companion = new Factory(null);
    private final double attack;
    private final double defense;
    private final int hp;

    public static final class Factory {
        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Fixes the level at 30 and the IVs at IvAverages.getFull(), so every monster is compared
         * on the same footing.
         */
        public final LevelStats forMonster(MonsterStats monsterStats) {
            Intrinsics.checkNotNullParameter(monsterStats, "monster");
            return new LevelStats(monsterStats, IvAverages.Companion.getFull(), 30.0d);
        }

        public final LevelStats forShadowMonster(MonsterShadow monsterShadow) {
            Intrinsics.checkNotNullParameter(monsterShadow, "monster");
            // Unwraps the shadow wrapper and uses its plain base stats, so the result matches
            // forMonster for the same monster.
            return new LevelStats(monsterShadow.getMonster(), IvAverages.Companion.getFull(), 30.0d);
        }

        private Factory() {
        }
    }

    public LevelStats(double attack, double defense, int hp) {
        this.attack = attack;
        this.defense = defense;
        this.hp = hp;
    }

    public final double getAttack() {
        return this.attack;
    }

    public final double getDefense() {
        return this.defense;
    }

    public final int getHp() {
        return this.hp;
    }

    /**
     * Product of all three stats; for example attack 100.0, defense 80.0 and hp 120 gives 100 × 80
     * × 120 = 960000.
     */
    public final double getStatProduct() {
        return (this.attack * this.defense) * ((double) this.hp);
    }

    /**
     * Brackets the three values with ", " between them, with attack and defense through
     * formatValue and hp through padInt, the same formatting as toString.
     */
    public final String formatStats() {
        NumberFormatter numberFormatter = NumberFormatter.INSTANCE;
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(numberFormatter.formatValue(this.attack, 3, 1));
        sb.append(", ");
        sb.append(numberFormatter.formatValue(this.defense, 3, 1));
        sb.append(", ");
        sb.append(numberFormatter.padInt(this.hp, 3));
        sb.append("]");
        return sb.toString();
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LvlStats{att=");
        NumberFormatter numberFormatter = NumberFormatter.INSTANCE;
        sb.append(numberFormatter.formatValue(this.attack, 3, 1));
        sb.append(", def=");
        sb.append(numberFormatter.formatValue(this.defense, 3, 1));
        sb.append(", hp=");
        sb.append(numberFormatter.padInt(this.hp, 3));
        sb.append("}");
        return sb.toString();
    }

    // The last argument is the CP multiplier of the level
    private LevelStats(MonsterStats monsterStats, double attackIv, double defenseIv, double staminaIv, double cpMultiplier) {
        // Attack and defense stay double, while the stamina result becomes the int hp.
        this(IvSpread.Companion.calcAttack(monsterStats.getAttack(), attackIv, cpMultiplier), IvSpread.Companion.calcDefense(monsterStats.getDefense(), defenseIv, cpMultiplier), IvSpread.Companion.calcStat(monsterStats.getStamina(), staminaIv, cpMultiplier));
    }

    public LevelStats(MonsterStats monsterStats, IvCombination ivCombination, double level) {
        // Converts the integer IVs to double so exact IVs and fractional averages share one
        // calculation path, and turns the level into its CP multiplier first.
        this(monsterStats, (double) ivCombination.getAttack(), (double) ivCombination.getDefense(), (double) ivCombination.getStamina(), MonsterRules.INSTANCE.getCpMultiplier(level));
    }

    public LevelStats(MonsterStats monsterStats, IvAverages ivAverages, double level) {
        // Uses averaged IVs, which can be fractional, in place of one concrete combination.
        this(monsterStats, ivAverages.getAttack(), ivAverages.getDefense(), ivAverages.getStamina(), MonsterRules.INSTANCE.getCpMultiplier(level));
    }
}
