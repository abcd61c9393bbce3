/*
 * Zero-argument function object that returns the Rect2 captured at construction, handing back that
 * same reference on every call without copying it.
 */
package com.evnorix.calcy.image.analysis;

import app.bitmap.pixels.Rect2;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;


final class TagRectSupplier extends Lambda implements Function0 {
    private final Rect2 rect;

    TagRectSupplier(Rect2 rect) {
        super(0);
        this.rect = rect;
    }

    @Override
    public final Rect2 invoke() {
        return this.rect;
    }
}
