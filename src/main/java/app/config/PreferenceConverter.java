/*
 * Turns stored preference strings into numeric levels, league options, filter modes and level caps
 * for one monster history item. Each level entry point maps its own fixed codes to constants or
 * GameStats lookups and sends any other string to parseCustomFormat, which reads either one number
 * or a '/'-separated list of steps. The smart option and the step list both return the first bound
 * above the monster's level and otherwise fall back to the CP cap. Cap and buddy values parse a
 * single number through parseCustomValue and yield null when it is not an exact level. The class
 * holds no fields, so calls share no state.
 */
package app.config;

import app.util.AppLog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evnorix.calcy.calc.CpCalculator;
import com.evnorix.calcy.calc.League;
import com.evnorix.calcy.calc.League2;
import com.evnorix.calcy.calc.PvpStatCalculator;
import com.evnorix.calcy.calc.PvpStatList;
import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterRules;
import com.evnorix.calcy.gamestats.serverdata.PvpCupServerConfig;
import app.pvp.LeagueOption;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Converts raw preference strings into level values and settings.
 */
public final class PreferenceConverter {

    /**
     * The single instance; the private constructor keeps it the only one, and since there are no
     * fields, concurrent callers share nothing.
     */
    public static final PreferenceConverter INSTANCE = new PreferenceConverter();

    /**
     * Reads the item's first level. It returns -5.5 before any lookup when the trainer level fails
     * isValidLevel, and "BaseLevel" returns that same -5.5.
     */
    public double getTrainerPrefValue(@NonNull String pref, int trainerLevel, @NonNull HistoryItem item, @NonNull CpCalculator.IvRange minMaxCpCombination, @NonNull GameStats gameStats) {
        if (!CpCalculator.INSTANCE.isValidLevel(trainerLevel)) {
            AppLog.INSTANCE.logDebug("PreferenceConverter", "Invalid trainer level: " + trainerLevel);
            return -5.5;
        }
        double monsterLevel = item.getFirstLevel();
        boolean isBuddy = item.getBuddy();
        // The cap depends on the buddy flag and is computed up front even for branches that never
        // use it.
        double cpCap = gameStats.getMaxLevelFor(isBuddy);
        switch (pref) {
            case "TrainerLevel":
                return gameStats.getClampedLevel(trainerLevel, isBuddy);
            case "MonsterLevel":
                return monsterLevel;
            case "Smart":
                return getSmartValue(monsterLevel, isBuddy, trainerLevel, gameStats);
            case "BaseLevel":
                return -5.5;
            case "PvP_Ultra":
                // Takes the upper end of the level range that fits the ultra league for this CP,
                // first level and IV range.
                return PvpStatCalculator.instance.findLevelRange(cpCap, item.getSpeciesCopy(), item.getCp(), item.getFirstLevel(), minMaxCpCombination, League2.ULTRA).getMax();
            case "PvP_Great_Ultra":
                // Unlike the ultra branch, this overload receives the trainer level in place of a
                // league, and only the range's max is used.
                return PvpStatCalculator.instance.findLevelRangeForLeague(cpCap, item.getSpeciesCopy(), item.getCp(), item.getFirstLevel(), minMaxCpCombination, trainerLevel).getMax();
            default:
                return parseCustomFormat(pref, trainerLevel, monsterLevel, isBuddy, gameStats);
        }
    }

    /**
     * Only "1" to "3" pick built-in defaults; any other string, including "0" or an empty one,
     * builds the option from the server cup config.
     */
    @NonNull
    public LeagueOption getPvpLeagueMode(@NonNull String prefTempPvpLeagueMode, @NonNull PvpCupServerConfig cupServerConfig) {
        switch (prefTempPvpLeagueMode) {
            case "1": return LeagueOption.Companion.getFirstDefault();
            case "2": return LeagueOption.Companion.getSecondDefault();
            case "3": return LeagueOption.Companion.getThirdDefault();
            default:
                return LeagueOption.Companion.fromServer(cupServerConfig);
        }
    }

