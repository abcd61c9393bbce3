package app.recycler;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

import kotlin.jvm.internal.DefaultConstructorMarker;

/** Divider line between the rows of a list; vertical lists unless told otherwise. */
public final class DividerDecoration extends DividerItemDecoration {

    public DividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }

    public DividerDecoration(Context context, int orientation, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? VERTICAL : orientation);
    }

    public DividerDecoration(Context context) {
        this(context, VERTICAL);
    }
}
