package app.http;

import l8.f0_2;

import y8.l_2;

import z8.u_2;

/**
 * Stands in for an omitted plugin configure block and ignores its argument.
 */
final class NoOpBlock extends u_2 implements l_2 {
    public static final NoOpBlock instance = new NoOpBlock();

    public final void apply(Object target) {
    }

    NoOpBlock() {
        super(1);
    }

    @Override
    public Object h(Object o) {
        this.apply(o);
        return f0_2.a;
    }
}
