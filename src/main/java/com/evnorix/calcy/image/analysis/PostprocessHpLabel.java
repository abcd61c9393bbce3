package com.evnorix.calcy.image.analysis;

import assets.AssetSource;

final class PostprocessHpLabel implements AssetSource {
    public static final PostprocessHpLabel INSTANCE = new PostprocessHpLabel();

    PostprocessHpLabel() {
    }

    @Override
    public final String get() {
        return "postprocessHp";
    }
}
