package com.evnorix.calcy.image.analysis;

import assets.AssetSource;

final class CatchDateSingleLineLabel implements AssetSource {
    public static final CatchDateSingleLineLabel INSTANCE = new CatchDateSingleLineLabel();

    CatchDateSingleLineLabel() {
    }

    @Override
    public final String get() {
        return "catchDate single line";
    }
}
