/*
 * Configures a kotlinx.serialization Json builder by calling c(false) on the JsonBuilder it
 * receives. The shared INSTANCE builds jsonStrict, which ServerResponseInitial.toJsonString uses
 * when isPretty is false.
 */
package evnorix.calcy.network;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

/** Builder block for the {@code jsonStrict} Json instance. */
final class JsonPlainConfig extends Lambda implements Function1 {

    public static final JsonPlainConfig INSTANCE = new JsonPlainConfig();

    JsonPlainConfig() {
        super(1);
    }

    public final void configure(final JsonBuilder $this$Json) {
        $this$Json.c(false);
    }

    @Override
    public Object invoke(Object o) {
        this.configure((JsonBuilder)o);
        return Unit.INSTANCE;
    }
}
