/*
 * Overlays a copy of one adapter item on a RecyclerView that uses a LinearLayoutManager, pinned to
 * the top edge when that item has scrolled above the viewport and to the bottom edge when it lies
 * below. setHeaderPosition chooses the item and discards the cached view. onDrawOver lazily builds
 * the copy with the adapter's own onCreateViewHolder and onBindViewHolder, measures it against the
 * list and draws it through a canvas translation. Nothing is drawn when currentPosition matches
 * either fully visible bound, when the list cannot scroll, or when the adapter or a
 * LinearLayoutManager is missing.
 */
package app.recycler;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Draws the item at the current position pinned to the top or bottom edge of the list
 * while that item is scrolled out of view.
 */
public final class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private static final Companion Companion = new Companion(null);
    private static final String TAG;

    static {
        String tag = Reflection.getOrCreateKotlinClass(StickyHeaderDecoration.class).getSimpleName();
        Intrinsics.checkNotNull(tag);
        TAG = tag;
    }

    /**
     * Passed as the viewType to onCreateViewHolder when the copy is built, not used as an adapter
     * position; the mask constructor defaults it to 0.
     */
    private final int headerPosition;
    /**
     * -1 equals RecyclerView.NO_POSITION, so until setHeaderPosition is called createStickyView
     * returns null and nothing is drawn.
     */
    private int currentPosition;
    /**
     * Cached overlay, built once per chosen position and reset to null by setHeaderPosition.
     */
    private View stickyView;

    public StickyHeaderDecoration(int headerPosition) {
        super();
        this.headerPosition = headerPosition;
        this.currentPosition = -1;
    }

    public StickyHeaderDecoration(int headerPosition, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0 : headerPosition);
    }

    private boolean shouldDrawAtBottom(int lastVisiblePosition, LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        // Bottom pinning applies when the item lies after lastVisiblePosition, or is that position
        // and isHeaderOffBottom also holds, e.g. with lastVisiblePosition 9, position 12 pins
        // right away while position 9 needs the extra check.
        return this.currentPosition > lastVisiblePosition ||
                (this.currentPosition == lastVisiblePosition) &&
                        this.isHeaderOffBottom(layoutManager, recyclerView.getTop(), recyclerView.getBottom());
    }

    private boolean shouldDrawAtTop(int firstVisiblePosition, LinearLayoutManager layoutManager) {
        // Mirror of the bottom rule, e.g. with firstVisiblePosition 5, position 2 pins right away
        // while position 5 also needs isHeaderOffTop.
        return this.currentPosition < firstVisiblePosition ||
                (this.currentPosition == firstVisiblePosition) &&
                        this.isHeaderOffTop(layoutManager);
    }

    private void drawView(View view, Canvas c, float left, float top) {
        // save and restore bracket the translation so that later drawing on the shared canvas is
        // not shifted.
        c.save();
        c.translate(left, top);
        view.draw(c);
        c.restore();
    }

    private void measureView(View view, ViewGroup parent) {
        // Child specs are built from the parent's size less its padding and from the view's layout
        // params, which must not be null. Layout runs again only when the measured size differs
        // from the current one, so an unchanged copy is not re-laid out on every frame.
        final int originalHeight = view.getHeight();
        final int originalWidth = view.getWidth();
        final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), 1073741824);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), 0);
        final int childWidthSpec = ViewGroup.getChildMeasureSpec(
                widthMeasureSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(),
                view.getLayoutParams().width
        );
        final int childHeightSpec = ViewGroup.getChildMeasureSpec(
                heightMeasureSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(),
                view.getLayoutParams().height
        );
        view.measure(childWidthSpec, childHeightSpec);
        if (view.getMeasuredWidth() != originalWidth || view.getMeasuredHeight() != originalHeight) {
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
    }

    private boolean isHeaderOffBottom(LinearLayoutManager layoutManager, int top, int bottom) {
        boolean isBottomOff = false;

        final View itemView = layoutManager.D(this.currentPosition);
        if (itemView == null) {
            return isBottomOff;
        } else {
            final int headerStartingPoint = layoutManager.I(itemView);
            final int headerEndingPoint = layoutManager.P(itemView);
            final int listViewHeight = bottom - top;
            // No view for currentPosition gives false. Otherwise the result is true once
            // headerEndingPoint reaches headerStartingPoint plus the list height, e.g. start 100
            // and height 800: end 900 gives true, 899 gives false.
            if (headerEndingPoint >= listViewHeight + headerStartingPoint) {
                isBottomOff = true;
            }

            return isBottomOff;
        }
    }

    private boolean canScrollVertically(RecyclerView recyclerView) {
        // Either direction counts, so a list that cannot scroll either way gets no overlay.
        return recyclerView.canScrollVertically(-1) || recyclerView.canScrollVertically(1);
    }

    private boolean isHeaderOffTop(LinearLayoutManager layoutManager) {
        boolean isTopOff = false;
        final View itemView = layoutManager.D(this.currentPosition);
        if (itemView == null) {
            return isTopOff;
        } else {
            final int headerHeight = layoutManager.n0(itemView);
            final int headerTopPosition = layoutManager.V(itemView);
            // Example: height 48 with top -48 gives true, while top -47 gives false; a missing
            // view gives false.
            if (headerTopPosition <= -headerHeight) {
                isTopOff = true;
            }

            return isTopOff;
        }
    }

    private View createStickyView(RecyclerView parent) {
        View result = null;

        final RecyclerView.Adapter adapter = parent.getAdapter();

        // Both a set position and an adapter are required. The copy gets a new FrameLayout as
        // parent and is bound to currentPosition, and the outcome, null included, is stored in
        // stickyView.
        if (this.currentPosition != RecyclerView.NO_POSITION) {
            if (adapter != null) {
                FrameLayout frameLayout = new FrameLayout(parent.getContext());
                RecyclerView.ViewHolder viewHolder = adapter.onCreateViewHolder(frameLayout, this.headerPosition);
                adapter.onBindViewHolder(viewHolder, this.currentPosition);
                result = viewHolder.itemView;
            }
        }
        this.stickyView = result;

        return result;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        super.onDrawOver(canvas, parent, state);

        // Only a LinearLayoutManager offers the position queries used below; with any other layout
        // manager nothing is drawn.
        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        final LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager
                ? (LinearLayoutManager) layoutManager
                : null;
        if (linearLayoutManager == null) {
            return;
        }

        final int firstVisiblePosition = linearLayoutManager.a2();
        final int firstVisibleCompletePosition = linearLayoutManager.W1();
        final int lastVisiblePosition = linearLayoutManager.d2();
        final int lastVisibleCompletePosition = linearLayoutManager.b2();

        // A first position of NO_POSITION stops drawing before any other work.
        if (firstVisiblePosition == RecyclerView.NO_POSITION) {
            return;
        }

        // Drawing is skipped while currentPosition equals either fully visible bound, and also
        // when the last position is NO_POSITION.
        if (firstVisibleCompletePosition != this.currentPosition &&
                lastVisiblePosition != RecyclerView.NO_POSITION &&
                lastVisibleCompletePosition != this.currentPosition) {


            if (!this.canScrollVertically(parent)) {
                return;
            }

            View currentHeader = this.stickyView;
            if (currentHeader == null) {
                currentHeader = this.createStickyView(parent);
                if (currentHeader == null) return;
            }

            // Top takes precedence: when both checks would hold, only the top copy is drawn.
            if (this.shouldDrawAtTop(firstVisiblePosition, linearLayoutManager)) {
                this.measureView(currentHeader, parent);
                this.drawView(currentHeader, canvas, (float) parent.getPaddingLeft(), 0.0f);
            } else if (this.shouldDrawAtBottom(lastVisiblePosition, linearLayoutManager, parent)) {
                this.measureView(currentHeader, parent);
                // measureView must run first so the measured height is current; top is the list
                // height minus that height, e.g. 800 - 48 = 752, placing the copy flush with the
                // bottom edge.
                final float top = parent.getBottom() - parent.getTop() - currentHeader.getMeasuredHeight();
                this.drawView(currentHeader, canvas, parent.getPaddingLeft(), top);
            }
        }
    }

    public void setHeaderPosition(int position) {
        this.currentPosition = position;
        // Clearing the cache makes the next onDrawOver rebuild and rebind the copy for the new
        // position.
        this.stickyView = null;
    }

    private static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
