/*
 * Backs both the scan log (ScanLogDao) and the game event store (EntryStore) with one SQLDelight
 * database kept by the SqlDelightDatabase base class. Two overrides supply its pieces:
 * createSqlDriver opens an Android SQLite driver with AppDatabase's schema, and createTransacter
 * builds the AppDatabase whose DatabaseQueries the constructor keeps in the queries field. Callers
 * get instances only through Companion.create, which always names the database "app-db". Most
 * reads and writes go through that cached field, while deleteAllGameEvents asks the transacter
 * again on each call.
 */
package app.database;

import app.database.GameEventEntry.GameEventEntryAdapter;
import app.database.ScanLogEntry.ScanLogEntryAdapter;
import android.content.Context;

import app.cash.sqldelight.Query;
import app.cash.sqldelight.adapter.primitive.IntColumnAdapter;
import app.cash.sqldelight.db.SqlDriver;
import app.cash.sqldelight.driver.android.AndroidSqliteDriver;
import app.scanlog.ScanLogDao;
import app.sqldelight.SqlDelightDatabase;
import app.util.AppLog;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class AppDatabaseImpl
        extends SqlDelightDatabase
        implements ScanLogDao, EntryStore {

    public static final DatabaseFactory Companion = new DatabaseFactory();
    private static final String TAG = AppDatabaseImpl.class.getSimpleName();
    /**
     * Queries object taken once from the transacter at construction; null if no transacter existed
     * at that point.
     */
    private final DatabaseQueries queries;

    private AppDatabaseImpl(
            Context context,
            String name) {
        super(context, name, null);
        // The transacter is cast to AppDatabase. When it is null, queries stays null, and the
        // methods below that read the field then do nothing or return an empty list.
        AppDatabase db = (AppDatabase) getTransacter();
        this.queries = (db == null) ? null : db.getQueries();
    }

    @Override
    public AndroidSqliteDriver createSqlDriver(Context context, String name) {
        return new AndroidSqliteDriver(AppDatabase.Companion.getSchema(), context, name);
    }

    @Override
    public void close() {
        AppLog.INSTANCE.logVerbose(TAG, "close");
        super.close();
    }

    @Override
    public AppDatabase createTransacter(SqlDriver driver) {
        // Every Int column in both tables uses SQLDelight's IntColumnAdapter, which stores an Int
        // as a SQLite integer (Long); since each slot gets the same adapter, the order of the
        // constructor arguments does not matter.
        return AppDatabase.Companion.newInstance(
            driver,
            new GameEventEntryAdapter(
                    IntColumnAdapter.INSTANCE,
                    IntColumnAdapter.INSTANCE,
                    IntColumnAdapter.INSTANCE,
                    IntColumnAdapter.INSTANCE,
                    IntColumnAdapter.INSTANCE),
            new ScanLogEntryAdapter(
                    IntColumnAdapter.INSTANCE,
                    IntColumnAdapter.INSTANCE,
                    IntColumnAdapter.INSTANCE,
                    IntColumnAdapter.INSTANCE)
        );
    }

    public static final class DatabaseFactory {
        private DatabaseFactory() {}

        public AppDatabaseImpl create(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return new AppDatabaseImpl(context, "app-db");
        }
    }

    // ScanLog

    @Override
    public void clear() {
        if (queries != null) {
            queries.deleteAllScanLogEntries();
        }
    }

    @Override
    public void saveAll(List entries) {
        Intrinsics.checkNotNullParameter(entries, "entries");
        // A single entry is inserted directly; any other size, including an empty list, goes
        // through transaction(...), so an empty list runs that call with no inserts.
        if (entries.size() == 1) {
            DatabaseQueries queries = this.queries;
            if (queries != null) {
                queries.insertScanLogEntry((ScanLogEntry) entries.get(0));
            }
        } else {
            transaction((it) -> {
                // Each element is cast to ScanLogEntry, so a list holding any other type throws
                // ClassCastException at that element.
                for (Object obj : entries) {
                    DatabaseQueries queries = this.queries;
                    if (queries != null) {
                        queries.insertScanLogEntry((ScanLogEntry) obj);
                    }
                }
                return Unit.INSTANCE;
            });
        }
    }

    @Override
    public void removeAll(List entries) {
        Intrinsics.checkNotNullParameter(entries, "entries");
        // Deletes by each entry's uid, so entries must carry the uid the database assigned; their
        // other fields are ignored.
        transaction((it) -> {
            DatabaseQueries queries = ((AppDatabase) it).getQueries();
            for (ScanLogEntry scanLog : (List<ScanLogEntry>) entries) {
                queries.deleteScanLogEntry(scanLog.getUid());
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public List loadAll() {
        List all;
        DatabaseQueries queries = this.queries;
        if (queries == null) {
            all = CollectionsKt.emptyList();
        } else {
            Query result = queries.getAllScanLogEntries();
            // Both a null queries object and a null Query fall back to an empty list, so callers
            // never get null.
            all = (result == null) ? null : result.executeAsList();
            if (all == null) {
                all = CollectionsKt.emptyList();
            }
        }
        return all;
    }

    @Override
    public List getAllGameEvents() {
        List all;
        DatabaseQueries queries = this.queries;
        if (queries == null) {
            all = CollectionsKt.emptyList();
        } else {
            Query result = queries.getAllGameEvents();
            all = (result == null) ? null : result.executeAsList();
            if (all == null) {
                all = CollectionsKt.emptyList();
            }
        }
        return all;
    }

    @Override
    public void deleteAllGameEvents() {
        DatabaseQueries queries;
        // Reads the queries from the current transacter rather than from the cached field.
        AppDatabase db = (AppDatabase) getTransacter();
        if (db != null && (queries = db.getQueries()) != null) {
            queries.deleteAllGameEvents();
        }
    }

    @Override
    public void insertGameEvents(List entries) {
        Intrinsics.checkNotNullParameter(entries, "entries");
        // Same split as saveAll: one entry is inserted directly, every other size inside
        // transaction(...). Because insertGameEvent uses REPLACE INTO, an entry whose key already
        // exists overwrites that row.
        if (entries.size() == 1) {
            DatabaseQueries queries = this.queries;
            if (queries != null) {
                queries.insertGameEvent((GameEventEntry) entries.get(0));
            }
        } else {
            transaction((it) -> {
                DatabaseQueries queries = ((AppDatabase) it).getQueries();
                for (Object obj : entries) {
                    queries.insertGameEvent((GameEventEntry) obj);
                }
                return Unit.INSTANCE;
            });
        }
    }
}
