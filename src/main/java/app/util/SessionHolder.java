/*
 * Holds one lazily created Action and runs it on each dispatchAction call; AppLog calls this after
 * every log write.
 */
package app.util;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class SessionHolder {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still create one Action.
     */
    private final Lazy<Action> lazyAction = LazyKt.lazy(ActionSupplier.INSTANCE);

    public final RefreshableTarget dispatchAction() {
        ActionCallback.INSTANCE.invoke(lazyAction.getValue());
        return null;
    }

    static final class Action {
        public final RefreshableTarget run() {
            return null;
        }

        public Action() {}
    }
}
