package app.util;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ActionCallback extends Lambda implements Function1 {
    public static final ActionCallback INSTANCE = new ActionCallback();

    ActionCallback() {
        super(1);
    }

    public final RefreshableTarget invoke(SessionHolder.Action it) {
        it.run();
        return null;
    }

    @Override
    public Object invoke(Object o) {
        // Untyped entry point. It casts the argument and returns null, not Unit.
        invoke((SessionHolder.Action) o);
        return null;
    }
}
