/*
 * Builds four floating window overlays for the PvP trainer and keeps them in step with the view
 * model: a name bar with type labels and a close button, an effectiveness panel, a panel with two
 * move lists, and a form-switch button. The constructor registers this object with the view model,
 * places each overlay, binds its views and wires click handlers that call back into the view
 * model. The view model then pushes the name, types, effectiveness and moves through the listener
 * methods, and refreshOverlays makes the panels visible. Any tap on a fight panel hides everything
 * and records an interaction. Callers attach the overlays with addOverlaysTo and release them with
 * endSession.
 */
package com.evnorix.calcy.features.pvptrainer;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.device.DisplayHelper;
import app.lib.prefs.AppFonts;
import app.moves2.MovesOverlayAdapter;
import app.prefs.ObservablePrefs;
import app.resources.ResourceStrings;
import app.ui2.DamageSummary;
import app.util.AppLog;

import com.evnorix.calcy.features.renaming.RenamingFormatter;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.Type;

import overlay.DismissableOverlay;
import overlay.FadingOverlay;
import overlay.LayoutOverlay2;
import overlay.OverlayManager;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import evnorix.calcy.R;

public final class PvpTrainerView implements PvpTrainerViewModel.PvpTrainerViewListener {
    /**
     * Filled from the Kotlin simple class name; checkNotNull throws if that name is null.
     */
    private static final String TAG;
    public static final PvpTrainerViewCompanion Companion = new PvpTrainerViewCompanion(null);

    static {
        String name = Reflection.getOrCreateKotlinClass(PvpTrainerView.class).getSimpleName();
        Intrinsics.checkNotNull(name);
        TAG = name;
    }

    /**
     * allOverlays includes the form switcher and is used for hiding, attaching, detaching and
     * visibility checks; fightOverlays leaves it out because refreshOverlays shows the switcher
     * only when the monster has forms.
     */
    private final List<FadingOverlay> allOverlays;
    private final List<FadingOverlay> fightOverlays;

    private final FadingOverlay nameOverlay;
    private final FadingOverlay typesOverlay;
    private final FadingOverlay movesOverlay;
    private final FadingOverlay formSwitchOverlay;

    private final TextView monsterNameView;
    private final TextView monsterType1View;
    private final TextView monsterType2View;
    private final TextView moreDamageView;
    private final TextView lessDamageView;
    private final RecyclerView fastMovesList;
    private final RecyclerView specialMovesList;
    private final ImageButton closeButton;
    private final Button switchButton;

    private final MovesOverlayAdapter fastMovesAdapter;
    private final MovesOverlayAdapter specialMovesAdapter;

    private final ResourceStrings resources;
    private final RenamingFormatter renamingHandler;
    private final Typeface primaryTypeface;
    private final Typeface secondaryTypeface;

    /**
     * Set by updateMonsterName to whether the shown monster has forms, and read by refreshOverlays
     * to decide if the switch button appears.
     */
    private boolean isSwapped;

    private final PvpTrainerViewModel viewModel;

    public PvpTrainerView(
        Context context,
        PvpTrainerViewModel viewModel,
        ResourceStrings tResources,
        ObservablePrefs preferences,
        GameStats gameStats,
        RenamingFormatter renamingHandler,
        DismissableOverlay analytics
    ) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        Intrinsics.checkNotNullParameter(tResources, "tResources");
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(renamingHandler, "renamingHandler");
        Intrinsics.checkNotNullParameter(analytics, "analytics");

        this.viewModel = viewModel;
        this.resources = tResources;
        this.renamingHandler = renamingHandler;

        this.nameOverlay = new FadingOverlay(context, preferences, analytics, R.layout.output_pvp_trainer_overlay_split_name);
        this.typesOverlay = new FadingOverlay(context, preferences, analytics, R.layout.output_pvp_trainer_overlay_split_types);
        this.movesOverlay = new FadingOverlay(context, preferences, analytics, R.layout.output_pvp_trainer_overlay_split_moves);
        this.formSwitchOverlay = new FadingOverlay(context, preferences, analytics, R.layout.output_pvp_trainer_overlay_split_form_switcher);

