/*
 * Configures a kotlinx.serialization Json builder by calling d(true) on the JsonBuilder it
 * receives. The shared INSTANCE is passed to JsonKt.b to build the jsonSettings instance in
 * ServerResponseInitial.
 */
package evnorix.calcy.network;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

/** Builder block for the {@code jsonSettings} Json instance. */
final class JsonEncodeDefaultsConfig extends Lambda implements Function1 {

    public static final JsonEncodeDefaultsConfig INSTANCE = new JsonEncodeDefaultsConfig();

    JsonEncodeDefaultsConfig() {
        super(1);
    }

    public final void configure(final JsonBuilder $this$Json) {
        $this$Json.d(true);
    }

    @Override
    public Object invoke(Object o) {
        this.configure((JsonBuilder)o);
        return Unit.INSTANCE;
    }
}
