package app.sqldelight;

import app.cash.sqldelight.db.SqlDriver;

public abstract class UserVersionKt {

    /**
     * Reads SQLite's user_version pragma; 0 when no value is returned.
     */
    public static final long getUserVersion(SqlDriver db) {
        // An empty result maps to null in UserVersionMapper, which becomes 0 here.
        Long version = (Long) db.executeQuery(null, "PRAGMA user_version", UserVersionMapper.instance, 0, null).getValue();
        return version != null ? version.longValue() : 0L;
    }
}
