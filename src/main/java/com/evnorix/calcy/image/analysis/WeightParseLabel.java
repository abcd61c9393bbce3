/*
 * Builds its tag from the boxes' text only when invoked, so it shows readWeight's edited boxes and
 * costs nothing unless parsing fails.
 */
package com.evnorix.calcy.image.analysis;

import kotlin.jvm.functions.Function0;

final class WeightParseLabel implements Function0 {
    final OcrBoxes boxes;

    WeightParseLabel(OcrBoxes boxes) {
        this.boxes = boxes;
    }

    @Override
    public final String invoke() {
        return "parsing weight " + this.boxes.getText();
    }
}
