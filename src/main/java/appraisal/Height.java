/*
 * Stores a height in whole centimeters, with -1 as the invalid marker, and repairs values read at
 * the wrong scale. The constructor checks the value against a caller-given range in meters,
 * widened to whole centimeters, and against a fixed upper bound. Failing values that are multiples
 * of 100 are retried divided by 100, then by 10, before being marked invalid. Factory builds
 * heights from meters or from feet and inches, and supplies the shared invalid instance.
 */
package appraisal;

import app.util.AppLog;
import app.util.DoubleInterval;

import kotlin.jvm.internal.Reflection;
import kotlin.math.MathKt;

public final class Height {
    private final int centimeters;

    private static final String TAG;

    private static final char[] SEPARATORS;

    private static final Height INVALID;

    public Height(int centimeters, DoubleInterval expectedRange) {
        DoubleInterval possibleRange = (expectedRange != null) ? expandRange(expectedRange) : null;

        // A value outside the range, or above 4200 cm even without a range, goes to the repair
        // steps. Negative values pass here unchanged and simply report isValid false.
        if (((possibleRange != null && !possibleRange.contains(Companion.toMeters(centimeters))) || Companion.isImpossible(centimeters))) {
            if (centimeters % 100 == 0) {
                // Example: 12000 with no range exceeds 4200 and becomes 120.
                if (possibleRange == null) {

                    AppLog logger = AppLog.INSTANCE;
                    if (logger.shouldLog()) {
                        logger.logError(TAG, "Height() called with " + Companion.toMeters(centimeters) + " is too large (called without range), take instead " + (centimeters / 100));
                    }

                    this.centimeters = centimeters / 100;
                } else {
                    if (isInRange(possibleRange, centimeters / 100)) {
                        AppLog logger = AppLog.INSTANCE;
                        if (logger.shouldLog()) {
                            logger.logError(TAG, "Height() called with " + Companion.toMeters(centimeters) + " is not in range " + possibleRange.format(3) + ", take instead " + (centimeters / 100));
                        }

                        this.centimeters = centimeters / 100;
                    } else if (isInRange(possibleRange, centimeters / 10)) {
                        AppLog logger = AppLog.INSTANCE;
                        if (logger.shouldLog()) {
                            logger.logError(TAG, "Height() called with " + Companion.toMeters(centimeters) + " is not in range " + possibleRange.format(3) + ", take instead " + (centimeters / 10));
                        }

                        this.centimeters = centimeters / 10;
                    } else {
                        AppLog logger = AppLog.INSTANCE;
                        if (logger.shouldLog()) {
                            logger.logError(TAG, "Height() called with " + Companion.toMeters(centimeters) + " still not in expected range, return invalid.");
                        }

                        this.centimeters = -1;
                    }
                }
            } else {
                AppLog logger = AppLog.INSTANCE;
                if (logger.shouldLog()) {
                    logger.logError(TAG, "Height() called with " + Companion.toMeters(centimeters) + " is too small or large (expect: " + (possibleRange != null ? possibleRange.format(3) : null) + "), return invalid.");
                }

                this.centimeters = -1;
            }
        } else {
            this.centimeters = centimeters;
        }
    }

    public static final char[] getSeparators() {
        return SEPARATORS;
    }

    public static final Height getInvalid() {
        return INVALID;
    }

    private boolean isInRange(DoubleInterval range, int centimetersTarget) {
        return range.contains(centimetersTarget * 1.0 / 100);
    }

    private DoubleInterval expandRange(DoubleInterval range) {
        // Rounds min down and max up to whole centimeters, with 1e-6 slack so floating error
        // cannot drop an edge. For example, [0.354, 0.412] becomes about [0.35, 0.42]. A max of
        // 0.42, whose product with 100 lands a hair above 42, still rounds up to 42 rather than
        // 43.
        return new DoubleInterval(Math.floor(range.getMin() * 100 + 1.0E-6) / 100.0 - 1.0E-6, Math.ceil(range.getMax() * 100 - 1.0E-6) / 100.0 + 1.0E-6);
    }

    public final Height normalize() {
        // With no range only the 4200 cm bound applies, so valid heights come back unchanged.
        return new Height(centimeters, null);
    }

    public final int getCentimeters() {
        return this.centimeters;
    }

    public boolean equals(Object obj) {
        return this == obj || obj != null && getClass() == obj.getClass() && this.centimeters == ((Height)obj).getCentimeters();
    }

    public final boolean isInvalid() {
        return !this.isValid();
    }

    public final boolean isValid() {
        return this.centimeters >= 0;
    }

    public int hashCode() {
        return this.centimeters;
    }

    public final double getMeters() {
        return (double)this.centimeters * 1.0 / (double)100;
    }

    public String toString() {
        String result;
        if (this.isValid()) {
            StringBuilder builder = new StringBuilder();
            builder.append(this.getMeters());
            builder.append('m');
            result = builder.toString();
        } else {
            result = "?";
        }

        return result;
    }

    public static final class Factory {


        public final Height fromFeetInches(int feet, int inches, DoubleInterval expectedHeightRange) {
            if (expectedHeightRange == null) throw new NullPointerException("expectedHeightRange is marked non-null but is null");
            else {
                // Feet go into the hundreds and inches into the units: 5 ft 3 in becomes 503
                // before the range checks decide the stored value.
                return new Height(100 * feet + inches, expectedHeightRange);
            }
        }

        public final Height fromMeters(double meters) {
            // Rounds to the nearest centimeter, so 1.234 m becomes 123.
            return new Height(MathKt.roundToInt(meters * (double)100), null);
        }

        private boolean isImpossible(int centimeters) {
            return centimeters > 4200;
        }

        private double toMeters(int centimeters) {
            return (double)centimeters * 1.0 / (double)100;
        }

        private Factory() {
        }

        public final char[] getSeparators() {
            return Height.getSeparators();
        }

        public final Height getInvalid() {
            return Height.getInvalid();
        }
    }

    public static final Factory Companion;

    static {
        Companion = new Factory();
        TAG = Reflection.getOrCreateKotlinClass(Height.class).getSimpleName();
        SEPARATORS = new char[]{(char)46};
        // With no range and -1 below the 4200 bound, the constructor stores -1 as is, giving the
        // invalid height.
        INVALID = new Height(-1, null);
    }
}
