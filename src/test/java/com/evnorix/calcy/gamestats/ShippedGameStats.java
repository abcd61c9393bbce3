package com.evnorix.calcy.gamestats;

import android.app.Application;

import com.evnorix.calcy.GlobalState;

import org.robolectric.RuntimeEnvironment;

import app.server.AdSessionTracker;

/** Test support: GameStats as the app builds it at start-up from the shipped game data. */
public final class ShippedGameStats {
    private ShippedGameStats() {
    }

    public static GlobalState state() {
        Application app = RuntimeEnvironment.getApplication();
        return GlobalState.Companion.getOrCreate(app, AdSessionTracker.Companion.getOrCreate(app));
    }

    public static GameStats load() {
        return state().getGameStats();
    }

    /** Drops the state and its session tracker, so the next test starts afresh. */
    public static void clear() {
        GlobalState.Companion.clearInstance();
        AdSessionTracker.Companion.clearCurrent();
    }
}
