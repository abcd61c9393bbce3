/*
 * Kotlin zero-argument function object that builds a new SessionHolder.Action each time it is
 * invoked; SessionHolder passes INSTANCE as its lazy initializer.
 */
package app.util;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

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
