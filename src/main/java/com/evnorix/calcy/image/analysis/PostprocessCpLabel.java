package com.evnorix.calcy.image.analysis;

import assets.AssetSource;

final class PostprocessCpLabel implements AssetSource {
    public static final PostprocessCpLabel INSTANCE = new PostprocessCpLabel();

    PostprocessCpLabel() {
    }

    @Override
    public final String get() {
        return "postprocessCp";
    }
}
