package app.util.datetime;

import android.os.SystemClock;

/**
 * The app's time sources: wall-clock millis, a nanosecond timer and the time since boot.
 */
public final class Clock {
    private Clock() {
    }

    /** Wall-clock time in milliseconds. */
    public static long now() {
        return System.currentTimeMillis();
    }

    public static long nowMillis() {
        return now();
    }

    public static long currentTimeMillis() {
        return now();
    }

    public static long currentMillis() {
        return now();
    }

    /** A nanosecond timer for measuring durations. */
    public static long nanoTime() {
        return System.nanoTime();
    }

    public static long timestampNanos() {
        return System.nanoTime();
    }

    /** Milliseconds since boot. */
    public static long elapsedTimeMillis() {
        return SystemClock.elapsedRealtime();
    }
}
