/*
 * A mutable pair of int bounds, updated through include or the setters. Nothing reorders min and
 * max, but halfSpan gives the same result for either order.
 */
package app.util;

public class IntInterval {

    private int min;
    private int max;

    public IntInterval(int value) {
        this(value, value);
    }

    public IntInterval(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public final void include(int i) {
        if (i < this.min) {
            this.min = i;
        }
        if (i > this.max) {
            this.max = i;
        }
    }

    public final int midpoint() {
        // Integer division truncates toward zero: [1, 4] gives 2 and [-3, 0] gives -1. The sum can
        // overflow for bounds near the int limits.
        return (this.min + this.max) / 2;
    }

    public final boolean contains(int i) {
        int min = this.min;
        return i <= this.max && min <= i;
    }

    public final int getMin() {
        return this.min;
    }

    public final int getMax() {
        return this.max;
    }

    public final boolean isSinglePoint() {
        return this.max == this.min;
    }

    public final int halfSpan() {
        int max = this.max;
        int min = this.min;
        // Rounds half the inclusive count down: [0, 3] covers 4 values and gives (3 + 1) / 2 = 2.
        // Equal bounds take the second branch and give (0 + 1) / 2 = 0.
        return max > min ? ((max - min) + 1) / 2 : ((min - max) + 1) / 2;
    }

    public final void setMin(int i) {
        this.min = i;
    }

    public final void setMax(int i) {
        this.max = i;
    }

    @Override
    public String toString() {
        return "[" + this.min + ", " + this.max + "]";
    }
}
