package com.evnorix.calcy.image.analysis;

import app.bitmap.pixels.Rect2;

/**
 * Performs the same lookup as AutoconfigRectSupplier. The search runs again on each call to a(),
 * using the captured values.
 */
final class AutoconfigRectSupplierAlt extends z8.u_2 implements y8.a_2 {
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
    public final Rect2 a() {
        return Autoconfig.INSTANCE.findBoxRectForText(this.boxes, this.text, this.rect);
    }
}
