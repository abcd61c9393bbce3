/*
 * Immutable pair of double coordinates with value equality, rounded integer views and text forms
 * with fixed decimals.
 */
package app.bitmap.pixels;

import kotlin.math.MathKt;

public final class DoublePoint {
    private final double x;
    private final double y;

    public DoublePoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public final double getX() {
        return this.x;
    }

    /**
     * Kotlin roundToInt rounds ties up, so 2.5 becomes 3 and -2.5 becomes -2; it throws for NaN.
     */
    public final int getRoundedX() {
        return MathKt.roundToInt(this.x);
    }

    public final double getY() {
        return this.y;
    }

    public final int getRoundedY() {
        return MathKt.roundToInt(this.y);
    }

    public final String formatTwoDecimals() {
        double x = this.x;
        double factor = 100;
        // Rounds half up to two decimals, negatives included; 1.234 gives 1.23.
        return "[" + Math.floor(x * factor + 0.5) / 100.0 + ", " + Math.floor(this.y * factor + 0.5) / 100.0 + "]";
    }

    /**
     * Compares exactly with ==, so 0.0 and -0.0 count as equal, and a point with a NaN coordinate
     * never equals a different object.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other != null) {
            Class otherClass = other.getClass();
            if (DoublePoint.class == otherClass) {
                DoublePoint point = (DoublePoint) other;
                if (this.x == point.x && this.y == point.y) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adding 0.0 turns -0.0 into 0.0, so points that equals treats as equal also share a hash
     * code.
     */
    @Override
    public int hashCode() {
        return Double.hashCode(this.x + 0.0) * 31 + Double.hashCode(this.y + 0.0);
    }

    @Override
    public String toString() {
        double x = this.x;
        double factor = 10;
        // Rounds half up to one decimal, negatives included; 2.46 gives 2.5.
        return "[" + Math.floor(x * factor + 0.5) / 10.0 + ", " + Math.floor(this.y * factor + 0.5) / 10.0 + "]";
    }
}
