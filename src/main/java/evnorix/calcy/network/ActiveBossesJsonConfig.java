/*
 * Singleton callback that takes the builder it is handed and calls d(true) on it.
 * ServerResponseActiveBosses passes this instance to l_2.b in its static block to build its shared
 * json format.
 */
package evnorix.calcy.network;

import j4.d0_2;

import r5.c_2;

import v4.l_2;

import w4.r_2;
import w4.t_2;

final class ActiveBossesJsonConfig extends t_2 implements l_2 {
    public static final ActiveBossesJsonConfig instance;

    public final void configure(c_2 $this$Json) {
        r_2.g($this$Json, "$this$Json");
        $this$Json.d(true);
    }

    @Override
    public Object g(Object o) {
        configure((c_2) o);
        return d0_2.a;
    }

    ActiveBossesJsonConfig() {
        super(1);
    }

    static {
        ActiveBossesJsonConfig config = new ActiveBossesJsonConfig();
        instance = config;
    }
}
