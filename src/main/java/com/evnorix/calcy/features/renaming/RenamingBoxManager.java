/*
 * Keeps the list of renaming boxes: two built-in default boxes plus custom boxes read from
 * preference keys of the form box<id>. It also holds the fixed list of triggers that route history
 * items to boxes. Construction order matters: threshold preferences and triggers come first, then
 * the default boxes with older single-scheme preferences migrated into them, then the custom
 * boxes, whose renaming keys assign their triggers. Each trigger holds a single box ID.
 * findBoxForItem tries the assigned triggers in creation order and falls back to a default box
 * chosen by whether the item has moves. Parametric triggers read their threshold preferences each
 * time they match or are labelled.
 */
package com.evnorix.calcy.features.renaming;

import app.bitmap.pixels.ColorConverter;
import app.config.PreferenceConverter;
import app.preferences.IntPreference;
import app.preferences.StringPreference;
import app.prefs.ObservablePrefs;
import app.resources.ResourceProvider;
import app.util.AppLog;
import app.util.DelegatingRandom;
import app.util.TextFormatter;

import com.evnorix.calcy.calc.CandidateFinder;
import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.calc.PvpStatCalculator;
import com.evnorix.calcy.calc.PvpStatList;
import com.evnorix.calcy.calc.PvpStats;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.resources.BoxIcon;

import evnorix.calcy.R;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.random.Random;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

/**
 * Manages the renaming boxes and the triggers that assign history items to them.
 */
public final class RenamingBoxManager {

