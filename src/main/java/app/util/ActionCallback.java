/*
 * Kotlin function object that takes a SessionHolder.Action, runs it and returns null;
 * SessionHolder uses the shared INSTANCE to run its lazily created action.
 */
package app.util;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ActionCallback extends Lambda implements Function1 {
    public static final ActionCallback INSTANCE = new ActionCallback();

    ActionCallback() {
        super(1);
    }

    public final RefreshableTarget invoke(SessionHolder.Action action) {
        action.run();
        return null;
    }

    @Override
    public Object invoke(Object action) {
        invoke((SessionHolder.Action) action);
        return null;
    }
}