    /**
     * Uses the item's effective level and skips the trainer-level validity check. Its codes differ
     * from getLevelValue: here "0" is the monster level and "1" the clamped trainer level.
     */
    public double getCombinedPrefValue(@NonNull String pref, int trainerLevel, @NonNull HistoryItem item, @NonNull CombinationCache combinationStorage, @NonNull GameStats gameStats) {
        double monsterLevel = item.getEffectiveLevel();
        boolean isBuddy = item.getBuddy();
        double cpCap = gameStats.getMaxLevelFor(isBuddy);
        switch (pref) {
            case "0":
                return monsterLevel;
            case "1":
                return gameStats.getClampedLevel(trainerLevel, isBuddy);
            case "2":
                return 30;
            case "3":
                return 35;
            case "4":
                return 40;
            case "5":
                return 39;
            case "SM":
                return getSmartValue(monsterLevel, isBuddy, trainerLevel, gameStats);
            case "PvP_Ultra": {
                // The best IV combination is fetched from the cache only in the two PvP branches,
                // while the range search still receives the first level rather than the effective
                // one.
                CpCalculator.IvRange minMaxCombination = combinationStorage.getBestCombination(item, item.getSpeciesCopy());
                return PvpStatCalculator.instance.findLevelRange(cpCap, item.getSpeciesCopy(), item.getCp(), item.getFirstLevel(), minMaxCombination, League2.ULTRA).getMax();
            }
            case "PvP_Great_Ultra": {
                CpCalculator.IvRange minMaxCombination = combinationStorage.getBestCombination(item, item.getSpeciesCopy());
                return PvpStatCalculator.instance.findLevelRangeForLeague(cpCap, item.getSpeciesCopy(), item.getCp(), item.getFirstLevel(), minMaxCombination, trainerLevel).getMax();
            }
            default:
                return parseCustomFormat(pref, trainerLevel, monsterLevel, isBuddy, gameStats);
        }
    }

    /**
     * Returns the first bound above the monster level, e.g. with min 30 and trainer 40: level 25
     * gives 30, 32 gives 40, 42 gives the cap, even when the cap is lower than 42.
     */
    public double pickBound(double monsterLevel, double minLevel, double trainerLevel, double cpCap) {
        return monsterLevel < minLevel ? minLevel : monsterLevel < trainerLevel ? trainerLevel : cpCap;
    }

