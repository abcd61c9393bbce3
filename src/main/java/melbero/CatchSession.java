/*
 * Tracks timing for one catch screen session. Events stamp Clock.nanoTime values for init, "same"
 * updates, CP updates, list updates, color checks and perfect color matches. From these stamps it
 * derives whether the session is still active and whether CP should be checked again. A session
 * stays active for at most 30 s after init, only until markFinished, and only while at least one
 * of the init, list, same or color stamps is within 5.5 s. reset restarts all stamps and flags.
 */
package melbero;

import app.util.AppLog;
import app.util.datetime.Clock;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

public final class CatchSession {
    public static final CatchSessionCompanion Companion = new CatchSessionCompanion(null);
    private static final String logTag = Reflection.getOrCreateKotlinClass(CatchSession.class).getSimpleName();
    private long initTime;
    private long sameTime;
    private long cpTime;
    private long listUpdateTime;
    private long colorTime;
    private long lastSuccessTime;
    private boolean perfectColorMatch;
    private long perfectTime;
    private boolean finished;
    private boolean perfectMatchPending;
    private boolean listContainsMultipleLevelColors;
    private boolean unknownCR;

    public CatchSession(long initTime, long sameTime, long cpTime, long listUpdateTime, long colorTime, long lastSuccessTime, boolean perfectColorMatch, long perfectTime, boolean finished, boolean perfectMatchPending, boolean listContainsMultipleLevelColors, boolean unknownCR) {
        this.initTime = initTime;
        this.sameTime = sameTime;
        this.cpTime = cpTime;
        this.listUpdateTime = listUpdateTime;
        this.colorTime = colorTime;
        this.lastSuccessTime = lastSuccessTime;
        this.perfectColorMatch = perfectColorMatch;
        this.perfectTime = perfectTime;
        this.finished = finished;
        this.perfectMatchPending = perfectMatchPending;
        this.listContainsMultipleLevelColors = listContainsMultipleLevelColors;
        this.unknownCR = unknownCR;
    }

