package app.sqldelight;

import app.cash.sqldelight.db.QueryResult;
import app.cash.sqldelight.db.SqlCursor;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class UserVersionMapper extends Lambda implements Function1 {
    public static final UserVersionMapper instance = new UserVersionMapper();

    public final Object mapCursor(SqlCursor cursor) {
        // Reads only column 0 of the first row; an empty result gives null instead of throwing.
        return ((Boolean) cursor.next().getValue()).booleanValue() ? cursor.getLong(0) : null;
    }

    UserVersionMapper() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        return QueryResultsKt.queryResultOf(this.mapCursor((SqlCursor) o));
    }
}
