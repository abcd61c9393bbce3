/*
 * Shares one lazily compiled statement among callers. acquire hands it to whichever caller flips
 * the inUse flag from false to true, and every other concurrent caller gets its own newly compiled
 * statement. release clears the flag only for the cached instance, so acquire and release must be
 * paired.
 */
package app.db;

import androidx.room.RoomDatabase;

import sqlite.SqlStatement;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Hands out one cached compiled statement at a time; callers that find it
 * in use get a freshly compiled one.
 */
public abstract class SharedSqlStatement {
    private final RoomDatabase database;
    private final AtomicBoolean inUse = new AtomicBoolean(false);
    private volatile SqlStatement cachedStatement;

    public SharedSqlStatement(RoomDatabase database) {
        this.database = database;
    }

    protected abstract String createQuery();

    private SqlStatement createNewStatement() {
        String query = createQuery();
        return database.compileStatement(query);
    }

    /**
     * The cached statement is compiled on first use and then reused for every later acquire that
     * wins the flag.
     */
    private SqlStatement getStatement(boolean canUseCached) {
        if (canUseCached) {
            if (cachedStatement == null) {
                cachedStatement = createNewStatement();
            }
            return cachedStatement;
        } else {
            return createNewStatement();
        }
    }

    public SqlStatement acquire() {
        assertNotMainThread();
        // compareAndSet succeeds for exactly one caller until release, and that caller gets the
        // cached statement.
        return getStatement(inUse.compareAndSet(false, true));
    }

    protected void assertNotMainThread() {
        database.a();
    }

    public void release(SqlStatement statement) {
        // A statement compiled for a losing caller is not the cached one, so releasing it leaves
        // the flag untouched.
        if (statement == cachedStatement) {
            inUse.set(false);
        }
    }

}
