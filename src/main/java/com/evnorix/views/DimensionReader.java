/*
 * A stateless two-argument function object that reads one TypedArray attribute as a pixel size;
 * invoke casts its untyped arguments and delegates, so AttributesFactory.readAttribute can apply
 * it like any Function2.
 */
package com.evnorix.views;

import android.content.res.TypedArray;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

// Reads a dimension attribute as pixel size
final class DimensionReader extends Lambda implements Function2 {

    public static final DimensionReader INSTANCE = new DimensionReader();

    DimensionReader() {
        super(2);
    }

    public final Integer readDimension(TypedArray array, int attr) {
        // getDimensionPixelSize converts the unit and rounds to whole pixels; readAttribute checks
        // hasValue first, so the 0 default is not reached there.
        return array.getDimensionPixelSize(attr, 0);
    }

    @Override
    public Object invoke(Object arg1, Object arg2) {
        return readDimension((TypedArray) arg1, ((Number) arg2).intValue());
    }
}
