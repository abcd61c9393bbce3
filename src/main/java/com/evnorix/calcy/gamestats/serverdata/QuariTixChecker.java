package com.evnorix.calcy.gamestats.serverdata;

import app.pvp.CupRangeKt;

import y8.Function0;

import z8.Lambda;

/**
 * A no-argument lambda. Each call asks CupRangeKt.isOpenRange about the captured community day.
 */
final class QuariTixChecker extends Lambda implements Function0 {
    final QuariTixInfo $quariTix;

    @Override
    public final Boolean invoke() {
        return CupRangeKt.isOpenRange(this.$quariTix);
    }

    QuariTixChecker(QuariTixInfo $quariTix) {
        super(0);
        this.$quariTix = $quariTix;
    }
}
