package com.evnorix.calcy.image.analysis;

import app.bitmap.pixels.Rect2;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;


/**
 * Performs the same lookup as AutoconfigRectSupplier. The search runs again on each call to a(),
 * using the captured values.
 */
final class AutoconfigRectSupplierAlt extends Lambda implements Function0 {
    private final OcrBoxes boxes;
    private final String text;
    private final Rect2 rect;

    AutoconfigRectSupplierAlt(OcrBoxes var1, String var2, Rect2 var3) {
        super(0);
        this.boxes = var1;
        this.text = var2;
        this.rect = var3;
    }

    @Override
    public final Rect2 invoke() {
        return Autoconfig.INSTANCE.findBoxRectForText(this.boxes, this.text, this.rect);
    }
}
