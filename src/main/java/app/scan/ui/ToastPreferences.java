/*
 * Binds every toast display option to a key in one shared ObservablePrefs store and exposes a
 * typed getter for each. Each field is a BooleanPreference or StringPreference built with its key
 * and default. Each getter reads through its field, passing the KProperty at its own index in
 * PROPERTIES, so the array order and the getter indices must stay in step. toSettings reads all
 * getters at call time into one DisplayPrefs object and groups the PvP stat flags into a nested
 * PvpStatsPrefs. The companion's migratePreferences rewrites older toast and league keys in place,
 * and its steps depend on the order in which they run.
 */
package app.scan.ui;

import app.preferences.BooleanPreference;
import app.preferences.StringPreference;
import app.prefs.ObservablePrefs;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

public final class ToastPreferences {
    /**
     * Holds one property reference per getter, 35 in all, each positioned to match the index its
     * getter passes. Inserting or removing an entry shifts every later index, so the getters after
     * that point would pass another option's reference. Each reference names the getter's JVM
     * signature, ending in Z for boolean results and Ljava/lang/String; for string results.
     */
    static final KProperty[] PROPERTIES = new KProperty[]{Reflection.property1(new PropertyReference1Impl(ToastPreferences.class, "isShowNameLevel", "isShowNameLevel()Z", 0)), Reflection.property1(new PropertyReference1Impl(ToastPreferences.class, "isShowNumber", "isShowNumber()Z", 0)), Reflection.property1(new PropertyReference1Impl(ToastPreferences.class, "isShowIvComb", "isShowIvComb()Z", 0)), Reflection.property1(new PropertyReference1Impl(ToastPreferences.class, "isShowOnlyUniqueComb", "isShowOnlyUniqueComb()Z", 0)), Reflection.property1(new PropertyReference1Impl(ToastPreferences.class, "isShowCpHp", "isShowCpHp()Z", 0)), Reflection.property1(new PropertyReference1Impl(ToastPreferences.class, "isShowDuelRating", "isShowDuelRating()Z", 0)), Reflection.property1(new PropertyReference1Impl(ToastPreferences.class, "isShowSpeciesPerformance", "isShowSpeciesPerformance()Z", 0)), Reflection.property1(new PropertyReference1Impl(ToastPreferences.class, "isShowLevelUpCost", "isShowLevelUpCost()Z", 0)), Reflection.property1(new PropertyReference1Impl(ToastPreferences.class, "prefLevelUpCostTargetLevel", "getPrefLevelUpCostTargetLevel()Ljava/lang/String;", 0)), Reflection.property1(new PropertyReference1Impl(ToastPreferences.class, "isShowPvpStats", "isShowPvpStats()Z", 0)), Reflection.property1(new PropertyReference1Impl(ToastPreferences.class, "isShowPvpStatProductPercent", "isShowPvpStatProductPercent()Z", 0)), Reflection.property1(new PropertyReference1Impl(ToastPreferences.class, "isShowPvpStatProductValue", "isShowPvpStatProductValue()Z", 0)), Reflection.property1(new PropertyReference1Impl(ToastPreferences.class, "isShowPvpStatProductRank", "isShowPvpStatProductRank()Z", 0)), Reflection.property1(new PropertyReference1Impl(ToastPreferences.class, "isShowAlternativePvpMaxRank", "isShowAlternativePvpMaxRank()Z", 0)), Reflection.property1(new PropertyReference1Impl(ToastPreferences.class, "isShowPvpLeveledStats", "isShowPvpLeveledStats()Z", 0)), Reflection.property1(new PropertyReference1Impl(ToastPreferences.class, "isShowPvpCp", "isShowPvpCp()Z", 0)), Reflection.property1(new PropertyReference1Impl(ToastPreferences.class, "isShowMaxCp", "isShowMaxCp()Z", 0)), Reflection.property1(new PropertyReference1Impl(ToastPreferences.class, "isShowMaxCpPotential", "isShowMaxCpPotential()Z", 0)), Reflection.property1(new PropertyReference1Impl(ToastPreferences.class, "maxCpPotentialFormat", "getMaxCpPotentialFormat()Ljava/lang/String;", 0)), Reflection.property1(new PropertyReference1Impl(ToastPreferences.class, "isShowEvoCp", "isShowEvoCp()Z", 0)), Reflection.property1(new PropertyReference1Impl(ToastPreferences.class, "isShowCompareItems", "isShowCompareItems()Z", 0)), Reflection.property1(new PropertyReference1Impl(ToastPreferences.class, "isShowBaseStats", "isShowBaseStats()Z", 0)), Reflection.property1(new PropertyReference1Impl(ToastPreferences.class, "prefBaseStatsTargetLevel", "getPrefBaseStatsTargetLevel()Ljava/lang/String;", 0)), Reflection.property1(new PropertyReference1Impl(ToastPreferences.class, "isShowShowcaseScore", "isShowShowcaseScore()Z", 0)), Reflection.property1(new PropertyReference1Impl(ToastPreferences.class, "isShowAttackMoves", "isShowAttackMoves()Z", 0)), Reflection.property1(new PropertyReference1Impl(ToastPreferences.class, "isShowPvpMoves", "isShowPvpMoves()Z", 0)), Reflection.property1(new PropertyReference1Impl(ToastPreferences.class, "isShowDefMoves", "isShowDefMoves()Z", 0)), Reflection.property1(new PropertyReference1Impl(ToastPreferences.class, "isShowEvoMoves", "isShowEvoMoves()Z", 0)), Reflection.property1(new PropertyReference1Impl(ToastPreferences.class, "isShowEvoMovesAlways", "isShowEvoMovesAlways()Z", 0)), Reflection.property1(new PropertyReference1Impl(ToastPreferences.class, "prefDpsTargetLevel", "getPrefDpsTargetLevel()Ljava/lang/String;", 0)), Reflection.property1(new PropertyReference1Impl(ToastPreferences.class, "prefPvpDpsTargetLevel", "getPrefPvpDpsTargetLevel()Ljava/lang/String;", 0)), Reflection.property1(new PropertyReference1Impl(ToastPreferences.class, "prefEvoDpsTargetLevel", "getPrefEvoDpsTargetLevel()Ljava/lang/String;", 0)), Reflection.property1(new PropertyReference1Impl(ToastPreferences.class, "prefMaxCpTargetLevel", "getPrefMaxCpTargetLevel()Ljava/lang/String;", 0)), Reflection.property1(new PropertyReference1Impl(ToastPreferences.class, "prefEvoCpTargetLevel", "getPrefEvoCpTargetLevel()Ljava/lang/String;", 0)), Reflection.property1(new PropertyReference1Impl(ToastPreferences.class, "prefDuelRatingTargetLevel", "getPrefDuelRatingTargetLevel()Ljava/lang/String;", 0))};

