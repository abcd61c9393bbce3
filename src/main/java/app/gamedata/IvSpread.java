package app.gamedata;

import com.evnorix.calcy.calc.CpCalculator;
import com.evnorix.calcy.gamestats.MonsterRules;
import com.evnorix.calcy.gamestats.MonsterStats;

/**
 * Attack, defense and stamina of one monster form (base stats), with the stat formulas the
 * calculators share: a stat at a level is (base + IV) * CP multiplier, HP is its floor, at least 10.
 */
public final class IvSpread {
    public static final IvSpreadCompanion Companion = new IvSpreadCompanion();
    private final int attack;
    private final int defense;
    private final int stamina;

    public IvSpread(int attack, int defense, int stamina) {
        this.attack = attack;
        this.defense = defense;
        this.stamina = stamina;
    }

    /**
     * Takes {attack, defense, stamina}.
     */
    public IvSpread(int[] stats) {
        this(stats[0], stats[1], stats[2]);
    }

    public final int getAttack() {
        return this.attack;
    }

    public final int getDefense() {
        return this.defense;
    }

    public final int getStamina() {
        return this.stamina;
    }

    @Override
    public String toString() {
        return "IvSpread(attack=" + this.attack + ", defense=" + this.defense + ", stamina=" + this.stamina + ")";
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof IvSpread)) {
            return false;
        }
        IvSpread other = (IvSpread) obj;
        return this.attack == other.attack && this.defense == other.defense && this.stamina == other.stamina;
    }

    @Override
    public int hashCode() {
        return (this.attack * 31 + this.defense) * 31 + this.stamina;
    }

    public static final class IvSpreadCompanion {
        private IvSpreadCompanion() {
        }

        public final double calcAttack(int base, double iv, double cpMultiplier) {
            return (base + iv) * cpMultiplier;
        }

        public final double calcDefense(int base, double iv, double cpMultiplier) {
            return (base + iv) * cpMultiplier;
        }

        public final int calcStat(int base, double iv, double cpMultiplier) {
            return computeHp(base, iv, cpMultiplier);
        }

        public final int computeHp(int baseStamina, double iv, double cpMultiplier) {
            return (int) Math.max(10.0D, Math.floor((baseStamina + iv) * cpMultiplier));
        }

        /**
         * Smallest stamina IV (0 to 15) whose HP at the level is at least hp.
         */
        public final int getMinStaminaIv(int baseStamina, double level, int hp) {
            double cpMultiplier = MonsterRules.INSTANCE.getCpMultiplier(level);
            int iv = 0;
            while (iv < 15 && computeHp(baseStamina, iv, cpMultiplier) < hp) {
                iv++;
            }
            return iv;
        }

        /**
         * Largest stamina IV (0 to 15) whose HP at the level is at most hp.
         */
        public final int getMaxStaminaIv(int baseStamina, double level, int hp) {
            double cpMultiplier = MonsterRules.INSTANCE.getCpMultiplier(level);
            int iv = 15;
            while (iv > 0 && computeHp(baseStamina, iv, cpMultiplier) > hp) {
                iv--;
            }
            return iv;
        }

        /**
         * CP of the monster at the level with every IV equal to iv.
         */
        public final int calculateCp(MonsterStats monster, int iv, double level) {
            return CpCalculator.INSTANCE.calculateCpFromStats(monster.getAttack(), iv, monster.getDefense(), iv, monster.getStamina(), iv, level);
        }
    }
}
