/*
 * Exposes the event schema singleton and an EventDatabase factory to callers that reach them
 * through a KClass receiver. The results are typed as SqlSchema and AppDatabase, while the
 * concrete EventSchema and EventDatabase stay package-private.
 */
package app.data.events;

import app.cash.sqldelight.db.SqlDriver;
import app.cash.sqldelight.db.SqlSchema;

import app.database.AppDatabase;
import app.database.GameEventEntry;
import app.database.ScanLogEntry;

import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;

/**
 * Static entry points that take a KClass receiver. The receiver only goes through Intrinsics.checkNotNullParameter and
 * is otherwise unused.
 */
public abstract class EventDatabaseKt {

	public static SqlSchema eventSchema(KClass receiver) {
		Intrinsics.checkNotNullParameter(receiver, "<this>");
		return EventDatabase.EventSchema.INSTANCE;
	}


	/**
	 * Null-checks all four arguments here before construction. The receiver is checked only here,
	 * since EventDatabase never sees it.
	 */
	public static AppDatabase newEventDatabase(KClass receiver, SqlDriver driver,
			GameEventEntry.GameEventEntryAdapter GameEventEntryAdapter,
			ScanLogEntry.ScanLogEntryAdapter ScanLogEntryAdapter) {
		Intrinsics.checkNotNullParameter(receiver, "<this>");
		Intrinsics.checkNotNullParameter(driver, "driver");
		Intrinsics.checkNotNullParameter(GameEventEntryAdapter, "GameEventEntryAdapter");
		Intrinsics.checkNotNullParameter(ScanLogEntryAdapter, "ScanLogEntryAdapter");

		return new EventDatabase(driver, GameEventEntryAdapter, ScanLogEntryAdapter);
	}
}
