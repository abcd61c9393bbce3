/*
 * Shows one button per PvP league and tracks which one is selected. The constructor inflates the
 * layout, maps each league in leagueButtons to its button, and gives each button a click handler
 * that calls setLeague. It then selects the great league without notifying. applyLeague updates
 * selectedLeague, redraws every button's background, and tells the listener only when setLeague
 * changed the value. Child view states are saved inside this view's own SavedState instead of the
 * shared container.
 */
package com.evnorix.calcy.features.arena;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evnorix.calcy.calc.League2;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;
import kotlin.ranges.RangesKt;

import evnorix.calcy.R;

public final class PvpLeagueSelectionView extends LinearLayout {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = Reflection.getOrCreateKotlinClass(PvpLeagueSelectionView.class).getSimpleName();

    /**
     * An insertion-ordered map from each league to its button, filled once in the constructor; its
     * keys are the only leagues setLeague accepts.
     */
    private final Map<League2, View> leagueViews;
    private Companion.LeagueSelectionListener selectionListener;
    private League2 selectedLeague;

    public PvpLeagueSelectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Inflate view
        inflate(getContext(), R.layout.pvp_league_selection_view, this);

        // Cache views of different leagues
        Map<League2, View> leagueViews = new LinkedHashMap<>(
                RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(leagueButtons, 10)), 16));
        // The capacity above is a size-based estimate raised to at least 16, so with four buttons
        // the map gets capacity 16.
        for (Pair<League2,Integer> licenseData: leagueButtons) {
            // Each id must exist in the inflated layout, or the listener loop below throws a
            // NullPointerException.
            final Pair<League2,View> item = TuplesKt.to(licenseData.component1(), findViewById(licenseData.component2()));
            leagueViews.put(item.getFirst(), item.getSecond());
        }
        this.leagueViews = leagueViews;

        // Assign listeners
        for (Map.Entry<League2,View> leagueEntry : leagueViews.entrySet()) {
            final League2 league = leagueEntry.getKey();
            // The league is captured per entry, so each button reports its own league.
            leagueEntry.getValue().setOnClickListener(v -> onLeagueClicked(league, v));
        }

        // Apply initial state
        applyLeague(greatLeague, false);
    }

    private void onLeagueClicked(@NonNull League2 league, View v) {
        setLeague(league);
    }

    private void notifySelectionChanged(@NonNull League2 newLeague) {
        Companion.LeagueSelectionListener listener = selectionListener;
        if (listener != null) {
            listener.onSelectionChanged(newLeague);
        }
    }

    private void updateButtonBackground(ImageView button, League2 league) {
        // Resource 0 clears the background, so only the selected button shows the selector
        // drawable.
        final int id = (selectedLeague == league) ? R.drawable.pvp_league_selector : 0;
        button.setBackgroundResource(id);
    }

    private void applyLeague(League2 league, boolean notify) {
        // selectedLeague starts as null, so the constructor's first call counts as a change, but
        // notify false keeps the listener silent.
        final League2 oldValue = selectedLeague;
        selectedLeague = league;
        // Every button is redrawn even without a change; for example, setLeague(GREAT) while GREAT
        // is selected repaints but sends no callback.
        refreshButtons();

        // Notify listener
        final boolean hasChanged = (oldValue != league);
        if (notify && hasChanged) {
            notifySelectionChanged(league);
        }
    }

    private void refreshButtons() {
        for (Map.Entry<League2,View> leagueEntry : leagueViews.entrySet()) {
            final League2 league = leagueEntry.getKey();
            updateButtonBackground((ImageView) leagueEntry.getValue(), league);
        }
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray container) {
        // Only this view takes part in the shared restore pass; the children get their states back
        // in onRestoreInstanceState from the SavedState.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray container) {
        // Keeping the children out of the shared container stops two instances of this view, whose
        // buttons share ids, from overwriting each other's child states.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast requires a state produced by onSaveInstanceState below; anything else throws
        // ClassCastException.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            childView.restoreHierarchyState(savedState.getViewStates());
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        // A fresh array on each save, filled by every child through saveHierarchyState and keyed
        // by view id.
        ss.setViewStates(new SparseArray());
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            childView.saveHierarchyState(ss.getViewStates());
        }

        return ss;
    }


    public final void setLeague(@NonNull League2 newLeague) {
        // Only the four leagues mapped in the constructor are accepted; any other value throws
        // before the selection changes.
        if (!leagueViews.keySet().contains(newLeague)) {
            throw new IllegalArgumentException("Invalid league value: " + newLeague);
        }
        applyLeague(newLeague, true);
    }

    public final League2 getSelectedLeague() {
        return selectedLeague;
    }

    public final void setOnSelectionChangedListener(@Nullable Companion.LeagueSelectionListener listener) {
        this.selectionListener = listener;
    }

    private static final League2 littleLeague = League2.LITTLE;
    private static final League2 greatLeague = League2.GREAT;
    private static final League2 ultraLeague = League2.ULTRA;
    private static final League2 masterLeague = League2.MASTER;

    /**
     * This order sets the map's iteration order, and so the order in which buttons get listeners
     * and are redrawn.
     */
    private static final List<Pair<League2,Integer>> leagueButtons = CollectionsKt.listOf(
            TuplesKt.to(littleLeague, R.id.little),
            TuplesKt.to(greatLeague, R.id.great),
            TuplesKt.to(ultraLeague, R.id.ultra),
            TuplesKt.to(masterLeague, R.id.master)
    );


    /**
     * A Parcelable that wraps the superclass state plus a sparse array of child view states.
     */
    private static final class SavedState extends BaseSavedState {

        @NonNull
        public static final SavedStateCreator CREATOR = new SavedStateCreator(null);
        private SparseArray childStates;

        public SavedState(Parcelable superState) {
            super(superState);
        }
        private SavedState(Parcel in, ClassLoader loader) {
            super(in);
            // Read after the superclass state, the same order in which writeToParcel writes it.
            childStates = in.readSparseArray(loader);
        }

        public final SparseArray getViewStates() {
            return this.childStates;
        }

        public final void setViewStates(SparseArray viewStates) {
            this.childStates = viewStates;
        }

        @Override
        public void writeToParcel(@NonNull Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeSparseArray(this.childStates);
        }

        public static final class SavedStateCreator implements Parcelable.ClassLoaderCreator {

            public SavedStateCreator(DefaultConstructorMarker marker) {
                this();
            }

            private SavedStateCreator() { }

            @NonNull
            @Override
            public SavedState createFromParcel(@NonNull Parcel source) {
                // Without a class loader, the sparse array is read with a null loader.
                return createFromParcel(source, null);
            }

            @NonNull
            @Override
            public SavedState createFromParcel(@NonNull Parcel source, ClassLoader loader) {
                return new SavedState(source, loader);
            }

            @NonNull
            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        }
    }


    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() { }

        /**
         * Called only from applyLeague, and only when setLeague picks a league different from the
         * current one.
         */
        public interface LeagueSelectionListener {
            void onSelectionChanged(@NonNull League2 newLeague);
        }
    }


}
