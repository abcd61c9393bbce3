/*
 * Holds either one level or a list of candidate levels for a monster, plus a buddy flag. It
 * answers questions about them: first and median level, range, count, and whether trainer-capped
 * level or arc radius agrees across the candidates. A single level keeps a one-element array. A
 * multi-level set stores -2.0 in level and the candidates in levelArray, sorted when built from a
 * list. Unknown sets store -1.0 and may have no array. Factory offers array helpers, an unknown
 * set with a buddy flag, and unchecked construction.
 */
package appraisal;

import app.util.DoubleInterval;
import app.util.NumberFormatter;
import app.util.StringsKt;

import com.evnorix.calcy.calc.ArcCalc;
import com.evnorix.calcy.calc.CpCalculator;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterRules;

import java.util.Arrays;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Reflection;
import kotlin.math.MathKt;

public final class LevelSet {

    // -1.0 when unknown, -2.0 when several levels are possible
    private final double level;

    private final double[] levelArray;

    private final boolean buddy;

    public static final Factory Companion;
    private static final String TAG;

    public static final LevelSet getUnknown(){
        return UNKNOWN;
    }

    public boolean equals(Object other) {
        // Equal when buddy flag, level marker and array contents all match; Arrays.equals also
        // treats two null arrays as equal, matching hashCode.
        return this == other || !(!(other instanceof LevelSet) || this.buddy != ((LevelSet) other).buddy || this.level != ((LevelSet) other).level || ((levelArray != null || ((LevelSet) other).levelArray != null) && !Arrays.equals(levelArray, ((LevelSet) other).levelArray)));
    }

    public final boolean isRange() {
        return !this.isSingle();
    }

    public final boolean isBuddy() {
        return this.buddy;
    }

    public final double getFirstLevel() {
        // Gives the lowest candidate for sorted multi-level sets; otherwise the level field, which
        // is -1.0 for an unknown set.
        return !this.isSingle() && !this.hasNoLevelArray() ? this.levelArray[0] : this.level;
    }

    public final double getMedianLevel() {
        // Returns the median candidate rounded to the nearest half level, e.g. [20.0, 20.5, 21.3]
        // gives 20.5.
        if (this.isSingle() || this.hasNoLevelArray()) return this.level;
        // Sorts a copy so the stored order is untouched. Even counts average the middle two:
        // [20.0, 20.5, 21.0, 21.5] gives 20.75, doubled to 41.5, rounded to 42 and halved to 21.0.
        double[] sorted = Arrays.copyOf(levelArray, levelArray.length);
        Arrays.sort(sorted);
        int mid = sorted.length / 2;
        double median = sorted.length % 2 == 1 ? sorted[mid] : (sorted[mid - 1] + sorted[mid]) / 2.0D;
        return MathKt.roundToLong(median * 2.0D) / 2.0D;
    }

    public final LevelSet toSingleLevel() {
        // Keeps only the first candidate and the buddy flag, so [20.0, 20.5] becomes 20.0.
        return new LevelSet(getFirstLevel(), buddy);
    }

    public final double[] getAllLevels() {
        double[] levels;
        // Returns a copy so callers cannot change the stored candidates; invalid sets give an
        // empty array.
        if (!this.isValid()) {
            levels = new double[0];
        } else if (!this.isSingle() && !this.hasNoLevelArray()) {
            levels = Arrays.copyOf(levelArray, levelArray.length);
        } else {
            levels = new double[]{this.level};
        }
        return levels;
    }

    public final double getSingleLevel() {
        return this.level;
    }

    public int hashCode() {
        return (((Double.hashCode(level) * 31 + (levelArray != null ? Arrays.hashCode(levelArray) : 0)) * 31 + Boolean.hashCode(buddy)));
    }

    public final double[] getLevelArray() {
        return this.levelArray;
    }

    public final DoubleInterval getRange() {
        double minOut;
        double maxOut;
        DoubleInterval range;

        // Takes the first and last entries as bounds, which are min and max only when the array is
        // sorted.
        if (!this.isSingle() && !this.hasNoLevelArray()) {
            minOut = levelArray[0];
            maxOut = levelArray[levelArray.length - 1];
            range = new DoubleInterval(minOut, maxOut);
        } else {
            minOut = this.level;
            maxOut = this.level;
            range = new DoubleInterval(minOut, maxOut);
        }

        return range;
    }

