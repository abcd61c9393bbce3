/*
 * Extends Kotlin's DoubleIterator, so callers receive primitive doubles from nextDouble(). The
 * iterator's only moving state is nextValue together with hasMore, which are cleared together.
 */
package app.util;

import java.util.NoSuchElementException;
import kotlin.collections.DoubleIterator;

/**
 * Yields start, start + step, start + 2·step and so on, stopping once the next value would pass
 * end.
 */
public final class DoubleRangeIterator extends DoubleIterator {
    private final double end;
    private boolean hasMore;
    private Double nextValue;
    private final double step;

    public DoubleRangeIterator(double start, double end, double step) {
        this.end = end;
        this.step = step;
        // The direction comes from the sign of step. A step of zero counts as descending here and
        // needs start >= end.
        boolean inRange = step > 0.0d ? start <= end : start >= end;
        this.hasMore = inRange;
        this.nextValue = inRange ? Double.valueOf(start) : null;
    }

    @Override
    public double nextDouble() {
        if (!this.hasMore) {
            throw new NoSuchElementException();
        }
        Double dValue = this.nextValue;
        if (dValue == null) {
            throw new NoSuchElementException();
        }
        double value = dValue.doubleValue();
        double next = value + this.step;
        // Example: start 0, end 1, step 0.4 yields 0, 0.4 and 0.8. The next value, about 1.2,
        // exceeds end, so iteration stops after 0.8.
        if (this.step >= 0.0d ? next > this.end : next < this.end) {
            this.hasMore = false;
            this.nextValue = null;
        } else {
            this.nextValue = Double.valueOf(next);
        }
        return value;
    }

    @Override
    public boolean hasNext() {
        return this.hasMore;
    }
}
