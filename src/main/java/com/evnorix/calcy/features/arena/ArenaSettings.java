/*
 * Exposes four arena display toggles stored as boolean preferences, each defaulting to true, and
 * passes their changes on to listeners. Each preference is built with its own inner Lambda. When
 * that Lambda is invoked with the new Boolean, it hands the inherited forEachItem an event object.
 * That event's invoke calls the matching ArenaSettingsListener method with the value. Getters read
 * through their delegates using KProperty entries from propertyRefs, so the array order must
 * match.
 */
package com.evnorix.calcy.features.arena;

import kotlin.reflect.KProperty;

import kotlin.Unit;

import app.preferences.BooleanPreference;

import app.prefs.ObservablePrefs;

import app.prefs.sync.ListenerRegistry;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.DefaultConstructorMarker;


public final class ArenaSettings extends ListenerRegistry {
    private final BooleanPreference autoCopyTeamPref;
    private final BooleanPreference typeMatchupsPref;
    private final BooleanPreference possibleMovesPref;
    private final BooleanPreference breakpointsPref;

    public ArenaSettings(final ObservablePrefs preferences) {
        // Each preference gets its own listener Lambda, so every change maps to exactly one event
        // type and one listener method.
        this.autoCopyTeamPref = new BooleanPreference(preferences, "pref_arena_autocopy_team", true, new AutoCopyTeamListener());
        this.typeMatchupsPref = new BooleanPreference(preferences, "pref_arena_type_matchups", true, new TypeMatchupsListener());
        this.possibleMovesPref = new BooleanPreference(preferences, "pref_arena_possible_moves", true, new PossibleMovesListener());
        this.breakpointsPref = new BooleanPreference(preferences, "pref_arena_breakpoints", true, new BreakpointsListener());
    }

    public final boolean getCopyTeamToClipboard() {
        // Index 0 of propertyRefs. The getters' indexes follow the order of propertyRefs, not the
        // order of the fields.
        return (Boolean) this.autoCopyTeamPref.getValue(this, propertyRefs[0]);
    }

    public final boolean getShowBreakpoints() {
        // Index 3, the last entry in propertyRefs.
        return (Boolean) this.breakpointsPref.getValue(this, propertyRefs[3]);
    }

    public final boolean getShowPossibleMoves() {
        return (Boolean) this.possibleMovesPref.getValue(this, propertyRefs[2]);
    }

    public final boolean getShowTypeMatchups() {
        return (Boolean) this.typeMatchupsPref.getValue(this, propertyRefs[1]);
    }

    /**
     * Receiver of the change events. Each method gets the toggle's new value, delivered through
     * forEachItem by one of the event classes in this package.
     */
    public interface ArenaSettingsListener {
        void onBreakpointsChanged(boolean on);

        void onCopyTeamChanged(boolean on);

        void onPossibleMovesChanged(boolean on);

        void onTypeMatchupsChanged(boolean on);
    }

    /**
     * Non-static inner class so it can reach ArenaSettings.this and its forEachItem. The other
     * three listener classes follow the same pattern.
     */
    final class AutoCopyTeamListener extends Lambda implements Function1 {
        AutoCopyTeamListener() {
            super(1);
        }

        public final void onChanged(boolean newValue) {
            ArenaSettings.this.forEachItem(new AutoCopyTeamEvent(newValue));
        }

        /**
         * Unboxes the argument into onChanged's boolean parameter. A null argument would throw
         * NullPointerException there.
         */
        @Override
        public Object invoke(Object o) {
            onChanged((Boolean) o);
            return Unit.INSTANCE;
        }
    }

    final class TypeMatchupsListener extends Lambda implements Function1 {
        TypeMatchupsListener() {
            super(1);
        }

        public final void onChanged(boolean newValue) {
            ArenaSettings.this.forEachItem(new TypeMatchupsEvent(newValue));
        }

        @Override
        public Object invoke(Object o) {
            onChanged((Boolean) o);
            return Unit.INSTANCE;
        }
    }

    final class PossibleMovesListener extends Lambda implements Function1 {
        PossibleMovesListener() {
            super(1);
        }

        public final void onChanged(boolean newValue) {
            ArenaSettings.this.forEachItem(new PossibleMovesEvent(newValue));
        }

        @Override
        public Object invoke(Object o) {
            onChanged((Boolean) o);
            return Unit.INSTANCE;
        }
    }

    final class BreakpointsListener extends Lambda implements Function1 {
        BreakpointsListener() {
            super(1);
        }

        public final void onChanged(boolean newValue) {
            ArenaSettings.this.forEachItem(new BreakpointsEvent(newValue));
        }

        @Override
        public Object invoke(Object o) {
            onChanged((Boolean) o);
            return Unit.INSTANCE;
        }
    }

    static {
        // Order is 0 copyTeamToClipboard, 1 showTypeMatchups, 2 showPossibleMoves, 3
        // showBreakpoints, matching the indexes used by the getters.
        propertyRefs = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(ArenaSettings.class, "copyTeamToClipboard", "getCopyTeamToClipboard()Z", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(ArenaSettings.class, "showTypeMatchups", "getShowTypeMatchups()Z", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(ArenaSettings.class, "showPossibleMoves", "getShowPossibleMoves()Z", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(ArenaSettings.class, "showBreakpoints", "getShowBreakpoints()Z", 0))};
    }

    static final KProperty[] propertyRefs;

    public static final class ArenaSettingsCompanion {
        private ArenaSettingsCompanion() {
        }

        public ArenaSettingsCompanion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    public static final ArenaSettingsCompanion Companion = new ArenaSettingsCompanion(null);
}
