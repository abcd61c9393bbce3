package fastscroll;

import evnorix.calcy.R;

/** Resource-id holder for VerticalRecyclerViewFastScroller's layout (names the layout of R). */
public final class LayoutRes {
    public static final int fast_scroller = R.layout.vertical_recycler_view_fast_scroller;

    private LayoutRes() {}
}
