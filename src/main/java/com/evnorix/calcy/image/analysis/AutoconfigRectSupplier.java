package com.evnorix.calcy.image.analysis;

import app.bitmap.pixels.Rect2;

/**
 * The box lookup runs on every call to a(), not at construction. Repeated calls repeat the search
 * over the captured boxes, text and rect.
 */
final class AutoconfigRectSupplier extends z8.u_2 implements y8.a_2 {
    private final OcrBoxes boxes;
    private final String text;
    private final Rect2 rect;

    AutoconfigRectSupplier(OcrBoxes var1, String var2, Rect2 var3) {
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
