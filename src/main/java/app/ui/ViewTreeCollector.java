/*
 * Singleton that flattens a view hierarchy into a list by walking children recursively.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewGroupKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ViewTreeCollector{
    public static final ViewTreeCollector INSTANCE = new ViewTreeCollector();

    private ViewTreeCollector() {}
    /**
     * Collects all descendant views of the given group, depth first.
     */
    public final List<View> collectViews(ViewGroup viewGroup) {
        // Each child is added before its own descendants, and the given group itself is left out.
        // Example: a root with children A, which holds A1, and B gives [A, A1, B].
        final var viewsAccumulator= new ArrayList<View>();
        final var collectedViews= ViewGroupKt.getChildren(viewGroup);
        for (Iterator<View> iterator = collectedViews.iterator(); iterator.hasNext();) {
            final var view = iterator.next();
            viewsAccumulator.add(view);
            if (view instanceof ViewGroup innerGroup) {
                viewsAccumulator.addAll(this.collectViews(innerGroup));
            }
        }
        return viewsAccumulator;
    }
}
