package com.evnorix.calcy.features.pvptrainer;

import l8.f0_2;

import w9.c_2;

import y8.l_2;

import z8.u_2;

/**
 * Configuration block applied once when MonsterSeenSerialization builds its json field; it calls
 * d(true) on the builder.
 */
final class JsonConfigBlock extends u_2 implements l_2 {
    public final static JsonConfigBlock INSTANCE = new JsonConfigBlock();
    JsonConfigBlock() {
        super(1);
    }

    public final void configure(c_2 $this$Json) {
        z8.t_2.h($this$Json, "$this$Json");
        $this$Json.d(true);
    }

    @Override
    public Object h(Object o) {
        configure((c_2) o);
        return f0_2.a;
    }
}
