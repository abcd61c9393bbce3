/*
 * Holds one shared function that configures a kotlinx.serialization JsonBuilder by passing false
 * to its c method. ServerResponseMessage builds compactJson from it, and toJsonString uses that
 * Json when pretty is false.
 */
package evnorix.calcy.network;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

final class JsonConfigCompact extends Lambda implements Function1<JsonBuilder, Unit> {
    public static final JsonConfigCompact INSTANCE = new JsonConfigCompact();

    JsonConfigCompact() {
        // 1 is the arity Lambda reports, matching the single JsonBuilder argument of Function1.
        super(1);
    }

    @Override
    public Unit invoke(JsonBuilder builder) {
        configure(builder);
        return Unit.INSTANCE;
    }

    public final void configure(JsonBuilder json) {
        json.c(false);
    }
}