    /**
     * Property references for the five preference-backed values, in this order: index 0 is min IV,
     * 1 is PvP IV, 2 is PvP rank, 3 is min level and 4 is the PvP filter mode. The getters below
     * pass these to getValue by index, so this order and those indexes must stay in step.
     */
    static final KProperty[] preferenceDelegates = {
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(RenamingBoxManager.class, "prefMinIvTriggerThreshold",
                    "getPrefMinIvTriggerThreshold()I", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(RenamingBoxManager.class, "prefPvpMinIvTriggerThreshold",
                    "getPrefPvpMinIvTriggerThreshold()I", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(RenamingBoxManager.class, "pvpMinRankTriggerThreshold",
                    "getPvpMinRankTriggerThreshold()I", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(RenamingBoxManager.class, "minLevelTriggerThreshold",
                    "getMinLevelTriggerThreshold()I", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(RenamingBoxManager.class, "prefPvpFilterMode",
                    "getPrefPvpFilterMode()Ljava/lang/String;", 0))
    };

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

    }

    /**
     * Base type for routing rules. Boxes store the key as their renaming key, and findTriggerById
     * returns the first trigger with a given key, so keys must be distinct. boxId is the one box
     * this trigger routes to, and assignBox overwrites it. Parametric triggers have a threshold
     * formatted into their labels by getTriggerName and getTriggerDescription.
     */
    public static abstract class Trigger {
        // -100 marks a trigger without an assigned box
        private long boxId = HistoryItem.NO_BOX;
        private final String key;
        private final int shortLabelRes;
        private final int labelRes;
        private final boolean parametric;

        public Trigger(String key, int shortLabelRes, int labelRes, boolean parametric) {
            Intrinsics.checkNotNullParameter(key, "key");
            this.key = key;
            this.shortLabelRes = shortLabelRes;
            this.labelRes = labelRes;
            this.parametric = parametric;
        }

        public final long getBoxId() {
            return this.boxId;
        }

        public final int getLabelResId() {
            return this.labelRes;
        }

        public final boolean isParametric() {
            return this.parametric;
        }

        public final String getKey() {
            return this.key;
        }

        public final int getShortLabelResId() {
            return this.shortLabelRes;
        }

        /**
         * Tells whether the item satisfies this rule. findBoxForItem calls it only on assigned
         * triggers, in list order.
         */
        public abstract boolean matches(HistoryItem historyItem);

        public final boolean isAssigned() {
            return !isUnassigned();
        }

        public final boolean isUnassigned() {
            return this.boxId == HistoryItem.NO_BOX;
        }

        public final void unassign() {
            this.boxId = HistoryItem.NO_BOX;
        }

        /**
         * Does not check that the ID exists. If the ID later resolves to the default box,
         * resolveTriggerBox unassigns the trigger.
         */
        public final void assignBox(long boxId) {
            this.boxId = boxId;
        }
    }

    private static final String TAG;

    private final StringPreference pvpFilterModePref;

    private final IntPreference minIvTriggerPref;
    private final IntPreference pvpMinIvTriggerPref;

    static {
        // Takes the log tag from the Kotlin simple class name. checkNotNull fails class
        // initialisation if no name is available.
        String simpleName = Reflection.getOrCreateKotlinClass(RenamingBoxManager.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
    }

    private final ObservablePrefs preferences;
    private final RenamingBox defaultBox;
    private final RenamingBox defaultMovesBox;
    private final List<Trigger> triggers;
    private final List<RenamingBox> boxes;
    private final IntPreference minLevelTriggerPref;
    private final IntPreference pvpMinRankTriggerPref;
    private final String defaultBoxName;
    private final GameStats gameStats;
    /**
     * calculator and pvpSettings are only handed on, unchanged, to the HistoryItem PvP rank and IV
     * lookups.
     */
    private final CombinationCache calculator;
    private final CandidateFinder pvpSettings;

    /* **************** Initialization **************** */

    /**
     * @param resources        The resource provider
     * @param renamingFormatter The renaming formatter
     * @param preferences      The observable preferences
     */
    public RenamingBoxManager(ResourceProvider resources, RenamingFormatter renamingFormatter, ObservablePrefs preferences) {
        Intrinsics.checkNotNullParameter(resources, "resources");
        Intrinsics.checkNotNullParameter(renamingFormatter, "renamingFormatter");
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        this.preferences = preferences;
        this.boxes = new ArrayList<>();
        this.defaultBoxName = resources.getString(R.string.default_box_name);
        this.gameStats = renamingFormatter.getGameStats();
        this.calculator = renamingFormatter.getCombinationStorage();
        this.pvpSettings = renamingFormatter.getPvpRankCalculator();
        // Threshold preferences and their defaults: min IV 90 as a percent, which becomes the
        // fraction 0.9; PvP IV 980 per thousand, which becomes 0.98; PvP rank 200; min level 35;
        // PvP filter mode "NO_MEGAS".
        this.minIvTriggerPref = new IntPreference(preferences, "pref_high_iv_trigger", 90, null, 8, null);
        this.pvpMinIvTriggerPref = new IntPreference(preferences, "pref_high_pvp_iv_trigger", 980, null, 8, null);
        this.pvpMinRankTriggerPref = new IntPreference(preferences, "pref_high_pvp_rank_trigger", 200, null, 8, null);
        this.minLevelTriggerPref = new IntPreference(preferences, "pref_min_level_trigger", 35, null, 8, null);
        this.pvpFilterModePref = new StringPreference(preferences, "pref_renaming_pvp_filter_mode", "NO_MEGAS", null, 8, null);
        // Triggers are built before any box is loaded, because loadBoxes assigns boxes to triggers
        // through their keys.
        this.triggers = this.createTriggers();
        this.defaultBox = DefaultBoxes.INSTANCE.createDefaultBox(resources, renamingFormatter, preferences);
        // One-time migration. When the old single-scheme key is present, its text is parsed into
        // the default box's scheme, the key is removed and the box is saved, so later starts skip
        // this branch. The fallback text is the formatter's default scheme.
        if (preferences.contains("pref_rename_scheme")) {
            // Migrate existing scheme
            String savedScheme = preferences.getStringOrDefault("pref_rename_scheme", renamingFormatter.getDefaultScheme().toText());
            preferences.remove("pref_rename_scheme");
            this.defaultBox.setScheme(renamingFormatter.parseScheme(savedScheme));
            this.defaultBox.saveToPreferences(preferences);
        }
        this.defaultMovesBox = DefaultBoxes.INSTANCE.createFallbackBox(resources, renamingFormatter, preferences);
        // Same migration for the moves default box; its fallback text is the formatter's compact
        // scheme.
        if (preferences.contains("pref_rename_scheme_max_evo")) {
            // Migrate existing scheme
            String savedScheme = preferences.getStringOrDefault("pref_rename_scheme_max_evo", renamingFormatter.getCompactScheme().toText());
            preferences.remove("pref_rename_scheme_max_evo");
            this.defaultMovesBox.setScheme(renamingFormatter.parseScheme(savedScheme));
            this.defaultMovesBox.saveToPreferences(preferences);
        }
        // Runs after both migrations, so migrated schemes also lose the defender and attacker
        // blocks.
        this.removeDefaultSchemeMoves();

        // Runs last because loadBoxes clears the list and re-adds both default boxes. blocksByName
        // goes to RenamingBox.load so it can parse the stored schemes.
        this.loadBoxes(renamingFormatter.getBlocksByName());
    }

    /* **************** Properties **************** */
    /**
     * The default box for items without moves.
     */
    public final RenamingBox getDefaultBox() {
        return this.defaultBox;
    }

    /**
     * Gets the appropriate default box based on whether the Pokémon has moves.
     * @param hasFastAndCharge Whether the Pokémon has moves
     * @return The appropriate default box
     */
    public final RenamingBox getDefaultBoxFor(boolean hasFastAndCharge) {
        // Makes the same moves-based choice that findBoxForItem uses as its fallback.
        return hasFastAndCharge ? this.defaultMovesBox : this.defaultBox;
    }

    /**
     * The default box name
     */
    public final String getDefaultBoxName() {
        return this.defaultBoxName;
    }

    private double getMinIvTriggerFraction() {
        // Turns the percent preference into a fraction: the default 90 gives 0.9. The minIV
        // trigger compares the item's stats level against this value.
        return (double) this.getPrefMinIvTriggerThreshold() / (double) 100;
    }

    private int getMinLevelTriggerThreshold() {
        return ((Number) this.minLevelTriggerPref.getValue(this, preferenceDelegates[3])).intValue();
    }

    private int getPrefMinIvTriggerThreshold() {
        return ((Number) this.minIvTriggerPref.getValue(this, preferenceDelegates[0])).intValue();
    }

    private String getPrefPvpFilterMode() {
        return (String) this.pvpFilterModePref.getValue(this, preferenceDelegates[4]);
    }

    private int getPrefPvpMinIvTriggerThreshold() {
        return ((Number) this.pvpMinIvTriggerPref.getValue(this, preferenceDelegates[1])).intValue();
    }

    private PvpStatList.FilterMode getPvpFilter() {
        // Maps the stored mode string, by default "NO_MEGAS", to a filter through
        // PreferenceConverter. The preference is read on every call, so each match uses its
        // current value.
        return PreferenceConverter.INSTANCE.getMegaMode(this.getPrefPvpFilterMode());
    }

    /**
     * The item's rank stats in league 5, 15 or 25 (little, great, ultra) under the PvP filter the
     * triggers use; the PvP rank blocks show it.
     */
    final PvpStats getPvpRank(HistoryItem item, int league) {
        // Any league other than 5 or 15 falls through to league 25; for example, 50 returns the
        // league-25 stats. The result can be null, which the rank triggers check for.
        PvpStatList.FilterMode filter = this.getPvpFilter();
        if (league == 5) {
            return item.getPvp5Rank(filter, this.pvpSettings, this.calculator, this.gameStats).getPvpStats();
        }
        if (league == 15) {
            return item.getPvp15Rank(filter, this.pvpSettings, this.calculator, this.gameStats).getPvpStats();
        }
        return item.getPvp25Rank(filter, this.pvpSettings, this.calculator, this.gameStats).getPvpStats();
    }

    private double getPrefPvpMinIvFraction() {
        // Turns the per-thousand preference into a fraction: the default 980 gives 0.98. The PvP
        // IV triggers compare PvpStats.getMaxLevel against this value.
        return (double) this.getPrefPvpMinIvTriggerThreshold() / (double) 1000;
    }

    private int getPvpMinRankTriggerThreshold() {
        return ((Number) this.pvpMinRankTriggerPref.getValue(this, preferenceDelegates[2])).intValue();
    }

    /**
     * Resolves the trigger referenced by this box.
     */
    private Trigger resolveTrigger(RenamingBox box) {
        return this.findTriggerForBox(box);
    }

    /**
     * Finds a trigger by its renaming key, or null if not found.
     */
    private Trigger findTriggerById(String key) {
        // A null key means the box has no trigger. Otherwise the scan returns the first trigger
        // whose key is equal, or null when no trigger has that key.
        if (key == null) {
            return null;
        }
        List<Trigger> list = this.triggers;
        Trigger first = null;
        for (Object element : list) {
            if (Intrinsics.areEqual(((Trigger) element).getKey(), key)) {
                first = (Trigger) element;
                break;
            }
        }
        return first;
    }

    /**
     * Finds the trigger referenced by the renaming key of a box, or null if there is none.
     */
    public final Trigger findTriggerForBox(RenamingBox box) {
        Intrinsics.checkNotNullParameter(box, "box");
        return this.findTriggerById(box.getRenamingKey());
    }

    /* **************** Box management **************** */

    /**
     * Loads all custom renaming boxes from preferences and sorts the box list.
     */
    private void loadBoxes(Map blocksByName) {
        // Rebuilds the list from scratch with the two default boxes first. Then it reads every
        // preference key of the form box<id>: "box42" gives ID 42, while a key such as "boxColor"
        // fails parsing and is skipped with a debug log.
        this.boxes.clear();
        this.boxes.add(this.defaultBox);
        this.boxes.add(this.defaultMovesBox);
        for (String key : (Set<String>) this.preferences.keys()) {
            if (!StringsKt.startsWith(key, "box", false)) {
                continue;
            }
            String idString;
            try {
                idString = key.substring(3);
                Intrinsics.checkNotNullExpressionValue(idString, "this as java.lang.String).substring(startIndex)");
            } catch (Exception ex) {
                AppLog.INSTANCE.logErrorNow(TAG, "Invalid box pref key: " + key);
                continue;
            }
            long id;
            try {
                id = Long.parseLong(idString);
            } catch (NumberFormatException ex) {
                AppLog.INSTANCE.logDebugNow(TAG, "Invalid ID: " + idString);
                continue;
            }
            // Sentinel IDs are skipped because the default boxes were added above, so a stored
            // entry for them does not add a second copy.
            if (RenamingBox.Companion.isSentinelId(id)) continue;
            RenamingBox box = RenamingBox.Companion.load(this.preferences, id, blocksByName);
            // A null result means the entry could not be read. It is logged and skipped, and the
            // remaining boxes still load.
            if (box == null) {
                AppLog.INSTANCE.logDebugNow(TAG, "Could not load box with ID " + id);
                continue;
            }
            // The loaded box's renaming key claims its trigger. If two boxes name the same
            // trigger, the box loaded last keeps it, and that order follows the iteration order of
            // the key set.
            Trigger trigger = resolveTrigger(box);
            if (trigger != null) {
                trigger.assignBox(box.getId());
            }
            // The scheme description is built only when logging is enabled.
            boolean shouldLog = AppLog.INSTANCE.getShouldLog();
            if (shouldLog) {
                RenamingScheme scheme = box.getScheme();
                AppLog.INSTANCE.logVerbose(TAG, "Loaded renaming box ID " + box.getId() + ": " + (scheme != null ? scheme.describe() : null));
            }
            this.boxes.add(box);
        }
        // Sorts by RenamingBox's natural ordering; addBox relies on this order for its binary
        // search.
        CollectionsKt.sort(this.boxes);
    }

    private void removeSchemeEntries(RenamingBox box, List<String> removeMoves, String logTag) {
        // A box with no scheme is left alone. Each tag removes every block carrying it. The box is
        // written back only when at least one block was removed, so an unchanged scheme causes no
        // preference write.
        RenamingScheme scheme = box.getScheme();
        if (scheme == null) {
            return;
        }
        boolean modified = false;
        for (String move : removeMoves) {
            if (scheme.removeBlocksWithTag(move) <= 0) {
                continue;
            }
            AppLog.INSTANCE.logErrorNow(TAG, "Removed " + move + " from " + logTag + " scheme");
            modified = true;
        }
        if (modified) {
            box.setScheme(scheme);
            box.saveToPreferences(this.preferences);
        }
    }

    private void clearMismatchedTrigger(RenamingBox box) {
        // Drops the box's renaming key when its trigger already routes to another box, so adding a
        // box cannot take a trigger away from its current box. A key that names no trigger is kept
        // as it is.
        Trigger trigger = resolveTrigger(box);
        if (trigger == null) {
            return;
        }
        if (!this.triggerMatchesBox(box, trigger)) {
            box.setRenamingKey(null);
        }
    }

    /**
     * Removes the defender and attacker blocks from both default schemes.
     */
    private void removeDefaultSchemeMoves() {
        // Both default boxes lose any blocks tagged with these two tags, and each removal is
        // logged under the box's label.
        List<String> removeMoves = CollectionsKt.listOf("$Dfndr$", "$Attr$");
        this.removeSchemeEntries(this.defaultBox, removeMoves, "Default (No Moves)");
        this.removeSchemeEntries(this.defaultMovesBox, removeMoves, "Default (Moves)");
    }

    /**
     * Creates the list of available triggers with their display resource IDs.
     */
    private List<Trigger> createTriggers() {
        // List order is match priority in findBoxForItem. For example, an item that is both
        // perfect IV and lucky, with both triggers assigned, goes to the perfect IV trigger's box
        // because that trigger is added first.
        List<Trigger> list = new ArrayList<>();

        int perfectShort = R.string.trigger_perfect_iv_short;
        int perfectLabel = R.string.trigger_perfect_iv_label;
        list.add(new PerfectIvTrigger(perfectShort, perfectLabel));

        int zeroShort = R.string.trigger_zero_iv_short;
        int zeroLabel = R.string.trigger_zero_iv_label;
        list.add(new ZeroIvTrigger(zeroShort, zeroLabel));

        int rank15Short = R.string.trigger_pvp15_rank_short;
        int rank15Label = R.string.trigger_pvp15_rank_label;
        list.add(new Trigger("minPvp15Rank", rank15Short, rank15Label, true) {
            @Override
            public boolean matches(HistoryItem item) {
                Intrinsics.checkNotNullParameter(item, "item");
                // League-15 rank stats under the current PvP filter. Null stats mean the item has
                // no ranking, so the trigger does not match.
                PvpStats statsOrNull = item.getPvp15Rank(RenamingBoxManager.this.getPvpFilter(), RenamingBoxManager.this.pvpSettings, RenamingBoxManager.this.calculator, RenamingBoxManager.this.gameStats).getPvpStats();
                if (statsOrNull == null) {
                    return false;
                }
                // The lowest rank of the range is checked against the rank threshold, default 200,
                // by PvpStatCalculator.isWithinBounds.
                int rank = statsOrNull.getRank().getMin();
                PvpStatCalculator instance = PvpStatCalculator.instance;
                int threshold = RenamingBoxManager.this.getPvpMinRankTriggerThreshold();
                return instance.isWithinBounds(rank, threshold);
            }
        });

        int rank25Short = R.string.trigger_pvp25_rank_short;
        int rank25Label = R.string.trigger_pvp25_rank_label;
        list.add(new Trigger("minPvp25Rank", rank25Short, rank25Label, true) {
            @Override
            public boolean matches(HistoryItem item) {
                Intrinsics.checkNotNullParameter(item, "item");
                // Same as the league-15 rank trigger, but it uses league-25 stats. All three rank
                // triggers share one threshold preference.
                PvpStats statsOrNull = item.getPvp25Rank(RenamingBoxManager.this.getPvpFilter(), RenamingBoxManager.this.pvpSettings, RenamingBoxManager.this.calculator, RenamingBoxManager.this.gameStats).getPvpStats();
                if (statsOrNull == null) {
                    return false;
                }
                int rank = statsOrNull.getRank().getMin();
                PvpStatCalculator instance = PvpStatCalculator.instance;
                int threshold = RenamingBoxManager.this.getPvpMinRankTriggerThreshold();
                return instance.isWithinBounds(rank, threshold);
            }
        });

        int rank5Short = R.string.trigger_pvp5_rank_short;
        int rank5Label = R.string.trigger_pvp5_rank_label;
        list.add(new Trigger("minPvp5Rank", rank5Short, rank5Label, true) {
            @Override
            public boolean matches(HistoryItem item) {
                Intrinsics.checkNotNullParameter(item, "item");
                // Same as the league-15 rank trigger, but it uses league-5 stats.
                PvpStats statsOrNull = item.getPvp5Rank(RenamingBoxManager.this.getPvpFilter(), RenamingBoxManager.this.pvpSettings, RenamingBoxManager.this.calculator, RenamingBoxManager.this.gameStats).getPvpStats();
                if (statsOrNull == null) {
                    return false;
                }
                int rank = statsOrNull.getRank().getMin();
                PvpStatCalculator instance = PvpStatCalculator.instance;
                int threshold = RenamingBoxManager.this.getPvpMinRankTriggerThreshold();
                return instance.isWithinBounds(rank, threshold);
            }
        });

        int legacyShort = R.string.trigger_legacy_moves_short;
        int legacyLabel = R.string.trigger_legacy_moves_label;
        list.add(new Trigger("legacyMoves", legacyShort, legacyLabel, false) {
            @Override
            public boolean matches(HistoryItem item) {
                Intrinsics.checkNotNullParameter(item, "item");
                // Passes the shared game stats so the item can check its moves against them.
                return item.hasLegacyMoves(RenamingBoxManager.this.gameStats);
            }
        });

        int xxlShort = R.string.trigger_xxl_short;
        int xxlLabel = R.string.trigger_xxl_label;
        list.add(new XxlTrigger(xxlShort, xxlLabel));

        int xxsShort = R.string.trigger_xxs_short;
        int xxsLabel = R.string.trigger_xxs_label;
        list.add(new XxsTrigger(xxsShort, xxsLabel));

        int dynamaxShort = R.string.trigger_dynamax_short;
        int dynamaxLabel = R.string.trigger_dynamax_label;
        list.add(new DynamaxTrigger(dynamaxShort, dynamaxLabel));

        int threeMovesShort = R.string.trigger_three_moves_short;
        int threeMovesLabel = R.string.trigger_three_moves_label;
        list.add(new ThreeMovesTrigger(threeMovesShort, threeMovesLabel));

        int shadowShort = R.string.trigger_shadow_short;
        int shadowLabel = R.string.trigger_shadow_label;
        list.add(new ShadowTrigger(shadowShort, shadowLabel));

        int luckyShort = R.string.trigger_lucky_short;
        int luckyLabel = R.string.trigger_lucky_label;
        list.add(new LuckyTrigger(luckyShort, luckyLabel));

        int favoriteShort = R.string.trigger_favorite_short;
        int favoriteLabel = R.string.trigger_favorite_label;
        list.add(new FavoriteTrigger(favoriteShort, favoriteLabel));

        int legendShort = R.string.trigger_legend_short;
        int legendLabel = R.string.trigger_legend_label;
        list.add(new LegendTrigger(legendShort, legendLabel));

        int minIvShort = R.string.trigger_min_iv_short;
        int minIvLabel = R.string.trigger_min_iv_label;
        list.add(new Trigger("minIV", minIvShort, minIvLabel, true) {
            @Override
            public boolean matches(HistoryItem item) {
                Intrinsics.checkNotNullParameter(item, "item");
                // Compares the stats level with the min IV fraction. With the default 90, an item
                // at 0.9 matches and one at 0.89 does not.
                return item.getStatsLevel() >= RenamingBoxManager.this.getMinIvTriggerFraction();
            }
        });

        int minLevelShort = R.string.trigger_min_level_short;
        int minLevelLabel = R.string.trigger_min_level_label;
        list.add(new Trigger("minLevel", minLevelShort, minLevelLabel, true) {
            @Override
            public boolean matches(HistoryItem item) {
                Intrinsics.checkNotNullParameter(item, "item");
                // The first level must be at least the threshold, default 35, so a level of
                // exactly 35 matches.
                return item.getFirstLevel() >= RenamingBoxManager.this.getMinLevelTriggerThreshold();
            }
        });

        int pvp5IvShort = R.string.trigger_pvp5_iv_short;
        int pvp5IvLabel = R.string.trigger_pvp5_iv_label;
        list.add(new Trigger("minPvp5IV", pvp5IvShort, pvp5IvLabel, true) {
            @Override
            public boolean matches(HistoryItem item) {
                Intrinsics.checkNotNullParameter(item, "item");
                // Unlike the rank lookups, the IV lookup takes no pvpSettings. Null stats mean no
                // match; otherwise getMaxLevel must reach the fraction, 0.98 by default.
                PvpStats statsOrNull = item.getPvp5Iv(RenamingBoxManager.this.getPvpFilter(), RenamingBoxManager.this.calculator, RenamingBoxManager.this.gameStats).getPvpStats();
                if (statsOrNull == null) {
                    return false;
                }
                return statsOrNull.getMaxLevel() >= RenamingBoxManager.this.getPrefPvpMinIvFraction() ? true : false;
            }
        });

        int pvp15IvShort = R.string.trigger_pvp15_iv_short;
        int pvp15IvLabel = R.string.trigger_pvp15_iv_label;
        list.add(new Trigger("minPvp15IV", pvp15IvShort, pvp15IvLabel, true) {
            @Override
            public boolean matches(HistoryItem item) {
                Intrinsics.checkNotNullParameter(item, "item");
                // League-15 version of the PvP IV check. It shares the same per-thousand threshold
                // with leagues 5 and 25.
                PvpStats statsOrNull = item.getPvp15Iv(RenamingBoxManager.this.getPvpFilter(), RenamingBoxManager.this.calculator, RenamingBoxManager.this.gameStats).getPvpStats();
                if (statsOrNull == null) {
                    return false;
                }
                return statsOrNull.getMaxLevel() >= RenamingBoxManager.this.getPrefPvpMinIvFraction() ? true : false;
            }
        });

        int pvp25IvShort = R.string.trigger_pvp25_iv_short;
        int pvp25IvLabel = R.string.trigger_pvp25_iv_label;
        list.add(new Trigger("minPvp25IV", pvp25IvShort, pvp25IvLabel, true) {
            @Override
            public boolean matches(HistoryItem item) {
                Intrinsics.checkNotNullParameter(item, "item");
                // League-25 version of the PvP IV check, with the same null handling and
                // threshold.
                PvpStats statsOrNull = item.getPvp25Iv(RenamingBoxManager.this.getPvpFilter(), RenamingBoxManager.this.calculator, RenamingBoxManager.this.gameStats).getPvpStats();
                if (statsOrNull == null) {
                    return false;
                }
                return statsOrNull.getMaxLevel() >= RenamingBoxManager.this.getPrefPvpMinIvFraction() ? true : false;
            }
        });

        int hasEvoShort = R.string.trigger_has_evo_short;
        int hasEvoLabel = R.string.trigger_has_evo_label;
        list.add(new HasEvolutionTrigger(hasEvoShort, hasEvoLabel));

        return list;
    }

    /**
     * Resolves the renaming box associated with a trigger, or null if there is none.
     * Triggers pointing to the default box are unassigned.
     */
    private RenamingBox resolveTriggerBox(Trigger trigger) {
        // An unassigned trigger returns null without any box lookup.
        if (trigger.isUnassigned()) {
            return null;
        }
        RenamingBox box = this.getBoxOrDefault(trigger.getBoxId());
        // getBoxOrDefault gives the default box both for ID 0 and for IDs that are not in the
        // list, after logging the unknown ID. A trigger whose box was removed is therefore
        // unassigned here, and findBoxForItem moves on to the next trigger.
        if (box == defaultBox) {
            // Auto-unassign broken triggers
            trigger.unassign();
            return null;
        }
        return box;
    }

    /**
     * Finds the appropriate renaming box for a history item by checking triggers.
     * If no trigger matches, returns the default box based on whether the item has moves.
     */
    public final RenamingBox findBoxForItem(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Assigned triggers are collected first and then tested in list order. The first trigger
        // that matches and whose box still resolves decides the box. A matching trigger with a
        // broken box is skipped, not treated as final.
        ArrayList assignedTriggers = new ArrayList();
        for (Object element : this.triggers) {
            Trigger candidate = (Trigger) element;
            // Filter out unassigned triggers
            if (candidate.isAssigned()) {
                assignedTriggers.add(element);
            }
        }
        for (Trigger trigger : (List<Trigger>) assignedTriggers) {
            if (trigger.matches(item)) {
                RenamingBox box = resolveTriggerBox(trigger);
                if (box == null) {
                    continue;
                }
                return box;
            }
        }
        // When no trigger applies, an item with moves goes to the moves default box and all other
        // items go to the plain default box.
        return item.hasMoves() ? this.defaultMovesBox : this.defaultBox;
    }

    public final List<Trigger> getTriggers() {
        return this.triggers;
    }

    /**
     * Three cases. If the imported ID already exists, its data is copied into that box and saved.
     * With preserveMerge, a box with the same trimmed name is overwritten the same way; the
     * default box name maps to the default box. In every other case the box is added with its own
     * sort order kept.
     */
    public final void importBox(RenamingBox boxToImport, boolean preserveMerge) {
        Intrinsics.checkNotNullParameter(boxToImport, "boxToImport");
        if (this.containsBoxId(boxToImport.getId())) {
            RenamingBox originalBox = this.getBoxOrDefault(boxToImport.getId());
            originalBox.copyFrom(boxToImport);
            originalBox.saveToPreferences(this.preferences);
        } else if (preserveMerge) {
            RenamingBox originalBox = this.findBoxByName(boxToImport.getName());
            if (originalBox != null) {
                originalBox.copyFrom(boxToImport);
                originalBox.saveToPreferences(this.preferences);
            } else {
                this.addBox(boxToImport, false);
            }
        } else {
            this.addBox(boxToImport, false);
        }
    }

    /**
     * Checks if box ID exists, including default boxes.
     */
    public final boolean isKnownBoxId(long id) {
        // NO_BOX counts as known, so assignBoxIfUnknown leaves items without a box alone.
        return id == HistoryItem.NO_BOX || this.containsBoxId(id);
    }

    /* **************** List access **************** */

    /**
     * Gets the active box for an item, considering the assigned box and the default boxes.
     */
    public final RenamingBox getBoxForItem(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        RenamingBox box = findBoxForSavedItem(item);
        // findBoxForSavedItem returns null only when the item's rename was removed, and only then
        // is the default chosen by moves. In every other case getBoxOrDefault falls back to the
        // plain default box, even for an item with moves.
        return box != null ? box : getDefaultBoxFor(item.hasMoves());
    }

    public final void assignBoxIfUnknown(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Reassigns only when the saved key names no box. An item with a valid key keeps it even
        // if the triggers would now pick another box.
        if (!isKnownBoxId(item.getRenameKey())) {
            this.assignBoxToItem(item);
        }
    }

    /**
     * Resolves box ID to managed box, returning null if not found.
     */
    public final RenamingBox findBoxById(long boxId) {
        RenamingBox boxOrNull;
        // NO_BOX returns null with no log. IDs -1 and 0 map directly to the moves and plain
        // default boxes.
        if (boxId == HistoryItem.NO_BOX) {
            return null;
        }
        if (boxId == -1L) {
            return this.defaultMovesBox;
        }
        if (boxId == 0L) {
            return this.defaultBox;
        }
        // Linear scan that returns the first box with the ID.
        Iterator iterator = this.boxes.iterator();
        while (true) {
            if (iterator.hasNext()) {
                Object element = iterator.next();
                RenamingBox it = (RenamingBox) element;
                if (it.getId() != boxId) {
                    continue;
                }
                boxOrNull = (RenamingBox) element;
                break;
            } else {
                boxOrNull = null;
                break;
            }
        }
        RenamingBox box = boxOrNull;
        // An unknown ID is logged as an error and gives null; getBoxOrDefault turns that null into
        // the plain default box.
        if (box == null) {
            AppLog.INSTANCE.logError(TAG, "Invalid box ID: " + boxId);
            return null;
        }
        return box;
    }

    /**
     * Safe resolution of box ID to assigned box (never returns null).
     */
    public final RenamingBox getBoxOrDefault(long id) {
        RenamingBox box = this.findBoxById(id);
        return box != null ? box : this.defaultBox;
    }

    public final List<RenamingBox> getBoxes() {
        // Returns the internal list itself, so changes made through it act on the manager's boxes.
        return this.boxes;
    }

    /* **************** Box operations **************** */

    /**
     * Assigns the box chosen by the triggers to an item.
     */
    public final void assignBoxToItem(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The trigger choice replaces any earlier key. Setting renamed to false makes
        // updateItemBoxIfChanged keep reassigning the item until something marks it renamed.
        RenamingBox activeBox = this.findBoxForItem(item);
        item.setRenameKey(activeBox.getId());
        item.setRenamed(false);
    }

    /**
     * Removes an existing box and unassigns its trigger.
     */
    public final void removeBox(RenamingBox box) {
        Intrinsics.checkNotNullParameter(box, "box");
        // Removes the box from preferences and from the list, then unassigns whichever trigger its
        // renaming key names.
        box.removeFromPreferences(this.preferences);
        this.boxes.remove(box);
        Trigger trigger = resolveTrigger(box);
        if (trigger != null) {
            trigger.unassign();
        }
    }

    /**
     * Persists all boxes to preferences.
     */
    public final void saveAllBoxes() {
        for (RenamingBox box : this.boxes) {
            box.saveToPreferences(this.preferences);
        }
    }

    public final void updateItemBoxIfChanged(HistoryItem item) {
        if (item == null) {
            return;
        }
        // Null items are ignored. An item is reassigned when its key names no box or when it is
        // not marked renamed, so a renamed item with a known key keeps its box.
        if (!this.isKnownBoxId(item.getRenameKey()) || !item.getRenamed()) {
            this.assignBoxToItem(item);
        }
    }

    public final RenamingBox findBoxForSavedItem(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Returns null only for items whose rename was removed; otherwise getBoxOrDefault never
        // returns null.
        return item.isRenameRemoved() ? null : this.getBoxOrDefault(item.getRenameKey());
    }

    public final void renumberBoxes() {
        // Gives every box its list position as its sort order, so three boxes get 0, 1 and 2.
        // Nothing is saved here. The index check fails only if the count passes Integer.MAX_VALUE.
        int position = 0;
        for (Object item : this.boxes) {
            int index = position + 1;
            if (position < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            ((RenamingBox) item).setSortOrder(position);
            position = index;
        }
    }

    /**
     * Saves all boxes and then clears the box list.
     */
    public final void saveAndClearBoxes() {
        // Afterwards the list is empty, default boxes included, though findBoxById still returns
        // the defaults for IDs -1 and 0.
        this.saveAllBoxes();
        this.boxes.clear();
    }

    /**
     * Creates a new box with a random color and adds it to the list.
     * @param boxName The name for the new box
     */
    public final void createBox(String boxName) {
        Intrinsics.checkNotNullParameter(boxName, "boxName");
        // A new box starts with the EMPTY icon, no scheme and no trigger.
        RenamingBox box = new RenamingBox(boxName, BoxIcon.EMPTY);
        box.setHasScheme(false);
        box.setRenamingKey(null);
        Random random = DelegatingRandom.INSTANCE;
        // Random HSV colour: hue from 0 to 360, saturation from 0.75 to 1 and brightness from 0.5
        // to 1. If every draw is 0.5, the result is hue 180, saturation 0.875 and brightness 0.75.
        float hue = random.nextFloat() * 360.0f;
        float saturation = (random.nextFloat() * 0.25f) + 0.75f;
        float brightness = (random.nextFloat() * 0.5f) + 0.5f;
        box.setStyle(ColorConverter.INSTANCE.hsvToColor(hue, saturation, brightness));
        // Asks addBox for a sort order one past the last box.
        this.addBox(box, true);
    }

    /**
     * Moves a box from one position to another.
     * @param fromIndex The index of the box to move
     * @param toIndex The target index
     */
    public final void moveBox(int fromIndex, int toIndex) {
        // Only the list position changes. Sort orders stay stale until renumberBoxes, and nothing
        // is saved here.
        app.util.CollectionsKt.moveElement(this.boxes, fromIndex, toIndex);
    }

    /**
     * Inserts a box at its sorted position and saves it.
     * @param box The box to add
     * @param setSortOrder Whether to give the box a sort order after the last box
     */
    public final void addBox(RenamingBox box, boolean setSortOrder) {
        Intrinsics.checkNotNullParameter(box, "box");
        if (setSortOrder) {
            // Uses the last box's sort order plus one: if the last box has 7, the new box gets 8.
            // The list must not be empty, since Kotlin's last throws on an empty list.
            int maxSort = ((RenamingBox) CollectionsKt.last(this.boxes)).getSortOrder();
            box.setSortOrder(maxSort + 1);
        }
        // Negative when the box cannot be inserted
        int index = app.util.CollectionsKt.binarySearch(this.boxes, box);
        // In that case the box is not added, no trigger changes and nothing is saved.
        if (index < 0) {
            return;
        }
        this.boxes.add(index, box);

        // The mismatch check runs before assignment, so the box claims its trigger only when that
        // trigger is free or already routes to this box.
        this.clearMismatchedTrigger(box);
        Trigger trigger = this.resolveTrigger(box);
        if (trigger != null) {
            trigger.assignBox(box.getId());
        }

        box.saveToPreferences(this.preferences);
    }

    /**
     * Assigns or unassigns a renaming key trigger to a box.
     * @param box The box to modify
     * @param trigger The trigger to assign, or null to unassign
     */
    public final void setBoxTrigger(RenamingBox box, Trigger trigger) {
        Intrinsics.checkNotNullParameter(box, "box");
        // The old trigger is unassigned first, so the switch leaves no trigger pointing at this
        // box. Then the new key is recorded on the box and the new trigger takes the box's ID.
        // This method writes no preferences itself.
        Trigger oldTrigger = resolveTrigger(box);
        if (oldTrigger != null) {
            oldTrigger.unassign();
        }
        box.setRenamingKey(trigger != null ? trigger.getKey() : null);
        if (trigger != null) {
            trigger.assignBox(box.getId());
        }
    }

    public final void setBoxTriggerById(RenamingBox box, String triggerKey) {
        Intrinsics.checkNotNullParameter(box, "box");
        // A null or unknown key resolves to no trigger, so the call only clears the box's current
        // trigger.
        this.setBoxTrigger(box, this.findTriggerById(triggerKey));
    }

    /**
     * Finds a box by name (trimmed comparison), or null if not found.
     */
    public final RenamingBox findBoxByName(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        // The argument is compared exactly, untrimmed, with the default box name before any custom
        // box is checked.
        if (Intrinsics.areEqual(name, this.defaultBoxName)) {
            return this.defaultBox;
        }
        Iterator iterator = this.boxes.iterator();
        while (true) {
            if (iterator.hasNext()) {
                Object element = iterator.next();
                RenamingBox it = (RenamingBox) element;
                String boxName = it.getName();
                int startIndex = 0;
                // Strips characters with code 32 or below from both ends of each box name, but not
                // from the argument. A box named " Raid " matches "Raid", while the argument "
                // Raid" matches neither. The first match in list order is returned.
                int endIndex = boxName.length() - 1;
                boolean startFound = false;
                while (startIndex <= endIndex) {
                    boolean isBlank = Intrinsics.compare((int) boxName.charAt(!startFound ? startIndex : endIndex), 32) <= 0;
                    if (!startFound) {
                        if (isBlank) {
                            startIndex++;
                        } else {
                            startFound = true;
                        }
                    } else if (!isBlank) {
                        break;
                    } else {
                        endIndex--;
                    }
                }
                if (Intrinsics.areEqual(boxName.subSequence(startIndex, endIndex + 1).toString(), name)) {
                    return (RenamingBox) element;
                }
            } else {
                return null;
            }
        }
    }

    /* **************** getBoxDisplayName **************** */

    public final String getBoxDisplayName(RenamingBox box) {
        Intrinsics.checkNotNullParameter(box, "box");
        // Sentinel boxes always show the shared default name, whatever name they store.
        return box.isSentinelId() ? this.defaultBoxName : box.getName();
    }

    /* **************** Helpers **************** */

    /**
     * Checks if a box with the given ID exists, including default boxes.
     */
    public final boolean containsBoxId(long otherId) {
        // Always contains default boxes
        if (RenamingBox.Companion.isSentinelId(otherId)) {
            return true;
        }
        // Linear scan by ID over the current list.
        for (RenamingBox box : this.boxes) {
            if (box.getId() == otherId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if a trigger is unassigned or assigned to the given box.
     */
    public final boolean triggerMatchesBox(RenamingBox box, Trigger trigger) {
        Intrinsics.checkNotNullParameter(box, "box");
        Intrinsics.checkNotNullParameter(trigger, "trigger");
        // True when the trigger is free or already routes to this box. clearMismatchedTrigger uses
        // this check.
        return !trigger.isAssigned() || trigger.getBoxId() == box.getId();
    }

    public final boolean boxMatchesTriggerId(RenamingBox box, String triggerKey) {
        Intrinsics.checkNotNullParameter(box, "box");
        Intrinsics.checkNotNullParameter(triggerKey, "triggerKey");
        // A key that names no trigger gives false.
        Trigger trigger = this.findTriggerById(triggerKey);
        if (trigger == null) {
            return false;
        }
        return this.triggerMatchesBox(box, trigger);
    }

    public final String getTriggerDescription(ResourceProvider resources, Trigger trigger) {
        Intrinsics.checkNotNullParameter(resources, "resources");
        Intrinsics.checkNotNullParameter(trigger, "trigger");
        // A non-parametric trigger gets its plain short label. Each parametric key below formats
        // its current threshold into the label.
        if (!trigger.isParametric()) {
            return resources.getString(trigger.getShortLabelResId());
        }
        String key = trigger.getKey();
        switch (key) {
            case "minPvp15Rank":
                String string15 = resources.getString(trigger.getShortLabelResId());
                return TextFormatter.INSTANCE.format(string15, new Object[]{getPvpMinRankTriggerThreshold()});
            case "minPvp25Rank":
                String string25 = resources.getString(trigger.getShortLabelResId());
                return TextFormatter.INSTANCE.format(string25, new Object[]{getPvpMinRankTriggerThreshold()});
            case "minPvp5Rank":
                String string5 = resources.getString(trigger.getShortLabelResId());
                return TextFormatter.INSTANCE.format(string5, new Object[]{getPvpMinRankTriggerThreshold()});
            case "minLevel":
                String stringMinLvl = resources.getString(trigger.getShortLabelResId());
                return TextFormatter.INSTANCE.format(stringMinLvl, new Object[]{getMinLevelTriggerThreshold()});
            case "minIV":
                String stringIv = resources.getString(trigger.getShortLabelResId());
                // The percentage is rounded to an int: the preference 90 gives 0.9, which displays
                // as 90.
                return TextFormatter.INSTANCE.format(stringIv, new Object[]{(int) Math.round(getMinIvTriggerFraction() * (double) 100)});
            case "minPvp15IV":
            case "minPvp25IV":
            case "minPvp5IV":
                String stringPvpIv = resources.getString(trigger.getShortLabelResId());
                // The PvP IV value is passed unrounded as a double: 980 gives 0.98 times 100,
                // about 98.
                return TextFormatter.INSTANCE.format(stringPvpIv, new Object[]{getPrefPvpMinIvFraction() * (double) 100});
            default:
                // Reached for a parametric trigger whose key has no case here; all eight
                // parametric keys created by createTriggers are listed.
                return "";
        }
    }

    public final String getTriggerName(ResourceProvider resources, Trigger trigger) {
        Intrinsics.checkNotNullParameter(resources, "resources");
        Intrinsics.checkNotNullParameter(trigger, "trigger");
        // Same formatting as getTriggerDescription, but it starts from the full label resource
        // instead of the short one.
        if (!trigger.isParametric()) {
            return resources.getString(trigger.getLabelResId());
        }
        String key = trigger.getKey();
        switch (key) {
            case "minPvp15Rank":
                String string15 = resources.getString(trigger.getLabelResId());
                return TextFormatter.INSTANCE.format(string15, new Object[]{getPvpMinRankTriggerThreshold()});
            case "minPvp25Rank":
                String string25 = resources.getString(trigger.getLabelResId());
                return TextFormatter.INSTANCE.format(string25, new Object[]{getPvpMinRankTriggerThreshold()});
            case "minPvp5Rank":
                String string5 = resources.getString(trigger.getLabelResId());
                return TextFormatter.INSTANCE.format(string5, new Object[]{getPvpMinRankTriggerThreshold()});
            case "minLevel":
                String stringMinLvl = resources.getString(trigger.getLabelResId());
                return TextFormatter.INSTANCE.format(stringMinLvl, new Object[]{getMinLevelTriggerThreshold()});
            case "minIV":
                String stringIv = resources.getString(trigger.getLabelResId());
                // Rounded to an int percentage, so the default 90 displays as 90.
                return TextFormatter.INSTANCE.format(stringIv, new Object[]{(int) Math.round(getMinIvTriggerFraction() * (double) 100)});
            case "minPvp15IV":
            case "minPvp25IV":
            case "minPvp5IV":
                String stringPvpIv = resources.getString(trigger.getLabelResId());
                // Passed as an unrounded double percentage, shared by all three league IV
                // triggers.
                return TextFormatter.INSTANCE.format(stringPvpIv, new Object[]{getPrefPvpMinIvFraction() * (double) 100});
            default:
                return "";
        }
    }
}
