/*
 * Holds the SQL for the ScanLogEntry and GameEventEntry tables and turns rows into entry objects
 * and back. Read methods build a SQLDelight Query from a SELECT plus a cursor mapper; the typed
 * getAll methods supply a lambda that builds the entry, while the select methods decode each
 * column and hand the values to it. Write methods run a statement on the driver with a binder
 * lambda, then call notifyQueries with the table name so listeners on Queries for that table learn
 * it changed. The adapters given to the constructor convert Int fields to and from the Long values
 * SQLite stores.
 */
package app.database;

import app.database.GameEventEntry.GameEventEntryAdapter;
import app.database.ScanLogEntry.ScanLogEntryAdapter;
import app.cash.sqldelight.Query;
import app.cash.sqldelight.QueryKt;
import app.cash.sqldelight.TransacterImpl;
import app.cash.sqldelight.db.SqlDriver;

import kotlin.Unit;
import kotlin.jvm.functions.Function17;
import kotlin.jvm.functions.Function6;

public final class DatabaseQueries extends TransacterImpl {

    /**
     * Per-column converters for GameEventEntry's Int columns; reached through the static accessors
     * below from inside the lambdas.
     */
    private final GameEventEntryAdapter gameEventEntryAdapter;
    private final ScanLogEntryAdapter scanLogEntryAdapter;

