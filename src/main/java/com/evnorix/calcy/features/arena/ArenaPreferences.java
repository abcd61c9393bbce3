/*
 * Holds the arena calculation settings backed by ObservablePrefs. Each getter reads a typed
 * preference delegate, passing the matching KProperty from the static delegates array.
 * buildBattleSettings packs the recommendation count, glass-cannon threshold and dodge level into
 * a HistoryRecommender.CalcSettings. The list id is validated by ArenaListValidator, and the
 * constructor also writes 3 back when the stored id is in no RaidCounters list.
 */
package com.evnorix.calcy.features.arena;

import battle.DodgeLevel;
import battle.HistoryRecommender;

import kotlin.reflect.KProperty;

import app.preferences.BooleanPreference;
import app.preferences.IntPreference;
import app.preferences.ValidatedIntPreference;

import app.prefs.ObservablePrefs;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;

public final class ArenaPreferences {
    private final IntPreference recommendationsCount;
    private final IntPreference glassCannonsThreshold;
    private final IntPreference dodgingMode;
    private final BooleanPreference onlyShowReachableBreakpoints;
    private final ValidatedIntPreference currentListId;
    private boolean enabledFlag;

    public static final class ArenaPreferencesCompanion {
        private ArenaPreferencesCompanion() {
        }

        public ArenaPreferencesCompanion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    public ArenaPreferences(final ObservablePrefs preferences) {
        // The recommendation count and the glass-cannon threshold both default to 12.
        this.recommendationsCount = new IntPreference(preferences, "pref_arena_recommendations_count", 12, null, 8, null);
        this.glassCannonsThreshold = new IntPreference(preferences, "pref_arena_glass_cannons_threshold", 12, null, 8, null);
        // Stored as an integer id and turned back into a DodgeLevel only in buildBattleSettings.
        this.dodgingMode = new IntPreference(preferences, "pref_arena_dodging_mode", DodgeLevel.Companion.getDefaultId(), null, 8, null);
        this.onlyShowReachableBreakpoints = new BooleanPreference(preferences, "pref_arena_breakpoints_only_reachable", true, null, 8, null);
        // Defaults to 3 and uses ArenaListValidator.instance as its validator.
        this.currentListId = new ValidatedIntPreference(preferences, "pref_arena_list", 3, ArenaListValidator.instance, false, null, 48, null);
        // Reads the stored id through the delegate. Any id that belongs to no list is replaced by
        // the default 3 before the object is used.
        if (!RaidCounters.Companion.isInAnyList(getCurrentListId())) {
            setCurrentListId(3);
        }
    }

    public final void initialize() {
    }

    public final int getCurrentListId() {
        // Index 4 of delegates is the only mutable property reference, matching the only
        // preference with a setter.
        return ((Number) this.currentListId.getValue(this, delegates[4])).intValue();
    }

    public final int getDodgingMode() {
        return ((Number) this.dodgingMode.getValue(this, delegates[2])).intValue();
    }

    public final HistoryRecommender.CalcSettings buildBattleSettings() {
        // Reads every preference at call time, so each call reflects the current stored values.
        // The dodging mode id goes through DodgeLevel.Companion.fromId.
        return new HistoryRecommender.CalcSettings(getRecommendationsCount(), this.enabledFlag, getGlassCannonsThreshold(), DodgeLevel.Companion.fromId(getDodgingMode()));
    }

    public final int getGlassCannonsThreshold() {
        return ((Number) this.glassCannonsThreshold.getValue(this, delegates[1])).intValue();
    }

    public final boolean getOnlyShowReachableBreakpoints() {
        return (Boolean) this.onlyShowReachableBreakpoints.getValue(this, delegates[3]);
    }

    public final int getRecommendationsCount() {
        return ((Number) this.recommendationsCount.getValue(this, delegates[0])).intValue();
    }

    public final void setCurrentListId(int i) {
        this.currentListId.setValue(this, delegates[4], i);
    }

    static {
        // Order is 0 recommendationsCount, 1 glassCannonsThreshold, 2 dodgingMode, 3
        // onlyShowReachableBreakpoints, 4 currentListId. Getters index this array by position, so
        // reordering it breaks them.
        delegates = new KProperty[]{Reflection.property1(new PropertyReference1Impl(ArenaPreferences.class, "recommendationsCount", "getRecommendationsCount()I", 0)), Reflection.property1(new PropertyReference1Impl(ArenaPreferences.class, "glassCannonsThreshold", "getGlassCannonsThreshold()I", 0)), Reflection.property1(new PropertyReference1Impl(ArenaPreferences.class, "dodgingMode", "getDodgingMode()I", 0)), Reflection.property1(new PropertyReference1Impl(ArenaPreferences.class, "onlyShowReachableBreakpoints", "getOnlyShowReachableBreakpoints()Z", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(ArenaPreferences.class, "currentListId", "getCurrentListId()I", 0))};
    }

    static final KProperty[] delegates;
    private static final String logTag;

    public static final ArenaPreferencesCompanion Companion = new ArenaPreferencesCompanion(null);

    static {
        String tag = Reflection.getOrCreateKotlinClass(ArenaPreferences.class).getSimpleName();
        Intrinsics.checkNotNull(tag);
        logTag = tag;
    }
}
