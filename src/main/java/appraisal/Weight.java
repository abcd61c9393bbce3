package appraisal;

import app.util.AppLog;
import app.util.DoubleInterval;
import kotlin.jvm.internal.Reflection;
import kotlin.math.MathKt;

/**
 * Immutable class for storing a specific weight metric
 **/
public final class Weight {

    public static final Companion Companion = new Companion();

    /** For Kotlin callers, which see the nested class Companion rather than this field. */
    public static Weight fromKilograms(double kg) {
        return Companion.fromKilograms(kg);
    }

    /**
     * Separator characters for weights
     */
    private static final char[] SEPARATORS = { '.' };

    /**
     * invalid weight object
     */
    private static final Weight INVALID = new Weight(-1);

    // Class fields
    private final int grams;

    /**
     * Create a new weight based on grams, without a range to verify against
     * @param grams the weight in grams
     */
    public Weight(int grams) {
        this(grams, null);
    }

    /**
     *  Create a new weight based on grams. Verified as possible if a range is given
     **/
    public Weight(int grams, final DoubleInterval expectedWeightRange) {

        // The range is widened outward to whole hundredths of a kg, with a 1e-6 margin. For
        // example, [1.234, 5.678] becomes about [1.229999, 5.680001]. Without the margin, floating
        // error such as 1.23*100 = 122.9999 would floor to 1.22.
        final DoubleInterval widenedValidWRange = (expectedWeightRange != null) ? widenRange(expectedWeightRange) : null;

        // A value outside the range that is a whole number of kg is treated as a misread decimal
        // point. The code first divides by 100, then by 10. For example, 12000 g against [0.1,
        // 0.15] kg becomes 120 g.
        if ((widenedValidWRange != null && !isInRange(widenedValidWRange, grams)) ||
                Companion.isOutOfRange(grams)
            ) {
            // check 0.0 value
            if (grams % 1000 == 0) {

                // case of simple omitted zero
                if (widenedValidWRange == null) {
                    int simple = grams / 100;
                    AppLog.INSTANCE.logError(TAG, "Weight() called with " + grams + " is too large (called without range), take instead " + simple);
                    this.grams = simple;
                } else {
                    // mistaken 0.0 in case of too large read weight
                    int simple = grams / 100;
                    // Dropping two digits is tried before one, so 12000 becomes 120 if that fits,
                    // and 1200 only if it does not.
                    if (isInRange(widenedValidWRange, simple)) {
                        AppLog.INSTANCE.logError(TAG, "Weight() called with " + grams + " is not n range " + widenedValidWRange.format(3) + ", take instead " + simple);
                        this.grams = simple;
                    } else {
                        // if still not valid, remove only one zero
                        simple = grams / 10;
                        if (isInRange(widenedValidWRange, simple)) {
                            AppLog.INSTANCE.logError(TAG, "Weight() called with " + grams + " is not in range " + widenedValidWRange.format(3) + ", take instead " + simple);
                            this.grams = simple;
                        } else {
                            AppLog.INSTANCE.logError(TAG, "Weight() called with " + grams + " still not in expected range, return invalid.");
                            // -1 is the invalid marker, the same value INVALID holds and isKnown()
                            // rejects.
                            this.grams = -1;
                        }
                    }
                }
            } else {
                AppLog.INSTANCE.logError(TAG, "Weight() called with " + grams + " is too small or large (expect: " + (widenedValidWRange != null ? widenedValidWRange.format(3) : null) + "), return invalid.");
                this.grams = -1;
            }
        } else {
            this.grams = grams;
        }
    }

    /**
     * Returns the weight in grams or -1 if unknown weight
     **/
    public int getGrams() {
        return this.grams;
    }

    public boolean isUnknown() { return !isKnown(); }
    public boolean isKnown() {
        return this.grams >= 0;
    }

    /**
     * Get the weight in kg
     **/
    public double getKilograms() {
        // For example, 1234 g gives 1.234 kg. An unknown weight gives -0.001, so check isKnown()
        // first.
        return this.grams * 1.0 / 1000;
    }

    /***   Private helpers   *******************************************************************/

    private boolean isInRange(final DoubleInterval range, int grams) {
        // The range is in kg, so grams are divided by 1000 before the check.
        return range.contains(1.0 * grams / 1000);
    }

    private DoubleInterval widenRange(DoubleInterval expectedWeightRange) {
        double min = expectedWeightRange.getMin(), max = expectedWeightRange.getMax();
        final double corr = 1e-6;
        return new DoubleInterval(Math.floor(min * 100 + corr) / 100.0 - corr,
                Math.ceil(max * 100 - corr) / 100.0 + corr);
    }

    /***   Overrides  *******************************************************************/

    /**
     * Return an exact copy of this weight.
     *
     * @return The copy
     */
    public Weight copy() {
        return new Weight(this.grams);
    }

    /**
     * Two equal weight objects must have the same amount of grams saved.
     *
     * @param other The object to compare with
     * @return      If they are equals
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || Weight.class != other.getClass()) return false;
        Weight that = (Weight) other;
        return this.grams == that.grams;
    }

    /**
     * The hashcode must only be dependent the amount of grams saved.
     *
     * @return The hashcode
     */
    public int hashCode() { return this.grams; }

    /**
     * Print it as "A.Bkg"
     *
     * @return user string
     */
    @Override
    public String toString() {
        // Prints the double kg value, for example "1.234kg". An unknown weight prints "?".
        return isKnown() ? getKilograms() + "kg" : "?";
    }

    /**
     * Companion object for static methods and constants
     **/
    public static final class Companion {

        private Companion() {}

        /**
         * Get a weight from decimal kg
         *
         * @param kg    kg reference
         * @return a weight object from given number
         */
        public Weight fromKilograms(double kg) { return new Weight(MathKt.roundToInt(kg * 1000)); }

        public Weight getInvalid() { return Weight.INVALID; }

        public char[] getSeparators() { return Weight.SEPARATORS; }

        public Weight fromParts(int kg, int cg, final DoubleInterval expectedWeightRange) {
            // cg counts hundredths of a kg, 10 g each. For example, kg=3 and cg=45 give 3450 g.
            // Passing a range turns on the misread correction in the constructor.
            return new Weight(kg * 1000 + cg * 10, expectedWeightRange);
        }

        /**
         * Check if the given grams value is out of range; currently no value is
         *
         * @param gValue    value in gramms
         * @return          boolean if out of range
         */
        private boolean isOutOfRange(int gValue) {
            return false;
        }
    }

    // Logging Tag
    private static final String TAG = Reflection.getOrCreateKotlinClass(Weight.class).getSimpleName();

}
