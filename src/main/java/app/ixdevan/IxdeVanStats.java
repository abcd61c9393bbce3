/*
 * Derives badge progress figures from a level from 0 to 3, a fraction of that level's threshold,
 * and an exp amount, and fixes them all in the constructor from the three-entry THRESHOLDS table.
 * The constructor calls into Companion to add up lower thresholds. formatTime passes the remaining
 * exp to Companion.formatDuration to build a days, hours and minutes string. Level 3 is the top
 * level, where every figure snaps to the table total.
 */
package app.ixdevan;

import app.config.AppSettings;
import app.resources.ResourceProvider;

import evnorix.calcy.R;
import kotlin.jvm.internal.Intrinsics;

public final class IxdeVanStats {

    public static final Companion Companion = new Companion();

    /**
     * Exp thresholds for levels 0, 1 and 2. Level 3 has no entry, so every index into this array
     * is guarded by isMaxLevel.
     */
    private static final int[] THRESHOLDS = {500, 3_500, 26_000};

    /**
     * Sum of the three thresholds: 500 + 3,500 + 26,000 = 30,000.
     */
    private static final int TOTAL_EXP = THRESHOLDS[0] + THRESHOLDS[1] + THRESHOLDS[2];

    private final int level;

    private final double expAmount;

    private final double expStep;

    private final double scale;

    private final int expAtLevel;

    private final int maxExp;

    private final int currentExp;

    private final int remainingExp;

    private final double progressRatio;

    private final int tenPercentStep;

    private final int hundredthStep;

    private final int thousandthStep;

    /**
     * level must be 0 to 3, because any other value reaches THRESHOLDS[level] and throws. Example
     * with level 1 and scale 0.5: maxExp is 3,500, expAtLevel is 1,750, currentExp is 1,750 + 500
     * = 2,250, progressRatio is 0.075 and remainingExp is 27,750.
     */
    public IxdeVanStats(int level, double scale, double expAmount) {
        this.level = level;
        this.expAmount = expAmount;
        // level must be assigned before the first isMaxLevel call, which reads it. At level 3 the
        // stored scale is forced to 1.
        this.scale = isMaxLevel() ? 1 : scale;
        this.maxExp = isMaxLevel() ? TOTAL_EXP : THRESHOLDS[level];
        // Uses the scale parameter, not the field, and the cast truncates, so 3,500 * 0.333 gives
        // 1,165.
        this.expAtLevel = isMaxLevel() ? TOTAL_EXP : (int) (THRESHOLDS[level] * scale);
        this.currentExp = isMaxLevel() ? TOTAL_EXP : Companion.sumPreviousLevels(Companion, level, this.expAtLevel);
        // At level 3 maxExp is the total, so the divisor is 30,000 rather than a single threshold.
        this.expStep = expAmount / maxExp;
        this.progressRatio = (double) currentExp / TOTAL_EXP;
        this.remainingExp = TOTAL_EXP - this.currentExp;
        // Each step rounds up, so a small nonzero remainder never gives 0. At level 3 remainingExp
        // is 0, so all three steps are 0.
        this.tenPercentStep = (int) Math.ceil((double) remainingExp / 10);
        this.hundredthStep = (int) Math.ceil((double) remainingExp / 100);
        this.thousandthStep = (int) Math.ceil((double) remainingExp / 1_000);
    }

    public static final int[] getThresholds() {
        return THRESHOLDS;
    }

    public static final int getTotalExp() {
        return TOTAL_EXP;
    }

    public static final class Companion {
        private Companion() { }

        // Adds the thresholds of all lower levels to the given exp; the max level yields the total.
        private final int sumExpBefore(int level, int exp) {
            // Levels 3 and above skip the loop and return the total, discarding the passed exp. A
            // negative level runs no iterations and returns exp unchanged.
            if (level < 3) {
                for (int i = 0; i < level; i++) {
                    exp += getThresholds()[i];
                }
            } else {
                exp = getTotalExp();
            }
            return exp;
        }

        public final int[] getThresholds() {
            return IxdeVanStats.getThresholds();
        }

        public final int getTotalExp() {
            return IxdeVanStats.getTotalExp();
        }

        /**
         * Levels 0 to 3 each map to their own configured color, and any other value gets the
         * default color.
         */
        public final int getLevelColor(int level) {
            switch (level) {
                case 0:
                    return AppSettings.INSTANCE.getLevelColor0();

                case 1:
                    return AppSettings.INSTANCE.getLevelColor1();

                case 2:
                    return AppSettings.INSTANCE.getLevelColor2();

                case 3:
                    return AppSettings.INSTANCE.getLevelColor3();

                default:
                    return AppSettings.INSTANCE.getDefaultColor();
            }
        }

        public final String formatDuration(int minutes, String dayString, String hourString, String minuteString) {
            Intrinsics.checkNotNullParameter(dayString, "dayString");
            Intrinsics.checkNotNullParameter(hourString, "hourString");
            minutes = (int) Math.ceil((double) minutes / 1);
            String timeString;
            // Example: 1,500 gives 1 day, 25 % 24 = 1 hour and 0 minutes. 90 takes the shorter
            // form with 1 hour and 30 minutes, and a value under 60 still shows 0 hours.
            if (minutes >= 1_440) {
                timeString = (int) Math.floor(minutes / 1_440.0) + dayString + " " + (int) Math.floor(minutes / 60.0) % 24 + hourString + " " + minutes % 60 + minuteString;
            } else {
                timeString = (int) Math.floor((minutes) / 60.0) + hourString + " " + minutes % 60 + minuteString;
            }
            return timeString;
        }

        /**
         * Static bridge that lets the constructor reach the private sumExpBefore through the
         * passed Companion instance.
         */
        public static final int sumPreviousLevels(final Companion companion, final int level, final int exp) {
            return companion.sumExpBefore(level, exp);
        }
    }

    public final double getExpAmount() {
        return expAmount;
    }

    public final double getExpStep() {
        return expStep;
    }

    public final int getLevel() { return level; }

    public final int getExpAtLevel() { return expAtLevel; }

    public final int getMaxExp() { return maxExp; }

    public final double getScaleRatio() { return scale; }

    public final int getCurrentExp() {
        return currentExp;
    }

    public final double getProgressRatio() {
        return progressRatio;
    }

    public final int getTenPercentStep() {
        return tenPercentStep;
    }

    public final int getHundredthStep() {
        return hundredthStep;
    }

    public final int getThousandthStep() {
        return thousandthStep;
    }

    public final String formatTime(String dayString, String hourString, String minuteString) {
        Intrinsics.checkNotNullParameter(dayString, "dayString");
        Intrinsics.checkNotNullParameter(hourString, "hourString");
        // Passes remainingExp as the minutes count, so each remaining exp point is shown as one
        // minute.
        return Companion.formatDuration(remainingExp, dayString, hourString, minuteString);
    }

    public final String formatTimeLocalized(ResourceProvider resourceProvider) {
        Intrinsics.checkNotNullParameter(resourceProvider, "tResources");
        return this.formatTime(resourceProvider.getString(R.string.day), resourceProvider.getString(R.string.hour), resourceProvider.getString(R.string.minute));
    }

    public final boolean isMaxLevel() {
        return level == 3;
    }
}
