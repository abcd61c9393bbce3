/*
 * Holds a helper that returns a new array with the same length and elements as its argument.
 */
package app.util;

import java.util.Arrays;

public final class DoubleArrays {
    public static final DoubleArrays INSTANCE = new DoubleArrays();

    public final double[] copy(double[] o) {
        return Arrays.copyOf(o, o.length);
    }

    private DoubleArrays() {}
}