    public DatabaseQueries(
            SqlDriver driver,
            ScanLogEntryAdapter scanLogEntryAdapter,
            GameEventEntryAdapter gameEventEntryAdapter) {
        super(driver);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(driver, "driver");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scanLogEntryAdapter, "ScanLogEntryAdapter");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(gameEventEntryAdapter, "GameEventEntryAdapter");
        this.scanLogEntryAdapter = scanLogEntryAdapter;
        this.gameEventEntryAdapter = gameEventEntryAdapter;
    }

    /**
     * Static accessor used by the cursor and binder lambdas to reach the adapter field.
     */
    public static final ScanLogEntryAdapter getScanLogEntryAdapter(DatabaseQueries $this) {
        return $this.scanLogEntryAdapter;
    }

    public static final GameEventEntryAdapter getGameEventEntryAdapter(DatabaseQueries $this) {
        return $this.gameEventEntryAdapter;
    }

    /**
     * The mapper receives already-decoded values as Objects and narrows each through Number; level
     * arrives as a Double from getDouble and is read with doubleValue, while timestamp is the raw
     * Long.
     */
    public Query getAllScanLogEntries() {
        return selectScanLogEntries(
                (Object uid, Object timestamp, Object id, Object cp, Object hp, Object level) ->
                        new ScanLogEntry(
                                ((Number) uid).intValue(),
                                ((Number) timestamp).longValue(),
                                ((Number) id).intValue(),
                                ((Number) cp).intValue(),
                                ((Number) hp).intValue(),
                                ((Number) level).doubleValue())
        );
    }

    /**
     * The cursor is read by position, so SELECT * must return columns in the order uid, timestamp,
     * id, cp, hp, level. uid, id, cp and hp pass through their adapters from Long to Int;
     * timestamp and level are passed as read. The table name array is what notifyQueries calls
     * naming ScanLogEntry are matched against, so inserts and deletes on that table reach
     * listeners of this Query.
     */
    public Query selectScanLogEntries(Function6 mapper) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mapper, "mapper");
        return QueryKt.Query(
                30491264,
                new String[]{"ScanLogEntry"}, getDriver(), "CalcyDatabase.sq",
                "getAllScanLogEntries",
                "SELECT * FROM ScanLogEntry",
                (cursor) -> {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(cursor, "cursor");
                    return mapper.invoke(
                            DatabaseQueries.getScanLogEntryAdapter(this).getUidAdapter().decode(cursor.getLong(0)),
                            cursor.getLong(1),
                            DatabaseQueries.getScanLogEntryAdapter(this).getIdAdapter().decode(cursor.getLong(2)),
                            DatabaseQueries.getScanLogEntryAdapter(this).getCpAdapter().decode(cursor.getLong(3)),
                            DatabaseQueries.getScanLogEntryAdapter(this).getHpAdapter().decode(cursor.getLong(4)),
                            cursor.getDouble(5));
                });
    }

    /**
     * The column list leaves out uid, so the entry's own uid is never written; the stored row gets
     * whatever uid the table supplies, and only a later load shows it.
     */
    public void insertScanLogEntry(ScanLogEntry ScanLogEntry) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ScanLogEntry, "ScanLogEntry");
        getDriver().execute(-1213580722,
                "INSERT INTO ScanLogEntry (timestamp, id, cp, hp, level) VALUES (?, ?, ?, ?, ?)", 5,
                (execute) -> {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(execute, "$this$execute");
                    // Bind indices start at 0 and follow the five placeholders in the column order
                    // above: timestamp, id, cp, hp, level.
                    execute.bindLong(0, ScanLogEntry.getTimestamp());
                    // encode returns a Long typed as Object, so the cast to Long is needed for
                    // bindLong.
                    execute.bindLong(1, (Long) DatabaseQueries.getScanLogEntryAdapter(this).getIdAdapter().encode(ScanLogEntry.getId()));
                    execute.bindLong(2, (Long) DatabaseQueries.getScanLogEntryAdapter(this).getCpAdapter().encode(ScanLogEntry.getCp()));
                    execute.bindLong(3, (Long) DatabaseQueries.getScanLogEntryAdapter(this).getHpAdapter().encode(ScanLogEntry.getHp()));
                    execute.bindDouble(4, ScanLogEntry.getLevel());
                    return Unit.INSTANCE;
                });
        // Uses the same identifier as the execute call, and names the table so Queries built with
        // the ScanLogEntry table array are told of the change.
        notifyQueries(-1213580722,
                (emit) -> {
                    emit.invoke("ScanLogEntry");
                    return Unit.INSTANCE;
                });
    }

    /**
     * Removes rows whose uid matches; a uid with no match deletes nothing, yet listeners are still
     * notified.
     */
    public void deleteScanLogEntry(int uid) {
        getDriver().execute(-1411908190,
                "DELETE FROM ScanLogEntry WHERE uid = ?", 1, (execute) -> {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(execute, "$this$execute");
                    // The Int uid is encoded through the same adapter used when decoding it, so
                    // both directions agree.
                    execute.bindLong(0, (Long) DatabaseQueries.getScanLogEntryAdapter(this).getUidAdapter().encode(uid));
                    return Unit.INSTANCE;
                });
        notifyQueries(-1411908190,
                (emit) -> {
                    emit.invoke("ScanLogEntry");
                    return Unit.INSTANCE;
                });
    }

    public void deleteAllScanLogEntries() {
        // No placeholders, so the parameter count is 0 and no binder is passed.
        getDriver().execute(-14223194,
                "DELETE FROM ScanLogEntry", 0, null);
        notifyQueries(-14223194,
                (emit) -> {
                    emit.invoke("ScanLogEntry");
                    return Unit.INSTANCE;
                });
    }

    public Query getAllGameEvents() {
        // Each Object from selectGameEvents is cast to its field type: the four leading columns to
        // long, the eight names to String and the five adapter-decoded columns to int.
        return selectGameEvents((Object id, Object timestamp, Object startTime, Object endTime,
                      Object nameEN, Object nameDE, Object nameES, Object nameFR, Object nameIT, Object nameJA, Object nameKO, Object namePT,
                      Object colorCount, Object color1, Object color2, Object color3, Object angle) -> {
            GameEventEntry GameEventEntry = new GameEventEntry(
                    ((Number) id).longValue(),
                    ((Number) timestamp).longValue(),
                    ((Number) startTime).longValue(),
                    ((Number) endTime).longValue(),
                    (String) nameEN,
                    (String) nameDE,
                    (String) nameES,
                    (String) nameFR,
                    (String) nameIT,
                    (String) nameJA,
                    (String) nameKO,
                    (String) namePT,
                    ((Number) colorCount).intValue(),
                    ((Number) color1).intValue(),
                    ((Number) color2).intValue(),
                    ((Number) color3).intValue(),
                    ((Number) angle).intValue());
            return GameEventEntry;
        });
    }

    public Query selectGameEvents(Function17 mapper) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mapper, "mapper");
        // Column positions are fixed: 0 to 3 are id, timestamp, startTime and endTime read as
        // Long, 4 to 11 are the eight name strings, and 12 to 16 are colorCount, color1, color2,
        // color3 and angle decoded by the adapter.
        return QueryKt.Query(
                1225327266,
                new String[]{"GameEventEntry"}, getDriver(), "CalcyDatabase.sq", "getAllGameEvents", "SELECT * FROM GameEventEntry",
                (cursor) -> {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(cursor, "cursor");
                    // Each name column is checked for null before the mapper runs, so a row with a
                    // NULL name makes reading the result throw instead of building an entry with a
                    // null name.
                    String string = cursor.getString(4);
                    kotlin.jvm.internal.Intrinsics.checkNotNull(string);
                    String string2 = cursor.getString(5);
                    kotlin.jvm.internal.Intrinsics.checkNotNull(string2);
                    String string3 = cursor.getString(6);
                    kotlin.jvm.internal.Intrinsics.checkNotNull(string3);
                    String string4 = cursor.getString(7);
                    kotlin.jvm.internal.Intrinsics.checkNotNull(string4);
                    String string5 = cursor.getString(8);
                    kotlin.jvm.internal.Intrinsics.checkNotNull(string5);
                    String string6 = cursor.getString(9);
                    kotlin.jvm.internal.Intrinsics.checkNotNull(string6);
                    String string7 = cursor.getString(10);
                    kotlin.jvm.internal.Intrinsics.checkNotNull(string7);
                    String string8 = cursor.getString(11);
                    kotlin.jvm.internal.Intrinsics.checkNotNull(string8);
                    return mapper.invoke(
                            cursor.getLong(0),
                            cursor.getLong(1),
                            cursor.getLong(2),
                            cursor.getLong(3),
                            string,
                            string2,
                            string3,
                            string4,
                            string5,
                            string6,
                            string7,
                            string8,
                            DatabaseQueries.getGameEventEntryAdapter(this).getColorCountAdapter().decode(cursor.getLong(12)),
                            DatabaseQueries.getGameEventEntryAdapter(this).getColor1Adapter().decode(cursor.getLong(13)),
                            DatabaseQueries.getGameEventEntryAdapter(this).getColor2Adapter().decode(cursor.getLong(14)),
                            DatabaseQueries.getGameEventEntryAdapter(this).getColor3Adapter().decode(cursor.getLong(15)),
                            DatabaseQueries.getGameEventEntryAdapter(this).getAngleAdapter().decode(cursor.getLong(16)));
                });
    }

    public void insertGameEvent(GameEventEntry GameEventEntry) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(GameEventEntry, "GameEventEntry");
        // REPLACE INTO is SQLite's INSERT OR REPLACE: a row clashing with the new one on a unique
        // or primary key is deleted first, so inserting an event whose key exists overwrites it
        // instead of failing.
        getDriver().execute(
                -1295904400,
                "REPLACE INTO GameEventEntry (id, timestamp, startTime, endTime,\n    nameEN, nameDE, nameES, nameFR, nameIT, nameJA, nameKO, namePT,\n    colorCount, color1, color2, color3, angle) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 17,
                (execute) -> {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(execute, "$this$execute");
                    // Unlike the scan log insert, the id is bound here, and the 17 binds follow
                    // the column list order starting at index 0.
                    execute.bindLong(0, GameEventEntry.getId());
                    execute.bindLong(1, GameEventEntry.getTimestamp());
                    execute.bindLong(2, GameEventEntry.getStartTime());
                    execute.bindLong(3, GameEventEntry.getEndTime());
                    execute.bindString(4, GameEventEntry.getNameEn());
                    execute.bindString(5, GameEventEntry.getNameDe());
                    execute.bindString(6, GameEventEntry.getNameEs());
                    execute.bindString(7, GameEventEntry.getNameFr());
                    execute.bindString(8, GameEventEntry.getNameIt());
                    execute.bindString(9, GameEventEntry.getNameJa());
                    execute.bindString(10, GameEventEntry.getNameKo());
                    execute.bindString(11, GameEventEntry.getNamePt());
                    execute.bindLong(12, (Long) DatabaseQueries.getGameEventEntryAdapter(this).getColorCountAdapter().encode(GameEventEntry.getColorCount()));
                    execute.bindLong(13, (Long) DatabaseQueries.getGameEventEntryAdapter(this).getColor1Adapter().encode(GameEventEntry.getColor1()));
                    execute.bindLong(14, (Long) DatabaseQueries.getGameEventEntryAdapter(this).getColor2Adapter().encode(GameEventEntry.getColor2()));
                    execute.bindLong(15, (Long) DatabaseQueries.getGameEventEntryAdapter(this).getColor3Adapter().encode(GameEventEntry.getColor3()));
                    execute.bindLong(16, (Long) DatabaseQueries.getGameEventEntryAdapter(this).getAngleAdapter().encode(GameEventEntry.getAngle()));
                    return Unit.INSTANCE;
                });
        // Signals listeners of Queries on GameEventEntry, such as the one built by
        // selectGameEvents.
        notifyQueries(-1295904400,
                (emit) -> {
                    emit.invoke("GameEventEntry");
                    return Unit.INSTANCE;
                });
    }

    public void deleteAllGameEvents() {
        // Removes every event row, then notifies the same way the insert does.
        getDriver().execute(
                -1290874324,
                "DELETE FROM GameEventEntry", 0, null);
        notifyQueries(-1290874324,
                (emit) -> {
                    emit.invoke("GameEventEntry");
                    return Unit.INSTANCE;
                });
    }
}
