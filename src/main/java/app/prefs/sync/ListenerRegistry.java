/*
 * Keeps an ordered list of distinct objects and runs a caller-given action on each of them in the
 * order they were added.
 */
package app.prefs.sync;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public abstract class ListenerRegistry {
    private final List observers = new ArrayList();

    public final void add(Object component) {
        // Duplicates are detected with equals, so adding the same object twice leaves a single
        // entry.
        if (!observers.contains(component)) {
            observers.add(component);
        }
    }

    public void clear() {
        observers.clear();
    }

    public final void forEachItem(Function1 action) {
        Intrinsics.checkNotNullParameter(action, "action");
        for (Object obj : observers) {
            action.invoke(obj);
        }
    }

    public final void remove(Object component) {
        observers.remove(component);
    }
}
