package com.tencent.wcdb.database;

/**
 * Stand-in for WCDB's {@code SQLiteCipherSpec}: the SQLCipher settings of an encrypted database. The
 * stand-in stores through the platform SQLite without encryption, so the settings are only kept.
 */
public class SQLiteCipherSpec {

    private int pageSize = 1024;
    private int sqlCipherVersion;

    public SQLiteCipherSpec setPageSize(int size) {
        pageSize = size;
        return this;
    }

    public SQLiteCipherSpec setSQLCipherVersion(int version) {
        sqlCipherVersion = version;
        return this;
    }
}
