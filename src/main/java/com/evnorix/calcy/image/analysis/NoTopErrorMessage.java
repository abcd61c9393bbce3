package com.evnorix.calcy.image.analysis;

/**
 * Supplies a fixed error text. It holds no state, so one instance is shared.
 */
final class NoTopErrorMessage extends z8.u_2 implements y8.a_2 {
    public static final NoTopErrorMessage INSTANCE = new NoTopErrorMessage();

    @Override
    public final String a() {
        return "ERROR: checkXXTag found no top which is kinda impossible";
    }

    NoTopErrorMessage() {
        super(0);
    }
}
