/*
 * Stateless singleton one-argument function that configures a kotlinx JsonBuilder by calling
 * c(false); ServerResponseGameData applies it when building its compact Json instance.
 */
package evnorix.calcy.network;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

final class JsonCompactConfig extends Lambda implements Function1 {
    public static final JsonCompactConfig INSTANCE = new JsonCompactConfig();

    JsonCompactConfig() {
        super(1);
    }

    public final void configure(JsonBuilder builder) {
        builder.c(false);
    }

    @Override
    public Object invoke(Object obj) {
        configure((JsonBuilder) obj);
        // Returns Unit, as Function1 requires of a lambda that yields nothing.
        return Unit.INSTANCE;
    }
}
