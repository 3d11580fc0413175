package com.tencent.wcdb.database;

import java.util.List;

/**
 * Stand-in for WCDB's {@code SQLiteTrace}: callbacks about a database's statements, connections and
 * corruption (obfuscated names as the app overrides them).
 */
public interface SQLiteTrace {

    /** {@code onDatabaseCorrupted}. */
    void a(SQLiteDatabase db);

    /** {@code onConnectionPoolBusy(db, sql, requests, message)}. */
    void a(SQLiteDatabase db, String sql, List<String> requests, String message);

    /** {@code onSQLExecuted(db, sql, type, time)}: type is a {@code DatabaseUtils.STATEMENT_*} value, time in ms. */
    void a(SQLiteDatabase db, String sql, int type, long time);

    /** {@code onConnectionObtained(db, sql, waitTime, isPrimary)}. */
    void a(SQLiteDatabase db, String sql, long waitTime, boolean isPrimary);
}
