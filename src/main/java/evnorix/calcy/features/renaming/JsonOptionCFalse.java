/*
 * Option lambda for BoxSerialization's jsonCompact. invoke casts its argument to JsonBuilder and
 * calls configure, which calls c(false), then returns Unit; INSTANCE is what BoxSerialization
 * passes to JsonKt.Json.
 */
package evnorix.calcy.features.renaming;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

final class JsonOptionCFalse extends Lambda implements Function1 {
    public final void configure(JsonBuilder $this$Json) {
        $this$Json.c(false);
    }

    @Override
    public Object invoke(Object p1) {
        configure((JsonBuilder) p1);
        return Unit.INSTANCE;
    }

    public static final JsonOptionCFalse INSTANCE = new JsonOptionCFalse();
    JsonOptionCFalse() {
        super(1);
    }
}
