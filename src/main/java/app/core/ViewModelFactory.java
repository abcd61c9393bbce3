/*
 * Every public create method wraps a constructor call in a lambda and hands it to createViewModel.
 * That method times the lambda under a short label and returns the result as Object, which the
 * caller casts back to the concrete type. Dependencies come from GlobalState getters, plus
 * per-call extras such as the exception reporter, solver, row count or text size. No instance is
 * cached, so each call builds a new object. The factory is a stateless singleton.
 */
package app.core;

import app.server.ExceptionReporter;
import app.util.AppLog;
import app.util.GameSolver;

import app.scan.ui.MoveHistoryListener;

import app.powerup.preview.CombinationViewModel;

import app.pvp.details.PvpDetailsPresenter;
import app.pvp.details.PvpDetailsViewModel;

import melbero.CatchSessionPresenter;

import com.evnorix.calcy.features.arena.ArenaPresenter;
import com.evnorix.calcy.features.evdelin.EvdelinPresenter;
import com.evnorix.calcy.features.history.HistoryPresenter;
import com.evnorix.calcy.features.pvpMeta.PvpMetaPresenter;
import com.evnorix.calcy.features.pvpMonsterConfig.PvpMonsterConfigPresenter;
import com.evnorix.calcy.features.pvptrainer.PvpTrainerViewModel;
import com.evnorix.calcy.features.renaming.RenamingViewModel;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Creates the feature view models from the global state in one place and logs how long
 * each creation takes.
 */
public final class ViewModelFactory {
    public static final ViewModelFactory INSTANCE = new ViewModelFactory();
    private ViewModelFactory() {
    }

    private static final String TAG = Reflection.getOrCreateKotlinClass(ViewModelFactory.class).getSimpleName();

    /** Helper function to create a view model and log its creation time. */
    private Object createViewModel(GlobalState globalState, String vmName, Function1<GlobalState, Object> creator) {
        // The label is the name plus "VM init", so "Arena" logs "ArenaVM init". The timing spans
        // only the creator call; if it throws, logTiming is skipped and the exception propagates.
        final AppLog log = AppLog.INSTANCE;
        final String message = vmName + "VM init";
        final long startTime = log.currentTime();
        // The creator receives the same globalState passed in, so the lambdas read dependencies
        // from their vm parameter instead of capturing globalState.
        Object result = creator.invoke(globalState);
        log.logTiming(TAG, message, startTime);
        return result;
    }

    public final ArenaPresenter createArena(GlobalState globalState, ExceptionReporter exceptionReporter) {
        Intrinsics.checkNotNullParameter(globalState, "globalState");
        Intrinsics.checkNotNullParameter(exceptionReporter, "exceptionReporter");
        // The cast holds because the lambda builds exactly this type; a mismatch would show up as
        // a ClassCastException here. The exception reporter is captured by the lambda and passed
        // last.
        return (ArenaPresenter) createViewModel(globalState, "Arena", (vm) -> new ArenaPresenter(
                vm.getScanHistory(),
                vm.getStatsPreferences(),
                vm.getGameStats(),
                vm.getCombinationStorage(),
                vm.getRenamer(),
                vm.getSettings(),
                vm.getResources(),
                vm.getInitializer(),
                exceptionReporter
        )
        );
    }

    public final RenamingViewModel createBox(GlobalState globalState) {
        Intrinsics.checkNotNullParameter(globalState, "globalState");
        // The label "Box" differs from the type name, so timing entries for RenamingViewModel
        // appear as "BoxVM init".
        return (RenamingViewModel) createViewModel(globalState, "Box", (vm) -> new RenamingViewModel(
                vm.getSettings(),
                vm.getStatsPreferences(),
                vm.getGameStats(),
                vm.getResources(),
                vm.getScanHistory(),
                vm.getRenamer()
        )
        );
    }

    public final EvdelinPresenter createEvdeLin(GlobalState globalState, ExceptionReporter exceptionReporter) {
        Intrinsics.checkNotNullParameter(globalState, "globalState");
        Intrinsics.checkNotNullParameter(exceptionReporter, "exceptionReporter");
        // Builds a fresh PvpIv presenter with 10 rows and perfect selection on, so one call writes
        // two timing entries: "PvpIv" first, then "EvdeLin". The EvdeLin timing does not include
        // the PvpIv creation.
        PvpDetailsPresenter pvpIv = createPvpIv(globalState, exceptionReporter, 10, true);

        return createEvdeLinWithIv(globalState, exceptionReporter, pvpIv);
    }

    /**
     * Use this overload to share an existing PvpIv presenter. Its creation cost then stays out of
     * the "EvdeLin" timing.
     */
    public final EvdelinPresenter createEvdeLinWithIv(GlobalState globalState, ExceptionReporter exceptionReporter, PvpDetailsPresenter pvpIvViewModel) {
        Intrinsics.checkNotNullParameter(globalState, "globalState");
        Intrinsics.checkNotNullParameter(exceptionReporter, "exceptionReporter");
        Intrinsics.checkNotNullParameter(pvpIvViewModel, "pvpIvViewModel");
        // The presenter is captured as given rather than created, so one PvpIv presenter can back
        // several EvdeLin presenters.
        return (EvdelinPresenter) createViewModel(globalState, "EvdeLin", (vm) -> new EvdelinPresenter(
                vm.getSettings(),
                vm.getGameStats(),
                vm.getScanHistory(),
                vm.getCombinationStorage(),
                vm.getRenamer(),
                vm.getInitializer(),
                vm.getResources(),
                exceptionReporter,
                pvpIvViewModel
        )
        );
    }

