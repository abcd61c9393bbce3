/*
 * Adapts a nine-argument callback into a View.OnLayoutChangeListener that forwards the view and
 * both sets of bounds.
 */
package app.ui;

import android.view.View;

import kotlin.jvm.functions.Function9;

/** One-shot layout listener (removes itself after the first `onLayoutChange`). */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    final Function9 block;
    LayoutChangeListener(Function9 block) {
        this.block = block;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        this.block.invoke(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        // Removal runs only after the block returns, so a block that throws leaves the listener
        // registered.
        v.removeOnLayoutChangeListener(this);
    }
}
