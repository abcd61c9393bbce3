/*
 * Stateless singleton one-argument function that configures a kotlinx JsonBuilder by calling
 * d(true), the same call JsonDefaultConfig makes; ServerResponseAdConfigTimestamp builds its JSON
 * instance with it.
 */
package evnorix.calcy.network;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

final class JsonLenientConfig extends Lambda implements Function1 {
    public static final JsonLenientConfig INSTANCE = new JsonLenientConfig();

    JsonLenientConfig() {
        // Arity 1 tells Lambda that this function takes one argument.
        super(1);
    }

    public final void configure(JsonBuilder builder) {
        builder.d(true);
    }

    @Override
    public Object invoke(Object obj) {
        configure((JsonBuilder) obj);
        return Unit.INSTANCE;
    }
}
