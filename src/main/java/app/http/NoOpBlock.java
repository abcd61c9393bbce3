/*
 * Configure block that does nothing; installWithDefaults substitutes it when the caller gave none,
 * so install always gets a block.
 */
package app.http;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class NoOpBlock extends Lambda implements Function1 {
    public static final NoOpBlock instance = new NoOpBlock();

    public final void apply(Object target) {
    }

    NoOpBlock() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        this.apply(o);
        return Unit.INSTANCE;
    }
}
