/*
 * Option lambda for BoxSerialization's json, the instance fromJson uses. invoke casts its argument
 * to JsonBuilder and runs configure, which calls d(true), then returns Unit.
 */
package evnorix.calcy.features.renaming;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

final class JsonOptionDTrue extends Lambda implements Function1 {
    public final void configure(JsonBuilder $this$Json) {
        $this$Json.d(true);
    }

    @Override
    public Object invoke(Object p1) {
        configure((JsonBuilder) p1);
        return Unit.INSTANCE;
    }

    public static final JsonOptionDTrue INSTANCE = new JsonOptionDTrue();
    JsonOptionDTrue() {
        super(1);
    }
}
