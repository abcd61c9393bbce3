/*
 * Configuration lambda that turns on pretty printing in a JsonBuilder; AdConfig builds from its
 * INSTANCE the indented Json used by toJson(true) and toString.
 */
package com.evnorix.ads;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

final class PrettyJsonConfig extends Lambda implements Function1 {
    public static final PrettyJsonConfig INSTANCE = new PrettyJsonConfig();

    PrettyJsonConfig() {
        super(1);
    }

    public final void configure(JsonBuilder $this$Json) {
        $this$Json.setPrettyPrint(true);
    }

    @Override
    public Object invoke(Object p1) {
        this.configure((JsonBuilder) p1);
        return Unit.INSTANCE;
    }
}