        this.allOverlays = CollectionsKt.listOf(
            new FadingOverlay[]{this.nameOverlay, this.typesOverlay, this.movesOverlay, this.formSwitchOverlay});

        this.fightOverlays = CollectionsKt.listOf(
            new FadingOverlay[]{this.nameOverlay, this.typesOverlay, this.movesOverlay});

        // Registers this view with the view model; endSession undoes this with removeItem.
        viewModel.addItem(this);

        // Every offset below is a multiple of this resource dimension. For example, with dp = 3.0
        // the margin is 15 px and 80 units become 240 px.
        float dp = tResources.getDimension(R.dimen.one_dp);
        // The display size is only logged and does not affect placement.
        int displayWidth = DisplayHelper.INSTANCE.getDisplaySize(context).getFirst();
        int displayHeight = DisplayHelper.INSTANCE.getDisplaySize(context).getSecond();
        int margin = (int) (5f * dp);

        AppLog.INSTANCE.logVerbose(TAG,
            "init pvp layout with dp " + dp
                + ", displayWidth " + displayWidth
                + ", displayHeight " + displayHeight
                + " margin " + margin);

        // The name bar and switcher are fully opaque, while the effectiveness and move panels are
        // drawn at 0.9 and 0.8 alpha.
        this.nameOverlay.setTargetAlpha(1f);
        placeOverlay(this.nameOverlay, 0, 0, Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        this.typesOverlay.setTargetAlpha(0.9f);
        // x is measured from the edge that the horizontal gravity picks. The effectiveness panel
        // sits one margin in from the end edge, and the moves panel 30 units in from the start
        // edge, both 80 units below the top.
        placeOverlay(this.typesOverlay, margin, (int) (80f * dp), Gravity.TOP | Gravity.END);

        this.movesOverlay.setTargetAlpha(0.8f);
        placeOverlay(this.movesOverlay, (int) (30f * dp), (int) (80f * dp), Gravity.TOP | Gravity.START);

        this.formSwitchOverlay.setTargetAlpha(1f);
        // The switcher sits one margin in from the end edge and 50 units above the bottom.
        placeOverlay(this.formSwitchOverlay, margin, (int) (50f * dp), Gravity.BOTTOM | Gravity.END);

        // Each lookup must use the overlay whose layout holds that id. The name text, both type
        // labels and the close button all live in the name bar layout.
        this.monsterNameView = (TextView) this.nameOverlay.findViewById(R.id.monster_name);
        this.monsterType1View = (TextView) this.nameOverlay.findViewById(R.id.monster_type1);
        this.monsterType2View = (TextView) this.nameOverlay.findViewById(R.id.monster_type2);

        this.moreDamageView = (TextView) this.typesOverlay.findViewById(R.id.pvp_type_more_damage);
        this.lessDamageView = (TextView) this.typesOverlay.findViewById(R.id.pvp_type_less_damage);

        this.fastMovesList = (RecyclerView) this.movesOverlay.findViewById(R.id.list_fast_moves);
        this.specialMovesList = (RecyclerView) this.movesOverlay.findViewById(R.id.list_special_moves);

        this.closeButton = (ImageButton) this.nameOverlay.findViewById(R.id.button_close);
        this.switchButton = (Button) this.formSwitchOverlay.findViewById(R.id.split_form_switch_button);

        // Both lists are left without a fixed size because updateMoves resets their heights to
        // wrap their content on each update.
        this.fastMovesList.setLayoutManager(new LinearLayoutManager(context));
        this.fastMovesList.setLayoutManager(new LinearLayoutManager(context));
        this.fastMovesList.setHasFixedSize(false);
        // Each list gets its own adapter, so fast and special moves are filled independently from
        // the same gameStats and renamingHandler.
        this.fastMovesAdapter = new MovesOverlayAdapter(context, gameStats, renamingHandler);
        this.fastMovesList.setAdapter(this.fastMovesAdapter);

        this.specialMovesList.setLayoutManager(new LinearLayoutManager(context));
        this.specialMovesList.setHasFixedSize(false);
        this.specialMovesAdapter = new MovesOverlayAdapter(context, gameStats, renamingHandler);
        this.specialMovesList.setAdapter(this.specialMovesAdapter);

        // The heavy typeface is kept in a field, but only the regular one is applied to the text
        // views here.
        AppFonts appFonts = AppFonts.Companion.get(context);
        this.primaryTypeface = appFonts.getRegularTypeface();
        this.secondaryTypeface = appFonts.getHeavyTypeface();
        applyTypeface(this.primaryTypeface);

        // One shared handler: tapping any fight panel or any move row hides all four overlays and
        // marks an interaction, which holds back isReadyToShow for four seconds.
        View.OnClickListener resetListener = view -> this.resetOverlays();

        for (FadingOverlay overlay : this.fightOverlays) {
            overlay.getView().setOnClickListener(resetListener);
        }
        this.fastMovesAdapter.setOnMoveClickListener(resetListener);
        this.specialMovesAdapter.setOnMoveClickListener(resetListener);

        // The name text and the switch button both go to advanceOrReset. That call cycles to the
        // next form when the current result has forms, and otherwise just hides the overlays.
        this.monsterNameView.setOnClickListener(view -> viewModel.advanceOrReset(this));
        this.closeButton.setOnClickListener(view -> {
            viewModel.endFight(false);
            this.resetOverlays();
        });
        this.switchButton.setOnClickListener(view -> viewModel.advanceOrReset(this));
        // The first type label ends the fight with true, while the close button and the second
        // label pass false. In the view model, this flag only decides whether the saved history is
        // logged.
        this.monsterType1View.setOnClickListener(view -> {
            viewModel.endFight(true);
            this.resetOverlays();
        });
        this.monsterType2View.setOnClickListener(view -> {
            viewModel.endFight(false);
            this.resetOverlays();
        });

        // Every overlay layout must contain a view with the id content, and that view is passed to
        // the overlay as its content view.
        for (FadingOverlay overlay : this.allOverlays) {
            View contentView = overlay.findViewById(R.id.content);
            overlay.setContentView(contentView);
        }
    }

