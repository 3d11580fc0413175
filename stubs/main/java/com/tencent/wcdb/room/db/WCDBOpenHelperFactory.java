package com.tencent.wcdb.room.db;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteTrace;
import com.tencent.wcdb.repair.RepairKit;

/**
 * Stand-in for WCDB's Room binding {@code com.tencent.wcdb.room.db.WCDBOpenHelperFactory}: opens Room's
 * database through androidx.sqlite's {@link FrameworkSQLiteOpenHelperFactory} on the platform SQLite,
 * and shows Room every database as a {@link WCDBDatabase}. The passphrase and cipher spec are
 * accepted and not needed (files are not encrypted); write-ahead logging is applied, and the
 * platform SQLite checkpoints by itself. A corrupted database is reported to the trace callback of
 * its WCDB handle before Room's own corruption handling runs.
 */
public class WCDBOpenHelperFactory implements SupportSQLiteOpenHelper.Factory {

    private byte[] passphrase;
    private SQLiteCipherSpec cipherSpec;
    private boolean writeAheadLogging;
    private boolean asyncCheckpoint;

    public WCDBOpenHelperFactory passphrase(byte[] key) {
        passphrase = key;
        return this;
    }

    public WCDBOpenHelperFactory cipherSpec(SQLiteCipherSpec spec) {
        cipherSpec = spec;
        return this;
    }

    public WCDBOpenHelperFactory writeAheadLoggingEnabled(boolean enabled) {
        writeAheadLogging = enabled;
        return this;
    }

    public WCDBOpenHelperFactory asyncCheckpointEnabled(boolean enabled) {
        asyncCheckpoint = enabled;
        return this;
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        WrappingCallback callback = new WrappingCallback(configuration.callback);
        if (configuration.name != null) {
            RepairKit.MasterInfo.setDatabaseFolder(configuration.context.getDatabasePath(configuration.name).getParentFile());
        }
        SupportSQLiteOpenHelper helper = new FrameworkSQLiteOpenHelperFactory().create(
                SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                        .name(configuration.name)
                        .callback(callback)
                        .noBackupDirectory(configuration.useNoBackupDirectory)
                        .build());
        helper.setWriteAheadLoggingEnabled(writeAheadLogging);
        return new SupportSQLiteOpenHelper() {
            @Override
            public String getDatabaseName() {
                return helper.getDatabaseName();
            }

            @Override
            public void setWriteAheadLoggingEnabled(boolean enabled) {
                helper.setWriteAheadLoggingEnabled(enabled);
            }

            @Override
            public SupportSQLiteDatabase getWritableDatabase() {
                return callback.wrap(helper.getWritableDatabase());
            }

            @Override
            public SupportSQLiteDatabase getReadableDatabase() {
                return callback.wrap(helper.getReadableDatabase());
            }

            @Override
            public void close() {
                helper.close();
            }
        };
    }

    /** Hands Room's callback the framework database wrapped, one wrapper per database. */
    private static class WrappingCallback extends SupportSQLiteOpenHelper.Callback {

        private final SupportSQLiteOpenHelper.Callback callback;
        private WCDBDatabase current;

        WrappingCallback(SupportSQLiteOpenHelper.Callback callback) {
            super(callback.version);
            this.callback = callback;
        }

        synchronized WCDBDatabase wrap(SupportSQLiteDatabase db) {
            if (current == null || current.delegate != db) {
                current = new WCDBDatabase(db);
            }
            return current;
        }

        @Override
        public void onConfigure(SupportSQLiteDatabase db) {
            callback.onConfigure(wrap(db));
        }

        @Override
        public void onCreate(SupportSQLiteDatabase db) {
            callback.onCreate(wrap(db));
        }

        @Override
        public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
            callback.onUpgrade(wrap(db), oldVersion, newVersion);
        }

        @Override
        public void onDowngrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
            callback.onDowngrade(wrap(db), oldVersion, newVersion);
        }

        @Override
        public void onOpen(SupportSQLiteDatabase db) {
            callback.onOpen(wrap(db));
        }

        @Override
        public void onCorruption(SupportSQLiteDatabase db) {
            // Only a handle made before the corruption is asked: opening one now would query the
            // damaged file again.
            WCDBDatabase wrapped = wrap(db);
            SQLiteDatabase inner = wrapped.innerIfOpened();
            SQLiteTrace trace = inner == null ? null : inner.getTraceCallback();
            if (trace != null) {
                trace.onDatabaseCorrupted(inner);
            }
            callback.onCorruption(wrapped);
        }
    }
}
