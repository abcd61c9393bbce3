/*
 * Singleton callback that calls c(true) on the builder it receives. ServerResponseAdConfig builds
 * jsonPretty with it, and both toJson(true) and toString write through that format.
 */
package evnorix.calcy.network;

import j4.d0_2;

import r5.c_2;

import v4.l_2;

import w4.r_2;
import w4.t_2;

final class AdConfigJsonConfigOn extends t_2 implements l_2 {
    public static final AdConfigJsonConfigOn instance;

    public final void configure(c_2 $this$Json) {
        r_2.g($this$Json, "$this$Json");
        $this$Json.c(true);
    }

    @Override
    public Object g(Object o) {
        configure((c_2) o);
        return d0_2.a;
    }

    AdConfigJsonConfigOn() {
        super(1);
    }

    static {
        AdConfigJsonConfigOn config = new AdConfigJsonConfigOn();
        instance = config;
    }
}
