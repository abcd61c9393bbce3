/*
 * Configuration lambda that turns pretty printing off in a JsonBuilder; AdConfig passes its
 * INSTANCE to Json to build the compact encoder used by toJson(false).
 */
package com.evnorix.ads;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

final class CompactJsonConfig extends Lambda implements Function1 {
    public static final CompactJsonConfig INSTANCE = new CompactJsonConfig();

    public final void configure(JsonBuilder $this$Json) {
        $this$Json.setPrettyPrint(false);
    }

    CompactJsonConfig() {
        super(1);
    }

    @Override
    public Object invoke(Object p1) {
        this.configure((JsonBuilder) p1);
        return Unit.INSTANCE;
    }
}
