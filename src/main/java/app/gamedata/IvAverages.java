/*
 * Holds three averaged IV values as doubles, one for each stat. They can be built from an
 * IvCombination, turned back into one by truncation, or formatted as "[a,d,s]" after rounding each
 * value with NumberFormatter.roundTo to one place.
 */
package app.gamedata;

import app.util.NumberFormatter;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class IvAverages {
    private final double attack;
    private final double defense;
    private final double stamina;

    public IvAverages(double attack, double defense, double stamina) {
        super();
        this.attack = attack;
        this.defense = defense;
        this.stamina = stamina;
    }

    public final double getAttack() {
        return this.attack;
    }

    public final double getDefense() {
        return this.defense;
    }

    public final double getStamina() {
        return this.stamina;
    }

    /**
     * The int cast drops the fraction toward zero, so 14.9 becomes 14 rather than 15.
     */
    public final IvCombination toIvCombination() {
        return new IvCombination(
                (int)this.attack,
                (int)this.defense,
                (int)this.stamina
        );
    }

    @Override
    public String toString() {
        String aS = String.valueOf(NumberFormatter.INSTANCE.roundTo(this.attack, 1));
        String dS = String.valueOf(NumberFormatter.INSTANCE.roundTo(this.defense, 1));
        String sS = String.valueOf(NumberFormatter.INSTANCE.roundTo(this.stamina, 1));
        return "[" + aS + "," + dS + "," + sS + "]";
    }

    /**
     * Holds the maximum of 15 for each stat.
     */
    private static final IvAverages FULL = new IvAverages(15.0, 15.0, 15.0);
    private static final IvAverages PERFECT = new IvAverages(15.0, 15.0, 15.0);
    private static final IvAverages EMPTY = new IvAverages(0.0, 0.0, 0.0);

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
            super();
        }

        public final IvAverages getFull() {
            return IvAverages.getFull();
        }
    }

    /**
     * Widens the three int values of the combination to double.
     */
    public IvAverages(IvCombination iv) {
        this(
                iv.getAttack(),
                iv.getDefense(),
                iv.getStamina()
        );
    }

    public static final IvAverages getFull() {
        return FULL;
    }

    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
}
