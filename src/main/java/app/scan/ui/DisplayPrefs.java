/*
 * Holds a fixed set of display switches for scan output: boolean flags for which values to show,
 * several target-level and format settings kept as raw strings, and a nested PvpStatsPrefs group
 * of PvP flags. Every value is set once in the constructor and read back through getters. Apart
 * from the constructor's null checks and PvpStatsPrefs.countEnabled, nothing here parses,
 * validates or combines the values. StatsTextFormatter.formatPvpSummary reads a PvpStatsPrefs to
 * decide which PvP segments to draw and how compact to make them. TAG is computed once, when the
 * class is loaded.
 */
package app.scan.ui;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.util.Collection;

/**
 * There are no setters, so a changed preference means building a new instance. The constructor
 * takes 29 positional values, and many neighbouring parameters share a type, so swapped arguments
 * still compile.
 */
public final class DisplayPrefs {
    /**
     * Eagerly created companion singleton; it carries no members of its own.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Simple class name resolved through Kotlin reflection in the static block; it cannot be null
     * once the class has loaded.
     */
    private static final String TAG;
    private final boolean showPvpRank;
    private final boolean showIvPercent;
    private final boolean showLevel;
    private final boolean showMoves;
    private final boolean showCp;
    private final boolean showDps;
    private final boolean showAttackRank;
    private final boolean showEvoCp;
    /**
     * Target-level settings are stored exactly as passed. Only non-null is enforced, so an empty
     * or non-numeric string is kept as is for whatever reads it later.
     */
    private final String prefLevelUpCostTargetLevel;
    /**
     * The field holds the caller's PvpStatsPrefs reference, so every holder of that reference sees
     * the same flags.
     */
    private final PvpStatsPrefs pvpStatsPrefs;
    private final boolean showTypes;
    private final boolean showDefense;
    /**
     * Format setting kept as a raw, non-null string; no pattern check happens here.
     */
    private final String maxCpPotentialFormat;
    private final boolean showWeakness;
    private final boolean showPvpIvs;
    private final boolean showStaminaCp;
    /**
     * Like the other pref*TargetLevel fields, an unparsed string that is only required to be
     * non-null.
     */
    private final String prefBaseStatsTargetLevel;
    private final boolean showRankValues;
    private final boolean showLeagueRank;
    private final boolean showPvpChance;
    private final boolean showEvoInfo;
    private final boolean showEvoDps;
    private final boolean showDuelRating;
    private final String prefDpsTargetLevel;
    private final String prefPvpDpsTargetLevel;
    private final String prefEvoDpsTargetLevel;
    private final String prefMaxCpTargetLevel;
    private final String prefEvoCpTargetLevel;
    private final String prefDuelRatingTargetLevel;

    static {
        // Kotlin's getSimpleName is nullable in general, for example for anonymous classes, so the
        // result is checked before it is stored.
        String simpleName = Reflection.getOrCreateKotlinClass(DisplayPrefs.class).getSimpleName();
        // A null name would throw here, during class initialisation, and the class would fail to
        // load.
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
    }

