package com.tencent.wcdb.database;

import java.util.List;

/**
 * Stand-in for WCDB's {@code SQLiteTrace}: callbacks about a database's statements, connections and
 * corruption.
 */
public interface SQLiteTrace {

    void onDatabaseCorrupted(SQLiteDatabase db);

    void onConnectionPoolBusy(SQLiteDatabase db, String sql, List<String> requests, String message);

    /** Type is a {@code DatabaseUtils.STATEMENT_*} value, time in ms. */
    void onSQLExecuted(SQLiteDatabase db, String sql, int type, long time);

    void onConnectionObtained(SQLiteDatabase db, String sql, long waitTime, boolean isPrimary);
}
