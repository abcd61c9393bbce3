/*
 * Stateless singleton one-argument function that configures a kotlinx JsonBuilder by calling
 * c(true), the opposite flag to JsonCompactConfig; ServerResponseGameData builds its pretty Json
 * instance with it.
 */
package evnorix.calcy.network;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

final class JsonPrettyConfig extends Lambda implements Function1 {
    public static final JsonPrettyConfig INSTANCE = new JsonPrettyConfig();

    JsonPrettyConfig() {
        super(1);
    }

    public final void configure(JsonBuilder builder) {
        builder.c(true);
    }

    @Override
    public Object invoke(Object obj) {
        configure((JsonBuilder) obj);
        return Unit.INSTANCE;
    }
}
