package app.sqldelight;

import c2.g_2;
import c2.j_2;

import l8.f0_2;

import y8.l_2;

import z8.u_2;

/**
 * Passes the driver to the wrapped block and ignores the transaction argument.
 */
final class TransactionBody extends u_2 implements l_2 {
    final l_2 body;
    final g_2 driver;

    TransactionBody(l_2 body, g_2 driver) {
        super(1);
        this.body = body;
        this.driver = driver;
    }

    public final void runInTransaction(j_2 transaction) {
        body.h(driver);
    }

    @Override
    public Object h(Object o) {
        runInTransaction((j_2) o);
        return f0_2.a;
    }
}