    public static final Companion Companion = new Companion(null);
    /**
     * Assigned in the static block at the end of the class.
     */
    private static final String TAG;

    /**
     * Every field below is built on this same store in the constructor.
     */
    private final ObservablePrefs preferences;

    /**
     * Each field below is bound in the constructor to one preference key and a default value.
     */
    private final BooleanPreference showNameLevel;
    private final BooleanPreference showNumber;
    private final BooleanPreference showIvComb;
    private final BooleanPreference showOnlyUniqueComb;
    private final BooleanPreference showCpHp;
    private final BooleanPreference showDuelRating;
    private final BooleanPreference showSpeciesPerformance;
    private final BooleanPreference showLevelUpCost;
    /**
     * Read back by getPrefLevelUpCostTargetLevel as a raw String; nothing in this class parses it.
     */
    private final StringPreference prefLevelUpCostTargetLevel;

    /**
     * Flags for the PvP stat block. toSettings hands these, together with showPvpCp, to the nested
     * PvpStatsPrefs rather than to the top-level DisplayPrefs arguments.
     */
    private final BooleanPreference showPvpStats;
    private final BooleanPreference showPvpStatProductPercent;
    private final BooleanPreference showPvpStatProductValue;
    private final BooleanPreference showPvpStatProductRank;
    private final BooleanPreference showAlternativePvpMaxRank;
    private final BooleanPreference showPvpLeveledStats;

    private final BooleanPreference showPvpCp;
    private final BooleanPreference showMaxCp;
    private final BooleanPreference showMaxCpPotential;
    /**
     * Its default is the literal 3000 (50%), and the getter returns the stored text verbatim.
     */
    private final StringPreference maxCpPotentialFormat;
    private final BooleanPreference showEvoCp;
    private final BooleanPreference showCompareItems;

    private final BooleanPreference showBaseStats;
    private final StringPreference prefBaseStatsTargetLevel;

