/*
 * Shows a floating overlay where the user picks one fast move and up to two charged moves for a
 * scanned history item, sees attack and defense ratings for each charged move, and saves the
 * choice back into scan history. bindHistoryItem fills the two move lists from the item's species
 * data and sets up the level slider. Each move pick or slider change computes MoveStats on a
 * background thread and posts the results to the main thread, one stat row per charged move. A
 * separate background load finds IV combinations for the item, and updateStatProduct turns them
 * into a CP range and a stat-product range at the chosen level. The bound item, the move slots and
 * the level are shared fields that these tasks read.
 */
package app.moves;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.concurrent.BackgroundExecutor;
import app.bitmap.pixels.ColorUtil;
import app.core.HotButtonController;
import app.core.Navigator;
import app.gamedata.IvAverages;
import app.gamedata.ShadowMonsterStats;
import app.prefs.ObservablePrefs;
import app.scan.ui.DotHostActions;
import app.ui.MessageSink2;
import app.util.AppLog;
import app.util.IntInterval;
import app.util.StringsKt;

import appraisal.MultiMonster;

import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.calc.CpCalculator;
import com.evnorix.calcy.calc.DpsCalculator;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.features.history.ScanHistory;
import com.evnorix.calcy.features.renaming.RenamingFormatter;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterRules;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.Move;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import overlay.AdOverlay;

import evnorix.calcy.R;

public final class MovesOverlay extends AdOverlay implements MovesAdapter.MoveSelectListener {

    public static final Companion Companion = new Companion(null);
    private static final String TAG;
    /**
     * Color used for unknown or not-yet-computed stats, taken from the 0% end of percentToColor.
     */
    private static final int EMPTY_STAT = ColorUtil.INSTANCE.percentToColor(0.0);
    private final GameStats gameStats;
    private final CombinationCache combinationStorage;
    private final RenamingFormatter renamingHandler;
    private final DotHostActions analytics;
    private final ScanHistory scanHistory;
    private final TextView nameView;
    private final TextView cpView;
    private final RecyclerView fastMovesList;
    private final RecyclerView specialMovesList;
    private final SeekBar levelSeekBar;
    private final TextView levelView;
    private final TextView pveAttackView;
    private final TextView pveAttack2View;
    private final TextView pveDefenseView;
    private final TextView pveDefense2View;
    private final TextView pvpDpsView;
    private final TextView pvpDps2View;
    private final TextView cpForLevelView;
    private final TextView statProductView;
    private final ImageButton modeButton;
    /**
     * The item being edited; null until showHistoryItem binds one. Save and the stat updates check
     * it before use.
     */
    private HistoryItem historyItem;
    private MonsterShadow monster;
    private MultiMonster speciesData;
    /**
     * Move slots. The fast move comes from the item's fast move, specialMove from its first charge
     * move and chargedMove from its second. onMoveSelected toggles them, and save writes them back
     * in this order.
     */
    private Move fastMove;
    private Move specialMove;
    private Move chargedMove;
    /**
     * Set to -1 until an item is bound. After that it is derived from the slider, in half-level
     * steps.
     */
    private double currentLevel;
    private final MovesAdapter fastMovesAdapter;
    private final MovesAdapter specialMovesAdapter;
    /**
     * IV ranges that start as the full range on each bind and are replaced by loadMinMaxCombs.
     * minCombs drives the CP text and maxCombs drives the stat-product text.
     */
    private CpCalculator.IvRange minCombs;
    private CpCalculator.IvRange maxCombs;
    private final String cpLabel;
    private final int maxHeight;

    @Override
    protected DotHostActions getOverlayTracker() {
        // The tracker passed to the constructor. Both adapters also get it, and it is told about
        // resets and closes.
        return analytics;
    }

