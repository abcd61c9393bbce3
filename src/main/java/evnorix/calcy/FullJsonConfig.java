package evnorix.calcy;

import j4.d0_2;

import r5.c_2;

import v4.l_2;

import w4.r_2;
import w4.t_2;

// Json builder setup that writes default values too
final class FullJsonConfig extends t_2 implements l_2 {

    public static final FullJsonConfig INSTANCE = new FullJsonConfig();

    FullJsonConfig() {
        super(1);
    }

    /**
     * The only difference from CompactJsonConfig is that builder.c gets true here.
     */
    public final void configure(c_2 builder) {
        r_2.g(builder, "$this$Json");
        builder.c(true);
    }

    @Override
    public Object g(Object p1) {
        configure((c_2) p1);
        return d0_2.a;
    }
}
