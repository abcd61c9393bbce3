package com.evnorix.calcy.features.pvpMonsterConfig;

import l8.f0_2;

import y8.l_2;

import z8.t_2;
import z8.u_2;

import z9.b_2;

/**
 * Settings block applied when protoBufFormat is built; h forwards the builder to configure.
 */
final class ProtoBufConfigBuilder extends u_2 implements l_2 {
	public static final ProtoBufConfigBuilder INSTANCE = new ProtoBufConfigBuilder();


	public final void configure(b_2 $this$ProtoBuf) {
		t_2.h($this$ProtoBuf, "$this$ProtoBuf");
		$this$ProtoBuf.c(false);
	}


	@Override
	public Object h(Object builder) {
		this.configure((b_2)builder);
		return f0_2.a;
	}

	ProtoBufConfigBuilder() {
		super(1);
	}

}
