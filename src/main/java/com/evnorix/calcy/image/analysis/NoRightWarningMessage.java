package com.evnorix.calcy.image.analysis;

/**
 * Supplies a fixed warning text. It holds no state, so one instance is shared.
 */
final class NoRightWarningMessage extends z8.u_2 implements y8.a_2 {
    public static final NoRightWarningMessage INSTANCE = new NoRightWarningMessage();

    @Override
    public final String a() {
        return "WARNING: checkXXTag found no right which should be impossible";
    }

    NoRightWarningMessage() {
        super(0);
    }
}