    /**
     * Custom format: either a single level, or '/'-separated steps (plain levels or "TL" with an
     * optional "+offset" relative to the trainer level). Returns the first step above the monster level,
     * or the CP cap if none is.
     */
    public double parseCustomFormat(@NonNull String pref, int trainerLevel, double monsterLevel, boolean isBuddy, @NonNull GameStats gameStats) {
        // Clamped trainer level from GameStats; every parse failure below returns it.
        double trainerLevelPlus10 = gameStats.getClampedLevel(trainerLevel, isBuddy);
        double cpCap = gameStats.getMaxLevelFor(isBuddy);
        // The lower and upper bounds apply only to the single-number form; step values are not
        // clamped.
        double minLevel = MonsterRules.INSTANCE.indexToHalfLevel(0);
        double maxLevel = gameStats.getMaxLevel();
        // A pref without '/' is one number, clamped to a half level between the min and max level,
        // e.g. "35" yields the clamped 35.
        if (!pref.contains("/")) {
            double prefValue;
            try {
                prefValue = Double.parseDouble(pref);
            } catch (NumberFormatException e) {
                AppLog.INSTANCE.logDebug("PreferenceConverter", "Invalid custom format without '/', fallback to trainer level plus 10, pref= " + pref);
                return trainerLevelPlus10;
            }
            return CpCalculator.INSTANCE.clampToHalfLevel(prefValue, minLevel, maxLevel);

        }
        try {
            // Kotlin split with limit 0 keeps empty parts, so "30/" yields an empty last part
            // whose parse throws and leads to the fallback.
            final List<String> rawParams = StringsKt.split(pref, new String[]{"/"}, false, 0);
            final String[] parts = rawParams.toArray(new String[0]);
            // One slot beyond the parts is reserved for the CP cap, so the scan always ends on the
            // cap.
            final double[] prefValues = new double[parts.length + 1];
            for (int indexPart = 0; indexPart < parts.length; indexPart++) {
                String trimmed = parts[indexPart].trim();
                final double prefOffset;
                // A "TL" step is the raw, unclamped trainer level plus an optional "+offset"; any
                // text after "TL" that does not start with "+" gives offset 0, so "TL-5" equals
                // the trainer level.
                if (trimmed.startsWith("TL")) {
                    String trimmedSign = trimmed.substring(2).trim();
                    if (trimmedSign.startsWith("+")) {
                        final String offsetStr = trimmedSign.substring(1).trim();
                        prefOffset = Double.parseDouble(offsetStr);
                    } else {
                        prefOffset = 0;
                    }
                    prefValues[indexPart] = trainerLevel + prefOffset;
                } else {
                    prefValues[indexPart] = Double.parseDouble(trimmed);
                }
            }
            prefValues[prefValues.length - 1] = cpCap;
            // Steps are scanned in written order, not sorted, and the first one strictly above the
            // monster level wins. For "30/TL+2/45" with trainer 38 and monster 33, the values are
            // 30, 40, 45, cap, and 40 is returned.
            for (double prefStep : prefValues) {
                if (monsterLevel < prefStep) {
                    return prefStep;
                }
            }
            // Reached only when the monster level is at or above the cap as well.
            return cpCap;
        } catch (NumberFormatException e) {
            AppLog.INSTANCE.logDebug("PreferenceConverter", "Invalid custom format, fallback to trainer level plus 10, pref= " + pref);
            return trainerLevelPlus10;
        } catch (Exception e) {
            AppLog.INSTANCE.logDebug("PreferenceConverter", "Not caught exception for custom format, fallback to trainer level plus 10, pref= " + pref);
            return trainerLevelPlus10;
        }
    }

    /**
     * Same flow as getTrainerPrefValue with "TL" and "SM" codes, but an invalid trainer level
     * returns 1.0.
     */
    public double getPvpLevelValue(@NonNull String pref, int trainerLevel, @NonNull HistoryItem item, @NonNull CpCalculator.IvRange minMaxCpCombination, @NonNull GameStats gameStats) {
        if (!CpCalculator.INSTANCE.isValidLevel(trainerLevel)) {
            AppLog.INSTANCE.logDebug("PreferenceConverter", "Invalid trainer level: " + trainerLevel);
            return 1.0;
        }
        double monsterLevel = item.getFirstLevel();
        boolean isBuddy = item.getBuddy();
        double cpCap = gameStats.getMaxLevelFor(isBuddy);
        switch (pref) {
            case "TL":
                return gameStats.getClampedLevel(trainerLevel, isBuddy);
            case "SM":
                return getSmartValue(monsterLevel, isBuddy, trainerLevel, gameStats);
            case "PvP_Ultra":
                return PvpStatCalculator.instance.findLevelRange(cpCap, item.getSpeciesCopy(), item.getCp(), item.getFirstLevel(), minMaxCpCombination, League2.ULTRA).getMax();
            case "PvP_Great_Ultra":
                return PvpStatCalculator.instance.findLevelRangeForLeague(cpCap, item.getSpeciesCopy(), item.getCp(), item.getFirstLevel(), minMaxCpCombination, trainerLevel).getMax();
            default:
                return parseCustomFormat(pref, trainerLevel, monsterLevel, isBuddy, gameStats);
        }
    }

    /**
     * Uses the item's last level and does no trainer-level check; codes "0" to "6" are fixed, and
     * anything else goes to the custom format.
     */
    public double getLevelValue(@NonNull String pref, int trainerLevel, @NonNull HistoryItem item, @NonNull GameStats gameStats) {
        double monsterLevel = item.getLastLevel();
        boolean isBuddy = item.getBuddy();
        switch (pref) {
            case "0":
                return gameStats.getClampedLevel(trainerLevel, isBuddy);
            case "1":
                return 30;
            case "2":
                return 35;
            case "3":
                return 40;
            case "4":
                return monsterLevel;
            case "5":
                return 39;
            case "6":
                return getSmartValue(monsterLevel, isBuddy, trainerLevel, gameStats);
            default:
                return parseCustomFormat(pref, trainerLevel, monsterLevel, isBuddy, gameStats);
        }
    }