    /**
     * Edits the overlay's existing layout params in place. The window may extend past the screen
     * edges, touches outside it pass to the windows behind, and it never takes key focus.
     */
    private final void placeOverlay(LayoutOverlay2 overlay, int x, int y, int alignment) {
        WindowManager.LayoutParams lp = overlay.getLayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lp.gravity = alignment;
        lp.y = y;
        lp.x = x;
    }

    /**
     * Records the interaction time before hiding all four overlays, the form switcher included.
     */
    @Override
    public void resetOverlays() {
        viewModel.markInteraction();
        for (FadingOverlay overlay : this.allOverlays) {
            overlay.hide();
        }
    }

    /**
     * DamageSummary builds styled text for the types this monster takes more and less damage from,
     * and each part is shown as a Spanned.
     */
    @Override
    public void updateEffectiveness(final MonsterStats monster, final GameStats gameStats) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");

        DamageSummary summary = DamageSummary.Companion.create(monster, gameStats, this.resources);

        this.moreDamageView.setText(summary.getExtraDamage().asSpanned());
        this.lessDamageView.setText(summary.getLessDamage().asSpanned());
    }

    /**
     * When the monster has forms, a cycle marker is appended to the name and isSwapped is set. The
     * next refreshOverlays then shows the switch button.
     */
    @Override
    public void updateMonsterName(MonsterStats monster, boolean hasForms) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        String name = monster.getName();
        if (hasForms) {
            name += " 🔁";
            isSwapped = true;
        } else {
            isSwapped = false;
        }
        this.monsterNameView.setText(name);
    }

    /**
     * If both types are NONE, the labels are hidden and cleared. If only one is NONE, the other is
     * copied into it, so (NONE, X) shows X in both labels.
     */
    @Override
    public void updateTypes(Type enemyType1, Type enemyType2) {
        Intrinsics.checkNotNullParameter(enemyType1, "enemyType1");
        Intrinsics.checkNotNullParameter(enemyType2, "enemyType2");

        if (enemyType1 == Type.NONE && enemyType2 == Type.NONE) {
            clearTypeLabels();
        } else {
            if (enemyType1 == Type.NONE) {
                enemyType1 = enemyType2;
            }
            if (enemyType2 == Type.NONE) {
                enemyType2 = enemyType1;
            }

            this.monsterType1View.setVisibility(View.VISIBLE);
            this.monsterType1View.setText(this.renamingHandler.getTypeSymbol(enemyType1));
            // The label background is tinted with MULTIPLY using the type's colour, so the
            // drawable's own shading stays visible under the colour.
            Drawable drawable = this.monsterType1View.getBackground();
            drawable.setColorFilter(enemyType1.getColor(0), PorterDuff.Mode.MULTIPLY);

            this.monsterType2View.setVisibility(View.VISIBLE);
            this.monsterType2View.setText(this.renamingHandler.getTypeSymbol(enemyType2));
            drawable = this.monsterType2View.getBackground();
            drawable.setColorFilter(enemyType2.getColor(0), PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Each list's height is set to WRAP_CONTENT before the new moves arrive, so it can resize to
     * its new number of rows.
     */
    @Override
    public void updateMoves(List fastMoves, List specMoves, MonsterShadow monster, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(fastMoves, "fastMoves");
        Intrinsics.checkNotNullParameter(specMoves, "specMoves");
        Intrinsics.checkNotNullParameter(monster, "monster");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");

        System.currentTimeMillis();

        ViewGroup.LayoutParams layoutParams = this.fastMovesList.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.fastMovesList.setLayoutParams(layoutParams);

        layoutParams = this.specialMovesList.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.specialMovesList.setLayoutParams(layoutParams);

        this.fastMovesAdapter.setMoves(fastMoves, monster, gameStats);
        this.specialMovesAdapter.setMoves(specMoves, monster, gameStats);
    }

    /**
     * Adds all four overlays, the switcher included, to the manager.
     */
    public final void addOverlaysTo(OverlayManager overlayManager) {
        Intrinsics.checkNotNullParameter(overlayManager, "overlayManager");
        for (FadingOverlay overlay : this.allOverlays) {
            overlayManager.addOverlay(overlay);
        }
    }

    /**
     * Returns true as soon as any of the four overlays reports that it is showing, and false only
     * if none do.
     */
    public final boolean isAnyOverlayShown() {
        for (FadingOverlay overlay : this.allOverlays) {
            if (overlay.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * First ends the fight in the view model, which clears its state and saves the history. It
     * then unregisters this listener and detaches every overlay.
     */
    public final void endSession() {
        this.viewModel.endSession();
        this.viewModel.removeItem(this);
        for (FadingOverlay overlay : this.allOverlays) {
            overlay.detach();
        }
    }

    /**
     * INVISIBLE keeps the labels' space in the layout. Both effectiveness texts are emptied too,
     * so no result from an earlier monster stays on screen.
     */
    public final void clearTypeLabels() {
        this.monsterType1View.setVisibility(View.INVISIBLE);
        this.monsterType1View.setText("");

        this.monsterType2View.setVisibility(View.INVISIBLE);
        this.monsterType2View.setText("");

        this.moreDamageView.setText("");
        this.lessDamageView.setText("");
    }

    /**
     * The three fight panels are always shown, and the switcher follows the last value that
     * updateMonsterName reported.
     */
    public final void refreshOverlays() {
        for (FadingOverlay overlay : this.fightOverlays) {
            overlay.show();
        }

        if (isSwapped) {
            this.formSwitchOverlay.show();
        } else {
            this.formSwitchOverlay.hide();
        }
    }

    /**
     * Covers only the name, type and effectiveness texts; the move rows get their fonts from their
     * adapters.
     */
    public final void applyTypeface(Typeface typeface) {
        this.monsterNameView.setTypeface(typeface);
        this.monsterType1View.setTypeface(typeface);
        this.monsterType2View.setTypeface(typeface);
        this.lessDamageView.setTypeface(typeface);
        this.moreDamageView.setTypeface(typeface);
    }

    /**
     * Holds no members; the constructor that takes a marker just delegates to the private one.
     */
    public static final class PvpTrainerViewCompanion {
        public PvpTrainerViewCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private PvpTrainerViewCompanion() {
        }
    }
}