    public final int getLevelCount() {
        return !this.isValid() ? 0 : (!this.isSingle() && !this.hasNoLevelArray() ? levelArray.length : 1);
    }

    public final Integer getLevelIndex(GameStats gameStats) {
        if (gameStats == null) throw new NullPointerException("gameStats is marked non-null but is null");
        else if (!isValid()) return null;
        else {
            CpCalculator calc = CpCalculator.INSTANCE;
            // An index is returned only when the first and last candidates map to the same
            // trainer-capped level; otherwise the result is null.
            int start = calc.getTrainerCappedLevel(levelArray[0], buddy, gameStats);
            int finish = calc.getTrainerCappedLevel(levelArray[levelArray.length - 1], buddy, gameStats);

            return start == finish ? start : null;
        }
    }

    public final boolean hasKnownLevel() {
        // -2.0 marks several candidates, so only a single valid level counts as known.
        return level != -2.0d && MonsterRules.INSTANCE.isValidLevel(level);
    }

    public final boolean isArcValid(int enlightenment, ArcCalc.ArcTrainerLevelConfig arcTrainerLevelConfig) {
        if (arcTrainerLevelConfig == null)
            throw new NullPointerException("arcTrainerLevelConfig is marked non-null but is null");
        else if (!this.isValid())
            return false;
        else if (this.isSingle() || this.hasNoLevelArray())
            return true;
        else {
            ArcCalc arcCalc = ArcCalc.INSTANCE;
            // Only the two ends are compared: a range passes when its first and last candidates
            // give exactly the same arc radius.
            double start = arcCalc.arcRadFromExperience(levelArray[0], enlightenment, buddy, arcTrainerLevelConfig, false);
            double finish = arcCalc.arcRadFromExperience(levelArray[levelArray.length - 1], enlightenment, buddy, arcTrainerLevelConfig, false);

            return start == finish;
        }
    }

    public final boolean isResolvable(GameStats gameStats) {
        if (gameStats == null) throw new NullPointerException("gameStats is marked non-null but is null");
        else if (!isValid())
            return false;
        else if (this.isSingle())
            return true;
        else {
            // A multi-level set is resolvable exactly when getLevelIndex finds a common capped
            // level.
            return getLevelIndex(gameStats) != null;
        }
    }

    public final boolean isSingle() {
        // The unknown marker -1.0 also counts as single here; only -2.0 means several candidates.
        return !(this.level == -2.0D);
    }

    public final boolean isValid() {
        // Checks only the first candidate, so a multi-level set is valid when its first entry is.
        return MonsterRules.INSTANCE.isValidLevel(this.getFirstLevel());
    }

    public final String getLevelString() {
        String result;
        if (!this.isValid()) {
            result = "??";
        } else {
            CpCalculator calc = CpCalculator.INSTANCE;
            int cp1 = calc.getCpMultiplierForLevel(levelArray[0]);
            int cp2 = calc.getCpMultiplierForLevel(levelArray[levelArray.length - 1]);
            String value;
            // A single number is shown only when both ends give the same value; otherwise the
            // result is "?".
            if (cp1 == cp2) {
                value = String.valueOf(cp1);
            } else {
                value = "?";
            }

            result = value;
        }

        return result;
    }

    public final String formatLevels(int maxRange) {
        String result;
        if (!this.isSingle() && !this.hasNoLevelArray()) {
            int count = levelArray.length;
            String level;
            // More candidates than maxRange collapse to "first–last"; otherwise all are joined
            // with "/". For example, [20.0, 20.5] gives "20/20.5", and five candidates from 20 to
            // 22 with maxRange 3 give "20–22".
            if (count > maxRange) {
                level = formatLevel(levelArray[0]) + "\u2013" + formatLevel(levelArray[levelArray.length -1 ]);
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append(formatLevel(levelArray[0]));

                int index = 1;
                for (int last = levelArray.length; index < last; ++index) {
                    builder.append("/");
                    builder.append(formatLevel(levelArray[index]));
                }

                level = builder.toString();
            }

            result = level;
        } else {
            // Single or unknown sets are shown with one decimal place.
            result = StringsKt.formatDouble(level, 1);
        }
        return result;
    }