    /**
     * Primitive flags need no checks. Object parameters are verified first, so a null argument
     * throws before any field is assigned.
     */
    public DisplayPrefs(boolean showPvpRank, boolean showIvPercent, boolean showLevel, boolean showMoves, boolean showCp, boolean showDps, boolean showAttackRank, boolean showEvoCp, String prefLevelUpCostTargetLevel, PvpStatsPrefs pvpStatsPrefs, boolean showTypes, boolean showDefense, String maxCpPotentialFormat, boolean showWeakness, boolean showPvpIvs, boolean showStaminaCp, String prefBaseStatsTargetLevel, boolean showRankValues, boolean showLeagueRank, boolean showPvpChance, boolean showEvoInfo, boolean showEvoDps, boolean showDuelRating, String prefDpsTargetLevel, String prefPvpDpsTargetLevel, String prefEvoDpsTargetLevel, String prefMaxCpTargetLevel, String prefEvoCpTargetLevel, String prefDuelRatingTargetLevel) {
        // Each check names the offending parameter in the exception it throws. The ten checks
        // cover all nine String parameters and pvpStatsPrefs.
        Intrinsics.checkNotNullParameter(prefLevelUpCostTargetLevel, "prefLevelUpCostTargetLevel");
        Intrinsics.checkNotNullParameter(pvpStatsPrefs, "pvpStatsPrefs");
        Intrinsics.checkNotNullParameter(maxCpPotentialFormat, "maxCpPotentialFormat");
        Intrinsics.checkNotNullParameter(prefBaseStatsTargetLevel, "prefBaseStatsTargetLevel");
        Intrinsics.checkNotNullParameter(prefDpsTargetLevel, "prefDpsTargetLevel");
        Intrinsics.checkNotNullParameter(prefPvpDpsTargetLevel, "prefPvpDpsTargetLevel");
        Intrinsics.checkNotNullParameter(prefEvoDpsTargetLevel, "prefEvoDpsTargetLevel");
        Intrinsics.checkNotNullParameter(prefMaxCpTargetLevel, "prefMaxCpTargetLevel");
        Intrinsics.checkNotNullParameter(prefEvoCpTargetLevel, "prefEvoCpTargetLevel");
        Intrinsics.checkNotNullParameter(prefDuelRatingTargetLevel, "prefDuelRatingTargetLevel");
        this.showPvpRank = showPvpRank;
        this.showIvPercent = showIvPercent;
        this.showLevel = showLevel;
        this.showMoves = showMoves;
        this.showCp = showCp;
        this.showDps = showDps;
        this.showAttackRank = showAttackRank;
        this.showEvoCp = showEvoCp;
        this.prefLevelUpCostTargetLevel = prefLevelUpCostTargetLevel;
        this.pvpStatsPrefs = pvpStatsPrefs;
        this.showTypes = showTypes;
        this.showDefense = showDefense;
        this.maxCpPotentialFormat = maxCpPotentialFormat;
        this.showWeakness = showWeakness;
        this.showPvpIvs = showPvpIvs;
        this.showStaminaCp = showStaminaCp;
        this.prefBaseStatsTargetLevel = prefBaseStatsTargetLevel;
        this.showRankValues = showRankValues;
        this.showLeagueRank = showLeagueRank;
        this.showPvpChance = showPvpChance;
        this.showEvoInfo = showEvoInfo;
        this.showEvoDps = showEvoDps;
        this.showDuelRating = showDuelRating;
        this.prefDpsTargetLevel = prefDpsTargetLevel;
        this.prefPvpDpsTargetLevel = prefPvpDpsTargetLevel;
        this.prefEvoDpsTargetLevel = prefEvoDpsTargetLevel;
        this.prefMaxCpTargetLevel = prefMaxCpTargetLevel;
        this.prefEvoCpTargetLevel = prefEvoCpTargetLevel;
        this.prefDuelRatingTargetLevel = prefDuelRatingTargetLevel;
    }

    public final boolean getShowPvpRank() {
        return this.showPvpRank;
    }

    public final boolean getShowIvPercent() {
        return this.showIvPercent;
    }

    public final boolean getShowLevel() {
        return this.showLevel;
    }

    public final boolean getShowMoves() {
        return this.showMoves;
    }

    public final boolean getShowCp() {
        return this.showCp;
    }

    public final boolean getShowDps() {
        return this.showDps;
    }

    public final boolean getShowAttackRank() {
        return this.showAttackRank;
    }

    public final boolean getShowEvoCp() {
        return this.showEvoCp;
    }

    public final String getPrefLevelUpCostTargetLevel() {
        return this.prefLevelUpCostTargetLevel;
    }

    /**
     * Returns the same nested object the constructor received, so its flags reflect that shared
     * instance.
     */
    public final PvpStatsPrefs getPvpStatsPrefs() {
        return this.pvpStatsPrefs;
    }

    public final boolean getShowTypes() {
        return this.showTypes;
    }

    public final boolean getShowDefense() {
        return this.showDefense;
    }

    public final String getMaxCpPotentialFormat() {
        return this.maxCpPotentialFormat;
    }

    public final boolean getShowWeakness() {
        return this.showWeakness;
    }

    public final boolean getShowPvpIvs() {
        return this.showPvpIvs;
    }

