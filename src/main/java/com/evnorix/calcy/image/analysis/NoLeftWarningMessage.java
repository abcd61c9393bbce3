package com.evnorix.calcy.image.analysis;

/**
 * Supplies a fixed warning text. It holds no state, so one instance is shared.
 */
final class NoLeftWarningMessage extends z8.u_2 implements y8.a_2 {
    public static final NoLeftWarningMessage INSTANCE = new NoLeftWarningMessage();

    @Override
    public final String a() {
        return "WARNING: checkXXTag found no left which should be impossible";
    }

    NoLeftWarningMessage() {
        super(0);
    }
}