    public String toString() {
        String levels;
        if (!this.isSingle() && !this.hasNoLevelArray()) {
            StringBuilder b = new StringBuilder("[");
            int last = levelArray.length - 1;

            for (int i = 0; i < last; ++i) {
                b.append(levelArray[i]);
                b.append(", ");
            }

            StringBuilder full = b.append(levelArray[levelArray.length - 1]);
            full.append("]");
            levels = full.toString();
        } else {
            levels = String.valueOf(this.level);
        }

        if (buddy) return levels + " (buddy)";
        else return levels;
    }

    private final boolean hasNoLevelArray() {
        return levelArray == null;
    }

    private static String formatLevel(double level) {
        // Whole levels drop the decimal, half levels keep one.
        return StringsKt.formatDouble(level, !NumberFormatter.INSTANCE.isWhole(level) ? 1 : 0);
    }

    public LevelSet(double level, boolean buddy) {
        this(level, new double[]{level}, buddy);
    }

    private LevelSet(double level, double[] levelArray, boolean buddy) {
        this.level = level;
        this.levelArray = levelArray;
        this.buddy = buddy;
    }

    public LevelSet(LevelSet levelSet) {
        // Copies the array so the new set does not share candidates with the source.
        this(levelSet.level, levelSet.levelArray == null ? null : Arrays.copyOf(levelSet.levelArray, levelSet.levelArray.length), levelSet.buddy);
    }

    public LevelSet(List<Double> possibleLevels, boolean buddy) {
        this(
                possibleLevels.isEmpty() ? -1.0D : (Double) (possibleLevels.size() <= 1 ? (Double) possibleLevels.get(0) : -2.0D),
                possibleLevels.isEmpty() ? null : CollectionsKt.toDoubleArray(CollectionsKt.sorted(possibleLevels)),
                possibleLevels.isEmpty() ? false : buddy
        );

        if (possibleLevels == null) throw new NullPointerException("possibleLevels is marked non-null but is null");
    }

    private static final LevelSet UNKNOWN;
    private static final LevelSet ALL_LEVELS;

    public static final class Factory {
        private Factory() {
        }

        public final boolean containsValue(double first, double[] values) {
            if (values != null && values.length != 0) {
                for (double value : values) {
                    // Uses exact double comparison; null or empty arrays contain nothing.
                    if (value == first) {
                        return true;
                    }
                }

                return false;
            } else {
                return false;
            }
        }

        public final boolean containsAll(double[] values, double[] subset) {
            // An empty subset is contained in anything and returns true.
            for (double value : subset) {
                if (!containsValue(value, values)) {
                    return false;
                }
            }

            return true;
        }


        public final boolean sameLevels(double[] a, double[] b) {
            if (a != null && b != null) {
                // Equal lengths need identical order; otherwise the shorter array must be
                // contained in the longer. For example, [20.0, 21.0] and [20.0, 20.5, 21.0] count
                // as the same levels. Null on either side is never the same.
                return a.length == b.length ? Arrays.equals(a, b) : (a.length < b.length ? containsAll(b, a) : containsAll(a, b));
            } else {
                return false;
            }
        }

        public final LevelSet unknownWithBuddy(boolean buddy) {
            // Like the unknown set, with no array, but keeps the given buddy flag.
            return new LevelSet(-1.0D, null, buddy);
        }

        public final LevelSet create(double level, double[] levelArray, boolean buddy) {
            // No checks or sorting, so level and levelArray must already follow the -1.0/-2.0
            // conventions.
            return new LevelSet(level, levelArray, buddy);
        }

        public final LevelSet getUnknown() {
            return LevelSet.getUnknown();
        }
    }

    static {
        Companion = new Factory();

        String simpleName = Reflection.getOrCreateKotlinClass(LevelSet.class).getSimpleName();
        TAG = simpleName;

        UNKNOWN = new LevelSet(-1.0D, null, false);

        // Built through the list constructor, so it holds every level CpCalculator returns for 1
        // to 55, in sorted order.
        ALL_LEVELS = new LevelSet(CpCalculator.INSTANCE.getPossibleLevels(new DoubleInterval(1.0D, 55.0D)), false);
    }

}
