/*
 * Composes two configure blocks into one: previous, when not null, runs first and configure
 * second, both on the same target, so repeated installs of one plugin keep their settings in
 * order.
 */
package app.http;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class ChainedBlock extends Lambda implements Function1 {
    final Function1 previous;
    final Function1 configure;

    public final void apply(Object target) {
        if (previous != null) {
            previous.invoke(target);
        }

        configure.invoke(target);
    }

    ChainedBlock(Function1 previous, Function1 configure) {
        super(1);
        this.previous = previous;
        this.configure = configure;
    }

    @Override
    public Object invoke(Object o) {
        this.apply(o);
        return Unit.INSTANCE;
    }
}
