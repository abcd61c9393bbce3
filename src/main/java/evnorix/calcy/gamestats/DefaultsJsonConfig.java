package evnorix.calcy.gamestats;

import j4.d0_2;

import r5.c_2;

import v4.l_2;

import w4.r_2;
import w4.t_2;

/**
 * Backs jsonWithDefaults in QuariTixInfo. configure passes true to the builder's d, and g
 * applies configure to a c_2 builder.
 */
final class DefaultsJsonConfig extends t_2 implements l_2 {

    public static final DefaultsJsonConfig INSTANCE;

    public final void configure(c_2 $this$Json) {
        r_2.g($this$Json, "$this$Json");
        $this$Json.d(true);
    }

    @Override
    public Object g(Object builder) {
        configure((c_2) builder);
        return d0_2.a;
    }

    static {
        INSTANCE = new DefaultsJsonConfig();
    }

    DefaultsJsonConfig() {
        super(1);
    }
}
