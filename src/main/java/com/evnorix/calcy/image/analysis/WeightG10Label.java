package com.evnorix.calcy.image.analysis;

import assets.AssetSource;

final class WeightG10Label implements AssetSource {
    public static final WeightG10Label INSTANCE = new WeightG10Label();

    WeightG10Label() {
    }

    @Override
    public final String get() {
        return "weight g10";
    }
}
