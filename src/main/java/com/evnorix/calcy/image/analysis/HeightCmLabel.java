package com.evnorix.calcy.image.analysis;

import assets.AssetSource;

final class HeightCmLabel implements AssetSource {
    public static final HeightCmLabel INSTANCE = new HeightCmLabel();

    HeightCmLabel() {
    }

    @Override
    public final String get() {
        return "height cm";
    }
}
