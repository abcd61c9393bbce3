package com.evnorix.calcy.image.analysis;

/**
 * Supplies a fixed warning text. It holds no state, so one instance is shared.
 */
final class NoTagWarningMessage extends z8.u_2 implements y8.a_2 {
    public static final NoTagWarningMessage INSTANCE = new NoTagWarningMessage();

    @Override
    public final String a() {
        return "WARNING: checkXXTag found no tag although we found one earlier";
    }

    NoTagWarningMessage() {
        super(0);
    }
}