    public final boolean getShowStaminaCp() {
        return this.showStaminaCp;
    }

    public final String getPrefBaseStatsTargetLevel() {
        return this.prefBaseStatsTargetLevel;
    }

    public final boolean getShowRankValues() {
        return this.showRankValues;
    }

    public final boolean getShowLeagueRank() {
        return this.showLeagueRank;
    }

    public final boolean getShowPvpChance() {
        return this.showPvpChance;
    }

    public final boolean getShowEvoInfo() {
        return this.showEvoInfo;
    }

    public final boolean getShowEvoDps() {
        return this.showEvoDps;
    }

    public final boolean getShowDuelRating() {
        return this.showDuelRating;
    }

    public final String getPrefDpsTargetLevel() {
        return this.prefDpsTargetLevel;
    }

    public final String getPrefPvpDpsTargetLevel() {
        return this.prefPvpDpsTargetLevel;
    }

    public final String getPrefEvoDpsTargetLevel() {
        return this.prefEvoDpsTargetLevel;
    }

    public final String getPrefMaxCpTargetLevel() {
        return this.prefMaxCpTargetLevel;
    }

    public final String getPrefEvoCpTargetLevel() {
        return this.prefEvoCpTargetLevel;
    }

    public final String getPrefDuelRatingTargetLevel() {
        return this.prefDuelRatingTargetLevel;
    }

    /**
     * Stateless companion. The marker constructor only forwards to the private one, so no outside
     * code creates instances in another way.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    /**
     * Seven primitive PvP flags, all fixed at construction. In formatPvpSummary, getShowAttack,
     * getShowDefense, getShowStamina, getShowCp and getShowDuel each switch one output segment on
     * or off.
     */
    public static final class PvpStatsPrefs {
        private final boolean showLeague;
        private final boolean showAttack;
        private final boolean showDefense;
        private final boolean showStamina;
        private final boolean showCp;
        private final boolean showMaxCp;
        private final boolean showDuel;

        /**
         * Arguments are stored in the order given. All seven are booleans, so a swapped pair
         * compiles silently.
         */
        public PvpStatsPrefs(boolean showLeague, boolean showAttack, boolean showDefense, boolean showStamina, boolean showCp, boolean showMaxCp, boolean showDuel) {
            this.showLeague = showLeague;
            this.showAttack = showAttack;
            this.showDefense = showDefense;
            this.showStamina = showStamina;
            this.showCp = showCp;
            this.showMaxCp = showMaxCp;
            this.showDuel = showDuel;
        }

        public final boolean getShowLeague() {
            return this.showLeague;
        }

        public final boolean getShowAttack() {
            return this.showAttack;
        }

        public final boolean getShowDefense() {
            return this.showDefense;
        }

        public final boolean getShowStamina() {
            return this.showStamina;
        }

        public final boolean getShowCp() {
            return this.showCp;
        }

        public final boolean getShowMaxCp() {
            return this.showMaxCp;
        }

        public final boolean getShowDuel() {
            return this.showDuel;
        }

        /** Number of enabled entries among attack, defense, stamina and CP. */
        public final int countEnabled() {
            // Builds a fixed list of four flags in the order attack, defense, stamina, CP.
            // showLeague, showMaxCp and showDuel are never counted.
            Iterable<Boolean> flags = CollectionsKt.listOf(this.showAttack, this.showDefense, this.showStamina, this.showCp);
            int count = 0;
            // This is a general guard for empty collections. The list here always has four
            // elements, so the loop always runs.
            if (!(flags instanceof Collection) || !((Collection<?>) flags).isEmpty()) {
                for (Boolean flag : flags) {
                    // Each true flag adds one. The negative-count test is an int-overflow guard
                    // that cannot trip with four entries, so the result stays between 0 and 4.
                    // Example: attack and CP on, defense and stamina off, gives 2.
                    if (flag && ++count < 0) {
                        CollectionsKt.throwCountOverflow();
                    }
                }
            }
            // formatPvpSummary treats 3 or more as a cue to show single bounds instead of ranges,
            // and 4 as a cue for shorter text without "≈" markers.
            return count;
        }
    }
}
