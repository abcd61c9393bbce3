/*
 * Singleton callback that calls c(false) on the builder it is given. ServerResponseAdConfig builds
 * jsonCompact from it, and toJson uses that format whenever pretty is false.
 */
package evnorix.calcy.network;

import j4.d0_2;

import r5.c_2;

import v4.l_2;

import w4.r_2;
import w4.t_2;

final class AdConfigJsonConfigOff extends t_2 implements l_2 {
    public static final AdConfigJsonConfigOff instance;

    public final void configure(c_2 $this$Json) {
        r_2.g($this$Json, "$this$Json");
        $this$Json.c(false);
    }

    @Override
    public Object g(Object o) {
        configure((c_2) o);
        return d0_2.a;
    }

    AdConfigJsonConfigOff() {
        super(1);
    }

    static {
        AdConfigJsonConfigOff config = new AdConfigJsonConfigOff();
        instance = config;
    }
}
