package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

/**
 * A single popup-menu entry: a display [name] paired with the [action] to run when
 * the entry is tapped.
 */
public final class MenuAction {
    /**
     * Shared factory instance, used as MenuAction.Companion.fromPairs(...).
     */
    public static final Factory Companion = new Factory();
    private final String name;
    private final Function0 action;

    public MenuAction(String name, Function0 action) {
        this.name = name;
        this.action = action;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Runs the action on every call, with no once-only guard.
     */
    public final void run() {
        this.action.invoke();
    }

    /**
     * Builds a list of [MenuAction]s from name/action pairs.
     */
    public static final class Factory {
        private Factory() {
        }

        @NotNull
        public final List fromPairs(@NotNull Pair... nameActionPairs) {
            Collection destination = new ArrayList(nameActionPairs.length);
            for (Pair pair : nameActionPairs) {
                destination.add(new MenuAction((String) pair.getFirst(), (Function0) pair.getSecond()));
            }
            return (List) destination;
        }
    }
}
