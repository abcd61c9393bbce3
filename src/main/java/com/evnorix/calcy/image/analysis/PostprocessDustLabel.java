package com.evnorix.calcy.image.analysis;

import assets.AssetSource;

final class PostprocessDustLabel implements AssetSource {
    public static final PostprocessDustLabel INSTANCE = new PostprocessDustLabel();

    PostprocessDustLabel() {
    }

    @Override
    public final String get() {
        return "postprocessDust";
    }
}
