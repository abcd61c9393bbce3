/*
 * Singleton builder callback behind jsonFormatFalse, which toJson(false) selects; it calls
 * c(false), the opposite value to JsonOptionsAllowSpecial's c(true).
 */
package evnorix.calcy.calc;

import j4.d0_2;

import org.jetbrains.annotations.NotNull;

import r5.c_2;

import v4.l_2;

import w4.r_2;
import w4.t_2;

// Json builder setup used by toJson(false)
final class JsonOptionsStrict extends t_2 implements l_2 {
    public static final JsonOptionsStrict INSTANCE = new JsonOptionsStrict();

    public final void configure(@NotNull c_2 $this$Json) {
        r_2.g($this$Json, "$this$Json");
        $this$Json.c(false);
    }

    @Override
    public Object g(Object builder) {
        this.configure((c_2) builder);
        return d0_2.a;
    }

    JsonOptionsStrict() {
        super(1);
    }
}
