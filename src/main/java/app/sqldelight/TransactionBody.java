/*
 * Adapts a caller's block into the body SQLDelight runs: it ignores the TransactionWithoutReturn
 * argument and invokes the block with the Transacter that SqlDelightDatabase.transaction captured.
 */
package app.sqldelight;

import app.cash.sqldelight.Transacter;
import app.cash.sqldelight.TransactionWithoutReturn;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class TransactionBody extends Lambda implements Function1 {
    final Function1 body;
    final Transacter driver;

    TransactionBody(Function1 body, Transacter driver) {
        super(1);
        this.body = body;
        this.driver = driver;
    }

    public final void runInTransaction(TransactionWithoutReturn transaction) {
        // driver holds the Transacter, not a SqlDriver.
        body.invoke(driver);
    }

    @Override
    public Object invoke(Object o) {
        runInTransaction((TransactionWithoutReturn) o);
        return Unit.INSTANCE;
    }
}
