/*
 * Singleton holding stat-stage multiplier tables for PvP move buffs. It chooses between the
 * increasing and the decreasing table from the sign of a buff.
 */
package app.gamedata;

public final class StatMultiplierTables {
    private StatMultiplierTables() {}

    public static final StatMultiplierTables INSTANCE = new StatMultiplierTables();

    // Each table is indexed by the absolute stat stage; positive and negative stages use separate tables.
    private static final double[] increasingMultipliersA = {1, 1.25, 1.5, 1.75, 2};
    private static final double[] decreasingMultipliersA = {1, .8, 0.6666667, 0.5714286, .5};
    private static final double[] increasingMultipliersB = {1, 1.25, 1.5, 1.75, 2};
    private static final double[] decreasingMultipliersB = {1, .8, 0.6666667, 0.5714286, .5};
    /**
     * Same values as the A and B tables, but written as exact fractions so 2/3 and 4/7 keep full
     * double precision.
     */
    private static final double[] decreasingMultipliersC = {1, .8, 2d / 3d, 4d / 7d, .5};
    private static final double[] increasingMultipliersC = {1, 1.25, 1.5, 1.75, 2};

    /**
     * Attack stages use the increasing table when positive, and defense stages below use the
     * decreasing table when positive. A zero or negative buff takes the other table.
     */
    public double[] selectMultipliersForAttackerAttack(PvpMoveBuff moveBuff) {
        return moveBuff.getAttackerAttack() > 0 ? increasingMultipliersA : decreasingMultipliersA;
    }

    public double[] selectMultipliersForDefenderDefense(PvpMoveBuff moveBuff) {
        return moveBuff.getDefenderDefense() > 0 ? decreasingMultipliersC : increasingMultipliersC;
    }

    public double[] selectMultipliersForAttackerDefense(PvpMoveBuff moveBuff) {
        return moveBuff.getAttackerDefense() > 0 ? decreasingMultipliersC : increasingMultipliersC;
    }

    public double[] selectMultipliersForDefenderAttack(PvpMoveBuff moveBuff) {
        return moveBuff.getDefenderAttack() > 0 ? increasingMultipliersA : decreasingMultipliersA;
    }

    /**
     * A positive stage reads the decreasing table; zero or a negative stage reads the increasing
     * table by absolute value. So 2 gives 2/3 and -2 gives 1.5, and stages beyond ±4 throw
     * ArrayIndexOutOfBoundsException.
     */
    public double lookupDefenseMultiplier(int i) {
        if (i > 0) {
            return decreasingMultipliersC[i];
        } else {
            return increasingMultipliersC[-i];
        }
    }

    /**
     * Mirror of the defense lookup: 3 gives 1.75, -3 gives 0.5714286 and 0 gives 1.
     */
    public double lookupAttackMultiplier(int i) {
        if (i > 0) {
            return increasingMultipliersA[i];
        } else {
            return decreasingMultipliersA[-i];
        }
    }
}
