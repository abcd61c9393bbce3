package com.evnorix.calcy.features.arena;

import g9.i_2;

import l8.f0_2;

import app.preferences.BooleanPreference;

import app.prefs.ObservablePrefs;

import app.prefs.sync.ListenerRegistry;

import y8.l_2;

import z8.k0_2;
import z8.u_2;
import z8.x_2;

/**
 * Holds the four arena display toggles. Each stored change becomes an event object that is passed
 * to forEachItem, so every registered ArenaSettingsListener hears it.
 */
public final class ArenaSettings extends ListenerRegistry {
    private final BooleanPreference autoCopyTeamPref;
    private final BooleanPreference typeMatchupsPref;
    private final BooleanPreference possibleMovesPref;
    private final BooleanPreference breakpointsPref;

    public ArenaSettings(final ObservablePrefs preferences) {
        // Every toggle defaults to true. Renaming a key string loses the value already stored
        // under the old key.
        this.autoCopyTeamPref = new BooleanPreference(preferences, "pref_arena_autocopy_team", true, new AutoCopyTeamListener());
        this.typeMatchupsPref = new BooleanPreference(preferences, "pref_arena_type_matchups", true, new TypeMatchupsListener());
        this.possibleMovesPref = new BooleanPreference(preferences, "pref_arena_possible_moves", true, new PossibleMovesListener());
        this.breakpointsPref = new BooleanPreference(preferences, "pref_arena_breakpoints", true, new BreakpointsListener());
    }

    public final boolean getCopyTeamToClipboard() {
        // Indexes into propertyRefs must match the static array order: 0 copy team, 1 type
        // matchups, 2 possible moves, 3 breakpoints. The getters are not in that order.
        return (Boolean) this.autoCopyTeamPref.getValue(this, propertyRefs[0]);
    }

    public final boolean getShowBreakpoints() {
        return (Boolean) this.breakpointsPref.getValue(this, propertyRefs[3]);
    }

    public final boolean getShowPossibleMoves() {
        return (Boolean) this.possibleMovesPref.getValue(this, propertyRefs[2]);
    }

    public final boolean getShowTypeMatchups() {
        return (Boolean) this.typeMatchupsPref.getValue(this, propertyRefs[1]);
    }

    public interface ArenaSettingsListener {
        void onBreakpointsChanged(boolean on);

        void onCopyTeamChanged(boolean on);

        void onPossibleMovesChanged(boolean on);

        void onTypeMatchupsChanged(boolean on);
    }

    /**
     * Turns the new preference value into an AutoCopyTeamEvent and broadcasts it. The other three
     * listeners follow the same pattern with their own event type.
     */
    final class AutoCopyTeamListener extends u_2 implements l_2 {
        AutoCopyTeamListener() {
            super(1);
        }

        public final void onChanged(boolean newValue) {
            ArenaSettings.this.forEachItem(new AutoCopyTeamEvent(newValue));
        }

        @Override
        public Object h(Object o) {
            // Unboxing a null here would throw NullPointerException.
            onChanged((Boolean) o);
            return f0_2.a;
        }
    }

    final class TypeMatchupsListener extends u_2 implements l_2 {
        TypeMatchupsListener() {
            super(1);
        }

        public final void onChanged(boolean newValue) {
            ArenaSettings.this.forEachItem(new TypeMatchupsEvent(newValue));
        }

        @Override
        public Object h(Object o) {
            onChanged((Boolean) o);
            return f0_2.a;
        }
    }

    final class PossibleMovesListener extends u_2 implements l_2 {
        PossibleMovesListener() {
            super(1);
        }

        public final void onChanged(boolean newValue) {
            ArenaSettings.this.forEachItem(new PossibleMovesEvent(newValue));
        }

        @Override
        public Object h(Object o) {
            onChanged((Boolean) o);
            return f0_2.a;
        }
    }

    final class BreakpointsListener extends u_2 implements l_2 {
        BreakpointsListener() {
            super(1);
        }

        public final void onChanged(boolean newValue) {
            ArenaSettings.this.forEachItem(new BreakpointsEvent(newValue));
        }

        @Override
        public Object h(Object o) {
            onChanged((Boolean) o);
            return f0_2.a;
        }
    }

    static {
        // Array order fixes the indexes the getters use. Reordering it silently swaps which
        // preference each getter reads.
        i_2[] kPropertyArr = {k0_2.d(new x_2(ArenaSettings.class, "copyTeamToClipboard", "getCopyTeamToClipboard()Z", 0)), k0_2.d(new x_2(ArenaSettings.class, "showTypeMatchups", "getShowTypeMatchups()Z", 0)), k0_2.d(new x_2(ArenaSettings.class, "showPossibleMoves", "getShowPossibleMoves()Z", 0)), k0_2.d(new x_2(ArenaSettings.class, "showBreakpoints", "getShowBreakpoints()Z", 0))};
        propertyRefs = kPropertyArr;
    }

    static final i_2[] propertyRefs;

    public static final class ArenaSettingsCompanion {
        private ArenaSettingsCompanion() {
        }

        public ArenaSettingsCompanion(z8.l_2 $constructor_marker) {
            this();
        }
    }

    public static final ArenaSettingsCompanion Companion = new ArenaSettingsCompanion(null);
}