    /**
     * Codes "0" to "3" are fixed caps; any other string must parse to an exact level, or null is
     * returned.
     */
    @Nullable
    public Double getLevelCap(@NonNull String pref, int trainerLevel) {
        switch (pref) {
            case "0":
                return 40.0;
            case "1":
                return 41.0;
            case "2":
                return 50.0;
            case "3":
                return 51.0;
            default:
                return parseCustomValue(pref);
        }
    }

    /**
     * Both a non-numeric string and a number that isExactLevel rejects end at the same log line
     * and a null result.
     */
    @Nullable
    private Double parseCustomValue(@NonNull final String pref) {
        try {
            double maxLevel = Double.parseDouble(pref);
            if (MonsterRules.INSTANCE.isExactLevel(maxLevel)) {
                return maxLevel;
            }
        } catch (NumberFormatException e) {
            // not a number: handled like an invalid level below
        }
        AppLog.INSTANCE.logDebug("PreferenceConverter", "Invalid custom format pref: " + pref);
        return null;
    }

    /**
     * Every string other than "NO_MEGAS", including unknown ones, yields ALL.
     */
    @NonNull
    public PvpStatList.FilterMode getMegaMode(@NonNull String pref) {
        if (Intrinsics.areEqual(pref, "NO_MEGAS")) {
            return PvpStatList.FilterMode.NO_MEGAS;
        } else if (Intrinsics.areEqual(pref, "ALL")) {
            return PvpStatList.FilterMode.ALL;
        }
        return PvpStatList.FilterMode.ALL;
    }

    /**
     * "Buddy" gives the buddy max level and "0" to "3" the same caps as getLevelCap; other strings
     * may return null although the result carries no nullable annotation.
     */
    public Double getBuddyValue(@NonNull String pref, @NonNull GameStats gameStats) {
        switch (pref) {
            case "Buddy":
                return gameStats.getMaxLevelFor(true);
            case "0":
                return 40.0;
            case "1":
                return 41.0;
            case "2":
                return 50.0;
            case "3":
                return 51.0;
        }
        return parseCustomValue(pref);
    }

    /**
     * The floor is fixed at 30, so monster 28, trainer clamp 40 returns 30, and monster 45 with
     * cap 50 returns 50.
     */
    public double getSmartValue(double monsterLevel, boolean buddy, int trainerLevelSetting, GameStats gameStats) {
        double minLevel = 30.0;
        double trainerLevelPlus10 = gameStats.getClampedLevel(trainerLevelSetting, buddy);
        double cpCap = gameStats.getMaxLevelFor(buddy);
        return pickBound(monsterLevel, minLevel, trainerLevelPlus10, cpCap);
    }

    /**
     * Each league maps to one GameStats flag; GREAT uses isPvpBaseEnabled rather than a
     * league-specific flag. Any value outside the four cases throws.
     */
    public boolean isLeagueOpen(@NonNull League2 league, @NonNull GameStats gameStats) {
        switch (league) {
            case LITTLE: return gameStats.isLittleLeagueActive();
            case GREAT: return gameStats.isPvpBaseEnabled();
            case ULTRA: return gameStats.isUltraLeagueActive();
            case MASTER: return gameStats.isMasterLeagueActive();
            default: throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Accepts the fixed buddy codes or any exact numeric level, which is the set for which
     * getBuddyValue returns non-null; a rejected string also writes a debug log through
     * parseCustomValue.
     */
    public boolean isValidPreference(@NonNull String pref) {
        String[] standards = new String[] {"Buddy", "0", "1", "2","3"};
        return ArraysKt.contains(standards, pref) || (parseCustomValue(pref) != null);
    }

    private PreferenceConverter() {}

}
