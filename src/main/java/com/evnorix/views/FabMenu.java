/*
 * Turns a set of floating action buttons and their text labels, found by id pairs in a
 * ConstraintLayout, into an expandable menu. The first pair is the main entry and the rest are
 * sub-entries. A full-size scrim view is added to the parent. Tapping the main button expands the
 * menu: sub-buttons show, and labels and scrim fade in. Tapping any entry collapses the menu, then
 * notifies the listener with that entry's button id after a fixed delay. A tap on the scrim or a
 * back press only collapses. The `expanded` flag decides what a main-button tap does and whether
 * the back callback is enabled.
 */
package com.evnorix.views;

import android.content.Context;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import app.anim.AnimatorUtils;

import app.bitmap.pixels.ColorConverter;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FabMenu {

    public static final Companion Companion = new Companion();
    private static final String TAG = FabMenu.class.getSimpleName();

    /**
     * Pairs one button with the label shown beside it.
     */
    private static final class MenuEntry {
        private final FloatingActionButton button;
        private final TextView label;

        MenuEntry(FloatingActionButton button, TextView label) {
            this.button = button;
            this.label = label;
        }

        public FloatingActionButton getButton() {
            return button;
        }

        public TextView getLabel() {
            return label;
        }
    }

    private final List<MenuEntry> entries;
    private final MenuEntry mainEntry;
    private final List<MenuEntry> subEntries;
    private final View scrim;
    private boolean expanded = false;
    private OnItemSelectedListener listener = null;
    private final OnBackPressedCallback onBackPressedCallback;

    public FabMenu(ConstraintLayout parent, List<Pair<Integer, Integer>> buttonLabelIds) {
        // Entries keep the order of the id pairs, and the first pair becomes the main entry; an
        // empty list makes get(0) throw, so at least one pair is required.
        List<MenuEntry> entries = new ArrayList<>(buttonLabelIds.size());
        for (Pair<Integer, Integer> pair : buttonLabelIds) {
            FloatingActionButton button = parent.findViewById(pair.getFirst());
            TextView label = parent.findViewById(pair.getSecond());
            entries.add(new MenuEntry(button, label));
        }
        this.entries = entries;
        mainEntry = entries.get(0);
        // Copied into a new list, so subEntries is not a view backed by entries.
        subEntries = new ArrayList<>(entries.subList(1, entries.size()));

        Context context = parent.getContext();

        // The scrim starts transparent and GONE, so it receives no taps until the menu expands.
        scrim = new View(context);
        scrim.setAlpha(0f);
        scrim.setVisibility(View.GONE);
        scrim.setBackgroundColor(
            ColorConverter.INSTANCE.packArgb(80, 0, 0, 0)  // scrim
        );
        parent.addView(
            scrim,
            new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
        );

        for (MenuEntry entry : subEntries) {
            entry.getButton().setOnClickListener(view -> selectEntry(entry));
            entry.getLabel().setOnClickListener(view -> selectEntry(entry));
        }
        // The main button toggles, but its label selects the main entry directly, even while the
        // menu is collapsed.
        mainEntry.getButton().setOnClickListener(view -> toggle());
        mainEntry.getLabel().setOnClickListener(view -> selectEntry(mainEntry));
        scrim.setOnClickListener(view -> dismiss());

        // Created disabled and kept enabled only while expanded, so back presses on a collapsed
        // menu go to other handlers.
        onBackPressedCallback = new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {
                collapseIfExpanded();
            }
        };
    }

    public OnBackPressedCallback getOnBackPressedCallback() {
        return onBackPressedCallback;
    }

    /**
     * Returns true only when a collapse actually happened.
     */
    public boolean collapseIfExpanded() {
        if (expanded) {
            collapse();
            return true;
        }
        return false;
    }

    /**
     * HideScrimAction sets the view to GONE when the fade ends; this is used for labels as well as
     * the scrim.
     */
    private void fadeOut(View view, long duration) {
        ViewPropertyAnimator animator = view.animate()
            .setDuration(duration)
            .alpha(0f);
        AnimatorUtils.addEndListener(animator, new HideScrimAction(view));
    }

    private void fadeIn(View view, long duration) {
        // Must come first, because a finished fadeOut leaves the view GONE and an alpha animation
        // alone would not show it.
        view.setVisibility(View.VISIBLE);
        ViewPropertyAnimator animator = view.animate()
            .setDuration(duration)
            .alpha(1f);
        AnimatorUtils.start(animator);
    }

    private void collapse() {
        // Sub-buttons use the button's own hide() animation, while the main button stays visible.
        fadeOut(scrim, 64L);
        fadeOut(mainEntry.getLabel(), 64L);
        for (MenuEntry entry : subEntries) {
            entry.getButton().hide();
            fadeOut(entry.getLabel(), 64L);
        }
        expanded = false;
        onBackPressedCallback.setEnabled(expanded);
    }

    // Runs the action once the collapse animation has had time to finish.
    private void collapseThen(Function0<Unit> action) {
        collapse();
        // The runnable goes to the main button's message queue; 200 ms is longer than the 64 ms
        // fades.
        mainEntry.getButton().postDelayed(new ActionRunnable(action), 200L);
    }

    private void expand() {
        fadeIn(scrim, 64L);
        fadeIn(mainEntry.getLabel(), 64L);
        for (MenuEntry entry : subEntries) {
            entry.getButton().show();
            fadeIn(entry.getLabel(), 64L);
        }
        expanded = true;
        onBackPressedCallback.setEnabled(expanded);
    }

    /**
     * The interface to implement for notification about selection.
     * Must be set with {@link FabMenu#setListener}.
     */
    public interface OnItemSelectedListener {
        /**
         * Called when one item has been selected.
         * The id is the respective {@link FloatingActionButton} getId() of the item.
         */
        void onItemSelected(int id);
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public OnItemSelectedListener getListener() {
        return this.listener;
    }

    /**
     * A second tap on the main button while expanded counts as selecting the main entry.
     */
    private void toggle() {
        if (expanded) {
            selectEntry(mainEntry);
        } else {
            expand();
        }
    }

    /**
     * Collapses without notifying the listener.
     */
    private void dismiss() {
        collapse();
    }

    private void selectEntry(MenuEntry entry) {

        final class SelectAction implements Function0<Unit> {
            @Override
            public Unit invoke() {
                notifyListener();
                return Unit.INSTANCE;
            }

            void notifyListener() {
                // Read when the delayed action runs, not when the tap happened, so a listener
                // replaced within the 200 ms delay is the one called.
                OnItemSelectedListener listener = getListener();
                if (listener != null) {
                    // The id is always the button's id, even when the tap was on the label.
                    listener.onItemSelected(entry.getButton().getId());
                }
            }
        }

        collapseThen(new SelectAction());
    }

    public static final class Companion {
        private Companion() {}
    }
}
