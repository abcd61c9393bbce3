package app.http;

import l8.f0_2;

import m7.g_2;

import y8.l_2;

import z8.u_2;

/**
 * Default engine configure block for ClientConfig. One shared instance is enough because it holds
 * no state.
 */
final class EmptyConfigBlock extends u_2 implements l_2 {
    public static final EmptyConfigBlock instance = new EmptyConfigBlock();

    // Leaves the engine config unchanged
    public final void apply(g_2 config) {
    }

    EmptyConfigBlock() {
        super(1);
    }

    @Override
    public Object h(Object o) {
        this.apply((g_2) o);
        return f0_2.a;
    }
}
