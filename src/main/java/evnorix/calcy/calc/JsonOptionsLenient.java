/*
 * Singleton builder callback behind ArcTrainerLevelConfig.jsonFormat, which fromJson decodes with;
 * unlike the other two option classes, it calls d(true) on the builder rather than c.
 */
package evnorix.calcy.calc;

import j4.d0_2;

import org.jetbrains.annotations.NotNull;

import r5.c_2;

import v4.l_2;

import w4.r_2;
import w4.t_2;

// Json builder setup used for decoding configs
final class JsonOptionsLenient extends t_2 implements l_2 {
    public static final JsonOptionsLenient INSTANCE = new JsonOptionsLenient();

    public final void configure(@NotNull c_2 $this$Json) {
        r_2.g($this$Json, "$this$Json");
        $this$Json.d(true);
    }

    @Override
    public Object g(Object builder) {
        this.configure((c_2) builder);
        return d0_2.a;
    }

    JsonOptionsLenient() {
        super(1);
    }
}