    private final BooleanPreference showShowcaseScore;
    private final BooleanPreference showAttackMoves;
    private final BooleanPreference showPvpMoves;
    private final BooleanPreference showDefMoves;
    private final BooleanPreference showEvoMoves;
    private final BooleanPreference showEvoMovesAlways;

    /**
     * Target level choices, all kept as strings. In field order their defaults are 0,
     * PvP_Great_Ultra, 1, 0, 4 and 40, and none of them is parsed here.
     */
    private final StringPreference prefDpsTargetLevel;
    private final StringPreference prefPvpDpsTargetLevel;
    private final StringPreference prefEvoDpsTargetLevel;
    private final StringPreference prefMaxCpTargetLevel;
    private final StringPreference prefEvoCpTargetLevel;
    private final StringPreference prefDuelRatingTargetLevel;

    /**
     * Only the store is null-checked. Every field is built from it here, so all getters read the
     * same ObservablePrefs. Every field is also built with the same trailing arguments after its
     * default.
     */
    public ToastPreferences(ObservablePrefs preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        this.preferences = preferences;
        // Defaults on: name and level, IV combinations, level-up cost, PvP stat product
        // performance with its percent, value and alternative max rank, max CP, showcase score,
        // and attack and PvP move performance. Every other flag defaults off.
        this.showNameLevel = new BooleanPreference(preferences, "pref_toast_name_level", true, null, 8, null);
        this.showNumber = new BooleanPreference(preferences, "pref_toast_number", false, null, 8, null);
        this.showIvComb = new BooleanPreference(preferences, "pref_toast_iv_comb", true, null, 8, null);
        this.showOnlyUniqueComb = new BooleanPreference(preferences, "pref_toast_iv_comb_unique", false, null, 8, null);
        this.showCpHp = new BooleanPreference(preferences, "pref_toast_cp_hp", false, null, 8, null);
        this.showDuelRating = new BooleanPreference(preferences, "pref_toast_duel_rating", false, null, 8, null);
        this.showSpeciesPerformance = new BooleanPreference(preferences, "pref_toast_species_performance", false, null, 8, null);
        this.showLevelUpCost = new BooleanPreference(preferences, "pref_toast_level_up_cost", true, null, 8, null);
        this.prefLevelUpCostTargetLevel = new StringPreference(preferences, "pref_toast_level_up_cost_target_level", "TL", null, 8, null);

        // migratePreferences may force this same key on, so once the migration has run, its
        // outcome decides this flag.
        this.showPvpStats = new BooleanPreference(preferences, "pref_toast_pvp_stat_product_performance", true, null, 8, null);
        this.showPvpStatProductPercent = new BooleanPreference(preferences, "pref_toast_pvp_stat_product_percent", true, null, 8, null);
        this.showPvpStatProductValue = new BooleanPreference(preferences, "pref_toast_pvp_stat_product_value", true, null, 8, null);
        this.showPvpStatProductRank = new BooleanPreference(preferences, "pref_toast_pvp_stat_product_rank", false, null, 8, null);
        // Stored under a key whose name differs from the field name,
        // pref_toast_pvp_max_level_second_active; keep the key unchanged when renaming the field.
        this.showAlternativePvpMaxRank = new BooleanPreference(preferences, "pref_toast_pvp_max_level_second_active", true, null, 8, null);
        this.showPvpLeveledStats = new BooleanPreference(preferences, "pref_toast_pvp_leveled_stats", false, null, 8, null);

        this.showPvpCp = new BooleanPreference(preferences, "pref_toast_pvp_cp", false, null, 8, null);
        this.showMaxCp = new BooleanPreference(preferences, "pref_toast_max_cp_trainer", true, null, 8, null);
        this.showMaxCpPotential = new BooleanPreference(preferences, "pref_toast_max_cp_potential", false, null, 8, null);
        this.maxCpPotentialFormat = new StringPreference(preferences, "pref_toast_max_cp_potential_format", "3000 (50%)", null, 8, null);
        this.showEvoCp = new BooleanPreference(preferences, "pref_toast_evolved_cp", false, null, 8, null);
        this.showCompareItems = new BooleanPreference(preferences, "pref_toast_compare_items", false, null, 8, null);
        this.showBaseStats = new BooleanPreference(preferences, "pref_toast_base_stats", false, null, 8, null);
        this.prefBaseStatsTargetLevel = new StringPreference(preferences, "pref_toast_base_stats_target_level", "BaseLevel", null, 8, null);
        this.showShowcaseScore = new BooleanPreference(preferences, "pref_toast_showcase_score", true, null, 8, null);
        this.showAttackMoves = new BooleanPreference(preferences, "pref_toast_move_performance", true, null, 8, null);
        this.showPvpMoves = new BooleanPreference(preferences, "pref_toast_pvp_move_performance", true, null, 8, null);
        this.showDefMoves = new BooleanPreference(preferences, "pref_toast_defmove_performance", false, null, 8, null);
        this.showEvoMoves = new BooleanPreference(preferences, "pref_toast_evo_move_dps", false, null, 8, null);
        this.showEvoMovesAlways = new BooleanPreference(preferences, "pref_toast_evo_move_showalways", false, null, 8, null);

        // The key pref_toast_move_dps holds a target level string, not a flag.
        this.prefDpsTargetLevel = new StringPreference(preferences, "pref_toast_move_dps", "0", null, 8, null);
        this.prefPvpDpsTargetLevel = new StringPreference(preferences, "pref_toast_pvp_move_dps", "PvP_Great_Ultra", null, 8, null);
        this.prefEvoDpsTargetLevel = new StringPreference(preferences, "pref_toast_evo_move_dps_level", "1", null, 8, null);
        this.prefMaxCpTargetLevel = new StringPreference(preferences, "pref_toast_max_cp_level", "0", null, 8, null);
        this.prefEvoCpTargetLevel = new StringPreference(preferences, "pref_toast_evolved_cp_level", "4", null, 8, null);
        this.prefDuelRatingTargetLevel = new StringPreference(preferences, "pref_toast_duel_rating_level", "40", null, 8, null);
    }


