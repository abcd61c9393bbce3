/*
 * Singleton callback used by QuariTixInfo's jsonPrettyFalse: g casts its argument to c_2, runs
 * configure, which passes true to c, and returns d0_2.a.
 */
package evnorix.calcy.gamestats;

import j4.d0_2;

import r5.c_2;

import v4.l_2;

import w4.r_2;
import w4.t_2;

final class PrettyJsonConfig extends t_2 implements l_2 {

    public static final PrettyJsonConfig INSTANCE;

    public final void configure(c_2 $this$Json) {
        r_2.g($this$Json, "$this$Json");
        $this$Json.c(true);
    }

    @Override
    public Object g(Object builder) {
        configure((c_2) builder);
        return d0_2.a;
    }

    static {
        INSTANCE = new PrettyJsonConfig();
    }

    PrettyJsonConfig() {
        super(1);
    }
}