    // unset bits in mask take the given value, set bits use defaults (0 / false)
    public CatchSession(long initTime, long sameTime, long cpTime, long listUpdateTime, long colorTime, long lastSuccessTime, boolean perfectColorMatch, long perfectTime, boolean finished, boolean perfectMatchPending, boolean listContainsMultipleLevelColors, boolean unknownCR, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0L : initTime,
                (mask & 2) != 0 ? 0L : sameTime,
                (mask & 4) != 0 ? 0L : cpTime,
                (mask & 8) != 0 ? 0L : listUpdateTime,
                (mask & 16) != 0 ? 0L : colorTime,
                (mask & 32) != 0 ? 0L : lastSuccessTime,
                (mask & 64) != 0 ? false : perfectColorMatch,
                (mask & 128) != 0 ? 0L : perfectTime,
                (mask & 256) != 0 ? false : finished,
                (mask & 512) != 0 ? false : perfectMatchPending,
                (mask & 1024) != 0 ? false : listContainsMultipleLevelColors,
                (mask & 2048) != 0 ? false : unknownCR);
    }

    private long now() {
        return Clock.nanoTime();
    }

    /**
     * All thresholds are in nanoseconds; this one is 7 s.
     */
    private boolean isCpLongAgo() {
        return this.now() - this.cpTime > 7000000000L;
    }

    /**
     * The session's hard limit of 30 s measured from init.
     */
    private boolean isBelowMaxTime() {
        return this.now() - this.initTime < 30000000000L;
    }

    /**
     * The init, list update, color and same checks all share the 5.5 s window.
     */
    private boolean isInitLongAgo() {
        return this.now() - this.initTime > 5500000000L;
    }

    private boolean isListUpdLongAgo() {
        return this.now() - this.listUpdateTime > 5500000000L;
    }

    private boolean isColorLongAgo() {
        return this.now() - this.colorTime > 5500000000L;
    }

    private boolean isSameLongAgo() {
        return this.now() - this.sameTime > 5500000000L;
    }

    /**
     * Shorter 3 s window after a perfect color match, used by checkPerfectMatch.
     */
    private boolean isPerfectLongAgo() {
        return this.now() - this.perfectTime > 3000000000L;
    }

    public final void markFinished() {
        this.finished = true;
    }

    public final boolean isUnknownCr() {
        return this.unknownCR;
    }

    public final boolean hasMultipleOrUnknown() {
        return this.listContainsMultipleLevelColors || this.unknownCR;
    }

    /**
     * Check CP only when the last CP update is over 7 s old and either no perfect color match was
     * seen or a recheck is pending.
     */
    public final boolean shouldCheckCp() {
        return this.isCpLongAgo() && (!this.perfectColorMatch || this.perfectMatchPending);
    }

    public final boolean isCatchSessionActive() {
        // Example: 10 s after init with a list update 2 s ago and no finish, the session is
        // active; the same situation at 31 s is not.
        boolean active = this.isBelowMaxTime() && !this.finished && (!this.isInitLongAgo() || !this.isListUpdLongAgo() || !this.isSameLongAgo() || !this.isColorLongAgo());
        AppLog appLog = AppLog.INSTANCE;
        if (appLog.shouldLog()) {
            appLog.logVerbose(logTag, "catch isCatchSessionActive: " + active + ", cause " + this.describeTimers());
        }

        return active;
    }

    /**
     * The color stamp moves on every event, the success stamp only when a color was found; the two
     * reads of now() may differ slightly.
     */
    public final void onColorEvent(boolean colorFound) {
        this.colorTime = this.now();
        if (colorFound) {
            this.lastSuccessTime = this.now();
        }
    }

    public final void onSameUpdate() {
        this.sameTime = this.now();
    }

    /**
     * A CP update also counts as a "same" update and clears a pending perfect match recheck.
     */
    public final void onCpUpdate() {
        this.cpTime = this.now();
        this.sameTime = this.now();
        this.perfectMatchPending = false;
    }

    public final void setListFlags(boolean containsMultipleLevelColors, boolean unknownCr) {
        this.listContainsMultipleLevelColors = containsMultipleLevelColors;
        this.unknownCR = unknownCr;
        this.listUpdateTime = this.now();
    }

    /**
     * Once a perfect match is over 3 s old, flags it pending so shouldCheckCp can allow another CP
     * check.
     */
    public final void checkPerfectMatch() {
        if (this.perfectColorMatch && this.isPerfectLongAgo()) {
            this.perfectMatchPending = true;
        }

    }

    public final void onPerfectColorMatch() {
        this.perfectColorMatch = true;
        this.perfectMatchPending = false;
        this.perfectTime = this.now();
    }

    /**
     * The other timestamps restart at now, but colorTime and lastSuccessTime are set to 0.
     */
    public final void reset() {
        long now = this.now();
        this.initTime = now;
        this.sameTime = now;
        this.cpTime = now;
        this.listUpdateTime = now;
        this.colorTime = 0L;
        this.lastSuccessTime = 0L;
        this.perfectColorMatch = false;
        this.perfectTime = now;
        this.finished = false;
        this.perfectMatchPending = false;
        this.listContainsMultipleLevelColors = false;
        this.unknownCR = false;
    }

    @Override
    public String toString() {
        return this.describeState();
    }

    /**
     * Shorter variant of describeState with only the inputs of isCatchSessionActive, which logs
     * it.
     */
    public final String describeTimers() {
        return "(finished=" + this.finished + ", belowMaxTime=" + this.isBelowMaxTime() + ", initLongAgo=" + this.isInitLongAgo() + ", listUpdLongAgo=" + this.isListUpdLongAgo() + ", sameLongAgo=" + this.isSameLongAgo() + ", colorLongAgo=" + this.isColorLongAgo() + ")";
    }

    public final String describeState() {
        return "(finished=" + this.finished + ", belowMaxTime=" + this.isBelowMaxTime() + ", initLongAgo=" + this.isInitLongAgo() + ", listUpdLongAgo=" + this.isListUpdLongAgo() + ", sameLongAgo=" + this.isSameLongAgo() + ", colorLongAgo=" + this.isColorLongAgo() + ", cpLongAgo=" + this.isCpLongAgo() + ", listContainsMultipleLevelColors=" + this.listContainsMultipleLevelColors + ", unknownCR= " + this.unknownCR + ", perfectColorMatch=" + this.perfectColorMatch + ")";
    }

    public static final class CatchSessionCompanion {
        private CatchSessionCompanion() {
        }

        public CatchSessionCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
