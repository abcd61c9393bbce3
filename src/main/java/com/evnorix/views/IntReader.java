/*
 * A stateless two-argument function object that reads one TypedArray attribute as an int; invoke
 * casts its untyped arguments and delegates, so AttributesFactory.readAttribute can use it as a
 * Function2.
 */
package com.evnorix.views;

import android.content.res.TypedArray;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

// Reads an integer attribute
final class IntReader extends Lambda implements Function2 {

    public static final IntReader INSTANCE = new IntReader();

    IntReader() {
        super(2);
    }

    public final Integer readInt(TypedArray array, int attr) {
        // readAttribute calls this only after hasValue succeeds, so the 0 default is not reached
        // on that path.
        return array.getInt(attr, 0);
    }

    @Override
    public Object invoke(Object arg1, Object arg2) {
        return readInt((TypedArray) arg1, ((Number) arg2).intValue());
    }
}
