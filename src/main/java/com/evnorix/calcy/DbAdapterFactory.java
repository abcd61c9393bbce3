/*
 * Function object that turns a stats database file into a SQLite connection. updateLocalStatsDb
 * hands its INSTANCE to LocalDbUpdater.replaceIfOutdated.
 */
package com.evnorix.calcy;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.data.gamestats.SqliteDatabaseConnection;
import app.db2.LocalDbUpdater;
import app.util.TFile;

final class DbAdapterFactory extends Lambda implements Function1 {
    public static final DbAdapterFactory INSTANCE = new DbAdapterFactory();

    public final LocalDbUpdater.OpenStatsDb toDbAdapter(TFile it) {
        return new SqliteDatabaseConnection(it);
    }

    /**
     * Untyped entry point: it casts the argument to TFile, so any other type throws
     * ClassCastException.
     */
    @Override
    public Object invoke(Object file) {
        return this.toDbAdapter((TFile) file);
    }

    DbAdapterFactory() {
        super(1);
    }
}
