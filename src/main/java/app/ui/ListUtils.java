/*
 * Builds a new list of the elements a MessageFilter accepts. The input is only iterated, never
 * changed, and empty input or no matches gives an empty list.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Returns the elements of [list] that [filter] matches, in their original order. */
public abstract class ListUtils {
    @NotNull
    public static final List filterList(@NotNull List list, @NotNull MessageFilter filter) {
        Collection result = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Object element = it.next();
            if (filter.matches(element)) {
                result.add(element);
            }
        }
        return (List) result;
    }
}
