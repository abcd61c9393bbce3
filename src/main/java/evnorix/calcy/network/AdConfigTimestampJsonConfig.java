/*
 * Singleton callback with the same body as the other d(true) configs. Its g method casts the
 * argument to the builder type, calls d(true) on it, and then returns d0_2.a as its result.
 */
package evnorix.calcy.network;

import j4.d0_2;

import r5.c_2;

import v4.l_2;

import w4.r_2;
import w4.t_2;

final class AdConfigTimestampJsonConfig extends t_2 implements l_2 {
    public static final AdConfigTimestampJsonConfig instance;

    public final void configure(c_2 $this$Json) {
        r_2.g($this$Json, "$this$Json");
        $this$Json.d(true);
    }

    @Override
    public Object g(Object o) {
        configure((c_2) o);
        return d0_2.a;
    }

    AdConfigTimestampJsonConfig() {
        super(1);
    }

    static {
        AdConfigTimestampJsonConfig config = new AdConfigTimestampJsonConfig();
        instance = config;
    }
}
