/*
 * Configuration lambda that sets ignoreUnknownKeys on a JsonBuilder; AdConfig builds its lenient
 * Json from it, so unknown keys in input are skipped instead of raising an error.
 */
package com.evnorix.ads;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

final class LenientJsonConfig extends Lambda implements Function1 {
    public static final LenientJsonConfig INSTANCE = new LenientJsonConfig();

    LenientJsonConfig() {
        super(1);
    }

    public final void configure(JsonBuilder $this$Json) {
        $this$Json.setIgnoreUnknownKeys(true);
    }

    @Override
    public Object invoke(Object p1) {
        this.configure((JsonBuilder) p1);
        return Unit.INSTANCE;
    }
}
