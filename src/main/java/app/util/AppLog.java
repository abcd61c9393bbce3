/*
 * Static logging facade over Logger2. Each level has a gated method that checks shouldLog, often a
 * lazy variant that builds its message only once the gate passes, and a Now variant that writes
 * through Logger2 without checking and then calls touchSession, which runs the SessionHolder
 * action. The gate combines the debug build flag, a runtime force flag and the release_force_ads
 * build type, and the suppressed flag overrides all three. Timing comes in two scales: nanosecond
 * starts for logTiming and wall-clock millisecond starts for logDuration, plus a Stopwatch for
 * split timings. The many short-named methods only forward to these.
 */
package app.util;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.Pair;
import app.util.datetime.Clock;
import app.util.datetime.ClockProvider;
import kotlin.jvm.functions.Function0;
import kotlin.TuplesKt;


/**
 * Central logging facade; output goes through Logger2.
 */
public final class AppLog {
    /**
     * When true, shouldLog returns false whatever the build type or force flag.
     */
    private static boolean suppressed;
    public static final AppLog INSTANCE = new AppLog();
    public static final AppLog instance = INSTANCE;
    /**
     * Computed once at class load from the build type string; true keeps logging on even when the
     * build is not a debug build.
     */
    private static final boolean forceAds = "release_force_ads".equals(BuildConfig.INSTANCE.getBuildType());
    /**
     * Runtime override set through setForced; an AtomicBoolean, so a change made on one thread is
     * seen by gate checks on other threads.
     */
    private static final AtomicBoolean forceFlag = new AtomicBoolean(false);

    // ── Session / UI refresh ──────────────────────────────────────────────────

    private static final SessionHolder sessionHolder = new SessionHolder();

    // ── Verbose ───────────────────────────────────────────────────────────────

    public static void logVerbose(String TAG, String msg) {
        if (shouldLog()) {
            // Concatenating with an empty string turns a null msg into the text null instead of
            // passing null on.
            logVerboseNow(TAG, "" + msg);
        }
    }

    /**
     * The supplier is invoked only after the gate passes, so costly message building is skipped
     * when logging is off; its result, null included, goes through string concatenation.
     */
    public static void logVerboseLazy(String TAG, Function0 generateMsg) {
        if (shouldLog()) {
            logVerboseNow(TAG, "" + generateMsg.invoke());
        }
    }

    /**
     * Writes without checking shouldLog; callers that have already checked the gate, such as
     * logTiming and logDuration, call the Now variants directly.
     */
    public static void logVerboseNow(String TAG, String msg) {
        Logger2.INSTANCE.verbose(TAG, msg);
        touchSession();
    }

    // ── Debug ─────────────────────────────────────────────────────────────────

    public static void logDebug(String TAG, String msg) {
        if (shouldLog()) {
            logDebugNow(TAG, "" + msg);
        }
    }

    public static void logDebugLazy(String TAG, Function0 generateMsg) {
        if (shouldLog()) {
            logDebugNow(TAG, "" + generateMsg.invoke());
        }
    }

    public static void logDebugNow(String TAG, String msg) {
        Logger2.INSTANCE.debug(TAG, msg);
        touchSession();
    }

    public static String getLogContents() {
        return Logger2.INSTANCE.dumpLogcat();
    }

    // ── Gate logic ────────────────────────────────────────────────────────────

    public static boolean isForced() {
        return forceFlag.get();
    }

    /**
     * Called after every write by the Now methods; delegates to the shared SessionHolder and
     * always returns null.
     */
    public static RefreshableTarget touchSession() {
        sessionHolder.dispatchAction();
        return null;
    }

    // ── Info ──────────────────────────────────────────────────────────────────

    public static void logInfo(String TAG, String msg) {
        if (shouldLog()) {
            logInfoNow(TAG, "" + msg);
        }
    }

    public static void logInfoNow(String TAG, String msg) {
        Logger2.INSTANCE.info(TAG, msg);
        touchSession();
    }

    /**
     * Reflects only the runtime force flag, not the build type or suppression, so it can differ
     * from shouldLog.
     */
    public static boolean isLogging() {
        return isForced();
    }

