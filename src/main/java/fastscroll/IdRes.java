package fastscroll;

import evnorix.calcy.R;

/** Resource-id holder for VerticalRecyclerViewFastScroller's child views (names the ids of R). */
public final class IdRes {
    public static final int thumb = R.id.fast_scroller_thumb;
    public static final int scrollBar = R.id.scroll_bar;
    public static final int scrollValue = R.id.scroll_value;

    private IdRes() {}
}