    public MovesOverlay(final Context context, final GameStats gameStats,
                        final CombinationCache combinationStorage,
                        final RenamingFormatter renamingHandler,
                        final ObservablePrefs preferences,
                        final DotHostActions analytics,
                        final ScanHistory scanHistory,
                        final Navigator navigator) {
        super(context, preferences, navigator, analytics, 0);

        this.gameStats = gameStats;
        this.combinationStorage = combinationStorage;
        this.renamingHandler = renamingHandler;
        this.analytics = analytics;
        this.scanHistory = scanHistory;

        // Inflates the dialog into the overlay's own view, so every findViewById below looks
        // inside this layout.
        View.inflate(context, R.layout.dialog_moves_cl, getView());

        nameView = (TextView) findViewById(R.id.textview_name);
        cpView = (TextView) findViewById(R.id.textview_cp);
        fastMovesList = (RecyclerView) findViewById(R.id.list_fast_moves);
        specialMovesList = (RecyclerView) findViewById(R.id.list_special_moves);
        levelSeekBar = (SeekBar) findViewById(R.id.seekbar);
        levelView = (TextView) findViewById(R.id.textview_level);
        pveAttackView = (TextView) findViewById(R.id.textview_pve_attack);
        pveAttack2View = (TextView) findViewById(R.id.textview_pve_attack2);
        pveDefenseView = (TextView) findViewById(R.id.textview_pve_def);
        pveDefense2View = (TextView) findViewById(R.id.textview_pve_def2);
        pvpDpsView = (TextView) findViewById(R.id.textview_pvp_dps);
        pvpDps2View = (TextView) findViewById(R.id.textview_pvp_dps2);
        cpForLevelView = (TextView) findViewById(R.id.textview_cp_for_level);
        statProductView = (TextView) findViewById(R.id.textview_stat_product);
        modeButton = (ImageButton) findViewById(R.id.button_mode);

        // Both adapters report taps back to onMoveSelected on this overlay. They differ only in
        // which move list populate later gives them.
        this.fastMovesAdapter = new MovesAdapter(this, gameStats, renamingHandler, getOverlayTracker());
        this.specialMovesAdapter = new MovesAdapter(this, gameStats, renamingHandler, getOverlayTracker());
        currentLevel = -1;
        minCombs = CpCalculator.INSTANCE.getFullIvRange();
        maxCombs = CpCalculator.INSTANCE.getFullIvRange();

        // Lets the overlay extend past screen limits, and lets touches outside it reach the
        // windows behind.
        getLayoutParams().flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        cpLabel = context.getString(R.string.cp);

        final String highLevelLabel = context.getString(R.string.hp);
        final String attLabel = getResources().getString(R.string.iv_attack);
        final String defLabel = getResources().getString(R.string.iv_defense);
        final String ratingLabel = context.getString(R.string.rating);

        levelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                // Only user drags count. bindHistoryItem sets the progress itself and calls
                // updateLevelFromBar directly, so programmatic changes need no handling here.
                if(fromUser) {
                    updateLevelFromBar(seekBar);
                    updateMoveStats(historyItem);
                    // The stat product is recomputed off the main thread. updateStatProduct posts
                    // its texts back to the main thread.
                    BackgroundExecutor.INSTANCE.runInBackground(() -> {
                        updateStatProduct();
                    });
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {}
        });

        findViewById(R.id.button_cancel).setOnClickListener(view -> {
            hide();
        });
        findViewById(R.id.button_save).setOnClickListener(view -> {
            // Saving needs a bound item. Without one, the overlay closes and only logs a message.
            if(historyItem == null) {
                this.hide();
                final MessageSink2 messageSink2 = getMessageSink();
                if(messageSink2 != null) {
                    messageSink2.logMessage("Error: History item is null");
                }
                return;
            }
            // The order is: store the moves, refresh the box name, persist, close, then let a
            // HotButtonController show the saved item and copy its name.
            historyItem.setMoves(fastMove, specialMove, chargedMove);
            renamingHandler.getHandler().updateItemBoxIfChanged(historyItem);
            scanHistory.saveItem(historyItem);
            this.hide();
            if (getManager() instanceof HotButtonController) {
                final HotButtonController hotButtonController = (HotButtonController) getManager();
                hotButtonController.showHistoryItem(historyItem);
                hotButtonController.getRenameClipboard().copyIfEnabled(historyItem);
            }
        });

