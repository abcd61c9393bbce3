package app.util.datetime

import android.os.SystemClock
import java.util.Locale

/**
 * Current time and conversions between time units.
 */
object ClockProvider {
    @JvmField
    val Instance: ClockProvider = this

    @JvmStatic
    fun now(): Long = System.currentTimeMillis()

    @JvmStatic
    fun nowMillis(): Long = now()

    @JvmStatic
    fun getCurrentTime(): Long = now()

    /** Milliseconds since boot. */
    @JvmStatic
    fun elapsedTimeMs(): Long = SystemClock.elapsedRealtime()

    @JvmStatic
    fun minutesToMillis(minutes: Int): Long = minutes * 60_000L

    @JvmStatic
    fun minutesInMillis(minutes: Int): Long = minutesToMillis(minutes)

    /** A duration already in milliseconds. */
    @JvmStatic
    fun toMillis(millis: Long): Long = millis

    @JvmStatic
    fun toMillisDouble(millis: Long): Double = millis.toDouble()

    @JvmStatic
    fun toMs(nanos: Long): Double = nanos / 1_000_000.0

    @JvmStatic
    fun nanosToMillis(nanos: Long): Long = nanos / 1_000_000L

    @JvmStatic
    fun toSeconds(millis: Long): Long = millis / 1000L

    @JvmStatic
    fun millisToSeconds(millis: Long): Double = millis / 1000.0

    /** "1.5 s" for 1500 ms. */
    @JvmStatic
    fun formatDuration(millis: Long): String = String.format(Locale.ROOT, "%.1f s", millis / 1000.0)
}