    public static boolean shouldLog() {
        // Example: a release build with the force flag set logs unless suppressed; a debug build
        // with suppressed true logs nothing.
        return (BuildConfig.INSTANCE.isDebug() || isForced() || forceAds) && !suppressed;
    }

    public static void setForced(boolean forced) {
        forceFlag.set(forced);
    }

    // ── Timing ────────────────────────────────────────────────────────────────

    public static long currentTime() {
        // Nanosecond reading from Logger2; starts passed to logTiming must come from this clock,
        // through startTimer, startTiming or time.
        return Logger2.INSTANCE.nowNanos();
    }

    public static void logTiming(String TAG, String methodName, long startTime) {
        if (shouldLog()) {
            long elapsed = currentTime() - startTime;
            // The nanosecond difference is turned into milliseconds by ClockProvider.toMs and
            // rounded half to even at two decimals; a toMs result of 12.3456 becomes 12.35 and the
            // message reads name took 12.35ms.
            double formattedTime = NumberFormatter.INSTANCE.roundTo(ClockProvider.INSTANCE.toMs(elapsed), 2);
            String message = methodName + " took " + formattedTime + "ms";
            // The rounded value picks which level method writes the message; every branch uses a
            // Now variant because the gate was already checked above.
            if (formattedTime < 1.0) {
                logInfoNow(TAG, message);
            } else if (formattedTime < 10.0) {
                logInfoNow(TAG, message);
            } else if (formattedTime < 100.0) {
                logVerboseNow(TAG, message);
            } else if (formattedTime < 1000.0) {
                logErrorNow(TAG, message);
            } else {
                logDebugNow(TAG, message);
            }
        }
    }

    /**
     * Reads Clock directly, a different source from currentTime, so a start and its end should
     * come from the same method.
     */
    public static long nanoTime() {
        return Clock.nanoTime();
    }

    /**
     * Each call returns an independent Stopwatch whose start is the moment of creation.
     */
    public static Stopwatch newStopwatch() {
        return new Stopwatch();
    }

    // ── Warn ──────────────────────────────────────────────────────────────────

    public static void logWarn(String TAG, String msg) {
        if (shouldLog()) {
            logWarnNow(TAG, "" + msg);
        }
    }

    public static void logWarnNow(String TAG, String msg) {
        Logger2.INSTANCE.warn(TAG, msg);
        touchSession();
    }

    // ── Error ─────────────────────────────────────────────────────────────────

    public static void logError(String TAG, String msg) {
        if (shouldLog()) {
            logErrorNow(TAG, "" + msg);
        }
    }

    public static void logErrorLazy(String TAG, Function0 generateMsg) {
        if (shouldLog()) {
            logErrorNow(TAG, "" + generateMsg.invoke());
        }
    }

    public static void logErrorNow(String TAG, String msg) {
        Logger2.INSTANCE.error(TAG, msg);
        touchSession();
    }

    /**
     * Private so that only the static members and INSTANCE are used.
     */
    private AppLog() {}

    /**
     * Measures the full time since creation and the time between named splits, in nanoseconds.
     */
    // ── Names callers use for the same calls ─────────────────────────────────

    public static void verbose(String TAG, String msg) {
        // This and the short-named methods below only forward to the gated level methods, so each
        // one still respects shouldLog.
        logVerbose(TAG, msg);
    }

    public static void v(String TAG, String msg) {
        logVerbose(TAG, msg);
    }

    public static void log(String TAG, String msg) {
        logVerbose(TAG, msg);
    }

    public static void debug(String TAG, String msg) {
        logDebug(TAG, msg);
    }

    public static void d(String TAG, String msg) {
        logDebug(TAG, msg);
    }

    public static void info(String TAG, String msg) {
        logInfo(TAG, msg);
    }

    public static void i(String TAG, String msg) {
        logInfo(TAG, msg);
    }

    public static void warn(String TAG, String msg) {
        logWarn(TAG, msg);
    }

    public static void w(String TAG, String msg) {
        logWarn(TAG, msg);
    }

