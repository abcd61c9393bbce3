package evnorix.calcy;

import j4.d0_2;

import r5.c_2;

import v4.l_2;

import w4.r_2;
import w4.t_2;

// Json builder setup that leaves default values out of the output
final class CompactJsonConfig extends t_2 implements l_2 {

    public static final CompactJsonConfig INSTANCE = new CompactJsonConfig();

    CompactJsonConfig() {
        super(1);
    }

    /**
     * The only difference from FullJsonConfig is that builder.c gets false here.
     */
    public final void configure(c_2 builder) {
        r_2.g(builder, "$this$Json");
        builder.c(false);
    }

    @Override
    public Object g(Object p1) {
        // p1 must be a c_2; any other type fails the cast.
        configure((c_2) p1);
        return d0_2.a;
    }
}
