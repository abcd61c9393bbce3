// QueryResult.Value is an inline class: its constructor cannot be named from Java, so the Java
// schemas and mappers get their results here.
@file:JvmName("QueryResults")

package app.sqldelight

import app.cash.sqldelight.db.QueryResult

fun <T> valueOf(value: T): QueryResult<T> = QueryResult.Value(value)

fun unit(): QueryResult<Unit> = QueryResult.Unit
