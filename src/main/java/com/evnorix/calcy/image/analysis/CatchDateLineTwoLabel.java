package com.evnorix.calcy.image.analysis;

import assets.AssetSource;

final class CatchDateLineTwoLabel implements AssetSource {
    public static final CatchDateLineTwoLabel INSTANCE = new CatchDateLineTwoLabel();

    CatchDateLineTwoLabel() {
    }

    @Override
    public final String get() {
        return "catchDate second line";
    }
}
