package com.evnorix.calcy.image.analysis;

/**
 * Builds the ratio message from the captured value each time a() is called.
 */
final class TagRatioMessage extends z8.u_2 implements y8.a_2 {
    private final double ratio;

    @Override
    public final String a() {
        return "checkXXTag found widthHeight ratio of " + this.ratio;
    }

    TagRatioMessage(double var1) {
        super(0);
        this.ratio = var1;
    }
}