    /**
     * Each getter passes this object and the PROPERTIES entry at its own slot to getValue, then
     * unboxes the Boolean. An index that doesn't match its getter would pass another option's
     * property reference.
     */
    public final boolean isShowNameLevel() {
        return ((Boolean) this.showNameLevel.getValue(this, PROPERTIES[0]));
    }

    public final boolean isShowNumber() {
        return ((Boolean) this.showNumber.getValue(this, PROPERTIES[1]));
    }

    public final boolean isShowIvComb() {
        return ((Boolean) this.showIvComb.getValue(this, PROPERTIES[2]));
    }

    public final boolean isShowOnlyUniqueComb() {
        return ((Boolean) this.showOnlyUniqueComb.getValue(this, PROPERTIES[3]));
    }

    public final boolean isShowCpHp() {
        return ((Boolean) this.showCpHp.getValue(this, PROPERTIES[4]));
    }

    public final boolean isShowDuelRating() {
        return ((Boolean) this.showDuelRating.getValue(this, PROPERTIES[5]));
    }

    public final boolean isShowSpeciesPerformance() {
        return ((Boolean) this.showSpeciesPerformance.getValue(this, PROPERTIES[6]));
    }

    public final boolean isShowLevelUpCost() {
        return ((Boolean) this.showLevelUpCost.getValue(this, PROPERTIES[7]));
    }

    /**
     * String getters cast the delegated value instead of unboxing it. They return whatever string
     * the store holds, with no check against a set of allowed levels.
     */
    public final String getPrefLevelUpCostTargetLevel() {
        return ((String) this.prefLevelUpCostTargetLevel.getValue(this, PROPERTIES[8]));
    }

    public final boolean isShowPvpStats() {
        return ((Boolean) this.showPvpStats.getValue(this, PROPERTIES[9]));
    }

    public final boolean isShowPvpStatProductPercent() {
        return ((Boolean) this.showPvpStatProductPercent.getValue(this, PROPERTIES[10]));
    }

    public final boolean isShowPvpStatProductValue() {
        return ((Boolean) this.showPvpStatProductValue.getValue(this, PROPERTIES[11]));
    }

    public final boolean isShowPvpStatProductRank() {
        return ((Boolean) this.showPvpStatProductRank.getValue(this, PROPERTIES[12]));
    }

    public final boolean isShowAlternativePvpMaxRank() {
        return ((Boolean) this.showAlternativePvpMaxRank.getValue(this, PROPERTIES[13]));
    }

    public final boolean isShowPvpLeveledStats() {
        return ((Boolean) this.showPvpLeveledStats.getValue(this, PROPERTIES[14]));
    }

    public final boolean isShowPvpCp() {
        return ((Boolean) this.showPvpCp.getValue(this, PROPERTIES[15]));
    }

    public final boolean isShowMaxCp() {
        return ((Boolean) this.showMaxCp.getValue(this, PROPERTIES[16]));
    }

