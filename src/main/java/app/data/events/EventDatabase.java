/*
 * Builds the event database on a SQLDelight driver. EventDatabase passes the driver to
 * TransacterImpl for transactions and builds one DatabaseQueries object from the driver and two
 * column adapters; getQueries returns that same object on every call. EventSchema is a singleton
 * SqlSchema at version 1. Its create method runs two CREATE TABLE IF NOT EXISTS statements. Its
 * migrate method only null-checks its arguments. Both methods wrap a Unit result in a QueryResult.
 */
package app.data.events;

import app.cash.sqldelight.TransacterImpl;
import app.cash.sqldelight.db.AfterVersion;
import app.cash.sqldelight.db.QueryResult;
import app.cash.sqldelight.db.SqlDriver;
import app.cash.sqldelight.db.SqlSchema;

import app.database.AppDatabase;
import app.database.DatabaseQueries;
import app.database.GameEventEntry;
import app.database.ScanLogEntry;

import kotlin.jvm.internal.Intrinsics;
import app.sqldelight.QueryResultsKt;
import kotlin.Unit;

final class EventDatabase extends TransacterImpl implements AppDatabase {

	/**
	 * Built once in the constructor and shared by every caller of getQueries, so all callers see
	 * the same query object bound to this driver.
	 */
	private final DatabaseQueries queries;


	public EventDatabase(SqlDriver driver, GameEventEntry.GameEventEntryAdapter gameEventEntryAdapter, ScanLogEntry.ScanLogEntryAdapter scanLogEntryAdapter) {
		super(driver);
		Intrinsics.checkNotNullParameter(driver, "driver");
		Intrinsics.checkNotNullParameter(gameEventEntryAdapter, "GameEventEntryAdapter");
		Intrinsics.checkNotNullParameter(scanLogEntryAdapter, "ScanLogEntryAdapter");

		// The adapters go to DatabaseQueries in the reverse of this constructor's parameter order,
		// scan-log first and game-event second; keep that order when changing either signature.
		queries = new DatabaseQueries(driver, scanLogEntryAdapter, gameEventEntryAdapter);
	}


	@Override
	public DatabaseQueries getQueries() {
		return queries;
	}


	public static final class EventSchema implements SqlSchema {

		public static final EventSchema INSTANCE = new EventSchema();

		private EventSchema() {
		}


		public Object createValue(SqlDriver driver) {
			Intrinsics.checkNotNullParameter(driver, "driver");
			// IF NOT EXISTS lets create run against a file that already holds the table without
			// raising an error. The uid column autoincrements, so callers need not supply it.
			driver.execute(null,
					"CREATE TABLE IF NOT EXISTS ScanLogEntry (\n"
							+ "\tuid\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n"
							+ "\ttimestamp INTEGER NOT NULL,\n"
							+ "\tid INTEGER NOT NULL,\n"
							+ "\tcp INTEGER NOT NULL,\n"
							+ "\thp INTEGER NOT NULL,\n"
							+ "\tlevel REAL NOT NULL\n"
							+ ")",
					0, null);
			// Here id itself is the primary key and has no AUTOINCREMENT, unlike ScanLogEntry's
			// uid, so the key comes from the stored row.
			driver.execute(null,
					"CREATE TABLE IF NOT EXISTS GameEventEntry (\n"
							+ "\tid\tINTEGER NOT NULL PRIMARY KEY,\n"
							+ "\ttimestamp INTEGER NOT NULL,\n"
							+ "\tstartTime INTEGER NOT NULL,\n"
							+ "\tendTime INTEGER NOT NULL,\n"
							+ "\tnameEN TEXT NOT NULL,\n"
							+ "    nameDE TEXT NOT NULL,\n"
							+ "    nameES TEXT NOT NULL,\n"
							+ "    nameFR TEXT NOT NULL,\n"
							+ "    nameIT TEXT NOT NULL,\n"
							+ "    nameJA TEXT NOT NULL,\n"
							+ "    nameKO TEXT NOT NULL,\n"
							+ "    namePT TEXT NOT NULL,\n"
							+ "\tcolorCount INTEGER NOT NULL,\n"
							+ "\tcolor1 INTEGER NOT NULL,\n"
							+ "\tcolor2 INTEGER NOT NULL,\n"
							+ "\tcolor3 INTEGER NOT NULL,\n"
							+ "\tangle INTEGER NOT NULL\n"
							+ ")",
					0, null);
			return Unit.INSTANCE;
		}


		/**
		 * No migration steps exist for any version pair. oldVersion, newVersion and callbacks are
		 * never read, and the driver is not touched, so a file at any version keeps its tables as
		 * they are.
		 */
		public Object migrateValue(SqlDriver driver, long oldVersion, long newVersion, AfterVersion... callbacks) {
			Intrinsics.checkNotNullParameter(driver, "driver");
			Intrinsics.checkNotNullParameter(callbacks, "callbacks");
			return kotlin.Unit.INSTANCE;
		}


		@Override
		public long getVersion() {
			// The single schema version this class knows; migrateValue has no steps keyed to it.
			return 1;
		}


		@Override
		public QueryResult migrate(SqlDriver driver, long oldVersion, long newVersion, AfterVersion[] callbacks) {
			// Wraps the Unit from migrateValue as an immediate QueryResult, the return form the
			// SqlSchema interface requires.
			return QueryResultsKt.queryResultOf(migrateValue(driver, oldVersion, newVersion, callbacks));
		}


		@Override
		public QueryResult create(SqlDriver driver) {
			// Same wrapping as migrate, so both tables exist once this returns.
			return QueryResultsKt.queryResultOf(createValue(driver));
		}
	}
}
