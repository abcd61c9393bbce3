/*
 * Represents an immutable triple of IV values (attack, defense, stamina), each meant to lie in
 * 0..15. It provides sums and ratios, a clamped bonus, two 12-bit packed encodings and a decoder
 * for the reversed one, padded text, validated conversion from averages and random generation.
 * Value equality and hashing use all three fields. MutableIvCombination is a reusable holder that
 * builds immutable instances.
 */
package app.gamedata;

import app.util.AppLog;
import com.evnorix.calcy.gamestats.GameStats;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class IvCombination {
    private final int attack;
    private final int defense;
    private final int stamina;

    public IvCombination(int attack, int defense, int stamina) {
        super();
        this.attack = attack;
        this.defense = defense;
        this.stamina = stamina;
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

    /**
     * Returns a fraction of the maximum total of 45 rather than a value out of 100. For example,
     * [15,15,15] gives 1.0 and [10,10,10] gives about 0.667.
     */
    public final double getPercentage() {
        double sum = this.attack + this.defense + this.stamina;
        return sum / 45;
    }

    public final int getSum() {
        int attack = this.attack;
        int defense = this.defense;
        int stamina = this.stamina;
        return attack + defense + stamina;
    }

    /**
     * Adds the same bonus from GameStats to each stat and caps the result at 15. With a bonus of
     * 2, [14,10,15] becomes [15,12,15].
     */
    public final IvCombination addBonus(GameStats gameStats) {
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        var bonus = gameStats.getIvBonus();
        var attack = Math.min(this.attack + bonus, 15);
        var defense = Math.min(this.defense + bonus, 15);
        var stamina = Math.min(this.stamina + bonus, 15);
        return new IvCombination(attack, defense, stamina);
    }

    /**
     * The bound is inclusive: [10,12,10].isAtLeast(10) is true.
     */
    public final boolean isAtLeast(int min) {
        return this.attack >= min && this.defense >= min && this.stamina >= min;
    }

    // Packs the values into 4-bit fields: attack in bits 8-11, defense in 4-7, stamina in 0-3.
    public final int toPackedKey() {
        // Each field is assumed to be in 0..15; a larger value would spill into the next field.
        // Example: [15,0,7] gives 3840 + 0 + 7 = 3847.
        var pad = this.attack << 8;
        int d = this.defense << 4;
        return pad + d + this.stamina;
    }

    /**
     * This is the layout that IvDecoder reads. For [1,2,3], the key is 3<<8 + 2<<4 + 1 = 801.
     */
    public final int toReversePackedKey() {
        var pad = this.stamina << 8;
        int d = this.defense << 4;
        return pad + d + this.attack;
    }

    /**
     * Values below 10 get a leading space, so two-digit columns line up, as in "[ 5,12, 0]".
     */
    public final String formatPadded() {
        String attackPad = this.attack < 10 ? " " : "";
        String defPad = this.defense < 10 ? " " : "";
        String staPad = this.stamina < 10 ? " " : "";
        return "[" + attackPad + this.attack + "," + defPad + this.defense + "," + staPad + this.stamina + "]";
    }

    @Override
    public String toString() {
        return "[" + this.attack + "," + this.defense + "," + this.stamina + "]";
    }

    public static final String getTag() {
        return IvCombination.TAG;
    }

    private static final IvCombination FULL = new IvCombination(
            15,
            15,
            15
    );
    private static final IvCombination EMPTY = new IvCombination(
            0,
            0,
            0
    );
    private static final IvCombination MAX = new IvCombination(
            15,
            15,
            15
    );
    private static final IvCombination MIN = new IvCombination(
            0,
            0,
            0
    );
    private static final IvCombination NEAR_HALF = new IvCombination(
            7,
            7,
            7
    );

    public static final IvCombination getFull() {
        return IvCombination.FULL;
    }

    public static final IvCombination getMax() {
        return IvCombination.MAX;
    }

    public static final IvCombination getEmpty() {
        return IvCombination.EMPTY;
    }

    /** Each IV drawn uniformly from 0 to 15. */
    public static final IvCombination random() {
        app.util.DelegatingRandom random = app.util.DelegatingRandom.INSTANCE;
        return new IvCombination(random.nextInt(16), random.nextInt(16), random.nextInt(16));
    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
            super();
        }

        public final IvCombination full() {
            return IvCombination.getFull();
        }

        public final IvCombination max() {
            return IvCombination.getMax();
        }

        public final IvCombination empty() {
            return IvCombination.getEmpty();
        }

        /**
         * Each average must already be a whole number. Math.rint rounds to the nearest integer,
         * and any difference from the input gives null, so 12.5 is rejected and 12.0 is accepted.
         * After conversion, each value outside 0..15 also gives null.
         */
        public final IvCombination fromAverages(
                double attackAvg,
                double defenseAvg,
                double staminaAvg
        ) {
            var intAttack = Math.rint(attackAvg);
            var intDefense = Math.rint(defenseAvg);
            var intStamina = Math.rint(staminaAvg);
            if (intAttack != attackAvg) {
                AppLog.INSTANCE.logError(getTag(), "Avg. AttIv is no int: " + attackAvg);
                return null;
            }
            if (intDefense != defenseAvg) {
                AppLog.INSTANCE.logError(getTag(), "Avg. DefIv is no int: " + defenseAvg);
                return null;
            }
            if (intStamina != staminaAvg) {
                AppLog.INSTANCE.logError(getTag(), "Avg. StaIv is no int: " + staminaAvg);
                return null;
            }
            var comb = new IvCombination(
                    (int)intAttack, (int)intDefense, (int)intStamina
            );

            final var appLog = AppLog.INSTANCE;
            if (appLog.shouldLog()) {
                final var tag = getTag();
                final var message = "Converted averages [" + attackAvg + "," + defenseAvg + "," + staminaAvg + "] to comb " + comb;
                appLog.logVerbose(tag, message);
            }

            if (comb.getAttack() < 0 || comb.getAttack() > 15
                    || comb.getDefense() < 0 || comb.getDefense() > 15
                    || comb.getStamina() < 0 || comb.getStamina() > 15) {
                appLog.logDebug(getTag(), "Invalid combination");
                return null;
            }
            return comb;
        }

        /**
         * IntRange(0, 15) is inclusive at both ends, so every value from 0 to 15 can be drawn.
         */
        public final IvCombination random() {
            return new IvCombination(
                    RangesKt.random(new IntRange(0, 15), Random.Default),
                    RangesKt.random(new IntRange(0, 15), Random.Default),
                    RangesKt.random(new IntRange(0, 15), Random.Default)
            );
        }
    }

    /**
     * Each set bit in mask takes that field from iv in place of the argument: 1 for attack, 2 for
     * defense, 4 for stamina. With mask 5, attack and stamina come from iv and defense from the
     * argument. The marker is not read.
     */
    public static final IvCombination copyWithDefaults(IvCombination iv, int attack, int defense, int stamina, int mask, Object marker) {
        if ((mask & 1) != 0) {
            attack = iv.attack;
        }

        if ((mask & 2) != 0) {
            defense = iv.defense;
        }

        if ((mask & 4) != 0) {
            stamina = iv.stamina;
        }

        return iv.copy(attack, defense, stamina);
    }

    public final IvCombination copy(int attack, int defense, int stamina) {
        return new IvCombination(attack, defense, stamina);
    }

    @Override
    public boolean equals(Object other) {
        boolean res;
        if (this == other) {
            res = true;
        } else if (other != null && IvCombination.class == other.getClass()) {
            IvCombination rhs = (IvCombination) other;
            if (this.attack != rhs.attack) {
                res = false;
            } else if (this.defense != rhs.defense) {
                res = false;
            } else {
                res = this.stamina == rhs.stamina;
            }
        } else {
            res = false;
        }

        return res;
    }

    @Override
    public int hashCode() {
        return (this.attack * 31 + this.defense) * 31 + this.stamina;
    }

    public static final class IvDecoder {
        // Reads a key with attack in bits 0-3, defense in 4-7 and stamina in 8-11; -1 means no value.
        public final IvCombination decode(int packedKey) {
            // Example: 801 gives 801&15 = 1, (801>>4)&15 = 2 and (801>>8)&15 = 3, which is
            // [1,2,3].
            if (packedKey == -1) {
                return null;
            }
            return new IvCombination(
                    packedKey & 15,
                    packedKey >> 4 & 15,
                    packedKey >> 8 & 15
            );
        }

        public static final IvDecoder instance = new IvDecoder();

        private IvDecoder() {
            super();
        }
    }

    /**
     * A reusable holder: set overwrites all three values, and build returns a new immutable
     * snapshot, so later set calls do not change combinations already built.
     */
    public static final class MutableIvCombination {
        private int attack;
        private int defense;
        private int stamina;

        public MutableIvCombination(int attack, int defense, int stamina) {
            super();
            this.attack = attack;
            this.defense = defense;
            this.stamina = stamina;
        }

        public final void set(int attack, int defense, int stamina) {
            this.attack = attack;
            this.defense = defense;
            this.stamina = stamina;
        }

        public final IvCombination build() {
            return new IvCombination(this.attack, this.defense, this.stamina);
        }
    }

    private static final String TAG = IvCombination.class.getSimpleName();

    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
}
