/*
 * Holds one shared function that configures a kotlinx.serialization JsonBuilder by passing true to
 * its d method. ServerResponseMessage builds its defaultJson field from this instance when the
 * class initializes.
 */
package evnorix.calcy.network;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

final class JsonConfigEncodeDefaults extends Lambda implements Function1<JsonBuilder, Unit> {
    public static final JsonConfigEncodeDefaults INSTANCE = new JsonConfigEncodeDefaults();

    JsonConfigEncodeDefaults() {
        // 1 is the arity Lambda reports, matching the single JsonBuilder argument of Function1.
        super(1);
    }

    @Override
    public Unit invoke(JsonBuilder builder) {
        configure(builder);
        return Unit.INSTANCE;
    }

    public final void configure(JsonBuilder json) {
        json.d(true);
    }
}
