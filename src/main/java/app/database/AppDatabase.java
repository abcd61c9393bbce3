/*
 * Declares the database type the app's SQLDelight code works with: it extends Transacter and
 * exposes one DatabaseQueries object. The companion's two methods pass AppDatabase's Kotlin class
 * to EventDatabaseKt, one to get the schema a driver needs and one to build an instance from a
 * driver and two column adapters.
 */
package app.database;

import app.database.GameEventEntry.GameEventEntryAdapter;
import app.database.ScanLogEntry.ScanLogEntryAdapter;
import app.cash.sqldelight.Transacter;
import app.cash.sqldelight.db.SqlDriver;
import app.cash.sqldelight.db.SqlSchema;
import app.data.events.EventDatabaseKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public interface AppDatabase extends Transacter {

    AppDatabaseCompanion Companion = AppDatabaseCompanion.instance;

    final class AppDatabaseCompanion {
        static final AppDatabaseCompanion instance = new AppDatabaseCompanion();

        public final SqlSchema getSchema() {
            return EventDatabaseKt.eventSchema(Reflection.getOrCreateKotlinClass(AppDatabase.class));
        }

        /**
         * Fails fast on any null argument before the instance is built.
         */
        public final AppDatabase newInstance(SqlDriver driver, GameEventEntryAdapter GameEventEntryAdapter, ScanLogEntryAdapter ScanLogEntryAdapter) {
            Intrinsics.checkNotNullParameter(driver, "driver");
            Intrinsics.checkNotNullParameter(GameEventEntryAdapter, "GameEventEntryAdapter");
            Intrinsics.checkNotNullParameter(ScanLogEntryAdapter, "ScanLogEntryAdapter");
            return EventDatabaseKt.newEventDatabase(Reflection.getOrCreateKotlinClass(AppDatabase.class), driver, GameEventEntryAdapter, ScanLogEntryAdapter);
        }

        private AppDatabaseCompanion() {
        }
    }

    DatabaseQueries getQueries();
}
