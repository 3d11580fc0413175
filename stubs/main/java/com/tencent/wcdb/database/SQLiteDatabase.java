package com.tencent.wcdb.database;

import android.database.CursorWrapper;
import android.database.DatabaseErrorHandler;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;

import com.tencent.wcdb.Cursor;

import java.io.File;

/**
 * Stand-in for WCDB's {@code com.tencent.wcdb.database.SQLiteDatabase} (native, SQLCipher-based): a
 * handle on a platform {@link android.database.sqlite.SQLiteDatabase}. The key and cipher spec are
 * accepted and not used, so files are stored unencrypted. Queries report to the trace callback once
 * they have run; {@code room.db.WCDBOpenHelperFactory} reports corruption to it.
 */
public class SQLiteDatabase {

    private final android.database.sqlite.SQLiteDatabase db;
    private volatile SQLiteTrace trace;

    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public static SQLiteDatabase openOrCreateDatabase(String path, byte[] password, SQLiteCipherSpec cipher,
                                                      android.database.sqlite.SQLiteDatabase.CursorFactory factory,
                                                      DatabaseErrorHandler errorHandler, int poolSize) {
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(path, factory, errorHandler));
    }

    public static SQLiteDatabase openOrCreateDatabase(File file, byte[] password, SQLiteCipherSpec cipher,
                                                      android.database.sqlite.SQLiteDatabase.CursorFactory factory,
                                                      DatabaseErrorHandler errorHandler, int poolSize) {
        return openOrCreateDatabase(file.getPath(), password, cipher, factory, errorHandler, poolSize);
    }

    /** Frees what SQLite can of its memory. */
    public static int releaseMemory() {
        return android.database.sqlite.SQLiteDatabase.releaseMemory();
    }

    public void setTraceCallback(SQLiteTrace callback) {
        trace = callback;
    }

    /** The trace callback set last, or null. */
    public SQLiteTrace getTraceCallback() {
        return trace;
    }

    /** Each argument is bound by its type (null, integer, real, blob or text). */
    public Cursor rawQuery(String sql, Object[] bindArgs) {
        long start = System.currentTimeMillis();
        android.database.Cursor cursor = db.rawQueryWithFactory((database, driver, editTable, query) -> {
            if (bindArgs != null) {
                for (int i = 0; i < bindArgs.length; i++) {
                    Object arg = bindArgs[i];
                    if (arg == null) {
                        query.bindNull(i + 1);
                    } else if (arg instanceof byte[]) {
                        query.bindBlob(i + 1, (byte[]) arg);
                    } else if (arg instanceof Float || arg instanceof Double) {
                        query.bindDouble(i + 1, ((Number) arg).doubleValue());
                    } else if (arg instanceof Number) {
                        query.bindLong(i + 1, ((Number) arg).longValue());
                    } else if (arg instanceof Boolean) {
                        query.bindLong(i + 1, (Boolean) arg ? 1 : 0);
                    } else {
                        query.bindString(i + 1, arg.toString());
                    }
                }
            }
            return new SQLiteCursor(driver, editTable, query);
        }, sql, null, null);
        SQLiteTrace callback = trace;
        if (callback != null) {
            callback.onSQLExecuted(this, sql, DatabaseUtils.getSqlStatementType(sql), System.currentTimeMillis() - start);
        }
        return new WcdbCursor(cursor);
    }

    public String getPath() {
        return db.getPath();
    }

    public void close() {
        db.close();
    }

    /** The platform database underneath. */
    public android.database.sqlite.SQLiteDatabase getPlatformDatabase() {
        return db;
    }

    /** A platform cursor seen as a WCDB cursor. */
    private static class WcdbCursor extends CursorWrapper implements Cursor {
        WcdbCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
