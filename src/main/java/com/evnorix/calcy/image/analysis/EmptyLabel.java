package com.evnorix.calcy.image.analysis;

import assets.AssetSource;

final class EmptyLabel implements AssetSource {
    public static final EmptyLabel INSTANCE = new EmptyLabel();

    EmptyLabel() {
    }

    @Override
    public final String get() {
        return "";
    }
}
