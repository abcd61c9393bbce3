package app.sqldelight

import app.cash.sqldelight.db.QueryResult

/** Wraps a value as [QueryResult.Value], which Java code cannot construct itself (it is a value class). */
fun <T> queryResultOf(value: T): QueryResult<T> = QueryResult.Value(value)