    public final CatchSessionPresenter createCatch(GlobalState globalState, MoveHistoryListener moveHistoryListener) {
        Intrinsics.checkNotNullParameter(globalState, "globalState");
        // moveHistoryListener gets no null check, unlike the other parameters, so any value
        // passed, null included, reaches the presenter constructor.
        return (CatchSessionPresenter) createViewModel(globalState, "Catch", (vm) -> new CatchSessionPresenter(
                vm.getGameStats(),
                vm.getRenamer(),
                vm.getSettings(),
                vm.getResources(),
                vm.getScanHistory(),
                moveHistoryListener
        )
        );
    }

    public final CombinationViewModel createPowerUp(GlobalState globalState) {
        Intrinsics.checkNotNullParameter(globalState, "globalState");
        return (CombinationViewModel) createViewModel(globalState, "PowerUp", (vm) -> new CombinationViewModel(
                vm.getSettings(),
                vm.getStatsPreferences(),
                vm.getGameStats(),
                vm.getCombinationStorage()
        )
        );
    }

    public final PvpDetailsViewModel createPvpDetails(GlobalState globalState) {
        Intrinsics.checkNotNullParameter(globalState, "globalState");
        // Along with createPvpIv, this is one of only two methods here that pass the calculator
        // from GlobalState.
        return (PvpDetailsViewModel) createViewModel(globalState, "PvpDetails", (vm) -> new PvpDetailsViewModel(
                vm.getGameStats(),
                vm.getCombinationStorage(),
                vm.getSettings(),
                vm.getResources(),
                vm.getCalculator()
        )
        );
    }

    public final PvpDetailsPresenter createPvpIv(GlobalState globalState, ExceptionReporter exceptionReporter, int rows, boolean perfectSelection) {
        Intrinsics.checkNotNullParameter(globalState, "globalState");
        Intrinsics.checkNotNullParameter(exceptionReporter, "exceptionReporter");
        // rows and perfectSelection are passed through with no range check; createEvdeLin, for
        // example, supplies 10 and true.
        return (PvpDetailsPresenter) createViewModel(globalState, "PvpIv", (vm) -> {
            return new PvpDetailsPresenter(
                vm.getSettings(),
                vm.getGameStats(),
                vm.getResources(),
                vm.getCalculator(),
                exceptionReporter,
                rows,
                perfectSelection
        );
        }
        );
    }

    public final PvpMetaPresenter createPvpMeta(GlobalState globalState, GameSolver simplexSolver) {
        Intrinsics.checkNotNullParameter(globalState, "globalState");
        Intrinsics.checkNotNullParameter(simplexSolver, "simplexSolver");
        // The solver comes from the caller, not from GlobalState, so each caller decides which
        // solver instance the presenter uses.
        return (PvpMetaPresenter) createViewModel(globalState, "PvpMeta", (vm) -> new PvpMetaPresenter(
                vm.getScanHistory(),
                vm.getStatsPreferences(),
                vm.getSettings(),
                simplexSolver,
                vm.getCombinationStorage(),
                vm.getGameStats()
        )
        );
    }

    public final PvpMonsterConfigPresenter createPvpMonsterConfig(GlobalState globalState) {
        Intrinsics.checkNotNullParameter(globalState, "globalState");
        // The only method that uses the PvP settings manager; its timing label is "PvpConf", not
        // the full type name.
        return (PvpMonsterConfigPresenter) createViewModel(globalState, "PvpConf", (vm) -> new PvpMonsterConfigPresenter(
                vm.getPvpSettingsManager(),
                vm.getGameStats(),
                vm.getSettings(),
                vm.getResources()
        )
        );
    }

    public final PvpTrainerViewModel createPvpTrainer(GlobalState globalState) {
        Intrinsics.checkNotNullParameter(globalState, "globalState");
        // Needs the fewest dependencies of all: settings, renamer and game stats.
        return (PvpTrainerViewModel) createViewModel(globalState, "PvpTrainer", (vm) -> new PvpTrainerViewModel(
                vm.getSettings(),
                vm.getRenamer(),
                vm.getGameStats()
        )
        );
    }

    public final HistoryPresenter createHistory(GlobalState globalState, final float textSize) {
        Intrinsics.checkNotNullParameter(globalState, "globalState");
        // The only method that passes raid boss data. textSize is captured by the lambda and
        // passed as the last argument.
        return (HistoryPresenter) createViewModel(globalState, "History", (vm) -> new HistoryPresenter(
                vm.getSettings(),
                vm.getResources(),
                vm.getGameStats(),
                vm.getCombinationStorage(),
                vm.getScanHistory(),
                vm.getRenamer(),
                vm.getRaidBossData(),
                vm.getInitializer(),
                textSize
        )
        );
    }

}
