package com.tencent.wcdb;

/**
 * Stand-in for WCDB's {@code com.tencent.wcdb.Cursor} (com.tencent.wcdb:wcdb-android): the cursor type
 * its database hands out, here a platform cursor seen through this interface.
 */
public interface Cursor extends android.database.Cursor {
}
