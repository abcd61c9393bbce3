package resources;

import evnorix.calcy.R;

/** Resource-id holder for ClearableAutoCompleteTextView's clear icon (names the drawable of R). */
public final class DrawableIds {
    public static final int ic_clear = R.drawable.ic_clear_black_24dp;

    private DrawableIds() {}
}
