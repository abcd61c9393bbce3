package app.util;

import y8.Function0;
import z8.Lambda;

final class ActionSupplier extends Lambda implements Function0 {
    public static final ActionSupplier INSTANCE = new ActionSupplier();

    ActionSupplier() {
        super(0);
    }

    @Override
    public final SessionHolder.Action invoke() {
        return new SessionHolder.Action();
    }
}
