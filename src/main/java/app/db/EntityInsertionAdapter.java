/*
 * Inserts entities through a shared compiled statement: subclasses give the SQL through
 * createQuery and fill its parameters in bind, and insert runs acquire, bind, executeInsert and
 * release in that order.
 */
package app.db;

import androidx.room.RoomDatabase;

import sqlite.SqlStatement;

abstract public class EntityInsertionAdapter extends SharedSqlStatement {

    public EntityInsertionAdapter(RoomDatabase database) {
        super(database);
    }

    protected abstract void bind(SqlStatement statement, Object entity);

    public final void insert(Object entity) {
        SqlStatement stmt = acquire();
        try {
            bind(stmt, entity);
            stmt.executeInsert();
        } finally {
            release(stmt);
        }
    }
}
