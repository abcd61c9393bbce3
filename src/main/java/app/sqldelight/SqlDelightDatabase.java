/*
 * Manages one SQLite database through a SQLDelight driver and can seed it from an asset. The
 * public constructor resolves the file path and then calls openDatabase. openDatabase copies the
 * asset in when the file is absent and copyOnCreate is set, builds the driver and transacter
 * through the subclass factories, and logs the user version. close and recreate tear that state
 * down and rebuild it, and transaction runs work only while a transacter is held. DatabaseFiles,
 * shared as Companion, holds the copy and delete helpers.
 */
package app.sqldelight;

import android.content.Context;
import android.os.SystemClock;

import app.util.AppLog;
import app.util.FileUtilKt;

import app.cash.sqldelight.Transacter;

import app.cash.sqldelight.db.SqlDriver;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import kotlin.jvm.functions.Function1;
import app.cash.sqldelight.driver.android.AndroidSqliteDriver;
import kotlin.io.CloseableKt;


/**
 * Opens a database file in the app's database directory and can seed it from an asset when the
 * file is missing. The SQL driver and transacter are set together in openDatabase and cleared together
 * in close.
 */
public abstract class SqlDelightDatabase implements Closeable {

    /**
     * Single shared helper; every file copy and delete in this class goes through it.
     */
    public static final DatabaseFiles Companion = new DatabaseFiles();

    /**
     * Receives only databasePath's file name, not the full path.
     */
    public abstract AndroidSqliteDriver createSqlDriver(Context context, String name);

    /**
     * Called with the driver just built; its result is the value that isAvailable and transaction
     * check.
     */
    public abstract Transacter createTransacter(SqlDriver driver);

    @Override
    public void close() {
        try {
            // With no open driver nothing is closed, so a second close only clears the
            // already-null fields.
            Closeable db = sqlDriver;
            if (db != null) {
                db.close();
            }
            transacter = null;
            sqlDriver = null;
        } catch (IOException e) {
            // The fields are cleared only after a successful close; if closing throws IOException,
            // both references stay set and the exception is rethrown unchanged.
            throw sneakyThrow(e);
        }
    }

    /**
     * Application context from the public constructor, which recreate reuses.
     */
    private final Context context;
    private Transacter transacter;
    private SqlDriver sqlDriver;
    private final String databaseName;
    private final File sourceFile;
    private final String assetName;
    /**
     * True exactly when an asset name was given; decides whether a missing file gets seeded.
     */
    private final boolean copyOnCreate;
    /**
     * Resolved once from databaseName and used for the existence check, for seeding and for the
     * driver's file name.
     */
    private final File databasePath;

    public SqlDelightDatabase(Context context, String databaseName, String assetName) {
        // Delegates with the application context and no source file, and sets copyOnCreate from
        // whether assetName is non-null, so every field is assigned before the database opens
        // below.
        this(context.getApplicationContext(), databaseName, (File) null, assetName, assetName != null);

        AppLog instance = AppLog.INSTANCE;
        long startTime = instance.currentTime();

        // Opens immediately, so construction does disk I/O and may copy the asset; the timing log
        // covers that work.
        openDatabase(this.context);
        instance.logTiming("SqlDelightDatabase", "DB init", startTime);
    }

    private void prepareDatabaseFile(Context context) {
        File source = sourceFile;
        // A source file takes precedence over the asset; on the asset branch a null asset name
        // makes requireNonNull throw.
        if (source == null) {
            DatabaseFiles files = SqlDelightDatabase.Companion;
            String asset = assetName;
            Objects.requireNonNull(asset);
            files.copyFromAssets(context, asset, databasePath);
        } else {
            Companion.copyFile(source, databasePath);
        }
    }

