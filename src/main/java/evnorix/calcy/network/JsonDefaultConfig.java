/*
 * Stateless singleton one-argument function that configures a kotlinx JsonBuilder by calling
 * d(true); ServerResponseGameData applies it when building its jsonDefault instance.
 */
package evnorix.calcy.network;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

final class JsonDefaultConfig extends Lambda implements Function1 {
    public static final JsonDefaultConfig INSTANCE = new JsonDefaultConfig();

    JsonDefaultConfig() {
        super(1);
    }

    public final void configure(JsonBuilder builder) {
        builder.d(true);
    }

    @Override
    public Object invoke(Object obj) {
        // The cast throws ClassCastException if invoked with anything but a JsonBuilder.
        configure((JsonBuilder) obj);
        return Unit.INSTANCE;
    }
}
