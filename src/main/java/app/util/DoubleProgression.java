/*
 * An Iterable over doubles that runs from start toward end in fixed steps, in either direction.
 * The constructor rejects very small steps and stores last as end widened by a small slack in the
 * step's direction. Iteration hands first, last and step to DoubleRangeIterator. Equality, hashing
 * and toString use start, end and step rather than last.
 */
package app.util;

import kotlin.collections.DoubleIterator;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Provides progressions on Double like IntProgression (IntRange).
 */
public class DoubleProgression implements Iterable<Double>, KMappedMarker {
    /**
     * Holds the ofCenter factory; the DefaultConstructorMarker overload only forwards to the
     * private constructor.
     */
    public static final Factory Companion = new Factory(null);

    private final double start;
    private final double end;
    private final double step;

    /**
     * first always equals start. last is end plus 1e-5 for a positive step, or end minus 1e-5 for
     * a negative one, and iteration stops there.
     */
    private final double first;
    private final double last;

    @Override
    public DoubleIterator iterator() {
        // last is end moved 1e-5 further in the step's direction so a value overshooting end by
        // rounding still falls inside: 0.1 +
        // 0.2 = 0.30000000000000004, which is below 0.30001.
        return new DoubleRangeIterator(this.first, this.last, this.step);
    }

    public static final class Factory {
        private Factory() {
        }

        public /* synthetic */ Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final DoubleProgression ofCenter(double center, double radius, double magnitude) {
            // Builds a symmetric range around center: center 1.0, radius 0.5 and magnitude 0.25
            // give 0.5..1.5 step 0.25.
            return new DoubleProgression(center - radius, center + radius, magnitude);
        }
    }

    public DoubleProgression(double start, double end, double step) {
        this.start = start;
        this.end = end;
        this.step = step;
        // Zero is tested separately so it gets its own message. The second check rejects any step
        // whose magnitude is below 2e-5, which keeps the 1e-5 slack at no more than half a step.
        if (this.step == 0.0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        } else if (step < 2.0E-5D && step > -2.0E-5D) {
            throw new IllegalArgumentException("Step must be greater than 0.00002 or smaller than -0.00002 to avoid undefined end.");
        } else {
            this.first = start;
            this.last = step > 0.0D ? end + 1.0E-5D : end - 1.0E-5D;
        }
    }


    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other != null && this.getClass() == other.getClass()) {
                // Compares start, end and step with exact ==, so a progression with a NaN field
                // equals only itself.
                if (this.start == ((DoubleProgression)other).start) {
                    if (this.end == ((DoubleProgression)other).end) {
                        if (this.step == ((DoubleProgression)other).step) {
                            return true;
                        }
                    }
                }
                return false;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, using the usual multiplier of 31.
        int result = Double.hashCode(this.start);
        result = result * 31 + Double.hashCode(this.end);
        return result * 31 + Double.hashCode(this.step);
    }

    @Override
    public String toString() {
        StringBuilder builder;
        double endValue;
        // Prints first and end, not the widened last, and shows a negative step by its magnitude:
        // start 3, end 1 and step -0.5 print as 3.0 downTo 1.0 step(negative) 0.5.
        if (this.step > 0.0D) {
            endValue = this.end;
            builder = (new StringBuilder()).append(this.first).append("..").append(endValue).append(" step ");
            return builder.append(this.step).toString();
        } else {
            endValue = this.end;
            builder = (new StringBuilder()).append(this.first).append(" downTo ").append(endValue).append(" step(negative) ");
            return builder.append(-this.step).toString();
        }
    }
}
