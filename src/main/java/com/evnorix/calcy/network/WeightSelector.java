/*
 * Maps an AdConfig to its weight as a one-argument Kotlin function, which
 * ServerResponseAdConfig.pickAdConfig passes to weightedRandom.
 */
package com.evnorix.calcy.network;

import com.evnorix.ads.AdConfig;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Gives the weight of an ad config for the weighted random pick.
 */
final class WeightSelector extends Lambda implements Function1 {
    public static final WeightSelector INSTANCE = new WeightSelector();

    WeightSelector() {
        super(1);
    }

    public final Double invoke(AdConfig config) {
        Intrinsics.checkNotNullParameter(config, "$this$random");
        return config.getWeight();
    }

    @Override
    public Object invoke(Object o) {
        // Untyped Function1 entry point; an argument that is not an AdConfig throws
        // ClassCastException.
        return invoke((AdConfig) o);
    }
}
