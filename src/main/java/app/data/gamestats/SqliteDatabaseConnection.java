/*
 * Opens a stats database file read-only through the Android SQLite API and answers
 * LocalDbUpdater's questions about it: the stored timestamp from the Meta table and the SQLite
 * user version. The connection is opened in the constructor and stays open until close is called.
 */
package app.data.gamestats;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.db2.LocalDbUpdater;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class SqliteDatabaseConnection implements LocalDbUpdater.OpenStatsDb {

	private final SQLiteDatabase database;


	public SqliteDatabaseConnection(File dbFile) {
		Intrinsics.checkNotNullParameter(dbFile, "dbFile");
		// flag 1 opens the file read-only
		SQLiteDatabase openDatabase = SQLiteDatabase.openDatabase(dbFile.getPath(), null, 1);
		this.database = openDatabase;
	}


	@Override
	public void close() {
		this.database.close();
	}


	@Override
	public long getTimestamp() {
		// longForQuery reads the first column of the first row and throws if Meta has no row with
		// id 0.
		return DatabaseUtils.longForQuery(this.database, "SELECT timestamp FROM Meta WHERE id = 0;", null);
	}


	@Override
	public int getVersion() {
		// Returns SQLite's user_version for the file, which is independent of the timestamp stored
		// in Meta.
		return this.database.getVersion();
	}
}
