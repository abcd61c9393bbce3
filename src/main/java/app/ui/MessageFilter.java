package app.ui;

import org.jetbrains.annotations.Nullable;

/**
 * Predicate over items for use in list filtering.
 */
public interface MessageFilter<T> {
    /**
     * item may be null. Return true to keep the item.
     */
    boolean matches(@Nullable T item);
}
