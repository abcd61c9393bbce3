/*
 * Turns one analyzed fight screen into a FormState off the main thread and delivers it on the main
 * thread. buildScanResult reads the enemy family and league from the screen data, and process runs
 * it through BackgroundExecutor, then posts the FormState to the listener.
 */
package com.evnorix.calcy.features.pvptrainer;

import com.evnorix.calcy.calc.League2;
import com.evnorix.calcy.calc.PvpTeamBuilder;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterFamily;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.image.analysis.PvpFightScreenAnalyzer;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import app.concurrent.BackgroundExecutor;

public final class ScreenResultHandler {
    private final GameStats gameStats;
    /**
     * Analyzer output kept for the background computation; only buildScanResult reads it.
     */
    private final PvpFightScreenAnalyzer.PvpTrainerScreenData screenResult;

    public ScreenResultHandler(GameStats gameStats, PvpFightScreenAnalyzer.PvpTrainerScreenData pvpTrainerScreenResult) {
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(pvpTrainerScreenResult, "pvpTrainerScreenResult");
        this.gameStats = gameStats;
        this.screenResult = pvpTrainerScreenResult;
    }

    private final PvpTrainerViewModel.FormState buildScanResult() {
        MonsterStats currentGuess;
        PvpFightScreenAnalyzer.PvpTrainerScreenData screenData = screenResult;
        MonsterFamily family = screenData.getEnemy();
        League2 league = screenData.getLeague();
        List altForms = null;
        // A family without multiple alternates uses its primary form and passes null alternates;
        // otherwise the alternates list is kept and PvpTeamBuilder picks the best guess for the
        // screen's league.
        if (!family.hasMultipleAlternates()) {
            currentGuess = family.getPrimaryForm();
        } else {
            altForms = family.getAlternateForms();
            PvpTeamBuilder teamBuilder = PvpTeamBuilder.INSTANCE;
            currentGuess = teamBuilder.getBestPvpGuess(altForms, league, gameStats);
        }
        return new PvpTrainerViewModel.FormState(altForms, currentGuess);
    }

    public final void process(ResultListener listener) {
        BackgroundExecutor.INSTANCE.runInBackground(() -> {
            PvpTrainerViewModel.FormState result = buildScanResult();
            BackgroundExecutor.INSTANCE.postToMain(() -> {
                // With a null listener, the result is computed and then discarded.
                if (listener != null) {
                    listener.onResult(result);
                }
            });
        });
    }

    public interface ResultListener {
        void onResult(PvpTrainerViewModel.FormState result);
    }
}
