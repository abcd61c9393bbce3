/*
 * A mutable pair of double bounds. The setters, the constructor and extend can all leave min above
 * max. normalize() restores the min-to-max order by swapping, and contains only works on ordered
 * bounds.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

public class DoubleInterval {

    private double min;
    private double max;

    public DoubleInterval(double value) {
        this(value, value);
    }

    public DoubleInterval(double min, double max) {
        this.min = min;
        this.max = max;
    }

    private final void swap() {
        double lmax = this.max;
        this.max = this.min;
        this.min = lmax;
    }

    public final void extend(DoubleInterval other) {
        Intrinsics.checkNotNullParameter(other, "other");
        // This adds bound to bound instead of taking a union: [1, 2] extended by [3, 5] becomes
        // [4, 7].
        this.min += other.min;
        this.max += other.max;
    }

    public final void include(double d) {
        if (d < this.min) {
            this.min = d;
        }
        if (d > this.max) {
            this.max = d;
        }
    }

    public final double midpoint() {
        return (this.min + this.max) / 2.0d;
    }

    public final boolean contains(double d) {
        double min = this.min;
        // Both ends are inclusive. On a reversed interval such as min 5 and max 1, no value passes
        // both tests.
        return d <= this.max && min <= d;
    }

    public final void normalize() {
        if (this.min > this.max) {
            swap();
        }
    }

    public final double getMin() {
        return this.min;
    }

    public final double getMax() {
        return this.max;
    }

    public final boolean isSpan() {
        return !isSinglePoint();
    }

    public final boolean isSinglePoint() {
        // Uses exact double equality, so bounds that differ only by rounding count as a span.
        return this.max == this.min;
    }

    public final boolean isNonNegative() {
        double max = this.max;
        double min = this.min;
        // Requires ordered bounds as well as a non-negative min, so [2, 1] is false.
        return 0.0d <= min && min <= max;
    }

    public final double halfWidth() {
        // The absolute value makes the result correct for reversed bounds too: [4, 1] gives 1.5.
        return Math.abs(this.max - this.min) / 2.0d;
    }

    public final void setMin(double d) {
        this.min = d;
    }

    public final void setMax(double d) {
        this.max = d;
    }

    public final String formatRange() {
        NumberFormatter formatter = NumberFormatter.INSTANCE;
        // Each bound is rounded to zero decimals and then cast to int. The en dash is padded with
        // hair spaces, giving for example "3 – 7".
        return ((int) formatter.roundValue(this.min, 0)) + "\u200a\u2013\u200a" + ((int) formatter.roundValue(this.max, 0));
    }

    public final String format(int decimals) {
        NumberFormatter formatter = NumberFormatter.INSTANCE;
        return "(" + formatter.roundValue(this.min, decimals) + ", " + formatter.roundValue(this.max, decimals) + ")";
    }

    @Override
    public String toString() {
        return format(2);
    }
}
