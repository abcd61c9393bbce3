package com.evnorix.calcy.image.analysis;

import assets.AssetSource;

final class WeightKgLabel implements AssetSource {
    public static final WeightKgLabel INSTANCE = new WeightKgLabel();

    WeightKgLabel() {
    }

    @Override
    public final String get() {
        return "weight kg";
    }
}
