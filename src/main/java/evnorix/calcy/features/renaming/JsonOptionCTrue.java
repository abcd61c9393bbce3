package evnorix.calcy.features.renaming;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

/**
 * Builder lambda for jsonPretty. It is the same option as JsonOptionCFalse but set to
 * true.
 */
final class JsonOptionCTrue extends Lambda implements Function1 {
    public final void configure(JsonBuilder $this$Json) {
        $this$Json.c(true);
    }

    @Override
    public Object invoke(Object p1) {
        configure((JsonBuilder) p1);
        return Unit.INSTANCE;
    }

    public static final JsonOptionCTrue INSTANCE = new JsonOptionCTrue();

    JsonOptionCTrue() {
        super(1);
    }
}
