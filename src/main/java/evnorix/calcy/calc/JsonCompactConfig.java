/*
 * Singleton callback: g casts its argument to c_2 and hands it to configure, which calls c(false)
 * on it; LeagueData passes INSTANCE to l_2.b to build jsonCompact.
 */
package evnorix.calcy.calc;

import j4.d0_2;

import r5.c_2;

import v4.l_2;

import w4.r_2;
import w4.t_2;

final class JsonCompactConfig extends t_2 implements l_2 {
    public static final JsonCompactConfig INSTANCE = new JsonCompactConfig();

    public final void configure(c_2 $this$Json) {
        r_2.g($this$Json, "$this$Json");
        $this$Json.c(false);
    }

    JsonCompactConfig() {
        super(1);
    }

    @Override
    public Object g(Object builder) {
        this.configure((c_2)builder);
        return d0_2.a;
    }
}
