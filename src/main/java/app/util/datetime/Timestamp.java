/*
 * Wraps the millisecond value exchanged with java.util.Date and adds comparisons, copying and
 * elapsed-time conversions. The no-argument constructor and now() take the value from
 * Clock.nowMillis().
 */
package app.util.datetime;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Timestamp {

    public static final TimestampCompanion Companion = new TimestampCompanion(null);
    private final long millis;

    public static final class TimestampCompanion {
        private TimestampCompanion() {
        }

        public TimestampCompanion(DefaultConstructorMarker marker) {
            this();
        }

        public final Timestamp now() {
            return new Timestamp(Clock.nowMillis());
        }

        public final Timestamp min(Timestamp first, Timestamp second) {
            // On a tie, min returns second.
            return !first.isBefore(second) ? second : first;
        }

        public final Timestamp max(Timestamp first, Timestamp second) {
            // On a tie, max also returns second, not first.
            return !first.isAfter(second) ? second : first;
        }
    }

    public Timestamp(long millis) {
        this.millis = millis;
    }

    public final long getMillis() {
        return this.millis;
    }

    public Timestamp() {
        this(Clock.nowMillis());
    }

    public final Timestamp copy() {
        return new Timestamp(this.millis);
    }

    public final boolean isAfterMillis(long millis) {
        return this.millis > millis;
    }

    public final boolean isAfter(Timestamp other) {
        return isAfterMillis(other.millis);
    }

    public final boolean isBeforeMillis(long millis) {
        return this.millis < millis;
    }

    public final boolean isBefore(Timestamp other) {
        return isBeforeMillis(other.millis);
    }

    public final boolean isBeforeOrEqual(Timestamp other) {
        return this.millis == other.millis || isBefore(other);
    }

    public final double hoursBetween(Timestamp other) {
        // Uses the absolute difference, so argument order does not matter; values 5,400,000 ms
        // apart give 1.5 hours.
        return (Math.abs(this.millis - other.millis) / 1000.0d) / 60.0d / 60.0d;
    }

    public final double daysBetween(Timestamp other) {
        // Values 36 hours apart give 1.5 days.
        return hoursBetween(other) / 24.0d;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.millis);
    }

    @Override
    public boolean equals(Object other) {
        // Equality and hashCode both use only millis.
        return (other instanceof Timestamp) && this.millis == ((Timestamp) other).millis;
    }

    /**
     * Three-way comparison returning -1, 0 or 1. The class does not implement Comparable, so
     * sorting needs an explicit comparator that calls this.
     */
    public final int compareTo(Timestamp other) {
        long millis = this.millis;
        long otherMillis = other.millis;
        if (millis < otherMillis) {
            return -1;
        }
        return millis == otherMillis ? 0 : 1;
    }
}
