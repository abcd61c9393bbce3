/*
 * Holds one shared function that configures a kotlinx.serialization JsonBuilder by passing true to
 * its c method. ServerResponseMessage builds prettyJson from it, and both toJsonString(true) and
 * toString use that Json.
 */
package evnorix.calcy.network;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

final class JsonConfigPretty extends Lambda implements Function1<JsonBuilder, Unit> {
    public static final JsonConfigPretty INSTANCE = new JsonConfigPretty();

    JsonConfigPretty() {
        // 1 is the arity Lambda reports, matching the single JsonBuilder argument of Function1.
        super(1);
    }

    @Override
    public Unit invoke(JsonBuilder builder) {
        configure(builder);
        return Unit.INSTANCE;
    }

    public final void configure(JsonBuilder json) {
        json.c(true);
    }
}
