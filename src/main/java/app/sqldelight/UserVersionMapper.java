package app.sqldelight;

import e2.b_2;
import e2.c_2;

import y8.l_2;

import z8.u_2;

final class UserVersionMapper extends u_2 implements l_2 {
    public static final UserVersionMapper instance = new UserVersionMapper();

    public final Object mapCursor(c_2 cursor) {
        // Reads only column 0 of the first row; an empty result gives null instead of throwing.
        Long version = ((Boolean) cursor.next().getValue()).booleanValue() ? cursor.getLong(0) : null;
        return b_2.b_3.b(version);
    }

    UserVersionMapper() {
        super(1);
    }

    @Override
    public Object h(Object o) {
        return b_2.b_3.a(this.mapCursor((c_2) o));
    }
}
