/*
 * Immutable pair of ints with value equality, a copy constructor and a bracketed text form.
 */
package app.bitmap.pixels;

import kotlin.jvm.internal.Intrinsics;

public final class IntPair {
    private final int first;
    private final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public final int getFirst() {
        return this.first;
    }

    public final int getSecond() {
        return this.second;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        IntPair intPair = (IntPair) other;
        if (this.first == intPair.first) {
            return this.second == intPair.second;
        }
        return false;
    }

    /**
     * Example: [1, 0] and [0, 31] both hash to 31, and equals still tells them apart.
     */
    @Override
    public int hashCode() {
        return (this.first * 31) + this.second;
    }

    @Override
    public String toString() {
        return "[" + this.first + ", " + this.second + "]";
    }

    public IntPair(IntPair src) {
        this(src.first, src.second);
        Intrinsics.checkNotNullParameter(src, "src");
    }
}
