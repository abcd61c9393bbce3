/*
 * Shows a block as a tag chip: the TextView gets the block's tag as text and a PaintDrawable
 * background with 10px rounded corners, coloured by category.
 */
package com.evnorix.calcy.features.renaming;

import android.graphics.drawable.PaintDrawable;
import android.widget.TextView;
import kotlin.jvm.internal.Intrinsics;


public final class BlockViewBinder {

    public static final BlockViewBinder INSTANCE = new BlockViewBinder();

    public final void applyToView(RenamingBlock block, TextView view) {
        Intrinsics.checkNotNullParameter(block, "<this>");
        Intrinsics.checkNotNullParameter(view, "view");
        view.setText(block.getTag());
        int colorResId = RenamingBlock.Companion.getCategoryResId(block.getCategory());
        // The category value from AppSettings is passed straight in as the drawable's colour int;
        // it is not resolved as a resource.
        PaintDrawable paintDrawable = new PaintDrawable(colorResId);
        paintDrawable.setCornerRadius(10.0f);
        view.setBackground(paintDrawable);
    }

    private BlockViewBinder() {
    }
}
