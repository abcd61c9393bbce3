package com.evnorix.calcy.image.analysis;

import assets.AssetSource;

final class WeightParseLabel implements AssetSource {
    final OcrBoxes boxes;

    WeightParseLabel(OcrBoxes boxes) {
        this.boxes = boxes;
    }

    @Override
    public final String get() {
        return "parsing weight " + this.boxes.getText();
    }
}
