package com.evnorix.calcy.image.analysis;

import assets.AssetSource;

final class CatchDateLineOneLabel implements AssetSource {
    public static final CatchDateLineOneLabel INSTANCE = new CatchDateLineOneLabel();

    CatchDateLineOneLabel() {
    }

    @Override
    public final String get() {
        return "first line of catch date";
    }
}
