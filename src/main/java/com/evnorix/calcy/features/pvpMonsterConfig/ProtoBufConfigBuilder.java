/*
 * Supplies the settings block that PvpMonsterConfigSerialization passes to ProtoBufKt.ProtoBuf;
 * its single INSTANCE receives the builder once, while that class's static block runs.
 */
package com.evnorix.calcy.features.pvpMonsterConfig;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.protobuf.ProtoBufBuilder;

/**
 * Settings block applied when protoBufFormat is built; invoke forwards the builder to configure.
 */
final class ProtoBufConfigBuilder extends Lambda implements Function1 {
	public static final ProtoBufConfigBuilder INSTANCE = new ProtoBufConfigBuilder();


	public final void configure(ProtoBufBuilder builder) {
		Intrinsics.checkNotNullParameter(builder, "$this$ProtoBuf");
		// With defaults off, false league flags and a zero timestamp are left out of the encoded
		// bytes.
		builder.setEncodeDefaults(false);
	}


	@Override
	public Object invoke(Object builder) {
		this.configure((ProtoBufBuilder)builder);
		return Unit.INSTANCE;
	}

	ProtoBufConfigBuilder() {
		super(1);
	}

}
