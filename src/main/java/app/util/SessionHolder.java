package app.util;

import concurrent.ValueHolder;

public final class SessionHolder {
    private final ValueHolder lazyAction = new ValueHolder(ActionSupplier.INSTANCE);

    /**
     * Runs the held Action through ActionCallback and always returns null, whatever the action
     * yields.
     */
    public final RefreshableTarget dispatchAction() {
        android.support.v4.media.session.b_2.a(lazyAction.use(ActionCallback.INSTANCE));
        return null;
    }

    static final class Action {
        public final RefreshableTarget run() {
            return null;
        }

        public Action() {}
    }
}
