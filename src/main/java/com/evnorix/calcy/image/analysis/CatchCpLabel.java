package com.evnorix.calcy.image.analysis;

import assets.AssetSource;

final class CatchCpLabel implements AssetSource {
    public static final CatchCpLabel INSTANCE = new CatchCpLabel();

    CatchCpLabel() {
    }

    @Override
    public final String get() {
        return "catch read cp";
    }
}
