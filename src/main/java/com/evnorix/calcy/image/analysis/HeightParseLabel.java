package com.evnorix.calcy.image.analysis;

import assets.AssetSource;

final class HeightParseLabel implements AssetSource {
    public static final HeightParseLabel INSTANCE = new HeightParseLabel();

    HeightParseLabel() {
    }

    @Override
    public final String get() {
        return "parsing height";
    }
}
