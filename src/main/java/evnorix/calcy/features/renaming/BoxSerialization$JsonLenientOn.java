/*
 * A single shared, stateless Kotlin function object that takes a JsonBuilder, calls its c method
 * with true and returns Unit. It is the counterpart of JsonLenientOff, which passes false.
 */
package evnorix.calcy.features.renaming;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

final class BoxSerialization$JsonLenientOn extends Lambda implements Function1 {
    public static final BoxSerialization$JsonLenientOn INSTANCE = new BoxSerialization$JsonLenientOn();

    BoxSerialization$JsonLenientOn() {
        super(1);
    }

    public final void configure(JsonBuilder $this$Json) {
        $this$Json.c(true);
    }

    @Override
    public Object invoke(Object p1) {
        // The untyped Function1 entry point; the cast fails for any argument that is not a
        // JsonBuilder.
        this.configure((JsonBuilder) p1);
        return Unit.INSTANCE;
    }
}
