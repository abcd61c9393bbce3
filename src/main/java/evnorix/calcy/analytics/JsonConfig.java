/*
 * A single shared callback for SessionData.toJson: g casts its argument to c_2, calls c(true) on
 * it through configureJson, and returns d0_2.a.
 */
package evnorix.calcy.analytics;

import j4.d0_2;

import r5.c_2;

import v4.l_2;

import w4.t_2;

/**
 * Json builder configuration used by {@link SessionData#toJson()}.
 */
final class JsonConfig extends t_2 implements l_2 {
    public static final JsonConfig INSTANCE = new JsonConfig();

    JsonConfig() {
        super(1);
    }

    public final void configureJson(c_2 $this$Json) {
        $this$Json.c(true);
    }

    @Override
    public Object g(Object o) {
        configureJson((c_2) o);
        return d0_2.a;
    }
}
