/*
 * Lets the user pick one of three PvP leagues from three image buttons inflated from a layout. A
 * click goes through setLeague, which rejects any other league, stores the choice, redraws each
 * button's highlight and notifies the listener only when the league actually changed. The
 * constructor selects Great without notifying. Child view state is saved into and restored from
 * this view's own PvpLeagueSavedState rather than the hierarchy-wide container, so the children's
 * entries travel inside this view's state.
 */
package evnorix.calcy.features.arena;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Objects;

import league.League;

import evnorix.calcy.R;

public final class PvpLeagueSelectionView extends LinearLayout {
    public static final Companion Companion = new Companion();
    private static final String LOG_TAG = PvpLeagueSelectionView.class.getSimpleName();
    /**
     * These three leagues are the only values setLeague accepts, one per button.
     */
    private static final League GREAT_LEAGUE = League.Companion.getGreat();
    private static final League ULTRA_LEAGUE = League.Companion.getUltra();
    private static final League MASTER_LEAGUE = League.Companion.getMaster();

    private final ImageView greatView;
    private final ImageView ultraView;
    private final ImageView masterView;

    /**
     * Set to Great by the constructor and replaced only by accepted leagues, so it is never null
     * after construction.
     */
    private League selectedLeague;
    /**
     * May stay null; notifyListener then skips the callback.
     */
    private Companion.OnSelectionChangedListener selectionListener;

    private final void highlightButton(ImageView button, League league) {
        // Only the button whose league equals the selection gets the selector drawable; resource 0
        // clears the background of the other two.
        int highlightColor = Objects.equals(this.selectedLeague, league) ? R.drawable.pvp_league_selector : 0;
        button.setBackgroundResource(highlightColor);
    }

    private final void updateSelection(League league, boolean broadcastEvent) {
        League oldLeague = this.selectedLeague;
        this.selectedLeague = league;
        this.refreshButtons();
        // Notifying needs both the flag and a changed league, so clicking the already selected
        // button redraws but stays silent.
        if (broadcastEvent && oldLeague != league) {
            this.notifyListener(league);
        }

    }

    private final void refreshButtons() {
        this.highlightButton(this.greatView, GREAT_LEAGUE);
        this.highlightButton(this.ultraView, ULTRA_LEAGUE);
        this.highlightButton(this.masterView, MASTER_LEAGUE);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the PvpLeagueSavedState built in onSaveInstanceState; the super state
        // must be handed up before the children read the container.
        PvpLeagueSavedState container = (PvpLeagueSavedState) state;
        super.onRestoreInstanceState(container.getSuperState());
        int childCount = this.getChildCount();

        for (int index = 0; index < childCount; index++) {
            View child = this.getChildAt(index);
            // Each child reads its own entry, keyed by its view id, from this view's private
            // container.
            child.restoreHierarchyState(container.getContainer());
        }

    }

    // children are restored from this view's own saved state
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // dispatchThawSelfOnly restores only this view, skipping the default walk into children;
        // that walk would look for their state in the shared container.
        this.dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        PvpLeagueSavedState savedState = new PvpLeagueSavedState(superState);
        // A fresh container on every save means stale child entries from an earlier save are never
        // carried over.
        savedState.setContainer(new SparseArray<>());
        int childCount = this.getChildCount();

        for (int index = 0; index < childCount; index++) {
            View child = this.getChildAt(index);
            child.saveHierarchyState(savedState.getContainer());
        }
        return savedState;
    }

    // children are saved into this view's own saved state
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // dispatchFreezeSelfOnly keeps the children out of the shared container, because
        // onSaveInstanceState stores their state itself.
        this.dispatchFreezeSelfOnly(container);
    }

    public final League getSelectedLeague() {
        return this.selectedLeague;
    }

    public final void setLeague(League newLeague) {
        // Objects.equals tolerates null, so a null league fails all three checks and throws like
        // any other unknown league.
        boolean valid = Objects.equals(newLeague, GREAT_LEAGUE) || Objects.equals(newLeague, ULTRA_LEAGUE) || Objects.equals(newLeague, MASTER_LEAGUE);
        if (!valid) {
            throw new IllegalArgumentException("Invalid league value: " + newLeague);
        } else {
            // Calls from outside, like clicks, always take the broadcasting path.
            this.updateSelection(newLeague, true);
        }
    }

    /**
     * The click handlers go through setLeague, so clicks and calls from code share the same
     * validation and notification.
     */
    private static final void onGreatClicked$lambda$0(PvpLeagueSelectionView this$0, View it) {
        this$0.setLeague(GREAT_LEAGUE);
    }

    private static final void onUltraClicked$lambda$1(PvpLeagueSelectionView this$0, View it) {
        this$0.setLeague(ULTRA_LEAGUE);
    }

    private static final void onMasterClicked$lambda$2(PvpLeagueSelectionView this$0, View it) {
        this$0.setLeague(MASTER_LEAGUE);
    }

    private final void notifyListener(League newValue) {
        Companion.OnSelectionChangedListener listener = this.selectionListener;
        if (listener != null) {
            listener.onSelectionChanged(newValue);
        }

    }

    public final void setOnSelectionChangedListener(Companion.OnSelectionChangedListener listener) {
        // Replaces any earlier listener; passing null stops notifications.
        this.selectionListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public PvpLeagueSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Using this view as the root attaches the inflated buttons directly as its children,
        // which is what the findViewById calls below rely on.
        LinearLayout.inflate(this.getContext(), R.layout.pvp_league_selection_view, this);
        View view = this.findViewById(R.id.great);
        this.greatView = (ImageView) view;
        view = this.findViewById(R.id.ultra);
        this.ultraView = (ImageView) view;
        view = this.findViewById(R.id.master);
        this.masterView = (ImageView) view;
        this.greatView.setOnClickListener(it -> onGreatClicked$lambda$0(this, it));
        this.ultraView.setOnClickListener(it -> onUltraClicked$lambda$1(this, it));
        this.masterView.setOnClickListener(it -> onMasterClicked$lambda$2(this, it));
        // The initial selection is set without broadcasting; no listener can be registered yet at
        // this point anyway.
        this.updateSelection(GREAT_LEAGUE, false);
    }

    private static final class PvpLeagueSavedState extends View.BaseSavedState {
        public static final SavedStateCreator CREATOR = new SavedStateCreator();
        private SparseArray<Parcelable> container;

        public PvpLeagueSavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // The container is written after the super state; the reading constructor must read in
            // the same order.
            out.writeSparseArray(this.container);
        }

        private PvpLeagueSavedState(Parcel in, ClassLoader loader) {
            super(in);
            // The loader is passed through so the children's Parcelable state classes can be
            // resolved while reading.
            this.container = in.readSparseArray(loader);
        }

        public final SparseArray<Parcelable> getContainer() {
            return this.container;
        }

        public final void setContainer(SparseArray<Parcelable> container) {
            this.container = container;
        }

        public static final class SavedStateCreator implements Parcelable.ClassLoaderCreator<PvpLeagueSavedState> {
            private SavedStateCreator() {
            }

            @Override
            public PvpLeagueSavedState createFromParcel(Parcel source) {
                // The variant without a loader delegates with a null loader.
                return this.createFromParcel(source, null);
            }

            @Override
            public PvpLeagueSavedState createFromParcel(Parcel source, ClassLoader loader) {
                return new PvpLeagueSavedState(source, loader);
            }

            @Override
            public PvpLeagueSavedState[] newArray(int size) {
                return new PvpLeagueSavedState[size];
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public interface OnSelectionChangedListener {
            void onSelectionChanged(League newValue);
        }
    }
}
