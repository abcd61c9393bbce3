package com.evnorix.calcy.features.pvpMonsterConfig;

import l8.f0_2;

import y8.l_2;

import z8.t_2;
import z8.u_2;

import w9.c_2;

/**
 * Settings block applied when jsonFormat is built; h forwards the builder to configure.
 */
final class JsonConfigBuilder extends u_2 implements l_2 {
	public static final JsonConfigBuilder INSTANCE = new JsonConfigBuilder();


	public final void configure(c_2 $this$Json) {
		t_2.h($this$Json, "$this$Json");
		$this$Json.d(true);
		$this$Json.c(false);
	}


	@Override
	public Object h(Object builder) {
		this.configure((c_2)builder);
		return f0_2.a;
	}

	JsonConfigBuilder() {
		super(1);
	}
}