    public static void warning(String TAG, String msg) {
        logWarn(TAG, msg);
    }

    public static void logWarning(String TAG, String msg) {
        logWarn(TAG, msg);
    }

    /**
     * notice maps to the warn level, not to info.
     */
    public static void notice(String TAG, String msg) {
        logWarn(TAG, msg);
    }

    public static void error(String TAG, String msg) {
        logError(TAG, msg);
    }

    /**
     * severe and critical both map to the ordinary error level.
     */
    public static void severe(String TAG, String msg) {
        logError(TAG, msg);
    }

    public static void critical(String TAG, String msg) {
        logError(TAG, msg);
    }

    public static boolean isLoggingEnabled() {
        return shouldLog();
    }

    public static boolean getShouldLog() {
        return shouldLog();
    }

    /**
     * All these predicates return the same shouldLog value; there is no separate verbose or debug
     * threshold.
     */
    public static boolean isVerbose() {
        return shouldLog();
    }

    public static boolean isVerboseEnabled() {
        return shouldLog();
    }

    public static boolean isDebug() {
        return shouldLog();
    }

    public static boolean isDebugEnabled() {
        return shouldLog();
    }

    /** Start of a logTiming measurement (nanoseconds). */
    public static long startTimer() {
        return currentTime();
    }

    public static long startTiming() {
        return currentTime();
    }

    public static long time() {
        return currentTime();
    }

    /** Wall-clock milliseconds, the start of a logDuration measurement. */
    public static long now() {
        return Clock.now();
    }

    public static long currentMillis() {
        return Clock.now();
    }

    public static long currentTimeMillis() {
        return Clock.now();
    }

    public static long timeMillis() {
        return Clock.now();
    }

    /** Logs the milliseconds since startMillis (from now()). */
    public static void logDuration(String TAG, String what, long startMillis) {
        if (shouldLog()) {
            // The start must come from now() or another Clock.now alias, because a nanosecond
            // start from startTimer mixes scales; start 1000 and now 1250 gives what took 250ms.
            logInfoNow(TAG, what + " took " + (Clock.now() - startMillis) + "ms");
        }
    }

    /**
     * Keeps its start in nanoseconds from Clock.nanoTime and a list of time and name pairs
     * appended by split; toString turns them into the full elapsed time and the gaps between
     * consecutive splits.
     */
    public static final class Stopwatch {
        /**
         * Here now resolves to the Stopwatch's own nanoTime method, not AppLog.now, so the start
         * and the splits share one clock.
         */
        private final long startTime = now();
        private final ArrayList splits = new ArrayList<>();

        /**
         * Returns the raw nanosecond count unchanged, so the printed values carry no unit.
         */
        private final long formatElapsed(long elapsed) {
            return elapsed;
        }

        private final long now() {
            return Clock.nanoTime();
        }

        /**
         * Records the current time with an optional name; a null name prints the gap without a
         * label.
         */
        public final void split(String name) {
            splits.add(TuplesKt.to(Long.valueOf(now()), name));
        }

        @Override
        public String toString() {
            long elapsed = now() - startTime;
            String splitString;
            if (!splits.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                // Each gap is measured from the previous split, and the first gap from the start.
                long previousTime = startTime;
                for (Pair split : (ArrayList<Pair>) splits) {
                    long time = ((Number) split.getFirst()).longValue();
                    builder.append(", ");
                    builder.append(formatElapsed(time - previousTime));
                    String name = (String) split.getSecond();
                    if (name != null) {
                        builder.append(" (" + name + ")");
                    }
                    previousTime = time;
                }
                // Drops the leading comma and space added before the first gap. Example: start 0,
                // splits at 5 named a and at 12 unnamed, printed at 20, gives FullTime: 20,
                // Splits: 5 (a), 7.
                splitString = builder.substring(2);
            } else {
                // With no splits, only the full time is printed.
                splitString = null;
            }
            String fullTime = "FullTime: " + formatElapsed(elapsed);
            return splitString != null ? fullTime + ", Splits: " + splitString : fullTime;
        }
    }
}
