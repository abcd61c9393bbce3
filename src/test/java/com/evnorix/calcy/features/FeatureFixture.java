package com.evnorix.calcy.features;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.gamedata.IvCombination;
import app.server.AdSessionTracker;

import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.GameStats;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** The app's state as GlobalState builds it (a fresh one per test) from the shipped game data, and scans put into its history. */
public final class FeatureFixture {
    private FeatureFixture() {}

    public static GlobalState state() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalState.Companion.clearInstance();
        return GlobalState.Companion.getOrCreate(app, AdSessionTracker.Companion.getOrCreate(app));
    }

    /** A scan of monster id at a level with IVs and moves (move ids: fast, charge, charge), added to the history. */
    public static HistoryItem scan(GlobalState state, int id, double level, int att, int def, int sta, int... moves) {
        GameStats g = state.getGameStats();
        HistoryItem item = new HistoryItem(g.getMonsterShadow(id, 0), level, new IvCombination(att, def, sta), state.getCombinationStorage());
        item.setMoves(g.getMove(moves[0]), g.getMove(moves[1]), g.getMove(moves[2]));
        state.getScanHistory().addScan(item);
        return item;
    }

    /** Runs the main looper while background work finishes, until done or 5 s. */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
