package com.evnorix.calcy.image.analysis;

import assets.AssetSource;

final class HeightMLabel implements AssetSource {
    public static final HeightMLabel INSTANCE = new HeightMLabel();

    HeightMLabel() {
    }

    @Override
    public final String get() {
        return "height m";
    }
}
