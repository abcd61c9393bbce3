/*
 * Shows a centered, dimmed overlay for one HistoryItem, with up to four action buttons plus cancel
 * and OK, and reports the outcome to a PickerCallbacks. Tapping an action toggles it as the single
 * selection and highlights its button. OK passes the selection to the callback, while cancel and
 * outside touches dismiss the dialog. One alpha animator drives both directions: show fades in,
 * hide plays it backwards, and only once the reverse ends is the selection reset and the overlay
 * removed. Call setCallback, then showItem, which fills the views and shows the dialog.
 */
package com.evnorix.calcy.features.arena;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.evnorix.calcy.features.history.HistoryItem;

import overlay.LayoutOverlay;

import app.spinner.PickerCallbacks;

import evnorix.calcy.R;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DuplicateDeleteDialog extends LayoutOverlay {
    public static final DuplicateDeleteDialogCompanion Companion = new DuplicateDeleteDialogCompanion(null);
    private static final String logTag;
    private final TextView cpView;
    private PickerCallbacks callback;
    private final ViewGroup deleteButton;
    /**
     * True while a fade-out runs. The animator's end listener uses it to tell the end of a
     * fade-out from the end of a fade-in.
     */
    private boolean dismissing;
    private final ViewGroup duplicateButton;
    private final ViewGroup revertMegaEvolveButton;
    private final ViewGroup megaEvolveButton;
    private HistoryItem historyItem;
    private final TextView nameView;
    /**
     * Passed to the callback together with secondaryLabel for the DELETE selection. showItem
     * replaces a null label with "?".
     */
    private String primaryLabel = "";
    private String secondaryLabel = "";
    private final ObjectAnimator fadeAnimator;
    private final Runnable dismissRunnable;

    /**
     * NONE means nothing is selected. It is reset to NONE at the end of every fade-out, so each
     * showing starts with no selection.
     */
    private DuplicateDeleteDialogCompanion.DuplicateDeleteAction selectedAction;

    public DuplicateDeleteDialog(Context context) {
        super(context, R.layout.dialog_duplicate_delete);
        Intrinsics.checkNotNullParameter(context, "context");
        this.nameView = (TextView) findViewById(R.id.name);
        this.cpView = (TextView) findViewById(R.id.cp);
        this.duplicateButton = (ViewGroup) findViewById(R.id.duplicate);
        this.deleteButton = (ViewGroup) findViewById(R.id.delete);
        this.megaEvolveButton = (ViewGroup) findViewById(R.id.sim_mega_evolve);
        this.revertMegaEvolveButton = (ViewGroup) findViewById(R.id.revert_mega_evolve);
        this.selectedAction = DuplicateDeleteDialogCompanion.DuplicateDeleteAction.NONE;
        // Centers the window and adds FLAG_DIM_BEHIND, with the 0.5 dimAmount below darkening what
        // lies behind the dialog.
        WindowManager.LayoutParams params = getWindowParams();
        params.gravity = android.view.Gravity.CENTER;
        params.flags = 0x840200 | android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = DIM_AMOUNT;
        setWindowParams(params);

        duplicateButton.setOnClickListener(v -> selectDuplicate());
        deleteButton.setOnClickListener(v -> selectDelete());
        megaEvolveButton.setOnClickListener(v -> selectMegaEvolve());
        revertMegaEvolveButton.setOnClickListener(v -> selectRevertMegaEvolve());

        // Cancel reports onDismiss first, then starts the fade-out. Without a callback it only
        // hides.
        findViewById(R.id.button_cancel).setOnClickListener(v -> {
            PickerCallbacks callback = this.callback;
            if (callback != null) {
                callback.onDismiss();
            }
            hide();
        });

        findViewById(R.id.button_ok).setOnClickListener(v -> confirmAction());

        View view = getView();
        // Starts fully transparent so the first show fades in from 0.
        view.setAlpha(0);
        fadeAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 0, 1);
        fadeAnimator.setRepeatCount(0);
        fadeAnimator.setDuration(128);
        // The listener fires at the end of both directions; only the end of a fade-out clears the
        // selection and schedules removal.
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (dismissing) {
                    selectedAction = DuplicateDeleteDialogCompanion.DuplicateDeleteAction.NONE;
                    updateButtonBackgrounds();
                    // Removes the overlay 32 ms after the fade-out ends, via dismissRunnable.
                    view.postDelayed(dismissRunnable, 32);
                }
            }
        });
        // Calls LayoutOverlay's hide directly, bypassing the overridden hide so it does not start
        // another fade-out. It is assigned after the listener, which reads it only when an
        // animation ends.
        dismissRunnable = () -> super.hide();
    }

    private void startFadeIn() {
        dismissing = false;
        fadeAnimator.start();
    }

    private void startFadeOut() {
        dismissing = true;
        // Plays the 0 to 1 alpha animation backwards; the end listener then finishes the
        // dismissal.
        fadeAnimator.reverse();
    }

    private void selectDelete() {
        toggleAction(DuplicateDeleteDialogCompanion.DuplicateDeleteAction.DELETE);
        updateButtonBackgrounds();
    }

    private void selectDuplicate() {
        toggleAction(DuplicateDeleteDialogCompanion.DuplicateDeleteAction.DUPLICATE);
        updateButtonBackgrounds();
    }

    private void selectMegaEvolve() {
        toggleAction(DuplicateDeleteDialogCompanion.DuplicateDeleteAction.MEGA_EVO);
        updateButtonBackgrounds();
    }

    private void selectRevertMegaEvolve() {
        toggleAction(DuplicateDeleteDialogCompanion.DuplicateDeleteAction.REVERT_MEGA_EVO);
        updateButtonBackgrounds();
    }

    /**
     * With no callback the dialog still hides. With a callback but no item (for example after
     * detach), it returns without hiding.
     */
    private void confirmAction() {
        PickerCallbacks callback = this.callback;
        if (callback != null) {
            HistoryItem item = historyItem;
            if (item == null) {
                return;
            }
            // Each of the four actions goes to its own callback method, and NONE is reported as
            // onDismiss.
            switch (selectedAction) {
                case DELETE:
                    callback.onRename(item, primaryLabel, secondaryLabel);
                    break;
                case DUPLICATE:
                    callback.onSelect(item);
                    break;
                case MEGA_EVO:
                    callback.onEdit(item);
                    break;
                case REVERT_MEGA_EVO:
                    callback.onDelete(item);
                    break;
                case NONE:
                    callback.onDismiss();
                    break;
            }
        }
        hide();
    }

    // Selecting the active action again clears the selection
    private void toggleAction(DuplicateDeleteDialogCompanion.DuplicateDeleteAction newAction) {
        selectedAction = selectedAction == newAction ? DuplicateDeleteDialogCompanion.DuplicateDeleteAction.NONE : newAction;
    }

    private void updateButtonBackgrounds() {
        // Exactly one button (the selected one) gets the highlight drawable. Resource 0 clears the
        // background of the others.
        deleteButton.setBackgroundResource(selectedAction == DuplicateDeleteDialogCompanion.DuplicateDeleteAction.DELETE ? R.drawable.bg_coin_selected : 0);
        duplicateButton.setBackgroundResource(selectedAction == DuplicateDeleteDialogCompanion.DuplicateDeleteAction.DUPLICATE ? R.drawable.bg_coin_selected : 0);
        megaEvolveButton.setBackgroundResource(selectedAction == DuplicateDeleteDialogCompanion.DuplicateDeleteAction.MEGA_EVO ? R.drawable.bg_coin_selected : 0);
        revertMegaEvolveButton.setBackgroundResource(selectedAction == DuplicateDeleteDialogCompanion.DuplicateDeleteAction.REVERT_MEGA_EVO ? R.drawable.bg_coin_selected : 0);
    }

    @Override
    public void detach() {
        // Clears the item so confirmAction ignores a later OK instead of acting on a detached
        // item.
        historyItem = null;
        super.detach();
    }

    /**
     * Consumes the outside touch and starts the fade-out instead of passing the touch through.
     */
    protected boolean interceptOutsideTouch() {
        hide();
        return true;
    }

    @Override
    public void show() {
        // Calling show again while visible must not restart the fade-in, unless a fade-out is
        // under way, in which case the pending removal is dropped and the dialog fades back in.
        if (isShowing() && !dismissing) {
            return;
        }
        // Drops a removal still queued from an earlier fade-out, so it cannot remove the dialog
        // after it fades back in.
        getView().removeCallbacks(dismissRunnable);
        // If the earlier removal already ran, the overlay is attached again before fading in.
        if (!isShowing()) {
            super.show();
        }
        startFadeIn();
    }

    // Fades out first; the overlay is removed once the animation has ended
    @Override
    public void hide() {
        startFadeOut();
    }

    public final void setCallback(final PickerCallbacks callback) {
        this.callback = callback;
    }

    /**
     * Fills the views and shows the dialog. Null labels become "?". The two mega buttons appear
     * only for the matching evolution type, so any other type hides both.
     */
    public final void showItem(final HistoryItem item, final String primaryLabel, final String secondaryLabel, final RecommendationItem.EvolutionType evolutionType) {
        Intrinsics.checkNotNullParameter(item, "item");
        historyItem = item;
        this.primaryLabel = primaryLabel != null ? primaryLabel : "?";
        this.secondaryLabel = secondaryLabel != null ? secondaryLabel : "?";
        nameView.setText(item.getSpeciesName());
        // For example, a CP of 1500 is shown as 1500 followed by the localized R.string.cp text.
        String cp = item.getCp() + " " + getResources().getString(R.string.cp);
        cpView.setText(cp);
        megaEvolveButton.setVisibility(evolutionType == RecommendationItem.EvolutionType.TEMP_EVO ? View.VISIBLE : View.GONE);
        revertMegaEvolveButton.setVisibility(evolutionType == RecommendationItem.EvolutionType.REVERT_TEMP_EVO ? View.VISIBLE : View.GONE);

        // If the dialog is already fully shown, the views update in place without a new fade-in.
        show();
    }

    private static final float DIM_AMOUNT = 0.5f;

    static {
        String tag = Reflection.getOrCreateKotlinClass(DuplicateDeleteDialog.class).getSimpleName();
        Intrinsics.checkNotNull(tag);
        logTag = tag;
    }

    /**
     * Holds the action enum; NONE is the neutral value used before any selection and after each
     * dismissal.
     */
    public static final class DuplicateDeleteDialogCompanion {
        private DuplicateDeleteDialogCompanion() {
        }

        public DuplicateDeleteDialogCompanion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public enum DuplicateDeleteAction {
            NONE, DUPLICATE, DELETE, MEGA_EVO, REVERT_MEGA_EVO
        }
    }
}