    public final boolean isShowMaxCpPotential() {
        return ((Boolean) this.showMaxCpPotential.getValue(this, PROPERTIES[17]));
    }

    public final String getMaxCpPotentialFormat() {
        return ((String) this.maxCpPotentialFormat.getValue(this, PROPERTIES[18]));
    }

    public final boolean isShowEvoCp() {
        return ((Boolean) this.showEvoCp.getValue(this, PROPERTIES[19]));
    }

    public final boolean isShowCompareItems() {
        return ((Boolean) this.showCompareItems.getValue(this, PROPERTIES[20]));
    }

    public final boolean isShowBaseStats() {
        return ((Boolean) this.showBaseStats.getValue(this, PROPERTIES[21]));
    }

    public final String getPrefBaseStatsTargetLevel() {
        return ((String) this.prefBaseStatsTargetLevel.getValue(this, PROPERTIES[22]));
    }

    public final boolean isShowShowcaseScore() {
        return ((Boolean) this.showShowcaseScore.getValue(this, PROPERTIES[23]));
    }

    public final boolean isShowAttackMoves() {
        return ((Boolean) this.showAttackMoves.getValue(this, PROPERTIES[24]));
    }

    public final boolean isShowPvpMoves() {
        return ((Boolean) this.showPvpMoves.getValue(this, PROPERTIES[25]));
    }

    public final boolean isShowDefMoves() {
        return ((Boolean) this.showDefMoves.getValue(this, PROPERTIES[26]));
    }

    public final boolean isShowEvoMoves() {
        return ((Boolean) this.showEvoMoves.getValue(this, PROPERTIES[27]));
    }

    public final boolean isShowEvoMovesAlways() {
        return ((Boolean) this.showEvoMovesAlways.getValue(this, PROPERTIES[28]));
    }

    public final String getPrefDpsTargetLevel() {
        return ((String) this.prefDpsTargetLevel.getValue(this, PROPERTIES[29]));
    }

    public final String getPrefPvpDpsTargetLevel() {
        return ((String) this.prefPvpDpsTargetLevel.getValue(this, PROPERTIES[30]));
    }

    public final String getPrefEvoDpsTargetLevel() {
        return ((String) this.prefEvoDpsTargetLevel.getValue(this, PROPERTIES[31]));
    }

    public final String getPrefMaxCpTargetLevel() {
        return ((String) this.prefMaxCpTargetLevel.getValue(this, PROPERTIES[32]));
    }

    public final String getPrefEvoCpTargetLevel() {
        return ((String) this.prefEvoCpTargetLevel.getValue(this, PROPERTIES[33]));
    }

    public final String getPrefDuelRatingTargetLevel() {
        // Index 34 is the last PROPERTIES slot. A new option needs a new array entry at index 35
        // and a matching getter.
        return ((String) this.prefDuelRatingTargetLevel.getValue(this, PROPERTIES[34]));
    }

    public final void ensureLoaded() {
    }

    /**
     * Calls every getter once at call time and passes the plain boolean and String results
     * positionally. The nested PvpStatsPrefs takes the PvP stats flag, then PvP CP, then stat
     * product value before percent, then rank, alternative max rank and leveled stats. That order
     * differs from the field order here, so any change must follow DisplayPrefs' constructor.
     */
    public final DisplayPrefs toSettings() {
        return new DisplayPrefs(isShowNameLevel(), isShowNumber(), isShowIvComb(), isShowOnlyUniqueComb(), isShowCpHp(), isShowDuelRating(), isShowSpeciesPerformance(), isShowLevelUpCost(), getPrefLevelUpCostTargetLevel(), new DisplayPrefs.PvpStatsPrefs(isShowPvpStats(), isShowPvpCp(), isShowPvpStatProductValue(), isShowPvpStatProductPercent(), isShowPvpStatProductRank(), isShowAlternativePvpMaxRank(), isShowPvpLeveledStats()), isShowMaxCp(), isShowMaxCpPotential(), getMaxCpPotentialFormat(), isShowEvoCp(), isShowCompareItems(), isShowBaseStats(), getPrefBaseStatsTargetLevel(), isShowShowcaseScore(), isShowAttackMoves(), isShowPvpMoves(), isShowDefMoves(), isShowEvoMoves(), isShowEvoMovesAlways(), getPrefDpsTargetLevel(), getPrefPvpDpsTargetLevel(), getPrefEvoDpsTargetLevel(), getPrefMaxCpTargetLevel(), getPrefEvoCpTargetLevel(), getPrefDuelRatingTargetLevel());
    }

