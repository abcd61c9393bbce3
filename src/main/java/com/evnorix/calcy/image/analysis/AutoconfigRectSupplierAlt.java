package com.evnorix.calcy.image.analysis;

import app.bitmap.pixels.Rect2;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;


/**
 * Performs the same lookup as AutoconfigRectSupplier. The search runs again on each call to invoke(),
 * using the captured values.
 */
final class AutoconfigRectSupplierAlt extends Lambda implements Function0 {
    private final OcrBoxes boxes;
    private final String text;
    private final Rect2 rect;

    AutoconfigRectSupplierAlt(OcrBoxes boxes, String text, Rect2 rect) {
        super(0);
        this.boxes = boxes;
        this.text = text;
        this.rect = rect;
    }

    @Override
    public final Rect2 invoke() {
        return Autoconfig.INSTANCE.findBoxRectForText(this.boxes, this.text, this.rect);
    }
}
