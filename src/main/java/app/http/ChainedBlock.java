package app.http;

import l8.f0_2;

import y8.l_2;

import z8.u_2;

final class ChainedBlock extends u_2 implements l_2 {
    final l_2 previous;
    final l_2 configure;

    public final void apply(Object target) {
        // Null on the first install of a plugin key; earlier blocks always run before the newer
        // one.
        if (previous != null) {
            previous.h(target);
        }

        configure.h(target);
    }

    ChainedBlock(l_2 previous, l_2 configure) {
        super(1);
        this.previous = previous;
        this.configure = configure;
    }

    @Override
    public Object h(Object o) {
        this.apply(o);
        return f0_2.a;
    }
}
