/*
 * Zero-argument function object that, when invoked, reports whether the captured QuariTixInfo is
 * an open range by calling CupRangeKt.isOpenRange.
 */
package com.evnorix.calcy.gamestats.serverdata;

import app.pvp.CupRangeKt;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class QuariTixChecker extends Lambda implements Function0 {
    final QuariTixInfo quariTix;

    @Override
    public final Boolean invoke() {
        return CupRangeKt.isOpenRange(this.quariTix);
    }

    QuariTixChecker(QuariTixInfo quariTix) {
        super(0);
        this.quariTix = quariTix;
    }
}
