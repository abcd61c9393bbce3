/*
 * A single shared, stateless Kotlin function object that takes a JsonBuilder, calls its c method
 * with false and returns Unit. It differs from JsonLenientOn only in that argument.
 */
package evnorix.calcy.features.renaming;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

final class BoxSerialization$JsonLenientOff extends Lambda implements Function1 {
    public static final BoxSerialization$JsonLenientOff INSTANCE = new BoxSerialization$JsonLenientOff();

    BoxSerialization$JsonLenientOff() {
        super(1);
    }

    public final void configure(JsonBuilder $this$Json) {
        $this$Json.c(false);
    }

    @Override
    public Object invoke(Object p1) {
        // The untyped Function1 entry point; any argument that is not a JsonBuilder fails the cast
        // with ClassCastException.
        this.configure((JsonBuilder) p1);
        return Unit.INSTANCE;
    }
}