    /**
     * Holds migratePreferences, which works on any ObservablePrefs store and needs no
     * ToastPreferences instance.
     */
    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        // Carries older toast and league settings over to the current keys.
        public final void migratePreferences(ObservablePrefs preferences) {
            // The store is null-checked under the name <this>. Every read and write below goes to
            // this one store, and no old key is removed, so a later call reads the same old values
            // again.
            Intrinsics.checkNotNullParameter(preferences, "<this>");
            // Step one: the old evolved stat performance key counts as on when absent, while the
            // new key counts only if it is stored and true. Example: with neither key stored,
            // showEvoStatPerf is true and showStatPerfDefined is false, so the new key is written
            // as true. Likewise, a new key stored as false is overwritten with true when the old
            // key is absent.
            boolean showEvoStatPerf = preferences.getBoolean("pref_toast_pvp_evo_stat_product_performance", true);
            boolean showStatPerfDefined = preferences.contains("pref_toast_pvp_stat_product_performance") && preferences.getBoolean("pref_toast_pvp_stat_product_performance", true);

            if (showEvoStatPerf && !showStatPerfDefined) {
                preferences.putBoolean("pref_toast_pvp_stat_product_performance", true);
            }

            // Step two mirrors step one for CP, except that the old key defaults to off. Only an
            // old pref_toast_pvp_evo_cp stored as true turns on pref_toast_pvp_cp, and only when
            // that key isn't already stored as true.
            boolean showEvoCp = preferences.getBoolean("pref_toast_pvp_evo_cp", false);
            boolean showPvpCpDefined = preferences.contains("pref_toast_pvp_cp") && preferences.getBoolean("pref_toast_pvp_cp", true);

            if (showEvoCp && !showPvpCpDefined) {
                preferences.putBoolean("pref_toast_pvp_cp", true);
            }

            // Step three reads values that steps one and two may have just written, so it must run
            // after them. Its defaults are CP off and stat product on. Example: the old evolved
            // stat key and the new stat key are both stored false, and pref_toast_pvp_cp is stored
            // true. Steps one and two both skip. Here showCp is true and showStatProduct is false,
            // so the stat block is switched on with percent, value, rank, alternative max rank and
            // leveled stats all off.
            boolean showCp = preferences.getBoolean("pref_toast_pvp_cp", false);
            boolean showStatProduct = preferences.getBoolean("pref_toast_pvp_stat_product_performance", true);

            if (showCp && !showStatProduct) {
                preferences.putBoolean("pref_toast_pvp_stat_product_performance", true);
                preferences.putBoolean("pref_toast_pvp_stat_product_percent", false);
                preferences.putBoolean("pref_toast_pvp_stat_product_value", false);
                preferences.putBoolean("pref_toast_pvp_stat_product_rank", false);
                preferences.putBoolean("pref_toast_pvp_max_level_second_active", false);
                preferences.putBoolean("pref_toast_pvp_leveled_stats", false);
            }

            // Step four: the old league mode string decides which league flags to clear. 1 clears
            // ultra and little, 2 clears great and little, and 3 clears only little. 0, the
            // default when the key is absent, and any other value write nothing. No flag is ever
            // set to true here, and each call repeats these writes for as long as the old mode key
            // keeps its value.
            switch (preferences.getStringOrDefault("pref_toast_pvp_league_mode", "0")) {
                case "1":
                    preferences.putBoolean("pref_pvp_ultra_league_active", false);
                    preferences.putBoolean("pref_pvp_little_league_active", false);
                    break;
                case "2":
                    preferences.putBoolean("pref_pvp_great_league_active", false);
                    preferences.putBoolean("pref_pvp_little_league_active", false);
                    break;
                case "3":
                    preferences.putBoolean("pref_pvp_little_league_active", false);
                    break;
            }

            // Step five applies independently of step four: a temporary league mode of 4 clears
            // the little league flag whatever step four did.
            if (Intrinsics.areEqual(preferences.getStringOrDefault("pref_pvp_temp_league_mode", "0"), "4")) {
                preferences.putBoolean("pref_pvp_little_league_active", false);
            }
        }
    }

    static {
        // Resolves the simple class name once when the class loads. checkNotNull throws if that
        // name comes back null, so TAG is never null afterwards.
        String simpleName = Reflection.getOrCreateKotlinClass(ToastPreferences.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
    }
}
