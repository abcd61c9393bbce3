/*
 * Supplies the settings block that PvpMonsterConfigSerialization passes to JsonKt.Json when it
 * builds its shared JSON format; its single INSTANCE is invoked once with the builder during that
 * class's static setup.
 */
package com.evnorix.calcy.features.pvpMonsterConfig;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

/**
 * Settings block applied when jsonFormat is built; invoke forwards the builder to configure.
 */
final class JsonConfigBuilder extends Lambda implements Function1 {
	public static final JsonConfigBuilder INSTANCE = new JsonConfigBuilder();


	public final void configure(JsonBuilder builder) {
		Intrinsics.checkNotNullParameter(builder, "$this$Json");
		// Decoding skips keys that no descriptor declares instead of failing on them.
		builder.setIgnoreUnknownKeys(true);
		builder.setEncodeDefaults(false);
	}


	@Override
	public Object invoke(Object builder) {
		this.configure((JsonBuilder)builder);
		return Unit.INSTANCE;
	}

	JsonConfigBuilder() {
		super(1);
	}
}