        // The stat-product text and its info icon share one click handler, which posts the
        // description as a message.
        final View.OnClickListener statProdInfoClick = (view -> {
            final MessageSink2 messageSink2 = this.getMessageSink();
            if(messageSink2 != null) {
                messageSink2.postMessage(getResources().getString(R.string.stat_product_description), true);
            }
        });

        statProductView.setOnClickListener(statProdInfoClick);
        findViewById(R.id.stat_product_info).setOnClickListener(statProdInfoClick);

        // Cycles the display mode of both lists together and then updates the icon.
        modeButton.setOnClickListener((view -> {
            this.resetAdapters();
        }));

        fastMovesList.setLayoutManager(new LinearLayoutManager(context));
        fastMovesList.setHasFixedSize(false);
        fastMovesList.setAdapter(fastMovesAdapter);

        specialMovesList.setLayoutManager(new LinearLayoutManager(context));
        fastMovesList.setHasFixedSize(false);
        specialMovesList.setAdapter(specialMovesAdapter);

        // The content view is set after all listeners and adapters are wired.
        setContentView(this.findViewById(R.id.content));
        setFadeDuration(128);

        updateModeIcon();

        // 80% of the screen height. For example, a 2000 px screen gives 1600.
        this.maxHeight = (int)(getScreenHeight() * 0.8);
        if(AppLog.INSTANCE.shouldLog()) {
            AppLog.INSTANCE.logVerbose(TAG, "maxHeight: " + maxHeight);
        }
    }

    /**
     * Both adapters are cycled so they stay on the same mode. updateModeIcon reads the mode from
     * the fast adapter only.
     */
    private void resetAdapters() {
        fastMovesAdapter.cycleDisplayMode();
        specialMovesAdapter.cycleDisplayMode();

        updateModeIcon();
    }

    /**
     * Computes one stat row for a fast move paired with one charged move at a given level and IVs.
     * The three colors start at EMPTY_STAT and the three numbers start at -1, so an invalid level
     * leaves them that way and leaves the texts null.
     */
    private static final class MoveStats  {

        private int attackColor;
        private String attackText;
        private double pveAttackValue;
        private double pveAttackPercent;
        private int defenseColor;
        private String defenseText;
        private double pvpDps;
        private int pvpAttackColor;
        private String pvpAttackText;
        private double pvpAttackValue;
        private double pvpAttackPercent;


        /**
         * Runs on a background thread from updateMoveStats. The getters are then read on the main
         * thread.
         */
        MoveStats(final MonsterShadow monster,
                  final double level,
                  final IvAverages iv,
                  final Move fastMove,
                  final Move specialMove,
                  final GameStats gameStats) {

            this.attackColor = EMPTY_STAT;
            this.pveAttackValue = -1;
            this.pveAttackPercent = -1;

            this.defenseColor = EMPTY_STAT;
            this.pvpDps = -1;

            this.pvpAttackColor = EMPTY_STAT;
            this.pvpAttackValue = -1;
            this.pvpAttackPercent = -1;

            // An invalid level returns before any DPS work, including the defense part.
            if(!MonsterRules.INSTANCE.isValidLevel(level)) {
                return;
            }

            //pve and pvp offense

            if(fastMove.getId() == 137) {
                // For the move with id 137, both offense rows use a fixed color computed from 1.0
                // and show the move's name instead of numbers.
                this.attackColor = ColorUtil.INSTANCE.percentToColorRange(1.0, 0.65, 1.0, false);
                this.attackText = fastMove.getName();

                this.pvpAttackColor = ColorUtil.INSTANCE.percentToColorRange(1.0, 0.65, 1.0, false);
                this.pvpAttackText = fastMove.getName();
            }
            else {
                // The level is raised to at least 30 for the DPS inputs. For example, level 25
                // uses 30 and level 40 stays 40. The fractions are still taken against statsBase
                // at the real level.
                final double tmpLevel = Math.max(level, 30.0);
                final ShadowMonsterStats statsBase = new ShadowMonsterStats(monster, iv, level);
                final ShadowMonsterStats statsLvl30 = new ShadowMonsterStats(monster, iv, tmpLevel);

                final DpsCalculator dpsCalculator = DpsCalculator.instance;

                //offense pve

                final DpsCalculator.MatchupStats dpsResult = dpsCalculator.weaveDps(
                        statsLvl30, fastMove, specialMove, false, gameStats);
                final double dps = dpsResult.getDps();

                // The same weaveDps result feeds two values: a fraction relative to statsBase, and
                // a ratio relative to the monster at the raised level. The ratio picks the color.
                this.pveAttackValue = dpsCalculator.dpsToDefenseFraction(dpsResult, statsBase, false);
                this.pveAttackPercent = dpsCalculator.dpsRatioMonster(statsLvl30, dps, false, gameStats);

                this.attackColor = ColorUtil.INSTANCE.percentToColorRange(pveAttackPercent, 0.65, 1, false);

                //offense pvp

                final DpsCalculator.MatchupStats dpsResultPvp = dpsCalculator.weaveDps(
                        statsLvl30, fastMove, specialMove, true, gameStats);
                final double dpsPvp = dpsResultPvp.getDps();

                this.pvpAttackValue = dpsCalculator.dpsToDefenseFraction(dpsResultPvp, statsBase, true);
                this.pvpAttackPercent = dpsCalculator.dpsRatioMonster(statsLvl30, dpsPvp, true, gameStats);

                this.pvpAttackColor = ColorUtil.INSTANCE.percentToColorRange(pvpAttackPercent, 0.65, 1, false);

                //texts

                this.attackText = (StringsKt.formatDouble(pveAttackValue, 1)
                        + " (" + StringsKt.formatDouble(pveAttackPercent * 100.0, 0) + "%)");

                this.pvpAttackText = (StringsKt.formatDouble(pvpAttackValue, 1)
                        + " (" + StringsKt.formatDouble(pvpAttackPercent * 100.0, 0) + "%)");
            }

            //general defense

            final DpsCalculator dpsCalculator = DpsCalculator.instance;

            // Runs for every valid level, including the id 137 case, and takes no level or IVs.
            // The rank letter is shown in the defense view.
            this.pvpDps = dpsCalculator.weightedMonsterDps(monster, fastMove, specialMove, gameStats);
            this.defenseText = dpsCalculator.ratingGrade(pvpDps);
            // The color is derived from the same weighted DPS value whose grade becomes the text.
            this.defenseColor = ColorUtil.INSTANCE.percentToColorRange(pvpDps, 0.55, 1, false);
        }

        public final int getAttackColor() {
            return this.attackColor;
        }

        public final String getAttackText() {
            return this.attackText;
        }

        public final int getDefenseColor() {
            return this.defenseColor;
        }

        public final String getDefenseText() {
            return this.defenseText;
        }

        public final int getPvpAttackColor() {
            return this.pvpAttackColor;
        }

        public final String getPvpAttackText() {
            return this.pvpAttackText;
        }
    }

    /**
     * Kotlin-style companion holder. The public constructor takes the marker only to reach the
     * private one.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}
    }

    /**
     * A null item only logs an error message and leaves the overlay as it is.
     */
    public final void showHistoryItem(@Nullable final HistoryItem item) {
        if(item == null) {
            MessageSink2 messageSink2 = this.getMessageSink();
            if(messageSink2 != null) {
                String errMsg = this.getView().getContext().getString(R.string.error_scan_monster);
                messageSink2.logMessage(errMsg);
            }
        }
        else {
            if(AppLog.INSTANCE.shouldLog()) {
                AppLog.INSTANCE.logVerbose(TAG, "Showing MovesOverlay");
            }
            // The item is bound before show. The tracker is reset only when the overlay opens
            // fresh, not when it is already showing.
            bindHistoryItem(item);
            if(!isShowing()) {
                this.getOverlayTracker().onReset();
            }
            show();
        }
    }

    /**
     * Binds all per-item state, then lays out the lists, starts the move-stat computation, and
     * starts the IV-combination load. Everything that reads the move slots runs after they are
     * assigned.
     */
    private final void bindHistoryItem(@NonNull final HistoryItem item) {
        historyItem = item;
        monster = item.getMonsterWithFlag();
        speciesData = item.getLeagueCache();
        currentLevel = item.getFirstLevel();

        nameView.setText(item.getSpeciesName());
        final String strCp = item.getCp() + " " + cpLabel;
        cpView.setText(strCp);

        levelSeekBar.setEnabled(true);
        // Progress 0 maps back to the item's first level. For example, with a max of 50 and a
        // first level of 20, the max becomes 60, and progress 0 gives 50 - 60/2 = 20.
        levelSeekBar.setProgress(0);
        levelSeekBar.setMax((int)((getMaxLevel() - currentLevel) * 2));
        updateLevelFromBar(levelSeekBar);

        fastMove = item.getFastMove();
        specialMove = item.getChargeMove1();
        chargedMove = item.getChargeMove2();

        this.fastMovesAdapter.setMoveSlots(this.fastMove, this.specialMove, this.chargedMove);
        this.specialMovesAdapter.setMoveSlots(this.fastMove, this.specialMove, this.chargedMove);

        // The ranges are reset to full before the load, so the previous item's ranges are never
        // shown for this one.
        minCombs = CpCalculator.INSTANCE.getFullIvRange();
        maxCombs = CpCalculator.INSTANCE.getFullIvRange();

        layoutMoveLists();

        updateMoveStats(item);
        loadMinMaxCombs(item, monster.getMonster());
    }

    // Each seekbar step is half a level, counted down from the max level.
    private final void updateLevelFromBar(final SeekBar bar) {
        // For example, with a max level of 50, bar max 60 and progress 1, this gives 50 - 59/2 =
        // 20.5.
        currentLevel = getMaxLevel() - (bar.getMax() - bar.getProgress()) / 2.0;
        levelView.setText(String.valueOf(currentLevel));
    }

    /**
     * Modes 0, 1 and 2 each have an icon. Any other mode from the adapter throws.
     */
    private final void updateModeIcon() {
        final int displayMode = this.fastMovesAdapter.getDisplayMode();
        switch (displayMode) {
            case 0:
                this.modeButton.setImageResource(R.drawable.ic_list_black_24dp);
                break;
            case 1:
                this.modeButton.setImageResource(R.drawable.ic_gym_button_borderless);
                break;
            case 2:
                this.modeButton.setImageResource(R.drawable.ic_league_great_mono);
                break;
            default:
                throw new IllegalStateException("Invalid display mode: " + displayMode);
        }
    }

    private final double getMaxLevel() {
        return this.gameStats.getMaxLevel();
    }

    /**
     * The CP range comes from the HP-based min/max combinations and the stat-product range from
     * the stat-product min/max combinations. Both are found among the item's stored combinations.
     */
    private final void loadMinMaxCombs(final HistoryItem item, final MonsterStats monsterStats) {
        BackgroundExecutor.INSTANCE.runInBackground(() -> {
            try {
                final List combItems = combinationStorage.getInternCombinations(item);
                final CpCalculator.IvRange newMinCombs = CpCalculator.INSTANCE.getMinMaxHpCombs(monsterStats, combItems);
                final CpCalculator.IvRange newMaxCombs = CpCalculator.INSTANCE.getMinMaxStatProductCombs(monsterStats, combItems);
                // A load for an item that is no longer bound must not replace the current ranges.
                if(item != historyItem) {
                    return;
                }
                minCombs = newMinCombs;
                maxCombs = newMaxCombs;
                updateStatProduct();
            }
            catch (final NullPointerException e) {
                AppLog.INSTANCE.logErrorNow(TAG, "NPE while computing minMaxCombs");
                e.printStackTrace();
                if(item == historyItem) {
                    updateStatProduct();
                }
            }
        });
    }

    /**
     * Needs both the monster and its species data, and does nothing if either is missing.
     */
    private final void layoutMoveLists() {
        if(this.monster == null) {
            return;
        }
        final MultiMonster speciesData = this.speciesData;
        if(speciesData == null) {
            return;
        }

        long t0 = System.currentTimeMillis();

        {
            ViewGroup.LayoutParams layoutParams = this.fastMovesList.getLayoutParams();
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so each list is sized to its contents
            // again before being refilled.
            layoutParams.height = -2;
            this.fastMovesList.setLayoutParams(layoutParams);
        }
        {
            ViewGroup.LayoutParams layoutParams = this.specialMovesList.getLayoutParams();
            layoutParams.height = -2;
            this.specialMovesList.setLayoutParams(layoutParams);
        }

        this.fastMovesAdapter.populate(this.monster, speciesData.getFastMoves(), true);
        this.specialMovesAdapter.populate(this.monster, speciesData.getChargedMoves(), true);


        // Scrolling to the selected move is done only for lists longer than three entries. A move
        // not in the list (index -1) leaves the scroll position as it is.
        if(this.fastMovesAdapter.getItemCount() > 3) {
            final int pos = this.fastMovesAdapter.indexOfMove(this.fastMove);
            if(pos != -1) {
                this.fastMovesList.scrollToPosition(pos);
            }
        }
        if(this.specialMovesAdapter.getItemCount() > 3) {
            // The charged list scrolls to the first charge move, or to the second one if the first
            // slot is empty.
            Move scrollMove = this.specialMove;
            if(scrollMove == null) {
                scrollMove = this.chargedMove;
            }
            final int pos = this.specialMovesAdapter.indexOfMove(scrollMove);
            if(pos != -1) {
                this.specialMovesList.scrollToPosition(pos);
            }
        }
    }

    /**
     * Without an item, monster or fast move, the first row is shown with "?" and the second row is
     * hidden.
     */
    private final void updateMoveStats(@Nullable final HistoryItem item) {
        final Move fastMove = this.fastMove;
        final MonsterShadow monster = this.monster;

        if(item == null || monster == null || fastMove == null) {
            this.showFirstStats();
            this.hideSecondStats();
            this.setUnknownFirstStats();
            this.setUnknownSecondStats();
            return;
        }

        // The move slots are copied into locals before the background task starts, so a pick made
        // while it runs does not change this run's moves.
        final Move specialMove = this.specialMove;
        final Move chargedMove = this.chargedMove;
        BackgroundExecutor.INSTANCE.runInBackground(() -> {
            final IvAverages iv = item.getIvTriple();
            // With no first charge move, the first row shows "?". It stays visible only when the
            // second slot is empty too; otherwise it is hidden.
            if(specialMove == null) {
                BackgroundExecutor.INSTANCE.runOnMain(() -> {
                    if(chargedMove == null) {
                        showFirstStats();
                    }
                    else {
                        hideFirstStats();
                    }
                    setUnknownFirstStats();
                });
            }
            else {
                final MoveStats stats = new MoveStats(monster, currentLevel, iv, fastMove, specialMove, gameStats);
                BackgroundExecutor.INSTANCE.runOnMain(() -> {
                    showFirstStats();
                    pveAttackView.setTextColor(stats.getAttackColor());
                    pveAttackView.setText(stats.getAttackText());

                    pveDefenseView.setTextColor(stats.getDefenseColor());
                    pveDefenseView.setText(stats.getDefenseText());

                    pvpDpsView.setTextColor(stats.getPvpAttackColor());
                    pvpDpsView.setText(stats.getPvpAttackText());
                });
            }
            // The second row is hidden whenever the second charge slot is empty, and shown with
            // its own MoveStats otherwise.
            if(chargedMove == null) {
                BackgroundExecutor.INSTANCE.runOnMain(() -> {
                    hideSecondStats();
                    setUnknownSecondStats();
                });
            }
            else {
                final MoveStats stats = new MoveStats(monster, currentLevel, iv, fastMove, chargedMove, gameStats);
                BackgroundExecutor.INSTANCE.runOnMain(() -> {
                    showSecondStats();
                    pveAttack2View.setTextColor(stats.getAttackColor());
                    pveAttack2View.setText(stats.getAttackText());

                    pveDefense2View.setTextColor(stats.getDefenseColor());
                    pveDefense2View.setText(stats.getDefenseText());

                    pvpDps2View.setTextColor(stats.getPvpAttackColor());
                    pvpDps2View.setText(stats.getPvpAttackText());
                });
            }
        });
    }

    private final void showFirstStats() {
        pveAttackView.setVisibility(View.VISIBLE);
        pveDefenseView.setVisibility(View.VISIBLE);
        pvpDpsView.setVisibility(View.VISIBLE);
    }

    private final void hideFirstStats() {
        pveAttackView.setVisibility(View.GONE);
        pveDefenseView.setVisibility(View.GONE);
        pvpDpsView.setVisibility(View.GONE);
    }

    private final void showSecondStats() {
        pveAttack2View.setVisibility(View.VISIBLE);
        pveDefense2View.setVisibility(View.VISIBLE);
        pvpDps2View.setVisibility(View.VISIBLE);
    }

    private final void hideSecondStats() {
        pveAttack2View.setVisibility(View.GONE);
        pveDefense2View.setVisibility(View.GONE);
        pvpDps2View.setVisibility(View.GONE);
    }

    private final void setUnknownFirstStats() {
        styleStat(pveAttackView, EMPTY_STAT);
        styleStat(pveDefenseView, EMPTY_STAT);
        styleStat(pvpDpsView, EMPTY_STAT);
    }

    private final void setUnknownSecondStats() {
        styleStat(pveAttack2View, EMPTY_STAT);
        styleStat(pveDefense2View, EMPTY_STAT);
        styleStat(pvpDps2View, EMPTY_STAT);
    }

    /**
     * Marks a stat as unknown: the given color and a "?" text.
     */
    private final void styleStat(final TextView view, final int color) {
        view.setTextColor(color);
        view.setText("?");
    }

    /**
     * Reads the shared ranges and level. It can run on either thread, and it posts the final texts
     * to the main thread.
     */
    private final void updateStatProduct() {
        final MonsterShadow monster = this.monster;
        if(this.historyItem == null || monster == null) {
            this.cpForLevelView.setText("");
            this.statProductView.setText("");
            return;
        }

        String stringCp;
        {
            final int[] cpList = new int[2];

            cpList[0] = CpCalculator.INSTANCE.calculateCpForShadow(monster, this.minCombs.getMin(), this.currentLevel);
            cpList[1] = CpCalculator.INSTANCE.calculateCpForShadow(monster, this.minCombs.getMax(), this.currentLevel);

            // A negative CP for the lower combination is shown as "? CP".
            if(cpList[0] < 0) {
                stringCp = "? " + this.cpLabel;
            }
            else if(cpList[0] == cpList[1]) {
                stringCp = cpList[0] + " " + this.cpLabel;
            }
            else {
                // Shows the midpoint plus or minus half the spread. For CPs 1500 and 1507, diff is
                // 7, the midpoint is 1500 + 3 = 1503 and absDiff is ceil(3.5) = 4, so the text is
                // "1503 ± 4 CP". Both operands are ints, so the two numbers are added before any
                // string is joined.
                final int diff = cpList[1] - cpList[0];
                final int absDiff = (int)Math.ceil(diff / 2.0);

                // midpoint ± half of the range
                stringCp = cpList[0] + (diff / 2) + "\u200A\u00B1\u200A" + absDiff + " " + this.cpLabel;
            }
        }

        String stringStatProduct;
        {
            final IntInterval statProducts = new IntInterval(
                    CpCalculator.INSTANCE.getRoundedStatProduct(monster.getMonster(), this.maxCombs.getMin(), this.currentLevel),
                    CpCalculator.INSTANCE.getRoundedStatProduct(monster.getMonster(), this.maxCombs.getMax(), this.currentLevel));

            if(statProducts.getMin() == statProducts.getMax()) {
                stringStatProduct = statProducts.getMin() + "  \u03A0";
            }
            else {
                // Uses the same midpoint form as the CP text, with the Π sign. For example, 1800
                // and 1805 give 1802 ± 3.
                final int diff = Math.abs(statProducts.getMax() - statProducts.getMin());
                final int absDiff = (int)Math.ceil(diff / 2.0);

                stringStatProduct =  statProducts.getMin() + (diff / 2) + "\u200A\u00B1\u200A" + absDiff + "  \u03A0";
            }
        }

        BackgroundExecutor.INSTANCE.runOnMain(() -> {
            cpForLevelView.setText(stringCp);
            statProductView.setText(stringStatProduct);
        });
    }

    static {
        // The log tag is the Kotlin simple class name, which is checked to be non-null.
        final String simpleName = Reflection.getOrCreateKotlinClass(MovesOverlay.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
    }

    @Override
    public void onMoveSelected(Move move) {
        // A fast move toggles the single fast slot: tapping the current one clears it, and any
        // other replaces it.
        if(move.isFastMove()) {
            if(Intrinsics.areEqual(this.fastMove, move)) {
                this.setFastMove(null);
            }
            else {
                this.setFastMove(move);
            }
        }
        else if(move.isChargedMove()) {
            // A charged move already in either slot is cleared from that slot. A new one fills the
            // first slot if it is empty, otherwise it replaces the second. For example, with slots
            // A and B, picking C gives A and C.
            if(Intrinsics.areEqual(this.specialMove, move)) {
                this.setSpecialMove(null);
            }
            else if(Intrinsics.areEqual(this.chargedMove, move)) {
                this.setChargedMove(null);
            }
            else if(this.specialMove == null) {
                this.setSpecialMove(move);
            }
            else {
                this.setChargedMove(move);
            }
        }
    }

    /**
     * Only the adapter whose list shows this kind of move is told about the new slots. After that,
     * the move stats and the stat product are recomputed.
     */
    private final void setFastMove(Move move) {
        this.fastMove = move;
        this.fastMovesAdapter.setMoveSlots(this.fastMove, this.specialMove, this.chargedMove);
        this.updateMoveStats(this.historyItem);
        this.updateStatProduct();
    }

    private final void setSpecialMove(Move move) {
        this.specialMove = move;
        this.specialMovesAdapter.setMoveSlots(this.fastMove, this.specialMove, this.chargedMove);
        this.updateMoveStats(this.historyItem);
        this.updateStatProduct();
    }

    private final void setChargedMove(Move chargedMove) {
        this.chargedMove = chargedMove;
        this.specialMovesAdapter.setMoveSlots(this.fastMove, this.specialMove, this.chargedMove);
        this.updateMoveStats(this.historyItem);
        this.updateStatProduct();
    }

    @Override
    public void hide() {
        // onClose is reported only when the overlay is actually showing, so hiding an already
        // hidden overlay does not report a close again.
        if(this.isShowing()) {
            this.getOverlayTracker().onClose();
        }
        super.hide();
    }
}
