/*
 * Builds SQLiteCursor objects for queries, first wrapping each SQLiteQuery in SQLiteQueryTracker
 * and handing it to the listener, so every cursor this factory creates is reported before it
 * exists.
 */
package app.db

import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQuery
import sqlite.QueryListener
import kotlin.jvm.functions.Function4

/**
 * Фабрика курсоров: передаёт запрос слушателю и создаёт SQLiteCursor.
 */
internal class QueryCursorFactory(
    private val listener: QueryListener
) : Function4<SQLiteDatabase?, SQLiteCursorDriver?, String?, SQLiteQuery?, SQLiteCursor> {
    override fun invoke(
        p1: SQLiteDatabase?,
        p2: SQLiteCursorDriver?,
        p3: String?,
        p4: SQLiteQuery?
    ): SQLiteCursor {
        // Throws NullPointerException when the query is null.
        listener.onQuery(SQLiteQueryTracker(p4!!))
        return SQLiteCursor(p2, p3, p4)
    }
}
