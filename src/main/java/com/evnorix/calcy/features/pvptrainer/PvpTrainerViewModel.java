/*
 * Holds the state of one PvP trainer fight and pushes it to the registered views. A
 * screen-analysis result goes through ScreenResultHandler into storeFightResult. That method
 * matches the result against a cache of up to four recent forms, records the scan in a
 * PvpTrainerSession kept under a preferences key, and calls showFight when the shown form changes.
 * showFight derives the shadow form's move types and move lists and sends one PvpTrainerViewUpdate
 * to the registered views. Views call advanceOrReset to cycle forms, markInteraction to hold back
 * automatic showing, and endFight to clear the state and save the history.
 */
package com.evnorix.calcy.features.pvptrainer;

import moves.RenamingState;
import app.prefs.ObservablePrefs;
import app.ui.ViewRegistry;
import app.util.AppLog;
import app.util.datetime.Clock;

import com.evnorix.calcy.calc.PvpTeamBuilder;
import com.evnorix.calcy.features.renaming.RenamingFormatter;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.Type;
import com.evnorix.calcy.image.analysis.PvpFightScreenAnalyzer;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class PvpTrainerViewModel extends ViewRegistry implements RenamingState {
    private final ObservablePrefs preferences;
    private final RenamingFormatter renamingHandler;
    private final GameStats gameStats;
    private final PvpTrainerSession session;
    /**
     * Remembers recent results by base form, so a rescan of the same species reuses the earlier
     * entry, including any form the user switched to.
     */
    private final RecentFormCache recentData;

    /**
     * Null when no fight is active; showFight, selectNextForm and advanceOrReset all return early
     * in that case.
     */
    private FormState currentData;

    /**
     * lastFightTime is updated on every stored result, and fightStartTime only when a new form
     * starts a fight.
     */
    private long lastFightTime;
    private long fightStartTime;
    private long lastInteractionTime;

    private static final String TAG;
    public static final PvpTrainerViewModelCompanion Companion = new PvpTrainerViewModelCompanion(null);

    static {
        String name = Reflection.getOrCreateKotlinClass(PvpTrainerViewModel.class).getSimpleName();
        Intrinsics.checkNotNull(name);
        TAG = name;
    }

    public PvpTrainerViewModel(
        ObservablePrefs preferences,
        RenamingFormatter renamingHandler,
        GameStats gameStats
    ) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        Intrinsics.checkNotNullParameter(renamingHandler, "renamingHandler");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");

        this.preferences = preferences;
        this.renamingHandler = renamingHandler;
        this.gameStats = gameStats;

        this.session = new PvpTrainerSession(preferences, "pref_pvp_trainer_historyV2");
        this.recentData = new RecentFormCache();
    }

    /**
     * Static accessor that PvpTrainerViewUpdate uses to read the game stats when it applies itself
     * to a view.
     */
    public static final GameStats getGameStats(PvpTrainerViewModel viewModel) {
        return viewModel.gameStats;
    }

    /**
     * Moves to the form after the current one and wraps to the first. For example, with three
     * forms and the current one at index 2, index 0 becomes current. If the current form is not in
     * the list, nothing changes. checkNotNull throws for a single-form state, which advanceOrReset
     * never passes here.
     */
    private final void selectNextForm() {
        FormState formState = this.currentData;
        if (formState == null) {
            return;
        }
        List<MonsterStats> forms = formState.getForms();
        Intrinsics.checkNotNull(forms);
        int formsCount = forms.size();
        for (int i = 0; i < formsCount; ++i) {
            if (Intrinsics.areEqual(forms.get(i), formState.getCurrentForm())) {
                if (++i < forms.size()) {
                    formState.setCurrentForm(forms.get(i));
                } else {
                    formState.setCurrentForm(forms.get(0));
                }
                break;
            }
        }
    }

    /**
     * findOrAdd returns the cached entry for the same base form, so that entry, not the fresh
     * result, becomes the current data. A fight starts only when no fight is active or the cached
     * entry's current form differs from the shown one. Otherwise the scan is recorded as ignored,
     * and the views are not updated.
     */
    private final void storeFightResult(FormState data) {
        FormState entry = this.recentData.findOrAdd(data);
        long currentTime = PvpTrainerViewModelCompanion.now(Companion);
        this.lastFightTime = currentTime;

        if (this.currentData == null || !this.currentData.isSameFormAs(entry)) {
            this.fightStartTime = currentTime;
            this.currentData = entry;
            this.session.addScan(entry, currentTime);
            showFight();
        } else {
            this.session.ignoreScan(entry, currentTime);
        }
    }

    private final void showFight() {
        FormState formState = this.currentData;
        if (formState == null) {
            return;
        }
        MonsterStats currentForm = formState.getCurrentForm();

        // The move types and both move lists come from the shadow form of the selected form, not
        // from the form itself.
        MonsterShadow shadow = PvpTeamBuilder.INSTANCE.applyShadowForm(currentForm);

        boolean hasForms = formState.hasForms();

        Type fastMoveType = shadow.getFastMoveType();
        Type chargedMoveType = shadow.getChargedMoveType();
        List fastMoves = shadow.getMovesFiltered(false, true);
        List specialMoves = shadow.getMovesWithFlags(false, true);

        // Builds one snapshot of everything the views need and hands it to forEachItem for the
        // registered views.
        forEachItem(new PvpTrainerViewUpdate(currentForm, hasForms, fastMoveType, chargedMoveType, this, fastMoves, specialMoves, shadow));
    }

    public final void endSession() {
        endFight(false);
    }

    /**
     * Clearing the current data and the cache makes the next scan start a fresh fight. The flag
     * only decides, together with shouldLog, whether the saved history is logged afterwards.
     */
    public final void endFight(boolean storeAsOtherForm) {
        AppLog.INSTANCE.logVerbose(TAG, "pvp trainer session end fight");
        this.currentData = null;
        this.recentData.clear();
        session.finishFight();

        AppLog log = AppLog.INSTANCE;
        // The session's string form is built only when verbose logging is enabled.
        if (log.shouldLog()) log.logVerbose(TAG, "session before saving:\n " + session);

        this.session.saveHistory();

        if (storeAsOtherForm && log.shouldLog()) {
            this.session.logSavedHistory(this.gameStats);
        }
    }

    public final void markInteraction() {
        lastInteractionTime = PvpTrainerViewModelCompanion.now(Companion);
    }

    /**
     * Does nothing when no fight is active, and just hides the overlays when the result has a
     * single form. Otherwise it selects the next form and pushes it to the views.
     */
    public final void advanceOrReset(PvpTrainerViewListener view) {
        Intrinsics.checkNotNullParameter(view, "view");

        FormState formState = this.currentData;
        if (formState == null) {
            return;
        } else if (!formState.hasForms()) {
            view.resetOverlays();
            return;
        }

        selectNextForm();
        showFight();
    }

    /**
     * When the handler delivers a FormState, it is stored first. showAfterComputation then runs
     * only if isReadyToShow allows it, so the overlays are not reopened while the user is still
     * tapping them.
     */
    public final void startFromScreenResult(
        PvpFightScreenAnalyzer.PvpTrainerScreenData pvpScreenResult,
        Function0 showAfterComputation
    ) {
        Intrinsics.checkNotNullParameter(pvpScreenResult, "pvpScreenResult");
        Intrinsics.checkNotNullParameter(showAfterComputation, "showAfterComputation");

        ScreenResultHandler handler = new ScreenResultHandler(this.gameStats, pvpScreenResult);
        handler.process(
            new ScreenResultHandler.ResultListener() {
                @Override
                public void onResult(FormState result) {
                    Intrinsics.checkNotNullParameter(result, "result");

                    storeFightResult(result);

                    if (PvpTrainerViewModel.this.isReadyToShow()) {
                        showAfterComputation.invoke();
                    }
                }
            }
        );
    }

    // True once the user has not touched the overlays for more than four seconds.
    @Override
    public boolean isReadyToShow() {
        long now = PvpTrainerViewModelCompanion.now(Companion);
        // For example, after an interaction at 10000, a check at 13500 gives 3500, which is not
        // above 4000 and so returns false. A check at 14001 returns true. Before any interaction,
        // lastInteractionTime is 0.
        return (now - this.lastInteractionTime) > 4000L;
    }

    /**
     * Implemented by PvpTrainerView; each PvpTrainerViewUpdate calls the first four methods in the
     * order they are declared.
     */
    public interface PvpTrainerViewListener {
        void updateMonsterName(MonsterStats monsterStats, boolean hasForms);

        void updateTypes(Type fastMoveType, Type chargedMoveType);

        void updateEffectiveness(MonsterStats monsterStats, GameStats gameStats);

        void updateMoves(List fastMoves, List specialMoves, MonsterShadow shadow, GameStats gameStats);

        void resetOverlays();
    }

    /**
     * A null forms list marks a species with a single form. The setter and the constructor reject
     * a null current form.
     */
    public static final class FormState {
        private MonsterStats currentForm;
        private final List forms;

        public FormState(List forms, MonsterStats currentForm) {
            this.forms = forms;
            Intrinsics.checkNotNullParameter(currentForm, "currentForm");
            this.currentForm = currentForm;
        }

        public final MonsterStats getCurrentForm() {
            return this.currentForm;
        }

        public final List getForms() {
            return this.forms;
        }

        public final boolean hasForms() {
            return forms != null;
        }

        /**
         * Compares only the selected forms, not the lists of forms.
         */
        public final boolean isSameFormAs(FormState data) {
            Intrinsics.checkNotNullParameter(data, "data");
            return Intrinsics.areEqual(this.currentForm, data.currentForm);
        }

        public final void setCurrentForm(MonsterStats currentForm) {
            Intrinsics.checkNotNullParameter(currentForm, "<set-?>");
            this.currentForm = currentForm;
        }
    }

    /**
     * A small cache of at most four FormStates, matched by the base form of their selected form.
     */
    public static final class RecentFormCache {
        public static final RecentFormCacheCompanion Companion = new RecentFormCacheCompanion(null);

        private final List entries = new ArrayList<>();

        private final boolean isSameForm(FormState a, FormState b) {
            return Intrinsics.areEqual(
                a.getCurrentForm().getBaseForm(),
                b.getCurrentForm().getBaseForm()
            );
        }

        /**
         * When full, this removes entries from the start of the list, which holds the one added
         * first, before appending.
         */
        private final void addEntry(FormState data) {
            // Trims to three entries before appending, so the list never holds more than four.
            while (this.entries.size() >= 4) {
                this.entries.remove(0);
            }
            this.entries.add(data);
        }

        public final void clear() {
            this.entries.clear();
        }

        /**
         * Returns the first cached entry with the same base form, otherwise caches newData and
         * returns that same object. Callers rely on getting back the shared cached instance.
         */
        public final FormState findOrAdd(FormState newData) {
            Intrinsics.checkNotNullParameter(newData, "newData");
            for (Object item : this.entries) {
                FormState entry = (FormState) item;
                if (isSameForm(entry, newData)) {
                    return entry;
                }
            }
            addEntry(newData);
            return newData;
        }

        public static final class RecentFormCacheCompanion {
            public RecentFormCacheCompanion(DefaultConstructorMarker marker) {
                this();
            }

            private RecentFormCacheCompanion() {
            }
        }
    }

    /**
     * now() routes every timestamp in this class through Clock.now, so fight and interaction times
     * share one clock.
     */
    public static final class PvpTrainerViewModelCompanion {
        public PvpTrainerViewModelCompanion(DefaultConstructorMarker marker) {
            this();
        }

        public static final long now(PvpTrainerViewModelCompanion companion) {
            return companion.currentTime();
        }

        private final long currentTime() {
            return Clock.now();
        }

        private PvpTrainerViewModelCompanion() {
        }
    }
}