    private void openDatabase(Context context) {
        // A missing database file is copied in first when a source was given
        if (!databasePath.exists()) {
            AppLog.INSTANCE.logVerbose("SqlDelightDatabase", "DB does not exist, yet");
            if (copyOnCreate) {
                prepareDatabaseFile(context);
            }
        }
        String name = databasePath.getName();
        AndroidSqliteDriver db = createSqlDriver(context, name);
        AppLog instance = AppLog.INSTANCE;
        instance.logVerbose("SqlDelightDatabase", "DB user version " + UserVersionKt.getUserVersion(db));
        // isAvailable and transaction read only the transacter, so it decides whether the database
        // counts as open.
        transacter = createTransacter(db);
        sqlDriver = db;
    }

    /**
     * Closes first so the driver lets go of the file, deletes it with Context.deleteDatabase, then
     * reopens; the file is now missing, so an asset-backed database is copied in fresh.
     */
    public final void recreate() {
        close();
        Companion.deleteDatabase(context, databaseName);
        openDatabase(context);
    }

    public final Transacter getTransacter() {
        return transacter;
    }

    public final boolean isAvailable() {
        return (transacter != null);
    }

    public final void transaction(Function1 body) {
        Transacter transacter = getTransacter();
        // After close() the transacter is null and the body is skipped without error.
        if (transacter == null) {
            return;
        }
        // Passing false lets the transaction join an enclosing one; through TransactionBody the
        // body receives the transacter itself rather than the transaction object.
        transacter.transaction(false, new TransactionBody(body, transacter));
    }


    private SqlDelightDatabase(Context context, String databaseName, File sourceFile, String assetName, boolean copyOnCreate) {
        super();
        this.context = context;
        this.databaseName = databaseName;
        this.sourceFile = sourceFile;
        this.assetName = assetName;
        this.copyOnCreate = copyOnCreate;
        // Android maps the name to a file in the app's database directory; the file is not created
        // here.
        File databasePath = context.getDatabasePath(databaseName);
        this.databasePath = databasePath;
    }

    /**
     * Throws any Throwable unchecked, which lets IOException escape methods that declare none.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class DatabaseFiles {

        public final void copyFromAssets(Context context, String assetPath, File target) {
            try {
                InputStream inputStream = context.getAssets().open(assetPath);
                // Holds the primary failure for CloseableKt.closeFinally in finally; it stays null on success.
                Throwable failure = null;

                try {
                    DatabaseFiles files = SqlDelightDatabase.Companion;
                    files.copyStream(inputStream, target);
                } catch (Throwable e) {
                    failure = e;
                    throw e;
                } finally {
                    // Closes the stream; when the copy has failed, a failure while closing is
                    // attached to it as suppressed instead of replacing it.
                    CloseableKt.closeFinally(inputStream, failure);
                }
            } catch (IOException e) {
                // IOException from opening, copying or closing is rethrown unchanged as an
                // unchecked throw.
                throw sneakyThrow(e);
            }
        }

        public final void copyFile(File source, File target) {
            try {
                FileInputStream inputStream = new FileInputStream(source);
                Throwable failure = null;

                try {
                    SqlDelightDatabase.Companion.copyStream(inputStream, target);
                } catch (Throwable e) {
                    failure = e;
                    throw e;
                } finally {
                    CloseableKt.closeFinally(inputStream, failure);
                }
            } catch (IOException e) {
                throw sneakyThrow(e);
            }
        }

        public final void copyStream(InputStream input, File target) throws FileNotFoundException {
            long startTime = SystemClock.elapsedRealtime();
            // Parent directories are created only when the target does not yet exist;
            // FileUtilKt.copyStreamTo then writes the target.
            if (!target.exists()) {
                target.getParentFile().mkdirs();
            }

            FileUtilKt.copyStreamTo(input, target);
            // Elapsed-realtime difference in milliseconds: a start of 1000 and an end of 1250 log
            // 250ms.
            long timeTaken = SystemClock.elapsedRealtime() - startTime;
            AppLog.INSTANCE.logVerbose("SqlDelightDatabase", "Copying DB from assets took " + timeTaken + "ms");
        }

        public final void deleteDatabase(Context context, String dbName) {
            // The boolean from Context.deleteDatabase is ignored, so deleting a database that does
            // not exist gives no error.
            context.deleteDatabase(dbName);
        }

        private DatabaseFiles() {
        }
    }
}
