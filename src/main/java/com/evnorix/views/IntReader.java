package com.evnorix.views;

import android.content.res.TypedArray;

import y8.p_2;

import z8.u_2;

// Reads an integer attribute
final class IntReader extends u_2 implements p_2 {

    public static final IntReader INSTANCE = new IntReader();

    IntReader() {
        super(2);
    }

    /**
     * The 0 default never applies, because readAttribute only calls this when the attribute is
     * set.
     */
    public final Integer readInt(TypedArray array, int attr) {
        return array.getInt(attr, 0);
    }

    @Override
    public Object q(Object arg1, Object arg2) {
        return readInt((TypedArray) arg1, ((Number) arg2).intValue());
    }
}
