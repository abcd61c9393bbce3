package com.evnorix.calcy;

import android.content.Context;

import java.io.File;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.data.gamestats.GameStatsOpenHelper;
import app.util.TFile;

/**
 * Copies the bundled stats database into the cache directory for LocalDbUpdater. Every call reuses
 * the same file name.
 */
final class TempStatsDbSupplier extends Lambda implements Function0 {
    final Context context;

    @Override
    public final TFile invoke() {
        File cacheDir = this.context.getCacheDir();
        TFile tempDb = new TFile(cacheDir, "gamestats-temp.db");
        GameStatsOpenHelper.Companion.deleteDatabase(this.context, tempDb);
        return tempDb;
    }

    TempStatsDbSupplier(Context context) {
        super(0);
        this.context = context;
    }
}
