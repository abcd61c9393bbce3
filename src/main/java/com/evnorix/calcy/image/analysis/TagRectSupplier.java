package com.evnorix.calcy.image.analysis;

import app.bitmap.pixels.Rect2;

/**
 * Returns the same Rect2 object it was given, unchanged, on every call.
 */
final class TagRectSupplier extends z8.u_2 implements y8.a_2 {
    private final Rect2 rect;

    TagRectSupplier(Rect2 var1) {
        super(0);
        this.rect = var1;
    }

    @Override
    public final Rect2 a() {
        return this.rect;
    }
}
