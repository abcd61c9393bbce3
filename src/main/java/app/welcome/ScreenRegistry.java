/*
 * Holds one view model or presenter per screen, each made through ViewModelFactory from the shared
 * GlobalState and kept in its own LazyValue holder. Each getter reads its holder and casts the
 * value to that screen's type, so a factory result of another type fails at the getter. refresh
 * forwards to all ten holders in a fixed order. BaseViewModelFragment gets this registry from
 * GlobalState.getLifecycle and passes it to each screen's buildViewModel.
 */
package app.welcome;

import melbero.CatchSessionPresenter;
import app.core.ViewModelFactory;
import app.powerup.preview.CombinationViewModel;
import app.pvp.details.PvpDetailsViewModel;
import app.scan.export.ScanIntentSender;
import app.server.ExceptionReporter;
import app.util.LazyValue;
import app.util.Refreshable;

import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.features.arena.ArenaPresenter;
import com.evnorix.calcy.features.evdelin.EvdelinPresenter;
import com.evnorix.calcy.features.history.HistoryPresenter;
import com.evnorix.calcy.features.pvpMeta.PvpMetaPresenter;
import com.evnorix.calcy.features.pvpMonsterConfig.PvpMonsterConfigPresenter;
import com.evnorix.calcy.features.pvptrainer.PvpTrainerViewModel;
import com.evnorix.calcy.features.renaming.RenamingViewModel;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

import evnorix.calcy.R;

public final class ScreenRegistry implements Refreshable {
    /**
     * Read inside every factory lambda, so all screens are built from this same global state
     * instance.
     */
    private final GlobalState globalState;
    /**
     * Used only by the lambda behind teamHolder.
     */
    private final ScanIntentSender intentSender;
    /**
     * Handed only to the arena and evdelin factories.
     */
    @NotNull private final ExceptionReporter analytics;

    private final LazyValue arenaHolder;
    @NotNull public final ArenaPresenter getArena() {
        return (ArenaPresenter) arenaHolder.getValue();
    }

    private final LazyValue pvpMetaHolder;

    private final LazyValue pvpTrainerHolder;

    /**
     * Its lambda calls createPowerUp, and getGameData casts the value to CombinationViewModel.
     */
    private final LazyValue gameDataHolder;

    private final LazyValue evdelinHolder;

    private final LazyValue historyHolder;

    /**
     * Its lambda calls createBox, and getRenaming casts the value to RenamingViewModel.
     */
    private final LazyValue renamingHolder;

    /**
     * Its lambda calls createCatch with the intent sender, and getTeam casts the value to
     * CatchSessionPresenter.
     */
    private final LazyValue teamHolder;

    private final LazyValue pvpMonsterConfigHolder;

    /**
     * Its lambda calls createPvpDetails, and getSettings casts the value to PvpDetailsViewModel.
     */
    private final LazyValue settingsHolder;

    /**
     * What refreshing a holder does is decided by LazyValue; this method only forwards the call to
     * each holder, one after another.
     */
    @Override
    public void refresh() {
        this.arenaHolder.refresh();
        this.pvpMetaHolder.refresh();
        this.pvpTrainerHolder.refresh();
        this.gameDataHolder.refresh();
        this.evdelinHolder.refresh();
        this.historyHolder.refresh();
        this.renamingHolder.refresh();
        this.teamHolder.refresh();
        this.pvpMonsterConfigHolder.refresh();
        this.settingsHolder.refresh();
    }

    private static final String TAG = ScreenRegistry.class.getSimpleName();
    public static final ScreenRegistryCompanion Companion = new ScreenRegistryCompanion(null);

    /**
     * Only the three arguments are stored and the ten holders set up; each factory call sits
     * inside a lambda.
     */
    public ScreenRegistry(@NotNull GlobalState globalState, @NotNull ScanIntentSender intentSender,
                          @NotNull ExceptionReporter analytics) {
        this.globalState = globalState;
        this.intentSender = intentSender;
        this.analytics = analytics;

        // Each screen's view model is created lazily on first access
        this.arenaHolder = new LazyValue(() -> ViewModelFactory.INSTANCE.createArena(this.globalState, this.analytics));
        // The game solver is read from globalState when this lambda runs, not when the registry is
        // built.
        this.pvpMetaHolder = new LazyValue(() -> ViewModelFactory.INSTANCE.createPvpMeta(this.globalState, this.globalState.getGameSolver()));
        this.pvpTrainerHolder = new LazyValue(() -> ViewModelFactory.INSTANCE.createPvpTrainer(this.globalState));
        this.gameDataHolder = new LazyValue(() -> ViewModelFactory.INSTANCE.createPowerUp(this.globalState));
        this.evdelinHolder = new LazyValue(() -> ViewModelFactory.INSTANCE.createEvdeLin(this.globalState, this.analytics));
        // getDimension gives one dp converted to pixels for the current display density, read when
        // the lambda runs.
        this.historyHolder = new LazyValue(() -> ViewModelFactory.INSTANCE
                .createHistory(this.globalState,
                    this.globalState.getResources().getDimension(R.dimen.one_dp)));
        this.renamingHolder = new LazyValue(() -> ViewModelFactory.INSTANCE.createBox(this.globalState));
        this.teamHolder = new LazyValue(() -> ViewModelFactory.INSTANCE.createCatch(this.globalState, this.intentSender));
        this.pvpMonsterConfigHolder = new LazyValue(() -> ViewModelFactory.INSTANCE.createPvpMonsterConfig(this.globalState));
        this.settingsHolder = new LazyValue(() -> ViewModelFactory.INSTANCE.createPvpDetails(this.globalState));
    }

    @NotNull public final RenamingViewModel getRenaming() {
        return (RenamingViewModel) this.renamingHolder.getValue();
    }

    @NotNull public final EvdelinPresenter getEvdelin() {
        return (EvdelinPresenter) this.evdelinHolder.getValue();
    }

    @NotNull public final CatchSessionPresenter getTeam() {
        return (CatchSessionPresenter) this.teamHolder.getValue();
    }

    @NotNull public final CombinationViewModel getGameData() {
        return (CombinationViewModel) this.gameDataHolder.getValue();
    }

    @NotNull public final PvpDetailsViewModel getSettings() {
        return (PvpDetailsViewModel) this.settingsHolder.getValue();
    }

    @NotNull public final PvpMetaPresenter getPvpMeta() {
        return (PvpMetaPresenter) this.pvpMetaHolder.getValue();
    }

    @NotNull public final PvpMonsterConfigPresenter getPvpMonsterConfig() {
        return (PvpMonsterConfigPresenter) this.pvpMonsterConfigHolder.getValue();
    }

    @NotNull public final PvpTrainerViewModel getPvpTrainer() {
        return (PvpTrainerViewModel) this.pvpTrainerHolder.getValue();
    }

    @NotNull public final HistoryPresenter getHistory() {
        return (HistoryPresenter) this.historyHolder.getValue();
    }

    public static final class ScreenRegistryCompanion {
        private ScreenRegistryCompanion() {
        }

        public ScreenRegistryCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
